// Stand-in for com.xiaomi.stat.MiStatParams (Xiaomi's usage-statistics SDK), which no registry serves: the named
// values of one event, kept in insertion order.
package com.xiaomi.stat;

import java.util.LinkedHashMap;
import java.util.Map;

public class MiStatParams {
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public void putString(String key, String value) {
        mParams.put(key, value);
    }

    public void putInt(String key, int value) {
        mParams.put(key, value);
    }

    public void putLong(String key, long value) {
        mParams.put(key, value);
    }

    public void putDouble(String key, double value) {
        mParams.put(key, value);
    }

    @Override
    public String toString() {
        return mParams.toString();
    }
}
