// Stand-in for the Sina Weibo SDK Weibo: sign-in is not available, so authorize is always cancelled.
package com.weibo.sdk.android;

import android.content.Context;

public class Weibo {
	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		// onCancel runs before authorize returns, whereas the SDK shows a web sign-in dialog and
		// reports later.
		listener.onCancel();
	}
}
