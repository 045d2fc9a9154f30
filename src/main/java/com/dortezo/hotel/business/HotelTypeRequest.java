/*
 * Builds the XML request for the hotel types at a destination between two dates, using head code
 * 0024. The destination id and both dates become children of HotelTypeRequest. getRequestString
 * joins the same three values after the class name, and the result may be cached for six hours.
 */
package com.dortezo.hotel.business;

/**
 * 
 *	酒店类型
 */
public class HotelTypeRequest  implements BusinessRequestBean {

    private String destnationId;
    
    private String startDate;
    
    private String endDate;
    
    public String getDestnationId() {
        return destnationId;
    }

    public void setDestnationId(String destnationId) {
        this.destnationId = destnationId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public String getRequestByString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\"?>");
        buffer.append("<AppRequest>");
        buffer.append("<Head Code=\"0024\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />");
        buffer.append("<HotelTypeRequest>");
        // These fields have no defaults, so any value left unset is written as the text null.
        buffer.append("<DestnationID>" + destnationId + "</DestnationID>");
        buffer.append("<IntStartDate>" + startDate + "</IntStartDate>");
        buffer.append("<IntEndDate>" + endDate + "</IntEndDate>");
        buffer.append("</HotelTypeRequest>");
        buffer.append("</AppRequest>");
        return buffer.toString();
    }
    
    @Override
    public String getRequestString() {
        // The three values are appended back to back with no separator between them.
        return "HotelTypeRequest" + destnationId + startDate + endDate;
    }

    @Override
    public long getCachePeriod() {
        // 6 * 60 * 60 * 1000 = 21,600,000 ms, which is six hours.
        return 6 * 60 * 60 * 1000;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
