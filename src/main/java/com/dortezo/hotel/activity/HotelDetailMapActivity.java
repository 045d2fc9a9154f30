/*
 * Shows the selected hotel on a Baidu map with one marker and an info popup. onCreate sets up the
 * map, two location providers, the popup view and the action bar title. onStart clears the
 * overlays and, when the hotel has positive coordinates, adds the marker, centres on it and opens
 * the popup above it. Tapping the marker refills and moves the same popup, and tapping the map
 * hides it. Route search results handed to the listener are drawn as extra overlays, and onDestroy
 * turns the location providers off.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKRoutePlan;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.HotelDetailV2Response;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.util.StringUtil;

import java.util.ArrayList;

public class HotelDetailMapActivity extends BaseActivity {

	private MKLocationManager mLocationManager;
	private MapView mapView;
	private int popWidth;
	private Drawable markerYellow;
	private View mPopView;
	private TextView hotelName;
	private TextView hotel_address;
	private ImageView image;
	private ImageManager imageManager;
	private ImageTagFactory imageTagFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_map_layout);
		mapView = (MapView) findViewById(R.id.map_view);
		super.initMapActivity(((DortezoApplication) getApplication()).mBMapManager);
		mLocationManager = ((DortezoApplication) getApplication()).mBMapManager.getLocationManager();
		// Both providers enabled here are disabled again in onDestroy.
		mLocationManager.enableProvider(1);
		mLocationManager.enableProvider(0);
		//初始化Popwindow
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// The popup is 20dp narrower than the screen; on a 1080px screen at density 3 that is 1080
		// - 60 = 1020px.
		popWidth = (int) (screenWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm));
		markerYellow = getResources().getDrawable(R.drawable.marker_yellow);
		// The bounds are set to the intrinsic size before the marker is handed to the overlay,
		// which then anchors it by its bottom centre.
		markerYellow.setBounds(0, 0, markerYellow.getIntrinsicWidth(),markerYellow.getIntrinsicHeight());
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(false);
		mapView.setDrawOverlayWhenZooming(true);
		mPopView = super.getLayoutInflater().inflate(R.layout.new_mappopview_layout, null);
		hotelName = (TextView) mPopView.findViewById(R.id.hotel_name);
		hotel_address = (TextView) mPopView.findViewById(R.id.hotel_address);
		image = (ImageView) mPopView.findViewById(R.id.image);
		// The popup is added once and hidden, and later placements go through updateViewLayout
		// instead of adding it again.
		mapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, Gravity.TOP | Gravity.LEFT));
		mPopView.setVisibility(View.GONE);
		imageManager = DortezoApplication.getImageLoader();
		// Logos load at 120 by 120, with the noimg drawable used both as the placeholder and after
		// a failed load, and with no progress bar.
		imageTagFactory = DortezoApplication.getImageTagFactory(120, 120);
		imageTagFactory.setDefaultImageResId(R.drawable.noimg);
		imageTagFactory.setErrorImageId(R.drawable.noimg);
		imageTagFactory.setUseProgressBar(false);

		/**
		 * 初始化actionbar部分
		 */
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// customView, actionBarLp and the layouts hidden below are not declared in this class;
		// this screen hides every part except the title, which is set to the selected hotel's
		// name.
		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		actionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		actionBarTitle.setText(pageCache.getSelectedListModel().getName());
		searchTitleLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clearing first means that returning to the screen builds one marker instead of stacking
		// another on the previous one.
		mapView.getOverlays().clear();

		// If the list model has no or an empty latitude, the coordinates are copied in from the
		// cached detail response, when one exists.
		if(pageCache.getSelectedListModel().getLatitude() == null || pageCache.getSelectedListModel().getLatitude().length() == 0){
			// The response bean is looked up by its class name; a null result leaves the model's
			// coordinates as they were.
			HotelDetailV2Response response = (HotelDetailV2Response) BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.HotelDetailV2Response");
			if(response != null){
				pageCache.getSelectedListModel().setLatitude(response.getLatitude());
				pageCache.getSelectedListModel().setLongitude(response.getLongitude());
			}
		}
		double latitude = StringUtil.parseStringToDouble(pageCache.getSelectedListModel().getLatitude());
		double longtitude = StringUtil.parseStringToDouble(pageCache.getSelectedListModel().getLongitude());

		Log.e("----laction------", latitude+"---"+longtitude);
		// Both values must be above zero, so a hotel with zero or negative coordinates gets no
		// marker and no popup, and the map keeps its default view.
		if((latitude > 0) && (longtitude > 0)){
			// GeoPoint takes integer microdegrees; a latitude of 31.2304 becomes 31230400 after
			// the cast.
			GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longtitude * 1E6));
			OverItemT overItems = new OverItemT(markerYellow, this);
			OverlayItem overlayItem = new OverlayItem(point, "", "");
			overItems.addItem(overlayItem);
			mapView.getOverlays().add(overItems);
			MapController mMapController = mapView.getController();
			mMapController.setZoom(16);
			mMapController.setCenter(point);
			mMapController.animateTo(point);
			// The popup is anchored at the point by its bottom centre and offset 55px upward, so it
			// sits above the marker.
			MapView.LayoutParams params = new MapView.LayoutParams(popWidth, MapView.LayoutParams.WRAP_CONTENT, point, 0, -55, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// The popup content comes from the selected list model; the detail response only
			// served as a fallback for coordinates.
			HotelListModel model = pageCache.getSelectedListModel();
			hotelName.setText(model.getName());
			hotel_address.setText(model.getAddress());
			image.setTag(imageTagFactory.build(model.getLogo()));
			imageManager.getLoader().load(image);
			mapView.updateViewLayout(mPopView, params);
			mPopView.setVisibility(View.VISIBLE);
		}
		// The map is redrawn whether or not a marker was added, so that the cleared overlays take
		// effect too.
		mapView.invalidate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationManager.disableProvider(1);
		mLocationManager.disableProvider(0);
	}

	/**
	 * Receives Baidu search callbacks; only the driving, transit and walking route results act,
	 * and the other callbacks are empty.
	 */
	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
			// A nonzero error code or a null result shows the no-route toast and draws nothing.
			if ((error != 0) || (result == null)) {
				Toast.makeText(HotelDetailMapActivity.this, R.string.no_route_fund, Toast.LENGTH_LONG).show();
				return;
			}
			RouteOverlay routeOverlay = new RouteOverlay(HotelDetailMapActivity.this, mapView);
			// Only the first plan's first route is drawn; if either is null, the overlay is still
			// added, with no route data set.
			MKRoutePlan routePlan = result.getPlan(0);
			if (routePlan != null) {
				MKRoute route = routePlan.getRoute(0);
				if (route != null) {
					routeOverlay.setData(route);
				}
			}
			mapView.getOverlays().add(routeOverlay);
			mapView.invalidate();
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
			if ((error != 0) || (result == null)) {
				Toast.makeText(HotelDetailMapActivity.this, R.string.no_route_fund, Toast.LENGTH_LONG).show();
				return;
			}
			TransitOverlay transitOverlay = new TransitOverlay(HotelDetailMapActivity.this, mapView);
			// The first transit plan is handed to the overlay as a whole.
			MKTransitRoutePlan plan = result.getPlan(0);
			transitOverlay.setData(plan);
			mapView.getOverlays().add(transitOverlay);
			mapView.invalidate();
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
			if ((error != 0) || (result == null)) {
				Toast.makeText(HotelDetailMapActivity.this, R.string.no_route_fund, Toast.LENGTH_LONG).show();
				return;
			}
			RouteOverlay routeOverlay = new RouteOverlay(HotelDetailMapActivity.this, mapView);
			// Walking draws the first route of the first plan.
			routeOverlay.setData(result.getPlan(0).getRoute(0));
			mapView.getOverlays().add(routeOverlay);
			mapView.invalidate();
		}

		@Override
		public void onGetRGCShareUrlResult(String url, int error) {
		}
	}

	/**
	 * Itemized overlay backed by mGeoList; the overlay reads its items through createItem and
	 * size, and populate runs after each change so that it sees the current list.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

		public OverItemT(Drawable marker, Context context) {
			// boundCenterBottom sets the marker's bounds so that its bottom centre sits on the
			// item's point.
			super(boundCenterBottom(marker));
			populate();
		}

		public void addItem(OverlayItem item) {
			mGeoList.add(item);
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		@Override
		public int size() {
			return mGeoList.size();
		}

		@Override
		protected boolean onTap(int i) {
			// Tapping an item focuses it, refills the popup from the selected hotel and moves the
			// popup 55px above that item's point, at the same width used in onStart.
			OverlayItem overlay = mGeoList.get(i);
			setFocus(overlay);
			HotelListModel model = pageCache.getSelectedListModel();
			hotelName.setText(model.getName());
			hotel_address.setText(model.getAddress());
			image.setTag(imageTagFactory.build(model.getLogo()));
			imageManager.getLoader().load(image);
			GeoPoint point = overlay.getPoint();
			MapView.LayoutParams params = new MapView.LayoutParams(popWidth, MapView.LayoutParams.WRAP_CONTENT, point, 0, -55, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mapView.updateViewLayout(mPopView, params);
			mPopView.setVisibility(View.VISIBLE);
			// Returning true reports the tap as handled.
			return true;
		}

		@Override
		public boolean onTap(GeoPoint point, MapView view) {
			// Any tap on the map hides the popup first; the superclass then decides the result.
			mPopView.setVisibility(View.GONE);
			return super.onTap(point, view);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back finishes the screen and reports the key as handled; every other key goes to the
		// superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
