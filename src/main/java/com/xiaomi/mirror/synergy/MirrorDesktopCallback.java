/*
 * Declares the events MirrorDesktopHelper's observers deliver: desktop shown, hidden or
 * reconfigured, device list changes and seat changes.
 */
package com.xiaomi.mirror.synergy;

import com.xiaomi.mirror.MirrorDesktopInfo;
import com.xiaomi.mirror.RemoteDeviceInfo;

import java.util.List;

public interface MirrorDesktopCallback {
    void onMirrorDesktopShow(MirrorDesktopInfo info);

    void onDeviceListUpdate(List<RemoteDeviceInfo> deviceInfoList);

    void onMirrorDesktopConfigChanged(MirrorDesktopInfo info);

    void onMirrorDesktopHide();

    void onMirrorSeatChanged(int seat);
}
