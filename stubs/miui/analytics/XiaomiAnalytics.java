// Stand-in for miui.analytics.XiaomiAnalytics (Xiaomi's analytics service client). No analytics service
// runs on this build: sessions open and close, and events are dropped.
package miui.analytics;

import android.content.Context;

import java.util.Map;

public class XiaomiAnalytics {
    private static final XiaomiAnalytics INSTANCE = new XiaomiAnalytics();

    private XiaomiAnalytics() {
    }

    public static XiaomiAnalytics getInstance() {
        return INSTANCE;
    }

    public void startSession(Context context) {
    }

    public void trackEvent(String key, Object value) {
    }

    public void trackEvent(String key, Map<String, String> values) {
    }

    public void endSession() {
    }
}
