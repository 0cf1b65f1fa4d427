package com.xiaomi.xms.ai.recorder;

import com.android.soundrecorder.ai.base.IAIRecorderClientStub;

/**
 * Handed to the service by registerClient: the service asks it for the caller's package name.
 */
public class RegisterClientCallback extends IAIRecorderClientStub.Stub {
    private final String mPackageName;

    public RegisterClientCallback(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public String register() {
        return mPackageName;
    }
}
