// Stand-in for the maker's synergy device description (MiuiSynergySdk, not rebuilt); never produced here.
package com.xiaomi.mirror;

public class SynergyDeviceInfo {
    private String mDeviceId;
    private String mDisplayName;

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
