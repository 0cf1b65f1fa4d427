package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.touch.TouchStroke;

import java.util.List;

/**
 * 数据读取相关操作
 *
 */
public interface IDataAccess {

    /**
     * 拷贝当前dataSet
     * @return 拷贝之后的dataSet
     */
    IDataSet cloneDataSet();

    /**
     * 绑定一个IEngineData
     * @param iEngineData IEngineData
     */
    void bindData(IEngineData iEngineData);

    /**
     * 销毁IEngineData
     * @param id IEngineData的ID
     */
    void destroyEngineData(long id);

    /**
     * 开启扩展的数据获取
     * @param isSet true则使能
     */
    void enableExtraData(boolean isSet);

    /**
     * 获取数据的渲染范围
     * @return 渲染范围
     */
    RectF getContentRange();

    /**
     * 获取数据集对象
     * @return {@link IDataSet}
     */
    IDataSet getDataSet();

    /**
     * 获取最大渲染范围
     * @return 渲染范围
     */
    RectF getMaxContentRange();

    /**
     * 获取范围内的识别信息
     * @param rectF 范围
     * @return {@link RecoBaseInfo}
     */
    RecoBaseInfo[] getRecoBlockInfoByRect(RectF rectF);

    /**
     * 获取识别矩形
     * @return RecoInfoRectF数组
     */
    RecoInfoRectF[] getRecoInfoRect();

    /**
     * 使用引擎进行html转text
     * @param vecId Id值
     * @param vecContent html内容
     */
    void htmlToText(int[] vecId, List<byte[]> vecContent);

    /**
     * 加载ent文件数据
     * @param filename 文件名
     */
    void loadEngineDataFile(String filename);

    /**
     * 加载ent文件
     * @param filename 文件名
     */
    void loadEntFile(String filename);

    /**
     * 加载时序点数据
     * @param listTouchStroke 时序点
     */
    void loadTouchData(List<TouchStroke> listTouchStroke);

    /**
     * 保存ent文件数据
     * @param filename 文件名
     */
    void saveEngineDataFile(String filename);

    /**
     * 保存ent文件
     * @param filename 文件名
     */
    void saveEntFile(String filename);

    /**
     * 数据相关操作回调
     * @param listener 监听方法
     */
    void setDataAccessListener(IDataAccessCallback listener);

    /**
     * 设置数据集到引擎中加载
     * @param iDataSet 数据集
     */
    void setDataSet(IDataSet iDataSet);

    /**
     * 使用引擎设置扩展数据
     * @param vecId  Id值
     * @param vecContent 扩展数据
     */
    void setExtraData(int[] vecId, List<byte[]> vecContent);

    /**
     * 扩展数据监听
     * @param listener 扩展数据监听方法
     */
    void setExtraDataListener(IExtraDataListener listener);

    /**
     * 设置高亮笔模式
     * @param isSet 是否
     * @param lastSmooth 是否保存平滑
     */
    void setHighLightPenMode(boolean isSet, boolean lastSmooth);

    /**
     * 设置荧光笔模式
     * @param isSet 是否
     * @param lastSmooth 是否保存平滑
     */
    void setMarkerPenMode(boolean isSet, boolean lastSmooth);

    /**
     * 设置识别的富文本反转
     * @param invert 反转为true
     */
    void setRichTextAngleInvert(boolean invert);

    /**
     * 设置保存点数量限制
     * @param isSet 是否开启
     * @param maxNum 最大点数
     */
    void setSavePointsNumLimit(boolean isSet,int maxNum);

    /**
     * 使用引擎进行text转html
     * @param  vecId Id值
     * @param vecContent 文本内容
     */
    void textToHtml(int[] vecId, List<byte[]> vecContent);

    /**
     * 取消绑定EngineData
     * @param fileName 文件名
     * @return IEngineData
     */
    IEngineData unbindData(String fileName);

}
