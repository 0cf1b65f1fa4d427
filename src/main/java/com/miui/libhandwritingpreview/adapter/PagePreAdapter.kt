/*
 * Creates PagePreItemView instances and binds page data to them: spanned text, PDF background and
 * engine data, queueing pages not yet loaded to a DataBindPreHandler. Load completion arrives
 * through onTaskFinish and onLoadFinish, which post work through CreationPageSDK.with(...).post
 * and block the caller on a CompletableFuture until that work has run. taskMap holds the views
 * with a pending load. bindItemForExport records the last key as exportIndex, and when that page
 * finishes loading the model is told the export is finished. Context and model are held weakly, so
 * most methods return early once either is gone.
 */
package com.miui.libhandwritingpreview.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.miui.libhandwritingpage.listener.PageStateListener
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData
import com.miui.libhandwritingpreview.DataBindPreHandler
import com.miui.libhandwritingpreview.engine.PenPreEngine
import com.miui.libhandwritingpreview.model.PageInkPreModel
import com.miui.libhandwritingpreview.view.PagePreDrawView
import com.miui.libhandwritingpreview.view.PagePreItemView

import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CompletableFuture

import xc.engine.api.CreationPageSDK
import xc.engine.utils.FileUtil

class PagePreAdapter(
    context: Context,
    model: PageInkPreModel?,
    pageStateListener: PageStateListener?
) {

    companion object {
        private const val TAG = "PagePreAdapter"
    }

    private var mContextRef = WeakReference(context)
    private var mModelRef = WeakReference(model)
    /**
     * The handler receives this adapter, so it can reach the adapter's methods while loading.
     */
    private val dataBindHandler = DataBindPreHandler(this)
    private var entFilePath = ""
    /**
     * Maps each view to the page data whose load is pending; filled in startBindTask and cleared
     * when the load finishes.
     */
    private val taskMap = hashMapOf<PagePreItemView, PageItemData>()
    /**
     * Running counter; each created view takes the current value, then it is incremented.
     */
    var viewIndex = 0

    /**
     * -1 means no export is in progress.
     */
    private var exportIndex = -1


    fun onTaskFinish(itemView: PagePreItemView, pageItemData: PageItemData?, needRefresh: Boolean) {
        // With needRefresh false nothing is posted and the view's taskMap entry stays in place.
        if (needRefresh) {
            val finuture = CompletableFuture<Any>()
            CreationPageSDK.with(mContextRef.get()).post{
                itemView.bindEngineData(pageItemData)
                taskMap.remove(itemView)
                finuture.complete(null)
            }
            try {
                // Blocks until the posted runnable has run; any exception is only printed, so the
                // caller continues either way.
                finuture.get()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onLoadFinish(itemView: PagePreItemView, pageItemData: PageItemData) {
        val finuture = CompletableFuture<Any>()
        CreationPageSDK.with(mContextRef.get()).post{
            // Removes the pending entry only if the view has no tag or is still tagged with this
            // page, so a view already reassigned keeps its newer task.
            if (itemView.tag == null || itemView.tag == pageItemData) {
                taskMap.remove(itemView)
            }
            // During an export every finished page gets its image bound; otherwise only pages 0 to
            // 2 do. For example, page 5 finishing with exportIndex -1 is skipped.
            if (exportIndex != -1 || pageItemData.pageIndex < 3) {
                mModelRef.get()?.bindPageImage(pageItemData.pageIndex)
            }
            // Example: with exportIndex 4, page 4 finishing resets exportIndex to -1 and reports
            // the export as finished.
            if (pageItemData.pageIndex == exportIndex) {
                exportIndex = -1
                mModelRef.get()?.bindExportFinish()
            }
            if (pageItemData.pageIndex == exportIndex) {
                exportIndex = -1
            }
            // Only the page the model currently shows is refreshed; creationEngine is
            // force-unwrapped, so that view must have an engine.
            if (mModelRef.get()?.currentPosition == pageItemData.pageIndex) {
                Log.i(TAG, String.format("xxxxxx onLoadFinish: page[%d] and updateStateView scale[%f]", pageItemData.pageIndex, mModelRef.get()!!.layoutManager?.scale))
                itemView.creationEngine!!.curveEngine.getRenderService().refreshAll()
                mModelRef.get()!!.updateStateView(mModelRef.get()!!.currentPosition)
            }
            finuture.complete(null)
        }
        try {
            finuture.get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var searchPageIndex = -1


    fun onCreateItemView(drawView: PagePreDrawView?): PagePreItemView? {
        val context = mContextRef.get() ?: return null
        val model = mModelRef.get() ?: return null

        val itemView = PagePreItemView(context)
        itemView.model = model
        itemView.isUnLimit = model.isUnlimited
        itemView.init(drawView)
        // The empty-creation flag is cleared unless the model holds exactly one page and that
        // page's content is empty; a two-page model always clears it.
        if (model.getItemDataList().size != 1 || !model.getItemDataList()[0].isContentEmpty) {
            PenPreEngine.setIsEmptyCreationFromCreate(false)
        }
        itemView.index = viewIndex
        viewIndex += 1
        itemView!!.setSearchWrapper(model.searchWrapper)
        itemView.setEntPath(entFilePath)

        return itemView
    }

    fun updateItemView(pageWidth: Int, pageHeight: Int, realWidth: Int) {
        val itemView = mModelRef.get()?.currentItemView
        // Example: realWidth 1080 and pageScaleRatio 1.2 give a fixed visible width of 900;
        // without a layout manager the ratio defaults to 1.
        val scalePadding = mModelRef.get()?.layoutManager?.pageScaleRatio?: 1f


        if (itemView != null) {
            itemView.creationEngine?.canvasOperator?.setVisibleFixedWidth(realWidth.toFloat() / scalePadding)
            itemView.setVisibleSize(pageWidth, pageHeight)
        }
    }

    private fun bindPageItemData(itemView: PagePreItemView, pageItemData: PageItemData) {
        // Spanned data is bound once if still unbound and released either way, so after this step
        // spannedData is null and will not be processed again.
        if (pageItemData.spannedData != null) {
            if (pageItemData.hadUnBindSpanned) {
                itemView.bindSpannedEngineData(pageItemData)
                if (pageItemData.spannedData != null) {
                    pageItemData.spannedData.release()
                    pageItemData.spannedData = null
                }
                pageItemData.hadUnBindSpanned = false
            } else {
                pageItemData.spannedData.release()
                pageItemData.spannedData = null
            }
        }

        loadData(itemView, pageItemData)
        startBindTask(itemView, pageItemData)
    }

    /**
     * bind the item
     */
    fun onBindItemView(
        itemView: PagePreItemView,
        keyList: MutableList<Int>
    ) {
        var pageDataList: MutableList<PageItemData> = mutableListOf()
        if (mModelRef.get() == null) {
            return
        }
        pageDataList = mModelRef.get()!!.itemDataList
        // Returns if the model is gone or has fewer pages than keys; each key is then used
        // directly as an index into the list.
        if (pageDataList == null || pageDataList.size < keyList.size) {
            return
        }
        for (key in keyList) {
            val pageItemData = pageDataList[key]
            bindPageItemData(itemView, pageItemData)
        }
    }

    fun bindItemForExport(
        itemView: PagePreItemView,
        keyList: MutableList<Int>
    ) {
        // keyList must not be empty, or this indexing throws; its last key becomes the page whose
        // load completion ends the export.
        exportIndex = keyList[keyList.size - 1]
        onBindItemView(itemView, keyList)
    }

    fun setPageStateListener(pageStateListener: PageStateListener?) {
    }

    fun setEntFilePath(path: String) {
        // Kept for views created later, and applied at once to the current view if one exists.
        entFilePath = path
        val itemView = mModelRef.get()?.currentItemView
        if (itemView != null) {
            itemView!!.setEntPath(path)
        }
    }

    fun startBindTask(itemView: PagePreItemView, pageItemData: PageItemData) {
        // Pages already loaded are skipped. Otherwise the page is recorded as pending and, if it
        // has no file path, gets a random name ending in .ent under the page_export directory.
        if (!pageItemData.hadLoad) {
            taskMap[itemView] = pageItemData
            if (TextUtils.isEmpty(pageItemData.filePath)) {
                val dir = FileUtil.getDir(CreationPageSDK.sApplication, "/page_export/")
                pageItemData.filePath =
                    File(dir, UUID.randomUUID().toString()).absolutePath + ".ent"
            }
            dataBindHandler.addLoadTask(itemView, pageItemData)
        }
    }

    private fun loadData(itemView: PagePreItemView, pageItemData: PageItemData) {
        val dir = mModelRef.get()?.dirPath
        // Without a model directory the view's PDF data is left untouched; without a pdfId it is
        // cleared to null and index -1.
        if (TextUtils.isEmpty(dir)) {
            return
        }
        if (!TextUtils.isEmpty(pageItemData.pdfId)) {
            val pdfPath = File(dir, pageItemData.pdfId).absolutePath
            itemView.setPdfData(pdfPath, pageItemData.pdfIndex)
            return
        }
        itemView.setPdfData(null, -1)
    }

    private fun isEmpty(data: PageItemData, itemView: PagePreItemView): Boolean {
        // True only when the page has neither a pdfId nor a background image and the view reports
        // its content empty.
        return TextUtils.isEmpty(data.pdfId) && TextUtils.isEmpty(data.bgImage)
                && itemView.isContentEmpty(data.pageIndex)
    }

    fun release() {
        // Stops the handler's looper first, then drops the weak references, so later calls that
        // need the context or model return early.
        dataBindHandler.quitLooper()
        mContextRef?.clear()
        mModelRef?.clear()
    }

    fun waitForIdle(runnable: Runnable?) {
        dataBindHandler?.addWaitIdleTask(runnable)
    }
}
