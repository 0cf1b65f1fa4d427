/*
 * Builds the floating handwriting window with Robolectric and checks its row of covers, its
 * action-bar buttons, and its colour and paper views. Each test assigns the controller, and the
 * teardown takes that activity to destroy. The cover test clicks one cover and recreates the
 * activity. It then expects only that cover to carry a foreground, the mark of the chosen cover.
 */
package com.miui.pad.feature.notes.multihandwrite

import android.graphics.PixelFormat
import android.widget.ImageView
import android.widget.LinearLayout
import com.miui.notes.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HandWriteFloatingWindowActivityTest {
    /**
     * Every test must assign this before the teardown reads it, or that read throws.
     */
    private lateinit var controller: ActivityController<HandWriteFloatingWindowActivity>

    @After
    fun destroyTheWindow() {
        // Its note-created observer stays on the process-wide event bus until the window is destroyed.
        controller.pause().stop().destroy()
    }

    @Test
    fun tappedCoverIsTheOneMarkedChosenAndStaysSoAfterRecreation() {
        controller = Robolectric.buildActivity(HandWriteFloatingWindowActivity::class.java).setup()
        var covers = controller.get().findViewById<LinearLayout>(R.id.ll_covers_container)
        assertEquals(4, covers.childCount)
        // Before any click, the first cover carries the chosen mark.
        assertNotNull(covers.getChildAt(0).foreground)

        covers.getChildAt(2).performClick()
        // recreate() destroys the activity and builds a new one, so the views must be looked up
        // again.
        covers = controller.recreate().get().findViewById(R.id.ll_covers_container)

        for (index in 0 until covers.childCount) {
            val foreground = covers.getChildAt(index).foreground
            if (index == 2) assertNotNull(foreground) else assertNull(foreground)
        }
    }

    @Test
    fun closeAndDoneCarryTheirWordsAndEachColourAndPaperChoiceShows() {
        controller = Robolectric.buildActivity(HandWriteFloatingWindowActivity::class.java).setup()
        val activity = controller.get()
        val bar = activity.appCompatActionBar!!
        // A word is wider than high; the bare icons were squares.
        for (button in listOf(bar.startView, bar.endView)) {
            // Both the close and done buttons must be shown with a width greater than their
            // height.
            assertTrue(button.isShown && button.width > button.height)
        }
        for (id in intArrayOf(R.id.img_color_white, R.id.img_color_yellow, R.id.img_color_black)) {
            assertNotNull(activity.findViewById<ImageView>(id).drawable)
        }
        // A paper style shows its name, and its page colour through the outline laid over it.
        val paper = activity.findViewById<ImageView>(R.id.iv_paper_dot)
        assertNotNull(paper.drawable)
        // A translucent foreground lets the page colour show through the outline.
        assertEquals(PixelFormat.TRANSLUCENT, paper.foreground.opacity)
    }
}
