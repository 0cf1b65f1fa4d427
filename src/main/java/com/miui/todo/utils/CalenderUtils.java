package com.miui.todo.utils;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.text.format.DateFormat;

import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import miuix.pickerwidget.date.DateUtils;

/**
 * Note that do not use local timezone when you try to storage some time data by CalenderUtils.
 * <li>1. {@link CalenderUtils#getDateDesc(Context, long)}</li>
 * <li>2. {@link CalenderUtils#getDateFormatStr(Context, long, int)}</li>
 * <p></>
 * -----------------------------------------------------------------------
 * <p></>
 * Use local timezone only for deciding the date, or time by it.
 */
public class CalenderUtils {

    public static final String TIMEZONE_UTC = "UTC";

    // please note, param mode from 0 to 2. means to:
    // 0->empty string. 1 and 2->show Date followed by the time
    public static String getScheduleTimeString(int mode, long timeStamp) {
        // Passes schedulerMod 0, which matches no repeat case, so no repeat suffix is added.
        return getScheduleTimeString(mode, timeStamp, 0);
    }

    /**
     * Builds a label from a day part, an optional time, a repeat suffix and an expired marker. The
     * day part uses the day-number difference, so the word depends on calendar days crossed, not
     * elapsed hours: at 23:00, a stamp for 01:00 the next morning gives duration 1 and reads as
     * tomorrow.
     */
    public static String getScheduleTimeString(int mode, long timeStamp, int schedulerMod) {
        Calendar now = Calendar.getInstance();
        Calendar schedule = Calendar.getInstance();
        schedule.setTimeInMillis(timeStamp);
        StringBuilder sb = new StringBuilder("");
        // Expiry is judged on the exact instant, so a time earlier today is still labelled today
        // but also gets the expired suffix.
        boolean expired = now.getTimeInMillis() > timeStamp;
        if (mode == 0) {
            return sb.toString();
        }
        boolean isCurrentYear;

        int duration = getJulianDay(schedule) - getJulianDay(now);
        if (duration == 0) {
            sb.append(TodoUtils.getString(R.string.todo_schedule_time_today));
        } else if (duration == 1) {
            sb.append(TodoUtils.getString(R.string.todo_schedule_time_tomorrow));
        } else if (duration == -1) {
            sb.append(TodoUtils.getString(R.string.todo_schedule_time_yesterday));
        } else {
            // Outside the window from yesterday to tomorrow, the stamp's year picks the pattern:
            // the ymdhm pattern for other years and the month-day pattern for the current year.
            isCurrentYear = isInThisYear(schedule);
            if (!isCurrentYear) {
                sb.append(getStringByTimeStamp(timeStamp, TodoUtils.getString(R.string.todo_schedule_time_ymdhm)));
            } else {
                sb.append(getStringByTimeStamp(timeStamp, TodoUtils.getString(R.string.todo_schedule_time_md)));
            }
        }

        // In the current year the time pattern is always appended after a space. For another year
        // it is added only at a distance of plus or minus one, where the day part is a word;
        // otherwise the day part came from the ymdhm pattern alone.
        if (mode == 2 || mode == 1) {
            isCurrentYear = isInThisYear(schedule);
            if (isCurrentYear) {
                if (duration <= 1 || duration >= -1) {
                    sb.append(" ");
                }
                sb.append(getStringByTimeStamp(timeStamp, TodoUtils.getString(R.string.todo_schedule_time_hm)));
            } else {
                if ((duration == 1 || duration == -1)) {
                    sb.append(" ");
                    sb.append(getStringByTimeStamp(timeStamp, TodoUtils.getString(R.string.todo_schedule_time_hm)));
                }
            }
        }

        // repeat mode suffix
        switch (schedulerMod) {
            // Codes 1, 2, 3, 7 and 8 map to repeat suffixes; any other code, including 0, adds
            // nothing. The suffix is appended with no separating space.
            case 1:
                sb.append(TodoUtils.getString(R.string.todo_schedule_time_repeat_day));
                break;
            case 2:
                sb.append(TodoUtils.getString(R.string.todo_schedule_time_repeat_week));
                break;
            case 3:
                sb.append(TodoUtils.getString(R.string.todo_schedule_time_repeat_normal_workday));
                break;
            case 7:
                sb.append(TodoUtils.getString(R.string.todo_schedule_time_repeat_month));
                break;
            case 8:
                sb.append(TodoUtils.getString(R.string.todo_schedule_time_repeat_year));
                break;
        }
        if (expired) {
            sb.append(" ").append(TodoUtils.getString(R.string.todo_item_group_expired));
        }
        return sb.toString();
    }

    // tag for remindTime which is set through dialog.
    public static String getRemindTimeStringForDialog(long ts) {
        // Chinese-language locales get a custom layout: the formatted month and day with all
        // spaces removed, then the abbreviated weekday, then the time from the picker hour-minute
        // pattern, joined by single spaces. Other locales get one formatDateTime call with
        // weekday, month, day, hour and minute flags. Both branches add the year only when the
        // stamp falls outside the current year.
        StringBuilder sb = new StringBuilder();
        Calendar schedule = Calendar.getInstance();
        schedule.setTimeInMillis(ts);
        // Only the language is compared, so every Chinese region variant takes the first branch.
        boolean zh = Locale.getDefault().getLanguage().equals(
                Locale.CHINESE.getLanguage());
        boolean isCurrentYear;
        String hours = "";
        if (zh) {
            hours = new SimpleDateFormat(TodoUtils.getString(R.string.todo_schedule_time_for_picker_hm), Locale.getDefault()).format(schedule.getTime());
            int flags = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_MONTH | DateUtils.FORMAT_SHOW_DAY;
            isCurrentYear = isInThisYear(schedule);
            if (!isCurrentYear) {
                flags |= DateUtils.FORMAT_SHOW_YEAR;
            }
            String dateTime = DateUtils.formatDateTime(NoteApp.getInstance(), schedule.getTimeInMillis(), flags);
            String weekDay = DateUtils.formatDateTime(NoteApp.getInstance(), schedule.getTimeInMillis(), DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_WEEKDAY);
            // Spaces inside the formatted date are stripped before the weekday is appended with
            // its own space.
            dateTime = dateTime.replace(" ", "");
            sb.append(dateTime).append(" ").append(weekDay);
            sb.append(" ").append(hours);
        } else {
            int flags = DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_WEEKDAY
                    | DateUtils.FORMAT_SHOW_MONTH | DateUtils.FORMAT_SHOW_DAY | DateUtils.FORMAT_SHOW_HOUR
                    | DateUtils.FORMAT_SHOW_MINUTE;
            isCurrentYear = isInThisYear(schedule);
            if (!isCurrentYear) {
                flags |= DateUtils.FORMAT_SHOW_YEAR;
            }
            String dateTime = DateUtils.formatDateTime(NoteApp.getInstance(), schedule.getTimeInMillis(), flags);
            sb.append(dateTime);
        }


        return sb.toString();
    }

    /**
     * Strictly later: a stamp equal to the current millisecond is not expired.
     */
    public static boolean isTimeExpired(long stamp) {
        Calendar now = Calendar.getInstance();
        return now.getTimeInMillis() > stamp;
    }


    // 0 means today
    public static int getDurationFromToday(long stamp) {
        // Positive for future days and negative for past ones; like getScheduleTimeString, it
        // counts calendar-day boundaries crossed, not 24-hour spans.
        Calendar now = Calendar.getInstance();
        Calendar schedule = Calendar.getInstance();
        schedule.setTimeInMillis(stamp);
        return getJulianDay(schedule) - getJulianDay(now);
    }

    public static boolean isTomorrow(long stamp) {
        return getDurationFromToday(stamp) == 1;
    }

    /**
     * Only the year field is compared, read in each calendar's own time zone; the passed calendar
     * is not changed.
     */
    public static boolean isInThisYear(Calendar cal) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        return now.get(Calendar.YEAR) == cal.get(Calendar.YEAR);
    }

    /**
     * @param millis time millis
     * @return day's millis(08:00) of the input millis
     */
    public static long createDayRemindTimeByTimeStamp(long millis) {
        // The result is on the same local date as the input, so it lies before the input when the
        // input is after 08:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                8, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * @param futureDay current day + futureDay
     * @return day's millis(08:00) of the future day or current day if futureDay equal to 0
     */
    public static long createDayRemindTimeFromToday(int futureDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                8, 0, 0);
        // The day shift runs after the time is pinned to 08:00, and adding DATE keeps the
        // wall-clock hour. A shift of -1 gives yesterday at 08:00; a shift of 1 gives tomorrow at
        // 08:00.
        if(futureDay != 0){
            calendar.add(Calendar.DATE, futureDay);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Returns {start, end} for the local day holding stamp. Start is midnight; end is exactly
     * 86,399,000 ms later, one second before the next midnight on a 24-hour day. Unlike
     * getTodayTimeMillis, the end is a whole second and not the last millisecond.
     */
    public static long[] createDayStartAndExpireTime(long stamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getDefault());
        c.setTimeInMillis(stamp);
        // create dayStartTime of today.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        long dayStart = c.getTimeInMillis();
        long dayExpire = dayStart + 24 * 60 * 60 * 1000 - 1000;
        return new long[]{dayStart, dayExpire};
    }


    /**
     * Always uses the year-month-day pattern, unlike getStringByTimeStamp(long), which drops the
     * year for the current year.
     */
    public static String getStringByTimeStampWithYear(long timeStamp) {
        Calendar schedule = Calendar.getInstance();
        schedule.setTimeInMillis(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat(TodoUtils.getString(R.string.todo_custom_remind_tag_pattern_with_ymd), Locale.getDefault());
        return sdf.format(schedule.getTime());
    }

    public static String getStringByTimeStamp(long timeStamp) {
        Calendar schedule = Calendar.getInstance();
        schedule.setTimeInMillis(timeStamp);
        SimpleDateFormat sdf;
        if (isInThisYear(schedule)) {
            sdf = new SimpleDateFormat(TodoUtils.getString(R.string.todo_custom_remind_tag_pattern_with_md), Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat(TodoUtils.getString(R.string.todo_custom_remind_tag_pattern_with_ymd), Locale.getDefault());
        }
        return sdf.format(schedule.getTime());
    }

    /**
     * Returns six fields in order: year, month, day of month, hour of day, minute, second. The
     * month is zero-based as in Calendar, so the first month comes back as 0.
     */
    public static int[] getDateFromMillis(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return new int[]{c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND),
        };
    }

    /**
     * Formats with the pattern as given in the default locale; within this class the pattern
     * always comes from a string resource.
     */
    public static String getStringByTimeStamp(long timeStamp, String pattern) {
        Calendar schedule = Calendar.getInstance();
        schedule.setTimeInMillis(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(schedule.getTime());
    }

    /**
     * Starts from the current instant and clears the time fields. Start is local midnight today;
     * end is start plus one day minus one millisecond, the last millisecond before the next
     * midnight on a 24-hour day.
     */
    public static long[] getTodayTimeMillis() {
        long[] t = new long[2];
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        long start = c.getTimeInMillis();
        long end = start + TimeUnit.DAYS.toMillis(1) - 1;
        t[0] = start;
        t[1] = end;
        return t;
    }

    // 时间是否是今天
    public static boolean isToday(long timeMillis) {
        // Both bounds are inclusive, so midnight and the end millisecond both count as today.
        long[] today = getTodayTimeMillis();
        return timeMillis >= today[0] && timeMillis <= today[1];
    }

    public static boolean isToday(Calendar c) {
        return isToday(c.getTimeInMillis());
    }

    // 当前的月份
    public static boolean isThisMonth(int month) {
        // Compares the zero-based month only, so the same month of any year also matches.
        return month == Calendar.getInstance().get(Calendar.MONTH);
    }

    // 比较月份
    public static int compareMonth(Calendar month1, Calendar month2) {
        // Years decide first with plus or minus one. Within a year the result is the month
        // difference, anywhere from -11 to 11, so callers should test only the sign.
        if (month1.get(Calendar.YEAR) > month2.get(Calendar.YEAR)) {
            return 1;
        }
        if (month1.get(Calendar.YEAR) < month2.get(Calendar.YEAR)) {
            return -1;
        }
        return month1.get(Calendar.MONTH) - month2.get(Calendar.MONTH);
    }

    // 两个月份相隔多少个月
    public static int calMonthOffset(Calendar m1, Calendar m2) {
        // Counts m2 minus m1 in months, ignoring days: from November (month 10) of one year to
        // February (month 1) of the next gives 12 + 1 - 10 = 3. The result is negative when m2 is
        // earlier.
        int y1 = m1.get(Calendar.YEAR);
        int y2 = m2.get(Calendar.YEAR);
        return (y2 - y1) * 12 + m2.get(Calendar.MONTH) - m1.get(Calendar.MONTH);
    }

    public static String getDateFormatStr(Context context, long millis, int resId) {
        // The pattern comes from the resource id and is applied in the default locale and default
        // time zone.
        String dateFormat = context.getString(resId);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(millis);
    }

    /**
     * Converts the calendar's year, month and day, read in its own zone, to a day number, so
     * subtracting two results counts calendar days; the time of day is ignored. The a, y and m
     * terms move January and February to months 10 and 11 of the previous year: month 1 gives a =
     * 1 and m = 10, while month 3 gives a = 0 and m = 0. This puts a leap day at the end of the
     * shifted year.
     */
    public static int getJulianDay(Calendar now) {
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);

        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + y * 365 + y / 4 - y / 100 + y / 400 - 32045;
    }

    /**
     * Reads the fields in the default time zone.
     */
    public static int getJulianDay(long nowMillis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowMillis);
        return getJulianDay(calendar);
    }

    /**
     * Inverts a day number back to year, month and day, then sets them on a calendar in the given
     * zone. Only those three fields are set, so the hour, minute, second and millisecond stay at
     * the moment of the call.
     */
    public static Calendar getCalendarFromJulianDay(int julianDay, TimeZone timezone) {
        // turn julian day to calendar
        int jd = julianDay;
        if (jd >= 588829) {
            int x = (int) ((jd - 1867216 - 0.25) / 36524.25);
            jd = jd + 1 + x - x / 4;
        }

        int b = jd + 1524;
        int c = (int) ((b - 2439870 - 122.1) / 365.25 + 6680.0);
        int d = b - (c * 365 + c / 4);
        int e = (int) (d / 30.6001);
        int day = d - ((int) (e * 30.6001));

        // e can run past 13, so month is folded back into 1 to 12. The year is decreased by one
        // for months 3 to 12, and a result of zero or less moves down one more so that year zero
        // is skipped.
        int month = e - 1;
        if (month > 12)
            month -= 12;
        int year = c - 4715;
        if (month > 2)
            year--;
        if (year <= 0)
            year--;

        Calendar cal = Calendar.getInstance(timezone);
        // Calendar months are zero-based, hence month - 1.
        cal.set(year, month - 1, day);
        return cal;
    }

    /**
     * Counts days from today to targetDate and picks today, a days-after plural or a days-ago
     * plural. The count chooses the plural form and is also the format argument; it is made
     * positive for past days.
     */
    public static String getDiffDaysString(Context context, Calendar targetDate) {
        Calendar now = Calendar.getInstance();
        int diff = getJulianDay(targetDate) - getJulianDay(now);

        if (diff == 0) {
            return context.getString(R.string.todo_schedule_time_today);
        } else if (diff > 0) {
            return context.getResources().getQuantityString(R.plurals.todo_N_days_after, diff, diff);
        } else {
            return context.getResources().getQuantityString(R.plurals.todo_N_days_ago, -diff, -diff);
        }
    }

    /**
     * Both instants are read in the default time zone before comparing year and day of year.
     */
    public static boolean isSameDay(long t1, long t2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(t1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(t2);
        return isSameDay(c1, c2);
    }

    /**
     * True when c1 is exactly six days after c2 in the same year, compared by day of year. A null
     * gives false, and a pair split across a year boundary gives false because the years differ.
     */
    public static boolean isSameWeekEndDay(Calendar c1, Calendar c2) {
        return c1 != null && c2 != null
                && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR) + 6;
    }

    /**
     * A null on either side gives false rather than an exception.
     */
    public static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1 != null && c2 != null
                && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The day number is taken in the default zone, so only the calendar day of timeMills affects
     * the label.
     */
    public static String getDateDesc(Context context, long timeMills) {
        Calendar eventDate = Calendar.getInstance();
        eventDate.setTimeInMillis(timeMills);
        return getDateDesc(context, getJulianDay(eventDate));
    }

    /**
     * Unlike isSameDay, null arguments are not checked here.
     */
    public static boolean isSameMonth(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    /**
     * Distances of 0, 1, 2 and 7 in either direction get their own words. Any other distance falls
     * through to a plural with the absolute day count, for example 3 days later or 10 days ago.
     */
    public static String getDateDesc(Context context, int julianDay) {
        int todayJulianDay = getJulianDay(Calendar.getInstance());
        if (julianDay == todayJulianDay) {
            return context.getString(R.string.todo_event_description_today);
        } else if (julianDay == todayJulianDay + 1) {
            return context.getString(R.string.todo_event_description_tomorrow);
        } else if (julianDay == todayJulianDay - 1) {
            return context.getString(R.string.todo_event_description_yesterday);
        } else if (julianDay == todayJulianDay + 2) {
            return context.getString(R.string.todo_event_description_day_after_tomorrow);
        } else if (julianDay == todayJulianDay - 2) {
            return context.getString(R.string.todo_event_description_day_before_yesterday);
        } else if (julianDay == todayJulianDay + 7) {
            return context.getString(R.string.todo_event_description_a_week_later);
        } else if (julianDay == todayJulianDay - 7) {
            return context.getString(R.string.todo_event_description_a_week_ago);
        }
        if (julianDay > todayJulianDay) {
            return context.getResources().getQuantityString(R.plurals.todo_event_description_days_later, julianDay - todayJulianDay, julianDay - todayJulianDay);
        } else if (julianDay < todayJulianDay) {
            return context.getResources().getQuantityString(R.plurals.todo_event_description_days_ago, todayJulianDay - julianDay, todayJulianDay - julianDay);
        } else {
            return "";
        }
    }

    /**
     * time is minutes since midnight: 570 splits into hour 9 and minute 30.
     */
    public static String getTimeText(Context context, int time) {
        return getTimeText(context, time / 60, time % 60);
    }

    public static String getTimeText(Context context, int time, boolean is24HourFormat) {
        return getTimeText(context, time / 60, time % 60, is24HourFormat);
    }

    /**
     * Uses the device's 24-hour setting read from the context.
     */
    public static String getTimeText(Context context, int hour, int minute) {
        return getTimeText(context, hour, minute, DateFormat.is24HourFormat(context));
    }

    public static String getTimeText(Context context, int hour, int minute, boolean is24HourFormat) {
        // The hour and minute are set on today's calendar; the time-only flags then format just
        // that part.
        Calendar tempCal = Calendar.getInstance();
        tempCal.set(Calendar.HOUR_OF_DAY, hour);
        tempCal.set(Calendar.MINUTE, minute);
        // miuix DateUtils flags: 32 = 24-hour, 16 = 12-hour, 0xf = time fields
        return DateUtils.formatDateTime(context, tempCal.getTimeInMillis(),
                (is24HourFormat ? 32 : 16) | 0xf);
    }

    /**
     * Calculate the date before or after specific days
     *
     * @param timeMillis timeMillis
     * @param type       0:计算之后的日期；1:计算之前的日期.
     * @param duration   specific days
     * @return 特定的日期
     */
    public static Calendar getDateBeforeOrAfter(long timeMillis, int type, int duration) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Type 0 adds duration days and every other type subtracts them; adding DATE keeps the
        // local time of day.
        if (type == 0) {// 计算之后的日期
            calendar.add(Calendar.DATE, duration);
        } else {
            // 计算之前的日期
            calendar.add(Calendar.DATE, -duration);
        }
        return calendar;
    }

    /**
     * Always returns 0.
     */
    public static int getWorkDaysBetweenTwoDates(Context context, long startTime, long endTime) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTime);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(endTime);
        return 0;
    }

    public static String getIntervalDays(Context context, Calendar dateFrom, Calendar dateTo) {
        // Counts days from dateFrom to dateTo, positive when dateTo is later.
        int diff = getJulianDay(dateTo) - getJulianDay(dateFrom);

        if (diff == 0) {
            return context.getString(R.string.date_calculate_today);
        } else if (diff > 0) {
            return context.getResources().getQuantityString(R.plurals.date_calculate_days_after, diff, diff);
        } else {
            return context.getResources().getQuantityString(R.plurals.date_calculate_days_ago, -diff, -diff);
        }
    }

    public static String convertToStandardTime(String time) {
        // matches requires the whole string to fit, so only h:m:s strings with one or two digits
        // per part are cut. 12:30:45 becomes 12:30, while 12:30 and null come back unchanged.
        if (time != null && time.matches("[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")) {
            return time.substring(0, time.lastIndexOf(":"));
        } else {
            return time;
        }
    }

    /**
     * 获取该时间是不是周末
     */
    public static boolean isSunOrSat(Calendar calendar) {
        // The weekday is read in the calendar's own time zone.
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        return day_of_week == Calendar.SUNDAY
                || day_of_week == Calendar.SATURDAY;
    }
}
