/*
 * Shows the hotels held by the cached search-result adapter as price-coloured markers on a Baidu
 * map, with one shared pop-up that shows the details of a tapped marker. onCreate builds the map,
 * the three marker drawables and the hidden pop-up once. onStart rebuilds the overlay from
 * pageCache's adapter each time the screen becomes visible. The inner overlay class fills and
 * places the pop-up through the activity's fields, and clicking the pop-up stores the hotel it
 * shows in pageCache before opening the detail screen.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.HotelSearchResponse;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class HotelListMapActivity extends BaseActivity {
    private MapView mapView;
    /**
     * Pop-up width in pixels: the screen width less a 20dp margin, set in onCreate and used when
     * onTap places the pop-up.
     */
    private int popWidth;

    private View mPopView;
    private TextView hotelName;
    private TextView hotel_address;
    private TextView price;
    private ImageView image;
    private ImageTagFactory imageTagFactory;
    private ImageManager imageManager;

    private Drawable markerBlue;
    private Drawable markerYellow;
    private Drawable markerRed;

    /**
     * Taken from pageCache in onStart; marker snippets hold positions in this adapter, so onTap
     * must read the same adapter the overlay was built from.
     */
    private HotelListActivity.HotelListAdapter adapter;

    private View.OnClickListener popClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the HotelListModel that onTap last put on the pop-up, so the detail
            // screen gets the hotel whose marker was tapped.
            HotelListModel selected = (HotelListModel) v.getTag();
            pageCache.setSelectedListModel(selected);
            launchActivity(HotelListMapActivity.this, HotelDetailActivity.class);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converts 20dp to pixels; at density 2 this is 40px, so a 720px-wide screen gives a
        // popWidth of 680.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        int deviceWidth = metrics.widthPixels;
        popWidth = (int) (deviceWidth - margin);

        mapView = (MapView) findViewById(R.id.map_view);
        super.initMapActivity(((DortezoApplication) getApplication()).mBMapManager);
        mapView.setBuiltInZoomControls(true);
        mapView.setDrawOverlayWhenZooming(true);

        markerBlue = this.getResources().getDrawable(R.drawable.marker_blue);
        // Bounds are set to the intrinsic size so the drawables have a size when
        // OverlayItem.setMarker uses them.
        markerBlue.setBounds(0, 0, markerBlue.getIntrinsicWidth(), markerBlue.getIntrinsicHeight());
        markerYellow = this.getResources().getDrawable(R.drawable.marker_yellow);
        markerYellow.setBounds(0, 0, markerYellow.getIntrinsicWidth(), markerYellow.getIntrinsicHeight());
        markerRed = this.getResources().getDrawable(R.drawable.marker_red);
        markerRed.setBounds(0, 0, markerRed.getIntrinsicWidth(), markerRed.getIntrinsicHeight());

        // popview
        mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
        hotelName = (TextView) mPopView.findViewById(R.id.hotel_name);
        hotel_address = (TextView) mPopView.findViewById(R.id.hotel_address);
        price = (TextView) mPopView.findViewById(R.id.price);
        image = (ImageView) mPopView.findViewById(R.id.image);
        mPopView.setOnClickListener(popClickListener);
        // Added with no geo point and then hidden; onTap later swaps in layout params anchored to
        // the tapped marker.
        mapView.addView(mPopView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, Gravity.TOP | Gravity.LEFT));
        mPopView.setVisibility(View.GONE);

        imageManager = DortezoApplication.getImageLoader();
        // Logo tags are built at 120 by 120 for the pop-up image.
        imageTagFactory = DortezoApplication.getImageTagFactory(120, 120);

        getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        HotelSearchResponse hotelSearchResponse = (HotelSearchResponse) BusinessFactory.getResponseBeanByName(HotelSearchResponse.class.getName());
        // The count in the title comes from the shared search response, not from the adapter, so
        // it can differ from the number of markers.
        getSupportActionBar().setTitle(getResources().getString(R.string.hotel_count_text1) + hotelSearchResponse.getCount() + getResources().getString(R.string.hotel_count_text2));
        // Calendar.MONTH counts from zero, hence the +1 for both dates.
        getSupportActionBar().setSubtitle(
                (pageCache.getCheckInDate().get(Calendar.MONTH) + 1) + getResources().getString(R.string.month) + pageCache.getCheckInDate().get(Calendar.DAY_OF_MONTH) + getResources().getString(R.string.day) + " - "
                        + (pageCache.getCheckOutDate().get(Calendar.MONTH) + 1) + getResources().getString(R.string.month) + pageCache.getCheckOutDate().get(Calendar.DAY_OF_MONTH) + getResources().getString(R.string.day));
        getSupportActionBar().setIcon(R.drawable.ic_bed);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing first keeps repeated onStart calls from stacking duplicate overlays.
        mapView.getOverlays().clear();
        mapView.getController().setZoom(12);
        adapter = pageCache.getAdapter();
        int size = adapter.getCount();
        boolean isLocaled = false;
        OverItemT itemOverlay = new OverItemT(markerBlue, this);
        for (int i = 0; i < size; i++) {
            HotelListModel item = adapter.getItem(i);
            double latitude = StringUtil.parseStringToDouble(item.getLatitude());
            double longitude = StringUtil.parseStringToDouble(item.getLongitude());
            // Only hotels with positive latitude and longitude get a marker; zero or negative
            // values are left off the map.
            if (latitude > 0 && longitude > 0) {
                // GeoPoint takes microdegrees, so a latitude of 39.9 becomes 39900000.
                GeoPoint point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
                // The snippet keeps the adapter position i, not the overlay position, because
                // skipped hotels make the two differ.
                OverlayItem overlayItem = new OverlayItem(point, "", Integer.toString(i));
                int hotelPrice = StringUtil.parseStringToInteger(item.getPrice());
                // Price bands: 100 or less is blue, 150 is yellow, 250 is red; the three branches
                // cover every int.
                if (hotelPrice <= 100) {
                    overlayItem.setMarker(markerBlue);
                }
                else if (hotelPrice > 100 && hotelPrice <= 200) {
                    overlayItem.setMarker(markerYellow);
                }
                else if (hotelPrice > 200) {
                    overlayItem.setMarker(markerRed);
                }
                itemOverlay.addItem(overlayItem);
                // Only the first plotted hotel centres the map.
                if (!isLocaled) {
                    mapView.getController().animateTo(point);
                    isLocaled = true;
                }
            }
        }
        mapView.getOverlays().add(itemOverlay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Overlay backed by a plain list; size and createItem read that list for the base class.
     */
    class OverItemT extends ItemizedOverlay<OverlayItem> {
        private ArrayList<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

        public OverItemT(Drawable marker, Context context) {
            // boundCenterBottom anchors each marker's bottom centre on its point; markerBlue is
            // the default for items without their own marker.
            super(boundCenterBottom(marker));
            // Populating the empty list makes the overlay ready with zero items.
            populate();
        }

        public void addItem(OverlayItem item) {
            mGeoList.add(item);
            // populate runs after each add so the base class re-reads the items through size and
            // createItem.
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
            OverlayItem item = mGeoList.get(i);
            this.setFocus(item);
            // Turns the snippet back into the adapter position stored in onStart.
            int index = Integer.parseInt(item.getSnippet());
            HotelListModel itemModel = adapter.getItem(index);
            hotelName.setText(itemModel.getName());
            hotel_address.setText(itemModel.getAddress());
            price.setText(itemModel.getPrice());
            image.setTag(imageTagFactory.build(itemModel.getLogo()));
            // The loader fetches the logo into the image view using the tag built from the logo
            // value.
            imageManager.getLoader().load(image);

            // 让popview数据跟随setFocus的item联动
            mPopView.setTag(itemModel);

            // 更新popview位置
            GeoPoint pt = item.getPoint();
            // The pop-up is anchored at the marker point, with its bottom centre moved 55 pixels
            // up so it sits above the marker.
            MapView.LayoutParams geoLP = new MapView.LayoutParams(popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, pt, 0, -55, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            mapView.updateViewLayout(mPopView, geoLP);
            mPopView.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public boolean onTap(GeoPoint point, MapView map) {
            // Every map tap first hides the pop-up before the base class handles the tap.
            mPopView.setVisibility(View.GONE);
            return super.onTap(point, map);
        }
    }
}
