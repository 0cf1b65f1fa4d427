/*
 * Hosts the doodle screen: onCreate sets the layout, sets or clears the secure-window flag from
 * the launching intent, attaches one DoodleFragment, initialises the pens and records page
 * statistics. Back presses go to the fragment's saveDoodle, and onDestroy clears the doodle and
 * brush-path caches before ending the page record.
 */
package com.miui.doodle.feature

import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import com.miui.doodle.R
import com.miui.doodle.feature.draw.DoodleBrushPath
import com.miui.doodle.feature.draw.DoodlePenManager
import com.miui.doodle.utils.DoodleCacheManager
import com.miui.doodle.utils.MiStatHelper
import com.miui.doodle.utils.UIUtils
import miuix.appcompat.app.AppCompatActivity

class DoodleActivity : AppCompatActivity() {

    private var mDoodleFragment: DoodleFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A failure in navigation styling is only logged, so onCreate still goes on to set up the
        // screen.
        try {
            UIUtils.setNavigationTrans(this)
        } catch (e: Exception) {
            Log.w("DoodleActivity", "setNavigationTrans exception: $e")
        }
        setContentView(R.layout.doodle_activity)
        setHiddenFlag()
        createFragment()
        DoodlePenManager.initAllPens(applicationContext)
        MiStatHelper.recordPageStart(javaClass.simpleName)
        MiStatHelper.trackEvent("doodle", "doodle_create_and_edit")
    }

    private fun setHiddenFlag() {
        // A missing extra counts as false. FLAG_SECURE blocks screenshots and hides the window
        // content in recent apps, and clearing it otherwise removes any earlier setting on this
        // window.
        val isHidden = intent.getBooleanExtra(EXTRA_KEY_IS_HIDDEN, false)
        if (isHidden) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    private fun createFragment() {
        // After recreation the framework restores the fragment itself, so reusing it here avoids
        // adding a second one.
        mDoodleFragment =
            supportFragmentManager.findFragmentById(R.id.content) as DoodleFragment?
        if (mDoodleFragment == null) {
            mDoodleFragment = DoodleFragment()
            supportFragmentManager
                .beginTransaction()
                .add(R.id.content, mDoodleFragment!!)
                .commit()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        DoodleCacheManager.clear()
        DoodleBrushPath.clearCache()
        super.onDestroy()
        MiStatHelper.recordPageEnd(javaClass.simpleName)
    }

    override fun onBackPressed() {
        // super is not called, so the default finish is skipped here. The field is set in
        // onCreate, so it is non-null by the time a back press arrives.
        mDoodleFragment!!.saveDoodle()
    }

    companion object {
        const val EXTRA_KEY_IS_HIDDEN: String = "extra_key_is_hidden"
    }
}
