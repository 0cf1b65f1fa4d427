/*
 * Sends note text to a remote AI service to summarize it, correct errors, get recommendations,
 * generate, polish or expand text, and publishes each outcome through LiveData. Each request
 * method builds a string parameter map and a Gson TypeToken for its response shape, then passes
 * both to handleResponse. That method adds a region code on international builds, sets the
 * matching LiveData to Loading and collects the flow from AiNoteRequest.doRequest on the IO
 * dispatcher. On the main dispatcher, each SUCCESS item becomes a Complete value or an error
 * chosen by delaResult, and each Error item becomes Finish or an error. All six request kinds
 * share one error LiveData, and each kind keeps its latest Job so cancelAll can stop them
 * together.
 */
package com.miui.notes.ai.network

import android.accounts.AuthenticatorException
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.aiengine.common.Error
import com.miui.aiengine.common.RequestManager
import com.miui.aiengine.common.Result
import com.miui.aiengine.common.SUCCESS
import com.miui.aiengine.common.request.HttpMethod
import com.miui.aimodel.ares.NetConstant
import com.miui.notes.ai.data.input.UserInputHolder
import com.miui.notes.ai.network.request.AIError
import com.miui.notes.ai.network.request.AIResult
import com.miui.notes.ai.network.request.CorrectErrorCombineData
import com.miui.notes.ai.network.request.ResponseData
import com.miui.notes.ai.network.request.ResponseErrorDetail
import com.miui.notes.ai.network.request.ResultContentCombine
import com.miui.notes.ai.network.request.ResultGenerateCombine
import com.miui.notes.ai.utils.RomUtils
import com.miui.notes.base.utils.Logger
import java.lang.reflect.Type
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each instance owns its own LiveData fields and jobs, so observers must use the same instance
 * that issued the requests to see their results.
 */
class AINotesRequestManager {
    companion object {
        private const val TAG = "AINotesRequestManager"

        private const val BASE_URL = "aHR0cHM6Ly9haS5lbmdpbmUubWl1aS5jb20="
        private const val BASE_URL_INTERNATIONAL = "aHR0cHM6Ly9haS5lbmdpbmUuaW50bC5taXVpLmNvbQ=="
        private const val BASE_STAGING_URL = "aHR0cHM6Ly9zdGFnaW5nLWFpLmVuZ2luZS5taXVpLmNvbQ=="
        /**
         * The AI service's address is the notes.ai.host setting (NetConstant.aiBaseUrl), read once
         * when the companion initializes, so the URL_* values keep the host set at that moment.
         */
        private val baseUrl: String
            get() = NetConstant.aiBaseUrl.removeSuffix("/")
        private val testBaseUrl: String
            get() {
                return String(Base64.decode(BASE_STAGING_URL, Base64.DEFAULT))
            }
        /**
         * Fixed at companion initialization; a later change of the notes.ai.host setting does not
         * change these URLs.
         */
        val URL_SUMMARY: String = "$baseUrl/api/aiNote/summarizeText"
        val URL_CORRECT_ERRORS: String = "$baseUrl/api/aiNote/correctErrors"
        val URL_RECOMMEND: String = "$baseUrl/api/aiTextControl/getRecommends"
        val URL_GENERATE_TEXT: String = "$baseUrl/api/aiTextControl/generationText"
        val URL_POLISH_TEXT: String = "$baseUrl/api/aiTextControl/polishText"
        val URL_EXPAND_TEXT: String = "$baseUrl/api/aiTextControl/expandText"

        /**
         * These are the keys of the request parameter map. The request methods fill them, and
         * handleResponse may add PARAM_REGION_CODE just before sending.
         */
        const val PARAM_INPUT_TEXT = "inputText"
        const val PARAM_USER_PROMPT = "userPrompt"
        const val PARAM_POLISH_STYLE = "polishStyle"
        const val PARAM_BIZ_CODE = "bizCode"
        const val PARAM_ENABLE_DEPTH = "enableDepth"
        const val PARAM_REGION_CODE = "regionCode"

        /**
         * Sent as bizCode by the summarize, correct-errors, generate, polish and expand requests;
         * requestRecommend does not send it.
         */
        const val VALUE_BIZ_CODE = "AiTextControl"

        /**
         * Server result codes that delaResult maps to specific AIError subtypes. Any other
         * non-zero code becomes a plain AIError.Error.
         */
        const val ERROR_CODE_TEXT_LENGTH_EXCEED_LIMIT = 20090113
        const val ERROR_CODE_NOT_SUPPORT = 20090115
        const val ERROR_CODE_LANGUAGE_NOT_SUPPORT = 20090121
        const val ERROR_CODE_FOREVER_BANNED = 20099125
        const val ERROR_CODE_ILLEGAL_1 = 20099126
        const val ERROR_CODE_ILLEGAL_2 = 20099127
        const val ERROR_CODE_TEMP_BANNED = 20099124

        const val DEBUG = false

        /**
         * A ResponseData code equal to RESULT_CODE_OK counts as success. SYSTEM_UPGRADE_CODE maps
         * to SystemUpdateError in delaResult.
         */
        const val RESULT_CODE_OK = 0
        const val SYSTEM_UPGRADE_CODE = 20090003

        /**
         * Used by requestRecommend and requestExpandText. The language value is built as
         * language-country, so a default locale of en_US gives en-US.
         */
        const val LANG_CODE = "langCode"
        const val PACKAGE_NAME = "packageName"
    }

    /**
     * Holds the latest job for each request kind. A new request of the same kind replaces the
     * reference without cancelling the earlier job, so cancelAll reaches only the most recent job
     * of each kind.
     */
    private var summarizeJob: Job? = null
    private var correctErrorsJob: Job? = null
    private var recommendJob: Job? = null
    private var generateTextJob: Job? = null
    private var expendTextJob: Job? = null
    private var polishTextJob: Job? = null

    /**
     * Each result LiveData gets Loading first, then one Complete value for every successful stream
     * item, then Finish when the stream ends normally. Failures go to _errorLiveData instead.
     */
    val _summaryLiveData: MutableLiveData<AIResult<ResultContentCombine>> =
        MutableLiveData<AIResult<ResultContentCombine>>()

    val _correctErrorsLiveData: MutableLiveData<AIResult<CorrectErrorCombineData>> =
        MutableLiveData<AIResult<CorrectErrorCombineData>>()

    val _recommendLiveData: MutableLiveData<AIResult<List<String>>> =
        MutableLiveData<AIResult<List<String>>>()

    val _generateTextLiveData: MutableLiveData<AIResult<ResultGenerateCombine>> =
        MutableLiveData<AIResult<ResultGenerateCombine>>()

    val _polishTextLiveData: MutableLiveData<AIResult<ResultContentCombine>> =
        MutableLiveData<AIResult<ResultContentCombine>>()

    val _expandTextLiveData: MutableLiveData<AIResult<ResultContentCombine>> =
        MutableLiveData<AIResult<ResultContentCombine>>()

    /**
     * Shared by all six request kinds, so this field alone does not show which request produced an
     * error.
     */
    val _errorLiveData: MutableLiveData<AIError<ResponseErrorDetail>> =
        MutableLiveData<AIError<ResponseErrorDetail>>()

    val sseCallback: (Result) -> Unit = {

    }

    /**
     * Streaming request. The text is sent exactly as given, so an empty string is still sent as a
     * request.
     */
    fun requestSummarizeText(
        inputText: String
    ) {
        Logger.i(TAG, "requestSummarizeText")
        val param = HashMap<String, String>().apply {
            put(PARAM_BIZ_CODE, VALUE_BIZ_CODE)
            put(PARAM_INPUT_TEXT, inputText)
            put("stream", "true")
        }
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can
        // parse the nested data field into ResultContentCombine rather than a raw map.
        val typeToken =
            object : TypeToken<ResponseData<ResultContentCombine>>() {}
        summarizeJob = handleResponse(
            URL_SUMMARY,
            param,
            _summaryLiveData,
            _errorLiveData,
            typeToken.type,
            sseCallback = sseCallback
        )
    }

    /**
     * A null inputText is sent as an empty string, and tagType is always sent as 1 for this
     * request.
     */
    fun requestCorrectErrors(
        inputText: String?,
    ) {
        Logger.i(TAG, "requestCorrectErrors")
        val param = HashMap<String, String>().apply {
            put(PARAM_INPUT_TEXT, inputText ?: "")
            put(PARAM_BIZ_CODE, VALUE_BIZ_CODE)
            put("stream", "true")
            put("tagType", "1")
        }
        val typeToken =
            object : TypeToken<ResponseData<CorrectErrorCombineData>>() {}
        correctErrorsJob = handleResponse(
            URL_CORRECT_ERRORS,
            param,
            _correctErrorsLiveData,
            _errorLiveData,
            typeToken.type,
            sseCallback = sseCallback
        )
    }

    /**
     * Not marked as streaming and carries no bizCode. It sends the package name and the current
     * locale, and the response data is parsed as a list of strings.
     */
    fun requestRecommend(packageName: String) {
        Logger.i(TAG, "requestRecommend")
        val param = HashMap<String, String>().apply {
            put(PACKAGE_NAME, packageName)
            put(
                LANG_CODE,
                "${Locale.getDefault().language}-${Locale.getDefault().country}"
            )
        }
        Logger.i(
            TAG,
            "${Locale.getDefault().language}-${Locale.getDefault().country}"
        )
        val typeToken =
            object : TypeToken<ResponseData<List<String>>>() {}
        recommendJob = handleResponse(
            URL_RECOMMEND,
            param,
            _recommendLiveData,
            _errorLiveData,
            typeToken.type,
            sseCallback = sseCallback
        )
    }

    /**
     * enableDeepSeek is sent under enableDepth in its string form, true or false. A null inputText
     * becomes an empty string.
     */
    fun requestGenerateText(
        inputText: String?,
        userPrompt: String,
        enableDeepSeek: Boolean
    ) {
        Logger.i(TAG, "requestGenerateText enableDeepSeek: $enableDeepSeek")
        val param = HashMap<String, String>().apply {
            put(PARAM_INPUT_TEXT, inputText ?: "")
            put(PARAM_USER_PROMPT, userPrompt)
            put(PARAM_BIZ_CODE, VALUE_BIZ_CODE)
            put("stream", "true")
            put(PARAM_ENABLE_DEPTH, enableDeepSeek.toString())
        }
        val typeToken =
            object : TypeToken<ResponseData<ResultGenerateCombine>>() {}
        generateTextJob = handleResponse(
            URL_GENERATE_TEXT,
            param,
            _generateTextLiveData,
            _errorLiveData,
            typeToken.type,
            sseCallback = sseCallback
        )
    }

    fun requestPolishText(
        inputText: String?
    ) {
        Logger.i(TAG, "requestPolishText")
        val param = HashMap<String, String>().apply {
            put(PARAM_INPUT_TEXT, inputText ?: "")
            put(PARAM_BIZ_CODE, VALUE_BIZ_CODE)
            // Reads the current polish style from the shared UserInputHolder when the request is
            // made and sends its toString form.
            put(PARAM_POLISH_STYLE, UserInputHolder.getInstance().polishStyle.value.toString())
            put("stream", "true")
        }
        val typeToken =
            object : TypeToken<ResponseData<ResultContentCombine>>() {}
        polishTextJob = handleResponse(
            URL_POLISH_TEXT,
            param,
            _polishTextLiveData,
            _errorLiveData,
            typeToken.type,
            sseCallback = sseCallback
        )
    }

    /**
     * Besides the streaming flag, also sends the locale code, built the same way as in
     * requestRecommend.
     */
    fun requestExpandText(
        inputText: String?
    ) {
        Logger.i(TAG, "requestExpandText")
        val param = HashMap<String, String>().apply {
            put(PARAM_INPUT_TEXT, inputText ?: "")
            put(PARAM_BIZ_CODE, VALUE_BIZ_CODE)
            put("stream", "true")
            put(
                LANG_CODE,
                "${Locale.getDefault().language}-${Locale.getDefault().country}"
            )
        }
        Logger.i(
            TAG,
            "${Locale.getDefault().language}-${Locale.getDefault().country}"
        )
        val typeToken =
            object : TypeToken<ResponseData<ResultContentCombine>>() {}
        // Stored in expendTextJob, which cancelAll cancels along with the other jobs.
        expendTextJob = handleResponse(
            URL_EXPAND_TEXT,
            param,
            _expandTextLiveData,
            _errorLiveData,
            typeToken.type,
            sseCallback = sseCallback
        )
    }

    /**
     * Returns the launched Job at once while the request runs asynchronously. No caller here
     * passes header or method, so every request goes out as a POST with no extra headers.
     */
    private fun <T> handleResponse(
        url: String,
        params: HashMap<String, String>?,
        data: MutableLiveData<AIResult<T>>,
        errorListener: MutableLiveData<AIError<ResponseErrorDetail>>,
        type: Type? = null,
        header: HashMap<String, String>? = null,
        sseCallback: ((Result) -> Unit)? = null,
        method: HttpMethod = HttpMethod.POST
    ): Job {
        // The caller's map is changed in place. On an international build, a region such as ID is
        // stored as id (lowercased with Locale.ROOT so the device locale cannot change the
        // result). A null map is skipped.
        if (RomUtils.isInternationalBuild()) {
            params?.let {
                it[PARAM_REGION_CODE] = RomUtils.getRegion().lowercase(Locale.ROOT)
            }
        }
        // MainScope runs on the main dispatcher, so Loading can be set here directly before the
        // work moves to IO.
        return MainScope().launch {
            data.value = AIResult.Loading
            // withContext waits for the child launches started inside it, so the returned Job
            // completes only after every queued result has been posted.
            withContext(Dispatchers.IO) {
                try {
                    val resultFlow = AiNoteRequest.doRequest(
                        url,
                        params,
                        header,
                        sseCallback,
                        method
                    )
                    // Items are handled one at a time, in order. A streamed response can emit many
                    // SUCCESS items before its final Error item.
                    resultFlow.collect {
                        when (it) {
                            is SUCCESS -> {
                                // Parsed with the caller's TypeToken type. Malformed JSON throws
                                // here, and the catch below reports it as a -2 error.
                                val responseData = Gson().fromJson<ResponseData<T>>(
                                    it.data,
                                    type
                                )
                                Logger.i(
                                    TAG, "response formatResultCode:${responseData.code}" +
                                            ", traceId:${responseData.traceId}"
                                )
                                // Code 0 publishes the parsed data together with its traceId. Any
                                // other code is mapped by delaResult; for example, 20090113
                                // becomes TextLengthLimitError.
                                if (responseData.code == RESULT_CODE_OK) {
                                    // LiveData.value may only be set on the main thread, so every
                                    // result from the IO context is posted to the main dispatcher
                                    // as a child of this request.
                                    launch(Dispatchers.Main) {
                                        // isActive refers to the posting coroutine, so a result
                                        // queued just before cancellation is dropped instead of
                                        // being written to the LiveData.
                                        if (isActive) {
                                            data.value = AIResult.Complete(
                                                responseData.data,
                                                responseData.traceId
                                            )
                                        }
                                    }
                                } else {
                                    launch(Dispatchers.Main) {
                                        if (isActive) {
                                            errorListener.value = delaResult(responseData)
                                        }
                                    }
                                }
                            }
                            is Error -> {
                                Logger.e(TAG, "response error, e:" + it)
                                launch(Dispatchers.Main) {
                                    if (isActive) {
                                        // A FinishException marks the normal end of the stream
                                        if (it.exception is FinishException) {
                                            data.value = AIResult.Finish
                                        } else if (it.exception is AuthenticatorException) {
                                            // An authentication failure gets code -1 and the
                                            // AuthTokenError type, so observers can tell it apart
                                            // from other network failures.
                                            errorListener.value = AIError.AuthTokenError(
                                                ResponseErrorDetail(
                                                    -1,
                                                    it.exception.message,
                                                    ""
                                                )
                                            )
                                        } else {
                                            // Every other exception from the network library is
                                            // reported with code -2 and the exception message.
                                            Logger.i(TAG, "get error from net work lib")
                                            errorListener.value = AIError.Error(
                                                ResponseErrorDetail(
                                                    -2,
                                                    it.exception.message,
                                                    ""
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the job stops the coroutine instead of being
                    // reported to observers as a -2 error.
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(TAG, "e:" + e)
                    // Posted from a new MainScope rather than as a child of the request, so
                    // cancelling the request's Job does not stop this error from being delivered.
                    MainScope().launch {
                        if (isActive) {
                            errorListener.value =
                                AIError.Error(ResponseErrorDetail(-2, e.message, ""))
                        }
                    }
                }
            }
        }
    }

    // Maps a non-OK server response code to the matching error type
    private fun delaResult(responseData: ResponseData<*>): AIError<ResponseErrorDetail> {
        // Every branch copies code, message and traceId into ResponseErrorDetail; only the AIError
        // subtype differs, so observers branch on the type rather than on the code.
        return when (responseData.code) {
            SYSTEM_UPGRADE_CODE -> {
                AIError.SystemUpdateError(
                    ResponseErrorDetail(
                        responseData.code,
                        responseData.message,
                        responseData.traceId
                    )
                )
            }

            ERROR_CODE_TEXT_LENGTH_EXCEED_LIMIT -> {
                AIError.TextLengthLimitError(
                    ResponseErrorDetail(
                        responseData.code,
                        responseData.message,
                        responseData.traceId
                    )
                )
            }

            ERROR_CODE_NOT_SUPPORT -> {
                AIError.NotSupportError(
                    ResponseErrorDetail(
                        responseData.code,
                        responseData.message,
                        responseData.traceId
                    )
                )
            }

            ERROR_CODE_LANGUAGE_NOT_SUPPORT -> {
                AIError.LanguageNotSupportError(
                    ResponseErrorDetail(
                        responseData.code,
                        responseData.message,
                        responseData.traceId
                    )
                )
            }

            // The temporary and permanent ban codes map to separate subtypes, so each can be
            // handled on its own.
            ERROR_CODE_TEMP_BANNED -> {
                AIError.TempBannedError(
                    ResponseErrorDetail(
                        responseData.code,
                        responseData.message,
                        responseData.traceId
                    )
                )
            }

            ERROR_CODE_FOREVER_BANNED -> {
                AIError.ForeverBannedError(
                    ResponseErrorDetail(
                        responseData.code,
                        responseData.message,
                        responseData.traceId
                    )
                )
            }

            // Both codes map to the same IllegalError; for example, 20099126 and 20099127 give the
            // same type and keep their own code inside the detail.
            ERROR_CODE_ILLEGAL_1, ERROR_CODE_ILLEGAL_2 -> {
                AIError.IllegalError(
                    ResponseErrorDetail(
                        responseData.code,
                        responseData.message,
                        responseData.traceId
                    )
                )
            }

            else -> {
                // Any code not listed above, including ones the app does not know, falls back to
                // the generic Error with the server's code and message kept.
                AIError.Error(
                    ResponseErrorDetail(
                        responseData.code,
                        responseData.message,
                        responseData.traceId
                    )
                )
            }
        }
    }

    /**
     * Cancels pending network work through RequestManager first, then each stored job. Null or
     * already finished jobs are unaffected, since cancelling a completed Job does nothing, so
     * calling this twice causes no problem.
     */
    fun cancelAll() {
        Logger.i(TAG, "cancelAll")
        RequestManager.cancelTask()
        summarizeJob?.cancel()
        correctErrorsJob?.cancel()
        recommendJob?.cancel()
        generateTextJob?.cancel()
        expendTextJob?.cancel()
        polishTextJob?.cancel()
    }

}
