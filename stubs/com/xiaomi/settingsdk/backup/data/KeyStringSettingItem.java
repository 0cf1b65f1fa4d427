// Stand-in for Xiaomi's cloud settings backup SDK KeyStringSettingItem (served by no registry): a setting
// backed up as a string.
package com.xiaomi.settingsdk.backup.data;

public class KeyStringSettingItem extends SettingItem {
    private final String mValue;

    public KeyStringSettingItem(String key, String value) {
        super(key);
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
