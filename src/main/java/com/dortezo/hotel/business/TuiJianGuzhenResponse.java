/*
 * Fills a list of AncientTownInfoModel objects from an XML reply. Each TuiJianGuzhenModel start
 * tag opens a new model. The Id, gz_url, gz_name, gz_merchantId and gz_info elements then set its
 * fields, and the matching end tag appends the model to the list. The list is emptied at the start
 * of each parse and also by clearData.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TuiJianGuzhenResponse extends BusinessResponseBean
{
    /**
     * The same list object is kept for the life of the instance and returned by getList, so a
     * caller holding it sees it cleared and refilled by later parses.
     */
    private ArrayList<AncientTownInfoModel> list = new ArrayList<AncientTownInfoModel>();

    @Override
    public void handlerResponse(XmlPullParser xml) throws XmlPullParserException, IOException
    {
        list.clear();
        int evtType = xml.next();
        AncientTownInfoModel model = null;
        while ( evtType != XmlPullParser.END_DOCUMENT )
        {
            switch ( evtType )
            {
                case XmlPullParser.START_TAG:
                {
                    String pName = xml.getName();
                    if ( "TuiJianGuzhenModel".equalsIgnoreCase( pName ) )
                    {
                        model = new AncientTownInfoModel();
                    }
                    else if ( "Id".equalsIgnoreCase( pName ) )
                    {
                        // Field elements write into the model opened by the most recent
                        // TuiJianGuzhenModel start tag.
                        model.setId( xml.nextText() );
                    }

                    else if ( "gz_url".equalsIgnoreCase( pName ) )
                    {
                        model.setUrl( xml.nextText() );
                    }
                    else if ( "gz_name".equalsIgnoreCase( pName ) )
                    {
                        model.setName( xml.nextText() );
                    }
                    else if ( "gz_merchantId".equalsIgnoreCase( pName ) )
                    {
                        model.setMerchantId( xml.nextText() );
                    }
                    else if ( "gz_info".equalsIgnoreCase( pName ) )
                    {
                        model.setInfo( xml.nextText() );
                    }

                    break;
                }

                case XmlPullParser.END_TAG:
                {
                    String pName = xml.getName();

                    if ( "TuiJianGuzhenModel".equalsIgnoreCase( pName ) )
                    {
                        // Each record is added once, at its end tag, after all of its fields have
                        // been set.
                        list.add( model );

                    }
                    break;
                }
            }
            evtType = xml.next();
        }
    }

    public ArrayList<AncientTownInfoModel> getList()
    {
        return list;
    }

    @Override
    public void clearData()
    {
        list.clear();             
    }
}
