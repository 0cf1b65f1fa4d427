// Stand-in for the maker's synergy call helper (a call into the mirror system service, not rebuilt): with no
// synergy service on this device, a call reaches nobody and answers no result.
package com.xiaomi.mirror.synergy;

import android.content.ContentResolver;
import android.os.Bundle;

public class CallMethod {
    public static Bundle doCall(ContentResolver resolver, String method, String arg, Bundle extras) {
        return null;
    }
}
