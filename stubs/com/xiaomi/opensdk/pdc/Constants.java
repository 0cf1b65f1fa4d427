// Stand-in for Xiaomi's cloud sync SDK (PDC, com.xiaomi.opensdk.pdc), which no registry serves and whose cloud
// service is not rebuilt: the kinds of errors, conflicts and record states an operation reports.
package com.xiaomi.opensdk.pdc;

public class Constants {
    public enum ErrorType {
        NONE, NEED_RESYNC, RETRIABLE_ERROR, AUTH_ERROR
    }

    public enum ConflictType {
        NONE, ETAG, UNIQUE_KEY, ID
    }

    public enum RecordStatus {
        NORMAL, DELETED
    }
}
