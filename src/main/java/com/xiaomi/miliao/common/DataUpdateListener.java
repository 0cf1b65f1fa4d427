/*
 * Callback that receives newly updated data; the nested default implementation ignores every
 * update.
 */
package com.xiaomi.miliao.common;

/**
 * 数据更新监听器
 * 
 */
public interface DataUpdateListener<T> {
    void onUpdated(T data);

    public static class DefaultDataUpdateListener<T> implements DataUpdateListener<T> {

        @Override
        public void onUpdated(T data) {
        }
    }
}
