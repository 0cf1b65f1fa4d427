package com.galnolia.penengine.sdk.operate.ruler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Surface;

import com.galnolia.penengine.sdk.operate.canvas.IScreen;
import com.galnolia.penengine.sdk.operate.canvas.ScreenInfo;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

/**
 * A ruler that renders itself. It adds listener, drawing, visible size, pen settings, screen
 * creation and native release (close) to the touch handling of IRulerOperator.
 */
public interface IGlobalRulerOperator extends IRulerOperator{

    void setGlobalRulerListener(IGlobalRulerListener listener);

    /**
     * Draws into a Canvas that the caller supplies, separate from the Surface or Bitmap screens
     * built by createScreen.
     */
    void onDraw(Canvas canvas);

    /**
     * 释放底层资源
     */
    void close();

    /**
     * 设置 可视 区域大小
     * @param width
     * @param height
     */
    void setVisibleSize(float width, float height);

    /**
     * 设置参与渲染的多个目标纸，会保存一份较大内存副本，注意内存分配
     * @param screenInfos
     */
    void rendToScreen(RectF position, ScreenInfo... screenInfos);

    /**
     * 设置笔参数, 用于绘制尺子上的笔迹内容
     * @param penProp
     * @param offset
     */
    void setPenProp(PenProp penProp, int offset);

    /**
     * 设置尺子坐标系原点与 渲染目标坐标系 偏移量，尺子的坐标系原点为 尺子左上角；渲染目标坐标系原点为 视图左上角
     * 默认渲染目标坐标系偏移量为 ：0，0
     * @param offset
     */
    void setBindOffset(PointF offset);

    /**
     *  笔模式为：仅笔模式时，尺子内部是否允许接收非笔事件
     *  默认为false
     * @param isPenOnly
     */
    void setIsPenOnly(boolean isPenOnly);

    /**
     * 创建尺子渲染目标 水墨 screen
     * @param surface
     * @param isBlack
     * @return
     */
    IScreen createScreen(Surface surface, boolean isBlack);

    /**
     * 创建尺子渲染目标 水墨 screen
     * @param surface
     * @param width
     * @param height
     * @param isBlack
     * @return
     */
    IScreen createScreen(Surface surface, int width, int height, boolean isBlack);

    /**
     * 创建 预览屏幕
     * 当Bitmap参数为null时，采用默认横屏参数
     * @param bitmap
     * @return
     */
    IScreen[] createScreen(Bitmap... bitmap);

}
