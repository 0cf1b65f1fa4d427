/*
 * Shows one multi-page handwriting note in a pane and keeps that pane in step with the navigator,
 * search, the menu and export. A note's id comes from the arguments (onUpdateArguments) or from
 * refreshNote. loadEntity looks the note up and hands its ent file to the preview view. A
 * LoadFileCallback hides the loading view when the load ends. Navigator mode changes and content
 * visibility go through updateNaviState, which shows or hides the custom header and also drives
 * the top padding in onContentInsetChanged. A download receiver and an in-process operation
 * receiver are registered behind flags. Coroutines run on one main-thread scope that is cancelled
 * in onDestroy.
 */
package com.miui.pad.feature.notes.multihandwrite

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.activity.result.ActivityResultLauncher
import com.miui.common.base.NoteLoadDataEntity
import com.miui.common.base.SafeBroadcastReceiver
import com.miui.common.app.BaseNoteApp
import com.miui.common.stat.PadHandWriteStat
import com.miui.common.tool.Logger
import com.miui.common.tool.Utils
import com.miui.handwriting.common.listener.CommonPageLoadListener
import com.miui.handwriting.common.listener.CommonPageStateListener
import com.miui.handwriting.common.listener.CommonPreviewClickListener
import com.miui.handwriting.common.view.page.HeaderView
import com.miui.libhandwritingpreview.view.MiuiHandWritingPreview
import com.miui.notes.R
import com.miui.notes.detail.BaseNoteDetailFragment
import com.miui.notes.store.FolderStore
import com.miui.notes.store.NoteStore
import com.miui.pad.feature.notes.handwrite.HandWriteHeaderController
import com.miui.pad.feature.notes.handwrite.HandWriteStateManager
import com.miui.notes.tool.AttachmentUtils
import com.miui.notes.tool.PreferenceUtils
import device.DeviceUtils
import util.ScreenUtils
import cache.ShareCache
import com.miui.pad.feature.notes.share.ExportShareActivity
import miuix.navigator.NavigatorStateListener
import java.io.File
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miui.os.Build
import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.ProgressDialog
import miuix.internal.util.ViewUtils
import miuix.navigator.Navigator
import miuix.responsive.map.ScreenSpec
import state.AppStateHolder

/**
 * The fragment is its own CoroutineScope, so a bare launch runs on the main thread and stops when
 * onDestroy cancels the job. It is removed from AppStateHolder's listeners in onDestroyView.
 */
class PadMultiHandWriteFragment : BaseNoteDetailFragment(), CoroutineScope, AppStateHolder.Listener {
    val TAG: String = "PadMultiHandWriteFragment"
    /**
     * Both flags guard against registering a receiver twice. Registration is tried in onCreate and
     * again in onViewInflated, and after onDestroyView has unregistered, only the second call
     * registers again.
     */
    var isDownloadReceiverRegistered = false
    var isOperationReceiverRegistered = false
    var loadingContainer: View? = null
    var rootLayout: ConstraintLayout? = null
    var basePadding: ViewUtils.RelativePadding? = null
    var previewView: MiuiHandWritingPreview? = null
    var actionBarCustomView: View? = null
    /**
     * Holds what the caller passed in. handWriteEntity is the record read back by id, and it is
     * the one that menu, move, delete and share actions read.
     */
    var pageEntity: NoteLoadDataEntity? = null //读取本地文件的实体
    /**
     * Set to null in onDestroyView and after a delete that succeeds. Callbacks that arrive after
     * that find no note and do nothing.
     */
    var handWriteEntity: MultiHandWriteEntity? = null //多页ent文件的实体
    var actionBarCallbacks: ActionBarCallbacks? = null
    var naviStateListener: NaviStateListener? = null
    @JvmField
    var naviState: Boolean = true
    /**
     * Stays true until the first updateNaviState call. That first call is then always applied,
     * even when the new state equals the current value.
     */
    var naviStateUnset: Boolean = true
    var searchKeyword: String? = null
    /**
     * Filled by onPrintProgressStart and emptied by releaseDistantPages after it frees
     * backgrounds.
     */
    var selectedPageIndices: MutableList<Int>? = null
    var operationReceiver: OperationReceiver? = null
    var pendingPath: String? = null
    var progressDialog: ProgressDialog? = null
    var isExporting = false

    @JvmField
    var inSearchMode: Boolean = false
    var loadStartTime: Long = 0L

    /**
     * Attached to the preview only on tablets, and set to null in onDestroyView so the preview
     * drops it.
     */
    var pageStateListener: CommonPageStateListener? = object : CommonPageStateListener {
        override fun onContentChanged(type: Int) {
            Log.d(TAG, "onContentChanged: ")
        }

        override fun onPageLoadingFinish() {
        }

        override fun onStepChanged(step: Int, stepCount: Int, canUndo: Boolean, canRedo: Boolean, changed: Boolean) {
            Log.d(TAG, "onStepChanged: ")
        }

        override fun dataLoadFinish() {
        }

        override fun onDoubleUndo() {
        }

        override fun onPageScale(scale: Float) {
            val preview = previewView
        }
    }

    /**
     * Created once with the fragment, so the same instance is registered and unregistered every
     * time.
     */
    val downloadReceiver = EntUpdateReceiver(this)

    // One SupervisorJob on the main dispatcher for the fragment's lifetime, cancelled in onDestroy.
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    /**
     * The flag is cleared only when unregistering succeeds. The platform throws
     * IllegalArgumentException for a receiver it does not know, and that case is only logged.
     */
    fun unregisterDownloadReceiver() {
        if (!isDownloadReceiverRegistered) return
        try {
            requireActivity().unregisterReceiver(downloadReceiver)
            isDownloadReceiverRegistered = false
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "Download receiver already unregistered", e)
        }
    }

    /**
     * From API 33 an export flag must be passed for receivers that take broadcasts from outside
     * the app. RECEIVER_EXPORTED lets other apps deliver this action. If registration throws, the
     * flag stays false, so a later call tries again.
     */
    private fun registerDownloadReceiver() {
        if (isDownloadReceiverRegistered) return
        val filter = IntentFilter("com.miui.notes.handwrite.download")
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                requireActivity().registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                requireActivity().registerReceiver(downloadReceiver, filter)
            }
            isDownloadReceiverRegistered = true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register download receiver", e)
        }
    }

    //接收下载状态广播
    class EntUpdateReceiver(owner: PadMultiHandWriteFragment) : SafeBroadcastReceiver<PadMultiHandWriteFragment>(owner) {
        /**
         * The fragment is read through the weak reference, so a receiver that outlives the
         * fragment returns early. The ent is reloaded only when the broadcast's entName matches
         * the shown note. For example, a download finishing for "b" while "a" is shown changes
         * nothing.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!hasReference()) return
            val fragment = wkObject
            if (fragment?.previewView == null) {
                return
            }
            val entity = fragment.handWriteEntity ?: return
            if (TextUtils.equals(intent?.getStringExtra("entName"), entity.entName)) {
                // The path is rebuilt from the current entity. Because the callback ignores the
                // result, the loading view is not touched by a reload triggered here.
                fragment.previewView?.load(
                    "${fragment.handWriteEntity?.observeEntDir()}/multi_page_ent.ent",
                    NoOpPreviewCallback()
                )
            }
        }

        class NoOpPreviewCallback : CommonPageLoadListener {
            override fun onPdfError(error: Int) {
            }

            override fun onPageCount(count: Int) {
            }

            override fun onLoadCompleted(
                isSuccess: Boolean,
                isEmpty: Boolean,
                path: String?
            ) {
            }
        }
    }

    /**
     * The branch tests mInSearchMode, which super has already updated. Leaving search clears the
     * keyword, the title spans, pageEntity's search text and the highlight in the pages.
     */
    override fun setInSearchMode(searchMode: Boolean) {
        super.setInSearchMode(searchMode)
        inSearchMode = searchMode
        Log.d(TAG, "setInSearchMode:  inSearchMode:$searchMode")
        if (!mInSearchMode) {
            searchKeyword = ""
            updateTitleHighlight()
            pageEntity?.searchText = ""
            previewView?.clearHighLight()
        }
    }

    /**
     * Builds the title again from plain text each time, so spans from an earlier keyword go away.
     * Matching is case-sensitive, and the search resumes after the end of each match. For example,
     * "abab" with "ab" gets spans 0..2 and 2..4, while "aaa" with "aa" gets only 0..2.
     */
    fun updateTitleHighlight() {
        val preview = previewView ?: return
        val title = handWriteEntity?.title ?: ""
        val keyword = searchKeyword.toString()
        val color = BaseNoteApp.getInstance().resources.getColor(R.color.user_query_highlight)
        // Returns without change if the preview has no title view.
        val titleView = preview.findViewById<android.widget.TextView>(R.id.creation_title) ?: return
        val builder = SpannableStringBuilder(title)
        if (keyword.length != 0) {
            // 高亮标题中所有匹配的搜索词
            var index = title.indexOf(keyword)
            while (index >= 0) {
                builder.setSpan(ForegroundColorSpan(color), index, keyword.length + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                index = title.indexOf(keyword, keyword.length + index)
            }
        }
        titleView.text = builder
    }

    /**
     * send_to_desktop and set_alarm are always hidden. A note whose folderId is -4 gets unhide in
     * place of hide and move_to. Any other note, and the case with no note loaded, gets hide and
     * move_to.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.send_to_desktop).isVisible = false
        menu.findItem(R.id.set_alarm).isVisible = false
        val entity = handWriteEntity
        if (entity != null && entity.folderId == -4L) {
            menu.findItem(R.id.hide).isVisible = false
            menu.findItem(R.id.unhide).isVisible = true
            menu.findItem(R.id.move_to).isVisible = false
        } else {
            menu.findItem(R.id.hide).isVisible = true
            menu.findItem(R.id.unhide).isVisible = false
            menu.findItem(R.id.move_to).isVisible = true
        }

        super.onPrepareOptionsMenu(menu)
    }

    /**
     * -1 when no note is loaded.
     */
    val currentFolderId: Long
        get() {
            val noteData = handWriteEntity ?: return -1L
            return noteData.folderId
        }

    fun getLogTag(): String {
        return TAG
    }

    /**
     * The click listener that hides the keyboard is set on every device, and the page-state
     * listener only on tablets. The title listener writes edits straight into handWriteEntity.
     */
    override fun onInflateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onInflateView: ")
        val root = inflater?.inflate(R.layout.fragment_pad_multi_handwrite, container, false)
        loadingContainer = root?.findViewById(R.id.loading_container)
        rootLayout = root as ConstraintLayout
        previewView = root.findViewById(R.id.handwriting_view)
        previewView?.refreshActivityState()
        if (Build.IS_TABLET) {
            previewView?.setPreviewOnClick(PreviewClickListener(root))
            previewView?.setPageStateListener(pageStateListener)
        } else {
            previewView?.setPreviewOnClick(PreviewClickListener(root))
        }
        previewView?.setTitleChangedListener(TitleChangeHandler(this))
        return root
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        Log.d(TAG, "onMultiWindowModeChanged: ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Saves the root's padding before any insets arrive. onContentInsetChanged then always adds
     * insets to this base and not to padding it already changed.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)
        Log.d(TAG, "onViewInflated: ")
        basePadding = ViewUtils.RelativePadding(
            rootView!!.paddingStart,
            rootView!!.paddingTop,
            rootView!!.paddingEnd,
            rootView!!.paddingBottom
        )

        val callbacks = actionBarCallbacks
        // actionBarCallbacks is created in onCreate, so the header exists whenever onCreate ran
        // first. Without it, the custom view stays null.
        val handWriteActionBar: HandWriteHeaderController? = if (callbacks != null) HandWriteHeaderController(this, callbacks) else null
        actionBarCustomView = handWriteActionBar?.onInflateView(LayoutInflater.from(context), getView() as ViewGroup?, null)
        val aBar = getActionBar()
        aBar?.setDisplayShowCustomEnabled(true)
        getActionBar()?.setDisplayShowTitleEnabled(false)
        getActionBar()?.setCustomView(actionBarCustomView, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT))

        // On an expanded tablet the header starts hidden until the first updateNaviState, because
        // naviStateUnset is still true. Elsewhere it is shown whenever naviState is true.
        if (naviState) {
            val showingNotesList =
                if (Build.IS_TABLET && (ScreenUtils.isExpanded(resources.configuration) || ScreenUtils.isExpandedWindow(activity))) {
                    !naviStateUnset && naviState
                } else {
                    true
                }
            if (showingNotesList) {
                actionBarCustomView?.visibility = View.VISIBLE
            } else {
                actionBarCustomView?.visibility = View.GONE
            }
        } else {
            actionBarCustomView?.visibility = View.GONE
        }
        getActionBar()?.setBackgroundDrawable(requireActivity().resources.getDrawable(R.drawable.v8_placeholder, null))
        setImmersionMenuEnabled(true)

        val spec = mScreenSpec
        requireActivity()
        val homepageMode = if (PreferenceUtils.getNoteHomePageArrayWay(requireContext(), 0) != 1) 0 else 1
        if ((if (DeviceUtils.isLargeScreen()) homepageMode else 0) == 0) {
            val type = spec!!.type
        }

        // These do nothing if onCreate's registration is still active, and register again after
        // onDestroyView took them down.
        registerDownloadReceiver()
        registerOperationReceiver()
        Navigator.get(this).addNavigatorStateListener(naviStateListener)
        // Starts loading the note named in the current arguments.
        onUpdateArguments(arguments)
    }

    /**
     * Visibility 0 hides the header right away. 1 waits 100 ms on the main thread and then reads
     * the navigator mode. 2 reads the mode at once. In modes 1 and 2, Mode.C means the header is
     * hidden.
     */
    override fun onContentVisibilityChanged(visibility: Int) {
        super.onContentVisibilityChanged(visibility)
        Log.d(TAG, "onContentVisibilityChanged: $visibility")
        when (visibility) {
            0 -> {
                updateNaviState(false)
            }
            1 -> {
                // The delayed read runs in the fragment's scope, so it is dropped if the fragment
                // is destroyed first.
                launch {
                    delay(100)
                    val navigator = Navigator.get(this@PadMultiHandWriteFragment)
                    if (navigator != null) {
                        updateNaviState(navigator.navigationMode != Navigator.Mode.C)
                    }
                }
            }
            2 -> {
                val navigator = Navigator.get(this)
                if (navigator != null) {
                    updateNaviState(navigator.navigationMode != Navigator.Mode.C)
                }
            }
        }
    }

    /**
     * Saves the new state even when the fragment is not added, and returns before touching any
     * view. A later call with the same value then does nothing.
     */
    fun updateNaviState(state: Boolean) {
        if (naviStateUnset || state != naviState) {
            naviStateUnset = false
            naviState = state
            if (!isAdded) return
            Log.d(TAG, "setNaviState: $naviStateUnset,$naviState")
            if (naviState) {
                if (rootLayout == null || previewView == null || actionBarCustomView == null) {
                    return
                }

                // 空白页不保留占位标题
                val isPageEmpty = previewView!!.isAllPagesEmpty()
                val placeholder = resources.getString(R.string.handwrite_description)
                var title = previewView?.getTitle() ?: ""
                title = if (isPageEmpty) {
                    if (TextUtils.equals(title, placeholder)) "" else title
                } else {
                    if (TextUtils.isEmpty(title)) "" else title
                }
                previewView?.setTitle(title)
                handWriteEntity?.title = title

                actionBarCustomView?.visibility = View.VISIBLE
            } else {
                if (rootLayout == null || previewView == null) return
                // On phones, hiding stops here, so neither the system bars nor the header are
                // changed.
                if (!Build.IS_TABLET) return
                val activity = requireActivity()
                // Hides both status and navigation bars through WindowInsetsControllerCompat.
                androidx.core.view.WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                    .hide(androidx.core.view.WindowInsetsCompat.Type.systemBars())

                actionBarCustomView?.visibility = View.GONE
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d(TAG, "onConfigurationChanged: ")
        // Sets the message again so it is read from resources for the new configuration.
        progressDialog?.setMessage(context?.getString(R.string.export_preview_loading))
        val activity = getActivity()

        if (activity != null && activity.isInMultiWindowMode && Navigator.get(this).navigationMode == Navigator.Mode.C) {
            Log.d(TAG, "onConfigurationChanged: multi-window, navigation mode C")
        }
    }

    /**
     * Adds the content insets to the saved base padding. Start and end swap sides in RTL. For
     * example, in LTR with insets left 10, right 20 and top 30 on a zero base, start becomes 10
     * and end becomes 20.
     */
    override fun onContentInsetChanged(contentInset: Rect) {
        super.onContentInsetChanged(contentInset)
        Log.d(TAG, "onContentInsetChanged: ")
        basePadding?.let { basePadding ->
            val updatedPadding = ViewUtils.RelativePadding(basePadding)
            val isRtl: Boolean = ViewUtils.isLayoutRtl(rootView)
            updatedPadding.start += if (isRtl) {
                contentInset.right
            } else {
                contentInset.left
            }

            val supportExpFold =
                Build.IS_TABLET && (ScreenUtils.isExpanded(resources.configuration) || ScreenUtils.isExpandedWindow(activity))
            // On an expanded tablet the top inset is added only after naviState has been set and
            // is true. Otherwise it is added when the header is shown or the screen is large. For
            // example, a phone-sized window with the header hidden keeps the base top padding.
            if (supportExpFold) {
                if (naviStateUnset) {
                    updatedPadding.top += 0
                } else if (naviState) {
                    updatedPadding.top += contentInset.top
                } else {
                    updatedPadding.top += 0
                }
            } else {
                updatedPadding.top += if (naviState || DeviceUtils.isLargeScreen()) contentInset.top else 0
            }
            updatedPadding.end += if (isRtl) {
                contentInset.left
            } else {
                contentInset.right
            }
            updatedPadding.applyToView(rootView)
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process registered for
     * "export_operation_intent" get it.
     */
    fun onProgress(
        percentDone: Int
    ) {
        val intent = Intent("export_operation_intent").apply {
            putExtra("operationType", "onProgress")
            putExtra("percentDone", percentDone)
        }
        Log.d(TAG, "Fragment receive: MSG_FRAGMENT_EXPORT_ON_PROGRESS: $percentDone")
        LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).sendBroadcast(intent)
    }


    /**
     * Frees far page backgrounds before reporting success with the path and export type. onError
     * does the same but first dismisses the progress dialog.
     */
    fun onCompleted(
        exportType: Int,
        path: String
    ) {
        releaseDistantPages()
        val intent = Intent("export_operation_intent").apply {
            putExtra("operationType", "onCompleted")
            putExtra("isCompletedSuccess", true)
            putExtra("completedPath", path)
            Log.d(TAG, "EXPORT_completedPath:$path")
            putExtra("exportType", exportType)
        }
        LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).sendBroadcast(intent)
    }

    fun onError(
        exportType: Int,
        path: String
    ) {
        dismissProgressDialog()

        Log.e(TAG, "export error:1")
        releaseDistantPages()
        val intent = Intent("export_operation_intent").apply {
            putExtra("operationType", "onCompleted")
            putExtra("isCompletedSuccess", false)
            putExtra("completedPath", path)
            Log.d(TAG, "EXPORT_completedPath:$path")
            putExtra("exportType", exportType)
        }
        LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).sendBroadcast(intent)
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        super.onDestroy()
        // Cancelling the SupervisorJob stops pending loads and any conversion still running in
        // this scope.
        coroutineContext.cancel()
        // 注销广播接收器，防止内存泄漏
        unregisterDownloadReceiver()
        unregisterOperationReceiver()
    }

    /**
     * Clears the note, the listeners and the preview's resources for this view. The receivers are
     * registered again if a new view is inflated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handWriteEntity = null
        // 注销广播接收器，防止内存泄漏
        unregisterDownloadReceiver()
        unregisterOperationReceiver()
        pageStateListener = null
        inSearchMode = false
        previewView?.let {
            it.setPreviewOnClick(null)
            it.setPageStateListener(null)
            it.release()
        }
        dismissProgressDialog()
        Navigator.get(this).removeNavigatorStateListener(naviStateListener)
        AppStateHolder.getInstance().removeListener(this)
    }

    /**
     * Reads the entity, item view and ink model on the main thread, then does all file and
     * database work on IO. The cloned bean and items point into the new directory, so the copy
     * must come first. The database record is created last, only after every file is written. The
     * directory name includes the current time in milliseconds.
     */
    fun convertEntToMpf() {
        val sourceEntity = handWriteEntity ?: return
        val currentItemView = previewView?.getCurrentItemView() ?: return
        val pageInkModel = previewView?.controller?.pageInkModel ?: return
        launch(Dispatchers.IO) {
            Log.d("EntToMpfConverter", "===== 开始 ENT→MPF 转换 =====")
            Log.d("EntToMpfConverter", "sourceEntity.entName=${sourceEntity.entName}")
            Log.d("EntToMpfConverter", "sourceEntity.entDir=${sourceEntity.observeEntDir()}")
            Log.d("EntToMpfConverter", "sourceEntity.folderId=${sourceEntity.folderId}")
            Log.d("EntToMpfConverter", "pageInkModel.mPageBean=${pageInkModel.dirPath}")
            val itemDataList = pageInkModel.itemDataList
            Log.d("EntToMpfConverter", "pageInkModel.itemDataList.size=${itemDataList?.size}")
            Log.d("EntToMpfConverter", "currentItemView.creationEngine=${pageInkModel.miCurveEngine}")

            // 构建新mpf目录： pen/xc_engine_mpf_{timestamp}
            val newMpfDir = File(
                AttachmentUtils.getAttachmentDir(BaseNoteApp.getInstance()).toString() + File.separator + "xc_engine_mpf_" + System.currentTimeMillis()
            ).absolutePath
            Log.d("EntToMpfConverter", "newMpfDir=$newMpfDir")

            val result = try {
                // 步骤1-2: 创建目录并复制资源
                Log.d("EntToMpfConverter", "[步骤1-2] 开始创建目录并复制资源...")
                EntToMpfConverter.copyResources(sourceEntity, newMpfDir)
                Log.d("EntToMpfConverter", "[步骤1-2] 完成")

                // 步骤3: 克隆PageBean（使用新目录路径）
                Log.d("EntToMpfConverter", "[步骤3] 开始 clone PageBean...")
                val clonedPageBean = EntToMpfConverter.clonePageBean(pageInkModel, newMpfDir)
                Log.d("EntToMpfConverter", "[步骤3] 完成, clonedPageBean.path=${clonedPageBean.path}")

                // 步骤4: 克隆ItemDataList（使用新目录路径）
                Log.d("EntToMpfConverter", "[步骤4] 开始 clone ItemDataList...")
                val clonedItemDataList = EntToMpfConverter.cloneItemDataList(newMpfDir, itemDataList)
                Log.d("EntToMpfConverter", "[步骤4] 完成, clonedItemDataList.size=${clonedItemDataList.size}")

                // 步骤5-6: 写入笔迹数据和MPF文件
                Log.d("EntToMpfConverter", "[步骤5-6] 开始写入笔迹数据和 MPF 文件...")
                EntToMpfConverter.writeInkAndMpf(currentItemView, clonedItemDataList, clonedPageBean)
                Log.d("EntToMpfConverter", "[步骤5-6] 完成")

                // 步骤7: 创建数据库记录
                Log.d("EntToMpfConverter", "[步骤7] 开始创建数据库记录...")
                val newEntity = EntToMpfConverter.createDatabaseRecord(sourceEntity, newMpfDir)
                Log.d("EntToMpfConverter", "[步骤7] 完成, newEntity.id=${newEntity.id}, newEntity.entName=${newEntity.entName}")

                Log.d("EntToMpfConverter", "===== ENT→MPF 转换成功 =====")
                EntToMpfConverter.ConvertResult(true, newEntity)
            } catch (e: Exception) {
                Log.e("EntToMpfConverter", "===== ENT→MPF 转换失败 =====", e)
                Log.e("EntToMpfConverter", "异常类型: ${e.javaClass.simpleName}, 消息: ${e.message}")
                // Removes the half-built directory so a failed run leaves no files behind.
                File(newMpfDir).deleteRecursively()
                EntToMpfConverter.ConvertResult(false, message = "格式转换失败: ${e.message}")
            }

            // Back on the main thread for the UI. requireActivity throws if the fragment is
            // detached by then, and that case ends in the toast below.
            withContext(Dispatchers.Main) {
                val newEntity = result.entity
                if (result.success && newEntity != null) {
                    try {
                        val notesActivity = requireActivity()
                        val creationEntity = NoteLoadDataEntity()
                        creationEntity.noteId = newEntity.id
                        creationEntity.folderId = newEntity.folderId
                        CreationEditActivity.launchEditor(
                            notesActivity,
                            creationEntity,
                            false,
                            false,
                            editorLauncher
                        )
                        // Pops this pane after the editor opens on the new note.
                        Navigator.get(this@PadMultiHandWriteFragment).fragmentManager.popBackStack()
                    } catch (e: Exception) {
                        Log.e(TAG, "跳转编辑页失败", e)
                        Toast.makeText(
                            BaseNoteApp.getInstance(),
                            R.string.ent_to_mpf_conversion_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // Shows the conversion's own message when there is one, and otherwise the
                    // generic string.
                    Toast.makeText(
                        BaseNoteApp.getInstance(),
                        result.message ?: getString(R.string.ent_to_mpf_conversion_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }


    /**
     * The load is posted to the main dispatcher. It runs after the current callback returns, by
     * which time onViewInflated has set previewView.
     */
    override fun onUpdateArguments(args: Bundle?) {
        super.onUpdateArguments(args)
        if (args == null) {
            return
        }
        val entity = args.getSerializable("entity") as NoteLoadDataEntity? ?: return
        pageEntity = entity
        val bundle = entity.toBundle()

        launch { loadEntity(bundle) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate: ")
        androidx.activity.HandwritingScreen.current = 1
        setThemeRes(R.style.NavigatorSecondaryContentTheme)
        // Both helpers hold only weak references, so the header controller and navigator do not
        // keep the fragment alive.
        actionBarCallbacks = ActionBarCallbacks(this)
        naviStateListener = NaviStateListener(this)
        registerDownloadReceiver()
        registerOperationReceiver()
    }

    /**
     * Creates a new receiver for each registration. It listens in-process for both
     * "operation_intent" and "adjust_page_size_intent".
     */
    private fun registerOperationReceiver() {
        if (isOperationReceiverRegistered) {
            Log.w(TAG, "Operation receiver already registered")
            return
        }

        operationReceiver = OperationReceiver(this)
        val intentFilter = IntentFilter("operation_intent").apply {
            addAction("adjust_page_size_intent")
        }

        try {
            operationReceiver?.let {
                LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).registerReceiver(it, intentFilter)
                isOperationReceiverRegistered = true
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register operation receiver", e)
        }
    }

    /**
     * Lists every folder except the note's own. With no note loaded, folder 0 is excluded. The
     * filter is built from a long, not from text.
     */
    override fun startQueryFolder() {
        val entity = handWriteEntity
        val currentFolder = entity?.folderId ?: 0L
        mFolderId = currentFolder
        val select = "_id <> $currentFolder"
        FolderStore.query(loaderManager, 0, REQUEST_CODE_QUERY_FOLDER, NoteLoaderCallbacks(), select)
    }

    override fun getNoteId(): Long {
        return handWriteEntity?.id ?: -1L
    }

    /**
     * The folder info refreshes on every result, including cancel. The entity's folder changes
     * only on RESULT_OK while the fragment is added, and it falls back to 0 when the extra is
     * missing.
     */
    override fun initBaseResultLauncher() {
        toChooseFolderResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            refreshFolderInfo()
            if (result.resultCode == Activity.RESULT_OK && isAdded) {
                val data = result.data
                if (data != null) {
                    val selectedFolderId = data.getLongExtra("chooser_folder_select_folder_id", 0L)
                    handWriteEntity?.folderId = selectedFolderId
                }
            }
        }
    }

    /**
     * Does nothing when no note is loaded. Otherwise it moves the folder id on both the fragment
     * and the entity before asking the view model to move the notes.
     */
    override fun moveCheckedItems(folderId: Long, noteIds: LongArray, folderName: String) {
        val ent = handWriteEntity
        if (ent != null) {
            this.mFolderId = folderId
            ent.folderId = folderId
            detailViewModel.move(noteIds, folderId, folderName)
        }
    }

    /**
     * The receiver reference is dropped in every path, even when unregistering throws. The next
     * registration therefore always builds a new receiver.
     */
    fun unregisterOperationReceiver() {
        if (!isOperationReceiverRegistered || operationReceiver == null) {
            operationReceiver = null
            return
        }

        try {
            LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).unregisterReceiver(operationReceiver!!)
            isOperationReceiverRegistered = false
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "Operation receiver already unregistered", e)
        }
        operationReceiver = null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.normal_note_edit_options, menu)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Hide works only on a saved note (id above 0) that has content. An unsaved or empty note gets
     * a toast. Hide and unhide first close the content pane on a large screen in Mode.C. Every
     * item still reaches super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.hide -> {
                val entity = handWriteEntity
                val preview = previewView
                if (entity != null && preview != null) {
                    val id = entity.id
                    val isCollection = id > 0
                    val isEmpty = preview.isAllPagesEmpty()
                    if (isCollection && !isEmpty) {
                        if (DeviceUtils.isLargeScreen()
                            && Navigator.get(this).navigationMode == Navigator.Mode.C) {
                            Navigator.get(this).closeContent()
                        }
                        homeViewModel?.hideNote(entity.id)
                    } else {
                        val empty = handWriteEntity == null
                        Logger.i(TAG, "handwrite onContentVisibilityChanged handWriteEntity is null:"
                                + empty + " isEmpty: " + isEmpty)
                        val noteItem = handWriteEntity
                        if (noteItem != null) {
                            Logger.i(TAG, "handwrite onContentVisibilityChanged handWriteEntity id: ${noteItem.id}")
                        }
                        Toast.makeText(BaseNoteApp.getInstance(),
                            R.string.error_hide_empty_note, Toast.LENGTH_SHORT).show()
                    }
                }
                PadHandWriteStat.reportMoreClickEvent("hide")
            }
            R.id.unhide -> {
                if (DeviceUtils.isLargeScreen()
                    && Navigator.get(this).navigationMode == Navigator.Mode.C) {
                    Navigator.get(this).closeContent()
                }
                homeViewModel?.unHideNote(handWriteEntity!!.id)
                PadHandWriteStat.reportMoreClickEvent("unhide")
            }
            R.id.move_to -> {
                if (handWriteEntity != null) {
                    startQueryFolder()
                }
            }
            // Deletion happens only after the user confirms the danger-styled dialog.
            miuix.search.R.id.delete -> {
                val alertDialog =
                    AlertDialog.Builder(requireActivity(), miuix.hybrid.R.style.AlertDialog_Theme_DayNight_Danger)
                        .setTitle(R.string.new_alert_title_delete)
                        .setMessage(R.string.alert_message_delete_note)
                        .setPositiveButton(R.string.menu_delete) { _, _ -> deleteNote() }
                        .setNegativeButton(android.R.string.cancel, null)
                alertDialog.show()
                PadHandWriteStat.reportMoreClickEvent("delete")
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResponsiveLayout(
        config: Configuration?,
        spec: ScreenSpec,
        change: Boolean
    ) {
        super.onResponsiveLayout(config, spec, change)
        Log.d(TAG, "onResponsiveLayout: ")
        // Stores the spec that onViewInflated reads.
        this.mScreenSpec = spec
        requireActivity()
        PreferenceUtils.getNoteHomePageArrayWay(requireContext(), 0)
        DeviceUtils.isLargeScreen()
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart: ")
        // Sets 1 on start and 0 on stop in HandWriteStateManager.
        HandWriteStateManager.getInstance().setState(1)
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop: ")
        HandWriteStateManager.getInstance().setState(0)
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: ")
    }

    /**
     * Only pages of an ent made from a PDF, where the first item has a pdfId, are released. For a
     * plain note the list stays set. Pages within 4 of the current one are kept. For example, with
     * current page 10 and indices [3, 6, 14, 15], pages 3 and 15 are released and 6 and 14 are
     * kept.
     */
    fun releaseDistantPages() {
        val indices = selectedPageIndices
        if (indices != null && !indices.isEmpty()) {
            // 判断此ent是否是打印批注获取的普通笔迹
            val pdfId = previewView?.controller?.pageInkModel?.let { it.itemDataList[0].pdfId }
            if (TextUtils.isEmpty(pdfId)) {
                Log.d(TAG, "common page need not release")
                return
            }

            // 获取当前页码
            val currentPage = previewView?.getCurrentPosition() ?: 0

            // 遍历页索引并进行处理
            for (pageIndex in selectedPageIndices!!) {
                // 保留当前页前后4页
                if (pageIndex in (currentPage - 4)..(currentPage + 4)) {
                    continue
                }

                // 调用页面管理器的卸载方法
                val creationEngine = previewView?.controller?.pageInkModel?.miCurveEngine
                creationEngine?.pageSystem?.releasePageBgImage(pageIndex)
            }

            // 清空选中页索引列表
            selectedPageIndices = null
        }
    }

    /**
     * Releases the previous batch before storing the new one, so the range check in
     * releaseDistantPages uses the old list. The engine renders each asked page, its PDF page
     * under the ink included.
     */
    fun onPrintProgressStart(list: List<Int>) {
        releaseDistantPages()
        // 更新选中页索引列表
        selectedPageIndices = list.toMutableList()
        // The list is stored even when there is no engine, so a later release still sees it.
        val creationEngine = previewView?.controller?.pageInkModel?.miCurveEngine ?: return
        if (list.isEmpty()) {
            return
        }
        // The callback is empty, so this call only makes the engine render the pages. Their
        // backgrounds are freed by the next releaseDistantPages.
        creationEngine.exportSystem.getPageThumbnailCustomList(list, 1440) { }
    }

    /** The creation editor, opened for the note this pane shows; its return refreshes the pane. */
    val editorLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            homeViewModel?.toDetailResultCallback()
        }

    /**
     * Takes the same path as onUpdateArguments. A null entity leaves the current note in place.
     */
    override fun refreshNote(dataEntity: NoteLoadDataEntity?, isFromPc: Boolean) {
        if (dataEntity == null) return
        pageEntity = dataEntity
        val bundle = dataEntity.toBundle()
        launch { loadEntity(bundle) }
    }

    /**
     * Reads the note that "data_id" names and shows its pages, title and time; the search text
     * is highlighted in the title.
     */
    fun loadEntity(bundle: Bundle) {
        // The id falls back to -1 when missing. The lookup runs in coroutines on the main
        // dispatcher, so the query runs on the main thread.
        val noteId = bundle.getLong("data_id", -1L)
        val entity = MultiHandWriteDataUtils.queryNoteById(noteId)
        val preview = previewView
        // If the note is not found, or the view is gone, the previously shown note stays as it is.
        if (entity == null || preview == null || !isAdded) {
            Log.w(TAG, "loadEntity: no note $noteId")
            return
        }
        loadStartTime = System.currentTimeMillis()
        handWriteEntity = entity
        mFolderId = entity.folderId
        searchKeyword = bundle.getString("search_text", "")
        // Shown here and hidden by LoadFileCallback whether the load succeeds or fails.
        loadingContainer?.visibility = View.VISIBLE
        preview.setTitleAndTime(entity.title, entity.modifiedTime)
        preview.load("${entity.observeEntDir()}/multi_page_ent.ent", LoadFileCallback(this))
        updateTitleHighlight()
        // The menu is prepared again so hide or unhide matches the new note's folder.
        activity?.invalidateOptionsMenu()
    }

    /**
     * Can be called again and again. It dismisses only a dialog that is showing and always drops
     * the reference.
     */
    fun dismissProgressDialog() {
        progressDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        progressDialog = null
    }

    fun deleteNote() {
        val entity = handWriteEntity ?: return
        // The entity is cleared only when the store reports at least one deleted row.
        if (NoteStore.delete(context, longArrayOf(entity.id)) > 0) {
            handWriteEntity = null
        }
    }

    /** Hides the loading view once the note's pages are loaded. */
    class LoadFileCallback(fragment: PadMultiHandWriteFragment) : CommonPageLoadListener {
        /**
         * Weak, so a slow load does not keep a closed fragment alive. A late result for a closed
         * fragment is dropped.
         */
        private val fragmentRef = WeakReference(fragment)

        override fun onLoadCompleted(isSuccess: Boolean, isEmpty: Boolean, path: String?) {
            val fragment = fragmentRef.get() ?: return
            Log.d(fragment.TAG, "load completed: $isSuccess, $path")
            fragment.loadingContainer?.visibility = View.GONE
        }

        override fun onPageCount(count: Int) {
        }

        override fun onPdfError(error: Int) {
        }
    }

    /** A tap on the pages puts away the soft keyboard (the title may hold it). */
    class PreviewClickListener(private val root: View) : CommonPreviewClickListener {
        override fun onClick() {
            Utils.hideSoftInput(root)
        }
    }

    /** Keeps a title typed in the pane on the note that is shown. */
    class TitleChangeHandler(fragment: PadMultiHandWriteFragment) : HeaderView.OnTitleChangedListener {
        private val fragmentRef = WeakReference(fragment)

        override fun onTitleChanged(title: String?) {
            fragmentRef.get()?.handWriteEntity?.title = title
        }
    }

    /** The pane's header: share sends the note's pages to the export screen. */
    class ActionBarCallbacks(fragment: PadMultiHandWriteFragment) : HandWriteHeaderController.HeaderOperationCallback {
        private val fragmentRef = WeakReference(fragment)

        override fun onPerformAction(action: Int, vararg params: Any?) {
            val fragment = fragmentRef.get() ?: return
            if (action == HandWriteHeaderController.ACTION_SHARE) {
                fragment.shareNote()
            }
        }
    }

    /** The navigator's content shown or hidden: the header follows it. */
    class NaviStateListener(fragment: PadMultiHandWriteFragment) : NavigatorStateListener {
        private val fragmentRef = WeakReference(fragment)

        override fun onNavigatorModeChanged(oldMode: Navigator.Mode?, newMode: Navigator.Mode?) {
            // Any mode other than Mode.C shows the header.
            fragmentRef.get()?.updateNaviState(newMode != Navigator.Mode.C)
        }
    }

    /**
     * Share: the export screen shares the note's pages, which it takes from the share cache.
     */
    fun shareNote() {
        val preview = previewView ?: return
        val entity = handWriteEntity ?: return
        val engine = preview.controller.pageInkModel?.miCurveEngine ?: return
        // Asks for every page in order. A three-page note gives [0, 1, 2].
        val pages = (0 until preview.getPageCount()).toList()
        // The bitmaps reach the share cache only when the engine calls back. The fragment's
        // activity may be null by then.
        engine.exportSystem.getPageThumbnailCustomList(pages, 1440) { bitmaps ->
            ShareCache.share(activity, ExportShareActivity::class.java, entity.title, entity.observeEntDir(), bitmaps)
        }
    }
}
