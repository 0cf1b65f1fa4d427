/*
 * Writes long strings to the error log in slices of at most LOG_MAXLENGTH characters.
 */
package com.miui.notes.excerpt;

import android.util.Log;

public class LogUtil {

    private static int LOG_MAXLENGTH = 2000;

    /**
     * 输入打印Log过长的字符串
     * @param TAG       Tag
     * @param longstr   Log内容
     */
    public static void e(String TAG, String longstr){
        int strLength = longstr.length();
        int start = 0;
        int end = LOG_MAXLENGTH;

        // A 4500-char string logs slices as TAG0 and TAG1, then the tail under TAG; at most 100
        // slices, so text past 200000 chars is dropped.
        for (int i =0; i<100; i++){
            if (strLength > end){
                Log.e(TAG + i, longstr.substring(start, end));
                start = end;
                end = end + LOG_MAXLENGTH;

            }else {
                Log.e(TAG, longstr.substring(start, strLength));
                break;
            }
        }
    }


}
