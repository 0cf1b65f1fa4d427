/*
 * Declares lifecycle calls and authorization calls that confirm with an app id and secret, delete,
 * restore from a key, or save to a path.
 */
package com.telsario.penEngine.sdk.authority;

/**
 * 授权模块.
 */
public interface AuthorityInterface {
    void create();

    void destroy();

    void confirmAuthority(String appId, String appSecret);

    void deleteAuthority();

    void restoreAuthority(String key);

    void saveAuthority(String path);

    void isAuthority();
}
