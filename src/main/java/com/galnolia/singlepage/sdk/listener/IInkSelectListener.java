package com.galnolia.singlepage.sdk.listener;

public interface IInkSelectListener {

    /**选择状态改变
     * @param isSelected selected-true，false-unselected*/
    void onSelectChanged(boolean isSelected);

    /**
     * 完成选择，用于展示操作面板
     */
    void onSelectFinished();
}
