/*
 * Runs authenticated HTTP calls for note AI features and exposes each call as a cold Flow of
 * Result values. init must run first, because doRequest reads the stored Context with a non-null
 * assertion to fetch the account token. Each collection fetches a token, builds an encrypted
 * request, optionally streams server-sent events into the flow, then emits the final result and an
 * Error wrapping FinishException as an end marker before closing. A missing token, a 401 or
 * timeout past the retry limit, and any other exception close the flow with that exception.
 */
package com.miui.notes.ai.network

import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.content.Context
import com.miui.aiengine.common.Error
import com.miui.aiengine.common.ExtendedAuthToken
import com.miui.aiengine.common.NetConfig
import com.miui.aiengine.common.Result
import com.miui.aiengine.common.cloud.CloudServerException
import com.miui.aiengine.common.request.HttpBodyEntity
import com.miui.aiengine.common.request.HttpMethod
import com.miui.aiengine.common.request.HttpRequest
import com.miui.aiengine.common.utils.MiAccountManager
import com.miui.notes.base.utils.Logger
import java.net.SocketTimeoutException
import java.util.HashMap
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object AiNoteRequest {
    const val TAG = "AiNoteRequest"

    /**
     * Shared by 401 and timeout retries, so one call makes at most RETRY_COUNT + 1 attempts, which
     * is 4, however the failures mix.
     */
    private const val RETRY_COUNT = 3

    internal var app: Context? = null

    private var isInited = false

    /**
     * Only the first call takes effect; later calls keep the first Context and leave the NetConfig
     * logging setting alone.
     */
    fun init(app: Context) {
        if (!isInited) {
            this.app = app
            isInited = true
            NetConfig.logOn = false
        }
    }

    fun doRequest(
        url: String,
        params: HashMap<String, String>?,
        header: HashMap<String, String>? = null,
        sseCallback: ((Result) -> Unit)? = null,
        method: HttpMethod = HttpMethod.POST,
    ): Flow<Result> = callbackFlow {
        var result: Result?
        var currentCount = 0
        // Keeps the last token handed out so a 401 can invalidate that exact token, which makes
        // the next getAuthToken fetch a fresh one.
        var invalidToken: String? = null
        Logger.d(TAG, "doRequest->url:$url,headers:$header,method:$method,app $app")
        // Timeouts and 401 responses are retried; a 401 first invalidates the cached token
        while (true) {
            try {
                val mitoken = MiAccountManager.getAuthToken(app!!)
                if (mitoken == null) {
                    trySend(Error(AuthenticatorException("auth error")))
                    close(AuthenticatorException("auth error"))
                    break
                }
                invalidToken = mitoken
                val authToken = ExtendedAuthToken.parse(mitoken)
                val httpRequest = HttpRequest.Builder().setUrl(url).setHttpMethod(method)
                    .setHeader(header, null)
                    .setBodyEntity(HttpBodyEntity(elements = params))
                    .setEncrypt(authToken).setSSEResponseMode(sseCallback).build()
                if (httpRequest.SSEMode) {
                    // Streamed chunks go both to the caller's callback and into the flow, so
                    // collectors see partial results before the final one.
                    httpRequest.sseCallback = { sseResult ->
                        Logger.d(TAG,"on result ${sseCallback?.hashCode()}")
                        sseCallback!!.invoke(sseResult)
                        trySend(sseResult)
                    }
                }
                result = httpRequest.execute()
                if (result != null) {
                    trySend(result)
                }
                // Collectors can treat this Error(FinishException) as the normal end of a
                // successful request rather than as a failure.
                trySend(Error(FinishException("finish")))
                close()
                try {
                    // The channel was already closed just above, so this returns promptly and
                    // detaches the SSE callback from the request.
                    awaitClose {
                        Logger.i(TAG, "request awaitClose execute")
                        httpRequest.sseCallback = null
                    }
                } catch (e: Exception) {
                    Logger.i(TAG, "request awaitClose execute has exception")
                    e.printStackTrace()
                }
                break
            } catch (e: CloudServerException) {
                // Example: three 401s in a row raise the count to 1, 2 and 3, invalidating the
                // token each time; a fourth finds currentCount equal to RETRY_COUNT and is
                // rethrown. Any other server error is rethrown at once.
                if (e.toString().contains("401") && currentCount < RETRY_COUNT) {
                    e.printStackTrace()
                    currentCount++
                    Logger.e(TAG, "request failed with $e invalid and retry $currentCount")
                    val accountManager = AccountManager.get(app)
                    accountManager.invalidateAuthToken("com.xiaomi", invalidToken)
                    if (currentCount > RETRY_COUNT) break
                } else {
                    e.printStackTrace()
                    close(e)
                    throw e
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                // A timeout retries at once with the same token until the shared count reaches
                // RETRY_COUNT.
                if (currentCount >= RETRY_COUNT) {
                    e.printStackTrace()
                    close(e)
                    throw e
                } else {
                    currentCount++
                    Logger.e(TAG, "request failed, invalid and retry $currentCount with exception $e")
                    if (currentCount > RETRY_COUNT) break
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.w(TAG, "request failed,${e.message}")
                close(e)
                throw e
            }
        }
    }

}
