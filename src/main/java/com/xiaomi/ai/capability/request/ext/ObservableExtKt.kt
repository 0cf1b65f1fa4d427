/*
 * Adds two extensions on n. One attaches logging callbacks for start, success, failure and end.
 * The other retries through o5 with a fixed wait, up to a count and only while the predicate
 * accepts the error.
 */
@file:JvmName("ObservableExtKt")

package com.xiaomi.ai.capability.request.ext

import bw.n
import com.xiaomi.ai.capability.log.SmartLog
import ew.o_2
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

fun <T> n<T>.logLifeCycle(tag: String, name: String): n<T> {
    return this.f2 {
        SmartLog.d(tag, "$name start")
    }.e2 {
        SmartLog.i(tag, "$name success: $it")
    }.c2 {
        SmartLog.e(tag, "$name fail: $it")
    }.W1 {
        SmartLog.d(tag, "$name end")
    }
}

fun <T> n<T>.retryWithDelay(
    tag: String, times: Int, delay: Long,
    predicate: o_2 // 重试的条件函数
): n<T> {
    require(times >= 0) { "重试次数不能为负数" }
    require(delay >= 0) { "延迟时间不能为负数" }
    return this.o5 { errors: n<Throwable> ->
        val retryCount = AtomicInteger(1)
        errors.t2 { throwable: Throwable ->
            val currentRetryCount = retryCount.getAndIncrement()
            // retryCount starts at 1, so with times = 2 the first two throwables wait and the
            // third goes to n.m2. With times = 0, the first one goes there straight away.
            if (currentRetryCount > times || !predicate.test(throwable)) {
                return@t2 n.m2(throwable)
            }
            SmartLog.i(
                tag,
                "delay $delay seconds to retry, retry count: $currentRetryCount, reason: ${throwable.message}"
            )
            n.u7(delay, TimeUnit.MILLISECONDS)
        }
    }
}
