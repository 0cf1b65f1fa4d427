/*
 * Tracks runtime-permission and consent state and turns each request into an accept or reject
 * callback on an AcceptListener. Most request methods first check whether the permission is
 * already granted, then consult two static per-permission flag maps to decide whether asking is
 * still allowed. They either call the listener at once, or start a system request and park the
 * listener in a static slot. The matching process method, given that request's results, updates
 * the flags and fires and clears that slot. A consent screen is launched with
 * startActivityForResult, and its result code is routed through processCtaResult.
 * initPermissionsFlagGroup must run before the gates are used, since a permission absent from the
 * maps is treated as one that may not be requested.
 */
package com.miui.notes.tool;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;

/**
 * Permission manager for App.
 */
@Deprecated
public class PermissionUtils {

    /**
     * Request code for the consent screen launched by showCtaDialog and showCtaDialogWithCallback;
     * the two CTA_RESULT values below are the result codes processCtaResult switches on.
     */
    public static final int CTA_REQUEST_CODE = 200;
    public static final int CTA_RESULT_REJECT = 666;
    public static final int CTA_RESULT_AGREE = 1;
    // CTA has been modified by user in settings
    public static final int CTA_RESULT_LOCAL_CHANGE = -3;


    /**
     * Request codes passed to requestPermissions. PERMISSION_REQUEST_STORAGE is shared by every
     * storage and image request method, so all of their results end in the one slot read by
     * processOnStoragePermission.
     */
    public static final int PERMISSION_REQUEST_HOMEPAGE = 0;
    public static final int PERMISSION_REQUEST_CLOUD = 1;
    public static final int PERMISSION_REQUEST_RECORD = 2;
    public static final int PERMISSION_REQUEST_RECORD_FROM_SHORTCUT = 3;
    public static final int PERMISSION_REQUEST_STORAGE = 4;
    public static final int PERMISSION_REQUEST_CALL_NOTE_FOLDER = 5;
    public static final int PERMISSION_REQUEST_NOTIFICATIONS = 6;

    private static final String APP_PERMISSION_MANAGE_ACTION = "miui.intent.action.APP_PERM_EDITOR";
    private static final String APP_PERMISSION_MANAGE_PKG = "com.miui.securitycenter";
    private static final String APP_PERMISSION_EXTRA_PKG = "extra_pkgname";

    /**
     * Values returned by getPermissionStatus. Its local fallback only ever yields GRANTED (0) or
     * DENIED (-1); ASK and FOREGROUND can come only from the content provider's answer.
     */
    public static final int PERMISSION_FLAG_DENIED = -1;
    public static final int PERMISSION_FLAG_GRANTED = 0;
    public static final int PERMISSION_FLAG_ASK = 1;
    public static final int PERMISSION_FLAG_FOREGROUND = 2;

    /**
     * Listener base that holds its Activity through a WeakReference. Listeners sit in static
     * fields here, and a strong reference would keep a finished Activity reachable.
     */
    public static abstract class ActivityAcceptListener implements AcceptListener {

        private WeakReference<Activity> mWkActivity;

        public ActivityAcceptListener(Activity activity) {
            mWkActivity = new WeakReference<>(activity);
        }

        /**
         * Returns null once the Activity has been collected, so subclasses must check before using
         * it.
         */
        public Activity getActivity() {
            return mWkActivity.get();
        }
    }

    /**
     * Per-permission gate: true means the permission may still be requested. It is set to false
     * when a denial comes back while shouldShowRequestPermissionRationale is false, and only
     * resetPermissionRequestFlag sets it back to true.
     */
    private static Map<String, Boolean> sPermissionsRequestFlag = new ArrayMap();
    /**
     * Second gate, read only by shouldRequestPermission. It is set to false on a denial for which
     * the system would still show a rationale.
     */
    private static Map<String, Boolean> sPermissionsOnceRequestFlag = new ArrayMap();

    /**
     * One pending listener per request flow. Each slot holds a single listener, so starting a
     * second request of the same kind before the first result arrives replaces the first listener,
     * which is then never called.
     */
    private static AcceptListener sGetAccountPermListener = null;
    private static AcceptListener sRecordPermListener = null;
    private static AcceptListener sStoragePermListener = null;
    private static AcceptListener sContactPermListener = null;
    private static AcceptListener sCtaListener = null;

    private static void setRequestPermissionFlag(String permission, boolean enable) {
        sPermissionsRequestFlag.put(permission, enable);
    }

    private static void setOnceRequestPermissionFlag(String permission, boolean enable) {
        sPermissionsOnceRequestFlag.put(permission, enable);
    }

    /**
     * Seeds both maps with true for every permission or group the app requests. It must run before
     * any gate check: a missing key makes isPermissionNeitherRejected return true, and
     * shouldOnceRequestPermission then refuses to ask. READ_MEDIA_IMAGES is added only on SDK 33
     * and above.
     */
    public static void initPermissionsFlagGroup() {
        sPermissionsRequestFlag.put(Manifest.permission.READ_CONTACTS, true);
        sPermissionsRequestFlag.put(Manifest.permission.GET_ACCOUNTS_PRIVILEGED, true);
        sPermissionsRequestFlag.put(Manifest.permission_group.STORAGE, true);
        sPermissionsRequestFlag.put(Manifest.permission.RECORD_AUDIO, true);
        sPermissionsRequestFlag.put(Manifest.permission.READ_PHONE_STATE, true);
        sPermissionsRequestFlag.put(Manifest.permission.BLUETOOTH, true);
        sPermissionsRequestFlag.put(Manifest.permission.READ_CALENDAR, true);
        sPermissionsRequestFlag.put(Manifest.permission.WRITE_CALENDAR, true);
        sPermissionsRequestFlag.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        //SDK33
        if (Utils.isAboveSDK33()) {
            sPermissionsRequestFlag.put(Manifest.permission.READ_MEDIA_IMAGES, true);
        }

        // once request permission flag
        sPermissionsOnceRequestFlag.put(Manifest.permission.READ_CONTACTS, true);
        sPermissionsOnceRequestFlag.put(Manifest.permission.GET_ACCOUNTS_PRIVILEGED, true);
        sPermissionsOnceRequestFlag.put(Manifest.permission_group.STORAGE, true);
        sPermissionsOnceRequestFlag.put(Manifest.permission.RECORD_AUDIO, true);
        sPermissionsOnceRequestFlag.put(Manifest.permission.READ_PHONE_STATE, true);
        sPermissionsOnceRequestFlag.put(Manifest.permission.BLUETOOTH, true);
        sPermissionsOnceRequestFlag.put(Manifest.permission.READ_CALENDAR, true);
        sPermissionsOnceRequestFlag.put(Manifest.permission.WRITE_CALENDAR, true);
        sPermissionsOnceRequestFlag.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        //SDK33
        if (Utils.isAboveSDK33()) {
            sPermissionsOnceRequestFlag.put(Manifest.permission.READ_MEDIA_IMAGES, true);
        }

    }

    /**
     * True for any result other than PERMISSION_GRANTED, so a denied result counts as not granted.
     */
    public static boolean isPermissionNotGranted(Context context, String permission) {
        return !(PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context,
                permission));
    }

    public static void resetPermissionRequestFlag(String permission) {
        setRequestPermissionFlag(permission, true);
    }

    /**
     * Returns the inverse of the stored gate, and true when no entry exists. For example, a seeded
     * true gives false (not rejected, may ask); after a permanent denial the stored false gives
     * true; a key never seeded gives true, as if rejected.
     */
    public static boolean isPermissionNeitherRejected(String permission) {
        Boolean result = sPermissionsRequestFlag.get(permission);
        if (result != null) {
            return !result.booleanValue();
        } else {
            return true;
        }
    }

    /**
     * Asks only when the permission is not granted and the main gate is open. If an entry exists
     * in the once-map, it must also be true. For example, after a denial that still shows a
     * rationale, the once-flag is false, so this returns false even though the main gate is true.
     */
    public static boolean shouldRequestPermission(Activity activity, String permission) {
        if (isPermissionNotGranted(activity, permission)) {
            Boolean booleanResult = sPermissionsOnceRequestFlag.get(permission);

            return booleanResult != null ? (booleanResult.booleanValue() &&
                    !isPermissionNeitherRejected(permission)) :
                    !isPermissionNeitherRejected(permission);
        } else {
            return false;
        }
    }

    /**
     * Same as shouldRequestPermission but ignores the once-map, so a denial that still allows a
     * rationale does not stop a later request. Only a permanent denial (main gate false) or a
     * missing entry does.
     */
    public static boolean shouldOnceRequestPermission(Activity activity, String permission) {
        if (isPermissionNotGranted(activity, permission)) {
            return !isPermissionNeitherRejected(permission);
        } else {
            return false;
        }
    }

    /**
     * Walks the results in parallel with permissions, so grantResults must be at least as long as
     * permissions. Only denials change state: denied with no rationale to show closes the main
     * gate, and denied with a rationale closes the once-gate. Grants leave both maps untouched.
     */
    public static void processPermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        int permissionSize = permissions.length;
        boolean isPermissionDenied;
        for (int i = 0; i < permissionSize; i++) {
            isPermissionDenied = (grantResults[i] == PackageManager.PERMISSION_DENIED);
            if (isPermissionDenied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permissions[i])) {
                    setRequestPermissionFlag(permissions[i], false);
                } else {
                    setOnceRequestPermissionFlag(permissions[i], false);
                }
            }
        }
    }

    /**
     * Reports whether any activity resolves the consent-screen action used by showCtaDialog; any
     * exception from the query is printed and treated as unsupported.
     */
    public static boolean supportNewPermissionStyle() {
        PackageManager packageManager = NoteApp.getInstance().getPackageManager();
        try {
            return packageManager.queryIntentActivities(
                    new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW"), 0).size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Launches the consent screen without registering a callback, so a pending sCtaListener stays
     * as it was. processCtaResult calls this to reopen the screen after a CTA_RESULT_LOCAL_CHANGE
     * result.
     */
    public static void showCtaDialog(Activity activity) {
        String storagePermissionDesc = RomUtils.isPadDevice() ?
                activity.getString(R.string.permission_storage_desc_pad_new_v12):
                activity.getString(R.string.permission_storage_desc_new_v12);
        String[] optional_perm;
        String[] optional_perm_desc;
        // The permission and description arrays must stay the same length and order. The lite
        // build lists only contacts; otherwise it lists contacts, the microphone group and the
        // storage group, with a tablet-specific storage text.
        if (LiteUtils.isSuperLite()) {
            optional_perm = new String[]{Manifest.permission.READ_CONTACTS};
            optional_perm_desc = new String[]{activity.getString(R.string.permission_read_contact_desc)};

        } else {
            optional_perm = new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission_group.MICROPHONE, Manifest.permission_group.STORAGE};
            optional_perm_desc = new String[]{activity.getString(R.string.permission_read_contact_desc),
                    activity.getString(R.string.permission_microphone_desc), storagePermissionDesc};
        }

        Intent intent = new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW");
        intent.putExtra("all_purpose",
                activity.getResources().getString(LiteUtils.isSuperLite() ?
                        R.string.cta_v2_app_purpose_v12_lite :
                        R.string.cta_v2_app_purpose_v12));
        intent.putExtra("mandatory_permission", false);
        intent.putExtra("use_network", true);

        // The two branches send the same arrays under different extra keys, chosen by the SDK
        // check.
        if (UIUtils.isMiuiXIISdkSupported()) {
            intent.putExtra("optional_perm", optional_perm);
            intent.putExtra("optional_perm_desc", optional_perm_desc);
            intent.putExtra("optional_perm_show", false);
            intent.putExtra("agree_desc",
                    activity.getResources().getString(R.string.cta_agree_desc));
        } else {
            intent.putExtra("runtime_perm", optional_perm);
            intent.putExtra("runtime_perm_desc", optional_perm_desc);
        }

        // Pins the intent to one package so only that package's handler can receive it.
        intent.setPackage(APP_PERMISSION_MANAGE_PKG);

        activity.startActivityForResult(intent, CTA_REQUEST_CODE);
    }


    /**
     * only show cta dialog
     *
     * @param activity          need to show the dialog
     * @param acceptListener    callback
     */
    public static void showCtaDialogWithCallback(Activity activity, AcceptListener acceptListener) {
        String storagePermissionDesc = RomUtils.isPadDevice() ?
                activity.getString(R.string.permission_storage_desc_pad_new_v12):
                activity.getString(R.string.permission_storage_desc_new_v12);
        String[] optional_perm;
        String[] optional_perm_desc;
        if (LiteUtils.isSuperLite()) {
            optional_perm = new String[]{Manifest.permission.READ_CONTACTS};
            optional_perm_desc = new String[]{activity.getString(R.string.permission_read_contact_desc)};

        } else {
            optional_perm = new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission_group.MICROPHONE, Manifest.permission_group.STORAGE};
            optional_perm_desc = new String[]{activity.getString(R.string.permission_read_contact_desc),
                    activity.getString(R.string.permission_microphone_desc), storagePermissionDesc};
        }

        Intent intent = new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW");
        intent.putExtra("all_purpose",
                activity.getResources().getString(LiteUtils.isSuperLite() ?
                        R.string.cta_v2_app_purpose_v12_lite :
                        R.string.cta_v2_app_purpose_v12));
        intent.putExtra("mandatory_permission", false);
        intent.putExtra("use_network", true);

        if (UIUtils.isMiuiXIISdkSupported()) {
            intent.putExtra("optional_perm", optional_perm);
            intent.putExtra("optional_perm_desc", optional_perm_desc);
            intent.putExtra("optional_perm_show", false);
            intent.putExtra("agree_desc",
                    activity.getResources().getString(R.string.cta_agree_desc));
        } else {
            intent.putExtra("runtime_perm", optional_perm);
            intent.putExtra("runtime_perm_desc", optional_perm_desc);
        }

        intent.setPackage(APP_PERMISSION_MANAGE_PKG);

        // The listener is stored before the launch; it stays in the slot until processCtaResult
        // sees an agree or reject code, or until releaseListeners or restoreCtaListenerFromRebuild
        // replaces it.
        sCtaListener = acceptListener;

        activity.startActivityForResult(intent, CTA_REQUEST_CODE);
    }


    /**
     * Agree and reject each fire and clear sCtaListener. A local-change result reopens the screen
     * through showCtaDialog and keeps the listener for the next result. Any other code, such as a
     * plain cancel, leaves the listener pending.
     */
    public static void processCtaResult(Activity activity, int result) {
        switch (result) {
            case(CTA_RESULT_AGREE):
                if (sCtaListener != null) {
                    sCtaListener.accept();
                    sCtaListener  = null;
                }
                break;
            case(CTA_RESULT_REJECT):
                if (sCtaListener != null) {
                    sCtaListener.reject();
                    sCtaListener  = null;
                }
                break;
            case (CTA_RESULT_LOCAL_CHANGE):
                showCtaDialog(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Restores the cta listener after the activity has been recreated.
     *
     * @param ctaListener   mandatory to rebuild
     */
    public static void restoreCtaListenerFromRebuild(AcceptListener ctaListener) {
        // Overwrites whatever listener is pending, including with null.
        sCtaListener = ctaListener;
    }

    /**
     * Only records denials in the flag maps; no listener is involved on this path.
     */
    public static void processOnHomePage(Activity activity, String[] permissions, int[] grantResults) {
        processPermissionResult(activity, permissions, grantResults);
    }

    /**
     * If consent is missing, shows the consent screen and re-enters itself on agreement. On that
     * re-entry, if PreferenceUtils.isCTAAccepted still reports false, the screen is shown again. A
     * rejection ends the flow without calling acceptListener at all, neither accept nor reject.
     */
    public static void requestOnClickCloudView(final Activity activity, final Fragment fragment, final AcceptListener acceptListener) {

        if (!PreferenceUtils.isCTAAccepted()) {
            showCtaDialogWithCallback(activity, new AcceptListener() {
                @Override
                public void accept() {
                    requestOnClickCloudView(activity, fragment,acceptListener);
                }

                @Override
                public void reject() {
                    // do nothing
                }
            });
            return;
        }

        acceptListener.accept();
    }


    /**
     * Handles the result for the account-permission listener slot. Empty results (the request was
     * interrupted) count as a rejection. Only the first permission's result decides, and the flag
     * update for it repeats what processPermissionResult just did.
     */
    public static void processOnClickCloudView(Activity activity, String[] permissions,
            int[] grantResults) {
        processPermissionResult(activity, permissions, grantResults);
        if (grantResults.length == 0) {
            if (sGetAccountPermListener != null) {
                sGetAccountPermListener.reject();
                sGetAccountPermListener = null;
            }
            return;
        }

        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                setRequestPermissionFlag(permissions[0], false);
            } else {
                setOnceRequestPermissionFlag(permissions[0], false);
            }

            if (sGetAccountPermListener != null) {
                sGetAccountPermListener.reject();
                sGetAccountPermListener = null;
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (sGetAccountPermListener != null) {
                sGetAccountPermListener.accept();
                sGetAccountPermListener = null;
            }
        }
    }

    /**
     * The call notes folder names the callers from the contacts, so READ_CONTACTS is requested
     * through the fragment while its gate is open. The folder opens (accept) either way.
     */
    public static void requestOnEnterCallNoteFolder(Activity activity, Fragment fragment, AcceptListener acceptListener) {
        if (shouldOnceRequestPermission(activity, Manifest.permission.READ_CONTACTS)) {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSION_REQUEST_CALL_NOTE_FOLDER);
        }
        // accept() runs right after the request is started, before its result is known.
        acceptListener.accept();
    }

    /**
     * Already granted: accept() runs at once. Else RECORD_AUDIO is requested through the fragment
     * (so the fragment receives the result, which it hands to processOnAudioNote), or reject() runs
     * at once when its gate is closed.
     */
    public static void requestOnAudioNote(Activity activity, Fragment fragment, AcceptListener acceptListener) {
        if (!isPermissionNotGranted(activity, Manifest.permission.RECORD_AUDIO)) {
            acceptListener.accept();
            return;
        }
        if (shouldOnceRequestPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    PERMISSION_REQUEST_RECORD);
            // Storing the listener after requestPermissions is fine because the result is
            // delivered later, through processOnAudioNote.
            sRecordPermListener = acceptListener;
        } else {
            acceptListener.reject();
        }
    }

    /**
     * Empty results reject the pending listener. Otherwise the result for RECORD_AUDIO is located
     * by name, and the index stays 0 if the name is absent, so the first result then decides.
     * Denial updates the gates and rejects; a grant accepts; either way the slot is cleared.
     */
    public static void processOnAudioNote(Activity activity, String[] permissions,
            int[] grantResults) {
        processPermissionResult(activity, permissions, grantResults);
        if (grantResults.length == 0) {
            if (sRecordPermListener != null) {
                sRecordPermListener.reject();
                sRecordPermListener = null;
            }
            return;
        }

        int permissionIndex = 0;
        int permissionSize = permissions.length;
        for (int i = 0; i < permissionSize; i++) {
            if (TextUtils.equals(permissions[i], Manifest.permission.RECORD_AUDIO)) {
                permissionIndex = i;
                break;
            }
        }

        if (grantResults[permissionIndex] == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permissions[permissionIndex])) {
                setRequestPermissionFlag(permissions[permissionIndex], false);
            } else {
                setOnceRequestPermissionFlag(permissions[permissionIndex], false);
            }

            if (sRecordPermListener != null) {
                sRecordPermListener.reject();
                sRecordPermListener = null;
            }
        } else if (grantResults[permissionIndex] == PackageManager.PERMISSION_GRANTED) {
            if (sRecordPermListener != null) {
                sRecordPermListener.accept();
                sRecordPermListener = null;
            }
        }
    }

    /**
     * Checks READ_EXTERNAL_STORAGE itself but gates on the STORAGE group key, which is the key
     * processOnStoragePermission closes on permanent denial. The list holds at most one entry, so
     * size is 0 (reject at once) or 1 (request through the activity).
     */
    public static void requestReadExternalPermission(final Activity activity, final AcceptListener acceptListener){
        ArrayList<String> requestStrings = new ArrayList<String>();
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!isPermissionNotGranted(activity, permissions[0])) {
            acceptListener.accept();
            return;
        }
        if (shouldOnceRequestPermission(activity, Manifest.permission_group.STORAGE)) {
            requestStrings.add(permissions[0]);

        }
        int size = requestStrings.size();
        String[] requestPermissions = new String[size];
        requestStrings.toArray(requestPermissions);

        if (size > 0) {
            ActivityCompat.requestPermissions(activity, requestPermissions,
                    PERMISSION_REQUEST_STORAGE);
            sStoragePermListener = acceptListener;
        } else {
            acceptListener.reject();
        }
    }

    /**
     * Like requestReadExternalPermission, but the request goes through the fragment, so the
     * fragment's result callback receives it. When the gate is open, the array passed on holds the
     * permission name followed by its description string.
     */
    public static void requestReadExternalPermissionWithFragment(final Activity activity, final Fragment fragment, final AcceptListener acceptListener){
        ArrayList<String> requestStrings = new ArrayList<String>();
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!isPermissionNotGranted(activity, permissions[0])) {
            acceptListener.accept();
            return;
        }
        String[] permissionDescs = {activity.getString(
                R.string.permission_storage_desc_new_v12),};

        if (shouldOnceRequestPermission(activity, Manifest.permission_group.STORAGE)) {
            requestStrings.add(permissions[0]);
            requestStrings.add(permissionDescs[0]);

        }
        int size = requestStrings.size();
        String[] requestPermissions = new String[size];
        requestStrings.toArray(requestPermissions);

        if (size > 0) {
            fragment.requestPermissions(requestPermissions,
                    PERMISSION_REQUEST_STORAGE);
            sStoragePermListener = acceptListener;
        } else {
            acceptListener.reject();
        }
    }


    /**
     * Does not consult either gate: whenever READ_MEDIA_IMAGES is missing, it requests through the
     * fragment and parks the listener in the storage slot.
     */
    public static void requestReadImagesPermissionWithFragment(final Activity activity, final Fragment fragment, final AcceptListener acceptListener){
        ArrayList<String> requestStrings = new ArrayList<String>();
        String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES};
        if (!isPermissionNotGranted(activity, permissions[0])) {
            acceptListener.accept();
            return;
        }
        String[] permissionDescs = {RomUtils.isPadDevice() ?
                activity.getString(R.string.permission_photos_desc_pad) :
                activity.getString(R.string.permission_photos_desc)};

        requestStrings.add(permissions[0]);
        requestStrings.add(permissionDescs[0]);
        int size = requestStrings.size();
        String[] requestPermissions = new String[size];
        requestStrings.toArray(requestPermissions);
        if (size > 0) {
            fragment.requestPermissions(requestPermissions, PERMISSION_REQUEST_STORAGE);
            sStoragePermListener = acceptListener;
        } else {
            acceptListener.reject();
        }
    }

    /**
     * Gates WRITE_EXTERNAL_STORAGE on the STORAGE group key. The request goes through
     * ActivityCompat, so its result reaches the activity's callback rather than a fragment's.
     */
    public static void requestOnStoragePermission(Activity activity, Fragment fragment,
                                                  AcceptListener acceptListener) {
        ArrayList<String> requestStrings = new ArrayList<String>();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String[] permissionDescs = {activity.getString(
                R.string.permission_storage_desc_new_v12),};

        if (!isPermissionNotGranted(activity, permissions[0])) {
            acceptListener.accept();
            return;
        }
        if (shouldOnceRequestPermission(activity, Manifest.permission_group.STORAGE)) {
            requestStrings.add(permissions[0]);
            requestStrings.add(permissionDescs[0]);

        }
        int size = requestStrings.size();
        String[] requestPermissions = new String[size];
        requestStrings.toArray(requestPermissions);

        if (size > 0) {
            ActivityCompat.requestPermissions(activity, requestPermissions,
                    PERMISSION_REQUEST_STORAGE);
            sStoragePermListener = acceptListener;
        } else {
            acceptListener.reject();
        }
    }

    /**
     * Like requestReadImagesPermissionWithFragment but requested through the activity; no gate is
     * checked before asking.
     */
    public static void requestMediaImagesPermission(Activity activity, Fragment fragment, AcceptListener acceptListener) {
        ArrayList<String> requestStrings = new ArrayList<String>();
        String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES};
        String[] permissionDescs = {RomUtils.isPadDevice() ?
                activity.getString(R.string.permission_photos_desc_pad) :
                activity.getString(R.string.permission_photos_desc)};
        if (!isPermissionNotGranted(activity, permissions[0])) {
            acceptListener.accept();
            return;
        }
        requestStrings.add(permissions[0]);
        requestStrings.add(permissionDescs[0]);

        int size = requestStrings.size();
        String[] requestPermissions = new String[size];
        requestStrings.toArray(requestPermissions);

        if (size > 0) {
            ActivityCompat.requestPermissions(activity, requestPermissions, PERMISSION_REQUEST_STORAGE);
            sStoragePermListener = acceptListener;
        } else {
            acceptListener.reject();
        }
    }

    /**
     * Picks the permission by SDK level: READ_MEDIA_IMAGES from SDK 33 upward,
     * WRITE_EXTERNAL_STORAGE below. Both cases share the STORAGE group gate and the storage
     * listener slot.
     */
    public static void requestOnStoragePermissionWithFragment(Activity activity, Fragment fragment, AcceptListener acceptListener){
        ArrayList<String> requestStrings = new ArrayList<String>();
        String[] permissions;
        String[] permissionDescs;
        if (Utils.isAboveSDK33()) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            permissionDescs = new String[]{RomUtils.isPadDevice() ?
                     activity.getString(R.string.permission_photos_desc_pad) :
                     activity.getString(R.string.permission_photos_desc)};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            permissionDescs = new String[]{activity.getString(R.string.permission_storage_desc_new_v12)};
        }
        if (!isPermissionNotGranted(activity, permissions[0])) {
            acceptListener.accept();
            return;
        }
        if (shouldOnceRequestPermission(activity, Manifest.permission_group.STORAGE)) {
            requestStrings.add(permissions[0]);
            requestStrings.add(permissionDescs[0]);
        }
        int size = requestStrings.size();
        String[] requestPermissions = new String[size];
        requestStrings.toArray(requestPermissions);

        if (size > 0) {
            fragment.requestPermissions(requestPermissions,
                    PERMISSION_REQUEST_STORAGE);
            sStoragePermListener = acceptListener;
        } else {
            acceptListener.reject();
        }
    }


    /**
     * Settles whichever storage request is pending. The decisive result is the one for
     * WRITE_EXTERNAL_STORAGE; for a READ_MEDIA_IMAGES or READ_EXTERNAL_STORAGE request that name
     * is absent, so index 0 decides.
     */
    public static void processOnStoragePermission(Activity activity, String[] permissions,
            int[] grantResults) {
        processPermissionResult(activity, permissions, grantResults);
        if (grantResults.length == 0) {
            if (sStoragePermListener != null) {
                sStoragePermListener.reject();
                sStoragePermListener = null;
            }
            return;
        }

        int permissionIndex = 0;
        int permissionSize = permissions.length;
        for (int i = 0; i < permissionSize; i++) {
            if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionIndex = i;
                break;
            }
        }

        if (grantResults[permissionIndex] == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permissions[permissionIndex])) {
                // Closes the STORAGE group key rather than the permission's own key, because that
                // group key is what the storage request methods check before asking again.
                setRequestPermissionFlag(Manifest.permission_group.STORAGE, false);
            } else {
                setOnceRequestPermissionFlag(permissions[permissionIndex], false);
            }

            if (sStoragePermListener != null) {
                sStoragePermListener.reject();
                sStoragePermListener = null;
            }
        } else if (grantResults[permissionIndex] == PackageManager.PERMISSION_GRANTED) {
            if (sStoragePermListener != null) {
                sStoragePermListener.accept();
                sStoragePermListener = null;
            }
        }
    }

    /**
     * Reinstates the storage listener, for example after the owning component has been rebuilt. It
     * replaces any listener still pending.
     */
    public static void restoreStoragePermListener(AcceptListener acceptListener) {
        sStoragePermListener = acceptListener;
    }

    /**
     * Same handling as processOnClickCloudView, applied to the contact listener slot: empty
     * results reject, and otherwise only the first permission's result decides.
     */
    public static void processOnEnterCallNoteFolder(Activity activity, String[] permissions,
            int[] grantResults) {
        processPermissionResult(activity, permissions, grantResults);
        if (grantResults.length == 0) {
            if (sContactPermListener != null) {
                sContactPermListener.reject();
                sContactPermListener = null;
            }
            return;
        }

        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                setRequestPermissionFlag(permissions[0], false);
            } else {
                setOnceRequestPermissionFlag(permissions[0], false);
            }

            if (sContactPermListener != null) {
                sContactPermListener.reject();
                sContactPermListener = null;
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (sContactPermListener != null) {
                sContactPermListener.accept();
                sContactPermListener = null;
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so one of the two buttons always
     * ends it. Each button first stores the choice with PreferenceUtils.setAllowXiaoai, then calls
     * the listener, then dismisses. The returned dialog is already showing.
     */
    public static Dialog showXiaoaiAcceptDialog(final Activity activity,
            final AcceptListener acceptListener) {
        View view = activity.getLayoutInflater().inflate(
                R.layout.new_custom_permission_agreement_dialog, null);
        TextView mainPurpose = (TextView)view.findViewById(R.id.main_purpose);
        mainPurpose.setAutoLinkMask(Linkify.ALL);
        mainPurpose.setText(getXiaoaiPrivacyUrlSpan(activity,
                R.string.permission_xiaoai_desc_n));
        // LinkMovementMethod is required for taps on the spans set in the text to reach their
        // onClick handlers.
        mainPurpose.setMovementMethod(LinkMovementMethod.getInstance());
        Dialog acceptDialog = new AlertDialog.Builder(activity).setTitle(
                R.string.permission_xiaoai_title).
                setView(view).
                setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        PreferenceUtils.setAllowXiaoai(NoteApp.getInstance(), true);
                        acceptListener.accept();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.confirm_cancel,
                new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    PreferenceUtils.setAllowXiaoai(NoteApp.getInstance(), false);
                    acceptListener.reject();
                    dialog.dismiss();

                }
            }).setCancelable(false).show();
        return acceptDialog;
    }

    /**
     * Same non-cancelable two-button pattern as showXiaoaiAcceptDialog, recording the choice with
     * PreferenceUtils.setAllowNetwork.
     */
    public static Dialog showNetworkDialog(final Activity activity,
                                                     final AcceptListener acceptListener) {
        View view = activity.getLayoutInflater().inflate(
                R.layout.new_custom_permission_agreement_dialog, null);
        TextView mainPurpose = (TextView)view.findViewById(R.id.main_purpose);
        mainPurpose.setText(R.string.permission_network_for_cloud_desc);
        Dialog acceptDialog = new AlertDialog.Builder(activity).setTitle(
                R.string.app_name).
                setView(view).
                setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), true);
                        acceptListener.accept();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.confirm_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), false);
                        acceptListener.reject();
                        dialog.dismiss();

                    }
                }).setCancelable(false).show();
        return acceptDialog;
    }

    /**
     * The string resource receives the two URLs as its first and second format arguments, and the
     * formatted result is parsed as HTML, so links written in the resource become URLSpans.
     */
    public static Spanned getXiaoaiPrivacyUrl(Context context, int resId) {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String noteUrl = "https://privacy.vendor.example/notes-share/zh_CN/";
        String xiaoaiUrl = "https://privacy.vendor.example/xiaoai-sdk/zh_CN/";
        return Html.fromHtml(context.getString(resId, noteUrl, xiaoaiUrl));
    }
    /**
     * After parsing, it adds a URLClickable over the exact range and with the same flags as each
     * URLSpan found. Taps then go through openPrivacyPolicy.
     */
    public static SpannableStringBuilder getXiaoaiPrivacyUrlSpan(Context context,
            int resId) {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String noteUrl = "https://privacy.vendor.example/notes-share/zh_CN/";
        String xiaoaiUrl = "https://privacy.vendor.example/xiaoai-sdk/zh_CN/";
        SpannableStringBuilder style =  new SpannableStringBuilder(
                Html.fromHtml(context.getString(resId, noteUrl, xiaoaiUrl)));
        URLSpan[] urls = (URLSpan[]) style.getSpans(0, style.length(), URLSpan.class);
        for (URLSpan urlSpan : urls) {
            int start = style.getSpanStart(urlSpan);
            int end = style.getSpanEnd(urlSpan);
            int flags = style.getSpanFlags(urlSpan);
            style.setSpan(new URLClickable(context, urlSpan.getURL()), start, end, flags);
        }

        return style;
    }

    /**
     * Click target for privacy links. The stored Context is cast to Activity on click, so it must
     * be an Activity or a ClassCastException is thrown.
     */
    static class URLClickable extends ClickableSpan implements View.OnClickListener {
        private final String mURL;
        private final Context mContext;

        public URLClickable(Context context, String url) {
            mContext = context;
            mURL = url;
        }

        @Override
        public void onClick(View widget) {
            // Hides the soft keyboard before leaving for the browser page.
            Utils.hideSoftInput((Activity)mContext);
            openPrivacyPolicy(mURL);
        }
    }

    /**
     * Starts the view intent from the application context, which has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void openPrivacyPolicy(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NoteApp.getInstance().startActivity(intent);
        FloatWindowManagerService.changeFullLayoutToGuideService();
    }

    /**
     * Callback for every flow here: accept when the permission or consent is obtained, reject when
     * it is refused or may no longer be asked.
     */
    public interface AcceptListener {
        void accept();

        void reject();
    }

    /**
     * Drops all five pending listeners without calling them. Static fields keep a listener, and
     * anything it references, reachable until cleared.
     */
    public static void releaseListeners() {
        sCtaListener = null;
        sGetAccountPermListener = null;
        sRecordPermListener = null;
        sStoragePermListener = null;
        sContactPermListener = null;
    }

    //read permission status
    public static int getPermissionStatus(Context context, String permissionName) {
        // Asks a content provider for the state through a call named "getPermissionState" and
        // reads the "flag" int from the returned bundle. Any exception, such as a missing provider
        // or a null bundle, falls back to the local check, which gives 0 if granted and -1
        // otherwise.
        Bundle bundle = new Bundle();
        int state;
        try {
            bundle.putString("permissionName", permissionName);
            state = context.getContentResolver().call(Uri.parse("content://com.lbe.security.miui.autostartmgr"), "getPermissionState", (String)null, bundle).getInt("flag");
        } catch (Exception e) {
            state = !isPermissionNotGranted(context, permissionName) ? 0 : -1;
        }
        return state;
    }


    /**
     * Opens the app-permission editor for this package in the fixed manager package; a
     * non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void startAppPermsEditor(Context context) {
        Intent intent = new Intent(APP_PERMISSION_MANAGE_ACTION);
        intent.setPackage(APP_PERMISSION_MANAGE_PKG);
        intent.putExtra(APP_PERMISSION_EXTRA_PKG, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the system app-details settings screen for this package, identified by a package: URI.
     */
    public static void startAppDetail(Context context) {
        Intent intent1 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.setData(Uri.fromParts("package", context.getPackageName(), null));

        if (!(context instanceof Activity)) {
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent1);
    }

    /**
     * False on international builds. Otherwise true only when the newer SDK check passes and the
     * security package declares support for reading permission state.
     */
    public static boolean isSupportPermissionDesc() {
        if (RomUtils.isInternationalBuild()) {
            return false;
        }
        if (UIUtils.isMiuiXII_H_SdkSupported() && isSupportGetPermissionStatus()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads a boolean meta-data entry from another package. Any exception, including a missing
     * package or null metaData, leaves the result false.
     */
    public static boolean isSupportGetPermissionStatus() {
        boolean supportGetPermissionStatus = false;
        try {
            ApplicationInfo applicationInfo = NoteApp.getInstance().getPackageManager()
                    .getApplicationInfo("com.lbe.security.miui", PackageManager.GET_META_DATA);
            supportGetPermissionStatus = applicationInfo.metaData
                    .getBoolean("miui.supportGetPermissionState", false);
        } catch (Exception e) {
        }

        return supportGetPermissionStatus;
    }

    /**
     * Sends the same editor action with the package extra but without a target package, so the
     * system resolves which activity handles it.
     */
    public static void startNewAppPermsManager(Context context) {
        Intent intent = new Intent(APP_PERMISSION_MANAGE_ACTION);
        intent.putExtra(APP_PERMISSION_EXTRA_PKG, context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * Requests POST_NOTIFICATIONS only on SDK 33 and above, and only when it is not yet granted.
     * The result returns with PERMISSION_REQUEST_NOTIFICATIONS, and no listener or flag is
     * involved.
     */
    public static void showNotificationPermission(AppCompatActivity activity) {
        if (activity != null && Utils.isAboveSDK33()) {
            boolean checkNotificationPermission = isPermissionNotGranted(activity, Manifest.permission.POST_NOTIFICATIONS);
            if (checkNotificationPermission) {
                String[] permission = new String[]{Manifest.permission.POST_NOTIFICATIONS,
                        activity.getString(R.string.send_notifications_for_reminder)};
                activity.requestPermissions(permission, PERMISSION_REQUEST_NOTIFICATIONS);
            }
        }
    }

    //check notification perm
    public static boolean isNotificationPermissionGranted(Context context) {
        // From SDK 33 notifications need the runtime permission; below that, the app-level
        // notification switch is the only check.
        if (Utils.isAboveSDK33()) {
            return !isPermissionNotGranted(context, Manifest.permission.POST_NOTIFICATIONS);
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }
}
