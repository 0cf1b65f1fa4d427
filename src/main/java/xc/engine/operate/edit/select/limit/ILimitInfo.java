/*
 * Contract for pen-size limit checks on a selection scale. The implementations record the input in
 * isOverLimit, and getScaleValue then reads it back.
 */
package xc.engine.operate.edit.select.limit;

import java.util.List;

import xc.engine.data.pagedata.DataCurve;

/**
 * 选中的笔划限制画笔粗细判断
 */
public interface ILimitInfo {
    /**
     * 是否超过 限制范围
     */
    boolean isOverLimit(List<DataCurve> dataCurveList, float scale, int editType);

    int getLimitType();

    /**
     * 获得 笔粗的倍数
     */
    float getScaleValue();
}
