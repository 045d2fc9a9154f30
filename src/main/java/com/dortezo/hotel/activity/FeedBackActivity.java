/*
 * Collects free-text feedback and posts it through the shared AsyncHttpClient. The button listener
 * puts an inline error on blank input; otherwise AddFeedBack shows a progress dialog and builds a
 * FeedBackRequest under the logged-in user's login name. The response handler always closes the
 * dialog, then either thanks the user and finishes or shows the error message. Pressing back or
 * destroying the screen cancels the request tied to this activity.
 */
package com.dortezo.hotel.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.FeedBackRequest;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;

public class FeedBackActivity extends BaseActivity {

	EditText editfeefback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);

		Button feedback_btn = (Button) findViewById(R.id.feedback_btn);

		final Resources res = getResources();

		editfeefback = (EditText) findViewById(R.id.editfeefback);
		feedback_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty, but the text that is sent is
				// read again untrimmed, so surrounding spaces still reach the request.
				if (editfeefback.getText().toString().trim()
						.equalsIgnoreCase("")) {
					editfeefback.setError(res
							.getString(R.string.alert_no_feedback_content));
				} else {
					AddFeedBack();
				}
			}
		});

		// Reuses the custom action-bar view from BaseActivity, hides the parts this screen does
		// not use and sets its title.
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		actionBarTitle.setText(R.string.new_suggestion_txt);
		searchTitleLayout.setVisibility(View.GONE);
	}

	void AddFeedBack() {
		showProgressDialog("反馈信息正在发送中...");
		
		LoginUserModel userModel = DortezoApplication.getUserInfo();

		FeedBackRequest feedbackRequest = new FeedBackRequest();
		feedbackRequest.setContent(editfeefback.getText().toString());
		// Email and mobile go out as empty strings, so the sender is identified only by login
		// name.
		feedbackRequest.setEMail("");
		feedbackRequest.setMobile("");
		feedbackRequest.setUserName(userModel.getLoginName());

		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, feedbackRequest, new ResponseHandler() {
			@Override
			public void onSuccess() {
				dismissProgressDialog();
				Toast.makeText(FeedBackActivity.this,
						R.string.thanks_for_feedback, Toast.LENGTH_SHORT)
						.show();
				// The screen closes only after the server accepts the feedback; on failure it
				// stays open with the text, so the user can send it again.
				FeedBackActivity.this.finish();
			}

			@Override
			public void onFailed(String message) {
				dismissProgressDialog();
				showErrorDialog(message);
			}

			@Override
			public void onCanceled() {
				dismissProgressDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels by activity key, so a send still in flight is dropped once this screen goes.
		AsyncHttpClient.getInstance().cancelRequestTask(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches defer to the base handling; the back key also cancels the pending request
		// first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AsyncHttpClient.getInstance().cancelRequestTask(this);
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
