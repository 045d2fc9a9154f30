/*
 * Parses a hotel-detail XML reply into one object holding scalar hotel fields, a room list, a
 * feature-service list and a traffic list. handlerResponse walks the pull-parser events once. A
 * start tag either copies its text into a field or, for Room, HtlFeatureServiceEntity and
 * HtlHotelTrafficEntity, creates a fresh model that the following child tags fill. The matching
 * end tag appends that model to its list. Child tags such as ID or Distance write to whichever
 * model of their kind was created last, so they rely on appearing inside their container element.
 */
package com.dortezo.hotel.business;

import com.dortezo.hotel.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 酒店详情数据
 * 
 *
 */
public class HotelDetailV2Response extends BusinessResponseBean{
	
	/**
	 * One feature-service entry, filled from the FeatureServiceName and FeatureServiceCode tags
	 * and from any Desc after the first; fields start as empty strings, so an absent tag reads as
	 * empty rather than null.
	 */
	public static class FacilityServiceModel{
		private String serviceName = "";
		private String serviceCode = "";
		private String serviceDesc = "";
		
		public void setServiceName(String serviceName){
			this.serviceName = serviceName;
		}
		
		public String getServiceName(){
			return serviceName;
		}
		
		public void setServiceCode(String serviceCode){
			this.serviceCode = serviceCode;
		}
		
		public String getServiceCode(){
			return serviceCode;
		}
		
		public void setServiceDesc(String serviceDesc){
			this.serviceDesc = serviceDesc;
		}
		
		public String getServiceDesc(){
			return serviceDesc;
		}
	}
	/**
	 * One traffic entry, filled from TrafficName, Distance and HowArrive; each stays an empty
	 * string when the reply omits it, and distance is kept as raw text.
	 */
	public static class TrafficModel{
		private String trafficName = "";
		private String distance = "";
		private String howArrive = "";
		
		public void setTrafficName(String trafficName){
			this.trafficName = trafficName;
		}
		
		public String getTrafficName(){
			return trafficName;
		}
		
		public void setDistance(String distance){
			this.distance = distance;
		}
		
		public String getDistance(){
			return distance;
		}
		
		public void setHowArrive(String howArrive){
			this.howArrive = howArrive;
		}
		
		public String getHowArrive(){
			return howArrive;
		}
	}
	/**
	 * Starts true and is set false by the first Desc tag; nothing here sets it back, so on a
	 * second parse of the same instance every Desc goes to the feature-service branch.
	 */
	private boolean isFirstDesc = true;
	private String lastSponsionTime;
	/**
	 * Parsed from the LastCancelDays text through StringUtil.parseStringToDouble.
	 */
	private double lastCancelDays;
	private String baseSuplly;
	private String bookTip;
	
	private String service;
	private String name;
	private String address;
	private String description;
	private String picUrl;
	private String comments;
	private double score;
	
	//设施信息
	private String breakfast;
	private String adsl;
	private String entertainment;
	private String food;
	private String drink;
	private String card;
	private String roomService;
	/**
	 * The three lists are created once and cleared at the start of each handlerResponse, so a
	 * reference taken from a getter sees the new contents; setRoomList swaps in a caller's list,
	 * which the next parse then clears.
	 */
	private ArrayList<RoomModel> roomList = new ArrayList<RoomModel>();
	private ArrayList<FacilityServiceModel> serviceList = new ArrayList<FacilityServiceModel>();
	private ArrayList<TrafficModel> trafficList = new ArrayList<TrafficModel>();
	/**
	 * Returns the live list held by this object, so callers see later parses.
	 */
	public ArrayList<FacilityServiceModel> getServiceList() {
		return serviceList;
	}


	public ArrayList<TrafficModel> getTrafficList() {
		return trafficList;
	}


	private String longitude;
	
	
	private String PayType;
	/**
	 * Kept as the raw text of the MinPrice tag, with no numeric parsing.
	 */
	private String minPrice;
	public String getPayType() {
		return PayType;
	}


	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public void setPayType(String PayType) {
		this.PayType = PayType;
	}

	public HotelDetailV2Response(){
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getAddress() {
		return address;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getPicUrl() {
		return picUrl;
	}


	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}


	public String getComments() {
		return comments;
	}


	public void setComments(String comments) {
		this.comments = comments;
	}


	public double getScore() {
		return score;
	}


	public void setScore(double score) {
		this.score = score;
	}


	public String getBreakfast() {
		return breakfast;
	}


	public void setBreakfast(String breakfast) {
		this.breakfast = breakfast;
	}


	public String getAdsl() {
		return adsl;
	}


	public void setAdsl(String adsl) {
		this.adsl = adsl;
	}


	public String getEntertainment() {
		return entertainment;
	}


	public void setEntertainment(String entertainment) {
		this.entertainment = entertainment;
	}


	public String getFood() {
		return food;
	}


	public void setFood(String food) {
		this.food = food;
	}


	public String getDrink() {
		return drink;
	}


	public void setDrink(String drink) {
		this.drink = drink;
	}


	public String getCard() {
		return card;
	}


	public void setCard(String card) {
		this.card = card;
	}


	public ArrayList<RoomModel> getRoomList() {
		return roomList;
	}


	public void setRoomList(ArrayList<RoomModel> roomList) {
		this.roomList = roomList;
	}


	public String getRoomService() {
		return roomService;
	}


	public void setRoomService(String roomService) {
		this.roomService = roomService;
	}


	public String getService() {
		return service;
	}


	public void setService(String service) {
		this.service = service;
	}


	public String getLongitude() {
		return longitude;
	}


	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}


	private String latitude;


	public String getLatitude() {
		return latitude;
	}


	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}


	/**
	 * Empty here; handlerResponse clears the three lists itself but leaves the scalar fields
	 * alone.
	 */
	@Override
	public void clearData() {
	}


	public String getLastSponsionTime() {
		return lastSponsionTime;
	}

	public void setLastSponsionTime(String lastSponsionTime) {
		this.lastSponsionTime = lastSponsionTime;
	}

	public double getLastCancelDays() {
		return lastCancelDays;
	}

	public void setLastCancelDays(double lastCancelDays) {
		this.lastCancelDays = lastCancelDays;
	}

	public String getBaseSuplly() {
		return baseSuplly;
	}

	public void setBaseSuplly(String baseSuplly) {
		this.baseSuplly = baseSuplly;
	}

	public String getBookTip() {
		return bookTip;
	}

	public void setBookTip(String bookTip) {
		this.bookTip = bookTip;
	}

	/**
	 * Reads events until END_DOCUMENT. Scalar fields are written only when their tag appears, so a
	 * value from an earlier parse survives if the new reply lacks that tag. Start-tag names match
	 * case-insensitively, and the order of the else-if chain decides which branch takes a name
	 * that two branches accept, as with Desc.
	 */
	@Override
	public void handlerResponse(XmlPullParser mXmlParser) throws XmlPullParserException, IOException {

		// Moves off the parser's current event before the loop; each pass then handles one event
		// and advances at the end.
		int nEventType = mXmlParser.next();
		// rm, sm and tm hold the model being filled and stay null until their container tag is
		// seen; child tags must come after it, since the setters below call through these
		// references.
		RoomModel rm = null;//临时房间对象
		FacilityServiceModel sm = null;
		TrafficModel tm = null;
		roomList.clear();
		serviceList.clear();
		trafficList.clear();
		while (nEventType != XmlPullParser.END_DOCUMENT) {
			if (nEventType == XmlPullParser.START_TAG) {
				String pName = mXmlParser.getName();
				if ("HotelName".equalsIgnoreCase(pName)) {
					name = mXmlParser.nextText();
				}
				else if ("Addr".equalsIgnoreCase(pName)) {
					address = mXmlParser.nextText();
				}
				else if ("Desc".equalsIgnoreCase(pName) && isFirstDesc) {
					// Only the first Desc of the document fills description; later Desc elements
					// belong to feature-service entries and go to the branch below.
					description = mXmlParser.nextText();
					isFirstDesc = false;
				}
				else if ("PicUrl".equalsIgnoreCase(pName)) {
					picUrl = mXmlParser.nextText();
				}
				else if ("Comments".equalsIgnoreCase(pName)) {
					comments = mXmlParser.nextText();
				}
				else if ("Score".equalsIgnoreCase(pName)) {
					// Score text becomes a double through StringUtil.parseStringToDouble.
					score = StringUtil.parseStringToDouble(mXmlParser.nextText());
				}
				else if ("HotelBreakfast".equalsIgnoreCase(pName)) {
					breakfast = mXmlParser.nextText();
				}
				else if ("Adsl".equalsIgnoreCase(pName)) {
					adsl = mXmlParser.nextText();
				}
				else if ("Entertainment".equalsIgnoreCase(pName)) {
					entertainment = mXmlParser.nextText();
				}
				else if ("Food".equalsIgnoreCase(pName)) {
					food = mXmlParser.nextText();
				}
				else if ("Drink".equalsIgnoreCase(pName)) {
					drink = mXmlParser.nextText();
				}
				else if ("RoomService".equalsIgnoreCase(pName)) {
					roomService = mXmlParser.nextText();
				}
				else if ("Service".equalsIgnoreCase(pName)) {
					service = mXmlParser.nextText();
				}
				else if ("Card".equalsIgnoreCase(pName)) {
					card = mXmlParser.nextText();
				}
				else if("PayType".equalsIgnoreCase(pName)){
					setPayType(mXmlParser.nextText());
				}
				else if ("Longitude".equalsIgnoreCase(pName)) {
					setLongitude(mXmlParser.nextText());
				}
				else if ("Latitude".equalsIgnoreCase(pName)) {
					setLatitude(mXmlParser.nextText());
				}
				else if("BaseSuplly".equalsIgnoreCase(pName)){
					baseSuplly = mXmlParser.nextText();
				}
				else if("BookTip".equalsIgnoreCase(pName)){
					bookTip = mXmlParser.nextText();
				}
				else if("LastCancelDays".equalsIgnoreCase(pName)){
					lastCancelDays = StringUtil.parseStringToDouble(mXmlParser.nextText());
				}
				else if("LastSponsionTime".equalsIgnoreCase(pName)){
					lastSponsionTime = mXmlParser.nextText();
				}
				else if("MinPrice".equalsIgnoreCase(pName)){
					minPrice = mXmlParser.nextText();
				}
				else if("HtlHotelTrafficEntity".equalsIgnoreCase(pName)){
					// A new TrafficModel replaces tm; it joins trafficList only at the matching
					// end tag.
					tm = new TrafficModel();
				}
				else if("TrafficName".equalsIgnoreCase(pName)){
					tm.setTrafficName(mXmlParser.nextText());
				}
				else if("Distance".equalsIgnoreCase(pName)){
					tm.setDistance(mXmlParser.nextText());
				}
				else if("HowArrive".equalsIgnoreCase(pName)){
					tm.setHowArrive(mXmlParser.nextText());
				}
				else if("HtlFeatureServiceEntity".equalsIgnoreCase(pName)){
					sm = new FacilityServiceModel();
				}
				else if("FeatureServiceName".equalsIgnoreCase(pName)){
					sm.setServiceName(mXmlParser.nextText());
				}
				else if("Desc".equalsIgnoreCase(pName)){
					sm.setServiceDesc(mXmlParser.nextText());
				}
				else if("FeatureServiceCode".equalsIgnoreCase(pName)){
					sm.setServiceCode(mXmlParser.nextText());
				}
				else if ("Room".equalsIgnoreCase(pName)) {
					// A new room replaces rm, so the room fields read until the Room end tag land
					// on this object.
					rm = new RoomModel();
				}
				else if ("ID".equalsIgnoreCase(pName)) {
					rm.setId(mXmlParser.nextText());
				}
				else if("ThumPath1".equalsIgnoreCase(pName)){
					// Each ThumPath1 tag appends, so repeated tags build the thumbnail list in
					// document order.
					rm.getThumbList().add(mXmlParser.nextText());
				}
				else if ("Name".equalsIgnoreCase(pName)) {
					rm.setName(mXmlParser.nextText());
				}
				else if ("RoomType".equalsIgnoreCase(pName)) {
					rm.setRoomType(mXmlParser.nextText());
				}
				else if ("Url".equalsIgnoreCase(pName)) {
					rm.setUrl(mXmlParser.nextText());
				}
				else if("Price".equalsIgnoreCase(pName)) {
							// Comma-separated prices become ints: "120,150" gives prices {120,
							// 150} and price 120; a single "99.8" gives {99} and 99, since the
							// cast truncates toward zero. split drops trailing empty pieces, so
							// "120," yields one element.
							String price = mXmlParser.nextText();
							//多价房型处理
							if(price!=null && price.indexOf(",")!=-1  ){						
								String[] ps = price.split(",");
								int[] pi = new int[ps.length];
								for(int i = 0; i < ps.length; i++){
									pi[i] = (int)StringUtil.parseStringToDouble(ps[i]);
								}
								rm.setPrices(pi);
								rm.setPrice(pi[0]);
							}else {
								int p = (int)StringUtil.parseStringToDouble(price);
								rm.setPrices(new int[]{p});
								rm.setPrice(p);
							}
						}
				else if ("Area".equalsIgnoreCase(pName)){
					rm.setArea(mXmlParser.nextText());
				}
				else if ("Breakfast".equalsIgnoreCase(pName)) {
					rm.setBreakfast(mXmlParser.nextText());
				}
				else if ("Payment".equalsIgnoreCase(pName)) {
					rm.setPayment(mXmlParser.nextText());
				}
				else if ("MinRoomCnt".equalsIgnoreCase(pName)) {
					// Integer.parseInt throws NumberFormatException on text such as "" or "1.0",
					// which leaves handlerResponse and ends the parse.
					rm.setMinRoomCnt(Integer.parseInt(mXmlParser.nextText()));
				}
				else if ("FlooPrice".equalsIgnoreCase(pName)) {
						// Kept as strings: "200,220" gives flooPrices {"200", "220"} and flooPrice
						// "200"; text without a comma becomes a one-element array.
						String flooPrice = mXmlParser.nextText();
						if(flooPrice !=null && flooPrice.indexOf(",")!=-1  ){						
							rm.setFlooPrices(flooPrice.split(","));
							rm.setFlooPrice(rm.getFlooPrices()[0]);
						}else{
							rm.setFlooPrices(new String[]{flooPrice});
							rm.setFlooPrice(flooPrice);
						}
					}
				else if ("Status".equalsIgnoreCase(pName)) {
					rm.setStatus(mXmlParser.nextText());
				}
				else if ("Facility".equalsIgnoreCase(pName)) {
					rm.setFacility(mXmlParser.nextText());
				}
				else if ("BigImageUrl".equalsIgnoreCase(pName)) {
					rm.setBigPicUrl(mXmlParser.nextText());
				}
				else if ("RoomDesc".equalsIgnoreCase(pName)) {
					rm.setRoomDesc(mXmlParser.nextText());
				}
				else if ("BedDesc".equalsIgnoreCase(pName)) {
					rm.setBedDesc(mXmlParser.nextText());
				}
				else if ("AddBedPrice".equalsIgnoreCase(pName)) {
					rm.setAddBedPrice(mXmlParser.nextText());
				}
				else if ("CollectRate".equalsIgnoreCase(pName)) {
					// Split like the prices but kept as strings, with no single-value field: "5,8"
					// gives {"5", "8"}.
					String rate = mXmlParser.nextText();
					if(rate != null && rate.indexOf(",") != -1){
						rm.setCollectRate(rate.split(","));
					}else{
						rm.setCollectRate(new String[]{rate});
					}
				}
				else if ("DiscountContent".equalsIgnoreCase(pName)) {
					// Empty or null text is replaced by the fixed label 无, so the room gets a
					// non-empty value whenever this tag appears.
					String buf = mXmlParser.nextText();
					if (buf != null&&!buf.equals(""))
						rm.setDiscountContent(buf);
					else 
						rm.setDiscountContent("无");
				}
				else if ("DiscountStatus".equalsIgnoreCase(pName)) {
					// Codes 0 to 4 map to fixed labels; any other code leaves the room's discount
					// status as it was.
					String index = mXmlParser.nextText();
					//折扣类型
					if (index.equals("0")){
						rm.setDiscountStatus("无");						
					}
					else if (index.equals("1")){
						rm.setDiscountStatus("打折");						
					}
					else if (index.equals("2")){
						rm.setDiscountStatus("减");						
					}
					else if (index.equals("3")){
						rm.setDiscountStatus("免");						
					}
					else if (index.equals("4")){
						rm.setDiscountStatus("赠");						
					}
				}
			}
			else if (nEventType == XmlPullParser.END_TAG) {
				// End tags are compared with equals, so only exact-case Room,
				// HtlFeatureServiceEntity and HtlHotelTrafficEntity close a model, while the start
				// tags above match in any case.
				if("Room".equals(mXmlParser.getName())){
					roomList.add(rm);
				}
				else if("HtlFeatureServiceEntity".equals(mXmlParser.getName())){
					serviceList.add(sm);
				}
				else if("HtlHotelTrafficEntity".equals(mXmlParser.getName())){
					trafficList.add(tm);
				}
			}
			//mXmlParser.next()放在循环的最后
			nEventType = mXmlParser.next();
		}
	}

}
