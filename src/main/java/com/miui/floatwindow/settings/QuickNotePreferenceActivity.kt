/*
 * A settings screen for quick notes. It picks a theme by pad mode, hosts one preference fragment
 * in the content view, and keeps the floating-window mode and sync state up to date. onCreate sets
 * the theme before super.onCreate and adds the fragment only when none is attached. It then
 * records the sync flag, applies it and publishes a handoff entry. onConfigurationChanged and
 * onResume both refresh SyncSettings, and syncEnabled is the state they share: onResume reapplies
 * sync only when that field differs from a fresh read. The companion's open starts this screen
 * from any Activity.
 */
package com.miui.floatwindow.settings

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.BackStackRecord

import actions.ActionCallback

import base.BaseActivity

import config.FeatureFlags
import config.SyncSettings

import com.miui.notes.R

import fragment.QuickNotePreferenceFragment

import helper.HandoffHelper
import helper.PermissionHelper

import window.BlurUtils
import window.WindowInfoProvider

import logging.AppLog

import miui.os.Build

class QuickNotePreferenceActivity : BaseActivity() {

    /**
     * The last sync state this activity saw. onResume compares against it to decide whether
     * applySyncState must run again.
     */
    var syncEnabled: Boolean = false

    /**
     * Acts only on tablets. A small window forces floating mode off; otherwise floating mode is
     * switched on when the theme is a floating-window theme. When neither holds, or on other
     * devices, the mode stays as it was.
     */
    fun updateFloatingWindowMode() {
        val config = FeatureFlags.lazyConfig
        if (Build.IS_TABLET) {
            if (BlurUtils.isSmallWindow(WindowInfoProvider.get(this).windowType)) {
                setFloatingWindowMode(false)
            } else if (isFloatingWindowTheme()) {
                setFloatingWindowMode(true)
            }
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        SyncSettings.refresh(this)
        // A configuration change can change the window size, so floating mode is checked again
        // after the settings refresh.
        updateFloatingWindowMode()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so that views inflate with it.
        if (FeatureFlags.isPadMode()) {
            setTheme(R.style.NoteTheme_PadSettings_Excerpt)
        } else {
            setTheme(R.style.NoteTheme_Settings_Excerpt)
        }

        super.onCreate(savedInstanceState)
        updateFloatingWindowMode()
        val fm = supportFragmentManager
        // After recreation the fragment manager restores the earlier fragment, so adding one only
        // into an empty content slot avoids a second copy.
        if (fm.findFragmentById(android.R.id.content) == null) {
            val fragment = QuickNotePreferenceFragment()
            val transaction = BackStackRecord(fm)
            transaction.f(android.R.id.content, fragment, null)
            transaction.j()
        }

        syncEnabled = SyncSettings.isSyncEnabled(this)


        SyncSettings.applySyncState(this)
        AppLog.info("HandoffHelper", "QuickNoteSettings publish")
        handoffHandle = HandoffHelper.publish(this, ActionCallback(10), 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i("AgenticNote", "[AgenticNote][TodoSetting] " + "onRequestPermissionsResult requestCode = " + requestCode)
        // Only results for request code 4 go to PermissionHelper; other codes are only logged.
        if (requestCode == 4) {
            PermissionHelper.handleResult(this, permissions, grantResults)
        }
    }


    override fun onResume() {
        super.onResume()
        SyncSettings.refresh(this)
        // Sync can be toggled while this screen is paused. For example, a stored false and a fresh
        // true update the field and apply the state once; equal values do nothing.
        if (syncEnabled != SyncSettings.isSyncEnabled(this)) {
            syncEnabled = SyncSettings.isSyncEnabled(this)

            SyncSettings.applySyncState(this)
        }
    }

    companion object {
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, QuickNotePreferenceActivity::class.java))
        }
    }
}
