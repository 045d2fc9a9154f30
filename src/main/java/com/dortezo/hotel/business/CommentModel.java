/*
 * Holds one hotel review with client, date, title, content, score and hotel name. The score is
 * kept as a string, so any numeric use must parse it first.
 */
package com.dortezo.hotel.business;

public class CommentModel {
	private String client;
	private String date;
	private String title;
	private String content;
	private String score;
	private String hotelName;

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}
}
