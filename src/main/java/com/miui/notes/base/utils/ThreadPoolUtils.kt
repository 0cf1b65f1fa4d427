/*
 * Lazily creates one shared fixed pool, sized to the processor count plus one, on first access.
 */
package com.miui.notes.base.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 用来存放一些可以重复使用的线程
 */
object ThreadPoolUtils {
    val backgroundWorker: ExecutorService by lazy {
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1)
    }
}
