/*
 * Sends authenticated GET and POST calls through the cloud SDK's secure request helper, using an
 * AccountManager auth token of type AI_SID. Caller headers are merged over a default
 * Accept-Language. A CloudServerException mentioning 401 invalidates the token and retries with a
 * fresh one, for up to four attempts. A missing token becomes a JSON ResponseData carrying
 * ERROR_CODE_AUTHENTICATOR_EXCEPTION. debugPost posts an unauthenticated form through OkHttp, and
 * isLogin starts the add-account flow when no account exists.
 */
package com.miui.notes.ai.request

import android.accounts.AccountManager
import android.os.Bundle
import android.util.Log

import com.google.gson.Gson
import com.miui.notes.NoteApp
import com.xiaomi.micloudsdk.data.ExtendedAuthToken
import com.xiaomi.micloudsdk.exception.CloudServerException
import com.xiaomi.micloudsdk.request.utils.Request

import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

import android.app.Activity

import miui.accounts.ExtraAccountManager

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Response

class NoteAIRequest {
    companion object {
        /**
         * The loops run i from 0 through RETRY_COUNT inclusive, so a value of 3 allows four
         * attempts in total.
         */
        private const val RETRY_COUNT = 3
         const val ERROR_CODE_TEMP_BANNED = 20099124
         const val ERROR_CODE_ILLEGAL_1 = 20099126
         const val ERROR_CODE_ILLEGAL_2 = 20099127
         const val ERROR_CODE_FOREVER_BANNED = 20099125
         const val TAG = "CreationRequest"
         /**
          * This code is produced locally, not by the server, in the synthesized ResponseData when
          * no token string comes back.
          */
         const val ERROR_CODE_AUTHENTICATOR_EXCEPTION = -2
         const val AI_SID = "hyperos_sec_common"
        const val RESULT_CODE_OK = 0

        private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()

        /**
         * Blocks on the AccountManagerFuture until the account service answers, so it must run off
         * the main thread. With no activity passed, a login that needs user action returns a
         * bundle without KEY_AUTHTOKEN.
         */
        fun getAuthToken(): Bundle {
            return AccountManager.get(NoteApp.getInstance())
                .getAuthToken(
                    ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance()), AI_SID,
                    null, null, null, null
                )
                .result
        }

        /**
         * Returns the body of a signed GET, or a JSON error whose data is "{}" when no token
         * exists. Non-401 server errors, and a 401 on the last attempt, are thrown to the caller.
         */
        @Throws(
            IOException::class,
            CloudServerException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class
        )
        fun get(url: String, headers: HashMap<String, String>?, params: HashMap<String, String>?): String {
            for (i in 0..RETRY_COUNT) {
                // The token is fetched again on every attempt, after a rejected one was invalidated
                val authTokenText: String = getAuthToken().getString(AccountManager.KEY_AUTHTOKEN)
                    ?: return Gson().toJson(
                        ResponseData(ERROR_CODE_AUTHENTICATOR_EXCEPTION, "", "", "{}")
                    )
                val authToken: ExtendedAuthToken = ExtendedAuthToken.parse(authTokenText)
                try {
                    val finalHeaders = HashMap<String, String>()
                    val mergedHeaders = headers
                    // This is set before the caller's headers are copied in, so a caller-supplied
                    // Accept-Language replaces it; Locale.US gives "en_US".
                    finalHeaders["Accept-Language"] = Locale.getDefault().toString()
                    if (mergedHeaders != null) {
                        finalHeaders.putAll(mergedHeaders)
                    }
                    return Request.secureGet(url, finalHeaders, params, null, authToken)
                } catch (e: CloudServerException) {
                    // The 401 test is a substring match on the exception text. For example, a 403
                    // is thrown at once, and a 401 at i = 3 is thrown because no attempt remains.
                    if (!e.toString().contains("401") || i >= RETRY_COUNT) {
                        throw e
                    }
                    Log.w(TAG, "request failed, invalid and retry")
                    // Dropping the cached token makes the next getAuthToken call fetch a new token
                    // instead of returning the rejected one.
                    AccountManager.get(NoteApp.getInstance()).invalidateAuthToken("com.xiaomi", authTokenText)
                    if (i + 1 > RETRY_COUNT) {
                        return ""
                    }
                }
            }
            return ""
        }

        /**
         * Uses the same token, header and retry handling as get, but breaks out of the loop with
         * the result instead of returning from inside it.
         */
        fun post(url: String, headers: HashMap<String, String>?, params: HashMap<String, String>?): String {
            var result: String = ""
            var authTokenText: String? = ""
            for (i in 0..RETRY_COUNT) {
                authTokenText = getAuthToken().getString(AccountManager.KEY_AUTHTOKEN)
                if (authTokenText == null) {
                    // Unlike get, data is null here, and Gson omits null fields by default, so
                    // this JSON has no data key.
                    result = Gson().toJson(
                        ResponseData(ERROR_CODE_AUTHENTICATOR_EXCEPTION, "", "", null)
                    )
                    break
                }
                val authToken: ExtendedAuthToken = ExtendedAuthToken.parse(authTokenText)
                try {
                    val finalHeaders = HashMap<String, String>()
                    val mergedHeaders = headers
                    finalHeaders["Accept-Language"] = Locale.getDefault().toString()
                    if (mergedHeaders != null) {
                        finalHeaders.putAll(mergedHeaders)
                    }
                    result = Request.securePost(url, finalHeaders, params, null, authToken)
                    break
                } catch (e: CloudServerException) {
                    if (!e.toString().contains("401") || i >= RETRY_COUNT) {
                        throw e
                    }
                    Log.w(TAG, "request failed, invalid and retry")
                    AccountManager.get(NoteApp.getInstance())
                        .invalidateAuthToken("com.xiaomi", authTokenText)
                    if (i + 1 > RETRY_COUNT) {
                        result = ""
                        break
                    }
                } catch (e2: Exception) {
                    throw e2
                }
            }
            return result
        }

        /**
         * Params become form fields and headers are added as given. execute() runs synchronously
         * and throws IOException on network failure.
         */
        @Throws(IOException::class)
        fun debugPost(
            url: String,
            headers: HashMap<String, String>?,
            params: HashMap<String, String>?
        ): String {
            val formBodyBuilder = FormBody.Builder()
            if (params != null) {
                for (param in params) {
                    formBodyBuilder.add(param.key, param.value)
                }
            }
            val requestBuilder = okhttp3.Request.Builder()
            if (headers != null) {
                for (header in headers) {
                    requestBuilder.addHeader(header.key, header.value)
                }
            }
            requestBuilder.url(url)
            requestBuilder.post(formBodyBuilder.build())

            val response: Response = okHttpClient.newCall(requestBuilder.build()).execute()
            var result = ""
            response.use {
                // Any status other than 200, including other 2xx codes, yields an empty string;
                // use closes the response either way.
                if (response.code == 200) {
                    val body = response.body
                    if (body != null) {
                        result = body.string() ?: ""
                    }
                }
            }
            return result
        }

        /**
         * Returns true only when an account already exists. Otherwise it starts the add-account
         * flow from the given activity and returns false without waiting for the outcome.
         */
        fun isLogin(activity: Activity?): Boolean {
            var isLogin = false
            if (ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance()) == null) {
                AccountManager.get(NoteApp.getInstance()).addAccount(
                    "com.xiaomi",
                    AI_SID, null, null, activity, null, null
                )
            } else {
                isLogin = true
            }
            return isLogin
        }
    }
}
