/*
 * Resolves the iauth center base URL for the client or server side from an environment name. A JVM
 * system property takes precedence over the configured value, "prod" and "staging" map to fixed
 * URLs, and anything else falls back to a ZooKeeper lookup through CenterUrlManager for the
 * current domain. That includes a blank value or an unknown name.
 */
package com.xiaomi.iauth.java.sdk.center;

import com.xiaomi.iauth.java.sdk.configuration.IAuthConfiguration;
import com.xiaomi.iauth.java.sdk.domain.DomainManager;
import com.xiaomi.iauth.java.sdk.exception.IAuthException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CenterUrlLocalManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(CenterUrlLocalManager.class);

    /**
     * Marked volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile CenterUrlLocalManager instance;

    private static final String urlOnline = "https://center.example";
    private static final String urlStaging = "http://staging.center.example";

    public static CenterUrlLocalManager getInstance() {
        if (instance == null) {
            synchronized (CenterUrlLocalManager.class) {
                if (instance == null) {
                    instance = new CenterUrlLocalManager();
                }
            }
        }
        return instance;
    }

    private String getCenterUrl(String key, String appEnv) throws IAuthException {
        // The system property wins, and appEnv is only the default when that property is unset;
        // for example, -Diauth.sdk.app.env=staging overrides a configured prod.
        String env = System.getProperty(key, appEnv);
        if (!StringUtils.isBlank(env)) {
            // Matching trims the value and ignores case, so " Prod " selects the online URL.
            String realEnv = env.trim();
            if (realEnv.equalsIgnoreCase("prod")) {
                return urlOnline;
            } else if (realEnv.equalsIgnoreCase("staging")) {
                return urlStaging;
            } else {
                LOGGER.error("unknown appenv for key {} env {}", key, realEnv);
                LOGGER.debug("iauth.sdk.app.env = {} is not match staging/prod, get url from zookeeper", realEnv);
            }
        }
        // Reached for a blank or unrecognised env. It throws IAuthException when both the
        // ZooKeeper reads and the cached value fail.
        return CenterUrlManager.getInstance().loadCenterUrl(DomainManager.getInstance().getDomain());
    }

    public String getCenterUrlForClient() throws IAuthException {
        return getCenterUrl("iauth.sdk.app.env", IAuthConfiguration.getInstance().getAppEnv());
    }

    public String getCenterUrlForServer() throws IAuthException {
        return getCenterUrl("iauth.sdk.service.env", IAuthConfiguration.getInstance().getServiceEnv());
    }
}
