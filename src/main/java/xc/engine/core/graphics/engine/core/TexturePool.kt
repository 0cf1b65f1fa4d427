/*
 * Keeps reusable GL textures in two pools: fixed 1024x1024 tile textures and screen-sized
 * textures. Acquire calls hand out a pooled texture when one fits and otherwise create one through
 * GLUtils. Recycle calls return textures to the pool, but a screen texture whose size no longer
 * matches the current screen is deleted instead. onScreenResize and onDestroy delete pooled
 * textures, so every call here needs the GL context current on the calling thread.
 */
package xc.engine.core.graphics.engine.core

import android.opengl.GLES30
import android.util.Log

import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.atomic.AtomicInteger

import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.utils.XLog

class TexturePool {

    companion object {
        private const val TAG = "TexturePool"

    }

    /**
     * Ids of idle tile textures, each 1024x1024 as made by createTileTexture.
     */
    private val tileTextureSet = ConcurrentSkipListSet<Int>()
    private val screenTextureSet = ConcurrentSkipListSet<ScreenTexture>()
    /**
     * Counts tile textures created since the last onDestroy; it is only logged.
     */
    private val totalTileTexCount = AtomicInteger(0)

    /**
     * Screen textures created minus those deleted here; it goes up on each create and down on each
     * delete.
     */
    private val screenTexCounter = AtomicInteger(0)

    /**
     * Current screen size; a pooled screen texture must match it exactly to be reused.
     */
    private var screenWidth = 1
    private var screenHeight = 1

    fun onScreenResize(w: Int, h: Int) {
        XLog.v(TAG, "xl-- [TexturePool] onScreenResize: $w x $h")
        screenWidth = w
        screenHeight = h

        // Pooled screen textures were sized for the old screen, so all of them are deleted.
        batchDestroyScreenTexture()
    }

    fun acquireTileTexture(): Int {
        return if (tileTextureSet.isEmpty()) {
            createTileTexture()
        } else {
            tileTextureSet.pollFirst()
        }
    }

    fun acquireScreenTexture(width: Int, height: Int): ScreenTexture {
        // A request for any other size skips the pool and gets a new texture.
        return if (width == screenWidth && height == screenHeight
            && !screenTextureSet.isEmpty()) {
            screenTextureSet.pollFirst()
        } else {
            createScreenTexture(width, height)
        }
    }

    fun recycleTileTexture(textureId: Int) {
        // Ids of zero or below are not GL textures, so they are dropped.
        if (textureId <= 0) return
        tileTextureSet.add(textureId)
    }

    fun recycleScreenTexture(texture: ScreenTexture) {
        if (!texture.isValid()) return
        // A texture made before a resize is deleted instead of pooled, so the pool only ever holds
        // current-size textures.
        if (texture.width != screenWidth || texture.height != screenHeight) {
            GLUtils.deleteTexture(texture.texId)
            screenTexCounter.decrementAndGet()
        } else {
            screenTextureSet.add(ScreenTexture(texture))
        }
    }

    private fun createTileTexture(): Int {
        val texId = GLUtils.createTexture(1024, 1024)
        totalTileTexCount.incrementAndGet()
        return texId
    }

    private fun createScreenTexture(width: Int, height: Int): ScreenTexture {
        val texId = GLUtils.createTexture(width, height)
        screenTexCounter.incrementAndGet()
        return ScreenTexture(texId, width, height)
    }


    fun onDestroy() {
        XLog.v(TAG, "xl- tile tex pool destroy ${tileTextureSet.size}  total: $totalTileTexCount")

        batchDestroyTile(tileTextureSet)
        totalTileTexCount.set(0)
        batchDestroyScreenTexture()

        Log.i(TAG, "xl- screen tex counter: ${screenTexCounter.get()}")
    }

    private fun batchDestroyScreenTexture() {
        if (screenTextureSet.isEmpty()) return
        val textures = IntArray(screenTextureSet.size)
        screenTextureSet.forEachIndexed { index, it ->
            textures[index] = it.texId
        }
        GLES30.glDeleteTextures(textures.size, textures, 0)
        screenTextureSet.clear()
        // Keeps the live count in step with the batch deletion.
        screenTexCounter.addAndGet(-textures.size)
    }

    private fun batchDestroyTile(texSet: ConcurrentSkipListSet<Int>) {
        if (texSet.isEmpty()) return
        // A snapshot: the render thread may still add tiles to the set while it is read.
        val textures = texSet.toList().toIntArray()
        GLES30.glDeleteTextures(textures.size, textures, 0)
        texSet.clear()
    }
}
