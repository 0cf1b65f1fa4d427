// Stand-in for Xiaomi's cloud sync SDK (PDC, com.xiaomi.opensdk.pdc), which no registry serves and whose cloud
// service is not rebuilt: what every operation answers. This device is signed out, so no operation reaches the server: each answers
// unsuccessful with an authentication error and no record.
package com.xiaomi.opensdk.pdc;

class OperationResult {
    static final String SIGNED_OUT = "no Xiaomi account signed in";

    public boolean isSuccess() {
        return false;
    }

    public Constants.ErrorType getErrorType() {
        return Constants.ErrorType.AUTH_ERROR;
    }

    public String getDescription() {
        return SIGNED_OUT;
    }

    public long getRetryTime() {
        return 0;
    }

    public SyncRecord getRecord() {
        return null;
    }
}
