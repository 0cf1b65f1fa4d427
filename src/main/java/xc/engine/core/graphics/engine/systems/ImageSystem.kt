/*
 * Draws image spans as GL textures, either into this layer's framebuffer or into a framebuffer the
 * caller gives. Both drawing paths go through getSpansToRender. It culls spans against an area,
 * keeps only the wanted type and status, and calls getCachedSpanTextureId. That call turns each
 * span's bitmap into a texture, caches it in imgMap by span id and recycles the bitmap. Cached
 * textures live until onDestroy deletes them, and isEmpty tells whether the last draw produced any
 * image.
 */
package xc.engine.core.graphics.engine.systems

import android.graphics.Point
import android.graphics.RectF
import android.opengl.GLES30
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineLayer
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.renderers.ImageRenderer
import xc.richtext.data.SpannedData
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

/**
 * 将图片类型的 span 以 GL 纹理的形式渲染到图层帧缓冲
 */
class ImageSystem (
    engine: MiCurveEngine
): BaseEngineLayer(engine) {
    companion object {
        private const val TAG = "ImageSystem"
    }

    private val imgRenderer: ImageRenderer = curveEngine.imgRenderer

    //<SpannedData.id, GPU Texture Id>
    private val imgMap = ConcurrentHashMap<Int,Int>()

    /**
     * Reset to true at the start of each onRenderLayer and cleared whenever either drawing path
     * draws a texture; read through isEmpty.
     */
    private var bIsEmpty = true

    override fun onDestroy() {
        // Each cached texture is deleted on the GPU before the map is cleared, so no id is left
        // pointing at a deleted texture.
        for((key,textureId) in imgMap.entries) {
            GLUtils.deleteTexture(textureId)
        }
        imgMap.clear()
        super.onDestroy()
    }

    override fun onRenderLayer(screenRect: RectF): Boolean {
        // Premultiplied-alpha blending: the source is weighted by one and the destination by one
        // minus the source alpha, for both colour and alpha.
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA
        )
        GLES30.glViewport(
            0, 0,
            curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel
        )
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, layerFramebufferId)
        GLES30.glClearColor(0f, 0f, 0f, 0f)
        // The layer framebuffer is cleared to transparent on every call, whereas renderArea clears
        // only on request.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        bIsEmpty = true

        // Span rects are divided by the save ratio before drawing. For example, with a ratio of 2,
        // a span at (200,100)-(400,300) is drawn at (100,50)-(200,150).
        val saveRatio = curveEngine.getSaveRatio()
        val spansQueryOutData = getSpansToRender(screenRect)
        spansQueryOutData.allSpans.forEach {
            val srcRect = it.rectF
            val screenImgRect = RectF(
                srcRect.left / saveRatio,
                srcRect.top / saveRatio,
                srcRect.right / saveRatio,
                srcRect.bottom / saveRatio
            )
            val isSelected = spansQueryOutData.selectedSpans.any { matchItem -> matchItem.id == it.id }

            // A selected span is left out while the select system is activated; unselected spans
            // are always drawn.
            val renderByLayerShow = if (isSelected) {
                !curveEngine.selectSystem.isActivated()
            } else {
                true
            }
            // Spans without a cached texture are skipped; getSpansToRender has already tried to
            // create one from the bitmap.
            if (renderByLayerShow && imgMap.containsKey(it.id)) {
                imgMap[it.id]?.let { imgGLTextureId ->
                    imgRenderer.renderCrop(
                        screenRect,
                        imgGLTextureId,
                        screenImgRect,
                        it.degrees,
                        false,
                        0f, 0f,
                        it.mCropRectF,
                        1
                    )
                    bIsEmpty = false
                }
            }
        }

        // False when any span in the area had neither a cached texture nor a bitmap, so the frame
        // lacks some images.
        return spansQueryOutData.bAllSpansBitmapReady
    }

    /**
     * Draws the same filtered images into fbId, using fbSize as the viewport and areaWS as the
     * render area. It clears only when bNeedClear is true and ignores selection state.
     */
    fun renderArea(fbId: Int, fbSize: Point, areaWS: RectF, bNeedClear: Boolean = false) {
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA
        )
        GLES30.glViewport(
            0, 0,
            fbSize.x, fbSize.y
        )
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbId)
        GLES30.glClearColor(0f, 0f, 0f, 0f)
        if (bNeedClear) {
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        }

        val queryOutData = getSpansToRender(areaWS)

        val saveRatio = curveEngine.getSaveRatio()
        queryOutData.allSpans.forEach {
            val srcRect = it.rectF
            val screenImgRect = RectF(
                srcRect.left / saveRatio,
                srcRect.top / saveRatio,
                srcRect.right / saveRatio,
                srcRect.bottom / saveRatio
            )

            if (imgMap.containsKey(it.id)) {
                imgMap[it.id]?.let { imgGLTextureId ->
                    imgRenderer.renderCrop(
                        areaWS,
                        imgGLTextureId,
                        screenImgRect,
                        it.degrees,
                        false,
                        0f, 0f,
                        it.mCropRectF,
                        1
                    )
                    bIsEmpty = false
                }
            }
        }
    }

    /**
     * Span data comes from the engine, falling back to the layout model's bound list. If neither
     * exists, the result is empty with bAllSpansBitmapReady still true.
     */
    private fun getSpansToRender(areaWS: RectF) : QuerySpansOutData {
        val outData = QuerySpansOutData()

        var srcSpans = curveEngine.getSpanData()
        if (srcSpans == null) {
            val sltMdl = curveEngine.spannedLayoutModel ?: return outData
            srcSpans = sltMdl.engineBindContext?.allDataList ?: return outData
        }

        val selectedSpans = curveEngine.spannedLayoutModel?.engineBindContext?.mSpannedEditOperator?.mSpannedSelectObject?.mSpannedDataList

        val saveRatio = curveEngine.getSaveRatio()

        //修剪无效的 span 数据，做一次预过滤
        val filteredSpans = ArrayList<SpannedData>()
        srcSpans.forEach {
            //计算 span 真实占用面积
            val srcRect = it.rectF
            val spanWSWidth = srcRect.width()
            val spanWSHeight = srcRect.height()
            val spanWSSize = max(spanWSWidth, spanWSHeight)
            // The query square is centred on the span, with a half-side of half the diagonal of a
            // square on the span's longer edge, so it covers the span at any rotation. For
            // example, a 100 by 60 span gives 100 × 1.414 × 0.5 = 70.7, which is then divided by
            // saveRatio.
            val spanWSR = spanWSSize * 1.414f * 0.5f
            val maxSpanWSR = spanWSR / saveRatio
            val spanCenterXWS = srcRect.centerX() / saveRatio
            val spanCenterYWS = srcRect.centerY() / saveRatio
            val spanQueryArea = RectF(
                spanCenterXWS - maxSpanWSR,
                spanCenterYWS - maxSpanWSR,
                spanCenterXWS + maxSpanWSR,
                spanCenterYWS + maxSpanWSR
            )

            //判断是否处于查询矩形内
            if (RectF.intersects(spanQueryArea, areaWS)) {
                // 仅保留类型为 7 且状态为 0 或 1 的 span
                if (it.type == 7 &&
                    (it.mSpannedStatus == 0 ||
                    it.mSpannedStatus == 1)) {
                    filteredSpans.add(it)
                }
            }
        }

        filteredSpans.forEach {
            // 确保图片已经准备好
            if (getCachedSpanTextureId(it.id) < 0) {
                outData.bAllSpansBitmapReady = false
            }

            // 确认图片否选中
            if (selectedSpans?.any { s -> s.id == it.id } == true) {
                outData.selectedSpans.add(it)
            }

            outData.allSpans.add(it)
        }

        return outData
    }

    /**
     * 获取图片 span 对应的纹理 id，未缓存时由其 bitmap 创建纹理；没有 bitmap 时返回 -1
     * @param spanId 图片 span 的 id
     */
    fun getCachedSpanTextureId(spanId: Int) : Int {
        if (imgMap.containsKey(spanId)) {
            return imgMap[spanId]!!
        }
        val bean = curveEngine.spannedLayoutModel?.mCsImageDrawModel?.mBitmapBeanList?.firstOrNull {
            it.mId == spanId
        }
        val bitmap = bean?.mBitmap
        // After upload the bitmap is recycled and hasLoad set, so the texture in imgMap becomes
        // the only copy; later calls return it from the cache.
        if (bitmap != null) {
            val textureId = GLUtils.createTexture(bitmap)
            imgMap[spanId] = textureId
            if (!bitmap.isRecycled) {
                bean?.hasLoad?.getAndSet(true)
                bitmap.recycle()
            }
            return textureId
        }
        return -1
    }

    /**
     * True when the most recent onRenderLayer drew no image.
     */
    val isEmpty : Boolean
        get() = bIsEmpty

    /**
     * 内部查询返回结构类型
     */
    class QuerySpansOutData {
        // 所有索引到的 spans, 主要用于被渲染
        val allSpans = ArrayList<SpannedData>()

        // 所有相交选择集
        val selectedSpans = ArrayList<SpannedData>()

        // 当前所有 Span 的 Bitmap 资源是否已经准备完毕
        var bAllSpansBitmapReady = true
    }
}
