/*
 * Computes day boundaries and reminder instants in the default time zone with ICU Calendar, and
 * works out when a repeating reminder fires next. getNextRemindTime keeps the last reminder's time
 * of day and moves the date on by a day, a week, a month, a working day or a year. It relies on
 * getNextDayOfMonth, setNextWorkDay and setNextDayOfNextYear to adjust the calendar it passes them
 * in place.
 */
package com.miui.todo.data.utils;

import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.util.Log;

import com.miui.todo.utils.CalenderUtils;

import java.util.concurrent.TimeUnit;

/**
 * 时间工具
 *
 */
public class TimeUtils {
    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private TimeUtils(){

    }


    /**
     * 返回是1970年以来，今天的开始时间，00：00：00.000
     *
     * @return 返回今天的开始时间
     */
    public static long getTodayStartTimeMillis() {
        // Starts from the current instant and zeroes every field below the day, giving local
        // midnight.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.MILLISECOND, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.HOUR_OF_DAY, 0);
        return date.getTimeInMillis();
    }

    /**
     * 比较两个时间差，只比较到天
     */
    public static int compareDay(long date1, long date2) {
        // Returns a positive number when date1 lies on a later local calendar day, a negative one
        // when earlier, and 0 on the same day. Across years or months only 1 or -1 comes back.
        // Within one month the result is the day difference, e.g. the 20th against the 5th gives
        // 15, so callers should test the sign only.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date2);
        if (calendar1.get(Calendar.YEAR) > calendar2.get(Calendar.YEAR)) {
            return 1;
        } else if (calendar1.get(Calendar.YEAR) < calendar2.get(Calendar.YEAR)) {
            return -1;
        } else {
            if (calendar1.get(Calendar.MONTH) > calendar2.get(Calendar.MONTH)) {
                return 1;
            } else if (calendar1.get(Calendar.MONTH) < calendar2.get(Calendar.MONTH)) {
                return -1;
            } else {
                return calendar1.get(Calendar.DAY_OF_MONTH) - calendar2.get(Calendar.DAY_OF_MONTH);
            }
        }
    }

    /**
     * 获取所传时间当天的结束时间
     */
    public static long getDateEndMillis(long end_timestamp_millis) {
        // Truncates the instant to its local midnight and then adds 24 hours less one millisecond,
        // so a 24-hour day yields 23:59:59.999.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(end_timestamp_millis);
        date.set(Calendar.MILLISECOND, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.HOUR_OF_DAY, 0);
        long start_timestamp_millis = date.getTimeInMillis();
        long end_time =
                start_timestamp_millis + TimeUnit.DAYS.toMillis(1) - 1;
        return end_time;
    }


    /**
     * 返回是1970年以来，今天的结束时间，23：59，59：999；
     *
     * @return 返回今天的结束时间
     */
    public static long getTodayEndMillis() {
        // Same computation as getDateEndMillis, applied to the current instant.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.MILLISECOND, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.HOUR_OF_DAY, 0);
        long start_timestamp_millis = date.getTimeInMillis();
        long end_time =
                start_timestamp_millis + TimeUnit.DAYS.toMillis(1) - 1;
        return end_time;
    }


    /**
     * 返回是1970年以来，明天的结束时间，23：59，59：999；
     *
     * @return 返回明天的结束时间
     */
    public static long getTomorrowEndMillis() {
        long end_time =
                getTodayEndMillis() + TimeUnit.DAYS.toMillis(1);
        return end_time;
    }


    /**
     * 返回是1970年以来，今天的早上08：00：00.000时间，在安卓系统下，时间结尾是3位有效位。
     *
     * @return 返回今天的早上8点整
     */
    public static long getTodayRemindMillis() {
        // Returns today's 08:00 even when that time has already passed.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.MILLISECOND, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.HOUR_OF_DAY, 8);
        return date.getTimeInMillis();
    }


    /**
     * 返回是1970年以来，明天的早上08：00：00.000时间，在安卓系统下，时间结尾是3位有效位。
     *
     * @return 返回明天的早上8点整
     */
    public static long getTomorrowRemindMillis() {
        return getTodayRemindMillis() + TimeUnit.DAYS.toMillis(1);
    }


    /**
     * 返回时间当天的早上08：00：00.000时间，在安卓系统下，时间结尾是3位有效位。
     *
     * @param dataLongMs 所传要转换的时间
     * @return 返回milliseconds当天早上8点整
     */
    public static long getDateRemindMillis(long dataLongMs) {
        // Keeps the date of dataLongMs and replaces its time with 08:00:00.000 local.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(dataLongMs);
        date.set(Calendar.MILLISECOND, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.HOUR_OF_DAY, 8);
        return date.getTimeInMillis();
    }

    /**
     * 返回明天与所传时间同一时刻（时、分、秒、毫秒）的时间
     *
     * @param dataLongMs 所传要转换的时间
     * @return 返回明天对应时刻的milliseconds
     */
    public static long getTomorrowRemindMillis(long dataLongMs) {
        return getTodayRemindMillis(dataLongMs) + TimeUnit.DAYS.toMillis(1);
    }

    /**
     * 返回今天与所传时间同一时刻（时、分、秒、毫秒）的时间
     *
     * @param dataLongMs 所传要转换的时间
     * @return 返回今天对应时刻的milliseconds
     */
    public static long getTodayRemindMillis(long dataLongMs) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(dataLongMs);

        // Only the time-of-day fields of dataLongMs are read, and they are written onto a calendar
        // holding the current date, so the argument's date is discarded. Example: yesterday 21:30
        // gives today 21:30, even if that time is already past.
        int millisecond = date.get(Calendar.MILLISECOND);
        int second = date.get(Calendar.SECOND);
        int minute = date.get(Calendar.MINUTE);
        int hour = date.get(Calendar.HOUR_OF_DAY);


        Calendar date1 = Calendar.getInstance();
        date1.set(Calendar.MILLISECOND, millisecond);
        date1.set(Calendar.SECOND, second);
        date1.set(Calendar.MINUTE, minute);
        date1.set(Calendar.HOUR_OF_DAY, hour);
        return date1.getTimeInMillis();
    }

    /**
     * 获取下次提醒时间
     *
     * @param repeatType         重复提醒类型
     * @param lastRemindDataLong 上次提醒时间
     * @param firstRemindLong    首次提醒时间
     */
    public static long getNextRemindTime(int repeatType, long lastRemindDataLong, long firstRemindLong) {
        // 年份显示“yyyy”：四位数的年份表示（0000-9999）
        // 月份显示“MM”： 二位数表示的月份 (01-12）
        // 月份如果用“M”：一位数表示的月份 在10月份之前 如1月份表示为“1”
        // 日期用“d”:一位数表示的日期 如2号表示为“2”
        // 日期用“dd”：二位数表示的日期 如2号表示为“02”
        // HH:mm:ss//小时小写的mm表示的是分钟
        // 小时:时间格式 24小时制,hh 12小时制
        SimpleDateFormat month_day_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //系统当前时间
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        //首次提醒时间
        Calendar firstRemind = Calendar.getInstance();
        //上次提醒时间
        Calendar lastRemindCalendar = Calendar.getInstance();
        //下次提醒时间
        Calendar nextRemindCalendar = Calendar.getInstance();
        // The candidate starts at the current instant, and the step below replaces only its time
        // of day with the last reminder's, keeping today's date.
        nextRemindCalendar.setTimeInMillis(System.currentTimeMillis());

        firstRemind.setTimeInMillis(firstRemindLong);
        lastRemindCalendar.setTimeInMillis(lastRemindDataLong);
        Log.d("RepeatRemindSetting", "首次提醒日期： " + month_day_format.format(firstRemind));
        Log.d("RepeatRemindSetting", "上次提醒日期： " + month_day_format.format(lastRemindCalendar));
        // 下次提醒沿用上次提醒的时刻
        nextRemindCalendar.set(Calendar.MILLISECONDS_IN_DAY, lastRemindCalendar.get(Calendar.MILLISECONDS_IN_DAY));

        // If the last reminder still lies in the future, the next one is exactly one period after
        // it. Otherwise the candidate sits on today's date and moves one period on only when it is
        // not after now. Repeat types outside the cases fall through, returning the last reminder
        // in the first branch and today at its time of day in the second.
        if (lastRemindCalendar.after(nowCalendar)) {
            // 如果上次提醒时间比现在晚,那就要提醒一次该次的日期.
            nextRemindCalendar.setTimeInMillis(lastRemindCalendar.getTimeInMillis());
            switch (repeatType) {
                case 1: { // 每日
                    // Example: a last reminder at 09:00 tomorrow gives 09:00 the day after
                    // tomorrow.
                    nextRemindCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    Log.d("RepeatRemindSetting", "每日提醒 上次提醒时间比现在晚： " + month_day_format.format(nextRemindCalendar));
                    break;
                }
                case 2: { // 每周
                    nextRemindCalendar.add(Calendar.DAY_OF_MONTH, 7);
                    Log.d("RepeatRemindSetting", "每周提醒 上次提醒时间比现在晚： " + month_day_format.format(nextRemindCalendar));
                    break;
                }
                case 7: { // 每月
                    // Adding a month clamps the day to the shorter month, and the day is then
                    // reset from the first reminder. Example: a first and last reminder on 31
                    // January give 28 or 29 February.
                    nextRemindCalendar.add(Calendar.MONTH, 1);
                    //每个月提醒天数
                    int firstRemindDayOfMonth = firstRemind.get(Calendar.DAY_OF_MONTH);
                    // Counts the days from the first reminder's day to the end of its month, e.g.
                    // 1 for 30 January; getNextDayOfMonth uses this count for February.
                    int firstRemindDayOfMonthDismiss = firstRemind.getActualMaximum(Calendar.DAY_OF_MONTH) - firstRemindDayOfMonth;
                    int nextDayOfMonth = getNextDayOfMonth(firstRemindDayOfMonthDismiss, firstRemind, nextRemindCalendar);
                    nextRemindCalendar.set(Calendar.DAY_OF_MONTH, nextDayOfMonth);
                    Log.d("RepeatRemindSetting", "每月提醒 上次提醒时间比现在晚： " + month_day_format.format(nextRemindCalendar));
                    break;
                }
                case 3: { // 周一至周五
                    // Example: a last reminder on a Friday gives the following Monday.
                    setNextWorkDay(nextRemindCalendar);
                    Log.d("RepeatRemindSetting", "周一至周五提醒 上次提醒时间比现在晚： " + month_day_format.format(nextRemindCalendar));
                    break;
                }
                case 8: { // 每年
                    nextRemindCalendar.add(Calendar.YEAR, 1);
                    // Restores the first reminder's month and day after the year step, capped at
                    // the month's length, so a first reminder on 29 February falls on 28 February
                    // in a common year.
                    setNextDayOfNextYear(firstRemind, nextRemindCalendar);
                    Log.d("RepeatRemindSetting", "每年提醒 上次提醒时间比现在晚： " + month_day_format.format(nextRemindCalendar));
                    break;
                }
            }
        } else {
            // 上次提醒时间不晚于现在，从今天开始推算
            switch (repeatType) {
                case 1: { // 每日
                    // Example: with a reminder time of 09:00, at 10:00 the result is 09:00
                    // tomorrow, while at 08:00 it stays at 09:00 today.
                    if (nextRemindCalendar.after(nowCalendar)) {
                        Log.d("RepeatRemindSetting", "每日提醒 下次提醒时间比现在晚： " + month_day_format.format(nextRemindCalendar));
                    } else {
                        nextRemindCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        Log.d("RepeatRemindSetting", "每日提醒 下次提醒时间比现在早，调整后为： " + month_day_format.format(nextRemindCalendar));
                    }

                    break;
                }
                case 2: { // 每周
                    // Moves the candidate to the last reminder's weekday within the current week
                    // as the Calendar defines it, which can be earlier than today. Such a past day
                    // is then pushed seven days on, e.g. on a Wednesday a Monday reminder gives
                    // next Monday.
                    nextRemindCalendar.set(Calendar.DAY_OF_WEEK, lastRemindCalendar.get(Calendar.DAY_OF_WEEK));
                    if (nextRemindCalendar.after(nowCalendar)) {
                        Log.d("RepeatRemindSetting", "每周提醒 下次提醒时间比现在晚： " + month_day_format.format(nextRemindCalendar));
                    } else {
                        nextRemindCalendar.add(Calendar.DAY_OF_MONTH, 7);
                        Log.d("RepeatRemindSetting", "每周提醒 下次提醒时间比现在早，调整后为： " + month_day_format.format(nextRemindCalendar));
                    }
                    break;
                }
                case 7: { // 每月
                    boolean isAfter;
                    //每个月提醒天数
                    int dayOfMonth = firstRemind.get(Calendar.DAY_OF_MONTH);
                    int dayOfMonthDismiss = firstRemind.getActualMaximum(Calendar.DAY_OF_MONTH) - dayOfMonth;

                    // Uses the first reminder's day capped at this month's length. Example: a
                    // first reminder on 31 January, checked in April, gives 30 April. If that has
                    // passed, the month step gives 30 May and the reset gives 31 May.
                    int nextDayOfMonth = getNextDayOfMonth(dayOfMonthDismiss, firstRemind, nextRemindCalendar);
                    nextRemindCalendar.set(Calendar.DAY_OF_MONTH, nextDayOfMonth);
                    isAfter = nextRemindCalendar.after(nowCalendar);
                    if (!isAfter) {
                        nextRemindCalendar.add(Calendar.MONTH, 1);
                        nextDayOfMonth = getNextDayOfMonth(dayOfMonthDismiss, firstRemind, nextRemindCalendar);
                        nextRemindCalendar.set(Calendar.DAY_OF_MONTH, nextDayOfMonth);
                    }
                    // isAfter still holds the first comparison, so the log tells whether the month
                    // step was taken.
                    if (!isAfter) {
                        Log.d("RepeatRemindSetting", "每月提醒 下次提醒时间比现在早，调整后为： " + month_day_format.format(nextRemindCalendar));
                    } else {
                        Log.d("RepeatRemindSetting", "每月提醒 下次提醒时间比现在晚： " + month_day_format.format(nextRemindCalendar));
                    }
                    break;
                }
                case 3: { // 周一至周五
                    // A weekend candidate first moves to Monday. A weekday candidate that has
                    // already passed moves to the next working day, e.g. Friday 09:00 checked at
                    // 10:00 becomes Monday 09:00.
                    if (CalenderUtils.isSunOrSat(nextRemindCalendar)) {
                        setNextWorkDay(nextRemindCalendar);
                    }
                    if (!nextRemindCalendar.after(nowCalendar)) {
                        setNextWorkDay(nextRemindCalendar);
                        Log.d("RepeatRemindSetting", "周一至周五提醒 下次提醒时间比现在早，调整后为： " + month_day_format.format(nextRemindCalendar));
                    } else {
                        Log.d("RepeatRemindSetting", "周一至周五提醒 下次提醒时间比现在晚： " + month_day_format.format(nextRemindCalendar));
                    }
                    break;
                }
                case 8: { // 每年
                    // The candidate is the first reminder's month and day in the current year. If
                    // that has passed, it moves a year on and is capped again, e.g. a 29 February
                    // reminder checked in March of a common year gives 28 February of the next
                    // year, or 29 February if that year is a leap year.
                    setNextDayOfNextYear(firstRemind, nextRemindCalendar);
                    if (!nextRemindCalendar.after(nowCalendar)) {
                        nextRemindCalendar.add(Calendar.YEAR, 1);
                        setNextDayOfNextYear(firstRemind, nextRemindCalendar);
                        Log.d("RepeatRemindSetting", "每年提醒 下次提醒时间比现在早，调整后为： " + month_day_format.format(nextRemindCalendar));
                    } else {
                        Log.d("RepeatRemindSetting", "每年提醒 下次提醒时间比现在晚： " + month_day_format.format(nextRemindCalendar));
                    }
                    break;
                }
            }
        }
        return nextRemindCalendar.getTimeInMillis();
    }

    /**
     * 获取下个月的接近首次提醒时间的日期
     */
    public static int getNextDayOfMonth(int firstDismissDate, Calendar firstRemindCalendar, Calendar nextRemindCalendar) {
        int lastMonth = firstRemindCalendar.get(Calendar.MONTH);
        int nextMonth = nextRemindCalendar.get(Calendar.MONTH);

        //首次提醒在31天月份的30号，且下次提醒在2月时，取2月的倒数第二天
        if (firstRemindCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) == 31 && firstDismissDate == 1 && nextMonth == 1) {
            return nextRemindCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
        }
        // Otherwise the result is the first reminder's day capped at the target month's length,
        // e.g. the 31st in June gives 30.
        return Math.min(firstRemindCalendar.get(Calendar.DAY_OF_MONTH), nextRemindCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 将下次提醒设为首次提醒的月和日，超出当月天数时取当月最后一天
     */
    public static void setNextDayOfNextYear(Calendar firstRemindCalendar, Calendar nextRemindCalendar) {
        nextRemindCalendar.set(Calendar.MONTH, firstRemindCalendar.get(Calendar.MONTH));
        // Example: a 31 March first reminder keeps the 31st, while a 29 February one gives the
        // 28th in a common year.
        nextRemindCalendar.set(Calendar.DAY_OF_MONTH, Math.min(firstRemindCalendar.get(Calendar.DAY_OF_MONTH), nextRemindCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    public static void setNextWorkDay(Calendar nextRemindCalendar) {
        // Always advances at least one day and then skips the weekend. Friday becomes Saturday
        // plus 2, so Monday; Saturday becomes Sunday plus 1, so Monday; Sunday becomes Monday with
        // no shift.
        nextRemindCalendar.add(Calendar.DATE, 1);
        int shiftDay = 0;
        int dayWeek = nextRemindCalendar.get(Calendar.DAY_OF_WEEK);
        if (dayWeek == Calendar.SUNDAY) {
            shiftDay = 1;
        } else if (dayWeek == Calendar.SATURDAY) {
            shiftDay = 2;
        }
        nextRemindCalendar.add(Calendar.DAY_OF_MONTH, shiftDay);
    }

}
