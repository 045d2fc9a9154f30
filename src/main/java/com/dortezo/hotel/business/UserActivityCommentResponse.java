/*
 * Parses an XML reply into a total count and a list of CommentDetailModel entries. A CommentDetail
 * start tag opens a new entry, the UserName, Icon, Comment and CommentDate elements fill it, and
 * the CommentDetail end tag appends it. The list is cleared at the start of each parse. count
 * keeps its old value when the reply has no Count element.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserActivityCommentResponse extends BusinessResponseBean
{
    /**
     * Read from its own element and never compared with the size of the list.
     */
    private int count;
    private List<CommentDetailModel> list;
    
    public UserActivityCommentResponse()
    {
        list = new ArrayList<CommentDetailModel>();
    }

    public List<CommentDetailModel> getCommentDetailList()
    {
        return list;
    }

    /**
     * The list passed in here is the one that later parses clear and refill.
     */
    public void setCommentDetailList(List<CommentDetailModel> list)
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
        CommentDetailModel model = null;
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
                        // Integer.parseInt throws NumberFormatException on empty or non-numeric
                        // text, such as "" or "12a", and that ends the parse.
                        count = Integer.parseInt( xml.nextText() );                     
                    }
                    else if ( "CommentDetail".equalsIgnoreCase( pName ) )
                    {
                        model=new CommentDetailModel();     
                    }
                    else if ( "UserName".equalsIgnoreCase( pName ) )
                    {
                        model.setUserName(  xml.nextText() );                        
                    }
                    else if ( "Icon".equalsIgnoreCase( pName ) )
                    {
                        model.setIcon(  xml.nextText() );                        
                    }
                    else if ( "Comment".equalsIgnoreCase( pName ) )
                    {
                        model.setComment(  xml.nextText() );                        
                    }
                    else if ( "CommentDate".equalsIgnoreCase( pName ) )
                    {
                        model.setCommentDate(  xml.nextText() );                       
                    }
             
                    break;
                }
                case XmlPullParser.END_TAG:
                {
                    String pName = xml.getName();
                    if ( "CommentDetail".equalsIgnoreCase( pName ) )
                    {
                        list.add(model);
                    }
                    break;
                }
            }
            evtType = xml.next();
        }

    }

	/**
	 * Leaves count and the list unchanged.
	 */
	@Override
	public void clearData() {
		
	}

}
