/*
 * Turns Android MotionEvents from one view into down, move, up and cancel calls on an
 * AsaDrawEngine, and feeds the same points to a HandwritingRecognizer for shape recognition. Each
 * move passes the engine the batched history coordinates and a target point, which is a predicted
 * point from an EstimatedCallBack or the EstimatedGenerator when prediction is on. With deferral
 * on, a stylus ACTION_UP becomes a held move that a main-thread Handler message ends after
 * deferredDelay ms, unless a new down resumes the stroke first. Jitter tracking moves the anchor
 * time that gates delayed recognition.
 */
package com.telsario.penEngine.sdk.local;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.dordabex.paintview.core.EstimatedGenerator;
import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.core.TouchPoint;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.widget.AsaDrawEngine;
import com.telsario.penEngine.sdk.draw.CurveCutOffListener;
import com.telsario.penEngine.sdk.draw.EstimatedCallBack;
import com.telsario.penEngine.sdk.draw.EstimatedParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own delayed messages: what 1 ends a deferred stroke after deferredDelay, and what 2
 * ends it after a hover exit.
 */
public class LocalDrawMotionHandler implements Handler.Callback {
    private CurveCutOffListener curveCutOffListener;
    private EstimatedCallBack estimatedCallBack;
    /**
     * This is the time of the last down or jitter re-anchor, and updateRecognition recognizes only
     * after more than recognizeDelay ms have passed since it.
     */
    private long anchorTime;
    private TouchPoint predictedPoint;
    /**
     * During delayed recognition, paths of this length or shorter leave the previous shape in
     * place; onUp's immediate recognition skips this check.
     */
    private float minCurveLength = 250.0f;
    private boolean predictEnabled = false; // 启用或禁用预测功能
    private boolean recognizeEnabled = false;
    private boolean deferredEnabled = false;
    private int recognizeDelay = 0;
    /**
     * This is the prediction horizon passed to setEstimatedTime, and zero or less turns prediction
     * off even when predictEnabled is true.
     */
    private int predictTimeLot = 16;
    private int deferredDelay = 20;
    private AsaDrawEngine drawEngine;
    private RecognizeShapeData recognizedShape = null;
    /**
     * This is the per-axis distance from anchorPoint beyond which a move counts toward jitter.
     */
    private float moveTolerance = 5.0f;
    private int jitterCount = 0;
    private PointF anchorPoint = new PointF();
    private EstimatedGenerator estimatedGenerator;
    private Handler handler;
    /**
     * Holds copies of the events kept while a stroke end is deferred. Index 0 is the converted
     * ACTION_UP, and each copy is recycled when the list is cleared.
     */
    private List<MotionEvent> deferredEvents = new ArrayList<>();
    /**
     * Added to every orientation read from an event before it reaches the engine or generator.
     */
    private float orientationOffset = (float) Math.PI / 2;
    private PathMeasure pathMeasure = new PathMeasure();
    private HandwritingRecognizer traceRecorder;
    private boolean jittering = false;

    private boolean touchActive;
    /**
     * For the current move batch, row 0 holds x and row 1 holds y, with history samples first and
     * the current sample last. recordHistory sizes both rows and onMove fills the final slot.
     */
    private float[][] historyPoints = new float[2][];
    private int miniTraceLength = 200;
    private int estimatedHistoryPointCount = 7;
    /**
     * When positive, the first move that arrives more than this many ms after the down ends the
     * stroke and notifies the listener.
     */
    private long curveCutOffTime = 0;

    public LocalDrawMotionHandler(AsaDrawEngine drawEngine, HandwritingRecognizer traceRecorder) {
        this.drawEngine = drawEngine;
        this.traceRecorder = traceRecorder;
        // The recognizer receives the engine's scale once, here at construction.
        traceRecorder.setScale(drawEngine.GetScale());
        // Deferred stroke-end messages are delivered to handleMessage on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);

        estimatedGenerator = new EstimatedGenerator();
    }

    private void onMove(float x, float y, float pressure, float tiltIn, float orientation, long eventTime) {
         float tilt = tiltIn;
        if (LogUtil.canLogD()) {
            LogUtil.d("LocalDrawMotionEvent", "onMove x:" + x + " y:" + y + " p:" + pressure + " tilt:" + tilt + " time:" + eventTime + " o:" + orientation);
        }

        // The last argument tags the point kind in the trace: moves use 2, the down uses 0 and the
        // non-deferred up uses 1.
        traceRecorder.addPoint(x, y, eventTime, 2);
        // This depends on recordHistory having sized historyPoints for the current event, with the
        // last slot kept for the live sample.
        historyPoints[0][historyPoints[0].length - 1] = x;
        historyPoints[1][historyPoints[1].length - 1] = y;

        if (predictEnabled && predictTimeLot > 0) {
            // An attached EstimatedCallBack replaces the built-in generator as the predictor.
            if (estimatedCallBack != null) {
                estimatedCallBack.addPoint(new com.telsario.penEngine.sdk.algorithm.TouchPoint(x, y, pressure, eventTime, false));
                com.telsario.penEngine.sdk.algorithm.TouchPoint pos = estimatedCallBack.getEstimatedPoint();
                if (pos != null) {
                    predictedPoint = new TouchPoint(pos.getX(), pos.getY(), pos.getPressure());
                } else{
                    predictedPoint = null;
                }

            } else {
                // When the generator returns false, no predicted point is used for this move.
                if (estimatedGenerator.onTouchMoveEvent(x, y, pressure, tilt, orientation, eventTime, false)) {
                    estimatedGenerator.setEstimatedTime(predictTimeLot);
                    predictedPoint = estimatedGenerator.getEstimatedPoints();
                } else{
                    predictedPoint =null;
                }
            }


            // 调用onMove方法
            if (predictedPoint != null) {
                if (LogUtil.canLogD())
                    LogUtil.d("LocalDrawMotionEvent", "predict dx:" + Math.abs(predictedPoint.x - x) + " dy:" + Math.abs(predictedPoint.y - y) + " predictX:" + predictedPoint.x + " predictY:" + predictedPoint.y);

                // The predicted point replaces the real one as the stroke's target, but the real
                // pressure is still passed; returning here skips the plain call below.
                drawEngine.onMove(historyPoints[0], historyPoints[1], pressure, tilt, orientation, predictedPoint.x, predictedPoint.y, predictedPoint.pressure);
                return;
            }
        }

        drawEngine.onMove(historyPoints[0], historyPoints[1], pressure, tilt, orientation, x, y, pressure);

    }

    /**
     * Builds the coordinate batch for one event. For an event with 3 historical samples each row
     * gets length 4: slots 0 to 2 take history and slot 3 is left for onMove. Each historical
     * sample is also fed to the generator, and to the callback when prediction is on, flagged as
     * history.
     */
    void recordHistory(MotionEvent event) {
         float tilt =0;
        long eventTime = 0;
        float orientation;
        int historySize = event.getHistorySize();
        historyPoints[0] = new float[historySize + 1];
        historyPoints[1] = new float[historyPoints[0].length];

        for (int i = 0; i < historySize; i++) {
            float x = event.getHistoricalX(i);
            float y = event.getHistoricalY(i);
            float pressure = event.getHistoricalPressure(i);
            tilt = event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, i);
            eventTime = event.getHistoricalEventTime(i);
            orientation = event.getHistoricalOrientation(i) + orientationOffset;
            if (LogUtil.canLogD())
                LogUtil.d("LocalDrawMotionEvent", "postHistory x:" + x + " y:" + y + " p:" + pressure + " tilt:" + tilt + " time:" + eventTime + " o:" + orientation);

            estimatedGenerator.onTouchMoveEvent(x, y, pressure, tilt, orientation, eventTime, true);
            if (predictEnabled && predictTimeLot > 0)
                if (estimatedCallBack != null) {
                    estimatedCallBack.addPoint(new com.telsario.penEngine.sdk.algorithm.TouchPoint(x, y, pressure, eventTime, true));
                }
            historyPoints[0][i] = x;
            historyPoints[1][i] = y;
        }
    }

    /**
     * Always returns true, so every event is treated as consumed whatever its action.
     */
    public boolean onMotionEvent(MotionEvent event) {
        estimatedGenerator.enableLog(LogUtil.canLogD());
        float x, y, pressure, tilt = 0;
        int action, inputToolType;
        long eventTime;

        // 处理设备处理方式的切换
        inputToolType = event.getToolType(0);
        // The tool type is taken from pointer 0 only.
        drawEngine.setInputToolType(inputToolType); // 设置设备类型


        x = event.getX();
        y = event.getY();
        pressure = event.getPressure();
        tilt = event.getAxisValue(MotionEvent.AXIS_TILT);
        action = event.getAction();
        eventTime = event.getEventTime();
        float orientation = event.getOrientation() + orientationOffset;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down that arrives while a stroke end is still held decides that stroke's fate.
                // A stylus resumes the held stroke, and any other tool ends it first.
                if (deferredEnabled && deferredDelay > 0) {
                    if (deferredEvents.size() > 0) {
                        handler.removeMessages(2);
                        handler.removeMessages(1);

                        if (inputToolType == MotionEvent.TOOL_TYPE_STYLUS) {
                            // 把缓存的点按压力、方向和倾斜插值后接回当前笔画
                            if (deferredEvents.size() >= 2) {
                                // The held ACTION_UP was already drawn at lift, so it is dropped
                                // and the later held points are replayed. Pressure, orientation
                                // and tilt are interpolated from the first remaining point toward
                                // the new down. For example, with 4 points left, first pressure
                                // 0.2 and down pressure 0.6, the step is 0.1 and the replayed
                                // pressures are 0.2, 0.3, 0.4 and 0.5.
                                deferredEvents.remove(0).recycle();
                                float lastPressure = deferredEvents.get(0).getPressure();
                                float pressureStep = (pressure - lastPressure) / deferredEvents.size();

                                float lastOrientation = deferredEvents.get(0).getOrientation() + orientationOffset;
                                float orientationStep = (orientation - lastOrientation) / deferredEvents.size();

                                float lastTilt = deferredEvents.get(0).getAxisValue(MotionEvent.AXIS_TILT);
                                float tiltStep = (tilt - lastTilt) / deferredEvents.size();

                                for (MotionEvent e : deferredEvents) {
                                    float xx = e.getX();
                                    float yy = e.getY();
                                    long time = e.getEventTime();
                                    // The generator is fed here only when onMove will not feed it,
                                    // since onMove does so exactly when prediction runs without a
                                    // callback.
                                    if (!predictEnabled || predictTimeLot <= 0 || estimatedCallBack != null)
                                        estimatedGenerator.onTouchMoveEvent(xx, yy, lastPressure, lastTilt, lastOrientation, time, false);
                                    onMove(xx, yy, lastPressure, lastTilt, lastOrientation, time);
                                    e.recycle();

                                    lastPressure += pressureStep;
                                    lastOrientation += orientationStep;
                                    lastTilt += tiltStep;
                                }
                            } else {
                                deferredEvents.get(0).recycle();
                            }
                            deferredEvents.clear();
                            // Breaking here skips the new-stroke setup below, so touchActive stays
                            // true and the existing stroke continues.
                            break;
                        } else {
                            // For a non-stylus down, the held stroke is ended at the first held
                            // point, and control then falls through to start a new stroke.
                            MotionEvent first = deferredEvents.get(0);
                            float firstX = first.getX();
                            float firstY = first.getY();
                            float firstPressure = first.getPressure();
                            float firstTilt = first.getAxisValue(MotionEvent.AXIS_TILT);
                            long firstTime = first.getEventTime();
                            touchActive = false;
                            estimatedGenerator.onTouchUpEvent(firstX, firstY, firstPressure, firstTilt, firstTime);
                            updateRecognition(firstTime);
                            onUp(firstX, firstY);
                            for (MotionEvent e : deferredEvents
                            ) {
                                e.recycle();
                            }
                            deferredEvents.clear();
                        }
                    }

                }
                // A second down during an active stroke is ignored.
                if (!touchActive) {
                    touchActive = true;

                    // Each new stroke restarts the recognizer trace and reloads the generator's
                    // view size, scale and history settings.
                    traceRecorder.clear();
                    if (LogUtil.canLogD())
                        LogUtil.d("LocalDrawMotionEvent", "onDown x:" + x + " y:" + y + " p:" + pressure + " tilt:" + tilt + " time:" + eventTime + " o:" + orientation);

                    traceRecorder.addPoint(x, y, eventTime, 0);
                    estimatedGenerator.setViewWidth(drawEngine.getWidth());
                    estimatedGenerator.setViewHeight(drawEngine.getHeight());
                    estimatedGenerator.setEngineScale(drawEngine.GetScale());
                    estimatedGenerator.setEstimatedHistoryPointCount(estimatedHistoryPointCount);
                    estimatedGenerator.setEstimatedMiniTraceLength(miniTraceLength);
                    estimatedGenerator.onTouchDownEvent(x, y, pressure, tilt, orientation, eventTime);
                    if (estimatedCallBack != null) {
                        estimatedCallBack.clearPoints();
                        estimatedCallBack.addPoint(new com.telsario.penEngine.sdk.algorithm.TouchPoint(x, y, pressure, eventTime, false));
                    }
                    drawEngine.onDown(x, y, pressure, tilt, orientation);
                    predictedPoint = null;
                    // The down point becomes the first anchor for jitter and recognition timing.
                    anchorPoint.set(x, y);
                    anchorTime = eventTime;
                    jitterCount = 0;
                    jittering = false;
                }

                break;

            case MotionEvent.ACTION_MOVE:

                if (touchActive) {
                    recordHistory(event);
                    updateJitter(x, y, eventTime);
                    updateRecognition(eventTime);
                    // The stroke's age is measured from its down time. For example, with a cut-off
                    // of 3000, a move 3001 ms after the down ends the stroke without drawing that
                    // point.
                    if (curveCutOffTime > 0 && curveCutOffTime < (eventTime - event.getDownTime())) {
                        // 触发提笔事件
                        touchActive = false;
                        onUp(x, y);
                        if (curveCutOffListener != null)
                            curveCutOffListener.onCurveCutOff();
                    } else {
                        onMove(x, y, pressure, tilt, orientation, eventTime);
                    }

                }

                break;
            case MotionEvent.ACTION_UP:

                if (touchActive) {
                    recordHistory(event);
                    // A stylus lift with deferral on is drawn as a move and the stroke stays open.
                    // A copy is held, and a what-1 message ends the stroke after deferredDelay ms
                    // unless a down or a hover exit reaches it first.
                    if (deferredEnabled && deferredDelay > 0 && inputToolType == MotionEvent.TOOL_TYPE_STYLUS) {
                        updateJitter(x, y, eventTime);
                        updateRecognition(eventTime);
                        onMove(x, y, pressure, tilt, orientation, eventTime);
                        MotionEvent motion = MotionEvent.obtainNoHistory(event);
                        motion.setAction(MotionEvent.ACTION_MOVE);
                        deferredEvents.add(motion);
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = motion;
                        handler.sendMessageDelayed(msg, deferredDelay);
                    } else {
                        touchActive = false;

                        // The generator and recognition finish before onUp, because onUp clears
                        // the recognized shape after the engine's up.
                        estimatedGenerator.onTouchUpEvent(x, y, pressure, tilt, eventTime);
                        updateRecognition(eventTime);
                        traceRecorder.addPoint(x, y, eventTime, 1);
                        onUp(x, y);

                    }

                }

                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchActive) {
                    touchActive = false;
                    // A cancel that arrives with no active stroke is ignored.
                    onCancel(x, y);
                }
                break;
            default:
                break;
        }

        return true;
    }

    private void onCancel(float x, float y) {
        if (LogUtil.canLogD())
            LogUtil.d("LocalDrawMotionEvent", "onCancel x:" + x + " y:" + y);

        // Prediction and any displayed shape are dropped, so neither carries into the next stroke.
        drawEngine.onCancel(x, y);
        predictedPoint = null;
        recognizedShape = null;
        drawEngine.setRecognizeShapeData(recognizedShape);
    }

    /**
     * Counts moves that leave the tolerance box around anchorPoint. The first three only raise
     * jitterCount, and the fourth and later set jittering and move the anchor point and anchorTime
     * to the current point. While jittering, moves back inside the box lower the count, and once
     * it is zero the next inside move resets the state.
     */
    private void updateJitter(float x, float y, long eventTime) {
        if (Math.abs(x - anchorPoint.x) > moveTolerance || Math.abs(y - anchorPoint.y) > moveTolerance) {
            if (jitterCount < 3) {
                jitterCount = jitterCount + 1;
            } else {
                jittering = true;
                anchorTime = eventTime;
                anchorPoint.set(x, y);
            }
        } else {
            if (jittering && jitterCount > 0) {
                jitterCount = jitterCount - 1;
            } else {
                jitterCount = 0;
                jittering = false;
            }
        }
    }

    /**
     * Does nothing unless recognition is on with a positive delay. For example, with a delay of
     * 500 and anchorTime 1000, a move at 1501 triggers recognition, while a move at 1400 clears
     * the shape. A null result also clears the shape, and only a path longer than minCurveLength
     * replaces it.
     */
    private void updateRecognition(long eventTime) {
        if (recognizeEnabled && recognizeDelay > 0) {
            if (eventTime - anchorTime > recognizeDelay) {
                RecognizeShapeData data = traceRecorder.recognize();

                if (data == null) {
                    recognizedShape = null;
                } else {
                    Path path = data.getPathResult();
                    pathMeasure.setPath(path, false);
                    data.getRecognCurveType();
                    if (pathMeasure.getLength() > minCurveLength) {
                        recognizedShape = data;
                    }
                }

                if (recognizedShape != null) {
                    drawEngine.setRecognizeShapeData(recognizedShape);
                } else {
                    drawEngine.setRecognizeShapeData(null);
                }
            } else {
                recognizedShape = null;
                drawEngine.setRecognizeShapeData(null);
            }
        }
    }

    /**
     * With recognition on and a delay of 0, the shape is recognized only here and handed to the
     * engine just before its onUp. The shape is always cleared afterwards.
     */
    private void onUp(float x, float y) {

        if (LogUtil.canLogD())
            LogUtil.d("LocalDrawMotionEvent", "onUp x:" + x + " y:" + y);
        if (recognizeEnabled && recognizeDelay == 0) {
            recognizedShape = traceRecorder.recognize();
            drawEngine.setRecognizeShapeData(recognizedShape);
        }
        drawEngine.onUp(x, y);
        predictedPoint = null;
        recognizedShape = null;
        drawEngine.setRecognizeShapeData(recognizedShape);
    }

    /**
     * Any held stroke end is first completed as an up at the held lift point, and then the engine
     * receives a cancel at 0,0.
     */
    public void cancel() {
        if (drawEngine == null) {
            return;
        }
        if (deferredEnabled && deferredDelay > 0 && deferredEvents.size() > 0) {
            handler.removeMessages(1);
            MotionEvent event = deferredEvents.get(0);
            float x = event.getX();
            float y = event.getY();
            float pressure = event.getPressure();
            float tilt = event.getAxisValue(MotionEvent.AXIS_TILT);
            long eventTime = event.getEventTime();
            touchActive = false;

            estimatedGenerator.onTouchUpEvent(x, y, pressure, tilt, eventTime);
            updateRecognition(eventTime);
            onUp(x, y);

            for (MotionEvent e : deferredEvents
            ) {
                e.recycle();
            }
            deferredEvents.clear();
        }
        touchActive = false;
        onCancel(0, 0);
        drawEngine.setRecognizeShapeData(null);
    }

    public void setEstimatedDpi(float dpi) {
        if (estimatedGenerator != null) {
            estimatedGenerator.setEstimatedDpi(dpi,0);
        }
    }

    public void setCurveCutOff(long time, CurveCutOffListener listener) {
        curveCutOffTime = time;
        curveCutOffListener = listener;
    }

    public void setEstimatedCallBack(EstimatedCallBack estimatedCallBack) {
        this.estimatedCallBack = estimatedCallBack;
    }

    public void setEstimatedParams(EstimatedParams estimatedParams) {
        if (estimatedParams != null) {
            // This overwrites the horizon also set by setPredict, so whichever runs last wins. The
            // point count and trace length reach the generator at the next down.
            predictTimeLot = estimatedParams.getTimeLot();
            estimatedHistoryPointCount = estimatedParams.getPointCount();
            miniTraceLength = estimatedParams.getTraceLength();
            if (LogUtil.canLogD())
                System.out.println(" init predict: " + predictTimeLot);
        }
    }

    public void setPredict(boolean enable, int timeLot) {
        predictEnabled = enable;
        predictTimeLot = timeLot;
    }

    public void setRecognize(boolean enable, int delay, float tolerance) {
        recognizeEnabled = enable;
        recognizeDelay = delay;
        // The tolerance also sets the jitter box that updateJitter uses.
        moveTolerance = tolerance;
    }

    /**
     * Collects events while a stroke end is held and returns false in every case. A hover exit
     * schedules a what-2 end after 20 ms. Any other event is copied only when it lies more than 5
     * units from the last held event on either axis: with the last held event at (100,100),
     * (103,104) is skipped and (106,100) is kept.
     */
    public boolean queueDeferred(MotionEvent event) {
        if (deferredEnabled && deferredDelay > 0 && deferredEvents.size() > 0) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT && deferredEvents.size() > 0) {
                Message msg = handler.obtainMessage(2);
                handler.sendMessageDelayed(msg, 20);
            } else {
                int count = deferredEvents.size();
                MotionEvent e1 = deferredEvents.get(count - 1);
                float x1 = e1.getX();
                float y1 = e1.getY();

                float x = event.getX();
                float y = event.getY();

                if (Math.abs(x - x1) > 5.0f || Math.abs(y - y1) > 5.0f) {
                    deferredEvents.add(MotionEvent.obtainNoHistory(event));
                }
            }
            return false;
        }
        return false;
    }

    public void setMinCurveLength(float value) {
        minCurveLength = value;
    }

    public void setDeferred(boolean enable, int delay) {
        deferredEnabled = enable;
        deferredDelay = delay;
    }

    /**
     * This counts only a scheduled what-1 stroke end; a pending hover-exit end does not count.
     */
    public boolean hasPendingDeferred() {
        return handler.hasMessages(1);
    }

    /**
     * Removes both kinds of pending stroke-end message without running them.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (deferredEvents.size() > 0) {
            if (msg.what == 1) {
                if (drawEngine != null) {
                    MotionEvent event = deferredEvents.get(0);
                    float x = event.getX();
                    float y = event.getY();
                    float pressure = event.getPressure();
                    float tilt = event.getAxisValue(MotionEvent.AXIS_TILT);
                    long eventTime = event.getEventTime();

                    touchActive = false;
                    estimatedGenerator.onTouchUpEvent(x, y, pressure, tilt, eventTime);
                    updateRecognition(eventTime);
                    onUp(x, y);
                    for (MotionEvent e : deferredEvents
                    ) {
                        e.recycle();
                    }
                    deferredEvents.clear();
                }
                return true;
            } else if (msg.what == 2) {
                //清空执行打点
                handler.removeMessages(1);
                MotionEvent event = deferredEvents.get(0);
                float x = event.getX();
                float y = event.getY();
                float pressure = event.getPressure();
                float tilt = event.getAxisValue(MotionEvent.AXIS_TILT);
                long eventTime = event.getEventTime();
                touchActive = false;
                estimatedGenerator.onTouchUpEvent(x, y, pressure, tilt, eventTime);
                updateRecognition(eventTime);
                onUp(x, y);
                for (MotionEvent e : deferredEvents
                ) {
                    e.recycle();
                }
                deferredEvents.clear();
                return true;
            }
        }
        return false;
    }
}
