/*
 * Sends online text-generation requests to an LLM service through LLMManager and returns its
 * results as a Flow. initManager must be called first to create the manager; until then both
 * doRequest overloads return null. When the service is disconnected, a request blocks the calling
 * thread while it rebuilds the connection and waits on a latch that the connection callback opens.
 * It gives up after MAX_RETRY_COUNT tries and returns a one-element error flow. Both overloads
 * share the retry count, and only a successful connection or stopRequest resets it.
 */
package com.miui.notes.ai.network

import android.content.Context
import android.util.Log
import androidx.core.os.bundleOf
import com.xiaomi.aicr.common.AiServiceConnection
import com.xiaomi.aicr.llm.AICreationResult
import com.xiaomi.aicr.llm.LLMManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class GlobalAiTextRequest(private val mContext: Context) {

    companion object {
        const val TAG = "GlobalAiTextRequest"
        const val MAX_RETRY_COUNT = 3
        const val CONNECT_WAIT_SECONDS = 2L

        /**
         * Bundle keys sent with each request; the style and emoticon counts go only with the first
         * doRequest overload, and comment goes only with the second.
         */
        const val KEY_EMOTICONS_NUM = "emoticonsNums"

        const val KEY_WORD_NUM = "wordNums"

        const val KEY_USER_PROMPT = "userPrompt"

        const val KEY_PAGE_TYPE = "pageType"

        const val KEY_PACKAGE_NAME = "packageName"

        const val KEY_STYLE = "style"

        const val KEY_COMMENT = "comment"

    }

    /**
     * Null until initManager runs; each reconnect replaces it with a new instance, which the
     * recursive doRequest call then reads.
     */
    private var mLLMManager: LLMManager? = null

    /**
     * Counts reconnects since the last successful connection. Once it reaches MAX_RETRY_COUNT,
     * further calls skip reconnecting and return the error flow at once until a connection arrives
     * or stopRequest resets it.
     */
    private var mCurrentRetryCount = 0

    /**
     * Opened when the connection asked for by the latest initLLMManagerConnection arrives.
     */
    private var mConnectedLatch = CountDownLatch(1)

    fun initManager(){
        initLLMManagerConnection()
    }

    private fun initLLMManagerConnection(){
        mConnectedLatch = CountDownLatch(1)
        mLLMManager = LLMManager(mContext,object :AiServiceConnection{
           override fun onServiceConnected(connectStatus: Int) {
                super.onServiceConnected(connectStatus)
                mCurrentRetryCount = 0
                mConnectedLatch.countDown()
                Log.d(TAG , "LLMManager Service Connected")
           }

           override fun onServiceDisconnected() {
                super.onServiceDisconnected()
                Log.d(TAG , "LLMManager Service Disconnected")
            }

           override fun onError(code: Int){
                super.onError(code)
                Log.e(TAG , "LLMManager Service Connect Error: $code")
            }

        })
    }

    /**
     * Each pass while disconnected consumes one retry, asks for a new connection, waits up to
     * CONNECT_WAIT_SECONDS for it and recurses, so it must not run on the main thread. After
     * MAX_RETRY_COUNT (3) reconnects, the caller receives a flow carrying a single error result
     * instead of null.
     */
    fun doRequest(
        queryID: String,
        packageName: String,
        pageType: String,
        style: Int,
        emoticonsNum: Int,
        wordNum: Int,
        userPrompt: String
    ): Flow<AICreationResult?>? {

        if (mLLMManager == null) {
            Log.e(TAG, "doRequest: mLLMManager is null")
            return null
        }

        if (mLLMManager!!.isConnected()) {
            Log.d(TAG, "doRequest: queryID $queryID, packageName $packageName, pageType $pageType, style $style, emoticonsNum $emoticonsNum, wordNum $wordNum, userPrompt $userPrompt")
            return mLLMManager!!.addOnLineCreationRequest(queryID, bundleOf(KEY_PACKAGE_NAME to packageName, KEY_PAGE_TYPE to pageType, KEY_STYLE to style, KEY_EMOTICONS_NUM to emoticonsNum, KEY_WORD_NUM to wordNum, KEY_USER_PROMPT to userPrompt))
        } else {
            // The latch wait ends on connection or after CONNECT_WAIT_SECONDS, whichever comes
            // first, and the recursive call then rechecks isConnected. Example: if the service
            // never answers, the count goes 1, 2, 3 over about 6 seconds of waiting, and the error
            // flow is returned.
            if (mCurrentRetryCount < MAX_RETRY_COUNT) {
                reConnectLLMManager(mLLMManager!!)
                mCurrentRetryCount++
                mConnectedLatch.await(CONNECT_WAIT_SECONDS, TimeUnit.SECONDS)
                return doRequest(queryID, packageName, pageType, style, emoticonsNum, wordNum, userPrompt)
            } else {
                return handleLLMManagerDisconnected()
            }
        }
    }

    /**
     * Same connect, retry and error path as the other overload, sharing its retry count; only the
     * bundle differs, carrying comment in place of style and emoticonsNum.
     */
    fun doRequest(
        queryID: String,
        packageName: String,
        pageType: String,
        comment: Int,
        wordNum: Int,
        userPrompt: String
    ): Flow<AICreationResult?>? {

        if (mLLMManager == null) {
            Log.e(TAG, "doRequest: mLLMManager is null")
            return null
        }

        if (mLLMManager!!.isConnected()) {
            Log.d(TAG, "doRequest: queryID $queryID, packageName $packageName, pageType $pageType, comment $comment, wordNum $wordNum, userPrompt $userPrompt")
            return mLLMManager!!.addOnLineCreationRequest(queryID, bundleOf(KEY_PACKAGE_NAME to packageName, KEY_PAGE_TYPE to pageType, KEY_COMMENT to comment, KEY_WORD_NUM to wordNum, KEY_USER_PROMPT to userPrompt))
        } else {
            if (mCurrentRetryCount < MAX_RETRY_COUNT) {
                reConnectLLMManager(mLLMManager!!)
                mCurrentRetryCount++
                mConnectedLatch.await(CONNECT_WAIT_SECONDS, TimeUnit.SECONDS)
                return doRequest(queryID, packageName, pageType, comment, wordNum, userPrompt)
            } else {
                return handleLLMManagerDisconnected()
            }
        }
    }

    /**
     * Does nothing if the manager is already connected, yet the caller still counts a retry.
     * Otherwise it releases the old connection, ignoring any failure, and builds a fresh manager
     * and latch.
     */
    private fun reConnectLLMManager(llmManager: LLMManager) {
        if (!llmManager.isConnected()) {
            try {
                llmManager.releaseConnect()
            } catch (_: Exception) {
            }
            initLLMManagerConnection()
        }
    }

    private fun handleLLMManagerDisconnected(): Flow<AICreationResult?>? {

        return callbackFlow {
            Log.e(TAG, "Failed to connect after 3 attempts")
            // Failure is signalled inside the flow as a result with empty strings and -1, not as
            // an exception.
            var errorResult = AICreationResult("", "", "", -1)
            trySend(errorResult)
            // The flow never closes itself after this one emission and stays open until the
            // collector cancels.
            awaitClose { Log.d(TAG, "doRequest: CallbackFlow closed, perform cleanup if needed") }
        }
    }

    /**
     * Clearing the count lets the next request try MAX_RETRY_COUNT reconnects again.
     */
    fun stopRequest() {
        if (mLLMManager != null) {
            mLLMManager!!.refresh()
        }
        mCurrentRetryCount = 0
    }


    /**
     * Releases the connection only while it is connected; a failure from releaseConnect is logged
     * and swallowed rather than thrown.
     */
    fun cancelRequest() {
        try {
            if (mLLMManager != null && mLLMManager!!.isConnected()) {
                mLLMManager!!.releaseConnect()
            }

        } catch (e: Exception) {
            Log.e(TAG, "cancelRequest: ${e.message.toString()}")
            e.printStackTrace()
            Log.e(TAG, "cancelRequest: $Unit")
        }
    }

}
