// Stand-in for androidx.graphics.lowlatency.GLFrontBufferedRenderer of androidx.graphics:graphics-core, which Maven
// Central does not serve. It opens no GL surface: it is never valid and runs what it is handed at once. A SurfaceView's
// surface takes the view's size, so each new size of the laid-out view is the surface changing: the callback is handed
// a multi-buffered frame of that size, as the renderer draws after its surface changes.
package androidx.graphics.lowlatency

import android.view.SurfaceView
import androidx.graphics.opengl.GLRenderer

class GLFrontBufferedRenderer<T>(val surfaceView: SurfaceView, val callback: Callback<T>) {

    val glRenderer = GLRenderer()

    init {
        surfaceView.addOnLayoutChangeListener { _, l, t, r, b, oldL, oldT, oldR, oldB ->
            if (r - l > 0 && b - t > 0 && (r - l != oldR - oldL || b - t != oldB - oldT)) {
                callback.onDrawMultiBufferedLayer(BufferInfo(r - l, b - t, 0))
            }
        }
    }

    fun renderFrontBufferedLayer(param: T) {
    }

    fun renderMultiBufferedLayer() {
    }

    fun commit() {
    }

    fun cancel() {
    }

    fun clear() {
    }

    fun isValid(): Boolean = false

    fun execute(runnable: Runnable) {
        runnable.run()
    }

    fun release(cancelPending: Boolean, onReleaseComplete: (() -> Unit)? = null) {
        onReleaseComplete?.invoke()
    }

    interface Callback<T> {
        fun onDrawFrontBufferedLayer(bufferInfo: BufferInfo, param: T)

        fun onDrawMultiBufferedLayer(bufferInfo: BufferInfo)
    }
}
