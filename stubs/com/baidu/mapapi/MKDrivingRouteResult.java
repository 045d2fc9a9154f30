// Stand-in for the Baidu map SDK MKDrivingRouteResult (search result; no search runs here) (no map here).
package com.baidu.mapapi;

public class MKDrivingRouteResult {
	public MKRoutePlan getPlan(int i) {
		return null;
	}
}
