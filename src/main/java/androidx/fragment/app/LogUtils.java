package androidx.fragment.app;

import android.util.Log;

/**
 * Shared logging helpers that the code calls in place of writing out its log lines.
 */
public class LogUtils {

    /** Logs msg followed by the flag under tag. */
    public static void logBoolean(String msg, String tag, boolean flag) {
        Log.i(tag, msg + flag);
    }

    /** Logs the text in sb followed by the exception's message under tag. */
    public static void logErrorMessage(Throwable e, StringBuilder sb, String field, String tag) {
        Log.e(tag, sb.append(e.getMessage()).toString());
    }

    /** Logs msg followed by the exception under tag. */
    public static void logError(String msg, Exception e, String tag) {
        Log.e(tag, msg + e);
    }
}
