package com.miui.libhandwritingpreview.view

import modeltasks.ModelTask

import posttasks.LoadResultTask

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.datastore.preferences.protobuf.n1_2
import androidx.datastore.preferences.protobuf.v0_2
import androidx.room.v_2

import pagedata.InitNoteAgentCoroutine
import pagedata.EntPageParser
import pagedata.WindowUtil

import previewcallback.PreviewResultCallback

import com.miui.libhandwritingpage.newbean.beanPageInfo.PageBean
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData
import com.miui.notes.R
import com.miui.richeditor.PreviewTask

import previewcontrol.ScreenUtil

import java.io.File
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Locale

import pdfimport.PdfImportCallback

import handwrite.HandwriteConfig
import handwrite.FileUtil

import broadcast.BroadcastManager

import kotlin.jvm.internal.Ref

import pagemodel.PreviewPresenter
import pagemodel.ToolFilter

import miuix.autodensity.AutoDensityConfig

import apphost.AppHolder

import pageview.CacheDirUtil
import pageview.EngineHost
import pageview.PreviewContentView

import pdfconvert.PdfConvertTask
import entio.AppContextHolder
import entdata.PageEntInfo
import creation.CreationEngineImpl
import screenshot.ScreenshotHandler
import tracking.RenderTracker
import mpf.MpfReader
import listeners.PageLoadListener
import listeners.PageStateListener
import listeners.PreviewCallback
import listeners.PreviewClickListener
import titlelistener.TitleChangedListener
import clickadapter.PreviewClickAdapter
import stateadapter.PageStateAdapter

class MiuiHandWritingPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0) {

    val controller = ScreenUtil()
    val presenter = PreviewPresenter(controller)
    var contentView: PreviewContentView? = null

    /**
     * The presenter's view fields must be set before refreshPageInkView and refreshLayoutParams
     * use them. The title watcher added here is removed in release().
     */
    private fun init(attrs: AttributeSet?, activity: Activity){
        presenter.activityRef = WeakReference(activity)
        contentView = PreviewContentView(context, attrs, controller)
        presenter.contentView = contentView
        contentView?.apply {
            presenter.pageInkView = getPageInkView()
            presenter.refreshPageInkView()
            presenter.titleView = getTitleView()
            presenter.titleView?.addTextChangedListener(presenter.titleWatcher)
        }
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        presenter.refreshLayoutParams()

        // Handwriting is only enabled for devices on the whitelist
        HandwriteConfig.getInstance().apply {
            // Build.DEVICE must exactly match an entry in the whitelist for the build region. Any
            // exception, such as a missing resource array, leaves handwriting unsupported.
            isHandwriteSupported = try {
                Arrays.asList<String>(
                    *if (miuix.os.Build.IS_INTERNATIONAL_BUILD) {
                        resources.getStringArray(R.array.calc_handwrite_global_device_whitelist)
                    } else {
                        resources.getStringArray(R.array.calc_handwrite_device_whitelist)
                    }
                ).contains(Build.DEVICE)
            } catch (e: Exception) {
                false
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AutoDensityConfig.forceUpdateDensity(presenter.findContext())
        presenter.refreshLayoutParams()
        presenter.refreshPageInkView()
        with(presenter) {
            val view = titleView
            // A missing or focused title view stops here, after the layout refreshes. The rebuild
            // below also runs only when the large-screen flag or window mode differs from the last
            // recorded values. Both values are recorded first, so a repeat change with the same
            // window state does nothing.
            if (view == null || view.hasFocus()) {
                return
            }
            if (WindowUtil.isLargeScreen() == lastWindowFlag && WindowUtil.getWindowMode(activityRef?.get()) == lastWindowMode) {
                return
            }
            lastWindowFlag = WindowUtil.isLargeScreen()
            lastWindowMode = WindowUtil.getWindowMode(activityRef?.get())

            n1_2.r(this.contentView)
        }
    }

    /**
     * The view's own onKeyDown/onKeyUp run before normal dispatch to children. Their return values
     * are ignored, so they never consume the event.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if(event.action == KeyEvent.ACTION_DOWN)
            super.onKeyDown(event.keyCode, event)
        if(event.action == KeyEvent.ACTION_UP)
            super.onKeyUp(event.keyCode, event)
        return super.dispatchKeyEvent(event)
    }

    /**
     * 启动页面生成预览图
     */
    fun generatePreview(callBack: PreviewCallback) {
        // Without a ToolFilter model this returns without ever calling the callback. A missing
        // page bean or empty path reports onResult(null, false, false) synchronously; otherwise
        // the work runs on AppHolder.executor.
        val tool = controller.pageModel as ToolFilter?
        if (tool == null) {
            return
        }
        val callbackWrapper = PreviewResultCallback(callBack, 7)
        if (tool.pageBean == null || TextUtils.isEmpty(tool.pageBean?.path)) {
            callbackWrapper.onResult(null, false, false)
            return
        }
        val screenShotHandler = ScreenshotHandler()
        AppHolder.executor.execute(
            PreviewTask(
                tool, screenShotHandler, callbackWrapper, 1
            )
        )
    }

    /**
     * With no content or title view, "" + null gives the four-character string "null", not an
     * empty string.
     */
    var title: String
        get() = "" + presenter.contentView?.titleView?.text
        set(title) {
            presenter.contentView?.titleView?.setText(title)
        }

    /**
     * Three outcomes: an empty path reports failure at once; a missing file starts a blank 755 x
     * 1156 page in the file's directory; an existing file is parsed as MPF, then as ENT. The
     * listener is stored on the controller before the model check, so it is kept even if no model
     * exists.
     */
    fun loadFile(filePath: String?, callback: PageLoadListener) {
        val controller = controller.apply {
            pageLoadListener = callback
        }

        val tool = controller.pageModel as ToolFilter?
        if (tool == null) return
        val pageViewHelpList = v_2(controller)
        val mPageBeanList = tool.pageList

        Log.d("MPF_Preview_Debug", "load: entry, filePath=$filePath, mList.size=${mPageBeanList.size}")
        var singlePage = false
        // This value is used only in the log line.
        val fileExists = if (filePath != null) v0_2.s(filePath) else false
        val windowInfo = tool.windowInfo
        Log.d("IMG_RENDER_DEBUG", "[LOAD] PageInkPreModel.load: filePath=$filePath, fileExists=$fileExists, windowWidth=${windowInfo.windowWidth}, visibleSize=${tool.visibleWidth}x${tool.visibleHeight}")

        tool.filePath = filePath
        tool.loadCallback = pageViewHelpList

        if (TextUtils.isEmpty(filePath)) {
            Log.w("MPF_Preview_Debug", "load: filePath is empty")
            pageViewHelpList.c("", false, false)
            return
        }

        // This cannot be null here, because TextUtils.isEmpty(null) is true and the branch above
        // returns.
        val pageFile = File(filePath!!)
        if (!pageFile.exists()) {
            Log.w("MPF_Preview_Debug", "load: file not exists, creating new")
            val newPageBean = PageBean()
            // The path must have a parent directory: a bare name such as "page.ent" has no
            // parentFile and throws here.
            newPageBean.path = pageFile.parentFile!!.absolutePath
            newPageBean.width = 755
            newPageBean.height = 1156
            newPageBean.orientation = 0
            tool.pageBean = newPageBean
            tool.isUnLimit = false
            // The path is an absolute parent path and the size is fixed at 755 x 1156, so this
            // guard fails only if those defaults change.
            if (TextUtils.isEmpty(newPageBean.path) || tool.pageBean!!.width == 0 || tool.pageBean!!.height == 0) {
                pageViewHelpList.c("", false, false)
                return
            }

            tool.loadCallback = pageViewHelpList
            tool.filePath = tool.pageBean!!.path + File.separator + "multi_page_ent.ent"

            tool.loader!!.entPath = tool.pageBean!!.path

            (tool.loader!!.modelRef!!.get() as ToolFilter?)?.itemView?.setEntPath(tool.pageBean!!.path)

            if (!TextUtils.isEmpty(newPageBean.pdfPath)) {
                val dstEntPath = FileUtil.resolvePdfPath(newPageBean.pdfPath, tool.pageBean!!.path)
                if (!TextUtils.isEmpty(dstEntPath)) {
                    PdfConvertTask(
                        tool.pageBean!!.path,
                        dstEntPath,
                        Math.min(500.0, (500 - mPageBeanList.size).toDouble()).toInt(),
                        newPageBean.pdfPassword,
                        PdfImportCallback(tool, pageViewHelpList),
                    ).execute()
                    return
                }
            }
            // The new-page path ends here, so it never reaches the MPF/ENT reading or
            // LoadResultTask below.
            AppHolder.getScheduler(tool.context).post(ModelTask(tool, 11))
            return
        }

        tool.loader!!.entPath = filePath

        (tool.loader!!.modelRef!!.get() as ToolFilter?)?.itemView?.setEntPath(filePath)

        val mpfMainInfo = MpfReader.readMainFile(filePath)
        Log.d("MPF_Preview_Debug", "load: readMainFile result=" + (if (mpfMainInfo != null) "success" else "null"))
        // A BooleanRef carries the loaded flag by reference into LoadResultTask. Only a successful
        // MPF or ENT parse sets it to true.
        val loadedRef = Ref.BooleanRef()

        // MPF is tried first; ENT formats are checked only when readMainFile returns null.
        if (mpfMainInfo != null) {
            tool.pageBean = InitNoteAgentCoroutine.readPageBean(filePath, mpfMainInfo)
            Log.d("MPF_Preview_Debug", "load: MPF mPageBean.path=${tool.pageBean!!.path}")
            mPageBeanList.clear()
            val itemDataList = InitNoteAgentCoroutine.readItemDataList(tool.pageBean!!.path, mpfMainInfo)
            Log.d("MPF_Preview_Debug", "load: MPF itemDataList size=${itemDataList.size}")
            if (itemDataList.size > 0) {
                mPageBeanList.addAll(itemDataList)
            }
            tool.loadCallback?.a(mPageBeanList.size)
            Log.d("MPF_Preview_Debug", "load: MPF mList.size=${mPageBeanList.size}")

            if (!mPageBeanList.isEmpty()) {
                // The unlimited flag is taken from the last page only.
                tool.isUnLimit = (mPageBeanList[mPageBeanList.size - 1] as PageItemData).isUnLimit
            }
            loadedRef.element = true
        } else {
            Log.d("MPF_Preview_Debug", "load: fallback to ENT, verifyFormat=${AppContextHolder.verifyFormat(filePath)}, verifySinglePageFormat=${AppContextHolder.verifySinglePageFormat(filePath)}")
            var pageEntInfo: PageEntInfo? = null
            if (AppContextHolder.verifyFormat(filePath)) {
                try {
                    pageEntInfo = AppContextHolder.readPageEnt(filePath, tool.tempDir)
                    Log.d("MPF_Preview_Debug", "load: readPageEnt success, pageEntInfo=true")
                } catch (e: Exception) {
                    Log.e("MPF_Preview_Debug", "load: readPageEnt exception", e)
                    e.printStackTrace()
                }
            }
            // This check runs after the multi-page read, so a successful single-page read replaces
            // its result. If the single-page read throws, any multi-page result stays and
            // singlePage stays false.
            if (AppContextHolder.verifySinglePageFormat(filePath)) {
                try {
                    pageEntInfo = AppContextHolder.readSinglePageEnt(filePath, tool.tempDir)
                    singlePage = true
                    Log.d("MPF_Preview_Debug", "load: readSinglePageEnt success, overriding multi-page result")
                } catch (e: Exception) {
                    Log.e("MPF_Preview_Debug", "load: readSinglePageEnt exception", e)
                    e.printStackTrace()
                }
                Log.d("g","ww-- load singlepage" )
            }
            if (pageEntInfo != null) {
                EntPageParser()
                tool.pageBean = EntPageParser.parsePageBean(pageEntInfo, filePath)
                mPageBeanList.clear()
                if (singlePage) {
                    val pageController = pageViewHelpList.a as ScreenUtil
                    Log.d("g","canvasType: ${pageController.pageLoadListener?.getCanvasType()}" )
                    mPageBeanList.add((EntPageParser.parseSinglePage(pageEntInfo, pageController.pageLoadListener?.getCanvasType())))
                } else {
                    val itemDataList = EntPageParser.readItemDataList(pageEntInfo)
                    Log.d("MPF_Preview_Debug", "load: ENT getItemDataList returned ${itemDataList?.size ?: "null"} pages")
                    if (itemDataList != null && itemDataList.size > 0) {
                        mPageBeanList.addAll(itemDataList)
                    }
                }
                tool.loadCallback?.a(mPageBeanList.size)
                Log.d("MPF_Preview_Debug", "load: ENT mList.size=${mPageBeanList.size}, isSinglePage=$singlePage")

                if (!mPageBeanList.isEmpty()) {
                    tool.isUnLimit = (mPageBeanList[mPageBeanList.size - 1] as PageItemData).isUnLimit
                }
                loadedRef.element = true
            }
        }

        tool.ensureItemView()
        (tool.itemView!!.getCreationEngine() as CreationEngineImpl).canvasController.transform.baseScale = windowInfo.windowWidth / 1000f
        (tool.itemView!!.getCreationEngine() as CreationEngineImpl).canvasController.transform.setViewSize(tool.visibleWidth, tool.visibleHeight)

        // The result is posted to the item view only after the engine's scale and view size are
        // set. It is posted even when nothing loaded, in which case loadedRef stays false.
        tool.itemView!!.post(LoadResultTask(loadedRef, tool, pageViewHelpList, 4))
    }

    /**
     * Without a model the listener is dropped silently.
     */
    fun setPreviewOnClick(listener: PreviewClickListener?) {
        val tool = controller.pageModel as ToolFilter?
        if (tool == null) {
            return
        }
        tool.onPreviewClick = PreviewClickAdapter(listener, 5)
    }

    /**
     * The listener is kept on the controller even without a model; the adapter is attached only
     * when a model exists.
     */
    fun setPageStateListener(listener: PageStateListener?) {
        controller.pageStateListener = listener
        val tool = controller.pageModel as ToolFilter?
        if (tool == null) {
            return
        }
        tool.pageStateCallback = PageStateAdapter(controller, 4)
    }

    fun setTitleTime(timeStamp: Long) {
        presenter.contentView?.setTitleTime(timeStamp)
    }

    /**
     * A page with a PDF id or background image always counts as non-empty. Otherwise the item view
     * decides; without one, a page whose engine data is empty counts as non-empty. No model or an
     * empty list gives true.
     */
    fun isAllPagesEmpty(): Boolean {
        val tool = controller.pageModel as ToolFilter?
        if (tool != null) {
            val pageList = tool.pageList
            val size = pageList.size
            var isEmpty = true
            for (index in 0 until size) {
                // This guard covers the list shrinking while the loop runs.
                if (index >= pageList.size) {
                    isEmpty = true
                } else {
                    val data = pageList[index] as PageItemData
                    if (TextUtils.isEmpty(data.pdfId) && TextUtils.isEmpty(data.bgImage)) {
                        val itemView = tool.itemView
                        isEmpty = if (itemView != null) {
                            itemView.isPageEmpty(index)
                        } else if (!data.isEngineDataEmpty()) {
                            data.isContentEmpty
                        } else {
                            false
                        }
                    } else {
                        isEmpty = false
                    }
                }
                if (!isEmpty) {
                    return false
                }
            }
            return isEmpty
        }
        return true
    }

    /**
     * These values seed the comparison in onConfigurationChanged, so the next change is measured
     * against the current window state.
     */
    fun refreshActivityState(){
        presenter.apply {
            lastWindowFlag = WindowUtil.isLargeScreen()
            lastWindowMode = WindowUtil.getWindowMode(activityRef?.get())
            val context = findContext()
            if (context == null) {
                Locale.getDefault().toString()
                return
            }
            context.resources.configuration.locales.toString()
        }
    }

    fun setTitleChangedListener(listener: TitleChangedListener?) {
        presenter.titleChangedListener = listener
    }

    fun getPageCount(): Int {
        return (controller.pageModel as ToolFilter?)?.pageList?.size ?: 0
    }

    /**
     * Scale getters fall back to 1 when no model or scale helper exists.
     */
    fun getScale(): Float {
        return (controller.pageModel as ToolFilter?)?.scaleHelper?.getScale() ?: 1f
    }

    fun getFactoryScale(): Float {
        return (controller.pageModel as ToolFilter?)?.scaleHelper?.getFactoryScale() ?: 1f
    }

    fun getCurrentItemView(): CacheDirUtil? {
        return (controller.pageModel as ToolFilter?)?.itemView
    }

    fun getCurrentPosition(): Int {
        return (controller.pageModel as ToolFilter?)?.currentPosition ?: 0
    }

    /**
     * Pending runnables are removed from contentView before it is nulled, because removeCallbacks
     * needs that view. The model stays on the controller, so getters still work afterwards and
     * report released state.
     */
    fun release() {
        presenter.activityRef = null
        presenter.titleView?.removeTextChangedListener(presenter.titleWatcher)
        val layoutTask = presenter.pendingLayoutTask
        if (layoutTask != null) {
            presenter.contentView?.removeCallbacks(layoutTask)
            presenter.pendingLayoutTask = null
        }
        val titleTask = presenter.pendingTitleTask
        if (titleTask != null) {
            presenter.contentView?.removeCallbacks(titleTask)
            presenter.pendingTitleTask = null
        }
        AppHolder.currentScheduler = null
        if (presenter.contentView != null) {
            presenter.pageInkView?.removeAllViews()
            if (presenter.contentView!!.parent != null) {
                (presenter.contentView!!.parent as ViewGroup).removeView(presenter.contentView)
            }
            presenter.contentView!!.removeAllViews()
        }
        val dialog = presenter.dialog
        if (dialog != null) {
            dialog.h()
            presenter.dialog = null
        }
        presenter.pageInkView = null
        presenter.contentView = null
        presenter.titleView = null
        presenter.titleChangedListener = null

        controller.pageLoadListener = null
        controller.pageStateListener = null
        val tool = controller.pageModel as ToolFilter?
        if (tool != null) {
            val toolContext = tool.context
            if (toolContext == null) {
                AppHolder.application
            } else {
                AppHolder.contextSchedulers.remove(toolContext)
            }
            val token = AppHolder.getToken(tool.context)
            val handler = AppHolder.handler
            if (handler != null && token != null) {
                handler.removeCallbacksAndMessages(token)
            }
            tool.loadTask?.cancel()
            tool.loadTask = null
            tool.renderTask?.cancel()
            tool.renderTask = null
            val itemView = tool.itemView
            if (itemView != null) {
                itemView.detach(true)
                val engineHolder = itemView.engineHolder
                if (engineHolder != null) {
                    val creationEngine = (engineHolder.owner as EngineHost).getCreationEngine()
                    if (creationEngine != null) {
                        val engine = creationEngine as CreationEngineImpl
                        engine.layerManager.layers.clear()
                        val engineToken = engine.handlerToken
                        val engineHandler = AppHolder.handler
                        if (engineHandler != null && engineToken != null) {
                            engineHandler.removeCallbacksAndMessages(engineToken)
                        }
                        engine.renderSurface.release()
                        engine.drawEngine.executorHolder.executor.shutdown()
                        engine.bitmapPool.getPool().release()
                        engine.workerThread.handler.looper.quitSafely()
                        // A failed unregister is logged and not rethrown, so the rest of the
                        // engine teardown still runs.
                        try {
                            BroadcastManager.getInstance(AppHolder.application).unregisterReceiver(engine.receiver)
                        } catch (e: IllegalArgumentException) {
                            Log.e(engine.tag, "Error unregistering receiver", e)
                        }
                        engine.isRunning = false
                        engine.listenerHolder.listener = null
                        if (engine.trackerHolder.tracker != null) {
                            RenderTracker.reset()
                        }
                    }
                }
                itemView.engineHolder = null
                itemView.mainHandler.removeCallbacksAndMessages(null)
                itemView.selectPage(0, true)
                val canvasContainer = itemView.canvasContainer
                if (canvasContainer != null) {
                    canvasContainer.destroy()
                    itemView.canvasContainer!!.removeAllViews()
                    if (itemView.canvasContainer!!.parent != null) {
                        (itemView.canvasContainer!!.parent as ViewGroup).removeView(itemView.canvasContainer)
                    }
                    itemView.canvasContainer!!.setGetToolViewHeight(null)
                }
                itemView.cachedItems.clear()
            }
            tool.itemView = null
            for (data in tool.pageList) {
                (data as PageItemData).release()
            }
            // This throws if the model has no loader.
            val loader = tool.loader!!
            val worker = loader.worker
            worker.isQuit = true
            // Exceptions while stopping the worker are swallowed so that temp-file deletion and
            // the state reset below always run.
            try {
                worker.handler.removeCallbacksAndMessages(null)
                worker.thread.interrupt()
                worker.handler.looper.quitSafely()
                worker.thread.quitSafely()
            } catch (e: Exception) {
            }
            loader.ownerRef?.clear()
            loader.modelRef?.clear()
            FileUtil.deleteFile(File(tool.tempDir))
            val wrapper = tool.searchWrapper
            wrapper.searchRectMap = null
            wrapper.searchText = null
            tool.isReleased = true
            // Setting -1 marks that no page is pending after release.
            tool.pendingPosition = -1
            tool.loadCallback = null
            tool.onPreviewClick = null
        }
        (controller.pageModel as ToolFilter?)?.pageStateCallback = null
    }

    /**
     * This block sits last, but Kotlin runs property initializers and init blocks in source order,
     * so controller, presenter and contentView = null are already set when init() runs. If
     * contentView's declaration moved below this block, its null initializer would overwrite the
     * view that init() just created.
     */
    init {
        val activity = n1_2.m(context)
        init(attrs, activity)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        contentView!!.layout(0, 0, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
