/*
 * Creates one ProcessingJob on first request and returns that same object afterwards.
 */
package jobs

import android.content.Context
import work.ProcessingJob

/** Hands out the process's one [ProcessingJob]. */
object ProcessingJobProvider {
    private var instance: ProcessingJob? = null

    /**
     * Synchronized, so concurrent first calls create only one job.
     */
    @JvmStatic
    @Synchronized
    fun getInstance(context: Context): ProcessingJob = instance ?: ProcessingJob().also { instance = it }
}
