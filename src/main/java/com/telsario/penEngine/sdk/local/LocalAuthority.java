/*
 * Implements AuthorityInterface with empty methods: every call returns at once, so no authority
 * state is kept or checked locally.
 */
package com.telsario.penEngine.sdk.local;

import com.telsario.penEngine.sdk.authority.AuthorityInterface;

/**
 * 本地实现权限.
 */
public class LocalAuthority implements AuthorityInterface {
    @Override
    public void create() {

    }

    /**
     * 权限确认，本地实现为空.
     *
     * @param appId     the app id
     * @param appSecret the app secret
     */
    @Override
    public void confirmAuthority(String appId, String appSecret) {
    }

    @Override
    public void deleteAuthority() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void restoreAuthority(String key) {

    }

    @Override
    public void saveAuthority(String path) {

    }

    @Override
    public void isAuthority() {

    }
}
