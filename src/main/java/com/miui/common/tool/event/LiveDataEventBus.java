package com.miui.common.tool.event;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide events by name: each name has one MutableLiveData that every caller of with() shares,
 * so a value set under a name reaches all observers of that name.
 */
public final class LiveDataEventBus {
    private static final Map<String, MutableLiveData<Object>> sBus = new HashMap<>();

    private LiveDataEventBus() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> liveData = sBus.get(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            sBus.put(key, liveData);
        }
        return (MutableLiveData<T>) (MutableLiveData<?>) liveData;
    }

    public static MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }
}
