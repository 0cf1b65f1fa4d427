/*
 * Keeps a group of selected curves as one editable selection and shows it as a bitmap over the
 * canvas until the selection ends. The constructors copy the curves, mark them state 2, can take
 * them out of the page pool, and build a MultiSelectInfo and bitmaps through reset; the draw-state
 * listener and onDraw paint those bitmaps once onCanvasShowSelectBitmap enables refreshing.
 * Gestures build up in inherited fields (mMovePointF, mScale, mDegrees, mTouchPointF,
 * mCenterPointF). stopAction posts handleStopAction, which records an undo step, applies the
 * change to the curves and the outline path, and rebuilds the bitmaps. When the scaled, translated
 * area is larger than 2500×2500 pixels, a 3×3 grid of bitmaps covering the visible area replaces
 * the single bitmap. Copy, delete, visible-size change and finish run as messages on the engine
 * handler, and mReentrantLock plus locks on each bitmap guard bitmap swaps against drawing.
 */
package xc.engine.operate.edit.select.selectobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.math.iink.manager.MathDataManager;
import xc.engine.operate.DefaultDrawStateListener;
import xc.engine.operate.IDrawStateListener;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.edit.EditOperator;
import xc.engine.operate.edit.IEditListener;
import xc.engine.operate.edit.select.SelectCopyData;
import xc.engine.operate.edit.select.SelectTouchPoints;
import xc.engine.operate.edit.select.limit.DefaultPenSizeLimitInfo;
import xc.engine.operate.edit.select.limit.ILimitInfo;
import xc.engine.operate.edit.select.limit.PenSizeLimitInfo;
import xc.engine.operate.edit.select.limit.SelectLimit;
import xc.engine.operate.edit.select.selectInfo.AbsSelectInfo;
import xc.engine.operate.edit.select.selectInfo.BitmapRectInfo;
import xc.engine.operate.edit.select.selectInfo.MultiSelectInfo;
import xc.engine.operate.step.type.IStep;
import xc.engine.operate.step.type.StepDeleteLine;
import xc.engine.operate.step.type.StepMixed;
import xc.engine.operate.step.type.StepMove;
import xc.engine.operate.step.type.StepShapeEdit;
import xc.engine.utils.PenEngineUtils;
import xc.engine.utils.ScaleDataUtil;

public class MultiSelectCurveObject extends BaseSelectObject implements ISelectCurveObject {


    private final String TAG = "MultiSelectCurveObject";
    /**
     * 选中的笔迹数据
     */
    public final List<DataCurve> mDataCurveList;
    /**
     * Point totals summed per curve by getCopyByteData. doCopy and doCopyAndPaste reset them to
     * zero first, so each copy reports its own count; only mAllPointSize reaches the listener.
     */
    public int mAllPointSize, mAllOriginPoints, mAllScaledPoints;
    /**
     * Set true only by handleFinishSelect. After that, addCurveDataToPool no longer re-adds
     * curves, handleDoDelete and handleDoDeleteJustCurve remove curves from the pool, and
     * handleChangeVisibleSize scales only the outline path.
     */
    public boolean mNotInSelecting;// 是否已结束选中状态

    /**
     * Non-null only when the edit operator's SelectLimit is in mode 1. When it is null, limit
     * checks use only mDefaultPenSizeLimitInfo.
     */
    public ILimitInfo mPenSizeLimitInfo;
    public ILimitInfo mDefaultPenSizeLimitInfo;
    public final Paint mPaint;

    /**
     * reset allocates this bitmap (in the grid case it is grid cell 4). updateBitmaps then
     * recycles the old mCurrentBitmap and makes this same object current, so after a rebuild both
     * fields point to one bitmap.
     */
    public Bitmap mLastBitmap;//上一次操作后的图片
    public Bitmap mCurrentBitmap;//当前操作后的图片

    /**
     * Set by onCanvasScale and cleared by every reset. drawSelectBitmap concatenates it only while
     * mEnableScale is on and it is non-null; otherwise drawing falls back to manual offset, rotate
     * and scale.
     */
    public Matrix mMatrix;//操作矩阵
    public boolean mEnableScale;//是否开启scale模式
    public Rect mAreaRect;//数据矫正后所占的屏幕矩形区域
    public boolean doSelectedContour;//是否执行轮廓提取

    //---------------------------------分割输出-------------------------
    public final float RECT_AREA_LIMIT = 2500 * 2500; //选择区域面积的限制，若超出当前值则进行分割输出
    public Rect mScaledAndTransRect;//数据的缩放和偏移后的Rect
    public Rect mVisibleBitmapRect;//mBitmapRect 中和当前可见区域的Rect
    public Rect mBitmapRect;//储存Bitmap坐标系中的Rect区域

    /**
     * Filled by updateBitmaps from mBitmapRectInfoList in index order: row = index / 3, column =
     * index % 3. Index 4 is the same object as mCurrentBitmap, so draw code skips it when it draws
     * mCurrentBitmap separately.
     */
    public List<Bitmap> mSegmentBitmapList;//当数据的范围超出最大限制，用于存储分割后的九块位图数据
    public float mVisibleWidth, mVisibleHeight;//画布可见区域的宽高
    public boolean mRectAreaGreaterThanLimit;//判断当前所选区域面积是否超出设置的阈值，是否需要进行分割

    public List<BitmapRectInfo> mBitmapRectInfoList;//九宫格位图列表

    /**
     * handleDoCopyAndPaste sets this to 2. handleFinishSelect passes it to selectOff and then sets
     * it back to 0, so only the finish that follows a copy-and-paste sees 2.
     */
    private int selectOffState = 0;//结束选中时传给 selectOff 的状态

    /**
     * 屏幕绘制状态回调
     */
    protected IDrawStateListener mDrawStateChangeCallback = new DefaultDrawStateListener() {
        // createMultiSelectInfo reads this flag; while the canvas is hidden no MultiSelectInfo is
        // built, and mSelectInfo stays null.
        @Override
        public void onCanvasVisible(boolean isVisible) {
            MultiSelectCurveObject.this.isCanvasVisible = isVisible;
        }

        @Override
        public void onRenderByCanvas(Canvas canvas) {

            // The bitmap is drawn here only for a multi selection while refreshing is on, and only
            // when the selection has not been deleted or finishSelect() has marked it finished.
            // onDraw uses the opposite rule for mFinishSelect.
            if (mSelectInfo != null && mSelectInfo instanceof MultiSelectInfo && (!mNotDeleted || mFinishSelect) && mEnableRefreshing) {
                canvas.save();
                MultiSelectCurveObject.this.drawSelectBitmap(canvas);
                canvas.restore();
            }
        }

        @Override
        public void onCanvasRelease() {
            // Bitmaps are recycled only when the info is a MultiSelectInfo. The listener is then
            // removed unconditionally, so later canvas callbacks no longer reach this object.
            if (mSelectInfo != null && mSelectInfo instanceof MultiSelectInfo) {
                MultiSelectCurveObject.this.release();
            }
            MultiSelectCurveObject.this.mSelectInfo = null;
            mPenEngine.mDrawStateManager.removeDrawerStateChangeListener(mDrawStateChangeCallback);
        }

        @Override
        public void onCanvasScale(Matrix matrix) {
            MultiSelectCurveObject.this.mMatrix = matrix;
        }

        @Override
        public void onCanvasShowSelectBitmap() {
            // The only place that turns refreshing on. createMultiSelectInfo and
            // deleteSelectOperate turn it off, so nothing is painted until the canvas signals that
            // the selection bitmap may be shown.
            MultiSelectCurveObject.this.mEnableRefreshing = true;
        }

        @Override
        public void onCanvasScaleModeChange(boolean isScaleMode) {
            MultiSelectCurveObject.this.mEnableScale = isScaleMode;
        }
    };

    //---------------------------------构造函数-------------------------

    /**
     * @param dataList          选中的笔迹
     * @param doSelectedContour 是否执行轮廓提取
     */
    public MultiSelectCurveObject(List<DataCurve> dataList, PenEngine penEngine, boolean doSelectedContour) {
        // The first curve is passed to the base class, so an empty list fails here with
        // IndexOutOfBoundsException. The listener is registered before any selection state is
        // built.
        super(dataList.get(0), penEngine);

        //注册监听器
        mPenEngine.mDrawStateManager.addDrawerStateChangeListener(mDrawStateChangeCallback);
        mAllPointSize = 0;
        mAllOriginPoints = mAllScaledPoints = 0;
        // A private copy, so clearing it in handleFinishSelect leaves the caller's list untouched.
        // It must exist before getMultiSelectObjectRect, which walks this list.
        mDataCurveList = new ArrayList<>(dataList);
        mSelectObjectRect = getMultiSelectObjectRect();
        mNotInSelecting = false;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        SelectLimit selectLimit = penEngine.getEditOperator().getSelectLimit();
        //如果是尺寸限制的模式，则进行相关的判断
        if (selectLimit != null && selectLimit.getLimitMode() == 1) {
            mPenSizeLimitInfo = new PenSizeLimitInfo(penEngine, PenEngineUtils.getCopyRectF(mSelectObjectRect));
        }
        mDefaultPenSizeLimitInfo = new DefaultPenSizeLimitInfo(penEngine);
        // Always removes the selected curves from the page pool; the other constructor lets the
        // caller choose.
        initSelectInfo();
        this.doSelectedContour = doSelectedContour;
    }

    /**
     * @param dataList          选中的笔迹
     * @param doSelectedContour 是否执行轮廓提取
     * @param removeFromPage    是否将选中的笔迹从数据池中移除
     */
    public MultiSelectCurveObject(List<DataCurve> dataList, PenEngine penEngine, boolean doSelectedContour, boolean removeFromPage) {
        // Same setup as the first constructor, except that removeFromPage decides whether
        // initSelectInfo takes the curves out of the pool.
        super(dataList.get(0), penEngine);

        //注册监听器
        mPenEngine.mDrawStateManager.addDrawerStateChangeListener(mDrawStateChangeCallback);
        mAllPointSize = 0;
        mAllOriginPoints = mAllScaledPoints = 0;
        mDataCurveList = new ArrayList<>(dataList);
        mSelectObjectRect = getMultiSelectObjectRect();
        mNotInSelecting = false;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        SelectLimit selectLimit = penEngine.getEditOperator().getSelectLimit();
        //如果是尺寸限制的模式，则进行相关的判断
        if (selectLimit != null && selectLimit.getLimitMode() == 1) {
            mPenSizeLimitInfo = new PenSizeLimitInfo(penEngine, PenEngineUtils.getCopyRectF(mSelectObjectRect));
        }
        mDefaultPenSizeLimitInfo = new DefaultPenSizeLimitInfo(penEngine);
        initSelectInfo(removeFromPage);
        this.doSelectedContour = doSelectedContour;
    }

    /**
     * Runs on the engine handler. The ratio is new width over stored width; for example, 1080 to
     * 1440 gives 1.333. The outline path is always scaled by that ratio about the origin; the
     * selection info, curves and bitmaps are scaled only while the selection is still active.
     */
    private void handleChangeVisibleSize(float visibleWidth) {
        if (mSelectInfo != null) {
            float changeRatio = visibleWidth / mVisibleWidth;
            mVisibleWidth = visibleWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(changeRatio, changeRatio);
            mOriginSelectTouchPoints.mPath.transform(matrix);
            if (!mNotInSelecting) {
                if (mSelectInfo instanceof MultiSelectInfo) {
                    // Scales about (0, 0) because the whole canvas scales with the width, not
                    // around the selection center.
                    mSelectInfo.doScale(0, 0, changeRatio);
                }
                mPenEngine.mEditOperator.mEditListener.onObjectSelect(this);
                // Curves are regenerated before the bounds are recomputed, and scaled points are
                // rebuilt only while touch scaling is active. mSelectObjectRect and the bitmaps
                // then follow the new geometry.
                mPenEngine.mCurveDataManager.batchExecCurveGenTask(mDataCurveList);
                if (mPenEngine.mTouchEventOperator.isScale()) {
                    mCurveDataListManager.genCurveScaledPoints(mDataCurveList, mPenEngine.mCanvasOperator.getScaleInfo());
                }
                mSelectObjectRect = getMultiSelectObjectRect();
                mSelectInfo.reset();
                mPenEngine.mDrawerWrapper.refreshSelectCurveData(getRatioRectF());
            }
        }
    }

    /**
     * 将当前轮廓转换到屏幕坐标后回调
     */
    private void updateAntLinePath() {
        // Works on a copy so that the stored outline stays in unscaled canvas coordinates. The
        // matrix scales about the scale center and then translates: with rate 2, center (100,100)
        // and translate (10,0), the point (150,100) maps to (200,100) and then to (210,100).
        if (mOriginSelectTouchPoints != null && mOriginSelectTouchPoints.mPath != null) {
            SelectTouchPoints selectTouchPoints = new SelectTouchPoints();
            selectTouchPoints.copyTouchPoints(mOriginSelectTouchPoints);
            Matrix scaleMatrix = new Matrix();
            ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
            scaleMatrix.setScale(scaleInfo.getScaleRate(), scaleInfo.getScaleRate(), scaleInfo.getScaleCenter().x, scaleInfo.getScaleCenter().y);
            scaleMatrix.postTranslate(scaleInfo.getTranslate().x, scaleInfo.getTranslate().y);
            selectTouchPoints.mPath.transform(scaleMatrix);
            mPenEngine.mEditOperator.mEditListener.onOutLineComplete(selectTouchPoints.mPath, (short) 1);
        }
    }

    /**
     * 初始化选中信息
     *
     * @param removeFromPage 是否将选中的笔迹从数据池中移除
     */
    private void initSelectInfo(boolean removeFromPage) {
        // Copy-and-paste status 1 is set by handleDoCopyAndPaste. Here it moves to 2 instead of
        // marking a plain selection, and handleFinishSelect later returns 2 to 0.
        MathDataManager mathDataManager = mPenEngine.getCurveEngine().getMathDataManager();
        if (mathDataManager.getCopyAndPasteStatus() == 1) {
            mathDataManager.setCopyAndPasteStatus(2);
        } else {
            mathDataManager.setSelect(true);
        }
        // mIsReady stays false while the bitmaps and state are rebuilt, and is set true again only
        // at the end of this method.
        mIsReady = false;
        mVisibleWidth = mPenEngine.mCanvasOperator.getVisibleWidth();
        mVisibleHeight = mPenEngine.mCanvasOperator.getVisibleHeight();
        // createMultiSelectInfo also requires the canvas to be visible. When either check fails,
        // mSelectInfo is null and reset is skipped, so no bitmap exists.
        mSelectInfo = mPenEngine.mDrawerWrapper.isInitialized ? createMultiSelectInfo(getRatioRectF(), mDataCurveList) : null;
        // Shape editing applies only to exactly one curve with a non-zero curve type, and only
        // when the touch operator allows shape edit.
        isShape = mDataCurveList != null && mDataCurveList.size() == 1 && mDataCurveList.get(0).mCurveType != 0
                && mPenEngine.mTouchEventOperator.enableShapeEdit;
        if (mSelectInfo != null) {
            // reset depends on mAreaRect and a MultiSelectInfo, both of which
            // createMultiSelectInfo sets up, so it runs only when that call succeeded.
            reset(getRatioRectF(), mDataCurveList);
        }
        for (DataCurve data : mDataCurveList) {
            // State 2 marks a curve as held by the selection. addCurveDataToPool returns state-2
            // curves to state 1, and the delete handlers set state 3.
            data.mDataState = 2;
        }
        if (removeFromPage) {
            mPenEngine.mCurveDataManager.removeDataAndGetRectF(mDataCurveList);
        }
        mIsDirty = true;
        mPenEngine.mDrawerWrapper.refreshSelectCurveData(getRatioRectF());
        mIsReady = true;
    }

    private void initSelectInfo() {
        initSelectInfo(true);
    }

    /**
     * 创建多选信息，画布未初始化或不可见时返回 null
     */
    private AbsSelectInfo createMultiSelectInfo(RectF rectF, List<DataCurve> dataList) {
        // mSelectInfo is assigned here as well as returned. The selection starts not deleted and
        // not finished, with refreshing off until onCanvasShowSelectBitmap.
        if (mPenEngine.mDrawerWrapper.isInitialized && isCanvasVisible) {
            mSelectInfo = new MultiSelectInfo(dataList);
            mAreaRect = PenEngineUtils.toIntRect(rectF);
            mEnableRefreshing = false;
            mNotDeleted = true;
            mFinishSelect = false;
            mEnableScale = mPenEngine.mCanvasOperator.isScale;
            mScaledAndTransRect = new Rect();
            return mSelectInfo;
        }
        return null;
    }

    /**
     * 设置轮廓点
     */
    @Override
    public void setSelectTouchPoint(SelectTouchPoints selectTouchPoints) {
        // The original path is kept by reference, and a copy records its position at this moment.
        // selectTouchComplete measures how far the original has moved since this copy was taken.
        mOriginSelectTouchPoints = selectTouchPoints;
        mCopiedSelectTouchPoints = new SelectTouchPoints();
        mCopiedSelectTouchPoints.copyTouchPoints(selectTouchPoints);
    }

    /**
     * 完成选择
     */
    @Override
    public void selectTouchComplete(SelectTouchPoints selectTouchPoints) {
        // setSelectTouchPoint must have run first, because mOriginSelectTouchPoints is read
        // without a null check. If the copy is null, copiedRect stays (0,0,0,0) and the offset
        // equals the original's center.
        RectF oriRect = new RectF();
        RectF copiedRect = new RectF();
        mOriginSelectTouchPoints.mPath.computeBounds(oriRect, true);
        if (mCopiedSelectTouchPoints != null) {
            mCopiedSelectTouchPoints.mPath.computeBounds(copiedRect, true);
        }
        float oriCenterX = oriRect.centerX();
        float oriCenterY = oriRect.centerY();
        // The offset between the two bounding-box centers is the net movement applied to the
        // stored outline since setSelectTouchPoint.
        float offsetX = oriRect.centerX() - copiedRect.centerX();
        float offsetY = oriRect.centerY() - copiedRect.centerY();
        // The totals that commitSelectAction built up over every scale and rotate gesture.
        float degrees = mTotalDegress;
        float scale = mTotalScale;
        //转换后的屏幕偏移量
        float visibleTop = 0;
        //是否开启了缩放,如果开启，则可见区域会发生改变
        if (mPenEngine.mCanvasOperator.isScale) {
            visibleTop = mPenEngine.mDrawerWrapper.getScaleVisibleTop();
        }
        // When canvas scaling is on, the scaled visible top is added, so the vertical shift
        // matches the scrolled view.
        offsetY += visibleTop;
        // The order is move, then rotate, then scale, both around the original center. The result
        // is then mapped to screen coordinates for the listener.
        selectTouchPoints.doMove(offsetX, offsetY);
        selectTouchPoints.doRotate(degrees, oriCenterX, oriCenterY);
        selectTouchPoints.doScale(oriCenterX, oriCenterY, scale, scale);
        Matrix scaleMatrix = new Matrix();
        ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
        scaleMatrix.setScale(scaleInfo.getScaleRate(), scaleInfo.getScaleRate(), scaleInfo.getScaleCenter().x, scaleInfo.getScaleCenter().y);
        scaleMatrix.postTranslate(scaleInfo.getTranslate().x, scaleInfo.getTranslate().y);
        selectTouchPoints.mPath.transform(scaleMatrix);
        Matrix inverseMatrix = new Matrix();
        // The inverse matrix brings the screen-space path back to canvas coordinates before it
        // replaces the stored outline, so the stored outline stays unscaled.
        scaleMatrix.invert(inverseMatrix);
        mOriginSelectTouchPoints.copyTouchPoints(selectTouchPoints);
        mOriginSelectTouchPoints.mPath.transform(inverseMatrix);
        mPenEngine.mEditOperator.mEditListener.onOutLineComplete(selectTouchPoints.mPath, (short) 1);
        mCopiedSelectTouchPoints = null;
    }


    @Override
    public void changeVisibleSize(float visibleWidth) {
        // Posted to the engine handler, so the resize runs in order with the other queued edit
        // messages.
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> handleChangeVisibleSize(visibleWidth));
    }

    @Override
    public void finishSelect(boolean sync) {
        // Nothing is done once the selection has finished.
        if (mSelectFinished) {
            return;
        }
        // The base class runs first, then curves still in state 2 go back to the pool. This
        // happens before handleFinishSelect sets mNotInSelecting, which would otherwise block the
        // re-add.
        super.finishSelect(sync);
        addCurveDataToPool();
        if (sync) {
            handleFinishSelect();
        } else {
            mPenEngine.mPenEngineHandlerWrapper.sendMessage(this::handleFinishSelect);
        }

        // Set at once, even when the teardown is still queued on the handler.
        mIsReady = true;
    }

    @Override
    protected void deleteSelectOperate(RectF objectRect, AbsSelectInfo graphicsInfo) {
        // Bitmaps are recycled only for a multi selection. Refreshing is then turned off so no
        // draw path touches them, and the canvas listener gets change code 11.
        super.deleteSelectOperate(objectRect, graphicsInfo);
        if (graphicsInfo instanceof MultiSelectInfo) {
            release();
        }

        mEnableRefreshing = false;
        mPenEngine.mCanvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, 11);
    }

    @Override
    public boolean doSelectedContour() {
        return this.doSelectedContour;
    }

    @Override
    public void startAction(int type) {
        super.startAction(type);
    }

    @Override
    public void stopAction() {
        super.stopAction();
        // The base class handles the gesture end at once. Turning the gesture into a step and a
        // bitmap rebuild is posted to the handler.
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(this::handleStopAction);
    }

    @Override
    public List<DataCurve> getCurveList() {
        // Returns the internal list itself. handleFinishSelect empties it, so callers holding it
        // will see it empty afterwards.
        return mDataCurveList;
    }

    @Override
    public List<DataCurve> getSelectData() {
        return mDataCurveList;
    }

    /**
     * 获取当前所有选中的笔迹的总范围 Rect
     */
    @Override
    public RectF getCurveListRect() {
        // The ratio rect is mapped to screen space only while the canvas is scaled, using the same
        // scale-then-translate matrix as the outline. It is then rounded to whole pixels.
        RectF rectF = getRatioRectF();
        if (mPenEngine.mCanvasOperator.isScale) {
            ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
            Matrix matrix = new Matrix();
            matrix.setScale(scaleInfo.getScaleRate(), scaleInfo.getScaleRate(), scaleInfo.getScaleCenter().x, scaleInfo.getScaleCenter().y);
            matrix.postTranslate(scaleInfo.getTranslate().x, scaleInfo.getTranslate().y);
            matrix.mapRect(rectF);
        }
        return PenEngineUtils.getCopyRectF(PenEngineUtils.toIntRectF(rectF));
    }

    @Override
    public void forceRedraw() {
        // Rebuilds the bitmaps from the current bounds. It does nothing once mSelectInfo is null,
        // such as after finish or when the canvas was not ready.
        if (mSelectInfo != null) {
            reset(getRatioRectF(), mDataCurveList);
        }
    }

    @Override
    public void doCopy() {
        // The totals are cleared on the caller's thread before the posted copy adds to them again.
        mAllPointSize = 0;
        mAllOriginPoints = mAllScaledPoints = 0;
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(this::handleDoCopy);
    }

    @Override
    public void doCopyAndPaste() {
        mAllPointSize = 0;
        mAllOriginPoints = mAllScaledPoints = 0;
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(this::handleDoCopyAndPaste);
    }

    //获取当前选区的宽高
    @Override
    public Point getSelectBitmapSize() {
        // Builds a full screenshot bitmap only to read its size; the result is (0,0) when there is
        // no select info or no bitmap. In grid mode the size is that of grid cell 0.
        Point point = new Point();
        if (mSelectInfo != null) {
            Bitmap bitmap = getScreenShotBitmap();
            if (bitmap != null) {
                point.x = bitmap.getWidth();
                point.y = bitmap.getHeight();
            }
        }
        return new Point(point.x, point.y);
    }

    @Override
    public boolean onScreenshots(Bitmap bitmap) {
        // The selection image is stretched to fill the given bitmap. For example, a 200×100
        // selection drawn into 400×400 uses scale factors 2 and 4. The temporary copy is recycled
        // and the canvas is detached, and false is returned when nothing was drawn.
        boolean result = false;
        if (mSelectInfo == null || bitmap == null) {
            return result;
        }
        Bitmap selectBitmap = getScreenShotBitmap();
        if (selectBitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int selectWidth = selectBitmap.getWidth();
            int selectHeight = selectBitmap.getHeight();
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(bitmapWidth * 1.0f / selectWidth, bitmapHeight * 1.0f / selectHeight);
            canvas.drawBitmap(selectBitmap, 0, 0, mPaint);
            //recycle
            selectBitmap.recycle();
            canvas.setBitmap(null);
            result = true;
        }
        return result;
    }

    @Override
    public void finishSelect() {
        // The flag stops onDraw at once. The finish itself runs asynchronously.
        this.mFinishSelect = true;
        finishSelect(false);
    }

    /**
     * 选中区域是否超过了限制
     *
     * @param pointScale 点缩放
     * @return 是否超过了限制
     */
    @Override
    public boolean checkCurveSelectLimit(float pointScale) {
        // Only action types with bit 8 set, such as 8 or 28, are checked. The global pen-size
        // limit comes first; the size-mode limit is checked only when the global one is not
        // exceeded.
        boolean result = false;
        if ((mSelectActionType & 8) == 8) {
            //判断全局笔尖的限制
            boolean overLimit = mDefaultPenSizeLimitInfo.isOverLimit(mDataCurveList, pointScale, mSelectActionType);
            result = overLimit;
            //处于大小限制时，判断当前数据大小
            if (!overLimit && mPenSizeLimitInfo != null) {
                result = mPenSizeLimitInfo.isOverLimit(mDataCurveList, pointScale, mSelectActionType);
            }
        }
        return result;
    }

    @Override
    public float getCurScaleValue() {
        // Uses the same order as checkCurveSelectLimit and returns the clamped scale of the first
        // limit exceeded, or the raw mScale when neither applies.
        float scaleValue = mScale;
        if ((mSelectActionType & 8) == 8) {
            if (mDefaultPenSizeLimitInfo.isOverLimit(mDataCurveList, mScale, mSelectActionType)) {
                scaleValue = mDefaultPenSizeLimitInfo.getScaleValue();
            } else if (mPenSizeLimitInfo != null && mPenSizeLimitInfo.isOverLimit(mDataCurveList, mScale, mSelectActionType)) {
                scaleValue = mPenSizeLimitInfo.getScaleValue();
            }
        }
        return scaleValue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws nothing after finishSelect() has set mFinishSelect, after deletion, or before
        // refreshing is enabled.
        if (mSelectInfo == null || !mEnableRefreshing || !mNotDeleted || mFinishSelect) {
            return;
        }
        canvas.save();
        drawSelectBitmap(canvas);
        canvas.restore();
    }

    /**
     * 移动后调用
     */
    private void handleStopAction() {
        // A gesture that changed nothing (zero move, zero rotation, scale 1, zero touch factors)
        // skips the step and the rebuild and only restores readiness.
        if (mMovePointF.x != 0 || mMovePointF.y != 0 || mDegrees != 0 || mScale != 1 || mTouchPointF.x != 0 || mTouchPointF.y != 0) {
            //进行操作的动作
            commitSelectAction(mSelectActionType);
            mSelectObjectRect = getMultiSelectObjectRect();
            //移动过程中校准打开区域位置
            if (mSelectActionType == 4) {
                if (mSelectInfo != null && isRectWithinLimit()) {
                    mAreaRect.set(PenEngineUtils.toIntRect(getRatioRectF()));
                }
            }
            if (mSelectInfo != null) {
                // The bitmaps are rebuilt for the new bounds before the select info folds its
                // drawing offset into the points.
                reset(getRatioRectF(), mDataCurveList);
                mSelectInfo.applyOffsetToPoint();
            }
            // The accumulators go back to identity so the next gesture starts fresh; the totals in
            // mTotalScale and mTotalDegress are kept.
            mTouchPointF.set(0, 0);
            mMovePointF.set(0, 0);
            mCenterPointF.set(0, 0);
            mDegrees = 0;
            mScale = 1;
        }
        mIsReady = true;
        // The listener hears about the updated object only while the selection has not finished.
        if (!mSelectFinished) {
            mPenEngine.mEditOperator.mEditListener.onObjectSelect(this);
        }
    }

    /**
     * 复制选中的数据
     */
    private void handleDoCopy() {
        // Any failure, including a runtime exception thrown out of getCopyByteData, clears the
        // stored copy data, reports null with zero points, and passes the error on.
        try {
            mPenEngine.mEditOperator.mEditListener.onDataCopied(getCopyByteData(), mAllPointSize);
        } catch (Throwable throwable) {
            EditOperator editOperator = mPenEngine.mEditOperator;
            editOperator.setCopyData(null, true);
            editOperator.mEditListener.onDataCopied(null, 0);
            mPenEngine.mErrorListener.onError(new Exception(throwable));
        }
    }

    /**
     * 马上执行粘贴,把拷贝数据发过去
     */
    private void handleDoCopyAndPaste() {
        try {
            // State 2 and status 1 are set before the bytes are built. initSelectInfo turns status
            // 1 into 2, and the later finish passes state 2 to selectOff.
            selectOffState = 2;
            mPenEngine.getCurveEngine().getMathDataManager().setCopyAndPasteStatus(1);
            byte[] copyByteData = getCopyByteData();
            mPenEngine.mEditOperator.mEditListener.onDataCopiedAndPaste(copyByteData, mAllPointSize);
        } catch (Throwable throwable) {
            EditOperator editOperator = mPenEngine.mEditOperator;
            editOperator.setCopyData(null, true);
            editOperator.mEditListener.onDataCopied(null, 0);
            mPenEngine.mErrorListener.onError(new Exception(throwable));
        }
    }

    /**
     * 完成选择清空选中内容
     */
    private void handleFinishSelect() {
        // Status 2 means a pasted selection is ending, so the status goes back to 0; any other
        // status is left unchanged.
        MathDataManager curveEngine = mPenEngine.getCurveEngine().getMathDataManager();
        int copyAndPasteStatus = mPenEngine.getCurveEngine().getMathDataManager().getCopyAndPasteStatus();
        if (copyAndPasteStatus == 2) {
            curveEngine.setCopyAndPasteStatus(0);
        }
        curveEngine.setSelect(false);
        mPenEngine.mEditOperator.cancelOutlineGenerator();
        mIsDirty = false;
        if (mSelectInfo != null) {
            RectF objectRectF = getRatioRectF();
            // deleteSelectOperate, which also recycles the bitmaps, runs only while the drawer is
            // initialized.
            if (mPenEngine.mDrawerWrapper.isInitialized) {
                deleteSelectOperate(objectRectF, mSelectInfo);
            }
        }
        // The listener is removed and the list emptied before the listener hears null and the
        // select system is switched off, so later callbacks find nothing to draw.
        mPenEngine.mDrawStateManager.removeDrawerStateChangeListener(mDrawStateChangeCallback);
        mNotInSelecting = true;
        mSelectInfo = null;
        mDataCurveList.clear();
        if (mPenEngine.mEditOperator.mEditListener != null) {
            mPenEngine.mEditOperator.mEditListener.onObjectSelect(null);
        }
        mPenEngine.getCurveEngine().getSelectSystem().selectOff(null, false, selectOffState);
        selectOffState = 0;
    }

    /**
     * 执行选中后的操作
     */
    private void commitSelectAction(int selectActionType) {
        // Scale limits are applied only for scale (8) and combined (28) gestures; rotation alone
        // (16) cannot exceed a size limit. The clamped mScale then feeds both the step and the
        // curve change below.
        if (mSelectActionType == 8 || mSelectActionType == 28) {
            if (mDefaultPenSizeLimitInfo.isOverLimit(mDataCurveList, mScale, mSelectActionType)) {//默认笔尖缩放的限制
                mScale = mDefaultPenSizeLimitInfo.getScaleValue();
                mPenEngine.mEditOperator.mEditListener.onSelectLimit(mDefaultPenSizeLimitInfo.getLimitType(), mScale);
            } else if (mPenSizeLimitInfo != null && mPenSizeLimitInfo.isOverLimit(mDataCurveList, mScale, mSelectActionType)) {//其余笔尖缩放的限制
                mScale = mPenSizeLimitInfo.getScaleValue();
                mPenEngine.mEditOperator.mEditListener.onSelectLimit(mPenSizeLimitInfo.getLimitType(), mScale);
            }
        }

        RectF rectF = getRatioRectF();
        Log.d(TAG, "selectActionType " + selectActionType);
        IStep step = null;
        // Move (4): the dirty region is the union of the old and moved bounds. For example,
        // (0,0,100,100) moved by (50,0) gives (0,0,150,100).
        if (selectActionType == 4) {
            RectF newRectF = new RectF(rectF);
            newRectF.offset(mMovePointF.x, mMovePointF.y);
            rectF.union(newRectF);
            step = new StepMove(mPenEngine, mDataCurveList, getRatioRectF(rectF), getRatioPointF(mMovePointF));
            mOriginSelectTouchPoints.doMove(mMovePointF.x, mMovePointF.y);
        } else if (selectActionType == 8) {
            RectF newRectF = new RectF(rectF);
            Matrix matrix = new Matrix();
            matrix.setScale(mScale, mScale, mCenterPointF.x, mCenterPointF.y);
            matrix.mapRect(newRectF);
            matrix.setRotate(mDegrees, mCenterPointF.x, mCenterPointF.y);
            matrix.mapRect(newRectF);
            rectF.union(newRectF);
            step = new StepMixed(mPenEngine, mDataCurveList, getRatioRectF(rectF), getRatioPointF(mCenterPointF), mScale, mDegrees);
            mOriginSelectTouchPoints.doScale(mCenterPointF.x, mCenterPointF.y, mScale, mScale);
        } else if (selectActionType == 16) {
            RectF newRectF = new RectF(rectF);
            Matrix matrix = new Matrix();
            matrix.setScale(mScale, mScale, mCenterPointF.x, mCenterPointF.y);
            matrix.mapRect(newRectF);
            matrix.setRotate(mDegrees, mCenterPointF.x, mCenterPointF.y);
            matrix.mapRect(newRectF);
            rectF.union(newRectF);
            step = new StepMixed(mPenEngine, mDataCurveList, getRatioRectF(rectF), getRatioPointF(mCenterPointF), mScale, mDegrees);
            mOriginSelectTouchPoints.doRotate(mDegrees, mCenterPointF.x, mCenterPointF.y);
        } else if (selectActionType == 28) {
            RectF newRectF = new RectF(rectF);
            Matrix matrix = new Matrix();
            matrix.setScale(mScale, mScale, mCenterPointF.x, mCenterPointF.y);
            matrix.mapRect(newRectF);
            matrix.setRotate(mDegrees, mCenterPointF.x, mCenterPointF.y);
            matrix.mapRect(newRectF);
            rectF.union(newRectF);
            step = new StepMixed(mPenEngine, mDataCurveList, getRatioRectF(rectF), getRatioPointF(mCenterPointF), mScale, mDegrees);
            mOriginSelectTouchPoints.doScale(mCenterPointF.x, mCenterPointF.y, mScale, mScale);
            mOriginSelectTouchPoints.doRotate(mDegrees, mCenterPointF.x, mCenterPointF.y);
        } else if (selectActionType == 132 && isShapeEditWithinVisibleSize()) {
            Matrix matrix = new Matrix();
            matrix.setScale(mTouchPointF.x, mTouchPointF.y, mCenterPointF.x, mCenterPointF.y);
            RectF newRectF = new RectF(rectF);
            matrix.mapRect(newRectF);
            rectF.union(newRectF);
            step = new StepShapeEdit(mPenEngine, mDataCurveList, getRatioRectF(rectF), getRatioPointF(mCenterPointF), mTouchPointF);
            mOriginSelectTouchPoints.doScale(mCenterPointF.x, mCenterPointF.y, mTouchPointF.x, mTouchPointF.y);
        }
        // The undo step is recorded from the state before the curves change.
        if (step != null) {
            mPenEngine.mStepManager.addStep(step);
        }

        if (selectActionType == 4) {
            mCurveDataListManager.doMove(mDataCurveList, mMovePointF.x, mMovePointF.y);
        } else if (selectActionType == 8 || selectActionType == 16 || selectActionType == 28) {
            mCurveDataListManager.doScaleAndRotate(mDataCurveList, mCenterPointF.x, mCenterPointF.y, mScale, mDegrees);
            // The totals feed selectTouchComplete, which replays them on the outline.
            mTotalScale *= mScale;
            mTotalDegress += mDegrees;
        } else if (selectActionType == 132) {
            // A shape edit returns early after interpolating the points and does not update page
            // indexes. When the result is too large, the listener gets limit type 3 with scale 1.
            if (isShapeEditWithinVisibleSize()) {
                mCurveDataListManager.pointsInterpolation(mDataCurveList, mCenterPointF, mTouchPointF, mPenEngine.mTouchEventOperator.isScale(), mPenEngine.mCanvasOperator.getScaleInfo());
                return;
            }
            mPenEngine.mEditOperator.mEditListener.onSelectLimit(3, 1);
        } else {
            // Any other action type changes no curves and skips the page-index update.
            return;
        }
        mPenEngine.updateDataCurvePageIndex(mDataCurveList);
    }

    private boolean isShapeEditWithinVisibleSize() {
        // Checks the scaled width and height against the larger visible dimension. For example, a
        // 300-pixel-wide rect with factor 4 gives 1200, which fails when the visible maximum is
        // 1080.
        RectF centerRectF = getRatioRectF();
        float visibleSize = Math.max(mVisibleWidth, mVisibleHeight);
        return (centerRectF.width() * mTouchPointF.x <= visibleSize) && (centerRectF.height() * mTouchPointF.y <= visibleSize);
    }

    /**
     * 该组被删除选中笔迹
     */
    private void handleDoDelete(boolean formAi) {
        // Marks every curve as state 3 so addCurveDataToPool will not re-add it. Pool removal
        // happens only after finish, because an active selection normally took the curves out
        // already.
        for (DataCurve curve : mDataCurveList) {
            curve.mDataState = 3;
        }
        if (mNotInSelecting) {
            mPenEngine.mCurveDataManager.removeDataAndGetRectF(mDataCurveList);
        }
        mPenEngine.mDrawerWrapper.refreshSelectCurveData(getRatioRectF());

        // AI-driven deletes are recorded through a separate step method; both paths use the same
        // StepDeleteLine.
        if (formAi) {
            mPenEngine.mStepManager.addStepForAI(new StepDeleteLine(mPenEngine, mDataCurveList));
        } else {
            mPenEngine.mStepManager.addStep(new StepDeleteLine(mPenEngine, mDataCurveList));
        }

        ((IEditListener) mPenEngine.getSelectOperator()).onSelectedDeletedEnd();
        mPenEngine.getCurveEngine().getRecognitionModel().doDelete();
    }

    /**
     * 只删除选中的手写笔迹
     */
    private void handleDoDeleteJustCurve() {
        // Only handwriting curves are kept, meaning curve type 0 whose getType is not 28. When
        // none match, the method returns without a step or a refresh.
        Log.d("yjg", "handleDoDeleteJustCurve called");
        ArrayList<DataCurve> dataCurves = new ArrayList<>();
        for (DataCurve curve : mDataCurveList) {
            if (curve.mCurveType == 0 && curve.getType() != 28) {
                curve.mDataState = 3;
                dataCurves.add(curve);
            }
        }
        if (dataCurves.size() == 0) {
            return;
        }

        if (mNotInSelecting) {
            mPenEngine.mCurveDataManager.removeDataAndGetRectF(dataCurves);
        }
        mPenEngine.mDrawerWrapper.refreshSelectCurveData(getRatioRectF());
        mPenEngine.mStepManager.addStep(new StepDeleteLine(mPenEngine, dataCurves));
    }

    @Override
    public void doDelete(boolean formAi) {
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> handleDoDelete(formAi));
    }

    @Override
    public void doDeleteJustCurve() {
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(this::handleDoDeleteJustCurve);
    }

    /**
     * 获取复制数据
     */
    private byte[] getCopyByteData() {
        // The stream layout, in order, is: a long timestamp; the draw ratio; the rect as left,
        // top, right, bottom; the byte length of the outline followed by its bytes; the visible
        // top; the curve count; then each curve as written by SelectCopyData.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(baos);
        byte[] bytesResult = null;
        try {
            dataOutputStream.writeLong(System.currentTimeMillis());
            // 将 floatValue 转换为 IEEE 单精度浮点格式的二进制表示，并返回一个 int
            dataOutputStream.writeFloat(mPenEngine.mCanvasOperator.getDrawRatio());
            RectF moveRectF = getRatioRectF();
            dataOutputStream.writeFloat(moveRectF.left);
            dataOutputStream.writeFloat(moveRectF.top);
            dataOutputStream.writeFloat(moveRectF.right);
            dataOutputStream.writeFloat(moveRectF.bottom);

            //控制点数据和数量
            byte[] controlPointsArray = SelectTouchPoints.convertTouchPointsToByteArray(mOriginSelectTouchPoints);
            dataOutputStream.writeInt(controlPointsArray.length);
            dataOutputStream.write(controlPointsArray);
            float visibleTop = 0;
            //开启了缩放，则计算偏移量
            if (mPenEngine.mCanvasOperator.isScale) {
                visibleTop = mPenEngine.mCanvasOperator.getScaleVisibleTop();
            }
            dataOutputStream.writeFloat(visibleTop);

            // 复制之前选中的笔迹 所有笔迹总大小 与总点数
            dataOutputStream.writeInt(mDataCurveList.size());

            for (DataCurve data : mDataCurveList) {
                SelectCopyData.writeDataToStream(data, dataOutputStream);
                // The point totals grow while the curves are written, which is why callers zero
                // them first.
                mAllPointSize += data.size(data.mSavePoints);
                mAllOriginPoints += data.size(data.mOriginPoints);
                mAllScaledPoints += data.size(data.mScaledPoints);
            }


            // The byte array is taken before the streams are closed. An IOException is swallowed
            // and leaves the result null, while runtime exceptions and errors are thrown again
            // after the streams are closed.
            bytesResult = baos.toByteArray();
            try {
                dataOutputStream.close();
                baos.close();
            } catch (IOException ignored) {

            }
        } catch (IOException ioException) {
            try {
                dataOutputStream.close();
                baos.close();
            } catch (IOException ignored) {

            }
        } catch (RuntimeException | Error throwable) {
            try {
                dataOutputStream.close();
                baos.close();
            } catch (IOException ignored) {

            }
            throw throwable;
        }
        return bytesResult;
    }

    /**
     * 将数据加入数据池
     */
    private void addCurveDataToPool() {
        // Only curves still in state 2 are restored to state 1; deleted curves in state 3 stay
        // out.
        ArrayList<DataCurve> dataList = new ArrayList<>();
        for (DataCurve data : mDataCurveList) {
            if (data.mDataState == 2) {
                data.mDataState = 1;
                dataList.add(data);
            }
        }
        //把数据在添加回 pool
        if (!mNotInSelecting && !dataList.isEmpty()) {
            mPenEngine.mCurveDataManager.addDataAndGetRectF(dataList);

        }
    }

    /**
     * 获取选中的笔迹的范围 Rect
     */
    private RectF getMultiSelectObjectRect() {
        // The bounds are the union of each curve's save rect after translateRectByPenPoint. The
        // first curve sets the rect, so an empty list returns (0,0,0,0).
        int i = 0;
        RectF rectF = new RectF();
        for (DataCurve data : mDataCurveList) {
            RectF dataRectF = data.getSaveRect();
            data.translateRectByPenPoint(dataRectF, false);
            if (i == 0) {
                rectF.set(dataRectF);
                i = 1;
            } else {
                rectF.union(dataRectF);
            }
        }
        return rectF;
    }

    /**
     * 绘制 bitmap
     */
    private void drawSelectBitmap(Canvas canvas) {
        // Reads the field into a local variable and locks that bitmap, then checks the field
        // again. releaseCurBitmap recycles and clears it under the same lock, so a draw never uses
        // a recycled bitmap.
        Bitmap currentBitmap = mCurrentBitmap;
        if (currentBitmap == null) {
            return;
        }
        synchronized (currentBitmap) {
            if (mCurrentBitmap == null || mCurrentBitmap.isRecycled()) {
                return;
            }
            int bitmapLeft = mScaledAndTransRect.left;
            int bitmapTop = mScaledAndTransRect.top;
            Bitmap segmentBitmap = null;
            // In grid mode, drawing is anchored at the visible grid origin, and segment 0 is the
            // reference tile that the other tiles are laid out from.
            if (mRectAreaGreaterThanLimit && mVisibleBitmapRect != null && !mSegmentBitmapList.isEmpty()) {
                synchronized (mSegmentBitmapList) {
                    bitmapLeft = mVisibleBitmapRect.left;
                    bitmapTop = mVisibleBitmapRect.top;
                    segmentBitmap = mSegmentBitmapList.get(0);
                }
            }

            PointF pointF = ((MultiSelectInfo) mSelectInfo).getOffsetPointF();
            //重新计算各自的偏移和中心点
            float totalOffsetX = pointF.x + bitmapLeft + mSelectInfo.getOffsetX();
            float totalOffsetY = pointF.y + bitmapTop + mSelectInfo.getOffsetY();
            float mCenterPointX = mSelectInfo.getCenterX() - totalOffsetX;
            float mCenterPointY = mSelectInfo.getCenterY() - totalOffsetY;
            //开启Matrix矩阵，进行缩放观察
            Matrix matrix = mMatrix;
            // With a live canvas matrix, the bitmap is drawn at the total offsets under that
            // matrix. Otherwise the canvas is translated first, and the gesture rotation and scale
            // are applied about the local center, with drawing at 0,0.
            if (mEnableScale && matrix != null) {
                canvas.concat(matrix);
            } else {
                canvas.translate(totalOffsetX, totalOffsetY);
                canvas.rotate(mDegrees, mCenterPointX, mCenterPointY);
                canvas.scale(mScale, mScale, mCenterPointX, mCenterPointY);
                totalOffsetX = 0;
                totalOffsetY = 0;
            }
            if (segmentBitmap != null) {
                drawSegmentBitmapOnCanvas(canvas, true, segmentBitmap, totalOffsetX, totalOffsetY);
            } else {
                canvas.drawBitmap(mCurrentBitmap, totalOffsetX, totalOffsetY, mPaint);
            }
        }
    }

    /**
     * 绘制Bitmap
     *
     * @param canvas   画布
     * @param showLine 是否展示线框样式
     * @param bitmap   绘制的bitmap
     */
    private void drawSegmentBitmapOnCanvas(Canvas canvas, boolean showLine, Bitmap bitmap, float totalOffsetX, float totalOffsetY) {
        // With showLine, slot 4 is drawn from mCurrentBitmap, which is also segment 4, and skipped
        // in the loop. Segment 0 is shifted by 1.5 / mScale; for example, mScale 1.5 gives a
        // 1-pixel shift.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        float lineWidth = 0f;
        if (showLine) {
            Bitmap currentBitmap = mCurrentBitmap;
            if (currentBitmap != null) {
                synchronized (currentBitmap) {
                    drawSegmentedBitmap(canvas, bitmap, mCurrentBitmap, totalOffsetX, totalOffsetY, 4);
                }
            }
            lineWidth = 1.5f / mScale;
        }
        canvas.drawBitmap(bitmap, totalOffsetX + lineWidth, totalOffsetY + lineWidth, null);

        for (int index = 1; index < mSegmentBitmapList.size(); index++) {
            if (!showLine || index != 4) {
                synchronized (mSegmentBitmapList) {
                    drawSegmentedBitmap(canvas, bitmap, mSegmentBitmapList.get(index), totalOffsetX, totalOffsetY, index);
                }
            }
        }
    }

    /**
     * 绘制Bitmap
     *
     * @param canvas       画布
     * @param segmentIndex 当前bitmap索引
     */
    private void drawSegmentedBitmap(Canvas canvas, Bitmap bitmap, Bitmap segmentBitmap, float totalOffsetX, float totalOffsetY, int segmentIndex) {
        // The tile position comes from the index: index 5 is column 2, row 1, placed at (2 ×
        // width, height). Left and right columns shift outward by 1.5 / mScale, and the bottom row
        // shifts up while other rows shift down.
        if (segmentBitmap == null || segmentBitmap.isRecycled()) {
            return;
        }
        float lineOffsetX = 0;
        int column = segmentIndex % 3;
        int row = segmentIndex / 3;
        totalOffsetX += bitmap.getWidth() * column;
        totalOffsetY += bitmap.getHeight() * row;
        // Tiles other than the center are drawn twice, once with both line offsets and once with
        // only the horizontal one. The center tile is drawn once with no offset.
        if (segmentIndex != 4) {
            float lineWidth = 1.5f / mScale;
            //如果处于最左侧，由于笔迹和线框应相切，因此笔迹应多向左便宜一个像素
            if (column == 0) {
                lineOffsetX = lineWidth;
            } else if (column == 2) {
                lineOffsetX = -lineWidth;
            }
            float lineOffsetY = row == 2 ? -lineWidth : lineWidth;
            canvas.drawBitmap(segmentBitmap, totalOffsetX + lineOffsetX, totalOffsetY + lineOffsetY, mPaint);
        }
        canvas.drawBitmap(segmentBitmap, totalOffsetX + lineOffsetX, totalOffsetY, mPaint);

    }

    /**
     * 获取Bitmap截图
     */
    private Bitmap getScreenShotBitmap() {
        //如果截取区域大于了区域阈值，则返回阈值结果
        if (mRectAreaGreaterThanLimit && mSegmentBitmapList != null && !mSegmentBitmapList.isEmpty()) {
            synchronized (mSegmentBitmapList) {
                Bitmap referBitmap = mSegmentBitmapList.get(0);
                if (referBitmap == null || referBitmap.isRecycled()) {
                    return null;
                }
                Bitmap outputBitmap = Bitmap.createBitmap(referBitmap.getWidth(), referBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                composeBeyondLimitOutputBitmap(mSegmentBitmapList, outputBitmap);
                return outputBitmap;
            }
        }
        Bitmap currentBitmap = mCurrentBitmap;
        if (currentBitmap != null) {
            synchronized (currentBitmap) {
                if (!mCurrentBitmap.isRecycled()) {
                    return mCurrentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
            }
        }
        return null;
    }


    /**
     * 合并Bitmap
     *
     * @param bitmapList   原Bitmap列表
     * @param outputBitmap 输出Bitmap
     */
    private void composeBeyondLimitOutputBitmap(List<Bitmap> bitmapList, Bitmap outputBitmap) {
        // Scale is the smaller of visible size over grid size. The grid is three times the visible
        // area on each axis, so scale is about 1/3. For example, a 1080×1920 view gives 1080×1920
        // tiles shrunk to 360×640, placed at column × 360 and row × 640.
        float scale = Math.min(mVisibleWidth / mVisibleBitmapRect.width(), mVisibleHeight / mVisibleBitmapRect.height());
        Log.d(TAG, "composeOutputBitmap, scale: " + scale + ", outputBitmap size: [" + outputBitmap.getWidth() + ", " + outputBitmap.getHeight() + "]");
        for (int index = 0; index < bitmapList.size(); index++) {
            Bitmap originBitmap = bitmapList.get(index);
            Bitmap transformBitmap = transformScaledBitmap(originBitmap, scale);
            int width = transformBitmap.getWidth();
            int height = transformBitmap.getHeight();
            int[] pixels = new int[width * height];
            transformBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // createScaledBitmap may return the source itself when the size does not change, so
            // only a distinct result is recycled here; the segment stays owned by the list.
            if (transformBitmap != originBitmap) {
                transformBitmap.recycle();
            }
            int[] outputPixels = new int[outputBitmap.getWidth() * outputBitmap.getHeight()];
            outputBitmap.getPixels(outputPixels, 0, outputBitmap.getWidth(), 0, 0, outputBitmap.getWidth(), outputBitmap.getHeight());
            // startY is already a pixel-array index (rows × output width), so offset points at the
            // tile's top-left pixel. Each row then advances by a full output width.
            int startX = width * (index % 3);
            int startY = height * (index / 3) * outputBitmap.getWidth();
            int offset = startX + startY; // 偏移量
            for (int y = 0; y < height; y++) {
                System.arraycopy(pixels, y * width, outputPixels, offset, width);
                offset += outputBitmap.getWidth();
            }
            // The whole output array is read and written again for each tile, so earlier tiles are
            // kept while the next one is added.
            outputBitmap.setPixels(outputPixels, 0, outputBitmap.getWidth(), 0, 0, outputBitmap.getWidth(), outputBitmap.getHeight());
        }
    }

    /**
     * 将分割后的Bitmap进行尺寸变化
     */
    private Bitmap transformScaledBitmap(Bitmap sourceBitmap, float scale) {
        // The sizes are truncated to whole pixels, so for example 1081 × 1/3 becomes 360.
        float scaledWidth = sourceBitmap.getWidth() * scale;
        float scaledHeight = sourceBitmap.getHeight() * scale;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createScaledBitmap(sourceBitmap, (int) scaledWidth, (int) scaledHeight, true);
    }

    /**
     * 决定当前操作的Rect是否处于限制以内
     */
    private boolean isRectWithinLimit() {
        // Always true outside grid mode. Otherwise the moved top-left corner must lie inside
        // mBitmapRect, which spans from minus one visible size to twice the visible size.
        if (!mRectAreaGreaterThanLimit || mSelectInfo == null) {
            return true;
        }
        return mBitmapRect.contains(mScaledAndTransRect.left + (int) ((MultiSelectInfo) mSelectInfo).getOffsetPointF().x, mScaledAndTransRect.top + (int) ((MultiSelectInfo) mSelectInfo).getOffsetPointF().y);
    }

    /**
     * 判断Rect的当前面积是否超过限制面积
     */
    private boolean isRectAreaGreaterThanLimit(Rect mScaledAndTransRect) {
        // The product is computed in long so large rects cannot overflow int. For example,
        // 3000×2500 = 7,500,000 is over the limit and switches to grid mode. The result is also
        // stored in the field that the draw code reads.
        mRectAreaGreaterThanLimit = (long) mScaledAndTransRect.height() * mScaledAndTransRect.width() > RECT_AREA_LIMIT;
        return mRectAreaGreaterThanLimit;
    }

    /**
     * 释放分段Bitmap
     */
    private void releaseSegmentBitmap() {
        // Recycles under the list lock that the draw code also takes, then empties the list.
        // Bitmaps already recycled through mCurrentBitmap are skipped.
        if (mSegmentBitmapList != null && !mSegmentBitmapList.isEmpty()) {
            synchronized (mSegmentBitmapList) {
                for (Bitmap bmp : mSegmentBitmapList) {
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                mSegmentBitmapList.clear();
            }
        }
    }

    /**
     * 更新当前绘制的位图
     */
    private void updateBitmaps() {
        // The old current bitmap is recycled before mLastBitmap replaces it, and the old segments
        // are dropped before the list is refilled. The list is refilled only in grid mode, from
        // the cells just built.
        releaseCurBitmap();
        mCurrentBitmap = mLastBitmap;
        releaseSegmentBitmap();
        if (mRectAreaGreaterThanLimit && mBitmapRectInfoList != null && !mBitmapRectInfoList.isEmpty()) {
            for (int i = 0; i < mBitmapRectInfoList.size(); i++) {
                mSegmentBitmapList.add(mBitmapRectInfoList.get(i).mBitmap);
            }
        }
    }

    /**
     * 手动创建Bitmap与Rect参数绑定对象
     */
    private BitmapRectInfo createBitmapRectInfo(List<DataCurve> dataList, int index, int left, int top, int right, int bottom, boolean enableScale) {
        // Allocates an ARGB_8888 bitmap the size of the cell. Cell 4, the center, also becomes
        // mLastBitmap and so becomes the current bitmap after updateBitmaps.
        Rect rect = new Rect(left, top, right, bottom);
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        if (index == 4) {
            mLastBitmap = bitmap;
        }
        BitmapRectInfo bitmapRectInfo = new BitmapRectInfo();
        bitmapRectInfo.mBitmap = bitmap;
        bitmapRectInfo.mRect = rect;
        mBitmapRectInfoList.add(bitmapRectInfo);
        return bitmapRectInfo;
    }

    /**
     * 分段计算绘制出的Bitmap区域
     */
    private void calculateBitmapRect(List<DataCurve> dataList, boolean enableScale) {
        if (mSegmentBitmapList == null) {
            mSegmentBitmapList = new ArrayList<>(9);
        }
        float mainWidth = mVisibleWidth, mainHeight = mVisibleHeight;
        // The grid spans from minus one visible size to twice the visible size, which is three
        // views per axis. For a 1080×1920 view this is (-1080,-1920,2160,3840), or 3240×5760.
        mBitmapRect = new Rect((int) -mainWidth, (int) -mainHeight, (int) (mainWidth * 2), (int) (mainHeight * 2));

        mVisibleBitmapRect = new Rect(mBitmapRect);

        //Bitmap宽高
        Rect viewRect = new Rect(mVisibleBitmapRect);

        //按画布偏移量平移
        viewRect.offset((int) -mPenEngine.mCanvasOperator.getScaleInfo().getTranslate().x, (int) -mPenEngine.mCanvasOperator.getScaleInfo().getTranslate().y);

        if (mBitmapRectInfoList == null) {
            mBitmapRectInfoList = new ArrayList<>(9);
        }
        mBitmapRectInfoList.clear();

        // Cell 0 is one third of the grid, rounded up, so the nine cells cover it fully. For
        // example, ceil(3240/3) = 1080. The other cells copy its size at column and row steps.
        BitmapRectInfo mainBitmapRect = createBitmapRectInfo(dataList, 0, viewRect.left, viewRect.top, viewRect.left + (int) Math.ceil(viewRect.width() / 3f), viewRect.top + (int) Math.ceil(viewRect.height() / 3f), enableScale);

        for (int index = 1; index < 9; index++) {
            int left = mainBitmapRect.mRect.left + mainBitmapRect.mRect.width() * (index % 3);
            int top = mainBitmapRect.mRect.top + mainBitmapRect.mRect.height() * (index / 3);
            createBitmapRectInfo(dataList, index, left, top, left + mainBitmapRect.mRect.width(), top + mainBitmapRect.mRect.height(), enableScale);
        }
    }

    /**
     * Requires mSelectInfo to be a MultiSelectInfo and mAreaRect to exist. In scale mode the
     * single bitmap takes the scaled size without offset, otherwise the area size. Either size
     * must be positive, because createBitmap rejects zero sizes.
     */
    private void reset(RectF rectF, List<DataCurve> dataList) {
        Rect areaRect = PenEngineUtils.toIntRect(rectF);
        mAreaRect.set(areaRect);
        MultiSelectInfo curveSelectInfo = (MultiSelectInfo) mSelectInfo;
        curveSelectInfo.setDataList(dataList);
        Rect scaleRect;
        if (mEnableScale) {
            RectF scaleRectF = ScaleDataUtil.toScaleNotOffsetRectF(rectF, mPenEngine.mCanvasOperator.getScaleInfo());
            scaleRect = PenEngineUtils.toIntRect(scaleRectF);
        } else {
            scaleRect = mAreaRect;
        }
        //计算Bitmap尺寸
        Rect scaledAndTransRect = PenEngineUtils.toIntRect(ScaleDataUtil.getScaleAndTranslateRect(rectF, mPenEngine.mCanvasOperator.getScaleInfo()));
        if (isRectAreaGreaterThanLimit(scaledAndTransRect)) {
            calculateBitmapRect(dataList, mEnableScale);
        } else {
            mLastBitmap = Bitmap.createBitmap(scaleRect.width(), scaleRect.height(), Bitmap.Config.ARGB_8888);
        }
        // A stale canvas matrix must not be applied to the new bitmap; drawing uses manual offsets
        // until onCanvasScale supplies a new one.
        mMatrix = null;
        // The bitmap swap, the rect update and the info reset happen together under the lock, so a
        // reader never sees a new bitmap with an old rect.
        mReentrantLock.lock();
        updateBitmaps();
        mScaledAndTransRect.set(scaledAndTransRect);
        curveSelectInfo.reset();
        mReentrantLock.unlock();
    }


    /**
     * 被操作离开后进行资源释放
     */
    private void release() {
        // mLastBitmap is recycled first. It is usually the same object as mCurrentBitmap, and the
        // isRecycled checks in the later steps skip anything already freed.
        mReentrantLock.lock();
        if (mLastBitmap != null && !mLastBitmap.isRecycled()) {
            mLastBitmap.recycle();
            mLastBitmap = null;
        }
        releaseCurBitmap();
        releaseSegmentBitmap();

        if (mBitmapRectInfoList != null && !mBitmapRectInfoList.isEmpty()) {
            for (BitmapRectInfo bmpRectInfo : mBitmapRectInfoList) {
                if (bmpRectInfo.mBitmap != null && !bmpRectInfo.mBitmap.isRecycled()) {
                    bmpRectInfo.mBitmap.recycle();
                }
            }
            mBitmapRectInfoList.clear();
        }
        mReentrantLock.unlock();
    }

    private void releaseCurBitmap() {
        // Uses the same per-bitmap lock as drawSelectBitmap, and the field is cleared even when
        // the bitmap was already recycled.
        Bitmap currentBitmap = mCurrentBitmap;
        if (currentBitmap != null) {
            synchronized (currentBitmap) {
                if (!mCurrentBitmap.isRecycled()) {
                    mCurrentBitmap.recycle();
                }
                mCurrentBitmap = null;
            }
        }
    }

    @Override
    public short getDataType() {
        return 1;
    }
}
