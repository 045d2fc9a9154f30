// Stand-in for the Baidu map SDK MKTransitRouteResult (search result; no search runs here) (no map here).
package com.baidu.mapapi;

public class MKTransitRouteResult {
	public MKTransitRoutePlan getPlan(int i) {
		return null;
	}
}
