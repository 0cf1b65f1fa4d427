// Stand-in for com.miui.deviceid.IdentifierManager (MIUI's device identifier service): no such service
// runs here, so it reports the OAID as unsupported and hands out none.
package com.miui.deviceid;

import android.content.Context;

public class IdentifierManager {
    public static boolean isSupported() {
        return false;
    }

    public static String getOAID(Context context) {
        return null;
    }
}
