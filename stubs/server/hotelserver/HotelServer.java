// Stands in for the app's hotel backend (POST /service/Receive.aspx), which can't be had: each reply
// is computed from data.txt and from what earlier requests stored in memory (JDK only).
package hotelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HotelServer implements HttpHandler {
	public static final String DATA = "stubs/server/data.txt";
	private final Map<String, List<String[]>> tables = new HashMap<String, List<String[]>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final String host;
	private int seq = 100000;
	private HttpServer http;
	private byte[] png;
	private Map<String, String> fields;

	public HotelServer(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#")) {
				String[] r = line.split("\\|", -1);
				rows(r[0]).add(r);
			}
		}
		host = rows("host").get(0)[1];
	}

	public static HotelServer start(int port) throws IOException {
		return start(port, DATA);
	}

	public static HotelServer start(int port, String file) throws IOException {
		HotelServer s = new HotelServer(file);
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] a) throws IOException {
		HotelServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080, a.length > 1 ? a[1] : DATA);
		System.out.println("hotel server on port " + s.getPort());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String p = ex.getRequestURI().getPath(), type = "text/xml; charset=utf-8";
		byte[] out = new byte[0];
		int st = 200;
		try {
			if (p.endsWith("/Receive.aspx") || p.endsWith("/notify.aspx")) {
				ByteArrayOutputStream o = new ByteArrayOutputStream();
				InputStream in = ex.getRequestBody();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) o.write(buf, 0, n);
				String body = new String(o.toByteArray(), StandardCharsets.UTF_8);
				out = (p.endsWith("/Receive.aspx") ? reply(body) : notice(body)).getBytes(StandardCharsets.UTF_8);
			} else if (p.endsWith(".png") || p.endsWith(".jpg")) {
				type = "image/png";
				out = uploads.containsKey(p) ? uploads.get(p) : png();
			} else if (p.endsWith(".apk")) {
				type = "application/vnd.android.package-archive";
				out = String.join("|", rows("app").get(0)).getBytes(StandardCharsets.UTF_8);
			} else if (p.endsWith("/pay.aspx")) {
				type = "text/html; charset=utf-8";
				out = payPage(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
			} else if (p.endsWith("/channal.aspx")) {
				synchronized (this) {
					rows("channel").add(new String[] { "channel", form(ex.getRequestURI().getRawQuery()).get("ch") });
				}
			} else {
				st = 404;
			}
		} catch (Exception e) {
			st = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(st, out.length == 0 ? -1 : out.length);
		if (out.length > 0) ex.getResponseBody().write(out);
		ex.close();
	}

	private synchronized byte[] png() throws IOException {
		if (png == null) {
			BufferedImage i = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			for (int k = 0; k < 64 * 48; k++) i.setRGB(k % 64, k / 64, 0xB0BEC5);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(i, "png", o);
			png = o.toByteArray();
		}
		return png;
	}

	private static Map<String, String> form(String query) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : (query == null ? "" : query).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private synchronized String payPage(String query) throws IOException {
		Map<String, String> m = form(query);
		String[] o = find("order", 1, m.get("trade_no")), h = o == null ? null : find("hotel", 1, o[3]);
		return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h3>订单 " + esc(m.get("trade_no"))
				+ "</h3><p>" + (h == null ? "订单不存在" : esc(h[4])) + "</p><p>金额 ￥" + esc(m.get("total_fee")) + "</p></body></html>";
	}

	// the payment service's notice of a trade (form fields out_trade_no, trade_status): a paid trade pays its order
	private synchronized String notice(String body) throws IOException {
		Map<String, String> m = form(body);
		String[] o = find("order", 1, m.get("out_trade_no"));
		boolean ok = o != null && ("TRADE_FINISHED".equals(m.get("trade_status")) || "TRADE_SUCCESS".equals(m.get("trade_status")));
		if (ok) o[15] = "1";
		return ok ? "success" : "fail";
	}

	static class Refuse extends RuntimeException {
		Refuse(String m) {
			super(m);
		}
	}

	synchronized String reply(String xml) {
		String code;
		fields = new HashMap<String, String>();
		try {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			NodeList all = d.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				Element e = (Element) all.item(i);
				String v = e.getTextContent();
				if (e.getElementsByTagName("*").getLength() == 0 && !fields.containsKey(e.getTagName()))
					fields.put(e.getTagName(), "null".equals(v) ? "" : v);
			}
			Element h = (Element) d.getElementsByTagName("Head").item(0);
			code = h.getAttribute("Code");
			fields.put("@Uid", h.getAttribute("Uid").trim());
		} catch (Exception e) {
			return env("ERR", "请求格式错误", "");
		}
		StringBuilder b = new StringBuilder();
		try {
			String name = answer(code, b);
			return env("OK", "", "<" + name + ">" + b + "</" + name + ">");
		} catch (Refuse r) {
			return env("ERR", r.getMessage(), "");
		}
	}

	private static String env(String st, String msg, String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><AppResponse><Head Status=\"" + st + "\" Msg=\"" + esc(msg) + "\"/>"
				+ body + "</AppResponse>";
	}

	// ---- helpers ----

	private static String esc(Object o) {
		return String.valueOf(o == null ? "" : o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void l(StringBuilder b, Object... nv) {
		for (int i = 0; i < nv.length; i += 2)
			b.append('<').append(nv[i]).append('>').append(esc(nv[i + 1])).append("</").append(nv[i]).append('>');
	}

	private String v(String k) {
		String s = fields.get(k);
		return s == null ? "" : s;
	}

	public List<String[]> rows(String type) {
		List<String[]> l = tables.get(type);
		if (l == null) tables.put(type, l = new ArrayList<String[]>());
		return l;
	}

	private List<String[]> all(String type, int col, String val) {
		List<String[]> l = new ArrayList<String[]>();
		for (String[] r : rows(type))
			if (val == null || r[col].equals(val)) l.add(r);
		return l;
	}

	private String[] find(String type, int col, String val) {
		List<String[]> l = all(type, col, val == null ? "\u0000" : val);
		return l.isEmpty() ? null : l.get(0);
	}

	private static List<String[]> rev(List<String[]> l) {
		Collections.reverse(l);
		return l;
	}

	private static List<String[]> page(List<String[]> l, int p, int n) {
		p = Math.max(p, 1);
		return l.subList(Math.min((p - 1) * n, l.size()), Math.min(p * n, l.size()));
	}

	private String add(String... r) {
		rows(r[0]).add(r);
		return r[1];
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private static double d(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static int n(String s) {
		return (int) d(s);
	}

	private static String fmt(double x) {
		x = Math.round(x * 100) / 100.0;
		return x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(x);
	}

	private String url(String p) {
		return p.length() == 0 || p.startsWith("http") ? p : host + p;
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	private static LocalDate day(String s) {
		try {
			return s.length() == 8 ? LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE) : LocalDate.parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	private static double dist(double la1, double lo1, double la2, double lo2) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((la2 - la1) * r / 2), 2)
				+ Math.cos(la1 * r) * Math.cos(la2 * r) * Math.pow(Math.sin((lo2 - lo1) * r / 2), 2);
		return 12742000 * Math.asin(Math.sqrt(a));
	}

	private byte[] decode(String b64) {
		try {
			byte[] b = Base64.getMimeDecoder().decode(b64);
			return b.length > 0 ? b : null;
		} catch (Exception e) {
			return null;
		}
	}

	private String store(String name, byte[] b) {
		String p = "/upload/" + name + "_" + id() + ".png";
		uploads.put(p, b);
		return p;
	}

	// ---- domain ----

	private boolean inPlace(String[] h, String place) {
		String[] p = find("place", 1, h[2]);
		return h[2].equals(place) || p != null && p[4].equals(place);
	}

	private String[] user(String code) {
		return find("user", 1, code);
	}

	private String[] login(String name) {
		for (String[] u : rows("user"))
			if (u[2].equals(name) && u[8].length() == 0) return u;
		return null;
	}

	private double balance(String code) {
		double s = 0, out = 0, gone = 0;
		for (String[] m : all("money", 1, code))
			if (!"I".equals(m[2])) out += d(m[4]);
			else if (m[6].length() == 0 || m[6].compareTo(today()) > 0) s += d(m[4]);
			else gone += d(m[4]);
		// only money still valid counts; what was spent came first out of the money that has run out since
		return s - Math.max(out - gone, 0);
	}

	private void money(String code, String kind, double amount, String item, int days) {
		add("money", code, kind, today(), fmt(amount), item, days > 0 ? LocalDate.now().plusDays(days).toString() : "");
	}

	private String[] newUser(String login, String pwd, String name, String mobile, String mail, String src) {
		String[] u = { "user", id(), login, pwd, name, mobile, mail, "", src, "2", mail };
		rows("user").add(u);
		String[] g = rows("gift").get(0);
		money(u[1], "I", d(g[1]), g[2], n(g[3]));
		return u;
	}

	private void userInfo(StringBuilder b, String[] u) {
		int unCheck = 0, unPay = 0;
		for (String[] o : all("order", 2, u[1])) {
			if ("0".equals(o[15])) unPay++;
			else if (o[7].compareTo(today()) >= 0) unCheck++;
		}
		l(b, "PhotoUrl", url(u[7]), "UserCode", u[1], "UnCheckCount", unCheck, "UnPayCount", unPay, "SgMoney", fmt(balance(u[1])),
				"Money", "0", "TrueName", u[4], "Mobile", u[5], "Email", u[6], "LoginName", u[2]);
	}

	private int booked(String[] room, LocalDate in, LocalDate out) {
		int max = 0;
		for (LocalDate x = in; x.isBefore(out); x = x.plusDays(1)) {
			int s = 0;
			for (String[] o : all("order", 4, room[2]))
				if (o[3].equals(room[1]) && o[6].compareTo(x.toString()) <= 0 && o[7].compareTo(x.toString()) > 0) s += n(o[5]);
			max = Math.max(max, s);
		}
		return max;
	}

	private int minPrice(String[] h, LocalDate in, LocalDate out) {
		int min = 0;
		for (String[] r : all("room", 1, h[1]))
			if (n(r[8]) > booked(r, in, out) && (min == 0 || n(r[7]) < min)) min = n(r[7]);
		return min;
	}

	private double score(String[] h) {
		List<String[]> cs = all("comment", 1, h[1]);
		double s = 0;
		for (String[] c : cs)
			s += d(c[4]);
		return cs.isEmpty() ? d(h[8]) : Math.round(s * 10 / cs.size()) / 10.0;
	}

	private String[] order(String id) {
		String[] o = find("order", 1, id);
		if (o == null) throw new Refuse("订单不存在");
		return o;
	}

	private LocalDate[] stay(String a, String b) {
		LocalDate in = day(a), out = day(b);
		if (in == null || out == null || !out.isAfter(in)) out = (in = LocalDate.now()).plusDays(1);
		return new LocalDate[] { in, out };
	}

	private String icon(String uid) {
		String[] u = user(uid);
		return url(u == null || u[7].length() == 0 ? "/img/face.png" : u[7]);
	}

	// ---- requests ----

	private String answer(String code, StringBuilder b) {
		String uid = v("@Uid");
		if ("0026".equals(code)) {
			search(b);
			return "HotelSearchResponse";
		} else if ("0010".equals(code)) {
			for (String[] p : rows("place"))
				if (v("Keyword").length() > 0 && (p[2].contains(v("Keyword")) || p[3].contains(v("Keyword")))) {
					b.append("<Place>");
					l(b, "ID", p[1], "Name", p[2], "Zone", p[3]);
					b.append("</Place>");
				}
			return "KeywordResponse";
		} else if ("0005".equals(code)) {
			detail(b);
			return "HotelDetailV2Response";
		} else if ("0003".equals(code)) {
			List<String[]> cs = rev(v("ID").length() > 0 ? all("comment", 1, v("ID")) : all("comment", 2, v("UserCode").length() > 0 ? v("UserCode") : "\u0000"));
			double s = 0;
			for (String[] c : cs)
				s += d(c[4]);
			l(b, "Count", cs.size(), "Avg", cs.isEmpty() ? "0" : fmt(Math.round(s * 10 / cs.size()) / 10.0));
			for (String[] c : page(cs, n(v("Page")), 20)) {
				String[] h = find("hotel", 1, c[1]);
				b.append("<Comment>");
				l(b, "Client", c[3], "Score", c[4], "Date", c[5], "Title", c[6], "Content", c[7], "HotelName", h == null ? "" : h[4]);
				b.append("</Comment>");
			}
			return "HotelCommentResponse";
		} else if ("0004".equals(code)) {
			l(b, "OrderID", order(uid, b), "TranID", "");
			return "OrderHotelResponse";
		} else if ("0006".equals(code)) {
			List<String> seen = new ArrayList<String>();
			for (String[] o : rev(all("order", 2, v("Uid")))) {
				boolean paid = "1".equals(o[15]), commentable = paid && "0".equals(o[16]);
				if ("1".equals(v("Status")) && paid && o[7].compareTo(today()) < 0 || "2".equals(v("Status")) && !commentable
						|| "T".equals(v("OnlyHotel")) && seen.contains(o[3]))
					continue;
				seen.add(o[3]);
				String[] h = find("hotel", 1, o[3]);
				b.append("<Order>");
				l(b, "Date", o[14], "OrderID", o[1], "HotelName", h[4], "Status", paid ? "已确认" : "新订单", "Amount", o[9], "HotelCode", o[3],
						"PayStatus", o[15], "IsComment", commentable ? "是" : "否", "OrderSource", o[17]);
				b.append("</Order>");
			}
			return "HotelOrderListResponse";
		} else if ("0007".equals(code)) {
			String[] o = order(v("OrderID")), h = find("hotel", 1, o[3]), r = find("room", 2, o[4]);
			// YfOrderAmount: the order's commission, the price above the floor price for its rooms and nights
			long k = day(o[7]).toEpochDay() - day(o[6]).toEpochDay();
			l(b, "Date", o[14], "OrderID", o[1], "Tel", h[11], "HotelName", h[4], "Addr", h[5], "CheckInDate", o[6], "CheckOutDate", o[7],
					"Room", r[3], "Number", o[5], "OrderAmount", o[8], "YfOrderAmount", fmt((n(r[7]) - floor(r[7])) * n(o[5]) * k), "Client", o[11], "Mobile", o[13], "Contact", o[12],
					"DeadLine", o[19]);
			return "HotelOrderDetailResponse";
		} else if ("0008".equals(code)) {
			String[] u = login(v("Uid"));
			boolean ok = u != null && u[3].equals(v("Password"));
			l(b, "Uid", ok ? u[1] : "-1", "Notice", ok ? "" : "用户名或密码错误");
			return "LoginResponse";
		} else if ("0009".equals(code)) {
			String name = v("Uid").trim(), err = name.length() == 0 || v("Password").length() == 0 ? "用户名和密码不能为空"
					: login(name) != null ? "用户名已被注册" : null;
			l(b, "Uid", err != null ? "0" : newUser(name, v("Password"), "", v("Mobile"), v("Mail"), "")[1], "Notice", err == null ? "注册成功" : err);
			return "RegisterResponse";
		} else if ("0011".equals(code)) {
			String[] u = v("Uid").length() > 0 ? user(v("Uid")) : find("user", 2, v("UserName"));
			if (u == null) throw new Refuse("用户不存在");
			userInfo(b, u);
			return "UserInfoResponse";
		} else if ("0012".equals(code)) {
			String[] u = user(v("UserCode"));
			byte[] pic = decode(v("Pic"));
			if (u != null) {
				String[] f = { "Name", "Mobile", "Email" };
				for (int i = 0; i < 3; i++)
					if (v(f[i]).length() > 0) u[4 + i] = v(f[i]);
				if (pic != null) u[7] = store("u" + u[1], pic);
			}
			l(b, "Result", u == null ? "F" : "T", "Notice", u == null ? "用户不存在" : "修改成功");
			return "UpdateUserResponse";
		} else if ("0013".equals(code)) {
			String[] u = null;
			for (String[] x : all("user", 8, v("SourceType")))
				if (x[8].length() > 0 && x[2].equals(v("LoginName"))) u = x;
			if (v("LoginName").length() == 0) throw new Refuse("登录失败");
			userInfo(b, u != null ? u : newUser(v("LoginName"), "", v("TrueName"), "", "", v("SourceType")));
			return "UserInfoResponse";
		} else if ("0014".equals(code)) {
			l(b, "Amount", fmt(balance(v("Uid"))));
			for (String[] m : rev(all("money", 1, v("Uid")))) {
				boolean in = "I".equals(m[2]);
				b.append(in ? "<InMoney>" : "<OutMoney>");
				if (in) l(b, "InComeDate", m[3], "InComeMoney", m[4], "ValidDate", m[6], "InComeItem", m[5]);
				else l(b, "CostDate", m[3], "CostMoney", m[4], "CostItem", m[5]);
				b.append(in ? "</InMoney>" : "</OutMoney>");
			}
			return "SgMoneyResponse";
		} else if ("0015".equals(code)) {
			add("feedback", today(), v("UserName"), v("EMail"), v("Mobile"), v("Content"));
			return "FeedBackResponse";
		} else if ("0016".equals(code)) {
			String[] a = rows("app").get(0);
			l(b, "Version", a[1], "Url", a[2], "Name", a[3], "Notice", a[4], "FullCut", a[5]);
			for (String p : a[6].split(";"))
				b.append("<PicUrModel>").append("<Purl>").append(esc(url(p))).append("</Purl></PicUrModel>");
			return "UpVerResponse";
		} else if ("0018".equals(code)) {
			for (String[] p : all("pic", 1, v("HotelCode"))) {
				b.append("<HotelPicItem>");
				l(b, "PicDesc", p[2], "BigImage", url(p[3]), "SmallImage", url(p[3]));
				b.append("</HotelPicItem>");
			}
			return "HotelPictureResponse";
		} else if ("0019".equals(code)) {
			String[] o = v("OrderCode").length() > 0 ? find("order", 1, v("OrderCode")) : null;
			String err = find("hotel", 1, v("HotelCode")) == null ? "酒店不存在" : v("Content").trim().length() == 0 ? "请填写点评内容"
					: v("OrderCode").length() > 0 && (o == null || !o[2].equals(v("UserCode"))) ? "订单不存在"
							: o != null && "1".equals(o[16]) ? "该订单已点评" : null;
			if (err == null) {
				double s = 0;
				for (String k : new String[] { "ServiceScore", "SupplyScore", "EnvScore", "DirtyScore", "ImpressScore" })
					s += d(v(k)) / 5;
				add("comment", v("HotelCode"), v("UserCode"), v("UserName"), fmt(Math.round(s * 10) / 10.0), today(), v("Title"), v("Content"), v("OrderCode"));
				if (o != null) {
					o[16] = "1";
					money(o[2], "I", 5, "点评红包", 90);
				}
			}
			l(b, "Flag", err == null ? "1" : "0", "Notice", err == null ? "点评成功" : err);
			return "HotelComResponse";
		} else if ("0020".equals(code)) {
			String[] o = order(v("OrderId")), a = rows("alipay").get(0);
			String c = "partner=\"" + a[1] + "\"&seller=\"" + a[2] + "\"&out_trade_no=\"" + o[1] + "\"&subject=\"" + v("Subject") + "\"&body=\""
					+ v("Body") + "\"&total_fee=\"" + v("OrderAmount") + "\"&notify_url=\"" + host + "/service/notify.aspx\"";
			String sign;
			try {
				sign = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(c.getBytes(StandardCharsets.UTF_8)));
			} catch (Exception e) {
				throw new Refuse(e.toString());
			}
			l(b, "Content", c, "Sign", sign, "SignType", "RSA");
			return "AliQuickPayResponse";
		} else if ("0021".equals(code)) {
			String[] o = find("order", 1, v("TradeNo"));
			try {
				l(b, "State", o == null ? "0" : "1", "Url", o == null ? "" : host + "/service/pay.aspx?trade_no=" + URLEncoder.encode(o[1], "UTF-8")
						+ "&total_fee=" + URLEncoder.encode(v("OrderAmount"), "UTF-8"));
			} catch (IOException e) {
				throw new Refuse(e.toString());
			}
			return "AliPayUrlResponse";
		} else if ("0023".equals(code)) {
			String[] p = find("place", 1, v("Id"));
			for (String[] m : all("mark", 2, p == null ? v("Id") : "0".equals(p[4]) ? p[1] : p[4])) {
				b.append("<MerChantModel>");
				l(b, "Id", m[1], "Name", m[4], "Type", m[3], "Longitude", m[6], "Latitude", m[5]);
				b.append("</MerChantModel>");
			}
			return "GzMerChantResponse";
		} else if ("0024".equals(code)) {
			for (String[] ty : rows("htype")) {
				int c = 0;
				for (String[] h : all("hotel", 3, ty[1]))
					if (inPlace(h, v("DestnationID"))) c++;
				if (c > 0) {
					b.append("<HotelTypeEntity>");
					l(b, "HtlType", ty[1], "HtlTypeStr", ty[2], "TotalCount", c);
					b.append("</HotelTypeEntity>");
				}
			}
			return "HotelTypeResponse";
		} else if ("0025".equals(code)) {
			String[] p = find("place", 1, v("DestnationID"));
			List<String[]> ds = all("place", 4, v("DestnationID"));
			if (ds.isEmpty() && p != null && !"0".equals(p[4])) ds = all("place", 4, p[4]);
			for (String[] x : ds) {
				b.append("<DestnationEntity>");
				l(b, "DestnationID", x[1], "SimpleName", x[2], "Count", all("hotel", 2, x[1]).size());
				b.append("</DestnationEntity>");
			}
			return "GetDestnationListResponse";
		} else if ("0030".equals(code)) {
			if (user(v("UserCode")) == null || d(v("SgMoney")) > balance(v("UserCode")) + 0.001) throw new Refuse("红包余额不足");
			return "DeductSgMoneyResponse";
		} else if ("0031".equals(code)) {
			for (String[] a : rows("ad")) {
				b.append("<Advertisement>");
				l(b, "Position", a[1], "HotelCode", a[2], "PicUrl", url(a[3]));
				b.append("</Advertisement>");
			}
			return "HotelAdvertisementResponse";
		} else if ("0032".equals(code)) {
			String[] o = find("order", 1, v("OrderCode"));
			boolean ok = o != null && o[2].equals(uid);
			if (ok) o[15] = "1";
			l(b, "State", ok ? "1" : "0");
			return "SgAliPayResponse";
		} else if ("0033".equals(code)) {
			for (String[] c : page(rows("tile"), 1, 4)) {
				String[] p = find("place", 1, c[3]), h = find("hotel", 1, c[3]);
				boolean region = "1".equals(c[2]);
				b.append("<CMSSentinelEntity>");
				l(b, "CMSImgAttr", url(c[5]), "CMSType", c[2], "CMSPosition", c[1], "HotelCode", region ? "" : c[3], "HotelName",
						region || h == null ? "" : h[4], "RegionCode", region ? c[3] : "", "RegionName", region && p != null ? p[2] : "",
						"RegionDesc", region ? c[4] : "");
				b.append("</CMSSentinelEntity>");
			}
			return "CMSSentinelResponse";
		} else if ("0034".equals(code)) {
			String[] u = login(v("UserName"));
			boolean ok = u != null && u[3].equals(v("UserOldPwd")) && v("UserNewPwd").length() > 0;
			if (ok) u[3] = v("UserNewPwd");
			l(b, "Result", ok ? "T" : "F");
			return "UserPwdResponse";
		} else if ("0035".equals(code) || "0036".equals(code)) {
			String[] u = user(v("UserCode"));
			boolean ok = "0035".equals(code) || v("Question").trim().length() > 0 && find("hotel", 1, v("HotelCode")) != null;
			if (ok && "0036".equals(code)) add("faq", v("HotelCode"), u == null ? "游客" : u[2], now(), v("Question"), "");
			l(b, "State", ok ? "1" : "0");
			if ("0035".equals(code)) for (String[] f : all("faq", 1, v("HotelCode"))) {
				b.append("<HtlFAQEntity>");
				l(b, "Question", f[4], "Answer", f[5], "CreateTime", f[3], "UserName", f[2]);
				b.append("</HtlFAQEntity>");
			}
			return "HtlFAQResponse";
		} else if ("0037".equals(code) || "0038".equals(code)) {
			String[] u = user(v("UserCode"));
			if (u != null && "0038".equals(code)) {
				if (v("MyEmail").length() > 0) u[10] = v("MyEmail");
				u[9] = "1".equals(v("Status")) ? "1" : "2";
			}
			l(b, "UserCode", v("UserCode"), "MyEmail", u == null ? "" : u[10], "Status", u == null ? "2" : u[9], "IsSuccess", u == null ? "0" : "1");
			return "MyEmailResponse";
		} else if ("0039".equals(code)) {
			String[] o = find("order", 1, v("OrderCode"));
			double sg = d(v("SgMoney"));
			// the red money sent is all that the order takes: a repeated request replaces what it took
			boolean ok = o != null && "0".equals(o[15]) && sg <= balance(o[2]) + d(o[10]) + 0.001 && sg <= d(o[9]) + 0.001;
			if (ok) {
				String item = "订单" + o[1] + "红包抵用";
				rows("money").removeAll(all("money", 5, item));
				if (sg > 0) money(o[2], "O", sg, item, 0);
				o[10] = fmt(sg);
			}
			l(b, "IsSuccess", ok ? "1" : "0");
			return "ContinuePayResponse";
		}
		return inns(code, uid, b);
	}

	private String inns(String code, String uid, StringBuilder b) {
		if ("1001".equals(code)) {
			List<String[]> l = new ArrayList<String[]>();
			for (String[] i : rev(all("inn", 1, null)))
				if ((!"T".equals(v("OnlyUser")) || i[2].equals(uid)) && (i[6] + i[7] + i[9]).contains(v("Tag"))
						&& ("T".equals(v("OnlyUser")) || i[6].length() > 0))
					l.add(i);
			l(b, "Count", l.size());
			for (String[] i : page(l, n(v("Page")), 20)) {
				String[] p = find("innpic", 1, i[1]);
				b.append("<UserHotel>");
				l(b, "HotelId", i[1], "PicUrl", p == null ? "" : url(p[2]), "HotelName", i[6], "User", i[3], "Date", i[4], "RemarkCount",
						all("innremark", 1, i[1]).size(), "State", i[5]);
				b.append("</UserHotel>");
			}
			return "FindHotelListResponse";
		} else if ("1002".equals(code)) {
			String[] i = find("inn", 1, v("HotelId"));
			if (i == null) throw new Refuse("旅店不存在");
			l(b, "HotelName", i[6], "HotelAddr", i[7], "HotelTel", i[8], "HotelDesc", i[9], "User", i[3], "Date", i[4]);
			for (String[] p : all("innpic", 1, i[1]))
				b.append("<HotelPicture><PicUrl>").append(esc(url(p[2]))).append("</PicUrl></HotelPicture>");
			return "FindHotelDetailResponse";
		} else if ("1003".equals(code)) {
			List<String[]> rs = rev(all("innremark", 1, v("HotelId")));
			l(b, "Count", rs.size());
			if (!"T".equals(v("OnlyCount"))) for (String[] r : rs) {
				b.append("<UserComment>");
				l(b, "Remark", r[4], "User", r[2], "Date", r[3]);
				b.append("</UserComment>");
			}
			return "FindHotelCommentResponse";
		} else if ("1004".equals(code)) {
			boolean ok = find("inn", 1, v("HotelId")) != null && v("Comment").trim().length() > 0;
			if (ok) add("innremark", v("HotelId"), v("User"), today(), v("Comment"));
			l(b, "RetCode", ok ? "1" : "0");
			return "FindHotelPostCommentResponse";
		} else if ("1005".equals(code)) {
			String[] i = v("InfoId").length() == 0 ? null : find("inn", 1, v("InfoId"));
			byte[] pic = decode(v("PicData"));
			boolean ok = pic != null && (i != null || v("InfoId").length() == 0);
			if (ok && i == null) {
				String[] u = user(v("Uid"));
				i = new String[] { "inn", id(), v("Uid"), v("UserName").length() > 0 ? v("UserName") : u == null ? "" : u[2], today(), "待完善", "", "", "", "" };
				rows("inn").add(i);
			}
			if (ok) add("innpic", i[1], store("inn" + i[1], pic));
			l(b, "InfoId", ok ? i[1] : v("InfoId"), "Result", ok ? "T" : "F");
			return "FindHotelPicResponse";
		} else if ("1006".equals(code)) {
			String[] i = find("inn", 1, v("InfoId"));
			String err = i == null ? "请先上传图片" : v("HotelName").trim().length() == 0 ? "请填写旅店名称" : null;
			if (err == null) {
				i[5] = "审核中";
				i[6] = v("HotelName");
				i[7] = v("HotelAddress");
				i[8] = v("HotelTel");
				i[9] = v("HotelDesc");
			}
			l(b, "Result", err == null ? "T" : "F", "Notice", err == null ? "提交成功" : err);
			return "FindHotelInfoResponse";
		} else if ("3001".equals(code)) {
			int k = 0;
			for (String[] g : rows("town")) {
				b.append("<TuiJianGuzhenModel>");
				l(b, "Id", ++k, "gz_url", url(g[3]), "gz_name", g[2], "gz_merchantId", g[1], "gz_info", g[4]);
				b.append("</TuiJianGuzhenModel>");
			}
			return "TuiJianGuzhenResponse";
		} else if ("3002".equals(code)) {
			String[] g = find("town", 1, v("PlaceID"));
			if (g == null) throw new Refuse("古镇不存在");
			l(b, "Brief", g[4], "Url", url(g[3]));
			for (String[] m : all("mark", 2, g[1])) {
				b.append("<Item>");
				l(b, "Name", m[4], "Content", "4".equals(m[3]) ? "景点" : "地标");
				b.append("</Item>");
			}
			return "GuzhenInfoResponse";
		} else if (code.startsWith("400")) {
			return draw(code, v("Uid").length() > 0 ? v("Uid") : uid, b);
		} else if (code.startsWith("500")) {
			return activity(code, b);
		}
		throw new Refuse("未知请求 " + code);
	}

	private void search(StringBuilder b) {
		String place = v("RegionCode");
		double lat = d(v("Latitude")), lon = d(v("Longitude"));
		String[] mark = "0".equals(v("MarkCode")) ? null : find("mark", 1, v("MarkCode"));
		if (mark != null) {
			lat = d(mark[5]);
			lon = d(mark[6]);
		}
		LocalDate[] s = stay(v("IntStartDate"), v("IntEndDate"));
		int type = n(v("HtlType")), price = n(v("Price")), filter = n(v("Filter")), sort = n(v("OrderBy"));
		int[] lo = { 0, 1, 100, 200, 300 }, hi = { 0, 100, 200, 300, 1 << 30 };
		List<Object[]> hits = new ArrayList<Object[]>();
		for (String[] h : rows("hotel")) {
			double m = lat != 0 || lon != 0 ? dist(lat, lon, d(h[6]), d(h[7])) : -1;
			int p = minPrice(h, s[0], s[1]), sales = n(h[13]) + all("order", 3, h[1]).size();
			boolean disc = false;
			for (String[] r : all("room", 1, h[1]))
				disc |= !"0".equals(r[9]);
			if (place.length() > 0 && !"0".equals(place) ? !inPlace(h, place) : m > 30000) continue;
			if (mark != null && m > 3000 || type > 0 && n(h[3]) != type || price >= 1 && price <= 4 && (p < lo[price] || p >= hi[price])
					|| (filter & 2) != 0 && !"1".equals(h[9]) || ((filter & 4) != 0 || "1".equals(v("DiscountStatus"))) && !disc
					|| (filter & 16) != 0 && score(h) < 4.5)
				continue;
			double key = sort == 1 ? -score(h) : sort == 2 ? (p == 0 ? 1 << 30 : p) : sort == 3 ? -sales : sort == 4 ? m : hits.size();
			hits.add(new Object[] { h, p, m, key, sales });
		}
		Collections.sort(hits, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] c) {
				return Double.compare((Double) a[3], (Double) c[3]);
			}
		});
		l(b, "Count", hits.size());
		int pg = Math.max(1, n(v("CurrentPageIndex")));
		for (Object[] x : hits.subList(Math.min((pg - 1) * 20, hits.size()), Math.min(pg * 20, hits.size()))) {
			String[] h = (String[]) x[0];
			int free = 0, tot = 0;
			for (String[] r : all("room", 1, h[1])) {
				tot += n(r[8]);
				free += Math.max(0, n(r[8]) - booked(r, s[0], s[1]));
			}
			double m = (Double) x[2];
			b.append("<Hotel>");
			l(b, "ID", h[1], "Name", h[4], "Addr", h[5], "Logo", url(h[12]), "Price", x[1], "Score", score(h), "Latitude", h[6], "Longitude", h[7],
					"Meter", m < 0 ? "" : Math.round(m), "PayType", h[10], "GuaranteeState", h[9], "SgGrade", Math.round(score(h)),
					"BookOrders", x[4], "HasRoomIndex", (tot == 0 ? 0 : free * 100 / tot) + "%");
			b.append("</Hotel>");
		}
	}

	private void detail(StringBuilder b) {
		String[] h = find("hotel", 1, v("Id"));
		if (h == null) throw new Refuse("酒店不存在");
		LocalDate[] s = stay(v("CheckInDate"), v("CheckOutDate"));
		String[] f = h[15].split(";", -1);
		List<String[]> pics = all("pic", 1, h[1]);
		l(b, "HotelName", h[4], "Addr", h[5], "Desc", h[14], "PicUrl", url(pics.isEmpty() ? h[12] : pics.get(0)[3]), "Comments",
				all("comment", 1, h[1]).size(), "Score", score(h), "HotelBreakfast", f[0], "Adsl", f[1], "Entertainment", f[2], "Food", f[3],
				"Drink", f[4], "RoomService", f[5], "Service", f[6], "Card", f[7], "PayType", h[10], "Longitude", h[7], "Latitude", h[6],
				"BaseSuplly", f[8], "BookTip", h[16], "LastCancelDays", "1".equals(h[9]) ? "1" : "0", "LastSponsionTime", "18:00", "MinPrice",
				minPrice(h, s[0], s[1]));
		for (String[] r : all("traffic", 1, h[1])) {
			b.append("<HtlHotelTrafficEntity>");
			l(b, "TrafficName", r[2], "Distance", r[3], "HowArrive", r[4]);
			b.append("</HtlHotelTrafficEntity>");
		}
		for (String[] r : all("feature", 1, h[1])) {
			b.append("<HtlFeatureServiceEntity>");
			l(b, "FeatureServiceName", r[3], "FeatureServiceCode", r[2], "Desc", r[4]);
			b.append("</HtlFeatureServiceEntity>");
		}
		for (String[] r : all("room", 1, h[1])) {
			int free = Math.max(0, n(r[8]) - booked(r, s[0], s[1])), k = (int) (s[1].toEpochDay() - s[0].toEpochDay());
			b.append("<Room>");
			l(b, "ID", r[2], "Name", r[3], "RoomType", "1", "Url", url("/img/room" + r[2] + ".jpg"));
			for (String[] p : page(pics, 1, 2))
				l(b, "ThumPath1", url(p[3]));
			l(b, "Price", per(r[7], k), "Area", r[5], "Breakfast", r[6], "Payment", "D".equals(h[10]) ? "全额预付" : "部分预付", "MinRoomCnt", Math.min(free, 5),
					"FlooPrice", per(floor(r[7]), k), "Status", free > 0 ? "可订" : "售完", "Facility", r[11], "BigImageUrl", url("/img/room" + r[2] + ".jpg"),
					"RoomDesc", r[12], "BedDesc", r[4], "AddBedPrice", "0", "CollectRate", per("D".equals(h[10]) ? "100" : "0", k), "DiscountContent", r[10],
					"DiscountStatus", r[9]);
			b.append("</Room>");
		}
	}

	// a room's floor price: what the hotel collects of its price
	private static int floor(String price) {
		return n(price) * 85 / 100;
	}

	// one value a night, comma-separated, as the app reads a stay's prices
	private static String per(Object x, int k) {
		return String.join(",", Collections.nCopies(k, String.valueOf(x)));
	}

	private String order(String uid, StringBuilder b) {
		String[] u = user(uid), h = find("hotel", 1, v("HotelID")), r = find("room", 2, v("RoomID"));
		LocalDate in = day(v("CheckIn")), out = day(v("CheckOut"));
		int count = n(v("Number"));
		String err = u == null ? "请先登录" : h == null || r == null || !r[1].equals(h[1]) ? "房型不存在"
				: in == null || out == null || !out.isAfter(in) || in.isBefore(LocalDate.now()) ? "入住日期有误"
						: count < 1 || count > n(r[8]) - booked(r, in, out) ? "房量不足" : null;
		if (err != null) {
			l(b, "Notice", err);
			return "-1";
		}
		long k = out.toEpochDay() - in.toEpochDay();
		// due online: the whole price at a full-prepay (D) hotel, else the part above the floor price (the detail's FlooPrice)
		double amount = n(r[7]) * count * k, pre = ("D".equals(h[10]) ? n(r[7]) : n(r[7]) - floor(r[7])) * count * k;
		// source: "1" site, "5" prize, "2" this app
		return add("order", id(), uid, h[1], r[2], String.valueOf(count), in.toString(), out.toString(), fmt(amount),
				fmt(pre), "0", v("Client"), v("Contact"), v("Mobile"), today(), "0", "0", "2", v("Remark"),
				v("DeadLine"));
	}

	private String draw(String code, String uid, StringBuilder b) {
		String[] u = user(uid);
		if ("4002".equals(code)) {
			List<String[]> w = new ArrayList<String[]>(rows("winner"));
			for (String[] x : all("draw", 1, null))
				if (!"0".equals(x[4])) w.add(0, new String[] { "winner", x[3], x[1], x[4] });
			for (String[] x : w) {
				String[] p = find("prize", 1, x[3]);
				l(b, "TimeIndex", x[1], "UserCode", x[2], "Desc", p == null ? "" : p[2]);
			}
			return "OneYuanListResponse";
		} else if ("4003".equals(code)) {
			List<String[]> l = new ArrayList<String[]>();
			for (String[] x : rev(all("draw", 1, uid)))
				if (!"0".equals(x[4])) l.add(x);
			l(b, "Count", l.size());
			for (String[] x : l) {
				String[] p = find("prize", 1, x[4]);
				b.append("<MyOneYuanItem>");
				l(b, "PrizeType", p[2], "BeginDate", x[2], "EndDate", LocalDate.parse(x[2]).plusDays(30), "State", d(p[4]) > 0 ? "已发放" : "待领取",
						"CreateTime", x[5]);
				b.append("</MyOneYuanItem>");
			}
			return "MyOneYuanListResponse";
		}
		int hour = LocalDateTime.now().getHour();
		String slot = hour < 13 ? "1" : hour < 18 ? "2" : "3";
		String notice = u == null ? "请先登录" : null;
		for (String[] x : all("draw", 1, uid))
			if (x[2].equals(today()) && x[3].equals(slot)) notice = "本时段您已抽过奖";
		String no = "0";
		if (notice == null) {
			Random rnd = new Random((uid + today() + slot).hashCode());
			int sum = 0;
			for (String[] p : rows("prize"))
				if (n(p[3]) != 0) sum += n(p[5]);
			int k = rnd.nextInt(Math.max(sum, 1));
			for (String[] p : rows("prize"))
				if (n(p[3]) != 0 && (k -= n(p[5])) < 0) {
					no = p[1];
					if (n(p[3]) > 0) p[3] = String.valueOf(n(p[3]) - 1);
					if (d(p[4]) > 0) money(uid, "I", d(p[4]), "抽奖" + p[2], 90);
					break;
				}
			add("draw", uid, today(), slot, no, now());
			if ("0".equals(no)) notice = "很遗憾，未中奖";
		}
		l(b, "Result", no, "Notice", notice == null ? "" : notice);
		return "OneYuanResponse";
	}

	private String activity(String code, StringBuilder b) {
		if ("5001".equals(code)) {
			final double lat = d(v("Lat")), lon = d(v("Lon"));
			String k = v("Keyword");
			List<String[]> l = new ArrayList<String[]>();
			for (String[] a : rev(all("act", 1, null)))
				if ("2".equals(v("RequestType")) ? (a[3] + a[8] + a[9]).contains(k) : lat == 0 && lon == 0 || dist(lat, lon, d(a[6]), d(a[7])) < 50000) l.add(a);
			if (!"2".equals(v("RequestType")) && (lat != 0 || lon != 0)) Collections.sort(l, new Comparator<String[]>() {
				@Override
				public int compare(String[] a, String[] c) {
					return Double.compare(dist(lat, lon, d(a[6]), d(a[7])), dist(lat, lon, d(c[6]), d(c[7])));
				}
			});
			l(b, "Count", l.size());
			for (String[] a : page(l, n(v("PageIndex")), 10)) {
				b.append("<ActivityDetail>");
				l(b, "ActivityID", a[1], "Title", a[8], "UserName", a[3], "Detail", a[9], "ActivityDate", a[4], "Contact", a[5], "Icon", icon(a[2]));
				b.append("</ActivityDetail>");
			}
			return "UserActivityResponse";
		} else if ("5003".equals(code)) {
			List<String[]> l = rev(all("acomment", 1, v("ActivityID")));
			l(b, "Count", l.size());
			for (String[] c : page(l, n(v("PageIndex")), 10)) {
				b.append("<CommentDetail>");
				l(b, "UserName", c[3], "Icon", icon(c[2]), "Comment", c[5], "CommentDate", c[4]);
				b.append("</CommentDetail>");
			}
			return "UserActivityCommentResponse";
		}
		boolean add = "5002".equals(code);
		if (!add && !"5004".equals(code)) throw new Refuse("未知请求 " + code);
		String err = user(v("Uid")) == null ? "请先登录" : add ? (v("Title").trim().length() == 0 || v("Detail").trim().length() == 0 ? "请填写标题和内容" : null)
				: find("act", 1, v("ActivityID")) == null ? "活动不存在" : v("Comment").trim().length() == 0 ? "请填写评论内容" : null;
		if (err == null && add)
			add("act", id(), v("Uid"), v("UserName"), v("ActivityDate"), v("Contact"), v("Lat"), v("Lon"), v("Title"), v("Detail"));
		else if (err == null) add("acomment", v("ActivityID"), v("Uid"), v("UserName"), now().replace('T', ' '), v("Comment"));
		l(b, "Result", err == null ? "1" : "2", "Msg", err == null ? (add ? "发布成功" : "评论成功") : err);
		return add ? "AddUserActivityResponse" : "AddUserActivityCommentResponse";
	}
}
