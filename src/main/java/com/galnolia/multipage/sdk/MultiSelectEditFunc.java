package com.galnolia.multipage.sdk;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galnolia.penengine.sdk.data.ICurve;
import com.galnolia.penengine.sdk.data.IData;
import com.galnolia.penengine.sdk.data.IText;
import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.operate.edit.ISelectObject;
import com.galnolia.penengine.sdk.operate.edit.PasteInfo;
import com.galnolia.penengine.sdk.operate.edit.PenStyle;
import com.galnolia.penengine.sdk.operate.edit.SelectLimit;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.singlepage.sdk.param.LassoType;

import java.util.List;

/**
 * Selection-editing operations for the multi-page SDK. The int constants for doTableEdit and
 * setSelectCurveStyle are declared at the end of this interface.
 */
public interface MultiSelectEditFunc {

    /**
     * 替换选区编辑对象
     *
     * @param sourceData 选区编辑
     * @param newData    替换数据
     * @param result     替换结果
     */
    void replaceData(ListData sourceData, List<? extends IData> newData, boolean result);

    /**
     * 完成选区编辑，保存选区编辑效果，并结束选区编辑
     */
    void finishSelect();

    /**
     * 旋转修正选区内的数据
     *
     * @param success 是否旋转成功
     * @param degree  旋转的角度
     * @param type    旋转类型
     */
    void enableSelectRotateRevise(boolean success, float degree, int type);

    /**
     * 将选区内容绘制到Bitmap中
     *
     * @param bitmap 目标Bitmap
     * @param rect   选择范围
     */
    void rendSelectBitmap(Bitmap bitmap, Rect rect);

    /**
     * 设置当前选中笔迹的样式编辑类型.
     *
     * @param type {@link #CURVE_STYLE_ALL}, {@link #CURVE_STYLE_COLOR}
     *             {@link #CURVE_STYLE_ALPHA}, {@link #CURVE_STYLE_SIZE}
     */
    void setSelectCurveStyle(int type, PenProp style);

    /**
     * 获取选中矩形的属性信息.
     *
     * @return SelectRectF.
     */
    SelectRectF getSelectRect();

    /**
     * 获取选中数据属性信息.
     *
     * @return ISelectObject.
     */
    ISelectObject getSelectObject();

    void setSelectLimit(SelectLimit limit);

    /**
     * 设置选择工具的类型
     *
     * @param type 套索类型
     */
    void setLassoType(LassoType type);

    /**
     * 设置粘贴数据
     *
     * @param info 粘贴数据
     */
    void setPastedData(PasteInfo info);

    /**
     * 设置不修复的数据
     */
    void  replaceRectifyData(IText text);

    /**
     * 获取粘贴区域的外接矩形
     */
    RectF getPasteRectF();

    /**
     * 执行表格编辑
     *
     * @param cellNum CELL_DISMISS，隐藏编辑窗口
     *                CELL_ROW_ADD, 行加一
     *                CELL_ROW_DELETE，行减一
     *                CELL_COLUMN_ADD, 列加一
     *                CELL_COLUMN_DELETE，列减一
     */
    void doTableEdit(int cellNum);

    /**
     * 在指定位置粘贴
     */
    void onPaste(float x,float y);

    /**
     * 将给定数据粘贴到指定位置
     */
    void onPaste(ListData data,float x,float y);

    /**
     * Copy, cut and delete take no position. The two onPaste overloads do take one, as the x and y
     * of the drop point.
     */
    void onCopy();

    void onCut();

    void onDelete();

    // 复制当前的选区编辑
    void onDuplicate();
    /**
     * 设置当前选中矩形 提示菜单的功能
     *
     * @param menuType 菜单类型
     */
    void setSelectMenuType(int menuType);

    /**
     * 获取当前选择笔迹的ICurve集合，不带变换效果
     */
    List<ICurve> getSelectCurveData();

    /**
     * 获取当前选择笔迹的ICurve集合，带变换效果
     */
    List<ICurve> getSelectDataByRotate();

    /**
     * 获取当前编辑的字符串信息
     */
    IText getFormulaText();

    /**
     * 字符类型公式编辑时，设置颜色的接口
     */
    void setTextColor(int color);

    /**
     * 公式识别编辑时的状态判断
     * <p>
     * 返回true，则有公式在编辑
     */
    boolean isSpannedEditing();

    /**
     * 获取正在修复的文本集合
     */
    List<? extends IText> getRectifyText();

    /**
     * 选区编辑是否准备好
     *
     * @return true:准备就绪
     */
    boolean isSelectedReady();

    /**
     * 清除正在修复的文本集合
     */
    void clearRectifyData();

    // 表格编辑操作类型
    int CELL_DISMISS = 0;
    /**
     * Row and column codes step by 0x10 (16, 32, 48, 64), so none of them collides with
     * CELL_DISMISS = 0.
     */
    int CELL_ROW_ADD = 0x10;
    int CELL_ROW_DELETE = 0x20;
    int CELL_COLUMN_ADD = 0x30;
    int CELL_COLUMN_DELETE = 0x40;
    /**
     * CELL_NULL is -1, which is outside the five values documented for doTableEdit.
     */
    int CELL_NULL = -1;

    // 笔迹样式编辑类型
    int CURVE_STYLE_ALL = PenStyle.PENSTYLE_All.value;
    /**
     * The style types are read from PenStyle enum values when the interface initialises. They are
     * therefore not compile-time constants and cannot be used as switch case labels.
     */
    int CURVE_STYLE_COLOR = PenStyle.PENSTYLE_Color.value;
    int CURVE_STYLE_ALPHA = PenStyle.PENSTYLE_Alpha.value;
    int CURVE_STYLE_SIZE = PenStyle.PENSTYLE_Size.value;
}
