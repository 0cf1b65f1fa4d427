/*
 * Asks the server for upload metadata for one image file and, when it succeeds, hands the returned
 * key, iv and request id to asyncCreation. The request carries the account id, device OAID, a
 * timestamp and a JSON data field with the file's SHA-1 digest and byte length. The image's pixel
 * size is recorded on the view model along the way. A non-zero result code, or any exception other
 * than cancellation, is reported through _errorCreation and both error live data, with -1 standing
 * for an exception.
 */
package com.miui.handwriting.common.ai.viewmodel

import android.graphics.BitmapFactory
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.creation.common.R
import com.miui.handwriting.common.HandWritingViewApplication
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
import com.miui.handwriting.common.tools.Utils
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AIViewModel2.requestUploadMetaWorker(
    mid: String,
    image: String,
    creationType: String,
    requestTimes: Int,
    theme: ThemeItem?,
    prompt: String,
    referenceItem: ReferenceItem?,
    maskCoordinates: String?
) {
    try {
        val param = java.util.HashMap<String, Any>()
        param["miId"] = mid
        param["oaid"] = DeviceUtils.getOAId()
        param["timestamp"] = System.currentTimeMillis().toString()

        val encrypt1 = ArrayList<String>()
        encrypt1.add("AES-GCM-256")

        // A bounds-only decode reads just the header, so no pixel buffer is allocated; an
        // unreadable file leaves both dimensions at -1 rather than throwing.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(image, options)
        // These view model fields are set before the network call, so they hold this image's size
        // even when the request later fails.
        imageWidth = options.outWidth
        imageHeight = options.outHeight

        val paramImageInfoList = ArrayList<ParamImageInfo>()
        val fileSha1Digest = Utils.getFileSha1Digest(image)
        val file = File(image)
        // If the digest is null the !! throws, and the catch below reports that as error -1.
        paramImageInfoList.add(ParamImageInfo(fileSha1Digest!!, file.length().toString()))

        val paramUploadMetaData =
            ParamUploadMetaData(encrypt1, paramImageInfoList, null)
        // The data entry is a JSON string nested inside the form map, not a structured object.
        param["data"] = Gson().toJson(paramUploadMetaData)
        Log.d("AIViewModel2", "requestUploadMeta param:$param")

        val uploadMetaInfo =
            CreationAIRequest2.post(NetConfig.URL_UPLOAD_META, null, param)
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds an
        // UploadMetaData inside Result instead of a plain map.
        val type = object : TypeToken<Result<UploadMetaData>>() {}.type
        val uploadMetaResult: Result<UploadMetaData> =
            Gson().fromJson<Result<UploadMetaData>>(uploadMetaInfo, type)
        Log.d("AIViewModel2", "requestUploadMeta uploadMetaResult:$uploadMetaResult")
        if (uploadMetaResult.code == 0) { //success get metaData
            // Clearing first leaves exactly one recreate entry, keyed by this image path, and
            // drops any earlier one.
            creationMap.clear()
            creationMap[image] = RecreateInfo(
                mid,
                uploadMetaResult.data.requestId,
                uploadMetaResult.data.key,
                uploadMetaResult.data.options.iv,
                creationType
            )

            asyncCreation(
                mid,
                image,
                uploadMetaResult.data.key,
                uploadMetaResult.data.options.iv,
                uploadMetaResult.data.requestId,
                requestTimes,
                theme,
                prompt,
                referenceItem,
                maskCoordinates,
                creationType
            )
        } else {
            Log.e("AIViewModel2", "requestUploadMeta fail uploadMetaResult,code:${uploadMetaResult.code}")
            _errorCreation.postValue(uploadMetaResult.code)
            creationRequestLiveData.postError("requestUploadMeta fail fail")
            ballStateLiveData.postError("requestUploadMeta fail")
        }
    } catch (e: Exception) {
        Log.e("AIViewModel2", "requestUploadMeta e:$e")

        // Coroutine cancellation ends the call silently and posts no error.
        if (e is CancellationException) {
            return
        }
        withContext(Dispatchers.Main) {
            // The toast shows only when the network is down; the error values below are posted
            // either way.
            if (!Utils.isNetworkAvailable(HandWritingViewApplication.application)) {
                Toast.makeText(
                    HandWritingViewApplication.application,
                    HandWritingViewApplication.application.getString(R.string.creation_ai_network_error_message),
                    Toast.LENGTH_SHORT
                ).show()
            }
            _errorCreation.postValue(-1)
            creationRequestLiveData.postError("creation error:${e.message}")
            ballStateLiveData.postError("creation error:${e.message}")
        }
    }

}
