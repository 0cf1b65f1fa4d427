/*
 * Page-level ruler contract: enabling, listener wiring, touch handling and touch-point conversion,
 * size and page-offset updates, and drawing onto a Canvas.
 */
package xc.engine.operate.rule;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import xc.engine.operate.touch.TouchPoint;

public interface IGlobalRulerOperator {
    void setGlobalRulerListener(IGlobalRulerListener globalRulerListener);

    void enableRuler(boolean enable);

    boolean isEnable();

    boolean isAdsorbent();

    boolean onTouchEvent(MotionEvent event);

    /**
     * Returns whether the point was converted; the GlobalRulerOperator implementation ignores the
     * event.
     */
    boolean convertTouchPoint(TouchPoint point, MotionEvent event);

    void onSizeChanged(float w, float h);

    void onDraw(Canvas canvas);

    void setGlobalOffset(RectF rectF);
}
