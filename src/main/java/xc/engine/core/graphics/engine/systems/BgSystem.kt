/*
 * Draws the canvas background. onInit bakes three 256-pixel pattern tiles (dot, horizontal line,
 * grid) into textures through one temporary framebuffer and builds their mipmaps. renderArea
 * clears the target to white and tiles those textures across the visible area. In infinite page
 * mode, one style and colour set by updateStyles fill the whole target. Otherwise, each page in
 * view gets its background image or its own tiled style, clipped to the page. The textures exist
 * from onInit until onDestroy.
 */
package xc.engine.core.graphics.engine.systems

import android.content.Context
import android.graphics.Point
import android.graphics.RectF
import android.opengl.GLES30
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.TileRenderer
import xc.engine.core.graphics.engine.core.BaseEngineLayer
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.renderers.BgRenderer

class BgSystem(engine: MiCurveEngine) : BaseEngineLayer(engine) {
    private val bgRenderer: BgRenderer
    private val tileRenderer: TileRenderer
    private var dotTextureId: Int = 0
    private var lineTextureId: Int = 0
    private var gridTextureId: Int = 0

    private var bgStyle: EBgStyle = EBgStyle.None
    var bgColor: Color = Color()
        private set
    /**
     * World-space size of one tile while the patterns are baked; renderArea rescales it from the
     * engine's save ratio.
     */
    private val bgTileArea = RectF(0f, 0f, 120f, 120f)

    enum class EBgStyle {
        None,
        Dot,
        HorizontalLine,
        Grid
    }

    override fun onInit(context: Context) {
        dotTextureId = GLUtils.createTexture(BG_TILE_SIZE, BG_TILE_SIZE)
        lineTextureId = GLUtils.createTexture(BG_TILE_SIZE, BG_TILE_SIZE)
        gridTextureId = GLUtils.createTexture(BG_TILE_SIZE, BG_TILE_SIZE)

        // One framebuffer is reused for all three bakes: it starts on the dot texture and is
        // rebound to the line and grid textures before their passes, then deleted.
        val fbo = GLUtils.createFramebufferFromTexture(dotTextureId)
        val fullScreenRect = RectF(-1f, 1f, 1f, -1f)
        GLES30.glViewport(0, 0, BG_TILE_SIZE, BG_TILE_SIZE)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbo)
        // 1f / 3.2f is the same base scale renderArea divides by, so the baked look matches a save
        // ratio of 1/3.2.
        bgRenderer.renderStyle(fullScreenRect, bgTileArea, Color.TRANSPARENT, EBgStyle.Dot, 1f / 3.2f)
        GLUtils.bindTextureToFramebuffer(fbo, lineTextureId)
        bgRenderer.renderStyle(fullScreenRect, bgTileArea, Color.TRANSPARENT, EBgStyle.HorizontalLine, 1f / 3.2f)
        GLUtils.bindTextureToFramebuffer(fbo, gridTextureId)
        bgRenderer.renderStyle(fullScreenRect, bgTileArea, Color.TRANSPARENT, EBgStyle.Grid, 1f / 3.2f)

        // Mipmaps are generated only after all three tiles are drawn, because they are built from
        // the finished texture contents.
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
        // Style codes: 0 maps to None, 1 to HorizontalLine, 3 to Grid and 4 to Dot; 2 and any
        // other value fall back to None.
        bgStyle = when (style) {
            0 -> EBgStyle.None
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
        renderArea(layerFramebufferId, Point(curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel), screenRect)
        return true
    }

    fun renderArea(framebufferId: Int, framebufferSize: Point, areaWS: RectF) {
        GLES30.glViewport(0, 0, framebufferSize.x, framebufferSize.y)
        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA
        )

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
        // The target is cleared to opaque white, so any part of the area that no page covers stays
        // white.
        GLES30.glClearColor(1f, 1f, 1f, 1f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        // Tile size scales inversely with the save ratio. For a ratio of 0.625, factor = 0.625 ×
        // 3.2 = 2, so each tile spans 60×60 units. For a ratio of 1/3.2, factor is 1 and the tile
        // spans 120×120.
        val factor = curveEngine.getSaveRatio() / (1f / 3.2f)
        val bgTileRect = RectF(0f, 0f, 120f / factor, 120f / factor)
        if (curveEngine.pageMode == MiCurveEngine.EPageMode.Infinite) {
            // Infinity mode, only render one bg style
            bgRenderer.renderTile(
                RectF(-1f, 1f, 1f, -1f), areaWS, bgTileRect,
                getStyleTextureId(bgStyle), bgColor, bgStyle
            )
            return
        }
        curveEngine.pageSystem.loopPagesInTargetArea(areaWS) { pageCachedInfo, pageSaveInfo ->
            val bgRect = RectF(pageSaveInfo.area)
            // A negative inset grows the page by 2 units on every side before its edges are mapped
            // from areaWS into the -1..1 output range.
            bgRect.inset(-2f, -2f)
            val leftOutput = MiMathUtils.remapRange(bgRect.left, areaWS.left, areaWS.right, -1f, 1f)
            val rightOutput = MiMathUtils.remapRange(bgRect.right, areaWS.left, areaWS.right, -1f, 1f)
            val topOutput = MiMathUtils.remapRange(bgRect.top, areaWS.top, areaWS.bottom, -1f, 1f)
            val bottomOutput = MiMathUtils.remapRange(bgRect.bottom, areaWS.top, areaWS.bottom, -1f, 1f)
            // The remapped bottom is passed as the rect's top and the remapped top as its bottom,
            // so vertical direction is flipped for the renderers.
            val clipRectOutputOuter = RectF(leftOutput, bottomOutput, rightOutput, topOutput)
            if (pageSaveInfo.bHasBgImage) {
                // The full image is preferred and the thumbnail is the fallback; when neither id
                // is positive, the page keeps the white clear.
                val bgImageId =
                    if (pageSaveInfo.bgImageId > 0) pageSaveInfo.bgImageId else pageSaveInfo.bgThumbnailId
                if (bgImageId > 0) {
                    tileRenderer.drawRect(
                        clipRectOutputOuter,
                        RectF(-1f, -1f, 1f, 1f),
                        bgImageId
                    )
                }
            } else {
                // Making y relative to the page top starts the pattern at each page's edge rather
                // than at world origin; with the 2-unit inset, the top becomes -2.
                bgRect.top -= pageSaveInfo.area.top
                bgRect.bottom -= pageSaveInfo.area.top
                bgRenderer.renderTile(
                    clipRectOutputOuter, bgRect, bgTileRect,
                    getStyleTextureId(pageCachedInfo.bgStyle), pageCachedInfo.bgColor, pageCachedInfo.bgStyle
                )
            }
        }
    }

    /**
     * None returns texture 0, as no tile is baked for it.
     */
    private fun getStyleTextureId(style: EBgStyle): Int {
        return when (style) {
            EBgStyle.None -> 0
            EBgStyle.Dot -> dotTextureId
            EBgStyle.HorizontalLine -> lineTextureId
            EBgStyle.Grid -> gridTextureId
        }
    }

    /**
     * Renderers are taken from the engine, which owns them; this layer never deletes them.
     */
    init {
        bgRenderer = engine.bgRenderer
        tileRenderer = engine.tileRenderer
    }

    companion object {
        private const val TAG = "BgSystem"
        /**
         * Pixel width and height of each baked tile texture and of the viewport used while baking.
         */
        private const val BG_TILE_SIZE = 256
    }
}
