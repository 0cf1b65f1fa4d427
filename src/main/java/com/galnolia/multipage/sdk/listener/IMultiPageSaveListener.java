package com.galnolia.multipage.sdk.listener;

/**
 * 保存完成的回調接口
 */
public interface IMultiPageSaveListener {
    /**
     * 保存完成回调
     */
    void onSaveCompleted(boolean result);
}
