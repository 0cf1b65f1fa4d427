/*
 * Turns a sequence of input points into evenly spaced curve points and appends them to a point
 * list held as a long handle. Each new point is joined to the previous one in an Android Path,
 * using either a quadratic segment through midpoints or a straight segment. PathMeasure then walks
 * the unfitted tail of that path in steps set by the pen config's spacing, interpolating pressure,
 * tilt, velocity and rotation from the previous point to the current one. Callers run
 * prepareForCurveFitting, then processCurveFitting for each point, then endCurveFitting;
 * fillCurvePoints runs that sequence over a curve's saved points, or an evenly spaced pass for
 * closed shapes. mCurPoint, mStartPoint and mStartPathDistance carry progress between calls, so
 * one instance fits one stroke at a time.
 */
package xc.engine.core.graphics.curve;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;
import java.util.Objects;

import xc.engine.api.PenEngine;
import xc.engine.core.algorithm.recognize.data.RecognizeData;
import xc.engine.core.graphics.curve.info.CurveInfo;
import xc.engine.core.graphics.pen.BasePenPropConfig;
import xc.engine.data.CsPoint;
import xc.engine.data.curve.CurvePointListOperator;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.utils.PenEngineUtils;
import xc.engine.utils.ScreenInfo;

/**
 * 曲线拟合处理器
 */
public class CurveFittingProcessor extends CurveInfo {
    private final static String TAG = "CurveFittingProcessor";
    // 曲线点坐标的偏移量
    private final PointF mBasePoint;

    // 画笔相关
    private final BasePenPropConfig mPenPropConfig;        // 根据笔类型，得到相关配置
    /**
     * Slack added to the path length in the loop test of interpolateCurvePoints, so a step may
     * still be taken when it ends up to this far past the measured length.
     */
    private final float mSpaceFactor;
    private final Matrix mMatrix;                           // 中间变量
    private final PathMeasure mPathMeasure;                 // path的拟合计算工具
    /**
     * Receives the nine values of mMatrix after getMatrix; only MTRANS_X and MTRANS_Y are read, as
     * the sampled position on the path.
     */
    private final float[] mMatrixValues;                    // 缓冲

    public final float mDrawRatio;                          // 绘制比例
    /**
     * Every fitted point is appended here through CurvePointListOperator, shifted by mBasePoint.
     */
    private final long mCsPointList;                        // 数组指针，存储拟合后曲线点

    public final Path mPath;                                // 拟合使用的Path
    /**
     * Distance along mPath up to which points have been emitted; prepareForCurveFitting sets it to
     * zero, each emitted step advances it, and trimming the path brings it back to zero.
     */
    public float mStartPathDistance;                        // 已拟合到的曲线位置
    /**
     * Compared in squared form in addPointToPath against the distance from the last midpoint, to
     * choose a quadratic or a straight segment.
     */
    private final float PATH_DISTANCE_THRESHOLD;             // 判断距离在手绘状态下，是否需要圆滑曲线的临界值

    /**
     * Last midpoint added to the path, stored unscaled (divided by mDrawRatio), so addPointToPath
     * multiplies it back before measuring.
     */
    public PointF mStartPoint;
    /**
     * Once the measured path is longer than this, interpolateCurvePoints drops the part already
     * fitted.
     */
    private final float mPathLimitLength;                   // path最大的长度，超过后裁剪掉已拟合部分，避免每次拟合计算量过大
    public CsPoint mCurPoint;                               // 保存拟合过程中，上一个点的数据
    /**
     * Set whenever interpolateCurvePoints emits a point; fillCurvePoints reads it to decide the
     * pressure fix-up near the end of a stroke.
     */
    private boolean mIsInterpolateCurvePoint;               // 是否已插值生成过曲线点

    private final DataCurve mDataCurve;                     // 曲线数据

    public float mCanvasScaleRate;

    public CurveFittingProcessor(PenEngine penEngine, DataCurve dataCurve, boolean enableScale) {
        this(penEngine, dataCurve, new Path(), enableScale);
    }

    public CurveFittingProcessor(PenEngine penEngine, DataCurve dataCurve, Path path, boolean enableScale) {
        this(penEngine, dataCurve, path, enableScale, false);
    }

    /**
     * 以曲线为基础数据进行的拟合计算
     */
    public CurveFittingProcessor(PenEngine penEngine, DataCurve dataCurve, Path path, boolean enableScale, boolean followDataCurve) {
        enableScale(enableScale);

        // followDataCurve为true时使用曲线自身记录的绘制比例，否则使用画布的绘制比例
        if (followDataCurve) {
            mDrawRatio = getDrawRatio(dataCurve);
        } else {
            mDrawRatio = getDrawRatio(penEngine.getCanvasOperator());
        }

        mCsPointList = getCurvePoints(dataCurve);
        mCanvasScaleRate = getScaleRate(penEngine.getCanvasOperator());
        mBasePoint = getCurvePoint(dataCurve);

        mDataCurve = dataCurve;

        mPenPropConfig = PenEngineUtils.getPenPropConfig(mDrawRatio, dataCurve.getPenType(), dataCurve.getCurvePenWidth(), dataCurve.getSensitivity(), dataCurve.getTipSize());
        mSpaceFactor = PenEngineUtils.getPenSpaceFactor(dataCurve.getPenType());
        mMatrix = new Matrix();
        mPathMeasure = new PathMeasure();
        mMatrixValues = new float[9];

        mPath = path;
        ScreenInfo screenInfo = penEngine.getScreenInfo();
        // Throws NullPointerException when the engine has no screen info, before dpToPx is
        // reached.
        Objects.requireNonNull(penEngine.getScreenInfo());
		PATH_DISTANCE_THRESHOLD = screenInfo.dpToPx(1.5f, 3.0f);
        mStartPoint = new PointF();
        mPathLimitLength = 420;
    }

    /**
     * 不依赖PenEngine，按原始比例拟合
     */
    public CurveFittingProcessor(DataCurve dataCurve) {
        enableScale(true);

        mDrawRatio = 1;
        mCsPointList = dataCurve.mOriginPoints;
        mCanvasScaleRate = 1;
        mBasePoint = new PointF(0, 0);

        mDataCurve = dataCurve;

        mPenPropConfig = PenEngineUtils.getPenPropConfig(1, dataCurve.getPenType(), dataCurve.getCurvePenWidth(),
                dataCurve.getSensitivity(), dataCurve.getTipSize());
        mSpaceFactor = PenEngineUtils.getPenSpaceFactor(dataCurve.getPenType());
        mMatrix = new Matrix();
        mPathMeasure = new PathMeasure();
        mMatrixValues = new float[9];

        mPath = new Path();
		PATH_DISTANCE_THRESHOLD = 3.45f;
        mStartPoint = new PointF();
        mPathLimitLength = 420;
    }

    /**
     * 将新点加入路径，并插值生成曲线点
     */
    public void processCurveFitting(CsPoint curPoint) {
        // 添加点
        addPointToPath(mPath, curPoint.getX() * mDrawRatio, curPoint.getY() * mDrawRatio);
        // 插值
        interpolateCurvePoints(mPath, curPoint, mCsPointList);
        // Must come after interpolation: interpolateCurvePoints uses mCurPoint as the start of the
        // pressure and tilt ramp, and the next addPointToPath uses it as the control point.
        mCurPoint = curPoint;
    }

    /**
     * 将新点加入路径，并插值生成曲线点，插值点同时加入lastArcPoints
     */
    public void processCurveFitting(CsPoint curPoint, List<CsPoint> lastArcPoints) {
        // 添加点
        addPointToPath(mPath, curPoint.getX() * mDrawRatio, curPoint.getY() * mDrawRatio);
        // 插值
        interpolateCurvePoints(mPath, curPoint, mCsPointList, lastArcPoints);
        mCurPoint = curPoint;
    }

    /**
     * 结束拟合：若未生成任何曲线点，则插入当前点
     */
    public void endCurveFitting() {
        // The list is only empty here if no start point was inserted and no step was emitted; one
        // point is then kept so the stroke is not lost.
        if (CurvePointListOperator.size(mCsPointList) == 0 && mCurPoint != null) {
            // 没有插值点时，至少保留当前点
            float curX = mCurPoint.getX() * mDrawRatio + mBasePoint.x;
            float curY = mCurPoint.getY() * mDrawRatio + mBasePoint.y;
            CurvePointListOperator.insertPoint(mCsPointList, curX, curY, mCurPoint.getPressure(),
                    mCurPoint.getTilt(), mCurPoint.getTime(), mCurPoint.getOrientation(), mCurPoint.getVelocity(),
                    (short) 1, mCurPoint.getRotateAngle());
        }

        // Records the ratio the points were built at; CurveGenTask compares it with the canvas
        // ratio to skip refitting.
        if (!mEnableScale) {
            mDataCurve.mDrawRatio = mDrawRatio;
        }
    }

    /**
     * 根据保存的点，重新生成曲线点列表
     */
    public void fillCurvePoints() {
        // Holds the curve's monitor while the output list is cleared and rebuilt from mSavePoints.
        synchronized (mDataCurve) {
            if (mDataCurve.size(mDataCurve.mSavePoints) == 0) {
                return;
            }

            // 清空
            CurvePointListOperator.clearLine(mCsPointList);

            if (RecognizeData.isClose(mDataCurve.mCurveType)) {
                // 闭合图形
                shapeCurveFitting(mDataCurve);
            } else {
                int curvePointCount = mDataCurve.size(mDataCurve.mSavePoints);
                ICurvePointList curvePointList = mDataCurve.getCurvePointList(mDataCurve.mSavePoints);
                mIsInterpolateCurvePoint = false;
				// The first saved point starts the path and is emitted directly, so the loop
				// starts at index 1.
				prepareForCurveFitting(new CsPoint(curvePointList.get(0)));

				for (int i = 1; i < curvePointCount; ++i) {
					CsPoint curPoint = new CsPoint(curvePointList.get(i));
					// 尚未插值且倒数第二个点没有压力时，使用最后一个点的压力或默认压力
					if (i == curvePointCount - 2 && !mIsInterpolateCurvePoint) {
						// Example: with 5 saved points, at i = 3 with nothing emitted yet, if
						// point 3 has pressure 0 it takes point 4's pressure when that is
						// positive, else 0.78.
						if (new CsPoint(curvePointList.get(curvePointCount - 2)).getPressure() <= 0) {
							if (new CsPoint(curvePointList.get(curvePointCount - 1)).getPressure() > 0) {
								curPoint.setPressure(new CsPoint(curvePointList.get(curvePointCount - 1)).getPressure());
							} else {
								curPoint.setPressure(0.78f);
							}
						}
					}
					processCurveFitting(curPoint);
				}
                endCurveFitting();

				// Cleared so the flag does not carry into a later run on this instance.
				mIsInterpolateCurvePoint = false;
            }
            if (!mEnableScale) {
                mDataCurve.mDrawRatio = mDrawRatio;
            }
        }
    }

    /**
     * 闭合图形的拟合：按平均压力和倾斜计算间隔，沿闭合路径均匀取点，
     * 点属性取路径上对应位置之后最近的原始点
     */
    private void shapeCurveFitting(DataCurve curve) {
        int originPointCount = curve.size(curve.mSavePoints);

        // pathDistance[i] is the path length once point i has been added, used later to map a
        // sample distance back to the saved point that follows it.
        float[] pathDistance = new float[originPointCount];
        // 形状的处理：压力、倾斜，用均值
		mPath.reset();

		ICurvePointList curvePointList = curve.getCurvePointList(curve.mSavePoints);

		mPath.moveTo(curvePointList.getX(0) * mDrawRatio, curvePointList.getY(0) * mDrawRatio);
		pathDistance[0] = 0f;
        mCurPoint = new CsPoint(curvePointList.get(0));
        float sumPressure = mCurPoint.getPressure();
        float sumTilt = mCurPoint.getTilt();
        for (int i = 1; i < originPointCount; ++i) {
            addPointToPath(mPath, curvePointList.getX(i) * mDrawRatio, curvePointList.getY(i) * mDrawRatio);
            mCurPoint = new CsPoint(curvePointList.get(i));
            mPathMeasure.setPath(mPath, false);
			pathDistance[i] = mPathMeasure.getLength();
			sumPressure += new CsPoint(curvePointList.get(i)).getPressure();
			sumTilt += new CsPoint(curvePointList.get(i)).getTilt();
        }
        // 闭合路径
		mPath.close();

		// A single spacing for the whole shape, from the mean pressure and tilt of all saved
		// points.
		float spaceDistance = mPenPropConfig.getSpaceDistance(sumPressure / (float)originPointCount, sumTilt / (float)originPointCount);
		// 获取总的间隔点个数
		mPathMeasure.setPath(mPath, false);
        // Rounds to the nearest count, e.g. length 100 and spacing 30 gives 3 points, 33.33 apart;
        // a count of 0 means the loop below never runs.
        int pathInsertPointCount = (int) (mPathMeasure.getLength() / spaceDistance + 0.5);
		float pathDistanceItem = mPathMeasure.getLength() / pathInsertPointCount;

		mStartPathDistance = 0f;
        CsPoint preNearestPoint = null;
        int searchStartIndex = 0;
        for (int i = 0; i < pathInsertPointCount; ++i) {
			int pointIndex = -1;
			// 找到路径距离超过当前拟合位置的第一个原始点
			for (int j = searchStartIndex; j < originPointCount; ++j) {
				if (pathDistance[j] > mStartPathDistance) {
					pointIndex = Math.max(j, 0);
					break;
				}
			}
            // The search only moves forward; when no later point is found, the previous nearest
            // point is kept for the attributes.
            if (pointIndex > searchStartIndex) {
                ICurvePointList curvePointList2 = curve.getCurvePointList(curve.mSavePoints);
                preNearestPoint = new CsPoint(curvePointList2.get(pointIndex));
                searchStartIndex = pointIndex;
            }
            // Stops the whole fit if no saved point lies past the current distance yet, e.g. a
            // shape with one point.
            if (preNearestPoint == null) {
                return;
            }
			// Advanced before sampling, so the first sample lies one step in and the last lands at
			// the full closed length.
			mStartPathDistance += pathDistanceItem;

			if (mPathMeasure.getMatrix(mStartPathDistance, mMatrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG)) {
				mMatrix.getValues(mMatrixValues);
				CurvePointListOperator.insertPoint(mCsPointList, mMatrixValues[Matrix.MTRANS_X] + mBasePoint.x,
						mMatrixValues[Matrix.MTRANS_Y] + mBasePoint.y, preNearestPoint.getPressure(), preNearestPoint.getTilt(),
						preNearestPoint.getTime(), preNearestPoint.getOrientation(), preNearestPoint.getVelocity(),
						(short) 1, preNearestPoint.getRotateAngle());
            }
        }
    }

    /**
     * 拟合曲线前的准备工作：重置路径，并插入起始点
     */
    public void prepareForCurveFitting(CsPoint firstPoint) {
        // The path works in scaled coordinates, while the stored point also gets mBasePoint added.
        float startX = firstPoint.getX() * mDrawRatio;
        float startY = firstPoint.getY() * mDrawRatio;

        // 重置路径
        mPath.reset();
        mStartPathDistance = 0f;
		mPath.moveTo(startX, startY);
		CsPoint insertPoint = new CsPoint(firstPoint);
        insertPoint.setX(startX + mBasePoint.x);
        insertPoint.setY(startY + mBasePoint.y);
        CurvePointListOperator.insertPoint(mCsPointList, insertPoint.getX(), insertPoint.getY(), insertPoint.getPressure(),
        		insertPoint.getTilt(), insertPoint.getTime(), insertPoint.getOrientation(), insertPoint.getVelocity(),
				(short) 1, insertPoint.getRotateAngle()
		);
        mCurPoint = firstPoint;
        // Kept unscaled, matching how addPointToPath stores later midpoints.
        mStartPoint = new PointF(firstPoint.getX(), firstPoint.getY());
    }

    /**
     * 向路径中添加一个点：取新点与上一个点的中点，与上次中点连线，一定程度上保持手绘的曲线
	 */
    public final void addPointToPath(Path path, float x, float y) {
        // 取中点，将路径按中点分
        CsPoint lastPoint = mCurPoint;
        // Midpoint of the previous point and the new one, in scaled coordinates; mCurPoint must
        // already be set by prepareForCurveFitting.
        float midX = (lastPoint.getX() * mDrawRatio + x) / 2.0f;
        float midY = (lastPoint.getY() * mDrawRatio + y) / 2.0f;
        float distanceX = Math.abs(mStartPoint.x * mDrawRatio - x);
        float distanceY = Math.abs(mStartPoint.y * mDrawRatio - y);
        // Squared lengths avoid a square root; e.g. with threshold 3.45 the limit is about 11.9,
        // so a new point 2 away from the last midpoint (4) gets a straight segment.
        if (distanceX * distanceX + distanceY * distanceY > PATH_DISTANCE_THRESHOLD * PATH_DISTANCE_THRESHOLD) {
            // 距离较大，以上一个点为控制点绘制二次曲线
            path.quadTo(lastPoint.getX() * mDrawRatio, lastPoint.getY() * mDrawRatio, midX, midY);
        } else {
            // 两点太近，最终点以直线绘制
            path.lineTo(midX, midY);
        }
        // Divided back so the next call's multiplication by mDrawRatio restores the scaled
        // midpoint.
        mStartPoint.set(midX / mDrawRatio, midY / mDrawRatio);
    }

    /**
     * 沿路径按间隔距离插值生成曲线点，并线性插值压力、倾斜、速度和角度
     */
    public final void interpolateCurvePoints(Path path, CsPoint curPoint, long csPointList) {
        // A zero handle stands for no output list, so nothing is interpolated.
        if (csPointList == 0) {
            return;
        }
        interpolateCurvePoints(path, curPoint, csPointList, null);
    }

    public final void interpolateCurvePoints(Path path, CsPoint curPoint, long csPointList, List<CsPoint> insertPoints) {
        mPathMeasure.setPath(path, false);
        float pathLength = mPathMeasure.getLength();

        // Example: length 500 with 460 already fitted keeps only the 40 after 460, and fitting
        // restarts from distance 0 on that piece.
        if (pathLength > mPathLimitLength) {
            // 裁剪掉已拟合的部分，拟合进度也要减去裁剪掉的长度
            Path segmentPath = new Path();
			if (mPathMeasure.getSegment(mStartPathDistance, mPathMeasure.getLength(), segmentPath, true)) {
                pathLength -= mStartPathDistance;
                mStartPathDistance = 0f;
				mPathMeasure.setPath(segmentPath, false);
                path.set(segmentPath);
            }
        }
        // Interpolation runs from the previous point's values toward curPoint's.
        float pressure = mCurPoint.getPressure();
        float tilt = mCurPoint.getTilt();

		float differPressureTmp = curPoint.getPressure() - mCurPoint.getPressure();
		float differTiltTmp = curPoint.getTilt() - mCurPoint.getTilt();

		// Pressure, tilt and rotation change by step length divided by this, while velocity uses a
		// per-unit-length rate; both spread the change linearly over the unfitted part.
		float validateLength = pathLength - mStartPathDistance; // 未拟合部分的长度，用于线性插值
		float pathVelocity = mCurPoint.getVelocity();
        float differVelocity = (curPoint.getVelocity() - mCurPoint.getVelocity()) / (pathLength - mStartPathDistance);

		float differOrientationTmp = curPoint.getRotateAngle() - mCurPoint.getRotateAngle();
        float lineOrientation = mCurPoint.getRotateAngle();	// 得到当前点的方向即可
        // Wraps the rotation change into the range -180 to 180 so it turns the short way, e.g. 350
        // to 10 gives -340, which becomes +20.
        if (differOrientationTmp > 180.0f) {
            differOrientationTmp -= 360.0f;
        } else if (differOrientationTmp < -180.0f) {
            differOrientationTmp += 360.0f;
        }
        // 按间隔距离沿路径插值，直到超出路径长度
        while (true) {
            // Recomputed each step from the interpolated pressure and tilt, so spacing follows
            // them along the stroke.
            float spaceDistance = mPenPropConfig.getSpaceDistance(pressure, tilt);
            if (!((spaceDistance + mStartPathDistance) <= (mSpaceFactor + pathLength))) {
                return;
            }
            mIsInterpolateCurvePoint = true;
			float irregularPointDistance = mStartPathDistance + spaceDistance;

			// 取插值位置的坐标
			if (mPathMeasure.getMatrix(irregularPointDistance, mMatrix, PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG)) {
				// Progress advances only when a position was sampled; the else branch moves
				// pressure and tilt alone.
				mStartPathDistance = irregularPointDistance;

				mMatrix.getValues(mMatrixValues);

				if (insertPoints != null) {
					insertPoints.add(new CsPoint(mMatrixValues[Matrix.MTRANS_X] + mBasePoint.x,
							mMatrixValues[Matrix.MTRANS_Y] + mBasePoint.y, pressure, tilt, curPoint.getTime(),
							curPoint.getOrientation(), pathVelocity, lineOrientation));
				}

				CurvePointListOperator.insertPoint(csPointList, mMatrixValues[Matrix.MTRANS_X] + mBasePoint.x,
						mMatrixValues[Matrix.MTRANS_Y] + mBasePoint.y, pressure, tilt, curPoint.getTime(),
						curPoint.getOrientation(), pathVelocity, (short) 1,
						lineOrientation);

				// Example: step 5 over 20 unfitted with a pressure change of 0.4 adds 0.1 to
				// pressure per emitted point.
				float percent = spaceDistance / validateLength;
				tilt += percent * differTiltTmp;
				lineOrientation += percent * differOrientationTmp;
				pathVelocity += spaceDistance * differVelocity;
				pressure += percent * differPressureTmp;
			} else {
				// 取不到坐标时，只推进压力和倾斜
				float percent = spaceDistance / validateLength;
				pressure += percent * differPressureTmp;
				tilt += percent * differTiltTmp;

			}
		}
    }

    public PointF getBasePoint() {
        // Returns a copy, so callers cannot change the stored offset.
        return new PointF(mBasePoint);
    }
}
