/*
 * Renders a layer into its own offscreen texture through a framebuffer and repaints only when the
 * layer is dirty. renderLayer first runs preRenderLayer, which sizes the texture to the camera's
 * pixels and marks the layer dirty when the texture or the engine's world-space screen area
 * changes. It then calls the subclass's onRenderLayer. Other stages read the result through
 * getLayerOutTextureId and layerTargetFBOId.
 */
package com.miui.libhandwritingpreview.system

import android.graphics.RectF

import com.miui.libhandwritingpreview.engine.PreMiCurveEngine

import xc.engine.core.graphics.engine.core.ScreenTexture
import xc.engine.core.graphics.engine.core.TexturePool
import xc.engine.core.graphics.engine.gl.GLUtils

open class PreBaseEngineLayer(engine: PreMiCurveEngine) :
    PreBaseEngineStruct(engine) {
    protected val texturePool: TexturePool = engine.texturePool
    protected var layerFramebufferId = 0
    protected var layerTexture = ScreenTexture()
    protected var bIsDirty = true
    private var lastFrameArea = RectF()

    override fun onDestroy() {
        GLUtils.deleteFramebuffer(layerFramebufferId)
        texturePool.recycleScreenTexture(layerTexture)
        // Resetting to -1 makes preRenderLayer create a new framebuffer after a later init, since
        // it only rebinds when the id is positive.
        layerFramebufferId = -1
    }

    override fun onScreenResize() {
        texturePool.recycleScreenTexture(layerTexture)
        layerTexture = ScreenTexture()
        markDirty()
    }

    open fun preRenderLayer() {
        if (lastFrameArea != curveEngine.screenAreaWS) {
            bIsDirty = true
        }
        if (!layerTexture.isValid) {
            layerTexture = acquireScreenTexture()
            if (layerFramebufferId <= 0) {
                layerFramebufferId = GLUtils.createFramebufferFromTexture(layerTexture.texId)
            } else {
                GLUtils.bindTextureToFramebuffer(layerFramebufferId, layerTexture.texId)
            }
        } else if (layerTexture.width != curveEngine.camera.sizeInPixel.x.toInt() || layerTexture.height != curveEngine.camera.sizeInPixel.y.toInt()) {
            // The size no longer matches the camera. For a 1080 x 2400 camera with a 1080 x 1920
            // texture, the old texture is recycled, a matching one is acquired and attached to the
            // same framebuffer, and a repaint is forced.
            texturePool.recycleScreenTexture(layerTexture)
            layerTexture = acquireScreenTexture()
            GLUtils.bindTextureToFramebuffer(layerFramebufferId, layerTexture.texId)
            bIsDirty = true
        }
    }

    fun renderLayer(screenRect: RectF) {
        preRenderLayer()
        // A false return keeps the layer dirty, so the next renderLayer tries again.
        if (bIsDirty && onRenderLayer(screenRect)) {
            lastFrameArea = screenRect
            bIsDirty = false
        }
    }

    protected open fun onRenderLayer(screenRect: RectF): Boolean {
        return true
    }

    fun getLayerOutTextureId(): Int {
        return layerTexture.texId
    }

    val layerTargetFBOId: Int
        get() = layerFramebufferId

    fun markDirty() {
        bIsDirty = true
    }
}
