/*
 * Runs asynchronous GL tasks on two threads that share the engine's GL context. RenderThread takes
 * tasks from tasksToExecute and executes them. Tasks whose execute returns true move to
 * tasksToCheck, where CheckThread waits for each task's GL sync fence before calling
 * onRenderCompleted. When a completed task asks for a refresh, invalidate coalesces requests into
 * one Choreographer frame callback that requests a render. onInit must run before tasks can be
 * processed, and onDestroy stops the threads and empties both queues.
 */
package com.miui.libhandwritingpreview.manager

import android.opengl.GLES30
import android.os.ConditionVariable
import android.os.Trace
import android.util.Log
import android.view.Choreographer
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import com.miui.libhandwritingpreview.system.PreBaseEngineStruct
import com.miui.libhandwritingpreview.thread.PreBaseGLThread
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask
import xc.engine.utils.XLog

class PreAsyncGLTaskManager(engine: PreMiCurveEngine) : PreBaseEngineStruct(engine) {

    companion object {
        private const val TAG = "PreAsyncGLTaskManager"
    }

    private var tickThread: CheckThread? = null
    private var tileRenderThread: RenderThread? = null

    private val tasksToExecute = ConcurrentLinkedQueue<BaseAsyncGLTask>()
    private val tasksToCheck = ConcurrentLinkedQueue<BaseAsyncGLTask>()
    /**
     * Each condition is opened when its queue gains a task and closed by the consuming thread just
     * before it blocks; onDestroy opens both so blocked threads wake.
     */
    private val tasksToExecNotEmptyCondition = ConditionVariable()
    private val tasksToCheckNotEmptyCondition = ConditionVariable()

    private val vsyncCallback = VSyncCallback(WeakReference(curveEngine))
    /**
     * True while a frame callback is posted and not yet run, so repeated invalidate calls post
     * only one callback.
     */
    private val pendingRefresh = AtomicBoolean(false)
    private val destroyed = AtomicBoolean(false)

    private var choreographer: Choreographer? = null

    /**
     * Choreographer.getInstance is per thread and throws if the constructing thread has no Looper,
     * so the manager must be built on a Looper thread.
     */
    init {
        if (choreographer == null) {
            choreographer = Choreographer.getInstance()
        }
    }

    /**
     * Both threads get the same shared context, so fences created by tasks on RenderThread can be
     * tested and deleted on CheckThread.
     */
    override fun onInit() {
        tickThread = CheckThread(curveEngine)
        tileRenderThread = RenderThread(curveEngine)
        val shareContext = curveEngine.glContext
        tickThread!!.setSharedContext(shareContext)
        tileRenderThread!!.setSharedContext(shareContext)
        tickThread!!.start()
        tileRenderThread!!.start()
    }

    /**
     * Drains the queue, deleting any fence still held and zeroing the handle so a later check does
     * not delete it again.
     */
    fun clearTaskQueue(queue: ConcurrentLinkedQueue<BaseAsyncGLTask>) {
        var task: BaseAsyncGLTask?
        while (((queue.poll().also { task = it }) != null)) {
            val h = task!!.syncHandle
            if (h != 0L) {
                GLES30.glDeleteSync(h)
                task!!.setSyncHandle(0L)
            }
        }
    }

    /**
     * destroyed is set first so enqueueTask rejects new work while shutdown proceeds.
     */
    override fun onDestroy() {
        destroyed.set(true)
        tickThread?.terminate()
        tileRenderThread?.terminate()

        choreographer?.removeFrameCallback(vsyncCallback)
        choreographer = null

        // Opening the conditions releases threads blocked in tick so they can see they were
        // terminated and exit.
        tasksToExecNotEmptyCondition.open()
        tasksToCheckNotEmptyCondition.open()

        clearTaskQueue(tasksToExecute)
        clearTaskQueue(tasksToCheck)

        val threads = listOf(tickThread, tileRenderThread)
        for (t in threads) {
            if (t == null) continue
            // Each thread is joined up to 3 times for 2000 ms, about 6 s at most, then
            // interrupted; an interrupt during join restores this thread's flag and still counts
            // as an attempt.
            var attempts = 0
            while (t.isAlive && attempts < 3) {
                try {
                    t.join(2000L)
                } catch (ie: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
                attempts++
            }
            if (t.isAlive) t.interrupt()
        }
    }

    fun invalidate() {
        // E.g. three calls before the next frame post one callback; when choreographer is null
        // after onDestroy, the flag is reset since nothing was posted.
        if (pendingRefresh.compareAndSet(false, true)) {
            choreographer?.postFrameCallback(vsyncCallback)
                ?: pendingRefresh.set(false)
        }
    }

    fun enqueueTask(task: BaseAsyncGLTask) {
        if (destroyed.get()) {
            Log.w(TAG, "Attempt to enqueue task after manager destroyed")
            return
        }
        XLog.v(TAG, " enqueueTask [%s] @%d", task.javaClass.simpleName, task.taskId)
        tasksToExecute.offer(task)
        tasksToExecNotEmptyCondition.open()
    }

    /**
     * Holds the engine weakly so a pending frame does not keep it alive; the flag is cleared
     * before requesting render so an invalidate during that render schedules another frame.
     */
    private inner class VSyncCallback(
        private val engineRef: WeakReference<PreMiCurveEngine>
    ) : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            pendingRefresh.set(false)
            engineRef.get()?.renderCallback?.requestRender()
        }
    }


    class CheckThread(engine: PreMiCurveEngine) : PreBaseGLThread(engine) {
        private val tasks: ConcurrentLinkedQueue<BaseAsyncGLTask> =
            engine.taskManager.tasksToCheck
        private val condition: ConditionVariable =
            engine.taskManager.tasksToCheckNotEmptyCondition

        override fun tick() {
            // Closing before re-checking the queue avoids a lost wake-up: a task offered after
            // close reopens the condition, so block returns at once.
            while (bRunning && tasks.isEmpty()) {
                condition.close()
                if (bRunning && tasks.isEmpty()) condition.block()
            }

            var anyRemoved = false
            var needRefresh = false

            while (tasks.isNotEmpty()) {
                val task = tasks.peek() ?: break
                val syncHandle = task.syncHandle
                // Completion is strictly in order: the first task with an unsignaled fence stops
                // the pass, even if later fences have signaled; a handle of 0 means no fence and
                // completes immediately.
                if (syncHandle != 0L && !GLUtils.isGLSyncSignaled(syncHandle)) {
                    break
                }
                if (syncHandle != 0L) {
                    GLES30.glDeleteSync(syncHandle)
                }

                val completedTask = tasks.poll() ?: continue
                completedTask.onRenderCompleted()
                if (completedTask.bNeedRefreshRender) needRefresh = true
                anyRemoved = true
            }

            // One invalidate per pass, however many completed tasks asked for a refresh.
            if (anyRemoved && needRefresh) {
                taskManagerRef.get()?.invalidate()
            }
        }
    }

    class RenderThread(engine: PreMiCurveEngine) : PreBaseGLThread(engine) {

        private val tasks: ConcurrentLinkedQueue<BaseAsyncGLTask> =
            engine.taskManager.tasksToExecute
        private val inProgressTasks: ConcurrentLinkedQueue<BaseAsyncGLTask> =
            engine.taskManager.tasksToCheck
        private val condition: ConditionVariable =
            engine.taskManager.tasksToExecNotEmptyCondition
        private val checkCondition: ConditionVariable =
            engine.taskManager.tasksToCheckNotEmptyCondition
        private val renderRes = TileRenderResource()

        /**
         * renderRes is set up from the texture pool when it is still reachable, and released in
         * onDestroy before the base class tears down.
         */
        override fun onInit() {
            texturePoolRef.get()?.let { renderRes.init(it) }
        }

        override fun onDestroy() {
            texturePoolRef.get()?.let { renderRes.destroy(it) }
            super.onDestroy()
        }

        override fun tick() {
            while (bRunning && tasks.isEmpty()) {
                condition.close()
                if (bRunning && tasks.isEmpty()) condition.block()
            }

            val task = tasks.poll() ?: return
            Trace.beginSection("RenderTick")
            // A task whose execute returns false is dropped here and never gets onRenderCompleted.
            if (task.execute(renderRes)) {
                inProgressTasks.offer(task)
                checkCondition.open()
            }
            Trace.endSection()
        }
    }
}
