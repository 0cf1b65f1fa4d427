/*
 * Loads server-side resources: certificate bytes from the classpath, server identity from a named
 * loader class, and a fallback handler from a named class. When input is absent or incomplete,
 * each returns null, or an empty array for certificates. Exceptions from the loader classes are
 * turned into IAuthSDKRuntimeException, so callers see two distinct failure modes.
 */
package com.xiaomi.iauth.java.sdk.configuration;

import com.google.common.io.ByteStreams;
import com.xiaomi.iauth.java.sdk.common.ServerInfo;
import com.xiaomi.iauth.java.sdk.exception.IAuthSDKRuntimeException;
import com.xiaomi.iauth.java.sdk.service.fallback.FallbackHandler;
import com.xiaomi.iauth.java.sdk.service.fallback.FallbackManager;
import com.xiaomi.iauth.java.sdk.utils.ServerInfoLoaderManager;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigService.class);

    private ConfigService() {
    }

    /**
     * 加载证书
     * 
     * @param filePath 证书地址
     * @return 证书内容，加载失败时返回空数组
     */
    public static byte[] loadCert(String filePath) {
        // Per Class.getResourceAsStream, a path without a leading slash resolves relative to
        // IAuthConfiguration's package.
        InputStream is = IAuthConfiguration.class.getResourceAsStream(filePath);
        if (is == null) {
            LOGGER.error("can not load certificate. path : [{}]", filePath);
            // An empty array, not null, signals a missing resource, so callers detect failure by a
            // length of zero.
            return new byte[0];
        }
        try {
            // The return inside try still runs finally, so the stream is closed on success as
            // well.
            return ByteStreams.toByteArray(is);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only after an IOException while reading.
        return new byte[0];
    }

    public static ServerInfo loadServerInfoFromLoaderClass(String loaderClassName) {
        LOGGER.debug("read service info from load class");
        // A blank class name returns null without logging an error, unlike the incomplete-result
        // case below.
        if (StringUtils.isEmpty(loaderClassName)) {
            return null;
        }
        //load from class
        try {
            ServerInfo serverInfo = ServerInfoLoaderManager.getServerInfo(loaderClassName);
            // Both the name and the key must be non-empty; the id is not checked.
            if (StringUtils.isNotEmpty(serverInfo.getServerName()) && StringUtils.isNotEmpty(serverInfo.getServerSecret())) {
                LOGGER.info("load serviceName and serviceKey success. serverName: {}", serverInfo.getServerName());
                return serverInfo;
            } else {
                LOGGER.error("load serviceName and serviceKey failed. serverName or key is empty.");
                return null;
            }
        } catch (Exception e) {
            // Covers failures inside the loader and a null ServerInfo alike.
            LOGGER.error("load info from serverInfoLoaderClassName ", e);
            throw new IAuthSDKRuntimeException("load info from serviceInfoLoaderClassName failed");
        }
    }

    public static FallbackHandler loadFallbackClass(String fallbackClassName) {
        LOGGER.debug("start load fallback class");
        // A blank class name means no fallback is configured and returns null quietly.
        if (StringUtils.isEmpty(fallbackClassName)) {
            return null;
        }
        try {
            FallbackHandler fallbackHandler = FallbackManager.loadFallbackClass(fallbackClassName);
            if (fallbackHandler != null) {
                LOGGER.info("load fallback class success, fallback className: {}", fallbackClassName);
                return fallbackHandler;
            } else {
                LOGGER.error("load fallback class failed. fallback class is null.");
                return null;
            }
        } catch (Exception e) {
            LOGGER.error("load fallback class failed", e);
            throw new IAuthSDKRuntimeException("load fallback class from fallback.class failed");
        }
    }
}
