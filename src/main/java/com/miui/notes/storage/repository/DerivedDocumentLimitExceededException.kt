/*
 * Exception extending IllegalStateException that carries only its message.
 */
package com.miui.notes.storage.repository

class DerivedDocumentLimitExceededException(message: String) : IllegalStateException(message)
