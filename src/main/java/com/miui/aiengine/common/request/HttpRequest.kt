/*
 * Describes one HTTP call and runs it through RequestManager. A Builder fills in the fields of a
 * single instance. build returns that instance, and execute passes it to RequestManager.execute.
 * Setting an SSE callback switches the request into streaming mode, so events reach the callback
 * instead of coming back as the return value.
 */
package com.miui.aiengine.common.request

import com.miui.aiengine.common.ExtendedAuthToken
import com.miui.aiengine.common.RequestManager
import com.miui.aiengine.common.Result
import com.miui.aiengine.common.utils.Logger

class HttpRequest private constructor() : Logger("libAiCommon") {
    /**
     * build does not check this, so calling toString or execute before setUrl throws
     * UninitializedPropertyAccessException.
     */
    lateinit var url: String// url

    internal var httpMethod: HttpMethod = HttpMethod.GET// HttpMethod

    internal var header: HashMap<String, String>? = null// header

    internal var httpBodyEntity: HttpBodyEntity? = null// HttpBodyEntity

    internal var multiPartMedias: HashMap<String, String>? = null// keyValue

    internal var cookie: HashMap<String, String>? = null// cookie

    var sseCallback: ((Result) -> Unit)? = null

    internal var authToken: ExtendedAuthToken? = null

    /**
     * True exactly when a callback was supplied through setSSEResponseMode.
     */
    val SSEMode get() = sseCallback != null

    override fun toString(): String {
        return "Request@${hashCode()} ,url:${url}, method:${httpMethod},header:${header?.keys},body:${httpBodyEntity},medias:${multiPartMedias},cookie:${cookie?.keys},authToken:${authToken},sseCallback:${sseCallback}"
    }

    interface IRequestBuilder {
        fun setUrl(url: String): IRequestBuilder

        fun setHttpMethod(httpMethod: HttpMethod): IRequestBuilder

        fun setHeader(header: HashMap<String, String>?, cookie: HashMap<String, String>?): IRequestBuilder

        fun setBodyEntity(entity: HttpBodyEntity): IRequestBuilder

        fun setMultiPartMedias(medias: HashMap<String, String>?): IRequestBuilder

        fun setSSEResponseMode(sseCallback: ((Result) -> Unit)?): IRequestBuilder

        fun setEncrypt(authToken: ExtendedAuthToken? = null): IRequestBuilder

        fun build(): HttpRequest
    }

    /**
     * Returns whatever RequestManager produces for this request.
     */
    fun execute(): Result? {
        logDebug("execute ${this@HttpRequest}")
        return RequestManager.execute(this@HttpRequest)
    }

    class Builder : IRequestBuilder {
        /**
         * The builder wraps one lazily created request. build hands out that same object, so
         * calling a setter after build changes the request already returned.
         */
        private val request: HttpRequest by lazy { HttpRequest() }
        override fun setUrl(url: String): IRequestBuilder {
            request.url = url
            return this
        }

        override fun setHttpMethod(httpMethod: HttpMethod): IRequestBuilder {
            request.httpMethod = httpMethod
            return this
        }

        /**
         * Replaces both maps together, so passing null for either one clears it.
         */
        override fun setHeader(
            header: HashMap<String, String>?,
            cookie: HashMap<String, String>?
        ): IRequestBuilder {
            request.header = header
            request.cookie = cookie
            return this
        }

        override fun setBodyEntity(entity: HttpBodyEntity): IRequestBuilder {
            request.httpBodyEntity = entity
            return this
        }

        override fun setMultiPartMedias(medias: HashMap<String, String>?): IRequestBuilder {
            request.multiPartMedias = medias
            return this
        }

        override fun setSSEResponseMode(sseCallback: ((Result) -> Unit)?): IRequestBuilder {
            request.sseCallback = sseCallback
            return this
        }


        /**
         * Calling with no argument stores null as the token.
         */
        override fun setEncrypt(authToken: ExtendedAuthToken?): IRequestBuilder {
            request.authToken = authToken
            return this
        }


        override fun build(): HttpRequest {
            return request
        }

    }
}
