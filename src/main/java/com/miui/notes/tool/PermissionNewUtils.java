/*
 * Builds permission requests for audio, contacts and storage, plus a permission-declaration
 * intent, and hands each to an ActivityResultLauncher supplied by the caller. Each request method
 * passes a two-element array: the permission name, then a localized explanation taken from the
 * application instance. For storage, the permission chosen depends on the SDK level. showCtaDialog
 * instead sends an explicit intent to the security center package, and picks its extra keys by
 * MIUI SDK support. Results come back through the caller's launcher callback, not through this
 * class.
 */
package com.miui.notes.tool;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

public class PermissionNewUtils {
    /**
     * A two-way callback for a permission outcome. Nothing in this class calls it, so callers
     * decide when each method fires.
     */
    public interface AcceptListener {
        void accept();

        void reject();
    }

    public static void requestOnAudioNote(ActivityResultLauncher<String[]> launcher) {
        launcher.launch(new String[]{Manifest.permission.RECORD_AUDIO,
                NoteApp.getInstance().getString(R.string.permission_microphone_desc)});
    }

    public static void requestOnReadContacts(ActivityResultLauncher<String[]> launcher) {
        launcher.launch(new String[]{Manifest.permission.READ_CONTACTS,
                NoteApp.getInstance().getString(R.string.permission_read_contact_desc)});
    }

    /**
     * Compares the result against PERMISSION_GRANTED, so any other result yields false.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestOnStoragePermission(ActivityResultLauncher<String[]> launcher) {
        String[] permissions;
        // On SDK 33 and above only READ_MEDIA_IMAGES is requested, with a tablet-specific
        // description on pad devices. Older levels request WRITE_EXTERNAL_STORAGE instead.
        if (Utils.isAboveSDK33()) {
            String photoPermissionDesc = RomUtils.isPadDevice() ? NoteApp.getInstance().getString(R.string.permission_photos_desc_pad) : NoteApp.getInstance().getString(R.string.permission_photos_desc);
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                    photoPermissionDesc};
        } else {
            String readStorageDesc = NoteApp.getInstance().getString(R.string.permission_storage_desc_new_v12);
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    readStorageDesc};
        }
        launcher.launch(permissions);
    }


    public static void showCtaDialog(ActivityResultLauncher<Intent> launcher) {
        String readStorageDesc = RomUtils.isPadDevice() ? NoteApp.getInstance().getString(R.string.permission_storage_desc_pad_new_v12) : NoteApp.getInstance().getString(R.string.permission_storage_desc_new_v12);
        String[] perms;
        String[] permDescs;
        // Super-lite builds declare only contacts. Other builds also list the microphone and
        // storage permission groups. perms and permDescs must stay index-aligned so each entry
        // gets its own text.
        if (LiteUtils.isSuperLite()) {
            perms = new String[]{Manifest.permission.READ_CONTACTS};
            permDescs = new String[]{NoteApp.getInstance().getString(R.string.permission_read_contact_desc)};
        } else {
            perms = new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission_group.MICROPHONE, Manifest.permission_group.STORAGE};
            permDescs = new String[]{NoteApp.getInstance().getString(R.string.permission_read_contact_desc),
                    NoteApp.getInstance().getString(R.string.permission_microphone_desc),
                    readStorageDesc};
        }
        Intent intent = new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW");
        intent.putExtra("all_purpose", NoteApp.getInstance().getResources().getString(LiteUtils.isSuperLite() ? R.string.cta_v2_app_purpose_v12_lite : R.string.cta_v2_app_purpose_v12));
        intent.putExtra("mandatory_permission", false);
        intent.putExtra("use_network", true);
        // With the newer SDK the arrays go under the optional_perm keys, along with
        // optional_perm_show set to false and an agreement text. Otherwise the same arrays go
        // under the runtime_perm keys.
        if (UIUtils.isMiuiXIISdkSupported()) {
            intent.putExtra("optional_perm", perms);
            intent.putExtra("optional_perm_desc", permDescs);
            intent.putExtra("optional_perm_show", false);
            intent.putExtra("agree_desc", NoteApp.getInstance().getResources().getString(R.string.cta_agree_desc));
        } else {
            intent.putExtra("runtime_perm", perms);
            intent.putExtra("runtime_perm_desc", permDescs);
        }
        // Setting the package makes the intent explicit, so only the security center app can
        // resolve it.
        intent.setPackage("com.miui.securitycenter");
        launcher.launch(intent);
    }
}
