package com.miui.libhandwritingpreview.interfaces;

import android.view.MotionEvent;

import com.miui.libhandwritingpreview.engine.PreMiCurveEngine;
import com.miui.libhandwritingpreview.manager.PrePenEngineHandlerWrapper;

import xc.engine.core.algorithm.IAlgorithmInterface;
import xc.engine.data.IDataAccess;
import xc.engine.operate.canvas.ICanvasOperator;
import xc.engine.operate.edit.select.ISelectOperator;
import xc.engine.operate.rule.IGlobalRulerOperator;
import xc.engine.operate.step.IStepManager;

/**
 * Engine contract. Work for the engine thread is posted through getEngineHandler and runs there
 * one message at a time.
 */
public interface PreICreationEngine {
    /**
     * 获取引擎 Handler，用于发送 Runnable，从而使 Runnable 被执行在引擎线程上。
     *
     * @return PrePenEngineHandlerWrapper
     */
    PrePenEngineHandlerWrapper getEngineHandler();

    /**
     * 执行该函数会发送一条阻塞请求到引擎线程上，该请求会一直阻塞到引擎线程执行完所有任务，
     * 从而让外界有 blocking 的等待到所有任务执行完的能力。
     */
    void waitForIdle();

    /**
     * 释放引擎资源并退出引擎线程。
     * 调用此函数后，引擎不可再被使用。
     */
    void release();

    /**
     * 在引擎线程上释放引擎资源，完成后执行传入的 Runnable。
     * 调用此函数后，引擎不可再被使用。
     *
     * @param runnable 释放完成后执行，可为 null
     */
    void releaseAsync(final Runnable runnable);

    /**
     * 清空画布。
     */
    void resetEngine();

    /**
     * 在引擎线程上异步重新初始化绘制缓存。
     */
    void resetCache();

    IAlgorithmInterface getAlgorithmInterface();

    IDataAccess getDataAccess();

    PreMiCurveEngine getCurveEngine();

    ICanvasOperator getCanvasOperator();

    void moveAllCurve(float x, float y);

    /**
     * PenPreEngine returns four floats. With no data they are ±Integer.MAX_VALUE as floats.
     */
    float[] calcAllCurveBound();

    /**
     * 获取选择操作器
     *
     * @return {@link ISelectOperator}
     */
    ISelectOperator getSelectOperator();

    /**
     * 获取 Step
     *
     * @return {@link IStepManager}
     */
    IStepManager getStepManager();

    /**
     * 处理事件
     *
     * @param event       事件
     * @param isWacomDraw 是否笔描
     * @return 是否返回处理成功 <code>true</code> 表示成功； <code>false</code> 表示未处理。
     */
    boolean onHandleEvent(MotionEvent event, boolean isWacomDraw);

    /**
     * 设置全局标尺操作器
     *
     * @param ruler {@link IGlobalRulerOperator}
     */
    void setGlobalRulerOperator(IGlobalRulerOperator ruler);

    void onSurfaceDestory();

    void onPageDataLoaded(int i);

    /**
     * In PenPreEngine, curves on page i move horizontally by curPageOffsetX. Curves on all later
     * pages move vertically by offsetLastFramesY.
     */
    void moveAllCurveAfterPage(int i, int curPageOffsetX, int offsetLastFramesY);
}
