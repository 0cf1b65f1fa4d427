package com.miui.notes.notesui.feature.note.presentation.list

import android.app.KeyguardManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.miui.notes.notesui.feature.note.presentation.editor.webview.NoteEditorActivity
import compat.KeyguardHelper
import compat.ScreenHelper
import device.DeviceInfo
import device.FoldScreen
import feature.LiteFeatureGate
import fold.FoldState
import fold.FoldStateManager
import handoff.HandoffDelegate
import host.ContentHost
import host.NavigationHost
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import layout.StateRestoreRunnable
import log.AppLogger
import log.IndexedCallback
import menu.MenuHost
import miuix.navigator.Navigator
import miuix.navigator.navigatorinfo.NavigatorInfo
import notelist.ActivityCallback
import notelist.ActivityLifecycleHelper
import notelist.ActivityResultHandler
import notelist.BackPressedHandler
import notelist.BaseNoteListActivity
import notelist.ContentFragmentListener
import notelist.FolderRestoreRunnable
import notelist.HandoffCallback
import notelist.ListSourceFilter
import notelist.MainNavigatorStateListener
import notelist.NavigatorCallback
import notelist.OptionMenuController
import panel.PanelHost
import receiver.ExportReceiver
import repository.FolderRepository
import session.SessionHost
import task.ActivityRunnable
import trace.LogHelper

class AINoteListActivity : BaseNoteListActivity(), PanelHost, NavigationHost, SessionHost, MenuHost, ContentHost {
    var preservedFolderId: Long? = null
    var lastNightMode: Int = 0
    var isGridMode: Boolean = false
    lateinit var liteFeatureGate: LiteFeatureGate
    var isAiQaActive: Boolean = false
    lateinit var handoffDelegate: HandoffDelegate
    var foldState: FoldState? = null
    var pendingFolderIdRestore: Long? = null
    var syncCompletedReceiver: ExportReceiver? = null
    var pendingSidebarMultiSelectRestore: LongArray? = null
    var isSyncReceiverRegistered: Boolean = false
    lateinit var allNotesNavInfo: NavigatorInfo
    lateinit var activityLauncher: ActivityResultLauncher<Intent>
    lateinit var foldStateManager: FoldStateManager
    var at16Backdrop: com.miui.blur.sdk.backdrop.c_2? = null
    var pendingNavEditDrawGate: LongArray? = null
    var pendingNavEditFirstDrawGateDeadlineUptimeMs: Long = 0L
    var mainNavigatorStateListener: MainNavigatorStateListener? = null
    lateinit var folderRepository: FolderRepository
    var gridDetailFolderNavJob: dy.u1_2? = null
    var isImportProcessingActive: Boolean = false
    var pendingIntent: Intent? = null
    var navigatorCallback: NavigatorCallback? = null
    var lastActiveTimeMs = 0L
    lateinit var secondResultLauncher: ActivityResultLauncher<Intent>
    var pendingRunnable: ActivityRunnable? = null
    var pendingCoroutine: dy.a0_2? = null
    var currentDetailNoteId: Long = -1L
    var currentDetailNoteType: String = ""
    var isDetailOpenedByUser = true
    val backPressedCallback = BackPressedHandler(this)
    var listSourceFilter: ListSourceFilter = ListSourceFilter.ALL
    var currentMainNavId: Int = 1
    val deferredRunnable = ActivityRunnable(this, 5)
    val lastResponseTag: Lazy<OptionMenuController> = lazy(ActivityCallback(this, 9))
    val activityLifecycleHelper = ActivityLifecycleHelper()
    val sleepHelper: Lazy<*>

    override fun onCreate(bundle: Bundle?) {
        val isFold = DeviceInfo.isFold
        // Fold-specific behaviour here and below applies only when the device is a foldable and
        // FoldScreen.getState() is not 4.
        LogHelper.logFlags("onCreate: savedInstanceState=", bundle != null, ", isFold=", isFold && FoldScreen.getState() != 4, "AINoteListActivity")
        // A cold start from global search carries a content://notes/<id> uri
        val intent2 = this.intent
        val isGlobalSearch: Boolean
        if (bundle == null && intent2 != null) {
            val data = intent2.data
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
        // Both launchers must be registered before the activity reaches STARTED, so they are
        // created ahead of super.onCreate().
        this.activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 2))
        this.secondResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 6))
        // The saved grid preference defaults to grid on pads. An active foldable always starts in
        // list mode, whatever is stored.
        isGridMode = getSharedPreferences("ai_note_list_prefs", 0)
            .getBoolean("grid_mode", DeviceInfo.isPad)
        if (isFold && FoldScreen.getState() != 4) {
            isGridMode = false
        }
        currentMainNavId = bundle?.getInt("key_current_main_nav_id", 1) ?: 1
        isAiQaActive = bundle?.getBoolean("key_ai_qa_active", false) == true
        isImportProcessingActive = bundle?.getBoolean("key_import_processing_active", false) == true

        if (bundle == null) {
            val intent3 = this.intent
            // Long.MIN_VALUE marks an unreadable extra and becomes null. The extra is removed so
            // later reads of the same intent in handleIntentExtras and restoreFromIntent do not
            // apply it again.
            val folderId = if (intent3 != null && intent3.action == "com.miui.notes.action.VIEW" && intent3.hasExtra("extra_folder_id")) {
                val id = intent3.getLongExtra("extra_folder_id", Long.MIN_VALUE)
                intent3.removeExtra("extra_folder_id")
                if (id == Long.MIN_VALUE) null else id
            } else null

            this.pendingFolderIdRestore = folderId
            if (folderId == null) {
                // Used only when the intent gives no folder. A stored id of 0 or less still
                // becomes pendingFolderIdRestore, but only a positive id sets preservedFolderId
                // and the restore flag.
                val sp = getSharedPreferences("ai_note_list_prefs", 0)
                if (sp.contains("persisted_selected_folder_id")) {
                    val id = sp.getLong("persisted_selected_folder_id", 0L)
                    this.pendingFolderIdRestore = id
                    if (id > 0) {
                        this.preservedFolderId = id
                        this.hasPendingFolderRestore = true
                    }
                    androidx.fragment.app.t_2.n(id, "[FolderRestore] onCreate SP fallback folderId=", "AINoteListActivity")
                }
            }
        }

        // A saved-state folder id is applied whatever its value, and it is read after the intent
        // and preference paths.
        if (bundle != null && bundle.containsKey("key_selected_folder_id")) {
            val restoredId = bundle.getLong("key_selected_folder_id")
            this.preservedFolderId = restoredId
            this.hasPendingFolderRestore = true
            AppLogger.i("AINoteListActivity", "[FolderRestore] onCreate pendingFolderIdRestore=$restoredId")
        }
        if (bundle != null) {
            val filterName = bundle.getString("key_list_source_filter")
            if (filterName != null) {
                // A stored name that no longer matches a ListSourceFilter constant falls back to
                // ALL instead of throwing.
                val result = runCatching { ListSourceFilter.valueOf(filterName) }
                this.listSourceFilter = result.getOrNull() ?: ListSourceFilter.ALL
            }
        }

        if (!isFloatingWindow()) {
            // 1 locks portrait on phone-sized screens outside multi-window; -1 leaves orientation
            // unspecified. It is set before super.onCreate() and replaced by resolveOrientation()
            // once the navigator exists.
            this.requestedOrientation = if (!isInMultiWindowMode &&
                (if (ScreenHelper.isFlexibleScreen()) !ScreenHelper.isLargeScreen(this) else !DeviceInfo.isPad)
            ) 1 else -1
        }

        super.onCreate(bundle)

        if (bundle == null) {
            this.handleIntentExtras(this.intent)
        }
        if (bundle == null) {
            this.restoreFromIntent(this.intent, true)
        }

        val isPad = DeviceInfo.isPad
        val gridMode = isGridMode
        val isLiteGate = liteFeatureGate.isEnabled()
        // Lite-gated pads drop grid mode for this session only; the stored preference is not
        // rewritten.
        if (isPad && gridMode && isLiteGate) {
            isGridMode = false
            val navigator = getNavigator()
            navigator?.setHideSecondaryContentInNlc(false)
            AppLogger.i("AINoteListActivity", "onCreate: Lite/Middle Pad forces List Mode")
        }

        this.onBackPressedDispatcher.addCallback(this, backPressedCallback)

        if (bundle == null) {
            val needsKeyguard = intent?.getBooleanExtra("extra_need_unlock_for_permission", false) == true
            val km = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            val isLocked = km?.isKeyguardLocked == true
            if (needsKeyguard && isLocked) {
                AppLogger.i("AINoteListActivity", "onCreate: need unlock for AI key permission, requesting dismiss keyguard")
                applyShowWhenLocked()
                val intentObj = intent
                if (intentObj != null) {
                    // The extra is removed so a later pass over this intent does not ask to
                    // dismiss the keyguard again.
                    intentObj.removeExtra("extra_need_unlock_for_permission")
                }
                KeyguardHelper.requestDismissKeyguard(this, IndexedCallback(13), ActivityCallback(this, 21))
            }
        }

        if (isGlobalSearch) {
            AppLogger.i("AINoteListActivity", "onCreate: global search redirect, launching editor directly")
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
            // A second launcher-started instance that is not the task root closes without
            // animation. The return skips all remaining setup, including receiver registration.
            if (intent != null && !this.isTaskRoot && intent.action == "android.intent.action.MAIN" && intent.hasCategory("android.intent.category.LAUNCHER")) {
                AppLogger.i("AINoteListActivity", "finishIfDuplicateLauncherInstance: duplicate in task=${this.taskId}")
                finish()
                overridePendingTransition(0, 0)
                return
            }
        }
        if (bundle == null) {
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
        // 48 is Configuration.UI_MODE_NIGHT_MASK, so only the night-mode bits are kept.
        this.lastNightMode = this.resources.configuration.uiMode and 48
        // The grey page background is used only for grid mode on nav id 1 with AI QA closed.
        // Window and content view get the same colour so no other shade shows between them.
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
        // The null check keeps the listener from being added to the navigator a second time.
        if (nav != null && mainNavigatorStateListener == null) {
            val listener = MainNavigatorStateListener(this)
            mainNavigatorStateListener = listener
            nav.addNavigatorStateListener(listener)
        }
        val secNav = getNavigator()
        val secContent = secNav?.getByTag("miuix.content")
        secContent?.fragmentManager?.c0(ContentFragmentListener())

        if (!isFloatingWindow()) {
            requestedOrientation = resolveOrientation()
        }
        val initialFolderId = this.pendingFolderIdRestore

        if (bundle == null) {
            val startIntent = this.intent
            val openNoteId = startIntent?.getLongExtra("extra_open_note_id", -1L) ?: -1L
            // The detail id is set early only in split mode, so the detail pane is known before
            // the posted folder restore runs.
            if (openNoteId > 0L && isLcOrNlcMode()) {
                this.currentDetailNoteId = openNoteId
                com.xiaomi.onetrack.a_2.i(openNoteId, "[diag] onCreate: early set _currentDetailNoteId=", " from intent", "AINoteListActivity")
            }

            // Posted so the folder restore runs after the first layout pass, when the list views
            // exist.
            this.window.decorView.post(FolderRestoreRunnable(this, initialFolderId, 0))
        } else {
            this.currentDetailNoteId = bundle.getLong("key_restore_detail_note_id", -1L)
            this.currentDetailNoteType = bundle.getString("key_restore_detail_note_type", "")
            this.isDetailOpenedByUser = bundle.getBoolean("key_detail_opened_by_user", true)
            if (bundle.getBoolean("key_folder_sidebar_multi_select", false)) {
                val ids = bundle.getLongArray("key_folder_sidebar_selected_ids")
                this.pendingSidebarMultiSelectRestore = ids
                androidx.fragment.app.t_2.A("onCreate: RESTORED pending sidebar multi-select ids=", ids?.let { Arrays.toString(it) }, "AINoteListActivity")
            }
            if (bundle.getBoolean("key_folder_nav_edit_mode", false)) {
                val ids = bundle.getLongArray("key_folder_nav_edit_selected_ids")
                val navId = this.currentMainNavId
                // A restored N-bar edit selection is kept only when the all-notes nav (id 1) is
                // current.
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
            // Example: an uptime of 10000 ms gives a deadline of 10350 ms. The null check on
            // at16Backdrop keeps this listener from being installed twice.
            this.pendingNavEditFirstDrawGateDeadlineUptimeMs = SystemClock.uptimeMillis() + 350L
            val observer = this.window.decorView.viewTreeObserver
            val listener = com.miui.blur.sdk.backdrop.c_2(this, 6)
            this.at16Backdrop = listener
            observer.addOnPreDrawListener(listener)
            AppLogger.i("AINoteListActivity", "pendingNavEditFirstDrawGate: installed")
        }
        val isFoldDevice = DeviceInfo.isFold
        if (isFoldDevice && FoldScreen.getState() != 4) {
            // A saved fold state takes priority over one derived from the current configuration.
            val state = bundle?.getString("key_last_fold_state")?.let {
                FoldState.valueOf(it)
            } ?: foldStateManager.getFoldState(this.resources.configuration)
            this.foldState = state
            AppLogger.d("AINoteListActivity", "onCreate: foldState=$state")
            lifecycleScope.launch { observeFoldStateChanges() }
        }

        // Main.immediate starts collecting right away when already on the main thread, without
        // waiting for another dispatch.
        lifecycleScope.launch(Dispatchers.Main.immediate) { collectNoteListState() }

        if (getNavigationOptionMenu() != 0) {
            val controller = lastResponseTag.value
            lifecycle.addObserver(controller)
            controller.setup()
        }

        val isPadDevice = DeviceInfo.isPad
        // This local value is true on phones, on foldables whose state is 4, and in floating
        // windows.
        val isLcOrNlcMode = (!isPadDevice && (!isFoldDevice || FoldScreen.getState() == 4)) || this.isFloatingWindow()
        if ((isPadDevice || (isFoldDevice && FoldScreen.getState() != 4)) && !isLcOrNlcMode) {
            // Pads and active foldables outside floating windows restore their pane state after
            // layout, using the saved bundle.
            this.window.decorView.post(StateRestoreRunnable(16, bundle, this))
        }

        if (bundle == null && isLcOrNlcMode) {
            // Without CTA consent, list initialisation waits in awaitCtaAndInitList() instead of
            // being posted.
            if (getCtaState().isAllowed()) {
                this.window.decorView.post(ActivityRunnable(this, 10))
            } else {
                lifecycleScope.launch { awaitCtaAndInitList() }
            }
        }

        this.syncCompletedReceiver = ExportReceiver(this, 22)
        try {
            val filter = IntentFilter().apply {
                addAction("com.miui.notes.SYNC_COMPLETED")
                addAction("com.miui.notes.LEGACY_SYNC_COMPLETED")
                addAction("com.miui.notes.ATTACHMENTS_DOWNLOADED")
            }
            // 4 is Context.RECEIVER_NOT_EXPORTED, so only this app can deliver these broadcasts.
            // The flag is set only after a successful register, so teardown can tell whether there
            // is anything to unregister.
            this.registerReceiver(syncCompletedReceiver, filter, 4)
            isSyncReceiverRegistered = true
        } catch (e: Exception) {
            AppLogger.e("AINoteListActivity", "registerSyncCompletedReceiver failed", e)
        }
        val delegate = HandoffDelegate(getCtaState())
        delegate.attach(this, HandoffCallback(this, 0))
        handoffDelegate = delegate
        handleDeepLink(this.intent)
    }

    override fun onCreateOtherNavigation(navigator: Navigator, savedInstanceState: Bundle?) {
    }
}
