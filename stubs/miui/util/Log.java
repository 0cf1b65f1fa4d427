// Stand-in for miui.util.Log (MIUI's framework): android.util.Log with MIUI's full logger.
package miui.util;

import android.content.Context;

public final class Log {
    private Log() {
    }

    public static miuix.util.Log.FullLogger getFullLogger() {
        return miuix.util.Log.getFullLogger();
    }

    public static miuix.util.Log.FullLogger getFullLogger(Context context) {
        return miuix.util.Log.getFullLogger();
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg, Throwable t) {
        return android.util.Log.e(tag, String.valueOf(msg), t);
    }
}
