/*
 * Sends authenticated requests to a cloud service for the signed-in account. Each pass of a
 * request loop first fetches a token for AI_SID through AccountManager. get and post hand the
 * parsed token to the cloud SDK's secure request helpers, while upload sends the raw token as a
 * header through the shared OkHttp client. On an HTTP 401 the cached token is invalidated and the
 * loop fetches a fresh one, up to RETRY_COUNT retries.
 */
package com.miui.handwriting.common.ai

import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.os.Bundle
import android.util.Log

import com.google.gson.Gson
import com.miui.handwriting.common.HandWritingViewApplication
import com.miui.handwriting.common.ai.data.Result
import com.miui.handwriting.common.ai.data.VersionData
import com.miui.handwriting.common.ai.viewmodel.AIViewModel
import com.miui.libhandwritingpage.utils.RomUtils
import com.xiaomi.micloudsdk.data.ExtendedAuthToken
import com.xiaomi.micloudsdk.exception.CloudServerException
import com.xiaomi.micloudsdk.request.utils.Request
import com.xiaomi.micloudsdk.request.utils.RequestContext

import java.io.IOException
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

import miui.accounts.ExtraAccountManager

import okhttp3.Call
import okhttp3.RequestBody

class CreationAIRequest {

    companion object {
        const val TAG = "CreationRequest"
        /**
         * Service id used to request the token; international builds use a separate id.
         */
        val AI_SID = if (RomUtils.isInternationalBuild()) "miuisec_avatar_intl" else "miuisec_avatar"
        const val STATUS_SENSITIVE_PROMPT = 10110
        const val STATUS_SENSITIVE_PREVIEW = 10101
        const val STATUS_PRODUCT_SENSITIVE_IMAGE = 10111
        const val CODE_NOT_ENOUGH_CREATE_TIME = 70002
        /**
         * Limit on 401-triggered retries. With retry starting at 0 and the check retry <
         * RETRY_COUNT, a request is sent at most four times: after three failed retries retry is
         * 3, the check fails, and the exception is rethrown.
         */
        const val RETRY_COUNT = 3

        /**
         * Blocks on the AccountManager future through result, so it cannot run on the main thread.
         * The returned Bundle carries the token string under the authtoken key.
         */
        @Throws(AuthenticatorException::class, OperationCanceledException::class, IOException::class)
        fun getAuthToken(): Bundle =
            AccountManager.get(HandWritingViewApplication.getApplication()).getAuthToken(
                ExtraAccountManager.getXiaomiAccount(HandWritingViewApplication.getApplication()),
                AI_SID,
                null,
                null,
                null,
                null
            ).result

        /**
         * Secure GET request; on a 401 error the cached token is invalidated and the request retried.
         */
        @Throws(
            AuthenticatorException::class, OperationCanceledException::class, CloudServerException::class,
            IOException::class, BadPaddingException::class, IllegalBlockSizeException::class
        )
        fun get(url: String, headers: HashMap<String, String>?, params: HashMap<String, String>?): String {
            var retry = 0
            while (true) {
                // A null token ends the call with a JSON Result whose code is
                // CreationAIRequest2.CODE_CREATION_IGNORE. Callers get parseable JSON instead of
                // an exception, and no request is sent.
                val serviceToken = getAuthToken().getString("authtoken") ?: return Gson().toJson(
                    Result("", false, CreationAIRequest2.CODE_CREATION_IGNORE, "", 0L, VersionData(""))
                )
                val authToken = ExtendedAuthToken.parse(serviceToken)
                try {
                    return Request.secureGet(url, headers, params, null, authToken)
                } catch (e: CloudServerException) {
                    // The status is found by searching the exception's string form for 401. Any
                    // other failure, or a 401 once retry has reached RETRY_COUNT, propagates to
                    // the caller.
                    if (e.toString().contains("401") && retry < RETRY_COUNT) {
                        Log.w(TAG, "request failed, invalid and retry")
                        // Invalidating the cached token makes getAuthToken at the top of the next
                        // pass return a new token rather than the rejected one.
                        AccountManager.get(HandWritingViewApplication.getApplication()).invalidateAuthToken("com.xiaomi", serviceToken)
                        retry++
                        if (retry > RETRY_COUNT) {
                            return ""
                        }
                        continue
                    } else {
                        throw e
                    }
                }
            }
        }

        /**
         * Secure POST request; on a 401 error the cached token is invalidated and the request retried.
         */
        @Throws(
            AuthenticatorException::class, OperationCanceledException::class, CloudServerException::class,
            IOException::class, BadPaddingException::class, IllegalBlockSizeException::class
        )
        fun post(url: String, headers: HashMap<String, String>?, params: HashMap<String, String>?): String {
            var retry = 0;
            while (true) {
                val serviceToken = getAuthToken().getString("authtoken") ?: return Gson().toJson(
                    Result("", false, CreationAIRequest2.CODE_CREATION_IGNORE, "", 0L, VersionData(""))
                )
                val authToken = ExtendedAuthToken.parse(serviceToken)
                try {
                    return Request.securePost(url, headers, params, null, authToken)
                } catch (e: CloudServerException) {
                    // Same flow as get. The retry limit is written as the literal 3, which equals
                    // RETRY_COUNT.
                    if (e.toString().contains("401") && retry < 3) {
                        Log.w(TAG, "request failed, invalid and retry")
                        AccountManager.get(HandWritingViewApplication.getApplication()).invalidateAuthToken("com.xiaomi", serviceToken)
                        retry++
                        if (retry > 3) {
                            return ""
                        }
                        continue
                    } else {
                        throw e
                    }
                }
            }
        }

        /**
         * Multipart upload with the service token as header; returns "" on any failure.
         */
        @Throws(AuthenticatorException::class, OperationCanceledException::class, IOException::class)
        fun upload(
            url: String,
            body: RequestBody,
            uploadCallList: HashSet<Call>
        ): String {
            var retry = 0
            while (true) {
                // Unlike get and post, a null token does not stop the upload; it is sent as an
                // empty serviceToken header.
                val serviceToken = getAuthToken().getString("authtoken")
                try {
                    val httpRequest = okhttp3.Request.Builder()
                        .url(url)
                        .addHeader("Content-Type", "multipart/form-data")
                        .addHeader("serviceToken", serviceToken ?: "")
                        .addHeader("accept-language", Locale.getDefault().toString())
                        .addHeader("user-agent", RequestContext.getUserAgent())
                        .post(body)
                        .build()

                    val call = AIViewModel.getOkHttpClient().newCall(httpRequest)
                    // The call is added to the caller's set before it executes, so whoever owns
                    // that set can reach the in-flight upload.
                    uploadCallList.add(call)

                    val response = call.execute()
                    Log.d(TAG, "upload code:$response")
                    // Only a 200 returns the body. A 401 under the limit closes the response,
                    // invalidates the token and falls through to the next pass. Any other code
                    // closes the response and returns an empty string.
                    if (response.code == 200) {
                        return response.body?.string() ?: ""
                    } else if (response.code == 401 && retry < RETRY_COUNT) {
                        response.close()
                        Log.w(TAG, "request failed, invalid and retry")
                        AccountManager.get(HandWritingViewApplication.getApplication()).invalidateAuthToken("com.xiaomi", serviceToken)
                        retry++
                        if (retry > RETRY_COUNT) {
                            return ""
                        }
                    } else {
                        Log.d(TAG, "other code:" + response.code)
                        response.close()
                        return ""
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "e:$e")
                    return ""
                }
            }
        }
    }
}
