/*
 * Presents the hotel app's login screen and signs the user in by one of three paths: account name
 * and password, Sina Weibo, or QQ. Each path ends in a request sent through the shared
 * AsyncHttpClient. Its handler reads the parsed response bean back from BusinessFactory, stores a
 * LoginUserModel through DortezoApplication.setLoginStatus, and calls toNextPage. toNextPage uses
 * the inherited pageCache to choose the next screen; for a login started from an order, it first
 * fetches the sgmoney amount. The QQ path relies on an AuthReceiver registered right after the
 * authorization view starts, which passes the token on to the Tencent open ID and user-info calls.
 */
package com.dortezo.hotel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.LoginRequest;
import com.dortezo.hotel.business.LoginResponse;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.OtherLoginRequest;
import com.dortezo.hotel.business.SgMoneyRequest;
import com.dortezo.hotel.business.SgMoneyResponse;
import com.dortezo.hotel.business.UserInfoResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;
import com.dortezo.hotel.txweibo.TeccentConstant;
import com.dortezo.hotel.util.LogUtil;
import com.dortezo.hotel.util.PreferenceUtil;
import com.dortezo.hotel.util.StringUtil;
import com.dortezo.hotel.widget.StatefulImageButton;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.api.WeiboUtils;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelLoginActivity extends BaseActivity {
	public Button btnlogin;
	public EditText txtname, txtpwd;
	public TextView regist;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Sherlock_Light_NoActionBar);
		setContentView(R.layout.new_login_layout);
		// Kept so that toNextPage, when no target page is cached, can hand this same intent back
		// to the caller with RESULT_OK.
		lastIntent = getIntent();

		this.btnlogin = (Button) findViewById(R.id.btn_login);
		this.txtname = (EditText) findViewById(R.id.txtname);
		this.txtpwd = (EditText) findViewById(R.id.txtpwd);

		this.regist = (TextView) findViewById(R.id.text_regist);
		this.regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchActivity(HotelLoginActivity.this,HotelRegisterActivity.class );
			}
		});

		btnlogin.setOnClickListener(loginListener);

		ImageView sinaBtn = (ImageView) findViewById(R.id.btn_weibo);
		sinaBtn.setOnClickListener(sinaAuthorizeLinstener);

		ImageView qqBtn = (ImageView) findViewById(R.id.btn_qq);
		qqBtn.setOnClickListener(qqAuthorizeLinstener);

		StatefulImageButton backBtn = (StatefulImageButton) findViewById(R.id.btn_login_go_back);
		backBtn.setOnClickListener(backListener);

		// An already logged-in user gets the order list opened on top, but this activity is not
		// finished here, so going back returns to the login screen.
		if (DortezoApplication.isUserLogined()) {
			launchActivity(this, MyOrderListActivity.class);
		}
	}

	private View.OnClickListener sinaAuthorizeLinstener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A still-valid saved token skips re-authorization only when the cached uid, idstr and
			// screen_name are all non-empty. In that case the server login runs at once with
			// source type 1. Otherwise control falls through to the Weibo authorize flow below.
			Oauth2AccessToken accessToken = PreferencesKeeper
					.readAccessToken(HotelLoginActivity.this);
			if (accessToken.isSessionValid()) {
				Bundle bundle = PreferencesKeeper
						.readWeiboUserInfo(HotelLoginActivity.this);
				String uid = bundle.getString("uid");
				final String id = bundle.getString("idstr");
				final String name = bundle.getString("screen_name");
				LogUtil.i("----AccessTokenKeeper---", uid + "----" + id
						+ "----" + name);
				if (uid != null && !"".equals(uid) && id != null
						&& !"".equals(id) && name != null && !"".equals(name)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							doLogin(id, name, 1);
						}
					});
					// Returning here keeps the authorize flow from starting a second time when the
					// cached session is used.
					return;
				}
			}
			WeiboUtils.getInstance().authorize(HotelLoginActivity.this,
					new WeiboUtils.OnAuthorizeSucceedLinstener() {
						@Override
						public void onAuthorizeSucceed(Oauth2AccessToken token,
								Bundle values) {
							doWeiboLogin(token, values.getString("uid"));
						}
					});
		}
	};

	private View.OnClickListener qqAuthorizeLinstener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// auth only opens the TAuthView. The token arrives later as a broadcast, which the
			// receiver registered on the next line catches.
			auth();
			registerIntentReceivers();
		}
	};

	private View.OnClickListener loginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doLogin();
		}
	};

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private Intent lastIntent;

	/**
	 * Both fields are checked before any request; an empty one gets an inline error and nothing is
	 * sent.
	 */
	private void doLogin() {
		String userName = txtname.getText().toString();
		String paswd = txtpwd.getText().toString();

		if (TextUtils.isEmpty(userName)) {
			txtname.setError(getResources().getString(
					R.string.alert_no_user_name));
			return;
		}

		if (TextUtils.isEmpty(paswd)) {
			txtpwd.setError(getResources().getString(R.string.alert_no_paswd));
			return;
		}
		showProgressDialog(R.string.loading_login);
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setUid(userName);
		loginRequest.setPassword(paswd);

		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, loginRequest, new ResponseHandler() {

			@Override
			public void onSuccess() {
				LoginResponse response = (LoginResponse) BusinessFactory
						.getResponseBeanByName(LoginResponse.class.getName());
				String uid = response.getUid();
				// A uid of "-1" marks a rejected login: the server's notice text is shown and no
				// login state is stored.
				if ("-1".equalsIgnoreCase(uid)) {
					dismissProgressDialog();
					showErrorDialog(response.getNotice());
				} else {
					LoginUserModel userModel = new LoginUserModel();
					userModel.setUid(response.getUid());
					// The name and password are read from the fields again when the response
					// arrives, so the stored values are whatever the fields hold at that moment.
					userModel.setLoginName(txtname.getText().toString());
					userModel.setPwd(txtpwd.getText().toString());
					userModel.setLongstate(1);
					((DortezoApplication) getApplicationContext())
							.setLoginStatus(true, userModel);
					dismissProgressDialog();
					toNextPage();
				}
			}

			@Override
			public void onFailed(String msg) {
				dismissProgressDialog();
				showErrorDialog(R.string.alert_login_failed);
			}

			@Override
			public void onCanceled() {
				dismissProgressDialog();
			}
		});

	}

	/**
	 * uid must be numeric, since Long.parseLong throws NumberFormatException before any request is
	 * made. The profile callbacks post their UI work through runOnUiThread.
	 */
	private void doWeiboLogin(final Oauth2AccessToken accessToken, String uid) {
		UsersAPI userAPI = new UsersAPI(accessToken);
		long weiboUid = Long.parseLong(uid);
		userAPI.show(weiboUid, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(HotelLoginActivity.this,
								R.string.get_weibo_info_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onError(WeiboException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"error : " + e.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
				});
			}

			@Override
			public void onComplete(String resp) {
				JSONObject jso;
				try {
					jso = new JSONObject(resp);
					final String id = jso.getString("idstr");
					final String name = jso.getString("screen_name");
					// Replacing the saved Weibo user info lets the next Weibo click take the
					// cached path in sinaAuthorizeLinstener without authorizing again.
					PreferencesKeeper.clearWeiboUserInfo(HotelLoginActivity.this);
					PreferencesKeeper.saveWeiboUserInfo(HotelLoginActivity.this, uid,id,name);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							doLogin(id, name, 1);
						}
					});
				} catch (JSONException e) {
					Toast.makeText(HotelLoginActivity.this,
							R.string.get_weibo_info_failed, Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Third-party server login. name is the external id (Weibo idstr or QQ open ID), trueName is
	 * the display name, and type is the source sent as text: 1 for Weibo, 2 for QQ. The request
	 * bean comes from BusinessFactory by id 33 and is not constructed here.
	 */
	private void doLogin(String name, String trueName, int type) {
		showProgressDialog();
		OtherLoginRequest request = (OtherLoginRequest) BusinessFactory
				.getRequestBeanById(33);
		request.setLoginName(name);
		request.setTrueName(trueName);
		request.setSourceType(type + "");
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, request, new ResponseHandler() {
			@Override
			public void onSuccess() {
				// On success the server's reply is expected in the UserInfoResponse bean, which
				// loadingData reads.
				loadingData();
			}

			@Override
			public void onFailed(String msg) {
				dismissProgressDialog();
				showErrorDialog(msg);
			}

			@Override
			public void onCanceled() {

			}
		});
	}

	/**
	 * Builds the stored login model from UserInfoResponse. The password still comes from txtpwd,
	 * which for Weibo or QQ logins holds whatever was typed there, possibly nothing.
	 */
	private void loadingData() {
		UserInfoResponse response = (UserInfoResponse) BusinessFactory
				.getResponseBeanByName(UserInfoResponse.class.getName());
		dismissProgressDialog();
		LoginUserModel userModel = new LoginUserModel();
		userModel.setUid(response.getUserCode());
		userModel.setTrueName(response.getTrueName());
		userModel.setPwd(txtpwd.getText().toString());
		userModel.setLoginName(response.getLoginName());
		userModel.setLongstate(1);
		((DortezoApplication) getApplicationContext()).setLoginStatus(true,
				userModel);
		toNextPage();
	}

	/**
	 * Three outcomes. With no cached target, the caller gets RESULT_OK and this screen closes.
	 * With a target and the order-before-login flag set, the sgmoney request runs and opens the
	 * order page itself. Otherwise the target activity starts directly.
	 */
	private void toNextPage() {

		Log.i("pageCache.getEmunclass()", pageCache.getEmunclass() + "---");
		if (pageCache.getEmunclass() != null) {
			if (pageCache.getIsOrderBeforeLogin()) {// 登录之前来自订单
				getSgmoneyRequest();
			} else {
				Intent intent = new Intent(this, pageCache.getEmunclass());
				// NewIndexActivity opens on tab index 3. CLEAR_TOP removes activities above an
				// existing instance in the task instead of stacking a new one.
				if (pageCache.getEmunclass().equals(NewIndexActivity.class)) {
					intent.putExtra("START_TAB_INDEX", 3);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Log.e("TEST",
							"intent.putExtra(START_TAB_INDEX, 3)");
				}
				startActivity(intent);
				// The target and the UserInfoResponse bean are cleared so that a later navigation
				// does not reuse them.
				pageCache.setEmunclass(null);
				BusinessFactory
						.removeBeanByName("com.dortezo.hotel.business.UserInfoResponse");
				finish();
			}
		} else {
			setResult(RESULT_OK, lastIntent);
			finish();
		}

	}

	/**
	 * 获取sgmoney请求
	 */
	private void getSgmoneyRequest() {

		Log.e("---getSgmoneyRequest---", "--------");
		SgMoneyRequest request = (SgMoneyRequest) (BusinessFactory
				.getRequestBeanById(17));
		// The uid comes from the user info saved in preferences, not from the login response just
		// received.
		request.setUid(PreferencesKeeper.readUserInfo(HotelLoginActivity.this)
				.getUid());
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, request, new ResponseHandler() {

			@Override
			public void onSuccess() {
				// The red amount is set in pageCache before HotelOrderActivity launches, so the
				// order page can read it.
				LoadPayRedLayout();
				launchActivity(HotelLoginActivity.this, HotelOrderActivity.class);
				pageCache.setEmunclass(null);
				pageCache.setIsOrderBeforeLogin(false);
				BusinessFactory.removeBeanByName("com.dortezo.hotel.business.UserInfoResponse");
				finish();
			}

			// On failure or cancel, nothing navigates and this activity stays open.
			@Override
			public void onFailed(String msg) {
			}

			@Override
			public void onCanceled() {

			}
		});
	}

	/**
	 * 加载支付页面红色区域
	 */
	private void LoadPayRedLayout() {
		// Caps the order's red amount at pageCache.getPayRedMoney(), with zero for a missing bean
		// or a non-positive amount. For example, an amount of 30 against a pay red money of 20
		// gives 20, and an amount of -5 gives 0.
		SgMoneyResponse response = (SgMoneyResponse) BusinessFactory
				.getResponseBeanByName(SgMoneyResponse.class.getName());
		if (response != null) {
			double redAmount = StringUtil.parseStringToDouble(response
					.getAmount());
			if (redAmount <= 0) {
				pageCache.setOrderPayRedMoney(0);
			} else {
				double amount = redAmount > pageCache.getPayRedMoney() ? pageCache
						.getPayRedMoney() : redAmount;
				pageCache.setOrderPayRedMoney(amount);
			}

		} else {
			pageCache.setOrderPayRedMoney(0);
		}
	}

	/**
	 * Null until the first QQ click; it is registered and unregistered through the helpers at the
	 * end of the class.
	 */
	private AuthReceiver receiver;
	/** Appid */
	public static final String APPID = "YOUR_QQ_APP_ID";

	private static final String SCOPE = "all";

	private static final String CALLBACK = "auth://tauth.qq.com/";

	public String mAccessToken;
	public String mOpenId;

	private void auth() {

		// The extras client_id, scope, target and callback configure the Tencent authorization
		// view.
		Intent intent = new Intent(HotelLoginActivity.this, TAuthView.class);

		intent.putExtra("client_id", APPID);
		intent.putExtra("scope", SCOPE);
		intent.putExtra("target", "_self");
		intent.putExtra("callback", CALLBACK);

		startActivity(intent);
	}

	/**
	 * Unregistering only when a receiver was created avoids unregisterReceiver on one that was
	 * never registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterIntentReceivers();
		}
	}

	/**
	 * Handles the QQ authorization broadcast. The chain runs only when access_token is present:
	 * open ID lookup, then user info, then doLogin with source type 2. Without a token, the
	 * broadcast is only logged.
	 */
	public class AuthReceiver extends BroadcastReceiver {
		private static final String TAG = "AuthReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle exts = intent.getExtras();

			String access_token = exts.getString("access_token");
			String expires_in = exts.getString("expires_in");

			String error_ret = exts.getString("error");
			String error_des = exts.getString("error_description");

			LogUtil.i(
					TAG,
					String.format(
							"expires_in:%s", expires_in));

			if (access_token != null) {
				mAccessToken = access_token;

				isFinishing();

				TencentOpenAPI.openid(access_token, new com.tencent.tauth.http.Callback() {
					@Override
					public void onSuccess(Object object) {
						mOpenId = ((OpenId) object).getOpenId();
						TencentOpenAPI.userInfo(mAccessToken, APPID, mOpenId,
								new com.tencent.tauth.http.Callback() {
									@Override
									public void onSuccess(Object object) {
										String s = object.toString();
										// Takes the text after the 9-character "nickname:" label
										// up to the end and trims it. For example, "gender:x
										// nickname: Ann" gives "Ann".
										final String name = s.substring(s
												.indexOf("nickname:") + 9, s
												.length()).trim();
										LogUtil.i("-openid-", mOpenId
												+ "-----------" + name);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												doLogin(mOpenId,
														name, 2);
												// After the login request starts, both fields are
												// reloaded from preferences, defaulting to "" when
												// no value is saved.
												mAccessToken = PreferenceUtil.getInstance(HotelLoginActivity.this).getString(
														TeccentConstant.PREF_QQ_ACCESS_TOKEN, "");
												mOpenId = PreferenceUtil.getInstance(HotelLoginActivity.this).getString(TeccentConstant.PREF_QQ_OPEN_ID,"");
											}
										});

									}

									@Override
									public void onFail(int ret, String msg) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														HotelLoginActivity.this,
														R.string.verify_failed,
														Toast.LENGTH_LONG)
														.show();
											}
										});
									}
								});
					}

					@Override
					public void onFail(int ret, String msg) {
						// Shows the error and error_description extras from the broadcast that
						// triggered this lookup.
						dismissProgressDialog();
						showErrorDialog(getResources().getString(
								R.string.qq_verify_text1)
								+ "\n"
								+ getResources().getString(
										R.string.qq_verify_text2) + error_ret
								+ "\n"
								+ getResources().getString(
										R.string.qq_verify_text3) + error_des);
					}
				});
			}
		}
	}

	private void registerIntentReceivers() {
		// drop a receiver left over from an earlier QQ login attempt
		if (receiver != null) {
			unregisterIntentReceivers();
		}
		// A fresh receiver listens only for the "com.tencent.auth.BROWSER" action.
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		registerReceiver(receiver, filter);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
	 * which is why both callers check receiver for null first.
	 */
	private void unregisterIntentReceivers() {
		unregisterReceiver(receiver);
	}
}
