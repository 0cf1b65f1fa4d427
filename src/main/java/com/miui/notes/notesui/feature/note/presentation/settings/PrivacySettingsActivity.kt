/*
 * Hosts the privacy settings screen: onCreate applies the theme and, on a fresh start, puts a
 * PrivacySettingsFragment into the shared settings layout; configuration changes reapply the
 * theme.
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

// 隐私设置页面 Activity，承载 PrivacySettingsFragment
class PrivacySettingsActivity : BaseActivity(3) {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ActivityHelper.applyTheme(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.applyTheme(this)
        Log.d("AgenticNote", "[AgenticNote][PrivacySettingsActivity] onCreate")
        setContentView(R.layout.activity_settings)

        // Only when there is no saved state; a recreated activity gets its fragment back from the
        // fragment manager, so replacing would discard it.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(R.id.fragment_container, PrivacySettingsFragment.newInstance())
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PrivacySettingsActivity::class.java))
        }
    }
}
