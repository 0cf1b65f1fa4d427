package com.miui.notes.notesui.feature.note.presentation.list

import android.content.ContentUris
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import backup.BackupController
import com.miui.notes.core.event.AppEventBus
import com.miui.notes.page.DetailPageFragment
import com.miui.notes.storage.entity.FolderWithNoteCount
import content.ContentPageFragment
import controller.NoteEditorController
import controller.ShareController
import dao.FolderDao
import dao.NoteDao
import dao.SyncMetadataDao
import editor.EditorSession
import editor.EditorStateStore
import editor.EditorTask
import errlog.FailureLogger
import export.ExportController
import fold.FoldState
import fold.FoldStateManager
import gate.LiteFeatureGate
import host.HostBinder
import host.HostContract
import host.HostRouter
import host.NavigationCallback
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import layout.LayoutHost
import listcontract.ListCallbacks
import listcontract.NoteListContract
import listui.NoteListFragment
import log.AppLogger
import media.MediaPicker
import miuix.navigator.Navigator
import miuix.navigator.navigatorinfo.NavigatorInfo
import navigation.NavigationStore
import notelink.SearchController
import notelink.UuidParser
import notelist.ActivityInitializer
import notelist.AiNoteListFragment
import notelist.BackCallback
import notelist.BaseNoteActivity
import notelist.DetailRouter
import notelist.FolderNavAdapter
import notelist.HandoffState
import notelist.InsetController
import notelist.LayoutListener
import notelist.LayoutObserver
import notelist.ListFilter
import notelist.ListLoader
import notelist.NavigationTask
import notelist.NoteFragmentRunnable
import notelist.PendingTask
import notelist.ResultCallback
import prefs.PreferenceStore
import privacy.PrivateSessionMemory
import receiver.ExportReceiver
import recording.RecordingStateHolder
import repository.FolderRepository
import repository.NoteRepository
import sidepane.SidePaneHost
import state.AsyncStateHolder
import state.DisplayState
import state.FolderListHolder
import state.ListDelegate
import state.ModeState
import state.SortSpec
import state.StartActivityContract
import sync.SyncCoordinator
import textlog.ReasonLogger

class AINoteListActivity : BaseNoteActivity(0), NoteListContract, HostContract, SidePaneHost, LayoutHost,
    NavigationCallback {

    companion object {
        private const val TAG = "AINoteListActivity"

        /**
         * Shared across all instances and marked volatile so reads from other threads see the
         * latest value.
         */
        @Volatile
        @JvmField
        var activityVisible: Boolean = false

        @JvmStatic
        fun isLauncherIntent(intent: Intent?): Boolean {
            if (intent != null) {
                val action = intent.action
                if (action != null && action == "android.intent.action.MAIN"
                    && intent.hasCategory("android.intent.category.LAUNCHER")
                ) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun navigateWithLog(info: NavigatorInfo, navigator: Navigator) {
            // The Throwable is only logged, never thrown, so the warning carries the caller's
            // stack.
            AppLogger.warn(TAG, "navigateWithLog: info=$info", Throwable("stack trace"))
            navigator.navigate(info)
        }

        /** Searches the fragment tree recursively. */
        @JvmStatic
        fun searchAiNoteListFragment(manager: FragmentManager): AiNoteListFragment? {
            for (fragment in manager.fragments) {
                if (fragment is AiNoteListFragment) {
                    return fragment
                }
                if (fragment.isAdded) {
                    val found = searchAiNoteListFragment(fragment.childFragmentManager)
                    if (found != null) {
                        return found
                    }
                }
            }
            return null
        }

        /** Looks only one level below the top-level fragments. */
        @JvmStatic
        fun searchNoteEditorFragment(manager: FragmentManager): editor.NoteEditorFragment? {
            for (fragment in manager.fragments) {
                if (fragment is editor.NoteEditorFragment) {
                    return fragment
                }
                if (fragment.isAdded) {
                    // Grandchildren and deeper are never searched.
                    for (child in fragment.childFragmentManager.fragments) {
                        if (child is editor.NoteEditorFragment) {
                            return child
                        }
                    }
                }
            }
            return null
        }

        /** Searches the fragment tree recursively. */
        @JvmStatic
        fun searchNoteListFragment(manager: FragmentManager): NoteListFragment? {
            for (fragment in manager.fragments) {
                if (fragment is NoteListFragment) {
                    return fragment
                }
                if (fragment.isAdded) {
                    val found = searchNoteListFragment(fragment.childFragmentManager)
                    if (found != null) {
                        return found
                    }
                }
            }
            return null
        }
    }

    var pendingFolderId: Long? = null
    lateinit var syncMetadataDao: SyncMetadataDao
    var lastListFilter: ListFilter? = null
    var detailNavInfo: NavigatorInfo? = null
    var layoutAttempt = 0
    var isSearchMode = false
    var hasPendingNavigation = false
    lateinit var liteFeatureGate: LiteFeatureGate
    var aiQaActive = false
    lateinit var editorStateStore: EditorStateStore
    var isForeground = false
    lateinit var privateSessionMemory: PrivateSessionMemory
    var isSplitEnabled = false
    lateinit var backupController: BackupController
    var lastMenuCallTime = 0L
    lateinit var exportController: ExportController
    var pendingIntent: Intent? = null
    lateinit var foldStateManager: FoldStateManager
    var preservedFolderId: Long? = null
    var exportReceiver: ExportReceiver? = null
    var pendingNoteIds: LongArray? = null
    var pendingDetailOpen = false
    var navigatingBack = false
    var detailPendingReset = false
    var insetController: InsetController? = null
    var isInitialLoadComplete = false
    var pendingAction: String? = null
    var listNavInfo: NavigatorInfo? = null
    var pendingFolderName: String? = null
    var lastNavToastMs = 0L
    var pendingLegacyNoteId = 0L
    lateinit var preferenceStore: PreferenceStore
    var lastNavTag: String? = null
    var editorClosing = false
    var datePickerState: com.google.android.material.datepicker.g_2? = null
    var activityLauncher: ActivityResultLauncher<*>? = null
    lateinit var foldState: FoldState
    var mediaPicker: MediaPicker? = null
    lateinit var hostRouter: HostRouter
    var privateNoteCount = 0
    lateinit var hostBinder: HostBinder
    var blurBackdrop: com.miui.blur.sdk.backdrop.c_2? = null
    var savedNoteIds: LongArray? = null
    lateinit var noteEditorController: NoteEditorController
    var lastDetailId = 0L
    var snapshotSearch = false
    lateinit var folderDao: FolderDao
    var navigationTask: NavigationTask? = null
    var lastFolderId: Long? = null
    lateinit var noteDao: NoteDao
    var launcherBackgroundedAt = 0L
    var pendingDetailAction: String? = null
    lateinit var searchController: SearchController
    var pendingNavSerial = 0
    lateinit var folderRepository: FolderRepository
    var pendingEditorTask: EditorTask? = null
    var gridDetailFolderNavJob: dy.u1_2? = null
    lateinit var navigationStore: NavigationStore
    var hasPendingFolderRestore = false
    var layoutPending = false
    lateinit var shareController: ShareController
    var pendingRestoreReady = false
    lateinit var eventBus: AppEventBus
    var layoutListener: LayoutListener? = null
    var deferredIntent: Intent? = null
    lateinit var modeState: ModeState
    var firstLayoutListener: LayoutListener? = null
    lateinit var displayState: DisplayState
    var returningFromSearch = false
    lateinit var recordingStateHolder: RecordingStateHolder
    var layoutObserver: LayoutObserver? = null
    var listCallbacks: ListCallbacks? = null
    lateinit var syncCoordinator: SyncCoordinator
    var isAllNotesLoaded = false
    var navEditDrawGateDeadline = 0L
    var editorSession: EditorSession? = null
    var treeObserver: ViewTreeObserver? = null
    var pickerLauncher: ActivityResultLauncher<*>? = null
    var rootContentView: View? = null
    lateinit var noteRepository: NoteRepository
    var deferredEditorTask: EditorTask? = null
    lateinit var backgroundContext: dy.a0_2
    var lastNavNoteId = -1L
    var currentTag: String = ""
    var isExpanded = true
    val viewStateLazy = lazy(ActivityInitializer(this, 0))
    var pendingNavItemId = -1
    val backCallback = BackCallback(this)
    var listSourceFilter = ListFilter.ALL
    var currentMainNavId = 1
    val asyncStateHolder = AsyncStateHolder(ActivityInitializer(this, 4), ActivityInitializer(this, 4))
    val listDelegate = ListDelegate(ActivityInitializer(this, 5), ListLoader(this, null), null)
    val folderListHolder = FolderListHolder(
        this,
        ActivityInitializer(this, 4),
        ActivityInitializer(this, 6),
        ActivityInitializer(this, 7),
        ActivityInitializer(this, 8),
        SortSpec(1)
    )
    val mainHandler = Handler(Looper.getMainLooper())
    val editorTask = EditorTask(this, 5)
    val paneStateLazy = lazy(ActivityInitializer(this, 9))
    val detailRouterLazy = lazy(ActivityInitializer(this, 1))
    var lastLoadedNoteId = -1L
    val handoffState = HandoffState()
    val folderNavAdapter = FolderNavAdapter(this)
    val pendingTask = PendingTask()
    val syncStateLazy = lazy(ActivityInitializer(this, 2))
    val noteResultLauncher = registerForActivityResult(StartActivityContract(), ResultCallback(this, 0))
    val folderResultLauncher = registerForActivityResult(StartActivityContract(), ResultCallback(this, 1))
    val launchStateLazy = lazy(ActivityInitializer(this, 3))
    var lastDeepLinkTime = -1L

    suspend fun gridDetailFolderNavSync(
        folders: List<FolderWithNoteCount>,
        uncategorizedCount: Int,
        folderType: Int
    ) {
        // When a NoteListFragment exists, this method leaves the nav alone.
        if (findNoteListFragment() != null) {
            return
        }
        // Keep regular folders plus the two special folder ids.
        val filtered = folders.filter { it.id > 0L || it.id == -6L || it.id == -2L }
        val adapter = folderNavAdapter
        // The adapter is only resubmitted when the filtered list differs, but counts are always
        // refreshed.
        if (filtered != adapter.folders) {
            adapter.submitFolders(filtered)
        }
        val otherCount = queryOtherCount(folderType)
        updateFolderCounts(uncategorizedCount, otherCount)
        AppLogger.info(
            TAG,
            "gridDetailFolderNavSync: folders=${filtered.size}, uncategorized=$uncategorizedCount"
        )
    }

    fun exitAiQaTabForBack(source: String): Boolean {
        val active = aiQaActive
        val navId = currentMainNavId
        // Either the aiQaActive flag or nav id 5 is enough to attempt leaving the tab. Otherwise
        // false lets back handling continue.
        if (!active && navId != 5) {
            return false
        }
        val switched = exitAiQaTab()
        AppLogger.debug(
            TAG,
            "backFallback: exit AI QA tab(source=$source, aiQaActive=$active, navId=$navId), switched=$switched"
        )
        return switched
    }

    /** Maps an id from sync metadata or the note table to the local note id. */
    suspend fun resolveLocalNoteId(id: Long): Long? {
        // Lookups run in a fixed order: remote "document" id, then note id in sync metadata, then
        // the note table. The first hit wins, and null means none matched.
        val byRemoteId = syncMetadataDao.findByRemoteId(id, "document")
        if (byRemoteId != null) {
            return byRemoteId.localId
        }
        val byNoteId = syncMetadataDao.findByNoteId(id)
        if (byNoteId != null) {
            return byNoteId.localId
        }
        val note = requireNoteDao().getNoteById(id)
        if (note != null) {
            return note.id
        }
        return null
    }

    fun finishTransientStateForBack(): Boolean {
        val listFragment = findNoteListFragment()
        val aiFragment = findAiNoteListFragment()
        // Back is consumed in priority order: active search first, then AI multi-select, then base
        // multi-select. True means nothing should exit.
        if (listFragment != null) {
            val search = listFragment.searchHelper
            if (search != null && search.isActive) {
                AppLogger.debug(TAG, "backFallback: search active, finish search instead of exit")
                listFragment.finishSearch()
                return true
            }
        }
        if (aiFragment != null && aiFragment.viewModel.uiState.value.isMultiSelectMode) {
            AppLogger.debug(TAG, "backFallback: multi-select active(ai), exit instead of exit")
            if (!aiFragment.viewModel.uiState.value.isMultiSelectMode) {
                return true
            }
            AppLogger.debug("AINoteListFragment", "multiSelect: exitMultiSelectModeIfActive")
            aiFragment.viewModel.exitMultiSelectMode()
            return true
        }
        if (listFragment != null && listFragment.viewModel.uiState.value.isMultiSelectMode) {
            AppLogger.debug(TAG, "backFallback: multi-select active(base), exit instead of exit")
            listFragment.exitMultiSelectMode()
            return true
        }
        return false
    }

    fun moveTaskRootToBack() {
        beforeMoveTaskToBack()
        AppLogger.info(TAG, "moveTaskRootToBack: taskId=$taskId")
        // The uptime is only stored when the activity came from a launcher intent, and it is reset
        // to 0 otherwise.
        launcherBackgroundedAt = if (isLauncherIntent(intent)) SystemClock.uptimeMillis() else 0L
        val moved = moveTaskToBack(true)
        AppLogger.info(
            TAG,
            "moveTaskRootToBack: result=$moved, taskId=$taskId, isFinishing=$isFinishing, isDestroyed=$isDestroyed"
        )
        // moveTaskToBack returns false when the task could not be moved, which falls through to
        // fallbackExit.
        if (!moved) {
            fallbackExit()
        }
    }

    suspend fun refreshFolderNavFromRepository(reason: String): Boolean {
        val folders = try {
            // Each query has a 3000 ms limit. withTimeoutOrNull yields null on timeout rather than
            // throwing.
            withTimeoutOrNull(3000L) { folderRepository.getFoldersWithNoteCount() }
        } catch (e: Exception) {
            FailureLogger.log(e, "refreshFolderNavFromRepository: folder query failed, reason=", reason, TAG)
            // Failure or timeout of the folder query leaves the nav untouched and reports false.
            return false
        }
        if (folders == null) {
            ReasonLogger.log("refreshFolderNavFromRepository: folder query timeout, reason=", reason, TAG)
            return false
        }
        // The folder list is applied before the counts query, so a later count failure still
        // returns true with stale counts.
        updateFolderList(folders, null)
        var counts: Pair<Int, Int?>? = null
        try {
            counts = withTimeoutOrNull(3000L) { folderRepository.getOtherFolderCounts() }
        } catch (e: Exception) {
            FailureLogger.log(
                e,
                "refreshFolderNavFromRepository: other folder count query failed, reason=",
                reason,
                TAG
            )
        }
        if (counts != null) {
            updateFolderCounts(counts.first, counts.second)
        } else {
            ReasonLogger.log("refreshFolderNavFromRepository: other folder count query timeout, reason=", reason, TAG)
        }
        AppLogger.info(TAG, "refreshFolderNavFromRepository: folders=${folders.size}, reason=$reason")
        return true
    }

    override fun onExpandedChanged(expanded: Boolean) {
        isExpanded = expanded
    }

    fun handleViewNoteIntent(intent: Intent?): Boolean {
        if (intent != null) {
            val action = intent.action
            if (action != null && (action == "android.intent.action.VIEW"
                        || action == "android.intent.action.INSERT_OR_EDIT")
            ) {
                val data = intent.data
                var noteId = 0L
                if (data != null && data.scheme == "content" && data.authority == "notes") {
                    var parsedId = 0L
                    try {
                        // parseId throws when the last path segment is not a number. That is
                        // swallowed so the id falls back to the UID extra.
                        parsedId = ContentUris.parseId(data)
                    } catch (e: Exception) {
                    }
                    noteId = parsedId
                }
                // Zero or negative ids from the URI are treated as missing, and the extra defaults
                // to 0, which leaves the intent unconsumed.
                if (noteId <= 0L) {
                    noteId = intent.getLongExtra("android.intent.extra.UID", 0L)
                }
                if (noteId > 0L) {
                    AppLogger.info(TAG, "handleViewNoteIntent consumed: action=$action, noteId=$noteId")
                    // A malformed uuid query parameter is treated as absent instead of aborting
                    // the open.
                    val uuidParameter = runCatching { data?.getQueryParameter("uuid") }.getOrNull()
                    val uuid = UuidParser.normalize(uuidParameter)
                    val extraKey = intent.getStringExtra("intent_extra_data_key")
                    // Clearing the action makes any later pass over this same intent return false,
                    // so the note is not opened twice.
                    intent.action = null
                    // Widget ids are offset by 1000000000 for legacy notes.
                    if (noteId >= 1000000000L) {
                        val legacyId = noteId - 1000000000L
                        AppLogger.info(TAG, "[ViewNote] widget legacy id: $noteId \u2192 $legacyId")
                        val fragment = findNoteListFragment()
                        val view = fragment?.view
                        if (fragment != null && view != null) {
                            // Posting to the fragment's view defers the open until after its
                            // pending layout. Without a view, the id waits in pendingLegacyNoteId.
                            view.post(NoteFragmentRunnable(fragment, legacyId, 0))
                        } else {
                            pendingLegacyNoteId = legacyId
                        }
                        return true
                    }
                    // Resolution runs asynchronously, so true is returned even when no local note
                    // matches and nothing opens.
                    lifecycleScope.launch {
                        val localId = resolveLocalNoteId(noteId) ?: return@launch
                        openNote(localId, uuid, extraKey != null)
                    }
                    return true
                }
            }
        }
        return false
    }

    fun hasDetailContent(): Boolean {
        // True when any of the four detail hosts is present. detailRouterLazy is initialized by
        // this call.
        return findNoteEditorFragment() != null || (detailRouterLazy.value as DetailRouter).findDetail() != null
                || findContentFragment() != null || findHostPage() != null
    }

    fun isOverlayActive(): Boolean {
        // Search mode and an active AI QA tab both count as an overlay.
        return isSearchMode || aiQaActive
    }

    fun isDetailContentShown(): Boolean {
        val navigator = navigator
        if (navigator != null) {
            val contentNavigator = navigator.getByTag("miuix.content")
            if (contentNavigator != null) {
                val fragmentManager = contentNavigator.fragmentManager
                if (fragmentManager != null) {
                    // False when the content navigator, its fragment manager or the tagged
                    // fragment is absent.
                    val fragment = fragmentManager.findFragmentByTag("miuix.content") ?: return false
                    // ContentPageFragment is tried first and DetailPageFragment second. If neither
                    // class loads, the result is false.
                    val detailClass: Class<*> = try {
                        Class.forName(ContentPageFragment::class.java.name)
                    } catch (e: ClassNotFoundException) {
                        try {
                            Class.forName(DetailPageFragment::class.java.name)
                        } catch (e2: ClassNotFoundException) {
                            return false
                        }
                    }
                    return detailClass.isInstance(fragment)
                }
            }
        }
        return false
    }
}
