/*
 * Holds one question and its answer, with the asker's name and creation time, all kept as strings.
 */
package com.dortezo.hotel.business;

public class InquireModel {
	private String userName;
	private String createTime;
	private String question;
	private String answer;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
