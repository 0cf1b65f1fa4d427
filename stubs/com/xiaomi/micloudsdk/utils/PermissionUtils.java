// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: the cloud permission flags that MIUI's cloud service sets. With no cloud service the old permission style
// is in force and no GDPR consent has been given.
package com.xiaomi.micloudsdk.utils;

import android.content.Context;

public class PermissionUtils {
    public static void initPermissionsFlagGroup() {
    }

    public static boolean supportNewPermissionStyle() {
        return false;
    }

    public static boolean isGdprPermissionGranted(Context context) {
        return false;
    }
}
