package com.galnolia.singlepage.sdk.listener;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.edit.PasteInfo;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.edit.ShapeFlag;

/**
 * Host-side hooks for selection editing. The isDownOn methods are hit tests that the host answers
 * for areas it draws itself.
 */
public interface IInkEditListener {


    /**
     * 手势操作相关
     * 点击空白区域，消除选择
     */
    void onClickBlankArea(float x,float y);

    /**
     * Hit test for the rotate handle at the touch point.
     */
    boolean isDownOnRotateRect(float x, float y);

    /**
     * Hit test for the scale handle at the touch point.
     */
    boolean isDownOnScaleRect(float x, float y);

    /**
     * 选择相关
     * 画布正在繁忙中，无法判定选择数据
     */
    void onCanvasHandleBusy();

    /**
     * 选择路径
     */
    void onOutLineDraw(Path outlinePath);
    /**
     * 插入的路径
     */
    void onInsertShapeDraw(Path selectPath);

    /**
     * 选择限制相关
     * 当前选择操作发生选择数量限制
     */
    void onSelectLimited(int actionType);

    /**
     * Supplies the path traced while the selection is being drawn.
     */
    void onSelectPathDraw(Path path);

    /**
     * 选择编辑相关
     * 选择完毕后通知渲染
     * @param actionType    当前选择类型，详见[com.galnolia.singlepage.sdk.param.SelectActionType]
     */
    void onSelectedDraw(int actionType, SelectRectF selectRect, RectF dstRectF, boolean isRecogHandleFinished);

    /**
     * 是否点在自定义按钮区域
     * @param x
     * @param y
     */
    boolean isDownOnCustomClick(float x, float y);

    /**
     * Hit test for the mixed area, which relates to SelectActionType.MIXED.
     */
    boolean isDownOnMixedRect(float x, float y);

    /**
     * Called for a touch that isDownOnCustomClick accepted.
     */
    void onCustomClick(float x,float y);

    /**
     * 选择编辑相关
     * 通知添加其他视图，提前通知，得到尽量精确的选择框宽高
     * @param actionType    当前选择类型，详见[com.galnolia.singlepage.sdk.param.SelectActionType]
     */
    void onSelectEditDraw(int actionType,Path rectPath, SelectRectF selectRect, RectF selectRegion, PointF deltaPoint);

    /**
     * 引擎自动完成数据的选择后回调
     */
    void onAutoSelectByEngine(int actionType);

    /**
     * Hint callback raised during an ongoing selection.
     */
    void onSelectingHint();

    /**
     * 选择编辑破坏后相关
     * 选择的数据破坏后结束选择状态
     */
    void reset();

    /**
     * Delivers copied data as PasteInfo, the same type InkSelectEditFunc.setPastedData accepts.
     */
    void onDataCopied(PasteInfo info);
    /**
     * 选择编辑相关
     * 展示粘贴弹窗
     * @param type  粘贴弹窗类型
     */
    void showPasteWindow(int type, float x, float y);
    /**
     * 展示表格编辑相关
     * @param tableRect 表格的矩形
     * @param cellRect 单元的矩形范围
     * @param row 编辑选择的行
     * @param column 编辑选择的列
     */
    void showTableEditWindow(RectF tableRect,RectF cellRect,int row,int column);

    /**
     * 笔迹橡皮相关
     * 橡皮的轨迹
     * @param eraserPoints
     * @param isEnd
     */
    void onEraserDraw(float[] eraserPoints,boolean isEnd);



    /**
     * 检查选择的是否是混合公式段
     */
    void checkSpannedEdit(SelectRectF selectRectF);
    /**
     * 结束混合公式段操作
     */
    void finishSpannedEdit();

    /**
     * 是否按在混合公式段的左侧或右侧
     */
    boolean isDownOnSpannedLeft(float rawX, float rawY);
    /**
     * Right-side counterpart of isDownOnSpannedLeft. It also uses raw coordinates.
     */
    boolean isDownOnSpannedRight(float rawX,float rawY);

    /**
     * Looks up the ShapeFlag for a shape id supplied by the engine.
     */
    ShapeFlag getShapeFlagByShapeId(int shapeId);
}
