/*
 * On the IO dispatcher, uploads the original image to the theme-by-file endpoint, together with
 * OAID, timestamp, requestId and account id. The parsed ThemeItem is published through _aiTheme. A
 * null parse, a non-zero code or an exception sets _aiTheme to null and reports an error code,
 * falling back to -1 when no server code is available. Cancellation is only logged.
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
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AIViewModel2.requestImageTheme(
    requestId: String,
    mid: String,
    oriImage: String
) {
    withContext(Dispatchers.IO) {
        try {
            val reqParams = hashMapOf<String, Any>()
            reqParams["oaid"] = DeviceUtils.getOAId()
            reqParams["timestamp"] = System.currentTimeMillis().toString()
            reqParams["requestId"] = requestId
            reqParams["miId"] = mid
            val files = hashMapOf<String, Any>()
            // The value under "file" is the path string oriImage, which upload receives alongside
            // the form parameters.
            files["file"] = oriImage
            val response = CreationAIRequest2.upload(
                NetConfig.URL_GET_THEME_BY_FILE, reqParams, files
            )
            val imageData = Gson().fromJson<Result<ThemeItem>>(response, object : TypeToken<Result<ThemeItem>>(){}.type)
            // Gson's fromJson returns null for an empty response, hence the null check; in that
            // case the posted error code becomes -1.
            if (imageData != null && imageData.code == 0) {
                _aiTheme.postValue(imageData.data)
            } else {
                Log.e("AIViewModel2", "getImageTheme e:$imageData")
                _aiTheme.postValue(null)
                _errorCreation.postValue(imageData?.code ?: -1)
                creationRequestLiveData.postError("getImageTheme requestUploadMeta error")
            }
        } catch (e: Exception) {
            Log.e("AIViewModel2", "getImageTheme e:$e")
            // Returning here skips the null theme and error posts, so observers keep their
            // previous state after cancellation.
            if (e is CancellationException) return@withContext
            _aiTheme.postValue(null)
            _errorCreation.postValue(-1)
            creationRequestLiveData.postError("getImageTheme requestUploadMeta error")
        }
    }
}
