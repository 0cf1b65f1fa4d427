/*
 * Runs the note AI requests (format, summarize, correct errors, translate, list languages) from a
 * ViewModel and reports each one through its own LiveData. Each request method cancels the
 * previous job of its kind and launches a new one on viewModelScope. The new job sets Loading,
 * sends the request on Dispatchers.IO and parses the JSON with Gson into ResponseData. delaResult
 * turns the response code into an AIResult, and any exception becomes AIResult.Error. The outcome
 * is published on the main thread only if the job is still active, and cancelAll stops all five
 * kinds at once.
 */
package com.miui.notes.ai.request

import android.util.Base64
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.common.tool.RomUtils
import com.miui.notes.ai.AiResultActon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AINotesViewModel : ViewModel() {
    companion object {
        private const val TAG = "AINotesViewModel"
        private const val BASE_URL = "aHR0cHM6Ly9haS5lbmdpbmUubWl1aS5jb20="
        private const val BASE_URL_INTERNATIONAL = "aHR0cHM6Ly9haS5lbmdpbmUuaW50bC5taXVpLmNvbQ=="

        /**
         * Picks the encoded host constant using RomUtils.isInternationalBuild and Base64-decodes
         * it into a String; it runs once for each URL constant below.
         */
        private fun getBaseUrl(): String {
            return if (RomUtils.isInternationalBuild()) {
                String(Base64.decode(BASE_URL_INTERNATIONAL, Base64.DEFAULT))
            } else {
                String(Base64.decode(BASE_URL, Base64.DEFAULT))
            }
        }
        /**
         * These URLs are built once, when the companion object is first initialized, so the build
         * check is not repeated for each request; each one joins the decoded host with a fixed
         * path.
         */
        val URL_FORMAT = getBaseUrl() + "/api/aiNote/formatText"
        val URL_SUMMARY = getBaseUrl() + "/api/aiNote/summarizeText"
        val URL_CORRECT_ERRORS = getBaseUrl() + "/api/aiNote/correctErrors"
        val URL_TRANSLATE = getBaseUrl() + "/api/aiNote/translateText"
        val URL_LANGUAGE_LIST = getBaseUrl() + "/api/aiNote/getSupportedLanguageList"
        /**
         * Every POST request sends this value under PARAM_BIZ_CODE alongside its input text.
         */
        const val VALUE_BIZ_CODE = "AiNote"
        const val PARAM_INPUT_TEXT = "inputText"
        const val PARAM_BIZ_CODE = "bizCode"
        const val PARAM_TARGET_LANG_CODE = "targetLangCode"
        const val PARAM_SRC_LANG_CODE = "srcLangCode"
    }

    /**
     * Each request kind has its own private MutableLiveData, exposed read-only through the getters
     * below, so only this class can post Loading or results.
     */
    private val _formatLiveData = MutableLiveData<AIResult<ResultContent>>()
    private val _summaryLiveData = MutableLiveData<AIResult<ResultContent>>()
    private val _correctErrorsLiveData = MutableLiveData<AIResult<CorrectErrorData>>()
    private val _translateLiveData = MutableLiveData<AIResult<TranslateData>>()
    private val _languageLiveData = MutableLiveData<AIResult<List<LanguageItem>>>()
    /**
     * Holds the latest AiResultActon; unlike the request LiveData, callers set it directly and no
     * network call is involved.
     */
    private val _aiResultActon = MutableLiveData<AiResultActon>()

    /**
     * Uses setValue, so it must be called on the main thread; each call replaces the previous
     * value, and observers see only the newest text and type pair.
     */
    fun setAiResultActon(text: String?, type: Int) {
        _aiResultActon.setValue(AiResultActon(text, type))
    }

    fun getAiResultActon(): LiveData<AiResultActon> {
        return _aiResultActon
    }

    fun getFormatLiveData(): LiveData<AIResult<ResultContent>> {
        return _formatLiveData
    }

    fun getSummaryLiveData(): LiveData<AIResult<ResultContent>> {
        return _summaryLiveData
    }

    fun getCorrectErrorsLiveData(): LiveData<AIResult<CorrectErrorData>> {
        return _correctErrorsLiveData
    }

    fun getTranslateLiveData(): LiveData<AIResult<TranslateData>> {
        return _translateLiveData
    }

    fun getLanguageLiveData(): LiveData<AIResult<List<LanguageItem>>> {
        return _languageLiveData
    }

    /**
     * Each request cancels the previous job of its kind before reassigning its field, so cancelAll
     * reaches every job still running.
     */
    var formatJob: Job? = null
    var summarizeJob: Job? = null
    var correctErrorsJob: Job? = null
    var translateJob: Job? = null
    var getLanguageJob: Job? = null

    fun requestFormatText(inputText: String) {
        // Cancelling first means a second call made while one is in flight supersedes it: the old
        // job's result is dropped by the isActive check, so only the newest input's result reaches
        // observers.
        formatJob?.cancel()
        formatJob = viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so Loading is assigned directly before
            // the network work starts, replacing any earlier Complete or Error value.
            _formatLiveData.value = AIResult.Loading
            // The blocking request and the JSON parsing run on the IO dispatcher, and the chosen
            // AIResult is handed back to the main thread as the value of withContext.
            val result = withContext(Dispatchers.IO) {
                try {
                    val formParams = HashMap<String, String>()
                    formParams[PARAM_INPUT_TEXT] = inputText
                    formParams[PARAM_BIZ_CODE] = VALUE_BIZ_CODE
                    // No headers are passed (null); the text and bizCode are sent as form
                    // parameters.
                    val resultStr = NoteAIRequest.post(URL_FORMAT, null, formParams)
                    // The anonymous TypeToken keeps the generic ResultContent argument, so Gson
                    // can build ResponseData<ResultContent> instead of an untyped map.
                    val response = Gson().fromJson<ResponseData<ResultContent>>(
                        resultStr,
                        object : TypeToken<ResponseData<ResultContent>>() {}.type
                    )
                    Log.i(TAG, "formatResultCode:" + response.code + ", traceId:" + response.traceId)
                    return@withContext delaResult(response)
                } catch (e: Exception) {
                    // 处理其他异常
                    Log.e(TAG, "e:$e")
                    // Any exception inside the block, such as a network failure or malformed JSON,
                    // is logged and becomes the generic Error state instead of propagating out of
                    // the coroutine.
                    return@withContext AIResult.Error
                }
            }
            // If the job was cancelled by a newer request, by cancelAll or by the ViewModel being
            // cleared, the result is not published and the LiveData keeps the Loading value set
            // above.
            if (isActive) {
                _formatLiveData.value = result
            }
        }
    }

    /**
     * Same flow as requestFormatText, but it posts to URL_SUMMARY and publishes to the summary
     * LiveData.
     */
    fun requestSummarizeText(inputText: String) {
        summarizeJob?.cancel()
        summarizeJob = viewModelScope.launch {
            _summaryLiveData.value = AIResult.Loading
            val result = withContext(Dispatchers.IO) {
                try {
                    val formParams = HashMap<String, String>()
                    formParams[PARAM_INPUT_TEXT] = inputText
                    formParams[PARAM_BIZ_CODE] = VALUE_BIZ_CODE
                    val resultStr = NoteAIRequest.post(URL_SUMMARY, null, formParams)
                    val response = Gson().fromJson<ResponseData<ResultContent>>(
                        resultStr,
                        object : TypeToken<ResponseData<ResultContent>>() {}.type
                    )
                    Log.i(
                        TAG,
                        "summaryResultCode:" + response.code + ", traceId:" + response.traceId
                    )
                    return@withContext delaResult(response)
                } catch (e: Exception) {
                    // 处理其他异常
                    Log.e(TAG, "e:$e")
                    return@withContext AIResult.Error
                }
            }
            if (isActive) {
                _summaryLiveData.value = result
            }
        }
    }

    /**
     * Same flow as requestFormatText, but it posts to URL_CORRECT_ERRORS and parses the data as
     * CorrectErrorData.
     */
    fun requestCorrectErrors(inputText: String) {
        correctErrorsJob?.cancel()
        correctErrorsJob = viewModelScope.launch {
            _correctErrorsLiveData.value = AIResult.Loading
            val result = withContext(Dispatchers.IO) {
                try {
                    val formParams = HashMap<String, String>()
                    formParams[PARAM_INPUT_TEXT] = inputText
                    formParams[PARAM_BIZ_CODE] = VALUE_BIZ_CODE
                    val resultStr = NoteAIRequest.post(URL_CORRECT_ERRORS, null, formParams)
                    val response = Gson().fromJson<ResponseData<CorrectErrorData>>(
                        resultStr,
                        object : TypeToken<ResponseData<CorrectErrorData>>() {}.type
                    )
                    Log.i(
                        TAG,
                        "correctErrorsResultCode:" + response.code + ", traceId:" + response.traceId
                    )
                    return@withContext delaResult(response)
                } catch (e: Exception) {
                    // 处理其他异常
                    Log.e(TAG, "e:$e")
                    return@withContext AIResult.Error
                }
            }
            if (isActive) {
                _correctErrorsLiveData.value = result
            }
        }
    }

    /**
     * Same flow, but it also sends both language codes as form parameters; they are passed through
     * as given, without being checked against the list from getSupportedLanguageList.
     */
    fun requestTranslateText(inputText: String, srcLangCode: String, targetLangCode: String) {
        translateJob?.cancel()
        translateJob = viewModelScope.launch {
            _translateLiveData.value = AIResult.Loading
            val result = withContext(Dispatchers.IO) {
                try {
                    val formParams = HashMap<String, String>()
                    formParams[PARAM_INPUT_TEXT] = inputText
                    formParams[PARAM_SRC_LANG_CODE] = srcLangCode
                    formParams[PARAM_TARGET_LANG_CODE] = targetLangCode
                    formParams[PARAM_BIZ_CODE] = VALUE_BIZ_CODE
                    val resultStr = NoteAIRequest.post(URL_TRANSLATE, null, formParams)
                    val response = Gson().fromJson<ResponseData<TranslateData>>(
                        resultStr,
                        object : TypeToken<ResponseData<TranslateData>>() {}.type
                    )
                    Log.i(
                        TAG,
                        "translateResultCode:" + response.code + ", traceId:" + response.traceId
                    )
                    return@withContext delaResult(response)
                } catch (e: Exception) {
                    // 处理其他异常
                    Log.e(TAG, "e:$e")
                    return@withContext AIResult.Error
                }
            }
            if (isActive) {
                _translateLiveData.value = result
            }
        }
    }

     /**
      * Maps the server code to a result state, and only code 0 carries data. Examples: code 0
      * gives Complete(response.data), -2 gives AuthTokenError, 20099127 gives IllegalError, and an
      * unlisted code such as 1 gives Error. It is called on the IO dispatcher and touches no
      * LiveData.
      */
     fun <T> delaResult(response: ResponseData<T>): AIResult<T> {
        // 根据错误码创建相应的 AIResult
        return when (response.code) {
            0 -> AIResult.Complete(response.data)
            -2 -> AIResult.AuthTokenError
            20099124 -> AIResult.TempBannedError
            20099125 -> AIResult.ForeverBannedError
            20099126, 20099127 -> AIResult.IllegalError
            else -> AIResult.Error
        }
    }


    /**
     * The response code is logged and the result is passed through delaResult, so error codes map
     * to their matching error states.
     */
    fun getSupportedLanguageList() {
        getLanguageJob?.cancel()
        getLanguageJob = viewModelScope.launch {
            _languageLiveData.value = AIResult.Loading
            val result = withContext(Dispatchers.IO) {
                try {
                    // Unlike the other requests, the language list is fetched with GET and no
                    // headers or parameters, and it is parsed as a list of LanguageItem.
                    val resultStr = NoteAIRequest.get(URL_LANGUAGE_LIST, null, null)
                    val response = Gson().fromJson<ResponseData<List<LanguageItem>>>(
                        resultStr,
                        object : TypeToken<ResponseData<List<LanguageItem>>>() {}.type
                    )
                    Log.i(
                        TAG,
                        "getLanguageResultCode:" + response.code + ", traceId:" + response.traceId
                    )
                    return@withContext delaResult(response)
                } catch (e: Exception) {
                    // 处理其他异常
                    Log.e(TAG, "e:$e")
                    return@withContext AIResult.Error
                }
            }
            if (isActive) {
                _languageLiveData.value = result
            }
        }
    }

    /**
     * Only stops running jobs; each LiveData keeps its last value, which for an interrupted
     * request is Loading.
     */
    fun cancelAll() {
        Log.d(TAG, "cancelAll Task")
        formatJob?.cancel()
        summarizeJob?.cancel()
        correctErrorsJob?.cancel()
        translateJob?.cancel()
        getLanguageJob?.cancel()
    }
}
