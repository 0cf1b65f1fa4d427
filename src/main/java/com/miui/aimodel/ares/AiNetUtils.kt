/*
 * Calls the AI cloud through Retrofit clients built on demand, each passing through the token and
 * AI interceptors. A service token is fetched synchronously with the account's auth token, a nonce
 * and signed parameters, then cached in a volatile field. getContentSummary reuses the cached
 * token and fetches one first only when none is held; freshTokenRequest rebuilds a request around
 * a newly fetched token. Summary results come back as a code and content pair.
 */
package com.miui.aimodel.ares

import android.accounts.AccountManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.miui.aiengine.common.ExtendedAuthToken
import com.miui.aiengine.common.RequestManager
import com.miui.aiengine.common.cloud.CloudCoder
import com.miui.aiengine.common.utils.CloudCoderUtils
import com.miui.aiengine.common.utils.MiAccountManager
import com.miui.aimodel.ares.api.AiService
import com.miui.aimodel.ares.api.IAuthService
import com.miui.aimodel.ares.bean.SummaryResult
import com.miui.aimodel.ares.interceptor.AiInterceptor
import com.miui.aimodel.ares.interceptor.TokenInterceptor
import com.miui.aimodel.ares.params.AiBodyParams

import java.net.URLEncoder
import java.util.TreeMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Calls of the AI (ares) cloud: account and network checks, the service token that the
 * interceptors refresh, and the text summary. "-1" stands for a token that could not be had.
 */
object AiNetUtils {
    private const val TAG = "AiNetUtils"
    private const val TOKEN_FAILED = "-1"
    private const val CODE_FAILED = -1
    private const val CODE_NO_ACCOUNT = 401

    /**
     * SupervisorJob keeps one failed summary coroutine from cancelling the scope for later
     * launches; the IO dispatcher suits the blocking network calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var token: String = TOKEN_FAILED

    fun interface AiAnswerCallback {
        fun resolveAnswer(code: Int, ans: String?)
    }

    private fun context(): Context = RequestManager.getContext()

    @JvmStatic
    fun existXiaomiAccount(): Boolean = MiAccountManager.getXiaomiAccount(context()) != null

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val cm = context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Builds a new Retrofit and OkHttpClient on each call; TokenInterceptor is added before
     * AiInterceptor, so it sees each request first.
     */
    internal fun retrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(NetConstant.aiBaseUrl)
        .client(OkHttpClient.Builder().addInterceptor(TokenInterceptor()).addInterceptor(AiInterceptor()).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun getSummaryPromptContent(content: String): String {
        // One Han character anywhere picks the Chinese prompt: "Meeting 会议" gets it, "Meeting
        // notes" gets the English one.
        val chinese = content.any { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN }
        return if (chinese) "请用简洁的语言总结以下内容：\n" else "Summarize the following content concisely:\n"
    }

    /**
     * The token is URL-encoded, so "a+b/c" becomes token=a%2Bb%2Fc.
     */
    fun getAiRequestQueryParams(token: String): String = "token=" + URLEncoder.encode(token, "UTF-8")

    /**
     * Fetches a new service token with the account's auth token (signed with its security);
     * "-1" without an account or on any failure.
     */
    @JvmStatic
    fun getTokenFromRemoteSync(): String {
        val account = MiAccountManager.getXiaomiAccount(context()) ?: return TOKEN_FAILED
        // The result, a token or "-1", is stored in token by also; the early returns for a missing
        // account or an unparsable auth token leave the stored token as it was.
        return runCatching {
            // blockingGetAuthToken blocks the calling thread; passing true lets the system post a
            // notification when the account needs user input.
            val plain = AccountManager.get(context()).blockingGetAuthToken(account, NetConstant.SID, true)
            val authToken = ExtendedAuthToken.parse(plain ?: "") ?: return TOKEN_FAILED
            val nonce = CloudCoder.generateNonce()
            // TreeMap keeps the keys in order (appId, nonce, scope, sid), the order the signature
            // joins them in.
            val params = TreeMap<String, String>().apply {
                put("sid", NetConstant.SID)
                put("nonce", nonce)
                put("appId", NetConstant.APP_ID.toString())
                put("scope", NetConstant.SCOPE)
            }
            val sign = CloudCoderUtils.generateSignature("GET", NetConstant.aiBaseUrl + "token/V2/getToken", params, authToken.security)
            val result = retrofit().create(IAuthService::class.java)
                .getTokenSync(NetConstant.SID, nonce, sign, NetConstant.APP_ID, NetConstant.SCOPE).execute().body()
            result?.data?.token ?: TOKEN_FAILED
        }.getOrElse {
            Log.e(TAG, "getTokenFromRemoteSync: ", it)
            TOKEN_FAILED
        }.also { token = it }
    }

    @JvmStatic
    fun freshTokenRequest(request: Request): Request {
        // encodedQuery replaces the whole query with token=..., so any other query parameters on
        // the request are dropped.
        val url = request.url.newBuilder().encodedQuery(getAiRequestQueryParams(getTokenFromRemoteSync())).build()
        return request.newBuilder().url(url).build()
    }

    suspend fun getContentSummary(content: String, model: String): SummaryResult {
        if (!existXiaomiAccount()) return SummaryResult(CODE_NO_ACCOUNT, null)
        // Fetches only while the cached token is "-1"; a failed fetch is answered with 401, the
        // same as a missing account.
        if (token == TOKEN_FAILED && getTokenFromRemoteSync() == TOKEN_FAILED) return SummaryResult(CODE_NO_ACCOUNT, null)
        return runCatching {
            val response = retrofit().create(AiService::class.java)
                .getAiAnswer(NetConstant.AI_ANSWER_PATH + "?" + getAiRequestQueryParams(token), AiBodyParams(content, model))
            val body = response.body()
            // Without a parsed body the HTTP status is reported; otherwise the body's own code and
            // content.
            if (body == null) SummaryResult(response.code(), null) else SummaryResult(body.code, body.data?.content)
        }.getOrElse {
            Log.e(TAG, "getContentSummary: ", it)
            // Any exception, network failures included, becomes code -1 with no content.
            SummaryResult(CODE_FAILED, null)
        }
    }

    /** Java form: the answer comes to the callback on the main thread. */
    @JvmStatic
    fun getContentSummaryForJava(content: String, model: String, callback: AiAnswerCallback) {
        scope.launch {
            val result = getContentSummary(content, model)
            // The summary runs on the IO scope; posting to the main looper delivers the callback
            // on the UI thread.
            Handler(Looper.getMainLooper()).post { callback.resolveAnswer(result.code, result.content) }
        }
    }
}
