package com.miui.notes.notesui.feature.note.presentation.list

import android.app.KeyguardManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.miui.notes.R
import com.miui.notes.page.TodoItemDetailFragment
import com.miui.notes.storage.entity.SyncMetadataEntity

import ctaevent.CtaRejected

import deferred.OpenNoteAction

import detailhost.DetailHost

import deviceinfo.DeviceFeatures
import deviceinfo.DeviceType

import editor.LayoutRetryRunnable

import export.ExportReceiver

import fold.FoldStateManager
import fold.FoldStateObserver

import folder.FolderRepository

import gridlist.GridNoteListFragment

import handoff.HandoffDelegate

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import listpane.PrivateNoteListFragment

import log.AppLogger

import logutil.LogUtil

import miui.accounts.ExtraAccountManager
import miuix.navigator.Navigator
import miuix.navigator.NavigatorStrategy
import miuix.navigator.navigatorinfo.DetailFragmentNavInfo
import miuix.navigator.navigatorinfo.NavigatorInfo

import navhost.NavigationHost

import notelist.ActivityLifecycleHelper
import notelist.BaseNoteListActivity
import notelist.ColumnEntityStrategy
import notelist.DeferredDetailOpen
import notelist.DetailNoteState
import notelist.DetailNoteSwitchTask
import notelist.FolderNavIds
import notelist.LegacyDeletedCountQuery
import notelist.ListBackPressedCallback
import notelist.NoteOpenHandler
import notelist.NoteSelectionState
import notelist.PendingTapShareOpen
import notelist.SourceFilter
import notelist.SyncMetadataQuery
import notelist.TodoTabLauncher

import picker.AttachmentPickerCallback

import recordhost.RecordingHost

import runner.PostedAction

import task.PendingTask

import todo.CtaAgreementCoordinator
import todo.TodoNavigator
import todo.TodoPaneController
import todo.TodoPaneOption
import todo.TodoRequestDispatcher

import todohost.TodoDetailHost
import todohost.TodoListHost

import util.AiKeyFeature
import util.HandoffUris
import util.KeyguardUtils
import util.ScreenUtils

class AINoteListActivity : BaseNoteListActivity(), NavigationHost, TodoListHost, DetailHost, RecordingHost,
    TodoDetailHost {

    var preservedFolderId: Long? = null
    var preservedSourceFilter: SourceFilter? = null
    var detailNavInfo: NavigatorInfo? = null
    var gridMode: Boolean = false
    var pendingListRestore: Boolean = false
    var aiQaActive: Boolean = false
    var currentIsPrivate: Boolean = false
    var keyguardDismissFlag: Boolean = false
    var pendingSyncTask: PendingTask? = null
    var keyguardPendingSinceMs: Long = 0L
    var handoffDelegate: HandoffDelegate? = null
    var pendingIntent: Intent? = null
    var foldStateObserver: FoldStateObserver? = null
    var initialFolderId: Long? = null
    var syncReceiver: ExportReceiver? = null
    var selectedNoteIds: LongArray? = null
    var syncReceiverRegistered = false
    var syncCompletionPending = false
    var isEditorDetailOpen: Boolean = false
    var pendingNoteOpenHandler: NoteOpenHandler? = null
    var allNotesNavInfo: NavigatorInfo? = null
    var listBinding: PostedAction? = null
    var datePicker: com.google.android.material.datepicker.g_2? = null
    lateinit var foldStateManager: FoldStateManager
    var attachmentPicker: AttachmentPickerCallback? = null
    var navRetryCount = 0
    var blurBackdrop: com.miui.blur.sdk.backdrop.c_2? = null
    var navEditDrawGateDeadline: Long = 0L
    var hasPendingFolderRestore = false
    var pendingAction: String? = null
    var layoutRetryCount = 0
    var folderRepository: FolderRepository? = null
    var layoutProfile: LayoutRetryRunnable? = null
    var folderNavSyncJob: Job? = null
    var detailPendingReset: Boolean = false
    var navEditInProgress: Boolean = false
    var pendingIntent2: Intent? = null
    var ctaStateHolder: DeferredDetailOpen? = null
    lateinit var ctaAgreementCoordinator: CtaAgreementCoordinator
    var layoutPending: Boolean = false
    var lastDetailId: Long = 0L
    lateinit var appScope: CoroutineScope
    var detailNoteId: Long = -1L
    var currentTag: String = ""
    var detailOpenedByUser: Boolean = true
    val noteListViewModel = lazy(ColumnEntityStrategy(this, 0))
    val backPressedCallback2 = ListBackPressedCallback(this)
    var currentMainNavId = 1
    val todoNavigator = TodoNavigator(ColumnEntityStrategy(this, 4), ColumnEntityStrategy(this, 4))
    val todoTabRequests = TodoRequestDispatcher(ColumnEntityStrategy(this, 5), TodoTabLauncher(this, null), null)
    val todoPaneController = TodoPaneController(
        this,
        ColumnEntityStrategy(this, 4),
        ColumnEntityStrategy(this, 6),
        ColumnEntityStrategy(this, 7),
        ColumnEntityStrategy(this, 8),
        TodoPaneOption(1)
    )
    val mainHandler = Handler(Looper.getMainLooper())
    val deferredRunnable = LayoutRetryRunnable(this, 5)
    val navigationStateHolder = lazy(ColumnEntityStrategy(this, 9))
    val selectionState = NoteSelectionState()
    val activityLifecycleHelper = ActivityLifecycleHelper()

    /**
     * Reads the window configuration by reflection. A missing field or method, denied access or a
     * non-Int result all yield false.
     */
    fun isFreeformWindow(): Boolean {
        try {
            val configuration = resources.configuration
            val getWindowingModeMethod = configuration.javaClass.getDeclaredField("windowConfiguration")
            getWindowingModeMethod.isAccessible = true
            val windowConfig = getWindowingModeMethod.get(configuration)
            val getWindowingModeInternalMethod = windowConfig?.javaClass?.getDeclaredMethod("getWindowingMode")
            val windowingMode = getWindowingModeInternalMethod?.invoke(windowConfig) as? Int
            // Windowing mode 5 is the freeform mode.
            return windowingMode == 5
        } catch (e: Exception) {
            return false
        }
    }

    fun getKeyguardManager(): KeyguardManager? {
        val systemService = getSystemService("keyguard")
        return systemService as? KeyguardManager
    }

    /**
     * Returns null on any failure so the caller keeps its previous count. Cancellation is rethrown
     * so the coroutine still stops.
     */
    suspend fun gridDetailFolderNavSync(noteCount: Int): Int? {
        return try {
            withContext(Dispatchers.IO, LegacyDeletedCountQuery(noteCount, this, null))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.error(
                "AINoteListActivity",
                "gridDetailFolderNavSync: legacy deleted count failed, keep previous",
                e
            )
            null
        }
    }

    fun restoreNavigatorSelection() {
        val navigator = getNavigator()
        if (navigator != null) {
            // Item 5 is reselected directly. Any other tab falls back to the all-notes
            // destination, if known.
            if (currentMainNavId == 5) {
                navigator.selectNavigationItem(5, true)
                return
            }
            val info = allNotesNavInfo ?: return
            navigator.navigate(info)
        }
    }

    fun openTodoTab(): Boolean {
        val info = detailNavInfo ?: return false
        switchMainNav(2, "navigateToTodoTab")
        currentMainNavId = 2
        getNavigator()?.selectNavigationItem(2, false)
        getNavigator()?.let { nav -> navigateTo(info, nav) }
        detailNoteId = -1L
        currentTag = ""
        if (isDualPane()) {
            navigateTodoDetailPane()
        }
        return true
    }

    fun navigateTodoDetailPane() {
        val args = Bundle().apply {
            putLong("todo_id", -1L)
        }
        detailNoteId = -1L
        currentTag = ""
        detailPendingReset = false
        getNavigator()?.let { nav ->
            navigateTo(
                DetailFragmentNavInfo(
                    100,
                    TodoItemDetailFragment::class.java,
                    args
                ),
                nav
            )
        }
        AppLogger.debug(
            "AINoteListActivity",
            "navigateTodoDetailPane: TodoItemDetailFragment navigated (empty)"
        )
    }

    fun openNoteInPane(noteId: Long) {
        setSecondaryHiddenInNlc(false)

        getNavigator()?.let { nav ->
            if (!nav.isContentOpen() &&
                    getEditorFragment() != null
            ) {
                updateEditorPane(false)
            }
        }
        getNavigator()?.openContent()

        // With a list fragment present, the note opens directly. Otherwise the open is deferred
        // until the list exists.
        val editor = getNoteListFragment()
        if (editor != null) {
            editor.prepareForExternalOpen()
            (editor as? GridNoteListFragment)?.selectionController?.let { helper ->
                if (helper.isActive)
                    helper.exit(true)
            }
            editor.openedExternally = true
            editor.getListViewModel().openNote(noteId)
        } else {
            val openNoteAction = OpenNoteAction(this, noteId, 4)
            val info = allNotesNavInfo
            if (info == null) {
                // Without nav info the open runs at once, but only while the activity is still
                // alive.
                if (!isFinishing && !isDestroyed) {
                    openNoteAction.invoke()
                }
            } else {
                getNavigator()?.let { nav -> navigateTo(info, nav) }
                val decor = window.decorView
                // Drops an earlier posted open, so at most one is queued on the decor view.
                listBinding?.let { decor.removeCallbacks(it) }
                val listRetry = PostedAction(2, this, openNoteAction)
                listBinding = listRetry
                // Posted so it runs after the navigation above has been handled.
                decor.post(listRetry)
            }
        }

        val targetItemId = FolderNavIds.folderNavId(noteId)
        getNavigator()?.selectNavigationItem(targetItemId, false)

        val decor = window.decorView
        // Replaces any earlier queued selection restore with the one for this note's folder.
        datePicker?.let { decor.removeCallbacks(it) }
        val folderRestoreRunnable =
            com.google.android.material.datepicker.g_2(this, targetItemId, 6)
        datePicker = folderRestoreRunnable
        decor.post(folderRestoreRunnable)
    }

    fun applyBackgroundForNlc(isGridMode: Boolean) {
        if (!DeviceFeatures.isTablet) return
        // Stored even when the rest is skipped, so the mode is known once AI QA ends or the Notes
        // tab returns.
        gridMode = isGridMode
        if (aiQaActive || currentMainNavId != 1) return

        getNavigator()?.setHideSecondaryContentInNlc(isGridMode)

        val bgRes =
            if (isGridMode)
                R.color.page_bg
            else
                R.color.navigator_decor_bg
        val bgColor = getColor(bgRes)

        window.decorView.setBackgroundColor(bgColor)
        findViewById<View>(android.R.id.content)?.setBackgroundColor(bgColor)
    }

    fun applyContentWidthRatio() {
        if (ScreenUtils.isLargeScreenDevice()) {
            // 0.4 on the "lhasa" device, otherwise 0.5. Only large-screen devices get a ratio at
            // all.
            getNavigator()?.setContentWidthRatio(
                if (ScreenUtils.isLargeScreenDevice() &&
                    Build.DEVICE ==
                    "lhasa"
                )
                    0.4f
                else
                    0.5f
            )
        }
    }

    fun handleTodoCtaResult(resultCode: Int) {
        getTodoCtaGate().onCtaResult()
        when (resultCode) {
            1 -> {
                AppLogger.info(
                    "AINoteListActivity",
                    "onTodoCtaResult: agreed, continue todo navigation"
                )
                ctaAgreementCoordinator.onAgreed()
            }

            else -> {
                AppLogger.info(
                    "AINoteListActivity",
                    "onTodoCtaResult: rejected/cancelled (resultCode=$resultCode), still continue todo (local feature)"
                )
                AppLogger.info(
                    "CtaAgreementCoordinator",
                    "onRejected: 标记已处理但不授权联网，不触发同步"
                )

                ctaAgreementCoordinator.agreementStore.markHandledWithoutNetwork()

                ctaAgreementCoordinator.events.emit(CtaRejected)
            }

        }
        replayPendingTodoIntentIfReady()
    }

    /**
     * Acts only when both extras are true and the keyguard is locked. A secure keyguard gets a
     * dismiss request, an insecure one is shown over. The result is true only for a dismiss
     * request on a non-cold start.
     */
    fun applyKeyguardLaunchIfNeeded(intent: Intent?, isColdStart: Boolean): Boolean {
        if (intent == null) return false

        val action = when {
            !intent.getBooleanExtra("extra_from_ai_key", false) -> PrivateNoteListFragment.NONE
            !intent.getBooleanExtra("miui.intent.extra.START_ACTIVITY_WHEN_LOCKED", false) ->
                PrivateNoteListFragment.NONE
            getKeyguardManager()?.isKeyguardLocked == true ->
                if (getKeyguardManager()?.isDeviceSecure == true)
                    PrivateNoteListFragment.REQUEST_DISMISS
                else
                    PrivateNoteListFragment.SHOW_ABOVE_KEYGUARD
            else -> PrivateNoteListFragment.NONE
        }

        if (action == PrivateNoteListFragment.NONE) return false
        AppLogger.info(
            "AINoteListActivity",
            "applyKeyguardLaunchIfNeeded: AI key keyguard launch, action=$action, isColdStart=$isColdStart"
        )

        return when (action) {
            PrivateNoteListFragment.REQUEST_DISMISS -> {
                // On a cold start the launch intent is not stored for replay.
                if (!isColdStart) {
                    pendingIntent = intent
                }
                // A dismiss request counts as in flight for 30 s of uptime. Started at 10000 ms, a
                // call at 25000 ms (elapsed 15000) is skipped, while one at 45000 ms (elapsed
                // 35000) logs the lost callback and retries.
                if (keyguardPendingSinceMs != 0L) {
                    val elapsed = SystemClock.uptimeMillis() - keyguardPendingSinceMs
                    if (elapsed in 0L..30000L) {
                        AppLogger.info(
                                "AINoteListActivity", "requestKeyguardDismiss: already in flight, skip " +
                            "duplicate request"
                        )
                        return !isColdStart
                    }

                    LogUtil.logElapsed(
                        elapsed, "requestKeyguardDismiss: callback lost after ", "ms, allow retry",
                        "AINoteListActivity"
                    )
                    keyguardPendingSinceMs = 0L
                }
                // Set before the request, so a repeat call made meanwhile sees it as in flight.
                keyguardPendingSinceMs = SystemClock.uptimeMillis()
                applyShowWhenLocked()
                KeyguardUtils.requestDismissKeyguard(this, ColumnEntityStrategy(this, 15), ColumnEntityStrategy(this, 16))
                !isColdStart
            }
            PrivateNoteListFragment.SHOW_ABOVE_KEYGUARD -> {
                KeyguardUtils.setShowWhenLocked(this, true)
                KeyguardUtils.setTurnScreenOn(this, true)

                keyguardDismissFlag = true
                false
            }
            PrivateNoteListFragment.NONE -> false
        }
    }

    fun navigateToNotesTab(): Boolean {
        // Returns false and leaves the selection unchanged when all-notes nav info is not yet set.
        val info = allNotesNavInfo ?: return false
        currentMainNavId = 1
        getNavigator()?.selectNavigationItem(1, false)
        getNavigator()?.let { nav -> navigateTo(info, nav) }
        return true
    }

    /**
     * With a detail note open, this blocks the calling thread until the sync query returns.
     * Otherwise it builds an account-level URI.
     */
    fun buildHandoffUri(): Uri {
        val noteId = detailNoteId
        if (noteId > 0L) {
            try {
                var legacySyncId: Long? = null
                val entity: SyncMetadataEntity? =
                    runBlocking(Dispatchers.IO, SyncMetadataQuery(noteId, this, null))
                // Zero or negative sync ids are passed as null, never as values.
                val syncId: Long? = entity?.syncId?.takeIf { it > 0L }
                val entityLegacySyncId = entity?.legacySyncId
                if (entityLegacySyncId != null && entityLegacySyncId > 0L) {
                    legacySyncId = entityLegacySyncId
                }
                return HandoffUris.buildNoteUri(this, syncId, legacySyncId, -1L, noteId)
            } catch (e: Exception) {
                AppLogger.error("HandoffDelegate", "Handoff Supplier 查询异常", e)
                // If the query fails, the URI still carries the local note id.
                return HandoffUris.buildNoteUri(this, null, null, -1L, noteId)
            }
        }
        // Stays "-1" when there is no account or the lookup throws.
        var accountName = "-1"
        try {
            ExtraAccountManager.getXiaomiAccount(this)?.name?.let { accountName = it }
        } catch (e: Exception) {
        }
        return Uri.parse("minote://data/notes/$accountName/-1?index=0")
    }

    fun preserveListState(folderId: Long?, sourceFilter: SourceFilter) {
        AppLogger.debug(
            "AINoteListActivity",
            "[GridFolderRestore] preserveListStateForGridReturn: folderId=$folderId, sourceFilter=$sourceFilter"
        )

        // Only a positive folder id is kept; otherwise an earlier preserved id stays as it was.
        if (folderId != null && folderId > 0L) {
            preservedFolderId = folderId
            hasPendingFolderRestore = true
        }
        // ALL is stored as null, meaning no filter to restore.
        preservedSourceFilter = if (sourceFilter == SourceFilter.ALL) null else sourceFilter

        startGridDetailFolderNavSync()
    }

    fun buildNavigatorStrategy(): NavigatorStrategy {
        val navigatorStrategy = NavigatorStrategy()
        // Folds (except type 4) never use NLC. Tablets use NLC except in regular width under
        // multi-window. All other devices are always C.
        if (DeviceFeatures.isFoldDevice && DeviceType.current() != 4) {
            navigatorStrategy.setCompactMode(Navigator.Mode.C)
                .setRegularMode(Navigator.Mode.LC, Navigator.Mode.LC)
                .setLargeMode(Navigator.Mode.LC)
        } else if (DeviceFeatures.isTablet) {
            val mode = if (isInMultiWindowMode) Navigator.Mode.C else Navigator.Mode.NLC
            navigatorStrategy.setCompactMode(Navigator.Mode.C)
                .setRegularMode(mode, mode)
                .setLargeMode(Navigator.Mode.NLC)
        } else {
            val mode = Navigator.Mode.C
            navigatorStrategy.setCompactMode(mode).setRegularMode(mode, mode).setLargeMode(mode)
        }
        return navigatorStrategy
    }

    fun onDetailNoteChanged(noteId: Long, previousNoteId: Long, tag: String) {
        // Skipped for non-positive ids, for an unchanged note, and while recording.
        if (noteId > 0L && noteId != previousNoteId && !getRecordingStateHolder().isRecording()) {
            appScope.launch(block = DetailNoteSwitchTask(this, noteId, tag, null))
        }
    }

    fun cancelDeferredDetailOpen(clearCurrentButton: Boolean) {
        val runnable = ctaStateHolder
        if (runnable != null) {
            window?.decorView?.removeCallbacks(runnable)
        }
        ctaStateHolder = null
        // layoutPending is kept unless the caller asks for it to be cleared.
        if (clearCurrentButton) layoutPending = false
    }

    fun unregisterBlurBackdrop() {
        val listener = blurBackdrop ?: return
        val observer = window.decorView.viewTreeObserver
        // A dead ViewTreeObserver throws on removal, so it is only touched while alive.
        if (observer.isAlive) observer.removeOnPreDrawListener(listener)
        blurBackdrop = null
        // Reset together with the listener, so no stale deadline survives.
        navEditDrawGateDeadline = 0L
    }

    fun cancelAttachmentPickerCallback() {
        attachmentPicker?.let { window.decorView.removeCallbacks(it) }
        attachmentPicker = null
    }

    fun cancelLayoutListener() {
        layoutProfile?.let { window.decorView.removeCallbacks(it) }
        layoutProfile = null
        // Reset so the next layout listener starts counting retries from zero.
        layoutRetryCount = 0
    }

    fun checkAndOpenPendingTapShareNote() {
        val prefs = getSharedPreferences("tapshare_prefs", 0)
        val noteId = prefs.getLong("pending_note_id", -1L)
        if (noteId <= 0) return

        // A stored timestamp of 0 skips the age check, so such an entry is opened however old it
        // is.
        val timestamp = prefs.getLong("pending_timestamp", 0L)
        val age = System.currentTimeMillis() - timestamp

        // Pending notes older than a minute are dropped.
        if (timestamp > 0 &&
                age > 60 * 1000
        ) {
            prefs.edit()
                .remove("pending_note_id")
                .remove("pending_timestamp")
                .apply()
            AppLogger.debug(
                "AINoteListActivity",
                "checkAndOpenPendingTapShareNote: TTL expired, age=" +
                    "${age}ms, drop noteId=$noteId"
            )
            return
        }

        // Keys are removed before the open is launched, so each stored note is opened at most
        // once.
        prefs.edit()
            .remove("pending_note_id")
            .remove("pending_timestamp")
            .apply()

        lifecycleScope.launch(block = PendingTapShareOpen(noteId, age, this, null))
    }

    fun replayPendingTodoIntentIfReady() {
        val scheduledTodoIntent = pendingIntent2
        if (scheduledTodoIntent == null) return
        if (!getTodoCtaGate().isCtaCompleted()) {
            AppLogger.debug(
                "AINoteListActivity",
                "replayPendingTodoIntentIfReady: CTA not completed yet, keep pending todo intent"
            )
            return
        }
        // Cleared before handling, so a call made during handling cannot replay the same intent
        // twice.
        pendingIntent2 = null
        AppLogger.info(
            "AINoteListActivity",
            "replayPendingTodoIntentIfReady: CTA completed, replaying todo intent to navigate todo " +
                "tab"
        )

        handleTodoViewIntent(scheduledTodoIntent)
    }

    fun clearAiKeyFlagsIfNotRecording(reason: String) {
        // While recording, the AI key flags are kept so the recording keeps its origin.
        if (getRecordingStateHolder().isRecording()) {
            AppLogger.info(
                "AINoteListActivity", "clearAiKeyFlagsIfNotRecording: recording in progress, keep flags " +
                    "($reason)"
            )
            return
        }
        AppLogger.info(
            "AINoteListActivity",
            "clearAiKeyFlagsIfNotRecording: clear AI key flags ($reason)"
        )
        getRecordingStateHolder().clearAiKeyFlags()
        getRecordingStateHolder().fromAiKey = false
    }

    // -1 leaves the orientation unspecified, 1 locks it to portrait.
    fun resolveScreenOrientation(): Int {
        // Multi-window never locks orientation. Phones and folded fold devices lock to portrait,
        // while tablets and expanded folds stay unlocked.
        if (!isInMultiWindowMode) {
            if (DeviceFeatures.isFoldDevice && DeviceType.current() != 4) {
                if (ScreenUtils.isExpanded(this)) {
                    return -1
                }
            } else if (DeviceFeatures.isTablet) {
                return -1
            }
            return 1
        }
        return -1
    }

    fun markAiKeyFlags(intent: Intent?) {
        if (intent?.getBooleanExtra("extra_from_ai_key", false) == true) {
            getRecordingStateHolder().fromAiKey = true
            // Auto-start is only requested where recording is supported, and it is not cleared
            // here.
            if (AiKeyFeature.isRecordingSupported()) {
                getRecordingStateHolder().autoStartRecording = true
            }
        }
    }

    fun clearDetailNoteState() {
        detailNoteId = -1L
        currentTag = ""

        isEditorDetailOpen = false
        detailPendingReset = false

        // The list highlight is cleared before the view model state, keeping both in step.
        getNoteListFragment()?.setDetailNote(
                null
        )
        applyTapShareCallback()

        // The view model must implement DetailNoteState; otherwise this cast throws.
        val vm = noteListViewModel.value as DetailNoteState
        vm.active = false
        vm.noteId = -1L
        vm.tag = ""
        AppLogger.debug("AINoteListActivity", "clearDetailNoteState: cleared")
    }
}
