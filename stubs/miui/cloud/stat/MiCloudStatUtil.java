// Stand-in for miui.cloud.stat.MiCloudStatUtil (MIUI's cloud SDK): the Xiaomi Cloud app is no part of this
// build, so opening its main screen opens Android's account and sync settings instead.
package miui.cloud.stat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class MiCloudStatUtil {
    public static void startBrivaTorMainActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.util.Log.w("MiCloudStatUtil", "no sync settings screen", e);
        }
    }
}
