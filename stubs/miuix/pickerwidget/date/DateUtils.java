// Stand-in for miuix.pickerwidget.date.DateUtils (MIUI's miuix date formatting): dates and times in the
// user's locale through Android's best-pattern formatting. The format flags are miuix's, as the app's
// calls use them: 2 second, 4 minute, 8 hour, 16 12-hour clock, 32 24-hour clock, 128 day, 256 month,
// 512 year, 1024 weekday, 4096 month as a word, 8192 short weekday.
package miuix.pickerwidget.date;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final int FORMAT_SHOW_SECOND = 2;
    public static final int FORMAT_SHOW_MINUTE = 4;
    public static final int FORMAT_SHOW_HOUR = 8;
    public static final int FORMAT_12HOUR = 16;
    public static final int FORMAT_24HOUR = 32;
    public static final int FORMAT_SHOW_DAY = 128;
    public static final int FORMAT_SHOW_MONTH = 256;
    public static final int FORMAT_SHOW_YEAR = 512;
    public static final int FORMAT_SHOW_WEEKDAY = 1024;
    public static final int FORMAT_ABBREV_MONTH = 4096;
    public static final int FORMAT_ABBREV_WEEKDAY = 8192;

    private DateUtils() {
    }

    public static String formatDateTime(Context context, long millis, int flags) {
        StringBuilder skeleton = new StringBuilder();
        if ((flags & FORMAT_SHOW_YEAR) != 0) {
            skeleton.append('y');
        }
        if ((flags & FORMAT_SHOW_MONTH) != 0) {
            skeleton.append((flags & FORMAT_ABBREV_MONTH) != 0 ? "MMM" : "M");
        }
        if ((flags & FORMAT_SHOW_DAY) != 0) {
            skeleton.append('d');
        }
        if ((flags & FORMAT_SHOW_WEEKDAY) != 0) {
            skeleton.append((flags & FORMAT_ABBREV_WEEKDAY) != 0 ? "EEE" : "EEEE");
        }
        if ((flags & FORMAT_SHOW_HOUR) != 0) {
            boolean is24 = (flags & FORMAT_24HOUR) != 0
                    || ((flags & FORMAT_12HOUR) == 0 && DateFormat.is24HourFormat(context));
            skeleton.append(is24 ? "HH" : "h");
        }
        if ((flags & FORMAT_SHOW_MINUTE) != 0) {
            skeleton.append("mm");
        }
        if ((flags & FORMAT_SHOW_SECOND) != 0) {
            skeleton.append("ss");
        }
        Locale locale = Locale.getDefault();
        String pattern = DateFormat.getBestDateTimePattern(locale, skeleton.toString());
        return new SimpleDateFormat(pattern, locale).format(new Date(millis));
    }

    /** "5 minutes ago", "Yesterday", ...; with the time of day as well when showTime is set. */
    public static String formatRelativeTime(Context context, long millis, boolean showTime) {
        if (showTime) {
            return android.text.format.DateUtils.getRelativeDateTimeString(context, millis,
                    android.text.format.DateUtils.MINUTE_IN_MILLIS, android.text.format.DateUtils.WEEK_IN_MILLIS,
                    0).toString();
        }
        return android.text.format.DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
