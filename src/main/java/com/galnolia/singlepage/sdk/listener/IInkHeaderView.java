/*
 * Lets a header view take drag heights and report its current height.
 */
package com.galnolia.singlepage.sdk.listener;

public interface IInkHeaderView {

    /**
     * 拖动高度
     */
    void onDrag(int height);

    /**
     * 获取当前高度
     */
    int getHeaderHeight();
}
