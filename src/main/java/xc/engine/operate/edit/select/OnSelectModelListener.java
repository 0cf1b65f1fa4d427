package xc.engine.operate.edit.select;

import android.graphics.Path;

import java.util.List;

import xc.engine.data.pagedata.DataCurve;

/**
 * 选择框监听器
 */
public interface OnSelectModelListener extends onSelectStepChangedListener {
    /**
     * @param outRectF 选择框大小
     * @param curves   被选中的曲线
     */
    void onObjectSelected(SRectF outRectF, List<DataCurve> curves);


    void onObjectSelectedPath(float cx, float cy, Path path, boolean curve);

    void onObjectSelectedPathForOutLine(float cx, float cy, Path path, boolean outline);

    /**
     * Same as onObjectSelected(SRectF, List) plus a selectedState flag; implementers must handle
     * both overloads.
     */
    void onObjectSelected(SRectF outRectF, List<DataCurve> curves, boolean selectedState);

    /**
     * 复制完成
     *
     * @param data 复制的数据
     */
    void onDataCopied(int copyType, byte[] data, int posType);

    /**
     * 删除完成
     */
    void onSelectedDeletedEnd();

    /**
     * 完成选择
     */
    void finishSelect();

    /**
     * current selected hash code，
     * <br/> a different selected operation will got a new hash value
     */
    void onSelectedHashCode(int newHashCode);

    /**
     * Has the same (int, float) shape as IEditListener.onSelectLimit, which names the values type
     * and curRatio.
     */
    void onSelectLimit(int id, float scale);

    /**
     * 取消选择
     */
    void onCancelSelect();

    /**
     * 选择改变
     */
    void onCanvasChanged();

    /**
     * 结束动作
     *
     * @param action 动作
     */
    void onEndAction(int action);

    /**
     * 开始动作
     *
     * @param action 动作
     */
    void onStartAction(int action);

    /**
     * 正在进行动作
     *
     * @param action 动作
     * @param src    source rect
     */
    void onDoingAction(int action, SRectF src);

    /**
     * Asked per page and returns a result, unlike isPointLimit below, which returns nothing.
     */
    boolean isPagePointLimit(int pageId);

    void isPointLimit();

    /**
     * 粘贴开始
     */
    void onStartPasteFromCopy();

    /**
     * 选择状态变化
     */
    void setSelectStateI(boolean isInSelecting);
}
