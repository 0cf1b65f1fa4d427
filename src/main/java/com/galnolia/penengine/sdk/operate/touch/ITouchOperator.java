package com.galnolia.penengine.sdk.operate.touch;

import com.galnolia.penengine.sdk.data.IData;

import java.util.List;
import java.util.Map;

/**
 * Entry point for pen input and stroke tools. Several setters come in pairs, and the form with a
 * group id applies to that group only.
 */
public interface ITouchOperator {
    /**
     * 设置多笔写
     * @param enable true:多笔写打开，
     *               false：多笔写关闭 */
    void enableMultiWrite(boolean enable);
    /**
     * 设置操作模式
     * @param operatorMode
     */
    void setOperatorMode(OperatorMode operatorMode);
    /**
     * 设置指定组的操作模式
     * @param operatorMode 模式
     * @param groupId 组ID
     */
    void setOperatorMode(OperatorMode operatorMode, int groupId);
    /**
     * 设置偏移角度, 辅助计算,传的是传感器的传值，传值的范围是0到360
     */
    void setOffsetOrientation(float orientation);

    /**
     * @param touchEvent 触摸事件
     * @return
     */
    boolean onTouchEvent(KspMotionEvent touchEvent);

    /**
     * Up events come in separately from onTouchEvent, together with whether they were already
     * consumed.
     */
    boolean onUp(KspMotionEvent motionEvent, boolean isConsumed);
    /**
     * 取消触摸事件
     */
    void onCancel();

    /**
     * Cancels only the pointer with this id. The no-argument onCancel takes no id.
     */
    void onCancel(int pointerId);


    void setUserId(int userId);
    /**
     * @see EraserMode
     * @see DeleteProp
     * 橡皮擦属性，通过<code>DeleteProp</code>进行设置
     * */
    void setDeleteProp(DeleteProp deleteProp);

    /**
     * Group form of setDeleteProp, where groupID picks the group.
     */
    void setDeleteProp(DeleteProp deleteProp, int groupID);
    /**
     * @see EraserMode
     * @see DeleteProp
     * 橡皮擦模式，通过<code>DeleteProp</code>进行设置
     * */
    void setEraserMode(DeleteProp deleteProp);

    /**
     * 设置指定位置的erase属性 与 setDeleteProp 是一致的
     */
    void setEraserMode(DeleteProp deleteProp, int groupID);

    /**
     * 使用圆形擦删除两个点围成的路径上的点
     * @param touchPoints
     * @param deleteProp
     */
    void deleteGesture(TouchPoint[] touchPoints, DeleteProp deleteProp);

    /**
     * 启用笔迹预估功能
     * @param isShow
     * @param estimateParams
     */
    void enableEstimate(boolean isShow, EstimateParams estimateParams);

    /**
     *
     * @param isShow
     */
    void enableEstimate(boolean isShow);

    void setEstimateParams(EstimateParams params);

    /**
     * 退出不启用识别时，调用
     */
    void endRecognizeMode();

    /**
     * 启用识别时，调用
     */
    void startRecognizeMode();

    void enableHistoryPoint(boolean isEnable);

    /**
     * Data gathered for recognition, used between startRecognizeMode and endRecognizeMode.
     */
    List<IData> getRecognizeData();

    /**
     * 启用被动笔识别模型
     * @param enable
     */
    void enablePassivePenRecognitionModel(boolean enable);

    /**
     * 启用笔压调整笔大小
     * @param enablePassivePenRecognitionModel
     */
    void enablePenSizeScale(boolean enablePassivePenRecognitionModel, Map<PenType, Float> penSizeFcatorMap);

    /**
     * 是否开启高亮笔模式
     * 开启前应通过属性白板类属性，判断是否支持
     */
    void enableHighLightLineMode(boolean isOpen);

    /**
     * 启动智能表格
     * @param enable
     */
    void enableSmartTable(boolean enable);

    /**
     * 启动智能表格
     * @param enable
     */
    void enableSmartTable(boolean enable, TableParams param);

    /**
     * Sets table limits apart from enableSmartTable, which also switches the feature.
     */
    void setSmartTableParams(TableParams param);

    /** 启用几何图形识别
     * @param enable
     * @param params 识别参数，<code>ShapeRecognizeParams</code>
     */
    void enableShapeRecognize(boolean enable, ShapeRecognizeParams params);

    /**
     * 几何图形识别
     * @param enable
     * @param params
     * @param listener 识别结果容器
     */
    void enableShapeRecognize(boolean enable, ShapeRecognizeParams params, IShapeRecognizeListener listener);

    /**
     * 几何图形识别,几何图形编辑功能结果容器,改变当前图纸当前结果容器
     * @param listener 识别结果容器
     */
    void setRecognizeListener(IShapeRecognizeListener listener);

    /**
     *
     * @param penProp 仅设置绘图模式
     */
    void setWriteMode(PenProp penProp);

    /**
     * 擦除区域类型
     * @param eraseDataParams
     */
    void setEraseDataType(List<EraseDataParams> eraseDataParams);

    /**
     *
     * @param penProp
     */
    void setWriteMode(PenProp penProp, int groupId);

    /**
     * PenProp carries pen type, color, size and alpha.
     */
    void setPenProp(PenProp penProp);

    /**
     * Group form of setPenProp, where groupID picks the group.
     */
    void setPenProp(PenProp penProp, int groupID);

    void setMaxPoints(int maxPoint, GlobalHideMode mode);

    /**
     * @desc 设置的是是否是仅笔书写， 与pageController.setisPenOnly 相对应
     * @param isPenOnly
     */
    void setIsPenOnly(boolean isPenOnly);

    /**
     * 设置指定笔类型的书写效果
     * @param penType 笔类型
     * @param effectType 效果类型
     * @param value 效果参数
     */
    void setWriteEffect(PenType penType, TouchEffectType effectType, float value);

}
