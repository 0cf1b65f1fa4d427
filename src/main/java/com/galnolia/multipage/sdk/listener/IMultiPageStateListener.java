/*
 * Callback for page-level state: the current page changing, the page-count limit being reached,
 * and scale info updates.
 */
package com.galnolia.multipage.sdk.listener;

import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo;

public interface IMultiPageStateListener {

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

    /**
     * SDK缩放状态信息改变时回调
     */
    void onScaleInfoUpdate(ScaleInfo scaleInfo);

}
