package com.galnolia.multipage.sdk.listener;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.edit.PasteInfo;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.edit.ShapeFlag;

/**
 * 选区编辑引擎内接口
 */
public interface IMultiPageEditListener {

    /**
     * Reports a selection limit. limitType is a plain int, and no constants for it are declared in
     * this interface.
     */
    void onSelectLimited(int limitType);


    /**
     * Uses the same float coordinate form as isDownOnCustomClick, the query for the custom click
     * area.
     */
    void onCustomClick(float dx, float dy);

    /**
     * Hands over a Path for drawing, like the other on...Draw callbacks in this interface.
     */
    void onOutLineDraw(Path path);

    /**
     * @param selectPath 选择路径
     */
    void onSelectPathDraw(Path selectPath);

    /**
     * @param editType        选择框编辑类型
     * @param path            编辑区域路径
     * @param selectRect      最小外接矩形的信息
     * @param rect            外接矩形
     * @param rotateZoomPoint 旋转缩放点
     */
    void onSelectEditDraw(int editType, Path path, SelectRectF selectRect,
                          RectF rect, PointF rotateZoomPoint);

    /**
     * 选中后的框线绘制回调
     * @param type 区域类型
     * @param selectBound 选中框的属性信息
     * @param selectRect 选中区域
     * @param isShow 框内部是否显示虚线
     */
    void onSelectedDraw(int type, SelectRectF selectBound,
                        RectF selectRect, boolean isShow);

    /**
     * 插入图形时需要绘制的路径
     *
     * @param path 绘制的路径
     */
    void onInsertShapeDraw(Path path);

    /**
     * 是否手在混合编辑的选中矩形上
     *
     * @param dx x坐标
     * @param dy y坐标
     */
    boolean isDownOnMixedRect(float dx, float dy);

    /**
     * 是否手在自定义点击区域上
     */
    boolean isDownOnCustomClick(float dx, float dy);

    /**
     * 是否手在旋转点上
     */
    boolean isDownOnRotateRect(float dx, float dy);

    /**
     * 是否手在缩放点上
     */
    boolean isDownOnScaleRect(float dx, float dy);

    /**
     * 点击空白位置
     */
    void onClickBlankArea(float dx, float dy);

    /**
     * 显示粘贴菜单
     *
     * @param menuType 菜单类型
     * @param x        x坐标
     * @param y        y坐标
     */
    void showPasteWindow(int menuType, float x, float y);

    /**
     * 显示表格编辑页面
     *
     * @param rowCellRectF  表格一行单元格的尺寸
     * @param colCellRectF  表格一列单元格的尺寸
     * @param rows          行数
     * @param columns       列数
     */
    void showTableEditWindow(RectF rowCellRectF, RectF colCellRectF,
                             int rows, int columns);

    /**
     * 引擎自动选中时回调
     *
     * @param type 选中类型
     */
    void onAutoSelectByEngine(int type);

    /**
     * 橡皮绘制
     *
     * @param eraserPoints 橡皮路径点
     */
    void onEraserDraw(float[] eraserPoints, boolean isShow);

    /**
     * 选区状态改变
     *
     * @param show 是否显示操作工具区域
     */
    void onSelectChanged(boolean show);


    /**
     * 选区编辑过程中的提示
     */
    void onSelectingHint();

    /**
     * 提示是否画布忙碌
     */
    void onCanvasHandleBusy();

    /**
     * 数据复制完成回调
     *
     * @param result 复制的数据
     */
    void onDataCopied(PasteInfo result);

    /**
     * 完成公式编辑
     */
    void finishSpannedEdit();

    /**
     * 花式公式左编辑点检测接口;主要检测：点击点是否在花式编辑的左边
     * @param x 点击点的x坐标
     * @param y 点击点的y坐标
     */
    boolean isDownOnSpannedLeft(float x, float y);


    /**
     * 花式公式右编辑点检测接口;主要检测：点击点是否在花式编辑的右边
     * @param x 点击点的x坐标
     * @param y 点击点的y坐标
     */
    boolean isDownOnSpannedRight(float x, float y);
    void reset();

    /**
     * Apart from the isDownOn... hit tests, this is the only method here that returns a value. The
     * implementer must supply a ShapeFlag for any shapeId it is asked about.
     */
    ShapeFlag getShapeFlagByShapeId(int shapeId);
}
