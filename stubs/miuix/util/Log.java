// Stand-in for miuix.util.Log (MIUI's miuix logging library): android.util.Log, plus a "full logger"
// that writes the same lines.
package miuix.util;

import android.content.Context;

public final class Log {
    private Log() {
    }

    public static final class FullLogger {
        public void verbose(String tag, String msg) {
            android.util.Log.v(tag, String.valueOf(msg));
        }

        public void debug(String tag, String msg) {
            android.util.Log.d(tag, String.valueOf(msg));
        }

        public void info(String tag, String msg) {
            android.util.Log.i(tag, String.valueOf(msg));
        }

        public void info(String tag, String msg, Throwable t) {
            android.util.Log.i(tag, String.valueOf(msg), t);
        }

        public void warn(String tag, String msg) {
            android.util.Log.w(tag, String.valueOf(msg));
        }

        public void warn(String tag, String msg, Throwable t) {
            android.util.Log.w(tag, String.valueOf(msg), t);
        }

        public void error(String tag, String msg) {
            android.util.Log.e(tag, String.valueOf(msg));
        }

        public void error(String tag, String msg, Throwable t) {
            android.util.Log.e(tag, String.valueOf(msg), t);
        }
    }

    private static final FullLogger FULL_LOGGER = new FullLogger();

    public static FullLogger getFullLogger() {
        return FULL_LOGGER;
    }

    public static FullLogger getFullLogger(Context context) {
        return FULL_LOGGER;
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg, Throwable t) {
        return android.util.Log.d(tag, String.valueOf(msg), t);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    public static int i(String tag, String msg, Throwable t) {
        return android.util.Log.i(tag, String.valueOf(msg), t);
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg, Throwable t) {
        return android.util.Log.w(tag, String.valueOf(msg), t);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg, Throwable t) {
        return android.util.Log.e(tag, String.valueOf(msg), t);
    }

    public static String getStackTraceString(Throwable t) {
        return android.util.Log.getStackTraceString(t);
    }
}
