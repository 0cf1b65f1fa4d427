/*
 * Draws and hit-tests the selection of a single shape on a handwriting page, acting as a thin view
 * layer over mPageItemView, which holds the shape data and does the actual edits. Before each
 * draw, updatePoint pulls the shape's edit points and outline path from mPageItemView and shifts
 * them into view coordinates by the layout offset. findSelectTypeBy then checks touches against
 * those points and against handle rectangles supplied through setShapeMenuSize. The result tells
 * the page which edit to start. Selection results come back through onObjectSelected, and copy,
 * cut, paste and delete set an action code before handing off to mPageItemView.
 */
package com.miui.libhandwritingpage.view.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;

import java.util.ArrayList;
import java.util.List;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.edit.select.SRectF;
import xc.engine.operate.edit.select.ShapeEditAttr;
import xc.engine.operate.touch.TouchPoint;
import xc.engine.utils.TouchEventUtils;
import xc.richtext.data.SpannedData;

public class ShapeSelectView extends BaseSelectView {
    private final String TAG = "ShapeSelectView";

    protected boolean mIsSelect = false;
    /**
     * Flat x,y array in view coordinates: indices 0-7 hold four points whose neighbouring
     * midpoints also serve as handles, and indices 10-13 feed the drag handle.
     */
    private float[] mTouchPoint;
    private Path mTouchPath;
    private ShapeProp mShapeProp;
    private List<RectF> mAcmeList;
    private RectF mOperatingRect;

    private boolean mIsShowEditPoint;
    /**
     * Last offset applied by moveSelectPath; while it is non-zero, updatePoint skips refreshing so
     * the locally moved outline is kept.
     */
    private PointF mOffPointF;
    private int mShapeEditType;

    public ShapeSelectView(Context context) {
        super(context);
        mShapeSelectRectF = new RectF();
        mAcmeList = new ArrayList<>();
        mOperatingRect = new RectF();
        mIsShowEditPoint = false;
        mOffPointF = new PointF();
        mTouchPath = new Path();
        mShapeEditType = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updatePoint();
        // The shape ant line needs edit points, a non-empty outline and the select flag; the
        // follow path is cleared so the two styles are never drawn together.
        if (mTouchPoint != null && mTouchPath != null && !mTouchPath.isEmpty() && mIsSelect) {
            mSelectTouchPath = null;
            mIsShowEditPoint = mPageItemView.isShowEditPoint();
            if (isSelectEnableFollow() && mSelectListener != null) {
                mSelectListener.drawShapeAntLine(canvas, mTouchPath, mTouchPoint, mIsShowEditPoint, mPageItemView.isCloseShape());
            }
        } else if (isNeedOperateAntLine() && mSelectTouchPath != null && isSelectEnableFollow()) {
            drawFollowAntLine(canvas);
        }
    }

    @Override
    public RectF getRectF() {
        return mShapeSelectRectF;
    }

    @Override
    public void cancelSelect() {
        this.reset();
        this.mIsSelect = false;
        // Leaves the view in edit mode after a cancel, with no points, outline, rectangle or
        // pending offset left over.
        this.mIsEdit = true;
        this.mTouchPoint = null;
        if (mTouchPath != null) {
            this.mTouchPath.reset();
        }
        mShapeSelectRectF.setEmpty();
        mOffPointF.set(0, 0);
        mShowSelectPopWindow = false;
        if (mSelectListener != null) {
            mSelectListener.dismissSelectPopWindow();
        }
        postInvalidate();
    }

    @Override
    public void finishSelect() {
        mShowSelectPopWindow = false;
        postInvalidate();
        if (mSelectListener != null) {
            mSelectListener.dismissSelectPopWindow();
        }
    }

    public ShapeProp getShapeData() {
        if (mPageItemView == null) {
            return null;
        }
        return mPageItemView.getShapeData();
    }

    public void setSelectShapeAttr(ShapeEditAttr attr, boolean flag) {
        if (mPageItemView != null) {
            mPageItemView.setSelectShapeAttr(attr, flag);
        }
        postInvalidate();
    }

    @Override
    public int getType() {
        // Returns 0 while a selection rectangle exists and -1 otherwise, so an empty rectangle
        // always reads as no selection.
        if (isSelectRectNotEmpty()) {
            return 0;
        }
        return -1;
    }

    @Override
    public Bitmap getBitmap(boolean local) {
        if (mPageItemView == null) {
            return null;
        }
        return mPageItemView.getBitmap();
    }

    @Override
    public Bitmap getBitmap(boolean local, boolean flag) {
        return this.getBitmap(local);
    }

    @Override
    public void replaceView(List<TouchPosition> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        if (!mShapeSelectRectF.isEmpty()) {
            isAloneDelete = 0;
            onDelete(true, true);
            return;
        }
        isAloneDelete = 2;
        mListPoint.clear();
        for (int i = 0; i < points.size(); i++) {
            // Each point is converted to drawing coordinates before it reaches the select
            // operator; its time stamp is kept.
            PointF pointF = new PointF(points.get(i).x, points.get(i).y);
            toDrawPointF(pointF);
            mListPoint.add(new TouchPoint(pointF.x, pointF.y, points.get(i).time));
        }
        if (mPageItemView != null) {
            mPageItemView.getCreationEngine().getSelectOperator().setExtraSelectPoint(mListPoint, true, true);
        }
    }

    @Override
    public void onUp(MotionEvent e) {
        // For action 0 with nothing selected, the lift point is mapped back out of layout space
        // and recorded. It later goes to onSelectSaveRectF.
        if (mCurSelectAction == 0 && !isSelectRectNotEmpty()) {
            mPageItemView.setSearchRectList(true, 0);
            PointF pointF = new PointF(e.getX(), e.getY());
            pointF.offset(-mLayoutOffsetX, -mLayoutOffsetY);
            transformAndScalePointF(pointF);
            mTouchPoints.add(new TouchPosition(pointF.x, pointF.y, e.getEventTime()));
        } else if (mCurSelectAction == 1) {
            if (mPageItemView != null) {
                mPageItemView.cancelSelect(false);
            }
            mShapeSelectRectF.setEmpty();
        } else if (mCurSelectAction == 4 || mCurSelectAction == 8
                || mCurSelectAction == 16 || mCurSelectAction == 28) {
            // A click on the selection shows the select pop window
            if (TouchEventUtils.isClickEvent(mDownPoint, e)) {
                // Only a click, not a drag, on the selection under actions 4, 8, 16 or 28 opens
                // the pop window.
                if (mSelectListener != null) {
                    mShowSelectPopWindow = true;
                    mSelectListener.onSelectPopWindow(mShapeSelectRectF, true, isSingleBitmap, mIsSingleText);
                }
            }
        }
        // Runs after every branch, including when mTouchPoint is null.
        mPageInkViewModel.checkSelectViewPosition(mTouchPoint);
    }

    @Override
    public void setAction(int action) {
        mCurSelectAction = action;
        if (mPageItemView != null) {
            this.mPageItemView.setSelectType(action);
        }
    }

    @Override
    public int findSelectTypeBy(float x,float y) {
        // The edit type starts at 0 on every call, so a miss clears any edit type left from the
        // previous touch.
        mShapeEditType = 0;
        PointF stayP = new PointF();
        PointF activeP = new PointF();
        float[] mPoints;
        if (mTouchPoint != null) {
            // Removes the layout offset from a copy of the points, leaving mTouchPoint unchanged:
            // with mTouchPoint[0] = 150 and mLayoutOffsetX = 50, mPoints[0] becomes 100.
            mPoints = new float[mTouchPoint.length];
            for (int i = 0; i < mTouchPoint.length; i++) {
                if (i % 2 == 0) {
                    mPoints[i] = mTouchPoint[i] - mLayoutOffsetX;
                } else {
                    mPoints[i] = mTouchPoint[i] - mLayoutOffsetY;
                }
            }
        } else {
            mPoints = null;
        }
        int ret = 1;
        if (! mAcmeList.isEmpty() && mPoints != null) {
            // The loop does not stop at a hit, so when handle rectangles overlap, the last one
            // containing the touch decides the edit type.
            for (int index = 0; index < mAcmeList.size(); index++) {
                RectF acme = new RectF(mAcmeList.get(index));
                if (acme.contains(x, y)) {
                    // Finds which point lies inside the touched handle, checking the four points
                    // first and then the midpoints of neighbouring pairs. stayP becomes that
                    // point, and activeP becomes the point or midpoint on the opposite side.
                    if (acme.contains(mTouchPoint[0], mTouchPoint[1])) {
                        mShapeEditType = 1;
                        stayP.x = mPoints[0];
                        stayP.y = mPoints[1];
                        activeP.x = mPoints[4];
                        activeP.y = mPoints[5];
                    } else if (acme.contains(mTouchPoint[2], mTouchPoint[3])) {
                        mShapeEditType = 3;
                        stayP.x = mPoints[2];
                        stayP.y = mPoints[3];
                        activeP.x = mPoints[6];
                        activeP.y = mPoints[7];
                    } else if (acme.contains(mTouchPoint[4], mTouchPoint[5])) {
                        mShapeEditType = 4;
                        stayP.x = mPoints[4];
                        stayP.y = mPoints[5];
                        activeP.x = mPoints[0];
                        activeP.y = mPoints[1];
                    } else if (acme.contains(mTouchPoint[6], mTouchPoint[7])) {
                        mShapeEditType = 2;
                        stayP.x = mPoints[6];
                        stayP.y = mPoints[7];
                        activeP.x = mPoints[2];
                        activeP.y = mPoints[3];
                    } else if (acme.contains((mTouchPoint[0] + mTouchPoint[2]) / 2, (mTouchPoint[1] + mTouchPoint[3]) / 2)) {
                        mShapeEditType = 6;
                        stayP.x = (mPoints[0] + mPoints[2]) / 2;
                        stayP.y = (mPoints[1] + mPoints[3]) / 2;
                        activeP.x = (mPoints[4] + mPoints[6]) / 2;
                        activeP.y = (mPoints[5] + mPoints[7]) / 2;
                    } else if (acme.contains((mTouchPoint[2] + mTouchPoint[4]) / 2, (mTouchPoint[3] + mTouchPoint[5]) / 2)) {
                        mShapeEditType = 7;
                        stayP.x = (mPoints[2] + mPoints[4]) / 2;
                        stayP.y = (mPoints[3] + mPoints[5]) / 2;
                        activeP.x = (mPoints[0] + mPoints[6]) / 2;
                        activeP.y = (mPoints[1] + mPoints[7]) / 2;
                    } else if (acme.contains((mTouchPoint[4] + mTouchPoint[6]) / 2, (mTouchPoint[5] + mTouchPoint[7]) / 2)) {
                        mShapeEditType = 8;
                        stayP.x = (mPoints[4] + mPoints[6]) / 2;
                        stayP.y = (mPoints[5] + mPoints[7]) / 2;
                        activeP.x = (mPoints[0] + mPoints[2]) / 2;
                        activeP.y = (mPoints[1] + mPoints[3]) / 2;
                    } else if (acme.contains((mTouchPoint[6] + mTouchPoint[0]) / 2, (mTouchPoint[7] + mTouchPoint[1]) / 2)) {
                        mShapeEditType = 5;
                        stayP.x = (mPoints[6] + mPoints[0]) / 2;
                        stayP.y = (mPoints[7] + mPoints[1]) / 2;
                        activeP.x = (mPoints[2] + mPoints[4]) / 2;
                        activeP.y = (mPoints[3] + mPoints[5]) / 2;
                    }
                    // A hit on a handle returns 132 even when no point matched; in that case the
                    // edit type stays 0.
                    ret = 132;
                }
            }
        }
        // The drag rectangle is checked last, so a touch inside it overrides any handle match with
        // edit type 9.
        if (mOperatingRect != null && !mOperatingRect.isEmpty() && mPoints != null) {
            RectF rect = new RectF(mOperatingRect);
            if (rect.contains(x, y)) {
                mShapeEditType = 9;
                stayP.x = mPoints[10];
                stayP.y = mPoints[11];
                activeP.x = mPoints[12];
                activeP.y = mPoints[13];
                ret = 132;
            }
        }
        if (mPageItemView != null) {
            // The page is told the edit type and anchor points on every call, including a miss
            // with type 0 and zero points.
            mPageItemView.setShapeEditType(mShapeEditType, stayP, activeP);
        }
        if (ret != 1 || mTouchPath == null) {
            return  ret;
        }
        Region re = new Region();
        RectF bounds = new RectF();
        mTouchPath.computeBounds(bounds,false);
        // The region is clipped to the outline's integer bounds, truncated so that 10.7 becomes
        // 10, and returns 4 when the truncated touch falls inside the filled outline.
        re.setPath(mTouchPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        if (re.contains((int)x, (int)y)) {
            ret = 4;
        }
        return ret;
    }

    @Override
    public boolean isSelectRectNotEmpty() {
        return !mShapeSelectRectF.isEmpty();
    }

    @Override
    public void onPaste(float mPressX, float mPressY, byte[] data, List<SpannedData> spannedDataList, boolean flag) {
        if (data == null) {
            return;
        }
        float distanceX = 0;
        float distanceY = 0;
        // Only a positive layout left or top is removed: with left = 40, a press at x = 100 pastes
        // at 60, and with left = -20 x stays 100.
        if (mLayoutRectF.left > 0) {
            distanceX = -mLayoutRectF.left;
        }
        if (mLayoutRectF.top > 0) {
            distanceY = -mLayoutRectF.top;
        }
        mPageItemView.setPaste(data, mPressX+distanceX, mPressY+distanceY);
    }

    @Override
    public void onDelete(boolean local) {
        this.onDelete(local, false);
    }

    @Override
    public void onDelete(boolean local, boolean flag) {
        // The action code is set first so mPageItemView knows which operation the following call
        // belongs to.
        this.setAction(67);
        mPageItemView.doDelete(local, flag);
    }

    @Override
    public void onCopy(boolean local) {
        // Copy, copy-and-paste and cut differ here only in the action code; cut reaches
        // mPageItemView through doCopy with code 65.
        this.setAction(66);
        mPageItemView.doCopy(local);
    }

    @Override
    public void onCopyPaste(boolean local) {
        this.setAction(64);
        mPageItemView.doCopyAndPaste(local);
    }

    @Override
    public void onCut(boolean local) {
        this.setAction(65);
        mPageItemView.doCopy(local);
    }

    @Override
    public void onObjectSelected(SRectF rect, List<DataCurve> curveList) {
        onObjectSelected(rect, curveList,false);
    }

    @Override
    public void onObjectSelected(SRectF rect, List<DataCurve> curveList, boolean flag) {
        // A selection that replaceView started as a delete is removed immediately and never drawn.
        isReady = true;
        if (isAloneDelete == 2) {
            isAloneDelete = 0;
            onDelete(true, flag);
            return;
        }
        mShapeSelectRectF.set(rect);
        if (mSelectListener != null) {
            // The listener receives the rectangle after scale and translation. A point selection
            // reduces the touch list to a single point: the first recorded touch or, if none was
            // recorded, the rectangle's centre with time 0. Both recorded lists are then cleared.
            RectF tempRectF = scaleAndTranslateRectF(mShapeSelectRectF);
            List<TouchPosition> touchPoints = new ArrayList<>(mTouchPoints);
            if (mPageItemView.getCreationEngine().getSelectOperator().isPointSelected()) {
                touchPoints.clear();
                if (mTouchPoints.size() > 0) {
                    touchPoints.add(new TouchPosition(mTouchPoints.get(0).x, mTouchPoints.get(0).y, mTouchPoints.get(0).time));
                } else if (!tempRectF.isEmpty()) {
                    touchPoints.add(new TouchPosition(tempRectF.centerX(), tempRectF.centerY(), 0L));
                }
            }
            mSelectListener.onSelectSaveRectF(tempRectF, touchPoints, mPageItemView.getIndex(), curveList, mOriginTouchPoint);
            mOriginTouchPoint.clear();
            mTouchPoints.clear();
        }
        if (rect.isEmpty()) {
            this.cancelSelect();
        } else {
            mShapeProp = mPageItemView.getShapeData();
            // Edit points show when there is no shape data or the shape type is not 1, 2 or 5; for
            // example, type 3 shows them and type 1 hides them.
            mIsShowEditPoint = mShapeProp == null
                    || mShapeProp.getShapeType() != 2
                    && mShapeProp.getShapeType() != 1
                    && mShapeProp.getShapeType() != 5;
            // The stored rectangle moves into view coordinates and any pending move offset is
            // dropped, so the next draw reloads the points.
            mShapeSelectRectF.offset(mLayoutOffsetX, mLayoutOffsetY);
            mOffPointF.set(0, 0);
        }
        postInvalidate();
        mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().selected();
    }

    @Override
    public void moveSelectPath(float offsetX, float offsetY, Path path) {
        // A zero offset changes nothing but still triggers a redraw. Otherwise the points and
        // outline shift together and the offset is recorded to stop updatePoint from overwriting
        // them.
        if (offsetX != 0 || offsetY != 0) {
            if (mTouchPoint != null) {
                for (int i = 0; i < mTouchPoint.length; i++) {
                    mTouchPoint[i] += i % 2 == 0 ? offsetX : offsetY;
                }
            }
            if (mTouchPath != null) {
                mTouchPath.offset(offsetX, offsetY);
            }
            mOffPointF.set(offsetX, offsetY);
        }
        postInvalidate();
    }

    @Override
    public void onDoingAction(int action, SRectF rect) {
        // Any action other than 4 clears the move offset, so the next draw reloads the points from
        // the page.
        if (action != 4) {
            mOffPointF.set(0, 0);
            postInvalidate();
        }
    }

    private void updatePoint() {
        if (mOffPointF.x == 0 && mOffPointF.y == 0) {
            // The layout offset is added in place to the array mPageItemView returns, and the
            // outline path is offset the same way. That keeps the points and the path in one
            // coordinate space for drawing and hit tests.
            mTouchPoint = mPageItemView.getEditPosition();
            if (mTouchPoint != null) {
                for (int i = 0; i < mTouchPoint.length; i++) {
                    mTouchPoint[i] += i % 2 == 0 ? mLayoutOffsetX : mLayoutOffsetY;
                }
            }
            mTouchPath = mPageItemView.getSelectPath();
            if (mTouchPath != null) {
                mTouchPath.offset(mLayoutOffsetX,mLayoutOffsetY);
            }
        }
    }

    public boolean isOnAction() {
        // True during action 4 or 132, or while findSelectTypeBy has left a non-zero edit type.
        return mCurSelectAction == 4 || mCurSelectAction == 132 || mShapeEditType != 0;
    }

    public void setShapeMenuSize(List<RectF> acmelist, RectF dragRectF) {
        // Keeps the caller's list and rectangle themselves, so later changes the caller makes to
        // them affect hit testing.
        mAcmeList = acmelist;
        mOperatingRect = dragRectF;
    }

    public void setIsSelect(boolean isSelect) {
        mIsSelect = isSelect;
    }

}
