/*
 * Builds the XML request with head code 0023 carrying one id, and marks it cacheable with a key of
 * type name plus id.
 */
package com.dortezo.hotel.business;

public class GzMerChantRequest implements BusinessRequestBean {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
    	buffer.append("<AppRequest>");
    	buffer.append("<Head Code=\"0023\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />");
    	buffer.append("<GzMerChantRequest>");
    	buffer.append("<Id>" + id + "</Id>");
    	buffer.append("</GzMerChantRequest>");
    	buffer.append("</AppRequest>");
    	
    	return buffer.toString();
	}

	@Override
	public long getCachePeriod() {
		// Evaluates to 10,800,000, computed in int without overflow.
		return 3* 60 * 60 * 1000;
	}

	@Override
	public String getRequestString() {
		
		// For id 15 this gives GzMerChantRequest15, and an unset id gives GzMerChantRequestnull.
		return "GzMerChantRequest" + id ;
	}

	@Override
	public boolean isCacheable() {
		
		return true;
	}
	

}
