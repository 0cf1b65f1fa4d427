/*
 * Signals an invalid size; the exception is created without a message.
 */
package com.miui.doodle.exception

class InvalidSizeException : IllegalArgumentException()
