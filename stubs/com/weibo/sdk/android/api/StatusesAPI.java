// Stand-in for the Sina Weibo SDK StatusesAPI: Weibo is not available, every call reports an error.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {
	public StatusesAPI(Oauth2AccessToken token) {
	}

	public void update(String status, String lat, String lon, RequestListener listener) {
		listener.onError(new WeiboException("not available"));
	}

	public void uploadUrlText(String status, String url, String lat, String lon, RequestListener listener) {
		listener.onError(new WeiboException("not available"));
	}
}
