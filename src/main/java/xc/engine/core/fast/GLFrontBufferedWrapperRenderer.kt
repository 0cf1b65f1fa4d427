/*
 * Wraps an androidx GLFrontBufferedRenderer built over the given surface view and callback,
 * passing each call straight through. Segments drawn on the front-buffered layer appear with low
 * latency, and commit hands them to the multi-buffered layer. cancel drops pending front-buffered
 * work, and clear wipes the content.
 */
package xc.engine.core.fast

import android.view.SurfaceView

import androidx.graphics.lowlatency.GLFrontBufferedRenderer

import xc.engine.core.fast.data.CurveSegment

class GLFrontBufferedWrapperRenderer(
    surfaceView: SurfaceView,
    renderCallback: GlLowLatencyRenderProcessor
) {

    private var mFrontBufferRenderer =
        GLFrontBufferedRenderer(surfaceView, renderCallback)

    fun getGLFrontBufferedRenderer(): GLFrontBufferedRenderer<CurveSegment> {
        return mFrontBufferRenderer
    }

    fun renderOnFrontBuffer(segment: CurveSegment) {
        mFrontBufferRenderer.renderFrontBufferedLayer(segment)
    }

    fun renderOnMultiBuffer() {
        mFrontBufferRenderer.renderMultiBufferedLayer()
    }


    fun commitToMultiBufferedLayer() {
        mFrontBufferRenderer.commit()
    }

    fun cancelRendering() {
        mFrontBufferRenderer.cancel()
    }

    fun clearContent() {
        mFrontBufferRenderer.clear()
    }

    fun isValid(): Boolean {
        return mFrontBufferRenderer.isValid()
    }

    /**
     * Runs the runnable on the renderer's GL thread.
     */
    fun execOnGLThread(runnable: Runnable) {
        mFrontBufferRenderer.execute(runnable)
    }

    /**
     * Passing true cancels pending renders, and onReleaseFinished runs once teardown completes.
     */
    fun release(onReleaseFinished: (() -> Unit)?) {
        mFrontBufferRenderer.release(true, onReleaseFinished)
    }
}
