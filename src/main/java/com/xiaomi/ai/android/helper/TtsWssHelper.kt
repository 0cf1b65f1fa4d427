/*
 * Keeps one TTS websocket at a time. request builds a request for the url, opens it through the
 * client set up in init, and stores the returned s1_2 in webSocket, cancelling any earlier one
 * first. The anonymous SocketEventListener parses text frames into AudioStreamControlMsg objects
 * and passes binary frames on as byte arrays to the TtsWssListener, and it forwards failures too.
 * request, cancel and the callbacks share webSocket. Identity checks stop a replaced connection
 * from clearing the current one or reporting a failure.
 */
package com.xiaomi.ai.android.helper

import com.xiaomi.ai.android.utils.HttpClientProvider
import com.xiaomi.ai.api.common.APIUtils
import com.xiaomi.ai.log.Logger

import websocket.SocketConnection

import bytes.ByteSequence

import java.io.IOException
import java.util.concurrent.TimeUnit

import socket.SocketEventListener

import okhttp3.a1_2
import okhttp3.i1_2
import okhttp3.s1_2
import okhttp3.u0_2
import okhttp3.w0_2
import okhttp3.z0_2

import timing.Durations

/**
 * 用于处理TTS合成的websocket链接相关逻辑
 */
class TtsWssHelper {
    /**
     * Set once by init from either constructor; every connection opened by request goes through
     * it.
     */
    private lateinit var client: w0_2

    constructor() {
        init(5)
    }

    constructor(chunkReadyTimeoutSeconds: Int) {
        init(chunkReadyTimeoutSeconds)
    }

    fun init(chunkReadyTimeoutSeconds: Int) {
        val builder: u0_2 = HttpClientProvider.getInstance().newClientBuilder()
        // Example: the no-argument constructor passes 5, so interval is 5L and the checked
        // interval and all three builder calls get 5 seconds.
        val interval = chunkReadyTimeoutSeconds.toLong()
        val timeUnit = TimeUnit.SECONDS
        // 间隔与各超时均使用同一秒数
        builder.A = Durations.checkDuration("interval", interval, timeUnit)
        builder.a(interval, timeUnit)
        builder.d(interval, timeUnit)
        builder.b(interval, timeUnit)
        client = w0_2(builder)
    }

    /**
     * Volatile so that cancel, which takes no lock, and the listener callbacks on other threads
     * see the connection most recently stored by request.
     */
    @Volatile
    private var webSocket: s1_2? = null

    /**
     * 通过TTS的url链接，发起websocket的建立
     * @param url TTS的获取地址
     * @param ttsListener 返回的TTS的结果的回调信息
     */
    @Synchronized
    fun request(url: String, ttsListener: TtsWssListener?) {
        // Only one connection is kept. The previous one is cancelled and dropped before the new
        // one opens, so its later callbacks no longer match this field.
        if (webSocket != null) {
            (webSocket as SocketConnection).cancel()
            webSocket = null
        }
        val requestBuilder = z0_2()
        requestBuilder.g(url)
        val request = a1_2(requestBuilder)
        // The listener captures this call's ttsListener, so each connection reports only to the
        // listener passed with it.
        webSocket = client.c(request, object : SocketEventListener() {
            override fun onOpen(webSocket: s1_2, response: i1_2) {
                Logger.i(TAG, "onOpen webSocket:" + webSocket + ",mWebSocket:" + this@TtsWssHelper.webSocket)
                ttsListener?.onOpen()
            }

            override fun onMessage(webSocket: s1_2, text: String) {
                Logger.i(TAG, "onMessage webSocket:$text")
                try {
                    if (ttsListener != null) {
                        val msg =
                            APIUtils.getObjectMapper().readValue(text, AudioStreamControlMsg::class.java)
                        // On END the socket is cancelled before the message is delivered, but only
                        // while it is still the current connection. Locking on the helper keeps
                        // this check-and-clear from interleaving with request.
                        if (msg.type == AudioStreamControlMsg.AudioStreamControlType.END) {
                            synchronized(this@TtsWssHelper) {
                                if (this@TtsWssHelper.webSocket === webSocket) {
                                    (webSocket as SocketConnection).cancel()
                                    this@TtsWssHelper.webSocket = null
                                }
                            }
                        }
                        // Every parsed message reaches the listener, END included. If parsing
                        // throws an IOException, it is only logged and nothing is forwarded.
                        ttsListener.onMessage(msg)
                    }
                } catch (e: IOException) {
                    Logger.e(
                        TAG,
                        "onMessage webSocket:" + Logger.throwableToString(e)
                    )
                }
            }

            // Binary frames go to the listener as a byte array, with no check against the current
            // connection.
            override fun onMessage(webSocket: s1_2, bytes: ByteSequence) {
                if (ttsListener != null) {
                    ttsListener.onBinary(bytes.toByteArray())
                }
            }

            override fun onClosing(webSocket: s1_2, code: Int, reason: String) {
                Logger.w(
                    TAG,
                    "onClosing: code=" + code + ", reason=" + reason + ", webSocket:" + webSocket +
                        ",mWebSocket:" + this@TtsWssHelper.webSocket
                )
            }

            // Neither closing nor closed clears webSocket or notifies ttsListener; both are only
            // logged.
            override fun onClosed(webSocket: s1_2, code: Int, reason: String) {
                Logger.e(
                    TAG,
                    "onClosed: code=" + code + "reason=" + reason + ", webSocket:" + webSocket +
                        ",mWebSocket:" + this@TtsWssHelper.webSocket
                )
            }

            override fun onFailure(webSocket: s1_2, error: Throwable, response: i1_2?) {
                Logger.e(
                    TAG,
                    "onFailure: " + error + ", " + response + " , webSocket:" + webSocket + ",mWebSocket:" + this@TtsWssHelper.webSocket
                )
                // A failure from a socket that has been replaced or cancelled is logged but not
                // passed to the listener.
                if (ttsListener != null && this@TtsWssHelper.webSocket === webSocket) {
                    ttsListener.onFailure(Logger.throwableToString(error))
                }
            }
        })
    }


    /**
     * 取消当前websocket链接
     */
    fun cancel() {
        // Unlike request, this takes no lock. Any exception from cancelling is logged rather than
        // thrown.
        try {
            if (webSocket != null) {
                (webSocket as SocketConnection).cancel()
                webSocket = null
            }
        } catch (e: Exception) {
            Logger.e(TAG, Logger.throwableToString(e))
        }
    }

    /**
     * Implementers must supply onMessage, onBinary and onFailure; onOpen has an empty default.
     */
    interface TtsWssListener {

        /**
         * 当建立websocket成功
         */
        fun onOpen() {}

        /**
         * 当接受到服务端返回的websocket消息回调
         */
        fun onMessage(msg: AudioStreamControlMsg)


        /**
         * 当接受到服务端返回的websocket消息实现语音播放时回调
         * @param bytes 返回的语音二进制数据
         */
        fun onBinary(bytes: ByteArray)


        /**
         * 当websocket请求失败
         */
        fun onFailure(reason: String)
    }

    companion object {

        /**
         * Tag for every log line written by the callbacks and by cancel.
         */
        private const val TAG = "TtsWssHelper"
    }
}
