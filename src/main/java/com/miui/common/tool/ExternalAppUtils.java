/*
 * Builds and launches intents for outside apps: image picking, camera capture, image and video
 * viewing, contacts, the system updater and a cloud screen. Most first target a specific package,
 * and when checkIntent finds no matching activity they clear or swap the package so any capable
 * app can handle the intent. It also computes a weighted text length and detects launcher-started
 * intents.
 */
package com.miui.common.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.miui.notes.provider.NotesProvider;
import com.miui.notes.tool.util.CompatFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import miui.cloud.stat.MiCloudStatUtil;

/**
 * This class is the util class of external app
 */
public class ExternalAppUtils {
    private static final String TAG = "ExternalAppUtils";
    public static final int WEIBO_LENGTH_LIMIT = 140;
    public static final String SEND_TYPE_TEXT = "text/plain";
    public static final String SEND_TYPE_IMAGE_JPEG = "image/jpeg";

    public final static String KEY_PICK_UPPER_BOUND = "pick-upper-bound";
    public final static String KEY_PICK_RESULT_DATA = "pick-result-data";
    /**
     * Default picking limit used by the two-argument selectImage.
     */
    public final static int KEY_PICK_LIMITED_NUMBER = 10;
    private static final String GALLERY_PKG_NAME = "com.miui.gallery";
    private static final String MEDIAVIEWER_PKG_NAME = "com.miui.mediaviewer";
    private static final String ACTION_GALLERY_ALBUM = "com.miui.gallery.action.VIEW_ALBUM";
    private static final String CAMERA_PKG_NAME = "com.android.camera";

    public static void selectImage(Fragment fragment, final ActivityResultLauncher<Intent> launcher) {
        selectImage(fragment, KEY_PICK_LIMITED_NUMBER, launcher, null);
    }

    /**
     * limitedNumber travels under KEY_PICK_UPPER_BOUND. The gallery package is tried first, and
     * the package is cleared when nothing there resolves the pick intent.
     */
    public static void selectImage(Fragment fragment, int limitedNumber, final ActivityResultLauncher<Intent> launcher, Integer upperBound) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra(KEY_PICK_UPPER_BOUND, limitedNumber);
        intent.setType("image/*");
        intent.setPackage(GALLERY_PKG_NAME);
        // A detached fragment has no Activity for checkIntent, so the method returns without
        // launching and the launcher callback never fires.
        if (fragment.getActivity() == null) return;
        if (!checkIntent(fragment.getActivity(), intent)) {
            intent.setPackage(null);
        }
        // 使用 launcher.launch 始终走回调
        launcher.launch(intent);
    }

    /**
     * If the gallery album action does not resolve, the intent is rewritten into a generic
     * openable image GET_CONTENT request. Only ActivityNotFoundException is caught.
     */
    public static void openGallery(Activity context) {
        Intent intent = new Intent(ACTION_GALLERY_ALBUM);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(GALLERY_PKG_NAME);
        if (!checkIntent(context, intent)) {
            intent.setPackage(null);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can't start gallery activity");
        }
    }

    /**
     * The camera writes into the scrap file through a content URI. The method returns silently if
     * the fragment is detached, no scrap file exists or no URI can be made.
     */
    public static void takePhoto(Fragment fragment, final ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (fragment.getActivity() == null) return;
        File tempFile = NotesProvider.getScrapFile(fragment.getActivity());
        if (tempFile == null) return;
        Uri uri = CompatUtils.getCompatUri(fragment.getActivity(), tempFile);
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Carrying the URI in ClipData lets FLAG_GRANT_WRITE_URI_PERMISSION apply to it, since
            // that flag covers data and clip data but not extras.
            intent.setClipData(ClipData.newUri(fragment.getActivity().getContentResolver(), "Camera", uri));
            intent.setPackage(CAMERA_PKG_NAME);
            if (!checkIntent(fragment.getActivity(), intent)) {
                intent.setPackage(null);
            }
            try {
                // 使用 launcher.launch 始终走回调
                launcher.launch(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "can't start capture activity");
            }
        }
    }

    public static boolean checkIntent(Context context, Intent intent) {
        // With a package set on the intent, the query only matches that package. Flags 0 means any
        // matching activity counts, and one match is enough to return true.
        List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(intent, 0);
        return appList.size() > 0;
    }

    /**
     * Only builds the intent and adds no URI grant flag, so the caller must arrange read access
     * for the receiver.
     */
    public static Intent getShareIntentAsImage(Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }

    public static void viewImage(Context context, Uri imageUri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(imageUri, mimeType);
        intent.setPackage(GALLERY_PKG_NAME);
        if (!checkIntent(context, intent)) {
            intent.setPackage(MEDIAVIEWER_PKG_NAME);
            intent.setDataAndType(imageUri, "image/*");
            ArrayList<Uri> imageList = new ArrayList<Uri>();
            imageList.add(imageUri);
            intent.putParcelableArrayListExtra("com.miui.gallery.extra.photo_items",
                    imageList);
            if (!checkIntent(context, intent)) {
                intent.setPackage(null);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            // checkIntent has already found a gallery handler in this branch, so the start is made
            // directly.
            context.startActivity(intent);
        }
    }

    public static void viewVideo(Context context, String videoName) {
        // Converts the file path to a content URI under the app's provider authority; the read
        // grant added below lets the viewer open it.
        Uri uri = CompatFileProvider.getUriForFile(context, "com.miui.notes", new File(videoName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setPackage("com.miui.video");
        if (!checkIntent(context, intent)) {
            intent.setPackage(null);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can't start video activity");
        }

    }

    public static void launchSystemUpdater(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Explicit component, and it is only started when checkIntent resolves it; otherwise the
        // failure is just logged.
        intent.setComponent(new ComponentName("com.android.updater", "com.android.updater.MainActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (checkIntent(context, intent)) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            Log.e(TAG, "Fail to lunch system updater.");
        }
    }

    /**
     * Sums the per-character weights over [start, end), e.g. "ab中" gives 0.5 + 0.5 + 1 = 2.0. If
     * start >= end it returns 0, and indices outside content make charAt throw.
     */
    public static float calculateWeiboLength(CharSequence content, int start, int end) {
        float total = 0;
        for (int i = start; i < end; i++) {
            char c = content.charAt(i);
            total += calculateWeiboLength(c);
        }
        return total;
    }

    public static float calculateWeiboLength(char c) {
        // Characters below 128 weigh 0.5 and all others weigh 1, so 280 ASCII characters reach
        // WEIBO_LENGTH_LIMIT.
        if (c >= 0 && c < 128) {
            return 0.5f;
        } else {
            return 1;
        }
    }

    /**
     * Only builds the intent for the caller to start; the contacts package is kept only if it
     * resolves the parsed URI.
     */
    public static Intent createSystemPhoneIntent(Context context, String name) {
        Uri uri = Uri.parse(name);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.contacts");
        if (!checkIntent(context, intent)) {
            intent.setPackage(null);
        }
        return intent;
    }

    /**
     * whether the activity is launched from Home
     *
     * @param intent
     * @return boolean
     */
    public static boolean isLaunchedFromHome(Intent intent) {
        if (intent == null) {
            return false;
        }
        // android.intent.action.MAIN and android.intent.category.LAUNCHER
        String action = intent.getAction();
        Set<String> category = intent.getCategories();

        // Requires both action MAIN and category LAUNCHER, so an intent with no categories, or a
        // missing action, returns false.
        return action != null
                && category != null
                && intent.getAction().equals("android.intent.action.MAIN")
                && intent.getCategories().contains("android.intent.category.LAUNCHER");
    }

    public static void viewCloud(Context context) {
        // Delegates entirely to the cloud statistics library's launcher.
        MiCloudStatUtil.startBrivaTorMainActivity(context);
    }
}
