/*
 * Reads an XML pull stream to its end and keeps the text of the element named State, matched
 * without regard to case, passing over every other element; callers read the value through
 * getState after handlerResponse returns.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SgAliPayResponse extends BusinessResponseBean
{
    private String state ;
     
    public String getState()
    {
        return state;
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
                    // A later State element overwrites an earlier one, and when none appears the
                    // field keeps its prior value, null on a new instance.
                    if ( "State".equalsIgnoreCase(pName)  )
                    {
                        state=xml.nextText();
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
