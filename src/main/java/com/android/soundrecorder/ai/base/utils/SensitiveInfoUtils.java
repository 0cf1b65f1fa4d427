/*
 * Masks strings for logging: when debug output is on (a loggable debug tag, a monkey test run or a
 * debug build), text passes through unchanged; otherwise every character but the last four becomes
 * an asterisk.
 */
package com.android.soundrecorder.ai.base.utils;

import android.app.ActivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.soundrecorder.ai.base.BuildConfig;

public class SensitiveInfoUtils {
    public static final boolean IS_DEBUG_LOG = Log.isLoggable("SoundRecorderDebug", Log.DEBUG);
    public static boolean SHOULD_PRINT_DEBUG = IS_DEBUG_LOG || ActivityManager.isUserAMonkey() || BuildConfig.DEBUG;

    public static String sensitiveInfo(String info) {
        if (SHOULD_PRINT_DEBUG) {
            return info;
        }
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        if (info.length() <= 4) {
            return info;
        }
        // For "abcdef" the loop adds two asterisks and the tail "cdef" follows, giving "**cdef".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < info.length() - 4; i++) {
            stringBuilder.append("*");
        }
        stringBuilder.append(info.substring(info.length() - 4));
        return stringBuilder.toString();
    }
}
