// Stand-in for the pen engine's licence authentication (online and offline licence check), which
// can't be had. The check stays in force: every authentication is refused.
package com.dordabex.encryptionlib;

import android.content.Context;

public class EncryptionManager {

    /** Result code of a refused authentication. */
    public static final String REFUSED = "0001";

    private EncryptionManager() {
    }

    public static EncryptionManager createManager(String appKey, String secretKey, Context context) {
        return new EncryptionManager();
    }

    public void setOfflineLicense(boolean useOffline, String offlineLicense) {
    }

    /** Whether the library writes its own log; the stand-in writes none. */
    public void isLog(boolean log) {
    }

    /** Inner error code of the last authentication: always the refusal. */
    public String getStrInnerErrorCode() {
        return REFUSED;
    }

    /** Inner error message of the last authentication. */
    public String getStInnerErrorMsg() {
        return "licence refused";
    }

    public void encryption(AuthenticateCallBack callBack) {
        if (callBack != null) {
            callBack.onFail(REFUSED, "licence refused");
        }
    }
}
