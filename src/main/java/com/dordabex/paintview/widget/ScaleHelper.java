/*
 * Tracks pinch-zoom and pan for a DrawEngine in two layers: an accumulated "old" scale and offset
 * from finished gestures, and the current gesture's scale, pivot and offset. setCurrentScale
 * updates the gesture during a pinch, clamps the total scale to minScale–maxScale, notifies the
 * listener and invalidates. preCanvas and restoreCanvas apply and undo that transform around
 * drawing. update and reset end a gesture by folding it into the old state through restore, asking
 * the engine to redraw at the new scale and visible top. setCurrentScale, update and reset do
 * nothing while disabled.
 */
package com.dordabex.paintview.widget;

import android.util.Log;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.interfaces.ScaleListener;

public class ScaleHelper {
    private DrawEngine engine;
    /**
     * originX times the total scale becomes the redraw width passed to the engine; originY is
     * passed unchanged.
     */
    private int originX;
    private int originY;
    /**
     * Scale of the gesture in progress relative to oldScale; the total is oldScale * currentScale,
     * and restore sets this back to 1.
     */
    private float currentScale = 1;
    private float pivotX = 0;
    private float pivotY = 0;
    private float currentOffsetX = 0;
    private float currentOffsetY = 0;
    private float oldScale = 1;
    private float oldOffsetX = 0;
    private float oldOffsetY = 0;
    private boolean scaling = false;
    private float maxScale = 3;
    private float minScale = 0.5f;
    private boolean enabled = true;
    private ScaleListener scaleListener = null;

    public ScaleHelper(DrawEngine engine) {
        this.engine = engine;
    }

    private void restore() {
        // Folds the gesture into the X offset: scaling about pivotX shifts by (pivotX -
        // oldOffsetX)(1 - currentScale), then the pan is scaled. Example: oldOffsetX 0, pivotX
        // 100, currentScale 2, currentOffsetX 10 give -100 + 20 = -80. Y offsets are zeroed, not
        // folded; the vertical position reaches the engine through the visibleTop that update
        // computes first.
        float nCurrentOldX = (oldOffsetX + (pivotX - oldOffsetX) * (1 - currentScale)) + currentOffsetX * currentScale;
        oldScale = oldScale * currentScale;
        oldOffsetX = nCurrentOldX;
        currentScale = 1;
        pivotX = 0;
        pivotY = 0;
        currentOffsetX = 0;
        currentOffsetY = 0;
        oldOffsetY = 0;
    }

    private void setScaleInfo(ScaleInfo info) {
        info.setCurrentOffsetX(currentOffsetX);
        info.setCurrentOffsetY(currentOffsetY);
        info.setOldOffsetX(oldOffsetX);
        info.setOldOffsetY(oldOffsetY);
        info.setOffsetX(getOffsetX());
        info.setOffsetY(getOffsetY());
        info.setCurrentScale(currentScale);
        info.setOldScale(oldScale);
        info.setCenterX(pivotX);
        info.setCenterY(pivotY);
        info.setDrawingScale(engine == null ? 1 : engine.GetScale());
    }

    private int update(boolean initScale) {
        if (!enabled) {
            return 0;
        }
        scaling = false;
        // Redraw width is originX times the total scale, e.g. originX 1000 with oldScale 1.5 and
        // currentScale 2 gives 3000.
        float scale = originX * oldScale * currentScale;
        float scaleY = ((float) originY);
        float distanceToTop = pivotY - engine.getInnerVisibleTop();
        // The pivot keeps its distance from the visible top on screen while content scales.
        // Example: pivotY 500, inner top 200, currentScale 2, offsetY 0 give 1000 - 300 = 700.
        float visibleTop = pivotY * currentScale - distanceToTop - currentOffsetY * currentScale;
        // Must come after scale and visibleTop are computed, because it resets currentScale,
        // pivotY and currentOffsetY to neutral values.
        restore();
        engine.forceRedrawInScale(engine.toDrawingViewF(visibleTop), scale, scaleY);
        // reset passes false and sends its own notification with scale 1 instead.
        if (initScale && scaleListener != null) {
            ScaleInfo info = new ScaleInfo();
            setScaleInfo(info);
            info.setScaling(false);
            info.setScale(getScale());
            info.setVisibleTop((int) visibleTop);
            scaleListener.onScaleChanged(info);
        }
        return (int) visibleTop;
    }

    public float getCurrentScale() {
        Log.e("ScaleHelp", "getCurrentScale:" + this.currentScale);
        return this.currentScale;
    }

    public float getOffsetX() {
        return this.oldOffsetX + this.currentOffsetX;
    }

    public float getOffsetY() {
        return this.oldOffsetY + this.currentOffsetY;
    }

    public float getOldOffsetX() {
        return this.oldOffsetX;
    }

    public float getOldOffsetY() {
        return this.oldOffsetY;
    }

    public float getOldScale() {
        return this.oldScale;
    }

    public float getScale() {
        return this.oldScale * this.currentScale;
    }

    public boolean isScaling() {
        return this.scaling;
    }

    public void preCanvas(IInkCanvas canvas) {
        // restoreCanvas applies the inverse steps in reverse order, so each preCanvas call needs a
        // matching restoreCanvas.
        canvas.scale(this.currentScale, this.currentScale, this.pivotX, this.pivotY);
        canvas.translate(this.currentOffsetX + this.oldOffsetX, this.currentOffsetY);
    }

    public void reset() {
        if (enabled) {
            // Builds a gesture that cancels the accumulated scale, pivoting at the visible top,
            // and folds it through update so the engine redraws at scale 1. Example: oldScale 2
            // gives currentScale 0.5 and a visible top of 800 becomes 400. All state is then
            // cleared.
            currentScale = 1.0f / oldScale;
            pivotX = 0.0f;
            pivotY = engine.getInnerVisibleTop();
            int visibleTop = update(false);
            oldScale = 1.0f;
            currentScale = oldScale;
            oldOffsetX = 0.0f;
            pivotX = 0.0f;
            currentOffsetX = 0.0f;
            pivotY = 0.0f;
            currentOffsetY = 0.0f;
            oldOffsetY = 0.0f;
            if (scaleListener != null) {
                ScaleInfo info = new ScaleInfo();
                setScaleInfo(info);
                info.setScaling(false);
                info.setScale(1.0f);
                info.setVisibleTop(visibleTop);
                this.scaleListener.onScaleChanged(info);
            }
            this.engine.invalidate();
        }
    }

    public void restoreCanvas(IInkCanvas canvas) {
        canvas.translate(-this.currentOffsetX - this.oldOffsetX, -this.currentOffsetY);
        canvas.scale(1.0f / this.currentScale, 1.0f / this.currentScale, this.pivotX, this.pivotY);
    }

    public void setCurrentScale(float currentScale, float pivotX, float pivotY, float offsetX, float offsetY) {
        if (enabled) {
            float scale = currentScale * oldScale;
            // The negated tests also catch NaN, which is clamped to maxScale. Example: oldScale 2,
            // requested 2, maxScale 3 give total 4, so currentScale becomes 1.5.
            if (!(scale >= minScale) || !(scale <= maxScale)) {
                if (scale < minScale) {
                    this.currentScale = minScale / oldScale;
                } else {
                    this.currentScale = maxScale / oldScale;
                }
            } else {
                this.currentScale = currentScale;
            }
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            currentOffsetX = offsetX;
            currentOffsetY = offsetY;
            float distanceToTop = pivotY - engine.getInnerVisibleTop();
            // Same formula as update, but nothing is folded; scaling stays true until update runs.
            float visibleTop = this.pivotY * this.currentScale - distanceToTop - this.currentOffsetY * this.currentScale;
            if (scaleListener != null) {
                ScaleInfo info = new ScaleInfo();
                setScaleInfo(info);
                info.setScaling(true);
                info.setScale(getScale());
                info.setVisibleTop((int) visibleTop);
                scaleListener.onScaleChanged(info);
            }
            scaling = true;
            engine.invalidate();
        }
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void setMaxMinScale(float maxScale, float minScale) {
        // Not checked for order or sign; the bounds apply from the next setCurrentScale.
        this.maxScale = maxScale;
        this.minScale = minScale;
    }

    public void setOrigin(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public void setScaleCanvasListener(ScaleListener listener) {
        this.scaleListener = listener;
    }

    public void update() {
        update(true);
    }

    public void visibleSizeChanged(float visibleHeight, float oldVisibleHeight) {
        // Zero heights are skipped, avoiding division by zero. Example: 1200 to 1800 gives factor
        // 1.5, turning offset -80 into -120. scaleType 1 marks this as a size change; other
        // notifications keep 0.
        if (visibleHeight != 0 && oldVisibleHeight != 0) {
            float factor = visibleHeight / oldVisibleHeight;
            oldOffsetX = oldOffsetX * factor;
            oldOffsetY = oldOffsetY * factor;
            currentOffsetX *= factor;
            currentOffsetY *= factor;
            if (scaleListener != null) {
                ScaleInfo info = new ScaleInfo();
                setScaleInfo(info);
                info.setScaling(false);
                info.setScale(getScale());
                info.setScaleType(1);
                info.setVisibleTop((int) (engine.getInnerVisibleTop() * factor));
                scaleListener.onScaleChanged(info);
            }
        }
    }
}
