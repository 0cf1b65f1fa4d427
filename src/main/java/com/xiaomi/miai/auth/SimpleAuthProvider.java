/*
 * Returns one fixed auth value for every user by overriding getAuthValue, so no token is read,
 * stored, fetched or refreshed; getAuthValue never reaches the token methods.
 */
package com.xiaomi.miai.auth;

/**
 * 直接返回固定AuthValue的AuthProvider.
 *
 */
public class SimpleAuthProvider extends AuthProvider {

    private final String authValue;

    protected SimpleAuthProvider(String authType, String authValue) {
        super(authType);
        this.authValue = authValue;
    }

    @Override
    public String getAuthValue(UserInfo info) {
        return this.authValue;
    }

    @Override
    public TokenRecord getOrRefreshToken(UserInfo info, boolean refresh,
            TokenRecord oldRecord) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String buildAuthValue(UserInfo info, TokenRecord record) {
        return null;
    }
}
