/*
 * Defines the drawer contract behind the canvas. It covers erasing and refreshing regions,
 * reacting to canvas size, visible size and offset changes, scaling, and rendering a region into a
 * Bitmap. It also covers predicted-stroke display, shape curves, infinite-canvas control and the
 * draw and save ratios. DrawerWrapper forwards these calls to EmptyDrawer or MultiDrawer, and
 * BaseMultiDrawer supplies setLoadDirection, clearCanvas and setInfiniteCanvasMode for its
 * subclasses.
 */
package xc.engine.operate.canvas.draw;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

public interface IMultiDrawer {

    /**
     * 执行擦除动作
     */
    void drawDeletePoint(RectF rectF);

    /**
     * 刷新所有数据
     *
     * @param refreshRectF 刷新的区域
     */
    void refreshData(RectF refreshRectF);

    /**
     * 画布大小更改调用
     */
    void onCanvasSizeChanged();

    /**
     * 画布可见宽高更改调用
     */
    void onCanvasVisibleSizeChanged(float width, float height);


    /**
     * 执行缩放
     * @param scaleInfo 缩放信息
     */
    void doScale(ScaleInfo scaleInfo);

    /**
     * 缩放抬起处理
     */
    void doScaleUp();

    /**
     * 重置缩放
     */
    void resetScale();

    /**
     * 获取缩放相关信息
     * */
    ScaleInfo getDrawerScaleInfo();

    /**
     * 获取滚动下放大缩小比例相关信息
     */
    ScaleInfo getScaleInfoWhenScrolling();

    /**
     * 获取可见区域的top值
     */
    float getScaleVisibleTop();

    /**
     * 将指定区域渲染到bitmap
     *
     * @param rectI 渲染区域
     */
    void rendToBitmap(Bitmap bitmap, RectF rectI);

    /**
     * 笔记预测
     * @param isShow 是否可见
     * @param predictCurveColor 预测曲线颜色
     * */
    void showPredict(boolean isShow, int predictCurveColor);

    /**
     * 清除触发的消息队列
     */
    void clearRunnable();

    /**
     * 设置加载方向
     */
    void setLoadDirection(int loadDirection);

    /**
     * 清空画布
     */
    void clearCanvas();

    /**
     * 更新可见宽度
     *
     */
    void updateVisibleWidth(float density);

    /**
     * 获取缩放时图片矩阵
     */
    Matrix getScaleMatrix();

    /**
     * 选择时刷新
     */
    void refreshForSelect(RectF rectF);

    /**
     * 设置无限画布模式开关
     */
    void setInfiniteCanvasMode(boolean mode);

    /**
     * 设置无限画布调试模式
     */
    void setInfiniteCanvasDebugMode(boolean isOpenDebug);

    /**
     * 重置无限画布数据
     */
    void resetInfiniteCanvasData();

    /**
     * 页面数据加载回来
     */
    void onPageDataLoaded();

    /**
     * 获取绘制系数
     */
    float getDrawRatio();

    /**
     * 获取保存系数
     */
    float getSaveRatio();

    /**
     * 根据框选范围刷新曲线数据
     *
     * @param selectRectFRect 框选范围
     */
    void refreshSelectCurveData(RectF selectRectFRect);

    /**
     * Receives the top and bottom of the visible range. DrawerWrapper forwards it only when
     * initialized, and EmptyDrawer ignores it.
     */
    void onCanvasVisibleOffsetChanged(float top, float bottom);

    /**
     * 刷新所有数据
     *
     * @param refreshRectF 刷新的区域
     */
    void refreshCurveData(RectF refreshRectF);

    /**
     * 刷新所有数据
     *
     * @param curveDataRect 刷新的区域
     */
    void refreshCurveData(RectF curveDataRect, boolean onlyUpdate);

    /**
     * setShapeCurve takes a DataCurve while drawShapeCurve takes a DataShape; both are no-ops in
     * EmptyDrawer.
     */
    void setShapeCurve(DataCurve dataCurve);

    void drawShapeCurve(DataShape dataShape);

    /**
     * DrawerWrapper skips release when isInitialized is false.
     */
    void release();

    /**
     * EmptyDrawer, and the wrapper when uninitialized, answer 0.
     */
    float getPointMaxSize();

    /**
     * Takes the curve to preview and the Bitmap to draw it into; EmptyDrawer leaves the Bitmap
     * untouched.
     */
    void initPreviewBitmap(DataCurve renderCurve, Bitmap previewBitmap);
}
