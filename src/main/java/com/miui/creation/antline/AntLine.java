/*
 * A class with no instances whose initEngine hands the caller's application context, not the given
 * context itself, to the AlgorithmFacade singleton.
 */
package com.miui.creation.antline;

import android.content.Context;

import com.xiaomi.android.bsp.ui.pen.algorithm.AlgorithmFacade;

/**
 * 笔迹算法引擎的入口：用 ApplicationContext 初始化 AlgorithmFacade。
 */
public final class AntLine {
    private AntLine() {}

    public static void initEngine(Context context) {
        AlgorithmFacade.getInstance().init(context.getApplicationContext());
    }
}
