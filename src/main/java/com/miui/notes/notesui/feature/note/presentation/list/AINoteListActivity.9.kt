package com.miui.notes.notesui.feature.note.presentation.list

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.miui.notes.core.navigation.NavIntent
import com.miui.notes.notesui.feature.note.presentation.share.ExternalShareActivity
import cta.CtaIntents
import database.NoteDao
import deeplink.DeepLinkAction
import device.DeviceInfo
import editor.EditorFragmentLauncher
import editor.NoteDetailFragment
import host.HostCallbacks
import host.HostRouter
import host.NoteOpenHost
import kotlinx.coroutines.launch
import legacy.LegacyEditorFragment
import listing.ListHost
import logging.AppLogger as Logger
import migration.MigrationUseCase
import miui.accounts.ExtraAccountManager
import miuix.navigator.Navigator
import miuix.navigator.navigatorinfo.AbstractFragmentNavInfo
import miuix.navigator.navigatorinfo.DetailFragmentNavInfo
import miuix.navigator.navigatorinfo.FragmentNavInfo
import navigation.DetailPaneHost
import navigation.NavRouter
import notelist.BaseNavigatorActivity
import notelist.HandoffState
import notelist.NoteListViewModel
import notelist.SelectionAdapter
import panel.PanelHost
import recording.RecordingStateHolder

class AINoteListActivity : BaseNavigatorActivity(), DetailPaneHost, HostCallbacks, PanelHost, ListHost, NoteOpenHost {

    lateinit var hostRouter: HostRouter

    lateinit var migrationUseCase: MigrationUseCase

    lateinit var noteDao: NoteDao

    lateinit var recordingStateHolder: RecordingStateHolder

    lateinit var editorFragmentLauncher: EditorFragmentLauncher

    var gridMode = false

    /**
     * -1 means no detail note; ids are checked with > 0 before use.
     */
    var currentDetailNoteId = -1L

    var currentNoteType = ""

    var currentIsPrivate = false

    var detailPendingReset = false

    var selectionAdapter: SelectionAdapter? = null

    var entrySource: String? = null

    var pendingTodoIntent: Intent? = null

    val handoffState = HandoffState()

    /**
     * Registering at property initialization keeps registerForActivityResult before STARTED, as
     * the Activity Result API requires.
     */
    val ctaLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleCtaResult(result.resultCode)
        }

    val noteListViewModel: NoteListViewModel by viewModels()

    override fun showFragmentInDetailPane(args: Bundle, fragmentClass: Class<*>, tag: String?) {
        // isAssignableFrom also routes subclasses of NoteDetailFragment through this branch.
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

            // A cached fragment is reused only if it already shows this note and the id is
            // positive. The current detail fragment is taken whatever note it holds.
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
            // Reuse needs an added fragment with a view and a positive id. A new note (id <= 0)
            // always falls through and pushes a fresh fragment. Returning here also skips the nav
            // push and the handoff delivery below.
            if (unifiedExisting != null && unifiedExisting.isAdded && unifiedExisting.view != null && noteId > 0L) {
                unifiedExisting.applyArguments(args)
                refocusDetailContent()
                return
            }
        } else if (tag == "detail_legacy_pad_note_edit") {
            val openId = args.getLong("lite_room_note_id", -1L)
            // The old id is captured before it is overwritten, so onDetailNoteChanged receives
            // both the old and the new note.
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
                onDetailNoteChanged(previousNoteId, openId, "showFragmentInDetailPane")
                val legacyFrag = legacyExisting as LegacyEditorFragment
                // The arguments are replaced before onUpdateArguments, so later reads of arguments
                // see the new note instead of the one the fragment was created with.
                legacyFrag.arguments = args
                legacyFrag.onUpdateArguments(args)
                Logger.i(
                    "AINoteListActivity",
                    "showFragmentInDetailPane: reuse legacy fragment, noteId=" + openId,
                )
                return
            }
        } else if (tag == "detail_import") {
            // An import marks the pane for reset but moves currentDetailNoteId only for a positive
            // id; otherwise the previous id stays. Selection is not resynced in this branch.
            detailPendingReset = true
            val importedId = args.getLong("arg_note_id", -1L)
            if (importedId > 0L) {
                currentDetailNoteId = importedId
            }
        } else if (tag == "detail_mindmap") {
            // extra_mind_note_id takes precedence, then data_id, then -1.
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

        // In grid mode the list source is read from the list fragment before exitGridMode, and a
        // plain FragmentNavInfo is pushed instead of a detail one.
        val navInfo: AbstractFragmentNavInfo = if (gridMode) {
            noteListFragment()?.let { updateListSource(it.currentFolderId(), it.currentSourceFilter()) }
            exitGridMode()
            FragmentNavInfo(100, fragmentClass, args)
        } else {
            DetailFragmentNavInfo(100, fragmentClass, args)
        }
        // With no navigator nothing is pushed, but the handoff delivery below is still posted.
        navigator?.let { nav -> pushNavInfo(navInfo, nav) }

        // Posting defers delivery until after the push above. handoffState.job is cleared only
        // through the delivered callback.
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

    /**
     * A null position keeps the current one. The adapter is notified only when group or position
     * actually changes.
     */
    fun updateAdapterSelection(group: Int, position: Int?) {
        val adapter = selectionAdapter
        if (adapter != null) {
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

    /**
     * When the list fragment exists, its click handler decides how to open the note. Otherwise the
     * editor is opened directly.
     */
    override fun requestOpenNote(noteId: Long) {
        val list = noteListFragment()
        if (list != null) {
            list.noteClickHandler?.invoke(noteId, null)
            return
        }
        lifecycleScope.launch { openNoteEditor(noteId) }
    }

    override fun openNoteEditor(noteId: Long) {
        noteListFragment()?.highlightNote(noteId)
        editorFragmentLauncher.launch(this, NavIntent.NoteEditor(noteId, null))
    }

    /**
     * A null navigator counts as single pane.
     */
    override fun isDualPaneLayout(): Boolean {
        return navigator?.navigationMode == Navigator.Mode.NLC
            || navigator?.navigationMode == Navigator.Mode.LC
    }

    /** 处理 INSERT_OR_EDIT 通话记录笔记，转交 ExternalShareActivity。返回是否被消费。 */
    fun handleCallNoteIntent(intent: Intent?): Boolean {
        if (intent != null) {
            val action = intent.action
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
                // The action is cleared on the incoming intent before it is copied, so a later
                // call with this same intent returns false and does not forward twice. The copy
                // gets the action back on the next lines.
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
        // An intent without data is ignored silently.
        val uri = intent?.data ?: return
        var result: DeepLinkAction = DeepLinkAction.Unsupported
        if (uri.scheme == "minote") {
            val host = uri.host
            if (host != null) {
                val pathSegments = uri.pathSegments
                if (host == "data") {
                    if (pathSegments.size >= 2 && pathSegments[0] == "notes") {
                        val account = pathSegments[1]
                        if (pathSegments.size >= 3) {
                            val noteId = pathSegments[2].toLongOrNull()
                            if (noteId != null) {
                                if (noteId > 0L) {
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
                    if (pathSegments.size >= 2 && pathSegments[0] == "navi") {
                        val pageName = pathSegments[1]
                        // A blank page name leaves the result Unsupported.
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
                if (current == null || current != parsed.account) {
                    Logger.i(
                        "AINoteListActivity",
                        "handleOpenNoteDeepLink: 账号不匹配，丢弃请求 (current=$current, deeplink=${parsed.account})",
                    )
                    return
                }
                lifecycleScope.launch { handleOpenNoteDeeplink(parsed) }
            }
            is DeepLinkAction.NavigatePage -> {
                val pageName = parsed.pageName
                Logger.i("AINoteListActivity", "handleNavigatePageDeepLink: pageName=$pageName")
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
            if (noteId > 0L) {
                val preferDetailPane = intent.getBooleanExtra("extra_open_note_in_detail_pane", false)
                val isPrivate = intent.getBooleanExtra("extra_is_private", false)
                val splitMode = isSplitMode()
                Logger.i(
                    "AINoteListActivity",
                    "[diag] handleOpenNoteIntent: noteId=" + noteId + ", preferDetailPane=" + preferDetailPane
                        + ", isPrivate=" + isPrivate + ", isSplitMode=" + splitMode,
                )
                // The open extras are removed so that handling the same intent again returns false
                // instead of reopening the note.
                intent.removeExtra("extra_open_note_id")
                intent.removeExtra("extra_open_note_in_detail_pane")
                // Any pending handoff is cancelled so that its delivery cannot replace the note
                // opened here.
                handoffState.job?.cancel()
                handoffState.job = null
                // Both paths post openNoteEditor. Only the split-mode path first selects the note
                // in the list and records it as the current detail note.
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
                // On a split device without CTA agreement, a copy of the intent is stashed before
                // any launch, so it is kept even on the early return below.
                val splitDevice = DeviceInfo.isSplitDevice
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
                        // If the CTA cannot be launched, agreement is recorded and a result code
                        // of 1 is handled directly.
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
                // Every matching action counts as consumed, including when the intent was only
                // stashed.
                return true
            }
        }
        return false
    }

    companion object {
        /**
         * Volatile so reads from other threads see the latest value. It can only be set from
         * inside this class.
         */
        @Volatile
        var isActivityVisible: Boolean = false
            private set

        /**
         * True only in grid mode with exactly one secondary entry.
         */
        fun isHiddenSecondaryGhostInGridMode(inGridMode: Boolean, secondaryCount: Int): Boolean {
            return inGridMode && secondaryCount == 1
        }

        fun secondaryDrainGuard(guard: Int): Int {
            return guard + 1
        }

        fun shouldDrainSecondaryBeforeAiQaExit(secondaryCount: Int): Boolean {
            return secondaryCount > 0
        }

        fun shouldDrainSecondaryOnDiscardedDetail(
            isDraining: Boolean,
            isDiscarded: Boolean,
            hasSecondary: Boolean,
        ): Boolean {
            return !isDraining && isDiscarded && hasSecondary
        }

        fun shouldFastPopSecondary(secondaryCount: Int, isAnimating: Boolean): Boolean {
            return secondaryCount >= 1 && !isAnimating
        }

        /**
         * Precedence: a pending detail always keeps, then split mode defers to keepInSplitMode,
         * then grid mode drops, and otherwise the earlier detail state decides. For example,
         * (false, false, true, true, true) returns false.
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
         * Refocus only when the content is unchanged and does not already have focus.
         */
        fun shouldRefocusContentOnSkipReplace(isSameContent: Boolean, hasFocus: Boolean): Boolean {
            return isSameContent && !hasFocus
        }
    }
}
