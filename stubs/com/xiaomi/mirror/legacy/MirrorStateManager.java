// Stand-in for the Xiaomi mirror app's state tracker (a device service, not rebuilt): copies the extras of each
// mirror-state broadcast into the settings registered with it.
package com.xiaomi.mirror.legacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MirrorStateManager {
    private static final MirrorStateManager INSTANCE = new MirrorStateManager();

    private final List<Bundle> mSettings = new CopyOnWriteArrayList<>();

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            for (Bundle settings : mSettings) {
                synchronized (settings) {
                    settings.putAll(extras);
                }
            }
        }
    };

    public static MirrorStateManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, Bundle settings) {
        mSettings.add(settings);
    }
}
