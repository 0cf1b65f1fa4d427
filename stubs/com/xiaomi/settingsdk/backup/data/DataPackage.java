// Stand-in for Xiaomi's cloud settings backup SDK DataPackage (served by no registry): the settings of one
// backup, by key.
package com.xiaomi.settingsdk.backup.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataPackage {
    private final Map<String, SettingItem> mItems = new LinkedHashMap<>();

    public void addKeyValue(String key, String value) {
        mItems.put(key, new KeyStringSettingItem(key, value));
    }

    public SettingItem get(String key) {
        return mItems.get(key);
    }
}
