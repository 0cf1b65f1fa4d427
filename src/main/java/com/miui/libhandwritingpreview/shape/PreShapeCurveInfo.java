/*
 * Builds the preview outline of a DataShape as an Android Path. initShapeRect scales the shape's
 * anchor corners by mDrawRatio into mShapeRect and empties mShapePath. prepareShapePath then fills
 * the path for the shape type. optimizeAndTransformShapePath runs these two steps from the shape's
 * stored anchors and fillet values, then rotates the path about the rectangle's centre.
 * updateShape runs them on new anchors, recomputes the fillet values for the cloud, star and
 * arrow-tag types, and lets the shape refresh its bounds. mPathMatrix is used both for the star's
 * stretch and for the rotation.
 */
package com.miui.libhandwritingpreview.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import com.miui.libhandwritingpreview.PreCurveInfo;
import com.miui.libhandwritingpreview.engine.PenPreEngine;

import xc.engine.data.pagedata.DataShape;
import xc.engine.utils.PenEngineUtils;

/**
 * 形状笔迹预标线绘制配置信息类
 * */
public class PreShapeCurveInfo extends PreCurveInfo {
    /**
     * Used with starMinScale when the star is rebuilt from stored values: an inner-point offset
     * within 3% of the centroid's offset is replaced by 1.03 times that offset.
     */
    private final static float starRoundScale = 1.03f;
    private final static float starMinScale = 0.03f;
    /**
     * Fixed star factors: the left and right outer points sit starValueTan1 * width / 2 below the
     * top edge, and the bottom pair is inset by width * starValueCos2 * starValueTan1 /
     * starValueSin1 / 2.
     */
    private final static float starValueSin1 = 0.58778524f;
    private final static float starValueCos1 = 0.809017f;
    private final static float starValueCos2 = 0.309017f;
    private final static float starValueTan1 = 0.72654253f;
    /**
     * Width-to-height ratio the star's rectangle is clamped to before the outline is built; the
     * finished outline is stretched back to the dragged size.
     */
    private float startValue = 1.0514622f;
    /**
     * optimizeAndTransformShapePath locks on this shape while rebuilding; its anchors, type, pen
     * size and rotation drive the geometry.
     */
    public final DataShape mDataCurveShape;

    /**
     * Anchor rectangle in drawing units, left unsorted so left may exceed right and top may exceed
     * bottom; the line, arrow, cloud and tag cases read that direction.
     */
    public final RectF mShapeRect = new RectF();

    /**
     * 变换矩阵
     */
    private final Matrix mPathMatrix = new Matrix();

    /**
     * Obtained from getShapePath and rebuilt in place; initShapeRect empties it, so a shape too
     * small to draw leaves it empty.
     */
    private final Path mShapePath;

    /**
     * 圆角矩形、五角星绘制尺寸参数
     */
    private final PointF mRoundRectValue;

    /**
     * Sorted copy of mShapeRect, replaced by each round-rect, oval or star build; the star case
     * then moves its right or bottom edge.
     */
    private RectF mUpdatedShapeRect = new RectF();

    /**
     * 五角星固定点
     */
    private final float[] mStarFixedPoint = new float[10];

    /**
     * 五角星活动点
     */
    private final float[] mStarActivePoint = new float[10];

    /**
     * 五角星质心
     */
    private final float[] mStarCentroidPoint = new float[2];

    /**
     * 1度的弧度值
     */
    private final float oneRadians = (float) Math.toRadians(1);

    /**
     * 绘制尺寸比例
     */
    private final float mDrawRatio;
    /**
     * 当前基准点坐标值
     */
    private PointF mBasePoint;
    /**
     * 形状路径旋转角度
     */
    private float mRotateAngle;

    /**
     * Only gathers inputs; the path keeps what getShapePath returned until
     * optimizeAndTransformShapePath or updateShape runs.
     */
    public PreShapeCurveInfo(PenPreEngine penPreEngine, DataShape dataShape, boolean enableScale, boolean refreshPreView){
        super();
        this.enableScale(enableScale);
        mDrawRatio = getDrawRatio(penPreEngine.getCanvasOperator());
        mShapePath = getShapePath(dataShape);
        // prepareShapePath writes new fillet values into this PointF when updating the cloud, star
        // or arrow tag.
        mRoundRectValue = dataShape.getFilletPointF();
        mBasePoint = getCurvePoint(penPreEngine.getCanvasOperator());
        mDataCurveShape = dataShape;
        // Replaced by mDataCurveShape.mRotateDegrees on every initShapeRect call.
        mRotateAngle = dataShape.getRotateAngle();
    }

    /**
     * Rebuilds from the stored anchors with updateValue false, so the saved fillet values shape
     * the cloud, star and tag, then rotates the result. The shape's monitor is held throughout so
     * anchors, fillet and angle are read together.
     */
    public void optimizeAndTransformShapePath(){
        synchronized (mDataCurveShape) {
            initShapeRect(mDataCurveShape.mAnchorPoint4);
            prepareShapePath(false);

            // 应用变换矩阵
            mPathMatrix.reset();
            // The star case leaves a stretch in mPathMatrix, so the matrix is set afresh here; the
            // pivot is the anchor centre, which is the same whichever way the corners were given.
            mPathMatrix.setRotate(mRotateAngle, mShapeRect.centerX(), mShapeRect.centerY());
            mShapePath.transform(mPathMatrix);
            if (!mEnableScale) {
                mDataCurveShape.mDrawRatio = mDrawRatio;
            }
        }
    }

    /**
     * Expects four floats, two corners in shape units, and builds with updateValue true so fillet
     * values follow the new rectangle. Unlike optimizeAndTransformShapePath it takes no lock and
     * applies no rotation.
     */
    @Override
    public void updateShape(float[] points) {
        initShapeRect(points);
        prepareShapePath(true);
        mDataCurveShape.calculateBoundingRect();
    }

    /**
     * Returns a sorted copy so mShapeRect keeps its direction; (50,80,10,20) becomes
     * (10,20,50,80).
     */
    private static RectF adjustShapeRect(RectF curveShapeRect){
        RectF updatedRect = new RectF(curveShapeRect);
        updatedRect.sort();
        return updatedRect;
    }

    /**
     * Fills mShapePath in drawing units for shape types 1 to 7; any other type leaves the path as
     * it is. updateValue true recomputes and stores the fillet values for types 4, 6 and 7, while
     * false reuses the stored ones.
     */
    private void prepareShapePath(boolean updateValue) {
        // 绘制尺寸过小时不绘制
        if (!((float) Math.sqrt(Math.pow(mShapeRect.right - mShapeRect.left, 2) + Math.pow(mShapeRect.bottom - mShapeRect.top, 2)) < 12)) {
            switch (mDataCurveShape.mShapeProp.getShapeType()) {
                case 1://直线
                    mShapePath.reset();
                    // Segment from the first anchor to the second, keeping drag direction.
                    mShapePath.moveTo(mShapeRect.left, mShapeRect.top);
                    mShapePath.lineTo(mShapeRect.right, mShapeRect.bottom);
                    break;
                case 2://带箭头的直线
                    mShapePath.reset();
                    // One closed polygon. The head's half-width is 1.6 pen sizes and its base sits
                    // 1.2 times that behind the tip. The shaft's half-thickness is pen size minus
                    // one. All are scaled by mDrawRatio, so pen size 3 at ratio 1 gives 4.8, 5.76
                    // and 2.
                    float distance = mDataCurveShape.mShapeProp.getPenSize() * mDrawRatio * 1.6f;
                    float strewidth = (mDataCurveShape.mShapeProp.getPenSize() - 1) * mDrawRatio;
                    float rx = mShapeRect.right - distance * 1.2f;
                    // Barb offsets are vertical and the setback horizontal, so the head points
                    // along the x axis whatever the shaft's slope; rotation is applied separately.
                    mShapePath.moveTo(rx, mShapeRect.bottom - distance);
                    mShapePath.lineTo(mShapeRect.right, mShapeRect.bottom);
                    mShapePath.lineTo(rx, mShapeRect.bottom + distance);
                    mShapePath.lineTo(rx, mShapeRect.bottom + distance);
                    // Shaft edges run from the head base back to the first anchor, offset by the
                    // half-thickness above and below.
                    mShapePath.lineTo(rx, mShapeRect.bottom + strewidth);
                    mShapePath.lineTo(mShapeRect.left, mShapeRect.top + strewidth);
                    mShapePath.lineTo(mShapeRect.left, mShapeRect.top - strewidth);
                    mShapePath.lineTo(rx, mShapeRect.bottom - strewidth);
                    mShapePath.close();
                    break;
                case 3://圆角矩形
                    mShapePath.reset();
                    mUpdatedShapeRect = adjustShapeRect(mShapeRect);
                    // Stored fillet radii in shape units, scaled to drawing units.
                    mShapePath.addRoundRect(mUpdatedShapeRect, mRoundRectValue.x * mDrawRatio, mRoundRectValue.y * mDrawRatio, Path.Direction.CW);
                    mShapePath.close();
                    break;
                case 4:// 对话云
                    // On update, y becomes 0 when dragged downward and the full height when
                    // dragged upward; either way each arc centre computed below lands on its
                    // triangle vertex. x becomes half the width.
                    if (updateValue) {
                        mRoundRectValue.set(Math.abs(mShapeRect.width()) / 2.0f / mDrawRatio,
                                mShapeRect.height() > 0 ? 0.0f : Math.abs(mShapeRect.height()) / mDrawRatio);
                    }
                    mShapePath.reset();
                    Pair<Float, Float> horizontalSlot;
                    // Sorted x range: first is the left end of the base, second the right.
                    if (mShapeRect.left < mShapeRect.right) {
                        horizontalSlot = new Pair<>(mShapeRect.left, mShapeRect.right);
                    } else {
                        horizontalSlot = new Pair<>(mShapeRect.right, mShapeRect.left);
                    }
                    PointF firstPoint = new PointF();
                    // Triangle with its apex at (centerX, top) and its base along y = bottom,
                    // built from three arcs joined by lines. This branch handles top > bottom, so
                    // the apex has the larger y.
                    if (mShapeRect.top > mShapeRect.bottom) { //逆序
                        PointF ovalCenterPoint = new PointF(mShapeRect.centerX(), mShapeRect.bottom + mRoundRectValue.y * mDrawRatio);
                        PointF onlineTopPoint = new PointF(mShapeRect.centerX(), mShapeRect.top);
                        PointF onlineLeftPoint = new PointF(horizontalSlot.second, mShapeRect.bottom);
                        // Each calculateRoundedCornerPoint call gets two points of one triangle
                        // side and an arc centre and writes into firstPoint; the radius is the
                        // centre's distance to that point.
                        PenEngineUtils.calculateRoundedCornerPoint(onlineTopPoint, onlineLeftPoint, ovalCenterPoint, firstPoint);
                        float firstRadius = (float) Math.sqrt(Math.pow(ovalCenterPoint.x - firstPoint.x, 2) + Math.pow(ovalCenterPoint.y - firstPoint.y, 2));
                        double secondKickRectWidth = (horizontalSlot.second - horizontalSlot.first) / 2.0f;
                        // Base angle in degrees: half-width 100 and height 100 give 45.
                        float firstArcAngle = (float) Math.toDegrees(Math.atan2(mShapeRect.top - mShapeRect.bottom, secondKickRectWidth));
                        mShapePath.moveTo(firstPoint.x, firstPoint.y);
                        // Apex arc, centred on 90 degrees (the +y direction, toward the apex here)
                        // and spanning the base angle either side.
                        mShapePath.arcTo(ovalCenterPoint.x - firstRadius, ovalCenterPoint.y - firstRadius, ovalCenterPoint.x + firstRadius, ovalCenterPoint.y + firstRadius, 90 - firstArcAngle, firstArcAngle * 2, false);
                        double firstRectHeight = Math.sqrt(Math.pow(secondKickRectWidth, 2) + Math.pow(mShapeRect.bottom - mShapeRect.top, 2));
                        // Inradius, height times base over perimeter: base 200 and height 100 give
                        // sides of 141.42, so 20000 / 482.84 = 41.42.
                        float secondKickRatio = (float) ((mShapeRect.top - mShapeRect.bottom) * (horizontalSlot.second - horizontalSlot.first) / (2 * firstRectHeight + horizontalSlot.second - horizontalSlot.first));
                        // Fraction of the way from each base vertex toward the incentre where its
                        // arc centre goes, matched to the apex centre's distance from the apex
                        // (height minus stored y). When stored y times the ratio equals the
                        // inradius the fraction is 1 and all centres meet at the incentre.
                        float easyScale = (mShapeRect.top - mShapeRect.bottom - mRoundRectValue.y * mDrawRatio) / (mShapeRect.top - mShapeRect.bottom - secondKickRatio);
                        float secondAddWidth = easyScale * (horizontalSlot.second - horizontalSlot.first) / 2.0f;
                        float secondAddHeight = easyScale * secondKickRatio;
                        // Left base corner centre, stepped from (first, bottom) toward the
                        // incentre at (centerX, bottom + inradius).
                        ovalCenterPoint.set(horizontalSlot.first + secondAddWidth, mShapeRect.bottom + secondAddHeight);
                        onlineLeftPoint.set(horizontalSlot.first, mShapeRect.bottom);
                        PenEngineUtils.calculateRoundedCornerPoint(onlineTopPoint, onlineLeftPoint, ovalCenterPoint, firstPoint);
                        float secondRadius = (float) Math.sqrt(Math.pow(ovalCenterPoint.x - firstPoint.x, 2) + Math.pow(ovalCenterPoint.y - firstPoint.y, 2));
                        mShapePath.lineTo(firstPoint.x, firstPoint.y);
                        // Left corner arc from 90 plus the base angle round to 270 degrees.
                        mShapePath.arcTo(ovalCenterPoint.x - secondRadius, ovalCenterPoint.y - secondRadius, ovalCenterPoint.x + secondRadius, ovalCenterPoint.y + secondRadius, firstArcAngle + 90, (180 - firstArcAngle), false);
                        ovalCenterPoint.set(horizontalSlot.second - secondAddWidth, mShapeRect.bottom + secondAddHeight);
                        onlineTopPoint.set(horizontalSlot.second, mShapeRect.bottom);
                        // This call passes the base line itself, from (second, bottom) to (first,
                        // bottom).
                        PenEngineUtils.calculateRoundedCornerPoint(onlineTopPoint, onlineLeftPoint, ovalCenterPoint, firstPoint);
                        float thirdRadius = (float) Math.sqrt(Math.pow(ovalCenterPoint.x - firstPoint.x, 2) + Math.pow(ovalCenterPoint.y - firstPoint.y, 2));
                        mShapePath.lineTo(firstPoint.x, firstPoint.y);
                        mShapePath.arcTo(ovalCenterPoint.x - thirdRadius, ovalCenterPoint.y - thirdRadius, ovalCenterPoint.x + thirdRadius, ovalCenterPoint.y + thirdRadius, -90, (180 - firstArcAngle), false);
                    } else { //正序
                        // Here the apex has the smaller y, so its centre sits stored y below top
                        // and the apex arc is centred on -90 degrees. The path then visits the
                        // right corner before the left.
                        PointF ovalCenterPoint = new PointF(mShapeRect.centerX(), mShapeRect.top + mRoundRectValue.y * mDrawRatio);
                        PointF onlineTopPoint = new PointF(mShapeRect.centerX(), mShapeRect.top);
                        PointF onlineRightPoint = new PointF(horizontalSlot.first, mShapeRect.bottom);
                        PenEngineUtils.calculateRoundedCornerPoint(onlineTopPoint, onlineRightPoint, ovalCenterPoint, firstPoint);
                        float firstRadius = (float) Math.sqrt(Math.pow(ovalCenterPoint.x - firstPoint.x, 2) + Math.pow(ovalCenterPoint.y - firstPoint.y, 2));
                        double secondKickRectWidth = (horizontalSlot.second - horizontalSlot.first) / 2.0f;
                        float firstArcAngle = (float) Math.toDegrees(Math.atan2(mShapeRect.bottom - mShapeRect.top, secondKickRectWidth));
                        mShapePath.moveTo(firstPoint.x, firstPoint.y);
                        mShapePath.arcTo(ovalCenterPoint.x - firstRadius, ovalCenterPoint.y - firstRadius, ovalCenterPoint.x + firstRadius, ovalCenterPoint.y + firstRadius, -(90 + firstArcAngle), firstArcAngle * 2, false);
                        double firstRectHeight = Math.sqrt(Math.pow(secondKickRectWidth, 2) + Math.pow(mShapeRect.bottom - mShapeRect.top, 2));
                        float secondKickRatio = (float) ((mShapeRect.bottom - mShapeRect.top) * (horizontalSlot.second - horizontalSlot.first) / (2 * firstRectHeight + horizontalSlot.second - horizontalSlot.first));
                        // Same vertex-to-incentre step as the other branch. The fraction is stored
                        // y times the ratio over (height minus inradius), because the apex centre
                        // is measured from the top here.
                        float secondAddWidth = (mRoundRectValue.y * mDrawRatio) / (mShapeRect.bottom - mShapeRect.top - secondKickRatio) * (horizontalSlot.second - horizontalSlot.first) / 2.0f;
                        float secondAddHeight = (mRoundRectValue.y * mDrawRatio) / (mShapeRect.bottom - mShapeRect.top - secondKickRatio) * secondKickRatio;
                        ovalCenterPoint.set(horizontalSlot.second - secondAddWidth, mShapeRect.bottom - secondAddHeight);
                        onlineRightPoint.set(horizontalSlot.second, mShapeRect.bottom);
                        PenEngineUtils.calculateRoundedCornerPoint(onlineTopPoint, onlineRightPoint, ovalCenterPoint, firstPoint);
                        float secondRadius = (float) Math.sqrt(Math.pow(ovalCenterPoint.x - firstPoint.x, 2) + Math.pow(ovalCenterPoint.y - firstPoint.y, 2));
                        mShapePath.lineTo(firstPoint.x, firstPoint.y);
                        mShapePath.arcTo(ovalCenterPoint.x - secondRadius, ovalCenterPoint.y - secondRadius, ovalCenterPoint.x + secondRadius, ovalCenterPoint.y + secondRadius, (firstArcAngle - 90), (180 - firstArcAngle), false);
                        ovalCenterPoint.set(horizontalSlot.first + secondAddWidth, mShapeRect.bottom - secondAddHeight);
                        onlineTopPoint.set(horizontalSlot.first, mShapeRect.bottom);
                        PenEngineUtils.calculateRoundedCornerPoint(onlineTopPoint, onlineRightPoint, ovalCenterPoint, firstPoint);
                        float thirdRadius = (float) Math.sqrt(Math.pow(ovalCenterPoint.x - firstPoint.x, 2) + Math.pow(ovalCenterPoint.y - firstPoint.y, 2));
                        mShapePath.lineTo(firstPoint.x, firstPoint.y);
                        mShapePath.arcTo(ovalCenterPoint.x - thirdRadius, ovalCenterPoint.y - thirdRadius, ovalCenterPoint.x + thirdRadius, ovalCenterPoint.y + thirdRadius, 90, (180 - firstArcAngle), false);
                    }
                    mShapePath.close();
                    break;
                case 5:// 椭圆
                    mShapePath.reset();
                    mUpdatedShapeRect = adjustShapeRect(mShapeRect);
                    // Oval inscribed in the sorted rectangle; fillet values play no part.
                    mShapePath.addOval(mUpdatedShapeRect, Path.Direction.CW);
                    break;
                case 6: // 五角星
                    mShapePath.reset();
                    mUpdatedShapeRect = adjustShapeRect(mShapeRect);
                    // The outline is built in a rectangle clamped to startValue and then stretched
                    // back. A 200 x 100 rectangle is cut to 105.15 wide (deltaWidth 0.5257); 100 x
                    // 200 is cut to 95.11 high (deltaHeight 0.4755).
                    float starPrimaryWidth = mUpdatedShapeRect.right - mUpdatedShapeRect.left;
                    float starPrimaryHeight = mUpdatedShapeRect.bottom - mUpdatedShapeRect.top;
                    // Stored inner-point offsets from the top-left corner, scaled to drawing units
                    // and below into the clamped rectangle.
                    float initialActiveRx = mRoundRectValue.x * mDrawRatio;
                    float initialActiveRy = mRoundRectValue.y * mDrawRatio;
                    float deltaWidth = 1.0f;
                    float deltaHeight = 1.0f;
                    // Only right or bottom moves, so left and top stay the dragged corner and
                    // later serve as stretch pivots.
                    if (starPrimaryWidth > startValue * starPrimaryHeight) { //达到放缩阈值_左右压缩
                        mUpdatedShapeRect.right = mUpdatedShapeRect.left + startValue * starPrimaryHeight;
                        float convertWidth = mUpdatedShapeRect.right - mUpdatedShapeRect.left;
                        deltaWidth = convertWidth / starPrimaryWidth;
                        initialActiveRx *= deltaWidth;
                        starPrimaryWidth = convertWidth;
                    } else { // 上下压缩
                        mUpdatedShapeRect.bottom = mUpdatedShapeRect.top + starPrimaryWidth / startValue;
                        float convertHeight = mUpdatedShapeRect.bottom - mUpdatedShapeRect.top;
                        deltaHeight = convertHeight / starPrimaryHeight;
                        initialActiveRy *= deltaHeight;
                    }
                    // 固定点计算
                    mStarFixedPoint[0] = (mUpdatedShapeRect.left + mUpdatedShapeRect.right) / 2.0f;
                    mStarFixedPoint[1] = mUpdatedShapeRect.top;
                    mStarFixedPoint[2] = mUpdatedShapeRect.left;
                    // Five outer points as x,y pairs: top centre, left, bottom-left, bottom-right,
                    // right. The left and right points share one height, and the bottom pair is
                    // inset equally from the corners.
                    mStarFixedPoint[3] = mUpdatedShapeRect.top + (float) (starValueTan1 * starPrimaryWidth / 2.0);
                    mStarFixedPoint[4] = mUpdatedShapeRect.left + (float) (starPrimaryWidth * starValueCos2 * starValueTan1 / starValueSin1 / 2.0);
                    mStarFixedPoint[5] = mUpdatedShapeRect.bottom;
                    mStarFixedPoint[6] = mUpdatedShapeRect.right - (float) (starPrimaryWidth * starValueCos2 * starValueTan1 / starValueSin1 / 2.0);
                    mStarFixedPoint[7] = mUpdatedShapeRect.bottom;
                    mStarFixedPoint[8] = mUpdatedShapeRect.right;
                    mStarFixedPoint[9] = mUpdatedShapeRect.top + (float) (starValueTan1 * starPrimaryWidth / 2.0);
                    //质心计算
                    float xSum = 0;
                    float ySum = 0;
                    // The centroid is the plain average of the five outer points.
                    for (int i = 0; i < mStarFixedPoint.length; i++) {
                        if (i % 2 == 0) {
                            xSum += mStarFixedPoint[i];
                        } else {
                            ySum += mStarFixedPoint[i];
                        }
                    }
                    float xCenter = xSum / (mStarFixedPoint.length / 2f);
                    float yCenter = ySum / (mStarFixedPoint.length / 2f);
                    mStarCentroidPoint[0] = xCenter;
                    mStarCentroidPoint[1] = yCenter;
                    //调节点计算
                    if (updateValue) {
                        // On update the first inner point is reset to fixed proportions of the
                        // clamped width; only its distance to the centroid carries forward.
                        mStarActivePoint[0] = mUpdatedShapeRect.left + (float) (starValueTan1 * starPrimaryWidth / 1.9021130250138185);
                        mStarActivePoint[1] = mUpdatedShapeRect.top + (float) (starValueTan1 * starPrimaryWidth / 2.0);
                    } else {
                        // With a centroid offset of 50 and a stored offset of 49, |1| <= 1.47, so
                        // the offset becomes 51.5.
                        if (Math.abs((xCenter - mUpdatedShapeRect.left) - initialActiveRx) <= initialActiveRx * starMinScale) {
                            initialActiveRx = starRoundScale * (mStarCentroidPoint[0] - mUpdatedShapeRect.left);
                        }
                        if (Math.abs((mStarCentroidPoint[1] - mUpdatedShapeRect.top) - initialActiveRy) <= initialActiveRy * starMinScale) {
                            initialActiveRy = starRoundScale * (mStarCentroidPoint[1] - mUpdatedShapeRect.top);
                        }
                        mStarActivePoint[0] = mUpdatedShapeRect.left + initialActiveRx;
                        mStarActivePoint[1] = mUpdatedShapeRect.top + initialActiveRy;
                    }

                    // Inner radius; all five inner points, the first included, are recomputed on
                    // this circle.
                    float activeRotateRadios = (float) Math.sqrt((mStarActivePoint[0] - mStarCentroidPoint[0]) * (mStarActivePoint[0] - mStarCentroidPoint[0]) + (mStarActivePoint[1] - mStarCentroidPoint[1]) * (mStarActivePoint[1] - mStarCentroidPoint[1]));
                    //其他活动点计算
                    for (int i = 0; i < mStarFixedPoint.length / 2f; i++) {
                        // Angles of (i + 1.75) * 72 give 126, 198, 270, 342 and 414 degrees.
                        // Subtracting cos and sin puts i = 2 straight below the centroid and i = 0
                        // above it to the right.
                        float angleRotate = (i + 1.75f) * (360.0f / (mStarFixedPoint.length / 2.f));
                        mStarActivePoint[i * 2] = mStarCentroidPoint[0] - (float) (Math.cos(oneRadians * angleRotate) * activeRotateRadios);
                        mStarActivePoint[i * 2 + 1] = mStarCentroidPoint[1] - (float) (Math.sin(oneRadians * angleRotate) * activeRotateRadios);
                    }
                    mPathMatrix.reset();
                    // Stretches the clamped star back to the dragged rectangle, scaling x about
                    // the left edge or y about the top edge; at most one delta differs from 1.
                    if (deltaWidth != 1.0f) {
                        //中心点匹配
                        mPathMatrix.postScale(1.0f / deltaWidth, 1.0f / deltaHeight, mUpdatedShapeRect.left, (mUpdatedShapeRect.top + mUpdatedShapeRect.bottom) / 2);
                        mPathMatrix.mapPoints(mStarFixedPoint);
                        mPathMatrix.mapPoints(mStarActivePoint);
                    } else if (deltaHeight != 1.0f) {
                        mPathMatrix.postScale(1.0f / deltaWidth, 1.0f / deltaHeight, (mUpdatedShapeRect.left + mUpdatedShapeRect.right) / 2, mUpdatedShapeRect.top);
                        mPathMatrix.mapPoints(mStarFixedPoint);
                        mPathMatrix.mapPoints(mStarActivePoint);
                    }
                    //记录圆角矩形数据
                    if (updateValue) {
                        // Saved offset of the stretched first inner point from the top-left
                        // corner, in shape units, which the non-update path reads back.
                        mRoundRectValue.set((mStarActivePoint[0] - mUpdatedShapeRect.left) / mDrawRatio, (mStarActivePoint[1] - mUpdatedShapeRect.top) / mDrawRatio);
                    }

                    //绘制五角星
                    mShapePath.moveTo(mStarFixedPoint[0], mStarFixedPoint[1]);
                    mShapePath.lineTo(mStarActivePoint[8], mStarActivePoint[9]);
                    mShapePath.lineTo(mStarFixedPoint[2], mStarFixedPoint[3]);
                    mShapePath.lineTo(mStarActivePoint[6], mStarActivePoint[7]);
                    mShapePath.lineTo(mStarFixedPoint[4], mStarFixedPoint[5]);
                    mShapePath.lineTo(mStarActivePoint[4], mStarActivePoint[5]);
                    mShapePath.lineTo(mStarFixedPoint[6], mStarFixedPoint[7]);
                    mShapePath.lineTo(mStarActivePoint[2], mStarActivePoint[3]);
                    mShapePath.lineTo(mStarFixedPoint[8], mStarFixedPoint[9]);
                    mShapePath.lineTo(mStarActivePoint[0], mStarActivePoint[1]);
                    mShapePath.close();
                    break;
                case 7: // 箭头标签
                    if (updateValue) {
                        // On update the head starts at 55% of the width and the shaft spans the
                        // middle half of the height: 100 x 80 gives offsets 55 and 20 in drawing
                        // units.
                        mRoundRectValue.set(Math.abs(mShapeRect.width()) / 2.0f / mDrawRatio * 1.1f, Math.abs(mShapeRect.height()) / 4.0f / mDrawRatio);
                    }
                    mShapePath.reset();
                    PointF ovalRoundSize = new PointF(mRoundRectValue.x * mDrawRatio, mRoundRectValue.y * mDrawRatio);
                    Pair<Float, Float> verticalSlot, tagHorizontalValue;
                    if (mShapeRect.top < mShapeRect.bottom) {
                        verticalSlot = new Pair<>(mShapeRect.top, mShapeRect.bottom);
                    } else {
                        verticalSlot = new Pair<>(mShapeRect.bottom, mShapeRect.top);
                    }
                    if (mShapeRect.left < mShapeRect.right) {
                        tagHorizontalValue = new Pair<>(mShapeRect.left, mShapeRect.right);
                    } else {
                        tagHorizontalValue = new Pair<>(mShapeRect.right, mShapeRect.left);
                    }
                    // Tip at the right edge's mid-height. The outline runs to the head's top
                    // corner, in to the shaft, along the shaft to the left edge, and out to the
                    // bottom corner before closing back on the tip.
                    mShapePath.moveTo(mShapeRect.right, mShapeRect.centerY());
                    mShapePath.lineTo(tagHorizontalValue.first + ovalRoundSize.x, verticalSlot.first);
                    mShapePath.lineTo(tagHorizontalValue.first + ovalRoundSize.x, verticalSlot.first + ovalRoundSize.y);
                    mShapePath.lineTo(mShapeRect.left, verticalSlot.first + ovalRoundSize.y);
                    mShapePath.lineTo(mShapeRect.left, verticalSlot.second - ovalRoundSize.y);
                    mShapePath.lineTo(tagHorizontalValue.first + ovalRoundSize.x, verticalSlot.second - ovalRoundSize.y);
                    mShapePath.lineTo(tagHorizontalValue.first + ovalRoundSize.x, verticalSlot.second);
                    mShapePath.close();
                    break;
            }
        }
    }

    /**
     * Scales anchors given as left, top, right, bottom by mDrawRatio into mShapeRect without
     * sorting, refreshes the angle and empties the path. An array of any other length leaves
     * mShapeRect unchanged.
     */
    public void initShapeRect(float[] points) {
        mRotateAngle = mDataCurveShape.mRotateDegrees;

        mShapePath.reset();
        if (points.length == 4) {
            mShapeRect.set(points[0] * mDrawRatio, points[1] * mDrawRatio, points[2] * mDrawRatio, points[3] * mDrawRatio);
        }
    }
}
