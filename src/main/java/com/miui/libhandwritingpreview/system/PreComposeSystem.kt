/*
 * Composites layers into a ping-pong pair of screen textures, which are attached in turn to one
 * framebuffer. beginComposeLayer must run first: on first use it acquires both textures and makes
 * texture1 the current target, then binds that target and clears it to transparent. Normal blends
 * draw straight onto the target. Multiply and blendLayerBelow swap the target to the other texture
 * and write there a blend of the previous result with the new texture. multiplyBlend and
 * normalBlend give the blend renderer explicit targets and leave the pair untouched.
 */
package com.miui.libhandwritingpreview.system

import android.opengl.GLES30

import com.miui.libhandwritingpreview.engine.PreMiCurveEngine

import xc.engine.core.graphics.engine.TileRenderer
import xc.engine.core.graphics.engine.core.ScreenTexture
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.renderers.BlendRenderer

class PreComposeSystem(engine: PreMiCurveEngine) :
    PreBaseEngineLayer(engine) {

    private val tileRenderer: TileRenderer = curveEngine.tileRenderer
    private val blendRenderer: BlendRenderer = curveEngine.blendRenderer
    private var texture1 = ScreenTexture()
    private var texture2 = ScreenTexture()

    override fun onDestroy() {
        texturePool.recycleScreenTexture(texture1)
        texturePool.recycleScreenTexture(texture2)
        // layerTexture aliases one of the pair, so resetting it stops the base onDestroy from
        // recycling that texture a second time.
        layerTexture = ScreenTexture()
        super.onDestroy()
    }

    override fun onScreenResize() {
        texturePool.recycleScreenTexture(texture1)
        texturePool.recycleScreenTexture(texture2)
        // Same reset as in onDestroy; the base then recycles only the empty texture and marks the
        // layer dirty.
        layerTexture = ScreenTexture()
        super.onScreenResize()
    }

    fun beginComposeLayer() {
        if (!layerTexture.isValid) {
            texture1 = acquireScreenTexture()
            texture2 = acquireScreenTexture()
            layerTexture = texture1
            if (layerFramebufferId <= 0) {
                layerFramebufferId = GLUtils.createFramebufferFromTexture(layerTexture.texId)
            } else {
                GLUtils.bindTextureToFramebuffer(layerFramebufferId, layerTexture.texId)
            }
        }
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, layerFramebufferId)
        GLES30.glViewport(0, 0, curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel)
        GLES30.glClearColor(0f, 0f, 0f, 0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
    }

    fun blendLayer(textureId: Int, mode: EBlendMode = EBlendMode.Normal) {
        if (mode == EBlendMode.Normal) {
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
            // The current result becomes the background that is read, while the other texture
            // receives the multiplied output. Sampling and drawing into one texture in the same
            // draw would form a GL feedback loop.
            val bgTextureId = layerTexture.texId
            layerTexture = if (layerTexture.texId == texture1.texId) {
                texture2
            } else {
                texture1
            }
            GLUtils.bindTextureToFramebuffer(layerFramebufferId, layerTexture.texId)
            blendRenderer.doMultiplyBlend(layerFramebufferId, bgTextureId, textureId)
        }
    }

    /**
     * Puts textureId beneath the current result: after the swap, the new texture is the background
     * and the previous result is the foreground of a normal blend.
     */
    fun blendLayerBelow(textureId: Int) {
        val fgTextureId = layerTexture.texId
        layerTexture = if (layerTexture.texId == texture1.texId) {
            texture2
        } else {
            texture1
        }
        GLUtils.bindTextureToFramebuffer(layerFramebufferId, layerTexture.texId)
        blendRenderer.doNormalBlend(layerFramebufferId, textureId, fgTextureId)
    }

    fun multiplyBlend(
        outFramebuffer: Int,
        bgTextureId: Int,
        fgTextureId: Int,
        bFlipBgY: Boolean = false,
        bFlipFgY: Boolean = false
    ) {
        blendRenderer.doMultiplyBlend(
            outFramebuffer,
            bgTextureId,
            fgTextureId,
            bFlipBgY,
            bFlipFgY
        )
    }

    fun normalBlend(
        outFramebuffer: Int,
        bgTextureId: Int,
        fgTextureId: Int,
        bFlipBgY: Boolean = false,
        bFlipFgY: Boolean = false
    ) {
        blendRenderer.doNormalBlend(outFramebuffer, bgTextureId, fgTextureId, bFlipBgY, bFlipFgY)
    }

    enum class EBlendMode {
        Normal, Multiply
    }

    companion object {
        private const val TAG = "PreComposeSystem"
    }
}
