// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: the user agent that cloud requests carry.
package com.xiaomi.micloudsdk.request.utils;

import android.os.Build;

public class RequestContext {
    public static String getUserAgent() {
        return Build.MANUFACTURER + "/" + Build.MODEL + " Android/" + Build.VERSION.RELEASE;
    }
}
