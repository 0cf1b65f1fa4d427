package concurrent

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The app's shared background executor for file and database work.
 */
object AppExecutors {
    @JvmField
    val io: Executor = Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "app-io") }
}
