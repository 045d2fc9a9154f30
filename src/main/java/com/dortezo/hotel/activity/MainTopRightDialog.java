/*
 * Shows a navigation pop-up whose four buttons each open NewIndexActivity on one tab, passing the
 * tab number 0 to 3 as the START_TAB_INDEX extra. Any touch that the buttons do not consume closes
 * the pop-up.
 */
package com.dortezo.hotel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dortezo.hotel.R;

/**
 *顶部右侧弹出的导航dialog类
 */
public class MainTopRightDialog extends Activity implements OnClickListener{

	private Button homeBtn,searchBtn,mysgBtn,moreBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_top_right_dialog);
		
		homeBtn = (Button) this.findViewById(R.id.top_btn_home);
		searchBtn = (Button) this.findViewById(R.id.top_btn_search);
		mysgBtn = (Button) this.findViewById(R.id.top_btn_mysg);
		moreBtn = (Button) this.findViewById(R.id.top_btn_more);
		
		homeBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		mysgBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
	}
	
	/**
	 * Touches outside the buttons reach this handler, so finish closes the pop-up; returning true
	 * consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		finish();
		
		return true;
	}

	public void launchHomeActivity(int index){
		Intent intent = new Intent();
		intent.setClass(this, NewIndexActivity.class);
		intent.putExtra("START_TAB_INDEX", index);
		// With FLAG_ACTIVITY_CLEAR_TOP, if NewIndexActivity is already in the task, the activities
		// above it are finished instead of a new copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.top_btn_home:
			launchHomeActivity(0);
			break;
		case R.id.top_btn_search:
			launchHomeActivity(1);
			break;
		case R.id.top_btn_mysg:
			launchHomeActivity(2);
			break;
		case R.id.top_btn_more:
			launchHomeActivity(3);
			break;
		}
	}	
}
