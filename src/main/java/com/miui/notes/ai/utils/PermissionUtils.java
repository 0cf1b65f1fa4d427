/*
 * Builds the intents for the overlay-permission screen and the privacy consent dialogs, and checks
 * whether the newer permission-declaration dialog exists on the device. showCtaDialog serves
 * domestic builds and requestGlobalPermissionDialog international ones. Both hand their intent to
 * a caller-supplied ActivityResultLauncher, so the outcome arrives in that launcher's callback,
 * where it can be compared with the CTA_RESULT constants. The class holds no state; the
 * permissions and extras chosen depend on RomUtils, LiteUtils and UIUtils checks made at call
 * time.
 */
package com.miui.notes.ai.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;

import com.miui.ai.text.widget.R;

import java.util.List;

public class PermissionUtils {
    private static final String TAG = "PermissionUtils";
    public static final String ACTION_SYSTEM_PERMISSION_DECLARE = "miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW";
    /**
     * Result codes the consent dialog may report back through the launcher; nothing in this class
     * reads them.
     */
    public static final int CTA_RESULT_REJECT = 666;
    public static final int CTA_RESULT_AGREE = 1;
    public static final int CTA_RESULT_LOCAL_CHANGE = -3;

    /**
     * A null context reports no permission instead of throwing.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (context != null) {
            return Settings.canDrawOverlays(context);
        }
        return false;
    }

    /**
     * Opens the system settings screen for this app's overlay permission; with a null context
     * nothing happens.
     */
    public static void applyOverlayPermission(Context context) {
        if (context != null) {
            String packageName = context.getApplicationContext().getPackageName();
            // The package: URI scopes the settings screen to this app rather than listing every
            // app.
            Intent overlay = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + packageName));
            // NEW_TASK lets a non-activity context, such as an application or service context,
            // start the settings activity.
            overlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(overlay);
        }
    }

    /**
     * Returns true when at least one activity answers the declaration action, meaning the newer
     * dialog can be shown. Any failure in the package query counts as unsupported. The context
     * must not be null.
     */
    public static boolean supportNewPermissionStyle(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos;
        try {
            resolveInfos = packageManager.queryIntentActivities(
                    new Intent(ACTION_SYSTEM_PERMISSION_DECLARE), 0);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return resolveInfos.size() > 0;
    }

    /**
     * On super-lite devices the dialog lists only contact access; on others it lists contacts,
     * microphone and storage, with the storage text chosen for tablet or phone.
     */
    public static void showCtaDialog(Context context, ActivityResultLauncher<Intent> activityLauncher) {
        String storageDesc;
        if (RomUtils.isPadDevice()) {
            storageDesc = context.getString(R.string.permission_storage_desc_pad_new_v12);
        } else {
            storageDesc = context.getString(R.string.permission_storage_desc_new_v12);
        }
        // permissions and permissionDesc must keep equal length and matching order, since the
        // dialog pairs each permission with the description at the same index.
        String[] permissions;
        String[] permissionDesc;
        if (LiteUtils.isSuperLite()) {
            permissions = new String[] {
                    Manifest.permission.READ_CONTACTS,
            };
            permissionDesc = new String[] {
                    context.getString(R.string.permission_read_contact_desc),
            };
        } else {
            permissions = new String[] {
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission_group.MICROPHONE,
                    Manifest.permission_group.STORAGE
            };
            permissionDesc = new String[] {
                    context.getString(R.string.permission_read_contact_desc),
                    context.getString(R.string.permission_microphone_desc),
                    storageDesc
            };
        }
        Intent intent = new Intent(ACTION_SYSTEM_PERMISSION_DECLARE);
        intent.putExtra("all_purpose", context.getResources().getString(
                LiteUtils.isSuperLite() ? R.string.cta_v2_app_purpose_v12_lite : R.string.cta_v2_app_purpose_v12));
        intent.putExtra("mandatory_permission", false);
        intent.putExtra("use_network", true);
        // The links carry the default locale as language_region, for example en_US.
        String language = java.util.Locale.getDefault().getLanguage();
        String region = java.util.Locale.getDefault().getCountry();
        String useAgreement = "https://terms.example/doc/AiWriting.html?lang=" + language + "_" + region;
        String privacyPolicy = "https://privacy.example/notes-share/" + language + "_" + region;
        intent.putExtra("user_agreement", useAgreement);
        intent.putExtra("privacy_policy", privacyPolicy);
        // Newer SDKs take the list as optional permissions, hidden by default, plus an agreement
        // text; older ones take it as runtime permissions.
        if (UIUtils.isMiuiXIISdkSupported()) {
            intent.putExtra("optional_perm", permissions);
            intent.putExtra("optional_perm_desc", permissionDesc);
            intent.putExtra("optional_perm_show", false);
            intent.putExtra("agree_desc", context.getResources().getString(R.string.cta_agree_desc));
        } else {
            intent.putExtra("runtime_perm", permissions);
            intent.putExtra("runtime_perm_desc", permissionDesc);
        }
        // Pinning the target package keeps the implicit action from resolving to any other app.
        intent.setPackage("com.miui.securitycenter");
        activityLauncher.launch(intent);
    }

    /**
     * Launches the international privacy dialog with purpose text, style 1, locale-specific links
     * and a non-mandatory flag, but no permission list.
     */
    public static void requestGlobalPermissionDialog(Context context, ActivityResultLauncher<Intent> activityLauncher) {
        Intent intent = new Intent("miui.intent.action.PRIVACY_DECLARE");
        intent.putExtra("purpose", context.getResources().getString(R.string.global_cta_v2_app_purpose_v12));
        intent.putExtra("style", 1);
        String language = java.util.Locale.getDefault().getLanguage();
        String region = java.util.Locale.getDefault().getCountry();
        String useAgreement = "https://terms.example/doc/AiWriting.html?lang=" + language + "_" + region;
        String privacyPolicy = "https://privacy.example/notes-share-Global/" + language + "_" + region;
        intent.putExtra("user_agreement", useAgreement);
        intent.putExtra("privacy_policy", privacyPolicy);
        intent.putExtra("mandatory", false);
        intent.setPackage("com.miui.securitycenter");
        activityLauncher.launch(intent);
    }
}
