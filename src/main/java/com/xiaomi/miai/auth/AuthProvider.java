/*
 * Base for token-based providers. getAuthValue reads a TokenRecord through the AuthCallback under
 * this type and a user-derived id, fetches one when none exists, refreshes synchronously once it
 * has expired, and asks the callback for a background refresh when less than a quarter of its
 * lifetime is left. Subclasses supply the network fetch in getOrRefreshToken and the header text
 * in buildAuthValue. init must run, as AuthManager.register does, before getAuthValue or the
 * endpoint helpers are used.
 */
package com.xiaomi.miai.auth;

import com.xiaomi.miai.SDKEngine;
import com.xiaomi.miai.SDKException;
import com.xiaomi.miai.config.ConfigKeys;
import com.xiaomi.miai.config.Endpoints;
import com.xiaomi.miai.config.MiaiSdkConfig;
import com.xiaomi.miai.log.Logger;
import com.xiaomi.miai.utils.Requires;
import com.xiaomi.miai.utils.StringUtil;

import java.time.Duration;
import java.time.LocalDateTime;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 对请求进行授权, 获取Authorization值的抽象类.
 *
 * 可以通过Config获取当前环境中相关的各种配置,
 * 其中一般配置详见{@link Endpoints}
 *
 * 当前可继承的有{@link DeviceTokenAuthProvider}.
 *
 */
public abstract class AuthProvider {

    private static Logger logger = Logger.getLogger("AuthProvider");
    private final String authType;

    private MiaiSdkConfig sdkConfig;
    private SDKEngine engine;
    private AuthCallback callback;


    protected AuthProvider(String authType) {
        this.authType = authType;
    }

    void init(MiaiSdkConfig sdkConfig, SDKEngine engine,
            AuthCallback callback) {
        this.sdkConfig = sdkConfig;
        this.engine = engine;
        this.callback = callback;
    }

    public String getAuthType() {
        return authType;
    }

    public String getAuthValue(UserInfo info) throws SDKException {
        // Fails fast when init has not run, since both the record lookup and the write need the
        // callback.
        Requires.notNull(callback, "auth manager callback is null.");
        TokenRecord record = callback.read(getAuthType(), getAuthStoreId(info));
        if (record == null) {
            // 没有缓存时获取一个新token.
            record = getOrRefreshToken(info, false, null);
            this.callback.write(record);
        }
        // Also checked right after a fresh fetch. An expired record is replaced by a blocking
        // refresh here instead of waiting for the background one.
        if (record.isExpired()) {
            record = getOrRefreshToken(info, true, record);
            this.callback.write(record);
            return buildAuthValue(info, record);
        }

        // Example: with an expiresIn of 3600 s, the background refresh is requested once fewer
        // than 900 s remain. It is requested again on every call in that window, and the current
        // record is still used in the meantime.
        if (Duration.between(LocalDateTime.now(), record.getExpiresAt())
                .compareTo(record.getExpiresIn().dividedBy(4)) < 0) {
            // 在还剩四分之一时间进行更新
            this.callback.scheduleRefresh(this, info, record);
        }
        return buildAuthValue(info, record);
    }

    String buildAuthString(UserInfo info) throws SDKException {
        return getAuthType() + " " + getAuthValue(info);
    }

    /**
     * 构建AuthStore的id, 用于读写缓存的.
     * 此部分代码应该可以重载, 缓存就不需要完全按照子类/userinfo两个维度.
     * @param userInfo
     * @return
     */
    protected String getAuthStoreId(UserInfo userInfo) {
        // A null user maps every call to the same empty identity, so all such calls share one
        // cached token.
        if (userInfo == null) {
            return "";
        }
        // Example: userId "u1" and deviceId "d1" give "u1_d1".
        return StringUtil.getOrEmpty(userInfo.getUserId()) + "_" + StringUtil
                .getOrEmpty(userInfo.getDeviceId());
    }

    protected MiaiSdkConfig getSdkConfig() {
        return this.sdkConfig;
    }

    protected Endpoints getEnvEndpoints() {
        return sdkConfig.get(ConfigKeys.ENV_ENDPOINTS);
    }

    protected SDKEngine getEngine() {
        return engine;
    }

    protected String tryGetResponseString(String method, Request request)
            throws SDKException {
        try (Response response = getEngine().getHttpClients()
                .httpRequest(request)) {
            // The SDKException thrown here is itself caught below and wrapped, so a failed status
            // also reaches callers carrying the method name and URL.
            if (response == null || !response.isSuccessful()) {
                throw SDKException.onErrorResponse(response);
            }
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        } catch (Exception e) {
            throw new SDKException(
                    method + ":" + request.url() + " failed.", e);
        }
    }

    public abstract TokenRecord getOrRefreshToken(UserInfo userInfo,
            boolean refresh, TokenRecord record)
            throws SDKException;

    public abstract String buildAuthValue(UserInfo userInfo, TokenRecord record)
            throws SDKException;
}
