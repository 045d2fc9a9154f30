/*
 * Deletes a file named sgh.apk from the external storage root whenever any broadcast reaches this
 * receiver.
 */
package com.dortezo.hotel.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DelApkBroadcastReceiver extends BroadcastReceiver{
	private static final String TAG="APKDEL";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		File downLoadApk =new File(Environment.getExternalStorageDirectory(), "sgh.apk");
		if(downLoadApk.exists()){downLoadApk.delete();};
		// Logged even when the file was absent or the delete failed, since neither result is
		// checked.
		Log.i(TAG, "downLoadApkFile was deleted!");
	}

}
