/*
 * Builds a fixed XML request with an empty body element; the request is marked cacheable for one
 * hour under a constant key.
 */
package com.dortezo.hotel.business;

public class TuiJianGuzhenInfoRequest implements BusinessRequestBean
{

    @Override
    public String getRequestByString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "<?xml version=\"1.0\"?>" );
        sb.append( "<AppRequest>" );
        sb.append( "<Head Code=\"3001\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />" );
        sb.append( "<TuiJianGuzhenInfoRequest></TuiJianGuzhenInfoRequest>" );
        sb.append( "</AppRequest>" );

        return sb.toString();
    }

    @Override
    public boolean isCacheable()
    {

        return true;
    }

    @Override
    public long getCachePeriod()
    {

        // 60 * 60 * 1000L = 3,600,000 ms; the L suffix makes the product a long.
        return 60 * 60 * 1000L;
    }

    @Override
    public String getRequestString()
    {
        // The key takes no parameters, so every instance returns the same string.
        return "TuiJianGuzhenInfoRequest";
    }

}
