/*
 * Hosts one editor fragment in a full-screen activity that opens as a new creation, using a slide
 * in from the top and a slide back out to the top. onCreate stores the display cutout's safe top
 * inset in a shared holder, then inflates the layout, requests wide colour gamut and initializes
 * stylus posture. Touch film utilities are initialized on every resume, and both helpers are
 * released in onDestroy. Callers go through launch, which builds the intent with createIntent and
 * applies the matching enter animation.
 */
package com.miui.pad.feature.notes.multihandwrite.cover

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.commit
import base.BaseActivity
import com.miui.doodle.base.DoodleParams
import com.miui.notes.R
import com.miui.penengine.posture.MiuiStylusPosture
import com.miui.penengine.touchfilm.MiuiTouchFilmUtils
import com.miui.pad.feature.notes.multihandwrite.CreationEditFragment as EditorFragment
import com.miui.handwriting.common.tools.DisplayCutoutHolder

class CoverEditActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no cutout, DisplayCutoutHolder.safeTop keeps whatever value it already held.
        display?.cutout?.let { 
            DisplayCutoutHolder.safeTop = it.safeInsetTop
        }
        Log.d("DisplayCutoutHolder", "safeTop:${DisplayCutoutHolder.safeTop}")

        setContentView(R.layout.activity_creation_edit)
        window.colorMode = ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT
        MiuiStylusPosture.init(applicationContext)
        // The fragment is added only when the container is empty, so a recreated activity reuses
        // the restored fragment instead of stacking a second one.
        if (supportFragmentManager.findFragmentById(R.id.editor_content) as? EditorFragment == null) {
            supportFragmentManager.commit {
                add(R.id.editor_content, EditorFragment())
            }
        }
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish: the previous screen gets no enter animation (0) while this
        // one slides out to the top.
        this.overridePendingTransition(0, R.anim.cover_slide_out_to_top)
    }

    override fun onDestroy() {
        super.onDestroy()
        MiuiStylusPosture.destroy()
        MiuiTouchFilmUtils.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        MiuiTouchFilmUtils.init(applicationContext, null)
    }

    companion object {
        fun launch(activity: Activity, index: Int) {
            activity.startActivity(createIntent(activity, index))
            // The enter animation for the new activity is set on the calling activity right after
            // startActivity.
            activity.overridePendingTransition(R.anim.cover_slide_in_from_top, 0)
        }

        /**
         * The bundle always carries a fresh DoodleParams and jump_isCreateNew = true. noteEntDir
         * and title default to empty strings when omitted, so the receiver always finds both keys.
         */
        fun createIntent(activity: Activity, index: Int, noteEntDir: String = "", title: String = ""): Intent {
            val intent = Intent(activity, CoverEditActivity::class.java)
            val params = DoodleParams()
            val bundle = Bundle()
            bundle.putParcelable("doodle_params", params)
            bundle.putBoolean("jump_isCreateNew", true)
            bundle.putInt("extra_cover_index", index)
            bundle.putString("extra_note_ent_dir", noteEntDir)
            bundle.putString("extra_cover_title", title)
            intent.putExtras(bundle)
            return intent
        }
    }
}
