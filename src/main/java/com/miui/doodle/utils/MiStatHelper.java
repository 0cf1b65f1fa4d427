package com.miui.doodle.utils;

import android.net.Uri;
import android.util.Log;

import com.miui.doodle.bridge.DoodleBridgeProvider;

/**
 * Hands the doodle's usage events on to the host's statistics bridge.
 */
public class MiStatHelper {
    private static final String TAG = "MiStatHelper";

    public static void trackEvent(String category, String key) {
        DoodleBridgeProvider.INSTANCE.getStat().reportDoodleClickEvent(key);
    }

    public static void recordPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void recordPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }

    /** Reports where an inserted picture came from: the authority of its uri. */
    public static void recordPicSourceInfo(Uri uri) {
        if (uri != null) {
            trackEvent("doodle", "doodle_pic_source_" + uri.getAuthority());
        }
    }
}
