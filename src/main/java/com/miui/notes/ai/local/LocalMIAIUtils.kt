/*
 * Connects a lazily created LocalAINotesRequestManager to one DataListener. At construction it
 * subscribes to seven LiveData streams. Completed TextEditProcessResult values become
 * AiOutputData, and model status codes become NetworkError states; both go to the listener.
 * startRequest stores the listener and picks the manager call from the request type held in
 * UserInputHolder. stopRequest marks the user stopped and stops the manager while keeping
 * listeners and observers; cancelRequest also drops both listeners and queues removal of every
 * observer on the main thread. Device search is a separate path that hands the stored
 * LLMSearchListener to the manager.
 */
package com.miui.notes.ai.local

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.miui.notes.ai.data.DataListener
import com.miui.notes.ai.data.input.RequestType
import com.miui.notes.ai.data.input.UserInputHolder
import com.miui.notes.ai.data.input.UserStatus
import com.miui.notes.ai.data.output.AiOutputData
import com.miui.notes.ai.network.NetworkError
import com.miui.notes.ai.network.request.AIError
import com.miui.notes.ai.network.request.AIResult
import com.miui.notes.ai.network.request.ResponseErrorDetail
import com.miui.notes.base.utils.Logger
import com.xiaomi.aicr.llm.TextEditProcessResult

/**
 * Holds at most one DataListener and one LLMSearchListener, and each new registration replaces the
 * previous one. Because the init block calls observeForever, which LiveData only allows on the
 * main thread, the class must be constructed there.
 */
class LocalMIAIUtils(private val mContext: Context) {
    private var mDataListener: DataListener? = null
    private var mLLMSearchListener: LLMSearchListener? = null
    /**
     * Bound to the main looper, so the observer removals posted by unregisterObserver run on the
     * thread LiveData requires.
     */
    var handler = Handler(Looper.getMainLooper())
    /**
     * The init block reads this property first, so the manager is in practice created during
     * construction.
     */
    private val mLocalAINotesRequestManager: LocalAINotesRequestManager by lazy {
        LocalAINotesRequestManager(mContext)
    }

    /**
     * Summary, expand, polish, input and recommend results share onAIResultChanged, but each
     * stream has its own observer instance so that it can be removed from its own LiveData.
     */
    private val mSummaryObserver = Observer { value: AIResult<TextEditProcessResult?> ->
        this.onAIResultChanged(value)
    }

    private val mExpendObserver = Observer { value: AIResult<TextEditProcessResult?> ->
        this.onAIResultChanged(value)
    }

    private val mPolishObserver = Observer { value: AIResult<TextEditProcessResult?> ->
        this.onAIResultChanged(value)
    }

    /**
     * Error-check results take a separate path because they also carry the number of errors found.
     */
    private val mCorrectObserver = Observer { value: AIResult<TextEditProcessResult?> ->
        this.onAICorrectError(
            value
        )
    }

    private val mInputObserver = Observer { value: AIResult<TextEditProcessResult?> ->
        this.onAIResultChanged(value)
    }

    private val mRecommendObserver = Observer { value: AIResult<TextEditProcessResult?> ->
        this.onAIResultChanged(value)
    }

    private val mErrorObserver =
        Observer { value: AIError<ResponseErrorDetail> -> this.handleErrorResult(value) }

    /**
     * observeForever needs no lifecycle owner, so these subscriptions stay active until
     * unregisterObserver runs; nothing in this class adds them again after that.
     */
    init {
        mLocalAINotesRequestManager._summaryLiveData.observeForever(mSummaryObserver)
        mLocalAINotesRequestManager._expandTextLiveData.observeForever(mExpendObserver)
        mLocalAINotesRequestManager._polishTextLiveData.observeForever(mPolishObserver)
        mLocalAINotesRequestManager._correctErrorsLiveData.observeForever(mCorrectObserver)
        mLocalAINotesRequestManager._inputTextLiveData.observeForever(mInputObserver)
        mLocalAINotesRequestManager._recommendTextLiveData.observeForever(mRecommendObserver)
        mLocalAINotesRequestManager._errorLiveData.observeForever(mErrorObserver)
    }


    private fun registerDataListener(dataListener: DataListener) {
        mDataListener = dataListener
    }

    private fun unregisterDataListener() {
        mDataListener = null
    }

    fun setLLMSearchListener(llmSearchListener: LLMSearchListener) {
        mLLMSearchListener = llmSearchListener
    }

    fun unregisterSearchListener() {
        mLLMSearchListener = null
    }

    /**
     * Only AIResult.Complete produces output. contentResult and contentStreamResult must be
     * non-null or the !! throws. If no listener is registered, the value is silently dropped;
     * every other state goes to handleUnCompleteResult.
     */
    private fun onAIResultChanged(resultContentAIResult: AIResult<TextEditProcessResult?>) {
        if (resultContentAIResult is AIResult.Complete<*>) {
            val textEditProcessResult = resultContentAIResult.param as TextEditProcessResult

            val content = if (textEditProcessResult.contentResult!!.isNotEmpty()) {
                textEditProcessResult.contentResult
            } else {
                ""
            }

            val contentStream = if (textEditProcessResult.contentStreamResult!!.isNotEmpty()) {
                textEditProcessResult.contentStreamResult
            } else {
                ""
            }

            mDataListener?.listenString(AiOutputData(content, contentStream, ""))
        } else {
            handleUnCompleteResult(resultContentAIResult)
        }
    }

    /**
     * Works like onAIResultChanged, but also passes errorNum to the four-argument AiOutputData
     * constructor.
     */
    private fun onAICorrectError(result: AIResult<TextEditProcessResult?>) {
        if (result is AIResult.Complete<*>) {
            val textEditProcessResult = result.param as TextEditProcessResult

            val content = if (textEditProcessResult.contentResult!!.isNotEmpty()) {
                textEditProcessResult.contentResult
            } else {
                ""
            }

            val contentStream = if (textEditProcessResult.contentStreamResult!!.isNotEmpty()) {
                textEditProcessResult.contentStreamResult
            } else {
                ""
            }

            val errorsNum: Int = textEditProcessResult.errorNum

            mDataListener?.listenString(
                AiOutputData(
                    content,
                    contentStream,
                    errorsNum,
                    ""
                )
            )
        } else {
            handleUnCompleteResult(result)
        }
    }

    /**
     * Expects an AIError.Error whose param is a ResponseErrorDetail; any other shape fails the
     * casts. Unlike the result paths, it calls the listener with !!, so it throws if no
     * DataListener is registered when the error arrives.
     */
    private fun handleErrorResult(resultContentAIResult: AIError<*>) {
        val networkErrorBuilder = NetworkError.Builder()
        val responseErrorDetail =
            (resultContentAIResult as AIError.Error<*>).param as ResponseErrorDetail
        val code = responseErrorDetail.code
        Logger.d(TAG, "handleErrorResult code: $code")
        // Maps the model's status codes to the error states shown to the user
        val errorCode: Int
        // Maps the incoming codes, which are the STATUS_ values from the companion, to STATE_
        // values. For example, code 5 gives STATE_DEVICE_OVER_HEAT_ERROR (10) and 413 gives
        // STATE_TEXT_LENGTH_EXCEED_LIMIT_ERROR (7). Any unlisted code, such as 9 or 412, gives
        // STATE_NORMAL_ERROR (2).
        when (code) {
            5 -> errorCode = STATE_DEVICE_OVER_HEAT_ERROR
            6 -> errorCode = STATE_DEVICE_LOW_BATTERY_ERROR

            404 -> errorCode = STATE_NOT_SUPPORT_ERROR
            413 -> errorCode = STATE_TEXT_LENGTH_EXCEED_LIMIT_ERROR
            415 -> errorCode = STATE_LANGUAGE_UNSUPPORTED_ERROR

            11 -> errorCode = STATE_NETWORK_ERROR
            12 -> errorCode = STATE_ILLEGAL_ERROR
            13 -> errorCode = STATE_FOREVER_BANNED_ERROR
            14 -> errorCode = STATUS_DEVICE_DISCONNECT_ERROR
            else -> errorCode = STATE_NORMAL_ERROR
        }

        mDataListener!!.netError(networkErrorBuilder.errorCode(errorCode).build())
    }

    /**
     * Loading is only logged, Finish tells the listener the stream ended, and any other
     * non-Complete state is ignored.
     */
    private fun handleUnCompleteResult(resultContentAIResult: AIResult<*>) {
        if (resultContentAIResult is AIResult.Loading) {
            Logger.i(TAG, "state:Loading")
        } else if (resultContentAIResult is AIResult.Finish) {
            Logger.i(TAG, "stream finish")
            mDataListener?.finishListen()
        }
    }

    /**
     * The removals are posted rather than run at once, so a value emitted before the block runs
     * still reaches an observer. By then cancelRequest has already cleared the DataListener, so
     * the result paths drop that value.
     */
    private fun unregisterObserver() {
        handler.post {
            mLocalAINotesRequestManager._summaryLiveData.removeObserver(mSummaryObserver)
            mLocalAINotesRequestManager._expandTextLiveData.removeObserver(mExpendObserver)
            mLocalAINotesRequestManager._polishTextLiveData.removeObserver(mPolishObserver)
            mLocalAINotesRequestManager._errorLiveData.removeObserver(mErrorObserver)
            mLocalAINotesRequestManager._correctErrorsLiveData.removeObserver(mCorrectObserver)
            mLocalAINotesRequestManager._inputTextLiveData.removeObserver(mInputObserver)
            mLocalAINotesRequestManager._recommendTextLiveData
                .removeObserver(mRecommendObserver)
        }
    }

    fun initManager() {
        mLocalAINotesRequestManager.initManager()
    }

    /**
     * Keeps the listener and observers in place, so a later Finish or error still reaches the
     * DataListener.
     */
    fun stopRequest() {
        UserInputHolder.getInstance().userStatus = UserStatus.STOP
        Logger.d(TAG, "stopRequest")
        mLocalAINotesRequestManager.stopRequest()
    }

    /**
     * Sets the shared status to STOP first, then clears both listeners, queues the observer
     * removal and finally cancels in the manager. After this the instance no longer receives
     * results from the manager.
     */
    fun cancelRequest() {
        UserInputHolder.getInstance().userStatus = UserStatus.STOP
        Logger.d(TAG, "cancelRequest")
        unregisterDataListener()
        unregisterSearchListener()
        unregisterObserver()
        mLocalAINotesRequestManager.cancelRequest()
    }

    /**
     * Reads all input from the UserInputHolder singleton, so it must be filled before this call.
     * Every branch needs a non-null contentInput, and the input and recommend branches also need
     * editInput; otherwise !! throws. For any other request type the listener is stored but no
     * request is sent. addThink is passed on only for input and recommend.
     */
    fun startRequest(dataListener: DataListener, addThink: Int) {
        registerDataListener(dataListener)
        val instance = UserInputHolder.getInstance()
        val request = instance.contentInput
        val type = instance.requestType
        val polishType = instance.polishStyle.value
        val cotText = instance.editInput
        Logger.d(
            TAG,
            "startAITextEditRequest, requestType: $type, inputSize: ${request?.length ?: 0}, polishStyle: $polishType, addThink: $addThink"
        )
        when (type) {

            RequestType.TYPE_SUMMARY -> mLocalAINotesRequestManager.requestSummarizeText(
                request!!
            )

            RequestType.TYPE_EXTENSION -> mLocalAINotesRequestManager.requestExpandText(request!!)

            RequestType.TYPE_POLISH -> mLocalAINotesRequestManager.requestPolishText(
                request!!,
                polishType
            )

            RequestType.TYPE_CHECK -> mLocalAINotesRequestManager.requestCorrectErrors(request!!)

            RequestType.TYPE_INPUT -> mLocalAINotesRequestManager.requestInputCotText(
                request!!, cotText!!, addThink
            )

            RequestType.TYPE_RECOMMEND -> mLocalAINotesRequestManager.requestRecommendCotText(
                request!!, cotText!!, addThink
            )

            else -> {}
        }
    }

    /**
     * Does nothing unless setLLMSearchListener was called first.
     */
    fun searchDevice() {
        Logger.d(TAG, "searchDevice mLLMSearchListener: $mLLMSearchListener")
        if (mLLMSearchListener != null) {
            mLocalAINotesRequestManager.searchDevice(mLLMSearchListener!!)
        }
    }

    /**
     * Cancels the search in the manager before dropping the listener.
     */
    fun cancelSearchDevice() {
        mLocalAINotesRequestManager.cancelSearchDeviceLLM()
        unregisterSearchListener()
    }

    fun textEditCheck(): Boolean {
        return mLocalAINotesRequestManager.textEditCheck()
    }

    fun initModel(mode: String) {
        mLocalAINotesRequestManager.initModel(mode)
    }

    /**
     * The STATUS_ constants carry the same numbers that handleErrorResult matches, for example
     * STATUS_OVERHEAT is 5 and STATUS_TEXT_LENGTH_TOO_LONG is 413. The STATE_ constants are the
     * codes the listener receives inside NetworkError.
     */
    companion object {

        private const val TAG = "LocalMIAIUtils"

        const val STATUS_PASS: Int = 0
        const val STATUS_UNDOWNLOADED: Int = 1
        const val STATUS_UNSUPPORTED: Int = 2
        const val STATUS_UNCONNECTED: Int = 3
        const val STATUS_UNKNOWN_ERROR: Int = 4
        const val STATUS_OVERHEAT: Int = 5
        const val STATUS_LOW_BATTERY: Int = 6
        const val STATUS_ERROR_FORMAT: Int = 7
        const val STATUS_NO_REMAINING_TIME: Int = 8
        const val STATUS_BUSY: Int = 9
        const val STATUS_TIMEOUT: Int = 10
        const val STATUS_NETWORK_ERROR: Int = 11
        const val STATUS_HF_BANNED: Int = 12
        const val STATUS_ACCOUNT_BANNED: Int = 13
        const val STATUS_DEVICE_DISCONNECT: Int = 14
        const val STATUS_TEXT_LENGTH_TOO_LONG: Int = 413
        const val STATUS_NOT_SUPPORT_ERROR_LONG: Int = 404
        const val STATUS_LANGUAGE_UNSUPPORTED: Int = 415
        const val STATUS_ERROR_REQUEST: Int = 412

        const val STATE_NORMAL_ERROR: Int = 2
        const val STATE_FOREVER_BANNED_ERROR: Int = 5
        const val STATE_DEVICE_OVER_HEAT_ERROR: Int = 10
        const val STATE_DEVICE_LOW_BATTERY_ERROR: Int = 11
        const val STATE_NETWORK_ERROR: Int = 12
        const val STATE_ILLEGAL_ERROR: Int = 3
        /**
         * Despite its STATUS_ prefix, this is a state value: handleErrorResult gives it for code
         * 14.
         */
        const val STATUS_DEVICE_DISCONNECT_ERROR: Int = 14
        const val STATE_TEXT_LENGTH_EXCEED_LIMIT_ERROR: Int = 7
        const val STATE_NOT_SUPPORT_ERROR: Int = 8
        const val STATE_LANGUAGE_UNSUPPORTED_ERROR: Int = 13
    }
}
