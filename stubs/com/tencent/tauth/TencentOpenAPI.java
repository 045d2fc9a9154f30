// Stand-in for the Tencent open API: nobody is signed in, every call fails.
package com.tencent.tauth;

import com.tencent.tauth.http.Callback;

public class TencentOpenAPI {
	public static void openid(String accessToken, Callback callback) {
		callback.onFail(-1, "not signed in");
	}

	public static void userInfo(String accessToken, String appId, String openId, Callback callback) {
		callback.onFail(-1, "not signed in");
	}
}
