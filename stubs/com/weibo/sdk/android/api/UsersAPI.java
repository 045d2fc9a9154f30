// Stand-in for the Sina Weibo SDK UsersAPI: Weibo is not available, every call reports an error.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class UsersAPI {
	public UsersAPI(Oauth2AccessToken token) {
	}

	public void show(long uid, RequestListener listener) {
		listener.onError(new WeiboException("not available"));
	}
}
