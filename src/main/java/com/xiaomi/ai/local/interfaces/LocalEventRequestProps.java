/*
 * Carries the properties that go with a local event request: the context list, request id, client
 * info, optional device info, and internal and login flags. Each setter assigns its argument
 * without checking it. The three @Required fields start null and nothing in this class checks
 * them, and both flags start false. Most setters return this for chaining, but setDeviceInfo and
 * setIsLogin return void.
 */
package com.xiaomi.ai.local.interfaces;

import com.xiaomi.ai.api.Settings;
import com.xiaomi.miai.api.common.Context;
import com.xiaomi.miai.api.common.ContextPayload;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

import com.xiaomi.common.Optional;

public class LocalEventRequestProps {
    @Required
    private List<Context<ContextPayload>> contexts;
    @Required
    private String requestId;
    @Required
    private Settings.ClientInfo clientInfo;

    /**
     * Defaults to EMPTY rather than null.
     */
    private Optional<LocalSkillRequestProps.DeviceInfo> deviceInfo = (Optional<LocalSkillRequestProps.DeviceInfo>) Optional.EMPTY;

    /**
     * Starts false and changes only through setInternal.
     */
    private boolean internal = false;

    private boolean isLogin = false;

    public Settings.ClientInfo getClientInfo() {
        return clientInfo;
    }

    public List<Context<ContextPayload>> getContexts() {
        return contexts;
    }

    public Optional<LocalSkillRequestProps.DeviceInfo> getDeviceInfo() {
        return deviceInfo;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public boolean isInternal() {
        return internal;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public LocalEventRequestProps setClientInfo(Settings.ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
        return this;
    }

    public LocalEventRequestProps setContexts(List<Context<ContextPayload>> contexts) {
        this.contexts = contexts;
        return this;
    }

    /**
     * Returns void, so it cannot sit in the middle of a setter chain. It reuses the DeviceInfo
     * type nested in LocalSkillRequestProps.
     */
    public void setDeviceInfo(Optional<LocalSkillRequestProps.DeviceInfo> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public LocalEventRequestProps setInternal(boolean internal) {
        this.internal = internal;
        return this;
    }

    /**
     * Pairs with the isLogin getter and returns void, unlike setInternal and setRequestId.
     */
    public void setIsLogin(boolean login) {
        isLogin = login;
    }

    public LocalEventRequestProps setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }
}
