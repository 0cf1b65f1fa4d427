/*
 * Lets the user pick an image through a gallery picker, or a file through the system file manager,
 * then hands the result to the import callback. The constructor registers the image result handler
 * before binding the activity, and registerForActivityResult requires this to happen before the
 * activity starts. File picks try a chain of intents and launch the first usable one through
 * mPickFileLauncher.
 */
package com.miui.handwriting.common.filemanager.strategy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.miui.creation.common.R;
import com.miui.handwriting.common.engine.secret.ImportStrategy;
import com.miui.handwriting.common.tools.ExternalAppUtils;
import com.miui.libhandwritingpage.utils.BitmapUtil;

import java.util.ArrayList;

import miuix.appcompat.app.AppCompatActivity;
import miuix.os.Build;

public class MiuiImportStrategy extends ImportStrategy {
    private static final String TAG = "MiuiImportStrategy";

    private static final String FILE_MANAGER_PACKAGE_GL = "com.mi.android.globalFileexplorer";
    private static final String FILE_MANAGER_PACKAGE_CN = "com.android.fileexplorer";
    /**
     * Uses the global package on international builds and the domestic one otherwise; every pick
     * intent below targets it.
     */
    private static final String FILE_MANAGER_PACKAGE = Build.IS_INTERNATIONAL_BUILD
            ? FILE_MANAGER_PACKAGE_GL : FILE_MANAGER_PACKAGE_CN;
    private static final String FILE_ACTIVITY = "com.android.fileexplorer.activity.FileActivity";

    protected ActivityResultLauncher fromGalleryLauncher;

    public MiuiImportStrategy(AppCompatActivity activity) {
        super(activity);
        Log.d(TAG, "init");
        fromGalleryLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                // Only the first Uri of this extra is used. Without the extra the plain data Uri
                // is taken, and an empty list gives null.
                ArrayList<Uri> tempUriList = data.getParcelableArrayListExtra("pick-result-data");
                Log.d(TAG, "onActivityResult add images, count: " +
                        (tempUriList == null ? 0 : tempUriList.size()));
                Uri resUri = tempUriList == null ? data.getData() :
                        tempUriList.size() > 0 ? tempUriList.get(0) : null;
                Log.d(TAG, "resUri:" + resUri);
                String realPath;
                Point imageSize;
                // With useUri only the Uri is measured and the path stays empty. Otherwise
                // getCopyPath supplies a path that is then measured and reported.
                if (useUri()) {
                    realPath = "";
                    imageSize = BitmapUtil.getImageSizeFromUri(mContext, resUri);
                } else {
                    realPath = getCopyPath(mContext, resUri);
                    imageSize = BitmapUtil.getImageSize(realPath);
                }
                Log.d(TAG, "realPath:" + realPath);
                if (isCheckImageSize) {
                    // When isCheckImageSize is set, a height-to-width ratio above 2.1 is refused
                    // with a toast and no callback. For example, 1080x2400 gives about 2.22 and is
                    // refused, while 1080x2200 gives about 2.04 and passes.
                    double longSide = imageSize.y * 1.0 / imageSize.x;
                    if (longSide > 2.1) {
                        Toast.makeText(getContext(), R.string.import_image_long_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (getImportCallback() != null) {
                    // Type 2 marks an image, and the payload matches the branch chosen above.
                    getImportCallback().call(2, useUri() ? resUri.toString() : realPath);
                }
            }
        });
        bindActivity(activity);
        initRegister();
    }

    @Override
    public void importImage() {
        Log.d(TAG, "importImage");
        // Uses the launcher registered in the constructor, so the result reaches the handler
        // above.
        ExternalAppUtils.selectImage(mContext, fromGalleryLauncher, 1);
    }

    @Override
    public void importFiles() {
        // Tries the explicit file activity first, else a plain pick aimed at the same package.
        // Nothing launches while mPickFileLauncher is null.
        Intent pdfIntent = createFilePickIntent();
        if (!isFindActivity(mContext, pdfIntent)) {
            pdfIntent = createCommonPickIntent();
        }
        if (mPickFileLauncher != null) {
            mPickFileLauncher.launch(pdfIntent);
        }
    }

    @Override
    public void importPdf() {
        // If no PDF picker resolves, the request becomes a general file pick.
        if (!isResolvePdfIntent(mContext)) {
            importFiles();
            return;
        }
        Log.d(TAG, "importPdf");
        Intent pdfIntent = createPdfPickIntent();
        // Falls from the PDF intent to the explicit file activity to the plain pick, and the plain
        // pick is used without a check.
        if (!isFindActivity(mContext, pdfIntent)) {
            pdfIntent = createFilePickIntent();
        }
        if (!isFindActivity(mContext, pdfIntent)) {
            pdfIntent = createCommonPickIntent();
        }
        if (mPickFileLauncher != null) {
            mPickFileLauncher.launch(pdfIntent);
        }
    }

    private Intent createFilePickIntent() {
        Intent pdfIntent = new Intent();
        pdfIntent.setComponent(new ComponentName(FILE_MANAGER_PACKAGE, FILE_ACTIVITY));
        pdfIntent.setPackage(FILE_MANAGER_PACKAGE);
        pdfIntent.setAction(Intent.ACTION_PICK);
        pdfIntent.setType("*/*");
        return pdfIntent;
    }

    public static Intent createPdfPickIntent() {
        Intent intent = new Intent();
        intent.setPackage(FILE_MANAGER_PACKAGE);
        intent.setAction(Intent.ACTION_PICK);
        // There is no explicit component, so any matching activity in the file manager package may
        // answer.
        intent.setType("pdf/*");
        return intent;
    }

    public static boolean isResolvePdfIntent(Context context) {
        return isFindActivity(context, createPdfPickIntent());
    }

    private Intent createCommonPickIntent() {
        Intent commonFileIntent = new Intent(Intent.ACTION_PICK);
        commonFileIntent.addCategory(Intent.CATEGORY_DEFAULT);
        commonFileIntent.setPackage(FILE_MANAGER_PACKAGE);
        commonFileIntent.setType("*/*");
        return commonFileIntent;
    }

    /**
     * Any exception from the package manager is logged and counted as not found, so callers move
     * on to the next intent.
     */
    private static boolean isFindActivity(Context context, Intent intent) {
        boolean ret = false;
        try {
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "isFindActivity error", e);
        }
        return ret;
    }

}
