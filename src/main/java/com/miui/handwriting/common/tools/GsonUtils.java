/*
 * Hands out one shared Gson instance, created on the first getGsonInstance call through a nested
 * holder class whose initialisation runs once.
 */
package com.miui.handwriting.common.tools;

import com.google.gson.Gson;

public class GsonUtils {
    private static final String TAG = "GsonUtils";
    private static class SingletonHolder {
        private static final Gson INSTANCE = new Gson();
    }

    public static Gson getGsonInstance() {
        return SingletonHolder.INSTANCE;
    }
}
