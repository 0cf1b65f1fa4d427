package com.xiaomi.iauth.java.sdk.service.extend;

/**
 * What a filter hands on to iauth about the current request: the calling app and the client ip.
 */
public class IAuthExtendReqInfo {
    private final long appId;
    private String clientIp;

    public IAuthExtendReqInfo(long appId) {
        this.appId = appId;
    }

    public long getAppId() {
        return appId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }
}
