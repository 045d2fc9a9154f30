// Stand-in for the Baidu location SDK LocationClientOption (options are ignored).
package com.baidu.location;

public class LocationClientOption {
	public void disableCache(boolean disable) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int ms) {
	}
}
