/*
 * Request bean for creating a user activity. getRequestByString passes code "5002", the uid, and
 * eight name/value pairs to build, with latitude and longitude as doubles. Fields that were never
 * set keep their defaults: null for the strings and 0.0 for the coordinates.
 */
package com.dortezo.hotel.business;

public class AddUserActivityRequest extends XmlRequest {
	private String title;
	private String activityDate;
	private String contact;
	private String detail;
	private double lat;
	private double lon;
	private String userName;
	private String uid;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setActivityDate(String activityDate) {
		this.activityDate = activityDate;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String getRequestByString() {
		return build("5002", uid, "Title", title, "ActivityDate", activityDate, "Contact", contact, "Detail", detail, "Lat", lat, "Lon", lon, "UserName", userName, "Uid", uid);
	}
}
