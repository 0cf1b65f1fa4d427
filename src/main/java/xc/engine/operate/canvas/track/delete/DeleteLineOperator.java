/*
 * Implements the line eraser. During a stroke it sweeps a capsule between successive touch points,
 * marks the DataCurves it crosses (skipping those with mTableFlag of 0 or more) and removes whole
 * curves from the curve data manager. onDown sets the start point. onMove erases up to the newest
 * collected point but flushes marked curves and repaints only once the erase-time threshold has
 * passed. onUp flushes the rest, records a StepDeleteLine and ends the eraser operation.
 * onCancelII puts every removed curve back. When the front-buffer feature is on, each touch and
 * hover point also draws an eraser marker through the GL front-buffered renderer.
 */
package xc.engine.operate.canvas.track.delete;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.core.fast.GLFrontBufferedWrapperRenderer;
import xc.engine.core.fast.data.CurveSegment;
import xc.engine.core.graphics.curve.CurveDataManager;
import xc.engine.core.graphics.curve.info.CurveInfo;
import xc.engine.data.CsPoint;
import xc.engine.data.CurveProp;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.math.iink.manager.EraserOperationManager;
import xc.engine.operate.canvas.CanvasOperator;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.canvas.track.IOperator;
import xc.engine.operate.step.type.StepDeleteLine;
import xc.engine.operate.touch.HoverPoint;
import xc.engine.operate.touch.TouchPoint;
import xc.engine.utils.FeatureManager;
import xc.engine.utils.PenEngineUtils;

public class DeleteLineOperator extends CurveInfo implements IOperator {

    private static final String TAG = "DeleteLineOperator";
    /**
     * Minimum gap, in TouchPoint.getTime units, between two flushes in onMove; it is 0 by default,
     * 100 on small pads, and setEraseTime replaces it.
     */
    private long mEraseTimeThreshold = 0;
    private CanvasOperator mCanvasOperator;
    private DataCurve mDataCurve;
    private CurveProp mCurveProp;
    private final PointF mStartTouchPoint = new PointF();
    private final Region mTouchPointDelAreaBound = new Region();
    private final Path mTouchPointDelAreaPath = new Path();
    /**
     * Curves marked since the last flush; they are still in the data manager, flagged with
     * mDataState 3.
     */
    private final List<DataCurve> mTempDeleteDataCurveList = new ArrayList<>();
    private final Region mTouchPointDelAreaIntersect = new Region();
    private final RectF tempDelBound = new RectF();
    /**
     * Rect returned by the latest removal; onMove and onUp pad it by MAX_PEN_SIZE for the repaint,
     * and it keeps its old value when a flush has nothing to remove.
     */
    private RectF tileRendererUpdateRect = new RectF();
    /**
     * Curves removed from the data manager during the current stroke; they are handed to
     * StepDeleteLine on up or restored on cancel.
     */
    private final List<DataCurve> mDeleteDataCurveList = new ArrayList<>();
    private final PenEngine mPenEngine;
    private DeleteProp mDeleteProp;
    private long lastDeleteTime;
    
    private final EraserOperationManager eraserOperationManager = EraserOperationManager.getInstance();

    /**
     * Padding added on every side of the update rect: a removal rect of (100, 100, 200, 200)
     * repaints (-45, -45, 345, 345).
     */
    private static final int MAX_PEN_SIZE = 145;

    public DeleteLineOperator(DeleteProp deleteProp, boolean scaleStatus, PenEngine penEngine, CurveProp curveProp) {
        mPenEngine = penEngine;
        mDeleteProp = deleteProp;

        if (PenEngineUtils.isSmallPad()) {
            mEraseTimeThreshold = 100;
        }
        enableScale(scaleStatus);
        init(curveProp);
    }

    private void init(CurveProp curveProp) {
        mCurveProp = curveProp;
        mCanvasOperator = mPenEngine.getCanvasOperator();
        mDataCurve = new DataCurve(mCurveProp, System.currentTimeMillis());
        ScaleInfo scaleInfo = mCanvasOperator.getScaleInfo();
        mDataCurve.setValue(scaleInfo.getScaleRate(), scaleInfo.getTranslate(), mCanvasOperator.getDrawRatio());

        // mGlFastRenderer is filled only here and only with the feature on; both postFastRendering
        // methods test the same flag before using it.
        if (FeatureManager.getInstance().frontBufferEnable()) {
            mGlFastRenderer = mPenEngine.mFrontBufferedRenderProcessor.obtainGLFrontBufferedRenderer();
        }
    }

    private GLFrontBufferedWrapperRenderer mGlFastRenderer;

    @Override
    public void onCancelII() {            //取消上次UP和DOWN的操作
        // Curves marked but not yet flushed are removed first, so the restore below brings back
        // the whole stroke in one pass.
        if (mTempDeleteDataCurveList.size() > 0) {
            mDeleteDataCurveList.addAll(mTempDeleteDataCurveList);
            removeTempDeletedCurves();
            mTempDeleteDataCurveList.clear();
        }
        if (mDeleteDataCurveList.size() > 0) {
            restoreDeletedCurves();
            mDeleteDataCurveList.clear();
        }
        
        // 强制结束所有橡皮擦操作
        eraserOperationManager.forceEndAllEraserOperations();
    }

    @Override
    public void applyAdsorbent(boolean applyAdsorbent) {

    }

    @Override
    public void setEraseTime(long time) {
        mEraseTimeThreshold = time;
    }

    @Override
    public void cancel() {
        onCancelII();
    }

    @Override
    public void hoverExit() { }

    @Override
    public void hoverMove(HoverPoint hoverPoint, boolean detectParagraphWrite, float minPressureValue, int pointerIndex) {
        CsPoint csPoint = new CsPoint(hoverPoint.getX(), hoverPoint.getY(), hoverPoint.getPressure());
        postFastRendering(csPoint, detectParagraphWrite, minPressureValue);
    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    private void processLineErasing(boolean updateCurve, TouchPoint point) {
        // Builds the erase region from the previous point to this one, with the radius scaled by
        // half the draw ratio, and writes its bounding box into tempDelBound.
        DeleteUtils.calDeleteRegion(tempDelBound, mStartTouchPoint, point, mDeleteProp.getDeleteRadius(), mTouchPointDelAreaIntersect, true, mPenEngine.mCanvasOperator.getDrawRatio() * 0.5f);
        // Advancing the start point here makes the next call sweep only the new segment.
        mStartTouchPoint.set(point.getX(), point.getY());
        deleteIntersectionData(point.getX(), point.getY(), tempDelBound);
        if (updateCurve && !mTempDeleteDataCurveList.isEmpty()) {
            mDeleteDataCurveList.addAll(mTempDeleteDataCurveList);
            removeTempDeletedCurves();
            mTempDeleteDataCurveList.clear();
        } else {
            mPenEngine.mCanvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, -1);
        }
    }

    private void removeTempDeletedCurves() {
        tileRendererUpdateRect = mPenEngine.mCurveDataManager.removeDataAndGetRectF(mTempDeleteDataCurveList);
    }

    private void restoreDeletedCurves() {
        // Assumes a non-empty list, which onCancelII checks; resets each curve's mDataState to 1
        // and unions their translated save rects into one bounding box.
        DataCurve firstDeletedCurve = mDeleteDataCurveList.get(0);
        firstDeletedCurve.mDataState = 1;
        RectF bounding = firstDeletedCurve.getSaveRect();
        firstDeletedCurve.translateRectByPenPoint(bounding, false);
        for (int i = 1; i < mDeleteDataCurveList.size(); i++) {
            DataCurve dataCurve = mDeleteDataCurveList.get(i);
            dataCurve.mDataState = 1;
            RectF boundingOther = dataCurve.getSaveRect();
            dataCurve.translateRectByPenPoint(boundingOther, false);
            bounding.union(boundingOther);
        }
        mPenEngine.mCurveDataManager.addDataAndGetRectF(mDeleteDataCurveList);
        float drawRatio = mPenEngine.mCanvasOperator.getDrawRatio();
        // Maps the union to screen space by the draw ratio: (10, 20, 30, 40) at ratio 2 becomes
        // (20, 40, 60, 80).
        RectF screenRectF = new RectF(bounding.left * drawRatio, bounding.top * drawRatio, bounding.right * drawRatio, bounding.bottom * drawRatio);
        mPenEngine.mDrawerWrapper.refreshCurveData(screenRectF);
    }

    private void deleteIntersectionData(float x, float y, RectF sectionRegion) {
        float scale = mPenEngine.mCanvasOperator.getSaveRatio();
        // 将擦除区域换算到保存坐标后查找相交的曲线
        List<DataCurve> intersectingList = ((CurveDataManager)mPenEngine.mCurveDataManager).scanIntersectDataCurve(new RectF(sectionRegion.left * scale, sectionRegion.top * scale, sectionRegion.right * scale, sectionRegion.bottom * scale), true);
        for (DataCurve dataCurve : intersectingList) {
            // Skips curves already marked 3, so a curve joins the temp list once, and skips curves
            // whose mTableFlag is 0 or more; the rest must hit the capsule region around (x, y).
            if (dataCurve.mDataState != 3
                    && dataCurve.mTableFlag < 0
                    && dataCurve.hasIntersectionWithRegionLineDelete(mTouchPointDelAreaIntersect, x, y)) {
                dataCurve.mDataState = 3;
                mTempDeleteDataCurveList.add(dataCurve);
            }
        }
    }

    @Override
    public void onDown(TouchPoint mLastCurveTouchPoint, TouchPoint nextCurveTouchPoint) {
        mStartTouchPoint.set(mLastCurveTouchPoint.getX(), mLastCurveTouchPoint.getY());
        lastDeleteTime = mLastCurveTouchPoint.getTime();
        // The marker is drawn at nextCurveTouchPoint, while erasing starts from
        // mLastCurveTouchPoint.
        pointEraserRender(nextCurveTouchPoint);
        
        // 开始线条橡皮擦操作
        eraserOperationManager.startLineEraserOperation();
    }

    @Override
    public void onMove(TouchPoint[] collectedTouchPointArr, TouchPoint[] predictedTouchPointArr, TouchPoint lastCurveTouchPoint) {
        // With no collected points there is nothing to erase, and lastDeleteTime stays unchanged.
        if (collectedTouchPointArr.length == 0) {
            return;
        }
        TouchPoint point = collectedTouchPointArr[collectedTouchPointArr.length - 1];
        long currentTime = point.getTime();

        // 节流检查
        boolean updateCurve = false;
        // With a threshold of 100 and lastDeleteTime 1000, a point at 1050 only marks curves,
        // while one at 1120 flushes them and moves lastDeleteTime to 1120.
        if (currentTime - lastDeleteTime > mEraseTimeThreshold) {
            updateCurve = true;
            lastDeleteTime = currentTime;
        }

        pointEraserRender(lastCurveTouchPoint);

        processLineErasing(updateCurve, point);
        // Runs on every flush tick even if nothing new was removed, repainting the last removal
        // rect again.
        if (updateCurve) {
            mPenEngine.getCurveEngine().getCurveSystem().updateArea(
                    new RectF(
                    tileRendererUpdateRect.left - MAX_PEN_SIZE,
                    tileRendererUpdateRect.top - MAX_PEN_SIZE,
                    tileRendererUpdateRect.right + MAX_PEN_SIZE,
                    tileRendererUpdateRect.bottom + MAX_PEN_SIZE),
                    true,
                    true,
                    true
            );
        }
    }

    @Override
    public void onUp(TouchPoint[] collectedTouchPointArr) {
        // Expects at least one collected point; the last one closes the stroke, and this final
        // pass always flushes.
        TouchPoint endPoint = collectedTouchPointArr[collectedTouchPointArr.length - 1];
        processLineErasing(true, endPoint);
        // Only a stroke that removed something records a step and repaints.
        if (mDeleteDataCurveList.size() > 0) {
            mPenEngine.mStepManager.addStep(new StepDeleteLine(mPenEngine, mDeleteDataCurveList));
            mDeleteDataCurveList.clear();
            mPenEngine.getCurveEngine().getCurveSystem().updateArea(
                    new RectF(
                    tileRendererUpdateRect.left - MAX_PEN_SIZE,
                    tileRendererUpdateRect.top - MAX_PEN_SIZE,
                    tileRendererUpdateRect.right + MAX_PEN_SIZE,
                    tileRendererUpdateRect.bottom + MAX_PEN_SIZE),
                    true,
                    true,
                    true
            );
        }
        
        // 结束线条橡皮擦操作
        eraserOperationManager.endLineEraserOperation();
        // Marks on the math data manager that the user has started drawing; any exception here is
        // caught and dropped, so onUp finishes either way.
        try {
            if (!mPenEngine.getCurveEngine().getMathDataManager().hasUserStartedDrawing()) {
                mPenEngine.getCurveEngine().getMathDataManager().setUserStartedDrawing(true);
                Log.d(TAG, "Enable auto-selection after line eraser operation");
            }
        } catch (Exception e) {
        }
    }

    private void postFastRendering(CsPoint touchPoint, boolean updateCurve, Float lastPaintSize) {
        if (!FeatureManager.getInstance().frontBufferEnable()) {
            return;
        }
        // Hover points draw a hover-style eraser segment on the front buffer.
        CurveSegment eraserSegment = CurveSegment.Companion.constructForEraserHover(touchPoint);
        mGlFastRenderer.renderOnFrontBuffer(eraserSegment);
    }

    public void pointEraserRender(TouchPoint touchPoint) {
        CsPoint cPoint = new CsPoint(touchPoint.getX(), touchPoint.getY(), touchPoint.getPressure());
        postFastRendering(cPoint);
    }

    private void postFastRendering(CsPoint touchPoint) {
        if (!FeatureManager.getInstance().frontBufferEnable()) {
            return;
        }
        // Touch points use the touch-style eraser segment, unlike hoverMove.
        CurveSegment eraserSegment = CurveSegment.Companion.constructForEraserTouch(touchPoint);
        mGlFastRenderer.renderOnFrontBuffer(eraserSegment);
    }
}
