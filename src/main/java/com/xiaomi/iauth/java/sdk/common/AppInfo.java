package com.xiaomi.iauth.java.sdk.common;

import org.apache.commons.lang3.StringUtils;

/**
 * The id and secret of a client application; an id of -1 means none was loaded.
 */
public class AppInfo {
    private long appId = -1L;
    private String appSecret;

    public AppInfo() {
    }

    public AppInfo(long appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean validate() {
        return appId != -1L && StringUtils.isNotEmpty(appSecret);
    }
}
