// Stand-in for miui.cloud.CloudSyncUtils (MIUI's cloud-sync client library): the local sync watermark of
// each sync type (kept in the app's shared preferences) and whether a pull from the server is due: when
// the server's watermark is unknown (below 0) or newer than the local one.
package miui.cloud;

import android.content.Context;
import android.content.SharedPreferences;

public class CloudSyncUtils {
    private static final String PREFS = "miui_cloud_sync_watermark";

    private CloudSyncUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean shouldPullFromServer(Context context, String syncType, long serverWatermark, int flags) {
        return serverWatermark < 0 || prefs(context).getLong(syncType, -1L) < serverWatermark;
    }

    /** A pull is done: the local watermark becomes the one pulled up to. */
    public static void clearShouldPullAndUpdateLocalWatermark(Context context, long watermark, String syncType) {
        prefs(context).edit().putLong(syncType, watermark).apply();
    }

    /** Forgets the local watermark, so the next pull starts from the beginning. */
    public static void clearLocalWatermark(Context context, String syncType) {
        prefs(context).edit().remove(syncType).apply();
    }
}
