/*
 * Requests a theme for a text prompt on the IO dispatcher and publishes the outcome through the
 * view model's LiveData. The query sends the device id, a timestamp, the request id, miId and the
 * prompt, with the default locale as the accept-language header. The JSON reply is parsed as
 * Result<ThemeItem>. Code 0 posts the theme to _aiTheme. Any other outcome clears the theme, posts
 * an error code to _errorCreation and posts an error message to creationRequestLiveData.
 */
package com.miui.handwriting.common.ai.viewmodel

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.handwriting.common.ai.CreationAIRequest2
import com.miui.handwriting.common.ai.NetConfig
import com.miui.handwriting.common.ai.data.Result
import com.miui.handwriting.common.ai.data.ThemeItem
import com.miui.handwriting.common.tools.DeviceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CancellationException

// 在 IO 线程按提示词请求主题，结果或错误通过 LiveData 发出。
internal suspend fun AIViewModel2.promptThemeCoroutine(requestId: String, miId: String, prompt: String) {
    withContext(Dispatchers.IO) {
        try {
            val params = HashMap<String, String>()
            val oaId = DeviceUtils.getOAId()
            params["oaid"] = oaId
            params["timestamp"] = System.currentTimeMillis().toString()
            params["requestId"] = requestId
            params["miId"] = miId
            params["prompt"] = prompt

            val headerMap: MutableMap<String?, String?> = HashMap<String?, String?>()
            // Locale.toString gives language and country joined by an underscore, for example
            // zh_CN, and that text is sent as accept-language.
            headerMap["accept-language"] = Locale.getDefault().toString()
            var result = CreationAIRequest2.get(NetConfig.URL_GET_THEME_BY_PROMPT, headerMap, params)
            Log.e("AIViewModel2", "getPromptTheme result:$result")
            val themeResult =
                Gson().fromJson<Result<ThemeItem>>(result, object : TypeToken<Result<ThemeItem>>() {}.type)

            // Only code 0 counts as success. Any other code clears the theme and forwards that
            // same code to _errorCreation.
            if (themeResult != null && themeResult.code == 0) {
                _aiTheme.postValue(themeResult.data)
            } else {
                _aiTheme.postValue(null)
                _errorCreation.postValue(themeResult!!.code)
                creationRequestLiveData.postError("getPromptTheme requestUploadMeta error")
            }
        } catch (e: Exception) {
            Log.e("AIViewModel2", "getPromptTheme e:$e")
            // A cancelled coroutine returns without posting anything, so observers keep their last
            // values. Every other exception posts a null theme and error code -1.
            if (e is CancellationException) {
                return@withContext
            }
            _aiTheme.postValue(null)
            _errorCreation.postValue(-1)
            creationRequestLiveData.postError("getPromptTheme requestUploadMeta error")
        }
    }
}
