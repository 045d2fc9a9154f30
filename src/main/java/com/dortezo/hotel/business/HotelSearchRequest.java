/*
 * Holds the criteria of a hotel search and turns them into an XML request with head code 0026
 * under HotelSearchV2Request. Callers set the fields through the setters. getRequestByString then
 * writes each field, in a fixed order, as one child element. Fields that were never set go out
 * with their defaults: page 1, hotel type -1, empty place and dates, and zero elsewhere.
 * getRequestString builds a key from the same values, and isCacheable and getCachePeriod let a
 * result for an identical key be reused for five minutes.
 */
package com.dortezo.hotel.business;

/**
 * 酒店搜索接口请求bean
 * 
 * 
 */
public class HotelSearchRequest implements BusinessRequestBean {

    /**
     * 定义页码
     */
    private int page = 1;

    /**
     * 城市三字码
     */
    private String place = "";

    /**
     * 入住时间
     */
    private String checkInDate = "";

    /**
     * 退房时间
     */
    private String checkOutDate = "";

    /**
     * 酒店类型
     */
    private int hotelType = -1;

    /**
     * 排序方式
     */
    private int sort = 0;

    /**
     * 品牌Code
     */
    private int markCode = 0;

    /**
     * 纬度
     */
    private double latitude = 0.000000;

    /**
     * 经度
     */
    private double longitude = 0.000000;

    /**
     * 价格
     */
    private int price = 0;

    /**
     * 筛选信息
     */
    private int filter = 0;
    
    //是否查询折扣酒店
    private int discountStatus;
    
    /**
     * discountStatus has no initializer, so until it is set it is 0, and 0 is what the request
     * sends.
     */
    public int getDiscountStatus() {
        return discountStatus;
    }

    public void setDiscountStatus(int discountStatus) {
        this.discountStatus = discountStatus;
    }

    public int getPage() {
        return page;
    }
    
    /**
     * There is no range check: any int, including 0 or a negative number, goes straight into
     * CurrentPageIndex.
     */
    public void setPage(int page){
        this.page = page;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getHotelType() {
        return hotelType;
    }

    public void setHotelType(int hotelType) {
        this.hotelType = hotelType;
    }

    public int getMarkCode() {
        return markCode;
    }

    public void setMarkCode(int markCode) {
        this.markCode = markCode;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    @Override
    public String getRequestByString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\"?>");
        buffer.append("<AppRequest>");
        buffer.append("<Head Code=\"0026\" Source=\"dortezo\" Uid=\"\" "
                + "Version=\"1.0\" Type=\"Android\" />");
        buffer.append("<HotelSearchV2Request>");
        // Numbers use Java's default conversion: the int -1 becomes "-1", and a latitude of 0.0
        // becomes "0.0", not "0.000000".
        buffer.append("<HtlType>" + hotelType + "</HtlType>");
        buffer.append("<MarkCode>" + markCode + "</MarkCode>");
        buffer.append("<CurrentPageIndex>" + page + "</CurrentPageIndex>");
        // place and the two dates are strings written exactly as given; setting one of them to
        // null sends the text null.
        buffer.append("<RegionCode>" + place + "</RegionCode>");
        buffer.append("<OrderBy>" + sort + "</OrderBy>");
        buffer.append("<IntStartDate>" + checkInDate + "</IntStartDate>");
        buffer.append("<IntEndDate>" + checkOutDate + "</IntEndDate>");
        // Double.toString switches to scientific notation for magnitudes below 0.001, so a
        // coordinate of 0.0005 is written as 5.0E-4.
        buffer.append("<Latitude>" + latitude + "</Latitude>");
        buffer.append("<Longitude>" + longitude + "</Longitude>");
        buffer.append("<Price>" + price + "</Price>");
        buffer.append("<Filter>" + filter + "</Filter>");
        buffer.append("<DiscountStatus>" + discountStatus + "</DiscountStatus>");
        buffer.append("</HotelSearchV2Request>");
        buffer.append("</AppRequest>");
        return buffer.toString();
    }

    @Override
    public String getRequestString() {
        // The key covers every field that is sent, joined with "_".
        return "HotelSearchRequest" + page + "_" + place + "_" + sort + "_" + checkInDate + "_" + checkOutDate + "_" + hotelType + "_" + markCode
                + "_" + price + "_" + filter + "_" + latitude + "_" + longitude + "_" + discountStatus;
    }

    @Override
    public long getCachePeriod() {
        // 1000 * 5 * 60 = 300,000 ms, which is five minutes, much shorter than the one day used
        // for picture and keyword requests.
        return 1000 * 5 * 60;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

}
