/*
 * Drives AsyncHttpClient against the local server started by Start.server, and records in heard
 * which ResponseHandler callback fires. Each test waits with Start.waitFor until something has
 * been recorded, then checks the exact text. The tests cover a keyword lookup whose parsed bean is
 * then fetched from BusinessFactory, a refusal whose server message reaches onFailed, and the Host
 * header a data request sends through an HTTP proxy.
 */
package com.dortezo.hotel.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortezo.hotel.Start;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.KeywordRequest;
import com.dortezo.hotel.business.KeywordResponse;
import com.dortezo.hotel.business.PlaceModel;
import com.dortezo.hotel.business.UserInfoRequest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {
	/**
	 * Every callback appends, so a second callback would show up as joined text such as "okok" and
	 * fail the equality checks.
	 */
	private final StringBuilder heard = new StringBuilder();

	private ResponseHandler handler() {
		return new ResponseHandler() {
			@Override
			public void onSuccess() {
				heard.append("ok");
			}

			@Override
			public void onFailed(String msg) {
				heard.append("failed:").append(msg);
			}

			@Override
			public void onCanceled() {
				heard.append("canceled");
			}
		};
	}

	@Test
	public void keywordLookupReachesServerAndParsedBean() throws Exception {
		Start.server();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		KeywordRequest request = (KeywordRequest) BusinessFactory.getRequestBeanById(2);
		request.setKeyWord("湖");
		AsyncHttpClient.getInstance().excuteRequest(activity, request, handler());
		assertTrue(Start.waitFor(() -> heard.length() > 0));
		assertEquals("ok", heard.toString());
		// The parsed response is looked up by class name, so the client must have stored it in
		// BusinessFactory, and every returned name must contain the searched character.
		KeywordResponse response = (KeywordResponse) BusinessFactory.getResponseBeanByName(KeywordResponse.class.getName());
		assertTrue(response.getPlaceList().size() > 0);
		for (PlaceModel place : response.getPlaceList()) {
			assertTrue(place.getName(), place.getName().contains("湖"));
		}
	}

	@Test
	public void refusedRequestReachesOnFailedWithServerText() throws Exception {
		Start.server();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserInfoRequest request = new UserInfoRequest();
		// The uid is one the test server rejects, and onFailed must receive the server's message
		// text unchanged.
		request.setUid("999999");
		AsyncHttpClient.getInstance().excuteRequest(activity, request, handler());
		assertTrue(Start.waitFor(() -> heard.length() > 0));
		assertEquals("failed:用户不存在", heard.toString());
	}

	// The data requests ask the host that the WAP paths and the activation ask for.
	@Test
	public void dataRequestAsksAppHost() throws Exception {
		Start.server();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final StringBuilder host = new StringBuilder();
		// Port 0 picks a free port; the proxy records the Host header and answers 500, so the
		// request ends in a callback that waitFor can see.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			host.append(exchange.getRequestHeaders().getFirst("Host"));
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		proxy.start();
		// Requests go through the recording proxy only while http.proxyPort points at it; the
		// finally block puts the earlier value back and stops the proxy.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		try {
			AsyncHttpClient.getInstance().excuteRequest(activity, new UserInfoRequest(), handler());
			assertTrue(Start.waitFor(() -> heard.length() > 0));
		} finally {
			System.setProperty("http.proxyPort", port);
			proxy.stop(0);
		}
		assertEquals("m.hotel.example", host.toString());
	}
}
