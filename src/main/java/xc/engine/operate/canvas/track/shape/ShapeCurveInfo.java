/*
 * Builds the Android Path for one drawn shape: straight line, arrow, rounded rectangle, rounded
 * three-cornered shape, ellipse, five-pointed star or block-arrow outline. Each shape starts from
 * a four-value anchor box in page units held by the shared DataShape. Both entry points first call
 * initShapeRect, which scales the box by the draw ratio into mShapeRect and empties the path, then
 * prepareShapePath rebuilds the path by shape type. optimizeAndTransformShapePath uses the stored
 * fillet values and then rotates the finished path about the box center. updateShapeFromPoints
 * instead lets types 4, 6 and 7 derive new fillet values from the box, then has the DataShape
 * recompute its bounding rect, without rotating.
 */
package xc.engine.operate.canvas.track.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import xc.engine.api.PenEngine;
import xc.engine.core.graphics.curve.info.CurveInfo;
import xc.engine.data.pagedata.DataShape;
import xc.engine.utils.PenEngineUtils;

public class ShapeCurveInfo extends CurveInfo {

    //五角星外接矩形的宽高比
    private float startValue = 1.0514622f;

    //圆角矩形
    private final PointF mRoundRectValue;

    /**
     * Shape box in drawing units: anchor values times mDrawRatio, kept in drag order and not
     * sorted, so the line, arrow and block-arrow shapes follow the drag direction; sorted copies
     * are made where a shape needs them.
     */
    public final RectF mShapeRect = new RectF();

    //形状
    private final Path mShapePath;
    /**
     * Reused for two jobs, stretching star points back in case 6 and the final rotation in
     * optimizeAndTransformShapePath; both reset or replace its content first.
     */
    private final Matrix mPathMatrix = new Matrix();


    /**
     * 曲线的绘制比例尺
     */
    private final float mDrawRatio;

    /**
     * 五角星韧性基倍数
     */
    private static final float starRoundScale = 1.03f;
    /**
     * Snap window for star fillets: when the inner point's offset on an axis is within 3% of the
     * centroid offset, that offset becomes starRoundScale times the centroid offset.
     */
    private static final float starMinScale = 0.03f;

    //输出矩形
    private RectF mUpdatedShapeRect = new RectF();

    /**
     * Five outer star vertices as interleaved x,y pairs: top middle, left, bottom-left,
     * bottom-right, right.
     */
    private final float[] mStarFixedPoint = new float[10];
    /**
     * Five inner star vertices, same layout; the first pair is only used to measure the inner
     * radius before the loop overwrites all five.
     */
    private final float[] mStarActivePoint = new float[10];
    /**
     * Mean of the five outer vertices; the inner vertices are placed on a circle around it.
     */
    private final float[] mStarCentroidPoint = new float[2];

    private static final float starValueTan1 = 0.72654253f;
    private static final float starValueCos1 = 0.809017f;
    private static final float starValueSin1 = 0.58778524f;
    private static final float starValueCos2 = 0.309017f;
    /**
     * One degree in radians; star angles are computed in degrees and multiplied by it.
     */
    private final float oneRadians = (float) Math.toRadians(1);

    /**
     * optimizeAndTransformShapePath locks on this object; the anchor box, rotation and shape
     * properties are read from it.
     */
    public final DataShape mDataCurveShape;
    private PointF mBasePoint;
    /**
     * Rotation in degrees for the finished path; refreshed from mRotateDegrees on every
     * initShapeRect call.
     */
    private float mRotateAngle;

    /**
     * The draw ratio is read once here, and every later conversion between page units and drawing
     * units uses it. The PointF returned by getFilletPointF is the one that calculate-mode builds
     * overwrite.
     */
    public ShapeCurveInfo(PenEngine penEngine, DataShape penTrackInfo, boolean enableScale, boolean hideShapeLine) {
        enableScale(enableScale);

        mDrawRatio = getDrawRatio(penEngine.getCanvasOperator());
        mShapePath = getShapePath(penTrackInfo);
        mRoundRectValue = penTrackInfo.getFilletPointF();
        mBasePoint = getCurvePoint(penEngine.getCanvasOperator());
        mDataCurveShape = penTrackInfo;
        mRotateAngle = penTrackInfo.getRotateAngle();
    }

    /**
     * Rebuilds from the stored anchor box with the stored fillets, then rotates; rotation has to
     * come after the rebuild, since every rebuild starts from an empty, unrotated path.
     */
    public void optimizeAndTransformShapePath(){
        // The anchor box is read and the draw ratio written while holding the DataShape's monitor,
        // so this runs exclusively with any other block synchronized on it.
        synchronized (mDataCurveShape){
            initShapeRect(mDataCurveShape.mAnchorPoint4);
            prepareShapePath(false);
            mPathMatrix.reset();
            // The pivot is the center of the unsorted box, which is the same point for either drag
            // direction.
            mPathMatrix.setRotate(mRotateAngle,mShapeRect.centerX(),mShapeRect.centerY());
            mShapePath.transform(mPathMatrix);
            // With scaling off, the DataShape records the ratio the path was built with.
            if (!mEnableScale){
                mDataCurveShape.mDrawRatio=mDrawRatio;
            }

        }
    }

    /**
     * Live-edit rebuild in calculate mode: types 4, 6 and 7 overwrite their fillet values from the
     * new box, and the path is left unrotated.
     */
    public void updateShapeFromPoints(float[] animationPoint4){
        initShapeRect(animationPoint4);
        prepareShapePath(true);
        mDataCurveShape.calculateBoundingRect();
    }

    /**
     * Returns a sorted copy (left ≤ right, top ≤ bottom) so that mShapeRect keeps its drag order.
     */
    private static RectF adjustShapeRect(RectF mShapeRect){
        RectF shapeRect = new RectF(mShapeRect);
        shapeRect.sort();
        return shapeRect;
    }

    /**
     * Expects initShapeRect to have run first, since it reads mShapeRect and appends to the path
     * that call emptied. With calculate false, the stored fillets shape the result; with calculate
     * true, types 4, 6 and 7 first derive new fillets from the box.
     */
    private void prepareShapePath(boolean calculate){
        float shapeMaxLength = (float) Math.sqrt(Math.pow(mShapeRect.right-mShapeRect.left, 2.0)
                +Math.pow(mShapeRect.bottom-mShapeRect.top, 2.0));
        //形状过小时不重建路径
        if (shapeMaxLength < 12){
            return;
        }
        switch (mDataCurveShape.mShapeProp.getShapeType()) {
            // Runs corner to corner of the unsorted box, so the segment keeps its drag direction.
            case 1: //直线
                mShapePath.reset();
                mShapePath.moveTo(mShapeRect.left, mShapeRect.top);
                mShapePath.lineTo(mShapeRect.right, mShapeRect.bottom);
                break;

            case 2: //箭头
                mShapePath.reset();
                // Example with pen size 5 and ratio 1: head half-height 8, shaft half-thickness 4,
                // and the head base 9.6 left of right.
                float arrowSize = mDataCurveShape.mShapeProp.getPenSize()*mDrawRatio*1.6f;
                float bias = (mDataCurveShape.mShapeProp.getPenSize()-1f)*mDrawRatio;
                float base = mShapeRect.right-1.2f*arrowSize;
                mShapePath.moveTo(base, mShapeRect.bottom-arrowSize);
                mShapePath.lineTo(mShapeRect.right, mShapeRect.bottom);
                mShapePath.lineTo(base, mShapeRect.bottom+arrowSize);
                mShapePath.lineTo(base, mShapeRect.bottom+arrowSize);
                // After the head triangle, the outline follows the shaft, offset by bias above and
                // below the line from the base to the left/top corner; all offsets are vertical.
                mShapePath.lineTo(base, mShapeRect.bottom+bias);
                mShapePath.lineTo(mShapeRect.left, mShapeRect.top+bias);
                mShapePath.lineTo(mShapeRect.left, mShapeRect.top-bias);
                mShapePath.lineTo(base, mShapeRect.bottom-bias);
                mShapePath.close();
                break;

            case 3: //矩形
                mShapePath.reset();
                // Sorted so the rounded rect is valid for any drag direction; fillet values in
                // page units become corner radii through the draw ratio.
                mUpdatedShapeRect = adjustShapeRect(mShapeRect);
                mShapePath.addRoundRect(mUpdatedShapeRect, mRoundRectValue.x*mDrawRatio,
                        mRoundRectValue.y*mDrawRatio, Path.Direction.CW);
                mShapePath.close();
                break;

            case 4:           //梯形的重绘
                // Calculate mode sets x to half the width, and y to 0 when dragged downward or to
                // the full height when dragged upward; in either branch below this puts the apex
                // arc center on the apex and makes temp 0, so the base arc centers land on the
                // base corners.
                if (calculate){
                    mRoundRectValue.set(Math.abs(mShapeRect.width())/2f/mDrawRatio,
                            mShapeRect.height() > 0 ? 0 : Math.abs(mShapeRect.height())/mDrawRatio);
                }
                mShapePath.reset();
                // 一定要保证坐标系的方向变化不影响到梯形的形状的改变
                Pair<Float, Float> x;
                // Only x is sorted, so a horizontal flip leaves the shape unchanged; a vertical
                // flip picks the branch below, with the apex always at (centerX, top) and the base
                // on bottom.
                if (mShapeRect.left < mShapeRect.right){

                    x = new Pair<>(mShapeRect.left, mShapeRect.right);
                }else {
                    x = new Pair<>(mShapeRect.right, mShapeRect.left);
                }

                // Filled by PenEngineUtils.calculateRoundedCornerPoint; each arc radius is then
                // taken as its distance from the arc center.
                PointF cross = new PointF(); //切点位置
                // Branch for an apex below the base on screen (top greater than bottom); the apex
                // arc center sits the y fillet away from bottom.
                if (mShapeRect.top > mShapeRect.bottom){
                    PointF centerPoint1 = new PointF(mShapeRect.centerX(), mShapeRect.bottom+mRoundRectValue.y*mDrawRatio);
                    PointF sidePoint1 = new PointF(mShapeRect.centerX(), mShapeRect.top);
                    PointF sidePoint2 = new PointF(x.second, mShapeRect.bottom);
                    PenEngineUtils.calculateRoundedCornerPoint(sidePoint1, sidePoint2, centerPoint1, cross);
                    float radius1 = (float) Math.sqrt(Math.pow(centerPoint1.x-cross.x, 2) + Math.pow(centerPoint1.y-cross.y, 2));
                    double sub1 = (x.second-x.first)/2f;
                    // Base angle of the sides in degrees. The apex corner turns through 2·line and
                    // each base corner through 180 − line, which are the arc sweeps used here and
                    // below.
                    float line = (float) Math.atan2(mShapeRect.top - mShapeRect.bottom, sub1);//线段的角度
                    line = (float)Math.toDegrees(line);
                    mShapePath.moveTo(cross.x, cross.y);
                    mShapePath.arcTo(centerPoint1.x - radius1,centerPoint1.y-radius1,centerPoint1.x+radius1,centerPoint1.y+radius1,
                            90-line,line*2,false);
                    double deep = Math.sqrt(Math.pow(sub1,2) + Math.pow(mShapeRect.bottom-mShapeRect.top,2));
                    // k1k is the inradius, area over semiperimeter: width·height / (width +
                    // 2·side). Example: width 6, height 4 and side 5 give 24 / 16 = 1.5.
                    float k1k = (float) ((mShapeRect.top-mShapeRect.bottom)*(x.second-x.first)/(x.second+deep*2-x.first));
                    float high = mShapeRect.top - mShapeRect.bottom;
                    float high2 = high-mRoundRectValue.y*mDrawRatio;
                    float high3 = high-k1k;
                    // temp is the apex-to-arc-center distance over the apex-to-incenter distance;
                    // the base arc centers use the same factor, x1 in from each base end and y1
                    // off the base.
                    float temp = high2/high3;
                    float x1 = (x.second-x.first)*temp/2;
                    float y1 = k1k*temp;

                    // Second corner is the base end at x.first; sidePoint1 is still the apex, so
                    // the side edge is used.
                    centerPoint1.set(x.first+x1,mShapeRect.bottom+y1);
                    sidePoint2.set(x.first, mShapeRect.bottom);
                    PenEngineUtils.calculateRoundedCornerPoint(sidePoint1, sidePoint2, centerPoint1, cross);
                    float radius2 = (float) Math.sqrt(Math.pow(centerPoint1.x-cross.x, 2) + Math.pow(centerPoint1.y-cross.y, 2));
                    mShapePath.lineTo(cross.x, cross.y);
                    mShapePath.arcTo(centerPoint1.x-radius2,centerPoint1.y-radius2,centerPoint1.x+radius2,centerPoint1.y+radius2,
                            90+line,180-line,false);

                    centerPoint1.set(x.second-x1,mShapeRect.bottom+y1);
                    // Third corner uses the base edge from x.second toward x.first.
                    sidePoint1.set(x.second,mShapeRect.bottom);
                    PenEngineUtils.calculateRoundedCornerPoint(sidePoint1, sidePoint2, centerPoint1, cross);
                    float radius3 = (float) Math.sqrt(Math.pow(centerPoint1.x-cross.x, 2) + Math.pow(centerPoint1.y-cross.y, 2));
                    mShapePath.lineTo(cross.x, cross.y);
                    mShapePath.arcTo(centerPoint1.x-radius3, centerPoint1.y-radius3,
                            centerPoint1.x+radius3,centerPoint1.y+radius3,-90,180-line,false);
                }else {
                    // Apex above the base: mirror of the branch above, with the apex arc center
                    // the y fillet below the apex and the base corners visited in the opposite
                    // order.
                    PointF centerPoint1 = new PointF(mShapeRect.centerX(), mShapeRect.top+mRoundRectValue.y*mDrawRatio);
                    PointF sidePoint1 = new PointF(mShapeRect.centerX(), mShapeRect.top);
                    PointF sidePoint2 = new PointF(x.first, mShapeRect.bottom);
                    PenEngineUtils.calculateRoundedCornerPoint(sidePoint1, sidePoint2, centerPoint1, cross);
                    float radius1 = (float) Math.sqrt(Math.pow(centerPoint1.x-cross.x, 2) + Math.pow(centerPoint1.y-cross.y, 2));
                    double sub1 = (x.second-x.first)/2f;
                    float line = (float) Math.atan2(mShapeRect.bottom - mShapeRect.top, sub1);//线段的角度
                    line = (float)Math.toDegrees(line);
                    mShapePath.moveTo(cross.x, cross.y);
                    mShapePath.arcTo(centerPoint1.x-radius1,centerPoint1.y-radius1,centerPoint1.x+radius1,centerPoint1.y+radius1,
                            -(90+line),line*2,false);
                    double deep = Math.sqrt(Math.pow(sub1,2) + Math.pow(mShapeRect.bottom-mShapeRect.top,2));
                    float k1k = (float) ((mShapeRect.bottom-mShapeRect.top)*(x.second-x.first)/(x.second+deep*2-x.first));
                    // Same ratio as the other branch: apex-to-center distance is the y fillet, and
                    // apex-to-incenter distance is height minus k1k.
                    float temp = mRoundRectValue.y*mDrawRatio/(mShapeRect.bottom-mShapeRect.top-k1k);
                    float x1 = (x.second-x.first)*temp/2;
                    float y1 = k1k*temp;
                    centerPoint1.set(x.second-x1,mShapeRect.bottom-y1);
                    sidePoint2.set(x.second, mShapeRect.bottom);
                    PenEngineUtils.calculateRoundedCornerPoint(sidePoint1, sidePoint2, centerPoint1, cross);
                    float radius2 = (float) Math.sqrt(Math.pow(centerPoint1.x-cross.x, 2) + Math.pow(centerPoint1.y-cross.y, 2));
                    mShapePath.lineTo(cross.x, cross.y);
                    mShapePath.arcTo(centerPoint1.x-radius2,centerPoint1.y-radius2,centerPoint1.x+radius2,centerPoint1.y+radius2,
                            -90+line,180-line,false);

                    centerPoint1.set(x.first+x1,mShapeRect.bottom-y1);
                    sidePoint1.set(x.first,mShapeRect.bottom);
                    PenEngineUtils.calculateRoundedCornerPoint(sidePoint1, sidePoint2, centerPoint1, cross);
                    float radius3 = (float) Math.sqrt(Math.pow(centerPoint1.x-cross.x, 2) + Math.pow(centerPoint1.y-cross.y, 2));
                    mShapePath.lineTo(cross.x, cross.y);
                    mShapePath.arcTo(centerPoint1.x-radius3, centerPoint1.y-radius3,
                            centerPoint1.x+radius3,centerPoint1.y+radius3,90,180-line,false);
                }

                mShapePath.close();
                break;

            case 5: //椭圆
                mShapePath.reset();
                mUpdatedShapeRect = adjustShapeRect(mShapeRect);
                // Oval inside the sorted box; no fillet values are used.
                mShapePath.addOval(mUpdatedShapeRect, Path.Direction.CW);
                break;

            case 6:               //五角星的重绘
                mShapePath.reset();
                mUpdatedShapeRect = adjustShapeRect(mShapeRect);

                float starWidth = mUpdatedShapeRect.right - mUpdatedShapeRect.left;
                float starHeight = mUpdatedShapeRect.bottom - mUpdatedShapeRect.top;
                float rx = mRoundRectValue.x*mDrawRatio;
                float ry = mRoundRectValue.y*mDrawRatio;
                float skx = 1.0f, sky = 1.0f;
                // 设定五角星的原始状态 x/y = startValue
                if (starWidth > startValue * starHeight){
                    mUpdatedShapeRect.right = mUpdatedShapeRect.left + starHeight * startValue;
                    skx = (mUpdatedShapeRect.right - mUpdatedShapeRect.left) / starWidth;
                    // Stored fillets are in full-box proportions; this converts them into the
                    // fitted box, and the stretch below converts back.
                    rx *= skx;
                    starWidth = mUpdatedShapeRect.right - mUpdatedShapeRect.left;
                }else {
                    mUpdatedShapeRect.bottom = mUpdatedShapeRect.top + starWidth / startValue;
                    sky = (mUpdatedShapeRect.bottom - mUpdatedShapeRect.top) / starHeight;
                    ry *= sky;
                }

                // 将五角星至于中心位置,并且让其初始化于 x/y = startValue 上
                mStarFixedPoint[0] = (mUpdatedShapeRect.left + mUpdatedShapeRect.right)/2f;
                mStarFixedPoint[1] = mUpdatedShapeRect.top;
                mStarFixedPoint[2] = mUpdatedShapeRect.left;
                // The left and right vertices sit at one height below the top, and the two bottom
                // vertices are inset equally from each side, so the star is mirror-symmetric.
                mStarFixedPoint[3] = mUpdatedShapeRect.top + (float) (starWidth * starValueTan1 / 2.0);

                mStarFixedPoint[4] = mUpdatedShapeRect.left + (float) (starWidth * starValueCos2 * starValueTan1 / starValueSin1 / 2.0);
                mStarFixedPoint[5] = mUpdatedShapeRect.bottom;

                mStarFixedPoint[6] = mUpdatedShapeRect.right - (float) (starWidth * starValueCos2 * starValueTan1 / starValueSin1 / 2.0);
                mStarFixedPoint[7] = mUpdatedShapeRect.bottom;
                mStarFixedPoint[8] = mUpdatedShapeRect.right;
                mStarFixedPoint[9] = mUpdatedShapeRect.top + (float) (starWidth * starValueTan1 / 2.0);

                float sx = 0, sy = 0;
                for(int i = 0; i < mStarFixedPoint.length; i++){
                    if (i % 2 == 0){
                        sx += mStarFixedPoint[i];
                    }else {
                        sy += mStarFixedPoint[i];
                    }
                }
                // Divides by 5, the pair count, giving the mean outer vertex.
                float centroidX = sx/ (mStarFixedPoint.length / 2f);
                float centroidY = sy/ (mStarFixedPoint.length / 2f);
                mStarCentroidPoint[0] = centroidX;  // 五角星的重心
                mStarCentroidPoint[1] = centroidY;

                // Calculate mode starts the inner point at a position derived from the fitted
                // width and ignores stored fillets.
                if (calculate) {
                    mStarActivePoint[0] = mUpdatedShapeRect.left + (float) (starWidth * starValueTan1 / 1.9021130250138185);
                    mStarActivePoint[1] = mUpdatedShapeRect.top + (float) (starWidth * starValueTan1 / 2.0);
                } else {
                    // Otherwise the inner point comes from the fillets; an axis offset within the
                    // snap window moves slightly past the centroid instead of sitting almost on
                    // it.
                    if (Math.abs(centroidX - mUpdatedShapeRect.left - rx) <= rx * starMinScale){
                        rx = starRoundScale * (mStarCentroidPoint[0] - mUpdatedShapeRect.left);
                    }
                    if (Math.abs(mStarCentroidPoint[1] - mUpdatedShapeRect.top - ry) <= ry * starMinScale){
                        ry = starRoundScale * (mStarCentroidPoint[1] - mUpdatedShapeRect.top);
                    }

                    mStarActivePoint[0] = mUpdatedShapeRect.left + rx;           // 第二个点
                    mStarActivePoint[1] = mUpdatedShapeRect.top + ry;
                }

                // Only this distance from the first inner point to the centroid is kept; the loop
                // overwrites the point's position.
                float hypotenuse = (float) Math.sqrt((mStarActivePoint[0] - mStarCentroidPoint[0]) * (mStarActivePoint[0] - mStarCentroidPoint[0]) +
                        (mStarActivePoint[1] - mStarCentroidPoint[1]) * (mStarActivePoint[1] - mStarCentroidPoint[1]));
                for (int i = 0; i < mStarFixedPoint.length / 2f; i++){
                    // Angles (i + 1.75)·72 give 126, 198, 270, 342 and 414 degrees; subtracting
                    // from the centroid with y pointing down puts i = 2 straight below it, and i =
                    // 0 and i = 4 up-right and up-left.
                    float radiansAngle = (i + 1.75f) * (360f / (mStarFixedPoint.length / 2f)) ;
                    mStarActivePoint[2 * i] = mStarCentroidPoint[0] - (float)(hypotenuse * Math.cos(oneRadians * radiansAngle));      //余弦
                    mStarActivePoint[2 * i + 1] = mStarCentroidPoint[1] - (float)(hypotenuse * Math.sin(oneRadians * radiansAngle));
                }

                mPathMatrix.reset();
                // Undoes the fit: only one of skx and sky can differ from 1, and scaling about the
                // edge the fit kept (left or top) spreads both vertex sets back over the full
                // sorted box.
                if (skx != 1.0f) {
                    mPathMatrix.postScale(1.0f / skx, 1.0f / sky, mUpdatedShapeRect.left,
                            (mUpdatedShapeRect.top + mUpdatedShapeRect.bottom) / 2f);
                    mPathMatrix.mapPoints(mStarFixedPoint);
                    mPathMatrix.mapPoints(mStarActivePoint);
                } else if (sky != 1.0f) {
                    mPathMatrix.postScale(1.0f / skx, 1.0f / sky, (mUpdatedShapeRect.left + mUpdatedShapeRect.right)/2.0f,
                            mUpdatedShapeRect.top);
                    mPathMatrix.mapPoints(mStarFixedPoint);
                    mPathMatrix.mapPoints(mStarActivePoint);
                }
                // Stores the first inner point's offset from the top-left in page units and
                // full-box proportions, ready for the next non-calculate build.
                if (calculate){
                    mRoundRectValue.set((mStarActivePoint[0] - mUpdatedShapeRect.left)/mDrawRatio,
                            (mStarActivePoint[1] - mUpdatedShapeRect.top)/mDrawRatio);
                }

                // Alternates outer and inner vertices from the top point around the left side, so
                // each inner vertex sits between its two neighbouring outer vertices.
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


            case 7: //平行四边形
                if (calculate){
                    // Puts the head base at 55% of the width (0.5 × 1.1) from the smaller x, and
                    // insets the shaft by a quarter of the height from top and bottom.
                    mRoundRectValue.set(Math.abs(mShapeRect.width())/2f/mDrawRatio * 1.1f, Math.abs(mShapeRect.height())/4f/mDrawRatio);
                }
                mShapePath.reset();
                PointF radius = new PointF(mRoundRectValue.x*mDrawRatio, mRoundRectValue.y*mDrawRatio);
                Pair<Float, Float> y;
                if (mShapeRect.top < mShapeRect.bottom){
                    y = new Pair<>(mShapeRect.top, mShapeRect.bottom);
                }else {
                    y = new Pair<>(mShapeRect.bottom, mShapeRect.top);
                }
                Pair<Float, Float> x1;
                if (mShapeRect.left < mShapeRect.right){
                    x1 = new Pair<>(mShapeRect.left, mShapeRect.right);
                }else {
                    x1 = new Pair<>(mShapeRect.right, mShapeRect.left);
                }

                // Tip at the unsorted right edge's middle and tail at the unsorted left, with head
                // base and shaft height from sorted bounds. Example: box 0,0 to 100,40, ratio 1
                // and fillets 55 and 10 give tip (100,20), head base at x 55 and a shaft from y 10
                // to 30 back to x 0.
                mShapePath.moveTo(mShapeRect.right, mShapeRect.centerY());
                mShapePath.lineTo(x1.first +radius.x, y.first);
                mShapePath.lineTo(x1.first +radius.x, y.first +radius.y);
                mShapePath.lineTo(mShapeRect.left, y.first +radius.y);
                mShapePath.lineTo(mShapeRect.left, y.second -radius.y);
                mShapePath.lineTo(x1.first +radius.x, y.second -radius.y);
                mShapePath.lineTo(x1.first +radius.x, y.second);
                mShapePath.close();
                break;

            // Other type values leave the path empty, since initShapeRect already reset it.
            default:
                break;
        }
    }

    /**
     * Sets the rotation from mRotateDegrees and empties the path before any rebuild. Values are
     * left, top, right and bottom in page units, scaled by mDrawRatio without sorting; an array of
     * any other length keeps the previous mShapeRect.
     */
    public void initShapeRect(float[] animationPoint4){
        mRotateAngle = mDataCurveShape.mRotateDegrees;
        mShapePath.reset();
        if (animationPoint4.length == 4) {
            mShapeRect.set(animationPoint4[0] * mDrawRatio, animationPoint4[1] * mDrawRatio,
                    animationPoint4[2] * mDrawRatio,animationPoint4[3] * mDrawRatio);
        }
    }

}
