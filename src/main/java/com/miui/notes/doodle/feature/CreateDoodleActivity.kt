/*
 * Hosts the doodle editor. onCreate records the display cutout's safe top inset in
 * DisplayCutoutHolder, switches the window to wide colour gamut, starts stylus posture support,
 * then mounts a CreateDoodleFragment in R.id.editor_content. Touch-film support is initialised on
 * every resume, and both pen helpers are torn down in onDestroy. launchFromCreate packs the doodle
 * parameters and flags into extras and starts the activity through the caller's launcher, so the
 * result returns to that caller.
 */
package com.miui.notes.doodle.feature

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import com.miui.doodle.base.DoodleParams
import com.miui.notes.R
import com.miui.penengine.posture.MiuiStylusPosture
import com.miui.penengine.touchfilm.MiuiTouchFilmUtils
import androidx.activity.result.ActivityResultLauncher
import com.miui.handwriting.common.tools.DisplayCutoutHolder
import com.miui.handwriting.common.view.BaseActivity

class CreateDoodleActivity : BaseActivity() {
    /** 编辑器 Fragment */
    private var editorFragment: CreateDoodleFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there is no display or no cutout, safeTop keeps whatever value it already held.
        display?.cutout?.let {
            DisplayCutoutHolder.safeTop = it.safeInsetTop
        }
        Log.d("DisplayCutoutHolder", "safeTop:${DisplayCutoutHolder.safeTop}")
        setContentView(R.layout.activity_creation_edit)
        window.setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT)
        MiuiStylusPosture.init(applicationContext)

        // 初始化 CreateDoodleFragment 并挂载到布局容器
        val fm = supportFragmentManager
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when none is found, avoiding two stacked editors.
        editorFragment = fm.findFragmentById(R.id.editor_content) as CreateDoodleFragment?
        if (editorFragment == null) {
            editorFragment = CreateDoodleFragment()

            fm.beginTransaction().apply {
                add(R.id.editor_content, editorFragment!!)
                commit()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MiuiStylusPosture.destroy()
        MiuiTouchFilmUtils.onDestroy()
        editorFragment = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume with a null second argument, while the matching teardown
        // happens only in onDestroy.
        MiuiTouchFilmUtils.init(applicationContext, null)
    }


    companion object {
        /**
         * 启动涂鸦创建页。
         */
        fun launchFromCreate(
            activity: Activity?,
            params: DoodleParams,
            isInMultiWindowMode: Boolean,
            isCreateNew: Boolean,
            launcher: ActivityResultLauncher<Intent>,
        ) {
            val intent = Intent(activity, CreateDoodleActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or  // 清除任务栈中位于目标Activity之上的Activity
                        Intent.FLAG_ACTIVITY_SINGLE_TOP  // 目标Activity位于栈顶时复用该实例
            )
            val bundle = Bundle()
            bundle.putParcelable("doodle_params", params)
            bundle.putBoolean("jump_isInMultiWindowMode", isInMultiWindowMode)
            bundle.putBoolean("jump_isCreateNew", isCreateNew)
            intent.putExtras(bundle)

            launcher.launch(intent)
        }
    }
}
