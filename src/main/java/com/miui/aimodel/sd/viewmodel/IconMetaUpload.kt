/*
 * Uploads an image's metadata and, on a success code, launches the creation request with the
 * server's reply. The request is a form map of ids, a timestamp and a JSON data field naming the
 * encryption algorithm and the image's SHA-1 and size. Code 70002 shows the limit toast. Any other
 * failure code, or an exception thrown here, marks creation as failed.
 */
package com.miui.aimodel.sd.viewmodel

import android.graphics.BitmapFactory
import android.util.Log
import com.google.gson.Gson
import com.miui.aimodel.sd.AiUtils
import com.miui.aimodel.sd.CreationAIRequest
import com.miui.aimodel.sd.data.Result
import com.miui.aimodel.sd.data.ThemeItem
import com.miui.aimodel.sd.data.UploadMetaData
import com.miui.handwriting.common.ai.data.requestparam.ParamImageInfo
import com.miui.aimodel.sd.data.requestparam.ParamUploadMetaData
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun AIViewModel.uploadIconMeta(scope: CoroutineScope, mid: String, image: String, theme: ThemeItem, prompt: String, rate: Float, pkgname: String) {
    try {
        val params: HashMap<String, String> = HashMap()
        params["miId"] = mid
        params["oaid"] = AiUtils.getOAId()
        val createTime = System.currentTimeMillis()
        params["timestamp"] = createTime.toString()
        val encryptAlg = ArrayList<String>()
        encryptAlg.add("AES-GCM-256")
        // Only read the image dimensions, without decoding the pixels
        val imageOptions = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // The return value is null by design; the sizes land in the options, and they stay -1 if
        // the file can't be decoded.
        BitmapFactory.decodeFile(image, imageOptions)
        imageIconWidth = imageOptions.outWidth
        imageIconHeight = imageOptions.outHeight
        val files = ArrayList<ParamImageInfo>()
        val imageSha1 = AiUtils.getFileSha1Digest(image)
        // File.length() returns 0 for a missing file instead of throwing.
        val imageSize = File(image).length()
        files.add(ParamImageInfo(imageSha1, imageSize.toString()))
        val paramUploadMetaData = ParamUploadMetaData(encryptAlg, files)
        val metaData = Gson().toJson(paramUploadMetaData)
        params["data"] = metaData
        Log.d("AIViewModel", "requestUploadIconMeta param:$params")
        val result = CreationAIRequest.post(AIViewModel.URL_UPLOAD_META, null, params)
        // Malformed JSON throws here and ends in the catch block below.
        val uploadMetaResult = Gson().fromJson<Result<UploadMetaData>>(result, IconMetaResultType().type)
        Log.d("AIViewModel", "requestUploadIconMeta uploadMetaResult:$uploadMetaResult")
        if (uploadMetaResult.code == 0) {
            // This is launched, not awaited, so the creation request runs in the caller's scope
            // after this function returns.
            scope.launch { uploadMetaCreation(mid, image, uploadMetaResult, theme, prompt, rate, pkgname) }
        } else if (uploadMetaResult.code == 70002) {
            // Usage limit reached: tell the user, then report the failure
            withContext(Dispatchers.Main) { iconMetaLimitToast() }
            errorCreation.postValue(true)
        } else {
            errorCreation.postValue(true)
        }
    } catch (e: java.lang.Exception) {
        Log.d("AIViewModel", "e:$e")
        // Toasts must run on the main thread; the report also posts the failure flag.
        withContext(Dispatchers.Main) { iconMetaErrorReport() }
    }
}
