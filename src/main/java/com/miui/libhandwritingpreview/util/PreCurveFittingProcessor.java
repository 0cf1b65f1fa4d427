/*
 * Turns a stroke's raw pen points into evenly spaced drawing points. Each incoming point extends
 * an Android Path with a midpoint-smoothed segment. PathMeasure then walks that path at a spacing
 * the pen configuration derives from pressure and tilt. It inserts positioned points with
 * interpolated pressure, tilt, velocity and rotation into a point list addressed by a long value.
 * A stroke starts with prepareForCurveFitting, continues through processCurveFitting and finishes
 * with endCurveFitting, which share the previous point, the consumed path distance and the last
 * midpoint; fillCurvePoints replays a curve's saved points through that sequence, or spreads
 * points uniformly along a closed shape's outline.
 */
package com.miui.libhandwritingpreview.util;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import com.miui.libhandwritingpreview.PreCurveInfo;
import com.miui.libhandwritingpreview.engine.PenPreEngine;

import java.util.List;

import xc.engine.core.algorithm.recognize.data.RecognizeData;
import xc.engine.core.graphics.pen.BasePenPropConfig;
import xc.engine.data.CsPoint;
import xc.engine.data.curve.CurvePointListOperator;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.utils.PenEngineUtils;

public class PreCurveFittingProcessor extends PreCurveInfo {

    /**
     * Previous point of the stroke; addPointToPath and interpolateCurvePoints read it as the
     * segment start, so prepareForCurveFitting must set it before any processCurveFitting call.
     */
    public CsPoint mCurPoint;
    /**
     * Set once interpolation emits at least one point; fillCurvePoints checks it before patching
     * the second-to-last pressure.
     */
    private boolean mIsInterpolateCurvePoint;

    private final DataCurve mDataCurve;
    public final float mDrawRatio;
    private final float mSpaceFactor;
    /**
     * Output point list handed to CurvePointListOperator; every point inserted into it is offset
     * by mBasePoint.
     */
    private final long mCsPointList;

    private final Matrix mMatrix;
    /**
     * Scratch buffer reused for each PathMeasure.getMatrix call; indices 2 and 5 hold the
     * translation, which is the point's position on the path.
     */
    private final float[] mMatrixValues;
    private final PointF mBasePoint;

    private final PathMeasure mPathMeasure;
    private final BasePenPropConfig mPenPropConfig;
    /**
     * Once the path grows past this length, interpolateCurvePoints cuts off the part already
     * consumed.
     */
    private final float mPathLimitLength;
    public final Path mPath;

    public float mCanvasScaleRate;
    /**
     * Arc length along mPath already covered by emitted points; the next point goes one spacing
     * beyond it.
     */
    public float mStartPathDistance;

    /**
     * Distance below which addPointToPath draws a straight line instead of a quadratic curve.
     */
    private final float PATH_DISTANCE_THRESHOLD;
    /**
     * Last segment midpoint in unscaled coordinates, i.e. divided by mDrawRatio.
     */
    public PointF mStartPoint;
    private static final String TAG = "PreCurveFittingProcessor";

    public PreCurveFittingProcessor(PenPreEngine engine, DataCurve dataCurve, boolean enableScale) {
        this(engine, dataCurve, new Path(), enableScale);
    }

    public PreCurveFittingProcessor(PenPreEngine engine, DataCurve dataCurve, Path path, boolean enableScale) {
        this(engine, dataCurve, path, enableScale, false);
    }

    /**
     * The draw ratio comes from the curve itself when singleCurve is set, otherwise from the
     * canvas operator; the smoothing threshold comes from the engine's screen info.
     */
    public PreCurveFittingProcessor(PenPreEngine engine, DataCurve dataCurve, Path path, boolean enableScale, boolean singleCurve) {
        enableScale(enableScale);
        mDrawRatio = singleCurve ?
                getDrawRatio(dataCurve) :
                getDrawRatio(engine.getCanvasOperator());
        mCsPointList = getCurvePoints(dataCurve);
        mCanvasScaleRate = getScaleRate(engine.getCanvasOperator());
        mBasePoint = getCurvePoint(dataCurve);
        mDataCurve = dataCurve;
        mPenPropConfig = PenEngineUtils.getPenPropConfig(mDrawRatio, dataCurve.getPenType(), dataCurve.getCurvePenWidth(), dataCurve.getSensitivity(), dataCurve.getTipSize());
        mSpaceFactor = PenEngineUtils.getPenSpaceFactor(dataCurve.getPenType());
        mMatrix = new Matrix();
        mPathMeasure = new PathMeasure();
        mMatrixValues = new float[9];
        mPath = path;
        PATH_DISTANCE_THRESHOLD = engine.getScreenInfo().toPhysicalSize(1.5f, 3.0f);
        mStartPoint = new PointF();
        mPathLimitLength = 420.0f;
    }

    /**
     * Works without an engine: ratio 1, no base offset and a fixed threshold, writing straight
     * into the curve's mOriginPoints.
     */
    public PreCurveFittingProcessor(DataCurve dataCurve) {
        enableScale(true);
        mDrawRatio = 1.0f;
        mCsPointList = dataCurve.mOriginPoints;
        mCanvasScaleRate = 1;
        mBasePoint = new PointF(0.0f, 0.0f);
        mDataCurve = dataCurve;
        mPenPropConfig = PenEngineUtils.getPenPropConfig(mDrawRatio, dataCurve.getPenType(), dataCurve.getCurvePenWidth(), dataCurve.getSensitivity(), dataCurve.getTipSize());
        mSpaceFactor = PenEngineUtils.getPenSpaceFactor(dataCurve.getPenType());
        mMatrix = new Matrix();
        mPathMeasure = new PathMeasure();
        mMatrixValues = new float[9];
        mPath = new Path();
        PATH_DISTANCE_THRESHOLD = 3.45f;
        mStartPoint = new PointF();
        mPathLimitLength = 420.0f;
    }

    /**
     * addPointToPath must run before mCurPoint is replaced, because it uses the old point as the
     * control point; interpolation then ramps values from the old point to this one.
     */
    public void processCurveFitting(CsPoint mCurrentPoint) {
        addPointToPath(mPath, mCurrentPoint.getX() * mDrawRatio, mCurrentPoint.getY() * mDrawRatio);
        interpolateCurvePoints(mPath, mCurrentPoint, mCsPointList);
        mCurPoint = mCurrentPoint;
    }

    /**
     * Same steps, also copying each interpolated point into curvePointList.
     */
    public void processCurveFitting(CsPoint mCurrentPoint, List<CsPoint> curvePointList) {
        addPointToPath(mPath, mCurrentPoint.getX() * mDrawRatio, mCurrentPoint.getY() * mDrawRatio);
        interpolateCurvePoints(mPath, mCurrentPoint, mCsPointList, curvePointList);
        mCurPoint = mCurrentPoint;
    }

    public void endCurveFitting() {
        // A single-point stroke produces no interpolated points, so keep at least the last point
        if (CurvePointListOperator.size(mCsPointList) == 0 && mCurPoint != null) {
            float x = mCurPoint.getX() * mDrawRatio + mBasePoint.x;
            float y = mCurPoint.getY() * mDrawRatio + mBasePoint.y;
            CurvePointListOperator.insertPoint(mCsPointList, x, y, mCurPoint.getPressure(),
                    mCurPoint.getTilt(), mCurPoint.getTime(), mCurPoint.getOrientation(), mCurPoint.getVelocity(), (short) 1, mCurPoint.getRotateAngle());
        }
        // With scaling enabled, the curve's own draw ratio is left unchanged.
        if (mEnableScale) {
            return;
        }
        mDataCurve.mDrawRatio = mDrawRatio;
    }

    /**
     * Rebuilds the output list from the curve's saved points while synchronized on the curve
     * object; returns at once when there are no saved points.
     */
    public void fillCurvePoints() {
        synchronized (mDataCurve) {
            if (mDataCurve.size(mDataCurve.mSavePoints) == 0) {
                return;
            }
            // Cleared first so points from an earlier pass do not mix with the rebuilt ones.
            CurvePointListOperator.clearLine(mCsPointList);
            if (RecognizeData.isClose(mDataCurve.mCurveType)) {
                shapeCurveFitting(mDataCurve);
            } else {
                int size = mDataCurve.size(mDataCurve.mSavePoints);
                ICurvePointList points = mDataCurve.getCurvePointList(mDataCurve.mSavePoints);
                mIsInterpolateCurvePoint = false;
                prepareForCurveFitting(new CsPoint(points.get(0)));
                for (int i = 1; i < size; i++) {
                    CsPoint point = new CsPoint(points.get(i));
                    // Give a pressureless second-to-last point a usable pressure if nothing was interpolated yet
                    if (i == size - 2 && !mIsInterpolateCurvePoint && new CsPoint(points.get(i)).getPressure() <= 0.0f) {
                        // Example: for a three-point stroke, i = 1 is checked; if its pressure is
                        // 0 and the last point's is 0.5, it takes 0.5, or 0.78 when the last point
                        // also has none.
                        if (new CsPoint(points.get(i + 1)).getPressure() > 0.0f) {
                            point.setPressure(new CsPoint(points.get(i + 1)).getPressure());
                        } else {
                            point.setPressure(0.78f);
                        }
                    }
                    processCurveFitting(point);
                }
                endCurveFitting();
                // Reset so the next rebuild starts with no interpolation recorded.
                mIsInterpolateCurvePoint = false;
            }
            if (mEnableScale) {
                return;
            }
            mDataCurve.mDrawRatio = mDrawRatio;
        }
    }

    /**
     * Builds the smoothed outline while recording in lengthArr the cumulative path length at each
     * saved point; those lengths later map sample distances back to saved points.
     */
    private void shapeCurveFitting(DataCurve dataCurve) {
        CsPoint point2;
        int size = dataCurve.size(dataCurve.mSavePoints);
        float[] lengthArr = new float[size];
        int lastPoint = 0;
        mPath.reset();
        ICurvePointList pointList = dataCurve.getCurvePointList(dataCurve.mSavePoints);
        mPath.moveTo(pointList.getX(0) * mDrawRatio, pointList.getY(0) * mDrawRatio);
        lengthArr[0] = 0;
        mCurPoint = new CsPoint(pointList.get(0));
        float pressure = mCurPoint.getPressure();
        float tilt = mCurPoint.getTilt();
        for (int i = 1; i < size; i++) {
            addPointToPath(mPath, pointList.getX(i) * mDrawRatio, pointList.getY(i) * mDrawRatio);
            mCurPoint = new CsPoint(pointList.get(i));
            mPathMeasure.setPath(mPath, false);
            lengthArr[i] = mPathMeasure.getLength();
            pressure += new CsPoint(pointList.get(i)).getPressure();
            tilt += new CsPoint(pointList.get(i)).getTilt();
        }
        mPath.close();
        // One spacing for the whole outline, taken from the mean pressure and tilt of all saved
        // points.
        float mSpaceDistance = mPenPropConfig.getSpaceDistance(pressure / size, tilt / size);

        // Spread the points evenly along the closed shape outline
        mPathMeasure.setPath(mPath, false);
        // Example: outline 100 long, spacing 7 gives (int)(14.29 + 0.5) = 14 points, each 7.14
        // apart. An outline shorter than half a spacing gives 0 points and nothing is inserted.
        int insertPointCount = (int) (((mPathMeasure.getLength() / mSpaceDistance) + 0.5));
        float avg = mPathMeasure.getLength() / insertPointCount;
        mStartPathDistance = 0.0f;
        CsPoint startInterpolatePointCache = null;
        for (int i = 0; i < insertPointCount; i++) {
            int index = -1;
            // Scan forward from the last match for the first saved point whose cumulative length
            // passes the current distance, so the search never moves backwards.
            for (int j = lastPoint; j < size; j++) {
                if (lengthArr[j] > mStartPathDistance) {
                    index = Math.max(j, 0);
                    break;
                }
            }
            // Attributes come from the newly passed saved point; if none was passed, the previous
            // sample's attributes are reused, and with none yet the method stops.
            if (index > lastPoint) {
                ICurvePointList iCurvePointList = mDataCurve.getCurvePointList(mDataCurve.mSavePoints);
                point2 = new CsPoint(iCurvePointList.get(index));
                lastPoint = index;
            } else {
                point2 = startInterpolatePointCache;
            }
            if (point2 == null) {
                return;
            }
            // Distance advances before sampling, so positions fall at avg, 2·avg and so on up to
            // the full length, not at the start.
            mStartPathDistance += avg;
            // Flag 3 requests both the position and the tangent parts of the matrix.
            if (mPathMeasure.getMatrix(mStartPathDistance, mMatrix, 3)) {
                mMatrix.getValues(mMatrixValues);
                CurvePointListOperator.insertPoint(mCsPointList, mMatrixValues[2] + mBasePoint.x, mMatrixValues[5] + mBasePoint.y,
                        point2.getPressure(), point2.getTilt(), point2.getTime(), point2.getOrientation(), point2.getVelocity(), (short) 1, point2.getRotateAngle());
            }
            startInterpolatePointCache = point2;

        }
    }

    /**
     * Starts a stroke: clears the path and consumed distance, then emits the first point scaled
     * and offset without interpolation.
     */
    public void prepareForCurveFitting(CsPoint curPoint) {
        float x = curPoint.getX() * mDrawRatio;
        float y = curPoint.getY() * mDrawRatio;

        mPath.reset();
        mStartPathDistance = 0;
        mPath.moveTo(x, y);

        CsPoint drawPoint = new CsPoint(curPoint);
        drawPoint.setX(x + mBasePoint.x);
        drawPoint.setY(y + mBasePoint.y);
        CurvePointListOperator.insertPoint(mCsPointList, drawPoint.getX(), drawPoint.getY(),
                drawPoint.getPressure(), drawPoint.getTilt(), drawPoint.getTime(),
                drawPoint.getOrientation(), drawPoint.getVelocity(), (short) 1, drawPoint.getRotateAngle());

        mCurPoint = curPoint;
        mStartPoint = new PointF(curPoint.getX(), curPoint.getY());
    }

    /**
     * Midpoint smoothing: the previous point becomes the control point and the midpoint to the new
     * point becomes the end, so consecutive segments join smoothly. Requires mCurPoint to be set.
     */
    public final void addPointToPath(Path path, float x2, float y2) {
        float x1 = mCurPoint.getX() * mDrawRatio;
        float y1 = mCurPoint.getY() * mDrawRatio;

        float mid1 = (x1 + x2) / 2.0f;
        float mid2 = (y1 + y2) / 2.0f;

        // Smooth with a quadratic curve only when the point moved far enough, otherwise a straight line
        float xDistance = Math.abs(mStartPoint.x * mDrawRatio - x2);
        float yDistance = Math.abs(mStartPoint.y * mDrawRatio - y2);
        // Example: threshold 3.45, dx 3 and dy 2 give 13 > 11.90, so quadTo is used.
        if (xDistance * xDistance + yDistance * yDistance > PATH_DISTANCE_THRESHOLD * PATH_DISTANCE_THRESHOLD) {
            path.quadTo(x1, y1, mid1, mid2);
        } else {
            path.lineTo(mid1, mid2);
        }
        // Stored unscaled so the next call's multiplication by mDrawRatio returns path
        // coordinates.
        mStartPoint.set(mid1 / mDrawRatio, mid2 / mDrawRatio);
    }

    /**
     * A zero list value means there is nothing to fill; the List overload is called directly and
     * skips this check.
     */
    public final void interpolateCurvePoints(Path path, CsPoint point, long line) {
        if (line == 0) {
            return;
        }

        interpolateCurvePoints(path, point, line, null);
    }

    /**
     * Emits points until the next spacing would pass the path end plus the mSpaceFactor tolerance.
     */
    public final void interpolateCurvePoints(Path path, CsPoint point, long line, List<CsPoint> curvePointList) {
        mPathMeasure.setPath(path, false);
        float length = mPathMeasure.getLength();

        // Trim the already consumed part of a long path
        if (length > mPathLimitLength) {
            Path limitPath = new Path();
            if (mPathMeasure.getSegment(mStartPathDistance, mPathMeasure.getLength(), limitPath, true)) {
                // Example: path 450 long with 440 consumed becomes a 10-long path with 0 consumed.
                length = length - mStartPathDistance;
                mStartPathDistance = 0;
                mPathMeasure.setPath(limitPath, false);
                path.set(limitPath);
            }
        }
        float pressure = mCurPoint.getPressure();
        float tilt = mCurPoint.getTilt();
        float orientation = mCurPoint.getRotateAngle();
        // Values ramp linearly over the remaining length: pressure 0.4 to 0.6 over 20 units with
        // spacing 5 adds 0.05 per point.
        float pressureDiff = point.getPressure() - mCurPoint.getPressure();
        float tiltDiff = point.getTilt() - mCurPoint.getTilt();
        float pathLengthDiff = (length - mStartPathDistance);
        float velocity = mCurPoint.getVelocity();
        // Change per unit of length: velocity 10 to 20 over 50 units gives 0.2, so a spacing of 5
        // adds 1.
        float velocityDiff = (point.getVelocity() - mCurPoint.getVelocity()) / (length - mStartPathDistance);

        // Take the shorter way around the circle
        float orientationDiff = point.getRotateAngle() - mCurPoint.getRotateAngle();
        // Example: 350 to 10 gives -340, corrected to +20.
        if (orientationDiff > 180.0f) {
            orientationDiff -= 360.0f;
        } else if (orientationDiff < -180.0f) {
            orientationDiff += 360.0f;
        }

        while (true) {
            float spaceDistance = mPenPropConfig.getSpaceDistance(pressure, tilt);
            // Spacing is recomputed each step from the current pressure and tilt, so the gap
            // changes along the segment.
            if (mStartPathDistance + spaceDistance <= (length + mSpaceFactor)) {
                mIsInterpolateCurvePoint = true;
                float lengthPos = mStartPathDistance + spaceDistance;
                // PathMeasure pins the distance to the path length, so a point inside the
                // mSpaceFactor tolerance lands at the path end.
                if (mPathMeasure.getMatrix(lengthPos, mMatrix, 3)) {
                    mStartPathDistance = lengthPos;
                    mMatrix.getValues(mMatrixValues);
                    if (curvePointList != null) {
                        curvePointList.add(new CsPoint((mBasePoint.x + mMatrixValues[2]), (mBasePoint.y + mMatrixValues[5]), pressure, tilt,
                                point.getTime(), point.getOrientation(), velocity, orientation));
                    }
                    CurvePointListOperator.insertPoint(line, mBasePoint.x + mMatrixValues[2], mBasePoint.y + mMatrixValues[5], pressure,
                            tilt, point.getTime(), point.getOrientation(), velocity, (short) 1, orientation);

                    pressure += pressureDiff * (spaceDistance / pathLengthDiff);
                    tilt += tiltDiff * (spaceDistance / pathLengthDiff);
                    velocity += spaceDistance * velocityDiff;
                    orientation += orientationDiff * (spaceDistance / pathLengthDiff);
                } else {
                    // The position does not advance here; only pressure and tilt move on.
                    pressure += pressureDiff * (spaceDistance / pathLengthDiff);
                    tilt += tiltDiff * (spaceDistance / pathLengthDiff);
                }
            } else {
                return;
            }
        }
    }

    public PointF getBasePoint() {
        // Returns a copy, so callers cannot shift the offset used for inserted points.
        return new PointF(mBasePoint);
    }
}
