/*
 * Runs on-device text-editing requests (summary, error correction, polish, expansion, generation
 * and recommendation) through LocalLLMManagerUtils and publishes the results on one LiveData per
 * request type, with a single error LiveData shared by all of them. Each request method hands
 * fixed or caller-supplied arguments to handleResponse. handleResponse starts a main-thread
 * coroutine that posts Loading, collects the result flow on the IO dispatcher and posts each
 * emission back on the main thread. The returned Job is stored per type so that stopRequest and
 * cancelRequest can cancel every request.
 */
package com.miui.notes.ai.local

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.miui.notes.ai.data.input.PolishStyle
import com.miui.notes.ai.data.input.RequestType
import com.miui.notes.ai.network.request.AIError
import com.miui.notes.ai.network.request.AIResult
import com.miui.notes.ai.network.request.ResponseErrorDetail
import com.miui.notes.base.utils.Logger
import com.xiaomi.aicr.llm.TextEditProcessResult
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor builds one LocalLLMManagerUtils from the given context, and every other member
 * delegates to it. The LiveData fields are public and mutable, so observers read them directly.
 */
class LocalAINotesRequestManager(mContext: Context) {
    // 总结
    val _summaryLiveData = MutableLiveData<AIResult<TextEditProcessResult>>()

    // 纠错
    val _correctErrorsLiveData = MutableLiveData<AIResult<TextEditProcessResult>>()

    // 润色
    val _polishTextLiveData = MutableLiveData<AIResult<TextEditProcessResult>>()

    // 扩写
    val _expandTextLiveData = MutableLiveData<AIResult<TextEditProcessResult>>()

    // 生成
    val _inputTextLiveData = MutableLiveData<AIResult<TextEditProcessResult>>()

    // 推荐
    val _recommendTextLiveData = MutableLiveData<AIResult<TextEditProcessResult>>()

    /**
     * Shared by all six request types, so the value alone does not tell which request failed. It
     * carries only the result code, with empty strings for the other two fields.
     */
    val _errorLiveData = MutableLiveData<AIError<ResponseErrorDetail>>()

    /**
     * Each field keeps only the latest Job for its type. Starting a second request of the same
     * type overwrites the reference without cancelling the earlier Job.
     */
    private var summarizeJob: Job? = null
    private var correctErrorsJob: Job? = null
    private var polishTextJob: Job? = null;
    private var expendTextJob: Job? = null;
    private var inputTextJob: Job? = null
    private var recommendTextJob: Job? = null

    private var mLocalLLMManagerUtils: LocalLLMManagerUtils? = LocalLLMManagerUtils(mContext)

    fun initManager() {
        mLocalLLMManagerUtils?.initManager()
    }

    /**
     * Summary, correction and expansion send TYPE_UNKNOWN as the style, an empty query and 0 for
     * addThink. Only polish supplies a style, and only the two Cot requests supply query and
     * addThink.
     */
    fun requestSummarizeText(inputText: String) {
        Logger.i(TAG, "requestSummarizeText")
        summarizeJob = handleResponse(
            RequestType.TYPE_SUMMARY,
            inputText,
            PolishStyle.TYPE_UNKNOWN.value,
            "",
            0,
            _summaryLiveData,
            _errorLiveData
        )
    }


    fun requestCorrectErrors(inputText: String) {
        Logger.i(TAG, "requestCorrectErrors")
        correctErrorsJob = handleResponse(
            RequestType.TYPE_CHECK,
            inputText,
            PolishStyle.TYPE_UNKNOWN.value,
            "",
            0,
            _correctErrorsLiveData,
            _errorLiveData
        )
    }


    fun requestPolishText(inputText: String, polishType: Int) {
        Logger.i(TAG, "requestPolishText")
        polishTextJob = handleResponse(
            RequestType.TYPE_POLISH,
            inputText,
            polishType,
            "",
            0,
            _polishTextLiveData,
            _errorLiveData
        )
    }

    fun requestExpandText(inputText: String) {
        Logger.i(TAG, "requestExpandText")
        expendTextJob = handleResponse(
            RequestType.TYPE_EXTENSION,
            inputText,
            PolishStyle.TYPE_UNKNOWN.value,
            "",
            0,
            _expandTextLiveData,
            _errorLiveData
        )
    }

    fun requestInputCotText(inputText: String, query: String,addThink: Int) {
        Logger.i(TAG, "requestInputCotText")
        inputTextJob = handleResponse(
            RequestType.TYPE_INPUT,
            inputText,
            PolishStyle.TYPE_UNKNOWN.value,
            query,
            addThink,
            _inputTextLiveData,
            _errorLiveData
        )
    }

    fun requestRecommendCotText(inputText: String, query: String, addThink: Int) {
        Logger.i(TAG, "requestRecommendCotText")
        recommendTextJob = handleResponse(
            RequestType.TYPE_RECOMMEND,
            inputText,
            PolishStyle.TYPE_UNKNOWN.value,
            query,
            addThink,
            _recommendTextLiveData,
            _errorLiveData
        )
    }

    /**
     * Returns at once with the launched Job, and results arrive later through data or
     * errorListener. Loading is set on the main thread before any IO work starts, so observers see
     * it first.
     */
    private fun handleResponse(
        requestType: RequestType,
        contentInput: String,
        polishType: Int,
        query: String,
        addThink: Int,
        data: MutableLiveData<AIResult<TextEditProcessResult>>,
        errorListener: MutableLiveData<AIError<ResponseErrorDetail>>,
    ): Job {
        return MainScope().launch {
            data.value = AIResult.Loading
            Logger.i(TAG, "handleResponse data.value : ${data.value}")
            // Null emissions are dropped. If the utils object or doRequest yields null, nothing is
            // collected and data stays at Loading.
            withContext(Dispatchers.IO) {
                mLocalLLMManagerUtils?.doRequest(requestType, contentInput, polishType, query, addThink)
                    ?.filterNotNull()?.collect {
                        Logger.e(
                            TAG, "${it.code} +++ ${it.contentResult} ++= ${it.contentStreamResult} +== ${it.errorNum}"
                        )
                        // Any code other than RESULT_CODE_OK posts an error. Collection continues,
                        // so later emissions can still post results.
                        if (it.code != RESULT_CODE_OK) {
                            MainScope().launch {
                                // Checks the request's IO scope, which is cancelled together with
                                // the job returned here.
                                if (this@withContext.isActive) {
                                    val responseErrorDetail = ResponseErrorDetail(it.code, "", "")
                                    errorListener.value = AIError.Error(responseErrorDetail)
                                }
                            }
                        } else {
                            // These MainScope coroutines are not children of the returned Job, so
                            // each post is queued separately on the main dispatcher.
                            MainScope().launch {
                                if (this@withContext.isActive) {
                                    // Every successful chunk is posted as Complete, including the
                                    // final one. For chunks "A", "B" and "[DONE]", data receives
                                    // Loading, Complete(A), Complete(B), Complete([DONE]) and then
                                    // Finish.
                                    data.value = AIResult.Complete(it, "")
                                    if (it.contentStreamResult == "[DONE]") {
                                        Logger.d(TAG, "it.contentStreamResult == [DONE]")
                                        data.value = AIResult.Finish
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * The utils object is stopped before the six jobs are cancelled. Once a job is cancelled, its
     * queued posts fail the isActive check and set nothing.
     */
    fun stopRequest() {
        Logger.i(TAG, "cancelAllLocal")
        mLocalLLMManagerUtils?.stopRequest()
        summarizeJob?.cancel()
        correctErrorsJob?.cancel()
        expendTextJob?.cancel()
        polishTextJob?.cancel()
        inputTextJob?.cancel()
        recommendTextJob?.cancel()
    }

    /**
     * Runs stopRequest first, so all jobs are cancelled before the utils-level cancel.
     */
    fun cancelRequest() {
        Logger.i(TAG, "releaseAllLocal")
        stopRequest()
        mLocalLLMManagerUtils?.cancelRequest()

    }

    fun searchDevice(llmSearchListener: LLMSearchListener) {
        mLocalLLMManagerUtils?.searchDeviceLLM(llmSearchListener)
    }

    fun cancelSearchDeviceLLM() {
        mLocalLLMManagerUtils?.cancelSearchDeviceLLM()
    }

    /**
     * If the utils object is null, !! throws NullPointerException instead of returning false.
     */
    fun textEditCheck(): Boolean {
        return mLocalLLMManagerUtils?.textEditCheck()!!
    }


    fun initModel(mode: String) {
        // !! throws NullPointerException only when the utils object is null, because ?. then
        // yields null.
        mLocalLLMManagerUtils?.initModel(mode)!!
    }

    companion object {
        private const val TAG = "LocalAINotesRequestManager"
        /**
         * Public so callers can compare result codes; handleResponse treats only 0 as success.
         */
        const val RESULT_CODE_OK = 0
    }
}
