package com.miui.pad.feature.notes.calc

import android.graphics.Rect
import android.os.Looper
import android.view.View
import com.miui.handwriting.common.CalcProcess
import com.miui.handwriting.common.MiuiHandWritingView
import com.miui.notes.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CalcEditActivityTest {

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    fun calculatorPageOpensAHandwritingPageOnItsOwnCanvas() {
        // The page runs in the ":calc" process.
        CalcProcess.start()
        val activity = Robolectric.buildActivity(CalcEditActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.editor_content)
        assertTrue(fragment is CalcEditFragment)
        val view = fragment!!.requireView().findViewById<MiuiHandWritingView>(R.id.handwriting_view)
        // A new page on the calculator's own canvas folder, not on a note.
        assertEquals(1, view.pageCount)
        assertTrue(File(activity.externalCacheDir, "external_handwrite").isDirectory)

        // Its tool box shows each brush and tool whole enough to see and tap: the chosen brush
        // whole, the others sunk a little below the bar's edge.
        for (id in intArrayOf(R.id.creation_tool_iv_back, R.id.creation_brush_ballpoint, R.id.creation_brush_pencil,
                R.id.creation_brush_ink, R.id.creation_brush_markpen, R.id.creation_brush_watercolor,
                R.id.creation_brush_eraser, R.id.creation_brush_rect_select, R.id.creation_tool_iv_undo,
                R.id.creation_tool_iv_redo, R.id.creation_tool_iv_more)) {
            val button = view.toolBoxView.findViewById<View>(id)
            val seen = Rect()
            assertTrue(button.isShown && button.getGlobalVisibleRect(seen))
            assertTrue(seen.width() == button.width && seen.height() * 5 >= button.height * 4)
        }
    }
}
