/*
 * Shows the permission settings screen as a single PermissionSettingsFragment in the content view,
 * opened through open with no extras. It records whether the pad layout is in use. It reapplies
 * WindowUtils.applyLayout in onCreate, and in onResume when that value has changed since it was
 * last recorded.
 */
package com.miui.pad.feature.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import base.BaseActivity

import device.WindowUtils

import permission.PermissionSettingsFragment

class PadPermissionPreferenceActivity : BaseActivity() {

    companion object {

        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, PadPermissionPreferenceActivity::class.java))
        }

    }

    private var lastPadState: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fm = supportFragmentManager
        val friendsActivity = fm.findFragmentById(android.R.id.content)
        // Skipped when the content slot is already filled, as after a restore from
        // savedInstanceState.
        if (friendsActivity == null) {
            val transaction = fm.beginTransaction()
            transaction.f(android.R.id.content, PermissionSettingsFragment(), null)
            transaction.j()
        }

        lastPadState = WindowUtils.isPadLayout(this)
        WindowUtils.applyLayout(this)
    }

    override fun onResume() {
        super.onResume()

        // Set again on each resume: the fullscreen layout flag lets content draw behind the status
        // bar, and the light navigation bar flag asks for dark navigation icons.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

        // Reapplies only when the pad layout value differs from the one stored the last time it
        // was recorded.
        if (lastPadState != WindowUtils.isPadLayout(this)) {
            lastPadState = WindowUtils.isPadLayout(this)
            WindowUtils.applyLayout(this)
        }
    }
}
