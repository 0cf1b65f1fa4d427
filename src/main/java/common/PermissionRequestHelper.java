package common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.miui.notes.ai.utils.PreferenceUtils;

import miuix.os.Build;

/**
 * The permission statement of the AI tools: domestic builds ask for the CTA statement, global
 * builds for the system permission statement, each once until it is accepted.
 */
public final class PermissionRequestHelper {
    private static final String ACTION_PERMISSION_DECLARE = "miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW";
    private static final String SECURITY_CENTER = "com.miui.securitycenter";

    private PermissionRequestHelper() {
    }

    public static boolean shouldShowCta(Context context) {
        return !Build.IS_INTERNATIONAL_BUILD && !PreferenceUtils.isCTAAccepted(context);
    }

    /**
     * Launches the statement unless it was accepted already; the screen closes when there is
     * nothing to ask or nothing to answer.
     */
    public static void requestPermissions(Activity activity, ActivityResultLauncher<Intent> launcher) {
        if (PreferenceUtils.isCTAAccepted(activity)) {
            activity.finish();
            return;
        }
        Intent intent = new Intent(ACTION_PERMISSION_DECLARE);
        intent.putExtra("mandatory_permission", false);
        intent.putExtra("use_network", true);
        intent.setPackage(SECURITY_CENTER);
        try {
            launcher.launch(intent);
        } catch (ActivityNotFoundException e) {
            activity.finish();
        }
    }
}
