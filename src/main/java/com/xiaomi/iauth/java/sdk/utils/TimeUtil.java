/*
 * Converts epoch milliseconds to and from the text pattern "yyyy-MM-dd HH:mm:ss:SS" in the JVM
 * default time zone. Each call creates its own SimpleDateFormat because that class is not
 * thread-safe.
 */
package com.xiaomi.iauth.java.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    private TimeUtil() {
    }

    public static String stampToDate(long timestampMs) {
        // "SS" prints milliseconds with at least two digits. For example, 5 ms gives "05" and 123
        // ms gives "123".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
        Date date = new Date(timestampMs);
        return simpleDateFormat.format(date);
    }

    public static long dateToStamp(String dateStr) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
        // Throws ParseException when the start of the text does not match the pattern.
        Date date = simpleDateFormat.parse(dateStr);
        return date.getTime();
    }
}
