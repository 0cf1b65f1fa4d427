// Stand-in for miui.cloud.util.SyncAlertHelper (MIUI's cloud SDK, signed out here): the sync alert opens
// Android's sync settings; the time the user put the alert by is kept per authority.
package miui.cloud.util;

import android.content.Context;

import miui.cloud.stat.MiCloudStatUtil;

public class SyncAlertHelper {
    private static final String PREFS = "sync_alert";

    public static void handleSyncAlert(Context context, String authority) {
        recordTime(context, authority);
        MiCloudStatUtil.startBrivaTorMainActivity(context);
    }

    public static void recordTime(Context context, String authority) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(authority, System.currentTimeMillis()).apply();
    }
}
