/*
 * Shows the app settings screen as one fragment in the activity's content view: the fold fragment
 * on fold devices, the pad fragment otherwise. lastPadState records whether the pad layout was in
 * use the last time it was set, and onResume reapplies WindowUtils.applyLayout only when that
 * value has changed. Configuration changes reapply the layout without updating lastPadState.
 * onCreate also publishes a handoff, and results for request 200 update privacy and network state
 * before being passed on to PrivacyCallbacks.
 */
package com.miui.pad.feature.settings

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager

import application.NotesApplication

import base.Analytics
import base.BaseActivity

import callback.HandoffCallback

import com.miui.notes.bridge.NotesBridge

import common.AppHelper
import common.PrivacyCallbacks

import device.FeatureFlags
import device.WindowUtils

import logging.AppLog

class PadAppPreferenceActivity : BaseActivity() {

    companion object {

        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, PadAppPreferenceActivity::class.java))
        }

    }

    /**
     * Set in onCreate and onResume, but not in onConfigurationChanged, so the next onResume
     * compares against the older value.
     */
    private var lastPadState: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fm = supportFragmentManager
        val friendsActivity = fm.findFragmentById(android.R.id.content)
        // When the activity is restored from savedInstanceState, the earlier fragment already
        // fills android.R.id.content, so a new one is made only when that slot is empty.
        if (friendsActivity == null) {
            val transaction = fm.beginTransaction()
            val fragment = if (FeatureFlags.isFoldDevice()) {
                AppLog.debug("PadAppPreferenceActivity", "FoldAppSettingsFragment")
                FoldAppSettingsFragment()
            } else {
                AppLog.debug("PadAppPreferenceActivity", "PadAppSettingsFragment")
                PadAppSettingsFragment()
            }
            transaction.f(android.R.id.content, fragment, null)
            transaction.j()
        }

        // Recorded so that onResume can tell whether the layout mode changed while the activity
        // was in the background.
        lastPadState = WindowUtils.isPadLayout(this)
        WindowUtils.applyLayout(this)

        AppLog.debug("HandoffHelper", "Settings publish")
        handoff = AppHelper.publishHandoff(this, HandoffCallback(9), 0)
        NotesBridge.Companion.getInstance()
    }

    override fun onResume() {
        super.onResume()
        // The attributes are changed on the fetched object and then assigned back, because the
        // window applies a new layout parameter only when window.attributes is set again.
        val lp = window.attributes
        lp.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        window.attributes = lp

        // Example: lastPadState false and isPadLayout now true, so the state becomes true and the
        // layout is reapplied; with no change nothing is redone.
        if (lastPadState != WindowUtils.isPadLayout(this)) {
            lastPadState = WindowUtils.isPadLayout(this)
            WindowUtils.applyLayout(this)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        WindowUtils.applyLayout(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            // Result 1 accepts everything, 666 closes the app
            when (resultCode) {
                // Clears needCheckPrivacy along with storing acceptance and allowing network use,
                // then starts push with push_type 0.
                1 -> {
                    AppHelper.grantPrivacy(applicationContext)
                    needCheckPrivacy = false
                    AppHelper.setPrivacyAccepted(applicationContext, true)
                    AppHelper.setNetworkAllowed(true)
                    Analytics.instance.trackEvent("accept_all", null)
                    val bundle = Bundle()
                    bundle.putInt("push_type", 0)
                    AppHelper.initPush(
                        NotesApplication.Companion.getInstance(),
                        bundle,
                        true
                    )
                }

                666 -> {
                    finishAffinity()
                }
            }
            // Runs for every result under request 200, including codes other than 1 and 666, so
            // the dialog flag is always reset and the raw code is always passed on.
            isPrivacyDialogShowing = false
            PrivacyCallbacks.notifyResult(this, resultCode)
        }
    }
}
