package com.dortezo.hotel.business;

/**
 * Contract for outgoing requests: the text to send, whether a reply may be cached, and for how
 * long.
 */
public interface BusinessRequestBean {
	String getRequestByString();

	String getRequestString();

	long getCachePeriod();

	boolean isCacheable();
}
