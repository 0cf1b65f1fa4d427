/*
 * Process-wide singleton that maps string keys to weakly referenced objects, so stored data can be
 * garbage-collected once nothing else holds it, after which getData returns null.
 */
package com.miui.pad.feature.notes.mindnote;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * MindShare 数据持有类
 * 以弱引用按key保存数据
 */
public class MindShareDataHolder {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile MindShareDataHolder instance;

    private Map dataList = new HashMap();

    public static MindShareDataHolder getInstance() {
        if (instance == null) {
            synchronized (MindShareDataHolder.class) {
                if (instance == null) {
                    instance = new MindShareDataHolder();
                }
            }
        }
        return instance;
    }

    public void setData(String key, Object data) {
        WeakReference weakCachedData = new WeakReference(data);
        // Putting an existing key replaces its previous reference.
        this.dataList.put(key, weakCachedData);
    }

    public Object getData(String key) {
        WeakReference weakCachedData = (WeakReference) this.dataList.get(key);
        if (weakCachedData != null) {
            return weakCachedData.get();
        }
        return null;
    }

}
