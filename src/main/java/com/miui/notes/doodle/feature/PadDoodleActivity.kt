/*
 * Large-screen variant of the doodle screen that can run as a floating window. It installs
 * floating-activity switching after the base setup, then reads an initial screen status from the
 * intent. The fragment slot gets a PadDoodleFragment, and the action bar overlay background
 * swallows taps. Each responsive-layout change updates screenStatus and switches between floating
 * and full mode, except on fold devices, which are kept non-floating.
 */
package com.miui.notes.doodle.feature

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.miui.doodle.feature.DoodleFragment
import com.miui.doodle.utils.RomUtils
import com.miui.doodle.utils.UIUtils
import com.miui.notes.R
import miuix.appcompat.app.floatingactivity.FloatingActivitySwitcher
import miuix.responsive.map.ScreenSpec

class PadDoodleActivity : DoodleActivity() {
    var screenStatus: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate, so the content view and fragment already exist.
        FloatingActivitySwitcher.install(this, savedInstanceState)

        if (intent != null) {
            // The default of 0 applies when the extra is missing.
            screenStatus = intent.getIntExtra("screen_status", 0)
            updateWindowStateBeforeCreate()
        }
    }

    override fun createFragment() {
        mDoodleFragment = supportFragmentManager.findFragmentById(R.id.content) as DoodleFragment?
        if (mDoodleFragment == null) {
            val fragment = PadDoodleFragment()
            supportFragmentManager.beginTransaction().add(R.id.content, fragment).commit()
            mDoodleFragment = fragment
        }

        // The view is looked up by name. If it is not found, the safe call skips it. An empty
        // listener makes it clickable, so taps on it are consumed.
        val overlay = (window.decorView as ViewGroup)
            .findViewById<View>(UIUtils.getMiuixAppcompatViewId("action_bar_overlay_bg"))
        overlay?.setOnClickListener {}
    }

    override fun onResponsiveLayout(
        configuration: Configuration?,
        screenSpec: ScreenSpec,
        responsiveLayoutStateChanged: Boolean
    ) {
        super.onResponsiveLayout(
            configuration,
            screenSpec,
            responsiveLayoutStateChanged
        )
        // screenStatus is updated before the fold check, so it tracks the screen mode on every
        // device.
        screenStatus = screenSpec.screenMode
        if (RomUtils.isFoldDevice) {
            return
        }
        // Type 1 gives a normal window. Other types give a floating window with no border.
        if (screenSpec.type == 1) {
            setFloatingWindowMode(false)
        } else if (!RomUtils.isFoldDevice) {
            setFloatingWindowMode(true)
            setFloatingWindowBorderEnable(false)
        }
    }

    fun updateWindowStateBeforeCreate() {
        // Fold devices always start out of floating mode, and onResponsiveLayout leaves them that
        // way.
        if (RomUtils.isFoldDevice) {
            setFloatingWindowMode(false)
        }
    }

    override fun onBeforeSetContent(savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
