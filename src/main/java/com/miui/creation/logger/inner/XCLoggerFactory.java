/*
 * Builds SLF4J loggers on two name branches, "AppLogger.<tag>" and "EngineLogger.<tag>", backed by
 * Logback. The first call to instance() creates the singleton, whose constructor starts a
 * "LoggerInit" thread. That thread sets a context-selector system property, forces SLF4J to bind,
 * then clears the property. doInit wires a given LoggerContext: a logcat appender on root, plus
 * size-and-time rolling gzip file appenders behind async appenders on the two branch loggers.
 * Until binding ends, SubstituteLogger results are wrapped in cached RedirectLogger objects, and
 * three volatile flags carry the configuration state from the init thread to callers.
 */
package com.miui.creation.logger.inner;

import android.util.Log;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.turbo.TurboFilter;
import ch.qos.logback.core.encoder.LayoutWrappingEncoder;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.hook.DefaultShutdownHook;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy;
import ch.qos.logback.core.spi.FilterReply;
import ch.qos.logback.core.status.InfoStatus;
import ch.qos.logback.core.status.Status;
import ch.qos.logback.core.status.StatusManager;
import ch.qos.logback.core.util.FileSize;

import com.miui.creation.logger.LoggerConfig;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.LoggerFactoryHijacker;
import org.slf4j.Marker;
import org.slf4j.helpers.SubstituteLogger;

/**
 * Provides the app and engine loggers.
 *
 * Logback is configured in a background thread when the factory is first used;
 * until then, loggers are redirected.
 */
public class XCLoggerFactory {

    /**
     * The JVM initializes this holder once, on the first instance() call, so the constructor and
     * its configure() call run a single time even when callers race.
     */
    private static final class SingletonHolder {
        private static final XCLoggerFactory INSTANCE = new XCLoggerFactory();
    }

    /**
     * Kept rolled periods; with the daily %d{yyyy-MM-dd} pattern below, 14 means fourteen days of
     * archives.
     */
    private static final int APP_LOG_HISTORY = 14;
    private static final int ENGINE_LOG_HISTORY = 14;

    /**
     * 15 * 1024 * 1024 = 15,728,640 bytes; past this size the active file rolls to the next %i
     * index within the same day.
     */
    private static final int APP_LOG_FILE_SIZE = 15 * 1024 * 1024; // 15 MB
    private static final int ENGINE_LOG_FILE_SIZE = 15 * 1024 * 1024; // 15 MB

    /**
     * Branch prefixes: tag "Canvas" yields "AppLogger.Canvas", which inherits the "AppLogger" file
     * appender and the root logcat appender.
     */
    private static final String APP_LOGGER = "AppLogger";
    private static final String ENGINE_LOGGER = "EngineLogger";

    private static final String TAG = "XCLoggerFactory";

    // Appender names
    private static final String APPENDER_LOGCAT = "LOGCAT";

    private static final String APPENDER_APP_FILE = "APP_FILE";
    private static final String APPENDER_ASYNC_APP_FILE = "ASYNC_APP_FILE";
    private static final String APPENDER_ENGINE_FILE = "ENGINE_FILE";
    private static final String APPENDER_ASYNC_ENGINE_FILE = "ASYNC_ENGINE_FILE";

    /**
     * Written on the LoggerInit thread and read by callers; mIsConfigureSuccessful only counts
     * once mIsConfigureFinished is true.
     */
    private volatile boolean mIsConfigureStarted;
    private volatile boolean mIsConfigureFinished;
    private volatile boolean mIsConfigureSuccessful;

    private XCLoggerFactory() {
        // configure in background.
        configure();
    }

    /**
     * Package-private entry that also triggers background configuration on its first use.
     */
    static XCLoggerFactory instance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * When initialized() is true it uses the normal LoggerFactory path; otherwise it asks
     * LoggerFactoryHijacker for its factory directly.
     */
    public static Logger getAppLogger(String tag) {
        if (instance().initialized()) {
            return org.slf4j.LoggerFactory.getLogger(APP_LOGGER + "." + tag);
        } else {
            org.slf4j.ILoggerFactory factory = LoggerFactoryHijacker.getLoggerFactory();
            Logger result = factory.getLogger(APP_LOGGER + "." + tag);
            // A SubstituteLogger means SLF4J is still mid-binding, so it is wrapped in a
            // RedirectLogger reused per substitute instance.
            if (result instanceof SubstituteLogger) {
                Log.w(TAG, "getAppLogger failed, SubstituteLogger was returned for " + tag);
                return LoggerCache.getRedirectLogger(result);
            } else {
                return result;
            }
        }
    }

    /**
     * Mirrors getAppLogger for the engine branch, whose events can reach engine.log.
     */
    public static Logger getEngineLogger(String tag) {
        if (instance().initialized()) {
            return org.slf4j.LoggerFactory.getLogger(ENGINE_LOGGER + "." + tag);
        } else {
            org.slf4j.ILoggerFactory factory = LoggerFactoryHijacker.getLoggerFactory();
            Logger result = factory.getLogger(ENGINE_LOGGER + "." + tag);
            if (result instanceof SubstituteLogger) {
                Log.w(TAG, "getEngineLogger failed, SubstituteLogger was returned for " + tag);
                return LoggerCache.getRedirectLogger(result);
            } else {
                return result;
            }
        }
    }

    /**
     * Synchronized with the started flag so at most one LoggerInit thread is ever launched; later
     * calls return at once.
     */
    private synchronized void configure() {
        if (mIsConfigureFinished || mIsConfigureStarted) {
            return;
        }
        Log.d(TAG, "Starting configure");
        mIsConfigureStarted = true;
        Thread configureThread = new Thread(new ConfigurationTask(), "LoggerInit");
        configureThread.start();
    }

    /**
     * After the task ends this reports its outcome; before that it defers to
     * LoggerFactoryHijacker.isInitializeStarted(), so callers may switch to the normal path before
     * mIsConfigureFinished is set.
     */
    private boolean initialized() {
        if (mIsConfigureFinished) {
            return mIsConfigureSuccessful;
        } else {
            return LoggerFactoryHijacker.isInitializeStarted();
        }
    }

    /**
     * Non-static so it can write the outer instance's flags.
     */
    private class ConfigurationTask implements Runnable {
        @Override
        public void run() {
            try {
                long start = System.currentTimeMillis();
                // Must be set before the first getILoggerFactory() call, since Logback reads
                // logback.ContextSelector while binding.
                System.setProperty("logback.ContextSelector", "com.miui.creation.logger.inner.ContextSelectorHijacker");
                // Runs SLF4J binding and Logback setup here instead of on the first caller's
                // thread.
                org.slf4j.LoggerFactory.getILoggerFactory();
                // Set before the cache is cleared, so wrappers dropped from the map are replaced
                // by real loggers rather than rebuilt.
                mIsConfigureSuccessful = true;
                Log.d(TAG, "Configure loggers costs " + (System.currentTimeMillis() - start) + "ms");
                // drop the redirect loggers created before configuration finished.
                LoggerCache.invalidateAll();

                // Clear the context selector property.
                System.setProperty("logback.ContextSelector", "");
            } catch (Exception e) {
                // Only Exception is caught; for an Error the flag keeps its default false and the
                // finally block still runs.
                mIsConfigureSuccessful = false;
                Log.e(TAG, "Configure failed, what should not happen.", e);
            } finally {
                // Set on every outcome, so initialized() stops consulting the hijacker from here
                // on.
                mIsConfigureFinished = true;
            }
        }
    }

    /**
     * Configures the loggers of the given context and registers a shutdown hook.
     * @param context - LoggerContext that needs to configure.
     */
    public void doInit(LoggerContext context) {
        // Configures appenders first, then registers the hook, then logs the elapsed milliseconds.
        long start = System.currentTimeMillis();
        configureLogger(context);
        // register shutdown hook
        if (context.getObject("SHUTDOWN_HOOK") == null) {
            // The "SHUTDOWN_HOOK" object guards this block, so repeated doInit calls on one
            // context register a single JVM hook; DefaultShutdownHook stops the context at exit so
            // async queues can flush.
            DefaultShutdownHook shutdownHook = new DefaultShutdownHook();
            shutdownHook.setContext(context);
            Thread hook = new Thread(shutdownHook, "Logback shutdown hook [" + context.getName() + "]");
            context.putObject("SHUTDOWN_HOOK", hook);
            Runtime runtime = Runtime.getRuntime();
            runtime.addShutdownHook(hook);
        }
        Log.d(TAG, "doInit costs: " + (System.currentTimeMillis() - start));
    }

    /**
     * Map keyed by the substitute logger object, holding one RedirectLogger per key.
     */
    private static class LoggerCache {
        private static final ConcurrentHashMap<org.slf4j.Logger, RedirectLogger> sLoggerCache =
                new ConcurrentHashMap<>();

        /**
         * Returns the cached wrapper when present; otherwise builds one and stores it.
         */
        public static RedirectLogger getRedirectLogger(org.slf4j.Logger logger) {
            RedirectLogger redirectLogger = sLoggerCache.get(logger);
            if (redirectLogger == null) {
                redirectLogger = new RedirectLogger(logger);
                sLoggerCache.put(logger, redirectLogger);
            }
            return redirectLogger;
        }

        /**
         * Only drops map entries; later calls for the same logger build new wrappers.
         */
        public static void invalidateAll() {
            sLoggerCache.clear();
        }
    }

    /**
     * Each layout and encoder is started before the appender that uses it; each rolling policy
     * gets its parent, is attached and started before its appender starts.
     */
    private static void configureLogger(LoggerContext context) {
        StatusManager statusManager = context.getStatusManager();
        if (statusManager != null) {
            // Mirrors Logback's internal status messages to logcat under tag "logback"; levels
            // other than INFO, WARN and ERROR go to debug.
            statusManager.add(status -> {
                int level = status.getLevel();
                switch (level) {
                    case Status.INFO:
                        Log.d("logback", status.getMessage(), status.getThrowable());
                        break;
                    case Status.WARN:
                        Log.w("logback", status.getMessage(), status.getThrowable());
                        break;
                    case Status.ERROR:
                        Log.e("logback", status.getMessage(), status.getThrowable());
                        break;
                    default:
                        Log.d("logback", status.getMessage(), status.getThrowable());
                        break;
                }
            });
            // Added after the listener, so this message passes through it to logcat.
            statusManager.add(new InfoStatus("Setting up root logger.", context));
        }

        // Add the logcat TurboFilter.
        TurboFilter logcatTurboFilter = new LogcatTurboFilter();
        // Started before registration so the context runs it for every logging call.
        logcatTurboFilter.start();
        context.addTurboFilter(logcatTurboFilter);

        // One level drives both the logcat filter and the root level; a branch logger inherits
        // root's level, so an event below it is dropped before any file filter unless a turbo
        // filter accepts it outright.
        final Level logcatLevel = LoggerConfig.getInstance().getLogcatLevel();

        LogcatFilter logcatFilter = new LogcatFilter();
        logcatFilter.setLevel(logcatLevel);

        LayoutWrappingEncoder<ILoggingEvent> logcatEncoder = new LayoutWrappingEncoder<>();
        logcatEncoder.setContext(context);
        LogcatLayout logcatLayout = new LogcatLayout();
        logcatLayout.setContext(context);
        logcatLayout.start();
        logcatEncoder.setLayout(logcatLayout);
        logcatEncoder.start();

        // A second encoder that formats the logcat tag, separate from the message encoder above.
        LayoutWrappingEncoder<ILoggingEvent> logcatTagEncoder = new LayoutWrappingEncoder<>();
        logcatTagEncoder.setContext(context);
        LogcatTagLayout logcatTagLayout = new LogcatTagLayout();
        logcatTagLayout.setContext(context);
        logcatTagLayout.start();
        logcatTagEncoder.setLayout(logcatTagLayout);
        logcatTagEncoder.start();

        // Attached to root, so every logger's events reach it through additivity.
        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setContext(context);
        logcatAppender.setName(APPENDER_LOGCAT);
        logcatAppender.addFilter(logcatFilter);
        logcatAppender.setEncoder(logcatEncoder);
        logcatAppender.setTagEncoder(logcatTagEncoder);
        logcatAppender.start();

        ch.qos.logback.classic.Logger rootLogger = context.getLogger(Logger.ROOT_LOGGER_NAME);
        rootLogger.setLevel(logcatLevel);
        rootLogger.addAppender(logcatAppender);

        // One encoder instance is shared by both file appenders below.
        LayoutWrappingEncoder<ILoggingEvent> fileEncoder = new LayoutWrappingEncoder<>();
        fileEncoder.setContext(context);

        TTLLLayout fileLayout = new TTLLLayout();
        fileLayout.setContext(context);
        fileLayout.start();
        fileEncoder.setLayout(fileLayout);
        String logPath = LoggerConfig.getInstance().getFileLogPath();

        // File appender for engine logs
        RollingFileAppender<ILoggingEvent> engineFileAppender = new RollingFileAppender<>();
        engineFileAppender.setContext(context);
        engineFileAppender.setName(APPENDER_ENGINE_FILE);
        // Lazy mode opens engine.log only when the first event is written, so no empty file
        // appears.
        engineFileAppender.setLazy(true);
        engineFileAppender.setFile(logPath + File.separator + "engine.log");
        engineFileAppender.setEncoder(fileEncoder);
        // Engine filter: a file or file-only marker accepts any level; otherwise only WARN and
        // ERROR pass. An INFO with the file-only marker is accepted, an INFO without a marker is
        // denied.
        engineFileAppender.addFilter(new Filter<ILoggingEvent>() {
            @Override
            public FilterReply decide(ILoggingEvent event) {
                Marker marker = event.getMarker();
                if (marker != null) {
                    if (marker.contains(Markers.getFileMarker()) ||
                            marker.contains(Markers.getFileOnlyMarker())) {
                        return FilterReply.ACCEPT;
                    }
                }
                int level = event.getLevel().toInt();
                if (level == Level.WARN_INT || level == Level.ERROR_INT) {
                    return FilterReply.ACCEPT;
                } else {
                    return FilterReply.DENY;
                }
            }
        });
        SizeAndTimeBasedRollingPolicy<ILoggingEvent> engineLogRollingPolicy = new SizeAndTimeBasedRollingPolicy<>();
        engineLogRollingPolicy.setContext(context);
        engineLogRollingPolicy.setMaxHistory(ENGINE_LOG_HISTORY);
        engineLogRollingPolicy.setMaxFileSize(new FileSize(ENGINE_LOG_FILE_SIZE));
        // Archives are deleted once either limit is hit: fourteen days or 35 MB in total.
        engineLogRollingPolicy.setTotalSizeCap(FileSize.valueOf("35 mb"));
        // Applies the history and size limits when the policy starts as well as on each roll.
        engineLogRollingPolicy.setCleanHistoryOnStart(true);
        // %d rolls daily, %i counts size-based rolls within a day from 0, and the .gz suffix
        // compresses each rolled file.
        engineLogRollingPolicy.setFileNamePattern(logPath +
                File.separator + "engine-%d{yyyy-MM-dd}.%i.gz");
        engineLogRollingPolicy.setParent(engineFileAppender);
        engineFileAppender.setRollingPolicy(engineLogRollingPolicy);
        engineLogRollingPolicy.start();
        engineFileAppender.start();

        // Async appender for engine file
        AsyncAppender engineFileAsyncAppender = new AsyncAppender();
        engineFileAsyncAppender.setContext(context);
        engineFileAsyncAppender.setName(APPENDER_ASYNC_ENGINE_FILE);
        // With 256 slots and threshold 32, once 225 events are queued (31 left), TRACE, DEBUG and
        // INFO events are discarded while WARN and ERROR are still queued.
        engineFileAsyncAppender.setQueueSize(256);
        engineFileAsyncAppender.setDiscardingThreshold(32);
        // When the queue is full the event is dropped instead of blocking the logging thread.
        engineFileAsyncAppender.setNeverBlock(true);
        engineFileAsyncAppender.addAppender(engineFileAppender);
        engineFileAsyncAppender.start();

        // Only loggers under "EngineLogger" write engine.log; app loggers never reach it.
        context.getLogger(ENGINE_LOGGER).addAppender(engineFileAsyncAppender);


        // File appender for app logs
        RollingFileAppender<ILoggingEvent> appFileAppender = new RollingFileAppender<>();
        appFileAppender.setContext(context);
        appFileAppender.setName(APPENDER_APP_FILE);
        appFileAppender.setLazy(true);
        appFileAppender.setFile(logPath + File.separator + "app.log");
        appFileAppender.setEncoder(fileEncoder);
        // App filter accepts the file marker but not the file-only marker, so an INFO marked
        // file-only is denied here; WARN and ERROR always pass.
        appFileAppender.addFilter(new Filter<ILoggingEvent>() {
            @Override
            public FilterReply decide(ILoggingEvent event) {
                Marker marker = event.getMarker();
                if (marker != null) {
                    if (marker.contains(Markers.getFileMarker())) {
                        return FilterReply.ACCEPT;
                    }
                }
                int level = event.getLevel().toInt();
                if (level == Level.WARN_INT || level == Level.ERROR_INT) {
                    return FilterReply.ACCEPT;
                } else {
                    return FilterReply.DENY;
                }
            }
        });
        SizeAndTimeBasedRollingPolicy<ILoggingEvent> appLogRollingPolicy = new SizeAndTimeBasedRollingPolicy<>();
        appLogRollingPolicy.setContext(context);
        appLogRollingPolicy.setMaxHistory(APP_LOG_HISTORY);
        appLogRollingPolicy.setMaxFileSize(new FileSize(APP_LOG_FILE_SIZE));
        // Same rolling rules as the engine log, but capped at 50 MB of archives.
        appLogRollingPolicy.setTotalSizeCap(FileSize.valueOf("50 mb"));
        appLogRollingPolicy.setCleanHistoryOnStart(true);
        appLogRollingPolicy.setFileNamePattern(logPath +
                File.separator + "app-%d{yyyy-MM-dd}.%i.gz");
        appLogRollingPolicy.setParent(appFileAppender);
        appFileAppender.setRollingPolicy(appLogRollingPolicy);
        appLogRollingPolicy.start();
        appFileAppender.start();

        // Async appender for app file
        AsyncAppender appFileAsyncAppender = new AsyncAppender();
        appFileAsyncAppender.setContext(context);
        appFileAsyncAppender.setName(APPENDER_ASYNC_APP_FILE);
        // Smaller queue: with 128 slots and threshold 16, INFO and lower are dropped once fewer
        // than 16 slots remain.
        appFileAsyncAppender.setQueueSize(128);
        appFileAsyncAppender.setDiscardingThreshold(16);
        appFileAsyncAppender.setNeverBlock(true);
        appFileAsyncAppender.addAppender(appFileAppender);
        appFileAsyncAppender.start();

        // Only loggers under "AppLogger" write app.log.
        context.getLogger(APP_LOGGER).addAppender(appFileAsyncAppender);
    }
}
