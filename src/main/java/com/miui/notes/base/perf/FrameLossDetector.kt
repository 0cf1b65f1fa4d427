/*
 * Watches main-thread frame timing through Choreographer and reports long gaps between frames.
 * execute checks that it runs on the main looper, then posts a detector. Each doFrame measures the
 * time since the previous frame, or since startNaosTs for the first frame. It then re-posts
 * itself, so it keeps running on every frame.
 */
package com.miui.notes.base.perf

import android.os.Looper
import android.util.Log
import android.view.Choreographer

class FrameLossDetector(
    private val startNaosTs: Long,
    val detectorLostFactor: Int = 10,
    val callback: ((frameTs: Long, lostFrame: Int) -> Unit)? = null
) : Choreographer.FrameCallback {
    val TAG = "FrameLossDetector"
    var mLastFrameTimeNanos: Long = 0
    /**
     * About 16,666,666 ns, which is one frame at 60 Hz.
     */
    val mFrameIntervalNanos = 1_000_000_000 / 60L

    override fun doFrame(frameTimeNanos: Long) {
        if (mLastFrameTimeNanos == 0L) {
            mLastFrameTimeNanos = startNaosTs
        }
        val cur = frameTimeNanos
        val interval = cur - mLastFrameTimeNanos
        if (interval >= mFrameIntervalNanos) {
            // A 200 ms gap gives 200,000,000 / 16,666,666 = 12 frames. That is above the default
            // factor of 10, so the gap is logged and the callback is invoked.
            val skippedFrames = (interval / mFrameIntervalNanos).toInt()
            if (skippedFrames > detectorLostFactor) {
                Log.e(
                    TAG, "Skipped " + skippedFrames + " frames!  "
                            + "The application may be doing too much work on its main thread."
                )
                callback?.invoke(frameTimeNanos, skippedFrames)
            }
        }
        mLastFrameTimeNanos = frameTimeNanos
        Choreographer.getInstance().postFrameCallback(this)
    }

    companion object {
        @Throws(Exception::class)
        fun execute(
            startNaosTs: Long,
            detectorLostFactor: Int = 10,
            callback: ((frameTs: Long, lostFrame: Int) -> Unit)? = null
        ) {
            Log.e("FrameLossDetector", "execute")
            // Choreographer.getInstance() is per-thread, so a call from any thread other than the
            // main looper throws.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                Log.e("FrameLossDetector", "execute on wrong thread")
                throw Exception("should invoke FrameLossDetector.execute() " +
                        " method  on main thread!!!")
            }
            Choreographer.getInstance().postFrameCallback(
                FrameLossDetector(
                    startNaosTs,
                    detectorLostFactor,
                    callback
                )
            )
        }
    }
}
