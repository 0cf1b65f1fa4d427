/*
 * Hosts the filing information screen: the theme is applied on creation and on every configuration
 * change, and onCreate places a FilingInfoFragment into the shared settings layout's container.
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

// 备案信息页面 Activity，承载 FilingInfoFragment
class FilingInfoActivity : BaseActivity(1) {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ActivityHelper.applyTheme(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.applyTheme(this)
        Log.d("AgenticNote", "[AgenticNote][FilingInfoActivity] onCreate")
        setContentView(R.layout.activity_settings)

        // Skipped when restoring from saved state, because the fragment manager re-adds the
        // earlier FilingInfoFragment and a second replace would swap it for a fresh one.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(R.id.fragment_container, FilingInfoFragment.newInstance())
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FilingInfoActivity::class.java))
        }
    }
}
