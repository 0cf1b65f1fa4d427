/*
 * Keeps its own smoothed copy of the stroke (strokePath) and resamples it at even arc-length steps
 * into saved points, with pressure and tilt interpolated linearly from the anchor to the new
 * point. Each newly saved point is then replayed through the parent's drawPending, and the union
 * of the returned rectangles is reported to a TileManager when drawEnabled is false. Calls must
 * run startStroke first, then drawPending or drawMoveBatch, then endStroke: the anchor and
 * drawnLength carry the position from one call to the next, and endStroke reads the previously
 * saved point.
 */
package com.dordabex.paintview.painttools;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.TileManager;

import java.util.ArrayList;

public class PressurePenBase extends BasePressurePen {
    /**
     * Set whenever a point is added to the saved list.
     */
    boolean hasSavedPoint;
    float anchorX;
    float anchorY;
    float anchorPressure;
    Path strokePath;
    /**
     * Arc length of strokePath that has already been turned into points.
     */
    float drawnLength;
    private String tag2 = "AdaptingPressurePen";
    private float speedX, speedY;
    private TileManager dirtyListener;

    public PressurePenBase(PenProp prop, float size, boolean b) {
        super(prop, size, b);
        hasSavedPoint = false;
        drawnLength = 0;
        strokePath = new Path();
        // With drawing disabled, every segment is passed to notifyDirty.
        drawEnabled = false;
    }

    /**
     * The step is the distance between the two given points compared with 4: from (0,0) to (3,4)
     * the distance is 5, so with finalPenSize 2 the step is 8. Below 4 the step is 1. The second
     * argument is not used.
     */
    private float computeStep(float maxDimRatio, float maxSizeRatio, float finalPenSize, float finalPenSize2, float oldx, float oldy) {
        float distance = (float) Math.sqrt((oldx - finalPenSize) * (oldx - finalPenSize) + (oldy - finalPenSize2) * (oldy - finalPenSize2));
        return distance >= 4.0f ? 4.0f * maxDimRatio : 1.0f;
    }

    /**
     * x and y go to speedX/speedY, pressure to anchorX, tilt to anchorY and size to
     * anchorPressure; sampleAlongPath reads anchorX and anchorY as its starting values.
     */
    private void setAnchor(float x, float y, float pressure, float tilt, float endSize) {
        speedX = x;
        speedY = y;
        anchorX = pressure;
        anchorY = tilt;
        anchorPressure = endSize;
    }

    /**
     * Skips null or empty areas and does nothing without a listener; otherwise it erases the area
     * and then calls updateLastPoint.
     */
    private void notifyDirty(RectF rect) {
        if (rect != null && !rect.isEmpty() && dirtyListener != null) {
            dirtyListener.eraseArea(this, rect);
            updateLastPoint();
        }
    }

    @Override
    public RectF startStroke(IInkCanvas canvas, float x, float y, float pressure, float tilt, long downTime, float finalPenSize, float finalSize) {
        strokePath.rewind();
        strokePath.moveTo(x, y);
        drawnLength = 0;
        addPoint(x, y, pressure, tilt, downTime, true, finalSize);
        RectF rect = super.startStroke(canvas, x, y, pressure, tilt, downTime, finalPenSize, finalSize);
        setAnchor(x, y, pressure, tilt, finalSize);
        return rect;
    }

    @Override
    public RectF drawMoveBatch(IInkCanvas canvas, float[] xs, float[] ys, float pressure, float tilt, long downTime, float finalPenSize, float finalSize) {
        float lastX = speedX;
        float lastY = speedY;
        int n = Math.min(xs.length, ys.length);
        for (int i = 0; i < n; i++) {
            float midX = (xs[i] + lastX) / 2;
            float midY = (ys[i] + lastY) / 2;
            strokePath.quadTo(lastX, lastY, midX, midY);
            lastX = midX;
            lastY = midY;
        }
        // Remembering the list size means only points added by this call are replayed below.
        ArrayList<SerPoint> points = getSavePath().mSavePoints;
        int startIdx = points.size();
        float maxDimRatio = computeStep(finalPenSize, pressure, speedX, speedY, lastX, lastY);
        sampleAlongPath(lastX, lastY, pressure, tilt, downTime, maxDimRatio, true, finalPenSize, false, finalSize);
        setAnchor(lastX, lastY, pressure, tilt, finalSize);
        RectF rR = new RectF();
        for (int i = startIdx; i < points.size(); i++) {
            SerPoint p = points.get(i);
            getSavePath().setCurSavePoint(p);
            RectF rF = super.drawPending(canvas, p.x, p.y, p.pressure, p.tilt, p.time, finalPenSize, finalSize);
            rR.union(rF);
        }
        if (!drawEnabled) {
            notifyDirty(rR);
        }
        return rR;
    }

    /**
     * Walks the unsampled part of strokePath at intervals of step, creating a SerPoint at each
     * position as either a saved point or a draw point. penSize and stroke are not used.
     */
    void sampleAlongPath(float endX, float endY, float endPressure, float endTilt, long downTime, float step, boolean save, float penSize, boolean stroke, float endSize) {
        float startPressure = anchorX;
        float startTilt = anchorY;

        pathMeasure.setPath(strokePath, false);
        float totalLen = pathMeasure.getLength();

        // Keep only the not yet sampled part of a long path
        if (totalLen > 400f) {
            Path seg = new Path();
            if (pathMeasure.getSegment(drawnLength, pathMeasure.getLength(), seg, true)) {
                totalLen -= drawnLength;
                drawnLength = 0;
                pathMeasure.setPath(seg, false);
                strokePath.reset();
                strokePath.addPath(seg);
            }
        }

        // When the remaining length rounds to zero steps, nothing is added and drawnLength stays
        // the same.
        int sampleCount = Math.round((totalLen - drawnLength) / step);
        if (sampleCount == 0) {
            return;
        }

        // Example: start 0.2, end 0.6 and 4 samples give delta -0.1, producing 0.2, 0.3, 0.4 and
        // 0.5; the end value itself is never reached inside the loop.
        float deltaPressure = (startPressure - endPressure) / sampleCount;
        float deltaTilt = (startTilt - endTilt) / sampleCount;
        Matrix matrix = new Matrix();

        int i = 0;
        for (; i < sampleCount; i++) {
            float dist = drawnLength + i * step;
            if (!pathMeasure.getMatrix(dist, matrix, PathMeasure.TANGENT_MATRIX_FLAG | PathMeasure.POSITION_MATRIX_FLAG)) {
                break;
            }
            matrix.getValues(matrixValues);
            // Indices 2 and 5 of an Android Matrix hold the X and Y translation, which is the
            // position on the path.
            float px = matrixValues[2];
            float py = matrixValues[5];
            float pressure = startPressure - deltaPressure * i;
            float tilt = startTilt - deltaTilt * i;
            SerPoint sp = new SerPoint(px, py, pressure, tilt, downTime, endSize);
            SerPath path = getSavePath();
            if (save) {
                path.addSavePoint(sp);
                hasSavedPoint = true;
            } else {
                path.addDrawPoint(sp);
            }
        }

        // Advances only by the samples actually placed, so a getMatrix failure leaves the rest for
        // a later call.
        drawnLength += i * step;
        if (drawTail) {
            // Adds a final point at the path end with the exact end pressure, but only when more
            // than 0.3 of a step is left.
            if (totalLen > 0 && totalLen > drawnLength + step * 0.3f) {
                drawnLength = totalLen;
                pathMeasure.getMatrix(drawnLength, matrix, PathMeasure.TANGENT_MATRIX_FLAG | PathMeasure.POSITION_MATRIX_FLAG);
                matrix.getValues(matrixValues);
                SerPoint p = new SerPoint(matrixValues[2], matrixValues[5], endPressure, endTilt, downTime, endSize);
                SerPath path = getSavePath();
                if (save) {
                    path.addSavePoint(p);
                    hasSavedPoint = true;
                } else {
                    path.addDrawPoint(p);
                }
            }
        }
    }

    /**
     * Saved points set hasSavedPoint. Draw points are added twice when doubleSample is on.
     */
    protected void addPoint(float x, float y, float pressure, float tilt, long downTime, boolean save, float finalSize) {
        SerPoint p = new SerPoint(x, y, pressure, tilt, downTime, finalSize);
        SerPath path = getSavePath();
        if (save) {
            path.addSavePoint(p);
            hasSavedPoint = true;
        } else {
            path.addDrawPoint(p);
            if (doubleSample) {
                SerPath path2 = getSavePath();
                path2.addDrawPoint(new SerPoint(x, y, pressure, tilt, downTime, finalSize));
            }
        }
    }

    public void setDirtyListener(TileManager dirtyListener) {
        this.dirtyListener = dirtyListener;
    }

    @Override
    public RectF drawPending(IInkCanvas canvas, float x, float y, float pressure, float tilt, long downTime, float finalPenSize, float finalSize) {
        float oldx = speedX;
        float oldy = speedY;

        float midX = (x + oldx) / 2;
        float midY = (y + oldy) / 2;
        strokePath.quadTo(oldx, oldy, midX, midY);
        ArrayList<SerPoint> points = getSavePath().mSavePoints;
        int startIdx = points.size();
        float maxDimRatio = computeStep(finalPenSize, pressure, speedX, speedY, x, y);
        sampleAlongPath(x, y, pressure, tilt, downTime, maxDimRatio, true, finalPenSize, false, finalSize);
        setAnchor(x, y, pressure, tilt, finalSize);
        RectF rR = new RectF();
        for (; startIdx < points.size(); startIdx++) {
            SerPoint p = points.get(startIdx);
            getSavePath().setCurSavePoint(p);
            RectF rect = super.drawPending(canvas, p.x, p.y, p.pressure, p.tilt, p.time, finalPenSize, finalSize);
            rR.union(rect);
        }
        if (!drawEnabled) {
            notifyDirty(rR);
        }
        return rR;
    }

    @Override
    public RectF endStroke(IInkCanvas canvas, float x, float y, float pressure, float tilt, long downTime, float finalPenSize, float finalSize) {
        // Reads the element before startIdx, so at least one saved point must already exist, such
        // as the one added by startStroke.
        ArrayList<SerPoint> points = getSavePath().mSavePoints;
        int startIdx = points.size();

        float fx = speedX;
        float fy = speedY;
        strokePath.quadTo(fx, fy, x, y);

        SerPoint prev = points.get(startIdx - 1);
        float maxDimRatio = computeStep(finalPenSize, pressure, prev.x, prev.y, x, y);
        sampleAlongPath(x, y, pressure, tilt, downTime, maxDimRatio, true, finalPenSize, false, finalSize);
        getSavePath().setDrawingPointsRatio(finalPenSize);
        RectF rect = new RectF();
        for (; startIdx < points.size(); startIdx++) {
            SerPoint p = points.get(startIdx);
            getSavePath().setCurSavePoint(p);
            RectF rf = super.drawPending(canvas, p.x, p.y, p.pressure, p.tilt, p.time, finalPenSize, finalSize);
            rect.union(rf);
        }

        // Adds the exact up point as the last saved point after the sampled ones and makes it
        // current before the parent's endStroke runs.
        addPoint(x, y, pressure, tilt, downTime, true, finalSize);
        getSavePath().setCurSavePoint(points.get(points.size() - 1));
        rect.union(super.endStroke(canvas, x, y, pressure, tilt, downTime, finalPenSize, finalSize));

        if (!drawEnabled) {
            notifyDirty(rect);
        }
        return rect;
    }
}
