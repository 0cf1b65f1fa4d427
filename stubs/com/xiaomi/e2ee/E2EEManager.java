// Stand-in for the maker's end-to-end encryption SDK (com.xiaomi.e2ee), whose keys live in the maker's cloud
// account service, not rebuilt: end-to-end encryption is off, no app key can be had, and every key operation
// fails with E2EEException as on a device signed out of the cloud.
package com.xiaomi.e2ee;

import android.content.Context;

import com.xiaomi.e2ee.appkey.KeyEntry;

public class E2EEManager {
    private static final E2EEManager INSTANCE = new E2EEManager();

    private boolean mInit;

    public static E2EEManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appName) {
        mInit = true;
    }

    public synchronized boolean hasInitE2EE() {
        return mInit;
    }

    public synchronized boolean isE2EEOpen() {
        if (!mInit) {
            throw new IllegalStateException("E2EEManager.init was not called");
        }
        return false;
    }

    public void setAppKeyExpired() {
    }

    public KeyEntry getKeyEntry() throws E2EEException, InterruptedException {
        throw unavailable();
    }

    public String encryptData(String rawData, KeyEntry keyEntry) throws E2EEException, InterruptedException {
        throw unavailable();
    }

    public String decryptData(String encryptedData, KeyEntry keyEntry) throws E2EEException, InterruptedException {
        throw unavailable();
    }

    public synchronized void release() {
        mInit = false;
    }

    private static E2EEException unavailable() {
        return new E2EEException(E2EEException.ERROR_NOT_AVAILABLE, "end-to-end encryption service not available");
    }
}
