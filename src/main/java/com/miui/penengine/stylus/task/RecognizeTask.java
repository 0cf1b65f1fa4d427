/*
 * Runs one handwriting recognition pass on the shared engine manager. run clears the engine, lets
 * the subclass add strokes in doTask, runs page recognition, waits until the engine is idle and
 * reads the result. The listener gets that text with true, or an empty string with false if any
 * step throws.
 */
package com.miui.penengine.stylus.task;

import com.dordabex.paintview.utils.LogUtil;
import com.telsario.penEngine.sdk.ent.EntInkPoint;
import com.miui.penengine.stylus.recognize.MiuiRecognizeEngineManager;
import com.galnolia.HTREngine.recognizelib.sdk.RecognizePoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RecognizeTask implements Runnable {

    private static final String TAG = "RecognizeTask";
    private MiuiRecognizeEngineManager engineManager;
    protected RecognizeTaskListener listener;


    public RecognizeTask(RecognizeTaskListener listener) {
        engineManager = MiuiRecognizeEngineManager.getInstance();
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // The manager is a shared instance, so clearing first keeps points left over from an
            // earlier task out of this pass.
            engineManager.clearContent();
            doTask();
            engineManager.doPageRecognize();
            engineManager.waitForIdle();
            String content = engineManager.getContent();
            if (listener != null) {
                listener.taskFinish(content, true);
            }
        } catch (Exception e) {
            if (LogUtil.canLogE()) {
                LogUtil.e(TAG, e.getMessage());
            }
            if (listener != null) {
                listener.taskFinish("", false);
            }
        }


    }

    protected abstract void doTask();

    /**
     * Turns one stroke into engine points. The first point gets flag 0, the last gets 2 and the
     * rest get 1, while every point gets the id index+1. A three-point stroke at index 0 becomes
     * flags 0,1,2, all with id 1. A one-point stroke gets only flag 0.
     */
    protected void addRecognizePoint(List<EntInkPoint> entInkPoints, int index) {

        List<RecognizePoint> points = new ArrayList<>();
        for (int i = 0; i < entInkPoints.size(); i++) {
            RecognizePoint point;
            EntInkPoint entInkPoint = entInkPoints.get(i);
            if (i == 0) {
                point = engineManager.getRecognizePoint(entInkPoint.getX(), entInkPoint.getY(), (int) entInkPoint.getTime(), 0);
                point.setId(index + 1);
                points.add(point);
            } else if (i == entInkPoints.size() - 1) {
                point = engineManager.getRecognizePoint(entInkPoint.getX(), entInkPoint.getY(), (int) entInkPoint.getTime(), 2);
                point.setId(index + 1);
                points.add(point);
            } else {
                point = engineManager.getRecognizePoint(entInkPoint.getX(), entInkPoint.getY(), (int) entInkPoint.getTime(), 1);
                point.setId(index + 1);
                points.add(point);
            }
        }
        engineManager.addPoints(points);
    }
}
