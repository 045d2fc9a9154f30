// Stand-in for the Sina Weibo SDK WeiboDialogError.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
