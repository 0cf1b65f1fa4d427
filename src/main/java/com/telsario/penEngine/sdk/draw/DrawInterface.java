package com.telsario.penEngine.sdk.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dordabex.paintview.widget.BitmapInfo;
import com.telsario.penEngine.sdk.ent.EntInkPage;

import java.util.List;

/**
 * Contract for the pen drawing engine: lifecycle, rendering, editing, recognition switches,
 * persistence and input. Call create before use and destroy to release the memory it sets up.
 */
public interface DrawInterface {

    /* lifecycle */

    /**
     * 初始化内存。
     */
    void create();

    /**
     * 资源回收。
     */
    void destroy();

    /**
     * 等待绘制线程进入闲时。
     */
    void waitForIdle();

    /**
     * 是否闲时。
     *
     * @return 闲时返回true，否则返回false。
     */
    boolean isIdle();

    /**
     * 清除所有{@link DataObject}。
     */
    void clear();

    /**
     * 输出到bitmap中，精度低，速度快，只能用于预览效果。
     *
     * @param penProp 画笔属性。
     * @param bitmap  要输出的位图。
     */
    void rendSampleToBitmap(PenProp penProp, Bitmap bitmap);

    /**
     * 输出到bitmap中。
     *
     * @param bitmap 要输出的位图。
     * @param limit  输出内容的范围。
     */
    void rendToBitmap(Bitmap bitmap, RectF limit);

    /**
     * Same as rendToBitmap, but draws into the given canvas, limited to the limit range.
     */
    void rendToCanvas(Canvas canvas, RectF limit);

    /**
     * 强制重新绘制。
     */
    void forceRedraw();

    /**
     * 获取输出比例。
     *
     * @return 输出比例。
     */
    float getDrawScale();

    /* public api */

    /**
     * 创建{@link SpannedData}。
     *
     * @param limit 创建的范围。
     */
    SpannedData createSpannedData(RectF limit);

    /**
     * 插入{@link SpannedData}数据。
     *
     * @param spanned 要插入的数据，需要与当前数据兼容（即在同一个坐标系下）。
     */
    void addText(SpannedData spanned);

    /**
     * 添加图片数据。
     *
     * @param uri    图片的uri地址。
     * @param source 图片的原始大小。
     */
    void addBitmap(String uri, RectF source);

    void addBitmap(String uri, BitmapInfo bitmapInfo);

    /**
     * 判断是否有数据改变。
     *
     * @return 有数据变化（进行添加、删除、撤销、恢复）返回true，否则返回false。
     */
    boolean isDataChanged();

    /**
     * 重置是否有数据改变。
     */
    void resetDataChangedState();

    /* configurations */

    RectF getContentRange();

    /**
     * 设置最大页数。
     *
     * @param maxPage 最大页数
     */
    void setMaxPage(int maxPage);

    /**
     * 设置画笔的样式。
     *
     * @param style 画笔含有的属性。
     */
    void setPenProp(PenProp style);

    /**
     * 设置在输入绘制时，检测缓慢使用的算法。该算法可由用户自行定义，系统自带算法在{@link #enableEstimated}方法中打开。
     *
     * @param estimatedCallBack 自定义的检测缓慢使用算法。
     */
    void setCustomerEstimatedAlgorithm(EstimatedCallBack estimatedCallBack);

    void setEstimatedParams(EstimatedParams params);

    void enableCurveCutOff(long latency, CurveCutOffListener listener);

    /* Recognize */
    void enableEstimated(boolean flag, int threshold);

    void showEstimated(boolean show);

    void enableSmartTable(boolean flag, TableParams tableParams);

    void enableSmartTableExpand(boolean enable);

    void enableShapeRecognize(boolean flag, int maxDelay, float minLen);

    void undo();

    void redo();

    /**
     * Check these before calling undo or redo to learn whether a step is available.
     */
    boolean canUndo();

    boolean canRedo();

    void enableTraceReplenish(boolean flag, int latency);

    List<DataObject> getDataObjects(int pageIndex);

    void setShapeLineMiniLength(float val);

    void setDrawModelListener(DrawModelListener listener);


    RectF getMaxPageRange();


    /**
     * The three overloads load ink from a file path, raw bytes or an EntInkPage, and each returns
     * a boolean result.
     */
    boolean loadPathInfo(String file);


    boolean loadPathInfo(byte[] file);

    boolean loadPathInfo(EntInkPage entInkPage);

    /**
     * This overload writes to outputPath. The other one returns the same data as bytes, matching
     * the path and byte loaders.
     */
    boolean savePathInfo(String outputPath);

    byte[] savePathInfo();

    /**
     * Optional: use for multi-page
     * set at first then setVisibleSize or setVisibleTop
     *
     * @param val
     */
    void setVisibleTop(float val);

    RectF getVisibleRange();

    /**
     * Forward the view's touch events here. As with View.onTouchEvent, true means the event was
     * consumed.
     */
    boolean onTouchEvent(MotionEvent event);

    boolean onHoverEvent(MotionEvent event);

    void cancelTouchEvent();

    void setVisibleSize(float visibleW, float visibleH);

    /**
     * set default background path
     *
     * @param backgroundPath
     */
    void setDefaultBitmap(String backgroundPath);

    @Deprecated
    void setPenPropConvertInterface(PenPropConvertInterface penPropConvertInterface);


}
