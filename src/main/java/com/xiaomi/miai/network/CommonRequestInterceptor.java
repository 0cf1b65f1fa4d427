/*
 * OkHttp interceptor that stamps each outgoing request with a Date header holding the current UTC
 * time in RFC 1123 form. When the SDK config holds a USER_AGENT, it also adds a User-Agent header
 * from that value's string form, then passes the rebuilt request down the chain.
 */
package com.xiaomi.miai.network;

import com.xiaomi.miai.config.ConfigKeys;
import com.xiaomi.miai.config.MiaiSdkConfig;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class CommonRequestInterceptor implements Interceptor {
    private final MiaiSdkConfig config;

    CommonRequestInterceptor(MiaiSdkConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // addHeader appends rather than replaces, so a request already carrying a Date or
        // User-Agent header ends up with two.
        builder.addHeader("Date",
                OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.RFC_1123_DATE_TIME));

        UserAgent ua = config.getOrNull(ConfigKeys.USER_AGENT);
        if (ua != null) {
            builder.addHeader("User-Agent", ua.toString());
        }
        return chain.proceed(builder.build());
    }
}
