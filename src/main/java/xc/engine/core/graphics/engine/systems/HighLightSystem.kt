/*
 * Collects highlight regions from two sources, curve rectangles grouped by page and text selection
 * rectangles inside possibly rotated spans, then draws them as one GL texture over the canvas. The
 * set methods only record data, and startHighlight must run after them. After a 50 ms delay on the
 * main looper it builds one combined path, centres the camera and queues SetupHighlightTask. That
 * task draws paths and span rectangles into a bitmap clipped to the visible area and uploads it;
 * its completion callback flips bIsPending to bIsActivated, and only then does drawHighLight draw
 * the texture. shutdownHighlight deletes the texture and clears the recorded regions.
 */
package xc.engine.core.graphics.engine.systems

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Log

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.max
import kotlin.math.min

import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.TileRenderer
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask
import xc.engine.storage.ent.file_io.InkEntFileIOHelper
import xc.richtext.data.SpannedData

/**
 * Shares the engine's tile renderer and camera, and holds one highlight texture at a time.
 */
class HighLightSystem(engine: MiCurveEngine): BaseEngineStruct(engine) {
    override fun onDestroy() {
        release()
    }

    /**
     * Becomes true only in SetupHighlightTask.onRenderCompleted; drawHighLight draws nothing until
     * then.
     */
    private var bIsActivated = false
    /**
     * Written on the main thread before the GL task is queued and read in the task's completion
     * callback.
     */
    @Volatile private var bIsPending = false
    private val tileRenderer = curveEngine.tileRenderer
    /**
     * Zero means no texture exists; every delete is guarded by a check that it is greater than 0.
     */
    private var textureId = 0
    private var highLightColor = 0
    private var highLightAlpha = 0

    private var spanHighlightColor = 0
    private var spanHighlightAlpha = 0

    data class HighLightParam(
        val pageIndex: Int,
        val dataList: List<Rect>,
        val color: Int,
        val alpha: Int
    )

    /**
     * Collects the paths of every highlighted page and is cleared only by release, so paths from
     * repeated startHighlight calls add up until then.
     */
    private val highlightPath = Path()
    /**
     * World-space area the highlight bitmap covers, used both when drawing into the bitmap and
     * when drawing the texture.
     */
    private var bitmapRectF = RectF()

    /**
     * Rectangles are kept in the span's save coordinates, unrotated; the GL task reads this map
     * while the main thread may still write to it.
     */
    private val spanToHighlightSaveRectListMap: ConcurrentHashMap<SpannedData, ArrayList<RectF>> = ConcurrentHashMap()
    private val highLightParams = ArrayList<HighLightParam>()

    /**
     * 按rectKey中的页码把要高亮的区域分组保存
     *
     */
    fun setCurveHighLightRect(dataList: List<Rect>, color: Int, alpha: Int, rectKeys: List<String>?) {
        Log.d(TAG, "xl-- [highlight] on curve  dataList $dataList, color: $color, alpha: $alpha")
        highLightColor = color
        highLightAlpha = alpha
        /**
         * Earlier curve regions are dropped first, so a mismatched or null key list leaves no
         * curve highlight at all.
         */
        highLightParams.clear()
        if(rectKeys == null || rectKeys.size != dataList.size) {
            return
        }

        val pageIndexRectsMap = mutableMapOf<Int, ArrayList<Rect>>()
        dataList.forEachIndexed { index, rect ->
            val rectKey = rectKeys[index]
            // The page index is the text before the first "-", for example "3-7" gives page 3; a
            // key that fails to parse skips only its own rectangle.
            val pageIndex = try {
                val parts = rectKey.split("-")
                parts[0].toInt()
            } catch (e: Exception) {
                Log.w(TAG, "e:${e.message}")
                return@forEachIndexed
            }
            if (!pageIndexRectsMap.containsKey(pageIndex)) {
                pageIndexRectsMap[pageIndex] = ArrayList()
            }
            // Stores a copy, so later changes to the caller's Rect do not move the highlight.
            pageIndexRectsMap[pageIndex]?.add(Rect(rect))
        }
        pageIndexRectsMap.forEach { (pageIndex, dataRectList) ->
            highLightParams.add(HighLightParam(pageIndex, dataRectList, color, alpha))
        }
    }

    fun setSpanHighlightRect(span: SpannedData, rectList: List<RectF>, color: Int, alpha: Int, staticLayoutWidth: Float, scale: Float) {
        Log.d(TAG, "xl-- [highlight] on span[$span] ${span.text} rectCount: ${rectList.size} color: $color alpha: $alpha, scale $scale")

        spanHighlightColor = color
        spanHighlightAlpha = alpha

        // Both ratios reduce to span width / staticLayoutWidth, for example a 200x100 span with
        // layout width 400 gives realRectHeight 200 and ratios 0.5, so text rect (40,20,120,60)
        // becomes (20,10,60,30) before the span offset is added.
        val spanRectF = span.rectF
        for (textInSpanRect in rectList) {
            val realRectWidth = spanRectF.width()
            val realRectHeight = staticLayoutWidth / realRectWidth * spanRectF.height()
            val ratioX = spanRectF.width() / staticLayoutWidth
            val ratioY = spanRectF.height() / realRectHeight

            //把文字坐标系中的选区坐标转换成span所在坐标系中的坐标
            val textRectInSpan = RectF(
                textInSpanRect.left * ratioX, textInSpanRect.top * ratioY,
                textInSpanRect.right * ratioX, textInSpanRect.bottom * ratioY
            )
            val rectWS = RectF(
                spanRectF.left + textRectInSpan.left, spanRectF.top + textRectInSpan.top,
                spanRectF.left + textRectInSpan.right, spanRectF.top + textRectInSpan.bottom
            )

            // Clamps the rectangle to the span bounds so a selection cannot spill outside the
            // span.
            rectWS.left = max(rectWS.left, spanRectF.left)
            rectWS.top = max(rectWS.top, spanRectF.top)
            rectWS.right = min(rectWS.right, spanRectF.right)
            rectWS.bottom = min(rectWS.bottom, spanRectF.bottom)

            // Rectangles from repeated calls for the same span are appended, not replaced, until
            // release clears the map.
            if(!spanToHighlightSaveRectListMap.containsKey(span)) {
                spanToHighlightSaveRectListMap[span] = ArrayList()
            }
            spanToHighlightSaveRectListMap[span]?.add(rectWS)
        }
    }

    /**
     * 对当前参数做合法性检查
     * @return Boolean: 合法性检查是否通过
     */
    private fun preHighlight(): Boolean {
        // With nothing recorded, nothing is queued and leftover path or span state is cleared.
        if (highLightParams.isEmpty() && spanToHighlightSaveRectListMap.isEmpty()) {
            Log.d(TAG, "xl-- [highlight] abort")
            release()
            return false
        }
        return true
    }

    /**
     * 启动高亮渲染
     * 延迟50毫秒后收集高亮数据
     *
     */
    private val highlightHandler = Handler(Looper.getMainLooper())
    fun startHighlight() {
        Log.d(TAG, "xl-- [highlight] start")
        if (!preHighlight()) {
            return
        }

        // The work runs on the main looper 50 ms after the call, using whatever params and span
        // map hold at that time.
        highlightHandler.postDelayed({
            val highlightPaths = ArrayList<Path>()
            val maxSaveRect = RectF()

            // Iterates a snapshot so changes to the list during the loop cannot disturb it.
            highLightParams.toList().forEach {
                handleCurveHighlightForPage(it.pageIndex, it.dataList, highlightPaths, maxSaveRect)
            }

            spanToHighlightSaveRectListMap.values.forEach {
                it.forEach{
                    // Only the first span rectangle is used for the camera target, and only when
                    // no curve rectangle was found.
                    if(maxSaveRect.isEmpty) {
                        maxSaveRect.union(it)
                    }
                }
            }

            if(highlightPaths.isNotEmpty() || spanToHighlightSaveRectListMap.isNotEmpty()) {
                highlightPaths.forEach {
                    highlightPath.addPath(it)
                }
                // Turns the combined save-space bounds into world space and centres the camera on
                // them.
                val maxRectWS = curveEngine.getRectWSFromSaveRect(maxSaveRect)
                curveEngine.camera.trySetCenterTo(maxRectWS.centerX(), maxRectWS.centerY())
                // Set before enqueueing so the task's completion callback knows the highlight is
                // still wanted.
                bIsPending = true
                curveEngine.taskManager.enqueueTask(SetupHighlightTask(this))
            }
        }, 50)
    }

    /**
     * Turns each rectangle of one page into a curve path, adding the paths to highlightPaths and
     * widening maxSaveRect.
     */
    private fun handleCurveHighlightForPage(
        pageIndex: Int, rectList: List<Rect>,
        highlightPaths: ArrayList<Path>, maxSaveRect: RectF
    ) {
        //保存原来的PageIndex并且把pageIndex设置到传入的PageIndex
        val originalPageIndex = curveEngine.pageSystem.currentPageIndex
        try {
            // The data lookups below depend on the current page, so it is switched here and
            // restored in finally even if a lookup throws.
            curveEngine.pageSystem.currentPageIndex = pageIndex
            val offsetX = InkEntFileIOHelper.getOffsetX(pageIndex)
            val offsetY = InkEntFileIOHelper.getOffsetY(pageIndex)
            for (dataRect in rectList) {
                val finalRect = Rect(dataRect)
                // Moves the page-local rectangle by the page offset, truncated to whole pixels.
                finalRect.offset(offsetX.toInt(), offsetY.toInt())

                val rawWSDataList = curveEngine.penEngine.dataAccess.getCurveData(finalRect)
                if (rawWSDataList.isEmpty()) {
                    Log.d(TAG, " [highlight] no curve data found for rect ")
                    continue
                }

                val path = curveEngine.penEngine.algorithmInterface.countDataPath(rawWSDataList)
                highlightPaths.add(path)

                maxSaveRect.union(RectF(finalRect))
            }
        } finally {
            curveEngine.pageSystem.currentPageIndex = originalPageIndex
        }
    }

    /**
     * Runs on the GL side: draws all highlight regions into a bitmap and uploads it as a texture.
     */
    class SetupHighlightTask(inHighLightSystem: HighLightSystem): BaseAsyncGLTask() {
        private val highLightSystem = inHighLightSystem
        private val curveEngine = highLightSystem.curveEngine

        override fun execute(inResource: TileRenderResource): Boolean {
            val drawRectWs = RectF()
            if (!highLightSystem.highlightPath.isEmpty) {
                highLightSystem.highlightPath.computeBounds(drawRectWs, true)
            }

            highLightSystem.spanToHighlightSaveRectListMap.forEach { (span, rectList) ->
                rectList.forEach {
                    // A rotated span contributes the bounding box of its rectangle rotated about
                    // the span centre, so the bitmap is large enough to hold the rotated drawing.
                    if(span.degrees == 0.0f) {
                        drawRectWs.union(curveEngine.getRectWSFromSaveRect(it))
                    } else {
                        val rotatedBoundingBox = MiMathUtils.getRotatedBoundingBox(it, span.degrees, span.rectF.centerX(), span.rectF.centerY())
                        drawRectWs.union(curveEngine.getRectWSFromSaveRect(rotatedBoundingBox))
                    }
                }
            }

            val screenAreaWS = curveEngine.screenAreaWS
            val finalRectWS = RectF(screenAreaWS)
            // Android's intersect leaves finalRectWS unchanged when the two do not overlap, so the
            // bitmap then covers the full screen area.
            finalRectWS.intersect(drawRectWs)
            // Grows the area by 4 on each side, for example 100x50 becomes 108x58.
            finalRectWS.inset(-4.0f, -4.0f)

            val rect = Rect()
            finalRectWS.roundOut(rect)

            Log.d(TAG, "xl-- [highlight] bitmap ${rect.width()} x ${rect.height()}")
            // Returning false here uploads no texture.
            if(rect.isEmpty) {
                return false
            }
            val highLightBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)

            highLightSystem.bitmapRectF = RectF(rect)
            val canvas = Canvas(highLightBitmap)
            val paint = Paint()
            paint.color = highLightSystem.highLightColor

            // Only the first curve param's page decides the background. On a dark page the alpha
            // is multiplied by 3.5, for example 40 becomes 140.
            val isDarkBackground: Boolean = highLightSystem.highLightParams.firstOrNull()?.pageIndex?.let {
                curveEngine.pageSystem.isBgDark(it)
            } ?: false
            paint.alpha = if (isDarkBackground) {
                (highLightSystem.highLightAlpha * 3.5).toInt()
            } else {
                highLightSystem.highLightAlpha
            }

            //把目标绘制区域设置到(0, 0)
            canvas.translate(
                -highLightSystem.bitmapRectF.left,
                -highLightSystem.bitmapRectF.top
            )

            if(!highLightSystem.highlightPath.isEmpty) {
                canvas.drawPath(highLightSystem.highlightPath, paint)
            }

            paint.color = highLightSystem.spanHighlightColor
            paint.alpha = if (isDarkBackground) {
                (highLightSystem.spanHighlightAlpha * 3.5).toInt()
            } else {
                highLightSystem.spanHighlightAlpha
            }
            // Each span rotates the canvas about its own world-space centre; save and restore keep
            // one span's rotation from reaching the next.
            highLightSystem.spanToHighlightSaveRectListMap.forEach { (span, rectList) ->
                val saveCount = canvas.save()
                try {
                    val rectF = curveEngine.getRectWSFromSaveRect(span.rectF)
                    //绕span中心旋转
                    canvas.translate(rectF.centerX(), rectF.centerY())
                    canvas.rotate(span.degrees)
                    canvas.translate(-rectF.centerX(), -rectF.centerY())

                    rectList.forEach{
                        canvas.drawRect(curveEngine.getRectWSFromSaveRect(it), paint)
                    }
                } finally {
                    canvas.restoreToCount(saveCount)
                }
            }

            // Deletes the previous texture first so that only one highlight texture is held.
            if (highLightSystem.textureId > 0) {
                GLUtils.deleteTexture(highLightSystem.textureId)
            }
            highLightSystem.textureId = GLUtils.createTexture(highLightBitmap)
            createSyncHandle()
            return true
        }

        override fun onRenderCompleted() {
            // drawHighLight only draws after this point, when the GL work has completed. A shutdown
            // while the task was queued deletes its texture instead.
            if (!highLightSystem.bIsPending && !highLightSystem.bIsActivated) {
                if (highLightSystem.textureId > 0) {
                    GLUtils.deleteTexture(highLightSystem.textureId)
                }
                highLightSystem.textureId = 0
                return
            }
            // Clearing pending and setting activated here is what lets drawHighLight start
            // drawing.
            highLightSystem.bIsPending = false
            highLightSystem.bIsActivated = true
            Log.d(TAG, "xl-- [highlight] activate")
        }
    }

    fun drawHighLight() {
        // Nothing is drawn before the GL task has completed or after shutdown.
        if (!bIsActivated || textureId <= 0) {
            return
        }
        // Draws the texture over bitmapRectF in world space, against the current screen area.
        tileRenderer.drawRect(bitmapRectF, curveEngine.screenAreaWS, textureId, true)
    }

    fun shutdownHighlight() {
        // Does nothing unless a highlight is showing or queued.
        if (!bIsActivated && !bIsPending) {
            return
        }
        bIsActivated = false
        bIsPending = false
        GLUtils.deleteTexture(textureId)
        textureId = 0

        Log.d(TAG, "xl-- [highlight] shutdown")
        // Asks for a redraw so the removed highlight disappears from the screen.
        curveEngine.requestMultiBufferRender()
        release()
    }

    /**
     * Clears the span rectangles and the combined path; the curve params stay until the next
     * setCurveHighLightRect.
     */
    private fun release() {
        spanToHighlightSaveRectListMap.clear()
        highlightPath.reset()
    }

    companion object {
        private const val TAG = "HighLightSystem"
    }
}
