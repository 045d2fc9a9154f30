/*
 * Helps an Activity sign in to Weibo and post a status, through one shared instance. authorize and
 * the token-less updateStatus create the Weibo client on first use and run its auth dialog.
 * AuthDialogListener turns the returned bundle into an Oauth2AccessToken, stores it through
 * PreferencesKeeper and passes it on. The token-taking updateStatus then shows a spinner dialog
 * and posts either plain text or text with a URL. Each result is moved back to the UI thread,
 * where the dialog is closed and the outcome reported.
 */
package com.weibo.sdk.android.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class WeiboUtils {

    public static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";// 替换为开发者的appkey
    public static final String REDIRECT_URL = "http://www.baidu.com";

    public static WeiboUtils getInstance() {
        return Singleton.instance;
    }

    /**
     * Holds only the most recently shown progress dialog; dismissProgressDialog closes that one
     * and ignores any earlier dialog.
     */
    private ProgressDialog dialog;

    /**
     * Created on first use by authorize or by the token-less updateStatus, and reused after that.
     */
    private Weibo weibo = null;

    public void authorize(Context context, OnAuthorizeSucceedLinstener onAuthorizeSucceedLinstener) {
        if (weibo == null) {
            weibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
        }
        weibo.authorize(context, new AuthDialogListener(context, onAuthorizeSucceedLinstener));
    }

    /**
     * Needs a token already in hand; the overload below obtains one first. The dialog is shown
     * before the request starts, so it stays up for the whole call.
     */
    public void updateStatus(final Activity context, Oauth2AccessToken accessToken, final String content, final String url,
            final OnUpdateStatusCompletedLinstener onUpdateStatusSucceedLinstener) {
        showProgressDialog(context, context.getResources().getString(R.string.updating_share));
        StatusesAPI statusAPI = new StatusesAPI(accessToken);
        RequestListener listener = new RequestListener() {
            @Override
            public void onIOException(final IOException e) {
                // Posted through runOnUiThread because both the dialog and the caller's listener
                // work with the UI.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (onUpdateStatusSucceedLinstener != null) {
                            onUpdateStatusSucceedLinstener.onUpdateStatusFaild(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onComplete(final String response) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (onUpdateStatusSucceedLinstener != null) {
                            onUpdateStatusSucceedLinstener.onUpdateStatusSucceed(response);
                        }
                    }
                });
            }

            @Override
            public void onError(final WeiboException e) {
                // An API error only closes the dialog and shows a toast; onUpdateStatusFaild is
                // not called in this case.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        // A null or empty url posts plain text with update; any other url goes through
        // uploadUrlText along with the text.
        if (TextUtils.isEmpty(url)) {
            statusAPI.update(content, "0", "0", listener);
        } else {
            statusAPI.uploadUrlText(content, url, "0", "0", listener);
        }
    }

    public void updateStatus(final Activity context, final String content, final String url,
            final OnUpdateStatusCompletedLinstener onUpdateStatusSucceedLinstener) {
        if (weibo == null) {
            weibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
        }
        // Each call opens the auth dialog again, even when a token was stored earlier; the post
        // runs only after authorization succeeds.
        weibo.authorize(context, new AuthDialogListener(context, new OnAuthorizeSucceedLinstener() {

            @Override
            public void onAuthorizeSucceed(Oauth2AccessToken token, Bundle values) {
                updateStatus(context, token, content, url, onUpdateStatusSucceedLinstener);
            }
        }));
    }

    private void showProgressDialog(Context context, String Msg) {
        dialog = new ProgressDialog(context);// 会话框
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);// 设置进度条是否明确
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(Msg);
        dialog.show();
    }

    private void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public class AuthDialogListener implements WeiboAuthListener {

        private Context context;

        private OnAuthorizeSucceedLinstener onAuthorizeSucceedLinstener;

        AuthDialogListener(Context context, OnAuthorizeSucceedLinstener onAuthorizeSucceedLinstener) {

            this.context = context;
            this.onAuthorizeSucceedLinstener = onAuthorizeSucceedLinstener;
        }

        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");

            // The token is built from the bundle's access_token and expires_in strings; if
            // isSessionValid is false, nothing is stored and the listener is not called.
            Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
            if (accessToken.isSessionValid()) {
                // Stored preferences are cleared before the new token is kept, so keepAccessToken
                // always runs last.
                PreferencesKeeper.clear(context);
                PreferencesKeeper.keepAccessToken(context, accessToken);

                if (onAuthorizeSucceedLinstener != null) {
                    onAuthorizeSucceedLinstener.onAuthorizeSucceed(accessToken, values);
                }
            }

        }

        @Override
        public void onError(WeiboDialogError e) {
            // Error, cancel and exception callbacks each show only a toast, so the success
            // listener is never told about them.
            Toast.makeText(context, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "Auth cancel", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(context, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private static final class Singleton {
        public static final WeiboUtils instance = new WeiboUtils();
    }

    /**
     * Success receives the raw response string; failure receives the IOException message.
     */
    public interface OnUpdateStatusCompletedLinstener {
        void onUpdateStatusSucceed(String response);

        void onUpdateStatusFaild(String errorMessage);
    }

    public interface OnAuthorizeSucceedLinstener {
        void onAuthorizeSucceed(Oauth2AccessToken accessToken, Bundle values);
    }
}
