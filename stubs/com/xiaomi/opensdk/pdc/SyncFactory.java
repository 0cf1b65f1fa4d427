// Stand-in for Xiaomi's cloud sync SDK (PDC, com.xiaomi.opensdk.pdc), which no registry serves and whose cloud
// service is not rebuilt: makes the operations on one sync server. Its operations answer as on a signed-out device (OperationResult).
package com.xiaomi.opensdk.pdc;

import com.xiaomi.micloudsdk.pdc.Pdc4SyncServerAdapter;

import org.json.JSONObject;

public class SyncFactory {
    private final Pdc4SyncServerAdapter mAdapter;

    public SyncFactory(Pdc4SyncServerAdapter adapter) {
        mAdapter = adapter;
    }

    public DownloadOperation.Result download(String syncToken) {
        return new DownloadOperation(syncToken).execute();
    }

    public UploadOperation newCreateOp(String recordType, String parentId, String type, String name,
            JSONObject content) {
        return new UploadOperation();
    }

    public UploadOperation newUpdateOp(String recordType, String id, String parentId, String name,
            JSONObject content, long eTag) {
        return new UpdateOperation(id);
    }

    public UploadOperation newDeleteOp(String recordType, String id, long eTag) {
        return new DeleteOperation(id);
    }

    public FetchRecordOperation.Result fetchRecord(String id) {
        return new FetchRecordOperation(id).execute();
    }
}
