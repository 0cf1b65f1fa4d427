package com.miui.creation.logger;

import android.util.Log;

/**
 * 引擎日志入口：按 tag 输出到 logcat
 */
public class EngLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Debug output that is always written, whatever the logcat level of the engine logger.
     */
    public static void fd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
