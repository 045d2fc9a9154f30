/*
 * Parses an XML reply into url, name, version, Notice and FullCut strings, plus a list of
 * UpdatePicModel entries. Each PicUrModel start tag opens a new entry, a Purl element sets its
 * value, and the PicUrModel end tag adds the entry to PinUrls. The list is cleared at the start of
 * each parse. The string fields keep their old values when a reply omits them.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpVerResponse extends BusinessResponseBean
{

    private String url;
    private String name;
    private String version;
    private String Notice;
    /**
     * Starts as "1" and keeps that value unless a FullCut element is read.
     */
    private String FullCut="1";
    public String getFullCut() {
		return FullCut;
	}

	/**
	 * Package-private, so classes in this package can reach the list directly as well as through
	 * the getter.
	 */
	List<UpdatePicModel> PinUrls=new ArrayList<UpdatePicModel>();

    public List<UpdatePicModel> getPinUrls() {
		return PinUrls;
	}

	public void setPinUrls(List<UpdatePicModel> pinUrls) {
		PinUrls = pinUrls;
	}

	public String getNotice() {
		return Notice;
	}

	public void setNotice(String notice) {
		Notice = notice;
	}

	public String getUrl()
    {
        return url;
    }

    public void setUrl( String url )
    {
        this.url = url;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion( String version )
    {
        this.version = version;
    }

    @Override
    public void handlerResponse(XmlPullParser xml) throws XmlPullParserException, IOException
    {
        int evtType = xml.next();
        UpdatePicModel pModel =null;
        // Cleared before parsing so that entries from an earlier reply do not remain.
        PinUrls.clear();
        while ( evtType != XmlPullParser.END_DOCUMENT )
        {
            switch ( evtType )
            {
                case XmlPullParser.START_TAG:
                {
                    String pName = xml.getName();
                    // Names are matched without regard to case, so URL, Url and url all set the
                    // same field.
                    if ( "url".equalsIgnoreCase( pName ) )
                    {
                        url = xml.nextText();
                    }
                    else if ( "name".equalsIgnoreCase( pName ) )
                    {
                        name = xml.nextText();
                    }
                    else if ( "version".equalsIgnoreCase( pName ) )
                    {
                        version = xml.nextText();
                    }
                    else if ( "Notice".equalsIgnoreCase( pName ) )
                    {
                        Notice = xml.nextText();
                    }
                    else if ( "FullCut".equalsIgnoreCase( pName ) )
                    {
                        FullCut = xml.nextText();
                    }
                    else if ( "PicUrModel".equalsIgnoreCase( pName ) )
                    {
                    	pModel = new UpdatePicModel();
                    } 
                    else if ( "Purl".equalsIgnoreCase( pName ) )
                    {
                    	// Purl fills the entry opened by the latest PicUrModel start tag.
                    	pModel.setPurl(  xml.nextText() );
                    } 
                  
                    
                    break;
                }
                case XmlPullParser.END_TAG:
                {
                    String pName = xml.getName();
                    if ( "PicUrModel".equalsIgnoreCase( pName ) )
                    {
                        PinUrls.add( pModel );
                    } 
                    
                    break;
                }
            }
            evtType = xml.next();
        }
    }

    /**
     * Resets url, name and version to "" and empties the list; Notice and FullCut keep their
     * values.
     */
    @Override
    public void clearData()
    {
        setUrl( "" );
        setName( "" );
        setVersion( "" );
        PinUrls.clear();
    }
}
