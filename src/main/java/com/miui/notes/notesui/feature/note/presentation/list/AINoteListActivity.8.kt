package com.miui.notes.notesui.feature.note.presentation.list

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.miui.notes.notesui.feature.folder.presentation.FolderSidebarDialogFragment
import cta.CtaPreferences
import cta.CtaResumeCheck
import cta.CtaRetry
import cta.CtaState
import detailpane.DetailPaneHost
import editor.IndexedTask
import editor.ViewAnimatorListener
import editorreturn.EditorHost
import editorreturn.EditorReturnFlag
import editorreturn.EditorReturnListener
import editorreturn.StandaloneEditorReturn
import feature.FeatureFlags
import fold.FoldState
import folderdata.FolderRepository
import keyguard.KeyguardWindowFlags
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import listhost.ListHost
import logging.AppLogger as Logger
import log.StartupTracer
import miuix.navigator.NavigationFragment
import miuix.navigator.Navigator
import miuix.navigator.navigatorinfo.DetailFragmentNavInfo
import miuix.navigator.navigatorinfo.NavigatorInfo
import notelist.BaseNavigatorActivity
import notelist.DetailFragmentLocator
import notelist.EmptyDetailFragment
import notelist.FolderNavController
import notelist.ListActivityAction
import notelist.ListActivityRunnable
import notelist.ListActivityTask
import notelist.ListSession
import notelist.ListSourceFilter
import notelist.NavMenuController
import notelist.OtherFolderDividerHider
import notelist.PendingDetailRequest
import notelist.StandaloneEditorReturnTask
import sidebar.SidebarHost
import support.ActivityHelper
import tapshare.TapShareCallbackManager
import tasks.ListTask

class AINoteListActivity : BaseNavigatorActivity(), DetailPaneHost, EditorHost, SidebarHost, ListHost,
    EditorReturnListener {

    var pendingFolderIdRestore: Long? = null
    var pendingListPosition: Int = 0
    var isAiQaActive: Boolean = false
    var wasStoppedBeforeSave: Boolean = false
    var keyguardFlagsApplied: Boolean = false
    var configChangeNavigating: Boolean = false
    var lastFoldState: FoldState? = null
    var multiWindowActive: Boolean = false
    var detailShowing: Boolean = false
    var listSession: ListSession? = null
    var otherFolderDividerInstalled: Boolean = false
    var allNotesNavInfo: NavigatorInfo? = null
    var pendingNoteTypeToOpen: String? = null
    var lastBackPressTime: Long = 0L
    var activityHelper: ActivityHelper? = null
    var pendingSearchKeyword: String? = null
    var pendingListTask: ListTask? = null
    var lastNavigationMode: Int = 0
    var blurBackdrop: com.miui.blur.sdk.backdrop.c_2? = null
    var pendingNavEditSelectedIds: LongArray? = null
    var pendingNavFolderSelectionRestore: Boolean = false
    var pendingDetailRequest: PendingDetailRequest? = null
    var pendingSavedFolderId: Long? = null
    var pendingFocusRequestTime: Long = 0L
    var pendingPadSearchQuery: String? = null
    var lastScreenWidth: Int = 0
    lateinit var folderRepository: FolderRepository
    var focusRetryRunnable: IndexedTask? = null
    var pendingJob: Job? = null
    var foregroundActive: Boolean = false
    var importProcessingActive: Boolean = false
    var configChangeResetRunnable: ListActivityRunnable? = null
    lateinit var ctaPreferences: CtaPreferences
    var pendingConfigRunnable: ListActivityRunnable? = null
    var ctaState: CtaState? = null
    var pendingResumeAction: Boolean = false
    lateinit var tapShareCallbackManager: TapShareCallbackManager
    var lastResumeTime: Long = 0L
    var layoutObserver: ViewTreeObserver? = null
    var currentDetailNoteId: Long = -1L
    var currentDetailNoteType: String = ""
    var detailOpenedByUser: Boolean = true
    var listSourceFilter: ListSourceFilter = ListSourceFilter.ALL
    var currentMainNavId: Int = 1
    val ctaResumeCheck = CtaResumeCheck(ListActivityAction(this, 4), ListActivityAction(this, 4))
    val ctaRetry = CtaRetry(ListActivityAction(this, 5), ListActivityTask(this, null), null)
    val mainHandler = Handler(Looper.getMainLooper())
    val navMenuController: NavMenuController by lazy { NavMenuController(this) }
    val detailFragmentLocator: DetailFragmentLocator by lazy { DetailFragmentLocator(this) }
    val folderNavController = FolderNavController(this)
    val otherFolderDividerHider = OtherFolderDividerHider()
    val deferredHelper: Lazy<Any?> = lazy(ListActivityAction(this, 2))
    lateinit var detailPaneLauncher: ActivityResultLauncher<Intent>
    lateinit var importDetailLauncher: ActivityResultLauncher<Intent>
    lateinit var secondResultLauncher: Lazy<Any>

    override fun onPostResume() {
        super.onPostResume()
        val navigator = getNavigator()
        if (navigator != null && navigator.navigationMode == Navigator.Mode.C) {
            if (currentMainNavId == 1 && currentDetailNoteId <= 0L) {
                val detail = findDetailFragment()
                // This runs only when any detail fragment shows a real note (noteId > 0), no
                // transition is pending and no dialog detail exists. A detail with noteId <= 0
                // skips all recovery below.
                if ((detail == null || detail.noteId > 0L) && !isDetailTransitionPending() &&
                    findDialogDetailFragment() == null
                ) {
                    val listFragment = findListFragment()
                    val view = listFragment?.view
                    val parentGone = (view?.parent as? View)?.visibility == View.GONE
                    // Visible means the fragment and its view exist, it is not hidden and its
                    // parent view is not GONE. Anything else falls through to a full
                    // re-navigation.
                    if (listFragment != null && view != null && !listFragment.isHidden && !parentGone) {
                        // Leftover fragments in the secondary container hide the list in C mode.
                        val fragmentManager = navigator.getByTag("miuix.secondaryContent")?.fragmentManager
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
                                // Return so that the re-navigation branch never runs in the same
                                // pass.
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
                        val info = allNotesNavInfo
                        // Without stored all-notes nav info there is nothing to rebuild from, and
                        // the list is left as is.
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
        // The retry chain restarts only when the menu is unregistered, the activity is alive and
        // no retry is in flight. This keeps two chains from running at once.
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
        // The flag must be set before updateForegroundState reads it. onStop does the same in
        // reverse.
        foregroundActive = true
        updateForegroundState()
        if (hasPendingFocusRequest()) {
            // Focus can only be applied once the window has it. Otherwise retry after 16 ms, about
            // one frame at 60 Hz. onWindowFocusChanged also applies it if focus arrives first.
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
        // In C mode the list is made visible before the return task below is launched.
        if (navigator != null && navigator.navigationMode == Navigator.Mode.C && StandaloneEditorReturn.isPending(taskId)) {
            Logger.debug(TAG, "[HW-LAUNCH] onResume: returned from standalone editor in C mode, ensureListVisible")
            ensureListVisible()
            findListFragment()
        }
        if (StandaloneEditorReturn.isPending(taskId)) {
            // Exceptions thrown by the return task are swallowed by the empty handler.
            lifecycleScope.launch(
                Dispatchers.IO + CoroutineExceptionHandler { _, _ -> },
                block = StandaloneEditorReturnTask(this, null)
            )
            // The flag is cleared right after launching, not when the task finishes, so a second
            // resume cannot launch it again.
            StandaloneEditorReturn.setPending(-1, false)
        }
        // Only C mode acts on an editor return, but a pending flag for this task is always cleared
        // so it cannot fire on a later resume.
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
        // Refresh and CTA checks run after the editor-return handling above, on every resume.
        refreshAfterResume()
        ctaResumeCheck.check()
        ctaRetry.resume()
        val presenter = wearableGuidePresenter()
        // A pending resume with no device type stays pending. With a type it is always cleared: it
        // is processed if consent is now granted, otherwise dropped.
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

    /**
     * Keys written here must match the ones read on restore. The fold state is only written once
     * it has been recorded.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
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
        if (sidebar != null && sidebar.adapter.isMultiSelectActive) {
            outState.putBoolean("key_folder_sidebar_multi_select", true)
            // The ids go through toSet first, so duplicates in the adapter selection are saved
            // once.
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
        // N-bar folder edit mode is saved only on main nav id 1 (all notes). Pending ids from an
        // unfinished restore take priority over the live adapter selection. On any other nav id
        // nothing is written, only logged.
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
        // An explicitly stashed folder id wins over the list's current folder. It is cleared here,
        // so only one save uses it and later saves fall back to the list fragment.
        val savedFolderId = pendingSavedFolderId ?: findListFragment()?.currentFolderId()
        pendingSavedFolderId = null
        if (savedFolderId != null) {
            outState.putLong("key_selected_folder_id", savedFolderId)
        }
        Logger.info(TAG, "[FolderRestore] onSaveInstanceState savedFolderId=$savedFolderId")
        outState.putString("key_list_source_filter", listSourceFilter.name)
        // The pad search query is used once: it is cleared even when empty, and an empty query is
        // never written.
        val searchQuery = pendingPadSearchQuery
        pendingPadSearchQuery = null
        if (searchQuery != null && searchQuery.length != 0) {
            outState.putString(KEY_PAD_SEARCH_QUERY, searchQuery)
            Logger.info(TAG, "onSaveInstanceState: SAVED padSearchQuery='$searchQuery'")
        }
        // Everything above is saved even while AI QA is active. Only the detail-restore keys below
        // are skipped.
        if (isAiQaActive) {
            Logger.debug(TAG, "onSaveInstanceState: skip detail restore state because AI QA is active")
            return
        }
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
        // Detail keys are written only for a real note (id > 0) with at least one of the four
        // detail fragment lookups non-null. An id of -1 means no detail is open.
        if (restoreNoteId > 0L && hasDetailFragment) {
            outState.putLong(KEY_SAVED_DETAIL_NOTE_ID, restoreNoteId)
            outState.putString(KEY_SAVED_DETAIL_NOTE_TYPE, currentDetailNoteType)
            outState.putBoolean(KEY_WAS_STOPPED_BEFORE_SAVE, wasStoppedBeforeSave)
            outState.putBoolean(KEY_DETAIL_OPENED_BY_USER, detailOpenedByUser)
            val navigator = getNavigator()
            // Immersive means the content pane was closed when saving. With no navigator it is
            // saved as false.
            outState.putBoolean(KEY_IMMERSIVE_MODE, navigator != null && !navigator.isContentOpen)
        }
    }

    override fun onStart() {
        super.onStart()
        // Companion field shared by every instance of this activity, so the latest start or stop
        // wins.
        activityVisible = true
        syncDetailSelection()
        val editor = findDetailFragment() ?: findDialogDetailFragment()
        if (editor != null) {
            // Posted rather than run inline, so it runs after the current frame.
            window.decorView.post(ListTask(13, editor, this))
        }
        // Fade out the scrim left behind by the note transition.
        val decorView = window?.decorView as? ViewGroup
        if (decorView != null) {
            val scrim = decorView.findViewWithTag<View>("note_transition_scrim")
            if (scrim != null) {
                scrim.animate().alpha(0.0f).setDuration(350L).setInterpolator(DecelerateInterpolator())
                    .setListener(ViewAnimatorListener(scrim, 1)).start()
            }
        }
        // Startup is marked as list-started only when no detail or dialog detail is showing.
        if ((findDetailFragment() ?: findDialogDetailFragment()) == null) {
            applicationContext
            StartupTracer.markListStarted()
        }
    }

    override fun onStop() {
        super.onStop()
        activityVisible = false
        // While recording, the keyguard flags are kept and keyguardFlagsApplied stays true, so a
        // later stop clears them.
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
        foregroundActive = false
        updateForegroundState()
        dismissTransientUi(true)
        // True only for a real stop, not a configuration change. onSaveInstanceState writes it
        // only when a detail note is saved.
        wasStoppedBeforeSave = !isChangingConfigurations
        tapShareCallbackManager.unregister(this)
        val detail = findDetailFragment() ?: findDialogDetailFragment()
        if (detail != null) {
            // Every stop saves the open note and pauses its media, whether it is a pane or a
            // dialog detail.
            detail.saveNote()
            detail.pauseMedia()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // A zero request time means no focus request is pending.
        if (hasFocus && pendingFocusRequestTime > 0L) {
            applyPendingFocus()
        }
    }

    override fun onShowListRequested() {
        ensureListVisible()
    }

    /**
     * Returns false while a previous navigation is still within its window. Callers should only
     * navigate on true.
     */
    fun configChangeNavigation(reason: String): Boolean {
        if (configChangeNavigating) {
            Logger.debug(TAG, "configChangeNavigation: skip duplicate navigation, reason=$reason")
            return false
        }
        configChangeNavigating = true
        val previous = configChangeResetRunnable
        // Any earlier reset is removed, so only one reset is ever queued.
        if (previous != null) {
            window.decorView.removeCallbacks(previous)
        }
        val runnable = ListActivityRunnable(this, 1)
        configChangeResetRunnable = runnable
        window.decorView.postDelayed(runnable, CONFIG_CHANGE_RETRY_DELAY)
        return true
    }

    override fun showEmptyDetailPane(immediate: Boolean) {
        // Detail state is reset before navigation, so syncDetailSelection and later saves see no
        // note.
        currentDetailNoteId = -1L
        currentDetailNoteType = ""
        detailShowing = false
        importProcessingActive = false
        syncDetailSelection()
        val info = DetailFragmentNavInfo(100, EmptyDetailFragment::class.java, null)
        if (immediate) {
            // An immediate request that cannot navigate now is dropped, not posted for later.
            if (!isFinishing && !isDestroyed && canNavigate()) {
                val navigator = getNavigator()
                if (navigator != null) {
                    Logger.debug(TAG, "showEmptyDetailPane: immediate navigation")
                    navigateSafely(info, navigator)
                }
            }
            return
        }
        // The deferred path posts to the decor view and always runs after the current frame.
        window.decorView.post(ListTask(14, this, info))
    }

    fun updateFolderNav(folders: List<*>, selectedFolderId: Long?) {
        Logger.debug(
            TAG,
            "[GridFolderRestore] updateFolderNav: pendingNavFolderSelectionRestore=" + pendingNavFolderSelectionRestore +
                ", pendingFolderIdRestore=" + pendingFolderIdRestore + ", selectedFolderId=" + selectedFolderId
        )
        val navController = folderNavController
        // The restore flag and id are used once. Both are cleared before use, so a second folder
        // update never restores again.
        if (pendingNavFolderSelectionRestore) {
            pendingNavFolderSelectionRestore = false
            val restoreId = pendingFolderIdRestore
            pendingFolderIdRestore = null
            // Only positive folder ids are restored. Others just refresh the folders.
            if (restoreId != null && restoreId > 0L) {
                val listFragment = findListFragment()
                // The restore marker is set only when the folder actually changes, right before
                // the view model is told to select it.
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
            navController.updateFolders(folders)
            // A stored folder id without the restore flag is discarded here.
            if (pendingFolderIdRestore != null) {
                pendingFolderIdRestore = null
            }
        }
        val pendingIds = pendingNavEditSelectedIds
        Logger.info(
            TAG,
            "updateFolderNav: folders=" + folders.size + ", pendingNavEditSelectedIds=" + pendingIds?.contentToString()
        )
        // Pending nav edit ids are restored only after the folders above are in place.
        if (pendingIds != null) {
            restoreNavEditMode("updateFolderNav")
        }
        // The divider hider is added once. If the navigation list is not ready yet, a later folder
        // update retries.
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

    companion object {
        private const val TAG = "AINoteListActivity"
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

        private const val KEY_LAST_FOLD_STATE = "key_last_fold_state"

        // Window during which a second configuration-change navigation is ignored.
        private const val CONFIG_CHANGE_RETRY_DELAY = 250L

        @JvmField
        @Volatile
        var activityVisible: Boolean = false
    }
}
