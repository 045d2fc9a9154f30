/*
 * Shows the room stored in pageCache as selected and, for stays longer than one night, a grid of
 * per-night prices three cells wide starting at the check-in date. onCreate fills the text fields
 * and computes the cell width before fillPricesLayout lays out the rows; addCellView inflates each
 * dated, priced cell at that width.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.business.RoomModel;
import com.dortezo.hotel.util.DateUtil;

import java.util.Calendar;

public class HotelRoomDetailActivity extends BaseActivity {
	
	private int cellWidth;
	private LinearLayout pricesLayaout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_detail_layout);
		TextView name = (TextView)findViewById(R.id.room_name);
		TextView desc = (TextView)findViewById(R.id.desc_value);
		TextView bedDesc = (TextView)findViewById(R.id.bed_value);
		TextView facility = (TextView)findViewById(R.id.facility_value);
		RoomModel model = pageCache.getSelectedRoom();
		name.setText(model.getName());
		desc.setText(model.getRoomDesc());
		facility.setText(model.getFacility());
		bedDesc.setText(model.getBedDesc());
		// 组装prices
		pricesLayaout = (LinearLayout)findViewById(R.id.prices);
		View priceLayout = findViewById(R.id.price_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int marginWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				20, dm);
		// Screen width less a 20 dip margin, split into three columns; e.g. 1080 px at density 3
		// gives (1080 − 60) / 3 = 340 px per cell.
		cellWidth = (width - marginWidth) / 3;
		// A one-night stay hides the price section; otherwise fillPricesLayout runs, after
		// cellWidth is already set.
		if(pageCache.getCheckDays()==1){
			priceLayout.setVisibility(View.GONE);
		}else{
			priceLayout.setVisibility(View.VISIBLE);
			fillPricesLayout();
		}
		
		getSupportActionBar().setBackgroundDrawable(
				getResources()
						.getDrawable(R.drawable.abs_ab_solid_green_holo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.room_detail);
		getSupportActionBar().setIcon(R.drawable.ic_bed);

	}

	private void fillPricesLayout(){
		// Cleared first so a refill never duplicates cells.
		pricesLayaout.removeAllViews();
		
		int[] prices = pageCache.getSelectedRoom().getPrices();
		Calendar checkIn = pageCache.getCheckInDate();
		// A fresh Calendar set to the check-in day is advanced instead of the check-in date
		// itself, so pageCache's date stays unchanged.
		Calendar cal = Calendar.getInstance();
		cal.set(checkIn.get(Calendar.YEAR), checkIn.get(Calendar.MONTH), checkIn.get(Calendar.DAY_OF_MONTH));
		// Up to three prices fit one horizontal row.
		if(prices.length<=3){
			pricesLayaout.setOrientation(LinearLayout.HORIZONTAL);
			for(int j=0;j<prices.length;j++){
				addCellView(pricesLayaout,j,prices[j],cal);
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}else{
			// Longer lists use two horizontal rows inside a vertical parent: indices 0 to 2 go to
			// the first, 3 to 5 and any past 6 to the second, and index 6 sits in the parent
			// itself below them without advancing the date. Five prices give rows of 3 and 2.
			pricesLayaout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout layout1 = new LinearLayout(this);
			layout1.setOrientation(LinearLayout.HORIZONTAL);
			pricesLayaout.addView(layout1, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout layout2 = new LinearLayout(this);
			layout2.setOrientation(LinearLayout.HORIZONTAL);
			pricesLayaout.addView(layout2, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			for(int j=0;j<prices.length;j++){
				if(j==6){
					addCellView(pricesLayaout,j,prices[j],cal);
				}else{
					if(j<3){
						addCellView(layout1, j, prices[j], cal);
					}else{
						addCellView(layout2, j, prices[j], cal);
					}
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
				
			}
		}
	}
	
	private void addCellView(LinearLayout parent,int index,int price,Calendar cal){
		View itemView = getLayoutInflater().inflate(R.layout.room_price_item, null);
		TextView date = (TextView) itemView.findViewById(R.id.date);
		TextView week_day = (TextView) itemView.findViewById(R.id.week_day);
		TextView dayPrice = (TextView) itemView.findViewById(R.id.price);
		View line = itemView.findViewById(R.id.line);
		// The divider is hidden on the first cell of each group of three.
		if(index%3==0){
			line.setVisibility(View.GONE);
		}else{
			line.setVisibility(View.VISIBLE);
		}
		// Calendar months are zero-based, so 1 is added; the numeric sum happens before string
		// concatenation, e.g. March 5 shows 3.5.
		date.setText(cal.get(Calendar.MONTH)+1+"."+cal.get(Calendar.DAY_OF_MONTH));
		week_day.setText(DateUtil.getWeekfromCalendar(cal));
		// The currency sign is shrunk to 9 dip ahead of the price.
		SpannableString ss = new SpannableString("￥" + price);
		ss.setSpan(new AbsoluteSizeSpan(9, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dayPrice.setText(ss);
		parent.addView(itemView, cellWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
	}
}
