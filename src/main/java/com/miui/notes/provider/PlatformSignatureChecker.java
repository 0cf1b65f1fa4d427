package com.miui.notes.provider;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an app is signed with the platform's key, the key the system ("android") is signed with.
 */
public final class PlatformSignatureChecker {
    private PlatformSignatureChecker() {
    }

    public static boolean isPlatformSigned(Context context, String packageName) {
        return context.getPackageManager().checkSignatures("android", packageName) == PackageManager.SIGNATURE_MATCH;
    }
}
