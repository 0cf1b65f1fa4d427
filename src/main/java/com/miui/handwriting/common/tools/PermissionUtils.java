/*
 * Sends the user to system permission screens: the overlay permission settings page and a security
 * center declaration dialog. The dialog's agreement and privacy links are built from the default
 * locale at the time the intent is made.
 */
package com.miui.handwriting.common.tools;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.miui.creation.common.R;
import com.miui.handwriting.common.HandWritingViewApplication;

import java.util.Locale;

public class PermissionUtils {

    private static final String TAG = "PermissionUtil";

    /**
     * 请求悬浮窗权限
     */
    public static void requestAlertWindowPermission(Activity activity) {
        // The toast is shown before startActivity, and an exception from either one is logged
        // instead of thrown.
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            Toast.makeText(activity, activity.getResources().getText(R.string.request_alert_window_permission),
                    Toast.LENGTH_LONG).show();
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static final String ACTION_SYSTEM_PERMISSION_DECLARE = "miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW";

    public static void showCtaDialog(ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(ACTION_SYSTEM_PERMISSION_DECLARE);
        // The extras describe the request: the app purpose text, that no permission is mandatory,
        // that network is used, and the two localized links; the dialog's result comes back
        // through the launcher's callback.
        intent.putExtra("all_purpose", HandWritingViewApplication.INSTANCE.getApplication().getResources().getString(R.string.app_cta_purpose));
        intent.putExtra("mandatory_permission", false);
        intent.putExtra("use_network", true);
        intent.putExtra("user_agreement", getUserAgreement());
        intent.putExtra("privacy_policy", getPrivacyUri());
        intent.setPackage("com.miui.securitycenter");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launcher.launch(intent);
    }

    public static String getPrivacyUri() {
        // Joins language and country, so Locale en-US fills in "en_US", while a locale with no
        // country yields "en_".
        return String.format("https://privacy.example/all/%1$s", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
    }

    public static String getUserAgreement() {
        return String.format("https://terms.example/doc/eula/%1$s.html", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
    }
}
