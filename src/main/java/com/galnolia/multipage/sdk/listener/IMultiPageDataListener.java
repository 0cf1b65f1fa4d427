package com.galnolia.multipage.sdk.listener;

/**
 * Declares the same two callbacks as IMultiPageStateListener, which adds onScaleInfoUpdate.
 */
public interface IMultiPageDataListener {

    /**
     * 当前选中页改变事件
     *
     * @param page 当前选中的页码
     */
    void onCurrentPageChanged(int page);

    /**
     * 当前文档已达最大页数
     */
    void onMaxPageCountLimit();

}
