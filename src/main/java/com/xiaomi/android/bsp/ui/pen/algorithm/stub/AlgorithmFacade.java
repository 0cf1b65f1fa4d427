/*
 * Exposes one shared object whose methods cover pen-algorithm work: engine setup, trajectory and
 * page recognition, prediction points, and contour or highlight lines. Apart from getInstance,
 * every method here has an empty body or returns a fixed value (null strings, an empty int array,
 * a zero count). So nothing is recognized or stored, and a listener passed to setRecognizeListener
 * is never called.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.stub;

import android.content.Context;

import com.xiaomi.android.bsp.ui.pen.algorithm.data.MotionPoint;
import com.xiaomi.android.bsp.ui.pen.algorithm.recognizelib.sdk.RecognizeListener;

import java.util.List;

public class AlgorithmFacade {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share this one object.
     */
    private static final AlgorithmFacade INSTANCE = new AlgorithmFacade();

    public static AlgorithmFacade getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void onApplicationStop() {
    }

    public void setMaxThreadNum(int num) {
    }

    public String recognizeTrajectory(long screenId, List<MotionPoint> points) {
        return null;
    }

    public void openEngine(long screenId) {
    }

    /**
     * Returns a new zero-length array on each call, never null, so callers can read its length
     * without a null check.
     */
    public int[] addRecognizePoints(long screenId, List<MotionPoint> pointsData) {
        return new int[0];
    }

    public void recognizePage(long screenId) {
    }

    public void closeEngine(long screenId) {
    }

    public void setPredictionTime(long predictionTime) {
    }

    public void setPredictionPoint(MotionPoint point) {
    }

    public void setDrawScale(float drawScale) {
    }

    /**
     * The list passed in is left unchanged, and the returned count of 0 matches that.
     */
    public int getPredictionPoints(List<double[]> result) {
        return 0;
    }

    public void setRecognizeListener(long screenId, RecognizeListener recognizeListener) {
    }

    public String getRecognizeContent(long screenId) {
        return null;
    }

    public void clearRecognizeContent(long screenId) {
    }

    public String getContourLine(List<MotionPoint> points, double unitHeight) {
        return null;
    }

    public String getHighlightLine(List<MotionPoint> points, double unitHeight) {
        return null;
    }

    public void cancelContourLine(boolean isCancel) {
    }

    public void awaitIdle(long fileSize) {
    }


}
