/*
 * Declares the control surface of the pen canvas: binding a Surface, setting canvas, render and
 * visible sizes, scaling, infinite-canvas mode, load direction and page limit, and reading back
 * draw and save ratios, scale info and the colours used for curves and shapes. Callers learn of
 * changes to canvas data through the ICanvasOperateListener passed to setCanvasOperateListener.
 * Brush previews are drawn from a CurveProp into a Bitmap that the caller supplies.
 */
package xc.engine.operate.canvas;

import android.graphics.Bitmap;
import android.view.Surface;

import xc.engine.data.CurveProp;
import xc.engine.data.IPenPropTransform;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;

/**
 * The visible area has two separate sets of accessors. The plain set is setVisibleSize with
 * getVisibleWidth and getVisibleHeight. The fixed set is setVisibleFixedWidth and
 * setVisibleFixedHeight with their own getters, and a caller must not mix the two up. ScaleInfo
 * travels both ways: doScale takes one and getCanvasScaleInfo returns one.
 */
public interface ICanvasOperator {

    /**
     * 初始化Surface
     */
    void setSurface(Surface surface);

    /**
     * 重置无限画布位置
     */
    void resetInfiniteCanvas();

    /**
     * 设置画布大小
     */
    void setCanvasSize(float w, float h);

    /**
     * 设置画布渲染区域宽度大小
     */
    void setCanvasDrawWidth(float drawWidth);

    /**
     * 设置可见宽高
     */
    void setVisibleSize(float visibleWidth, float visibleHeight);

    /**
     * 设置固定可见宽度
     */
    void setVisibleFixedWidth(float visibleWidth);

    /**
     * 设置固定可见高度
     */
    void setVisibleFixedHeight(float visibleHeight);

    /**
     * 画布操作接口监听器
     */
    void setCanvasOperateListener(ICanvasOperateListener operateListener);

    /**
     * 为绘制器设置笔迹属性转换
     */
    void setPenPropTransform(IPenPropTransform transform);

    /**
     * 执行绘制
     */
    void renderingUpdate();

    /**
     * 根据曲线，生成笔触预览图
     */
    void generateBrushPreviewBitmap(CurveProp curveProp, Bitmap bitmap);

    /**
     * 获取画布当前渲染区域宽度
     */
    float getCanvasDrawWidth();

    /**
     * 获取固定可见区域宽度
     */
    float getVisibleFixedWidth();

    /**
     * 获取固定可见区域高度
     */
    float getVisibleFixedHeight();

    /**
     * 获取可见区域宽度
     */
    float getVisibleWidth();

    /**
     * 设置笔迹预览图
     */
    void initPreviewBitmap(CurveProp curveProp, Bitmap bitmap);

    /**
     * 强制执行绘制新数据
     */
    void forceRedraw();

    /**
     * 执行缩放
     */
    void doScale(ScaleInfo scaleInfo);

    /**
     * 缩放抬起处理
     */
    void doScaleUp();

    /**
     * 获取可见区域高度
     */
    float getVisibleHeight();

    /**
     * 重置缩放
     */
    void resetScale();

    /**
     * 设置加载方式
     */
    void setLoadDirection(int loadDirection);


    /**
     * 设置画布最多可绘制的页数
     */
    void setMaxPage(int maxPage);

    /**
     * 设置是否可选择不可见数据
     */
    void setCanSelectInvisibleData(boolean canSelectInvisibleData);

    /**
     * 设置缩放模式
     */
    void setScaleMode(boolean isInScaleMode);

    /**
     * 是否为colorwheel模式
     */
    boolean isColorWheelMode();

    /**
     * 设置无限画布调试模式开关
     */
    void setInfiniteCanvasDebuggable(boolean isOpen);

    /**
     * 初始化绘制器
     */
    void initDrawer();

    /**
     * 切换无限画布模式
     */
    void setInfiniteCanvasMode(boolean isInfiniteMode);

    /**
     * 获取可见区域的top值
     */
    float getScaleVisibleTop();

    /**
     * 获取绘制系数
     */
    float getDrawRatio();

    /**
     * 获取保存系数
     */
    float getSaveRatio();

    /**
     * 获取曲线颜色
     */
    int getCurCurveColor(DataCurve dataCurve);

    /**
     * 获取图形填充颜色
     */
    int getShapeFillColor(DataShape dataShape);

    /**
     * 获取画布缩放相关信息
     */
    ScaleInfo getCanvasScaleInfo();

}
