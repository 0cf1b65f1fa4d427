/*
 * Collects touch samples for one stroke and resamples a point list into evenly spaced points
 * before handing coordinate arrays to the estimatedPath routines. onTouchDown, onTouchMove and
 * onTouchUp append scaled points to the shared touchPoints list and forward each raw event to
 * estimatedPath; onTouchDown clears that list, so each stroke has to begin with it.
 * normalizePathPoints smooths a point list into a quadratic-curve Path, shrinks it by the inverse
 * of getScaleRatio and samples it at fixed arc-length steps. recognizeErase and
 * recognizeTrajectory run that normalization and then split the result into parallel x, y and time
 * arrays. viewWidth or viewHeight must be nonzero before more than one point is normalized,
 * because getScaleRatio throws otherwise.
 */
package com.dordabex.paintview.core;

import com.dordabex.paintview.utils.LogUtil;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrajectoryEstimator {
    public double smoothFactor = 1.2D;
    public double baseLength = 100.0D;
    // 线条实际绘制的两点间距大于等于该值，则会绘制
    public float minDistance = 2f;
    public int viewWidth;
    public int viewHeight;
    /**
     * getScaleRatio divides the view's larger side by this value, so a 2000-pixel side gives a
     * ratio of 2 and normalized paths are halved into a space about 1000 units wide.
     */
    public int referenceSize = 1000;
    /**
     * Sampling spacing used by normalizePathPoints: a scaled path longer than lengthThreshold (24)
     * is sampled every largeStep (4) units, and a shorter one every smallStep (2) units.
     */
    public float largeStep = 4.0f;
    public float smallStep = 2.0f;
    public int lengthThreshold = 24;
    public int startIndex = 1;
    public String logTag = "EstimatedGenerator";
    /**
     * Multiplies only the x and y stored in touchPoints; the estimatedPath calls still receive the
     * raw coordinates.
     */
    public float coordScale = 1.0f;
    public ArrayList<TouchPoint> touchPoints = new ArrayList();
    /**
     * Counts onTouchMove calls; onTouchDown does not reset it.
     */
    public int movePointCount = 0;
    /**
     * Scratch objects reused by every normalizePathPoints call on this instance, so calls on one
     * instance share them.
     */
    public PathMeasure pathMeasure = new PathMeasure();
    public float[] matrixValues = new float[9];

    public ThreadPoolExecutor executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new SynchronousQueue());

    public TrajectoryEstimator() {
    }

    /**
     * An empty input gives an empty list, and a single point gives one copy with zero pressure and
     * tilt. Two or more points are smoothed, scaled and resampled, and the caller's list is left
     * unchanged.
     */
    public final ArrayList<TouchPoint> normalizePathPoints(ArrayList<TouchPoint> touchPoints) {
        ArrayList<TouchPoint> points = new ArrayList();
        if (touchPoints.size() > 0) {
            TouchPoint originPoint = (TouchPoint)touchPoints.get(0);
            if (touchPoints.size() == 1) {
                points.add(new TouchPoint(originPoint.x, originPoint.y, 0.0F, 0.0F, originPoint.downTime));
            } else {
                Path path = new Path();
                int pointSize = touchPoints.size();
                if (pointSize > 1) {
                    TouchPoint firstTouchPoint = (TouchPoint)touchPoints.get(0);
                    float firstX = firstTouchPoint.x;
                    float firstY = firstTouchPoint.y;
                    path.moveTo(firstX, firstY);
                    float preX = firstTouchPoint.x;
                    float preY = firstTouchPoint.y;

                    int i;
                    TouchPoint touchPoint;
                    // Midpoint smoothing: each kept point becomes the control point of a quadratic
                    // curve that ends halfway to the next kept point. A point closer than
                    // minDistance to the last kept point is skipped, and the first and last points
                    // are excluded from this loop.
                    for(i = 1; i < pointSize - 1; ++i) {
                        touchPoint = (TouchPoint)touchPoints.get(i);
                        if (this.isDistanceExceeded(firstX, firstY, touchPoint.x, touchPoint.y)) {
                            path.quadTo(preX, preY, (touchPoint.x + preX) / 2.0F, (touchPoint.y + preY) / 2.0F);
                            preX = touchPoint.x;
                            preY = touchPoint.y;
                            firstX = preX;
                            firstY = preY;
                        }
                    }

                    // The last point always closes the curve, using the last kept point as the
                    // control point, so the path ends exactly at the final touch.
                    touchPoint = (TouchPoint)touchPoints.get(pointSize - 1);
                    path.quadTo(firstX, firstY, touchPoint.x, touchPoint.y);
                }

                new RectF();
                Matrix scaleMatrix = new Matrix();
                // Example: a 2000 by 1000 view gives a ratio of 2, so the path is scaled by 0.5
                // around the origin.
                float scaleRatio = 1.0F / this.getScaleRatio();
                scaleMatrix.setScale(scaleRatio, scaleRatio);
                path.transform(scaleMatrix);
                this.pathMeasure.setPath(path, false);
                float pathLength = this.pathMeasure.getLength();
                // Example: a length of 25 uses step 4, giving round(6.25) = 6 samples at distances
                // 0, 4, … 20. Because 25 % 4 = 1, the endpoint at 25 is added as a seventh point.
                float step = pathLength > (float)this.lengthThreshold ? this.largeStep : this.smallStep;
                int sampleCount = Math.round(pathLength / step);
                if (sampleCount != 0) {
                    Matrix matrix = new Matrix();

                    for(int i = 0; i < sampleCount; ++i) {
                        // Flag 3 combines PathMeasure's position and tangent flags; entries 2 and
                        // 5 of the resulting matrix are its translation, that is, the point's
                        // position on the path.
                        this.pathMeasure.getMatrix((float)i * step, matrix, 3);
                        matrix.getValues(this.matrixValues);
                        points.add(new TouchPoint(this.matrixValues[2], this.matrixValues[5]));
                    }

                    if (pathLength % step != 0.0F) {
                        this.pathMeasure.getMatrix(pathLength, matrix, 3);
                        matrix.getValues(this.matrixValues);
                        points.add(new TouchPoint(this.matrixValues[2], this.matrixValues[5]));
                    }
                }

                // Reached when the path is shorter than half a step, for example a length of 0.8
                // with step 2 rounds to 0 samples, so the original first point stands in for the
                // stroke.
                if (points.size() == 0) {
                    points.add(new TouchPoint(originPoint.x, originPoint.y, 0.0F, 0.0F, originPoint.downTime));
                }
            }
        }

        LogUtil.d(this.logTag, "genNormalizationPathPoints old size = " + touchPoints.size() + ", new size = " + points.size());
        return points;
    }

    /**
     * Normalizes the points, copies them into x, y and downTime arrays, and returns whatever
     * string estimatedPath.eraseGesture produces from them with the value 200.
     */
    public final String recognizeErase(ArrayList<TouchPoint> touchPoints) {
        touchPoints = this.normalizePathPoints(touchPoints);
        System.nanoTime();
        int pointCount = touchPoints.size();
        double[] pointsX = new double[pointCount];
        double[] pointsY = new double[pointCount];
        double[] downTimes = new double[pointCount];

        for(int i = 0; i < pointCount; ++i) {
            pointsX[i] = (double)((TouchPoint)touchPoints.get(i)).x;
            pointsY[i] = (double)((TouchPoint)touchPoints.get(i)).y;
            downTimes[i] = ((TouchPoint)touchPoints.get(i)).downTime;
        }

        String erasePoints = estimatedPath.eraseGesture(pointsX, pointsY, downTimes, 200);
        return erasePoints;
    }

    /**
     * Follows the same steps as recognizeErase but hands the arrays to
     * estimatedPath.trajectoryRecog.
     */
    public String recognizeTrajectory(ArrayList<TouchPoint> touchPoints) {
        touchPoints = this.normalizePathPoints(touchPoints);
        System.nanoTime();
        int pointCount = touchPoints.size();
        double[] pointsX = new double[pointCount];
        double[] pointsY = new double[pointCount];
        double[] downTimes = new double[pointCount];

        for(int i = 0; i < pointCount; ++i) {
            pointsX[i] = (double)((TouchPoint)touchPoints.get(i)).x;
            pointsY[i] = (double)((TouchPoint)touchPoints.get(i)).y;
            downTimes[i] = ((TouchPoint)touchPoints.get(i)).downTime;
        }

        String recognizeResult = estimatedPath.trajectoryRecog(pointsX, pointsY, downTimes, 200);
        return recognizeResult;
    }

    /**
     * pathStrs[0] is a flag; if it is zero, or fewer than two x,y pairs follow, an empty Path is
     * returned. The pair i is read from indexes 2i+1 and 2i+2, and a trailing unpaired string is
     * ignored by the integer division.
     */
    public final Path buildPathFromStrings(String[] pathStrs) {
        Path path = new Path();
        boolean isNeedClosure = Integer.parseInt(pathStrs[0]) != 0;
        int pointCount = (pathStrs.length - 1) / 2;
        if (isNeedClosure && pointCount > 1) {
            float firstX = Float.parseFloat(pathStrs[1]);
            float firstY = Float.parseFloat(pathStrs[2]);
            float preX = firstX;
            float preY = firstY;
            path.moveTo(firstX, firstY);

            // Uses the same midpoint smoothing as normalizePathPoints, but without a closing
            // segment. For {"1","0","0","5","0"} the first pair is at distance 0 from itself and
            // is skipped, then (5,0) adds quadTo(0,0,2.5,0), so the path ends at 2.5.
            for(int i = 0; i < pointCount; ++i) {
                float x = Float.parseFloat(pathStrs[i * 2 + 1]);
                float y = Float.parseFloat(pathStrs[i * 2 + 2]);
                if (this.isDistanceExceeded(firstX, firstY, x, y)) {
                    path.quadTo(preX, preY, (x + preX) / 2.0F, (y + preY) / 2.0F);
                    preX = x;
                    preY = y;
                    firstX = x;
                    firstY = y;
                }
            }
        }

        return path;
    }

    /**
     * Example: a 1080 by 2340 view with referenceSize 1000 returns 2.34.
     */
    public float getScaleRatio() {
        float maxSize = (float)Math.max(this.viewWidth, this.viewHeight);
        if (maxSize == 0.0F) {
            throw new IllegalArgumentException("view width must set be larger than 0");
        } else {
            return maxSize / (float)this.referenceSize;
        }
    }

    /**
     * Starts a new stroke by dropping the previous points. The stored point is tagged with type 0.
     */
    public void onTouchDown(float x, float y, float pressure, float tilt, float orientation, long downTime, float scale) {
        this.touchPoints.clear();
        TouchPoint tp = new TouchPoint(x * this.coordScale, y * this.coordScale, pressure, tilt, orientation, downTime, 0, false);
        this.touchPoints.add(tp);
        estimatedPath.setNativeEstimateTouchDownPoint(x, y, tp.downTime, pressure, tp.tilt, tp.orientation, scale);
    }

    /**
     * Stored points are tagged with type 2, and the success flag is passed to estimatedPath as 1
     * or 0. The method returns true in every case.
     */
    public boolean onTouchMove(float x, float y, float pressure, float tilt, float orientation, long downTime, boolean sucess, float scale) {
        TouchPoint tp = new TouchPoint(x * this.coordScale, y * this.coordScale, pressure, tilt, orientation, downTime, 2, sucess);
        this.touchPoints.add(tp);
        ++this.movePointCount;
        estimatedPath.setNativeEstimateTouchMovePoint(x, y, tp.downTime, pressure, tp.tilt, tp.orientation, scale, sucess ? 1 : 0);
        return true;
    }

    /**
     * Stored with type 1 and without an orientation argument; the native call receives whatever
     * orientation that TouchPoint constructor leaves. The elapsed milliseconds of the native call
     * are logged.
     */
    public void onTouchUp(float x, float y, float pressure, float tilt, long downTime, float scale) {
        TouchPoint tp = new TouchPoint(x * this.coordScale, y * this.coordScale, pressure, tilt, downTime, 1, false);
        this.touchPoints.add(tp);
        long st = System.currentTimeMillis();
        estimatedPath.setNativeEstimateTouchUpPoint(x, y, tp.downTime, pressure, tp.tilt, tp.orientation, scale);
        LogUtil.e("onTouchUpEvent Time:", "" + (System.currentTimeMillis() - st));
    }

    /**
     * The comparison is inclusive, so two points exactly minDistance (2) apart count as far
     * enough.
     */
    public final boolean isDistanceExceeded(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distance = (float)Math.sqrt((double)(dx * dx + dy * dy));
        return distance >= this.minDistance;
    }
}
