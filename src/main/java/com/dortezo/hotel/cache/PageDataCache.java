/*
 * Holds state that the hotel booking screens share through one object: search filters, check-in
 * and check-out dates, the chosen place, hotel, room and order, contact and payment details, and
 * paths of pictures to upload. Screens write values with setters and read them back later, and
 * ClearCache puts the booking fields back to their defaults between bookings. startHomeRequest
 * sends two home-page requests. Each success starts a thread that blocks on a shared lock until
 * setHomeHandler supplies a Handler, then posts message 1 or 2 to it, so the handler may be set
 * before or after the responses arrive.
 */
package com.dortezo.hotel.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.dortezo.hotel.activity.HotelListActivity;
import com.dortezo.hotel.activity.MyOrderListActivity;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.CMSSentineEntityRequest;
import com.dortezo.hotel.business.HotelAdvertisementRequest;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.OrderListModel;
import com.dortezo.hotel.business.PlaceModel;
import com.dortezo.hotel.business.RoomModel;
import com.dortezo.hotel.business.UserActivityModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class PageDataCache {

	private int OrderAmount;
	private int commissionFee;
	private int amount;
	private boolean isFromMapView = false;
	private String stayerName = "";
	private String contactorName = "";
	private String contactorMobile = "";
	private UserActivityModel userActivityModel = null;
	private Class<MyOrderListActivity> emunclass;
	private PlaceModel selectedPlace = null;
	private int checkDays = 1;
	/**
	 * Field initializers run in textual order, so checkInDate must stay declared before
	 * checkOutDate, which is derived from it.
	 */
	private Calendar checkInDate = DateUtil.getInitDate();
	/**
	 * With checkDays at 1, check-out starts as checkInDate offset by one. The setters below never
	 * recompute each other, so callers must keep checkInDate, checkOutDate and checkDays
	 * consistent themselves.
	 */
	private Calendar checkOutDate = DateUtil.getDateByOffset(checkInDate, checkDays);
	private HotelListModel selectedListModel;
	private OrderListModel selectedOrder;
	private RoomModel selectedRoom;
	/**
	 * Has no setter; callers change the list returned by getSelectedRooms in place.
	 */
	private ArrayList<RoomModel> selectedRooms = new ArrayList<RoomModel>();
	private int sortType = 0;
	private HotelListActivity.HotelListAdapter adapter;
	private String Remark = "";
	private String ancientTownName;
	private String commentHtlOrderCode = "";
	private double actualOrderAmount;
	private double orderPayRedMoney;
	private String FullCut = "1";
	private boolean isOrderBeforeLogin = false;
	private double payRedMoney;
	private double activityDeductMoney;

	//地图添加的参数
	private String atPlaceId;
	private String hotelid = "";
	private String payType;
	private int payMent;
	private String BankName = "";
	private int filterPrice;
	private int filterHotelType;
	private int filterMarkCode;
	private int filter;
	//历史记录
	private int historyType;
	private int redfeeType;
	private ArrayList<String> uploadPictures;
	private double locaLatitude;
	private double locaLongitude;

	private boolean isNeedUpdatePrice;
	/**
	 * Only stored and handed out here; nothing in this class calls it, so a caller that changes
	 * the dates must fetch it and invoke it.
	 */
	private OnCheckDateChangedLinstener onCheckDateChangedLinstener;
	//我的头像
	private Bitmap headImage;
	/**
	 * historyType starts at 1, which matches MODE_LIST_HISTORY.
	 */
	public final static int MODE_SEARCH_HISTORY = 0;
	public final static int MODE_LIST_HISTORY = 1;

	/**
	 * Equals the 0 that the constructor and ClearCache give activityDeductMoney.
	 */
	public static final double NO_DEDUCK_MONEY = 0;//不使用优惠券
	public static final int DEDUCK_REQUEST_MONEY = 100;//优惠券请求码
	public static final int LOADING_ANIM_DELAY_TIME = 100;//loading动画刷新时间
	public static final int MODE_INMONEY = 0;
	public static final int MODE_OUTMONEY = 1;
	public static final int ORDER_DAYS_INADVANCE = 59;//预定日期  
	/**
	 * Sets the defaults that ClearCache does not touch, such as the filters and payMent, and
	 * repeats several field initializers. isClickOrder and isBannerClicked are declared further
	 * down, but their initializers still run before this body, so assigning them here gives the
	 * same values.
	 */
	public PageDataCache() {
		super();
		Remark = "";
		filterPrice = 5;
		filterHotelType = -1;
		filterMarkCode = 0;
		filter = 0;
		//历史记录
		historyType = 1;
		redfeeType = 0;
		uploadPictures = new ArrayList<String>();
		locaLatitude = 0;
		locaLongitude = 0;
		payMent = 0;
		isNeedUpdatePrice = false;
		isClickOrder = true;
		isBannerClicked = false;
		activityDeductMoney = 0;
	}

	public void setStayerName(String stayerName) {
		this.stayerName = stayerName;
	}

	public String getStayerName() {
		return stayerName;
	}

	public void setCommentHtlOrderId(String orderId) {
		this.commentHtlOrderCode = orderId;
	}

	public String getCommentHtlOrderId() {
		return commentHtlOrderCode;
	}

	public void setFullCut(String fullCut) {
		this.FullCut = fullCut;
	}

	public String getFullCut() {
		return FullCut;
	}

	public void setIsOrderBeforeLogin(boolean isOrderBeforeLogin) {
		this.isOrderBeforeLogin = isOrderBeforeLogin;
	}

	public boolean getIsOrderBeforeLogin() {
		return isOrderBeforeLogin;
	}

	public void setActualOrderAmount(double actualPayMoney) {
		actualOrderAmount = actualPayMoney;
	}

	public double getActualOrderAmount() {
		return actualOrderAmount;
	}

	//活动公用
	public double getActivityDeductMoney() {
		return activityDeductMoney;
	}

	public void setActivityDeductMoney(double activityDeductMoney) {
		this.activityDeductMoney = activityDeductMoney;
	}

	public double getOrderPayRedMoney() {
		return orderPayRedMoney;
	}

	public void setOrderPayRedMoney(double orderPayRedMoney) {
		this.orderPayRedMoney = orderPayRedMoney;
	}

	public double getPayRedMoney() {
		return payRedMoney;
	}

	public void setPayRedMoney(double payRedMoney) {
		this.payRedMoney = payRedMoney;
	}

	private boolean isClickOrder = true;
	private boolean isBannerClicked = false;

	public boolean isClickOrder() {
		return isClickOrder;
	}

	public void setClickOrder(boolean isClickOrder) {
		this.isClickOrder = isClickOrder;
	}

	public boolean isBannerClicked() {
		return isBannerClicked;
	}

	public void setBannerClick(boolean isBannerClick) {
		this.isBannerClicked = isBannerClick;
	}

	public UserActivityModel getUserActivityModel() {
		return userActivityModel;
	}

	public void setUserActivityModel(UserActivityModel userActivityModel) {
		this.userActivityModel = userActivityModel;
	}

	public OrderListModel getSelectedOrder() {
		return selectedOrder;
	}

	public void setSelectedOrder(OrderListModel selectedOrder) {
		this.selectedOrder = selectedOrder;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public int getPayMent() {
		return payMent;
	}

	public void setPayMent(int payMent) {
		this.payMent = payMent;
	}

	public Class<?> getEmunclass() {
		return emunclass;
	}

	/**
	 * Takes a raw Class, so any class is stored in the field typed for MyOrderListActivity without
	 * a compile-time check. getEmunclass hands it back only as Class<?>.
	 */
	public void setEmunclass(Class emunclass) {
		this.emunclass = emunclass;
	}

	/**
	 * Resets only the booking-in-progress state. selectedListModel, selectedOrder, selectedRoom,
	 * stayerName, payment amounts, filters, sortType, adapter, headImage and the public vip fields
	 * keep their values.
	 */
	public void ClearCache() {
		userActivityModel = null;
		selectedPlace = null;
		checkDays = 1;
		checkInDate = DateUtil.getInitDate();
		checkOutDate = DateUtil.getDateByOffset(checkInDate, checkDays);
		// Replaced rather than cleared, so a list a caller got earlier from getSelectedRooms keeps
		// its old rooms.
		selectedRooms = new ArrayList<RoomModel>();
		contactorName = "";
		contactorMobile = "";
		isFromMapView = false;
		Remark = "";
		hotelid = "";
		historyType = 1;
		redfeeType = 0;
		locaLatitude = 0;
		locaLongitude = 0;
		isNeedUpdatePrice = false;
		// Cleared in place, so a list a caller got earlier from getUploadPictures becomes empty
		// too.
		uploadPictures.clear();
		activityDeductMoney = 0;
	}

	public Bitmap getHeadImage() {
		return headImage;
	}

	public void setHeadImage(Bitmap headImage) {
		this.headImage = headImage;
	}

	/**
	 * @return the ancientTownName
	 */
	public String getAncientTownName() {
		return ancientTownName;
	}

	/**
	 * @param ancientTownName
	 *            the ancientTownName to set
	 */
	public void setAncientTownName(String ancientTownName) {
		this.ancientTownName = ancientTownName;
	}

	public String getAtPlaceId() {
		return atPlaceId;
	}

	public void setAtPlaceId(String atPlaceId) {
		this.atPlaceId = atPlaceId;
	}

	/**
	 * @return the hotelid
	 */
	public String getHotelid() {
		return hotelid;
	}

	/**
	 * @param hotelid
	 *            the hotelid to set
	 */
	public void setHotelid(String hotelid) {
		this.hotelid = hotelid;
	}

	/**
	 * Appends without checking for duplicates, so the same path added twice appears twice.
	 */
	public void saveBitmapPath(String picPath) {
		uploadPictures.add(picPath);
	}

	/**
	 * Returns the live list, not a copy; changes by the caller show up here.
	 */
	public ArrayList<String> getUploadPictures() {
		return uploadPictures;
	}

	public int getRedfeeType() {
		return redfeeType;
	}

	public void setRedfeeType(int redfeeType) {
		this.redfeeType = redfeeType;
	}

	public int getHistoryType() {
		return historyType;
	}

	public void setHistoryType(int historyType) {
		this.historyType = historyType;
	}

	public PlaceModel getSelectedPlace() {
		return selectedPlace;
	}

	public void setSelectedPlace(PlaceModel selectedPlace) {
		this.selectedPlace = selectedPlace;
	}

	public int getCheckDays() {
		return checkDays;
	}

	public void setCheckDays(int checkDays) {
		this.checkDays = checkDays;
	}

	public Calendar getCheckInDate() {
		return checkInDate;
	}

	public void setCheckInDate(Calendar checkInDate) {
		this.checkInDate = checkInDate;
	}

	public Calendar getCheckOutDate() {
		return checkOutDate;
	}

	public void setCheckOutDate(Calendar checkOutDate) {
		this.checkOutDate = checkOutDate;
	}

	public HotelListModel getSelectedListModel() {
		return selectedListModel;
	}

	public void setSelectedListModel(HotelListModel selectedListModel) {
		this.selectedListModel = selectedListModel;
	}

	public ArrayList<RoomModel> getSelectedRooms() {
		return selectedRooms;
	}

	public String getContactorName() {
		return contactorName;
	}

	public void setContactorName(String contactorName) {
		this.contactorName = contactorName;
	}

	public String getContactorMobile() {
		return contactorMobile;
	}

	public void setContactorMobile(String contactorMobile) {
		this.contactorMobile = contactorMobile;
	}

	public int getCommissionFee() {
		return commissionFee;
	}

	public void setCommissionFee(int commissionFee) {
		this.commissionFee = commissionFee;
	}

	public int getOrderAmount() {
		return OrderAmount;
	}

	public void setOrderAmount(int orderAmount) {
		OrderAmount = orderAmount;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String BankName) {
		this.BankName = BankName;
	}

	/**
	 * Formats the current checkInDate through DateUtil each call, so it follows any later
	 * setCheckInDate.
	 */
	public String getCheckinDateString() {
		return DateUtil.formatDate(checkInDate);
	}

	public String getCheckoutDateString() {
		return DateUtil.formatDate(checkOutDate);
	}

	public boolean isFromMapView() {
		return isFromMapView;
	}

	public void setFromMapView(boolean isFromMapView) {
		this.isFromMapView = isFromMapView;
	}

	public HotelListActivity.HotelListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(HotelListActivity.HotelListAdapter adapter) {
		this.adapter = adapter;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

	public double getLocaLatitude() {
		return locaLatitude;
	}

	public void setLocaLatitude(double locaLatitude) {
		this.locaLatitude = locaLatitude;
	}

	public double getLocaLongitude() {
		return locaLongitude;
	}

	public void setLocaLongitude(double locaLongitude) {
		this.locaLongitude = locaLongitude;
	}

	public RoomModel getSelectedRoom() {
		return selectedRoom;
	}

	public void setSelectedRoom(RoomModel selectedRoom) {
		this.selectedRoom = selectedRoom;
	}

	/**
	 * 
	 * @return true：选择预定日期后，在选择一个房间进行预定
	 */
	public boolean isNeedUpdatePrice() {
		return isNeedUpdatePrice;
	}

	public void setNeedUpdatePrice(boolean isNeedUpdatePrice) {
		this.isNeedUpdatePrice = isNeedUpdatePrice;
	}

	public int getFilterPrice() {
		return filterPrice;
	}

	public void setFilterPrice(int filterPrice) {
		this.filterPrice = filterPrice;
	}

	public int getFilterHotelType() {
		return filterHotelType;
	}

	public void setFilterHotelType(int filterHotelType) {
		this.filterHotelType = filterHotelType;
	}

	public int getFilterMarkCode() {
		return filterMarkCode;
	}

	public void setFilterMarkCode(int filterMarkCode) {
		this.filterMarkCode = filterMarkCode;
	}

	public int getFilter() {
		return filter;
	}

	public void setFilter(int filter) {
		this.filter = filter;
	}

	public static interface OnCheckDateChangedLinstener {
		void onCheckDateChanged();
	}

	public void setOnCheckDateChangedLinstener(OnCheckDateChangedLinstener oncheckDateChangedLinstener) {
		this.onCheckDateChangedLinstener = oncheckDateChangedLinstener;
	}

	public OnCheckDateChangedLinstener getOnCheckDateChangedLinstener() {
		return onCheckDateChangedLinstener;
	}

	//vip
	public boolean isDateChecked = true;
	public int checkinDatePos = 0;
	public int checkinNightPos = 0;
	// guards homeHandler; request threads wait on it until the handler is set
	private Integer lock = 0;

	/**
	 * 请求广告和cms信息
	 */
	public void startHomeRequest(final Activity context) {
		// Both requests go out at once on the shared client instance, and their responses may
		// arrive in either order.
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		HotelAdvertisementRequest hotelAdvertisementRequest = (HotelAdvertisementRequest) BusinessFactory.getRequestBeanById(66);
		CMSSentineEntityRequest request = (CMSSentineEntityRequest) BusinessFactory.getRequestBeanById(68);
		client.excuteRequest(context, hotelAdvertisementRequest, new ResponseHandler() {

			@Override
			public void onSuccess() {
				// The wait happens on a new thread, so the response callback returns at once even
				// while no handler is set yet.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The null check and wait share the lock with setHomeHandler, so a handler
						// set between the check and the wait can't be missed. If the handler is
						// already set, the thread skips the wait and posts at once.
						synchronized (lock) {
							if (homeHandler == null) {
								try {
									lock.wait();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						// Message 1 tells the handler the advertisement request finished.
						homeHandler.sendEmptyMessage(1);//广告处理完成
					}
				}).start();
			}

			@Override
			public void onFailed(String error) {

			}

			@Override
			public void onCanceled() {
			}
		});
		client.excuteRequest(context, request, new ResponseHandler() {

			@Override
			public void onSuccess() {
				new Thread(new Runnable() {

					@Override
					public void run() {
						synchronized (lock) {
							if (homeHandler == null) {
								try {
									lock.wait();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						// Message 2 tells the handler the CMS request finished, which lets it tell
						// the two apart whatever order they come in.
						homeHandler.sendEmptyMessage(2);//cms完成
					}
				}).start();
			}

			@Override
			public void onFailed(String error) {
			}

			@Override
			public void onCanceled() {
			}
		});
	}

	private Handler homeHandler = null;

	/**
	 * Sets the handler under the same lock the request threads wait on. notifyAll wakes both of
	 * them, since the advertisement and CMS threads may each be waiting.
	 */
	public void setHomeHandler(Handler handler) {
		synchronized (lock) {
			this.homeHandler = handler;
			lock.notifyAll();
		}
	}
}
