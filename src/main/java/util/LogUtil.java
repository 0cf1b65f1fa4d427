package util;

import android.util.Log;

/**
 * Shared logging helpers of the app's newer code.
 */
public class LogUtil {

    /**
     * Logs message followed by the error, under tag, at error level.
     */
    public static void logError(Throwable e, StringBuilder message, String tag) {
        Log.e(tag, message.append(e).toString(), e);
    }

    /**
     * Logs message followed by the value, under tag, at debug level.
     */
    public static void logValue(int value, String message, String tag) {
        Log.d(tag, message + value);
    }

    /**
     * Logs message followed by the flag, under tag, at debug level.
     */
    public static void logBoolean(StringBuilder message, String tag, boolean value) {
        Log.d(tag, message.append(value).toString());
    }
}
