package com.miui.pad.feature.notes.calc

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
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
import java.time.Duration
import java.util.concurrent.CountDownLatch
import xc.engine.api.CreationPageSDK
import xc.engine.core.graphics.pen.PenType
import xc.engine.data.CurveProp
import xc.engine.math.iink.api.IHistoryManager
import xc.engine.math.iink.api.IInkEditorListener
import xc.engine.math.iink.api.IInkEngine
import xc.engine.math.iink.api.IItemIdHelper
import xc.engine.math.iink.api.IPointerEvent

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

    @Test
    @Config(qualifiers = "w1280dp-h800dp", instrumentedPackages = ["xc.engine.cbridge"])
    fun thumbnailButtonShowsThePagesAndATapOnOneMovesToIt() {
        CalcProcess.start()
        val controller = Robolectric.buildActivity(CalcEditActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.findViewById<MiuiHandWritingView>(R.id.handwriting_view)
        // A second page, as pulling up below the last one adds it: the editor moves to it.
        view.presenter.addPage(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, view.currentPosition)

        assertEquals(0, tapThumbnail(activity, view, 0))
        // The page is left, so the next start in this process finds no calculator page open.
        controller.destroy()
    }

    companion object {
        /** Taps the thumbnail button, then the strip's thumbnail of page [index]; answers the editor's page then. */
        @JvmStatic
        fun tapThumbnail(activity: Activity, view: MiuiHandWritingView, index: Int): Int {
            tap(activity, activity.findViewById(R.id.text_thumbnail))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val strip = activity.findViewById<RecyclerView>(R.id.recycler)
            val seen = Rect()
            assertTrue(strip.getGlobalVisibleRect(seen) && seen.width() == strip.width)
            assertEquals(view.pageCount, strip.childCount)
            tap(activity, strip.getChildAt(index))
            return view.currentPosition
        }

        /** A finger's tap on the middle of [target], scrolled on screen first, as the window hands it down. */
        private fun tap(activity: Activity, target: View) {
            target.requestRectangleOnScreen(Rect(0, 0, target.width, target.height), true)
            val at = IntArray(2).also { target.getLocationInWindow(it) }
            val now = SystemClock.uptimeMillis()
            for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + target.width / 2f, at[1] + target.height / 2f, 0))
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    @Config(instrumentedPackages = ["xc.engine.cbridge"])
    fun leavingThePageWhileItsQuickSaveWaitsDoesNotStopTheApp() {
        CalcProcess.start()
        val controller = Robolectric.buildActivity(CalcEditActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The user leaves (home), the page's quick save waits behind other page work, and the page is
        // destroyed before the save runs.
        val busy = CountDownLatch(1)
        val executor = CreationPageSDK.sExecutorService
        executor.execute { busy.await() }
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
        repeat(500) { if (executor.queue.isEmpty()) Thread.sleep(10) }
        controller.destroy()
        var stop: Throwable? = null
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> stop = e }
        busy.countDown()
        executor.submit {}.get()
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals(null, stop)
    }

    /** The handwriting math recognizer's answers for "1+2=" written as one math block. */
    private class SumRecognizer : IInkEngine {
        override fun export(strokeIds: Array<String>, mimeType: String): String? =
            """{"elements":[{"type":"Math","id":"math-1","bounding-box":{"x":20,"y":20,"width":60,"height":20},
               "expressions":[{"type":"=","bounding-box":{"x":20,"y":20,"width":60,"height":20},"operands":[
                 {"type":"+","bounding-box":{"x":20,"y":20,"width":40,"height":20},"operands":[
                   {"type":"number","label":"1","bounding-box":{"x":20,"y":20,"width":10,"height":20}},
                   {"type":"number","label":"2","bounding-box":{"x":50,"y":20,"width":10,"height":20}}]}]}]}]}"""
        override fun getAvailableActions(blockId: String) = arrayOf("numerical-computation")
        override fun getActionOutput(blockId: String, action: String, mimeType: String): String? =
            if (mimeType == "application/x-latex") "1+2=3" else """{"expressions":[{"type":"number","value":3}]}"""
        override fun createItemIdHelper(): IItemIdHelper = object : IItemIdHelper {
            override fun getItemParentId(itemId: String): String? = "math-1"
            override fun getItemsByBlockId(blockId: String): Array<String>? = arrayOf("item-1")
        }
        override fun addStrokes(strokes: Array<IPointerEvent>, canUndo: Boolean): Array<String>? = null
        override fun initializeEngine(context: Context) = true
        override fun openOrCreateForEnt(entFilePath: String) = true
        override fun getContentPackage(): Any? = null
        override fun getHistoryManager(): IHistoryManager? = null
        override fun prepareRecognition(context: Context) = true
        override fun undo() {}
        override fun redo() {}
        override fun clear() {}
        override fun save() = true
        override fun saveToTemp() = true
        override fun closePackage() {}
        override fun close() {}
        override fun getRecognitionResult(): String? = null
        override fun addListener(listener: IInkEditorListener) {}
        override fun removeListener(listener: IInkEditorListener) {}
        override fun erase(strokeIds: Array<String>) {}
        override fun replaceStrokes(removedStrokeIds: Array<String>, addedStrokes: Array<IPointerEvent>): Array<String>? = null
        override fun getDiagnostic(blockId: String, action: String): String? = null
        override fun getJIIXData(blockId: String): String? = null
        override fun setJIIXData(blockId: String, data: String) {}
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp", instrumentedPackages = ["xc.engine.cbridge"])
    fun aRecognizedSumShowsItsResultRightOfTheEquation() {
        CalcProcess.start()
        val controller = Robolectric.buildActivity(CalcEditActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.editor_content)!!
        val curveEngine = fragment.requireView().findViewById<MiuiHandWritingView>(R.id.handwriting_view)
            .currentItemView!!.creationEngine.curveEngine
        val math = curveEngine.mathSystem
        // What the GL thread's first frame sets up, and the pen the block was written in: the renderer and
        // the native curve engine have stand-ins here that draw no frame and keep no stroke points.
        math.init(activity)
        math.syncCurvePropForMathBlock("math-1", CurveProp(PenType.BALL, Color.BLACK, 5f, 255))
        val model = curveEngine.recognitionModel
        val recognizer = SumRecognizer()
        model.editor = model.prepareRecognition(activity, recognizer)

        // The recognizer reports the block changed; the page shows the result 200 ms later.
        model.contentHaveChange(recognizer, arrayOf("math-1"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        assertTrue(math.hasMathBlockRenderItem("math-1"))
        assertTrue(math.getResultCurves().isNotEmpty())
        // "3" stands right of "1+2=" (at x 90, as tall as the digits); a tap on it finds the formula to pop up.
        val r = curveEngine.getDrawRatio()
        assertEquals("1+2=3", math.findLatexByPoint(PointF(95 * r, 30 * r))!!.latexString)
        controller.destroy()
    }
}
