/*
 * Static logging helpers that pass the tag and message to android.util.Log at a fixed level. The
 * one-letter methods call the long-named ones, and log writes at info level.
 */
package logging;

import android.util.Log;

/**
 * The app's log calls by level, handed to android.util.Log.
 */
public final class AppLog {
    /**
     * A single LogWriter shared through this class.
     */
    public static final LogWriter writer = new LogWriter();

    private AppLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Writes at info level, like info and i.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
