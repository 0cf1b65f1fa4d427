/*
 * warmUpIfNeeded claims an atomic flag and registers a one-shot idle handler on the calling
 * thread's queue. That handler records the dialog background drawable into a RenderNode. It
 * renders the node once through a HardwareRenderer into an ImageReader surface, then destroys
 * both.
 */
package com.miui.notes.feature.folder

import android.content.Context
import android.graphics.Canvas
import android.graphics.HardwareRenderer
import android.graphics.PixelFormat
import android.graphics.RenderNode
import android.hardware.HardwareBuffer
import android.media.ImageReader
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.miui.notes.R
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 文件夹弹窗 shader 预热：主线程空闲时离屏绘制一次弹窗背景，失败后允许再次预热。
 */
object FolderDialogShaderWarmer {

    private const val TAG = "FolderShaderWarmer"

    /**
     * These sizes set the reader's buffer, the node's position and the drawable's bounds, so all
     * three match.
     */
    private const val WARMUP_W = 720
    private const val WARMUP_H = 240

    private val warmed = AtomicBoolean(false)

    fun warmUpIfNeeded(context: Context) {
        // compareAndSet lets only the first call schedule work. Later or concurrent calls return
        // at once until a failure resets the flag.
        if (!warmed.compareAndSet(false, true)) return
        // Holding the application context keeps the idle callback from retaining the caller's
        // context.
        val app = context.applicationContext
        // Looper.myQueue needs the calling thread to have a Looper, and the callback later runs on
        // that same thread.
        Looper.myQueue().addIdleHandler {
            try {
                renderToOffscreenSurface(app)
            } catch (t: Throwable) {
                Log.w(TAG, "warmUp failed: ${t.message}")
                warmed.set(false)
            }
            // Returning false removes the idle handler after one run, whether drawing succeeded or
            // threw.
            false
        }
    }

    private fun renderToOffscreenSurface(context: Context) {
        // maxImages is 1 because only a single frame is ever drawn into this reader.
        val imageReader = ImageReader.newInstance(
            WARMUP_W,
            WARMUP_H,
            PixelFormat.RGBA_8888,
            1,
            HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT,
        )
        val renderer = HardwareRenderer()
        try {
            renderer.setSurface(imageReader.surface)
            renderer.setContentRoot(buildRootRenderNode(context))
            renderer.createRenderRequest()
                .setVsyncTime(System.nanoTime())
                .syncAndDraw()
        } finally {
            renderer.destroy()
            imageReader.close()
        }
    }

    private fun buildRootRenderNode(context: Context): RenderNode {
        val node = RenderNode("folder-dialog-shader-warm")
        node.setPosition(0, 0, WARMUP_W, WARMUP_H)
        val recordingCanvas = node.beginRecording()
        try {
            drawBackground(context, recordingCanvas)
        } finally {
            node.endRecording()
        }
        return node
    }

    private fun drawBackground(context: Context, canvas: Canvas) {
        // If the drawable cannot be loaded, nothing is drawn and the warm-up still counts as done.
        val drawable = ContextCompat.getDrawable(context, R.drawable.common_folder_dialog_list_bg_shape) ?: return
        drawable.setBounds(0, 0, WARMUP_W, WARMUP_H)
        drawable.draw(canvas)
    }
}
