/*
 * Changes the logged-in user's password. The submit click checks the old, new and confirmation
 * fields in that order, marks the first failing field with an error and focuses it. Only when all
 * checks pass does it send a UserPwdRequest with the login name and both passwords. The result is
 * read back from BusinessFactory: "t" shows a toast, and any other result, a failure or a cancel
 * shows the same failure dialog.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.UserPwdRequest;
import com.dortezo.hotel.business.UserPwdResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.util.StringUtil;

public class ModifyUserPwdActivity extends BaseActivity {
	
	private EditText oldPwdTxt ;
	private EditText newPwdTxt ;
	private EditText confirmPwdTxt ;
	private View confirmBtn ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_user_pwd_layout);
		
		oldPwdTxt = (EditText)findViewById(R.id.edit_old_pwd);
		newPwdTxt = (EditText)findViewById(R.id.edit_newpwd);
		confirmPwdTxt = (EditText)findViewById(R.id.edit_confirmpwd);
		confirmBtn = findViewById(R.id.submit_btn);
		confirmBtn.setOnClickListener(changePwdListener);

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(customView,actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);

		actionBarTitle.setText(R.string.new_change_pwd_txt);
		
		searchTitleLayout.setVisibility(View.GONE);
		
		
	}
	
	private View.OnClickListener changePwdListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String oldPwd = oldPwdTxt.getText().toString();
			String newPwd = newPwdTxt.getText().toString();
			String againPwd = confirmPwdTxt.getText().toString();
			// The old password only has to be non-empty; the server decides whether it is correct.
			if(oldPwd.equalsIgnoreCase("")){
				oldPwdTxt.setError(getResources().getString(R.string.error_paswd_empty));
				oldPwdTxt.requestFocus();
				return ;
			} else if(newPwd.equalsIgnoreCase("")||(newPwd.length()<=5||newPwd.length()>=21)){
				if(newPwd.equalsIgnoreCase("")){
					newPwdTxt.setError(getResources().getString(R.string.error_paswd_empty));
					newPwdTxt.requestFocus();
					return ;
				}else{
					if(newPwd.length()>=21){
						newPwdTxt.setError(getResources().getString(R.string.error_paswd_length_upper_limit));
						newPwdTxt.requestFocus();
						return ;
					}else{
						newPwdTxt.setError(getResources().getString(R.string.error_paswd_length));
						newPwdTxt.requestFocus();
						return ;
					}
				}
					
			} else if (!StringUtil.checkPwd(newPwd)) {
				newPwdTxt.setError(getResources().getString(
						R.string.alert_wrong_password));
				newPwdTxt.requestFocus();
				return;
			} else if (!newPwd.equals(againPwd)) {
				confirmPwdTxt.setError(getResources().getString(R.string.error_unmatch_paswd));
				confirmPwdTxt.requestFocus();
				return ;
			} 
			showProgressDialog(R.string.new_changing_pwd_now_txt);
			// The request bean comes from BusinessFactory by id and is cast to UserPwdRequest.
			UserPwdRequest request = (UserPwdRequest) BusinessFactory.getRequestBeanById(67);
			request.setUserName(DortezoApplication.getUserInfo().getLoginName());
			request.setUserOldPwd(oldPwd);
			request.setUserNewPwd(newPwd);
			AsyncHttpClient client = AsyncHttpClient.getInstance();
			client.excuteRequest(ModifyUserPwdActivity.this, request, new ResponseHandler() {
				
				@Override
				public void onSuccess() {
					dismissProgressDialog();
					UserPwdResponse response = (UserPwdResponse) BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.UserPwdResponse");
					// The result is trimmed and compared ignoring case, so " T " counts as
					// success.
					if(response.getResult().trim().equalsIgnoreCase("t")){
						// The screen stays open after a successful change.
						Toast.makeText(ModifyUserPwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
					}else{
						showErrorDialog("修改密码失败");
					}
				}
				
				@Override
				public void onFailed(String error) {
					dismissProgressDialog();
					showErrorDialog("修改密码失败");
				}
				
				@Override
				public void onCanceled() {
					dismissProgressDialog();
					// A cancelled request is reported as a failed change, the same as onFailed.
					showErrorDialog("修改密码失败");
				}
			});
		}
	};
	
}
