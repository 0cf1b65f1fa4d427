package com.xiaomi.miai.auth;

/**
 * 内部交互回调接口, 提供AuthProvider与AuthManager之间的交互.
 *
 * AuthProvider可以调用存储接口{@link AuthTokenStorage}获取或更新存储的TokenRecord中的信息.
 *
 */
public interface AuthCallback extends AuthTokenStorage {

    /**
     * 内部调用, 对给定的userInfo安排一次刷新.
     * @param provider
     * @param info
     * @param oldRecord
     */
    void scheduleRefresh(AuthProvider provider, UserInfo info,
            TokenRecord oldRecord);

}
