/*
 * Holds one selected shape while it is being edited. Construction takes the shape out of the curve
 * pool, sets its data state to 2 and draws it through this object; finishing sets the state back
 * to 1 and returns it to the pool. Most public entry points run their super logic on the caller
 * thread and post the rest to the engine handler, where the handle methods change the data, record
 * undo steps and reset the gesture accumulators. Move, scale, rotate and per-point edits build up
 * during a gesture. Stop commits them as steps and cancel reverses them. Two draw paths, onDraw
 * and the canvas listener, take turns according to the refresh, deleted and finish flags.
 */
package xc.engine.operate.edit.select.selectobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.core.graphics.curve.info.ShapeDrawInfo;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.DefaultDrawStateListener;
import xc.engine.operate.IDrawStateListener;
import xc.engine.operate.canvas.CanvasOperator;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.canvas.track.shape.ShapeCurveInfo;
import xc.engine.operate.edit.EditOperator;
import xc.engine.operate.edit.IEditListener;
import xc.engine.operate.edit.select.SelectCopyData;
import xc.engine.operate.edit.select.SelectTouchPoints;
import xc.engine.operate.edit.select.ShapeEditAttr;
import xc.engine.operate.edit.select.limit.DefaultPenSizeLimitInfo;
import xc.engine.operate.edit.select.limit.ILimitInfo;
import xc.engine.operate.edit.select.limit.SelectLimit;
import xc.engine.operate.edit.select.selectInfo.AbsSelectInfo;
import xc.engine.operate.edit.select.selectInfo.ShapeSelectInfo;
import xc.engine.operate.step.type.IStep;
import xc.engine.operate.step.type.StepDeleteLine;
import xc.engine.operate.step.type.StepMixed;
import xc.engine.operate.step.type.StepMove;
import xc.engine.operate.step.type.StepRotate;
import xc.engine.operate.step.type.StepScale;
import xc.engine.operate.step.type.StepShapeChangeColor;
import xc.engine.operate.step.type.StepShapeDataEdit;
import xc.engine.operate.step.type.StepShapeRadiusEdit;
import xc.engine.utils.PenEngineUtils;
import xc.engine.utils.ScaleDataUtil;

/**
 * 图形选中对象
 */
public class ShapeSelectObject extends BaseSelectObject implements IEditSelectShapeObject {

    private final String TAG = "ShapeSelectObject";
    //图形按点编辑类型
    public int mShapeEditType;
    //图形旋转总角度
    public float mShapeTotalAngle;
    //图形缩放
    public float shapeScale = 1.0f;
    //编辑点总偏移
    public PointF mPointF = new PointF();
    /**
     * The visible width at selection, then the last size passed to changeVisibleSize; the next
     * call scales by new size over this one.
     */
    public float visibleSize;
    /**
     * Count of saved points gathered during the last copy. doCopy and doCopyAndPaste zero it
     * before posting, and getCopyByteData adds the shape's point count, so the listener gets
     * exactly one shape's points.
     */
    public int mAllPointSize = 0;
    /**
     * Translate object taken from the canvas scale info at selection time. Both draw paths and
     * onScreenshots add it to the selection offset, so it must be set before any of them run.
     * createShapeSelectInfo sets it.
     */
    public PointF mTranslate;
    /**
     * Pending colour or attribute step. doShapeAttrEdit creates it lazily and clears it after
     * adding it to the step manager. While recordStep is false the same instance survives across
     * calls.
     */
    public StepShapeChangeColor mStepShapeChangeColor;
    /**
     * Set by handleDoDelete and passed to selectOff when the selection finishes. It is then
     * cleared so the next finish does not report a deletion.
     */
    private boolean isDeleteShape = false;
    /**
     * Checked only for scale-type and per-point edit actions, in getCurScaleValue and
     * checkCurveSelectLimit. It is created only once the constructor has a select info.
     */
    public ILimitInfo mLimitInfo;
    /**
     * Renderer shared by onDraw, the listener render path and onScreenshots. It is created
     * together with the select info.
     */
    public ShapeDrawInfo mShapeDrawInfo;
    /**
     * Always holds just the selected shape. getSelectData returns this same list, and
     * handleFinishSelect clears it.
     */
    public final List<DataCurve> mDataCurveList;
    /**
     * Registered in both constructors and removed on canvas release or finish. It lets the shape
     * keep drawing into the engine canvas while onDraw is not active.
     */
    protected IDrawStateListener mDrawStateChangeCallback = new DefaultDrawStateListener() {
        @Override
        public void onCanvasVisible(boolean canvasIsVisible) {
            isCanvasVisible = canvasIsVisible;
        }

        @Override
        public void onCanvasRelease() {
            // The canvas is gone, so drop the select info. That makes both render paths return
            // early, and the listener unregisters itself.
            mSelectInfo = null;
            mPenEngine.mDrawStateManager.removeDrawerStateChangeListener(mDrawStateChangeCallback);
        }

        @Override
        public void onRenderByCanvas(Canvas canvas) {
            // A null or non-shape select info means there is nothing to draw.
            if (mSelectInfo == null || !(mSelectInfo instanceof ShapeSelectInfo)) {
                return;
            }
            ShapeSelectInfo selectInfo = (ShapeSelectInfo) mSelectInfo;

            // This path draws only when refreshing is on and the shape is deleted or selection has
            // finished. That is the exact opposite of onDraw's condition with refreshing on, so
            // for any flag state at most one of the two paths draws.
            if (!mEnableRefreshing || (mNotDeleted && !mFinishSelect)) {
                return;
            }
            try {
                // The engine lock is taken before the shape's lock object, in the same order
                // onDraw uses, so the data cannot change while it is being drawn.
                mReentrantLock.lock();
                synchronized (selectInfo.getMShapeData().mLockObj) {
                    canvas.save();

                    // The canvas origin moves to the scale translation plus the selection offset.
                    // The pivot is then the selection centre expressed relative to that origin.
                    // For example, translate (10,0), offset (5,5) and centre (105,55) give origin
                    // (15,5) and pivot (90,50).
                    float x = mTranslate.x + selectInfo.getOffsetX();
                    float y = mTranslate.y + selectInfo.getOffsetY();
                    float transX = selectInfo.getCenterX() - x;
                    float transY = selectInfo.getCenterY() - y;
                    canvas.translate(x, y);
                    canvas.rotate(selectInfo.getDegrees(), transX, transY);
                    float scale = selectInfo.getScale();
                    canvas.scale(scale, scale, transX, transY);

                    // It is concatenated last, so the zoom matrix is applied to the shape
                    // coordinates before the rotate and scale above.
                    Matrix scaleMatrix = mPenEngine.mDrawerWrapper.getScaleMatrix();
                    if (scaleMatrix != null) {
                        canvas.concat(scaleMatrix);
                    }

                    mShapeDrawInfo.drawShape(canvas, selectInfo.getShapeData());
                    canvas.restore();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mReentrantLock.unlock();
            }
        }

        @Override
        public void onCanvasScaleModeChange(boolean isScale) {
            if (mShapeDrawInfo == null) {
                return;
            }
            // Refreshes the renderer's zoom flag and the zoomed rectangle whenever zoom mode
            // toggles.
            mShapeDrawInfo.mEnableScale = isScale;
            setScaleRect();
        }

        @Override
        public void onCanvasScale(Matrix scaleMatrix) {

        }

        @Override
        public void onCanvasShowSelectBitmap() {
            // Drawing stays disabled from selection until the canvas shows the selection bitmap.
            mEnableRefreshing = true;
        }
    };

    /**
     * Selects a shape, removes it from the pool and tells the canvas that data changed with code
     * 11. If no select info exists after createShapeSelectInfo, it returns before mIsReady and
     * mLimitInfo are set.
     */
    public ShapeSelectObject(DataShape dataShape, PenEngine penEngine) {
        super(dataShape, penEngine);
        mPenEngine.mDrawStateManager.addDrawerStateChangeListener(mDrawStateChangeCallback);
        ArrayList<DataCurve> list = new ArrayList<>();
        list.add(dataShape);
        mDataCurveList = list;
        // The selection rectangle is the shape's save rect shifted by its pen point.
        mSelectObjectRect = dataShape.getSaveRect();
        dataShape.translateRectByPenPoint(mSelectObjectRect, false);
        createShapeSelectInfo(dataShape);
        // Data state 2 marks the shape as held by a selection. addShapeDataToPool looks for this
        // value to put it back.
        dataShape.setDataState(2);
        if (mSelectInfo == null) {
            return;
        }
        mSelectInfo.reset();
        // Removing the shape from the pool keeps the page from drawing it a second time while this
        // object draws it.
        penEngine.getCurveDataManager().removeDataFromPool(dataShape);
        penEngine.getCanvasOperator().mCanvasOperateListener.onCanvasDataChanged(null, 11);
        mIsReady = true;
        mLimitInfo = new DefaultPenSizeLimitInfo(penEngine);
    }

    /**
     * Same as the other constructor, but the caller decides whether the shape leaves the pool. It
     * also sends no data-changed notification.
     */
    public ShapeSelectObject(DataShape dataShape, PenEngine penEngine, boolean removeFromPool) {
        super(dataShape, penEngine);
        mPenEngine.mDrawStateManager.addDrawerStateChangeListener(mDrawStateChangeCallback);
        ArrayList<DataCurve> list = new ArrayList<>();
        list.add(dataShape);
        mDataCurveList = list;
        mSelectObjectRect = dataShape.getSaveRect();
        dataShape.translateRectByPenPoint(mSelectObjectRect, false);
        createShapeSelectInfo(dataShape);
        dataShape.setDataState(2);
        if (mSelectInfo == null) {
            return;
        }
        mSelectInfo.reset();
        if (removeFromPool) {
            penEngine.getCurveDataManager().removeDataFromPool(dataShape);
        }
        mIsReady = true;
        mLimitInfo = new DefaultPenSizeLimitInfo(penEngine);
    }

    private void createShapeSelectInfo(DataShape dataShape) {
        // With no initialised drawer or no visible canvas, nothing is created. The constructors
        // then return early.
        if (!mPenEngine.mDrawerWrapper.isInitialized || !isCanvasVisible) {
            return;
        }
        mSelectInfo = new ShapeSelectInfo(dataShape);
        mShapeDrawInfo = new ShapeDrawInfo(mPenEngine);

        // The new selection starts not deleted and not finished, with refreshing off until
        // onCanvasShowSelectBitmap turns it on.
        mNotDeleted = true;
        mFinishSelect = false;
        mEnableRefreshing = false;
        mShapeDrawInfo.mEnableScale = mPenEngine.mCanvasOperator.isScale;
        setScaleRect();
        mTranslate = mPenEngine.getCanvasOperator().getScaleInfo().getTranslate();
        // Baseline for scaleToVisibleSize, which scales by the ratio of a new width to this one.
        visibleSize = mPenEngine.mCanvasOperator.getVisibleWidth();
    }

    private void setScaleRect() {
        if (mSelectInfo == null) {
            return;
        }
        // The shape rect is converted to drawing units and passed with the current scale info to
        // ScaleDataUtil.
        RectF rectF = getScaledRectF(((ShapeSelectInfo) mSelectInfo).getShapeSaveRectF());
        ScaleDataUtil.getScaleAndTranslateRect(rectF, mPenEngine.mCanvasOperator.getScaleInfo());
    }

    private RectF getScaledRectF(RectF rectF) {
        // Works on a copy so the caller's rect is not changed. With a draw ratio of 2, a rect
        // (10,20,30,40) becomes (20,40,60,80).
        RectF copyRectF = new RectF(rectF);
        float ratio = mPenEngine.mCanvasOperator.getDrawRatio();
        copyRectF.left *= ratio;
        copyRectF.top *= ratio;
        copyRectF.right *= ratio;
        copyRectF.bottom *= ratio;
        return copyRectF;
    }

    private void handleCancelAction() {
        // Only a per-point edit, action 132, builds up state that must be reversed here.
        if (mSelectActionType != 132) {
            return;
        }
        if (mShapeEditType == 9) { //当修改类型为半径编辑的时候、做圆角修改
            mPenEngine.mCanvasOperator.getScaleInfo();
            // The radius edit is undone by applying the negative of the total vertex offset
            // collected in mPointF.
            mCurveDataListManager.doShapeRadiusEdit(mBaseData, -mPointF.x, -mPointF.y, mPenEngine.mTouchEventOperator.isScale());
        } else {
            // Other edits are undone by the inverse of the accumulated scale and angle. After a
            // total scale of 2 and 30 degrees, this applies 0.5 and -30 degrees.
            mCurveDataListManager.doShapeEdit(mBaseData,
                    mShapeEditType, mCenterPointF, 1.0f / shapeScale,
                    -mShapeTotalAngle, mPenEngine.mTouchEventOperator.isScale());
        }
        // The accumulators are cleared so a later stop does not record an edit that was just
        // undone.
        mShapeTotalAngle = 0;
        shapeScale = 1;
        mPointF.set(0, 0);
    }

    private void handelDoShapeEdit(float degrees, int shapeEditType, float scale) {
        // The angle is added up and the data manager's returned scale is multiplied in.
        // handleCancelAction and handleSelectAction rely on these totals to undo or record the
        // whole gesture.
        mShapeTotalAngle += degrees;

        //根据图形编辑类型进行编辑
        shapeScale *= mCurveDataListManager.doShapeEdit(mBaseData, shapeEditType, mCenterPointF, scale,
                degrees, mPenEngine.mTouchEventOperator.isScale());
        // The canvas is refreshed and the select system is told about the edit after every step of
        // the drag.
        canvasDataChange();

        mPenEngine.getCurveEngine().getSelectSystem().handelDoShapeEdit();
    }

    /**
     * Commits the gesture only if any accumulator differs from its neutral value: zero offset or
     * angle, unit scale.
     */
    private void handleStopAction() {
        //如果坐标发生了变化
        if (mMovePointF.x != 0 || mMovePointF.y != 0 ||
                mDegrees != 0 || mScale != 1 || shapeScale != 1 ||//旋转和缩放
                mPointF.x != 0 || mPointF.y != 0 || mShapeTotalAngle != 0) {
            // This records the step and applies the transform to the data, using the accumulators
            // before they are cleared below.
            handleSelectAction(mSelectActionType);
            if (mSelectInfo != null) {
                // The selection rect is rebuilt from the data that was just changed, under the
                // engine lock so rendering does not see a half-updated rect.
                mReentrantLock.lock();
                RectF saveRectF = mBaseData.getSaveRect();
                ((DataCurve) mBaseData).translateRectByPenPoint(saveRectF, false);
                mSelectObjectRect = saveRectF;
                // Listed action types change the geometry, so the select info is reset to match
                // the new rect.
                if (mSelectActionType == 4 ||
                        mSelectActionType == 8 ||
                        mSelectActionType == 16 ||
                        mSelectActionType == 28 ||
                        mSelectActionType == 132) {
                    mSelectInfo.reset();
                }
                mReentrantLock.unlock();
            }
            // Neutral values must be restored so the next gesture starts from zero.
            mMovePointF.set(0, 0);
            mCenterPointF.set(0, 0);
            mDegrees = 0;
            mScale = 1;
            mShapeTotalAngle = 0;
            shapeScale = 1;
            mPointF.set(0, 0);
        }
        // The selection is ready even when nothing changed. Listeners hear of it again only while
        // selection is not finished.
        mIsReady = true;

        if (!mSelectFinished) {
            mPenEngine.mEditOperator.mEditListener.onObjectSelect(this);
        }
    }

    /**
     * 删除选中对象具体操作
     */
    private void handleDoDelete(boolean isRemoveFromPool) {
        // State 3 is set and the shape leaves the pool. The refresh repaints its area without it.
        mBaseData.mDataState = 3;
        mPenEngine.mCurveDataManager.removeDataFromPool((DataCurve) mBaseData);
        isDeleteShape = true;
        mPenEngine.mDrawerWrapper.refreshCurveData(getRatioRectF());
        List<DataCurve> deleteCurve = new ArrayList<>();
        deleteCurve.add((DataCurve) mBaseData);
        // isRemoveFromPool picks addStepForAI over addStep for the delete step. The deletion
        // itself is the same either way.
        if (isRemoveFromPool) {
            this.mPenEngine.mStepManager.addStepForAI(new StepDeleteLine(this.mPenEngine, deleteCurve));
        } else {
            this.mPenEngine.mStepManager.addStep(new StepDeleteLine(this.mPenEngine, deleteCurve));
        }
        ((IEditListener) mPenEngine.getSelectOperator()).onSelectedDeletedEnd();
    }

    /**
     * 具体拷贝选中图形操作
     */
    private void handleDoCopy() {
        try {
            // getCopyByteData is called here, on the engine handler. It returns null when writing
            // fails, and that null is passed on.
            mPenEngine.mEditOperator.mEditListener.onDataCopied(getCopyByteData(), mAllPointSize);
        } catch (Throwable th) {
            // On any failure the copy buffer is cleared, the listener gets null with zero points
            // and the error goes to the error listener.
            EditOperator mEditOperator = mPenEngine.mEditOperator;
            mEditOperator.setCopyData(null, true);
            mEditOperator.mEditListener.onDataCopied(null, 0);
            mPenEngine.mErrorListener.onError(new Exception(th));
        }
    }

    /**
     * 具体复制选中图形并粘贴操作
     */
    private void handleDoCopyAndPaste() {
        try {
            mPenEngine.mEditOperator.mEditListener.onDataCopiedAndPaste(getCopyByteData(), mAllPointSize);
        } catch (Throwable th) {
            // The failure path matches handleDoCopy and reports through onDataCopied.
            EditOperator mEditOperator = mPenEngine.mEditOperator;
            mEditOperator.setCopyData(null, true);
            mEditOperator.mEditListener.onDataCopied(null, 0);
            mPenEngine.mErrorListener.onError(new Exception(th));
        }
    }

    /**
     * Runs only for action 132 and sets the shape's fill flag before the per-point edit begins.
     */
    private void handleStartAction() {
        ((DataShape) this.mBaseData).mFillFlag = true;
    }

    //将图形类对象加入缓存集合中
    private void addShapeDataToPool() {
        List<DataCurve> dataList = new ArrayList<>();
        // Only a shape still in state 2 goes back to the pool, as state 1. A second call finds
        // state 1 and adds nothing.
        if (mBaseData.mDataState == 2) {
            mBaseData.mDataState = 1;
            dataList.add((DataCurve) mBaseData);
        }
        if (!dataList.isEmpty()) {
            mPenEngine.mCurveDataManager.addDataAndGetRectF(dataList);
        }
    }


    /**
     * 具体完成选中对象操作
     */
    private void handleFinishSelect() {
        // Ends the selection: stops outline generation, removes the selection drawing, clears the
        // data list, tells listeners nothing is selected and tells the select system whether the
        // shape was deleted.
        mPenEngine.mEditOperator.cancelOutlineGenerator();
        mIsDirty = false;
        // The listener is removed only when the selection drawing is actually torn down here.
        if (mSelectInfo != null && mPenEngine.mDrawerWrapper.isInitialized) {
            deleteSelectOperate(getRatioRectF(), mSelectInfo);
            mPenEngine.mDrawStateManager.removeDrawerStateChangeListener(mDrawStateChangeCallback);
        }
        // With the select info gone, render paths and finishSelect return early from now on.
        mSelectInfo = null;
        if (mDataCurveList != null) {
            mDataCurveList.clear();
        }
        mPenEngine.mEditOperator.mEditListener.onObjectSelect(null);
        mPenEngine.getCurveEngine().getSelectSystem().selectOff(null, isDeleteShape, 0);
        if (isDeleteShape) {
            isDeleteShape = false;
        }
    }

    /**
     * 具体完成选中对象操作
     *
     * @param posType 操作类型
     */
    private void handleSelectAction(int posType) {
        // Builds a refresh rect covering before and after, records an undo step, then applies the
        // same change to the data and to the original touch points. The step is added before the
        // data changes.
        RectF totalRectF = getRatioRectF();
        List<DataCurve> curveList = new ArrayList<>();
        curveList.add(((DataCurve) mBaseData));
        IStep step;
        switch (posType) {
            case 4: {
                // saveRectF is the same object as totalRectF. With rect (0,0,100,50) and move
                // (30,10), the union becomes (0,0,130,60).
                RectF saveRectF = totalRectF;
                RectF resultRectF = new RectF(saveRectF);
                resultRectF.offset(mMovePointF.x, mMovePointF.y);//计算偏移
                totalRectF.union(resultRectF);
                // Step rect and move vector are converted with the ratio helpers, while the data
                // itself moves by the raw offset.
                step = new StepMove(mPenEngine, curveList, getRatioRectF(totalRectF), getRatioPointF(mMovePointF));
                if (mOriginSelectTouchPoints != null) {
                    mOriginSelectTouchPoints.doMove(mMovePointF.x, mMovePointF.y);
                }

                mPenEngine.mStepManager.addStep(step);
                mBaseData.doMove(mMovePointF.x, mMovePointF.y);
                break;
            }
            case 8: {
                // The rect is scaled about the centre. For rect (0,0,100,50), scale 2 and centre
                // (50,25), the mapped rect is (-50,-25,150,75), which also becomes the union.
                Matrix matrix = new Matrix();
                matrix.setScale(mScale, mScale, mCenterPointF.x, mCenterPointF.y);
                RectF rectF = new RectF(totalRectF);
                matrix.mapRect(rectF);
                totalRectF.union(rectF);
                step = new StepScale(mPenEngine, curveList, getRatioRectF(totalRectF), getRatioPointF(mCenterPointF), mScale);
                if (mOriginSelectTouchPoints != null) {
                    mOriginSelectTouchPoints.doScale(mCenterPointF.x, mCenterPointF.y, mScale, mScale);
                }

                mPenEngine.mStepManager.addStep(step);
                mCurveDataListManager.doShapeScale(mBaseData, mCenterPointF.x, mCenterPointF.y, mScale);
                // mTotalScale keeps the product of all committed scales for this selection.
                mTotalScale *= mScale;
                break;
            }
            case 16: {
                // mapRect gives the bounding box of the rotated rect, so the union covers the
                // rotated shape.
                Matrix matrix = new Matrix();
                matrix.setRotate(mDegrees, mCenterPointF.x, mCenterPointF.y);
                RectF rectF = new RectF(totalRectF);
                matrix.mapRect(rectF);
                totalRectF.union(rectF);
                StepRotate stepRotate = new StepRotate(mPenEngine, curveList, getRatioRectF(totalRectF), getRatioPointF(mCenterPointF), mDegrees);
                if (mOriginSelectTouchPoints != null) {
                    mOriginSelectTouchPoints.doRotate(mDegrees, mCenterPointF.x, mCenterPointF.y);
                }

                mPenEngine.mStepManager.addStep(stepRotate);
                mCurveDataListManager.doShapeRotate(mBaseData, mCenterPointF.x, mCenterPointF.y, mDegrees);
                mTotalDegress += mDegrees;
                break;
            }
            case 28: {
                // 28 is the union of bits 4, 8 and 16. The rect, touch points and data are all
                // scaled first and then rotated about the same centre, so the order matches
                // StepMixed.
                RectF resultRect = new RectF(totalRectF);
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(mScale, mScale, mCenterPointF.x, mCenterPointF.y);
                scaleMatrix.mapRect(resultRect);

                Matrix rotateMatrix = new Matrix();
                rotateMatrix.setRotate(mDegrees, mCenterPointF.x, mCenterPointF.y);
                rotateMatrix.mapRect(resultRect);

                totalRectF.union(resultRect);
                StepMixed stepMixed = new StepMixed(mPenEngine, curveList, getRatioRectF(totalRectF), getRatioPointF(mCenterPointF), mScale, mDegrees);
                if (mOriginSelectTouchPoints != null) {
                    mOriginSelectTouchPoints.doScale(mCenterPointF.x, mCenterPointF.y, mScale, mScale);
                    mOriginSelectTouchPoints.doRotate(mDegrees, mCenterPointF.x, mCenterPointF.y);
                }

                mPenEngine.mStepManager.addStep(stepMixed);
                mCurveDataListManager.doShapeScale(mBaseData, mCenterPointF.x, mCenterPointF.y, mScale);
                mCurveDataListManager.doShapeRotate(mBaseData, mCenterPointF.x, mCenterPointF.y, mDegrees);
                mTotalScale *= mScale;
                mTotalDegress += mDegrees;
                break;
            }
            case 132: {
                // The radius step records the total vertex offset in mPointF. The data was already
                // changed during the drag.
                if (mShapeEditType == 9) { //虽然可能无缩放，但依旧需要记录下顶点拖动操作
                    StepShapeRadiusEdit stepShapeRadiusEdit = new StepShapeRadiusEdit(mPenEngine, (DataShape) mBaseData, getRatioRectF(totalRectF), getRatioPointF(mPointF));
                    mPenEngine.mStepManager.addStep(stepShapeRadiusEdit);
                } else {
                    // The data was already edited during the drag, so only the rect is refreshed
                    // and the accumulated scale, angle and edit type are recorded.
                    RectF saveRectF = mBaseData.getSaveRect();
                    ((DataShape) mBaseData).translateRectByPenPoint(saveRectF, false);
                    mSelectObjectRect = saveRectF;
                    totalRectF.union(getRatioRectF());
                    StepShapeDataEdit stepShapeDataEdit = new StepShapeDataEdit(mPenEngine, (DataShape) mBaseData, getRatioRectF(totalRectF), getRatioPointF(mCenterPointF), shapeScale, mShapeTotalAngle, mShapeEditType);
                    mPenEngine.mStepManager.addStep(stepShapeDataEdit);
                }
                // A type matching getDataType needs its save points recomputed after a per-point
                // edit.
                if (mBaseData.getType() == 28) {
                    PenEngineUtils.calculateShapeSavePoints((DataShape) mBaseData);
                }
                break;
            }
        }
        // Runs after every action type, including ones no case handles, to notify the select
        // system and update the curve's page index.
        mPenEngine.getCurveEngine().getSelectSystem().onShapeMoveEnd();
        mPenEngine.updateDataCurvePageIndex(mDataCurveList);
    }

    /**
     * 获取拷贝数据byte数组
     * format： 毫秒数(1个long) ratio(1个float) saveRect(4个float) 触点数据长度(1个int)+触点数据 可见顶部(1个float) 笔画数目(1个int) data(不定长)
     */
    private byte[] getCopyByteData() {
        // Writes a long time stamp, the draw ratio and four rect floats, then a length-prefixed
        // touch block, the visible top and a count of 1, and then the shape data. With no touch
        // points the header is 8+4+16+4+4+4 = 40 bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        byte[] result = null;
        try {
            // 毫秒数
            out.writeLong(System.currentTimeMillis());
            // 图纸等比例
            out.writeFloat(mPenEngine.mCanvasOperator.getDrawRatio());
            // 拖动后的区域
            RectF targetRectF = getRatioRectF();
            out.writeFloat(targetRectF.left);
            out.writeFloat(targetRectF.top);
            out.writeFloat(targetRectF.right);
            out.writeFloat(targetRectF.bottom);

            //当前的变换的触点数据
            if (mOriginSelectTouchPoints == null) {
                // A zero length tells the reader there is no touch-point data.
                out.writeInt(0);
            } else {
                byte[] allTouchData = SelectTouchPoints.convertTouchPointsToByteArray(mOriginSelectTouchPoints);
                out.writeInt(allTouchData.length);
                out.write(allTouchData);
            }
            // The visible top is written only while the canvas is zoomed. Otherwise it is 0.
            float maxTop = 0;
            if (mPenEngine.mCanvasOperator.isScale) {
                maxTop = mPenEngine.mCanvasOperator.getScaleVisibleTop();
            }
            out.writeFloat(maxTop);
            // 笔画数目
            out.writeInt(1);
            // 获得所有要拷贝的数据
            SelectCopyData.writeDataToStream(mBaseData, out);
            // Adds this shape's saved point count to mAllPointSize, which the callers reset first.
            if (mBaseData instanceof DataCurve) {
                mAllPointSize += ((DataCurve) mBaseData).size(((DataCurve) mBaseData).mSavePoints);
            }
            // An exception before this line is swallowed and leaves the result null.
            result = baos.toByteArray();
        } catch (Exception ignore) {
        } finally {
            // Streams are closed in every case. Closing an in-memory stream does not discard the
            // bytes already taken.
            try {
                out.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 开始操作选中范围
     *
     * @param actionType 动作类型
     */
    @Override
    public void startAction(int actionType) {
        super.startAction(actionType);
        if (actionType == 132) {
            // Only action 132 needs the pre-edit step, and it runs on the engine handler after
            // super.startAction.
            mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
                handleStartAction();
            });
        }
    }

    /**
     * 复制选中对象
     */
    @Override
    public void doCopy() {
        // The point counter is reset on the caller thread before the copy is posted.
        mAllPointSize = 0;
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
            handleDoCopy();
        });
    }

    @Override
    public void doCopyAndPaste() {
        mAllPointSize = 0;
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
            handleDoCopyAndPaste();
        });
    }

    /**
     * 删除选中对象操作
     */
    @Override
    public void doDelete(boolean isRemoveFromPool) {
        // The deletion runs on the engine handler. isRemoveFromPool only chooses how the step is
        // recorded.
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
            handleDoDelete(isRemoveFromPool);
        });
    }

    @Override
    public boolean showEditPoint() {
        //直线与箭头不显示编辑点
        if (((DataShape) mBaseData).isLineOrArrow() || ((DataShape) mBaseData).mShapeProp.getShapeType() == 5) {
            return false;
        }
        // Corner points are divided by the draw ratio so the size test below is in ratio-free
        // units.
        float[] srcPoints = ((DataShape) mBaseData).getCornerPoints();
        float[] points = new float[]{
                srcPoints[0] / mBaseData.getDrawRatio(), srcPoints[1] / mBaseData.getDrawRatio(),
                srcPoints[2] / mBaseData.getDrawRatio(), srcPoints[3] / mBaseData.getDrawRatio(),
                srcPoints[4] / mBaseData.getDrawRatio(), srcPoints[5] / mBaseData.getDrawRatio(),
                srcPoints[6] / mBaseData.getDrawRatio(), srcPoints[7] / mBaseData.getDrawRatio(),
        };

        // The two edge lengths are measured from corner 0 to 1 and from corner 1 to 2.
        float heightX = (float) Math.abs(Math.sqrt(Math.pow(points[2] - points[0], 2) + Math.pow(points[3] - points[1], 2)));
        float widthY = (float) Math.abs(Math.sqrt(Math.pow(points[4] - points[2], 2) + Math.pow(points[5] - points[3], 2)));
        // Both edges must be longer than 50. With ratio 2 and corners 240 by 80 apart, the edges
        // are 120 and 40, so the result is false.
        if (Math.min(heightX, widthY) > 50) {
            return true;
        }
        return false;
    }

    @Override
    public void forceRedraw() {

    }

    @Override
    public void stopAction() {
        // super.stopAction runs right away. The commit is posted so it runs after any earlier
        // posted edit work.
        super.stopAction();
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(()->{
            handleStopAction();
        });
    }

    @Override
    public Point getSelectBitmapSize() {
        // The size is the ratio rect as whole pixels, passed through the zoom transform when zoom
        // is on.
        Rect rect = PenEngineUtils.toIntRect(getRatioRectF());
        CanvasOperator canvasOperator = mPenEngine.mCanvasOperator;
        if (canvasOperator.isScale) {
            ScaleInfo scaleInfo = canvasOperator.getScaleInfo();
            rect = ScaleDataUtil.getToScaleRect(rect, scaleInfo);
        }
        return new Point(rect.width(), rect.height());
    }

    @Override
    public boolean onScreenshots(Bitmap bitmap) {
        if (mSelectInfo == null || bitmap == null) {
            return false;
        }
        Canvas canvas = new Canvas(bitmap);
        // Uses the same zoomed rect as getSelectBitmapSize, so the drawing lines up with the
        // bitmap origin.
        RectF rectf = getScaledRectF(((ShapeSelectInfo) mSelectInfo).getShapeSaveRectF());
        Rect mTargetRect = PenEngineUtils.toIntRect(rectf);
        CanvasOperator canvasOperator = mPenEngine.mCanvasOperator;
        if (canvasOperator.isScale) {
            ScaleInfo scaleInfo = canvasOperator.getScaleInfo();
            mTargetRect = ScaleDataUtil.getToScaleRect(mTargetRect, scaleInfo);
        }
        // The target rect's top-left moves to the bitmap origin, then the scale translation is
        // added, as in the render paths.
        canvas.translate(-mTargetRect.left, -mTargetRect.top);
        canvas.translate(mTranslate.x, mTranslate.y);
        mShapeDrawInfo.drawShape(canvas, ((ShapeSelectInfo) mSelectInfo).getShapeData());
        // Detaching the bitmap leaves the caller free to use it.
        canvas.setBitmap(null);

        return true;
    }

    @Override
    public void finishSelect() {
        // Setting the flag first moves drawing from onDraw to the listener render path before the
        // asynchronous finish.
        mFinishSelect = true;
        finishSelect(false);
    }

    @Override
    public List<DataCurve> getSelectData() {
        // The live list is returned. It holds one shape until finish clears it.
        return mDataCurveList;
    }

    /**
     * 删除选中对象具体操作
     *
     * @param moveRectF  删除的区域
     * @param selectInfo 选中信息
     */
    @Override
    protected void deleteSelectOperate(RectF moveRectF, AbsSelectInfo selectInfo) {
        // Refreshing is turned off so neither render path draws after the selection drawing is
        // removed.
        super.deleteSelectOperate(moveRectF, selectInfo);
        mEnableRefreshing = false;
        mPenEngine.mCanvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, 11);
    }

    @Override
    public float getCurScaleValue(){
        // Only limits scale-type actions, where bit 8 is set, and action 132. Action 28 gives 28 &
        // 8 = 8 and is checked. Action 132 gives 132 & 8 = 0, so it is listed separately. Action 4
        // returns mScale unchanged.
        float scaleValue = mScale;
        if ((mSelectActionType & 8) == 8
                || mSelectActionType == 132 ){
            if (mLimitInfo.isOverLimit(mDataCurveList, scaleValue, mSelectActionType)) {
                scaleValue = mLimitInfo.getScaleValue();
            }
        }
        return scaleValue;
    }

    @Override
    public boolean checkCurveSelectLimit(float scale) {
        // Applies the same action filter as getCurScaleValue. Other actions never count as over
        // the limit.
        return ((mSelectActionType & 8)==8
                || mSelectActionType == 132)
                && mLimitInfo.isOverLimit(mDataCurveList, scale, mSelectActionType);
    }

    /**
     * 绘制选中图形
     *
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        // onDraw skips drawing whenever the select info is null.
        if (mSelectInfo == null) {
            return;
        }
        // Draws only while the shape is selected, not deleted and not finished, which is the live
        // editing state.
        if (mEnableRefreshing && mNotDeleted && !mFinishSelect) {
            try {
                mReentrantLock.lock();
                synchronized (((ShapeSelectInfo)mSelectInfo).getShapeData().mLockObj) {
                    canvas.save();
                    float x = mTranslate.x + mSelectInfo.getOffsetX();
                    float y = mTranslate.y + mSelectInfo.getOffsetY();
                    float transX = mSelectInfo.getCenterX() - x;
                    float transY = mSelectInfo.getCenterY() - y;
                    canvas.translate(x, y);
                    // Unlike the listener path, this uses the live gesture angle and scale rather
                    // than the select info's values, so the shape follows the drag.
                    canvas.rotate(mDegrees, transX, transY);
                    canvas.scale(mScale, mScale, transX, transY);
                    Matrix scaleMatrix = mPenEngine.mDrawerWrapper.getScaleMatrix();
                    if (scaleMatrix != null) {
                        canvas.concat(scaleMatrix);
                    }
                    mShapeDrawInfo.drawShape(canvas, ((ShapeSelectInfo)mSelectInfo).getShapeData());
                    canvas.restore();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mReentrantLock.unlock();
            }
        }
    }

    /**
     * 获取图形绘制矩形
     *
     * @return 矩形
     */
    @Override
    public RectF getShapeDrawRect() {
        // Returns the shape rect in screen coordinates.
        RectF result = getRatioRectF();
        if (mPenEngine.mCanvasOperator.isScale) {
            ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
            Matrix matrix = new Matrix();
            // The zoom matrix scales about the scale centre, then translates. getEditPoint and
            // getSelectPath build the same matrix.
            matrix.setScale(scaleInfo.getScaleRate(), scaleInfo.getScaleRate(), scaleInfo.getScaleCenter().x, scaleInfo.getScaleCenter().y);
            matrix.postTranslate(scaleInfo.getTranslate().x, scaleInfo.getTranslate().y);
            matrix.mapRect(result);
        }
        // A copy is returned, so callers cannot change the rect this object uses.
        return PenEngineUtils.getCopyRectF(result);
    }

    /**
     * 获取图形属性
     *
     * @return 图形属性
     */
    @Override
    public ShapeProp getShapeProp() {
        return ((DataShape) mBaseData).mShapeProp;
    }

    /**
     * 获取图形编辑点坐标
     *
     * @return 图形编辑点坐标数组 0-7为图形四个顶点坐标，8-13为图形编辑点坐标
     */
    @Override
    public float[] getEditPoint() {
        // Values 0–7 are corner points and 8–13 are edit points. All are mapped to screen
        // coordinates while zoom is on.
        float[] points = new float[14];
        System.arraycopy(((DataShape) mBaseData).getCornerPoints(), 0, points, 0, 8);
        System.arraycopy(((DataShape) mBaseData).getEditPoints(), 0, points, 8, 6);
        if (mPenEngine.mCanvasOperator.isScale) {
            ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
            Matrix matrix = new Matrix();
            matrix.setScale(scaleInfo.getScaleRate(), scaleInfo.getScaleRate(), scaleInfo.getScaleCenter().x, scaleInfo.getScaleCenter().y);
            matrix.postTranslate(scaleInfo.getTranslate().x, scaleInfo.getTranslate().y);
            matrix.mapPoints(points);
        }
        return points;
    }

    /**
     * 获取直线或箭头选中路径
     *
     * @return 直线或矩形选中路径
     */
    @Override
    public Path getSelectPath() {
        // Corners are copied so mapping them never changes the shape's own array.
        float[] corner = new float[8];
        System.arraycopy(((DataShape) mBaseData).getCornerPoints(), 0, corner, 0, 8);
        float penSize = ((DataShape) mBaseData).mShapeProp.getPenSize();
        float rectSelectorSize = 0;
        if (((DataShape) mBaseData).mShapeProp.getShapeType() == 2) {
            // For shape type 2 the hit band is twice the larger of 2 × pen size and 8. Pen size 3
            // gives max(6, 8) × 2 = 16.
            rectSelectorSize = Math.max(2 * penSize, 2 * 4) * 2;
        } else {
            rectSelectorSize = penSize;
        }
        // The band width is turned into drawing units, and below into screen units when zoomed.
        rectSelectorSize = rectSelectorSize * mBaseData.getDrawRatio();
        if (mPenEngine.mCanvasOperator.isScale) {
            ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
            Matrix matrix = new Matrix();
            matrix.setScale(scaleInfo.getScaleRate(), scaleInfo.getScaleRate(), scaleInfo.getScaleCenter().x, scaleInfo.getScaleCenter().y);
            matrix.postTranslate(scaleInfo.getTranslate().x, scaleInfo.getTranslate().y);
            matrix.mapPoints(corner);
            rectSelectorSize = rectSelectorSize * scaleInfo.getScaleRate();
        }

        Path selectPath = new Path();
        //如果不是直线或箭头
        if (!((DataShape) mBaseData).isLineOrArrow()) {
            // Shapes that are not lines or arrows get a closed path through their four corners.
            selectPath.moveTo(corner[0], corner[1]);
            selectPath.lineTo(corner[2], corner[3]);
            selectPath.lineTo(corner[4], corner[5]);
            selectPath.lineTo(corner[6], corner[7]);
            selectPath.close();
            return selectPath;
        }
        // 去旋转
        Matrix temp = new Matrix();
        // The segment runs from corner 0 to corner 2, using values 0–1 and 4–5. Its angle is taken
        // from those two points.
        float degress = (float) Math.toDegrees(Math.atan2(corner[5] - corner[1], corner[4] - corner[0]));
        temp.reset();
        // The segment is unrotated about its midpoint so it lies flat. (0,0)–(100,100) is at 45
        // degrees and becomes roughly (-20.7,50)–(120.7,50).
        temp.setRotate(-degress, (corner[0] + corner[4]) / 2, (corner[1] + corner[5]) / 2);
        temp.mapPoints(corner);
        // A band of half the width goes above and below the flat segment, then the path is rotated
        // back. With width 16 the band spans y 42 to 58 before the rotation.
        float halfSize = rectSelectorSize / 2;
        selectPath.moveTo(corner[0], corner[1] - halfSize);
        selectPath.lineTo(corner[0], corner[1] + halfSize);
        selectPath.lineTo(corner[4], corner[5] + halfSize);
        selectPath.lineTo(corner[4], corner[5] - halfSize);
        selectPath.close();
        // 做旋转
        temp.reset();
        temp.setRotate(degress, (corner[0] + corner[4]) / 2, (corner[1] + corner[5]) / 2);
        selectPath.transform(temp);
        return selectPath;
    }

    /**
     * 执行图形编辑操作
     *
     * @param shapeEditType 图形编辑点类型
     * @param editCenter    编辑中心点
     * @param scale         缩放倍率
     * @param degree        旋转角度
     */
    @Override
    public void doShapeEdit(int shapeEditType, PointF editCenter, float scale, float degree) {
        // The screen edit centre is turned into data coordinates with the inverse zoom, then the
        // edit is applied at once on the calling thread.
        PointF temp = ScaleDataUtil.scaleInverseOperation(editCenter.x, editCenter.y, mPenEngine.mCanvasOperator.getScaleInfo());
        mCenterPointF.set(temp.x, temp.y);
        mShapeEditType = shapeEditType;
        handelDoShapeEdit(degree, shapeEditType, scale);
    }

    /**
     * 执行图形顶点修改操作
     *
     * @param screenX 顶点位移X
     * @param screenY 顶点位移Y
     */
    @Override
    public void doRadiusEdit(float screenX, float screenY) {
        // Marking the edit type 9 makes stop record a radius step and makes cancel undo using
        // mPointF.
        mShapeEditType = 9;
        handleDoRadiusEdit(screenX, screenY);
    }

    /**
     * 编辑图形
     *
     * @param shapeAttr 编辑属性集合
     */
    @Override
    public void doShapeAttrEdit(ShapeEditAttr shapeAttr, boolean recordStep) {
        if (shapeAttr == null) {
            return;
        }
        // The stroke size is first capped at 10, then clamped into the limit for pen type 6 when a
        // limit is set.
        if (shapeAttr.getStrokeSize() >= 10) {
            shapeAttr.setStrokeSize(10.0F);
        }
        SelectLimit selectLimit = mPenEngine.mEditOperator.mSelectLimit; //get the size limit
        if (selectLimit != null) {
            SelectLimit.PenSize penSize = selectLimit.getPenSizeLimit(6);  //shape pen size
            if (penSize != null) {
                if (shapeAttr.getStrokeSize() > penSize.getMaxSize() ||
                        shapeAttr.getStrokeSize() < penSize.getMinSize()) {
                    shapeAttr.setStrokeSize(Math.max(penSize.getMinSize(), Math.min(penSize.getMaxSize(), shapeAttr.getStrokeSize())));
                }
            }
        }
        List<DataCurve> curveList = new ArrayList<>();
        curveList.add(((DataCurve) mBaseData));
        // The pen size is swapped in for a moment so the save rect reflects the new stroke width,
        // then restored. That keeps the type-2 size check below working against the old size.
        float oldPenSize = ((DataShape) mBaseData).mShapeProp.getPenSize();
        ((DataShape) mBaseData).mShapeProp.setPenSize(shapeAttr.getStrokeSize());
        RectF saveRectF = mBaseData.getSaveRect();
        ((DataShape) mBaseData).translateRectByPenPoint(saveRectF, false);
        ((DataShape) mBaseData).mShapeProp.setPenSize(oldPenSize);
        // The rect covers the old selection and the new stroke extent, so the refresh and the step
        // clear both.
        saveRectF.union(mSelectObjectRect);
        // The step is created before any property changes below.
        if (mStepShapeChangeColor == null) {
            mStepShapeChangeColor = new StepShapeChangeColor(mPenEngine, (DataShape) mBaseData);
        }
        // Only a recorded edit fills in redo values and adds the step. Unrecorded edits keep the
        // pending step, so a later recorded edit adds one step created at the first edit.
        if (recordStep) {
            RectF refreshRect = mStepShapeChangeColor.resultRect;
            if (refreshRect == null) {
                mStepShapeChangeColor.resultRect = saveRectF;
            } else {
                refreshRect.union(saveRectF);
            }
            mStepShapeChangeColor.redoFillAlpha = shapeAttr.getFillAlpha();
            mStepShapeChangeColor.redoFillColor = shapeAttr.getFillColor();
            mStepShapeChangeColor.redoPenAlpha = shapeAttr.getStrokeAlpha();
            mStepShapeChangeColor.redoPenColor = shapeAttr.getStrokeColor();
            mStepShapeChangeColor.redoPenSize = shapeAttr.getStrokeSize();
            mStepShapeChangeColor.redoStrokeType = (byte) shapeAttr.getStrokeType();
            mPenEngine.mStepManager.addStep(mStepShapeChangeColor);
            mStepShapeChangeColor = null;
        }
        // In colour-wheel mode the wheel colour setters are used for fill and pen.
        if (mPenEngine.mCanvasOperator.isColorWheelMode()) {
            ((DataShape) mBaseData).mShapeProp.setFillColorWheel(shapeAttr.getFillColor());
            ((DataShape) mBaseData).mShapeProp.setPenColorWheel(shapeAttr.getStrokeColor());
        } else {
            ((DataShape) mBaseData).mShapeProp.setFillColor(shapeAttr.getFillColor());
            ((DataShape) mBaseData).mShapeProp.setPenColor(shapeAttr.getStrokeColor());
        }
        ((DataShape) mBaseData).mShapeProp.setFillAlpha(shapeAttr.getFillAlpha());
        ((DataShape) mBaseData).mShapeProp.setPenAlpha(shapeAttr.getStrokeAlpha());
        ((DataShape) mBaseData).setStrokeType((byte) shapeAttr.getStrokeType());
        //直线或箭头粗细变化时 重新生成图形数据
        if (((DataShape) mBaseData).mShapeProp.getShapeType() == 2 && ((DataShape) mBaseData).mShapeProp.getPenSize() != shapeAttr.getStrokeSize()) {
            ((DataShape) mBaseData).mShapeProp.setPenSize(shapeAttr.getStrokeSize());
            // Regeneration holds the shape's lock so drawing cannot read a half-built path. A
            // zoomed copy is built first when touch zoom is active.
            synchronized (((DataShape) mBaseData).mLockObj) {
                //缩放状态下同时生成缩放数据
                if (mPenEngine.mTouchEventOperator.isScale()) {
                    ShapeCurveInfo curveInfo = new ShapeCurveInfo(mPenEngine, (DataShape) mBaseData, true, false);
                    curveInfo.optimizeAndTransformShapePath();
                }
                ShapeCurveInfo curveInfo = new ShapeCurveInfo(mPenEngine, (DataShape) mBaseData, false, false);
                curveInfo.optimizeAndTransformShapePath();
            }
            if (mBaseData.getType() == 28) {
                PenEngineUtils.calculateShapeSavePoints((DataShape) mBaseData);
            }
        } else {
            ((DataShape) mBaseData).mShapeProp.setPenSize(shapeAttr.getStrokeSize());
        }
        // The selection rect becomes the union, then the select info is reset to match.
        mSelectObjectRect.set(saveRectF);
        if (mSelectInfo != null) {
            mSelectInfo.reset();
        }
        canvasDataChange();
        if (!mSelectFinished) {
            mPenEngine.mEditOperator.mEditListener.onObjectSelect(this);
        }
    }

    @Override
    public short getDataType() {
        // The same type code handleSelectAction and doShapeAttrEdit check with getType().
        return 28;
    }

    /**
     * 取消选中对象操作
     */
    @Override
    public void cancelAction() {
        // super.cancelAction runs on the caller thread. The shape-edit undo is posted behind any
        // earlier posted work.
        super.cancelAction();
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
            handleCancelAction();
        });
    }

    @Override
    public void changeVisibleSize(float visibleSize) {
        // Rescaling is posted to the engine handler, so it runs after edits already queued.
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
            scaleToVisibleSize(visibleSize);
        });

    }

    private void scaleToVisibleSize(float visibleSize) {
        if (mSelectInfo == null) {
            return;
        }
        // The scale is the new width over the last one. 800 then 1200 gives 1.5. A stored width of
        // 0 gives 1, and the new width becomes the next baseline.
        float scale = this.visibleSize == 0 ? 1 : visibleSize / this.visibleSize;
        this.visibleSize = visibleSize;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        //路径缩放
        if (mOriginSelectTouchPoints != null) {
            // Only the touch-point path is scaled by this matrix.
            mOriginSelectTouchPoints.mPath.transform(matrix);
        }
        mPenEngine.mEditOperator.mEditListener.onObjectSelect(this);
        // The shape's curve data is rebuilt, then the selection rect and select info are refreshed
        // from it.
        mPenEngine.mCurveDataManager.executeCurveGenTask((DataCurve) mBaseData);
        RectF saveRect = mBaseData.getSaveRect();
        ((DataCurve) mBaseData).translateRectByPenPoint(saveRect, false);
        mSelectObjectRect = saveRect;
        mSelectInfo.reset();
        mPenEngine.mDrawerWrapper.refreshCurveData(getRatioRectF());
    }

    @Override
    public void finishSelect(boolean isSyn) {
        // With no select info the selection is finished already or never started, so nothing runs.
        if (mSelectInfo == null) {
            return;
        }
        super.finishSelect(isSyn);
        // The shape goes back to the pool on the calling thread, before the teardown, whether or
        // not the teardown is synchronous.
        addShapeDataToPool();
        // isSyn runs the teardown at once. Otherwise it is posted to the engine handler.
        if (isSyn) {
            handleFinishSelect();
        } else {
            mPenEngine.mPenEngineHandlerWrapper.sendMessage(()->{
                handleFinishSelect();
            });
        }
        mIsReady = true;
    }

    private void handleDoRadiusEdit(float curX, float curY) {
        ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
        float rate = scaleInfo.getScaleRate();
        // Screen offsets are divided by the zoom rate. At rate 2, a 10-pixel drag becomes 5.
        float ratioX = curX / rate;
        float ratioY = curY / rate;
        mMovePointF.set(ratioX, ratioY);
        boolean scale = mPenEngine.mTouchEventOperator.isScale();
        mPenEngine.mCanvasOperator.getScaleInfo();
        // The data manager applies the radius edit and returns the applied offset. That offset is
        // added into mPointF so cancel can reverse the full total.
        PointF temp = mCurveDataListManager.doShapeRadiusEdit(mBaseData, ratioX, ratioY, scale);
        mPointF.set(mPointF.x + temp.x, mPointF.y + temp.y);
        canvasDataChange();
        mPenEngine.getCurveEngine().getSelectSystem().handelDoShapeEdit();
    }
}
