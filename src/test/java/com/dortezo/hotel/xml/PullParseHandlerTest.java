/*
 * Checks that PullParseHandler.parseDocment turns a reply whose Head Status is not OK into a
 * ResponseFailedException carrying the Head's Msg. It also checks that an OK reply yields the
 * response named by the element after Head, with typed values and decoded entities, and that
 * BusinessFactory's cache returns that bean by class name until it is removed.
 */
package com.dortezo.hotel.xml;

import static org.junit.Assert.*;

import com.dortezo.hotel.business.AliPayUrlResponse;
import com.dortezo.hotel.business.BusinessFactory;

import org.junit.Test;

public class PullParseHandlerTest {

	@Test
	public void headNotOkFailsWithItsText() throws Exception {
		try {
			// The body after Head is well formed, so the failure can only come from the Status.
			PullParseHandler.getInstance().parseDocment("<AppResponse><Head Status=\"ERR\" Msg=\"用户名或密码错误\"/>"
					+ "<AliPayUrlResponse><State>1</State></AliPayUrlResponse></AppResponse>");
			fail();
		} catch (ResponseFailedException e) {
			assertEquals("用户名或密码错误", e.getMessage());
		}
	}

	@Test
	public void goodReplyGivesResponseNamedByElement() throws Exception {
		AliPayUrlResponse response = (AliPayUrlResponse) PullParseHandler.getInstance().parseDocment(
				"<AppResponse><Head Status=\"OK\" Msg=\"\"/><AliPayUrlResponse><State>1</State>"
						+ "<Url>http://pay/?a=1&amp;b=2</Url></AliPayUrlResponse></AppResponse>");
		assertEquals(1, response.getState());
		// The &amp; in the XML must come back as a plain &.
		assertEquals("http://pay/?a=1&b=2", response.getUrl());
		// as AsyncHttpClient does after a parse; screens then read it by class name
		BusinessFactory.beanCacheManager.putBeantoCache(response);
		// assertSame requires the cached object itself, not an equal copy.
		assertSame(response, BusinessFactory.getResponseBeanByName(AliPayUrlResponse.class.getName()));
		// Removing the bean leaves the shared static cache empty for other tests.
		BusinessFactory.removeBeanByName(AliPayUrlResponse.class.getName());
		assertNull(BusinessFactory.getResponseBeanByName(AliPayUrlResponse.class.getName()));
	}
}
