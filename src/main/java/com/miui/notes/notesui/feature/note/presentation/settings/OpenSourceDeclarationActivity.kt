/*
 * Hosts the open source declaration screen: onCreate applies the theme, inflates the shared
 * settings layout and, on a fresh start only, puts an OpenSourceDeclarationFragment in its
 * container; configuration changes reapply the theme.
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

// 开源声明页面 Activity，负责承载 OpenSourceDeclarationFragment
class OpenSourceDeclarationActivity : BaseActivity(2) {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ActivityHelper.applyTheme(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.applyTheme(this)
        Log.d("AgenticNote", "[AgenticNote][OpenSourceDeclarationActivity] onCreate")

        setContentView(R.layout.activity_settings)
        // A null bundle means a new launch; on recreation the restored fragment is kept instead of
        // being replaced.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(R.id.fragment_container, OpenSourceDeclarationFragment.newInstance())
            }
        }
    }

    companion object {
        /**
         * Needs no extras; the screen takes no arguments.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, OpenSourceDeclarationActivity::class.java))
        }
    }
}
