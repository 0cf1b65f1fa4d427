package log;

import android.util.Log;

import logging.LogWriter;

/**
 * The app's log calls by level, through its log writer.
 */
public final class AppLog {
    public static final LogWriter writer = new LogWriter();

    private AppLog() {
    }

    public static void debug(String tag, String msg) {
        writer.write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        writer.write(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        writer.write(Log.INFO, tag, msg);
    }
}
