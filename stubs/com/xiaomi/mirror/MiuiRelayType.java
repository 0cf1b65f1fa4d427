// Stand-in for the Xiaomi mirror (relay) SDK's relay data kinds, served by no registry; the tree names none.
package com.xiaomi.mirror;

public final class MiuiRelayType {
    private MiuiRelayType() {
    }

    public enum DataType {
    }
}
