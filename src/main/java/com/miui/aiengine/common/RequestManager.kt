/*
 * Acts as a singleton entry point that keeps the Application and sends HttpRequest objects on to
 * Request.execute. init must run before getContext, or getContext throws. execute reads the URL,
 * method, header, body elements, cookie, multipart media, auth token and SSE callback from the
 * request. It passes them all on in that order.
 */
package com.miui.aiengine.common

import android.app.Application
import android.content.Context
import com.miui.aiengine.common.cloud.CloudServerException
import com.miui.aiengine.common.extension.checkNotNull
import com.miui.aiengine.common.request.HttpRequest
import com.miui.aiengine.common.request.Request
import com.miui.aiengine.common.utils.Logger
import com.xiaomi.accountsdk.account.XMPassport
import java.io.IOException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

object RequestManager: Logger(NetConfig.TAG) {

    private var ctx: Application? = null

    fun init(context: Application) {
        logDebug("init with app $context},staging:${XMPassport.USE_PREVIEW}")
        ctx = context
    }

    @Throws(NullPointerException::class)
    fun getContext(): Context {
        // The message asks for init in Application.onCreate. A missing init shows up here as the
        // NullPointerException named in the annotation.
        ctx.checkNotNull("should init context when application on create!!")
        // Returns the application context, not the Application object stored by init.
        return ctx!!.applicationContext
    }

    fun cancelTask(url: String? = null) {
        Request.cancelTask(url)
    }

    @Throws(
        IOException::class,
        CloudServerException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
        IllegalArgumentException::class
    )
    fun execute(request: HttpRequest): Result? {
        val url = request.url
        val method = request.httpMethod
        val header = request.header
        // A request with no body entity passes null elements on to Request.execute.
        val body = request.httpBodyEntity
        return Request.execute(
            url,
            method,
            header,
            body?.elements,
            request.cookie,
            request.multiPartMedias,
            request.authToken,
            request.sseCallback
        )
    }
}
