// Stand-in for the Baidu map SDK MKWalkingRouteResult (search result; no search runs here) (no map here).
package com.baidu.mapapi;

public class MKWalkingRouteResult {
	public MKRoutePlan getPlan(int i) {
		return null;
	}
}
