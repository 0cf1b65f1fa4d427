package com.miui.notes.notesui.feature.note.presentation.list

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import binding.NoteListBinding
import com.google.android.material.datepicker.g_2
import com.miui.blur.sdk.backdrop.c_2
import com.miui.notes.R
import com.miui.notes.core.event.AppEventBus
import detail.DetailContentFragment
import device.DeviceInfo
import device.DisplayModeHelper
import editor.NoteEditorFragment
import fold.FoldStateManager
import folder.FolderRepository
import immersion.ImmersionListFragment
import launcher.ResultLauncher
import layout.ContentBinding
import logging.AppLogger
import miuix.navigator.Navigator
import miuix.navigator.navigatorinfo.NavigatorInfo
import miuix.navigator.navigatorinfo.NavigatorInfoProvider
import model.NoteEntity2
import navhost.DetailPage
import navhost.HostRouter
import navhost.HostState
import navhost.NoteNavigationHost
import navhost.NotePaneHost
import notelist.BaseNavigatorActivity
import notelist.CategoryHelper
import notelist.ContentListFragment
import notelist.DetailPaneRestoreHelper
import notelist.HandoffState
import notelist.ListController
import pane.SecondaryPaneHost
import phonelist.NoteListFragment
import qa.QaContentFragment
import query.QueryHelper
import search.AiSearchHost
import selection.NoteSelectionHost
import store.NoteStore
import ui.UiHelper

class AINoteListActivity : BaseNavigatorActivity(), SecondaryPaneHost, NoteNavigationHost, AiSearchHost,
    NoteSelectionHost, NotePaneHost {
    companion object DetailPaneRules {
        /**
         * Whether the activity is visible; the delayed layout restore is only
         * posted while it is.
         */
        @JvmField
        @Volatile
        var activityVisible: Boolean = false

    }

    var listBinding: NoteListBinding? = null
    var uiHelper: UiHelper? = null
    var editorHelper: FoldStateManager? = null
    var eventBus: AppEventBus? = null

    val fragmentLauncher: NoteFragmentLauncher by lazy {
        NoteFragmentLauncher(
            hostFragmentManager = { supportFragmentManager },
            findCurrentFragment = { manager -> findContentFragment(manager) },
            findDetailFragment = { manager -> findSecondaryDetailFragment(manager) },
            log = { msg -> AppLogger.info("NoteFragmentLauncher", msg) }
        )
    }
    var hostRouter: HostRouter? = null
    var hostState: HostState? = null
    var noteStore: NoteStore? = null
    var folderRepository: FolderRepository? = null
    var queryHelper: QueryHelper? = null
    var selectedNoteId: Long = -1L
    var ctaStateHolder: Runnable? = null
    val handoffState = HandoffState()
    val categoryHelper = CategoryHelper(this)
    val detailPaneRestoreHelper: DetailPaneRestoreHelper by lazy { DetailPaneRestoreHelper(this) }
    var isForeground = false
    var gridMode = false
    var listController: ListController? = null
    var isSplitPending = false
    var stateRestored = false
    var aiQaActive = false
    var secondaryHidden = false

    var allNotesNavInfo: NavigatorInfo? = null
    var currentNavInfo: NavigatorInfo? = null
    var currentMainNavId = 1
    var currentTag: String = ""
    var pendingNoteType: String? = null
    var pendingExtraTag: String? = null
    var lastNavTag: String? = null
    var preservedFolderId: Long? = null
    var hasPendingFolderRestore = false

    var pendingNoteIds: LongArray? = null

    var lastNavigateTime = 0L
    var lastActionTime = 0L
    var pendingDetailId = 0L
    val mainHandler = Handler(Looper.getMainLooper())

    fun resetNavState() {
        clearPendingNavigation()
        // Also zeroes the retry count and the navigation timestamp, so `isRecentlyResumed` reports
        // false until a new navigation is recorded.
        navRetryCount = 0
        lastNavigateTime = 0L
    }

    fun clearDelayedAlpha() {
        pendingAlphaRunnable?.let { r ->
            window?.decorView?.removeCallbacks(r)
        }
        pendingAlphaRunnable = null
        // Forces full opacity so a cancelled fade cannot leave the view transparent. The view
        // reference is then dropped.
        contentView?.alpha = 1f
        contentView = null
    }

    var pendingAlphaRunnable: Runnable? = null
    var contentView: View? = null

    var navRetryCount = 0

    var lastNavNoteId = -1L
    var navEditAttempts = 0

    var pendingIntent: Intent? = null

    var contentBinding: ContentBinding? = null

    var datePicker: g_2? = null
    var backdropBlur: c_2? = null
    var resultLauncher: ResultLauncher? = null

    var pendingRestoreReady = false
    var lastDetailId = 0L
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var layoutObserver: ViewTreeObserver? = null
    var firstLayoutListener: Runnable? = null

    fun restoreDetailPaneByType(noteId: Long, noteType: String, isActivityRecreate: Boolean) {
        AppLogger.info("AINoteListActivity", "restoreDetailPaneByType: noteId=$noteId, noteType=$noteType, isActivityRecreate=$isActivityRecreate")
        // For mindmap and handwrite notes, this method always returns without opening the editor.
        // In single-pane mode they are deferred until the list loads; in split mode they are left
        // to other handlers.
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

        // Other note types are skipped only on recreation in split mode when a secondary editor
        // already exists. Every other case opens the editor.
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
        // The previous runnable is cancelled and `layoutPending` is set even when not visible.
        // Only the new post is skipped.
        if (!activityVisible) return

        val runnable = Runnable { ctaStateHolder = null }
        ctaStateHolder = runnable
        decor.postDelayed(runnable, 500L)
    }

    var layoutPending = false
    var layoutAttempt = -1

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
        layoutAttempt = -1
        pendingRestoreReady = false
        lastDetailId = 0L
        val listener = layoutListener
        val observer = layoutObserver
        layoutListener = null
        layoutObserver = null
        // A dead `ViewTreeObserver` throws on removal, so the listener is only removed while the
        // observer is alive. The fields are cleared first either way.
        if (listener != null && observer?.isAlive == true) {
            observer.removeOnGlobalLayoutListener(listener)
        }
    }

    var pendingWhenMounted: Runnable? = null

    fun schedulePendingNavEditRestore(reason: String) {
        // Only one delayed retry may be queued at a time. Extra calls while one is pending are
        // dropped without counting an attempt.
        if (pendingWhenMounted != null) return
        val attempt = navEditAttempts
        // Retries are capped at 8 (at most about 640 ms at 80 ms each). The counter is not reset
        // here. Further attempts wait until something else lowers `navEditAttempts`.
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
        if (shouldFastPopSecondary(secBackStack, secStateSaved) && secondary != null) {
            // Bound the number of pops.
            val guard = secondaryDrainGuard(secBackStack)
            var popped = false
            var i = guard
            // Each pass checks the guard before popping, so at most `guard` entries are popped.
            // The loop also stops as soon as the stack is empty or a pop reports nothing popped.
            // `popped` is true if at least one pop succeeded.
            while (secondary.backStackEntryCount > 0 && i-- > 0 && secondary.popBackStackImmediate()) popped = true
            // `getIdentifier` returns 0 when the id does not exist in this package. That case
            // leaves `contentDecor` null, which the check below treats as visible.
            val contentDecor = getResources().getIdentifier("content_decor_wrapper", "id", getPackageName())
                .takeIf { it != 0 }?.let { findViewById<View?>(it) }
            // The fast path only counts as done if something was popped, the secondary stack is
            // now empty, and the decor wrapper is visible or absent. Otherwise the code falls
            // through to navigating.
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
        // Only a positive folder id marks a restore as pending. Zero or negative ids leave the
        // flag as it was.
        if (preservedFolderId != null && preservedFolderId!! > 0L) hasPendingFolderRestore = true
        allNotesNavInfo?.let { applyNavigatorInfo(it, nav) }
    }

    override fun collapseSecondaryPane() {
        hideSecondaryPane(false)
    }

    fun executePendingRestore(notes: List<*>) {
        val h = detailPaneRestoreHelper
        if (!h.hasPendingRestore) return
        // The flag is cleared before the lookup, so a note missing from this list is not retried
        // on the next load.
        h.hasPendingRestore = false

        val noteId = h.pendingNoteId
        val noteType = h.pendingNoteType
        AppLogger.info("DetailPaneRestoreHelper", "executePendingRestoreIfNeeded: noteId=$noteId, noteType=$noteType, notesCount=${notes.size}")

        // Every element of `notes` must be a `NoteEntity2`. The cast is unchecked and throws
        // otherwise.
        val note = notes.firstOrNull { (it as NoteEntity2).id == noteId }
        if (note != null) {
            val n = note as NoteEntity2
            val isMindmap = noteType == "mindmap"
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
        val mode = navigator?.getNavigationMode()
        return mode == Navigator.Mode.NLC || mode == Navigator.Mode.LC
    }

    fun getContentFragment(): ContentListFragment? {
        // Try primary content pane first.
        val fm = navigator?.getByTag("miuix.content")?.fragmentManager
        // Lookup order: tagged fragment in the content pane, then any matching fragment in that
        // manager, then the activity's own manager.
        val fragment = fm?.findFragmentByTag("miuix.content") as? ContentListFragment
        if (fragment != null) return fragment

        if (fm != null) {
            val found = findContentFragment(fm)
            if (found != null) return found
        }
        return findContentFragment(supportFragmentManager)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return try {
            super.dispatchKeyEvent(event)
        } catch (e: IllegalStateException) {
            AppLogger.info("AINoteListActivity", "dispatchKeyEvent: ${e.message}")
            false
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the initial down event is forwarded. The secondary editor takes precedence over one
        // in the content pane.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // Tell the visible editor where the touch started.
            val fragment = getSecondaryNoteFragment() ?: getContentNoteFragment()
            fragment?.onTouchDown(ev.rawX, ev.rawY)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun getCurrentNoteId(): Long? {
        val fragment = getSecondaryNoteFragment()
        if (fragment != null) {
            val noteId = fragment.noteId
            // When a secondary editor exists, its id decides the result. A non-positive id yields
            // null without consulting the detail fragment.
            return if (noteId > 0L) noteId else null
        }
        val noteId = (getSecondaryContentFragment() as DetailContentFragment?)?.getDisplayedNoteId()
        return if (noteId != null && noteId > 0L) noteId else null
    }

    fun getContentNoteFragment(): NoteEditorFragment? {
        val fragmentManager = navigator?.getByTag("miuix.content")?.fragmentManager ?: return null
        val fragment = fragmentManager.findFragmentByTag("miuix.content")
        if (fragment is NoteEditorFragment) return fragment
        // If the content slot holds no editor, a detail editor is searched for in the same
        // manager. The activity manager is not consulted.
        return findSecondaryDetailFragment(fragmentManager)
    }

    /**
     * Returns false if the state did not change.
     */
    fun setSecondaryHiddenInNlc(hidden: Boolean): Boolean {
        // Returns false without touching the navigator when the state is unchanged.
        if (secondaryHidden == hidden) return false
        secondaryHidden = hidden
        // On non-pad devices only the flag changes, yet the method still returns true.
        if (DeviceInfo.isPad) {
            if (hidden) {
                val nav = navigator
                if (nav != null) {
                    // If the navigator is null while hiding, the flag is still updated and true is
                    // returned.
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
        // Falls back to the activity's manager when the secondary slot has no editor.
        return findSecondaryDetailFragment(supportFragmentManager)
    }

    fun bindSecondaryCallbacks(): Boolean {
        // Rebind the secondary editor's back and exit callbacks.
        val fragment = getSecondaryNoteFragment() ?: return false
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
        val navTime = lastNavigateTime
        // Recent only if a navigation started at most 4.5 s ago and the activity
        // is still usable; a stale navigation state is reset.
        return navTime > 0L && isNoteDetailIntent(getIntent())
            && !isFinishing && !isDestroyed && isForeground
            && (SystemClock.uptimeMillis() - navTime).let { it in 0..4500L }
            .also { if (!it) resetNavState() }
    }

    override fun getDefaultContentFragment(): Class<*> {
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
        args.putParcelable("miuix:navigatorStrategy", navigatorStrategy())
        return args
    }

    override fun onAiSearchNavigateBack(): Boolean {
        // Returns false only when there is no all-notes info or no navigator. Both later paths
        // always report the back as handled.
        val navInfo = allNotesNavInfo ?: return false
        val nav = navigator ?: return false

        val secondary = nav.getByTag("miuix.secondaryContent")?.fragmentManager
        val fragmentCount = secondary?.fragments?.size ?: 0
        if (shouldDrainSecondaryBeforeAiQaExit(fragmentCount)) {
            AppLogger.info("AINoteListActivity", "onAiSearchNavigateBack: secondary has $fragmentCount frag(s) \u2192 drain before exit AI QA")
            setSecondaryHiddenInNlc(false)
            currentMainNavId = 1
            ensureListVisibleInSingleContent()
            // In this drain path, `setSecondaryHiddenInNlc(false)` ran before `currentMainNavId`
            // became 1. So on a pad in grid mode, the secondary content is unhidden when coming
            // from another tab. In the path below, the id is set first, so grid mode keeps it
            // hidden.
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
}
