/*
 * Parses an XML reply into a count and a list of UserActivityModel entries, each one built between
 * an ActivityDetail start tag and its end tag. Within that span the ActivityID, Title, UserName,
 * Detail, ActivityDate, Contact and Icon elements set the entry's fields. The list is cleared at
 * the start of each parse, so it holds only the latest reply's activities.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserActivityResponse extends BusinessResponseBean
{
    private int count;
    /**
     * Created once in the constructor and replaced only through setUserActivitylist.
     */
    private List<UserActivityModel> list;

    public UserActivityResponse()
    {
        list = new ArrayList<UserActivityModel>();        
    }
    public List<UserActivityModel> getUserActivitylist()
    {
        return list;
    }

    public void setUserActivitylist(List<UserActivityModel> list)
    {
        this.list = list;
    }

    
    public int getCount()
    {
        return count;
    }
    public void setCount(int count)
    {
        this.count = count;
    }
    @Override
    public void handlerResponse(XmlPullParser xml) throws XmlPullParserException, IOException
    {
        int evtType = xml.next();
        UserActivityModel model = null;
        // count is not reset here, so a reply without a Count element leaves the previous value in
        // place.
        list.clear();
        while ( evtType != XmlPullParser.END_DOCUMENT )
        {
            switch ( evtType )
            {
                case XmlPullParser.START_TAG:
                {
                    String pName = xml.getName();
                    if ( "Count".equalsIgnoreCase( pName ) )
                    {
                        // parseInt throws on text such as "" or "3.0", which stops the parse with
                        // the list only partly filled.
                        count = Integer.parseInt( xml.nextText() );                     
                    }
                    else if ( "ActivityDetail".equalsIgnoreCase( pName ) )
                    {
                        model=new UserActivityModel();     
                    }
                    else if ( "ActivityID".equalsIgnoreCase( pName ) )
                    {
                        // Each field element writes into the entry opened by the most recent
                        // ActivityDetail start tag.
                        model.setActivityID(  xml.nextText() );                        
                    }
                    else if ( "Title".equalsIgnoreCase( pName ) )
                    {
                        model.setTitle(  xml.nextText() );                        
                    }
                    else if ( "UserName".equalsIgnoreCase( pName ) )
                    {
                        model.setUserName(  xml.nextText() );                        
                    }
                    else if ( "Detail".equalsIgnoreCase( pName ) )
                    {
                        model.setDetail(  xml.nextText() );                        
                    }
                    else if ( "ActivityDate".equalsIgnoreCase( pName ) )
                    {
                        model.setActivityDate(  xml.nextText() );      
                    }
                    else if ( "Contact".equalsIgnoreCase( pName ) )
                    {
                        model.setContact(  xml.nextText() );      
                    }
                    else if ( "Icon".equalsIgnoreCase( pName ) )
                    {
                        model.setIcon(  xml.nextText() );      
                    }
                    break;
                }
                case XmlPullParser.END_TAG:
                {
                    String pName = xml.getName();
                    if ( "ActivityDetail".equalsIgnoreCase( pName ) )
                    {
                        // An entry joins the list only when its end tag arrives, so an entry cut
                        // off before its end tag is not added.
                        list.add(model);
                    }
                    break;
                }
            }
            evtType = xml.next();
        }

    }

	/**
	 * Leaves count and the list as they are.
	 */
	@Override
	public void clearData() {
		
	}

}
