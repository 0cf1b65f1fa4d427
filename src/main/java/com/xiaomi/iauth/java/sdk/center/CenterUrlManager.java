/*
 * Reads the iauth center URL from ZooKeeper configuration for a domain, trying up to five times.
 * The last good value for each domain is kept in a local cache with a one-hour expiry request.
 * When every attempt yields nothing, the cached value is served, and loadCenterUrl throws only if
 * that is also missing. Because the singleton's loadCenterUrl is synchronized, concurrent callers
 * perform their lookups one at a time.
 */
package com.xiaomi.iauth.java.sdk.center;

import com.google.common.cache.Cache;
import com.xiaomi.iauth.java.sdk.cache.LocalCacheManager;
import com.xiaomi.iauth.java.sdk.exception.ErrorCode;
import com.xiaomi.iauth.java.sdk.exception.IAuthException;
import com.xiaomi.iauth.java.sdk.utils.ZKTool;
import com.xiaomi.miliao.zookeeper.EnvironmentType;
import com.xiaomi.miliao.zookeeper.ZKClient;
import com.xiaomi.miliao.zookeeper.ZKFacade;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取iauth-center地址
 */
public class CenterUrlManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(CenterUrlManager.class);
    private static final int RETRY_TIMES = 5;

    private static volatile CenterUrlManager instance;

    private CenterUrlManager() {
    }

    public static CenterUrlManager getInstance() {
        if (instance == null) {
            synchronized (CenterUrlManager.class) {
                if (instance == null) {
                    instance = new CenterUrlManager();
                }
            }
        }
        return instance;
    }
    /**
     * Comes from the shared registry under "zkCache". It is written only after a successful read,
     * so it holds the last good URL for each domain.
     */
    private Cache<String, String> domainCenterCache = LocalCacheManager.getCache("zkCache", 1, TimeUnit.HOURS);

    public synchronized String loadCenterUrl(String domain) throws IAuthException {
        String centerUrl = getCenterUrl(domain, RETRY_TIMES);
        if (centerUrl != null) {
            domainCenterCache.put(domain, centerUrl);
            LOGGER.debug("get iauth center url from zk: {}", centerUrl);
            return centerUrl;
        }
        // Reached only when all five attempts returned null.
        String url = domainCenterCache.getIfPresent(domain);
        if (url == null) {
            LOGGER.error("get iauth center url from cache error");
            throw new IAuthException(ErrorCode.USER_AWARD_NOT_FOUND,
                "obtain url of iauth center timeout");
        } else {
            LOGGER.debug("get iauth center url from cache: {}", url);
            return url;
        }
    }

    private String getCenterUrl(String domain, int retryTime) {
        String url = null;
        // The post-decrement runs the body exactly retryTime times: with 5, attempts run at 5, 4,
        // 3, 2 and 1 and stop at 0. Nothing delays one attempt from the next.
        while (retryTime-- > 0) {
            url = getCenterUrl(domain);
            if (url != null) {
                break;
            }
        }
        return url;
    }

    private String getCenterUrl(String domain) {
        String url;
        // valueOf throws an unchecked exception for a domain that is not an EnvironmentType
        // constant. Only IOException is caught below, so that exception propagates out of
        // loadCenterUrl.
        EnvironmentType environmentType = EnvironmentType.valueOf(domain);
        LOGGER.debug("get iauth center url from domain: {}, environment type: {}", domain, environmentType);
        ZKClient zkClient = ZKFacade.getAbsolutePathClient(environmentType);
        try {
            Properties properties = ZKTool.readConfigurationsFromZK(zkClient, "/services/iauth/config");
            // Returns null when the node lacks this key, which the retry loop treats the same as a
            // failed read.
            url = properties.getProperty("iauth.center.url");
        } catch (IOException e) {
            LOGGER.error("read properties error", e);
            url = null;
        }
        return url;
    }
}
