/*
 * Runs GL work off the calling thread on two worker threads that share one EGL context.
 * enqueueTask puts a task on tasksToExecute, and RenderThread takes one task per tick and runs
 * execute; each task that returns true moves to tasksToCheck. CheckThread completes those tasks in
 * order once their fence is signaled and calls onRenderCompleted. If any completed task asked for
 * a refresh, it requests a render through the engine's renderCallback or, on the SurfaceView path,
 * through invalidate and a Choreographer frame callback. onInit must run before tasks are
 * enqueued, and onDestroy stops and wakes both threads, then clears the queues.
 */
package xc.engine.core.graphics.engine.task

import android.content.Context
import android.opengl.EGLContext
import android.opengl.GLES30
import android.os.ConditionVariable
import android.os.Trace
import android.util.Log
import android.view.Choreographer

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.core.TexturePool
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.utils.XLog

class AsyncGLTaskManager(engine: MiCurveEngine) : BaseEngineStruct(engine) {
    companion object {
        private const val TAG = "AsyncGLTaskManager"
    }

    /**
     * Filled by enqueueTask and drained only by RenderThread.
     */
    private val tasksToExecute = ConcurrentLinkedQueue<BaseAsyncGLTask>()
    /**
     * Holds executed tasks in execution order; filled by RenderThread and drained only by
     * CheckThread.
     */
    private val tasksToCheck = ConcurrentLinkedQueue<BaseAsyncGLTask>()
    /**
     * Opened on each enqueue and on destroy; a consumer closes its condition only while it sees
     * its queue empty.
     */
    private val tasksToExecNotEmptyCondition = ConditionVariable()
    private val tasksToCheckNotEmptyCondition = ConditionVariable()

    private var tileRenderThread: RenderThread? = null
    private var tickThread: CheckThread? = null

    /**
     * Both threads get the same shared context before start, because BaseGLThread.run builds its
     * GL env from it as soon as the thread starts.
     */
    override fun onInit(context: Context) {
        tickThread = CheckThread(curveEngine)
        tileRenderThread = RenderThread(curveEngine)

        if (curveEngine.penEngine.isSurfaceView) {
            // SurfaceView render: both threads share the front buffered renderer's EGL context
            val eglManager = curveEngine.penEngine.frontBufferedRenderer.getGLFrontBufferedRenderer().glRenderer.eglManager
            var eglContext: EGLContext? = null
            if (eglManager != null) {
                eglContext = eglManager.eglContext
            }
            tickThread!!.setSharedContext(eglContext!!)
            tileRenderThread!!.setSharedContext(eglContext)

            tickThread!!.start()
            tileRenderThread!!.start()
            // Only this branch sets choreographer, so invalidate posts frame callbacks only on the
            // SurfaceView path; Choreographer.getInstance needs a Looper on the calling thread.
            choreographer = Choreographer.getInstance()
        } else {
            //  GLsurfaceView set eglContext
            val eglContext = curveEngine.glContext
            tickThread!!.setSharedContext(eglContext)
            tileRenderThread!!.setSharedContext(eglContext)

            tickThread!!.start()
            tileRenderThread!!.start()
        }
    }

    /**
     * Drains the queue and deletes each pending fence, resetting syncHandle to 0 so the handle is
     * not deleted twice; drained tasks are dropped without onRenderCompleted.
     */
    fun clearTaskQueue(queue: ConcurrentLinkedQueue<BaseAsyncGLTask>) {
        var task: BaseAsyncGLTask? = null
        while (queue.poll().also { task = it } != null) {
            if (task!!.syncHandle != 0L) {
                GLES30.glDeleteSync(task!!.syncHandle)
                task!!.syncHandle = 0
            }
        }
    }

    override fun onDestroy() {
        // Set first so enqueueTask and invalidate reject calls made while the rest of teardown
        // runs.
        destroyed.set(true)
        if (choreographer != null) {
            choreographer!!.removeFrameCallback(vsyncCallback)
        }
        choreographer = null

        if (tickThread != null) {
            tickThread!!.terminate()
        }
        if (tileRenderThread != null) {
            tileRenderThread!!.terminate()
        }

        // terminate only clears flags, and a thread blocked in ConditionVariable.block would not
        // see them; opening both conditions lets each wait loop see bRunning false and return, so
        // run can leave its loop and call onDestroy.
        tasksToExecNotEmptyCondition.open()
        tasksToCheckNotEmptyCondition.open()

        clearTaskQueue(tasksToExecute)
        clearTaskQueue(tasksToCheck)

        val threadsToJoin = listOf(
            tickThread, tileRenderThread
        )

        for (thread in threadsToJoin) {
            if (thread == null) continue
            // Waits at most three times two seconds per thread, then interrupts it; after an
            // InterruptedException the caller's interrupt flag is restored, so later join calls in
            // this loop throw again at once.
            for (attempt in 0 until 3) {
                if (!thread.isAlive) break
                try {
                    thread.join(2_000)
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
            }
            if (thread.isAlive) {
                thread.interrupt()
            }
        }
    }

    private var choreographer: Choreographer? = null
    /**
     * True from the moment a frame callback is posted until doFrame runs, so repeated invalidate
     * calls within one frame post only one callback.
     */
    private val pendingRefresh = AtomicBoolean(false)
    private val destroyed = AtomicBoolean(false)

    /**
     * Holds the engine weakly, so a posted callback does not keep it reachable; doFrame clears
     * pendingRefresh before requesting the render, so an invalidate during that request can post
     * the next frame.
     */
    private inner class VSyncCallback(private val engineRef: WeakReference<MiCurveEngine?>) : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            pendingRefresh.set(false)
            val engine: MiCurveEngine? = engineRef.get()
            if (engine != null) {
                engine.requestMultiBufferRender()
            }
        }
    }

    private val vsyncCallback = VSyncCallback(WeakReference<MiCurveEngine?>(curveEngine))

    /**
     * Example: three calls before the next vsync: the first flips pendingRefresh to true and
     * posts, the other two fail compareAndSet and return, and doFrame then issues a single
     * requestMultiBufferRender.
     */
    fun invalidate() {
        if (destroyed.get()) {
            Log.w(TAG, "Attempt to invalidate Frame after manager destroyed")
            return
        }

        if (pendingRefresh.compareAndSet(false, true)) {
            if (choreographer != null) {
                choreographer!!.postFrameCallback(vsyncCallback)
            } else {
                // With no Choreographer no callback would ever clear the flag, so it is reset here
                // to keep later calls from being ignored.
                pendingRefresh.set(false)
            }
        }
    }

    /**
     * Callable from any thread; the queue is lock-free, and open releases RenderThread if it is
     * waiting.
     */
    fun enqueueTask(task: BaseAsyncGLTask) {
        if (destroyed.get()) {
            Log.w(TAG, "Attempt to enqueue task after manager destroyed")
            return
        }

        XLog.v(TAG, " enqueueTask [%s] @%d", task.javaClass.simpleName, task.taskId)
        tasksToExecute.offer(task)
        tasksToExecNotEmptyCondition.open()
    }

    // Task check thread, check task is finished
    class CheckThread(engine: MiCurveEngine) : BaseGLThread(engine) {
        /**
         * Read through engine.taskManager at construction, so these fields bind to the queues of
         * the manager the engine holds at that moment.
         */
        private val tasks: ConcurrentLinkedQueue<BaseAsyncGLTask> = engine.taskManager.tasksToCheck
        private val condition: ConditionVariable = engine.taskManager.tasksToCheckNotEmptyCondition

        /**
         * Close, then recheck before block: a task offered between the first check and close is
         * seen by the recheck, and one offered after close opens the condition and releases block.
         * The loop also ends when terminate clears bRunning.
         */
        override fun tick() {
            while (bRunning && tasks.isEmpty()) {
                condition.close()
                if (bRunning && tasks.isEmpty()) condition.block()
            }

            var bTaskComplete: Boolean = false
            var bNeedRefresh: Boolean = false
            while (!tasks.isEmpty()) {
                val task = tasks.peek()
                // Completes tasks strictly in queue order, stopping at the first task whose fence
                // is not yet signaled even if later ones are done; a task with syncHandle 0
                // completes at once.
                if (task == null || (task.syncHandle != 0L && !GLUtils.isGLSyncSignaled(task.syncHandle))) break
                if (task.syncHandle != 0L) {
                    GLES30.glDeleteSync(task.syncHandle)
                }
                // Only this thread removes from tasksToCheck, so poll returns the task just
                // peeked.
                val completedTask = tasks.poll() ?: continue
                completedTask.onRenderCompleted()
                if (completedTask.bNeedRefreshRender) {
                    bNeedRefresh = true
                }

                XLog.v(TAG, "Task [%s] @%d Completed", completedTask.javaClass.simpleName, completedTask.taskId)
                bTaskComplete = true
            }

            // With tasks still pending, the next tick skips the wait and checks their fences
            // again.
            if (!bTaskComplete) {
                return
            }

            // request render
            if (bNeedRefresh) {
                val engine = curveEngineRef.get()
                // A missing engine or penEngine also falls into this branch, where the
                // renderCallback path is tried.
                if (engine == null || engine.penEngine == null || !engine.penEngine.isSurfaceView) {
                    // GLSurfaceView render: request through the render callback
                    val engine0 = curveEngineRef.get()
                    if (engine0 != null) {
                        val callback = engine0.renderCallback
                        if (callback != null) {
                            callback.requestRender()
                        }
                    }
                } else {
                    // SurfaceView render: request from Choreographer
                    val engine1 = curveEngineRef.get()
                    if (engine1 != null) {
                        val tm = engine1.taskManager
                        if (tm != null) {
                            tm.invalidate()
                        }
                    }
                }
            }
        }
    }

    // Task render thread, execute render task
    class RenderThread(engine: MiCurveEngine) : BaseGLThread(engine) {
        private val tasks: ConcurrentLinkedQueue<BaseAsyncGLTask> = engine.taskManager.tasksToExecute
        private val inProgressTasks: ConcurrentLinkedQueue<BaseAsyncGLTask> = engine.taskManager.tasksToCheck
        private val condition: ConditionVariable = engine.taskManager.tasksToExecNotEmptyCondition
        private val checkCondition: ConditionVariable = engine.taskManager.tasksToCheckNotEmptyCondition

        private val renderRes: TileRenderResource = TileRenderResource()

        /**
         * Runs on this thread after makeCurrent, so renderRes is set up with the shared context
         * current; it stays uninitialized when the engine or its texturePool is gone.
         */
        override fun onInit() {
            val engine = curveEngineRef.get()
            if (engine != null) {
                val texturePool: TexturePool? = engine.texturePool
                if (texturePool != null) {
                    this.renderRes.init(texturePool)
                }
            }
        }

        /**
         * Frees renderRes before super.onDestroy releases the GL env.
         */
        override fun onDestroy() {
            val engine = curveEngineRef.get()
            if (engine != null) {
                renderRes.destroy(engine.texturePool)
            }

            super.onDestroy()
        }

        override fun tick() {
            while (bRunning && tasks.isEmpty()) {
                condition.close()
                if (bRunning && tasks.isEmpty()) condition.block()
            }

            // Null only when the wait loop ended on an empty queue, which happens once bRunning is
            // false.
            val task = tasks.poll() ?: return

            Trace.beginSection("RenderTick")
            // A task that returns false is dropped here: it never reaches tasksToCheck, and
            // onRenderCompleted is not called for it.
            if (task.execute(renderRes)) {
                XLog.v(TAG, "Task [%s] @%d executed", task.javaClass.simpleName, task.taskId)
                inProgressTasks.offer(task)
                // Wakes CheckThread in case it is blocked on an empty check queue.
                checkCondition.open()
            }
            Trace.endSection()
        }
    }
}
