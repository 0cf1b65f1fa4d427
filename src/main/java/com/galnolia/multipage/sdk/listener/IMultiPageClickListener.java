package com.galnolia.multipage.sdk.listener;

/**
 * Only a position is delivered; no page index or event object is passed.
 */
public interface IMultiPageClickListener {
    /**
     * 点击事件回调
     * @param dx x坐标
     * @param dy y坐标
     */
    void onClick(float dx, float dy);
}
