// Stands for the client of the MIUI mirror relay service (com.xiaomi.mirror 30000 and later), a
// system service of the device maker that no registry serves: nothing is relayed, each call
// answers "not delivered" (-1).
package app.relay;

import android.content.Context;
import android.os.Bundle;

public class ModernRelayStrategy implements RelayStrategy {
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
