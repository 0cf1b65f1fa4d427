/*
 * Splits a long message across several error-log entries of at most 2000 characters each.
 */
package com.miui.notes.excerpt;

import android.util.Log;

public class LongLogUtil {
    private static int LOG_MAXLENGTH = 2000;

    public static void e(String tag, String msg) {
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAXLENGTH;
        // At most 100 rounds run; e.g. 4500 characters log [0,2000) as tag0, [2000,4000) as tag1,
        // then the rest under the plain tag.
        for (int i = 0; i < 100; i++) {
            if (strLength > end) {
                Log.e(tag + i, msg.substring(start, end));
                start = end;
                end = end + LOG_MAXLENGTH;
            } else {
                Log.e(tag, msg.substring(start, strLength));
                break;
            }
        }
    }

}
