/*
 * The closed set of ball states; only Error carries data, its message.
 */
package com.miui.handwriting.common.ai.data.state

sealed class BallState {
    data object Loading : BallState()

    data object Filter : BallState()

    data object Success : BallState()

    data class Error(val message: String) : BallState()
}
