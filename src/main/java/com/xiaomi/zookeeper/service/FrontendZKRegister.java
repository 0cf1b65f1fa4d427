/*
 * Registers a service, with the local host and no extra properties, under a root made of an
 * optional system-property prefix and the fixed frontend root.
 */
package com.xiaomi.zookeeper.service;

import org.apache.commons.lang.StringUtils;

public class FrontendZKRegister extends ServiceRegister {

    public static final String DefaultZKRootPath = "/frontend_services";

    public FrontendZKRegister(String serviceName, int port) {
        this(getDefaultZKRootPath(), serviceName, port, Constants.DEFAULT_REFRESH_PERIOD_MS);
    }

    FrontendZKRegister(String zkRootPath, String serviceName, int port, int refreshPeriodMs) {
        super(zkRootPath, serviceName, null, port, null, refreshPeriodMs);
    }

    static String getDefaultZKRootPath() {
        String prefix = System.getProperty("frontend.register.zk.prefix", "");
        if (!prefix.isEmpty()) {
            // Leading slashes collapse to one, so the prefix "//a" yields the root
            // "/a/frontend_services".
            prefix = "/" + StringUtils.stripStart(prefix, "/");
        }

        return prefix + DefaultZKRootPath;
    }
}
