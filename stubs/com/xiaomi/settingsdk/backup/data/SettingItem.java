// Stand-in for Xiaomi's cloud settings backup SDK SettingItem (served by no registry): one entry of a
// DataPackage, under its key.
package com.xiaomi.settingsdk.backup.data;

public abstract class SettingItem {
    private final String mKey;

    protected SettingItem(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }
}
