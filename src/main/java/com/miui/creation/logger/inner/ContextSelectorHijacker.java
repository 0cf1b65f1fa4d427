/*
 * A Keep-annotated HijackerBase subclass whose constructor passes its LoggerConfig straight to
 * initLogger. Keep stops code shrinking from removing or renaming the class.
 */
package com.miui.creation.logger.inner;

import hijack.HijackerBase;

import androidx.annotation.Keep;

import logger.LoggerManager;

import config.LoggerConfig;

@Keep
public class ContextSelectorHijacker extends HijackerBase {
    public ContextSelectorHijacker(LoggerConfig config) {
        initLogger(config);
    }

    private void initLogger(LoggerConfig config) {
        LoggerManager.Companion.getClass();
        System.currentTimeMillis();
        throw null;
    }
}
