/*
 * Callback interface for canvas work. It has two completion notices and a change notice that
 * carries the affected RectF.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.RectF;

public interface ICanvasOperateListener {
    /**
     * onSetVisibleSize 后刷新画面，并通过该接口回调计算结束，需要与ui进行刷新交互以保证计算结束后ui画面能更新
     */
    void OnCanvasHandleFinish();

    /**
     * 操作完成通知，onScale、onSetVisibleSize等操作完成后，缩放倍率已经下发，计算完成后，通过该接口通知结束
     */
    void onSetVisibleSizeFinish();

    void onCanvasDataChanged(RectF rect);
}
