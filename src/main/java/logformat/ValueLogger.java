package logformat;

import android.util.Log;

/**
 * Logs a message followed by a value.
 */
public final class ValueLogger {
    private ValueLogger() {
    }

    public static void logWithValue(int value, String msg, String tag) {
        Log.d(tag, msg + value);
    }
}
