package com.miui.notes.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.miui.notes.Manifest;
import com.miui.notes.basefeature.NotesNormalConstants;

/**
 * The checks a provider asks of a caller from another app: a system app, the platform's
 * READ_NOTE permission where the system defines it, else the app's own ACCESS_NOTE.
 */
public final class CallerPermissionChecker {
    private CallerPermissionChecker() {
    }

    /** Throws SecurityException unless the calling app holds ACCESS_NOTE. */
    public static void enforceCallerPermission(Context context, String callingPackage) {
        context.enforceCallingPermission(Manifest.permission.ACCESS_NOTE, "Caller " + callingPackage);
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** The READ_NOTE permission of the platform, or null where the system defines none. */
    public static PermissionInfo getReadNotePermissionInfo(Context context) {
        try {
            return context.getPackageManager().getPermissionInfo(NotesNormalConstants.ACCESS_NOTE_ABOVE_OS1, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
