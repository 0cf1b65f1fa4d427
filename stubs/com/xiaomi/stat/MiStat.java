// Stand-in for com.xiaomi.stat.MiStat (Xiaomi's usage-statistics SDK), which no registry serves. The
// statistics service is not rebuilt: nothing is collected or uploaded.
package com.xiaomi.stat;

public final class MiStat {
    private MiStat() {
    }

    public static void trackPageStart(String pageName) {
    }

    public static void trackPageEnd(String pageName) {
    }

    public static void trackEvent(String eventName) {
    }

    public static void trackEvent(String eventName, String group) {
    }
}
