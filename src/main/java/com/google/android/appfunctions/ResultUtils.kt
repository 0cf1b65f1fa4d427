package com.google.android.appfunctions

/** Returns the [AppFunctionException] if this represents failure, `null` if success. */
internal fun <T : Any> Result<T>.appFunctionExceptionOrNull(): AppFunctionException? = when (val e =
    exceptionOrNull()) {
    is AppFunctionException -> e
    else -> null
}
