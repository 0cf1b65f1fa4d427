package com.miui.notes.notesui.feature.note.presentation.list

import android.app.KeyguardManager
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.lifecycleScope
import callbacks.UnlockCallback
import com.miui.notes.R
import config.NoteConfig
import content.ContentHost
import delayed.DelayedTask
import device.DeviceInfo
import feature.LiteFeatureGate
import handoff.HandoffDelegate
import host.HostCallback
import host.HostController
import host.HostListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import layout.LayoutController
import listeners.LabelClickListener
import logging.AppLogger
import miuix.navigator.Navigator
import miuix.navigator.adapter.CategoryAdapter
import miuix.navigator.adapter.ListCategoryAdapter
import miuix.navigator.navigatorinfo.NavigatorInfo
import navigation.NavigationCallback
import notelist.BackPressedHandler
import notelist.ColumnEntityStrategy
import notelist.DetailRunnable
import notelist.EditableFolderAdapter
import notelist.FolderCategoryHelper
import notelist.FolderEditListener
import notelist.FolderItemClickListener
import notelist.FolderNavAdapter
import notelist.FolderNavigateTask
import notelist.NavStateListener
import notelist.NoteListBaseActivity
import notelist.PageNavigatorInfo
import notelist.ScopedJobHolder
import notelist.SearchIntentParser
import notelist.SearchQuery
import pane.PaneCallback
import receiver.ExportReceiver
import runnables.IntentDispatchTask
import share.ShareDelegate
import tasks.ActivityTask
import todolist.TodoListFragment
import util.ActivityTracker
import util.DebugTrace
import util.KeyguardHelper

/**
 * Main notes screen. It builds the navigator's labels and folder categories, and routes incoming
 * intents to the navigator or to fragments.
 */
class AINoteListActivity :
    NoteListBaseActivity(),
    NavigationCallback,
    HostCallback,
    PaneCallback,
    ContentHost,
    HostListener {

    var restoredNoteId: Long? = null
    var detailNavInfo: NavigatorInfo? = null
    var gridMode = false
    lateinit var liteFeatureGate: LiteFeatureGate
    var aiQaActive = false
    var layoutController: LayoutController? = null
    var handoffDelegate: HandoffDelegate? = null
    var deferredIntent: Intent? = null
    var syncCompletedReceiver: ExportReceiver? = null
    var selectedIds: LongArray? = null
    var receiverRegistered = false
    var syncPending = false
    var folderNavAdapter: FolderNavAdapter? = null
    var restorePending = false
    var pendingSearchQuery: String? = null

    // AllNotesNavigatorInfo 实例
    var allNotesNavInfo: NavigatorInfo? = null
    var lastNavTag: String? = null
    var lastRefreshTime = 0L
    var listBinding: DelayedTask? = null
    var lastFolderName: String? = null
    var isSplitPending = false
    var datePicker: com.google.android.material.datepicker.g_2? = null
    var activityController: HostController? = null
    var navigatorStateListener: NavStateListener? = null
    var pendingFolderId: Long? = null
    var shareDelegate: ShareDelegate? = null
    var lastPaneCount = 0
    var noteConfig: NoteConfig? = null
    var isForeground = false
    var detailPendingReset = false
    var isEditorDetailOpen = false
    var pendingDetailRunnable: DetailRunnable? = null
    var handoffIntent: Intent? = null
    var pendingListRunnable: DetailRunnable? = null
    var lastDetailId = 0L
    var treeObserver: ViewTreeObserver? = null
    var observedView: View? = null
    var layoutTask: ActivityTask? = null
    var resumeTask: ActivityTask? = null
    /**
     * -1 together with an empty type means no pending note.
     */
    var pendingNoteId = -1L
    var pendingNoteType = ""
    /**
     * Defaults to true and feeds the decision to keep the detail after a recreate.
     */
    var detailOpenedByUser = true
    val backPressedCallback2 = BackPressedHandler(this)
    /**
     * Holds the primary label id: 1 is all notes, 2 is tasks, 5 is AI QA.
     */
    var currentMainNavId = 1
    val mainHandler = Handler(Looper.getMainLooper())
    val deferredRunnable = ActivityTask(this, 5)
    val deferredState by lazy(ColumnEntityStrategy(this, 9))
    val deferredPaneState by lazy(ColumnEntityStrategy(this, 1))
    val handoffState = ScopedJobHolder()
    val categoryHelper = FolderCategoryHelper(this)

    override fun onCreatePrimaryNavigation(
        navigator: Navigator,
        savedInstanceState: Bundle?
    ) {
        // ── 主导航 ──

        // 所有笔记 (id=1)
        val allNotesLabel = navigator.newLabel(1)
        navigator.addLabel(allNotesLabel.apply {
            setTitle(getString(R.string.nav_all_notes))
            setIcon(R.drawable.ic_folder_allcontent)
            val contentClass = getDefaultContentFragment()
            setNavigatorInfo(AllNotesNavigatorInfo(this@AINoteListActivity, contentClass))
        })

        // 任务 (id=2) — TodoListFragment 不可用时回退到默认内容页
        val todoLabel = navigator.newLabel(2)
        navigator.addLabel(todoLabel.apply {
            setTitle(getString(R.string.nav_todo))
            setIcon(R.drawable.ic_btn_task)
            val fragmentClass = try {
                Class.forName(TodoListFragment::class.java.name)
            } catch (e: ClassNotFoundException) {
                getDefaultContentFragment()
            }
            setNavigatorInfo(
                PageNavigatorInfo(
                    fragmentClass,
                    Bundle().apply { putBoolean("pad_small_window_hide_compose_fab", true) },
                    this@AINoteListActivity
                )
            )
        })
        // Kept so a recreated activity can navigate straight back to the task page.
        detailNavInfo = todoLabel.navigatorInfo

        // AI 问答 (id=5)
        if (!liteFeatureGate.isLiteMode()) {
            // Label 5 is added only outside lite mode, so currentMainNavId may name an id that has
            // no label.
            navigator.addLabel(navigator.newLabel(5).apply {
                setTitle(getString(R.string.nav_ai_qa))
                setIcon(R.drawable.ic_editor_ask_ai)
                setNavigatorInfo(PageNavigatorInfo(this@AINoteListActivity))
            })
        }

        // ── 笔记文件夹分类 (id=3) — 可编辑文件夹 ──

        val folderCategory = navigator.newCategory(3)
        folderCategory.setTitle(getString(R.string.nav_note_folders))
        folderCategory.setCollapsable(true)
        val editConfig = CategoryAdapter.EditConfig.listConfig(false)
            .addMenu(
                CategoryAdapter.EditMenu(
                    3, R.string.folder_action_pin, R.drawable.ic_pin_bottom, 2, true, true
                )
            )
            .addMenu(
                CategoryAdapter.EditMenu(
                    1, R.string.menu_delete, R.drawable.ic_folder_delete, 2, true, true
                )
            )
            .addMenu(
                CategoryAdapter.EditMenu(
                    2, R.string.folder_list_edit_action_rename, R.drawable.ic_edit_bottom, 1, true, true
                )
            )
        val folderAdapter = EditableFolderAdapter(categoryHelper.folderItems, editConfig)
        // The folder list starts empty. The posted refresh fills it later.
        folderAdapter.submitItems(emptyList())
        folderAdapter.itemStates.putAll(categoryHelper.itemStates)
        folderAdapter.setEditListener(FolderEditListener(categoryHelper))
        categoryHelper.adapter = folderAdapter
        val helperActivity = categoryHelper.getActivity()
        if (helperActivity != null) {
            // 重新计划文件夹刷新
            val refresh = categoryHelper.refreshRunnable
            // Removing before posting keeps a single refresh queued, and the attempt count
            // restarts at 0 for the new 300 ms run.
            helperActivity.window.decorView.removeCallbacks(refresh)
            categoryHelper.refreshAttempts = 0
            helperActivity.window.decorView.postDelayed(refresh, 300L)
        }
        folderCategory.setAdapter(folderAdapter)
        navigator.addCategory(folderCategory)

        // ── 其他文件夹分类 (id=4) ────────────────────────────
        val otherCategory = navigator.newCategory(4)
        otherCategory.setTitle(getString(R.string.nav_other_folders))
        otherCategory.setCollapsable(true)
        val activityRef = WeakReference(this@AINoteListActivity)
        folderNavAdapter = FolderNavAdapter(
            listOf(
                ListCategoryAdapter.Item(
                    getString(R.string.folder_uncategorized),
                    R.drawable.ic_folder_uncategorized
                ).apply {
                    // -1 is the folder id used for uncategorized notes.
                    setNavigatorInfo(
                        FolderCategoryHelper.folderNavigatorInfo(
                            -1L,
                            activityRef
                        )
                    )
                    setOnItemClickListener(FolderItemClickListener(this@AINoteListActivity, 3))
                },
                ListCategoryAdapter.Item(
                    getString(R.string.folder_trash),
                    R.drawable.ic_folder_trash
                ).apply {
                    setNavigatorInfo(FolderCategoryHelper.trashNavigatorInfo())
                    setOnItemClickListener(FolderItemClickListener(this@AINoteListActivity, 4))
                },
                ListCategoryAdapter.Item(
                    getString(R.string.menu_create_folder),
                    R.drawable.ic_add_folder
                ).apply {
                    setNavigatorInfo(FolderCategoryHelper.createFolderNavigatorInfo())
                    setOnItemClickListener(FolderItemClickListener(this@AINoteListActivity, 5))
                }
            ),
            R.layout.item_folder_nav_grouped,
            null,
            CategoryAdapter.EditConfig.uneditableConfig()
        )
        otherCategory.setAdapter(folderNavAdapter)
        navigator.addCategory(otherCategory)

        // ── 保存 AllNotesNavigatorInfo 引用供方法调用 ──────────
        allNotesNavInfo = allNotesLabel.navigatorInfo

        // ── 初始导航（含 Intent action 感知） ──────────────
        if (savedInstanceState == null) {
            // 首次启动：收到 Todo VIEW action 时默认选中任务导航项
            val intent: Intent? = getIntent()
            val action = intent?.action
            val labelToNavigate =
                if (intent != null && action != null
                    && action == "com.miui.todo.action.VIEW"
                    && DeviceInfo.isLargeScreen
                    && getTodoConfig().isEnabled() && !getRecordingStateHolder().isRecordingActive()
                ) {
                    isSplitPending = true
                    currentMainNavId = 2
                    pendingNoteId = -1L
                    pendingNoteType = ""
                    navigator.selectNavigationItem(2, false)
                    todoLabel.navigatorInfo
                } else {
                    allNotesLabel.navigatorInfo
                }
            navigator.navigate(labelToNavigate)
        } else {
            // On recreate, the task page is only re-navigated when its navigator info was captured
            // above.
            if (currentMainNavId == 2) {
                // 恢复时重新导航到任务页
                val todoInfo = detailNavInfo
                if (todoInfo != null) {
                    navigator.selectNavigationItem(2, false)
                    navigator.navigate(todoInfo)
                }
            }
        }

        // Any restored main item other than all notes, AI QA included, is selected again.
        if (savedInstanceState != null && currentMainNavId != 1) {
            lifecycleScope.launch {
                navigator.selectNavigationItem(currentMainNavId, false)
            }
        }

        // ── Navigator 监听器 ─────────────────────────────────
        val navListener = LabelClickListener(21, this, navigator)
        allNotesLabel.setOnLabelClickListener(navListener)
        todoLabel.setOnLabelClickListener(navListener)
    }

    /**
     * Posted callbacks are removed from the decor view before listeners are released, and
     * super.onDestroy runs last.
     */
    override fun onDestroy() {
        val d = window?.decorView
        listBinding?.let { d?.removeCallbacks(it) }
        listBinding = null
        datePicker?.let { d?.removeCallbacks(it) }
        datePicker = null
        pendingDetailRunnable?.let { d?.removeCallbacks(it) }
        pendingDetailRunnable = null
        isEditorDetailOpen = false
        releaseKeyboardHelpers(true)
        unregisterNavStateListener(true)
        releaseObservers()
        releaseListeners()
        releaseCallbacks()
        navigatorStateListener?.let { listener ->
            navigator?.removeNavigatorStateListener(listener)
            navigatorStateListener = null
        }

        AppLogger.debug("AINoteListActivity", " onDestroy")
        ActivityTracker.onDestroyed(this, "AINoteListActivity")
        categoryHelper.activityRef.get()?.window?.decorView?.removeCallbacks(categoryHelper.refreshRunnable)
        categoryHelper.refreshAttempts = 0
        // Cancels any running handoff work so it cannot touch this activity after destruction.
        handoffState.job?.cancel(null)
        handoffState.job = null
        // Clears every pending callback on mainHandler, including deferredRunnable, whether or not
        // the receiver was registered.
        mainHandler.removeCallbacksAndMessages(null)
        syncPending = false
        if (receiverRegistered) {
            mainHandler.removeCallbacks(deferredRunnable)
            syncPending = false
            // The finally block resets the receiver and the flag even when unregisterReceiver
            // throws, so a failed unregister is logged and never retried.
            try {
                syncCompletedReceiver?.let { receiver ->
                    unregisterReceiver(receiver)
                }
            } catch (e: Exception) {
                AppLogger.error("AINoteListActivity", "unregisterSyncCompletedReceiver failed", e)
            } finally {
                syncCompletedReceiver = null
                receiverRegistered = false
            }
        }
        handoffDelegate?.session = null
        handoffDelegate = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is stored so later getIntent calls see it rather than the launch intent.
        setIntent(intent)
        normalizeIntent(intent)
        // 将 Intent 转发给 Handoff session
        handoffDelegate?.let { delegate ->
            val session = delegate.session
            if (session != null) {
                DebugTrace.log("session", "onNewIntent", null)
                val worker = session.worker
                (worker.handler as Handler).post(IntentDispatchTask(24, worker, intent))
            } else {
                AppLogger.debug("HandoffDelegate", "onNewIntent: session \u4e3a null\uff0c\u8df3\u8fc7")
            }
        }
        handleDeepLink(intent)

        // 诊断：记录 action、data、flags 帮助定位 onNewIntent 触发源
        val action: String? = intent.action
        val data: Uri? = intent.data
        AppLogger.debug("AINoteListActivity", "[diag] onNewIntent: action=$action, data=$data, flags=0x${Integer.toHexString(intent.flags)}")
        // 诊断：记录 intent type 和 noteId
        val intentType: String? = intent.type
        // Used for logging only. EXTRA_UID wins. Otherwise the id is parsed from a "notes"
        // authority URI, and a path that does not end in a number gives 0.
        var noteId = intent.getLongExtra(Intent.EXTRA_UID, 0L)
        if (noteId <= 0L) {
            val uri = intent.data
            if (uri != null && "notes" == uri.authority) {
                noteId = try { ContentUris.parseId(uri) } catch (e: Exception) { 0L }
            }
        }
        AppLogger.debug("AINoteListActivity", "[diag] onNewIntent MAML check: type=$intentType, noteId=$noteId")

        // 诊断：记录 extras
        val extras: Bundle? = intent.extras
        if (extras != null) {
            val sb = StringBuilder("[diag] onNewIntent extras keys: ")
            for (key in extras.keySet()) sb.append("$key, ")
            AppLogger.debug("AINoteListActivity", sb.toString())
        }

        // 需要解锁时先请求解除锁屏，再继续处理 Intent
        if (intent.getBooleanExtra("extra_need_unlock_for_permission", false)) {
            val km = getSystemService(KEYGUARD_SERVICE) as? KeyguardManager
            if (km?.isKeyguardLocked == true) {
                AppLogger.warn("AINoteListActivity", "onNewIntent: need unlock for AI key permission, requesting dismiss keyguard")
                KeyguardHelper.setShowWhenLocked(this, false)
                // The extra is removed before asking to dismiss the keyguard, so when
                // UnlockCallback hands this same intent back, it skips the unlock branch and does
                // not request unlocking again.
                intent.removeExtra("extra_need_unlock_for_permission")
                KeyguardHelper.requestDismissKeyguard(
                    this,
                    UnlockCallback(27, this, intent),
                    ColumnEntityStrategy(this, 14)
                )
                // Nothing else handles the intent until the unlock finishes. If the keyguard is
                // not locked, the extra is dropped below and handling goes on at once.
                return
            }
            intent.removeExtra("extra_need_unlock_for_permission")
        }

        // Each handler consumes the intent when it returns true, so the order sets which meaning
        // wins when an intent fits more than one.
        if (handleLaunchIntent(intent, false)) return
        if (handleCallNoteIntent(intent)) return

        if (handleTodoViewIntent(intent)) return

        if (handleOpenNoteIntent(intent)) return

        // Handle ACTION_VIEW with folder_id — navigate to the specified folder
        if (intent.action == "com.miui.notes.action.VIEW" && intent.hasExtra("extra_folder_id")) {
            // Long.MIN_VALUE marks an unusable extra, because -1 is a real folder id
            // (uncategorized).
            val folderId = intent.getLongExtra("extra_folder_id", Long.MIN_VALUE)
            if (folderId != Long.MIN_VALUE) {
                AppLogger.debug("AINoteListActivity", "[diag] handleViewFolderIntent: folderId=$folderId, isSplitMode=${isLcOrNlcMode()}")
                // The extra is dropped so this intent does not navigate to the folder a second
                // time. The navigation itself is posted to run on a later frame.
                intent.removeExtra("extra_folder_id")
                window.decorView.post(FolderNavigateTask(this, folderId, 1))
                return
            }
        }

        if (handleShareIntent(intent)) return

        // Handle ACTION_INSERT_OR_EDIT / ACTION_CREATE_NOTE when the notes list
        // is not the current page or does not exist yet.
        val action2 = intent.action
        var handledAsNewNote = false
        // Create-note actions are redirected only when all notes is not showing or the list
        // fragment does not exist yet.
        if (action2 != null && (action2 == "android.intent.action.INSERT_OR_EDIT" || action2 == "android.intent.action.CREATE_NOTE")
            && (currentMainNavId != 1 || getListFragment() == null)) {
            val mainNavInfo = allNotesNavInfo
            if (mainNavInfo != null) {
                lastNavTag = action2
                // The action is cleared while the redirect takes over. If the redirect fails, both
                // the action and lastNavTag are put back, and the intent goes on to the fragments
                // below.
                intent.action = null
                val handled = if (aiQaActive) {
                    onAiSearchNavigateBack()
                } else if (currentMainNavId == 5) {
                    onAiSearchNavigateBack()
                } else if (currentMainNavId == 2) {
                    createNoteInTodo()
                } else {
                    currentMainNavId = 1
                    navigator?.selectNavigationItem(1, false)
                    navigator?.let { navigatorVal -> navigateToLabel(mainNavInfo, navigatorVal) }
                    // Counts as handled only when a navigator existed to switch back to all notes.
                    navigator != null
                }
                if (handled) {
                    handledAsNewNote = true
                } else {
                    lastNavTag = null
                    intent.action = action2
                }
            }
        }
        if (handledAsNewNote) return

        // 处理搜索 Intent：记录待处理的搜索词
        val searchIntent = SearchIntentParser.parse(intent)
        if (searchIntent is SearchQuery) {
            // The query is only stored here and applied later.
            pendingSearchQuery = searchIntent.query
            AppLogger.debug("AINoteListActivity", "onNewIntent: pending search query='$pendingSearchQuery'")
        }

        // 通知列表和详情 Fragment 处理 Intent
        val listFragment = getListFragment()
        val hasListFragment = listFragment != null
        val hasView = listFragment?.getView() != null
        AppLogger.debug("AINoteListActivity", "onNewIntent: findNoteListFragment=$hasListFragment, view=$hasView, action=${intent.action}")
        // Fans out in a fixed order: list, detail, panes, split view model, and last the list is
        // made visible.
        listFragment?.handleIntent(intent)
        val fragment = findDetailFragment()
        fragment?.handleIntent(intent)
        dispatchIntentToPanes(intent)
        getSplitViewModel().handleIntent(intent)
        ensureListVisible()
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
        pauseInternal()
        releaseKeyboardHelpers(false)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setupAfterCreate()
        val isLargeScreen = DeviceInfo.isLargeScreen
        // 大屏设备在网格模式的所有笔记页隐藏 NLC 下的次级内容
        if (isLargeScreen && gridMode && currentMainNavId == 1 && !aiQaActive) {
            navigator?.setHideSecondaryContentInNlc(true)
        }
        // AI 问答激活时同样隐藏次级内容
        if (isLargeScreen && aiQaActive) {
            navigator?.setHideSecondaryContentInNlc(true)
        }
        // AI 问答 tab 激活时跳过 detail pane 恢复
        if (savedInstanceState?.getBoolean("key_ai_qa_active", false) == true) {
            AppLogger.debug("AINoteListActivity", "onPostCreate: AI QA active, skip detail pane restore")
            return
        }
        // -1 means no detail was saved. Only ids above 0 are restored.
        val restoreNoteId = savedInstanceState?.getLong("key_restore_detail_note_id", -1L) ?: -1L
        val restoreNoteType = savedInstanceState?.getString("key_restore_detail_note_type", "") ?: ""
        val isSplitMode = isLcOrNlcMode()
        val navMode = navigator?.navigationMode
        AppLogger.debug("AINoteListActivity", "onPostCreate: restoreNoteId=$restoreNoteId, restoreNoteType=$restoreNoteType, isSplitMode=$isSplitMode, navigationMode=$navMode")
        if (restoreNoteId > 0) {
            val isRecordingActive = getRecordingStateHolder().isRecordingActive()
            val isFromEditor = getRecordingStateHolder().isFromEditor

            val wasStoppedBeforeSave = savedInstanceState?.getBoolean("key_was_stopped_before_save", false) ?: false
            // Keeping the detail depends on split mode, recording state, whether a stop came
            // before the save, and whether the user opened the detail.
            val shouldKeepDetail =
                shouldKeepDetailAfterRecreate(
                    isLcOrNlcMode(),
                    isRecordingActive,
                    isFromEditor,
                    wasStoppedBeforeSave,
                    detailOpenedByUser
                )
            AppLogger.debug("AINoteListActivity", "onPostCreate: restoreNoteId=$restoreNoteId, keepDetail=$shouldKeepDetail, isSplitMode=${isLcOrNlcMode()}, openedByUser=$detailOpenedByUser, isRecordingActive=$isRecordingActive, isFromEditor=$isFromEditor")
            if (shouldKeepDetail) {
                val listFragment = getListFragment()
                listFragment?.selectNote(restoreNoteId)
                // When detailPendingReset is set, the navigator restores the import page itself,
                // so no detail pane is rebuilt here.
                if (detailPendingReset) {
                    AppLogger.debug(
                        "AINoteListActivity",
                        "onPostCreate: import processing active, restoreNoteId=$restoreNoteId, Navigator auto-restores ImportProcessingFragment"
                    )
                } else {
                    restoreDetailPaneByType(restoreNoteId, restoreNoteType, true)
                }
                val restoreImmersive = savedInstanceState != null
                    && savedInstanceState.getBoolean("key_immersive_mode", false)
                // Immersive mode comes back only in split mode, one frame later.
                if (restoreImmersive && isLcOrNlcMode()) {
                    // 下一帧恢复沉浸模式
                    window.decorView.post(ActivityTask(this, 4))
                }
            } else {
                window.decorView.post(ActivityTask(this, 3))
            }
        }
        // Only a fresh start forces the list visible. A recreate keeps whatever was restored.
        if (savedInstanceState == null) {
            ensureListVisible()
        }
    }
}
