/*
 * Shows one hotel's details, its picture gallery and its comments, and sends the user on to write
 * a comment or to log in. onCreate shows a progress dialog and requests the detail for the hotel
 * id held in pageCache. When that succeeds, the text fields and gallery are filled and a second
 * request asks only for the comment count ("T"). Tapping the count button, once that count is
 * above zero, repeats the request with "F" to load and show the full list. Each loader reads the
 * latest parsed response from BusinessFactory by class name, and any failed request dismisses the
 * dialog and opens IndexActivity.
 */
package com.dortezo.hotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.FindHotelCommentRequest;
import com.dortezo.hotel.business.FindHotelCommentResponse;
import com.dortezo.hotel.business.FindHotelDetailRequest;
import com.dortezo.hotel.business.FindHotelDetailResponse;
import com.dortezo.hotel.business.FindImgModel;
import com.dortezo.hotel.business.PinLunModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.util.StringUtil;

import java.util.List;

/**
 * Uses pageCache, launchActivity and the small progress dialog from BaseActivity.
 */
public class HotelExploreInfoActivity extends BaseActivity {
	private TextView inninfoname;
	private TextView inninfousers;
	private TextView innintime;

	private TextView inninfoaddress;
	private TextView inninfotel;
	private TextView inninfodesc;

	private Button imglist_btn;
	private Button imginfobtn;
	/**
	 * Screen width in pixels, set in onCreate; ImageAdapter reads it when it is constructed, so
	 * adapters must be built after onCreate has measured it.
	 */
	private int width;
	private ScrollView scroll;
	private LinearLayout listView;

	private ImageManager imageManager;
	private ImageTagFactory imageTagFactory;
	private Gallery galleryimgs;

	private List<FindImgModel> imgModels;
	private ImageAdapter adapter;

	/**
	 * Comment total from the last comment response; it stays 0 until the count request succeeds,
	 * which keeps the count button inert.
	 */
	private int pcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_hotel_detail_layout);
		findViewById(R.id.innimgstitle).setVisibility(View.GONE);

		inninfoname = (TextView) findViewById(R.id.inninfoname);
		inninfousers = (TextView) findViewById(R.id.inninfousers);
		innintime = (TextView) findViewById(R.id.innintime);

		inninfoaddress = (TextView) findViewById(R.id.inninfoaddress);
		inninfotel = (TextView) findViewById(R.id.inninfotel);
		inninfodesc = (TextView) findViewById(R.id.inninfodesc);

		imglist_btn = (Button) findViewById(R.id.imglist_btn);
		imginfobtn = (Button) findViewById(R.id.imginfobtn);
		imginfobtn.setOnClickListener(listener);
		imglist_btn.setOnClickListener(listener);

		scroll = (ScrollView) findViewById(R.id.scroll);
		listView = (LinearLayout) findViewById(R.id.list);
		galleryimgs = (Gallery) findViewById(R.id.galleryimgs);
		galleryimgs.setSpacing(2);
		
		// Dismissed by whichever detail callback runs, success or failure.
		this.showSmallProgressDialog();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// Images are 60% as tall as the screen is wide, e.g. a 1080 px screen gives 648 px, and
		// the tag factory gets 1060 by 648.
		final int height = (int) (width * 0.6);
		imageManager = DortezoApplication.getImageLoader();
		imageTagFactory = DortezoApplication.getImageTagFactory(width - 20, height);
		this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
		this.getSupportActionBar().setTitle(R.string.title_imgsinfo);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setIcon(R.drawable.icon_kzts);
		getHotelInfo(pageCache.getHotelid());
	}

	/**
	 * Shared by both buttons and told apart by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imglist_btn:
				// Without a login, the comment screen class is stored in pageCache before the
				// login screen opens, the same as the menu item below.
				if (DortezoApplication.isUserLogined()) {
					launchActivity(HotelExploreInfoActivity.this, HotelExploreCommentActivity.class);
				} else {
					pageCache.setEmunclass(HotelExploreCommentActivity.class);
					Intent i = new Intent(HotelExploreInfoActivity.this, HotelLoginActivity.class);
					startActivity(i);
				}
				break;
			case R.id.imginfobtn:
				// The full list is requested only once the count request has reported at least one
				// comment.
				if (pcount > 0) {
					showSmallProgressDialog();
					getPinlunList(pageCache.getHotelid(), "F");
				}
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the one matched in onOptionsItemSelected.
		MenuItem commentItem = menu.add(0, 0, 1, "评论").setIcon(R.drawable.imgaddpinlun);
		commentItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			if (DortezoApplication.isUserLogined()) {
				launchActivity(this, HotelExploreCommentActivity.class);
			} else {
				pageCache.setEmunclass(HotelExploreCommentActivity.class);
				Intent i = new Intent(this, HotelLoginActivity.class);
				startActivity(i);
			}
			break;
		}
		// The item is always passed on to the superclass, even after id 0 has been handled.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 填充评论内容
	 */
	private void fillPinlunLayout(List<PinLunModel> plmodels) {
		// A null or empty list adds nothing to listView.
		if (plmodels == null || plmodels.size() == 0) {
			return;
		}
		for (int i = 0; i < plmodels.size(); i++) {
			PinLunModel plm = plmodels.get(i);
			// Each comment gets a freshly inflated row, and rows are only appended because nothing
			// here clears listView first.
			View convertView = getLayoutInflater().inflate(R.layout.explore_comment_item, null);
			ItemViewHolder viewHolder = new ItemViewHolder();
			viewHolder.viewcontent = (TextView) convertView.findViewById(R.id.viewconinfo);
			viewHolder.viewcontime = (TextView) convertView.findViewById(R.id.viewcontime);
			convertView.setTag(viewHolder);
			viewHolder.viewcontent.setText(plm.getRemark());
			viewHolder.viewcontime.setText(plm.getDate());
			// Rows alternate by index: index 0 is white, index 1 is light grey, index 2 is white
			// again.
			if (i % 2 == 0) {
				convertView.setBackgroundColor(0xFFFFFFFF);
			} else {
				convertView.setBackgroundColor(0xFFEEEEEE);
			}
			listView.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * 获取评论列表
	 */
	public void getPinlunList(String hid, final String onlyCount) {
		// "F" (compared case-insensitively) fetches the full list and shows listView; any other
		// value, such as the count-only "T", hides it.
		if(onlyCount.equalsIgnoreCase("F")){
			listView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.GONE);
		}
		FindHotelCommentRequest hReq = new FindHotelCommentRequest();
		hReq.setHotelId(hid);
		hReq.setUid("");
		hReq.setOnlyCount(onlyCount);
		AsyncHttpClient httpClient = AsyncHttpClient.getInstance();
		httpClient.excuteRequest(this, hReq, new ResponseHandler() {
			public void onSuccess() {
				loadingData();
			}

			public void onFailed(String msg) {
				dismissSmallProgressDialog();
				launchActivity(HotelExploreInfoActivity.this, IndexActivity.class);
			}

			public void onCanceled() {

			}
		});
	}

	/**
	 * 加载评论列表
	 * 
	 */
	private void loadingData() {
		// The callback carries no data, so the parsed response is fetched from BusinessFactory by
		// its class name.
		FindHotelCommentResponse response = (FindHotelCommentResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.FindHotelCommentResponse");
		if (response != null) {
			// The button shows the raw count string followed by the suffix, while pcount holds the
			// same value parsed by StringUtil.
			imginfobtn.setText(response.getCount() + getResources().getString(R.string.comment_count));
			pcount = StringUtil.parseStringToInteger(response.getCount());
			// With comments present, they are rendered, the view scrolls down and the button is
			// hidden so the list is not loaded a second time. With none, the list stays hidden.
			if (response.getPinlunlist().size() != 0) {
				fillPinlunLayout(response.getPinlunlist());
				// The target y is the view height plus 200, and smoothScrollTo limits it to the
				// scrollable range, so this moves toward the bottom where the new rows were added.
				scroll.smoothScrollTo(0, scroll.getHeight() + 200);
				imginfobtn.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
			}
		}
		// Runs even when no response bean was found.
		dismissSmallProgressDialog();
	}

	public void getHotelInfo(String hid) {
		FindHotelDetailRequest hReq = new FindHotelDetailRequest();
		hReq.setUid("");
		hReq.setHotelId(hid);
		AsyncHttpClient httpClient = AsyncHttpClient.getInstance();
		httpClient.excuteRequest(this, hReq, new ResponseHandler() {
			public void onSuccess() {
				loadingDataHotelInfo();
			}

			public void onFailed(String msg) {
				dismissSmallProgressDialog();
				launchActivity(HotelExploreInfoActivity.this, IndexActivity.class);
			}

			public void onCanceled() {

			}
		});
	}

	/**
	 * 加载旅馆基本信息和图片列表
	 */
	private void loadingDataHotelInfo() {
		FindHotelDetailResponse response = (FindHotelDetailResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.FindHotelDetailResponse");
		if (response != null) {
			inninfoname.setText(response.getHotelName());
			inninfousers.setText(response.getUser());
			innintime.setText(response.getDate());
			inninfoaddress.setText(response.getHotelAddr());
			inninfotel.setText(response.getHotelTel());
			// Eight leading spaces indent the first line of the description.
			inninfodesc.setText("        " + response.getHotelDesc());

			// The adapter reads imgModels directly on every call, so it is assigned before the
			// adapter is attached.
			imgModels = response.getPicUrllist();
			adapter = new ImageAdapter();
			galleryimgs.setAdapter(adapter);
			// Chained after the detail load so the count button gets its label; this response goes
			// through loadingData.
			getPinlunList(pageCache.getHotelid(), "T"); //获取评论数量
		}
		dismissSmallProgressDialog();

	}

	private class ImageAdapter extends BaseAdapter {
		/**
		 * Built once per adapter from the current width, e.g. 1080 px gives items 1070 by 648.
		 */
		private Gallery.LayoutParams params = new Gallery.LayoutParams(width - 10, (int) (width * 0.6));

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgView;
			// A recycled view keeps the padding and layout params it was given here; only its
			// image tag changes.
			if (convertView == null) {
				imgView = new ImageView(HotelExploreInfoActivity.this);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				imgView.setPadding(5, 0, 5, 0);
				imgView.setLayoutParams(params);
				convertView = imgView;
			} else {
				imgView = (ImageView) convertView;
			}
			FindImgModel model = imgModels.get(position);
			// load receives only the view, so the picture URL reaches the loader through this tag,
			// which must be set first.
			imgView.setTag(imageTagFactory.build(model.getPicUrl()));
			imageManager.getLoader().load(imgView);
			return convertView;
		}

		public int getCount() {
			return imgModels.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return imgModels.get(position);
		}
	}

	/**
	 * 评论列表内部类
	 * 
	 */
	private class ItemViewHolder {
		/**
		 * Stored as each comment row's tag in fillPinlunLayout.
		 */
		public TextView viewcontent;
		public TextView viewcontime;
	}

}
