/*
 * Checks that request beans build XML that a standard DOM parser reads back with markup characters
 * intact, and that response beans still fill their lists from a pull parser after clearData. It
 * also checks that a detail response keeps its hotel and service Desc values apart, and that
 * getRequestString gives different cache keys for requests that ask the server different things.
 * Each test builds its own beans, except the first, which depends on BusinessFactory handing back
 * one shared bean per id.
 */
package com.dortezo.hotel.business;

import static org.junit.Assert.*;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import com.dortezo.hotel.xml.PullParseHandler;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class BusinessFactoryTest {

	@Test
	public void nextPageKeepsKeywordAndServerReadsIt() throws Exception {
		// The test relies on getRequestBeanById returning the same object on both calls, so the
		// page set through the second fetch must show up in this request's XML.
		UserActivityRequest request = (UserActivityRequest) BusinessFactory.getRequestBeanById(39);
		request.setRequestType(2);
		request.setKeyword("a<b & \"c\"");
		request.setPageIndex(1);
		// the paging call sets only the page on the bean it gets again
		((UserActivityRequest) BusinessFactory.getRequestBeanById(39)).setPageIndex(2);
		// A DOM parse fails if the keyword's <, & or quote reaches the XML unescaped, and
		// getTextContent unescapes them again, so getting the exact typed text back proves the
		// round trip.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(request.getRequestByString())));
		assertEquals("5001", doc.getElementsByTagName("Head").item(0).getAttributes().getNamedItem("Code").getNodeValue());
		assertEquals("a<b & \"c\"", doc.getElementsByTagName("Keyword").item(0).getTextContent());
		assertEquals("2", doc.getElementsByTagName("PageIndex").item(0).getTextContent());
	}

	@Test
	public void commentWithMarkupReachesServerAsTyped() throws Exception {
		FindHotelPostCommentRequest request = new FindHotelPostCommentRequest();
		request.setComment("<b>Tom & Jo</b>");
		request.setUser("demo");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(request.getRequestByString())));
		assertEquals("<b>Tom & Jo</b>", doc.getElementsByTagName("Comment").item(0).getTextContent());
	}

	/**
	 * Builds a fresh pull parser over the given text, positioned at its start, for handlerResponse
	 * to read.
	 */
	private static XmlPullParser parser(String xml) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		return parser;
	}

	@Test
	public void responsesParseAfterClearData() throws Exception {
		// clearData runs before each parse, so the response must still have a list to add to
		// afterwards; each sample holds exactly one wrapper element, so one entry is expected.
		FindHotelListResponse list = new FindHotelListResponse();
		list.clearData();
		list.handlerResponse(parser("<r><UserHotel><HotelId>7</HotelId></UserHotel></r>"));
		assertEquals("7", list.getHotellist().get(0).getHotelId());
		UpVerResponse upVer = new UpVerResponse();
		upVer.clearData();
		upVer.handlerResponse(parser("<r><PicUrModel><Purl>p</Purl></PicUrModel></r>"));
		assertEquals(1, upVer.getPinUrls().size());
		FindHotelCommentResponse comments = new FindHotelCommentResponse();
		comments.clearData();
		comments.handlerResponse(parser("<r><UserComment><Remark>ok</Remark></UserComment></r>"));
		assertEquals(1, comments.getPinlunlist().size());
		FindHotelDetailResponse detail = new FindHotelDetailResponse();
		detail.clearData();
		detail.handlerResponse(parser("<r><HotelPicture><PicUrl>u</PicUrl></HotelPicture></r>"));
		assertEquals(1, detail.getPicUrllist().size());
	}

	@Test
	public void detailKeepsHotelAndServiceDescs() throws Exception {
		// Desc appears twice, directly under HotelDetailV2Response and inside
		// HtlFeatureServiceEntity, so the inner one must go to the service and must not overwrite
		// the hotel description.
		HotelDetailV2Response detail = (HotelDetailV2Response) PullParseHandler.getInstance().parseDocment(
				"<AppResponse><Head Status=\"OK\" Msg=\"\"/><HotelDetailV2Response><HotelName>h</HotelName><Desc>hotel</Desc>"
						+ "<HtlFeatureServiceEntity><FeatureServiceName>tea</FeatureServiceName><FeatureServiceCode>1</FeatureServiceCode>"
						+ "<Desc>free tea</Desc></HtlFeatureServiceEntity></HotelDetailV2Response></AppResponse>");
		assertEquals("hotel", detail.getDescription());
		assertEquals("free tea", detail.getServiceList().get(0).getServiceDesc());
	}

	@Test
	public void cacheKeysTellApartWhatServerIsAsked() {
		// The pairs are chosen so that fields joined without separators would collide: id "12"
		// with page 3 and id "1" with page 23 would both read "123".
		HotelCommentRequest comments12 = new HotelCommentRequest();
		comments12.setId("12");
		comments12.setPage(3);
		HotelCommentRequest comments1 = new HotelCommentRequest();
		comments1.setId("1");
		comments1.setPage(23);
		assertNotEquals(comments12.getRequestString(), comments1.getRequestString());
		HotelCommentRequest mine = new HotelCommentRequest();
		mine.setUserCode("2");
		// Setting only the user code must change the key compared with an untouched request, or a
		// user's own comments would be served from the general cache.
		assertNotEquals(new HotelCommentRequest().getRequestString(), mine.getRequestString());
		FindHotelListRequest page1 = new FindHotelListRequest();
		page1.setUid("23");
		FindHotelListRequest page12 = new FindHotelListRequest();
		page12.setPage("12");
		page12.setUid("3");
		assertNotEquals(page1.getRequestString(), page12.getRequestString());
		// Changing only the latitude, or only the discount status, must each give a key different
		// from the default search.
		HotelSearchRequest here = new HotelSearchRequest();
		HotelSearchRequest there = new HotelSearchRequest();
		there.setLatitude(31.3);
		HotelSearchRequest discount = new HotelSearchRequest();
		discount.setDiscountStatus(1);
		assertNotEquals(here.getRequestString(), there.getRequestString());
		assertNotEquals(here.getRequestString(), discount.getRequestString());
	}
}
