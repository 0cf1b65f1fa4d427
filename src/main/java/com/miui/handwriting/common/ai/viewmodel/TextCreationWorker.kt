/*
 * Runs the upload-metadata request for a text-only creation and, on success, passes the returned
 * key, iv and request id to textCreationByRequestId. It builds the same form as the image path but
 * with an empty image list, and keeps the recreate info in creationMap keyed by the prompt.
 * Failures post the server code, or -1 for an exception, without switching threads or showing a
 * toast; cancellation posts nothing.
 */
package com.miui.handwriting.common.ai.viewmodel

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.handwriting.common.ai.CreationAIRequest2
import com.miui.handwriting.common.ai.NetConfig
import com.miui.handwriting.common.ai.data.ReferenceItem
import com.miui.handwriting.common.ai.data.Result
import com.miui.handwriting.common.ai.data.ThemeItem
import com.miui.handwriting.common.ai.data.UploadMetaData
import com.miui.handwriting.common.ai.data.requestparam.ParamImageInfo
import com.miui.handwriting.common.ai.data.requestparam.ParamUploadMetaData
import com.miui.handwriting.common.ai.viewmodel.cache.RecreateInfo
import com.miui.handwriting.common.tools.DeviceUtils
import java.util.concurrent.CancellationException

suspend fun AIViewModel2.textCreationWorker(
    mid: String,
    prompt: String,
    referenceItem: ReferenceItem?,
    theme: ThemeItem?
) {
    try {
        val param2 = java.util.HashMap<String, Any>()
        param2["miId"] = mid
        param2["oaid"] = DeviceUtils.getOAId()
        param2["timestamp"] = System.currentTimeMillis().toString()

        val encrypt2 = ArrayList<String>()
        encrypt2.add("AES-GCM-256")
        // No image is described, so the server is asked only for a key and request id.
        val paramImageInfoList2 = ArrayList<ParamImageInfo>()

        val paramUploadMetaData2 = ParamUploadMetaData(encrypt2, paramImageInfoList2, null)
        param2["data"] = Gson().toJson(paramUploadMetaData2)
        Log.d("AIViewModel2", "textCreation requestUploadMeta param:$param2")
        val uploadMetaInfo2 =
            CreationAIRequest2.post(NetConfig.URL_UPLOAD_META, null, param2)
        val type2 = object : TypeToken<Result<UploadMetaData>>() {}.type
        val uploadMetaResult2: Result<UploadMetaData> =
            Gson().fromJson<Result<UploadMetaData>>(uploadMetaInfo2, type2)
        Log.d("AIViewModel2", "textCreation requestUploadMeta uploadMetaResult:$uploadMetaResult2")
        if (uploadMetaResult2.code == 0) { //success get metaData
            // The map is cleared even when the prompt is empty; in that case nothing is stored, no
            // creation starts and no error is posted.
            creationMap.clear()

            if (prompt.isNotEmpty()) {
                // The creation type is the reference item's type as text, or "6" when there is no
                // reference item or its type is null.
                val recreateInfo = RecreateInfo(
                    mid,
                    uploadMetaResult2.data.requestId,
                    uploadMetaResult2.data.key,
                    uploadMetaResult2.data.options.iv,
                    referenceItem?.type?.toString() ?: "6"
                )
                // Keyed by the prompt text, unlike the image worker, which keys by file path.
                creationMap[prompt] = recreateInfo
                textCreationByRequestId(mid, recreateInfo, theme, prompt, referenceItem)
            }
        } else {
            Log.e(
                "AIViewModel2",
                "textCreation requestUploadMeta uploadMetaResult,code:${uploadMetaResult2.code}"
            )
            _errorCreation.postValue(uploadMetaResult2.code)
            creationRequestLiveData.postError("textCreation requestUploadMeta fail fail")
            ballStateLiveData.postError("textCreation requestUploadMeta fail")
        }
    } catch (e: Exception) {
        Log.e("AIViewModel2", "textCreation getImageRequestId requestUploadMeta e:$e")
        if (e is CancellationException) {
            return
        }
        // postValue may be called from this background thread, so no switch to Main is made here.
        _errorCreation.postValue(-1)
        creationRequestLiveData.postError("textCreation error:${e.message}")
        ballStateLiveData.postError("textCreation error:${e.message}")
    }

}
