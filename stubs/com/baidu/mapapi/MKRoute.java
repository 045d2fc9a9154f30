// Stand-in for the Baidu map SDK MKRoute (search result; no search runs here) (no map here).
package com.baidu.mapapi;

public class MKRoute {
}
