/*
 * Interface for a custom hardware cache. It creates, locks, unlocks and recycles hardware bitmaps
 * through int id arrays, draws into an android Canvas for a given canvas type, and reports whether
 * the engine draws the background and ruler. It also receives scale, layout, visibility,
 * background, ruler and selection updates, with BackgroundInfo, RulerViewData and
 * RulerOperatorData as carriers.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 用于构造各硬件缓存资源，包括标尺组件、背景和缓存内容
 */
public interface ICustomCache {
    boolean isEngineDrawBgM();

    boolean isEngineDrawRuler();

    boolean isUpdateBgRealTime();

    void lockHardwareBitmap(int []id);

    void unlockHardwareBitmap(int []id);

    void onVisibleType(RectF mVisibleRect, RectF rulerRect, CustomCacheType[] updateTypeList);
    /**
     * create hardware bitmap
     */
    Bitmap[] createHardwareBitmap(CustomCacheInfo[] cacheInfo);

    /**
     * recycle hardware
     */
    void recycleHardwareBitmap(int[] id);

    /**
     * 更新布局模式
     * @param pattern 布局模式
     */
    void updateLayoutMode(int pattern);

    void render(int canvasType, android.graphics.Canvas canvas);

    void onScaleInfo(float scaleRatio, float offsetX, float offsetY);

    void onBackgroundInfo(BackgroundInfo value);

    void onRulerViewData(RulerViewData dataV);

    void onRulerOperatorData(RulerOperatorData data);

    void onSelectValue(RectF mVisibleRect, PointF offset, PointF scaleCenter, float finalRatio, float finalRotateAngle);

    void release();

    public void setHardwareBitmapInfo(CustomCacheInfo[] info);
}
