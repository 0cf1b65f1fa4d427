/*
 * A sealed outcome of an AI request. Because it is covariant, the data-less Nothing objects fit
 * any AIResult<T>, while Complete carries the value.
 */
package com.miui.notes.ai.request

sealed class AIResult<out R> {

    data class Complete<T>(val param: T) : AIResult<T>()
    object Loading : AIResult<Nothing>()
    object Error : AIResult<Nothing>()
    object IllegalError : AIResult<Nothing>()
    object TempBannedError : AIResult<Nothing>()
    object ForeverBannedError : AIResult<Nothing>()
    object AuthTokenError : AIResult<Nothing>()
}
