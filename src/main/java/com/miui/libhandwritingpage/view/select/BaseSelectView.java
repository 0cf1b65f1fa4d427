/*
 * Turns touch events into a lasso selection on a handwriting page, then routes later gestures to
 * the selection or to a crop gesture listener, draws the rotate and scale handles, and composes
 * bitmaps of the selected content. setTouchEvent is the entry point: on each down, checkDown
 * records whether the press hit the selection or a handle, and onDown either starts a new lasso
 * path or picks an action with findSelectTypeBy; while mCurSelectAction is 35, gestures go to
 * mCropGestureListener instead. Each lasso sample is converted from view coordinates to page
 * coordinates through the page item view's creation engine, so setViewModel(PageItemView, RectF)
 * must come before any touch input. getBitMapAndMask also reads the page ink model, so
 * setViewModel(PageInkModel) must be called before it. An endlessly repeating ObjectAnimator on
 * the "offset" property keeps the view redrawing.
 */
package com.miui.libhandwritingpage.view.select;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.miui.libhandwritingpage.R;
import com.miui.libhandwritingpage.listener.PageTextSelectListener;
import com.miui.libhandwritingpage.model.PageInkModel;
import com.miui.libhandwritingpage.newbean.CanvasMaskEntity;
import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;
import com.miui.libhandwritingpage.utils.BitmapUtil;
import com.miui.libhandwritingpage.utils.MathUtils;
import com.miui.libhandwritingpage.view.PageItemView;

import java.util.ArrayList;
import java.util.List;

import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.edit.select.SRectF;
import xc.engine.operate.touch.TouchPoint;
import xc.richtext.api.SpannedSelectModel;

public class BaseSelectView extends AbsSelectView {
    protected boolean enableSelectedContour;
    /**
     * Gets the raw down, move and up events instead of normal selection handling while
     * mCurSelectAction is 35; it is dereferenced on those paths with no null check, so it must be
     * set before that action is used.
     */
    protected FeatureGesListener mCropGestureListener;
    /**
     * Holds the value last passed to onDataCopied.
     */
    protected int mCurvePasteCount;
    /**
     * 需绘制自由画线时的path
     **/
    public Path mSelectTouchPath;
    /**
     * 用于记录已选中区域边缘路线的矩形复选框--------save the out path drawn by the selection
     * select_type
     **/
    public SRectF mMultiSelectRectF;
    /**
     * Bounds that getBitMapAndMask uses, with angle 0, when this instance is a ShapeSelectView.
     */
    public RectF mShapeSelectRectF;

    /**
     * 普通选择包括其他view的复选框，
     *------------save the out rect drawn by the selection of the normal select type, including multi paths and other views
     */
    public RectF mSpannedSelectedRectF;
    /**
     * 用于记录已选中区域边缘路线--------save the out path drawn by the selection  select_type
     */
    protected Path mCurSelectedOutPath;
    /**
     * View coordinates of the latest ACTION_DOWN, overwritten by onDown.
     */
    public PointF mDownPoint;
    /**
     * 当前操作类型--------current operation type : select or move or delete  etc
     */
    public int mCurSelectAction;
    /**
     * 屏幕中复选框列表-------------the select pop menu list
     */
    protected List<RectF> mRotateList;
    /**
     * the ink model of the page
     */
    protected PageInkModel mPageInkViewModel;
    /**
     * Supplies the creation engine that every coordinate conversion below reads; those methods do
     * not null-check it.
     */
    public PageItemView mPageItemView;
    public SelectViewGroup mMultiSelectViewGroup;
    /**
     * 普通选择-------- normal select model
     */
    public SpannedSelectModel mSpannedMode;
    public boolean mIsEdit;
    public boolean isSingleBitmap;
    public boolean mIsLassoPen;
    public boolean mShowSelectPopWindow;
    /**
     * Left edge of the layout rect clamped to zero or more. It is subtracted from touch points
     * before conversion and added back when placing bitmaps; a rect left of -20 gives 0 and a left
     * of 30 gives 30.
     */
    public float mLayoutOffsetX;
    public float mLayoutOffsetY;
    public PageTextSelectListener mSelectListener;
    protected RectF mLayoutRectF;
    // if is select it text
    public boolean mIsSingleText;
    public boolean isReady;
    /**
     * Integer touch points of the current gesture only, because every ACTION_DOWN clears the list
     * and seeds it with the down point.
     */
    public List<Point> mOriginTouchPoint = new ArrayList<>();
    public int isAloneDelete;
    protected List<RectF> mScaleList;
    /**
     * False from down through move and true after up or cancel; it is passed to the listener's
     * drawRotateAndScaleButton so the handles can be hidden while a finger is on the screen.
     */
    protected boolean mIsShowButton = true;
    public ObjectAnimator mAnimator;
    /**
     * Radius of each handle's shadow circle and half the side of its square bounds, so each handle
     * is 80 pixels across.
     */
    private int mRadius = 40;
    public List<TouchPoint> mListPoint;
    /**
     * Lasso samples in page coordinates with their event times; startSelect clears the list,
     * doSelecting appends to it, and setTouchPositionList replaces it.
     */
    public List<TouchPosition> mTouchPoints;
    protected boolean isAiModel;
    private final Context mContext;
    // the scale and rotate drawable for the select menu
    private Drawable mRotateDrawable;
    private Drawable mScaleDrawable;
    private final RectF mTempCropRectFRate = new RectF();
    /**
     * Result of the last checkDown; while it is true, onMove requests a redraw on every move
     * event.
     */
    public Boolean isDownSelectRect = false;
    private Paint mShadowPaint;

    /**
     * Sets up an idle state with action 0 and no paths, creates the redraw animator without
     * starting it, and loads the two handle drawables and the shadow paint.
     */
    public BaseSelectView(Context context) {
        super(context);
        mContext = context;
        mCurSelectAction = 0;
        mDownPoint = new PointF();
        mSelectTouchPath = null;
        mCurSelectedOutPath = null;
        mSpannedMode  = null;
        mIsEdit = false;
        isSingleBitmap = false;
        mIsSingleText = false;
        mShowSelectPopWindow = false;
        isReady = true;
        isAloneDelete = 0;
        mListPoint = new ArrayList<>();
        mTouchPoints = new ArrayList<>();
        mLayoutRectF = new RectF();
        // Animates "offset" from 0 to 360 linearly over 8000 ms and repeats indefinitely;
        // setOffset discards the value, so each animation frame only triggers a redraw.
        mAnimator = ObjectAnimator.ofFloat(BaseSelectView.this, "offset", 0, 360);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(8000);

        mRotateDrawable = getResources().getDrawable(R.drawable.miui_penengine_select_pop_rotate);
        mScaleDrawable = getResources().getDrawable(R.drawable.miui_penengine_select_pop_scale);
        mShadowPaint = new Paint();
        mShadowPaint.setColor(Color.WHITE);
        // Soft translucent black shadow with a blur of about 26.7 pixels, pushed about 8.9 pixels
        // down, drawn beneath each handle circle.
        mShadowPaint.setShadowLayer(80 / 3f, 0 / 3f, 80 / 9f, 0x28000000);
    }

    /**
     * Hook that returns true here; subclasses can override it.
     */
    protected boolean isSelectEnableFollow() {
        return true;
    }

    /**
     * covers[2..5] give two corner points P1 and P2, with d = P2 - P1. The rotate handle sits 100
     * pixels from P1 along -d turned 45 degrees, and the scale handle sits 100 pixels from P2
     * along d turned -45 degrees. D is |d|·√2, so dividing by D gives the unit vector. For
     * example, P1 (0,0) and P2 (200,0) give D ≈ 282.8, a rotate point of about (-70.7,-70.7) and a
     * scale point of about (270.7,-70.7).
     */
    public void drawRotateAndScaleButton(Canvas canvas, int landWidth, float[] covers, Path path, boolean dashVisible) {
        // If the dash is hidden or either drawable is invisible, nothing is drawn and the stored
        // handle lists keep their previous values.
        if (!dashVisible || !mScaleDrawable.isVisible() || !mRotateDrawable.isVisible()) {
            return;
        }

        PointF initPoint1 = new PointF(covers[2], covers[3]);
        PointF initPoint2 = new PointF(covers[4], covers[5]);

        PointF rotatePoint = new PointF();
        PointF scalePoint = new PointF();
        float xToY = initPoint2.x - initPoint1.x;
        float yToX = initPoint2.y - initPoint1.y;
        float D = (float) (Math.sqrt(xToY * xToY + yToX * yToX) * Math.sqrt(2));
        // Coincident corners make D zero; skipping this case avoids dividing by zero and leaves
        // the handle lists unchanged.
        if (D != 0) {
            rotatePoint.x = initPoint1.x - (xToY - yToX) * 100 / D;
            rotatePoint.y = initPoint1.y - (yToX + xToY) * 100 / D;

            scalePoint.x = initPoint2.x + (yToX + xToY) * 100 / D;
            scalePoint.y = initPoint2.y + (yToX - xToY) * 100 / D;
            RectF rotateRect = null;
            RectF scaleRect = null;
            int width = 2 * mRadius;
            int total = width / 2;
            canvas.drawCircle(rotatePoint.x, rotatePoint.y, mRadius, mShadowPaint);
            // Each handle's square is centred on its point, with left and top truncated to int,
            // and the same bounds go to the drawable, which checkDown later hit-tests.
            int rotateLeft = (int) (rotatePoint.x - total);
            int rotateTop = (int) (rotatePoint.y - total);
            rotateRect = new RectF(rotateLeft, rotateTop, rotateLeft + width, rotateTop + width);
            mRotateDrawable.setBounds(rotateLeft, rotateTop, rotateLeft + width, rotateTop + width);
            mRotateDrawable.draw(canvas);
            canvas.drawCircle(scalePoint.x, scalePoint.y, mRadius, mShadowPaint);
            int scaleLeft = (int) (scalePoint.x - total);
            int scaleTop = (int) (scalePoint.y - total);
            scaleRect = new RectF(scaleLeft, scaleTop, scaleLeft + width, scaleTop + width);
            mScaleDrawable.setBounds(scaleLeft, scaleTop, scaleLeft + width, scaleTop + width);
            mScaleDrawable.draw(canvas);
            List<RectF> scaleList = new ArrayList<>();
            scaleList.add(scaleRect);
            List<RectF> rotateList = new ArrayList<>();
            rotateList.add(rotateRect);
            // Stores single-element lists of the handle squares so the menu can hit-test them
            // later.
            setSelectMenuSize(scaleList, rotateList);
        }
    }


    public void setSelectMenuSize(List<RectF> scaleList, List<RectF> rotateList) {
        mScaleList = scaleList;
        mRotateList = rotateList;
    }

    // called by mAnimator through the "offset" property
    @SuppressWarnings("unused")
    public void setOffset(float offset) {
        // postInvalidate schedules the redraw on the UI thread regardless of which thread the
        // animator calls from.
        postInvalidate();
    }

    /**
     * Copies the layout rect and derives the clamped offsets that every view-to-page point
     * conversion subtracts first.
     */
    public void setViewModel(PageItemView pageItemView, RectF rectF) {
        mPageItemView = pageItemView;
        mLayoutRectF.set(rectF);
        mLayoutOffsetX = Math.max(rectF.left, 0);
        mLayoutOffsetY = Math.max(rectF.top, 0);
    }

    /**
     * set if need the user click other component to set component select state
     */
    public void setSelectEnable(boolean isLassoPen, boolean isAiModel) {
        this.mIsLassoPen = isLassoPen;
        this.isAiModel = isAiModel;
        // Leaving lasso mode with a page attached cancels that page's current selection.
        if (!mIsLassoPen && mPageItemView != null) {
            mPageItemView.cancelSelect(false);
        }
    }

    /**
     * Callbacks for the crop gesture: onDown and onMove receive the events, and onActionUp fires
     * on up or cancel after onUp has run.
     */
    public interface FeatureGesListener {
        void onActionUp();

        void onDown(MotionEvent event);

        void onMove(MotionEvent event);
    }

    public void setTouchEvent(MotionEvent event) {
        // Every event adds its point, including actions that match no case below, such as
        // secondary-pointer events, which only add a point.
        mOriginTouchPoint.add(new Point((int)event.getX(), (int)event.getY()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsShowButton = true;
                onUp(event);
                if (mCurSelectAction == 35) {
                    mCropGestureListener.onActionUp();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mIsShowButton = false;
                // The down point is added again after clearing, so the list starts each gesture
                // with exactly that one point.
                mOriginTouchPoint.clear();
                mOriginTouchPoint.add(new Point((int)event.getX(), (int)event.getY()));
                // checkDown runs before onDown so that isDownSelectRect is current for the moves
                // that follow.
                checkDown(event);
                onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mIsShowButton = false;
                onMove(event);
                break;
        }
    }

    /**
     * Sets isDownSelectRect to true when the down falls inside getRectF(), inside the rotate or
     * scale drawable bounds, or where findSelectTypeBy returns 4; missing inputs make it false.
     */
    public void checkDown(MotionEvent event) {
        RectF selectRect = this.getRectF();
        if (selectRect == null || mRotateDrawable == null || mScaleDrawable == null
                || event == null) {
            isDownSelectRect = false;
            return;
        }
        float downX = event.getX();
        float downY = event.getY();
        // Local variable that shadows the field; the field is written only once, at the end.
        boolean isDownSelectRect = false;
        //judge if the down in select rect or in select pop menu rect
        if (!selectRect.contains(downX, downY)) {
            // Drawable bounds are integer Rects, so the down coordinates are truncated before the
            // test.
            if (mRotateDrawable.getBounds().contains((int) downX, (int) downY)
                    || mScaleDrawable.getBounds().contains((int) downX, (int) downY)) {
                isDownSelectRect = true;
            } else {
                isDownSelectRect = findSelectTypeBy(downX, downY) == 4;
            }
        } else {
            isDownSelectRect = true;
        }
        this.isDownSelectRect = isDownSelectRect;
    }

    public void onDown(MotionEvent event) {
        float downX = event.getX();
        float downY = event.getY();
        mDownPoint.set(downX, downY);
        // Sends the current pop-window state to the spanned model before the down is handled.
        setSpanSelectStatus(mShowSelectPopWindow);

        // With a selection present, the down either picks an action by hit test or, in crop action
        // 35, goes to the crop listener; with no selection, it starts a new lasso.
        if (isSelectRectNotEmpty()) {
            if (mCurSelectAction != 35) {
                setAction(findSelectTypeBy(downX, downY));
            } else {
                mCropGestureListener.onDown(event);
            }
        } else {
            startSelect(downX, downY, event.getEventTime());
        }
    }

    /**
     * Resets the action to 0, starts a fresh path at the view point, and restarts the sample list
     * with that point converted to page coordinates.
     */
    public void startSelect(float x, float y, long eventTime) {
        // trigger select action
        setAction(0);

        // record the select path
        mSelectTouchPath = new Path();
        mSelectTouchPath.moveTo(x, y);
        mTouchPoints.clear();
        PointF point = new PointF(x, y);
        // The layout offset is removed first, because the conversion expects coordinates relative
        // to the page layout.
        point.offset(-mLayoutOffsetX, -mLayoutOffsetY);
        transformAndScalePointF(point);
        mTouchPoints.add(new TouchPosition(point.x, point.y, eventTime));
    }

    private void setSpanSelectStatus(boolean isShowing) {
        if (mSpannedMode != null) {
            mSpannedMode.setSelectPopWindowShowing(isShowing);
        }
    }

    public void onMove(MotionEvent event) {
        float moveX = event.getX();
        float moveY = event.getY();

        // Moves extend the lasso only in action 0 before any selection exists; otherwise only crop
        // action 35 forwards them here.
        if (mCurSelectAction == 0 && !isSelectRectNotEmpty()) {
            doSelecting(moveX, moveY, event.getEventTime());
        } else if (mCurSelectAction == 35) {
            mCropGestureListener.onMove(event);
        }
        if (isDownSelectRect) {
            postInvalidate();
        }
    }

    public void doSelecting(float x, float y, long eventTime) {
        // When the path is null, as after reset, the line is skipped but the sample is still
        // recorded and a redraw is requested.
        if (mSelectTouchPath != null)
        mSelectTouchPath.lineTo(x, y);
        PointF point = new PointF(x, y);
        point.offset(-mLayoutOffsetX, -mLayoutOffsetY);
        transformAndScalePointF(point);
        mTouchPoints.add(new TouchPosition(point.x, point.y, eventTime));
        // redraw the view
        postInvalidate();
    }

    /**
     * Returns to the idle selecting state; mTouchPoints is left as it is and is cleared by the
     * next startSelect.
     */
    public void reset() {
        mCurSelectedOutPath = null;
        mSelectTouchPath = null;
        isReady = true;
        setAction(0);
    }

    /**
     * need draw ant line animation ,such as in move or scale state, not need draw ant line animation
     */
    public boolean isNeedOperateAntLine() {
        // Returns false only when a page item view is attached and the action is 4, 16, 8 or 28;
        // with no page item view it returns true.
        if (mPageItemView != null) {
            if (mCurSelectAction == 4 ||
                    mCurSelectAction == 16 ||
                    mCurSelectAction == 8 ||
                    mCurSelectAction == 28
            ) {
                return false;
            }
        }
        return true;
    }

    /**
     * stores the paste count and clears the current action
     */
    public void onDataCopied(int pasteCount) {
        mCurvePasteCount = pasteCount;
        setAction(0);
    }
    /**
     * Clears the pop-window flag, which the next onDown passes to the spanned model, and asks the
     * listener to dismiss the window.
     */
    public void onStartAction() {
        mShowSelectPopWindow = false;
        if (mSelectListener != null) {
            mSelectListener.dismissSelectPopWindow();
        }
    }

    public void setTextSelectListener(PageTextSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * select view is complete
     */
    public boolean isSelectReady() {
        return isReady;
    }

    public void setEnableClick(boolean enableClick) {
        // Does nothing when there is no page view or creation engine yet.
        if (mPageItemView != null && mPageItemView.getCreationEngine() != null) {
            mPageItemView.getCreationEngine().getSelectOperator().setEnablePointSelect(enableClick);
        }
    }

    public void setEnableSpannedClick(boolean enableClick) {
        if (mSpannedMode != null) {
            mSpannedMode.setEnableClick(enableClick);
        }
    }

    public void setEnableSpanSelect(boolean enableSelect) {
        if (mSpannedMode != null) {
            mSpannedMode.setEnableSelect(enableSelect);
        }
    }

    /**
     * Converts a view point to page coordinates: the canvas translate and scale rate are applied
     * through MathUtils, then the result is divided by the draw ratio. With a ratio of 2, an
     * intermediate x of 100 becomes 50. toDrawPointF applies the reverse steps in reverse order.
     */
    public void transformAndScalePointF(PointF point) {
        ScaleInfo scaleInfo = mPageItemView.getCreationEngine().getCanvasOperator().getCanvasScaleInfo();
        MathUtils.toTranAndScale(point, scaleInfo.getTranslate().x, scaleInfo.getTranslate().y, scaleInfo.getScaleRate());
        float ratio = mPageItemView.getCreationEngine().getCanvasOperator().getDrawRatio();
        point.x /= ratio;
        point.y /= ratio;
    }

    public void toDrawPointF(PointF pointF) {
        float ratio = mPageItemView.getCreationEngine().getCanvasOperator().getDrawRatio();
        pointF.x *= ratio;
        pointF.y *= ratio;
        ScaleInfo scaleInfo = mPageItemView.getCreationEngine().getCanvasOperator().getCanvasScaleInfo();
        MathUtils.inversePoint(pointF, scaleInfo.getTranslate().x, scaleInfo.getTranslate().y, scaleInfo.getScaleRate());
    }

    /**
     * Multiplies by the draw ratio and adds the canvas translate but skips the scale rate; with a
     * ratio of 2 and a translate of (10,0), (5,5) becomes (20,10).
     */
    public void toOriginPointFIgnoreScale(PointF point) {
        float ratio = mPageItemView.getCreationEngine().getCanvasOperator().getDrawRatio();
        point.x *= ratio;
        point.y *= ratio;
        ScaleInfo scaleInfo = mPageItemView.getCreationEngine().getCanvasOperator().getCanvasScaleInfo();
        point.x += scaleInfo.getTranslate().x;
        point.y += scaleInfo.getTranslate().y;
    }

    /**
     * Applies destFormMatrix with the canvas translate and scale rate, then toTranMatrix with the
     * same translate, and returns the rect that comes out.
     */
    public RectF toOriginRectF(RectF rectF) {
        ScaleInfo scaleInfo = mPageItemView.getCreationEngine().getCanvasOperator().getCanvasScaleInfo();
        RectF tmp = MathUtils.destFormMatrix(rectF, scaleInfo.getTranslate().x, scaleInfo.getTranslate().y, scaleInfo.getScaleRate());
        return MathUtils.toTranMatrix(tmp, scaleInfo.getTranslate().x, scaleInfo.getTranslate().y);
    }

    /**
     * Shrinks or enlarges the bitmap by 1/scaleRate with filtering; with a scale rate of 2, a
     * 100×60 source gives about 50×30.
     */
    public Bitmap toOriginBitmap(Bitmap src) {
        ScaleInfo scaleInfo = mPageItemView.getCreationEngine().getCanvasOperator().getCanvasScaleInfo();
        Matrix matrix = new Matrix();
        matrix.postScale(1 / scaleInfo.getScaleRate(), 1 / scaleInfo.getScaleRate());
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
    /**
     * Changes the rect in place: it is multiplied by the draw ratio, then the translated rect from
     * toTranMatrix is copied back field by field.
     */
    public void toDrawReactFIgnoreScale(RectF rectF) {
        float ratio = mPageItemView.getCreationEngine().getCanvasOperator().getDrawRatio();
        rectF.left *= ratio;
        rectF.right *= ratio;
        rectF.top *= ratio;
        rectF.bottom *= ratio;
        ScaleInfo scaleInfo = mPageItemView.getCreationEngine().getCanvasOperator().getCanvasScaleInfo();
        RectF rect = MathUtils.toTranMatrix(rectF, scaleInfo.getTranslate().x, scaleInfo.getTranslate().y);
        rectF.left = rect.left;
        rectF.right = rect.right;
        rectF.top = rect.top;
        rectF.bottom = rect.bottom;
    }

    /**
     * Applies destFormMatrix with the canvas translate and scale, then divides every edge by the
     * draw ratio, and returns the resulting rect.
     */
    public RectF scaleAndTranslateRectF(RectF rectF) {
        ScaleInfo scaleInfo = mPageItemView.getCreationEngine().getCanvasOperator().getCanvasScaleInfo();
        RectF rect = MathUtils.destFormMatrix(rectF, scaleInfo.getTranslate().x, scaleInfo.getTranslate().y, scaleInfo.getScaleRate());
        float ratio = mPageItemView.getCreationEngine().getCanvasOperator().getDrawRatio();
        rect.set(rect.left / ratio, rect.top / ratio, rect.right / ratio, rect.bottom / ratio);
        return rect;
    }

    /**
     * draw animation the select model
     */
    public void drawFollowAntLine(Canvas canvas) {
        if (mSelectListener != null) {
            // mSelectTouchPath may be null here, for example after reset.
            mSelectListener.drawFollowAntLine(canvas, mSelectTouchPath);
        }
    }
    /**
     * draw rotate and scale button
     */
    public void drawRotateAndScaleButton(Canvas canvas, int action, Path outPath, View view) {
        if (mSelectListener != null) {
            // Passes mIsShowButton so the listener can hide the handles while a gesture is in
            // progress.
            mSelectListener.drawRotateAndScaleButton(canvas, action, outPath, view, mIsShowButton);
        }
    }

    public void setViewModel(PageInkModel pageInkViewModel) {
        mPageInkViewModel = pageInkViewModel;
    }

    public void setTouchPositionList(List<TouchPosition> list) {
        // Copies the list, so the clear and add calls in startSelect and doSelecting never change
        // the caller's list.
        mTouchPoints = new ArrayList<>(list);
    }

    public void setViewParent(SelectViewGroup multiSelectViewGroup) {
        mMultiSelectViewGroup = multiSelectViewGroup;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * 对外传输截图资源
     *
     * @param isWithRect       whether to fill the background color
     * @param xDelta           偏移量
     * @param yDelta           偏移量
     */
    @Override
    public CanvasMaskEntity getBitMapAndMask(boolean isWithRect, boolean isMask, float xDelta, float yDelta, int maxSize) {
        Bitmap maskBitmap = null;
        Bitmap spannedBitmap = null;
        Bitmap spannedContentBitmap = null;
        SRectF selectRectF;
        if (this instanceof SelectView) {
            // A SelectView copies the multi-select rect together with its angle and hash code.
            selectRectF = new SRectF(mMultiSelectRectF.left, mMultiSelectRectF.top, mMultiSelectRectF.right, mMultiSelectRectF.bottom, mMultiSelectRectF.getAngle());
            selectRectF.setSelectHasCode(mMultiSelectRectF.mSelectHasCode);
        } else if (this instanceof ShapeSelectView) {
            selectRectF = new SRectF(mShapeSelectRectF, 0);
            selectRectF.setSelectHasCode(1);
        } else {
            // Views that are neither SelectView nor ShapeSelectView use an empty rect, so both
            // bitmaps come out 2 wide and 2 + maxSize tall and all offsets are relative to (0,0).
            selectRectF = new SRectF(0, 0, 0, 0, 0);
            selectRectF.setSelectHasCode(1);
        }

        float width = selectRectF.right - selectRectF.left;
        float height = selectRectF.bottom - selectRectF.top;
        //图像
        Bitmap contentBitmap = Bitmap.createBitmap((int) (width + 2), (int) (height + maxSize + 2), Bitmap.Config.ARGB_8888);
        Canvas contentCanvas = new Canvas(contentBitmap);
        //蒙版调色板
        Bitmap maskContentBitmap = Bitmap.createBitmap((int) (width + 2), (int) (height + maxSize + 2), Bitmap.Config.ARGB_8888);
        Canvas maskContentCanvas = new Canvas(maskContentBitmap);
        // Fills both canvases with the current page's background colour before anything is layered
        // on them.
        if (isWithRect) {
            contentCanvas.drawColor((mPageInkViewModel.getItemDataList()
                    .get(mPageInkViewModel.getCurrentPosition())).bgColor);
            maskContentCanvas.drawColor((mPageInkViewModel.getItemDataList()
                    .get(mPageInkViewModel.getCurrentPosition())).bgColor);
        }
        RectF spannedRectF = null;
        Bitmap spannedMaskBitmap = null;
        if (mSpannedMode != null) {
            spannedRectF = new RectF(mSpannedMode.getSelectRectF());
            if (!spannedRectF.isEmpty()) {
                spannedBitmap = Bitmap.createBitmap((int) (spannedRectF.right - spannedRectF.left + 2),
                        (int) (spannedRectF.bottom - spannedRectF.top + 2), Bitmap.Config.ARGB_8888);
                spannedMaskBitmap = Bitmap.createBitmap((int) (spannedRectF.right - spannedRectF.left + 2),
                        (int) (spannedRectF.bottom - spannedRectF.top + 2), Bitmap.Config.ARGB_8888);

                // A rotated selection always asks the spanned model for a masked bitmap; otherwise
                // the caller's isMask decides.
                if (selectRectF.mAngle != 0) {
                    mSpannedMode.getSelectAndMaskBitmap(spannedBitmap, spannedMaskBitmap, spannedRectF, 2, (mPageInkViewModel.getItemDataList()
                            .get(mPageInkViewModel.getCurrentPosition())).bgColor, true);
                } else {
                    mSpannedMode.getSelectAndMaskBitmap(spannedBitmap, spannedMaskBitmap, spannedRectF, 2, (mPageInkViewModel.getItemDataList()
                            .get(mPageInkViewModel.getCurrentPosition())).bgColor, isMask);
                }

                spannedContentBitmap = Bitmap.createBitmap((int) (spannedRectF.right - spannedRectF.left + 2),
                        (int) (spannedRectF.bottom - spannedRectF.top + 2), Bitmap.Config.ARGB_8888);
                mSpannedMode.getSelectBitmap(spannedContentBitmap, spannedRectF, 1);
                // Moves the spanned rect into the output bitmap's space. For a selection at
                // (100,50), a layout offset of (20,0) and a spanned rect at (130,60), the result
                // is (50,10).
                spannedRectF.offset(mLayoutOffsetX - selectRectF.left, mLayoutOffsetY - selectRectF.top);
            }
        }
        if (spannedBitmap != null) {
            contentCanvas.drawBitmap(spannedBitmap, spannedRectF.left + xDelta, spannedRectF.top + yDelta, null);
            maskContentCanvas.drawBitmap(spannedMaskBitmap, spannedRectF.left + xDelta, spannedRectF.top + yDelta, null);
        }
             if (mPageItemView != null) {
                 RectF pageSelectRect = new RectF(mPageItemView.getSelectRect());
                 if (!pageSelectRect.isEmpty()) {
                    // Selected page ink gets the same shift into output space as the spanned
                    // content.
                    pageSelectRect.offset(mLayoutOffsetX - selectRectF.left, mLayoutOffsetY - selectRectF.top);
                    Bitmap pageBitmap = mPageItemView.getBitmap();
                    contentCanvas.drawBitmap(pageBitmap, pageSelectRect.left + xDelta, pageSelectRect.top + yDelta, null);
                    // The mask copy of the page ink is recoloured with the background colour, so
                    // the ink's shape shows in the mask.
                    Bitmap changeBitmap = BitmapUtil.changeBitmapColor(pageBitmap, (mPageInkViewModel.getItemDataList()
                            .get(mPageInkViewModel.getCurrentPosition())).bgColor);
                    maskContentCanvas.drawBitmap(changeBitmap, pageSelectRect.left + xDelta, pageSelectRect.top + yDelta, null);
            }
        }
        if (spannedContentBitmap != null) {
                contentCanvas.drawBitmap(spannedContentBitmap, spannedRectF.left + xDelta, spannedRectF.top + yDelta, null);
                maskBitmap = BitmapUtil.changeBitmapColor(spannedContentBitmap , (mPageInkViewModel.getItemDataList()
                        .get(mPageInkViewModel.getCurrentPosition())).bgColor);
                maskContentCanvas.drawBitmap(maskBitmap, spannedRectF.left + xDelta, spannedRectF.top + yDelta, null);
        }
        // The angle and background colour travel with the bitmaps so the receiver can rotate and
        // fill them to match.
        CanvasMaskEntity canvasMaskEntity = new CanvasMaskEntity();
        canvasMaskEntity.setContentBitmap(contentBitmap);
        canvasMaskEntity.setMaskBitmap(maskContentBitmap);
        canvasMaskEntity.setAngle(selectRectF.mAngle);
        canvasMaskEntity.setBgColor((mPageInkViewModel.getItemDataList().get(mPageInkViewModel.getCurrentPosition())).bgColor);
        return canvasMaskEntity;
    }

    /**
     * get span transform position
     */
    public float[] getSpanData() {
        // With no spanned model, the caller gets ten zeros instead of a null array.
        if (mSpannedMode == null) {
            return new float[10];
        }
        return mSpannedMode.getSelectData();
    }

    /**
     * returns the given point unchanged; subclasses may rotate it
     */
    protected PointF getRotatePoint(float x, float y, float centerX, float centerY, float angle) {
        return new PointF(x, y);
    }

    @Override
    public Bitmap getBitmapBySize(boolean b, int size) {
        return null;
    }

}
