/*
 * Turns epoch-millisecond timestamps into display text, using the platform DateUtils for dates and
 * the miuix DateUtils for clock times and relative times.
 */
package com.miui.common.tool;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.TextView;

public class DateFormatUtils {

    public static CharSequence formatDateText(Context context, long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE);
    }

    public static CharSequence formatDateYearText(Context context, long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_YEAR);
    }

    public static CharSequence formatTimeText(Context context, long time) {
        return miuix.pickerwidget.date.DateUtils.formatDateTime(context, time,
                miuix.pickerwidget.date.DateUtils.FORMAT_SHOW_HOUR | miuix.pickerwidget.date.DateUtils.FORMAT_SHOW_MINUTE);
    }

    public static String getRelativeTime(Context context, long time) {
        return miuix.pickerwidget.date.DateUtils.formatRelativeTime(context, time, false);
    }



    /**
     * Produces the same text as getRelativeTime, formatted with the view's own context and written
     * straight into the view.
     */
    public static void setTextWithRelativeTime(TextView timeView, long time) {
        timeView.setText(miuix.pickerwidget.date.DateUtils.formatRelativeTime(timeView.getContext(), time, false));
    }
}
