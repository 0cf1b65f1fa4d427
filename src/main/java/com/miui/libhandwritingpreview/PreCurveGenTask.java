/*
 * Runnable that fits the points of one curve for the preview engine and counts down a shared
 * CountDownLatch when it ends. run() checks isNoNeedProcess, then checks again while holding the
 * curve's lock, so a task that waited for the lock skips a curve another task has just handled.
 * Type 28 curves are cast to DataShape and optimized through PreShapeCurveInfo; all other types go
 * to PreCurveFittingProcessor. The countdown sits in finally, so waiters are released whether the
 * work ran, was skipped or threw.
 */
package com.miui.libhandwritingpreview;

import com.miui.libhandwritingpreview.engine.PenPreEngine;
import com.miui.libhandwritingpreview.shape.PreShapeCurveInfo;
import com.miui.libhandwritingpreview.util.PreCurveFittingProcessor;

import java.util.concurrent.CountDownLatch;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;

public class PreCurveGenTask implements Runnable {
    private final DataCurve mDataCurve;
    /**
     * When true, isNoNeedProcess always returns false, so the curve is always processed.
     */
    public boolean isScale = false;
    private final CountDownLatch mCountDownLatch;
    private final PenPreEngine mPenEngine;

    public PreCurveGenTask(DataCurve dataCurve, PenPreEngine penPreEngine, CountDownLatch countDownLatch) {
        mPenEngine = penPreEngine;
        mDataCurve = dataCurve;
        mCountDownLatch = countDownLatch;
    }

    @Override
    public void run() {
        try {
            if (!isNoNeedProcess()) {
                synchronized (mDataCurve.mLockObj) {
                    if (isNoNeedProcess()) {
                        return;
                    }
                    if (mDataCurve.getType() == 28) {
                        PreShapeCurveInfo shape = new PreShapeCurveInfo(mPenEngine, (DataShape) mDataCurve, isScale, false);
                        shape.optimizeAndTransformShapePath();
                    } else {
                        new PreCurveFittingProcessor(mPenEngine, mDataCurve, isScale).fillCurvePoints();
                    }
                }
            }
        } finally {
            mCountDownLatch.countDown();
        }
    }

    /**
     * Work is needed when scaling, when a type 1 curve has no origin points, or when a type 28
     * shape path is empty. In any other case the task is skipped only if the curve's draw ratio
     * equals the canvas's current draw ratio, so a ratio change forces processing.
     */
    private boolean isNoNeedProcess() {
        if (isScale) {
            return false;
        }
        if (mDataCurve.getType() == 1 && mDataCurve.size(mDataCurve.mOriginPoints) == 0) {
            return false;
        }
        if (mDataCurve.getType() == 28 && ((DataShape) mDataCurve).mShapePath.isEmpty()) {
            return false;
        }
        return mPenEngine.mCanvasOperator.getDrawRatio() == mDataCurve.mDrawRatio;
    }
}
