// Stands for the client of the MIUI mirror relay service (com.xiaomi.mirror below version 30000),
// a system service of the device maker that no registry serves: nothing is relayed, each call
// answers "not delivered" (-1).
package app.relay;

import android.content.Context;
import android.os.Bundle;

public class LegacyRelayStrategy implements RelayStrategy {
    public String packageName;
    public final MirrorStateReceiver.Listener listener = (context, state) -> { };

    @Override public void register(Context application) { }

    @Override public void registerListener(Context application, Marker relayCallback) { }

    @Override public int unregister(Context application) {
        return -1;
    }

    @Override public int showRelay(Context application, RelayTarget.Mode target, Bundle data) {
        return -1;
    }

    @Override public int updateRelay(Context application, RelayTarget.Mode target, Bundle data) {
        return -1;
    }
}
