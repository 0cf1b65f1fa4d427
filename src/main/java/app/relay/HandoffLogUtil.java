/*
 * Static logging helpers over android.util.Log that give every tag a prefix through buildTag and
 * run messages through String.format. When the pattern and the arguments do not match, the raw
 * pattern is logged with the argument array appended, so a bad pattern never throws out of a log
 * call.
 */
package app.relay;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public final class HandoffLogUtil {

    public static void debug(String tag, String message, Object... args) {
        try {
            // If the arguments do not fit the pattern, for example "%d" with a String,
            // String.format throws before message is reassigned. The catch then logs the original
            // pattern with the arguments appended, such as "count=%d[abc]".
            message = String.format(message, args);
            Log.d(buildTag(tag), message);
        } catch (IllegalFormatException e) {
            message += Arrays.toString(args);
            Log.d(buildTag(tag), message);
        }
    }

    public static void info(String tag, String message, Object... args) {
        try {
            message = String.format(message, args);
            Log.i(buildTag(tag), message);
        } catch (IllegalFormatException e) {
            message += Arrays.toString(args);
            Log.i(buildTag(tag), message);
        }
    }

    public static void warnFormatted(String tag, String message, Object... args) {
        try {
            message = String.format(message, args);
            // A null throwable is passed, so warn adds only a line break after the formatted text.
            warn(tag, message, null);
        } catch (IllegalFormatException e) {
            message += Arrays.toString(args);
            warn(tag, message, null);
        }
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(buildTag(tag), message, e);
    }

    public static void warn(String tag, String message, Throwable e) {
        // The stack trace is folded into the message text and is not passed to Log.w. For a null
        // throwable, getStackTraceString returns an empty string, which leaves just a trailing
        // newline.
        message += '\n' + Log.getStackTraceString(e);
        Log.w(buildTag(tag), message);
    }

    public static void errorWithCause(String tag, Throwable cause, String message, Object... args) {
        try {
            message = String.format(message, args);
            Log.e(buildTag(tag), message, cause);
        } catch (IllegalFormatException e) {
            message += Arrays.toString(args);
            Log.e(buildTag(tag), message, cause);
        }
    }

    public static String buildTag(String tag) {
        String pName = null;
        // Application.getProcessName only exists from API 28, so older devices get no process
        // segment in the tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pName = Application.getProcessName();
        }
        // Keeps the text after the last dot of the process name. Process com.example.app with tag
        // RH gives ho_app_RH, and with no process name the tag is ho_RH.
        return "ho_" + (pName != null ? pName.substring(pName.lastIndexOf(".") + 1) + "_" : "") + tag;
    }

}
