// Stand-in for the Baidu map SDK MKGeneralListener (no map here).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
