/*
 * Decides whether the app runs as an international build in the Korea region. If so, and the
 * statement has not been shown yet, it opens the system permission statement screen through the
 * caller's launcher.
 */
package com.miui.notes.tool.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;

/**
 * Global builds in Korea show the system's permission statement once; its screen answers 2308
 * when the user has read it, which the caller's launcher records.
 */
public class KoreaRegionUtils {
    private static final String TAG = "KoreaRegionUtils";
    private static final String REGION_KOREA = "KR";

    public static boolean isKoreaRegion() {
        return RomUtils.isInternationalBuild() && REGION_KOREA.equals(Utils.getRegion());
    }

    public static void showPermissionsForKorea(ActivityResultLauncher<Intent> launcher) {
        // Nothing is launched for a null launcher, outside Korea, or once the shown flag is
        // stored. This method only reads the flag and never sets it.
        if (launcher == null || !isKoreaRegion()
                || PreferenceUtils.getKoreaPermissionInfoShowed(NoteApp.getInstance())) {
            return;
        }
        Intent intent = new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW");
        intent.putExtra("mandatory_permission", false);
        intent.putExtra("use_network", true);
        intent.setPackage("com.miui.securitycenter");
        try {
            launcher.launch(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no permission statement screen: " + e);
        }
    }
}
