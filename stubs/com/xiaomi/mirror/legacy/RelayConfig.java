// Stand-in for the Xiaomi mirror app's legacy relay backend (a device service, not rebuilt). Its settings hold
// the mirror state that MirrorStateManager receives by broadcast; relay is on while they say "enabled".
package com.xiaomi.mirror.legacy;

import android.content.Context;
import android.os.Bundle;

import com.xiaomi.mirror.AppCallback;
import com.xiaomi.mirror.MiuiRelayType;
import com.xiaomi.mirror.backend.RelayBackend;

public class RelayConfig implements RelayBackend {
    public String packageName;
    public final Bundle settings = new Bundle();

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
        synchronized (settings) {
            return settings.getBoolean("enabled", false);
        }
    }
}
