/*
 * RequestHelper is a singleton that turns a method, URL, headers, parameters and optional file
 * paths into an HttpRequest, then runs it through an interceptor chain. Client interceptors are
 * placed ahead of a built-in interceptor that performs the OkHttp call itself. The built-in step
 * unzips gzip bodies and decrypts them when an auth token yields a CryptCoder. It then either
 * streams server-sent events to a callback and returns null, or wraps the body text in SUCCESS.
 * Running calls are kept in taskList by URL so cancelTask can stop them, and executeInternal
 * records statistics for both outcomes.
 */
package com.miui.aiengine.common.cloud

import com.miui.aiengine.common.ExtendedAuthToken
import com.miui.aiengine.common.NetConfig
import com.miui.aiengine.common.Result
import com.miui.aiengine.common.SUCCESS
import com.miui.aiengine.common.cipher.CryptCoder
import com.miui.aiengine.common.extension.checkNotNull
import com.miui.aiengine.common.extension.handleSSEInput
import com.miui.aiengine.common.extension.inputStreamToString
import com.miui.aiengine.common.interceptor.Interceptor
import com.miui.aiengine.common.interceptor.RealInterceptorChain
import com.miui.aiengine.common.request.HttpBodyEntity
import com.miui.aiengine.common.request.HttpBodyEntityType
import com.miui.aiengine.common.request.HttpMethod
import com.miui.aiengine.common.request.HttpRequest
import com.miui.aiengine.common.request.string2ContentType
import com.miui.aiengine.common.request.toHeaderString
import com.miui.aiengine.common.utils.HttpUtils
import com.miui.aiengine.common.utils.Logger

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

import okhttp3.Call
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

object RequestHelper : Logger() {

    /**
     * Keyed by URL, so two concurrent requests to the same URL share one slot: the later one
     * overwrites the earlier, and cancelTask reaches only the latest.
     */
    private val taskList: ConcurrentHashMap<String, Call> = ConcurrentHashMap()
    /**
     * Filled by addInterceptor and copied when each chain starts, so an addition affects only
     * requests started afterwards.
     */
    private val interceptorsOfClient: MutableList<Interceptor> = mutableListOf()
    /**
     * Holds only the built-in network interceptor added in init, which is placed last in every
     * chain.
     */
    private val interceptorsOfRequest: MutableList<Interceptor> = mutableListOf()

    init {
        // Ends the chain: it never calls chain.proceed, but executes the request and returns the
        // result directly.
        interceptorsOfRequest.add(object : Interceptor {
            override val name: String
                get() = "okio interceptor"

            @Throws(CloudServerException::class, IOException::class, BadPaddingException::class, IllegalBlockSizeException::class)
            override fun intercept(chain: Interceptor.Chain): Result? {
                logDebug("okio interceptor ,intercept..")
                val request = chain.request()
                val response = executeInternal(request)
                // Only 200 counts as success; a 204 or other 2xx goes to the error branch below.
                if (response.code == 200) {
                    logDebug("okio interceptor ,response state code 200..")
                    val contentEncode = response.headers["Content-Encoding"]
                    val contentType = response.headers["content-type"]
                    logError("encrypt interceptor ,response/content-encode: $contentEncode,content-type: $contentType")
                    // The gzip check ignores case. OkHttp header lookup is also case-insensitive,
                    // so "content-type" matches "Content-Type".
                    var inputStream: InputStream = if (contentEncode != null && contentEncode.equals("gzip", true)) {
                        GZIPInputStream(response.body!!.byteStream())
                    } else {
                        response.body!!.byteStream()
                    }
                    var cryptCoder: CryptCoder? = null
                    // Without an auth token no coder exists and the body is read as plain text.
                    if (request.authToken != null) {
                        cryptCoder = run {
                            val token = request.authToken!!
                            HttpUtils.getCryptCoder(request.url, token.security)
                        }
                    }
                    // Requires an exact, case-insensitive match, so "text/event-stream;
                    // charset=utf-8" takes the plain branch. A missing header (null) also compares
                    // false.
                    if (contentType.equals("text/event-stream", true)) {
                        request.sseCallback.checkNotNull("callback should be not null when SSE enable")
                        // Chooses the SSE source: the possibly-gunzipped stream, or OkHttp's raw
                        // source, which bypasses the gzip wrapper. Returning null tells the caller
                        // that events went to the callback.
                        if (NetConfig.SSEProtocolPrivate) {
                            inputStream.handleSSEInput(cryptCoder, request.sseCallback!!)
                        } else {
                            response.body!!.source().handleSSEInput(cryptCoder, request.sseCallback!!)
                        }
                        return null
                    } else {
                        // With a coder, the whole body is read into a string and decrypted.
                        // Without one, the safe call skips reading entirely and result stays null.
                        var result = cryptCoder?.decrypt(inputStream.inputStreamToString())
                        if (result != null) {
                            logInfo("encrypt interceptor ,result:$result")
                        } else {
                            // Reached when there is no coder, so the stream has not been read yet.
                            val originalResult = inputStream.inputStreamToString()
                            result = originalResult
                            logInfo("encrypt interceptor ,result:$originalResult" )
                        }
                        val res = SUCCESS(result!!)
                        logInfo("encrypt interceptor ,return result $res" )
                        return res
                    }
                } else {
                    // The body is read for the log line and then closed before throwing, releasing
                    // the connection. Codes recognised by isCloudServerException raise
                    // CloudServerException; any other code raises IOException.
                    if (CloudServerException.isCloudServerException(response.code)) {
                        logDebug("CloudServerException: ${response.code} ${response.code},${response.body?.byteStream()?.inputStreamToString()}")
                        response.close()
                        throw CloudServerException(response.code, response.message)
                    } else {
                        logError("Server error: ${response.code} ${response.code}")
                        response.close()
                        throw IOException("Server error: ${response.code} ${response.code},msg: ${response.message}")
                    }
                }
            }
        })
    }

    /**
     * Interceptors are appended in registration order and all run ahead of the built-in network
     * interceptor.
     */
    fun addInterceptor(interceptor: Interceptor) {
        interceptorsOfClient.add(interceptor)
    }

    @Throws(IllegalStateException::class, CloudServerException::class, IOException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    private fun startChain(originRequest: HttpRequest): Result? {
        var result: Result? = null
        // A fresh list is built per request. Index 0 starts the chain at the first client
        // interceptor, or at the built-in one if none were added.
        val list = mutableListOf<Interceptor>().apply {
            addAll(interceptorsOfClient)
            addAll(interceptorsOfRequest)
        }
        result = RealInterceptorChain(list, originRequest, 0).proceed(originRequest)
        if (result != null) {
            logInfo("first chain  result $result")
        }
        return result
    }

    /**
     * Passing null cancels and forgets every running call and returns true even if none existed.
     * Otherwise only the call stored under that URL is cancelled, and the result says whether one
     * was found.
     */
    fun cancelTask(url: String?): Boolean {
        if (url == null) {
            taskList.values.forEach {
                it.cancel()
            }
            taskList.clear()
            return true
        }
        val call = taskList.remove(url)
        if (call != null) {
            call.cancel()
        }
        return call != null
    }

    @Throws(IOException::class, CloudServerException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    fun doRequest(
        method: HttpMethod,
        url: String,
        authToken: ExtendedAuthToken?,
        additionalHeaders: HashMap<String, String>,
        cookies: HashMap<String, String>?,
        encodedParams: HashMap<String, String>,
        multipartMedias: HashMap<String, String>?,
        callback: ((Result) -> Unit)?
    ): Result? {
        logDebug("doRequest(method: $method/$url/cookie=,additionHeaders: $additionalHeaders,params:$encodedParams,medias:$multipartMedias,coder:$authToken,sseCallback:$callback")
        // Only POST gets a body type. With media it is FORM (multipart). With a "content-type" key
        // it is parsed by string2ContentType, which may give null. Otherwise it is
        // FORM_URLENCODED. The HashMap key match is exact, so a "Content-Type" key falls back to
        // FORM_URLENCODED.
        val bodyEntityType = if (method == HttpMethod.POST) {
            if (multipartMedias.isNullOrEmpty()) {
                if (additionalHeaders.containsKey("content-type")) {
                    additionalHeaders["content-type"]?.string2ContentType()
                } else {
                    HttpBodyEntityType.FORM_URLENCODED
                }
            } else {
                HttpBodyEntityType.FORM
            }
        } else null
        val request = HttpRequest.Builder()
            .setHttpMethod(method)
            .setUrl(url)
            .setHeader(header = additionalHeaders, cookie = cookies)
            .setBodyEntity(HttpBodyEntity(bodyEntityType, encodedParams))
            .setSSEResponseMode(callback)
            .setEncrypt(authToken)
            .setMultiPartMedias(multipartMedias)
            .build()
        logInfo("build request:$request")
        return startChain(request)
    }

    @Throws(IOException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    private fun executeInternal(request: HttpRequest): Response {
        // Taken before the OkHttp request is built, so durations include building time.
        val timeStamp = System.currentTimeMillis()
        try {
            logInfo("executeInternal with request:$request")
            val requestBuilder = Request.Builder()
            request.header?.forEach {
                requestBuilder.addHeader(it.key, it.value)
            }
            // For POST, FORM produces a multipart body. Any other type, including one parsed from
            // a content-type header, is sent as a URL-encoded form built from the same elements.
            if (request.httpMethod == HttpMethod.POST) {
                requestBuilder.url(request.url)
                // doRequest always sets a body entity, so this non-null assertion holds for
                // requests built there.
                if (request.httpBodyEntity!!.type == HttpBodyEntityType.FORM) {
                    val bodyBuilder = MultipartBody.Builder()
                    request.httpBodyEntity!!.elements?.forEach {
                        bodyBuilder.addFormDataPart(it.key, it.value)
                    }
                    request.multiPartMedias?.forEach {
                        // Each media value is treated as a file path. Its file name becomes the
                        // part's filename, and its content type comes from BINARY.
                        val file = File(it.value)
                        bodyBuilder.addFormDataPart(
                            it.key,
                            file.name,
                            file.asRequestBody(HttpBodyEntityType.BINARY.toHeaderString().toMediaType())
                        )
                    }
                    bodyBuilder.setType(MultipartBody.FORM)
                    requestBuilder.post(bodyBuilder.build())
                } else {
                    val bodyBuilder = FormBody.Builder()
                    request.httpBodyEntity!!.elements?.forEach {
                        bodyBuilder.add(it.key, it.value)
                    }
                    requestBuilder.post(bodyBuilder.build())
                }
            } else {
                // For non-POST methods the parameters are appended to the URL through
                // HttpUtils.appendUrl and no body is sent.
                requestBuilder.url(
                    if (request.httpBodyEntity == null || request.httpBodyEntity!!.elements.isNullOrEmpty()) {
                        request.url
                    } else {
                        HttpUtils.appendUrl(
                            request.url,
                            request.httpBodyEntity!!.elements!!
                        )
                    }
                )
            }
            val call = HttpUtils.httpClient.newCall(requestBuilder.build())
            // Registered before execute so cancelTask can reach the call while it blocks.
            // remove(key, value) drops the entry only if it still maps to this call, so a newer
            // call for the same URL stays cancellable.
            taskList[request.url] = call
            val response = try {
                call.execute()
            } finally {
                taskList.remove(request.url, call)
            }
            val eventTime = System.currentTimeMillis() - timeStamp
            // OkHttp reports -1 when the length is unknown, and that value is passed on unchanged.
            val contentLength = if (response.body == null) 0L else response.body!!.contentLength()
            // Recorded for every completed response, including non-200 ones, because the status is
            // only checked later in the interceptor.
            CloudStatManager.addHttpEvent(
                frontUrl = request.url,
                eventTime = eventTime,
                contentLength = contentLength,
                httpCode = response.code,
                exName = null)
            NetEventStatInjector.getInstance().addNetSuccessEvent(
                NetSuccessStatParam(
                    requestUrl = request.url,
                    startTime = timeStamp,
                    duration = eventTime,
                    contentLength = contentLength,
                    httpStatusCode = response.code,
                    httpRequestId = 0))
            return response
        } catch (e: IOException) {
            CloudStatManager.addHttpEvent(
                frontUrl = request.url,
                eventTime = -1,
                contentLength = 0,
                httpCode = -1,
                exName = e.javaClass.simpleName)
            NetEventStatInjector.getInstance().addNetFailedEvent(
                NetFailedStatParam(
                    requestUrl = request.url,
                    startTime = timeStamp,
                    duration = System.currentTimeMillis() - timeStamp,
                    exception = e,
                    httpRequestId = 0))
            // Also reports a download-URL failure, with status -1 and an empty response, because
            // no HTTP response exists here.
            statGetDownloadFileUrlsFailedEvent(
                request.url,
                request.httpMethod.name,
                -1,
                e.javaClass.simpleName,
                ""
            )
            throw e
        }
    }

    /**
     * 统计获取下载URL失败统计事件
     */
    private fun statGetDownloadFileUrlsFailedEvent(
        url: String,
        httpMethod: String,
        httpStatusCode: Int,
        exceptionName: String,
        response: String
    ) {
        // Only requests that NetEventStatInjector recognises as download-URL fetches are reported;
        // all others are ignored.
        if (NetEventStatInjector.getInstance().isGetDownloadFileRequestUrl(url, httpMethod)) {
            NetEventStatInjector.getInstance().addGetDownloadFileUrlsFailedEvent(
                GetDownloadFileUrlFailedStatParam.createGetDownloadFileUrlFailedStatParam(url, httpStatusCode, exceptionName, response))
        }
    }
}
