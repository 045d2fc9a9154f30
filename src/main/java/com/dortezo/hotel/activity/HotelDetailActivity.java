/*
 * Shows one hotel, taken from the selected list model in pageCache, under four tabs that swap
 * fragments into fragment_container: rooms, details, comments and inquiries. onCreate builds the
 * views, the room popup and the date popup, then sends the detail request for pageCache's dates. A
 * successful request reveals the tabs and loads the room list, and confirming new dates in the
 * bottom wheel popup writes pageCache and repeats that request. Requests go through the
 * AsyncHttpClient singleton keyed by this activity, which is cancelled on tab change, date
 * confirm, back and destroy, and responses are read back from BusinessFactory by class name. The
 * nested fragments hold little data of their own: they reach into the activity for its adapters,
 * the detail response, the shared image tag factory and the comment summary view.
 */
package com.dortezo.hotel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.CommentModel;
import com.dortezo.hotel.business.HotelCommentRequest;
import com.dortezo.hotel.business.HotelCommentResponse;
import com.dortezo.hotel.business.HotelDetailRequest;
import com.dortezo.hotel.business.HotelDetailV2Response;
import com.dortezo.hotel.business.HotelPictureRequest;
import com.dortezo.hotel.business.HotelPictureResponse;
import com.dortezo.hotel.business.HtlFAQRequest;
import com.dortezo.hotel.business.HtlFAQResponse;
import com.dortezo.hotel.business.InquireModel;
import com.dortezo.hotel.business.ListHistoryModel;
import com.dortezo.hotel.business.RoomModel;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.ptr.PullToRefreshBase;
import com.dortezo.hotel.ptr.PullToRefreshListFragment;
import com.dortezo.hotel.ptr.PullToRefreshListView;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;
import com.dortezo.hotel.sql.DataBaseHelper;
import com.dortezo.hotel.util.DateUtil;
import com.dortezo.hotel.util.StringUtil;
import com.dortezo.hotel.widget.ArrayWheelAdapter;
import com.dortezo.hotel.widget.OnWheelChangedListener;
import com.dortezo.hotel.widget.SpinnerLoadingFragment;
import com.dortezo.hotel.widget.StatefulButton;
import com.dortezo.hotel.widget.StatefulImageButton;
import com.dortezo.hotel.widget.StatefulLinearLayout;
import com.dortezo.hotel.widget.WheelView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.WeiboUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Members used here without a declaration are inherited from the BaseActivity hierarchy:
 * pageCache, the action-bar views and layouts, launchActivity, toLoadingState, toErrorState,
 * startLoadingAnim and isOnPauseState. The static fields wrActivity, maxLines and isFavorite
 * outlive any one instance, so a new screen starts from whatever values an earlier one left.
 */
public class HotelDetailActivity extends BaseActivity {
    /**
     * Request code for the login screen that the favorite button opens when no user is logged in.
     * onActivityResult matches it together with RESULT_OK and then replays the favorite click.
     */
    public final static int TO_DO_FAVORITE_HTL = 333;
    /**
     * Tag under which the share dialog is shown; chooseListener looks the dialog up by this tag to
     * dismiss it.
     */
    private static final String DIALOG_WEIBO_SHARE = "shareDialog";
    /**
     * Comments per server page, as loadingData assumes when it turns the total count into
     * pageCount.
     */
    private static final int PAGE_ITEM_COUNT = 20;
    /**
     * Static weak handle on the newest instance, set in onCreate. Callbacks compare it with
     * themselves, or check it for finishing and paused state, before committing fragments. Being
     * weak, it lets a finished activity be collected.
     */
    private static WeakReference<HotelDetailActivity> wrActivity = null;

    private Resources res;
    /**
     * This is the description line limit, where 4 means collapsed. The toggles of the room popup,
     * ContentFragment and DetailFragment share it; a long description of the room popup or
     * DetailFragment is laid out collapsed and sets it back to 4.
     */
    public static int maxLines = 4;
    /**
     * Focusable full-screen popup for one room, built once in onCreate. A room row click refills
     * the views below it (pager, dots, name, price, bed, facility, description, promotion, order
     * button) and then shows it.
     */
    private PopupWindow roomDetailPop;
    /**
     * Row of indicator dots for roomPicPager. updateIndexCount clears and rebuilds it for each
     * room, and updateIndexView recolours it on page change.
     */
    private LinearLayout dotLinear;
    private RelativeLayout salesLayout;
    private RadioGroup tabLayout;
    private RadioButton radioBtnRoom;
    private RadioButton radioBtnDetail;
    private RadioButton radioBtnComment;
    private RadioButton radioBtnInquire;
    private StatefulImageButton descBtnUp;
    private StatefulButton orderBtn;
    private View descLayout;
    private StatefulImageButton descBtnDown;
    private ViewPager roomPicPager;
    private TextView roomName;
    private TextView roomPrice;
    private TextView bedStyle;
    private TextView bedSize;
    private TextView facilityName;
    private TextView roomDesc;
    private TextView roomPromotion;
    /**
     * Shown by the rooms tab; loadViews swaps in a new instance on each successful detail load.
     */
    private HotelRoomListFragment roomListFragment;
    /**
     * Room rows that loadViews fills and that HotelRoomListFragment reads through the activity, so
     * the list and its data stay one object when the fragment is re-created.
     */
    private HotelRoomAdapter adapter;
    /**
     * Pull-to-refresh list that loadingData shows for the comments tab; it binds commentAdapter
     * and hands its list view back as mPullRefreshListView.
     */
    private CommentListFragment commentFragment;
    private HotelInquireListFragment inquireFragment;
    /**
     * Holds the comment pages loaded so far: loadingData refills it with page 1 and
     * getNextPageData appends later pages.
     */
    private CommentAdapter commentAdapter;
    private View mainLayout;
    static final int[] facilityImgIds = { R.id.img1, R.id.img2, R.id.img3, R.id.img4 };
    static final int[] facilityTxtIds = { R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4 };

    static final int[] facilityDrawableIds = { R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5,
            R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11,
            R.drawable.f12, R.drawable.f13, R.drawable.f14, R.drawable.f15, R.drawable.f16, R.drawable.f17,
            R.drawable.f18, R.drawable.f19, R.drawable.f20, R.drawable.f21, R.drawable.f22, R.drawable.f23,
            R.drawable.f24, R.drawable.f25, R.drawable.f26, R.drawable.f27, R.drawable.f28, R.drawable.f29, };
    /**
     * The details tab's fragment, created once in onCreate and put back on each switch to that
     * tab; onActivityResult calls its refreshFavoriteHtl.
     */
    private DetailFragment contentFragment;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Total comment pages. It starts at 1 and is only raised by loadingData when the count is
     * above PAGE_ITEM_COUNT. CommentListFragment disables pulling when it is 1, and
     * getNextPageData stops at it.
     */
    private int pageCount = 1;
    /**
     * Last comment page held in commentAdapter. getComments and loadingData reset it to 1,
     * getNextPageData raises it before a request, and a failed request lowers it again.
     */
    private int currentPage = 1;
    private HotelCommentResponse commentResponse;
    private HotelPictureResponse picResponse;
    private CommentModel model = null;
    private HotelInquireAdapter inquireAdapter;
    private HtlFAQResponse inquireResponse;
    /**
     * Comment summary text. ContentFragment or DetailFragment points it at its layout's
     * comment_info_text, and CommentFragment writes the count and score into it, so one of those
     * views must exist first.
     */
    private TextView commnetText;
    /**
     * Shared layout params for gallery thumbnails: 150 by 150 pixels with a 10 pixel left margin,
     * set in onCreate and passed to addView by GalleryFragment.
     */
    private LinearLayout.LayoutParams galleryParams;
    private int commentsCount;
    /**
     * Loader shared with the nested fragments: rows and pages put a tag built by imageTagFactory
     * on an ImageView and then call load on it.
     */
    private ImageManager imageManager;
    /**
     * One factory for the whole screen, whose default image, error image and progress-bar settings
     * are shared state. The room list sets noimg without a progress bar, while the photo pagers
     * and DetailFragment set the loading animation with one. Tags built later follow whichever
     * settings were made last.
     */
    private ImageTagFactory imageTagFactory;
    /**
     * Bottom popup from initDatePickView, holding the day wheel, the night wheel and the cancel
     * and confirm buttons.
     */
    private PopupWindow datePickWindow;
    private WheelView nightWheel;
    private WheelView dayWheel;
    private Calendar mCal;
    /**
     * Day indexes from DateUtil.getDayNumber for tomorrow and for today plus 59. The day wheel
     * covers this range, and the cap on nights uses enableEndTime.
     */
    private long enableStartTime;
    private long enableEndTime;
    /**
     * The dates the wheels point at, kept in TIME_ZONE. The wheel listeners move them with
     * Time.set(millis), and confirm compares them with pageCache.
     */
    private Time checkInTime;
    private Time checkOutTime;
    /**
     * Taken once in initDatePickView. The day wheel counts its entries from this calendar's day
     * index, so the range stays fixed while the popup object lives.
     */
    private Calendar currentTime;
    /**
     * startTime is the day index of the chosen check-in; endTime is the exclusive limit for night
     * choices. The day wheel listener keeps both in step, and the night listener and
     * confirmListener add nights to startTime.
     */
    private long startTime;
    private long endTime;
    /**
     * Zone given to checkInTime and checkOutTime, so their year, month and monthDay fields are
     * read in GMT+8 after each Time.set(millis).
     */
    private String TIME_ZONE = "GMT+8";
    /**
     * There are 86,400,000 milliseconds in a day. Dividing a local date's epoch millis by this value
     * gives the day indexes used by the date picker (see DateUtil.getDayNumber).
     */
    private int millisOfDay = 1000 * 60 * 60 * 24;
    /**
     * Latest detail response, set on success before loadViews runs. Fragments read it through the
     * activity and treat null as not loaded yet.
     */
    private HotelDetailV2Response response;
    private LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(12, 12);
    /**
     * A pull from the end of the comment list asks for the next page; CommentListFragment sets
     * this listener on the list.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            getNextPageData();
        }
    };
    /**
     * Favorites store, opened in onCreate and closed in onDestroy; rows are queried, inserted and
     * deleted per user uid.
     */
    DataBaseHelper dbHelper;

    /**
     * Writing a comment needs a login. When no user is logged in, CommentHotelActivity is passed
     * to pageCache.setEmunclass and the login screen opens instead of the comment screen.
     */
    private View.OnClickListener addCommentListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (DortezoApplication.isUserLogined()) {
                launchActivity(HotelDetailActivity.this, CommentHotelActivity.class);
            } else {
                pageCache.setEmunclass(CommentHotelActivity.class);
                launchActivity(HotelDetailActivity.this, HotelLoginActivity.class);
            }
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            datePickWindow.dismiss();
        }
    };

    /**
     * Opens the room screen; ViewPagerFragment sets it on the price label shown over the hotel
     * photos.
     */
    private View.OnClickListener orderListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            launchActivity(HotelDetailActivity.this, HotelRoomActivity.class);
        }

    };
    /**
     * Shared by both buttons of the share dialog. The dialog is found by its tag and dismissed
     * first, and only choose_yes then posts to Weibo.
     */
    private View.OnClickListener chooseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_WEIBO_SHARE);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (id == R.id.choose_yes) {
                updateWeiboStatus();
            }
        }
    };

    /**
     * Set on the thumbnail strip in GalleryFragment; tapping it opens HotelPictureActivity through
     * launchActivityNotRecord.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            launchActivityNotRecord(HotelDetailActivity.this, HotelPictureActivity.class, false);
        }
    };

    /**
     * Set on the more-comments row that CommentFragment adds when the count is over five; it opens
     * HotelCommentsActivity.
     */
    private View.OnClickListener commentListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            launchActivityNotRecord(HotelDetailActivity.this, HotelCommentsActivity.class, false);
        }
    };

    /**
     * Before the picker is shown at the bottom of mainLayout, both wheels go back to the positions
     * saved by the last confirm, so the popup reopens at the confirmed choice.
     */
    private View.OnClickListener datePickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dayWheel.setCurrentItem(pageCache.checkinDatePos);
            nightWheel.setCurrentItem(pageCache.checkinNightPos);
            datePickWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
        }
    };

    /**
     * Turns the wheel choice into dates and reloads. It settles checkInTime and checkOutTime,
     * saves both wheel positions in pageCache, and lets confirm() store changed dates. It then
     * cancels pending requests and requests the detail again under a loading state before closing
     * the popup.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.e("DATE","dayWheel.getCurrentItem()-->"+dayWheel.getCurrentItem());
            Log.e("DATE","nightWheel.getCurrentItem()---->"+nightWheel.getCurrentItem());
            // Entry 0 is settled here to the day after currentTime's day index, the same value the
            // day wheel's listener gives that entry. For example, day index 19000 gives startTime
            // 19001 and checkInTime at 19001 * millisOfDay.
            if(dayWheel.getCurrentItem() == 0){
    			//只是向后延了1天
                startTime = DateUtil.getDayNumber(currentTime)+1;
                checkInTime.set(startTime*millisOfDay);
            }
            // Night entry 0 means one night, so check-out is startTime + 1. For other entries,
            // checkOutTime keeps the value the night wheel's listener last set.
            if (nightWheel.getCurrentItem() == 0) {
                checkOutTime.set((startTime+1)*millisOfDay);
            }
            // Positions are saved before confirm() so that the next datePickListener call and the
            // day listener's restore both see this choice.
            pageCache.checkinDatePos = dayWheel.getCurrentItem();
            pageCache.checkinNightPos = nightWheel.getCurrentItem();
            confirm();
            pageCache.isDateChecked = true;
            // Pending requests of this activity are cancelled so that a tab or detail callback for
            // the old dates does not land after the new request starts.
            AsyncHttpClient.getInstance().cancelRequestTask(HotelDetailActivity.this);
            // The container shows a loading view until the new detail's loadViews replaces it with
            // a new room list.
            toLoadingState(R.id.fragment_container);
            startLoadingAnim();
            requestHotelDetail();
            datePickWindow.dismiss();
        }
    };

    /**
     * Each tab switch first cancels this activity's pending requests, then shows the tab's
     * fragment and sets the action-bar buttons. It also repaints all four labels: white text with
     * the selected icon for the chosen tab, and grey 0xff777777 with the normal icon for the
     * others.
     */
    private RadioGroup.OnCheckedChangeListener radioBtnListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            AsyncHttpClient.getInstance().cancelRequestTask(HotelDetailActivity.this);
            switch (checkedId) {
            case R.id.RadioButton0:
                Log.e("RD", "OutListFragment()");
                // Reuses roomListFragment and its adapter data, so no request is made; only this
                // tab offers the date repick button.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, roomListFragment, "hotelRoomListFragment").commit();
                consultLayout.setVisibility(View.GONE);
                favoriteLayout.setVisibility(View.GONE);
                dateRepickLayout.setVisibility(View.VISIBLE);
                radioBtnRoom.setTextColor(Color.WHITE);
                radioBtnRoom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_fx_selected, 0, 0, 0);
                radioBtnDetail.setTextColor(0xff777777);
                radioBtnDetail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_xq_normal, 0, 0, 0);
                radioBtnInquire.setTextColor(0xff777777);
                radioBtnInquire.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_zx_normal, 0, 0, 0);
                radioBtnComment.setTextColor(0xff777777);
                radioBtnComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_comment_normal, 0, 0, 0);

                break;
            case R.id.RadioButton1:
                Log.e("RD", "InListFragment()");
                // The details fragment is committed only while the current instance is alive, not
                // finishing and not paused. commitAllowingStateLoss lets the commit go ahead,
                // instead of throwing, even after state has been saved.
                if (wrActivity.get() != null && !wrActivity.get().isFinishing() && !wrActivity.get().isOnPauseState()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, contentFragment).commitAllowingStateLoss();
                }
                // favoriteLayout is left alone here because DetailFragment.onCreateView makes it
                // visible.
                consultLayout.setVisibility(View.GONE);
                dateRepickLayout.setVisibility(View.GONE);
                radioBtnDetail.setTextColor(Color.WHITE);
                radioBtnDetail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_xq_selected, 0, 0, 0);
                radioBtnRoom.setTextColor(0xff777777);
                radioBtnRoom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_fx_normal, 0, 0, 0);
                radioBtnInquire.setTextColor(0xff777777);
                radioBtnInquire.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_zx_normal, 0, 0, 0);
                radioBtnComment.setTextColor(0xff777777);
                radioBtnComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_comment_normal, 0, 0, 0);
                break;
            case R.id.RadioButton2:
                // The comment response cached in BusinessFactory is reused if present. onStart
                // removes it, so the first comments tab after each start fetches page 1 again.
                commentResponse = (HotelCommentResponse) BusinessFactory
                        .getResponseBeanByName(HotelCommentResponse.class.getName());
                // With no held response, a loading view is shown and a request is sent. With a
                // held response, loadingData shows it at once and resets paging to page 1.
                if (commentResponse == null) {
                    toLoadingState(R.id.fragment_container);
                    startLoadingAnim();
                    getComments();
                } else {
                    loadingData();
                }
                consultLayout.setVisibility(View.GONE);
                favoriteLayout.setVisibility(View.GONE);
                dateRepickLayout.setVisibility(View.GONE);
                radioBtnComment.setTextColor(Color.WHITE);
                radioBtnComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_comment_selected, 0, 0, 0);
                radioBtnRoom.setTextColor(0xff777777);
                radioBtnRoom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_fx_normal, 0, 0, 0);
                radioBtnInquire.setTextColor(0xff777777);
                radioBtnInquire.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_zx_normal, 0, 0, 0);
                radioBtnDetail.setTextColor(0xff777777);
                radioBtnDetail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_xq_normal, 0, 0, 0);
                break;
            // Unlike comments, inquiries are fetched again on every visit to this tab.
            case R.id.RadioButton3:
                toLoadingState(R.id.fragment_container);
                startLoadingAnim();
                getInquireInfo();
                // The consult button, which opens HotelQuestionActivity or the login screen, is
                // visible on this tab alone.
                consultLayout.setVisibility(View.VISIBLE);
                favoriteLayout.setVisibility(View.GONE);
                dateRepickLayout.setVisibility(View.GONE);
                radioBtnInquire.setTextColor(Color.WHITE);
                radioBtnInquire.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_zx_selected, 0, 0, 0);
                radioBtnRoom.setTextColor(0xff777777);
                radioBtnRoom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_fx_normal, 0, 0, 0);
                radioBtnComment.setTextColor(0xff777777);
                radioBtnComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_comment_normal, 0, 0, 0);
                radioBtnDetail.setTextColor(0xff777777);
                radioBtnDetail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon_xq_normal, 0, 0, 0);

                break;
            default:
                break;
            }
        }
    };

    /**
     * Shared by the popup's down button, up button and description area. maxLines doubles as the
     * toggle state, with 4 meaning collapsed. For example, a nine-line text goes to 9 lines,
     * maxLines 9 and the up button on one click, then back to 4 lines and the down button on the
     * next.
     */
    private View.OnClickListener descClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (maxLines == 4) {
                int line = roomDesc.getLineCount();
                roomDesc.setLines(line);
                maxLines = line;
                descBtnUp.setVisibility(View.VISIBLE);
                descBtnDown.setVisibility(View.GONE);
                descLayout.invalidate();
            } else {
                roomDesc.setLines(4);
                maxLines = 4;
                descBtnUp.setVisibility(View.GONE);
                descBtnDown.setVisibility(View.VISIBLE);
                descLayout.invalidate();
            }
        }
    };
    private Runnable lineTask = new Runnable() {

        @Override
        public void run() {
            // This runs posted to the view, after layout, when getLineCount is valid. Text of four
            // lines or fewer is shown whole, with no toggle; longer text starts collapsed.
            int lc = roomDesc.getLineCount();
            if (lc <= 4) {
                roomDesc.setLines(lc);
                descBtnDown.setVisibility(View.GONE);
                descBtnUp.setVisibility(View.GONE);
                // Short text turns off clicks on the description area, so the shared toggle cannot
                // change its lines.
                descLayout.setClickable(false);
            } else {
                roomDesc.setLines(4);
                maxLines = 4;
                descBtnDown.setVisibility(View.VISIBLE);
                descBtnUp.setVisibility(View.GONE);
                descLayout.setClickable(true);
            }
        }
    };

    /**
     * Static, so it is shared across instances. DetailFragment.refreshFavoriteHtl sets it from the
     * stored favorites, and favoriteHtlListener flips it after each insert or delete.
     */
    static boolean isFavorite = false;
    /**
     * Favorite rows of the current user, or of "000" when nobody is logged in. It is re-queried in
     * onStart and after the login started for a favorite, and refreshFavoriteHtl scans it.
     */
    private ArrayList<ListHistoryModel> favoriteHotels;

    /**
     * When no user is logged in, it clears pageCache.setEmunclass and starts login for
     * TO_DO_FAVORITE_HTL so the click can be replayed afterwards. When a user is logged in,
     * isFavorite picks the action: delete the selected hotel for the user's uid, or insert it. The
     * flag, the star icon and a toast then follow.
     */
    private View.OnClickListener favoriteHtlListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!DortezoApplication.isUserLogined()) {
                pageCache.setEmunclass(null);
                Intent intent = new Intent(HotelDetailActivity.this, HotelLoginActivity.class);
                startActivityForResult(intent, TO_DO_FAVORITE_HTL);
            } else {
                if (isFavorite) {
                    dbHelper.deleteFavoriteHotel(pageCache.getSelectedListModel().getId(), DortezoApplication
                            .getUserInfo().getUid());
                    Toast.makeText(HotelDetailActivity.this, R.string.cancel_favorite_hotel, Toast.LENGTH_SHORT).show();
                    favoriteHotelImgView.setImageResource(R.drawable.favorites_gray);
                    isFavorite = false;
                } else {
                    dbHelper.insertFavoriteHotel(pageCache.getSelectedListModel(), pageCache, DortezoApplication
                            .getUserInfo().getUid());
                    isFavorite = true;
                    favoriteHotelImgView.setImageResource(R.drawable.favorite_on);
                    Toast.makeText(HotelDetailActivity.this, R.string.add_favorite_hotel, Toast.LENGTH_SHORT).show();
                }
            }
        };
    };

    /**
     * Expects pageCache to hold a selected hotel, whose name titles the screen before the detail
     * arrives. Views, popups, adapters and the four fragments are created here, then the detail
     * request is sent and the date picker is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set first: fragments restored by super.onCreate use them
        imageManager = DortezoApplication.getImageLoader();
        imageTagFactory = DortezoApplication.getImageTagFactory(120, 120);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_detail_layout);
        commentAdapter = new CommentAdapter(this, 0);
        inquireAdapter = new HotelInquireAdapter(this, 0);
        mainLayout = findViewById(R.id.main_linear);

        // Set before the first request, so picture and tab callbacks can tell this instance is the
        // current one.
        wrActivity = new WeakReference<HotelDetailActivity>(this);
        res = getResources();
        dbHelper = new DataBaseHelper(this);
        tabLayout = (RadioGroup) findViewById(R.id.top_tab);
        radioBtnRoom = (RadioButton) findViewById(R.id.RadioButton0);
        radioBtnDetail = (RadioButton) findViewById(R.id.RadioButton1);
        radioBtnComment = (RadioButton) findViewById(R.id.RadioButton2);
        radioBtnInquire= (RadioButton) findViewById(R.id.RadioButton3);

        tabLayout.setOnCheckedChangeListener(radioBtnListener);
        // The tabs stay hidden until the hotel detail has loaded successfully. A re-created
        // screen keeps no checked tab, whose listener would cancel that load.
        tabLayout.setVisibility(View.GONE);
        tabLayout.setSaveFromParentEnabled(false);
        pageCache.setNeedUpdatePrice(false);

        galleryParams = new LinearLayout.LayoutParams(150, 150);
        galleryParams.setMargins(10, 0, 0, 0);
        // The room popup is inflated without a parent. Its inner views are kept in fields so a
        // room row click can fill them before showing it.
        View roomPopView = getLayoutInflater().inflate(R.layout.hotel_room_detail_popup_layout, null);
        roomPicPager = (ViewPager) roomPopView.findViewById(R.id.view_page);
        roomPicPager.setOnPageChangeListener(pageListener);
        dotLinear = (LinearLayout) roomPopView.findViewById(R.id.index_layout);
        salesLayout = (RelativeLayout) roomPopView.findViewById(R.id.sales_layout);
        roomName = (TextView) roomPopView.findViewById(R.id.tv_room_name);
        roomPrice = (TextView) roomPopView.findViewById(R.id.room_price);
        bedStyle = (TextView) roomPopView.findViewById(R.id.tv_bed_style_content);
        bedSize = (TextView) roomPopView.findViewById(R.id.tv_bed_size_content);
        facilityName = (TextView) roomPopView.findViewById(R.id.tv_facility_content);
        roomDesc = (TextView) roomPopView.findViewById(R.id.desc_text);
        roomPromotion = (TextView) roomPopView.findViewById(R.id.discount_content);
        descBtnDown = (StatefulImageButton) roomPopView.findViewById(R.id.desc_btn);
        descBtnUp = (StatefulImageButton) roomPopView.findViewById(R.id.desc_btn_up);
        descLayout = roomPopView.findViewById(R.id.desc_layout);
        descBtnDown.setOnClickListener(descClickListener);
        descBtnUp.setOnClickListener(descClickListener);
        descLayout.setOnClickListener(descClickListener);
        // The popup starts at the shared maxLines, so a description left expanded in another view
        // carries over until lineTask sets the real limit.
        roomDesc.setLines(maxLines);
        orderBtn = (StatefulButton) roomPopView.findViewById(R.id.order_btn);
        orderBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                roomDetailPop.dismiss();
                launchActivity(HotelDetailActivity.this, NewHotelRoomActivity.class);
            }
        });
        View closeView = roomPopView.findViewById(R.id.btn_close);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                roomDetailPop.dismiss();
            }
        });
        // Full screen and focusable, so it takes key and touch input. A PopupWindow needs a
        // background drawable, here the BitmapDrawable, to close on back or on an outside touch.
        roomDetailPop = new PopupWindow(roomPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        roomDetailPop.setBackgroundDrawable(new BitmapDrawable());

        favoriteHotelImgView.setOnClickListener(favoriteHtlListener);
        // The container shows a loading view until loadViews replaces it with the room list, or
        // until a failure shows an error view with a retry.
        toLoadingState(R.id.fragment_container);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(customView, actionBarLp);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        progressLayout.setVisibility(View.GONE);
        consultLayout.setVisibility(View.GONE);
        favoriteLayout.setVisibility(View.GONE);
        dateRepickLayout.setVisibility(View.VISIBLE);
        actionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        // The title comes from the list entry first; loadViews later replaces it, and the list
        // model's name, with the name in the detail.
        actionBarTitle.setText(pageCache.getSelectedListModel().getName());
        searchTitleLayout.setVisibility(View.GONE);
        // Adapters and fragments are created before requestHotelDetail, whose success fills
        // adapter and commits a room list.
        adapter = new HotelRoomAdapter(this, 0);
        roomListFragment = HotelRoomListFragment.newInstance();
        contentFragment = new DetailFragment();
        commentFragment = CommentListFragment.newInstance();
        inquireFragment = new HotelInquireListFragment();
        requestHotelDetail();
        dotParams.setMargins(0, 0, 6, 0);

        // The date repick button opens the picker; it is visible at start and on the rooms tab.
        dateRepickLayout.setOnClickListener(datePickListener);
        shareLayout.setVisibility(View.VISIBLE);
        // Share opens a yes-or-no dialog, and yes posts through updateWeiboStatus.
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareDialogFragment.newInstance().show(getSupportFragmentManager(), DIALOG_WEIBO_SHARE);
            }
        });

        // Same login gate as adding a comment: HotelQuestionActivity is stored with setEmunclass
        // before the login screen opens.
        consultLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DortezoApplication.isUserLogined()) {
                    launchActivity(HotelDetailActivity.this, HotelQuestionActivity.class);
                } else {
                    pageCache.setEmunclass(HotelQuestionActivity.class);
                    launchActivity(HotelDetailActivity.this, HotelLoginActivity.class);
                }

            }
        });

        // The picker needs only pageCache's dates, not the response, so it is built after the
        // request has been sent.
        initDatePickView();
    }

    /**
     * After a successful login started by the favorite button, favorites are re-read for the newly
     * logged-in uid and the details tab rechecks its star. The original click is then replayed,
     * and it inserts or deletes based on the refreshed isFavorite.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == TO_DO_FAVORITE_HTL) {
            favoriteHotels = dbHelper.queryFavoriteHotel(DortezoApplication.isUserLogined() ? DortezoApplication
                    .getUserInfo().getUid() : "000");
            // Only the details tab has a star to refresh; other tabs just get the replayed click.
            switch (tabLayout.getCheckedRadioButtonId()) {
            case R.id.RadioButton1:
                if (contentFragment != null) {
                    contentFragment.refreshFavoriteHtl();
                }

                break;
            default:
                break;
            }
            favoriteHtlListener.onClick(favoriteHotelImgView);
        }
        // The base class still receives every result, including this one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the picker popup once. Check-in and check-out start from pageCache, the day wheel
     * offers 59 days from tomorrow, and the night wheel offers 1 to 7 nights. The two change
     * listeners keep startTime, endTime and both Time values in step with the wheels.
     */
    private void initDatePickView() {
        View popView = getLayoutInflater().inflate(R.layout.new_date_pick_layout, null);

        View cancelBtn = popView.findViewById(R.id.cancel_btn);
        View confirmBtn = popView.findViewById(R.id.confirm_btn);

        cancelBtn.setOnClickListener(cancelListener);
        confirmBtn.setOnClickListener(confirmListener);

        // Time.set takes day, month and year in that order, the reverse of how they are read from
        // Calendar; month is 0-based in both APIs.
        checkInTime = new Time(TIME_ZONE);
        Calendar cal = pageCache.getCheckInDate();
        checkInTime.set(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));

        checkOutTime = new Time(TIME_ZONE);
        cal = pageCache.getCheckOutDate();
        checkOutTime.set(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
        // 当前时间
        currentTime = Calendar.getInstance();
        // 最早可入住日期：明天
        mCal = Calendar.getInstance();
        mCal.add(Calendar.DATE, 1);
        enableStartTime = DateUtil.getDayNumber(mCal);
        // startTime begins at tomorrow's index, matching day wheel entry 0, so entry 0 with night
        // entry 0 books one night from tomorrow.
        startTime = enableStartTime;
        // +59天 至日历。最终时间
        mCal = Calendar.getInstance();
        mCal.add(Calendar.DATE, 59);
        enableEndTime = DateUtil.getDayNumber(mCal);
        // endTime starts at the last bookable day index; the day listener resets it on every move.
        endTime = enableEndTime;

		/* nightWheel */
        nightWheel = (WheelView) popView.findViewById(R.id.nights_wheel);
        // Five rows are visible at a time on each wheel.
        nightWheel.setVisibleItems(5);
        nightWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	// Night entry n means n + 1 nights, so check-out is startTime + n + 1 days. For
            	// example, startTime 19001 and entry 2 give check-out day 19004, which is three
            	// nights.
            	checkOutTime.set((startTime+newValue+1)*millisOfDay);
            	Log.e("DATE","checkOutTime.monthDay-->"+checkOutTime.monthDay);
            }
        });

		/* dayWheel */
        dayWheel = (WheelView) popView.findViewById(R.id.date_wheel);
        dayWheel.setVisibleItems(5);

        // 59 labels from tomorrow to today plus 59, each showing the month and day with its
        // weekday.
        ArrayList<String> dayList = new ArrayList<String>();
        Calendar calender = Calendar.getInstance();
        // The calendar is advanced before each label is made, which is why the first label is
        // tomorrow.
        for (int i = 1; i <= 59; i++) {
            calender.add(Calendar.DATE, 1);
            dayList.add(DateUtil.formatMMDD(calender) + "(" + DateUtil.getWeekfromCalendar(calender) + ")");
        }
        dayWheel.setAdapter(new ArrayWheelAdapter(dayList));

        ArrayList<String> nightsList = new ArrayList<String>();
        // The list starts at 1 to 7 nights; the day listener rebuilds it when the check-in day
        // moves near the end of the range.
        for (int i = 1; i <= 7; i++) {
            nightsList.add(i + "晚");
        }

        nightWheel.setAdapter(new ArrayWheelAdapter(nightsList));

        dayWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Entry k means check-in on day index today + 1 + k. This matches dayList, whose
                // first entry is built after adding one day, so entry 0 is the day after
                // currentTime's local day.
                startTime = DateUtil.getDayNumber(currentTime)+1+newValue;
                checkInTime.set(startTime*millisOfDay);
                Log.e("DATE","checkInTime_-->"+checkInTime.monthDay);

                // At most seven nights, and check-out may not pass enableEndTime + 1. For example,
                // the last entry, 58, gives startTime = today + 59 = enableEndTime, so endTime is
                // capped to enableEndTime + 1 and one night is offered. Entry 53 leaves six
                // nights.
                endTime = startTime + 7;
                if (endTime > enableEndTime) {
                    endTime = enableEndTime + 1;
                }

                // Fits in an int because the difference is between 1 and 7.
                int nightsLength = (int) (endTime - startTime);
                ArrayList<String> nightsList = new ArrayList<String>();
                for (int i = 1; i <= nightsLength; i++) {
                    nightsList.add(i + "晚");
                }
                nightWheel.setAdapter(new ArrayWheelAdapter(nightsList));
                // Going back to the confirmed day brings back the confirmed night count; any other
                // day starts at one night.
                nightWheel.setCurrentItem(dayWheel.getCurrentItem() == pageCache.checkinDatePos ? pageCache.checkinNightPos
                        : 0);
            }
        });
        // Full width, wrapped to content height, focusable and sliding with AnimBottom; the
        // background drawable lets it close on back or an outside touch.
        datePickWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        datePickWindow.setAnimationStyle(R.style.AnimBottom);
        datePickWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Reduces both Time values to whole-day counts and takes their difference as nights. It writes
     * pageCache and fires its date listener only when the check-in day or the night count changed.
     * For example, check-in at day 19001 and check-out at day 19004 give days 3.
     */
    private void confirm() {
        // toMillis(true) ignores the isDst field; dividing by millisOfDay truncates the result to
        // a day count.
        int outDays = (int) (checkOutTime.toMillis(true) / (millisOfDay));
        int inDays = (int) (checkInTime.toMillis(true) / (millisOfDay));
        int days = outDays - inDays;
        if (checkInTime.year != pageCache.getCheckInDate().get(Calendar.YEAR)
                || checkInTime.month != pageCache.getCheckInDate().get(Calendar.MONTH)
                || checkInTime.monthDay != pageCache.getCheckInDate().get(Calendar.DATE)
                || days != pageCache.getCheckDays()) {
            // Calendar.getInstance keeps the current time of day; set replaces only the year,
            // month and day.
            Calendar calChkin = Calendar.getInstance();
            calChkin.set(checkInTime.year, checkInTime.month, checkInTime.monthDay);
            Calendar calChkout = Calendar.getInstance();
            calChkout.set(checkOutTime.year, checkOutTime.month, checkOutTime.monthDay);
            pageCache.setCheckInDate(calChkin);
            pageCache.setCheckOutDate(calChkout);
            pageCache.setCheckDays(days);
            // If a listener is registered on pageCache, it hears about the changed dates.
            PageDataCache.OnCheckDateChangedLinstener listener = pageCache.getOnCheckDateChangedLinstener();
            if (listener != null) {
                listener.onCheckDateChanged();
            }
        }
    }

    /**
     * This adds one dot per page, with the first one highlighted. It uses the shared dotParams,
     * which is 12×12 with a right margin of 6. Nothing is added for 0 or fewer pages.
     */
    private void updateIndexCount(int pagerNumber) {
        if (pagerNumber > 0) {
            for (int i = 0; i < pagerNumber; i++) {
                View view = new View(this);
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.new_roompic_dot_current);
                } else {
                    view.setBackgroundResource(R.drawable.new_roompic_dot_default);
                }
                dotLinear.addView(view, dotParams);
            }

        }
    }

    /**
     * Each start re-reads favorites, so a login or a favorite change made on another screen is
     * picked up when this one comes back; refreshFavoriteHtl reads the new list.
     */
    @Override
    public void onStart() {
        super.onStart();
        BusinessFactory.removeBeanByName("com.dortezo.hotel.business.HotelCommentResponse");

        // 查询是否收藏
        favoriteHotels = dbHelper.queryFavoriteHotel(DortezoApplication.isUserLogined() ? DortezoApplication
                .getUserInfo().getUid() : "000");
    }

    /**
     * If the title wraps past `line` lines, it is cut at the end of its second layout line minus
     * three characters and "..." is appended. For example, a second line ending at index 30 keeps
     * characters 0 to 26. The title must already be laid out, since getLayout is used.
     */
    private void addEllipsis(int line) {
        if (actionBarTitle.getLineCount() > line) {
            int lineEndIndex = actionBarTitle.getLayout().getLineEnd(1);
            String text = actionBarTitle.getText().subSequence(0, lineEndIndex - 3) + "...";
            actionBarTitle.setText(text);
        }
    }

    /**
     * Reads the held detail and copies its name to the title and the selected list model. It then
     * refills the room adapter, stores the pay type, and commits a new room list into the
     * container, which also removes the loading view.
     */
    private void loadViews() {
        response = (HotelDetailV2Response) BusinessFactory
                .getResponseBeanByName(HotelDetailV2Response.class.getName());
        actionBarTitle.setText(response.getName());
        pageCache.getSelectedListModel().setName(response.getName());
        // Cleared first so that a reload after a date change does not keep the previous dates'
        // rooms.
        adapter.clear();
        if (response != null) {
            for (RoomModel model : response.getRoomList()) {
                adapter.add(model);
            }
            pageCache.setPayType(response.getPayType());
        }

        // a new list: the old one may still be animating out, and re-adding it then fails
        roomListFragment = HotelRoomListFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, roomListFragment, "hotelRoomListFragment").commit();
    }

    /**
     * Posts to Weibo a text made of two string resources around the hotel name, with the detail's
     * picture URL. A valid stored token is passed in; otherwise the overload without a token is
     * used. Success shows a toast and failure shows the error dialog; before the detail loads,
     * nothing happens.
     */
    public void updateWeiboStatus() {
        if (response != null) {
            Oauth2AccessToken accessToken = PreferencesKeeper.readAccessToken(this);
            String content = res.getString(R.string.weibo_share_text1) + response.getName()
                    + res.getString(R.string.weibo_share_text2);
            WeiboUtils weiboUtils = WeiboUtils.getInstance();
            WeiboUtils.OnUpdateStatusCompletedLinstener listener = new WeiboUtils.OnUpdateStatusCompletedLinstener() {

                @Override
                public void onUpdateStatusSucceed(String result) {
                    Toast.makeText(HotelDetailActivity.this, R.string.updating_share_successed, Toast.LENGTH_SHORT)
                            .show();
                }

                @Override
                public void onUpdateStatusFaild(String error) {
                    showErrorDialog(error);
                }
            };
            if (accessToken.isSessionValid()) {
                weiboUtils.updateStatus(this, accessToken, content, response.getPicUrl(), listener);
            } else {
                weiboUtils.updateStatus(this, content, response.getPicUrl(), listener);
            }
        }
    }

    /**
     * Requests the detail of the selected hotel for pageCache's check-in and check-out dates,
     * formatted by DateUtil.formatDate. Success reveals the tabs and calls loadViews; failure
     * shows an error view whose retry repeats this method. Nothing is sent when no hotel is
     * selected.
     */
    private void requestHotelDetail() {
        if (pageCache.getSelectedListModel() != null) {
            // Request beans come from BusinessFactory by numeric id and are cast to the expected
            // type; the response is later read by class name.
            HotelDetailRequest request = (HotelDetailRequest) BusinessFactory.getRequestBeanById(3);
            request.setId(pageCache.getSelectedListModel().getId());
            request.setCheckInDate(DateUtil.formatDate(pageCache.getCheckInDate()));
            request.setCheckOutDate(DateUtil.formatDate(pageCache.getCheckOutDate()));

            AsyncHttpClient client = AsyncHttpClient.getInstance();
            client.excuteRequest(this, request, new ResponseHandler() {

                @Override
                public void onSuccess() {
                    // Tabs appear only after a successful load, so no tab can be picked before the
                    // response exists.
                    tabLayout.setVisibility(View.VISIBLE);
                    HotelDetailActivity.this.response = (HotelDetailV2Response) BusinessFactory.getResponseBeanByName(HotelDetailV2Response.class.getName());
                    loadViews();

                }

                @Override
                public void onFailed(String error) {
                    // The error view's retry runs requestHotelDetail again with the same pageCache
                    // values.
                    toErrorState(R.id.fragment_container, error, new Runnable() {

                        @Override
                        public void run() {
                            requestHotelDetail();
                        }
                    });
                }

                @Override
                public void onCanceled() {

                }
            });
        }
    }

    /**
     * Fills image_layout with the hotel photo pager and gallery_layout with the thumbnail strip.
     * Without picResponse, it requests the picture list first and commits both on success, for the
     * current live instance alone; otherwise only the pager is replaced. The details fragments
     * call this from onCreateView after putting a spinner in image_layout.
     */
    private void getHotelPics() {
        if (picResponse == null) {
            HotelPictureRequest hpRequest = (HotelPictureRequest) BusinessFactory.getRequestBeanById(22);
            // "0" is sent as the hotel code when no hotel is selected.
            hpRequest.setHotelCode(pageCache.getSelectedListModel() != null ? pageCache.getSelectedListModel().getId()
                    : "0");
            AsyncHttpClient client = AsyncHttpClient.getInstance();
            client.excuteRequest(this, hpRequest, new ResponseHandler() {

                @Override
                public void onSuccess() {
                    {
                        try {
                            // only into the screen that asked: a later hotel's screen may not show image_layout
                            if (wrActivity.get() == HotelDetailActivity.this && !wrActivity.get().isFinishing()
                                    && !wrActivity.get().isOnPauseState()) {
                                wrActivity
                                        .get()
                                        .getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.image_layout, new ViewPagerFragment())
                                        .replace(R.id.gallery_layout, GalleryFragment.newInstance())
                                        .commitAllowingStateLoss();
                            }

                        } catch (Exception e) {
                            // A failing transaction is logged and dropped, so the callback does
                            // not crash the screen.
                            Log.e("exception", e.getMessage());
                        }
                    }
                    Log.e("TESTHD", "commitAllowingStateLoss()");
                }

                @Override
                public void onFailed(String error) {
                    // Failure leaves the spinner in image_layout and shows a toast.
                    Toast.makeText(HotelDetailActivity.this, "下载酒店图片失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCanceled() {

                }
            });
        } else {
            try {
                if (wrActivity.get() != null && !wrActivity.get().isFinishing()
                        && !wrActivity.get().isOnPauseState()) {
                    wrActivity.get().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.image_layout, new ViewPagerFragment()).commitAllowingStateLoss();
                }

            } catch (Exception e) {
                Log.e("exception", e.getMessage());
            }
        }
    }

    /**
     * Requests the hotel's question-and-answer list with service code "0035". Success shows it
     * through loadingInquireData; failure shows an error view whose retry calls this again.
     */
    private void getInquireInfo() {
        HtlFAQRequest request = (HtlFAQRequest) BusinessFactory.getRequestBeanById(69);
        request.setServiceCode("0035");
        request.setHotelId(pageCache.getSelectedListModel().getId());
        AsyncHttpClient client = AsyncHttpClient.getInstance();
        client.excuteRequest(this, request, new ResponseHandler() {

            @Override
            public void onSuccess() {
                loadingInquireData();
            }

            @Override
            public void onFailed(String error) {
                toErrorState(R.id.fragment_container, error, new Runnable() {

                    @Override
                    public void run() {
                        getInquireInfo();
                    }
                });
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    /**
     * This requests the first comment page and renders it on success.
     */
    private void getComments() {
        HotelCommentRequest request = (HotelCommentRequest) BusinessFactory.getRequestBeanById(4);
        // The page counter restarts with the request, so pull-to-load later continues from page 2.
        request.setPage(currentPage = 1);
        request.setId(pageCache.getSelectedListModel().getId());
        request.setUserCode("");

        AsyncHttpClient client = AsyncHttpClient.getInstance();
        client.excuteRequest(this, request, new ResponseHandler() {

            @Override
            public void onSuccess() {
                loadingData();
            }

            @Override
            public void onFailed(String error) {
                toErrorState(R.id.fragment_container, error, new Runnable() {

                    @Override
                    public void run() {
                        getComments();
                    }
                });
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    /**
     * Refills inquireAdapter from the held FAQ response and shows inquireFragment, whose
     * onActivityCreated binds the adapter. A missing response leaves the list empty.
     */
    private void loadingInquireData() {
        inquireResponse = (HtlFAQResponse) BusinessFactory.getResponseBeanByName(HtlFAQResponse.class
                .getName());

        inquireAdapter.clear();
        if (inquireResponse != null) {
            // Entries are added in reverse, so the last entry of the response shows first; for
            // example, [a, b, c] is listed c, b, a.
            for (int k = inquireResponse.getInquireList().size() - 1; k >= 0; --k) {
                inquireAdapter.add(inquireResponse.getInquireList().get(k));
            }
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, inquireFragment).commit();

    }

    /**
     * Reads the held first comment page, derives pageCount from its total, refills commentAdapter
     * and shows commentFragment in place of the loading view. It runs both after getComments and
     * when the comments tab finds the page still held.
     */
    private void loadingData() {
        commentResponse = (HotelCommentResponse) BusinessFactory
                .getResponseBeanByName(HotelCommentResponse.class.getName());

        commentsCount = StringUtil.parseStringToInteger(commentResponse.getCount());
        // Ceiling division: 45 comments give 45 / 20 = 2 remainder 5, so 3 pages, while 40 give
        // exactly 2. At 20 or fewer, the previous pageCount stays.
        if (commentsCount > PAGE_ITEM_COUNT) {
            pageCount = commentsCount % PAGE_ITEM_COUNT == 0 ? commentsCount / PAGE_ITEM_COUNT : commentsCount
                    / PAGE_ITEM_COUNT + 1;
        }

        // The adapter now holds page 1 alone, so paging restarts there.
        currentPage = 1;
        commentAdapter.clear();
        for (CommentModel model : commentResponse.getCommentList()) {
            commentAdapter.add(model);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, commentFragment).commit();

    }

    /**
     * Loads page currentPage + 1 and appends it when one remains; once currentPage reaches
     * pageCount, a pull sends nothing.
     */
    private void getNextPageData() {
        HotelCommentRequest request = (HotelCommentRequest) BusinessFactory.getRequestBeanById(4);
        if (currentPage < pageCount) {
            // Raised before sending; onFailed lowers it again so the same page is asked for next
            // time.
            currentPage++;
            request.setPage(currentPage);
            request.setId(pageCache.getSelectedListModel().getId());
            request.setUserCode("");

            AsyncHttpClient client = AsyncHttpClient.getInstance();
            client.excuteRequest(this, request, new ResponseHandler() {

                @Override
                public void onSuccess() {
                    commentAdapter.remove(model);
                    HotelCommentResponse response = (HotelCommentResponse) BusinessFactory
                            .getResponseBeanByName(HotelCommentResponse.class.getName());
                    for (CommentModel model : response.getCommentList()) {
                        commentAdapter.add(model);
                    }
                    // only the first page stays held: the tab, the summary and the comments screen start from it
                    BusinessFactory.removeBeanByName(HotelCommentResponse.class.getName());
                    // Ends the pull indicator; after the last page, for example page 3 of 3,
                    // pulling is switched off.
                    mPullRefreshListView.onRefreshComplete();
                    if (currentPage >= pageCount) {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }

                @Override
                public void onFailed(String error) {
                    // the same page is asked again on the next pull
                    currentPage--;
                    mPullRefreshListView.onRefreshComplete();
                }

                @Override
                public void onCanceled() {

                }
            });
        }

    }

    /**
     * Comment rows that reuse views through a ViewHolder tag. User names are masked, and rows
     * alternate between left and right bubble backgrounds.
     */
    private class CommentAdapter extends ArrayAdapter<CommentModel> {
        public CommentAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.new_comment_item_layout, null);

                holder = new ViewHolder();

                holder.user = (TextView) convertView.findViewById(R.id.user_name);
                holder.date = (TextView) convertView.findViewById(R.id.comment_time);

                holder.mainRelative = (RelativeLayout) convertView.findViewById(R.id.main_layout);
                holder.title = (TextView) convertView.findViewById(R.id.tv_comment_title);
                holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (this.getCount() > 0) {
                CommentModel model = this.getItem(position);

                String uName;
                // Names longer than four characters keep the first four and get "***"; shorter
                // names get "***" after the whole name. For example, "abcdef" shows "abcd***" and
                // "ab" shows "ab***".
                if (model.getClient().length() > 4) {
                    uName = model.getClient().substring(0, 4) + "***";
                } else {
                    uName = model.getClient() + "***";
                }
                holder.user.setText(uName);
                holder.date.setText(model.getDate());

                holder.title.setText(model.getTitle());
                holder.content.setText(model.getContent());
                // Even positions use the left bubble and odd ones the right, so neighbouring rows
                // alternate.
                if (position % 2 == 0) {
                    holder.mainRelative.setBackgroundResource(R.drawable.user_comment_bg_left);
                } else {
                    holder.mainRelative.setBackgroundResource(R.drawable.user_comment_bg_right);
                }
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView user;
            public TextView title;
            public TextView content;
            public TextView date;
            public RelativeLayout mainRelative;
        }
    }

    /**
     * Room list that shows the activity's adapter; it needs the activity to exist, so binding
     * waits for onActivityCreated.
     */
    public static class HotelRoomListFragment extends ListFragment {
        public static HotelRoomListFragment newInstance() {
            return new HotelRoomListFragment();
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ((HotelDetailActivity) getActivity()).imageTagFactory.setDefaultImageResId(R.drawable.noimg);
            ((HotelDetailActivity) getActivity()).imageTagFactory.setErrorImageId(R.drawable.noimg);
            ((HotelDetailActivity) getActivity()).imageTagFactory.setUseProgressBar(false);
            ((HotelDetailActivity) getActivity()).adapter.notifyDataSetChanged();
            // Before binding, the shared tag factory is set to the noimg placeholder with no
            // progress bar, so room thumbnails built afterwards use it. The adapter is then
            // attached and the list is shown without the fade.
            setListAdapter(((HotelDetailActivity) getActivity()).adapter);
            setListShownNoAnimation(true);
        }
    }

    /**
     * Room rows showing name, thumbnail, price, and sold-out and discount badges. A row click
     * stores the room in pageCache as selected, then fills and opens the room popup.
     */
    public class HotelRoomAdapter extends ArrayAdapter<RoomModel> {

        public HotelRoomAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.new_room_item_layout, null);
                viewHolder = new ItemViewHolder();
                viewHolder.roomName = (TextView) convertView.findViewById(R.id.room_name);
                viewHolder.roomImage = (ImageView) convertView.findViewById(R.id.room_img);
                viewHolder.roomPrice = (TextView) convertView.findViewById(R.id.room_price);
                viewHolder.roomstatus = (ImageView) convertView.findViewById(R.id.room_status);
                viewHolder.room_discount = (ImageView) convertView.findViewById(R.id.room_discount);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            if (getCount() > 0) {
                final RoomModel model = getItem(position);
                viewHolder.roomName.setText(model.getName());

                // The tag built from the room URL tells the shared loader which image to put in
                // this view.
                viewHolder.roomImage.setTag(imageTagFactory.build(model.getUrl()));
                imageManager.getLoader().load(viewHolder.roomImage);

                SpannableString ss;
                // For stays over one night, the row shows the lowest nightly price followed by 起,
                // with the last character at 12sp. For example, prices [320, 280, 300] show ￥280起.
                if (pageCache.getCheckDays() > 1) {
                    int[] prices = model.getPrices();
                    int temp = Integer.MAX_VALUE;
                    for (int i : prices) {
                        if (temp > i) {
                            temp = i;
                        }
                    }
                    // The minimum is written back into the model, so the popup opened from this
                    // row shows the same price.
                    model.setPrice(temp);
                    ss = new SpannableString("￥" + model.getPrice() + "起");
                    ss.setSpan(new AbsoluteSizeSpan(12, true), ss.length() - 1, ss.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss = new SpannableString("￥" + model.getPrice());
                }
                // The currency sign is drawn at 12sp in both cases.
                ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.roomPrice.setText(ss);
                // 售完 marks a room as sold out: the badge shows here and the popup's order button
                // is disabled.
                if ("售完".equals(model.getStatus())) {
                    viewHolder.roomstatus.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.roomstatus.setVisibility(View.GONE);
                }

                // The discount badge is hidden, keeping its space, when the trimmed status reads
                // 无.
                if (model.getDiscountStatus().trim().equals("无")) {
                    viewHolder.room_discount.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.room_discount.setVisibility(View.VISIBLE);
                }
                model.getCount();
                // A new listener per bind captures this position's model, so a recycled row opens
                // the room it now shows.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pageCache.setSelectedRoom(model);
                        roomName.setText(model.getName());
                        SpannableString ss;
                        if (pageCache.getCheckDays() > 1) {
                            // Over one night, the popup price ends with the init string, whose
                            // last character is drawn at 12sp; for one night, the price is shown
                            // alone.
                            ss = new SpannableString("￥" + model.getPrice() + getResources().getString(R.string.init));
                            ss.setSpan(new AbsoluteSizeSpan(12, true), ss.length() - 1, ss.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            ss = new SpannableString("￥" + model.getPrice());
                        }
                        ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        roomPrice.setText(ss);
                        bedStyle.setText(model.getBedDesc());
                        facilityName.setText(model.getFacility());
                        // Three spaces indent the first line. lineTask is posted so it reads the
                        // line count after layout.
                        roomDesc.setText("   " + model.getRoomDesc());
                        roomDesc.post(lineTask);
                        if ("售完".equals(model.getStatus())) {
                            orderBtn.setEnabled(false);
                        } else {
                            orderBtn.setEnabled(true);
                        }

                        List<String> urlList;
                        if (model.getThumbList().size() > 10) {
                            urlList = model.getThumbList().subList(0, 9);
                        } else {
                            urlList = model.getThumbList();
                        }

                        // A new pager adapter and a rebuilt dot row on each click keep the number
                        // of dots equal to the number of URLs.
                        RoomImagePageAdapter adapter = new RoomImagePageAdapter(urlList);
                        roomPicPager.setAdapter(adapter);
                        dotLinear.removeAllViews();
                        updateIndexCount(urlList.size());

                        // A room without discount content hides the promotion section.
                        if (model.getDiscountContent() != null) {
                            roomPromotion.setText(model.getDiscountContent());
                            salesLayout.setVisibility(View.VISIBLE);
                        } else {
                            salesLayout.setVisibility(View.GONE);
                        }

                        // The popup is full screen, so position 0, 0 over mainLayout covers the
                        // whole window.
                        roomDetailPop.showAtLocation(mainLayout, Gravity.NO_GRAVITY, 0, 0);

                    }
                });
            }
            return convertView;
        }

        private class ItemViewHolder {
            public ImageView roomImage;
            public TextView roomName;
            public TextView roomPrice;
            public ImageView room_discount;

            public ImageView roomstatus;
        }
    }

    /**
     * Question-and-answer rows: a masked user name, a shortened time, the question, and the reply
     * behind a dark prefix.
     */
    public class HotelInquireAdapter extends ArrayAdapter<InquireModel> {
        public HotelInquireAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.new_consult_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.txtUserName = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.txtInquireTime = (TextView) convertView.findViewById(R.id.consult_time);
                viewHolder.txtQuestion = (TextView) convertView.findViewById(R.id.tv_user_consult_content);
                viewHolder.txtAnswer = (TextView) convertView.findViewById(R.id.tv_hotel_reply_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (this.getCount() > 0) {
                final InquireModel model = this.getItem(position);

                String uName;
                // Same masking as comment names: the first four characters plus "***", or a short
                // name in full plus "***".
                if (model.getUserName().length() > 4) {
                    uName = model.getUserName().substring(0, 4) + "***";
                } else {
                    uName = model.getUserName() + "***";
                }
                viewHolder.txtUserName.setText(uName);

                String uCreateTime;
                // A time of the form yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd, two spaces, then
                // HH:mm. A value with no T, with nothing after the T, or with no colon after it is
                // shown unchanged.
                if (model.getCreateTime().indexOf("T") != -1) {
                    String[] dates = model.getCreateTime().split("T");
                    if (dates.length > 1) {
                        if (dates[1].indexOf(":") != -1) {
                            String[] times = dates[1].split(":");
                            if (times.length > 1) {
                                uCreateTime = dates[0] + "  " + times[0] + ":" + times[1];
                            } else {
                                uCreateTime = model.getCreateTime();
                            }
                        } else {
                            uCreateTime = model.getCreateTime();
                        }
                    } else {
                        uCreateTime = model.getCreateTime();
                    }
                } else {
                    uCreateTime = model.getCreateTime();
                }
                viewHolder.txtInquireTime.setText(uCreateTime);
                viewHolder.txtQuestion.setText(model.getQuestion());

                // The first five characters, the prefix 客栈回复：, are drawn in 0xFF3a3a3a; the answer
                // keeps the view's own colour.
                SpannableString ss = new SpannableString("客栈回复：" + model.getAnswer());
                ss.setSpan(new ForegroundColorSpan(0xFF3a3a3a), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.txtAnswer.setText(ss);

            }

            return convertView;
        }

        private class ViewHolder {
            public TextView txtUserName;
            public TextView txtInquireTime;
            public TextView txtQuestion;
            public TextView txtAnswer;
        }
    }

    /**
     * Photo pager for the room popup. One ImageView per URL is made up front and reused, and
     * instantiateItem tags and loads it when the pager asks for that page.
     */
    private class RoomImagePageAdapter extends PagerAdapter {
        private List<String> list;
        private ArrayList<ImageView> viewlist;

        /**
         * Switches the shared tag factory to the loading animation with a progress bar, so the
         * room photos use those while loading.
         */
        public RoomImagePageAdapter(List<String> list) {
            imageTagFactory.setDefaultImageResId(R.anim.img_loading_anim);
            imageTagFactory.setErrorImageId(R.anim.img_loading_anim);
            imageTagFactory.setUseProgressBar(true);
            this.list = list;
            viewlist = new ArrayList<ImageView>();
            for (int i = 0; i < list.size(); i++) {
                ImageView iv = new ImageView(HotelDetailActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setBackgroundResource(R.drawable.image_bg);
                viewlist.add(iv);
            }
        }

        @Override
        public int getCount() {
            return viewlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own ImageView, so identity is the test.
            return view == object;
        }

        // 删除页卡
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewlist.get(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // PagerAdapter's ViewGroup overload passes on to the View overload above, which
            // removes the page from the pager.
            super.destroyItem(container, position, object);
            ((ViewPager) container).removeView(viewlist.get(position));
        }

        // 这个方法用来实例化页卡
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are made once per position, so a page that the pager destroys and asks for
            // again gets the same ImageView and a fresh load.
            ImageView iv = viewlist.get(position);
            iv.setTag(imageTagFactory.build(list.get(position)));
            imageManager.getLoader().load(iv);
            ((ViewPager) container).addView(iv, 0);

            return iv;
        }
    }

    /**
     * Keeps the dot row in step with the room photo pager.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            updateIndexView(index);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Closes the database and cancels this activity's pending requests before the base teardown.
     */
    @Override
    protected void onDestroy() {
        dbHelper.close();
        AsyncHttpClient.getInstance().cancelRequestTask(this);
        super.onDestroy();
    }

    /**
     * Back cancels this activity's pending requests, then the base class handles the key as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AsyncHttpClient.getInstance().cancelRequestTask(this);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Highlights the dot at index and resets the others; an index past the dot count leaves them
     * all in the default state.
     */
    private void updateIndexView(int index) {
        int count = dotLinear.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == index) {
                dotLinear.getChildAt(i).setBackgroundResource(R.drawable.new_roompic_dot_current);
            } else {
                dotLinear.getChildAt(i).setBackgroundResource(R.drawable.new_roompic_dot_default);
            }
        }
    }

    /**
     * Hotel photo pager with a "current/total" counter and the hotel's price over the photos.
     * Views are made in onCreate and filled in onCreateView from the picture response in
     * BusinessFactory. That response is read without a check, so it must be stored before this
     * fragment creates its view.
     */
    public static class ViewPagerFragment extends Fragment {
        TextView index;
        ArrayList<HotelPictureResponse.PictureModel> list;
        private View contentView;
        private ViewPager pager;
        private HotelPictureResponse hpResponse;
        private TextView priceTxt;

        public ViewPagerFragment() {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ((HotelDetailActivity) getActivity()).imageTagFactory.setDefaultImageResId(R.anim.img_loading_anim);
            ((HotelDetailActivity) getActivity()).imageTagFactory.setErrorImageId(R.anim.img_loading_anim);
            ((HotelDetailActivity) getActivity()).imageTagFactory.setUseProgressBar(true);
            // Inflated with the activity's inflater in onCreate and returned by onCreateView, so
            // this view is kept for the fragment instance.
            contentView = getActivity().getLayoutInflater().inflate(R.layout.new_hotel_picture_layout, null);
            pager = (ViewPager) contentView.findViewById(R.id.pic_view_page);
            index = (TextView) contentView.findViewById(R.id.index);
            priceTxt = (TextView) contentView.findViewById(R.id.tv_price);
            priceTxt.setOnClickListener(((HotelDetailActivity) getActivity()).orderListener);
            pager.setOnPageChangeListener(new PageIndexListener(this));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            HotelDetailActivity activity = (HotelDetailActivity) getActivity();
            hpResponse = (HotelPictureResponse) BusinessFactory
                    .getResponseBeanByName(HotelPictureResponse.class.getName());
            this.list = hpResponse.getPictureList();
            // The counter starts at 1 over the picture count.
            index.setText("1/" + list.size());
            if (activity.pageCache.getSelectedListModel() != null) {
                String priceStr= activity.pageCache.getSelectedListModel().getPrice();
                // Price label: an empty price hides it, and a value that parses to 0 shows the
                // sell_out text. Otherwise it shows ￥, the price and the init string, with the
                // sign and last character at 12sp; for example, "268" shows ￥268 followed by init.
                if (TextUtils.isEmpty(priceStr)) {
                    priceTxt.setVisibility(View.GONE);
                } else {
                    int price = StringUtil.parseStringToInteger(priceStr);
                    if (price == 0) {
                        priceTxt.setText(R.string.sell_out);
                        priceTxt.setVisibility(View.VISIBLE);
                    } else {
                        SpannableString ss = new SpannableString("￥" + activity.pageCache.getSelectedListModel().getPrice()
                                + getResources().getString(R.string.init));
                        ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new AbsoluteSizeSpan(12, true), ss.length() - 1, ss.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        priceTxt.setText(ss);
                        priceTxt.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The adapter is built here, after list is set, because its constructor sizes its
            // views from list.
            ImagePageAdapter adapter = new ImagePageAdapter();
            pager.setAdapter(adapter);
            return contentView;
        }

        /**
         * Same scheme as RoomImagePageAdapter, over the big picture URLs, with the views sized
         * from list at construction.
         */
        private class ImagePageAdapter extends PagerAdapter {
            private ArrayList<ImageView> viewlist;

            public ImagePageAdapter() {
                this.viewlist = new ArrayList<ImageView>();
                for (int i = 0; i < list.size(); i++) {
                    ImageView iv = new ImageView(getActivity());
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setBackgroundResource(R.drawable.image_bg);
                    viewlist.add(iv);
                }
            }

            @Override
            public int getCount() {
                return viewlist.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // 删除页卡
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(viewlist.get(position));
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                ((ViewPager) container).removeView(viewlist.get(position));
            }

            // 这个方法用来实例化页卡
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The activity's tag factory and loader are reached through getActivity for each
                // page.
                ImageView iv = viewlist.get(position);
                iv.setTag(((HotelDetailActivity) getActivity()).imageTagFactory.build(list
                        .get(position).getBigPictureUrl()));
                ((HotelDetailActivity) getActivity()).imageManager.getLoader().load(iv);
                ((ViewPager) container).addView(iv, 0);

                return iv;
            }
        }

        /**
         * Writes the 1-based page over the total into the counter; for example, index 2 of 8
         * pictures shows 3/8.
         */
        private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                ViewPagerFragment.this.index.setText((index + 1) + "/" + list.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

    }

    /**
     * Thumbnail strip with one image per picture's small URL, in the shared 150 by 150 params, and
     * a count label only when there are more than three pictures. Tapping the strip opens the
     * picture screen. Without a held picture response, it stays empty.
     */
    public static class GalleryFragment extends Fragment {
        public static GalleryFragment newInstance() {
            return new GalleryFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View galleryView = inflater.inflate(R.layout.detail_gellary_layout, null);
            HotelDetailActivity activity = (HotelDetailActivity) getActivity();
            LinearLayout gallery = (LinearLayout) galleryView.findViewById(R.id.image_content);
            gallery.setOnClickListener(activity.listener);
            TextView picCount = (TextView) galleryView.findViewById(R.id.count);
            gallery.removeAllViews();
            HotelPictureResponse hotelPictureResponse = (HotelPictureResponse) BusinessFactory
                    .getResponseBeanByName(HotelPictureResponse.class.getName());
            if (hotelPictureResponse != null) {
                ArrayList<HotelPictureResponse.PictureModel> list = hotelPictureResponse.getPictureList();
                for (HotelPictureResponse.PictureModel model : list) {
                    ImageView iv = new ImageView(activity);
                    iv.setBackgroundColor(0xffcccccc);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setTag(activity.imageTagFactory.build(model.getSmallPictureUrl()));
                    activity.imageManager.getLoader().load(iv);
                    gallery.addView(iv, activity.galleryParams);
                }
                // For example, 8 pictures show "8 >", while 3 or fewer hide the label.
                if (list.size() > 3) {
                    picCount.setVisibility(View.VISIBLE);
                    picCount.setText(list.size() + " >");
                } else {
                    picCount.setVisibility(View.GONE);
                }
            }
            return galleryView;
        }
    }

    /**
     * Comment summary for the details tab. The count and score go into the activity's commnetText,
     * followed by up to five comments and, above five, a row that opens the comment screen.
     */
    public static class CommentFragment extends Fragment {

        public static CommentFragment newInstance() {
            return new CommentFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            HotelDetailActivity activity = (HotelDetailActivity) getActivity();
            HotelCommentResponse response = (HotelCommentResponse) BusinessFactory
                    .getResponseBeanByName(HotelCommentResponse.class.getName());
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            // a re-created screen has no detail until its request comes back
            if (activity.response == null) {
                return layout;
            }

            // The held comment response is read without a check; DetailFragment adds this fragment
            // only after that response is present.
            int count = StringUtil.parseStringToInteger(response.getCount());

            // The text is the count, 条点评，总评, the score and 分. The first bold span covers the count
            // digits, using the count string's length; the second covers the three characters
            // before 分. For example, count "12" and score "4.5" give 12条点评，总评4.5分 with "12" and
            // "4.5" bold.
            SpannableString ss = new SpannableString(count + "条点评，总评" + activity.response.getScore() + "分");
            ss.setSpan(new TextAppearanceSpan(activity, R.style.text_20_black_blod), 0, response.getCount().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(activity, R.style.text_20_black_blod), ss.length() - 4, ss.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.commnetText.setText(ss);

            layout.removeAllViews();
            if (count > 0) {
                ArrayList<CommentModel> list = response.getCommentList();
                // dc is five or the list size, whichever is smaller, so a short page does not
                // overrun.
                int dc = 5;

                if (dc > list.size()) {
                    dc = list.size();
                }

                for (int i = 0; i < dc; i++) {
                    CommentModel model = list.get(i);

                    View convertView = inflater.inflate(R.layout.comment_item_layout, null);

                    TextView user = (TextView) convertView.findViewById(R.id.user);
                    TextView date = (TextView) convertView.findViewById(R.id.date);
                    TextView score = (TextView) convertView.findViewById(R.id.score);
                    TextView title = (TextView) convertView.findViewById(R.id.title);
                    TextView content = (TextView) convertView.findViewById(R.id.content);

                    user.setText(model.getClient());
                    date.setText(model.getDate());
                    score.setText(model.getScore());
                    title.setText(model.getTitle());
                    content.setText(model.getContent());

                    layout.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // The more row depends on the total count, not on the rows shown; for example, 6
                // comments give five rows plus the more row.
                if (count > 5) {
                    TextView tv = new TextView(activity);
                    tv.setBackgroundColor(Color.WHITE);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText("点击查看更多评论");
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                    tv.setOnClickListener(activity.commentListener);
                    tv.setBackgroundResource(R.drawable.shape_bg_state);
                    layout.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, 60);

                }
            }

            return layout;
        }
    }

    /**
     * Details view built from hotel_detail_content_layout. It fills the sales note, name,
     * description, address, cancellation tip, booking tip and services from activity.response,
     * with a collapsible description and a favorite button that delegates to the activity. It also
     * points commnetText at its layout and asks the activity for pictures.
     */
    public static class ContentFragment extends Fragment {
        TextView desc;
        Button descBtn;
        View descLayout;
        private HotelDetailV2Response response;
        /**
         * Long text uses the shared maxLines, so an expansion made elsewhere carries over; short
         * text shows its real line count and hides the button.
         */
        private Runnable lineTask = new Runnable() {

            @Override
            public void run() {
                int lc = desc.getLineCount();
                if (lc <= 4) {
                    desc.setLines(lc);
                    descBtn.setVisibility(View.GONE);
                    descLayout.setClickable(false);
                } else {
                    desc.setLines(maxLines);
                    descBtn.setVisibility(View.VISIBLE);
                    descLayout.setClickable(true);
                }
            }
        };
        /**
         * Same toggle as the popup's, with one button that stays as it is.
         */
        private View.OnClickListener descClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (maxLines == 4) {
                    int line = desc.getLineCount();
                    desc.setLines(line);
                    maxLines = line;
                    descLayout.invalidate();
                } else {
                    desc.setLines(4);
                    maxLines = 4;
                    descLayout.invalidate();
                }
            }
        };
        /**
         * Delegates to the activity's listener, so login, database and star icon follow one path.
         */
        private View.OnClickListener favoriteListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((HotelDetailActivity) getActivity()).favoriteHtlListener.onClick(v);
            }
        };

        public static ContentFragment newInstance() {
            return new ContentFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            HotelDetailActivity activity = (HotelDetailActivity) getActivity();
            View contentView = inflater.inflate(R.layout.hotel_detail_content_layout, null);
            TextView address = (TextView) contentView.findViewById(R.id.address);
            // image_layout shows a spinner until getHotelPics, called at the end of this method,
            // replaces it with the photo pager.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.image_layout, new SpinnerLoadingFragment()).disallowAddToBackStack().commit();
            TextView hotelName = (TextView) contentView.findViewById(R.id.hotel_name);
            ImageView favorite = (ImageView) contentView.findViewById(R.id.favorite_btn);
            favorite.setOnClickListener(favoriteListener);
            // commnetText points here before any CommentFragment writes to it.
            activity.commnetText = (TextView) contentView.findViewById(R.id.comment_info_text);
            contentView.findViewById(R.id.comment_btn).setOnClickListener(activity.addCommentListener);
            LinearLayout salesLayout = (LinearLayout) contentView.findViewById(R.id.sales_layout);
            TextView salesContentText = (TextView) contentView.findViewById(R.id.sales_content);
            TextView cancelTimeTip = (TextView) contentView.findViewById(R.id.tip_content);
            desc = (TextView) contentView.findViewById(R.id.desc_text);
            descBtn = (Button) contentView.findViewById(R.id.desc_btn);
            desc.setLines(maxLines);
            descLayout = contentView.findViewById(R.id.desc_layout);
            descBtn.setOnClickListener(descClickListener);
            descLayout.setOnClickListener(descClickListener);
            TextView orderTip = (TextView) contentView.findViewById(R.id.order_tip_content);
            TextView serviceContent = (TextView) contentView.findViewById(R.id.service_content);
            View serviceLayout = contentView.findViewById(R.id.service_layout);
            TextView services = (TextView) contentView.findViewById(R.id.services);
            TextView tipTitle = (TextView) contentView.findViewById(R.id.tip_icon);
            tipTitle.getPaint().setFakeBoldText(true);
            TextView serviceTitle = (TextView) contentView.findViewById(R.id.service_title);
            // Newlines stack the four characters of the title vertically.
            serviceTitle.setText("服\n务\n设\n施");
            response = activity.response;
            if (response != null) {
                // Unless pageCache reports an order click, the first room with discount content
                // supplies the sales note; if there is none, the note is hidden.
                if (!activity.pageCache.isClickOrder()) {
                    String salesContent = null;
                    for (RoomModel model : response.getRoomList()) {
                        if (model.getDiscountContent() != null) {
                            salesContent = model.getDiscountContent();
                            break;
                        }
                    }
                    if (salesContent != null) {
                        salesContentText.setText(salesContent);
                        salesLayout.setVisibility(View.VISIBLE);
                    } else {
                        salesLayout.setVisibility(View.GONE);
                    }
                } else {
                    salesLayout.setVisibility(View.GONE);
                }
                hotelName.setText(response.getName());
                // The selected hotel's price becomes the detail's minimum price, which
                // ViewPagerFragment shows over the photos.
                activity.pageCache.getSelectedListModel().setPrice(response.getMinPrice());
                desc.setText("   " + response.getDescription());
                address.setText(response.getAddress());
                // For example, 1.5 days gives 36 with book_tip_text2, 3.7 days gives 3 with
                // book_tip_text3, and 0 or less gives book_tip_text4 with no colour.
                double lastCancelDays = response.getLastCancelDays();
                String tip = "";
                if (lastCancelDays > 0) {
                    int time;
                    // up to two days is shown in hours
                    if (lastCancelDays <= 2) {
                        time = (int) (24 * lastCancelDays);
                        tip = tip + activity.res.getString(R.string.book_tip_text1) + time
                                + activity.res.getString(R.string.book_tip_text2);
                    } else {
                        time = (int) lastCancelDays;
                        tip = tip + activity.res.getString(R.string.book_tip_text1) + time
                                + activity.res.getString(R.string.book_tip_text3);
                    }
                    // highlight the number
                    int end = 4;
                    // The orange span starts at index 3 and covers one character, or two when time
                    // is 10 or more; for example, 36 colours indices 3 and 4.
                    if (time >= 10) {
                        end = 5;
                    }
                    SpannableString msp = new SpannableString(tip);
                    msp.setSpan(new ForegroundColorSpan(0xFFF36700), 3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cancelTimeTip.setText(msp);
                } else {
                    tip = tip + activity.res.getString(R.string.book_tip_text4);
                    cancelTimeTip.setText(tip);
                }
                // The tip variable is reused for the booking tip; an empty one hides its view.
                tip = response.getBookTip();
                if (TextUtils.isEmpty(tip)) {
                    orderTip.setVisibility(View.GONE);
                } else {
                    orderTip.setText(tip);
                }
                String service = response.getBaseSuplly();
                if (service != null && !"".equals(service)) {
                    serviceContent.setVisibility(View.VISIBLE);
                    serviceContent.setText(service);
                } else {
                    serviceContent.setVisibility(View.GONE);
                }
                String adsl = response.getAdsl();
                String ent = response.getEntertainment();
                String str = "";
                if (adsl != null && !"".equals(adsl)) {
                    str = str + adsl.trim();
                }
                if (ent != null && !"".equals(ent)) {
                    str = str + " " + ent.trim();
                }
                // The services block hides only when both the joined adsl and entertainment text
                // and the base supply text are empty.
                if ("".equals(str) && serviceContent.getVisibility() == View.GONE) {
                    serviceLayout.setVisibility(View.GONE);
                } else {
                    serviceLayout.setVisibility(View.VISIBLE);
                    services.setText(str);
                }
                // Both coordinates must parse above zero. GeoPoint takes integer microdegrees,
                // which are degrees times 1E6.
                double latitude = StringUtil.parseStringToDouble(response.getLatitude());
                double longitude = StringUtil.parseStringToDouble(response.getLongitude());
                if (latitude > 0 && longitude > 0) {
                    new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
                    ImageView location = new ImageView(activity);
                    location.setImageResource(R.drawable.marker_red);
                }
                // Posted so lineTask reads the line count after the text is laid out.
                desc.post(lineTask);
            }
            activity.getHotelPics();
            return contentView;
        }
    }

    /**
     * Details tab built from new_hotel_detail_layout. The view is inflated in onCreate and filled
     * from activity.response in onCreateView, which also loads the comment summary, the hotel
     * photos and the favorite star.
     */
    public static class DetailFragment extends Fragment {
        HotelDetailV2Response response;
        TextView desc;
        StatefulImageButton descBtn;
        View descLayout;
        LayoutInflater mInflater;
        private TextView address;
        private View addressLayout;
        private View contentView;
        private HotelDetailActivity activity;
        ImageView facilityImgArrow;
        ImageView arriveImgArrow;
        StatefulLinearLayout facilityLayout;
        StatefulLinearLayout arriveLayout;
        /**
         * Open states of the facility and arrival sections, flipped together with their arrow
         * icons by the listeners below.
         */
        boolean isFacilityOpened = false;
        boolean isArriveOpened = false;
        private View.OnClickListener facilityListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFacilityOpened) {
                    facilityImgArrow.setImageResource(R.drawable.icon_arrow_up);
                    isFacilityOpened = true;
                } else {
                    facilityImgArrow.setImageResource(R.drawable.icon_arrow_down);
                    isFacilityOpened = false;
                }

            }
        };
        private View.OnClickListener howtoArriveListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isArriveOpened) {
                    arriveImgArrow.setImageResource(R.drawable.icon_arrow_up);
                    isArriveOpened = true;
                } else {
                    arriveImgArrow.setImageResource(R.drawable.icon_arrow_down);
                    isArriveOpened = false;
                }

            }
        };
        private View.OnClickListener mapClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };

        public DetailFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Inflated once per fragment instance; onCreateView returns this same view.
            mInflater = getActivity().getLayoutInflater();
            contentView = mInflater.inflate(R.layout.new_hotel_detail_layout, null);
            desc = (TextView) contentView.findViewById(R.id.desc_text);
            // Tapping the description opens HotelIntroduceActivity.
            desc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), HotelIntroduceActivity.class));
                }
            });

            facilityImgArrow = (ImageView) contentView.findViewById(R.id.image_facility_arrow);
            arriveImgArrow = (ImageView) contentView.findViewById(R.id.image_arrive_arrow);

            descBtn = (StatefulImageButton) contentView.findViewById(R.id.desc_btn);
            address = (TextView) contentView.findViewById(R.id.address);
            addressLayout = contentView.findViewById(R.id.hotel_address_layout);
            addressLayout.setOnClickListener(new MapClickListener(this));

            // Starts at the shared maxLines; the posted runnable settles it once the text is set.
            desc.setLines(maxLines);
            descLayout = contentView.findViewById(R.id.desc_layout);
            facilityLayout = (StatefulLinearLayout) contentView.findViewById(R.id.hotel_facility_layout);
            arriveLayout = (StatefulLinearLayout) contentView.findViewById(R.id.hotel_arrive_layout);
            descBtn.setOnClickListener(new DetailDescToggleListener(this));
            descLayout.setOnClickListener(new DetailDescToggleListener(this));

            facilityLayout.setOnClickListener(new FacilityToggleListener(this));
            arriveLayout.setOnClickListener(new ArriveToggleListener(this));

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            activity = (HotelDetailActivity) getActivity();
            // Photo tags built after this use the loading animation with a progress bar.
            activity.imageTagFactory.setDefaultImageResId(R.anim.img_loading_anim);
            activity.imageTagFactory.setErrorImageId(R.anim.img_loading_anim);
            activity.imageTagFactory.setUseProgressBar(true);
            response = activity.response;
            // a re-created screen shows the tab again once its detail has loaded
            if (response == null) {
                return contentView;
            }
            // The star is reset to grey first, because refreshFavoriteHtl only turns it on.
            activity.favoriteHotelImgView.setImageResource(R.drawable.favorites_gray);
            if (response != null) {
                activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.image_layout, new SpinnerLoadingFragment()).disallowAddToBackStack().commit();
                address.setText(response.getAddress());
                desc.setText("   " + response.getDescription());
                desc.post(new DetailDescRunnable(this));
            }
            // Needs favoriteHotels, which the activity fills in onStart.
            refreshFavoriteHtl();
            activity.commnetText = (TextView) contentView.findViewById(R.id.comment_info_text);
            // the first comment page: held by the comments tab, else loaded here
            if (BusinessFactory.getResponseBeanByName(HotelCommentResponse.class.getName()) != null) {
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.comment_layout, CommentFragment.newInstance()).commit();
            } else {
                // Otherwise page 1 is fetched here: success adds CommentFragment, and failure
                // leaves the comment area empty.
                HotelCommentRequest request = (HotelCommentRequest) BusinessFactory.getRequestBeanById(4);
                request.setPage(1);
                request.setId(activity.pageCache.getSelectedListModel().getId());
                request.setUserCode("");
                AsyncHttpClient.getInstance().excuteRequest(activity, request, new ResponseHandler() {

                    @Override
                    public void onSuccess() {
                        // isAdded skips the commit when the fragment has already left, for example
                        // after a tab switch.
                        if (isAdded()) {
                            activity.getSupportFragmentManager().beginTransaction().replace(R.id.comment_layout, CommentFragment.newInstance()).commitAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                    }

                    @Override
                    public void onCanceled() {
                    }
                });
            }
            activity.getHotelPics();
            // The favorite button is shown from this tab, while the rooms, comments and inquiries
            // tabs hide it.
            activity.favoriteLayout.setVisibility(View.VISIBLE);
            return contentView;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        /**
         * Sets the static isFavorite by matching the selected hotel's id against favoriteHotels,
         * and turns the star on at the first match. With no match, the flag is cleared and the
         * icon is left as it is. It uses the activity field set in onCreateView.
         */
        private void refreshFavoriteHtl() {
            isFavorite = false;
            if (activity.favoriteHotels.size() > 0) {
                for (ListHistoryModel historyModel : activity.favoriteHotels) {
                    if (historyModel.getHotelId().equals(
                            activity.pageCache.getSelectedListModel().getId())) {
                        isFavorite = true;
                        activity.favoriteHotelImgView.setImageResource(R.drawable.favorite_on);
                        break;
                    }
                }
            }
        }

        /**
         * Short text shows its real line count, with the button hidden and clicks off; longer text
         * uses the shared maxLines and calls setLett on the button.
         */
        private Runnable lineTask = new Runnable() {

            @Override
            public void run() {
                int lc = desc.getLineCount();
                if (lc <= 4) {
                    desc.setLines(lc);
                    descBtn.setVisibility(View.GONE);
                    descLayout.setClickable(false);
                } else {
                    desc.setLines(maxLines);
                    descBtn.setVisibility(View.VISIBLE);
                    descBtn.setLett();
                    descLayout.setClickable(true);
                }
            }
        };
        /**
         * Same maxLines toggle as the popup's, calling setRight when expanding and setLett when
         * collapsing.
         */
        private View.OnClickListener descClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (maxLines == 4) {
                    int line = desc.getLineCount();
                    desc.setLines(line);
                    maxLines = line;
                    descBtn.setRight();
                    descLayout.invalidate();
                } else {
                    desc.setLines(4);
                    maxLines = 4;
                    descBtn.setLett();
                    descLayout.invalidate();
                }
            }
        };
    }

    /**
     * Inquiry list bound to the activity's inquireAdapter once the activity exists; when empty, it
     * shows 无咨询记录.
     */
    public static class HotelInquireListFragment extends ListFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Transparent 20 pixel dividers and 10 pixel padding space the rows apart; a cache
            // colour hint of 0 keeps scrolling from drawing a solid fill.
            getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
            getListView().setDividerHeight(20);
            getListView().setPadding(10, 10, 10, 10);
            getListView().setCacheColorHint(0);
            getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            ((HotelDetailActivity) getActivity()).inquireAdapter.notifyDataSetChanged();
            // notifyDataSetChanged runs before binding, so the list reflects the contents that
            // loadingInquireData refilled.
            setListAdapter(((HotelDetailActivity) getActivity()).inquireAdapter);
            setListShownNoAnimation(true);
            setEmptyText("无咨询记录");

        }
    }

    /**
     * Comment list with pull-to-load at its end. It hands its PullToRefreshListView to the
     * activity, where refreshListener and getNextPageData use it.
     */
    public static class CommentListFragment extends PullToRefreshListFragment {

        public static CommentListFragment newInstance() {
            return new CommentListFragment();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            getListView().setDividerHeight(0);
            HotelDetailActivity activity = (HotelDetailActivity) getActivity();
            activity.mPullRefreshListView = CommentListFragment.this.getPullToRefreshListView();
            activity.mPullRefreshListView.setOnRefreshListener(activity.refreshListener);
            // Pulling is off for a single page and enabled from the end otherwise; getNextPageData
            // switches it off after the last page.
            if (activity.pageCount == 1) {
                activity.mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                activity.mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
            ListView actualListView = activity.mPullRefreshListView.getRefreshableView();
            // The adapter goes on the inner ListView that getRefreshableView returns.
            actualListView.setAdapter(activity.commentAdapter);
            setListShown(true);
            setEmptyText("无评价记录");

        }
    }

    /**
     * Share confirmation dialog, 380 pixels high with the dialog style. Both buttons go to the
     * activity's chooseListener, and a touch outside cancels it.
     */
    public static class ShareDialogFragment extends DialogFragment {

        public static ShareDialogFragment newInstance() {
            return new ShareDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            HotelDetailActivity activity = (HotelDetailActivity) getActivity();
            final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, 380);
            View dialogLayout = activity.getLayoutInflater().inflate(R.layout.hotel_detail_share, null);
            dialogLayout.findViewById(R.id.choose_no).setOnClickListener(activity.chooseListener);
            dialogLayout.findViewById(R.id.choose_yes).setOnClickListener(activity.chooseListener);
            dialog.setContentView(dialogLayout, params);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
