/*
 * Turns text spans into OpenGL textures and draws them into the layer's framebuffer or into a
 * caller's framebuffer. Both render paths call getSpansToRender, which finds spans near the area
 * and, through getCachedTextTextureId, creates or rebuilds each span's texture. A texture is made
 * by laying the text out with a StaticLayout, drawing it into a Bitmap and uploading that bitmap.
 * textCacheMap, keyed by span id, is the state shared by all of these paths. Each entry owns its
 * GL texture, so every removal or replacement deletes the texture, and every call must run on the
 * thread that holds the GL context.
 */
package xc.engine.core.graphics.engine.systems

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

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.max

import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineLayer
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.renderers.ImageRenderer
import xc.richtext.data.SpannedData

class TextSystem(engine: MiCurveEngine) : BaseEngineLayer(engine) {

    companion object {
        private const val TAG = "TextSystem"
        /**
         * Returns null for other span types, for empty text, for a zero texture size or when no
         * builder can be made. Otherwise it returns a new bitmap, and the caller must recycle it.
         */
        fun getBitmapFromTextSpan(spanData: SpannedData, bIsBgDark: Boolean,
                                  drawRatio: Float):Bitmap? {
            if (spanData.type != 11) return null
            Log.d(TAG, "xl-- getBitmapFromTextSpan text: ${spanData.text}")
            val text = spanData.text ?: ""
            if (text.isEmpty()) return null
            // Waits at most 5 seconds for any pending rect change. The await result is ignored, so
            // after a timeout the rect as it stands is used.
            spanData.saveRectChangeLatch?.await(5000, TimeUnit.MILLISECONDS)
            val rectFinWS = spanData.rectF
            // The workspace rect is scaled by drawRatio and then limited. For example, a 200x50
            // rect with drawRatio 2 asks for 400x100, which the limit may shrink.
            val sizePair = GLUtils.getLimitedTextureSize(
                rectFinWS.width() * drawRatio, rectFinWS.height() * drawRatio)
            return if (sizePair.x > 0 && sizePair.y > 0) {
                val bitmap = Bitmap.createBitmap(sizePair.x, sizePair.y, Bitmap.Config.ARGB_8888)
                Log.d(TAG, "xl-- getBitmapFromTextSpan bitmap: ${bitmap.width} x ${bitmap.height}")
                val canvas = Canvas(bitmap)
                val builder = obtainBuilder(spanData, bIsBgDark)
                builder?.let {
                    val textLayout = builder.build()
                    textLayout?.let {
                        Log.d(TAG, "xl-- getBitmapFromTextSpan textLayout: ${textLayout.width} x ${textLayout.height}")
                        val saveCount = canvas.save()
                        canvas.translate(0f, 0f)
                        try {
                            // The layout is always 1000 wide, so this factor maps it onto the
                            // bitmap width. For example, 400/1000 gives 0.4, and the same factor
                            // on both axes keeps the glyph shapes.
                            val r = sizePair.x.toFloat() / textLayout.width
                            canvas.scale(r, r)
                            textLayout.draw(canvas)
                        } finally {
                            // Restores the canvas even when draw throws, so the save stays
                            // balanced.
                            canvas.restoreToCount(saveCount)
                        }
                        return bitmap
                    }
                }
                // Reached when obtainBuilder returned null, for example when mText is empty.
                null
            } else {
                null
            }
        }

        /**
         * Lays mText out at a fixed width of 1000 and sets the text size relative to that width.
         * With a rect width of 500 and mTextSize 20, the ratio is 0.5 and the size is 40. The draw
         * step scales by (500*drawRatio)/1000, so the text ends up at 20*drawRatio pixels.
         */
        private fun obtainBuilder(spanData: SpannedData,
                                  bIsBgDark: Boolean): StaticLayout.Builder? {
            val rectFinWS = spanData.rectF
            val text = spanData.mText
            if (TextUtils.isEmpty(text)) return null
            val ratioWS2TL = rectFinWS.width() / 1000f
            val textPaint = TextPaint().apply {
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
                textAlign = Paint.Align.LEFT
                isAntiAlias = true
                val newLocales = LocaleList.getDefault()
                textLocales = newLocales
                textSize = spanData.mTextSize / ratioWS2TL

                // 根据 spanEntity 的 mColor 和 isBgDark 设置字体颜色以保持对比度
                var textColor = spanData.mTextColor
                // On dark backgrounds only pure black and pure white are swapped. Every other
                // color is drawn as stored.
                if (bIsBgDark) {
                    textColor = when(textColor) {
                        Color.BLACK -> Color.WHITE
                        Color.WHITE -> Color.BLACK
                        else -> textColor
                    }
                }
                color = textColor
            }
            // The line spacing is the default: no extra spacing and a multiplier of 1. Fallback
            // spacing gives room to taller glyphs from fallback fonts.
            val builder = StaticLayout.Builder
                .obtain(text, 0, text.length, textPaint, 1000)
                .setLineSpacing(0f, 1f)
                .setUseLineSpacingFromFallbacks(true)
            // Direction comes from the device's default locale, not from the text itself. RTL
            // locales force RTL for every span.
            val locale = Locale.getDefault()
            // 检查语言是否为从右到左（阿拉伯语或希伯来语）
            val textDirectionHeuristic = if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
                // 文字从右到左
                TextDirectionHeuristics.RTL
            } else {
                // 文字从左到右
                TextDirectionHeuristics.LTR
            }
            builder.setTextDirection(textDirectionHeuristic)
            return builder
        }
    }

    /**
     * Records the inputs a texture was built from. getCachedTextTextureId compares these inputs
     * with the span to decide whether to rebuild.
     */
    class TextCache() {
        var text: String = "" //文字排版化前面的字符串
        var sizeF: SizeF =
            SizeF(0f, 0f) //SpannedData的宽度和高度(在工作空间下，代表Span按照矩形左右上下边界放回水平状态下在工作空间下的尺寸)
        var textureId = 0
        var bIsBgDark = false
        /**
         * Invalid when the text is empty, the width is not positive, the height is negative or
         * there is no texture id.
         */
        val isNotValid get() = text.isEmpty() || sizeF.width <= 0f || sizeF.height < 0f || textureId <= 0

        override fun toString(): String {
            return "[TextCache] text: $text, textureId: $textureId , sizeF: $sizeF"
        }
    }

    class QuerySpansOutData() {
        val allSpans = ArrayList<SpannedData>()
        val selectedSpans = ArrayList<SpannedData>()
    }

    /**
     * Maps a span id to its cache entry. A ConcurrentHashMap allows access from more than one
     * thread, but its textures may only be deleted on the GL thread.
     */
    private val textCacheMap = ConcurrentHashMap<Int, TextCache>()
    private val imgRenderer: ImageRenderer = engine.imgRenderer
    /**
     * Reset by each onRenderLayer and cleared once any span is drawn. isEmpty exposes it.
     */
    private var bIsEmpty = true
    /**
     * Set by setEditingTextSpan and compared by equality in onRenderLayer.
     */
    private var editingSpan: SpannedData? = null

    /**
     * Deletes every cached texture before clearing the map so that no GL texture is left behind.
     */
    override fun onDestroy() {
        for (entry in textCacheMap.entries) {
            val textCache = entry.value
            GLUtils.deleteTexture(textCache.textureId)
        }
        textCacheMap.clear()
        super.onDestroy()
    }

    /**
     * Clears the layer framebuffer to transparent and draws each visible span's texture. The rect
     * is divided by saveRatio, so a span stored at 2x has its coordinates halved.
     */
    override fun onRenderLayer(screenRect: RectF): Boolean {
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glViewport(0,0, curveEngine.screenWidthInPixel,
            curveEngine.screenHeightInPixel)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, layerFramebufferId)
        GLES30.glClearColor(0f, 0f, 0f, 0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        bIsEmpty = true
        val saveRatio = curveEngine.getSaveRatio()
        val querySpansOutData = getSpansToRender(screenRect)
        for (spanEntity in querySpansOutData.allSpans) {
            val rectF = spanEntity.rectF
            val rfInWS = RectF(rectF.left / saveRatio, rectF.top / saveRatio,
                rectF.right / saveRatio, rectF.bottom / saveRatio) //小图资源的要除于倍数
            // Unselected spans are always drawn. Selected spans are drawn only while the select
            // system is inactive, because an active selection edits the whole text object.
            var bNeedDraw = !querySpansOutData.selectedSpans.any { it.id == spanEntity.id }
            if (!bNeedDraw) {
                bNeedDraw = !curveEngine.selectSystem.isActivated()
            }
            val spannedLayoutModel = curveEngine.spannedLayoutModel
            // While text is clicked, the span being edited is hidden so that only the editor shows
            // it.
            if (spannedLayoutModel != null
                && spannedLayoutModel.textClicked && editingSpan == spanEntity) {
                bNeedDraw = false
            }
            val text: String = spanEntity.mText
            val cacheInfo = textCacheMap.get(spanEntity.id)
            // Draws only spans with non-empty text that have a cache entry.
            if (text.isNotEmpty() && bNeedDraw && textCacheMap.containsKey(spanEntity.id) && cacheInfo != null) {
                imgRenderer.render(layerFramebufferId, screenRect, cacheInfo.textureId, rfInWS,
                    spanEntity.degrees)
                bIsEmpty = false
            }
        }
        return true
    }

    /**
     * Draws cached textures into fbId with premultiplied-alpha blending, which is ONE and
     * ONE_MINUS_SRC_ALPHA for both color and alpha. Unlike onRenderLayer, it skips no selected or
     * editing spans and leaves bIsEmpty alone. It clears only when bNeedClear is set.
     */
    fun renderArea(fbId: Int, fbSize: Point, areaWS: RectF, bNeedClear: Boolean = false) {
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
        GLES30.glViewport(0,0,fbSize.x, fbSize.y)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbId)
        GLES30.glClearColor(0f, 0f, 0f, 0f)
        if (bNeedClear) GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        val saveRatio = curveEngine.getSaveRatio()
        val querySpansOutData = getSpansToRender(areaWS)
        for (spanEntity in querySpansOutData.allSpans) {
            val rectF = spanEntity.rectF
            val rfInWS = RectF(rectF.left / saveRatio, rectF.top / saveRatio,
                rectF.right / saveRatio, rectF.bottom / saveRatio) //小图资源的要除于倍数
            val cacheInfo = textCacheMap.get(spanEntity.id)
            if (textCacheMap.containsKey(spanEntity.id) && cacheInfo != null) {
                imgRenderer.render(areaWS, cacheInfo.textureId, rfInWS, spanEntity.degrees)
            }
        }
    }

    /**
     * Besides querying, this has side effects. It prunes cache entries for deleted spans and
     * creates or refreshes textures for the candidate spans. When neither data source exists it
     * returns empty lists and prunes nothing.
     */
    private fun getSpansToRender(areaWS: RectF): QuerySpansOutData {
        val outData = QuerySpansOutData()
        val spanData = curveEngine.getSpanData() ?: run {
            curveEngine.spannedLayoutModel?.getEngineBindContext()?.allDataList ?: run {
                return outData
            }
        }
        // Any cache entry whose id is absent from the current span list has its texture deleted
        // and is removed.
        val liveIds = spanData.mapTo(HashSet<Int>()) { it.id }
        val cacheIter = textCacheMap.entries.iterator()
        while (cacheIter.hasNext()) {
            val entry = cacheIter.next()
            if (entry.key !in liveIds) {
                GLUtils.deleteTexture(entry.value.textureId)
                cacheIter.remove()
            }
        }
        val mSpannedDataList = curveEngine
                .spannedLayoutModel?.getEngineBindContext()
                ?.mSpannedEditOperator?.mSpannedSelectObject?.mSpannedDataList

        val saveRatio = curveEngine.getSaveRatio()

        val tmpList = ArrayList<SpannedData>()
        for (spanEntity in spanData) {
            val rectFInST = spanEntity.rectF
            //旋转后仍能覆盖Span的外接正方形
            val oblSize = max(rectFInST.width(), rectFInST.height()) * 1.414f
            val halfSize = oblSize * 0.5f / saveRatio
            val centerX = rectFInST.centerX() / saveRatio
            val centerY = rectFInST.centerY() / saveRatio
            val areaRect = RectF(centerX - halfSize, centerY - halfSize,
                centerX + halfSize, centerY + halfSize)
            if (RectF.intersects(areaRect, areaWS)) {
                // Only spans of type 11 with status 0 or 1 become candidates.
                if (spanEntity.type == 11 &&
                    (spanEntity.mSpannedStatus == 0
                    || spanEntity.mSpannedStatus == 1)) {
                    tmpList.add(spanEntity)
                }
            }
        }
        for (spanEntity in tmpList) {
            // Spans whose texture could not be made are left out of both lists, so neither render
            // path draws them.
            if (getCachedTextTextureId(spanEntity) > 0) {
                if (mSpannedDataList?.any { it.id == spanEntity.id } == true) {
                    //当Span选中时候会自动编辑整个文字对象，此时的文字对象渲染不用走TextSystem
                    outData.selectedSpans.add(spanEntity)
                }
                outData.allSpans.add(spanEntity)
            }
        }
        return outData
    }

    /**
     * Uploads the span's bitmap as a texture and records the text, size and background darkness
     * used. The bitmap is recycled right after upload, and null is returned when no bitmap could
     * be made.
     */
    private fun generateSpanTextCache(spanData: SpannedData): TextCache? {
        val bIsBgDark = curveEngine.pageSystem.isBgDark(spanData.pageIndex)
        val bitmap = getBitmapFromTextSpan(
            spanData, bIsBgDark, curveEngine.getDrawRatio())
        bitmap?.let {
            val textCache = TextCache()
            textCache.text = spanData.mText
            textCache.sizeF = SizeF(spanData.rectF.width(), spanData.rectF.height())
            textCache.textureId = GLUtils.createTexture(bitmap)
            textCache.bIsBgDark = bIsBgDark
            if (!bitmap.isRecycled) bitmap.recycle()
            Log.d(TAG, "xl-- generateSpanTextCache texId: ${textCache.textureId}")
            return textCache

        } ?: return null
    }

    /**
     * Returns the span's texture id, or -1 when none exists. An existing entry is rebuilt when the
     * text, the size (with a 0.1 tolerance) or the page's background darkness has changed.
     */
    fun getCachedTextTextureId(span: SpannedData): Int {
        if (!textCacheMap.containsKey(span.id)) {
            val newTextCache = generateSpanTextCache(span)
            newTextCache?.let {
                textCacheMap[span.id] = it
            }
        } else {
            val textCache = textCacheMap[span.id]!!
            val bIsBgDark = curveEngine.pageSystem.isBgDark(span.pageIndex)
            val sizeInWS = SizeF(span.rectF.width(), span.rectF.height())
            if (textCache.text != span.text || !sizeNearlyEqual(textCache.sizeF, sizeInWS)
                || textCache.bIsBgDark != bIsBgDark) {
                //要删除纹理id，否则泄露
                GLUtils.deleteTexture(textCache.textureId)
                // When the rebuild fails, the entry is removed so that the old, already deleted id
                // is never returned.
                val newTextCache = generateSpanTextCache(span)
                val newId = newTextCache?.textureId
                val removeId = textCache.textureId
                Log.d(TAG, "xl-- new cache id ${newId}, old: ${removeId} ")
                newTextCache?.let {
                    textCacheMap[span.id] = newTextCache
                } ?: run {
                    textCacheMap.remove(span.id)
                }
            }
        }
        return if (textCacheMap.containsKey(span.id)) {
            val textCacheInfo = textCacheMap[span.id]!!
            textCacheInfo.textureId
        } else {
            -1
        }
    }

    /**
     * Each axis must differ by less than 0.1. For example, widths of 100.05 and 100 count as
     * equal, so tiny rect jitter does not trigger a rebuild.
     */
    private fun sizeNearlyEqual(size1: SizeF, size2: SizeF): Boolean {
        return abs(size1.width - size2.width) < 0.1f && abs(size1.height - size2.height) < 0.1f
    }

    /**
     * True when the last onRenderLayer drew no span.
     */
    val isEmpty get() = bIsEmpty
    /**
     * onRenderLayer hides this span while spannedLayoutModel.textClicked is true.
     */
    fun setEditingTextSpan(span: SpannedData) {
        editingSpan = span
    }

}
