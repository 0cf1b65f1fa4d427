/*
 * Defines the selection-editing contract for a single-page ink canvas. It covers clipboard actions
 * (copy, cut, delete, duplicate, and paste at a point or of a given ListData), lasso and paste
 * setup for mixed backgrounds, and queries on the current selection's frame, object, curves and
 * recognition results. It also covers data replacement with or without undo history, text and
 * table editing, and styling or rendering of the selected content. Alongside the methods it holds
 * int constants that callers pass back as arguments: table cell actions for doTableEdit, menu
 * types, scale anchors for setScaleCenterType, and curve style masks for setSelectCurveStyle.
 */
package com.galnolia.singlepage.sdk;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galnolia.penengine.sdk.data.ICurve;
import com.galnolia.penengine.sdk.data.IData;
import com.galnolia.penengine.sdk.data.IText;
import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.operate.edit.ISelectObject;
import com.galnolia.penengine.sdk.operate.edit.PasteInfo;
import com.galnolia.penengine.sdk.operate.edit.PenStyle;
import com.galnolia.penengine.sdk.operate.edit.RecoDataType;
import com.galnolia.penengine.sdk.operate.edit.SelectLimit;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.singlepage.sdk.param.LassoType;

import java.util.List;

/**
 * @Description: 选择编辑相关的操作
 */
public interface InkSelectEditFunc {

    /**复制*/
    void onCopy();
    /**剪切*/
    void onCut();
    /**删除*/
    void onDelete();
    /**创建副本*/
    void onDuplicate();
    /**粘贴*/
    void onPaste(float nX, float nY);
    /**粘贴*/
    void onPaste(ListData pListData, float nX, float nY);

    /******************************混合功能 start*************************************************/

    /**
     * 设置底图上框选类型
     * @param lassoType 底图框选类型
     */
    void setLassoType(LassoType lassoType);
    /**
     * 设置待粘贴数据
     * @param info 待粘贴数据信息
     */
    void setPastedData(PasteInfo info);
    /**
     * 获取粘贴的范围
     */
    RectF getPasteRectF();
    /******************************混合功能 end***************************************************/

    /**
     * 是否允许选择后进行旋转缩放操作
     * 默认不允许
     * 支持 在选择的矩形框外部按住拖动 等进行旋转或缩放
     * 注意 旋转或缩放后，如果还在选择状态，获取到的数据不是原始数据；旋转后或缩放后，请立刻退出选择状态，重新框选获取正确的数据（针对文本）
     */
    void enableSelectRotateRevise(boolean revise,float confidence,int type);
    /**
     * 是否正在选择
     */
    boolean isSelectedReady();

    /**
     * 检查选择状态是否删除或是更新
     */
    boolean checkSelectChanged();

    /**
     * 获取选择后绘制选择框矩形，进行画框需要持有strokeWidth
     */
    SelectRectF getSelectRect();

    /**
     * 获取选择后的选择对象
     */
    ISelectObject getSelectObject();

    /**
     * 完成选择
     */
    void finishSelect();

    /**
     * 按住状态,触摸事件的评议判定(优先级:第一层:选择按住矩形,第二层:选择自转旋转,第三层:判定选择的数据)
     * 注意：按下事件需要判断是否按住intersect,intersectRegion区域，将此事件回传上来
     */
    boolean handleSelectFinished(float x,float y);

    /**
     * 获取选择的笔迹数据，混合底图只有笔画数据有效
     */
    List<ICurve> getSelectCurveData();

    /**
     * 获取选择后 区域内笔画数据，混合底图只有笔画数据有效
     * 旋转缩放后需要重新获取一次数据
     */
    List<ICurve> getSelectDataByRotate();

    /**
     * 获取选择数据
     * @return 如果无识别数据，返回为空
     */
    RecoDataType getRecoType();

    /**
     * 获取选择后的图形控件需要矫正后重新识别的结果
     */
    List<? extends IText> getRectifyText();

    /**
     * 图形控件重新替换数据，清除之前的数据
     * @param oldDataList 之前的数据；如果为空，则直接插入
     * @param newDataList 新数据
     * @param noUndoRedo 是否不存redo;true:不存undo/redo
     */
    void replaceData(ListData oldDataList, List<? extends IData> newDataList, boolean noUndoRedo);
    /**
     * 清理Undo或Redo内容,避免多次remove导致数据Size不对
     */
    void clearRectifyData();
    /**
     * 用识别完替换原始数据
     */
    void replaceRectifyData(IText recoData);

    /**
     * 获取选择后的公式
     */
    IText getFormulaText();
    /********************************单页文本数据编辑 start*************************************************/

    /**
     * 选择后进行文本编辑
     * 根据点击的位置进行定位
     */
    void doTextEdit();

    /**
     * 选择后进行表格编辑，表格类型工具栏发生点击事件
     * @param tableType 表格编辑类型
     *                  -1 表示关闭表格切换
     */
    void doTableEdit(int tableType);

    /**
     * Table cell action codes for doTableEdit; CELL_NULL is the same -1 that the doTableEdit docs
     * describe as closing the table switch, and CELL_DISMISS is 0.
     */
    int CELL_DISMISS = 0;
    int CELL_NULL = -1;
    /**
     * Written as shifts: 1<<4 is 16 and 1<<5 is 32, so neither collides with the 0 and -1 codes
     * above.
     */
    int CELL_ROW_ADD = 1<<4;
    int CELL_ROW_DELETE = 1<<5;
    int CELL_COLUMN_ADD = 48;
    /**
     * 1<<6 is 64.
     */
    int CELL_COLUMN_DELETE = 1<<6;

    /**
     * 退出编辑过程进行保存
     * @param event
     * @return true 需要重绘
     */
    boolean checkTextEditEnd(MotionEvent event);
    /**
     * 表格编辑，或者文本编辑时，textView出现在parent，而不是drawView时,调用此接口，会自动判断是否点在区域外
     */
    boolean isSpannedEditing();
    /********************************单页文本数据编辑 end*************************************************/


    int SELECT_MENU_TYPE_DEFAULT = 0;
    int SELECT_MENU_TYPE_XIAOMI = 1;
    /**
     * 设置选择框菜单类型
     */
    void setSelectMenuType(int menuType);

    /**
     * Values accepted by setScaleCenterType: 0 scales about the content centre, and 1 to 4 each
     * name the corner held fixed while scaling.
     */
    int SCALE_CENTER_TYPE_DEFAULT = 0;          // 中心点（按内容中心）
    int SCALE_CENTER_TYPE_LEFT_TOP = 1;         // 左上角（固定点）
    int SCALE_CENTER_TYPE_RIGHT_TOP = 2;        // 右上角（固定点）
    int SCALE_CENTER_TYPE_LEFT_BOTTOM = 3;      // 左下角（固定点）
    int SCALE_CENTER_TYPE_RIGHT_BOTTOM = 4;     // 右下角（固定点）
    /**
     * 缩放选择数据时，选择的中心点样式
     */
    void setScaleCenterType(int centerType);

    /**
     * 设置文本颜色
     */
    void setTextColor(int textColor);

    /**
     * Read from the engine's PenStyle value fields when this interface is initialised, so the
     * style argument of setSelectCurveStyle uses the engine's own numbering rather than separate
     * literals.
     */
    int CURVE_STYLE_ALL = PenStyle.PENSTYLE_All.value;
    int CURVE_STYLE_COLOR = PenStyle.PENSTYLE_Color.value;
    int CURVE_STYLE_ALPHA = PenStyle.PENSTYLE_Alpha.value;
    int CURVE_STYLE_SIZE = PenStyle.PENSTYLE_Size.value;
    /**
     * 设置选择线的样式
     * @param style  ([CURVE_STYLE_ALL/CURVE_STYLE_COLOR/CURVE_STYLE_ALPHA/CURVE_STYLE_SIZE])
     * @param prop   钢笔属性[color,alpha,size,eraserSize]
     */
    void setSelectCurveStyle(int style, PenProp prop);

    /**********************renderSelect start ***********************/
    /**
     * 渲染SelectRenderView的Bitmap
     * @param selectCanvasSize 放大后的Canvas
     * @param oriRect 用作图形crop的oriRect
     */
    void rendSelectBitmap(Bitmap selectCanvasSize,Rect oriRect);
    /**********************renderSelect end ************************/

    void setSelectLimit(SelectLimit selectLimit);

}
