/*
 * Parses a hotel-type reply into HotelTypeModel entries. Each HotelTypeEntity element starts a
 * model. Its HtlType, HtlTypeStr and TotalCount children set the type number, name and count. Its
 * closing tag adds the model to list, which getHotelTypeList returns. Tag names are compared
 * without regard to case.
 */
package com.dortezo.hotel.business;

import com.dortezo.hotel.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HotelTypeResponse extends BusinessResponseBean {

    private ArrayList<HotelTypeModel> list = new ArrayList<HotelTypeModel>();
    
    public HotelTypeResponse() {
    }

    public ArrayList<HotelTypeModel> getHotelTypeList() {
        return list;
    }

    @Override
    public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
        
        int eventType = parser.next();
        String pName;
        HotelTypeModel model = null;
        // list is not cleared here; entries are appended to any that are already on this instance.
        while(eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                pName = parser.getName();
                if ("HotelTypeEntity".equalsIgnoreCase(pName)) {
                    model = new HotelTypeModel();
                }else if ("HtlType".equalsIgnoreCase(pName)) {
                    // StringUtil.parseStringToInteger converts the type number, while TotalCount
                    // is stored as a string.
                    model.typeId = StringUtil.parseStringToInteger(parser.nextText());
                }else if ("HtlTypeStr".equalsIgnoreCase(pName)) {
                    model.typeName = parser.nextText();
                }else if ("TotalCount".equalsIgnoreCase(pName)) {
                    model.count = parser.nextText();
                }
                break;
            case XmlPullParser.END_TAG:
                pName = parser.getName();
                if("HotelTypeEntity".equalsIgnoreCase(pName)) {
                    list.add(model);
                }
                break;
            }
            eventType = parser.next();
        }
    }

    /**
     * Has no effect; list changes only through handlerResponse.
     */
    @Override
    public void clearData() {
    }
    
    /**
     * 
     * 	酒店类型信息
     */
    public class HotelTypeModel {
        
        /**
         * 酒店类型编号
         */
        public int typeId;
        /**
         * 酒店类型
         */
        public String typeName;
        /**
         * 数量
         */
        public String count;
    }
}
