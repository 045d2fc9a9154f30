/*
 * Checks that DateUtil.formatHhmm shows afternoon hours on the 24-hour clock, and that
 * StringUtil.getFitstSpritString returns the text before the separator: empty when the separator
 * comes first, and the whole string when it is absent.
 */
package com.dortezo.hotel.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class UtilTest {

	@Test
	public void hhmmShowsAfternoonHours() {
		Calendar cal = Calendar.getInstance();
		// Calendar.set leaves the seconds and milliseconds of the current time in place, which is
		// harmless because only the hour and minute are formatted.
		cal.set(2020, Calendar.JANUARY, 1, 14, 30);
		assertEquals("14:30", DateUtil.formatHhmm(cal));
	}

	@Test
	public void firstSplitStringIsTextBeforeSeparator() {
		assertEquals("ab", StringUtil.getFitstSpritString("ab,c", ","));
		assertEquals("", StringUtil.getFitstSpritString(",c", ","));
		assertEquals("abc", StringUtil.getFitstSpritString("abc", ","));
	}
}
