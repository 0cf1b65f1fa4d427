/*
 * Each post method wraps one BallState and passes it to postValue on a private holder, and
 * observers read the value through ballState.
 */
package com.miui.handwriting.common.ai.data.state

import androidx.lifecycle.LiveData

class BallStateLiveData<T> : LiveData<BallState>() {
    private val _ballState = SingleLiveData<BallState?>()
    /**
     * This read-only view means that only the post methods in this class can change the ball
     * state.
     */
    val ballState: LiveData<BallState?>
        get() = _ballState

    fun postLoading() {
        _ballState.postValue(BallState.Loading)
    }

    fun postSuccess() {
        _ballState.postValue(BallState.Success)
    }

    fun postFilter() {
        _ballState.postValue(BallState.Filter)
    }

    fun postError(message: String) {
        _ballState.postValue(BallState.Error(message))
    }
}
