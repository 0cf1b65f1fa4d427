/*
 * Pulls image URIs out of a ClipData or a drag-and-drop event and passes them to a UriGetCallback.
 * The clip-data path reports at once. The drag path first requests drag-and-drop permissions. It
 * then either grants itself read access and reports at once or, for external media URIs on Android
 * S and above, asks for a storage or images permission and reports from the permission listener.
 * Both methods return false when nothing was reported and nothing will be, and true once the
 * callback has run or is pending.
 */
package com.miui.notes.tool;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.DragEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.view.DragAndDropPermissionsCompat;
import androidx.fragment.app.Fragment;

import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;

import java.util.ArrayList;

public class ClipDataHelper {

    /**
     * Receives the collected URIs; on the permission path onGetUri gets null when the request is
     * rejected or the listener's activity is gone.
     */
    public interface UriGetCallback {
        void onGetUri(ArrayList<Uri> uris);
        void onException(String exp);
    }

    public static boolean getImageUrisFromClipDataInFragment(Fragment fragment, ClipData data, final UriGetCallback callback) {
        ClipDescription clipDataDescription = data.getDescription();
        if (clipDataDescription == null) {
            return false;
        }
        String[] mimeTypes = data.getDescription().filterMimeTypes("image/*");
        if (mimeTypes != null && mimeTypes.length > 0 && data.getItemCount() > 0) {
            ArrayList<Uri> mUris = new ArrayList<>(data.getItemCount());
            for (int i = 0; i < data.getItemCount(); i++) {
                mUris.add(data.getItemAt(i).getUri());
            }
            callback.onGetUri(mUris);
        } else {
            return false;
        }
        return true;
    }


    /**
     * Validates the clip the same way as getImageUrisFromClipDataInFragment, then chooses between
     * granting read access directly and requesting a runtime permission first. A true return does
     * not mean the callback has already run.
     */
    public static boolean getImageUrisFromDragEventInFragment(Fragment fragment, DragEvent event,
                                                              final UriGetCallback callback) {
        final ArrayList<Uri> imageUris = new ArrayList<>();
        final Activity activity = fragment.getActivity();
        //Try to request the storage permission
        if (event.getClipData() == null) {
            return false;
        }
        if (event.getClipData().getDescription() == null) {
            return false;
        }
        String[] mimeTypes = event.getClipData().getDescription().filterMimeTypes("image/*");
        if (mimeTypes == null || mimeTypes.length == 0) {
            return false;
        }
        if (event.getClipData().getItemCount() == 0) {
            return false;
        }

        // Requested for every drop, but its result is only checked when the first item is a
        // content URI; a null result then aborts with false.
        DragAndDropPermissionsCompat dropPermission = ActivityCompat.requestDragAndDropPermissions(activity, event);
        if (event.getClipData().getItemAt(0).getUri() != null &&
                (ContentResolver.SCHEME_CONTENT).equals(event.getClipData().getItemAt(0).getUri().getScheme())) {
            Log.d("ClipDataHelper", "Requesting permissions.");
            if (dropPermission == null) {
                //Drop permission is null. Error occurred.
                Log.d("ClipDataHelper", "Drop permission request failed.");
                return false;
            }
        }

        boolean needExternalPermission = false;
        //For Android S and above, external uri need additional permission to get visit.
        if (UIUtils.isAboveAndroidS()) {
            for (int i = 0; i < event.getClipData().getItemCount(); i++) {
                Uri uri = event.getClipData().getItemAt(i).getUri();
                if (uri != null && ("media").equals(uri.getAuthority()) && ("external").equals(uri.getPathSegments().get(0))) {
                    needExternalPermission = true;
                }
                imageUris.add(uri);
            }
        }
        if (!needExternalPermission) {
            // On Android S and above the loop above already filled the list, so it is emptied
            // before being rebuilt with only the URIs whose grant succeeded.
            imageUris.clear();
            for (int i = 0; i < event.getClipData().getItemCount(); i++) {
                Uri uri = event.getClipData().getItemAt(i).getUri();
                try {
                    activity.grantUriPermission(activity.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUris.add(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            callback.onGetUri(imageUris);
        } else {
            //Request the external storage permission.
            PermissionUtils.ActivityAcceptListener acceptListener = new PermissionUtils.ActivityAcceptListener(activity) {
                @Override
                public void accept() {
                    if (getActivity() == null) {
                        callback.onGetUri(null);
                        return;
                    }
                    int size = imageUris.size();
                    // Granting iterates over an array copy because removing a failed URI from
                    // imageUris while iterating the list itself would throw
                    // ConcurrentModificationException.
                    Uri[] uris = new Uri[size];
                    imageUris.toArray(uris);
                    for (Uri uri : uris) {
                        try {
                            activity.grantUriPermission(activity.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (Exception e) {
                            e.printStackTrace();
                            imageUris.remove(uri);
                        }
                    }
                    callback.onGetUri(imageUris);
                    if (dropPermission != null) {
                        dropPermission.release();
                    }
                }

                @Override
                public void reject() {
                    callback.onGetUri(null);
                    if (dropPermission != null) {
                        dropPermission.release();
                    }
                }
            };
            // SDK 33 and above asks for the read-images permission, older releases for read
            // external storage.
            if (Utils.isAboveSDK33()) {
                PermissionUtils.requestReadImagesPermissionWithFragment(activity, fragment, acceptListener);
            } else {
                PermissionUtils.requestReadExternalPermissionWithFragment(activity, fragment, acceptListener);
            }
        }
        // On the permission path the listener above releases it once accept or reject has run.
        if (dropPermission != null && !needExternalPermission) {
            dropPermission.release();
        }
        return true;
    }
}
