/*
 * Holds three lazily built OkHttp clients, each with its own NetworkLoggingInterceptor, that
 * differ only in timeouts. normalClient uses 15 s throughout, and fdsClient uses 30 s throughout.
 * largeFileTransferClient pairs a 30 s connect timeout with 5 min write and read timeouts. Each
 * client is built once on first access and reused afterwards.
 */
package com.xiaomi.ai.capability.request

import com.xiaomi.ai.capability.request.interceptor.NetworkLoggingInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

object OkHttpFactory {

    val normalClient by lazy {
        OkHttpClient.Builder().apply {
            addInterceptor(NetworkLoggingInterceptor())
            connectTimeout(15, TimeUnit.SECONDS)
            writeTimeout(15, TimeUnit.SECONDS)
            readTimeout(15, TimeUnit.SECONDS)
        }.build()
    }

    /**
     * FDS 文件传输客户端，超时均为 30s
     */
    val fdsClient by lazy {
        OkHttpClient.Builder().apply {
            addInterceptor(NetworkLoggingInterceptor())
            connectTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
        }.build()
    }

    /**
     * 大文件传输相关
     */
    val largeFileTransferClient by lazy {
        OkHttpClient.Builder().apply {
            addInterceptor(NetworkLoggingInterceptor())
            connectTimeout(30, TimeUnit.SECONDS)
            // OkHttp applies write and read timeouts per socket operation, so a slow large
            // transfer fails only when a single operation stalls past five minutes.
            writeTimeout(5, TimeUnit.MINUTES)
            readTimeout(5, TimeUnit.MINUTES)
        }.build()
    }
}
