/*
 * Runs the payment screen for a hotel order. It reads prices from pageCache, lets the user apply
 * red money (the dortezoMoney check box) and choose between the Alipay client and a web-pay page.
 * The pay button starts a chain of requests: sgMoneyRequest records the red-money use on the
 * server, then alipayRequest charges what is left, or sgAliPayRequest settles an order whose
 * balance is zero. Each response is read back from the BusinessFactory bean for its class.
 * Quick-pay results come back through ResultHandler, which opens OrderOkActivity when payment
 * succeeds. The three boolean fields carry the user's choices from one step to the next.
 */
package com.dortezo.hotel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.alipay.BaseHelper;
import com.dortezo.hotel.alipay.MobileSecurePayHelper;
import com.dortezo.hotel.alipay.MobileSecurePayer;
import com.dortezo.hotel.alipay.ResultChecker;
import com.dortezo.hotel.alipay.Rsa;
import com.dortezo.hotel.business.AliPayUrlRequest;
import com.dortezo.hotel.business.AliPayUrlResponse;
import com.dortezo.hotel.business.AliQuickPayRequest;
import com.dortezo.hotel.business.AliQuickPayResponse;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.ContinuePayRequest;
import com.dortezo.hotel.business.ContinuePayResponse;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.OrderHotelResponse;
import com.dortezo.hotel.business.SgAliPayRequest;
import com.dortezo.hotel.business.SgAliPayResponse;
import com.dortezo.hotel.business.SgMoneyResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.util.LogUtil;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class HotelPayActivity extends BaseActivity {
	private TextView alipay;
	private TextView webpay;
	private Drawable radio;
	private Drawable radioSelected;
	/**
	 * When true, alipayRequest uses the quick-pay client path; when false, it uses the web-pay URL
	 * path. Only the radio listener changes it.
	 */
	private boolean isAlipaySelected = true;
	/**
	 * Mirrors the check box state. Every amount calculation subtracts getOrderPayRedMoney only
	 * while this is true.
	 */
	private boolean isRedMoneySelected = false;

	/** 是否已扣钱红包了 */
	private boolean isRedMoneyDeducted = false;

	/**
	 * Taken from the "from_page" extra. When it is empty or absent, confirming the cancel dialog
	 * opens HotelInquireActivity before this screen finishes.
	 */
	private String fromPage;

	private TextView deductMoneyView;
	private TextView actualPrice;

	private LinearLayout oldPriceLayout;

	private LinearLayout priceLayout;

	private CheckBox dortezoMoney_check;
	private LinearLayout pay_dortezoMoney_layout;
	private TextView pay_dortezoMoney__number;
	private TextView text_songguomoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		fromPage = intent.getStringExtra("from_page");
		setContentView(R.layout.hotel_pay_layout);
		findView();
		final TextView orderPrice;

		// The layout has two sets of price views. The priceLayout set is used when an activity
		// deduction is positive, and the oldPriceLayout set otherwise. LoadPayLayout shows the
		// matching layout by the same test, so the two checks must stay in step.
		if (pageCache.getActivityDeductMoney() > 0.0) {
			orderPrice = (TextView) findViewById(R.id.order_price);
		} else {
			orderPrice = (TextView) findViewById(R.id.old_order_price);
		}

		final TextView prepayPrice = (TextView) findViewById(R.id.prepay_price);

		if (pageCache.getActivityDeductMoney() > 0.0) {
			actualPrice = (TextView) findViewById(R.id.actual_price);
		} else {
			actualPrice = (TextView) findViewById(R.id.old_prepay_price);
		}

		deductMoneyView = (TextView) findViewById(R.id.text_alert_info);
		// The alert text is shown only when the full-cut flag equals "1". It shows either the
		// rounded deduction amount or the not-joined message.
		if (pageCache.getFullCut().equals("1")) {
			deductMoneyView
					.setText(pageCache.getActivityDeductMoney() > 0.0 ? getString(R.string.activity_joined_info_title)
							+ keepTwoDecimal(pageCache.getActivityDeductMoney()) + "元。"
							: getString(R.string.activity_unjoined_info_title));
		} else {
			deductMoneyView.setVisibility(View.GONE);
		}

		SpannableString msp = new SpannableString("￥" + pageCache.getAmount());

		// The span covers index 0 to 1, so only the "￥" sign is drawn at 12dp and the digits keep
		// the view's own size.
		msp.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		orderPrice.setText(msp);

		SpannableString msp2 = new SpannableString("￥" + pageCache.getOrderAmount());
		msp2.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		prepayPrice.setText(msp2);

		// The displayed payable amount is the order amount minus the activity deduction, rounded.
		// For example, 300.0 - 50.0 gives "￥250.0".
		SpannableString msp3 = new SpannableString("￥" + keepTwoDecimal(pageCache.getOrderAmount() - pageCache.getActivityDeductMoney()));

		msp3.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		actualPrice.setText(msp3);

		radioSelected = getResources().getDrawable(R.drawable.radio_selected);
		// setCompoundDrawables draws a drawable at its current bounds, so the bounds are set once
		// here to the minimum size before the listener swaps icons.
		radioSelected.setBounds(0, 0, radioSelected.getMinimumWidth(), radioSelected.getMinimumHeight());

		radio = getResources().getDrawable(R.drawable.radio);
		radio.setBounds(0, 0, radio.getMinimumWidth(), radio.getMinimumHeight());

		alipay = (TextView) findViewById(R.id.alipay_text);
		webpay = (TextView) findViewById(R.id.web_pay_text);

		alipay.setOnClickListener(listener);
		webpay.setOnClickListener(listener);
		// Must run after findView, because it sets visibility on views that findView looks up.
		LoadPayLayout();

		findViewById(R.id.pay_btn).setOnClickListener(payListener);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		actionBarTitle.setText(R.string.hotel_pay_title);
		searchTitleLayout.setVisibility(View.GONE);
	}

	private void findView() {
		findViewById(R.id.title).setVisibility(View.GONE);
		pay_dortezoMoney_layout = (LinearLayout) findViewById(R.id.pay_dortezoMoney_layout);
		priceLayout = (LinearLayout) findViewById(R.id.price_layout);
		oldPriceLayout = (LinearLayout) findViewById(R.id.old_price_layout);
		dortezoMoney_check = (CheckBox) findViewById(R.id.dortezoMoney_check);
		dortezoMoney_check.setOnCheckedChangeListener(onCheckedListener);
		pay_dortezoMoney__number = (TextView) findViewById(R.id.pay_dortezoMoney__number);
		text_songguomoney = (TextView) findViewById(R.id.text_songguomoney);
		pay_dortezoMoney_layout.setOnClickListener(redMoneyLayoutListener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any view other than alipay_text is treated as the web-pay choice. The guards skip
			// redrawing when the choice has not changed.
			switch (v.getId()) {
			case R.id.alipay_text:
				if (!isAlipaySelected) {
					alipay.setCompoundDrawables(radioSelected, null, null, null);
					webpay.setCompoundDrawables(radio, null, null, null);
					isAlipaySelected = true;
				}
				break;
			default:
				if (isAlipaySelected) {
					alipay.setCompoundDrawables(radio, null, null, null);
					webpay.setCompoundDrawables(radioSelected, null, null, null);
					isAlipaySelected = false;
				}
				break;
			}
		}
	};

	/**
	 * Recomputes the displayed payable amount each time the box changes. For example, 300 - 50 -
	 * 20 shows "￥230.0" when checked, and 300 - 50 shows "￥250.0" when unchecked. The failure
	 * paths uncheck the box in code, which also fires this and restores the price.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				isRedMoneySelected = isChecked;
				SpannableString msp4 = new SpannableString("￥"
						+ keepTwoDecimal(pageCache.getOrderAmount() - pageCache.getActivityDeductMoney()
								- pageCache.getOrderPayRedMoney()));
				msp4.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				actualPrice.setText(msp4);

			} else {
				isRedMoneySelected = isChecked;
				SpannableString msp5 = new SpannableString("￥"
						+ keepTwoDecimal(pageCache.getOrderAmount() - pageCache.getActivityDeductMoney()));
				msp5.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				actualPrice.setText(msp5);
			}
			Log.e("PAY", "isREDMYSELECTED--->" + isRedMoneySelected);
		}
	};

	private View.OnClickListener payListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Decision tree: with red money selected but not yet deducted, it deducts first and
			// sgMoneyRequest continues the chain. Once deducted, a positive remainder goes to
			// Alipay and a zero or negative one settles through sgAliPayRequest. Without red
			// money, a positive activity deduction goes straight to Alipay. Otherwise
			// sgMoneyRequest runs with "0" as the red-money amount.
			if (isRedMoneySelected) {
				if (!isRedMoneyDeducted) {
					sgMoneyRequest();
				} else {

					if (keepTwoDecimal(pageCache.getOrderAmount() - pageCache.getActivityDeductMoney()
							- pageCache.getOrderPayRedMoney()) > 0.0) {
						alipayRequest();
					} else {
						sgAliPayRequest();
						// sgAliPayRequest is asynchronous, so the actual amount is recorded as
						// zero before its response arrives.
						pageCache.setActualOrderAmount(0.0);
					}
				}
			} else {
				if (pageCache.getActivityDeductMoney() > 0.0) {
					alipayRequest();
				} else {
					sgMoneyRequest();
				}
			}
		}
	};

	/**
	 * Lets a tap anywhere on the red-money row toggle the box. setChecked fires onCheckedListener,
	 * which updates the price.
	 */
	private View.OnClickListener redMoneyLayoutListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (dortezoMoney_check.isChecked()) {
				dortezoMoney_check.setChecked(false);
			} else {
				dortezoMoney_check.setChecked(true);
			}

		}
	};

	/**
	 * The order id comes from the cached OrderHotelResponse bean left by the earlier order step.
	 */
	private void sgMoneyRequest() {
		OrderHotelResponse response = (OrderHotelResponse) BusinessFactory
				.getResponseBeanByName(OrderHotelResponse.class.getName());
		ContinuePayRequest continueRequest = (ContinuePayRequest) BusinessFactory.getRequestBeanById(70);
		continueRequest.setOrderId(response.getOrderid());
		// The double is turned into a string by concatenation, so 20.0 is sent as "20.0". With no
		// red money selected, "0" is sent.
		continueRequest.setSgMoney(isRedMoneySelected ? pageCache.getOrderPayRedMoney() + "" : "0");
		showProgressDialog(R.string.submit_sgMoney);
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, continueRequest, new ResponseHandler() {
			@Override
			public void onSuccess() {
				dismissProgressDialog();
				ContinuePayResponse response = (ContinuePayResponse) BusinessFactory
						.getResponseBeanByName(ContinuePayResponse.class.getName());

				// The flag is compared after trim. Setting isRedMoneyDeducted stops a later tap on
				// pay from sending the deduction again. The remainder test matches the one in
				// payListener. For example, 250 - 0 - 250 = 0.0 takes the sgAliPayRequest branch.
				if (response.getIsSuccess().trim().equals("1")) {
					isRedMoneyDeducted = true;
					if (keepTwoDecimal(pageCache.getOrderAmount() - pageCache.getActivityDeductMoney() - (isRedMoneySelected ? pageCache.getOrderPayRedMoney() : 0.0)) > 0.0) {
						alipayRequest();
					} else {
						sgAliPayRequest();
						pageCache.setActualOrderAmount(0.0);
					}
				} else {

					// Reset after a failed deduction: unchecking the box restores the displayed
					// price through the listener. Zeroing the red money makes LoadPayLayout hide
					// the row.
					showErrorDialog(getResources().getString(R.string.sgMoney_failed));
					dortezoMoney_check.setChecked(false);
					pageCache.setOrderPayRedMoney(0.0);
					LoadPayLayout();

				}
			}

			@Override
			public void onFailed(String error) {
				dismissProgressDialog();
				showErrorDialog(getResources().getString(R.string.sgMoney_failed));
				dortezoMoney_check.setChecked(false);
				pageCache.setOrderPayRedMoney(0.0);
				LoadPayLayout();

			}

			@Override
			public void onCanceled() {
				// The same reset as the failure path, without an error dialog.
				pageCache.setOrderPayRedMoney(0.0);
				dortezoMoney_check.setChecked(false);
				pageCache.setOrderPayRedMoney(0.0);
				LoadPayLayout();
			}
		});
	}

	private void alipayRequest() {
		OrderHotelResponse response = (OrderHotelResponse) BusinessFactory
				.getResponseBeanByName(OrderHotelResponse.class.getName());
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		// Both branches need the order id from the cached OrderHotelResponse bean.
		if (isAlipaySelected) {
			showProgressDialog(R.string.pay_order);
			// generateRequest also stores the actual order amount in pageCache as a side effect.
			client.excuteRequest(this, generateRequest(response), new ResponseHandler() {
				@Override
				public void onSuccess() {
					dismissProgressDialog();
					AliQuickPayResponse response = (AliQuickPayResponse) BusinessFactory
							.getResponseBeanByName(AliQuickPayResponse.class.getName());
					// The server returns the order content together with its signature and sign
					// type. aliPay joins them into the string the client expects.
					aliPay(response.getContent(), response.getSign(), response.getSignType());
				}

				@Override
				public void onFailed(String error) {
					dismissProgressDialog();
					showErrorDialog(R.string.pay_failed);
				}

				@Override
				public void onCanceled() {
					dismissProgressDialog();
				}
			});
		} else {
			// A non-empty TranID is used directly as the web-pay URL. Only when it is empty does
			// the code ask the server for a URL, sending the same amount rules as generateRequest.
			if (TextUtils.isEmpty(response.getTranID())) {
				showProgressDialog(R.string.pay_order);
				AliPayUrlRequest request = (AliPayUrlRequest) BusinessFactory.getRequestBeanById(38);
				if (isRedMoneySelected) {
					request.setOrderAmount(keepTwoDecimal(pageCache.getOrderAmount() - pageCache.getActivityDeductMoney()
							- pageCache.getOrderPayRedMoney()) + "");
					pageCache.setActualOrderAmount(keepTwoDecimal(pageCache.getOrderAmount()
							- pageCache.getActivityDeductMoney() - pageCache.getOrderPayRedMoney()));
				} else {
					request.setOrderAmount(keepTwoDecimal(pageCache.getOrderAmount()
							- pageCache.getActivityDeductMoney()) + "");
					pageCache.setActualOrderAmount(keepTwoDecimal(pageCache.getOrderAmount()
							- pageCache.getActivityDeductMoney()));
				}
				request.setTradeNo(response.getOrderid());
				client.excuteRequest(this, request, new ResponseHandler() {
					@Override
					public void onSuccess() {
						dismissProgressDialog();
						AliPayUrlResponse response = (AliPayUrlResponse) BusinessFactory
								.getResponseBeanByName(AliPayUrlResponse.class.getName());
						// State 1 means the response carries a URL to open. Any other state shows
						// submit_failed.
						if (response.getState() == 1) {
							Intent intent = new Intent(HotelPayActivity.this, WebViewPay.class);
							intent.putExtra("strurl", response.getUrl());
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
							showErrorDialog(R.string.submit_failed);
						}
					}

					@Override
					public void onFailed(String error) {
						dismissProgressDialog();
						showErrorDialog(error);
					}

					@Override
					public void onCanceled() {
						dismissProgressDialog();
					}
				});
			} else {
				Intent intent = new Intent(HotelPayActivity.this, WebViewPay.class);
				intent.putExtra("strurl", response.getTranID());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	/**
	 * 支付过程中显示的进度框
	 */
	private static ProgressDialog mProgress = null;

	/**
	 * Holds the activity through a WeakReference. If the activity is gone, get() returns null and
	 * the resulting exception lands in the outer catch, so the message is dropped.
	 */
	private static class ResultHandler extends Handler {
		WeakReference<HotelPayActivity> mActivity;

		ResultHandler(HotelPayActivity activity) {
			mActivity = new WeakReference<HotelPayActivity>(activity);
		}

		public void handleMessage(Message msg) {
			try {
				Resources res = mActivity.get().getResources();
				String strRet = (String) msg.obj;
				switch (msg.what) {
				// Matches the value 1 that aliPay passes to msp.pay.
				case 1:
					HotelPayActivity.closeProgress();
					try {
						{
							// 获取交易状态码
							String tradeStatus = "resultStatus={";
							// Takes the text between "resultStatus={" and "};memo=". For example,
							// "resultStatus={X};memo={...}" yields "X". If either marker is
							// missing, substring throws, and the inner catch shows the raw result
							// string instead.
							int imemoStart = strRet.indexOf("resultStatus=");
							imemoStart += tradeStatus.length();
							int imemoEnd = strRet.indexOf("};memo=");
							tradeStatus = strRet.substring(imemoStart, imemoEnd);

							// 先验签通知
							ResultChecker resultChecker = new ResultChecker(strRet);
							int retVal = resultChecker.checkSign();
							// 验签失败
							if (retVal == 1) {
								BaseHelper.showDialog(mActivity.get(), res.getString(R.string.alert), res
										.getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
							} else {
								// Any other status leaves the screen as it is, with no message.
								if (tradeStatus.equals("9000")) {// 判断交易状态码，只有9000表示交易成功
									Intent intent = new Intent(mActivity.get(), OrderOkActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mActivity.get().startActivity(intent);
									mActivity.get().finish();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(mActivity.get(), res.getString(R.string.alert), strRet,
								android.R.drawable.ic_dialog_info);
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the quick-pay request: the order id, the rounded amount (same rule as the displayed
	 * price), the hotel name as subject and the room description as body.
	 */
	private AliQuickPayRequest generateRequest(OrderHotelResponse response) {

		AliQuickPayRequest request = (AliQuickPayRequest) BusinessFactory.getRequestBeanById(37);
		request.setOrderId(response.getOrderid());
		if (isRedMoneySelected) {
			request.setOrderAmount(keepTwoDecimal(pageCache.getOrderAmount() - pageCache.getActivityDeductMoney()
					- pageCache.getOrderPayRedMoney()) + "");
			pageCache.setActualOrderAmount(keepTwoDecimal(pageCache.getOrderAmount()
					- pageCache.getActivityDeductMoney() - pageCache.getOrderPayRedMoney()));
		} else {
			request.setOrderAmount(keepTwoDecimal(pageCache.getOrderAmount() - pageCache.getActivityDeductMoney()) + "");
			pageCache.setActualOrderAmount(keepTwoDecimal(pageCache.getOrderAmount()
					- pageCache.getActivityDeductMoney()));
		}
		request.setSubject(pageCache.getSelectedListModel().getName());
		final String unit = this.getResources().getString(R.string.room_unit);
		// When the room count is below 1, the body is just the room name. Otherwise the name, a
		// space, the count and the room_unit string follow, e.g. "Deluxe 2" plus the unit.
		final String types = (pageCache.getSelectedRoom().getCount() < 1) ? pageCache.getSelectedRoom().getName()
				: pageCache.getSelectedRoom().getName() + " " + pageCache.getSelectedRoom().getCount() + unit;
		request.setBody(types);
		return request;
	}

	/**
	 * 阿里支付接口
	 * */
	private void aliPay(String content, String sign, String signType) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// When detectMobile_sp returns false, nothing further happens here and no error is shown.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			try {
				String strsign = sign;
				LogUtil.i("sign:", strsign);
				// The signature is URL-encoded and quoted, giving content&sign="…"&sign_type="…".
				strsign = URLEncoder.encode(strsign);
				String info = content + "&sign=" + "\"" + strsign + "\"" + "&" + "sign_type=" + "\"" + signType + "\"";
				LogUtil.i("orderInfo:", info);
				MobileSecurePayer msp = new MobileSecurePayer();
				boolean bRet = msp.pay(info, new ResultHandler(this), 1, this);
				// The progress dialog appears only when pay returns true. closeProgress runs first
				// so a single static dialog is ever held, and ResultHandler closes it when the
				// result arrives.
				if (bRet) {
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, getResources().getString(R.string.pay_order),
							false, true);
				}
			} catch (Exception ex) {
				Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The signType argument is not used; only content goes to Rsa.sign.
	 */
	String sign(String signType, String content) {
		return Rsa.sign(
				content,
				"YOUR_RSA_PRIVATE_KEY");
	}

	/**
	 * Static so that ResultHandler can call it without an instance. The reference is cleared after
	 * dismiss, so a second call does nothing, and exceptions from dismiss are swallowed.
	 */
	public static void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here: the confirm dialog is shown instead of the screen closing
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialogFragment df = new AlertDialogFragment();
			df.show(getSupportFragmentManager(), "cancelPayDialog");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class AlertDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The cast means this fragment works only when attached to HotelPayActivity.
			final HotelPayActivity activity = (HotelPayActivity) getActivity();

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.alert_cancel_pay);
			builder.setCancelable(false);

			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// With no from_page extra there is no earlier screen to return to, so
					// HotelInquireActivity is opened before finishing.
					if (TextUtils.isEmpty(activity.fromPage)) {
						activity.launchActivity(activity, HotelInquireActivity.class);
					}
					activity.finish();
				}
			});

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			return builder.create();
		}
	}

	/**
	 * Sends a dialog cancel to the activity as a back key press, which on this screen opens the
	 * cancel-payment confirmation. The event is passed as null, and the back branch of onKeyDown
	 * here does not read it.
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {

		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/**
	 * Rounds half up to cents: 230.456 × 100 = 23045.6, which rounds to 23046 and returns 230.46.
	 * The callers compare this result with 0.0 to choose between Alipay and the zero-balance path.
	 */
	private double keepTwoDecimal(double money) {
		double value = 0;
		value = Math.round(money * 100) / 100.0;
		return value;
	}

	private void sgAliPayRequest() {

		OrderHotelResponse response = (OrderHotelResponse) BusinessFactory
				.getResponseBeanByName(OrderHotelResponse.class.getName());
		SgAliPayRequest sgAliPayRequest = (SgAliPayRequest) BusinessFactory.getRequestBeanById(65);
		// When no user is logged in, no request is sent and no message appears.
		if (DortezoApplication.isUserLogined()) {
			LoginUserModel userModel = DortezoApplication.getUserInfo();
			sgAliPayRequest.setUid(userModel.getUid());
			sgAliPayRequest.setOrderId(response.getOrderid());

			showProgressDialog(R.string.pay_order);

			AsyncHttpClient client = AsyncHttpClient.getInstance();

			client.excuteRequest(this, sgAliPayRequest, new ResponseHandler() {
				@Override
				public void onSuccess() {
					dismissProgressDialog();
					SgAliPayResponse response = (SgAliPayResponse) BusinessFactory
							.getResponseBeanByName(SgAliPayResponse.class.getName());

					// A state of "1" after trim means the order is settled, so the order-complete
					// screen opens and this one finishes.
					if (response.getState().trim().equals("1")) {
						Intent intent = new Intent(HotelPayActivity.this, OrderOkActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						showErrorDialog(getResources().getString(R.string.sg_pay_failed));
					}
				}

				@Override
				public void onFailed(String error) {
					dismissProgressDialog();
					showErrorDialog(getResources().getString(R.string.sg_pay_failed));

				}

				@Override
				public void onCanceled() {
					showErrorDialog(getResources().getString(R.string.sg_pay_failed));

				}
			});

		}
	}

	/**
	 * The red-money row is shown only when the SgMoneyResponse bean exists and the red money is
	 * above zero. The failure paths set the red money to 0, so calling this again hides the row.
	 */
	private void LoadPayLayout() {

		SgMoneyResponse response = (SgMoneyResponse) BusinessFactory
				.getResponseBeanByName(SgMoneyResponse.class.getName());
		if (response == null || pageCache.getOrderPayRedMoney() <= 0.0) {
			pay_dortezoMoney_layout.setVisibility(View.GONE);
		} else {
			pay_dortezoMoney_layout.setVisibility(View.VISIBLE);
			SpannableString msp4 = new SpannableString("￥" + pageCache.getOrderPayRedMoney());
			msp4.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			pay_dortezoMoney__number.setText(msp4);
		}
		// The same test as in onCreate, so the visible layout is the one whose views received the
		// prices.
		if (pageCache.getActivityDeductMoney() > 0.0) {
			priceLayout.setVisibility(View.VISIBLE);
			oldPriceLayout.setVisibility(View.GONE);
		} else {
			priceLayout.setVisibility(View.GONE);
			oldPriceLayout.setVisibility(View.VISIBLE);
		}
	}
}
