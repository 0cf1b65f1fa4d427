/*
 * Holds the GL framebuffers for tile rendering: a ring of fbCount framebuffers that tile textures
 * are bound to in turn, plus a scratch texture with its own framebuffer and a framebuffer created
 * with no attachment. init must run with a current GL context before any binding. destroy deletes
 * the same objects and returns the scratch texture to the pool.
 */
package xc.engine.core.graphics.engine.structs

import android.opengl.GLES30
import java.util.concurrent.atomic.AtomicInteger
import xc.engine.core.graphics.engine.core.TexturePool
import xc.engine.core.graphics.engine.gl.GLUtils

class TileRenderResource(private val fbCount: Int = 3) {
    // Must hold fbCount ids for glGenFramebuffers / glDeleteFramebuffers
    private val framebufferIds = IntArray(maxOf(fbCount, 1))
    var tmpTextureId = 0
    var tmpFramebufferId = 0
    var tmpScreenFramebufferId = 0

    /**
     * Index into framebufferIds. It advances before each bind, so with fbCount 3 successive binds
     * use 1, 2, 0, 1 and so on.
     */
    private var currentFbId = AtomicInteger(0)

    /**
     * 初始化资源
     */
    fun init(texturePool: TexturePool) {
        GLES30.glGenFramebuffers(fbCount, framebufferIds, 0)
        tmpTextureId = texturePool.acquireTileTexture()
        tmpFramebufferId = GLUtils.createFramebufferFromTexture(tmpTextureId)
        tmpScreenFramebufferId = GLUtils.createFramebufferOnly()
    }

    /**
     * 释放资源
     */
    fun destroy(texturePool: TexturePool) {
        GLUtils.deleteFramebuffer(tmpFramebufferId)
        GLUtils.deleteFramebuffer(tmpScreenFramebufferId)
        GLES30.glDeleteFramebuffers(fbCount, framebufferIds, 0)
        texturePool.recycleTileTexture(tmpTextureId)
    }

    /**
     * 增加帧缓冲ID
     */
    private fun incrementFbId() {
        currentFbId.incrementAndGet()
        // Wraps once the index passes fbCount - 1, so with an fbCount of 1 it stays at 0.
        if (currentFbId.get() > fbCount - 1) {
            currentFbId.set(0)
        }
    }

    /**
     * 绑定纹理到帧缓冲
     */
    fun bindTileTexToFramebuffer(textureId: Int) {
        incrementFbId()
        GLUtils.bindTextureToFramebuffer(framebufferIds[currentFbId.get()], textureId)
    }

    /**
     * 获取当前帧缓冲ID
     */
    fun getCurrentFramebufferId(): Int {
        return framebufferIds[currentFbId.get()]
    }
}
