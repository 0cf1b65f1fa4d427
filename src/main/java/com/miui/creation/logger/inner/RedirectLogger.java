/*
 * Adapts an SLF4J logger to android.util.Log. Each call is checked against one process-wide
 * threshold, formatted with SLF4J's MessageFormatter where placeholders are used, and written to
 * logcat under a tag built from the wrapped logger's name. The threshold sLogLevel is derived
 * once, in the static block, from LoggerConfig's logback level, so later config changes do not
 * reach this class once it is loaded. Throwable overloads pass the throwable to Log so its stack
 * trace follows the message.
 */
package com.miui.creation.logger.inner;

import static android.util.Log.ASSERT;
import static android.util.Log.DEBUG;
import static android.util.Log.ERROR;
import static android.util.Log.INFO;
import static android.util.Log.VERBOSE;
import static android.util.Log.WARN;

import android.util.Log;

import ch.qos.logback.classic.Level;

import com.miui.creation.logger.LoggerConfig;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * @hide
 */
class RedirectLogger implements org.slf4j.Logger {

    /**
     * Android priority threshold, from VERBOSE (2) up to ASSERT (7); only the static block writes
     * it.
     */
    private static int sLogLevel;
    private final String mTag;
    private final Logger mSubstituteLogger;

    static {
        // Maps logback levels back to Android priorities, with ALL and TRACE both meaning VERBOSE.
        // getLogcatLevel returns OFF, which has no case, so sLogLevel becomes ASSERT (7). That is
        // above ERROR (6), so needLog answers false for every level this class emits.
        switch (LoggerConfig.getInstance().getLogcatLevel().levelInt) {
            case Level.ALL_INT:
            case Level.TRACE_INT:
                sLogLevel = VERBOSE;
                break;
            case Level.DEBUG_INT:
                sLogLevel = DEBUG;
                break;
            case Level.INFO_INT:
                sLogLevel = INFO;
                break;
            case Level.WARN_INT:
                sLogLevel = WARN;
                break;
            case Level.ERROR_INT:
                sLogLevel = ERROR;
                break;
            // Covers OFF and any level value not listed above.
            default:
                sLogLevel = ASSERT;
                break;
        }
    }

    /**
     * The tag is the application prefix plus the logger name with its first package segment
     * dropped.
     */
    public RedirectLogger(Logger logger) {
        String name = logger.getName();
        // drop the first package segment: "com.miui.creation.ui.Problemmmmm" -> "XCreation_miui.creation.ui.Problemmmmm"
        int pkgEndIdx = name != null ? name.indexOf('.') : -1;
        // A null name gives "XCreation_null". A name with no dot, or whose first dot is at index
        // 0, is kept whole: "Main" → "XCreation_Main", ".x" → "XCreation_.x".
        if (name == null || pkgEndIdx <= 0) {
            mTag = Constants.APPLICATION_TAG + "_" + name;
        } else {
            mTag = Constants.APPLICATION_TAG + "_" + name.substring(pkgEndIdx + 1);
        }
        mSubstituteLogger = logger;
    }

    /**
     * True when the Android priority is at or above the threshold. With sLogLevel at WARN (5),
     * WARN and ERROR pass, while INFO (4) and below are dropped.
     */
    private static boolean needLog(int level) {
        return level >= sLogLevel;
    }

    /////////////////////////////////////////////////////////////////////////////////
    //
    // Code below writes to logcat under mTag; only getName delegates to the substitute logger
    //
    /////////////////////////////////////////////////////////////////////////////////

    @Override
    public String getName() {
        // Reports the wrapped logger's full name, not the shortened tag.
        return mSubstituteLogger.getName();
    }

    @Override
    public boolean isTraceEnabled() {
        // Trace maps to Log.v, the lowest Android priority, so it passes only when sLogLevel is
        // VERBOSE.
        return needLog(VERBOSE);
    }

    @Override
    public boolean isTraceEnabled(Marker marker) {
        // The marker is ignored here and in every marker overload; enablement depends only on the
        // priority threshold.
        return isTraceEnabled();
    }

    @Override
    public void trace(String msg) {
        if (isTraceEnabled()) {
            // Plain messages go to logcat unformatted, so literal "{}" text stays as written.
            Log.v(mTag, msg);
        }
    }

    @Override
    public void trace(String format, Object arg) {
        if (isTraceEnabled()) {
            // MessageFormatter fills "{}" placeholders in order: "id={} ok" with 7 gives "id=7
            // ok".
            final FormattingTuple tuple = MessageFormatter.format(format, arg);
            Log.v(mTag, tuple.getMessage());
        }
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        if (isTraceEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            Log.v(mTag, tuple.getMessage());
        }
    }

    @Override
    public void trace(String format, Object... arguments) {
        if (isTraceEnabled()) {
            // arrayFormat takes any count of arguments. Extra arguments without a placeholder are
            // left out of the text, and placeholders without an argument stay as "{}".
            final FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
            Log.v(mTag, tuple.getMessage());
        }
    }

    @Override
    public void trace(String msg, Throwable t) {
        if (isTraceEnabled()) {
            // Log.v appends the throwable's stack trace after msg.
            Log.v(mTag, msg, t);
        }
    }

    @Override
    public void trace(Marker marker, String msg) {
        if (isTraceEnabled()) {
            // Same output as trace(String); a marker cannot route or filter the line.
            Log.v(mTag, msg);
        }
    }

    @Override
    public void trace(Marker marker, String format, Object arg) {
        if (isTraceEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg);
            Log.v(mTag, tuple.getMessage());
        }
    }

    @Override
    public void trace(Marker marker, String format, Object arg1, Object arg2) {
        if (isTraceEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            Log.v(mTag, tuple.getMessage());
        }
    }

    @Override
    public void trace(Marker marker, String format, Object... argArray) {
        if (isTraceEnabled()) {
            final FormattingTuple tuple = MessageFormatter.arrayFormat(format, argArray);
            Log.v(mTag, tuple.getMessage());
        }
    }

    @Override
    public void trace(Marker marker, String msg, Throwable t) {
        if (isTraceEnabled()) {
            Log.v(mTag, msg, t);
        }
    }

    @Override
    public boolean isDebugEnabled() {
        // Debug maps to Log.d and passes when sLogLevel is DEBUG or VERBOSE.
        return needLog(DEBUG);
    }

    @Override
    public boolean isDebugEnabled(Marker marker) {
        return isDebugEnabled();
    }

    @Override
    public void debug(String msg) {
        if (isDebugEnabled()) {
            Log.d(mTag, msg);
        }
    }

    @Override
    public void debug(String format, Object arg) {
        if (isDebugEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg);
            Log.d(mTag, tuple.getMessage());
        }
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        if (isDebugEnabled()) {
            // Two-argument form: "{} of {}" with 3 and 10 gives "3 of 10".
            final FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            Log.d(mTag, tuple.getMessage());
        }
    }

    @Override
    public void debug(String format, Object... arguments) {
        if (isDebugEnabled()) {
            final FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
            Log.d(mTag, tuple.getMessage());
        }
    }

    @Override
    public void debug(String msg, Throwable t) {
        if (isDebugEnabled()) {
            // Throwable overloads skip MessageFormatter, so msg is logged as given even if it
            // holds "{}".
            Log.d(mTag, msg, t);
        }
    }

    @Override
    public void debug(Marker marker, String msg) {
        if (isDebugEnabled()) {
            Log.d(mTag, msg);
        }
    }

    @Override
    public void debug(Marker marker, String format, Object arg) {
        if (isDebugEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg);
            Log.d(mTag, tuple.getMessage());
        }
    }

    @Override
    public void debug(Marker marker, String format, Object arg1, Object arg2) {
        if (isDebugEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            Log.d(mTag, tuple.getMessage());
        }
    }

    @Override
    public void debug(Marker marker, String format, Object... arguments) {
        if (isDebugEnabled()) {
            final FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
            Log.d(mTag, tuple.getMessage());
        }
    }

    @Override
    public void debug(Marker marker, String msg, Throwable t) {
        if (isDebugEnabled()) {
            Log.d(mTag, msg, t);
        }
    }

    @Override
    public boolean isInfoEnabled() {
        // Info maps to Log.i and passes when sLogLevel is INFO or lower.
        return needLog(INFO);
    }

    @Override
    public boolean isInfoEnabled(Marker marker) {
        return isInfoEnabled();
    }

    @Override
    public void info(String msg) {
        if (isInfoEnabled()) {
            Log.i(mTag, msg);
        }
    }

    @Override
    public void info(String format, Object arg) {
        // Formatting happens only after the level check, so a disabled call builds no string.
        if (isInfoEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg);
            Log.i(mTag, tuple.getMessage());
        }
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        if (isInfoEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            Log.i(mTag, tuple.getMessage());
        }
    }

    @Override
    public void info(String format, Object... arguments) {
        if (isInfoEnabled()) {
            // arrayFormat accepts a null arguments array and leaves the format text unchanged.
            final FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
            Log.i(mTag, tuple.getMessage());
        }
    }

    @Override
    public void info(String msg, Throwable t) {
        if (isInfoEnabled()) {
            Log.i(mTag, msg, t);
        }
    }

    @Override
    public void info(Marker marker, String msg) {
        if (isInfoEnabled()) {
            Log.i(mTag, msg);
        }
    }

    @Override
    public void info(Marker marker, String format, Object arg) {
        if (isInfoEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg);
            Log.i(mTag, tuple.getMessage());
        }
    }

    @Override
    public void info(Marker marker, String format, Object arg1, Object arg2) {
        if (isInfoEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            Log.i(mTag, tuple.getMessage());
        }
    }

    @Override
    public void info(Marker marker, String format, Object... arguments) {
        if (isInfoEnabled()) {
            final FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
            Log.i(mTag, tuple.getMessage());
        }
    }

    @Override
    public void info(Marker marker, String msg, Throwable t) {
        if (isInfoEnabled()) {
            Log.i(mTag, msg, t);
        }
    }

    @Override
    public boolean isWarnEnabled() {
        // Warn maps to Log.w; at the WARN threshold it is the lowest level that still reaches
        // logcat.
        return needLog(WARN);
    }

    @Override
    public boolean isWarnEnabled(Marker marker) {
        return isWarnEnabled();
    }

    @Override
    public void warn(String msg) {
        if (isWarnEnabled()) {
            Log.w(mTag, msg);
        }
    }

    @Override
    public void warn(String format, Object arg) {
        if (isWarnEnabled()) {
            // Single-argument warn: "retry {}" with "net" gives "retry net".
            final FormattingTuple tuple = MessageFormatter.format(format, arg);
            Log.w(mTag, tuple.getMessage());
        }
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        if (isWarnEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            Log.w(mTag, tuple.getMessage());
        }
    }

    @Override
    public void warn(String format, Object... arguments) {
        if (isWarnEnabled()) {
            // Placeholders use the SLF4J "{}" form, not String.format specifiers, so "%d" is
            // logged literally.
            final FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
            Log.w(mTag, tuple.getMessage());
        }
    }

    @Override
    public void warn(String msg, Throwable t) {
        if (isWarnEnabled()) {
            // Log.w with a throwable writes the message followed by the stack trace under the same
            // tag.
            Log.w(mTag, msg, t);
        }
    }

    @Override
    public void warn(Marker marker, String msg) {
        if (isWarnEnabled()) {
            Log.w(mTag, msg);
        }
    }

    @Override
    public void warn(Marker marker, String format, Object arg) {
        if (isWarnEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg);
            Log.w(mTag, tuple.getMessage());
        }
    }

    @Override
    public void warn(Marker marker, String format, Object arg1, Object arg2) {
        if (isWarnEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            Log.w(mTag, tuple.getMessage());
        }
    }

    @Override
    public void warn(Marker marker, String format, Object... arguments) {
        if (isWarnEnabled()) {
            final FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
            Log.w(mTag, tuple.getMessage());
        }
    }

    @Override
    public void warn(Marker marker, String msg, Throwable t) {
        if (isWarnEnabled()) {
            Log.w(mTag, msg, t);
        }
    }

    @Override
    public boolean isErrorEnabled() {
        // Error maps to Log.e, the highest priority this class emits; it is dropped only when
        // sLogLevel is ASSERT.
        return needLog(ERROR);
    }

    @Override
    public boolean isErrorEnabled(Marker marker) {
        return isErrorEnabled();
    }

    @Override
    public void error(String msg) {
        if (isErrorEnabled()) {
            Log.e(mTag, msg);
        }
    }

    @Override
    public void error(String format, Object arg) {
        if (isErrorEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg);
            // MessageFormatter renders a null argument as "null".
            Log.e(mTag, tuple.getMessage());
        }
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        if (isErrorEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            Log.e(mTag, tuple.getMessage());
        }
    }

    @Override
    public void error(String format, Object... arguments) {
        if (isErrorEnabled()) {
            // Error varargs follow the same placeholder rules as the other levels, matching
            // arguments to "{}" from left to right.
            final FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
            Log.e(mTag, tuple.getMessage());
        }
    }

    @Override
    public void error(String msg, Throwable t) {
        if (isErrorEnabled()) {
            Log.e(mTag, msg, t);
        }
    }

    @Override
    public void error(Marker marker, String msg) {
        if (isErrorEnabled()) {
            // Marker-bearing error calls log exactly like error(String); the marker never reaches
            // logcat.
            Log.e(mTag, msg);
        }
    }

    @Override
    public void error(Marker marker, String format, Object arg) {
        if (isErrorEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg);
            Log.e(mTag, tuple.getMessage());
        }
    }

    @Override
    public void error(Marker marker, String format, Object arg1, Object arg2) {
        if (isErrorEnabled()) {
            final FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            Log.e(mTag, tuple.getMessage());
        }
    }

    @Override
    public void error(Marker marker, String format, Object... arguments) {
        if (isErrorEnabled()) {
            final FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
            Log.e(mTag, tuple.getMessage());
        }
    }

    @Override
    public void error(Marker marker, String msg, Throwable t) {
        if (isErrorEnabled()) {
            // Same output as error(String, Throwable), with the marker dropped.
            Log.e(mTag, msg, t);
        }
    }
}
