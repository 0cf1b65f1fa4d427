// Stand-in for the Xiaomi mirror (relay) SDK's backend contract, served by no registry: what MiuiRelaySdk asks of
// the relay service it chose.
package com.xiaomi.mirror.backend;

import android.content.Context;
import android.os.Bundle;

import com.xiaomi.mirror.AppCallback;
import com.xiaomi.mirror.MiuiRelayType;

public interface RelayBackend {
    void registerCallback(Context context, AppCallback callback);

    void unregisterCallback(Context context);

    int showData(Context context, MiuiRelayType.DataType dataType, Bundle data);

    int syncData(Context context, MiuiRelayType.DataType dataType, Bundle data);

    int cancelData(Context context, MiuiRelayType.DataType dataType);

    boolean isEnabled(Context context);
}
