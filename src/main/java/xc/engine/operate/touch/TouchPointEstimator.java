/*
 * Turns raw Android touch and hover events into engine TouchPoints and passes them to the pen
 * engine's touch operator, adding smoothed pressure, filtered orientation, a speed factor,
 * world-space coordinates and predicted points. onTouchEvent builds the point and feeds historical
 * samples to the estimate generator, then handleTouchEvent routes DOWN, MOVE, UP and CANCEL; MOVE
 * reaches doEstimated and UP reaches onUp. Shape recognition runs on a Handler bound to the engine
 * looper: moves are queued into mRecognizeRecordingPoints, and ShapeRecognizeTask wakes every
 * getTimeLot() milliseconds to test whether the pen has rested. The VelocityTracker, mPressureDiff
 * and mCurOrientation carry state from one event to the next, so events must arrive in gesture
 * order.
 */
package xc.engine.operate.touch;

import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.PenEngine;
import xc.engine.core.algorithm.recognize.data.RecognizeData;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.rule.GlobalRulerOperator;
import xc.engine.operate.rule.RulerOperator;
import xc.engine.utils.PreferenceUtils;

public class TouchPointEstimator {
    public static final int WHAT_RECOGNIZE = 2001;
    private final String TAG = TouchPointEstimator.class.getSimpleName();
    /**
     * Set on each touch event from the ruler's convertTouchPoint, or false when no ruler is
     * enabled; while true, doShapeRecognize does nothing.
     */
    public boolean isApplyAdsorbentMode;
    /**
     * Volatile because ShapeRecognizeTask reads it on the handler thread while touch events set
     * and clear it.
     */
    public volatile boolean isDrawing = false;
    public PenEngine mPenEngine;
    public final PathMeasure mPathMeasure = new PathMeasure();
    /**
     * About π/2 radians, added to every reported orientation, historical samples and hover
     * included.
     */
    public float BASE_ORIENTATION = 1.5707964F;
    public TouchPoint mCurTouchPoint;
    public TouchPoint mCurEstimatedPoint = null;
    public float curPressure = 0;
    public float mCurOrientation = 0.0F; // 上一次的方向，用于方向过滤
    public float mPressureDiff; // 上一次的笔压，用于笔压平滑
    public VelocityTracker mVelocityTracker;
    /**
     * 形状识别
     */
    public List<TouchPoint> mRecognizeRecordingPoints = new ArrayList<>();
    /**
     * Where the current recognition window began; onUp measures the stroke's x and y displacement
     * from this point.
     */
    public final PointF mRecognizeStartPoint = new PointF();
    /**
     * True when the last doEstimated call got predicted points; onUp checks it before snapping to
     * mCurEstimatedPoint.
     */
    public boolean hasEstimatedPoints = false;
    public Runnable mShapeRecognizeTask = new ShapeRecognizeTask();
    public ScaleInfo mScaleInfo = new ScaleInfo();
    /**
     * Volatile because the handler thread sets it in doShapeRecognize and the touch thread clears
     * it on DOWN, UP and reset.
     */
    public volatile boolean isShapeRecognizeSucceed;
    /**
     * Bound to the engine handler's looper, so the recording list and ShapeRecognizeTask are only
     * touched on that thread.
     */
    public Handler mHandler;
    private int mLastTouchDegree = 0;
    private int mLastEstimatedDegree = 0;
    /**
     * Page under the DOWN point, refreshed only when the page mode is not Infinite; otherwise it
     * keeps its last value.
     */
    public int currentCurvePageIndex = 0;

    public TouchPointEstimator(PenEngine penEngine) {
        mPenEngine = penEngine;
        mVelocityTracker = VelocityTracker.obtain();
        // getEngineHandler() must already have a looper when this runs, or constructing the
        // Handler fails.
        mHandler = new Handler(mPenEngine.getEngineHandler().getLooper());
    }

    /**
     * Ends a stroke without the UP path: drops any pending recognition tick, clears the recording
     * list on the handler thread, and cancels and clears the shape in the touch operator.
     */
    protected void reset() {
        mCurEstimatedPoint = null;
        curPressure = 0;
        mHandler.removeMessages(WHAT_RECOGNIZE);
        mHandler.post(() -> mRecognizeRecordingPoints.clear());
        mPenEngine.mTouchEventOperator.onInnerCancelEvent();
        mPenEngine.mTouchEventOperator.setShape(null);
        isShapeRecognizeSucceed = false;
    }

    /**
     * Makes up a pressure for non-stylus input from speed; the 0.78 callers pass is blended with
     * the previous pressure, whose weight shrinks as speed rises. The tracker uses units of 1 ms,
     * so speed is pixels per millisecond times density. Example: previous 0.6, speed 0 gives a
     * factor of 1, so 0.313*0.6 + 0.687*0.78 ≈ 0.724, a rise under 0.19 that is kept.
     */
    private float calculateNonStylusPressure(float baseZoom) {
        float speedX = mVelocityTracker.getXVelocity();
        float speedY = mVelocityTracker.getYVelocity();
        float speedDelta = (float) Math.sqrt(speedX * speedX + speedY * speedY) * this.mPenEngine.mScreenInfo.mDensity;
        // Speed factor: 1 at rest, 0.5 at a scaled speed of 2, and floored at 0.1 from 3.6 upward.
        float pressureFilterAngle = Math.min(1, Math.max((4 - speedDelta) / 4, 0.1f));

        float m1 = 0.687f;
        float m2 = 0.313f;
        float pressure = (m2 * mPressureDiff * pressureFilterAngle + m1 * baseZoom);

        // Limits the change from the previous pressure to 0.19 in each direction so a sudden jump
        // in speed cannot snap the width.
        if (pressure - mPressureDiff > 0.19f) {
            pressure = mPressureDiff + 0.19f;
        }
        if (mPressureDiff - pressure > 0.19f) {
            pressure = mPressureDiff - 0.19f;
        }
        // Saved so the next call, from history or the current event, smooths against it.
        mPressureDiff = pressure;
        return pressure;
    }

    /**
     * Maps speed to a factor in [0, 1): speed times physical size is negated, and the result is (1
     * - 1.6^-s)^2. Example: s = 1 gives 1.6^-1 = 0.625, so (0.375)^2 ≈ 0.141; values under 0.1,
     * including s = 0, become 0.000001.
     */
    private float calculateVelocity() {
        float mSampleRate = 1.6f;
        float speedX = mVelocityTracker.getXVelocity();
        float speedY = mVelocityTracker.getYVelocity();
        float speedDelta = (float) Math.sqrt(speedX * speedX + speedY * speedY) * mPenEngine.mScreenInfo.mPhysicalSize * -1f;
        float calculateV = (float) Math.pow((1 - Math.pow(mSampleRate, speedDelta)), 2);
        float pressureFilterAngle = Math.min(1, calculateV < 0.1f ? 0.000001f : calculateV);
        return pressureFilterAngle;
    }

    /**
     * Asks the recognize engine for a shape and shows it through setShape, after clearing any
     * shape already shown.
     */
    private void doShapeRecognize() {
        if (isApplyAdsorbentMode) {
            return;
        }
        mPenEngine.mTouchEventOperator.setShape(null);
        RecognizeData resultShape = mPenEngine.mAlgorithm.getRecognizeEngine().getTrajectoryRecognizeResult();
        if (resultShape != null) {
            // Path length decides whether the result counts; one shorter than getMiniLineLength is
            // discarded, leaving the cleared shape in place.
            mPathMeasure.setPath(resultShape.getPathResult(), false);
            float pathLength = mPathMeasure.getLength();
            //过滤识别结果长度过短的情况
            boolean isLineType = pathLength < mPenEngine.mAlgorithm.getShapeRecognizeParams().getMiniLineLength();
            if (isLineType) {
                resultShape = null;
            } else {
                // A null result leaves this flag unchanged, so an earlier success remains in
                // effect.
                isShapeRecognizeSucceed = true;
            }
        }
        mPenEngine.mTouchEventOperator.setShape(resultShape);
    }

    /**
     * Draws one MOVE point and, when estimation is on and the ruler is not adsorbing, the
     * predicted points the generator returns.
     */
    private void doEstimated(TouchPoint touchPoint, TouchPoint tmpPoint) {
        xc.engine.core.algorithm.TouchPoint[] estimatedPoints = null;
        if (mPenEngine.mAlgorithm.isEnableEstimate()) {
            boolean isAdsorbed = mPenEngine.mGlobalRulerOperator != null && mPenEngine.mGlobalRulerOperator.isAdsorbent();
            if (!isAdsorbed) {
                if (mPenEngine.mAlgorithm.getEstimatedGenerator().onTouchMoveEvent(touchPoint.getX(), touchPoint.getY(),
                        touchPoint.getPressure(), touchPoint.getTilt(), touchPoint.getOrientation(), touchPoint.getTime(), touchPoint.isHistory())) {
                    estimatedPoints = mPenEngine.mAlgorithm.getEstimatedGenerator().getEstimatedPoints();
                }
            }
        }
        // Set before the loop so predicted points copy the pressure of this newest real point.
        mCurTouchPoint = touchPoint;
        TouchPoint[] drawPoints = new TouchPoint[]{touchPoint};
        int lastDegree = mLastEstimatedDegree;
        int curDegree = touchPoint.getPostureDegree();
        mLastEstimatedDegree = curDegree;
        ArrayList<TouchPoint> list = new ArrayList<>();
        hasEstimatedPoints = estimatedPoints != null;
        if (!hasEstimatedPoints) {
            // No prediction: the point is drawn with an empty predicted array.
            mPenEngine.mTouchEventOperator.onMoveEvent(drawPoints, list.toArray(new TouchPoint[0]), isApplyAdsorbentMode, tmpPoint);
            return;
        }
        TouchPoint[] predictPoints = new TouchPoint[estimatedPoints.length];
        for (int i = 0; i < estimatedPoints.length; i++) {
            // Posture degree is spread evenly between the previous and current values. Example:
            // last 10, current 40, two points give 10 + 1/3*30 = 20 and 10 + 2/3*30 = 30,
            // truncated to int.
            float evenDegree = lastDegree + ((float) (i + 1) / (float) (estimatedPoints.length + 1)) * (curDegree - lastDegree);
            predictPoints[i] = new TouchPoint(estimatedPoints[i].x,
                    estimatedPoints[i].y, estimatedPoints[i].downTime);
            predictPoints[i].setPressure(mCurTouchPoint.getPressure());
            predictPoints[i].setOrientation(estimatedPoints[i].orientation);
            predictPoints[i].setTilt(touchPoint.getTilt());
            predictPoints[i].setPostureDegree((int) evenDegree);
            predictPoints[i].setPredictPoint(true);
            list.add(predictPoints[i]);
        }
        mPenEngine.mTouchEventOperator.onMoveEvent(drawPoints, list.toArray(new TouchPoint[0]),
                isApplyAdsorbentMode, tmpPoint);
    }

    /**
     * Builds one TouchPoint from the event, in world space unless the ruler converts it, and
     * always returns true.
     */
    protected boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        mScaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
        float orientation = 0.0f;
        float tilt = 0.0F;
        float x = event.getX();
        float y = event.getY();
        TouchPoint tmpPoint = new TouchPoint(x, y, event.getPressure());
        if (action == MotionEvent.ACTION_DOWN) {
            // Velocity state from the last stroke is dropped so the first speed reading of a
            // stroke only reflects the DOWN event.
            mVelocityTracker.clear();
            mVelocityTracker.addMovement(event);
            mVelocityTracker.computeCurrentVelocity(1);
            curPressure = 0;
            if (mPenEngine.getCurveEngine().getPageMode() != MiCurveEngine.EPageMode.Infinite) {
                currentCurvePageIndex = mPenEngine.getCurveEngine().getPageSystem().getPageIndexByScreenSpacePoint(new PointF(x, y));
            }
        }
        mLastTouchDegree = getPostureDegree();
        int degree = mLastTouchDegree;
        // For MOVE and UP the tracker is updated later in handleTouchEvent, so this speed reflects
        // movements up to the previous event.
        float speed = calculateVelocity();
        tilt = event.getAxisValue(MotionEvent.AXIS_TILT);
        orientation = event.getOrientation() + BASE_ORIENTATION;

        //方向过滤 过滤方向变化大的值
        float disValue = orientation - mCurOrientation;
        double MAX_ORIENTATION = 0.4487989505128276;
        // Only MOVE is filtered: a turn of about 0.449 radians or more from the previous value
        // keeps the previous orientation, while DOWN and UP take the raw value.
        if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(disValue) >= MAX_ORIENTATION) {
            orientation = mCurOrientation;
        }
        float pressure = curPressure = calculateWritingPressure(event);
        mCurOrientation = orientation;

        // Shifts the event's uptime by the gap between the engine's mCurrentTime and mLastUptime.
        final long estimatedTime = mPenEngine.mCurrentTime + event.getEventTime() - mPenEngine.mLastUptime;
        // Finger input gets a fixed tilt of 0.62 and posture degree 0, whatever the axes report.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            tilt = 0.62f;
            degree = 0;
        }
        //处理当前坐标点
        TouchPoint touchPoint = new TouchPoint(x, y, pressure, estimatedTime, speed, degree);
        touchPoint.setOrientation(orientation);
        touchPoint.setTilt(tilt);
        touchPoint.setHistory(false);
        GlobalRulerOperator globalRulerOperator = mPenEngine.mGlobalRulerOperator;
        RulerOperator rulerOperator = null;
        if (globalRulerOperator != null && globalRulerOperator.mRulerOperator != null && globalRulerOperator.mRulerOperator.mEnable) {
            rulerOperator = globalRulerOperator.mRulerOperator;
            // The ruler decides the coordinates here, and its return value sets adsorbent mode for
            // the whole event.
            isApplyAdsorbentMode = globalRulerOperator.convertTouchPoint(touchPoint, event);
        } else {
            isApplyAdsorbentMode = false;
            // Without a ruler the screen point is converted to world space; tmpPoint keeps the
            // screen coordinates.
            PointF ss = mPenEngine.getCurveEngine().getWorldSpacePointFromScreenSpacePoint(new PointF(x, y));
            touchPoint.setX(ss.x);
            touchPoint.setY(ss.y);
        }

        boolean enableRulerFunction = globalRulerOperator != null && rulerOperator != null && rulerOperator.mEnable;
        // Batched samples only feed the estimate generator, as history, and are skipped while the
        // ruler adsorbs.
        if (!(enableRulerFunction && globalRulerOperator.isAdsorbent())) {
            boolean hasFilterStart = event.getHistorySize() != 0;
            if (hasFilterStart) {
                for (int i = 0; i < event.getHistorySize(); i++) {
                    float historyX = event.getHistoricalX(i);
                    float historyY = event.getHistoricalY(i);
                    // History is always converted to world space, even when the ruler handled the
                    // current point.
                    PointF ww = mPenEngine.getCurveEngine().getWorldSpacePointFromScreenSpacePoint(new PointF(historyX, historyY));
                    historyX = ww.x;
                    historyY = ww.y;
                    float historyPressure = event.getHistoricalPressure(i);
                    float historyTilt = event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, i);
                    float historyOrientation = event.getHistoricalOrientation(i) + BASE_ORIENTATION;
                    //非手写笔时 历史笔压使用模拟笔压
                    int eventHistoryContactArea = event.getToolType(0);
                    int isCompositeScreen = MotionEvent.TOOL_TYPE_STYLUS;
                    if (eventHistoryContactArea != isCompositeScreen) {
                        // Every non-stylus sample goes through the simulated pressure, which also
                        // moves mPressureDiff ahead of the current event's own smoothing.
                        historyPressure = calculateNonStylusPressure(0.78f);
                    }
                    // Timed back from the current point's engine time. Example: event at 1000 ms,
                    // sample at 992 ms gives touch time minus 8.
                    long historyTime = touchPoint.getTime() - (event.getEventTime() - event.getHistoricalEventTime(i));
                    if (mPenEngine.mAlgorithm.isEnableEstimate()) {
                        mPenEngine.mAlgorithm.getEstimatedGenerator().onTouchMoveEvent(historyX, historyY, historyPressure,
                                historyTilt, historyOrientation, historyTime, true);
                    }
                }
            }
        }
        handleTouchEvent(event, touchPoint, tmpPoint);
        return true;
    }

    /**
     * Only stylus hover is forwarded, and true is returned for every event, including ones
     * ignored.
     */
    protected boolean onHoverEvent(final MotionEvent event, boolean isEraser, float eraserWidth) {
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                mPenEngine.mTouchEventOperator.hoverEnterEvent(isApplyAdsorbentMode);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                float x = event.getX();
                float y = event.getY();
                float tilt = event.getAxisValue(MotionEvent.AXIS_TILT);
                float orientation = event.getOrientation() + BASE_ORIENTATION;
                // Hover points use a fixed pressure of 0.1.
                HoverPoint hoverPoint = new HoverPoint(x, y, 0.1F);
                hoverPoint.setTilt(tilt);
                hoverPoint.setOrientation(orientation);
                mPenEngine.mTouchEventOperator.hoverMoveEvent(hoverPoint, isApplyAdsorbentMode, isEraser, eraserWidth, getPostureDegree());
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                mPenEngine.mTouchEventOperator.hoverExitEvent();
            }
        }
        return true;
    }

    private void handleTouchEvent(MotionEvent motionEvent, TouchPoint touchPoint, TouchPoint tmpPoint) {
        // CANCEL while not drawing falls through with no effect.
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (isDrawing) {
                isDrawing = false;
                reset();
                return;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (isDrawing) {
                // The UP movement goes into the tracker so later velocity reads include it; the
                // recognize engine gets the point before onUp.
                mVelocityTracker.addMovement(motionEvent);
                mVelocityTracker.computeCurrentVelocity(1);
                mPenEngine.mAlgorithm.getRecognizeEngine().addMove(touchPoint.getX(), touchPoint.getY(), touchPoint.getTime(), motionEvent.getAction());
                onUp(touchPoint);
                isDrawing = false;
                return;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (isDrawing) {
                mVelocityTracker.addMovement(motionEvent);
                mVelocityTracker.computeCurrentVelocity(1);
                if (mPenEngine.mAlgorithm.isShapeRecognizeEnable() && mPenEngine.mAlgorithm.getShapeRecognizeParams().getTimeLot() > 0
                        && (mPenEngine.mGlobalRulerOperator == null || !mPenEngine.mGlobalRulerOperator.isAdsorbent())) {
                    // The add and timer check run on the handler thread. A tick is scheduled only
                    // when none is pending, so the timer is not pushed back by each move; the task
                    // fires getTimeLot() ms after the window opened.
                    mHandler.post(() -> {
                        mRecognizeRecordingPoints.add(touchPoint);
                        //没有待执行的识别任务时 重新开始计时
                        if (!mHandler.hasMessages(WHAT_RECOGNIZE)) {
                            // 发送消息
                            Message m = Message.obtain(mHandler, mShapeRecognizeTask);
                            m.what = WHAT_RECOGNIZE;
                            mHandler.sendMessageDelayed(m, mPenEngine.mAlgorithm.getShapeRecognizeParams().getTimeLot());
                        }
                    });
                }
                mPenEngine.mAlgorithm.getRecognizeEngine().addMove(touchPoint.getX(), touchPoint.getY(), touchPoint.getTime(), motionEvent.getAction());
                doEstimated(touchPoint, tmpPoint);
                return;
            }

        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // A DOWN that arrives mid-stroke first ends the old stroke with reset.
            if (isDrawing) {
                reset();
            }
            isDrawing = true;
            isShapeRecognizeSucceed = false;
            if (mPenEngine.mAlgorithm.isShapeRecognizeEnable() && mPenEngine.mAlgorithm.getShapeRecognizeParams().getTimeLot() > 0
                    && (mPenEngine.mGlobalRulerOperator == null || !mPenEngine.mGlobalRulerOperator.isAdsorbent())) {
                //形状识别
                mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
                    mHandler.removeMessages(WHAT_RECOGNIZE);
                    mRecognizeRecordingPoints.clear();
                    mRecognizeStartPoint.set(touchPoint.getX(), touchPoint.getY());
                    mRecognizeRecordingPoints.add(touchPoint);
                    Message m = Message.obtain(mHandler, mShapeRecognizeTask);
                    m.what = WHAT_RECOGNIZE;
                    mHandler.sendMessageDelayed(m, mPenEngine.mAlgorithm.getShapeRecognizeParams().getTimeLot());
                });
            }
            mCurEstimatedPoint = null;
            mCurTouchPoint = touchPoint;
            //清除识别缓存
            mPenEngine.mAlgorithm.getRecognizeEngine().clearContent();
            mPenEngine.mAlgorithm.getRecognizeEngine().addMove(touchPoint.getX(), touchPoint.getY(), touchPoint.getTime(), MotionEvent.ACTION_DOWN);
            if (mPenEngine.mAlgorithm.isEnableEstimate()) {
                mPenEngine.mAlgorithm.getEstimatedGenerator().onTouchDownEvent(touchPoint.getX(), touchPoint.getY(), touchPoint.getPressure(),
                        touchPoint.getTilt(), touchPoint.getOrientation(), touchPoint.getTime());
            }
            mPenEngine.mTouchEventOperator.onDownEvent(touchPoint, isApplyAdsorbentMode, tmpPoint);
        }
    }

    /**
     * Finishes a stroke: the point may snap to mCurEstimatedPoint, keeps the last orientation, and
     * is sent with pressure 0.
     */
    private void onUp(TouchPoint touchPoint) {
        if (hasEstimatedPoints) {
            if (mCurEstimatedPoint != null) {
                touchPoint.setX(mCurEstimatedPoint.getX());
                touchPoint.setY(mCurEstimatedPoint.getY());
            }
        }
        mCurEstimatedPoint = null;
        touchPoint.setOrientation(mCurTouchPoint.getOrientation());
        touchPoint.setPressure(0);
        mCurTouchPoint = touchPoint;
        // Stops the rest timer and empties the recording list before the final shape decision.
        mHandler.removeMessages(WHAT_RECOGNIZE);
        mHandler.post(() -> {
            mRecognizeRecordingPoints.clear();
        });
        if (mPenEngine.mAlgorithm.isShapeRecognizeEnable() && isShapeRecognizeSucceed && (mPenEngine.mGlobalRulerOperator == null || !mPenEngine.mGlobalRulerOperator.isAdsorbent())) {
            //判断当前移动轨迹 前后距离
            float distance = Math.abs(touchPoint.getX() - mRecognizeStartPoint.x);
            float distance2 = Math.abs(touchPoint.getY() - mRecognizeStartPoint.y);
            // Only a stroke that moved more than three times getDistanceOffset on both axes from
            // the start is recognized again. Example: offset 10 needs over 30 in x and in y.
            if (distance > mPenEngine.mAlgorithm.getShapeRecognizeParams().getDistanceOffset() * 3 && distance2 > mPenEngine.mAlgorithm.getShapeRecognizeParams().getDistanceOffset() * 3) {
                doShapeRecognize();
            }
        }
        TouchPoint[] drawPoints = new TouchPoint[]{touchPoint};
        isShapeRecognizeSucceed = false;
        mPenEngine.mTouchEventOperator.onUpEvent(drawPoints);
        curPressure = 0;
        mCurEstimatedPoint = null;
    }

    /**
     * Smooths stylus pressure as 0.313*previous + 0.687*raw, with steps limited to 0.19. Example:
     * previous 0.5, raw 0.9 gives 0.775, a step of 0.275, so it becomes 0.69; NaN or under 0.07
     * gives 0.07, infinity gives 1.
     */
    private float calculateWritingPressure(MotionEvent event) {
        float eventPressure = event.getPressure();
        float pressure = eventPressure;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // DOWN seeds the smoothing with the raw pressure and is returned unsmoothed.
            mPressureDiff = pressure;
        } else {
            float m1 = 0.687f;
            float m2 = 0.313f;
            pressure = m2 * mPressureDiff + m1 * pressure;
            if (pressure - mPressureDiff > 0.19f) {
                pressure = mPressureDiff + 0.19f;
            } else if (mPressureDiff - pressure > 0.19f) {
                pressure = mPressureDiff - 0.19f;
            }
            if (Float.isNaN(pressure) || pressure < 0.07f) {
                pressure = 0.07f;
            } else if (Float.isInfinite(pressure)) {
                pressure = 1f;
            }
            mPressureDiff = pressure;
        }

        int eventContactTouchType = event.getToolType(0);
        boolean isCompositeScreen = eventContactTouchType != MotionEvent.TOOL_TYPE_STYLUS;
        // Any tool other than a stylus replaces the smoothed value with the simulated pressure,
        // which overwrites mPressureDiff again.
        if (isCompositeScreen) {
            //非手写笔 使用模拟笔压
            pressure = calculateNonStylusPressure(0.78f);
        }
        return pressure;
    }

    public int getPostureDegree() {
        // Read from preferences on each call, once per touch event and once per hover move.
        return PreferenceUtils.getV(CreationPageSDK.sApplication);
    }

    /**
     * Rest detector run on the handler thread. An empty window means no moves since the last tick,
     * so a stroke still being drawn is recognized once and the loop stops until a move posts a new
     * tick. Otherwise, if every recorded point fits in a box smaller than getDistanceOffset on
     * both axes, the pen is taken as resting; a wider box means it moved, so a shown shape is
     * cleared.
     */
    public class ShapeRecognizeTask implements Runnable {
        @Override
        public void run() {
            if (mRecognizeRecordingPoints.size() == 0) {
                GlobalRulerOperator globalRulerOperator = mPenEngine.mGlobalRulerOperator;
                if (isDrawing && !isShapeRecognizeSucceed
                        && (globalRulerOperator == null || !globalRulerOperator.isAdsorbent())) {
                    //进行形状识别
                    doShapeRecognize();
                }
            } else {
                //计算记录点的范围
                float x0 = mRecognizeRecordingPoints.get(0).getX();
                float y0 = mRecognizeRecordingPoints.get(0).getY();
                float x1 = x0;
                float y1 = y0;
                float xMin = x0;
                float yMin = y0;
                // x1 and y1 equal x0 and y0, so the box starts as the first point.
                float xMax = x1;
                float yMax = y1;
                for (TouchPoint tp : mRecognizeRecordingPoints) {
                    xMin = Math.min(tp.getX(), xMin);
                    yMin = Math.min(tp.getY(), yMin);
                    xMax = Math.max(tp.getX(), xMax);
                    yMax = Math.max(tp.getY(), yMax);
                }
                float diffX = Math.abs(xMax - xMin);
                float diffY = Math.abs(yMax - yMin);
                if (diffX < mPenEngine.mAlgorithm.getShapeRecognizeParams().getDistanceOffset()
                        && diffY < mPenEngine.mAlgorithm.getShapeRecognizeParams().getDistanceOffset()) {

                    //识别检测
                    TouchPoint curPoint = mRecognizeRecordingPoints.get(mRecognizeRecordingPoints.size() - 1);
                    float curDiffX = Math.abs(curPoint.getX() - mRecognizeStartPoint.x);
                    float curDiffY = Math.abs(curPoint.getY() - mRecognizeStartPoint.y);
                    //同一区域重复识别情况 过滤
                    boolean isTheSameRecognizePoint = curDiffX <= mPenEngine.mAlgorithm.getShapeRecognizeParams().getDistanceOffset() && curDiffY <= mPenEngine.mAlgorithm.getShapeRecognizeParams().getDistanceOffset();
                    if (!isShapeRecognizeSucceed || !isTheSameRecognizePoint) {
                        // The new window's first point becomes the start that onUp measures from.
                        mRecognizeStartPoint.set(mRecognizeRecordingPoints.get(0).getX(), mRecognizeRecordingPoints.get(0).getY());
                        doShapeRecognize();
                    }
                } else {
                    if (isShapeRecognizeSucceed) {
                        mPenEngine.mTouchEventOperator.setShape(null);
                    }
                    isShapeRecognizeSucceed = false;
                }
                // Only this branch reschedules, so ticks continue while moves keep filling the
                // list.
                mRecognizeRecordingPoints.clear();

                //重新开始计时
                Message m = Message.obtain(mHandler, mShapeRecognizeTask);
                m.what = WHAT_RECOGNIZE;
                mHandler.sendMessageDelayed(m, mPenEngine.mAlgorithm.getShapeRecognizeParams().getTimeLot());
            }
        }
    }
}
