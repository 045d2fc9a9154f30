/*
 * Shows the signed-in user's prize draw records, fetched once when the screen is created.
 * getMyPirzes sends the request, and on success loadingData reads the reply from BusinessFactory.
 * It then either fills the adapter and attaches the list view to the layout, or adds a gray
 * message saying there are no records. On failure only a toast appears and the layout stays empty.
 * Pressing back cancels the pending request.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.MyOneYuanListResponse;
import com.dortezo.hotel.business.MyPirzeMode;
import com.dortezo.hotel.business.OneYuanRequest;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;

import java.util.ArrayList;

public class MyPrizeActivity extends BaseActivity {
	private ListView listView;
	private prizeListAdapter adapter;
	private TextView noPrizeView;
	private LinearLayout layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_prize_layout);
		layout = (LinearLayout) findViewById(R.id.layout);
		// The list view is built in code and only added to the layout once data arrives, so
		// nothing shows during loading or after a failure.
		listView = new ListView(this);
		listView.setDivider(new ColorDrawable(0xffafafaf)); 
		adapter = new prizeListAdapter(this,0);
		listView.setAdapter(adapter);
		getMyPirzes();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	} 
	
	private void getMyPirzes() {
		OneYuanRequest request = new OneYuanRequest();
		LoginUserModel userModel = DortezoApplication.getUserInfo();
		// The code "4003" and the uid are the only fields set on the request.
		request.setCode("4003");
		request.setUid(userModel.getUid());
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, request, new ResponseHandler() {
			@Override
			public void onSuccess() {
				loadingData();
			}
			@Override
			public void onFailed(String error) {
				Toast.makeText(MyPrizeActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCanceled() {
				
			}
		});
	}
	
	private void loadingData() {
		MyOneYuanListResponse reponse = (MyOneYuanListResponse) BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.MyOneYuanListResponse");
		ArrayList<MyPirzeMode> list = reponse.getMyPrizeList();
		// Chooses by the reply's count rather than by the list's size. A nonzero count adds every
		// record to the adapter and then the list view, which fills the layout.
		if (reponse.getCount() != 0) {
			for (MyPirzeMode model : list) {
				adapter.add(model);
			}
			layout.addView(listView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		} else {
			// With a count of 0, a centered gray text pushed 200 px down is added instead of the
			// list.
			noPrizeView = new TextView(this);
			noPrizeView.setPadding(0, 200, 0, 0);
			noPrizeView.setTextColor(Color.GRAY);
			noPrizeView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			noPrizeView.setTextSize(24f);
			noPrizeView.setText("暂时没有抽奖记录");
			layout.addView(noPrizeView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
	

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back cancels the pending request, so its handler doesn't run after the user leaves.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            AsyncHttpClient.getInstance().cancelRequestTask(MyPrizeActivity.this);
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	
	 /**
	  * The textViewResourceId of 0 is never used, because getView inflates its own row layout;
	  * recycled rows keep their ViewHolder as the tag.
	  */
	 class prizeListAdapter extends ArrayAdapter<MyPirzeMode> {

		public prizeListAdapter(Context context, int textViewResourceId) {

			super(context, textViewResourceId);
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.my_prize_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.ldTime = (TextView)convertView.findViewById(R.id.ld_time);
				viewHolder.name = (TextView)convertView.findViewById(R.id.prize_name);
				viewHolder.time = (TextView)convertView.findViewById(R.id.time);
				viewHolder.state = (TextView)convertView.findViewById(R.id.state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			if (getCount() > 0) {
				MyPirzeMode model = getItem(position);
				viewHolder.ldTime.setText(model.getCreateTime());
				viewHolder.name.setText(model.getPrizeType());
				// The period shows the begin and end dates joined by "至".
				viewHolder.time.setText(model.getBeginDate() + "至" + model.getEndDate());
				viewHolder.state.setText(model.getState());
			}
			return convertView;
		}
		public class ViewHolder {
			public TextView ldTime;
			public TextView name;
			public TextView time;
			public TextView state;
		}
}
}
