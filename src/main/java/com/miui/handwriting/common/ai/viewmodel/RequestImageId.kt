/*
 * On the IO dispatcher, builds an upload-metadata request and posts it to URL_UPLOAD_META, then
 * parses the reply as Result<UploadMetaData>. The request carries the account id, OAID and
 * timestamp, plus the SHA-1 digest and byte size of a local image when one is given. On code 0 it
 * resets creationMap and stores one RecreateInfo per non-empty input, keyed by the prompt text or
 * the image path. It then calls getPromptTheme and/or getImageTheme with the returned requestId.
 * Non-zero codes and exceptions are reported through _errorCreation and creationRequestLiveData,
 * while cancellation is only logged.
 */
package com.miui.handwriting.common.ai.viewmodel

import android.graphics.BitmapFactory
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.handwriting.common.ai.CreationAIRequest2
import com.miui.handwriting.common.ai.NetConfig
import com.miui.handwriting.common.ai.data.Result
import com.miui.handwriting.common.ai.data.UploadMetaData
import com.miui.handwriting.common.ai.data.requestparam.ParamImageInfo
import com.miui.handwriting.common.ai.data.requestparam.ParamUploadMetaData
import com.miui.handwriting.common.ai.viewmodel.cache.RecreateInfo
import com.miui.handwriting.common.tools.DeviceUtils
import com.miui.handwriting.common.tools.Utils
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AIViewModel2.requestImageId(mid: String, ori: String, prompt: String) {
    withContext(Dispatchers.IO) {
        try {
            val reqParams = hashMapOf<String, Any>()
            reqParams["miId"] = mid
            reqParams["oaid"] = DeviceUtils.getOAId()
            reqParams["timestamp"] = System.currentTimeMillis().toString()
            val creationType = ArrayList<String>()
            creationType.add("AES-GCM-256")
            val imageInfo = ArrayList<ParamImageInfo>()
            // An empty ori means a prompt-only request, so imageInfo stays empty and
            // imageWidth/imageHeight keep their previous values.
            if (ori.isNotEmpty()) {
                //get image size
                val options = BitmapFactory.Options()
                // Decoding only the bounds fills outWidth/outHeight without allocating pixels; if
                // the file cannot be decoded, BitmapFactory leaves them at -1.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(ori, options)
                imageWidth = options.outWidth
                imageHeight = options.outHeight
                val digest = Utils.getFileSha1Digest(ori)
                val file = File(ori)
                val size = file.length().toString()
                // A null digest throws here, and the catch below reports it as error -1.
                imageInfo.add(ParamImageInfo(digest!!, size))
            }
            // The metadata is sent as a JSON string inside the "data" form field; "AES-GCM-256" is
            // the only creation type listed.
            reqParams["data"] = Gson().toJson(ParamUploadMetaData(creationType, imageInfo, null))
            Log.d("AIViewModel2", "getImageRequestId requestUploadMeta param:$reqParams")
            val uploadMeta = CreationAIRequest2.post(
                NetConfig.URL_UPLOAD_META, null, reqParams
            )
            val uploadMetaResult: Result<UploadMetaData> =
                Gson().fromJson<Result<UploadMetaData>>(uploadMeta, object : TypeToken<Result<UploadMetaData>>() {}.type)
            Log.d("AIViewModel2", "getImageRequestId requestUploadMeta uploadMetaResult:${uploadMetaResult}")
            if (uploadMetaResult.code == 0) {
                // Clearing first leaves only entries for this request. When both prompt and ori
                // are given, both entries share the same requestId, key and iv.
                creationMap.clear()
                if (prompt.isNotEmpty()) {
                    // The prompt entry is tagged with creationType "6", while the image entry
                    // below is built without that argument.
                    creationMap[prompt] = RecreateInfo(
                        mid, uploadMetaResult.data.requestId,
                        uploadMetaResult.data.key, uploadMetaResult.data.options.iv, "6"
                    )
                    getPromptTheme(prompt, uploadMetaResult.data.requestId, mid)
                }
                if (ori.isNotEmpty()) {
                    creationMap[ori] = RecreateInfo(
                        mid, uploadMetaResult.data.requestId, uploadMetaResult.data.key, uploadMetaResult.data.options.iv
                    )
                    getImageTheme(ori, uploadMetaResult.data.requestId, mid)
                }
            } else {
                Log.e("AIViewModel2", "getImageRequestId requestUploadMeta uploadMetaResult,code:${uploadMetaResult.code}")
                _errorCreation.postValue(uploadMetaResult.code)
                creationRequestLiveData.postError("getImageRequestId requestUploadMeta fail")
            }
        } catch (e: Exception) {
            Log.e("AIViewModel2", "getImageRequestId requestUploadMeta e:$e")
            // Cancellation returns without posting an error, so a cancelled request never surfaces
            // as a failure code.
            if (e is CancellationException) return@withContext
            _errorCreation.postValue(-1)
            creationRequestLiveData.postError("getImageRequestId requestUploadMeta error")
        }
    }
}
