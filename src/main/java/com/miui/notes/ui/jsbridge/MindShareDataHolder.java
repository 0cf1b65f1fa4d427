/*
 * Holds objects by string key for the whole process through a lazily created singleton, keeping
 * each only by weak reference so getData yields null once the object is collected.
 */
package com.miui.notes.ui.jsbridge;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: MindShare data holder
 */
public class MindShareDataHolder {

    private Map dataList = new HashMap();

    private volatile static MindShareDataHolder instance = null;

    public static MindShareDataHolder getInstance() {
        // Double-checked locking: the volatile field lets later threads see the finished instance
        // without taking the lock.
        if (null == instance) {
            synchronized (MindShareDataHolder.class) {
                if (null == instance) {
                    instance = new MindShareDataHolder();
                }
            }
        }
        return instance;
    }

    public void setData(String key, Object data) {
        WeakReference dataRef = new WeakReference(data);
        dataList.put(key, dataRef);
    }

    public Object getData(String key) {
        WeakReference  dataRef = (WeakReference) dataList.get(key);
        return dataRef != null
            ? dataRef.get() : null;
    }

}
