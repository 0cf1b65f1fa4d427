/*
 * Common contract for entities sent to the cloud service in batch sync. Each subclass supplies its
 * key, path, sync tag, JSON body and conflict handling, and toBatchRequest assembles these into
 * one request item.
 */
package com.miui.notes.cloudservice;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEntity {
    protected static final int ENDPOINT_LOCAL = 1;

    protected static final int ENDPOINT_SERVER = 2;

    public abstract long getSyncId();

    public abstract String getPath(String accountName) throws NoteSyncException;

    public abstract boolean readySync() throws NoteSyncException;

    public abstract boolean shouldDeleteOnServer() throws NoteSyncException;

    public abstract JSONObject toJSON() throws JSONException, NoteSyncException;

    public abstract String getSyncTag();

    public abstract void setCkey(String ckey);

    public abstract String getCkey(String cloudId);

    public abstract boolean isDeleted();

    public abstract void resolveConflict(JSONObject json) throws JSONException, NoteSyncException;

    public abstract void persist() throws NoteSyncException;

    /**
     * Builds {"params": {...}, "path": ...}, where params holds ckey plus either the sync tag (for
     * a server-side delete) or the full entry JSON. shouldDeleteOnServer is checked before toJSON,
     * so a delete never serializes the entity.
     */
    public JSONObject toBatchRequest(String cloudId, String accountName) throws JSONException, NoteSyncException {
        JSONObject json = new JSONObject();
        json.put("ckey", getCkey(cloudId));
        if (shouldDeleteOnServer()) {
            json.put("tag", getSyncTag());
        } else {
            json.put("entry", toJSON());
        }

        JSONObject params = new JSONObject();
        params.put("params", json);
        params.put("path", getPath(accountName));
        return params;
    }
}
