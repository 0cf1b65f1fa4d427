/*
 * Turns close-system-dialogs broadcasts into home-key and recent-apps callbacks on a single
 * listener. The caller sets a listener and calls startListen to register the inner receiver, then
 * stopListen to unregister it. The broadcast's reason extra picks the callback, and the fs_gesture
 * reason is reported the same way as the home key. A missing or unknown reason produces no
 * callback.
 */
package com.miui.floatwindow.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class HomeStatusController {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_FS_GESTURE = "fs_gesture";

    /**
     * May be null or replaced at any time; each callback site checks it before use.
     */
    private HomeStatusListener mHomeStatusListener;
    private Context mContext;
    private IntentFilter mHomeStatusFilter = null;
    private BroadcastReceiver mHomeStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Broadcasts with no reason, or with a reason not listed below, are dropped.
                if (TextUtils.isEmpty(reason)) return;
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    if (mHomeStatusListener != null) mHomeStatusListener.onHomeKey();
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    if (mHomeStatusListener != null) mHomeStatusListener.onRecentApps();
                } else if (SYSTEM_DIALOG_REASON_FS_GESTURE.equals(reason)) {
                    // A full-screen gesture is reported as onHomeKey, the same as the hardware
                    // home key.
                    if (mHomeStatusListener != null) mHomeStatusListener.onHomeKey();
                }
            }
        }
    };

    /**
     * The filter holds only ACTION_CLOSE_SYSTEM_DIALOGS; a null context makes start and stop do
     * nothing.
     */
    public HomeStatusController(Context context) {
        mContext = context;
        mHomeStatusFilter = new IntentFilter();
        mHomeStatusFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setHomeStatusListener(HomeStatusListener mHomeStatusListener) {
        this.mHomeStatusListener = mHomeStatusListener;
    }

    public void startListen() {
        if (mContext != null) {
            // Must be paired with exactly one stopListen, since Android throws
            // IllegalArgumentException when unregistering a receiver that is not registered.
            mContext.registerReceiver(mHomeStatusReceiver, mHomeStatusFilter);
        }
    }

    public void stopListen() {
        if (mContext != null) {
            mContext.unregisterReceiver(mHomeStatusReceiver);
        }
    }
}
