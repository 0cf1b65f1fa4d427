/*
 * Declares the shared typed keys for reading and writing MiaiSdkConfig entries. Each constant
 * pairs a dotted name with the type its value should have, and the nested Network class groups the
 * three timeout keys, all typed Long.
 */
package com.xiaomi.miai.config;

import com.xiaomi.miai.auth.UserInfo;
import com.xiaomi.miai.network.UserAgent;

import java.lang.reflect.Type;

/**
 * 所有 MiaiSdk 用到的配置
 */
@SuppressWarnings("unused")
public class ConfigKeys {

    /**
     * 环境配置，如 http 请求 endpoints
     */
    public static MiaiSdkConfig.Key<Endpoints> ENV_ENDPOINTS = makeKey(Endpoints.class, "environment.endpoints");

    /**
     * UserAgent 配置
     */
    public static MiaiSdkConfig.Key<UserAgent> USER_AGENT = makeKey(UserAgent.class, "config.user.agent");

    /**
     * 用户信息
     */
    public static MiaiSdkConfig.Key<UserInfo> USER_INFO = makeKey(UserInfo.class, "config.caller");


    /**
     * Keys compare by name and type, so a key built here with the same arguments as an existing
     * constant finds the same config entry.
     */
    protected static <T> MiaiSdkConfig.Key<T> makeKey(Type type, String name) {
        return new MiaiSdkConfig.Key<>(name, type);
    }

    public static class Network {
        public static MiaiSdkConfig.Key<Long> CONNECT_TIMEOUT = makeKey(Long.class, "network.connect.timeout");
        public static MiaiSdkConfig.Key<Long> READ_TIMEOUT = makeKey(Long.class, "network.read.timeout");
        public static MiaiSdkConfig.Key<Long> WRITE_TIMEOUT = makeKey(Long.class, "network.write.timeout");
    }
}
