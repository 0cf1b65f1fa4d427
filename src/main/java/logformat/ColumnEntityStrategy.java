package logformat;

import android.util.Log;

/**
 * Logs a message followed by a value.
 */
public final class ColumnEntityStrategy {
    private ColumnEntityStrategy() {
    }

    public static void logWithValue(int value, String msg, String tag) {
        Log.d(tag, msg + value);
    }
}
