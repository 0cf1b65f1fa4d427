// Stands for com.xiaomi.opensdk.pdc.SyncException, the error of Xiaomi's cloud sync SDK (PDC),
// which no registry serves: a sync step that failed.
package com.xiaomi.opensdk.pdc;

public class SyncException extends Exception {
    public SyncException(String message) {
        super(message);
    }
}
