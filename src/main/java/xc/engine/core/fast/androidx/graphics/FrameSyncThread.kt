/*
 * Drives one callback from Choreographer frame signals on a dedicated looper thread. Start and
 * stop requests are posted to this thread's handler, so the choreographer, the rendering flag and
 * the callback are only changed here; doFrame forwards each frame time and re-arms itself while
 * rendering is on.
 */
package xc.engine.core.fast.androidx.graphics

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Choreographer

class FrameSyncThread(name: String = "FrameSyncThread"):HandlerThread(name), Choreographer.FrameCallback {

    companion object {
        private const val TAG: String = "FrameSyncThread"
    }

    /**
     * Set only once the looper is prepared; until then every start or stop request is logged and
     * dropped.
     */
    private var renderHandler: Handler? = null
    private var choreographer: Choreographer? = null

    private var firstFrame: Boolean = false

    private var isRendering = false

    private var animatorCallback: XCAnimationFrameCallback? = null


    override fun onLooperPrepared() {
        super.onLooperPrepared()
        renderHandler = Handler(looper)
        Log.d(TAG, "$name started")
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (!isRendering) return
        animatorCallback?.doAnimationFrame(frameTimeNanos)
        // Choreographer callbacks fire once, so re-posting keeps frames coming until stopFrameSync
        // removes it.
        getChoreographer().postFrameCallback(this)
    }

    fun startFrameSync(callback: XCAnimationFrameCallback) {
        withHandler { handler ->
            handler.post {
                animatorCallback = callback
                // A repeated start only swaps the callback, so no second frame callback gets
                // posted.
                if (isRendering) return@post
                isRendering = true
                firstFrame = true
                getChoreographer().postFrameCallback(this)
            }
        }
    }

    fun stopFrameSync() {
        withHandler { handler ->
            handler.post {
                animatorCallback = null
                if (!isRendering) return@post
                isRendering = false
                getChoreographer().removeFrameCallback(this)
            }
        }
    }

    override fun quit(): Boolean {
        stopFrameSync()
        return super.quit()
    }

    override fun quitSafely(): Boolean {
        stopFrameSync()
        return super.quitSafely()
    }

    /**
     * Created lazily on this thread, since getInstance binds to the calling thread's looper.
     */
    private fun getChoreographer(): Choreographer {
        if (choreographer == null)
            choreographer = Choreographer.getInstance()
        return choreographer!!
    }

    private fun withHandler(block: (Handler) -> Unit) {
        if (renderHandler == null) {
            Log.e(TAG, "renderHandler not initialized, ignoring operation")
            return
        }
        renderHandler?.also(block)
    }


    interface XCAnimationFrameCallback {
        fun doAnimationFrame(frameTimeNanos: Long)
    }
}
