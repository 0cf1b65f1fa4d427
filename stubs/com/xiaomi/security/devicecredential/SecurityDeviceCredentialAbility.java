// Stand-in for MIUI's per-use handle on the device security credential service: it hands each call
// to SecurityDeviceCredentialManager, which has no secure hardware here, so each call fails.
package com.xiaomi.security.devicecredential;

import android.content.Context;

public class SecurityDeviceCredentialAbility {

    public SecurityDeviceCredentialAbility(Context context) {
    }

    public String getSecurityDeviceId() throws Exception {
        return SecurityDeviceCredentialManager.getSecurityDeviceId();
    }

    public byte[] signWithDeviceCredential(byte[] data) throws Exception {
        return SecurityDeviceCredentialManager.signWithDeviceCredential(data, false);
    }

    public void release() {
    }
}
