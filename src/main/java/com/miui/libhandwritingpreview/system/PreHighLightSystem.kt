/*
 * Builds a translucent highlight overlay for handwriting curves and text spans, and shows it as
 * one GL texture. Callers first add rects with setCurveHighLightRect and setSpanHighlightRect,
 * then call startHighlight. startHighlight waits 50 ms on the main looper, so repeated calls
 * collapse into one run. A daemon worker offsets the curve rects by their page origin, turns the
 * curves inside them into one path, centers the camera and queues SetupHighlightTask. That task
 * draws the path and span rects into a screen-clipped bitmap and uploads it; on completion it
 * enables drawHighLight until shutdownHighlight or onDestroy clears everything.
 */
package com.miui.libhandwritingpreview.system

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import kotlin.concurrent.thread
import xc.engine.core.graphics.engine.TileRenderer
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask
import xc.engine.data.pagedata.ICurve
import xc.engine.storage.ent.file_io.InkEntFileIOHelper
import xc.richtext.data.SpannedData

/**
 * Shared state is written from the main thread, the worker thread and the GL task. bIsPending and
 * bIsActivated together tell those paths whether a setup is queued, shown or cancelled.
 */
class PreHighLightSystem(engine: PreMiCurveEngine) : PreBaseEngineLayer(engine) {

    /**
     * Curve rects gathered across calls, with the latest color and alpha. It is null until the
     * first call and again after release.
     */
    private var highLightParam: HighLightParam? = null
    /**
     * Per span, highlight rects already moved into the span's own save-space rect and clamped to
     * it. Each call appends, so repeated calls for the same span add more rects rather than
     * replacing them.
     */
    private val spanToHighlightSaveRectListMap = HashMap<SpannedData, ArrayList<RectF>>()

    /**
     * Color and alpha used for the curve path; processCurveData may halve highLightAlpha.
     */
    private var highLightColor: Int = 0
    private var highLightAlpha: Int = 0
    private var spanHighlightColor = 0
    private var spanHighlightAlpha = 0

    private val tileRenderer: TileRenderer = curveEngine.tileRenderer
    /**
     * GL texture holding the drawn overlay; 0 means none, and drawHighLight skips any value at or
     * below 0.
     */
    private var textureId = 0
    private var bIsActivated = false
    /**
     * Set on the worker thread once a setup task is queued, and read by shutdownHighlight and
     * onRenderCompleted, hence volatile.
     */
    @Volatile private var bIsPending = false
    private var bRectSet = false

    private val highlightPath: Path = Path()
    /**
     * Area the texture covers, in the same space as screenAreaWS; the bitmap's pixel origin is its
     * top-left corner.
     */
    private var bitmapRectF = RectF()

    private var isHighlighting = false
    /**
     * How many leading entries of highLightParam.dataList have already been offset by their page
     * origin.
     */
    private var shiftedRectCount = 0

    data class RectWithPageInfo(val pageIndex: Int, val rect: Rect)

    /**
     * Color and alpha come from the latest setCurveHighLightRect call, while the list holds every
     * rect added since the last release.
     */
    data class HighLightParam(
        val dataList: List<RectWithPageInfo>,
        val color: Int,
        val alpha: Int
    )
    companion object {
        private const val TAG = "PreHighLightSystem"
    }

    override fun onDestroy() {
        release()
    }

    /**
     * Appends rects rather than replacing them: a new list is built from the earlier entries plus
     * copies of the given rects, so callers may reuse their own Rect objects. The earlier entries
     * are the same objects, so offsets already applied to them carry over.
     */
    fun setCurveHighLightRect(pageIndex: Int, dataList: List<Rect>, color: Int, alpha: Int) {
        Log.d(TAG, "xl-- [preHighlight] on curve pageIndex: $pageIndex, dataList $dataList, color: $color, alpha: $alpha")
        val paramsList = (highLightParam?.dataList?.toMutableList() ?: mutableListOf())
        dataList.forEach { rect ->
            paramsList.add(RectWithPageInfo(pageIndex, Rect(rect)))
        }
        highLightColor = color
        highLightAlpha = alpha
        highLightParam = HighLightParam(paramsList, color, alpha)
    }

    /**
     * Maps rects given in the span's text layout into the span's rect. With a span rect of 200 by
     * 100 and a layout width of 400, the implied layout height is 200 and both ratios are 0.5. So
     * (40, 20, 120, 60) becomes (20, 10, 60, 30), then shifts by the span's left and top and is
     * clamped inside the span.
     */
    fun setSpanHighlightRect(
        span: SpannedData,
        rectList: List<RectF>,
        color: Int,
        alpha: Int,
        staticLayoutWidth: Float,
        scale: Float
    ) {
        Log.d(
            TAG,
            "xl-- [preHighlight] on span[$span] ${span.text} rectCount: ${rectList.size} color: $color alpha: $alpha, scale $scale"
        )
        spanHighlightColor = color
        spanHighlightAlpha = alpha
        val rectF = span.rectF
        rectList.forEach {
            val pageWidth = staticLayoutWidth
            // Height is scaled by the same factor as width, so radioHeight always equals
            // radioWidth and the mapping keeps the aspect ratio.
            val pageHeight = rectF.height() * (1f * pageWidth / rectF.width())
            val radioWidth = rectF.width() / pageWidth
            val radioHeight = rectF.height() / pageHeight
            val highlightRect = RectF(
                it.left * radioWidth,
                it.top * radioHeight,
                it.right * radioWidth,
                it.bottom * radioHeight
            )
            val highlightRectOffset = RectF(
                rectF.left + highlightRect.left,
                rectF.top + highlightRect.top,
                rectF.left + highlightRect.right,
                rectF.top + highlightRect.bottom
            )
            // Clamping keeps each rect inside the span even when layout rects reach past its
            // bounds.
            highlightRectOffset.left = maxOf(highlightRectOffset.left, rectF.left)
            highlightRectOffset.top = maxOf(highlightRectOffset.top, rectF.top)
            highlightRectOffset.right = minOf(highlightRectOffset.right, rectF.right)
            highlightRectOffset.bottom = minOf(highlightRectOffset.bottom, rectF.bottom)

            if (!spanToHighlightSaveRectListMap.containsKey(span)) {
                spanToHighlightSaveRectListMap[span] = arrayListOf()
            }
            spanToHighlightSaveRectListMap[span]?.add(highlightRectOffset)
        }
    }

    private val highlightHandler = Handler(Looper.getMainLooper())
    private var highlightScheduled = false

    /**
     * Each call cancels any pending run and restarts the 50 ms delay, so a burst of calls yields
     * one highlight pass on the main thread.
     */
    fun startHighlight() {
        Log.d(TAG, "xl-- [preHighlight] start")
        highlightHandler.removeCallbacks(highlightRunnable)
        highlightScheduled = true
        highlightHandler.postDelayed(highlightRunnable, 50L)
    }

    private val highlightRunnable = Runnable {
        highlightScheduled = false
        executeHighlightImmediately()
    }

    /**
     * Runs on the main looper and hands the work to a worker thread. Rect offsets, curve lookup
     * and path building happen off the main thread, and the texture work is deferred to the GL
     * task queue.
     */
    private fun executeHighlightImmediately() {
        // Keeps a second worker thread from starting while this flag is set. It is cleared when
        // the worker finishes.
        if (isHighlighting) return
        isHighlighting = true

        thread(isDaemon = true, name = "HighlightWorker") {
            try {
                // With neither curve nor span rects there is nothing to draw, so the inputs are
                // cleared and no task is queued.
                if (shouldAbortHighlight()) {
                    Log.d(TAG, "xl-- [preHighlight] abort in bg").also { release() }
                    return@thread
                }

                val countDataPathList = ArrayList<Path>()
                val maxSaveClipRect = RectF()

                // Offsetting must come before processCurveData, because the curve lookup uses the
                // shifted rects.
                processHighLightParamOffsets()
                processCurveData(countDataPathList, maxSaveClipRect)

                // A span rect becomes the camera target only when no curve rect with curves has
                // set maxSaveClipRect.
                spanToHighlightSaveRectListMap.forEach { (span, rectList) ->
                    rectList.forEach { rectF ->
                        if (maxSaveClipRect.isEmpty) {
                            maxSaveClipRect.union(rectF)
                        }
                    }
                }

                Log.d(TAG, "xl-- [preHighlight] " +
                        "curve path count: ${countDataPathList.size}, span count: ${spanToHighlightSaveRectListMap.size}")

                // Returning here leaves the inputs in place and queues nothing; finally still
                // clears isHighlighting.
                if (countDataPathList.isEmpty() && spanToHighlightSaveRectListMap.isEmpty()) {
                    return@thread
                }

                highlightPath.reset()
                countDataPathList.forEach {
                    highlightPath.addPath(it)
                }

                // Centers the camera on that first rect before the task clips its bitmap to the
                // screen area.
                val rectF: RectF = curveEngine.getRectWSFromSaveRect(maxSaveClipRect)
                curveEngine.camera.trySetCenterTo(rectF.centerX(), rectF.centerY())

                // Set before enqueueing, so a shutdownHighlight that runs while the task waits is
                // seen by onRenderCompleted.
                bIsPending = true
                curveEngine.taskManager.enqueueTask(SetupHighlightTask(this))

            } catch (e: Exception) {
                Log.w(TAG, "highlight background error : ", e)
            } finally {
                isHighlighting = false
            }
        }
    }

    /**
     * For each curve rect, fetches the curves it contains and adds one path per rect that has any;
     * rects with no curves are skipped. If the first rect's first curve already has the highlight
     * color and alpha, the curve alpha is halved, for example 200 becomes 100. Only the first rect
     * with curves is stored in maxSaveClipRect, since union runs only while it is empty.
     */
    private fun processCurveData(countDataPathList: ArrayList<Path>, maxSaveClipRect: RectF) {
        highLightParam?.dataList?.let { dataList ->
            val size = dataList.size
            for (i in 0 until size) {
                val pair = highLightParam!!.dataList[i]
                val curveDataList: List<ICurve> =
                    curveEngine.penEngine.dataAccess.getCurveData(Rect(pair.rect))
                if (curveDataList.isNotEmpty()) {
                    if (i == 0 && curveDataList[0].curveColor == highLightParam!!.color && curveDataList[0].alpha == highLightParam!!.alpha) {
                        highLightAlpha = highLightParam!!.alpha / 2
                    }
                    countDataPathList.add(
                        curveEngine.penEngine.algorithmInterface.countDataPath(curveDataList)
                    )

                    val maxSaveClipRectF = RectF(pair.rect)
                    if (maxSaveClipRect.isEmpty) {
                        maxSaveClipRect.union(maxSaveClipRectF)
                    }
                }
            }
        }
    }

    /**
     * True only when both the curve list and the span map are empty.
     */
    private fun shouldAbortHighlight(): Boolean {
        return (highLightParam == null || highLightParam!!.dataList.isEmpty()) &&
                spanToHighlightSaveRectListMap.isEmpty()
    }

    /**
     * Offsets only the entries added since the last pass. After two rects are shifted the count is
     * 2, so a later call that adds one rect shifts only index 2. Offsets are cut to Int and
     * applied in place to the shared Rect.
     */
    private fun processHighLightParamOffsets() {
        highLightParam?.dataList?.drop(shiftedRectCount)?.forEach { pair ->
            val pageIndex = pair.pageIndex
            pair.rect.offset(
                InkEntFileIOHelper.getOffsetX(pageIndex).toInt(),
                InkEntFileIOHelper.getOffsetY(pageIndex).toInt()
            )
        }
        shiftedRectCount = highLightParam?.dataList?.size ?: 0
    }

    /**
     * Draws nothing until onRenderCompleted has activated the overlay and a texture exists.
     */
    fun drawHighLight() {
        if (!bIsActivated || textureId <= 0){
            return
        }
        tileRenderer.drawRect(bitmapRectF,
            curveEngine.screenAreaWS, textureId, true
        )
    }

    fun shutdownHighlight() {
        // Until the GL task is queued, this returns without clearing data or the pending runnable.
        if (!bIsActivated && !bIsPending) {
            return
        }
        // Clearing both flags stops drawHighLight and marks any queued task as cancelled before
        // the current texture is deleted.
        bIsActivated = false
        bIsPending = false
        bRectSet = false
        GLUtils.deleteTexture(textureId)
        textureId = 0
        highlightHandler.removeCallbacks(highlightRunnable)
        highlightScheduled = false
        Log.d(TAG, "xl-- [preHighlight] shutdown")
        // Requests a redraw so the removed overlay leaves the screen.
        curveEngine.requestMultiBufferRender()
        release()
    }

    /**
     * Clears the inputs only; the texture and the activation flags are handled by
     * shutdownHighlight. Resetting shiftedRectCount lets the next list be offset from its first
     * entry.
     */
    private fun release() {
        highLightParam = null
        shiftedRectCount = 0
        spanToHighlightSaveRectListMap.clear()
        highlightPath.reset()
    }

    /**
     * Runs on the GL task queue. It works out the overlay area, draws the bitmap, uploads it as a
     * texture and activates the system on completion. It reads the system's path, map and colors
     * directly rather than a copy.
     */
    class SetupHighlightTask(inHighLightSystem: PreHighLightSystem) : BaseAsyncGLTask() {
        private val highLightSystem: PreHighLightSystem
        private val curveEngine: PreMiCurveEngine

        init {
            highLightSystem = inHighLightSystem
            curveEngine = highLightSystem.curveEngine
        }

        /**
         * Returns false without creating a texture when the clipped area rounds to an empty rect.
         */
        override fun execute(res: TileRenderResource): Boolean {
            val rectF = RectF()

            // Path bounds come first and span rects are joined in after conversion, so the path's
            // coordinates are treated as the same space as the converted rects.
            computePathBounds(rectF)
            unionSpanHighlightAreas(rectF)

            val clipRect: RectF = computeClippedRect(rectF)
            val outRect = Rect()
            // roundOut floors left and top and takes the ceiling of right and bottom, so the
            // bitmap fully covers the fractional area.
            clipRect.roundOut(outRect)

            Log.d(TAG, "xl-- [preHighlight] bitmap ${outRect.width()} x ${outRect.height()}")
            if (outRect.isEmpty) return false

            val bitmap = Bitmap.createBitmap(
                outRect.width(), outRect.height(), Bitmap.Config.ARGB_8888
            )
            highLightSystem.bitmapRectF = RectF(outRect)
            drawHighlightOnCanvas(Canvas(bitmap))

            // A texture still held from an earlier setup is replaced, so the new bitmap is shown.
            GLUtils.deleteTexture(highLightSystem.textureId)
            highLightSystem.textureId = GLUtils.createTexture(bitmap)

            createSyncHandle()
            return true
        }

        private fun computePathBounds(pathBounds: RectF) {
            if (!highLightSystem.highlightPath.isEmpty) {
                // With an empty path the bounds stay empty, and the first union with a span rect
                // simply takes that rect.
                highLightSystem.highlightPath.computeBounds(pathBounds, true)
            }
        }

        private fun unionSpanHighlightAreas(pathBounds: RectF) {
            highLightSystem.spanToHighlightSaveRectListMap.forEach { outer ->
                outer.value.forEach { rectF ->
                    if (outer.key.getDegrees() == 0f) {
                        pathBounds.union(curveEngine.getRectWSFromSaveRect(rectF))
                    } else {
                        pathBounds.union(
                            curveEngine.getRectWSFromSaveRect(
                                GLUtils.getRotatedBoundingBox(
                                    rectF,
                                    outer.key.getDegrees(),
                                    outer.key.getRectF().centerX(),
                                    outer.key.getRectF().centerY()
                                )
                            )
                        )
                    }
                }
            }
        }

        /**
         * Intersects the screen area with the bounds, then grows the result by 4 on each side; for
         * example, 100 by 50 becomes 108 by 58. If the bounds miss the screen, intersect returns
         * false and leaves the copy as the whole screen area.
         */
        private fun computeClippedRect(pathBounds: RectF): RectF {
            val screenRect: RectF = curveEngine.getScreenAreaWS()
            val clipped = RectF(screenRect)
            clipped.intersect(pathBounds)
            clipped.inset(-4f, -4f)
            return clipped
        }

        /**
         * The first curve rect's page decides night mode for the whole overlay; with no curve
         * rects it stays off. In night mode each alpha is multiplied by 3.5 and truncated, for
         * example 40 becomes 140, with no clamp applied here.
         */
        private fun drawHighlightOnCanvas(canvas: Canvas) {
            val paint = Paint()
            paint.color = highLightSystem.highLightColor
            var isNightMode = false

            highLightSystem.highLightParam?.dataList?.firstOrNull()?.let {
                isNightMode =  curveEngine.pageSystem.isBgDark(
                    it.pageIndex
                )
            }

            var alpha = highLightSystem.highLightAlpha
            if (isNightMode) {
                alpha = (alpha * 3.5).toInt()
            }
            paint.alpha = alpha
            // Shifts by the bitmap's top-left corner so overlay coordinates map to bitmap pixels.
            canvas.translate(
                -highLightSystem.bitmapRectF.left,
                -highLightSystem.bitmapRectF.top
            )

            if (!highLightSystem.highlightPath.isEmpty) {
                canvas.drawPath(highLightSystem.highlightPath, paint)
            }

            paint.color = highLightSystem.spanHighlightColor
            alpha = highLightSystem.spanHighlightAlpha
            if (isNightMode) {
                alpha = (alpha * 3.5).toInt()
            }
            paint.alpha = alpha
            highLightSystem.spanToHighlightSaveRectListMap.forEach { outer ->
                val id = canvas.save()
                try {
                    // Rotate the canvas around the span's center so its rects follow the span rotation
                    val rect =
                        curveEngine.getRectWSFromSaveRect(outer.key.rectF)
                    canvas.translate(rect.centerX(), rect.centerY())
                    canvas.rotate(outer.key.getDegrees())
                    canvas.translate(-rect.centerX(), -rect.centerY())
                    outer.value.forEach { innerRectF ->
                        val calRect = curveEngine.getRectWSFromSaveRect(innerRectF)
                        canvas.drawRect(calRect, paint)
                    }
                } finally {
                    canvas.restoreToCount(id)
                }
            }
        }

        override fun onRenderCompleted() {
            // Activation happens only here, which is what enables drawHighLight. A shutdown
            // while the task was queued deletes its texture instead.
            if (!highLightSystem.bIsPending && !highLightSystem.bIsActivated) {
                GLUtils.deleteTexture(highLightSystem.textureId)
                highLightSystem.textureId = 0
                return
            }
            // Clears pending and sets activated, which lets drawHighLight draw from now on.
            highLightSystem.bIsPending = false
            highLightSystem.bIsActivated = true
            Log.d(TAG, "xl-- [preHighlight] activate")
        }
    }

}
