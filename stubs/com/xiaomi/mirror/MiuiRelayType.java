// Stand-in for the Xiaomi mirror (relay) SDK's relay data kinds, served by no registry; the tree names only the
// screen the app shows (MiuiPlusHelper).
package com.xiaomi.mirror;

public final class MiuiRelayType {
    private MiuiRelayType() {
    }

    public enum DataType {
        VIEW_STATE
    }
}
