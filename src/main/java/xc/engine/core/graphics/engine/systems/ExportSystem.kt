/*
 * Renders a world-space rectangle of the canvas into a Bitmap. The caller enqueues an
 * ExportAreaTask on the engine's task manager and waits on a CountDownLatch until the task's
 * execute has drawn the area and stored the result in the shared ExportParam. The task draws each
 * content layer into three temporary textures with framebuffers, reads the final framebuffer back
 * into a bitmap, and deletes the GL objects. The thumbnail helpers derive an export size from a
 * page's aspect ratio and call exportArea inside an IO coroutine scope, then deliver results on
 * the main dispatcher. getUnLimitThumbnail splits oversized requests into tiles and stitches them
 * onto one Canvas.
 */
package xc.engine.core.graphics.engine.systems

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import java.util.concurrent.CountDownLatch
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.TileRenderer
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask
import xc.engine.utils.XLog

class ExportSystem(engine: MiCurveEngine) : BaseEngineStruct(engine) {

    companion object {
        private const val TAG = "ExportSystem"

        /**
         * Largest pixel edge getUnLimitThumbnail exports in a single exportArea call; the tiling
         * loop also hardcodes 8192, so both must change together.
         */
        const val SINGLE_MAX_LENGTH = 8192f
    }

    /**
     * Every asynchronous thumbnail request runs in this scope; once finish cancels it, later
     * launches start already cancelled and their callbacks never fire.
     */
    private val mScope = CoroutineScope(Dispatchers.IO)

    class ExportAreaTask(inParam: ExportParam) : BaseAsyncGLTask() {
        val param: ExportParam = inParam

        override fun execute(res: TileRenderResource): Boolean {
            try {
            // rid1 backs rfid, rid2 backs rfid2, and rid3 backs rfid1, so the framebuffer suffixes
            // do not match the texture suffixes; rfid is the layer everything below composes into.
            val rid1 = GLUtils.createTexture(param.exportSize.x, param.exportSize.y)
            val rid2 = GLUtils.createTexture(param.exportSize.x, param.exportSize.y)
            val rid3 = GLUtils.createTexture(param.exportSize.x, param.exportSize.y)

            val rfid = GLUtils.createFramebufferFromTexture(rid1)
            val rfid2 = GLUtils.createFramebufferFromTexture(rid2)
            val rfid1 = GLUtils.createFramebufferFromTexture(rid3)

            val hasCurveInExportArea = param.curveEngine.curveSystem.markCurveLayer.doesAreaHasCurve(param.areaWS)
            // Only in PDF mode with marker curves in the area is the background drawn first into
            // rfid; otherwise rfid starts transparent and the background is composited underneath
            // later, at the !isSinglePdfPage step.
            val isSinglePdfPage = param.curveEngine.pageSystem.isPdfMode && hasCurveInExportArea

            if (isSinglePdfPage) {
                param.curveEngine.bgSystem.renderArea(rfid, param.exportSize, param.areaWS)
            } else {
                GLES30.glViewport(0, 0, param.exportSize.x, param.exportSize.y)
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, rfid)
                GLES30.glClearColor(0f, 0f, 0f, 0f)
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
            }

            param.curveEngine.imgSystem.renderArea(
                rfid, param.exportSize, param.areaWS
            )
            param.curveEngine.textSystem.renderArea(
                rfid, param.exportSize, param.areaWS
            )

            if (hasCurveInExportArea) {
                param.curveEngine.curveSystem.markCurveLayer
                    .renderArea(param.areaWS, rfid1, rfid2, rid2, param.exportSize.x, param.exportSize.y)

                // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha "over" blending for
                // both color and alpha.
                GLES30.glBlendFuncSeparate(
                    GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA
                )
                param.curveEngine.composeSystem.multiplyBlend(rfid2, rid1, rid3, false, true)
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, rid1)
                // glCopyTexImage2D copies from the currently bound read framebuffer, the one the
                // blend call left bound, so rid1 holds the blended marker result for the steps
                // below.
                GLES30.glCopyTexImage2D(
                    GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, 0, 0, param.exportSize.x, param.exportSize.y, 0
                )
            }

            if (!isSinglePdfPage) {
                // The background goes into rfid2, then normalBlend combines it with rid1's
                // content, and the copy stores the result back into rid1.
                param.curveEngine.bgSystem.renderArea(rfid2, param.exportSize, param.areaWS)
                param.curveEngine.composeSystem.normalBlend(rfid1, rid2, rid1)
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, rid1)
                GLES30.glCopyTexImage2D(
                    GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, 0, 0, param.exportSize.x, param.exportSize.y, 0
                )
            }

            if (param.curveEngine.curveSystem.mainCurveLayer.doesAreaHasCurve(param.areaWS)) {
                param.curveEngine.curveSystem.mainCurveLayer
                    .renderArea(param.areaWS, rfid1, rfid2, rid2, param.exportSize.x, param.exportSize.y)

                // Rebinding rfid is needed because mainCurveLayer.renderArea works in rfid1/rfid2;
                // without it drawFullScreen(rid3) could land in whichever framebuffer was left
                // bound.
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, rfid)
                GLES30.glBlendFuncSeparate(
                    GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA
                )
                param.curveEngine.tileRenderer.drawFullScreen(rid3)
            }

            if (param.curveEngine.selectSystem.isActivated()) {
                // The overlay gets a new RectF with the same edges rather than the param.areaWS
                // instance itself.
                param.curveEngine.selectSystem.renderSelectedOverlay(
                    rfid,
                    RectF(
                        param.areaWS.left,
                        param.areaWS.top,
                        param.areaWS.right,
                        param.areaWS.bottom
                    ),
                    param.exportSize
                )
            }

            param.curveEngine.mathSystem.renderArea(rfid, param.exportSize, param.areaWS, rfid2, rid2)

            // rid1 is drawn into rfid2, and rfid2 is the framebuffer read back as the bitmap on
            // the next line.
            param.curveEngine.tileRenderer.drawRGBAtoBGRA(rfid2, rid1)

            param.bitmap = GLUtils.getBitmapFromFramebuffer(rfid2, param.exportSize.x, param.exportSize.y)

            GLUtils.deleteFramebuffer(rfid)
            GLUtils.deleteFramebuffer(rfid2)
            GLUtils.deleteFramebuffer(rfid1)
            GLUtils.deleteTexture(rid1)
            GLUtils.deleteTexture(rid2)
            GLUtils.deleteTexture(rid3)

            } finally {
                // Released in finally, so the waiting thread resumes even if this throws. On
                // success all GL objects are deleted and param.bitmap is set first.
                param.renderLatch.countDown()
            }
            return false
        }
    }

    /**
     * Carries inputs to the GL task and its output back; bitmap is written before countDown and
     * read after await, and the latch orders that write before the read.
     */
    class ExportParam(
        val curveEngine: MiCurveEngine, val areaWS: RectF, val exportSize: Point, val renderLatch: CountDownLatch,
        var bitmap: Bitmap? = null
    )

    /**
     * Returns null at once for a zero or negative size without enqueuing anything; it also returns
     * null if execute throws before setting param.bitmap, since the finally block still releases
     * the latch.
     */
    fun exportArea(areaWS: RectF, exportSize: Point): Bitmap? {
        Log.e(TAG, "xl-- exportArea: $areaWS, exportSize: $exportSize")
        if (exportSize.x <= 0 || exportSize.y <= 0) {
            return null
        }
        val renderLatch = CountDownLatch(1)
        val param = ExportParam(curveEngine, areaWS, exportSize, renderLatch)
        curveEngine.taskManager.enqueueTask(ExportAreaTask(param))
        /**
         * Blocks the calling thread with no timeout until the task counts down, so this must not
         * run on the thread that executes the task.
         */
        renderLatch.await()

        return param.bitmap
    }

    /**
     * The shorter side is 600 px: a 1200×800 page gives ratio 1.5, so 900×600; an 800×1200 page
     * gives ratio about 0.667, so 600×900. Infinite mode and empty page areas yield null.
     */
    fun getPageThumbnail(pageIndex: Int): Bitmap? {
        if (curveEngine.pageMode == MiCurveEngine.EPageMode.Infinite) {
            return null
        }

        val pd = curveEngine.pageSystem.getPageData(pageIndex)
        if (pd.area.isEmpty) {
            return null
        }

        // The isEmpty check above guarantees positive width and height, so the division cannot be
        // by zero.
        val ratio: Float = pd.area.width() / pd.area.height()

        var width = 600;
        var height = 600;

        if (ratio > 1) {
            width = (600 * ratio).toInt()
        } else {
            height = (600 / ratio).toInt()
        }

        return exportArea(pd.area, Point(width, height))
    }

    /**
     * Pages are exported one after another on the IO scope; null results stay in the list, so the
     * callback's list lines up index for index with the input.
     */
    fun getPageThumbnailList(list: List<Int>, callback: (List<Bitmap?>) -> Unit) {
        Log.d(TAG, "get thumbnail list:${list.size}")
        mScope.launch {
            val resList = ArrayList<Bitmap?>()
            list.forEach {
                var bitmap = getPageThumbnail(it)
                if (bitmap == null) {
                    Log.e(TAG, "get thumbnail empty index of:$it")
                }
                resList.add(bitmap)
            }
            withContext(Dispatchers.Main) {
                callback(resList)
            }
        }
    }

    /**
     * bitmapWidth sets the shorter side, not necessarily the width: with 300, a page twice as wide
     * as tall exports 600×300, and a 2:3 portrait page exports 300×450.
     */
    private fun getPageThumbnailCustomSize(pageIndex: Int, bitmapWidth: Int): Bitmap? {
        if (curveEngine.pageMode == MiCurveEngine.EPageMode.Infinite) {
            return null
        }

        val pd = curveEngine.pageSystem.getPageData(pageIndex)
        if (pd.area.isEmpty) {
            return null
        }

        val ratio: Float = pd.area.width() / pd.area.height()

        var width = bitmapWidth;
        var height = bitmapWidth;

        if (ratio > 1) {
            width = (bitmapWidth * ratio).toInt()
        } else {
            height = (bitmapWidth / ratio).toInt()
        }

        return exportArea(pd.area, Point(width, height))
    }

    fun getPageThumbnailCustomList(list: List<Int>, bitmapWidth: Int, callback: (List<Bitmap?>) -> Unit) {
        Log.d(TAG, "get thumbnail list:${list.size}")
        mScope.launch {
            // initSpanData and releaseSpanData bracket the whole batch rather than each page.
            curveEngine.initSpanData()
            val resList = ArrayList<Bitmap?>()
            list.forEach {
                var bitmap = getPageThumbnailCustomSize(it, bitmapWidth)
                Log.d(TAG, "get thumbnail index of:$it-----bitmap:$bitmap")
                resList.add(bitmap)
            }
            curveEngine.releaseSpanData()
            withContext(Dispatchers.Main) {
                callback(resList)
            }
        }
    }

    /**
     * Unlike the list variant, this single-page request does not call initSpanData or
     * releaseSpanData.
     */
    fun getTargetPageThumbnail(index: Int, bitmapWidth: Int, callback: (Bitmap?) -> Unit) {
        mScope.launch {
            val bitmap = getPageThumbnailCustomSize(index, bitmapWidth)
            withContext(Dispatchers.Main) {
                callback(bitmap)
            }
        }
    }

    fun getUnLimitThumbnail(rectF: RectF, bitmapWidth: Int, bitmapHeight: Int, callback: (Bitmap?) -> Unit) {
        XLog.d(TAG, "target width:$bitmapWidth------height:$bitmapHeight")
        // Requests with both edges within the limit need only one export.
        if (bitmapWidth <= SINGLE_MAX_LENGTH && bitmapHeight <= SINGLE_MAX_LENGTH) {
            mScope.launch {
                val point = Point(bitmapWidth, bitmapHeight)
                val bitmap = exportArea(rectF, point)
                withContext(Dispatchers.Main) {
                    callback(bitmap)
                }
            }
            return
        }

        //高度超出上限时纵向分割，否则横向分割
        val vertical = bitmapHeight.toFloat() > SINGLE_MAX_LENGTH
        val columns = Math.ceil(bitmapWidth / SINGLE_MAX_LENGTH.toDouble()).toInt()
        // A 20000×5000 output gives 3 columns × 1 row = 3 tiles (not vertical); 10000×20000 gives
        // 2 columns × 3 rows = 6 tiles (vertical).
        val count = columns * Math.ceil(bitmapHeight / SINGLE_MAX_LENGTH.toDouble()).toInt()
        mScope.launch {
            val resultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resultBitmap)
            val paint = Paint()
            // This is the fraction of the world rectangle one full tile covers along the split
            // axis, e.g. 8192/20000 = 0.4096 of the width.
            val ratio = if (!vertical) {
                SINGLE_MAX_LENGTH / bitmapWidth
            } else {
                SINGLE_MAX_LENGTH / bitmapHeight
            }
            //矩形起点
            var left = rectF.left
            var top = rectF.top
            //绘制位置
            var drawLeft = 0f
            var drawTop = 0f
            for (i in 0 until count) {
                val tempWidth: Int
                val tempHeight: Int
                val tempRect: RectF
                if (!vertical) {
                    // Strip widths for 20000 px are 8192, 8192 and 3616; right is clamped to
                    // rectF.right so the last strip does not overshoot.
                    tempWidth = Math.min(bitmapWidth - i * 8192, 8192)
                    tempHeight = bitmapHeight
                    val right = min(rectF.width() * ratio + left, rectF.right)
                    tempRect = RectF(
                        left,
                        rectF.top,
                        right,
                        rectF.bottom
                    )
                    left = right
                } else {
                    // Tile i sits at column i % columns and row i / columns; for 10000×20000 the
                    // widths are 8192 and 1808 and the heights 8192, 8192 and 3616.
                    val column = i % columns
                    tempWidth = min(bitmapWidth - column * 8192, 8192)
                    tempHeight = min(bitmapHeight - i / columns * 8192, 8192)
                    // Cell edges come from the column's pixel offset scaled back to world units,
                    // so neighbouring cells share an edge exactly.
                    val cellLeft = rectF.left + rectF.width() * column * SINGLE_MAX_LENGTH / bitmapWidth
                    val cellRight = min(rectF.width() * SINGLE_MAX_LENGTH / bitmapWidth + cellLeft, rectF.right)
                    val bottom = min(rectF.height() * ratio + top, rectF.bottom)
                    tempRect = RectF(
                        cellLeft,
                        top,
                        cellRight,
                        bottom
                    )
                    // top advances only after a row's last column, so every cell in a row shares
                    // the same world-space top and bottom.
                    if (column == columns - 1) top = bottom
                    // In the grid, pixel offsets come straight from the column and row; in strips,
                    // drawLeft instead accumulates each drawn bitmap's width.
                    drawLeft = column * SINGLE_MAX_LENGTH
                    drawTop = i / columns * SINGLE_MAX_LENGTH
                }
                val point = Point(tempWidth, tempHeight)
                Log.d(TAG, "temp rect:$tempRect-----temp point：$point")
                val bitmap = exportArea(tempRect, point)
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, drawLeft, drawTop, paint)
                    if (!vertical) {
                        drawLeft += bitmap.width
                    }
                    // The tile's pixels are already copied into resultBitmap, so it is recycled to
                    // free memory before the next export.
                    bitmap.recycle()
                    Log.d(TAG, "draw left:$drawLeft-----top:$drawTop")
                } else {
                    Log.e(TAG, "error bitmap is null index :$i")
                }
            }
            // The stitched bitmap is delivered even if some tiles were null; those regions stay
            // transparent.
            withContext(Dispatchers.Main) {
                callback(resultBitmap)
            }
        }
    }

    /**
     * Cancelling stops pending coroutines at their suspension points, but an exportArea already
     * blocked in await is not interrupted by it.
     */
    fun finish() {
        mScope.cancel()
    }
}
