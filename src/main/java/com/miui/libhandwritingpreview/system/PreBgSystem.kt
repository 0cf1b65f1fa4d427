/*
 * Paints the page background layer. onInit bakes dot, horizontal-line and grid patterns once into
 * three mipmapped tile textures. renderArea clears the target to opaque white, then tiles the
 * layer-wide style over the whole target in infinite page mode. Otherwise it visits each page in
 * the area and draws that page's background image or its own tiled pattern. updateStyles changes
 * the layer-wide color and style and requests a frame, and onRenderLayer paints into the layer's
 * framebuffer at screen size.
 */
package com.miui.libhandwritingpreview.system

import android.graphics.Point
import android.graphics.RectF
import android.opengl.GLES30

import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import com.miui.libhandwritingpreview.render.PreBgRenderer

import xc.engine.core.graphics.engine.TileRenderer
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils

class PreBgSystem(engine: PreMiCurveEngine) :
    PreBaseEngineLayer(engine) {
    private val bgRenderer: PreBgRenderer = engine.bgRenderer
    private val tileRenderer: TileRenderer = engine.tileRenderer
    private var bgStyle: EBgStyle = EBgStyle.None

    var bgColor = Color()
        private set
    private var dotTextureId = 0
    private var lineTextureId = 0
    private var gridTextureId = 0
    /**
     * The baked patterns are drawn over this area, which has the same 120-unit size that
     * renderArea divides by its scale to get tileSize.
     */
    private val bgTileArea = RectF(0F, 0F, 120F, 120F)

    override fun onInit() {
        dotTextureId = GLUtils.createTexture(BG_TILE_SIZE, BG_TILE_SIZE)
        lineTextureId = GLUtils.createTexture(BG_TILE_SIZE, BG_TILE_SIZE)
        gridTextureId = GLUtils.createTexture(BG_TILE_SIZE, BG_TILE_SIZE)
        // One temporary framebuffer serves all three bakes: each texture is attached in turn, and
        // the framebuffer is deleted once the mipmaps exist.
        val fbo = GLUtils.createFramebufferFromTexture(dotTextureId)
        val ndc = RectF(-1F, 1F, 1F, -1F)
        GLES30.glViewport(0, 0, BG_TILE_SIZE, BG_TILE_SIZE)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbo)
        bgRenderer.renderStyle(ndc, bgTileArea, Color.TRANSPARENT, EBgStyle.Dot, 0.3125f)
        GLUtils.bindTextureToFramebuffer(fbo, lineTextureId)
        bgRenderer.renderStyle(
            ndc,
            bgTileArea,
            Color.TRANSPARENT,
            EBgStyle.HorizontalLine,
            0.3125f
        )
        GLUtils.bindTextureToFramebuffer(fbo, gridTextureId)
        bgRenderer.renderStyle(ndc, bgTileArea, Color.TRANSPARENT, EBgStyle.Grid, 0.3125f)

        GLUtils.generateMipmap(dotTextureId)
        GLUtils.generateMipmap(lineTextureId)
        GLUtils.generateMipmap(gridTextureId)

        GLUtils.deleteFramebuffer(fbo)
    }

    override fun onDestroy() {
        GLUtils.deleteTexture(dotTextureId)
        GLUtils.deleteTexture(lineTextureId)
        GLUtils.deleteTexture(gridTextureId)
        super.onDestroy()
    }

    fun updateStyles(color: Int, style: Int) {
        bgColor = Color(color)
        // Codes 1, 3 and 4 pick a style; any other code, such as 0 or 2, falls back to None.
        bgStyle = when (style) {
            1 -> EBgStyle.HorizontalLine
            3 -> EBgStyle.Grid
            4 -> EBgStyle.Dot
            else -> EBgStyle.None
        }
        markDirty()
        curveEngine.textSystem.markDirty()
        curveEngine.requestMultiBufferRender()
    }

    override fun onRenderLayer(screenRect: RectF): Boolean {
        renderArea(
            layerFramebufferId,
            Point(curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel),
            screenRect
        )
        // Always reporting success clears the dirty flag after one paint, until something marks
        // the layer dirty again.
        return true
    }

    fun renderArea(framebufferId: Int, framebufferSize: Point, areaWS: RectF) {
        GLES30.glViewport(
            0, 0, framebufferSize.x, framebufferSize.y
        )
        // The GL_ONE source factor expects premultiplied-alpha colors from the renderers.
        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA
        )
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
        GLES30.glClearColor(1F, 1F, 1F, 1F)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        // Worked example: saveRatio 0.625 gives scale 2, so tileSize is 60 and one baked tile
        // spans 60 units of the area.
        val scale: Float = curveEngine.saveRatio / 0.3125f
        val tileSize = 120f / scale
        val baseArea = RectF(0f, 0f, tileSize, tileSize)
        if (curveEngine.pageMode == PreMiCurveEngine.EPageMode.Infinite) {
            val ws = RectF(-1F, 1F, 1F, -1F)
            bgRenderer.renderTile(
                ws,
                areaWS,
                baseArea,
                getStyleTextureId(bgStyle),
                bgColor,
                bgStyle
            )
            return
        }

        curveEngine.pageSystem.loopPagesInTargetArea(areaWS) { pageInfo, pageData ->
            val remappedArea = RectF(pageData.area)
            // The negative inset grows the page rectangle by 2 on every side before it is mapped
            // into the target's -1 to 1 range.
            remappedArea.inset(-2F, -2F)
            val left = MiMathUtils.remapRange(remappedArea.left, areaWS.left, areaWS.right, -1f, 1f)
            val right = MiMathUtils.remapRange(remappedArea.right, areaWS.left, areaWS.right, -1f, 1f)
            val top = MiMathUtils.remapRange(remappedArea.top, areaWS.top, areaWS.bottom, -1f, 1f)
            val bottom = MiMathUtils.remapRange(remappedArea.bottom, areaWS.top, areaWS.bottom, -1f, 1f)
            // Top and bottom are passed swapped, matching the RectF(-1, 1, 1, -1) convention used
            // for the full target.
            val ndc = RectF(left, bottom, right, top)
            if (pageData.bHasBgImage) {
                // A loaded full image wins over the thumbnail. When neither id is positive nothing
                // is drawn, and the page keeps the white clear color.
                val bgTextureId =
                    if (pageData.bgImageId > 0) pageData.bgImageId else pageData.bgThumbnailId
                if (bgTextureId > 0) {
                    tileRenderer.drawRect(ndc, RectF(-1F, -1F, 1F, 1F), bgTextureId)
                }
            } else {
                // Shifting by the page's top starts every page's pattern at its own top edge. For
                // a page whose top is 3000, og.top becomes -2.
                val og = RectF(remappedArea)
                og.top -= pageData.area.top
                og.bottom -= pageData.area.top
                bgRenderer.renderTile(
                    ndc, og, baseArea,
                    getStyleTextureId(pageInfo.bgStyle),
                    pageInfo.bgColor, pageInfo.bgStyle
                )
            }
        }
    }

    private fun getStyleTextureId(style: EBgStyle): Int {
        return when (style) {
            // 0 means there is no pattern texture for the None style.
            EBgStyle.None -> 0
            EBgStyle.Dot -> dotTextureId
            EBgStyle.HorizontalLine -> lineTextureId
            EBgStyle.Grid -> gridTextureId
        }
    }

    enum class EBgStyle {
        None,
        Dot,
        HorizontalLine,
        Grid
    }

    companion object {
        private const val TAG = "PreBgSystem"
        private const val BG_TILE_SIZE = 256
    }
}
