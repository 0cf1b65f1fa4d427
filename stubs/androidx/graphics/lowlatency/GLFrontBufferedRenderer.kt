// Stand-in for androidx.graphics.lowlatency.GLFrontBufferedRenderer of androidx.graphics:graphics-core, which Maven
// Central does not serve. It opens no GL surface: it is never valid, draws nothing and runs what it is handed at once.
package androidx.graphics.lowlatency

import android.view.SurfaceView
import androidx.graphics.opengl.GLRenderer

class GLFrontBufferedRenderer<T>(val surfaceView: SurfaceView, val callback: Callback<T>) {

    val glRenderer = GLRenderer()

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
