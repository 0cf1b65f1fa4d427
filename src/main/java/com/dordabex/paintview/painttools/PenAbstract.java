/*
 * Turns touch input into a smoothed quadratic Path while filtering each point's pressure.
 * handleAction is the entry point: it sends down, move and up events to startStroke, drawPending
 * and endStroke, which subclasses override to do the actual drawing. Before that, each point may
 * be remapped by an optional ISmartDrawTool. Pressure is smoothed toward the previous value and,
 * in constant-pressure mode, blended with a value derived from drawing speed. The methods share
 * prevX/prevY, lastX/lastY, currentPressure and dirtyRect, so a stroke must begin with a down
 * event before moves and the up event. The constructor builds the low-level draw tool through the
 * DrawManager factory.
 */
package com.dordabex.paintview.painttools;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPenDrawBuffer;
import com.dordabex.GDII.IInkPenDrawTool;
import com.dordabex.paintview.core.TouchPoint;
import com.dordabex.paintview.interfaces.Payload;
import com.dordabex.paintview.interfaces.PathCreateListener;
import com.dordabex.paintview.interfaces.PayloadListener;
import com.dordabex.paintview.shape.CurvShape;
import com.dordabex.paintview.shape.PenEventHolder;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.DrawManager;
import com.dordabex.paintview.widget.ISmartDrawTool;

import java.util.ArrayList;
import java.util.List;

public abstract class PenAbstract implements PayloadListener, PathCreateListener {
    private final float pressureRatio = 0.5f;
    private final float smoothFactor = 0.69f;
    private final float minPressure = 0.1f;
    private final float minPressureClamp = 1.0f;
    private final float minPressureBase = 0.08f;
    private final float maxPressureLimit = 0.6971068f;
    private final float pressureDecay = 0.3f;
    private final float angleLimit = 0.7853982f;
    private final float distanceThreshold = 150.0f;
    private final float minSizeFactor = 1.0f;
    /**
     * A single instance that handleAction and drawBatchFinal fill and return, so each call
     * overwrites what the caller got from the previous one; callers that keep it must copy it.
     */
    private final RectF dirtyRect = new RectF();
    protected float sizeRange;
    public boolean drawingFlag;
    protected Path drawPath;
    protected PenProp penProp;
    protected float baseSize;
    protected PenPoint penPoint;
    protected boolean firstPoint;
    protected int pointCount;
    protected IInkPenDrawTool penDrawTool;
    private String tag = "PenAbstract";
    /**
     * Last raw accepted point. drawPending uses it as the quadratic control point, and
     * getPressureBySpeed measures distance from it.
     */
    private float prevX, prevY;
    /**
     * Reference point for the one-pixel movement test; isMoveSignificant moves it halfway toward
     * each accepted point instead of jumping to it.
     */
    private float lastX, lastY;
    private Path drawPathBackup;
    private long lastTime;
    private int alphaValue;
    private float speedFactor = 0.02f;
    private float speedBase = 3.0f;
    /**
     * Raw scaled speed of the previous move; startStroke resets it to 0 so speed smoothing does
     * not carry over between strokes.
     */
    private double lastSpeed = 0.0f;
    private boolean pressureEnabled = true;
    private boolean constantPressure = false;
    private final float initialSpeed = 0.2f;
    private final float initialPressure = 0.08f;
    private ISmartDrawTool smartTool;
    private float tiltValue;
    public Payload penListener;
    /**
     * Largest pressure change allowed per point. getPressureBySpeed sets it to s * 0.08 and
     * smoothPressure sets it to 0.2, so its value depends on which of them ran last.
     */
    private float pressureStep = 0.2f;
    private SerPath savePath;
    /**
     * Pressure of the last accepted point; both smoothing paths limit their change relative to
     * this value.
     */
    private float currentPressure;


    protected PenAbstract(PenProp penProp, float size, boolean pressureEnabled) {
        smartTool = null;
        baseSize = 2;
        drawingFlag = false;
        lastX = 0.0f;
        lastY = 0.0f;
        prevX = 0.0f;
        prevY = 0.0f;
        tiltValue = 0;
        drawPath = null;
        drawPathBackup = null;
        penPoint = null;
        penListener = null;
        firstPoint = true;
        pointCount = 0;
        alphaValue = 255;
        penDrawTool = null;
        // The pen keeps the object returned by clone(), not the argument. If cloning throws,
        // penProp stays null and sizeRange stays 0.
        try {
            this.penProp = (PenProp) penProp.clone();
            sizeRange = penProp.getMaxSize() - penProp.getMinSize();
        } catch (CloneNotSupportedException cn) {
            if (LogUtil.canLogE()) {
                LogUtil.e(tag, "" + cn);
            }
        }
        // initPen sets penDrawTool to null, so it has to run before the factory call below; in the
        // other order the new tool would be discarded.
        initPen();
        penDrawTool = DrawManager.getDrawFactory().createPenDrawTool(penProp.getInternalPenType(), penProp.getAlpha(), penProp.getColor(), getMinSize(), sizeRange, size, pressureEnabled);
        penDrawTool.setMinimumPensize(baseSize);
    }

    /**
     * With constantPressure and a positive time, the smoothed sensor pressure and the speed
     * pressure are blended at getPressureWeight (0.5): smoothed 0.6 and speed 0.4 give 0.5.
     * Without sensor pressure only the speed value is used. Every result goes through
     * clampPressure.
     */
    private float computePressure(float x, float y, float pressure, long time) {
        if (constantPressure && time > 0) {
            float speedPressure = getPressureBySpeed(x, y, pressure);
            if (pressureEnabled) {
                float smoothed = smoothPressure(pressure);
                float weight = getPressureWeight();
                pressure = smoothed * (1 - weight) + weight * speedPressure;
            } else {
                pressure = speedPressure;
            }
        } else {
            if (pressureEnabled) {
                pressure = smoothPressure(pressure);
            }
        }
        return clampPressure(pressure);
    }

    /**
     * Accepts a move of at least one pixel on either axis and pulls the reference point halfway:
     * with last (0,0) and new (4,0), lastX becomes 2. A following point at (2.5,0) has dx 0.5 and
     * is rejected. The pressure argument is ignored.
     */
    private boolean isMoveSignificant(float x, float y, float pressure) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= 1 || dy >= 1) {
            lastX = (x + lastX) / 2;
            lastY = (y + lastY) / 2;
            return true;
        }
        return false;
    }

    private void setCurrentPoint(float x, float y) {
        penPoint.x = x;
        penPoint.y = y;
    }

    private void setPrevPoint(float x, float y) {
        prevX = x;
        prevY = y;
    }

    /**
     * Resets the mode flags, calls the onInit hook, and only then allocates the point, listener
     * and both paths.
     */
    private void initPen() {
        firstPoint = true;
        pressureEnabled = true;
        constantPressure = false;
        onInit();
        penPoint = new PenPoint();
        penListener = new CurvShape(PenAbstract.this);
        drawPath = new Path();
        drawPathBackup = new Path();
        penDrawTool = null;
    }

    public float getSmoothFactor() {
        return smoothFactor;
    }

    /**
     * NaN or values below 0.08 become 0.08, and +Infinity becomes getMaxSizeRatio (1.0). -Infinity
     * is below the minimum, so it is raised to 0.08 before the infinity check.
     */
    public float clampPressure(float c) {
        if (Float.isNaN(c) || c < getMinPressure()) {
            c = getMinPressure();
        }
        if (Float.isInfinite(c)) {
            c = getMaxSizeRatio();
        }
        return c;
    }

    /**
     * Scales distance by 0.02, smooths it with the previous speed, and maps it to 3^(-speed).
     * Example: a 50 px move gives s = 1 and smoothed 0.69, so 3^-0.69 ≈ 0.47. With currentPressure
     * 0.3 the step is 0.08, so the result is limited to 0.38.
     */
    protected float getPressureBySpeed(float x, float y, float pressure) {
        double s = Math.hypot(x - prevX, y - prevY) * speedFactor;
        double maxPressure = pressure;
        if (s > 0) {
            float sf = getSmoothFactor();
            double smoothedSpeed = sf * s + (lastSpeed * (1 - sf));
            maxPressure = Math.exp(-smoothedSpeed * Math.log(speedBase));
        }
        lastSpeed = s;
        if (LogUtil.canLogD()) {
            LogUtil.d(tag, "getPressureBySpeed  pressure =" + maxPressure);
        }
        // Because the step grows with distance, a zero-length move has step 0, and the result is
        // then pinned to currentPressure.
        pressureStep = (float) (s * 0.08f);
        if (maxPressure - currentPressure > pressureStep) {
            maxPressure = currentPressure + pressureStep;
        }
        if (currentPressure - maxPressure > pressureStep) {
            maxPressure = currentPressure - pressureStep;
        }
        return (float) maxPressure;
    }

    /**
     * Copies the path before appending so restoreState can drop just this segment. This base
     * version returns null.
     */
    public RectF drawSegmentWithPressure(IInkCanvas canvas, float oldX, float oldY, float oldPressure, float oldTilt, float x, float y, float pressure, float finalPenSize, float finalSize) {
        drawPathBackup.set(drawPath);
        drawPath.quadTo(oldX, oldY, x, y);
        setPrevPoint(x, y);
        return null;
    }

    /**
     * Draws only when the pen shape is 1 and otherwise returns null. The old point takes
     * currentPressure rather than lastPressure, while both smart-tool conversions size the point
     * from lastPressure.
     */
    public RectF drawSegmentTouch(IInkCanvas canvas, float oldX, float oldY, float lastPressure, float oldTilt, float x, float y, float pressure, long downTime, long upTime, float finalPenSize, float finalSize) {
        RectF rectF = null;
        if (penProp.getShape() == 1) {
            float dx = Math.abs(oldX - x);
            float dy = Math.abs(oldY - y);
            if (constantPressure) {
                pressure = currentPressure;
            }
            if (Float.isNaN(pressure)) {
                pressure = getMinPressure();
            } else if (Float.isInfinite(pressure)) {
                pressure = getMaxSizeRatio();
            }
            TouchPoint oldPoint = new TouchPoint(oldX, oldY, currentPressure, oldTilt, downTime);
            TouchPoint newPoint = new TouchPoint(x, y, pressure, oldTilt, downTime);
            if (smartTool != null) {
                oldPoint = smartTool.converTouchPoint(oldPoint, computeSize(lastPressure, oldTilt), penDrawTool.getFilterBitmapWidth(), penDrawTool.getFilterBitmapHeight(), this);
                newPoint = smartTool.converTouchPoint(newPoint, computeSize(lastPressure, oldTilt), penDrawTool.getFilterBitmapWidth(), penDrawTool.getFilterBitmapHeight(), this);
            }
            rectF = drawSegmentWithPressure(canvas, oldPoint.x, oldPoint.y, oldPoint.pressure, oldPoint.tilt, newPoint.x, newPoint.y, newPoint.pressure, finalPenSize, finalSize);
        }
        return rectF;
    }

    /**
     * Starts a new Path at the down point and resets the speed history. The base version returns
     * null.
     */
    public RectF startStroke(IInkCanvas canvas, float x, float y, float pressure, float tilt, long downTime, float finalPenSize, float finalSize) {
        drawingFlag = false;
        setCurrentPoint(x, y);
        drawPath.rewind();
        drawPathBackup.rewind();
        drawPath.moveTo(x, y);
        setPrevPoint(x, y);
        lastSpeed = 0.0f;
        return null;
    }

    /**
     * The result is dirtyRect itself. Down replaces it with a square around the point, move and up
     * refresh it from drawPending or endStroke, and any other action returns it unchanged.
     */
    public RectF handleAction(IInkCanvas canvas, int action, float x, float y, float pressure, float tilt, long downTime, long upTime, float finalPenSize, float finalSize) {
        assert (canvas != null);
        TouchPoint newPoint;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                newPoint = new TouchPoint(x, y, pressure, tilt, downTime);
                if (smartTool != null) {
                    newPoint = smartTool.converTouchPoint(newPoint, computeSize(pressure, tilt), penDrawTool.getFilterBitmapWidth(), penDrawTool.getFilterBitmapHeight(), this);
                }
                // Seeds currentPressure from the down point so that the first move smooths from
                // it.
                currentPressure = newPoint.pressure;
                dirtyRect.set(startStroke(canvas, newPoint.x, newPoint.y, newPoint.pressure, newPoint.tilt, newPoint.downTime, finalPenSize, finalSize));
                // A square of half-width getSize around the point, cast to int: size 10 at (50,60)
                // gives (40,50,60,70).
                int chwidth = (int) penProp.getSize();
                dirtyRect.set((int) newPoint.x - chwidth, (int) newPoint.y - chwidth
                        , (int) newPoint.x + chwidth, (int) newPoint.y + chwidth);
                lastX = newPoint.x;
                lastY = newPoint.y;
                prevX = newPoint.x;
                prevY = newPoint.y;
                tiltValue = newPoint.tilt;
                lastTime = upTime;
                break;
            case MotionEvent.ACTION_MOVE:
                // downTime is passed as the time argument, so the speed blend applies whenever
                // constantPressure is on and downTime is positive.
                float curPressure = computePressure(x, y, pressure, downTime);
                newPoint = new TouchPoint(x, y, curPressure, tilt, downTime);
                if (smartTool != null) {
                    newPoint = smartTool.converTouchPoint(newPoint, computeSize(curPressure, tilt), penDrawTool.getFilterBitmapWidth(), penDrawTool.getFilterBitmapHeight(), this);
                }
                currentPressure = newPoint.pressure;
                tiltValue = newPoint.tilt;
                // Pressure and tilt are updated even for small moves, but drawPending runs only
                // for points that pass the one-pixel test.
                if (isMoveSignificant(newPoint.x, newPoint.y, newPoint.pressure)) {
                    dirtyRect.set(drawPending(canvas, newPoint.x, newPoint.y, newPoint.pressure, newPoint.tilt, newPoint.downTime, finalPenSize, finalSize));
                }
                break;
            case MotionEvent.ACTION_UP:
                float upPressure = computePressure(x, y, pressure, downTime);
                newPoint = new TouchPoint(x, y, upPressure, tilt, downTime);
                if (smartTool != null) {
                    newPoint = smartTool.converTouchPoint(newPoint, computeSize(upPressure, tilt), penDrawTool.getFilterBitmapWidth(), penDrawTool.getFilterBitmapHeight(), this);
                }
                // Uses the tilt stored at the last move, not the tilt of the up point.
                dirtyRect.set(endStroke(canvas, newPoint.x, newPoint.y, newPoint.pressure, tiltValue, newPoint.downTime, finalPenSize, finalSize));
                break;
            default:
                break;
        }
        return dirtyRect;
    }

    public RectF drawPending(IInkCanvas canvas, float x, float y, float pressure, float tilt, long downTime, float finalPenSize, float finalSize) {
        // Midpoint smoothing: the previous raw point is the control point, and the curve ends
        // halfway to the new point. With prev (0,0) and new (10,4), it ends at (5,2).
        drawPath.quadTo(prevX, prevY, (x + prevX) / 2, (y + prevY) / 2);
        setPrevPoint(x, y);
        return null;
    }

    /**
     * Applies the same midpoint curve to each point in turn, processing only as many points as the
     * shorter array holds.
     */
    public RectF drawMoveBatch(IInkCanvas canvas, float[] xs, float[] ys, float basePressure, float tilt, long downTime, float finalPenSize, float finalSize) {
        int n = Math.min(xs.length, ys.length);
        for (int i = 0; i < n; i++) {
            drawPath.quadTo(prevX, prevY, (xs[i] + prevX) / 2, (ys[i] + prevY) / 2);
            prevX = xs[i];
            prevY = ys[i];
        }
        return null;
    }

    /**
     * Handles a batch of moves: pressure is computed once from the raw last point and then used
     * for every point.
     */
    public RectF drawBatchFinal(IInkCanvas canvas, float[] xs, float[] ys, float basePressure, float tilt, long downTime, long upTime, float finalPenSize, float finalSize) {
        assert (canvas != null);
        TouchPoint tp = null;
        // The last element is read before the length minimum is taken, so both arrays need at
        // least one element.
        float lastX = xs[xs.length - 1];
        float lastY = ys[ys.length - 1];
        float curPressure = computePressure(lastX, lastY, basePressure, downTime);
        int n = Math.min(xs.length, ys.length);
        for (int i = 0; i < n; i++) {
            // Smart-tool results are written back into the caller's arrays.
            if (smartTool != null) {
                tp = new TouchPoint(xs[i], ys[i], curPressure, tilt, downTime);
                tp = smartTool.converTouchPoint(tp, computeSize(curPressure, tilt), penDrawTool.getFilterBitmapWidth(), penDrawTool.getFilterBitmapHeight(), this);
                xs[i] = tp.x;
                ys[i] = tp.y;
            }
        }
        // tp is still null only when there is no smart tool, in which case the raw last point is
        // used.
        if (tp == null) {
            tp = new TouchPoint(lastX, lastY, curPressure, tilt, downTime);
        }
        currentPressure = tp.pressure;
        tiltValue = tp.tilt;
        if (isMoveSignificant(tp.x, tp.y, tp.pressure)) {
            RectF rect = drawMoveBatch(canvas, xs, ys, curPressure, tp.tilt, tp.downTime, finalPenSize, finalSize);
            dirtyRect.set(rect);
        }
        return dirtyRect;
    }

    /**
     * Puts back the path copied before the last drawSegmentWithPressure and moves the previous
     * point to (x, y).
     */
    protected void restoreState(float x, float y) {
        setPrevPoint(x, y);
        drawPath.set(drawPathBackup);
    }

    /**
     * Passing -1 leaves the current alpha unchanged.
     */
    public void setAlpha(int alpha) {
        if (alpha != -1) {
            alphaValue = alpha;
        }
    }

    public void onDraw(IInkCanvas canvas) {
    }

    /**
     * The base version ignores rect, points and buf and just calls onDraw.
     */
    public void drawBuffered(IInkCanvas canvas, RectF rect, ArrayList<SerPoint> points, IInkPenDrawBuffer buf) {
        onDraw(canvas);
    }

    @Override
    public void onPayload(Payload l) {
        penListener = l;
    }

    public void setSavePath(SerPath savePath) {
        this.savePath = savePath;
    }

    public abstract ArrayList<SerPoint> getSavedPoints();

    public void setSmartTool(ISmartDrawTool smartTool) {
        this.smartTool = smartTool;
    }

    public void setPressureEnabled(boolean pressureEnabled) {
        this.pressureEnabled = pressureEnabled;
    }

    public float getPressureWeight() {
        return pressureRatio;
    }

    /**
     * NaN, values below 0.3 and +Infinity all become getMinSizeRatio (0.3).
     */
    public float clampMinSize(float c) {
        if (Float.isNaN(c) || c < getMinSizeRatio()) {
            c = getMinSizeRatio();
        }
        if (Float.isInfinite(c)) {
            c = getMinSizeRatio();
        }
        return c;
    }

    protected float computeSize(float pressure, float tilt) {
        return penDrawTool.calFinalPenSize(pressure, tilt);
    }

    public void setConstantPressure(boolean constantPressure) {
        this.constantPressure = constantPressure;
    }

    public float getMaxSizeRatio() {
        return 1.0f;
    }

    /**
     * Weights the new pressure at 0.69 against currentPressure, then limits the change to 0.2.
     * With current 0.5 and raw 1.0, the blend is 0.845, which is capped to 0.7.
     */
    protected float smoothPressure(float pressure) {
        pressure = (getSmoothFactor() * pressure) + ((1 - getSmoothFactor()) * currentPressure);
        pressureStep = initialSpeed;
        if (pressure - currentPressure > pressureStep) {
            pressure = currentPressure + pressureStep;
        }
        if (currentPressure - pressure > pressureStep) {
            pressure = currentPressure - pressureStep;
        }
        return pressure;
    }

    /**
     * Sets drawingFlag and ends the curve exactly at the up point instead of at a midpoint.
     */
    public RectF endStroke(IInkCanvas canvas, float x, float y, float pressure, float tilt, long downTime, float finalPenSize, float finalSize) {
        drawingFlag = true;
        drawPath.quadTo(prevX, prevY, x, y);
        setPrevPoint(x, y);
        return null;
    }

    public float getMinPressure() {
        return minPressureBase;
    }

    public float getMinSizeRatio() {
        return 0.3f;
    }

    public IInkPenDrawTool getPenDrawTool() {
        return penDrawTool;
    }

    public SerPath getSavePath() {
        return savePath;
    }

    public float getPrevX() {
        return prevX;
    }

    public float getPrevY() {
        return prevY;
    }

    public float getSize() {
        return penProp.getSize();
    }

    public float getMinSize() {
        return penProp.getMinSize();
    }

    public List<SerPoint> getSavePoints() {
        return null;
    }

    public boolean isSmartEnabled() {
        return false;
    }

    public void onBegin() {
    }

    protected void onInit() {
    }

    public int getColor() {
        return penProp.getColor();
    }

    public PenProp getPenProp() {
        return penProp;
    }

    /**
     * Assumes the held Payload is a PenEventHolder; any other type would throw ClassCastException.
     * The paths become null, so the pen must not draw after this call.
     */
    public void release() {
        if (null != penListener) {
            ((PenEventHolder) penListener).owner = null;
            penListener = null;
        }
        savePath = null;
        drawPath = null;
        drawPathBackup = null;
    }

    @Override
    public String toString() {
        return penProp.toString();
    }

}
