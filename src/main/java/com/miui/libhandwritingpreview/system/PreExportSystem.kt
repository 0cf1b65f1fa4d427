/*
 * Renders rectangular world-space areas of the handwriting document into Bitmaps by queuing a GL
 * task and blocking the caller until it finishes. exportArea wraps the request in an ExportParam
 * holding a one-count latch, enqueues an ExportAreaTask on the engine's task manager, waits on the
 * latch, then reads the bitmap the task stored. The thumbnail helpers work out an output size from
 * a page's aspect ratio and run their exports on an IO coroutine scope, handing results to
 * callbacks on the main dispatcher. Targets wider or taller than SINGLE_MAX_LENGTH are exported as
 * strips and drawn into one bitmap, and finish cancels the shared scope.
 */
package com.miui.libhandwritingpreview.system

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import java.util.concurrent.CountDownLatch
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask
import xc.engine.utils.XLog

class PreExportSystem(engine: PreMiCurveEngine) : PreBaseEngineStruct(engine) {
    companion object {
        const val TAG: String = "PreExportSystem"
        /**
         * Largest width or height, in pixels, that getUnLimitThumbnail requests from a single
         * export; larger targets are split into strips no longer than this.
         */
        const val SINGLE_MAX_LENGTH = 8192.0f
    }

    /**
     * IO dispatcher because every export parks its coroutine on a latch until the GL task
     * completes.
     */
    private val mScope = CoroutineScope(Dispatchers.IO)

    /**
     * Blocks the calling thread until the queued task counts down the latch. The task does this in
     * a finally block, so the wait also ends when rendering throws, and the result is then null.
     */
    fun exportArea(areaWS: RectF, exportSize: Point): Bitmap? {
        Log.e(TAG, "xl-- exportArea: $areaWS, exportSize: $exportSize")
        // A non-positive size returns null before any task is queued or any texture is created.
        if (exportSize.x <= 0 || exportSize.y <= 0) {
            return null
        }
        val renderLatch = CountDownLatch(1)
        val exportParam = ExportParam(curveEngine, areaWS, exportSize, renderLatch)
        curveEngine.taskManager.enqueueTask(ExportAreaTask(exportParam))
        renderLatch.await()
        // Written by the task before countDown, so it is visible here after await; it stays null
        // if the task failed before assigning it.
        return exportParam.bitmap
    }

    /**
     * The short side is fixed at 600 px and the long side scales with the aspect ratio: a 1000x500
     * page gives ratio 2.0 and 1200x600, and a 500x1000 page gives 0.5 and 600x1200. Returns null
     * in infinite mode or for an empty page area, and blocks like exportArea.
     */
    fun getPageThumbnail(pageIndex: Int): Bitmap? {
        if (curveEngine.pageMode == PreMiCurveEngine.EPageMode.Infinite) {
            return null
        }
        val pageData = curveEngine.pageSystem.getPageData(pageIndex)
        if (pageData.area.isEmpty) {
            return null
        }
        val whRatio = pageData.area.width() / pageData.area.height()
        var targetSize = 600
        if (whRatio > 1) {
            targetSize = (600 * whRatio).toInt()
        }
        val targetWidth = if (whRatio > 1) targetSize else 600
        // A square page (ratio exactly 1) takes the portrait branch and comes out 600x600.
        val targetHeight = if (whRatio > 1.0f) 600 else (targetSize / whRatio).toInt()
        return exportArea(pageData.area, Point(targetWidth, targetHeight))
    }

    /**
     * Exports the pages one after another on IO and keeps a null entry for each failed page, so
     * the result indices line up with the input list.
     */
    fun getPageThumbnailList(list: List<Int>, callback: (List<Bitmap?>) -> Unit) {
        Log.d(TAG, "get thumbnail list:${list.size}")
        mScope.launch {
            val bitmapList: ArrayList<Bitmap?> = arrayListOf()
            list.forEach {
                val temp = getPageThumbnail(it)
                if(temp === null) {
                    Log.e(TAG, "get thumbnail empty index of:$it")
                }
                bitmapList.add(temp)
            }
            withContext(Dispatchers.Main) {
                callback(bitmapList)
            }
        }
    }

    /**
     * Same sizing as getPageThumbnail with bitmapWidth in place of 600, so bitmapWidth becomes the
     * shorter side: bitmapWidth 300 on an 800x400 page gives 600x300.
     */
    private fun getPageThumbnailCustomSize(pageIndex: Int, bitmapWidth: Int): Bitmap? {
        if (curveEngine.pageMode == PreMiCurveEngine.EPageMode.Infinite) {
            return null
        }
        val pageData = curveEngine.pageSystem.getPageData(pageIndex)
        if (pageData.area.isEmpty) {
            return null
        }
        val whRatio = pageData.area.width() / pageData.area.height()
        var targetSize = bitmapWidth
        if (whRatio > 1) {
            targetSize = (bitmapWidth * whRatio).toInt()
        }
        val targetWidth = if (whRatio > 1) targetSize else bitmapWidth
        val targetHeight = if (whRatio > 1.0f) bitmapWidth else (bitmapWidth / whRatio).toInt()
        return exportArea(pageData.area, Point(targetWidth, targetHeight))
    }

    /**
     * Calls initSpanData once before the batch and releaseSpanData once after every page has been
     * exported.
     */
    fun getPageThumbnailCustomList(list: List<Int>,bitmapWidth: Int, callback: (List<Bitmap?>) -> Unit) {
        Log.d(TAG, "get thumbnail list:${list.size}")
        mScope.launch {
            curveEngine.initSpanData()
            val bitmapList: ArrayList<Bitmap?> = arrayListOf()
            list.forEach {
                val temp = getPageThumbnailCustomSize(it, bitmapWidth)
                Log.d(TAG,"get thumbnail index of:$it-----bitmap:$temp")
                bitmapList.add(temp)
            }
            curveEngine.releaseSpanData()
            withContext(Dispatchers.Main) {
                callback(bitmapList)
            }
        }
    }

    /**
     * Exports a single page asynchronously without the span-data setup used by the batch variant.
     */
    fun getTargetPageThumbnail(index: Int,bitmapWidth: Int,callback: (Bitmap?) -> Unit){
        mScope.launch {
            val thumbnail = getPageThumbnailCustomSize(index, bitmapWidth)
            withContext(Dispatchers.Main){
                callback(thumbnail)
            }
        }
    }

    fun getUnLimitThumbnail(rectF:RectF,bitmapWidth: Int, bitmapHeight: Int,callback: (Bitmap?) -> Unit){
        XLog.d(TAG,"target width:$bitmapWidth------height:$bitmapHeight")
        if(bitmapWidth > SINGLE_MAX_LENGTH || bitmapHeight > SINGLE_MAX_LENGTH){
            // Splitting runs along the height whenever the height exceeds the limit, even if the
            // width does too; each vertical strip then keeps the full bitmapWidth.
            val isVertical = bitmapHeight > SINGLE_MAX_LENGTH
            // Strip count: for 20000x5000 the ratios are ceil(2.44)=3 and ceil(0.61)=1, so three
            // strips are exported.
            val loop = max(ceil(bitmapWidth / SINGLE_MAX_LENGTH), ceil(bitmapHeight / SINGLE_MAX_LENGTH)).toInt()
            mScope.launch {
                val targetBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(targetBitmap)
                val paint = Paint()
                // Share of the world-space rect covered by one full-length strip: for a width of
                // 20000 it is 8192/20000 = 0.4096 of rectF.width().
                val scale = if(isVertical){
                    SINGLE_MAX_LENGTH / bitmapHeight
                }else{
                    SINGLE_MAX_LENGTH / bitmapWidth
                }

                var left = rectF.left
                var top = rectF.top
                var drawLeft = 0f
                var drawTop = 0f
                for (i in 0 until loop){
                    // Horizontal strip widths for 20000 px are 8192, 8192, then 3616.
                    var currentWidth = kotlin.math.min(bitmapWidth - i * SINGLE_MAX_LENGTH.toInt(), SINGLE_MAX_LENGTH.toInt())
                    var currentHeight =  bitmapHeight
                    // Clamped to rectF.right so the last, shorter strip does not reach past the
                    // requested area.
                    val currentRight = kotlin.math.min(left + rectF.width() * scale, rectF.right)
                    var tempRect = RectF(left, rectF.top, currentRight, rectF.bottom)
                    if(isVertical){
                        currentWidth = bitmapWidth
                        // Vertical strips take the same 8192-step lengths along the height, with
                        // top advancing by the matching world-space height.
                        currentHeight = kotlin.math.min(bitmapHeight - i * SINGLE_MAX_LENGTH.toInt(), SINGLE_MAX_LENGTH.toInt())
                        val currentBottom = kotlin.math.min(top + rectF.height() * scale, rectF.bottom )
                        tempRect = RectF(rectF.left, top, rectF.right, currentBottom)
                        top = currentBottom
                    }
                    val tempPoint = Point(currentWidth, currentHeight)
                    Log.d(TAG,"temp rect:$tempRect-----temp point\uff1a$tempPoint")
                    val bitmap = exportArea(tempRect, tempPoint)
                    if(bitmap!==null){
                        // Offsets advance by each strip's actual size, so strips are placed edge
                        // to edge; a null strip leaves the offset unchanged, and the next strip is
                        // drawn where it would have started.
                        canvas.drawBitmap(bitmap, drawLeft, drawTop, paint)
                        if(isVertical){
                            drawTop += bitmap.height
                        }else{
                            drawLeft += bitmap.width
                        }
                        // The strip's pixels are already drawn into targetBitmap, so the strip is
                        // recycled right away.
                        bitmap.recycle()
                        Log.d(TAG,"draw left:$drawLeft-----top:$drawTop")
                    }else{
                        Log.e(TAG, "error bitmap is null index :$i")
                    }
                    // Also advanced in vertical mode, but the vertical rect uses rectF.left, so it
                    // has no effect there.
                    left = currentRight
                }
                withContext(Dispatchers.Main){
                    callback(targetBitmap)
                }
            }
        }else{
            mScope.launch {
                val point = Point(bitmapWidth, bitmapHeight)
                val thumbnail = exportArea(rectF, point)
                withContext(Dispatchers.Main){
                    callback(thumbnail)
                }
            }
        }
    }

    fun finish() {
        mScope.cancel()
    }

    /**
     * Shared between the waiting caller and the GL task; the latch orders the task's write of
     * bitmap before the caller's read.
     */
    class ExportParam(
        val curveEngine: PreMiCurveEngine,
        val areaWS: RectF,
        val exportSize: Point,
        val renderLatch: CountDownLatch,
        var bitmap: Bitmap? = null
    )

    class ExportAreaTask(inParam: ExportParam) : BaseAsyncGLTask() {
        val param: ExportParam = inParam

        /**
         * Layers, in order: the background (first for PDF areas with marks, otherwise composed
         * underneath later), images, text, mark strokes multiply-blended, and main strokes drawn
         * on top with premultiplied-alpha blending. Finally a channel swap and a readback. It
         * returns false on every run.
         */
        override fun execute(res: TileRenderResource): Boolean {
            try {
            // All three targets match the export size, so each pass renders the whole area at
            // output resolution.
            val renderFinalTex = GLUtils.createTexture(param.exportSize.x, param.exportSize.y)
            val tempTex = GLUtils.createTexture(param.exportSize.x, param.exportSize.y)
            val curveTex = GLUtils.createTexture(param.exportSize.x, param.exportSize.y)

            val renderFinalFb = GLUtils.createFramebufferFromTexture(renderFinalTex)
            val tempFb = GLUtils.createFramebufferFromTexture(tempTex)
            val curveFb = GLUtils.createFramebufferFromTexture(curveTex)
            val hasCurve =
                param.curveEngine.curveSystem.markCurveLayer.doesAreaHasCurve(param.areaWS)
            val needBg =
                param.curveEngine.pageSystem.isPdfMode && hasCurve // PDF模式且区域内有标记笔迹时先绘制底图

            if (needBg) {
                // The background goes in first here so that the multiply blend of mark strokes
                // darkens the page beneath them.
                param.curveEngine.bgSystem.renderArea(renderFinalFb, param.exportSize, param.areaWS)
            } else {
                // Without that case the target starts fully transparent, and the background is
                // added after the marks.
                GLES30.glViewport(0, 0, param.exportSize.x, param.exportSize.y)
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, renderFinalFb)
                GLES30.glClearColor(0f, 0f, 0f, 0f)
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
            }
            param.curveEngine.imgSystem.renderArea(renderFinalFb, param.exportSize, param.areaWS)
            param.curveEngine.textSystem.renderArea(renderFinalFb, param.exportSize, param.areaWS)

            if (hasCurve) {
                param.curveEngine.curveSystem.markCurveLayer.renderArea(
                    param.areaWS,
                    curveFb,
                    tempFb,
                    tempTex,
                    param.exportSize.x,
                    param.exportSize.y
                )
                // Source colours are treated as premultiplied by alpha.
                GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
                param.curveEngine.composeSystem.multiplyBlend(
                    tempFb,
                    renderFinalTex,
                    curveTex,
                    false,
                    true
                )
                //这里手动拷贝到renderFinalTex
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, renderFinalTex)
                // Copies the bound framebuffer's pixels into renderFinalTex, replacing its content
                // with the blended result.
                GLES30.glCopyTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, 0, 0, param.exportSize.x, param.exportSize.y, 0)
            }

            if (!needBg) {
                // Background is drawn into tempFb and the accumulated content is composed over it,
                // then copied back into renderFinalTex.
                param.curveEngine.bgSystem.renderArea(tempFb, param.exportSize, param.areaWS)
                param.curveEngine.composeSystem.normalBlend(curveFb, tempTex, renderFinalTex)
                //这里手动拷贝到renderFinalTex
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, renderFinalTex)
                GLES30.glCopyTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, 0, 0, param.exportSize.x, param.exportSize.y, 0)
            }
            if (param.curveEngine.curveSystem.mainCurveLayer.doesAreaHasCurve(param.areaWS)) {
                param.curveEngine.curveSystem.mainCurveLayer.renderArea(
                    param.areaWS,
                    curveFb,
                    tempFb,
                    tempTex,
                    param.exportSize.x,
                    param.exportSize.y
                )
                // The main stroke texture is drawn over everything composed so far, so handwriting
                // always ends up above background, images, text and marks.
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, renderFinalFb)
                GLES30.glBlendFuncSeparate(
                    GLES30.GL_ONE,
                    GLES30.GL_ONE_MINUS_SRC_ALPHA,
                    GLES30.GL_ONE,
                    GLES30.GL_ONE_MINUS_SRC_ALPHA
                )
                param.curveEngine.tileRenderer.drawFullScreen(curveTex)
            }

            // Channel order is swapped into tempFb before the pixels are read back into the
            // Bitmap.
            param.curveEngine.tileRenderer.drawRGBAtoBGRA(tempFb, renderFinalTex)
            param.bitmap =
                GLUtils.getBitmapFromFramebuffer(tempFb, param.exportSize.x, param.exportSize.y)

            GLUtils.deleteFramebuffer(renderFinalFb)
            GLUtils.deleteFramebuffer(tempFb)
            GLUtils.deleteFramebuffer(curveFb)

            GLUtils.deleteTexture(renderFinalTex)
            GLUtils.deleteTexture(tempTex)
            GLUtils.deleteTexture(curveTex)

            } finally {
                // Runs even when rendering throws, so exportArea never stays blocked on a failed
                // task.
                param.renderLatch.countDown()
            }
            return false
        }
    }
}
