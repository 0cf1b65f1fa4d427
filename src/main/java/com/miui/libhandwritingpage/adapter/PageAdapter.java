/*
 * Binds page records from the model's item list to reusable PageItemView instances and drives undo
 * and redo for them. Binding queues load tasks on a DataBindHandler. The finish callbacks
 * (onLoadFinish, onTaskFinish, onUndoFinish, onRedoFinish) post their work through
 * CreationPageSDK. taskMap is shared by bind, unbind and those callbacks, and marks views whose
 * load is still pending. isStepping blocks a new undo or redo until the matching finish callback
 * clears it, and release() quits the handler and clears the weakly held context and model.
 */
package com.miui.libhandwritingpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.libhandwritingpage.listener.PageStateListener;
import com.miui.libhandwritingpage.listener.StepChangedListener;
import com.miui.libhandwritingpage.model.PageInkModel;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.other.DataBindHandler;
import com.miui.libhandwritingpage.utils.PageStepHelper;
import com.miui.libhandwritingpage.view.PageDrawView;
import com.miui.libhandwritingpage.view.PageItemView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.PenEngine;
import xc.engine.utils.FileUtil;
import xc.engine.utils.PageSizeConfig;

public class PageAdapter {
    private static final String TAG = "PageAdapter";
    /**
     * Read through get() on each use; after release() clears them, get() returns null.
     */
    private final WeakReference<Context> mContextRef;
    private final WeakReference<PageInkModel> mModelRef;
    private final DataBindHandler dataBindHandler;
    private final PageStepHelper stepHelper;
    /**
     * Set true only when the step helper hands over undo or redo data, and reset in onUndoFinish
     * or onRedoFinish; while true, undo() and redo() do nothing.
     */
    private boolean isStepping;
    /**
     * Copied into each view at creation, so a new path only reaches views created after
     * setEntFilePath.
     */
    private String entFilePath = "";
    /**
     * Maps a view to the page whose load was queued on it and has not yet finished;
     * startUnBindTask checks it to choose how to detach engine data.
     */
    private final Map<PageItemView, PageItemData> taskMap = new HashMap<>();

    /**
     * Sequential index for created views, starting at 0 and never reset here.
     */
    int viewIndex = 0;
    private int searchPageIndex = -1;
    /**
     * -1 means no export is running; bindItemForExport sets it to the last page of the batch.
     */
    private int exportIndex = -1; //要导出的页码

    public PageAdapter(Context context, PageInkModel model, final PageStateListener pageStateListener) {
        this.mContextRef = new WeakReference<>(context);
        this.mModelRef = new WeakReference<>(model);
        this.stepHelper = new PageStepHelper((PageInkModel) this.mModelRef.get(), pageStateListener);
        this.dataBindHandler = new DataBindHandler(this);
    }

    /**
     * When now is true, the caller blocks on the future until the posted binding has run and the
     * taskMap entry is gone. When now is false, the call does nothing. A failure while waiting is
     * only printed.
     */
    public void onTaskFinish(PageItemView pageItemView, PageItemData pageItemData, boolean now) {
        if (now) {
            CompletableFuture<Void> loadDataFuture = new CompletableFuture<>();
            CreationPageSDK.with((Context) this.mContextRef.get()).post(() -> {
                pageItemView.bindEngineData(pageItemData);
                this.taskMap.remove(pageItemView);
                loadDataFuture.complete(null);
            });

            try {
                loadDataFuture.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSearchPageIndex(int searchPageIndex) {
        this.searchPageIndex = searchPageIndex;
    }

    /**
     * A taskMap entry is removed only if the view is untagged or still tagged with this page, so
     * an entry for a newer page bound to the same view survives. Page images are bound for every
     * page during an export, and otherwise only for indices 0 to 2.
     */
    public void onLoadFinish(PageItemView pageItemView, PageItemData pageItemData) {
        CreationPageSDK.with((Context) this.mContextRef.get()).post(() -> {
            if (pageItemView.getTag() == null || pageItemView.getTag() == pageItemData) {
                this.taskMap.remove(pageItemView);
            }
            if (mModelRef.get() != null) {
                // Example: page 5 loading with exportIndex -1 binds no image; during an export
                // ending at 6 it does.
                if (exportIndex != -1 || pageItemData.getPageIndex() < 3) {
                    ((PageInkModel) mModelRef.get()).bindPageImage(pageItemData.getPageIndex());
                }
                //最后一页导出完之后，恢复
                if (pageItemData.getPageIndex() == exportIndex) {
                    // Cleared before bindExportFinish, so pages loaded after the export no longer
                    // count as export pages.
                    exportIndex = -1;
                    ((PageInkModel) mModelRef.get()).bindExportFinish();
                }

                // Only the page at the model's current position gets a full render refresh and a
                // state view update.
                if (mModelRef.get().getCurrentPosition() == pageItemData.getPageIndex()) {
                    Log.i(TAG, String.format("xxxxxx onLoadFinish: page[%d] and updateStateView scale[%f]",
                            pageItemData.getPageIndex(),
                            ((PageInkModel) mModelRef.get()).getLayoutManager().getScale()));
                    pageItemView.getCreationEngine().getCurveEngine().getRenderService().refreshAll();
                    ((PageInkModel) mModelRef.get()).updateStateView(((PageInkModel) mModelRef.get()).getCurrentPosition());
                }
            }
        });
    }

    /**
     * Step type 0 with page -1 reports an undo; onRedoFinish uses type 1. Clearing isStepping here
     * lets the next undo or redo through.
     */
    public void onUndoFinish() {
        CreationPageSDK.with((Context) this.mContextRef.get()).post(() -> {
            if (this.stepHelper != null) {
                this.stepHelper.setStepChangedCur(0, -1);
            }
            this.isStepping = false;
        });
    }

    public void onRedoFinish() {
        CreationPageSDK.with((Context) this.mContextRef.get()).post(() -> {
            if (this.stepHelper != null) {
                this.stepHelper.setStepChangedCur(1, -1);
            }
            this.isStepping = false;
        });
    }

    /**
     * Each view gets the model, the unlimited flag, the search wrapper and the current
     * entFilePath, and is then initialised with the draw view.
     */
    public PageItemView onCreateItemView(PageDrawView pageDrawView) {
        PageItemView pageItemView = new PageItemView((Context) this.mContextRef.get());
        PageInkModel model = this.mModelRef.get();
        pageItemView.model = model;
        pageItemView.setUnLimit(model.isUnlimited());
        pageItemView.init(pageDrawView);
        // The empty-creation flag is cleared unless the model holds exactly one page and that page
        // is flagged as content-empty.
        if (!(this.mModelRef.get().getItemDataList().size() == 1 && this.mModelRef.get().getItemDataList().get(0).isContentEmpty)) {
            PenEngine.setIsEmptyCreationFromCreate(false);
        }
        // The index is assigned before the increment, so the first view gets 0.
        pageItemView.setIndex(this.viewIndex);
        this.viewIndex++;

        pageItemView.setSearchWrapper(this.mModelRef.get().getSearchWrapper());
        pageItemView.setEntPath(this.entFilePath);
        return pageItemView;
    }

    /**
     * Acts only on the model's current item view. The fixed width is divided by the layout's page
     * scale ratio, so 1200 with a ratio of 2 gives 600. The listener captures this view, so its
     * callbacks read save points from it even after another view becomes current.
     */
    public void updateItemView(int width, int viewHeight, int visibleFixedWidth) {
        PageItemView currentItemView = this.mModelRef.get().getCurrentItemView();
        currentItemView.getCreationEngine().getCanvasOperator()
                .setVisibleFixedWidth(visibleFixedWidth / this.mModelRef.get().getLayoutManager().getPageScaleRatio());
        currentItemView.setVisibleSize(width, viewHeight);
        currentItemView.setStepChangedCallback(new StepChangedListener() {
            // Dropped when CreationPageSDK.sHandler is null; a config whose position is -1 is
            // ignored after posting.
            public void onPageSizeChanged(PageSizeConfig config) {
                Log.d(TAG, "onCreateItemView undoConfig " + config);
                if (CreationPageSDK.sHandler != null) {
                    CreationPageSDK.with((Context) PageAdapter.this.mContextRef.get()).post(() -> {
                        if (config.position != -1) {
                            ((PageInkModel) PageAdapter.this.mModelRef.get()).setPageSizeConfig(config, true);
                        }
                    });
                }
            }

            // Type 9 only marks the page modified, at once and without recording a step. Other
            // types are posted, and the index is checked against the list (size 3 rejects index
            // 3). The page's curvTotalSavePoint is then refreshed from the engine before the step
            // is recorded.
            public void onStepChanged(int stepType, int pageIndex, boolean userClick) {
                Log.d(PageAdapter.TAG, "onStepChanged stepType " + stepType + ", pageIndex = " + pageIndex);
                if (stepType == 9) {
                    ((PageInkModel) PageAdapter.this.mModelRef.get()).setModifyFlagToItemData(pageIndex, true);
                } else if (CreationPageSDK.sHandler != null) {
                    CreationPageSDK.with((Context) PageAdapter.this.mContextRef.get()).post(() -> {
                        if (mModelRef.get() == null) {
                            Log.e(TAG, "onStepChanged: mModelRef is null");
                            return;
                        }
                        List<PageItemData> list = ((PageInkModel) PageAdapter.this.mModelRef.get()).getItemDataList();
                        if (list.isEmpty() || pageIndex < 0 || pageIndex >= list.size()) {
                            Log.e(PageAdapter.TAG, "onStepChanged: out of list bound position = " + pageIndex + ", size = "
                                    + list.size());
                        } else {
                            list.get(pageIndex).curvTotalSavePoint = currentItemView.getCreationEngine().getDataAccess()
                                    .getTotalSavePoint(pageIndex);
                            PageAdapter.this.stepHelper.setStepChangedCur(stepType, pageIndex, userClick);
                        }
                    });
                }
            }

            // Type 5 only marks the page modified, and type 4 is ignored entirely. Other types are
            // posted and recorded unless the page index is -1.
            public void onSpanStepChanged(int spanedStepType, int pageIndex, boolean userClick) {
                Log.d(PageAdapter.TAG, "onSpanStepChanged spannedStepType " + spanedStepType + ", pageIndex = " + pageIndex);
                if (spanedStepType == 5) {
                    ((PageInkModel) PageAdapter.this.mModelRef.get()).setModifyFlagToItemData(pageIndex, true);
                } else if (CreationPageSDK.sHandler != null && spanedStepType != 4) {
                    CreationPageSDK.with((Context) PageAdapter.this.mContextRef.get()).post(() -> {
                        if (pageIndex != -1) {
                            PageAdapter.this.stepHelper.setStepChangedSpanned(spanedStepType, pageIndex, userClick);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same rule as the listener's page-size callback: no handler means no update, and position -1
     * is skipped.
     */
    public void onPageSizeChanged(PageSizeConfig config) {
        Log.d(TAG, "onPageSizeChanged  " + config);
        if (CreationPageSDK.sHandler != null) {
            CreationPageSDK.with((Context) this.mContextRef.get()).post(() -> {
                if (config.position != -1) {
                    ((PageInkModel) this.mModelRef.get()).setPageSizeConfig(config, true);
                }
            });
        }
    }

    /**
     * Spanned data kept from an earlier unbind is bound back into the view and then released.
     * Spanned data present without that flag is released unbound. Either way the field ends null,
     * and then the PDF source is set and a load is queued.
     */
    private void bindPageItemData(PageItemView pageItemView, PageItemData pageItemData) {
        if (pageItemData.spannedData != null) {
            if (pageItemData.hadUnBindSpanned) {
                pageItemView.bindSpannedEngineData(pageItemData);
                if (pageItemData.spannedData != null) {
                    pageItemData.spannedData.release();
                    pageItemData.spannedData = null;
                }
                pageItemData.hadUnBindSpanned = false;
            } else {
                pageItemData.spannedData.release();
                pageItemData.spannedData = null;
            }
        }
        loadData(pageItemView, pageItemData);
        startBindTask(pageItemView, pageItemData);
    }

    /**
     * All listed pages are bound onto the same view in list order. Nothing happens if the model is
     * gone, the list is null, or the model has fewer pages than indices requested.
     */
    public void onBindItemView(PageItemView pageItemView, List<Integer> indexList) {
        if (this.mModelRef.get() != null) {
            List<PageItemData> list = (List<PageItemData>) ((PageInkModel) this.mModelRef.get()).getItemDataList();
            if (list != null && list.size() >= indexList.size()) {
                for (Integer index : indexList) {
                    bindPageItemData(pageItemView, list.get(index));
                }
            }
        }
    }

    /**
     * The list must not be empty, since the last element is read. Example: [4,5,6] sets
     * exportIndex to 6, so pages 4 to 6 get images and loading page 6 ends the export.
     */
    public void bindItemForExport(PageItemView pageItemView, List<Integer> indexList) {
        this.exportIndex = indexList.get(indexList.size() - 1);
        onBindItemView(pageItemView, indexList);
    }

    /**
     * The callback is invoked on every path. If the model is gone or the index is beyond the list,
     * it is invoked at once with nothing unbound; otherwise startUnBindTask invokes it.
     */
    public void unBindItemView(PageItemView pageItemView, int curIndex, PageInkModel.IUnBindListener callback) {
        if (this.mModelRef.get() == null) {
            callback.unBindSuc(pageItemView, curIndex);
            return;
        }
        List<PageItemData> list = (List<PageItemData>) ((PageInkModel) this.mModelRef.get()).getItemDataList();
        if (list != null && list.size() > curIndex) {
            startUnBindTask(pageItemView, list.get(curIndex), curIndex, callback);
        } else {
            callback.unBindSuc(pageItemView, curIndex);
        }
    }

    public boolean canUndo() {
        return this.stepHelper.canUndo();
    }

    public boolean canRedo() {
        return this.stepHelper.canRedo();
    }

    /**
     * Ignored while a step is running or nothing can be undone. Selection is finished first, and
     * isStepping is set only when the helper actually supplies data to queue.
     */
    public void undo() {
        Log.d(TAG, "isStepping " + this.isStepping + " ; canUndo " + canUndo());
        if (!this.isStepping && canUndo()) {
            if (mModelRef.get() != null) {
                this.mModelRef.get().finishSelect();
            }
            this.stepHelper.undo(data -> {
                this.isStepping = true;
                this.dataBindHandler.addUndoTask(data);
            });
        }
    }

    /**
     * Mirrors undo(), queuing a redo task that onRedoFinish completes.
     */
    public void redo() {
        if (!this.isStepping && canRedo()) {
            if (mModelRef.get() != null) {
                this.mModelRef.get().finishSelect();
            }
            this.stepHelper.redo(data -> {
                this.isStepping = true;
                this.dataBindHandler.addRedoTask(data);
            });
        }
    }

    public void setPageStateListener(PageStateListener pageStateListener) {
        this.stepHelper.setPageStateListener(pageStateListener);
    }

    public PageStepHelper getStepHelper() {
        return this.stepHelper;
    }

    public void setEntFilePath(String path) {
        this.entFilePath = path;
    }

    /**
     * Pages already loaded are skipped. The view is put into taskMap before queuing so an unbind
     * in the meantime sees the pending load. A page without a file path gets a new random-UUID
     * .ent path in the page_export directory.
     */
    public void startBindTask(final PageItemView view, final PageItemData data) {
        if (!data.hadLoad) {
            taskMap.put(view, data);
            if (TextUtils.isEmpty(data.filePath)) {
                data.filePath = new File(FileUtil.getDir(CreationPageSDK.sApplication, "/page_export/"),
                        UUID.randomUUID().toString()).getAbsolutePath() + ".ent";
            }
            dataBindHandler.addLoadTask(view, data);
        }
    }

    /**
     * The touch config is always applied. With an empty model directory the PDF source is left as
     * it was; otherwise a pdfId resolves to a file in that directory, and no pdfId clears the
     * source with null and -1.
     */
    private void loadData(PageItemView itemView, PageItemData itemData) {
        itemView.setEngineTouchConfig(mModelRef.get().getEngineConfig());
        String dirPath = mModelRef.get().getDirPath();
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        if (!TextUtils.isEmpty(itemData.pdfId)) {
            itemView.setPdfData(new File(dirPath, itemData.pdfId).getAbsolutePath(), itemData.pdfIndex);
        } else {
            itemView.setPdfData(null, -1);
        }
    }

    /**
     * Emptiness and spanned data are captured from the view before it is cleared. hadUnBindSpanned
     * makes the next bind restore that spanned data. The callback runs right after the task is
     * queued, before the task itself runs.
     */
    public void startUnBindTask(final PageItemView view, final PageItemData data,
                                int curIndex, final PageInkModel.IUnBindListener callback) {
        data.isContentEmpty = isEmpty(data, view);
        data.spannedData = view.unBindSpannedEngineData(data.getPageIndex());
        data.hadUnBindSpanned = true;
        view.spannedEngineClear(data.getPageIndex());
        view.resetScale();
        // With no pending load, the view's engine data and undo and redo lists are taken onto the
        // page. A pending load on a page that already holds engine data takes the plain unbind
        // task, and one with no engine data takes the engine-data unbind.
        if (!taskMap.containsKey(view)) {
            data.engineData = view.unBindEngineData();
            //解绑之前，先拷贝一份数据
            data.undoList = new ArrayList<>(view.unBindUndoList());
            data.redoList = new ArrayList<>(view.unBindRedoList());
            dataBindHandler.addUnBindEngineDataTask(view, data);
        } else if (data.engineData != null) {
            dataBindHandler.addUnBindTask(view, data);
        } else {
            dataBindHandler.addUnBindEngineDataTask(view, data);
        }
        callback.unBindSuc(view, curIndex);
    }

    /**
     * A page counts as empty only when it has no PDF, no background image and the view reports no
     * content for its index.
     */
    private boolean isEmpty(PageItemData itemData, PageItemView view) {
        return TextUtils.isEmpty(itemData.pdfId) && TextUtils.isEmpty(itemData.bgImage)
                && view.isContentEmpty(itemData.getPageIndex());
    }


    /**
     * Context and model lookups in later calls return null once this has run.
     */
    public void release() {
        this.dataBindHandler.quitLooper();
        if (this.mContextRef != null) {
            this.mContextRef.clear();
        }
        if (this.mModelRef != null) {
            this.mModelRef.clear();
        }
    }

    /**
     * Queued on the handler as an idle task rather than run here.
     */
    public void waitForIdle(Runnable runnable) {
        if (this.dataBindHandler != null) {
            this.dataBindHandler.addWaitIdleTask(runnable);
        }
    }

    public void removeStep(int index) {
        this.stepHelper.removeStep(index);
    }
}
