/*
 * Renders page content offscreen with OpenGL ES 3.0 into a Bitmap for each RenderData. The
 * top-level renderToBitmap function creates an EGL context on a new thread, initializes a
 * MiCurveEngineCore there and renders every item in order while the caller blocks on a latch.
 * Within one render, spans and curves are sorted by type and composited in passes through three
 * framebuffers. baseFbo (texFboFull) accumulates the page, lineFbo (texLineLayer) holds strokes,
 * and helperFbo (texFboHelper) serves as scratch and readback target. The result is written back
 * into data.outBitmap, and every texture and framebuffer created for the pass is deleted at the
 * end.
 */
package xc.engine.core.graphics.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import java.util.concurrent.CountDownLatch

import xc.engine.cbridge.MiCurveNative
import xc.engine.core.graphics.curve.CurveFittingProcessor
import xc.engine.core.graphics.engine.core.BaseStruct
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.gl.GLEnv
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.renderers.BgRenderer
import xc.engine.core.graphics.engine.renderers.BlendRenderer
import xc.engine.core.graphics.engine.renderers.CurveRenderer
import xc.engine.core.graphics.engine.renderers.ImageRenderer
import xc.engine.core.graphics.engine.renderers.ShapeRenderer
import xc.engine.core.graphics.engine.systems.TextSystem
import xc.engine.core.graphics.pen.PenType
import xc.engine.data.pagedata.DataCurve
import xc.engine.data.pagedata.DataShape
import xc.richtext.data.SpannedData
import xc.richtext.utils.SpannedUtils

class MiCurveEngineCore : BaseStruct() {

    companion object {
        private const val TAG = "MiCurveEngineCore"
    }

    /**
     * Six renderers owned by this core. They are initialized together in onInit and destroyed in
     * reverse order in onDestroy.
     */
    private val bgRenderer = BgRenderer()
    private val tileRenderer = TileRenderer()
    private val curveRenderer = CurveRenderer()
    private val blendRenderer = BlendRenderer()
    private val imgRenderer = ImageRenderer()
    private val shapeRenderer = ShapeRenderer()

    override fun onInit(context: Context) {
        // 逐层初始化所有渲染器和资源
        bgRenderer.init(context)
        tileRenderer.init(context)
        curveRenderer.init(context)
        blendRenderer.init(context)
        imgRenderer.init(context)
        shapeRenderer.init(context)
    }

    override fun onDestroy() {
        // 销毁顺序与初始化相反
        shapeRenderer.destroy()
        imgRenderer.destroy()
        blendRenderer.destroy()
        curveRenderer.destroy()
        tileRenderer.destroy()
        bgRenderer.destroy()
    }


    /**
     * 核心渲染管线：执行坐标系重映射、多通道合成（背景、图片、标注、曲线）以及 FBO 到 Bitmap 的读回
     */
    fun renderToBitmap(data: RenderData) {
        Log.w(TAG, "xl-- renderToBitmap: $data")
        // Both output dimensions must exceed 16. For example, 16x500 returns at once and leaves
        // data.outBitmap unchanged.
        if (data.outBitmapSize.x <= 16 || data.outBitmapSize.y <= 16) { return }
        if (data.curves.isNullOrEmpty() && data.spans.isNullOrEmpty()) {
            return
        }

        // 1. 元素分拣：将输入的 Span 和 Curve 按类型分类整理
        val imgSpans = ArrayList<SpannedData>()
        val textSpans = ArrayList<SpannedData>()
        data.spans?.forEach {
            // Spans of any type other than 7 or 11 are dropped from the render.
            if (it.type == 7) { imgSpans.add(it) }
            else if (it.type == 11) { textSpans.add(it) }
        }
        val markCurves = ArrayList<DataCurve>()
        val normalCurves = ArrayList<DataCurve>()
        data.curves?.forEach {
            // Every curve whose pen type is not MARK counts as normal here. Shapes are separated
            // later by curve type.
            if (it.mCurveProp.penType == PenType.MARK) { markCurves.add(it) }
            else { normalCurves.add(it) }
        }
        // The rect's width always comes out as 1000 page units. Example: pageSize (2000, 3000)
        // gives scale 2 and a rect of pageOffset + (1000, 1500).
        val scale = data.pageSize.x / 1000F
        val mBottomRectF = RectF(
            data.pageOffset.x,
            data.pageOffset.y,
            data.pageOffset.x + data.pageSize.x / scale,
            data.pageOffset.y + data.pageSize.y / scale
        )
        // PDF 模式下有标注线且有背景图时，不在最后一步合成底座
        val bPdfSolidLine = data.bPdfMode && markCurves.isNotEmpty() && data.bgBitmap != null
        // 无标注线或为 PDF 标注模式时，先在主层绘制底座
        val drawBgFirst = markCurves.isEmpty() || bPdfSolidLine

        val targetW = data.outBitmapSize.x
        val targetH = data.outBitmapSize.y

        // 2. 离屏渲染资源创建：准备多个 FBO 通道
        val texFboFull = GLUtils.createTexture(targetW, targetH)
        val texFboHelper = GLUtils.createTexture(targetW, targetH)
        val texLineLayer = GLUtils.createTexture(targetW, targetH)
        val baseFbo = GLUtils.createFramebufferFromTexture(texFboFull)
        val helperFbo = GLUtils.createFramebufferFromTexture(texFboHelper)
        val lineFbo = GLUtils.createFramebufferFromTexture(texLineLayer)

        // 3. 渲染阶段一：底座背景合成（图片、平铺、纯色）
        GLES30.glViewport(0, 0, targetW, targetH)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, baseFbo)
        GLES30.glClearColor(0F, 0F, 0F, 0F) // 初始透明
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        // The blend is ONE / ONE_MINUS_SRC_ALPHA, which is premultiplied-alpha "over" for both
        // colour and alpha.
        GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)

        if (drawBgFirst) {
            // 背景图资源处理
            if (data.bgBitmap != null) {
                // The frame is made opaque white before the tiled bitmap is drawn. The clear
                // colour then goes back to transparent, because the later glClear on lineFbo
                // relies on it.
                GLES30.glClearColor(1F, 1F, 1F, 1F)
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
                GLES30.glClearColor(0F, 0F, 0F, 0F)
                val texBg = GLUtils.createTexture(data.bgBitmap!!)
                tileRenderer.drawRect(mBottomRectF, data.area, texBg, true)
                // The bitmap's texture exists only for this draw; data.bgBitmap itself is not
                // recycled here.
                GLUtils.deleteTexture(texBg)
            }
            else {
                // 根据风格渲染底色
                val mappedArea = RectF(-1F, 1F, 1F, -1F)
                bgRenderer.renderStyle(mappedArea, data.area, data.bgColor, data.bgStyle,
                    1F, Color(0.65F, 0.65F, 0.65F, 1F))
            }
        }

        // 4. 渲染阶段二：渲染图片 Span 层
        imgSpans.forEach { span ->
            val viewRect = span.rectF
            // The bitmap is decoded at the span's on-screen width. A null result skips that span
            // without drawing anything.
            val bmp = SpannedUtils.getDrawBitmap(
                span.mBitmapPath,
                viewRect.width())

            bmp?.let {
                val tex = GLUtils.createTexture(it)
                // 根据 crop 信息选择渲染变体
                if (span.isHadCrop) {
                    imgRenderer.renderCrop(data.area, tex, viewRect, span.degrees, false,
                        0F, 0F, span.mCropRectF)
                } else {
                    imgRenderer.render(data.area, tex, viewRect, span.degrees)
                }
                // Each span's bitmap and texture are freed right after its draw, so only one image
                // is held at a time.
                it.recycle()
                GLUtils.deleteTexture(tex)
            }
        }
        // 5. 渲染阶段三：渲染文字 Span 层
        textSpans.forEach { span ->
            val hasTransparent = !(data.bUseImageAsBG) && (data.bgColor == Color.BLACK)
            // 调用 TextSystem 将文字 Span 转为 Bitmap
            val bmp = TextSystem.getBitmapFromTextSpan(span, hasTransparent, 1F)

            bmp?.let {
                val tex = GLUtils.createTexture(it)
                imgRenderer.render(data.area, tex, span.rectF, span.degrees)
                it.recycle()
                GLUtils.deleteTexture(tex)
            }
        }
        // 6. 渲染阶段四：高亮路径渲染
        if (data.highlightPath != null) {
            val hBmp = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888)
            val hCanvas = Canvas(hBmp)
            val hPaint = Paint()
            // The highlight's alpha is set after its colour, so it overrides any alpha carried in
            // that colour value.
            hPaint.color = -13335809
            // 根据背景是否为黑色决定高亮透明度
            hPaint.alpha = if (data.bgColor.intValue == -16777216) 0x5A else 0x1A
            val firstCurve = data.curves?.firstOrNull()
            // When the first curve has the same colour and alpha as the highlight, the highlight
            // is faded further to 0x0D.
            if (firstCurve != null && firstCurve.curveColor == hPaint.color
                && firstCurve.alpha == hPaint.alpha) {
                hPaint.alpha = 0x0D
            }
            // The path is in page coordinates. Shifting by the area's top-left maps area.left/top
            // to the bitmap origin.
            hCanvas.translate(-data.area.left, -data.area.top)
            hCanvas.drawPath(data.highlightPath!!, hPaint)

            val hTex = GLUtils.createTexture(hBmp)
            GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
            tileRenderer.drawFullScreen(hTex, true)

            GLUtils.deleteTexture(hTex)
            hBmp.recycle()
        }
        // 7. 渲染阶段五：标记笔迹层合成
        if (!markCurves.isEmpty()) {
            markCurves.forEach {
                // Points are fitted under the curve's lock only when the origin list is empty.
                // Curves still empty afterwards are skipped.
                if (it.size(it.mOriginPoints) == 0) { synchronized(it.mLockObj) {
                    CurveFittingProcessor(it).fillCurvePoints()
                } }

                if (it.size(it.mOriginPoints) > 0) {
                    var nativePtr: Long
                    synchronized(it.mLockObj) {
                        // The ten values are positional, and the native call reads them in this
                        // order: pen type, pen size, draw ratio, 1, the area's
                        // left/top/right/bottom, sensitivity, tip size.
                        val legacyArr = floatArrayOf(
                            it.curveProp.penType.value.toFloat(), it.curveProp.penSize,
                            it.drawRatio, 1F,
                            data.area.left, data.area.top, data.area.right, data.area.bottom,
                            it.sensitivity, it.tipSize)
                        // The vertex buffer is built while the lock is still held, so
                        // mOriginPoints cannot change between fitting and reading.
                        nativePtr = MiCurveNative.nativeGenCurveVertexBuffer(it.mOriginPoints,
                            legacyArr, 0, false)
                    }
                    curveRenderer.renderCurve(it, data.area,
                        lineFbo, helperFbo, texFboHelper, 1F, nativePtr)
                }
            }
            // 合并逻辑：根据是否有非标记层，决定笔迹是合成到底座还是直接覆盖
            GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA,
                GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
            // With no spans and no PDF mark base, the stroke layer is drawn straight over baseFbo.
            // Otherwise it is multiply-blended and the result is copied into texFboFull.
            if (textSpans.isEmpty() && imgSpans.isEmpty() && !bPdfSolidLine) {
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, baseFbo)
                tileRenderer.drawFullScreen(texLineLayer)
            } else {
                // 采用正片叠底混合
                blendRenderer.doMultiplyBlend(
                    helperFbo, texFboFull, texLineLayer, false, true)
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texFboFull)
                // glCopyTexImage2D reads from the framebuffer bound at this point and replaces
                // texFboFull's contents.
                GLES30.glCopyTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA,
                    0, 0, targetW, targetH, 0)
            }
        }
        // This runs whenever the base was not already fixed by the PDF case. The base is drawn
        // into helperFbo, blended normally with lineFbo, and the result is copied into texFboFull.
        if (!bPdfSolidLine) {
            // 8. 渲染阶段六：最后的底座与之前画出的标记合成
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, helperFbo)
            if (data.bgBitmap != null) {
                val texBgFinal = GLUtils.createTexture(data.bgBitmap!!)
                tileRenderer.drawRect(mBottomRectF, data.area, texBgFinal, true)
                GLUtils.deleteTexture(texBgFinal)
            }
            else {
                val mappedArea = RectF(-1F, 1F, 1F, -1F)
                bgRenderer.renderStyle(mappedArea, data.area, data.bgColor, data.bgStyle, 1F,
                    Color(0.65F, 0.65F, 0.65F, 1F))
            }
            // 执行底座与笔迹的 Normal 混合
            blendRenderer.doNormalBlend(lineFbo, texFboHelper, texFboFull)
            // 更新主层纹理
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texFboFull)
            GLES30.glCopyTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, 0,
                0, targetW, targetH, 0)
        }
        // 9. 渲染阶段七：普通笔迹层与形状渲染
        if (normalCurves.isNotEmpty()) {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, lineFbo)
            // Clearing lineFbo to the transparent clear colour removes mark strokes drawn earlier,
            // so they are not composited a second time with the normal layer.
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
            normalCurves.forEach {
                // Type 1 goes through the vertex-buffer stroke path. Type 28 is cast to DataShape,
                // which throws if the object is not one, and every other type is skipped.
                if (it.type == 1.toShort()) {
                    if (it.size(it.mOriginPoints) == 0) { synchronized(it.mLockObj) {
                        CurveFittingProcessor(it).fillCurvePoints()
                    } }

                    if (it.size(it.mOriginPoints) > 0) {
                        var nativePtr: Long
                        synchronized(it.mLockObj) {
                            val legacyArr = floatArrayOf(
                                it.curveProp.penType.value.toFloat(), it.curveProp.penSize,
                                it.drawRatio, 1F,
                                data.area.left, data.area.top, data.area.right, data.area.bottom,
                                it.sensitivity, it.tipSize
                            )
                            nativePtr = MiCurveNative.nativeGenCurveVertexBuffer(
                                it.mOriginPoints, legacyArr, 0, false)
                        }
                        curveRenderer.renderCurve(it, data.area, lineFbo,
                            helperFbo, texFboHelper, 1F, nativePtr)
                    }
                }
                else if (it.type == 28.toShort()) {
                    shapeRenderer.render(it as DataShape, lineFbo, data.area, 1F)
                }
            }
            // Normal strokes and shapes are laid over baseFbo, whose texture texFboFull is the
            // final page.
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, baseFbo)
            GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
            tileRenderer.drawFullScreen(texLineLayer)
        }

        // 10. 最终读回：处理字节序并导出为 Bitmap
        tileRenderer.drawRGBAtoBGRA(helperFbo, texFboFull)
        data.outBitmap = GLUtils.getBitmapFromFramebuffer(helperFbo, targetW, targetH)
        // 清散环境
        GLUtils. deleteFramebuffer(baseFbo)
        GLUtils. deleteFramebuffer(helperFbo)
        GLUtils. deleteFramebuffer(lineFbo)
        GLUtils. deleteTexture(texFboFull)
        GLUtils. deleteTexture(texFboHelper)
        GLUtils.deleteTexture(texLineLayer)
    }
}

/**
 * Blocks the calling thread until the render thread counts down the latch. Results are returned
 * only through each item's outBitmap, and the latch guarantees the caller sees those writes after
 * await returns.
 */
fun renderToBitmap(dataList: List<RenderData>, context: Context) {
    val latch = CountDownLatch(1)
    Thread {
        // The GL context is created on this worker thread because GL calls need a context current
        // on the thread that issues them.
        val glenv = GLEnv()
        if (!glenv.initGLEnv()) {
            Log.e("Engine", "xl- egl init failed")
            // release the waiting caller even when EGL could not be set up
            latch.countDown()
            return@Thread
        }

        glenv.makeCurrent()

        Log.d("Engine", "xl-- render dataList size: ${dataList.size}")
        val engine = MiCurveEngineCore()
        try {
            // Items are rendered one after another on one engine. An exception in one item stops
            // the remaining items, and it is not passed to the caller.
            engine.init(context)
            dataList.forEach { data ->
                engine.renderToBitmap(data)
            }
            Log.d("Engine", "xl-- render complete")
        } finally {
            // The caller is released once rendering ends, even if an item throws; engine and EGL
            // teardown finish on this thread afterwards.
            latch.countDown()
            engine.destroy()
            glenv.onDestroy()
        }
    }.start()
    // There is no timeout, so the caller waits until rendering finishes or EGL setup fails.
    latch.await()
}
