/*
 * Shows the signed-in user's favourite hotels, read from the local database, as a list, and opens
 * the hotel detail screen for a tapped row. onStart refills the shared ListHistoryAdapter from
 * DataBaseHelper.queryFavoriteHotel and then installs a fresh FavoriteHotelListFragment, which
 * binds that same adapter through its host activity. A row tap calls back into gotoDetailPage,
 * which copies the saved hotel into pageCache, picks check-in and check-out dates, and launches
 * HotelDetailActivity. Row images use the imageTagFactory set up in onStart, so rows can only be
 * drawn after onStart has run.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.ListHistoryModel;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.sql.DataBaseHelper;
import com.dortezo.hotel.util.DateUtil;
import com.dortezo.hotel.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class MyFavoriteHotelActivity extends BaseActivity {
    private ImageManager imageManager;
    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000. gotoDetailPage divides epoch
     * times by it to compare whole day numbers instead of times of day.
     */
    private final int millisOfDay = 24 * 60 * 60 * 1000;
    /**
     * Recreated on every onStart and read by the adapter's getView for each row image.
     */
    private ImageTagFactory imageTagFactory;

    private DataBaseHelper dbHelper;

    /**
     * The Adapter which handles the updating data.
     */
    private ListHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_favorite_layout);
        findViewById(R.id.title_layout).setVisibility(View.GONE);

        dbHelper = new DataBaseHelper(this);
        imageManager = DortezoApplication.getImageLoader();
        // The adapter has to exist before any fragment binds it in onActivityCreated. It starts
        // empty and is filled in onStart. Resource id 0 is passed because getView inflates its own
        // row layout.
        adapter = new ListHistoryAdapter(this, 0); // A new ListHistoryAdapter
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // customView and actionBarLp are inherited fields; the custom action bar view replaces the
        // hidden default home icon and title.
        getSupportActionBar().setCustomView(customView, actionBarLp);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Only the title text is kept from the custom action bar; the progress, consult, favourite
        // and search-title parts are hidden.
        progressLayout.setVisibility(View.GONE);
        consultLayout.setVisibility(View.GONE);
        favoriteLayout.setVisibility(View.GONE);
        actionBarTitle.setText(R.string.new_collection_folder_txt);
        searchTitleLayout.setVisibility(View.GONE);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Images are requested at 120 by 120, with noimg shown both while loading and on error,
        // and no progress bar.
        imageTagFactory = DortezoApplication.getImageTagFactory(120, 120);
        imageTagFactory.setDefaultImageResId(R.drawable.noimg);
        imageTagFactory.setErrorImageId(R.drawable.noimg);
        imageTagFactory.setUseProgressBar(false);

        // Clearing first makes each return to the screen show the current database contents once,
        // instead of appending to rows loaded on an earlier start.
        adapter.clear();
        ArrayList<ListHistoryModel> list = dbHelper.queryFavoriteHotel(DortezoApplication.getUserInfo().getUid());

        for (ListHistoryModel model : list) {
            adapter.add(model);
        }
        // Replacing the fragment on each start gives a new fragment that binds the refilled
        // adapter.
        getSupportFragmentManager().beginTransaction().replace(R.id.list, new FavoriteHotelListFragment()).commit();
    }

    /**
     * A custom {@link android.support.v4.app.ListFragment} for displaying the favorite hotels.
     */
    public static class FavoriteHotelListFragment extends ListFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            /**
             * when the listview is null and display some user-friend sentence
             */
            setEmptyText("您暂时没有收藏任何酒店");
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
            // The position indexes the adapter directly, since a plain ListFragment has no extra
            // header row. The cast requires the fragment to be hosted by MyFavoriteHotelActivity.
            ListHistoryModel model = ((MyFavoriteHotelActivity) getActivity()).adapter.getItem(position);
            ((MyFavoriteHotelActivity) getActivity()).gotoDetailPage(model);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Set it as the Activity's List Adapter
            setListAdapter(((MyFavoriteHotelActivity) getActivity()).adapter);
            // Shows the list, or the empty text when the adapter has no rows, straight away
            // without the loading animation.
            setListShownNoAnimation(true);
        }
    }

    /**
     * Does nothing when model is null.
     */
    public void gotoDetailPage(ListHistoryModel model) {
        if (null != model) {
            HotelListModel listModel = new HotelListModel();
            listModel.setId(model.getHotelId());
            listModel.setAddress(model.getHotelAddress());
            listModel.setName(model.getHotelName());
            listModel.setLogo(model.getLogo());
            listModel.setPrice(model.getPrice());
            // The saved record carries no coordinates or score, so the detail model gets blank
            // strings and zero for them.
            listModel.setLatitude("");
            listModel.setLongitude("");
            listModel.setScore(0);
            pageCache.setSelectedListModel(listModel);

            // Starts from today with hour, minute and second set to zero; the same fields are then
            // zeroed on the saved check-in date.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            Calendar calOfCheckin = model.getCheckinDate();
            calOfCheckin.set(Calendar.HOUR_OF_DAY, 0);
            calOfCheckin.set(Calendar.MINUTE, 0);
            calOfCheckin.set(Calendar.SECOND, 0);

            // cal now stands for tomorrow. Both times become day counts since the epoch, so the
            // check below compares days and not times of day.
            cal.add(Calendar.DAY_OF_MONTH, 1);
            long time = cal.getTimeInMillis() / millisOfDay;
            long cTime = calOfCheckin.getTimeInMillis() / millisOfDay;
            int days = model.getCheckDays();
            // Example: today is the 10th and the saved stay began on the 9th for 2 nights. cTime
            // is below time, so check-in becomes the 11th and check-out the 13th. A saved check-in
            // on the 11th or later keeps both saved dates. A saved check-in of today also takes
            // the else branch and moves to tomorrow.
            if (cTime >= time) {
                pageCache.setCheckInDate(calOfCheckin);
                pageCache.setCheckOutDate(model.getCheckoutDate());
            } else {
                pageCache.setCheckInDate(cal);
                pageCache.setCheckOutDate(DateUtil.getDateByOffset(cal, days));
            }
            // The number of nights comes from the saved record in both branches.
            pageCache.setCheckDays(days);

            launchActivity(this, HotelDetailActivity.class);
        }
    }

    /**
     * Draws each ListHistoryModel into list_item_layout, reusing recycled row views through an
     * ItemViewHolder stored as the view tag.
     */
    private class ListHistoryAdapter extends ArrayAdapter<ListHistoryModel> {
        public ListHistoryAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            // The child lookups run only when a row is first inflated; recycled rows take the
            // holder back from their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_layout, null);

                viewHolder = new ItemViewHolder();
                viewHolder.hotelName = (TextView) convertView.findViewById(R.id.hotel_name);
                viewHolder.hotelImage = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.hotelZone = (TextView) convertView.findViewById(R.id.hotel_zone);
                viewHolder.hotelPrice = (TextView) convertView.findViewById(R.id.price);
                viewHolder.hotelPrice.getPaint().setFakeBoldText(true);
                viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
                viewHolder.payTypeImage = (ImageView) convertView.findViewById(R.id.pay_type);
                viewHolder.txtHasRoomPercent = (TextView) convertView.findViewById(R.id.tv_room_percent);
                viewHolder.txtBookOrder = (TextView) convertView.findViewById(R.id.tv_order_num);
                viewHolder.linearRoomData = convertView.findViewById(R.id.linear_room_data);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            // Reads the model only when the adapter has rows.
            if (getCount() > 0) {
                ListHistoryModel model = getItem(position);
                viewHolder.hotelName.setText(model.getHotelName());
                viewHolder.hotelZone.setText(model.getHotelAddress());
                viewHolder.txtBookOrder.setText(model.getBookOrders());
                viewHolder.txtHasRoomPercent.setText(model.getHasRoomIndex());

                // A price that parses to 0 hides both the price and the room data block.
                int price = StringUtil.parseStringToInteger(model.getPrice());
                if (price == 0) {// 无价格
                    viewHolder.hotelPrice.setVisibility(View.INVISIBLE);
                    viewHolder.linearRoomData.setVisibility(View.INVISIBLE);
                } else {
                    // recycled rows may have been hidden by a hotel without a price
                    viewHolder.hotelPrice.setVisibility(View.VISIBLE);
                    viewHolder.linearRoomData.setVisibility(View.VISIBLE);
                    viewHolder.hotelPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    // The text is the rmb string, then the digits, then the init string; price 300
                    // gives rmb + "300" + init. The two spans make only the first and the last
                    // character 10dp, while the rest stays at 20sp.
                    SpannableString msp = new SpannableString(getResources().getString(R.string.rmb) + price
                            + getResources().getString(R.string.init));
                    msp.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new AbsoluteSizeSpan(10, true), msp.length() - 1, msp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.hotelPrice.setText(msp);
                }

                // The pay-type icon shows only for guarantee state 1; every other state hides it,
                // which also resets recycled rows.
                if (model.getGuaranteeState() == 1) {
                    viewHolder.payTypeImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.payTypeImage.setVisibility(View.GONE);
                }

                // The loader reads the URL and placeholder settings from the view's tag, so the
                // tag has to be set before load is called.
                viewHolder.hotelImage.setTag(imageTagFactory.build(model.getLogo()));
                imageManager.getLoader().load(viewHolder.hotelImage);
                // below line just have position, hotel's distance is not been set.
                viewHolder.distance.setText("");

            }
            return convertView;
        }

        /**
         * Holds a row's child views so getView can bind data without searching the layout again.
         */
        private class ItemViewHolder {
            public TextView hotelName;
            public ImageView hotelImage;
            public TextView hotelZone;
            public TextView hotelPrice;
            public TextView distance;
            public ImageView payTypeImage;
            public TextView txtBookOrder;
            public TextView txtHasRoomPercent;
            private View linearRoomData;
        }
    }
}
