/*
 * Asks the media scanner to index saved images, then opens the gallery or the file explorer at a
 * directory; it can also refresh and open the download directory. openFileDir is the shared
 * endpoint: it picks the file explorer component by ROM build type and passes the directory as the
 * current_directory extra.
 */
package com.miui.pad.feature.notes.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.miui.handwriting.common.tools.ExternalAppUtils;
import com.miui.libhandwritingpage.utils.RomUtils;
import com.miui.libhandwritingpage.utils.Utils;

import java.io.File;
import java.util.List;

public class ShareJumpHelper {
    private static final String TAG = "ShareJumpHelper";


    /**
     * Each path is indexed twice, once through MediaScannerConnection.scanFile and once through an
     * ACTION_MEDIA_SCANNER_SCAN_FILE broadcast that reuses a single intent. Afterwards the gallery
     * opens if present, otherwise the camera directory opens in the file explorer; an empty list
     * skips scanning and only opens.
     */
    public static void updateToGallery(final Activity activity, List<String> imagePathList) {
        Context context = activity.getApplicationContext();
        String[] paths = new String[imagePathList.size()];
        for (int i = 0; i < imagePathList.size(); i++) {
            paths[i] = imagePathList.get(i);
        }
        MediaScannerConnection.scanFile(context, paths, null,
                (path, uri) -> Log.i(TAG, "Scanned " + path + " completely."));
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        for (int i = 0; i < imagePathList.size(); i++) {
            scan.setData(Uri.fromFile(new File(imagePathList.get(i))));
            context.sendBroadcast(scan);
        }
        if (ExternalAppUtils.isGalleryExist(activity)) {
            ExternalAppUtils.openGallery(activity);
        } else {
            openDcim(activity);
        }
    }


    /**
     * A failed scan broadcast is logged and ignored so the directory still opens;
     * obtainDownloadFileDir is called a second time to get the path.
     */
    public static void openDownload(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(Utils.obtainDownloadFileDir(activity.getApplicationContext()).getAbsolutePath())));
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "refresh download error", e);
        }
        openFileDir(activity, Utils.obtainDownloadFileDir(activity.getApplicationContext()).getAbsolutePath());
    }

    /**
     * A null activity is ignored. NEW_TASK with CLEAR_TASK opens the explorer in a fresh task.
     * startActivity is not guarded, so if the component is missing its exception reaches the
     * caller.
     */
    public static void openFileDir(Activity activity, String path) {

        if (activity == null) {
            return;
        }

        Intent intent = new Intent();

        if (RomUtils.isInternationalBuild()) {
            intent.setClassName("com.mi.android.globalFileexplorer", "com.android.fileexplorer.FileExplorerTabActivity");
        } else {
            intent.setClassName("com.android.fileexplorer", "com.android.fileexplorer.MainActivity");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("current_directory", path);
        activity.startActivity(intent);
    }

    public static void openDcim(Activity activity) {
        ShareJumpHelper.openFileDir(activity, Utils.obtainCameraFileDir(activity).getAbsolutePath());
    }

}
