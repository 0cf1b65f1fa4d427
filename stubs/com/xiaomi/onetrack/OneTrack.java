// Stand-in for the maker's OneTrack analytics SDK (com.xiaomi.onetrack): an analytics service is not rebuilt,
// so events and user properties are logged at debug level and dropped, as on a device without the service.
package com.xiaomi.onetrack;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class OneTrack {
    private static final String TAG = "OneTrack";
    private static volatile boolean sDisabled;

    public enum Mode { APP, PLUGIN, SDK }

    private final Configuration mConfiguration;

    private OneTrack(Configuration configuration) {
        mConfiguration = configuration;
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        return new OneTrack(configuration);
    }

    public static void setDisable(boolean disable) {
        sDisabled = disable;
    }

    public static void setAccessNetworkEnable(Context context, boolean enable) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public void setCustomPrivacyPolicyAccepted(boolean accepted) {
    }

    public void track(String event, Map<String, Object> params) {
        if (!sDisabled) {
            Log.d(TAG, "dropped event " + event + " of " + mConfiguration.appId);
        }
    }

    public void setUserProfile(String key, Object value) {
    }
}
