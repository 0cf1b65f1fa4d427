/*
 * Keeps the selection overlay for one handwriting page in step with two sources of selection: the
 * curve engine reports curves through onObjectSelected, and the spanned mode reports inserted
 * elements through onSpannedSelected. mSelectCount is a countdown. onSelectCount sets it before a
 * selection starts, each callback decrements it, and only the callback that brings it to zero
 * settles mSelectType, the union rectangles and the listener notification. Copy, cut, duplicate,
 * paste and delete run in a fixed order: the spanned side first through mSpannedMode, then the
 * curve side through mPageItemView under an action code set by setAction. Image cropping is modal.
 * onCrop sets mSpannedData, mSpannedDrawnRectF and mCropArea, GesListener and ResizeDetector then
 * drag the crop edges, and onCropFinish or onCropCancel ends the mode.
 */
package com.miui.libhandwritingpage.view.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.MotionEvent;

import com.miui.libhandwritingpage.R;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;
import com.miui.libhandwritingpage.utils.PageStepHelper;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.PenEngine;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.engine.systems.SelectSystem;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.math.iink.manager.MathDataManager;
import xc.engine.operate.edit.select.SRectF;
import xc.engine.operate.edit.select.SelectCopyData;
import xc.engine.operate.touch.TouchPoint;
import xc.engine.utils.TouchEventUtils;
import xc.richtext.api.SpannedSelectInfo;
import xc.richtext.data.SpannedData;

/**
 * mSelectType holds both the SELECT_* and ANT_LINE_* values. getType exposes it while a union
 * selection exists, and onDraw, findSelectTypeBy and moveSelectPath branch on it.
 */
public class SelectView extends BaseSelectView {
    public static final int ANT_LINE_EDIT = 1;
    public static final int ANT_LINE_RECTANGULAR = 2;
    public static final int ANT_LINE_MIX_RECTANGULAR = 3;
    public static final int ANT_LINE_NORMAL = 4;
    /**
     * Shift in x and y that onCopyPaste passes to doSelectedCopyAndPast; the curve outline path
     * gets the same shift so the ant line lands on the duplicate.
     */
    public static final float DUPLICATE_OFFSET = 50.0F;
    private static final int SELECT_CURVE = 0;
    private static final int SELECT_TEXT = 1;
    private static final int SELECT_MIX = 3;
    private static final String TAG = "SelectView";
    private static final String AI_TAG = "Ai_Tag";
    /**
     * Lower bound for calculateMinPixels, which otherwise uses one twentieth of the longer side of
     * the spanned selection.
     */
    private static final float CROP_AREA_MIN_PIXELS = 16f;
    /**
     * Floor in pixels for the smallest crop width or height, applied after mapping through the
     * view matrix.
     */
    private static final int CROP_AREA_MIN_SIZE = 100;

    /**
     * Each edge flag sits in its own hex digit (0x1, 0x10, 0x100, 0x1000), so a corner is two
     * flags ORed together; top-left is 0x11.
     */
    private static final int RESIZE_EDGE_LEFT = 1;
    private static final int RESIZE_EDGE_TOP = RESIZE_EDGE_LEFT << 4;
    private static final int RESIZE_EDGE_RIGHT = RESIZE_EDGE_LEFT << 8;
    private static final int RESIZE_EDGE_BOTTOM = RESIZE_EDGE_LEFT << 12;
    /**
     * Crop rectangle in view coordinates, in the image's unrotated frame. onCrop starts it at the
     * image's current draw rect and onFreeResize moves its edges.
     */
    private final RectF mCropArea = new RectF();
    /**
     * Single reused result of onFreeResize. The caller reads it at once, because the next call
     * overwrites it.
     */
    private final PointF mOffset = new PointF();
    /**
     * Crop edges as fractions of mSpannedDrawnRectF, 0 to 1 along each axis. onCropFinish hands
     * them to doCrop and setCropRectF.
     */
    private final RectF mCropRate = new RectF();
    /**
     * Uncropped draw rect of the image being cropped. Its edges bound every resize, and its center
     * is the pivot used to unrotate touches.
     */
    private RectF mSpannedDrawnRectF;
    /**
     * Single image under crop, taken from getClickImage in onCrop. While it is null, the crop
     * gestures do nothing.
     */
    private SpannedData mSpannedData;
    private float mResizeEdgeSlop;
    /**
     * Set to 1 by onDelete when a spanned mode exists. The next finishSelect passes it to
     * selectOff and puts it back to 0.
     */
    private int selectOffState = 0;
    /**
     * Spanned elements from the last copy, stored by onSpannedCopyData. onCopyPaste reads them for
     * limit checks and pasting.
     */
    private List<SpannedData> mCopySpannedDataList;

    /**
     * Creates the fields declared in the base class. The selection starts as SELECT_CURVE with no
     * count pending, and mSelData holds five x,y pairs.
     */
    public SelectView(Context context) {
        super(context);
        mSpannedSelectedRectF = new RectF();
        mCopyCurOffset = new PointF();  // 曲线复制的偏移位置数据
        mCopySpannedOffset = new PointF();  // 入库元素复制的偏移位置数据
        mSelectCount = 0;
        mScaleList = new ArrayList<>(); //缩放集合
        mRotateList = new ArrayList<>();    //旋转集合
        mMultiSelectRectF = new SRectF();
        mSelectType = SELECT_CURVE;
        mOutPath = new Path();
        mSelData = new float[10];   //用于蚂蚁线的坐标数据
        mSelectPoint = new PointF();    //暂存当前偏移点以方便多次画蚂蚁线的时候可以偏移到正确的偏移位置
        mPointF = new PointF();
        mUnionRectF = new RectF();
        mSelectedUuid = null;
        initCropView();
    }

    /**
     * Needs the view's resources, so it runs from the constructor once super has finished.
     */
    private void initCropView() {
        mResizeEdgeSlop = getResources().getDimension(R.dimen.creation_editor_crop_menu_bound_touch_width);
        mCropGestureListener = new GesListener();
    }

    /**
     * Returns null until a page item view is attached, so every crop path checks the result before
     * using it.
     */
    MiCurveEngine getCurveEngine() {
        if (mPageItemView == null) return null;

        return mPageItemView.getCurveEngine();
    }

    /**
     * Crop drag handler. Every touch is rotated by minus the image angle around the center of
     * mSpannedDrawnRectF, so edges are compared in the image's unrotated frame. onDown picks the
     * edge, onMove feeds deltas, and onActionUp ends the drag.
     */
    private class GesListener implements FeatureGesListener {
        private final PointF mResizeStart = new PointF();
        private final ResizeDetector mResizeDetector = new ResizeDetector();

        @Override
        public void onDown(MotionEvent e) {
            if (mSpannedData == null) {
                Log.d(TAG, "onDown: spanned data is null");
                return;
            }
            // Unrotates the touch so it can be tested against the axis-aligned mCropArea.
            PointF rotatePoint = getRotatePoint(e.getX(), e.getY(), mSpannedDrawnRectF.centerX(),
                    mSpannedDrawnRectF.centerY(), -mSpannedData.getDegrees());
            final float eventX = rotatePoint.x;
            final float eventY = rotatePoint.y;
            // A touch outside every edge band leaves mResizeEdge at 0. onFreeResize then changes
            // nothing and returns the raw delta, so the anchor simply follows the finger.
            mResizeDetector.mResizeEdge = mResizeDetector.resolveResizeEdge(eventX, eventY);
            if (mResizeDetector.mResizeEdge == 0) {
                return;
            }
            // Anchor for the first move. Later moves measure from the anchor, not from the down
            // point.
            mResizeStart.set(eventX, eventY);
        }

        @Override
        public void onMove(MotionEvent e) {
            if (mSpannedData == null) {
                Log.d(TAG, "onMove: spanned data is null");
                return;
            }
            PointF rotatePoint = getRotatePoint(e.getX(), e.getY(), mSpannedDrawnRectF.centerX(),
                    mSpannedDrawnRectF.centerY(), -mSpannedData.getDegrees());
            final float eventX = rotatePoint.x;
            final float eventY = rotatePoint.y;
            // Delta since the last accepted position, so each move applies only the new part of
            // the drag.
            final float touchDx = eventX - mResizeStart.x;
            final float touchDy = eventY - mResizeStart.y;
            PointF offset;
            // The anchor moves only by the clamped offset. If the left edge already sits on the
            // image's left border and the finger goes 30 further left, the offset is 0 and the
            // anchor stays put, so the finger must come back those 30 before the edge moves again.
            offset = mResizeDetector.onFreeResize(touchDx, touchDy);
            mResizeStart.x += offset.x;
            mResizeStart.y += offset.y;
        }

        @Override
        public void onActionUp() {
            // Cleared before the null check so that no edge carries over into the next gesture.
            mResizeDetector.mResizeEdge = 0;
            if (mSpannedData == null || mSelectListener == null) {
                return;
            }
            // Shows the crop pop window again, placed at the rotated bounding box of the new crop
            // area; onFreeResize dismissed it during the drag.
            mSelectListener.showCropPopWindow(mSpannedData.getRotatedCropBoundingBox(mCropArea,
                    mSpannedMode.screenRenderProvider));
        }
    }

    /**
     * Works out which crop edges a touch grabs and moves them within limits. Its only state is the
     * edge bitmask.
     */
    private class ResizeDetector {
        /**
         * Bitmask of RESIZE_EDGE_* flags for the current drag; 0 means no edge is held.
         */
        private int mResizeEdge = 0;

        /**
         * Left and right are exclusive, and so are top and bottom. Each active edge's delta is
         * clamped so it cannot pass the image border on the outside or make the crop smaller than
         * calculateMinSize on the inside, and the edge is then moved by the clamped amount.
         */
        public PointF onFreeResize(float dx, float dy) {
            final RectF originBoundRect = mSpannedDrawnRectF;
            final int minCropSizePixels = calculateMinSize();
            boolean cropChanged = false;
            if ((mResizeEdge & RESIZE_EDGE_LEFT) != 0) {
                // Always zero or negative: the farthest the left edge may still move outward. For
                // example, image left 0 and crop left 40 give -40.
                final float offset = originBoundRect.left - mCropArea.left;
                // The farthest inward move. With width 300 and minimum 100 it is 200. With width
                // 80, already below the minimum, constraint gives 0, so the edge can only move
                // outward.
                final float max = constraint(mCropArea.right - mCropArea.left, -minCropSizePixels);
                if (dx < offset) {
                    dx = offset;
                } else if (dx > max) {
                    dx = max;
                }
                cropChanged = true;
                mCropArea.left += dx;
            } else if ((mResizeEdge & RESIZE_EDGE_RIGHT) != 0) {
                final float offset = originBoundRect.right - mCropArea.right;
                // Mirror of the left case. With width 300 and minimum 100 the inward limit is -100
                // + ... that is, min - width = -200; a crop already under the minimum gets 0.
                final float min = constraint(mCropArea.left - mCropArea.right, minCropSizePixels);
                if (dx > offset) {
                    dx = offset;
                } else if (dx < min) {
                    dx = min;
                }
                cropChanged = true;
                mCropArea.right += dx;
            }

            if ((mResizeEdge & RESIZE_EDGE_TOP) != 0) {
                final float offset = originBoundRect.top - mCropArea.top;
                final float max = constraint(mCropArea.bottom - mCropArea.top, -minCropSizePixels);
                if (dy < offset) {
                    dy = offset;
                } else if (dy > max) {
                    dy = max;
                }
                cropChanged = true;
                mCropArea.top += dy;
            } else if ((mResizeEdge & RESIZE_EDGE_BOTTOM) != 0) {
                final float offset = originBoundRect.bottom - mCropArea.bottom;
                final float min = constraint(mCropArea.top - mCropArea.bottom, minCropSizePixels);
                if (dy > offset) {
                    dy = offset;
                } else if (dy < min) {
                    dy = min;
                }
                cropChanged = true;
                mCropArea.bottom += dy;
            }
            // Axes without an active edge keep the raw delta here, so the caller's anchor follows
            // the finger on that axis.
            mOffset.set(dx, dy);

            if (cropChanged) {
                // Turns the crop edges into fractions of the original rect. With the image
                // spanning 0 to 400 and the crop 100 to 300, left is 0.25 and right is 1 - 100/400
                // = 0.75.
                final float left = (mCropArea.left - originBoundRect.left)
                        / (originBoundRect.right - originBoundRect.left);
                final float top = (mCropArea.top - originBoundRect.top)
                        / (originBoundRect.bottom - originBoundRect.top);
                final float right = 1.0f - (originBoundRect.right - mCropArea.right)
                        / (originBoundRect.right - originBoundRect.left);
                final float bottom = 1.0f - (originBoundRect.bottom - mCropArea.bottom)
                        / (originBoundRect.bottom - originBoundRect.top);
                mCropRate.set(left, top, right, bottom);
                if (getCurveEngine() != null) {
                    // The engine takes the values in left, right, top, bottom order, not the RectF
                    // order.
                    getCurveEngine().getSelectSystem().setImageCropValue(left, right, top, bottom);
                }
                if (mSelectListener != null) {
                    // Hidden while the edges move; onActionUp shows it again at the new place.
                    mSelectListener.dismissCropPopWindow();
                }
            }
            return mOffset;
        }

        /**
         * A touch counts when it lies near the middle of an edge or near a corner. Each band
         * reaches mResizeEdgeSlop outward but only min(slop, size/3) inward: with slop 40 and
         * width 90 the left band runs from left-40 to left+30.
         */
        public int resolveResizeEdge(float dx, float dy) {
            int resizeEdge = 0;
            final float centerX = mCropArea.centerX();
            final float centerY = mCropArea.centerY();
            final float sizeInnerLimitY = Math.min(mResizeEdgeSlop,
                    mCropArea.height() / 3.0f);
            final float sizeInnerLimitX = Math.min(mResizeEdgeSlop,
                    mCropArea.width() / 3.0f);
            // Middle of the left or right edge. The left test comes first, so it wins where the
            // two bands overlap on a very narrow crop.
            if (dy > centerY - mResizeEdgeSlop && dy < centerY + mResizeEdgeSlop) {
                if (dx > mCropArea.left - mResizeEdgeSlop && dx < mCropArea.left + sizeInnerLimitX) {
                    resizeEdge = RESIZE_EDGE_LEFT;
                } else if (dx > mCropArea.right - sizeInnerLimitX
                        && dx < mCropArea.right + mResizeEdgeSlop) {
                    resizeEdge = RESIZE_EDGE_RIGHT;
                }
            }
            // Middle of the top or bottom edge. The result is ORed so it combines with the
            // left/right result above.
            if (dx > centerX - mResizeEdgeSlop && dx < centerX + mResizeEdgeSlop) {
                if (dy > mCropArea.top - mResizeEdgeSlop && dy < mCropArea.top + sizeInnerLimitY) {
                    resizeEdge |= RESIZE_EDGE_TOP;
                } else if (dy > mCropArea.bottom - sizeInnerLimitY
                        && dy < mCropArea.bottom + mResizeEdgeSlop) {
                    resizeEdge |= RESIZE_EDGE_BOTTOM;
                }
            }

            // Corner checks. A touch near the top edge and the left end sets LEFT; the left-edge
            // block below adds TOP, which gives 0x11. The same bit repeated by the other block ORs
            // to no change.
            if (dy > mCropArea.top - mResizeEdgeSlop && dy < mCropArea.top + mResizeEdgeSlop) {
                if (dx > mCropArea.left - mResizeEdgeSlop && dx < mCropArea.left + sizeInnerLimitX) {
                    resizeEdge |= RESIZE_EDGE_LEFT;
                } else if (dx > mCropArea.right - sizeInnerLimitX
                        && dx < mCropArea.right + mResizeEdgeSlop) {
                    resizeEdge |= RESIZE_EDGE_RIGHT;
                }
            }
            if (dy > mCropArea.bottom - mResizeEdgeSlop && dy < mCropArea.bottom + mResizeEdgeSlop) {
                if (dx > mCropArea.left - mResizeEdgeSlop && dx < mCropArea.left + sizeInnerLimitX) {
                    resizeEdge |= RESIZE_EDGE_LEFT;
                } else if (dx > mCropArea.right - sizeInnerLimitX
                        && dx < mCropArea.right + mResizeEdgeSlop) {
                    resizeEdge |= RESIZE_EDGE_RIGHT;
                }
            }
            if (dx > mCropArea.left - mResizeEdgeSlop && dx < mCropArea.left + mResizeEdgeSlop) {
                if (dy > mCropArea.top - mResizeEdgeSlop && dy < mCropArea.top + sizeInnerLimitY) {
                    resizeEdge |= RESIZE_EDGE_TOP;
                } else if (dy > mCropArea.bottom - sizeInnerLimitY
                        && dy < mCropArea.bottom + mResizeEdgeSlop) {
                    resizeEdge |= RESIZE_EDGE_BOTTOM;
                }
            }
            if (dx > mCropArea.right - mResizeEdgeSlop && dx < mCropArea.right + mResizeEdgeSlop) {
                if (dy > mCropArea.top - mResizeEdgeSlop && dy < mCropArea.top + sizeInnerLimitY) {
                    resizeEdge |= RESIZE_EDGE_TOP;
                } else if (dy > mCropArea.bottom - sizeInnerLimitY
                        && dy < mCropArea.bottom + mResizeEdgeSlop) {
                    resizeEdge |= RESIZE_EDGE_BOTTOM;
                }
            }
            return resizeEdge;
        }

        /**
         * Example: a 600 by 400 selection gives 600/20 = 30, while a 200 by 100 one gives 10 and
         * falls back to 16.
         */
        private float calculateMinPixels() {
            return Math.max(CROP_AREA_MIN_PIXELS, Math.max(mSpannedSelectedRectF.height(),
                    mSpannedSelectedRectF.width()) / 20f);
        }

        // To make sure correct behavior during whole transforming, calculate min-size in real-time.
        private int calculateMinSize() {
            // Maps the pixel minimum through the view's transform matrix and rounds it. With an
            // identity matrix, 30 becomes 30 and the floor raises it to 100.
            return Math.max((int) (getMatrix().mapRadius(calculateMinPixels()) + 0.5f),
                    CROP_AREA_MIN_SIZE);
        }

        /**
         * Returns amount + low unless that sum has the opposite sign to amount, in which case 0.
         * For example constraint(300, -100) is 200 and constraint(80, -100) is 0.
         */
        private float constraint(float amount, float low) {
            final float sum = low + amount;
            return amount * sum < 0 ? 0 : sum;
        }
    }

    /**
     * onSelectCount sets this to the number of selection callbacks still expected;
     * onObjectSelected and onSpannedSelected each decrement it and do their final work only when
     * it reaches 0.
     */
    private int mSelectCount;   //被选中的个数
    private int mSelectType;    //当前选中的元素类型  曲线 文本 图片 混合
    private Path mOutPath; //draw下中用来画蚂蚁线的path  (下面需要注意这两个名字相反的path就是mSelectTouchPath 和 mOutPath)
    private float[] mSelData;    //蚂蚁线的顶点坐标集合
    private PointF mSelectPoint;//蚂蚁线起点

    /**
     * 当前选中元素的外包框
     */
    private RectF mCurSelectedRectF = new RectF();    //当前选中的矩形
    /**
     * Curve bounds recorded at the last onObjectSelected. moveSelectPath compares them with
     * mCurSelectedRectF to see whether the curves have moved since.
     */
    private final RectF mCurLastRectF = new RectF();  //抬手前的的曲线外包框
    /**
     * Stored in page units: calcOffset divides by the draw ratio, and onPaste multiplies by the
     * current ratio, so the offsets still fit after a zoom change.
     */
    private PointF mCopyCurOffset; // 曲线复制的偏移位置数据
    private PointF mCopySpannedOffset; // 入库元素复制的偏移位置数据
    /**
     * Paste anchor returned by doSelectedCopyAndPast in onCopyPaste, reused by
     * onStartPasteFromCopy.
     */
    private PointF mPointF;
    /**
     * Union of the curve and spanned selection rectangles in view coordinates. Paste, duplicate,
     * spanned selection and cancel all empty it.
     */
    private RectF mUnionRectF;
    /**
     * Set from onSelectCount and cleared again when onObjectSelected runs.
     */
    private String mSelectedUuid;

    /**
     * The text, curve and both rectangular types always qualify. ANT_LINE_NORMAL qualifies only
     * for a valid, non-contour selected object. While a math selection is active the result is
     * always false.
     */
    private boolean shouldDrawSelectPath() {
        MathDataManager mathDataManager = mPageItemView.getCreationEngine().getCurveEngine().getMathDataManager();
        Log.d(TAG, "shouldDrawSelectPath: isMathSelect:" + mathDataManager.isMathSelect());
        return (mSelectType == SELECT_TEXT || mSelectType == ANT_LINE_MIX_RECTANGULAR
                || mSelectType == SELECT_CURVE || mSelectType == ANT_LINE_RECTANGULAR
                || (mSelectType == ANT_LINE_NORMAL && mPageItemView.isSelectedObjectValid()
                && !mPageItemView.isSelectedContour()))
                && !mathDataManager.isMathSelect();
    }

    /**
     * With a union selection present it draws either the contour outline or the spanned union
     * outline, then the rotate and scale buttons. With none, it draws only the lasso still being
     * traced.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageItemView != null) {
            canvas.save();
            canvas.clipRect(mLayoutRectF);
            canvas.translate(mLayoutOffsetX, mLayoutOffsetY);
            canvas.restore();
        }
        if (isSelectRectNotEmpty()) {
            // The contour branch needs contour display enabled, no spanned element selected, a
            // contour selection and mIsEdit off.
            if (enableSelectedContour && mSpannedSelectedRectF.isEmpty() && mPageItemView.isSelectedContour()
                    && !mIsEdit) {
                if (mCurSelectedOutPath != null) {
                    mSelectTouchPath = null;
                    // Works on a copy, so the layout offset does not build up on
                    // mCurSelectedOutPath across frames.
                    mOutPath.set(mCurSelectedOutPath);
                    mOutPath.offset(mLayoutOffsetX, mLayoutOffsetY);
                    canvas.save();
                    canvas.clipRect(mLayoutRectF);
                    isSelectEnableFollow();
                    canvas.restore();
                } else if (mSelectTouchPath != null) {
                    drawFollowAntLine(canvas);
                }
            } else if (isNeedOperateAntLine()) {
                mSelectTouchPath = null;
                Path spanPath = getSpanPath();
                if (spanPath != null && !spanPath.isEmpty()) {
                    // Copies the spanned outline vertices into view coordinates for the button
                    // drawing below; spanData must hold at least mSelData.length values.
                    float[] spanData = getSpanData();
                    // 偶数下标是x坐标，奇数下标是y坐标
                    for (int i = 0; i < mSelData.length; i++) {
                        mSelData[i] = spanData[i] + (i % 2 == 0 ? mLayoutOffsetX : mLayoutOffsetY);
                    }
                    canvas.save();
                    canvas.clipRect(mLayoutRectF);
                    if (isSelectEnableFollow()) {
                        Log.d(TAG, "onDraw: \u8682\u8681\u7ebf\u7c7b\u578b:" + mSelectType);
                        if (shouldDrawSelectPath()) {
                            // A zero move that, for curve types, lets moveSelectPath take this
                            // path as the curve outline the first time. The same path then goes to
                            // the engine's outline drawer.
                            moveSelectPath(0, 0, spanPath);
                            mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().getOutlineDrawer()
                                    .setPath(spanPath, 0, 0, true);
                        }
                        if (mSpannedMode != null) {
                            mSpannedMode.setMixRectangular(mSelectType == ANT_LINE_MIX_RECTANGULAR);
                        }
                    }
                    canvas.restore();
                }
            }
            // In AI mode the buttons stay hidden even when mIsShowButton is set.
            boolean isAiMode = mPageInkViewModel != null && mPageInkViewModel.isAiModel();
            Log.d(TAG, "onDraw: isAiMode" + isAiMode);
            drawRotateAndScaleButton(canvas, getType(), mSelData, getSpanPath(), mIsShowButton && !isAiMode);
            return;
        }
        // No selection yet: only the lasso being drawn is shown.
        if (isNeedOperateAntLine() && mSelectTouchPath != null && isSelectEnableFollow()) {
            drawFollowAntLine(canvas);
        }
    }

    /**
     * Reads the engine's select mode, so it also reports selections started outside this view.
     */
    public boolean isItemSelected() {
        if (mPageItemView == null) {
            return false;
        }
        return mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().getCurrentSelectMode()
                != SelectSystem.SelectMode.None;
    }

    /**
     * Returns false while isDownSelectRect is still null; otherwise checkDown refreshes it from
     * the event first.
     */
    public boolean isDownButton(MotionEvent event) {
        if (isDownSelectRect == null) {
            return false;
        }
        checkDown(event);
        return isDownSelectRect;
    }

    /**
     * Acts on the action code: 0 finishes a lasso, 1 cancels, and 4, 8, 16 and 28 (move, scale,
     * rotate and mixed in setAction) end a transform.
     */
    @Override
    public void onUp(MotionEvent event) {
        Log.d(TAG, "onUp: " + mCurSelectAction);
        if (mCurSelectAction == 0) {
            if (!isSelectRectNotEmpty()) {
                isReady = false;
                // Converts the lift point into the same layout-relative, scaled space as the other
                // lasso points before adding it.
                PointF transformPoint = new PointF(event.getX(), event.getY());
                transformPoint.offset(-mLayoutOffsetX, -mLayoutOffsetY);
                transformAndScalePointF(transformPoint);
                mTouchPoints.add(new TouchPosition(transformPoint.x, transformPoint.y, event.getEventTime()));
                //让mPageItemView添加选区层,并开始选中数据
                mPageItemView.setSearchRectList(true, 0);
            }
        } else if (mCurSelectAction == 1) {
            // 取消数据选中
            if (mPageItemView != null)
                mPageItemView.cancelSelect(false);
            if (mSpannedMode != null) {
                mSpannedMode.resetSelect();
                mIsEdit = true;
                mMultiSelectRectF.setEmpty();
            }
        } else if (mCurSelectAction == 4 ||
                mCurSelectAction == 8 ||
                mCurSelectAction == 16 ||
                mCurSelectAction == 28) {
            if (!mCurSelectedRectF.isEmpty() && !mSpannedSelectedRectF.isEmpty()) {   //曲线和区域元素都被选中的混选记录一次操作
                // A transform that moves curves and spanned elements together is stored as two
                // undo steps.
                onStepCount(2);
            }
            // With only spanned elements selected, the action returns to 0 after the gesture.
            if (mCurSelectedRectF.isEmpty() && !mSpannedSelectedRectF.isEmpty() && mCurSelectAction != 35) {       //如果当前曲线没有被选中，但是入库的数据被选中，则当前action变为null
                setAction(0);
            }
            // A lift that counts as a click, not a drag, opens the selection pop window at the
            // current multi-select rect.
            if (TouchEventUtils.isClickEvent(mDownPoint, event)) {
                if (mSelectListener != null) {
                    mShowSelectPopWindow = true;
                    mSelectListener.onSelectPopWindow(mMultiSelectRectF, false, isSingleBitmap, mIsSingleText);
                }
            }
            if (mPageInkViewModel != null) {
                mPageInkViewModel.checkSelectViewPosition(getSpanData());
            }
        }
    }

    /**
     * Expects two selection callbacks when both curve bytes and spanned data arrive, otherwise
     * one. Each part is placed at the paste point plus its stored offset scaled to the current
     * zoom: offset (20, -10) with scale 1.5 and draw ratio 2 puts spanned data at x+60, y-30.
     */
    @Override
    public void onPaste(float x, float y, byte[] buffer, List<SpannedData> selectedCopyDataList, boolean sourceObj) {
        if (buffer == null && selectedCopyDataList == null) {
            return;
        }
        if (buffer != null && selectedCopyDataList != null) {
            onSelectCount(2, "");
            onStepCount(2);
        } else {
            onSelectCount(1, "");
        }
        mUnionRectF.setEmpty();
        Log.i(TAG, String.format("onPaste: insert center[%f, %f]", x, y));
        float insertScaleRate = mPageInkViewModel.getScale() *
                mPageItemView.getCreationEngine().getCanvasOperator().getDrawRatio();
        boolean hasInsertSpanned = false;
        if (selectedCopyDataList != null && mSpannedMode != null) {
            hasInsertSpanned = true;
            mSpannedMode.doPast(selectedCopyDataList, x + mCopySpannedOffset.x * insertScaleRate, y + mCopySpannedOffset.y * insertScaleRate);
        }
        if (buffer != null) {
            hasInsertSpanned = true;
            mPageItemView.setPaste(buffer, x + mCopyCurOffset.x * insertScaleRate, y + mCopyCurOffset.y * insertScaleRate);
        }
        // Spanned-only pastes end the engine selection here.
        if (hasInsertSpanned && (mSelectType == SELECT_TEXT || mSelectType == ANT_LINE_RECTANGULAR)) {       //添加一个判断，如果是曲线了spannedMode不会处理onEnd，需要SelectView主动处理
            mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().selected();
        }
    }

    /**
     * Returns true, and reports through sErrorCallback, when pasting would exceed the image, text
     * or curve-point limit. The code is 2 when images are over, otherwise 0 for curves, otherwise
     * 3 for text.
     */
    @Override
    public boolean isPastLimit(float x, float y, byte[] buffer, List<SpannedData> selectedCopyDataList) {
        boolean bitmapOver = false;
        boolean curveOver = false;
        boolean textOver = false;
        boolean needBreak = false;
        //Bitmap limit 判断是否需要粘贴Spanned
        if (hasCopySpannedBitmap(selectedCopyDataList) && mPageItemView != null) {
            // check bitmap size
            bitmapOver = mPageItemView.isBitmapSizeMax(selectedCopyDataList);
        }
        if (selectedCopyDataList != null && (selectedCopyDataList.size() > 0) && mPageItemView != null) {
            textOver = mPageItemView.isTextSizeMax(selectedCopyDataList);
        }
        if (buffer != null && mPageItemView != null) {
            int yLevel = 0;
            int pointCount = 0;
            try {
                // Deserializes the copied curves to count their points. Only data of types 1 and
                // 28 count toward the limit.
                for (BaseData data : ((ArrayList<BaseData>) SelectCopyData
                        .readDataFromBytes(buffer, (PenEngine) mPageItemView.getCreationEngine()).getDataList())) {
                    if (data.getType() == 1
                            || data.getType() == 28) {
                        DataCurve stroke = (DataCurve) data;
                        pointCount += stroke.size(stroke.mSavePoints);
                        //Notice:每个页面copy区域的曲线都要处理,不然可能会溢出，需要根据黏贴的坐标得到被黏贴的index
                        yLevel = mPageItemView.getCreationEngine().getCurveEngine().getPageSystem().
                                getPageIndexByScreenSpacePoint(new PointF(x, y));
                    }
                }
                if (mPageItemView.getCreationEngine().getEditOperator().isPointLimit(pointCount, yLevel)) {
                    needBreak = true;
                    curveOver = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "isLimit Exception  " + e);
                return false;
            }
        }
        if (bitmapOver || curveOver || textOver) {
            // 粘贴的时候，未粘贴完所有的图片 或者 所有的曲线，弹窗提示
            if (CreationPageSDK.sErrorCallback != null) {
                int errorInfo = bitmapOver ? 2 : (needBreak ? 0 : 3);
                CreationPageSDK.sErrorCallback.onError(errorInfo);
            }
            return true;
        } else
            return false;
    }

    @Override
    public int getCount() {
        // onCopy, onCopyPaste and onCut all set this back to 0.
        return mCurvePasteCount;
    }

    @Override
    public void onDelete(boolean record) {
        onDelete(record, false);
    }

    @Override
    public void onDelete(boolean record, boolean remapIndex) {
        if (!mCurSelectedRectF.isEmpty() && !mSpannedSelectedRectF.isEmpty()) {   //曲线和区域元素都被选中的混选记录一次操作
            onStepCount(2);
        }
        if (mSpannedMode != null) {
            selectOffState = 1;
            mSpannedMode.doSelectedDelete(remapIndex);
        }
        setAction(67);
        mPageItemView.doDelete(record, remapIndex);
    }

    @Override
    public void getSelectedOffset(PointF spannedOffset, PointF pastOffset) {
        spannedOffset.set(mCopySpannedOffset);
        pastOffset.set(mCopyCurOffset);
    }

    @Override
    public void setSelectedOffset(PointF spannedOffset, PointF pastOffset) {
        // Either argument may be null to leave that offset as it is.
        if (spannedOffset != null) {
            mCopySpannedOffset.set(spannedOffset);
        }
        if (pastOffset != null) {
            mCopyCurOffset.set(pastOffset);
        }
    }

    /**
     * Stores each group's center relative to the union center, in page units. A curve center of
     * (300, 200), a union center of (250, 200) and a ratio of 2 give mCopyCurOffset (25, 0). It
     * must run before mUnionRectF is emptied.
     */
    void calcOffset() {
        float drawRatio = mPageInkViewModel.getScale() *
                mPageItemView.getCreationEngine().getCanvasOperator().getDrawRatio();
        mCopyCurOffset.set((mCurSelectedRectF.centerX() - mUnionRectF.centerX()) / drawRatio,
                (mCurSelectedRectF.centerY() - mUnionRectF.centerY()) / drawRatio);
        mCopySpannedOffset.set((mSpannedSelectedRectF.centerX() - mUnionRectF.centerX()) / drawRatio,
                (mSpannedSelectedRectF.centerY() - mUnionRectF.centerY()) / drawRatio);
    }

    /**
     * Spanned elements are duplicated into the clipboard first; the curves are copied under action
     * 66.
     */
    @Override
    public void onCopy(boolean record) {
        mCurvePasteCount = 0;
        calcOffset();
        if (mSpannedMode != null) {
            mSpannedMode.doSelectedDuplicate(record);
        }
        setAction(66);
        mPageItemView.doCopy(record);
    }

    /**
     * Duplicates in place with a 50,50 shift. The spanned copy is made and checked against the
     * limits first. If it is over, the curves are only copied, the selection is dropped and the
     * error is reported. Otherwise it pastes the spanned copy, or for curves runs the engine's
     * copy-and-paste under action 64.
     */
    @Override
    public void onCopyPaste(boolean record) {
        mCurvePasteCount = 0;
        calcOffset();
        mUnionRectF.setEmpty();
        if (mCurSelectedOutPath != null) {
            mCurSelectedOutPath.offset(DUPLICATE_OFFSET, DUPLICATE_OFFSET);
        }
        // Curves plus spanned elements expect 3 callbacks and two undo steps; otherwise 1 for
        // spanned only and 2 for curves.
        if (!mCurSelectedRectF.isEmpty() && !mSpannedSelectedRectF.isEmpty()) {    //多选
            onSelectCount(3, "");
            onStepCount(2);
        } else {
            onSelectCount(mCurSelectedRectF.isEmpty() ? 1 : 2, "");
        }
        boolean bitmapOver = false, textOver = false;
        if (mSpannedMode != null) {
            mPointF = mSpannedMode.doSelectedCopyAndPast(DUPLICATE_OFFSET, DUPLICATE_OFFSET);
            // Only a negative layout left or top shifts the anchor; positive values are clamped to
            // 0.
            mPointF.offset(Math.min(mLayoutRectF.left, 0), Math.min(mLayoutRectF.top, 0));
            if (!mSpannedSelectedRectF.isEmpty()) {
                mSpannedMode.finishSelect();
            }
            if (hasCopySpannedBitmap(mCopySpannedDataList) && mPageItemView != null) {
                // check bitmap size
                bitmapOver = mPageItemView.isBitmapSizeMax(mCopySpannedDataList);
            }
            if (mCopySpannedDataList != null && (mCopySpannedDataList.size() > 0) && mPageItemView != null) {
                textOver = mPageItemView.isTextSizeMax(mCopySpannedDataList);
            }
        }
        if (bitmapOver || textOver) {
            setAction(66);
            mPageItemView.doCopy(record);
            mPageItemView.cancelSelect(false);
            reset();
            if (CreationPageSDK.sErrorCallback != null) {
                int errorInfo = bitmapOver ? 2 : 3;
                CreationPageSDK.sErrorCallback.onError(errorInfo);
            }
            return;
        }

        if (mCopySpannedDataList != null && mCurSelectedRectF.isEmpty()) {     //纯spanned入库元素复制
            float lastOffsetX = 0f;
            float lastOffsetY = 0f;
            float offset[] = mPageItemView.getLastOffset();
            // The page item's last scroll offset is added only on unlimited pages.
            lastOffsetX = mPageInkViewModel.isUnlimited() ? offset[0] : 0;
            lastOffsetY = mPageInkViewModel.isUnlimited() ? offset[1] : 0;
            mSpannedMode.doPast(mCopySpannedDataList, mPointF.x + lastOffsetX, mPointF.y + lastOffsetY);
            mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().selected();
        } else {
            setAction(64);
            mPageItemView.doCopyAndPaste(record);
        }
    }

    /**
     * Cuts the spanned part only if something spanned is selected, and copies curves under action
     * 65 only if curves are selected, then redraws the engine frame.
     */
    @Override
    public void onCut(boolean record) {
        mCurvePasteCount = 0;
        calcOffset();
        if (!mCurSelectedRectF.isEmpty() && !mSpannedSelectedRectF.isEmpty()) {     //多选
            onStepCount(2);
        }
        if (mSpannedMode != null && !mSpannedSelectedRectF.isEmpty()) {
            mSpannedMode.doSelectedCut(record);
        }
        if (!mCurSelectedRectF.isEmpty()) {
            setAction(65);
            mPageItemView.doCopy(record);
            mSpannedMode.finishSelect();
        }
        MiCurveEngine miCurveEngine = mPageItemView.getCurveEngine();
        if (miCurveEngine != null) {
            miCurveEngine.refreshFrame();
        }
    }

    /**
     * Sets action 35 first, because refreshCropUnionPath uses it to show the full uncropped rect.
     * Without a single selected image, the crop area falls back to the spanned selection and the
     * gesture handler ignores touches.
     */
    @Override
    public void onCrop() {
        setAction(35);
        mSpannedData = getClickImage();
        if (mSpannedData != null) {
            mSpannedDrawnRectF = mSpannedData.getOriginDrawRectF(getCurveEngine());
            mCropArea.set(mSpannedData.getDrawRectF(getCurveEngine()));
        } else {
            mCropArea.set(mSpannedSelectedRectF);
        }
        if (getCurveEngine() != null) {
            Log.d(TAG, "onCrop call enterImageCropMode");
            getCurveEngine().getSelectSystem().enterImageCropMode();
        }
        if (mSpannedData != null && mSelectListener != null) {
            mSelectListener.showCropPopWindow(mSpannedData.getRotatedCropBoundingBox(mCropArea,
                    mSpannedMode.screenRenderProvider));
        }
        refreshCropUnionPath();
        postInvalidate();
    }

    /**
     * Applies the rates to the selected object with the image's old crop rect, stores them on the
     * image, then leaves crop mode and shows the cropped bounds again.
     */
    @Override
    public void onCropFinish() {
        setAction(39);
        if (mSpannedMode.mSpannedSelectObject != null && mSpannedData != null) {
            mSpannedMode.mSpannedSelectObject.doCrop(mSpannedData.mCropRectF, mCropRate);
            mSpannedData.setCropRectF(mCropRate);
        }
        if (getCurveEngine() != null) {
            Log.d(TAG, "onCropFinish call exitImageCropMode");
            getCurveEngine().getSelectSystem().exitImageCropMode();
        }
        refreshCropUnionPath();
        postInvalidate();
    }

    /**
     * Leaves crop mode without applying the rates; action 47 returns the spanned action to NULL.
     */
    @Override
    public void onCropCancel() {
        setAction(47);
        if (getCurveEngine() != null) {
            Log.d(TAG, "onCropCancel call exitImageCropMode");
            getCurveEngine().getSelectSystem().exitImageCropMode();
        }
        refreshCropUnionPath();
        postInvalidate();
    }

    /**
     * During crop (action 35) the outline shows the whole original image; otherwise it shows the
     * current cropped draw rect.
     */
    private void refreshCropUnionPath() {
        if (mSpannedMode != null && mSpannedData != null) {
            if (mCurSelectAction == 35) {
                mSpannedMode.setUnionPath(mSpannedData.getOriginDrawRectF(getCurveEngine()));
            } else {
                mSpannedMode.setUnionPath(mSpannedData.getDrawRectF(getCurveEngine()));
            }
            mSpannedMode.refreshUnionPath();
        }
    }

    /**
     * Stores the action, forwards it to the page item, and maps it to a spanned action. Codes not
     * listed, such as 0, 64, 65, 66 and 67, leave the spanned action unchanged.
     */
    @Override
    public void setAction(int action) {
        mCurSelectAction = action;
        if (mPageItemView != null)
            mPageItemView.setSelectType(action);
        Log.d(TAG, "setAction: " + mCurSelectAction);

        if (mSpannedMode != null) {
            if (action == 1) {   //防止曲线点击之后反复选中和取消，影响曲线的SelectAction
                mSpannedMode.setSelectAction(SpannedSelectInfo.SELECT_ACTION_NULL);
            } else if (action == 4) {
                mSpannedMode.setSelectAction(SpannedSelectInfo.SELECT_ACTION_MOVE);
            } else if (action == 8) {
                mSpannedMode.setSelectAction(SpannedSelectInfo.SELECT_ACTION_SCALE);
            } else if (action == 16) {
                mSpannedMode.setSelectAction(SpannedSelectInfo.SELECT_ACTION_ROTATE);
            } else if (action == 28) {
                mSpannedMode.setSelectAction(SpannedSelectInfo.SELECT_ACTION_MIXED);
            }

            if (action == 131) {
                mSpannedMode.setSelectAction(SpannedSelectInfo.SELECT_ACTION_LEFT);
            } else if (action == 128) {
                mSpannedMode.setSelectAction(SpannedSelectInfo.SELECT_ACTION_TOP);
            } else if (action == 129) {
                mSpannedMode.setSelectAction(SpannedSelectInfo.SELECT_ACTION_RIGHT);
            } else if (action == 130) {
                mSpannedMode.setSelectAction(SpannedSelectInfo.SELECT_ACTION_BOTTOM);
            } else if (action == 35) {
                mSpannedMode.setSelectAction(SpannedSelectInfo.SELECT_ACTION_CROP);
            } else if (action == 39 || action == 47) {
                mSpannedMode.setSelectAction(SpannedSelectInfo.SELECT_ACTION_NULL);
            }
        }
    }

    @Override
    public boolean isSelectRectNotEmpty() {
        // With no spanned mode, nothing counts as selected, and drawing, getType and the union
        // checks all treat the selection as empty.
        if (mSpannedMode == null) {
            return false;
        }
        return !mSpannedMode.getUnionSelectRectF().isEmpty();
    }

    /**
     * 蚂蚁线跟着数据走
     * 功能：用来偏移画蚂蚁线的时候偏移到正确的位置
     */
    @Override
    public void moveSelectPath(float dx, float dy, Path selectOutPath) {
        //计算偏移的点的位置
        //selectOutPath 不为空时才处理曲线蚂蚁线，和得到蚂蚁线的路径
        MathDataManager mMathDataManager = mPageItemView.getCreationEngine().getCurveEngine().getMathDataManager();
        // Curve outlines follow here only for curve, freehand or math selections. Other types are
        // drawn from the spanned union path.
        if (mSelectType == SELECT_CURVE || mSelectType == ANT_LINE_NORMAL || mMathDataManager.isMathSelect()) {
            if (selectOutPath != null) {
                if (mCurSelectedOutPath == null) { //因为此处蚂蚁线只需要处理一次
                    // Keeps a reference to the caller's path, so later offsets move that same
                    // object. The stored mSelectPoint shift is applied only if the curve rect
                    // still matches its last recorded corner.
                    mCurSelectedOutPath = selectOutPath;
                    if (mCurLastRectF.left == mCurSelectedRectF.left && mCurLastRectF.top == mCurSelectedRectF.top) {
                        //首次起点no-zoom，移动蚂蚁线
                        mCurSelectedOutPath.offset(mSelectPoint.x, mSelectPoint.y);
                    }
                    //偏移好就重置会初始的坐标位置
                    mSelectPoint.set(0, 0);
                } else {
                    mCurSelectedOutPath.offset(dx, dy);
                }
            } else {    //处理文本
                // Without a path, the moves add up in mSelectPoint until an outline path arrives
                // and takes them.
                mSelectPoint.offset(dx, dy);
                if (mSelectTouchPath != null) {
                    mSelectTouchPath.offset(dx, dy);
                }
            }
        }
    }

    @Override
    public void onObjectSelected(SRectF rectF, List<DataCurve> selectedList) {
        onObjectSelected(rectF, selectedList, false);
    }

    /**
     * Curve-side selection callback; an empty rect means no curves were hit. On the last pending
     * callback it picks mSelectType from which side is non-empty, merges the rectangles, and
     * defers the spanned reset and externalSelected to posted runnables. It then either continues
     * a pending circle delete or notifies the listener.
     */
    @Override
    public void onObjectSelected(SRectF rectF, List<DataCurve> selectedList, boolean isOpenSaveSelectObject) {
        Log.d(TAG, "onObjectSelected: " + mSelectCount);
        isReady = true;
        if (rectF.isEmpty()) {  //空矩形代表点击区域选择没选中曲线
            mCurSelectedOutPath = null;
            isReady = true;
            setAction(0);    //空矩形圈选没选中我们也需要置为SELECT_NULL
        } else {
            mIsEdit = true;
        }
        mCurLastRectF.set(rectF);
        mSelectCount--;
        mSelectedUuid = null;
        if (mSelectCount == 0) {
            //用于碰撞的path,每次碰撞完markSelect后就没用了，需要置空避免下次碰撞前draw以前的path
            mSelectTouchPath = null;
            //区域蚂蚁线重置
            post(() -> {
                if (mSpannedMode != null) {
                    mSpannedMode.resetSelectViewData();
                }
            });
            if (!mUnionRectF.isEmpty() | !rectF.isEmpty()) {
                Log.d(TAG, "onObjectSelected: " + mUnionRectF.isEmpty());
                // An empty union means only curves: ANT_LINE_NORMAL when all are single freehand
                // curves, SELECT_CURVE otherwise. An empty rect means only spanned elements, and
                // both together mean the mixed rectangle unless a math selection is active.
                if (mUnionRectF.isEmpty()) {
                    if (mPageItemView.isSingleCurves()) {  //选中的元素全是自由手写时候
                        mSelectType = ANT_LINE_NORMAL;
                    } else {
                        mSelectType = SELECT_CURVE;  //单选
                    }
                } else if (rectF.isEmpty()) {
                    if (mSpannedMode != null) {
                        mSelectType = mSpannedMode.hadSelectedSingleImage() ? ANT_LINE_RECTANGULAR : SELECT_TEXT;
                    }
                } else if (!mPageItemView.getCreationEngine().
                        getCurveEngine().getMathDataManager().isMathSelect()) {
                    mSelectType = ANT_LINE_MIX_RECTANGULAR;
                }
            }

            if (mSpannedMode != null) {
                mCurSelectedRectF.set(rectF);
                float rotate = mSpannedMode.getSingleSelectAngle();
                mSpannedMode.setMixRectangular(mSelectType == ANT_LINE_MIX_RECTANGULAR);
                // A single rotated spanned element uses its unrotated rect, and its angle is
                // passed on separately.
                if (rectF.isRectEmpty() && rotate != 0) {
                    //需要考虑insert的元素的旋转角度问题，用没旋转角度的外包矩形
                    RectF curSelectRect = mSpannedMode.getSingleSelectRectF();
                    mUnionRectF.set(curSelectRect);
                    mSpannedMode.checkUnionSelect(mUnionRectF);
                    mSpannedMode.setSelectInfoRotate(rotate);
                } else {
                    mUnionRectF.union(rectF.left, rectF.top, rectF.right, rectF.bottom);
                    mSpannedMode.checkUnionSelect(mUnionRectF);
                }
                CreationPageSDK.with(getContext()).post(() -> {
                    if (mSpannedMode != null) {
                        mSpannedMode.externalSelected(!rectF.isEmpty());
                    }
                });
            }
        }
        // State 2 comes from a circle gesture that first selected spanned elements. The selection
        // is deleted now, and isOpenSaveSelectObject is passed on as the remap flag.
        if (isAloneDelete == 2) {
            isAloneDelete = 0;
            onDelete(false, isOpenSaveSelectObject);
            if (mSelectListener != null) {
                mSelectListener.onDeleteData();
            }
        } else {
            if (mSpannedMode != null) {
                RectF rect = mSpannedMode.getUnionSelectRectFNoRotate();
                // The multi-select rect is the spanned union without rotation, paired with the
                // total angle.
                mMultiSelectRectF = new SRectF(rect, mSpannedMode.getTotalAngle());
                isSingleBitmap = rectF.isRectEmpty() && mSpannedMode.hadSelectedSingleImage();
                mIsSingleText = rectF.isRectEmpty() && mSpannedMode.hadSelectedSingleText();
                if (!rectF.isEmpty()) {
                    mPageItemView.setSelectRectF(mMultiSelectRectF);
                }
            }
            if (mSelectListener != null) {
                RectF rectF1 = scaleAndTranslateRectF(mMultiSelectRectF);
                List<TouchPosition> touchPointList = new ArrayList<>(mTouchPoints);
                // After a point selection, the lasso points are replaced by the single center of
                // the selection rect.
                if (mSpannedMode != null && mSpannedMode.isHadPointSelected()) {
                    touchPointList.clear();
                    touchPointList.add(new TouchPosition(rectF1.centerX(), rectF1.centerY(), 0));
                }
                Log.d(TAG, "onObjectSelected: ViewIndex:" + mPageItemView.model.getCurrentPosition());
                mSelectListener.onSelectSaveRectF(rectF1, touchPointList, mPageItemView.model.getCurrentPosition(),
                        selectedList, mOriginTouchPoint);
                mOriginTouchPoint.clear();
                mTouchPoints.clear();
            }
            if (isSelectRectNotEmpty()) {
                // Moved into view coordinates only after the listener received its copy.
                mMultiSelectRectF.offset(mLayoutOffsetX, mLayoutOffsetY);
            }
        }

        postInvalidate();
        mPageItemView.invalidateDrawView();
        mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().selected();
    }

    /**
     * Spanned-side selection callback; the union is reset to this rect. If it is the last pending
     * callback, it settles a spanned-only selection. Otherwise it turns each selected element into
     * rotated outline points, hands them to the curve selection, and starts the engine's
     * selection.
     */
    public void onSpannedSelected(RectF spannedRectF, boolean selectAll) {
        Log.d(TAG, "onSpannedSelected: " + spannedRectF);
        if (spannedRectF != null) {
            mIsEdit = true;
            mSpannedSelectedRectF.set(spannedRectF);
            mUnionRectF.setEmpty();
            mSelectCount--;
            mUnionRectF.union(spannedRectF.left, spannedRectF.top, spannedRectF.right, spannedRectF.bottom);
            if (mSelectCount == 0) {
                post(() -> {
                    if (mSpannedMode != null) {
                        mSpannedMode.resetSelectViewData();
                    }
                    invalidate();
                });
                mSpannedMode.checkUnionSelect(mUnionRectF);  // rotate处理
                mMultiSelectRectF = new SRectF(mUnionRectF, mSpannedMode.getTotalAngle());
                isSingleBitmap = mSpannedMode.hadSelectedSingleImage();
                mIsSingleText = mSpannedMode.hadSelectedSingleText();
                float rotate = mSpannedMode.getSingleSelectAngle();
                if (rotate != 0) {
                    RectF curSelectRect = mSpannedMode.getSingleSelectRectF();
                    mUnionRectF.set(curSelectRect);
                    mSpannedMode.checkUnionSelect(mUnionRectF);  // rotate处理
                    mSpannedMode.setSelectInfoRotate(rotate);
                }
                // Only two outcomes here: the rectangle type for a single image, text otherwise.
                mSelectType = isSingleBitmap ? ANT_LINE_RECTANGULAR : SELECT_TEXT;
                // State 1 is set by replaceView: the circle gesture deletes whatever it selected.
                if (isAloneDelete == 1) {
                    isAloneDelete = 0;
                    onDelete(false);
                    if (mSelectListener != null) {
                        mSelectListener.onDeleteData();
                    }
                } else {
                    RectF rectF1 = scaleAndTranslateRectF(mMultiSelectRectF);
                    List<TouchPosition> touchPointList = new ArrayList<>(mTouchPoints);
                    // A selection with no lasso points reports the center of the rect as its one
                    // touch point.
                    if (mTouchPoints.size() == 0 && !rectF1.isEmpty()) {
                        touchPointList.add(new TouchPosition(rectF1.centerX(), rectF1.centerY(), 0));
                    }
                    ArrayList<DataCurve> selectedData = new ArrayList<>();
                    if (mSelectListener != null) {
                        mSelectListener.onSelectSaveRectF(rectF1, touchPointList, mPageItemView.getIndex(),
                                selectedData, mOriginTouchPoint);
                    }
                    mOriginTouchPoint.clear();
                    mTouchPoints.clear();
                    mMultiSelectRectF.offset(mLayoutOffsetX, mLayoutOffsetY);
                }
                postInvalidate();
            } else {
                // 区域选择
                List<SpannedData> selectedData = mSpannedMode.getSelectedList();
                List<TouchPoint> selectPointList = new ArrayList<>();
                for (SpannedData spannedData : selectedData) {
                    // 确定每个spanned元素的选中外包点坐标
                    RectF spannedRect = spannedData.getDrawRectF(getCurveEngine());
                    Matrix matrix = new Matrix();
                    float[] dst = new float[12];
                    float[] pts = new float[]{
                            spannedRect.left, spannedRect.top,
                            spannedRect.right, spannedRect.top,
                            spannedRect.right, spannedRect.bottom,
                            spannedRect.left, spannedRect.bottom,
                            spannedRect.centerX(), spannedRect.centerY(),
                            0, 0
                    };
                    matrix.setRotate(spannedData.getDegrees(), spannedRect.centerX(), spannedRect.centerY());
                    matrix.mapPoints(dst, pts);
                    for (int i = 0; i < 5; i++) {
                        // The modulo wraps i = 4 to indices 0 and 1, so the five points are the
                        // four rotated corners followed by the first corner again.
                        selectPointList.add(new TouchPoint(dst[i * 2 % 8], dst[(i * 2 + 1) % 8], 0));
                    }
                }
                mPageItemView.getCreationEngine().getSelectOperator().setExtraSelectPoint(selectPointList, false);
                // A pending circle delete moves to state 2 and adds the lasso points, so the curve
                // callback performs the delete.
                if (isAloneDelete == 1 && !mListPoint.isEmpty()) {
                    isAloneDelete = 2;
                    mPageItemView.getCreationEngine().getSelectOperator().setExtraSelectPoint(mListPoint, true, selectAll);
                }
                mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().selectOn(selectedData);
            }
        }
        postInvalidate();
    }

    /**
     * Returns every selection field to its start state, hides the pop window and clears the
     * engine's outline.
     */
    @Override
    public void cancelSelect() {
        reset();
        mIsEdit = true;
        mScaleList.clear(); //缩放集合
        mRotateList.clear();//旋转集合
        mSelectType = SELECT_CURVE;
        mSelectPoint.set(0, 0);
        mMultiSelectRectF.setEmpty();
        mCurSelectedRectF.setEmpty();
        mUnionRectF.setEmpty();
        mShowSelectPopWindow = false;
        if (mSelectListener != null) {
            mSelectListener.dismissSelectPopWindow();
        }
        mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().getOutlineDrawer().clear();
        postInvalidate();
    }

    @Override
    public void spannedCancel() {
        if (mSpannedMode == null) {
            return;
        }
        boolean notifySelectedDrawPath = false;
        // Worked out before resetSelect: the listener gets an empty selection only when nothing
        // but spanned elements was selected.
        notifySelectedDrawPath = mCurSelectedRectF.isEmpty() && !mSpannedSelectedRectF.isEmpty();
        mSpannedMode.resetSelect();
        if (notifySelectedDrawPath && mSelectListener != null) {
            ArrayList<DataCurve> selectedData = new ArrayList<>();
            mSelectListener.onSelectSaveRectF(new RectF(), new ArrayList<>(), mPageItemView.getIndex(), selectedData, mOriginTouchPoint);
        }
        mIsEdit = true;
        mMultiSelectRectF.setEmpty();
    }

    @Override
    public void destroy() {
        // Commits the spanned selection before dropping the mode. After that, the null-guarded
        // methods here do nothing.
        if (mSpannedMode != null) {
            //确认选择的元素
            mSpannedMode.finishSelect();
            mSpannedMode = null;
        }
    }

    public Path getSpanPath() {
        // Returns a fresh empty path so callers can test isEmpty without a null check.
        if (mSpannedMode == null) return new Path();
        return mSpannedMode.getUnionSelectPath();
    }


    /**
     * type is the number of selection callbacks to wait for, such as 1 or 2 from onPaste.
     */
    public void onSelectCount(int type, String insertUuid) {
        mSelectCount = type;
        mSelectedUuid = insertUuid;
    }

    @Override
    public RectF getRectF() {
        return mMultiSelectRectF;
    }

    private PageStepHelper mStepHelper;

    @Override
    public void onStepCount(int type) {
        // Does nothing until setStepHelper has been called.
        if (mStepHelper != null) {
            mStepHelper.setStepCount(type);
        }
    }

    @Override
    public boolean isSelectDouble() {
        //当曲线和insert的数据同时呗选中,需要特殊处理
        return !mCurSelectedRectF.isEmpty() && !mSpannedSelectedRectF.isEmpty();
    }

    /**
     * 得到当前行为
     */
    @Override
    public int findSelectTypeBy(float x, float y) {
        if (mSpannedMode == null) {
            return 1;
        }
        int action = 1;

        /*检测缩放按钮*/
        if (mIsEdit && !mScaleList.isEmpty()) {
            for (int i = 0; i < mScaleList.size(); i++) {
                RectF r = new RectF(mScaleList.get(i));
                if (r.contains(x, y)) {
                    action = 8;
                }
            }
        }

        /*检测旋转按钮*/
        if (mIsEdit && !mRotateList.isEmpty()) {
            for (int i = 0; i < mRotateList.size(); i++) {
                RectF r = new RectF(mRotateList.get(i));
                if (r.contains(x, y)) {
                    action = 16;
                }
            }
        }
        /*检测move区域*/
        if (action == 1) {
            //首先获得当前绘制使用的蚂蚁线对应的path
            Region region = new Region();
            Path checkPath = null;
            // Any failure while reaching the outline drawer leaves checkPath null, and the test
            // falls back to the other paths.
            try {
                if (mPageItemView != null &&
                        mPageItemView.getCreationEngine() != null &&
                        mPageItemView.getCreationEngine().getCurveEngine() != null &&
                        mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem() != null &&
                        mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().getOutlineDrawer() != null) {
                    checkPath = mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().getOutlineDrawer().getPath();
                    Log.d(TAG, "findSelectTypeBy: GetOut");
                }
            } catch (Throwable ignored) {
            }
            Path copyPath;
            // The curve outline is used for curve types outside edit mode; otherwise the engine
            // outline, otherwise the spanned union path.
            if (mCurSelectedOutPath != null && ((mSelectType == SELECT_CURVE
                    || mSelectType == ANT_LINE_NORMAL) && !mIsEdit)) {
                copyPath = new Path(mCurSelectedOutPath);
            } else if (checkPath != null && !checkPath.isEmpty()) {
                Log.d(TAG, "findSelectTypeBy: Out");
                copyPath = new Path(checkPath);
            } else {
                copyPath = new Path(mSpannedMode.getUnionSelectPath());
            }
            copyPath.offset(mLayoutOffsetX, mLayoutOffsetY);
            RectF pathRect = new RectF();
            copyPath.computeBounds(pathRect, false);
            // The region is clipped to the path bounds and tested at whole-pixel coordinates,
            // because the float touch is truncated to int.
            region.setPath(copyPath, new Region((int) pathRect.left, (int) pathRect.top,
                    (int) pathRect.right, (int) pathRect.bottom));
            if (region.contains((int) x, (int) y) && isSelectEnableFollow()) {
                action = 4;
            }
        }
        Log.d(TAG, "action is " + action);
        return action;
    }

    @Override
    public void finishSelect() {
        mSpannedSelectedRectF.setEmpty();
        mShowSelectPopWindow = false;
        mUnionRectF.setEmpty();
        postInvalidate();
        if (mSelectListener != null) {
            mSelectListener.dismissSelectPopWindow();
        }
        // Canvases with no curves are picked by the predicate, and the delete state is passed
        // along before being reset.
        mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().
                selectOff(canvas -> canvas.getCurveCount() == 0,
                        false, selectOffState);
        selectOffState = 0;
    }

    @Override
    public void onSelectedClick() {
        if (mPageItemView != null) {
            mPageItemView.cancelSelect(false);
        }
    }

    /**
     * Needed before onStepCount can record steps.
     */
    public void setStepHelper(PageStepHelper stepHelper) {
        mStepHelper = stepHelper;
    }

    @Override
    public void cancelSelectAction(float x, float y) {
        if (mPageItemView != null) {
            mPageItemView.getCreationEngine().getSelectOperator().cancelSelectAction(x, y);
        }
    }

    public void setSelectState(boolean isFinish) {
        mIsEdit = true;
        mShowSelectPopWindow = false;
        if (mSelectListener != null) {
            mSelectListener.dismissSelectPopWindow();
        }
        postInvalidate();
    }

    private int mSelectedHashCode;

    @Override
    public void onSelectedHashCode(int hashCode) {
        mSelectedHashCode = hashCode;

    }

    @Override
    public boolean hasCopySpannedBitmap(List<SpannedData> selectedCopyDataList) {
        // Stops at the first element of type 7; null and empty lists give false.
        boolean hasCopyBitmap = false;
        if (selectedCopyDataList == null || selectedCopyDataList.size() == 0) {
            return false;
        }
        for (SpannedData spannedData : selectedCopyDataList) {
            // 类型7为图片
            if (spannedData.getType() == 7) {
                hasCopyBitmap = true;
                break;
            }
        }
        return hasCopyBitmap;
    }

    @Override
    public void onStartPasteFromCopy(List<SpannedData> data) {
        if (data == null) {
            return;
        }
        if (mSpannedMode != null) {
            float lastOffsetX = 0f;
            float lastOffsetY = 0f;
            float offset[] = mPageItemView.getLastOffset();
            lastOffsetX = mPageItemView.isUnLimit() ? offset[0] : 0;
            lastOffsetY = mPageItemView.isUnLimit() ? offset[1] : 0;
            mSpannedMode.doPast(data, mPointF.x + lastOffsetX, mPointF.y + lastOffsetY);
        }
    }

    public void onSpannedCopyData(List<SpannedData> spannedData) {
        this.mCopySpannedDataList = spannedData;
    }

    public void clearSpannedCopyData() {
        this.mCopySpannedDataList = null;
    }

    @Override
    public int getType() {
        // Returns -1 when there is no union selection.
        return isSelectRectNotEmpty() ? mSelectType : -1;
    }

    @Override
    public boolean isFromAi() {
        // True only for exactly one selected element whose bitmap path contains AI_TAG; other
        // cases fall to the base class.
        if (mSpannedMode != null && mSpannedMode.mSpannedSelectObject != null) {
            List<SpannedData> selectedList = mSpannedMode.mSpannedSelectObject.getSelectedList();
            if (selectedList != null && selectedList.size() == 1 && selectedList.get(0).mBitmapPath != null) {
                return selectedList.get(0).mBitmapPath.contains(AI_TAG);
            }
        }
        return super.isFromAi();
    }

    @Override
    public List<SpannedData> getAllSelectImageSpanned() {
        if (mSpannedMode != null && mSpannedMode.mSpannedSelectObject != null) {
            return mSpannedMode.mSpannedSelectObject.getSelectedList();
        }
        return null;
    }

    @Override
    public List<SpannedData> getAllFromAISpanned() {
        if (mPageItemView != null) {
            List<SpannedData> allSpanData = mPageItemView.getAllSpanData();
            if (allSpanData != null) {
                List<SpannedData> selectedList = new ArrayList<>();
                for (SpannedData spannedData : allSpanData) {
                    if (spannedData.mBitmapPath != null && spannedData.mBitmapPath.contains(AI_TAG) && spannedData.mSpannedStatus != 3) {
                        selectedList.add(spannedData);
                    }
                }
                return selectedList;
            }
        }
        return super.getAllFromAISpanned();
    }

    @Override
    public List<SpannedData> getAllFromInsertSpanned() {
        if (mPageItemView != null) {
            List<SpannedData> allSpanData = mPageItemView.getAllSpanData();
            if (allSpanData != null) {
                List<SpannedData> selectedList = new ArrayList<>();
                for (SpannedData spannedData : allSpanData) {
                    if (spannedData.mBitmapPath != null && !spannedData.mBitmapPath.contains(AI_TAG) && spannedData.mSpannedStatus != 3) {
                        selectedList.add(spannedData);
                    }
                }
                return selectedList;
            }
        }
        return super.getAllFromInsertSpanned();
    }

    @Override
    public String getAiPath() {
        // Only a single selection gives a path; with none or with several, the base class answers.
        if (mSpannedMode != null && mSpannedMode.mSpannedSelectObject != null) {
            List<SpannedData> selectedList = mSpannedMode.mSpannedSelectObject.getSelectedList();
            if (selectedList != null && selectedList.size() == 1) {
                return selectedList.get(0).mBitmapPath;
            }
        }
        return super.getAiPath();
    }

    @Override
    public SpannedData getClickImage() {
        // The single selected element is the crop target that onCrop uses.
        if (mSpannedMode != null && mSpannedMode.mSpannedSelectObject != null) {
            List<SpannedData> selectedList = mSpannedMode.mSpannedSelectObject.getSelectedList();
            if (selectedList != null && selectedList.size() == 1) {
                return selectedList.get(0);
            }
        }
        return super.getClickImage();
    }

    @Override
    public List<TouchPosition> getTouchPositionList() {
        // Builds a new list in original coordinates and keeps each timestamp, leaving mTouchPoints
        // as it is.
        List<TouchPosition> touchPointOrigin = new ArrayList<>();
        for (TouchPosition touchPosition : mTouchPoints) {
            PointF pointF = new PointF(touchPosition.x, touchPosition.y);
            toOriginPointFIgnoreScale(pointF);
            touchPointOrigin.add(new TouchPosition(pointF.x, pointF.y, touchPosition.time));
        }
        return touchPointOrigin;
    }

    @Override
    public List<SpannedData> getAllSpanByRectF(RectF rectF) {
        if (mSpannedMode != null) {
            return mSpannedMode.getAllSpanByRectF(rectF);
        }
        return new ArrayList<>();
    }

    @Override
    public Bitmap getBitmap(boolean isBack) {
        return getBitmap(isBack, false);
    }

    /**
     * Size comes from the multi-select rect, or from the bounding box of its rotated corners when
     * it has an angle: 100 by 50 at 90 degrees becomes 50 by 100. If the page item has a curve
     * selection rect, the page bitmap is returned, laid over the page background when isBack is
     * set. Otherwise the spanned content and contour layers are drawn into a bitmap 2 pixels
     * larger.
     */
    @Override
    public Bitmap getBitmap(boolean isBack, boolean onTop) {
        float width = mMultiSelectRectF.right - mMultiSelectRectF.left;
        float height = mMultiSelectRectF.bottom - mMultiSelectRectF.top;
        if (mMultiSelectRectF.mAngle != 0) {
            double[] vertices = mMultiSelectRectF.getRotatedRectangleVertices();
            double minX = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;
            for (int i = 0; i < vertices.length; i += 2) {
                double x = vertices[i];
                double y = vertices[i + 1];
                if (x < minX) {
                    minX = x;
                }
                if (x > maxX) {
                    maxX = x;
                }

                if (y < minY) {
                    minY = y;
                }
                if (y > maxY) {
                    maxY = y;
                }
            }
            width = (float) (maxX - minX);
            height = (float) (maxY - minY);
        }
        if (mPageItemView != null
                && !new RectF(mPageItemView.getSelectRect()).isEmpty()) {
            Bitmap bitmap = mPageItemView.getBitmap();
            if (!isBack) {
                return bitmap;
            }else {
                if(bitmap != null){
                    // A new bitmap of the same size and config, filled with the page background
                    // before the selection is drawn on it.
                    Bitmap bitmapBg = Bitmap.createBitmap(bitmap.getWidth(),
                            bitmap.getHeight(),
                            bitmap.getConfig());
                    Canvas c = new Canvas(bitmapBg);
                    PageItemData itemData = (PageItemData) mPageInkViewModel.getItemDataList()
                            .get(mPageInkViewModel.getCurrentPosition());
                    c.drawColor(itemData.bgColor);
                    c.drawBitmap(bitmap, 0, 0, null);
                    return bitmapBg;
                }else {
                    return null;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap((int) (width + 2), (int) (height + 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (isBack) {
            PageItemData itemData = (PageItemData) mPageInkViewModel.getItemDataList().get(mPageInkViewModel.getCurrentPosition());
            canvas.drawColor(itemData.bgColor);
        }

        Bitmap addBitmap = null;
        Bitmap contourBitmap = null;
        RectF rect = null;
        if (mSpannedMode != null) {
            rect = new RectF(mSpannedMode.getSelectRectF());
            if (!rect.isEmpty()) {
                addBitmap = Bitmap.createBitmap((int) (rect.right - rect.left + 2), (int) (rect.bottom - rect.top + 2), Bitmap.Config.ARGB_8888);
                mSpannedMode.getSelectBitmap(addBitmap, rect, 2, onTop);
                contourBitmap = Bitmap.createBitmap((int) (rect.right - rect.left + 2), (int) (rect.bottom - rect.top + 2), Bitmap.Config.ARGB_8888);
                mSpannedMode.getSelectBitmap(contourBitmap, rect, 1);
                // Moves the spanned rect into view coordinates relative to the top-left of the
                // multi-select rect; when the selection is rotated the layers are drawn at the
                // origin instead.
                rect.offset(mLayoutOffsetX - mMultiSelectRectF.left, mLayoutOffsetY - mMultiSelectRectF.top);
            }
        }

        if (addBitmap != null) {
            if (mMultiSelectRectF.mAngle != 0) {
                canvas.drawBitmap(addBitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(addBitmap, rect.left, rect.top, null);
            }
        }
        if (contourBitmap != null) {
            if (mMultiSelectRectF.mAngle != 0) {
                canvas.drawBitmap(contourBitmap, 0, 0, null);
            } else {
                canvas.drawBitmap(contourBitmap, rect.left, rect.top, null);
            }
        }
        return bitmap;
    }

    /**
     * Deletes with a circle gesture. With nothing selected, it stores the lasso in draw
     * coordinates, sets state 1 and starts a point selection on spanned elements, and the
     * selection callbacks finish the delete. With a selection present, it deletes at once.
     */
    @Override
    public void replaceView(List<TouchPosition> circlePath) {
        Log.d(TAG, "replaceView: " + mMultiSelectRectF);
        if (circlePath == null || circlePath.isEmpty()) {
            return;
        }
        if (mMultiSelectRectF.isEmpty()) {
            isAloneDelete = 1;
            mListPoint.clear();
            for (int i = 0; i < circlePath.size(); i++) {
                PointF pointTramsform = new PointF(circlePath.get(i).x, circlePath.get(i).y);
                toDrawPointF(pointTramsform);
                mListPoint.add(new TouchPoint(pointTramsform.x, pointTramsform.y, circlePath.get(i).time));
            }
            if (mSpannedMode != null) {
                mSpannedMode.doPointSelect(mListPoint, true);
            }
        } else {
            isAloneDelete = 0;
            // Spanned-only types delete without recording a step and tell the listener; others
            // record the delete.
            if (mSelectType == SELECT_TEXT || mSelectType == ANT_LINE_RECTANGULAR) {
                onDelete(false, true);
                if (mSelectListener != null) {
                    mSelectListener.onDeleteData();
                }
            } else {
                onDelete(true, true);
            }
        }
    }

    public void cancelSelects() {
        cancelSelects(false);
    }

    public void cancelSelects(boolean selectAll) {
        // During a pending circle delete, the curve selection runs with the lasso points instead
        // of cancelling.
        if (isAloneDelete == 1) {
            isAloneDelete = 2;
            mPageItemView.getCreationEngine().getSelectOperator().setExtraSelectPoint(mListPoint, true, selectAll);
            return;
        }
        // Cancelling is skipped while crop mode (action 35) is active.
        if (mCurSelectAction != 35) {
            cancelSelect();
        }
    }


    @Override
    protected PointF getRotatePoint(float px, float py, float roationCenterX, float roationCenterY, float rotate) {
        if (rotate == 0) {
            return new PointF(px, py);
        }
        float dx = px - roationCenterX;
        float dy = py - roationCenterY;

        double radians = (float) Math.toRadians(rotate);
        float cosAngle = (float) Math.cos(radians);
        float sinAngle = (float) Math.sin(radians);
        float rotatedX = dx * cosAngle - dy * sinAngle;
        float rotatedY = dx * sinAngle + dy * cosAngle;

        return new PointF(rotatedX + roationCenterX, rotatedY + roationCenterY);
    }
}
