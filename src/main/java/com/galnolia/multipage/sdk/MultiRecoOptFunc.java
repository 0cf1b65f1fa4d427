package com.galnolia.multipage.sdk;

import com.galnolia.multipage.sdk.listener.IMultiRecoOptListener;
import com.galnolia.penengine.sdk.operate.edit.RecoAnimationSwitch;
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData;
import com.galnolia.penengine.sdk.operate.edit.StrokeChartData;
import com.galnolia.penengine.sdk.operate.touch.PenType;

import java.util.List;
import java.util.Map;

/**
 * 多页识别美化UI层接口
 */
public interface MultiRecoOptFunc {

    /**
     * 增量添加一条识别数据
     * @param recoGroupData 识别自定义数据
     * @param tag 页的识别标记
     */
    void addOneRecognizeData(RecoGroupData recoGroupData, Object tag);
    /**
     * 增量添加识别数据
     *
     * @param recoGroupDataList 识别自定义数据
     */
    void addRecognizeData(List<RecoGroupData> recoGroupDataList, Object tag);

    /**
     * 初始化识别数据
     *
     * @param recoGroupDataList 识别自定义数据
     */
    void initRecognizeData(List<RecoGroupData> recoGroupDataList, Object tag);

    /**
     * tag is the page's recognition tag, as in addOneRecognizeData.
     */
    void setStrokeChart(List<StrokeChartData> chart,Object tag);

    /**
     * Turns selection of recognition groups on or off.
     */
    void enableGroupSelect(boolean mode);


    /**
     * 将下一个识别组设置成当前识别组
     */
    void queeNextGroupData();

    /**
     * 是否开启手写美化
     *
     * @param enable True/False
     */
    void enableWriteBeautiful(boolean enable);

    /**
     * 添加识别动画开关
     *
     * @param recoMixTypes 需要开启动画的识别的类型列表
     */
    void enableRecoAnimation(List<RecoAnimationSwitch> recoMixTypes);

    /**
     * 设置扫光透明度比例
     *
     * @param sweepLightAlphaScale 扫光透明度
     */
    void setSweepLightAlphaScale(float sweepLightAlphaScale);

    /**
     * 设置美化笔粗因子
     *
     * @param penWidthMap 笔粗因子
     */
    void setBeautifyPenWidthFactor(Map<PenType, Float> penWidthMap);

    /**
     * 设置公式识别结果的显示样式
     *
     * @param resultStyle 公式识别结果的显示样式
     */
    void setFormulaResultStyle(int resultStyle);

    /**
     * 设置公式识别结果的显示样式以及逐步显示样式
     *
     * @param resultStyle  公式识别结果的显示样式
     * @param showResultAni 逐步显示的样式
     */
    void setFormulaResultStyle(int resultStyle, int showResultAni);


    /**
     * Receives recognition and beautify events for all pages.
     */
    void setIMultiRecoOptListener(IMultiRecoOptListener recoOptListener);
}
