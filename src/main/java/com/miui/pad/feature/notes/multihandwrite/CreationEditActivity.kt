/*
 * Hosts the handwriting creation editor. onCreate checks how the page was launched, styles the
 * window, and reads the intent's action, type and scene to note whether it was started over the
 * lock screen. It then attaches an EditorFragment that receives the intent's extras. That fragment
 * reference is shared with the touch, result, focus and new-intent handlers, which read its views
 * or forward to it, and it is dropped in onDestroy. startedWhenLocked and windowFlagAdded together
 * drive FLAG_SHOW_WHEN_LOCKED across onResume and onPause. Once the off-screen wake-up in onResume
 * has succeeded, screenWoken keeps it from being repeated.
 */
package com.miui.pad.feature.notes.multihandwrite

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import com.miui.notes.R
import com.miui.penengine.posture.MiuiStylusPosture
import com.miui.penengine.touchfilm.MiuiTouchFilmUtils
import gh.TaskUtils
import jc.ScreenWakeHelper
import k4.InkConfig
import m7.DisplayCutoutHolder
import m7.KeyboardUtils
import m7.WindowStyleController
import mc.BaseActivity
import miuix.androidbasewidget.widget.EditText
import n50.EditorGlobals
import nb.DecorViewAppearanceHolder
import np.DecorViewHelper
import p30.ErrorLogger
import q80.InkGlobals
import x9.AppContextProvider
import y0.WindowStyleApi
import y0.WindowStyleApi30
import y0.WindowStyleApi35
import bo.CreationViewModel

/**
 * 手写创作编辑页面
 */
open class CreationEditActivity : BaseActivity() {
    /**
     * Either found by container id when the fragment manager restored it, or created in onCreate.
     * It stays null when the activity has no intent, and it is cleared in onDestroy.
     */
    private var editorFragment: EditorFragment? = null

    /**
     * Set to true only after the wake lock in onResume was acquired without an exception.
     */
    private var screenWoken = false
    /**
     * True for the off_screen and keyguard scenes of INSERT_CREATION, or for the PC action when
     * its StartActivityWhenLocked extra is true.
     */
    private var startedWhenLocked = false
    /**
     * Set at the end of every onPause while startedWhenLocked holds. The first pause therefore
     * leaves FLAG_SHOW_WHEN_LOCKED in place, and each later pause clears it; the next onResume
     * adds it again.
     */
    private var windowFlagAdded = false

    /**
     * Axis value scaled to degrees. For example, an axis of 0.25 gives 90 and 0.5 gives 180.
     */
    private var stylusAngle = 0

    /**
     * Picks the window style controller by SDK level: 35 and up, 30 to 34, or older. setup runs
     * before refresh. Called from onCreate, onResume and whenever window focus returns.
     */
    private fun configureWindow() {
        DisplayCutoutHolder.setLayoutFullscreen(window, false)
        val decorViewHelper = DecorViewHelper(window.decorView)
        val controller: WindowStyleController = if (Build.VERSION.SDK_INT >= 35) {
            WindowStyleApi35(window, decorViewHelper)
        } else if (Build.VERSION.SDK_INT >= 30) {
            WindowStyleApi30(window, decorViewHelper)
        } else {
            WindowStyleApi(window, decorViewHelper)
        }
        controller.apply {
            setup()
            refresh()
        }
    }

    override fun dispatchGenericMotionEvent(motionEvent: MotionEvent): Boolean {
        // The masked comparison requires every bit of SOURCE_JOYSTICK in the event source. Only
        // ACTION_MOVE is taken here.
        if ((motionEvent.source and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
            if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                // The angle is written to the app-wide shared preferences. Returning false stops
                // the event from reaching the normal dispatch.
                stylusAngle = (motionEvent.getAxisValue(MotionEvent.AXIS_LTRIGGER) * 360).toInt()
                AppContextProvider.getInstance().getSharedPreferences("post_spname", MODE_PRIVATE).edit {
                    putInt("aaa_key", stylusAngle)
                }
                return false
            }
        }
        return super.dispatchGenericMotionEvent(motionEvent)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On ACTION_DOWN with the sidebar showing, a touch on the visible sidebar button is left
        // alone. Any other touch outside the sidebar's on-screen bounds hides it.
        editorFragment?.let { fragment ->
            if (ev.action == MotionEvent.ACTION_DOWN) {
                fragment.sidebarView?.let { sidebar ->
                    if (sidebar.isSidebarVisible) {
                        // The fragment's scratch Rect is reused for both hit tests. Each
                        // getGlobalVisibleRect overwrites it.
                        val rect = fragment.tmpRect
                        val toolBoxView = fragment.handWritingView?.toolBoxView
                        val noteSidebarButton = toolBoxView?.noteSidebarButton
                        if (noteSidebarButton != null && noteSidebarButton.visibility == View.VISIBLE) {
                            noteSidebarButton.getGlobalVisibleRect(rect)
                            if (rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                                // Leaves only the sidebar block, so the sidebar stays visible.
                                // Normal dispatch below still runs.
                                return@let
                            }
                        }
                        sidebar.getGlobalVisibleRect(rect)
                        if (!(rect.contains(ev.rawX.toInt(), ev.rawY.toInt()))) {
                            sidebar.hideSidebar()
                        }
                    }
                }
            }
        }

        val oldFocus = currentFocus
        // The result of the normal dispatch is returned unchanged; the focus handling below only
        // adds side effects.
        return super.dispatchTouchEvent(ev).apply {
            if (oldFocus is EditText) {
                // Focus is read again after dispatch. If no view holds focus any more, nothing is
                // done.
                val focus = currentFocus ?: return@apply
                val location = IntArray(2)
                focus.getLocationOnScreen(location)
                // Converts the raw screen point into the focused view's parent coordinates so it
                // can be compared with left, right, top and bottom. Example: left 100, on-screen x
                // 300, rawX 250 gives x 50, which is outside.
                val x = ev.rawX + focus.left - location[0]
                val y = ev.rawY + focus.top - location[1]

                if (ev.action == MotionEvent.ACTION_DOWN
                    && (x < focus.left || x > focus.right || y < focus.top || y > focus.bottom)
                ) {
                    // A touch outside the focused view definitely loses focus and hides keyboard.
                    KeyboardUtils.hideKeyboard(focus)
                    oldFocus.clearFocus()
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Requires the fragment created in onCreate. The !! throws if it is null.
        editorFragment!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A task that TaskUtils reports as returned from the editor is finished before any window
        // setup or fragment creation.
        if (TaskUtils.isReturnedFromEditor(taskId)) {
            Log.d("CreationEditActivity", "[HW-LAUNCH] onCreate: returned from editor, finishing to prevent re-launch")
            finish()
            return
        }

        // Applies only to a fresh launch, not to recreation, that carries the
        // recording-notification extra. The app's launcher entry is started instead, and this
        // instance closes.
        if (savedInstanceState == null && intent?.getBooleanExtra("extra_from_recording_notification", false) == true) {
            Log.i("CreationEditActivity", "[HW-LAUNCH] onCreate: from recording notification but editor gone, launching app instead")
            launchAppFromRecordingNotification()
            finish()
            return
        }

        Log.d("CreationEditActivity", "onCreate")

        val displayCutout = display?.cutout
        // Without a cutout, DisplayCutoutHolder keeps its previous safeTop.
        displayCutout?.let {
            DisplayCutoutHolder.safeTop = it.safeInsetTop
        }
        Log.d("DisplayCutoutHolder", "safeTop:${DisplayCutoutHolder.safeTop}")

        configureWindow()
        DecorViewAppearanceHolder.decorViewAppearance()

        // The decor background is colored before the layout is inflated.
        window.decorView.setBackgroundColor(getColor(R.color.creation_action_bar_bg))
        setContentView(R.layout.activity_creation_edit)
        val creationViewModel = ViewModelProvider(this)[CreationViewModel::class.java]
        // deliver intent data
        val intent = this.intent
        if (intent == null) {
            Log.e("Inspiration", "deliverIntent: intent is null")
        } else {
            Log.e("Inspiration", "deliverIntent: action is ${intent.action}")


            if (TextUtils.equals(intent.action, "com.miui.creation.action.INSERT_CREATION")) {
                // A missing type counts as not a creation intent.
                val isCreationType = intent.type?.let{
                    TextUtils.equals(intent.type, "vnd.android.cursor.item/create_creation")
                } ?: run{
                    Log.d("CreationEditActivity","intent type is  null")
                    false
                }
                if (isCreationType) {
                    val scene = intent.getStringExtra("scene")
                    Log.e("Inspiration", "Scene is $scene")
                    if (TextUtils.equals(scene, "off_screen")) {
                        Log.e("Inspiration", "off_screen")
                        // screenWoken is reset so the off_screen wake-up in onResume can run.
                        screenWoken = false
                        startedWhenLocked = true
                        // These scene extras are written into the intent before its extras are
                        // copied into the fragment bundle below, so the fragment sees them.
                        intent.putExtra("off_screen", true)
                    } else if (TextUtils.equals(
                            scene,
                            "keyguard"
                        )
                    ) {
                        Log.e("Inspiration", "keyguard")
                        startedWhenLocked = true
                        intent.putExtra("keyguard", true)
                    }
                }
            }else if (TextUtils.equals(intent.action, "com.miui.creation.action.INSERT_CREATION_FROM_PC")){
                if (intent.getBooleanExtra("StartActivityWhenLocked", false)) {
                    startedWhenLocked = true
                }
            }

            val fm = supportFragmentManager
            // Reusing the fragment restored after recreation prevents a second EditorFragment from
            // being added to the same container.
            editorFragment = fm.findFragmentById(R.id.editor_content) as EditorFragment?
            if (editorFragment == null) {
                val bundle = Bundle()
                intent.extras?.let { bundle.putAll(it) }
                // Written after the incoming extras are copied, so it overrides any isCreation
                // value the intent carried.
                bundle.putInt("isCreation", 0)
                editorFragment = EditorFragment().apply {
                    arguments = bundle
                }
                fm.beginTransaction().apply {
                    add(R.id.editor_content, editorFragment!!)
                }.commit()
            }
        }

        window.colorMode = ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT

        MiuiStylusPosture.init(applicationContext)
        MiuiTouchFilmUtils.init(applicationContext, null)
        // The window resizes for the keyboard, and the keyboard starts hidden.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
    }

    private fun launchAppFromRecordingNotification() {
        // Returns null when the package has no launcher entry. In that case nothing is started and
        // the caller still finishes.
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent == null) {
            Log.w("CreationEditActivity", "[HW-LAUNCH] launchAppFromRecordingNotification: launch intent not found")
            return
        }
        // NEW_TASK is needed because the launch leaves this task. RESET_TASK_IF_NEEDED brings an
        // existing app task to its launch state.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        try {
            startActivity(launchIntent)
        } catch (e: RuntimeException) {
            // A failed start is only logged; onCreate finishes this activity either way.
            Log.e("CreationEditActivity", "[HW-LAUNCH] launchAppFromRecordingNotification failed", e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        editorFragment = null
        // The global flag is set on every destroy, including destroys that happen during
        // configuration changes.
        EditorGlobals.isEditorFinishing = true
        MiuiTouchFilmUtils.onDestroy()

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An existing instance reached from the recording notification keeps its state.
        if (intent != null && intent.getBooleanExtra("extra_from_recording_notification", false)) {
            Log.i("CreationEditActivity", "[HW-LAUNCH] onNewIntent: from recording notification, keep current instance")
            return
        }
        Log.w("CreationEditActivity", "[HW-LAUNCH] onNewIntent: unexpected reuse, auto-saving then finishing stale instance")
        // Any other reuse saves the editor's content, then closes this instance.
        editorFragment?.autoSave(false)
        finish()
    }

    @Suppress("DEPRECATION")
    override fun onPause() {
        super.onPause()
        // Clears the flag only when an earlier pause armed windowFlagAdded.
        if (windowFlagAdded) {
            windowFlagAdded = false
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED.also {
                window.clearFlags(it)
            }
        }
        if (startedWhenLocked) {
            windowFlagAdded = true
        }
    }

    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        configureWindow()

        if (startedWhenLocked) {
            // Added on every resume while startedWhenLocked holds, so the page can show over the
            // keyguard again after each pause.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)

        }
        Log.e("Inspiration", "onResume")
        val intent = this.intent
        if (intent != null && !screenWoken) {
            val shortcut = intent.getStringExtra("shortcut")
            val type = intent.type
            Log.e("Inspiration", "wakeUpScreen: shortcut is $shortcut")
            Log.e("Inspiration", "wakeUpScreen: type is $type")
            // The wake-up needs all three conditions: type create_creation, shortcut stylus and
            // scene off_screen. It runs only while screenWoken is false.
            if (TextUtils.equals(type, "vnd.android.cursor.item/create_creation")
                && TextUtils.equals(shortcut, "stylus")
            ) {
                val scene = intent.getStringExtra("scene")
                if (TextUtils.equals(scene, "off_screen")) {
                    Log.e("Inspiration", "wakeUpScreen")
                    val powerManager = getSystemService(POWER_SERVICE) as PowerManager
                    var wakeLock: PowerManager.WakeLock? = null
                    try {
                        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on. The finally
                        // block releases the lock right away, and the 10000 ms timeout bounds it
                        // if the release is never reached.
                        wakeLock = powerManager.newWakeLock(
                            PowerManager.SCREEN_DIM_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            this.javaClass.canonicalName
                        )
                        wakeLock?.acquire(10000L)
                        screenWoken = true
                    }catch (e: Exception){
                        Log.e("Inspiration", "WakeLock acquire failed", e)
                    }finally {
                        if(wakeLock != null && wakeLock.isHeld){
                            wakeLock.release()
                        }
                    }
                }
            }
        }else{
            Log.e("Inspiration", "wakeUpScreen: intent is null")
        }
        DecorViewAppearanceHolder.decorViewAppearance()
        // Called on every resume, after the appearance update, independent of the wake-lock
        // branch.
        ScreenWakeHelper.wake(AppContextProvider.getInstance())
    }

    override fun onTopResumedActivityChanged(isTopResumedActivity: Boolean) {
        super.onTopResumedActivityChanged(isTopResumedActivity)
        Log.i(TAG, "onTopResumedActivityChanged $isTopResumedActivity")
        // Hides the keyboard when another activity, for example in multi-window, becomes the top
        // resumed one.
        if (!isTopResumedActivity) {
            KeyboardUtils.hideKeyboard(window.decorView)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            configureWindow()
        }
        editorFragment?.let { fragment ->
            if (hasFocus) {
                // On focus gain, the current ink session's config is published to InkGlobals. Any
                // exception on the way is logged and otherwise ignored.
                fragment.handWritingView?.presenter?.model?.let { model ->
                    try {
                        model.currentSession()?.let { session ->
                            val config = session.holder.config as InkConfig?
                            synchronized(InkGlobals::class.java) {
                                InkGlobals.inkConfig = config
                            }
                            // Leaves the whole method once a session's config has been published.
                            return
                        }
                    } catch (e: Exception) {
                        ErrorLogger.log(e, StringBuilder("windowFocusChange: "), "i")
                    }
                }
            }
        }
    }


    companion object {
        private const val DEFAULT_VALUE = 0
        /**
         * Used by the log call in onTopResumedActivityChanged.
         */
        private const val TAG = "CreationEditActivity"
    }
}
