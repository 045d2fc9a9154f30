// Stand-in for the Baidu map SDK MKBusLineResult (search result; no search runs here) (no map here).
package com.baidu.mapapi;

public class MKBusLineResult {
}
