/*
 * Suspends a coroutine until the math system reports that curve properties for one block have
 * synced, then resumes with true. A callback filters events by block ID. An atomic flag lets
 * either the callback or a failed registration resume the coroutine, but only once. Cancelling the
 * coroutine unregisters the callback.
 */
package xc.engine.math.iink.ui

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import xc.engine.core.graphics.engine.systems.MathSystem
import xc.engine.math.iink.callback.CurvePropSyncCallback

/**
 * 等待几何体（curve）属性同步完成的挂起函数
 *
 * 注册同步回调，在指定块同步完成时恢复协程；
 * 若回调注册失败，则立即返回；协程取消时注销回调。
 *
 * @return `true` 表示同步已完成或无需等待
 */
suspend fun waitForCurvePropSync(mathSystem: MathSystem, blockId: String): Boolean =
  suspendCancellableCoroutine { continuation ->
    // 保证协程只被恢复一次
    val isResumed = AtomicBoolean(false)
    val callback = object : CurvePropSyncCallback {
      override fun onCurvePropSynced(mathBlockId: String) {
        // Sync events for other blocks are ignored. The compareAndSet guard stops a second resume,
        // which a cancellable continuation rejects with an IllegalStateException.
        if (mathBlockId == blockId && isResumed.compareAndSet(false, true)) {
          continuation.resume(true)
        }
      }
    }
    // 注册失败时不再等待回调，直接返回
    if (!mathSystem.registerCurvePropSyncCallback(blockId, callback) && isResumed.compareAndSet(false, true)) {
      continuation.resume(true)
    }
    continuation.invokeOnCancellation {
      mathSystem.unregisterCurvePropSyncCallback(blockId, callback)
    }
  }
