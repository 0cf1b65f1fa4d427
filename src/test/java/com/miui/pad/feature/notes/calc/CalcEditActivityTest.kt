package com.miui.pad.feature.notes.calc

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.miui.handwriting.common.HandWritingViewApplication
import com.miui.handwriting.common.MiuiHandWritingView
import com.miui.notes.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalcEditActivityTest {

    @Test
    fun calculatorPageOpensAHandwritingPageOnItsOwnCanvas() {
        // The page runs in the ":calc" process, whose application sets up the handwriting view.
        HandWritingViewApplication.init(ApplicationProvider.getApplicationContext<Application>())
        val activity = Robolectric.buildActivity(CalcEditActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.editor_content)
        assertTrue(fragment is CalcEditFragment)
        val view = fragment!!.requireView().findViewById<MiuiHandWritingView>(R.id.handwriting_view)
        assertEquals(1, view.pageCount)
    }
}
