// Stand-in for the Tencent QQ sign-in page: sign-in is not available, so it closes at once, broadcasting an error with no access_token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TAuthView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendBroadcast(new Intent("com.tencent.auth.BROWSER").setPackage(getPackageName())
				.putExtra("error", "access_denied").putExtra("error_description", "sign-in not available"));
		finish();
	}
}
