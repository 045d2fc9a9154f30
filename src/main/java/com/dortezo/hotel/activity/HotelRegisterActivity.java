/*
 * Drives the user registration screen. When the register button is tapped, it checks the name,
 * phone, password, confirmation and service-agreement checkbox in turn. If all pass, it sends a
 * RegisterRequest through the shared AsyncHttpClient with a progress dialog showing. On success,
 * loadingData reads the stored RegisterResponse and marks the user as logged in via
 * DortezoApplication. After the user confirms the success dialog, ChkFrom returns to the page
 * cached in pageCache, if one is set, and finishes this screen.
 */
package com.dortezo.hotel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.RegisterRequest;
import com.dortezo.hotel.business.RegisterResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.util.StringUtil;
import com.dortezo.hotel.widget.StatefulButton;

/**
 * 名称： 注册页面
 */
public class HotelRegisterActivity extends BaseActivity
{
	public StatefulButton btnRegister;
	
	public EditText txtname;
	
	public EditText txtpwd;
	
	public EditText txtagainpwd;
	
	public EditText txtphone;
	
	private TextView articleBtn;
	
	/**
	 * The service-agreement checkbox must be ticked, or the request is never sent and an error
	 * dialog appears instead.
	 */
	private CheckBox sgServiceCheck;

	/**
	 * Redirects after a successful registration. If pageCache holds a target activity class, it
	 * starts that activity; NewIndexActivity is additionally opened on tab index 3 with CLEAR_TOP.
	 */
	private void ChkFrom()
	{
		if (pageCache.getEmunclass() != null)
		{
			Intent intent = new Intent(this, pageCache.getEmunclass());
			if(pageCache.getEmunclass().equals(NewIndexActivity.class)){
				intent.putExtra("START_TAB_INDEX", 3);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Log.e("TEST","intent.putExtra(START_TAB_INDEX, 3)");
			}
			
			startActivity(intent);
			// Clearing the cached class stops a later ChkFrom from redirecting to the same page
			// again.
			pageCache.setEmunclass(null);
		}
		// Runs whether or not a redirect happened, so this screen always closes here.
		finish();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_layout);

		// These lookups depend on setContentView having already inflated register_layout.
		btnRegister = (StatefulButton) findViewById(R.id.regist_btn);
		txtname = (EditText) findViewById(R.id.edit_name);
		txtpwd = (EditText) findViewById(R.id.edit_passwd);
		txtagainpwd = (EditText)findViewById(R.id.editagain_passwd);
		txtphone = (EditText) findViewById(R.id.edit_phone);
		articleBtn = (TextView) findViewById(R.id.service_article_btn);
		sgServiceCheck = (CheckBox) findViewById(R.id.dortezo_service_check);
		articleBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(HotelRegisterActivity.this,ServiceArticleActivity.class);
				HotelRegisterActivity.this.startActivity(intent);
				
			}

		});
		btnRegister.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The checks below form one else-if chain: only the first failing field gets an
				// error message and focus, and nothing is sent until every check passes.
				String uname = txtname.getText().toString();
				String upwd = txtpwd.getText().toString();
				String phone = txtphone.getText().toString();
				String againpwd = txtagainpwd.getText().toString();
				// check user name length
				if (uname.equalsIgnoreCase("") || uname.length() <= 5 || uname.length() >= 21)
				{
					if (uname.length() >= 21)
					{
						txtname.setError(getResources().getString(R.string.error_user_name_length_upper_limit));
						txtname.requestFocus();
					}
					else
					{
						txtname.setError(getResources().getString(R.string.error_user_name_length));
						txtname.requestFocus();
					}
				}
				else if (phone.equalsIgnoreCase(""))
				{
					txtphone.setError(getResources().getString(R.string.alert_empty_contact_mobile));
					txtphone.requestFocus();
				}
				else if (!StringUtil.isPhone(phone))
				{
					txtphone.setError(getResources().getString(R.string.alert_wrong_contact_mobile));
					txtphone.requestFocus();
				}
				
				else if (upwd.equalsIgnoreCase("") || upwd.length() <= 5 || upwd.length() >= 21)
				{
					if (upwd.length() >= 21)
					{
						txtpwd.setError(getResources().getString(R.string.error_paswd_length_upper_limit));
						txtpwd.requestFocus();
					}
					else
					{
						txtpwd.setError(getResources().getString(R.string.error_paswd_length));
						txtpwd.requestFocus();
					}

				}
				else if (!StringUtil.checkPwd(upwd))
				{
					txtpwd.setError(getResources().getString(R.string.alert_wrong_password));
					txtpwd.requestFocus();
				}
				else if(!upwd.equalsIgnoreCase(againpwd))
				{
					txtagainpwd.setError(getResources().getString(R.string.error_unmatch_paswd));
					txtagainpwd.requestFocus();
				}
				else if(!sgServiceCheck.isChecked())
				{
					showErrorDialog(R.string.alert_agree_dortezo_service);
				}
				else
				{
					// The dialog opened here is dismissed by every handler path: onFailed,
					// onCanceled, and onSuccess through loadingData.
					showRegisterProgressDialog();
					RegisterRequest registerRequest = new RegisterRequest();
					registerRequest.setUid(uname);
					registerRequest.setPassword(upwd);
					registerRequest.setMobile(phone);
					// The mail field is always sent as an empty string, since this form has no
					// email input.
					registerRequest.setMail("");

					AsyncHttpClient client = AsyncHttpClient.getInstance();
					// This activity is passed with the request so that onStop can cancel it by the
					// same key.
					client.excuteRequest(HotelRegisterActivity.this, registerRequest, new ResponseHandler()
					{

						@Override
						public void onSuccess()
						{
							HotelRegisterActivity.this.loadingData();

						}

						@Override
						public void onFailed(String summary)
						{
							dismissProgressDialog();
							showErrorDialog(summary);
						}

						@Override
						public void onCanceled()
						{
							dismissProgressDialog();
						}

					});
				}

			}
		});

		// Configures the action bar with the custom title view and hides unneeded header sections,
		// leaving only the registration title.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		actionBarTitle.setText(R.string.register_userregister);
		searchTitleLayout.setVisibility(View.GONE);
		homeLayout.setVisibility(View.GONE);

	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Cancels requests tied to this activity whenever it stops, so leaving the screen abandons
		// any pending registration.
		AsyncHttpClient.getInstance().cancelRequestTask(this);
	}

	/**
	 * 会員登録時の処理
	 */
	private void loadingData()
	{
		dismissProgressDialog();
		// The parsed result is read from BusinessFactory by class name rather than passed into
		// onSuccess. A uid of "0" means the server refused, and its notice is shown instead.
		RegisterResponse response = (RegisterResponse) BusinessFactory.getResponseBeanByName(RegisterResponse.class.getName());
		if (!response.getUid().equalsIgnoreCase("0"))
		{
			// The login model takes the uid from the response but the name and password from the
			// form fields, and it uses the name as both the true name and the login name.
			LoginUserModel userModel = new LoginUserModel();
			userModel.setUid(response.getUid());
			userModel.setTrueName(txtname.getText().toString());
			userModel.setPwd(txtpwd.getText().toString());
			userModel.setLoginName(txtname.getText().toString());
			userModel.setLongstate(1);
			((DortezoApplication) getApplicationContext()).setLoginStatus(true, userModel);

			new AlertDialog.Builder(this).setMessage(R.string.alert_bonus_register_success).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// Navigation happens only after the user presses OK on the success message.
					ChkFrom();
					dialog.dismiss();
				}
			}).create().show();

		}
		else
		{
			showErrorDialog(response.getNotice());
		}

	}

}
