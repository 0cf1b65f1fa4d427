package com.xiaomi.ai.capability.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One shared single-thread executor, so engine tasks run one at a time in order.
 */
object ExecutorFactory {
    private val executor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "ai-capability-engine") }
    }

    fun getSingleExecutor(): ExecutorService = executor
}
