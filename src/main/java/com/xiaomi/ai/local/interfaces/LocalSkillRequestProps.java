/*
 * Carries the request-level properties of a local skill request: contexts, request id, client
 * info, optional device info, and internal and network flags. The nested DeviceInfo holds a user
 * agent and an app id, and LocalEventRequestProps reuses that type for its own device info.
 * Setters assign the given reference and mostly return this, but setNetworkAvailable returns void.
 */
package com.xiaomi.ai.local.interfaces;

import com.xiaomi.ai.api.Settings;
import com.xiaomi.miai.api.common.Context;
import com.xiaomi.miai.api.common.ContextPayload;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

/**
 * Properties for a local skill request. The required fields start null and nothing here checks
 * them. deviceInfo starts as EMPTY.
 */
public class LocalSkillRequestProps {
    @Required
    private List<Context<ContextPayload>> contexts;
    @Required
    private String requestId;
    @Required
    private Settings.ClientInfo clientInfo;

    /**
     * The EMPTY default keeps getDeviceInfo non-null unless setDeviceInfo(null) is called.
     */
    private Optional<DeviceInfo> deviceInfo = (Optional<DeviceInfo>) Optional.EMPTY;

    /**
     * Starts false and changes only through setInternal.
     */
    private boolean internal = false;
    // 设备不联网时设置为false
    private boolean networkAvailable = true;

    public Settings.ClientInfo getClientInfo() {
        return clientInfo;
    }

    public List<Context<ContextPayload>> getContexts() {
        return contexts;
    }

    public Optional<DeviceInfo> getDeviceInfo() {
        return deviceInfo;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public boolean isInternal() {
        return internal;
    }

    /**
     * Returns true unless setNetworkAvailable(false) was called, because the field starts true.
     */
    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public LocalSkillRequestProps setClientInfo(Settings.ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
        return this;
    }

    public LocalSkillRequestProps setContexts(List<Context<ContextPayload>> contexts) {
        this.contexts = contexts;
        return this;
    }

    public LocalSkillRequestProps setDeviceInfo(Optional<DeviceInfo> deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public LocalSkillRequestProps setInternal(boolean internal) {
        this.internal = internal;
        return this;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    public LocalSkillRequestProps setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * Plain holder for two strings that are both null until set. Each setter returns this, so both
     * values can be set in one chain.
     */
    public static class DeviceInfo {
        private String userAgent;
        private String appId;

        public String getAppId() {
            return appId;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public DeviceInfo setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public DeviceInfo setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }
}
