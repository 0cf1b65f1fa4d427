/*
 * Adds two Rx Observable helpers. One logs subscribe, each item, error and end under a tag and
 * name. The other resubscribes after a delay while each failure passes the predicate and the retry
 * limit. Both only wrap the chain, so nothing happens until the result is subscribed.
 */
package com.xiaomi.ai.capability.request.ext

import com.xiaomi.ai.capability.log.SmartLog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Predicate
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

fun <T : Any> Observable<T>.logLifeCycle(tag: String, name: String) =
    doOnSubscribe {
        SmartLog.d(tag, "$name start")
    }.doOnNext { result ->
        SmartLog.i(tag, "$name success: $result")
    }.doOnError { error ->
        SmartLog.e(tag, "$name fail: $error")
    }.doFinally {
        SmartLog.d(tag, "$name end")
    }

/**
 * 失败之后延迟重试
 * @param tag 日志tag
 * @param times 重试次数
 * @param delay 重试延迟时间(毫秒)
 * @param predicate 判断是否可以重试
 */
fun <T : Any> Observable<T>.retryWithDelay(
    tag: String,
    times: Int,
    delay: Long,
    predicate: Predicate<Throwable>
): Observable<T> {
    require(times >= 0) {
        "重试次数不能为负数"
    }
    require(delay >= 0) {
        "延迟时间不能为负数"
    }
    // retryWhen calls this handler once per subscription, so each subscriber gets its own counter
    // starting at 1. A timer emission resubscribes upstream, and an error ends the stream.
    return retryWhen { errorObservable ->
        val retryCount = AtomicInteger(1)
        errorObservable.flatMap { error ->
            val finalRetryCount = retryCount.getAndIncrement()
            // With times = 2, the first and second errors get counts 1 and 2 and are retried, and
            // the third error is passed on. With times = 0 nothing is retried.
            if (finalRetryCount > times || !predicate.test(error)) {
                Observable.error(error)
            } else {
                SmartLog.i(
                    tag,
                    "delay $delay seconds to retry, retry count: $finalRetryCount, reason: ${error.message}"
                )
                Observable.timer(
                    max(delay, 0),
                    TimeUnit.MILLISECONDS
                )
            }
        }
    }
}
