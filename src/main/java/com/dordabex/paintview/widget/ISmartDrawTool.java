/*
 * Base class for a tool drawn over an IDrawEngine. Subclasses supply drawing, touch handling, size
 * reaction and touch-point conversion. This class tracks view size, visibility, centre and visible
 * top, and converts values between view and engine units with the engine scale. setVisibleSize
 * stores the size and calls onSizeChange only when width or height really changed. invalidate
 * redraws directly on the main looper's thread and posts the request from any other thread.
 */
package com.dordabex.paintview.widget;

import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.core.TouchPoint;
import com.dordabex.paintview.painttools.PenAbstract;

import java.math.BigDecimal;

public abstract class ISmartDrawTool {
    private String tag = "RulerView";
    public float sizeRatio = 1;
    public IDrawEngine drawEngine;
    protected float engineScale;
    protected int viewWidth;
    protected int viewHeight;
    protected boolean visible;
    protected ScaleHelper scaleHelper;
    private float centerX;
    private float centerY;
    private float visibleTop;

    public ISmartDrawTool(IDrawEngine drawEngine) {
        this.drawEngine = drawEngine;
        // The scale is read once here, so the conversion methods keep using this value even if the
        // engine's scale later differs.
        engineScale = drawEngine.GetScale();
    }

    protected float getCenterX() {
        return centerX;
    }

    protected float getCenterY() {
        return centerY;
    }

    public float getVisiblbTop() {
        return visibleTop;
    }

    public void invalidate() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            drawEngine.invalidate();
        } else {
            drawEngine.postInvalidate();
        }
    }

/**
 * Same thread rule as invalidate(), limited to the given rectangle.
 */
public void invalidate(RectF invalidateRect) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            drawEngine.invalidate(invalidateRect);
        } else {
            drawEngine.postInvalidate(invalidateRect);
        }
    }

    public abstract boolean isDownInRuler(MotionEvent event);
    protected abstract void onDraw(IInkCanvas canvas);
    protected abstract void onSizeChange(int width, int height);
    public abstract boolean onTouchEvent(MotionEvent event);
    public abstract void setAdsorbentSize(int size);
    protected void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    protected void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public abstract void setIRulerListener(IRulerLinstener iRulerLinstener);

    public void setVisibleSize(int width, int height, boolean visible, ScaleHelper  scaleHelper) {
        this.visible = visible;
        this.scaleHelper = scaleHelper;
        // Tracks whether either dimension changed, so onSizeChange fires at most once per call
        // even when both change.
        boolean modified = false;
        if (this.viewWidth != width) {
            // The ratio is set only once: on the first width change after a non-zero width, while
            // sizeRatio is still 1; once it differs from 1, later width changes leave it alone.
            if (this.viewWidth != 0 && this.sizeRatio == 1) {
                // Divides to two decimals with half-up rounding, e.g. old width 600 and new width
                // 1000 give 1000/600 = 1.666… → 1.67.
                this.sizeRatio = new BigDecimal(String.valueOf(width)).divide(new BigDecimal(String.valueOf(this.viewWidth)), 2, 4).setScale(2, BigDecimal.ROUND_UP).floatValue();
                if (Double.isInfinite((double) this.sizeRatio) || Double.isNaN((double) this.sizeRatio)) {
                    this.sizeRatio = 1;
                }
            }
            this.viewWidth = width;
            modified = true;
        }
        if (this.viewHeight != height) {
            this.viewHeight = height;
            modified = true;
        }
        if (modified) {
            onSizeChange(width, height);
        }
    }

    public void setVisibleTop(float visibleTop) {
        this.visibleTop = visibleTop;
    }

    /**
     * Integer conversions truncate after scaling, e.g. 5 at engineScale 1.5 gives 7, and
     * torReal(10) at 1.5 gives 6.
     */
    private int toEngine(int value) {
        return (int) (((float) value) * this.engineScale);
    }

    public float toEngineF(float value) {
        return value * this.engineScale;
    }

    private int torReal(int value) {
        return (int) (((float) value) / this.engineScale);
    }

    public float torRealF(float value) {
        return value / this.engineScale;
    }

    public abstract TouchPoint converTouchPoint(TouchPoint rPoint, float ratio, int toolType, int orientation, PenAbstract pen);
}
