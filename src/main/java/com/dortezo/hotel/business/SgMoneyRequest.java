/*
 * Builds the XML request body that carries one user account in a Uid element, along with a string
 * key made from that account; the request is marked not cacheable.
 */
package com.dortezo.hotel.business;

public class SgMoneyRequest implements BusinessRequestBean
{

    private String uid = "";//用户账号

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    @Override
    public String getRequestByString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "<?xml version=\"1.0\"?>" );
        sb.append( "<AppRequest>" );
        sb.append( "<Head Code=\"0014\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />" );

        sb.append( "<SgMoneyRequest>" );
        // uid starts as "", so a request built before setUid is called carries an empty element,
        // <Uid></Uid>.
        sb.append( "<Uid>" + uid + "</Uid>" );
        
        sb.append( "</SgMoneyRequest>" );
        sb.append( "</AppRequest>" );

        return sb.toString(); 
    }

    @Override
    public String getRequestString()
    {
        // The key joins the class name and the account, so uid "u1" gives "SgMoneyRequestu1".
        return "SgMoneyRequest"+uid;
    }

    @Override
    public boolean isCacheable()
    {

        return false;
    }

    @Override
    public long getCachePeriod()
    {

        // 3600 * 1000 = 3,600,000 ms, one hour.
        return 3600*1000;
    }
}
