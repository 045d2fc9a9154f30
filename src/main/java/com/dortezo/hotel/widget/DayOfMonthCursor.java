package com.dortezo.hotel.widget;

import android.util.MonthDisplayHelper;

public class DayOfMonthCursor extends MonthDisplayHelper {

	public DayOfMonthCursor(int year, int month, int dayOfMonth, int weekStartDay) {
		super(year, month, weekStartDay);
	}
}
