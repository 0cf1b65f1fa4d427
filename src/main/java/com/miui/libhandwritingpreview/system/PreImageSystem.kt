/*
 * Draws image spans as GL textures, either into this layer's own framebuffer (onRenderLayer) or
 * into a framebuffer the caller passes in (renderArea). Both paths call getSpansToRender, which
 * picks the engine's visible image spans and checks that each has a texture.
 * getCachedSpanTextureId fills that texture cache on demand by uploading each span's bitmap into
 * imgMap, keyed by span id. refreshCacheSpanTextureId rebuilds one entry and onDestroy deletes
 * them all. Every GLES30 call here needs a current GL context on the calling thread.
 */
package com.miui.libhandwritingpreview.system

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.renderers.ImageRenderer
import xc.richtext.data.SpannedData

class PreImageSystem(engine: PreMiCurveEngine) : PreBaseEngineLayer(engine) {

    private val imgRenderer: ImageRenderer = engine.imgRenderer
    /**
     * Maps span id to GL texture id. An entry is added only after createTexture returns, so a
     * failed upload leaves no entry.
     */
    private val imgMap: ConcurrentHashMap<Int, Int> = ConcurrentHashMap<Int, Int>()
    /**
     * Only onRenderLayer resets this to true, but both render paths set it to false once they draw
     * an image.
     */
    private var bIsEmpty = true

    companion object {
        private const val TAG = "PreImageSystem"
    }

    /**
     * Deletes every cached texture before the base teardown, so it must run while the GL context
     * is still current.
     */
    override fun onDestroy() {
        imgMap.forEach { (_, img) ->
            GLUtils.deleteTexture(img)
        }
        imgMap.clear()
        super.onDestroy()
    }

    /**
     * bAllSpansBitmapReady starts true and turns false once any span in allSpans has no texture.
     */
    class QuerySpansOutData {
        val allSpans = ArrayList<SpannedData>()
        val selectedSpans = ArrayList<SpannedData>()
        var bAllSpansBitmapReady: Boolean = true
    }

    override fun onRenderLayer(screenRect: RectF): Boolean {
        // Enable BLEND
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        // Source factor ONE with ONE_MINUS_SRC_ALPHA expects texture colours that are already
        // premultiplied by alpha.
        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA
        )

        //1. Vp
        GLES30.glViewport(0, 0, curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel)

        //2. Bind FB
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, layerFramebufferId)

        //3. Clear
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        // The layer was just cleared, so it counts as empty until an image is drawn below.
        bIsEmpty = true
        //4. DrawImages
        val ratioWS = curveEngine.saveRatio
        val queryOutSpansInfo = getSpansToRender(screenRect)

        queryOutSpansInfo.allSpans.forEach { spanData ->
            val spanRect = spanData.rectF
            // Converts the span rect by dividing by saveRatio, e.g. a left edge of 200 with
            // saveRatio 2 becomes 100.
            val rectOS =
                RectF(spanRect.left / ratioWS, spanRect.top / ratioWS, spanRect.right / ratioWS, spanRect.bottom / ratioWS)
            // Selected spans are not drawn on this layer
            if (!queryOutSpansInfo.selectedSpans.any { it.id == spanData.id } && imgMap.containsKey(spanData.id)) {
                imgMap[spanData.id]?.let { img ->
                    imgRenderer.renderCrop(
                        screenRect, img, rectOS,
                        spanData.degrees, false, 0f, 0f, spanData.mCropRectF, 1
                    )
                    bIsEmpty = false
                }
            }
        }

        // This is false when a span's bitmap is missing or recycled, or its texture creation
        // threw, even though drawing went ahead.
        return queryOutSpansInfo.bAllSpansBitmapReady
    }

    /**
     * Unlike onRenderLayer, this draws selected spans too, and it clears the target only when
     * bNeedClear is set.
     */
    fun renderArea(fbId: Int, fbSize: Point, areaWS: RectF, bNeedClear: Boolean = false) {
        // Enable BLEND
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA
        )

        //1. Vp
        GLES30.glViewport(0, 0, fbSize.x, fbSize.y)

        //2. Bind FB
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbId)

        //3. Clear
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        if (bNeedClear) {
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        }

        //4. DrawImages
        val out = getSpansToRender(areaWS)
        val ratioWS = curveEngine.saveRatio
        out.allSpans.forEach { spanData ->
            val spanRect = spanData.rectF
            val rectOS =
                RectF(spanRect.left / ratioWS, spanRect.top / ratioWS, spanRect.right / ratioWS, spanRect.bottom / ratioWS)
            imgMap[spanData.id]?.let { img ->
                imgRenderer.renderCrop(
                    areaWS, img, rectOS,
                    spanData.degrees, false, 0f, 0f, spanData.mCropRectF, 1
                )
                bIsEmpty = false
            }
        }
    }

    private fun getSpansToRender(areaWS: RectF): QuerySpansOutData {
        val out = QuerySpansOutData()
        val spans: List<SpannedData> =
            curveEngine.spanData ?: curveEngine.spannedLayoutModel?.engineBindContext?.allDataList ?: return out
        val selectedSpans: List<SpannedData>? =
            curveEngine.spannedLayoutModel?.engineBindContext?.mSpannedEditOperator?.mSpannedSelectObject?.mSpannedDataList
        val ratioWS = curveEngine.saveRatio

        val tmpSpans = ArrayList<SpannedData>()
        spans.forEach { spanData ->
            val spanRect = spanData.rectF
            // Bounding square that covers the span at any rotation
            val gap =
                (max(spanRect.width(), spanRect.height()) * 1.414f) * 0.5f / ratioWS
            val o_x = spanRect.centerX() / ratioWS
            val o_y = spanRect.centerY() / ratioWS
            val rectOS = RectF(o_x - gap, o_y - gap, o_x + gap, o_y + gap)
            // Image spans with status 0 or 1 only
            if (RectF.intersects(rectOS, areaWS) && spanData.type == 7 &&
                (spanData.mSpannedStatus == 0 || spanData.mSpannedStatus == 1)
            ) {
                tmpSpans.add(spanData)
            }
        }

        tmpSpans.forEach { tmpSpanData ->
            val texId = getCachedSpanTextureId(tmpSpanData.id)
            if (texId < 0) {
                out.bAllSpansBitmapReady = false
            }
            // Selected spans are still added to allSpans, so renderArea draws them.
            if (selectedSpans?.any { it.id == tmpSpanData.id } == true) {
                out.selectedSpans.add(tmpSpanData)
            }
            out.allSpans.add(tmpSpanData)
        }
        return out
    }

    /**
     * Looks up the bitmap whose mId matches the span id. It returns -1 when there is no bitmap,
     * the bitmap is recycled, or createTexture throws. Failures are not cached, so the next call
     * tries again.
     */
    fun getCachedSpanTextureId(spanId: Int): Int {
        if (imgMap.containsKey(spanId)) {
            return imgMap[spanId]!!
        }
        val curBitmap: Bitmap? =
            curveEngine.spannedLayoutModel?.mCsImageDrawModel?.mBitmapBeanList?.firstOrNull { it.mId == spanId }?.mBitmap
        return if (curBitmap != null && !curBitmap.isRecycled) {
            try {
                val texId = GLUtils.createTexture(curBitmap)
                imgMap[spanId] = texId
                texId
            } catch (e: Exception) {
                Log.e(TAG, "Unexpected error creating texture", e)
                -1
            }
        } else {
            if (curBitmap != null && curBitmap.isRecycled) {
                Log.e(TAG, "Bitmap is recycled for spanId: $spanId")
            }
            -1
        }
    }

    /**
     * Acts only on ids already cached; if the re-upload fails, the id is left without an entry.
     */
    fun refreshCacheSpanTextureId(spanId: Int) {
        if (imgMap.containsKey(spanId)) {
            GLUtils.deleteTexture(imgMap.remove(spanId)!!)
            getCachedSpanTextureId(spanId)
        }
    }

    /**
     * Reports the state left by the most recent draw through either render path.
     */
    val isEmpty: Boolean get() = bIsEmpty
}
