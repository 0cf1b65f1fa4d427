/*
 * Builds request URLs for the record sync client. Each URL is the fixed base joined with a path,
 * and record operations put the URL-encoded record id into the path through String.format. Create,
 * delete, update, fetch-record and download requests get record paths; the batch, children, index
 * and asset URLs use empty paths and so resolve to the base alone. No method here uses the
 * serviceToken or sid arguments.
 */
package com.miui.todo.cloudservice;

import com.xiaomi.micloudsdk.pdc.Pdc4SyncServerUrlGenerator;
import com.xiaomi.opensdk.pdc.DeleteOperation;
import com.xiaomi.opensdk.pdc.FetchChildrenOperation;
import com.xiaomi.opensdk.pdc.FetchRecordOperation;
import com.xiaomi.opensdk.pdc.UpdateOperation;
import com.xiaomi.opensdk.pdc.asset.AssetEntity;

import java.net.URLEncoder;

/**
 * Builds the request URLs of the todo sync server.
 */
public class TodoUrlGenerator extends Pdc4SyncServerUrlGenerator {
    private static final String URL_SYNC_BASE = "https://noteapi.sync.example/mic/todo/v1";
    private static final String SYNC_PATH_BASE = "/user/records";

    /**
     * Creating a record posts to the collection path itself, with no id.
     */
    private static final String CREATE_RECORD_PATH = SYNC_PATH_BASE;
    /**
     * The %s receives the encoded record id; for example, id 42 gives /user/records/42/delete.
     */
    private static final String DELETE_RECORD_PATH = SYNC_PATH_BASE + "/%s/delete";
    private static final String UPDATE_RECORD_PATH = SYNC_PATH_BASE + "/%s/update";

    private static final String BATCH_OPERATION_PATH = "";
    private static final String FETCH_RECORD_PATH = SYNC_PATH_BASE + "/%s";
    private static final String FETCH_CHILDREN_PATH = "";
    private static final String FETCH_RECORDS_BY_INDEX_PATH = "";
    private static final String ASSET_GET_ASSET_URL_PATH = "";
    private static final String ASSET_REQUEST_UPLOAD_PATH = "";
    private static final String ASSET_REQUEST_DOWNLOAD_PATH = "";
    private static final String ASSET_REQUEST_COMMIT_PATH = "";

    TodoUrlGenerator() { }

    @Override
    public String getCreateRequestPath(String serviceToken, String sid) {
        return CREATE_RECORD_PATH;
    }

    @Override
    public String getCreateRequestUrl(String serviceToken, String sid) {
        // Each Url method is the base plus its Path counterpart, so overriding a Path method
        // changes the Url as well.
        return URL_SYNC_BASE + getCreateRequestPath(serviceToken, sid);
    }

    @Override
    public String getDeleteRequestPath(String serviceToken, String sid, DeleteOperation delOp) {
        // URLEncoder.encode applies form encoding, so a space in an id becomes "+" rather than
        // "%20".
        return String.format(DELETE_RECORD_PATH, URLEncoder.encode(delOp.getId()));
    }

    @Override
    public String getDeleteRequestUrl(String serviceToken, String sid, DeleteOperation delOp) {
        return URL_SYNC_BASE + getDeleteRequestPath(serviceToken, sid, delOp);
    }

    @Override
    public String getUpdateRequestPath(String serviceToken, String sid, UpdateOperation updateOp) {
        return String.format(UPDATE_RECORD_PATH, URLEncoder.encode(updateOp.getId()));
    }

    @Override
    public String getUpdateRequestUrl(String serviceToken, String sid, UpdateOperation updateOp) {
        return URL_SYNC_BASE + getUpdateRequestPath(serviceToken, sid, updateOp);
    }

    @Override
    public String getFetchRecordRequestUrl(String serviceToken, String sid, FetchRecordOperation fetchOp) {
        // Here the format string is the base plus the path, so the base must contain no "%", or
        // String.format would read it as a format specifier.
        return String.format(URL_SYNC_BASE + FETCH_RECORD_PATH, URLEncoder.encode(fetchOp.getId()));
    }

    @Override
    public String getFetchChildrenRequestUrl(String serviceToken, String sid, FetchChildrenOperation fetchOp) {
        // With an empty path the format string has no %s. String.format ignores the extra argument
        // and returns the base, though the parent id is still fetched and encoded.
        return String.format(URL_SYNC_BASE + FETCH_CHILDREN_PATH,
                URLEncoder.encode(fetchOp.getParentId()));
    }

    @Override
    public String getRequestDownloadRequestUrl(String serviceToken, String sid, AssetEntity entity) {
        // As with the children URL, the asset id is encoded but dropped because the empty path has
        // no placeholder.
        return String.format(URL_SYNC_BASE + ASSET_REQUEST_DOWNLOAD_PATH, URLEncoder.encode(entity.assetID));
    }

    @Override
    public String getAssetUrlRequestUrl(String serviceToken, String sid, AssetEntity entity) {
        return String.format(URL_SYNC_BASE + ASSET_GET_ASSET_URL_PATH, URLEncoder.encode(entity.assetID));
    }

    @Override
    public String getBatchUploadRequestUrl(String serviceToken, String sid) {
        return URL_SYNC_BASE + BATCH_OPERATION_PATH;
    }

    @Override
    public String getFetchRecordsByIndexRequestUrl(String serviceToken, String sid) {
        return URL_SYNC_BASE + FETCH_RECORDS_BY_INDEX_PATH;
    }

    @Override
    public String getRequestUploadAssetRequestUrl(String serviceToken, String sid) {
        return URL_SYNC_BASE + ASSET_REQUEST_UPLOAD_PATH;
    }

    @Override
    public String getCommitAssetRequestUrl(String serviceToken, String sid) {
        return URL_SYNC_BASE + ASSET_REQUEST_COMMIT_PATH;
    }

    @Override
    public String getDownloadRequestUrl(String serviceToken, String sid) {
        // Download uses the same record collection path as create, written inline instead of
        // through the constant.
        return URL_SYNC_BASE + "/user/records";
    }
}
