package com.galnolia.singlepage.sdk.listener;

/**
 * @Description: 加载数据监听器
 */
public interface IDataListener {

    /**
     * 保存结束后回调
     */
    void onDataSaved(boolean success);

    /**
     * 载入完成后回调
     */
    void onDataLoaded(boolean success);

}
