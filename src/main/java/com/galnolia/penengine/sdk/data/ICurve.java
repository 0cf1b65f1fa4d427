package com.galnolia.penengine.sdk.data;

import com.galnolia.penengine.impl.sdkimpl.data.CurveData;

import java.util.List;

/**
 * 通过关联此对象，获取笔画的相关信息
 *
 */
public interface ICurve extends IData {

    /**
     * 获取笔画的透明度
     * @return 透明度
     */
    int getAlpha();

    /**
     * 获取笔画的导出颜色
     * @return 颜色的整形
     */
    int getCurveColor();

    /**
     * 获取笔画导出信息
     * @return 曲线导出信息
     */
    CurveData getCurveData();

    /**
     * 获取笔迹的保存宽度
     * @return 保存宽度
     */
    float getCurveSaveWidth();

    /**
     * 获取笔画的笔类型
     * @return 笔类型
     */
    int getPenType();

    /**
     * 获取笔画的保存点
     * @return 保存点
     */
    List<? extends IPoint> getSavePoints();

    /**
     * 获取笔画的形状工具ID
     * @return 形状工具ID
     */
    int getShapeId();

    /**
     * 获取笔画所属的表格ID
     * @return 表格ID
     */
    int getTableId();

    /**
     * 获取笔画关联的表格类型
     * @return 表格类型
     */
    int getTableType();
}
