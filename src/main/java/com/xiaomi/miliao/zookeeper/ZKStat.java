package com.xiaomi.miliao.zookeeper;

import org.apache.zookeeper.data.Stat;

public class ZKStat {
    private Stat stat;

    ZKStat(Stat stat) {
        this.stat = stat;
    }

    public long getCreateTime() {
        return stat.getCtime();
    }

    public long getModifyTime() {
        return stat.getMtime();
    }

    public int getVersion() {
        return stat.getVersion();
    }

    public boolean isEphemeral() {
        // ephemeralOwner is 0 for persistent nodes. Any non-zero owner session id counts as
        // ephemeral.
        return stat.getEphemeralOwner() != 0;
    }
}
