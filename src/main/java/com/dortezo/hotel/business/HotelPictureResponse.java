/*
 * Parses a picture-list reply into PictureModel items. handlerResponse walks the pull-parser
 * events. An opening HotelPicItem creates a new model, the PicDesc, BigImage and SmallImage
 * elements inside it fill that model, and the closing HotelPicItem appends it to pictureList. Tag
 * names are compared without regard to case, and the list is emptied at the start of each parse,
 * so it holds only the latest reply.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HotelPictureResponse extends BusinessResponseBean {

    
    /**
     * getPictureList returns this same list object, so callers see the list that the next parse
     * clears and refills.
     */
    private ArrayList<PictureModel> pictureList = new ArrayList<PictureModel>();
    
    public ArrayList<PictureModel> getPictureList() {
        return pictureList;
    }
    
    @Override
    public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // next() first moves past the current event; the loop then runs until END_DOCUMENT.
        int eventType = parser.next();
        String pName;
        // Holds the item being built between its opening and closing HotelPicItem tags; the child
        // tags write into whichever model was created last.
        PictureModel  model = null;
        pictureList.clear();
        while(eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                pName = parser.getName();
                if ("HotelPicItem".equalsIgnoreCase(pName)) {
                    model = new PictureModel();
                } else if ("PicDesc".equalsIgnoreCase(pName)) {
                    // nextText reads the element's text and leaves the parser on the element's end
                    // tag, so the switch never sees that end tag.
                    model.setPictureDesc(parser.nextText());
                } else if ("BigImage".equalsIgnoreCase(pName)) {
                    model.setBigPictureUrl(parser.nextText());
                } else if ("SmallImage".equalsIgnoreCase(pName)) {
                    model.setSmallPictureUrl(parser.nextText());
                }
                break;
            case XmlPullParser.END_TAG :
                pName = parser.getName();
                if ("HotelPicItem".equalsIgnoreCase(pName)) {
                    // The model built since the last opening HotelPicItem is added once here; the
                    // next opening tag starts a fresh object.
                    pictureList.add(model);
                }
                break;
            }
            eventType = parser.next();
        }
    }

    /**
     * Leaves pictureList untouched; handlerResponse empties it itself before each parse.
     */
    @Override
    public void clearData() {
        
    }
    
    /**
     * 图片实体类
     */
    public class PictureModel {
        
        /**
         * 大图
         */
        private String bigPictureUrl;
        
        public String getPictureDesc() {
            return pictureDesc;
        }
        
        public void setPictureDesc(String  pictureDesc) {
            this.pictureDesc = pictureDesc;
        }
        
        public String getSmallPictureUrl() {
            return smallPictureUrl;
        }
        
        public void setSmallPictureUrl(String smallPictureUrl) {
            this.smallPictureUrl = smallPictureUrl;
            
        }
        public String getBigPictureUrl() {
            return bigPictureUrl;
        }
        
        public void setBigPictureUrl(String bigPictureUrl) {
            this.bigPictureUrl = bigPictureUrl;
        }

        /**
         * 小图
         */
        private String smallPictureUrl;
        
        /**
         * 描述
         */
        private String pictureDesc;
    }
}
