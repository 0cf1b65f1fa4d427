/*
 * Level constants and short logging helpers under two fixed tag names; each one-argument method
 * passes its message with TAG to the matching two-argument method, so callers can log without
 * giving a tag.
 */
package com.miui.todo.cloudservice;

public class LogUtil {
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int ASSERT = 6;
    public static final int LEVEL = 7;
    public static final int NOTHING = 7;

    public static final String TAG = "CloudDebug";
    /**
     * Second tag that no one-argument helper uses, so callers who want it must pass it to the
     * two-argument forms.
     */
    public static final String MIND_NOTE_TAG = "MindNoteTAG";

    // The tagged variants below are no-ops, so nothing is written to the log.

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
    }


    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
    }

    /**
     * Has no one-argument form, so callers always supply the tag along with the exception.
     */
    public static void e(String tag, String msg, Exception e) {
    }

    public static void a(String msg) {
        a(TAG, msg);
    }

    public static void a(String tag, String msg) {
    }
}
