/*
 * Keeps one shared ParamsEstimate and an on/off flag in static state. The parameters are created
 * from the defaults on the first read. clear sets the flag back to true and drops the parameters,
 * so the next read rebuilds them.
 */
package com.miui.handwriting.common.data.dataset;

import xc.engine.core.algorithm.estimate.ParamsEstimate;

public class EstimateParamsSet {

    private static final int DEFAULT_FORECAST_POINT = 5;
    private static final int DEFAULT_FORECAST_TIME = 37;
    private static final int DEFALUE_HISTORY_MiniTrace = 200;

    public static final int MIN_FORECAST_TIME = 0;
    public static final int MAX_FORECAST_TIME = 200;
    public static final int MIN_FORECAST_POINT = 5;
    public static final int MAX_FORECAST_POINT = 50;


    public static final int MIN_HISTORY_MiniTrace = 100;
    public static final int MAX_HISTORY_MiniTrace = 500;
    static ParamsEstimate curEstimateParams;
    /**
     * Starts true and is only changed through setEnable or clear.
     */
    private static boolean isEnable = true;
    /**
     * 获取预猜参数
     *
     * @return 预猜参数
     */
    public static ParamsEstimate getCurEstimateParams() {
        // The arguments go in the order forecast time 37, forecast point 5, history 200. A null
        // stored through setCurEstimateParams is replaced here on the next read.
        if (curEstimateParams == null) {
            curEstimateParams = new ParamsEstimate(DEFAULT_FORECAST_TIME/*默认37*/, DEFAULT_FORECAST_POINT,
                    DEFALUE_HISTORY_MiniTrace);
        }
        return curEstimateParams;
    }


    /**
     * 设置预猜参数
     */
    public static void setCurEstimateParams(ParamsEstimate curEstimateParams) {
        EstimateParamsSet.curEstimateParams = curEstimateParams;
    }




    /**
     * 重置数据
     */
    public static void clear() {
        setEnable(true);
        setCurEstimateParams(null);
    }


    /**
     * 预猜是否启动
     * 
     * @return true：表示启动
     */
    public static boolean isEnable() {
        return isEnable;
    }

    /**
     * 设置预猜是否启动
     */
    public static void setEnable(boolean enable) {
        isEnable = enable;
    }
}
