// Stand-in for MIUI's device security credential service (the device id and the signature made
// with the key kept in the device's secure hardware). No such hardware here: each call fails.
package com.xiaomi.security.devicecredential;

public class SecurityDeviceCredentialManager {

    public static String getSecurityDeviceId() throws Exception {
        throw new UnsupportedOperationException("no device credential on this device");
    }

    public static byte[] signWithDeviceCredential(byte[] data, boolean flag) throws Exception {
        throw new UnsupportedOperationException("no device credential on this device");
    }
}
