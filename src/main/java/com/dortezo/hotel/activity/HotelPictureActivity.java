/*
 * Shows the cached hotel pictures as a full-width swipeable pager, with a "position/total" counter
 * and a description of the current picture. onCreate sizes the pager to the screen width by 60% of
 * that width and adds the description text below it. onStart reads the picture list from the
 * HotelPictureResponse bean in BusinessFactory and installs a new adapter. The page listener keeps
 * the counter and description in step with the selected page. The adapter creates one ImageView
 * per picture up front and loads each large image only when its page is instantiated.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.HotelPictureResponse;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;

import java.util.ArrayList;

public class HotelPictureActivity extends BaseActivity
{

	private ImageManager imageManager;
	private ImageTagFactory imageTagFactory;
	private ArrayList<HotelPictureResponse.PictureModel> list;
	private TextView index;
	private TextView desc;
	private HotelPictureResponse hpResponse;
	private ViewPager pager;
	private LinearLayout layout;
	/**
	 * Screen width in pixels; it sizes both the pager and the image tags.
	 */
	private int width;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os .Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_picture_layout);
		findViewById(R.id.title_layout).setVisibility(View.GONE);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		layout = (LinearLayout) findViewById(R.id.layout);
		pager = new ViewPager(this);
		// Height is 60% of width; a 1080-pixel-wide screen gives a 1080 by 648 pager.
		layout.addView(pager, width, (int)(width*0.6));
		
		desc = new TextView(this);
		desc.setTextColor(0xff1e3e47);
		desc.setTextSize(TypedValue.COMPLEX_UNIT_SP , 20);
		index = (TextView) findViewById(R.id.index);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 8, 0, 0);
		params.gravity = Gravity.CENTER;
		layout.addView(desc, params);
		pager.setOnPageChangeListener(pageListener);

		imageManager = DortezoApplication.getImageLoader();
		// Images are requested 10 pixels narrower than the pager, matching the 5-pixel left and
		// right padding on each ImageView.
		imageTagFactory = DortezoApplication.getImageTagFactory(width-10 , (int)(width*0.6));

		// 自定义title
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
		getSupportActionBar().setTitle(R.string.hotel_picture_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onStart()
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		hpResponse = (HotelPictureResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.HotelPictureResponse");
		// The list is read on every start, and the counter is reset to the first page.
		list = hpResponse.getPictureList();
		if (list != null && list.size() > 0)
		{
			desc.setText(list.get(0).getPictureDesc());
		}
		index.setText("1/" + list.size());
		// A new adapter is installed on every start, so the pager always reflects the current
		// list.
		ImagePageAdapter adapter = new ImagePageAdapter();
		pager.setAdapter(adapter);
	}
	
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int state)
		{
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			
		}

		@Override
		public void onPageSelected(int position)
		{
			// Positions are zero-based, so the third of five pictures shows "3/5".
			index.setText((position+1)+"/"+list.size());
			desc.setText(list.get(position).getPictureDesc());
		}};
	
	private class ImagePageAdapter extends PagerAdapter 
	{
		
		/**
		 * One view per picture is built once in the constructor; the same ImageView is reused
		 * whenever the pager recreates its page.
		 */
		private ArrayList<ImageView> viewlist = new ArrayList<ImageView>();
		public ImagePageAdapter() {
			super();
			for (int i = 0; i < list.size(); i++)
			{
				ImageView iv = new ImageView(HotelPictureActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setPadding(5, 0, 5, 0);
				viewlist.add(iv);
			}
		}

		@Override
		public int getCount()
		{
			return viewlist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page object is the ImageView itself, as returned by instantiateItem.
			return view == object;
		}
		
		@Override
		public void destroyItem(View container,int position, Object object)
		{
			((ViewPager)container).removeView(viewlist.get(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object)
		{
			super.destroyItem(container, position, object);
			((ViewPager)container).removeView(viewlist.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ImageView iv = viewlist.get(position);
			// The tag holds the large picture URL, and the loader fetches into the view by reading
			// that tag, so the tag must be set before load is called.
			iv.setTag(imageTagFactory.build(list.get(position).getBigPictureUrl()));
			imageManager.getLoader().load(iv);
			((ViewPager)container).addView(iv,0);
			return iv;
		}

	}
}
