package importflow

import kotlinx.coroutines.Job

/** The imports that a screen started; released (cancelled) when the screen goes. */
class JobTracker {
    private val jobs = mutableListOf<Job>()

    fun track(job: Job) {
        jobs += job
    }

    fun release() {
        jobs.forEach { it.cancel() }
        jobs.clear()
    }
}
