package xc.engine.operate.edit;

import android.graphics.PointF;

import java.util.List;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.edit.select.limit.SelectLimit;
import xc.engine.operate.touch.TouchPoint;

/**
 * 编辑操作管理器接口。
 * 所有编辑操作都通过该类执行，如准备编辑，复制，选框选择 等等。
 */
public interface IEditOperator {
    /**
     * 清理内存资源
     */
    void clearRunnable();
    /**
     * 清理内存资源
     */
    void clearI();
    /**
     * 清理内存资源和数据
     */
    void clearI(int pageId);

    void deletePage(int pageId);

    /**
     * 选择区域 （两个点）
     * @param data 数据集合 （是坐标和一点象限的集合）
     * @param single 是否单张图纸
     * @param append 是否不清除之前选择集合
     */
    void doPathSelect(List<TouchPoint> data, boolean single, boolean append);
    /**
     * 选择某点
     */
    void doPointSelect(TouchPoint p);

    /**
     * 是否选择后进入范围编辑模式
     */
    void enableSelectedContour(boolean p);
    /**
     * 进入素材编辑，编辑某自动闭合区域
     * @param curve 选择的曲线
     */
    void doAutoPathSelect(DataCurve curve);

    /**
     * 将执行插入剪贴板数据
     * @param point 插入基点
     */
    void doPaste(byte[] data, PointF point, boolean selectScreen);
    /**
     * 插入某个图形
     */
    void doInsertShape(int shapeType, float left, float top, float right, float bottom, ShapeProp prop);
    /**
     * 是否点击在某个图形上
     */
    boolean isClickOnShape(float x, float y);

    /**
     * This listener receives the callbacks declared in IEditListener, such as step, copy and
     * page-size changes.
     */
    void setEditListener(IEditListener listener);
    boolean isChanged();

    void setSelectScaleLimit(SelectLimit selectLimit);
    /**
     * Unlike isClickOnShape, this takes int coordinates, so float touch positions must be
     * converted by the caller.
     */
    boolean isPointLimit(int pointX, int pointY);
}
