/*
 * Shows the signed-in user's name, mobile and email next to a switch for the email subscription,
 * and keeps that switch in step with the server. Each onStart runs GetUserInfo; its success fills
 * the fields and then chains getEmialOrderRequest, so one progress dialog spans both requests and
 * is closed by whichever step ends the chain. Tapping the switch flips isEmailOrdered and its icon
 * at once, then sends the new state through setEmailOrderRequest. With no email on record, it
 * first opens ModifyUserInfoActivity and resumes in onActivityResult with the address that screen
 * returns. Validation and picture helpers sit alongside.
 */
package com.dortezo.hotel.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.MyEmailRequest;
import com.dortezo.hotel.business.MyEmailResponse;
import com.dortezo.hotel.business.UserInfoRequest;
import com.dortezo.hotel.business.UserInfoResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.util.StringUtil;
import com.dortezo.hotel.widget.StatefulLinearLayout;
import com.dortezo.hotel.widget.StatefulRelativeLayout;

public class UpdateUserInfoActivity extends BaseActivity {

	private TextView editName;

	private TextView mobile;

	/**
	 * Read once in onCreate; GetUserInfo sends its login name, so it relies on onCreate having run
	 * before onStart.
	 */
	private LoginUserModel userModel;

	// 是否已订阅过邮件申请
	private boolean isEmailOrdered = false;

	private TextView email;

	private TextView emailIndicator;

	/**
	 * Request code for the detour to ModifyUserInfoActivity that collects an address;
	 * onActivityResult matches on it, and it differs from the picture request codes further down.
	 */
	private static final int TO_DO_ORDER_EMAIL = 444;

	private ImageButton emailSwitchBtn;
	private View.OnClickListener emailClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// A non-empty email field means an address is already on record, so the new state is
			// sent right away; the flag and icon flip before the server answers.
			if(!email.getText().toString().equals("")){
				isEmailOrdered = !isEmailOrdered;
				emailSwitchBtn
						.setImageResource(isEmailOrdered ? R.drawable.new_icon_on
								: R.drawable.new_icon_off);
				// need send http request
				setEmailOrderRequest();
			}else{
				// With no address yet, one is collected first, and the toggle happens only in
				// onActivityResult if an address comes back.
				Intent intent = new Intent(UpdateUserInfoActivity.this,
						ModifyUserInfoActivity.class);
				startActivityForResult(intent,TO_DO_ORDER_EMAIL);
			}
			
		}
	};

	private View.OnClickListener modiUserInfoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			launchActivity(UpdateUserInfoActivity.this,
					ModifyUserInfoActivity.class);
		}
	};

	// 修改密码点击事件
	private View.OnClickListener mdiUserPwdListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			launchActivity(UpdateUserInfoActivity.this,
					ModifyUserPwdActivity.class);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if(requestCode == TO_DO_ORDER_EMAIL){
				
				// The called screen hands the address back under the "user_email" extra; an empty
				// string leaves both the switch and the server untouched.
				String mail = data.getStringExtra("user_email");
				if(!mail.equals("")){
					isEmailOrdered = !isEmailOrdered;
					emailSwitchBtn
							.setImageResource(isEmailOrdered ? R.drawable.new_icon_on
									: R.drawable.new_icon_off);
					// Passes the returned address directly instead of reading it from response, as
					// the no-argument overload does.
					setEmailOrderRequest(mail);
				}
				
			}
		}
		// Reached for every request and result code, after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private StatefulRelativeLayout modiUserInfoLayout;

	private StatefulLinearLayout modiPwdLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_user_info_layout);

		emailSwitchBtn = (ImageButton) findViewById(R.id.email_check);
		emailSwitchBtn.setOnClickListener(emailClickListener);

		modiUserInfoLayout = (StatefulRelativeLayout) findViewById(R.id.userinfo_relativelayout);
		modiPwdLayout = (StatefulLinearLayout) findViewById(R.id.change_password_layout);
		modiPwdLayout.setOnClickListener(mdiUserPwdListener);

		editName = (TextView) findViewById(R.id.user_name);
		mobile = (TextView) findViewById(R.id.edit_mobile);
		email = (TextView) findViewById(R.id.edit_email);
		emailIndicator = (TextView) findViewById(R.id.email_addr_indicator);

		modiUserInfoLayout.setOnClickListener(modiUserInfoListener);

		userModel = DortezoApplication.getUserInfo();

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// customView, actionBarLp and the layouts hidden below are fields of the base class; this
		// screen keeps only the title from that shared bar.
		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		actionBarTitle.setText(R.string.new_my_info_txt);
		searchTitleLayout.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the screen comes back to the foreground, so details changed in
		// ModifyUserInfoActivity show up on return.
		GetUserInfo();

	}

	/**
	 * Checks name, then mobile, then email, and stops at the first problem with an error on that
	 * field; an empty name returns false before the mobile is looked at.
	 */
	private boolean checkValue() {

		Resources res = this.getResources();

		String nameValue = editName.getText().toString();
		if ("".equals(nameValue)) {
			editName.setError(res.getString(R.string.alert_no_true_name));
			return false;
		}

		String mobileValue = mobile.getText().toString();
		if ("".equals(mobileValue)) {
			mobile.setError(res.getString(R.string.alert_no_mobile));
			return false;
		} else if (!StringUtil.isPhone(mobileValue)) {
			mobile.setError(res.getString(R.string.alert_wrong_contact_mobile));
			return false;
		}

		String emailValue = email.getText().toString();
		if ("".equals(emailValue)) {
			email.setError(res.getString(R.string.alert_no_email));
			return false;
		} else if (!StringUtil.isEmail(emailValue)) {
			email.setError(res.getString(R.string.alert_wrong_email));
			return false;
		}

		return true;
	}

	/**
	 * Last user info loaded by GetUserInfo; the no-argument setEmailOrderRequest sends nothing
	 * while it is null.
	 */
	private UserInfoResponse response;

	// 获取当前用户用户的用户信息
	private void GetUserInfo() {
		// The dialog stays open through the subscription query that follows; only failure or
		// cancel here closes it early.
		showProgressDialog(R.string.updateing_user_info);
		UserInfoRequest userInfoRequest = new UserInfoRequest();
		userInfoRequest.setUserName(userModel.getLoginName());

		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, userInfoRequest, new ResponseHandler() {

			@Override
			public void onSuccess() {
				response = (UserInfoResponse) BusinessFactory
						.getResponseBeanByName(UserInfoResponse.class.getName());
				// Without a response bean the fields keep their old text, yet the subscription
				// query below still runs.
				if (response != null) {
					editName.setText(response.getLoginName());
					mobile.setText(response.getMobile());
					email.setText(response.getEmail());
					// The indicator text depends on whether the server returned an email.
					if(email.getText().toString().equals("")){
						emailIndicator.setText(R.string.new_no_email_subscription_addr);
					}else{
						emailIndicator.setText(R.string.new_email_subscription_addr);
					}
				}
				// 获取是否已订阅邮件
				getEmialOrderRequest();
			}

			@Override
			public void onFailed(String errorMsg) {
				// Failure ends the chain, so the subscription state is not queried and the switch
				// keeps its previous icon.
				dismissProgressDialog();
				showErrorDialog(R.string.get_user_info_failed);
			}

			@Override
			public void onCanceled() {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Service code sent to read the subscription state; the change request further down uses the
	 * same request bean with its own code.
	 */
	private static final String EMAIL_ORDER_INQUIRE_SERVICE = "0037";

	// 获取邮件订阅情况
	private void getEmialOrderRequest() {
		MyEmailRequest emailRequest = (MyEmailRequest) BusinessFactory
				.getRequestBeanById(71);
		emailRequest.setServiceCode(EMAIL_ORDER_INQUIRE_SERVICE);
		emailRequest.setUserCode(DortezoApplication.getUserInfo().getUid());
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, emailRequest, new ResponseHandler() {

			@Override
			public void onSuccess() {
				dismissProgressDialog();
				MyEmailResponse emailResponse = (MyEmailResponse) BusinessFactory
						.getResponseBeanByName(MyEmailResponse.class.getName());
				// Only "1" counts as subscribed, after trimming surrounding spaces; "2" or any
				// other value shows the off icon.
				isEmailOrdered = emailResponse.getStatus().trim().equals("1");
				emailSwitchBtn
						.setImageResource(isEmailOrdered ? R.drawable.new_icon_on
								: R.drawable.new_icon_off);

			}

			@Override
			public void onFailed(String errorMsg) {
				dismissProgressDialog();
				showErrorDialog(R.string.get_email_order_info_failed);
			}

			@Override
			public void onCanceled() {
				dismissProgressDialog();
			}
		});
	}

	private static final String EMAIL_ORDER_CHANGE_SERVICE = "0038";

	// 设置邮件订阅
	private void setEmailOrderRequest() {
		// The address sent is the one loaded from the server into response, not whatever the text
		// field holds.
		if (response != null) {
			MyEmailRequest emailRequest = (MyEmailRequest) BusinessFactory
					.getRequestBeanById(71);
			emailRequest.setServiceCode(EMAIL_ORDER_CHANGE_SERVICE);
			emailRequest.setUserCode(DortezoApplication.getUserInfo().getUid());
			emailRequest.setEmail(response.getEmail());
			// "1" asks to subscribe and "2" to cancel, the same coding the query side reads back.
			emailRequest.setStatus(isEmailOrdered ? "1" : "2");
			AsyncHttpClient client = AsyncHttpClient.getInstance();
			client.excuteRequest(this, emailRequest, new ResponseHandler() {

				@Override
				public void onSuccess() {
					MyEmailResponse emailResponse = (MyEmailResponse) BusinessFactory
							.getResponseBeanByName(MyEmailResponse.class
									.getName());
					// Any isSuccess value other than "1" is a refusal; only a toast appears, whose
					// text follows the flag, and isEmailOrdered and the icon keep the flipped
					// value.
					if (!emailResponse.getIsSuccess().trim().equals("1")) {
						Toast.makeText(
								UpdateUserInfoActivity.this,
								isEmailOrdered ? "\u90ae\u4ef6\u8ba2\u9605\u5931\u8d25"
										: "\u90ae\u4ef6\u53d6\u6d88\u8ba2\u9605\u5931\u8d25",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailed(String errorMsg) {
					Toast.makeText(
							UpdateUserInfoActivity.this,
							isEmailOrdered ? "\u90ae\u4ef6\u8ba2\u9605\u5931\u8d25"
									: "\u90ae\u4ef6\u53d6\u6d88\u8ba2\u9605\u5931\u8d25",
							Toast.LENGTH_SHORT).show();
				}

				// A cancelled request is dropped without any message.
				@Override
				public void onCanceled() {
				}
			});
		}

	}
	
	/**
	 * Same change request as the overload above, but the caller supplies the address, so no loaded
	 * response is needed.
	 */
	private void setEmailOrderRequest(String email) {
			MyEmailRequest emailRequest = (MyEmailRequest) BusinessFactory
					.getRequestBeanById(71);
			emailRequest.setServiceCode(EMAIL_ORDER_CHANGE_SERVICE);
			emailRequest.setUserCode(DortezoApplication.getUserInfo().getUid());
			emailRequest.setEmail(email);
			emailRequest.setStatus(isEmailOrdered ? "1" : "2");
			AsyncHttpClient client = AsyncHttpClient.getInstance();
			client.excuteRequest(this, emailRequest, new ResponseHandler() {

				@Override
				public void onSuccess() {
					MyEmailResponse emailResponse = (MyEmailResponse) BusinessFactory
							.getResponseBeanByName(MyEmailResponse.class
									.getName());
					if (!emailResponse.getIsSuccess().trim().equals("1")) {
						Toast.makeText(
								UpdateUserInfoActivity.this,
								isEmailOrdered ? "\u90ae\u4ef6\u8ba2\u9605\u5931\u8d25"
										: "\u90ae\u4ef6\u53d6\u6d88\u8ba2\u9605\u5931\u8d25",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailed(String errorMsg) {
					Toast.makeText(
							UpdateUserInfoActivity.this,
							isEmailOrdered ? "\u90ae\u4ef6\u8ba2\u9605\u5931\u8d25"
									: "\u90ae\u4ef6\u53d6\u6d88\u8ba2\u9605\u5931\u8d25",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCanceled() {
				}
			});

	}

	/**
	 * Request codes for picture results, kept apart from TO_DO_ORDER_EMAIL so onActivityResult can
	 * tell the cases apart.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 4098;

	private static final int CAMERA_WITH_DATA = 4097;

	private static final int DIALOG_UPDATE_SUCESS = 36865;

	// 照片菜单
	private static final int DIALOG_SELECT_PIC = 36866;

	public static final String PICTURE_NAME = "headpic";

	public static final String SAVE_PATH_IN_SDCARD = "/user_head_pic/";
	private static final String ANDROID_ROOT = "/Android/data/";

	/**
	 * Resolved once when the class loads, not on each use.
	 */
	public static final String SDCARD_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount or removed card gives false.
	 */
	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * The picked image comes back through onActivityResult with PHOTO_PICKED_WITH_DATA; an
	 * exception while starting the chooser is printed and otherwise ignored.
	 */
	private void doSelectPicture() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, this
					.getResources().getString(R.string.select_pic)),
					PHOTO_PICKED_WITH_DATA);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes in two passes: first the size only, then the pixels at a reduced scale chosen from
	 * the longest side.
	 */
	public Bitmap compressBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag the decoder fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// For 3000x2000 the longest side is 3000, so the sample size is 4; 1600x900 gives 2, and
		// 1200 or less keeps the default of 1, which means full size.
		int longestSide = Math.max(options.outWidth, options.outHeight);
		if (longestSide > 2400) {
			options.inSampleSize = 4;
		} else if (longestSide > 1800 && longestSide <= 2400) {
			options.inSampleSize = 3;
		} else if (longestSide > 1200 && longestSide <= 1800) {
			options.inSampleSize = 2;
		}
		// Must be reset, or the second decode would again return only bounds and no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

}
