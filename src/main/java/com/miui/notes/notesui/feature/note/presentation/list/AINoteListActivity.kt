package com.miui.notes.notesui.feature.note.presentation.list

import aisearch.AISearchCallbacks
import android.app.KeyguardManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import backup.BackupController
import binding.NoteListBinding
import callbacks.FolderCallback
import callbacks.UnlockCallback
import com.google.android.material.datepicker.g_2
import com.miui.blur.sdk.backdrop.c_2
import com.miui.notes.R
import com.miui.notes.core.event.AppEventBus
import com.miui.notes.core.navigation.NavIntent
import com.miui.notes.notesui.feature.audio.notification.NotesRecordingForegroundService
import com.miui.notes.notesui.feature.folder.presentation.FolderSidebarDialogFragment
import com.miui.notes.notesui.feature.note.presentation.editor.webview.NoteEditorActivity
import com.miui.notes.notesui.feature.note.presentation.share.ExternalShareActivity
import com.miui.notes.notesui.feature.search.AISearchActivity
import com.miui.notes.page.DetailPageFragment
import com.miui.notes.page.TodoItemDetailFragment
import com.miui.notes.storage.entity.FolderWithNoteCount
import com.miui.notes.storage.entity.SyncMetadataEntity
import com.miui.pad.feature.notes.multihandwrite.MultiHandwriteFragment
import compat.KeyguardHelper
import compat.ScreenHelper
import config.NoteConfig
import content.ContentPageFragment
import contracts.NavigatorHost
import controller.NoteEditorController
import controller.ShareController
import cta.CtaIntents
import cta.CtaPreferences
import cta.CtaResumeCheck
import cta.CtaRetry
import cta.CtaState
import ctaevent.CtaRejected
import d.d_2
import dao.FolderDao
import dao.NoteDao
import dao.SyncMetadataDao
import databinding.ActivityNoteListBinding
import databinding.ToolbarBinding
import deeplink.DeepLinkAction
import deferred.OpenNoteAction
import delayed.DelayedTask
import detail.ActivityTask
import detail.DetailContentFragment
import detailhost.DetailHost
import detailpane.DetailPaneHost
import device.DeviceFlags
import device.DeviceInfo
import device.DisplayModeHelper
import device.FoldScreen
import deviceinfo.DeviceFeatures
import deviceinfo.DeviceType
import editor.DeviceProfile
import editor.EditorDestinations
import editor.EditorFragmentLauncher
import editor.EditorSession
import editor.EditorStateStore
import editor.EditorTask
import editor.IndexedTask
import editor.LayoutRetryRunnable
import editor.NoteDetailFragment
import editor.NoteEditorFragment
import editor.ViewAnimatorListener
import editorreturn.EditorHost
import editorreturn.EditorReturnFlag
import editorreturn.EditorReturnListener
import editorreturn.StandaloneEditorReturn
import errlog.FailureLogger
import export.ExportController
import feature.FeatureFlags
import features.FeatureController
import fold.FoldState
import fold.FoldStateManager
import fold.FoldStateObserver
import fragmentutil.FragmentFinder
import gate.LiteFeatureGate
import gridlist.GridNoteListFragment
import handoff.HandoffDelegate
import header.HeaderController
import helpers.ImportProcessingFragment
import host.ContentHost
import host.HostBinder
import host.HostCallback
import host.HostCallbacks
import host.HostContract
import host.HostController
import host.HostListener
import host.HostRouter
import host.NavigationCallback
import host.NoteOpenHost
import immersion.ImmersionListFragment
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.concurrent.CancellationException
import keyguard.KeyguardWindowFlags
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import launcher.ActivityLauncher
import launcher.ResultLauncher
import layout.ContentBinding
import layout.LayoutController
import layout.LayoutHost
import layout.StateRestoreRunnable
import legacy.LegacyEditorFragment
import listcallbacks.NoteListCallbacks
import listcontract.ListCallbacks
import listcontract.NoteListContract
import listeners.LabelClickListener
import listeners.NoteListHost
import listhost.ListHost
import listpane.PrivateNoteListFragment
import listui.NoteListFragment
import logging.AppLogger
import log.IndexedCallback
import log.StartupTracer
import logging.AppLogger as Logger
import logging.AppLogger as NoteLog
import logutil.LogUtil
import media.MediaPicker
import menu.MenuHost
import migration.MigrationUseCase
import mindmap.MindMapCallbacks
import miui.accounts.ExtraAccountManager
import miuix.navigator.NavigationFragment
import miuix.navigator.Navigator
import miuix.navigator.NavigatorStrategy
import miuix.navigator.adapter.CategoryAdapter
import miuix.navigator.adapter.ListCategoryAdapter
import miuix.navigator.navigatorinfo.AbstractFragmentNavInfo
import miuix.navigator.navigatorinfo.DetailFragmentNavInfo
import miuix.navigator.navigatorinfo.FragmentNavInfo
import miuix.navigator.navigatorinfo.NavigatorInfo
import miuix.navigator.navigatorinfo.NavigatorInfoProvider
import miuix.springback.view.SpringBackLayout
import model.DomainNote
import navedit.NavEditRetryTask
import navhost.DetailPage
import navhost.HostState
import navhost.NavigationHost
import navhost.NoteNavigationHost
import navhost.NotePaneHost
import navigation.AppNavigator
import navigation.NavRouter
import navigation.NavigationStore
import navigation.NavigatorCallbacks
import navigation.SecondaryCallbacks
import navigationimpl.DefaultNoteRouter
import notelink.SearchController
import notelink.UuidParser
import notelist.ActivityCallback
import notelist.ActivityInitializer
import notelist.ActivityLazyInitializer
import notelist.ActivityLifecycleHelper
import notelist.ActivityResultHandler
import notelist.AiNoteListFragment
import notelist.BackCallback
import notelist.BackPressedHandler
import notelist.BaseNavigatorActivity
import notelist.BaseNoteActivity
import notelist.BaseNoteListActivity
import notelist.CategoryHelper
import notelist.CategoryNavHelper
import notelist.ColumnEntityStrategy
import notelist.ContentFragmentListener
import notelist.ContentListFragment
import notelist.DeferredDetailOpen
import notelist.DetailEmptyFragment
import notelist.DetailFragmentLocator
import notelist.DetailLayoutHelper
import notelist.DetailNoteState
import notelist.DetailNoteSwitchTask
import notelist.DetailPaneCoordinator
import notelist.DetailPaneRestoreHelper
import notelist.DetailRouter
import notelist.DetailRunnable
import notelist.EditableFolderAdapter
import notelist.EmptyDetailFragment
import notelist.FolderCategoryHelper
import notelist.FolderEditListener
import notelist.FolderItemClickListener
import notelist.FolderNavAdapter
import notelist.FolderNavController
import notelist.FolderNavHelper
import notelist.FolderNavIds
import notelist.FolderNavigateTask
import notelist.FolderRestoreRunnable
import notelist.HandoffCallback
import notelist.HandoffState
import notelist.InsetController
import notelist.LayoutListener
import notelist.LayoutObserver
import notelist.LayoutSettleListener
import notelist.LegacyDeletedCountQuery
import notelist.ListActivityAction
import notelist.ListActivityRunnable
import notelist.ListActivityTask
import notelist.ListBackPressedCallback
import notelist.ListController
import notelist.ListFilter
import notelist.ListLayoutHelper
import notelist.ListLoader
import notelist.ListSession
import notelist.ListSourceFilter
import notelist.MainNavigatorStateListener
import notelist.MigrationGuideController
import notelist.MigrationGuideDialogFragment
import notelist.MindMapDetailController
import notelist.NavMenuController
import notelist.NavStateListener
import notelist.NavigationLayoutHelper
import notelist.NavigationStateTracker
import notelist.NavigationTask
import notelist.NavigatorCallback
import notelist.NoteCoordinator
import notelist.NoteFragmentRunnable
import notelist.NoteListBaseActivity
import notelist.NoteListViewModel
import notelist.NoteOpenHandler
import notelist.NoteSelectionState
import notelist.OptionMenuController
import notelist.OtherFolderDividerHider
import notelist.PageNavigatorInfo
import notelist.PendingDetailRequest
import notelist.PendingTapShareOpen
import notelist.PendingTask
import notelist.ResultCallback
import notelist.ScopedJobHolder
import notelist.SearchIntentParser
import notelist.SearchQuery
import notelist.SelectionAdapter
import notelist.SourceFilter
import notelist.StandaloneEditorReturnTask
import notelist.SyncMetadataQuery
import notelist.TodoTabLauncher
import padsearch.PadSearchFragment
import pane.PaneCallback
import pane.SecondaryPaneHost
import panel.PanelHost
import picker.AttachmentPickerCallback
import prefs.PreferenceStore
import privacy.PrivateSessionMemory
import qa.QaContentFragment
import query.QueryHelper
import receiver.ExportReceiver
import recordhost.RecordingHost
import recording.RecordingStateHolder
import repository.FolderRepository
import repository.NoteRepository
import routing.RouteHost
import routing.RouteListener
import runnables.IntentDispatchTask
import runner.PostedAction
import screen.ScreenConfig
import screen.ScreenPosture
import search.AiSearchHost
import searchimport.SearchImportFragment
import selection.NoteSelectionHost
import session.SessionHost
import share.ShareDelegate
import share.ShareSheetHelper
import sidebar.SidebarHost
import sidepane.SidePaneHost
import state.AsyncStateHolder
import state.DisplayState
import state.FolderListHolder
import state.ListDelegate
import state.ModeState
import state.SortSpec
import state.StartActivityContract
import store.NoteStore
import support.ActivityHelper
import sync.SyncCoordinator
import tapshare.TapShareCallbackManager
import task.ActivityRunnable
import tasks.ListTask
import textlog.ReasonLogger
import todo.CtaAgreementCoordinator
import todo.TodoNavigator
import todo.TodoPaneController
import todo.TodoPaneOption
import todo.TodoRequestDispatcher
import todohost.TodoDetailHost
import todohost.TodoListHost
import todolist.TodoListFragment
import trace.LogHelper
import ui.UiHelper
import util.ActivityTracker
import util.AiKeyFeature
import util.DebugTrace
import util.HandoffUris
import util.KeyguardUtils
import util.ScreenUtils
import windowlayout.WindowLayoutHelper
import y0.x1_2
import y0.y1_2
import y0.z1_2

/**
 * Implements many host and callback contracts in one class. Overrides such as showEmptyDetailPane,
 * openNoteEditor, showMindMap and onAiSearchNavigateBack are the entry points for those contracts,
 * and they read and write the same detail, navigation and mode fields that the lifecycle methods
 * below save and restore.
 */
class AINoteListActivity : BaseNoteActivity(0), NoteListContract, HostContract, SidePaneHost, LayoutHost,
    NavigationCallback, NavigationHost, TodoListHost, DetailHost, RecordingHost, TodoDetailHost,
    SecondaryPaneHost, NoteNavigationHost, AiSearchHost, NoteSelectionHost, NotePaneHost, NoteListCallbacks,
    SecondaryCallbacks, AISearchCallbacks, MindMapCallbacks, NavigatorCallbacks, NoteListHost, RouteHost,
    NavigatorHost, FolderCallback, RouteListener, PanelHost, SessionHost, MenuHost, ContentHost, HostCallback,
    PaneCallback, HostListener, DetailPaneHost, EditorHost, SidebarHost, ListHost, EditorReturnListener,
    HostCallbacks, NoteOpenHost {

    /**
     * Static helpers that need no instance, tag and bundle-key constants, and small pure decision
     * functions that take plain flags and counts and read no activity state, so each branch can be
     * traced from its arguments alone.
     */
    companion object {
        private const val TAG = "AINoteListActivity"

        @Volatile
        @JvmField
        var activityVisible: Boolean = false

        /**
         * True only for an intent whose action is MAIN and that carries the LAUNCHER category. A
         * null intent, a null action or a missing category all give false. moveTaskRootToBack uses
         * this to decide whether to record the time a launcher-started task went to the
         * background.
         */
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

        /**
         * The Throwable is created only so that the warning log carries the caller's stack trace.
         * It is never thrown, and the navigation runs right after the log.
         */
        @JvmStatic
        fun navigateWithLog(info: NavigatorInfo, navigator: Navigator) {
            AppLogger.warn(TAG, "navigateWithLog: info=$info", Throwable("stack trace"))
            navigator.navigate(info)
        }

        /** Searches the fragment tree recursively. */
        @JvmStatic
        fun searchAiNoteListFragment(manager: FragmentManager): AiNoteListFragment? {
            // Depth-first in fragment order. A match at the current level is returned before any
            // child is inspected, and a fragment's child manager is searched only when that
            // fragment is added. An empty manager, or one with no match at any depth, returns
            // null.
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
                    // Checks only the direct children of added top-level fragments. An editor
                    // nested two levels below the given manager is not found, unlike the two
                    // recursive searches beside this one.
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
            // Same depth-first order and added-only descent as searchAiNoteListFragment, but it
            // matches NoteListFragment. The first match in fragment order wins.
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

        /**
         * Tag of the secondary-content sub-navigator and of its fragment. Most lookups in this
         * class write the same string literal instead, so the constant and those literals must
         * stay equal.
         */
        private const val TAG_SECONDARY_CONTENT = "miuix.secondaryContent"

        /**
         * Keys that the two pre-navigation branches of onConfigurationChanged pass to
         * shouldPreNavigate: one for a secondary pane that holds only the empty detail, and one
         * for a handwrite detail about to collapse.
         */
        private const val TAG_EMPTY_DETAIL = "emptyDetail"

        private const val TAG_HANDWRITE_DETAIL = "handwriteDetail"

        /**
         * Fragment tag used to find the folder sidebar dialog. onConfigurationChanged uses this
         * constant, while onSaveInstanceState looks the dialog up by the same literal.
         */
        private const val TAG_SIDEBAR_DIALOG = "FolderSidebarDialogFragment"

        private const val TAG_MIGRATION_GUIDE_DIALOG = "MigrationGuideDialogFragment"

        /**
         * Bundle keys written in onSaveInstanceState. onCreate and onPostCreate read several of
         * them back through string literals ("key_current_main_nav_id",
         * "key_restore_detail_note_id" and others), so changing a value here without changing
         * those literals would silently break the restore.
         */
        private const val KEY_SAVED_CURRENT_MAIN_NAV_ID = "key_current_main_nav_id"

        private const val KEY_SAVED_DETAIL_NOTE_ID = "key_restore_detail_note_id"

        private const val KEY_SAVED_DETAIL_NOTE_TYPE = "key_restore_detail_note_type"

        private const val KEY_WAS_STOPPED_BEFORE_SAVE = "key_was_stopped_before_save"

        private const val KEY_DETAIL_OPENED_BY_USER = "key_detail_opened_by_user"

        private const val KEY_PAD_SEARCH_QUERY = "key_pad_search_query"

        private const val KEY_FOLDER_NAV_EDIT_MODE = "key_folder_nav_edit_mode"

        private const val KEY_FOLDER_NAV_EDIT_SELECTED_IDS =
            "key_folder_nav_edit_selected_ids"

        private const val KEY_IMMERSIVE_MODE = "key_immersive_mode"

        /**
         * onSaveInstanceState stores FoldState.name under this key, and onCreate turns it back
         * with FoldState.valueOf. valueOf throws for a name it does not know, so renaming an enum
         * constant breaks the restore of bundles saved under the old name.
         */
        private const val KEY_LAST_FOLD_STATE = "key_last_fold_state"

        // Window during which a second configuration-change navigation is ignored.
        private const val CONFIG_CHANGE_RETRY_DELAY = 250L

        @Volatile
        var isActivityVisible: Boolean = false
            private set

        /**
         * True only in grid mode with exactly one secondary entry. A count of zero, or of two or
         * more, gives false even in grid mode.
         */
        fun isHiddenSecondaryGhostInGridMode(inGridMode: Boolean, secondaryCount: Int): Boolean {
            return inGridMode && secondaryCount == 1
        }

        /**
         * Returns one more than the back-stack count. ensureListVisibleInSingleContent uses it as
         * a budget for pops: 3 entries give at most 4 attempts, so the drain loop ends even if a
         * pop fails to shrink the stack.
         */
        fun secondaryDrainGuard(guard: Int): Int {
            return guard + 1
        }

        /**
         * Any fragment at all in the secondary manager, even a single one, means the pane must be
         * drained before AI QA is left. onAiSearchNavigateBack passes the size of the secondary
         * manager's fragment list.
         */
        fun shouldDrainSecondaryBeforeAiQaExit(secondaryCount: Int): Boolean {
            return secondaryCount > 0
        }

        /**
         * All three conditions must hold. A drain already in progress blocks a new one, and so
         * does a detail that was not discarded or a missing secondary pane.
         */
        fun shouldDrainSecondaryOnDiscardedDetail(
            isDraining: Boolean,
            isDiscarded: Boolean,
            hasSecondary: Boolean,
        ): Boolean {
            return !isDraining && isDiscarded && hasSecondary
        }

        /**
         * ensureListVisibleInSingleContent calls this with the secondary back-stack count and that
         * manager's isStateSaved flag. For example, 2 entries with state not saved give true,
         * while 0 entries, or saved state, give false and skip the fast pop.
         */
        fun shouldFastPopSecondary(secondaryCount: Int, isAnimating: Boolean): Boolean {
            return secondaryCount >= 1 && !isAnimating
        }

        /**
         * Checks the flags in priority order. A pending detail keeps the detail. Otherwise a split
         * layout returns keepInSplitMode, then grid mode drops the detail, and only then does
         * hadDetail decide. For example, (false, true, false, true, true) returns false: the split
         * branch answers before the grid and hadDetail flags are read.
         */
        fun shouldKeepDetailAfterRecreate(
            hasPendingDetail: Boolean,
            wasSplitMode: Boolean,
            keepInSplitMode: Boolean,
            isGridMode: Boolean,
            hadDetail: Boolean,
        ): Boolean {
            if (hasPendingDetail) {
                return true
            }
            if (wasSplitMode) {
                return keepInSplitMode
            }
            if (isGridMode) {
                return false
            }
            return hadDetail
        }

        /**
         * Refocuses only when the same content stays in place and focus is not already there. A
         * different content, or content that already has focus, gives false.
         */
        fun shouldRefocusContentOnSkipReplace(isSameContent: Boolean, hasFocus: Boolean): Boolean {
            return isSameContent && !hasFocus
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
    /**
     * Folder ids whose N-bar edit mode is still waiting to be restored.
     * tryRestorePendingNavEditMode consumes the ids and sets this to null after a successful
     * restore, and clearPendingNavEditRestore drops them when another main item is chosen.
     */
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
    /**
     * Uptime in milliseconds at which moveTaskRootToBack sent a launcher-started task to the
     * background. Any other kind of start stores 0.
     */
    var launcherBackgroundedAt = 0L
    var pendingDetailAction: String? = null
    lateinit var searchController: SearchController
    var pendingNavSerial = 0
    lateinit var folderRepository: FolderRepository
    var pendingEditorTask: EditorTask? = null
    /**
     * Job started by startGridDetailFolderNavSync. That method cancels the previous job before it
     * launches a new one, so at most one folder sync from that path runs at a time.
     */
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
    /**
     * Kotlin lazy with the default synchronized mode. The initializer runs once, on the first read
     * of value, and its result is cached for later reads.
     */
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
    /**
     * Handler on the main looper. onDestroy removes all of its callbacks and messages in one call,
     * so nothing posted here survives the activity.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val editorTask = EditorTask(this, 5)
    val paneStateLazy = lazy(ActivityInitializer(this, 9))
    val detailRouterLazy = lazy(ActivityInitializer(this, 1))
    var lastLoadedNoteId = -1L
    val handoffState = HandoffState()
    var folderNavAdapter = FolderNavAdapter(this)
    val pendingTask = PendingTask()
    val syncStateLazy = lazy(ActivityInitializer(this, 2))
    /**
     * Both launchers are registered in field initializers, which run while the activity is being
     * constructed. That is before it is started, which is when registerForActivityResult requires
     * registration to happen.
     */
    val noteResultLauncher = registerForActivityResult(StartActivityContract(), ResultCallback(this, 0))
    val folderResultLauncher = registerForActivityResult(StartActivityContract(), ResultCallback(this, 1))
    val launchStateLazy = lazy(ActivityInitializer(this, 3))
    var lastDeepLinkTime = -1L

    suspend fun gridDetailFolderNavSync(
        folders: List<FolderWithNoteCount>,
        uncategorizedCount: Int,
        folderType: Int
    ) {
        // Does nothing while a note list fragment can be found. This folder sync applies only when
        // the grid detail layout has no list fragment.
        if (findNoteListFragment() != null) {
            return
        }
        // Keep regular folders plus the two special folder ids.
        val filtered = folders.filter { it.id > 0L || it.id == -6L || it.id == -2L }
        val adapter = folderNavAdapter
        // List equality compares elements, so a folder set that is unchanged after filtering is
        // not submitted to the adapter again.
        if (filtered != adapter.folders) {
            adapter.submitFolders(filtered)
        }
        // The other-folder count is queried after the folder list is submitted, and both counts
        // are then written to the navigation in one call.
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
        // Returns false unless AI QA is active or the AI QA item (id 5) is selected. Otherwise it
        // returns what exitAiQaTab reports. For example, aiQaActive false with navId 1 returns
        // false without touching the tab.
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
        // The lookup order decides the result. The id is first treated as a remote document id,
        // then as a note id in the sync metadata, and last as a row in the note table. The first
        // hit wins, so an id that matches a remote id resolves through that mapping even if a
        // local row has the same number.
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
        // Null when none of the three sources knows the id. In handleViewNoteIntent the launched
        // coroutine then returns without opening anything.
        return null
    }

    fun finishTransientStateForBack(): Boolean {
        // Undoes at most one transient mode per call, in this order: an active list search,
        // multi-select in the AI list, and multi-select in the base list. Returns true as soon as
        // one is undone, and false when there was nothing to undo.
        val listFragment = findNoteListFragment()
        val aiFragment = findAiNoteListFragment()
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
        // Records the time only for tasks started from the launcher. For any other start the field
        // is reset to 0, so an older timestamp does not remain.
        launcherBackgroundedAt = if (isLauncherIntent(intent)) SystemClock.uptimeMillis() else 0L
        val moved = moveTaskToBack(true)
        AppLogger.info(
            TAG,
            "moveTaskRootToBack: result=$moved, taskId=$taskId, isFinishing=$isFinishing, isDestroyed=$isDestroyed"
        )
        // moveTaskToBack(true) reports whether the task was moved. When it was not, fallbackExit
        // handles leaving instead.
        if (!moved) {
            fallbackExit()
        }
    }

    suspend fun refreshFolderNavFromRepository(reason: String): Boolean {
        // Each repository query is limited to 3000 ms by withTimeoutOrNull, which returns null on
        // timeout instead of throwing. That is why the method checks for a thrown exception and
        // for null separately.
        val folders = try {
            withTimeoutOrNull(3000L) { folderRepository.getFoldersWithNoteCount() }
        } catch (e: Exception) {
            // A failed folder query returns false before anything in the navigation changes.
            FailureLogger.log(e, "refreshFolderNavFromRepository: folder query failed, reason=", reason, TAG)
            return false
        }
        if (folders == null) {
            ReasonLogger.log("refreshFolderNavFromRepository: folder query timeout, reason=", reason, TAG)
            return false
        }
        // The folder list is applied before the counts are fetched. A count query that fails or
        // times out is only logged: the new folders stay in the navigation and the method still
        // returns true.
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
        // Handles VIEW or INSERT_OR_EDIT intents that name a note, either through a content uri
        // with the notes authority or through the UID extra. Returns false for everything else so
        // later handlers can take the intent.
        if (intent != null) {
            val action = intent.action
            if (action != null && (action == "android.intent.action.VIEW"
                        || action == "android.intent.action.INSERT_OR_EDIT")
            ) {
                val data = intent.data
                var noteId = 0L
                if (data != null && data.scheme == "content" && data.authority == "notes") {
                    var parsedId = 0L
                    // parseId throws when the last path segment is not a number. The id then stays
                    // 0 and the UID extra is tried next.
                    try {
                        parsedId = ContentUris.parseId(data)
                    } catch (e: Exception) {
                    }
                    noteId = parsedId
                }
                // The uri id takes precedence. The extra is read only when the uri gave 0 or less.
                if (noteId <= 0L) {
                    noteId = intent.getLongExtra("android.intent.extra.UID", 0L)
                }
                if (noteId > 0L) {
                    AppLogger.info(TAG, "handleViewNoteIntent consumed: action=$action, noteId=$noteId")
                    val uuidParameter = runCatching { data?.getQueryParameter("uuid") }.getOrNull()
                    val uuid = UuidParser.normalize(uuidParameter)
                    val extraKey = intent.getStringExtra("intent_extra_data_key")
                    // Setting the action to null means later action checks on this same intent
                    // object no longer match VIEW or INSERT_OR_EDIT, including a check through
                    // getIntent.
                    intent.action = null
                    // Widget ids are offset by 1000000000 for legacy notes.
                    if (noteId >= 1000000000L) {
                        // Widget-style ids carry a fixed offset. For example, 1000000042 becomes
                        // legacy id 42, and the offset branch returns without any lookup through
                        // resolveLocalNoteId.
                        val legacyId = noteId - 1000000000L
                        AppLogger.info(TAG, "[ViewNote] widget legacy id: $noteId \u2192 $legacyId")
                        val fragment = findNoteListFragment()
                        val view = fragment?.view
                        // With a list fragment that has a view, the open is posted to that view.
                        // Otherwise the id is kept in pendingLegacyNoteId for later pickup. Either
                        // way the intent counts as consumed.
                        if (fragment != null && view != null) {
                            view.post(NoteFragmentRunnable(fragment, legacyId, 0))
                        } else {
                            pendingLegacyNoteId = legacyId
                        }
                        return true
                    }
                    // Other ids are resolved in lifecycleScope, so the method returns true before
                    // the lookup finishes. If resolveLocalNoteId returns null, nothing opens. The
                    // extra key being present is passed on as the third argument.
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
        // True when any of four lookups finds something: an editor fragment, the DetailRouter's
        // detail, a content fragment, or a host page. The first read of detailRouterLazy.value
        // creates the router, and the cast throws if the lazy holds another type.
        return findNoteEditorFragment() != null || (detailRouterLazy.value as DetailRouter).findDetail() != null
                || findContentFragment() != null || findHostPage() != null
    }

    fun isOverlayActive(): Boolean {
        return isSearchMode || aiQaActive
    }

    fun isDetailContentShown(): Boolean {
        val navigator = navigator
        if (navigator != null) {
            val contentNavigator = navigator.getByTag("miuix.content")
            if (contentNavigator != null) {
                val fragmentManager = contentNavigator.fragmentManager
                if (fragmentManager != null) {
                    // A missing fragment under the content tag gives false without any class
                    // lookup.
                    val fragment = fragmentManager.findFragmentByTag("miuix.content") ?: return false
                    // Resolves the detail class by name at runtime. If ContentPageFragment cannot
                    // be loaded, DetailPageFragment is tried, and when neither loads the answer is
                    // false.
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

    var preservedSourceFilter: SourceFilter? = null

    var gridMode: Boolean = false

    var pendingListRestore: Boolean = false

    var currentIsPrivate: Boolean = false

    var keyguardDismissFlag: Boolean = false

    var pendingSyncTask: PendingTask? = null

    var keyguardPendingSinceMs: Long = 0L

    var handoffDelegate: HandoffDelegate? = null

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

    var attachmentPicker: AttachmentPickerCallback? = null

    var navRetryCount = 0

    var layoutRetryCount = 0

    var layoutProfile: LayoutRetryRunnable? = null

    var folderNavSyncJob: Job? = null

    var navEditInProgress: Boolean = false

    var pendingIntent2: Intent? = null

    var ctaStateHolder: DeferredDetailOpen? = null

    lateinit var ctaAgreementCoordinator: CtaAgreementCoordinator

    lateinit var appScope: CoroutineScope

    var detailNoteId: Long = -1L

    var detailOpenedByUser: Boolean = true

    val noteListViewModel = lazy(ColumnEntityStrategy(this, 0))

    val backPressedCallback2 = ListBackPressedCallback(this)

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

    val deferredRunnable = LayoutRetryRunnable(this, 5)

    val navigationStateHolder = lazy(ColumnEntityStrategy(this, 9))

    val selectionState = NoteSelectionState()

    val activityLifecycleHelper = ActivityLifecycleHelper()

    fun isFreeformWindow(): Boolean {
        // Reads the hidden windowConfiguration field of Configuration and calls its
        // getWindowingMode method by reflection. Any reflective failure, such as a missing field
        // or method on a given platform version, makes the method return false.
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
        // Returns null when the keyguard service is missing or is not a KeyguardManager, so
        // callers compare with == true instead of dereferencing.
        val systemService = getSystemService("keyguard")
        return systemService as? KeyguardManager
    }

    suspend fun gridDetailFolderNavSync(noteCount: Int): Int? {
        // Runs the deleted-count query on the IO dispatcher. CancellationException is rethrown so
        // the caller's coroutine still cancels normally. Any other exception is logged and turned
        // into null, which the caller treats as a reason to keep the previous count.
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
        // AI QA (id 5) is reselected with true as the second argument, and the method returns
        // without navigating. Other tabs navigate back to the all-notes info, or do nothing while
        // that info is still null.
        if (navigator != null) {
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
        // Shows the secondary pane first, so the content opened below is not hidden by an NLC hide
        // flag that an earlier grid mode or AI QA left set.
        setSecondaryHiddenInNlc(false)

        // If the content pane is closed while an editor fragment exists, the editor pane is
        // updated with false before openContent runs.
        getNavigator()?.let { nav ->
            if (!nav.isContentOpen() &&
                    getEditorFragment() != null
            ) {
                updateEditorPane(false)
            }
        }
        getNavigator()?.openContent()

        val editor = getNoteListFragment()
        if (editor != null) {
            // With a list fragment, the note is handed to the list's view model. The fragment is
            // first prepared for an external open, any active grid selection mode is exited, and
            // openedExternally is set.
            editor.prepareForExternalOpen()
            (editor as? GridNoteListFragment)?.selectionController?.let { helper ->
                if (helper.isActive)
                    helper.exit(true)
            }
            editor.openedExternally = true
            editor.getListViewModel().openNote(noteId)
        } else {
            // Without a list fragment, the open is wrapped in OpenNoteAction. If the all-notes
            // info is still null it runs immediately, unless the activity is finishing or
            // destroyed. Otherwise the activity navigates to all notes and posts the action to the
            // decor view.
            val openNoteAction = OpenNoteAction(this, noteId, 4)
            val info = allNotesNavInfo
            if (info == null) {
                if (!isFinishing && !isDestroyed) {
                    openNoteAction.invoke()
                }
            } else {
                getNavigator()?.let { nav -> navigateTo(info, nav) }
                val decor = window.decorView
                // Any earlier posted open is removed before the new one is stored and posted, so
                // two quick calls leave only the latest pending.
                listBinding?.let { decor.removeCallbacks(it) }
                val listRetry = PostedAction(2, this, openNoteAction)
                listBinding = listRetry
                decor.post(listRetry)
            }
        }

        // The navigation item is chosen by FolderNavIds.folderNavId from the note id and selected
        // with false as the second argument.
        val targetItemId = FolderNavIds.folderNavId(noteId)
        getNavigator()?.selectNavigationItem(targetItemId, false)

        val decor = window.decorView
        // Same replace pattern for the folder-restore runnable: the previous one is removed from
        // the decor view before the new one is stored and posted.
        datePicker?.let { decor.removeCallbacks(it) }
        val folderRestoreRunnable =
            com.google.android.material.datepicker.g_2(this, targetItemId, 6)
        datePicker = folderRestoreRunnable
        decor.post(folderRestoreRunnable)
    }

    fun applyBackgroundForNlc(isGridMode: Boolean) {
        if (!DeviceFeatures.isTablet) return
        // Tablets only. gridMode is stored even when AI QA or a tab other than all notes is
        // showing, but the secondary hiding and background color change only on the all-notes tab
        // without AI QA.
        gridMode = isGridMode
        if (aiQaActive || currentMainNavId != 1) return

        getNavigator()?.setHideSecondaryContentInNlc(isGridMode)

        // Grid mode uses the page background and list mode uses the navigator decor background.
        // The decor view and the content root get the same color so they do not show two shades.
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
        // Only large-screen devices get a ratio: 0.4 for one specific Build.DEVICE value and 0.5
        // for all others. Smaller screens keep whatever ratio the Navigator already has.
        if (ScreenUtils.isLargeScreenDevice()) {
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

                // Marks the agreement as handled without allowing network use, so rejecting the
                // CTA does not start a sync.
                ctaAgreementCoordinator.agreementStore.markHandledWithoutNetwork()

                ctaAgreementCoordinator.events.emit(CtaRejected)
            }

        }
        replayPendingTodoIntentIfReady()
    }

    fun applyKeyguardLaunchIfNeeded(intent: Intent?, isColdStart: Boolean): Boolean {
        if (intent == null) return false

        // Acts only when both the AI key extra and the start-when-locked extra are true and the
        // keyguard is locked. A secure lock asks for dismissal, and an insecure one lets the
        // window show above the keyguard. Every other case is NONE.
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
                // On a warm start the intent is kept in pendingIntent so it can be handled after
                // the unlock. A cold start leaves pendingIntent alone.
                if (!isColdStart) {
                    pendingIntent = intent
                }
                // keyguardPendingSinceMs blocks duplicate dismiss requests. A request less than
                // 30000 ms old counts as in flight: 12000 ms elapsed skips the new request. An
                // older one is logged as a lost callback and cleared: 45000 ms elapsed allows a
                // new request.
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
                keyguardPendingSinceMs = SystemClock.uptimeMillis()
                applyShowWhenLocked()
                KeyguardUtils.requestDismissKeyguard(this, ColumnEntityStrategy(this, 15), ColumnEntityStrategy(this, 16))
                // Returns true only on warm starts, telling the caller the intent has been taken
                // over until the unlock callback runs.
                !isColdStart
            }
            // No dismissal is needed here. The show-when-locked and turn-screen-on flags are set
            // directly, and the method returns false so the caller keeps handling the intent.
            PrivateNoteListFragment.SHOW_ABOVE_KEYGUARD -> {
                KeyguardUtils.setShowWhenLocked(this, true)
                KeyguardUtils.setTurnScreenOn(this, true)

                keyguardDismissFlag = true
                // keyguardFlagsApplied makes onStop clear these two window flags later, unless a
                // recording is still running.
                keyguardFlagsApplied = true
                false
            }
            PrivateNoteListFragment.NONE -> false
        }
    }

    fun navigateToNotesTab(): Boolean {
        // Returns false until the all-notes info exists. Otherwise it selects item 1 and navigates
        // to its info.
        val info = allNotesNavInfo ?: return false
        currentMainNavId = 1
        getNavigator()?.selectNavigationItem(1, false)
        getNavigator()?.let { nav -> navigateTo(info, nav) }
        return true
    }

    fun buildHandoffUri(): Uri {
        val noteId = detailNoteId
        if (noteId > 0L) {
            try {
                var legacySyncId: Long? = null
                // With a detail note, its sync metadata is read through runBlocking on IO, so the
                // calling thread waits until the query returns. Only positive sync and legacy sync
                // ids are passed on; zero, negative or missing ids become null.
                val entity: SyncMetadataEntity? =
                    runBlocking(Dispatchers.IO, SyncMetadataQuery(noteId, this, null))
                val syncId: Long? = entity?.syncId?.takeIf { it > 0L }
                val entityLegacySyncId = entity?.legacySyncId
                if (entityLegacySyncId != null && entityLegacySyncId > 0L) {
                    legacySyncId = entityLegacySyncId
                }
                return HandoffUris.buildNoteUri(this, syncId, legacySyncId, -1L, noteId)
            } catch (e: Exception) {
                // On a query error the uri is still built, from the local note id alone with null
                // sync ids.
                AppLogger.error("HandoffDelegate", "Handoff Supplier 查询异常", e)
                return HandoffUris.buildNoteUri(this, null, null, -1L, noteId)
            }
        }
        // Without a detail note the uri carries the account name and -1 as the note id.
        // accountName keeps "-1" when no account is found or the account lookup throws.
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

        // Only a positive folder id is remembered, and that also marks a folder restore as
        // pending. A null or non-positive id leaves the earlier preserved folder as it was.
        if (folderId != null && folderId > 0L) {
            preservedFolderId = folderId
            hasPendingFolderRestore = true
        }
        // SourceFilter.ALL is stored as null. The method ends by restarting the grid detail folder
        // navigation sync.
        preservedSourceFilter = if (sourceFilter == SourceFilter.ALL) null else sourceFilter

        startGridDetailFolderNavSync()
    }

    fun buildNavigatorStrategy(): NavigatorStrategy {
        val navigatorStrategy = NavigatorStrategy()
        // Fold devices whose DeviceType is not 4 use C when compact and LC at regular and large
        // sizes. Tablets use C when compact and NLC when large, with regular size falling back to
        // C in multi-window. Every other device uses C at all three sizes.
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
        // Starts the switch task only for a positive id that differs from the previous one and
        // only while no recording is running. The same id, 0, or an active recording does nothing.
        if (noteId > 0L && noteId != previousNoteId && !getRecordingStateHolder().isRecording()) {
            appScope.launch(block = DetailNoteSwitchTask(this, noteId, tag, null))
        }
    }

    fun cancelDeferredDetailOpen(clearCurrentButton: Boolean) {
        // Removes the posted runnable before dropping the reference, so it cannot fire later.
        // layoutPending is cleared only when the caller asks for it.
        val runnable = ctaStateHolder
        if (runnable != null) {
            window?.decorView?.removeCallbacks(runnable)
        }
        ctaStateHolder = null
        if (clearCurrentButton) layoutPending = false
    }

    fun unregisterBlurBackdrop() {
        val listener = blurBackdrop ?: return
        val observer = window.decorView.viewTreeObserver
        // The pre-draw listener is removed only from a live observer, because a ViewTreeObserver
        // that is no longer alive throws when used. The field and the draw-gate deadline are reset
        // either way.
        if (observer.isAlive) observer.removeOnPreDrawListener(listener)
        blurBackdrop = null
        navEditDrawGateDeadline = 0L
    }

    fun cancelAttachmentPickerCallback() {
        attachmentPicker?.let { window.decorView.removeCallbacks(it) }
        attachmentPicker = null
    }

    fun cancelLayoutListener() {
        layoutProfile?.let { window.decorView.removeCallbacks(it) }
        layoutProfile = null
        layoutRetryCount = 0
    }

    fun checkAndOpenPendingTapShareNote() {
        // Reads a pending note id and its wall-clock timestamp from the tapshare_prefs file. Both
        // keys are removed on every path past the id check, so each pending note is handled at
        // most once.
        val prefs = getSharedPreferences("tapshare_prefs", 0)
        val noteId = prefs.getLong("pending_note_id", -1L)
        if (noteId <= 0) return

        val timestamp = prefs.getLong("pending_timestamp", 0L)
        val age = System.currentTimeMillis() - timestamp

        // Pending notes older than a minute are dropped.
        if (timestamp > 0 &&
                age > 60 * 1000
        ) {
            // The existing one-minute rule in numbers: an age of 75000 ms drops the note, and an
            // age of 20000 ms continues. A stored timestamp of 0 skips the age check entirely.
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

        prefs.edit()
            .remove("pending_note_id")
            .remove("pending_timestamp")
            .apply()

        // The open runs in lifecycleScope and receives the computed age along with the note id.
        lifecycleScope.launch(block = PendingTapShareOpen(noteId, age, this, null))
    }

    fun replayPendingTodoIntentIfReady() {
        val scheduledTodoIntent = pendingIntent2
        if (scheduledTodoIntent == null) return
        // While the CTA is not completed, pendingIntent2 stays set, so a later call after the CTA
        // result can still replay it.
        if (!getTodoCtaGate().isCtaCompleted()) {
            AppLogger.debug(
                "AINoteListActivity",
                "replayPendingTodoIntentIfReady: CTA not completed yet, keep pending todo intent"
            )
            return
        }
        // The stash is cleared before handleTodoViewIntent runs, so this intent is replayed at
        // most once.
        pendingIntent2 = null
        AppLogger.info(
            "AINoteListActivity",
            "replayPendingTodoIntentIfReady: CTA completed, replaying todo intent to navigate todo " +
                "tab"
        )

        handleTodoViewIntent(scheduledTodoIntent)
    }

    fun clearAiKeyFlagsIfNotRecording(reason: String) {
        // While a recording is running, the AI key flags are kept. Otherwise both the holder's AI
        // key flags and fromAiKey are cleared. The reason string only feeds the logs.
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
        // In multi-window the orientation is left unlocked. Otherwise fold devices lock to
        // portrait only when ScreenUtils.isExpanded is false, tablets stay unlocked, and all other
        // devices lock to portrait.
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
        // fromAiKey is set whenever the extra is true. Automatic recording start is also requested
        // only when the recording feature is supported. Nothing is cleared when the extra is
        // absent or false.
        if (intent?.getBooleanExtra("extra_from_ai_key", false) == true) {
            getRecordingStateHolder().fromAiKey = true
            if (AiKeyFeature.isRecordingSupported()) {
                getRecordingStateHolder().autoStartRecording = true
            }
        }
    }

    fun clearDetailNoteState() {
        // Resets the activity's detail fields, the list's detail note and the view-model copy
        // together, so that all three agree that no detail is open. applyTapShareCallback runs
        // after the ids are cleared, so it sees no note.
        detailNoteId = -1L
        currentTag = ""

        isEditorDetailOpen = false
        detailPendingReset = false

        getNoteListFragment()?.setDetailNote(
                null
        )
        applyTapShareCallback()

        // The lazy value is cast to DetailNoteState, and the cast throws if it holds any other
        // type.
        val vm = noteListViewModel.value as DetailNoteState
        vm.active = false
        vm.noteId = -1L
        vm.tag = ""
        AppLogger.debug("AINoteListActivity", "clearDetailNoteState: cleared")
    }

    var uiHelper: UiHelper? = null

    var editorHelper: FoldStateManager? = null

    /**
     * Built lazily from lambdas rather than from captured values, so each use reads the current
     * supportFragmentManager and the current fragments instead of the ones present when the
     * launcher was created.
     */
    val fragmentLauncher: NoteFragmentLauncher by lazy {
        NoteFragmentLauncher(
            hostFragmentManager = { supportFragmentManager },
            findCurrentFragment = { manager -> findContentFragment(manager) },
            findDetailFragment = { manager -> findSecondaryDetailFragment(manager) },
            log = { msg -> AppLogger.info("NoteFragmentLauncher", msg) }
        )
    }

    var hostState: HostState? = null

    var noteStore: NoteStore? = null

    var queryHelper: QueryHelper? = null

    var selectedNoteId: Long = -1L

    val categoryHelper = CategoryHelper(this)

    val detailPaneRestoreHelper: DetailPaneRestoreHelper by lazy { DetailPaneRestoreHelper(this) }

    var listController: ListController? = null

    var isSplitPending = false

    var stateRestored = false

    var secondaryHidden = false

    var currentNavInfo: NavigatorInfo? = null

    var pendingNoteType: String? = null

    var pendingExtraTag: String? = null

    var lastNavigateTime = 0L

    var lastActionTime = 0L

    var pendingDetailId = 0L

    fun resetNavState() {
        // Clears pending navigation and zeroes both the retry count and the last navigation time.
        // isRecentlyResumed calls it when the last navigation falls outside its time window.
        clearPendingNavigation()
        navRetryCount = 0
        lastNavigateTime = 0L
    }

    fun clearDelayedAlpha() {
        // Removes the delayed alpha runnable, restores full alpha on the remembered view, and
        // forgets the view. Because the runnable is removed first, it cannot run after alpha has
        // been restored.
        pendingAlphaRunnable?.let { r ->
            window?.decorView?.removeCallbacks(r)
        }
        pendingAlphaRunnable = null
        contentView?.alpha = 1f
        contentView = null
    }

    var pendingAlphaRunnable: Runnable? = null

    var contentView: View? = null

    var navEditAttempts = 0

    var contentBinding: ContentBinding? = null

    var backdropBlur: c_2? = null

    var resultLauncher: ResultLauncher? = null

    fun restoreDetailPaneByType(noteId: Long, noteType: String, isActivityRecreate: Boolean) {
        AppLogger.info("AINoteListActivity", "restoreDetailPaneByType: noteId=$noteId, noteType=$noteType, isActivityRecreate=$isActivityRecreate")
        // Mind map and handwrite notes never open directly here. On a recreate in split mode they
        // are left to the Navigator, outside split mode they are stored in detailPaneRestoreHelper
        // for executePendingRestore, and at runtime in split mode nothing is done.
        if (noteType == "mindmap" || noteType == "handwrite") {
            // Recreated while already in split: Navigator restores the split layout,
            // so skip to avoid a full reload.
            if (isActivityRecreate && isLcOrNlcMode()) {
                AppLogger.info("AINoteListActivity", "restoreDetailPaneByType: $noteType split, skip navigate (Navigator auto-restores)")
                return
            }
            if (!isLcOrNlcMode()) {
                // Remember the note so it is opened once the list has loaded.
                val helper = detailPaneRestoreHelper
                helper.hasPendingRestore = true
                helper.pendingNoteId = noteId
                helper.pendingNoteType = noteType
                AppLogger.info("DetailPaneRestoreHelper", "markPendingRestore: noteId=$noteId, noteType=$noteType")
            } else {
                AppLogger.info("AINoteListActivity", "restoreDetailPaneByType: $noteType runtime split, skip (onNavigatorModeChanged handles)")
            }
            return
        }

        // Other note types open in the editor, unless this is a recreate in split mode where a
        // secondary note fragment already exists and the Navigator has restored it.
        if (isActivityRecreate && isLcOrNlcMode() && getSecondaryNoteFragment() != null) {
            AppLogger.info("AINoteListActivity", "restoreDetailPaneByType: normal split, skip navigate (Navigator auto-restores)")
            return
        }

        openNoteEditor(noteId)
    }

    /**
     * Summary of the window, screen and navigator state for logging.
     */
    fun describeLayoutState(): String {
        val configuration = getResources().configuration
        val isPad = DeviceInfo.isPad
        val multiWindow = isInMultiWindowMode
        val smallWindow = isSmallWindow()
        val screenWidthDp = configuration.screenWidthDp
        val screenHeightDp = configuration.screenHeightDp
        val smallestScreenWidthDp = configuration.smallestScreenWidthDp
        val densityDpi = configuration.densityDpi
        val mode = navigator?.navigationMode
        val grid = gridMode
        val navMenu = navigator?.navigationMenu
        val expectedMenu = getNavigationOptionMenu()
        return "isPad=$isPad, multiWindow=$multiWindow, smallWindow=$smallWindow, screenWidthDp=$screenWidthDp" +
            ", screenHeightDp=$screenHeightDp, smallestScreenWidthDp=$smallestScreenWidthDp, densityDpi=$densityDpi" +
            ", navigationMode=$mode, gridMode=$grid, navMenu=$navMenu, expectedMenu=$expectedMenu"
    }

    /**
     * Marks a layout restore as pending and reposts the delayed restore while the activity is visible.
     */
    fun scheduleLayoutRestore() {
        val decor = window.decorView
        layoutPending = true
        ctaStateHolder?.let { decor.removeCallbacks(it) }
        ctaStateHolder = null
        // layoutPending stays true even while the activity is invisible. Only the delayed runnable
        // is skipped then, and any earlier runnable has already been removed above.
        if (!activityVisible) return

        // The runnable only clears ctaStateHolder, so the slot reads null again 500 ms later.
        // cancelDeferredDetailOpen can remove it sooner.
        val runnable = Runnable { ctaStateHolder = null }
        ctaStateHolder = runnable
        decor.postDelayed(runnable, 500L)
    }

    /**
     * Clear stale pending-restore state without resetting the navigation
     * retry counters.
     */
    fun resetNavState(clearAlpha: Boolean) {
        firstLayoutListener?.let { window?.decorView?.removeCallbacks(it) }
        firstLayoutListener = null
        if (clearAlpha) {
            // Also cancel the delayed-alpha runnable and restore the view's alpha.
            clearDelayedAlpha()
        }
        // Together with clearing pendingRestoreReady and lastDetailId, this returns the
        // layout-restore fields to their idle values without touching navRetryCount.
        layoutAttempt = -1
        pendingRestoreReady = false
        lastDetailId = 0L
        val listener = layoutListener
        val observer = layoutObserver
        layoutListener = null
        layoutObserver = null
        // The fields are nulled before removal, so a nested call finds nothing left to remove. The
        // global layout listener is removed only from an observer that is still alive.
        if (listener != null && observer?.isAlive == true) {
            observer.removeOnGlobalLayoutListener(listener)
        }
    }

    var pendingWhenMounted: Runnable? = null

    fun schedulePendingNavEditRestore(reason: String) {
        // At most one retry is pending at a time, and after 8 attempts the method waits for the
        // next navigator event instead. Each retry is an 80 ms delayed runnable that only frees
        // the slot.
        if (pendingWhenMounted != null) return
        val attempt = navEditAttempts
        if (attempt >= 8) {
            AppLogger.info("AINoteListActivity", "schedulePendingNavEditRestore: max attempts reached, wait for next navigator event, reason=$reason")
            return
        }
        navEditAttempts = attempt + 1
        val r = Runnable {
            pendingWhenMounted = null
        }
        pendingWhenMounted = r
        window.decorView.postDelayed(r, 80L)
    }

    /**
     * Drain the miuix.secondaryContent back stack and reveal miuix.content;
     * if that does not work, navigate to the all-notes list.
     */
    fun ensureListVisibleInSingleContent() {
        // Capture the list's folder id before navigating.
        val currentListFolderId = getListFragment()?.getFolderId()
        syncDetailVisibility()
        val nav = navigator ?: run {
            AppLogger.info("AINoteListActivity", "ensureListVisibleInSingleContent: navigator null, skip")
            return
        }
        val secondary = nav.getByTag("miuix.secondaryContent")?.fragmentManager
        val secBackStack = secondary?.backStackEntryCount ?: 0
        val secStateSaved = secondary?.isStateSaved ?: false
        AppLogger.info("AINoteListActivity", "ensureListVisibleInSingleContent.entry: secBackStack=$secBackStack, secStateSaved=$secStateSaved, preservedFolderId=$currentListFolderId")
        // Pops only when the secondary pane has entries and its state is not saved, because
        // popBackStackImmediate throws once the FragmentManager has saved its state.
        if (shouldFastPopSecondary(secBackStack, secStateSaved) && secondary != null) {
            // Bound the number of pops.
            val guard = secondaryDrainGuard(secBackStack)
            var popped = false
            var i = guard
            // The loop stops when the stack is empty, the budget runs out, or a pop returns false.
            // For example, 2 entries give a budget of 3, and two successful pops end it with
            // popped set to true.
            while (secondary.backStackEntryCount > 0 && i-- > 0 && secondary.popBackStackImmediate()) popped = true
            // getIdentifier returns 0 when the wrapper id does not exist. In that case, or when
            // the view is missing, the primary pane counts as visible.
            val contentDecor = getResources().getIdentifier("content_decor_wrapper", "id", getPackageName())
                .takeIf { it != 0 }?.let { findViewById<View?>(it) }
            if (popped && secondary.backStackEntryCount == 0 &&
                (contentDecor?.visibility == View.VISIBLE || contentDecor == null)
            ) {
                nav.getByTag("miuix.content")?.requestFocus(true)
                AppLogger.info("AINoteListActivity", "ensureListVisibleInSingleContent: popped OK (drained), primary visible")
                return
            }
            AppLogger.info("AINoteListActivity", "ensureListVisibleInSingleContent: popped=$popped remain=${secondary.backStackEntryCount} but primary not visible, fallback navigate")
        }
        // Fall back to navigating to the all-notes list.
        AppLogger.info("AINoteListActivity", "ensureListVisibleInSingleContent: navigate(allNotesNavInfo)")
        // Prefer the captured folder id and mark a pending folder restore.
        preservedFolderId = currentListFolderId ?: preservedFolderId
        if (preservedFolderId != null && preservedFolderId!! > 0L) hasPendingFolderRestore = true
        // Navigates to all notes only when its info exists. The preserved folder set just above
        // lets the rebuilt list reopen that folder.
        allNotesNavInfo?.let { applyNavigatorInfo(it, nav) }
    }

    override fun collapseSecondaryPane() {
        hideSecondaryPane(false)
    }

    fun executePendingRestore(notes: List<*>) {
        val h = detailPaneRestoreHelper
        if (!h.hasPendingRestore) return
        // The flag is cleared before the lookup, so a note that is not found is dropped and not
        // retried on the next list update.
        h.hasPendingRestore = false

        val noteId = h.pendingNoteId
        val noteType = h.pendingNoteType
        AppLogger.info("DetailPaneRestoreHelper", "executePendingRestoreIfNeeded: noteId=$noteId, noteType=$noteType, notesCount=${notes.size}")

        // Every element of `notes` must be a `DomainNote`. The cast is unchecked and throws
        // otherwise.
        val note = notes.firstOrNull { (it as DomainNote).id == noteId }
        if (note != null) {
            val n = note as DomainNote
            val isMindmap = noteType == "mindmap"
            // A mind map is shown through the helper's activity with the note's content. The
            // handwrite branch only looks up the list fragment.
            val actions = h.activity
            if (isMindmap) {
                actions.showMindMap(noteId, n.content)
            } else if (noteType == "handwrite") {
                actions.getListFragment()
            }
        } else {
            AppLogger.warn("DetailPaneRestoreHelper", "executePendingRestoreIfNeeded: note not found in list, skip")
        }
    }

    override fun checkThemeLegality() {}

    override fun isLcOrNlcMode(): Boolean {
        // Returns false while there is no navigator, because a null mode matches neither split
        // mode.
        val mode = navigator?.getNavigationMode()
        return mode == Navigator.Mode.NLC || mode == Navigator.Mode.LC
    }

    fun getContentFragment(): ContentListFragment? {
        // Try primary content pane first.
        val fm = navigator?.getByTag("miuix.content")?.fragmentManager
        val fragment = fm?.findFragmentByTag("miuix.content") as? ContentListFragment
        if (fragment != null) return fragment

        // Three tries in order: the fragment under the content tag in its own manager, then a
        // search of that manager, and last a search of the activity's own manager.
        if (fm != null) {
            val found = findContentFragment(fm)
            if (found != null) return found
        }
        return findContentFragment(supportFragmentManager)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // An IllegalStateException thrown while the key event is dispatched is logged, and the
        // event is reported as not handled instead of crashing the activity.
        return try {
            super.dispatchKeyEvent(event)
        } catch (e: IllegalStateException) {
            AppLogger.info("AINoteListActivity", "dispatchKeyEvent: ${e.message}")
            false
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is forwarded, with raw screen coordinates. An editor in the secondary
        // pane is preferred over one in the content pane. Every event still goes on to super
        // afterwards.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // Tell the visible editor where the touch started.
            val fragment = getSecondaryNoteFragment() ?: getContentNoteFragment()
            fragment?.onTouchDown(ev.rawX, ev.rawY)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun getCurrentNoteId(): Long? {
        // A secondary editor decides on its own: a non-positive id there gives null without the
        // detail content fragment being checked.
        val fragment = getSecondaryNoteFragment()
        if (fragment != null) {
            val noteId = fragment.noteId
            return if (noteId > 0L) noteId else null
        }
        // The secondary content fragment must be a DetailContentFragment or null, otherwise the
        // cast throws. A displayed id of 0 or less also gives null.
        val noteId = (getSecondaryContentFragment() as DetailContentFragment?)?.getDisplayedNoteId()
        return if (noteId != null && noteId > 0L) noteId else null
    }

    fun getContentNoteFragment(): NoteEditorFragment? {
        val fragmentManager = navigator?.getByTag("miuix.content")?.fragmentManager ?: return null
        val fragment = fragmentManager.findFragmentByTag("miuix.content")
        if (fragment is NoteEditorFragment) return fragment
        return findSecondaryDetailFragment(fragmentManager)
    }

    /**
     * Returns false if the state did not change.
     */
    fun setSecondaryHiddenInNlc(hidden: Boolean): Boolean {
        if (secondaryHidden == hidden) return false
        secondaryHidden = hidden
        // Only pads touch the navigator. Hiding returns as soon as the navigator is told. Without
        // a navigator the state still changes and the method returns true. Showing is skipped in
        // grid mode on all notes, which leaves the navigator's hide flag set there.
        if (DeviceInfo.isPad) {
            if (hidden) {
                val nav = navigator
                if (nav != null) {
                    nav.setHideSecondaryContentInNlc(true)
                    return true
                }
            } else if (!gridMode || currentMainNavId != 1) {
                navigator?.setHideSecondaryContentInNlc(false)
            }
        }
        return true
    }

    override fun onNoteSelected(noteId: Long) {
        selectNote(noteId)
    }

    fun getSecondaryNoteFragment(): NoteEditorFragment? {
        // Prefer the miuix.secondaryContent slot.
        val fragment = navigator?.getByTag("miuix.secondaryContent")?.fragmentManager?.findFragmentByTag("miuix.secondaryContent")
        if (fragment is NoteEditorFragment) return fragment
        return findSecondaryDetailFragment(supportFragmentManager)
    }

    fun bindSecondaryCallbacks(): Boolean {
        // Rebind the secondary editor's back and exit callbacks.
        val fragment = getSecondaryNoteFragment() ?: return false
        // Returns false when no secondary editor exists. Otherwise the editor's back and
        // select-mode exits are routed to this activity's methods.
        fragment.onNavigateBack = { onAiSearchNavigateBack() }
        fragment.onExitSelectMode = { exitHandwriteSelectMode() }
        return true
    }

    override fun isAiQaActive(): Boolean = aiQaActive

    fun getSecondaryDetailFragment(): Fragment? {
        val fragment = navigator?.getByTag("miuix.secondaryContent")?.fragmentManager
            ?.findFragmentByTag("miuix.secondaryContent")
        return if (fragment is DetailPage) fragment else null
    }

    fun isRecentlyResumed(): Boolean {
        // The reset runs only when every earlier condition held and the time window failed. For
        // example, a navigation 6000 ms ago on a note-detail intent, in the foreground, returns
        // false and resets the navigation state.
        val navTime = lastNavigateTime
        // Recent only if a navigation started at most 4.5 s ago and the activity
        // is still usable; a stale navigation state is reset.
        return navTime > 0L && isNoteDetailIntent(getIntent())
            && !isFinishing && !isDestroyed && isForeground
            && (SystemClock.uptimeMillis() - navTime).let { it in 0..4500L }
            .also { if (!it) resetNavState() }
    }

    override fun getDefaultContentFragment(): Class<*> {
        // Pads get the immersion list, fold devices whose display mode is not 4 get
        // QaContentFragment, and everything else gets the plain note list. The pad check comes
        // first, so a device that is both gets the pad result.
        return when {
            DeviceInfo.isPad -> ImmersionListFragment::class.java
            DeviceInfo.isFoldDevice && DisplayModeHelper.getDisplayMode() != 4 -> QaContentFragment::class.java
            else -> NoteListFragment::class.java
        }
    }

    override fun getBottomTabMenu(): Int = 0

    override fun getBottomTabMenuNavInfoProvider(): NavigatorInfoProvider? = null

    override fun getNavigationOptionMenu(): Int {
        return if (DeviceInfo.isPad) R.menu.navigation_immersion else 0
    }

    override fun getNavigatorInitArgs(): Bundle {
        val args = Bundle()
        val mw = isInMultiWindowMode
        val sw = isSmallWindow()
        val screenWidthDp = getResources().configuration.screenWidthDp
        AppLogger.debug("AINoteListActivity", "getNavigatorInitArgs: multiWindow=$mw, smallWindow=$sw, screenWidthDp=$screenWidthDp, gridMode=$gridMode")
        // The strategy reaches the Navigator as a parcelable in these init args. The other values
        // read above only go into the log.
        args.putParcelable("miuix:navigatorStrategy", navigatorStrategy())
        return args
    }

    override fun onAiSearchNavigateBack(): Boolean {
        val navInfo = allNotesNavInfo ?: return false
        val nav = navigator ?: return false

        // Both paths switch to all notes, clear the NLC hide flag and navigate to the list. The
        // first also drains the secondary pane when it holds any fragment. Returns false only when
        // the all-notes info or the navigator is missing.
        val secondary = nav.getByTag("miuix.secondaryContent")?.fragmentManager
        val fragmentCount = secondary?.fragments?.size ?: 0
        if (shouldDrainSecondaryBeforeAiQaExit(fragmentCount)) {
            AppLogger.info("AINoteListActivity", "onAiSearchNavigateBack: secondary has $fragmentCount frag(s) \u2192 drain before exit AI QA")
            setSecondaryHiddenInNlc(false)
            currentMainNavId = 1
            ensureListVisibleInSingleContent()
            nav.selectNavigationItem(1, false)
            applyNavigatorInfo(navInfo, nav)
            return true
        }
        currentMainNavId = 1
        setSecondaryHiddenInNlc(false)
        nav.selectNavigationItem(1, false)
        applyNavigatorInfo(navInfo, nav)
        return true
    }

    var cachedGridMode: Boolean = false

    var navigatorConfigured: Boolean = false

    var windowLayoutHelper: WindowLayoutHelper? = null

    var isStateRestored: Boolean = false

    var lastDetailNavigationTime: Long = 0L

    var pendingNavEditRetry: NavEditRetryTask? = null

    lateinit var appNavigator: AppNavigator

    var hasHandledLaunchIntent: Boolean = false

    var shareSheetHelper: ShareSheetHelper? = null

    var navigationLayoutHelper: NavigationLayoutHelper? = null

    var shareDelegate: ShareDelegate? = null

    var lastResumeTime: Long = 0L

    var pendingSearchQuery: String? = null

    var pendingNavigationItem: Int = 0

    lateinit var deviceProfile: DeviceProfile

    var isFirstLayoutDone: Boolean = false

    var isSplitModeInitialized: Boolean = false

    var listLayoutHelper: ListLayoutHelper? = null

    var detailLayoutHelper: DetailLayoutHelper? = null

    lateinit var tapShareCallbackManager: TapShareCallbackManager

    var lastPauseTime: Long = 0L

    // ===== 备忘录选择状态 =====
    var currentNoteId: Long = -1L

    /**
     * The navigator is passed as a lambda, so the controller reads the current navigator each time
     * it needs one.
     */
    private val mindMapDetailController by lazy { MindMapDetailController(this, { navigator }, noteRouter()) }

    val navigationStateTracker: NavigationStateTracker = NavigationStateTracker()

    private val noteCoordinator by lazy { NoteCoordinator(this) }

    private val detailPaneCoordinator by lazy { DetailPaneCoordinator(this) }

    fun showHandwriteInDetailPane(noteId: Long, mpfPath: String?, legacyId: Long?, searchHighlight: String?) {
        // Does nothing outside split mode. In split mode, non-lite devices with grid mode cached
        // or saved open the note in its own activity. Otherwise the note is shown in the detail
        // pane, unless the same handwrite note is already displayed there.
        val splitMode = isSplitMode()
        val gridModeCached = cachedGridMode
        NoteLog.i(
            "AINoteListActivity",
            "\u2551 [HW-SPLIT] showHandwriteInDetailPane: noteId=$noteId, mpfPath=$mpfPath, legacyId=$legacyId" +
                ", isSplitMode=$splitMode, searchHighlight=$searchHighlight, cachedGridMode=$gridModeCached"
        )
        if (isSplitMode()) {
            // The saved grid preference defaults to the pad flag when nothing is stored, the same
            // default onCreate uses.
            val gridModePref = getSharedPreferences("ai_note_list_prefs", Context.MODE_PRIVATE)
                .getBoolean("grid_mode", DeviceFlags.isPad)
            val liteDevice = liteFeatureGate.isLiteDevice()
            // 网格模式下不在详情栏内打开手写，改为独立页面
            if (!liteDevice && (cachedGridMode || gridModePref)) {
                // A handwrite intent is used when a file path is known, and a plain note intent
                // otherwise. A missing legacy id is passed as -1.
                if (mpfPath != null) {
                    startActivity(noteRouter().createHandwriteIntent(noteId, legacyId ?: -1L, this, mpfPath))
                    return
                }
                startActivity(noteRouter().createNoteIntent(this, noteId))
                return
            }
            // Skips only when the same id, the handwrite tag and a live detail fragment all match.
            // A missing fragment forces a fresh navigation.
            if (currentNoteId == noteId && currentTag == "handwrite" && currentDetailFragment() != null) {
                NoteLog.d(
                    "AINoteListActivity",
                    "\u2551 [HW-SPLIT] showHandwriteInDetailPane: same note already displayed, skip"
                )
                return
            }
            // The previous id is captured before currentNoteId is overwritten, so
            // onSelectedNoteChanged receives both the old and the new note.
            val previousId = currentNoteId
            currentNoteId = noteId
            currentTag = "handwrite"
            currentIsPrivate = false
            refreshTapShareTarget()
            onSelectedNoteChanged(previousId, noteId, "showHandwriteInDetailPane")
            val listFragment = findListFragment()
            NoteLog.i(
                "AINoteListActivity",
                "\u2551 [HW-SPLIT] showHandwriteInDetailPane: listFrag=${listFragment != null}" +
                    ", prevSelectedId=${listFragment?.selectedNoteId()}"
            )
            listFragment?.selectNote(noteId)
            val handwriteFragment = noteRouter().createHandwriteFragment(noteId, mpfPath, legacyId, searchHighlight)
            NoteLog.i(
                "AINoteListActivity",
                "\u2551 [HW-SPLIT] showHandwriteInDetailPane: handwriteFragment=" +
                    MultiHandwriteFragment::class.java.simpleName + ", args=" + handwriteFragment.arguments
            )
            // A handwrite fragment without arguments gets an empty Bundle, so the detail nav info
            // is never built with null arguments.
            val args = handwriteFragment.arguments ?: Bundle()
            val info = DetailFragmentNavInfo(100, MultiHandwriteFragment::class.java, args)
            NoteLog.i(
                "AINoteListActivity",
                "\u2551 [HW-SPLIT] showHandwriteInDetailPane: navigating, fragmentClass=" +
                    MultiHandwriteFragment::class.java.name
            )
            val currentNavigator = navigator
            if (currentNavigator != null) {
                navigateToDetail(info, currentNavigator)
            }
        }
    }

    override fun showMindMap(noteId: Long, contentJson: String?) {
        // The current note fields, the tap-share target and the list selection are updated before
        // the already-showing check, so they change even when the navigation is skipped.
        currentNoteId = noteId
        currentTag = "mindmap"
        currentIsPrivate = false
        refreshTapShareTarget()
        findListFragment()?.selectNote(noteId)
        val controller = mindMapDetailController
        val shownFragment = controller.currentDetailFragment()
        if (shownFragment != null) {
            val shownId = shownFragment.arguments?.getLong("extra_mind_note_id", -1L) ?: -1L
            // A mind map detail already showing this id, read from its extra_mind_note_id
            // argument, skips navigation. A fragment without arguments counts as id -1.
            if (shownId == noteId) {
                NoteLog.d("MindMapDetailController", "showMindMap: noteId=$noteId already showing, skip navigate")
                return
            }
        }
        val bundle = Bundle()
        bundle.putLong("data_id", noteId)
        bundle.putLong("extra_mind_note_id", noteId)
        bundle.putLong("android.intent.extra.UID", noteId)
        if (contentJson != null) {
            bundle.putString("extra_mind_content_json", DefaultNoteRouter.buildMindContentJson(noteId, contentJson))
        }
        // The fragment class depends on the device type and is loaded by name. When the class is
        // missing, the mind map opens as a separate activity built by the controller's router.
        val fragmentClassName = if (DeviceFlags.isPad) "com.miui.pad.feature.notes.mindnote.PadWebMindNoteFragment"
        else "com.miui.notes.feature.mindnote.PhoneWebMindNoteFragment"
        val fragmentClass: Class<*>? = try {
            Class.forName(fragmentClassName)
        } catch (e: ClassNotFoundException) {
            null
        }
        val activity = controller.activity
        // 找不到脑图 Fragment 时退回独立页面
        if (fragmentClass == null) {
            activity.startActivity(controller.router.createMindMapIntent(activity, noteId, contentJson))
        } else {
            @Suppress("UNCHECKED_CAST")
            val info = DetailFragmentNavInfo(100, fragmentClass as Class<out Fragment>, bundle)
            controller.navigatorProvider()?.navigate(info)
            // onDetailNavigated is posted to the decor view, so it runs on a later main-thread
            // pass after navigate has been called.
            activity.window.decorView.post { controller.onDetailNavigated() }
        }
    }

    fun searchImportFragment(): SearchImportFragment? {
        val fragmentManager = supportFragmentManager
        // An off-main-thread call is only logged. The search still runs on the calling thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            NoteLog.w(
                "AINoteListActivity",
                "searchImportFragment called off main thread; FragmentManager access is not thread-safe"
            )
        }
        val fragments = fragmentManager.fragments
        return FragmentFinder.find(fragments, { it is SearchImportFragment }, 0) as SearchImportFragment?
    }

    fun openNoteEditor(noteId: Long, inDetailPane: Boolean) {
        // Outside the detail pane this delegates to openNote. Inside it, the note becomes the
        // current "normal" note, the pending reset is cleared, the list selects it, and the
        // EditorDestinations destination is shown.
        if (!inDetailPane) {
            openNote(noteId)
            return
        }
        currentNoteId = noteId
        currentTag = "normal"
        detailPendingReset = false
        findListFragment()?.selectNote(noteId)
        val (fragmentClass, args) = EditorDestinations.resolve(
            NavIntent.NoteEditor(noteId, openInDetailPane = true),
            false
        )
        showDetailFragment(args, fragmentClass, null)
    }

    override fun openMindMap(noteId: Long, content: String) {
        // In split mode the mind map goes to the detail pane through showMindMap. Otherwise it
        // opens through the router's mind map intent.
        if (isSplitMode()) {
            showMindMap(noteId, content)
            return
        }
        startActivity(noteRouter().createMindMapIntent(this, noteId, content))
    }

    fun findSecondaryContentFragment(): DetailHost? {
        val currentNavigator = navigator ?: return null
        val secondaryNavigator = currentNavigator.getByTag("miuix.secondaryContent")
        if (secondaryNavigator != null) {
            val fragmentManager = secondaryNavigator.fragmentManager
            if (fragmentManager != null) {
                val fragment = fragmentManager.findFragmentByTag("miuix.secondaryContent") ?: return null
                // The tagged secondary fragment is returned only when it implements DetailHost.
                // Any other type gives null.
                if (fragment is DetailHost) {
                    return fragment
                }
            }
        }
        return null
    }

    fun startGridDetailFolderNavSync() {
        // The previous job is cancelled first, so repeated calls leave at most one sync running.
        // The job belongs to lifecycleScope, which cancels it when the activity is destroyed.
        gridDetailFolderNavJob?.cancel(null)
        gridDetailFolderNavJob = lifecycleScope.launch { syncGridDetailFolderNav() }
        NoteLog.d("AINoteListActivity", "gridDetailFolderNavSync: started")
    }

    override fun selectNoteInList(noteId: Long) {
        findListFragment()?.selectNote(noteId)
    }

    fun findListFragment(): NoteListFragment? {
        // Same three-step search as getContentFragment, but for NoteListFragment: the fragment
        // under the content tag, then a search of that manager, then the activity's manager.
        val contentNavigator = navigator?.getByTag("miuix.content")
        val fragmentManager = contentNavigator?.fragmentManager
        val fragment = fragmentManager?.findFragmentByTag("miuix.content")
        val listFragment = fragment as? NoteListFragment
        if (listFragment != null) {
            return listFragment
        }
        if (fragmentManager != null) {
            val nestedListFragment = findListFragmentIn(fragmentManager)
            if (nestedListFragment != null) {
                return nestedListFragment
            }
        }
        return findListFragmentIn(supportFragmentManager)
    }

    fun applyShowWhenLocked() {
        val msg = "applyShowWhenLocked: showWhenLocked=false, SDK_INT=" + Build.VERSION.SDK_INT
        Log.i("AgenticNote", "[AgenticNote][KeyguardHelper] $msg")
        // Sets show-when-locked to false on the window and logs the SDK level through
        // android.util.Log, under the tag shown.
        setShowWhenLocked(false)
    }

    fun findSpringBackLayout(): SpringBackLayout? {
        val listFragment = findListFragment()
        if (listFragment != null) {
            val view = listFragment.view
            if (view != null) {
                val layout = view.findViewById<SpringBackLayout>(R.id.springbacklayout)
                if (layout != null) {
                    return layout
                }
            }
        }
        // The home list fragment is used only when the note list fragment is missing, has no view,
        // or has no spring-back layout.
        val homeListFragment = findHomeListFragment()
        if (homeListFragment != null) {
            val view = homeListFragment.view
            if (view != null) {
                return view.findViewById(R.id.springbacklayout)
            }
        }
        return null
    }

    fun syncNavigationOptionMenuForNavEditMode(reason: String, editing: Boolean) {
        // Pads only. Edit mode sets the navigation option menu to 0 and leaves edit mode to
        // restore the immersion menu. Nothing changes in C mode or when the current menu already
        // matches.
        if (DeviceFlags.isPad) {
            val menu = if (editing) 0 else R.menu.navigation_immersion
            val currentNavigator = navigator
            if (currentNavigator != null && currentNavigator.navigationMode != Navigator.Mode.C &&
                currentNavigator.getNavigationMenu() != menu
            ) {
                currentNavigator.setNavigationMenu(menu)
                NoteLog.d(
                    "AINoteListActivity",
                    "syncNavigationOptionMenuForNavEditMode: editing=$editing, menu=$menu, reason=$reason"
                )
                return
            }
        }
    }

    override fun onNavigateToAISearch(query: String?): Boolean {
        // On lite devices this returns true without navigating, which marks the request as
        // consumed.
        if (liteFeatureGate.isLiteDevice()) {
            NoteLog.d("AINoteListActivity", "onNavigateToAISearch: AI QA disabled on Lite/Middle device")
            return true
        }
        // Pads drop any pending N-bar edit restore and select item 5 in the navigator. Returns
        // false when there is no navigator.
        if (DeviceFlags.isPad) {
            val currentNavigator = navigator ?: return false
            clearPendingNavEditRestore(5, "onNavigateToAISearch")
            currentNavigator.selectNavigationItem(5, true)
            return true
        }
        // Other devices start a separate search activity that carries the query.
        startActivity(AISearchActivity.createIntent(this, query))
        return true
    }

    fun finishEditorRecordingBeforeLeavingEditor() {
        // Acts only on a recording started from the editor. The detail editor is preferred over
        // the content editor. When neither exists, the foreground service is asked to stop and
        // save.
        if (recordingStateHolder.isRecording() && recordingStateHolder.isEditorRecording) {
            val editorFragment = findDetailEditorFragment() ?: findEditorFragment()
            if (editorFragment != null) {
                NoteLog.d(
                    "AINoteListActivity",
                    "finishEditorRecordingBeforeLeavingEditor: stop via editor fragment, noteId=" + editorFragment.noteId
                )
                editorFragment.stopRecordingAndSave()
                return
            }
            NoteLog.w(
                "AINoteListActivity",
                "finishEditorRecordingBeforeLeavingEditor: editor fragment not found, stop via Service"
            )
            NotesRecordingForegroundService.stopRecordingAndSave(this)
        }
    }

    fun refreshTapShareTarget() {
        val listFragment = findListFragment()
        // 列表处于编辑状态时不更新碰一碰分享目标
        if (listFragment == null || !listFragment.viewModel.listStore.state.value.isEditMode) {
            // Registers only a positive, non-private note tagged "normal". A mind map, a handwrite
            // note, a private note or no note unregisters the callback.
            val noteId = currentNoteId
            val tag = currentTag
            if (noteId > 0L && tag == "normal" && !currentIsPrivate) {
                tapShareCallbackManager.registerNote(this, noteId, false)
            } else {
                tapShareCallbackManager.unregister(this)
            }
            // The handoff state is refreshed in the same pass as the tap-share target.
            handoffDelegate?.update(this) { refreshHandoffState() }
        }
    }

    override fun requestOpenNote(noteId: Long) {
        // The id is resolved and opened in lifecycleScope, so the work is cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch { resolveAndOpenNote(noteId) }
    }

    fun clearPendingNavEditRestore(itemId: Int, reason: String) {
        // Item 1 (all notes) keeps all pending edit state. Any other item drops the pending ids,
        // the attempts and the retry, and finishes an active or pending folder edit mode.
        if (itemId != 1) {
            val ids = pendingNoteIds
            if (ids != null || navEditAttempts > 0 || pendingNavEditRetry != null) {
                val idsText = if (ids != null) Arrays.toString(ids) else null
                val attempts = navEditAttempts
                NoteLog.i(
                    "AINoteListActivity",
                    "clearPendingNavEditRestore: reason=$reason, ids=$idsText, attempts=$attempts"
                )
            }
            pendingNoteIds = null
            navEditAttempts = 0
            cancelNavEditRetry()
            refreshNavigationEditState()
            val helper = categoryHelper
            val adapter = helper.categoryAdapter
            if (adapter != null && (adapter.isEditing || helper.isEditPending())) {
                NoteLog.i("FolderNavHelper", "finishEditModeIfNeeded: reason=$reason")
                // If finishEdit throws, the helper fields keep their old values and the option
                // menu is not synced back.
                try {
                    adapter.finishEdit(false)
                    helper.editingItem = null
                    helper.pendingSelection = null
                    helper.isEditMode = false
                    helper.isRestoringEditMode = false
                } catch (e: Exception) {
                    NoteLog.w("FolderNavHelper", "finishEditModeIfNeeded failed: " + e.message)
                    return
                }
                syncNavigationOptionMenuForNavEditMode(reason, false)
                return
            }
        }
    }

    fun tryRestorePendingNavEditMode(reason: String) {
        val helper = categoryHelper
        // Needs pending ids. Readiness requires a navigator that is not in C mode, an open
        // navigation when it is an overlay, and a navigation fragment that is added, not detached,
        // and has a view attached to the window.
        val ids = pendingNoteIds ?: return
        val currentNavigator = navigator
        // 文件夹导航栏需完全就绪（非收起、已打开、视图已挂载）才能恢复编辑态
        val ready: Boolean
        if (currentNavigator == null) {
            NoteLog.i("AINoteListActivity", "isFolderNavigationReadyForEditRestore: navigator null, reason=$reason")
            ready = false
        } else {
            val navigationMode = currentNavigator.navigationMode
            if (navigationMode == Navigator.Mode.C) {
                NoteLog.i(
                    "AINoteListActivity",
                    "isFolderNavigationReadyForEditRestore: mode=$navigationMode, reason=$reason"
                )
                ready = false
            } else if (currentNavigator.isNavigationOverlay && !currentNavigator.isNavigationOpen) {
                NoteLog.i(
                    "AINoteListActivity",
                    "isFolderNavigationReadyForEditRestore: overlay navigation not open, mode=$navigationMode" +
                        ", reason=$reason"
                )
                // A closed overlay is opened here, but readiness stays false. The restore is
                // retried by the scheduled attempt.
                currentNavigator.openNavigation(false)
                ready = false
            } else {
                val navigationNavigator = currentNavigator.getByTag("miuix.navigation")
                if (navigationNavigator == null) {
                    NoteLog.i(
                        "AINoteListActivity",
                        "isFolderNavigationReadyForEditRestore: navigation sub null, mode=$navigationMode" +
                            ", reason=$reason"
                    )
                    ready = false
                } else {
                    val fragment = navigationNavigator.fragmentManager?.findFragmentByTag("miuix.navigation")
                    if (fragment is NavigationFragment) {
                        val view = fragment.view
                        // Checking isAttachedToWindow on the view rules out a fragment whose view
                        // exists but is not on screen yet.
                        ready = fragment.isAdded && !fragment.isDetached && view != null && view.isAttachedToWindow
                        if (!ready) {
                            val hasView = view != null
                            NoteLog.i(
                                "AINoteListActivity",
                                "isFolderNavigationReadyForEditRestore: navigation view not attached, mode=" +
                                    navigationMode + ", hasView=" + hasView + ", reason=" + reason
                            )
                        }
                    } else {
                        val fragmentName = fragment?.javaClass?.name
                        NoteLog.i(
                            "AINoteListActivity",
                            "isFolderNavigationReadyForEditRestore: navigation fragment not ready, mode=" +
                                navigationMode + ", fragment=" + fragmentName + ", reason=" + reason
                        )
                        ready = false
                    }
                }
            }
        }
        // Any readiness check that fails schedules a retry and keeps pendingNoteIds for it.
        if (!ready) {
            scheduleNavEditRestoreRetry(reason)
            return
        }
        val idsText = Arrays.toString(ids)
        NoteLog.i(
            "AINoteListActivity",
            "tryRestorePendingNavEditMode: restoring N-bar edit mode, reason=$reason, ids=$idsText"
        )
        // A NullPointerException during the restore counts as a failed restore, which is retried
        // like a not-ready state.
        val restored = try {
            helper.restoreEditMode(ids)
        } catch (e: NullPointerException) {
            NoteLog.e("AINoteListActivity", "tryRestorePendingNavEditMode: restore failed, defer to next ready point", e)
            false
        }
        if (!restored) {
            scheduleNavEditRestoreRetry(reason)
            return
        }
        syncNavigationOptionMenuForNavEditMode(reason, true)
        // The ids are copied before pendingNoteIds is cleared, so the posted selection apply and
        // the check 120 ms later work on a stable array.
        val idsCopy = ids.copyOf()
        val activity = helper.hostActivity()
        if (activity != null) {
            activity.window.decorView.post { helper.applyRestoredSelection(idsCopy, reason) }
            activity.window.decorView.postDelayed({ helper.verifyRestoredSelection(idsCopy, reason) }, 120L)
        }
        pendingNoteIds = null
        navEditAttempts = 0
        cancelNavEditRetry()
        refreshNavigationEditState()
    }

    fun tryRestorePrivateSession(intent: Intent?) {
        // The remembered timestamp is cleared on the first read, so a private session is offered
        // for restore at most once.
        if (shouldRestorePrivateSession(intent)) {
            val memory = privateSessionMemory
            val timestamp = memory.preferences().getLong("last_active_private_timestamp", 0L)
            var shouldRestore = false
            if (timestamp > 0L) {
                memory.clear()
                // In numbers, 200000 ms elapsed is within the existing five-minute rule and 400000
                // ms is not. A negative elapsed time, such as one caused by a clock change, is
                // rejected as well.
                val elapsedMs = System.currentTimeMillis() - timestamp
                // 私密会话仅在 5 分钟内有效
                if (elapsedMs in 0L..300000L) {
                    shouldRestore = true
                }
                NoteLog.d(
                    "PrivateSessionMemory",
                    "consumeShouldRestore: ts=$timestamp, elapsedMs=$elapsedMs, valid=$shouldRestore"
                )
            }
            if (shouldRestore) {
                NoteLog.i(
                    "AINoteListActivity",
                    "tryRestorePrivateSession: last active was private, trigger password verification"
                )
                // Verification is requested from the note list if one exists, and from the home
                // list otherwise. Neither is asked while its list is in edit mode.
                val listFragment = findListFragment()
                if (listFragment != null) {
                    if (listFragment.hasPasswordController() &&
                        !listFragment.viewModel.listStore.state.value.isEditMode
                    ) {
                        listFragment.passwordController.requestVerification(5101)
                        return
                    }
                } else {
                    val homeListFragment = findHomeListFragment()
                    if (homeListFragment == null) {
                        NoteLog.w("AINoteListActivity", "tryRestorePrivateSession: no list fragment ready, skip")
                        return
                    }
                    if (homeListFragment.hasPasswordController() &&
                        !homeListFragment.viewModel.listStore.state.value.isEditMode
                    ) {
                        homeListFragment.passwordController.requestVerification(5101)
                        return
                    }
                }
            }
        }
    }

    var noteListDelegate: ImportProcessingFragment? = null

    var lastNightMode: Int = 0

    var headerController: HeaderController? = null

    var pendingTag: String? = null

    var lastEventTime: Long = 0L

    var selectedPosition: Int = 0

    var restoredNoteIds: LongArray? = null

    var restorePreservedFolder: Boolean = false

    var savedListOffset: Int = 0

    var featureController: FeatureController? = null

    var toolbarBinding: ToolbarBinding? = null

    var navigationRestored: Boolean = false

    var pendingRunnable: ActivityTask? = null

    var activeDetailId: Long = -1L

    val activityRefHolder = lazy(ActivityLazyInitializer(this, 2))

    override fun onConfigurationChanged(newConfig: Configuration) {
        val listFrag = getListFragment()
        val detailFrag = getDetailFragment()
        val newNightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // lastNightMode holds the masked night bits from the previous configuration, so this
        // comparison detects only a switch between light and dark.
        val nightModeChanged = newNightMode != lastNightMode
        val isRecording = getRecordingStateHolder().isRecording()
        AppLogger.debug(
            TAG,
            "onConfigurationChanged: screenWidthDp=${newConfig.screenWidthDp}, " +
                "densityDpi=${newConfig.densityDpi}, fontScale=${newConfig.fontScale}, " +
                "isRecording=$isRecording, isFromEditor=${getRecordingStateHolder().isFromEditor}, " +
                "listFragment=${listFrag != null}, detailFragment=${detailFrag != null}, " +
                "nightModeChanged=$nightModeChanged",
        )

        // Active panels in both the list and the detail are told about the change before
        // super.onConfigurationChanged runs. An audio playback sheet refreshes its layout at the
        // same point.
        listFrag?.activePanel?.onConfigurationChanging()
        detailFrag?.activePanel?.onConfigurationChanging()
        val playbackSheet = detailFrag?.audioPlaybackSheet
        val hasAudioPlaybackSheet = if (playbackSheet != null) {
            playbackSheet.refreshLayout()
            true
        } else {
            false
        }

        // Night mode recreates the activity, so keep the active pad search query for the new instance.
        if (nightModeChanged) {
            val searchFrag = listFrag as? PadSearchFragment
            val searchPanel = searchFrag?.searchPanel
            val searchState = if (searchFrag != null && searchPanel != null && searchPanel.isActive) {
                searchFrag.getSearchViewModel().uiState.queryState.value.query.ifEmpty { null }
            } else null
            // An empty query becomes null. Both pendingAction and pendingPadSearchQuery get the
            // same snapshot, and onSaveInstanceState consumes the second one.
            pendingAction = searchState
            pendingPadSearchQuery = searchState
            if (searchState != null) {
                AppLogger.info(
                    TAG,
                    "onConfigurationChanged: snapshot padSearchQuery='$searchState' BEFORE super",
                )
            }
        }

        // When the secondary pane only holds the empty detail and the layout is about to collapse,
        // go to the list first so the mode switch does not flicker.
        val navigator = getNavigator()
        run preNavigate@{
            // Only NLC or LC can collapse, so every other mode skips the pre-navigation.
            if (navigator == null) return@preNavigate
            val mode = navigator.navigationMode
            if (mode != Navigator.Mode.NLC && mode != Navigator.Mode.LC) return@preNavigate
            // Fold devices not in posture 4 keep their layout above 600 dp. Tablets keep it above
            // 600 dp unless they are in multi-window below 960 dp. Phones leave here. For example,
            // a tablet at 800 dp in multi-window goes on, while 800 dp full screen returns.
            if (ScreenConfig.isFoldDevice && ScreenPosture.getState() != 4) {
                if (newConfig.screenWidthDp > 600) return@preNavigate
            } else {
                if (!ScreenConfig.isTablet) return@preNavigate
                val screenWidthDp = newConfig.screenWidthDp
                if (screenWidthDp > 600 && (screenWidthDp >= 960 || !isInMultiWindowMode)) return@preNavigate
            }
            // Applies only on all notes, with no active detail id, no AI QA and no pending detail
            // reset.
            if (currentMainNavId != 1 || activeDetailId > 0L || aiQaActive || detailPendingReset) return@preNavigate
            val currentDetail = getDetailFragment()
            // A detail fragment with a non-positive note id ends the check here.
            if (currentDetail != null && currentDetail.noteId <= 0L) return@preNavigate
            val secondaryNavigator = getNavigator() ?: return@preNavigate
            val fragmentManager =
                secondaryNavigator.getByTag(TAG_SECONDARY_CONTENT)?.fragmentManager ?: return@preNavigate
            val fragments = fragmentManager.fragments
            if (fragments.isEmpty()) return@preNavigate
            // Every secondary fragment must be a DetailEmptyFragment. A single real detail cancels
            // the pre-navigation.
            if (!fragments.all { it is DetailEmptyFragment }) return@preNavigate
            val info = allNotesNavInfo
            if (info != null && shouldPreNavigate(TAG_EMPTY_DETAIL)) {
                // A positive folder of the current list is kept in preservedFolderId, with
                // restorePreservedFolder set, before navigateToList rebuilds the list.
                val folderId = getListFragment()?.getCurrentFolderId()
                if (folderId != null && folderId > 0L) {
                    preservedFolderId = folderId
                    restorePreservedFolder = true
                }
                AppLogger.debug(
                    TAG,
                    "preNavigateToListIfOnlyEmptyDetail: secondary carries only DetailEmpty, pre-navigate to list to avoid mode-switch flicker, preservedFolderId=" +
                        folderId,
                )
                navigateToList(info, secondaryNavigator)
            }
        }

        // A handwrite detail collapses to single content on narrow layouts; leave it for the list first.
        if (!aiQaActive && !detailPendingReset && currentTag == "handwrite" &&
            getSecondaryDetailFragment() != null
        ) {
            val handwriteNavigator = getNavigator()
            if (handwriteNavigator != null && ScreenConfig.isTablet) {
                val screenWidthDp = newConfig.screenWidthDp
                // Uses the same thresholds as above: 600 dp or less, or under 960 dp in
                // multi-window, counts as collapsing to single content.
                if (screenWidthDp <= 600 || screenWidthDp < 960 && isInMultiWindowMode) {
                    val info = allNotesNavInfo
                    if (info != null && shouldPreNavigate(TAG_HANDWRITE_DETAIL)) {
                        AppLogger.debug(
                            TAG,
                            "preNavigateToListIfHandwriteDetailWillCollapseToSingleContent: handwrite detail will collapse to C mode, pre-navigate to list to avoid flicker",
                        )
                        // The detail state and the list selection are cleared before navigating,
                        // so the list does not show the handwrite note as still selected.
                        resetDetailState()
                        getListFragment()?.setSelectedNoteId(-1L)
                        navigateToList(info, handwriteNavigator)
                    }
                }
            }
        }

        // The orientation is recomputed before super runs, unless the orientation is fixed.
        if (!isOrientationFixed()) {
            requestedOrientation = computeRequestedOrientation()
        }
        super.onConfigurationChanged(newConfig)
        val isNight = newNightMode == Configuration.UI_MODE_NIGHT_YES
        val controller = np.b0_2(window.decorView)
        val sdkInt = Build.VERSION.SDK_INT
        when {
            sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM ->
                z1_2(window, controller)

            sdkInt >= Build.VERSION_CODES.R ->
                y1_2(window, controller)

            else -> x1_2(window, controller)
        }.e(!isNight)

        // The mode is read before the new strategy is set and again afterwards, so the steps below
        // can tell whether this change switched the navigation mode.
        val prevMode = getNavigator()?.navigationMode
        getNavigator()?.setStrategy(createNavigatorStrategy())
        // On tablets, AI QA or grid mode on all notes keeps the secondary hidden in NLC after the
        // strategy is replaced.
        if (ScreenConfig.isTablet) {
            if (aiQaActive) {
                getNavigator()?.setHideSecondaryContentInNlc(true)
            } else if (gridMode && currentMainNavId == 1) {
                getNavigator()?.setHideSecondaryContentInNlc(true)
            }
        }
        val currentMode = getNavigator()?.navigationMode

        // Panels shown while recording are dropped when the navigation mode changes.
        if (isRecording && prevMode != currentMode) {
            // Destroyed panels are nulled on their fragments, so no later call reaches a destroyed
            // panel.
            listFrag?.let { frag ->
                frag.activePanel?.let { panel ->
                    panel.destroy()
                    frag.activePanel = null
                }
            }
            detailFrag?.let { frag ->
                frag.activePanel?.let { panel ->
                    panel.destroy()
                    frag.activePanel = null
                }
            }
        }

        refreshPanes()

        // A switch into C mode on all notes with no active detail posts an ActivityTask to the
        // decor view, so it runs after this configuration pass.
        if (prevMode != currentMode && currentMode == Navigator.Mode.C && activeDetailId <= 0L &&
            currentMainNavId == 1
        ) {
            window.decorView.post(ActivityTask(this, 2))
        }

        // Without a night mode change, a layout restore is scheduled. When invisible, the pending
        // restore is cleared at once. When visible, a settle window is opened instead.
        if (!nightModeChanged) {
            scheduleLayoutRestore()
            if (!activityVisible) {
                clearPendingRestore(true)
            } else {
                val decorView = window.decorView
                clearPendingRestore(false)
                // The settle window sets lastDetailId to now plus 800 ms, posts a 1000 ms timeout
                // task, and adds a global layout listener. All three are kept in fields so
                // resetNavState can remove them.
                lastDetailId = SystemClock.uptimeMillis() + 800L
                val timeoutTask = ActivityTask(this, 6)
                firstLayoutListener = timeoutTask
                decorView.postDelayed(timeoutTask, 1000L)
                val listener = LayoutSettleListener(this, decorView)
                layoutListener = listener
                val viewTreeObserver = decorView.viewTreeObserver
                viewTreeObserver.addOnGlobalLayoutListener(listener)
                layoutObserver = viewTreeObserver
            }
        } else {
            applyThemeState(true)
            clearPendingRestore(true)
        }

        if (nightModeChanged) {
            // lastNightMode is updated before recreate. A tab other than all notes drops its
            // pending N-bar edit restore at this point.
            lastNightMode = newNightMode
            val navType = currentMainNavId
            if (navType != 1) clearPendingNavEditRestore(navType, "nightModeChanged")
            val sidebarExists = supportFragmentManager.findFragmentByTag(TAG_SIDEBAR_DIALOG) != null
            val adapter = categoryHelper.adapter
            val isEditing = adapter != null && adapter.isEditing()
            // These snapshots only feed the log below, except lastFolderId, which is stored on the
            // activity.
            val capturedIds = if (isEditing) categoryHelper.getEditingIds() else emptyList()
            val snapshotFolderId = getListFragment()?.getCurrentFolderId()
            lastFolderId = snapshotFolderId
            val snapshotPadSearchQuery = pendingAction
            val savedHolderNoteId = getRecordingStateHolder().getNoteId()
            val savedHolderIsFromEditor = getRecordingStateHolder().isFromEditor
            val savedHasActiveUiPanel = getRecordingStateHolder().hasActiveUiPanel
            AppLogger.info(
                TAG,
                "NightMode changed → recreate | snapshotFolderId=$snapshotFolderId, " +
                    "snapshotSearchQuery=$snapshotPadSearchQuery, isRecording=$isRecording, " +
                    "hasAudioPlaybackSheet=$hasAudioPlaybackSheet, sidebarExists=$sidebarExists, " +
                    "navEditing=$isEditing, navEditIds=$capturedIds, " +
                    "holderNoteId=$savedHolderNoteId, holderIsFromEditor=$savedHolderIsFromEditor, " +
                    "hasActiveUiPanel=$savedHasActiveUiPanel",
            )
            // recreate is followed by an immediate return, so the migration dialog update below
            // does not run on a change that recreates the activity.
            recreate()
            return
        }

        // The lazy value is cast to MigrationGuideController, whose activity reference may already
        // be cleared. A migration guide dialog showing in that activity updates its layout.
        val activity = (activityRefHolder.value as MigrationGuideController).activityRef.get()
        if (activity != null) {
            val fragment = activity.supportFragmentManager.findFragmentByTag(TAG_MIGRATION_GUIDE_DIALOG)
            (fragment as? MigrationGuideDialogFragment)?.updateLayout()
        }
    }

    var isGridMode: Boolean = false

    @JvmField
    var isAiQaActive: Boolean = false

    var pendingFolderIdRestore: Long? = null

    var syncCompletedReceiver: ExportReceiver? = null

    var pendingSidebarMultiSelectRestore: LongArray? = null

    var isSyncReceiverRegistered: Boolean = false

    var at16Backdrop: com.miui.blur.sdk.backdrop.c_2? = null

    /**
     * N-bar edit ids restored from the bundle in onCreate. A non-null value there installs the
     * first-draw gate.
     */
    var pendingNavEditDrawGate: LongArray? = null

    /**
     * Uptime deadline for the first-draw gate, set to the install time plus 350 ms.
     */
    var pendingNavEditFirstDrawGateDeadlineUptimeMs: Long = 0L

    var mainNavigatorStateListener: MainNavigatorStateListener? = null

    var isImportProcessingActive: Boolean = false

    var navigatorCallback: NavigatorCallback? = null

    var lastActiveTimeMs = 0L

    lateinit var secondResultLauncher: ActivityResultLauncher<Intent>

    var pendingCoroutine: dy.a0_2? = null

    var currentDetailNoteId: Long = -1L

    var currentDetailNoteType: String = ""

    var isDetailOpenedByUser = true

    val backPressedCallback = BackPressedHandler(this)

    val lastResponseTag: Lazy<OptionMenuController> = lazy(ActivityCallback(this, 9))

    val sleepHelper: Lazy<*>

    override fun onCreate(bundle: Bundle?) {
        // Fold devices not in FoldScreen state 4 are logged as fold, and the same test later
        // forces grid mode off.
        val isFold = DeviceInfo.isFold
        LogHelper.logFlags("onCreate: savedInstanceState=", bundle != null, ", isFold=", isFold && FoldScreen.getState() != 4, "AINoteListActivity")
        // A cold start from global search carries a content://notes/<id> uri
        val intent2 = this.intent
        val isGlobalSearch: Boolean
        if (bundle == null && intent2 != null) {
            val data = intent2.data
            // A VIEW intent, or an intent with action MAIN or no action, counts as a global-search
            // cold start when it carries a content uri with the notes authority. Any other action
            // does not count, and a restore never does.
            isGlobalSearch = if (intent2.action == "android.intent.action.VIEW") {
                data != null && data.scheme == "content" && data.authority == "notes"
            } else if (intent2.action != "android.intent.action.MAIN" && intent2.action != null) {
                false
            } else {
                data != null && data.scheme == "content" && data.authority == "notes"
            }
        } else {
            isGlobalSearch = false
        }

        if (isGlobalSearch) {
            AppLogger.i("AINoteListActivity", "onCreate: global search cold start detected, will redirect after super.onCreate()")
        }
        // Both launchers are registered before super.onCreate, while registration is still
        // allowed.
        this.activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 2))
        this.secondResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 6))
        // Grid mode defaults to the pad flag when no preference is stored.
        isGridMode = getSharedPreferences("ai_note_list_prefs", 0)
            .getBoolean("grid_mode", DeviceInfo.isPad)
        if (isFold && FoldScreen.getState() != 4) {
            isGridMode = false
        }
        // The main navigation id, the AI QA flag and the import flag come back from the bundle. A
        // fresh start defaults to 1 and false.
        currentMainNavId = bundle?.getInt("key_current_main_nav_id", 1) ?: 1
        isAiQaActive = bundle?.getBoolean("key_ai_qa_active", false) == true
        isImportProcessingActive = bundle?.getBoolean("key_import_processing_active", false) == true

        if (bundle == null) {
            val intent3 = this.intent
            // A folder id in the extras is read once and removed from the intent. Long.MIN_VALUE,
            // used as the read default, maps to null, which means no usable folder id.
            val folderId = if (intent3 != null && intent3.action == "com.miui.notes.action.VIEW" && intent3.hasExtra("extra_folder_id")) {
                val id = intent3.getLongExtra("extra_folder_id", Long.MIN_VALUE)
                intent3.removeExtra("extra_folder_id")
                if (id == Long.MIN_VALUE) null else id
            } else null

            this.pendingFolderIdRestore = folderId
            // Without a folder in the intent, the last persisted folder id is used.
            // pendingFolderIdRestore takes any stored value, but only a positive id also sets up
            // the folder restore.
            if (folderId == null) {
                val sp = getSharedPreferences("ai_note_list_prefs", 0)
                if (sp.contains("persisted_selected_folder_id")) {
                    val id = sp.getLong("persisted_selected_folder_id", 0L)
                    this.pendingFolderIdRestore = id
                    if (id > 0) {
                        this.preservedFolderId = id
                        this.hasPendingFolderRestore = true
                    }
                    androidx.fragment.app.LogUtils.n(id, "[FolderRestore] onCreate SP fallback folderId=", "AINoteListActivity")
                }
            }
        }

        // A saved folder id in the bundle sets up the folder restore on recreate. The cold-start
        // branch above does not run then.
        if (bundle != null && bundle.containsKey("key_selected_folder_id")) {
            val restoredId = bundle.getLong("key_selected_folder_id")
            this.preservedFolderId = restoredId
            this.hasPendingFolderRestore = true
            AppLogger.i("AINoteListActivity", "[FolderRestore] onCreate pendingFolderIdRestore=$restoredId")
        }
        if (bundle != null) {
            val filterName = bundle.getString("key_list_source_filter")
            if (filterName != null) {
                // valueOf throws for an unknown name, and runCatching turns that into the ALL
                // filter.
                val result = runCatching { ListSourceFilter.valueOf(filterName) }
                this.listSourceFilter = result.getOrNull() ?: ListSourceFilter.ALL
            }
        }

        // The orientation is set before super.onCreate. Outside multi-window, phones and flexible
        // screens that are not large lock to portrait.
        if (!isFloatingWindow()) {
            this.requestedOrientation = if (!isInMultiWindowMode &&
                (if (ScreenHelper.isFlexibleScreen()) !ScreenHelper.isLargeScreen(this) else !DeviceInfo.isPad)
            ) 1 else -1
        }

        super.onCreate(bundle)

        // A fresh start applies the intent extras first and then restores from the intent, both
        // after super.onCreate.
        if (bundle == null) {
            this.handleIntentExtras(this.intent)
        }
        if (bundle == null) {
            this.restoreFromIntent(this.intent, true)
        }

        val isPad = DeviceInfo.isPad
        val gridMode = isGridMode
        val isLiteGate = liteFeatureGate.isEnabled()
        // Lite pads are forced into list mode after super, once the navigator exists, and the NLC
        // hide flag is cleared with it.
        if (isPad && gridMode && isLiteGate) {
            isGridMode = false
            val navigator = getNavigator()
            navigator?.setHideSecondaryContentInNlc(false)
            AppLogger.i("AINoteListActivity", "onCreate: Lite/Middle Pad forces List Mode")
        }

        // The back callback is bound to this activity's lifecycle, so the dispatcher removes it
        // when the activity is destroyed.
        this.onBackPressedDispatcher.addCallback(this, backPressedCallback)

        if (bundle == null) {
            val needsKeyguard = intent?.getBooleanExtra("extra_need_unlock_for_permission", false) == true
            val km = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            val isLocked = km?.isKeyguardLocked == true
            // Only a locked device asks for keyguard dismissal. The unlock extra is removed first,
            // so the same intent does not ask again.
            if (needsKeyguard && isLocked) {
                AppLogger.i("AINoteListActivity", "onCreate: need unlock for AI key permission, requesting dismiss keyguard")
                applyShowWhenLocked()
                val intentObj = intent
                if (intentObj != null) {
                    intentObj.removeExtra("extra_need_unlock_for_permission")
                }
                KeyguardHelper.requestDismissKeyguard(this, IndexedCallback(13), ActivityCallback(this, 21))
            }
        }

        if (isGlobalSearch) {
            AppLogger.i("AINoteListActivity", "onCreate: global search redirect, launching editor directly")
            // A bad or non-note uri gives 0, and nothing opens. A positive id opens the editor
            // activity with any search keyword from the extras.
            val noteId = intent?.data?.let {
                if (it.scheme == "content" && it.authority == "notes") {
                    try {
                        ContentUris.parseId(it)
                    } catch (e: Exception) {
                        0L
                    }
                } else 0L
            } ?: 0L
            val keyword = intent?.getStringExtra("intent_extra_data_key")
            if (noteId > 0) {
                NoteEditorActivity.startWithTransition(this, noteId, searchKeyword = keyword)
            }
        }

        if (bundle == null) {
            val intent = this.intent
            // A launcher start that is not the task root is another copy of this activity on top
            // of an existing task. It finishes without a transition and stops the rest of
            // onCreate.
            if (intent != null && !this.isTaskRoot && intent.action == "android.intent.action.MAIN" && intent.hasCategory("android.intent.category.LAUNCHER")) {
                AppLogger.i("AINoteListActivity", "finishIfDuplicateLauncherInstance: duplicate in task=${this.taskId}")
                finish()
                overridePendingTransition(0, 0)
                return
            }
        }
        if (bundle == null) {
            // CTA state is prepared only on a fresh start.
            getCtaState().prepare()
        }

        if (bundle == null && !isGlobalSearch) {
            val intent4 = this.intent
            if (intent4 != null) {
                val action = intent4.action
                if (action != null && (action == "com.miui.todo.action.VIEW" ||
                            action == "com.miui.todo.action.INSERT_OR_EDIT" ||
                            action == "com.miui.todo.shortcut.action.INSERT_OR_EDIT")) {
                    if (!DeviceInfo.isPad && !this.isLcOrNlcMode() && getCtaState().isAllowed() && !getRecordingStateHolder().isRecording()) {
                        AppLogger.i("AINoteListActivity", "tryEarlyTodoForward: early forwarding to TodoHostActivity, action=$action")
                        val todoIntent = Intent(action).apply {
                            val extras = intent4.extras
                            if (extras != null) {
                                putExtras(extras)
                            }
                            type = intent4.type
                            setClassName(this@AINoteListActivity, "com.miui.notes.page.TodoHostActivity")
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        this.startActivity(todoIntent)
                        overridePendingTransition(0, 0)
                        finish()
                        return
                    }
                }
            }
        }
        // Stored so that onConfigurationChanged can compare later configurations against it.
        this.lastNightMode = this.resources.configuration.uiMode and 48
        // The grey page background is used only in grid mode on all notes without AI QA, the same
        // rule as applyBackgroundForNlc.
        val needsGreyBg = isGridMode && currentMainNavId == 1 && !isAiQaActive
        val bgColor = this.getColor(
            if (needsGreyBg) com.miui.notes.R.color.page_bg else com.miui.notes.R.color.navigator_decor_bg
        )
        this.window.decorView.setBackgroundColor(bgColor)
        findViewById<View>(android.R.id.content)?.setBackgroundColor(bgColor)

        val nMode = this.getNavigator()?.navigationMode
        val isSplit = this.isLcOrNlcMode()
        AppLogger.d("AINoteListActivity", "onCreate: after super, navigationMode=$nMode, isSplitMode=$isSplit")
        AppLogger.i("AINoteListActivity", "onCreate: navigatorWindowForm — restored=${bundle != null}, ${this.describeConfig()}")
        val nav = getNavigator()
        // The state listener is added only when none is stored yet, which avoids registering it
        // twice on the same navigator.
        if (nav != null && mainNavigatorStateListener == null) {
            val listener = MainNavigatorStateListener(this)
            mainNavigatorStateListener = listener
            nav.addNavigatorStateListener(listener)
        }
        val secNav = getNavigator()
        val secContent = secNav?.getByTag("miuix.content")
        secContent?.fragmentManager?.c0(ContentFragmentListener())

        if (!isFloatingWindow()) {
            // The orientation is resolved again after super.onCreate, once the navigator and
            // window state exist, unless the window is floating.
            requestedOrientation = resolveOrientation()
        }
        val initialFolderId = this.pendingFolderIdRestore

        if (bundle == null) {
            val startIntent = this.intent
            val openNoteId = startIntent?.getLongExtra("extra_open_note_id", -1L) ?: -1L
            // In split mode the intent's note becomes the detail note right away, before any pane
            // is created for it.
            if (openNoteId > 0L && isLcOrNlcMode()) {
                this.currentDetailNoteId = openNoteId
                com.xiaomi.onetrack.a_2.i(openNoteId, "[diag] onCreate: early set _currentDetailNoteId=", " from intent", "AINoteListActivity")
            }

            // A fresh start posts the folder restore with the folder id gathered above, so it runs
            // after this frame.
            this.window.decorView.post(FolderRestoreRunnable(this, initialFolderId, 0))
        } else {
            // On recreate, the detail id, detail type and opened-by-user flag come back from the
            // bundle, with -1, an empty string and true as defaults.
            this.currentDetailNoteId = bundle.getLong("key_restore_detail_note_id", -1L)
            this.currentDetailNoteType = bundle.getString("key_restore_detail_note_type", "")
            this.detailOpenedByUser = bundle.getBoolean("key_detail_opened_by_user", true)
            if (bundle.getBoolean("key_folder_sidebar_multi_select", false)) {
                val ids = bundle.getLongArray("key_folder_sidebar_selected_ids")
                this.pendingSidebarMultiSelectRestore = ids
                androidx.fragment.app.LogUtils.A("onCreate: RESTORED pending sidebar multi-select ids=", ids?.let { Arrays.toString(it) }, "AINoteListActivity")
            }
            if (bundle.getBoolean("key_folder_nav_edit_mode", false)) {
                val ids = bundle.getLongArray("key_folder_nav_edit_selected_ids")
                val navId = this.currentMainNavId
                // N-bar edit state is restored only on all notes. On other tabs the ids are logged
                // and dropped.
                if (navId == 1) {
                    this.pendingNavEditDrawGate = ids
                    LogHelper.logValue("onCreate: RESTORED pending N-bar edit mode ids=", ids?.let { Arrays.toString(it) }, "AINoteListActivity")
                } else {
                    AppLogger.i("AINoteListActivity", "onCreate: ignore N-bar edit restore outside all notes, currentMainNavId=$navId, ids=${ids?.let { Arrays.toString(it) }}")
                }
            }
            if (this.pendingSidebarMultiSelectRestore == null && this.pendingNavEditDrawGate == null) {
                AppLogger.d("AINoteListActivity", "onCreate: savedInstanceState has NO folder multi-select state")
            }
        }

        // Holds back the first frames until the restored N-bar edit mode is applied, at most 350 ms
        if (this.pendingNavEditDrawGate != null && this.at16Backdrop == null) {
            // The deadline is an uptime in milliseconds. The listener field also blocks a second
            // install.
            this.pendingNavEditFirstDrawGateDeadlineUptimeMs = SystemClock.uptimeMillis() + 350L
            val observer = this.window.decorView.viewTreeObserver
            val listener = com.miui.blur.sdk.backdrop.c_2(this, 6)
            this.at16Backdrop = listener
            observer.addOnPreDrawListener(listener)
            AppLogger.i("AINoteListActivity", "pendingNavEditFirstDrawGate: installed")
        }
        val isFoldDevice = DeviceInfo.isFold
        if (isFoldDevice && FoldScreen.getState() != 4) {
            // A saved fold state wins over the one read from the current configuration. An unknown
            // saved name makes valueOf throw.
            val state = bundle?.getString("key_last_fold_state")?.let {
                FoldState.valueOf(it)
            } ?: foldStateManager.getFoldState(this.resources.configuration)
            this.foldState = state
            AppLogger.d("AINoteListActivity", "onCreate: foldState=$state")
            lifecycleScope.launch { observeFoldStateChanges() }
        }

        // Main.immediate runs the collection right away when already on the main thread, so state
        // already emitted is handled without an extra dispatch.
        lifecycleScope.launch(Dispatchers.Main.immediate) { collectNoteListState() }

        if (getNavigationOptionMenu() != 0) {
            val controller = lastResponseTag.value
            lifecycle.addObserver(controller)
            controller.setup()
        }

        val isPadDevice = DeviceInfo.isPad
        // True for phones, for fold devices in state 4, and for floating windows. Pads and fold
        // devices in other states post a state restore instead.
        val isLcOrNlcMode = (!isPadDevice && (!isFoldDevice || FoldScreen.getState() == 4)) || this.isFloatingWindow()
        if ((isPadDevice || (isFoldDevice && FoldScreen.getState() != 4)) && !isLcOrNlcMode) {
            this.window.decorView.post(StateRestoreRunnable(16, bundle, this))
        }

        if (bundle == null && isLcOrNlcMode) {
            // On a fresh start of that kind, the list is set up on the next frame if CTA is
            // allowed, and after waiting for CTA otherwise.
            if (getCtaState().isAllowed()) {
                this.window.decorView.post(ActivityRunnable(this, 10))
            } else {
                lifecycleScope.launch { awaitCtaAndInitList() }
            }
        }

        // The receiver listens for sync-completed, legacy-sync-completed and
        // attachments-downloaded broadcasts.
        this.syncCompletedReceiver = ExportReceiver(this, 22)
        try {
            val filter = IntentFilter().apply {
                addAction("com.miui.notes.SYNC_COMPLETED")
                addAction("com.miui.notes.LEGACY_SYNC_COMPLETED")
                addAction("com.miui.notes.ATTACHMENTS_DOWNLOADED")
            }
            this.registerReceiver(syncCompletedReceiver, filter, 4)
            // The flag is set only after registerReceiver succeeds. onDestroy unregisters only
            // when it is true.
            isSyncReceiverRegistered = true
        } catch (e: Exception) {
            AppLogger.e("AINoteListActivity", "registerSyncCompletedReceiver failed", e)
        }
        // The handoff delegate is attached with the CTA state. onDestroy clears its session and
        // drops it.
        val delegate = HandoffDelegate(getCtaState())
        delegate.attach(this, HandoffCallback(this, 0))
        handoffDelegate = delegate
        // Deep links are handled last, after every other part of the setup.
        handleDeepLink(this.intent)
    }

    override fun onCreateOtherNavigation(navigator: Navigator, savedInstanceState: Bundle?) {
    }

    var restoredNoteId: Long? = null

    var layoutController: LayoutController? = null

    var selectedIds: LongArray? = null

    var receiverRegistered = false

    var syncPending = false

    var restorePending = false

    var lastRefreshTime = 0L

    var lastFolderName: String? = null

    var activityController: HostController? = null

    var navigatorStateListener: NavStateListener? = null

    var lastPaneCount = 0

    var noteConfig: NoteConfig? = null

    var pendingDetailRunnable: DetailRunnable? = null

    var handoffIntent: Intent? = null

    var pendingListRunnable: DetailRunnable? = null

    var observedView: View? = null

    var layoutTask: ActivityTask? = null

    var resumeTask: ActivityTask? = null

    var pendingNoteId = -1L

    val deferredState by lazy(ColumnEntityStrategy(this, 9))

    val deferredPaneState by lazy(ColumnEntityStrategy(this, 1))

    override fun onCreatePrimaryNavigation(
        navigator: Navigator,
        savedInstanceState: Bundle?
    ) {
        // ── 主导航 ──

        // 所有笔记 (id=1)
        val allNotesLabel = navigator.newLabel(1)
        // The all-notes label uses the device-dependent default content class for its info.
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
        detailNavInfo = todoLabel.navigatorInfo

        // AI 问答 (id=5)
        if (!liteFeatureGate.isLiteMode()) {
            // The AI QA item is added only outside lite mode, so code that selects item 5 finds
            // nothing on lite builds.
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
        // The folder adapter starts empty and copies the helper's item states, which keeps any
        // existing item state.
        val folderAdapter = EditableFolderAdapter(categoryHelper.folderItems, editConfig)
        folderAdapter.submitItems(emptyList())
        folderAdapter.itemStates.putAll(categoryHelper.itemStates)
        folderAdapter.setEditListener(FolderEditListener(categoryHelper))
        categoryHelper.adapter = folderAdapter
        val helperActivity = categoryHelper.getActivity()
        if (helperActivity != null) {
            // 重新计划文件夹刷新
            val refresh = categoryHelper.refreshRunnable
            // The folder refresh is rescheduled: a pending run is removed, the attempt count is
            // reset, and a new run is posted 300 ms later.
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
        // The items hold a weak reference to the activity, so their navigator info does not keep
        // the activity from being collected.
        val activityRef = WeakReference(this@AINoteListActivity)
        folderNavAdapter = FolderNavAdapter(
            listOf(
                ListCategoryAdapter.Item(
                    getString(R.string.folder_uncategorized),
                    R.drawable.ic_folder_uncategorized
                ).apply {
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
            if (currentMainNavId == 2) {
                // 恢复时重新导航到任务页
                val todoInfo = detailNavInfo
                if (todoInfo != null) {
                    navigator.selectNavigationItem(2, false)
                    navigator.navigate(todoInfo)
                }
            }
        }

        // On restore, any tab other than all notes is reselected through lifecycleScope.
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

    override fun onDestroy() {
        // Each tracked posted runnable is removed from the decor view before its field is nulled,
        // so none runs after destruction.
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
        // The navigator state listener is removed from the navigator before the field is dropped.
        navigatorStateListener?.let { listener ->
            navigator?.removeNavigatorStateListener(listener)
            navigatorStateListener = null
        }

        AppLogger.debug("AINoteListActivity", " onDestroy")
        ActivityTracker.onDestroyed(this, "AINoteListActivity")
        // The folder helper's refresh runnable is removed from its own activity reference, and its
        // attempt count is reset.
        categoryHelper.activityRef.get()?.window?.decorView?.removeCallbacks(categoryHelper.refreshRunnable)
        categoryHelper.refreshAttempts = 0
        // The handoff job is cancelled and forgotten. The main handler is then cleared of all its
        // work.
        handoffState.job?.cancel(null)
        handoffState.job = null
        mainHandler.removeCallbacksAndMessages(null)
        syncPending = false
        // The sync receiver is unregistered only when registration succeeded. Its deferred
        // runnable is removed first.
        if (isSyncReceiverRegistered) {
            mainHandler.removeCallbacks(deferredRunnable)
            syncPending = false
            try {
                syncCompletedReceiver?.let { receiver ->
                    unregisterReceiver(receiver)
                }
            } catch (e: Exception) {
                AppLogger.error("AINoteListActivity", "unregisterSyncCompletedReceiver failed", e)
            } finally {
                // Runs even when unregisterReceiver throws, so the receiver reference and flag are
                // always reset.
                syncCompletedReceiver = null
                isSyncReceiverRegistered = false
            }
        }
        handoffDelegate?.session = null
        handoffDelegate = null
        // super.onDestroy runs last, after all of this cleanup.
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls, including isRecentlyResumed, see this intent
        // instead of the launch intent.
        setIntent(intent)
        normalizeIntent(intent)
        // 将 Intent 转发给 Handoff session
        handoffDelegate?.let { delegate ->
            val session = delegate.session
            if (session != null) {
                DebugTrace.log("session", "onNewIntent", null)
                // The intent is posted to the session worker's handler, so the session handles it
                // on that handler's thread, apart from this call.
                val worker = session.worker
                (worker.handler as Handler).post(IntentDispatchTask(24, worker, intent))
            } else {
                AppLogger.debug("HandoffDelegate", "onNewIntent: session \u4e3a null\uff0c\u8df3\u8fc7")
            }
        }
        // Deep links are handled before the diagnostic logs and the handler chain below.
        handleDeepLink(intent)

        // 诊断：记录 action、data、flags 帮助定位 onNewIntent 触发源
        val action: String? = intent.action
        val data: Uri? = intent.data
        AppLogger.debug("AINoteListActivity", "[diag] onNewIntent: action=$action, data=$data, flags=0x${Integer.toHexString(intent.flags)}")
        // 诊断：记录 intent type 和 noteId
        val intentType: String? = intent.type
        // The UID extra is preferred. The uri id is parsed only when the extra gave 0 or less, and
        // a parse failure gives 0.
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
            // A locked device stops processing here. The unlock callback receives the intent so
            // handling can go on after the unlock.
            if (km?.isKeyguardLocked == true) {
                AppLogger.warn("AINoteListActivity", "onNewIntent: need unlock for AI key permission, requesting dismiss keyguard")
                KeyguardHelper.setShowWhenLocked(this, false)
                intent.removeExtra("extra_need_unlock_for_permission")
                KeyguardHelper.requestDismissKeyguard(
                    this,
                    UnlockCallback(27, this, intent),
                    ColumnEntityStrategy(this, 14)
                )
                return
            }
            // On an unlocked device the extra is dropped and handling goes on.
            intent.removeExtra("extra_need_unlock_for_permission")
        }

        // Handlers are tried in order, and the first one that consumes the intent ends
        // onNewIntent.
        if (handleLaunchIntent(intent, false)) return
        if (handleCallNoteIntent(intent)) return

        if (handleTodoViewIntent(intent)) return

        if (handleOpenNoteIntent(intent)) return

        // Handle ACTION_VIEW with folder_id — navigate to the specified folder
        if (intent.action == "com.miui.notes.action.VIEW" && intent.hasExtra("extra_folder_id")) {
            // Long.MIN_VALUE, used as the read default, means the extra had no usable long. In
            // that case the folder branch is skipped.
            val folderId = intent.getLongExtra("extra_folder_id", Long.MIN_VALUE)
            if (folderId != Long.MIN_VALUE) {
                AppLogger.debug("AINoteListActivity", "[diag] handleViewFolderIntent: folderId=$folderId, isSplitMode=${isLcOrNlcMode()}")
                intent.removeExtra("extra_folder_id")
                // The extra is removed and the folder navigation is posted, so it runs after this
                // call returns.
                window.decorView.post(FolderNavigateTask(this, folderId, 1))
                return
            }
        }

        // The share intent handler comes after the folder handler and before the new-note
        // handling.
        if (handleShareIntent(intent)) return

        // Handle ACTION_INSERT_OR_EDIT / ACTION_CREATE_NOTE when the notes list
        // is not the current page or does not exist yet.
        val action2 = intent.action
        var handledAsNewNote = false
        if (action2 != null && (action2 == "android.intent.action.INSERT_OR_EDIT" || action2 == "android.intent.action.CREATE_NOTE")
            && (currentMainNavId != 1 || getListFragment() == null)) {
            val mainNavInfo = allNotesNavInfo
            if (mainNavInfo != null) {
                lastNavTag = action2
                // The action is cleared before the handling below. It is put back if nothing
                // handled the intent, so the fragments further down still see it.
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
        // A search intent is only remembered in pendingSearchQuery here. The list fragment
        // receives the same intent right below.
        if (searchIntent is SearchQuery) {
            pendingSearchQuery = searchIntent.query
            AppLogger.debug("AINoteListActivity", "onNewIntent: pending search query='$pendingSearchQuery'")
        }

        // 通知列表和详情 Fragment 处理 Intent
        val listFragment = getListFragment()
        val hasListFragment = listFragment != null
        val hasView = listFragment?.getView() != null
        AppLogger.debug("AINoteListActivity", "onNewIntent: findNoteListFragment=$hasListFragment, view=$hasView, action=${intent.action}")
        // The list, the detail, the panes and the split view model each get the intent in turn.
        // The list is then made visible.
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
        // isForeground is cleared before pauseInternal runs, so that work already sees the
        // activity as not in the foreground.
        pauseInternal()
        releaseKeyboardHelpers(false)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Setup after creation runs first. The NLC hiding below repeats the grid and AI QA rules
        // for large screens.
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
        // A missing bundle or key gives -1 and an empty type, so a fresh start skips the detail
        // restore block.
        val restoreNoteId = savedInstanceState?.getLong("key_restore_detail_note_id", -1L) ?: -1L
        val restoreNoteType = savedInstanceState?.getString("key_restore_detail_note_type", "") ?: ""
        val isSplitMode = isLcOrNlcMode()
        val navMode = navigator?.navigationMode
        AppLogger.debug("AINoteListActivity", "onPostCreate: restoreNoteId=$restoreNoteId, restoreNoteType=$restoreNoteType, isSplitMode=$isSplitMode, navigationMode=$navMode")
        if (restoreNoteId > 0) {
            val isRecordingActive = getRecordingStateHolder().isRecordingActive()
            val isFromEditor = getRecordingStateHolder().isFromEditor

            // onSaveInstanceState writes this flag only together with a detail note id, so it has
            // a value whenever restoreNoteId is positive.
            val wasStoppedBeforeSave = savedInstanceState?.getBoolean("key_was_stopped_before_save", false) ?: false
            // shouldKeepDetailAfterRecreate makes the decision from the current split mode, the
            // recording flags and the opened-by-user flag.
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
                // detailPendingReset marks an import shown in the detail. The Navigator restores
                // that pane itself, so no renavigation is made.
                if (detailPendingReset) {
                    AppLogger.debug(
                        "AINoteListActivity",
                        "onPostCreate: import processing active, restoreNoteId=$restoreNoteId, Navigator auto-restores ImportProcessingFragment"
                    )
                } else {
                    restoreDetailPaneByType(restoreNoteId, restoreNoteType, true)
                }
                // Immersive mode returns on the next frame only in split mode and only when it was
                // saved as true.
                val restoreImmersive = savedInstanceState != null
                    && savedInstanceState.getBoolean("key_immersive_mode", false)
                if (restoreImmersive && isLcOrNlcMode()) {
                    // 下一帧恢复沉浸模式
                    window.decorView.post(ActivityTask(this, 4))
                }
            } else {
                // When the detail is not kept, a different ActivityTask is posted instead of a
                // restore.
                window.decorView.post(ActivityTask(this, 3))
            }
        }
        if (savedInstanceState == null) {
            // Only a fresh start forces the list visible here. A recreate relies on the panes the
            // Navigator restores.
            ensureListVisible()
        }
    }

    var pendingListPosition: Int = 0

    var wasStoppedBeforeSave: Boolean = false

    var keyguardFlagsApplied: Boolean = false

    var configChangeNavigating: Boolean = false

    var lastFoldState: FoldState? = null

    var multiWindowActive: Boolean = false

    var detailShowing: Boolean = false

    var listSession: ListSession? = null

    var otherFolderDividerInstalled: Boolean = false

    var pendingNoteTypeToOpen: String? = null

    var lastBackPressTime: Long = 0L

    var activityHelper: ActivityHelper? = null

    var pendingSearchKeyword: String? = null

    var pendingListTask: ListTask? = null

    var lastNavigationMode: Int = 0

    var pendingNavEditSelectedIds: LongArray? = null

    var pendingNavFolderSelectionRestore: Boolean = false

    var pendingDetailRequest: PendingDetailRequest? = null

    var pendingSavedFolderId: Long? = null

    var pendingFocusRequestTime: Long = 0L

    var pendingPadSearchQuery: String? = null

    var lastScreenWidth: Int = 0

    var focusRetryRunnable: IndexedTask? = null

    var pendingJob: Job? = null

    var foregroundActive: Boolean = false

    var importProcessingActive: Boolean = false

    var configChangeResetRunnable: ListActivityRunnable? = null

    lateinit var ctaPreferences: CtaPreferences

    var pendingConfigRunnable: ListActivityRunnable? = null

    var ctaState: CtaState? = null

    var pendingResumeAction: Boolean = false

    val ctaResumeCheck = CtaResumeCheck(ListActivityAction(this, 4), ListActivityAction(this, 4))

    val ctaRetry = CtaRetry(ListActivityAction(this, 5), ListActivityTask(this, null), null)

    val navMenuController: NavMenuController by lazy { NavMenuController(this) }

    val detailFragmentLocator: DetailFragmentLocator by lazy { DetailFragmentLocator(this) }

    val folderNavController = FolderNavController(this)

    val otherFolderDividerHider = OtherFolderDividerHider()

    val deferredHelper: Lazy<Any?> = lazy(ListActivityAction(this, 2))

    lateinit var detailPaneLauncher: ActivityResultLauncher<Intent>

    lateinit var importDetailLauncher: ActivityResultLauncher<Intent>

    override fun onPostResume() {
        super.onPostResume()
        val navigator = getNavigator()
        if (navigator != null && navigator.navigationMode == Navigator.Mode.C) {
            // Only C mode on all notes, with no detail note id, qualifies for this repair.
            if (currentMainNavId == 1 && currentDetailNoteId <= 0L) {
                val detail = findDetailFragment()
                // A detail with a positive note id counts as absent here. Only a detail with an id
                // of 0 or less, a pending detail transition or a dialog detail blocks the repair.
                if ((detail == null || detail.noteId > 0L) && !isDetailTransitionPending() &&
                    findDialogDetailFragment() == null
                ) {
                    val listFragment = findListFragment()
                    val view = listFragment?.view
                    // A list whose parent view is GONE counts as not visible, even when the
                    // fragment itself is not hidden.
                    val parentGone = (view?.parent as? View)?.visibility == View.GONE
                    if (listFragment != null && view != null && !listFragment.isHidden && !parentGone) {
                        // Leftover fragments in the secondary container hide the list in C mode.
                        val fragmentManager = navigator.getByTag("miuix.secondaryContent")?.fragmentManager
                        // Leftover fragments in the secondary container, with the list otherwise
                        // visible, lead to ensureListVisible and an early return.
                        if (fragmentManager != null) {
                            val size = fragmentManager.fragments.size
                            if (size != 0) {
                                val backStackCount = fragmentManager.backStackEntryCount
                                val stateSaved = fragmentManager.isStateSaved
                                val fragmentTypes = fragmentManager.fragments.map { it.javaClass.simpleName }
                                Logger.debug(
                                    TAG,
                                    "onPostResume: C mode + no selection + secondary residue \u2192 ensure list visible (secFrags=" +
                                        size + ", secBackStack=" + backStackCount + ", isStateSaved=" + stateSaved +
                                        ", fragsTypes=" + fragmentTypes + ")"
                                )
                                ensureListVisible()
                                return
                            }
                        }
                    } else {
                        Logger.debug(
                            TAG,
                            "onPostResume: C mode + list fragment not properly visible \u2192 listFragment=" +
                                (listFragment != null) + ", view=" + (view != null) + ", isHidden=" +
                                listFragment?.isHidden + ", parentGone=" + parentGone + ", isDetached=" +
                                listFragment?.isDetached +
                                " \u2192 re-navigating to allNotesNavInfo to rebuild/reattach list"
                        )
                        // A missing, view-less, hidden or parent-gone list is rebuilt by
                        // navigating to all notes again.
                        val info = allNotesNavInfo
                        if (info != null) {
                            navigateSafely(info, navigator)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // With a navigation option menu, restarts the menu controller's registration retry chain
        // when it is unregistered, the activity is alive and no retry is running.
        if (getNavigationOptionMenu() != 0) {
            val controller = navMenuController
            if (!controller.registered) {
                val activity = controller.activity
                if (!activity.isFinishing && !activity.isDestroyed) {
                    if (controller.retryInFlight) {
                        Logger.debug(
                            "NavMenuCtrl",
                            "ensureRegistered: retry chain already in flight, reason=onResume, attempts=" + controller.attempts
                        )
                    } else {
                        Logger.warn(
                            "NavMenuCtrl",
                            "ensureRegistered: retry chain broken, restart, reason=onResume, attempts=" + controller.attempts
                        )
                        controller.restartRetryChain()
                    }
                }
            }
        }
        Logger.debug(TAG, "onResume: navigatorWindowForm \u2014 " + getNavigatorWindowForm())
        foregroundActive = true
        updateForegroundState()
        // A pending focus request is applied now if the window has focus, and otherwise retried 16
        // ms later through focusRetryRunnable.
        if (hasPendingFocusRequest()) {
            if (hasWindowFocus()) {
                applyPendingFocus()
            } else {
                val task = IndexedTask(this, 7)
                focusRetryRunnable = task
                window.decorView.postDelayed(task, 16L)
            }
        }
        if (pendingResumeAction) {
            runPendingResumeAction()
        }
        val navigator = getNavigator()
        // A return from a standalone editor in C mode first makes the list visible and looks the
        // list up again.
        if (navigator != null && navigator.navigationMode == Navigator.Mode.C && StandaloneEditorReturn.isPending(taskId)) {
            Logger.debug(TAG, "[HW-LAUNCH] onResume: returned from standalone editor in C mode, ensureListVisible")
            ensureListVisible()
            findListFragment()
        }
        // The return task runs on IO under a handler that swallows its exceptions. The pending
        // flag is cleared right after the launch, so the return is processed once.
        if (StandaloneEditorReturn.isPending(taskId)) {
            lifecycleScope.launch(
                Dispatchers.IO + CoroutineExceptionHandler { _, _ -> },
                block = StandaloneEditorReturnTask(this, null)
            )
            StandaloneEditorReturn.setPending(-1, false)
        }
        // The editor return flag is cleared in both branches, but only C mode acts on it: with a
        // detail fragment it shows the list, and without one it shows the list after the editor
        // return.
        if (navigator != null && navigator.navigationMode == Navigator.Mode.C && EditorReturnFlag.isPending(taskId)) {
            val detail = findDetailFragment()
            val listFragment = findListFragment()
            Logger.debug(
                TAG,
                "[EditorReturn] onResume: C mode, detailFragment=" + (detail != null) + ", currentFolder=" +
                    listFragment?.currentFolderId().toString()
            )
            if (detail != null) {
                ensureListVisible()
            } else {
                showListAfterEditorReturn()
            }
            EditorReturnFlag.setPending(-1, false)
        } else if (EditorReturnFlag.isPending(taskId)) {
            EditorReturnFlag.setPending(-1, false)
        }
        // The resume refresh, the CTA check and the CTA retry run in this order on each resume,
        // before the wearable guide step.
        refreshAfterResume()
        ctaResumeCheck.check()
        ctaRetry.resume()
        // A guide waiting for resume continues only if consent has been granted by now. Otherwise
        // its pending state is dropped, so it does not ask again on the next resume.
        val presenter = wearableGuidePresenter()
        if (presenter.pendingResume) {
            val deviceType = presenter.pendingDeviceType
            if (deviceType != null) {
                if (presenter.ctaGate.consent.isGranted()) {
                    Logger.info(
                        "WearableGuidePresenter",
                        "handleResume: \u5c0f\u7231CTA\u5df2\u540c\u610f\uff0c\u7eed\u8dd1 enableAndProcess (deviceType=" +
                            deviceType + ")"
                    )
                    presenter.pendingResume = false
                    presenter.pendingDeviceType = null
                    presenter.enableAndProcess(deviceType)
                    return
                }
                Logger.debug(
                    "WearableGuidePresenter",
                    "handleResume: \u5c0f\u7231CTA\u4ecd\u672a\u540c\u610f\uff0c\u6e05\u9664 pending"
                )
                presenter.pendingResume = false
                presenter.pendingDeviceType = null
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The fold state is written only when one has been recorded.
        val foldState = lastFoldState
        if (foldState != null) {
            outState.putString(KEY_LAST_FOLD_STATE, foldState.name)
        }
        outState.putBoolean("key_ai_qa_active", isAiQaActive)
        outState.putBoolean("key_import_processing_active", importProcessingActive)
        val sidebar = supportFragmentManager.findFragmentByTag("FolderSidebarDialogFragment") as? FolderSidebarDialogFragment
        val multiSelectActive = sidebar?.adapter?.isMultiSelectActive
        val sidebarIds = sidebar?.adapter?.selectedIds?.toSet()
        Logger.info(
            TAG,
            "onSaveInstanceState: sidebar=" + (sidebar != null) + ", isMultiSelectActive=" + multiSelectActive +
                ", ids=" + sidebarIds
        )
        // The sidebar's multi-select ids are de-duplicated through a set before they are saved as
        // a long array.
        if (sidebar != null && sidebar.adapter.isMultiSelectActive) {
            outState.putBoolean("key_folder_sidebar_multi_select", true)
            outState.putLongArray("key_folder_sidebar_selected_ids", sidebar.adapter.selectedIds.toSet().toLongArray())
            Logger.debug(
                TAG,
                "onSaveInstanceState: SAVED folder sidebar multi-select state, ids=" + sidebar.adapter.selectedIds.toSet()
            )
        }
        val pendingIds = pendingNavEditSelectedIds
        val navController = folderNavController
        val navEditing = navController.categoryAdapter?.isEditing == true
        val mainNavId = currentMainNavId
        // N-bar edit state is saved only on all notes. Ids still pending from an unfinished
        // restore take precedence over the live adapter's selection.
        if (mainNavId == 1) {
            if (pendingIds != null) {
                outState.putBoolean(KEY_FOLDER_NAV_EDIT_MODE, true)
                outState.putLongArray(KEY_FOLDER_NAV_EDIT_SELECTED_IDS, pendingIds)
                Logger.info(
                    TAG,
                    "onSaveInstanceState: SAVED pending N-bar folder edit mode, ids=" + pendingIds.contentToString()
                )
            } else if (navEditing) {
                val ids = navController.selectedFolderIds()
                outState.putBoolean(KEY_FOLDER_NAV_EDIT_MODE, true)
                outState.putLongArray(KEY_FOLDER_NAV_EDIT_SELECTED_IDS, ids.toLongArray())
                Logger.info(TAG, "onSaveInstanceState: SAVED N-bar folder edit mode, ids=$ids")
            }
        } else if (pendingIds != null || navEditing) {
            Logger.debug(
                TAG,
                "onSaveInstanceState: skip N-bar folder edit mode outside all notes, currentMainNavId=" + mainNavId +
                    ", pendingIds=" + pendingIds?.contentToString() + ", navEditing=" + navEditing
            )
        }
        outState.putInt(KEY_SAVED_CURRENT_MAIN_NAV_ID, currentMainNavId)
        // pendingSavedFolderId is used once and then cleared. Without it, the list's current
        // folder is saved. With no folder the key is left out, which onCreate checks with
        // containsKey.
        val savedFolderId = pendingSavedFolderId ?: findListFragment()?.currentFolderId()
        pendingSavedFolderId = null
        if (savedFolderId != null) {
            outState.putLong("key_selected_folder_id", savedFolderId)
        }
        Logger.info(TAG, "[FolderRestore] onSaveInstanceState savedFolderId=$savedFolderId")
        outState.putString("key_list_source_filter", listSourceFilter.name)
        val searchQuery = pendingPadSearchQuery
        // The pad search snapshot taken in onConfigurationChanged is consumed here, and only a
        // non-empty query is written.
        pendingPadSearchQuery = null
        if (searchQuery != null && searchQuery.length != 0) {
            outState.putString(KEY_PAD_SEARCH_QUERY, searchQuery)
            Logger.info(TAG, "onSaveInstanceState: SAVED padSearchQuery='$searchQuery'")
        }
        // With AI QA active, no detail keys are written, which matches onPostCreate skipping the
        // detail restore in that case.
        if (isAiQaActive) {
            Logger.debug(TAG, "onSaveInstanceState: skip detail restore state because AI QA is active")
            return
        }
        // A detail counts as present if any of four lookups finds one: the detail fragment, the
        // locator's current detail, an overlay detail or an import detail.
        val hasDetailFragment = !(findDetailFragment() == null && detailFragmentLocator.currentDetail() == null &&
            findOverlayDetailFragment() == null && findImportDetailFragment() == null)
        val noteId = currentDetailNoteId
        val noteType = currentDetailNoteType
        val selectedDetailNoteId = findListFragment()?.selectedDetailNoteId()
        Logger.debug(
            TAG,
            "onSaveInstanceState: currentDetailNoteId=" + noteId + ", noteType=" + noteType +
                ", hasDetailFragment=" + hasDetailFragment + ", selectedDetailNoteId=" + selectedDetailNoteId
        )
        val restoreNoteId = currentDetailNoteId
        // Detail keys are written only for a positive id with some detail present. The immersive
        // flag is true when the content pane is closed.
        if (restoreNoteId > 0L && hasDetailFragment) {
            outState.putLong(KEY_SAVED_DETAIL_NOTE_ID, restoreNoteId)
            outState.putString(KEY_SAVED_DETAIL_NOTE_TYPE, currentDetailNoteType)
            outState.putBoolean(KEY_WAS_STOPPED_BEFORE_SAVE, wasStoppedBeforeSave)
            outState.putBoolean(KEY_DETAIL_OPENED_BY_USER, detailOpenedByUser)
            val navigator = getNavigator()
            outState.putBoolean(KEY_IMMERSIVE_MODE, navigator != null && !navigator.isContentOpen)
        }
    }

    override fun onStart() {
        super.onStart()
        // activityVisible is set before the detail work below, so anything posted from here sees
        // the activity as visible.
        activityVisible = true
        syncDetailSelection()
        // A detail editor, or a dialog detail as fallback, gets a ListTask posted on start.
        val editor = findDetailFragment() ?: findDialogDetailFragment()
        if (editor != null) {
            window.decorView.post(ListTask(13, editor, this))
        }
        // Fade out the scrim left behind by the note transition.
        val decorView = window?.decorView as? ViewGroup
        if (decorView != null) {
            // The scrim is found by its view tag and fades to alpha 0 over 350 ms with a
            // decelerating curve. Its animator listener takes over from there.
            val scrim = decorView.findViewWithTag<View>("note_transition_scrim")
            if (scrim != null) {
                scrim.animate().alpha(0.0f).setDuration(350L).setInterpolator(DecelerateInterpolator())
                    .setListener(ViewAnimatorListener(scrim, 1)).start()
            }
        }
        // The startup trace marks the list start only when no detail editor or dialog detail is
        // shown.
        if ((findDetailFragment() ?: findDialogDetailFragment()) == null) {
            applicationContext
            StartupTracer.markListStarted()
        }
    }

    override fun onStop() {
        super.onStop()
        activityVisible = false
        // Keyguard window flags set for an AI key launch are cleared here, unless a recording is
        // still running.
        if (keyguardFlagsApplied) {
            if (recordingController().isRecording()) {
                Logger.info(TAG, "onStop: recording in progress, keep AI key keyguard window flags")
            } else {
                Logger.info(TAG, "onStop: clear AI key keyguard window flags")
                KeyguardWindowFlags.setShowWhenLocked(this, false)
                KeyguardWindowFlags.setTurnScreenOn(this, false)
                keyguardFlagsApplied = false
            }
        }
        // The foreground state is updated and transient UI is dismissed before the detail is
        // saved.
        foregroundActive = false
        updateForegroundState()
        dismissTransientUi(true)
        // True for a real stop and false when the stop belongs to a configuration change.
        // onSaveInstanceState stores it with the detail.
        wasStoppedBeforeSave = !isChangingConfigurations
        // The tap-share callback is unregistered on each stop. refreshTapShareTarget registers it
        // again when a note is current.
        tapShareCallbackManager.unregister(this)
        val detail = findDetailFragment() ?: findDialogDetailFragment()
        // With a detail fragment, the note is saved and its media paused on each stop.
        if (detail != null) {
            detail.saveNote()
            detail.pauseMedia()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Applies a focus request that onResume could not apply because the window had no focus
        // then.
        if (hasFocus && pendingFocusRequestTime > 0L) {
            applyPendingFocus()
        }
    }

    override fun onShowListRequested() {
        ensureListVisible()
    }

    fun configChangeNavigation(reason: String): Boolean {
        // Returns false while a config-change navigation is still in its window. Otherwise it
        // marks one in progress, replaces any earlier reset runnable, and posts the new one after
        // 250 ms.
        if (configChangeNavigating) {
            Logger.debug(TAG, "configChangeNavigation: skip duplicate navigation, reason=$reason")
            return false
        }
        configChangeNavigating = true
        val previous = configChangeResetRunnable
        if (previous != null) {
            window.decorView.removeCallbacks(previous)
        }
        val runnable = ListActivityRunnable(this, 1)
        configChangeResetRunnable = runnable
        window.decorView.postDelayed(runnable, CONFIG_CHANGE_RETRY_DELAY)
        return true
    }

    override fun showEmptyDetailPane(immediate: Boolean) {
        // The detail fields are cleared and the selection synced in both modes before any
        // navigation.
        currentDetailNoteId = -1L
        currentDetailNoteType = ""
        detailShowing = false
        importProcessingActive = false
        syncDetailSelection()
        val info = DetailFragmentNavInfo(100, EmptyDetailFragment::class.java, null)
        // Immediate navigation is dropped, not deferred, when the activity is finishing or
        // destroyed or canNavigate refuses. Non-immediate calls post the navigation instead.
        if (immediate) {
            if (!isFinishing && !isDestroyed && canNavigate()) {
                val navigator = getNavigator()
                if (navigator != null) {
                    Logger.debug(TAG, "showEmptyDetailPane: immediate navigation")
                    navigateSafely(info, navigator)
                }
            }
            return
        }
        window.decorView.post(ListTask(14, this, info))
    }

    fun updateFolderNav(folders: List<*>, selectedFolderId: Long?) {
        Logger.debug(
            TAG,
            "[GridFolderRestore] updateFolderNav: pendingNavFolderSelectionRestore=" + pendingNavFolderSelectionRestore +
                ", pendingFolderIdRestore=" + pendingFolderIdRestore + ", selectedFolderId=" + selectedFolderId
        )
        val navController = folderNavController
        // A pending folder-selection restore is consumed once. A positive id switches the list's
        // folder, flagged as coming from a restore, and selects the matching navigation item. Any
        // other id only updates the folders.
        if (pendingNavFolderSelectionRestore) {
            pendingNavFolderSelectionRestore = false
            val restoreId = pendingFolderIdRestore
            pendingFolderIdRestore = null
            if (restoreId != null && restoreId > 0L) {
                val listFragment = findListFragment()
                if (listFragment != null && listFragment.currentFolderId() != restoreId) {
                    listFragment.folderChangeFromRestore = true
                    listFragment.viewModel().selectFolder(restoreId)
                }
                navController.updateFolders(folders)
                val folderNavId = FolderNavController.folderNavId(restoreId)
                getNavigator()?.selectNavigationItem(folderNavId, false)
                Logger.info(TAG, "[FolderRestore] updateFolderNav restored folderId=$restoreId navId=$folderNavId")
            } else {
                navController.updateFolders(folders)
                Logger.info(TAG, "[FolderRestore] updateFolderNav restoreId=$restoreId skip")
            }
        } else {
            // Without a pending selection restore, the folders are updated and any leftover folder
            // id to restore is dropped.
            navController.updateFolders(folders)
            if (pendingFolderIdRestore != null) {
                pendingFolderIdRestore = null
            }
        }
        val pendingIds = pendingNavEditSelectedIds
        Logger.info(
            TAG,
            "updateFolderNav: folders=" + folders.size + ", pendingNavEditSelectedIds=" + pendingIds?.contentToString()
        )
        // Pending N-bar edit ids are applied again after each folder update, since the edit state
        // needs the folder items present.
        if (pendingIds != null) {
            restoreNavEditMode("updateFolderNav")
        }
        // The divider hider is installed once, as soon as the navigation RecyclerView exists, and
        // only when the feature flag is on.
        if (!otherFolderDividerInstalled && FeatureFlags.hideOtherFolderDivider) {
            val navigationFragment = getNavigator()?.getByTag("miuix.navigation")?.fragmentManager
                ?.findFragmentByTag("miuix.navigation") as? NavigationFragment
            val recyclerView = navigationFragment?.recyclerView
            if (recyclerView != null) {
                recyclerView.addItemDecoration(otherFolderDividerHider, 0)
                recyclerView.invalidateItemDecorations()
                otherFolderDividerInstalled = true
                Logger.debug(TAG, "installOtherFolderDividerHider: installed")
            }
        }
    }

    lateinit var migrationUseCase: MigrationUseCase

    lateinit var editorFragmentLauncher: EditorFragmentLauncher

    var currentNoteType = ""

    var selectionAdapter: SelectionAdapter? = null

    var entrySource: String? = null

    var pendingTodoIntent: Intent? = null

    /**
     * Registered in a field initializer, before the activity starts. Each CTA result goes to
     * handleCtaResult.
     */
    val ctaLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleCtaResult(result.resultCode)
        }

    override fun showFragmentInDetailPane(args: Bundle, fragmentClass: Class<*>, tag: String?) {
        // Four cases update the current detail fields: NoteDetailFragment subclasses, the legacy
        // pad editor tag, the import tag and the mind map tag. Other tags go straight to
        // navigation.
        val isDetailReplaceTag = NoteDetailFragment::class.java.isAssignableFrom(fragmentClass)
        if (isDetailReplaceTag) {
            val noteId = args.getLong("arg_note_id", -1L)
            val treatAsNew = args.getBoolean("arg_treat_as_new", false)
            args.getString("arg_search_highlight")
            val isPrivateIntent = args.getBoolean("arg_is_private", false)
            currentDetailNoteId = noteId
            detailPendingReset = false
            currentNoteType = "normal"
            currentIsPrivate = isPrivateIntent
            Logger.i(
                "AINoteListActivity",
                "showFragmentInDetailPane: set currentDetailNoteId=" + noteId
                    + ", noteType=normal, treatAsNew=" + treatAsNew,
            )
            syncDetailSelection()

            // The current detail fragment is reused when it is added, has a view and the id is
            // positive. A cached detail is used only when it holds the same note.
            val unifiedExisting = currentDetailFragment()
                ?: cachedDetailFragment()?.takeIf { it.noteId == noteId && noteId > 0L }
            val willReuse = unifiedExisting?.isAdded == true && unifiedExisting.view != null && noteId > 0L
            Logger.i(
                "AINoteListActivity",
                "[CreateNote] showFragmentInDetailPane: noteId=" + noteId
                    + ", treatAsNew=" + treatAsNew
                    + ", existing=" + (unifiedExisting != null)
                    + ", isAdded=" + unifiedExisting?.isAdded
                    + ", viewNotNull=" + (unifiedExisting?.view != null)
                    + ", existingNoteId=" + unifiedExisting?.noteId
                    + ", willReuse=" + willReuse,
            )
            // On reuse, the existing fragment gets the new arguments and the content is refocused.
            // No navigation happens.
            if (unifiedExisting != null && unifiedExisting.isAdded && unifiedExisting.view != null && noteId > 0L) {
                unifiedExisting.applyArguments(args)
                refocusDetailContent()
                return
            }
        } else if (tag == "detail_legacy_pad_note_edit") {
            // The legacy editor takes its id from lite_room_note_id, defaulting to -1. The
            // previous id is kept for the change notice below.
            val openId = args.getLong("lite_room_note_id", -1L)
            val previousNoteId = currentDetailNoteId
            currentDetailNoteId = openId
            detailPendingReset = false
            currentNoteType = "normal"
            currentIsPrivate = false
            Logger.i(
                "AINoteListActivity",
                "showFragmentInDetailPane: set currentDetailNoteId=" + openId + " (legacy Pad Span editor)",
            )
            syncDetailSelection()
            val legacyExisting = currentLegacyContent()
            if (
                legacyExisting is Fragment
                && legacyExisting.isAdded
                && legacyExisting.view != null
                && openId > 0L
            ) {
                // Reusing the legacy editor reports the note change first and then swaps its
                // arguments in place.
                onDetailNoteChanged(openId, previousNoteId, "showFragmentInDetailPane")
                val legacyFrag = legacyExisting as LegacyEditorFragment
                legacyFrag.arguments = args
                legacyFrag.onUpdateArguments(args)
                Logger.i(
                    "AINoteListActivity",
                    "showFragmentInDetailPane: reuse legacy fragment, noteId=" + openId,
                )
                return
            }
        } else if (tag == "detail_import") {
            // The import tag sets detailPendingReset, which onPostCreate and
            // onConfigurationChanged treat as an import shown in the detail. Only a positive id
            // replaces the current detail id.
            detailPendingReset = true
            val importedId = args.getLong("arg_note_id", -1L)
            if (importedId > 0L) {
                currentDetailNoteId = importedId
            }
        } else if (tag == "detail_mindmap") {
            // The mind map id falls back from extra_mind_note_id to data_id, and then to -1.
            val mindId = args.getLong(
                "extra_mind_note_id",
                args.getLong("data_id", -1L),
            )
            currentDetailNoteId = mindId
            currentNoteType = "mindmap"
            currentIsPrivate = false
            Logger.i(
                "AINoteListActivity",
                "showFragmentInDetailPane: set currentDetailNoteId=" + mindId + ", noteType=mindmap (mindmap)",
            )
            syncDetailSelection()
        }

        // In grid mode, the list's folder and source are saved, grid mode is left, and a plain
        // FragmentNavInfo is used. List mode uses a detail nav info.
        val navInfo: AbstractFragmentNavInfo = if (gridMode) {
            noteListFragment()?.let { updateListSource(it.currentFolderId(), it.currentSourceFilter()) }
            exitGridMode()
            FragmentNavInfo(100, fragmentClass, args)
        } else {
            DetailFragmentNavInfo(100, fragmentClass, args)
        }
        navigator?.let { nav -> pushNavInfo(navInfo, nav) }

        // Handoff data is delivered on the next frame, after the navigation. The job reference is
        // cleared once it has been delivered.
        window.decorView.post {
            AINoteWorkspaceContainerController.deliverFromHandoffToFragment(
                fragmentClass = fragmentClass,
                fromHandoff = handoffState.job,
                workspaceFragment = workspaceFragment(),
                getCurrentDetailFragment = { currentDetailFragment() },
                getCurrentOtherFragment = { currentLegacyContent() },
                onFromHandoffDelivered = { handoffState.job = null },
            )
        }
    }

    fun updateAdapterSelection(group: Int, position: Int?) {
        val adapter = selectionAdapter
        if (adapter != null) {
            // A null position keeps the adapter's current position. notifyDataSetChanged runs only
            // when the group or position actually changed.
            val newPosition = position ?: adapter.selectedPosition
            if (adapter.selectedGroup != group || adapter.selectedPosition != newPosition) {
                adapter.selectedGroup = group
                adapter.selectedPosition = newPosition
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun currentEntrySource(): String? = entrySource

    override fun clearPendingDetailReset() { detailPendingReset = false }

    override fun hasWorkspaceFragment(): Boolean = workspaceFragment() != null

    override fun openNoteEditor(noteId: Long) {
        // Highlights the note in the list and then passes a NoteEditor intent, with null as its
        // second argument, to the editor launcher.
        noteListFragment()?.highlightNote(noteId)
        editorFragmentLauncher.launch(this, NavIntent.NoteEditor(noteId, null))
    }

    override fun isDualPaneLayout(): Boolean {
        return navigator?.navigationMode == Navigator.Mode.NLC
            || navigator?.navigationMode == Navigator.Mode.LC
    }

    /** 处理 INSERT_OR_EDIT 通话记录笔记，转交 ExternalShareActivity。返回是否被消费。 */
    fun handleCallNoteIntent(intent: Intent?): Boolean {
        if (intent != null) {
            val action = intent.action
            // Matches both insert-or-edit actions only together with the call-note item type.
            // Other types of the same action are left for later handlers.
            if (
                action != null
                && (action == "android.intent.action.INSERT_OR_EDIT"
                    || action == "com.miui.pad.notes.action.INSERT_OR_EDIT")
                && intent.type == "vnd.android.cursor.item/call_note"
            ) {
                val extras = intent.extras
                Logger.w(
                    "AINoteListActivity",
                    "handleCallNoteIntent: forwarding to ExternalShareActivity, action=" + action + ", extras="
                        + extras?.keySet(),
                )
                // The original intent's action is cleared so this handler does not match it again.
                // The copy puts the action back, targets the share activity and gets NEW_TASK.
                intent.action = null
                val forward = Intent(intent)
                forward.setClass(this, ExternalShareActivity::class.java)
                forward.action = action
                forward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(forward)
                return true
            }
        }
        return false
    }

    /**
     * 处理 minote://data/notes/{account}/{noteId}[?index=&folder=] 与 minote://page/navi/{pageName} 两类深链：
     * 解析后做账号校验与路由分发。
     */
    fun handleDeepLink(intent: Intent?) {
        val uri = intent?.data ?: return
        var result: DeepLinkAction = DeepLinkAction.Unsupported
        // Only the custom scheme is parsed. Any other scheme, or a missing host, stays
        // Unsupported.
        if (uri.scheme == "minote") {
            val host = uri.host
            if (host != null) {
                val pathSegments = uri.pathSegments
                if (host == "data") {
                    // Data links need the notes segment and an account. A link with only two
                    // segments, or with a non-positive id, gives Ignore, while a non-numeric id
                    // stays Unsupported. For example, notes/acc/42?index=2 gives OpenNote(42, acc,
                    // -1, 2).
                    if (pathSegments.size >= 2 && pathSegments[0] == "notes") {
                        val account = pathSegments[1]
                        if (pathSegments.size >= 3) {
                            val noteId = pathSegments[2].toLongOrNull()
                            if (noteId != null) {
                                if (noteId > 0L) {
                                    // A missing or non-numeric index becomes 0, and a missing or
                                    // non-numeric folder becomes -1.
                                    val index = uri.getQueryParameter("index")?.toIntOrNull() ?: 0
                                    val folderId = uri.getQueryParameter("folder")?.toLongOrNull() ?: -1L
                                    result = DeepLinkAction.OpenNote(noteId, account, folderId, index)
                                } else {
                                    result = DeepLinkAction.Ignore
                                }
                            }
                        } else {
                            result = DeepLinkAction.Ignore
                        }
                    }
                } else if (host == "page") {
                    // Page links need the navi segment and a non-blank page name. Anything else
                    // stays Unsupported.
                    if (pathSegments.size >= 2 && pathSegments[0] == "navi") {
                        val pageName = pathSegments[1]
                        if (!pageName.isBlank()) {
                            result = DeepLinkAction.NavigatePage(pageName)
                        }
                    }
                }
            }
        }
        Logger.i("AINoteListActivity", "handleDeepLink: uri=$uri, result=$result")
        when (val parsed = result) {
            is DeepLinkAction.OpenNote -> {
                // 仅在小米账号已登录且与深链账号一致时才导航，不匹配则丢弃请求。
                val current = try {
                    ExtraAccountManager.getXiaomiAccount(this)?.name
                } catch (e: Exception) {
                    Logger.w("AINoteListActivity", "handleOpenNoteDeepLink: 获取小米账号失败: " + e.message)
                    null
                }
                // A signed-out device, an account lookup error, or a different account drops the
                // link. Only a link whose account matches opens the note.
                if (current == null || current != parsed.account) {
                    Logger.i(
                        "AINoteListActivity",
                        "handleOpenNoteDeepLink: 账号不匹配，丢弃请求 (current=$current, deeplink=${parsed.account})",
                    )
                    return
                }
                // The note is opened in lifecycleScope, after the account check has passed.
                lifecycleScope.launch { handleOpenNoteDeeplink(parsed) }
            }
            is DeepLinkAction.NavigatePage -> {
                val pageName = parsed.pageName
                Logger.i("AINoteListActivity", "handleNavigatePageDeepLink: pageName=$pageName")
                // Only three page names are routed. Unknown names are logged and ignored.
                when (pageName) {
                    "todo" -> openTodoPage()
                    "recently_deleted" -> (pageRouter() as NavRouter).navigate(NavIntent.RecentlyDeleted)
                    "settings" -> (pageRouter() as NavRouter).navigate(NavIntent.Settings)
                    else -> Logger.w("AINoteListActivity", "handleNavigatePageDeepLink: 未知页面 $pageName, 忽略")
                }
            }
            is DeepLinkAction.Ignore, is DeepLinkAction.Unsupported -> Unit
        }
    }

    fun handleOpenNoteIntent(intent: Intent?): Boolean {
        if (intent != null) {
            val noteId = intent.getLongExtra("extra_open_note_id", -1L)
            // Only a positive extra_open_note_id is consumed. Other intents return false for the
            // next handler.
            if (noteId > 0L) {
                val preferDetailPane = intent.getBooleanExtra("extra_open_note_in_detail_pane", false)
                val isPrivate = intent.getBooleanExtra("extra_is_private", false)
                val splitMode = isSplitMode()
                Logger.i(
                    "AINoteListActivity",
                    "[diag] handleOpenNoteIntent: noteId=" + noteId + ", preferDetailPane=" + preferDetailPane
                        + ", isPrivate=" + isPrivate + ", isSplitMode=" + splitMode,
                )
                // Both extras are removed, so a later read of this intent does not open the note
                // again. Any running handoff job is cancelled and forgotten.
                intent.removeExtra("extra_open_note_id")
                intent.removeExtra("extra_open_note_in_detail_pane")
                handoffState.job?.cancel()
                handoffState.job = null
                // With a detail-pane preference in split mode, the list selection and the detail
                // id are set at once. In both cases the editor opens on the next frame.
                if (preferDetailPane && isSplitMode()) {
                    noteListFragment()?.selectNote(noteId)
                    currentDetailNoteId = noteId
                    window.decorView.post { openNoteEditor(noteId) }
                } else {
                    window.decorView.post { openNoteEditor(noteId) }
                }
                return true
            }
        }
        return false
    }

    fun handleTodoViewIntent(intent: Intent?): Boolean {
        if (intent != null) {
            val action = intent.action
            if (
                action != null
                && (action == "com.miui.todo.action.VIEW"
                    || action == "com.miui.todo.action.INSERT_OR_EDIT"
                    || action == "com.miui.todo.shortcut.action.INSERT_OR_EDIT")
            ) {
                Logger.i(
                    "AINoteListActivity",
                    "[diag] handleTodoViewIntent: action=" + action + ", isSplitMode=" + isSplitMode(),
                )
                val splitDevice = DeviceInfo.isSplitDevice
                // On split devices without CTA agreement, a copy of the intent is stashed first.
                // The CTA is launched unless another one is showing, in which case the method
                // waits for that result.
                if (splitDevice && !ctaManager().isAgreed()) {
                    pendingTodoIntent = Intent(intent)
                    if (!ctaManager().canShowCta()) {
                        Logger.w(
                            "AINoteListActivity",
                            "handleTodoViewIntent: another CTA is showing, stash todo intent and wait for its result",
                        )
                        return true
                    }
                    try {
                        Logger.w(
                            "AINoteListActivity",
                            "handleTodoViewIntent: CTA not completed on split device, launching note CTA before todo navigation",
                        )
                        ctaLauncher.launch(CtaIntents.create(this))
                    } catch (e: Exception) {
                        Logger.e(
                            "AINoteListActivity",
                            "handleTodoViewIntent: launch note CTA failed, fallback to agreed",
                            e,
                        )
                        ctaManager().markAgreed()
                        handleCtaResult(1)
                    }
                } else {
                    if (recordingStateHolder.isRecording()) {
                        Logger.i(
                            "AINoteListActivity",
                            "[diag] handleTodoViewIntent: active recording detected, minimizing panel before todo navigation",
                        )
                        val list = noteListFragment()
                        if (list != null) {
                            val panel = list.recordingPanel
                            if (panel != null && !panel.isMinimized) {
                                panel.minimize(400L)
                            }
                        }
                    }
                    if (!splitDevice || !openTodoPage()) {
                        val todoIntent = Intent(intent.action)
                        val extras = intent.extras
                        if (extras != null) {
                            todoIntent.putExtras(extras)
                        }
                        todoIntent.type = intent.type
                        todoIntent.setClassName(this, "com.miui.notes.page.TodoHostActivity")
                        todoIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(todoIntent)
                        return true
                    }
                }
                return true
            }
        }
        return false
    }
}
