/*
 * Identifies the user or device whose token is requested. The constructor rejects the case where
 * both ids are null, while miotDid is optional and is the only mutable field.
 */
package com.xiaomi.miai.auth;

import com.xiaomi.miai.utils.Requires;

/**
 * UserInfo表示用户标识.
 *
 * 调用凭证之前应当先拿到想要使用用户凭证的信息, userId和deviceId至少需要一个不为null.
 *
 * miotDid表示MIOT did.
 */
public class UserInfo {

    private final String userId;
    private final String deviceId;
    private String miotDid;

    public UserInfo(String userId, String deviceId) {
        // Either id alone passes here, but the token providers still require deviceId.
        Requires.isTrue(userId != null || deviceId != null,
                "Both userId (%s) and deviceId (%s) are null.",
                userId, deviceId);
        this.userId = userId;
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return the miot did.
     */
    public String getMiotDid() {
        return miotDid;
    }

    public void setMiotDid(String miotDid) {
        this.miotDid = miotDid;
    }
}
