/*
 * Bridges GlobalAiTextRequestManager's LiveData streams to a single DataListener. The constructor
 * subscribes to the manager's generated-text and error LiveData. startRequest stores the listener,
 * then asks the manager to generate text, and each emission becomes AiOutputData, a finish signal
 * or a NetworkError for that listener. cancelRequest drops the listener, posts removal of both
 * observers to the main looper, then cancels in the manager; nothing shown re-adds the observers
 * afterwards.
 */
package com.miui.notes.ai.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Observer
import com.miui.notes.ai.data.DataListener
import com.miui.notes.ai.data.output.AiOutputData
import com.miui.notes.ai.network.request.AIError
import com.miui.notes.ai.network.request.AIResult
import com.miui.notes.ai.network.request.ResponseErrorDetail
import com.xiaomi.aicr.llm.AICreationResult
import java.util.Objects

class GlobalAiTextRequestHelper(context: Context) {
    private var _dataListener: DataListener? = null
    /**
     * Main-looper handler, because LiveData.removeObserver must run on the main thread.
     */
    private val _handler: Handler = Handler(Looper.getMainLooper())
    private val _globalAiTextRequestManager: GlobalAiTextRequestManager = GlobalAiTextRequestManager(context)


    private val _aiGenerateTextObserver = Observer<AIResult<AICreationResult>> { resultContetntAiResult ->
        if (resultContetntAiResult is AIResult.Complete) {
            // Each field is passed through only when non-empty, otherwise replaced by "", so a
            // theme "x" stays "x" and an empty theme stays "". The fourth AiOutputData argument is
            // always "".
            val result = if (resultContetntAiResult.param.contentResult.isNotEmpty()) Objects.requireNonNull(resultContetntAiResult.param.contentResult) else ""
            val resultStream = if (resultContetntAiResult.param.contentStreamResult.isNotEmpty()) Objects.requireNonNull(resultContetntAiResult.param.contentStreamResult) else ""
            val theme = if (resultContetntAiResult.param.theme.isNotEmpty()) Objects.requireNonNull(resultContetntAiResult.param.theme) else ""

            val data = AiOutputData(result, resultStream, theme, "")

            // With no listener registered, for example after cancelRequest, the result is dropped
            // silently.
            _dataListener?.listenString(data)
        } else {
            handleUnCompleteResult(resultContetntAiResult)
        }
    }

    private val _errorObserver = Observer<AIError<ResponseErrorDetail>> { resultError ->
        handleErrorResult(resultError)
    }

    init {
        // observeForever has no lifecycle owner, so both observers stay attached until
        // unregisterObserver removes them.
        _globalAiTextRequestManager.globalAiGenerateTextLiveData.observeForever(_aiGenerateTextObserver)
        _globalAiTextRequestManager.errorLiveData.observeForever(_errorObserver)
    }

    fun initManger() {
        _globalAiTextRequestManager.initManager()
    }

    /**
     * Loading is only logged and Finish notifies the listener; other result types cause no
     * callback.
     */
    private fun handleUnCompleteResult(resultContetntAiResult: AIResult<*>) {
        if (resultContetntAiResult is AIResult.Loading) {
            Log.i(TAG, "handleUnCompleteResult: loading")
        } else if (resultContetntAiResult is AIResult.Finish) {
            _dataListener?.finishListen()
        } else if (resultContetntAiResult is AIResult.Complete) {

        }
    }

    private fun handleErrorResult(resultError: AIError<ResponseErrorDetail>) {
        // Requires every emitted error to be AIError.Error; any other subtype makes this cast
        // throw.
        val errorCode = (resultError as AIError.Error<ResponseErrorDetail>).param.code
        _dataListener?.netError(NetworkError.Builder().errorCode(errorCode).build())
    }

    fun registerDataListener(dataListener: DataListener) {
        _dataListener = dataListener
    }

    fun unregisterDataListener() {
        _dataListener = null
    }

    private fun unregisterObserver() {
        // Posted, so the removal runs on the main thread even when cancelRequest is called
        // elsewhere, and may happen after cancelRequest returns.
        _handler.post {
            _globalAiTextRequestManager.globalAiGenerateTextLiveData.removeObserver(_aiGenerateTextObserver)
            _globalAiTextRequestManager.errorLiveData.removeObserver(_errorObserver)
        }
    }

    fun startRequest(queryID: String, packageName: String, pageType: String, style: Int, emoticonsNum: Int, wordNum: Int, userPrompt: String, dataListener: DataListener) {
        // Replaces any earlier listener, so only the latest caller receives callbacks.
        registerDataListener(dataListener)
        _globalAiTextRequestManager.requestGenerateText(queryID,packageName,pageType,style,emoticonsNum,wordNum,userPrompt)
    }

    fun startRequest(queryID: String,packageName: String,pageType: String,comment: Int,wordNum: Int,userPrompt: String,dataListener: DataListener) {
        registerDataListener(dataListener)
        _globalAiTextRequestManager.requestGenerateText(queryID,packageName,pageType,comment,wordNum,userPrompt)
    }

    fun stopRequest() {
        // Unlike cancelRequest, keeps the listener and observers attached.
        _globalAiTextRequestManager.stopRequest()
    }

    //取消请求，去除注册
    fun cancelRequest() {
        unregisterDataListener()
        unregisterObserver()
        _globalAiTextRequestManager.cancelRequest()
    }

    companion object {
        const val TAG: String = "GlobalAiNetworkHelper"
    }
}
