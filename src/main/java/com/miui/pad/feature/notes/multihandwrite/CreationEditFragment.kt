/*
 * Hosts the handwriting canvas for one note. On inflation it either creates a new note row, its
 * ent directory and a first page, or loads an existing note's ent file, optionally opening at a
 * search hit. Edits go from PageStateListener through scheduleAutoSave into SaveHandler, which
 * runs autoSave on an IO thread. Back or the save button runs save, which writes the canvas,
 * updates the row, queues recognition through CreationServiceManager and finishes the activity.
 * Export, AI results and service replies return through onSelectedPages, onActivityResult and
 * ExportCallback, which broadcast progress locally. The flags isSaving and saveState decide when a
 * background save may run.
 */
package com.miui.pad.feature.notes.multihandwrite

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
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
import com.miui.common.app.BaseNoteApp
import com.miui.common.app.ShareViewModel
import com.miui.creation.taskservice.ITaskServiceCallback
import com.miui.handwritecommon.api.HandViewProvider
import com.miui.handwriting.common.MiuiHandWritingView
import com.miui.handwriting.common.ai.data.CreationImage
import com.miui.handwriting.common.data.bean.BackgroundWrapper
import com.miui.handwriting.common.data.bean.CommonPageBean
import com.miui.handwriting.common.data.bean.CommonSearchWrapper
import com.miui.handwriting.common.data.bean.PartiBean
import com.miui.handwriting.common.data.bean.SearchItemWrapper
import com.miui.handwriting.common.data.dataset.CanvasBgSet
import com.miui.handwriting.common.data.dataset.EstimateParamsSet
import com.miui.handwriting.common.data.dataset.HistorySet
import com.miui.handwriting.common.data.dataset.ShapeRecognizeParamsSet
import com.miui.handwriting.common.filemanager.PageFileManager
import com.miui.handwriting.common.filemanager.strategy.MiuiImportStrategy
import com.miui.handwriting.common.listener.CommonPageLoadListener
import com.miui.handwriting.common.listener.CommonPageSaveListener
import com.miui.handwriting.common.listener.CommonPageStateListener
import com.miui.handwriting.common.listener.ToolBoxActionCallBack
import com.miui.handwriting.common.mask.CanvasElementTransactionMask
import com.miui.handwriting.common.taskservice.CreationServiceManager
import com.miui.handwriting.common.tools.FilePathConstant
import com.miui.handwriting.common.tools.RecognizeDataHelper
import com.miui.handwriting.common.tools.UIUtils
import com.miui.handwriting.common.view.custom.BaseFragment
import com.miui.handwriting.common.view.page.HeaderView
import com.miui.handwrittenpreview.utils.TimeUtils
import com.miui.libhandwritingpage.listener.PDFExportListener
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData
import com.miui.aimodel.sd.ScreenModeUtils
import com.miui.notes.R
import com.miui.notes.store.NoteStore
import com.miui.notes.tool.AttachmentUtils
import com.miui.pad.feature.notes.handwrite.HandWriteStateManager
import com.miui.common.base.DialogManagerInterface
import com.miui.common.base.NoteLoadDataEntity
import com.miui.handwriting.common.tools.BitmapUtil
import com.miui.notes.controller.PasswordController
import concurrent.AppExecutors
import creation.CreationCallback
import data.PreferenceUtils
import creation.ReceiverBase
import encrypted.CreationEntityHolder
import encrypted.RecognizeResultCallback
import events.EventChannel
import miuix.animation.Folme
import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.Fragment
import miuix.appcompat.app.ProgressDialog
import miuix.core.util.IOUtils
import miuix.core.util.SystemProperties
import state.AppStateHolder
import xc.engine.utils.FileUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern

class CreationEditFragment : BaseFragment(), AppStateHolder.Listener, CreationCallback, DialogManagerInterface {

    /**
     * Found in onInflateView and set to null in onDestroyView after release, so callbacks that can
     * arrive later check it for null before use.
     */
    var handWritingView: MiuiHandWritingView? = null

    /**
     * Full path of the note's multi_page_ent.ent. For an existing note it is set during inflation;
     * for a new note it is set only when createPage reports the first load complete.
     */
    var entFilePath: String? = ""

    /**
     * Directory that holds the ent file. copyUriToEntDir writes copied pictures here, and save
     * passes it on as "dirPath".
     */
    var entDirPath: String? = null
    /**
     * Read from the "import_pdf" and "import_bg_image" arguments, defaulting to an empty string;
     * on a new note, a non-empty PDF path wins over a picture path.
     */
    var pdfPath: String? = null
    var bgImagePath: String? = null

    /**
     * String form of the configuration locales, kept with isNightMode so onConfigurationChanged
     * can tell when either one has changed.
     */
    var localeTag: String? = null
    var pageHelper: PageFileManager? = null

    var isCreatingFromImport = false
    /**
     * True while a new page takes its background from an imported picture. createPage then skips
     * the default paper and marks the note non-empty; it is cleared if the copy failed.
     */
    var isFromBgImage = false
    /**
     * Set when the caller passed search text; cleared again if no page of the note matches it.
     */
    var hasSearchText = false
    var searchText: String? = ""
    /**
     * Holds only AlertDialogs handed to manageDialog; it is dismissed on configuration change and
     * in onDestroyView.
     */
    var alertDialog: AlertDialog? = null
    /**
     * Built lazily by mShowSaveDialogTask and dismissed by dismissSaveDialog; exportDialog is
     * dismissed from the export callbacks.
     */
    var saveDialog: ProgressDialog? = null
    var exportDialog: ProgressDialog? = null
    var rootView: View? = null
    /**
     * Created at the end of onInflateView and cleared in onDestroyView; while it is null,
     * scheduleAutoSave does nothing.
     */
    var saveHandler: SaveHandler? = null

    /**
     * When shown during a theme or locale change, it is dismissed and shown again on the next root
     * view frame.
     */
    var pendingDialog: Dialog? = null

    /**
     * True between onStart and onStop; ScreenOffReceiver ignores screen-off while it is set.
     */
    var isStarted = false
    /**
     * Set once save has started writing. Afterwards autoSave returns at once, and a further save
     * call only finishes editing.
     */
    var isSaving = false
    var isExportedToPc = false

    /**
     * autoSave runs only while this is 0. createPage resets it to 0 when pages remain, and
     * onConfigurationChanged decrements it when it shows pendingDialog again.
     */
    var saveState = 0
    var isNightMode = false
    /**
     * Page to open on: the page of the first search hit, or otherwise the note's saved page, never
     * below 0.
     */
    var pageIndexRestore = 0

    /**
     * Exists only for private notes. It is unlocked in onStart, set to lock after a delay in
     * onStop, and destroyed in onDestroyView.
     */
    var lockStateHelper: PasswordController? = null

    /**
     * Receives local broadcasts for "operation_intent" and "adjust_page_size_intent"; registered
     * in onCreate and unregistered in onDestroy.
     */
    var operationReceiver: HandWritingController? = null

    var aiImagePathTmp: String? = null
    /**
     * Image path returned in the "ai_path" extra by the last AI activity that succeeded.
     */
    var aiPath: String? = null

    // export
    var outputUri: Uri? = null
    /**
     * Title given to a newly created note. It is replaced by the PDF file name or by the formatted
     * creation time before createPage stores it.
     */
    var exportTitle: String = "测试名称"
    /**
     * Pages chosen for export. releaseExportedPages clears the list, but only for PDF-backed
     * notes.
     */
    var selectedPages: List<Int>? = null
    /**
     * True only when the launching intent has the INSERT_CREATION_FROM_PC action. It moves AI
     * pages to index 0 and puts the canvas into PC mode.
     */
    var isFromPc = false

    /**
     * Overlay passed to the AI replace and insert calls; onActivityResult hides and releases it.
     */
    var transactionMask: CanvasElementTransactionMask? = null

    var titleChangedListener: HeaderView.OnTitleChangedListener? = null

    /**
     * Both observers are bound to viewLifecycleOwner in onInflateView and removed explicitly in
     * onDestroy.
     */
    var shareTransitionObserver: ShareTransitionObserver? = null
    var closeAiPageObserver: CloseAiPageObserver? = null

    /**
     * App-wide shared view model, used for the multi-window flag and for per-note open counts.
     */
    var noteViewModel: ShareViewModel? = null

    var backPressCallback: OnBackPressedCallback? = null

    /**
     * Row of the note being edited. If loading leaves it null, the activity is finished and most
     * paths below dereference it with !!.
     */
    var noteEntity: MultiHandWriteEntity? = null
    /**
     * Binder stub sent along with service tasks. It reaches the fragment only through a weak
     * reference, and is set to null in onDestroyView and onDestroy.
     */
    var exportCallback: ExportCallback? = null

    /**
     * The action is stored on the receiver so that onReceive acts only on intents whose action
     * matches; it is registered in onActivityCreated.
     */
    val screenOffReceiver: ScreenOffReceiver = ScreenOffReceiver(this).apply {
        action = Intent.ACTION_SCREEN_OFF
    }

    /**
     * Lock state 0 hides the canvas and state 2 shows it; any other state leaves visibility
     * unchanged.
     */
    val lockStateListener = object : PasswordController.SimpleLockStateListener() {
        override fun onLockStateChanged(helper: PasswordController, state: Int) {
            super.onLockStateChanged(helper, state)
            Log.d(TAG, "lockState =  $state")
            handWritingView?.apply {
                when (state) {
                    0 -> visibility = View.GONE
                    2 -> visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Posted on rootView by save. It builds one indeterminate, non-cancellable progress dialog the
     * first time and does nothing if the fragment is detached or has no activity.
     */
    var mShowSaveDialogTask: Runnable? = Runnable {
        val activity: Context? = activity
        if (activity != null) {
            if (saveDialog == null && isAdded) {
                saveDialog = ProgressDialog(activity)
                saveDialog!!.setMessage(activity.getString(R.string.save_note_dialog))
                saveDialog!!.setIndeterminate(true)
                saveDialog!!.setCanceledOnTouchOutside(false)
                saveDialog!!.setCancelable(false)
            }
            val dialog = saveDialog
            dialog?.show()
        }
    }

    /**
     * Releases the pages used by the export, then broadcasts success. onExportError sends the same
     * "onCompleted" broadcast with isCompletedSuccess set to false.
     */
    override fun onExportCompleted(exportType: Int, filePath: String?) {
        releaseExportedPages()
        val intent = Intent("export_operation_intent")
        intent.putExtra("operationType", "onCompleted")
        intent.putExtra("isCompletedSuccess", true)
        intent.putExtra("completedPath", filePath)
        Log.d(TAG, "EXPORT_completedPath:$filePath")
        intent.putExtra("exportType", exportType)
        LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).sendBroadcast(intent)
    }

    /**
     * Drops the bitmaps of the previous export before keeping the new selection. Export type 8 is
     * used for an unlimited canvas and type 10 for page thumbnails.
     */
    override fun onSelectedPages(pages: List<Int>?) {
        releaseExportedPages()
        selectedPages = pages
        val pageInkModel = handWritingView!!.presenter.pageInkModel
        // An empty pdfId means the pages are plain handwriting paper, so thumbnails can be drawn
        // directly without loading any PDF page images.
        if (TextUtils.isEmpty(pageInkModel.pdfId)) {
            val exportSystem = pageInkModel.miCurveEngine.exportSystem
            if (pageInkModel.isUnlimited) {
                // The bound array is read as left, top, right, bottom. An unlimited canvas is
                // exported as a single image of all its strokes.
                val bound = pageInkModel.calcAllCurveBound()
                val contentRect = RectF(bound[0], bound[1], bound[2], bound[3])
                // For example, a 2000×1000 bound yields 2880×1440, because wide content keeps a
                // height of 1440.
                val exportSize = computeScaledSize(contentRect, 1440)
                exportSystem.getUnLimitThumbnail(contentRect, exportSize.x, exportSize.y) { bitmap ->
                    writeExportedPages(8, listOf(bitmap))
                }
                return
            }
            // A null selection becomes an empty list, so the engine is asked for no pages.
            exportSystem.getPageThumbnailCustomList(pages ?: emptyList(), 1440) { bitmaps ->
                writeExportedPages(10, bitmaps)
            }
            return
        }
        //从pdf创建的页面，从文件中加载导出的页面
        if (pages != null && !pages.isEmpty()) {
            // PDF-backed pages need their background images loaded first; thumbnails are drawn
            // only in onFinish. A null or empty selection exports nothing.
            pageInkModel.getPdfBitmapForExport(pages, object : PDFExportListener {
                override fun onFinish() {
                    pageInkModel.miCurveEngine.exportSystem.getPageThumbnailCustomList(pages, 1440) { bitmaps ->
                        writeExportedPages(10, bitmaps)
                    }
                }

                // onLoading is treated as a failure to get the next batch and is only logged.
                override fun onLoading() {
                    Log.e(TAG, "require next list error")
                }
            })
        }
    }

    /**
     * Writes the exported page images as PNG files into the export directory and reports the
     * directory, or an error when a page could not be rendered or written.
     */
    fun writeExportedPages(exportType: Int, bitmaps: List<Bitmap?>) {
        // The directory name carries the current time in milliseconds, so each export writes into
        // its own folder.
        val dir = File(FilePathConstant.getExportFilePath(), "export_" + System.currentTimeMillis())
        try {
            dir.mkdirs()
            // Files are named by position in the list (page_0.png, page_1.png …), not by page
            // number. A null bitmap stops the loop; files already written stay, and the error is
            // reported with the same directory.
            bitmaps.forEachIndexed { index, bitmap ->
                if (bitmap == null) throw IOException("page $index not rendered")
                FileOutputStream(File(dir, "page_$index.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            onExportCompleted(exportType, dir.absolutePath)
        } catch (e: IOException) {
            Log.e(TAG, "export pages: $e")
            onExportError(exportType, dir.absolutePath)
        }
    }

    /**
     * Unlike the success path, this also dismisses the export loading dialog before releasing
     * pages and broadcasting.
     */
    override fun onExportError(exportType: Int, filePath: String?) {
        dismissExportLoading()
        Log.e(TAG, "export error:1")

        releaseExportedPages()

        val intent = Intent("export_operation_intent")
        intent.putExtra("operationType", "onCompleted")
        intent.putExtra("isCompletedSuccess", false)
        intent.putExtra("completedPath", filePath)
        Log.d(TAG, "EXPORT_completedPath:$filePath")
        intent.putExtra("exportType", exportType)
        LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).sendBroadcast(intent)
    }

    /**
     * No fragment is exposed to the dialog manager and preview is off; dismissal notices need no
     * handling.
     */
    override fun getFragment(): Fragment? = null
    override fun isPreviewEnabled(): Boolean = false
    override fun onDialogDismissed(dialog: Dialog?) {}

    override fun manageDialog(dialog: Dialog) {
        // The safe cast leaves null for any dialog that is not an AlertDialog, so such dialogs are
        // not tracked.
        alertDialog = dialog as? AlertDialog
    }

    /**
     * Returns false when nothing is showing; otherwise dismisses the tracked dialog and returns
     * true.
     */
    override fun dismissDialog(): Boolean {
        if (!isDialogShowing()) return false
        alertDialog!!.dismiss()
        return true
    }

    override fun isDialogShowing(): Boolean = alertDialog?.isShowing == true

    override fun getThisActivity(): Activity? = activity

    override fun getThisFragment(): Fragment = this

    /**
     * Forwards engine progress as an "onProgress" broadcast with percentDone.
     */
    override fun onExportProgress(progress: Int) {
        Log.d(TAG, "export progress:$progress")
        val intent = Intent("export_operation_intent")
        intent.putExtra("operationType", "onProgress")
        intent.putExtra("percentDone", progress)
        Log.d(TAG, "Fragment receive: MSG_FRAGMENT_EXPORT_ON_PROGRESS: $progress")
        LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).sendBroadcast(intent)
    }

    /**
     * Message 1 is the debounced save after an edit, and message 0 is the immediate save on pause.
     * For example, edits at 0 s and 3 s cancel the first timer and give one save at 8 s.
     */
    fun scheduleAutoSave(pageIndex: Int, removeAll: Boolean) {
        val handler = saveHandler ?: return
        if (!removeAll) {
            if (handler.hasMessages(1)) {
                Log.d(TAG, "asyncSave: onContentChange remove SAVE_MESSAGE_DELAY")
                handler.removeMessages(1)
            }
            // The page index travels in msg.obj; SaveHandler turns pageIndex == 0 into autoSave's
            // enforce argument.
            handler.sendMessageDelayed(handler.obtainMessage(1, pageIndex), 5000L)
            return
        }
        // On pause, an immediate save already queued is enough; otherwise a pending delayed save
        // is replaced by one immediate save.
        if (handler.hasMessages(0)) {
            return
        }
        if (handler.hasMessages(1)) {
            Log.d(TAG, "asyncSave: onPause remove SAVE_MESSAGE_DELAY")
            handler.removeMessages(1)
        }
        handler.sendEmptyMessage(0)
    }

    /**
     * Runs on an IO thread, from SaveHandler or after createPage. enforce is only logged, so it
     * does not skip any of the checks below.
     */
    fun autoSave(enforce: Boolean) {
        Log.i(TAG, "autoSave: $enforce isSaving $isSaving")
        // No background save runs while save is writing or while saveState is non-zero.
        if (isSaving || saveState != 0) return
        if (handWritingView == null) {
            return
        }
        //没有内容更改的情况下就不用保存了
        if (!handWritingView!!.isContentChanged) {
            Log.i(TAG, "autoSave: No ContentChanged")
            return
        }
        // An empty canvas is recorded on the row as empty, and the canvas itself is not saved;
        // onDestroyView later deletes rows still marked empty.
        if (handWritingView!!.isContentEmpty) {
            noteEntity!!.isEmpty = true
            NoteSaveHelper.updateNote(false, noteEntity!!, handWritingView)
            return
        }
        noteEntity!!.isEmpty = false
        // Non-empty content updates the row before the canvas files are written.
        NoteSaveHelper.updateNote(true, noteEntity!!, handWritingView)

        noteEntity!!.modifiedTime = System.currentTimeMillis()
        // Posted because this method runs off the main thread and the header is a view.
        handWritingView!!.post {
            val view = handWritingView
            if (view != null) {
                val note = noteEntity!!
                view.setTitleAndTime(note.title, note.modifiedTime)
            }
        }
        // The save result is ignored here; only save() acts on onDataSaved.
        handWritingView!!.save(AutoSaveCallback())
    }

    /**
     * Saves the canvas, then opens the export screen on the saved note so it can be shared as a
     * PDF or as images.
     */
    fun share() {
        val view = handWritingView ?: return
        // The note is saved first so the export screen receives current files.
        view.save(CommonPageSaveListener { isSuccess, path, _ ->
            if (!isSuccess || path == null || !isAdded) {
                return@CommonPageSaveListener
            }
            val intent = Intent().setClassName(requireContext(), "com.miui.pad.feature.notes.share.ExportShareActivity")
            intent.putExtra("extra_creation_title", noteEntity?.title)
            intent.putExtra("extra_private", noteEntity?.isPrivate == true)
            // The directory is the saved path up to its last separator; for example
            // "/x/notes/multi_page_ent.ent" gives "/x/notes".
            intent.putExtra("extra_dir", path.substring(0, path.lastIndexOf(File.separator)))
            intent.putExtra("extra_ent_filepath", path)
            startActivity(intent)
        })
    }

    /**
     * Follows the canvas: every content change schedules the debounced save of its page, and
     * undo steps and double-tap undo reach the tool box.
     */
    inner class PageStateListener : CommonPageStateListener {
        override fun dataLoadFinish() {}

        override fun onContentChanged(position: Int) {
            // The changed page position is queued as message 1 and restarts the 5-second save
            // delay.
            scheduleAutoSave(position, false)
        }

        override fun onDoubleUndo() {
            handWritingView?.onDoubleUndo()
        }

        override fun onPageLoadingFinish() {}

        override fun onPageScale(scale: Float) {}

        /**
         * Undo and redo availability is handed back to the view for its tool box.
         */
        override fun onStepChanged(position: Int, stepCount: Int, canUndo: Boolean, canRedo: Boolean, isChanged: Boolean) {
            handWritingView?.onStepChanged(position, stepCount, canUndo, canRedo, isChanged)
        }
    }

    /**
     * Called from save callbacks and binder callbacks, so it hops to the UI thread before
     * finishing; it does nothing once the fragment is detached.
     */
    fun goBackToHome() {
        Log.d(TAG, "backPage: ")
        if (!isAdded) {
            return
        }
        requireActivity().runOnUiThread { activity?.finish() }
    }

    /**
     * The screen-off receiver is registered on the activity here and unregistered in
     * onDestroyView.
     */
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
        // An AI page goes to index 0 in PC mode, otherwise right after the current page.
        var insertIndex = 0
        // On RESULT_CANCELED the AI flag is cleared, the mask is hidden and the previous selection
        // comes back.
        if (resultCode == Activity.RESULT_CANCELED) {
            // The AI flag is cleared so back is allowed again. The mask is hidden now, and its
            // picture is released 800 ms later.
            handWritingView?.controller?.allowBackByAI()
            val maskView = transactionMask!!
            maskView.postDelayed({ maskView.release() }, 800L)
            transactionMask!!.visibility = View.GONE
            restoreSelection()
        }
        // The snapshot picture is dropped from the mask for every result code, before any
        // request-specific handling.
        transactionMask?.release()
        // Request 1000 inserts a whole new page holding the AI image, sized to that image.
        if (requestCode == 1000) {
            transactionMask!!.visibility = View.GONE
            // Only on RESULT_OK does "ai_path" exist in the extras.
            if (resultCode == Activity.RESULT_OK) {
                val currentPosition = handWritingView!!.currentPosition
                aiPath = data!!.extras!!.getString("ai_path")
                if (!isFromPc) {
                    // For example, with page 2 open the new page is inserted at index 3.
                    insertIndex = currentPosition + 1
                }
                val aiImageSize = BitmapUtil.getImageSize(aiPath)
                // The final true argument is passed to insertPage as given.
                handWritingView!!.presenter.pageInkModel.insertPage(insertIndex, aiImageSize.x, aiImageSize.y, true)
                val pageIndex = insertIndex
                // After 500 ms the new page receives the image as its background, through a
                // preview map keyed by its index.
                view!!.postDelayed({
                    val previews = HashMap<Int, PagePreviewData>()
                    val previewData = PagePreviewData()
                    previewData.bgImage = aiPath
                    previews[pageIndex] = previewData
                    handWritingView!!.setPageBackground(previews)
                    // In PC mode the AI page is at index 0, so deleting index 1 removes the old
                    // first page. For example, one blank page becomes two, and only the AI page
                    // remains.
                    if (isFromPc && handWritingView!!.pageCount > 1) {
                        val arrayList = ArrayList<Int>()
                        arrayList.add(1)
                        handWritingView!!.presenter.deletePage(arrayList)
                    }
                }, 500L)
            }
        } else if (requestCode == 2000 || requestCode == 3000) {
            // Requests 2000 and 3000 replace the current selection. The mask is shown now, and the
            // replacement runs after 200 ms with the image info from "recreate_image_info".
            if (resultCode == Activity.RESULT_OK && data != null && data.extras != null && view != null) {
                aiPath = data.extras!!.getString("ai_path")
                transactionMask!!.visibility = View.VISIBLE
                view!!.postDelayed({
                    handWritingView!!.dismissPopupWindow()
                    val creationImage = data.extras!!.getParcelable<Parcelable>("recreate_image_info") as CreationImage?
                    Log.i(TAG, "MiuiHandWritingImpl replaceSelected")
                    handWritingView!!.replaceSelected(aiPath, creationImage, transactionMask)
                }, 200L)
                return
            }
            // The return above skips this, so it runs only when the result is missing or not OK;
            // back is allowed again and the old selection returns.
            handWritingView?.controller?.allowBackByAI()
            restoreSelection()
        } else if (requestCode == 4000) {
            // Request 4000 replaces the selection through the controller without the mask; a
            // failed result does nothing here.
            if (resultCode == Activity.RESULT_OK && data != null && data.extras != null && view != null) {
                aiPath = data.extras!!.getString("ai_path")
                view!!.postDelayed({
                    handWritingView!!.dismissPopupWindow()
                    handWritingView!!.controller.replaceSelected(aiPath)
                }, 500L)
            }
        } else if (requestCode == 5000) {
            // Request 5000 inserts the AI image as a new element instead of replacing the
            // selection; failure only restores the selection.
            if (resultCode == Activity.RESULT_OK && data != null && data.extras != null && view != null) {
                aiPath = data.extras!!.getString("ai_path")
                transactionMask!!.visibility = View.VISIBLE
                view!!.postDelayed({
                    handWritingView!!.dismissPopupWindow()
                    val creationImage = data.extras!!.getParcelable<Parcelable>("recreate_image_info") as CreationImage?
                    Log.i(TAG, "MiuiHandWritingImpl insert ai image")
                    handWritingView!!.insertAiImage(aiPath, creationImage, transactionMask)
                }, 200L)
                return
            }
            restoreSelection()
        }
    }

    /**
     * Selects again what the AI request was started on, so a cancelled request leaves the
     * selection as it was.
     */
    fun restoreSelection() {
        val view = handWritingView ?: return
        val rect = view.selectAiRect
        // A null or empty rectangle leaves the selection untouched.
        if (rect != null && !rect.isEmpty) {
            view.presenter.selectByRect(rect, false)
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        val mask = transactionMask
        if (mask != null) {
            val overlay = mask.contentView
            // A mask still fading in is stopped and made invisible, because its content was laid
            // out for the old configuration.
            if (overlay != null && overlay.alpha > 0.0f) {
                Folme.useAt(mask.contentView).state().cancel()
                mask.contentView.alpha = 0.0f
            }
        }
        //当切换横竖屏或者深浅模式时dialog消失
        Log.d(TAG, "onConfigurationChanged")
        // The tracked alert dialog is closed on rotation or theme change.
        val dialog = alertDialog
        if (dialog != null && dialog.isShowing) {
            alertDialog!!.dismiss()
        }
        // The export dialog message is read again from resources, so it follows the new locale.
        if (exportDialog != null && context != null) {
            exportDialog!!.setMessage(context!!.getString(R.string.export_preview_loading))
        }
        //深浅模式或者locales发生变化
        if (UIUtils.isNightMode() != isNightMode || !TextUtils.equals(
                configuration.locales.toString(),
                localeTag
            )
        ) {
            // Runs only when night mode or the locale string differs from the saved values; both
            // are then stored as the new baseline.
            isNightMode = UIUtils.isNightMode()
            localeTag = configuration.locales.toString()

            // A pending dialog is re-shown on the next frame so it is drawn with the new
            // resources, and saveState is decremented.
            val dialog1 = pendingDialog
            if (dialog1 != null && dialog1.isShowing) {
                pendingDialog!!.dismiss()
                saveState--
                rootView?.post { pendingDialog?.show() }
            }
        }
        //改变actionbar背景色
        rootView!!.setBackgroundColor(resources.getColor(R.color.creation_action_bar_bg))

        // The page items keep the background colour but no colour index, so colorIndex stays -1.
        val pageItem = handWritingView!!.presenter.pageInkModel.itemDataList?.getOrNull(handWritingView!!.currentPosition)
        // The colour of the current page; a missing page counts as -1.
        val backgroundColor = pageItem?.bgColor ?: -1
        val colorIndex = -1

        // A bgColor of -1 picks mode 0, -1296 picks mode 1, and any other colour picks mode 2.
        val checkColor = if (backgroundColor == -1) 0 else if (backgroundColor == -1296) 1 else 2
        // The status bar mode is 4 when the action bar colour equals this fixed value, and 5
        // otherwise.
        val statusBarColor = if (resources.getColor(R.color.creation_action_bar_bg) == -1250068) 4 else 5
        if (colorIndex != -1) {
            handWritingView!!.toolBoxView.changeColorMode(colorIndex, statusBarColor)
        } else {
            handWritingView!!.toolBoxView.changeColorMode(checkColor, statusBarColor)
        }
        // Two-page mode would be turned off on small screens (smallest width under 480dp, or a
        // one-third, half, two-third or small-window layout), and on larger screens only in
        // desktop mode; the page list lays pages out one at a time, so only the check is logged.
        val currentContext = requireContext()
        Log.d(TAG, "noPageChange: " + (UIUtils.isSmallScreenForNoPageChange(currentContext) || UIUtils.isActiveDekstopMode(currentContext)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets HandwritingScreen.current to 0 before the theme is applied.
        androidx.activity.HandwritingScreen.current = 0

        setThemeRes(R.style.NoteTheme_List_NoTitle)
        //获取共享的viewModel
        noteViewModel = BaseNoteApp.getInstance().globalSharedViewModel
        val intent = requireActivity().intent
        Log.d(TAG, "onCreate: ")
        isFromPc = false
        isExportedToPc = false
        // A PC insert request supplies the "output" Uri that exportToPcCompleted writes to later.
        if (intent != null && TextUtils.equals(intent.action, "com.miui.creation.action.INSERT_CREATION_FROM_PC")) {
            // Only a PC insert request sets isFromPc; otherwise both PC flags stay false from the
            // lines above.
            isFromPc = true
            val extras: Bundle? = intent.extras
            if (extras != null) {
                outputUri = extras.getParcelable("output")
            }
            Log.d(TAG, "output:$outputUri")
        }
        // Enabled from the start, so system back never finishes the activity directly. Math
        // results are marked savable first, then save writes the note and closes through
        // goBackToHome.
        backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d(TAG, "handleOnBackPressed")
                ensureMathResultSavable()
                save()
            }
        }

        operationReceiver = HandWritingController(this)
        //操作广播
        val intentFilter = IntentFilter("operation_intent")
        intentFilter.addAction("adjust_page_size_intent")
        // Registered on the application-wide LocalBroadcastManager, so only in-process senders
        // reach it.
        LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).registerReceiver(operationReceiver!!, intentFilter)

        requireActivity().onBackPressedDispatcher.addCallback(backPressCallback!!)

        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

        // The callback holds the fragment weakly, so a service reply after destruction finds null
        // and returns.
        val callback = ExportCallback()
        callback.fragmentRef = WeakReference(this)
        exportCallback = callback

        // Private notes get a lock controller, and FLAG_SECURE keeps the window out of screenshots
        // and non-secure displays. The detail preference stays true until onDestroyView resets it.
        if (PreferenceUtils.getBoolean("is_in_private_note", false)) {
            val helper = PasswordController(this, false)
            lockStateHelper = helper
            // Sets lock state 2 and notifies the listener at once.
            helper.setLockSateListener(lockStateListener, 2)
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            PreferenceUtils.putBoolean("is_in_private_note_detail", true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registrations made in onCreate and onInflateView: broadcasts, app state, back
        // handling, page state and event observers.
        if (operationReceiver != null) {
            LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).unregisterReceiver(operationReceiver!!)
            operationReceiver = null
        }
        AppStateHolder.getInstance().removeListener(this)
        dismissSaveDialog()
        dismissExportLoading()

        backPressCallback?.remove()
        backPressCallback = null
        // The service's last stored message is cleared so it is not delivered to a later instance.
        CreationServiceManager.clearLastMessage()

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

        // A note created in this session clears the first-create preference.
        if (arguments != null && arguments!!.getBoolean("jump_isCreateNew", false)) {
            PreferenceUtils.putBoolean("pref_first_create_hand_write", false)
        }
        // If the fragment is destroyed while the activity lives on, the new note's id is stored.
        // onInflateView then reopens that note instead of creating another one.
        if (arguments != null && arguments!!.getBoolean("jump_isCreateNew", false)
            && !requireActivity().isFinishing && null != noteEntity
        ) {
            arguments!!.putLong("note_id_restore", noteEntity!!.id)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending save messages are removed so none run after the view is gone.
        if (saveHandler != null) {
            saveHandler!!.removeCallbacksAndMessages(null)
            saveHandler = null
        }

        exportCallback = null

        // Temporary engine data is deleted with the view.
        FileUtil.deleteDir(File(FileUtil.getDir(requireContext(), FileUtil.TMP_DATA)))
        // The canvas is released, and its click and title listeners are cleared so they no longer
        // reach this fragment.
        if (handWritingView != null) {
            handWritingView!!.release()
            // 清除点击事件
            handWritingView!!.setSaveClickListener(null)
            handWritingView!!.setShareClickListener(null)
            handWritingView!!.setTitleChangedListener(null)
            handWritingView = null
        }

        lockStateHelper?.apply {
            destroy()
            PreferenceUtils.putBoolean("is_in_private_note_detail", false)
        }

        // Context.unregisterReceiver throws if the receiver was never registered; the exception is
        // only printed.
        try {
            if (activity != null) {
                activity!!.unregisterReceiver(screenOffReceiver)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        rootView = null
        transactionMask = null

        // A row still marked empty, for example a new note left without strokes, is deleted from
        // the store.
        val note = noteEntity
        if (note != null && note.isEmpty) {
            NoteStore.delete(BaseNoteApp.getInstance(), longArrayOf(note.id), false)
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
        // The background colour is applied here and again in onConfigurationChanged.
        inflatedView.setBackgroundColor(resources.getColor(R.color.creation_action_bar_bg, null))

        handWritingView = rootView!!.findViewById(R.id.handwriting_view)
        transactionMask = rootView!!.findViewById(R.id.transaction_mask_iew)
        Log.d(TAG, "onInflateView: mHandWritingView=" + if (handWritingView != null) "not null" else "null")
        Log.d(TAG, "onInflateView: mTransactionMask=" + if (transactionMask != null) "not null" else "null")
        // Tool box actions: insertImage goes through the page file manager, the thumbnail button
        // toggles the thumbnail strip, a background choice applies to the current page, and guide
        // requests are ignored.
        handWritingView!!.setActionCallBack(object : ToolBoxActionCallBack {
            override fun insertImage() {
                pageHelper?.importImage()
            }

            override fun clickThumbnail() {
                val miuiHandWritingView = handWritingView!!
                val thumbnailManager = miuiHandWritingView.thumbnailManager ?: return
                // The strip opens at the current page using the current page count; if it is
                // already shown, the button hides it.
                if (!thumbnailManager.show) {
                    thumbnailManager.show(miuiHandWritingView.currentPosition, miuiHandWritingView.pageCount)
                } else {
                    thumbnailManager.hide()
                }
            }

            override fun callBackground(backgroundWrapper: BackgroundWrapper) {
                val miuiHandWritingView = handWritingView!!
                miuiHandWritingView.setPageBackground(
                    miuiHandWritingView.currentPosition,
                    backgroundWrapper.colorIndex,
                    backgroundWrapper.paperIndex
                )
            }

            override fun showGuide(show: Boolean?) {}
        })
        // The canvas learns PC mode before any page is created or loaded.
        handWritingView!!.setFromPc(isFromPc)

        // Both buttons route to the same save and share paths used elsewhere.
        handWritingView!!.setSaveClickListener { save() }
        handWritingView!!.setShareClickListener { share() }

        handWritingView!!.setCanvasElementTransactListener(CanvasElementTransactListener())

        // Baseline for the theme and locale check in onConfigurationChanged; the default locale is
        // used when there is no context.
        isNightMode = UIUtils.isNightMode()
        val currentContext = context
        localeTag = if (currentContext == null) Locale.getDefault().toString()
        else currentContext.resources.configuration.locales.toString()

        handWritingView!!.setPageStateListener(PageStateListener())

        shareTransitionObserver = ShareTransitionObserver(this)
        closeAiPageObserver = CloseAiPageObserver(this)

        // Bound to the view lifecycle, so the observers stop when the view is destroyed.
        EventChannel.get("EVENT_SHARE_TRANSITION_CHANGE").observe(viewLifecycleOwner, shareTransitionObserver!!)
        EventChannel.get("EVENT_CLOSE_AI_PAGE").observe(viewLifecycleOwner, closeAiPageObserver!!)

        if (arguments == null) {
            Log.e(TAG, "loadCreationFromArguments: Bundle is null")
        } else {
            // Without the "entity" argument, nothing is loaded and noteEntity stays null.
            val creationEntity: NoteLoadDataEntity? = arguments!!.getSerializable("entity") as NoteLoadDataEntity?
            if (creationEntity != null) {

                if (arguments!!.getBoolean("jump_isInMultiWindowMode", false)) {
                    noteViewModel!!.isInMultiWindowMode.value = true
                }

                val bundle = creationEntity.toBundle()
                // The note id comes from the entity's "data_id", defaulting to -1.
                var generalNoteId = bundle.getLong("data_id", -1L)
                Log.d(
                    TAG, "loadCreationFromArguments: restore note id:" +
                            arguments!!.getLong("note_id_restore", -2L)
                )
                // A stored restore id replaces it. For example, a new-note launch with data_id -2
                // whose note was stored as 57 reopens note 57.
                if (arguments!!.getLong("note_id_restore", -2L) != -2L) {
                    generalNoteId = arguments!!.getLong("note_id_restore", -2L)
                }
                Log.d(TAG, "loadCreationFromArguments: noteId:$generalNoteId")

                // Any non-empty search text turns on highlighting for the load below.
                searchText = creationEntity.searchText
                hasSearchText = !TextUtils.isEmpty(searchText)

                pdfPath = arguments!!.getString("import_pdf", "")
                bgImagePath = arguments!!.getString("import_bg_image", "")

                // Only -2 creates a new note. A missing data_id defaults to -1, which goes to
                // queryNoteById; if that returns null, the activity is finished below.
                if (generalNoteId == -2L) {
                    val folderId = bundle.getLong("folder_id", 0L)
                    // The new row starts empty, as a multi_handwrite creation, with created and
                    // modified times equal.
                    val note = MultiHandWriteEntity()
                    note.folderId = folderId
                    note.createdTime = System.currentTimeMillis()
                    note.modifiedTime = note.createdTime
                    note.snippet = ""
                    note.isEmpty = true
                    note.creationData = ""
                    note.creationType = "multi_handwrite"

                    // 创建新笔记的 ent 文件
                    val builder = StringBuilder()
                    val rootDir = AttachmentUtils.getAttachmentDir(BaseNoteApp.getInstance()).toString()
                    val separator = File.separator
                    // The directory name carries the current time in milliseconds, so each new
                    // note gets its own folder under the attachment directory.
                    val dirPath = rootDir + separator + "ent_multi_engine_and_page_" + System.currentTimeMillis()
                    val dir = File(dirPath)
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    val entPath = builder.append(dir.absolutePath).append(separator).append("multi_page_ent.ent")
                        .toString()
                    Log.d("MultiHandWriteDataUtils", "createNewNote:$entPath")
                    val entFile = File(entPath)
                    // A failure to create the empty ent file is only logged; the row is still
                    // inserted.
                    try {
                        entFile.createNewFile()
                    } catch (e: IOException) {
                        Log.e("MultiHandWriteDataUtils", "create ent:$e")
                    }
                    // The row stores the ent path relative to the attachment directory.
                    note.entName = MultiHandWritePathUtils.getRelativePathByComplete(entPath)

                    val values = MultiHandWriteDataUtils.toContentValues(note)

                    // The row id is the second path segment of the Uri returned by the insert; for
                    // example ".../x/57" gives 57.
                    note.id = MultiHandWriteDataUtils.insertNote(values).pathSegments[1].toLong()
                    noteEntity = note

                    val commonPageBean = CommonPageBean()
                    // The engine writes the note's pages into the directory its row names.
                    entDirPath = dir.absolutePath
                    Log.d(TAG, "createEntFile: $entDirPath")

                    if (FileUtil.createOrExistsDir(entDirPath!!)) {
                        commonPageBean.path = entDirPath
                        // A new page has a fixed size of 755×1156, with corner radius taken from a
                        // dimension resource.
                        commonPageBean.width = 755
                        commonPageBean.height = 1156
                        Log.d(TAG, "pageBean:" + commonPageBean.width + "/" + commonPageBean.height)
                        commonPageBean.radius =
                            resources.getDimensionPixelSize(R.dimen.creation_paint_round_corner_region_size).toFloat()
                        if (!TextUtils.isEmpty(pdfPath)) {
                            isCreatingFromImport = true
                            // The title is the file name after the last "/" and before the last
                            // "."; for example "/d/My%20Notes.pdf" gives "My%20Notes", decoded to
                            // "My Notes". Without a usable dot the whole name is kept.
                            exportTitle = pdfPath!!.substring(
                                pdfPath!!.lastIndexOf("/") + 1,
                                if (pdfPath!!.lastIndexOf(".") > pdfPath!!.lastIndexOf("/") + 1) pdfPath!!.lastIndexOf(".") else pdfPath!!.length
                            )
                            // A decoding failure keeps the undecoded name.
                            try {
                                exportTitle = URLDecoder.decode(exportTitle, "UTF-8")
                            } catch (e: UnsupportedEncodingException) {
                            } catch (e: IllegalArgumentException) {
                            }
                            commonPageBean.pdfPath = pdfPath
                            createPage(commonPageBean)
                        } else if (!TextUtils.isEmpty(bgImagePath)) {
                            // A picture import marks the page as picture-backed, and the title
                            // comes from the creation time.
                            isCreatingFromImport = true
                            isFromBgImage = true
                            exportTitle =
                                if (noteEntity != null) TimeUtils.formatTimestamp(
                                    noteEntity!!.createdTime,
                                    context!!.resources.getString(R.string.creation_edit_title)
                                ) else ""
                            // The picture is copied into the page directory off the main thread,
                            // then the page is created with it as its background.
                            AppExecutors.io.execute {
                                val copied = copyUriToEntDir(bgImagePath!!)
                                // If the copy did not produce a file, the flag is cleared and the
                                // page gets the default paper.
                                if (File(copied).exists()) commonPageBean.bgImage = copied else isFromBgImage = false
                                // The page is created on the view thread, and only if the fragment
                                // is still attached.
                                handWritingView?.post { if (isAdded) createPage(commonPageBean) }
                            }
                        } else {
                            // A plain new note is titled with its creation time, using the
                            // creation_edit_title format.
                            exportTitle =
                                if (noteEntity != null) TimeUtils.formatTimestamp(
                                    noteEntity!!.createdTime,
                                    context!!.resources.getString(R.string.creation_edit_title)
                                ) else ""
                            createPage(commonPageBean)
                        }
                    }
                } else {
                    // Any id other than -2 is looked up; a missing row leaves noteEntity null.
                    noteEntity = MultiHandWriteDataUtils.queryNoteById(generalNoteId)
                }

                val entity = noteEntity
                // No row means there is nothing to edit, so the activity is closed.
                if (entity == null) {
                    if (activity != null) {
                        activity!!.finish()
                    }
                } else {
                    // New notes are set up through createPage, so only existing notes load their
                    // ent file here.
                    if (generalNoteId != -2L) {
                        // A private note takes its ent path from its CreationEntityHolder; other
                        // notes read multi_page_ent.ent from their observed directory.
                        if (entity.isPrivate) {
                            entityHolder = CreationEntityHolder.get(entity.id)
                            entFilePath = MultiHandWritePathUtils.getEntFileCompletePath(entityHolder.entPath)
                        } else {
                            entFilePath = entity.observeEntDir() + "/multi_page_ent.ent"
                        }

                        val filePath = entFilePath
                        if (filePath != null) {
                            // The directory is the ent path up to its last separator.
                            entDirPath = filePath.substring(0, filePath.lastIndexOf(File.separator))
                        }

                        // Matches are computed from the stored recognition data, using the
                        // lower-cased search text.
                        if (hasSearchText) {
                            val item = SearchItemWrapper(
                                entity.entName,
                                entity.recognizedFile,
                                entity.snippet,
                                entity.thumbnail
                            )

                            // 查询搜索结果
                            val searchResult = RecognizeDataHelper.getRectFromRecognizeWrapper(
                                RecognizeDataHelper.getMiuiRecognizeWrapper(entity.observeEntDir(), item),
                                RecognizeDataHelper.getMiuiSpannedDataWrapper(entity.observeEntDir(), item),
                                entity.snippet,
                                searchText!!.lowercase(Locale.getDefault())
                            )

                            val searchPageIndex = searchResult.searchPageIndex
                            // -1 means no page matched. Otherwise the first matching page is
                            // highlighted and opened.
                            if (searchPageIndex != -1) {
                                val color = resources.getColor(R.color.creation_search_paint_height_light)
                                handWritingView!!.presenter.setSearchResult(searchPageIndex, color, 26, searchResult)
                                pageIndexRestore = searchResult.searchPageIndex
                            } else {
                                // With no match, the note opens on its saved page, never below 0,
                                // and highlighting is turned off.
                                pageIndexRestore = Math.max(0, entity.currentPageNum)
                                hasSearchText = false
                            }
                        }

                        Log.d(TAG, "loadEntFile: Path:$entFilePath,${entity.entName}")
                        // 加载Ent文件
                        handWritingView!!.load(
                            entFilePath, MultiHandWriteLoadCallback(this, entity, entityHolder)
                        )
                    }
                    val id = noteEntity!!.id
                    // Counts how often this note has been opened.
                    noteViewModel!!.entityIdCountMap.compute(id) { _, count -> (count ?: 0) + 1 }
                    // The header shows the stored title and last modified time, for new and
                    // existing notes alike.
                    val handWriteNoteEntity = noteEntity!!
                    val lastModifiedTime = handWriteNoteEntity.modifiedTime
                    handWritingView!!.setTitleAndTime(handWriteNoteEntity.title, lastModifiedTime)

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

        val fileManager = PageFileManager()
        // The import strategy is attached to the activity and serves the tool box insertImage
        // action.
        val importStrategy = MiuiImportStrategy(appCompatActivity)
        Log.d("b", "init")
        // An imported picture is copied into the page directory and placed in the page centre.
        importStrategy.setImportCallback { _, uri ->
            val copied = copyUriToEntDir(uri)
            // The picture is inserted only if the copy produced a file.
            if (File(copied).exists()) handWritingView?.insertImage(copied)
        }
        fileManager.setImportStrategy(importStrategy)
        pageHelper = fileManager

        val creationHandlerCallback = WeakReference(this)
        // The handler is built on the looper of the calling thread, here the main thread, and
        // holds the fragment weakly.
        saveHandler = SaveHandler(creationHandlerCallback)
        Messenger(saveHandler!!)
        return rootView!!
    }

    override fun onPause() {
        super.onPause()
        // Math results are marked savable before the pause save is queued, so they are part of it.
        ensureMathResultSavable()
        // removeAll queues an immediate save in place of any delayed one.
        scheduleAutoSave(-1, true)
        handWritingView?.pause()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: ")
        // resume is the counterpart of the pause in onPause.
        handWritingView!!.resume()

        // The title listener is installed only once per fragment instance.
        if (titleChangedListener == null) {
            // An edited title is kept on the note, and saved with it.
            val listener = HeaderView.OnTitleChangedListener { title -> noteEntity?.title = title }
            titleChangedListener = listener
            handWritingView!!.setTitleChangedListener(listener)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.d(TAG, "onSaveInstanceState: ")
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
        // Returning to the foreground unlocks a private note and sets the shared handwriting state
        // to 1; onStop sets lock after a delay and state 0.
        lockStateHelper?.unlock()
        HandWriteStateManager.getInstance().setState(1)
    }

    override fun onStop() {
        super.onStop()
        isStarted = false
        lockStateHelper?.lockDelay()
        HandWriteStateManager.getInstance().setState(0)
    }

    /**
     * 将 uri 指向的文件复制到当前 ent 目录下，返回保存路径
     */
    fun copyUriToEntDir(path: String): String {
        val uri = Uri.parse(path)
        val uriPath = uri.path
        // Only the last path segment is kept. For example, "/images/IMG_1.jpg" gives "/IMG_1.jpg".
        val lastSeparator = uriPath!!.lastIndexOf("/")
        val relativeLocalPath = uriPath.substring(lastSeparator)
        // The timestamp prefix keeps repeated imports of the same file apart: "/IMG_1.jpg" becomes
        // "/<millis>_IMG_1.jpg".
        val filePath = relativeLocalPath.replace("/", "/" + System.currentTimeMillis() + "_")

        val savePath = entDirPath + filePath
        // A failed copy is only logged; the path is still returned, and callers check that the
        // file exists.
        try {
            //复制文件
            FileUtil.copyUriToFile(BaseNoteApp.getInstance(), uri, File(savePath))
        } catch (e2: IOException) {
            Log.d(TAG, "" + e2)
        }

        Log.d(TAG, "savePath:$savePath")
        return savePath
    }

    fun createPage(pageBean: CommonPageBean) {
        // The engine builds pages from the bean. The listener finishes setting up the new note
        // once the first page has loaded.
        handWritingView!!.create(pageBean, object : CommonPageLoadListener {
            override fun onPageCount(remain: Int) {
                // A non-zero remaining count resets saveState to 0, which lets autoSave run again.
                if (remain != 0) {
                    saveState = 0
                }
            }

            override fun onPdfError(errorCode: Int) {
                Log.e(TAG, "createPage: pdf error $errorCode")
            }

            // Nothing happens if the fragment has already been detached.
            override fun onLoadCompleted(isSuccess: Boolean, isFirstPage: Boolean, filePath: String?) {
                if (!isAdded) {
                    return
                }
                // The ent path is known only now, inside the directory given by the page bean.
                entFilePath = pageBean.path + File.separator + "multi_page_ent.ent"
                Log.d(TAG, "entFilePath:$entFilePath")
                // The user's undo, shape and estimate settings are applied to the new canvas.
                handWritingView!!.setDoubleFingerClickUndo(HistorySet.isIsDoubleClickUndo())
                handWritingView!!.setOneShape(ShapeRecognizeParamsSet.isEnable())
                handWritingView!!.updateEstimateParams(EstimateParamsSet.isEnable())

                // Without a picture background, page 0 gets black paper in night mode and white
                // paper otherwise.
                if (!isFromBgImage) {
                    //创建时按深浅模式选择黑白背景
                    val colorIndex =
                        if (isNightMode) CanvasBgSet.PAPER_BLACK else CanvasBgSet.PAPER_WHITE
                    handWritingView!!.setPageBackground(0, colorIndex, 0)
                } else {
                    noteEntity!!.isEmpty = false
                }
                // The title chosen in onInflateView is stored on the row and shown in the header.
                noteEntity!!.title = exportTitle
                handWritingView!!.setTitleAndTime(exportTitle, noteEntity!!.modifiedTime)
                // The first loaded page is saved once in the background, so the new note has its
                // files from the start.
                AppExecutors.io.execute { autoSave(true) }
            }
        }, false)
        // PC mode is set right after the create call, without waiting for the load to finish.
        handWritingView!!.setPcMode(isFromPc)
    }

    fun dismissExportLoading() {
        // Posted to the root view so it can be called from service callbacks on other threads.
        rootView?.post {
            exportDialog?.dismiss()
            exportDialog = null
        }
    }

    fun dismissSaveDialog() {
        val root = rootView
        if (root != null) {
            // The pending show task is removed and set to null so it cannot show the dialog after
            // the fragment leaves.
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
     * Marks rendered math results for saving. It is called before the back save, on pause, and
     * before each delayed auto save.
     */
    fun ensureMathResultSavable() {
        try {
            val mathResult = handWritingView?.presenter?.miCurveEngine?.mathSystem
            if (mathResult != null) {
                // 检查是否有有效的计算结果
                val hasRenderContent = mathResult.hasRenderContent()
                val currentSaveState = mathResult.getisSaveBtnClicked()
                Log.d(
                    TAG,
                    "ensureMathResultSavable: hasRenderContent=$hasRenderContent, currentSaveState=$currentSaveState"
                )
                // Content with the flag still clear gets the flag set; content with it already set
                // is left as is.
                if (hasRenderContent && !currentSaveState) {
                    mathResult.setSaveBtnClicked(true)
                    Log.d(TAG, "ensureMathResultSavable: Set  isSaveBtnClicked   true")
                    return
                }
                if (hasRenderContent && currentSaveState) {
                    Log.d(TAG, "ensureMathResultSavable: isSaveBtnClicked  is true already")
                    return
                }
                // Reached when there is no rendered math content.
                Log.w(TAG, "ensureMathResultSavable: MathResult is empty")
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
        val pageInkModel = handWritingView!!.presenter.pageInkModel
        // Plain paper pages keep no PDF images, and in that case selectedPages is left as it was.
        if (TextUtils.isEmpty(pageInkModel.pdfId)) {
            Log.d(TAG, "common page need not release")
            return
        }
        //释放当前页前后4页之外已导出的页面
        val currentSelectPageIndex = handWritingView!!.currentPosition
        for (selectedPage in selectedPages!!) {
            // Pages within 4 of the current page stay loaded. For example, with page 10 open,
            // pages 6 to 14 are kept and pages 3 and 20 are released.
            if (selectedPage >= currentSelectPageIndex - 4 && selectedPage <= currentSelectPageIndex + 4) {
                continue
            }
            pageInkModel.miCurveEngine.pageSystem.releasePageBgImage(selectedPage)
        }
        selectedPages = null
    }

    /**
     * Runs on back or the save button. It writes the note if needed, updates the row, queues
     * recognition and closes the screen.
     */
    fun save() {
        Log.d(TAG, "save: ${handWritingView!!.isContentChanged},EntName:${noteEntity!!.entName}")
        // Once the user saves, the window no longer shows above the lock screen.
        if (activity != null) {
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        val miuiHandWritingView = handWritingView ?: return
        // While an AI request prevents leaving, save does nothing.
        if (miuiHandWritingView.controller.isPreventBackByAI) {
            return
        }
        // The saved page is clamped into range. For example, position 7 with 5 pages gives 4, and
        // with no pages it gives 0.
        if (noteEntity != null) {
            noteEntity!!.currentPageNum =
                Math.max(0, Math.min(miuiHandWritingView.currentPosition, handWritingView!!.pageCount - 1))
        }
        handWritingView!!.requestFocus()
        // The selection's copy data is kept on the clipboard, so it can be pasted after leaving.
        handWritingView!!.presenter.setSelectCopyDataToClip()

        // A second call during a save only finishes editing, with no second write.
        if (isSaving) {
            NoteSaveHelper.finishEditing(handWritingView, noteEntity)
            return
        }
        isSaving = true
        //私密笔记没有变化也要更新
        val enforceSave: Boolean = noteEntity != null && noteEntity!!.isPrivate
        // Unchanged, non-private notes skip writing and close at once.
        if (!handWritingView!!.isContentChanged && !enforceSave) {
            NoteSaveHelper.finishEditing(handWritingView, noteEntity)
            goBackToHome()
            return
        }
        Log.d(TAG, "show save dialog $isAdded")
        // The progress dialog is posted so it appears after the current frame.
        if (isAdded) {
            rootView!!.post(mShowSaveDialogTask)
        }
        handWritingView!!.save(
            object : CommonPageSaveListener {

                override fun onDataSaved(isSuccess: Boolean, path: String?, isChanged: Boolean) {
                    Log.d(TAG, "onDataSaved: isSuccess:$isSuccess,Path:$path")
                    // If the view has been destroyed in the meantime, the row is left untouched.
                    if (!isAdded || handWritingView == null) {
                        //当前页面已经被销毁
                        Log.w(TAG, "onDataSaved: fragment destroyed, skip db update")
                        return
                    }
                    if (noteEntity!!.isPrivate) {
                        var substring = ""
                        if (path != null) {
                            // A private note records the last two path parts. For example,
                            // ".../dirA/multi_page_ent.ent" gives "dirA/multi_page_ent.ent", and
                            // fewer than two parts give "".
                            val split = path.split(Pattern.quote(File.separator).toRegex()).toTypedArray()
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

                    // An empty canvas marks the row empty. Recognition over all pages runs only if
                    // the row update succeeds, and then the screen closes.
                    if (handWritingView!!.isContentEmpty) {
                        noteEntity!!.isEmpty = true
                        if (NoteSaveHelper.updateNote(false, noteEntity!!, handWritingView)) {
                            val note = noteEntity!!
                            val noteId = note.id
                            val folderId = note.folderId
                            val dirPath = note.observeEntDir()
                            HandViewProvider.multiPageRecognize(
                                noteId, dirPath, RecognizeResultCallback(dirPath, folderId, noteId)
                            )
                        }
                        goBackToHome()
                        return
                    }
                    // Content is written to the row, and editing is finished before the
                    // recognition task is queued.
                    noteEntity!!.isEmpty = false
                    NoteSaveHelper.updateNote(true, noteEntity!!, handWritingView)
                    NoteSaveHelper.finishEditing(handWritingView, noteEntity)
                    val args = Bundle()
                    args.putString("entFilePath", path)
                    args.putString("dirPath", entDirPath)
                    args.putLong("creationEntityId", noteEntity!!.id)
                    // Message 11 hands the saved ent path, its directory and the note id to
                    // CreationServiceManager, with exportCallback receiving the replies.
                    CreationServiceManager.dispatchTask(CreationServiceManager.SAVE_RECOGNITION_ONLY, args, exportCallback)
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
         * The fragment is held weakly; once it is gone, the broadcast is dropped.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val fragment: CreationEditFragment = ref.get() ?: return
            // A screen-off while the fragment is started leaves the flag in place.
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

    /**
     * Receives service replies on binder threads. Each method reaches the fragment through
     * fragmentRef, which onCreate sets, and UI work is posted to the canvas.
     */
    class ExportCallback : ITaskServiceCallback.Stub() {

        var fragmentRef: WeakReference<CreationEditFragment>? = null

        override fun showExportPreview(
            In: String?,
            inType: Int,
            ipath: String?,
            ilist: List<String>?,
            idirPath: String?
        ) {
            // The last message is cleared first, so the same preview is not delivered again.
            CreationServiceManager.clearLastMessage()
            val fragment = fragmentRef!!.get()
            if (fragment == null || !fragment.isAdded) {
                return
            }

            Log.d(TAG, "Fragment receive: MSG_FRAGMENT_EXPORT_PREVIEW_IMAGE $inType")
            fragment.dismissExportLoading()
            // Type 1 is a PDF preview and type 2 an image list; both are only logged after the
            // loading dialog closes.
            if (inType == 1) {
                Log.d(TAG, "pdf")
            } else if (inType == 2) {
                Log.d(TAG, "image: ${ilist}___dirPath :$idirPath")
            }
        }

        /**
         * Stores the recognised text as the snippet, together with the recognised file names.
         */
        override fun onGenComplete(noteId: Long, values: ContentValues) {
            Log.d(TAG, "onGenComplete: ")
            val recognizedNames = values.getAsString("recognized_file_names")
            var textContentStr = values.getAsString("textContent")
            // Separator marks become spaces, and runs of whitespace collapse. For example,
            // "a\t_✈b✈" becomes "a b", and a null text becomes "".
            if (TextUtils.isEmpty(textContentStr) || RecognizeDataHelper.containsSeparators(textContentStr)) {
                textContentStr = if (textContentStr == null) "" else {
                    val textContentStrTmp = textContentStr.toString()
                    //过滤掉特殊标记字符
                    if (RecognizeDataHelper.containsSeparators(textContentStrTmp))
                        textContentStrTmp.replace(
                            (Pattern.quote("\t_✈") + "|" + Pattern.quote("\t_⚡") + "|" + Pattern.quote("✈")).toRegex(),
                            " "
                        )
                            .trim { it <= ' ' }
                            .replace("\\s+".toRegex(), " ") else textContentStrTmp
                }
            }
            // Without recognised file names, the row is not updated.
            if (recognizedNames != null) {
                val updateValues = ContentValues()
                updateValues.put("snippet", textContentStr)
                updateValues.put("recognized_file_names", recognizedNames)
                MultiHandWriteDataUtils.updateNote(noteId, updateValues)
            }
        }

        override fun classificationForAi(actionIs: Boolean, recognizeLabel: String?) {
            val fragment = fragmentRef!!.get()
            if (fragment != null) {
                val view: MiuiHandWritingView = fragment.handWritingView!!
                // The selection is cancelled before AI classification starts, on the view thread.
                view.post {
                    view.presenter.cancelSelect(false)
                    view.controller?.startAiFormClassification(actionIs, recognizeLabel)
                }
            }
        }

        /**
         * The recognised data is read from the given file and copied as text by the canvas.
         */
        override fun copyAsText(recognizeFilePath: String?) {
            val bean: PartiBean? = RecognizeDataHelper.readSelectRecognizeDataFromFile(recognizeFilePath)
            val fragment = fragmentRef!!.get()
            if (fragment != null) {
                fragment.handWritingView!!.copyAsText(bean)
            }
        }

        override fun exportCompleted(isSuccess: Boolean, completedPath: String?, exportType: Int) {
            Log.d(TAG, "Fragment receive: MSG_FRAGMENT_EXPORT_ON_COMPLETED")
            val intent = Intent("export_operation_intent")
            intent.putExtra("operationType", "onCompleted")
            intent.putExtra("isCompletedSuccess", isSuccess)
            intent.putExtra("completedPath", completedPath)
            Log.d(TAG, "EXPORT_completedPath:$completedPath")
            intent.putExtra("exportType", exportType)
            // Clears the stored message, then broadcasts the service's result like
            // onExportCompleted does.
            CreationServiceManager.clearLastMessage()
            LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).sendBroadcast(intent)
        }

        override fun recognizeAsText(recognizeFilePath: String?, index: Int) {
            val bean: PartiBean? = RecognizeDataHelper.readSelectRecognizeDataFromFile(recognizeFilePath)
            val fragment = fragmentRef!!.get()
            if (fragment != null) {
                val view: MiuiHandWritingView = fragment.handWritingView!!
                // The page recognition runs on the view thread with the bean read from the file.
                view.post { view.presenter.recognizeAsText(bean, index) }
            }
        }

        override fun exportThumbnailFail(): Boolean {
            // While restartNum is under 3, the service task is restarted and false is returned.
            // After that the count resets, the screen closes and true is returned.
            if (CreationServiceManager.restartNum < 3) {
                CreationServiceManager.restartServiceTask()
                return false
            }
            CreationServiceManager.restartNum = 0
            backToHome()
            return true
        }

        /**
         * Service progress is broadcast in the same form as onExportProgress.
         */
        override fun exportOnProgress(i: Int) {
            val intent = Intent("export_operation_intent")
            intent.putExtra("operationType", "onProgress")
            intent.putExtra("percentDone", i)
            Log.d(TAG, "Fragment receive: MSG_FRAGMENT_EXPORT_ON_PROGRESS: $i")
            LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).sendBroadcast(intent)
        }

        override fun backToHome() {
            Log.d(TAG, "backToHome: ")
            CreationServiceManager.clearLastMessage()
            val fragment = fragmentRef!!.get()
            fragment?.goBackToHome()
        }

        /**
         * 将导出的文件写入 PC 端提供的输出 Uri
         */
        override fun exportToPcCompleted(ent: String?) {
            // Copies the exported file in full into the PC's output Uri.
            CreationServiceManager.clearLastMessage()
            val fragment = fragmentRef!!.get() ?: return
            Log.d(TAG, "fragment receive export to pc：$ent")

            var inputStream: FileInputStream? = null
            var outputStream: OutputStream? = null
            try {
                inputStream = FileInputStream(ent)
                val inputStreamBytes = IOUtils.toByteArray(inputStream)
                outputStream = BaseNoteApp.getInstance().contentResolver.openOutputStream(fragment.outputUri!!)
                outputStream?.write(inputStreamBytes)
            } catch (ie: IOException) {
                Log.d(TAG, "fragment receive export to pc exception：$ie")
            } finally {
                // The source file is deleted whether or not the copy succeeded.
                FileUtil.deleteFile(File(ent))
                IOUtils.closeQuietly(inputStream)
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // The flag is set and the screen is closed even when the copy failed.
            fragment.isExportedToPc = true
            // The PC asked for this note, so the screen closes once the file is handed over.
            fragment.goBackToHome()
        }

        /**
         * AI export results need no handling here.
         */
        override fun exportToAI(isSuccess: Boolean, completedPath: String?, exportType: Int) {}

        /**
         * A failed preview closes the loading dialog and clears the stored message.
         */
        override fun exportPreviewFail() {
            val fragment = fragmentRef!!.get()
            fragment?.dismissExportLoading()
            CreationServiceManager.clearLastMessage()
            Log.i(TAG, "Fragment receive: MSG_FRAGMENT_EXPORT_PREVIEW_IMAGE_FAIL")
        }
    }

    /**
     * Runs on the looper of the constructing thread; both messages do their work on an IO thread.
     */
    class SaveHandler(val fragmentRef: WeakReference<CreationEditFragment>) : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Log.d(TAG, "Fragment receive: " + msg.what)
            when (msg.what) {
                // Message 1 is the debounced edit save. Math results are marked first, and only
                // page 0 passes true to autoSave.
                1 -> {
                    val pageIndex: Int = msg.obj as Int
                    Log.d(TAG, "CacheHandler: SAVE_MESSAGE_DELAY ， pageIndex is $pageIndex")
                    AppExecutors.io.execute(Runnable {
                        try {
                            fragmentRef.get()!!.ensureMathResultSavable()
                            // If the fragment is gone, the !! throws and the catch below only logs
                            // it.
                            fragmentRef.get()!!.autoSave(pageIndex == 0)
                        } catch (e: Exception) {
                            Log.e(TAG, "autoSave SAVE_MESSAGE_DELAY err is " + e.message)
                        }
                    })
                }

                // Message 0 is the pause save, always passed true.
                0 -> {
                    Log.d(TAG, "MSG_FRAGMENT_SAVE_PAUSE_MESSAGE pause Save")
                    AppExecutors.io.execute(Runnable {
                        try {
                            fragmentRef.get()!!.autoSave(true)
                        } catch (e: Exception) {
                            Log.e(TAG, "autoSave SAVE_PAUSE_MESSAGE err is " + e.message)
                        }
                    })
                }
            }
        }
    }

    /**
     * Holds the log tag and the export size calculation.
     */
    companion object {
        private const val TAG = "CreationEditFragment"

        /**
         * 按导出宽度和内容区域的宽高比计算导出尺寸，横向内容以宽度作为高度
         */
        @JvmStatic
        fun computeScaledSize(contentRectF: RectF, exportWidth: Int): Point {
            var width = exportWidth

            // Height follows the content's aspect ratio at the given width. For example, a
            // 1000×2000 rect at width 1440 gives 1440×2880.
            var height = (width * contentRectF.height() / contentRectF.width()).toInt()

            // Wide content swaps roles. For example, 3000×1000 at 1440 gives height 1440 and width
            // 4320.
            if (contentRectF.width() > contentRectF.height()) {
                height = exportWidth
                width = (height * contentRectF.width() / contentRectF.height()).toInt()
            }
            return Point(width, height)
        }
    }
}
