// Stand-in for the AIVS engine's connection capability (the maker's cloud speech engine, not
// rebuilt); the stand-in Engine never connects, so none of these is called.
package com.xiaomi.ai.android.capability;

public abstract class ConnectionCapability extends Capability {
    public String onGetSSID() {
        return null;
    }

    public void onConnected() {
    }

    public void onLastPackageSend(String eventId) {
    }

    public void onDisconnected() {
    }
}
