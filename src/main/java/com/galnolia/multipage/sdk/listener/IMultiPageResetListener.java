package com.galnolia.multipage.sdk.listener;

/**
 * 恢復釋放內存的監聽器
 */
public interface IMultiPageResetListener{

    /**
     * 恢復完後的回調
     */
    void onResetCompleted(boolean result);

}
