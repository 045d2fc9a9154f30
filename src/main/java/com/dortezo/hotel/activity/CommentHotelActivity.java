/*
 * Collects a hotel review (a title, a body and five star ratings) and posts it to the server. The
 * submit listener checks the title and body, shows a progress dialog, then calls submitComment.
 * That method builds a CommentHotelRequest from the form, the hotel and order ids held in
 * pageCache, and the logged-in user, and sends it through the shared AsyncHttpClient. On success,
 * loadingData reads the parsed HotelComResponse from BusinessFactory and closes the screen when
 * its flag is "1". A separate path posts the comment as a Weibo status and calls submitComment
 * once that post succeeds.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.CommentHotelRequest;
import com.dortezo.hotel.business.HotelComResponse;
import com.dortezo.hotel.business.HotelDetailV2Response;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.WeiboUtils;

public class CommentHotelActivity extends BaseActivity {
	private EditText editcontent;
	private EditText edittitle;
	private RatingBar ratingBarall,ratingBarshesi,ratingBarfuwu,ratingBarweishi,ratingBarhuanjing;
	private TextView hotelshare;
	/**
	 * Starts true and is flipped by hotelshareListener, which also swaps the share label's radio
	 * icon.
	 */
	private boolean isWeiboShared = true;
	private View submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_hotel_layout);

		editcontent = (EditText) findViewById(R.id.edithotelcom);
		edittitle = (EditText) findViewById(R.id.edittitle);
		ratingBarall = (RatingBar) findViewById(R.id.ratingBarall);
		ratingBarshesi  = (RatingBar) findViewById(R.id.ratingBarshesi);
		ratingBarfuwu = (RatingBar) findViewById(R.id.ratingBarfuwu);
		ratingBarweishi = (RatingBar) findViewById(R.id.ratingBarweishi);
		ratingBarhuanjing = (RatingBar) findViewById(R.id.ratingBarhuanjing);
		editcontent.clearFocus();
		edittitle.clearFocus();
		hotelshare = (TextView) findViewById(R.id.wibo_share);

		submitBtn=findViewById(R.id.btn_submit_comment);

		submitBtn.setOnClickListener(submitListener);
		hotelshare.setOnClickListener(hotelshareListener);
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// customView and actionBarLp are inherited; the remaining action bar items are hidden so
		// only the custom title view shows.
		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		actionBarTitle.setText(R.string.new_comment_txt);
		searchTitleLayout.setVisibility(View.GONE);
	}

	private View.OnClickListener hotelshareListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each tap inverts the flag: true → plain radio icon and false, false → selected icon
			// and true.
			if (isWeiboShared) {
				hotelshare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio, 0,
						0, 0);
				isWeiboShared = false;
			} else {
				hotelshare.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.radio_selected, 0, 0, 0);
				isWeiboShared = true;
			}

		}
	};

	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks run in order and stop at the first failure, which sets an error only on that
			// field: empty title, title shorter than 4, empty body, body shorter than 10. For
			// example, title "abc" gets the title-length error and the body is not checked.
			// Whitespace counts toward both lengths.
			if(!edittitle.getText().toString().equalsIgnoreCase("")){
				if(edittitle.getText().toString().length()>=4){
					if (!editcontent.getText().toString().equalsIgnoreCase("")) {
						if (editcontent.getText().toString().length() >= 10) {
	                        // The dialog stays up until the request fails or is cancelled, or
	                        // until loadingData finds a response bean.
	                        showSmallProgressDialog();
							submitComment();
						} else {
							editcontent.setError(getString(R.string.alert_comment_length));
						}
					} else {
						editcontent.setError(getString(R.string.alert_no_comment));
					}
				}
				else{
					edittitle.setError(getString(R.string.alert_comment_title_length));
				}
			}
			else{
				edittitle.setError(getString(R.string.alert_no_comment_title));
			}
		}
	};

	private void updateCommentToWeibo() {
		// If the stored token's session is valid it is passed to updateStatus; otherwise the
		// overload without a token is used.
		Oauth2AccessToken accessToken = PreferencesKeeper.readAccessToken(this);
		// Reads the hotel detail bean cached in BusinessFactory; its name goes between two string
		// resources, ahead of the body text.
		HotelDetailV2Response model = (HotelDetailV2Response) BusinessFactory
				.getResponseBeanByName(HotelDetailV2Response.class
						.getCanonicalName());
		String content = getResources().getString(R.string.share_comment_text1)
				+ model.getName()
				+ getResources().getString(R.string.share_comment_text2)
				+ editcontent.getText().toString();
		WeiboUtils util = WeiboUtils.getInstance();
		WeiboUtils.OnUpdateStatusCompletedLinstener listener = new WeiboUtils.OnUpdateStatusCompletedLinstener() {

			@Override
			public void onUpdateStatusSucceed(String result) {
				Toast.makeText(CommentHotelActivity.this,R.string.updating_share_successed,Toast.LENGTH_SHORT).show();
				// The comment is sent to the server only after the Weibo post succeeds; a failed
				// post shows an error dialog and submits nothing.
				submitComment();
			}

			@Override
			public void onUpdateStatusFaild(String result) {
				showErrorDialog(result);
			}
		};
		if (accessToken.isSessionValid()) {
			util.updateStatus(this, accessToken, content, null, listener);
		} else {
			util.updateStatus(this, content, null, listener);
		}
	}

	public void submitComment() {
		CommentHotelRequest request = new CommentHotelRequest();
		// The hotel code is the id of the hotel selected in pageCache, and the order code comes
		// from pageCache too.
		request.setHotelCode(pageCache.getSelectedListModel().getId());
		LoginUserModel user = DortezoApplication.getUserInfo();
		request.setUserName(user.getLoginName());
		request.setUserCode(user.getUid());
		request.setContent(editcontent.getText().toString());
		request.setTitle(edittitle.getText().toString());
		// Each float rating is turned into text by string concatenation, e.g. 3.5f becomes "3.5".
		request.setImpressScore(ratingBarall.getRating()+"");
		request.setServiceScore(ratingBarfuwu.getRating()+"");
		request.setEnvScore(ratingBarhuanjing.getRating()+"");
		request.setDirtyScore(ratingBarweishi.getRating()+"");
		request.setSupplyScore(ratingBarshesi.getRating()+"");
		request.setOrderCode(pageCache.getCommentHtlOrderId());
		AsyncHttpClient httpClient = AsyncHttpClient.getInstance();
		httpClient.excuteRequest(CommentHotelActivity.this, request,
				new ResponseHandler() {

					@Override
					public void onSuccess() {
						// onSuccess carries no data; loadingData reads the parsed result from
						// BusinessFactory instead.
						loadingData();
					}

					@Override
					public void onFailed(String txt) {
						dismissSmallProgressDialog();
						Toast.makeText(CommentHotelActivity.this, "发表评论失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCanceled() {
						dismissSmallProgressDialog();
					}
				});
	}

	private void loadingData() {
		HotelComResponse model = (HotelComResponse) BusinessFactory
				.getResponseBeanByName(HotelComResponse.class.getCanonicalName());
		// The dialog is dismissed and a result is shown only when a response bean is present.
		if (model != null) {
			dismissSmallProgressDialog();
			// Flag "1" shows the success toast and closes the activity; any other flag shows the
			// submit-failed dialog.
			if (model.getFlag().equalsIgnoreCase("1")) {
				Toast.makeText(this, "发表评论成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			else{
				showErrorDialog(R.string.submit_comment_failed);
			}
		}
	}
}
