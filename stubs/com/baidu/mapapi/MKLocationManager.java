// Stand-in for the Baidu map SDK MKLocationManager (no map here).
package com.baidu.mapapi;

public class MKLocationManager {
	public boolean enableProvider(int provider) {
		return true;
	}

	public boolean disableProvider(int provider) {
		return true;
	}
}
