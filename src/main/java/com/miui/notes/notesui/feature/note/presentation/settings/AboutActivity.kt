/*
 * Hosts the about screen: onCreate applies the theme, inflates the shared settings layout, hides
 * the action bar and places an AboutFragment in its container, and start opens it from any
 * Context.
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

// 关于页面容器，承载关于我们 Fragment
class AboutActivity : BaseActivity(0) {

    // 配置变更时重新应用主题
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ActivityHelper.applyTheme(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate and before setContentView, so the layout is inflated after
        // the theme call.
        ActivityHelper.applyTheme(this)

        Log.d("AgenticNote", "[AgenticNote][AboutActivity] onCreate")
        setContentView(R.layout.activity_settings)
        // 隐藏 ActionBar
        appCompatActionBar?.hide()

        // Only on a first launch; after recreation the fragment manager restores the previous
        // fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(R.id.fragment_container, AboutFragment.newInstance())
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }
}
