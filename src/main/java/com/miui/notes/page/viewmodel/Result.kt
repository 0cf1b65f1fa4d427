/*
 * Models an operation's state: Loading carries text, Complete the payload and Operation.
 */
package com.miui.notes.page.viewmodel

/**
 * Loading is a Result<Nothing>, so thanks to the out variance it fits wherever any Result<T> is
 * expected.
 */
sealed class Result<out T> {
    data class Loading(val loadingText: String) : Result<Nothing>()
    data class Complete<out T>(val param: T, val operation: Operation) : Result<T>()
}
