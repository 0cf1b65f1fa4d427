/*
 * Listens for package-removed and package-replaced broadcasts and, when float mode is enabled in
 * preferences, asks FloatWindowManagerService to refresh its dock mode. The preference read runs
 * on an RxJava IO thread, and the refresh is posted back to the main thread, so onReceive returns
 * at once. The owner must register this receiver with getIntentFilter, because that filter carries
 * the package data scheme these actions need in order to match.
 */
package com.miui.floatwindow.feature.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.miui.notes.tool.PreferenceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppInstallBroadcastReceiver extends BroadcastReceiver {
    static final String PACKAGE_REPLACED_ACTION = "android.intent.action.PACKAGE_REPLACED";
    static final String PACKAGE_REMOVED_ACTION = "android.intent.action.PACKAGE_REMOVED";
    private IntentFilter mIntentFilter;
    private static final String TAG = "AppInstallBroadcastReceiver";

    public AppInstallBroadcastReceiver() {
        mIntentFilter = new IntentFilter(PACKAGE_REMOVED_ACTION);
        mIntentFilter.addAction(PACKAGE_REPLACED_ACTION);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        mIntentFilter.addDataScheme("package");
    }

    public IntentFilter getIntentFilter() {
        return mIntentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "" + intent.getAction());
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // The action is checked again inside the task, so only the two filtered actions reach the
        // preference read.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if ((action.equals(PACKAGE_REMOVED_ACTION) || action.equals(PACKAGE_REPLACED_ACTION))
                        && PreferenceUtils.getEnableFloatMode(context)) {
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            FloatWindowManagerService.updateDockMode();
                        }
                    });
                }
            }
        });
    }
}
