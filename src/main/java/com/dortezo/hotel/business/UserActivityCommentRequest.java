/*
 * Builds an XML request for one page of comments on an activity, using the page number and
 * activity ID given through the setters; the request is not cacheable and its key is empty.
 */
package com.dortezo.hotel.business;

public class UserActivityCommentRequest implements BusinessRequestBean
{
    private String activityID;
    /**
     * Defaults to 0 when setPageIndex is never called.
     */
    private int pageIndex;   

    public String getActivityID()
    {
        return activityID;
    }

    public void setActivityID(String activityID)
    {
        this.activityID = activityID;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

  

    @Override
    public String getRequestByString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "<?xml version=\"1.0\"?>" );
        sb.append( "<AppRequest>" );
        sb.append( "<Head Code=\"5003\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />" );

        sb.append( "<UserActivityCommentRequest>" );
         
        // Both values are joined in by string concatenation, so pageIndex 2 gives
        // <PageIndex>2</PageIndex>, and an activityID that was never set gives the text "null".
        sb.append( "<PageIndex>"+pageIndex+"</PageIndex>" );
        sb.append( "<ActivityID>"+activityID+"</ActivityID>" );
        
        sb.append( "</UserActivityCommentRequest>" );
        sb.append( "</AppRequest>" );

        return sb.toString(); 
    }

    @Override
    public String getRequestString()
    {
        return "";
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
    
    

}
