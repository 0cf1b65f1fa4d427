/*
 * TextureView that hands its SurfaceTexture to a VisualizerThread once the surface exists,
 * forwards size changes to that thread and stops it when the surface is destroyed.
 */
package com.miui.notes.core.ui.components.audio

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import android.view.TextureView.SurfaceTextureListener
import ih.VisualizerThread

/**
 * TextureView 可视化：在后台线程中渲染到 SurfaceTexture。
 */
class AudioVisualizer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextureView(context, attrs), SurfaceTextureListener {

    private var renderThread: VisualizerThread? = null

    init {
        surfaceTextureListener = this
        // Not opaque, so whatever lies behind the view shows through transparent pixels.
        isOpaque = false
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        renderThread = VisualizerThread(surface, width, height).also { it.start() }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        renderThread?.apply {
            surfaceWidth = width
            surfaceHeight = height
        }
    }

    /**
     * Stops the thread by clearing its flag and interrupting it, waits at most one second, then
     * returns true so the TextureView releases the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        renderThread?.apply {
            running = false
            interrupt()
            try { join(1000) } catch (_: InterruptedException) {}
        }
        renderThread = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // no-op
    }
}
