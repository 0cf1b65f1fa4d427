package com.miui.notes.notesui.feature.note.presentation.list

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.SystemClock
import android.view.ViewTreeObserver
import callbacks.FolderCallback
import contracts.NavigatorHost
import d.d_2
import databinding.ActivityNoteListBinding
import databinding.ToolbarBinding
import detail.ActivityTask
import device.FoldStateManager
import editor.NoteEditorController
import features.FeatureController
import header.HeaderController
import helpers.ImportProcessingFragment
import helpers.ShareDelegate
import listeners.NoteListHost
import logging.AppLogger
import miuix.navigator.Navigator
import miuix.navigator.navigatorinfo.NavigatorInfo
import notelist.ActivityLazyInitializer
import notelist.BaseNoteListActivity
import notelist.CategoryNavHelper
import notelist.DetailEmptyFragment
import notelist.LayoutSettleListener
import notelist.ListController
import notelist.MigrationGuideController
import notelist.MigrationGuideDialogFragment
import padsearch.PadSearchFragment
import recording.RecordingStateHolder
import routing.HostRouter
import routing.RouteHost
import routing.RouteListener
import screen.ScreenConfig
import screen.ScreenPosture
import y0.x1_2
import y0.y1_2
import y0.z1_2

class AINoteListActivity :
    BaseNoteListActivity(),
    NoteListHost,
    RouteHost,
    NavigatorHost,
    FolderCallback,
    RouteListener {

    companion object {
        private const val TAG = "AINoteListActivity"
        private const val TAG_SECONDARY_CONTENT = "miuix.secondaryContent"
        private const val TAG_EMPTY_DETAIL = "emptyDetail"
        private const val TAG_HANDWRITE_DETAIL = "handwriteDetail"
        private const val TAG_SIDEBAR_DIALOG = "FolderSidebarDialogFragment"
        private const val TAG_MIGRATION_GUIDE_DIALOG = "MigrationGuideDialogFragment"

        @Volatile
        @JvmField
        var activityVisible: Boolean = false
    }

    var preservedFolderId: Long? = null
    var noteListDelegate: ImportProcessingFragment? = null
    var lastNightMode: Int = 0
    var gridMode: Boolean = false
    var aiQaActive: Boolean = false
    var headerController: HeaderController? = null
    var pendingNoteIds: LongArray? = null
    var listController: ListController? = null
    var allNotesNavInfo: NavigatorInfo? = null
    var pendingTag: String? = null
    var lastEventTime: Long = 0L
    var resultLauncher: d_2<Intent>? = null
    var foldStateManager: FoldStateManager? = null
    var hostRouter: HostRouter? = null
    var selectedPosition: Int = 0
    var blurBackdrop: com.miui.blur.sdk.backdrop.c_2? = null
    var restoredNoteIds: LongArray? = null
    var restorePreservedFolder: Boolean = false
    var lastFolderId: Long? = null
    var shareDelegate: ShareDelegate? = null
    var pendingAction: String? = null
    var savedListOffset: Int = 0
    var featureController: FeatureController? = null
    var toolbarBinding: ToolbarBinding? = null
    var detailPendingReset: Boolean = false
    var noteEditorController: NoteEditorController? = null
    var navigationRestored: Boolean = false
    var recordingStateHolder: RecordingStateHolder? = null
    var layoutListener: LayoutSettleListener? = null

    /** Uptime until which layout passes after a configuration change are still settling. */
    var lastDetailId: Long = 0L
    var layoutObserver: ViewTreeObserver? = null
    var firstLayoutListener: ActivityTask? = null
    var contentBinding: ActivityNoteListBinding? = null
    var pendingRunnable: ActivityTask? = null
    var activeDetailId: Long = -1L
    var currentTag: String = ""
    val detailPaneRestoreHelper = lazy(ActivityLazyInitializer(this, 0))
    var currentMainNavId: Int = 1
    val deferredRunnable: ActivityTask = ActivityTask(this, 5)
    val categoryHelper = CategoryNavHelper(this)
    val activityRefHolder = lazy(ActivityLazyInitializer(this, 2))
    val activityLauncher: d_2<Intent>

    /**
     * Order matters: panels are notified, search state is saved and pre-navigation is done before
     * super, so these steps still see the old layout. Everything after super sees the new
     * navigator strategy.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val listFrag = getListFragment()
        val detailFrag = getDetailFragment()
        // Only the night bits of uiMode are compared, so other uiMode changes never count as a
        // night-mode switch.
        val newNightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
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
                // An empty query becomes null, so pendingAction is cleared and nothing is logged.
                searchFrag.getSearchViewModel().uiState.queryState.value.query.ifEmpty { null }
            } else null
            // Every night-mode change overwrites pendingAction, with null when no pad search panel
            // is active.
            pendingAction = searchState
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
            if (navigator == null) return@preNavigate
            val mode = navigator.navigationMode
            // Pre-navigation is considered only in NLC or LC mode.
            if (mode != Navigator.Mode.NLC && mode != Navigator.Mode.LC) return@preNavigate
            // Fold devices outside posture state 4 continue only at 600dp or less. Tablets also
            // continue between 601 and 959dp in multi-window, for example 800dp in split screen.
            // Full screen at 800dp returns.
            if (ScreenConfig.isFoldDevice && ScreenPosture.getState() != 4) {
                if (newConfig.screenWidthDp > 600) return@preNavigate
            } else {
                if (!ScreenConfig.isTablet) return@preNavigate
                val screenWidthDp = newConfig.screenWidthDp
                if (screenWidthDp > 600 && (screenWidthDp >= 960 || !isInMultiWindowMode)) return@preNavigate
            }
            // Any open detail, AI QA or pending reset blocks the pre-navigation.
            if (currentMainNavId != 1 || activeDetailId > 0L || aiQaActive || detailPendingReset) return@preNavigate
            val currentDetail = getDetailFragment()
            if (currentDetail != null && currentDetail.noteId <= 0L) return@preNavigate
            val secondaryNavigator = getNavigator() ?: return@preNavigate
            val fragmentManager =
                secondaryNavigator.getByTag(TAG_SECONDARY_CONTENT)?.fragmentManager ?: return@preNavigate
            val fragments = fragmentManager.fragments
            // The empty check is required because all() is true for an empty list, which would
            // otherwise navigate away with nothing shown.
            if (fragments.isEmpty()) return@preNavigate
            if (!fragments.all { it is DetailEmptyFragment }) return@preNavigate
            val info = allNotesNavInfo
            if (info != null && shouldPreNavigate(TAG_EMPTY_DETAIL)) {
                val folderId = getListFragment()?.getCurrentFolderId()
                // Only positive folder ids are kept; otherwise restorePreservedFolder stays as it
                // was.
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
                // && binds tighter than ||: either 600dp or less, or under 960dp in multi-window.
                // This matches the tablet rule above.
                if (screenWidthDp <= 600 || screenWidthDp < 960 && isInMultiWindowMode) {
                    val info = allNotesNavInfo
                    if (info != null && shouldPreNavigate(TAG_HANDWRITE_DETAIL)) {
                        AppLogger.debug(
                            TAG,
                            "preNavigateToListIfHandwriteDetailWillCollapseToSingleContent: handwrite detail will collapse to C mode, pre-navigate to list to avoid flicker",
                        )
                        // Detail state and list selection are cleared before navigating, so the
                        // list shows no selected note (-1).
                        resetDetailState()
                        getListFragment()?.setSelectedNoteId(-1L)
                        navigateToList(info, handwriteNavigator)
                    }
                }
            }
        }

        // The requested orientation is set before super applies the new configuration.
        if (!isOrientationFixed()) {
            requestedOrientation = computeRequestedOrientation()
        }
        super.onConfigurationChanged(newConfig)
        val isNight = newNightMode == Configuration.UI_MODE_NIGHT_YES
        val controller = np.b0_2(window.decorView)
        val sdkInt = Build.VERSION.SDK_INT
        // One of three helpers is chosen by API level: 35 and up, 30 and up, or older. Each
        // receives !isNight.
        when {
            sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM ->
                z1_2(window, controller)

            sdkInt >= Build.VERSION_CODES.R ->
                y1_2(window, controller)

            else -> x1_2(window, controller)
        }.e(!isNight)

        // The mode is read before and after setStrategy so a mode change can be detected below.
        val prevMode = getNavigator()?.navigationMode
        getNavigator()?.setStrategy(createNavigatorStrategy())
        // On tablets, the secondary content is hidden in NLC while AI QA is active, or in grid
        // mode with main nav id 1.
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

        // This runs only on entering C mode with no open detail and main nav id 1. The task is
        // posted so it runs after the current layout work.
        if (prevMode != currentMode && currentMode == Navigator.Mode.C && activeDetailId <= 0L &&
            currentMainNavId == 1
        ) {
            window.decorView.post(ActivityTask(this, 2))
        }

        if (!nightModeChanged) {
            scheduleLayoutRestore()
            if (!activityVisible) {
                clearPendingRestore(true)
            } else {
                val decorView = window.decorView
                clearPendingRestore(false)
                // The settle window ends 800 ms after the change. The task posted below fires at
                // 1000 ms, 200 ms after the window ends.
                lastDetailId = SystemClock.uptimeMillis() + 800L
                val timeoutTask = ActivityTask(this, 6)
                firstLayoutListener = timeoutTask
                decorView.postDelayed(timeoutTask, 1000L)
                val listener = LayoutSettleListener(this, decorView)
                layoutListener = listener
                val viewTreeObserver = decorView.viewTreeObserver
                viewTreeObserver.addOnGlobalLayoutListener(listener)
                // The observer is kept so the listener can later be removed from the same observer
                // it was added to.
                layoutObserver = viewTreeObserver
            }
        } else {
            // Night mode needs no layout restore because the activity is recreated below.
            applyThemeState(true)
            clearPendingRestore(true)
        }

        if (nightModeChanged) {
            // lastNightMode is updated before recreate so the new mode is the baseline for the
            // next comparison.
            lastNightMode = newNightMode
            val navType = currentMainNavId
            // A pending nav edit restore is cleared only when the main nav id is not 1.
            if (navType != 1) clearPendingNavEditRestore(navType, "nightModeChanged")
            val sidebarExists = supportFragmentManager.findFragmentByTag(TAG_SIDEBAR_DIALOG) != null
            val adapter = categoryHelper.adapter
            val isEditing = adapter != null && adapter.isEditing()
            val capturedIds = if (isEditing) categoryHelper.getEditingIds() else emptyList()
            val snapshotFolderId = getListFragment()?.getCurrentFolderId()
            lastFolderId = snapshotFolderId
            val snapshotPadSearchQuery = pendingAction
            val savedHolderNoteId = getRecordingStateHolder().getNoteId()
            val savedHolderIsFromEditor = getRecordingStateHolder().isFromEditor
            val savedHasActiveUiPanel = getRecordingStateHolder().hasActiveUiPanel
            // These snapshot values are only logged here; the saved pad search query travels in
            // pendingAction.
            AppLogger.info(
                TAG,
                "NightMode changed → recreate | snapshotFolderId=$snapshotFolderId, " +
                    "snapshotSearchQuery=$snapshotPadSearchQuery, isRecording=$isRecording, " +
                    "hasAudioPlaybackSheet=$hasAudioPlaybackSheet, sidebarExists=$sidebarExists, " +
                    "navEditing=$isEditing, navEditIds=$capturedIds, " +
                    "holderNoteId=$savedHolderNoteId, holderIsFromEditor=$savedHolderIsFromEditor, " +
                    "hasActiveUiPanel=$savedHasActiveUiPanel",
            )
            recreate()
            // This returns early, so after a night-mode change the migration guide dialog is not
            // updated on this instance.
            return
        }

        // The reference may yield null; then no dialog layout is updated.
        val activity = (activityRefHolder.value as MigrationGuideController).activityRef.get()
        if (activity != null) {
            val fragment = activity.supportFragmentManager.findFragmentByTag(TAG_MIGRATION_GUIDE_DIALOG)
            (fragment as? MigrationGuideDialogFragment)?.updateLayout()
        }
    }

}
