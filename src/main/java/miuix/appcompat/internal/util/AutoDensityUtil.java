/*
 * Detects an optional auto-density library and forwards density updates to it. A one-time class
 * lookup decides whether updateDensity is invoked by reflection or only logs a warning.
 */
package miuix.appcompat.internal.util;

import android.content.Context;
import android.util.Log;

import miuix.internal.util.ReflectUtil;

public class AutoDensityUtil {
    private static final String TAG = "AutoDensityUtil";
    private static boolean sAutoDpiImported = true;

    static {
        // Runs once at class load. A missing class clears the flag, so reflection is never
        // attempted afterwards.
        try {
            Class.forName("miuix.autodensity.AutoDensityConfig");
        } catch (ClassNotFoundException e) {
            sAutoDpiImported = false;
        }
    }

    public static boolean isAutoDpiImported() {
        return sAutoDpiImported;
    }

    public static void updateDensity(Context context) {
        if (sAutoDpiImported) {
            ReflectUtil.callStaticObjectMethod(ReflectUtil.getClass("miuix.autodensity.AutoDensityConfig"), Void.class, "updateDensity", new Class[]{Context.class}, context);
        } else {
            Log.w(TAG, "autodensity is not imported");
        }
    }
}
