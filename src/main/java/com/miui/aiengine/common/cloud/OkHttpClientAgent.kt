/*
 * Wraps an OkHttp client builder in a Logger tagged libAiCommon; newInstance builds an agent
 * around a fresh builder from initClient.
 */
package com.miui.aiengine.common.cloud

import com.miui.aiengine.common.utils.LogUtils
import com.miui.aiengine.common.utils.Logger
import okhttp3.OkHttpClient

/**
 * The constructor is protected, so code outside subclasses gets instances from newInstance.
 */
open class OkHttpClientAgent protected constructor(val mProxy: OkHttpClient.Builder) : Logger(TAG) {
    companion object {
        private const val TAG: String = "libAiCommon"
        fun newInstance(): OkHttpClientAgent = OkHttpClientAgent(initClient())
        protected fun initClient(): OkHttpClient.Builder {
            LogUtils.logDebug(TAG, "OkHttpClientAgent", "initClient");
            // No timeouts or interceptors are set here.
            return OkHttpClient.Builder()
        }
    }

}
