/*
 * Static helpers for building, shifting, formatting and parsing local dates with Calendar and
 * shared SimpleDateFormat instances. String dates use the yyyy-MM-dd layout. Parsed Calendars keep
 * the current time of day and replace only year, month and day. Most formatting and offset helpers
 * return null or an empty string for a null Calendar instead of throwing.
 */
package com.dortezo.hotel.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy年MM月dd日");
	private static SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyyMMdd");
	private static SimpleDateFormat MmddFormat = new SimpleDateFormat("MM月dd日");
	private static SimpleDateFormat HhmmFormat = new SimpleDateFormat("HH:mm");

	public static String getTodayDateString() {
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		return dateFormat.format(date);
	}

	/**
	 * The day number of c's local date: a GMT time set to the number times 86,400,000 ms falls on
	 * that date.
	 */
	public static long getDayNumber(Calendar c) {
		// Adding the zone and DST offsets turns UTC millis into local wall time. Example: at
		// UTC+8, 20:00 UTC is 04:00 the next local day, and adding 28,800,000 ms pushes the count
		// past the next multiple of 86,400,000, so the later day is returned.
		return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (24 * 3600 * 1000);
	}

	public static Calendar getInitDate() {
		Calendar cal = Calendar.getInstance();
		// Starts one day after now and sets Monday as the first day of the week, which affects
		// week-based fields of the returned Calendar.
		cal.add(Calendar.DATE, 1);
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		return cal;
	}

	public static Calendar getDateByOffset(Calendar date, int offset) {
		if (date == null) {
			return null;
		}

		// Copies into a new Calendar so the caller's date is left unchanged; a negative offset
		// moves backward, and month and year boundaries roll over.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date.getTime());
		cal.add(Calendar.DATE, offset);

		return cal;
	}

	public static String formatDate(Calendar date) {
		return date == null ? "" : dateFormat.format(date.getTime());
	}

	public static String formatDate2(Calendar date) {
		return date == null ? "" : dateFormat2.format(date.getTime());
	}

	public static String formatDate3(Calendar date) {
		return date == null ? "" : dateFormat3.format(date.getTime());
	}

	public static String formatMMDD(Calendar date) {
		return date == null ? "" : MmddFormat.format(date.getTime());
	}
	
	public static String formatHhmm(Calendar date) {
		return date == null ? "" : HhmmFormat.format(date.getTime());
	}
	

	public static String getWeekfromCalendar(Calendar cal) {
		if (cal == null) {
			return "";
		}
		String result = "";
		// 获取指定日期转换成星期几
		int wd = cal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; any other value leaves the result
		// empty.
		switch (wd) {
		case 1:
			result = "周日";
			break;
		case 2:
			result = "周一";
			break;
		case 3:
			result = "周二";
			break;
		case 4:
			result = "周三";
			break;
		case 5:
			result = "周四";
			break;
		case 6:
			result = "周五";
			break;
		case 7:
			result = "周六";
			break;
		}
		return result;
	}

	public static String getInitDateString() {
		// Gives the same string as formatting getInitDate: one day after the current date.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		Date date = cal.getTime();
		return dateFormat.format(date);
	}

	public static String getDateStringByOffset(String date, int offset) {
		// Input shorter than ten characters returns empty; only the first ten characters are read,
		// so a trailing time part is ignored.
		if (date == null || date.length() < 10) {
			return "";
		}

		Calendar cal = Calendar.getInstance();
		// Fixed positions 0-4, 5-7 and 8-10 assume yyyy-MM-dd, and non-digits there throw
		// NumberFormatException. The month is reduced by one because Calendar months start at
		// zero, so text 12 becomes 11.
		cal.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
		cal.set(Calendar.MONTH, Integer.parseInt(date.substring(5, 7)) - 1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(8, 10)));
		cal.add(Calendar.DATE, offset);
		Date oDate = cal.getTime();
		return dateFormat.format(oDate);
	}

	/**
	 * @param date: yyyy-mm-dd字符串格式的日期
	 */
	public static Calendar getDateFromString(String date) {
		// Unlike getDateStringByOffset, there is no null or length check, so short input throws;
		// hour, minute and millisecond stay at the current time.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
		cal.set(Calendar.MONTH, Integer.parseInt(date.substring(5, 7)) - 1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(8, 10)));
		return cal;
	}

}
