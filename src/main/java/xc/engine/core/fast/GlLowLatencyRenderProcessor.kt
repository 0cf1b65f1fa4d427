/*
 * Serves as the draw callback for a front-buffered GL renderer and forwards each frame to the
 * current FrontBufferedMultiDrawer. initialize must run first to build the renderer around this
 * callback, and until a drawer is set, draw calls do nothing. release tears down the renderer and
 * then destroys the drawer.
 */
package xc.engine.core.fast

import android.view.SurfaceView

import androidx.graphics.lowlatency.BufferInfo
import androidx.graphics.lowlatency.GLFrontBufferedRenderer

import xc.engine.core.fast.data.CurveSegment
import xc.engine.core.fast.draw.FrontBufferedMultiDrawer

class GlLowLatencyRenderProcessor : GLFrontBufferedRenderer.Callback<CurveSegment> {
    private var mDrawer: FrontBufferedMultiDrawer? = null
    private var mSurfaceView: SurfaceView? = null
    private var mFrontBufferRenderer: GLFrontBufferedWrapperRenderer? = null

    fun initialize(surfaceView: SurfaceView) {
        mFrontBufferRenderer = GLFrontBufferedWrapperRenderer(surfaceView, this)
        mSurfaceView = surfaceView
    }

    fun release() {
        mSurfaceView = null
        // Calling onDestroy from the completion callback keeps the drawer alive while the GL
        // thread may still be drawing.
        mFrontBufferRenderer?.release { mDrawer?.onDestroy() }
    }

    fun obtainGLFrontBufferedRenderer(): GLFrontBufferedWrapperRenderer? {
        return mFrontBufferRenderer
    }

    fun updateFrontLayerDrawer(drawer: FrontBufferedMultiDrawer) {
        this.mDrawer = drawer
    }

    override fun onDrawFrontBufferedLayer(bufferInfo: BufferInfo, param: CurveSegment) {
        mDrawer?.fastDrawingAtFrontNew(null, bufferInfo, param)
    }

    override fun onDrawMultiBufferedLayer(bufferInfo: BufferInfo) {
        mDrawer?.solidifyDrawingAtDoubleBuffer(bufferInfo)
    }

    companion object {
        private const val TAG = "GlLowLatencyRenderProcessor"
    }
}
