// Stand-in for the maker's MiuiSynergySdk (the mirror/synergy system service, not rebuilt): this device has no
// synergy service, so no desktop is mirrored, no remote device is listed and no alive binder is handed out. The
// shared flags are read from Settings.Secure under their key.
package com.xiaomi.mirror.synergy;

import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;

import com.xiaomi.mirror.MirrorDesktopInfo;
import com.xiaomi.mirror.RemoteDeviceInfo;

import java.util.Collections;
import java.util.List;

public class MiuiSynergySdk {
    private static final MiuiSynergySdk INSTANCE = new MiuiSynergySdk();

    public static MiuiSynergySdk getInstance() {
        return INSTANCE;
    }

    public static Uri getUriFor(String key) {
        return Settings.Secure.getUriFor(key);
    }

    public int getInt(Context context, Uri uri, int defaultValue) {
        return Settings.Secure.getInt(context.getContentResolver(), uri.getLastPathSegment(), defaultValue);
    }

    public IBinder getAliveBinder(Context context) {
        return null;
    }

    public List<RemoteDeviceInfo> queryMirrorDesktopDevices(Context context) {
        return Collections.emptyList();
    }

    public MirrorDesktopInfo queryMirrorDesktopInfo(Context context) {
        return null;
    }
}
