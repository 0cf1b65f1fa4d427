package threads

import android.content.Context
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import xc.engine.core.algorithm.recognize.RecognitionThread

/**
 * Builds the workers of CreationTaskService's pool. TaskHelper casts the current thread to
 * RecognitionThread, so every worker is one; kind only tells the pools apart in thread names.
 */
class ServiceThreadFactory(private val context: Context, private val kind: Int) : ThreadFactory {

    private val count = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread {
        val thread = RecognitionThread(r, context)
        thread.name = "creation-task-$kind-${count.incrementAndGet()}"
        return thread
    }
}
