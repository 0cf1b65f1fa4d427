package com.galnolia.singlepage.sdk.spanned;

import com.galnolia.penengine.sdk.data.SimpleTextData;

/**
 * Callbacks registered through ISpannedEditModel.setSpannedEditListener. Step changes are reported
 * as a SpannedStepType.
 */
public interface ISpannedEditListener {
    /**
     * 添加文本数据后回调
     *
     * @param data 添加的文本数据
     */
    void onAddTextData(SimpleTextData data);


    /**
     * 数据改变
     *
     * @param data 改变后的数据
     */
    void onChangeData(SimpleTextData data);


    /**
     * 步骤改变
     *
     * @param spannedStepType 步骤类型
     */
    void onStepChanged(SpannedStepType spannedStepType);


}
