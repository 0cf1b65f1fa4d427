package com.galnolia.multipage.sdk.listener;

import android.view.MotionEvent;

import com.galnolia.penengine.sdk.data.CurveDataArray;
import com.galnolia.penengine.sdk.data.RecoDatasInfoArray;
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent;

/**
 * 书写状态监听接口
 */
public interface IMultiPageWriteListener {

    //单页笔数达到最大值
    int MAX_LIMIT_PAGE_POINT = 1;
    //总笔数达到最大值
    int MAX_LIMIT_TOTAL_POINT = 3;
    //图片达到最大值
    int MAX_LIMIT_BITMAP = 202;
    //文本达到最大值
    int MAX_LIMIT_TEXT = 203;
    //图片内存达到最大值
    int MAX_LIMIT_BITMAP_MEMORY_SIZE = 204;
    //不支持的撤销恢复操作
    int ERROR_UNSUPPORT_STEP = 205;

    /**
     * The implementer builds and returns the KspMotionEvent for a raw MotionEvent. The limit codes
     * above are not contiguous (1, 3, 202 to 204), and ERROR_UNSUPPORT_STEP = 205 shares their
     * range.
     */
    KspMotionEvent obtainKspMotionEvent(MotionEvent event);

    /**
     * 达到最大限制
     *
     * @param limit 限制类型
     */
    void onMaxLimit(int limit);

    /**
     * @param stepType 更新类型
     */
    void onDataChanged(int stepType);

    /**
     * 画布刷新后的内容更新
     *
     * @param stepType   步骤类型
     * @param dataArray  更新的笔迹数据
     * @param subStep    SubStep子步骤数据
     * @param isAddPoint 是否为追加点
     */
    void onDataUpdate(int stepType, CurveDataArray dataArray, Object subStep, boolean isAddPoint);

    /**
     * 识别数据更新
     *
     * @param stepType  步骤类型
     * @param recoDatas 识别数据
     */
    void onRecoDataUpdate(int stepType, RecoDatasInfoArray recoDatas, Object subEvent);

    /**
     * 画布处理完成
     */
    void onCanvasHandleFinish();

    /**
     * 触摸状态回调
     */
    void onTouchState(int status);

    /**
     * 变化是否可撤销与恢复
     */
    void onStepChanged(boolean canUndo, boolean canRedo);

    /**
     * 步骤完成回调
     */
    void onStepFinished();
}
