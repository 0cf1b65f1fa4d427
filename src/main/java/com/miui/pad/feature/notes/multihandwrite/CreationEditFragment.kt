package com.miui.pad.feature.notes.multihandwrite

import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import aidata.CreationImage
import aiinsert.ImageInsertCallback
import app.NoteApplication
import app.NoteViewModel
import callbacks.ActionCallBack
import callbacks.PageCallback
import callbacks.SaveCallback
import clipboard.CopyDataHolder
import com.miui.handwritecommon.api.HandViewProvider
import com.miui.handwriting.common.MiuiHandWritingView
import com.miui.handwriting.common.data.bean.BackgroundWrapper
import com.miui.handwriting.common.data.bean.CommonPageBean
import com.miui.handwriting.common.data.bean.PartiBean
import com.miui.handwriting.common.data.bean.SearchItemWrapper
import com.miui.handwriting.common.data.dataset.CanvasBgSet
import com.miui.handwriting.common.data.dataset.EstimateParamsSet
import com.miui.handwriting.common.data.dataset.HistorySet
import com.miui.handwriting.common.data.dataset.ShapeRecognizeParamsSet
import com.miui.handwriting.common.mask.CanvasElementTransactionMask
import com.miui.handwriting.common.view.custom.BaseFragment
import com.miui.libhandwritingpage.newbean.SearchWrapper
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData
import com.miui.notes.R
import com.miui.notes.provider.NotesContract
import com.miui.notes.store.NoteStore
import com.miui.pad.feature.notes.handwrite.HandWriteStateManager
import common.EngineViewTask
import common.ExportController
import common.ImportResultCallback2
import common.PageImportTask
import common.PageLoadedTask
import common.PdfPageLoadListener
import common.StringBuilders
import concurrent.AppExecutors
import creation.CreationCallback
import creation.CreationEntity
import creation.ReceiverBase
import data.PreferenceUtils
import data.StoragePaths
import dialogs.CreationDialog
import encrypted.CreationEntityHolder
import encrypted.RecognizeResultCallback
import engine.AppHolder
import engine.CreationEngineImpl
import enginefiles.EntPaths
import engineview.EngineView
import events.EventChannel
import exportcallbacks.ExportAreaCallback
import exportcallbacks.ExportPagesCallback
import files.CacheDirUtil
import files.EngineSettings
import handlers.DialogTask
import handlers.FragmentTask
import handlers.IgnoredResultCallback
import handlers.ShareClick
import importer.ImportController
import listeners.ImportResultCallback
import listeners.TitleChangedListener
import logging.ErrorLogger
import miuix.animation.Folme
import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.Fragment
import miuix.appcompat.app.ProgressDialog
import miuix.core.util.IOUtils
import miuix.core.util.SystemProperties
import pageview.PdfPageLoader
import parti.PartiUpdateTask
import pickers.ImportResultCallback3
import privacy.NoteMenuHelper
import remote.MultiHandWriteCallback
import reporting.LogReporter
import search.SearchUtils
import state.AppStateHolder
import strings.StringResIds
import tasks.FragmentUiTask
import utils.DensityUtils
import utils.GsonProvider
import utils.JsonUtils
import utils.MainThreadExecutor
import utils.ScreenUtilBase
import utils.TaskHelper
import viewtasks.ViewTask
import window.WindowHelper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern

class CreationEditFragment : BaseFragment(), AppStateHolder.Listener, CreationCallback {

    var handWritingView: MiuiHandWritingView? = null

    var entFilePath: String? = ""

    var entDirPath: String? = null
    var pdfPath: String? = null
    var bgImagePath: String? = null

    var localeTag: String? = null
    var pageHelper: ExportController? = null

    var isCreatingFromImport = false
    var isFromBgImage = false
    var hasSearchText = false
    var searchText: String? = ""
    var alertDialog: AlertDialog? = null
    var saveDialog: ProgressDialog? = null
    var exportDialog: ProgressDialog? = null
    var rootView: View? = null
    var saveHandler: SaveHandler? = null

    var pendingDialog: CreationDialog? = null

    var isStarted = false
    var isSaving = false
    var isExportedToPc = false

    var saveState = 0
    var isNightMode = false
    var pageIndexRestore = 0

    var lockStateHelper: NoteMenuHelper? = null

    var operationReceiver: HandWritingController? = null

    var aiImagePathTmp: String? = null
    var aiPath: String? = null

    // export
    var outputUri: Uri? = null
    var exportTitle: String = "测试名称"
    var selectedPages: List<Int>? = null
    var isFromPc = false

    var transactionMask: CanvasElementTransactionMask? = null

    var titleChangedListener: TitleChangedListener? = null

    var shareTransitionObserver: ShareTransitionObserver? = null
    var closeAiPageObserver: CloseAiPageObserver? = null

    var noteViewModel: NoteViewModel? = null

    var backPressCallback: OnBackPressedCallback? = null

    var noteEntity: MultiHandWriteNote? = null
    var exportCallback: ExportCallback? = null

    val screenOffReceiver: ScreenOffReceiver = ScreenOffReceiver(this).apply {
        action = Intent.ACTION_SCREEN_OFF
    }

    val lockStateListener = object : NoteMenuHelper.LockStateListener() {
        override fun onLockStateChanged(helper: NoteMenuHelper, state: Int) {
            super.onLockStateChanged(helper, state)
            androidx.datastore.preferences.protobuf.e_2.l(state, "lockState =  ", TAG)
            handWritingView?.apply {
                // State 0 hides the canvas and 2 shows it; any other state leaves visibility
                // unchanged.
                when (state) {
                    0 -> visibility = View.GONE
                    2 -> visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The dialog is built once and cannot be cancelled, so the user cannot leave while the save is
     * running.
     */
    var mShowSaveDialogTask: Runnable? = Runnable {
        val activity: Context? = activity
        if (activity != null) {
            if (saveDialog == null && isAdded) {
                saveDialog = ProgressDialog(activity)
                saveDialog!!.setMessage(activity.getString(StringResIds.save_note_dialog))
                saveDialog!!.setIndeterminate(true)
                saveDialog!!.setCanceledOnTouchOutside(false)
                saveDialog!!.setCancelable(false)
            }
            val dialog: AlertDialog? = saveDialog
            dialog?.show()
        }
    }

    override fun onExportCompleted(exportType: Int, filePath: String?) {
        releaseExportedPages()
        val intent = Intent("export_operation_intent")
        intent.putExtra("operationType", "onCompleted")
        intent.putExtra("isCompletedSuccess", true)
        intent.putExtra("completedPath", filePath)
        androidx.datastore.preferences.protobuf.e_2.o("EXPORT_completedPath:", filePath, TAG)
        intent.putExtra("exportType", exportType)
        LocalBroadcastManager.getInstance(NoteApplication.getInstance()).sendBroadcast(intent)
    }

    override fun onSelectedPages(pages: List<Int>?) {
        releaseExportedPages()
        selectedPages = pages
        // An empty pdfId on the first page item means the note was not created from a PDF, so the
        // engine renders the export itself at width 1440.
        if (TextUtils.isEmpty((handWritingView!!.currentItemView.pageController.pageItems[0] as PageItemData).pdfId)) {
            if (handWritingView!!.isInfiniteCanvas()) {
                val contentRect: RectF =
                    (handWritingView!!.currentItemView.creationEngine as CreationEngineImpl).engineContext.core.canvasBounds
                        .getContentRect(false)
                // The infinite canvas exports just its content bounds, scaled so the shorter side
                // is 1440.
                val exportSize = computeScaledSize(contentRect, 1440)
                (handWritingView!!.currentItemView.creationEngine as CreationEngineImpl)
                    .engineContext.core
                    .exporter
                    .exportArea(
                        contentRect,
                        exportSize.x,
                        exportSize.y,
                        ExportAreaCallback(8)
                    )
                return
            }
            (handWritingView!!.currentItemView.creationEngine as CreationEngineImpl)
                .engineContext.core
                .exporter
                .exportPages(pages, 1440, ExportPagesCallback(10))
            return
        }
        //从pdf创建的页面，从文件中加载导出的页面
        val pageController = handWritingView!!.currentItemView.pageController
        val pdfPagesCallback = object {}
        if (pages != null && !pages.isEmpty()) {
            val pageItems = pageController.pageItems
            if (pageItems != null && !pageItems.isEmpty() && !(pageItems[0] as PageItemData).pdfId.isEmpty()) {
                if (pageController.pdfPageLoader == null) {
                    val loader = PdfPageLoader()
                    pageController.pdfPageLoader = loader
                    loader.callback = PdfPageLoadListener(pageController, pdfPagesCallback)
                }
                // A second request is rejected while the loader is still busy.
                if (pageController.pdfPageLoader.isLoading) {
                    Log.e(TAG, "require next list error")
                    return
                }
                // The map keeps the selection order and maps each note page to its page inside the
                // PDF file.
                val pageIndexMap = LinkedHashMap<Int, Int>()
                for (page in pages) {
                    pageIndexMap[page] = (pageItems[page] as PageItemData).pdfIndex
                }
                pageController.pdfPageLoader.attach(pageController.pdfHost)
                pageController.pdfPageLoader.loadPages(
                    pageController.getDataDir() + File.separator + (pageItems[0] as PageItemData).pdfId,
                    pageIndexMap
                )
            }
        }
    }

    override fun onExportError(exportType: Int, filePath: String?) {
        dismissExportLoading()
        Log.e(TAG, "export error:1")

        releaseExportedPages()

        val intent = Intent("export_operation_intent")
        intent.putExtra("operationType", "onCompleted")
        intent.putExtra("isCompletedSuccess", false)
        intent.putExtra("completedPath", filePath)
        Log.d(TAG, "EXPORT_completedPath:\$path")
        intent.putExtra("exportType", exportType)
        LocalBroadcastManager.getInstance(NoteApplication.getInstance()).sendBroadcast(intent)
    }

    override fun getFragment(): Fragment? = null
    override fun isPreviewEnabled(): Boolean = false
    override fun onDialogDismissed(dialog: Dialog?) {}

    override fun onExportProgress(progress: Int) {
        Log.d(TAG, "export progress:$progress")
        val intent = Intent("export_operation_intent")
        intent.putExtra("operationType", "onProgress")
        intent.putExtra("percentDone", progress)
        androidx.datastore.preferences.protobuf.e_2.l(
            progress,
            "Fragment receive: MSG_FRAGMENT_EXPORT_ON_PROGRESS: ",
            TAG
        )
        LocalBroadcastManager.getInstance(NoteApplication.getInstance()).sendBroadcast(intent)
    }

    /**
     * Two message kinds. 1 is a debounced save: every content change cancels the pending one and
     * re-arms a 5000 ms timer with the page index. 0 is an immediate save on pause; it is not
     * queued twice, and it cancels the pending debounced one.
     */
    fun scheduleAutoSave(pageIndex: Int, removeAll: Boolean) {
        val handler = saveHandler ?: return
        if (!removeAll) {
            if (handler.hasMessages(1)) {
                Log.d(TAG, "asyncSave: onContentChange remove SAVE_MESSAGE_DELAY")
                handler.removeMessages(1)
            }
            handler.sendMessageDelayed(handler.obtainMessage(1, pageIndex), 5000L)
            return
        }
        if (handler.hasMessages(0)) {
            return
        }
        if (handler.hasMessages(1)) {
            Log.d(TAG, "asyncSave: onPause remove SAVE_MESSAGE_DELAY")
            handler.removeMessages(1)
        }
        handler.sendEmptyMessage(0)
    }

    fun autoSave(enforce: Boolean) {
        Log.i(TAG, androidx.fragment.app.l_2.k("autoSave: ", " isSaving ", enforce).append(isSaving).toString())
        // Skipped while a manual save runs or while saveState is non-zero, so this cannot race
        // save() or a pending dialog.
        if (isSaving || saveState != 0) return
        if (handWritingView == null) {
            return
        }
        //没有内容更改的情况下就不用保存了
        if (!handWritingView!!.isContentChanged()) {
            Log.i(TAG, "autoSave: No ContentChanged")
            return
        }
        // Empty content is still written to the record, with isEmpty set, but the canvas itself is
        // not saved.
        if (handWritingView!!.isContentEmpty()) {
            noteEntity!!.isEmpty = true
            NoteSaveHelper.updateNote(false, noteEntity!!, handWritingView)
            return
        }
        noteEntity!!.isEmpty = false
        NoteSaveHelper.updateNote(true, noteEntity!!, handWritingView)

        noteEntity!!.modifiedTime = System.currentTimeMillis()
        // autoSave runs on the io executor, so the title update is posted back to the view's
        // thread.
        handWritingView!!.post {
            val view = handWritingView
            if (view != null) {
                val note = noteEntity!!
                view.setTitleInfo(note.modifiedTime, note.title)
            }
        }
        handWritingView!!.save(AutoSaveCallback())
    }

    fun goBackToHome() {
        Log.d(TAG, "backPage: ")
        if (!isAdded) {
            return
        }
        requireActivity().runOnUiThread(androidx.fragment.app.k_2(this, 7))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity
        if (activity != null) {
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            activity.registerReceiver(screenOffReceiver, filter)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var insertIndex = 0
        // 0 is Activity.RESULT_CANCELED: the AI flag is cleared, the mask is hidden and the
        // previous selection comes back.
        if (resultCode == 0) {
            val miuiHandWritingView = handWritingView
            if (miuiHandWritingView != null) {
                val engineView = miuiHandWritingView.engineView
                if (engineView != null && engineView.isReady()) {
                    engineView.isAiProcessing = false
                }
            }
            val maskView: View = transactionMask!!
            maskView.postDelayed(ViewTask(maskView, 3), 800L)
            transactionMask!!.visibility = View.GONE
            handWritingView?.restoreSelection()
        }
        // The snapshot view is dropped from the mask for every result code, before any
        // request-specific handling.
        val mask = transactionMask
        if (mask != null) {
            val imageView = mask.snapshotView
            if (imageView != null) {
                mask.removeView(imageView)
                mask.snapshotView = null
            }
        }
        if (requestCode == 1000) {
            transactionMask!!.visibility = View.GONE
            // -1 is Activity.RESULT_OK. Only then does "ai_path" exist in the extras.
            if (resultCode == -1) {
                val currentPosition = handWritingView!!.currentPosition
                aiPath = data!!.extras!!.getString("ai_path")
                val aiImageSize = JsonUtils.getImageSize(aiPath)
                // Outside the PC flow the AI page goes right after the current page. From PC it
                // goes to index 0.
                if (!isFromPc) {
                    insertIndex = currentPosition + 1
                }
                val miuiHandWritingView = handWritingView!!
                val width = aiImageSize.x
                val height = aiImageSize.y
                val operator = miuiHandWritingView.pageOperator
                if (operator != null) {
                    operator.prepare()
                    operator.pageList.insertPage(insertIndex, width, height, true)
                }
                val pageIndex = insertIndex
                view!!.postDelayed({
                    val aiImagePath = aiPath
                    val pageOperator = handWritingView!!.pageOperator
                    if (pageOperator != null) {
                        pageOperator.prepare()
                        val previews = HashMap<Int, PagePreviewData>()
                        val previewData = PagePreviewData()
                        previewData.bgImage = aiImagePath
                        previews[pageIndex] = previewData
                        pageOperator.pageList.updatePagePreviews(previews)
                    }
                    // After inserting at index 0 from the PC flow, the original first page has
                    // shifted to index 1, and it is deleted here so the AI page takes its place.
                    if (isFromPc && handWritingView!!.pageCount > 1) {
                        val arrayList = ArrayList<Int>()
                        arrayList.add(1)
                        handWritingView!!.pageOperator?.deletePages(arrayList)
                    }
                }, 500L)
            }
        } else if (requestCode == 2000 || requestCode == 3000) {
            if (resultCode == -1 && data != null && data.extras != null && view != null) {
                aiPath = data.extras!!.getString("ai_path")
                transactionMask!!.visibility = View.VISIBLE
                view!!.postDelayed({
                    handWritingView!!.toolboxView?.apply {
                        setExpanded(false)
                        hideSubMenus()
                        selectTool(currentTool)
                    }
                    val creationImage = data.extras!!.getParcelable<Parcelable>("recreate_image_info") as CreationImage?
                    Log.i(TAG, "MiuiHandWritingImpl replaceSelected")
                    val miuiHandWritingView = handWritingView!!
                    val aiImagePath = aiPath
                    val maskView = transactionMask
                    val engineView = miuiHandWritingView.engineView
                    if (engineView != null && engineView.isReady()) {
                        val aiHelper = engineView.aiHelper
                        if (aiHelper != null) {
                            aiHelper.creationImage = creationImage
                            aiHelper.imagePath = aiImagePath
                            aiHelper.maskView = maskView
                            val selectedImages = aiHelper.selectedImages
                            engineView.imageOperator.replaceImages(selectedImages)
                        }
                    }
                }, 200L)
                return
            }
            val miuiHandWritingView = handWritingView
            if (miuiHandWritingView != null) {
                val engineView = miuiHandWritingView.engineView
                if (engineView != null && engineView.isReady()) {
                    engineView.isAiProcessing = false
                }
            }
            handWritingView?.restoreSelection()
        } else if (requestCode == 4000) {
            if (resultCode == -1 && data != null && data.extras != null && view != null) {
                aiPath = data.extras!!.getString("ai_path")
                view!!.postDelayed({
                    handWritingView!!.toolboxView?.apply {
                        setExpanded(false)
                        hideSubMenus()
                        selectTool(currentTool)
                    }
                    val miuiHandWritingView = handWritingView!!
                    val aiImagePath = aiPath
                    val engineView = miuiHandWritingView.engineView
                    if (engineView != null && engineView.isReady()) {
                        val aiHelper = engineView.aiHelper
                        if (aiHelper != null) {
                            aiHelper.imagePath = aiImagePath
                            val selectedImages = aiHelper.selectedImages
                            engineView.imageOperator.replaceImages(selectedImages)
                        }
                    }
                }, 500L)
            }
        } else if (requestCode == 5000) {
            if (resultCode == -1 && data != null && data.extras != null && view != null) {
                aiPath = data.extras!!.getString("ai_path")
                transactionMask!!.visibility = View.VISIBLE
                view!!.postDelayed({
                    handWritingView!!.toolboxView?.apply {
                        setExpanded(false)
                        hideSubMenus()
                        selectTool(currentTool)
                    }
                    val creationImage = data.extras!!.getParcelable<Parcelable>("recreate_image_info") as CreationImage?
                    Log.i(TAG, "MiuiHandWritingImpl insert ai image")
                    val miuiHandWritingView = handWritingView!!
                    val aiImagePath = aiPath
                    val maskView = transactionMask
                    val engineView = miuiHandWritingView.engineView
                    if (engineView != null && engineView.isReady()) {
                        val aiHelper = engineView.aiHelper
                        if (aiHelper != null) {
                            aiHelper.creationImage = creationImage
                            aiHelper.imagePath = aiImagePath
                            aiHelper.maskView = maskView
                            val operator = aiHelper.pageOperator
                            if (operator != null) {
                                val currentIndex = operator.getCurrentPageIndex()
                                var targetIndex: Int
                                if (operator.hasSelection()) {
                                    aiHelper.insertRect = androidx.activity.w_2.e
                                    targetIndex = currentIndex
                                } else {
                                    aiHelper.insertRect = androidx.activity.w_2.i
                                    targetIndex = androidx.activity.w_2.l
                                    // The target page falls back to the current page unless the
                                    // flag is set and the index lies in 0 until getPageCount().
                                    if (!androidx.activity.w_2.k || targetIndex < 0 || targetIndex >= operator.getPageCount()) {
                                        targetIndex = currentIndex
                                    }
                                }
                                val insertRect = aiHelper.insertRect
                                // Nothing is inserted when there is no insert rect or it has zero
                                // area.
                                if (insertRect != null && !insertRect.isEmpty) {
                                    val insertCallback = ImageInsertCallback()
                                    aiHelper.insertCallback = insertCallback
                                    operator.insertImage(aiHelper.imagePath, aiHelper.insertRect, targetIndex, false, insertCallback)
                                }
                            }
                            // These shared values are reset after every attempt, whether or not an
                            // image was inserted, so the next request starts from -1, false and
                            // null.
                            androidx.activity.w_2.j = false
                            androidx.activity.w_2.k = false
                            androidx.activity.w_2.l = -1
                            androidx.activity.w_2.d = null
                            androidx.activity.w_2.e = null
                            androidx.activity.w_2.i = null
                            operator!!.prepare()
                            val selectionLayer = operator.pageList.selectionLayer
                            val clickImage = selectionLayer?.getClickImage()
                            if (aiHelper.creationImage != null && clickImage != null) {
                                val imagePath = clickImage.path
                                if (imagePath != null) {
                                    Log.i("RequestCache", "getAiImageKeyByPath imagePath:$imagePath")
                                    // 由图片路径中 Ai_Tag 之后的时间戳截取缓存 key
                                    var key = ""
                                    try {
                                        val length = System.currentTimeMillis().toString().length
                                        val tagIndex = imagePath.indexOf("Ai_Tag")
                                        // The key is "Ai_Tag" plus as many characters as the
                                        // current millisecond timestamp has digits (13 for
                                        // present-day times). For example ".../Ai_Tag" followed by
                                        // 13 digits and ".png" yields "Ai_Tag" and those 13
                                        // digits. A path without "Ai_Tag", or one too short,
                                        // throws; the catch leaves key unchanged.
                                        key = imagePath.substring(tagIndex, length + tagIndex + 6)
                                        Log.i("RequestCache", "getAiImageKeyByPath key:$key")
                                    } catch (e: Exception) {
                                        Log.i("RequestCache", "getAiImageKeyByPath error:$e")
                                    }
                                    val spannedKey = "generateKey: $key"
                                    Log.d(
                                        "AiCreationHelper",
                                        androidx.datastore.preferences.protobuf.h.m(
                                            "setImageUrlRequest,imageKey:",
                                            spannedKey,
                                            ",mCreationImage:"
                                        ).append(aiHelper.creationImage).toString()
                                    )
                                    val helperContext = aiHelper.context
                                    val requestImage = aiHelper.creationImage
                                    Log.i("RequestCache", "setImageUrlRequestCache key:$spannedKey,value:$requestImage")
                                    val sharedPreferences: SharedPreferences =
                                        helperContext.getSharedPreferences("creation_request_file", 0)
                                    // The CreationImage is stored as JSON in
                                    // "creation_request_file", keyed by the "generateKey: " prefix
                                    // plus the cut-out key. It is written only when an AI image
                                    // was just clicked and has a path.
                                    sharedPreferences.edit().putString(spannedKey, GsonProvider.gson.toJson(requestImage)).apply()
                                }
                            }
                            operator.refresh()
                            val helperMask: View? = aiHelper.maskView
                            if (helperMask != null) {
                                helperMask.postDelayed(ViewTask(helperMask, 3), 800L)
                                aiHelper.maskView!!.visibility = View.GONE
                            }
                            engineView.containerView.postDelayed(EngineViewTask(engineView, 20), 300L)
                        }
                    }
                }, 200L)
                return
            }
            handWritingView!!.restoreSelection()
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        val mask = transactionMask
        if (mask != null) {
            val overlay = mask.overlayView
            // A running overlay fade is cancelled and the overlay forced invisible, so it does not
            // stay half-visible after the change.
            if (overlay != null && overlay.alpha > 0.0f) {
                Folme.useAt(mask.overlayView).state().cancel()
                mask.overlayView.alpha = 0.0f
            }
        }
        //当切换横竖屏或者深浅模式时dialog消失
        Log.d(TAG, "onConfigurationChanged")
        val dialog = alertDialog
        if (dialog != null && dialog.isShowing) {
            alertDialog!!.dismiss()
        }
        // Re-sets the message so it uses the new locale's string.
        if (exportDialog != null && context != null) {
            exportDialog!!.setMessage(context!!.getString(StringResIds.export_preview_loading))
        }
        var desktopModeOn = 1
        //深浅模式或者locales发生变化
        if (DensityUtils.isNightMode() != isNightMode || !TextUtils.equals(
                configuration.locales.toString(),
                localeTag
            )
        ) {
            isNightMode = DensityUtils.isNightMode()
            localeTag = configuration.locales.toString()

            val dialog1 = pendingDialog
            if (dialog1 != null && dialog1.isShowing) {
                pendingDialog!!.dismiss()
                saveState--
                MainThreadExecutor.post(DialogTask(this, 6))
            }
        }
        //改变actionbar背景色
        rootView!!.setBackgroundColor(resources.getColor(R.color.creation_action_bar_bg))

        val backgroundColor: Int
        val colorIndex: Int
        if (handWritingView!!.currentItemView != null) {
            backgroundColor = handWritingView!!.currentItemView.pageController.backgroundColor
            colorIndex = handWritingView!!.currentItemView.pageController.colorIndex
        } else {
            backgroundColor = -1
            colorIndex = -1
        }

        // Used only when the page controller reports no colorIndex (-1). The named colors map to 0
        // and 1, anything else to 2.
        val checkColor = if (backgroundColor == -1) 0 else if (backgroundColor == -1296) 1 else 2
        val statusBarColor = if (resources.getColor(R.color.creation_action_bar_bg) == -1250068) 4 else 5
        if (colorIndex != -1) {
            handWritingView!!.toolboxView.pageOperator?.updateToolColors(colorIndex, statusBarColor)
        } else {
            handWritingView!!.toolboxView.pageOperator?.updateToolColors(checkColor, statusBarColor)
        }
        val currentContext = requireContext()
        val smallestScreenWidthDp = currentContext.resources.configuration.smallestScreenWidthDp
        Log.i("UIUtils", "isSmallScreenForNoPageChange: smallestScreenWidthDp == $smallestScreenWidthDp")
        val isSmallScreenForNoPageChange: Boolean
        // Two-page mode is turned off on small screens (smallest width under 480dp, or a
        // one-third, half, two-third or small-window layout).
        if (smallestScreenWidthDp < 480) {
            isSmallScreenForNoPageChange = true
        } else {
            val oneThirdMode = ScreenUtilBase.isOneThirdMode(currentContext)
            val halfMode = ScreenUtilBase.isHalfMode(currentContext)
            val twoThirdMode = ScreenUtilBase.isTwoThirdMode(currentContext)
            val smallWindowMode = DensityUtils.isSmallWindowMode()
            Log.d(
                "UIUtils",
                StringBuilders.of(
                    "isSmallScreenForNoPageChange: oneThirdMode:", oneThirdMode,
                    ", halfMode: ", halfMode, ", twoThirdMode: "
                ).append(twoThirdMode).append(", smallWindowMode: ").append(smallWindowMode).toString()
            )
            isSmallScreenForNoPageChange = oneThirdMode || halfMode || twoThirdMode || smallWindowMode
            Log.i("UIUtils", "isSmallScreenForNoPageChange == $isSmallScreenForNoPageChange")
        }
        if (!isSmallScreenForNoPageChange) {
            // 非小屏时仅在桌面模式开启的情况下继续
            val context1 = context
            // On larger screens it is turned off only in desktop mode. A missing setting counts as
            // desktop mode off.
            if (SystemProperties.getBoolean("ro.config.miui_desktop_mode_enabled", false)) {
                try {
                    if (Settings.System.getInt(context1!!.contentResolver, DensityUtils.desktopModeKey) == 0) {
                        desktopModeOn = 0
                    }
                } catch (e: Settings.SettingNotFoundException) {
                    desktopModeOn = 0
                }
            } else {
                desktopModeOn = 0
            }
            if (desktopModeOn == 0) {
                return
            }
        }
        val operator = handWritingView!!.pageOperator
        if (operator != null) {
            operator.prepare()
            operator.pageList.setTwoPageMode(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        androidx.activity.w_2.b = 0

        setThemeRes(R.style.NoteTheme_List_NoTitle)
        //获取共享的viewModel
        noteViewModel = NoteApplication.getInstance().viewModelLazy.value as NoteViewModel
        val intent = requireActivity().intent
        Log.d(TAG, "onCreate: ")
        isFromPc = false
        isExportedToPc = false
        // A PC insert request supplies the "output" Uri that onExportToPc writes to later.
        if (intent != null && TextUtils.equals(intent.action, "com.miui.creation.action.INSERT_CREATION_FROM_PC")) {
            isFromPc = true
            val extras: Bundle? = intent.extras
            if (extras != null) {
                outputUri = extras.getParcelable("output")
            }
            Log.d(TAG, "output:$outputUri")
        }
        backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d(TAG, "handleOnBackPressed")
                // A pending math result is marked savable before saving, so it is kept with the
                // note.
                ensureMathResultSavable()
                save()
            }
        }

        operationReceiver = HandWritingController(this)
        //操作广播
        val intentFilter = IntentFilter("operation_intent")
        intentFilter.addAction("adjust_page_size_intent")
        LocalBroadcastManager.getInstance(NoteApplication.getInstance()).registerReceiver(operationReceiver!!, intentFilter)

        requireActivity().onBackPressedDispatcher.addCallback(backPressCallback!!)

        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), IgnoredResultCallback())

        val callback = ExportCallback()
        callback.fragmentRef = WeakReference(this)
        exportCallback = callback

        // In a private note the window is marked secure and the canvas is shown through lock state
        // 2.
        if (PreferenceUtils.getBoolean("is_in_private_note", false)) {
            val helper = NoteMenuHelper(this, false)
            lockStateHelper = helper
            val listener = lockStateListener
            helper.lockStateListener = listener
            helper.lockState = 2
            listener.onLockStateChanged(helper, 2)
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            PreferenceUtils.putBoolean("is_in_private_note_detail", true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (operationReceiver != null) {
            LocalBroadcastManager.getInstance(NoteApplication.getInstance()).unregisterReceiver(operationReceiver!!)
            operationReceiver = null
        }
        AppStateHolder.getInstance().removeListener(this)
        DensityUtils.updateWindowState(activity, false)
        dismissSaveDialog()
        dismissExportLoading()

        backPressCallback?.remove()
        backPressCallback = null
        WindowHelper.disconnect()

        handWritingView?.setPageStateListener(null)

        if (shareTransitionObserver != null) {
            EventChannel.get("EVENT_SHARE_TRANSITION_CHANGE").removeObserver(shareTransitionObserver!!)
            shareTransitionObserver = null
        }
        if (closeAiPageObserver != null) {
            EventChannel.get("EVENT_CLOSE_AI_PAGE").removeObserver(closeAiPageObserver!!)
            closeAiPageObserver = null
        }
        exportCallback = null
        AppStateHolder.getInstance().removeListener(this)

        if (arguments != null && arguments!!.getBoolean("jump_isCreateNew", false)) {
            PreferenceUtils.putBoolean("pref_first_create_hand_write", false)
        }
        if (arguments != null && arguments!!.getBoolean("jump_isCreateNew", false)
            && !requireActivity().isFinishing && null != noteEntity
        ) {
            // Only set when the fragment is being recreated rather than finished. On the next
            // onInflateView, "note_id_restore" overrides data_id, so the note already inserted is
            // reloaded instead of a second new note being created.
            arguments!!.putLong("note_id_restore", noteEntity!!.id)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (saveHandler != null) {
            // Pending save messages are dropped so no auto-save runs against a released view.
            saveHandler!!.removeCallbacksAndMessages(null)
            saveHandler = null
        }

        exportCallback = null

        // Temporary files under "/tmp_data" are removed along with the view.
        CacheDirUtil.deleteDir(File(CacheDirUtil.getCachePath(requireContext(), "/tmp_data")))
        if (handWritingView != null) {
            handWritingView!!.release()
            // 清除点击事件
            handWritingView!!.setSaveClickListener(null)
            handWritingView!!.setShareClickListener(null)
            handWritingView!!.setTitleChangedListener(null)
            handWritingView = null
        }

        lockStateHelper?.apply {
            release()
            PreferenceUtils.putBoolean("is_in_private_note_detail", false)
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, which happens when onActivityCreated had no activity.
        try {
            if (activity != null) {
                activity!!.unregisterReceiver(screenOffReceiver)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        rootView = null
        transactionMask = null

        val note = noteEntity
        if (note != null && note.isEmpty) {
            NoteStore.deleteNotes(NoteApplication.getInstance(), longArrayOf(0L), false)
        }

        val dialog = alertDialog
        if (dialog != null && dialog.isShowing) {
            alertDialog!!.dismiss()
        }
        alertDialog = null
    }

    override fun onInflateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        Log.d(TAG, "onInflateView: ")
        rootView = inflater.inflate(R.layout.fragment_creation_edit, container, false)
        val inflatedView = rootView!!
        var entityHolder: CreationEntityHolder? = null
        inflatedView.setBackgroundColor(resources.getColor(R.color.creation_action_bar_bg, null))

        handWritingView = rootView!!.findViewById(R.id.handwriting_view)
        transactionMask = rootView!!.findViewById(R.id.transaction_mask_iew)
        Log.d(TAG, "onInflateView: mHandWritingView=" + if (handWritingView != null) "not null" else "null")
        Log.d(TAG, "onInflateView: mTransactionMask=" + if (transactionMask != null) "not null" else "null")
        handWritingView!!.setActionCallBack(object : ActionCallBack {
            override fun onImportImage() {
                val callback = AppHolder.callback
                if (callback == null && this@CreationEditFragment.isAdded) {
                    AppHolder.callback = AppHolderImpl(this@CreationEditFragment)
                }
                val controller = this@CreationEditFragment.pageHelper
                if (controller != null) {
                    val importController = controller.delegate as ImportController
                    Log.d("b", "importImage")
                    val context = importController.context as Context
                    val intent = Intent("android.intent.action.PICK")
                    intent.putExtra("pick-upper-bound", 1)
                    intent.type = "image/*"
                    intent.setPackage("com.miui.gallery")
                    // If the gallery app cannot handle the pick, the package is cleared so any
                    // image picker can answer.
                    if (context.packageManager.queryIntentActivities(intent, 0).size <= 0) {
                        intent.setPackage(null)
                    }
                    importController.launcher.launch(intent, null)
                }
            }

            override fun onCreation() {
                val engineView: EngineView = handWritingView!!.handWritingView as EngineView
                if (engineView.isReady()) {
                    engineView.creationView.thumbnailManager
                }
                throw NullPointerException()
            }

            override fun onBackgroundChanged(backgroundWrapper: BackgroundWrapper) {
                val miuiHandWritingView = handWritingView!!
                miuiHandWritingView.setPageBackground(
                    miuiHandWritingView.currentPosition,
                    backgroundWrapper.colorIndex,
                    backgroundWrapper.paperIndex
                )
            }
        })
        handWritingView!!.init()

        handWritingView!!.setFromPc(isFromPc)

        handWritingView!!.setSaveClickListener(SaveClick(this, 0))
        handWritingView!!.setShareClickListener(ShareClick(this, 2))

        handWritingView!!.setCanvasElementTransactListener(CanvasElementTransactListener())

        isNightMode = DensityUtils.isNightMode()
        val currentContext = context
        localeTag = if (currentContext == null) Locale.getDefault().toString()
        else currentContext.resources.configuration.locales.toString()

        handWritingView!!.setPageStateListener(androidx.appcompat.app.l_2(this))

        //设置文件夹回调的接口
        AppHolder.callback = AppHolderImpl(this)

        handWritingView!!.setOnDragListener(DragListener(this))

        shareTransitionObserver = ShareTransitionObserver(this)
        closeAiPageObserver = CloseAiPageObserver(this)

        EventChannel.get("EVENT_SHARE_TRANSITION_CHANGE").observe(viewLifecycleOwner, shareTransitionObserver!!)
        EventChannel.get("EVENT_CLOSE_AI_PAGE").observe(viewLifecycleOwner, closeAiPageObserver!!)

        if (arguments == null) {
            Log.e(TAG, "loadCreationFromArguments: Bundle is null")
        } else {
            val creationEntity: CreationEntity? = arguments!!.getSerializable("entity") as CreationEntity?
            if (creationEntity != null) {

                if (arguments!!.getBoolean("jump_isInMultiWindowMode", false)) {
                    noteViewModel!!.multiWindowState.l(true)
                }

                val bundle = creationEntity.toBundle()
                var generalNoteId = bundle.getLong("data_id", -1L)
                Log.d(
                    TAG, "loadCreationFromArguments: restore note id:" +
                            arguments!!.getLong("note_id_restore", -2L)
                )
                // -2 is the sentinel for "no restored id". A restored id replaces data_id, so a
                // recreated fragment reopens the note it created before.
                if (arguments!!.getLong("note_id_restore", -2L) != -2L) {
                    generalNoteId = arguments!!.getLong("note_id_restore", -2L)
                }
                Log.d(TAG, "loadCreationFromArguments: noteId:$generalNoteId")

                searchText = creationEntity.searchText
                hasSearchText = !TextUtils.isEmpty(searchText)

                pdfPath = arguments!!.getString("import_pdf", "")
                bgImagePath = arguments!!.getString("import_bg_image", "")

                // Only -2 creates a new note. A missing data_id defaults to -1, which goes to
                // loadNote; if that returns null, the activity is finished below.
                if (generalNoteId == -2L) {
                    val folderId = bundle.getLong("folder_id", 0L)
                    val note = MultiHandWriteNote()
                    note.folderId = folderId
                    note.createdTime = System.currentTimeMillis()
                    note.modifiedTime = note.createdTime
                    note.snippet = ""
                    note.isEmpty = true
                    note.creationData = ""
                    note.creationType = "multi_handwrite"

                    // 创建新笔记的 ent 文件
                    val builder = StringBuilder()
                    val rootDir = StoragePaths.getEntRootDir(NoteApplication.getInstance()).toString()
                    val separator = File.separator
                    val dirPath = rootDir + separator + "ent_multi_engine_and_page_" + System.currentTimeMillis()
                    val dir = File(dirPath)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    val entPath = builder.append(dir.absolutePath).append(separator).append("multi_page_ent.ent")
                        .toString()
                    Log.d("MultiHandWriteDataUtils", "createNewNote:$entPath")
                    val entFile = File(entPath)
                    try {
                        entFile.createNewFile()
                    } catch (e: IOException) {
                        LogReporter.report("MultiHandWriteDataUtils", "create ent:$e")
                    }
                    note.entName = PathUtils.toRelativePath(entPath)

                    val values = MultiHandWriteDataUtils.toContentValues(note)

                    // The third path segment of the Uri returned by the insert is parsed as the
                    // note id. A Uri with fewer segments throws here.
                    note.id = NotesContract.NotesRemindHelper.insert(
                        NoteApplication.getInstance(),
                        values,
                        null,
                        false
                    ).pathSegments[2].toLong()
                    noteEntity = note

                    val commonPageBean = CommonPageBean()
                    val dataFile = EntPaths.engineDir + File.separator + "xc_engine_mpf_" + System.currentTimeMillis()
                    entDirPath = File(dataFile).absolutePath
                    androidx.activity.b_2.j(StringBuilder("createEntFile: "), entDirPath, TAG)

                    if (CacheDirUtil.ensureDir(entDirPath!!)) {
                        commonPageBean.path = entDirPath
                        commonPageBean.width = 755
                        commonPageBean.height = 1156
                        Log.d(TAG, "pageBean:" + commonPageBean.width + "/" + commonPageBean.height)
                        commonPageBean.radius =
                            resources.getDimensionPixelSize(R.dimen.creation_paint_round_corner_region_size)
                        if (!TextUtils.isEmpty(pdfPath)) {
                            isCreatingFromImport = true
                            // File name without directory or extension. For example
                            // "/sdcard/Docs/My%20File.pdf" gives "My%20File", which decodes to "My
                            // File". A name with no dot after position 0 keeps the whole tail.
                            exportTitle = pdfPath!!.substring(
                                pdfPath!!.lastIndexOf("/") + 1,
                                if (pdfPath!!.lastIndexOf(".") > 0) pdfPath!!.lastIndexOf(".") else pdfPath!!.length
                            )
                            try {
                                exportTitle = URLDecoder.decode(exportTitle, "UTF-8")
                            } catch (e: UnsupportedEncodingException) {
                            }
                            TaskHelper.getInstance().execute(androidx.fragment.app.g_2(this, commonPageBean, note, 1))
                            activity
                        } else if (!TextUtils.isEmpty(bgImagePath)) {
                            isCreatingFromImport = true
                            isFromBgImage = true
                            exportTitle =
                                if (noteEntity != null) androidx.activity.w_2.m(
                                    noteEntity!!.createdTime,
                                    context!!.resources.getString(StringResIds.creation_edit_title)
                                ) else ""
                            TaskHelper.getInstance().execute(PageImportTask(this, commonPageBean, note, 3))
                            activity
                        } else {
                            exportTitle =
                                if (noteEntity != null) androidx.activity.w_2.m(
                                    noteEntity!!.createdTime,
                                    context!!.resources.getString(StringResIds.creation_edit_title)
                                ) else ""
                            createPage(commonPageBean)
                        }
                    }
                } else {
                    noteEntity = MultiHandWriteDataUtils.loadNote(generalNoteId)
                }

                val entity = noteEntity
                if (entity == null) {
                    if (activity != null) {
                        activity!!.finish()
                    }
                } else {
                    if (generalNoteId != -2L) {
                        if (entity.isPrivate) {
                            entityHolder = CreationEntityHolder.get(entity.id)
                            // Private notes resolve their ent path through the encrypted holder;
                            // other notes use the fixed file name inside their directory.
                            entFilePath = StoragePaths.getAbsolutePath(NoteApplication.getInstance(), entityHolder.entPath)
                        } else {
                            entFilePath = entity.getDirPath() + "/multi_page_ent.ent"
                        }

                        val filePath = entFilePath
                        if (filePath != null) {
                            // The directory is the ent path up to the last separator, for example
                            // "/x/y/multi_page_ent.ent" gives "/x/y".
                            entDirPath = filePath.substring(0, filePath.lastIndexOf(File.separator))
                        }

                        if (hasSearchText) {
                            val item = SearchItemWrapper(
                                entity.entName,
                                entity.recognizedFileNames,
                                entity.snippet,
                                entity.content
                            )

                            // 查询搜索结果
                            val searchResult = SearchUtils.mergeSearchResults(
                                SearchUtils.findTextResults(entity.getDirPath(), item),
                                SearchUtils.findSpannedResults(entity.getDirPath(), item),
                                entity.snippet,
                                searchText!!.lowercase(Locale.getDefault())
                            )

                            val searchPageIndex = searchResult.searchPageIndex
                            // -1 means no match: the saved page index is restored, floored at 0,
                            // and search highlighting is turned off.
                            if (searchPageIndex != -1) {
                                val miuiHandWritingView = handWritingView!!
                                val color = resources.getColor(R.color.creation_search_paint_height_light)
                                val operator = miuiHandWritingView.pageOperator
                                if (operator != null) {
                                    operator.prepare()
                                    val searchWrapper = SearchWrapper(
                                        searchPageIndex,
                                        searchResult.searchRectMap,
                                        searchResult.searchText,
                                        searchResult.searchSpannedRect,
                                        searchResult.searchSpannedRectContent,
                                        searchResult.searchSpannedTextSize,
                                        searchResult.searchColor,
                                        searchResult.searchAlpha
                                    )
                                    operator.pageList.showSearchResult(searchPageIndex, color, 26, searchWrapper)
                                }
                                pageIndexRestore = searchResult.searchPageIndex
                            } else {
                                pageIndexRestore = Math.max(0, entity.pageIndex)
                                hasSearchText = false
                            }
                        }

                        androidx.activity.b_2.j(
                            StringBuilder("loadEntFile: Path:").append(entFilePath).append(","),
                            entity.entName,
                            TAG
                        )
                        // 加载Ent文件
                        handWritingView!!.loadEnt(
                            entFilePath, MultiHandWriteLoadCallback(this, entity, entityHolder)
                        )
                    }
                    val id = noteEntity!!.id
                    noteViewModel!!.sortTimes.compute(id, NoteComputeFunction())
                    val handWriteNoteEntity = noteEntity!!
                    val lastModifiedTime = handWriteNoteEntity.modifiedTime
                    handWritingView!!.setTitleInfo(lastModifiedTime, handWriteNoteEntity.title)

                    Log.d(
                        TAG, "loadCreationFromArguments: completed, handWriteEntity=" +
                                if (noteEntity != null) "not null" else "null"
                    )
                    Log.d(
                        TAG, "loadCreationFromArguments: mHandWritingView=" +
                                if (handWritingView != null) "not null" else "null"
                    )
                }
            }
        }

        pageHelper = ExportController()
        val compatActivity: AppCompatActivity = appCompatActivity
        val importController = ImportController()
        importController.activity = compatActivity
        importController.context = compatActivity.applicationContext
        Log.d("b", "init")
        importController.launcher = compatActivity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ImportResultCallback(importController, 11)
        )
        importController.activity = compatActivity
        importController.context = compatActivity.applicationContext
        Log.d("a", "init context" + importController.context + "___" + importController.helper)
        (importController.activity as AppCompatActivity).registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ImportResultCallback2(importController, 9)
        )
        (importController.activity as AppCompatActivity).registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ImportResultCallback3(importController)
        )
        val controller = pageHelper
        importController.helper = PageHelperImpl(0, this, importController)
        controller!!.delegate = importController

        val creationHandlerCallback = WeakReference(this)
        saveHandler = SaveHandler(creationHandlerCallback)
        Messenger(saveHandler!!)
        return rootView!!
    }

    override fun onPause() {
        val operator = handWritingView!!.pageOperator
        if (operator != null) {
            operator.prepare()
        }

        super.onPause()
        ensureMathResultSavable()
        // The page index is -1 with removeAll, so this queues the immediate pause-save.
        scheduleAutoSave(-1, true)
        handWritingView?.apply {
            toolboxView?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: ")
        val operator = handWritingView!!.pageOperator
        if (operator != null) {
            operator.prepare()
        }

        // The title listener is installed only once across resumes.
        if (titleChangedListener == null) {
            val listener = TitleChangedListener(this, 2)
            titleChangedListener = listener
            handWritingView!!.setTitleChangedListener(listener)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.d(TAG, "onSaveInstanceState: ")
        if (!EngineSettings.getInstance().enabled) {
            return
        }
        val miuiHandWritingView = handWritingView
        if (miuiHandWritingView != null && miuiHandWritingView.currentItemView != null) {
            val creationEngine = handWritingView!!.currentItemView.creationEngine
            if (creationEngine != null) {
                val core = (creationEngine as CreationEngineImpl).engineContext.core
                if (core != null) {
                    val recognitionModel = core.recognitionModel
                    try {
                        Log.d("RecognitionModel", "saveContent: invoked")
                        recognitionModel.contents.isEmpty()
                    } catch (e: Throwable) {
                        Log.e("RecognitionModel", "saveContent error", e)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Read by ScreenOffReceiver, which ignores screen-off events while this is true.
        isStarted = true
        lockStateHelper?.onStart()
        HandWriteStateManager.getInstance().setState(1)
    }

    override fun onStop() {
        super.onStop()
        isStarted = false
        lockStateHelper?.onStop()
        HandWriteStateManager.getInstance().setState(0)
    }

    /**
     * 将 uri 指向的文件复制到当前 ent 目录下，返回保存路径
     */
    fun copyUriToEntDir(path: String): String {
        // For example, a uri path "/images/abc.jpg" becomes entDirPath + "/<millis>_abc.jpg". The
        // timestamp prefix keeps repeated imports of the same name from overwriting each other. A
        // Uri without a path throws here.
        val uri = Uri.parse(path)
        val uriPath = uri.path
        val lastSeparator = uriPath!!.lastIndexOf("/")
        val relativeLocalPath = uriPath.substring(lastSeparator)
        val filePath = relativeLocalPath.replace("/", "/" + System.currentTimeMillis() + "_")

        val savePath = entDirPath + filePath
        try {
            //复制文件
            CacheDirUtil.copyUriToFile(NoteApplication.getInstance(), uri, File(savePath))
            if (isFromBgImage) {
                JsonUtils.processImageFile(File(savePath))
            }
        } catch (e2: IOException) {
            // A failed copy is only logged; the path is returned anyway.
            Log.d(TAG, "" + e2)
        }

        androidx.datastore.preferences.protobuf.e_2.o("savePath:", savePath, TAG)
        return savePath
    }

    fun createPage(pageBean: CommonPageBean) {
        handWritingView!!.loadPage(pageBean, object : PageCallback {
            override fun onPageCountChanged(remain: Int) {
                // saveState returns to 0 whenever pages remain, which lets autoSave run again.
                if (remain != 0) {
                    saveState = 0
                }
            }

            override fun onPageLoaded(filePath: String?, isFirstPage: Boolean, isNeedScroll: Boolean) {
                if (!isAdded) {
                    return
                }
                entFilePath = filePath
                androidx.activity.b_2.j(StringBuilder("entFilePath:"), entFilePath, TAG)
                handWritingView!!.setDoubleFingerClickUndo(HistorySet.isIsDoubleClickUndo())
                handWritingView!!.setOneShape(ShapeRecognizeParamsSet.isEnable())
                handWritingView!!.setEstimateEnabled(EstimateParamsSet.isEnable())
                val toolbox = handWritingView!!.toolboxView
                if (toolbox != null) {
                    val core = toolbox.pageOperator.pageList.getCurrentEngineCore()
                    if (core != null) {
                        val mathSelectCallBack = toolbox.mathSelectCallBack
                        core.mathSelectHelper.callbacks.add(mathSelectCallBack)
                    }
                }
                handWritingView!!.onLoadFinished()

                handWritingView!!.post(PageLoadedTask(this, 7))

                // A new blank note gets a black or white paper matching night mode. An imported
                // background image already counts as content, so the note is marked non-empty.
                if (!isFromBgImage) {
                    //创建时按深浅模式选择黑白背景
                    val colorIndex =
                        if (isNightMode) CanvasBgSet.PAPER_BLACK else CanvasBgSet.PAPER_WHITE
                    handWritingView!!.setPageBackground(0, colorIndex, 0)
                } else {
                    noteEntity!!.isEmpty = false
                }
                noteEntity!!.title = exportTitle
                // Only the first loaded page triggers the initial background save.
                if (isFirstPage) {
                    AppExecutors.io.execute(BackgroundSaveTask(this@CreationEditFragment))
                }
            }
        }, false)
        handWritingView!!.setPcMode(isFromPc)
    }

    fun dismissExportLoading() {
        MainThreadExecutor.post(FragmentTask(this, 12))
    }

    /**
     * The show task is unposted and nulled first so it cannot reopen the dialog after dismissal.
     */
    fun dismissSaveDialog() {
        val root = rootView
        if (root != null) {
            root.removeCallbacks(mShowSaveDialogTask)
            mShowSaveDialogTask = null
        }

        val dialog = saveDialog
        if (dialog != null && dialog.isShowing) {
            saveDialog!!.dismiss()
            saveDialog = null
        }
    }

    /**
     * Called from onPause, back press and the io executor, so any failure is logged rather than
     * thrown.
     */
    fun ensureMathResultSavable() {
        try {
            val miuiHandWritingView = handWritingView
            if (miuiHandWritingView != null) {
                val currentItemView = miuiHandWritingView.currentItemView
                if (currentItemView != null) {
                    val creationEngine = currentItemView.creationEngine
                    if (creationEngine != null && (creationEngine as CreationEngineImpl).engineContext.core != null
                        && creationEngine.engineContext.core.mathResult != null
                    ) {
                        val mathResult = creationEngine.engineContext.core.mathResult
                        // 检查是否有有效的计算结果
                        val hasRenderContent = mathResult.hasRenderContent()
                        val currentSaveState = mathResult.isSaveBtnClicked
                        Log.d(
                            TAG,
                            "ensureMathResultSavable: hasRenderContent=$hasRenderContent, currentSaveState=$currentSaveState"
                        )
                        // Marks a rendered math result as confirmed so the next save includes it.
                        // Without render content nothing changes.
                        if (hasRenderContent && !currentSaveState) {
                            mathResult.isSaveBtnClicked = true
                            Log.d(TAG, "ensureMathResultSavable: Set  isSaveBtnClicked   true")
                            return
                        }
                        if (hasRenderContent && currentSaveState) {
                            Log.d(TAG, "ensureMathResultSavable: isSaveBtnClicked  is true already")
                            return
                        }
                        Log.w(TAG, "ensureMathResultSavable: MathResult is empty")
                        return
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "ensureMathResultSavable error: " + e.message, e)
        }
    }

    fun releaseExportedPages() {
        val pages = selectedPages
        if (pages == null || pages.isEmpty()) {
            return
        }
        //普通手写纸页面无需释放
        if (TextUtils.isEmpty((handWritingView!!.currentItemView.pageController.pageItems[0] as PageItemData).pdfId)) {
            Log.d(TAG, "common page need not release")
            return
        }
        //释放当前页前后4页之外已导出的页面
        val currentSelectPageIndex = handWritingView!!.currentItemView.pageController.currentPageIndex
        for (selectedPage in selectedPages!!) {
            // Pages within 4 of the current page stay loaded. For example, with the current page
            // at 10, pages 6..14 are kept and all other exported pages are released.
            if (selectedPage >= currentSelectPageIndex - 4 && selectedPage <= currentSelectPageIndex + 4) {
                continue
            }
            (handWritingView!!.currentItemView.creationEngine as CreationEngineImpl)
                .engineContext.core
                .pageManager
                .releasePage(selectedPage)
        }
        selectedPages = null
    }

    fun save() {
        Log.d(TAG, "save: ${handWritingView!!.isContentChanged()},EntName:${noteEntity!!.entName}")
        if (activity != null) {
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        val miuiHandWritingView = handWritingView ?: return
        val engineView = miuiHandWritingView.engineView
        // No save while an AI result is still being applied to the canvas.
        if (engineView != null && engineView.isAiProcessing) {
            return
        }
        if (noteEntity != null) {
            // Clamped to 0..pageCount-1. For example, position 5 with 3 pages stores 2, and 0
            // pages stores 0.
            noteEntity!!.pageIndex =
                Math.max(0, Math.min(miuiHandWritingView.currentPosition, handWritingView!!.pageCount - 1))
        }
        handWritingView!!.requestFocus()
        val operator = handWritingView!!.pageOperator
        if (operator != null) {
            operator.prepare()
            CopyDataHolder.copyData = operator.pageList.selectionLayer.copyData
        }

        // A repeated back press while a save is running only finishes editing and does not start
        // another save.
        if (isSaving) {
            NoteSaveHelper.finishEditing(handWritingView, noteEntity)
            return
        }
        isSaving = true
        //私密笔记没有变化也要更新
        val enforceSave: Boolean = noteEntity != null && noteEntity!!.isPrivate
        if (!handWritingView!!.isContentChanged() && !enforceSave) {
            NoteSaveHelper.finishEditing(handWritingView, noteEntity)
            goBackToHome()
            return
        }
        Log.d(TAG, "show save dialog $isAdded")
        if (isAdded) {
            // Posted, not shown directly, so dismissSaveDialog can still remove it with
            // removeCallbacks if the save ends first.
            rootView!!.post(mShowSaveDialogTask)
        }
        handWritingView!!.save(
            object : SaveCallback {

                override fun onDataSaved(str: String?, z: Boolean) {
                    Log.d(TAG, "onDataSaved: isSuccess:$z,Path:$str")
                    // The save completes asynchronously. After the fragment is detached, the
                    // record and view must not be touched.
                    if (!isAdded || handWritingView == null) {
                        //当前页面已经被销毁
                        Log.w(TAG, "onDataSaved: fragment destroyed, skip db update")
                        return
                    }
                    if (noteEntity!!.isPrivate) {
                        var substring = ""
                        if (str != null) {
                            // Keeps only the last two path segments. For example
                            // "/a/b/c/multi_page_ent.ent" becomes "c/multi_page_ent.ent"; fewer
                            // than two segments gives an empty name.
                            val split = str.split(Pattern.quote(File.separator).toRegex()).toTypedArray()
                            substring =
                                if (2 <= split.size) java.lang.String.join(
                                    File.separator,
                                    *Arrays.copyOfRange(split, split.size - 2, split.size)
                                ) else ""
                        }
                        noteEntity!!.entName = substring
                        noteEntity!!.creationType = "multi_handwrite"
                        noteEntity!!.creationData = ""
                    }

                    if (handWritingView!!.isContentEmpty()) {
                        noteEntity!!.isEmpty = true
                        // Recognition only starts when the record update reports success.
                        if (NoteSaveHelper.updateNote(false, noteEntity!!, handWritingView)) {
                            val note = noteEntity!!
                            val noteId = note.id
                            val folderId = note.folderId
                            val dirPath = note.getDirPath()
                            HandViewProvider.multiPageRecognize(
                                noteId, dirPath, RecognizeResultCallback(dirPath, folderId, noteId)
                            )
                        }
                        goBackToHome()
                        return
                    }
                    noteEntity!!.isEmpty = false
                    NoteSaveHelper.updateNote(true, noteEntity!!, handWritingView)
                    NoteSaveHelper.finishEditing(handWritingView, noteEntity)
                    val args = Bundle()
                    args.putString("entFilePath", str)
                    args.putString("dirPath", entDirPath)
                    args.putLong("creationEntityId", noteEntity!!.id)
                    // Message 11 hands the saved ent path, its directory and the note id to
                    // WindowHelper, with exportCallback receiving the replies.
                    WindowHelper.send(11, args, exportCallback)
                    goBackToHome()
                }
            })
    }

    /**
     * 屏幕关闭时移除 FLAG_SHOW_WHEN_LOCKED
     */
    class ScreenOffReceiver(o: Any) : ReceiverBase<CreationEditFragment>(o) {
        var action: String? = null

        /**
         * Ignored while the fragment is started, so the flag is cleared only for screen-off events
         * after onStop.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val fragment: CreationEditFragment = ref.get() ?: return
            if (fragment.isStarted) {
                Log.d(TAG, "onReceive: return")
                return
            }
            if (action == intent.action && fragment.activity != null) {
                Log.d(TAG, "onReceive remove flag FLAG_SHOW_WHEN_LOCKED")
                fragment.activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            }
        }
    }

    class ExportCallback : MultiHandWriteCallback.Stub() {

        /**
         * Weak, so the binder callback object does not keep a destroyed fragment alive. Every
         * callback returns early or skips work once the fragment is gone.
         */
        var fragmentRef: WeakReference<CreationEditFragment>? = null

        override fun onPreviewImageReady(
            In: String?,
            inType: Int,
            ipath: String?,
            ilist: ArrayList<*>?,
            idirPath: String?
        ) {
            WindowHelper.disconnect()
            val fragment = fragmentRef!!.get()
            if (fragment == null || !fragment.isAdded) {
                return
            }

            Log.d(TAG, "Fragment receive: MSG_FRAGMENT_EXPORT_PREVIEW_IMAGE $inType")
            fragment.dismissExportLoading()
            if (inType == 1) {
                Log.d(TAG, "pdf")
            } else if (inType == 2) {
                Log.d(TAG, "image: $ilist___dirPath :$idirPath")
            }
        }

        override fun onGenComplete(noteId: Long, values: ContentValues) {
            Log.d(TAG, "onGenComplete: ")
            val recognizedNames = values.getAsString("recognized_file_names")
            var textContentStr = values.getAsString("textContent")
            // Special marks are replaced with spaces, then the text is trimmed and runs of
            // whitespace are collapsed. For example "a\t_✈b  c" becomes "a b c". A null text
            // becomes "".
            if (TextUtils.isEmpty(textContentStr) || SearchUtils.containsSpecialMarks(textContentStr)) {
                textContentStr = if (textContentStr == null) "" else {
                    val textContentStrTmp = textContentStr.toString()
                    //过滤掉特殊标记字符
                    if (SearchUtils.containsSpecialMarks(textContentStrTmp))
                        textContentStrTmp.replace(
                            (Pattern.quote("\t_✈") + "|" + Pattern.quote("\t_⚡") + "|" + Pattern.quote("✈")).toRegex(),
                            " "
                        )
                            .trim { it <= ' ' }
                            .replace("\\s+".toRegex(), " ") else textContentStrTmp
                }
            }
            // The record is updated only when recognized file names were reported; the cleaned
            // snippet alone is not written.
            if (recognizedNames != null) {
                val updateValues = ContentValues()
                updateValues.put("snippet", textContentStr)
                updateValues.put("recognized_file_names", recognizedNames)
                MultiHandWriteDataUtils.update(noteId, updateValues)
            }
        }

        override fun onOperationResult(str: String?, actionIs: Boolean) {
            val fragment = fragmentRef!!.get()
            if (fragment != null) {
                val operator = fragment.handWritingView!!.pageOperator
                if (operator != null) {
                    operator.clearSelection()
                }
                fragment.handWritingView?.handleOperationResult(str, actionIs)
            }
        }

        override fun onPartiUpdated(str: String?) {
            val bean: PartiBean = SearchUtils.parsePartiBean(str)
            val fragment = fragmentRef!!.get()
            if (fragment != null) {
                fragment.handWritingView!!.applyPartiBean(bean)
            }
        }

        override fun onExportFinished(i1: Int, s: String?, z: Boolean) {
            Log.d(TAG, "Fragment receive: MSG_FRAGMENT_EXPORT_ON_COMPLETED")
            val intent = Intent("export_operation_intent")
            intent.putExtra("operationType", "onCompleted")
            intent.putExtra("isCompletedSuccess", z)
            intent.putExtra("completedPath", s)
            androidx.datastore.preferences.protobuf.e_2.o("EXPORT_completedPath:", s, TAG)
            intent.putExtra("exportType", i1)
            WindowHelper.disconnect()
            LocalBroadcastManager.getInstance(NoteApplication.getInstance()).sendBroadcast(intent)
        }

        override fun onPartiUpdatedAt(index: Int, str: String?) {
            val bean: PartiBean = SearchUtils.parsePartiBean(str)
            val fragment = fragmentRef!!.get()
            if (fragment != null) {
                val view: View = fragment.handWritingView!!
                // Posted so the view is updated on its own thread, not on the thread delivering
                // the callback.
                view.post(PartiUpdateTask(view, bean, index, 1))
            }
        }

        /**
         * Up to three reconnects are attempted, each returning false. After that the counter is
         * reset, the user is sent home, and true is returned.
         */
        override fun onRetry(): Boolean {
            if (WindowHelper.reconnectCount < 3) {
                WindowHelper.reconnect()
                return false
            }
            WindowHelper.reconnectCount = 0
            onBackToHome()
            return true
        }

        override fun onExportProgressChanged(i: Int) {
            val intent = Intent("export_operation_intent")
            intent.putExtra("operationType", "onProgress")
            intent.putExtra("percentDone", i)
            androidx.datastore.preferences.protobuf.e_2.l(
                i,
                "Fragment receive: MSG_FRAGMENT_EXPORT_ON_PROGRESS: ",
                TAG
            )
            LocalBroadcastManager.getInstance(NoteApplication.getInstance()).sendBroadcast(intent)
        }

        override fun onBackToHome() {
            Log.d(TAG, "backToHome: ")
            WindowHelper.disconnect()
            val fragment = fragmentRef!!.get()
            fragment?.goBackToHome()
        }

        /**
         * 将导出的文件写入 PC 端提供的输出 Uri
         */
        override fun onExportToPc(ent: String?) {
            WindowHelper.disconnect()
            val fragment = fragmentRef!!.get() ?: return
            androidx.datastore.preferences.protobuf.e_2.o("fragment receive export to pc：", ent, TAG)

            var inputStream: FileInputStream? = null
            var outputStream: OutputStream? = null
            try {
                // The whole file is read into memory before being written to the Uri supplied by
                // the PC request in onCreate.
                inputStream = FileInputStream(ent)
                val inputStreamBytes = IOUtils.toByteArray(inputStream)
                outputStream = NoteApplication.getInstance().contentResolver.openOutputStream(fragment.outputUri!!)
                outputStream?.write(inputStreamBytes)
            } catch (ie: IOException) {
                Log.d(TAG, "fragment receive export to pc exception：$ie")
            } finally {
                // The temporary export file is deleted whether or not the copy succeeded.
                CacheDirUtil.deleteFile(File(ent))
                IOUtils.closeQuietly(inputStream)
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            fragment.isExportedToPc = true
            MainThreadExecutor.post(FragmentUiTask(fragment, 10))
        }

        override fun onExportStateChanged(i12: Int, str: String?, z: Boolean) {}

        override fun onPreviewImageFailed() {
            val fragment = fragmentRef!!.get()
            fragment?.dismissExportLoading()
            WindowHelper.disconnect()
            Log.i(TAG, "Fragment receive: MSG_FRAGMENT_EXPORT_PREVIEW_IMAGE_FAIL")
        }
    }

    /**
     * Bound to the looper of the constructing thread, which is the one running onInflateView.
     * Looper.myLooper()!! throws on a thread without a looper. Both message kinds move the real
     * work to the io executor.
     */
    class SaveHandler(val fragmentRef: WeakReference<CreationEditFragment>) : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ErrorLogger.logValue(StringBuilder("Fragment receive: "), msg.what, TAG)
            when (msg.what) {
                1 -> {
                    val pageIndex: Int = msg.obj as Int
                    androidx.datastore.preferences.protobuf.e_2.l(
                        pageIndex,
                        "CacheHandler: SAVE_MESSAGE_DELAY ， pageIndex is ",
                        TAG
                    )
                    AppExecutors.io.execute(Runnable {
                        try {
                            // If the fragment has been collected, get()!! throws and the catch
                            // below logs it instead of failing the io task.
                            fragmentRef.get()!!.ensureMathResultSavable()
                            // The enforce flag is true only when the scheduled page index was 0.
                            fragmentRef.get()!!.autoSave(pageIndex == 0)
                        } catch (e: Exception) {
                            ErrorLogger.logError(e, "autoSave SAVE_MESSAGE_DELAY err is ", TAG)
                        }
                    })
                }

                0 -> {
                    Log.d(TAG, "MSG_FRAGMENT_SAVE_PAUSE_MESSAGE pause Save")
                    AppExecutors.io.execute(Runnable {
                        try {
                            fragmentRef.get()!!.autoSave(true)
                        } catch (e: Exception) {
                            ErrorLogger.logError(e, "autoSave SAVE_PAUSE_MESSAGE err is ", TAG)
                        }
                    })
                }
            }
        }
    }

    companion object {
        private const val TAG = "CreationEditFragment"

        /**
         * 按导出宽度和内容区域的宽高比计算导出尺寸，横向内容以宽度作为高度
         */
        @JvmStatic
        fun computeScaledSize(contentRectF: RectF, exportWidth: Int): Point {
            // The shorter side becomes exportWidth and the other side keeps the aspect ratio. For
            // example, 1000x2000 with 1440 gives 1440x2880, and 2000x1000 gives 2880x1440.
            var width = exportWidth

            // This is float division: a zero width gives NaN or infinity, which toInt turns into 0
            // or Int.MAX_VALUE.
            var height = (width * contentRectF.height() / contentRectF.width()).toInt()

            if (contentRectF.width() > contentRectF.height()) {
                height = exportWidth
                width = (height * contentRectF.width() / contentRectF.height()).toInt()
            }
            return Point(width, height)
        }
    }
}
