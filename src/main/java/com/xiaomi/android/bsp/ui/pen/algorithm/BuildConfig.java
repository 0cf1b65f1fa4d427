package com.xiaomi.android.bsp.ui.pen.algorithm;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String ALGORITHM_VERSION = "0.5.5";

    private BuildConfig() {
    }
}
