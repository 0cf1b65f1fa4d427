/*
 * Implements the canvas-operator interface for a handwriting preview engine. It keeps the visible
 * size, fixed size, draw width, scale state and listener/transform references, and hands the
 * drawing work to the engine's drawer wrapper. Calls that change the drawer (drawer init, canvas
 * size, visible size, scale mode, infinite canvas, load direction) are posted to the engine's
 * handler, while plain fields are written on the caller's thread first. Most methods return early,
 * or return 0, 1 or an empty ScaleInfo, once the engine reports it is released. Scale queries
 * refresh mScaleInfo from the curve engine's ratio and viewport offset before answering.
 */
package com.miui.libhandwritingpreview.operator;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.miui.libhandwritingpreview.engine.PenPreEngine;
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine;
import com.miui.libhandwritingpreview.manager.PreCurveDataManager;
import com.miui.libhandwritingpreview.manager.PrePenEngineHandlerWrapper;

import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CurveProp;
import xc.engine.data.IPenPropTransform;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.operate.canvas.CanvasSizeInfo;
import xc.engine.operate.canvas.IBitmapChangeListener;
import xc.engine.operate.canvas.ICanvasOperateListener;
import xc.engine.operate.canvas.ICanvasOperator;
import xc.engine.operate.canvas.draw.IMultiDrawer;
import xc.engine.operate.canvas.draw.MultiDrawer;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.utils.PenEngineUtils;
import xc.engine.utils.SizeConfig;

public class PreCanvasOperator implements ICanvasOperator {

    private final String TAG = "PreCanvasOperator";

    public final PenPreEngine mPenEngine;
    private final PrePenEngineHandlerWrapper mPenEngineHandlerWrapper;
    /**
     * A constant false; isColorWheelMode() reports it while the engine is not released.
     */
    private final boolean isColorWheelMode = false;

    /**
     * Starts at the SizeConfig default. ChangeVisibleSizeTask reads it on the handler thread when
     * that task runs, not when it is posted.
     */
    public float mVisibleWidth;
    private float mVisibleHeight;

    /**
     * The fixed sizes are stored rounded up by their setters. mPreviousFixedWidth keeps the fixed
     * width from before the last setVisibleFixedWidth call.
     */
    public float mVisibleFixedWidth;
    public float mVisibleFixedHeight;
    public float mPreviousFixedWidth;
    public float mCanvasDrawWidth;

    // 屏幕短边的 6 倍，用于限制最大缩放比例
    private final float mScreenMinSize;
    /**
     * A single reused instance. getScaleInfo returns it directly, so a caller holding it sees it
     * change on later scale queries.
     */
    public final ScaleInfo mScaleInfo = new ScaleInfo();

    public boolean isScale;
    public boolean mCanSelectInvisibleData = true;
    public boolean isApplyingInfiniteCanvas;
    public ICanvasOperateListener mCanvasOperateListener;
    public IBitmapChangeListener mBitmapChangeListener;
    public IPenPropTransform mPenPropTransform;
    /**
     * One task object is reused, so setVisibleSize can find and drop a pending run before posting
     * it again.
     */
    private final ChangeVisibleSizeTask mChangeVisibleSizeTask = new ChangeVisibleSizeTask();

    /**
     * Filled on the handler thread by handleSetCanvasSize and ChangeVisibleSizeTask, always with
     * rounded-up values.
     */
    public CanvasSizeInfo mCanvasSizeInfo = new CanvasSizeInfo();

    public PreCanvasOperator(PenPreEngine penEngine) {
        mPenEngine = penEngine;
        mPenEngineHandlerWrapper = mPenEngine.getEngineHandler();
        mVisibleWidth = SizeConfig.DEFAULT_VISIBLE_SIZE.getWidth();
        mVisibleHeight = SizeConfig.DEFAULT_VISIBLE_SIZE.getHeight();
        mScreenMinSize = Math.min(penEngine.getScreenInfo().mWidthPixels, penEngine.getScreenInfo().mHeightPixels) * 6.0f;
    }


    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void initDrawer() {
        if (mPenEngine.isRelease()) {
            return;
        }
        // Drawer setup runs on the engine handler. Nothing is posted after release.
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(mPenEngine.mDrawerWrapper::initDrawer);
    }

    private float valueMapping(float value, float v1Min, float v1Max,
                               float v2Min, float v2Max) {
        // Clamps value into [v1Min, v1Max], takes its fraction of that span, and maps it linearly
        // onto v2; callers pass distinct v1 bounds, since the fraction divides by their
        // difference. Both branches give v2Min + fraction * (v2Max - v2Min), so a descending v2
        // range works. Example: value 11.5 in [1, 22] gives fraction 0.5, which maps onto
        // 0.05..0.34 as 0.195 and onto 1.4..0.973 as 1.1865; value 0 clamps to 1 and gives 0.05.
        float r = Math.max(v1Min, Math.min(value, v1Max));
        float percentage = (r - v1Min) / (v1Max - v1Min);
        return (v2Min < v2Max) ? (v2Min + percentage * (v2Max - v2Min)) :
                (v2Min - percentage * Math.abs(v2Max - v2Min));
    }

    //按笔类型填充预览曲线点
    private void fillQuickBrushPreviewCurvePoints(DataCurve curve, float visibleWidth, float visibleHeight) {
        // BALL: pen width 1..22 moves the start from 0.05 to 0.34 of the width and the end from
        // 1.4 to 0.973. Width 1 thus ends past the visible width, and width 22 ends just inside
        // it. All four points lie on the vertical middle. Each pen type has its own if, so a type
        // matching none adds no points.
        if (curve.getPenType() == PenType.BALL) {
            float p1 = valueMapping(curve.getCurvePenWidth(), 1.0F, 22.0F, 0.05F, 0.34F);
            float p2 = valueMapping(curve.getCurvePenWidth(), 1.0F, 22.0F, 1.4F, 0.973F);
            Log.d(TAG, "fillQuickBrushPreviewCurvePoints:  endRatio: " + p2);
            curve.insertPoint(curve.mSavePoints, visibleWidth * p1, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * 0.4f, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * 0.5f, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * p2, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
        }
        if (curve.getPenType() == PenType.INK) {
            // INK uses the same shape over width 1..30: the start goes 0.05..0.3 and the end goes
            // 1.4..0.96.
            float p1 = valueMapping(curve.getCurvePenWidth(), 1.0F, 30.0F, 0.05F, 0.3F);
            float p2 = valueMapping(curve.getCurvePenWidth(), 1.0F, 30.0F, 1.4F, 0.96F);
            Log.d(TAG, "fillQuickBrushPreviewCurvePoints:  endRatio: " + p2);
            curve.insertPoint(curve.mSavePoints, visibleWidth * p1, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * 0.4f, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * 0.5f, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * p2, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
        }
        if (curve.getPenType() == PenType.WATER_COLOR) {
            // WATER_COLOR maps width 5..65 with a start of 0.05..0.9 and an end of 1.3..0.35. At
            // width 35 (fraction 0.5) the start is 0.475 and the end is 0.825. Above about width
            // 43 the end lies left of the start.
            float p1 = valueMapping(curve.getCurvePenWidth(), 5.0F, 65.0F, 0.05F, 0.9F);
            float p2 = valueMapping(curve.getCurvePenWidth(), 5.0F, 65.0F, 1.3F, 0.35F);
            Log.d(TAG, "fillQuickBrushPreviewCurvePoints:  endRatio: " + p2);
            curve.insertPoint(curve.mSavePoints, visibleWidth * p1, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * 0.4f, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * 0.5f, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * p2, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
        }
        if (curve.getPenType() == PenType.MARK || curve.getPenType() == PenType.PENCIL) {
            // MARK and PENCIL ignore pen width. The last point, at 0.9 after the one at 1.0, turns
            // the stroke back on itself.
            curve.insertPoint(curve.mSavePoints, visibleWidth * 0.08f, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * 0.4f, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * 0.5f, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * 1.0f, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
            curve.insertPoint(curve.mSavePoints, visibleWidth * 0.9f, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
        }
    }

    //填充波浪形预览曲线点
    private void fillPreviewCurvePoints(DataCurve curve, float visibleWidth, float visibleHeight) {
        // Wave of six points: y goes mid, 0.3h, mid, 0.7h, mid, mid (0.6/2 and 1.4/2 of the
        // height). The third argument rises to 1 at the centre and drops to 0.03 at the last
        // point, unlike the constant 1 of the quick-brush points.
        curve.insertPoint(curve.mSavePoints, visibleWidth * 0.12f, visibleHeight / 2.0f, 0.12f, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
        curve.insertPoint(curve.mSavePoints, visibleWidth * 0.3f, visibleHeight * 0.6f / 2.0f, 0.5f, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
        curve.insertPoint(curve.mSavePoints, visibleWidth * 0.5f, visibleHeight / 2.0f, 1, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
        curve.insertPoint(curve.mSavePoints, visibleWidth * 0.7f, visibleHeight * 1.4f / 2.0f, 0.8f, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
        curve.insertPoint(curve.mSavePoints, visibleWidth * 0.9f, visibleHeight / 2.0f, 0.5f, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
        curve.insertPoint(curve.mSavePoints, visibleWidth * 0.94f, visibleHeight / 2.0f, 0.03f, 0, 1.5707964f, 1, 0, (short) 1, 0.0F);
    }

    @Override
    public void setVisibleSize(float visibleWidth, float visibleHeight) {
        if (mPenEngine.isRelease()) {
            return;
        }
        // The fields are written before posting, so when several calls come quickly the queued
        // task applies the latest size.
        mVisibleWidth = visibleWidth;
        mVisibleHeight = visibleHeight;
        // Removing a pending run keeps at most one queued task.
        if (mPenEngineHandlerWrapper.hasMessages(mChangeVisibleSizeTask)) {
            mPenEngineHandlerWrapper.getMHandler().removeCallbacks(mChangeVisibleSizeTask);
        }
        mPenEngineHandlerWrapper.sendMessage(mChangeVisibleSizeTask);
        if (mCanvasOperateListener != null) {
            // The listener hears of the change, with code 11, right away, before the posted task
            // has updated the drawer.
            mCanvasOperateListener.onCanvasDataChanged(null, 11);
        }
    }

    @Override
    public void setCanvasSize(float canvasWidth, float canvasHeight) {
        // Unlike setVisibleSize, no release check is made before posting.
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> handleSetCanvasSize(canvasWidth, canvasHeight));
    }

    @Override
    public void forceRedraw() {
    }

    @Override
    public void renderingUpdate() {
        // Forces a multi-buffer render on the curve engine whatever its dirty state.
        mPenEngine.getCurveEngine().requestMultiBufferRender(PreMiCurveEngine.ERefreshReason.Force);
    }

    @Override
    public void setMaxPage(int maxPage) {
        if (mPenEngine.isRelease()) {
            return;
        }
        PreCurveDataManager manager = mPenEngine.mCurveDataManager;
        // mMaxPage is set before init() so that init sees the new limit.
        manager.mMaxPage = maxPage;
        manager.init();
    }

    @Override
    public void setCanSelectInvisibleData(boolean canSelectInvisibleData) {
        mCanSelectInvisibleData = canSelectInvisibleData;
    }

    @Override
    public float getVisibleWidth() {
        if (mPenEngine.isRelease()) {
            return 0f;
        }
        return mVisibleWidth;
    }

    @Override
    public float getVisibleHeight() {
        if (mPenEngine.isRelease()) {
            return 0f;
        }
        return mVisibleHeight;
    }

    @Override
    public float getDrawRatio() {
        if (mPenEngine.isRelease()) {
            return 1f;
        }
        // Returns 1 until the drawer wrapper is initialized, as getSaveRatio also does.
        if (!mPenEngine.mDrawerWrapper.isInitialized) {
            return 1.0f;
        }
        return mPenEngine.mDrawerWrapper.mDrawer.getDrawRatio();
    }

    @Override
    public float getSaveRatio() {
        if (mPenEngine.isRelease()) {
            return 1f;
        }
        if (!mPenEngine.mDrawerWrapper.isInitialized) {
            return 1.0f;
        }
        return mPenEngine.mDrawerWrapper.mDrawer.getSaveRatio();
    }

    @Override
    public void doScale(ScaleInfo deltaScaleInfo) {
        if (mPenEngine.isRelease()) {
            return;
        }
        // Copies translate and centre so the rounding below leaves the caller's points untouched.
        // Only the clamped rate is written back to deltaScaleInfo.
        ScaleInfo copyScaleInfo = new ScaleInfo(deltaScaleInfo.getScaleRate(), PenEngineUtils.
                getCopyPointF(deltaScaleInfo.getTranslate()),
                PenEngineUtils.
                        getCopyPointF(deltaScaleInfo.getScaleCenter()));
        float currentScaleRate = getScaleInfo().getScaleRate();
        // Clamps the combined rate to [0.3, getMaxScaleRate()]. Example: current 2, delta 4, max 6
        // gives 8 > 6, so the delta becomes 3. Current 1 with delta 0.2 becomes 0.3.
        if (copyScaleInfo.getScaleRate() * currentScaleRate > getMaxScaleRate()) {
            copyScaleInfo.setScaleRate(getMaxScaleRate() / currentScaleRate);
        } else if (copyScaleInfo.getScaleRate() * currentScaleRate < 0.3f) {
            copyScaleInfo.setScaleRate(0.3f / currentScaleRate);
        }
        deltaScaleInfo.setScaleRate(copyScaleInfo.getScaleRate());
        // The cast to int truncates toward zero, so 12.7 becomes 12 and -3.9 becomes -3.
        copyScaleInfo.getTranslate().x = (int) copyScaleInfo.getTranslate().x;
        copyScaleInfo.getTranslate().y = (int) copyScaleInfo.getTranslate().y;
        if (mPenEngine.mDrawerWrapper.isInitialized) {
            // Before reaching the drawer, the rate and translate are replaced by the curve
            // engine's current scale ratio and viewport offset.
            copyScaleInfo.setScaleRate(mPenEngine.getCurveEngine().getScaleRatio());
            copyScaleInfo.getTranslate().set(mPenEngine.getCurveEngine().getViewportOffset());
            mPenEngine.mDrawerWrapper.mDrawer.doScale(copyScaleInfo);
        }
    }

    @Override
    public void doScaleUp() {
        if (mPenEngine.isRelease()) {
            return;
        }
        if (mPenEngine.mDrawerWrapper != null && mPenEngine.mDrawerWrapper.isInitialized) {
            mPenEngine.mDrawerWrapper.mDrawer.doScaleUp();
        }
    }

    @Override
    public void resetScale() {
        if (mPenEngine.isRelease()) {
            return;
        }
        if (mPenEngine.mDrawerWrapper != null && mPenEngine.mDrawerWrapper.isInitialized) {
            mPenEngine.mDrawerWrapper.mDrawer.resetScale();
        }
    }

    public float getMaxScaleRate() {
        // The limit is the short screen side times 6 over the visible width, capped at 6. On a
        // 1080-pixel short side (6480) a visible width of 1080 gives 6, and one of 2160 gives 3.
        return Math.min(mScreenMinSize / mVisibleWidth, 6.0F);
    }

    @Override
    public ScaleInfo getCanvasScaleInfo() {
        if (mPenEngine.isRelease()) {
            return new ScaleInfo();
        }
        // originScaleInfo is the same object as mScaleInfo, refreshed here. The result is a new
        // ScaleInfo built from its rate, translate and centre.
        ScaleInfo originScaleInfo = mScaleInfo;
        mScaleInfo.setScaleRate(mPenEngine.getCurveEngine().getScaleRatio());
        mScaleInfo.getTranslate().set(mPenEngine.getCurveEngine().getViewportOffset());
        return new ScaleInfo(originScaleInfo.getScaleRate(), originScaleInfo.getTranslate(),
                originScaleInfo.getScaleCenter());
    }

    public ScaleInfo getScaleInfo() {
        if (mPenEngine.isRelease()) {
            return new ScaleInfo();
        }
        mScaleInfo.setScaleRate(mPenEngine.getCurveEngine().getScaleRatio());
        mScaleInfo.getTranslate().set(mPenEngine.getCurveEngine().getViewportOffset());
        return mScaleInfo;
    }

    @Override
    public float getScaleVisibleTop() {
        if (mPenEngine.isRelease()) {
            return 0f;
        }
        // Reads the drawer wrapper without checking that it is initialized.
        return mPenEngine.mDrawerWrapper.getScaleVisibleTop();
    }

    @Override
    public void setCanvasOperateListener(ICanvasOperateListener canvasOperateListener) {
        if (mPenEngine.isRelease()) {
            return;
        }
        mCanvasOperateListener = canvasOperateListener;
    }

    @Override
    public void setPenPropTransform(IPenPropTransform penPropTransform) {
        if (mPenEngine.isRelease()) {
            return;
        }
        mPenPropTransform = penPropTransform;
    }

    @Override
    public void setScaleMode(boolean isScaleMode) {
        // isScale is set at once on the caller's thread and again by applyScaleMode on the
        // handler.
        isScale = isScaleMode;
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> this.applyScaleMode(isScaleMode));
    }

    @Override
    public boolean isColorWheelMode() {
        if (mPenEngine.isRelease()) {
            return false;
        }
        return isColorWheelMode;
    }

    @Override
    public int getCurCurveColor(DataCurve curve) {
        if (mPenEngine.isRelease()) {
            return 0;
        }
        int originColor = curve.getCurveColor();
        // With no transform set, the curve's own color is returned unchanged. getShapeFillColor
        // follows the same rule.
        if (mPenPropTransform != null) {
            originColor = mPenPropTransform.transformColor(originColor);
        }
        return originColor;
    }

    @Override
    public int getShapeFillColor(DataShape dataShape) {
        if (mPenEngine.isRelease()) {
            return 0;
        }
        int fillColor = dataShape.mShapeProp.getFillColor();
        if (mPenPropTransform != null) {
            fillColor = mPenPropTransform.transformColor(fillColor);
        }
        return fillColor;
    }

    @Override
    public void setLoadDirection(int direction) {
        if (mPenEngine.isRelease()) {
            return;
        }
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
            // mDrawer is read when the task runs on the handler, not when it is posted.
            mPenEngine.mDrawerWrapper.mDrawer.setLoadDirection(direction);
        });
    }

    @Override
    public void setInfiniteCanvasMode(boolean isApplyingInfiniteCanvas) {
        // The flag is stored now, and the drawer wrapper is updated later on the handler.
        this.isApplyingInfiniteCanvas = isApplyingInfiniteCanvas;
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> mPenEngine.mDrawerWrapper.setInfiniteCanvasMode(isApplyingInfiniteCanvas));
    }

    @Override
    public void setInfiniteCanvasDebuggable(boolean isDebuggable) {
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> mPenEngine.mDrawerWrapper.setInfiniteCanvasDebugMode(isDebuggable));
    }

    @Override
    public void setVisibleFixedWidth(float visibleFixedWidth) {
        // The old value is kept before the new width, rounded up (100.2 becomes 101), replaces it.
        mPreviousFixedWidth = mVisibleFixedWidth;
        mVisibleFixedWidth = (float) Math.ceil(visibleFixedWidth);
    }

    @Override
    public void setVisibleFixedHeight(float visibleFixedHeight) {
        mVisibleFixedHeight = (float) Math.ceil(visibleFixedHeight);
    }

    @Override
    public float getVisibleFixedWidth() {
        return mVisibleFixedWidth;
    }

    @Override
    public float getVisibleFixedHeight() {
        return mVisibleFixedHeight;
    }

    @Override
    public float getCanvasDrawWidth() {
        return mCanvasDrawWidth;
    }

    @Override
    public void setCanvasDrawWidth(float drawWidth) {
        mCanvasDrawWidth = drawWidth;
    }

    @Override
    public void generateBrushPreviewBitmap(CurveProp curveProp, Bitmap pathBitmap) {

    }

    @Override
    public void initPreviewBitmap(CurveProp curveProp, Bitmap pathBitmap) {

    }

    @Override
    public void resetInfiniteCanvas() {
        // The reset of infinite-canvas data is posted with no release check.
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(mPenEngine.mDrawerWrapper::resetInfiniteCanvasData);
    }

    /**
     * Drops the listener and transform references. Afterwards colors pass through unchanged and
     * setVisibleSize notifies no one.
     */
    public void shutdown() {
        mCanvasOperateListener = null;
        mBitmapChangeListener = null;
        mPenPropTransform = null;
    }

    private void handleSetCanvasSize(float canvasWidth, float canvasHeight) {
        // Both sizes are rounded up and stored before the drawer is told, so onCanvasSizeChanged
        // sees the pair together.
        mCanvasSizeInfo.setCanvasWidth((float) Math.ceil(canvasWidth));
        mCanvasSizeInfo.setCanvasHeight((float) Math.ceil(canvasHeight));
        mPenEngine.mDrawerWrapper.mDrawer.onCanvasSizeChanged();
    }

    private void applyScaleMode(boolean isScaleMode) {
        // Only a MultiDrawer takes the mode. Any other drawer, or one not yet initialized, keeps
        // just the isScale flag.
        isScale = isScaleMode;
        if (mPenEngine.mDrawerWrapper.isInitialized) {
            IMultiDrawer drawer = mPenEngine.mDrawerWrapper.mDrawer;
            if (drawer instanceof MultiDrawer) {
                ((MultiDrawer) drawer).setScaleMode(isScaleMode);
            }
        }
    }

    public class ChangeVisibleSizeTask implements Runnable {

        @Override
        public void run() {
            // Reads the fields when it runs, so it applies the most recent setVisibleSize values.
            float visibleWidth = mVisibleWidth;
            float visibleHeight = mVisibleHeight;
            // CanvasSizeInfo gets rounded-up sizes while the drawer wrapper gets the raw ones. For
            // example, 300.4 is stored as 301 but passed as 300.4.
            mCanvasSizeInfo.setVisibleWidth((float) Math.ceil(visibleWidth));
            mCanvasSizeInfo.setVisibleHeight((float) Math.ceil(visibleHeight));
            mPenEngine.mDrawerWrapper.onCanvasVisibleSizeChanged(visibleWidth, visibleHeight);
        }
    }
}
