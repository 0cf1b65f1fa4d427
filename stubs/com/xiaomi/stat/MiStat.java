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

    public static void trackEvent(String eventName, MiStatParams params) {
    }

    public static void trackEvent(String eventName, String group, MiStatParams params) {
    }

    public static void initialize(android.content.Context context, String appId, String appKey,
            boolean internationalEnabled, String channel) {
    }

    public static void setUploadNetworkType(int networkType) {
    }

    public static void setUploadInterval(int minutes) {
    }

    public static void setExceptionCatcherEnabled(boolean enabled) {
    }

    public static void setUserProperty(String key, String value) {
    }
}
