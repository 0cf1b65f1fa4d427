/*
 * Renders a layer into its own offscreen texture through a framebuffer and redraws only when
 * dirty. renderLayer first runs preRenderLayer, which fits a pooled texture to the camera's pixel
 * size and marks the layer dirty when that size or the engine's screen area changed. It creates
 * the framebuffer on first use and rebinds it on later texture swaps, then calls the onRenderLayer
 * hook. onScreenResize and onDestroy return the texture to the pool.
 */
package xc.engine.core.graphics.engine.core

import android.graphics.RectF

import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.gl.GLUtils

open class BaseEngineLayer(engine: MiCurveEngine) : BaseEngineStruct(engine) {
    protected val texturePool: TexturePool = engine.texturePool
    protected var layerFramebufferId = 0
    protected var layerTexture: ScreenTexture = ScreenTexture()

    protected var bIsDirty = true
    private var lastFrameArea = RectF()

    override fun onDestroy() {
        GLUtils.deleteFramebuffer(layerFramebufferId)

        texturePool.recycleScreenTexture(layerTexture)
    }

    override fun onScreenResize() {
        // Recycle the non-use texture to TexturePool
        texturePool.recycleScreenTexture(layerTexture)
        // An invalid placeholder, so the next preRenderLayer acquires a texture at the new camera
        // size and binds it to the existing framebuffer.
        layerTexture = ScreenTexture()

        markDirty()
    }

    open fun preRenderLayer() {
        if(lastFrameArea != curveEngine.screenAreaWS){
            bIsDirty = true
        }

        if(!layerTexture.isValid()){
            layerTexture = acquireScreenTexture()

            // Zero means no framebuffer exists yet; once created, the same id is reused for every
            // later texture.
            if(layerFramebufferId <= 0){
                layerFramebufferId = GLUtils.createFramebufferFromTexture(layerTexture.texId)
            } else {
                GLUtils.bindTextureToFramebuffer(layerFramebufferId, layerTexture.texId)
            }
        } else if(layerTexture.width != curveEngine.camera.sizeInPixel.x.toInt()
            || layerTexture.height != curveEngine.camera.sizeInPixel.y.toInt()
        ) {
            // Need to recycle the texture to pool
            texturePool.recycleScreenTexture(layerTexture)
            layerTexture = acquireScreenTexture()
            GLUtils.bindTextureToFramebuffer(layerFramebufferId, layerTexture.texId)
            bIsDirty = true
        }
    }

    fun renderLayer(screenRect: RectF){
        preRenderLayer()

        if(bIsDirty){
            // Dirty clears only when the hook returns true, so a false return makes the next
            // renderLayer try again.
            if(onRenderLayer(screenRect)){
                lastFrameArea = screenRect
                bIsDirty = false
            }
        }
    }

    fun getLayerOutTextureId(): Int { return layerTexture.texId }

    fun getLayerTargetFBOId(): Int { return layerFramebufferId }

    fun markDirty(){ bIsDirty = true }

    protected open fun onRenderLayer(screenRect: RectF): Boolean { return true }

}
