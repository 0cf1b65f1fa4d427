/*
 * Sends authenticated requests to the AI service for the phone's signed-in account and retries
 * when the server rejects the session. Each of get, post and upload first fetches a token through
 * getAuthToken and then makes the call. On a 401 it invalidates that token, so the next pass of
 * its loop gets a fresh one, allowing up to RETRY_COUNT extra attempts. get and post go through
 * the cloud SDK's secure request helpers and pass other failures to the caller. upload builds a
 * raw OkHttp multipart request and reports request failures as an empty string.
 */
package com.miui.aimodel.sd

import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.os.Bundle
import android.util.Log

import com.google.gson.Gson
import com.miui.aimodel.AiNoteApplication
import com.miui.aimodel.sd.data.Result
import com.miui.aimodel.sd.data.VersionData
import com.miui.aimodel.sd.viewmodel.AIViewModel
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
        const val RETRY_COUNT = 3
        const val STATUS_SENSITIVE_PROMPT = 10110
        const val STATUS_PRODUCT_SENSITIVE_IMAGE = 10111 // 图片敏感
        const val STATUS_SENSITIVE_PREVIEW = 10101
        const val CODE_NOT_ENOUGH_CREATE_TIME = 70002
        /**
         * Service id passed to AccountManager as the token type, so international builds ask for a
         * different token than domestic ones.
         */
        val AI_SID = if (AiUtils.isInternationalBuild()) "miuisec_avatar_intl" else "miuisec_avatar"

        /**
         * Waits on the AccountManager future, so this blocks and has to run off the main thread.
         * Because no activity or callback is given, a case that needs user input returns a bundle
         * without KEY_AUTHTOKEN, which callers check for.
         */
        @Throws(AuthenticatorException::class, OperationCanceledException::class, IOException::class)
        fun getAuthToken(): Bundle {
            val authToken = AccountManager.get(AiNoteApplication.application).getAuthToken(
                ExtraAccountManager.getXiaomiAccount(AiNoteApplication.application),
                AI_SID, null, null, null, null
            ).result
            return authToken
        }

        /**
         * One pass of the loop is one attempt: the first try plus at most RETRY_COUNT retries
         * after a 401. Example: three 401s in a row raise retryCount from 0 to 1, 2 and 3, with a
         * new token each time; a fourth 401 fails the retryCount < RETRY_COUNT check and is
         * rethrown.
         */
        @Throws(
            AuthenticatorException::class,
            OperationCanceledException::class,
            CloudServerException::class,
            IOException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class
        )
        fun get(url: String, header: HashMap<String, String>?, param: HashMap<String, String>?):
                String {
            var retryCount = 0
            while (true) {
                val token = getAuthToken().getString(AccountManager.KEY_AUTHTOKEN)
                // A missing token is not thrown. Instead the method returns a serialized Result
                // with code -2, the same value as VerifyServer.CODE_AUTHENTICATOR_EXCEPTION, so
                // the caller's JSON parsing still works.
                if (token == null) {
                    return Gson().toJson(
                        Result<VersionData>(
                            "", false, -2, "",
                            0, VersionData(""))
                    )
                }
                val authToken = ExtendedAuthToken.parse(token)
                // Only CloudServerException is caught, and a 401 is recognised by searching the
                // exception's text for those digits.
                try {
                    return Request.secureGet(url, header, param, null, authToken)
                } catch (e: CloudServerException) {
                    //登录态失效时异常信息包含 401
                    if (e.toString().contains("401") && retryCount < RETRY_COUNT) {
                        Log.w(TAG, "request failed, invalid and retry")
                        var accountManager = AccountManager.get(AiNoteApplication.application)
                        // Invalidating the token under the "com.xiaomi" account type drops the
                        // cached token, so getAuthToken on the next pass returns a new one instead
                        // of the rejected one.
                        accountManager.invalidateAuthToken("com.xiaomi", token)
                        retryCount++
                        if (retryCount > 3) {
                            return ""
                        }
                    } else {
                        // Reaches the caller for any error other than a 401, and for a 401 after
                        // the retries are used up.
                        throw e
                    }
                }
            }
        }

        /**
         * Same token-and-retry loop as get, but sends the request through Request.securePost.
         */
        @Throws(
            AuthenticatorException::class,
            OperationCanceledException::class,
            CloudServerException::class,
            IOException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class
        )
        fun post(url: String, header: HashMap<String, String>?, param: HashMap<String, String>?):
                String {
            var retryCount = 0
            while (true) {
                val token = getAuthToken().getString(AccountManager.KEY_AUTHTOKEN)
                if (token == null) {
                    return Gson().toJson(
                        Result<VersionData>(
                            "", false, -2, "",
                            0, VersionData(""))
                    )
                }
                val authToken = ExtendedAuthToken.parse(token)
                try {
                    return Request.securePost(url, header, param, null, authToken)
                } catch (e: CloudServerException) {
                    if (e.toString().contains("401") && retryCount < RETRY_COUNT) {
                        Log.w(TAG, "request failed, invalid and retry")
                        var accountManager = AccountManager.get(AiNoteApplication.application)
                        accountManager.invalidateAuthToken("com.xiaomi", token)
                        retryCount++
                        if (retryCount > 3) {
                            return ""
                        }
                    } else {
                        throw e
                    }
                }
            }
        }

        /**
         * getAuthToken runs outside the try, so its exceptions reach the caller. Anything thrown
         * while building or running the request is logged and turned into an empty string.
         */
        @Throws(AuthenticatorException::class, OperationCanceledException::class, IOException::class)
        fun upload(
            url: String, body: RequestBody, uploadCallList: HashSet<Call>
        ): String {
            var retryCount = 0
            while (true) {
                // A null token is not checked here, so the serviceToken header is sent empty and
                // the server's status decides what happens.
                val token = getAuthToken().getString(AccountManager.KEY_AUTHTOKEN)
                try {
                    val request = okhttp3.Request.Builder()
                        .url(url)
                        .addHeader("Content-Type", "multipart/form-data")
                        .addHeader("serviceToken", token ?: "")
                        .addHeader("accept-language", Locale.getDefault().toString())
                        .addHeader("user-agent", RequestContext.getUserAgent())
                        .post(body)
                        .build()
                    val call =  AIViewModel.okHttpClient.newCall(request)
                    // The call is added to the set before execute blocks, so whoever holds the set
                    // can cancel it while it runs.
                    uploadCallList.add(call)
                    val result = call.execute();
                    Log.d(TAG, "upload code:" + result)
                    if (result.code == 200) {
                        val body = result.body
                        if (body != null) {
                            // body.string() reads the whole response and closes it.
                            return body.string() ?: ""
                        }
                        return ""
                    } else if (result.code == 401 && retryCount < RETRY_COUNT) {
                        // Non-200 responses are closed explicitly so the connection is released
                        // before retrying or returning.
                        result.close()
                        Log.w(TAG, "request failed, invalid and retry")
                        var accountManager = AccountManager.get(AiNoteApplication.application)
                        accountManager.invalidateAuthToken("com.xiaomi", token)
                        retryCount++
                        if (retryCount > 3) {
                            return ""
                        }
                    } else {
                        // Any other status, including a 401 once retryCount has reached
                        // RETRY_COUNT, gives an empty string.
                        Log.d(TAG, "other code:" + result.code)
                        result.close()
                        return ""
                    }
                } catch (e: Exception) {
                    // A call cancelled through uploadCallList makes execute throw an IOException,
                    // which also ends here as an empty string.
                    Log.d(TAG, "e:" + e)
                    return ""
                }
            }
        }
    }
}
