// Stand-in for Xiaomi's cloud sync SDK (PDC, com.xiaomi.opensdk.pdc), which no registry serves and whose cloud
// service is not rebuilt: a create, update or delete of one record.
package com.xiaomi.opensdk.pdc;

public class UploadOperation {
    public Result execute() {
        return new Result();
    }

    public static class Result extends OperationResult {
        public Constants.ConflictType getConflictType() {
            return Constants.ConflictType.NONE;
        }

        public SyncRecord getConflictRecord() {
            return null;
        }
    }
}
