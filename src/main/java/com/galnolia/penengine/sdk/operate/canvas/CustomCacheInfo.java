/*
 * Describes one cache entry by type, rectangle and int id. The type defaults to CANVAS_LAYER and
 * the rect starts null. init calls the native initId, and getCacheTypeByInt turns an int back into
 * a CustomCacheType.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.Rect;

/**
 * 硬件缓存信息
 */
public class CustomCacheInfo {

    public native static void initId();

    public CustomCacheType cacheType = CustomCacheType.CANVAS_LAYER;
    public android.graphics.Rect rect;
    public int id;

    public static void init(){
        initId();
    }

    /**
     * Scans CustomCacheType.values() in order and returns the first constant whose value field
     * equals type. It returns null when none matches.
     */
    public CustomCacheType getCacheTypeByInt(int type) {
        CustomCacheType[] arrays = CustomCacheType.values();
        int size = arrays.length;
        for (int i = 0; i < size; ++i) {
            if (type == arrays[i].value) {
                return arrays[i];
            }
        }

        return null;
    }
}
