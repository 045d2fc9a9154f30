/*
 * Builds the "More" screen with account, service-phone, feedback, lucky-draw and login/logout
 * entries. onStart sets the account name and which of the login or logout buttons shows from
 * DortezoApplication's login state, so the screen is refreshed on return from login. Feedback and
 * the lucky draw open directly for logged-in users; otherwise the target class is stored with
 * pageCache.setEmunclass and HotelLoginActivity opens instead. Logout and the service call each go
 * through a confirmation dialog built by AlertDialogFragment from an id argument.
 */
package com.dortezo.hotel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.widget.StatefulButton;
import com.dortezo.hotel.widget.StatefulLinearLayout;

public class MoreActivity extends BaseActivity {
	private static final int DIALOG_LOGOUT = 0x6001;
	private static final int DIALOG_PHONE_CALL = 0x6002;
	
	private StatefulButton loginBtn; // 登录按钮
	private StatefulButton logoutBtn; // 注销按钮
	private StatefulLinearLayout serviceLayout; // 客服电话
	private StatefulLinearLayout suggestionLayout; // 问题反馈
	private TextView accountTxt;
	private TextView phoneNumberTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme is called before setContentView so the theme applies when the layout is
		// inflated.
		setTheme(R.style.Theme_Sherlock_Light_NoActionBar);
		setContentView(R.layout.new_more_layout);
		loginBtn = (StatefulButton) findViewById(R.id.btn_login);
		logoutBtn = (StatefulButton) findViewById(R.id.btn_logout);
		serviceLayout = (StatefulLinearLayout) findViewById(R.id.service_number_layout);
		suggestionLayout = (StatefulLinearLayout) findViewById(R.id.suggestion_layout);
		accountTxt = (TextView) findViewById(R.id.account_value);
		phoneNumberTxt = (TextView) findViewById(R.id.tv_service_phone_number);
		loginBtn.setOnClickListener(loginListener);
		logoutBtn.setOnClickListener(logoutListener);
		serviceLayout.setOnClickListener(serviceListener);
		suggestionLayout.setOnClickListener(suggestionListener);
		// The lucky-draw row only needs a click listener, so it is not kept in a field.
		findViewById(R.id.lucky_draw_layout).setOnClickListener(luckyDrawListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 检查用户是否已经登录
		if (DortezoApplication.isUserLogined()) {
			logoutBtn.setVisibility(View.VISIBLE);
			loginBtn.setVisibility(View.GONE);
			LoginUserModel userModel = DortezoApplication.getUserInfo();
			accountTxt.setText(userModel.getLoginName());
		} else {
			loginBtn.setVisibility(View.VISIBLE);
			logoutBtn.setVisibility(View.GONE);
			accountTxt.setText("");
		}
	}

	private View.OnClickListener suggestionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 检查用户是否已经登录
			if (!DortezoApplication.isUserLogined()) {
				// Records FeedBackActivity with setEmunclass, then opens the login screen in place
				// of feedback.
				pageCache
						.setEmunclass(FeedBackActivity.class);
				launchActivity(MoreActivity.this,
						HotelLoginActivity.class);
			}else{
				launchActivity(MoreActivity.this,
						FeedBackActivity.class);
			}
			
		}
	};

	// The draw and its prize pages read the logged-in user, so login comes first, as for feedback.
	private View.OnClickListener luckyDrawListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!DortezoApplication.isUserLogined()) {
				pageCache.setEmunclass(LuckyDrawActivity.class);
				launchActivity(MoreActivity.this, HotelLoginActivity.class);
			} else {
				launchActivity(MoreActivity.this, LuckyDrawActivity.class);
			}
		}
	};

	private View.OnClickListener serviceListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The int constructor puts DIALOG_PHONE_CALL into the arguments, which onCreateDialog
			// reads.
			AlertDialogFragment f=new AlertDialogFragment(DIALOG_PHONE_CALL);
			f.show(getSupportFragmentManager(), "phoneCallDialog");
		}
	};

	private View.OnClickListener loginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The login button records NewIndexActivity as the target before opening the login
			// screen.
			pageCache
			.setEmunclass(NewIndexActivity.class);
			launchActivity(MoreActivity.this, HotelLoginActivity.class);
		}
	};
	
	private View.OnClickListener logoutListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialogFragment f=new AlertDialogFragment(DIALOG_LOGOUT);
			f.show(getSupportFragmentManager(), "logoutDialog");
		}
	};
	
	public static class AlertDialogFragment extends DialogFragment{

		public AlertDialogFragment() {
		}

		/**
		 * Puts the id into the arguments bundle, which is what onCreateDialog reads whichever
		 * constructor built the fragment.
		 */
		public AlertDialogFragment(int id) {
			 Bundle args=new Bundle();
			 args.putInt("id", id);
			 setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog;
			int id=getArguments().getInt("id");
			switch(id){
			case DIALOG_LOGOUT:
				AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.logout_alert);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			    	
		           public void onClick(DialogInterface dialog, int id) {
		        	   // 清除用户信息
			            ((DortezoApplication) getActivity().getApplicationContext()).setLoginStatus(false, null);
			            ((MoreActivity) getActivity()).accountTxt.setText("");
			            // 控制显示状态
			            ((MoreActivity) getActivity()).loginBtn.setVisibility(View.VISIBLE);
			            ((MoreActivity) getActivity()).logoutBtn.setVisibility(View.GONE);
		           }
		       });
				builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();						
					}
				});
				dialog = builder.create();
				break;
			case DIALOG_PHONE_CALL:
				AlertDialog.Builder handPhoneBilder=new AlertDialog.Builder(getActivity());
				// The prompt and the tel: URI both use the number shown in phoneNumberTxt, so
				// changing that text changes what is dialled.
				handPhoneBilder.setMessage("拨打"+ ((MoreActivity) getActivity()).phoneNumberTxt.getText());
				handPhoneBilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// ACTION_CALL places the call straight away rather than opening the
						// dialer, which on Android requires the CALL_PHONE permission.
						Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+((MoreActivity) getActivity()).phoneNumberTxt.getText()));
						startActivity(intent);
					}
				});
				handPhoneBilder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						 dialog.cancel();
					}
				});
				dialog = handPhoneBilder.create();
				break;
			default:
				// Any other id falls back to the default DialogFragment dialog.
				dialog = super.onCreateDialog(savedInstanceState);
				break;
			}
			return dialog;
		}
		
	}
	
}
