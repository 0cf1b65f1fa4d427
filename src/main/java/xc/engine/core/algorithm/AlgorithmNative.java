/*
 * Process-wide singleton that forwards recognition, stroke prediction and contour or highlight
 * line requests, keyed by engine id, to AlgorithmFacade. setContent must run first because it sets
 * up the facade; of the forwarding methods, only closeEngine and onStop check for a missing
 * facade. Prediction time is read from shared preferences, defaulting to ESTIMATE_TIME, and the
 * facade is limited to four threads. setScaleRate forwards a scale only when it differs from the
 * previous one.
 */
package xc.engine.core.algorithm;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.android.bsp.ui.pen.algorithm.stub.AlgorithmFacade;
import com.xiaomi.android.bsp.ui.pen.algorithm.data.MotionPoint;
import com.xiaomi.android.bsp.ui.pen.algorithm.recognizelib.sdk.RecognizeListener;

import java.util.List;

public class AlgorithmNative {
    /**
     * The starting value of -1 makes the first setScaleRate forward any scale other than -1.
     */
    float lastScaleRate = -1;
    public Context mContext;
    private final String TAG = getClass().getSimpleName();
    private final int RECOGNIZE_MAX_THREAD_NUM = 4;

    AlgorithmFacade algorithmFacade;

    private AlgorithmNative() {}

    public static AlgorithmNative getInstance() {
        // The holder class creates the instance the first time it is loaded, which happens on the
        // first getInstance call.
        return EditorInstance.singleton;
    }

    private static class EditorInstance {
        private static final AlgorithmNative singleton = new AlgorithmNative();
    }

    public void setContent(Context context) {
        // Only the first context is used; later calls change nothing, including the prediction
        // time.
        if (this.mContext != null) {
            return;
        }
        this.mContext = context;
        SharedPreferences sp = context.getSharedPreferences("creation_shpref", Context.MODE_PRIVATE);
        // A long stored under estimate_time overrides the default of 37.
        long predictionTime = sp.getLong("estimate_time", AlgorithmConstants.ESTIMATE_TIME);
        algorithmFacade = AlgorithmFacade.getInstance();
        algorithmFacade.init(mContext);
        algorithmFacade.setPredictionTime(predictionTime);
        algorithmFacade.setMaxThreadNum(RECOGNIZE_MAX_THREAD_NUM);
    }

    public boolean openEngine(long engineId) {
        algorithmFacade.openEngine(engineId);
        // Returns true whatever the facade does.
        return true;
    }
    public void clearRecognizeContent(long engineId) {
        algorithmFacade.clearRecognizeContent(engineId);
    }
    public int[] addRecognizePoints(long engineId, List<MotionPoint> points) {
       return algorithmFacade.addRecognizePoints(engineId, points);
    }

    public void recognizePage(long engineId) {
        algorithmFacade.recognizePage(engineId);
    }
    public String recognizeTrajectory(long engineId, List<MotionPoint> trajectory) {
        return algorithmFacade.recognizeTrajectory(engineId, trajectory);
    }

    public void awaitIdle(long engineId) {
        algorithmFacade.awaitIdle(engineId);
    }
    public String getRecognizeContent(long engineId) {
        return algorithmFacade.getRecognizeContent(engineId);
    }
    public void setScaleRate(float scaleRate) {
        // Exact float comparison. Calling 1.5, 1.5, then 2.0 reaches the facade twice.
        if (lastScaleRate != scaleRate) {
            algorithmFacade.setDrawScale(scaleRate);
        }
        lastScaleRate = scaleRate;
    }

    public boolean closeEngine(long engineId) {
        // The null check lets closeEngine be called before setContent without touching the facade.
        if (algorithmFacade != null) {
            algorithmFacade.closeEngine(engineId);
        }
        return true;
    }

    public void setTouchDownPredictionPoint(MotionPoint mp) {
        // Touch-down and touch-move points go to the same facade call.
        algorithmFacade.setPredictionPoint(mp);
    }

    public void setTouchMovePredictionPoint(MotionPoint mp) {
        algorithmFacade.setPredictionPoint(mp);
    }

    public int getPredictionPoints(List<double[]> predictions) {
        return algorithmFacade.getPredictionPoints(predictions);
    }


    public String getContourLine(List<MotionPoint> drawPath, double lineScale) {
        return algorithmFacade.getContourLine(drawPath, lineScale);
    }

    public String getHighlightLine(List<MotionPoint> drawPath, double lineScale) {
        return algorithmFacade.getHighlightLine(drawPath, lineScale);
    }

    //取消当前的轮廓线生成过程
    public void cancelContourLine(boolean isCancel) {
        algorithmFacade.cancelContourLine(isCancel);
    }


    public void setRecognizeEngineListener(long engineId, RecognizeListener listener) {
        algorithmFacade.setRecognizeListener(engineId, listener);
    }

    public void onStop() {
        if (algorithmFacade != null) {
            algorithmFacade.onApplicationStop();
        }
    }

}
