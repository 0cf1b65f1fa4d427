package com.xiaomi.ai.android.helper;

import com.xiaomi.ai.android.core.AndroidEngine;
import com.xiaomi.ai.android.core.Engine;
import com.xiaomi.ai.log.Logger;
import com.xiaomi.ai.transport.TransportInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Helper to create an http client whose requests pass through an interceptor built from the Engine.
 */
public class LiteHttpHelper {
    private OkHttpClient client;

    /**
     * Construct a lite http helper use the default configuration.
     */
    public LiteHttpHelper(Engine engine) {
        this(engine, null);
    }

    /**
     * Construct a lite http helper with the builder you configured.
     *
     * @param engine Engine instance
     * @param builder The http client builder you configured, or null to use the engine's default builder.
     */
    public LiteHttpHelper(Engine engine, OkHttpClient.Builder builder) {
        // Throws ClassCastException for any Engine that is not an AndroidEngine.
        AndroidEngine androidEngine = (AndroidEngine) engine;
        TransportInterceptor interceptor = new TransportInterceptor(androidEngine.getTransportChannel());
        // Only a builder made here gets the three 10-second settings; a caller's builder keeps its
        // own.
        if (builder == null) {
            Logger.i("LiteHttpHelper", "builder is null");
            builder = androidEngine.newHttpClientBuilder();
            builder.a(10L, TimeUnit.SECONDS);
            builder.b(10L, TimeUnit.SECONDS);
            builder.d(10L, TimeUnit.SECONDS);
        }
        // Runs in both branches, so a caller-supplied builder is also modified in place.
        builder.c.add(interceptor);
        // getClient always returns this one instance.
        client = new OkHttpClient(builder);
    }

    /**
     * Get the http client of okhttp.
     */
    public OkHttpClient getClient() {
        return client;
    }
}
