/*
 * Hosts the private notes screen as a navigator activity: PrivateNoteListFragment sits in the
 * primary pane, and note detail, handwriting, mind-map, import or empty fragments go in a
 * secondary pane, or NoteEditorActivity is started when no detail pane is available. A
 * PasswordController created in onCreate owns the lock state. onResume asks for unlock when
 * locked, onStop tells the controller the screen is hidden, and the editorNavigating flag with
 * restoreRunnable keeps a trip to the standalone editor from counting as leaving. Lifecycle
 * callbacks also stop private recordings on exit and reapply the navigator strategy on
 * configuration and fold changes. They also save and restore the open detail note, lock state,
 * fold state and import flag across recreation.
 */
package com.miui.notes.notesui.feature.note.presentation.privatenotes

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import base.BaseNavigatorActivity
import base.DetailEmptyFragment
import com.miui.notes.core.event.AppEventBus
import com.miui.notes.notesui.feature.audio.notification.NotesRecordingForegroundService
import com.miui.notes.notesui.feature.note.presentation.editor.webview.NoteEditorActivity
import com.miui.pad.feature.notes.multihandwrite.MultiHandwriteFragment
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import data.NoteRepository
import detail.DetailPaneHost
import device.DeviceConfig
import device.FoldType
import display.WindowModes
import editor.EditorActionHost
import fold.FoldState
import fold.FoldStateManager
import host.HostRouter
import host.MindMapHolder
import host.NoteListHost
import host.TransitionState
import imports.ImportProcessingFragment
import importsource.ImportFragmentProvider
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.AppLogger as NotesLog
import miuix.navigator.Navigator
import miuix.navigator.NavigatorStrategy
import miuix.navigator.navigatorinfo.DetailFragmentNavInfo
import miuix.navigator.navigatorinfo.FragmentNavInfo
import miuix.navigator.navigatorinfo.NavigatorInfoProvider
import miuix.navigator.navigatorinfo.UpdateFragmentNavInfo
import notecontent.LockStateProvider
import notecontent.NoteDetailFragment
import privatelist.ImportHost
import privatelist.LockState
import privatelist.MainNoteHost
import privatelist.NavigatorEditorHost
import privatelist.PasswordController
import privatelist.PasswordPreferences
import privatelist.PrivateNoteListFragment
import privatelist.PrivateSessionMemory
import processing.ImportStateStore
import recording.RecordingStateHolder
import recording.RecordingStatus
import router.DefaultHostRouter
import session.EditorSessionProvider
import share.ShareCallbackManager
import share.ShareHelper
import ui.R
import util.DeviceUtils

/**
 * Implements NoteListHost and DetailPaneHost, so list and detail fragments can ask this activity
 * to open notes, select list rows, show the empty detail or return to the list.
 */
@AndroidEntryPoint
class PrivateNoteListActivity : BaseNavigatorActivity(1), NoteListHost, DetailPaneHost {

    @Inject lateinit var shareHelper: ShareHelper

    /**
     * Lets stopEditorRecordingIfNeeded fetch the singleton RecordingStateHolder straight from the
     * application component. If that lookup throws, the method returns without stopping anything.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface RecordingEntryPoint {
        fun recordingStateHolder(): RecordingStateHolder
    }

    @Inject lateinit var passwordPreferences: PasswordPreferences
    /**
     * Told on every resume that reaches the end of onResume, and its preferences receive the
     * last-active timestamp in onStop.
     */
    @Inject lateinit var privateSessionMemory: PrivateSessionMemory
    @Inject lateinit var importStateStore: ImportStateStore
    /**
     * Must be a DefaultHostRouter, because showHandwriteInDetailPane casts it to that type and the
     * cast throws otherwise.
     */
    @Inject lateinit var hostRouter: HostRouter
    @Inject lateinit var noteRepository: NoteRepository
    @Inject lateinit var shareCallbackManager: ShareCallbackManager
    /**
     * Its foldState flow is collected only on foldables whose FoldType.current() is not 4, and it
     * drives navigator strategy updates.
     */
    @Inject lateinit var foldStateManager: FoldStateManager
    @Inject lateinit var mindMapHolder: MindMapHolder

    /**
     * Read by onCreate, onBackPressed and onPostCreate to decide whether a recording is private,
     * active, or started from the editor rather than the list.
     */
    @Inject lateinit var recordingStateHolder: RecordingStateHolder

    @Inject lateinit var appEventBus: AppEventBus
    @Inject lateinit var importFragmentProvider: ImportFragmentProvider

    @Inject lateinit var editorSessionProvider: EditorSessionProvider
    @Inject lateinit var editorActionHost: EditorActionHost
    @Inject lateinit var lockStateProvider: LockStateProvider

    /** 密码管理控制器 */
    lateinit var passwordController: PasswordController

    /**
     * Nothing in this class assigns it. showMindMapInDetail passes it to MainNoteHost alongside
     * the requested path, and getCurrentMindMapPath returns it.
     */
    var currentMindMapPath: String? = null

    /** 用于跟踪最后一次处理的折叠状态，避免重复处理相同状态 */
    private var lastFoldState: FoldState? = null

    /** 用于在 onSaveInstanceState 中保存当前打开的详情页面 ID，以便恢复 */
    private var restoredNoteId: Long = -1L
    /**
     * Holds "", "handwrite" or "mindmap". onPostCreate reopens a note through
     * showHandwriteInDetailPane only for "handwrite"; every other value goes through
     * reopenDetailInPane. Both this and restoredNoteId are saved only while the id is positive,
     * and -1 means nothing to restore.
     */
    private var restoredNoteType: String = ""

    private val navigatorEditorHost by lazy { NavigatorEditorHost(this) }
    /**
     * Does the actual opening of notes and mind maps for showNoteInDetail, openNoteInDetailPane
     * and showMindMapInDetail.
     */
    private val mainNoteHost by lazy { MainNoteHost(this) }
    private val importHost by lazy { ImportHost(this) }

    /** 列表中尚未创建 Fragment 时待选中的笔记 ID */
    private var pendingNoteId: Long = -1L

    /** 标记同步广播接收器是否已注册 */
    private var unlockReceiverRegistered = false
    /**
     * Refreshes the list on either sync-completed action. onDestroy unregisters it only when
     * unlockReceiverRegistered is true, so a registration that threw is never unregistered.
     */
    private var unlockReceiver: BroadcastReceiver? = null
    /** 标记取消广播接收器是否已注册 */
    private var cancelReceiverRegistered = false
    /**
     * Finishes the activity when the password_cancel broadcast arrives. The reference is kept so
     * onDestroy can unregister exactly this instance.
     */
    private var cancelReceiver: BroadcastReceiver? = null
    /**
     * True while an import is shown in the detail pane. Only navigateToDetail with state
     * "detail_import" or a saved bundle read in onCreate sets it. Every other detail navigation,
     * showEmptyDetail, clearImportProcessing and the posted check in navigateToDetail clear it. It
     * is saved in onSaveInstanceState and read by isImportProcessing, onConfigurationChanged and
     * onPostCreate.
     */
    private var importProcessingFlag = false

    /** 正在跳转到独立编辑器页面 */
    private var editorNavigating = false

    /** 录音已在退出流程中被处理，避免重复停止 */
    private var recordingStopHandled = false

    /**
     * onResume posts this after a successful return from the editor, so both flags drop after the
     * current main-thread message rather than inside onResume. onStop removes it, so the flags
     * stay raised if the activity stops before it runs.
     */
    private val restoreRunnable = Runnable {
        editorNavigating = false
        passwordController.skipAutoLock = false
    }

    /**
     * Non-positive ids are ignored, so an earlier remembered note survives. The type is blanked,
     * so recreation reopens the note through reopenDetailInPane rather than as handwriting.
     */
    private fun rememberDetailNote(noteId: Long) {
        if (noteId > 0L) {
            restoredNoteId = noteId
            restoredNoteType = ""
        }
    }

    override fun onDetailFinished(isFinished: Boolean) {}

    /**
     * Chooses navigator modes per window size class; Mode.LC is the mode isSplitMode treats as
     * split. Example: on a pad outside freeform and split windows with no grid_mode preference,
     * gridMode stays true and every size gets Mode.C. On that pad with grid_mode false and not in
     * multi-window mode, compact and regular get LC. A foldable other than FoldType 4 gets C only
     * for compact, and any other device always gets C.
     */
    fun calculateNavigatorStrategy(): NavigatorStrategy {
        val strategy = NavigatorStrategy()
        if (DeviceConfig.isFoldable && FoldType.current() != 4) {
            strategy.setCompactMode(Navigator.Mode.C)
                .setRegularMode(Navigator.Mode.LC, Navigator.Mode.LC)
                .setLargeMode(Navigator.Mode.LC)
            return strategy
        }
        if (DeviceConfig.isPad) {
            // gridMode starts false and is read from preferences, defaulting to true, only outside
            // freeform and split windows. A failed read keeps the true set just before it. Inside
            // those windows it stays false, so the LC/C choice below applies.
            var gridMode = false
            if (!WindowModes.isFreeform() && !WindowModes.isSplit()) {
                gridMode = true
                try {
                    gridMode = getSharedPreferences("ai_note_list_prefs", 0).getBoolean("grid_mode", true)
                } catch (e: Exception) {
                }
            }
            if (gridMode) {
                val mode = Navigator.Mode.C
                strategy.setCompactMode(mode).setRegularMode(mode, mode).setLargeMode(mode)
                return strategy
            }
            // Reached on a pad with grid off or in a freeform or split window. Multi-window forces
            // C for compact and regular sizes, while the large size always stays LC.
            val mode = if (isInMultiWindowMode) Navigator.Mode.C else Navigator.Mode.LC
            strategy.setCompactMode(mode).setRegularMode(mode, mode).setLargeMode(Navigator.Mode.LC)
            return strategy
        }
        val mode = Navigator.Mode.C
        strategy.setCompactMode(mode).setRegularMode(mode, mode).setLargeMode(mode)
        return strategy
    }

    /**
     * onPostCreate calls this when a list-started recording is active in single-pane mode. If the
     * secondary pane's manager has exactly one back-stack entry and unsaved state, it calls Z(-1,
     * 0). When that returns true and content_decor_wrapper is absent or visible, the list counts
     * as visible and the method stops. Every other case, except a null navigator, falls back to
     * navigateBackToList.
     */
    fun ensureListVisibleInSingleContent() {
        val navigator = getNavigator()
        if (navigator == null) {
            NotesLog.d("PrivateNoteListActivity", "ensureListVisibleInSingleContent: navigator null, skip")
            return
        }
        val fragmentManager = navigator.getByTag("miuix.secondaryContent")?.fragmentManager
        val backStackCount = fragmentManager?.backStackEntryCount ?: 0
        val stateSaved = fragmentManager?.isStateSaved ?: false
        NotesLog.d(
            "PrivateNoteListActivity",
            "ensureListVisibleInSingleContent.entry: secBackStack=$backStackCount, secStateSaved=$stateSaved"
        )
        // Skips the attempt once the manager's state is saved, because fragment transactions are
        // not allowed then. A null manager gives a count of 0, so it also skips.
        if (backStackCount == 1 && !stateSaved && fragmentManager != null) {
            val popped = fragmentManager.Z(-1, 0)
            if (popped) {
                // getIdentifier returns 0 when no such id resource exists, and that case is
                // treated like a visible list.
                val identifier = resources.getIdentifier("content_decor_wrapper", "id", packageName)
                if (identifier == 0) {
                    NotesLog.d("PrivateNoteListActivity", "ensureListVisibleInSingleContent: popped OK, primary visible")
                    return
                }
                val view = findViewById<View>(identifier)
                if (view == null || view.visibility == View.VISIBLE) {
                    NotesLog.d("PrivateNoteListActivity", "ensureListVisibleInSingleContent: popped OK, primary visible")
                    return
                }
            }
            NotesLog.d(
                "PrivateNoteListActivity",
                "ensureListVisibleInSingleContent: popped=$popped but primary not visible, fallback navigate"
            )
        }
        NotesLog.d("PrivateNoteListActivity", "ensureListVisibleInSingleContent: navigateBackToList")
        navigateBackToList()
    }

    /**
     * Searches in order: the fragment tagged miuix.secondaryContent in the secondary pane's
     * manager, then the activity's top-level fragments, then one level of their children. The
     * first NoteDetailFragment wins, and deeper nesting is not searched. A null result is what
     * callers treat as no open detail.
     */
    fun findDetailFragment(): NoteDetailFragment? {
        val navigator = getNavigator()
        if (navigator != null) {
            val fragmentManager = navigator.getByTag("miuix.secondaryContent")?.fragmentManager
            val fragment = fragmentManager?.findFragmentByTag("miuix.secondaryContent")
            if (fragment is NoteDetailFragment) return fragment
        }
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is NoteDetailFragment) return fragment
            if (fragment.isAdded) {
                for (child in fragment.childFragmentManager.fragments) {
                    if (child is NoteDetailFragment) return child
                }
            }
        }
        return null
    }

    /**
     * Uses the same order as findDetailFragment, but also scans every fragment in the secondary
     * pane, not only the tagged one. hasImportProcessingFragment and the posted check in
     * navigateToDetail rely on it.
     */
    fun findImportProcessingFragment(): ImportProcessingFragment? {
        val detailNav = getNavigator()?.getByTag("miuix.secondaryContent")
        val detailPane = detailNav?.fragmentManager
        if (detailPane != null) {
            (detailPane.findFragmentByTag("miuix.secondaryContent") as? ImportProcessingFragment)?.let { return it }
            for (fragment in detailPane.fragments) {
                if (fragment is ImportProcessingFragment) return fragment
            }
        }
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is ImportProcessingFragment) return fragment
            if (fragment.isAdded) {
                for (child in fragment.childFragmentManager.fragments) {
                    if (child is ImportProcessingFragment) return child
                }
            }
        }
        NotesLog.d(
            "PrivateNoteListActivity",
            "findImportProcessingFragment: not found, navigator=${getNavigator() != null}, detailNav=${detailNav != null}"
        )
        return null
    }

    /**
     * Looks in the primary content pane first, by tag and then through all its fragments. It then
     * checks the activity's fragments and their direct children. A null result logs a warning, and
     * callers such as selectNoteInList then defer or skip their work.
     */
    fun findPrivateNoteListFragment(): PrivateNoteListFragment? {
        val contentPane = getNavigator()?.getByTag("miuix.content")
        val directFm = contentPane?.fragmentManager
        if (directFm != null) {
            (directFm.findFragmentByTag("miuix.content") as? PrivateNoteListFragment)?.let { return it }
            for (fragment in directFm.fragments) {
                if (fragment is PrivateNoteListFragment) return fragment
            }
        }
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is PrivateNoteListFragment) return fragment
            if (fragment.isAdded) {
                for (child in fragment.childFragmentManager.fragments) {
                    if (child is PrivateNoteListFragment) return child
                }
            }
        }
        NotesLog.w(
            "PrivateNoteListActivity",
            "findPrivateNoteListFragment: not found, navigator=${getNavigator() != null}, contentNav=${contentPane != null}"
        )
        return null
    }

    /**
     * Runs on a cold start and on every onNewIntent. A missing or non-positive extra_open_note_id
     * does nothing. Example with id 42: the extra is removed so a repeated delivery cannot reopen
     * it, the lock state becomes UNLOCKED, and openNote(42) is posted to the decor view.
     */
    fun handleOpenNoteIntent(intent: Intent) {
        val noteId = intent.getLongExtra("extra_open_note_id", -1L)
        if (noteId <= 0L) return // 若 ID 无效或不存在，则不做任何处理

        // 消费 Extra，避免同一 Intent 再次打开详情
        intent.removeExtra("extra_open_note_id")

        // 带有打开笔记指令时视作已验证
        passwordController.setLockState(LockState.UNLOCKED)
        // 等待 UI 就绪后再打开
        window.decorView.post { openNote(noteId) }
    }

    /**
     * Reads the configuration's hidden windowConfiguration field and its getWindowingMode method
     * by reflection. Any exception, such as the field being absent, yields false, so orientation
     * requests go ahead as in a normal window.
     */
    fun isInFreeformWindow(): Boolean {
        try {
            val configuration = resources.configuration
            val declaredField = configuration.javaClass.getDeclaredField("windowConfiguration")
            declaredField.isAccessible = true
            val windowConfiguration = declaredField.get(configuration)
            val windowingMode = windowConfiguration.javaClass.getDeclaredMethod("getWindowingMode")
                .invoke(windowConfiguration) as? Int
            // 5 为自由窗口模式
            if (windowingMode != null && windowingMode == 5) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * With a detail pane, the note opens beside the list. Otherwise the flags are raised before
     * the editor starts, so onStop does not treat the switch as hiding the private screen and
     * onResume checks the editor's unlock result.
     */
    fun openNote(noteId: Long) {
        if (supportsDetailPane()) {
            openNoteInDetailPane(noteId)
            return
        }
        markNavigatingToDetail()
        NoteEditorActivity.startWithTransition(this, noteId, isPrivate = true)
    }

    /**
     * Must run before leaving for the standalone editor. editorNavigating makes onStop return
     * early and sends onResume down the editor-return path, and skipAutoLock goes to
     * PasswordController. restoreRunnable clears both.
     */
    fun markNavigatingToDetail() {
        editorNavigating = true
        passwordController.skipAutoLock = true
    }

    /**
     * Only a non-multi-window phone, or a folded foldable, is locked to portrait. Multi-window,
     * pads and expanded foldables get UNSPECIFIED. A foldable whose FoldType.current() is 4 falls
     * through to the pad test.
     */
    fun resolveRequestedOrientation(): Int {
        if (!isInMultiWindowMode) {
            if (DeviceConfig.isFoldable && FoldType.current() != 4) {
                if (DeviceUtils.isExpanded(this)) {
                    return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
            } else if (DeviceConfig.isPad) {
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Acts only in split mode or on a foldable other than FoldType 4, and does nothing otherwise.
     * It records the note as handwrite for restoration. It builds the handwriting fragment through
     * DefaultHostRouter only to take its arguments, substituting an empty bundle when they are
     * null. It then navigates the secondary pane, id 100, to MultiHandwriteFragment with them.
     */
    fun showHandwriteInDetailPane(noteId: Long, mpfPath: String?, legacyId: Long?) {
        val isSplit = isSplitMode()
        NotesLog.i(
            "PrivateNoteListActivity",
            "showHandwriteInDetailPane: noteId=$noteId, mpfPath=$mpfPath, legacyId=$legacyId, isSplitMode=$isSplit"
        )
        if (isSplitMode() || DeviceConfig.isFoldable && FoldType.current() != 4) {
            if (noteId > 0L) {
                restoredNoteId = noteId
                restoredNoteType = "handwrite"
            }
            val arguments = (hostRouter as DefaultHostRouter)
                .createHandwriteFragment(noteId, mpfPath, legacyId, null).arguments
            val bundle = arguments ?: Bundle()
            val info = DetailFragmentNavInfo(100, MultiHandwriteFragment::class.java, bundle)
            getNavigator()?.navigate(info)
        }
    }

    /**
     * Uses the same pane check as showHandwriteInDetailPane. The open runs in a lifecycleScope
     * coroutine, so it is dropped if the activity is destroyed before it starts.
     */
    fun reopenDetailInPane(noteId: Long) {
        if (!isSplitMode() && (!DeviceConfig.isFoldable || FoldType.current() == 4)) {
            return
        }
        lifecycleScope.launch {
            openNoteInDetailPane(noteId)
        }
    }

    /**
     * Clears the import flag and remembers the note before MainNoteHost opens it with the given
     * source. Unlike openNoteInDetailPane, it does not select the note in the list.
     */
    fun showNoteInDetail(noteId: Long, source: String?) {
        importProcessingFlag = false
        rememberDetailNote(noteId)
        mainNoteHost.open(noteId, source = source)
    }

    /**
     * handled records whether a button was pressed, so onCancel runs at most once and never after
     * onConfirm. It runs from the negative button, or from the cancel listener when the dialog is
     * dismissed without a button.
     */
    fun showConfirmDialog(
        titleRes: Int,
        messageRes: Int,
        positiveRes: Int,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) {
        var handled = false
        val builder = miuix.appcompat.app.AlertDialog.Builder(this)
        builder.setTitle(titleRes)
        builder.setMessage(messageRes)
        builder.setPositiveButton(positiveRes) { _, _ ->
            handled = true
            onConfirm()
        }
        builder.setNegativeButton(R.string.negative_button) { _, _ ->
            handled = true
            onCancel()
        }
        builder.setOnCancelListener {
            if (!handled) onCancel()
        }
        builder.show()
    }

    /**
     * Stops a private recording started from the editor, at most once per instance because
     * recordingStopHandled is set before any check. A failed entry-point lookup, a non-private or
     * idle status, or a recording started from the list all skip. Otherwise the first
     * NoteDetailFragment among top-level fragments and their children stops it. If there is none,
     * the foreground service's stop-and-save is used.
     */
    fun stopEditorRecordingIfNeeded() {
        if (recordingStopHandled) return
        recordingStopHandled = true
        val holder = try {
            EntryPointAccessors.fromApplication(applicationContext, RecordingEntryPoint::class.java)
                .recordingStateHolder()
        } catch (e: Exception) {
            return
        }
        val status = holder.status.value
        // Any status other than Recording or Paused counts as not private, so an idle holder stops
        // nothing.
        val notPrivate = when (status) {
            is RecordingStatus.Recording -> !status.isPrivate
            is RecordingStatus.Paused -> !status.isPrivate
            else -> true
        }
        if (notPrivate) {
            NotesLog.d("PrivateNoteListActivity", "stopEditorRecordingIfNeeded: recording is not private, skip")
            return
        }
        if (!holder.isFromEditor) {
            NotesLog.d("PrivateNoteListActivity", "stopEditorRecordingIfNeeded: recording started from private list, skip")
            return
        }
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is NoteDetailFragment) {
                fragment.stopRecording()
                return
            }
            if (fragment.isAdded) {
                for (child in fragment.childFragmentManager.fragments) {
                    if (child is NoteDetailFragment) {
                        child.stopRecording()
                        return
                    }
                }
            }
        }
        NotesLog.w(
            "PrivateNoteListActivity",
            "stopEditorRecordingIfNeeded: Fragment not found, stop via Service (same as notification stop)"
        )
        NotesRecordingForegroundService.stopRecordingAndSave(this)
    }

    /**
     * Releases and drops the list's voice panel before hiding it and refreshing the recording UI.
     * It then sets recordingStopHandled, so the stopEditorRecordingIfNeeded call later in
     * onBackPressed returns at once.
     */
    fun stopVoiceRecordingAndDismiss(fragment: PrivateNoteListFragment) {
        NotesLog.d("PrivateNoteListFragment", "stopVoiceRecordingAndDismiss: 停止录音并关闭")
        fragment.voicePanel?.release()
        fragment.voicePanel = null
        fragment.hideVoicePanel()
        fragment.refreshRecordingUi()
        recordingStopHandled = true
    }

    /**
     * Clears the remembered restore target as well as the import flag, so a later recreation does
     * not reopen the note that was just closed.
     */
    override fun showEmptyDetail() {
        importProcessingFlag = false
        restoredNoteId = -1L
        restoredNoteType = ""
        getNavigator()?.navigate(DetailFragmentNavInfo(100, DetailEmptyFragment::class.java, null))
    }

    override fun checkThemeLegality() {}

    /**
     * A null navigator counts as not split, so supportsDetailPane then depends only on the
     * foldable check.
     */
    override fun isSplitMode(): Boolean {
        return getNavigator()?.navigationMode == Navigator.Mode.LC
    }

    /**
     * Reports every ACTION_DOWN to the detail fragment in screen coordinates before normal
     * dispatch, so it sees touches anywhere in the window, including the list pane.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            findDetailFragment()?.onTouchDown(ev.rawX, ev.rawY)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Unlike findDetailFragment, this skips the navigator lookup and scans only top-level
     * fragments and their direct children. The first NoteDetailFragment found decides the result:
     * a non-positive noteId yields null rather than continuing the search.
     */
    override fun getCurrentDetailNoteId(): Long? {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is NoteDetailFragment) {
                val noteId = fragment.noteId
                return if (noteId > 0L) noteId else null
            }
            if (!fragment.isAdded) continue
            val child = fragment.childFragmentManager.fragments
                .firstOrNull { it is NoteDetailFragment } as? NoteDetailFragment ?: continue
            val noteId = child.noteId
            return if (noteId > 0L) noteId else null
        }
        return null
    }

    override fun isImportProcessing(): Boolean = importProcessingFlag

    override fun getBottomTabMenu(): Int = 0

    override fun getBottomTabMenuNavInfoProvider(): NavigatorInfoProvider? = null

    override fun getDefaultContentFragment(): Class<*> = PrivateNoteListFragment::class.java

    override fun getNavigationOptionMenu(): Int = 0

    /**
     * The initial strategy reaches the navigator through this bundle. Later changes go through
     * setStrategy in onConfigurationChanged and the fold collector.
     */
    override fun getNavigatorInitArgs(): Bundle {
        return Bundle().apply {
            putParcelable("miuix:navigatorStrategy", calculateNavigatorStrategy())
        }
    }

    /**
     * Records the note as mindmap for saving; onPostCreate still reopens it through
     * reopenDetailInPane, since only "handwrite" is treated specially.
     */
    override fun showMindMapInDetail(noteId: Long, path: String?) {
        if (noteId > 0L) {
            restoredNoteId = noteId
            restoredNoteType = "mindmap"
        }
        mainNoteHost.openMindMap(noteId, path, currentMindMapPath)
    }

    /**
     * If the list fragment is not found yet, the id is parked in pendingNoteId and retried once
     * after the current main-thread message. The retry acts only if no later call replaced it.
     * Example: calls for 5 and then 7 before the list exists; the first retry sees 7 and does
     * nothing, and the second selects 7.
     */
    override fun selectNoteInList(noteId: Long) {
        // 如果 Fragment 已创建,直接更新
        val fragment = findPrivateNoteListFragment()
        if (fragment != null) {
            fragment.selectNote(noteId)
            pendingNoteId = -1L
            return
        }
        // Fragment 未创建,保存 noteId 稍后设置
        pendingNoteId = noteId
        window.decorView.post {
            if (pendingNoteId == noteId) {
                findPrivateNoteListFragment()?.let {
                    it.selectNote(noteId)
                    pendingNoteId = -1L
                }
            }
        }
    }

    /**
     * Back is consumed in priority order. A true result from supportFragmentManager.Y() ends
     * handling. With the list present, the next checks in turn: an active pending job is cancelled
     * along with its loading dialog and selection mode; selection mode alone is exited; an active,
     * non-stopping voice panel is collapsed. Only when none applies are recordings stopped and
     * super called.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.Y()) return

        val fragment = findPrivateNoteListFragment()

        if (fragment != null) {
            val pendingJob = fragment.viewModel.pendingJob
            if (pendingJob != null && pendingJob.isActive) {
                fragment.viewModel.pendingJob?.cancel(null)
                fragment.viewModel.pendingJob = null
                val dialog = fragment.loadingDialog
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                fragment.loadingDialog = null
                fragment.viewModel.exitSelectionMode()
                return
            }
            if (fragment.viewModel.uiState.value.isSelectionMode) {
                fragment.viewModel.exitSelectionMode()
                return
            }
            val audioControl = fragment.voicePanel
            if (audioControl != null && audioControl.isActive() && !audioControl.isStopping) {
                fragment.voicePanel?.panelBehavior?.collapse()
                return
            }
        }

        // The recording counts as this page's only when it is recording, active, not from the
        // editor and has a positive note id. A null or non-positive id leaves
        // isRecordingFromThisPage false.
        val recordingNoteId = recordingStateHolder.currentNoteId()
        // 录音是否由本页面发起
        val isRecordingFromThisPage = recordingStateHolder.isRecording() && recordingStateHolder.isActive() &&
            !recordingStateHolder.isFromEditor && recordingNoteId != null && recordingNoteId > 0L

        // Three exclusive cases. First, the list's voice UI is recording without a page recording
        // behind it, so only the panel is dismissed. Second, it is backed by one, so the service
        // stops and saves it. Third, a list recording is active but the fragment cannot be used.
        // Each path sets recordingStopHandled.
        if (fragment != null && fragment.isVoiceRecording() && !isRecordingFromThisPage) {
            stopVoiceRecordingAndDismiss(fragment)
        } else if (fragment != null && fragment.isVoiceRecording() && isRecordingFromThisPage) {
            // 通过 Service 停止录音并保存（与通知停止按钮一致）
            NotesLog.d("PrivateNoteListActivity", "onBackPressed: 边录边记回到列表后退出私密，通过 Service 停止并保存")
            NotesRecordingForegroundService.stopRecordingAndSave(this)
            recordingStopHandled = true
        } else if (recordingStateHolder.isRecording() && recordingStateHolder.isActive() &&
            !recordingStateHolder.isFromEditor
        ) {
            // 降级路径：录音仍由本页面触发，但 fragment 不可用，也通过 Service 停止
            NotesLog.w(
                "PrivateNoteListActivity",
                "onBackPressed: private list recording active but fragment has no manager, stop via Service"
            )
            NotesRecordingForegroundService.stopRecordingAndSave(this)
            recordingStopHandled = true
        }

        // Runs even after a branch above acted, and then returns at once because
        // recordingStopHandled is already set.
        stopEditorRecordingIfNeeded()
        super.onBackPressed()
    }

    /**
     * Before super applies the configuration, it navigates back to the list when the secondary
     * pane holds only empty details. That check runs only with no import active and either no
     * detail fragment or one with a positive noteId. Orientation is recomputed outside freeform,
     * and the strategy is reapplied after super so it sees the new window state.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // 详情区只剩空详情页时，先导航回列表，避免模式切换时闪烁
        if (!importProcessingFlag) {
            val detail = findDetailFragment()
            if (detail == null || detail.noteId > 0L) {
                val secFrag = getNavigator()?.getByTag("miuix.secondaryContent")
                    ?.fragmentManager?.fragments
                // A null or empty fragment list never triggers navigation; only a non-empty list
                // made entirely of DetailEmptyFragment does.
                val needNavToList = !secFrag.isNullOrEmpty() && secFrag.all { it is DetailEmptyFragment }
                if (needNavToList) {
                    NotesLog.d(
                        "PrivateNoteListActivity",
                        "preNavigateToListIfOnlyEmptyDetail: secondary carries only DetailEmpty, pre-navigate to list to avoid mode-switch flicker"
                    )
                    navigateBackToList()
                }
            }
        }

        if (!isInFreeformWindow()) {
            requestedOrientation = resolveRequestedOrientation()
        }
        super.onConfigurationChanged(newConfig)
        getNavigator()?.setStrategy(calculateNavigatorStrategy())
    }

    /**
     * Order matters here. Orientation and the saved import flag are set before super.onCreate.
     * PasswordController must exist before the receivers, collectors and handleOpenNoteIntent that
     * use it. The open-note extra is handled only on a cold start, because onNewIntent covers
     * later deliveries.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (!isInFreeformWindow()) {
            // This first request uses DeviceUtils.isFoldDevice. resolveRequestedOrientation,
            // applied again after super.onCreate, uses DeviceConfig and FoldType.
            requestedOrientation =
                if (!isInMultiWindowMode &&
                    (if (DeviceUtils.isFoldDevice()) !DeviceUtils.isExpanded(this) else !DeviceConfig.isPad)
                ) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
        }
        // Only a saved bundle can set the flag here. A fresh start always begins with it false.
        importProcessingFlag =
            savedInstanceState != null && savedInstanceState.getBoolean("key_import_processing_active", false)
        super.onCreate(savedInstanceState)

        NotesLog.d("PrivateNoteListActivity", "PrivateNoteListActivity onCreate")

        // 从编辑器带着非私密录音进入时，先停止并保存该录音
        if (savedInstanceState == null && recordingStateHolder.isRecording() && recordingStateHolder.isFromEditor) {
            val lockStateChange = recordingStateHolder.status.value
            val note1State = when (lockStateChange) {
                is RecordingStatus.Recording -> !lockStateChange.isPrivate
                is RecordingStatus.Paused -> !lockStateChange.isPrivate
                else -> true
            }
            // note1State is true for a non-private Recording or Paused status and for any other
            // status. Combined with the isRecording and isFromEditor checks, an editor recording
            // is stopped unless it is marked private.
            if (note1State) {
                NotesLog.d(
                    "PrivateNoteListActivity",
                    "stopIncomingNormalEditorRecordingIfNeeded: stop normal editor recording before private page"
                )
                NotesRecordingForegroundService.stopRecordingAndSave(this)
            }
        }
        if (!isInFreeformWindow()) {
            requestedOrientation = resolveRequestedOrientation()
        }
        // 防止截屏与录屏
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // 恢复或决定初始锁定状态
        val intentState = if (savedInstanceState != null) {
            // Only a saved UNLOCKED survives. A missing value, a name LockState.valueOf rejects,
            // or any other state falls back to LOCK. For example, a saved "UNLOCK_CANCEL" restores
            // as LOCK.
            val rawLockState = savedInstanceState.getString("key_lock_state")
            val state = rawLockState?.let {
                runCatching {
                    LockState.valueOf(it)
                }.getOrNull()
            }
            if (state == LockState.UNLOCKED) LockState.UNLOCKED else LockState.LOCK
        } else {
            // On a fresh start, only extra_already_unlocked, which start(fromGlobalUnlock = true)
            // sets, skips the lock.
            if (intent.getBooleanExtra("extra_already_unlocked", false)) LockState.UNLOCKED else LockState.LOCK
        }

        // 初始化 PasswordController
        passwordController = PasswordController(
            activity = this,
            lifecycleOwner = this,
            passwordPreferences = passwordPreferences,
            shouldSetBackStack = true,
            intentState = intentState
        )

        unlockReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                findPrivateNoteListFragment()?.refresh()
            }
        }
        try {
            val filter = IntentFilter().apply {
                addAction("com.miui.notes.SYNC_COMPLETED")
                addAction("com.miui.notes.LEGACY_SYNC_COMPLETED")
            }
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. A failure is
            // logged and leaves the flag false, so onDestroy skips unregistering.
            registerReceiver(unlockReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            unlockReceiverRegistered = true
        } catch (e: Exception) {
            NotesLog.e("PrivateNoteListActivity", "注册同步广播接收器失败", e)
        }
        // cancelReceiverRegistered starts false on each new instance, so this block registers once
        // per onCreate.
        if (!cancelReceiverRegistered) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    finish()
                }
            }
            try {
                registerReceiver(
                    receiver,
                    IntentFilter("action.password_cancel"),
                    Context.RECEIVER_NOT_EXPORTED
                )
                cancelReceiver = receiver
                cancelReceiverRegistered = true
            } catch (e: Exception) {
                NotesLog.e("PrivateNoteListActivity", "注册取消广播接收器失败", e)
            }
        }

        // Only logs lock-state changes, for as long as lifecycleScope lives.
        lifecycleScope.launch {
            passwordController.lockState.collect { state ->
                NotesLog.d("PrivateNoteListActivity", "lockState=$state")
            }
        }

        // The starting fold state comes from the saved bundle or the current configuration. The
        // collector therefore reapplies the strategy only on a real change, and it ignores null
        // emissions.
        if (DeviceConfig.isFoldable && FoldType.current() != 4) {
            lastFoldState = savedInstanceState?.getString("key_last_fold_state")
                ?.let { FoldState.valueOf(it) }
                ?: FoldStateManager.stateOf(resources.configuration)

            lifecycleScope.launch {
                foldStateManager.foldState.collect { currentState ->
                    if (currentState != null && currentState != lastFoldState) {
                        lastFoldState = currentState
                        getNavigator()?.setStrategy(calculateNavigatorStrategy())
                    }
                }
            }
        }

        // Every event on the bus refreshes the list, whatever its type, and nothing happens while
        // the list fragment is not found.
        lifecycleScope.launch {
            appEventBus.events.collect {
                findPrivateNoteListFragment()?.refresh()
            }
        }

        // 冷启动时处理外部传入的打开笔记指令
        if (savedInstanceState == null) handleOpenNoteIntent(intent)
    }

    override fun onCreateOtherNavigation(
        navigator: Navigator,
        arguments: Bundle?
    ) {}

    /**
     * Places PrivateNoteListFragment in pane 1 with an empty bundle. navigateBackToList targets
     * the same pane id with FragmentNavInfo and null arguments.
     */
    override fun onCreatePrimaryNavigation(
        navigator: Navigator,
        arguments: Bundle?
    ) {
        navigator.navigate(
            UpdateFragmentNavInfo(
                1,
                PrivateNoteListFragment::class.java,
                Bundle()
            )
        )
    }

    /**
     * Recording is stopped only for a real destroy, not for a configuration-change recreation, so
     * a recording survives rotation.
     */
    override fun onDestroy() {
        // 页面真正被销毁（非配置变更）时处理编辑器录音
        if (!isChangingConfigurations) {
            stopEditorRecordingIfNeeded()
        }

        super.onDestroy()
        passwordController.release()
        // 安全清理同步广播接收器，避免 Activity 销毁后接收器仍存活
        if (unlockReceiverRegistered) {
            try {
                unlockReceiver?.let { unregisterReceiver(it) }
            } catch (_: Exception) {
            } finally {
                unlockReceiver = null
                unlockReceiverRegistered = false
            }
        }

        if (cancelReceiverRegistered) {
            try {
                cancelReceiver?.let { unregisterReceiver(it) }
            } catch (_: Exception) {
            } finally {
                cancelReceiver = null
                cancelReceiverRegistered = false
            }
        }
    }

    /**
     * setIntent makes later getIntent calls see the new intent. The open-note extra is handled for
     * every new intent delivered to a running instance.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleOpenNoteIntent(intent)
    }

    /**
     * With a saved note id and no import running, the id and type are remembered again, so they
     * are saved again if the activity recreates before anything else opens. The row is selected,
     * and the note reopens in a coroutine. Handwrite goes through showHandwriteInDetailPane
     * without a path or legacy id; everything else goes through reopenDetailInPane. Both do
     * nothing without a detail pane.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // 恢复参数逻辑：Activity 重建时，把保存的详情上下文恢复回来
        val restoreNoteId = savedInstanceState?.getLong("key_restore_detail_note_id", -1L) ?: -1L
        val restoreNoteType = savedInstanceState?.getString("key_restore_detail_note_type", "") ?: ""
        if (restoreNoteId > 0L) {
            // 如果导入流程进行中，跳过手动恢复——Navigator 会自动恢复 ImportProcessingFragment
            if (importProcessingFlag) {
                NotesLog.d(
                    "PrivateNoteListActivity",
                    "onPostCreate: import processing active, restoreNoteId=$restoreNoteId, " +
                        "Navigator auto-restores ImportProcessingFragment"
                )
            } else {
                this.restoredNoteId = restoreNoteId
                this.restoredNoteType = restoreNoteType
                findPrivateNoteListFragment()?.selectNote(restoreNoteId)
                lifecycleScope.launch {
                    if (restoreNoteType == "handwrite") {
                        showHandwriteInDetailPane(restoreNoteId, null, null)
                    } else {
                        reopenDetailInPane(restoreNoteId)
                    }
                }
            }
        }

        // After recreation with an active recording in single-pane mode, a list-started recording
        // runs ensureListVisibleInSingleContent and an editor-started one navigates to the list.
        // Both are posted to run after the current main-thread message.
        if (savedInstanceState != null) {
            val isRecordingActive = recordingStateHolder.isRecording() && recordingStateHolder.isActive()
            val isFromEditor = recordingStateHolder.isFromEditor
            val isSplit = isSplitMode()
            NotesLog.d(
                "PrivateNoteListActivity",
                "onPostCreate: isRecordingActive=$isRecordingActive, isFromEditor=$isFromEditor, isSplitMode=$isSplit"
            )
            if (isRecordingActive && !isSplitMode()) {
                if (!isFromEditor) {
                    window.decorView.post { ensureListVisibleInSingleContent() }
                    return
                }
                window.decorView.post { navigateBackToList() }
            }
        }
    }

    /**
     * Fades out and removes any note_transition_scrim view over 350 ms before checking lock state.
     * Returning from the editor takes the first branch, and a normal resume prompts for unlock
     * when the state is LOCK or UNLOCK_CANCEL.
     */
    override fun onResume() {
        super.onResume()
        val decor = window?.decorView as? ViewGroup
        decor?.findViewWithTag<View>("note_transition_scrim")?.let { scrim ->
            scrim.animate()
                .alpha(0f)
                .setDuration(350L)
                .setInterpolator(DecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        (scrim.parent as? ViewGroup)?.removeView(scrim)
                    }
                })
                .start()
        }
        TransitionState.update(-1, false)
        if (editorNavigating) {
            // 从编辑器返回：检查编辑器侧的密码验证结果
            val lockState = passwordController.lockState.value
            // Read from the companion, so another activity can report a cancelled unlock. It is
            // cleared here so it affects only one return.
            val cancelled = editorPasswordCancelled
            if (cancelled) {
                // 编辑器取消了密码验证，清除标志
                editorPasswordCancelled = false
            }
            NotesLog.d(
                "PrivateNoteListActivity",
                "onResume: navigatingToDetail=true, lockState=$lockState, editorCancelled=$cancelled"
            )
            // Any state other than LOCK and UNLOCK_CANCEL, with no cancel flag, counts as
            // verified. restoreRunnable is removed before posting, so only one is ever pending.
            if (!cancelled && lockState != LockState.UNLOCK_CANCEL && lockState != LockState.LOCK) {
                // 正常路径：验证通过，恢复详情页状态
                passwordController.setLockState(LockState.UNLOCKED)
                window.decorView.removeCallbacks(restoreRunnable)
                window.decorView.post(restoreRunnable)
                return
            }
            // 密码验证未通过 → 关闭整个 Activity
            NotesLog.i(
                "PrivateNoteListActivity",
                "onResume: 密码验证未通过，关闭私密笔记列表, editorCancelled=$cancelled, lockState=$lockState"
            )
            finish()
            return
        }
        val lockState = passwordController.lockState.value
        val isSplit = isSplitMode()
        NotesLog.d("PrivateNoteListActivity", "onResume: lockState=$lockState, isSplitMode=$isSplit")

        // 锁定或取消解锁时重置为 LOCK 并重新请求验证
        if (lockState == LockState.LOCK || lockState == LockState.UNLOCK_CANCEL) {
            if (lockState == LockState.UNLOCK_CANCEL) {
                // Resets only when the flow's current value is not already LOCK, clearing
                // unlockInProgress along with the state before promptUnlock.
                val controller = passwordController
                val current = controller.lockStateFlow.value
                if (current != LockState.LOCK) {
                    NotesLog.d("PasswordController", "resetToLock: $current→LOCK")
                    controller.unlockInProgress.set(false)
                    controller.setLockState(LockState.LOCK)
                }
            }
            passwordController.promptUnlock()
        }
        // Reached on every resume that does not return early, including right after promptUnlock
        // is called.
        privateSessionMemory.onResumed()
    }

    /**
     * Keys written here are read back in onCreate (lock state, fold state, import flag) and
     * onPostCreate (detail note id and type). Detail keys are omitted when no note is remembered,
     * and the lock state is omitted when the controller does not exist.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 保存折叠状态
        lastFoldState?.let { state ->
            outState.putString("key_last_fold_state", state.name)
        }

        if (restoredNoteId > 0L) {
            outState.putLong("key_restore_detail_note_id", restoredNoteId)
            outState.putString("key_restore_detail_note_type", restoredNoteType)
        }

        // The guard covers the case where a save happens before onCreate has built the controller,
        // since reading an uninitialized lateinit would throw.
        if (::passwordController.isInitialized) {
            outState.putString("key_lock_state", passwordController.lockState.value.name)
        }

        outState.putBoolean("key_import_processing_active", importProcessingFlag)
    }

    /**
     * Tells the detail fragment found now that the host started; onStop sends the matching stop
     * and also asks it to release resources.
     */
    override fun onStart() {
        super.onStart()
        findDetailFragment()?.onHostStart()
    }

    override fun onStop() {
        super.onStop()
        findDetailFragment()?.let {
            it.onHostStop()
            it.releaseResources()
        }
        // Drops a pending restoreRunnable, so the navigating flags stay set if the activity stops
        // before it ran.
        window.decorView.removeCallbacks(restoreRunnable)

        // 记录当前状态用于调试
        val lockState = passwordController.lockState.value
        val navigating = editorNavigating
        val changingConfig = isChangingConfigurations
        val finishing = isFinishing
        NotesLog.d(
            "PrivateNoteListActivity",
            "onStop: navigatingToDetail=$navigating, isChangingConfigurations=$changingConfig, isFinishing=$finishing, lockState=$lockState"
        )

        // While leaving for the editor or recreating for a configuration change, the controller is
        // not told the screen is hidden. Otherwise onHidden runs, and, unless finishing, the
        // current time is stored as last_active_private_timestamp in privateSessionMemory's
        // preferences.
        if (editorNavigating || isChangingConfigurations) return
        passwordController.onHidden()

        // 记录私密页面最后活跃时间
        if (!isFinishing) {
            val currentTimeMillis = System.currentTimeMillis()
            privateSessionMemory.prefs().edit().putLong("last_active_private_timestamp", currentTimeMillis).apply()
            NotesLog.d("PrivateSessionMemory", "markPrivateActive: ts=$currentTimeMillis")
        }
    }

    /**
     * Fallback target for ensureListVisibleInSingleContent, and also used by
     * onConfigurationChanged and onPostCreate to show the list in pane 1.
     */
    override fun navigateBackToList() {
        getNavigator()?.navigate(
            FragmentNavInfo(
                1, PrivateNoteListFragment::class.java, null
            )
        )
    }

    /**
     * Ignores closed, so every close shows the empty detail and clears the restore record.
     */
    override fun onDetailClosed(closed: Boolean) {
        showEmptyDetail()
    }

    /**
     * Sets the import flag from state on every call, so any non-import navigation clears it. A
     * NoteDetailFragment target with a positive note id reuses an attached detail fragment that
     * has a view by handing it the new arguments. Otherwise the secondary pane, id 100, navigates
     * to the class. Example: "detail_import" sets the flag, and the posted check clears it only if
     * no ImportProcessingFragment is found.
     */
    override fun navigateToDetail(arguments: Bundle, fragment: Class<out Fragment>, state: String?) {
        // 导入场景：打开 ImportProcessingFragment 时标记 importProcessingFlag
        importProcessingFlag = state == "detail_import"

        if (NoteDetailFragment::class.java.isAssignableFrom(fragment)) {
            val noteId = arguments.getLong("arg_note_id", -1L)

            val existingFragment = findDetailFragment()
            if (existingFragment != null && existingFragment.isAdded && existingFragment.view != null &&
                noteId > 0L
            ) {
                existingFragment.updateArguments(arguments)
                return
            }
        }
        getNavigator()?.navigate(DetailFragmentNavInfo(100, fragment, arguments))
        if (state == "detail_import") {
            window.decorView.post {
                if (findImportProcessingFragment() == null) {
                    importProcessingFlag = false
                }
            }
        }
    }

    /**
     * The same condition gates showHandwriteInDetailPane and reopenDetailInPane, and decides in
     * openNote between the pane and the standalone editor.
     */
    override fun supportsDetailPane(): Boolean {
        return isSplitMode() || (DeviceConfig.isFoldable && FoldType.current() != 4)
    }

    override fun getCurrentMindMapPath(): String? = currentMindMapPath

    override fun clearImportProcessing() {
        importProcessingFlag = false
    }

    /**
     * Always opens through MainNoteHost, even for a non-positive id. Only the restore record and
     * the list selection require a positive id.
     */
    override fun openNoteInDetailPane(noteId: Long) {
        importProcessingFlag = false
        rememberDetailNote(noteId)
        mainNoteHost.open(noteId)

        // 打开后在列表中选中该笔记
        if (noteId > 0L) findPrivateNoteListFragment()?.selectNote(noteId)
    }

    override fun hasImportProcessingFragment(): Boolean = findImportProcessingFragment() != null

    companion object {
        /**
         * Static and volatile, so every instance shares it and writes are visible across threads.
         * onResume consumes and clears it on the editor-return path.
         */
        @Volatile
        var editorPasswordCancelled = false

        /**
         * With fromGlobalUnlock, the extra makes onCreate start UNLOCKED instead of LOCK. Without
         * it, the screen starts locked and onResume prompts.
         */
        fun start(context: Context, fromGlobalUnlock: Boolean = false) {
            Intent(context, PrivateNoteListActivity::class.java).apply {
                if (fromGlobalUnlock) {
                    putExtra("extra_already_unlocked", true)
                }
            }.also(context::startActivity)
        }
    }
}
