/*
 * Date helpers: one writes a timestamp as Chinese-numeral text with year, month and day
 * characters, the others compare timestamps as calendar days, years or Monday-based weeks using
 * ICU calendars in the default time zone.
 */
package com.miui.notes.tool.util;

import miuix.pickerwidget.date.Calendar;

public class DateHelper {
	
	private static final char YEAR = '年';
	private static final char MONTH = '月';
	private static final char DAY = '日';
	/**
	 * Chinese digit characters for 0 to 9, indexed by digit value.
	 */
	private static final char[] NUMBER = new char[]{'零','一','二','三','四','五','六','七','八','九'};
	private static final char[] UNIT = new char[]{'十'};
	
	/**
	 * Writes each decimal digit as its character, most significant first, with no unit characters:
	 * 2024 gives four digit characters, the zero written as '零'. Zero or a negative input gives an
	 * empty string.
	 */
	private static String getYearAsChineseText(int n) {
		StringBuilder b = new StringBuilder();
		while (n > 0) {
			b.insert(0, NUMBER[n % 10]);
			n = n / 10;
		}
		return b.toString();
	}
	
	/**
	 * Writes 1 to 31 with the tens unit: 21 gives '二十一', 10 gives '十' since a tens digit of one
	 * and a units digit of zero are both omitted, and 7 gives '七'. Values above 31, zero or
	 * negatives give an empty string; the 31 limit keeps rank at most 0, the only index UNIT has.
	 */
	private static String getNumberAsChineseText(int n) {
		StringBuilder b = new StringBuilder();
		
		if (n <= 31) {
	        int rank = -1;
	        while (n > 0) {
	            if (rank >= 0) {
	                b.insert(0, UNIT[rank]);
	            }
	            int d = n % 10;
	            if ((rank < 0 && d > 0) || (rank >= 0 && d > 1)) {
	                b.insert(0, NUMBER[d]);
	            }
	            rank++;
	            n = n / 10;
	        }
		}
        return b.toString();
	}
	
	public static String getDateAsChineseText(long t) {
		Calendar c = new Calendar();
		c.setTimeInMillis(t);
		// Reads three fields of the picker Calendar by index; the second is raised by one before
		// it is written.
		int n = c.get(1);
		int m = c.get(5) + 1;
		int d = c.get(9);
		return getYearAsChineseText(n) + YEAR + ' ' + getNumberAsChineseText(m) + MONTH + ' ' + getNumberAsChineseText(d) + DAY;
	}

    /**
     * @param oldTime the time need to be judged
     * @return whether oldTime is yesterday
     */
    public static boolean isYesterday(long oldTime) {
        android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance();
        calendar.setTimeInMillis(oldTime);
        android.icu.util.Calendar yesterdayCalendar = android.icu.util.Calendar.getInstance();
        // Yesterday is one calendar day before now, so a time counts when its year, month and day
        // all match that date.
        yesterdayCalendar.add(android.icu.util.Calendar.DATE, -1);
        return calendar.get(android.icu.util.Calendar.YEAR) == yesterdayCalendar.get(android.icu.util.Calendar.YEAR)
                && calendar.get(android.icu.util.Calendar.MONTH) == yesterdayCalendar.get(android.icu.util.Calendar.MONTH)
                && calendar.get(android.icu.util.Calendar.DATE) == yesterdayCalendar.get(android.icu.util.Calendar.DATE);
    }

    /**
     * @param oldTime the time need to be judged
     * @param newTime the time need to be judged
     * @return whether oldTime and newTime are the same year
     */
    public static boolean isSameYear(long oldTime, long newTime) {
        android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance();
        calendar.setTimeInMillis(oldTime);
        // Only the YEAR fields are compared, so any two times in the same calendar year match
        // whatever their months.
        android.icu.util.Calendar oldCalendar = android.icu.util.Calendar.getInstance();
        oldCalendar.setTimeInMillis(newTime);
        return calendar.get(android.icu.util.Calendar.YEAR) == oldCalendar.get(android.icu.util.Calendar.YEAR);
    }

    /**
     * @param oldTime the time need to be judged
     * @param newTime the time need to be judged
     * @return whether oldTime and newTime are the same week, week begin at Monday.
     */
    public static boolean isSameWeek(long oldTime, long newTime) {
        android.icu.util.Calendar oldCalendar = android.icu.util.Calendar.getInstance();
        // Both calendars start weeks on Monday before their week fields are read, so both week
        // numbers are computed the same way.
        oldCalendar.setFirstDayOfWeek(android.icu.util.Calendar.MONDAY);
        oldCalendar.setTimeInMillis(oldTime);
        android.icu.util.Calendar newCalendar = android.icu.util.Calendar.getInstance();
        newCalendar.setFirstDayOfWeek(android.icu.util.Calendar.MONDAY);
        newCalendar.setTimeInMillis(newTime);
        // Within one year, the week-based year and the week number must both match. Across
        // adjacent years, the pair matches only when the earlier time falls in December (month 11)
        // and both week numbers are equal, for example a late-December date already counted as
        // week 1 and an early-January date in week 1. Times two or more years apart never match.
        if ((oldCalendar.get(android.icu.util.Calendar.YEAR) - newCalendar.get(android.icu.util.Calendar.YEAR)) == 0) {
            if (oldCalendar.get(android.icu.util.Calendar.YEAR_WOY) == newCalendar.get(android.icu.util.Calendar.YEAR_WOY)
                    && oldCalendar.get(android.icu.util.Calendar.WEEK_OF_YEAR) == newCalendar
                    .get(android.icu.util.Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        } else if ((oldCalendar.get(android.icu.util.Calendar.YEAR) - newCalendar.get(android.icu.util.Calendar.YEAR)) == 1) {
            if (newCalendar.get(android.icu.util.Calendar.MONTH) == 11
                    && oldCalendar.get(android.icu.util.Calendar.WEEK_OF_YEAR) == newCalendar
                    .get(android.icu.util.Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        } else if ((oldCalendar.get(android.icu.util.Calendar.YEAR) - newCalendar.get(android.icu.util.Calendar.YEAR)) == -1) {
            if (oldCalendar.get(android.icu.util.Calendar.MONTH) == 11
                    && oldCalendar.get(android.icu.util.Calendar.WEEK_OF_YEAR) == newCalendar
                    .get(android.icu.util.Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }
}
