/*
 * Turns a stylus stroke into stored curve data while streaming a live preview of it to a
 * front-buffered GL renderer. onDown resets the stroke path, time base and fitting processor and
 * seeds the saved curve. Each onMove extends an Android Path from the touch points, resamples the
 * new stretch at fixed arc-length steps into CsPoints with interpolated pressure, tilt, velocity
 * and posture, saves them, runs them through CurveFittingProcessor, and posts the fitted points
 * plus a throw-away preview built from estimated and predicted points. onUp saves either the
 * free-form curve or, when setRecognizeShapeData has produced a recognized shape, that shape
 * instead, after checking point limits, and then hands the matching preview curve to the curve
 * system and records an undo step. The calls are expected in the order onDown, onMove repeatedly,
 * onUp, sharing mCurrentPath, mPathMeasure, mStartLength, mCurTouchPoint and mStartCsPoint;
 * onCancelII clears the front buffer.
 */
package xc.engine.operate.canvas.track.curve;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.PenEngine;
import xc.engine.cbridge.MiCurveNative;
import xc.engine.core.algorithm.recognize.data.RecognizeData;
import xc.engine.core.algorithm.recognize.data.RecognizeWithArrowData;
import xc.engine.core.fast.GLFrontBufferedWrapperRenderer;
import xc.engine.core.fast.data.CurveSegment;
import xc.engine.core.fast.draw.TouchType;
import xc.engine.core.graphics.curve.CurveFittingProcessor;
import xc.engine.core.graphics.curve.info.CurveInfo;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.engine.systems.MathSystem;
import xc.engine.core.graphics.engine.systems.PageSystem;
import xc.engine.data.CsPoint;
import xc.engine.data.CurveProp;
import xc.engine.data.curve.CurvePointListOperator;
import xc.engine.data.curve.ICurvePoint;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataSet;
import xc.engine.math.iink.manager.MathDataManager;
import xc.engine.operate.canvas.CanvasOperator;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.canvas.track.IOperator;
import xc.engine.operate.step.type.StepEditWrite;
import xc.engine.operate.touch.HoverPoint;
import xc.engine.operate.touch.TouchPoint;
import xc.engine.utils.FeatureManager;
import xc.engine.utils.PenEngineUtils;
import xc.engine.utils.ScreenInfo;

/**
 * CurveOperator handles curve drawing operations including shape recognition,
 * touch event processing, and rendering.
 */
public class CurveOperator extends CurveInfo implements IOperator {
    
    private static final String TAG = CurveOperator.class.getSimpleName();

    private CanvasOperator mCanvasOperator;
    private DataCurve mDataCurve;
    private CurveFittingProcessor mCurveFittingProcessor;
    private Runnable mFastRenderTask;
    private ShapeRecognizeCurveInfo mShapeRecognizeCurveInfo;
    private final PenEngine mPenEngine;

    /**
     * Collects the fitted points in its mOriginPoints list; onMove appends each batch and posts
     * only the new tail to the renderer, and onUp hands it to the curve system for a free-form
     * stroke.
     */
    private DataCurve curveForAdditiveDrawing;
    
    /**
     * Anchor for dirty rectangles: set in onDown to the first curve point or the raw touch, then
     * moved to the last fitted point after each onMove batch.
     */
    private CsPoint mStartCsPoint;
    /**
     * When true, isDifferentPoint treats every point as new, and onMove uses its per-point branch
     * for batches of more than two points.
     */
    private boolean mIsAdsorbent;
    /**
     * Multiplier from touch coordinates to saved-curve coordinates, read once from the canvas
     * operator in init.
     */
    private float mSavaRatio;
    /**
     * Receives the nine values of mMatrix; indices 2 and 5 are the translation, i.e. the x and y
     * of the sampled position on the path.
     */
    private final float[] mMatrixPoints = new float[9];

    private final Path mCurrentPath = new Path();
    /**
     * Per-axis distance in saved units above which a path segment is drawn as a quadratic; set in
     * init to the physical size of 1.5 at the save ratio.
     */
    private float mRatioA = 1.0F;
    private final PathMeasure mPathMeasure = new PathMeasure();
    /**
     * Arc length along mCurrentPath that has already been turned into points; resampling in
     * touchPointToCsPoint continues from here.
     */
    private float mStartLength = 0;
    /**
     * Once the measured path is longer than this, segmentPath cuts off the already-sampled prefix
     * so PathMeasure keeps working on a short path.
     */
    private final float mSegmentLength = 420.0F;
    private final Path mPathA = new Path();
    /**
     * Last touch point consumed into the path; its pressure, tilt, velocity and posture are the
     * starting values for interpolation, so onDown must run first.
     */
    private TouchPoint mCurTouchPoint = null;

    private final Matrix mMatrix = new Matrix();

    /**
     * Last non-empty originalTouchPoints seen by onMove; onUp prefers it over its own argument
     * when closing the path.
     */
    private TouchPoint[] lastOriginEstPoints;

    private CurveProp mCurveProp;
    /**
     * Dirty rectangle started in onDown around the first point and widened by every onMove and by
     * onUp.
     */
    RectF mDrawRect = null;

    /**
     * Time in milliseconds of the last onMove that was let through by shouldUpdate;
     * MOVE_THRESHOLD_TIME below is the minimum gap of 12 ms.
     */
    private long lastMoveTime = 0;
    private static final long MOVE_THRESHOLD_TIME = 12;
    /**
     * Clone of the recognized shape curve whose scaled points are shifted into screen coordinates
     * for the preview; null when no shape is recognized.
     */
    DataCurve mFrontShapeCurve;
    /**
     * Receives a copy of the shifted shape points in adjustCurveCoordinateToScreen and is given to
     * the curve system when onUp saves a shape.
     */
    private DataCurve shapeCurveForAdditiveDrawing;
    private RecognizeData mCurRecognizeShapeData;
    /**
     * Obtained in init only when the front-buffer feature is enabled, and stays null otherwise;
     * the render helpers check the same feature flag before using it.
     */
    private GLFrontBufferedWrapperRenderer mGlFastRenderer;

    @Override
    public void onDraw(Canvas canvas) {}

    @Override
    public void applyAdsorbent(boolean enable) {
        this.mIsAdsorbent = enable;
    }

    @Override
    public void setEraseTime(long time) {

    }

    @Override
    public void cancel() {
        onCancelII();
    }

    /**
     * Constructor for CurveOperator
     */
    public CurveOperator(PenEngine penEngine, CurveProp prop, boolean useSpline) {
        // The same flag turns on scaling here and is passed to init as the Bezier flag for the
        // shape-recognition info and the fitting processor.
        super();
        this.mPenEngine = penEngine;
        this.enableScale(useSpline);
        init(prop, useSpline);
    }

    /**
     * Initialize the CurveOperator
     */
    private void init(CurveProp prop, boolean useBezier) {
        // The canvas operator, save ratio and mRatioA are read once, so later changes to them do
        // not reach this operator.
        mCurveProp = prop;
        mCanvasOperator = mPenEngine.getCanvasOperator();
        mSavaRatio = mCanvasOperator.getSaveRatio();
        ScreenInfo screenInfo = mPenEngine.getScreenInfo();
        Objects.requireNonNull(mPenEngine.getScreenInfo());
        mRatioA = screenInfo.toPhysicalSize(1.5F, mSavaRatio);

        // Three curves share the pen properties and the current scale rate, translate and draw
        // ratio: the saved curve, the fitted preview curve and the shape preview curve.
        mDataCurve = new DataCurve(mCurveProp, System.currentTimeMillis());
        curveForAdditiveDrawing = new DataCurve(mCurveProp, System.currentTimeMillis());
        shapeCurveForAdditiveDrawing = new DataCurve(mCurveProp, System.currentTimeMillis());
        ScaleInfo scaleInfo = mCanvasOperator.getScaleInfo();
        mDataCurve.setValue(scaleInfo.getScaleRate(), scaleInfo.getTranslate(), mCanvasOperator.getDrawRatio());
        curveForAdditiveDrawing.setValue(scaleInfo.getScaleRate(), scaleInfo.getTranslate(), mCanvasOperator.getDrawRatio());
        shapeCurveForAdditiveDrawing.setValue(scaleInfo.getScaleRate(), scaleInfo.getTranslate(), mCanvasOperator.getDrawRatio());

        // Both helpers are built around mDataCurve, so recognition and fitting see the same points
        // onDown and onMove insert.
        mShapeRecognizeCurveInfo = new ShapeRecognizeCurveInfo(mDataCurve, useBezier);
        mCurveFittingProcessor = new CurveFittingProcessor(mPenEngine, mDataCurve, useBezier);

        if (FeatureManager.getInstance().frontBufferEnable()) {
            mGlFastRenderer = mPenEngine.mFrontBufferedRenderProcessor.obtainGLFrontBufferedRenderer();
        }
    }

    /**
     * Check if two touch points are different
     */
    private boolean isDifferentPoint(TouchPoint p1, TouchPoint p2) {
        // A null point counts as equal, so callers skip it instead of adding a segment.
        if (p1 == null || p2 == null) {
            Log.w(TAG, "isDifferentPoint: touchPoint is null");
            return false;
        }

        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0; with adsorption
        // on, even an exact repeat counts as a new point.
        return mIsAdsorbent
                || Float.compare(p1.getX(), p2.getX()) != 0
                || Float.compare(p1.getY(), p2.getY()) != 0
                || Float.compare(p1.getPressure(), p2.getPressure()) != 0;
    }

    /**
     * Set point to point path
     */
    private boolean setPointToPointPath(boolean doCenterPoint, TouchPoint centerPoint, TouchPoint startPoint) {
        // Both points are scaled to saved units; with doCenterPoint the segment ends at the
        // midpoint and uses the previous point as the control point. Example with ratio 1:
        // previous (0,0), current (10,4) gives quadTo(0,0, 5,2), since dx 5 exceeds mRatioA.
        float x1 = centerPoint.getX() * mSavaRatio;
        float y1 = centerPoint.getY() * mSavaRatio;
        float x2 = startPoint.getX() * mSavaRatio;
        float y2 = startPoint.getY() * mSavaRatio;

        if (doCenterPoint) {
            x1 = (x1 + x2) / 2;
            y1 = (y1 + y2) / 2;
        }

        // Very small steps on both axes are drawn as straight lines instead of quadratics.
        if (this.isUseBezier(x1, y1, x2, y2)) {
            this.mCurrentPath.quadTo(x2, y2, x1, y1);
        } else {
            this.mCurrentPath.lineTo(x1, y1);
        }

        // Always true once called, so addPointsToPath reports a change whenever any segment is
        // added.
        return true;
    }

    /**
     * Check if Bezier curve should be used
     */
    private boolean isUseBezier(float x1, float y1, float x2, float y2) {
        float dx = Math.abs(x2 - x1);
        float dy = Math.abs(y2 - y1);
        float threshold = this.mRatioA;
        return dx > threshold || dy > threshold;
    }

    /**
     * Calculate the draw rectangle for a list of points
     */
    private RectF calculateDrawRect(List<CsPoint> points, float drawRatio) {
        // Bounds of the points, scaled by drawRatio and shifted by the curve point of mDataCurve.
        // Example: points (1,2) and (3,1), ratio 2, offset (10,10) give left 12, top 12, right 16,
        // bottom 14. An empty list keeps the zero rectangle before the shift, which is why onMove
        // and onUp check for empty first.
        RectF rect = new RectF();
        if (points.size() > 0) {
            CsPoint firstPoint = points.get(0);
            rect.set(firstPoint.getX(), firstPoint.getY(), firstPoint.getX(), firstPoint.getY());
        }

        for (int i = 1; i < points.size(); ++i) {
            CsPoint point = points.get(i);
            rect.union(point.getX(), point.getY());
        }

        rect.left *= drawRatio;
        rect.top *= drawRatio;
        rect.right *= drawRatio;
        rect.bottom *= drawRatio;
        rect.offset(this.getCurvePoint(this.mDataCurve).x, this.getCurvePoint(this.mDataCurve).y);
        return rect;
    }

    /**
     * Once the path is longer than the segment length, keep only the part after the start length
     */
    private float segmentPath(float totalLength) {
        // Only paths longer than 420 are trimmed. Example: total 500 with 480 already sampled
        // keeps the last stretch of about 20, returns 20 and sets mStartLength to 0, so the
        // caller's next distance is 20 - 0. If getSegment fails, length, path and mStartLength
        // stay as they were.
        float pathLength = totalLength;
        if (pathLength > this.mSegmentLength) {
            Path segmentPath = new Path();
            if (this.mPathMeasure.getSegment(this.mStartLength, this.mPathMeasure.getLength(), segmentPath, true)) {
                pathLength -= this.mStartLength;
                this.mStartLength = 0.0F;
                this.mPathMeasure.setPath(segmentPath, false);
                this.mCurrentPath.set(segmentPath);
            }
        }
        return pathLength;
    }

    /**
     * Perform curve fitting interpolation on the points
     */
    private List<CsPoint> interpolatePoints(List<CsPoint> points) {
        // Each point goes through the fitting processor, which appends whatever fitted points it
        // yields to resultPoints, so the result count can differ from the input count.
        long bgTime = System.nanoTime();
        List<CsPoint> resultPoints = new ArrayList<>();

        int size = points.size();
        for (CsPoint point : points) {
            mCurveFittingProcessor.processCurveFitting(point, resultPoints);
        }

        // The input list is emptied, so callers must store the raw points before calling this;
        // onMove and onUp insert them into mDataCurve first.
        points.clear();
        long costTime = System.nanoTime() - bgTime;
        Log.i(TAG, "interpolatePoints cost: " + costTime / 1000000.0F + "ms, exec times: " + size + ", points: " + resultPoints.size());
        return resultPoints;
    }

    @Override
    public void onCancelII() {
        // The front buffer is cleared on the GL thread, where the renderer's context lives, and
        // only when a surface is bound and a renderer exists.
        if (this.mPenEngine.hasBindSurfaceView && mGlFastRenderer != null) {
            mGlFastRenderer.execOnGLThread(() -> {
                if (mPenEngine.mFrontBufferedDrawer != null) {
                    mPenEngine.mFrontBufferedDrawer.clearContentForce();
                }
            });
            this.mPenEngine.getCurveEngine().getFrontBufferSystem().onCancel();
        }
    }

    @Override
    public void hoverMove(HoverPoint point, boolean toolEraser, float eraserSize, int eraseCheckState) {
        // Hover position, pressure, tilt and orientation are forwarded as-is to the front buffer,
        // only when a surface is bound.
        CsPoint hoverPoint = new CsPoint(point.getX(), point.getY(), point.getPressure(), point.getTilt(), point.getOrientation());
        if (this.mPenEngine.hasBindSurfaceView) {
            this.postFastRenderingForHover(hoverPoint, toolEraser, eraseCheckState, TouchType.TOUCH_HOVER);
        }
    }

    @Override
    public void hoverExit() {
        if (this.mPenEngine.hasBindSurfaceView) {
            this.postFastRenderingForHover(null, false, 0, TouchType.TOUCH_HOVER_EXIT);
        }
    }

    /**
     * Add points to path
     */
    private boolean addPointsToPath(TouchPoint[] touchPoints, int pointType) {
        // A null or empty batch returns true, so onMove carries on with its bookkeeping instead of
        // returning early.
        if (touchPoints != null && touchPoints.length != 0) {
            TouchPoint lastPoint = this.mCurTouchPoint;
            boolean pathCreated = false;
            if (touchPoints.length > 1) {
                // Every point except the last ends its segment at a midpoint; identical points are
                // skipped and do not advance lastPoint.
                for (int i = 0; i < touchPoints.length - 1; ++i) {
                    TouchPoint currentPoint = touchPoints[i];
                    if (isDifferentPoint(currentPoint, lastPoint)) {
                        pathCreated = setPointToPointPath(true, currentPoint, lastPoint);
                        lastPoint = currentPoint;
                    }
                }
            }

            // The last point ends at a midpoint only for pointType 2 (onMove); onUp passes 1 so
            // the path ends exactly on the final touch. mCurTouchPoint is left for the caller to
            // update.
            TouchPoint finalPoint = touchPoints[touchPoints.length - 1];
            if (isDifferentPoint(finalPoint, lastPoint)) {
                pathCreated = setPointToPointPath(pointType == 2, finalPoint, lastPoint);
            }

            // False means no point differed from the previous one, so the path did not grow.
            return pathCreated;
        } else {
            return true;
        }
    }

    /**
     * Convert TouchPoint to CsPoint
     */
    private void touchPointToCsPoint(TouchPoint touchPoint, List<CsPoint> csPoints, int cornerStatus) {
        // The path is measured again, trimmed by segmentPath if long, and the stretch after
        // mStartLength is sampled at fixed distances.
        if (touchPoint != null) {
            this.mPathMeasure.setPath(this.mCurrentPath, false);
            float actualPathLength = this.segmentPath(this.mPathMeasure.getLength());
            if (actualPathLength - this.mStartLength != 0.0F) {
                float targetDistance = actualPathLength - this.mStartLength;
                // Steps are 4.2 units, or 1.2 when less than 4.2 remains, so short moves still
                // yield points.
                float pointDistance = Math.abs(targetDistance) < 4.2F ? 1.2F : 4.2F;

                float lastPressure = mCurTouchPoint.getPressure();
                float lastAltitude = mCurTouchPoint.getTilt();
                float lastVelocity = mCurTouchPoint.getVelocity();
                float lastPostureDegree = mCurTouchPoint.getPostureDegree();

                float nextPostureDegree = touchPoint.getPostureDegree();

                // Each attribute step is its total change times step over remaining length, so the
                // values move toward the new touch across the samples. Example: remaining 21, step
                // 4.2, ratio 0.2; pressure from 0.5 to 1.0 steps 0.1, and the samples near 4.2,
                // 8.4, ... get 0.5, 0.6, ... because each value is used before it is increased.
                float interpolationRatio = pointDistance / (actualPathLength - this.mStartLength);
                float pressureStep = (touchPoint.getPressure() - lastPressure) * interpolationRatio;
                float altitudeStep = (touchPoint.getTilt() - lastAltitude) * interpolationRatio;
                float velocityStep = (touchPoint.getVelocity() - lastVelocity) * interpolationRatio;

                // Posture change is wrapped to the short way round. Example: last 350, next 10
                // gives (10 - 350 + 540) % 360 - 180 = 20, so posture rises by 20 instead of
                // falling by 340; since the inner sum is always positive, the Java remainder stays
                // in range.
                float postureDiff = (nextPostureDegree - lastPostureDegree + 540) % 360 - 180;
                float postureStep = interpolationRatio * postureDiff;

                // Flag 3 asks PathMeasure for position and tangent; the loop stops at the path end
                // or if no matrix can be read. Times are relative to the stroke start set in
                // onDown, and every sample takes the new touch's orientation.
                while (this.mStartLength + pointDistance <= actualPathLength && this.mPathMeasure.getMatrix(this.mStartLength + pointDistance, this.mMatrix, 3)) {
                    this.mStartLength += pointDistance;
                    this.mMatrix.getValues(this.mMatrixPoints);
                    CsPoint csPoint = new CsPoint(this.mMatrixPoints[2], this.mMatrixPoints[5], lastPressure, lastAltitude,
                            touchPoint.getTime() - this.mDataCurve.mTime, touchPoint.getOrientation(), lastVelocity,
                            (lastPostureDegree + 360) % 360);
                    csPoints.add(csPoint);
                    lastPressure += pressureStep;
                    lastAltitude += altitudeStep;
                    lastVelocity += velocityStep;
                    lastPostureDegree += postureStep;
                }

                // For cornerStatus 1 (onUp) one more point is placed exactly at the path end,
                // carrying the new touch's posture, so the saved stroke ends on the final touch.
                if (cornerStatus == 1 && this.mStartLength - pointDistance < actualPathLength && this.mPathMeasure.getMatrix(actualPathLength, this.mMatrix, 3)) {
                    this.mStartLength = actualPathLength;
                    this.mMatrix.getValues(this.mMatrixPoints);
                    CsPoint finalPoint = new CsPoint(this.mMatrixPoints[2], this.mMatrixPoints[5], lastPressure, lastAltitude,
                            touchPoint.getTime() - this.mDataCurve.mTime, touchPoint.getOrientation(), lastVelocity,
                            (nextPostureDegree + 360) % 360);
                    csPoints.add(finalPoint);
                }

            }
        }
    }

    @Override
    public void onDown(TouchPoint touchPoint, TouchPoint secondTouchPoint) {
        // The time base is set before any CsPoint is built, so the first point's time is 0 and
        // later times are relative to it.
        mDataCurve.mTime = touchPoint.getTime();
        mCurrentPath.reset();
        // The path starts at the down point in saved units; mStartLength is not reset here.
        mCurrentPath.moveTo(touchPoint.getX() * mSavaRatio, touchPoint.getY() * mSavaRatio);

        mCurRecognizeShapeData = null;
        mCurTouchPoint = touchPoint;

        CsPoint csPoint = new CsPoint(
                touchPoint.getX() * mSavaRatio,
                touchPoint.getY() * mSavaRatio,
                touchPoint.getPressure(),
                touchPoint.getTilt(),
                touchPoint.getTime() - mDataCurve.mTime,
                touchPoint.getOrientation(),
                touchPoint.getVelocity(),
                touchPoint.getPostureDegree());

        // The fitting processor is seeded with the first point before any onMove points reach
        // interpolatePoints.
        mCurveFittingProcessor.prepareForCurveFitting(csPoint);
        mDataCurve.insertPoint(mDataCurve.mSavePoints,
                csPoint.getX(), csPoint.getY(), csPoint.getPressure(), csPoint.getTilt(),
                csPoint.getOrientation(), csPoint.getVelocity(), csPoint.getTime(),
                (short) 1, csPoint.getRotateAngle());

        // With scaling on and existing curve points, the anchor is the first of them; otherwise it
        // is the raw touch in touch coordinates, not multiplied by the save ratio.
        if (this.mEnableScale && CurvePointListOperator.size(this.getCurvePoints(this.mDataCurve)) > 0) {
            ICurvePointList pointList = CurvePointListOperator.newCurvePointList(this.getCurvePoints(this.mDataCurve));
            this.mStartCsPoint = new CsPoint(pointList.get(0));
        } else {
            this.mStartCsPoint = new CsPoint(touchPoint.getX(), touchPoint.getY(), touchPoint.getPressure(), touchPoint.getTime());
        }

        // The initial dirty rectangle extends the outline thickness on each side of the anchor.
        PointF outlineThickness = this.mDataCurve.calCurveOutlineThickness(true, this.mEnableScale);
        this.mDrawRect = new RectF(mStartCsPoint.getX() - outlineThickness.x, mStartCsPoint.getY() - outlineThickness.y, mStartCsPoint.getX() + outlineThickness.x,
                mStartCsPoint.getY() + outlineThickness.y);

        // Each curve point gets the down posture as its rotate angle before being copied into the
        // list that seeds the preview curve.
        ICurvePointList pointList = CurvePointListOperator.newCurvePointList(this.getCurvePoints(this.mDataCurve));
        List<CsPoint> originPointsInWS = new ArrayList<>();

        for (int i = 0; i < pointList.size(); ++i) {
            pointList.get(i).setRotateAngle(touchPoint.getPostureDegree());
            originPointsInWS.add(new CsPoint(pointList.get(i)));
        }

        // Outside infinite page mode the curve is tied to the page chosen by the touch estimator
        // and renders offset by that page's origin in world space.
        if (mPenEngine.getCurveEngine().getPageMode() != MiCurveEngine.EPageMode.Infinite) {
            //页面信息
            this.mDataCurve.pageIndex = this.mPenEngine.mTouchEventOperator.mTouchPointEstimator.currentCurvePageIndex;
            PageSystem.PageData pageData = this.mPenEngine.getCurveEngine().getPageSystem().getPageData(this.mDataCurve.pageIndex);
            this.mDataCurve.renderOffsetX = pageData.getOriginXInWS();
            this.mDataCurve.renderOffsetY = pageData.getOriginYInWS();
        }
        // Seeds the fitted preview curve, then posts it from offset 0 so the first dab shows
        // before any move.
        for (CsPoint curveDrawingPoint : originPointsInWS) {
            curveForAdditiveDrawing.insertPoint(this.curveForAdditiveDrawing.mOriginPoints, curveDrawingPoint.getX(), curveDrawingPoint.getY(), curveDrawingPoint.getPressure(),
                    curveDrawingPoint.getTilt(), curveDrawingPoint.getOrientation(), curveDrawingPoint.getVelocity(),
                    curveDrawingPoint.getTime(), (short) 1, curveDrawingPoint.getRotateAngle());
        }
        if (this.mPenEngine.hasBindSurfaceView) {
            this.postFastRendering(curveForAdditiveDrawing.mOriginPoints, 0, originPointsInWS.size(), 0, 0);
        }

        // The front buffer system learns that a stroke started, and any highlight is switched off.
        this.mPenEngine.getCurveEngine().getFrontBufferSystem().onDown();
        this.mPenEngine.getCurveEngine().getHighLightSystem().shutdownHighlight();
    }

    /**
     * Milliseconds come from nanoTime, which is monotonic. Example: last accepted 100, a call at
     * 108 is refused and 112 is accepted; a refused call leaves lastMoveTime unchanged.
     */
    private boolean shouldUpdate(long thresholdMs) {
        long now = System.nanoTime() / 1000000;
        if (now - lastMoveTime < thresholdMs) return false;
        lastMoveTime = now;
        return true;
    }

    @Override
    public void onMove(TouchPoint[] touchPoints, TouchPoint[] originalTouchPoints, TouchPoint secondTouchPoint) {
        // Throttling applies only with a bound surface and frame control enabled, and a throttled
        // call returns before any stroke state changes.
        if (this.mPenEngine.hasBindSurfaceView &&
                FeatureManager.getInstance().frameControlEnable() && !shouldUpdate(MOVE_THRESHOLD_TIME)) {
            return;
        }
        
        long bgTime = System.nanoTime();
        List<CsPoint> newPoints = new ArrayList<>();

        // The resampling branch runs unless adsorption is on and the batch has more than two
        // points.
        if (touchPoints == null || touchPoints.length <= 2 || !mIsAdsorbent) {
            // No distinct new point means nothing to sample, so the batch is dropped.
            if (!addPointsToPath(touchPoints, 2)) {
                return;
            }

            if (touchPoints != null && touchPoints.length > 0) {
                TouchPoint lastPoint = touchPoints[touchPoints.length - 1];
                // All of the batch's geometry is already in the path; only the last point supplies
                // the target attributes for the samples.
                touchPointToCsPoint(lastPoint, newPoints, 2);
                mCurTouchPoint = lastPoint;
            }
        } else {
            // In the adsorbent branch each touch becomes a straight segment and one CsPoint as-is,
            // and mStartLength is moved to the path end so later resampling does not revisit these
            // segments.
            for (TouchPoint touchPoint : touchPoints) {
                if (touchPoint != null && mCurTouchPoint != null) {
                    this.setPointToPointPath(false, touchPoint, mCurTouchPoint);
                    this.mPathMeasure.setPath(mCurrentPath, false);
                    this.mStartLength = this.segmentPath(this.mPathMeasure.getLength());

                    CsPoint newPoint = new CsPoint(
                            touchPoint.getX() * mSavaRatio,
                            touchPoint.getY() * mSavaRatio,
                            touchPoint.getPressure(),
                            touchPoint.getTilt(),
                            touchPoint.getTime() - this.mDataCurve.mTime,
                            touchPoint.getOrientation(),
                            touchPoint.getVelocity(),
                            touchPoint.getPostureDegree());

                    newPoints.add(newPoint);
                    mCurTouchPoint = touchPoint;
                }
            }
        }

        // Without new points the rectangle starts degenerate at the anchor.
        RectF drawRect = newPoints.isEmpty()
                ? new RectF(mStartCsPoint.getX(), mStartCsPoint.getY(), mStartCsPoint.getX(), mStartCsPoint.getY())
                : calculateDrawRect(newPoints, getDrawRatio(mDataCurve));

        // The fitter's current and start points are converted to screen space with the curve's
        // draw ratio and curve point offset, so the still-open stretch of the fitted path is
        // repainted.
        drawRect.union(mCurveFittingProcessor.mCurPoint.getX() * getDrawRatio(this.mDataCurve) + getCurvePoint(mDataCurve).x,
                mCurveFittingProcessor.mCurPoint.getY() * getDrawRatio(this.mDataCurve) + getCurvePoint(mDataCurve).y);

        drawRect.union(mCurveFittingProcessor.mStartPoint.x * getDrawRatio(this.mDataCurve) + getCurvePoint(mDataCurve).x,
                mCurveFittingProcessor.mStartPoint.y * getDrawRatio(this.mDataCurve) + getCurvePoint(mDataCurve).y);
        drawRect.union(mStartCsPoint.getX(), mStartCsPoint.getY());

        // Raw resampled points are stored before interpolatePoints empties newPoints.
        for (CsPoint point : newPoints) {
            mDataCurve.insertPoint(mDataCurve.mSavePoints,
                    point.getX(), point.getY(), point.getPressure(), point.getTilt(),
                    point.getOrientation(), point.getVelocity(), point.getTime(),
                    (short) 1, point.getRotateAngle());
        }

        List<CsPoint> simplifiedPoints = new ArrayList<>();
        if (!newPoints.isEmpty()) {
            simplifiedPoints = interpolatePoints(newPoints);
            if (!simplifiedPoints.isEmpty()) {
                // The last fitted point becomes the anchor for the next batch's dirty rectangle.
                mStartCsPoint = simplifiedPoints.get(simplifiedPoints.size() - 1);
            }
        }

        // Estimated and predicted points widen the rectangle using the curve's scale rate and base
        // point.
        if (originalTouchPoints != null) {
            for (TouchPoint point : originalTouchPoints) {
                drawRect.union(point.getX() * mDataCurve.mScaleRate + mDataCurve.mBasePoint.x,
                        point.getY() * mDataCurve.mScaleRate + mDataCurve.mBasePoint.y);
            }
        }

        // The preview runs on a copy of the fitting path and writes into a new native line, so the
        // committed path is not extended.
        this.mPathA.set(this.mCurveFittingProcessor.mPath);
        long newPointsPtr = CurvePointListOperator.createLine();

        if (originalTouchPoints != null) {
            float startDistance = this.mCurveFittingProcessor.mStartPathDistance;
            CsPoint currentPoint = this.mCurveFittingProcessor.mCurPoint;

            for (int j = 0; j < originalTouchPoints.length; ++j) {
                TouchPoint simplifiedPoint = originalTouchPoints[j];
                // A trailing predicted point is joined with a straight line; the others go through
                // the fitter's own path-building step.
                if (j == originalTouchPoints.length - 1 && simplifiedPoint.isPredictPoint()) {
                    this.mPathA.lineTo(simplifiedPoint.getX() * this.mCurveFittingProcessor.mCanvasScaleRate,
                            simplifiedPoint.getY() * this.mCurveFittingProcessor.mCanvasScaleRate);
                } else {
                    this.mCurveFittingProcessor.addPointToPath(this.mPathA, simplifiedPoint.getX() * this.mCurveFittingProcessor.mCanvasScaleRate,
                            simplifiedPoint.getY() * this.mCurveFittingProcessor.mCanvasScaleRate);
                }

                this.mCurveFittingProcessor.interpolateCurvePoints(this.mPathA, this.mCurveFittingProcessor.mCurPoint, newPointsPtr);
                this.mCurveFittingProcessor.mCurPoint = new CsPoint(simplifiedPoint.getX() * this.mCurveFittingProcessor.mCanvasScaleRate / this.mCurveFittingProcessor.mDrawRatio,
                        simplifiedPoint.getY() * this.mCurveFittingProcessor.mCanvasScaleRate / this.mCurveFittingProcessor.mDrawRatio,
                        simplifiedPoint.getPressure(), simplifiedPoint.getTilt(), simplifiedPoint.getTime(), 0.0F, 1.0F, simplifiedPoint.getPostureDegree());
            }

            // Start distance and current point are restored, so the next batch resumes from the
            // committed state instead of from the preview points.
            this.mCurveFittingProcessor.mStartPathDistance = startDistance;
            this.mCurveFittingProcessor.mCurPoint = currentPoint;
        }

        // The rectangle is grown by the stroke's outline thickness and merged into the stroke-wide
        // mDrawRect.
        mDataCurve.expandRectByCurveOutlineThickness(drawRect, true, mEnableScale);
        mDrawRect.union(drawRect);

        ICurvePointList newCurvePoints = CurvePointListOperator.newCurvePointList(newPointsPtr);
        // Preview points take the rotate angle of the first fitted point of this batch; with no
        // fitted points they keep what the fitter gave them.
        if (!simplifiedPoints.isEmpty()) {
            float startRotate = simplifiedPoints.get(0).getRotateAngle();
            for (int i = 0; i < newCurvePoints.size(); ++i) {
                newCurvePoints.get(i).setRotateAngle(startRotate);
            }
        }

        // Remembered so onUp can close the path with the same estimated points that were
        // previewed.
        if (originalTouchPoints != null && originalTouchPoints.length > 0) {
            lastOriginEstPoints = originalTouchPoints;
        } else {
            lastOriginEstPoints = null;
        }

        // The count before appending is the offset from which the renderer draws. Example: 120
        // points stored and 8 fitted now means offset 120 and count 8.
        int previousCurveDrawingPointsCount = curveForAdditiveDrawing.size(curveForAdditiveDrawing.mOriginPoints);
        for (CsPoint originPoint : simplifiedPoints) {
            curveForAdditiveDrawing.insertPoint(curveForAdditiveDrawing.mOriginPoints, originPoint.getX(), originPoint.getY(),
                    originPoint.getPressure(), originPoint.getTilt(), originPoint.getOrientation(), originPoint.getVelocity(),
                    originPoint.getTime(), (short) 1, originPoint.getRotateAngle());
        }
        if (this.mPenEngine.hasBindSurfaceView) {
            long freeFormPointsPtr = this.curveForAdditiveDrawing.mOriginPoints;
            int newFormPointsSize = simplifiedPoints.size();
            // A recognized shape, if any, is drawn alongside as the tool points; 0 means none.
            long toolPointsPtr = this.mFrontShapeCurve == null ? 0L : mFrontShapeCurve.mScaledPoints;

            this.postFastRendering(freeFormPointsPtr, previousCurveDrawingPointsCount, newFormPointsSize, newPointsPtr, toolPointsPtr);
        }

        this.mPenEngine.getCurveEngine().getHighLightSystem().shutdownHighlight();
    }

    /**
     * Finishes the stroke: checks the point limits, appends the remaining points, saves the
     * curve (or the recognized shape) to the data set and records an undo step.
     */
    @Override
    public void onUp(TouchPoint[] touchPoints) {
        // A recognized shape, when present, is saved in place of the free-form curve.
        DataCurve curveToSave = mShapeRecognizeCurveInfo.mRecognizedDataCurve;
        final boolean noRecognitions = (curveToSave == null);

        if (noRecognitions) {
            curveToSave = mDataCurve;
        }

        // Limits are checked on the curve that would be saved: 20,000,000 points across the data
        // set, then the per-page maximum. On failure the front buffer is cleared, the error
        // listener is told, and nothing is saved and no undo step is added.
        if (20000000L < mPenEngine.mDataAccess.getDataSet().mExtraTotalPoint + curveToSave.size(curveToSave.mSavePoints)) {
            onCancelII();
            mPenEngine.mErrorListener.onError(new Exception("all pages points over limit"));
            return;
        } else if (!mPenEngine.mDataAccess.getDataSet().isPointLimit(curveToSave.size(curveToSave.mSavePoints), CreationPageSDK.getMaxPoints(), curveToSave.pageIndex)) {
            onCancelII();
            mPenEngine.mErrorListener.onError(new Exception("singe page points over limit"));
            return;
        }

        if (noRecognitions) {
            // The coordinates of mCurTouchPoint are overwritten in place with the last saved
            // point, converted back to touch units, so the closing segment starts where the saved
            // points end.
            ICurvePointList curvePointList = mDataCurve.getCurvePointList(mDataCurve.mSavePoints);
            if (curvePointList.size() > 0) {
                ICurvePoint lastCurvePoint = curvePointList.get(curvePointList.size() - 1);
                mCurTouchPoint.setX(lastCurvePoint.getX() / mSavaRatio);
                mCurTouchPoint.setY(lastCurvePoint.getY() / mSavaRatio);
            }

            TouchPoint[] pathTouchPoints = lastOriginEstPoints != null && lastOriginEstPoints.length > 0 ? lastOriginEstPoints : touchPoints;
            // pointType 1 ends the path exactly on the final touch instead of at a midpoint.
            addPointsToPath(pathTouchPoints, 1);

            TouchPoint lastTouchPoint = pathTouchPoints[pathTouchPoints.length - 1];
            List<CsPoint> newPoints = new ArrayList<>();
            // cornerStatus 1 also emits a point exactly at the path end.
            touchPointToCsPoint(lastTouchPoint, newPoints, 1);

            RectF drawRect = newPoints.isEmpty()
                    ? new RectF(mStartCsPoint.getX(), mStartCsPoint.getY(), mStartCsPoint.getX(), mStartCsPoint.getY())
                    : calculateDrawRect(newPoints, getDrawRatio(mDataCurve));

            drawRect.union(mStartCsPoint.getX(), mStartCsPoint.getY());
            mDrawRect.union(drawRect);

            for (CsPoint point : newPoints) {
                mDataCurve.insertPoint(mDataCurve.mSavePoints,
                        point.getX(), point.getY(), point.getPressure(), point.getTilt(),
                        point.getOrientation(), point.getVelocity(), point.getTime(),
                        (short) 1, point.getRotateAngle());
            }

            // Limits are checked again because the closing points just raised the count.
            if (20000000L < mPenEngine.mDataAccess.getDataSet().mExtraTotalPoint + curveToSave.size(curveToSave.mSavePoints)) {
                onCancelII();
                mPenEngine.mErrorListener.onError(new Exception("all pages points over limit"));
                return;
            } else if (!mPenEngine.mDataAccess.getDataSet().isPointLimit(curveToSave.size(curveToSave.mSavePoints), CreationPageSDK.getMaxPoints(), curveToSave.pageIndex)) {
                onCancelII();
                mPenEngine.mErrorListener.onError(new Exception("singe page points over limit"));
                return;
            }

            // The fitted closing points go into the preview curve that the curve system receives
            // below; they are not posted to the front buffer here.
            List<CsPoint> simplifiedPoints = interpolatePoints(newPoints);
            for (CsPoint point : simplifiedPoints) {
                curveForAdditiveDrawing.insertPoint(curveForAdditiveDrawing.mOriginPoints, point.getX(), point.getY(),
                        point.getPressure(), point.getTilt(), point.getOrientation(), point.getVelocity(),
                        point.getTime(), (short) 1, point.getRotateAngle());
            }

            // Fitting is closed, then the curve's bounds are computed before it is stored.
            mCurveFittingProcessor.endCurveFitting();
            this.mDataCurve.calculateBoundingRect();
            this.mDataCurve.expandRectByCurveOutlineThickness(drawRect, true, this.mEnableScale);

            DataSet dataSet = this.mPenEngine.mDataAccess.getDataSet();
            // The curve takes the data set's current id, and the counter is advanced after the
            // insert.
            this.mDataCurve.mId = dataSet.mId;
            dataSet.insertDataCurve(this.mDataCurve);
            dataSet.addId(1);

            mPenEngine.mCurveDataManager.addDataToPool(mDataCurve);
        } else {
            // The same -1 count and tool-point form as setRecognizeShapeData posts the shape
            // alone.
            if (mPenEngine.hasBindSurfaceView) {
                long freeFormPointsPtr = 0;
                int previousCurveDrawingPointsCount = 0;
                int newFormPointsSize = -1;
                long toolPointsPtr_ = this.mFrontShapeCurve.mScaledPoints;
                this.postFastRendering(freeFormPointsPtr, previousCurveDrawingPointsCount, newFormPointsSize, 0, toolPointsPtr_);
            }
            this.mDataCurve.calculateBoundingRect();

            // The update area is the union of the free-form and shape save rectangles, scaled by
            // draw ratio and shifted by the pen point.
            RectF freeFormRect = this.mDataCurve.getSaveRect();
            RectF rectF = PenEngineUtils.calculateUnionRectF(freeFormRect, curveToSave.getSaveRect());
            freeFormRect.set(rectF);

            RectF updateRect = new RectF(freeFormRect.left * mDataCurve.mDrawRatio, freeFormRect.top * mDataCurve.mDrawRatio,
                    freeFormRect.right * mDataCurve.mDrawRatio, freeFormRect.bottom * mDataCurve.mDrawRatio);
            this.mDataCurve.translateRectByPenPoint(updateRect, true);

            DataSet dataSet = this.mPenEngine.mDataAccess.getDataSet();
            curveToSave.mId = dataSet.mId;
            // The recognized curve was created without page data, so it takes page index and
            // render offsets from the free-form curve.
            curveToSave.pageIndex = this.mDataCurve.pageIndex;
            curveToSave.renderOffsetX = this.mDataCurve.renderOffsetX;
            curveToSave.renderOffsetY = this.mDataCurve.renderOffsetY;
            dataSet.insertDataCurve(curveToSave);
            dataSet.addId(1);

            mPenEngine.mCurveDataManager.addDataToPool(curveToSave);
            // Only the shape is stored, so the free-form curve's points are released.
            this.mDataCurve.releasePointList();
        }

        this.mPenEngine.getCurveEngine().getFrontBufferSystem().onUp();

        // The curve system gets the preview curve that matches what was saved, and the other
        // preview curve's points are released.
        if (noRecognitions) {
            this.mPenEngine.getCurveEngine().getCurveSystem().updateNewCurve(mDataCurve.mRect, this.curveForAdditiveDrawing);
            shapeCurveForAdditiveDrawing.releasePointList();
        } else {
            this.mPenEngine.getCurveEngine().getCurveSystem().updateNewCurve(mDataCurve.mRect, this.shapeCurveForAdditiveDrawing);
            this.curveForAdditiveDrawing.releasePointList();
        }

        if (mGlFastRenderer != null) {
            mGlFastRenderer.commitToMultiBufferedLayer();
        }

        this.mPenEngine.mErrorListener.onSuccess();

        // Clears recognition and the shape preview; this does nothing if no shape data was set.
        this.setRecognizeShapeData(null);

        // The undo step refers to the curve actually saved, free-form or shape.
        StepEditWrite createFileStep = new StepEditWrite(mPenEngine, curveToSave, 1);
        this.mPenEngine.mStepManager.addStep(createFileStep);

        // Mark in MathDataManager that the user has started drawing
        MathDataManager mathDataManager = mPenEngine.getCurveEngine().getMathDataManager();
        // Math bookkeeping runs after the curve is saved; failures are only logged so the stroke
        // is kept.
        try {
            if (!mathDataManager.hasUserStartedDrawing()) {
                mathDataManager.setUserStartedDrawing(true);
                Log.d("MathSystem", "First curve completed - enabling auto selection");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to set user started drawing state", e);
        }

        // Reset the undo/redo and clear flags of the math system
        try {
            MathSystem mathSystem = mPenEngine.getCurveEngine().getMathSystem();
            if (mathSystem != null) {
                mathSystem.setFromUndoRedo(false);
                mathSystem.setHasJustCleared(false);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to reset flags", e);
        }
    }

    public void setRecognizeShapeData(RecognizeData recognizeShapeData) {
        // Does nothing when both the old and the new data are null. The drawer's scale info is
        // refreshed from the engine's scale ratio and viewport offset first, because the preview
        // is shifted by that translate.
        if (this.mCurRecognizeShapeData != null || recognizeShapeData != null) {
            this.mCurRecognizeShapeData = recognizeShapeData;
            ScaleInfo scaleInfo = mPenEngine.mDrawerWrapper.mDrawer.getDrawerScaleInfo();
            scaleInfo.setScaleRate(mPenEngine.getCurveEngine().getScaleRatio());
            scaleInfo.getTranslate().set(mPenEngine.getCurveEngine().getViewportOffset());

            // A curve type of 0 is handled the same as null: the recognized and preview curves are
            // dropped.
            if (this.mCurRecognizeShapeData != null && this.mCurRecognizeShapeData.getRecognizeCurveType() != 0) {
                if (this.mCurRecognizeShapeData instanceof RecognizeWithArrowData) {
                    RecognizeWithArrowData arrowShape = (RecognizeWithArrowData) this.mCurRecognizeShapeData;
                    // Arrow size follows pen size with a minimum of 7. Example: pen 10 gives
                    // bottom 16 and height 38; pen 5 uses 7, giving bottom 11 and height 26 after
                    // truncation.
                    float penSize = Math.max(mShapeRecognizeCurveInfo.mOriginDataCurve.getCurveProp().getPenSize(),
                            7.0F);
                    arrowShape.setArrowBottom((int) (penSize * 1.6F));
                    arrowShape.setArrowHeight((int) (penSize * 3.8F));
                }

                // Any previous recognized curve is released and a new one takes the original's
                // properties, type, draw ratio and pen type, the canvas scale rate and a zero base
                // point.
                this.mShapeRecognizeCurveInfo.ReleaseRecognizedDataCurve();
                this.mShapeRecognizeCurveInfo.mRecognizedDataCurve = new DataCurve(this.mShapeRecognizeCurveInfo.mOriginDataCurve.getCurveProp(), System.currentTimeMillis());
                this.mShapeRecognizeCurveInfo.mRecognizedDataCurve.mCurveType = this.mCurRecognizeShapeData.getRecognizeCurveType();
                this.mShapeRecognizeCurveInfo.mRecognizedDataCurve.mDrawRatio = this.mShapeRecognizeCurveInfo.mOriginDataCurve.mDrawRatio;
                this.mShapeRecognizeCurveInfo.mRecognizedDataCurve.mScaleRate = this.mPenEngine.mCanvasOperator.getScaleInfo().getScaleRate();
                this.mShapeRecognizeCurveInfo.mRecognizedDataCurve.mBasePoint.set(0.0F, 0.0F);
                this.mShapeRecognizeCurveInfo.mRecognizedDataCurve.mPenTypeValue = this.mShapeRecognizeCurveInfo.mOriginDataCurve.mPenTypeValue;
                float scale = 1.0F / this.mShapeRecognizeCurveInfo.mOriginDataCurve.mDrawRatio;
                Path scaledPath = new Path();
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                this.mCurRecognizeShapeData.getPathResult().transform(matrix, scaledPath);
                scaledPath.set(this.mCurRecognizeShapeData.getPathResult());
                // The recognized curve's points are generated from scaledPath, and its bounds are
                // computed before it is cloned.
                this.mShapeRecognizeCurveInfo.generateCurvePoints(scaledPath);
                this.mShapeRecognizeCurveInfo.mRecognizedDataCurve.calculateBoundingRect();
                // The preview copy is a clone; if cloning fails the method returns before fitting
                // and posting.
                try {
                    if (mShapeRecognizeCurveInfo.mRecognizedDataCurve != null) {
                        mFrontShapeCurve = mShapeRecognizeCurveInfo.mRecognizedDataCurve.clone();
                        mFrontShapeCurve.calculateBoundingRect();
                    }

                } catch (CloneNotSupportedException e) {
                    Log.d(TAG, "clone error");
                    return;
                }
                // The path is reset, and each curve gets its own fitting processor so both go
                // through the same fill step.
                scaledPath.reset();
                CurveFittingProcessor processor = new CurveFittingProcessor(this.mPenEngine, mShapeRecognizeCurveInfo.mRecognizedDataCurve, scaledPath, this.mShapeRecognizeCurveInfo.mEnableScale);
                processor.fillCurvePoints();

                if (mFrontShapeCurve != null) {
                    CurveFittingProcessor processor2 = new CurveFittingProcessor(this.mPenEngine, mFrontShapeCurve, scaledPath, this.mShapeRecognizeCurveInfo.mEnableScale);
                    processor2.fillCurvePoints();
                }

            } else {
                this.mShapeRecognizeCurveInfo.mRecognizedDataCurve = null;
                mFrontShapeCurve = null;
                this.mShapeRecognizeCurveInfo.ReleaseRecognizedDataCurve();
            }

            // With a bound surface the shape preview is shifted to screen coordinates and posted
            // with count -1; without a shape, a zero tool pointer is posted.
            if (mPenEngine.hasBindSurfaceView) {
                if (mFrontShapeCurve != null) {
                    adjustCurveCoordinateToScreen(mFrontShapeCurve, scaleInfo);
                    this.postFastRendering(0, 0, -1, 0, this.mFrontShapeCurve.mScaledPoints);
                } else {
                    this.postFastRendering(0, 0, -1, 0, 0);
                }
            }

        }
    }

    /**
     * Bounds of a curve's scaled points; the list must hold at least two points since the first
     * two are read unconditionally.
     */
    private RectF calculateShapeDrawRect(DataCurve shapeCurve) {
        ICurvePointList pointList = shapeCurve.getCurvePointList(shapeCurve.mScaledPoints);
        ICurvePoint startPoint = pointList.get(0);
        ICurvePoint secondPoint = pointList.get(1);
        RectF rect = new RectF(Math.min(startPoint.getX(), secondPoint.getX()),
                Math.min(startPoint.getY(), secondPoint.getY()),
                Math.max(startPoint.getX(), secondPoint.getX()),
                Math.max(startPoint.getY(), secondPoint.getY()));

        for (int i = 2; i < pointList.size(); ++i) {
            ICurvePoint point = pointList.get(i);
            rect.union(point.getX(), point.getY());
        }

        return rect;
    }

    private void postFastRendering(long freeFormPointsPtr, int previousCurveDrawingPointsCount,
                                   int newFormPointsSize, long newPointsPtr, long toolPointsPtr) {
        // Does nothing when the front-buffer feature is off, which is also the only case where
        // mGlFastRenderer is not obtained.
        if (!FeatureManager.getInstance().frontBufferEnable()) {
            return;
        }
        // Packs the fitted list with its offset and new count, the preview line and the shape
        // points into one segment; callers pass 0 for pointers that do not apply.
        CurveSegment curveSegment = CurveSegment.Companion.constructForPenDrawing(freeFormPointsPtr,
                previousCurveDrawingPointsCount, newFormPointsSize, newPointsPtr, toolPointsPtr);
        mGlFastRenderer.renderOnFrontBuffer(curveSegment);
    }

    /**
     * Exit sends an exit segment and ignores the point, which is null then; otherwise an eraser or
     * pen hover segment is built from the point.
     */
    private void postFastRenderingForHover(CsPoint touchPoint, boolean isEraserDown, int eraseCheckState, TouchType touchType) {
        if (!FeatureManager.getInstance().frontBufferEnable()) {
            return;
        }
        if (touchType == TouchType.TOUCH_HOVER_EXIT) {
            CurveSegment curveSegment = CurveSegment.Companion.constructForExit();
            mGlFastRenderer.renderOnFrontBuffer(curveSegment);
            return;
        }

        if (isEraserDown) {
            CurveSegment curveSegment = CurveSegment.Companion.constructForEraserHover(touchPoint);
            mGlFastRenderer.renderOnFrontBuffer(curveSegment);
        } else {
            CurveSegment curveSegment = CurveSegment.Companion.constructForPenHover(touchPoint, eraseCheckState);
            mGlFastRenderer.renderOnFrontBuffer(curveSegment);
        }
    }

    /**
     * Adds the viewport translate to every scaled point, in both the Java-side list and the native
     * arrays. Example: translate (30,-10) moves (100,50) to (130,40); calling it twice on the same
     * curve shifts it twice.
     */
    private void adjustCurveCoordinateToScreen(DataCurve shapeCurveInScreen, ScaleInfo canvasScaleInfo) {
        PointF translate = canvasScaleInfo.getTranslate();
        float offsetX = translate.x;
        float offsetY = translate.y;
        ICurvePointList pointList = shapeCurveInScreen.getCurvePointList(shapeCurveInScreen.mScaledPoints);
        int pointCount = pointList.size();
        float[] newXArray = new float[pointCount];
        float[] newYArray = new float[pointCount];

        for (int i = 0; i < pointCount; ++i) {
            float newX = pointList.getX(i) + offsetX;
            float newY = pointList.getY(i) + offsetY;
            newXArray[i] = newX;
            newYArray[i] = newY;
            pointList.setX(i, newX);
            pointList.setY(i, newY);
        }

        pointList.setNativeX(newXArray, 0, pointCount);
        pointList.setNativeY(newYArray, 0, pointCount);
        // Copies the front shape's shifted points into the shape preview curve that onUp may hand
        // to the curve system.
        MiCurveNative.duplicatePoints(mFrontShapeCurve.mScaledPoints, shapeCurveForAdditiveDrawing.mOriginPoints);
    }

    /**
     * Returns the free-form curve being drawn, even when onUp saves a recognized shape instead.
     */
    public DataCurve getCurDataCurve() {
        return mDataCurve;
    }

}
