/*
 * Rasterizes every text span (type 11, status 0 or 1) into a bitmap with a StaticLayout, uploads
 * it as a GL texture and caches the texture by span id in textCacheMap. onRenderLayer and
 * renderArea both call getSpansToRender, which evicts textures of vanished spans, filters spans by
 * a rotation-safe bounding square and creates or refreshes each survivor's texture before
 * returning it. Each returned span is then drawn through ImageRenderer at its stored rect divided
 * by saveRatio, with its rotation. Because every path issues GLES calls and touches the shared
 * cache, callers need the engine's GL context current.
 */
package com.miui.libhandwritingpreview.system

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.opengl.GLES30
import android.os.LocaleList
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.util.SizeF
import android.view.View
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.renderers.ImageRenderer
import xc.richtext.data.SpannedData

class PreTextSystem(engine: PreMiCurveEngine) : PreBaseEngineLayer(engine) {
    // 渲染器
    private val imgRenderer: ImageRenderer = engine.imgRenderer

    // 文本缓存
    private val textCacheMap = HashMap<Int, TextCache>()
    /**
     * Set to true at the start of each onRenderLayer and cleared once any texture is drawn, so
     * isEmpty reports whether the last layer pass drew nothing; renderArea leaves it alone.
     */
    private var bIsEmpty = true
    /**
     * While the layout model reports textClicked, onRenderLayer skips the span equal to this one.
     */
    private var editingSpan: SpannedData? = null
    /**
     * Every cached texture is deleted before the map is cleared, since only the map holds their
     * ids.
     */
    override fun onDestroy() {
        for (item in textCacheMap.values) {
            GLUtils.deleteTexture(item.textureId)
        }
        textCacheMap.clear()
        super.onDestroy()
    }

    override fun onRenderLayer(screenRect: RectF) : Boolean {
        // render document here
        GLES30.glEnable(GLES30.GL_BLEND)
        // The layer framebuffer spans the whole screen and is cleared to transparent each pass, so
        // text from the previous frame never remains.
        GLES30.glViewport(0, 0, curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, layerFramebufferId)
        GLES30.glClearColor(.0f, .0f, .0f, .0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        bIsEmpty = true

        // Span rects are stored multiplied by saveRatio; dividing brings them into the same space
        // as screenRect, e.g. left 200 with saveRatio 2 draws at 100.
        val saveRatio = curveEngine.saveRatio
        // The query also builds or refreshes textures, so allSpans holds only spans with a usable
        // texture.
        val data: QuerySpansOutData = getSpansToRender(screenRect)
        for (span in data.allSpans) {
            val raw = span.rectF
            val rectFDraw = RectF(
                raw.left / saveRatio,
                raw.top / saveRatio,
                raw.right / saveRatio,
                raw.bottom / saveRatio
            )
            // Spans in the current edit selection are not drawn on this layer.
            val bFound: Boolean = data.selectedSpans.any {
                span.id == it.id
            }
            var bShouldRender = !bFound
            val layoutModel = curveEngine.spannedLayoutModel
            if (layoutModel != null && layoutModel.textClicked && editingSpan == span) {
                bShouldRender = false
            }
            val strText = span.mText
            val cache: TextCache? = if (textCacheMap.containsKey(span.id)) {
                textCacheMap[span.id]
            } else {
                null
            }
            // The cache is looked up again here because the query may have removed an entry whose
            // regeneration failed.
            if (strText.isNotEmpty() && bShouldRender && textCacheMap.containsKey(span.id) && cache != null) {
                imgRenderer.render(
                    layerFramebufferId,
                    screenRect,
                    cache.textureId,
                    rectFDraw,
                    span.degrees
                )
                bIsEmpty = false
            }
        }
        return true
    }

    /**
     * Draws into the caller's framebuffer at the caller's size. Unlike onRenderLayer it keeps
     * selected and edited spans and clears only when bNeedClear is true.
     */
    fun renderArea(fbId: Int, fbSize: Point, areaWS: RectF, bNeedClear: Boolean = false) {
        // render document here
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        // Source colour is added unscaled and the destination is weakened by source alpha, i.e.
        // blending of colours already multiplied by alpha.
        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA
        )
        GLES30.glViewport(0, 0, fbSize.x, fbSize.y)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbId)
        GLES30.glClearColor(.0f, .0f, .0f, .0f)
        if (bNeedClear) {
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        }
        val saveRatio = curveEngine.saveRatio
        val data: QuerySpansOutData = getSpansToRender(areaWS)
        for (span in data.allSpans) {
            val raw = span.rectF
            val rectFDraw = RectF(
                raw.left / saveRatio,
                raw.top / saveRatio,
                raw.right / saveRatio,
                raw.bottom / saveRatio
            )
            val cache = textCacheMap[span.id]
            if (cache != null) {
                imgRenderer.render(
                    areaWS,
                    cache.textureId,
                    rectFDraw,
                    span.degrees
                )
            }
        }
    }

    /**
     * allSpans lists every span that passed the filter and has a texture; selectedSpans is the
     * subset also found in the edit selection.
     */
    class QuerySpansOutData {
        val allSpans = ArrayList<SpannedData>()
        val selectedSpans = ArrayList<SpannedData>()
    }

    private fun getSpansToRender(viewportWS: RectF): QuerySpansOutData {
        val outData = QuerySpansOutData()
        // The engine's own span list wins; the layout model's list is the fallback, and with
        // neither an empty result is returned.
        var spansRaw: List<SpannedData>? = curveEngine.spanData
        if (spansRaw == null) {
            spansRaw = curveEngine.spannedLayoutModel?.engineBindContext?.allDataList
        }
        spansRaw ?: return outData
        // Runs on every query, so a span deleted from the list frees its texture at the next
        // render.
        val liveIds = spansRaw.mapTo(HashSet<Int>()) { it.id }
        val cacheIter = textCacheMap.entries.iterator()
        while (cacheIter.hasNext()) {
            val entry = cacheIter.next()
            if (entry.key !in liveIds) {
                GLUtils.deleteTexture(entry.value.textureId)
                cacheIter.remove()
            }
        }
        val selectedSpanData = curveEngine.spannedLayoutModel?.engineBindContext?.mSpannedEditOperator?.mSpannedSelectObject?.mSpannedDataList

        val saveRatio = curveEngine.saveRatio
        val spans = ArrayList<SpannedData>()
        for (span in spansRaw) {

            // 预过滤
            val rectFRaw = span.rectF
            // Half the diagonal of a square whose side is the larger rect side encloses the span
            // at any rotation. For a 100×60 rect with saveRatio 1 this is 100 × 1.414 × 0.5 =
            // 70.7, a 141.4-wide query square around the centre.
            val expandRadio: Float = (max(
                rectFRaw.width(),
                rectFRaw.height()
            ) * 1.414f) * 0.5f / saveRatio
            val centerX = rectFRaw.centerX() / saveRatio
            val centerY = rectFRaw.centerY() / saveRatio
            val rectFQuery = RectF(
                centerX - expandRadio,
                centerY - expandRadio,
                centerX + expandRadio,
                centerY + expandRadio
            )
            if (RectF.intersects(rectFQuery, viewportWS) && span.type == 11 &&
                (span.mSpannedStatus == 0 ||
                        span.mSpannedStatus == 1)) {
                spans.add(span)
            }
        }
        for (span in spans) {
            // Spans whose bitmap cannot be built come back as -1 and are left out of both lists.
            val cacheId = getCachedTextTextureId(span)
            if (cacheId > 0) {
                // 可用
                // 是选中的
                if (selectedSpanData?.any {
                    span.id == it.id
                } == true) {
                    outData.selectedSpans.add(span)
                }
                outData.allSpans.add(span)
            }
        }
        return outData
    }

    ////////////////// text related ///////////
    class TextCache {
        var text: String = ""
        var sizeF = SizeF(0f, 0f)
        var textureId: Int = 0
        var bIsBgDark = false
        fun isNotValid(): Boolean {
            // True when the entry has no text, no width, negative height or no texture.
            return text.isEmpty() || sizeF.width <= 0f || sizeF.height < 0f || textureId <= 0
        }

        override fun toString(): String {
            return "[TextCache] text: $text, textureId: $textureId , sizeF: $sizeF"
        }
    }

    /**
     * Returns null when no bitmap could be made. The stored text, stored-space size and background
     * darkness are what getCachedTextTextureId later compares; the bitmap is recycled once the
     * texture is created.
     */
    private fun generateSpanTextCache(spanData: SpannedData): TextCache? {
        val bIsBgDark = curveEngine.pageSystem.isBgDark(spanData.pageIndex)
        val bmp = getBitmapFromTextSpan(spanData, bIsBgDark, curveEngine.drawRatio)
        if (bmp == null) {
            return null
        }
        val cache = TextCache()
        cache.text = spanData.mText
        cache.sizeF = SizeF(spanData.rectF.width(), spanData.rectF.height())
        cache.textureId = GLUtils.createTexture(bmp)
        cache.bIsBgDark = bIsBgDark
        if (!bmp.isRecycled) {
            bmp.recycle()
        }
        Log.d(TAG, "xl-- generateSpanTextCache texId: ${cache.textureId}")
        return cache
    }

    fun isEmpty(): Boolean {
        return bIsEmpty
    }

    /**
     * Missing entries are generated; present ones are regenerated when text, size (within 0.1) or
     * background darkness changed, deleting the old texture first and dropping the entry if
     * regeneration fails. Returns the texture id or -1.
     */
    fun getCachedTextTextureId(span: SpannedData): Int {
        if (!textCacheMap.containsKey(span.id)) {
            // On failure nothing is stored, so the next call tries to generate again.
            textCacheMap[span.id] = generateSpanTextCache(span) ?: return -1
        } else {

            val cache = textCacheMap[span.id]!!
            // 获取当前正确状态
            val bIsBgDark = curveEngine.pageSystem.isBgDark(span.pageIndex)
            val sizeF = SizeF(span.rectF.width(), span.rectF.height())
            if (cache.text != span.text || !sizeNearlyEqual(cache.sizeF, sizeF) || cache.bIsBgDark != bIsBgDark) {
                // 改变了
                GLUtils.deleteTexture(cache.textureId)
                val new = generateSpanTextCache(span)
                Log.d(
                    TAG,
                    "xl-- new cache id ${new?.textureId}, old: ${cache.textureId} "
                )
                if (new != null) {
                    textCacheMap[span.id] = new
                } else {
                    textCacheMap.remove(span.id)
                }
            }

        }
        return textCacheMap[span.id]?.textureId ?: -1
    }

    private fun sizeNearlyEqual( size1: SizeF, size2: SizeF): Boolean {
        // Each dimension may differ by under 0.1: widths 100.05 and 100.0 match, 100.2 and 100.0
        // do not.
        return (abs(size1.width - size2.width) < 1e-1f) && (abs(size1.height - size2.height) < 1e-1f)
    }

    fun setEditingTextSpan(span: SpannedData) {
        editingSpan = span
    }

    companion object {
        private const val TAG = "PreTextSystem"
        @Suppress("DEPRECATION")
        private fun obtainBuilder(spanData: SpannedData, bIsBgDark: Boolean): StaticLayout.Builder? {
            val viewportWS = spanData.rectF
            val strText: String = spanData.mText

            if (TextUtils.isEmpty(strText)) {
                return null
            }

            val staticTextSize = 1000
            val scale = viewportWS.width() / staticTextSize

            val textPaint = TextPaint().apply {
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
                textAlign = Paint.Align.LEFT
                isAntiAlias = true
                textLocales = LocaleList.getDefault()
                textSize = spanData.mTextSize / scale
                var curTextColor = spanData.mTextColor
                // On a dark background only pure black and pure white swap; any other colour is
                // kept.
                if (bIsBgDark) {
                    if (curTextColor == Color.BLACK) {
                        curTextColor = Color.WHITE
                    } else if(curTextColor == Color.WHITE) {
                        curTextColor = Color.BLACK
                    }
                }
                color = curTextColor
            }

            val builder = StaticLayout.Builder.obtain(
                strText,
                0,
                strText.length,
                textPaint,
                staticTextSize
            )
                .setLineSpacing(0f, 1.0f)
                .setUseLineSpacingFromFallbacks(true)

            // Direction follows the default locale's layout direction, not the characters of the
            // text.
            val locale = Locale.getDefault()
            val textDir =
                if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
                    TextDirectionHeuristics.RTL
                } else {
                    TextDirectionHeuristics.LTR
                }

            builder.setTextDirection(textDir)
            return builder
        }

        /**
         * Returns null for a span that is not type 11, has empty text, yields a zero bitmap size
         * or produces no layout.
         */
        fun getBitmapFromTextSpan(
            spanData: SpannedData, bIsBgDark: Boolean,
            drawRatio: Float
        ): Bitmap? {
            if (spanData.type == 11) {
                Log.d(TAG, "xl-- getBitmapFromTextSpan text: ${spanData.text} drawRatio: $drawRatio")
                val strText: String = spanData.text ?: ""
                if (strText.isEmpty()) {
                    return null
                }
                // wait save rect change
                spanData.saveRectChangeLatch?.await(5, TimeUnit.SECONDS)
                val viewportWS = spanData.rectF
                // Bitmap size is the stored rect times drawRatio, bounded by GLUtils' texture
                // limit.
                val bmpSize = GLUtils.getLimitedTextureSize(
                    viewportWS.width() * drawRatio,
                    viewportWS.height() * drawRatio
                )
                if (bmpSize.x > 0 && bmpSize.y > 0) {
                    val bitmap =
                        Bitmap.createBitmap(
                            bmpSize.x,
                            bmpSize.y,
                            Bitmap.Config.ARGB_8888
                        )
                    Log.d(TAG, "xl-- getBitmapFromTextSpan bitmap: ${bitmap.width} x ${bitmap.height}")
                    val canvas = Canvas(bitmap)
                    val builder = obtainBuilder(spanData, bIsBgDark)
                    if (builder != null) {
                        val textLayout = builder.build()
                        if (textLayout != null) {
                            Log.d(TAG, "xl-- getBitmapFromTextSpan textLayout: ${textLayout.width} x ${textLayout.height}")
                            val count = canvas.save()
                            canvas.translate(0f, 0f)
                            try {
                                // Maps the 1000-wide layout onto the bitmap width, e.g. a
                                // 500-pixel bitmap gives scale 0.5, undoing the text size scaling
                                // in obtainBuilder.
                                val canvasScale = bmpSize.x / textLayout.width.toFloat()
                                canvas.scale(canvasScale, canvasScale)
                                textLayout.draw(canvas)
                            } finally {
                                // Restores the canvas state saved before the translate and scale.
                                canvas.restoreToCount(count)
                            }
                            return bitmap
                        }
                    }
                }
            }
            return null
        }
    }
}
