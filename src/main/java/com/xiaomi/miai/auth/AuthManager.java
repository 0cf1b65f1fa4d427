/*
 * Keeps a set of auth providers keyed by auth type, treats the last registered one as current, and
 * turns a UserInfo into an Authorization header value through it. Providers call back into this
 * manager to read and write TokenRecords, which go to an in-memory map first and are copied to an
 * optional external storage. Background refreshes that providers ask for run one second later on a
 * single daemon thread, and their results are written back through the same write path. register
 * must be called before buildAuthString, and setStorage before the first read if stored tokens are
 * to be found.
 */
package com.xiaomi.miai.auth;

import com.xiaomi.miai.SDKEngine;
import com.xiaomi.miai.SDKException;
import com.xiaomi.miai.config.MiaiSdkConfig;
import com.xiaomi.miai.log.Logger;
import com.xiaomi.miai.utils.Requires;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 表示授权管理器, 管理授权信息.
 *
 * AuthManager可以注册多个AuthProvider, 最后注册的作为当前的AuthProvider.
 * AuthManager内部创建了单线程的定时线程池, 用于执行后台刷新Token的任务.
 * 实现AuthCallback以提供相关回调.
 *
 */
public class AuthManager implements AuthCallback {

    private final Logger logger = Logger.getLogger("AuthManager");
    private final MiaiSdkConfig sdkConfig;
    private final SDKEngine engine;
    /**
     * Keyed by getAuthType(), so registering a second provider with the same type replaces the
     * first one here. Only touched inside the synchronized register and unregister.
     */
    private Map<String, AuthProvider> provders = new HashMap<>();
    private AuthProvider currentProvider;

    /**
     * 定时刷新线程池.
     */
    private ScheduledExecutorService executor = Executors
            .newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r);
                // Daemon thread, so a pending refresh never keeps the JVM from exiting; with a
                // single thread, scheduled refreshes run one after another.
                t.setDaemon(true);
                return t;
            });

    /**
     * 此AuthManager管理的所有token缓存, 缓存的Token将不再向storage读取.
     */
    private ConcurrentMap<String, TokenRecord> cachedTokens = new ConcurrentHashMap<>();

    /**
     * 可以设置一个从外部加载的token库, 将在首次获取token时读取.
     */
    private AuthTokenStorage storage;

    /**
     * AuthManager的构造函数.
     *
     * 需要提供MiaiSdkConfig与SDKEngine, MiaiSdkConfig用于获取当前的环境ENV. SDKEngine是核心组件,
     * 用于发起网络调用(异步/同步).
     *
     * @param sdkConfig SDK的配置类
     * @param engine    SDK中的网络调用抽象类
     */
    public AuthManager(MiaiSdkConfig sdkConfig, SDKEngine engine) {
        this.sdkConfig = sdkConfig;
        this.engine = engine;
    }

    /**
     * 注册授权实现类{@link AuthProvider} 同时会将注册的provider初始化.
     *
     * @param provider AuthProvider的实现类
     * @return 返回当前的AuthManager便于级联配置.
     */
    public synchronized AuthManager register(AuthProvider provider) {
        Requires.notNull(provider, "provider is null.");
        this.logger.info("Register auth provider: type {}, {}",
                provider.getAuthType(), provider.getClass());

        // init runs before currentProvider is switched, so the provider already has its config,
        // engine and callback by the time buildAuthString can reach it.
        this.provders.put(provider.getAuthType(), provider);
        provider.init(this.sdkConfig, this.engine, this);
        this.currentProvider = provider;
        return this;
    }

    /**
     * 注销一个注册的授权实现类.
     *
     * @param authType 授权类型
     */
    synchronized void unregister(String authType) {
        Requires.notNull(authType, "authType is null.");
        this.logger.info("Unregister auth provider: {}", authType);
        AuthProvider p = this.provders.remove(authType);
        // Clears the current provider only when it is the one removed; no other registered
        // provider is promoted, so buildAuthString fails until register is called again.
        if (p == this.currentProvider) {
            this.currentProvider = null;
        }
    }

    /**
     * 构建一个authString, AuthString是用于放在Http调用中的Authorization头部中的.
     *
     * 构建一个合法的AuthString依赖currentProvider是否被正确初始化.
     *
     * @param userInfo 用户身份信息.
     * @return AuthString.
     * @throws SDKException 如果currentProvider未初始化或者AuthValue获取失败.
     */
    public String buildAuthString(UserInfo userInfo) throws SDKException {
        // Read once into a local so a concurrent register or unregister cannot swap the provider
        // between the null check and its use.
        AuthProvider provider = this.currentProvider;
        Requires.notNull(provider,
                "currentProvider is not initialized! "
                        + "Please register an AuthProvider instance.");
        try {
            // The result is the type, one space, then the provider's value, e.g. "TP-TOKEN-V1
            // app_id:<clientId>,access_token:<token>" for DeviceTokenAuthProvider.
            return provider.getAuthType() + " " + provider.getAuthValue(userInfo);
        } catch (SDKException e) {
            this.logger.error("Build AuthValue failed. AuthType is {}",
                    provider.getAuthType());
            throw e;
        }
    }

    /**
     * 设置供AuthProvider使用的统一存储接口.
     *
     * @param storage AuthTokenStorage
     */
    public void setStorage(AuthTokenStorage storage) {
        Requires.notNull(storage, "storage is null.");
        this.storage = storage;
    }

    @Override
    public void scheduleRefresh(AuthProvider provider, UserInfo info,
            TokenRecord oldRecord) {
        // Runs after a fixed one-second delay with refresh=true and the old record, whose refresh
        // token the provider sends. A failure is only logged, so the old record stays cached and
        // the next getAuthValue in the refresh window schedules another attempt.
        this.executor.schedule(() -> {
            try {
                TokenRecord newRecord = provider.getOrRefreshToken(info,
                        true, oldRecord);
                write(newRecord);
            } catch (SDKException e) {
                logger.error("scheduleRefresh failed:", e);
            }
        }, 1, TimeUnit.SECONDS);
    }

    @Override
    public void write(TokenRecord record) {
        // For example, type "TP-TOKEN-V1" and identity "u1_d1" give the key "TP-TOKEN-V1_u1_d1".
        String key = buildTokenId(record.getAuthType(), record.getIdentity());
        this.cachedTokens.put(key, record);
        AuthTokenStorage storage = this.storage;
        if (storage != null) {
            storage.write(record);
        }
    }

    @Override
    public TokenRecord read(String authType, String identity) {
        String key = buildTokenId(authType, identity);
        // The cache wins over storage. A record found only in storage is returned without being
        // put into the cache, so later reads keep going to storage until a write happens.
        TokenRecord rs = this.cachedTokens.get(key);
        AuthTokenStorage storage = this.storage;
        if (rs != null) {
            return rs;
        } else if (storage != null) {
            return storage.read(authType, identity);
        } else {
            return null;
        }
    }

    private static String buildTokenId(String type, String id) {
        return String.format("%s_%s", type, id);
    }


}
