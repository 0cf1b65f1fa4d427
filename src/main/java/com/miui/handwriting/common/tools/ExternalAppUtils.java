/*
 * Builds and launches intents for other apps (gallery picking, album viewing, image viewing,
 * sharing, phone links and the system updater), and computes a text length where ASCII characters
 * count half. Most launchers first aim the intent at a fixed package and ask checkIntent whether
 * any activity resolves it. On a miss they drop or swap the package so the system can pick another
 * handler. Where a fallback target might still not resolve, the start is wrapped so that an
 * ActivityNotFoundException is logged instead of thrown.
 */
package com.miui.handwriting.common.tools;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ExternalAppUtils {
    /**
     * Character budget paired with calculateWeiboLength; because ASCII counts 0.5, either 280
     * ASCII characters or 140 others reach it.
     */
    public static final int WEIBO_LENGTH_LIMIT = 140;
    private static final String TAG = "ExternalAppUtils";
    private static final String ACTION_GALLERY_ALBUM = "com.miui.gallery.action.VIEW_ALBUM";
    private static final String GALLERY_PKG_NAME = "com.miui.gallery";
    private static final String CAMERA_PKG_NAME = "com.android.camera";
    private static final String MEDIAVIEWER_PKG_NAME = "com.miui.mediaviewer";
    public static final int KEY_PICK_LIMITED_NUMBER = 10;
    /**
     * Extra key carrying the most images the picker should allow; its value is the limit passed to
     * selectImage.
     */
    public static final String KEY_PICK_UPPER_BOUND = "pick-upper-bound";
    public static final String SEND_TYPE_IMAGE_JPEG = "image/jpeg";
    public static final String SEND_TYPE_TEXT = "text/plain";
    public static final String KEY_PICK_RESULT_DATA = "pick-result-data";


    /**
     * Uses the default cap of 10 images and a plain launch with no display options.
     */
    public static void selectImage(Fragment fragment, int requestCode) {
        selectImage(fragment, KEY_PICK_LIMITED_NUMBER, requestCode, null);
    }

    public static void selectImage(Fragment fragment, int limit, int requestCode, Integer screenId) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra(KEY_PICK_UPPER_BOUND, limit);
        intent.setType("image/*");
        intent.setPackage(GALLERY_PKG_NAME);

        // Without a host activity there is no context for resolving the intent, so the call
        // returns and nothing is launched.
        if (fragment.getActivity() == null) {
            return;
        }
        // Clearing the package lets any app that handles ACTION_PICK for images serve the request
        // when the gallery cannot.
        if (!checkIntent(fragment.getActivity(), intent)) {
            intent.setPackage(null);
        }

        // A non-null screenId switches to a launch that carries an ActivityOptions bundle with
        // launch display id 0.
        if (screenId != null) {
            ActivityOptions options = ActivityOptions.makeBasic().setLaunchDisplayId(0);
            fragment.startActivityForResult(intent, requestCode, options.toBundle());
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Builds the same picker intent as the fragment variant, but the result arrives through the
     * callback the launcher was registered with.
     */
    public static void selectImage(Context context, ActivityResultLauncher<Intent> launcher, int limit) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra(KEY_PICK_UPPER_BOUND, limit);
        intent.setType("image/*");
        intent.setPackage(GALLERY_PKG_NAME);

        if (!checkIntent(context, intent)) {
            intent.setPackage(null);
        }
        launcher.launch(intent);
    }

    /**
     * Opens the gallery album view in a new task; if the gallery cannot resolve that action, falls
     * back to a generic openable-image GET_CONTENT request that any app may handle.
     */
    public static void openGallery(Activity activity) {
        Intent intent = new Intent(ACTION_GALLERY_ALBUM);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(GALLERY_PKG_NAME);

        // On fallback the action, type and category are all rewritten on the same intent, so the
        // album action is not kept.
        if (!checkIntent(activity, intent)) {
            intent.setPackage(null);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Uses the same album intent as openGallery, so a true result means openGallery takes its
     * direct branch.
     */
    public static boolean isGalleryExist(Context context) {
        Intent intent = new Intent(ACTION_GALLERY_ALBUM);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(GALLERY_PKG_NAME);

        return checkIntent(context, intent);
    }

    /**
     * Returns true when at least one activity matches; flags 0 adds no extra filter such as
     * MATCH_DEFAULT_ONLY, and an intent with a package set only matches activities in that
     * package.
     */
    public static boolean checkIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);

        return activities.size() > 0;
    }

    /**
     * Only builds the share intent; the caller starts it or wraps it, and can pass
     * SEND_TYPE_IMAGE_JPEG or SEND_TYPE_TEXT as type.
     */
    public static Intent getShareIntentAsImage(Uri uri, String type) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

        return sendIntent;
    }

    /**
     * Tries three targets in turn: the gallery with the given type, then the media viewer with a
     * generic image type plus the uri in a one-item list extra, then any app. The read grant flag
     * is set first so each target can open the uri.
     */
    public static void viewImage(Context context, Uri uri, String type) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        intent.setPackage(GALLERY_PKG_NAME);

        // The second attempt mutates the same intent, so the grant flag carries over into the
        // media viewer and open fallbacks.
        if (!checkIntent(context, intent)) {
            intent.setPackage(MEDIAVIEWER_PKG_NAME);
            intent.setDataAndType(uri, "image/*");
            ArrayList<Uri> uris = new ArrayList<Uri>();
            uris.add(uri);
            intent.putParcelableArrayListExtra("com.miui.gallery.extra.photo_items", uris);
            // The package is cleared only when the media viewer also fails to resolve; the
            // one-item list extra stays on the intent.
            if (!checkIntent(context, intent)) {
                intent.setPackage(null);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Targets an explicit updater component; CLEAR_TOP closes activities above an existing
     * instance instead of stacking a new one.
     */
    public static void launchSystemUpdater(Context context) {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("com.android.updater", "com.android.updater.MainActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (checkIntent(context, intent)) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        } else  {
            Log.e(TAG, "Fail to lunch system updater.");
        }
    }

    /**
     * Sums per-character weights from start inclusive to end exclusive; an empty range gives 0,
     * and bounds outside value make charAt throw. Example: "ab中" over 0..3 gives 0.5 + 0.5 + 1.0 =
     * 2.0.
     */
    public static float calculateWeiboLength(final CharSequence value, int start, int end) {
        float result = 0;

        for (int i = start; i < end; ++i) {
            result += calculateWeiboLength(value.charAt(i));
        }

        return result;
    }

    /**
     * Parses url as given into a VIEW intent that prefers the contacts package and clears it when
     * that package cannot resolve the uri; the caller starts the returned intent.
     */
    public static Intent createSystemPhoneIntent(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.contacts");
        if (!checkIntent(context, intent)) {
            intent.setPackage(null);
        }

        return intent;
    }

    /*
     * 判断是否是由启动器启动
     */
    public static boolean isLaunchedFromHome(Intent intent) {
        // A null intent counts as not launched from home.
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        final Set<String> categories = intent.getCategories();

        // The null checks are needed because getAction and getCategories may return null; the
        // result is true only for ACTION_MAIN with CATEGORY_LAUNCHER present.
        return action != null && categories != null
                && intent.getAction().equals(Intent.ACTION_MAIN)
                && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * 一个 ASCII 字符长度为 0.5；其他字符长度为 1.0
     */
    public static float calculateWeiboLength(char value) {
        // char is unsigned, so only 0 to 127 reach the 0.5 branch; each code unit above counts
        // 1.0, so an emoji stored as a surrogate pair counts 2.0.
        if (value >= 0 && value <= 127)
            return 0.5f;
        else
            return 1.0f;
    }
}
