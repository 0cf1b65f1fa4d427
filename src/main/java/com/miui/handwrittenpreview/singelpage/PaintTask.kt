/*
 * Runs a caller-supplied operation on the Default dispatcher and delivers its result to a callback
 * on Main. getSelectBitmap and getExportImage share curJob, so starting either one cancels
 * whichever task is still pending. release does the same. Failures are only logged, and
 * SupervisorJob keeps a failed task from cancelling the scope, so later tasks still start.
 */
package com.miui.handwrittenpreview.singelpage

import android.graphics.Bitmap
import android.net.Uri
import com.miui.notes.base.utils.Logger
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaintTask {

    companion object {
        const val TAG = "PaintTask"
    }

    private val defaultScope by lazy {
        CoroutineScope(Dispatchers.Default + SupervisorJob())
    }

    private var curJob: Job? = null

    fun getSelectBitmap(rect: SelectRectF, operation: (SelectRectF) -> Bitmap, callback: TaskCallback) {
        // The operation is a plain blocking call, so cancelling it does not stop it. A cancelled
        // job is stopped when it enters withContext, so its callback never fires.
        curJob?.cancel()
        curJob = defaultScope.launch(HandleCoroutineException()) {
            val result = operation.invoke(rect)
            withContext(Dispatchers.Main) {
                callback.onComplete(result)
            }
        }
    }

    fun getExportImage(operation: () -> List<Uri> , callback: ExportTaskCallback) {
        curJob?.cancel()
        curJob = defaultScope.launch(HandleCoroutineException()) {
            val result = operation.invoke()
            withContext(Dispatchers.Main) {
                callback.onComplete(result)
            }
        }
    }

    /**
     * Installed on each launch. An exception from the operation or the callback is logged at debug
     * level, and no callback is delivered.
     */
    class HandleCoroutineException: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.d(TAG, "handleException: PaintTask exception $exception")
        }
    }

    fun release() {
        // Cancels any pending task without cancelling the scope, so the instance can still launch
        // new tasks.
        curJob?.cancel()
    }

    interface TaskCallback {
        fun onComplete(bitmap: Bitmap)
    }

    interface ExportTaskCallback {
        fun onComplete(list: List<Uri>)
    }
}
