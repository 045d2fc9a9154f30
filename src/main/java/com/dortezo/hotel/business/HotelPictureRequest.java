/*
 * Describes a request for one hotel's pictures. getRequestByString wraps the hotel code in a fixed
 * XML envelope with head code 0018. The other methods supply a key built from the code and a
 * one-day cache lifetime, so repeat requests for the same code can share a result.
 */
package com.dortezo.hotel.business;

public class HotelPictureRequest implements BusinessRequestBean{

    private String hotelCode;
    
    public String getHotelCode() {
        return hotelCode;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    @Override
    public String getRequestByString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\"?>");
        buffer.append("<AppRequest>");
        buffer.append("<Head Code=\"0018\" Source=\"dortezo\" Uid=\"\" " +
                "Version=\"1.0\" Type=\"Android\" />");
        buffer.append("<HotelPictureRequest>");
        // A hotel code that was never set is written as the text null, because string
        // concatenation converts a null reference to that text.
        buffer.append("<HotelCode>" + hotelCode + "</HotelCode>");
        buffer.append("</HotelPictureRequest>");
        buffer.append("</AppRequest>");
        return buffer.toString();
    }

    @Override
    public String getRequestString() {
        return "HotelPictureRequest" + hotelCode;
    }

    @Override
    public long getCachePeriod() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day; the product fits in an int before
        // it is widened to long.
        return 24 * 60 * 60 * 1000;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

}
