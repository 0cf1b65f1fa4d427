package com.miui.pad.feature.notes.multihandwrite

import android.widget.LinearLayout
import com.miui.notes.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HandWriteFloatingWindowActivityTest {

    @Test
    fun tappedCoverIsTheOneMarkedChosenAndStaysSoAfterRecreation() {
        val controller = Robolectric.buildActivity(HandWriteFloatingWindowActivity::class.java).setup()
        var covers = controller.get().findViewById<LinearLayout>(R.id.ll_covers_container)
        assertEquals(4, covers.childCount)
        assertNotNull(covers.getChildAt(0).foreground)

        covers.getChildAt(2).performClick()
        covers = controller.recreate().get().findViewById(R.id.ll_covers_container)

        for (index in 0 until covers.childCount) {
            val foreground = covers.getChildAt(index).foreground
            if (index == 2) assertNotNull(foreground) else assertNull(foreground)
        }
    }
}
