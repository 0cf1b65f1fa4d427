/*
 * Reads which remote services a client may call, and with which scope ids, from either flat
 * properties or a Typesafe Config list. Each pair is stored in RequestServiceInfoHolder, and the
 * holder is then validated. Properties take priority: the Config is consulted only when no
 * Properties object is supplied. The class also loads application credentials through a named
 * loader class.
 */
package com.xiaomi.iauth.java.sdk.configuration;

import com.typesafe.config.Config;
import com.xiaomi.iauth.java.sdk.common.AppInfo;
import com.xiaomi.iauth.java.sdk.exception.IAuthSDKRuntimeException;
import com.xiaomi.iauth.java.sdk.utils.AppInfoLoaderManager;
import com.xiaomi.iauth.java.sdk.utils.ScopeHelper;

import java.util.List;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigClient.class);

    private ConfigClient() {
    }

    /**
     * A non-null props selects the properties format, and config is then ignored. validate runs
     * after either path, even when nothing was stored.
     */
    public static void saveRequestServiceInfo(Properties props, Config config) {
        if (props != null) {
            saveRequestFromProps(props);
        } else {
            saveRequestFromConfig(config);
        }

        RequestServiceInfoHolder.validate();
    }

    private static void saveRequestFromProps(Properties props) {
        String serviceId;
        List<Integer> scopes;
        // Scans a fixed window of 50 slots: slot 0 uses the bare keys, and slots 1 to 49 append
        // "." plus the number. Gaps are allowed, so serviceId.3 is read even if slots 1 and 2 are
        // absent, but slot 50 and above are never read.
        for (int i = 0; i < 50; i++) {
            if (i == 0) {
                serviceId = props.getProperty("iauth.sdk.app.serviceId", null);
                scopes = ScopeHelper.scopeStringToList(props.getProperty("iauth.sdk.app.scope", null));
            } else {
                serviceId = props.getProperty("iauth.sdk.app.serviceId." + i, null);
                scopes = ScopeHelper.scopeStringToList(props.getProperty("iauth.sdk.app.scope." + i, null));
            }
            // A slot is kept only when it has both an id and a non-empty scope list; otherwise it
            // is skipped without logging.
            if (serviceId == null || CollectionUtils.isEmpty(scopes)) {
                continue;
            }
            RequestServiceInfoHolder.put(serviceId, scopes);
        }
    }

    private static void saveRequestFromConfig(Config config) {
        // A missing services path only logs an error, and the caller still runs validate.
        if (!config.hasPath("services")) {
            LOGGER.error("client request service list is empty");
            return;
        }
        List<? extends Config> configList = config.getConfigList("services");
        for (Config clientConfig : configList) {
            // Each list element gives the service under name and its scopes as a single string
            // under scopes, which ScopeHelper parses.
            String serviceId = clientConfig.hasPath("name") ? clientConfig.getString("name") : null;
            List<Integer> scopes = clientConfig.hasPath("scopes") ? ScopeHelper.scopeStringToList(clientConfig.getString("scopes")) : null;
            if (serviceId == null || CollectionUtils.isEmpty(scopes)) {
                continue;
            }
            RequestServiceInfoHolder.put(serviceId, scopes);
        }
    }

    public static AppInfo loadAppInfoLoaderClass(String appInfoLoaderClassName) {
        LOGGER.debug("read app info from load class");
        //load from class
        if (StringUtils.isEmpty(appInfoLoaderClassName)) {
            LOGGER.error("iauth.sdk.app.load.appInfo.class is empty.");
            return null;
        }
        try {
            AppInfo appInfo = AppInfoLoaderManager.getAppInfo(appInfoLoaderClassName);
            // An app id of -1 or an empty key returns null instead of throwing.
            if (appInfo.getAppId() != -1L && StringUtils.isNotEmpty(appInfo.getAppSecret())) {
                LOGGER.info("load clientId and clientKey success. clientId: {}", appInfo.getAppId());
                return appInfo;
            } else {
                LOGGER.error("load clientId and clientKey failed. clientId or key is empty.");
                return null;
            }
        } catch (Exception e) {
            // Any exception from the loader becomes IAuthSDKRuntimeException, including the one
            // raised by a null AppInfo. Incomplete fields only return null.
            LOGGER.error("load client info from AppInfoLoaderManager exception", e);
            throw new IAuthSDKRuntimeException("load info from appInfoLoaderManager failed");
        }
    }
}
