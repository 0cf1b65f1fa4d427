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
}
