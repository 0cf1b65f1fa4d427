/*
 * Shows a preview of the bitmaps held in ShareCache, lets the user select some of them, and offers
 * share targets for an image or PDF send intent. It then exports the selection through the
 * companion's shared ExportManager and ExportHelper, which outlive any single activity instance.
 * onCreate wires the helper's paths and a weakly held ExportCallback, and registers a local
 * broadcast receiver. startExport opens a progress dialog and starts the export. Progress and
 * completion come back through onProgress and onExportFinished. onSaveInstanceState and
 * onRestoreInstanceState carry the selection, export flag and chosen intent across recreation so a
 * running export's dialog can be rebuilt.
 */
package com.miui.notes.ui

import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.LogUtils
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import receiver.ExportReceiver

import util.WindowUtils

import com.miui.handwriting.common.data.bean.ExportSaveBean
import com.miui.notes.R
import com.miui.pad.feature.notes.multihandwrite.StateObserver

import cache.ShareCache

import exportshare.DismissListener
import exportshare.ExportViewModel
import exportshare.PreviewAdapter
import exportshare.ShareTargetAdapter

import click.ActivityClickListener

import exportshare.SelectionListener

import java.lang.ref.WeakReference

import logging.AppLog

import miuix.appcompat.app.ProgressDialog

import util.LogUtil

import com.miui.notes.NoteApp

import base.BaseActivity

import manager.ExportManager

import callback.ProgressListener

import helper.ExportHelper

import decoration.GridSpacingDecoration

import listener.TargetClickListener

import exportshare.ExportCallback

open class PhoneExportShareActivity : BaseActivity(), ProgressListener {

    var closeButton: ImageView? = null

    var shareType = 0

    var viewModel: ExportViewModel? = null

    /**
     * Intent passed to startExport; it is kept across recreation as an intent-scheme URI string.
     */
    var saveIntent: Intent? = null

    var chooserRecycler: RecyclerView? = null

    /**
     * Set true when the progress dialog is shown and false in onExportFinished; it is saved to the
     * bundle so a recreated instance knows an export was running.
     */
    var isExporting: Boolean = false

    var previewRecycler: RecyclerView? = null

    var shareContainer: ViewGroup? = null

    var exportReceiver: ExportReceiver? = null

    /**
     * Result paths from the last finished export; null until onExportFinished runs.
     */
    var exportFilePaths: MutableList<*>? = null

    /**
     * Filled only from the saved bundle and handed to the preview adapter to restore the
     * selection.
     */
    var selectedIndexes: ArrayList<Int>? = ArrayList()

    /**
     * True only when the bundle came from onSaveInstanceState, which always writes the flag as
     * true.
     */
    var isRestored: Boolean = false

    var dirPath: String? = null

    var creationTitle: String? = null

    var selectedIndex: Int = 0

    /**
     * Copy of ShareCache's list that holds the same Bitmap objects, so recycling them here also
     * affects the cache's entries.
     */
    var bitmapList: ArrayList<Bitmap>? = null

    var chooserAdapter: ShareTargetAdapter? = null

    var previewAdapter: PreviewAdapter? = null

    var progressDialog: ProgressDialog? = null

    /**
     * Last multi-window state seen, compared in onResume to detect a change.
     */
    var isTabletLayout: Boolean = false

    /**
     * Created only when there is more than one bitmap, so it stays null in single-image mode.
     */
    var gridSpacingDecoration: GridSpacingDecoration? = null

    var entFilePath: String? = null

    /**
     * Creates the dialog once and reuses it, so a second call keeps the current progress; progress
     * is measured against a maximum of 100. It cannot be cancelled by back or an outside touch, so
     * it closes only through code.
     */
    fun showProgressDialog() {
        var dialog = this.progressDialog
        if (dialog == null) {
            dialog = ProgressDialog(this)
            this.progressDialog = dialog
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            dialog.setMax(100)
            dialog.setProgress(0)
            val resId = if (1 == this.shareType) R.string.export_share_image else R.string.export_share_pdf
            dialog.setMessage(this.getString(resId))
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }
        this.isExporting = true
        dialog.show()
    }

    override fun onProgress(progress: Int) {
        Log.d("PhoneExportShareActivity", "percentDone:$progress")
        // Progress arriving after finish() is ignored, so a closing dialog is not updated.
        if (this.isFinishing) {
            return
        }
        val dialog = this.progressDialog
        dialog?.setProgress(progress)
    }

    override fun onExportFinished(type: Int, filePaths: MutableList<*>?, success: Boolean) {
        Log.d("PhoneExportShareActivity", "call export:$success")
        if (this.isFinishing) {
            return
        }
        this.isExporting = false
        this.exportFilePaths = filePaths
        // The listener is attached before dismiss(), so it runs on this very dismissal with the
        // success flag and the stored paths.
        val dismissListener = DismissListener(1, this, success)
        val dialog = this.progressDialog
        dialog?.setOnDismissListener(dismissListener)
        dialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.logValue(requestCode, "onActivityResult", "PhoneExportShareActivity")
        // Request code 2 closes the activity; every other code is only logged.
        if (requestCode == 2) {
            this.finish()
        }
    }

    /**
     * Rebuilds the grid when the window changes: 3 columns in multi-window or on a fold device,
     * otherwise 4. The decoration's span count and a fresh zeroed column-offset array of that size
     * are reset so spacing matches the new grid. With one bitmap the vertical list is kept
     * unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val arrayList = this.bitmapList!!
        if (arrayList.size > 1) {
            val recyclerView = this.previewRecycler
            if (recyclerView != null) {
                val spanCount = if (this.isInMultiWindowMode || WindowUtils.isFoldDevice()) 3 else 4
                recyclerView.layoutManager = GridLayoutManager(this, spanCount)
                val decoration = this.gridSpacingDecoration!!
                decoration.spanCount = spanCount
                decoration.columnOffsets = IntArray(spanCount)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.info("PhoneExportShareActivity", "onCreate")
        this.setContentView(R.layout.phone_activity_export_share)
        val intent = this.intent
        if (intent == null) {
            AppLog.error("PhoneExportShareActivity", "intent is null")
            this.finish()
        } else {
            // A title with a leading dot loses only that first character, so ".Trip" becomes
            // "Trip".
            val title = intent.getStringExtra("extra_creation_title")
            this.creationTitle = title
            if (title != null && !title.isEmpty() && title[0] == '.') {
                this.creationTitle = title.substring(1)
            }
            this.dirPath = intent.getStringExtra("extra_dir")
            this.entFilePath = intent.getStringExtra("extra_ent_filepath")
            // An empty cache means there is nothing to preview or export, so the activity closes.
            this.bitmapList = ArrayList(ShareCache.getInstance().bitmaps)
            if (this.bitmapList!!.isEmpty()) {
                AppLog.error("PhoneExportShareActivity", "error bitmap list empty")
                this.finish()
            } else {
                // A missing type extra defaults to 1, which is image export.
                this.shareType = intent.getIntExtra("extra_type", 1)
                AppLog.info("PhoneExportShareActivity", "imageList:" + this.bitmapList!!.size)
                this.shareContainer = findViewById(R.id.share_container)
                this.previewRecycler = findViewById(R.id.rv_preview)
                val ivClose = findViewById<ImageView>(R.id.iv_close)
                this.closeButton = ivClose
                ivClose.setOnClickListener(ActivityClickListener(this, 6))
                val tvTitle = findViewById<TextView>(R.id.creation_save_tittle)
                val titleResId = if (1 == this.shareType) R.string.export_share_image else R.string.export_share_pdf
                tvTitle.text = this.getString(titleResId)
                val rlTitle = findViewById<View>(R.id.rl_title)
                val layoutParams = rlTitle.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = WindowUtils.getStatusBarHeight(this)
                val chooserListener = SelectionListener(this)
                this.previewAdapter = PreviewAdapter(this, chooserListener)
                val layoutManager: LinearLayoutManager
                val imageCount = this.bitmapList!!.size
                val spanCount: Int
                // Several images get a grid with the same 3-or-4 rule as onConfigurationChanged; a
                // single image uses a vertical list, and its spanCount of 4 is not used there.
                if (imageCount > 1) {
                    spanCount = if (this.isInMultiWindowMode || WindowUtils.isFoldDevice()) 3 else 4
                    layoutManager = GridLayoutManager(this, spanCount)
                } else {
                    spanCount = 4
                    layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                }
                this.previewRecycler!!.layoutManager = layoutManager
                this.previewRecycler!!.adapter = this.previewAdapter
                if (this.bitmapList!!.size > 1) {
                    val spaceSize = this.resources.getDimensionPixelOffset(R.dimen.chooser_item_horizontal_margin)
                    this.gridSpacingDecoration = GridSpacingDecoration(spaceSize, spanCount)
                    this.previewRecycler!!.addItemDecoration(this.gridSpacingDecoration!!)
                }
                val previewAdapter = this.previewAdapter!!
                previewAdapter.setBitmaps(this.bitmapList!!)
                previewAdapter.selectionListener = SelectionListener(this)
                val view = this.shareContainer
                this.shareContainer = findViewById(R.id.share_container)
                this.shareContainer!!.visibility = View.GONE
                this.chooserRecycler = view!!.findViewById(R.id.chooser_recycler)
                val recycler = this.chooserRecycler!!
                recycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

                // Only the bottom padding changes, to the navigation bar height, so the last row
                // of targets is not hidden behind the bar.
                val left = recycler.paddingLeft
                val top = recycler.paddingTop
                val right = recycler.paddingRight
                recycler.setPadding(left, top, right, WindowUtils.getNavigationBarHeight(this))

                // The third argument is true only when more than one bitmap is shown.
                val chooserAdapter = ShareTargetAdapter(this.shareType, this, this.bitmapList!!.size > 1)
                this.chooserAdapter = chooserAdapter
                chooserAdapter.onTargetClickListener = TargetClickListener(this, 17)
                recycler.adapter = chooserAdapter
                // The send intent's MIME type follows shareType, so the adapter lists apps that
                // accept images or PDFs.
                val sendIntent = Intent("android.intent.action.SEND")
                val typeRes = if (this.shareType == 1) "image/*" else "application/pdf"
                sendIntent.type = typeRes
                val adapter = this.chooserAdapter!!
                // Reload the share targets only when the send intent changed
                if (!sendIntent.filterEquals(adapter.targetIntent)) {
                    adapter.targetIntent = sendIntent
                    adapter.loadTargets()
                    adapter.notifyDataSetChanged()
                }
                this.shareContainer!!.setBackgroundResource(R.color.pad_note_sns_share_bg)
                this.shareContainer!!.visibility = View.VISIBLE
            }
        }
        this.isTabletLayout = WindowUtils.isMultiWindow(this)
        WindowUtils.refreshWindow(this)
        // The export objects live in the companion and are created only once per process. A
        // recreated activity therefore reuses the helper, and can read its isDone flag and saved
        // state.
        if (exportController == null) {
            exportController = ExportManager()
        }
        if (exportTask == null) {
            exportTask = ExportHelper()
        }
        val task = exportTask!!
        task.dirPath = this.dirPath
        task.entFilePath = this.entFilePath
        val handler = ExportCallback()

        // The static helper holds the activity only through a WeakReference, so it does not keep a
        // destroyed instance alive.
        handler.activityRef = WeakReference(this)

        task.callback = handler
        exportController!!.exportHelper = exportTask
        this.exportReceiver = ExportReceiver(this, 10)
        val fileFilter = IntentFilter("export_operation_intent")
        // Registered on the application context for "export_operation_intent" broadcasts and
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this.applicationContext).registerReceiver(this.exportReceiver!!, fileFilter)
        this.setFloatingWindowBorderEnable(false)
        // Immersive sticky mode with hidden status and navigation bars
        val flags = this.window.decorView.systemUiVisibility
        val windowFlags = flags or 2 or 4 or 256 or 512 or 1024 or 4096
        this.window.decorView.systemUiVisibility = windowFlags
        this.viewModel = ViewModelProvider(this).get(ExportViewModel::class)
        // Results posted to the view model's exportResult are observed for as long as this
        // activity's lifecycle is active.
        this.viewModel!!.exportResult.observe(this, StateObserver(this, 2))
    }

    override fun onDestroy() {
        super.onDestroy()
        val dialog = this.progressDialog
        // The dismiss listener is cleared first, so dismissing here on destroy does not run the
        // result handling.
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        dialog?.let {
            this.progressDialog = null
        }
        LocalBroadcastManager.getInstance(NoteApp.getInstance()).unregisterReceiver(this.exportReceiver!!)
        // Bitmaps are recycled only when the activity is really finishing. On recreation the new
        // instance copies them again from ShareCache. The cache list is then cleared because it
        // holds the same, now recycled, objects.
        if (this.isFinishing) {
            val arrayList = this.bitmapList
            if (arrayList != null) {
                for (bitmap in arrayList) {
                    if (bitmap != null && !bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                }
                arrayList.clear()
                this.bitmapList = null
            }
            ShareCache.getInstance().bitmaps.clear()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        this.isRestored = savedInstanceState.getBoolean("is_restore")
        this.isExporting = savedInstanceState.getBoolean("save_is_in_export", false)
        this.selectedIndexes = savedInstanceState.getIntegerArrayList("selectIndexList")

        try {
            // A parse failure is only logged and leaves saveIntent unchanged.
            val uriString = savedInstanceState.getString("save_intent")
            if (!TextUtils.isEmpty(uriString)) {
                this.saveIntent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME)
            }
        } catch (e: Exception) {
            LogUtils.logError("parseUri error,exception:", e, "PhoneExportShareActivity")
        }

        // Without the saved flag the helper is prepared again.
        if (!this.isRestored) {
            val task = exportTask
            task?.prepare()
        }

        AppLog.info("PhoneExportShareActivity", "isRestoreActivity:" + this.isRestored)

        if (this.isRestored) {
            previewAdapter!!.restoreSelection(this.selectedIndexes)
            if (this.isExporting) {
                val task = exportTask!!
                // If the export completed while the activity was away, the dialog is recreated and
                // the saved type, paths and success are replayed through onExportFinished.
                if (task.isDone) {
                    val dirty = task.saveBean as ExportSaveBean

                    // Extract values to local variables
                    val type = dirty.type
                    val filePathList = dirty.filePathList
                    val isSuccess = dirty.isSuccess

                    // A dialog must exist so that dismissing it delivers the saved result.
                    this.showProgressDialog()
                    this.onExportFinished(type, filePathList, isSuccess)
                } else {
                    // If the export is still running, the dialog is shown again at the progress
                    // stored in the helper's save bean.
                    this.showProgressDialog()

                    // Extract values to local variables
                    val dirty = exportTask!!.saveBean as ExportSaveBean
                    val progress = dirty.progress
                    val dialog = this.progressDialog!!
                    dialog.setProgress(progress)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        WindowUtils.refreshWindow(this)
        // The layout is refreshed only when the multi-window state changed since the last check.
        if (this.isTabletLayout != WindowUtils.isMultiWindow(this)) {
            this.isTabletLayout = WindowUtils.isMultiWindow(this)
            WindowUtils.refreshWindow(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLog.info("PhoneExportShareActivity", "onSaveInstanceState")
        // Written unconditionally so that any restored bundle marks the instance as restored.
        outState.putBoolean("is_restore", true)
        outState.putBoolean("save_is_in_export", this.isExporting)

        val savedIntent = this.saveIntent
        if (savedIntent != null) {
            // Stored as a URI string, which onRestoreInstanceState parses back with the same
            // intent scheme.
            outState.putString("save_intent", savedIntent.toUri(Intent.URI_INTENT_SCHEME))
        }

        outState.putIntegerArrayList("selectIndexList", previewAdapter!!.getSelectedIndexes())
    }

    companion object {
        @JvmField
        var exportController: ExportManager? = null

        @JvmField
        var exportTask: ExportHelper? = null

        /**
         * With nothing selected it shows a toast and returns before any dialog or export starts.
         * Otherwise it shows the progress dialog and stores the intent. It passes the title and
         * selected indexes to the helper and prepares it, then starts an image or PDF export
         * according to shareType.
         */
        @JvmStatic
        fun startExport(activity: PhoneExportShareActivity, intent: Intent?) {
            val arrayList = activity.previewAdapter!!.getSelectedIndexes()

            if (arrayList.isEmpty()) {
                Toast.makeText(
                    activity,
                    R.string.export_select_empty,
                    Toast.LENGTH_SHORT,
                ).show()
                return
            }

            activity.showProgressDialog()

            activity.saveIntent = intent

            if (PhoneExportShareActivity.exportTask != null) {
                val task = PhoneExportShareActivity.exportTask
                val creationTitle = activity.creationTitle

                // Extract and truncate the title
                val title = creationTitle!!
                // The file name is at most 80 characters: a 100-character title keeps its first
                // 80, while a shorter title is used whole.
                val truncatedTitle = title.substring(0, minOf(title.length, 80))

                // Set values and call function
                task!!.fileName = truncatedTitle
                task.selectedIndexes = arrayList
                task.prepare()
            }

            if (activity.shareType == 1) {
                PhoneExportShareActivity.exportController!!.exportImages()
            } else {
                PhoneExportShareActivity.exportController!!.exportPdf()
            }
        }
    }
}
