/*
 * Process-wide singleton holding a single flag. getInstance uses double-checked locking on the
 * volatile field, and the flag's setter and getter both synchronize on the instance.
 */
package com.miui.common.tool;

public class DualScreenManager {
    private static volatile DualScreenManager mInstance = null;
    private boolean mIsPcActivityLiving = false;

    private DualScreenManager() {
    }

    public static DualScreenManager getInstance() {
        if (mInstance == null) {
            synchronized (DualScreenManager.class) {
                if (mInstance == null) {
                    mInstance = new DualScreenManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized void setPcActivityLiveState(boolean state) {
        mIsPcActivityLiving = state;
    }

    public synchronized boolean isPcActivityLiving() {
        return mIsPcActivityLiving;
    }
}
