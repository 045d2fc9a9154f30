/*
 * Holds one activity comment: user name, icon, text and date, all kept as strings.
 */
package com.dortezo.hotel.business;

public class CommentDetailModel {
	private String userName;
	private String icon;
	private String comment;
	private String commentDate;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}
}
