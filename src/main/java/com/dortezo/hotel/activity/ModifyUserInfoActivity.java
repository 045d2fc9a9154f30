/*
 * Lets a logged-in user edit their real name, mobile and email. onCreate fills the form from a
 * UserInfoResponse already held by BusinessFactory; when none is held, it fetches one through
 * AsyncHttpClient and fills the form in the success callback. Submit runs checkValue, and only
 * when that passes does it send an UpdateUserRequest. A "T" result opens a success dialog whose OK
 * button drops the cached UserInfoResponse, puts the edited email into the launching intent,
 * returns that intent as RESULT_OK and finishes. Every callback of both requests dismisses the
 * progress dialog before doing anything else visible.
 */
package com.dortezo.hotel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.UpdateUserRequest;
import com.dortezo.hotel.business.UpdateUserResponse;
import com.dortezo.hotel.business.UserInfoRequest;
import com.dortezo.hotel.business.UserInfoResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.util.StringUtil;
import com.dortezo.hotel.widget.StatefulButton;

public class ModifyUserInfoActivity extends BaseActivity {
	/**
	 * Dialog kinds are stored in the fragment's argument bundle under "id" and picked by the
	 * switch in onCreateDialog.
	 */
	private static final int DIALOG_UPDATE_SUCESS = 0x9001;
	private static final int DIALOG_SELECT_PIC    = 0x9002;
	
	/**
	 * Package-private, like lastIntent, because the static AlertDialogFragment reads it through
	 * getActivity() after a cast.
	 */
	EditText editEmail;
	private EditText editPhone;
	private EditText editName;
	private TextView loginName;
	private StatefulButton submitBtn;
	/**
	 * The login name in this model keys the info request, and its uid is the fallback user code in
	 * updateUserInfo.
	 */
	private LoginUserModel userModel;
	/**
	 * Holds the bean found in onCreate and is used only for prefilling; the fetch callback writes
	 * to a local of the same name, so this field stays null after a fetch.
	 */
	private UserInfoResponse response;
	/**
	 * The intent that started this screen, reused as the result intent that carries the edited
	 * email under "user_email".
	 */
	Intent lastIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_user_info_layout);
		lastIntent=this.getIntent();
		editPhone=(EditText)findViewById(R.id.edit_phone);
		editName=(EditText)findViewById(R.id.edit_name);
		editEmail=(EditText)findViewById(R.id.edit_email);
		loginName=(TextView)findViewById(R.id.login_name_txt);
		submitBtn=(StatefulButton)findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(submitListener);
		userModel=DortezoApplication.getUserInfo();
		// A non-null bean here means an earlier fetch left it in BusinessFactory, so the form is
		// filled from it and no request is made.
		response=(UserInfoResponse)BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.UserInfoResponse");
		if(response==null){
			GetUserInfo();
		}else{
			loginName.setText(response.getLoginName());
			editPhone.setText(response.getMobile());
			editName.setText(response.getTrueName());
			editEmail.setText(response.getEmail());
		}
		
		// Swaps the default action bar for the inherited custom view, then hides the inherited
		// progress, consult, favourite and search areas and sets this screen's title.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(customView,actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);

		actionBarTitle.setText(R.string.new_basic_userinfo);
		
		searchTitleLayout.setVisibility(View.GONE);

	}

	/**
	 * 得到用户详细信息
	 */
	private void GetUserInfo() {
		// The dialog stays up until one of the three callbacks below dismisses it.
		showProgressDialog(R.string.updateing_user_info);
		UserInfoRequest userInfoRequest = new UserInfoRequest();
		userInfoRequest.setUserName(userModel.getLoginName());
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, userInfoRequest, new ResponseHandler() {

			@Override
			public void onSuccess() {
				// The handler receives no data, so the result is read back from BusinessFactory by
				// class name; if nothing is there, the fields keep their current text.
				UserInfoResponse response = (UserInfoResponse) BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.UserInfoResponse");
				if (response != null){
					loginName.setText(response.getLoginName());
					editPhone.setText(response.getMobile());
					editName.setText(response.getTrueName());
					editEmail.setText(response.getEmail());
				}
				dismissProgressDialog();
				
			}

			@Override
			public void onFailed(String error) {
				dismissProgressDialog();
				// Shows a fixed message; the error text passed in is not used.
				showErrorDialog(R.string.get_user_info_failed);
			}

			@Override
			public void onCanceled() {
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * 完整性校验
	 */
	private  boolean checkValue(){
		// Checks name, then mobile, then email, and stops at the first failure after setting an
		// error on that field. Name only has to be non-empty and is not trimmed, so " " passes.
		// Mobile must be non-empty and pass StringUtil.isPhone.
		boolean bcheck=false;
		Resources res=getResources();
		//真实姓名
		String name=editName.getText().toString();
		if("".equals(name)){
			editName.setError(res.getString(R.string.alert_no_true_name));
			return bcheck;
		}
		//手机号码
		String mobile=editPhone.getText().toString();
		if("".equals(mobile)){
			editPhone.setError(res.getString(R.string.alert_no_mobile));
			return bcheck;
		}
		if(!StringUtil.isPhone(mobile)){
			editPhone.setError(res.getString(R.string.alert_wrong_contact_mobile));
			return bcheck;
		}
		//Email
		String email=editEmail.getText().toString();
		// An empty email is allowed; only a non-empty one has to pass StringUtil.isEmail.
		if(!email.equals("")&&!StringUtil.isEmail(email))
		{
			editEmail.setError(res.getString(R.string.alert_wrong_email));
			return bcheck;
		}
		return true;
	}
	
	private View.OnClickListener submitListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
          // No request is sent while any field fails; the setError markers are all the user sees.
          if(checkValue()){
        	  updateUserInfo();
          }
 
			
		}
	};
	
	//更新用户信息
	private void updateUserInfo(){
		// The userCode comes from the cached UserInfoResponse; when the fetch brought none, the login
		// model's uid, the same code, is sent.
		showProgressDialog(R.string.updateing_user_info);
     	// The request bean comes from BusinessFactory by id and is cast to UpdateUserRequest
     	// before its fields are set from the form.
     	UpdateUserRequest requset=(UpdateUserRequest)BusinessFactory.getRequestBeanById(32);
     	requset.setEmail(editEmail.getText().toString());
     	requset.setMobile(editPhone.getText().toString());
     	requset.setName(editName.getText().toString());
     	UserInfoResponse response=(UserInfoResponse)BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.UserInfoResponse");
     	requset.setUserCode(response != null ? response.getUserCode() : userModel.getUid());
     	requset.setPic(null);
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, requset, new ResponseHandler() {
			
			@Override
			public void onSuccess() {
				UpdateUserResponse response=(UpdateUserResponse)BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.UpdateUserResponse");
				dismissProgressDialog();
				// Only "T", in either case, counts as success; any other result shows the notice
				// text from the response.
				if ("T".equalsIgnoreCase(response.getResult())) {
					// newInstance puts the id into the arguments, so the dialog can be rebuilt
					// when the fragment is recreated.
					AlertDialogFragment frag=AlertDialogFragment.newInstance(DIALOG_UPDATE_SUCESS);
					frag.show(getSupportFragmentManager(),"Dialog_update_sucess");
					
				}else {
					showErrorDialog(response.getNotice());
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
	}
	
	/**
	 * Static with a no-argument constructor so the fragment manager can recreate it; the dialog
	 * kind comes only from the "id" argument.
	 */
	public static class AlertDialogFragment extends DialogFragment{
		public AlertDialogFragment(){
		}

		public static AlertDialogFragment newInstance(int id){
			AlertDialogFragment frag=new AlertDialogFragment();
			Bundle args=new Bundle();
			args.putInt("id", id);
			frag.setArguments(args);	
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
		    int id=getArguments().getInt("id");
		    Dialog dialog;
		    switch(id){
		    case DIALOG_UPDATE_SUCESS:
		    	dialog=new AlertDialog.Builder(getActivity())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.alert)
				.setMessage(getResources().getString(R.string.update_info_success))
				.setPositiveButton(R.string.ok, new Dialog.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						// Removing the cached bean makes the next visit to this screen fetch fresh
						// data instead of prefilling with the values from before the update.
						BusinessFactory.removeBeanByName("com.dortezo.hotel.business.UserInfoResponse");
						((ModifyUserInfoActivity)getActivity()).lastIntent
						.putExtra("user_email", ((ModifyUserInfoActivity)getActivity()).editEmail.getText().toString());
						((ModifyUserInfoActivity)getActivity()).setResult(Activity.RESULT_OK, ((ModifyUserInfoActivity)getActivity()).lastIntent);
						// setResult is called before finish so the caller receives RESULT_OK with
						// the email extra.
						getActivity().finish();
					}
				})
				.create();
				break;
		    case DIALOG_SELECT_PIC:
		    	AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		    	builder.setTitle(R.string.title_update_user_pic);
		    	builder.setIcon(android.R.drawable.ic_dialog_info);
		    	builder.setItems(R.array.array_select_pic_type, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0:
							break;
						case 1:
							break;
						
						}
					}
				});
		    	dialog=builder.create();
		    	break;
		    default:
		    	// Any id other than the two constants falls back to the default DialogFragment
		    	// dialog.
		    	dialog=super.onCreateDialog(savedInstanceState);
		    }
			return dialog;
		}
		
	}
	

}
