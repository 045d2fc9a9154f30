package com.dortezo.hotel.business;

// Base of the non-cacheable requests: envelope and escaping as in RegisterRequest.
abstract class XmlRequest implements BusinessRequestBean {

	// items: element name, value, ...; null values are sent as empty text.
	String build(String code, String uid, Object... items) {
		String name = getClass().getSimpleName();
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		buffer.append("<Head Code=\"" + escapeXml(code) + "\" Source=\"dortezo\" Uid=\"" + escapeXml(uid) + "\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<" + name + ">");
		for (int i = 0; i < items.length; i += 2) {
			buffer.append("<" + items[i] + ">" + escapeXml(items[i + 1]) + "</" + items[i] + ">");
		}
		buffer.append("</" + name + ">");
		buffer.append("</AppRequest>");
		return buffer.toString();
	}

	@Override
	public String getRequestString() {
		return null;
	}

	@Override
	public long getCachePeriod() {
		return 0;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	private static String escapeXml(Object value) {
		StringBuilder sb = new StringBuilder();
		if (value == null) {
			return "";
		}
		for (char c : value.toString().toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
