/*
 * Shows a preview of note pages and exports the pages the user selects, as images when the type
 * extra is 1 and as a PDF otherwise, then offers the system share targets for the result. The
 * `start` helper builds the launching intent. `onCreate` reads its extras, takes either file paths
 * or the bitmaps held in `ShareCache`, builds the preview grid and share list, and wires
 * `ExportHelper`, `ExportManager`, the callback and a local broadcast receiver. `requestExport`
 * checks the selection and the chosen name before `doExport` shows a progress dialog, arms a
 * 30-second fallback and starts the export on a worker thread or through the manager. `onProgress`
 * and `onExportFinished` feed that dialog, and the main-thread `handler`, `isInExport` and
 * `pendingIntent` link these steps and survive recreation through the saved state.
 */
package com.miui.pad.feature.notes.share

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.notes.NoteApp
import base.BaseActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcaster
import cache.ShareCache
import callback.ProgressListener
import click.ActivityClickListener
import com.miui.pad.feature.notes.multihandwrite.StateObserver
import decoration.GridSpacingDecoration
import device.DeviceUtils
import dialog.ConfirmClickListener
import exportshare.DelayedAction
import exportshare.DismissListener
import exportshare.ExportCallback
import exportshare.ExportViewModel
import exportshare.PreviewAdapter
import exportshare.SelectionListener
import exportshare.ShareTargetAdapter
import exportshare.SpanSizeLookup
import global.AppGlobals
import helper.ExportHelper
import listener.TargetClickListener
import util.LogUtil
import manager.ExportManager
import miui.os.Build
import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.ProgressDialog
import receiver.ExportReceiver
import res.Strings
import util.WindowUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Receives export progress and completion through `ProgressListener`; both callbacks are ignored
 * once the activity is finishing.
 */
open class ExportShareActivity : BaseActivity(), ProgressListener {

    var receiver: ExportReceiver? = null
    var spacingDecoration: GridSpacingDecoration? = null
    /**
     * Holds a copy of the `ShareCache` bitmaps when no file paths were passed, and is null when
     * they were.
     */
    var bitmaps: java.util.ArrayList<android.graphics.Bitmap>? = null
    var viewModel: ExportViewModel? = null
    var isInMultiWindow: Boolean = false
    /**
     * Holds 1 for an image export; any other value exports a PDF, and 0 also lets the user edit
     * the file name.
     */
    var shareType: Int = 0
    var dirPath: String? = null
    var entFilePath: String? = null
    var selectedList: java.util.ArrayList<*>? = null
    var creationTitle: String? = null
    var shareContainer: android.view.ViewGroup? = null
    var chooserRecycler: androidx.recyclerview.widget.RecyclerView? = null
    var shareAdapter: ShareTargetAdapter? = null
    var previewAdapter: PreviewAdapter? = null
    var previewRecycler: androidx.recyclerview.widget.RecyclerView? = null
    var closeButton: android.widget.ImageView? = null
    var exportManager: ExportManager? = null
    var exportHelper: ExportHelper? = null
    var progressDialog: ProgressDialog? = null
    /**
     * Holds the intent given to the last `doExport` call; it is saved as a URI string so it
     * survives recreation.
     */
    var pendingIntent: android.content.Intent? = null
    /**
     * Starts as an empty list and is replaced by the `extra_files` list; `hasFiles` uses it to
     * choose between the file-path and bitmap paths.
     */
    var files: java.util.ArrayList<String>? = java.util.ArrayList()
    var isPrivate: Boolean = false
    var isFirstResume: Boolean = true
    var selectIndexList: java.util.ArrayList<Int>? = java.util.ArrayList()
    var isRestore: Boolean = false
    var isInExport: Boolean = false
    var mExportCount: Int = 0
    val handler: android.os.Handler = Handler(Looper.getMainLooper())
    /**
     * Holds -1 from the start of each `doExport` until the first `onProgress` call.
     */
    var percentDone: Int = -1

    fun doExport(intent: android.content.Intent?, selectList: java.util.ArrayList<*>?) {
        // The dialog is created lazily and reused until `onExportFinished` or `onDestroy` sets the
        // field back to null, so the next export builds a fresh one.
        if (progressDialog == null) {
            val dialog = ProgressDialog(this)
            progressDialog = dialog
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            dialog.setMax(100)
            progressDialog!!.setProgress(0)
            progressDialog!!.setMessage(if (1 == shareType) getString(Strings.export_share_image) else getString(Strings.export_share_pdf))
            progressDialog!!.setCancelable(false)
            progressDialog!!.setCanceledOnTouchOutside(false)
        }
        isInExport = true
        progressDialog!!.show()
        // Clearing every pending callback stops a fallback left over from an earlier export from
        // firing during this one.
        handler.removeCallbacksAndMessages(null)
        percentDone = -1
        // Fallback in case no progress is reported within 30 seconds
        handler.postDelayed(DelayedAction(this, 2), 30000L)
        pendingIntent = intent
        // With file paths the export runs on a new thread through `ShareWorker`, and the helper
        // and manager are skipped.
        if (hasFiles()) {
            val fileName = exportName()
            val shareWorker = ShareWorker(this, selectList, fileName, 23)
            Thread(shareWorker).start()
            return
        }
        val helper = exportHelper
        if (helper != null) {
            val fileName = exportName()
            // The helper name is capped at 80 characters, so a 120-character name keeps only its
            // first 80.
            helper.fileName = fileName!!.substring(0, Math.min(fileName.length, 80))
            exportHelper!!.selectedIndexes = selectList
            exportHelper!!.prepare()
        }
        // A type of 1 exports images; every other type goes to the PDF export.
        if (shareType == 1) {
            exportManager!!.exportImages()
            return
        }
        exportManager!!.exportPdf()
    }

    /**
     * Returns true only when the `extra_files` list was present and non-empty.
     */
    fun hasFiles(): Boolean {
        return files != null && !files!!.isEmpty()
    }

    /**
     * Only the PDF type uses the typed name. For example, " My.Notes.PDF " becomes "My.Notes",
     * "a/b:c" becomes "abc", and "..x" becomes "x". Names are cut to 100 characters, and a name
     * that is empty after cleaning falls back to `creationTitle`.
     */
    fun exportName(): String? {
        if (shareType == 0) {
            val name = previewAdapter!!.nameEditText
            if (name != null) {
                var b: String = name.getText().toString().trim({ it <= ' ' })
                if (!b.isEmpty()) {
                    // The steps run in order: a trailing known extension is removed ignoring case,
                    // then characters barred in file names are removed, then leading dots, then
                    // surrounding whitespace again.
                    b = b.replace("(?i)\\.(pdf|zip|rar|png|jpg|jpeg|doc|docx|txt)$".toRegex(), "").replace("[\\\\/:*?\"<>|]".toRegex(), "").replace("^[.]+".toRegex(), "").trim({ it <= ' ' })
                    if (b.length > 100) {
                        b = b.substring(0, 100)
                    }
                    if (!b.isEmpty()) {
                        return b
                    }
                }
            }
        }
        return creationTitle
    }

    /**
     * Any progress report clears the handler and so cancels the 30-second fallback posted by
     * `doExport`.
     */
    final override fun onProgress(percent: Int) {
        Log.d("ExportShareActivityLog", "percentDone:$percent")
        if (!isFinishing) {
            percentDone = percent
            handler.removeCallbacksAndMessages(null)
            if (progressDialog != null) {
                progressDialog!!.setProgress(percent)
            }
        }
    }

    /**
     * The dismiss listener gets the share flag, so the step after the export runs only once the
     * dialog has closed; when no dialog exists, no listener is attached.
     */
    final override fun onExportFinished(tag: Int, selectList: MutableList<*>?, share: Boolean) {
        Log.d("ExportShareActivityLog", "call export:$share")
        if (!isFinishing) {
            isInExport = false
            // Keeps the list the exporter reports as selected.
            selectedList = selectList as java.util.ArrayList<*>?
            val listener = DismissListener(0, this, share)
            handler.removeCallbacksAndMessages(null)
            if (progressDialog != null) {
                progressDialog!!.setOnDismissListener(listener)
                progressDialog!!.dismiss()
                progressDialog = null
            }
        }
    }

    /**
     * Request code 2 closes the activity; other codes are only logged.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, intent: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        LogUtil.logValue(requestCode, "onActivityResult", "ExportShareActivityLog")
        if (requestCode == 2) {
            finish()
        }
    }

    /**
     * Rebuilds the grid only when there is more than one item: 4 columns normally, and 3 in
     * multi-window mode or on a fold device.
     */
    final override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        var size: Int
        size = if (hasFiles()) {
            files!!.size
        } else if (bitmaps != null) {
            bitmaps!!.size
        } else {
            0
        }
        if (size > 1 && previewRecycler != null) {
            val spanCount = if (!isInMultiWindowMode && !WindowUtils.isFoldDevice()) 4 else 3
            val gridLayoutManager = GridLayoutManager(this, spanCount)
            if (previewAdapter != null && previewAdapter!!.editable) {
                gridLayoutManager.spanSizeLookup = SpanSizeLookup(this, spanCount)
            }
            previewRecycler!!.setLayoutManager(gridLayoutManager)
            if (spacingDecoration != null) {
                spacingDecoration!!.spanCount = spanCount
                // Resets the decoration's column offsets to a zero array sized to the new column
                // count.
                spacingDecoration!!.columnOffsets = kotlin.IntArray(spanCount)
            }
        }
    }

    /**
     * When the intent is missing, or no files and no cached bitmaps exist, the activity finishes.
     * The shared setup after the view block still runs, so `onDestroy` always finds a receiver to
     * unregister.
     */
    final override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("ExportShareActivityLog", "onCreate")
        setContentView(com.miui.notes.R.layout.activity_export_share)
        val intent: Intent? = getIntent()
        if (intent == null) {
            Log.e("ExportShareActivityLog", "intent is null")
            finish()
        } else run initViews@{
            intent.getStringExtra("android.intent.extra.TEXT")
            intent.getStringExtra("android.intent.extra.TITLE")
            creationTitle = intent.getStringExtra("extra_creation_title")
            isPrivate = intent.getBooleanExtra("extra_private", false)
            // Strips a single leading dot, so ".Memo" becomes "Memo" while "..Memo" becomes
            // ".Memo".
            if (creationTitle != null && !creationTitle!!.isEmpty() && creationTitle!!.get(0) == '.') {
                creationTitle = creationTitle!!.substring(1)
            }
            dirPath = intent.getStringExtra("extra_dir")
            entFilePath = intent.getStringExtra("extra_ent_filepath")
            val filesList = intent.getStringArrayListExtra("extra_files")
            // A non-empty `extra_files` list takes precedence over the cached bitmaps.
            if (filesList == null || filesList.isEmpty()) {
                // Copies the cached list, so clearing the cache in `onDestroy` does not empty the
                // adapter's source while the activity is alive.
                bitmaps = java.util.ArrayList(ShareCache.getInstance().bitmaps)
                if (bitmaps!!.isEmpty()) {
                    Log.e("ExportShareActivityLog", "error bitmap list empty")
                    finish()
                    // Skip the view setup; the common initialization below still runs
                    return@initViews
                }
            } else {
                files = filesList
                bitmaps = null
            }
            shareType = intent.getIntExtra("extra_type", 0)
            // The item count decides below between a grid with spacing and a single vertical list.
            val size = if (hasFiles()) files!!.size else bitmaps!!.size
            Log.d("ExportShareActivityLog", "imageList:$size")
            shareContainer = findViewById(com.miui.notes.R.id.share_container)
            previewRecycler = findViewById(com.miui.notes.R.id.rv_preview)
            closeButton = findViewById(com.miui.notes.R.id.iv_close)
            val titleView = findViewById<android.widget.TextView>(com.miui.notes.R.id.creation_save_tittle)
            closeButton!!.setOnClickListener(ActivityClickListener(this, 22))
            titleView.setText(if (1 == shareType) getString(Strings.export_share_image) else getString(Strings.export_share_pdf))
            val titleContainer = findViewById<RelativeLayout>(com.miui.notes.R.id.rl_title)
            var params = titleContainer.layoutParams as android.widget.LinearLayout.LayoutParams
            // Pushes the title bar down by the status bar height.
            params.topMargin = WindowUtils.getStatusBarHeight(this)
            val selectionListener = SelectionListener(this)
            previewAdapter = PreviewAdapter(this, selectionListener)
            if (shareType == 0) {
                previewAdapter!!.editable = true
            }
            var spanCount = 4
            val layoutManager: LinearLayoutManager
            // For example, five pages on a tablet in full screen give a 4-column grid, the same
            // pages in multi-window mode give 3 columns, and one page gives a vertical list.
            if (size > 1) {
                if (isInMultiWindowMode || WindowUtils.isFoldDevice()) {
                    spanCount = 3
                }
                val gridLayoutManager = GridLayoutManager(this, spanCount)
                layoutManager = gridLayoutManager
                // The span lookup is installed only when the name is editable, i.e. for the PDF
                // type.
                if (previewAdapter!!.editable) {
                    gridLayoutManager.spanSizeLookup = SpanSizeLookup(this, spanCount)
                }
            } else {
                layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            }
            previewRecycler!!.setLayoutManager(layoutManager)
            previewRecycler!!.setAdapter(previewAdapter)
            if (size > 1) {
                val horizontalMargin = getResources().getDimensionPixelOffset(com.miui.notes.R.dimen.chooser_item_horizontal_margin)
                spacingDecoration = GridSpacingDecoration(horizontalMargin, spanCount)
                previewRecycler!!.addItemDecoration(spacingDecoration!!)
            }
            // Every file path starts checked, with one `true` entry in `checkedStates` for each
            // path.
            if (hasFiles()) {
                previewAdapter!!.filePaths = if (files != null) files!! else java.util.ArrayList()
                previewAdapter!!.bitmapList = java.util.ArrayList()
                previewAdapter!!.checkedStates.clear()
                for (i in 0 until previewAdapter!!.filePaths.size) {
                    previewAdapter!!.checkedStates.add(true)
                }
                previewAdapter!!.notifyDataSetChanged()
            } else {
                previewAdapter!!.setBitmaps(bitmaps)
            }
            // Replaces the listener given to the constructor with a new instance bound to this
            // activity.
            previewAdapter!!.selectionListener = SelectionListener(this)
            if (shareType == 0) {
                // Posting to the recycler defers this action until after the recycler's pending
                // layout work.
                previewRecycler!!.post(DelayedAction(this, 0))
            }
            shareContainer = findViewById(com.miui.notes.R.id.share_container)
            shareContainer!!.setVisibility(android.view.View.GONE)
            chooserRecycler = shareContainer!!.findViewById(com.miui.notes.R.id.chooser_recycler)
            chooserRecycler!!.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
            // Adds the navigation bar height as bottom padding so the last share targets are not
            // hidden behind it.
            chooserRecycler!!.setPadding(chooserRecycler!!.getPaddingLeft(), chooserRecycler!!.getPaddingTop(), chooserRecycler!!.getPaddingRight(), WindowUtils.getNavigationBarHeight(this))
            var count = 0
            count = if (hasFiles()) files!!.size else bitmaps!!.size
            // The third argument tells the adapter whether more than one item is being shared.
            shareAdapter = ShareTargetAdapter(shareType, this, count > 1)
            shareAdapter!!.onTargetClickListener = TargetClickListener(this, 10)
            chooserRecycler!!.setAdapter(shareAdapter)
            val shareIntent = android.content.Intent("android.intent.action.SEND")
            shareIntent.setType(if (shareType == 1) "image/*" else "application/pdf")
            val targetAdapter = shareAdapter!!
            // `filterEquals` compares action, type, data and categories, so the targets are
            // reloaded only when the send intent actually differs.
            if (!shareIntent.filterEquals(targetAdapter.targetIntent)) {
                targetAdapter.targetIntent = shareIntent
                targetAdapter.loadTargets()
                targetAdapter.notifyDataSetChanged()
            }
            shareContainer!!.setBackgroundResource(com.miui.notes.R.color.pad_note_sns_share_bg)
            shareContainer!!.setVisibility(android.view.View.VISIBLE)
        }
        // The window refresh and export wiring run even when the view setup was skipped.
        isInMultiWindow = WindowUtils.isMultiWindow(this)
        WindowUtils.refreshWindow(this)
        exportManager = ExportManager()
        exportHelper = ExportHelper()
        // `prepare` runs here before the paths are set; `doExport` calls it again after setting
        // the file name and selection.
        exportHelper!!.prepare()
        exportHelper!!.dirPath = dirPath
        exportHelper!!.entFilePath = entFilePath
        applicationContext
        val callback = ExportCallback()
        // The callback holds the activity only weakly, so a late export callback does not keep a
        // destroyed activity in memory.
        callback.activityRef = WeakReference(this)
        exportHelper!!.callback = callback
        exportManager!!.exportHelper = exportHelper
        receiver = ExportReceiver(this, 5)
        // Listens on the local broadcast action "export_operation_intent" through the application
        // context, matching the unregister in `onDestroy`.
        LocalBroadcaster.getInstance(applicationContext).registerReceiver(receiver!!, IntentFilter("export_operation_intent"))
        setFloatingWindowBorderEnable(false)
        WindowUtils.setImmersive(this, true)
        viewModel = ViewModelProvider(this).get(ExportViewModel::class)
        // The export result is observed with this activity as the lifecycle owner, so updates stop
        // after destruction.
        viewModel!!.exportResult.observe(this, StateObserver(this, 1))
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending fallback, and the listener is cleared before dismissing so
        // `DismissListener` cannot act on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        progressDialog?.also {
            it.setOnDismissListener(null)
            it.dismiss()
        }
        progressDialog = null
        previewRecycler?.adapter = null

        LocalBroadcaster.getInstance(NoteApp.getInstance()).unregisterReceiver(receiver!!)

        // Bitmaps are recycled and the cache cleared only when finishing for good; during
        // recreation the cache stays filled so the new instance can copy it again.
        if (isFinishing) {
            bitmaps?.apply {
                forEach { bitmap -> bitmap.takeIf { !it.isRecycled }?.recycle() }
                clear()
            }
            bitmaps = null
            ShareCache.getInstance().bitmaps.clear()
        }
    }

    final override fun onRestoreInstanceState(savedInstanceState: android.os.Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // `onSaveInstanceState` always writes true here, so this flag is set on every restore from
        // saved state.
        isRestore = savedInstanceState.getBoolean("is_restore")
        isInExport = savedInstanceState.getBoolean("save_is_in_export", false)
        // Can be null when the key was never saved.
        selectIndexList = savedInstanceState.getIntegerArrayList("selectIndexList")
        try {
            val uri = savedInstanceState.getString("save_intent")
            if (!TextUtils.isEmpty(uri)) {
                // The flag must match the toUri call in onSaveInstanceState.
                pendingIntent = android.content.Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
            }
        } catch (e: java.lang.Exception) {
            Log.e("ExportShareActivityLog", "parseUri error", e)
        }
        // Because the saved flag is always true, `prepare` runs here only when the key is absent
        // from the bundle.
        if (!isRestore) {
            exportHelper?.prepare()
        }
        LogUtil.logBoolean(StringBuilder("isRestoreActivity:"), "ExportShareActivityLog", isRestore)
        if (isRestore) {
            // Reapplies the saved selection to the adapter built in `onCreate`.
            previewAdapter!!.restoreSelection(selectIndexList)
        }
    }

    final override fun onResume() {
        super.onResume()
        // Orientation is managed only on non-tablet builds; tablets keep the manifest setting.
        if (!miui.os.Build.IS_TABLET) {
            AppGlobals.application.applicationContext
            // Only device type 3 or the device "zizhan" measure their screen, since "cetus" is
            // excluded by the second clause; all other phones lock to portrait.
            if ((DeviceUtils.getDeviceType() == 3 || android.os.Build.DEVICE == "cetus" || android.os.Build.DEVICE == "zizhan") && android.os.Build.DEVICE != "cetus") {
                // Fold devices take metrics from `WindowUtils`; others read the display's real
                // size, including system bars.
                val metrics = if (WindowUtils.isFoldDevice()) WindowUtils.getDisplayMetrics(this) else android.util.DisplayMetrics().also { metrics ->
                    (getSystemService("window") as WindowManager)
                        .getDefaultDisplay().getRealMetrics(metrics)
                }
                // Only when both sides exceed 1500 px does the screen rotate freely. For example,
                // 1600x2560 rotates freely, while 1080x2400 is locked to portrait.
                if (metrics.widthPixels > 1500 && metrics.heightPixels > 1500) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        // The window is refreshed only when the multi-window state changed since the last check.
        if (isInMultiWindow != WindowUtils.isMultiWindow(this)) {
            isInMultiWindow = WindowUtils.isMultiWindow(this)
            WindowUtils.refreshWindow(this)
        }
        // For private exports a broadcast goes out on every resume except the first, such as when
        // returning from a share target.
        if (isPrivate) {
            if (isFirstResume) {
                isFirstResume = false
            } else {
                Log.d("ExportShareActivityLog", "resume send broadcast")
                sendBroadcast(android.content.Intent("share.activity.resume"))
            }
        }
    }

    /**
     * The restore flag, export state, pending intent and selection written here are read back in
     * `onRestoreInstanceState`.
     */
    final override fun onSaveInstanceState(outState: android.os.Bundle) {
        super.onSaveInstanceState(outState)
        Log.d("ExportShareActivityLog", "onSaveInstanceState")
        outState.putBoolean("is_restore", true)
        outState.putBoolean("save_is_in_export", isInExport)
        if (pendingIntent != null) {
            outState.putString("save_intent", pendingIntent!!.toUri(Intent.URI_INTENT_SCHEME))
        }
        // Saves the current selection so a recreated activity can restore which pages were
        // checked.
        outState.putIntegerArrayList("selectIndexList", previewAdapter!!.getSelectedIndexes())
    }

    companion object {

        /**
         * An empty selection only shows a toast. For the PDF type, a trimmed name beginning with
         * "." (for example " .draft") asks for confirmation first, and the confirm listener
         * carries the intent and selection; "draft." exports at once.
         */
        @JvmStatic
        fun requestExport(activity: ExportShareActivity, intent: android.content.Intent?) {
            val list = activity.previewAdapter!!.getSelectedIndexes()
            if (list.isEmpty()) {
                Toast.makeText(activity, Strings.export_select_empty, Toast.LENGTH_SHORT).show()
                return
            }
            if (activity.shareType == 0) {
                val nameEditText = activity.previewAdapter!!.nameEditText
                if (nameEditText != null) {
                    val name = nameEditText.getText().toString().trim({ it <= ' ' })
                    if (!name.isEmpty() && name.startsWith(".")) {
                        // Warn before exporting a file whose name makes it hidden
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage(Strings.export_hidden_file_warning)
                        builder.setNegativeButton(Strings.dialog_button_cancel, null)
                        builder.setPositiveButton(Strings.dialog_button_confirm, ConfirmClickListener(activity, intent, list, 2))
                        builder.show()
                        return
                    }
                }
            }
            activity.doExport(intent, list)
        }

        /**
         * Each decodable file becomes one page sized to its bitmap, with page number equal to its
         * list index; files that fail to decode are skipped, leaving gaps in the numbering.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writePdf(files: java.util.ArrayList<String?>?, outputFile: java.io.File?) {
            val pdf = android.graphics.pdf.PdfDocument()
            for (i in files!!.indices) {
                val bitmap = android.graphics.BitmapFactory.decodeFile(files[i])
                if (bitmap != null) {
                    val pageInfo = android.graphics.pdf.PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, i).create()
                    val page = pdf.startPage(pageInfo)
                    val canvas = page.getCanvas()
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, null)
                    pdf.finishPage(page)
                    // Each bitmap is recycled right after being drawn, so only one decoded page is
                    // held in memory at a time.
                    bitmap.recycle()
                }
            }
            val fos = java.io.FileOutputStream(outputFile)
            // The document and stream are closed even when writing fails, and the `IOException`
            // still reaches the caller.
            try {
                pdf.writeTo(fos)
            } finally {
                pdf.close()
                fos.close()
            }
        }

        /**
         * Launches for result with request code 0 and always marks the export as not private, so
         * `onResume` sends no resume broadcast.
         */
        @JvmStatic
        fun start(activity: FragmentActivity, type: Int, dirPath: String?, entFilePath: String?, title: String?) {
            val intent = android.content.Intent(activity, ExportShareActivity::class.java)
            intent.putExtra("extra_type", type)
            intent.putExtra("extra_dir", dirPath)
            intent.putExtra("extra_ent_filepath", entFilePath)
            intent.putExtra("extra_creation_title", title)
            intent.putExtra("extra_private", false)
            LogUtil.logValue(type, "EXTRA_KEY_TYPE:", "ExportShareActivityLog")
            activity.startActivityForResult(intent, 0)
        }
    }
}
