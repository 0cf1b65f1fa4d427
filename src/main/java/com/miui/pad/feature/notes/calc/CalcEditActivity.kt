/*
 * Hosts the handwriting editor opened for calculator handwriting. It checks an incoming view link
 * and its calling package, shows the consent dialog when needed, and writes stylus posture angles
 * to preferences. The editor fragment is added only once CalcTransferManager reports that no
 * calculator screen is active, either at once or later through its destroy callback.
 * Stylus-posture and touch-film helpers are set up in onCreate and onResume and released in
 * onDestroy.
 */
package com.miui.pad.feature.notes.calc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.InputDevice
import android.view.MotionEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.miui.common.app.BaseNoteApp
import com.miui.common.base.NoteLoadDataEntity
import com.miui.common.tool.JumpVerificationUtils
import com.miui.notes.NoteApp
import com.miui.notes.R
import com.miui.notes.tool.PermissionNewUtils
import com.miui.notes.tool.PermissionUtils
import com.miui.pad.feature.notes.multihandwrite.CreationEditActivity
import com.miui.penengine.posture.MiuiStylusPosture
import com.miui.penengine.touchfilm.MiuiTouchFilmUtils
import miuix.appcompat.app.AppCompatActivity
import xc.engine.api.PenEngine
import xc.engine.utils.PreferenceUtils

class CalcEditActivity : AppCompatActivity() {
    private var calcEditFragment: CalcEditFragment? = null
    private lateinit var toCtaLauncher: ActivityResultLauncher<Intent>
    /**
     * Last stylus angle in degrees, from 0 to 360 for trigger values from 0 to 1.
     */
    var mPostureDegree: Int = 0
    /**
     * Set only after a verified calculator launch; it makes finish() report RESULT_OK to the
     * caller.
     */
    private var launchedFromCalculator: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window is built with it.
        setTheme(R.style.NavigatorActivityTheme)
        super.onCreate(savedInstanceState)
        // This may call finish(), but onCreate still runs to the end, so the steps below also run
        // for a rejected launch.
        preprocessExternalCalculatorJump(intent)
        // The launcher must be registered here, before the activity starts, and before requestCta
        // reads the lateinit field.
        initCtaLauncher()
        // A recreated activity skips the consent check, so the dialog is not shown twice across a
        // configuration change.
        if (savedInstanceState == null) {
            requestCta()
        }
        setContentView(R.layout.activity_creation_edit)
        ensureShareEntityForExternalLaunch()
        MiuiStylusPosture.init(applicationContext)
        // The editor fragment is added only from this callback. It runs at once if no calculator
        // screen is active, and otherwise when that screen reports its destruction.
        CalcTransferManager.instance
            .getCalcStatus(object : CalcTransferManager.CalcLifeListener {
                override fun onCalcDestroy() {
                    initFragment()
                }
            })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the consent check runs again here. The new intent does not go through the
        // calculator-link check.
        requestCta()
    }

    override fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean {
        // Joystick-source move events carry the stylus angle on the left-trigger axis. For
        // example, an axis value of 0.25 gives 90 degrees.
        if ((ev.source and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK &&
            ev.action == MotionEvent.ACTION_MOVE
        ) {
            mPostureDegree = (360 * ev.getAxisValue(MotionEvent.AXIS_LTRIGGER)).toInt()
            PreferenceUtils.setV(this, mPostureDegree)
        } else {
            return super.dispatchGenericMotionEvent(ev)
        }
        // Posture events are saved and then reported as not handled, without being passed on to
        // super.
        return false
    }

    private fun preprocessExternalCalculatorJump(intent: Intent?) {
        try {
            // Intents other than ACTION_VIEW are left as they are and do not close the activity.
            if (intent == null || Intent.ACTION_VIEW != intent.action) return
            val uri = intent.data
            val isValidScheme = uri != null &&
                    TextUtils.equals(uri.scheme, "minote") &&
                    TextUtils.equals(uri.host, "com.miui.notes") &&
                    TextUtils.equals(uri.path, "/calcHandWrite")
            // callingActivity is non-null only when the activity was started for a result, so
            // other launches fail the caller check.
            val caller = callingActivity
            val isValidCaller = JumpVerificationUtils.verifyCalculatorJumpSource(caller?.packageName)
            // Both the link's scheme, host and path and the caller's package must match. Otherwise
            // the activity finishes.
            if (isValidScheme && isValidCaller) {
                intent.putExtra(EXTRA_EXTERNAL_LAUNCH, true)
                intent.putExtra(EXTRA_LIMITED_TOOLBAR, true)
                intent.putExtra(EXTRA_INFINITE_CANVAS, true)
                launchedFromCalculator = true
            } else {
                finish()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reuses a fragment the FragmentManager already restored into editor_content. Only when none
     * exists does it add a new one with isCreation set to 1.
     */
    private fun initFragment() {
        val fm = supportFragmentManager
        calcEditFragment = fm.findFragmentById(R.id.editor_content) as CalcEditFragment?
        if (calcEditFragment == null) {
            calcEditFragment = CalcEditFragment()
            val bundle: Bundle = Bundle()
            bundle.putInt("isCreation", 1)
            calcEditFragment!!.arguments = bundle
            fm.beginTransaction().add(R.id.editor_content, calcEditFragment!!).commit()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The fragment is null until initFragment runs, so focus changes before that are not
            // forwarded.
            calcEditFragment?.onWindowFocused()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Along with setting the pen engine's creation flag, this releases the helpers started in
        // onCreate and onResume.
        PenEngine.setIsEmptyCreationFromCreate(true)
        MiuiStylusPosture.destroy()
        MiuiTouchFilmUtils.onDestroy()
    }

    override fun finish() {
        if (launchedFromCalculator) {
            setResult(RESULT_OK)
        }
        super.finish()
    }

    private fun ensureShareEntityForExternalLaunch() {
        // Works only when the application is a NoteApp.
        val appCompat = application as? NoteApp ?: return
        val viewModel = appCompat.globalSharedViewModel
        // An entity is posted only when the shared view model has none, so an entity set by
        // another screen is kept.
        if (viewModel.shareEntityData.value == null) {
            val bridge = NoteLoadDataEntity(
                -2L,
                0L,
                "",
                3,
                System.currentTimeMillis(),
                false
            )
            viewModel.shareEntityData.postValue(bridge)
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume. It is released only in onDestroy.
        MiuiTouchFilmUtils.init(applicationContext, null)
    }

    private fun initCtaLauncher() {
        toCtaLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            when (result.resultCode) {
                1 -> {
                    com.miui.notes.tool.PreferenceUtils.setFirstHandle(false)
                    com.miui.notes.tool.PreferenceUtils.setCTAAccepted(true)
                    com.miui.notes.tool.PreferenceUtils.setAllowNetwork(
                        BaseNoteApp.getInstance(),
                        true
                    )
                }

                666 -> {
                    finish()
                }

                -3 -> {
                    PermissionNewUtils.showCtaDialog(toCtaLauncher)
                }
            }
        }
    }

    private fun requestCta() {
        try {
            // The dialog appears only when consent is not yet recorded, the new permission style
            // is supported, and the first-handle flag is still set.
            if (!com.miui.notes.tool.PreferenceUtils.isCTAAccepted() && PermissionUtils.supportNewPermissionStyle() &&
                com.miui.notes.tool.PreferenceUtils.isFirstHandle()
            ) {
                PermissionNewUtils.showCtaDialog(toCtaLauncher)
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        private const val EXTRA_EXTERNAL_LAUNCH = "external_launch"
        private const val EXTRA_LIMITED_TOOLBAR = "limited_toolbar"
        private const val EXTRA_INFINITE_CANVAS = "infinite_canvas"

        /**
         * Builds an intent for CreationEditActivity, not this activity, with the same three extras
         * that a verified calculator link receives.
         */
        fun createExternalLaunchIntent(context: Context): Intent {
            val intent = Intent(context, CreationEditActivity::class.java)
            intent.putExtra(EXTRA_EXTERNAL_LAUNCH, true)
            intent.putExtra(EXTRA_INFINITE_CANVAS, true)
            intent.putExtra(EXTRA_LIMITED_TOOLBAR, true)
            return intent
        }
    }
}
