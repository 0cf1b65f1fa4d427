/*
 * A do-nothing IMultiDrawer that DrawerWrapper holds before initDrawer, so calls made that early
 * are absorbed. Every void method returns without effect, and the other getters return 0, null or
 * a fresh default ScaleInfo. Its one piece of state is the density stored by updateVisibleWidth
 * and returned by getDrawRatio.
 */
package xc.engine.operate.canvas.draw;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

public class EmptyDrawer implements IMultiDrawer {

    /**
     * Defaults to 0, so getDrawRatio answers 0 until updateVisibleWidth is called.
     */
    private float mDrawRatio;

    @Override
    public void drawDeletePoint(RectF rectF) {

    }

    @Override
    public void refreshData(RectF refreshRectF) {

    }

    @Override
    public void onCanvasSizeChanged() {

    }

    @Override
    public void onCanvasVisibleSizeChanged(float width, float height) {

    }

    @Override
    public void doScale(ScaleInfo scaleInfo) {

    }

    @Override
    public void doScaleUp() {

    }

    @Override
    public void resetScale() {

    }

    @Override
    public ScaleInfo getDrawerScaleInfo() {
        // A new instance is made per call, so no ScaleInfo is shared between callers.
        return new ScaleInfo();
    }

    @Override
    public ScaleInfo getScaleInfoWhenScrolling() {
        return new ScaleInfo();
    }

    @Override
    public float getScaleVisibleTop() {
        return 0;
    }

    @Override
    public void rendToBitmap(Bitmap bitmap, RectF rectI) {

    }

    @Override
    public void showPredict(boolean isShow, int predictCurveColor) {

    }

    @Override
    public void clearRunnable() {

    }

    @Override
    public void setLoadDirection(int loadDirection) {

    }

    @Override
    public void clearCanvas() {
    }

    private void forceRedraw() {
    }

    @Override
    public void updateVisibleWidth(float density) {
        // The density is stored as the draw ratio without any conversion.
        mDrawRatio = density;
    }

    @Override
    public Matrix getScaleMatrix() {
        // Callers get null here, not an identity Matrix.
        return null;
    }

    @Override
    public void refreshForSelect(RectF rectF) {

    }

    @Override
    public void setInfiniteCanvasMode(boolean mode) {

    }

    @Override
    public void setInfiniteCanvasDebugMode(boolean isOpenDebug) {

    }

    @Override
    public void resetInfiniteCanvasData() {

    }

    @Override
    public void onPageDataLoaded() {

    }

    @Override
    public float getDrawRatio() {
        return mDrawRatio;
    }

    @Override
    public float getSaveRatio() {
        // Fixed at 0 whatever density was stored, unlike getDrawRatio.
        return 0;
    }

    @Override
    public void refreshSelectCurveData(RectF rectF) {

    }

    @Override
    public void onCanvasVisibleOffsetChanged(float top, float bottom) {

    }

    @Override
    public void refreshCurveData(RectF refreshRectF) {
    }

    @Override
    public void refreshCurveData(RectF curveDataRect, boolean onlyUpdate) {
    }

    @Override
    public void setShapeCurve(DataCurve dataCurve) {

    }

    @Override
    public void drawShapeCurve(DataShape dataShape) {

    }

    @Override
    public void release() {

    }

    @Override
    public float getPointMaxSize() {
        // Always 0, as no drawing state exists here.
        return 0;
    }

    @Override
    public void initPreviewBitmap(DataCurve renderCurve, Bitmap previewBitmap) {

    }

}
