// Stand-in for the maker's MiuiSynergySdk (the mirror/synergy system service, not rebuilt): this device has no
// synergy service, so no desktop is mirrored, no remote device is listed and no alive binder is handed out; no
// remote camera or file is offered, so no file is ever chosen and nothing is sent. The shared flags are read from
// Settings.Secure under their key.
package com.xiaomi.mirror.synergy;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;

import com.xiaomi.mirror.MirrorDesktopInfo;
import com.xiaomi.mirror.RemoteDeviceInfo;
import com.xiaomi.mirror.SynergyDeviceInfo;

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

    public interface ChooseFileCallback {
        void onFileChosen(ClipData clipData);
    }

    public boolean isSupportTakePhoto(Context context, boolean isSupportLyra) {
        return false;
    }

    public List<SynergyDeviceInfo> getSynergyDevices(Context context) {
        return Collections.emptyList();
    }

    public void takePhotoOnSynergy(Activity activity, ChooseFileCallback callback) {
    }

    public void takePhotoOnSynergy(Activity activity, String deviceId, ChooseFileCallback callback) {
    }

    public void takePhotoCancel(Activity activity) {
    }

    public void takePhotoCancel(Activity activity, String deviceId) {
    }

    public void chooseFileOnSynergy(Activity activity, ChooseFileCallback callback) {
    }

    public void saveToSynergy(Activity activity, ClipData clipData, String extra) {
    }

    public void updateTitle(Activity activity, String title) {
    }
}
