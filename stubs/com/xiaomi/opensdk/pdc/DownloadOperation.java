// Stand-in for Xiaomi's cloud sync SDK (PDC, com.xiaomi.opensdk.pdc), which no registry serves and whose cloud
// service is not rebuilt: the download of the records changed since a sync token.
package com.xiaomi.opensdk.pdc;

public class DownloadOperation {
    final String mSyncToken;

    DownloadOperation(String syncToken) {
        mSyncToken = syncToken;
    }

    public Result execute() {
        return new Result(mSyncToken);
    }

    public static class Result extends OperationResult {
        private final String mSyncToken;

        Result(String syncToken) {
            mSyncToken = syncToken;
        }

        public int getRecordCount() {
            return 0;
        }

        public SyncRecord getRecordAt(int index) {
            throw new IndexOutOfBoundsException("no record " + index);
        }

        public boolean hasMore() {
            return false;
        }

        public String getSyncToken() {
            return mSyncToken;
        }

        public long getWatermark() {
            return 0;
        }
    }
}
