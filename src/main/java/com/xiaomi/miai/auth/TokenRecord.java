/*
 * Immutable token value with its cache key parts and expiry. The lifetime is kept alongside the
 * absolute expiry time so AuthProvider can start a refresh once a quarter of it is left.
 */
package com.xiaomi.miai.auth;

import java.time.Duration;
import java.time.LocalDateTime;

/**
 * 一个token及其过期信息.
 *
 */
public class TokenRecord {

    private final String authType;
    // AuthValue的唯一缓存id
    private final String identity;
    private final String tokenValue;
    private final LocalDateTime expiresAt;
    private final Duration expiresIn;

    public TokenRecord(String authType, String identity,
            String tokenValue, Duration expiresIn) {
        // Expiry is counted from construction, e.g. an expiresIn of 3600 s built at 10:00:00
        // expires at 11:00:00.
        this(authType, identity, tokenValue, LocalDateTime.now().plus(expiresIn),
                expiresIn);
    }

    public TokenRecord(String authType, String identity, String tokenValue,
            LocalDateTime expiresAt, Duration expiresIn) {
        this.authType = authType;
        this.identity = identity;
        this.tokenValue = tokenValue;
        this.expiresAt = expiresAt;
        this.expiresIn = expiresIn;
    }

    public LocalDateTime getExpiresAt() {
        return expiresAt;
    }

    public Duration getExpiresIn() {
        return expiresIn;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public String getIdentity() {
        return identity;
    }

    public String getAuthType() {
        return authType;
    }

    public boolean isExpired() {
        // Uses a strict after, so the record is still valid at exactly expiresAt.
        return LocalDateTime.now().isAfter(this.expiresAt);
    }
}
