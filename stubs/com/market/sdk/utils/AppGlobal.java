// Stand-in for the Xiaomi app store's update SDK (com.market.sdk), which no registry serves: the context the
// SDK works with.
package com.market.sdk.utils;

import android.content.Context;

public class AppGlobal {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
