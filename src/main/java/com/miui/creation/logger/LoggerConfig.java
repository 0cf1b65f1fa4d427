/*
 * Process-wide singleton holding the logcat threshold and the file log path for the logger
 * package; RedirectLogger reads the level in its static block, so it is read once per process.
 */
package com.miui.creation.logger;

import ch.qos.logback.classic.Level;

import miuix.core.util.RomUtils;
import miuix.os.Build;

/**
 * @hide
 */
public class LoggerConfig {
    // logcat should not print verbose and debug level log under normal condition
    private Level mLogcatLevel;
    private String mFileLogPath;

    private static final boolean IS_MIUI = RomUtils.isMiuiRom();

    private static final boolean IS_DEBUGGABLE = IS_MIUI && Build.IS_DEBUGGABLE;

    /**
     * Starts at WARN until setLogcatLevel is called.
     */
    private LoggerConfig() {
        mLogcatLevel = Level.WARN;
    }

    public static LoggerConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Maps an android.util.Log priority to a logback Level: VERBOSE becomes TRACE, and ASSERT or
     * any unknown value turns logging off.
     */
    public void setLogcatLevel(int level) {
        switch (level) {
            case android.util.Log.VERBOSE:
                mLogcatLevel = Level.TRACE;
                break;
            case android.util.Log.DEBUG:
                mLogcatLevel = Level.DEBUG;
                break;
            case android.util.Log.INFO:
                mLogcatLevel = Level.INFO;
                break;
            case android.util.Log.WARN:
                mLogcatLevel = Level.WARN;
                break;
            case android.util.Log.ERROR:
                mLogcatLevel = Level.ERROR;
                break;
            default:
                mLogcatLevel = Level.OFF;
                break;
        }
    }

    /**
     * Returns Level.OFF in every case, which RedirectLogger maps to ASSERT.
     */
    public Level getLogcatLevel() {
        return Level.OFF;
    }

    public void setFileLogPath(String fileLogPath) {
        mFileLogPath = fileLogPath;
    }

    public String getFileLogPath() {
        return mFileLogPath;
    }

    /**
     * INSTANCE is built on the first getInstance call, and JVM class initialization makes that
     * creation happen once across threads.
     */
    private static final class SingletonHolder {
        private static final LoggerConfig INSTANCE = new LoggerConfig();
    }
}
