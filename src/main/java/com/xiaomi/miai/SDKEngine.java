/*
 * Keeps one lazily built, process-wide engine that owns the SDK config plus an HttpClients and an
 * AuthManager, each given that config and the engine itself.
 */
package com.xiaomi.miai;

import com.xiaomi.miai.auth.AuthManager;
import com.xiaomi.miai.config.MiaiSdkConfig;
import com.xiaomi.miai.network.HttpClients;

public class SDKEngine {
    private final MiaiSdkConfig config;
    private final HttpClients httpClients;
    private final AuthManager authManager;

    public static SDKEngine get() {
        return Holder.instance;
    }

    private static class Holder {
        static SDKEngine instance = new SDKEngine();
    }


    private SDKEngine() {
        this(new MiaiSdkConfig());
    }

    private SDKEngine(MiaiSdkConfig config) {
        this.config = config;
        // HttpClients is built first, so AuthManager's constructor can already find it through the
        // engine, but not the other way round.
        httpClients = new HttpClients(config, this);
        authManager = new AuthManager(config, this);
    }

    public HttpClients getHttpClients() {
        return httpClients;
    }

    public MiaiSdkConfig getConfig() {
        return config;
    }

    public AuthManager getAuthManager() {
        return authManager;
    }
}
