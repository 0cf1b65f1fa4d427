/*
 * Sealed base type returned by RequestManager.execute; its subclasses must sit in this module and
 * package.
 */
package com.miui.aiengine.common

sealed class Result
