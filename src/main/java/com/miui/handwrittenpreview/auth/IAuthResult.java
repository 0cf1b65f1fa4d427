/*
 * Callback that receives AuthVerifyManager.verify's boolean authorization outcome.
 */
package com.miui.handwrittenpreview.auth;

public interface IAuthResult {
    void onResult(boolean isSuccess);
}
