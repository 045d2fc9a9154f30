/*
 * Builds a fixed XML request that names the app in an AppName element; it is not cacheable, has a
 * zero period and uses an empty key.
 */
package com.dortezo.hotel.business;

public class UpVerRequest implements BusinessRequestBean
{

    @Override
    public String getRequestByString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "<?xml version=\"1.0\"?>" );
        sb.append( "<AppRequest>" );
        sb.append( "<Head Code=\"0016\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />" );

        // AppName sits directly under AppRequest, with no wrapping request element.
        sb.append( "<AppName>kezhandaren</AppName>" );
        sb.append( "</AppRequest>" );

        return sb.toString();
    }

    @Override
    public boolean isCacheable()
    {

        return false;
    }

    @Override
    public long getCachePeriod()
    {

        return 0l;
    }

    @Override
    public String getRequestString()
    {
        return "";
    }

}
