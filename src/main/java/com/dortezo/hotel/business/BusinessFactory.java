/*
 * Static factory with two jobs. Request beans are created lazily by numeric id and memoised in a
 * static map, so every caller shares one instance per id. Response beans are fetched by class name
 * from BusinessCacheManager, where activities read them after onSuccess and cast them to the
 * concrete type.
 */
package com.dortezo.hotel.business;

import com.dortezo.hotel.cache.BusinessCacheManager;

import java.util.HashMap;
import java.util.Map;

public class BusinessFactory {
	public static BusinessCacheManager beanCacheManager = BusinessCacheManager.getInstance();

	// One bean per id: paging calls re-use the fields set by the first call.
	private static Map<Integer, BusinessRequestBean> requests = new HashMap<Integer, BusinessRequestBean>();

	/**
	 * An id with no case, such as 7, gets null from newRequest. That null is stored and returned,
	 * so every later call with that id also returns null.
	 */
	public static BusinessRequestBean getRequestBeanById(int id) {
		BusinessRequestBean bean = requests.get(id);
		if (bean == null) {
			bean = newRequest(id);
			requests.put(id, bean);
		}
		return bean;
	}

	private static BusinessRequestBean newRequest(int id) {
		switch (id) {
		case 1: return new HotelSearchRequest();
		case 2: return new KeywordRequest();
		case 3: return new HotelDetailRequest();
		case 4: return new HotelCommentRequest();
		case 5: return new OrderHotelRequest();
		case 6: return new FindHotelListRequest();
		case 9: return new FindHotelInfoRequest();
		case 17: return new SgMoneyRequest();
		case 20: return new TuiJianGuzhenInfoRequest();
		case 22: return new HotelPictureRequest();
		case 24: return new UserInfoRequest();
		case 25: return new FindHotelPicRequest();
		case 32: return new UpdateUserRequest();
		case 33: return new OtherLoginRequest();
		case 34: return new GetDestnationListRequest();
		case 35: return new GzMerChantRequest();
		case 36: return new HotelTypeRequest();
		case 37: return new AliQuickPayRequest();
		case 38: return new AliPayUrlRequest();
		case 39: return new UserActivityRequest();
		case 40: return new UserActivityCommentRequest();
		case 41: return new AddUserActivityCommentRequest();
		case 48: return new AddUserActivityRequest();
		case 64: return new DeductSgMoneyRequest();
		case 65: return new SgAliPayRequest();
		case 66: return new HotelAdvertisementRequest();
		case 67: return new UserPwdRequest();
		case 68: return new CMSSentineEntityRequest();
		case 69: return new HtlFAQRequest();
		case 70: return new ContinuePayRequest();
		case 71: return new MyEmailRequest();
		default: return null;
		}
	}

	/**
	 * Returns whatever the cache holds under the fully qualified class name; callers cast the
	 * result.
	 */
	public static BusinessResponseBean getResponseBeanByName(String name) {
		return beanCacheManager.getBeanFromCache(name);
	}

	public static void removeBeanByName(String name) {
		beanCacheManager.removeBean(name);
	}
}
