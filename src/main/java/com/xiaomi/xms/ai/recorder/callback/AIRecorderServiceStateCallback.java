package com.xiaomi.xms.ai.recorder.callback;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Told each time the recorder service connects or disconnects.
 */
public interface AIRecorderServiceStateCallback {
    void onServiceConnected(ComponentName name, IBinder binder);

    void onServiceDisconnected(ComponentName name);
}
