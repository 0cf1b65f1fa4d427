/*
 * Reacts to package removal and replacement broadcasts by asking the float window service to
 * refresh its dock mode, but only when float mode is enabled in preferences. The preference is
 * read on an RxJava io thread, and the dock update is then posted back to the Android main thread.
 * Callers register the receiver with the filter returned by getIntentFilter.
 */
package com.miui.floatwindow.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.tool.PreferenceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppInstallBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "AppInstallBroadcastReceiver";

    static final String PACKAGE_REMOVED_ACTION = Intent.ACTION_PACKAGE_REMOVED;
    static final String PACKAGE_REPLACED_ACTION = Intent.ACTION_PACKAGE_REPLACED;

    private IntentFilter mIntentFilter = new IntentFilter(PACKAGE_REMOVED_ACTION);

    public AppInstallBroadcastReceiver() {
        mIntentFilter.addAction(PACKAGE_REPLACED_ACTION);
        // These broadcasts carry a package: data URI, and a filter without a matching data scheme
        // would not match them.
        mIntentFilter.addDataScheme("package");
    }

    public IntentFilter getIntentFilter() {
        return mIntentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, intent.getAction() + "");
        final String action = intent.getAction();
        // A broadcast with no action is ignored before any thread hop.
        if (action == null) {
            return;
        }
        // The preference read happens on the io scheduler so it stays off the main thread.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Re-checks the action even though the filter already limits it, so a receiver
                // registered with some other filter still reacts only to these two actions.
                boolean packageRemovedOrReplaced = action.equals(PACKAGE_REMOVED_ACTION) || action.equals(PACKAGE_REPLACED_ACTION);
                if (packageRemovedOrReplaced && PreferenceUtils.getEnableFloatMode(context)) {
                    // updateDockMode is posted to the main thread rather than called from the io
                    // thread.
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
