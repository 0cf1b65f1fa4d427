package com.galnolia.singlepage.sdk;

import com.galnolia.penengine.sdk.operate.edit.RecoAnimationSwitch;
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData;
import com.galnolia.penengine.sdk.operate.edit.StrokeChartData;
import com.galnolia.penengine.sdk.operate.touch.PenType;

import java.util.List;
import java.util.Map;

/**
 * Recognition and beautification options, reached through InkFunc.getIRecoOptFunc().
 * setFormulaResultStyle is overloaded: one form takes the style ID alone, the other adds a pen
 * width.
 */
public interface IRecoOptFunc {

    /**
     * 启用手绘美化
     * @param enable
     */
    void enableWriteBeautiful(boolean enable);

    /**
     * 开启识别自定义动画
     * @param switchInfo
     */
    void enableRecoAnimation(List<RecoAnimationSwitch> switchInfo);

    /**
     * 设置扫光效果的alpha缩放值
     * @param alphaScale
     */
    void setSweepLightAlphaScale(float alphaScale);
    /**
     * 设置识别过程数据
     * @param recoRawData
     */
    void initRecognizeData(List<RecoGroupData> recoRawData);
    /**
     * 添加识别原始数据
     * @param recoGroupData
     */
    void addRecognizeData(List<RecoGroupData> recoGroupData);

    /**
     * 设置公式识别结果的样式
     * @param beautiId 样式ID
     */
    void setFormulaResultStyle(int beautiId);

    /**
     * 设置公式识别结果的样式
     * @param beautiId 样式ID
     * @param penWidth
     */
    void setFormulaResultStyle(int beautiId, int penWidth);

    /**
     * 设置公式识别结果组选择
     * @param enable true:开启选择，false：关闭选择
     */
    void enableGroupSelect(boolean enable);

    /**
     * 设置变换美化修复因子
     * @param typeMap
     */
    void setBeatifCorrectFactor(Map<PenType, Float> typeMap);

    /**
     * 设置手写识别图表数据
     * @param strokeChartData
     */
    void setStrokeChart(List<StrokeChartData> strokeChartData);
}
