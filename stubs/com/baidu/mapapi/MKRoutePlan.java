// Stand-in for the Baidu map SDK MKRoutePlan (search result; no search runs here) (no map here).
package com.baidu.mapapi;

public class MKRoutePlan {
	public MKRoute getRoute(int i) {
		return null;
	}
}
