/*
 * Builds a composite layer in a screen-sized texture. Callers start with beginComposeLayer, which
 * lazily takes two screen textures from the pool, points the layer framebuffer at one and clears
 * it to transparent. Normal blending draws straight onto the current layer texture. Multiply
 * blending and blendLayerBelow ping-pong: the current texture becomes an input and the other
 * texture becomes the render target. Resize and destroy return both textures and reset
 * layerTexture, so the next beginComposeLayer acquires fresh ones at the current screen size.
 */
package xc.engine.core.graphics.engine.systems

import android.opengl.GLES30
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.TileRenderer
import xc.engine.core.graphics.engine.core.BaseEngineLayer
import xc.engine.core.graphics.engine.core.ScreenTexture
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.renderers.BlendRenderer

class ComposeSystem(engine: MiCurveEngine) : BaseEngineLayer(engine) {
    private val tileRenderer: TileRenderer = curveEngine.tileRenderer
    private val blendRenderer: BlendRenderer = curveEngine.blendRenderer

    // Two textures swapped as layer target when blending onto the current layer
    private var texture1: ScreenTexture = ScreenTexture()
    private var texture2: ScreenTexture = ScreenTexture()

    enum class EBlendMode {
        Normal,
        Multiply
    }

    override fun onDestroy() {
        texturePool.recycleScreenTexture(texture1)
        texturePool.recycleScreenTexture(texture2)
        // layerTexture is replaced rather than left pointing at a recycled texture, so
        // beginComposeLayer's isValid check runs against a new object.
        layerTexture = ScreenTexture()
        super.onDestroy()
    }

    override fun onScreenResize() {
        texturePool.recycleScreenTexture(texture1)
        texturePool.recycleScreenTexture(texture2)
        layerTexture = ScreenTexture()
        super.onScreenResize()
    }

    fun beginComposeLayer() {
        if (!layerTexture.isValid()) {
            texture1 = acquireScreenTexture()
            texture2 = acquireScreenTexture()
            layerTexture = texture1
            // The framebuffer is created once and kept; later acquisitions only attach the new
            // texture to it.
            if (layerFramebufferId <= 0) {
                layerFramebufferId = GLUtils.createFramebufferFromTexture(layerTexture.texId)
            } else {
                GLUtils.bindTextureToFramebuffer(layerFramebufferId, layerTexture.texId)
            }
        }
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, layerFramebufferId)
        GLES30.glViewport(0, 0, curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel)
        GLES30.glClearColor(0f,0f,0f,0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
    }

    fun blendLayer(textureId: Int, mode: EBlendMode = EBlendMode.Normal) {
        if (mode == EBlendMode.Normal) {
            // A source factor of GL_ONE treats the incoming texture's colour as already multiplied
            // by its alpha.
            GLES30.glBlendFuncSeparate(
                GLES30.GL_ONE,
                GLES30.GL_ONE_MINUS_SRC_ALPHA,
                GLES30.GL_ONE,
                GLES30.GL_ONE_MINUS_SRC_ALPHA
            )
            tileRenderer.drawFullScreen(textureId, true)
            return
        }
        if (mode == EBlendMode.Multiply) {
            val bgTexture = layerTexture.texId
            // The result cannot be written into the texture being read, so output switches to the
            // other texture. Any current id other than texture1's selects texture1.
            layerTexture = if (layerTexture.texId == texture1.texId) texture2 else texture1
            GLUtils.bindTextureToFramebuffer(layerFramebufferId, layerTexture.texId)
            blendRenderer.doMultiplyBlend(layerFramebufferId, bgTexture, textureId)
        }
    }

    fun blendLayerBelow(textureId: Int) {
        val bgTexture = layerTexture.texId
        layerTexture = if (layerTexture.texId == texture1.texId) texture2 else texture1
        GLUtils.bindTextureToFramebuffer(layerFramebufferId, layerTexture.texId)
        // The incoming texture is passed as the background and the existing layer as the
        // foreground, so it ends up beneath what was already drawn.
        blendRenderer.doNormalBlend(layerFramebufferId, textureId, bgTexture)
    }

    /**
     * Writes to the caller's framebuffer and leaves the layer textures and their swap state
     * untouched; the flip flags invert either input vertically.
     */
    fun multiplyBlend(
        outFramebuffer: Int, bgTextureId: Int, fgTextureId: Int,
        bFlipBgY: Boolean = false, bFlipFgY: Boolean = false,
    ) {
        blendRenderer.doMultiplyBlend(
            outFramebuffer, bgTextureId,
            fgTextureId, bFlipBgY, bFlipFgY
        )
    }

    fun normalBlend(
        outFramebuffer: Int, bgTextureId: Int, fgTextureId: Int,
        bFlipBgY: Boolean = false, bFlipFgY: Boolean = false
    ) {
        blendRenderer.doNormalBlend(outFramebuffer, bgTextureId, fgTextureId, bFlipBgY, bFlipFgY)
    }

    companion object {
        private const val TAG: String = "ComposeSystem"
    }
}
