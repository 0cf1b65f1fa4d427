package com.dordabex.paintview.widget;

import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.view.PathInfo;

/**
 * The drawing engine as its view core, tiles and smart tools see it.
 */
public interface IDrawEngine {
    float GetScale();

    float getEngineBaseScale();

    int getWidth();

    void invalidate();

    void invalidate(RectF rect);

    void postInvalidate();

    void postInvalidate(RectF rect);

    void onDraw(IInkCanvas canvas);

    PathInfo getCurrentPathInfo();

    void deleteTouchEvent();
}
