/*
 * Stores and edits one geometric shape on a page: its ShapeProp, two corner sets in data units
 * (mAnchorPoint4 as the unrotated box, mAnchorPoint8 as its four corners after rotation), the
 * axis-aligned mRect derived from them, and outline paths kept in draw units (data units times
 * mDrawRatio). Move, scale and rotate transform the saved points and anchors, then call
 * fixCoordinates so that mRect follows mAnchorPoint8; initRectF and calculateBoundingRect rebuild
 * both anchor sets from a box and mRotateDegrees. getEditPoints computes handle positions and the
 * min/max limits that dragFilletPoint clamps mFilletPointF against, so a drag obeys the limits
 * from the last getEditPoints call. Hit tests turn the outline into an android.graphics.Region
 * through pathToRegion, and writeData and readData move the record and its point list through byte
 * streams.
 */
package xc.engine.data.pagedata;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CurveProp;
import xc.engine.data.curve.CurvePointListOperator;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.shape.ShapeProp;
import xc.engine.data.shape.StrokeType;
import xc.engine.utils.PenEngineUtils;
import xc.engine.utils.SkRegionHelper;
import xc.engine.utils.XLog;

public class DataShape extends DataCurve {
    /**
     * Byte count that getDataSize reports for the record without points; each saved point adds 8
     * bytes, the two floats writeData emits for it.
     */
    private static final int BASE_SHAPE_DATA_SIZE = 106;
    /**
     * Two opposite corners of the unrotated box as left, top, right, bottom; they may be stored in
     * either order, so getEditPoints sorts them with min/max, and the heart case reads that order.
     */
    public float[] mAnchorPoint4 = new float[4];
    /**
     * Four corners in clockwise order from the top-left, rotated by mRotateDegrees about the box
     * center; fixCoordinates takes mRect from these.
     */
    public float[] mAnchorPoint8 = new float[8];
    /**
     * Scratch matrices. getCornerPoints, getEditPoints and pathToRegion use mMatrix1 on a thread
     * named "PenEngineUtils" and mMatrix2 on any other thread, while initRectF, doRotate,
     * dataScale and doMove always use mMatrix1. Each use resets the matrix first, so no state
     * carries over between calls.
     */
    public Matrix mMatrix1 = new Matrix();
    public Matrix mMatrix2 = new Matrix();
    public boolean mFillFlag = false;
    public float mRotateOffset = 0.0f;
    /**
     * Outline in draw units: doMove offsets it by the raw delta, doRotate turns it about a
     * draw-unit pivot, and dataScale clears it. It is the hit-test outline for every shape type
     * except 1 and 2.
     */
    public Path mShapePath;
    public Path mScaledShapePath;
    /**
     * Offset of the first edit handle from the unrotated top-left corner, in data units;
     * dragFilletPoint keeps it between minEditBounds and maxEditBounds.
     */
    public PointF mFilletPointF;
    public PointF maxEditBounds;
    public PointF minEditBounds;
    public ShapeProp mShapeProp;
    /**
     * Reused by hasIntersectionWithRegion to hold the intersection of the incoming region with the
     * shape region.
     */
    public Region mTouchRegion = new Region();
    /**
     * Region built by the latest hasIntersectionWithRegion or containsPoint call; null until one
     * of them runs.
     */
    public Region mPathRegion = null;

    public DataShape(ShapeProp prop, long time) {
        super(prop, time);
        // Keeps its own ShapeProp instance built from prop rather than holding the caller's
        // object.
        mShapeProp = new ShapeProp(prop);
        mShapePath = new Path();
        mScaledShapePath = new Path();
        mFilletPointF = new PointF();
        maxEditBounds = new PointF();
        minEditBounds = new PointF();
    }

    /**
     * Takes the axis-aligned bounds of the four rotated corners. The else-if is sufficient because
     * min and max start at the same value, so a value below the current min cannot exceed the
     * current max. Example: corners (0,0), (10,-2), (12,8), (2,10) give left 0, top -2, right 12,
     * bottom 10.
     */
    public final void fixCoordinates() {
        //重新计算矩形
        float tW = mAnchorPoint8[0];
        float tH = mAnchorPoint8[1];
        float tx = mAnchorPoint8[0];
        float ty = mAnchorPoint8[1];
        for (int i = 2; i < mAnchorPoint8.length; i += 2) {
            float curX = mAnchorPoint8[i];
            float curY = mAnchorPoint8[i + 1];
            if (curX < tx) {
                tx = curX;
            } else if (curX >= tW) {
                tW = curX;
            }
            if (curY < ty) {
                ty = curY;
            } else if (curY >= tH) {
                tH = curY;
            }
        }
        mRect.left = tx;
        mRect.top = ty;
        mRect.right = tW;
        mRect.bottom = tH;
    }

    @Override
    public RectF getSaveRect() {
        RectF temp = new RectF(mRect);
        if (mShapeProp.getShapeType () == 2) {
            float arrowAr = Math.max((float)mShapeProp.getPenSize()*2, 8.0f);
            float angle = (float) Math.toDegrees (Math.atan2 (mAnchorPoint8[5] - mAnchorPoint8[1],mAnchorPoint8[4]-mAnchorPoint8[0]));
            float sinAngle = (float) Math.sin(Math.toRadians(angle));
            float cosAngle = (float) Math.cos(Math.toRadians(angle));

            float x1 = mAnchorPoint8[4] - (cosAngle * arrowAr);
            float y1 = mAnchorPoint8[5] - (sinAngle * arrowAr);
            float x2 = x1 - (sinAngle * arrowAr);
            float y2 = y1 + (cosAngle * arrowAr);
            float x3 = x1 + (sinAngle * arrowAr);
            float y3 = y1 - (cosAngle * arrowAr);
            temp.union(x2,y2);
            temp.union(x3,y3);
        }
        return temp;
    }

    @Override
    public void calculateBoundingRect() {
        if (mAnchorPoint4.length != 4)
            return;
        RectF rect = new RectF(mAnchorPoint4[0], mAnchorPoint4[1], mAnchorPoint4[2], mAnchorPoint4[3]);
        initRectF(rect);
        getEditPoints();
    }

    @Override
    public void initRectF(RectF rect) {
        //设置左上右下固定四点
        mAnchorPoint4[0] = rect.left;
        mAnchorPoint4[1] = rect.top;
        mAnchorPoint4[2] = rect.right;
        mAnchorPoint4[3] = rect.bottom;
        //设置顺时针扩展四点
        mAnchorPoint8[0] = rect.left;
        mAnchorPoint8[1] = rect.top;
        mAnchorPoint8[2] = rect.right;
        mAnchorPoint8[3] = rect.top;
        mAnchorPoint8[4] = rect.right;
        mAnchorPoint8[5] = rect.bottom;
        mAnchorPoint8[6] = rect.left;
        mAnchorPoint8[7] = rect.bottom;
        Matrix matrix = mMatrix1;
        matrix.reset();
        matrix.postRotate(mRotateDegrees, rect.centerX(), rect.centerY());
        matrix.mapPoints(mAnchorPoint8);

        fixCoordinates();
    }

    @Override
    public RectF getDrawRect() {
        RectF result = new RectF();
        float left = mRect.left;
        float right = mRect.right;
        float top = mRect.top;
        float bottom = mRect.bottom;
        left *= mDrawRatio;
        right *= mDrawRatio;
        top *= mDrawRatio;
        bottom *= mDrawRatio;
        result.left = Math.min(left, right);
        result.top = Math.min(top, bottom);
        result.right = Math.max(left, right);
        result.bottom = Math.max(top, bottom);
        return result;
    }

    @Override
    public PenType getPenType() {
        return mCurveProp.getPenType();
    }

    /**
     * Returns the four corners in draw units. For shapes other than types 1 and 2, it first undoes
     * the rotation about the box center (midpoint of corners 0 and 2). Half-width is then half the
     * distance from corner 0 to corner 1, and half-height half the distance from corner 0 to
     * corner 3. The box is scaled so that each edge moves out by half the pen size, then rotated
     * back. Example: a 100x40 box with pen 10 scales by 55/50 and 25/20, giving 110x50.
     */
    public float[] getCornerPoints() {
        float[] result = new float[8];
        System.arraycopy(mAnchorPoint8, 0, result, 0, 8);
        if (!isLineOrArrow()) {
            Matrix matrix = Thread.currentThread().getName().equals("PenEngineUtils") ? mMatrix1 : mMatrix2;
            matrix.reset();
            matrix.setRotate(-mRotateDegrees, (result[0] + result[4]) / 2f, (result[1] + result[5]) / 2f);
            matrix.mapPoints(result);

            float width = (float) (Math.sqrt(Math.pow(result[2] - result[0], 2) + Math.pow(result[3] - result[1], 2)) / 2);
            float height = (float) (Math.sqrt(Math.pow(result[6] - result[0], 2) + Math.pow(result[7] - result[1], 2)) / 2);

            matrix.reset();
            matrix.postScale((width + mShapeProp.getPenSize() / 2) / width, (height + mShapeProp.getPenSize() / 2) / height, (result[0] + result[4]) / 2f, (result[1] + result[5]) / 2f);
            matrix.postRotate(mRotateDegrees, (result[0] + result[4]) / 2f, (result[1] + result[5]) / 2f);
            matrix.mapPoints(result);
        }
        result[0] *= mDrawRatio;
        result[1] *= mDrawRatio;
        result[2] *= mDrawRatio;
        result[3] *= mDrawRatio;
        result[4] *= mDrawRatio;
        result[5] *= mDrawRatio;
        result[6] *= mDrawRatio;
        result[7] *= mDrawRatio;
        return result;
    }

    /**
     * Returns three handles as six floats in draw units. Handle 0 is the top-left corner plus
     * mFilletPointF, handles 1 and 2 depend on the shape type, and the matching minEditBounds and
     * maxEditBounds are set as a side effect. All points are built unrotated, then rotated about
     * the mRect center and scaled by mDrawRatio. For types not in the switch, handles 1 and 2
     * start at 0,0 and the bounds keep their earlier values.
     */
    public float[] getEditPoints() {
        Matrix matrix = Thread.currentThread().getName().equals("PenEngineUtils") ? mMatrix1 : mMatrix2;
        float[] result = new float[6];
        float left = Math.min(mAnchorPoint4[0], mAnchorPoint4[2]);
        float top = Math.min(mAnchorPoint4[1], mAnchorPoint4[3]);
        float right = Math.max(mAnchorPoint4[0], mAnchorPoint4[2]);
        float bottom = Math.max(mAnchorPoint4[1], mAnchorPoint4[3]);
        result[0] = left + mFilletPointF.x;
        result[1] = top + mFilletPointF.y;
        switch (mShapeProp.getShapeType()) {
            //方形
            case 7:
                // Handle 1 sits at the top-left corner and handle 2 at the middle of the right
                // edge. The fillet may range over 5%-95% of the width and of half the height; for
                // example, a 200x100 box gives min (10,2.5) and max (190,47.5).
                result[2] = left;
                result[3] = top;
                result[4] = right;
                float width = right - left;
                float height = bottom - top;
                result[5] = top + height / 2;
                minEditBounds.set(width * 0.05f, height / 2 * 0.05f);
                maxEditBounds.set(width * 0.95f, height / 2 * 0.95f);
                break;
            case 6: //五角星
                double angle = Math.toRadians(1);
                float fillet = 2;
                // Fixed width-to-height ratio built from the 36 and 72 degree star angles, about
                // 1.05. The box is first trimmed to this ratio, and scaleX or scaleY records how
                // much it shrank.
                float aR = (float)(fillet / (Math.tan(0.2 * Math.PI) * (Math.sin(0.4 * Math.PI) / Math.sin(0.2 * Math.PI) + 1)));
                //外层点计算
                float[] extraPoints = new float[10];
                width = right - left;
                height = bottom - top;
                float scaleX = 1;
                float scaleY = 1;
                // A box too wide for the ratio loses width from the right; otherwise it loses
                // height from the bottom. Example: 210x100 gives a ratio of 2.1, so right moves to
                // left+105 and scaleX becomes 0.5.
                if (width / height > aR) {
                    right = left + height * aR;
                    float newWidth = right - left;
                    scaleX = newWidth / width;
                    width = newWidth;
                } else {
                    bottom = top + width / aR;
                    float newHeight = bottom - top;
                    scaleY = newHeight / height;
                    height = newHeight;
                }
                float centerX = (left + right) / 2;
                float[] aAnche4Points = {centerX, top,//第一个锚点
                left, top + (float) (Math.tan(0.2 * Math.PI) * width / 2), //第二个锚点
                left + (float) ((Math.cos(0.4 * Math.PI) * width * Math.tan(0.2 * Math.PI)) / (Math.sin(0.2 * Math.PI)) / 2), bottom, //第三个锚点
                right - (float) ((Math.cos(0.4 * Math.PI) * width * Math.tan(0.2 * Math.PI)) / (Math.sin(0.2 * Math.PI)) / 2), bottom, //第四个锚点
                right, top + (float) (Math.tan(0.2 * Math.PI) * width / 2)};//第五个锚点

                // Star center: the middle x, and the mean y of the five outer points.
                float[] aConPoint = {aAnche4Points[0], (aAnche4Points[1] + aAnche4Points[3] + aAnche4Points[5] + aAnche4Points[7] + aAnche4Points[9]) / 5};
                //内测点计算
                extraPoints[0] = left + (float) ((Math.tan(0.2 * Math.PI) * width) / (Math.sin(0.2 * Math.PI) * 4 * Math.cos(0.2 * Math.PI)));
                extraPoints[1] = top + (float) ((Math.tan(0.2 * Math.PI) * width) / 2);
                float pR = (float) Math.sqrt((extraPoints[0] - aConPoint[0]) * (extraPoints[0] - aConPoint[0]) + (extraPoints[1] - aConPoint[1]) * (extraPoints[1] - aConPoint[1]));

                for (int i = 0; i < 5; i++) {
                    // Places the five inner points on a circle of radius pR around the center,
                    // starting at 126 degrees and stepping by 72; angle holds one degree in
                    // radians.
                    extraPoints[i * 2] = aConPoint[0] - (float) (pR * Math.cos((72 * i + 126) * angle));
                    extraPoints[i * 2 + 1] = aConPoint[1] - (float) (pR * Math.sin((72 * i + 126) * angle));
                }

                matrix.reset();
                // Only one of scaleX and scaleY can differ from 1, so at most one branch stretches
                // the points back to the untrimmed box. The anchor is the left edge at mid height,
                // or the top-right corner.
                if (scaleX != 1) {
                    matrix.postScale(1 / scaleX, 1 / scaleY, left, (top + bottom) / 2);
                    matrix.mapPoints(aAnche4Points);
                    matrix.mapPoints(extraPoints);
                    matrix.mapPoints(aConPoint);
                } else if (scaleY != 1) {
                    matrix.postScale(1 / scaleX, 1 / scaleY, right, top);
                    matrix.mapPoints(aAnche4Points);
                    matrix.mapPoints(extraPoints);
                    matrix.mapPoints(aConPoint);
                }

                // Handle 1 is the midpoint of the top tip and the right tip, and handle 2 is the
                // star center. The bounds span between these two points relative to the box's
                // top-left.
                centerX = (aAnche4Points[0] + aAnche4Points[8]) / 2;
                float centerY = (aAnche4Points[1] + aAnche4Points[9]) / 2;
                result[2] = centerX;
                result[3] = centerY;
                result[4] = aConPoint[0];
                result[5] = aConPoint[1];
                minEditBounds.set(aConPoint[0] - left, centerY - top);
                maxEditBounds.set(result[2] - left, result[5] - top);
                break;
            case 4: //爱心
                float w = right - left;
                float h = bottom - top;
                // Vertical offset of the heart's notch: w*h divided by (twice the distance from
                // (w/2) to h, plus w). Example: a 100x100 box gives 10000/323.6, about 30.9.
                float offY = (float) (w * h / (Math.sqrt(Math.pow(w / 2, 2) + Math.pow(top - bottom, 2)) * 2 + right - left));
                result[2] = left + w / 2;
                // When the stored top is not above the stored bottom, the offset applies at the
                // top handle; otherwise it applies at the bottom handle.
                result[3] = mAnchorPoint4[1] >= mAnchorPoint4[3] ? top + offY : top;
                result[4] = result[2];
                result[5] = mAnchorPoint4[1] >= mAnchorPoint4[3] ? bottom : bottom - offY;

                float maxWidth = w / 2;
                float maxHeight = mAnchorPoint4[1] >= mAnchorPoint4[3] ? offY : 0;
                // Min and max x are both w/2, so a drag cannot move the fillet horizontally; only
                // y moves, within offY..h or 0..h-offY.
                minEditBounds.set(maxWidth, maxHeight);
                maxHeight = mAnchorPoint4[1] >= mAnchorPoint4[3] ? h : h - offY;
                maxEditBounds.set(maxWidth, maxHeight);
                break;
            case 3:
                result[2] = left;
                result[3] = top;
                // Uses the smaller side, so the fillet can reach at most half of it on both axes.
                // Example: 80x60 gives size 60 and a max of (30,30).
                float size = Math.min(right - left, bottom - top);
                result[4] = result[2] + size / 2;
                result[5] = top + size / 2;

                minEditBounds.set(0, 0);
                maxEditBounds.set(size / 2, size / 2);
                break;
        }

        matrix.reset();
        matrix.setRotate(mRotateDegrees, mRect.centerX(), mRect.centerY());
        matrix.mapPoints(result);
        for (int j = 0; j < result.length; j++) {
            result[j] *= mDrawRatio;
        }

        return result;
    }

    @Override
    public float getCurvePenWidth() {
        return mShapeProp.getPenSize();
    }

    @Override
    public void doScale(float cx, float cy, float scale) {
        dataScale(cx, cy, scale);
        // Pen width scales with the geometry, so a scale of 2 doubles the stroke.
        mShapeProp.setPenSize(mShapeProp.getPenSize() * scale);
    }

    /**
     * Turns a drag (dx,dy) given in draw units into the unrotated data frame by rotating it by
     * -mRotateDegrees and dividing by mDrawRatio. It clamps the result so mFilletPointF stays
     * within the edit bounds, applies it, and returns the applied delta rotated back into draw
     * units. Example: no rotation, ratio 2, fillet.x 10, max.x 40 and dx 100 give tempX 50,
     * clamped to 30, and the method returns 60.
     */
    public PointF dragFilletPoint(float dx, float dy) {
        float sin = (float) Math.sin(Math.toRadians(mRotateDegrees));
        float cos = (float) Math.cos(Math.toRadians(mRotateDegrees));
        //防止越过阈值
        float tempX = (dx * cos + dy * sin) / mDrawRatio;
        float tempY = (dy * cos - dx * sin) / mDrawRatio;
        if ((mFilletPointF.x + tempX) >= maxEditBounds.x) {
            tempX = maxEditBounds.x - mFilletPointF.x;
        }
        if ((mFilletPointF.y + tempY) >= maxEditBounds.y) {
            tempY = maxEditBounds.y - mFilletPointF.y;
        }
        // The min checks run after the max checks, so the min bound wins if the two bounds cross.
        if ((mFilletPointF.x + tempX) <= minEditBounds.x) {
            tempX = minEditBounds.x - mFilletPointF.x;
        }
        if ((mFilletPointF.y + tempY) <= minEditBounds.y) {
            tempY = minEditBounds.y - mFilletPointF.y;
        }
        mFilletPointF.x += tempX;
        mFilletPointF.y += tempY;

        // Type 3 keeps both fillet axes equal at the smaller value. The returned delta is still
        // computed from tempX and tempY before this equalizing step.
        if (mShapeProp.getShapeType() == 3) {
            mFilletPointF.x = Math.min(mFilletPointF.x, mFilletPointF.y);
            mFilletPointF.y = mFilletPointF.x;
        }

        dx = tempX * mDrawRatio;
        dy = tempY * mDrawRatio;
        return new PointF(dx * cos - dy * sin, dx * sin + dy * cos);
    }

    @Override
    public void doRotate(float px, float py, float degrees) {
        XLog.d("DataShape", "doRotate: mRotateDegrees=" + mRotateDegrees + ", degress=" + degrees);
        mRotateDegrees += degrees;
        // The float remainder keeps the sign of the sum, so the angle stays within (-360, 360);
        // for example, -370 becomes -10.
        mRotateDegrees %= 360f;
        float tx = px, ty = py;
        Matrix matrix = mMatrix1;
        matrix.reset();
        // mShapePath is in draw units and turns about the pivot as given; the anchors are in data
        // units and turn about the pivot divided by mDrawRatio.
        matrix.postRotate(degrees, tx, ty);
        mShapePath.transform(matrix);

        matrix.reset();
        matrix.postRotate(degrees, tx / mDrawRatio, ty / mDrawRatio);
        matrix.mapPoints(mAnchorPoint8);
        matrix.mapPoints(mAnchorPoint4);

        fixCoordinates();

        // Turning mAnchorPoint4 back about the new box center leaves it an unrotated box that has
        // moved to that center, while the rotation itself lives in mRotateDegrees and
        // mAnchorPoint8.
        matrix.reset();
        matrix.postRotate(-degrees, mRect.centerX(), mRect.centerY());
        matrix.mapPoints(mAnchorPoint4);
    }

    /**
     * Path转换成区域空间
     */
    private Region pathToRegion(float ox, float oy, Path path) {
        // Types 1 and 2 already come from createRectanglePath with the pen width included. For
        // other types, the path is grown by half the pen width in draw units, with the same
        // unrotate, scale and rotate steps as getCornerPoints, but applied to the path itself.
        if (!isLineOrArrow()) {
            float[] dst = new float[]{mAnchorPoint8[0] * mDrawRatio, mAnchorPoint8[1] * mDrawRatio, mAnchorPoint8[2] * mDrawRatio, mAnchorPoint8[3] * mDrawRatio, mAnchorPoint8[4] * mDrawRatio, mAnchorPoint8[5] * mDrawRatio, mAnchorPoint8[6] * mDrawRatio, mAnchorPoint8[7] * mDrawRatio};

            Matrix matrix = Thread.currentThread().getName().equals("PenEngineUtils") ? mMatrix1 : mMatrix2;
            matrix.reset();
            matrix.setRotate(-mRotateDegrees, (dst[0] + dst[4]) / 2f, (dst[1] + dst[5]) / 2f);
            matrix.mapPoints(dst);
            path.transform(matrix);

            float width = (float) (Math.sqrt(Math.pow(dst[2] - dst[0], 2) + Math.pow(dst[3] - dst[1], 2)) / 2);
            float height = (float) (Math.sqrt(Math.pow(dst[6] - dst[0], 2) + Math.pow(dst[7] - dst[1], 2)) / 2);

            matrix.reset();
            matrix.postScale((width + mShapeProp.getPenSize() * mDrawRatio / 2) / width, (height + mShapeProp.getPenSize() * mDrawRatio / 2) / height, (dst[0] + dst[4]) / 2f, (dst[1] + dst[5]) / 2f);
            matrix.postRotate(mRotateDegrees, (dst[0] + dst[4]) / 2f, (dst[1] + dst[5]) / 2f);
            path.transform(matrix);
        }

        Region result = new Region();
        // Moves the caller's path in place. Both callers pass a new Path object, so mShapePath
        // itself is never offset here.
        path.offset(-ox, -oy);
        Region tempRegion = new Region();
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        tempRegion.setEmpty();
        // The clip is the path bounds rounded to integers by PenEngineUtils.toIntRect; setPath
        // then fills the region with the path interior inside that clip.
        tempRegion.set(PenEngineUtils.toIntRect(rect));
        result.setPath(path, tempRegion);

        return result;
    }

    /**
     * Builds the band for a straight segment from mAnchorPoint4[0..1] to [2..3]. It turns the
     * endpoints flat about their midpoint, draws a rectangle one pen size tall in draw units, then
     * turns it by the segment angle plus mRotateDegrees. Example: (0,0) to (0,10) with pen 4 and
     * ratio 1 flattens to (-5,5)..(5,5), so the band spans y 3..7 before turning back 90 degrees.
     */
    private Path createRectanglePath() {
        Path resultPath = new Path();
        Matrix matrix = new Matrix();
        float[] dst = new float[4];
        System.arraycopy(mAnchorPoint4, 0, dst, 0, 4);
        float tPenSize = mShapeProp.getPenSize();
        float angle = (float) Math.toDegrees(Math.atan2(dst[3] - dst[1], dst[2] - dst[0]));
        matrix.reset();
        matrix.setRotate(-angle, (dst[0] + dst[2]) / 2f, (dst[1] + dst[3]) / 2f);
        matrix.mapPoints(dst);
        resultPath.moveTo(dst[0] * mDrawRatio, (dst[1] - tPenSize / 2) * mDrawRatio);
        resultPath.lineTo(dst[0] * mDrawRatio, (dst[1] + tPenSize / 2) * mDrawRatio);
        resultPath.lineTo(dst[2] * mDrawRatio, (dst[3] + tPenSize / 2) * mDrawRatio);
        resultPath.lineTo(dst[2] * mDrawRatio, (dst[3] - tPenSize / 2) * mDrawRatio);
        resultPath.close();
        matrix.reset();
        matrix.setRotate(angle+mRotateDegrees, (dst[0] + dst[2]) / 2f * mDrawRatio,
                (dst[1] + dst[3]) / 2f * mDrawRatio);
        resultPath.transform(matrix);
        return resultPath;
    }

    /**
     * 根据画笔位置调整矩形
     */
    @Override
    public PointF translateRectByPenPoint(RectF rect, boolean useDrawRatio) {
        // Grows the rect by the pen point on every side and returns that inset.
        PointF pp = getPenPoint(useDrawRatio);
        rect.left -= pp.x;
        rect.top -= pp.y;
        rect.right += pp.x;
        rect.bottom += pp.y;
        return pp;
    }

    @Override
    public PointF getPenPoint(boolean useDrawRatio) {
        // Pen size, multiplied by mDrawRatio when requested, plus one unit of margin, used for
        // both axes. Example: pen 4 and ratio 2 give 9.
        float tpointX = mShapeProp.getPenSize();
        if (useDrawRatio) {
            tpointX *= mDrawRatio;
        }
        tpointX += 1f;
        return new PointF(tpointX, tpointX);
    }

    public PointF getFilletPointF() {
        return mFilletPointF;
    }

    public void setFilletPointF(float x, float y) {
        this.mFilletPointF.x = x;
        this.mFilletPointF.y = y;
    }

    @Override
    public int getCurveColor() {
        return mShapeProp.getPenColor();
    }

    @Override
    public int getCurveColorWheel() {
        return mShapeProp.getPenColorWheel();
    }

    @Override
    public int getAlpha() {
        // The outer if has no braces, so its body is the inner if. Only custom colour with
        // auxIndex -1 and mDataState 1 returns a third of the alpha, using integer division: 255
        // becomes 85.
        if (mEnableCustomColor && auxIndex == -1)
            if (mDataState == 1) {
                return mShapeProp.getPenAlpha() / 3;
            }
        return mShapeProp.getPenAlpha();
    }

    @Override
    public void setPenSize(float size) {
        mShapeProp.setPenSize(size);
    }

    @Override
    public void setPenAlpha(int alpha) {
        mShapeProp.setPenAlpha(alpha);
    }

    public int getFillColor() {
        return mShapeProp.getFillColor();
    }

    public int getFillAlpha() {
        return mShapeProp.getFillAlpha();
    }

    public int getStrokeType() {
        return mShapeProp.getStrokeType();
    }

    public void setStrokeType(byte strokeType) {
        // The raw byte goes through StrokeType.getStrokeType before it is stored.
        mShapeProp.setStrokeType(StrokeType.getStrokeType(strokeType));
    }

    public boolean isLineOrArrow() {
        // Types 1 and 2 use the band from createRectanglePath for hit tests and skip the pen-width
        // growth in getCornerPoints and pathToRegion.
        return mShapeProp.getShapeType() == 1 || mShapeProp.getShapeType() == 2;
    }

    @Override
    public DataCurve clone() throws CloneNotSupportedException {
        // The prop, both anchor arrays, mMatrix1 and the fillet and bound points are replaced with
        // new objects holding equal values. Both paths start empty in the clone.
        DataShape result = (DataShape) super.clone();
        result.mShapeProp = new ShapeProp(mShapeProp);
        result.mShapePath = new Path();
        result.mScaledShapePath = new Path();
        result.mAnchorPoint4 = new float[4];
        System.arraycopy(mAnchorPoint4, 0, result.mAnchorPoint4, 0, 4);
        result.mAnchorPoint8 = new float[8];
        System.arraycopy(mAnchorPoint8, 0, result.mAnchorPoint8, 0, 8);
        result.mMatrix1 = new Matrix(mMatrix1);
        result.mFilletPointF = new PointF(mFilletPointF.x, mFilletPointF.y);
        result.maxEditBounds = new PointF(maxEditBounds.x, maxEditBounds.y);
        result.minEditBounds = new PointF(minEditBounds.x, minEditBounds.y);
        return result;
    }

    @Override
    public void writeData(DataOutputStream stream) throws IOException {
        // Builds the whole record in a memory buffer before copying it to stream. The record
        // starts with tag 28, the same value getType returns, followed by the prop fields, the
        // state fields, the fillet, mAnchorPoint4, the scale rate, the base point, the point count
        // and then an x,y float pair for each saved point.
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(outstream);
        os.writeShort(28);
        os.writeByte(mShapeProp.getShapeType());
        os.writeByte(mShapeProp.getStrokeType());
        os.writeInt(mShapeProp.getPenColor());
        os.writeFloat(mShapeProp.getPenSize());
        os.writeInt(mShapeProp.getPenAlpha());
        os.writeInt(mShapeProp.getPenColorWheel());

        os.writeInt(mShapeProp.getFillColor());
        os.writeInt(mShapeProp.getFillAlpha());
        os.writeInt(mShapeProp.getFillColorWheel());

        os.writeInt(mId);
        os.writeInt(mCount);
        os.writeFloat(mDrawRatio);
        os.writeInt(mDataState);
        os.writeShort(mCurveType);
        os.writeLong(mTime);
        os.writeFloat(mRotateDegrees);
        os.writeInt(mItemPositionIndex);
        os.writeFloat(mFilletPointF.x);
        os.writeFloat(mFilletPointF.y);

        // mAnchorPoint8 and mRect are not written, because calculateBoundingRect can derive them
        // from these four values and the stored rotation.
        os.writeFloat(mAnchorPoint4[0]);
        os.writeFloat(mAnchorPoint4[1]);
        os.writeFloat(mAnchorPoint4[2]);
        os.writeFloat(mAnchorPoint4[3]);

        os.writeFloat (mScaleRate);
        os.writeFloat(mBasePoint.x);
        os.writeFloat (mBasePoint.y);

        ICurvePointList list = getCurvePointList(mSavePoints);
        os.writeInt(list == null ? 0 : list.size());
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                os.writeFloat(list.getX(i));
                os.writeFloat(list.getY(i));
            }
            outstream.writeTo(stream);
            os.close();
        } else {
            outstream.writeTo(stream);
            os.close();
        }
    }

    @Override
    public IData readData(DataInputStream stream, int dataSize) throws IOException {
        if (dataSize <= 0) {
            return this;
        }
        byte[] datas = new byte[dataSize];
        // Reads are repeated until dataSize bytes arrive. Reaching end of stream first throws.
        int len = 0;
        int n;
        while (len < dataSize && (n = stream.read(datas, len, dataSize - len)) != -1) {
            len += n;
        }
        if (len != dataSize) {
            throw new IOException("read point size error");
        }
        DataInputStream ds = new DataInputStream(new ByteArrayInputStream(datas));
        int count = dataSize / (8);
        // The read points replace the existing ones, and each point gets a fixed size of 0.5.
        clearPoints(mSavePoints);
        float[] x = new float[count];
        float[] y = new float[count];
        float[] size = new float[count];
        for (int i = 0; i < count; i++) {
            x[i] = ds.readFloat();
            y[i] = ds.readFloat();
            size[i] = 0.5f;
        }
        CurvePointListOperator.insertPoints(mSavePoints, count, x, y, size, null, null, null, null, null, null);
        ds.close();
        return this;
    }

    @Override
    public int getDataSize() {
        // Matches the 8-byte x,y pair that writeData writes for each point.
        int count = size (mSavePoints);
        if (count == 0) {
            return BASE_SHAPE_DATA_SIZE;
        }

        return BASE_SHAPE_DATA_SIZE + (count * (8));
    }

    @Override
    public CurveProp getCurveProp() {
        // Hands out the shape prop itself, so callers that edit the result change this shape.
        return mShapeProp;
    }

    @Override
    public void dataScale(float cx, float cy, float scale) {
        float tx = cx, ty = cy;
        cx = cx / mDrawRatio;
        cy = cy / mDrawRatio;
        ICurvePointList list = getCurvePointList(mSavePoints);
        float[] x = new float[list.size()];
        float[] y = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            x[i] = (list.get(i).getX() - cx) * scale + cx;
            y[i] = (list.get(i).getY() - cy) * scale + cy;
            list.setX(i, x[i]);
            list.setY(i, y[i]);
        }

        Matrix matrix = mMatrix1;
        matrix.reset();
        matrix.postScale(scale, scale, tx, ty);
        matrix.reset();
        matrix.postScale(scale, scale, cx, cy);
        matrix.mapPoints(mAnchorPoint8);
        // fixCoordinates reads only mAnchorPoint8, so scaling mAnchorPoint4 afterwards does not
        // change mRect.
        fixCoordinates();

        matrix.mapPoints(mAnchorPoint4);
        mFilletPointF.x *= scale;
        mFilletPointF.y *= scale;
        mShapePath.reset();
    }

    @Override
    public boolean hasIntersectionWithRegion(Region r, float ox, float oy) {
        // Types 1 and 2 test the pen band; every other type tests a copy of mShapePath, so
        // pathToRegion's offset leaves the stored path alone.
        switch (mShapeProp.getShapeType()) {
            case 1:
                mPathRegion = pathToRegion(ox, oy, createRectanglePath());
                break;
            case 2:
                Path arrowPath = new Path();
                arrowPath.addPath(createRectanglePath());
                mPathRegion = pathToRegion(ox, oy, arrowPath);
                break;
            default:
                Path tempPath = new Path(mShapePath);
                mPathRegion = pathToRegion(ox, oy, tempPath);
                break;
        }
        mTouchRegion.setEmpty();
        mTouchRegion.set(r);
        // Region.op returns false when the result is empty. Either check returning false means the
        // touch region misses the shape.
        if (!mTouchRegion.op(mPathRegion, Region.Op.INTERSECT) || mTouchRegion.isEmpty()) {
            return false;
        }
        return true;
    }

    public boolean containsPoint(float x, float y, float ox, float oy) {
        int shapeType = mShapeProp.getShapeType();
        Path tempPath = new Path();
        if (shapeType == 1 || shapeType == 2) {
            tempPath.set(createRectanglePath());
        } else {
            tempPath.set(mShapePath);
        }
        
        //如果点击区域超出裁剪范围，平移path到裁剪区域内
        PointF temp = new PointF();
        // A point outside SkRegionHelper.LIMIT_RECT shifts together with the path by the offset
        // from calculatePathOffsetForClip. Their relative position stays the same, and the test
        // then runs inside the limit.
        if (SkRegionHelper.LIMIT_RECT.contains(x, y) == false) {
            temp.set(SkRegionHelper.calculatePathOffsetForClip(tempPath));
            x += temp.x;
            y += temp.y;
            tempPath.offset(temp.x, temp.y);
        }

        switch (shapeType) {
            case 1:
                mPathRegion = pathToRegion(ox, oy, tempPath);
                break;
            case 2:
                mPathRegion = pathToRegion(ox, oy, tempPath);
                // The point is made relative to the ox,oy origin and truncated to int before the
                // region lookup.
                int rx= (int) (x - ox);
                int ry = (int) (y - oy);
                if(mPathRegion.contains(rx,ry))
                    return true;
                Region resultRegion = mPathRegion;
                return resultRegion.contains(rx,ry);
            default:
                mPathRegion = pathToRegion(ox, oy,  tempPath);
                break;
        }

        //TODO: 需要考虑笔的样式
        return mPathRegion.contains((int) (x - ox), (int) (y - oy));
    }

    @Override
    public void doMove(float cx, float cy) {
        float tx = cx, ty = cy;
        cx = cx / mDrawRatio;
        cy = cy / mDrawRatio;
        ICurvePointList list = getCurvePointList(mSavePoints);
        float[] x = new float[list.size()];
        float[] y = new float[list.size()];
        final int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            x[i] = list.get(i).getX() + cx;
            y[i] = list.get(i).getY() + cy;
            list.setX(i, x[i]);
            list.setY(i, y[i]);
        }
        // The updated coordinates are also passed through setNativeX and setNativeY.
        list.setNativeX(x, 0, list.size());
        list.setNativeY(y, 0, list.size());
        mShapePath.offset(tx, ty);
        tx *= mScaleRate;
        ty *= mScaleRate;
        mScaledShapePath.offset(tx, ty);

        Matrix matrix = mMatrix1;
        matrix.reset();
        matrix.setTranslate(cx, cy);
        matrix.mapPoints(mAnchorPoint8);
        fixCoordinates();

        matrix.mapPoints(mAnchorPoint4);
    }

    @Override
    public void calcBound(float[] SmartBounds) {
        // Unless mDataState is 3, tightens SmartBounds with the negated draw rect: entries 0 and 1
        // rise to at least -left and -top, and entries 2 and 3 fall to at most -right and -bottom.
        // Example: left 50 turns SmartBounds[0] of -100 into -50.
        if (mDataState != 3) {
            RectF copyrect = this.getDrawRect();
            SmartBounds[0] = Math.max(copyrect.left * -1, SmartBounds[0]);
            SmartBounds[1] = Math.max(copyrect.top * -1, SmartBounds[1]);
            SmartBounds[2] = Math.min(copyrect.right * -1, SmartBounds[2]);
            SmartBounds[3] = Math.min(copyrect.bottom * -1, SmartBounds[3]);
        }
    }

    @Override
    public short getType() {
        // The same tag that writeData writes at the start of each record.
        return 28;
    }
}
