// Stand-in for the maker's remote device description (MiuiSynergySdk, not rebuilt); never produced here.
package com.xiaomi.mirror;

public class RemoteDeviceInfo {
}
