/*
 * Each post method wraps one RequestState and passes it to postValue on a private holder, and
 * observers read the value through requestState.
 */
package com.miui.handwriting.common.ai.data.state

import androidx.lifecycle.LiveData

class RequestStateLiveData<T> : LiveData<RequestState>() {
    private val _requestState = SingleLiveData<RequestState?>()
    /**
     * This read-only view means that only the post methods below can write a request state.
     */
    val requestState: LiveData<RequestState?>
        get() = _requestState

    fun postLoading() {
        _requestState.postValue(RequestState.Loading)
    }

    fun postSuccess() {
        _requestState.postValue(RequestState.Success)
    }

    fun postError(message: String) {
        _requestState.postValue(RequestState.Error(message))
    }
}
