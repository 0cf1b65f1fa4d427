// Stand-in for the Xiaomi phone-number SDK's service wait (served by no registry): polls TelephonyManager until
// the subscription's network is in service or the time is up.
package com.xiaomi.phonenum.phone;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

public final class PhoneInServiceHelper {
    private static final long POLL_MS = 200L;

    private PhoneInServiceHelper() {
    }

    public static boolean waitForService(Context context, int subId, long timeoutMs) throws InterruptedException {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        if (tm == null) {
            return false;
        }
        TelephonyManager subTm = tm.createForSubscriptionId(subId);
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ServiceState state;
            try {
                state = subTm.getServiceState();
            } catch (SecurityException e) {
                return false;
            }
            if (state != null && state.getState() == ServiceState.STATE_IN_SERVICE) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(POLL_MS);
        }
    }
}
