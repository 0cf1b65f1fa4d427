/*
 * Base for render-thread work: when execute returns true, the check thread takes the task and
 * calls onRenderCompleted once the fence from createSyncHandle is signaled.
 */
package xc.engine.core.graphics.engine.task

import android.opengl.GLES30

import java.time.Instant
import java.util.concurrent.atomic.AtomicInteger

import xc.engine.core.graphics.engine.structs.TileRenderResource

open class BaseAsyncGLTask {
    val taskId: Int = idCounter.incrementAndGet()
    val createTimeInMilli: Long = Instant.now().toEpochMilli()
    var bNeedRefreshRender: Boolean = true

    protected fun createSyncHandle() {
        syncHandle = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0)
    }

    open fun execute(res: TileRenderResource): Boolean {
        return false
    }

    open fun onRenderCompleted() {}

    /**
     * 0 means no fence, so the check thread completes the task without waiting.
     */
    var syncHandle: Long = 0

    companion object {
        private val idCounter = AtomicInteger(0)
    }
}
