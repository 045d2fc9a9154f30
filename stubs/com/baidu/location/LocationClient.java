// Stand-in for the Baidu location SDK LocationClient: reports the position in system properties location.lat / location.lon (default 31.3160, 120.6310: a place in stubs/server/data.txt) on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports one position per start or requestLocation on the main looper; setLocOption is ignored,
 * so unlike the Baidu SDK no scan span repeats the report.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			report();
		}
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		report();
		return 0;
	}

	private void report() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("location.lat", "31.3160")),
						Double.parseDouble(System.getProperty("location.lon", "120.6310")));
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
