// Stand-in for the Xiaomi app store's update SDK (com.market.sdk), which no registry serves. No store service is
// reached, so a check always answers "no update" (with no update info); opening the store hands a market:// link
// for this app to whatever store the device has.
package com.market.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.market.sdk.utils.AppGlobal;

public class XiaomiUpdateAgent {
    public static final int STATUS_NO_UPDATE = 1;

    private static XiaomiUpdateListener sListener;
    private static boolean sAutoPopup = true;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    public static void setUpdateListener(XiaomiUpdateListener listener) {
        sListener = listener;
    }

    /** Checks for an update; the result reaches the listener later on the main thread. */
    public static void update(boolean onlyWifi) {
        new Handler(Looper.getMainLooper()).post(() -> {
            XiaomiUpdateListener listener = sListener;
            if (listener != null) {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    public static void openMarketOrArrange() {
        Context context = AppGlobal.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app on this device
        }
    }
}
