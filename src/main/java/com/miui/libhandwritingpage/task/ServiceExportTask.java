/*
 * Exports an ink page directory either as a PDF of page bitmaps or as a cropped thumbnail image.
 * Progress and results go back to an ExportListener through a Handler that holds the task only
 * weakly. start checks the directory and its ent file, copies the page lists, registers every page
 * size with InkEntFileIOHelper and then dispatches on the export type. Per-page work reports in
 * through onItemTask, which counts finished items against the page count. When the last one
 * arrives, type 1 saves the PDF on the thread pool, type 2 reports the output path, and type 4
 * reports 100% and the path after a short delay. start must run before onItemTask, because
 * mDataList is only set there.
 */
package com.miui.libhandwritingpage.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.miui.libhandwritingpage.newbean.beanPageInfo.PageData;
import com.miui.libhandwritingpage.utils.BitmapUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import xc.engine.api.listener.PageColorListener;
import xc.engine.storage.ent.file_io.InkEntFileIOHelper;
import xc.engine.storage.ent.tools.PageEntTools;
import xc.engine.storage.pdf.PDFManager;
import xc.engine.storage.pdf.PDFWriter;
import xc.engine.utils.FileUtil;
import xc.engine.utils.PenEngineUtils;

public class ServiceExportTask {
    private static final String TAG = "ServiceExportTask";
    private static final int MSG_EXPORT_RESULT = 1;
    private static final int MSG_EXPORT_PROGRESS = 2;
    private static final int MSG_EXPORT_ITEM_TASK = 3;
    private final Context mContext;
    private String mOutFilePath;
    private String mDirPath;
    private int mExportType;
    private int mExportWidth;
    private int mThumbnailWidth;
    private int mThumbnailHeight;
    private List<PageData> mDataList;
    /**
     * Maps a page position in mDataList to its rendered bitmap. It may be filled from several
     * threads; savePdfFile reads it by index and skips any index that has no entry.
     */
    private ConcurrentHashMap<Integer, Bitmap> mConcurrentHashMap;
    private ArrayList<Integer> mPageIndexList;
    private PageColorListener mPageColorListener;
    private File mEntFile;
    /**
     * A Handler built without an explicit Looper binds to the constructing thread's looper, so
     * listener callbacks sent through it run on that thread even when posted from pool threads.
     */
    private ExportHandler mExportHandler = new ExportHandler(this);
    private ThreadPoolExecutor mExportService;
    private ExportListener mExportListener;
    /**
     * Counts finished per-page items and is compared with mDataList.size() in onItemTask. The ++
     * there is not atomic, so calls must come from one thread, such as through the handler.
     */
    private int mItemTaskCount;

    public ServiceExportTask(Context ctx, String dirPath, String outFilePath, int exportType, ThreadPoolExecutor exportService, ExportListener listener) {
        this.mContext = ctx;
        this.mOutFilePath = outFilePath;
        this.mDirPath = dirPath;
        this.mExportType = exportType;
        this.mExportListener = listener;
        this.mExportService = exportService;
    }

    public int getWidth() {
        return mExportWidth;
    }

    public void setWidth(int width) {
        this.mExportWidth = width;
    }

    public void setThumbnailSize(int width, int height) {
        this.mThumbnailWidth = width;
        this.mThumbnailHeight = height;
    }

    /**
     * Returns without any callback if there is no listener or either path is empty. After that, a
     * missing or invalid ent file or an empty page list is reported as onCompleted(false, null).
     * Both lists are shallow-copied, so later changes by the caller do not affect the export.
     */
    public void start(List<PageData> dataList, List<Integer> pageIndex, PageColorListener pageColorListener) {
        if (this.mExportListener == null) {
            return;
        }
        if (TextUtils.isEmpty(this.mDirPath) || TextUtils.isEmpty(this.mOutFilePath)) {
            return;
        }
        String entFilePath = FileUtil.getEntPathByDir(this.mDirPath);
        if (entFilePath == null || TextUtils.isEmpty(entFilePath)) {
            this.mExportListener.onCompleted(false, null);
            return;
        }
        this.mEntFile = new File(entFilePath);
        if (!PageEntTools.verifyFormat(this.mEntFile.getAbsolutePath())) {
            this.mExportListener.onCompleted(false, null);
            return;
        }
        this.mDataList = new ArrayList(dataList);
        this.mPageIndexList = new ArrayList(pageIndex);
        this.mPageColorListener = pageColorListener;
        if (this.mDataList.isEmpty()) {
            this.mExportListener.onCompleted(false, null);
        } else {
            // Receives the caller's list rather than the copy; the positions are the same, so page
            // indexes line up with mDataList.
            initEntPages(dataList);
            export();
        }
    }

    /**
     * Clears pages registered earlier, then registers each page under its position index. The
     * longer display side is used as the screen width, so the value is the same in portrait and
     * landscape.
     */
    private void initEntPages(List<PageData> dataList) {
        DisplayMetrics metrics = this.mContext.getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        InkEntFileIOHelper.clear();
        InkEntFileIOHelper.setScreenWidth(Math.max(w, h));
        for (int i = 0; i < dataList.size(); i++) {
            InkEntFileIOHelper.addPage(i, dataList.get(i).width, dataList.get(i).height);
        }
    }

    /**
     * Types other than 1 and 2 start nothing here; type 4 is handled only when items complete in
     * onItemTask.
     */
    private void export() {
        switch (this.mExportType) {
            case 1:
                exportPdf();
                return;
            case 2:
                exportImages();
                return;
            default:
                return;
        }
    }

    /**
     * Scales to the thumbnail width first. If the scaled height would then be too short, it scales
     * to the height instead and crops the centre horizontally. For a 2000x1000 bitmap and a
     * 200x300 thumbnail, 300/0.1=3000>1000, so scale becomes 0.3, the scaled bitmap is 600x300,
     * and x=(600-200)/2=200.
     */
    private void cropThumbnail(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float scale = ((float) this.mThumbnailWidth) / ((float) bitmap.getWidth());
        int x = 0;
        if (((float) this.mThumbnailHeight) / scale > ((float) bitmap.getHeight())) {
            scale = ((float) this.mThumbnailHeight) / ((float) bitmap.getHeight());
            x = (int) ((((float) bitmap.getWidth()) * scale - ((float) this.mThumbnailWidth)) / 2.0f);
        }
        matrix.postScale(scale, scale);
        Bitmap scaledThumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Bitmap thumbnail = Bitmap.createBitmap(this.mThumbnailWidth, this.mThumbnailHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(thumbnail);
        Rect src = new Rect(x, 0, this.mThumbnailWidth + x, this.mThumbnailHeight);
        Rect dst = new Rect(0, 0, this.mThumbnailWidth, this.mThumbnailHeight);
        if (!(scaledThumbnail == null || scaledThumbnail.isRecycled())) {
            canvas.drawBitmap(scaledThumbnail, src, dst, null);
        }
        // The input bitmap is recycled after saving, so callers must not use it once this returns.
        saveThumbnail(thumbnail);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (scaledThumbnail != null && !scaledThumbnail.isRecycled()) {
            scaledThumbnail.recycle();
        }
    }

    /**
     * On success the result message carries the output path. On an exception an empty message
     * leaves obj null, which onResult reports as a failure.
     */
    private void saveThumbnail(Bitmap thumbnail) {
        try {
            BitmapUtil.saveBitmapToFile(thumbnail, new File(this.mOutFilePath), true);
            if (!thumbnail.isRecycled()) {
                thumbnail.recycle();
            }
            if (this.mExportHandler != null) {
                this.mExportHandler.sendMessage(this.mExportHandler.obtainMessage(MSG_EXPORT_RESULT, this.mOutFilePath));
            }
        } catch (Exception e) {
            if (this.mExportHandler != null) {
                this.mExportHandler.sendEmptyMessage(MSG_EXPORT_RESULT);
            }
        }
    }

    private void exportImages() {
        File imageDir = new File(this.mOutFilePath);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        String zipPath = "Creation_Image_" + System.currentTimeMillis();
    }

    private void exportPdf() {
        this.mConcurrentHashMap = new ConcurrentHashMap();
    }

    /**
     * Above twice the configured width, it returns half the source width, capped at 6000 on small
     * pads and 7000 otherwise; else it returns the configured width. With mExportWidth 1000:
     * 3000→1500, 1800→1000, 20000→7000.
     */
    private int getExportWidth(int width) {
        int minWidth = this.mExportWidth;
        int maxWidth = PenEngineUtils.isSmallPad() ? 6000 : 7000;
        if (width > this.mExportWidth * 2) {
            int temp = width / 2;
            if (temp > maxWidth) {
                temp = maxWidth;
            }
            return temp;
        }
        return minWidth;
    }

    /**
     * Runs on the export pool and adds pages in list order; a page with a pdfId also passes its
     * PDF file, resolved under mDirPath, and its pdfIndex. Progress is truncated, so three pages
     * give 33, 66 and 100.
     */
    private void savePdfFile() {
        PDFWriter pdfWriter = PDFManager.getInstance().createWriter(this.mOutFilePath);
        File pdfFile = new File(this.mOutFilePath);
        if (!(pdfFile.getParentFile() == null || pdfFile.getParentFile().exists())) {
            pdfFile.getParentFile().mkdirs();
        }
        pdfWriter.create();
        for (int i = 0; i < this.mDataList.size(); i++) {
            String pdf = null;
            if (!TextUtils.isEmpty(this.mDataList.get(i).pdfId)) {
                pdf = new File(this.mDirPath, this.mDataList.get(i).pdfId).getAbsolutePath();
            }
            if (this.mConcurrentHashMap.get(Integer.valueOf(i)) != null) {
                pdfWriter.addPage(this.mConcurrentHashMap.get(Integer.valueOf(i)), pdf, this.mDataList.get(i).pdfIndex);
            }
            if (this.mExportHandler != null) {
                this.mExportHandler.sendMessage(this.mExportHandler.obtainMessage(MSG_EXPORT_PROGRESS, Integer.valueOf((int) (((float) (i + 1)) * 1.0f / ((float) this.mDataList.size()) * 100.0f))));
            }
        }
        pdfWriter.save();
        pdfWriter.close();
        // Drops the references to the page bitmaps once they have been written.
        this.mConcurrentHashMap.clear();
        if (this.mExportHandler != null) {
            this.mExportHandler.sendMessage(this.mExportHandler.obtainMessage(MSG_EXPORT_PROGRESS, 100));
            this.mExportHandler.sendMessage(this.mExportHandler.obtainMessage(MSG_EXPORT_RESULT, this.mOutFilePath));
        }
    }

    /**
     * A null or empty path counts as failure. The color listener is released before the callback.
     */
    public void onResult(String filePath) {
        if (this.mExportListener != null) {
            this.mPageColorListener = null;
            this.mExportListener.onCompleted(!TextUtils.isEmpty(filePath), filePath);
        }
    }

    public void onItemTask() {
        // Only the item that brings the count up to the page count triggers the type-specific
        // finish; items before it only report progress, and only for type 2.
        if (++this.mItemTaskCount == this.mDataList.size()) {
            switch (this.mExportType) {
                case 1:
                    // An empty map means no page bitmap was produced, so an empty result message
                    // reports failure.
                    if (this.mConcurrentHashMap == null || this.mConcurrentHashMap.size() == 0) {
                        if (this.mExportHandler != null) {
                            this.mExportHandler.sendEmptyMessage(MSG_EXPORT_RESULT);
                            return;
                        }
                        return;
                    } else {
                        this.mExportService.execute(this::savePdfFile);
                        return;
                    }
                case 2:
                    onResult(this.mOutFilePath);
                    return;
                case 4:
                    if (this.mExportHandler != null) {
                        // Reports 100% and the path 300 ms later, on the handler's thread.
                        this.mExportHandler.postDelayed(() -> {
                            onProgress(100);
                            onResult(this.mOutFilePath);
                        }, 300);
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else if (this.mExportType == 2) {
            // For example, with 4 pages the first finished item reports 25.
            onProgress((int) (((float) this.mItemTaskCount) * 1.0f / ((float) this.mDataList.size()) * 100.0f));
        }
    }

    public void onProgress(int progress) {
        if (this.mExportListener != null) {
            this.mExportListener.onProgress(progress);
        }
    }

    /**
     * Holds the task weakly so a pending message does not keep it alive. Messages that arrive
     * after the task has been collected are dropped.
     */
    public static class ExportHandler extends Handler {
        private final WeakReference<ServiceExportTask> mWeakReference;

        public ExportHandler(ServiceExportTask view) {
            this.mWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ServiceExportTask view = this.mWeakReference.get();
            if (view != null) {
                switch (msg.what) {
                    case MSG_EXPORT_RESULT:
                        // obj is null for the empty result messages, which onResult treats as
                        // failure.
                        view.onResult((String) msg.obj);
                        return;
                    case MSG_EXPORT_PROGRESS:
                        view.onProgress(((Integer) msg.obj).intValue());
                        return;
                    case MSG_EXPORT_ITEM_TASK:
                        view.onItemTask();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public interface ExportListener {
        void onCompleted(boolean success, String filePath);

        void onProgress(int progress);
    }
}
