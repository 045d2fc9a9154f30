/*
 * Lets a logged-in user write a comment on the hotel whose id is held in pageCache, with a live
 * count of characters left. The bottom button and the action-bar item run the same path: reject
 * empty text, otherwise show a progress dialog and call addPinlun. On success, loadingData reads
 * the reply from BusinessFactory and opens the hotel info screen when the return code is "1", or
 * shows an error. If the request itself fails, the dialog is closed and the user is sent to
 * IndexActivity.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.FindHotelPostCommentRequest;
import com.dortezo.hotel.business.FindHotelPostCommentResponse;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;

/**
 * @Description: 客栈探索--添加评论页
 * 
 */
public class HotelExploreCommentActivity extends BaseActivity {
	private EditText editcontent; //点评内容编辑框
	private TextView viewmsg; //字数
	private Button addpinlun_btn; //添加评论按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_comment_layout);
		findViewById(R.id.Relattitle).setVisibility(View.GONE);
		editcontent = (EditText) this.findViewById(R.id.editcontent); //点评内容编辑框
		viewmsg = (TextView) this.findViewById(R.id.viewmsg); //字数
		editcontent.addTextChangedListener(mTextWatcher); //点评内容编辑框加监听
		// Clears focus from the comment box once the screen is built.
		editcontent.clearFocus();
		addpinlun_btn =  (Button) this.findViewById(R.id.addpinlun_btn); //添加评论按钮
		//添加评论点击事件
		addpinlun_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Empty text shows an error dialog instead of sending a request.
					if (!editcontent.getText().toString().equalsIgnoreCase("")) {
						showSmallProgressDialog(); //初始短小进度条
						addPinlun();
					} else {
						showErrorDialog(R.string.alert_no_comment); //无评论时初始化错误信息
					}

				}
			});

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.abs_ab_solid_green_holo));
		getSupportActionBar().setTitle(R.string.title_findaddpinlun);
		getSupportActionBar().setIcon(R.drawable.icon_kzts);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	/**
	 * 创建选项菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		final int android_menu = 0;
        menu.add(Menu.NONE, android_menu, 1, "发布评论").setIcon(R.drawable.fabu)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	/**
	 * 点击菜单选项执行事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled = false;
		// Must equal the id given to the item in onCreateOptionsMenu.
		final int android_menu = 0;
		switch (menuItem.getItemId()) {
		case android_menu:
			if (!editcontent.getText().toString().equalsIgnoreCase("")) {
				showSmallProgressDialog();
				addPinlun();
			} else {
				showErrorDialog(R.string.alert_no_comment);
			}
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(menuItem);
		}
		return handled;
	}
	
	public void addPinlun() {
		// The login name and uid of the current user are sent with the comment.
		LoginUserModel user = DortezoApplication.getUserInfo(); //从用户信息获取当前登录用户信息
		FindHotelPostCommentRequest hotelAddPinlunRequest = new FindHotelPostCommentRequest();
		hotelAddPinlunRequest.setHotelId(pageCache.getHotelid()); //酒店id
		hotelAddPinlunRequest.setUser(user.getLoginName()); //当前登录用户名
		hotelAddPinlunRequest.setUid(user.getUid()); //用户ID
		hotelAddPinlunRequest.setComment(editcontent.getText().toString()); //添加评论内容
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, hotelAddPinlunRequest,
				new ResponseHandler() {

					@Override
					public void onSuccess() {
						// The progress dialog is closed inside loadingData, and only when a
						// response bean is found.
						loadingData();

					}

					@Override
					public void onFailed(String failedMsg) {
						// The dialog is closed before leaving, so it does not stay up over the
						// next screen.
						dismissSmallProgressDialog();
						launchActivity(HotelExploreCommentActivity.this,
								IndexActivity.class);
					}

					@Override
					public void onCanceled() {
					}
				});

	}

	private void loadingData() {
		FindHotelPostCommentResponse response = (FindHotelPostCommentResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.FindHotelPostCommentResponse");
		if (response != null) {
			dismissSmallProgressDialog();
			// Only a return code of "1" counts as success; any other value shows the submit-failed
			// dialog.
			if (response.getRetCode().equalsIgnoreCase("1")) {
				launchActivity(HotelExploreCommentActivity.this,
						HotelExploreInfoActivity.class);
			} else {
				showErrorDialog(R.string.submit_comment_failed);
			}
		}

	}
	//剩余字数提示
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, 
				int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Shows 140 minus the length between two string resources, for example 30 characters
			// shows 110. Nothing clamps it, so 150 characters shows -10.
			int length = s.toString().length();
			viewmsg.setText(  getResources().getString(R.string.comment_count_text1)
					+ (140 - length)   + getResources().getString(R.string.comment_count_text2)); 
		}
	};

}
