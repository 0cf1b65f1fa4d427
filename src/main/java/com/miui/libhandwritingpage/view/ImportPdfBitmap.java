/*
 * Renders pages of a PDF file into bitmaps on a background HandlerThread and hands them to the
 * main thread, which caches them by PDF page index and records which document page shows which PDF
 * page. setData checks the path and mapping, then load drops any queued job and posts one
 * UpdateRunnable. That runnable renders or resends each page as UPDATE_BITMAP messages, then posts
 * LOAD_FINISH. MyHandler stores each bitmap, updates the page-to-PDF table and tells the
 * PDFLoadingListener. getBitmap reads both structures under this object's lock, and the cache
 * reports evictions through the listener.
 */
package com.miui.libhandwritingpage.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.miui.libhandwritingpage.listener.PDFLoadingListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.storage.pdf.PDFManager;
import xc.engine.storage.pdf.PDFReader;

public class ImportPdfBitmap {
    private static final String TAG = "ImportPdfBitmap";
    private static final int UPDATE_BITMAP = 1;
    private static final int LOAD_FINISH = 2;
    public static final int VISIBLE_SIZE = 10;

    /**
     * Keyed by PDF page index, not document page, so getBitmap resolves the page through
     * mPagePdfTable first.
     */
    private final LimitedHashMap<Integer, Bitmap> mBitmapMap;
    /**
     * Maps document page index to PDF page index; written on the main thread in updateIndexTable
     * and read by the worker under this object's lock.
     */
    private final SparseIntArray mPagePdfTable;
    private String mFilePath;
    private int mVisibleRectWidth = 0;
    private PDFLoadingListener mLoadingListener;
    private boolean mIsLoading = false;
    private final Handler mThreadHandler;
    private final Handler mMainHandler;
    private final HandlerThread mHandlerThread;
    private WeakReference<MiCurveEngine> curveEngineRef;
    private final float mScale;

    private static class LimitedHashMap<K, V> extends LinkedHashMap<K, V> {
        private static final int MAX_ENTRIES = 30;
        private ImportPdfBitmap mImportPdfBitmap;

        public LimitedHashMap(ImportPdfBitmap iipd) {
            // Access order is off, so the eldest entry is the first inserted, not the least
            // recently read.
            super(16, 0.75f, false);
            mImportPdfBitmap = iipd;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            final int size = size();
            if (size > MAX_ENTRIES) {
                int index = mImportPdfBitmap.getPageIndexByPdfIndex((Integer) eldest.getKey());
                if (index == 0) {
                    remove(eldest.getKey());
                    put(eldest.getKey(), eldest.getValue());
                    return false;
                } else {
                    if (eldest.getValue() instanceof Bitmap) {
                        mImportPdfBitmap.notifyRemove((Integer) eldest.getKey());
                    }
                    return true;
                }
            }
            return false;
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<ImportPdfBitmap> weakReference;

        private MyHandler(ImportPdfBitmap iipd) {
            // Bound to the main looper, so cache inserts, table updates and listener calls happen
            // on the UI thread.
            super(Looper.getMainLooper());
            this.weakReference = new WeakReference<>(iipd);
        }

        @Override
        public void handleMessage(Message msg) {
            ImportPdfBitmap iipd = weakReference.get();
            // If the owner has been collected, queued messages are dropped.
            if (iipd == null) return;
            if (msg.what == UPDATE_BITMAP) {
                int pageIndex = msg.arg1;
                int pdfIndex = msg.arg2;
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap == null) {
                    Log.e(TAG, "bitmap is null");
                    return;
                }
                // The bitmap is cached before the page is mapped to it, so once getBitmap can
                // resolve the page its bitmap is already present unless later evicted.
                iipd.insertBitmap(pdfIndex, bitmap);
                iipd.updateIndexTable(pageIndex, pdfIndex);
            } else if (msg.what == LOAD_FINISH) {
                iipd.loadFinish();
            }
        }
    }

    public ImportPdfBitmap() {
        mBitmapMap = new LimitedHashMap<>(this);
        mScale = 1f;
        // The worker thread started here runs every UpdateRunnable until release stops it.
        mHandlerThread = new HandlerThread("ImportPdfBitmap");
        mHandlerThread.start();
        mThreadHandler = new Handler(mHandlerThread.getLooper());
        mMainHandler = new MyHandler(this);
        mPagePdfTable = new SparseIntArray();
    }

    public Bitmap getBitmap(int pageIndex) {
        synchronized (this) {
            // -1 marks an unmapped page, so a page never loaded gives null; a mapped page whose
            // bitmap was evicted also gives null.
            int pdfIndex = mPagePdfTable.get(pageIndex, -1);
            if (pdfIndex != -1) {
                return mBitmapMap.get(pdfIndex);
            }
            return null;
        }
    }

    private int getPageIndexByPdfIndex(int pdfIndex) {
        // Linear scan returning the first document page mapped to pdfIndex, or -1 when none is.
        for (int i = 0; i < mPagePdfTable.size(); i++) {
            if (mPagePdfTable.valueAt(i) == pdfIndex) {
                return mPagePdfTable.keyAt(i);
            }
        }
        return -1;
    }

    private synchronized void insertBitmap(int pdfIndex, Bitmap bitmap) {
        Log.d(TAG, "insertBitmap pdfIndex:" + pdfIndex);
        // Putting a key already present keeps its place in the insertion-ordered cache.
        mBitmapMap.put(pdfIndex, bitmap);
    }

    public void setVisibleRect(int width) {
        Log.d(TAG, "setVisibleRect:" + width);
        mVisibleRectWidth = width;
    }

    public void setLoadListener(PDFLoadingListener listener) {
        this.mLoadingListener = listener;
    }

    public void setCurveEngineRef(MiCurveEngine engine) {
        this.curveEngineRef = new WeakReference<>(engine);
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setData(String filePath, LinkedHashMap<Integer, Integer> pagePdfTable) {
        // A call during a load is only logged; load still drops any runnable not yet started,
        // while one already running carries on.
        if (mIsLoading) {
            Log.d(TAG, "setData isLoading");
        }
        if (TextUtils.isEmpty(filePath) || pagePdfTable == null || pagePdfTable.isEmpty()) {
            return;
        }
        Log.d(TAG, "setData path:" + filePath + " pages count:" + pagePdfTable.size());
        mFilePath = filePath;
        File file = new File(filePath);
        if (!file.exists()) {
            Log.d(TAG, "setData file not exists:" + filePath);
            return;
        }

        load(pagePdfTable);
    }


    public void release() {
        Log.d(TAG, "release begin");
        // Main-thread messages are removed before the cache is cleared, so queued bitmaps are not
        // inserted afterwards.
        mMainHandler.removeCallbacksAndMessages(null);
        mThreadHandler.removeCallbacksAndMessages(null);
        mHandlerThread.interrupt();
        mHandlerThread.quitSafely();
        mBitmapMap.clear();
        mPagePdfTable.clear();
        mLoadingListener = null;
        Log.d(TAG, "release end");
    }

    private void clearMessageAndBitmap() {
        mThreadHandler.removeCallbacksAndMessages(null);
    }

    private void load(LinkedHashMap<Integer, Integer> pagePdfTable) {
        mIsLoading = true;
        clearMessageAndBitmap();
        // With mScale fixed at 1 the width is mVisibleRectWidth; the scaled branch only applies
        // above 1, e.g. 1080 at scale 1.5 gives 1620.
        int width = mScale <= 1f ? mVisibleRectWidth : (int) (mVisibleRectWidth * mScale);
        // The runnable captures the table and width now, so a later setVisibleRect affects only
        // the next load.
        mThreadHandler.post(new UpdateRunnable(this, mFilePath, pagePdfTable, width));
    }

    private class UpdateRunnable implements Runnable {
        private final WeakReference<ImportPdfBitmap> reference;
        private final WeakReference<MiCurveEngine> refEngine;
        private final LinkedHashMap<Integer, Integer> mPagePdfLoadingTable;
        private final int width;
        private final PDFReader pdfReader;

        private UpdateRunnable(ImportPdfBitmap iipd, String filePath, LinkedHashMap<Integer, Integer> pagePdfTable, int width) {
            this.reference = new WeakReference<>(iipd);
            this.refEngine = iipd.curveEngineRef;
            this.mPagePdfLoadingTable = pagePdfTable;
            this.width = width;
            // The reader is created on the calling thread but opened by startLoadTask on the
            // worker.
            pdfReader = PDFManager.getInstance().createReader(filePath);
        }

        private void loadBitmap(int pageIndex, int pdfIndex) {
            // A negative PDF index posts nothing for that page.
            if (pdfIndex >= 0) {
                try {
                    int[] size = pdfReader.getPageSize(pdfIndex);
                    int srcWidth = (size == null) ? 0 : size[0];
                    int srcHeight = (size == null) ? 0 : size[1];
                    // 目标大小
                    int dstWidth = width;
                    int dstHeight;
                    int simpleSize = 1;
                    if (dstWidth > 0) {// 指定高宽
                        // Height keeps the page's aspect ratio. When the target is more than three
                        // times the page width, both sides are halved: a 200x300 page at width
                        // 1080 gives 300*1080/200/2 = 810 high and 540 wide; otherwise it would be
                        // 1080x1620.
                        if (dstWidth > srcWidth * 3) {
                            dstHeight = (int) (srcHeight * dstWidth / srcWidth / 2f);
                            dstWidth = (int) (dstWidth / 2f);
                        } else {
                            dstHeight = dstWidth * srcHeight / srcWidth;
                        }
                    } else {
                        // A width of 0, as before any setVisibleRect, renders at the page's own
                        // size.
                        dstWidth = srcWidth;
                        dstHeight = srcHeight;
                    }
                    // Halves both sides until width*height*2/simpleSize is at most 200<<20
                    // (209,715,200); each round cuts the value eightfold. For example 12000x10000
                    // gives 240,000,000, too large, and after one round 6000x5000*2/2 =
                    // 30,000,000.
                    while (dstWidth * dstHeight * 2 / simpleSize > 200 << 20) {
                        simpleSize *= 2;
                        dstWidth /= 2;
                        dstHeight /= 2;
                    }
                    Bitmap bitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
                    // Any exception is logged and only this page is skipped, so the loop goes on
                    // to the next entry.
                    pdfReader.render(bitmap, pdfIndex);
                    if (reference.get() != null) {
                        reference.get().sendUpdateToMainThread(pageIndex, pdfIndex, bitmap);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "loadBitmap error: " + e.getMessage());
                }
            }
        }

        @Override
        public void run() {
            ImportPdfBitmap iipd = reference.get();
            if (iipd == null) return;
            // Even with no reader or mapping, LOAD_FINISH is posted so isLoading becomes false.
            if (pdfReader == null || mPagePdfLoadingTable == null || mPagePdfLoadingTable.isEmpty()) {
                iipd.sendLoadFinishToMainThread();
                return;
            }
            startLoadTask(iipd);
        }

        private void startLoadTask(ImportPdfBitmap iipd) {
            pdfReader.load();
            for (Map.Entry<Integer, Integer> entry : mPagePdfLoadingTable.entrySet()) {
                int pageIndex = entry.getKey();
                int pdfIndex = entry.getValue();
                Bitmap bitmap = iipd.getBitmap(pageIndex);
                // A page with no cached bitmap, or whose mapping changed, is rendered. Otherwise the
                // cached bitmap is resent, except when the engine already has the page's
                // background.
                if (bitmap == null) {
                    loadBitmap(pageIndex, pdfIndex);
                } else {
                    int existPdfIndex;
                    synchronized (iipd) {
                        // Read under the lock because the main thread writes the table in
                        // updateIndexTable.
                        existPdfIndex = iipd.mPagePdfTable.get(pageIndex, -1);
                    }
                    if (pdfIndex == existPdfIndex) {
                        MiCurveEngine engine = refEngine.get();
                        boolean hasBgImage = engine != null && engine.getPageSystem().pageHasBgImage(pageIndex);
                        // 页面已有背景图时无需重新发送
                        if (hasBgImage) {
                            continue;
                        }
                        Log.d(TAG, "startLoadTask: dont hasBgImage " + pageIndex + " ," + pdfIndex);
                    } else {
                        loadBitmap(pageIndex, pdfIndex);
                        continue;
                    }
                    iipd.sendUpdateToMainThread(pageIndex, pdfIndex, bitmap);
                }
            }
            pdfReader.close();
            // Posted through the same handler after every UPDATE_BITMAP of this pass, so onFinish
            // follows each of its onLoaded calls.
            iipd.sendLoadFinishToMainThread();
        }
    }

    private void updateIndexTable(int pageIndex, int pdfIndex) {
        Log.i(TAG, String.format("updateIndexTable: [%d]-[%d]", pageIndex, pdfIndex));
        synchronized (this) {
            mPagePdfTable.put(pageIndex, pdfIndex);
        }
        if (mLoadingListener != null) {
            mLoadingListener.onLoaded(pageIndex);
        }
    }

    private void loadFinish() {
        mIsLoading = false;
        if (mLoadingListener != null) {
            mLoadingListener.onFinish();
        }
    }

    private void notifyRemove(int pdfIndex) {
        if (mLoadingListener != null) {
            // The page is looked up at eviction time, so it is -1 when no page maps to that PDF
            // index.
            mLoadingListener.onRemove(getPageIndexByPdfIndex(pdfIndex));
        }
    }

    private void sendLoadFinishToMainThread() {
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.sendEmptyMessage(LOAD_FINISH);
    }

    private void sendUpdateToMainThread(int pageIndex, int pdfIndex, Bitmap bitmap) {
        if (mMainHandler == null) {
            return;
        }
        Message message = mMainHandler.obtainMessage(UPDATE_BITMAP, pageIndex, pdfIndex, bitmap);
        mMainHandler.sendMessage(message);
    }

}
