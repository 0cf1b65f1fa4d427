/*
 * Implements an on-canvas measuring ruler: a long band with tick marks and two snapping strips
 * along its long edges, which one finger drags and two fingers rotate, and which can pull pen
 * strokes onto its edge. Geometry is kept twice: committed paths and corners, plus "Copy" versions
 * holding the live state drawn during a drag. RulerTouchHandler builds each move into
 * mTransformMatrix (drag) and mMoveMatrix (centering and angle snap), then bakes both into the
 * committed geometry on up or cancel and rebuilds the hit regions. convertTouchPoint reads the
 * snap line that the handler sets on down or move, so touches must pass through onTouchEvent
 * before their points are converted. onSizeChanged rebuilds everything through initialize,
 * reapplying any stored angle.
 */
package xc.engine.operate.rule;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import xc.engine.api.PenEngine;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CurveProp;
import xc.engine.operate.touch.TouchPoint;
import xc.engine.utils.DisplayUtils;
import xc.engine.utils.NumUtil;
import xc.engine.utils.PenEngineUtils;
import xc.engine.utils.ScaleDataUtil;

/**
 * All ruler geometry is in touch coordinates shifted by the page offset, and it reaches
 * BOUNDS_MARGIN beyond every side of the visible area, so coordinates below zero are normal.
 */
public class Ruler {

    /**
     * Told when a down lands on the ruler, when a drag changes the ruler, and when the gesture
     * ends; it may be null, and every call checks for that.
     */
    public IGlobalRulerListener mGlobalRulerListener;

    /**
     * Committed outline, rebuilt only in initialize and on up or cancel; mRulePathCopy is the live
     * outline that draw() fills, produced during a drag by applying both matrices to this path.
     */
    private final Path mRulePath = new Path();
    private final Path mRulePathCopy = new Path();
    /**
     * Committed tick marks; mScaleLineCopy is their live version, built the same way as the
     * outline copy.
     */
    private final Path mScaleLine = new Path();
    private final Path mScaleLineCopy = new Path();

    /**
     * Strips mAdsorbentWidth deep above the top edge and below the bottom edge; touches that land
     * in them snap the stroke to that edge.
     */
    private final Path mTopAdsorbentPath = new Path();
    private final Path mBottomAdsorbentPath = new Path();
    /**
     * Ends of the line that snapped points are sent toward; set by
     * setTopAdsorbent/setBottomAdsorbent, and also reused as scratch in onActionDown and
     * onActionMove.
     */
    private final PointF mACornerPoint = new PointF();
    private final PointF mBCornerPoint = new PointF();

    /**
     * Last finger position, or the two-finger midpoint; each move's translation is measured from
     * it.
     */
    private final PointF mRulerTouchPoint = new PointF();
    /**
     * Point on the ruler's centerline where the angle label is drawn.
     */
    private final PointF mRulerCenterPoint = new PointF();
    /**
     * Four right triangles in the corners of the bare visible area; when the ruler center enters
     * one, both adjacent edges count as reached.
     */
    private final Region mLetTopRegion = new Region();
    private final Region mRightTopRegion = new Region();
    private final Region mLeftBottomRegion = new Region();
    private final Region mRightBottomRegion = new Region();

    private final RulerTouchHandler mTouchHandler;
    private final RulerRenderer mRenderer;

    /**
     * Margin in px (100dp) by which the ruler extends past each side; mVisibleWidth and
     * mVisibleHeight include it twice.
     */
    private final int BOUNDS_MARGIN;
    private final int mRulerHeight;
    private float mVisibleWidth;
    private float mVisibleHeight;
    /**
     * The outline runs from x = -BOUNDS_MARGIN to x = mDiagonalLength, so the ruler is this
     * diagonal plus one margin long.
     */
    private float mDiagonalLength;
    /**
     * Rotation in degrees of the current drag relative to the committed orientation; recomputed on
     * each move and reset to 0 when committed.
     */
    private float mDegreesDiff = 0.0f;
    /**
     * Committed rotation, kept as a running sum taken % 360, so it may be negative; the live angle
     * is this plus mDegreesDiff.
     */
    private float mDegreesDiff360;
    /**
     * Absolute live angle in [0, 360), used for the label, the mark pen size and the direction of
     * the snap offset.
     */
    private float mAngle = 0.0f;
    /**
     * Pixel spacing between ticks; every 5th tick is longer and every 10th is the longest.
     */
    private final float mScaleInterval;
    private boolean mAngleTextShow;
    public PenEngine mPenEngine;
    /**
     * Pressure of the last unsnapped point, or the simulated pressure set on down; getPenSize uses
     * it to size the snapping distance.
     */
    private float mPressure = 0;

    /**
     * True while strokes snap to an edge; only setTopAdsorbent/setBottomAdsorbent set it, and
     * every ACTION_DOWN clears it.
     */
    private boolean mIsAdsorbent;
    /**
     * Tilt given to snapped points (the mark pen keeps its own); also used to size pencil strokes.
     */
    private final float mTilt = 0.2f;
    /**
     * Snap strip depth in px: 24 normally, narrowed to 5 by checkIsAdsorbent, and restored on up
     * or after converting a snapped point; the strip paths only take the value in force when
     * initialize runs.
     */
    private float mAdsorbentWidth = 24f;
    private final Paint mRulerStrokePaint;
    private final Paint mRulerFillPaint;
    private final Paint mRulerBorderPaint;
    private final TextPaint mTextPaint;

    /**
     * Baseline offset that centers the label's glyph box vertically on the anchor point.
     */
    private float mTextBaseToBottom;

    /**
     * Page area from setCurrentPageOffset; its left and top, clamped at 0, shift touches into
     * ruler space.
     */
    private final RectF mCurrentPageArea = new RectF();
    private final RectF mPathToRect = new RectF();
    private final Region mTouchRulerRegion = new Region();
    private final Region mTouchTopRegion = new Region();
    private final Region mTouchBottomRegion = new Region();

    private final Region mRegion = new Region();
    /**
     * Accumulated drag translation and rotation for the current gesture; reset on down and after
     * commit, and used as scratch in initialize and checkIsAdsorbent when no drag is in progress.
     */
    private final Matrix mTransformMatrix = new Matrix();

    /**
     * Unit reference vector; mapping it through a matrix and comparing angles reads off that
     * matrix's rotation.
     */
    private final float[] defaultPoint = new float[]{0,0,1,0};
    private final float[] currentPoint = new float[4];

    /**
     * Live corners: 0-1 top-left, 2-3 top-right, 4-5 bottom-right, 6-7 bottom-left (before
     * rotation); mRulerContourCordsCopy holds the committed corners that drag transforms start
     * from.
     */
    private final float[] mRulerContourCords = new float[8];
    private final float[] mRulerContourCordsCopy = new float[8];
    /**
     * Two points where the ruler's centerline crosses the margin-expanded border, filled by
     * updateCenterPointsOffset.
     */
    private final float[] mMeetingPoints = new float[4];
    /**
     * Translation returned by updateCenterPointsOffset.
     */
    private final float[] mCenterPointsOffset = new float[2];

    /**
     * The canvas operator and screen info must already be set up, because sizes and tick spacing
     * are read from them here.
     */
    public Ruler(PenEngine penEngine) {
        this.mPenEngine = penEngine;

        mTouchHandler = new RulerTouchHandler(this);
        mRenderer = new RulerRenderer(this);
        BOUNDS_MARGIN = DisplayUtils.dip2px(mPenEngine.mContext,100);
        mRulerHeight = DisplayUtils.dip2px(mPenEngine.mContext,98);

        // The cast truncates the margin-expanded size to whole pixels.
        mVisibleWidth = (int) (mPenEngine.getCanvasOperator().getVisibleWidth() + BOUNDS_MARGIN*2);
        mVisibleHeight = (int) (mPenEngine.getCanvasOperator().getVisibleHeight() + BOUNDS_MARGIN*2);
        mDiagonalLength = (float) Math.sqrt(mVisibleWidth * mVisibleWidth + mVisibleHeight * mVisibleHeight);

        mScaleInterval = mPenEngine.mScreenInfo.getScaleInterval(1);

        mRulerStrokePaint = new Paint();
        mRulerStrokePaint.setStyle(Paint.Style.STROKE);
        mRulerStrokePaint.setAntiAlias(true);
        mRulerStrokePaint.setStrokeWidth(1);
        mRulerStrokePaint.setColor(Color.argb(153,0,0,0));

        mRulerFillPaint = new Paint();
        mRulerFillPaint.setAntiAlias(true);
        mRulerFillPaint.setStyle(Paint.Style.FILL);
        mRulerFillPaint.setColor(Color.argb(223,245,245,245));

        mRulerBorderPaint = new Paint();
        mRulerBorderPaint.setStyle(Paint.Style.STROKE);
        mRulerBorderPaint.setAntiAlias(true);
        mRulerBorderPaint.setStrokeWidth(DisplayUtils.dip2px(mPenEngine.mContext,0.5f));//0.5dp
        mRulerBorderPaint.setColor(Color.argb(26,0,0,0));

        mTextPaint = new TextPaint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DisplayUtils.dip2px(mPenEngine.mContext,22));
        mTextPaint.setTypeface(Typeface.create("mipro-medium", Typeface.NORMAL));


        // Runs last because it needs the sizes, tick spacing and text paint set above.
        initialize();
    }

    // 测量尺大小变化后，初始化
    private void initialize(){
        // Left edge sits at -BOUNDS_MARGIN; the top is centered on the bare visible height, e.g.
        // margin 200, bare height 1600 (mVisibleHeight 2000), ruler 196 tall: top = 1000-98-200 =
        // 702, bottom 898, center 800.
        mRulerContourCords[0]=-BOUNDS_MARGIN;
        mRulerContourCords[1]=(mVisibleHeight/2-mRulerHeight/2f)-BOUNDS_MARGIN;
        // Evaluates to mDiagonalLength, since the margin is subtracted and added back.
        mRulerContourCords[2]=mRulerContourCords[0]+mDiagonalLength+BOUNDS_MARGIN;
        mRulerContourCords[3]=mRulerContourCords[1];
        mRulerContourCords[4]=mRulerContourCords[2];
        mRulerContourCords[5]=mRulerContourCords[1]+ mRulerHeight;
        mRulerContourCords[6]=mRulerContourCords[0];
        mRulerContourCords[7]=mRulerContourCords[5];
        // At rest the committed and live corners are equal.
        System.arraycopy(mRulerContourCords, 0, mRulerContourCordsCopy, 0, 8);

        mRulePath.reset();
        mRulePath.moveTo(mRulerContourCords[0],mRulerContourCords[1]);
        mRulePath.lineTo(mRulerContourCords[2],mRulerContourCords[3]);
        mRulePath.lineTo(mRulerContourCords[4],mRulerContourCords[5]);
        mRulePath.lineTo(mRulerContourCords[6],mRulerContourCords[7]);
        mRulePath.close();
        // Path.offset with a destination copies the outline into the live path without moving it.
        mRulePath.offset(0, 0, mRulePathCopy);

        float x = mRulerContourCords[0], y = mRulerContourCords[1];
        mScaleLine.reset();
        int a = 0;
        // Draws floor((mDiagonalLength + BOUNDS_MARGIN) / mScaleInterval) + 1 ticks; e.g. length
        // 3000 with interval 10 gives ticks 0..300, 301 in all.
        while (a <= (mDiagonalLength + BOUNDS_MARGIN) / mScaleInterval) {
            mScaleLine.moveTo(x, y + 2);
            // Tick 0, 10, 20... is 28 px long, 5, 15... is 16 px, and the rest 8 px, each starting
            // 2 px in from the edge and mirrored on the bottom edge.
            boolean isDigitCm = a % 10 == 0;
            boolean isDigitMm = a % 5 == 0;
            if (isDigitCm) {
                mScaleLine.lineTo(x, y + 30);
            } else if (isDigitMm) {
                mScaleLine.lineTo(x, y + 18);
            } else {
                mScaleLine.lineTo(x, y + 10);
            }
            float bottom = y + mRulerHeight;
            mScaleLine.moveTo(x, bottom - 2);
            if (isDigitCm) {
                mScaleLine.lineTo(x, bottom - 30);
            } else if (isDigitMm) {
                mScaleLine.lineTo(x, bottom - 18);
            } else {
                mScaleLine.lineTo(x, bottom - 10);
            }
            x += mScaleInterval;
            a++;
        }
        mScaleLine.offset(0,0,mScaleLineCopy);

        // 上端吸附区域
        mTopAdsorbentPath.reset();
        // Top strip spans the full length, from the top edge outward by mAdsorbentWidth.
        mTopAdsorbentPath.moveTo(mRulerContourCords[0],mRulerContourCords[1]-mAdsorbentWidth);
        mTopAdsorbentPath.lineTo(mRulerContourCords[2],mRulerContourCords[3]-mAdsorbentWidth);
        mTopAdsorbentPath.lineTo(mRulerContourCords[2],mRulerContourCords[3]);
        mTopAdsorbentPath.lineTo(mRulerContourCords[0],mRulerContourCords[1]);
        mTopAdsorbentPath.close();
        // 下端吸附区域
        mBottomAdsorbentPath.reset();
        mBottomAdsorbentPath.moveTo(mRulerContourCords[6],mRulerContourCords[7]);
        mBottomAdsorbentPath.lineTo(mRulerContourCords[4],mRulerContourCords[5]);
        mBottomAdsorbentPath.lineTo(mRulerContourCords[4],mRulerContourCords[5]+mAdsorbentWidth);
        mBottomAdsorbentPath.lineTo(mRulerContourCords[6],mRulerContourCords[7]+mAdsorbentWidth);
        mBottomAdsorbentPath.close();

        // Rebuilding starts horizontal; a stored angle is reapplied by rotating the fresh geometry
        // about its center.
        mDegreesDiff360 = 0f;
        if (mAngle != 0) {
            // 旋转一次，已经存在的角度，重新算坐标
            float centerX = (mRulerContourCords[0] + mRulerContourCords[4]) / 2;
            float centerY = (mRulerContourCords[1] + mRulerContourCords[5]) / 2;
            mTransformMatrix.reset();
            mTransformMatrix.postRotate(360 - mAngle, centerX, centerY);
            mTransformMatrix.mapPoints(currentPoint, defaultPoint);
            // 角度计算
            float lineCurrent = currentPoint[0] - currentPoint[2];
            float longCurrent = currentPoint[1] - currentPoint[3];
            float degreesCurrent = calculateDegrees(lineCurrent, longCurrent);
            // The reference difference vector is (-1, 0), so degreesDefault is always 180.
            float lineDefault = defaultPoint[0] - defaultPoint[2];
            float longDefault = defaultPoint[1] - defaultPoint[3];
            float degreesDefault = calculateDegrees(lineDefault, longDefault);
            mDegreesDiff = degreesCurrent - degreesDefault;
            mDegreesDiff360 = mDegreesDiff % 360;
            mAngle = Math.abs(mDegreesDiff360);
            mDegreesDiff = 0.0f;
            // mRulerContourCords is not yet mapped here, so the centering offset is measured from
            // the horizontal outline; the offset is added after the rotation, in screen space.
            updateCenterPointsOffset();
            mTransformMatrix.postTranslate(mCenterPointsOffset[0], mCenterPointsOffset[1]);
            // Maps committed corners to live, then copies them back so both sets match the rotated
            // geometry.
            mTransformMatrix.mapPoints(mRulerContourCords, mRulerContourCordsCopy);
            System.arraycopy(mRulerContourCords, 0, mRulerContourCordsCopy, 0, 8);

            mRulePath.reset();
            mRulePath.moveTo(mRulerContourCords[0],mRulerContourCords[1]);
            mRulePath.lineTo(mRulerContourCords[2],mRulerContourCords[3]);
            mRulePath.lineTo(mRulerContourCords[4],mRulerContourCords[5]);
            mRulePath.lineTo(mRulerContourCords[6],mRulerContourCords[7]);
            mRulePath.close();
            mRulePath.offset(0, 0, mRulePathCopy);

            // Ticks and strips are transformed in place so they line up with the new outline.
            mScaleLine.transform(mTransformMatrix);
            mScaleLine.offset(0,0,mScaleLineCopy);
            mTopAdsorbentPath.transform(mTransformMatrix);
            mBottomAdsorbentPath.transform(mTransformMatrix);

            // Cleared so the next drag does not inherit this rotation.
            mTransformMatrix.reset();
        }

        // Hit regions have to follow the rebuilt paths.
        updateTouchRegion();

        // Leg length of the corner triangles; mRulerHeight/2 is integer division, e.g. height 196
        // gives r = 98 * 1.414, about 138.6.
        float r = (float) (mRulerHeight/2*Math.pow(2,0.5));
        // Triangle at the top-left corner of the bare visible area, at (0,0) and not at
        // -BOUNDS_MARGIN.
        Path path = new Path();
        path.moveTo(0,0);
        path.lineTo(0,r);
        path.lineTo(r,0);
        path.close();
        path.computeBounds(mPathToRect, true);

        mRegion.setEmpty();
        // Region.setPath needs a clip, so each triangle is clipped to its own bounds in whole
        // pixels.
        mRegion.set(PenEngineUtils.toIntRect(mPathToRect));
        mLetTopRegion.setEmpty();
        mLetTopRegion.setPath(path, mRegion);

        path = new Path();
        // mVisibleWidth - BOUNDS_MARGIN*2 is the bare visible width, so this triangle sits at the
        // top-right corner.
        path.moveTo(mVisibleWidth-BOUNDS_MARGIN*2,0);
        path.lineTo(mVisibleWidth-BOUNDS_MARGIN*2-r,0);
        path.lineTo(mVisibleWidth-BOUNDS_MARGIN*2,r);
        path.close();
        path.computeBounds(mPathToRect, true);

        mRegion.setEmpty();
        mRegion.set(PenEngineUtils.toIntRect(mPathToRect));
        mRightTopRegion.setEmpty();
        mRightTopRegion.setPath(path, mRegion);

        path = new Path();
        path.moveTo(0,mVisibleHeight-BOUNDS_MARGIN*2);
        path.lineTo(0,mVisibleHeight-BOUNDS_MARGIN*2-r);
        path.lineTo(r,mVisibleHeight-BOUNDS_MARGIN*2);
        path.close();
        path.computeBounds(mPathToRect, true);

        mRegion.setEmpty();
        mRegion.set(PenEngineUtils.toIntRect(mPathToRect));
        mLeftBottomRegion.setEmpty();
        mLeftBottomRegion.setPath(path, mRegion);

        path = new Path();
        path.moveTo(mVisibleWidth-BOUNDS_MARGIN*2,mVisibleHeight-BOUNDS_MARGIN*2);
        path.lineTo(mVisibleWidth-BOUNDS_MARGIN*2,mVisibleHeight-BOUNDS_MARGIN*2-r);
        path.lineTo(mVisibleWidth-BOUNDS_MARGIN*2-r,mVisibleHeight-BOUNDS_MARGIN*2);
        path.close();
        path.computeBounds(mPathToRect, true);

        mRegion.setEmpty();
        mRegion.set(PenEngineUtils.toIntRect(mPathToRect));
        mRightBottomRegion.setEmpty();
        mRightBottomRegion.setPath(path, mRegion);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Half the glyph height minus the descent; e.g. top -20, bottom 6 gives 13 - 6 = 7, and a
        // baseline 7 px below the anchor centers the text on it.
        mTextBaseToBottom = (fm.bottom - fm.top)/2 - fm.bottom;
    }

    /**
     * atan2 gives the angle of (x, y) in degrees, in (-180, 180].
     */
    private float calculateDegrees(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    private float calculateDistance(float l1, float l2) {
        return (float) Math.sqrt(l1 * l1 + l2 * l2);
    }

    /**
     * Turns the three committed paths into Regions for integer hit tests, each clipped to its
     * path's bounds; it is only called once geometry is committed, so hit tests during a drag use
     * the old position.
     */
    private void updateTouchRegion() {
        mRulePath.computeBounds(mPathToRect, true);
        mRegion.setEmpty();
        mRegion.set(PenEngineUtils.toIntRect(mPathToRect));
        mTouchRulerRegion.setEmpty();
        mTouchRulerRegion.setPath(mRulePath, mRegion);

        mTopAdsorbentPath.computeBounds(mPathToRect, true);
        mRegion.setEmpty();
        mRegion.set(PenEngineUtils.toIntRect(mPathToRect));
        mTouchTopRegion.setEmpty();
        mTouchTopRegion.setPath(mTopAdsorbentPath, mRegion);

        mBottomAdsorbentPath.computeBounds(mPathToRect, true);
        mRegion.setEmpty();
        mRegion.set(PenEngineUtils.toIntRect(mPathToRect));
        mTouchBottomRegion.setEmpty();
        mTouchBottomRegion.setPath(mBottomAdsorbentPath, mRegion);
    }

    /**
     * Finds where the ruler's centerline crosses the margin-expanded border, then computes a
     * translation that moves the ruler center toward the midpoint of those crossings, shortened to
     * a whole multiple of ten tick intervals.
     */
    private void updateCenterPointsOffset() {
        mCenterPointsOffset[0] = 0;
        mCenterPointsOffset[1] = 0;
        // centerTopX/Y is the midpoint of corners 0 and 6, and centerBottomX/Y the midpoint of
        // corners 2 and 4.
        float centerTopX = (mRulerContourCords[0] + mRulerContourCords[6]) / 2;
        float centerTopY = (mRulerContourCords[1] + mRulerContourCords[7]) / 2;
        float centerBottomX = (mRulerContourCords[2] + mRulerContourCords[4]) / 2;
        float centerBottomY = (mRulerContourCords[3] + mRulerContourCords[5]) / 2;
        // screen top & screen bottom
        float topCrossX, bottomCrossX, lineLeftCrossY, lineRightCrossY;
        // A line within 0.1 px of horizontal never meets the top or bottom border; -BOUNDS_MARGIN
        // fails the strict range test below, so those crossings are ignored.
        if (Math.abs(centerTopY - centerBottomY) < 0.1f) {
            bottomCrossX = topCrossX = -BOUNDS_MARGIN;
        } else {
            float differenceX = centerBottomX - centerTopX;
            float differenceY = centerBottomY - centerTopY;
            // Steps along the centerline to the border's y, e.g. from (0,0) toward (100,100) with
            // margin 100 and mVisibleHeight 1200: bottomCrossX = 1100/100*100 = 1100 and topCrossX
            // = -100.
            bottomCrossX = (mVisibleHeight - BOUNDS_MARGIN - centerTopY)/differenceY*differenceX+centerTopX;
            topCrossX = (-BOUNDS_MARGIN - centerTopY)/differenceY*differenceX+centerTopX;
        }
        // screen left & screen right
        if (Math.abs(centerTopX - centerBottomX) < 0.1f) {
            lineRightCrossY = lineLeftCrossY = -BOUNDS_MARGIN;
        } else {
            float differenceX = centerBottomX - centerTopX;
            float differenceY = centerBottomY - centerTopY;
            lineRightCrossY = (mVisibleWidth - BOUNDS_MARGIN - centerTopX)/differenceX*differenceY+centerTopY;
            lineLeftCrossY = (-BOUNDS_MARGIN - centerTopX)/differenceX*differenceY+centerTopY;
        }
        // find meeting point
        int meetingTopIndex = -1, meetingBottomIndex = -1;
        // Crossings are tested in the order top, bottom, left, right with strict bounds; the first
        // valid one fills meetingTopIndex and any later one overwrites meetingBottomIndex.
        if (topCrossX > -BOUNDS_MARGIN && topCrossX < mVisibleWidth - BOUNDS_MARGIN) {
            meetingTopIndex = 0;
        }
        if (bottomCrossX > -BOUNDS_MARGIN && bottomCrossX < mVisibleWidth - BOUNDS_MARGIN) {
            if (meetingTopIndex != -1) {
                meetingBottomIndex = 1;
            } else {
                meetingTopIndex = 1;
            }
        }
        if (lineLeftCrossY > -BOUNDS_MARGIN && lineLeftCrossY < mVisibleHeight - BOUNDS_MARGIN) {
            if (meetingTopIndex != -1) {
                meetingBottomIndex = 2;
            } else {
                meetingTopIndex = 2;
            }
        }
        if (lineRightCrossY > -BOUNDS_MARGIN && lineRightCrossY < mVisibleHeight - BOUNDS_MARGIN) {
            if (meetingTopIndex != -1) {
                meetingBottomIndex = 3;
            } else {
                meetingTopIndex = 3;
            }
        }
        // get meeting point
        mMeetingPoints[0] = mMeetingPoints[1] = mMeetingPoints[2] = mMeetingPoints[3] = 0;
        if (meetingTopIndex == 0) {
            mMeetingPoints[0] = topCrossX;
            mMeetingPoints[1] = -BOUNDS_MARGIN;
        } else if (meetingTopIndex == 1 ) {
            mMeetingPoints[0] = bottomCrossX;
            mMeetingPoints[1] = mVisibleHeight-BOUNDS_MARGIN;
        } else if (meetingTopIndex == 2) {
            mMeetingPoints[0] = -BOUNDS_MARGIN;
            mMeetingPoints[1] = lineLeftCrossY;
        } else if (meetingTopIndex == 3) {
            mMeetingPoints[0] = mVisibleWidth-BOUNDS_MARGIN;
            mMeetingPoints[1] = lineRightCrossY;
        }
        if (meetingBottomIndex == 0) {
            mMeetingPoints[2] = topCrossX;
            mMeetingPoints[3] = -BOUNDS_MARGIN;
        } else if (meetingBottomIndex == 1 ) {
            mMeetingPoints[2] = bottomCrossX;
            mMeetingPoints[3] = mVisibleHeight-BOUNDS_MARGIN;
        } else if (meetingBottomIndex == 2) {
            mMeetingPoints[2] = -BOUNDS_MARGIN;
            mMeetingPoints[3] = lineLeftCrossY;
        } else if (meetingBottomIndex == 3) {
            mMeetingPoints[2] = mVisibleWidth-BOUNDS_MARGIN;
            mMeetingPoints[3] = lineRightCrossY;
        }
        // calculate offset
        float targetCenterX = (mMeetingPoints[0] + mMeetingPoints[2]) / 2;
        float rulerCenterX = (mRulerContourCords[0] + mRulerContourCords[4])/2;
        float offsetX = targetCenterX - rulerCenterX;
        float targetCenterY = (mMeetingPoints[1] + mMeetingPoints[3]) / 2;
        float rulerCenterY = (mRulerContourCords[1] + mRulerContourCords[5])/2;
        float offsetY = targetCenterY - rulerCenterY;

        // roll back offset to a whole multiple of ten scale intervals
        float offsetLine = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
        float requlOffset = mScaleInterval * 10;
        float remainder = offsetLine % requlOffset;
        float ration = (offsetLine - remainder) / offsetLine;
        mCenterPointsOffset[0] = offsetX * ration;
        mCenterPointsOffset[1] = offsetY * ration;
    }

    // 获取当前触点数据
    public boolean convertTouchPoint(TouchPoint point){
        if (mIsAdsorbent) {
            float touchOritation = 0.5f;
            float penTilt = mTilt;
            if (mPenEngine.mTouchEventOperator.mCurveProp.getPenType() == PenType.MARK) {
                // mark pen keeps its own tilt
                penTilt = point.getTilt();
            }
            // The snap line is in ruler space (touch plus page offset, as applied in handleTouch),
            // so the point is shifted in before the calculation and back out after it.
            PointF touchPoint = new PointF(point.getX(), point.getY());
            touchPoint.offset(offsetX(), offsetY());
            PointF rounderPoint = new PointF();
            // The point returned by calculateRoundedCornerPoint for the current snap line becomes
            // the new position.
            PenEngineUtils.calculateRoundedCornerPoint(mACornerPoint, mBCornerPoint, touchPoint, rounderPoint);
            rounderPoint.offset(-offsetX(), -offsetY());
            PointF pointF = ScaleDataUtil.scaleInverseOperation(
                    rounderPoint.x, rounderPoint.y, mPenEngine.mCanvasOperator.getScaleInfo());
            point.setX(pointF.x);
            point.setY(pointF.y);
            point.setTilt(penTilt);
            point.setOrientation(touchOritation);
            // Brings the strip depth back to normal after checkIsAdsorbent narrowed it.
            mAdsorbentWidth = 24f;
            return true;
        } else {
            // Kept for getPenSize, which sizes later snap checks.
            mPressure = point.getPressure();
            PointF pointF = ScaleDataUtil.scaleInverseOperation(
                    point.getX(), point.getY(), mPenEngine.mCanvasOperator.getScaleInfo());
            point.setX(pointF.x);
            point.setY(pointF.y);
            return false;
        }
    }

    /**
     * Clamps at 0, e.g. a page left of -40 gives 0 and 120 gives 120.
     */
    private float offsetX() {
        return Math.max(0, mCurrentPageArea.left);
    }

    private float offsetY() {
        return Math.max(0, mCurrentPageArea.top);
    }

    /**
     * Copies the values, so later changes to the caller's rect have no effect until this is called
     * again.
     */
    public void setCurrentPageOffset(RectF currentPageArea){
        mCurrentPageArea.set(currentPageArea);
    }

    public boolean isAdsorbent(){
        return mIsAdsorbent;
    }

    /**
     * 画板大小变化
     * @param w
     * @param h
     */
    public void onSizeChanged(float w, float h){
        // w and h are the bare size; rebuilds only if either differs by 0.01 or more from the
        // stored size minus margins, and never while a stored size is 0. E.g. stored 1480 with
        // margin 200 is bare 1080: w = 1080 skips, w = 1920 rebuilds.
        if ((mVisibleWidth != 0 && mVisibleHeight != 0)
                && ( Math.abs(mVisibleWidth - BOUNDS_MARGIN*2-w) >= 0.01f
                    || Math.abs(mVisibleHeight - BOUNDS_MARGIN*2-h) >= 0.01f )) {
            mVisibleWidth = w + BOUNDS_MARGIN*2;
            mVisibleHeight = h + BOUNDS_MARGIN*2;
            // Here the diagonal is taken from the bare w and h.
            mDiagonalLength = (float) Math.sqrt(w * w + h * h);
            initialize();
        }
    }

    /**
     * True while the gesture started on the ruler, so the caller can treat it as handled by the
     * ruler.
     */
    public boolean onTouchEvent(MotionEvent event){
        return mTouchHandler.handleTouch(event);
    }
    public void onDraw(Canvas canvas){
        mRenderer.draw(canvas);
    }
    /**
     * Draws only the live geometry, which equals the committed geometry when no drag is in
     * progress.
     */
    private class RulerRenderer {

        private final Ruler mRuler;

        public RulerRenderer(Ruler ruler) {
            mRuler = ruler;
        }

        public void draw(Canvas canvas) {
            canvas.save();
            //  尺子主体
            canvas.drawPath(mRulePathCopy,mRulerFillPaint);
            // The border is drawn only along the two long edges, from live corners 0 to 2 and 4 to
            // 6.
            canvas.drawLine(mRulerContourCords[0],mRulerContourCords[1], mRulerContourCords[2], mRulerContourCords[3], mRulerBorderPaint);
            canvas.drawLine(mRulerContourCords[4],mRulerContourCords[5], mRulerContourCords[6], mRulerContourCords[7], mRulerBorderPaint);
            // 尺子刻度
            canvas.drawPath(mScaleLineCopy,mRulerStrokePaint);
            // 角度显示
            if (mAngleTextShow) {
                canvas.save();
                // Moves the origin to the rounded label point so the text can be drawn at x = 0.
                canvas.translate(NumUtil.round(mRulerCenterPoint.x), NumUtil.round(mRulerCenterPoint.y));
                // Folds to [0,180) and rounds half up, e.g. 269.6 becomes 90, and 179.7 rounds to
                // 180, which is shown as 0.
                int angle = (int) ((mAngle % 180) + 0.5f);       //四舍五入
                if (angle == 180) {
                    angle = 0;
                }
                String strText = String.format("%d°", angle);
                canvas.drawText(strText, 0, mTextBaseToBottom, mTextPaint);
                canvas.rotate(mAngle);
                canvas.restore();
            }

            canvas.restore();
        }
    }

    /**
     * Piecewise-linear curve that meets at its breaks (0.3 maps to 0.21, 0.7 to 0.69); e.g. 0.5
     * gives 0.21 + 0.2*1.2 = 0.45.
     */
    private float mapMarkPenTilt(float originalTilt) {
        float tilt = originalTilt;
        if (originalTilt < 0.3f) {
            tilt = originalTilt*0.7f;
        } else if (originalTilt < 0.7f) {
            tilt = 0.21f+(originalTilt-0.3f)*1.2f;
        } else {
            tilt = 0.69f+(originalTilt-0.7f)*0.6f;
        }
        return tilt;
    }

    /**
     * Keeps per-gesture drag state: whether the gesture started on the ruler, the two-finger
     * baseline, and which borders block further movement.
     */
    private class RulerTouchHandler {

        private final Ruler mRuler;

        /**
         * Set when ACTION_DOWN lands in the committed ruler region; cleared at the end of
         * onUpOrCancel.
         */
        private boolean mIsDownOnRuler;
        /* 是否多指按在尺子上 */
        private boolean mIsPointerDownOnRuler;

        /**
         * Per-move centering translation plus angle snap, applied after mTransformMatrix; baked in
         * and reset on up.
         */
        private final Matrix mMoveMatrix = new Matrix();
        /**
         * Down point in ruler space; checkIsAdsorbent tests whether the path from here to the
         * current point crosses a snap line.
         */
        private final PointF mCurrentDownPoint = new PointF();
        private final PointF mCenterDownPoint = new PointF();
        /**
         * Angle of the line between pointers 0 and 1 at the last update.
         */
        private float mDegrees;
        /**
         * Set after each move from the ruler center's position; the next move drops any motion
         * further out on a flagged axis.
         */
        private boolean isTouchEdgeLeft;
        private boolean isTouchEdgeRight;
        private boolean isTouchEdgeTop;
        private boolean isTouchEdgeBottom;

        /**
         * Scratch buffers for checkIsAdsorbent: the corners and the down/current points, rotated
         * back to horizontal.
         */
        private final float[] tempCalcCordsA=new float[8];
        private final float[] tempCalcCordsB=new float[4];

        public RulerTouchHandler(Ruler ruler) {
            mRuler = ruler;
        }

        public boolean handleTouch(MotionEvent evt) {
            // Works on a copy so the page offset does not change the caller's event; the copy is
            // recycled on every path.
            MotionEvent event = MotionEvent.obtain(evt);
            event.offsetLocation(offsetX(), offsetY());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onActionDown(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    onPointerDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onActionMove(event.getX(), event.getY(), event);
                    // Listeners hear about moves only while the ruler is being dragged.
                    if (mIsDownOnRuler && mGlobalRulerListener != null) {
                        mGlobalRulerListener.onGlobalRulerDataChanged();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    onUpOrCancel(event);
                    if (mGlobalRulerListener != null) {
                        mGlobalRulerListener.hasDownOnRuler(false);
                    }
                    // Recycled here because the early return skips the shared recycle below.
                    event.recycle();
                    return false;
                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(event);
                    if (mIsDownOnRuler && mGlobalRulerListener != null) {
                        mGlobalRulerListener.onGlobalRulerDataChanged();
                    }
                    break;
            }
            event.recycle();
            return mIsDownOnRuler;
        }

        //按下时，在是否在尺子上，判断吸附
        private void onActionDown(MotionEvent event) {
            // A new gesture starts with no drag transform and no snapping.
            mTransformMatrix.reset();
            mRuler.mIsAdsorbent = false; // 先取消吸附
            // Coordinates are truncated to int for the Region tests.
            mCurrentDownPoint.set(event.getX(), event.getY());
            // 尺子手动
            if (mTouchRulerRegion.contains((int)mCurrentDownPoint.x, (int)mCurrentDownPoint.y)) {
                mRulerTouchPoint.set(mCurrentDownPoint);
                mIsDownOnRuler = true;
            }
            if (mGlobalRulerListener != null) {
                mGlobalRulerListener.hasDownOnRuler(mIsDownOnRuler);
            }
            if (!mIsDownOnRuler) {
                // operator mode 2: drawing
                if (mPenEngine.mTouchEventOperator.mOperatorMode == 2) {
                    // 模拟压感
                    if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                        // The down event has no useful pressure for sizing, so a fixed value
                        // stands in: 0.3 for a stylus, 0.6 for anything else.
                        mPressure = 0.3f;
                    } else {
                        mPressure = 0.6f;
                    }
                    float downSize = getPenSize(mPenEngine.mTouchEventOperator.mCurveProp,
                            mPenEngine.mCanvasOperator.getDrawRatio(), mAngle,
                            mPressure, mTilt);
                    // A down inside a strip snaps to that edge at once; top is tested first.
                    if (mTouchTopRegion.contains((int)mCurrentDownPoint.x, (int)mCurrentDownPoint.y)) {
                        setTopAdsorbent(downSize);
                    } else if (mTouchBottomRegion.contains((int)mCurrentDownPoint.x, (int)mCurrentDownPoint.y)) {
                        setBottomAdsorbent(downSize);
                    } else {
                        // A pen wide enough to overhang the strip can still snap: e.g. size 60 at
                        // scale rate 1 gives a half width of 30 > 24, and a topDiff of 28 is
                        // within 30, so the top edge is chosen.
                        float width = getHalfPenWidth(downSize);
                        if (width > mAdsorbentWidth) {
                            mACornerPoint.set(mRulerContourCords[0], mRulerContourCords[1]);
                            mBCornerPoint.set(mRulerContourCords[2], mRulerContourCords[3]);
                            PenEngineUtils.calculateRoundedCornerPoint(
                                    mACornerPoint, mBCornerPoint, mCurrentDownPoint, mCenterDownPoint);
                            float topDiff = calculateDistance(
                                    mCurrentDownPoint.x - mCenterDownPoint.x, mCurrentDownPoint.y - mCenterDownPoint.y);

                            // The bottom edge runs from corner 4 to corner 6.
                            mACornerPoint.set(mRulerContourCords[4], mRulerContourCords[5]);
                            mBCornerPoint.set(mRulerContourCords[6], mRulerContourCords[7]);
                            PenEngineUtils.calculateRoundedCornerPoint(
                                    mACornerPoint, mBCornerPoint, mCurrentDownPoint, mCenterDownPoint);
                            float bottomDiff = calculateDistance(
                                    mCurrentDownPoint.x - mCenterDownPoint.x, mCurrentDownPoint.y - mCenterDownPoint.y);
                            // When both edges are in range, the top edge wins.
                            if (topDiff <= width) {
                                setTopAdsorbent(downSize);
                            } else if (bottomDiff <= width) {
                                setBottomAdsorbent(downSize);
                            }
                        }
                    }
                }
            }
        }

        /**
         * While dragging, adds this move's translation (and two-finger rotation) to
         * mTransformMatrix, reads the live angle, adds centering and angle snap through
         * mMoveMatrix, then updates the live paths and edge flags; otherwise it checks whether a
         * stroke crossed a snap line.
         */
        private void onActionMove(float x, float y, MotionEvent event) {
            if (mIsDownOnRuler) {
                // 有两指指在尺子上才处理两指旋转
                if (mIsPointerDownOnRuler && event.getPointerCount() > 1) {
                    // With two fingers the midpoint acts as both position and pivot.
                    x = (event.getX(0) + event.getX(1)) / 2;
                    y = (event.getY(0) + event.getY(1)) / 2;
                    // 角度计算
                    float curlong = event.getX(0) - event.getX(1);
                    float curline = event.getY(0) - event.getY(1);
                    //与X轴交角
                    float currentDegrees = calculateDegrees(curlong, curline);
                    // Rotation since the last move, e.g. 30° then 35° gives 5°.
                    mDegreesDiff = currentDegrees - mDegrees;
                    mDegrees = currentDegrees;
                } else {
                    mDegreesDiff = 0.0f;
                }

                float movedPointX = x - mRulerTouchPoint.x;
                float movedPointY = y - mRulerTouchPoint.y;
                // 测量尺在边界时不再允许向外拖动
                if (movedPointX < 0 && isTouchEdgeLeft) {
                    movedPointX = 0;
                }
                if (movedPointX > 0 && isTouchEdgeRight) {
                    movedPointX = 0;
                }
                if (movedPointY < 0 && isTouchEdgeTop) {
                    movedPointY = 0;
                }
                if (movedPointY > 0 && isTouchEdgeBottom) {
                    movedPointY = 0;
                }
                // Stored even when motion was clamped, so the next delta is relative to the finger
                // and does not build up a backlog.
                mRulerTouchPoint.set(x, y);
                //移动，旋转
                mTransformMatrix.postTranslate(movedPointX, movedPointY);
                // Post-concatenation applies the translation and then the rotation about the
                // current pivot, both in screen space.
                mTransformMatrix.postRotate(mDegreesDiff,x, y);

                // Total drag rotation: e.g. a 30° matrix turns the reference vector's 180° into
                // 210°, so the difference is 30.
                mTransformMatrix.mapPoints(currentPoint,defaultPoint);
                // 角度计算
                float lineCurrent = currentPoint[0] - currentPoint[2];
                float longCurrent = currentPoint[1] - currentPoint[3];
                float degreesCurrent = calculateDegrees(lineCurrent, longCurrent);
                float lineDefault = defaultPoint[0] - defaultPoint[2];
                float longDefault = defaultPoint[1] - defaultPoint[3];
                float degreesDefault = calculateDegrees(lineDefault, longDefault);
                //旋转角度
                mDegreesDiff = degreesCurrent - degreesDefault;

                // Live corners always come from the committed corners under the full drag matrix,
                // never from the previous move.
                mTransformMatrix.mapPoints(mRulerContourCords,mRulerContourCordsCopy);

                mMoveMatrix.reset();
                // The centering offset is measured from these uncorrected live corners.
                updateCenterPointsOffset();
                mMoveMatrix.postTranslate(mCenterPointsOffset[0],mCenterPointsOffset[1]);

                // snap to 0/90/180 degrees within one degree
                float degrees = (mDegreesDiff360 + mDegreesDiff) % 180;
                if (Math.abs(Math.abs(degrees) - 90) < 1) {
                    mMoveMatrix.postRotate(Math.abs(degrees) - 90, x, y);
                    mDegreesDiff += Math.abs(degrees) - 90;
                } else if (180 - Math.abs(degrees) < 1) {
                    mMoveMatrix.postRotate(Math.abs(degrees) - 180, x, y);
                    mDegreesDiff += Math.abs(degrees) - 180;
                } else if (Math.abs(degrees) < 1) {
                    mMoveMatrix.postRotate(Math.abs(degrees), x, y);
                    mDegreesDiff += Math.abs(degrees);
                }

                // Corrections are applied to the live corners in place, after the drag mapping.
                mMoveMatrix.mapPoints(mRulerContourCords);

                // Live paths are the committed ones under the drag matrix and then the move
                // matrix; the committed paths are left alone until up.
                mScaleLine.transform(mTransformMatrix,mScaleLineCopy);
                mScaleLineCopy.transform(mMoveMatrix);
                mScaleLineCopy.offset(0,0);

                mRulePath.transform(mTransformMatrix,mRulePathCopy);
                mRulePathCopy.transform(mMoveMatrix);

                // Live absolute angle in [0,360), including any snap correction.
                mAngle = Math.abs((mDegreesDiff360 + mDegreesDiff) % 360);
                // The label shows only during two-finger rotation, at the point
                // calculateRoundedCornerPoint gives for the pivot on the line through the
                // short-edge midpoints.
                if (mIsPointerDownOnRuler) {
                    mACornerPoint.set((mRulerContourCords[0]+mRulerContourCords[6])/2,
                            (mRulerContourCords[1]+mRulerContourCords[7])/2);
                    mBCornerPoint.set((mRulerContourCords[2]+mRulerContourCords[4])/2,
                            (mRulerContourCords[3]+mRulerContourCords[5])/2);
                    PenEngineUtils.calculateRoundedCornerPoint(
                            mACornerPoint, mBCornerPoint, mRulerTouchPoint, mRulerCenterPoint);
                    mAngleTextShow = true;
                } else {
                    mAngleTextShow = false;
                }
                // 判断四个边是否到达屏幕边界
                float touchCenterX = (mRulerContourCords[0]+mRulerContourCords[4])/2;
                float touchCenterY = (mRulerContourCords[1]+mRulerContourCords[5])/2;
                isTouchEdgeLeft = touchCenterX <= 0;
                isTouchEdgeRight = touchCenterX >= mVisibleWidth - BOUNDS_MARGIN*2;
                isTouchEdgeTop = touchCenterY <= 0;
                isTouchEdgeBottom = touchCenterY >= mVisibleHeight - BOUNDS_MARGIN*2;
                if (mLetTopRegion.contains((int)touchCenterX,(int)touchCenterY)) {
                    isTouchEdgeLeft = true;
                    isTouchEdgeTop = true;
                }
                if (mRightTopRegion.contains((int)touchCenterX,(int)touchCenterY)) {
                    isTouchEdgeRight = true;
                    isTouchEdgeTop = true;
                }
                if (mLeftBottomRegion.contains((int)touchCenterX,(int)touchCenterY)) {
                    isTouchEdgeLeft = true;
                    isTouchEdgeBottom = true;
                }
                if (mRightBottomRegion.contains((int)touchCenterX,(int)touchCenterY)) {
                    isTouchEdgeRight = true;
                    isTouchEdgeBottom = true;
                }

            } else {
                checkIsAdsorbent(event);
            }
        }

        /**
         * Snaps a stroke that crosses from outside the ruler over a line just outside an edge;
         * once snapped, it stays snapped until the next down.
         */
        private void checkIsAdsorbent(MotionEvent event) {
            if (mRuler.mIsAdsorbent) {
                return;
            }
            if (mPenEngine.mTouchEventOperator.mOperatorMode == 2) {
                // Narrows the distance used here and in later width comparisons; it is restored on
                // up and after a snapped point is converted.
                mAdsorbentWidth = 5f;
                tempCalcCordsB[0] = mCurrentDownPoint.x;
                tempCalcCordsB[1] = mCurrentDownPoint.y;
                tempCalcCordsB[2] = event.getX();
                tempCalcCordsB[3] = event.getY();
                System.arraycopy(mRulerContourCords, 0, tempCalcCordsA, 0, 8);

                mTransformMatrix.reset();
                // Rotating by minus the committed angle about the ruler center makes the edges
                // horizontal, so each crossing test is a plain y comparison.
                mTransformMatrix.postRotate(-mDegreesDiff360,
                        (mRulerContourCords[0]+mRulerContourCords[4])/2,
                        (mRulerContourCords[1]+mRulerContourCords[5])/2);
                mTransformMatrix.mapPoints(tempCalcCordsA);
                mTransformMatrix.mapPoints(tempCalcCordsB);
                // Cleared so that a later drag starts from identity.
                mTransformMatrix.reset();

                // 吸附区域
                float downSize = getPenSize(mPenEngine.mTouchEventOperator.mCurveProp,
                        mPenEngine.mCanvasOperator.getDrawRatio(), mAngle,
                        mPressure, mTilt);
                float width = getHalfPenWidth(downSize);
                // Snap lines sit outside each edge by the larger of the strip depth and half the
                // pen width; e.g. top 700, depth 5, half width 8 gives 692, and moving from y 680
                // to 695 crosses it, which snaps to the top edge.
                float topJudgeValue = tempCalcCordsA[1] - Math.max(mAdsorbentWidth, width);
                float bottomJudgeValue = tempCalcCordsA[5] + Math.max(mAdsorbentWidth, width);
                if (tempCalcCordsB[1] < topJudgeValue && tempCalcCordsB[3] > topJudgeValue) {
                    setTopAdsorbent(downSize);
                } else if (tempCalcCordsB[1] > bottomJudgeValue && tempCalcCordsB[3] < bottomJudgeValue) {
                    setBottomAdsorbent(downSize);
                }
            }
        }

        // 获取画笔线条宽度的一半（已乘以画布缩放比例）
        private float getHalfPenWidth(float penSize) {
            // Pen size times the canvas scale rate, halved; e.g. 10 at rate 2 gives 10.
            return penSize * mPenEngine.mCanvasOperator.getScaleInfo().getScaleRate() / 2;
        }

        // 获取笔的大小
        private float getPenSize(CurveProp prop, float drawRatio, float angle, float pressure, float tilt) {
            PenType curPenType = prop.getPenType();
            float penSize = prop.getPenSize();
            if (curPenType == PenType.INK) {
                float pp = 0.05f;
                // Ink width ranges from 5% of the pen size up to the full size, following pressure
                // raised to 1.5 - sensitivity.
                float minSize = penSize * pp;
                // 硬笔处理
                float sensitivity = prop.getSensitivity();
                float tipSize = prop.getTipSize();
                // A tip larger than the pen is replaced by a third of the pen size.
                if (tipSize > penSize) {
                    tipSize = penSize / 3;
                }
                float tempSize = minSize + (penSize - minSize) * (float) Math.pow(pressure, 1.5-sensitivity);
                // E.g. size 10, sensitivity 0.5, pressure 0.6, ratio 1, tip 2: 0.5 + 9.5*0.6 =
                // 6.2, so the result is 6.2 + 1 = 7.2.
                float size = Math.max(tipSize * drawRatio, Math.max(2, tempSize * drawRatio));
                size = size + 1;// 画线多加
                return size;
            } else if (curPenType == PenType.BALL) {
                return Math.max(2, penSize * drawRatio)+0.5f;
            } else if (curPenType == PenType.PENCIL) {
                float pp = 0.5f;
                float minSize = penSize * pp;
                // 软笔处理
                float sizeTilt = minSize + (float)((penSize - minSize) * Math.cos(prop.getSensitivity() * tilt - Math.PI / 2) * 2);
                float size = Math.max(2, sizeTilt * drawRatio);
                return size;
            } else if (curPenType == PenType.MARK) {
                float drawSize = penSize;
                drawSize = Math.max(2, drawSize * drawRatio);
                // Angles past 90 are mirrored to 180 - angle, and also shorten triangleLength to a
                // third of the size.
                float subRangle = (angle % 180);
                float triangleLength = Float.compare(subRangle, 90F) > 0 ? drawSize / 3F : drawSize / 2F;
                float halfSideLen = drawSize / 2.5f;
                float localAngle = Float.compare(subRangle, 90F) > 0 ? 180F - subRangle : subRangle;
                double angleTop = localAngle > 45 ?
                        45.0 + localAngle : 45.0 + (90.0 - localAngle);
                float height = (float) (drawSize * Math.cos(Math.toRadians(localAngle))
                        + halfSideLen * Math.sin(Math.toRadians(localAngle)));
                float width = (float) (Math.sqrt(2 * triangleLength * triangleLength)
                        * Math.sin(Math.toRadians(angleTop)));
                // At 0° height is drawSize and width equals triangleLength, so the result is
                // drawSize itself.
                return height - (width - triangleLength);
            } else if (curPenType == PenType.WATER_COLOR) {
                // Watercolor width scales linearly with pressure, with a floor of 2.
                return Math.max(2, penSize * drawRatio * pressure);
            }
            return penSize;
        }

        /**
         * Moves the top edge outward by half the pen width along (sin, cos) of mAngle so that the
         * stroke's edge meets the ruler; at 0° both corners move straight up.
         */
        private void setTopAdsorbent(float downSize) {
            // 上端吸附
            mRuler.mIsAdsorbent = true;
            float offsetSinX = (float) Math.sin(Math.toRadians(mAngle));
            float offsetCosY = (float) Math.cos(Math.toRadians(mAngle));
            mACornerPoint.set(
                    mRulerContourCords[0] - getHalfPenWidth(downSize) * offsetSinX,
                    mRulerContourCords[1] - getHalfPenWidth(downSize) * offsetCosY);
            mBCornerPoint.set(
                    mRulerContourCords[2] - getHalfPenWidth(downSize) * offsetSinX,
                    mRulerContourCords[3] - getHalfPenWidth(downSize) * offsetCosY);
        }

        /**
         * Same as the top case but moves corners 4 and 6 outward past the bottom edge, using +
         * instead of -.
         */
        private void setBottomAdsorbent(float downSize) {
            mRuler.mIsAdsorbent = true;
            float offsetSinX = (float) Math.sin(Math.toRadians(mAngle));
            float offsetCosY = (float) Math.cos(Math.toRadians(mAngle));
            mACornerPoint.set(
                    mRulerContourCords[4] + getHalfPenWidth(downSize) * offsetSinX,
                    mRulerContourCords[5] + getHalfPenWidth(downSize) * offsetCosY);
            mBCornerPoint.set(
                    mRulerContourCords[6] + getHalfPenWidth(downSize) * offsetSinX,
                    mRulerContourCords[7] + getHalfPenWidth(downSize) * offsetCosY);
        }

        /**
         * Commits a drag: folds the angle, copies the live corners into the committed ones, bakes
         * both matrices into the ticks and strips in the same order used for the live copies,
         * rebuilds the outline and regions, and resets the per-drag state.
         */
        private void onUpOrCancel(MotionEvent event) {
            mIsPointerDownOnRuler = false;
            mAngleTextShow = false;
            // 停止时恢复吸附范围
            mAdsorbentWidth = 24f;
            //尺子停止到某一位置时做一次大的处理
            if (mIsDownOnRuler){
                // After this the committed angle equals the live one and mDegreesDiff must be 0,
                // which it is set to below.
                mDegreesDiff360 = (mDegreesDiff360 + mDegreesDiff) % 360;

                System.arraycopy(mRulerContourCords, 0, mRulerContourCordsCopy, 0, 8);
                mScaleLine.transform(mTransformMatrix);
                mScaleLine.transform(mMoveMatrix);
                mScaleLine.offset(0,0, mScaleLineCopy);

                mRulePath.reset();
                mRulePath.moveTo(mRulerContourCords[0],mRulerContourCords[1]);
                mRulePath.lineTo(mRulerContourCords[2],mRulerContourCords[3]);
                mRulePath.lineTo(mRulerContourCords[4],mRulerContourCords[5]);
                mRulePath.lineTo(mRulerContourCords[6],mRulerContourCords[7]);
                mRulePath.close();
                // The live outline now equals the committed one, so drawing does not change until
                // the next drag.
                mRulePathCopy.set(mRulePath);

                mTopAdsorbentPath.transform(mTransformMatrix);
                mTopAdsorbentPath.transform(mMoveMatrix);

                mBottomAdsorbentPath.transform(mTransformMatrix);
                mBottomAdsorbentPath.transform(mMoveMatrix);

                // Must come after the paths are final, or hit tests would use the old position.
                updateTouchRegion();

                mMoveMatrix.reset();
                mDegreesDiff = 0.0f;
                mTransformMatrix.reset();

                defaultPoint[0] = 0;
                defaultPoint[1] = 0;
                defaultPoint[2] = 1;
                defaultPoint[3] = 0;
            }
            // Cleared even if the gesture never touched the ruler.
            mIsDownOnRuler = false;
        }

        /**
         * Only if the first finger is on the ruler: anchors position and baseline angle to
         * pointers 0 and 1 so the first two-finger move does not jump, whichever pointer went
         * down.
         */
        private void onPointerDown(MotionEvent event) {
            if (mIsDownOnRuler) {
                mRulerTouchPoint.x = (event.getX(0)+event.getX(1))/2;
                mRulerTouchPoint.y = (event.getY(0)+event.getY(1))/2;

                float diff1 = event.getX(0)-event.getX(1);
                float diff2 = event.getY(0)-event.getY(1);
                mDegrees = calculateDegrees(diff1,diff2);

                mIsPointerDownOnRuler = true;
            }
        }

        /**
         * Ends rotation and reanchors to the other finger of the pair so the drag continues
         * without a jump; a lifted pointer at index 2 or higher leaves the anchor unchanged.
         */
        private void onPointerUp(MotionEvent event) {
            mIsPointerDownOnRuler = false;
            mAngleTextShow = false;
            int index = event.getActionIndex();
            if (index == 0) {
                mRulerTouchPoint.x = event.getX(1);
                mRulerTouchPoint.y = event.getY(1);
            } else if (index == 1){
                mRulerTouchPoint.x = event.getX(0);
                mRulerTouchPoint.y = event.getY(0);
            }
        }
    }
}
