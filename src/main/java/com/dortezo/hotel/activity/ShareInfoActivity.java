/*
 * Lets the user edit a prefilled text and post it to Weibo. The prefill depends on the
 * "pointlocation" extra. The send button calls share, which reads the text as edited and picks an
 * updateStatus overload by whether the stored access token is valid. Success shows a toast and
 * closes the screen; failure shows the error message and keeps the screen open, so the user can
 * try again.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.WeiboUtils;

/**
 * Shares a text on Weibo. "pointlocation" 2 comes from the order-finished screen; the home share
 * passes none.
 */
public class ShareInfoActivity extends BaseActivity {

	private EditText shareText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_info_layout);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		searchTitleLayout.setVisibility(View.GONE);
		actionBarTitle.setText(R.string.share_title);

		shareText = (EditText) findViewById(R.id.share_text);
		// For example, pointlocation 2 selects the order text. A missing extra reads as 0, and 0
		// or any other value selects the app text.
		shareText.setText(getIntent().getIntExtra("pointlocation", 0) == 2 ? R.string.share_order_text
				: R.string.share_app_text);
		findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	/**
	 * The token and text are read at tap time, so the latest edits and a token saved since opening
	 * are both used.
	 */
	private void share() {
		Oauth2AccessToken accessToken = PreferencesKeeper.readAccessToken(this);
		String content = shareText.getText().toString();
		WeiboUtils.OnUpdateStatusCompletedLinstener listener = new WeiboUtils.OnUpdateStatusCompletedLinstener() {
			@Override
			public void onUpdateStatusSucceed(String response) {
				Toast.makeText(ShareInfoActivity.this, R.string.updating_share_successed, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onUpdateStatusFaild(String errorMessage) {
				Toast.makeText(ShareInfoActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		};
		// A valid session posts with the saved token; otherwise the overload that takes no token
		// is called, with the same content, a null fourth argument and the same listener.
		if (accessToken.isSessionValid()) {
			WeiboUtils.getInstance().updateStatus(this, accessToken, content, null, listener);
		} else {
			WeiboUtils.getInstance().updateStatus(this, content, null, listener);
		}
	}
}
