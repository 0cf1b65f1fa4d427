package com.miui.notes.notesui.feature.note.presentation.list

import aisearch.AISearchCallbacks
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.miui.notes.R
import com.miui.notes.core.navigation.NavIntent
import com.miui.notes.notesui.feature.audio.notification.NotesRecordingForegroundService
import com.miui.notes.notesui.feature.search.AISearchActivity
import com.miui.pad.feature.notes.multihandwrite.MultiHandwriteFragment
import device.DeviceFlags
import editor.DeviceProfile
import editor.EditorDestinations
import featuregate.LiteFeatureGate
import folder.FolderRepository
import fragmentutil.FragmentFinder
import handoff.HandoffDelegate
import java.util.Arrays
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import launcher.ActivityLauncher
import listcallbacks.NoteListCallbacks
import listfragment.NoteListFragment
import logging.AppLogger as NoteLog
import mindmap.MindMapCallbacks
import miuix.navigator.NavigationFragment
import miuix.navigator.Navigator
import miuix.navigator.navigatorinfo.DetailFragmentNavInfo
import miuix.navigator.navigatorinfo.NavigatorInfo
import miuix.springback.view.SpringBackLayout
import navedit.NavEditRetryTask
import navigation.AppNavigator
import navigation.DetailHost
import navigation.NavigatorCallbacks
import navigation.SecondaryCallbacks
import navigationimpl.DefaultNoteRouter
import notelist.BaseNoteListActivity
import notelist.DetailLayoutHelper
import notelist.DetailPaneCoordinator
import notelist.FolderNavHelper
import notelist.ListLayoutHelper
import notelist.MindMapDetailController
import notelist.NavigationLayoutHelper
import notelist.NavigationStateTracker
import notelist.NoteCoordinator
import privatesession.PrivateSessionMemory
import recording.RecordingStateHolder
import search.SearchController
import searchimport.SearchImportFragment
import share.ShareDelegate
import share.ShareSheetHelper
import tapshare.TapShareCallbackManager
import windowlayout.WindowLayoutHelper

/** 笔记列表 Activity，支持分屏详情 */
class AINoteListActivity : BaseNoteListActivity(),
    NoteListCallbacks,
    SecondaryCallbacks,
    AISearchCallbacks,
    MindMapCallbacks,
    NavigatorCallbacks {

    var detailNavInfo: NavigatorInfo? = null
    var cachedGridMode: Boolean = false
    lateinit var liteFeatureGate: LiteFeatureGate
    var navigatorConfigured: Boolean = false
    lateinit var privateSessionMemory: PrivateSessionMemory
    var handoffDelegate: HandoffDelegate? = null
    var windowLayoutHelper: WindowLayoutHelper? = null
    var isStateRestored: Boolean = false

    /** 当前详情是否为私密备忘录 */
    var currentIsPrivate: Boolean = false
    var lastDetailNavigationTime: Long = 0L
    var datePicker: com.google.android.material.datepicker.g_2? = null
    var activityLauncher: ActivityLauncher? = null
    var pendingNavEditRetry: NavEditRetryTask? = null
    var navEditAttempts: Int = 0
    lateinit var appNavigator: AppNavigator
    var blurBackdrop: com.miui.blur.sdk.backdrop.c_2? = null
    var pendingNoteIds: LongArray? = null
    var hasHandledLaunchIntent: Boolean = false
    var shareSheetHelper: ShareSheetHelper? = null
    var navigationLayoutHelper: NavigationLayoutHelper? = null
    var pendingLegacyNoteId: Long? = null
    var shareDelegate: ShareDelegate? = null
    var lastResumeTime: Long = 0L
    var pendingSearchQuery: String? = null
    var searchController: SearchController? = null
    var pendingNavigationItem: Int = 0
    var folderRepository: FolderRepository? = null
    lateinit var deviceProfile: DeviceProfile
    var gridDetailFolderNavJob: Job? = null
    var isFirstLayoutDone: Boolean = false
    var detailPendingReset: Boolean = false
    var isSplitModeInitialized: Boolean = false
    var listLayoutHelper: ListLayoutHelper? = null
    var pendingIntent: Intent? = null
    lateinit var recordingStateHolder: RecordingStateHolder
    var detailLayoutHelper: DetailLayoutHelper? = null
    lateinit var tapShareCallbackManager: TapShareCallbackManager
    var lastPauseTime: Long = 0L

    // ===== 备忘录选择状态 =====
    var currentNoteId: Long = -1L
    var currentTag: String = ""

    private val mindMapDetailController by lazy { MindMapDetailController(this, { navigator }, noteRouter()) }
    val categoryHelper: FolderNavHelper = FolderNavHelper(this)
    val navigationStateTracker: NavigationStateTracker = NavigationStateTracker()
    private val noteCoordinator by lazy { NoteCoordinator(this) }
    private val detailPaneCoordinator by lazy { DetailPaneCoordinator(this) }

    /**
     * Does nothing outside split mode. Callers must open the handwrite page themselves in that
     * case.
     */
    fun showHandwriteInDetailPane(noteId: Long, mpfPath: String?, legacyId: Long?, searchHighlight: String?) {
        val splitMode = isSplitMode()
        val gridModeCached = cachedGridMode
        NoteLog.i(
            "AINoteListActivity",
            "\u2551 [HW-SPLIT] showHandwriteInDetailPane: noteId=$noteId, mpfPath=$mpfPath, legacyId=$legacyId" +
                ", isSplitMode=$splitMode, searchHighlight=$searchHighlight, cachedGridMode=$gridModeCached"
        )
        if (isSplitMode()) {
            // Grid mode counts as on if either the cached flag or the stored preference says so.
            // The preference defaults to true on pads.
            val gridModePref = getSharedPreferences("ai_note_list_prefs", Context.MODE_PRIVATE)
                .getBoolean("grid_mode", DeviceFlags.isPad)
            val liteDevice = liteFeatureGate.isLiteDevice()
            // 网格模式下不在详情栏内打开手写，改为独立页面
            if (!liteDevice && (cachedGridMode || gridModePref)) {
                // Without an mpf path, the generic note page is opened instead of the handwrite
                // page.
                if (mpfPath != null) {
                    startActivity(noteRouter().createHandwriteIntent(noteId, legacyId ?: -1L, this, mpfPath))
                    return
                }
                startActivity(noteRouter().createNoteIntent(this, noteId))
                return
            }
            // Re-showing the same handwrite note is skipped only while a detail fragment is
            // actually present.
            if (currentNoteId == noteId && currentTag == "handwrite" && currentDetailFragment() != null) {
                NoteLog.d(
                    "AINoteListActivity",
                    "\u2551 [HW-SPLIT] showHandwriteInDetailPane: same note already displayed, skip"
                )
                return
            }
            // The previous id is captured before overwriting, so onSelectedNoteChanged sees both
            // the old and the new selection.
            val previousId = currentNoteId
            currentNoteId = noteId
            currentTag = "handwrite"
            // The private flag is cleared before refreshTapShareTarget, which reads it. Handwrite
            // notes are never registered for tap share, because their tag is not "normal".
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
            val args = handwriteFragment.arguments ?: Bundle()
            val info = DetailFragmentNavInfo(100, MultiHandwriteFragment::class.java, args)
            NoteLog.i(
                "AINoteListActivity",
                "\u2551 [HW-SPLIT] showHandwriteInDetailPane: navigating, fragmentClass=" +
                    MultiHandwriteFragment::class.java.name
            )
            val currentNavigator = navigator
            // Selection state and the list highlight are already updated even if there is no
            // navigator to show the pane.
            if (currentNavigator != null) {
                navigateToDetail(info, currentNavigator)
            }
        }
    }

    override fun showMindMap(noteId: Long, contentJson: String?) {
        // State and list selection are updated before the duplicate check, so picking the note
        // that is already shown still refreshes them.
        currentNoteId = noteId
        currentTag = "mindmap"
        currentIsPrivate = false
        refreshTapShareTarget()
        findListFragment()?.selectNote(noteId)
        val controller = mindMapDetailController
        val shownFragment = controller.currentDetailFragment()
        if (shownFragment != null) {
            val shownId = shownFragment.arguments?.getLong("extra_mind_note_id", -1L) ?: -1L
            if (shownId == noteId) {
                NoteLog.d("MindMapDetailController", "showMindMap: noteId=$noteId already showing, skip navigate")
                return
            }
        }
        // The same id is stored under three keys. The duplicate check above reads
        // "extra_mind_note_id".
        val bundle = Bundle()
        bundle.putLong("data_id", noteId)
        bundle.putLong("extra_mind_note_id", noteId)
        bundle.putLong("android.intent.extra.UID", noteId)
        if (contentJson != null) {
            bundle.putString("extra_mind_content_json", DefaultNoteRouter.buildMindContentJson(noteId, contentJson))
        }
        val fragmentClassName = if (DeviceFlags.isPad) "com.miui.pad.feature.notes.mindnote.PadWebMindNoteFragment"
        else "com.miui.notes.feature.mindnote.PhoneWebMindNoteFragment"
        // The fragment is looked up by name. If it is absent from this build, the mind map opens
        // as a separate activity.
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
            // Posted so that onDetailNavigated runs after the navigation has been applied, not
            // during the same call.
            activity.window.decorView.post { controller.onDetailNavigated() }
        }
    }

    fun searchImportFragment(): SearchImportFragment? {
        val fragmentManager = supportFragmentManager
        // An off-main-thread call only logs a warning and still reads the fragment list.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            NoteLog.w(
                "AINoteListActivity",
                "searchImportFragment called off main thread; FragmentManager access is not thread-safe"
            )
        }
        val fragments = fragmentManager.fragments
        return FragmentFinder.find(fragments, { it is SearchImportFragment }, 0) as SearchImportFragment?
    }

    /**
     * When not in the detail pane, this just opens the note, and the selection state is left
     * untouched.
     */
    fun openNoteEditor(noteId: Long, inDetailPane: Boolean) {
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

    /**
     * The detail pane is used only in split mode. Otherwise the mind map gets its own activity.
     */
    override fun openMindMap(noteId: Long, content: String) {
        if (isSplitMode()) {
            showMindMap(noteId, content)
            return
        }
        startActivity(noteRouter().createMindMapIntent(this, noteId, content))
    }

    /**
     * Returns null unless the secondary content fragment implements DetailHost.
     */
    fun findSecondaryContentFragment(): DetailHost? {
        val currentNavigator = navigator ?: return null
        val secondaryNavigator = currentNavigator.getByTag("miuix.secondaryContent")
        if (secondaryNavigator != null) {
            val fragmentManager = secondaryNavigator.fragmentManager
            if (fragmentManager != null) {
                val fragment = fragmentManager.findFragmentByTag("miuix.secondaryContent") ?: return null
                if (fragment is DetailHost) {
                    return fragment
                }
            }
        }
        return null
    }

    /**
     * Cancelling first keeps at most one sync job running. The lifecycle scope also cancels it
     * when the activity is destroyed.
     */
    fun startGridDetailFolderNavSync() {
        gridDetailFolderNavJob?.cancel(null)
        gridDetailFolderNavJob = lifecycleScope.launch { syncGridDetailFolderNav() }
        NoteLog.d("AINoteListActivity", "gridDetailFolderNavSync: started")
    }

    override fun selectNoteInList(noteId: Long) {
        findListFragment()?.selectNote(noteId)
    }

    /**
     * Lookup order: the tagged content fragment, then a search inside the content navigator, then
     * the activity's own fragment manager.
     */
    fun findListFragment(): NoteListFragment? {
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

    /**
     * Always clears show-when-locked, so this activity is never shown above the keyguard through
     * this call.
     */
    fun applyShowWhenLocked() {
        val msg = "applyShowWhenLocked: showWhenLocked=false, SDK_INT=" + Build.VERSION.SDK_INT
        Log.i("AgenticNote", "[AgenticNote][KeyguardHelper] $msg")
        setShowWhenLocked(false)
    }

    /**
     * Falls back to the home list fragment when the list fragment is missing or has no springback
     * layout.
     */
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
        val homeListFragment = findHomeListFragment()
        if (homeListFragment != null) {
            val view = homeListFragment.view
            if (view != null) {
                return view.findViewById(R.id.springbacklayout)
            }
        }
        return null
    }

    /**
     * Pad only. While editing, the menu is set to 0, so no navigation menu is shown. Mode C is
     * skipped, and the menu is only set when it differs from the current one.
     */
    fun syncNavigationOptionMenuForNavEditMode(reason: String, editing: Boolean) {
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

    /**
     * Returning true on lite devices marks the request as handled without opening anything. On
     * pads the query is not passed on, and a missing navigator returns false.
     */
    override fun onNavigateToAISearch(query: String?): Boolean {
        if (liteFeatureGate.isLiteDevice()) {
            NoteLog.d("AINoteListActivity", "onNavigateToAISearch: AI QA disabled on Lite/Middle device")
            return true
        }
        if (DeviceFlags.isPad) {
            val currentNavigator = navigator ?: return false
            // Item 5 is the AI search entry. Leaving for it drops any pending folder edit restore.
            clearPendingNavEditRestore(5, "onNavigateToAISearch")
            currentNavigator.selectNavigationItem(5, true)
            return true
        }
        startActivity(AISearchActivity.createIntent(this, query))
        return true
    }

    /**
     * Only editor-owned recordings are stopped. The detail editor is preferred, and the service is
     * used only when no editor fragment is found.
     */
    fun finishEditorRecordingBeforeLeavingEditor() {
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

    /**
     * Nothing is changed while the list is in edit mode, including the handoff state.
     */
    fun refreshTapShareTarget() {
        val listFragment = findListFragment()
        // 列表处于编辑状态时不更新碰一碰分享目标
        if (listFragment == null || !listFragment.viewModel.listStore.state.value.isEditMode) {
            val noteId = currentNoteId
            val tag = currentTag
            // Only a real, non-private note in the "normal" editor is offered for tap share. Any
            // other state unregisters it.
            if (noteId > 0L && tag == "normal" && !currentIsPrivate) {
                tapShareCallbackManager.registerNote(this, noteId, false)
            } else {
                tapShareCallbackManager.unregister(this)
            }
            handoffDelegate?.update(this) { refreshHandoffState() }
        }
    }

    /**
     * Resolution runs as a coroutine, so the note opens after this call returns. It is dropped if
     * the lifecycle ends first.
     */
    override fun requestOpenNote(noteId: Long) {
        lifecycleScope.launch { resolveAndOpenNote(noteId) }
    }

    /**
     * Item 1 keeps any pending restore and the current edit state. Every other item drops the
     * pending ids, the retry and the folder edit mode.
     */
    fun clearPendingNavEditRestore(itemId: Int, reason: String) {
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

    /**
     * Pending ids stay set until a restore succeeds. Every not-ready or failed path schedules a
     * retry instead of clearing them.
     */
    fun tryRestorePendingNavEditMode(reason: String) {
        val helper = categoryHelper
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
                // Opening the overlay only starts the restore. It still counts as not ready, and
                // the scheduled retry performs the restore once the navigation is open.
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
        if (!ready) {
            scheduleNavEditRestoreRetry(reason)
            return
        }
        val idsText = Arrays.toString(ids)
        NoteLog.i(
            "AINoteListActivity",
            "tryRestorePendingNavEditMode: restoring N-bar edit mode, reason=$reason, ids=$idsText"
        )
        // A NullPointerException here is treated like a false result, so the restore is retried at
        // the next ready point.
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
        // The posted callbacks get their own copy of the ids, because pendingNoteIds is set to
        // null below before they run.
        val idsCopy = ids.copyOf()
        val activity = helper.hostActivity()
        if (activity != null) {
            activity.window.decorView.post { helper.applyRestoredSelection(idsCopy, reason) }
            // Verification runs 120 ms later, after the posted applyRestoredSelection has had a
            // frame to take effect.
            activity.window.decorView.postDelayed({ helper.verifyRestoredSelection(idsCopy, reason) }, 120L)
        }
        pendingNoteIds = null
        navEditAttempts = 0
        cancelNavEditRetry()
        refreshNavigationEditState()
    }

    /**
     * Runs only when shouldRestorePrivateSession accepts the intent. A stored timestamp is
     * consumed on the first check: memory.clear() runs before the age test, so a stale or rejected
     * session is not offered again.
     */
    fun tryRestorePrivateSession(intent: Intent?) {
        if (shouldRestorePrivateSession(intent)) {
            val memory = privateSessionMemory
            val timestamp = memory.preferences().getLong("last_active_private_timestamp", 0L)
            var shouldRestore = false
            // A timestamp of 0 means nothing was stored, so nothing is restored.
            if (timestamp > 0L) {
                memory.clear()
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
                val listFragment = findListFragment()
                // The home list fragment is only a fallback when no list fragment exists. If the
                // list fragment exists but is in edit mode or has no password controller, no
                // verification is requested.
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
}
