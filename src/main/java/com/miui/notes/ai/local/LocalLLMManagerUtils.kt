/*
 * Wraps an on-device language model service for note text editing. initManager binds an LLMManager
 * only when the device qualifies, and the binding callback marks the connection, resets the retry
 * budget and opens the latch. doRequest checks the service and either hands the text to one
 * per-type helper that returns a Flow of results, or goes through retryConnection. retryConnection
 * rebinds if needed, waits on the latch and calls doRequest again, until the retry budget runs out
 * and a single error result is emitted. A device search requested before the binding exists is
 * stored and replayed once the service connects.
 */
package com.miui.notes.ai.local

import android.content.Context
import com.miui.notes.ai.data.input.PolishStyle
import com.miui.notes.ai.data.input.RequestType
import com.miui.notes.ai.utils.RomUtils
import com.miui.notes.base.utils.Logger
import com.xiaomi.aicr.common.AiServiceConnection
import com.xiaomi.aicr.llm.IDeviceSearchCallback
import com.xiaomi.aicr.llm.LLMManager
import com.xiaomi.aicr.llm.TextEditProcessResult
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Fields are written both from binding and search callbacks and from request calls;
 * currentRetryCount carries over between requests and is reset only by a successful connection or
 * stopRequest.
 */
class LocalLLMManagerUtils(private val context: Context) {
    private var isConnected = false
    /**
     * Set when searchDeviceLLM runs before any binding, so onServiceConnected replays the search
     * with mLlmSearchListener and then clears the flag.
     */
    private var isNeedSearchDevice = false
    private var currentRetryCount = 0
    private val maxRetryCount = 3
    private var mLlmSearchListener: LLMSearchListener? = null
    private var mLLMManager: LLMManager? = null
    // Opened when the connection asked for by the latest initLLMManagerConnection arrives.
    private var mConnectedLatch = CountDownLatch(1)
    /**
     * Tracks the remote device link reported by the search callback, separate from isConnected,
     * which tracks the service binding.
     */
    var isDeviceConnected = false
    fun initManager() {
        // When neither check passes, no LLMManager is created, so mLLMManager stays null and every
        // later ?. call on it does nothing.
        if (isLLMSupported() || RomUtils.isLLMAIWriting(context)) {
            initLLMManagerConnection()
        } else {
            Logger.e(TAG, "This device doesn't support MIAI Engine")
        }
    }

    private fun initLLMManagerConnection() {
        // A fresh latch per binding attempt keeps a wait in retryConnection from passing on an
        // earlier connection's countDown.
        mConnectedLatch = CountDownLatch(1)
        mLLMManager = LLMManager(context, object : AiServiceConnection {
            override fun onServiceConnected(connectStatus: Int) {
                super.onServiceConnected(connectStatus)
                isConnected = true
                // Each successful binding gives later requests a new budget of maxRetryCount
                // retries.
                currentRetryCount = 0
                mConnectedLatch.countDown()
                Logger.d(TAG, "LLMManager Service Connected")
                if (isNeedSearchDevice) {
                    mLlmSearchListener?.let {
                        searchDeviceLLM(it)
                    }
                    isNeedSearchDevice = false
                }
            }

            override fun onServiceDisconnected() {
                super.onServiceDisconnected()
                isConnected = false
                Logger.d(TAG, "LLMManager Service Disconnected")
            }

            override fun onError(code: Int) {
                super.onError(code)
                isConnected = false
                Logger.e(TAG, "LLMManager Service Connect Error: $code")
            }
        })
    }

    private fun retryConnection(
        requestType: RequestType,
        contentInput: String,
        polishType: Int,
        code: Int,
        query: String,
        addThink: Int,
    ): Flow<TextEditProcessResult?>?{
        // Example: if each check keeps returning 3, entries one to three raise the count to 1, 2
        // and 3, each waiting on the latch and calling doRequest again; the fourth entry sees 3 <
        // 3 fail and returns the error flow.
        return if (currentRetryCount < maxRetryCount) {
            // A dropped binding is released and a fresh LLMManager replaces mLLMManager, so the
            // doRequest below runs against the new instance once it connects or
            // CONNECT_WAIT_SECONDS pass; this must not run on the main thread.
            if (!mLLMManager!!.isConnected()) {
                try {
                    mLLMManager?.releaseConnect()
                } catch (_: Exception) {
                }
                initLLMManagerConnection()
            }
            currentRetryCount++
            Logger.d(TAG, "Attempting to retry connection: Attempt $currentRetryCount")
            mConnectedLatch.await(CONNECT_WAIT_SECONDS, TimeUnit.SECONDS)
            doRequest(requestType, contentInput, polishType, query, addThink)
        } else {
            // The error flow sends one result with empty texts and the last check code, then stays
            // open until the collector cancels it; the counter stays at its limit, so later calls
            // fail at once until a reset.
            callbackFlow {
                Logger.e(TAG, "Failed to connect after $maxRetryCount attempts")
                trySend(TextEditProcessResult("", "", code, 0))
                awaitClose {
                    Logger.d(TAG, "CallbackFlow closed, perform cleanup if needed")
                }
            }
        }
    }

    private fun addTextEditSummaryRequest(inputText: String): Flow<TextEditProcessResult?>? {
        Logger.d(TAG, "addTextEditSummaryRequest")
        return mLLMManager?.addTextEditSummaryRequest(BIZ_CODE, inputText)
    }

    private fun addTextEditExpandRequest(inputText: String): Flow<TextEditProcessResult?>? {
        Logger.d(TAG, "addTextEditExpandRequest")
        return mLLMManager?.addTextEditExpandRequest(BIZ_CODE, inputText)
    }

    private fun addTextEditCorrectRequest(inputText: String): Flow<TextEditProcessResult?>? {
        Logger.d(TAG, "addTextEditCorrectRequest mLLMManager!!.isConnected = ${mLLMManager?.isConnected()}")
        return mLLMManager?.addTextEditCorrectRequest(BIZ_CODE, inputText)
    }

    private fun addTextEditPolishRequest(
        inputText: String,
        polishType: Int
    ): Flow<TextEditProcessResult?>? {
        Logger.d(TAG, "addTextEditPolishRequest")
        // A polishType that matches none of the four styles keeps the "general" default.
        var polishTypeString = "general"
        if (polishType == PolishStyle.TYPE_COMMON.value) {
            polishTypeString = "general"
        } else if (polishType == PolishStyle.TYPE_PROFESSIONAL.value) {
            polishTypeString = "professional"
        } else if (polishType == PolishStyle.TYPE_EASY.value) {
            polishTypeString = "concise"
        } else if (polishType == PolishStyle.TYPE_FRIENDLY.value) {
            polishTypeString = "friendly"
        }
        return mLLMManager?.addTextEditPolishRequest(BIZ_CODE, inputText, polishTypeString)
    }

    private fun addTextEditCOTRequest(
        inputText: String,
        query: String,
        addThink: Int
    ): Flow<TextEditProcessResult?>? {
        Logger.d(TAG, "addTextEditCOTRequest")
        // Unlike the other helpers, this call passes no BIZ_CODE.
        return mLLMManager?.addTextEditCOTRequest(inputText, query, addThink)
    }

    private fun isLLMSupported(): Boolean {
        // The result decides, together with RomUtils, whether initManager binds at all.
        val isSupport = LLMManager.isLLMSupport(context, 9003)
        Logger.d(TAG, "LLMManager is supported: $isSupport")
        return isSupport
    }

    fun cancelRequest() {
        Logger.d(TAG, "cancel LLMManager Connection")
        try {
            // releaseConnect runs only while still bound, and any exception it throws is
            // swallowed.
            if (mLLMManager != null && mLLMManager!!.isConnected()) {
                Logger.d(TAG, "cancel LLMManager Connection for still bind")
                mLLMManager?.releaseConnect()
            }
        } catch (_: Exception) {
        }
    }

    fun stopRequest() {
        Logger.d(TAG, "stopAITextEditRequest mLLMManager：$mLLMManager")
        mLLMManager?.refresh()
        // Clearing the counter lets the next doRequest retry again after an earlier request used
        // up its attempts.
        currentRetryCount = 0
    }

    fun doRequest(
        requestType: RequestType,
        contentInput: String,
        polishType: Int,
        query: String,
        addThink: Int,
    ): Flow<TextEditProcessResult?>? {
        Logger.d(TAG, "doRequest mLLMManager: $mLLMManager")
        // Called on every request; the check result decides between an immediate error flow, the
        // retry path and dispatch.
        val res = mLLMManager!!.textEditCheck("")
        Logger.d(TAG, "doRequest res: $res")
        // Any check result other than 0, 3 or 11 is reported straight back to the caller
        if (res != 0 && res != 11 && res != 3) {
            return callbackFlow {
                trySend(TextEditProcessResult("", "", res, 0))
                awaitClose {
                    Logger.d(TAG, "CallbackFlow closed, perform cleanup if needed")
                }
            }
        }
        // Example: res 0 while bound dispatches by type; res 3 or 11, or res 0 while unbound,
        // takes the retry path and passes res along as the code for the final error.
        if (!mLLMManager!!.isConnected() || res != 0) {
            return retryConnection(requestType, contentInput, polishType, res, query, addThink)
        } else {
            when (requestType) {
                RequestType.TYPE_SUMMARY -> return addTextEditSummaryRequest(contentInput)
                RequestType.TYPE_CHECK -> return addTextEditCorrectRequest(contentInput)
                RequestType.TYPE_EXTENSION -> return addTextEditExpandRequest(contentInput)
                RequestType.TYPE_POLISH -> return addTextEditPolishRequest(
                    contentInput, polishType
                )

                // Both TYPE_INPUT and TYPE_RECOMMEND use the same COT call; any other request type
                // yields null.
                RequestType.TYPE_INPUT -> return addTextEditCOTRequest(
                    contentInput, query, addThink
                )

                RequestType.TYPE_RECOMMEND -> return addTextEditCOTRequest(
                    contentInput, query, addThink
                )

                else -> return null
            }
        }
    }

    fun searchDeviceLLM(llmSearchListener: LLMSearchListener) {
        Logger.i(TAG, "searchDeviceLLM mLLMManager ：$mLLMManager")
        // With neither link up, the listener is stored and the search waits for
        // onServiceConnected; only the latest listener is kept.
        if (!isConnected && !isDeviceConnected) {
            Logger.d(TAG, "LLMManager Service not Connected,search return")
            isNeedSearchDevice = true
            mLlmSearchListener = llmSearchListener
            return
        }
        // An existing device link makes further searches return without calling the listener.
        if (isDeviceConnected) {
            Logger.i(TAG, "searchDeviceLLM is connected,return")
            return
        }
        // In each callback the listener is notified before isDeviceConnected changes, so a
        // listener reading the field still sees the previous state.
        mLLMManager?.textEditSearchDevice(object : IDeviceSearchCallback.Stub() {
            override fun onConnected() {
                Logger.i(TAG, "searchDeviceLLM connect")
                llmSearchListener.onConnected()
                isDeviceConnected = true
            }

            override fun onDisConnected() {
                Logger.i(TAG, "searchDeviceLLM disconnect")
                llmSearchListener.onDisConnected()
                isDeviceConnected = false
            }

            override fun onFailed(errorCode: Int) {
                Logger.i(TAG, "searchDeviceLLM error: $errorCode")
                llmSearchListener.onFailed(errorCode)
                isDeviceConnected = false
            }
        })
    }

    fun cancelSearchDeviceLLM() {
        Logger.i(TAG, "cancelSearchDeviceLLM mLLMManager ：$mLLMManager")
        // Does nothing when no LLMManager was created; the stored pending listener and flag are
        // left as they are.
        mLLMManager?.cancelTextEditSearchDevice()
    }

    fun textEditCheck(): Boolean {
        Logger.i(TAG, "textEditCheck mLLMManager ：${mLLMManager?.textEditCheck("")}")
        // True only for a check result of 0; false also when mLLMManager is null.
        return mLLMManager?.textEditCheck("") == 0
    }

    fun initModel(mode: String){
        Logger.i(TAG, "initModel mode: $mode , mLLMManager ：$mLLMManager")
        mLLMManager?.initModel(mode,-1)
    }

    companion object {
        private const val TAG = "LocalLLMManagerUtils"
        private const val BIZ_CODE = "note"
        /**
         * Upper bound on each latch wait in retryConnection, so three retries can block the caller
         * for about six seconds in total.
         */
        private const val CONNECT_WAIT_SECONDS = 2L

    }
}
