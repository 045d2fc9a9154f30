/*
 * Shows a hotel filter panel: a five-row menu whose rows either open a sub-list (price, spots,
 * districts, hotel types) or apply the promotions filter at once. Choosing a sub-list row writes
 * the filter fields of the shared PageDataCache and then calls the close listener, so the caller
 * reads the result from that cache. The spot, district and hotel-type rows first show a loading
 * view. They then send an AsyncHttpClient request keyed by the cache's selected place, and on
 * success fill a list from the response bean fetched from BusinessFactory. One PriceAdapter backs
 * every sub-list, so each load clears and refills it, and the back button swaps the menu back into
 * the content frame.
 */
package com.dortezo.hotel.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.GetDestnationListRequest;
import com.dortezo.hotel.business.GetDestnationListResponse;
import com.dortezo.hotel.business.GetDestnationListResponse.DestnationModel;
import com.dortezo.hotel.business.GzMerChantRequest;
import com.dortezo.hotel.business.GzMerChantResponse;
import com.dortezo.hotel.business.HotelTypeRequest;
import com.dortezo.hotel.business.HotelTypeResponse;
import com.dortezo.hotel.business.PlaceModel;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.util.DateUtil;

public class HotelFilterView extends FrameLayout{
	
	/**
	 * Invoked right after a filter choice has been stored in the PageDataCache, so the
	 * implementation can read the new filter values from there.
	 */
	public interface OnFilterViewCloseListener{
		public void onFilterViewClose();
	}
	/**
	 * Stored only by the Activity constructor; used to send requests and to apply text styles.
	 */
	private Activity context;
	private LayoutInflater inflater;
	private OnFilterViewCloseListener onFilterViewCloseListener;
	private View loadingView;
	private ProgressBar progressBar;
	private TextView loadingText;
	private PageDataCache pageCache;
	private Button backBtn;
	private FrameLayout layout;
	private ListView menuList;
	/**
	 * Single adapter shared by priceList, destnationList, typeList and merchantList; whichever
	 * list was filled last owns its contents, and the click listeners map row positions onto their
	 * response lists in the same order.
	 */
	private PriceAdapter pAdapter;
	private ListView priceList;
	private ListView destnationList,typeList;
	private View merchantLayout;
	private Button scenicBtn,landMarkBtn;
	private ListView merchantList;
	/**
	 * Tracks which merchant tab is shown; starts true to match the landmark tab highlighted in the
	 * constructor, and decides whether loadingDataMerchant and spotItemListener use the landmark
	 * or the scenic list.
	 */
	private boolean islandMarkTabSelected = true;
	
	/**
	 * Each is set only when its request succeeds; the item listeners ignore taps while theirs is
	 * still null.
	 */
	private GetDestnationListResponse getDestnationListResponse;
	private GzMerChantResponse response;
	private HotelTypeResponse hotelTypeResponse;
	
	/**
	 * Full-size layout for the loading view; the constructor sets its gravity to CENTER before it
	 * is first used.
	 */
	private FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	
	/**
	 * Handles taps on the main menu; positions follow the order in which FilterAdapter adds its
	 * rows (price, spot, district, hotel type, promotions).
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			switch (pos) {
			case 0:
				// Price options come from a string array resource, so no request is needed; the
				// adapter is cleared first because another sub-list may have left its rows in it.
				layout.removeAllViews();
				pAdapter.clear();
				String[] filters = getResources().getStringArray(R.array.filter_array);
				for (String s:filters) {
					pAdapter.add(s);
				}
				priceList.setAdapter(pAdapter);
				layout.addView(priceList);
				
				backBtn.setVisibility(View.VISIBLE);
				break;
			case 1:
				// Spot, district and hotel-type rows replace the menu with the loading view before
				// starting the request, whose callback later swaps in the filled list or an error
				// message.
				layout.removeAllViews();
				toLoadingState();
				layout.addView(loadingView,params);
				getMerchant();
				break;
			case 2:
				layout.removeAllViews();
				toLoadingState();
				layout.addView(loadingView,params);
				getDestnation();	
				break;
			case 3:
				layout.removeAllViews();
				toLoadingState();
				layout.addView(loadingView,params);
				getHotelType();		
				break;
			case 4:
				// promotions: reset the other filters and close
				pageCache.setFilterPrice(5);
				pageCache.setFilterHotelType(-1);
				pageCache.setFilterMarkCode(0);
				pageCache.setFilter(4);
				if (onFilterViewCloseListener!=null) {
					onFilterViewCloseListener.onFilterViewClose();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The three framework constructors only call super and leave every field unset, so the view
	 * works only when built with the Activity constructor.
	 */
	public HotelFilterView(Context context) {
		super(context);
	}
	
	public HotelFilterView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HotelFilterView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
	}
	
	/**
	 * Builds all views up front: the menu list is shown at once, while the price, destination,
	 * type and merchant lists and the loading view are created detached and swapped into the
	 * filter_content frame as needed.
	 */
	public HotelFilterView(Activity context,PageDataCache pageCache,OnFilterViewCloseListener onFilterViewCloseListener) {
		super(context);
	
		this.context = context;
		this.pageCache = pageCache;
		this.onFilterViewCloseListener = onFilterViewCloseListener;
		inflater = LayoutInflater.from(context);
		View contentLayout = inflater.inflate(R.layout.hotel_filter_layout, null);
		params.gravity = Gravity.CENTER;
		backBtn = (Button)contentLayout.findViewById(R.id.back);
		backBtn.setOnClickListener(backLinstener);
		layout = (FrameLayout)contentLayout.findViewById(R.id.filter_content);
		
		menuList = new ListView(context);
		menuList.setCacheColorHint(0);
		menuList.setDivider(getResources().getDrawable(R.drawable.divider_line));
		FilterAdapter adapter = new FilterAdapter(context, 0);
		menuList.setAdapter(adapter);
		layout.addView(menuList);
		menuList.setOnItemClickListener(listener);
		
		priceList = new ListView(context);
		priceList.setCacheColorHint(0);
		priceList.setDivider(getResources().getDrawable(R.drawable.divider_line));
		pAdapter = new PriceAdapter(context, 0);
		priceList.setOnItemClickListener(priceItemListener);
		
		destnationList = new ListView(context);
		destnationList.setCacheColorHint(0);
		destnationList.setDivider(getResources().getDrawable(R.drawable.divider_line));
		destnationList.setOnItemClickListener(destnationLinstener);
		
		typeList = new ListView(context);
		typeList.setCacheColorHint(0);
		typeList.setDivider(getResources().getDrawable(R.drawable.divider_line));
		typeList.setOnItemClickListener(htlTypeItemListener);
		
		merchantLayout = inflater.inflate(R.layout.filter_merchant_layout, null);
		scenicBtn = (Button)merchantLayout.findViewById(R.id.btn_scenic);
		landMarkBtn = (Button)merchantLayout.findViewById(R.id.btn_landmark);
		// Initial tab look matches islandMarkTabSelected starting as true.
		landMarkBtn.setBackgroundResource(R.drawable.tab_landmark1);
		scenicBtn.setBackgroundResource(R.drawable.tab_spots2);
		merchantList = (ListView)merchantLayout.findViewById(R.id.list);
		merchantList.setCacheColorHint(0);
		merchantList.setOnItemClickListener(spotItemListener);
		scenicBtn.setOnClickListener(tabLisenter);
		landMarkBtn.setOnClickListener(tabLisenter);
		
		// Hidden while the menu is shown; each sub-list and each error state makes it visible
		// again.
		backBtn.setVisibility(View.GONE);
		
		loadingView = inflater.inflate(R.layout.progress_loading_layout, null);
		progressBar = (ProgressBar)loadingView.findViewById(R.id.progress);
		loadingText = (TextView)loadingView.findViewById(R.id.text);
		addView(contentLayout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}
	
	
	private OnItemClickListener priceItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Row positions start at 0 but stored price filters start at 1: tapping the third row
			// (pos 2) stores 3.
			pageCache.setFilterPrice(pos+1);
			pageCache.setFilterHotelType(-1);
			pageCache.setFilterMarkCode(0);
			pageCache.setFilter(0);
			if (onFilterViewCloseListener!=null) {
				onFilterViewCloseListener.onFilterViewClose();
			}
		}
	};
	
	private OnItemClickListener destnationLinstener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if (getDestnationListResponse!=null) {
				// The position maps straight into the destination list because loadingDate added
				// one adapter row per destination in the same order.
				DestnationModel model = getDestnationListResponse.getDestnationList().get(pos);
				PlaceModel pModel = new PlaceModel();
				// Replaces the selected place with the tapped destination's id and name, so later
				// requests use that place.
				pModel.setId(model.id);
				pModel.setName(model.name);
				pageCache.setSelectedPlace(pModel);
				pageCache.setFilterPrice(5);
				pageCache.setFilterHotelType(-1);
				pageCache.setFilterMarkCode(0);
				pageCache.setFilter(0);
				if (onFilterViewCloseListener!=null) {
					onFilterViewCloseListener.onFilterViewClose();
				}
			}
		}
	};
	private OnItemClickListener htlTypeItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if (hotelTypeResponse!=null) {
				// The model's typeId, not the row position, becomes the hotel-type filter.
				HotelTypeResponse.HotelTypeModel model = hotelTypeResponse.getHotelTypeList().get(pos);
				pageCache.setFilterPrice(5);
				pageCache.setFilterHotelType(model.typeId);
				pageCache.setFilterMarkCode(0);
				pageCache.setFilter(0);
				if (onFilterViewCloseListener!=null) {
					onFilterViewCloseListener.onFilterViewClose();
				}
			}
		}
	};
	
	private OnItemClickListener spotItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			if(response!=null){
				GzMerChantResponse.MerChantModel model;
				// Must read the same list the adapter currently shows; tabLisenter keeps this flag
				// and the adapter contents in step.
				if(islandMarkTabSelected){
					 model = response.getLandMarkList().get(pos);
				}else{
					 model = response.getScenicList().get(pos);
				}
				pageCache.setFilterMarkCode(model.id);
				pageCache.setFilterPrice(5);
				pageCache.setFilterHotelType(-1);
				pageCache.setFilter(0);
				if (onFilterViewCloseListener!=null) {
					onFilterViewCloseListener.onFilterViewClose();
				}
			}
		}
	};
	
	/**
	 * Switches between the landmark and scenic tabs; a tap on the tab already selected does
	 * nothing, otherwise it restyles both buttons, refills the shared adapter from the stored
	 * merchant response and flips the flag.
	 */
	private OnClickListener tabLisenter = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (R.id.btn_landmark == view.getId()) {
				if (!islandMarkTabSelected) {
					scenicBtn.setBackgroundResource(R.drawable.tab_spots2);
					scenicBtn.setTextAppearance(context, R.style.text_16_gray2_sdb);
					landMarkBtn.setBackgroundResource(R.drawable.tab_landmark1);
					landMarkBtn.setTextAppearance(context, R.style.text_16_brown_sdb);
					pAdapter.clear();
					// response is non-null here because the tabs live inside merchantLayout, which
					// is added to the frame only after loadingDataMerchant assigns it.
					for(GzMerChantResponse.MerChantModel model:response.getLandMarkList()){
						String s = model.name ;
						pAdapter.add(s);
					}
					islandMarkTabSelected = true;
				}
			} else {
				if (islandMarkTabSelected) {
					scenicBtn.setBackgroundResource(R.drawable.tab_spots1);
					scenicBtn.setTextAppearance(context, R.style.text_16_brown_sdb);
					landMarkBtn.setBackgroundResource(R.drawable.tab_landmark2);
					landMarkBtn.setTextAppearance(context, R.style.text_16_gray2_sdb);
					pAdapter.clear();
					for(GzMerChantResponse.MerChantModel model:response.getScenicList()){
						String s = model.name ;
						pAdapter.add(s);
					}
					islandMarkTabSelected = false;
				}
			}
		}
	};
	
	/**
	 * Returns from any sub-list or error state to the menu; the next menu tap clears and refills
	 * the adapter before showing a sub-list again.
	 */
	private OnClickListener backLinstener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			layout.removeAllViews();
			layout.addView(menuList);
			
			backBtn.setVisibility(View.GONE);
		}
	};
	

	/**
	 * Fixed five-row menu; the constructor adds the rows in the order that the menu listener's
	 * positions expect.
	 */
	private class FilterAdapter extends ArrayAdapter<FilterModel>{

		public FilterAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			
			FilterModel priceFilter = new FilterModel();
			priceFilter.iconRsdId = R.drawable.icon_price;
			priceFilter.textResId = R.string.price;
			add(priceFilter);
			
			FilterModel spotFilter = new FilterModel();
			spotFilter.iconRsdId = R.drawable.icon_attractions;
			spotFilter.textResId = R.string.spot;
			add(spotFilter);
			
			FilterModel districtFilter = new FilterModel();
			districtFilter.iconRsdId = R.drawable.icon_administrative;
			districtFilter.textResId = R.string.district;
			add(districtFilter);
			
			FilterModel hotelTypeFilter = new FilterModel();
			hotelTypeFilter.iconRsdId = R.drawable.icon_hotel_type;
			hotelTypeFilter.textResId = R.string.hotel_type;
			add(hotelTypeFilter);
			
			FilterModel salesFilter = new FilterModel();
			salesFilter.iconRsdId = R.drawable.icon_filter_hotel_promotion;
			salesFilter.textResId = R.string.sales_info;
			add(salesFilter);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView = inflater.inflate(R.layout.filter_item_layout, null);
			}
			ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
			TextView text = (TextView)convertView.findViewById(R.id.text);
			
			FilterModel model = getItem(position);
			icon.setImageResource(model.iconRsdId);
			text.setText(model.textResId);
			// The promotions row opens no sub-list, so its arrow is hidden; the else branch
			// restores the arrow because convertView may be a recycled promotions row.
			if(4==position){
				View rightIconView = convertView.findViewById(R.id.filter_arrow_iv);
				rightIconView.setVisibility(View.INVISIBLE);
			} else {
				convertView.findViewById(R.id.filter_arrow_iv).setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	
	public class FilterModel{
		public int iconRsdId;
		public int textResId;
	}
	
	/**
	 * Builds its own TextView rows, so the resource id passed to the constructor plays no part in
	 * the layout.
	 */
	private class PriceAdapter extends ArrayAdapter<String> {

		private Context context;

		public PriceAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				TextView text = new TextView(context);
				text.setTextAppearance(context, R.style.text_18_brown2_sdw);
				// Height and left padding are given in pixels, not dp.
				text.setHeight(60);
				text.setGravity(Gravity.CENTER_VERTICAL);
				text.setPadding(25, 0, 0, 0);
				convertView = text;
			}
			
			String text = getItem(position);
			((TextView) convertView).setText(text);
			return convertView;
		}
	}
	
	/**
	 * Keeps the loading view in the frame and turns it into an error message by hiding the
	 * spinner.
	 */
	private void toErrorState(String text) {
		progressBar.setVisibility(View.INVISIBLE);
		loadingText.setText(text);
	}

	private void toLoadingState() {
		progressBar.setVisibility(View.VISIBLE);
		loadingText.setText(R.string.loading_text);
	}
	private void getDestnation(){
		// The request bean is looked up by a numeric id in BusinessFactory; getMerchant and
		// getHotelType use their own ids.
		GetDestnationListRequest request = (GetDestnationListRequest)BusinessFactory.getRequestBeanById(34);
		// Requires a selected place in the cache; the destination list is requested for its id.
		request.setDestnationId(pageCache.getSelectedPlace().getId());
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(context, request, new ResponseHandler(){

			@Override
			public void onSuccess() {
				loadingDate();
			}

			@Override
			public void onFailed(String error) {
				toErrorState(error);
				backBtn.setVisibility(View.VISIBLE);
			}

			// Cancellation changes nothing, so the loading view stays in the frame.
			@Override
			public void onCanceled() {
				
			}
		});
	}
	
	/**
	 * Reads the response bean that BusinessFactory returns for the class name, then lists each
	 * destination as its name followed by its count in parentheses, e.g. name Center with count 12
	 * gives Center(12).
	 */
	private void loadingDate(){
		pAdapter.clear();
		getDestnationListResponse = (GetDestnationListResponse)BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.GetDestnationListResponse");
		for (DestnationModel model : getDestnationListResponse.getDestnationList()) {
			
			String s = model.name+"("+model.count+")";
			pAdapter.add(s);
		}
		destnationList.setAdapter(pAdapter);
		layout.removeAllViews();
		layout.addView(destnationList);
		backBtn.setVisibility(View.VISIBLE);
		}
	
	private void getHotelType(){
		HotelTypeRequest request = (HotelTypeRequest)BusinessFactory.getRequestBeanById(36);
		request.setDestnationId(pageCache.getSelectedPlace().getId());
		// Check-in and check-out dates from the cache are formatted with DateUtil.formatDate3 for
		// the request.
		request.setStartDate(DateUtil.formatDate3(pageCache.getCheckInDate()));
		request.setEndDate(DateUtil.formatDate3(pageCache.getCheckOutDate()));
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(context, request, new ResponseHandler(){

			@Override
			public void onSuccess() {
				loadingDataHotelType();
			}

			@Override
			public void onFailed(String error) {
				toErrorState(error);
				backBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCanceled() {
				
			}
		});
	}
	
	/**
	 * Same fill pattern as loadingDate, using typeName and count, and keeps the response so
	 * htlTypeItemListener can map row positions to typeId.
	 */
	private void loadingDataHotelType(){
		pAdapter.clear();
		hotelTypeResponse = (HotelTypeResponse)BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.HotelTypeResponse");
		
		for(HotelTypeResponse.HotelTypeModel model:hotelTypeResponse.getHotelTypeList()){
			String s = model.typeName+"("+model.count+")";
			pAdapter.add(s);
		}
		typeList.setAdapter(pAdapter);
		layout.removeAllViews();
		layout.addView(typeList);
		backBtn.setVisibility(View.VISIBLE);
		}
	
	


	private void getMerchant(){
		GzMerChantRequest request = (GzMerChantRequest)BusinessFactory.getRequestBeanById(35);
		request.setId(pageCache.getSelectedPlace().getId());
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(context, request, new ResponseHandler(){

			@Override
			public void onSuccess() {
				loadingDataMerchant();
			}

			@Override
			public void onFailed(String error) {
				toErrorState(error);
				backBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCanceled() {
				
			}
		});
	}
	
	/**
	 * Stores the response for the tab listener and spotItemListener, then fills the adapter from
	 * whichever list the tab flag selects; the flag keeps its last value across loads.
	 */
	private void loadingDataMerchant(){
		pAdapter.clear();
		response = (GzMerChantResponse)BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.GzMerChantResponse");
		if(islandMarkTabSelected){
			for(GzMerChantResponse.MerChantModel model:response.getLandMarkList()){
				String s = model.name ;
				pAdapter.add(s);
			}
		}else{
			for(GzMerChantResponse.MerChantModel model:response.getScenicList()){
				String s = model.name ;
				pAdapter.add(s);
			}
		}
		// merchantList sits inside merchantLayout, so the whole layout, tabs included, goes into
		// the frame.
		merchantList.setAdapter(pAdapter);
		layout.removeAllViews();
		layout.addView(merchantLayout);
		backBtn.setVisibility(View.VISIBLE);
	}


}
