/*
 * Retries requests to the token host when the response is unsuccessful or its JSON body has a
 * result field of "error". The response is closed, AiNetUtils builds a refreshed request, and that
 * request is sent, up to the retry limit of BaseInterceptor.
 */
package com.miui.aimodel.ares.interceptor

import com.miui.aimodel.ares.AiNetUtils

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

import org.json.JSONObject

class TokenInterceptor : BaseInterceptor() {
    companion object {
        const val TAG = "TokenInterceptor"
        private const val RESULT_KEY = "result"
        private const val ERROR_VALUE = "error"
    }

    override fun needIntercept(request: Request): Boolean {
        return request.url.host == "token.service.example"
    }

    override fun skipIntercept(response: Response): Boolean {
        // Only successful responses whose body is not an error result are skipped, so a 200 with
        // result "error" is still retried.
        return super.skipIntercept(response) && !isTokenExpired(response)
    }

    /**
     * 根据响应体中的result字段判断token是否过期
     * @return 是否过期，解析出错时返回false
     */
    private fun isTokenExpired(response: Response): Boolean {
        return runCatching {
            val source = response.body!!.source()
            // Buffers the whole body and reads a clone, so the body stays unread for the caller
            // downstream.
            source.request(Long.MAX_VALUE)
            val buffer: Buffer = source.buffer
            val contentType = response.body!!.contentType()
            // Falls back to UTF-8 when the content type is missing or names no charset.
            val charset: Charset = contentType?.charset(StandardCharsets.UTF_8)
                    ?: StandardCharsets.UTF_8
            ERROR_VALUE == JSONObject(buffer.clone().readString(charset)).optString(RESULT_KEY)
        }.getOrElse { false }
    }

    /**
     * token过期的处理逻辑，刷新token，关闭response，重新请求
     * @return 处理过的response
     */
    override fun handleIntercept(
        request: Request,
        response: Response,
        chain: Interceptor.Chain
    ): Response {
        // 1. 关闭response
        tryClose(response)

        // 2. 刷新token
        val newRequest = AiNetUtils.freshTokenRequest(request)

        // 3. 重试
        return chain.proceed(newRequest)
    }
}
