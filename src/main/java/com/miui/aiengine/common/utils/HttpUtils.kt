/*
 * Builds the pieces of a signed and optionally encrypted HTTP request, and holds the shared OkHttp
 * client that sends them. Header and parameter maps pass through insertBasePackageInfo and
 * insertHeadConfig2Headers, which change them in place. getCookie adds a cookie entry,
 * getCryptCoder picks a coder by URL, encodeParameters encrypts values, getSignature signs them
 * and appendUrl joins them onto the URL. Apart from the lazily built client, the object keeps no
 * state.
 */
package com.miui.aiengine.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log

import com.miui.aiengine.common.LogFilterLevel
import com.miui.aiengine.common.NetConfig
import com.miui.aiengine.common.RequestManager
import com.miui.aiengine.common.cipher.AESCoder
import com.miui.aiengine.common.cipher.CipherException
import com.miui.aiengine.common.cipher.CryptCoder
import com.miui.aiengine.common.cipher.V4AESWithIVDecoder
import com.miui.aiengine.common.cloud.OkHttpClientAgent
import com.miui.aiengine.common.request.HttpMethod
import com.miui.aiengine.common.request.KVPair

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.TimeUnit

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONException
import org.json.JSONObject

object HttpUtils : Logger("libAiCommon") {
    private const val DBG = true
    private const val HEADER_PARAM_REQUEST_APK_VERSION = "apk-version"
    private const val HEADER_PARAM_REQUEST_APK_VERSION_CODE = "apk-version-code"
    private const val UA = "User-Agent"
    private const val HEADER_COOKIE = "Cookie"
    private const val APK_VERSION_ = "_apkversion"
    private const val APK_VERSION_CODE_ = "_apkversioncode"

    /**
     * Built once, on first access, from NetConfig's timeouts, each read as seconds; later changes
     * to NetConfig never reach this client. The agent's mProxy builder is configured first and
     * then built, so the client carries the logging interceptor added below.
     */
    val httpClient: OkHttpClient by lazy {
        OkHttpClientAgent.newInstance().apply {
            mProxy.connectTimeout(
                NetConfig.timeOutConfig.connectTimeout.toLong(),
                TimeUnit.SECONDS
            )
            mProxy.readTimeout(NetConfig.timeOutConfig.readTimeout.toLong(), TimeUnit.SECONDS)
            mProxy.writeTimeout(NetConfig.timeOutConfig.writeTimeout.toLong(), TimeUnit.SECONDS)
            mProxy.callTimeout(NetConfig.timeOutConfig.callTimeout.toLong(), TimeUnit.SECONDS)

            // Network logs go to LogUtils.logDebug at the detail set by
            // NetConfig.NET_WORK_LOG_LEVEL, where DETAIL maps to headers only. The Cookie header
            // is redacted so its service token is not printed.
            mProxy.addInterceptor(HttpLoggingInterceptor { message ->
                LogUtils.logDebug(
                    "libAiCommon", "OkHttpClientAgent", "okio:$message"
                )
            }.also { logging ->
                logging.level =
                    when (NetConfig.NET_WORK_LOG_LEVEL) {
                        LogFilterLevel.NONE -> HttpLoggingInterceptor.Level.NONE
                        LogFilterLevel.BASIC -> HttpLoggingInterceptor.Level.BASIC
                        LogFilterLevel.DETAIL -> HttpLoggingInterceptor.Level.HEADERS
                        LogFilterLevel.BODY -> HttpLoggingInterceptor.Level.BODY
                    }
                logging.redactHeader(HEADER_COOKIE)
            })
        }.mProxy.build()
    }

    @Throws(IllegalBlockSizeException::class, BadPaddingException::class, UnsupportedEncodingException::class)
    fun appendUrl(
        origin: String?, nameValuePairs: HashMap<String, String>,
    ): String {
        HttpUtils.logInfo("host:$origin ,append:$nameValuePairs")
        if (origin == null) {
            throw NullPointerException("origin is not allowed null")
        }
        val url = StringBuilder(origin)
        if (!origin.contains("?") && nameValuePairs.isNotEmpty()) {
            url.append("?")
        }
        for ((index, pair) in nameValuePairs.entries.toList().withIndex()) {
            if (index != 0 || (origin.contains("?") && !origin.endsWith("?") && !origin.endsWith("&"))) url.append("&")
            val encodeP = pair.key
            val encodeV = pair.value
            url.append(encodeP)
            url.append("=")
            url.append(URLEncoder.encode(encodeV, "UTF-8"))
        }
        val result = url.toString()
        HttpUtils.logInfo("result url length is: " + result.length + ",url:" + result)
        return result
    }

    @Throws(UnsupportedEncodingException::class)
    fun getSignature(
        httpMethod: HttpMethod, url: String?, paramList: HashMap<String, String>, security: String?,
    ): String {
        // sorted by key, entries with an empty key are left out
        val params = TreeMap<String, String>()
        for (entry in paramList.entries) {
            if (entry.key.length > 0) {
                params[entry.key] = entry.value
            }
        }
        return CloudCoderUtils.generateSignature(httpMethod.name, url, params, security)
    }

    /**
     * True only for status 200 with a "code" other than 0. A missing field or a null or non-JSON
     * body leaves the code at -1: status 200 with "oops" gives true, {"code":0} gives false, and
     * any other status gives false.
     */
    fun isHttpStatusCodeOKButCloudResponseCodeError(
        httpStatusCode: Int,
        cloudResponse: String?,
    ): Boolean {
        var cloudResponseCode = -1
        try {
            cloudResponseCode = JSONObject(cloudResponse ?: "").optInt("code", -1)
        } catch (e: JSONException) {
            Log.e("HttpUtils", "isHttpStatusCodeOKButCloudResponseCodeError: ", e)
        }
        return httpStatusCode == 200 && cloudResponseCode != 0
    }

    /**
     * Fills in the version headers, the user agent and the version query parameters only where the
     * caller left them empty or absent, so values already present win.
     */
    fun insertBasePackageInfo(
        headerParams: HashMap<String, String>,
        params: HashMap<String, String>,
    ) {

        val context: Context = RequestManager.getContext()
        val packageName = context.packageName
        val version = ApkUtils.getVersionCode(context)
        val versionName = ApkUtils.getVersionName(context)
        try {
            if (TextUtils.isEmpty(headerParams[HEADER_PARAM_REQUEST_APK_VERSION_CODE])) {
                headerParams[HEADER_PARAM_REQUEST_APK_VERSION_CODE] = version
            }
            if (TextUtils.isEmpty(headerParams[HEADER_PARAM_REQUEST_APK_VERSION])) {
                headerParams[HEADER_PARAM_REQUEST_APK_VERSION] = versionName
            }
            if (TextUtils.isEmpty(headerParams[HEADER_PARAM_REQUEST_APK_VERSION_CODE])) {
                headerParams[HEADER_PARAM_REQUEST_APK_VERSION_CODE] = version
            }
            if (TextUtils.isEmpty(headerParams[UA])) {
                headerParams[UA] = OsUtils.UA
            }
            if (TextUtils.isEmpty(params[APK_VERSION_])) {
                params[APK_VERSION_] = versionName
            }
            if (TextUtils.isEmpty(params[APK_VERSION_CODE_])) {
                params[APK_VERSION_CODE_] = version
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("Request", "$packageName get apk version error —— Exception: ${e.message}")
        }
    }

    /**
     * Joins serviceToken, then cUserId, then userId taken from cookies, then the remaining
     * cookies, separated by "; ". The loop skips those three names and empty keys, so no name
     * repeats. Example: token "t", id "u" and cookies {userId=9, lang=en} give "serviceToken=t;
     * cUserId=u; userId=9; lang=en". All nulls give an empty value.
     */
    fun getCookie(
        encryptedUserId: String?,
        serviceToken: String?,
        cookies: Map<String, String>?,
    ): KVPair<String, String> {
        val builder = StringBuilder()
        serviceToken?.let { builder.append("serviceToken=").append(it) }
        encryptedUserId?.let {
            builder.append(if (builder.isEmpty()) "cUserId=" else "; cUserId=")
            builder.append(it)
        }
        if (cookies?.containsKey("userId") == true) {
            builder.append(if (builder.isEmpty()) "userId=" else "; userId=")
            builder.append(cookies["userId"])
        }
        if (!cookies.isNullOrEmpty()) {
            for (entry in cookies) {
                val key = entry.key
                if (key == "cUserId" || key == "userId" || key == "serviceToken" || TextUtils.isEmpty(
                        key
                    )
                ) {
                    continue
                }
                builder.append(if (builder.isEmpty()) "" else "; ").append(key).append("=")
                builder.append(entry.value)
            }
        }
        val cookieValue = builder.toString()
        // the cookie carries the service token, so only its length is logged
        logVerbose("cookie length:${cookieValue.length}")
        return KVPair<String, String>("Cookie", cookieValue)
    }

    /**
     * Returns a new map and leaves params untouched; null params count as empty. With a null
     * coder, every value is copied as plain text.
     */
    @Throws(CipherException::class)
    fun encodeParameters(
        coder: CryptCoder?, nonce: String?, params: HashMap<String, String>?,
    ): HashMap<String, String> {
        logDebug("coder $coder")
        val needEncodeParams: MutableMap<String, String> = params ?: HashMap()
        val nParams: HashMap<String, String>
        // _nonce is added only when the caller supplied none; a caller's own _nonce is copied
        // unchanged by the loop, because its name starts with "_".
        if (nonce != null && !needEncodeParams.containsKey("_nonce")) {
            nParams = HashMap<String, String>(needEncodeParams.size + 1)
            nParams["_nonce"] = nonce
        } else {
            nParams = HashMap<String, String>(needEncodeParams.size)
        }
        // parameters starting with "_" are passed through unencrypted
        for ((paramName, paramValue) in needEncodeParams) {
            nParams[paramName] =
                if (paramName.startsWith("_") || coder == null) paramValue else coder.encrypt(
                    paramValue
                )
        }
        return nParams
    }

    /**
     * Accept, Content-Type, Accept-Encoding and the redirect-support header overwrite existing
     * values. Accept-Language takes the default locale (for example "en_US") only when it is
     * absent. An SSE request always gets the event-stream type and ignores contentType.
     */
    fun insertHeadConfig2Headers(
        header: HashMap<String, String>,
        cookie: KVPair<String, String>?,
        contentType: String?,
        redirectCount: Int = 0,
        requestGzip: Boolean = true,
        requestJson: Boolean = true,
        requestSSe: Boolean = false,
    ): HashMap<String, String> {
        HttpUtils.logDebug("insert common header with config")
        if (requestJson) {
            header["Accept"] = "application/json "
        }
        if (requestSSe) {
            header["Content-Type"] = "text/event-stream; charset=utf-8"
        } else if (contentType != null) {
            header["Content-Type"] = contentType
        }
        if (requestGzip) {
            header["Accept-Encoding"] = "gzip"
        }
        if (redirectCount > 0) {
            header["X-XIAOMI-REDIRECT-COUNT"] = redirectCount.toString()
        }
        if (!header.containsKey("Accept-Language")) {
            header["Accept-Language"] = Locale.getDefault().toString()
        }
        // Set after the other headers, so it replaces any Cookie entry already in the map.
        if (cookie != null) {
            header[cookie.key] = cookie.value
        }
        header["X-XIAOMI-SUPPORT-REDIRECT"] = ("true, https")
        return header
    }

    fun isV4Url(url: String): Boolean {
        return url.contains("/v4")
    }

    /**
     * A null security fails with NullPointerException from !!.
     */
    fun getCryptCoder(url: String, security: String?): CryptCoder {
        if (isV4Url(url)) {
            return V4AESWithIVDecoder(security!!)
        } else {
            return AESCoder(security!!)
        }
    }
}
