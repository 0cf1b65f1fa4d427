package com.galnolia.penengine.sdk.data;

/**
 * 数据加载及保存、数据相关变更回调
 */
public interface IDataAccessCallback {
    /**
     * 数据有重置（初始化），修改，添加等等。
     * @param dataState 当前数据状态
     */
    void onDataChange(int dataState);

    /**
     * 数据加载完成回调
     * @param succ  数据是否加载成功
     */
    void onDataLoaded(boolean succ);

    /**
     * 数据保存完成回调
     * @param succ 是否保存成功
     */
    void onDataSaved(boolean succ);

    /**
     * 数据更新回调
     * @param dataId 笔画id
     * @param curveDataArray 笔画信息
     * @param isBegin 当前事件状态
     */
    void onDataUpdate(int dataId, CurveDataArray curveDataArray, boolean isBegin);

    /**
     * 关键点生成回调
     * @param dataId  笔画dataId
     * @param xPos  orgin数据x坐标
     * @param yPos  orgin数据y坐标
     * @param pressure orgin数据压力值
     * @param size 数据个数
     */
    void onKeyPointProduct(int dataId, float[] xPos, float[] yPos, float[] pressure, int size);

    /**
     * 点是否可以识别
     * @param canReco 是否可以识别
     * @param x 点的x坐标
     * @param y 点的y坐标
     */
    void onPointRecoData(boolean canReco, float x, float y);

    /**
     * 识别数据更新事件
     * @param dataId 数据id
     * @param recoDatasInfoArray 识别数据
     */
    void onRecoDataUpdate(int dataId, RecoDatasInfoArray recoDatasInfoArray);
}
