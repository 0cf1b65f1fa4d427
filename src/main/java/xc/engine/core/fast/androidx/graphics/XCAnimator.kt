/*
 * Times one animation against FrameSyncThread frames and reports start, progress, end or cancel to
 * one listener in milliseconds. start resets the state and registers with the thread;
 * doAnimationFrame throttles frames and stops the frame sync when the animation ends or is
 * cancelled.
 */
package xc.engine.core.fast.androidx.graphics

class XCAnimator(private val syncThread: FrameSyncThread) :
    FrameSyncThread.XCAnimationFrameCallback {
    companion object {
        /**
         * Shared by every animator; integer division makes it 16 ms, i.e. 16,000,000 ns.
         */
        private var FRAME_INTERVAL: Long = (1000 / 60 * 1e6).toLong() // 1000ms / 60 frames * 1_000_000ns
    }

    /**
     * Changes the shared interval for all animators; fps 60 gives 15,000,000 ns, and fps 0 throws
     * ArithmeticException.
     */
    fun setFPS(fps: Int) {
        // 900ms / fps, in ns
        FRAME_INTERVAL = 900_000_000L / fps
    }

    private var mStartTime: Long = -1
    private var mLastFrameTime: Long = -1
    private var mDuration = 300f
    private var mRunning = false
    private var mCanceled = false
    private var mUpdateListeners: XCAnimatorListener? = null

    fun setDuration(duration: Float): XCAnimator {
        if (duration < 0) throw IllegalArgumentException("Animators cannot have negative duration: $duration")
        mDuration = duration
        return this
    }

    fun getDuration(): Float = mDuration

    fun start() {
        synchronized(this) {
            resetAnimation()
            mRunning = true
        }
        syncThread.startFrameSync(this)
    }

    @Synchronized
    fun cancel() {
        mCanceled = true
    }

    @Synchronized
    override fun doAnimationFrame(frameTimeNanos: Long) {
        if (!mRunning) return
        // Frames under FRAME_INTERVAL after the last accepted one are skipped.
        if (frameTimeNanos - mLastFrameTime < FRAME_INTERVAL) return
        mLastFrameTime = frameTimeNanos

        if (mStartTime < 0) {
            mStartTime = frameTimeNanos
            mUpdateListeners?.onAnimationStart(0f)
            // The first accepted frame only fixes the start time, unless a cancel arrived before
            // it.
            if (!mCanceled) return

            mUpdateListeners?.onAnimationCancel(0f)
            syncThread.stopFrameSync()
            resetAnimation()
            return
        }

        val passTime = (frameTimeNanos - mStartTime) / 1e6f
        if (mCanceled) {
            mUpdateListeners?.onAnimationCancel(passTime)
            syncThread.stopFrameSync()
            resetAnimation()
            return
        }

        // Cancel is checked before end, and the end reports mDuration rather than the elapsed
        // time: with 300 ms, a frame at 316 ms gives onAnimationEnd(300).
        if (passTime > mDuration) {
            mUpdateListeners?.onAnimationEnd(mDuration)
            syncThread.stopFrameSync()
            resetAnimation()
            return
        }

        mUpdateListeners?.onAnimationUpdate(passTime)
    }

    private fun resetAnimation() {
        mLastFrameTime = -1
        mStartTime = -1
        mRunning = false
        mCanceled = false
    }

    fun addUpdateListener(listener: XCAnimatorListener): XCAnimator {
        mUpdateListeners = listener
        return this
    }

    fun removeUpdateListener() {
        mUpdateListeners = null
    }

    interface XCAnimatorListener {
        /*
        * @param passTime: (ms) the time animation passed, 0 for start
        * */
        fun onAnimationStart(passTime: Float)
        fun onAnimationUpdate(passTime: Float)
        fun onAnimationEnd(passTime: Float)
        fun onAnimationCancel(passTime: Float)
    }
}
