/*
 * Three result states; only Complete carries a value and a trace id.
 */
package com.miui.notes.ai.network.request

sealed class AIResult<out T> {
    data class Complete<T>(val param: T, val traceId: String) : AIResult<T>()
    object Loading : AIResult<Nothing>()
    object Finish : AIResult<Nothing>()
}
