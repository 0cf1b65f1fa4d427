// Stand-in for the Xiaomi mirror app's direct relay backend (a device service, not rebuilt): relay stays off,
// and every data call is refused with -1, as MiuiRelaySdk does when relay is unavailable.
package com.xiaomi.mirror.direct;

import android.content.Context;
import android.os.Bundle;

import com.xiaomi.mirror.AppCallback;
import com.xiaomi.mirror.MiuiRelayType;
import com.xiaomi.mirror.backend.RelayBackend;

public class DirectRelayImpl implements RelayBackend {
    @Override
    public void registerCallback(Context context, AppCallback callback) {
    }

    @Override
    public void unregisterCallback(Context context) {
    }

    @Override
    public int showData(Context context, MiuiRelayType.DataType dataType, Bundle data) {
        return -1;
    }

    @Override
    public int syncData(Context context, MiuiRelayType.DataType dataType, Bundle data) {
        return -1;
    }

    @Override
    public int cancelData(Context context, MiuiRelayType.DataType dataType) {
        return -1;
    }

    @Override
    public boolean isEnabled(Context context) {
        return false;
    }
}
