/*
 * Holds the name, numeric id and key that a service registered with iauth uses to identify itself,
 * with value equality over all three.
 */
package com.xiaomi.iauth.java.sdk.common;

public class ServerInfo {
    /**
     * 服务名称 iauth平台申请的服务名称
     */
    private String serverName;

    /**
     * 服务ID
     */
    private long serverId;

    /**
     * 服务密钥
     */
    private String serverSecret;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerSecret() {
        return serverSecret;
    }

    public void setServerSecret(String serverSecret) {
        this.serverSecret = serverSecret;
    }

    /**
     * Two instances are equal only when the id, name and key all match; name and key are compared
     * with String.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ServerInfo that = (ServerInfo) obj;
        if (serverId != that.serverId) {
            return false;
        }
        if (!serverName.equals(that.serverName)) {
            return false;
        }
        return serverSecret.equals(that.serverSecret);
    }

    /**
     * Combines the same three fields that equals compares, folding the 64-bit id into an int by
     * XORing its high and low halves, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = serverName.hashCode();
        result = 31 * result + (int) (serverId ^ (serverId >>> 32));
        result = 31 * result + serverSecret.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ServerInfo{" +
            "serverName='" + serverName + '\'' +
            ", serverId=" + serverId +
            ", serverSecret='" + serverSecret + '\'' +
            '}';
    }
}
