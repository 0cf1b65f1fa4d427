/*
 * Drives a read-only preview of one handwritten page: it sets up the ink SDK, binds to an ink view
 * found in the given layout, loads a note file into it, switches background styles and exports the
 * page as a series of images. A load that arrives before the view has finished its own setup is
 * held as a pending LoadTask and posted to the main thread once setup completes. Load results from
 * the engine go to a pool thread to wait for the engine to go idle, then back to the main thread
 * before the caller is told.
 */
package com.miui.handwrittenpreview.singelpage;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.miui.handwritecommon.api.callback.ExportListener;
import com.miui.handwritecommon.api.callback.NoteDataLoadListener;
import com.miui.handwritecommon.api.singlepage.ISinglePageLayoutListener;
import com.miui.handwritecommon.api.util.FilePathUtils;
import com.miui.handwritten.R;
import com.miui.handwrittenpreview.HandWritingPreviewApplication;
import com.miui.handwrittenpreview.auth.AuthVerifyManager;
import com.miui.handwrittenpreview.utils.ThreadPoolHelper;
import com.miui.notes.base.utils.Logger;
import com.galnolia.penengine.sdk.operate.canvas.GridStyle;
import com.galnolia.singlepage.sdk.InkExportFunc;
import com.galnolia.singlepage.sdk.InkFunc;
import com.galnolia.singlepage.sdk.InkSDK;
import com.galnolia.singlepage.sdk.listener.IDataListener;
import com.galnolia.singlepage.sdk.param.BackgroundGridBean;
import com.galnolia.singlepage.sdk.param.LayoutMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import miuix.appcompat.app.ProgressDialog;

public class PreviewSinglePageModel implements PreviewISinglePageModel {

    private static final String TAG = "SinglePageModel";
    private Context context;

    /**
     * Bound to the main looper, so every callback posted through it (the pending load, load
     * completion, hiding the loading layer) runs on the UI thread.
     */
    private Handler mHandler;

    private InkViewBitmap inkView;

    private ProgressDialog loadDialog;
    /**
     * Holds a load requested before the ink view finished setup; set only in load() while
     * inkViewInit is false, and cleared once it runs or is replaced by a direct load.
     */
    private LoadTask loadTask;
    private InkFunc mInkFunc;
    private InkExportFunc inkExportFunc;
    /**
     * Becomes true only inside the ink view's setup callback and never returns to false; it
     * decides whether load() runs at once or defers.
     */
    private boolean inkViewInit;
    private PaintTask paintTask;
    /**
     * Last style passed to setBackground, returned unchanged by getCurrentBackgroundIndex; 0 until
     * setBackground is first called.
     */
    private int currentBackground;
    ISinglePageLayoutListener singlePageLayoutListener;

    public PreviewSinglePageModel(ViewGroup viewGroup, LayoutMode layout) {
        // Only the application context is kept, so this model holds no reference to the context of
        // the view group's owner.
        this.context = viewGroup.getContext().getApplicationContext();
        this.mHandler = new Handler(Looper.getMainLooper());
        inkView = viewGroup.findViewById(R.id.single_page_handwriting_inkView);
        init(layout);
    }

    /**
     * Called once from the constructor; it is also public, and calling it again creates a new
     * PaintTask and reruns the SDK and view setup.
     */
    public void init(LayoutMode layout) {
        paintTask = new PaintTask();
        Logger.INSTANCE.d(TAG, "context init = " + context);
        InkSDK.init(context, AuthVerifyManager.getInstance().getVerifyInfo());
        InkSDK.engineScale = 0.75f;
        InkSDK.setLog(0, null);
        initInkView(layout);
    }

    private void initInkView(LayoutMode layout) {
        // This callback fires when the view has finished setup: it forces preview mode and replays
        // any load that arrived too early, posting it to the main thread instead of running it
        // inline.
        inkView.init(layout, () -> {
            inkViewInit = true;
            setCanWrite(false);

            Logger.INSTANCE.d(TAG, "onFinish:" + loadTask);
            if (loadTask != null) {
                mHandler.post(loadTask);
            }
        });
        // These references are taken right after init is called, not in the callback, so mInkFunc
        // is already set for later calls even before setup completes.
        mInkFunc = inkView.getInkFunc();
        mInkFunc.setPreViewMode(true);
        inkExportFunc = mInkFunc.getInkExportFunc();
        inkView.setTitleEditable(false);
        inkView.setTitleEnable(false);
    }

    @Override
    public void setScaleType(boolean enable) {
        mInkFunc.enableScaleMode(enable);
    }

    @Override
    public void load(String path, NoteDataLoadListener listener) {
        // The listener hears onStartLoad even when the actual load is deferred.
        if (listener != null) {
            listener.onStartLoad();
        }
        Logger.INSTANCE.d(TAG, "load inkViewInit:" + inkViewInit);
        if (inkViewInit) {
            // A LoadTask that setup has posted but that has not run yet is removed, so with
            // load(a) before setup and load(b) just after it, only b is loaded and a's listener
            // never receives onLoadComplete.
            if (loadTask != null) {
                mHandler.removeCallbacks(loadTask);
                loadTask = null;
            }
            loadEntFile(listener, path);
        } else {
            // Before setup, a second call simply overwrites the first pending task; only the last
            // path and listener are kept.
            loadTask = new LoadTask(path, listener);
        }
    }

    private void loadEntFile(final NoteDataLoadListener listener, String path) {
        Logger.INSTANCE.d(TAG, "inkLoadEntFile:" + path);
        // Existing page content is cleared first, so the new file is loaded onto an empty page.
        mInkFunc.clear();
        mInkFunc.loadEntFile(path, new IDataListener() {
            @Override
            public void onDataLoaded(boolean success) {
                Logger.INSTANCE.d(TAG, "load ent file success:" + success);
                // Completion is reported only after mInkFunc.waitForIdle returns on a pool thread,
                // and is then posted to the main thread, so the listener gets onLoadComplete on
                // the UI thread with the engine's success flag.
                ThreadPoolHelper.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // If this check fails, the listener receives no onLoadComplete call at
                        // all.
                        if (mInkFunc == null || mHandler == null) {
                            Logger.INSTANCE.e(TAG, "mInkFunc or mHandler error");
                            return;
                        }
                        mInkFunc.waitForIdle(0);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onLoadComplete(success);
                                    Logger.INSTANCE.d(TAG, "load ent file onLoadComplete");
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onDataSaved(boolean success) {}
        });
    }

    @Override
    public void setSinglePageLayoutListener(ISinglePageLayoutListener singlePageLayoutListener) {
        this.singlePageLayoutListener = singlePageLayoutListener;
    }

    @Override
    public void release() {
        // Releases the view first, then the export paint task; the field references themselves are
        // kept, not cleared.
        if (inkView != null) {
            inkView.release();
        }
        if (paintTask != null) {
            paintTask.release();
        }
    }

    @Override
    public String getTitle() {
        // Returns an empty string, not null, when the view or its title view is missing.
        if (inkView != null && inkView.getTitleView() != null) {
            return inkView.getTitleView().getText().toString();
        }
        return "";
    }

    @Override
    public void setPreviewClickListener(View.OnClickListener listener) {
        inkView.setOnClickListener(listener);
    }

    @Override
    public boolean isEmpty() {
        return mInkFunc.isContentEmpty();
    }

    @Override
    public void exportSinglePageImage(ExportListener<Uri> callBack) {
        // exportStart is reported at once; the strip export is handed to PaintTask as a supplier,
        // and its URI list goes to exportFinish with a success flag that is always true, even when
        // the list is empty because every strip failed or the first one timed out.
        callBack.exportStart();
        paintTask.getExportImage(this::exportSinglePageImageTask, uris -> callBack.exportFinish(true, uris));
    }

    @Override
    public void setBackground(int bgStyle) {
        // Style 2 gives a black page with no grid, style 0 a white page with horizontal dashed
        // lines, and any other value a white page with no grid; all styles share the same point
        // and line spacing from dimension resources.
        currentBackground = bgStyle;
        BackgroundGridBean backgroundBean = new BackgroundGridBean();
        backgroundBean.setPointSpacing(context.getResources().getDimension(R.dimen.dp_28));
        backgroundBean.setPointSize(context.getResources().getDimension(R.dimen.dp_2));
        backgroundBean.setLineSize(context.getResources().getDimension(R.dimen.dp_1));
        backgroundBean.setLineSpacing(context.getResources().getDimension(R.dimen.dp_28));
        if (bgStyle == 2) {
            int color = context.getColor(R.color.miui_penengine_black);
            backgroundBean.setColor(context.getColor(R.color.bg_dot_dark));
            backgroundBean.setGridStyle(GridStyle.GRID_STYLE_NULL);
            inkView.setBgColor(color);
            mInkFunc.setBackgroundGridStyle(backgroundBean);
        } else {
            int color = context.getResources().getColor(R.color.miui_penengine_white);
            inkView.setBgColor(color);
            backgroundBean.setColor(context.getResources().getColor(R.color.bg_dot));
            if (bgStyle == 0) {
                backgroundBean.setGridStyle(GridStyle.GRID_STYLE_DASH_HORIZONTAL);
                mInkFunc.setBackgroundGridStyle(backgroundBean);
            } else {
                backgroundBean.setGridStyle(GridStyle.GRID_STYLE_NULL);
                mInkFunc.setBackgroundGridStyle(backgroundBean);
            }
        }
        // The loading layer is hidden 50 ms after the style is applied, on the main thread,
        // whichever style was chosen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 50);
    }

    @Override
    public int getCurrentBackgroundIndex() {
        return currentBackground;
    }

    /** 导出单页图片异步任务 */
    private List<Uri> exportSinglePageImageTask() {
        // Waits on a latch for each strip, so the calling thread blocks until every strip is
        // written or one times out.
        List<Uri> uris = new ArrayList<>();
        inkExportFunc.setExportType(1);
        inkExportFunc.setExportImageSuffix(0);
        inkExportFunc.enableExceptBackground(true);
        inkExportFunc.enablePencilSizeScale(true);

        File singlePageExportDir =
                FilePathUtils.getSinglePageExportDir(HandWritingPreviewApplication.getInstance());
        if (singlePageExportDir != null) {
            inkExportFunc.setExportFileDir(singlePageExportDir.getAbsolutePath());
        }

        // Width and height come from the right and bottom edges of the content range, which treats
        // the range as starting at the origin.
        float contentWidth = mInkFunc.getContentRange().right;
        float contentHeight = mInkFunc.getContentRange().bottom;

        inkExportFunc.setVisibleSize((int) contentWidth, (int) contentHeight);
        int height = 0;
        int yPosition = 0;
        // The page is cut into strips 2000 px tall and as wide as the content; for content 4500
        // high the loop runs at offsets 0, 2000 and 4000, and the last strip still spans a full
        // 2000 (4000 to 6000). Strips are named from yPosition 0, 1, 2 in order.
        while (height < contentHeight) {
            int viewHeight = 2000;
            float drawWidth = contentWidth;
            // A fresh latch per strip makes each start() act as a blocking call: the next strip is
            // not set up until this strip's listener fires or the wait times out.
            CountDownLatch latch = new CountDownLatch(1);
            RectF singleRectF =
                    new RectF(
                            0,
                            0,
                            (int) Math.ceil(drawWidth),
                            viewHeight);
            singleRectF.offset(0, height);
            inkExportFunc.setExportRectF(singleRectF);
            inkExportFunc.setExportSize(
                    (int) singleRectF.width(), (int) singleRectF.height());

            inkExportFunc.setExportFileName(FilePathUtils.getSinglePageExportImageName(yPosition++));
            height += viewHeight;

            // The listener is replaced for every strip. Checking the latch count under the uris
            // lock counts each strip at most once and drops a callback that arrives after the
            // timeout branch has already counted down; only the first file path of a successful
            // callback becomes a content URI via FileProvider.
            inkExportFunc.setExportListener((s, list) -> {
                synchronized (uris) {
                    if (latch.getCount() == 0) {
                        return;
                    }
                    if (s && !list.isEmpty()) {
                        Logger.INSTANCE.d(TAG, "image:" + list.get(0));
                        uris.add(FileProvider.getUriForFile(context, "com.miui.notes", new File(list.get(0))));
                    }
                    latch.countDown();
                }
            });

            Logger.INSTANCE.d(TAG, "start:" + latch + " rect:" + singleRectF);
            inkExportFunc.start();
            try {
                // If the strip does not finish within 20 seconds, the export stops here and a
                // later callback for it is ignored.
                if (!latch.await(20, TimeUnit.SECONDS)) {
                    synchronized (uris) {
                        if (latch.getCount() > 0) {
                            latch.countDown();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // An interrupt or other exception is only logged, and the loop moves on to the
                // next strip without that strip's URI.
                Logger.INSTANCE.d(TAG, "exportImageTask:" + e);
            }
        }
        // URIs are in strip order from top to bottom, only for strips that succeeded; a timeout
        // ends the list early.
        return uris;
    }

    @Override
    public void setSearchPath(List<Path> pathList) {}

    @Override
    public void setTitle(String title) {
        // Setting the title does nothing when the view has no title view.
        if (inkView.getTitleView() != null) {
            inkView.getTitleView().setText(title);
        }
    }

    @Override
    public void setTitleTime(String time, String date) {
        inkView.setDateAndTime(time, date);
    }

    @Override
    public void setCanWrite(boolean isWrite) {
        if (inkView == null) {
            return;
        }

        // The ink function and the view are always switched together so their preview modes stay
        // matched.
        if (isWrite) {
            mInkFunc.setPreViewMode(false);
            inkView.setPreviewMode(false);
        } else {
            mInkFunc.setPreViewMode(true);
            inkView.setPreviewMode(true);
        }
    } // setCanWrite

    @Override
    public void showLoading(int color) {
        inkView.showLoading(color);
        // color is a color resource id, not a color value: it is resolved through resources for
        // the header background.
        inkView.setHeadViewBgColor(context.getResources().getColor(color));
    } // showLoading

    // Hide the loading layer
    @Override
    public void hideLoading() {
        inkView.hideLoading();
    } // hideLoading

    /**
     * Deferred load captured while the view is still setting up; the setup callback posts it to
     * the main thread.
     */
    class LoadTask implements Runnable {
        private String entPath;
        private NoteDataLoadListener listener;

        public LoadTask(String path, NoteDataLoadListener listener) {
            entPath = path;
            this.listener = listener;
        }

        @Override
        public void run() {
            Logger.INSTANCE.d(TAG, "LoadTask run...:" + entPath);
            loadEntFile(listener, entPath);
            // Clearing the field lets a later load() see that no task is pending.
            loadTask = null;
        }
    }
}
