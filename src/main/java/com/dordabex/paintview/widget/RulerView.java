/*
 * Draws a translucent full-width band that is centered by onSizeChange and dragged vertically by
 * touch, and snaps stroke points onto its top or bottom edge. onTouchEvent claims a gesture only
 * when it starts inside the band. converTouchPoint compares points in view coordinates, after
 * subtracting getVisiblbTop, and reports every result to the listener.
 */
package com.dordabex.paintview.widget;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.core.TouchPoint;
import com.dordabex.paintview.painttools.PenAbstract;

/**
 * Straight ruler: a horizontal band that can be dragged; a stroke drawn within the adsorbent
 * distance of one of its long edges is laid onto that edge.
 */
public class RulerView extends ISmartDrawTool {
    private static final float RULER_HEIGHT = 120f;
    private static final int RULER_COLOR = 0x33000000;

    private final RectF rulerRect = new RectF();
    private final IInkPaint paint;
    /**
     * This is the snap distance on each side of an edge, in the units of rulerRect; a point 25
     * above the top edge snaps.
     */
    private int adsorbentSize = 30;
    private IRulerLinstener rulerListener;
    private boolean dragging;
    private float lastY;

    public RulerView(IDrawEngine drawEngine) {
        super(drawEngine);
        paint = DrawManager.getDrawFactory().createPaint();
        paint.setAntiAlias(true);
        paint.setColor(RULER_COLOR);
        paint.setStyle(IInkPaint.Style.FILL);
    }

    @Override
    public boolean isDownInRuler(MotionEvent event) {
        return rulerRect.contains(event.getX(), event.getY());
    }

    @Override
    protected void onDraw(IInkCanvas canvas) {
        if (visible) {
            canvas.drawRect(rulerRect.left, rulerRect.top, rulerRect.right, rulerRect.bottom, paint);
        }
    }

    @Override
    protected void onSizeChange(int width, int height) {
        // The band height scales with sizeRatio and the band is centered; with height 1000 and
        // ratio 1, top is 440 and bottom is 560.
        float h = RULER_HEIGHT * sizeRatio;
        rulerRect.set(0, (height - h) / 2f, width, (height + h) / 2f);
        setCenterX(rulerRect.centerX());
        setCenterY(rulerRect.centerY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Dragging is decided once, at the down event; a gesture that starts outside the
                // band is never claimed, even if it later crosses the band.
                dragging = isDownInRuler(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // lastY is stored after every event, so each move shifts the band by the
                    // distance since the previous event, not since the down event.
                    rulerRect.offset(0, event.getY() - lastY);
                    setCenterY(rulerRect.centerY());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The up or cancel event returns true only when it ends a drag, and it resets
                // dragging for the next gesture.
                boolean wasDragging = dragging;
                dragging = false;
                lastY = event.getY();
                return wasDragging;
            default:
                break;
        }
        lastY = event.getY();
        return dragging;
    }

    @Override
    public void setAdsorbentSize(int size) {
        this.adsorbentSize = size;
    }

    @Override
    public void setIRulerListener(IRulerLinstener iRulerLinstener) {
        this.rulerListener = iRulerLinstener;
    }

    @Override
    public TouchPoint converTouchPoint(TouchPoint rPoint, float ratio, int toolType, int orientation, PenAbstract pen) {
        // The edge test uses view coordinates, and the snapped y is shifted back. With visible top
        // 200, band top 440 and adsorbent 30, a y of 650 maps to 450 and snaps to 640.
        float y = rPoint.y - getVisiblbTop();
        boolean adsorbent = false;
        // The top edge is tested first, so a point within range of both edges snaps to the top.
        if (Math.abs(y - rulerRect.top) <= adsorbentSize) {
            rPoint.y = rulerRect.top + getVisiblbTop();
            adsorbent = true;
        } else if (Math.abs(y - rulerRect.bottom) <= adsorbentSize) {
            rPoint.y = rulerRect.bottom + getVisiblbTop();
            adsorbent = true;
        }
        // The listener is told on every converted point, whether or not it snapped.
        if (rulerListener != null) {
            rulerListener.isAdsorbent(adsorbent);
        }
        return rPoint;
    }
}
