/*
 * Sends an authenticated, encrypted HTTP request and delivers its outcome as a Flow of Result
 * values. init stores an application context once, and doRequest needs it, so init must run first.
 * Each attempt inside doRequest gets an auth token for the account, builds the request and emits
 * either the response followed by an Error wrapping FinishException, or an Error wrapping
 * AuthenticatorException when no token is returned. A 401 server error or a socket timeout causes
 * a retry, and after RETRY_COUNT retries the exception is rethrown.
 */
package com.miui.notes.ai.request

import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.content.Context
import com.miui.aiengine.common.Error
import com.miui.aiengine.common.ExtendedAuthToken
import com.miui.aiengine.common.Result
import com.miui.aiengine.common.cloud.CloudServerException
import com.miui.aiengine.common.request.HttpBodyEntity
import com.miui.aiengine.common.request.HttpMethod
import com.miui.aiengine.common.request.HttpRequest
import com.miui.aiengine.common.utils.MiAccountManager
import com.miui.notes.ai.FinishException
import com.miui.notes.base.utils.Logger
import java.net.SocketTimeoutException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object AiNoteRequest {

    const val TAG = "AiNoteRequest"
    private const val RETRY_COUNT = 3
    /**
     * Guards app so that only the first init call sets it.
     */
    private var isInited = false
    var app: Context? = null

    /**
     * Later calls are ignored, so the context from the first call stays for the life of the
     * process.
     */
    fun init(app: Context) {
        if (!isInited) {
            this@AiNoteRequest.app = app
            isInited = true
        }
    }

    fun doRequest(
        url: String,
        params: HashMap<String, String>,
        header: HashMap<String, String>? = null,
        sseCallback: ((Result) -> Unit)? = null,
        method: HttpMethod = HttpMethod.POST
    ): Flow<Result> =
        callbackFlow {
            Logger.d(
                TAG,
                "doRequest" + "->url:$url,headers:$header,method:$method,app ${app}"
            )
            var helper: MiAccountManager? = null
            var token: ExtendedAuthToken?
            var i = 0
            var authStr: String? = null
            // The loop runs while i <= RETRY_COUNT, which allows at most four attempts. Success
            // and auth failure both leave through return@callbackFlow.
            do {
                try {
                    helper = MiAccountManager
                    // If init was never called, app!! throws NullPointerException, which falls to
                    // the generic catch and is rethrown.
                    authStr = helper.getAuthToken(app!!)
                    authStr?.let {
                        token = ExtendedAuthToken.parse(it)
                        val req: HttpRequest = HttpRequest.Builder()
                            .setUrl(url)
                            .setHttpMethod(method)
                            .setHeader(header, null)
                            .setBodyEntity(HttpBodyEntity(null, params))
                            .setEncrypt(token)
                            .setSSEResponseMode(sseCallback)
                            .build()
                        // In SSE mode each streamed chunk goes to the caller's callback and is
                        // also sent into the flow.
                        if (req.sseMode) {
                            req.sseCallback = { result ->
                                Logger.d(TAG, "on result   ${sseCallback?.hashCode()}")
                                sseCallback!!.invoke(result)
                                trySend(result)
                            }
                        }
                        val result = req.execute()
                        result?.let {
                            trySend(result)
                        }
                        // This sentinel follows the final result so that collectors can tell the
                        // stream has ended.
                        trySend(Error(FinishException("finish")))
                        close()
                    } ?: run {
                        // A null token ends the flow with this error and no retry.
                        trySend(Error(AuthenticatorException("auth error")))
                        close()
                    }
                    return@callbackFlow
                } catch (exception: CloudServerException) {
                    // a 401 means the cached token is stale: drop it and retry with a fresh one
                    if (exception.toString().contains("401") && i < RETRY_COUNT) {
                        exception.printStackTrace()
                        i++
                        Logger.e(
                            TAG,
                            "request failed with $exception invalid and retry $i"
                        )
                        // Invalidating the token from this attempt makes the next getAuthToken
                        // call return a new one.
                        AccountManager.get(app).invalidateAuthToken("com.xiaomi", authStr)
                    } else {
                        exception.printStackTrace()
                        throw exception
                    }
                } catch (t: SocketTimeoutException) {
                    t.printStackTrace()
                    // Timeouts at i = 0, 1 and 2 are retried, and the fourth timeout, at i = 3, is
                    // rethrown.
                    if (i >= RETRY_COUNT) {
                        t.printStackTrace()
                        throw t
                    }
                    i++
                    Logger.e(
                        TAG,
                        "request failed, invalid and retry $i with exception $t"
                    )
                } catch (e: Exception) {
                    // Any other failure ends the flow with no retry.
                    e.printStackTrace()
                    Logger.w(TAG, "request failed," + e.message)
                    throw e
                }
            } while (i <= RETRY_COUNT)
        }

}
