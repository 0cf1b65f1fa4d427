/*
 * Hosts a single DoodleFragment in R.id.content and manages the window around it. onCreate makes
 * the navigation bar transparent (a failure is only logged) and calls the onBeforeSetContent hook
 * before inflating. It then applies the secure flag from the intent, attaches the fragment, marks
 * Utils.isDoodleOnWin on fold or pad devices and initialises the pens. onDestroy clears the shared
 * doodle caches and resets that flag. Subclasses override the hooks and createFragment.
 */
package com.miui.notes.doodle.feature

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import com.miui.common.stat.NotesTextStat
import com.miui.common.tool.Utils
import com.miui.doodle.feature.DoodleFragment
import com.miui.doodle.feature.draw.DoodleBrushPath
import com.miui.doodle.feature.draw.DoodlePenManager
import com.miui.doodle.utils.DoodleCacheManager
import com.miui.doodle.utils.RomUtils
import com.miui.doodle.utils.UIUtils
import com.miui.notes.R
import miuix.appcompat.app.AppCompatActivity

open class DoodleActivity() : AppCompatActivity() {
    protected var mDoodleFragment: DoodleFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            UIUtils.setNavigationTrans(this)
        } catch (e: Exception) {
            Log.w("DoodleActivity", "setNavigationTrans exception: $e")
        }

        onBeforeSetContent(savedInstanceState)
        setContentView(R.layout.doodle_activity)
        setHiddenFlag()

        createFragment()
        if (RomUtils.isFoldDevice || RomUtils.isPadDevice) {
            // This is a global flag, reset in onDestroy under the same device check.
            Utils.isDoodleOnWin = true
        }

        DoodlePenManager.initAllPens(this.applicationContext)
    }

    protected open fun onBeforeSetContent(savedInstanceState: Bundle?) {
    }

    private fun setHiddenFlag() {
        // With the extra true, FLAG_SECURE keeps the content out of screenshots and non-secure
        // displays. Otherwise the flag is cleared explicitly.
        val isHidden = intent.getBooleanExtra(EXTRA_KEY_IS_HIDDEN, false)

        if (isHidden) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    protected open fun createFragment() {
        mDoodleFragment =
            supportFragmentManager.findFragmentById(R.id.content) as DoodleFragment?
        if (mDoodleFragment == null) {
            val fragment = DoodleFragment()
            // commit is asynchronous, so the field is assigned directly and the fragment can be
            // used before the transaction runs.
            supportFragmentManager.beginTransaction().add(R.id.content, fragment).commit()
            mDoodleFragment = fragment
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // The caches are shared statics, so they are emptied when this screen goes away.
        DoodleCacheManager.clear()
        DoodleBrushPath.clearCache()
        super.onDestroy()
        if (RomUtils.isFoldDevice || RomUtils.isPadDevice) {
            Utils.isDoodleOnWin = false
        }
    }

    override fun onBackPressed() {
        // super is not called, so back does not finish the activity here. It asks the fragment to
        // save instead.
        mDoodleFragment!!.saveDoodle()
        NotesTextStat.reportDoodleClickEvent("完成_返回保存")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for REQUEST_CODE that carries CLOSE_PREVIOUS true closes this screen.
        // Any other result is ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra(CLOSE_PREVIOUS, false)) {
                finish()
            }
        }
    }

    companion object {
        const val EXTRA_KEY_IS_HIDDEN: String = "extra_key_is_hidden"
        const val CLOSE_PREVIOUS: String = "close_previous"
        const val REQUEST_CODE: Int = 985
    }
}
