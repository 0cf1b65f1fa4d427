/*
 * Enum singleton that owns one OneTrack client and sends the counts gathered by a shared
 * RecordTrackData as one event, at most every ten minutes. Callers feed counts through
 * getTrackData at any time, call init to create the client, and then call doUploadTrackData. Until
 * init runs, the sending methods return without doing anything, and the counts are neither read
 * nor cleared.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.feature.onetrack;

import android.content.Context;

import com.xiaomi.android.bsp.ui.pen.algorithm.utils.LogUtils;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Onetrack data tracker.
 */
public enum OneTrackManager {
    INSTANCE;
    private static final String TAG = OneTrackManager.class.getSimpleName();
    private static final String APP_ID = "YOUR_ONETRACK_APP_ID";
    private static final String EVENT_NAME = "PenEngine";
    private static final String TEST_EVENT_NAME = "TouchTest";
    /**
     * Ten minutes in milliseconds (600000).
     */
    private static final long MIN_UPLOAD_TIME_INTERVAL = 10 * 60 * 1000;

    private OneTrack sOneTrack;
    /**
     * Volatile so that the unlocked checks see the flag as soon as it is set inside the locked
     * block.
     */
    private volatile boolean isInit = false;
    private long lastUploadTime;

    private final RecordTrackData trackData = new RecordTrackData();

    /**
     * Send the data as a track event.
     *
     * @param map track data.
     */
    private void track(Map<String, Object> map) {
        if (!isInit) {
            return;
        }
        LogUtils.d(TAG, "track: " + map.toString());
        sOneTrack.track(EVENT_NAME, map);
    }

    /**
     * Upload the collected data unless the last upload is too recent.
     */
    public void doUploadTrackData() {
        if (!isInit) {
            return;
        }
        // Because init stamps lastUploadTime, the first upload happens no sooner than ten minutes
        // after init.
        if (System.currentTimeMillis() - lastUploadTime < MIN_UPLOAD_TIME_INTERVAL) {
            LogUtils.i(TAG, "Close to last upload time.");
            return;
        }

        Map<String, Object> map = trackData.collectData();
        // An empty map means nothing was counted; the stamp is left alone so the next call may try
        // again at once.
        if (map.isEmpty()) {
            return;
        }
        track(map);
        lastUploadTime = System.currentTimeMillis();
    }

    /**
     * Get the track data callback.
     *
     * @return The track data callback.
     */
    public AlgorithmTrackHelper getTrackData() {
        return trackData;
    }

    /**
     * onetrack init.
     *
     * @param context The init context.
     */
    public void init(Context context) {
        if (isInit) {
            return;
        }
        // Double-checked: the second test stops two threads that both passed the first one from
        // creating two clients.
        synchronized (OneTrackManager.class) {
            if (isInit) {
                return;
            }
            sOneTrack = OneTrack.createInstance(context,
                    new Configuration.Builder().setAppId(APP_ID).setChannel("example_channel")
                            .setMode(OneTrack.Mode.SDK).setExceptionCatcherEnable(true).build());
            isInit = true;
            lastUploadTime = System.currentTimeMillis();
            OneTrack.setDebugMode(false);
        }
    }

    /**
     * Test the track.
     */
    public void testTrack() {
        if (!isInit) {
            return;
        }
        // Sent under a separate test event name, so it does not mix with the counts sent by track.
        Map<String, Object> map = new HashMap<>();
        String icName = "ic_name_test";
        map.put("ic_name", icName);
        map.put("test_data", System.currentTimeMillis());
        sOneTrack.track(TEST_EVENT_NAME, map);
        LogUtils.d(TAG, "test Track: " + map.toString());
    }
}
