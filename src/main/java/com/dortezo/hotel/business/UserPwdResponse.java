/*
 * Reads the text of the Result element from an XML reply into a string that getResult exposes,
 * passing over all other elements.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserPwdResponse extends BusinessResponseBean
{ 
 
    /**
     * Starts as "", so getResult returns "" until a Result element is read; a later Result element
     * overwrites an earlier one.
     */
    private String result = ""; 

    
    public String getResult()
    {
        return result;
    }

    @Override
    public void handlerResponse(XmlPullParser xml) throws XmlPullParserException, IOException
    {
        int evtType = xml.next();
        while ( evtType != XmlPullParser.END_DOCUMENT )
        {
            switch ( evtType )
            {
                case XmlPullParser.START_TAG:
                {
                    String pName = xml.getName();
                    
                    if ( "Result".equalsIgnoreCase( pName ) )
                    {
                        this.result = xml.nextText();
                    } 
                     

                    break;
                }
            }
            evtType = xml.next();
        }
    }

	@Override
	public void clearData() {
		
	}
}
