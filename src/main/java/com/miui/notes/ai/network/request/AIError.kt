package com.miui.notes.ai.network.request

/**
 * Sealed, so a when over AIError must cover every subtype here; each wraps a payload of type T,
 * which is invariant, unlike in AIResult.
 */
sealed class AIError<T> {
    /**
     * invalid auth token
     */
    data class AuthTokenError<T>(val param: T) : AIError<T>()

    data class IllegalError<T>(val param: T) : AIError<T>()

    /**
     * Temporarily banned
     */
    data class TempBannedError<T>(val param: T) : AIError<T>()

    /**
     * Forever banned
     */
    data class ForeverBannedError<T>(val param: T) : AIError<T>()

    /**
     * Not support feature
     */
    data class NotSupportError<T>(val param: T) : AIError<T>()

    /**
     * Text length limit
     */
    data class TextLengthLimitError<T>(val param: T) : AIError<T>()

    /**
     * Language not support
     */
    data class LanguageNotSupportError<T>(val param: T) : AIError<T>()

    data class Error<T>(val param: T) : AIError<T>()

    /**
     * System update
     */
    data class SystemUpdateError<T>(val param: T) : AIError<T>()
}
