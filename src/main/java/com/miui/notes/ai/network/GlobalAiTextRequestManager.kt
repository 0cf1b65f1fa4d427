/*
 * Streams AI-generated text from a GlobalAiTextRequest into LiveData that observers watch. A
 * public requestGenerateText overload cancels the previous job, then the matching private
 * handleResponse launches on a main scope, posts Loading, and on the IO dispatcher gets a response
 * flow from doRequest and passes it to handleResponseFlow. Each non-null flow item is relayed back
 * on the main thread, either as a Complete result or, for a nonzero code, as an error detail.
 * initManager prepares the request object, while stopRequest and cancelRequest halt it and cancel
 * the current job.
 */
package com.miui.notes.ai.network

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.miui.notes.ai.network.request.AIError
import com.miui.notes.ai.network.request.AIResult
import com.miui.notes.ai.network.request.ResponseErrorDetail
import com.xiaomi.aicr.llm.AICreationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

class GlobalAiTextRequestManager(context: Context) {

    companion object {
        /**
         * Marker in contentStreamResult that ends a stream; the chunk carrying it still gets its
         * Complete posted before Finish.
         */
        const val FLOW_DONE_TAG = "[DONE]"
        const val RESULT_CODE_OK = 0
        const val RESULT_CODE_DISCONNECTED = -1
        const val RESULT_CODE_NET_ERROR = 11
        const val RESULT_CODE_PARAMS_ERROR = 16
        const val TAG = "GlobalAiTextRequestManager"
    }

    /**
     * The single in-flight generation job; each request replaces it and stopRequest cancels it.
     */
    private var mGlobalAiGenerateTextJob: Job? = null
    private val _globalAiGenerateTextLiveData = MutableLiveData<AIResult<AICreationResult>>()
    val globalAiGenerateTextLiveData: LiveData<AIResult<AICreationResult>> = _globalAiGenerateTextLiveData
    private val _errorLiveData = MutableLiveData<AIError<ResponseErrorDetail>>()
    val errorLiveData: LiveData<AIError<ResponseErrorDetail>> = _errorLiveData
    /**
     * Every use goes through a safe call, so if this were null a request would post only Loading
     * and nothing after.
     */
    private var mGlobalAiTextRequest: GlobalAiTextRequest? = GlobalAiTextRequest(context)

    fun initManager() {
        mGlobalAiTextRequest?.initManager()
    }

    fun requestGenerateText(
        queryID: String,
        packageName: String,
        pageType: String,
        style: Int,
        emoticonsNum: Int,
        wordNum: Int,
        userPrompt: String,
    ) {
        // Cancels any earlier job before replacing it, so only the latest request is streamed.
        mGlobalAiGenerateTextJob?.cancel()
        mGlobalAiGenerateTextJob = handleResponse(
            queryID = queryID,
            packageName = packageName,
            pageType = pageType,
            style = style,
            emoticonsNum = emoticonsNum,
            wordNum = wordNum,
            userPrompt = userPrompt,
            data = _globalAiGenerateTextLiveData,
            errorListener = _errorLiveData
        )
    }

    /**
     * Same cancel-then-replace flow as the overload above, but passes a comment value instead of
     * style and emoticon count.
     */
    fun requestGenerateText(
        queryID: String,
        packageName: String,
        pageType: String,
        comment: Int,
        wordNum: Int,
        userPrompt: String
    ) {
        mGlobalAiGenerateTextJob?.cancel()
        mGlobalAiGenerateTextJob = handleResponse(
            queryID = queryID,
            packageName = packageName,
            pageType = pageType,
            comment = comment,
            wordNum = wordNum,
            userPrompt = userPrompt,
            data = _globalAiGenerateTextLiveData,
            errorListener = _errorLiveData
        )
    }

    private fun handleResponse(
        queryID: String, packageName: String, pageType: String, style: Int, emoticonsNum: Int, wordNum: Int, userPrompt: String,
        data: MutableLiveData<AIResult<AICreationResult>>,
        errorListener: MutableLiveData<AIError<ResponseErrorDetail>>
    ) = MainScope().launch {
        // Posted on the main thread before the network call so observers can show progress first.
        data.value = AIResult.Loading
        // doRequest and collection run off the main thread, while the outer launched job remains
        // the one a later request cancels.
        withContext(Dispatchers.IO) {
            val responseFlow =
                mGlobalAiTextRequest?.doRequest(
                    queryID,
                    packageName,
                    pageType,
                    style,
                    emoticonsNum,
                    wordNum,
                    userPrompt
                )
            handleResponseFlow(responseFlow, data, errorListener)
        }
    }

    private fun handleResponse(
        queryID: String, packageName: String, pageType: String, comment: Int, wordNum: Int, userPrompt: String,
        data: MutableLiveData<AIResult<AICreationResult>>,
        errorListener: MutableLiveData<AIError<ResponseErrorDetail>>
    ) = MainScope().launch {
        data.value = AIResult.Loading
        withContext(Dispatchers.IO) {
            val responseFlow =
                mGlobalAiTextRequest?.doRequest(
                    queryID,
                    packageName,
                    pageType,
                    comment,
                    wordNum,
                    userPrompt
                )
            handleResponseFlow(responseFlow, data, errorListener)
        }
    }

    private suspend fun handleResponseFlow(
        responseFlow: Flow<AICreationResult?>?,
        data: MutableLiveData<AIResult<AICreationResult>>,
        errorListener: MutableLiveData<AIError<ResponseErrorDetail>>
    ) {
        var isDone = false
        // Captures the job of this withContext block, a child of the launched job, so main-thread
        // posts below can detect a cancellation that happened after the item arrived.
        val requestJob = currentCoroutineContext()[Job]
        // Null items are dropped, and a null flow means nothing is collected.
        responseFlow?.filterNotNull()?.collect { aiCreationResult ->
            val code = aiCreationResult.code
            Log.d(TAG, "handleResponseFlow: code $code")
            if (code == RESULT_CODE_OK) {
                // Each chunk posts from a fresh main-scope coroutine whose own isActive is
                // normally true, so the requestJob check is what skips stale chunks after a
                // cancel.
                MainScope().launch {
                    if (!isActive || requestJob?.isActive == false) {
                        return@launch
                    }
                    // isDone is read and set only on the main thread; for chunks "Hi", "[DONE]",
                    // "x" observers get Complete, Complete, Finish, and nothing for "x".
                    if (!isDone) {
                        data.value =
                            AIResult.Complete(aiCreationResult, "")
                        if(aiCreationResult.contentStreamResult == FLOW_DONE_TAG) {
                            data.value = AIResult.Finish
                            isDone = true
                        }
                    } else {
                        return@launch
                    }
                }
            } else {
                // Any other code, for example 11, becomes an error detail with empty strings;
                // errors are not gated by isDone.
                MainScope().launch {
                    if (!isActive || requestJob?.isActive == false) {
                        return@launch
                    }
                    val detail = ResponseErrorDetail(
                        aiCreationResult.code,
                        "",
                        ""
                    )
                    errorListener.value = AIError.Error(detail)
                }
            }
        }
    }

    /**
     * Stops the underlying request first, then cancels the job so queued posts see an inactive job
     * and are skipped.
     */
    fun stopRequest() {
        mGlobalAiTextRequest?.stopRequest()
        mGlobalAiGenerateTextJob?.cancel()
    }

    /**
     * Does everything stopRequest does, then also calls cancelRequest on the request object.
     */
    fun cancelRequest() {
        stopRequest()
        mGlobalAiTextRequest?.cancelRequest()
    }
}
