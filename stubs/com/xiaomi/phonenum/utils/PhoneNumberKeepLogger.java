// Stand-in for the Xiaomi phone-number SDK's logger: hands its lines to android.util.Log.
package com.xiaomi.phonenum.utils;

import android.util.Log;

public final class PhoneNumberKeepLogger {
    private PhoneNumberKeepLogger() {
    }

    public static void loge(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
