/*
 * Hosts the wearable device settings screen: each creation and configuration change applies the
 * theme, and a fresh onCreate places a WearableDeviceSettingsFragment in the shared settings
 * layout's container.
 */
package com.miui.notes.notesui.feature.note.presentation.settings

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.commit
import cl.BaseActivity
import com.miui.notes.R
import m7.ActivityHelper

// 可穿戴设备设置页面容器，负责承载 WearableDeviceSettingsFragment
class WearableDeviceSettingsActivity : BaseActivity(5) {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ActivityHelper.applyTheme(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.applyTheme(this)
        Log.d("AgenticNote", "[AgenticNote][WearableDeviceSettingsActivity] onCreate")
        setContentView(R.layout.activity_settings)
        // Guarded by the null bundle so a recreated activity keeps the fragment restored by the
        // fragment manager rather than adding a replacement.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(R.id.fragment_container, WearableDeviceSettingsFragment.newInstance())
            }
        }
    }

    companion object {
        fun start(context: Context) {
            // A plain explicit intent without extras.
            context.startActivity(Intent(context, WearableDeviceSettingsActivity::class.java))
        }
    }
}
