// Stand-in for Xiaomi's cloud sync SDK (PDC, com.xiaomi.opensdk.pdc), which no registry serves and whose cloud
// service is not rebuilt: the fetch of one record, by id.
package com.xiaomi.opensdk.pdc;

public class FetchRecordOperation {
    private final String mId;

    FetchRecordOperation(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public Result execute() {
        return new Result();
    }

    public static class Result extends OperationResult {
    }
}
