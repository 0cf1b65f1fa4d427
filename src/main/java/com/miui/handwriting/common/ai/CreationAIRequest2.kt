/*
 * Sends requests to the same cloud service through the AI engine's HttpRequest builder rather than
 * the cloud SDK that CreationAIRequest uses. Tokens come from MiAccountManager for AI_SID. When
 * needAuth is set, get and post encrypt with the parsed token; otherwise they send plain requests.
 * upload always posts an unencrypted multipart body with the raw token in a header. SUCCESS
 * results are unwrapped to their data and Error results become empty strings. A 401 invalidates
 * the token and loops for a fresh one up to RETRY_COUNT times, and upload also retries socket
 * timeouts.
 */
package com.miui.handwriting.common.ai

import android.accounts.AccountManager
import android.os.Bundle
import android.util.Log

import com.google.gson.Gson
import com.miui.aiengine.common.ExtendedAuthToken
import com.miui.aiengine.common.SUCCESS
import com.miui.aiengine.common.cloud.CloudServerException
import com.miui.aiengine.common.request.HttpBodyEntity
import com.miui.aiengine.common.request.HttpMethod
import com.miui.aiengine.common.request.HttpRequest
import com.miui.aiengine.common.utils.MiAccountManager
import com.miui.aiengine.common.utils.OsUtils
import com.miui.handwriting.common.HandWritingViewApplication
import com.miui.handwriting.common.ai.data.Result
import com.miui.handwriting.common.ai.data.VersionData
import com.miui.libhandwritingpage.utils.RomUtils

import java.net.SocketTimeoutException
import java.util.HashMap
import java.util.Locale

import miui.accounts.ExtraAccountManager

class CreationAIRequest2 {

    companion object {
        const val TAG = "CreationRequest2"
        /**
         * Chosen the same way as in CreationAIRequest, so both classes request tokens for the same
         * service id.
         */
        val AI_SID = if (RomUtils.isInternationalBuild()) "miuisec_avatar_intl" else "miuisec_avatar"
        const val STATUS_SENSITIVE_PROMPT = 10110
        const val STATUS_SENSITIVE_PREVIEW = 10101
        const val STATUS_PRODUCT_SENSITIVE_IMAGE = 10111
        const val CODE_NOT_ENOUGH_CREATE_TIME = 70002
        /**
         * Code put into the locally built Result when no token can be obtained; CreationAIRequest
         * reuses it for the same case.
         */
        const val CODE_CREATION_IGNORE = -2
        const val RETRY_COUNT = 3

        /**
         * Blocks on the AccountManager future and returns the Bundle that holds the token for
         * AI_SID.
         */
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
         * GET request, encrypted with the account token when [needAuth] is set;
         * on a 401 error the token is invalidated and the request retried.
         */
        @Throws(CloudServerException::class)
        fun get(
            url: String, headers: HashMap<String, String>?, params: HashMap<String, String>?,
            needAuth: Boolean = true
        ): String {
            var retry = 0
            while (true) {
                val serviceToken = if (needAuth) MiAccountManager.getAuthToken(
                    HandWritingViewApplication.getApplication(), AI_SID
                ) else null
                // With needAuth set and no token, returns a serialized Result carrying
                // CODE_CREATION_IGNORE without sending anything.
                if (serviceToken == null && needAuth) return Gson().toJson(
                    Result("", false, CODE_CREATION_IGNORE, "", 0L, VersionData(""))
                )
                // The !! only runs when needAuth is true, and the check above has already returned
                // in that case if the token was null.
                val authToken = if (needAuth) ExtendedAuthToken.parse(serviceToken!!) else null
                try {
                    // The execute result is forced non-null. A SUCCESS yields its data string and
                    // an Error yields an empty string, so a failed call and an empty reply reach
                    // the caller the same way.
                    return when (val result = HttpRequest.Builder().setUrl(url).setHttpMethod(HttpMethod.GET)
                        .setHeader(headers, null)
                        .setBodyEntity(HttpBodyEntity(null, params, 1, null))
                        .setEncrypt(authToken)
                        .build().execute()!!) {
                        is SUCCESS -> result.data
                        is com.miui.aiengine.common.Error -> ""
                    }
                } catch (e: CloudServerException) {
                    Log.e(TAG, "request fail:$e")
                    // Retries only when 401 appears in the exception text. With retry starting at
                    // 0, the request goes out at most RETRY_COUNT + 1 times, four in total, before
                    // the exception is rethrown.
                    if (e.toString().contains("401") && retry < RETRY_COUNT) {
                        Log.w(TAG, "request failed, invalid and retry")
                        // Invalidating makes MiAccountManager.getAuthToken at the next loop pass
                        // fetch a new token instead of the rejected one.
                        MiAccountManager.invalidAuthToken(HandWritingViewApplication.getApplication(), serviceToken!!)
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
         * POST request, encrypted with the account token when [needAuth] is set;
         * on a 401 error the token is invalidated and the request retried.
         */
        @Throws(CloudServerException::class)
        fun post(
            url: String, headers: HashMap<String, String>?, params: HashMap<String, String>?,
            multiPartMedias: HashMap<String, String>? = null,
            needAuth: Boolean = true
        ): String {
            var retry = 0
            while (true) {
                val serviceToken = if (needAuth) MiAccountManager.getAuthToken(
                    HandWritingViewApplication.getApplication(), AI_SID
                ) else null
                if (serviceToken == null && needAuth) return Gson().toJson(
                    Result("", false, CODE_CREATION_IGNORE, "", 0L, VersionData(""))
                )
                // Same token handling as get: the !! is reached only with needAuth set, after the
                // null case has already returned.
                val authToken = if (needAuth) ExtendedAuthToken.parse(serviceToken!!) else null
                try {
                    return when (val result = HttpRequest.Builder().setUrl(url)
                        .setHttpMethod(HttpMethod.POST).setHeader(headers, null)
                        .setBodyEntity(HttpBodyEntity(null, params, 1, null))
                        .setMultiPartMedias(multiPartMedias)
                        .setEncrypt(authToken).build().execute()!!) {
                        is SUCCESS -> result.data
                        is com.miui.aiengine.common.Error -> ""
                    }
                } catch (e: CloudServerException) {
                    // Unlike get, the failure is not logged before the 401 check. Non-401 errors,
                    // and a 401 after three retries, are rethrown.
                    if (e.toString().contains("401") && retry < RETRY_COUNT) {
                        Log.w(TAG, "request failed, invalid and retry")
                        MiAccountManager.invalidAuthToken(HandWritingViewApplication.getApplication(), serviceToken!!)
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
         * Unencrypted multipart POST with the service token as header;
         * retried on 401 errors and socket timeouts.
         */
        @Throws(CloudServerException::class, SocketTimeoutException::class)
        fun upload(
            url: String, params: HashMap<String, String>,
            medias: HashMap<String, String>? = null,
            needAuth: Boolean = true
        ): String {
            // Stays empty unless the response is SUCCESS, so an Error or a null response returns
            // an empty string.
            var result = ""
            var retry = 0
            while (true) {
                val serviceToken = if (needAuth) MiAccountManager.getAuthToken(
                    HandWritingViewApplication.getApplication(), AI_SID
                ) else null
                // The parsed value is discarded. The raw token goes in the serviceToken header and
                // the body is not encrypted. As in get and post, a missing token with needAuth
                // set returns the ignore result.
                if (serviceToken == null && needAuth) return Gson().toJson(
                    Result("", false, CODE_CREATION_IGNORE, "", 0L, VersionData(""))
                )
                if (needAuth) ExtendedAuthToken.parse(serviceToken!!)
                try {
                    // Headers are rebuilt on each pass, so a retry after invalidation carries the
                    // newly fetched token. With needAuth off, the serviceToken header is an empty
                    // string.
                    val header = HashMap<String, String>().apply {
                        this["serviceToken"] = serviceToken ?: ""
                        this["accept-language"] = Locale.getDefault().toString()
                        this["user-agent"] = OsUtils.getUA()
                    }
                    val response = HttpRequest.Builder().setUrl(url).setHttpMethod(HttpMethod.POST).setHeader(header, null)
                        .setBodyEntity(HttpBodyEntity(null, params, 1, null))
                        .setMultiPartMedias(medias)
                        .setEncrypt(null)
                        .build().execute()
                    Log.d(TAG, "upload codess:$response")
                    // Unlike get and post, a null response is handled here instead of being forced
                    // with !!.
                    when (response) {
                        is SUCCESS -> result = response.data
                        is com.miui.aiengine.common.Error, null -> {}
                    }
                    Log.d(TAG, "upload code:$result")
                    return result
                } catch (e: CloudServerException) {
                    // A 401 below the limit invalidates the token and loops. Once retry has
                    // reached RETRY_COUNT, the exception is printed and rethrown.
                    if (e.toString().contains("401") && retry < RETRY_COUNT) {
                        Log.e(TAG, "upload retry: $retry")
                        MiAccountManager.invalidAuthToken(HandWritingViewApplication.getApplication(), serviceToken!!)
                        retry++
                        if (retry <= RETRY_COUNT) {
                            continue
                        }
                    }
                    e.printStackTrace()
                    throw e
                } catch (e: SocketTimeoutException) {
                    // Timeouts share the retry counter with 401 failures. For example, one 401
                    // followed by timeouts retries at counts 1, 2 and 3 and then throws. A timeout
                    // retry reuses the same token without invalidating it.
                    if (retry < RETRY_COUNT) {
                        retry++
                        continue
                    } else {
                        e.printStackTrace()
                        throw e
                    }
                } catch (e: Exception) {
                    // Any other exception is printed, logged and rethrown without a retry.
                    e.printStackTrace()
                    Log.d(TAG, "e:$e")
                    throw e
                }
            }
        }
    }
}
