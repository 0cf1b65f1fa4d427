/*
 * Converts between date strings and Calendar values for the picker. yyyy-MM-dd strings identify
 * days, and any string starting with yyyy-MM identifies a month, because SimpleDateFormat.parse
 * reads only the prefix it needs. getMonthDate builds the 42 DateEntity cells of a Sunday-start
 * six-week grid. The other helpers pad numbers, test for today or the current month, move to
 * another month's first day and build year/month/day labels. Parse failures are printed and
 * swallowed, and the Calendar-based helpers then work from the current time.
 */
package com.miui.pc.view.datepopupview.utils;

import com.miui.pc.view.datepopupview.bean.DateEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static void main(String args[]) {
        getMonthDate("2020-09");
    }

    /**
     * Shared by all helpers; monthFormat also accepts a full yyyy-MM-dd string and reads only its
     * year-month prefix.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    /**
     * Example: "2020-09" (or "2020-09-15") gives 1 September 2020, a Tuesday, so DAY_OF_WEEK 3
     * minus 1 backs up two days and the 42 cells run from 30 August to 10 October.
     */
    public static ArrayList<DateEntity> getMonthDate(String month) {
        ArrayList<DateEntity> mDateList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTime(monthFormat.parse(month));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek > 0) {//dayofweek=1时就是周日
            calendar.add(Calendar.DATE, -dayOfWeek);
        }
        // 42 cells fill six rows of seven, enough for any month plus its leading and trailing
        // days.
        for (int i = 1; i <= 42; i++) {
            DateEntity date = new DateEntity();
            // mMonth holds only the two-digit month, which DateAdapter compares against the
            // selected month.
            date.mMonth = getValue(calendar.get(Calendar.MONTH) + 1);
            date.mDate = getValue(calendar.get(Calendar.YEAR)) + "-" + date.mMonth + "-" + getValue(calendar.get(Calendar.DAY_OF_MONTH));

            date.mWeekNum = calendar.get(Calendar.DAY_OF_WEEK);

            date.mIsToday = isToday(date.mDate);
            date.mDay = getValue(calendar.get(Calendar.DAY_OF_MONTH));
            mDateList.add(date);

            calendar.add(Calendar.DATE, 1);
        }
        return mDateList;
    }

    /**
     * Pads 0-9 with a leading zero: 9 gives "09", 12 gives "12".
     */
    public static String getValue(int num) {
        return String.valueOf(num > 9 ? num : ("0" + num));
    }

    /**
     * Compares the day in yyyy-MM-dd form with today's date; an unparsable string yields false.
     */
    public static boolean isToday(String dateString) {
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date almost = new Date();
        if (date != null && dateFormat.format(almost).equals(dateFormat.format(date))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the year-month prefix matches the current year and month; unparsable input yields
     * false.
     */
    public static boolean isCurrentMonth(String dateString) {
        Date date = null;
        try {
            date = monthFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date almost = new Date();
        if (date != null && monthFormat.format(almost).equals(monthFormat.format(date))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses and reformats with the same pattern, so "2020-9-5" with yyyy-MM-dd comes back as
     * "2020-09-05".
     */
    public static String formatDate(String date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date parsedDate = null;
        try {
            parsedDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return simpleDateFormat.format(parsedDate);
    }


    public static String getCurrDate(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));

    }

    /**
     * Moves to day 1 of the month diffMouth months away; the lenient Calendar rolls the year, so
     * "2020-12-15" with +1 gives "2021-01-01" and "2020-01-15" with -1 gives "2019-12-01".
     */
    public static String getFirstMonthDay(String dateStr, int diffMouth) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(monthFormat.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + diffMouth);
        Date newDate = calendar.getTime();
        return dateFormat.format(newDate);
    }

    public static String getRealMonth(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(monthFormat.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar months are zero-based, hence the +1.
        return getValue(calendar.get(Calendar.MONTH) + 1);
    }

    public static String getRealYearAndMonth(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(monthFormat.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // e.g. "2020-09-15" gives "2020年09月".
        return getValue(calendar.get(Calendar.YEAR)) + "年" + getValue(calendar.get(Calendar.MONTH) + 1) + "月";
    }

    public static String getRealYearAndMonthAndDay(String dateStr) {
        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTime(dateFormat.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return getValue(calendar.get(Calendar.YEAR)) + "年" + getValue(calendar.get(Calendar.MONTH) + 1) + "月"
                + getValue(calendar.get(Calendar.DAY_OF_MONTH)) + "日";
    }

    /**
     * Negative, zero or positive as the first date is before, equal to or after the second;
     * Integer.MIN_VALUE if either fails to parse.
     */
    public static int compareDate(String first, String second) {
        try {
            return dateFormat.parse(first).compareTo(dateFormat.parse(second));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return Integer.MIN_VALUE;
    }
}
