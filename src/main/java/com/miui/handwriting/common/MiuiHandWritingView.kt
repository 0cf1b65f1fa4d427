package com.miui.handwriting.common

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.t_2
import com.miui.common.base.ActionCallBack
import api.CanvasTask
import api.ElementTransactListener
import api.LoadCallback
import com.miui.libhandwritingpage.listener.PageStateListener
import api.PreviewClickListener
import attrs.StyleableAttrs
import bridge.PageStateBridge
import xc.engine.core.graphics.engine.core.Camera
import check.SelectCheck
import classify.ClassifiedCurve
import cleanup.CleanupTask
import clipboard.ClipboardHelper
import collections.ListUtils
import com.google.gson.Gson
import com.miui.handwriting.common.data.bean.CommonPageBean
import com.miui.handwriting.common.data.bean.CommonPageData
import com.miui.handwriting.common.data.bean.PartiBean
import com.miui.handwriting.common.data.dataset.CanvasBgSet
import com.miui.handwriting.common.data.dataset.EstimateParamsSet
import com.miui.handwriting.common.data.dataset.PenSet
import com.miui.handwriting.common.data.dataset.ShapeRecognizeParamsSet
import com.miui.libhandwritingpage.newbean.BgGridConfiguration
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageBean
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageData
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData
import com.miui.notes.R
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteRunnable
import convert.ConvertUtils
import appcontext.AppContextHolder
import com.miui.libhandwritingpage.listener.StepChangedListener
import curve.Curve
import device.DeviceUtils
import disk.DiskType
import dispatch.DispatchCallback
import engine.CreationEngine
import engine.EngineContext
import engine.EngineTask
import eraser.DeleteSettings
import errors.UnhandledModeException
import com.miui.libhandwritingpage.listener.PageFooterView
import footer.TitleChangedListener
import helper.BitmapCache
import helper.DisplayUtils
import helper.MainFileParser
import hint.HintController
import holder.LogAppender
import insert.ImageInsertHelper
import item.CanvasSurfaceView
import com.miui.libhandwritingpage.view.PageItemView
import item.SelectLayerView
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.Comparator
import legacy.LegacyDocument
import legacyreader.LegacyFileReader
import loadtask.LoadFinishTask
import logs.LogHelper
import menustate.MenuEvent
import menustate.MenuState
import miuix.autodensity.AutoDensityConfig
import com.miui.libhandwritingpage.model.PageInkModel
import model.PathCollector
import model.PdfAppendCallback
import multiwindow.MultiWindowHelper
import pagecallback.InsertPageCallback
import pageview.PageHeader
import com.miui.libhandwritingpage.listener.PageLoadListener
import com.miui.libhandwritingpage.listener.PreviewListener
import pdf.PdfReader
import popup.CoverStyle
import popup.PenSettingsPanel
import preview.PreviewClickAdapter
import reader.MainFileReader
import scene.RefreshMode
import selectai.SelectAiHelper
import selectlayer.SelectLayerRenderer
import stylus.StylusPenMenu
import tasks.MenuRunnable
import text.StringConcat
import toolbox.HandWritingHost
import com.miui.handwriting.common.view.toolbar.MiuiToolBoxView
import toolbox.UndoRedoStateRunnable
import utils.ActivityUtils
import utils.ExportPathUtils
import utils.PageSpacingConfig
import utils.PathUtils
import utils.ResultUtils
import viewmodel.CanvasTaskWrapper
import viewmodel.HandWritingViewPresenter
import writing.HandWritingContentView
import writing.HandWritingViewApi
import com.miui.handwriting.common.view.handview.MiuiHandWritingImpl
import writing.PageInkListener
import writing.SelectionCallback
import core.PenListener
import kotlin.math.max
import kotlin.math.min

/**
 * 手写输入视图，将公共 API 转发给 HandWritingViewPresenter 与 MiuiHandWritingImpl
 */
class MiuiHandWritingView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0), HandWritingHost {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    @JvmField
    var stylusMenu: StylusPenMenu? = null

    @JvmField
    var penListener: PenListener? = null

    @JvmField
    var footerTriggeredCallback: Runnable? = null

    @JvmField
    val layoutRect = Rect()

    @JvmField
    var stylusKeyHandled = false

    @JvmField
    var contentView: HandWritingContentView? = null

    @JvmField
    val hasFocus = true

    @JvmField
    val presenter: HandWritingViewPresenter

    @JvmField
    val controller: MiuiHandWritingImpl

    @JvmField
    val toolBoxView: MiuiToolBoxView

    @JvmField
    var multiWindowHelper: MultiWindowHelper? = null

    /**
     * Cover mode comes from the first attribute of HAND_WRITING_VIEW and defaults to false without
     * attrs. The typed array is recycled even if reading it throws.
     */
    init {
        val isCoverMode = attrs?.let {
            context.obtainStyledAttributes(it, StyleableAttrs.HAND_WRITING_VIEW)
                .run {
                    try {
                        getBoolean(0, false)
                    } finally {
                        recycle()
                    }
                }
        } ?: false
        setClipChildren(false)
        setClipToPadding(false)
        presenter = HandWritingViewPresenter(context)
        val toolBox = MiuiToolBoxView(context, attrs)
        toolBox.setCoverMode(isCoverMode)
        controller = MiuiHandWritingImpl(context, presenter, toolBox)
        controller.isCoverMode = isCoverMode
        toolBoxView = toolBox
        val attached = controller.isAttached()
        val implPresenter = controller.presenter
        val implToolBox = controller.toolBoxView
        val content: HandWritingContentView?
        if (!attached) {
            content = null
        } else {
            Log.d("MiuiHandWritingImpl", "MiuiHandWritingImpl init begin with [sets and style]")
            controller.contentView = HandWritingContentView(controller.requireContext(), attrs, presenter)
            if (controller.isAttached()) {
                val pageInkView = controller.contentView.getPageInkView()
                controller.pageInkView = pageInkView
                pageInkView.setToolViewHeightCallback(implToolBox::getToolBoxHeight)
                implPresenter.checkInit()
                implPresenter.model.selectController.setSelectListener(controller)
                if (DeviceUtils.isLargeScreen(controller.requireContext())) {
                    implPresenter.setMargin(
                        controller.requireContext().resources.getDimension(R.dimen.creation_paint_view_margin).toInt(),
                        controller.requireContext().resources.getDimension(R.dimen.creation_paint_view_margin).toInt()
                    )
                }
                implPresenter.checkInit()
                val model = implPresenter.model
                model.drawConfig.enabled = true
                val selectionOverlay = model.selectController.selectionOverlay
                if (selectionOverlay != null) {
                    selectionOverlay.enabled = true
                }
                if (controller.isAttached()) {
                    val copyData = ClipboardHelper.copyData
                    implPresenter.checkInit()
                    implPresenter.model.selectController.setCopyData(copyData)
                }
                if (controller.isAttached()) {
                    val rectPaint = Paint()
                    controller.selectRectPaint = rectPaint
                    rectPaint.color = controller.requireContext().resources.getColor(R.color.select_rect)
                    controller.selectRectPaint.style = Paint.Style.STROKE
                    controller.selectRectPaint.strokeWidth = controller.requireContext().resources
                        .getDimension(R.dimen.creation_paint_select_rect_resize_stroke_size)
                    // The selection rect is dashed, 20 on and 15 off.
                    controller.selectRectPaint.pathEffect = DashPathEffect(floatArrayOf(20.0f, 15.0f), 0.0f)
                    controller.selectRectPaint.strokeCap = Paint.Cap.ROUND
                    val pointPaint = Paint()
                    controller.selectPointPaint = pointPaint
                    pointPaint.style = Paint.Style.FILL
                    controller.selectPointPaint.strokeWidth = controller.requireContext().resources
                        .getDimension(R.dimen.creation_paint_select_rect_point_size)
                    controller.selectPointPaint.isAntiAlias = true
                    val options = BitmapFactory.Options()
                    options.outHeight = controller.requireContext().resources
                        .getDimension(R.dimen.creation_paint_select_rect_point_size).toInt()
                    options.outWidth = controller.requireContext().resources
                        .getDimension(R.dimen.creation_paint_select_rect_point_size).toInt()
                    BitmapFactory.decodeResource(
                        controller.requireContext().resources, R.drawable.creation_select_point, options
                    )
                }
                controller.pageInkView.setListener(PageInkListener(controller))
            }
            // In cover mode no HintController is created, and later no SelectAiHelper either.
            if (!controller.isCoverMode) {
                val hint = HintController(controller.requireContext(), controller.contentView, implToolBox)
                controller.hintController = hint
                hint.callback = SelectionCallback(controller, 0)
            }
            content = controller.contentView
        }
        contentView = content
        val toolBoxLP = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val contentLP = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        toolBoxLP.gravity = Gravity.TOP
        // The content is added before the tool box so the tool box draws above it. onLayout also
        // brings it to the front.
        addView(content, contentLP)
        addView(toolBoxView, toolBoxLP)
        multiWindowHelper = if (content != null) MultiWindowHelper(content) else null
        if (controller.isAttached()) {
            implToolBox.attach(implPresenter, controller)
            controller.updateLayout()
            if (!controller.isCoverMode) {
                controller.selectAiHelper = SelectAiHelper(
                    controller.requireContext(), implPresenter, controller.pageInkView, implToolBox
                )
            }
        }
        // initStylusMenu runs last because it needs toolBoxView, its pen set and the current
        // eraser settings.
        initStylusMenu()
    }

    fun setOnStepChangedListener(listener: StepChangedListener?) {}

    fun goToPage(index: Int) {
        presenter.checkInit()
        presenter.model.goToPage(index, false)
    }

    fun setSearchPath(list: List<Path>?) {
        presenter.checkInit()
    }

    fun setActionCallBack(actionCallBack: ActionCallBack?) {
        toolBoxView.setActionCallBack(actionCallBack)
    }

    fun setCoverIndex(coverIndex: Int) {
        val model = presenter.model
        if (model != null) {
            val pageBean = model.pageBean
            if (pageBean != null) {
                // The cover index is stored as a Short. getCoverIndex widens it back and reports 0
                // when there is no model or page bean.
                pageBean.cover = coverIndex.toShort()
            }
        }
    }

    fun insertImage(path: String?): Int {
        presenter.checkInit()
        val model = presenter.model
        if (model != null) {
            // Inserting always clears isFirstInsert.
            if (CreationEngine.isFirstInsert) {
                CreationEngine.isFirstInsert = false
            }
            val rect: RectF? = ImageInsertHelper.getCenterRect(model, path)
            // The return values are -1 when no centre rect can be computed, -2 with no model, and
            // 0 otherwise. A busy model also returns 0 without inserting.
            if (rect == null) {
                Log.w("a", "insertImageCenter: canvas not ready, deferring insert")
                return -1
            }
            if (model.isBusy()) {
                return 0
            }
            model.insertImage(model.currentIndex, rect, path)
            return 0
        }
        return -2
    }

    fun openPdf(path: String?, password: String?, operationPageListener: PageLoadListener?) {
        presenter.checkInit()
        val model = presenter.model
        LogHelper.logBoolean(
            StringBuilder("appendPdf: hasPath=").append(path != null).append(", hasPassword="), "i",
            password != null
        )
        // The PDF path is resolved against the page bean's path. Only whether a path and a
        // password are present is logged, never their values.
        model.appendPdf(
            PathUtils.resolve(path, model.pageBean.path), password,
            PdfAppendCallback(model, operationPageListener, 0)
        )
    }

    fun refreshSelectAi(text: String?, isDarkMode: Boolean) {
        if (controller.isAttached()) {
            val helper = controller.selectAiHelper
            if (helper != null) {
                helper.presenter?.clearSelectAiState()
            }
        }
    }

    fun setPreviewListener(listener: PreviewListener?) {
        presenter.checkInit()
        presenter.model.previewListener = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyDown(event.getKeyCode(), event)
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            onKeyUp(event.getKeyCode(), event)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val toolBoxView2: View = this.toolBoxView
        val rect = Rect(
            toolBoxView2.getLeft(), toolBoxView2.getTop(),
            toolBoxView2.getRight(), toolBoxView2.getBottom()
        )
        val x = ev.x.toInt()
        val y = ev.y.toInt()
        val action = ev.actionMasked
        val hasFocus2 = hasFocus
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            val inToolBox = rect.contains(x, y)
            Log.d(
                "MiuiHandWritingView",
                "dispatch action=${MotionEvent.actionToString(ev.action)} x=$x y=$y toolBoxRect=$rect inToolBox=$inToolBox mFocus=$hasFocus2 toolType=${ev.getToolType(0)}"
            )
        }
        if (rect.contains(x, y)) {
            controller.contentView.onToolBoxTouched()
        }
        return if (hasFocus2) {
            super.dispatchTouchEvent(ev)
        } else true
    }

    fun setCanWrite(canWrite: Boolean) {
        presenter.checkInit()
        presenter.model.canWrite = canWrite
        toolBoxView.setCanWrite(canWrite)
    }

    fun setFromPc(fromPc: Boolean) {
        toolBoxView.setFromPc(fromPc)
        // On PC the model drops its footer view and the footer holder's view is hidden.
        if (fromPc) {
            presenter.checkInit()
            presenter.model.footerView = null
            presenter.checkInit()
            (presenter.model.footerHolder.view as View).setVisibility(View.GONE)
        }
    }

    fun setPcMode(enable: Boolean) {
        presenter.checkInit()
        presenter.model.pcMode = enable
    }

    fun setDoubleFingerClickUndo(enable: Boolean) {
        presenter.checkInit()
        presenter.model.doubleFingerUndo = enable
    }

    fun setHeaderViewShow(show: Boolean) {
        presenter.checkInit()
    }

    fun setPreviewOnClick(onFirstPreviewClick: PreviewClickListener?) {
        presenter.checkInit()
        presenter.model.previewClick = PreviewClickAdapter(onFirstPreviewClick, 21)
    }

    fun setSidebarWidth(width: Float) {}

    fun setPageSizeDialogShow(show: Boolean) {
        presenter.getCurrentPosition()
    }

    fun setMoreButtonVisible(visible: Boolean) {
        toolBoxView.setMoreButtonVisible(visible)
    }

    fun setSelectToolVisible(show: Boolean) {
        toolBoxView.setSelectToolVisible(show)
    }

    fun setShareIconState(hasStroke: Boolean) {
        toolBoxView.setShareIconState(hasStroke)
    }

    fun setToolBarHeight(height: Int) {
        val scene = controller.presenter.model.getScene()
        if (scene != null) {
            scene.toolBarHeight = height
        }
    }

    fun destroy() {
        if (controller.hintController != null) {
            controller.hintController.dismiss()
            controller.hintController.overlay.dismiss()
            controller.hintController = null
        }
        // Posted tasks are removed from contentView while it is still set. contentView is nulled
        // near the end of destroy, and after that these callbacks could no longer be found.
        if (controller.autoSaveTask != null) {
            if (controller.contentView != null) {
                controller.contentView.removeCallbacks(controller.autoSaveTask)
            }
            controller.autoSaveTask = null
        }
        if (controller.refreshTask != null) {
            if (controller.contentView != null) {
                controller.contentView.removeCallbacks(controller.refreshTask)
            }
            controller.refreshTask = null
        }
        if (controller.scrollJob != null) {
            if (controller.contentView != null) {
                controller.contentView.removeCallbacks(controller.scrollJob)
            }
        }
        controller.scrollJob = null
        // Only a progress dialog that is showing is dismissed and dropped. One that is not showing
        // stays referenced.
        if (controller.progressDialog != null && controller.progressDialog.isShowing) {
            controller.progressDialog.dismiss()
            controller.progressDialog = null
        }
        if (controller.selectAiHelper != null) {
            if (controller.selectAiHelper.dialog != null && controller.selectAiHelper.dialog.isShowing) {
                controller.selectAiHelper.dialog.dismiss()
                controller.selectAiHelper.dialog = null
            }
            controller.selectAiHelper.resultListener = null
            controller.selectAiHelper.stateListener = null
            controller.selectAiHelper.dismissListener = null
            controller.selectAiHelper.cancel()
            controller.selectAiHelper.isRequesting.set(false)
            controller.selectAiHelper.isDisplayed.set(false)
            if (controller.selectAiHelper.presenter != null) {
                controller.selectAiHelper.presenter.clearSelectAiState()
            }
            controller.selectAiHelper = null
        }
        val implPresenter = controller.presenter
        if (implPresenter != null) {
            implPresenter.checkInit()
            // shutdownNow interrupts running tasks and drops queued ones. The callbacks are nulled
            // next so nothing still in flight reports back to a destroyed view.
            implPresenter.executor.shutdownNow()
            implPresenter.loadCallback = null
            implPresenter.insertCallback = null
            implPresenter.pageStateListener = null
            val model = implPresenter.model
            val pendingTask = model.pendingTask
            if (pendingTask != null) {
                model.mainHandler.removeCallbacks(pendingTask)
                model.pendingTask = null
            }
            // Removing null clears every callback and message on the model's main handler, not
            // only pendingTask.
            model.mainHandler.removeCallbacksAndMessages(null)
            model.scrollListener = null
            val engineHolder = model.engineHolder
            if (engineHolder != null && engineHolder.getEngine() != null &&
                (model.engineHolder.getEngine() as CreationEngine).core.scene != null
            ) {
                (model.engineHolder.getEngine() as CreationEngine).core.scene.contentLayout.listener = null
            }
            // destroyed is set and every reader is closed under readerLock. Code that takes the
            // same lock afterwards therefore sees destroyed=true and an empty reader map. A reader
            // that fails to close is logged, and the loop carries on with the rest.
            synchronized(model.readerLock) {
                model.destroyed = true
                for (entry in model.pdfReaders.entries) {
                    val reader = entry.value as PdfReader?
                    if (reader != null) {
                        try {
                            reader.close()
                        } catch (e: Exception) {
                            Log.w("i", "Failed to close PDFReader on destroy: " + (entry.key as String), e)
                        }
                    }
                }
                model.pdfReaders.clear()
                model.pdfPageCache.clear()
            }
            val ownerContext = model.contextRef.get() as Context?
            if (ownerContext == null) {
                val application = EngineContext.application
            } else {
                EngineContext.contexts.remove(ownerContext)
            }
            val token = EngineContext.getToken(model.contextRef.get() as Context?)
            val engineHandler = EngineContext.handler
            if (engineHandler != null && token != null) {
                engineHandler.removeCallbacksAndMessages(token)
            }
            val itemView = model.itemView
            if (itemView != null) {
                itemView.setActive(false)
                val holder1 = itemView.engineHolder
                if (holder1 != null && holder1.getEngine() != null &&
                    (itemView.engineHolder.getEngine() as CreationEngine).inputHandler != null
                ) {
                    (itemView.engineHolder.getEngine() as CreationEngine).inputHandler.callback = null
                }
                val holder2 = itemView.engineHolder
                if (holder2 != null && holder2.getEngine() != null &&
                    (itemView.engineHolder.getEngine() as CreationEngine).core.scene != null &&
                    (itemView.engineHolder.getEngine() as CreationEngine).core.scene.gestureHandler != null
                ) {
                    (itemView.engineHolder.getEngine() as CreationEngine).core.scene.gestureHandler.listener = null
                }
                val holder3 = itemView.engineHolder
                if (holder3 != null && holder3.getEngine() != null) {
                    val creationEngine = itemView.engineHolder.getEngine() as CreationEngine
                    // Engine teardown is queued on the render thread, not run on this thread.
                    val engineTask = EngineTask(creationEngine, 1)
                    creationEngine.renderThread.queueEvent(engineTask)
                }
                itemView.callback = null
                itemView.handler.removeCallbacksAndMessages(null)
                itemView.switchTool(0, true)
                val overlayView = itemView.overlayView
                if (overlayView != null) {
                    overlayView.release()
                    itemView.overlayView.removeAllViews()
                    if (itemView.overlayView.parent != null) {
                        (itemView.overlayView.parent as ViewGroup).removeView(itemView.overlayView)
                    }
                    itemView.overlayView.setGetToolViewHeight(null)
                }
                val itemDialog = itemView.dialog
                if (itemDialog != null && itemDialog.isShowing) {
                    itemView.dialog.dismiss()
                }
                itemView.dialog = null
                val itemContextRef = itemView.contextRef
                if (itemContextRef != null) {
                    itemContextRef.clear()
                }
                model.itemView = null
            }
            val engineHolder2 = model.engineHolder
            if (engineHolder2 != null) {
                val surface = engineHolder2.getView()
                if (surface is CanvasSurfaceView) {
                    surface.callback = null
                    val surfaceEngine = surface.engine
                    if (surfaceEngine != null) {
                        val surfaceScene = surfaceEngine.core.scene
                        if (surfaceScene != null) {
                            surfaceScene.callback = null
                        }
                    }
                }
            }
            val selectionOverlay = model.selectController.selectionOverlay
            if (selectionOverlay != null) {
                selectionOverlay.release()
            }
            // BitmapCache.cache is a static field shared by every instance, not part of this
            // model. It is emptied and set to null here.
            val lruCache = BitmapCache.cache
            if (lruCache != null) {
                if (lruCache.size() > 0) {
                    BitmapCache.cache.evictAll()
                }
                BitmapCache.cache = null
            }
            val loader = model.loader
            val loadRunnable = loader.loadRunnable
            if (loadRunnable != null) {
                loader.handler.removeCallbacks(loadRunnable)
            }
            val worker = loader.worker
            val workerHandler = worker.handler
            // Failures while quitting the loader's worker thread are ignored so the rest of
            // destroy still runs.
            try {
                if (workerHandler != null) {
                    workerHandler.removeCallbacksAndMessages(null)
                    workerHandler.looper.quitSafely()
                }
                worker.thread.quitSafely()
            } catch (e: Exception) {
            }
            val loaderContextRef = loader.contextRef
            if (loaderContextRef != null) {
                loaderContextRef.clear()
            }
            val loaderViewRef = loader.viewRef
            if (loaderViewRef != null) {
                loaderViewRef.clear()
            }
            // The cache values are copied into new lists before the maps are cleared. This lets
            // CleanupTask work on the executor with its own lists while the model's maps are
            // already empty on this thread.
            val bitmaps = ArrayList(model.bitmapCache.values)
            model.bitmapCache.clear()
            val thumbnails = ArrayList(model.thumbnailCache.values)
            model.thumbnailCache.clear()
            model.pendingPaths.clear()
            val items = ArrayList(model.pageItems)
            val workDir = model.workDir
            // predecodeBitmap is taken and cleared under pdfLock, the same lock loadFile holds
            // when it sets predecodePage. A predecode that finishes afterwards finds page -1
            // rather than the page it was started for. The bitmap itself is handed to the cleanup
            // task, not recycled here.
            val predecoded: Bitmap? = synchronized(model.pdfLock) {
                val current = model.predecodeBitmap
                model.predecodeBitmap = null
                model.predecodePage = -1
                current
            }
            // Bitmaps, thumbnails, page items and the work directory are released on
            // CLEANUP_EXECUTOR, not on the calling thread.
            PageInkModel.CLEANUP_EXECUTOR.execute(CleanupTask(bitmaps, thumbnails, items, workDir, predecoded, 4))
            val application = EngineContext.application
            val searchWrapper = model.searchWrapper
            searchWrapper.searchRectMap = null
            searchWrapper.searchText = null
            val layerController = model.selectLayerView.controller
            if (layerController != null) {
                layerController.layerView = null
                val state = layerController.state
                if (state != null) {
                    val renderer = state.renderer as SelectLayerRenderer?
                    if (renderer != null) {
                        renderer.layerView = null
                    }
                }
            }
            model.isReleased = true
            model.initialPosition = -1
            model.loadListener = null
            val model2 = implPresenter.model
            model2.stateBridge = null
            val loader2 = model2.loader
            if (loader2 != null) {
                loader2.stepManager.listener = null
            }
            model2.imageListener = null
            model2.previewListener = null
            model2.exportListener = null
            val presenter2 = controller.presenter
            presenter2.checkInit()
            presenter2.model.selectController.setSelectListener(null)
        }
        if (controller.toolBoxView != null) {
            controller.toolBoxView.release(true)
            if (controller.toolBoxView.penPanel != null) {
                controller.toolBoxView.penPanel.listener = null
            }
        }
        // EngineContext.callback is static, so it is cleared for every instance, not just this
        // one.
        EngineContext.callback = null
        if (controller.contentView != null) {
            if (controller.pageInkView != null) {
                controller.pageInkView.removeAllViews()
                controller.pageInkView.setToolViewHeightCallback(null)
                controller.pageInkView.setListener(null)
            }
            if (controller.contentView.getParent() != null) {
                (controller.contentView.getParent() as ViewGroup).removeView(controller.contentView)
            }
            controller.contentView.removeAllViews()
        }
        if (controller.guidePopup != null) {
            if (controller.guidePopup.isShowing) {
                controller.guidePopup.dismiss()
            }
            controller.guidePopup = null
        }
        if (controller.morePopup != null) {
            controller.morePopup.dismiss()
            controller.morePopup = null
        }
        if (controller.colorPopup != null) {
            controller.colorPopup.dismiss()
            controller.colorPopup = null
        }
        if (controller.tipPopup != null) {
            controller.tipPopup.hide()
            controller.tipPopup = null
        }
        if (controller.recognizePopup != null) {
            controller.recognizePopup.animateDismiss = false
            controller.recognizePopup.dismiss()
            controller.recognizePopup = null
        }
        if (controller.penPopup != null) {
            controller.penPopup.dismiss()
            controller.penPopup = null
        }
        if (controller.confirmDialog != null) {
            controller.confirmDialog.dismiss()
            controller.confirmDialog = null
        }
        if (controller.dispatcher != null) {
            controller.dispatcher.release()
            controller.dispatcher = null
        }
        controller.pageInkView = null
        controller.contentView = null
        if (controller.contextRef != null) {
            controller.contextRef.clear()
        }
        // The pen listener registered by initStylusMenu is unhooked before the tool box is marked
        // destroyed.
        if (penListener != null) {
            val penSet2 = toolBoxView.getPenSet()
            if (penSet2 != null) {
                penSet2.removeListener(penListener)
            }
            penListener = null
        }
        // destroyed is set before the listeners are cleared, so tool box code that checks the flag
        // stops acting first.
        val toolBox = toolBoxView
        toolBox.destroyed = true
        toolBox.cancelAnimations()
        val boundPenSet = toolBox.boundPenSet
        if (boundPenSet != null) {
            val penSetListener = toolBox.penSetListener
            if (penSetListener != null) {
                boundPenSet.removeListener(penSetListener)
                toolBox.penSetListener = null
            }
        }
        toolBox.boundPenSet = null
        toolBox.actionListener = null
        toolBox.saveListener = null
        val helper = multiWindowHelper
        if (helper != null) {
            val container = helper.container as ViewGroup?
            if (container != null) {
                val pendingRunnable = helper.pendingRunnable as MultiHandWriteRunnable?
                if (pendingRunnable != null) {
                    container.removeCallbacks(pendingRunnable)
                    helper.pendingRunnable = null
                }
                val overlayView = helper.overlayView as View?
                if (overlayView != null) {
                    container.removeView(overlayView)
                    helper.overlayView = null
                }
            }
        }
        multiWindowHelper = null
    }

    fun resume() {
        presenter.checkInit()
    }

    fun setCanvasElementTransactListener(listener: ElementTransactListener?) {
        controller.isAttached()
    }

    fun recognizeSelection(selectText: PartiBean?) {
        val a2 = controller
        if (a2.isAttached()) {
            if (selectText == null) {
                Log.i("MiuiHandWritingImpl", "select recognize text is null")
                return
            }
            val label = selectText.getLabel()
            if (label == null) {
                Log.i("MiuiHandWritingImpl", "select recognize text is null")
                return
            }
            // Only "\n" is removed, so "\r" characters stay in the copied text.
            val text = label.replace(Regex("\\n"), "")
            ClipboardHelper.copyText(a2.requireContext(), text)
        }
    }

    fun setSelectCheck(selectCheck: SelectCheck?) {
    }

    fun setOnFooterTriggeredCallback(callback: Runnable?) {
        this.footerTriggeredCallback = callback
        val contentView2 = controller.contentView
        if (contentView2 != null) {
            val footer = contentView2.getFooterView()
            if (footer is PageFooterView) {
                footer.triggeredCallback = callback
            }
        }
    }

    fun setFooterBaselineOffsetY(offsetY: Float) {
        val contentView2 = controller.contentView
        if (contentView2 != null) {
            val footer = contentView2.getFooterView()
            if (footer is PageFooterView) {
                footer.baselineOffsetY = offsetY
            }
        }
    }

    fun setFooterBottomInset(bottomInset: Int) {
        val contentView2 = controller.contentView
        if (contentView2 != null) {
            val footer = contentView2.getFooterView()
            footer?.let { (it as PageFooterView).setBottomInset(bottomInset) }
        }
    }

    fun setOnFooterDragStartedCallback(callback: Runnable?) {
        val contentView2 = controller.contentView
        if (contentView2 != null) {
            val footer = contentView2.getFooterView()
            if (footer is PageFooterView) {
                footer.dragStartedCallback = callback
            }
        }
    }

    fun getSelectedStrokeClassificationCurves(): List<ClassifiedCurve>? {
        presenter.checkInit()
        val itemView = presenter.model.itemView
        if (itemView == null) return null
        val selectCurves = itemView.getSelectCurves()
        if (selectCurves == null || selectCurves.isEmpty()) {
            return null
        }
        val result = ArrayList<ClassifiedCurve>(ConvertUtils.toClassifiedCurves(selectCurves))

        // Running union of the curve bounds. Float edges are truncated toward zero before
        // comparison.
        var minX = Int.MAX_VALUE
        var maxX = Int.MIN_VALUE
        var minY = Int.MAX_VALUE
        var maxY = Int.MIN_VALUE
        for (curve in selectCurves as List<Curve?>) {
            if (curve != null) {
                minX = min(minX, curve.bounds.left.toInt())
                maxX = max(maxX, curve.bounds.right.toInt())
                minY = min(minY, curve.bounds.top.toInt())
                maxY = max(maxY, curve.bounds.bottom.toInt())
            }
        }
        val curveRect = Rect(minX, minY, maxX, maxY)
        // An empty rect skips the region search. This covers selections with zero width or height
        // after truncation to int, and the case where every curve was null and min stayed above
        // max.
        if (!curveRect.isEmpty) {
            // Expand by 25% to include surrounding strokes
            curveRect.left -= (curveRect.width() * 0.25).toInt()
            curveRect.right += (curveRect.width() * 0.25).toInt()
            curveRect.top -= (curveRect.height() * 0.25).toInt()
            curveRect.bottom += (curveRect.height() * 0.25).toInt()
            val regionCurves = (itemView.getCreationEngine() as CreationEngine).curveFinder.findCurves(curveRect)
            Log.i(
                "i", "getSelectedStrokeClassificationCurves: " +
                        "${selectCurves.size} ${regionCurves.size} "
            )
            // No de-duplication is done. A curve returned by both the selection and the region
            // search appears once per source, and the sort below only orders by order.
            result.addAll(ConvertUtils.toClassifiedCurves(regionCurves))
        }
        // The comparator dereferences every element with !!, so a null ClassifiedCurve from either
        // conversion throws here.
        result.sortWith(Comparator.comparingInt { obj: ClassifiedCurve? -> obj!!.order })
        return result
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val a2 = controller
        if (a2.isAttached()) {
            onConfigurationChangedInternal(newConfig)
        }
        // The stylus menu is detached and recreated instead of being updated in place. Each disk
        // is cancelled and its listener cleared first, so nothing pending reaches the discarded
        // menu.
        val menu = stylusMenu
        if (menu != null) {
            val colorDisk = menu.colorDisk
            colorDisk.cancel()
            colorDisk.listener = null
            val pencilDisk = menu.pencilDisk
            pencilDisk.cancel()
            pencilDisk.listener = null
            val penDisk = menu.penDisk
            penDisk.cancel()
            penDisk.listener = null
            val hostView = menu.hostView
            if (hostView != null) {
                hostView.removeView(menu)
            }
            stylusMenu = null
            initStylusMenu()
        }
    }

    private fun onConfigurationChangedInternal(newConfig: Configuration) {
        val ctlr = controller
        // Density is forced to the new configuration before updateLayout and before the margins
        // are read from resources below.
        AutoDensityConfig.forceUpdateDensity(ctlr.requireContext())
        ctlr.updateLayout()
        if (ctlr.morePopup != null) {
            ctlr.morePopup.dismiss()
            ctlr.morePopup = null
        }
        if (ctlr.colorPopup != null) {
            ctlr.colorPopup.dismiss()
            ctlr.colorPopup = null
        }
        if (ctlr.tipPopup != null) {
            ctlr.tipPopup.hide()
            ctlr.tipPopup = null
        }
        if (ctlr.recognizePopup != null) {
            // A running recognition is stopped and marked cancelled before it is reset, and a
            // showing popup is dismissed without animation. The popup itself is kept.
            if (ctlr.recognizePopup.isRecognizing.get()) {
                ctlr.recognizePopup.stop()
                ctlr.recognizePopup.cancelled = true
                ctlr.recognizePopup.reset()
            }
            if (ctlr.recognizePopup.isShowing()) {
                ctlr.recognizePopup.animateDismiss = false
                ctlr.recognizePopup.dismiss()
            }
        }
        if (ctlr.confirmDialog != null && ctlr.confirmDialog.isShowing()) {
            ctlr.confirmDialog.dismiss()
        }
        if (ctlr.penPopup != null) {
            ctlr.penPopup.dismiss()
            ctlr.penPopup = null
        }
        if (ctlr.progressDialog != null) {
            ctlr.progressDialog.dismiss()
        }
        val implPresenter = ctlr.presenter
        if (DeviceUtils.isLargeScreen(ctlr.requireContext())) {
            implPresenter.setMargin(
                ctlr.requireContext().getResources().getDimension(R.dimen.creation_paint_view_margin)
                    .toInt(),
                ctlr.requireContext().getResources().getDimension(R.dimen.creation_paint_view_margin)
                    .toInt()
            )
        } else {
            implPresenter.setMargin(0, 0)
        }
        if (ctlr.isAttached() && ctlr.selectAiHelper != null && ctlr.selectAiHelper.popup != null) {
            ctlr.selectAiHelper.popup.dismiss()
        }
        implPresenter.checkInit()
        val itemView = implPresenter.model.itemView
        val hasScriptElement = itemView != null && itemView.getMode() != null && itemView.getMode().scriptElement != null
        val toolBox = ctlr.toolBoxView
        // The tool box takes focus only when the current mode has no script element.
        if (!hasScriptElement) {
            toolBox.setFocus(true)
        }
        // Layout and pages are refreshed only when the display mode or orientation differs from
        // the last saved values. saveConfigState records the baseline.
        if (DisplayUtils.getMode() != ctlr.lastMode ||
            DisplayUtils.getOrientation(ActivityUtils.getActivity(ctlr.requireContext())) != ctlr.lastOrientation
        ) {
            Log.i(
                "MiuiHandWritingImpl", "MiuiHandWritingImpl" + " onConfigurationChanged: current mode: " + DisplayUtils.getMode()
                        + " last mode:" + ctlr.lastMode + " current orientation:"
                        + DisplayUtils.getOrientation(ActivityUtils.getActivity(ctlr.requireContext()))
                        + " last orientation:" + ctlr.lastOrientation
            )
            ctlr.lastMode = DisplayUtils.getMode()
            ctlr.lastOrientation = DisplayUtils.getOrientation(ActivityUtils.getActivity(ctlr.requireContext()))
            implPresenter.refreshLayout()
            // Pages are reloaded only while the tool box is expanded.
            if (toolBox != null && toolBox.isExpanded) {
                implPresenter.checkInit()
                implPresenter.model.reloadPages(true)
            }
            ActivityUtils.hideSoftInput(ctlr.contentView)
        }
        // Locales are compared by their string form, and the first change stores the new value.
        val currentLang = newConfig.getLocales().toString()
        if (!TextUtils.equals(currentLang, ctlr.lastLocales)) {
            ctlr.lastLocales = currentLang
            implPresenter.refreshLayout()
            if (toolBox != null && toolBox.isExpanded) {
                implPresenter.checkInit()
                implPresenter.model.reloadPages(true)
            }
        }
    }

    override fun onHoverEvent(event: MotionEvent): Boolean {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            // stylusMenu is set by init and recreated on configuration change. The hover position
            // is used as the menu centre when followHover is set.
            stylusMenu!!.setStylusHovered(true)
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            stylusMenu!!.setStylusHovered(false)
        }
        val menu = stylusMenu!!
        menu.hoverX = event.getX()
        menu.hoverY = event.getY()
        return super.onHoverEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the tool box is in select mode, stylus keys never open the pen menu.
        if (toolBoxView.isOnSelectMode) {
            return super.onKeyDown(keyCode, event)
        }
        // super.dispatchKeyEvent can route the same event to onKeyDown again after
        // dispatchKeyEvent has already called it. The flag stops a single press, and held-key
        // repeats, from opening and then closing the menu. onKeyUp clears it.
        if (!stylusKeyHandled) {
            var keyMode = -1
            // stylus pinch
            if (keyCode == 194) {
                keyMode = Settings.System.getInt(
                    context.contentResolver,
                    "stylus_pinch_status", 5
                )
            }
            // stylus double click
            if (keyCode == 195) {
                keyMode = Settings.System.getInt(
                    context.contentResolver,
                    "stylus_double_click_status", 1
                )
            }
            // Only the setting values 4 and 3 open a disk. Any other value leaves the key to
            // super, including the defaults 5 and 1 that Settings.System.getInt returns when the
            // setting is absent.
            if (keyMode == 4 || keyMode == 3) {
                val mode = if (keyMode == 4) DiskType.PARAMETER_DISK else DiskType.COLOR_DISK
                showPenMenu(mode, getLayoutRect())
                stylusKeyHandled = true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        stylusKeyHandled = false
        return super.onKeyUp(keyCode, event)
    }

    private fun showPenMenu(mode: DiskType, layoutRect: Rect) {
        val menu = stylusMenu!!
        val stateMachine = menu.stateMachine
        val currentState = stateMachine.state
        // A key press never reopens a menu that is already up. If the menu is OPENED or
        // OPEN_ANIMATING, the press closes it. In any other state except CLOSED and
        // CLOSE_ANIMATING, the press is ignored.
        if (currentState != MenuState.CLOSED && currentState != MenuState.CLOSE_ANIMATING) {
            // a second key press closes an opened menu
            if (currentState == MenuState.OPENED || currentState == MenuState.OPEN_ANIMATING) {
                StylusPenMenu.close(menu)
            }
            return
        }

        val isCurPenPen = menu.isCurPenPen
        // the color disk is only for the pen, not the pencil
        if (!(isCurPenPen || menu.isCurPenPencil) || !(isCurPenPen || mode != DiskType.COLOR_DISK)) {
            return
        }

        var animShowCenterX = layoutRect.centerX()
        var animShowCenterY = layoutRect.centerY()
        if (menu.followHover) {
            animShowCenterX = menu.hoverX.toInt()
            animShowCenterY = menu.hoverY.toInt()
        }

        menu.hostView = this
        if (menu.parent == null) {
            addView(menu)
        }
        menu.bringToFront()

        val ordinal = mode.ordinal
        val colorPicker = menu.colorDisk
        val pencilDisk = menu.pencilDisk
        val penDisk = menu.penDisk
        // Ordinal 1 takes the colour-disk path. Ordinal 0 picks the pen or pencil disk from the
        // current tool. Any other ordinal throws. Whichever disk is chosen, the other two are
        // cancelled and detached so only one disk is a child of the menu.
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw UnhandledModeException(0)
            }
            if (colorPicker.parent == null) {
                menu.addView(colorPicker)
            }
            menu.currentDisk = colorPicker
            penDisk.cancel()
            pencilDisk.cancel()
            menu.removeView(penDisk)
            menu.removeView(pencilDisk)
        } else if (menu.isCurPenPen) {
            if (penDisk.parent == null) {
                menu.addView(penDisk)
            }
            menu.currentDisk = penDisk
            pencilDisk.cancel()
            colorPicker.cancel()
            menu.removeView(pencilDisk)
            menu.removeView(colorPicker)
        } else if (menu.isCurPenPencil) {
            if (pencilDisk.parent == null) {
                menu.addView(pencilDisk)
            }
            menu.currentDisk = pencilDisk
            penDisk.cancel()
            colorPicker.cancel()
            menu.removeView(penDisk)
            menu.removeView(colorPicker)
        }

        val dimens = menu.dimenHelper
        val troptlimit = dimens.getDimension(R.dimen.pen_menu_limit_top).toInt()
        val dPaddingLimit = dimens.getDimension(R.dimen.pen_menu_limit).toInt()
        val limitRect = Rect()

        if (mode == DiskType.COLOR_DISK) {
            val colorPickerHLimit: Float = dimens
                .getDimension(R.dimen.pen_menu_color_horizontal_limit) * dimens.scale

            colorPicker.setColorPickPopupLimitRect(Rect(layoutRect.left + dPaddingLimit,
                layoutRect.top + troptlimit,
                layoutRect.right - dPaddingLimit,
                layoutRect.bottom - dPaddingLimit))

            // The colour disk's left edge uses its own horizontal limit scaled by dimens.scale,
            // instead of dPaddingLimit. The colour pick popup gets the padded rect without that
            // extra left limit.
            limitRect[layoutRect.left + colorPickerHLimit.toInt(), layoutRect.top + troptlimit,
                    layoutRect.right - dPaddingLimit] = layoutRect.bottom - dPaddingLimit
        } else {
            limitRect[layoutRect.left + dPaddingLimit, layoutRect.top + troptlimit,
                    layoutRect.right - dPaddingLimit] = layoutRect.bottom - dPaddingLimit
        }

        // let the menu show center at this parameter disk
        val menuWidth = menu.menuWidth
        var animBeginX = animShowCenterX - menuWidth / 2
        val menuHeight = menu.menuHeight
        var animBeginY = animShowCenterY - menuHeight / 2

        // Clamps the menu's top-left corner so the whole menu stays inside limitRect. Left and top
        // are clamped first, then right and bottom, so a menu larger than limitRect ends up pinned
        // to the right or bottom edge. For example, a centre x of 100 with menuWidth 400 gives
        // -100, which is raised to a limit left of 32. A centre of 1100 in a limit right of 1168
        // gives 900, which is lowered to 768.
        if (animBeginX < limitRect.left)
            animBeginX = limitRect.left
        if (animBeginX > limitRect.right - menuWidth)
            animBeginX = limitRect.right - menuWidth
        if (animBeginY < limitRect.top)
            animBeginY = limitRect.top
        if (animBeginY > limitRect.bottom - menuHeight)
            animBeginY = limitRect.bottom - menuHeight

        val initRect = Rect(animBeginX, animBeginY, menuWidth + animBeginX,
            menuHeight + animBeginY)
        menu.menuRect.set(initRect)

        menu.post(MenuRunnable(menu, 25))

        // The state is read again here rather than reusing currentState. Only CLOSED or
        // CLOSE_ANIMATING get this far. A menu still animating closed is interrupted, and a closed
        // one is sent OPEN. If the state has already become OPENED, no event is sent.
        val state = stateMachine.state
        if (state != MenuState.OPENED) {
            if (state == MenuState.CLOSE_ANIMATING) {
                stateMachine.send(MenuEvent.INTERRUPT)
            } else if (state == MenuState.CLOSED) {
                stateMachine.send(MenuEvent.OPEN)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (presenter.model.canWrite) {
            val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
            // The content view is measured again at the parent's exact height, so it spans the
            // full height under the tool box. contentView must be non-null whenever canWrite is
            // true.
            contentView!!.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val mHandWritingView: View = contentView!!

        if (presenter.model.canWrite) { //可编辑模式系列布局
            val toolWidth = toolBoxView.getMeasuredWidth()
            val toolHeight = toolBoxView.getMeasuredHeight()

            // The content fills the view, and the tool box overlays its top edge, centred
            // horizontally. For example, right 1200 and a tool width of 800 give l = 200.
            mHandWritingView.layout(0, 0, right, bottom)
            val l = (right - toolWidth) / 2
            val t = 0
            toolBoxView.layout(l, t, l + toolWidth, t + toolHeight)
            toolBoxView.bringToFront()

            if (stylusMenu != null) {
                stylusMenu!!.layout(left, top, right, bottom)
            }
            // layoutRect, which bounds the pen menu, is only updated while the view is writable.
            layoutRect.set(left, top, right, bottom)
        } else { //其它模式不需要定位时，直接铺满
            mHandWritingView.layout(0, 0, right, bottom)
        }
    }

    fun getToolBoxView(): MiuiToolBoxView {
        return toolBoxView
    }

    override fun getToolBoxHeight(): Int {
        return toolBoxView.getToolBoxHeight()
    }

    fun getToolbarHeight(): Int = getToolBoxHeight()

    fun setBackClickEnable(enable: Boolean) {
        toolBoxView.setBackClickEnable(enable)
    }

    fun scrollCamera(totalDistanceX: Float, totalDistanceY: Float) {
        presenter.checkInit()
        val scene = presenter.model.getScene()
        if (scene != null) {
            val camera = scene.camera
            val cameraScene = camera.scene
            val contentHeight = cameraScene.contentLayout.getContentHeight()
            val viewHeight = camera.viewSize.y
            val scale = camera.scale
            val visibleHeight = viewHeight / scale
            // Recentres only when the content is shorter than the visible height and not empty.
            // Taller content keeps its camera position. totalDistanceX is used as a top offset and
            // totalDistanceY as a bottom offset, both in view pixels and divided by scale. For
            // example, with viewHeight 2000 and scale 2, visibleHeight is 1000. With content 600,
            // topOffset 50 and a bottom offset of 20, the inner term is (1000-50-20-600)/2+50 =
            // 215, so centerY is 500-215 = 285.
            if (contentHeight > 0.0f && contentHeight < visibleHeight) {
                val topOffset = totalDistanceX / scale
                camera.setCenterY(
                    visibleHeight / 2.0f -
                            ((visibleHeight - topOffset - totalDistanceY / scale - contentHeight) / 2.0f + topOffset)
                )
                cameraScene.refresh(RefreshMode.Force)
            }
        }
    }

    fun clearToolBox() {
        toolBoxView.resetTools()
    }

    fun flushState() {
        controller.flushState()
    }

    fun onStepChanged(
        stepType: Int,
        curOverStackSize: Int,
        canUndo: Boolean,
        canRedo: Boolean,
        hasChanged: Boolean
    ) {
        val a2 = controller
        if (a2.isAttached()) {
            val implPresenter = a2.presenter
            if (implPresenter != null) {
                implPresenter.checkInit()
                implPresenter.model.updateStepSize(curOverStackSize)
            }
            val toolBox = a2.toolBoxView
            if (toolBox != null) {
                LogAppender.appendAndLog(
                    StringConcat.build("onStepChanged canUndo ", canUndo, "; canRedo ", canRedo, "; stepType "),
                    stepType, "MiuiToolBoxView"
                )
                // Undo and redo enablement is posted to each button, so it runs on the UI thread
                // after the current message even when this is called from elsewhere.
                val undoButton = toolBox.undoButton
                if (undoButton != null) {
                    undoButton.post(UndoRedoStateRunnable(toolBox, canUndo, 0))
                }
                val redoButton = toolBox.redoButton
                if (redoButton != null) {
                    redoButton.post(UndoRedoStateRunnable(toolBox, canRedo, 1))
                }
            }
            // Step types 3 and 4 never update the save state, and neither does any step that
            // reports no change.
            if (stepType != 4 && stepType != 3 && hasChanged) {
                a2.updateSaveState()
            }
            if ((stepType == 1 || stepType == 0) && ActivityUtils.getActivity(a2.requireContext()) != null) {
                val activity = ActivityUtils.getActivity(a2.requireContext())
                if (activity != null && activity.window != null &&
                    activity.window.decorView.rootWindowInsets != null &&
                    androidx.appfunctions.a_2.w(activity.window.decorView.rootWindowInsets)
                ) {
                    ActivityUtils.hideSoftInput(a2.contentView)
                }
            }
        }
    }

    fun setPageStateListener(listener: PageStateListener?) {
        presenter.checkInit()
        presenter.pageStateListener = listener
        val model = presenter.model
        val bridge = PageStateBridge(presenter, 17)
        model.stateBridge = bridge
        val loader = model.loader
        // The bridge is attached to both the model and the step manager. destroy clears both
        // references.
        if (loader != null) {
            loader.stepManager.listener = bridge
        }
    }

    fun setTitle(title: String?) {
        if (controller.isAttached()) {
            // A null title is stored as "".
            controller.title = title ?: ""
        }
    }

    fun setTitleTime(saveTime: Long) {
        if (controller.isAttached()) {
            controller.contentView.setTitleTime(saveTime)
        }
    }

    fun setTitleViewVisible(visible: Boolean) {
        controller.contentView?.setTitleViewVisible(visible)
    }

    fun setTitleChangedListener(listener: TitleChangedListener?) {
    }

    fun setScaleVisible(visible: Boolean) {
        controller.contentView?.setScaleVisible(visible)
    }

    fun setPageIndexVisible(visible: Boolean) {
        controller.contentView?.setPageIndexVisible(visible)
    }

    fun setHeaderView(view: View?) {
        val contentView2 = controller.contentView
        if (contentView2 != null) {
            contentView2.setHeaderView(view)
            val toolBoxHeight = getToolBoxHeight()
            if (toolBoxHeight > 0) {
                controller.contentView.setHeaderViewTopMargin(toolBoxHeight)
                return
            }
            // Before the first layout the tool box height is 0. The margin is then applied once in
            // a posted task, reading the height again at that time.
            post { controller.contentView.setHeaderViewTopMargin(getToolBoxHeight()) }
        }
    }

    fun setShareClickListener(listener: View.OnClickListener?) {
        toolBoxView.setShareClickListener(listener)
    }

    fun setSaveClickListener(listener: View.OnClickListener?) {
        toolBoxView.setSaveClickListener(listener)
    }

    fun setUnlimited(unlimited: Boolean) {}

    fun pause() {
        presenter.checkInit()
    }

    fun insertPage(page: CommonPageBean, mode: LoadCallback?, isLastPage: Boolean) {
        presenter.checkInit()
        presenter.insertCallback = mode
        val pageBean = PageBean(
            page.radius, page.path, page.pdfPath, page.pdfPassword,
            page.title, page.moreInfo, page.orientation, page.cover,
            page.width, page.height, page.createTime, page.sizeType, page.bgImage
        )
        pageBean.bgColorType = page.bgColorType
        presenter.model.insertPage(pageBean, InsertPageCallback(presenter), isLastPage)
    }

    fun isCanvasReady(): Boolean = presenter.isCanvasReady()

    fun loadFile(filePath: String?, callback: LoadCallback?) {
        var loaded = true
        presenter.checkInit()
        presenter.loadCallback = callback
        val model = presenter.model
        val dispatcher = DispatchCallback(presenter, 18)
        model.filePath = filePath
        model.loadListener = dispatcher
        Log.d("i", "MPF_DEBUG PageInkModel.load: filePath=$filePath")
        val empty = TextUtils.isEmpty(filePath)
        val defaultIndex = 0
        // An empty or null path reports onLoaded with "" and false and leaves the model otherwise
        // untouched.
        if (empty) {
            Log.d("i", "MPF_DEBUG PageInkModel.load: filePath is empty, returning false")
            dispatcher.onLoaded("", false, false)
            return
        }
        val file = File(filePath)
        // A missing file is not an error. A new 755x1156 page, orientation 0, is inserted into the
        // file's parent directory and reported through the same dispatcher.
        if (!file.exists()) {
            Log.d("i", "MPF_DEBUG PageInkModel.load: file does NOT exist, creating new page")
            val bean = PageBean()
            bean.path = file.parentFile.absolutePath
            bean.width = 755
            bean.height = 1156
            bean.orientation = 0
            model.insertPage(bean, dispatcher, false)
            return
        }
        Log.d("i", "MPF_DEBUG PageInkModel.load: file exists, size=" + file.length())
        model.loader.filePath = filePath
        val mainFile = MainFileReader.readMainFile(filePath)
        Log.d("i", "MPF_DEBUG PageInkModel.load: readMainFile result=" + (if (mainFile != null) "success" else "null"))
        var legacyDoc: LegacyDocument? = null
        if (mainFile != null) {
            model.pageBean = MainFileParser.parsePageBean(filePath, mainFile)
            PageSpacingConfig.spacingMode = model.pageBean.pageSpacingMode
            if (model.layoutManager != null && model.contextRef.get() != null) {
                // spacingMode 1 means no gap between pages. Any other mode uses
                // creation_page_spacing. The layout is redone only when the value actually
                // changes.
                val spacing: Int = if (model.pageBean.pageSpacingMode == 1) {
                    0
                } else {
                    (model.contextRef.get() as Context).resources.getDimensionPixelSize(R.dimen.creation_page_spacing)
                }
                val layoutManager = model.layoutManager
                if (layoutManager.pageSpacing != spacing) {
                    layoutManager.pageSpacing = spacing
                    layoutManager.relayout()
                }
            }
            val builder = StringBuilder("MPF_DEBUG PageInkModel.load: MPF mPageBean.path=")
            val currentBean = model.pageBean
            LogHelper.logString(builder, if (currentBean != null) currentBean.path else "null", "i")
            model.pageItems.clear()
            val list = MainFileParser.parsePageItems(model.pageBean.path, mainFile)
            Log.d("i", "MPF_DEBUG PageInkModel.load: MPF itemDataList size=" + list.size)
            if (list.size > 0) {
                model.pageItems.addAll(list)
            }
            model.updatePageIndices()
            val bookmarkBean = model.pageBean
            if (bookmarkBean != null) {
                // The bookmark index list is rebuilt from scratch. A page counts as bookmarked
                // only when its bookmark is non-null and non-empty.
                bookmarkBean.bookmarkPageList.clear()
                for (i in 0 until model.pageItems.size) {
                    val bookmark = (model.pageItems[i] as PageItemData).bookmark
                    if (bookmark != null && !bookmark.isEmpty()) {
                        model.pageBean.bookmarkPageList.add(i)
                    }
                }
            }
            val loadListener = model.loadListener
            if (loadListener != null) {
                loadListener.onPageCount(model.pageItems.size)
            }
            if (!model.pageItems.isEmpty()) {
                val lastItem = ListUtils.getFromEnd(1, model.pageItems) as PageItemData
                // A pendingUnlimited value wins once over the last page's isUnLimit and is then
                // cleared, so a later load reads from the page again.
                val pending = model.pendingUnlimited
                if (pending != null) {
                    model.isUnlimited = pending
                    model.pendingUnlimited = null
                } else {
                    model.isUnlimited = lastItem.isUnLimit
                }
            }
        } else {
            if (LegacyFileReader.isMultiPage(filePath)) {
                try {
                    legacyDoc = LegacyFileReader.readMultiPage(filePath, model.workDir)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val singlePage: Int
            // A file that passes both the multi-page and the single-page check ends with the
            // single-page result, because it overwrites legacyDoc. A failed single-page read
            // leaves the multi-page result in place and singlePage at 0.
            if (LegacyFileReader.isSinglePage(filePath)) {
                singlePage = try {
                    legacyDoc = LegacyFileReader.readSinglePage(filePath, model.workDir)
                    1
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
                Log.d("i", "ww-- load singlepage")
            } else {
                singlePage = 0
            }
            if (legacyDoc != null) {
                ConvertUtils()
                val bean = ConvertUtils.toPageBean(legacyDoc, filePath)
                model.pageBean = bean
                if (singlePage != 0) {
                    bean.isGalnoliaSinglePage = true
                    // A single-page legacy file gets a fresh directory under the bean's path,
                    // named with the current time in milliseconds. The mkdir result is only
                    // logged.
                    bean.path = model.pageBean.path + File.separator + "ent_multi_engine_and_page_" +
                            System.currentTimeMillis()
                    if (File(model.pageBean.path).mkdir()) {
                        Log.d("i", "ww created")
                    }
                }
                model.pageItems.clear()
                if (singlePage != 0) {
                    val items = model.pageItems
                    val loadCallback = (dispatcher.target as HandWritingViewPresenter).loadCallback
                    // The single page is named after the load callback's name, or "" when no
                    // callback is set.
                    items.add(ConvertUtils.toPageItem(legacyDoc, if (loadCallback != null) loadCallback.getName() else ""))
                } else {
                    val items = ConvertUtils.toPageItems(legacyDoc)
                    if (items != null && items.size > 0) {
                        model.pageItems.addAll(items)
                    }
                }
                model.updatePageIndices()
                val loadListener = model.loadListener
                if (loadListener != null) {
                    loadListener.onPageCount(model.pageItems.size)
                }
                if (!model.pageItems.isEmpty()) {
                    model.isUnlimited = (ListUtils.getFromEnd(1, model.pageItems) as PageItemData).isUnLimit
                }
            }
        }
        // loaded stays true whenever a pageBean exists, including one kept from an earlier load
        // when neither file format produced a document.
        if (mainFile == null && model.pageBean == null) {
            loaded = false
        }
        val pageItems = model.pageItems
        if (pageItems != null && !pageItems.isEmpty() && model.pageBean != null) {
            val ownerContext = model.contextRef.get() as Context?
            if (ownerContext != null) {
                val initial = model.initialPosition
                // initialPosition is used only when it lies within the loaded page count.
                // Otherwise page 0 is used, for example an initialPosition of 5 with 3 pages.
                val index = if (initial >= 0 && initial < model.pageItems.size) model.initialPosition else defaultIndex
                val data = model.pageItems[index] as PageItemData
                if (!TextUtils.isEmpty(data.pdfId)) {
                    // The predecode is sized by the longer screen side. For example, a 1600x2560
                    // screen gives 2560.
                    val maxSize = Math.max(DisplayUtils.getScreenWidth(ownerContext), DisplayUtils.getScreenHeight(ownerContext))
                    val pdfPath = model.pageBean.path + File.separator + data.pdfId
                    val pdfIndex = data.pdfIndex
                    val pageIndex = data.getPageIndex()
                    // predecodePage is written under pdfLock so destroy and the predecode task see
                    // a consistent page number.
                    synchronized(model.pdfLock) {
                        model.predecodePage = pageIndex
                    }
                    model.pdfExecutor.execute(androidx.graphics.opengl.h(model, pdfPath, pdfIndex, maxSize, pageIndex))
                    Log.d("i", "startPdfPreDecode: started for page=$pageIndex")
                }
            }
        }
        model.resetViews()
        if (!model.pageItems.isEmpty()) {
            model.initFirstPage()
        }
        // The finish task is posted to itemView, so it runs after resetViews and initFirstPage and
        // after the current message.
        model.itemView.post(LoadFinishTask(model, loaded, dispatcher, 6))
    }

    fun getCurDeleteProp(): DeleteSettings = toolBoxView.getCurrentEraserPen().covert()

    fun getPageCount(): Int = presenter.getPageCount()

    fun getAllBitmapPaths(): List<String> {
        presenter.checkInit()
        val model = presenter.model
        val list = ArrayList<String>()
        val engineHolder = model.engineHolder
        if (engineHolder != null && engineHolder.getEngine() != null &&
            (engineHolder.getEngine() as CreationEngine).core.scene != null &&
            (engineHolder.getEngine() as CreationEngine).core.scene.getPageManager() != null
        ) {
            val paths = (engineHolder.getEngine() as CreationEngine).core.scene.getPageManager().recorder.getPaths(7)
            if (!paths.isEmpty()) {
                paths.forEach(PathCollector(1, list))
            }
        }
        return list
    }

    fun getCurrentPosition(): Int = presenter.getCurrentPosition()

    fun saveConfigState() {
        val a2 = controller
        if (a2.isAttached()) {
            a2.lastMode = DisplayUtils.getMode()
            a2.lastOrientation = DisplayUtils.getOrientation(ActivityUtils.getActivity(a2.requireContext()))
            a2.lastLocales = a2.requireContext().getResources().getConfiguration().getLocales().toString()
        }
    }

    fun getLayoutRect(): Rect = layoutRect

    fun getHandWritingView(): HandWritingViewApi = controller

    fun getPageDatas(): List<CommonPageData> {
        presenter.checkInit()
        val list = ArrayList<CommonPageData>()
        for (data in presenter.model.getPageDataList() as ArrayList<PageData>) {
            list.add(
                CommonPageData(
                    data.bgImagePathList, data.bitmapPathList, data.bgImage, data.width,
                    data.covePath, data.pdfIndex, data.pdfPath, data.bgColor, data.inkPath, data.height, data.pdfId,
                    data.bgConfig, data.bgGrid, data.radius, data.isUnLimit, data.sizeUnit, data.maxWidth,
                    data.standardWidth, data.exportLeft, data.exportTop, data.exportRight, data.exportBottom,
                    data.isFixSize, data.fixWidth
                )
            )
        }
        return list
    }

    fun getScale(): Float {
        presenter.checkInit()
        return presenter.model.layoutManager.getScale()
    }

    fun getItemRectF(): RectF? {
        presenter.checkInit()
        return presenter.model.getItemRectF()
    }

    fun getVisibleRectF(): RectF? {
        presenter.checkInit()
        return presenter.model.getVisibleRectF()
    }

    fun getImagesPaths(): List<String> {
        presenter.checkInit()
        val list = ArrayList<String>()
        presenter.model.getPageDataList().forEach(PathCollector(0, list))
        return list
    }

    fun getCurrentItemView(): PageItemView? = presenter.getCurrentItemView()

    fun exportFirstPageThumbnail(exportPath: String?): String {
        presenter.checkInit()
        var snapshotBitmap: Bitmap? = null
        try {
            val model = presenter.model ?: return ""
            val itemView = model.itemView ?: return ""
            val pageBean = model.pageBean
            // A cover greater than 0 exports the cover image instead of the canvas snapshot.
            if (pageBean != null && pageBean.cover > 0) {
                return exportCoverThumbnail(exportPath, pageBean.cover.toInt())
            }
            val renderer = itemView.getCreationEngine() ?: return ""
            val scene = (renderer as CreationEngine).core.scene ?: return ""
            if (!scene.isReady) {
                return ""
            }
            val snapshotRenderer = scene.snapshotRenderer
            snapshotBitmap = snapshotRenderer.getSnapshot()
            // With no snapshot, an empty renderer exports nothing and returns "". A non-empty one
            // falls back to the default thumbnail.
            if (snapshotBitmap == null) {
                if (snapshotRenderer.isEmpty()) {
                    return ""
                }
                return HandWritingViewPresenter.exportDefaultThumbnail(exportPath)
            }
            val parentDir = File(ExportPathUtils.getExportDir(exportPath))
            if (!parentDir.exists()) {
                parentDir.mkdirs()
            }
            // The JPEG, at quality 85, always goes to the same file name, so each export
            // overwrites the previous one.
            val dir = File(parentDir, "Export_multi_page-0.jpg")
            FileOutputStream(dir).use { fos ->
                snapshotBitmap!!.compress(Bitmap.CompressFormat.JPEG, 85, fos)
                fos.flush()
            }
            Log.d("MiuiHandViewModelImpl", "exportFirstPageThumbnail success: ${dir.absolutePath}")
            return dir.absolutePath
        } catch (e: Exception) {
            Log.e("MiuiHandViewModelImpl", "exportFirstPageThumbnail failed", e)
            return ""
        } finally {
            // The snapshot is recycled on every path out of the try, including after a successful
            // write and after exceptions.
            val bitmap = snapshotBitmap
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    private fun exportCoverThumbnail(exportPath: String?, coverIndex: Int): String {
        val parentDir = File(ExportPathUtils.getExportDir(exportPath))
        if (!parentDir.exists()) {
            parentDir.mkdirs()
        }
        val dir = File(parentDir, "Export_multi_page-0.jpg")
        // An existing file with this name is returned unchanged, whatever produced it. A different
        // cover is not rewritten over it.
        if (dir.exists()) {
            Log.d("MiuiHandViewModelImpl", "exportFirstPageThumbnail: cover thumbnail exists, skip")
            return dir.absolutePath
        }
        val cover = CoverStyle.FACTORY.fromId(coverIndex)
        // Covers with id 0 or less have no resource and fall through to the log and "".
        val bgResId = if (cover.id > 0) cover.resId else 0
        if (bgResId != 0) {
            var bitmap: Bitmap? = null
            try {
                val decodeOptions = BitmapFactory.Options()
                decodeOptions.inJustDecodeBounds = true
                BitmapFactory.decodeResource(presenter.context.getResources(), bgResId, decodeOptions)
                // The sample size is the outWidth divided by 900, rounded down, and never below 1.
                // For example, a width of 2000 gives 2 and a width of 1799 gives 1. BitmapFactory
                // rounds a sample size of 3 down to 2.
                decodeOptions.inSampleSize = Math.max(1, decodeOptions.outWidth / 900)
                decodeOptions.inJustDecodeBounds = false
                bitmap = BitmapFactory.decodeResource(presenter.context.getResources(), bgResId, decodeOptions)
                if (bitmap != null) {
                    FileOutputStream(dir).use { fos ->
                        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 85, fos)
                        fos.flush()
                    }
                    Log.d(
                        "MiuiHandViewModelImpl",
                        "exportFirstPageThumbnail: generated cover thumbnail, coverIndex=$coverIndex, sampleSize=${decodeOptions.inSampleSize}"
                    )
                    return dir.absolutePath
                }
            } catch (e: Exception) {
                Log.e("MiuiHandViewModelImpl", "exportFirstPageThumbnail: failed to generate cover thumbnail", e)
            } finally {
                val decoded = bitmap
                if (decoded != null && !decoded.isRecycled) {
                    decoded.recycle()
                }
            }
        }
        Log.w("MiuiHandViewModelImpl", "exportFirstPageThumbnail: cover>0 but resource unavailable, skip")
        return ""
    }

    fun getPenSet(): PenSet? = toolBoxView.getPenSet()

    fun getEntDirPath(): String {
        val model = presenter.model
        if (model != null) {
            return model.getEntDirPath()
        }
        return ""
    }

    fun getDeleteBitmapPaths(): List<String> {
        presenter.checkInit()
        val engineHolder = presenter.model.engineHolder
        if (engineHolder != null && engineHolder.getEngine() != null &&
            (engineHolder.getEngine() as CreationEngine).core.scene != null &&
            (engineHolder.getEngine() as CreationEngine).core.scene.getPageManager() != null
        ) {
            val recorder = (engineHolder.getEngine() as CreationEngine).core.scene.getPageManager().recorder
            // A copy is returned so callers cannot change the recorder's list.
            return ArrayList<String>(recorder.deletedPaths)
        }
        return Collections.emptyList()
    }

    fun runOnCanvas(task: CanvasTask?): Boolean {
        presenter.checkInit()
        presenter.model.runOnCanvas(CanvasTaskWrapper(task, 0))
        return true
    }

    fun setCanAddPage(canAddPage: Boolean) {
        val model = presenter.model
        if (model != null) {
            model.canAddPage = canAddPage
            model.updateFooter()
            // The footer is hidden after updateFooter when adding pages is not allowed. Allowing
            // it again does not show the footer here.
            if (!canAddPage) {
                val footer = model.footerView
                if (footer != null) {
                    val footerContent = (footer as PageFooterView).view
                    if (footerContent != null) {
                        footerContent.setVisibility(View.GONE)
                    }
                }
            }
        }
    }

    fun setForceFooterEnabled(enabled: Boolean) {
        presenter.checkInit()
        val model = presenter.model
        model.forceFooterEnabled = enabled
        // Forcing the footer on shows it. Turning the force off only stores the flag.
        if (enabled) {
            val footer = model.footerView
            if (footer != null) {
                val footerContent = (footer as PageFooterView).view
                if (footerContent != null) {
                    footerContent.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    fun getFactoryScale(): Float {
        presenter.checkInit()
        val layoutManager = presenter.model.layoutManager
        if (layoutManager.getScene() != null) {
            val camera = layoutManager.getScene().camera
            // Returns the scale relative to baseScale, in the same units resetScale takes.
            // layoutManager.factoryScale is used only while there is no scene.
            return camera.scale / camera.baseScale
        } else {
            return layoutManager.factoryScale
        }
    }

    fun setPageBgImage(position: Int, path: String?) {
        presenter.checkInit()
        val map = HashMap<Int, PagePreviewData>()
        val previewData = PagePreviewData()
        previewData.bgImage = path
        map[Integer.valueOf(position)] = previewData
        presenter.model.updatePagePreviews(map)
    }

    fun setPageBackground(position: Int, bgColorType: Int, bgGrid: Int) {
        presenter.checkInit()
        val pages = presenter.model.previewList
        val previewData: PagePreviewData = if (pages != null && !pages.isEmpty() &&
                pages.get(position) != null) pages[position] as PagePreviewData else PagePreviewData()
        val model = presenter.model
        t_2.t("getApplication: ", "HandWritingViewApplication", AppContextHolder.appContext != null)
        // Throws IllegalStateException when the application context has not been set.
        val appContext: Context = AppContextHolder.appContext
            ?: throw IllegalStateException("you mast init HandWritingViewApplication in process application")
        // showWidth is the shorter screen side minus twice the view margin, and showHeight is
        // 1.5311258 times that, truncated. For example, 1000 gives 1531.
        val showWidth = Math.min(
            DisplayUtils.getScreenWidth(appContext),
            DisplayUtils.getScreenHeight(appContext)
        ) - ResultUtils.getDimension(R.dimen.creation_paint_view_margin) * 2.0f
        Log.d("BgGridConfigurationHelper", "showWidth:$showWidth")
        val showHeight = (1.5311258f * showWidth).toInt()
        val map = HashMap<Int, PagePreviewData>()
        previewData.bgColor = CanvasBgSet.getBgColors().get(bgColorType) as Int
        val array = CanvasBgSet.BG_ARRAY
        previewData.bgGrid = array.get(bgGrid)
        // A null background image becomes "".
        if (previewData.bgImage == null) {
            previewData.bgImage = ""
        }
        val colorArray = PenSettingsPanel.COLOR_ARRAY
        // bgColorType 2 uses the dark line colour. Every other type uses the light one.
        val gridLineColor = appContext.getColor(
            if (bgColorType == 2)
                R.color.paper_line_dark
            else
                R.color.paper_line_light
        )
        val config = BgGridConfiguration()
        config.isDottedLine = true
        config.lineColor = gridLineColor
        config.pointColor = gridLineColor
        val dottedEdge = ResultUtils.getDimension(R.dimen.canvas_bg_dotted_edge)
        val lineWidth = ResultUtils.getDimension(R.dimen.canvas_line_width)
        val pointRadius = ResultUtils.getDimension(R.dimen.canvas_bg_point_radius)
        val lineInterval = ResultUtils.getDimension(R.dimen.canvas_line_interval)
        val pointInterval = ResultUtils.getDimension(R.dimen.canvas_point_interval)
        val lineHorizontalEdge = ResultUtils.getDimension(R.dimen.canvas_line_horizontal_edge)
        Log.d("BgGridConfigurationHelper", "pointRadius*2:" + pointRadius * 2.0f)
        Log.d("BgGridConfigurationHelper", "pointInterval:$pointInterval")
        Log.d("BgGridConfigurationHelper", "lineInterval:$lineInterval")
        val offsetHorizontal = showWidth
        val offsetVertical = showHeight.toFloat()
        Log.d(
            "BgGridConfigurationHelper",
            "calculateOffsetVertical:" + ResultUtils.calculateOffset(
                offsetVertical,
                pointInterval
            )
        )
        config.pointMargin = RectF(
            ResultUtils.calculateOffset(
                offsetHorizontal,
                pointInterval
            ),
            ResultUtils.calculateOffset(offsetVertical, pointInterval),
            0.0f, 0.0f
        )
        val gridType = array.get(bgGrid)
        // Grid type 1 shields the line and insets it horizontally by the edge. Type 3 shifts the
        // line up by half an interval. All other types shift it up by half the line width.
        if (gridType == 1) {
            config.isShieldLine = true
            config.lineMargin = RectF(
                lineHorizontalEdge,
                -lineWidth / 2.0f,
                lineHorizontalEdge,
                0.0f
            )
        } else if (gridType == 3) {
            config.isShieldLine = false
            config.lineMargin = RectF(
                ResultUtils.calculateOffset(
                    offsetHorizontal,
                    lineInterval
                ),
                -lineInterval / 2.0f,
                0.0f, 0.0f
            )
        } else {
            config.isShieldLine = false
            config.lineMargin = RectF(
                ResultUtils.calculateOffset(
                    offsetHorizontal,
                    lineInterval
                ),
                -lineWidth / 2.0f,
                0.0f, 0.0f
            )
        }
        config.dottedLine = floatArrayOf(dottedEdge, dottedEdge)
        config.lineInterval = lineInterval
        config.lineWidth = lineWidth
        config.pointInterval = pointInterval
        config.pointRadius = pointRadius
        previewData.bgConfig = config
        Log.d("BgGridConfigurationHelper", "mBgGridConfiguration:" + Gson().toJson(previewData))
        map[Integer.valueOf(position)] = previewData
        model.updatePagePreviews(map)
    }

    fun setPageHeaderView(headerPageData: PageHeader?) {
        val model = presenter.model
        if (model != null) {
            model.pageHeader = headerPageData
        }
    }

    fun getContentTotalHeight(): Float {
        val model = presenter.model
        if (model != null) {
            val scene = model.getScene()
            if (scene != null) {
                val contentLayout = scene.contentLayout
                if (contentLayout != null) {
                    return contentLayout.getContentHeight()
                }
            }
        }
        return 0.0f
    }

    fun hasUnsavedChanges(): Boolean {
        presenter.checkInit()
        val model = presenter.model
        // Any pending change, any undo or redo step, or any page whose background changed or which
        // was modified counts as unsaved.
        if (!model.hasPendingChanges && !model.loader.stepManager.canUndo() && !model.loader.stepManager.canRedo()) {
            var i = 0
            while (i < model.pageItems.size) {
                val data = model.pageItems[i] as PageItemData
                if (data.isBgChanged || data.isModified) {
                    return true
                }
                i++
            }
            return false
        }
        return true
    }

    fun isAllPagesValid(): Boolean {
        presenter.checkInit()
        val pageInkModel = presenter.model
        // An empty page list counts as valid.
        for (i in pageInkModel.pageItems.indices) {
            if (!pageInkModel.isPageValid(i)) return false
        }
        return true
    }

    fun setOneShape(autoDrawShape: Boolean) {
        presenter.checkInit()
        val model = presenter.model
        val params = ShapeRecognizeParamsSet.getCurShapeRecognizeParams()
        val config = model.drawConfig
        config.shapeEnabled = autoDrawShape
        if (params != null) {
            config.shapeParams = params
        }
        val itemView = model.itemView
        if (itemView != null) {
            itemView.setShapeRecognize(autoDrawShape, params)
        }
    }

    fun isScrollLocked(): Boolean {
        val model = presenter.model
        if (model != null) {
            val scene = model.getScene()
            if (scene != null && scene.camera.isLocked) {
                return true
            }
        }
        return false
    }

    fun getCoverIndex(): Int {
        val model = presenter.model
        if (model != null) {
            val pageBean = model.pageBean
            if (pageBean != null) {
                return pageBean.cover.toInt()
            }
        }
        return 0
    }

    fun setInitialPage(pageIndex: Int) {
        val model = presenter.model
        // Negative indexes are ignored. loadFile decides whether the stored index is within range.
        if (model != null && pageIndex >= 0 && pageIndex >= 0) {
            model.initialPosition = pageIndex
        }
    }

    fun getCameraCenterNormalized(): FloatArray {
        val scene = presenter.model.getScene()
        if (scene != null) {
            val camera = scene.camera
            val center = androidx.appfunctions.a_2.e(camera.center)
            return floatArrayOf(center.x, center.y)
        }
        return floatArrayOf(0.0f, 0.0f)
    }

    fun setSelectMode(enable: Boolean) {
        val ctrl = controller
        if (ctrl.isAttached()) {
            val implPresenter = ctrl.presenter
            implPresenter.getSelectState().isSelectMode = enable
            implPresenter.checkInit()
            val prevLayer = implPresenter.model.selectLayerView
            val toolView: ViewGroup = ctrl.contentView.getPageInkView()
            var i = 0
            // The loop acts on prevLayer whenever any SelectLayerView child is found. When
            // enabling, an already attached layer is brought to the front, given a new renderer
            // and invalidated, and the method returns without adding it again.
            while (i < toolView.getChildCount()) {
                if (toolView.getChildAt(i) is SelectLayerView) {
                    if (enable) {
                        toolView.bringChildToFront(prevLayer)
                        val layerController = prevLayer.controller
                        if (layerController != null) {
                            layerController.enabled = true
                            val state = layerController.state
                            if (state != null) {
                                state.enabled = true
                                state.renderer = SelectLayerRenderer(state.engine as CreationEngine)
                            }
                            layerController.layerView = prevLayer
                            val state2 = layerController.state
                            if (state2 != null) {
                                val renderer = state2.renderer as SelectLayerRenderer?
                                if (renderer != null) {
                                    renderer.layerView = prevLayer
                                }
                            }
                        }
                        prevLayer.postInvalidate()
                        return
                    }
                    toolView.removeView(prevLayer)
                }
                i++
            }
            // This is reached when enabling with no SelectLayerView attached, or when disabling.
            // The layer is added only in the first case.
            if (enable) {
                toolView.addView(prevLayer)
            }
            val layerController = prevLayer.controller
            if (layerController != null) {
                layerController.enabled = enable
                val state = layerController.state
                if (state != null) {
                    state.enabled = enable
                    if (enable) {
                        state.renderer = SelectLayerRenderer(state.engine as CreationEngine)
                    } else {
                        // Disabling drops the renderer, and enabling always builds a new one from
                        // the state's engine, so no renderer survives a disable and enable cycle.
                        state.renderer = null
                    }
                }
                layerController.layerView = prevLayer
                val state2 = layerController.state
                if (state2 != null) {
                    val renderer = state2.renderer as SelectLayerRenderer?
                    if (renderer != null) {
                        renderer.layerView = prevLayer
                    }
                }
            }
            prevLayer.postInvalidate()
        }
    }

    fun initStylusMenu() {
        stylusMenu = StylusPenMenu(context)
        toolBoxView.setStylusPenQuickMenu(stylusMenu!!)
        val penSet = toolBoxView.getPenSet()
        if (penSet != null) {
            val curPen = penSet.getCurPenBean()
            if (curPen != null) {
                stylusMenu!!.setPenBean(curPen)
                stylusMenu!!.setCurPenInfo(curPen.convert())
            }

            // listen the pen change
            penListener = PenListener(this)
            penSet.addListener(penListener)
        }

        val settings = getCurDeleteProp()
        stylusMenu!!.setEraserProp(settings.type, settings.size)
    }

    fun getSelectAiRect(): RectF? {
        val ctrl = controller
        // Any missing piece yields an empty RectF rather than null.
        if (!ctrl.isAttached()) return RectF()
        val helper = ctrl.selectAiHelper ?: return RectF()
        val helperPresenter = helper.presenter ?: return RectF()
        val selectRect = helper.selectRect
        return helperPresenter.mapSelectRect(helper.selectBounds, selectRect)
    }

    /**
     * 更新估计参数
     * Update estimate parameters
     */
    fun updateEstimateParams(isEta: Boolean) {
        presenter.checkInit()
        val model = presenter.model
        val params = EstimateParamsSet.getCurEstimateParams()
        val config = model.drawConfig
        config.estimateEnabled = isEta
        val current = config.estimateParams
        current.alpha = params.alpha
        current.beta = params.beta
        current.gamma = params.gamma
        val itemView = model.itemView
        if (itemView != null) {
            itemView.setEstimateParams(isEta, params)
        }
    }

    fun resetScale(scale: Float) {
        val camera = presenter.model.getScene().camera
        val floatValue: Float = scale
        val message = "xl-- [Camera] resetScale: isNeedReset:true, Scale:$floatValue"
        Log.d(Camera.TAG, message)
        // The argument is relative to baseScale. Passing 2 with baseScale 1.5 sets the camera
        // scale to 3, and getFactoryScale then reports 2 again.
        camera.scale = floatValue * camera.baseScale
        val cameraScene = camera.scene
        if (!cameraScene.isUnlimited()) {
            val contentLayout = cameraScene.contentLayout
            // Vertical recentring applies only to a single limited page with a positive content
            // height and a positive view height. In every other case only the scale changes before
            // camera.update.
            if (contentLayout.pages.size == 1) {
                val contentHeight = contentLayout.getContentHeight()
                if (!(contentHeight <= 0.0f)) {
                    val viewHeight = camera.viewSize.y
                    if (!(viewHeight <= 0.0f)) {
                        val currentScale = camera.scale
                        val visibleHeight = viewHeight / currentScale
                        val toolBarHeight = cameraScene.toolBarHeight.toFloat()
                        // The tool bar only shifts the centre when its height is positive.
                        val toolBarOffset = if (toolBarHeight > 0.0f) toolBarHeight / currentScale else 0.0f
                        // The tool bar height is taken out of the visible height in content units.
                        // For example, with viewHeight 2000, scale 2 and a 100 px tool bar,
                        // visibleHeight is 1000 and the offset is 50. Content of 900 fits within
                        // 950 and gets centerY 450. Taller content is only pulled back when its
                        // top or bottom has scrolled past the edge.
                        if (contentHeight <= visibleHeight - toolBarOffset) {
                            camera.setCenterY(visibleHeight / 2.0f - toolBarOffset)
                        } else {
                            val visibleRect = camera.getVisibleRect()
                            val visibleTop = visibleRect.top + toolBarOffset
                            val visibleBottom = visibleRect.bottom
                            if (visibleTop < 0.0f) {
                                camera.setCenterY(visibleHeight / 2.0f - toolBarOffset)
                            } else if (visibleBottom > contentHeight) {
                                camera.setCenterY(contentHeight - visibleHeight / 2.0f)
                            }
                        }
                    }
                }
            }
        }
        camera.update(true)
    }
}
