/*
 * Static wrapper over android.util.Log. Every level checks the shared debugEnabled flag, so
 * nothing is printed until a caller sets it to true. Each tag gets TAG as a prefix, so the
 * one-argument overloads, which pass TAG itself, end up with the prefix twice.
 */
package com.dordabex.encryptionlib.utils;

import android.util.Log;

/**
 * AsaLicenseLogger为Encryptionlib的日志工具类
 */
public class AsaLicenseLogger {
    private final static String TAG = "AsaLicenseLog ";
    /**
     * Public mutable static shared by all callers; the default false silences every method here.
     */
    public static boolean debugEnabled = false; // 日志开关

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(AsaLicenseLogger.TAG + tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (debugEnabled) {
            Log.w(AsaLicenseLogger.TAG + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(AsaLicenseLogger.TAG + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (debugEnabled) {
            Log.e(AsaLicenseLogger.TAG + tag, msg);
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    // 以warn级别输出
    public static void info(String msg) {
        // This one-argument info forwards to warn, so its messages appear at warning level.
        warn(TAG, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }


}
