package com.galnolia.singlepage.sdk.listener;

import android.view.MotionEvent;

import com.galnolia.penengine.sdk.data.CurveDataArray;
import com.galnolia.penengine.sdk.data.RecoDatasInfoArray;
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent;

/**
 * Writing callbacks. When onDataUpdate receives null curveData, any cached strokes must be
 * cleared.
 */
public interface IInkWriteListener {


    /**
     * 书写引起的数据改变
     * @param type 笔迹数据变化，则为{@link com.galnolia.singlepage.sdk.constants.CanvasConfig#DATA_TYPE_CURVE}，
     *     文字、公式数据变化，则为{@link com.galnolia.singlepage.sdk.constants.CanvasConfig#DATA_TYPE_RECOGNIZE}，
     *     笔迹、文字、公式三种数据变化，则为{@link com.galnolia.singlepage.sdk.constants.CanvasConfig#DATA_TYPE_MIX}
     */
    void onDataChanged(int type);

    /**
     * 笔迹数据更新，
     * {@link IInkWriteListener#onDataChanged(int)}表示数据有变更宏观变化；此函数为每笔更新时，参数为新增一笔曲线
     *  @param needCache
     * @Description: 清空笔迹，调用回调此函数，无新增笔迹数据时，为null时，则需要清空缓存的笔迹
     * @param curveData
     */
    void onDataUpdate(int availableDataRef, CurveDataArray curveData, boolean needCache);

    /**
     * 文字数据更新
     * 此回调新增多个文本数据
     *
     */
    void onRecoDataUpdate(int availableDataRef,RecoDatasInfoArray dataArray);

    /**
     * 无效数据累加
     */
    void onMaxLimit(int type);

    /**
     * 操作步改变
     * @param changedType
     * @param curStep
     * @param title
     * @param canUndo
     * @param canRedo
     */
    void onStepChanged(int changedType, int curStep, String title, boolean canUndo, boolean canRedo);

    /**
     * 执行完没有可redo/undo的数据
     */
    void onStepFinished();
    /**
     * 检测点的识别数据
     * @param isEraser  橡皮情况下生效
     */
    void onPointRecoData(boolean isEraser,float docX,float docY);

    /**
     * Codes are not contiguous: 100, then 202 to 205. Match each one by its exact value.
     */
    int MAX_LIMIT_POINT=100;
    int MAX_LIMIT_BITMAP=202;
    int MAX_LIMIT_TEXT = 203;
    int MAX_LIMIT_BITMAP_MEMORY_SIZE = 204;     // 单个bitmap（内存或显存）超限，无法使用硬件加速
    /**
     * This is a step error rather than a size limit, but it is reported through the same callback.
     */
    int ERROR_UNSUPPORT_STEP = 205;// 调用restoreTo回退至的步骤编号非法

    /**
     * limitType carries one of the codes above.
     */
    void onError(int limitType);

    /**
     * 智绘本手写笔的时候需要调用此函数
     * @param event
     * @return
     */
    KspMotionEvent obtainKspMotionEvent(MotionEvent event);
}
