/*
 * Turns an XML response string into a business response bean using a pull parser, through one
 * shared instance. parseDocment walks start tags in document order. A Head element whose first
 * attribute is not OK raises ResponseFailedException carrying its second attribute. The first
 * element whose name ends in Response, other than AppResponse, names the bean class to create.
 * That bean is stamped with the current time and reads the rest of its data from the same parser.
 */
package com.dortezo.hotel.xml;

import com.dortezo.hotel.business.BusinessResponseBean;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullParseHandler {
    
    private PullParseHandler() {
    }

    public static PullParseHandler getInstance() {
        return Singleton.instance;
    }

    public BusinessResponseBean parseDocment(String docment)
            throws ResponseFailedException, XmlPullParserException, IOException, InstantiationException, IllegalAccessException,
            ClassNotFoundException {
        // Each call has its own exception, so parses on other threads cannot change its message.
        ResponseFailedException exception = new ResponseFailedException();
        // Null or empty input fails at once with message 0, before any parser is created.
        if (docment == null || "".equals(docment)) {
            exception.setMsg("0");
            throw exception;
        }
        XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = pullFactory.newPullParser();
        parser.setInput(new StringReader(docment));
        int eventType = parser.getEventType();
        boolean isBreaked = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String pName = parser.getName();
                    // Head is only checked if it appears before the response element, because the
                    // first matching response element returns at once; the endsWith test is
                    // case-sensitive while the AppResponse test is not.
                    if ("Head".equals(pName) && !"OK".equals(parser.getAttributeValue(0))) {
                        exception.setMsg(parser.getAttributeValue(1));
                        throw exception;
                    } else if (!"AppResponse".equalsIgnoreCase(pName) && pName.endsWith("Response")) {
                        // The response class is resolved by its element name in the business package
                        BusinessResponseBean responseBean = (BusinessResponseBean) Class.forName("com.dortezo.hotel.business." + pName)
                                .newInstance();
                        responseBean.setGenerateTime(System.currentTimeMillis());
                        // The bean receives the parser positioned on its own start tag, so it
                        // reads its fields from that point onward.
                        responseBean.handlerResponse(parser);
                        return responseBean;
                    }
                    break;
                default:
                    break;
            }
            if(isBreaked){
                break;
            }
            eventType = parser.next();
        }
        // Reached when the document ends without any element name ending in Response, so callers
        // must handle a null result.
        return null;
    }
    
    private static final class Singleton {
        public static final PullParseHandler instance = new PullParseHandler();
    }
}
