/*
 * OkHttp interceptor that sets the Authorization header on each request to the AuthManager's auth
 * string for one fixed UserInfo, building it anew per request so cached or refreshed tokens are
 * picked up.
 */
package com.xiaomi.miai.auth;

import com.xiaomi.miai.SDKException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为本地调用的http服务自动设置header--> "Authorization"
 *
 * 直接使用AuthManager中的AuthString进行处理.
 *
 */
public class EnableAuthInterceptor implements Interceptor {

    private final AuthManager authManager;
    private final UserInfo userInfo;

    public EnableAuthInterceptor(AuthManager authManager, UserInfo userInfo) {
        this.authManager = authManager;
        this.userInfo = userInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Request request = chain.request();
            request = request.newBuilder().header("Authorization",
                    this.authManager.buildAuthString(this.userInfo)).build();
            return chain.proceed(request);
        } catch (SDKException e) {
            // intercept declares only IOException, so the checked SDKException is wrapped and the
            // call fails with it.
            throw new IOException("Build AuthString failed.", e);
        }
    }
}
