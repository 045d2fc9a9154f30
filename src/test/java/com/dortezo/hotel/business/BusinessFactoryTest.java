package com.dortezo.hotel.business;

import static org.junit.Assert.*;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class BusinessFactoryTest {

	@Test
	public void nextPageKeepsKeywordAndServerReadsIt() throws Exception {
		UserActivityRequest request = (UserActivityRequest) BusinessFactory.getRequestBeanById(39);
		request.setRequestType(2);
		request.setKeyword("a<b & \"c\"");
		request.setPageIndex(1);
		// the paging call sets only the page on the bean it gets again
		((UserActivityRequest) BusinessFactory.getRequestBeanById(39)).setPageIndex(2);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(request.getRequestByString())));
		assertEquals("5001", doc.getElementsByTagName("Head").item(0).getAttributes().getNamedItem("Code").getNodeValue());
		assertEquals("a<b & \"c\"", doc.getElementsByTagName("Keyword").item(0).getTextContent());
		assertEquals("2", doc.getElementsByTagName("PageIndex").item(0).getTextContent());
	}
}
