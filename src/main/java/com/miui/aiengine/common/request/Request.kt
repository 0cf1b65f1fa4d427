/*
 * Sends server requests through RequestHelper, after registering two interceptors with it when the
 * object is first used: a header interceptor, then an encrypt interceptor. The header interceptor
 * adds package info, sync parameters and, when the request has an auth token, a cookie to the
 * headers. The encrypt interceptor replaces the body parameters with encoded ones and, when a
 * coder exists, adds a signature. execute checks multipart rules, copies the caller's maps and
 * hands them to RequestHelper.doRequest, turning CipherException into CloudServerException.
 */
package com.miui.aiengine.common.request

import android.util.Log
import com.miui.aiengine.common.ExtendedAuthToken
import com.miui.aiengine.common.RequestManager
import com.miui.aiengine.common.Result
import com.miui.aiengine.common.cipher.CipherException
import com.miui.aiengine.common.cloud.CloudCoder
import com.miui.aiengine.common.cloud.CloudServerException
import com.miui.aiengine.common.cloud.RequestHelper
import com.miui.aiengine.common.interceptor.Interceptor
import com.miui.aiengine.common.utils.HttpUtils
import com.miui.aiengine.common.utils.Logger
import com.miui.aiengine.common.utils.MiAccountManager
import com.miui.aiengine.common.utils.OsUtils
import com.miui.aiengine.common.utils.PrivacyLogFilter
import com.miui.aiengine.common.utils.SyncRequestParam
import java.io.IOException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

/**
 * @brief Cloud request class.This class is used for building a server request
 * and make the request to server.
 * @class Request
 * @ingroup Network
 */
object Request : Logger() {
    /**
     * Body-parameter key for the signature; any entry already under this key is dropped before the
     * signature is computed, so only the computed value is sent.
     */
    private const val PARAM_SYNC_SIGNATURE = "signature"
    val userAgent: String

    /**
     * Kotlin runs this block on first access to the object, so both interceptors are registered
     * before any execute call made through Request.
     */
    init {
        addInterceptor(object : Interceptor {
            override val name: String
                get() = "header interceptor"

            @Throws(
                CloudServerException::class,
                IOException::class,
                BadPaddingException::class,
                IllegalBlockSizeException::class
            )
            override fun intercept(chain: Interceptor.Chain): Result? {
                val req = chain.request()
                logDebug("header interceptor ,insert common info to header $req")
                // Both the header map and the body elements must be non-null here, or the !!
                // operators throw a NullPointerException.
                HttpUtils.insertBasePackageInfo(req.header!!, req.httpBodyEntity!!.elements!!)
                SyncRequestParam.addParam(req.header!!, req.httpBodyEntity!!.elements!!)
                // A cookie is built only when an auth token is present, from the encrypted user
                // id, the token and the request's own cookie; otherwise null is passed on.
                val cookie = if (req.authToken == null) null else HttpUtils.getCookie(
                    MiAccountManager.getEncryptUserId(
                        RequestManager.getContext()
                    ), req.authToken!!.authToken, req.cookie
                )
                HttpUtils.insertHeadConfig2Headers(
                    req.header!!,
                    cookie,
                    null,
                    requestJson = true
                )
                // The response is passed back unchanged; this interceptor only alters the outgoing
                // request.
                val res = chain.proceed(req)
                logDebug("header interceptor ,do nothing for  response $res")
                return res
            }
        })
        addInterceptor(object : Interceptor {
            override val name: String
                get() = "encrypt interceptor"

            @Throws(
                CloudServerException::class,
                IOException::class,
                BadPaddingException::class,
                IllegalBlockSizeException::class
            )
            override fun intercept(chain: Interceptor.Chain): Result? {
                val req = chain.request()
                logDebug("encrypt interceptor ,handle request $req")
                // A nonce is generated only for URLs that HttpUtils.isV4Url accepts; other URLs
                // are encoded with a null nonce.
                val nonce = if (HttpUtils.isV4Url(req.url)) CloudCoder.generateNonce() else null
                // The coder depends on the URL and the token's security value; without an auth
                // token it stays null, and the parameters are encoded without it and left
                // unsigned.
                val rc4 = if (req.authToken == null) null else HttpUtils.getCryptCoder(
                    req.url,
                    req.authToken!!.security
                )
                val params = HttpUtils.encodeParameters(rc4, nonce, req.httpBodyEntity!!.elements)
                if (rc4 != null) {
                    if (params.containsKey(PARAM_SYNC_SIGNATURE)) {
                        logError("warning!!encode params container invalid params!!")
                        params.remove(PARAM_SYNC_SIGNATURE)
                    }
                    // The signature covers the method, URL and the already encoded parameters, so
                    // it must be computed after encoding. getSignature must return non-null or !!
                    // throws.
                    params[PARAM_SYNC_SIGNATURE] =
                        HttpUtils.getSignature(req.httpMethod, req.url, params, req.authToken!!.security)!!
                }
                // The existing elements map is cleared and refilled rather than replaced, so later
                // chain steps reading the same map see only the encoded parameters.
                req.httpBodyEntity!!.elements!!.clear()
                req.httpBodyEntity!!.elements!!.putAll(params)

                val res = chain.proceed(req)
                logDebug("encrypt interceptor ,handle response do nothing...")
                return res
            }
        })
        userAgent = OsUtils.UA
    }


    /**
     * Interface to cancel the request task.
     *
     * @param [url] the url of task
     */
    fun cancelTask(url: String?) {
        RequestHelper.cancelTask(url)
    }

    /**
     * @brief add interceptor of cloud request.
     * @param [interceptor] the interceptor to add
     */
    fun addInterceptor(interceptor: Interceptor) {
        RequestHelper.addInterceptor(interceptor)
    }

    /**
     * @brief execute a request to server.
     * @param [url] String The specified request URL.
     * @param [method] HttpMethod of the request.
     * @param [header] map Http headers.
     * @param [paras] map Http parameters.
     * @param [cookies] cookie of request
     * @param [multiPartMedias] String Map multipartMedia
     * @param [auth] Value of authToken of xiaomi account
     * @param [callback] callback receiving the result
     * @return Result
     */
    @Throws(
        IOException::class,
        CloudServerException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
        IllegalArgumentException::class
    )
    fun execute(
        url: String?,
        method: HttpMethod,
        header: HashMap<String, String>?,
        paras: HashMap<String, String>?,
        cookies: HashMap<String, String>?,
        multiPartMedias: HashMap<String, String>?,
        auth: ExtendedAuthToken?,
        callback: ((Result) -> Unit)?
    ): Result? {
        // The plain token is used only to log whether one is present; the original auth object is
        // what reaches doRequest.
        val authToken: String? = auth?.toPlain()
        logDebug(
            "execute(url:$url,method:$method,headers:$header,params:$paras,authToken:${authToken != null} cookie ${cookies?.keys}"
        )
        // Multipart media needs a non-GET method, and a "content-type" header must be absent or
        // equal to the FORM type. For example, media with content-type "application/json" fails
        // require with an IllegalArgumentException. The lookup matches only the exact lowercase
        // key.
        if (multiPartMedias != null && multiPartMedias.isNotEmpty()) {
            require(method != HttpMethod.GET) { "multipartMedia only suit for POST method" }
            if (header != null && header.isNotEmpty()) {
                val contentType = header["content-type"]
                require(contentType == null || contentType == HttpBodyEntityType.FORM.toHeaderString()) {
                    "multipartMedia not support for " + header["content-type"].toString()
                }
            }
        }
        // doRequest gets fresh maps, so later changes to them, such as the encrypt interceptor's
        // clear and refill, do not reach the caller's maps. Headers and params are always non-null
        // (possibly empty), while media and cookies stay null when empty.
        val headerCopy: HashMap<String, String> = HashMap()
        val paramCopy: HashMap<String, String> = HashMap()
        if (header != null && header.isNotEmpty()) {
            headerCopy.putAll(header)
        }

        if (paras != null && paras.isNotEmpty()) {
            paramCopy.putAll(paras)
        }

        var mediasCopy: HashMap<String, String>? = null
        if (multiPartMedias != null && multiPartMedias.isNotEmpty()
        ) {
            mediasCopy = HashMap()
            mediasCopy.putAll(multiPartMedias)
        }
        var cookieCopy: HashMap<String, String>? = null
        if (cookies != null && cookies.isNotEmpty()) {
            cookieCopy = HashMap()
            cookieCopy.putAll(cookies)
        }
        try {
            return RequestHelper.doRequest(
                method,
                url!!,
                auth,
                headerCopy,
                cookieCopy,
                paramCopy,
                mediasCopy,
                callback
            ).also {
                logDebug("return $it")
            }
        } catch (e: CloudServerException) {
            logError("CloudServer Exception: ${PrivacyLogFilter.filterPrivacyLog(Log.getStackTraceString(e))}")
            throw e
        } catch (e: IOException) {
            throw e
        } catch (e: CipherException) {
            logError("CipherException: ${PrivacyLogFilter.filterPrivacyLog(Log.getStackTraceString(e))}")
            // Cipher failures reach callers as a CloudServerException with code 0 and the cipher
            // exception's text as its message.
            throw CloudServerException(0, e.toString())
        }
    }
}
