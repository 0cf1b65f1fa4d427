/*
 * Supplies OkHttp clients for the SDK and runs HTTP calls and WebSocket connections. One base
 * client is built lazily with configured timeouts and the common header interceptor. Plain calls
 * use it directly. Calls given a RequestConfig build a fresh client from its builder, adding auth
 * or gzip interceptors as the config asks.
 */
package com.xiaomi.miai.network;

import com.xiaomi.miai.SDKEngine;
import com.xiaomi.miai.auth.EnableAuthInterceptor;
import com.xiaomi.miai.auth.UserInfo;
import com.xiaomi.miai.config.ConfigKeys;
import com.xiaomi.miai.config.MiaiSdkConfig;
import com.xiaomi.miai.log.Logger;
import com.xiaomi.miai.utils.Requires;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class HttpClients {
    private final Logger logger = Logger.getLogger("HttpClients");
    private volatile OkHttpClient sharedClient = null;
    private final MiaiSdkConfig sdkConfig;
    private final SDKEngine engine;

    public HttpClients(MiaiSdkConfig config, SDKEngine engine) {
        this.sdkConfig = config;
        this.engine = engine;
    }

    /**
     * Synchronized so concurrent first calls build a single client. Timeouts are milliseconds,
     * defaulting to 5000 connect and 2000 read and write. They are read only at first build, so
     * later config changes don't reach the shared client.
     */
    private synchronized OkHttpClient getClient() {
        if (sharedClient == null) {
            long connectTimeout = sdkConfig.getOrElse(ConfigKeys.Network.CONNECT_TIMEOUT, 5000L);
            long readTimeout = sdkConfig.getOrElse(ConfigKeys.Network.READ_TIMEOUT, 2000L);
            long writeTimeout = sdkConfig.getOrElse(ConfigKeys.Network.WRITE_TIMEOUT, 2000L);

            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(new CommonRequestInterceptor(sdkConfig))
                    .build();
        }
        return sharedClient;
    }

    /**
     * Return a builder to build an OkHttpClient, inherited from the sharedClient
     * @return new builder from the shared OkHttpClient
     */
    public OkHttpClient.Builder builder() {
        // newBuilder starts from the shared client, so the result keeps its timeouts and
        // interceptor; changing the builder leaves the shared client untouched.
        return getClient().newBuilder();
    }

    /**
     * Return a builder to build an OkHttpClient, with the given request config
     * @param config request config
     * @return new builder from the shared OkHttpClient
     */
    public OkHttpClient.Builder builder(RequestConfig config) {
        Requires.notNull(config, "config is null");
        OkHttpClient.Builder builder = builder();
        // A user set through withUser wins; otherwise the USER_INFO config value is used, which
        // may itself be null.
        if (config.enableAuth) {
            UserInfo userInfo = config.userInfo;
            if (userInfo == null) {
                userInfo = sdkConfig.getOrNull(ConfigKeys.USER_INFO);
            }
            // These are added after CommonRequestInterceptor, so they run after it, auth before
            // gzip when both are on.
            builder.addInterceptor(
                    new EnableAuthInterceptor(engine.getAuthManager(), userInfo));
        }
        if (config.requestGzip) {
            builder.addInterceptor(new GzipRequestInterceptor());
        }
        return builder;
    }

    /**
     * Synchronous http request
     * @param request the prepared request for the okhttp client.
     * @return Response from the server.
     * @throws IOException when communicate with the server failed.
     */
    public Response httpRequest(Request request) throws IOException {
        Requires.notNull(request, "request is null.");
        return getClient().newCall(request).execute();
    }

    public Response httpRequest(Request request, RequestConfig requestConfig) throws IOException {
        Requires.notNull(request, "request is null.");
        // A new client is built on every call, and a null requestConfig fails builder's notNull
        // check.
        OkHttpClient client = builder(requestConfig).build();
        return client.newCall(request).execute();
    }

    public Response httpRequestWithAuth(Request request) throws IOException {
        // Only auth is on, so the user always comes from the USER_INFO config value.
        return httpRequest(request, config().enableAuthoriztion());
    }

    /**
     * Asynchronous websocket connection
     * @param request the prepared request for the okhttp client.
     * @param listener event listener of the websocket.
     * @return the created websocket.
     */
    public WebSocket websocketRequest(Request request, WebSocketListener listener) {
        Requires.notNull(request, "request is null.");
        Requires.notNull(listener, "websocket listener is null.");
        return getClient().newWebSocket(request, listener);
    }

    public WebSocket websocketRequest(Request request,
                                      RequestConfig requestConfig,
                                      WebSocketListener listener) {
        Requires.notNull(request, "request is null.");
        Requires.notNull(listener, "websocket listener is null.");
        OkHttpClient client = builder(requestConfig).build();
        return client.newWebSocket(request, listener);
    }

    public WebSocket websocketRequestWithAuth(Request request, WebSocketListener listener) {
        return websocketRequest(request, config().enableAuthoriztion(), listener);
    }

    /**
     * Each call returns a new config with every flag off. For example, config().withUser(u) alone
     * doesn't enable auth, since builder reads userInfo only when enableAuth is set.
     */
    public RequestConfig config() {
        return new RequestConfig();
    }

    public static class RequestConfig {
        private RequestConfig() {}

        public RequestConfig enableRequestGzip() {
            this.requestGzip = true;
            return this;
        }

        public RequestConfig enableAuthoriztion() {
            this.enableAuth = true;
            return this;
        }

        public RequestConfig withUser(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        private boolean requestGzip = false;
        private boolean enableAuth = false;
        private UserInfo userInfo = null;
    }
}
