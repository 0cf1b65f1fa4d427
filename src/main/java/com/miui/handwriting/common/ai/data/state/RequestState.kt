/*
 * The closed set of request outcomes; only Error carries a message.
 */
package com.miui.handwriting.common.ai.data.state

sealed class RequestState {
    data object Loading : RequestState()

    data object Success : RequestState()

    data class Error(val message: String) : RequestState()
}
