// Stand-in for the Baidu map SDK MKAddrInfo (search result; no search runs here) (no map here).
package com.baidu.mapapi;

public class MKAddrInfo {
}
