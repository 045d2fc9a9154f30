package com.dortezo.hotel.httpclient;

public interface ResponseHandler {
	void onSuccess();

	void onFailed(String msg);

	void onCanceled();
}
