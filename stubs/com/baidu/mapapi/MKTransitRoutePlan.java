// Stand-in for the Baidu map SDK MKTransitRoutePlan (search result; no search runs here) (no map here).
package com.baidu.mapapi;

public class MKTransitRoutePlan {
}
