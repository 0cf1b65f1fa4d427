/*
 * Opens a full-screen pad doodle screen. It reuses the fragment already in R.id.content or else
 * adds a new PadDoodleFragment. It checks the fold-device orientation again on every resume and on
 * every responsive layout change.
 */
package com.miui.notes.doodle.feature

import android.content.res.Configuration
import android.os.Bundle

import com.miui.doodle.feature.DoodleFragment
import com.miui.doodle.utils.UIUtils
import com.miui.notes.R

import miuix.responsive.map.ScreenSpec

class PadFullDoodleActivity : DoodleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        UIUtils.checkOrientationInFoldDevice(this)
    }

    override fun createFragment() {
        // It looks in the container first, so a fragment the FragmentManager restored after
        // recreation is reused rather than a second one being added.
        mDoodleFragment = supportFragmentManager.findFragmentById(R.id.content) as DoodleFragment?
        if (mDoodleFragment == null) {
            val doodleFragment = PadDoodleFragment()
            supportFragmentManager.beginTransaction().add(R.id.content, doodleFragment)
                .commit()
            mDoodleFragment = doodleFragment
        }
    }

    override fun onResponsiveLayout(
        configuration: Configuration?,
        screenSpec: ScreenSpec?,
        responsiveLayoutStateChanged: Boolean
    ) {
        super.onResponsiveLayout(configuration, screenSpec, responsiveLayoutStateChanged)
        UIUtils.checkOrientationInFoldDevice(this)
    }

    override fun isResponsiveEnabled(): Boolean {
        return true
    }
}
