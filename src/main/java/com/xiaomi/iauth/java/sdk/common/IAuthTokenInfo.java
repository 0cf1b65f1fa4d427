/*
 * Values are set only through the nested Builder, whose setters write straight into the one
 * IAuthTokenInfo it creates up front. build returns that same instance rather than a copy, so a
 * setter called after build still changes the returned object. The outer class offers getters
 * only.
 */
package com.xiaomi.iauth.java.sdk.common;

import java.util.List;
import java.util.Map;

/**
 * A token that the iauth center issued to an application for one service.
 */
public class IAuthTokenInfo {
    private String sid;
    /**
     * Stays 0 when the builder's appId is never called, unlike AppInfo, whose default is -1.
     */
    private long appId;
    private String appKey;
    /**
     * The scope list and extras map are kept as the references passed to the builder.
     */
    private List<Integer> scopeList;
    private long updateTime;
    private String token;
    private String ssecurity;
    private String domain;
    private Map<String, String> extras;

    public String getSid() {
        return sid;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public List<Integer> getScopeList() {
        return scopeList;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getToken() {
        return token;
    }

    public String getSsecurity() {
        return ssecurity;
    }

    public String getDomain() {
        return domain;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public static class Builder {
        /**
         * Created once per builder and shared by every setter, so two build calls on one builder
         * return the same object.
         */
        private final IAuthTokenInfo info = new IAuthTokenInfo();

        public Builder sid(String sid) {
            info.sid = sid;
            return this;
        }

        public Builder appId(long appId) {
            info.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            info.appKey = appKey;
            return this;
        }

        public Builder scopeList(List<Integer> scopeList) {
            info.scopeList = scopeList;
            return this;
        }

        public Builder updateTime(long updateTime) {
            info.updateTime = updateTime;
            return this;
        }

        public Builder token(String token) {
            info.token = token;
            return this;
        }

        public Builder ssecurity(String ssecurity) {
            info.ssecurity = ssecurity;
            return this;
        }

        public Builder domain(String domain) {
            info.domain = domain;
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            info.extras = extras;
            return this;
        }

        /**
         * No field is checked or required here; unset strings and collections stay null.
         */
        public IAuthTokenInfo build() {
            return info;
        }
    }
}
