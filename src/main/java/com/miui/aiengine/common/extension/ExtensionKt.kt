/*
 * Helpers for turning values and streams into what the HTTP layer uses: a null check that throws
 * with a given message, ContentValues turned into string pairs, a whole stream read into text, and
 * two readers for server-sent events. Both event readers decrypt each payload when given a coder
 * and hand it to the callback as a SUCCESS result. The okio variant works through standard SSE
 * events. The InputStream variant works line by line with SSEParser.
 */
package com.miui.aiengine.common.extension

import android.content.ContentValues
import com.miui.aiengine.common.Result
import com.miui.aiengine.common.SUCCESS
import com.miui.aiengine.common.cipher.CryptCoder
import com.miui.aiengine.common.cloud.RequestHelper
import com.miui.aiengine.common.request.KVPair
import com.miui.aiengine.common.result.SSEParser
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.internal.sse.ServerSentEventReader
import okio.BufferedSource

/**
 * Returns the receiver as non-null, or throws NullPointerException carrying errorHint.
 */
fun <T> T?.checkNotNull(errorHint: String): T {
   return if (this == null) {
        throw NullPointerException(errorHint)
    } else {
        this
    }
}

/**
 * Keeps the ContentValues entry order. A null value becomes the text "null", because toString on a
 * nullable value gives that string.
 */
fun ContentValues.toBasicNameValuePairs(): List<KVPair<String, String>> {
    return ArrayList<KVPair<String, String>>().apply {
        this@toBasicNameValuePairs.valueSet().forEach { entry ->
            add(KVPair(entry.key, entry.value.toString()))
        }
    }
}

/**
 * Decodes the stream as UTF-8 in 2048-char chunks until read returns -1, so an empty stream yields
 * an empty string.
 */
fun InputStream.inputStreamToString(): String {
    val sb = StringBuffer()
    val inputStreamReader = InputStreamReader(this, "UTF-8")
    val bis = BufferedReader(inputStreamReader)
    var len: Int
    val buffer = CharArray(2048)
    while ((bis.read(buffer, 0, buffer.size)).also { len = it } != -1) {
        sb.append(buffer, 0, len)
    }
    return sb.toString()
}

fun BufferedSource.handleSSEInput(coder: CryptCoder?, callback: (Result) -> Unit) {

    // Gives events their own ids in arrival order, "0", "1", "2" and so on, whatever id the server
    // sent. The server's id is only logged.
    val sid = AtomicInteger(0)

    var reader: ServerSentEventReader? = null
    reader = ServerSentEventReader(
        this,
        object : ServerSentEventReader.Callback {
            override fun onEvent(id: String?, type: String?, data: String) {
                // With no coder the raw event data goes to the callback unchanged.
                val decryptData = coder?.decrypt(data) ?: data

                val customId = sid.getAndIncrement()
                SUCCESS(decryptData, customId.toString()).also {
                    RequestHelper.logInfo("okio sse id:$it,originId:$id")
                    callback(it)
                }
            }

            override fun onRetryChange(timeMs: Long) {
                RequestHelper.logError("onRetryChange $timeMs")
            }

        },
    )

    try {

        // Each call handles one event. The loop ends when processNextEvent reports the source is
        // exhausted.
        while (reader.processNextEvent()) {

        }
    } catch (e: IOException) {
        RequestHelper.logError("handleSSEInput ${e.message}")
        // The error is logged and rethrown, so the caller still sees the IOException.
        throw e
    }


}

/**
 * SSE 协议
 * 单行表现 {id:xx,event:xx,retry:xxx,data:xxx}
 * 第一行 data
 * 第二行 data(可选)
 * 第三行｜或者为空行，表示一次响应
 * 例子：
 * 1，
 * data:xx
 * data:xxx
 * <空行>
 * 2, keep-alive
 * <空行>
 *
 */
fun InputStream.handleSSEInput(coder: CryptCoder?, callback: (Result) -> Unit) {
    RequestHelper.logInfo("SSE parse start....")
    val bis = BufferedReader(InputStreamReader(this))
    var line: String?
    while ((bis.readLine()).also { line = it } != null) {
        // A blank line only ends a message in this protocol, so nothing is sent for it.
        if (line == "") {
            RequestHelper.logVerbose("one msg end ")
            continue
        }
        line?.also {
            RequestHelper.logInfo(it)
            val str = SSEParser.parse(it)
            // This variant needs a non-null coder. A null one throws NullPointerException on the
            // first non-blank line.
            coder!!.decrypt(str).apply {
                RequestHelper.logInfo("private protocol sse parse:$this")
                callback(SUCCESS(this))
            }
        }
    }
    RequestHelper.logError("read over!")
}
