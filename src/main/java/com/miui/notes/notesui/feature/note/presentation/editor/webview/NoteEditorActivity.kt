/*
 * Hosts the note editor screen. It picks a phone or pad editor fragment, wires that fragment's
 * callbacks back into its own finish and launch logic, and guards private notes with a password
 * controller whose lock state shows or hides the fragment container. onCreate passes a keyguard or
 * CTA gate before setupFragment creates the fragment, and onNewIntent either loads a newly
 * delivered note into the attached fragment or replaces it. Lifecycle hooks share flags such as
 * unlockedBeforeStop, lockPromptShown and uiModeChanged: onStop locks private notes and arms a
 * 3000 ms idle close, onStart cancels it, and doFinish reports the close and picks the exit
 * transition. The companion builds the launch intent and its scale-up animation.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.miui.notes.R
import com.miui.notes.notesui.feature.note.presentation.list.AINoteListActivity
import com.miui.notes.notesui.feature.note.presentation.privatenotes.PrivateNoteListActivity
import com.miui.notes.notesui.feature.noteimport.ImportProcessingActivity
import ci.LiteFeatureGate
import em.TapShareCallbackManager
import gh.HostRouter
import gh.TaskRegistry
import gl.ImportRevealOverlayView
import he.ThemeHelper
import ik.EditorActionHost
import ik.EnterAnimationQueue
import ik.NoteEditorFragment
import ik.ViewAnimatorListener
import kk.PadNoteEditorFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import lh.LogSession
import m7.HandoffLogger
import m7.KeyguardHelper
import m7.LaunchScrimHelper
import mj.NoteContentStore
import miuix.transition.ActivityOptionsHelper
import no.TrackReporter
import o00.WindowModeUtils
import oj.HandoffDelegate
import org.json.JSONObject
import qj.CtaContract
import qj.CtaPreferences
import s10.DeviceInfo
import yk.LockState
import yk.PasswordController
import yk.PasswordPreferences
import zl.EditorSettings
import zm.NoteRepository

@Suppress("TooManyFunctions")
class NoteEditorActivity :
    Hilt_NoteEditorActivity(),
    EditorActionHost {
    /**
     * Created in onCreate only while still null. Its state flow drives the visibility of the
     * fragment container, and onStop, onNewIntent and onResume lock or unlock it.
     */
    var passwordController: PasswordController? = null

    /**
     * Read from the intent in onCreate and replaced by onNewIntent when a different note arrives.
     * It decides FLAG_SECURE, locking on stop, and which list activity doFinish brings forward.
     */
    var isPrivate: Boolean = false
    /**
     * Wall-clock milliseconds at open, restored from saved state or set in setupFragment. doFinish
     * reports the time since then, or 0 while it is still 0.
     */
    var editorOpenTime: Long = 0L
    /**
     * Bundle that the CTA interceptor's accept callback passes to setupFragment when that callback
     * runs after onCreate has returned; it is cleared right after use.
     */
    var savedState: Bundle? = null
    /**
     * Keeps the external-share toast from showing twice, including across recreation, because
     * onSaveInstanceState stores it.
     */
    private var externalShareToastShown = false

    /**
     * True while the current night mode differs from nightModeAtLaunch. doFinish then reorders the
     * list activity to the front instead of playing the scale-down exit.
     */
    var uiModeChanged = false
    var nightModeAtLaunch = false

    /**
     * Delayed hideLaunchScrim action posted on the decor view, kept so cancelScrimTimeout can
     * remove it.
     */
    var pendingScrimRunnable: Runnable? = null

    lateinit var passwordPreferences: PasswordPreferences

    lateinit var noteContentStore: NoteContentStore

    lateinit var noteRepository: NoteRepository

    lateinit var ctaPreferences: CtaPreferences

    lateinit var editorSettings: EditorSettings

    lateinit var hostRouter: HostRouter

    lateinit var tapShareCallbackManager: TapShareCallbackManager

    lateinit var liteFeatureGate: LiteFeatureGate

    lateinit var ctaInterceptor: CtaInterceptor

    var handoffDelegate: HandoffDelegate? = null

    var editorAttached: Boolean = false

    lateinit var importRevealAnimator: ImportRevealAnimator

    /**
     * Fragment the activity works with; it may hold a PadNoteEditorFragment, which is assigned
     * here as a NoteEditorFragment.
     */
    var currentFragment: NoteEditorFragment? = null

    /**
     * Set from KeyguardHelper in onCreate and onNewIntent. It selects the keyguard-dismiss path in
     * onCreate and the "keyguard" open source for tracking.
     */
    private var fromKeyguard: Boolean = false

    /**
     * Stops onResume from calling activeUnlock again while a prompt is already up. It is reset
     * whenever the controller reports an unlock.
     */
    private var lockPromptShown: Boolean = false

    /**
     * Set by markUnlockPending before an external launch, so onStop neither locks a private note
     * nor arms the idle close. onResume posts unlockCheckRunnable to clear it.
     */
    var unlockedBeforeStop: Boolean = false

    /**
     * Parent note ids pushed by onNewIntent when a sub-note opens over them. A parent id that is
     * not positive, or that equals the new id, is not pushed.
     */
    val subNoteStack = ArrayDeque<Long>()

    /**
     * Posted from onResume, so the external-launch flags are cleared only after the resume has
     * been handled. The next ordinary stop then locks and arms the idle close again.
     */
    private val unlockCheckRunnable =
        Runnable {
            unlockedBeforeStop = false
            passwordController?.notStopping = false
        }

    /**
     * Tracking label such as "text" or "drawing+list". It is rebuilt on each content change and
     * saved across recreation.
     */
    private var trackContentType = "text"

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The 3000 ms delay can outlast the activity, so doFinish runs only while the activity is
     * neither finishing nor destroyed.
     */
    private val idleCloseRunnable =
        Runnable {
            if (!isFinishing && !isDestroyed) {
                doFinish()
            }
        }

    /**
     * The CTA screen's result goes back to the interceptor, which decides whether setupFragment
     * runs.
     */
    private val ctaLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(CtaContract()) {
            ctaInterceptor.onPermissionResult()
        }

    /**
     * Collects actions posted through postAfterEnterAnimation; onEnterAnimationComplete drains it
     * once.
     */
    val enterAnimationQueue = EnterAnimationQueue()

    /**
     * Used by onLaunchExternal. The result goes to the fragment found in the container at that
     * moment, not to currentFragment.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            findEditorFragment()?.handleSwapAsyncResult(it)
        }

    var pendingNoteId: Long = -1L

    /**
     * Removes the pending scrim timeout, if any. It is called before each new timeout is posted,
     * so only one is queued, and again on destroy.
     */
    fun cancelScrimTimeout() {
        pendingScrimRunnable?.let { window.decorView.removeCallbacks(it) }
        pendingScrimRunnable = null
    }

    /**
     * Fades the view tagged "note_launch_scrim" to alpha 0 over 150 ms, and returns quietly if the
     * window or the scrim is gone. It cancels the timeout first, so the posted runnable cannot
     * start a second fade after a content-ready call.
     */
    fun hideLaunchScrim() {
        cancelScrimTimeout()

        val decor = window?.decorView as? ViewGroup ?: return
        val scrim = decor.findViewWithTag<View>("note_launch_scrim") ?: return
        scrim
            .animate()
            .alpha(0f)
            .setDuration(150L)
            .setInterpolator(DecelerateInterpolator())
            .setListener(
                ViewAnimatorListener(
                    scrim,
                    0,
                ),
            ).start()
    }

    /**
     * Reports a "quit" event with open duration, note id and content type. It asks the repository
     * to delete the current note if empty, tells import and the task registry the editor is
     * closing, then finishes. Example: opened at 10 000 ms and closed at 14 500 ms reports a
     * duration of 4500.
     */
    fun doFinish() {
        val noteId = currentFragment?.noteId ?: -1L
        val closeDuration =
            if (editorOpenTime > 0) System.currentTimeMillis() - editorOpenTime else 0L
        val contentType = trackContentType
        val noteInfoStr = JSONObject().apply { put("note_id", noteId.toString()) }.toString()
        val bundle = Bundle()
        bundle.putLong("duration", closeDuration)
        bundle.putString("media_info", "")
        bundle.putString("note_info", noteInfoStr)
        bundle.putString("ai_chat_summary", "")
        bundle.putString("content_type", contentType)
        TrackReporter.report(bundle, "quit", "729.5.0.1.20066")
        // The empty-note check runs on an IO coroutine and is skipped entirely while
        // liteFeatureGate is enabled.
        if (!liteFeatureGate.isEnabled()) {
            // Only positive ids are checked, so a note that never got a stored id (-1) is skipped.
            val currentId = currentFragment?.noteId?.takeIf { it > 0 }
            if (currentId != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    noteRepository.deleteIfEmpty(currentId)
                }
            }
        }
        ImportProcessingActivity.requestCloseIfShowingNote(noteId)
        TaskRegistry.setFinishing(taskId, true)
        hostRouter.onEditorFinish(this)
        val useScaleAnim = intent.getBooleanExtra("extra_miui_scale_anim", false)
        val fromVoice = intent.getBooleanExtra("extra_from_voice_record", false)
        val fromNewNote = intent.getBooleanExtra("extra_from_new_note", false)
        val isFromWidget = intent.getBooleanExtra("extra_from_widget", false)
        // Launches from a widget, a voice recording or the new-note flow keep the default exit in
        // both branches below.
        val fromNewNoteFlow = isFromWidget || fromVoice || fromNewNote
        val taskStack = taskStackSummary()
        AppLogger.info(
            "NoteEditorActivity",
            "doFinish: taskId=$taskId, isTaskRoot=$isTaskRoot, fromNewNote=$fromNewNote, " +
                "fromWidget=$isFromWidget, uiModeChanged=$uiModeChanged, tasks=$taskStack",
        )
        // When night mode changed since launch and the editor is not the task root, the matching
        // private or normal list is brought forward with no animation, and the editor finishes
        // with no transition instead of scaling down.
        if (uiModeChanged && !isTaskRoot && !fromNewNoteFlow) {
            val privateList = isPrivate
            val listCls = if (privateList) PrivateNoteListActivity::class.java else AINoteListActivity::class.java
            AppLogger.debug(
                "NoteEditorActivity",
                "doFinish: uiMode flipped since launch, reorder " + (if (privateList) "private" else "normal") +
                    " list to front to mask ScaleDown",
            )
            val listIntent =
                Intent(this, listCls).apply {
                    flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NO_ANIMATION
                }
            startActivity(listIntent)
            super.finish()
            overridePendingTransition(0, 0)
        } else {
            super.finish()
            // The scale-down exit is used only for plain opens. A MIUI scale-anim launch or any
            // new-note entry leaves the system transition in place.
            if (!useScaleAnim && !fromVoice && !fromNewNote && !isFromWidget) {
                overridePendingTransition(R.anim.stay, R.anim.scale_down_exit)
            }
        }
    }

    /**
     * Builds a log string of this app's tasks, for example
     * "[12[AINoteListActivity,act=2,top=NoteEditorActivity]]". Any exception becomes "err:" plus
     * the exception's class name, so logging never throws.
     */
    fun taskStackSummary(): String = runCatching {
        val am = getSystemService(ActivityManager::class.java)
        val tasks = am.appTasks
        tasks.joinToString(prefix = "[", postfix = "]") { t ->
            val ti = t.taskInfo
            val numActivities = ti?.numActivities ?: -1
            val topClass = ti?.topActivity?.className?.substringAfterLast('.')
            "${ti?.taskId}[${ti?.baseActivity?.className?.substringAfterLast('.')}," +
                "act=$numActivities,top=$topClass]"
        }
    }.getOrElse { "err:${it.javaClass.simpleName}" }

    /**
     * Looks up the fragment actually in the container. After recreation or replacement this can
     * differ from currentFragment.
     */
    fun findEditorFragment(): NoteEditorFragment? = supportFragmentManager.findFragmentById(R.id.fragment_container) as? NoteEditorFragment

    fun setupFragment(savedInstanceState: Bundle?) {
        // Restores the tracking values. Missing keys fall back to the current time and "text".
        if (savedInstanceState != null) {
            editorOpenTime = savedInstanceState.getLong("editor_open_time", System.currentTimeMillis())
            trackContentType = savedInstanceState.getString("track_content_type", "text") ?: "text"
        }
        // After recreation the fragment manager has already restored the fragment, so only the
        // reference and callbacks are rebuilt. Creating a new fragment here would replace the
        // restored one.
        if (savedInstanceState != null) {
            val recreated = supportFragmentManager.findFragmentById(R.id.fragment_container)
            currentFragment = recreated as? NoteEditorFragment
            currentFragment?.let { bindFragmentCallbacks(it) }
            return
        }

        val noteId = intent.getLongExtra("extra_note_id", -1L)
        // Negative folder ids become null, so the fragment receives "no folder" instead of -1.
        val folderId = intent.getLongExtra("extra_folder_id", -1L).takeIf { it >= 0 }
        val widgetId = intent.getIntExtra("extra_widget_id", 0)
        val widgetType = intent.getIntExtra("extra_widget_type", 0)
        val searchHighlight = intent.getStringExtra("extra_search_highlight")
        val recInitUiMode = intent.getIntExtra("extra_recording_initial_ui_mode", 0)
        val treatAsNew = intent.getBooleanExtra("extra_treat_as_new", false)
        val fromWidget = intent.getBooleanExtra("extra_from_widget", false)
        val padStandalone = shouldUsePadStandalone(fromWidget, isPrivate)
        val fragment =
            if (padStandalone) {
                PadNoteEditorFragment.newInstance(
                    noteId, isPrivate, folderId, widgetId, widgetType, searchHighlight,
                    recInitUiMode, treatAsNew,
                )
            } else {
                NoteEditorFragment.newInstance(
                    noteId, isPrivate, folderId, widgetId, widgetType, searchHighlight,
                    recInitUiMode, treatAsNew,
                )
            }
        bindFragmentCallbacks(fragment)
        currentFragment = fragment
        // commitAllowingStateLoss does not throw if state was already saved. setupFragment can run
        // late from the keyguard or CTA callbacks.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()

        // Takes the single pending screenshot and clears it, so a later launch cannot reuse it.
        // The screenshot is laid over the whole decor view, inset by the status bar plus a 56 dp
        // top bar, and the reveal starts once content is ready. Example: density 3 with a 90 px
        // status inset gives 90 + 168 = 258.
        if (intent.getBooleanExtra("extra_from_import", false)) {
            val animator = importRevealAnimator
            val pendingScreenshot = ImportRevealOverlayView.pendingScreenshot
            ImportRevealOverlayView.pendingScreenshot = null
            if (pendingScreenshot != null) {
                val host = animator.activity
                val animView = ImportRevealOverlayView(host)
                animView.screenshot = pendingScreenshot
                val topBarHeight = 56 * host.resources.displayMetrics.density
                val rootInsets = host.window.decorView.rootWindowInsets
                animView.setTopInset((rootInsets?.systemWindowInsetTop ?: 0) + topBarHeight)
                animView.setBottomInset(0f)
                (host.window.decorView as ViewGroup).addView(animView, FrameLayout.LayoutParams(-1, -1))
                animator.overlayView = animView
            }
            fragment.onContentReady = {
                importRevealAnimator.startRevealAfterInit()
            }
        } else if (intent.getBooleanExtra("extra_from_external_share", false)) {
            fragment.onContentReady = {
                hideLaunchScrim()
            }
        }
        // A positive widget id takes priority over the keyguard origin when choosing the tracked
        // open source.
        val source = when {
            widgetId > 0 -> "widget"
            fromKeyguard -> "keyguard"
            else -> "home"
        }
        editorOpenTime = System.currentTimeMillis()
        // For an existing note, the stored content type is looked up on IO, defaulting to "text",
        // before tracking. A note with an id of 0 or less is tracked as "text" at once.
        if (noteId > 0) {
            lifecycleScope.launch(Dispatchers.IO) {
                val noteInfo = JSONObject().apply { put("note_id", noteId.toString()) }.toString()
                val contentType = noteRepository.getContentType(noteId) ?: "text"
                TrackReporter.editorTracker.trackOpen(source, contentType, noteInfo)
            }
            return
        }
        val noteInfo = JSONObject().apply { put("note_id", noteId.toString()) }.toString()
        TrackReporter.editorTracker.trackOpen(source, "text", noteInfo)
    }

    /**
     * Marks that the editor is leaving for an activity it expects back from. onStop then skips
     * locking and the idle close, and the controller's notStopping flag is set as well.
     */
    fun markUnlockPending() {
        unlockedBeforeStop = true
        passwordController?.notStopping = true
    }

    /**
     * Lambdas held in fragment fields are not part of saved state. Each fragment that becomes
     * current, including a restored one, must be bound again here.
     */
    fun bindFragmentCallbacks(fragment: NoteEditorFragment) {
        fragment.onRequestFinish = {
            doFinish()
        }
        fragment.onLaunchExternal = { launchIntent ->
            markUnlockPending()
            resultLauncher.launch(launchIntent)
        }
        // The label is the sorted, "+"-joined set of modified kinds. Example: list and drawing
        // modified gives "drawing+list". With nothing modified it stays "text".
        fragment.onContentChanged = {
            val controller = fragment.editorController
            if (controller != null) {
                val types = mutableSetOf<String>()
                if (controller.isTextModified) types.add("text")
                if (controller.listModified) types.add("list")
                if (controller.hasPaintOperation) types.add("drawing")
                if (types.isEmpty()) types.add("text")
                trackContentType = types.sorted().joinToString("+")
            }
        }
    }

    /**
     * On a pad, widget launches always use the pad fragment. Otherwise only private notes in a
     * full window (not multi-window, small or freeform) do, following the list's "grid_mode"
     * preference, which defaults to true and is also true if reading it fails. Non-pad devices
     * always get false.
     */
    fun shouldUsePadStandalone(fromWidget: Boolean, isPrivateNote: Boolean): Boolean {
        val multiWindow = isInMultiWindowMode
        val isPad = DeviceInfo.isPad
        var padStandalone = false
        if (isPad) {
            if (!fromWidget) {
                if (isPrivateNote && !multiWindow && isPad && !WindowModeUtils.isSmallWindow() && !WindowModeUtils.isFreeformWindow()) {
                    padStandalone =
                        try {
                            getSharedPreferences("ai_note_list_prefs", 0).getBoolean("grid_mode", true)
                        } catch (e: Exception) {
                            true
                        }
                }
            } else {
                padStandalone = true
            }
        }
        AppLogger.debug(
            "NoteEditorActivity",
            "editorStyle: padStandalone=$padStandalone, isPad=$isPad, fromWidget=$fromWidget, " +
                "isPrivate=$isPrivateNote, multiWindow=$multiWindow",
        )
        return padStandalone
    }

    /**
     * Hands the action to enterAnimationQueue, which onEnterAnimationComplete drains after the
     * window enter animation ends.
     */
    override fun postAfterEnterAnimation(action: () -> Unit) {
        enterAnimationQueue.enqueue(action)
    }

    /**
     * An IllegalStateException thrown during key dispatch is logged, and the key is reported as
     * unhandled instead of crashing the activity.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        try {
            super.dispatchKeyEvent(event)
        } catch (e: IllegalStateException) {
            AppLogger.debug("NoteEditorActivity", "dispatchKeyEvent: ${e.message}")
            false
        }

    /**
     * The fragment gets the raw screen position of every gesture start before normal dispatch,
     * including touches its own views consume.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            currentFragment?.onTouchDown(ev.rawX, ev.rawY)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Enabled dispatcher callbacks take priority. Otherwise the editor fragment may consume back
     * itself, and if it does not, the editor leaves through exitEditor instead of a direct finish.
     */
    override fun onBackPressed() {
        AppLogger.info(
            "NoteEditorActivity",
            "onBackPressed: hasEnabledCallbacks=${onBackPressedDispatcher.hasEnabledCallbacks()}, taskId=$taskId, " +
                "isTaskRoot=$isTaskRoot, tasks=${taskStackSummary()}",
        )
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            super.onBackPressed()
            return
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is NoteEditorFragment) {
            if (fragment.handleBackPressed()) return
            fragment.exitEditor()
            return
        }
        super.onBackPressed()
    }

    /**
     * Dismisses the floating panel before the layout changes, then reapplies the theme, background
     * and status-bar icon contrast for the new mode. Example: launched light and switched to dark
     * sets uiModeChanged true; switching back sets it false again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        currentFragment?.floatingPanel?.dismiss()
        super.onConfigurationChanged(newConfig)
        ThemeHelper.apply(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.setBackgroundColor(getColor(R.color.page_bg_pure))
        val isNight = (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !isNight
        val fragment = findEditorFragment()
        AppLogger.info("NoteEditorActivity", "onConfigurationChanged: night=$isNight, added=${fragment?.isAdded}")
        val changed = isNight != nightModeAtLaunch
        if (changed != uiModeChanged) {
            AppLogger.debug("NoteEditorActivity", "onConfigurationChanged: uiModeChangedSinceLaunch=$changed")
        }
        uiModeChanged = changed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val action = intent?.action
        val extrasKeys = intent?.extras?.keySet()
        AppLogger.info(
            "NoteEditorActivity",
            "[KEYGUARD-DEBUG] onCreate ENTRY, intent.action=$action, intent.extras=$extrasKeys, taskId=$taskId",
        )
        val flagsHex = Integer.toHexString(intent?.flags ?: 0)
        AppLogger.info(
            "NoteEditorActivity",
            "onCreate: flags=0x$flagsHex, isTaskRoot=$isTaskRoot, saved=${savedInstanceState != null}, " +
                "tasks=${taskStackSummary()}",
        )
        LogSession.start()
        // The keyguard origin is read before super.onCreate, because both the CTA branch and
        // setupFragment's tracking depend on it.
        fromKeyguard = KeyguardHelper.isFromKeyguard(this, intent)
        KeyguardHelper.setShowWhenLocked(this, false)
        super.onCreate(savedInstanceState)
        AppLogger.debug(
            "NoteEditorActivity",
            "[14] NoteEditorActivity.onCreate, noteId=${intent.getLongExtra("extra_note_id", -1L)}, " +
                "isFromKeyguard=$fromKeyguard",
        )
        if (savedInstanceState != null) {
            externalShareToastShown = savedInstanceState.getBoolean("state_external_share_toast_shown", false)
        }
        // The window draws edge to edge, and its insets are applied manually, for example by the
        // import overlay.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ThemeHelper.apply(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        setContentView(R.layout.activity_note_editor)
        // Night mode at launch is the baseline that onConfigurationChanged compares against.
        nightModeAtLaunch =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // An external share covers the window with a scrim, which fades after content is ready or
        // after 1000 ms.
        if (intent.getBooleanExtra("extra_from_external_share", false)) {
            LaunchScrimHelper.show(this)
            cancelScrimTimeout()
            val runnable = Runnable { hideLaunchScrim() }
            pendingScrimRunnable = runnable
            window.decorView.postDelayed(runnable, 1000L)
        }
        if (passwordController == null) {
            isPrivate = intent.getBooleanExtra("extra_is_private", false)
            val fromReminder = intent.getBooleanExtra("extra_from_reminder", false)
            if (isPrivate) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            // Non-private notes start unlocked. A recreated private note stays unlocked only if
            // UNLOCKED was saved; any other or unreadable name locks it. A fresh private note
            // locks only when opened from a reminder.
            val initialState =
                if (!isPrivate) {
                    LockState.UNLOCKED
                } else if (savedInstanceState != null) {
                    val savedLockState =
                        savedInstanceState.getString("state_lock_state")?.let {
                            runCatching { LockState.valueOf(it) }.getOrNull()
                        }
                    if (savedLockState == LockState.UNLOCKED) LockState.UNLOCKED else LockState.LOCK
                } else {
                    if (fromReminder) LockState.LOCK else LockState.UNLOCKED
                }
            val controller = PasswordController(this, this, passwordPreferences, isPrivate, initialState)
            passwordController = controller
            controller.onUnlocked = {
                lockPromptShown = false
            }
            // Cancelling the unlock prompt finishes the activity instead of leaving an empty
            // hidden editor.
            controller.onUnlockCancelled = {
                finish()
            }
            // The container is visible only in the UNLOCKED state and invisible in every other
            // state.
            lifecycleScope.launch {
                controller.stateHolder.state.collect { state ->
                    findViewById<View>(R.id.fragment_container)?.visibility =
                        if (state == LockState.UNLOCKED) View.VISIBLE else View.INVISIBLE
                }
            }
            // A second collector resets lockPromptShown on every unlock, so onResume can prompt
            // again after a later lock.
            lifecycleScope.launch {
                controller.stateHolder.state.collect { state ->
                    if (state == LockState.UNLOCKED) lockPromptShown = false
                }
            }
        }
        // The first lambda runs setup once the CTA is accepted, using the stored savedState; the
        // second opens the CTA screen through ctaLauncher.
        ctaInterceptor =
            CtaInterceptor(
                ctaPreferences,
                {
                    setupFragment(savedState)
                    savedState = null
                },
                { ctaIntent -> ctaLauncher.launch(ctaIntent) },
            )
        importRevealAnimator = ImportRevealAnimator(this)
        val delegate = HandoffDelegate(ctaPreferences)
        handoffDelegate = delegate
        val noteId = intent.getLongExtra("extra_note_id", -1L)
        // The handoff delegate reads the live note id from the current fragment, falling back to
        // the id in the launch intent.
        delegate.attach(this) { currentFragment?.noteId ?: noteId }
        // Keyguard launches skip the CTA gate (only logged) and create the fragment after
        // requesting keyguard dismissal; the other callback finishes the activity.
        if (fromKeyguard) {
            if (!ctaInterceptor.preferences.isCtaAccepted()) {
                AppLogger.debug("NoteEditorActivity", "CTA not completed but launched from keyguard, skipping CTA")
            }
            KeyguardHelper.setShowWhenLocked(this, false)
            KeyguardHelper.requestDismiss(
                this,
                { setupFragment(savedInstanceState) },
                { finish() },
            )
        } else {
            // savedState is stored before interceptIfNeeded so a deferred accept callback can read
            // it. When nothing intercepts, setup runs now and the stored copy is cleared.
            savedState = savedInstanceState
            if (!ctaInterceptor.interceptIfNeeded()) {
                savedState = null
                setupFragment(savedInstanceState)
            }
        }
    }

    override fun onDestroy() {
        // Cancels the idle close and detaches the handoff session before teardown. The controller
        // is released and the scrim timeout cancelled afterwards.
        mainHandler.removeCallbacks(idleCloseRunnable)
        handoffDelegate?.session = null
        handoffDelegate = null
        super.onDestroy()
        passwordController?.release()
        cancelScrimTimeout()
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        val queue = enterAnimationQueue
        AppLogger.debug("NoteEditorActivity", "onEnterAnimationComplete: pending=${queue.pendingActions.size}")
        // Queued actions run only on the first completion. The list is copied and cleared before
        // running, so actions added while it runs do not alter the loop.
        if (!queue.enterAnimationDone) {
            queue.enterAnimationDone = true
            val actions = queue.pendingActions.toList()
            queue.pendingActions.clear()
            actions.forEach { it() }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces the old one, so onResume, doFinish and later reads see its
        // extras.
        setIntent(intent)
        val delegate = handoffDelegate
        if (delegate != null) {
            val session = delegate.session
            if (session != null) {
                HandoffLogger.d("session", "onNewIntent", null)
                val dispatcher = session.dispatcher
                // The handoff dispatcher receives the intent on its own handler, not synchronously
                // inside this callback.
                dispatcher.handler.post { dispatcher.onNewIntent(intent) }
            } else {
                AppLogger.debug("HandoffDelegate", "onNewIntent: session 为 null，跳过")
            }
        }
        fromKeyguard = KeyguardHelper.isFromKeyguard(this, intent)
        KeyguardHelper.setShowWhenLocked(this, fromKeyguard)
        val newNoteId = intent.getLongExtra("extra_note_id", -1L)
        val currentNoteId = currentFragment?.noteId ?: -1L
        val recId = intent.getStringExtra("extra_recording_session_id")
        val initialDur = intent.getLongExtra("extra_accumulated_duration", 0L)
        val recInitUiMode = intent.getIntExtra("extra_recording_initial_ui_mode", 0)
        AppLogger.debug("NoteEditorActivity", "[14] NoteEditorActivity.onNewIntent, newNoteId=$newNoteId, currentNoteId=$currentNoteId")
        val treatAsNew = intent.getBooleanExtra("extra_treat_as_new", false)
        val fromNewNote = intent.getBooleanExtra("extra_from_new_note", false)
        AppLogger.debug(
            "NoteEditorActivity",
            "[CreateNote] onNewIntent: newNoteId=$newNoteId, currentNoteId=$currentNoteId, " +
                "treatAsNew=$treatAsNew, fromNewNote=$fromNewNote, flags=0x${intent.flags.toString(16)}",
        )
        // When a sub-note opens, the note currently shown is pushed as its parent.
        if (intent.getBooleanExtra("extra_from_sub_note", false)) {
            val parentId = currentNoteId
            if (parentId > 0 && parentId != newNoteId) {
                subNoteStack.addLast(parentId)
                AppLogger.debug("NoteEditorActivity", "subNoteStack push: parent=$parentId, stack=$subNoteStack")
            }
        }
        // An external share counts as new only when it brings a positive id different from the
        // current note.
        val isExternalShareNewNote = intent.getBooleanExtra("extra_from_external_share", false) && newNoteId > 0 && newNoteId != currentNoteId
        if (newNoteId > 0 && newNoteId != currentNoteId) {
            val newIsPrivate = intent.getBooleanExtra("extra_is_private", false)
            val fromReminder = intent.getBooleanExtra("extra_from_reminder", false)

            // FLAG_SECURE follows the new privacy. A reminder locks the controller only when the
            // target note is private, whether or not privacy changed.
            if (newIsPrivate != isPrivate) {
                isPrivate = newIsPrivate
                if (!newIsPrivate) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    if (fromReminder) {
                        passwordController?.lock()
                    }
                }
            } else if (isPrivate && fromReminder) {
                passwordController?.lock()
            }
            // An empty highlight string is treated as no highlight.
            val searchHighlight = intent.getStringExtra("extra_search_highlight")?.takeIf { it.isNotEmpty() }

            if (isExternalShareNewNote) {
                LaunchScrimHelper.show(this)
                cancelScrimTimeout()
                val runnable = Runnable { hideLaunchScrim() }
                pendingScrimRunnable = runnable
                window.decorView.postDelayed(runnable, 1000L)
            }

            val fragment = currentFragment
            // An attached fragment loads the new note in place, with the recording session marked
            // as not resuming. Without one, a new fragment is created, bound and committed
            // normally.
            if (fragment != null && fragment.isAdded) {
                if (isExternalShareNewNote) {
                    fragment.onContentReady = {
                        hideLaunchScrim()
                    }
                }
                fragment.updateRecordingSession(
                    initialDuration = initialDur,
                    recordingSessionId = recId,
                    isRecordingResume = false,
                    recordingInitialUiMode = recInitUiMode,
                )
                fragment.loadNote(newNoteId, newIsPrivate, searchHighlight)
            } else {
                val newFragment =
                    if (shouldUsePadStandalone(intent.getBooleanExtra("extra_from_widget", false), newIsPrivate)) {
                        PadNoteEditorFragment.newInstance(
                            newNoteId, newIsPrivate, searchHighlight = searchHighlight,
                            recordingInitialUiMode = recInitUiMode,
                        )
                    } else {
                        NoteEditorFragment.newInstance(
                            newNoteId, newIsPrivate, searchHighlight = searchHighlight,
                            recordingInitialUiMode = recInitUiMode,
                        )
                    }
                bindFragmentCallbacks(newFragment)
                currentFragment = newFragment

                if (isExternalShareNewNote) {
                    newFragment.onContentReady = {
                        hideLaunchScrim()
                    }
                }

                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, newFragment)
                    .commit()
            }
        } else if (newNoteId > 0 && newNoteId == currentNoteId) {
            currentFragment?.updateRecordingSession(
                initialDuration = initialDur,
                recordingSessionId = recId,
                isRecordingResume = true,
                recordingInitialUiMode = recInitUiMode,
            )
        }

        // The extra is removed from the stored intent, so it applies to this delivery only.
        val wasAlreadyUnlocked = intent.getBooleanExtra("extra_already_unlocked", false)
        if (wasAlreadyUnlocked) {
            intent.removeExtra("extra_already_unlocked")
        }
        // The caller already verified the password, so the note is marked unlocked and the prompt
        // flag cleared without asking again.
        if (isPrivate && wasAlreadyUnlocked && newNoteId > 0) {
            val pc = passwordController
            if (pc != null) {
                AppLogger.debug("NoteEditorActivity", "onNewIntent: EXTRA_ALREADY_UNLOCKED=true, activeUnlock 跳过二次验证")
                pc.updateLockState(LockState.UNLOCKED)
                lockPromptShown = false
                return
            }
            AppLogger.warn("NoteEditorActivity", "onNewIntent: EXTRA_ALREADY_UNLOCKED=true 但 passwordController=null，跳过 activeUnlock（onResume 亦不会验证，无双重密码风险）")
        }
    }

    override fun onPause() {
        super.onPause()
        // Tap-share registration exists only between onResume and onPause or onStop.
        tapShareCallbackManager.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (isPrivate) {
            // Returning from an external launch restores UNLOCKED, then clears the pending flags
            // after this resume.
            if (unlockedBeforeStop) {
                passwordController?.updateLockState(LockState.UNLOCKED)
                window.decorView.post(unlockCheckRunnable)
            } else {
                val controller = passwordController ?: return
                // A locked note prompts only once until an unlock resets lockPromptShown.
                if (controller.stateHolder.state.value == LockState.LOCK && !lockPromptShown) {
                    lockPromptShown = true
                    controller.activeUnlock()
                }
            }
        } else if (unlockedBeforeStop) {
            window.decorView.post(unlockCheckRunnable)
        }
        val noteId = intent.getLongExtra("extra_note_id", -1L)
        // Registers tap-share with the note id from the latest intent, which may differ from the
        // id the fragment shows after in-place loads.
        tapShareCallbackManager.register(this, noteId, isPrivate)
        // The toast text is removed from the intent and the flag set before posting, so a later
        // resume shows nothing.
        if (!externalShareToastShown) {
            val msg = intent.getStringExtra("extra_external_share_toast")
            if (!msg.isNullOrEmpty()) {
                externalShareToastShown = true
                intent.removeExtra("extra_external_share_toast")
                window.decorView.post { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These values are read back by onCreate, setupFragment and the lock-state choice.
        outState.putBoolean("state_external_share_toast_shown", externalShareToastShown)
        outState.putLong("editor_open_time", editorOpenTime)
        outState.putString("track_content_type", trackContentType)
        passwordController?.let {
            outState.putString("state_lock_state", it.stateHolder.state.value.name)
        }
    }

    override fun onStart() {
        super.onStart()
        // Coming back within the delay cancels the idle close armed in onStop.
        mainHandler.removeCallbacks(idleCloseRunnable)
        val fragment = findEditorFragment()
        fragment?.onHostStart()
    }

    override fun onStop() {
        super.onStop()
        // The unlock check is cancelled, so unlockedBeforeStop survives until the next resume.
        window.decorView.removeCallbacks(unlockCheckRunnable)
        // Private notes lock on a real stop, but not on a configuration change or while an
        // external launch is pending.
        if (isPrivate && !isChangingConfigurations && !unlockedBeforeStop) {
            passwordController?.lock()
        }
        tapShareCallbackManager.unregister(this)
        mainHandler.removeCallbacks(idleCloseRunnable)
        // Config-change stops neither pause the WebView nor arm the idle close. After a real stop
        // that is not an external launch, the editor closes itself 3000 ms later unless onStart
        // cancels it first.
        if (!isChangingConfigurations) {
            val fragment = findEditorFragment()
            // The WebView pauses only when the editor is ready and no floating panel is showing.
            if (fragment != null && fragment.isEditorReady() && fragment.floatingPanel == null) {
                fragment.editorComponent().webView().onPause()
            }
            // Close the editor if the user does not come back shortly after leaving it, unless an
            // external launch through onLaunchExternal is awaiting its result.
            if (!unlockedBeforeStop) {
                mainHandler.postDelayed(idleCloseRunnable, 3000L)
            }
        }
    }

    companion object {
        /**
         * Scale-up is allowed only when the helper supports it and the launching activity is not
         * in multi-window mode.
         */
        private fun canUseMiuiScaleAnim(view: View, activity: Activity): Boolean =
            ActivityOptionsHelper.isSupportScaleUpDown() && !activity.isInMultiWindowMode

        private fun defaultCardFgColor(context: Context): Int = context.getColor(R.color.v12_theme_content_bg_color)

        /**
         * Picks the animation color from the card's first child: the first ColorDrawable found
         * depth-first in its background, else the centre pixel of the drawn background, else the
         * theme content color. A child with alpha below 0.5 or no background gives the default.
         */
        private fun extractCardFgColor(view: View): Int {
            val context = view.context
            val defaultColor = defaultCardFgColor(context)
            if (view is ViewGroup && view.childCount != 0) {
                val child = view.getChildAt(0)
                if (!(child.alpha < 0.5f) && child.background != null) {
                    val background = child.background
                    val color = findFirstColorDrawableColor(background)
                    if (color != null) {
                        return color
                    }
                    return sampleDrawableCenterColor(background!!, child.width, child.height, defaultColor)
                }
            }
            return defaultColor
        }

        /**
         * Walks LayerDrawable layers in order, recursively. Any other drawable type yields null.
         */
        private fun findFirstColorDrawableColor(drawable: Drawable?): Int? {
            if (drawable == null) {
                return null
            }
            if (drawable is ColorDrawable) {
                return drawable.color
            }
            if (drawable is LayerDrawable) {
                for (i in 0 until drawable.numberOfLayers) {
                    val color = findFirstColorDrawableColor(drawable.getDrawable(i))
                    if (color != null) {
                        return color
                    }
                }
            }
            return null
        }

        /**
         * Draws into a bitmap of at least 1×1 and keeps the centre pixel only if its alpha exceeds
         * 200 of 255. Example: 300×120 samples (150, 60). A low alpha or any exception returns the
         * fallback.
         */
        private fun sampleDrawableCenterColor(drawable: Drawable, width: Int, height: Int, fallbackColor: Int): Int {
            val w = if (width < 1) 1 else width
            val h = if (height < 1) 1 else height
            try {
                val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, w, h)
                drawable.draw(canvas)
                val pixel = bitmap.getPixel(w / 2, h / 2)
                bitmap.recycle()
                if (Color.alpha(pixel) > 200) {
                    return pixel
                }
            } catch (e: Exception) {
            }
            return fallbackColor
        }

        /**
         * CLEAR_TOP with SINGLE_TOP reuses an existing editor in the task, delivering through
         * onNewIntent. Optional extras are added only when set. Voice launches start plainly, a
         * view with scale support scales up from its bounds, and other activity launches use
         * scale_up_enter.
         */
        fun startWithTransition(
            context: Context,
            noteId: Long,
            view: View? = null,
            isAnalyzing: Boolean = false,
            analyzingNoteId: Long = -1L,
            audioPath: String? = null,
            isPrivate: Boolean = false,
            fromVoiceRecord: Boolean = false,
            widgetId: Int = 0,
            widgetType: Int = 0,
            recordingSessionId: String? = null,
            accumulatedDuration: Long = 0L,
            recordingInitialUiMode: Int = 0,
            importAudioId: String? = null,
            importImageIds: ArrayList<String>? = null,
            searchHighlight: String? = null,
            fromSubNote: Boolean = false,
            alreadyUnlocked: Boolean = false,
        ) {
            val intent = Intent(context, NoteEditorActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (fromSubNote) {
                intent.putExtra("extra_from_sub_note", true)
            }
            intent.putExtra("extra_note_id", noteId)
            if (isPrivate) {
                intent.putExtra("extra_is_private", true)
            }
            if (alreadyUnlocked) {
                intent.putExtra("extra_already_unlocked", true)
            }
            if (isAnalyzing) {
                intent.putExtra("extra_is_analyzing", true)
                intent.putExtra("extra_analyzing_note_id", analyzingNoteId)
                intent.putExtra("extra_audio_path", audioPath)
            }
            if (widgetId > 0) {
                intent.putExtra("extra_widget_id", widgetId)
                intent.putExtra("extra_widget_type", widgetType)
            }
            // Recording extras are always written, even as null or 0, so onNewIntent reads this
            // launch's values rather than stale ones.
            intent.putExtra("extra_recording_session_id", recordingSessionId)
            intent.putExtra("extra_accumulated_duration", accumulatedDuration)
            intent.putExtra("extra_recording_initial_ui_mode", recordingInitialUiMode)
            if (fromVoiceRecord) {
                intent.putExtra("extra_from_voice_record", true)
            }
            if (importAudioId != null) {
                intent.putExtra("extra_import_audio_id", importAudioId)
            }
            if (importImageIds != null && importImageIds.isNotEmpty()) {
                intent.putStringArrayListExtra("extra_import_image_ids", importImageIds)
            }
            if (searchHighlight != null) {
                val highlight = searchHighlight.takeIf { it.isNotEmpty() }
                if (highlight != null) {
                    intent.putExtra("extra_search_highlight", highlight)
                }
            }
            if (context is Activity) {
                val useMiuiAnim = view != null && canUseMiuiScaleAnim(view, context)
                if (fromVoiceRecord) {
                    context.startActivity(intent)
                } else if (useMiuiAnim) {
                    // This flag lets doFinish skip its own scale-down exit for editors opened with
                    // the MIUI scale-up.
                    intent.putExtra("extra_miui_scale_anim", true)
                    val anchor = view!!
                    val rect = Rect(0, 0, anchor.width, anchor.height)
                    context.startActivity(
                        intent,
                        ActivityOptionsHelper.makeScaleUpAnim(
                            anchor,
                            rect,
                            context.resources.getDimensionPixelSize(R.dimen.ai_note_card_radius),
                            extractCardFgColor(anchor),
                            103,
                        ).toBundle(),
                    )
                } else {
                    val options = ActivityOptions.makeCustomAnimation(context, R.anim.scale_up_enter, R.anim.stay)
                    context.startActivity(intent, options.toBundle())
                }
                AppLogger.debug(
                    "NoteEditorActivity",
                    "[13] NoteEditorActivity.startWithTransition startActivity, noteId=$noteId, " +
                        "fromVoiceRecord=$fromVoiceRecord, useMiuiAnim=$useMiuiAnim",
                )
                return
            }
            // Without an activity context, no transition options are passed.
            AppLogger.debug(
                "NoteEditorActivity",
                "[13] NoteEditorActivity.startWithTransition startActivity (no transition), noteId=$noteId",
            )
            context.startActivity(intent)
        }
    }

    interface EditorEntryPoint
}
