package com.miui.todo.cloudservice;

import java.io.Serializable;

/**
 * The todo sync state of one account, stored serialized under "pref_account_entity": the sync
 * token and the server watermark that the next sync starts from.
 */
public class AccountEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accountName;
    private String accountType;
    private String token;
    private long waterMarker;
    private long lastSyncTime;
    private long syncStatus;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getWaterMarker() {
        return waterMarker;
    }

    public void setWaterMarker(long waterMarker) {
        this.waterMarker = waterMarker;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setSyncStatus(long syncStatus) {
        this.syncStatus = syncStatus;
    }
}
