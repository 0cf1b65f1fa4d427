package com.telsario.penEngine.sdk.global;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.telsario.penEngine.sdk.draw.PenProp;

/**
 * Contract for a global renderer driven directly by touch events. Call create before use and
 * destroy to release memory. Call clear to drop pending refresh data, and rendToCanvas to draw
 * into the view's canvas.
 */
public interface GlobalInterface {

    /**
     * 初始化内存。
     */
    void create();

    /**
     * 资源回收。
     */
    void destroy();

    /**
     * 清除所有要刷新的数据
     */
    void clear();

    /**
     * @param canvas 需要渲染的Canvas，一般是View
     */
    void rendToCanvas(Canvas canvas);

    /**
     * @param maxPoints  maxPoints
     * @param resolution 清晰度
     */
    void setMaxPoints(int maxPoints, int resolution);

    /**
     * 设置当前显示的范围
     *
     * @param top  上方
     */
    void setVisibleTop(float top);

    /**
     * @param visibleW 显示宽度
     * @param visibleH 显示高度
     */
    void setVisibleSize(float visibleW, float visibleH);

    /**
     * 设置画笔样式
     *
     * @param style style
     */
    void setPenProp(PenProp style);

    /**
     * 设置笔颜色
     *
     */
    void setPicColorBitmap(Bitmap picColorBitmap);

    /**
     * Touch 事件直接传进来
     *
     * @param event 触摸事件
     * @return 是否消耗该事件
     */
    boolean onTouchEvent(MotionEvent event);

    /**
     * @param globalModelListener globalModelListener
     */
    void setGlobalModelListener(GlobalModelListener globalModelListener);


}
