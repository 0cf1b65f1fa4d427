package com.galnolia.penengine.sdk.engine;

/**
 * log回调
 */
public interface ILogCallback {
    /**
     * 通过log回调接口打印log
     * @param level
     * @param tag
     * @param msg
     */
    public void onLog(int level, String tag, String msg);
}
