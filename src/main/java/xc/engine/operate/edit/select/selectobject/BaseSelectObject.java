/*
 * Base implementation of a selected object on the canvas. Move, scale and rotate calls are posted
 * to the engine's handler wrapper. The private handle methods then store the transform state,
 * convert the pivot point from screen to canvas coordinates with the current ScaleInfo, and
 * forward the raw values to the attached select info if one is set. The flags mIsStart, mIsReady
 * and mSelectFinished track the edit lifecycle across startAction, stopAction, cancelAction and
 * finishSelect. Most other interface methods are empty defaults that return null, false, 0 or 1.
 */
package xc.engine.operate.edit.select.selectobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import xc.engine.api.PenEngine;
import xc.engine.core.graphics.curve.CurveDataListManager;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.operate.canvas.ICanvasOperateListener;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.edit.select.SelectTouchPoints;
import xc.engine.operate.edit.select.selectInfo.AbsSelectInfo;
import xc.engine.utils.ScaleDataUtil;

public class BaseSelectObject implements ISelectObject {

    /**
     * Returned as is by getSelectedHashCode. Nothing in this class assigns it.
     */
    public int mHashCode;
    public boolean mNotDeleted;
    private final String TAG = BaseSelectObject.class.getSimpleName();
    public AbsSelectInfo mSelectInfo;
    protected boolean isCanvasVisible;
    /**
     * volatile guarantees that a write made on one thread is seen by reads on others.
     */
    public volatile boolean mEnableRefreshing;
    public RectF mSelectObjectRect;

    public boolean mFinishSelect;
    public boolean mIsDirty;
    public boolean mIsStart;
    public boolean mSelectFinished;

    public int mSelectActionType;

    /**
     * Reset to 1 and 0 by finishSelect.
     */
    public float mTotalScale = 1;
    public float mTotalDegress = 0;

    public volatile boolean mIsReady;

    public final Paint mPaint;
    public BaseData mBaseData;

    //选中路径原始数据
    public SelectTouchPoints mOriginSelectTouchPoints;
    //选中路径转换后的数据
    public SelectTouchPoints mCopiedSelectTouchPoints;

    /**
     * Holds the last move delta divided by the canvas scale rate.
     */
    public PointF mMovePointF = new PointF();
    public float mScale;
    public PointF mCenterPointF = new PointF();
    public float mDegrees;

    public PenEngine mPenEngine;

    public PointF mTouchPointF;

    public CurveDataListManager mCurveDataListManager;

    /*
     * 是不是形状。
     */
    public boolean isShape;

    public final ReentrantLock mReentrantLock = new ReentrantLock();

    public BaseSelectObject(BaseData baseData, PenEngine penEngine) {
        mTouchPointF = new PointF();
        mIsDirty = false;
        mIsStart = false;
        // Holds the rectangle that getSaveRect returns. getRatioRectF copies it before scaling, so
        // the stored rect is left unchanged.
        mSelectObjectRect = baseData.getSaveRect();
        mBaseData = baseData;
        isShape = false;
        mPenEngine = penEngine;
        mCurveDataListManager = mPenEngine.getCurveDataListManager();
        mScale = 1;
        mDegrees = 0;
        mSelectActionType = 0;
        mSelectFinished = false;
        mIsReady = false;
        isCanvasVisible = true;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
    }

    /**
     * In the base class, no scale ever counts as over the selection limit.
     */
    public boolean checkCurveSelectLimit(float checkScale) {
        return false;
    }

    public boolean isReady() {
        return  mIsReady;
    }


    @Override
    public void startAction(int startType) {
        mSelectActionType = startType;
        mIsStart = true;
    }

    /**
     * 选择发生移动。
     */
    @Override
    public void doMove(float dx, float dy) {
        // The handler runs the move later with the captured values, so the state updates do not
        // happen within this call.
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> handleDoMove(dx, dy));
    }

    /**
     * 选择发生缩放
     *
     * @param dx    缩放的点的x坐标
     * @param dy    缩放的点的y坐标
     * @param scale 缩放的系数
     */
    @Override
    public void doScale(float dx, float dy, float scale) {
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> handleDoScale(dx, dy, scale));
    }

    public void changeVisibleSize(float visibleSize) {

    }

    /**
     * 选择发生旋转。
     *
     * @param dx     旋转点的x坐标
     * @param dy     旋转点的y坐标
     * @param degree 度数
     */
    @Override
    public void doRotate(float dx, float dy, float degree) {
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> handleDoRotate(dx, dy, degree));
    }

    /**
     * 选择停止移动。
     */
    @Override
    public void stopAction() {
        // stopAction and cancelAction reset the same two flags. Neither restores the transform
        // fields.
        mIsStart = false;
        mIsReady = false;
    }

    @Override
    public void cancelAction() {
        mIsStart = false;
        mIsReady = false;
    }

    @Override
    public void finishSelect() {
        finishSelect(false);
    }

    /**
     * Resets the accumulated scale and rotation so that the next selection starts from 1 and 0.
     * The flag argument is not used here.
     */
    @Override
    public void finishSelect(boolean isSurfaceFinish) {
        mIsReady = false;
        mSelectFinished = true;
        mTotalScale = 1;
        mTotalDegress = 0;
    }

    public void selectTouchComplete(SelectTouchPoints selectTouchPoints) {

    }

    @Override
    public boolean onScreenshots(Bitmap bitmap) {
        return true;
    }

    @Override
    public void doCopyAndPaste() {

    }

    /**
     * Keeps the caller's points by reference, and creates a separate SelectTouchPoints filled
     * through copyTouchPoints for later transforms.
     */
    public void setSelectTouchPoint(SelectTouchPoints touchPoints) {
        mOriginSelectTouchPoints = touchPoints;
        mCopiedSelectTouchPoints = new SelectTouchPoints();
        mCopiedSelectTouchPoints.copyTouchPoints(touchPoints);
    }


    @Override
    public int getSelectedHashCode() {
        return mHashCode;
    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public void doDelete(boolean b) {

    }

    @Override
    public void doDeleteJustCurve() {

    }

    @Override
    public Point getSelectBitmapSize() {
        return null;
    }

    public void canvasDataChange() {
        ICanvasOperateListener canvasOperateListener = mPenEngine.mCanvasOperator.mCanvasOperateListener;
    }

    /**
     * 获取矩形
     */
    public RectF getRatioRectF() {
        // Copies before scaling, so mSelectObjectRect keeps its original values. With draw ratio
        // 2, (10,20,30,40) becomes (20,40,60,80).
        RectF rectF = new RectF(mSelectObjectRect);
        float ratio = mPenEngine.mCanvasOperator.getDrawRatio();
        rectF.left = rectF.left * ratio;
        rectF.top = rectF.top * ratio;
        rectF.right = rectF.right * ratio;
        rectF.bottom = rectF.bottom * ratio;
        return rectF;
    }

    /**
     * 处理移动
     */
    private void handleDoMove(float dx, float dy) {
        ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
        // The stored delta is in canvas units, while mSelectInfo gets the raw screen delta. At
        // scale rate 1.5, a dx of 30 is stored as 20.
        mMovePointF.set(dx / scaleInfo.getScaleRate(), dy / scaleInfo.getScaleRate());
        if (mSelectInfo != null) {
            mSelectInfo.doMove(dx, dy);
        }
        canvasDataChange();
    }

    /**
     * 处理缩放
     */
    private void handleDoScale(float dx, float dy, float scale) {
        mScale = scale;

        // The pivot is mapped back through the current ScaleInfo into canvas coordinates.
        // mSelectInfo still receives the unmapped dx and dy.
        PointF cnPoint = ScaleDataUtil.scaleInverseOperation(dx, dy, mPenEngine.mCanvasOperator.getScaleInfo());
        mCenterPointF.set(cnPoint.x, cnPoint.y);
        if (mSelectInfo != null) {
            mSelectInfo.doScale(dx, dy, mScale);
        }
        canvasDataChange();
    }

    /**
     * 处理旋转
     */
    private void handleDoRotate(float dx, float dy, float mDegress) {
        mDegrees = mDegress;
        // Same pivot mapping as in scaling. The angle is stored as given.
        PointF cnPoint = ScaleDataUtil.scaleInverseOperation(dx, dy, mPenEngine.mCanvasOperator.getScaleInfo());
        mCenterPointF.set(cnPoint.x, cnPoint.y);
        if (mSelectInfo != null) {
            mSelectInfo.doRotate(dx, dy, mDegrees);
        }
        canvasDataChange();
    }

    @Override
    public List<DataCurve> getSelectData() {
        return null;
    }

    @Override
    public short getDataType() {
        // The base data type value is 1. Subclasses can return their own.
        return 1;
    }

    @Override
    public void doCopy() {

    }


    /**
     * 获取原始点的缩放后的点
     */
    public PointF getRatioPointF(PointF pointF) {
        // Uses the save ratio, whereas the no-argument getRatioRectF uses the draw ratio.
        float saveRatio = mPenEngine.mCanvasOperator.getSaveRatio();
        PointF retPoint = new PointF();
        retPoint.x = pointF.x * saveRatio;
        retPoint.y = pointF.y * saveRatio;
        return retPoint;
    }

    /**
     * 获取原始矩形的缩放后的矩形
     */
    public RectF getRatioRectF(RectF rectF) {
        // Returns a new rect scaled by the save ratio and leaves the argument unchanged.
        float saveRatio = mPenEngine.mCanvasOperator.getSaveRatio();
        RectF retRectF = new RectF();
        retRectF.left = rectF.left * saveRatio;
        retRectF.top = rectF.top * saveRatio;
        retRectF.right = rectF.right * saveRatio;
        retRectF.bottom = rectF.bottom * saveRatio;
        return retRectF;
    }

    protected void deleteSelectOperate(RectF rectF, AbsSelectInfo absSelectInfo) {

        // The flags are cleared only when a refresh actually happens. If the drawer is not
        // initialized or the canvas is hidden, nothing changes.
        if (mPenEngine.mDrawerWrapper.isInitialized && isCanvasVisible) {
            mPenEngine.mDrawerWrapper.refreshForSelect(rectF);
            mEnableRefreshing = false;
            mNotDeleted = false;
        }
    }

    @Override
    public float getCurScaleValue() {
        // The base class reports 0 instead of a real scale.
        return 0;
    }

    @Override
    public void forceRedraw() {

    }
}
