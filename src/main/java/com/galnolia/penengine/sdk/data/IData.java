package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.edit.DataType;

/**
 *
 * 通过关联此对象，获取数据的相关信息
 */
public interface IData {
    /**
     * 获取笔画ID
     *
     * @return 笔画ID
     */
    int getDataId();

    /**
     * 获取笔画的渲染区域
     *
     * @return 渲染区域
     */
    RectF getDrawRect();

    /**
     * 获取识别ID
     *
     * @return 识别ID
     */
    int getRecoId();

    /**
     * 获取旋转角度
     *
     * @return 旋转角度
     */
    float getRotateAngle();

    /**
     * 获取笔画的保存区域
     *
     * @return 保存区域
     */
    RectF getSaveRect();

    /**
     * 获取笔画的状态
     *
     * @return 笔画状态
     */
    DataState getState();

    /**
     * 获取笔画的类型
     *
     * @return 笔画类型
     */
    DataType getType();
}
