package com.galnolia.singlepage.sdk.listener;

import android.graphics.RectF;

/**
 * @Description: 画布相关参数变化的监听器
 */

public interface ICanvasChangedListener {

    /**
     * 普通书写引起的画布相关数值的变化
     */
    int STATE_WRITE=0;
    /**
     * 所有其他的引起的画布相关数值的变化
     */
    int STATE_OTHER=1;
    /**
     * 画布变化结束，此时可以开始拿图片了
     * @param rect
     */
    void onCanvasDataChanged(RectF rect, int state);

    /**
     * 画布处理结束
     */
    void onCanvasHandleFinish();

    /**
     * 设置显示尺寸已完成
     */
    void onSetVisibleSizeFinish();
}
