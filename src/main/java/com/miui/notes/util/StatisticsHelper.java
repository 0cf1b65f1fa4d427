package com.miui.notes.util;

import android.content.Context;

import com.xiaomi.stat.MiStat;

/**
 * Page and event statistics, handed to MiStat. The page that recordPageStart opened is the one
 * recordPageEnd closes.
 */
public class StatisticsHelper {
    private static String sCurrentPage;

    public static void recordPageStart(Context context, String pageName) {
        sCurrentPage = pageName;
        MiStat.trackPageStart(pageName);
    }

    public static void recordPageEnd() {
        if (sCurrentPage != null) {
            MiStat.trackPageEnd(sCurrentPage);
            sCurrentPage = null;
        }
    }

    public static void recordResume() {
        MiStat.trackEvent("resume");
    }

    public static void recordCountEvent(String category, String key) {
        MiStat.trackEvent(key, category);
    }
}
