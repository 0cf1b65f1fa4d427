/*
 * Implements the facade with a one-time init that runs under the instance lock. It stores the
 * context, sets up XLog to write into a debug_log folder in the app cache directory, and
 * initializes OneTrackManager. destroy only clears the init flag, so a later init runs the whole
 * setup again. onApplicationStop hands an upload of OneTrackManager data to a background pool,
 * while the draw scale and log settings are plain stored values.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm;

import android.content.Context;
import android.os.Build;

import androidx.lifecycle.d_2;

import com.miui.notes.ai.utils.LogThrottle;
import com.xiaomi.android.bsp.ui.pen.algorithm.feature.onetrack.OneTrackManager;
import com.xiaomi.android.bsp.ui.pen.algorithm.utils.GlobalThreadPoll;
import com.xiaomi.android.bsp.ui.pen.algorithm.utils.LogUtils;

import encoder.LogEncoder;

import java.util.ArrayList;
import java.util.regex.Matcher;

import naming.LogNameGenerator;

import miuix.appcompat.view.menu.c_2;

import xlog.LogConfig;
import xlog.XLog;

import buffer.LogBuffer;

import pattern.Converter;
import pattern.DateConverter;
import pattern.FieldConverter;
import pattern.LevelConverter;
import pattern.PatternParser;

import defaults.DefaultFormatter;
import defaults.DefaultSink;
import defaults.LogRetention;

import sink.SinkBuilder;

import router.LogRouter;

import printer.ConfigWrapper;

import handler.LogHandler;

import internal.InternalLogger;

public class AlgorithmFacadeImpl extends AlgorithmFacade {

    private static final String TAG = AlgorithmFacade.class.getSimpleName();

    private boolean isInit = false;
    private Context context;
    private float scale = 1.0f;

    /**
     * Builds the XLog printer and installs it globally by setting XLog's static initialized,
     * config and printer fields; calling this again replaces all three.
     */
    private void initXLog(Context context) {
        String logDir = context.getCacheDir().getAbsolutePath() + "/debug_log";
        LogConfig configBuilder = new LogConfig();
        configBuilder.tag = "X-LOG";
        LogConfig logConfig = configBuilder.build();
        d_2 printerBuilder = new d_2();
        printerBuilder.a = logDir;
        LogBuffer logBuffer = new LogBuffer(9, false);
        logBuffer.encoder = new LogEncoder(2);
        printerBuilder.b = logBuffer;
        printerBuilder.c = new LogNameGenerator();
        printerBuilder.d = new LogRetention(3);

        // Split the line pattern into its {...} parameters and map each to a converter
        String pattern = "{d} {l}/{t}: {m}";
        PatternParser patternParser = new PatternParser();
        ArrayList<String> parameters = new ArrayList<>(4);
        // Group 1 of each match is collected, and braces are added back below. For this pattern
        // the converters come out as date, level, field 1 and field 0, in that order.
        Matcher matcher = PatternParser.PARAMETER_PATTERN.matcher(pattern);
        while (matcher.find()) {
            parameters.add(matcher.group(1));
        }
        ArrayList<Converter> converters = new ArrayList<>(parameters.size());
        for (String parameter : parameters) {
            String wrapped = "{" + parameter + "}";
            String trimmed = parameter.trim();
            Converter converter;
            // A parameter such as "d HH:mm" carries its own date format, here "HH:mm"; a bare "d"
            // falls to the default format with milliseconds.
            if (trimmed.startsWith("d ") && trimmed.length() > 2) {
                converter = new DateConverter(wrapped, trimmed.substring(2));
            } else if (trimmed.equals("d")) {
                converter = new DateConverter(wrapped, "yyyy-MM-dd HH:mm:ss.SSS");
            } else if (trimmed.equals("l")) {
                converter = new LevelConverter(wrapped, false);
            } else if (trimmed.equals("L")) {
                converter = new LevelConverter(wrapped, true);
            } else if (trimmed.equals("t")) {
                converter = new FieldConverter(wrapped, 1);
            } else if (trimmed.equals("m")) {
                converter = new FieldConverter(wrapped, 0);
            } else {
                converter = null;
            }
            // Unrecognized parameters are dropped silently; the code fails below only when no
            // parameter is recognized.
            if (converter != null) {
                converters.add(converter);
            }
        }
        patternParser.converters = converters;
        if (converters.size() == 0) {
            throw new IllegalArgumentException("No recognizable parameter found in the pattern ".concat(pattern));
        }
        printerBuilder.e = patternParser;

        // Fill in defaults for anything left unset
        if (printerBuilder.b == null) {
            printerBuilder.b = new DefaultFormatter();
        }
        if (printerBuilder.c == null) {
            c_2 backupStrategy = new c_2(3);
            SinkBuilder sinkBuilder = new SinkBuilder(28);
            sinkBuilder.delegate = backupStrategy;
            printerBuilder.c = sinkBuilder;
        }
        if (printerBuilder.d == null) {
            printerBuilder.d = new DefaultSink();
        }
        if (printerBuilder.f == null) {
            printerBuilder.f = new LogThrottle(28, false);
        }

        LogHandler[] handlers = {new ConfigWrapper(printerBuilder)};
        // This is reached when init runs again after destroy. The message is only logged, and the
        // global config and printer are still overwritten.
        if (XLog.initialized) {
            InternalLogger.instance.d("XLog is already initialized, do not initialize again");
        }
        XLog.initialized = true;
        XLog.config = logConfig;
        LogRouter router = new LogRouter(4, '\0');
        router.handlers = handlers;
        XLog.printer = router;
    }

    /**
     * Only clears the flag. XLog, OneTrackManager and the stored context are left as they are, so
     * the next init repeats their setup.
     */
    @Override
    public void destroy() {
        LogUtils.i(TAG, "destroy");
        isInit = false;
    }

    /**
     * Null until the first init.
     */
    public Context getContext() {
        return context;
    }

    @Override
    public float getDrawScale() {
        return scale;
    }

    @Override
    public boolean init(Context context) {
        // The lock makes concurrent first calls run the setup once. The first call returns true,
        // and later calls return false until destroy.
        synchronized (this) {
            if (!isInit) {
                this.context = context;
                initXLog(context);
                OneTrackManager.INSTANCE.init(context);
                long start = System.currentTimeMillis();
                isInit = true;
                LogUtils.i(TAG, "Version " + BuildConfig.ALGORITHM_VERSION + " init succeed! Device is "
                        + Build.DEVICE + ", cost " + (System.currentTimeMillis() - start));
                return true;

            } else {
                LogUtils.i(TAG, "Init repeat");
                return false;
            }
        }
    }

    /**
     * The upload runs on the pool, so this returns without waiting for it.
     */
    @Override
    public void onApplicationStop() {
        LogUtils.i(TAG, "onApplicationStop");
        GlobalThreadPoll.INSTANCE.submitTask(() -> OneTrackManager.INSTANCE.uploadAll());
    }

    /**
     * No range check is done; the value is stored as given and returned by getDrawScale.
     */
    @Override
    public void setDrawScale(float scale) {
        LogUtils.d(TAG, "setDrawScale " + scale);
        this.scale = scale;
    }

    /**
     * Levels outside 2 to 6, such as 0 or 7, leave the current level unchanged, but useLogger is
     * applied in every case.
     */
    @Override
    public void setLogConfig(int level, boolean useLogger) {
        if (level >= 2 && level <= 6) {
            LogUtils.setLogLevel(level);
        }
        LogUtils.setUseLogger(useLogger);
    }
}
