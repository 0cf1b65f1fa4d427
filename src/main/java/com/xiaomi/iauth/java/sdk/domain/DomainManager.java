package com.xiaomi.iauth.java.sdk.domain;

import com.xiaomi.miliao.zookeeper.ZKFacade;

/**
 * The ZooKeeper environment this process runs in, by the name EnvironmentType.valueOf reads.
 */
public class DomainManager {
    private static final DomainManager INSTANCE = new DomainManager();

    public static DomainManager getInstance() {
        return INSTANCE;
    }

    public String getDomain() {
        return ZKFacade.getZKSettings().getEnvironmentType().name();
    }
}
