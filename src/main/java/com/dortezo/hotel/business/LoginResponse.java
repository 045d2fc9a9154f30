/*
 * Reads a login reply, taking the text of the Uid and Notice elements wherever they appear; all
 * other elements, and all end tags, are skipped.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginResponse extends BusinessResponseBean {

    /**
     * uId and notice keep their earlier values when a reply lacks the matching element.
     */
    private String uId;
    private String notice;
    public String getUid() {
        return uId;
    }

    public void setUid(String uid) {
        this.uId = uid;
    }
    
    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    @Override
    public void clearData() {
        // Only uId is reset, to an empty string; notice keeps its value.
        uId = "";
    }

    @Override
    public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        String pName;
        while(eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType) {
            case XmlPullParser.START_TAG:
                pName = parser.getName();
                if ("Uid".equalsIgnoreCase(pName)) {
                    // If Uid occurs more than once, the last one read wins.
                    uId = parser.nextText();
                } else if("Notice".equalsIgnoreCase(pName)) {
                    notice = parser.nextText();
                }
                break;
            }
            eventType = parser.next();
        }
    }

}
