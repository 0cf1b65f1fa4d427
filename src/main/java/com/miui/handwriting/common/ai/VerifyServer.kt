/*
 * Sends a verification request carrying the given mid, an OAID and the current time, parses the
 * JSON reply into ApiResponse<ToolFilter>, and passes it to a VersionCallback. Work starts on the
 * main scope, moves the network call and parsing onto the IO dispatcher, then returns to the main
 * dispatcher to invoke the callback.
 */
package com.miui.handwriting.common.ai

import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import config.ServerConfig

import java.util.HashMap

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import model.ApiResponse
import model.ToolFilter

import util.Preconditions

class VerifyServer : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    /**
     * MainScope pairs a SupervisorJob with Dispatchers.Main, so code in launch that sits outside
     * withContext runs on the main thread.
     */
    private val scope = MainScope()

    fun getServerVersion(mid: String, callBack: VersionCallback) {
        var result: ApiResponse<ToolFilter>? = null

        launch {
            // Blocking work stays here, and any exception is caught inside this block, so the
            // callback below is still reached.
            withContext(Dispatchers.IO) {
                try {
                    // 1. 创建要发送的参数Map
                    val params = HashMap<String, String>().apply {
                        put("miId", mid)
                        put("oaid", Preconditions.getOaid())
                        put("timestamp", System.currentTimeMillis().toString())
                    }

                    // 2. 发送请求
                    val responseStr = NetworkClient.postRequest(ServerConfig.VERIFY_URL, params)

                    // 打印请求参数和响应结果
                    Log.d(TAG, "param:$params, response:$responseStr")

                    // 3. 解析响应结果
                    val gson = Gson()
                    // The anonymous TypeToken subclass keeps the generic argument ToolFilter,
                    // which Gson needs in order to build the nested type.
                    val type = object : TypeToken<ApiResponse<ToolFilter>>() {}.type
                    result = gson.fromJson<ApiResponse<ToolFilter>>(responseStr, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(TAG, "e:$e")
                    // On failure the callback still receives a non-null response, built from the
                    // exception message, the code -1 and ToolFilter(0).
                    result = ApiResponse<ToolFilter>(e.message, -1, e.message, ToolFilter(0))
                }
            }
            Log.d(TAG, "result:$result")
            callBack.onResult(result)
        }
    }

    interface VersionCallback {
        fun onResult(result: ApiResponse<ToolFilter>?)
    }

    companion object {
        private const val TAG = "VerifyServer"
    }
}
