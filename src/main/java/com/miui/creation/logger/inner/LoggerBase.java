/*
 * logFormat is the static helper for subclasses; it swaps String[] arguments for prettyArray text
 * before formatting and never passes a format error back to the caller.
 */
package com.miui.creation.logger.inner;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

/**
 * Formats log messages with String.format, printing String[] arguments as lists.
 *
 * @hide
 */
public abstract class LoggerBase {

    /**
     * args is changed in place, so the caller's array holds the joined strings afterward; null
     * args return msg unformatted.
     */
    protected static String logFormat(String msg, Object... args) {
        if (args == null) {
            return msg;
        }

        // Replace String[] with prettyArray(String[])
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof String[]) {
                args[i] = prettyArray((String[]) arg);
            }
        }

        String logMsg;
        try {
            // Locale.US use English week name here.
            logMsg = String.format(Locale.US, msg, args);
        } catch (Exception e) {
            // A bad pattern or an argument mismatch is reported to logcat at debug level under the
            // application tag, and the result is an empty message.
            final String errMsg = "log error: the format is \"" + msg + "\", the args is: " + Arrays.toString(args);
            Log.d(Constants.APPLICATION_TAG, errMsg);
            e.printStackTrace();
            logMsg = "";
        }
        return logMsg;
    }

    /**
     * {"a","b","c"} gives "[a, b, c]": each element but the last is followed by ", ", then the
     * last one closes the list.
     */
    private static String prettyArray(String[] strings) {
        if (strings.length == 0) {
            return "[]";
        }

        final StringBuilder sb = new StringBuilder("[");
        for (int i = 0, j = strings.length - 1; i < j; i++) {
            sb.append(strings[i]);
            sb.append(", ");
        }
        sb.append(strings[strings.length - 1]);
        sb.append("]");
        return sb.toString();
    }

}
