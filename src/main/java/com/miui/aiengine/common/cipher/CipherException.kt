/*
 * Signals a failed key check or cipher step; the cause keeps the underlying error.
 */
package com.miui.aiengine.common.cipher

class CipherException(message: String, cause: Throwable? = null) : Exception(message, cause)
