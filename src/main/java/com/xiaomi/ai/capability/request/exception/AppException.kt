package com.xiaomi.ai.capability.request.exception

/**
 * A failure with the code the callbacks report (see ExceptionHandler).
 */
open class AppException(val code: Int, override val message: String?) : Exception(message)
