/*
 * Opens the system document picker for PDFs, images or any file, checks the pick and passes it to
 * the import callback; it also places imported images on a page. initRegister must run first to
 * register the two result launchers, and until then the import methods do nothing. PDF and generic
 * picks land in the file launcher and images in the image launcher. Each accepted result reaches
 * the callback tagged PDF or IMAGE. The static helpers size an image to at most 70% of the page
 * item rect and centre it where the visible area allows.
 */
package com.miui.handwriting.common.engine.secret;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.miui.creation.common.R;
import com.miui.handwriting.common.filemanager.base.BaseImport;
import com.miui.libhandwritingpage.model.PageInkModel;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.utils.BitmapUtil;

import java.io.File;
import java.util.HashMap;

import miuix.appcompat.app.AppCompatActivity;

import xc.engine.api.PenEngine;
import xc.engine.utils.FileUtil;

public class ImportStrategy extends BaseImport implements com.miui.handwriting.common.engine.export.ImportStrategy {
    private static final String TAG = "ImportStrategy";

    /**
     * Fraction of the page item rect's width and height used as the size bound for an inserted
     * image.
     */
    private static final float SIZE_VALUE = 0.7f;

    /**
     * Both stay null until initRegister runs; the import methods check for null and then silently
     * do nothing.
     */
    protected ActivityResultLauncher mPickFileLauncher;
    protected ActivityResultLauncher mActivityResultLauncher;

    /**
     * When true, picked images whose height is more than 2.1 times their width are refused with a
     * toast.
     */
    protected boolean isCheckImageSize = false;

    public ImportStrategy setCheckImageSize(boolean checkImageSize) {
        isCheckImageSize = checkImageSize;
        return this;
    }

    /**
     * mContext holds the application context, which the result callbacks use for the content
     * resolver, strings and toasts.
     */
    public ImportStrategy(AppCompatActivity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    /**
     * registerForActivityResult must be called before the activity is started, so call this early,
     * for example in onCreate. Set the import callback before a result can arrive.
     */
    public void initRegister() {
        Log.d(TAG, "init context" + mContext + "___" + mImportCallback);
        initPickFile(mActivity);
        initPickImage(mActivity);
    }

    @Override
    public void importPdf() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        if (mPickFileLauncher != null) {
            mPickFileLauncher.launch(intent);
        }
    }

    @Override
    public void importImage() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        if (mActivityResultLauncher != null) {
            mActivityResultLauncher.launch(intent);
        }
    }

    @Override
    public void importFiles() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any type can be picked, but the result goes through the PDF launcher, which rejects
        // results whose MIME type is not PDF and whose path isPDF does not accept.
        intent.setType("*/*");
        if (mPickFileLauncher != null) {
            mPickFileLauncher.launch(intent);
        }
    }

    public void initPickFile(AppCompatActivity activity) {
        // Cancelled picks and results without data or a URI are dropped without a callback.
        mPickFileLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Log.d(TAG, "onActivityResult pickFileLauncher:" + result.getResultCode() + "_" + result.getData());
            if (result.getResultCode() == AppCompatActivity.RESULT_OK && result.getData() != null) {
                Uri uri = result.getData().getData();
                Log.d(TAG, "onActivityResult uri:" + uri);
                if (uri != null) {
                    Log.d(TAG, "context:" + getContext());
                    // The check accepts a PDF MIME type or a path string that isPDF accepts.
                    if (!"application/pdf".equals(mContext.getContentResolver().getType(uri))
                            && !FileUtil.isPDF(uri.getPath())) {
                        //不支持的文件类型
                        Toast.makeText(mContext, mContext.getString(R.string.import_pick_pdf_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The document is copied into the cache folder before the callback runs, yet
                    // the callback gets the URI string because useUri returns true.
                    String realPath = getCopyPath(mContext, uri);
                    Log.d(TAG, "onActivityResult realPath:" + uri + "_" + getImportCallback());
                    if (getImportCallback() != null) {
                        getImportCallback().call(PDF, useUri() ? uri.toString() : realPath);
                    }
                }
            }
        });
    }

    public void initPickImage(AppCompatActivity activity) {
        mActivityResultLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Log.d(TAG, "onActivityResult:" + result.getResultCode());
                if (result.getResultCode() == AppCompatActivity.RESULT_OK && result.getData() != null) {
                    Uri uri = result.getData().getData();
                    if (uri != null) {
                        Log.d(TAG, "uri:" + uri);
                        Point imageSize;
                        String realPath = "";
                        // useUri returns true, so the size is read from the content URI.
                        if (useUri()) {
                            imageSize = BitmapUtil.getImageSizeFromUri(mContext, uri);
                            Log.d(TAG, "imageSize:" + imageSize.x + "_" + imageSize.y);
                        } else {
                            imageSize = BitmapUtil.getImageSize("");
                            realPath = getCopyPath(mContext, uri);
                        }
                        // The ratio is a double. A width of 0 gives Infinity, which the check
                        // refuses, or NaN if the height is also 0, which passes.
                        Log.d(TAG, "imageSizeYx:" + imageSize.y * 1.0 / imageSize.x);
                        // For example, 1000×2200 gives 2.2 and is refused, while 1000×2100 gives
                        // exactly 2.1 and passes, since the test is strictly greater.
                        if (isCheckImageSize && imageSize.y * 1.0 / imageSize.x > 2.1) {
                            Toast.makeText(getContext(), R.string.import_image_long_error, Toast.LENGTH_SHORT).show();
                        } else {
                            if (getImportCallback() != null) {
                                getImportCallback().call(IMAGE, useUri() ? uri.toString() : realPath);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the path as the background image of page index 0 through a one-entry map. A failure
     * posts a toast to the main looper, so the toast also shows when this is called off the UI
     * thread.
     */
    public static void importImageBgToPage(final Context context, PageInkModel pageInkModel, String newImportImagePath) {
        Log.d(TAG, "bitmapPath:" + newImportImagePath);
        try {
            HashMap<Integer, PagePreviewData> previewData = new HashMap<>();
            PagePreviewData data = new PagePreviewData();
            data.bgImage = newImportImagePath;
            previewData.put(0, data);
            pageInkModel.setPageBackground(previewData);
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Insert Image Failure", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * With useUri true, this copies the URI content to a timestamp-prefixed file in the external
     * cache and returns that path; a null URI gives an empty string.
     */
    public String getCopyPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (!useUri()) {
            return FileUtil.getFileByPath(uri.toString()).getAbsolutePath();
        }
        String extFile = context.getExternalCacheDir() + "/import_tmp_copy";
        File file = new File(extFile);
        if (!file.exists()) {
            // mkdir creates only the last folder, so the external cache dir itself must already
            // exist.
            file.mkdir();
        }
        String path = uri.getPath();
        // The name is the last path segment prefixed with the current millis: path /document/a.pdf
        // becomes .../import_tmp_copy/<millis>_a.pdf. The URI path must be non-null and contain a
        // slash.
        extFile += path.substring(path.lastIndexOf("/")).replace("/", "/" + System.currentTimeMillis() + "_");
        try {
            // A failed copy is only logged, and the path is returned either way.
            FileUtil.copyUriToFile(context, uri, new File(extFile));
        } catch (Exception e) {
            Log.e(TAG, "copyUriToFile error", e);
        }
        Log.e(TAG, "targetPath:" + extFile);
        return extFile;
    }

    public static void insertImageCenter(PageInkModel pageInkModel, String bitmapPath) {
        if (pageInkModel == null) return;
        if (PenEngine.isEmptyCreationFromCreate()) {
            PenEngine.setIsEmptyCreationFromCreate(false);
        }
        RectF locationRectF = getPicRectF(pageInkModel, bitmapPath);
        pageInkModel.addBitmap(bitmapPath, locationRectF);
    }

    /**
     * Uses the same rect as insertImageCenter and also hands addBitmap the given centre point.
     */
    public static void insertImagePosition(PageInkModel pageInkModel, String bitmapPath, float centerX, float centerY) {
        if (pageInkModel == null) return;
        if (PenEngine.isEmptyCreationFromCreate()) {
            PenEngine.setIsEmptyCreationFromCreate(false);
        }
        RectF locationRectF = getPicRectF(pageInkModel, bitmapPath);
        pageInkModel.addBitmap(bitmapPath, locationRectF, new PointF(centerX, centerY));
    }

    /**
     * Asks BitmapUtil for the image size bounded by 70% of the item rect, then chooses left and
     * top; a null model gives an empty rect.
     */
    private static RectF getPicRectF(PageInkModel pageInkModel, String bitmapPath) {
        if (pageInkModel == null) {
            return new RectF(0, 0, 0, 0);
        }
        RectF picRectF = pageInkModel.getItemRectF();
        RectF visibleRectF = pageInkModel.getVisibleRectF();
        Log.d(TAG, "itemRectF：" + picRectF);
        Log.d(TAG, "getPicRectF: " + visibleRectF);
        int[] size = BitmapUtil.getImageSizeBySize(bitmapPath, (int) (picRectF.width() * SIZE_VALUE), (int) (picRectF.height() * SIZE_VALUE));
        Log.d(TAG, " width:" + size[0] + " height:" + size[1]);
        float left = visibleRectF.left;
        float top = visibleRectF.top;

        // Centres horizontally when the visible area is wide enough: visible left 0, width 800 and
        // a 560 image give left 120. Otherwise left stays at the visible left, unless the item
        // starts left of 0 and the image is wider than item.right. For example, item −400..400
        // with a 560 image gives left −160, which lines the image's right edge up with the item's.
        if (visibleRectF.width() >= size[0]) {
            left = (visibleRectF.width() - size[0]) / 2 + visibleRectF.left;
        } else {
            if (picRectF.width() > size[0]) {
                if (picRectF.left < 0 && size[0] > picRectF.right) {
                    left = picRectF.right - size[0];
                }
            }
        }

        // The same rule applies vertically, using top, bottom and height.
        if (visibleRectF.height() >= size[1]) {
            top = (visibleRectF.height() - size[1]) / 2 + visibleRectF.top;
        } else {
            if (picRectF.height() > size[1]) {
                if (picRectF.top < 0 && size[1] > picRectF.bottom) {
                    top = picRectF.bottom - size[1];
                }
            }
        }
        RectF locationRectF = new RectF(left, top,
                left + size[0], top + size[1]);
        Log.d(TAG, "locationRectF:" + locationRectF + " left:" + left + " top：" + top);
        return locationRectF;
    }

    public static void deleteImportCache() {
    }

    /**
     * Because it is static, calls in this class bind to this method and a subclass cannot redirect
     * them, so every useUri branch here takes the URI path.
     */
    protected static boolean useUri() {
        return true;
    }
}
