package com.dortezo.hotel.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.dortezo.hotel.business.UpVerResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the new version to sgh.apk on external storage (where DelApkBroadcastReceiver deletes
 * it) and then offers its install.
 */
public class DownloadService extends Service {
	private final DownloadBinder binder = new DownloadBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {

		public void start(final UpVerResponse response) {
			new Thread() {
				public void run() {
					File apk = new File(Environment.getExternalStorageDirectory(), "sgh.apk");
					try {
						InputStream in = new URL(response.getUrl()).openStream();
						OutputStream out = new FileOutputStream(apk);
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (IOException e) {
						Log.e("DownloadService", "download failed", e);
					}
				}
			}.start();
		}
	}
}
