/*
 * Runnable that rebuilds one curve's points and, through finally, always counts down a shared
 * latch so a waiter can block until a batch ends. The skip test runs once outside mLockObj and
 * again inside it, since another task may have rebuilt the curve meanwhile. Type 28 curves are
 * cast to DataShape and handled by ShapeCurveInfo; all others by
 * CurveFittingProcessor.fillCurvePoints.
 */
package xc.engine.core.graphics.curve;

import java.util.concurrent.CountDownLatch;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.operate.canvas.track.shape.ShapeCurveInfo;

/**
 * Curve generation task; counts down the latch when finished
 */
public class CurveGenTask implements Runnable {

	private final PenEngine mPenEngine;
	private final DataCurve mDataCurve;
	private final CountDownLatch mCountDownLatch;
	/**
	 * When true, isNoNeedProcess never skips, and the value is passed on as the enableScale flag.
	 */
	public boolean isScale = false;

	public CurveGenTask(DataCurve dataCurve, PenEngine penEngine, CountDownLatch countDownLatch) {
		mPenEngine = penEngine;
		mDataCurve = dataCurve;
		mCountDownLatch = countDownLatch;
	}

	@Override
	public void run() {
		try {
			if (isNoNeedProcess()) {
				return;
			}

			synchronized (mDataCurve.mLockObj) {
				if (isNoNeedProcess()) {
					return;
				}

				if (mDataCurve.getType() == 28) {
					new ShapeCurveInfo(mPenEngine, (DataShape) mDataCurve, isScale, false).optimizeAndTransformShapePath();
				} else {
					new CurveFittingProcessor(mPenEngine, mDataCurve, isScale).fillCurvePoints();
				}
			}

		} finally {
			mCountDownLatch.countDown();
		}
	}

	/**
	 * 非缩放时，若曲线已按当前绘制比例生成，则不需要再拟合
	 */
	private boolean isNoNeedProcess() {
		// Type 1 curves with no origin points are always processed; otherwise the work is skipped
		// when the curve's recorded ratio equals the canvas ratio, unless it is a type 28 shape
		// whose path is empty.
		if (!isScale) {
			if (mDataCurve.getType() == 1) {
				if (mDataCurve.size(mDataCurve.mOriginPoints) == 0) {
					return false;
				}
			}
			if ((mDataCurve.getType() != 28 || !((DataShape) mDataCurve).mShapePath.isEmpty())
					&& mPenEngine.mCanvasOperator.getDrawRatio() == mDataCurve.mDrawRatio) {
				return true;
			}
		}
		return false;
	}
}
