/*
 * Lazily created, process-wide tracker that sends AI pending-item events through a OneTrack
 * instance in plugin mode. The first call to get builds the instance and configures OneTrack from
 * the application context. It also sets both privacy acceptance and network access from whether
 * the network is available at that moment. Later calls reuse the same instance.
 */
package com.miui.common.onetrack;

import android.text.TextUtils;
import android.util.Log;

import com.miui.aimodel.ares.AiNetUtils;
import com.miui.notes.NoteApp;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

public class AIOneTrackPlugin {

    private static final String TAG = AIOneTrackPlugin.class.getSimpleName();

    private OneTrack mOneTrack;

    private static volatile AIOneTrackPlugin mSingleton;

    private static final String APP_ID = "YOUR_ONETRACK_APP_ID";

    private static final String CHANNEL_ID = "xiaomi";

    /**
     * Double-checked locking on the volatile field ensures that only one instance is built, even
     * when threads race on the first call.
     */
    public static AIOneTrackPlugin get() {
        if (mSingleton == null) {
            synchronized (AIOneTrackPlugin.class) {
                if (mSingleton == null) {
                    mSingleton = new AIOneTrackPlugin();
                }
            }
        }
        return mSingleton;
    }

    private AIOneTrackPlugin() {
        init();
    }

    private void init() {
        mOneTrack = OneTrack.createInstance(NoteApp.getInstance().getApplicationContext(),
                new Configuration.Builder()
                        .setAppId(APP_ID)
                        .setMode(OneTrack.Mode.PLUGIN)
                        .setExceptionCatcherEnable(true)
                        .setChannel(CHANNEL_ID)
                        .setUseCustomPrivacyPolicy(true)
                        .setAutoTrackActivityAction(false).build());

        // Checked only here, so a network change after the singleton exists does not update these
        // two settings.
        boolean isAccessNetwork = AiNetUtils.isNetworkAvailable();
        mOneTrack.setCustomPrivacyPolicyAccepted(isAccessNetwork);
        OneTrack.setAccessNetworkEnable(NoteApp.getInstance().getApplicationContext(), isAccessNetwork);
    }

    public void trackAiPendingGenerate(long create_pending_time, String deviceType, String createType, int pendingCount) {

        // An empty or null device type or create type drops the event with an error log. The time
        // and the count are not checked.
        if (TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(createType)) {
            Log.e(TAG, "params is null");
            return;
        }
        Log.d(TAG, "trackAiPendingGenerate createType = " + createType);
        Map<String, Object> params = new HashMap<>();
        params.put("waiting_read_type", createType);
        params.put("pending_count", pendingCount);
        params.put("device_type", deviceType);
        params.put("create_pending_time", create_pending_time);
        if (mOneTrack != null) {
            mOneTrack.track("ai_pengding_read", params);
        }
    }

}
