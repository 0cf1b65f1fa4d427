package xc.engine.operate.edit.select;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import xc.engine.core.graphics.engine.systems.SelectSystem;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.ICurve;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.touch.TouchPoint;

/**
 * 选择框 操作管理接口
 */
public interface ISelectOperator {
    void onDraw(Canvas canvas);
    /**
     * 强制重绘
     */
    void forceRedraw();
    /**
     * 复制选择的数据
     */
    void copyTempSelectData();
    /**
     * 删除选择的数据，包括freeTransformCurve，删除可以undo
     */
    void doDelete(boolean delete);
    void doDelete(boolean isOutLine, boolean all);
    /**
     * 删除原始数据，其它字段不变,不可undo
     */
    void doDeleteJustCurve();
    /**
     * 复制选择数据
     */
    void doCopy(boolean delete);
    /**
     * 复制并粘贴选择数据
     */
    void doCopyAndPaste(boolean selectScreen);
    /**
     * 设置点是否可以选中
     */
    void setEnablePointSelect(boolean enable);

    /**
     * 是否显示编辑点
     */
    boolean isShowEditPoint();
    /**
     * 编辑点是否处于select状态
     */
    boolean isPointSelected();

    /**
     * 在canvas上面的，只有在矩阵范围内才能触发cancel
     */
    void cancelSelectAction(float x, float y);
    /**
     * 根据图形准备复制或剪切，这个等同于已经选择复制或剪切
     */
    void setPaste(byte[] data, float x, float y);
    void cancelSelect(boolean unselect);
    /**
     * 额外选择的点
     * @param newExtra 新点
     * @param append 是否添加当前未加入集合中的元素
     */
    void setExtraSelectPoint(List<TouchPoint> newExtra, boolean vis, boolean append);
    void setExtraSelectPoint(List<TouchPoint> newExtra, boolean vis);
    /**
     * Only this overload also takes extra DataCurve objects; the other two pass points only.
     */
    void setExtraSelectPoint(List<TouchPoint> newExtra, List<DataCurve> newExtraD, boolean vis, boolean append);
    /**
     * 按到选择区域，如果区域内有选中点，区域会被改变, 该方法不发送协定
     */
    void setMultiSelectRectF(SRectF sRectF);
    /**
     * 框选选择
     * @param append 是否添加当前已经选中的元素
     */
    void doRectSelect(RectF rect, boolean append);
    /**
     * This variant also takes a DataCurve list next to the rectangle.
     */
    void doRectSelect(RectF rect, List<DataCurve> result, boolean append);
    /**
     * 框选选择
     */
    void doRectSelect(RectF rect);
    /**
     * 设置是否启用选择操作
     */
    void setEnableSelect(boolean p);

    void setRenderTaskListener(SelectSystem.RenderTaskListener listener);
    /**
     * 获取选择的曲线集合（原始分离后的集合）
     */
    List<ICurve> getCurrentSelectCurves();
    /**
     * 获取选择的曲线集合，不分离
     */
    List<ICurve> getCurrentAllSelectCurves();
    /**
     * This returns a plain RectF without an angle; selection callbacks report an SRectF, which
     * also carries mAngle.
     */
    RectF getSelectRect();
    float[] getEditPoint();
    /**
     * 选择是否OK
     */
    boolean isSelectReady();
    /**
     * 选择是否合法，如果已经选择了可编辑图形，那么如果不符合条件就会么有值
     */
    boolean isSelectedObjectValid();

    /**
     * 获取选择集合缩略图
     * @return bitmap of select data
     */
    Bitmap getSelectScreenshotBySize(int maxSize);
    /**
     * 获取选择集合缩略图
     * @return bitmap of select data
     */
    Bitmap getSelectScreenshot();

    /**
     * get select action data to set bottom action btn
     * @see #onDraw(Canvas)
     */
    Path getSelectPath();

    void setOnSelectStepChangedListener(onSelectStepChangedListener listener);
    void setSelectAction(int action);

    /**
     * OnSelectModelListener extends onSelectStepChangedListener, so the listener set here also
     * receives step-changed events.
     */
    void setSelectListenerI(OnSelectModelListener listener);

    boolean checkSelectLimit(float curValue);
    /**
     * 回调并 控制点选界限
     * @param limit check limit
     * @param scaleStep step of scale check
     */
    void setSelectLimit(boolean limit, float scaleStep);

    /**
     * 设置选择点模式
     */
    void setShapeEditType(int type, PointF now, PointF last);
    /**
     * 设置形状选择属性，如：填充色，框的颜色，宽等
     * @param editProp 属性集合
     * @param addTo 新加入的属性是否作为 附加属性生效
     */
    void setSelectShapeAttr(ShapeEditAttr editProp, boolean addTo);

    /**
     * 是否有直接编辑的shape feature
     */
    boolean isShapeEditMode();
    /**
     * 是否选择是多曲线（离散存在）
     */
    boolean isSingleCurves();
    /**
     * 当前选中集合的图形属性
     */
    ShapeProp getSelectShapeProp();
    /**
     * 当前选中的线条是否是闭合的图形
     */
    boolean isCloseShape();
    /**
     * 当前是否有选中范围
     */
    boolean isSelectedContour();

    /**
     * 获取当前图纸的缩放比例
     * @return currentScale
     */
    float getCurScaleValue();
}
