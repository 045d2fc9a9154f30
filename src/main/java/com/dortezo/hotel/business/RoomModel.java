/*
 * Holds a room's display and pricing data: names, image links, price, area, bed and breakfast
 * details, payment and status text, plus arrays of prices and rates. Values are set and read
 * through accessors, and nothing here computes or checks them. Most reference fields start as
 * null. The exceptions are count, which starts at 1, roomType, which starts as "1", and thumbList,
 * which starts as an empty list.
 */
package com.dortezo.hotel.business;

import java.util.ArrayList;

public class RoomModel {
	/**
	 * Defaults to 1 rather than 0, so a new model already counts one room.
	 */
	private int count = 1;
	private String id;
	private String name;
	private String url;
	private String bigPicUrl;
	/**
	 * price is an int while flooPrice is a String, and the array forms follow the same split:
	 * int[] prices and String[] flooPrices.
	 */
	private int price;
	private String area;
	private String addBedPrice;
	private String breakfast;
	private String payment;
	private String status;
	/**
	 * Defaults to 0 until setMinRoomCnt is called.
	 */
	private int minRoomCnt;
	private String flooPrice;
	private int[] prices;
	private String[] flooPrices;
	/**
	 * Defaults to "1" when the caller never sets a type.
	 */
	private String roomType = "1";
	private String discountContent;
	private String discountStatus;
	private String roomDesc;
	private String bedDesc;
	/**
	 * Created eagerly and never replaced. getThumbList returns this same list, so callers add
	 * thumbnails by changing the returned list, as there is no setter.
	 */
	private ArrayList<String> thumbList = new ArrayList<String>();
	private String Facility;
	private String[] collectRate;

	public void setRoomType(String roomType){
		this.roomType=roomType;
	}
	public String getRoomType(){
		return roomType;
	}
	public String getDiscountContent(){
		return discountContent;
	}
	public ArrayList<String> getThumbList(){
		return thumbList;
	}
	public void setDiscountContent(String discountContent){
		this.discountContent=discountContent;
	}
	public String getDiscountStatus(){
		return discountStatus;
	}
	public void setDiscountStatus(String discountStatus){
		this.discountStatus=discountStatus;
	}
	public String getFacility() {
		return Facility;
	}

	public void setFacility(String facility) {
		Facility = facility;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getBreakfast() {
		return breakfast;
	}

	public void setBreakfast(String breakfast) {
		this.breakfast = breakfast;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getMinRoomCnt() {
		return minRoomCnt;
	}

	public void setMinRoomCnt(int min) {
		this.minRoomCnt = min;
	}

	public String getFlooPrice() {
		return flooPrice;
	}

	public void setFlooPrice(String flooPrice) {
		this.flooPrice = flooPrice;
	}

	public int[] getPrices() {
		return prices;
	}

	/**
	 * Stores the caller's array itself, not a copy. Later changes to that array show through
	 * getPrices, and the same holds for the other array setters.
	 */
	public void setPrices(int[] prices) {
		this.prices = prices;
	}

	public String[] getFlooPrices() {
		return flooPrices;
	}

	public void setFlooPrices(String[] flooPrices) {
		this.flooPrices = flooPrices;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBigPicUrl() {
		return bigPicUrl;
	}

	public void setBigPicUrl(String bigPicUrl) {
		this.bigPicUrl = bigPicUrl;
	}

	public String getRoomDesc() {
		return roomDesc;
	}

	public void setRoomDesc(String roomDesc) {
		this.roomDesc = roomDesc;
	}

	public String getBedDesc() {
		return bedDesc;
	}

	public void setBedDesc(String bedDesc) {
		this.bedDesc = bedDesc;
	}

	public String getAddBedPrice() {
		return addBedPrice;
	}

	public void setAddBedPrice(String addBedPrice) {
		this.addBedPrice = addBedPrice;
	}

	public String[] getCollectRate() {
		return collectRate;
	}

	public void setCollectRate(String[] collectRate) {
		this.collectRate = collectRate;
	}
}
