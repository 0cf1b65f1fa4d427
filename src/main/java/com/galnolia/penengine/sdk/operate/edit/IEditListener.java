/*
 * Declares the callbacks that the edit engine reports through, once they are registered with
 * IEditOperator.setEditListener. They cover selection changes, edit box geometry, undo step
 * changes, copy results, text editing and shape insertion.
 */
package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.Path;

import com.galnolia.penengine.sdk.data.SimpleTextData;

public interface IEditListener {

    //选择改变
    void onObjectSelected(ISelectObject iSelectObject, int selectedDataType);

    //编辑（移动，缩放，旋转，选择)改变 回调选择框
    void onObjectEdit(ISelectObject iSelectObject, SelectRectF rectF);

    //选择抬起,结束选择
    void selectFinish();

    //超过选择限制
    void onSelectLimit(int limit);

    //笔迹步骤改变
    void onStepChanged(StepInfo stepInfo);

    //编辑事件结束，触发
    void stepFinish();

    //引擎自动选择
    void OnAutoSelectByEngine(int x);

    //预览数据被选中
    void onPreviewDataSelected(int cnt);
    //大纲生成完毕
    void onOutLineComplete(Path[] path);

    //历史数据集合中插入一步
    void onStepInserted(int type);

    //复制数据回调
    void onDataCopied(PasteInfo pasteInfo);

    //编辑文本事件
    void onEditTextAction(boolean isStart,SimpleTextData text);

    /**
     * Delivers an inserted shape as an id, one shape parameter and a float array named locusX. The
     * signature has no matching y array.
     */
    void onInsertShapeData(int  id,int shapeParam,float[] locusX);
}
