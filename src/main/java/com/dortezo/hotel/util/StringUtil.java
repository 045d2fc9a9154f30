/*
 * Validates email, phone and password strings with regular expressions, turns text into
 * non-negative numbers, and computes room amounts from a RoomModel. The four amount methods share
 * one shape: null prices give 0, a one-entry price array uses the model's getPrice multiplied by
 * the count and the days, and a longer array adds one entry at a time times the count, without
 * days. Price minus floor price gives the commission, and getRoomRedMoneyAoumt takes half of that
 * difference.
 */
package com.dortezo.hotel.util;

import android.util.Log;

import com.dortezo.hotel.business.RoomModel;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * 使用正则表达式判断邮箱格式
	 */
	public static boolean isEmail(String strEmail) {
		// Accepts word characters joined by dash, plus or dot, then one @, then a domain with at
		// least one dot-separated part.
		String strPattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * 匹配手机或电话
	 */
	public static boolean isPhone(String strPhone) {
		// Eleven digits starting 13, 14, 15 or 18, with an optional dash after the first three;
		// the last three may instead be three asterisks.
		String strPattern = "^((?:13\\d|15[\\d]|18[\\d]|14[\\d])-?\\d{5}(\\d{3}|\\*{3}))$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strPhone);
		return m.matches();
	}

	/**
	 * 字母数字的密码
	 */
	public static boolean checkPwd(String strPwd) {
		// matches() must cover the whole string, so only 6 to 20 letters or digits pass.
		String strPattern = "^[a-zA-Z0-9]{6,20}";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strPwd);
		return m.matches();
	}

	/**
	 * 转换数字,异常或负数返回0
	 */
	public static int parseStringToInteger(String string) {
		int num = 0;

		if (null == string || "".equals(string)) {
			return num;
		}

		try {
			num = Integer.parseInt(string);
			if (num < 0) num = 0;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return num;
	}

	public static double parseStringToDouble(String string) {
		double num = 0.0;

		if (null == string || "".equals(string)) {
			return num;
		}

		try {
			// Like the integer version, negatives and unparsable text give 0.0; NaN passes through
			// because NaN < 0 is false.
			num = Double.parseDouble(string);
			if (num < 0) num = 0;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return num;

	}

	public static double parseStringTwoDouble(String string) {

		double f1 = parseStringToDouble(string);
		// new BigDecimal(double) keeps the exact binary value, so half-up rounding sees 2.675 as
		// slightly below and gives 2.67.
		BigDecimal b = new BigDecimal(f1);
		f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return f1;

	}

	public static double parseStringTwoDouble(Double value) {

		// Unboxing a null Double throws NullPointerException.
		double f1 = value;
		BigDecimal b = new BigDecimal(f1);
		f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return f1;

	}

	/**
	 * 计算房间红包总额
	 */
	public static int getRoomRedMoneyAoumt(RoomModel model, int days) {
		int amount = 0;
		if (model.getPrices() != null) {
			int[] prices = model.getPrices();
			if (prices.length == 1) {
				double price = model.getPrice();
				double flooPrice = StringUtil.parseStringToDouble(model.getFlooPrice());
				Log.i("---price--red0", price + "---" + flooPrice);
				// Example: price 300, floor 200, 2 rooms, 3 days: 100 × 2 × 3 × 0.5 = 300.
				amount =  (int) ((price - flooPrice) * model.getCount() * days*(0.5));
			} else {
				for (int j = 0; j < prices.length; j++) {
					double price = prices[j];
					double flooPrice = StringUtil.parseStringToDouble(model.getFlooPrices()[j]);
					// Compound += on an int narrows each sum, dropping the fraction: 0 plus 50.5
					// stores 50.
					amount += ((price - flooPrice) * model.getCount()) * (0.5);
					Log.e("---price--red1", price + "---" + flooPrice + "---" + amount);
				}
			}
		}
		return amount;
	}

	/**
	 * 计算房间订单总额 判断集团价是否是整数，非整数则向上取整， 差价不变
	 */
	public static int getRoomOrderAmount(RoomModel model, int days) {
		int amount = 0;
		if (model.getPrices() != null) {
			int[] prices = model.getPrices();
			if (prices.length == 1) {
				double price = model.getPrice();
				double flooPrice = StringUtil.parseStringToDouble(model.getFlooPrice());
				double rate = StringUtil.parseStringToDouble(model.getCollectRate()[0]);
				// collectAmount is floor × rate / 100; a fractional value is rounded up to the
				// next integer before the price difference is added.
				double collectAmount = flooPrice * rate / 100;
				LogUtil.e("---price--1", price + "---" + flooPrice + "---" + rate);

				// Example: floor 199, rate 5 gives 9.95, which rounds up to 10; price 250 then
				// gives (10 + 51) × count × days.
				if (collectAmount - (int) collectAmount != 0) {
					int sAmount = (int) collectAmount + 1;
					amount =  (int) ((sAmount + (price - flooPrice)) * model.getCount() * days);
				} else {
					amount =  (int) ((price - flooPrice + collectAmount) * model.getCount() * days);
				}
			} else {
				for (int j = 0; j < prices.length; j++) {
					double price = prices[j];
					double flooPrice = StringUtil.parseStringToDouble(model.getFlooPrices()[j]);
					double rate = StringUtil.parseStringToDouble(model.getCollectRate()[j]);
					double collectAmount = flooPrice * rate / 100;
					if (collectAmount - (int) collectAmount != 0) {
						int sAmount = (int) collectAmount + 1;
						amount +=  (sAmount + (price - flooPrice)) * model.getCount();

					} else {
						amount +=  (price - flooPrice + collectAmount) * model.getCount();
					}

					Log.e("---price--2", price + "---" + flooPrice + "---" + rate + "---" + amount);
				}
			}
		}
		return amount;
	}

	/**
	 * 计算房间佣金总额
	 */
	public static int getCommissionAmount(RoomModel model, int days) {
		int amount = 0;
		if (model.getPrices() != null) {
			int[] prices = model.getPrices();
			if (prices.length == 1) {
				double price = model.getPrice();
				double flooPrice = StringUtil.parseStringToDouble(model.getFlooPrice());
				Log.e("commission", "price--->" + price + "  flooPrice--->" + flooPrice + "  room count--->" + model.getCount());
				// The result is (price − floor) × count × days, truncated to int.
				amount =  (int) ((price - flooPrice) * model.getCount() * days);
			} else {
				for (int j = 0; j < prices.length; j++) {
					double price = prices[j];
					double flooPrice = StringUtil.parseStringToDouble(model.getFlooPrices()[j]);
					amount +=  (price - flooPrice) * model.getCount();
					Log.e("commission", "price--->" + price + "  flooPrice--->" + flooPrice + "  room count--->" + model.getCount());
				}
			}
		}

		return amount;
	}

	/**
	 * 计算房间总价总额
	 */
	public static int getRoomAmont(RoomModel model, int days) {
		int amount = 0;
		if (model.getPrices() != null) {
			int[] prices = model.getPrices();
			if (prices.length == 1) {
				double price = model.getPrice();
				// Example: price 288, 2 rooms, 3 days gives 1,728.
				amount =  (int) (price * model.getCount() * days);
			} else {
				for (int j = 0; j < prices.length; j++) {
					double price = prices[j];
					// Here days is not used; each array entry is added times the room count.
					amount += price * model.getCount();
				}
			}
		}

		return amount;
	}

	/**
	 * indexOf is evaluated twice; a separator at position 0 yields an empty string.
	 */
	public static String getFitstSpritString(String text, String sptrit) {

		// The text before the first separator; the whole text when there is none.
		return text.indexOf(sptrit) < 0 ? text : text.substring(0, text.indexOf(sptrit));

	}

}
