// Stand-in for the settings of the maker's AIVS speech engine (the cloud engine AiCapability
// drives): it keeps each value under its key, for the stand-in engine to read; no engine uses
// them here.
package com.xiaomi.ai.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AivsConfig {
    private final Map<String, Object> values = new HashMap<>();

    public AivsConfig putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    public AivsConfig putBoolean(String key, boolean value) {
        values.put(key, value);
        return this;
    }

    public AivsConfig putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    public AivsConfig putStringList(String key, List<String> value) {
        values.put(key, value);
        return this;
    }
}
