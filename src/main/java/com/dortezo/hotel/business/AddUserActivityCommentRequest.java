/*
 * Request bean for posting a comment on a user activity: the setters fill its fields, and
 * getRequestByString passes code "5004", the uid, and four name/value pairs to build, with the uid
 * appearing twice.
 */
package com.dortezo.hotel.business;

public class AddUserActivityCommentRequest extends XmlRequest {
	private String activityID;
	private String comment;
	private String userName;
	private String uid;

	public void setActivityID(String activityID) {
		this.activityID = activityID;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String getRequestByString() {
		return build("5004", uid, "ActivityID", activityID, "Comment", comment, "UserName", userName, "Uid", uid);
	}
}
