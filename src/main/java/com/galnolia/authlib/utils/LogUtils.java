/*
 * Gates android.util.Log output behind the static isLog switch. Each level has a one-argument form
 * that passes the default tag into the two-argument form, which logs under the default prefix plus
 * the given tag.
 */
package com.galnolia.authlib.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Off by default, so nothing is written until a caller sets this to true.
     */
    public static boolean isLog = false;
    private static final String TAG = "AsaLicenseLog ";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (isLog) {
            // The final tag is the prefix joined with the tag: d("Net", m) logs under
            // "AsaLicenseLog Net".
            Log.d(TAG + tag, message);
        }
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        if (isLog) {
            Log.i(TAG + tag, message);
        }
    }

    public static void w(String message) {
        w(TAG, message);
    }

    public static void w(String tag, String message) {
        if (isLog) {
            Log.w(TAG + tag, message);
        }
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        if (isLog) {
            Log.e(TAG + tag, message);
        }
    }
}
