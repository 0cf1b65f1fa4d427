// Stand-in for the Xiaomi cloud SDK's sync server binding (com.xiaomi.micloudsdk.pdc), which no registry serves
// and whose cloud service is not rebuilt: the URLs of each operation, which an app names for its own server.
package com.xiaomi.micloudsdk.pdc;

import com.xiaomi.opensdk.pdc.DeleteOperation;
import com.xiaomi.opensdk.pdc.FetchChildrenOperation;
import com.xiaomi.opensdk.pdc.FetchRecordOperation;
import com.xiaomi.opensdk.pdc.UpdateOperation;
import com.xiaomi.opensdk.pdc.asset.AssetEntity;

/**
 * Every method is abstract and takes the service token and sid, so a subclass must build each
 * address itself; create, delete and update ask for both a path and a full URL.
 */
public abstract class Pdc4SyncServerUrlGenerator {
    public abstract String getCreateRequestPath(String serviceToken, String sid);

    public abstract String getCreateRequestUrl(String serviceToken, String sid);

    public abstract String getDeleteRequestPath(String serviceToken, String sid, DeleteOperation delOp);

    public abstract String getDeleteRequestUrl(String serviceToken, String sid, DeleteOperation delOp);

    public abstract String getUpdateRequestPath(String serviceToken, String sid, UpdateOperation updateOp);

    public abstract String getUpdateRequestUrl(String serviceToken, String sid, UpdateOperation updateOp);

    public abstract String getFetchRecordRequestUrl(String serviceToken, String sid, FetchRecordOperation fetchOp);

    public abstract String getFetchChildrenRequestUrl(String serviceToken, String sid, FetchChildrenOperation fetchOp);

    public abstract String getRequestDownloadRequestUrl(String serviceToken, String sid, AssetEntity entity);

    public abstract String getAssetUrlRequestUrl(String serviceToken, String sid, AssetEntity entity);

    public abstract String getBatchUploadRequestUrl(String serviceToken, String sid);

    public abstract String getFetchRecordsByIndexRequestUrl(String serviceToken, String sid);

    public abstract String getRequestUploadAssetRequestUrl(String serviceToken, String sid);

    public abstract String getCommitAssetRequestUrl(String serviceToken, String sid);

    public abstract String getDownloadRequestUrl(String serviceToken, String sid);
}
