/*
 * Calendar helpers that compare epoch-millisecond timestamps in the default time zone, plus a
 * formatter. Each call builds fresh Calendar or SimpleDateFormat objects, so the methods share no
 * state.
 */
package com.miui.handwrittenpreview.utils;

import android.icu.util.Calendar;

import com.miui.notes.base.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String TAG = "TimeUtils";

    public static boolean isYesterday(long originTime) {
        boolean isYesterday = false;

        // A timestamp counts as yesterday when its year, month and day all equal those of the
        // current time moved back one day, so any time of day on that date matches.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(originTime);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        if (cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)
                && cal.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH)) {
            isYesterday = true;
        }
        return isYesterday;
    }

    public static boolean isSameYear(long originTime, long destTime) {
        boolean isSameYear = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(originTime);
        Calendar destCalendar = Calendar.getInstance();
        destCalendar.setTimeInMillis(destTime);

        if (calendar.get(Calendar.YEAR) == destCalendar.get(Calendar.YEAR)) {
            isSameYear = true;
        }

        return isSameYear;
    }

    public static boolean isSameWeek(long originTime, long destTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTimeInMillis(originTime);
        Calendar destCalendar = Calendar.getInstance();
        destCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        destCalendar.setTimeInMillis(destTime);

        // Weeks start on Monday. Within one calendar year both the week-year and the week number
        // must match, which keeps an early-January day counted in the prior year's last week apart
        // from a late-December day with the same number. Across adjacent years only the week
        // number is compared, and only when the earlier-year date is in December, so a
        // late-December day placed in week 1 matches an early-January day in week 1.
        int yearOffset = calendar.get(Calendar.YEAR) - destCalendar.get(Calendar.YEAR);
        if (yearOffset == 0) {
            return calendar.get(Calendar.YEAR_WOY) == destCalendar.get(Calendar.YEAR_WOY)
                    && calendar.get(Calendar.WEEK_OF_YEAR) == destCalendar.get(Calendar.WEEK_OF_YEAR);
        } else if (yearOffset == 1 && destCalendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            return calendar.get(Calendar.WEEK_OF_YEAR) == destCalendar.get(Calendar.WEEK_OF_YEAR);
        } else if (yearOffset == -1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            return calendar.get(Calendar.WEEK_OF_YEAR) == destCalendar.get(Calendar.WEEK_OF_YEAR);
        }

        return false;
    }

    public static String formatTimestamp(long timestamp, String format) {
        String formatTime = "";
        // An invalid pattern is logged and yields an empty string instead of throwing.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            formatTime = sdf.format(new Date(timestamp));
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "formatTimestamp fail,exception:" + e);
        }
        return formatTime;
    }
}
