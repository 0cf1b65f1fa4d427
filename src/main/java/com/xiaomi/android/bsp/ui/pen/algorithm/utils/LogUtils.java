/*
 * Filters log messages by a global level and writes them either through LogFacade or directly to
 * android.util.Log. Each of d, i, w, e and v prints only when the current level is at or below its
 * own Log priority, so a higher level means less output. The default of INFO hides d and v.
 * setLogLevel and setUseLogger change static state that every later call reads.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.utils;

import android.util.Log;

import p5.LogFacade;

public class LogUtils {
    /**
     * 全局变量，记录当前日志等级
     */
    private static int mLogLevel = LogUtils.LOG_LEVEL_INFO;
    /**
     * When true, output goes through LogFacade; when false, it goes straight to
     * android.util.Log. The level check applies either way.
     */
    private static boolean USE_LOGGER = true;

    // 日志等级
    public static final int LOG_LEVEL_NONE = Integer.MAX_VALUE;
    /**
     * Log priorities rise VERBOSE < DEBUG < INFO < WARN < ERROR. LOG_LEVEL_NONE, at
     * Integer.MAX_VALUE, is above every priority and silences all five methods.
     */
    public static final int LOG_LEVEL_ERROR = Log.ERROR;
    public static final int LOG_LEVEL_WARN = Log.WARN;
    public static final int LOG_LEVEL_INFO = Log.INFO;
    public static final int LOG_LEVEL_DEBUG = Log.DEBUG;
    public static final int LOG_LEVEL_ALL = Log.VERBOSE;

    /**
     * 输出调试级别日志
     */
    public static void d(String tag, String msg) {
        // Example: after setLogLevel(LOG_LEVEL_WARN), WARN is above DEBUG, so this message is
        // skipped, while w and e still print.
        if (LogUtils.getLogLevel() <= Log.DEBUG) {
            if (USE_LOGGER) {
                LogFacade.withTag(tag).getLogger().log(Log.DEBUG, msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * 输出信息级别日志
     */
    public static void i(String tag, String msg) {
        if (LogUtils.getLogLevel() <= Log.INFO) {
            if (USE_LOGGER) {
                LogFacade.withTag(tag).getLogger().log(Log.INFO, msg);

            } else {
                Log.i(tag, msg);
            }
        }
    }

    /**
     * 输出警告级别日志
     */
    public static void w(String tag, String msg) {
        if (LogUtils.getLogLevel() <= Log.WARN) {
            if (USE_LOGGER) {
                LogFacade.withTag(tag).getLogger().log(Log.WARN, msg);
            } else {
                Log.w(tag, msg);
            }
        }
    }

    /**
     * 输出错误级别日志
     */
    public static void e(String tag, String msg) {
        if (LogUtils.getLogLevel() <= Log.ERROR) {
            if (USE_LOGGER) {
                LogFacade.withTag(tag).getLogger().log(Log.ERROR, msg);

            } else {
                Log.e(tag, msg);
            }
        }
    }

    /**
     * 输出冗长级别日志
     */
    public static void v(String tag, String msg) {
        if (LogUtils.getLogLevel() <= Log.VERBOSE) {
            if (USE_LOGGER) {
                LogFacade.withTag(tag).getLogger().log(Log.VERBOSE, msg);

            } else {
                Log.v(tag, msg);
            }
        }
    }

    /**
     * 设置当前的日志等级
     */
    public static void setLogLevel(int logLevel) {
        /**
         * The degree of detail should be:
         * LOG_LEVEL_ERROR < LOG_LEVEL_WARN < LOG_LEVEL_INFO < LOG_LEVEL_DEBUG < LOG_LEVEL_ALL.
         */
        Log.i("LogUtils", "setLogLevel " + logLevel + ", before is " + mLogLevel);
        // Any int is accepted without a check. The previous level is written straight to
        // android.util.Log, outside both the level check and USE_LOGGER.
        mLogLevel = logLevel;
    }

    public static void setUseLogger(boolean useLogger) {
        // Takes effect from the next log call of any level.
        USE_LOGGER = useLogger;
    }

    /**
     * 获取当前的日志等级
     */
    public static int getLogLevel() {
        return mLogLevel;
    }
}
