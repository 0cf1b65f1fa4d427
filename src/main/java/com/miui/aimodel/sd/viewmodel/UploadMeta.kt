/*
 * Checks an image with the server before the per-image upload work starts. uploadMeta builds a
 * form map of ids, a timestamp and a JSON data field, posts it, and parses the reply as
 * Result<UploadMetaData>. The data field names the algorithm and gives the file's digest and byte
 * length. On code 0 it launches four UploadIconMetaTask runs in the caller's scope. Any other code
 * sets errorCreation.
 */
package com.miui.aimodel.sd.viewmodel

import android.graphics.BitmapFactory
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "AIViewModel"

internal suspend fun CoroutineScope.uploadMeta(mid: String, image: String, viewModel: AIViewModel, theme: ThemeItem, prompt: String, rate:Float, pkgname:String){
    try {
        val map = HashMap<String, String>()
        map["miId"] = mid
        val oaid = AiUtils.getOAId()
        map["oaid"] = oaid
        map["timestamp"] = System.currentTimeMillis().toString()

        val algorithm = ArrayList<String>()
        algorithm.add("AES-GCM-256")

        val options = BitmapFactory.Options()
        // Only the header is decoded, so no pixel memory is allocated; if the file cannot be
        // decoded, outWidth and outHeight stay at -1 and are stored as is.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(image, options)
        viewModel.imageWidth = options.outWidth
        viewModel.imageHeight = options.outHeight

        val imageInfoList = ArrayList<ParamImageInfo>()
        val sha = AiUtils.getFileSha1Digest(image)
        val file = File(image)
        val length = file.length().toString()
        val imageInfo = ParamImageInfo(sha, length)
        imageInfoList.add(imageInfo)

        val paramUploadMetaData = ParamUploadMetaData(algorithm, imageInfoList)
        val data = Gson().toJson(paramUploadMetaData)
        map["data"] = data

        Log.d(TAG, "requestUploadMeta param:$map")
        val uploadMetaRet = CreationAIRequest.post(AIViewModel.URL_UPLOAD_META, null, map)
        val uploadMetaResult = Gson().fromJson<Result<UploadMetaData>>(uploadMetaRet, object: TypeToken<Result<UploadMetaData>>(){}.type)
        Log.d(TAG, "requestUploadMeta uploadMetaResult:$uploadMetaResult")
        if(uploadMetaResult.code == 0) {
            // Four parallel requests for the uploaded image
            repeat(4) {
                // Each launch is a child of the receiver scope, so a withContext caller waits for
                // all four. The try keeps one task's failure from cancelling the other three.
                launch {
                    try {
                        UploadIconMetaTask(viewModel, mid, image, uploadMetaResult, theme, prompt, rate, pkgname).run()
                    } catch (e: Exception) {
                        Log.d(TAG, "e:$e")
                        // A failed task posts a null small-image result, passing pkgname only when
                        // it is non-empty. Nothing is posted once the scope has been cancelled.
                        if (isActive) { if (pkgname.isEmpty()) viewModel.postSmallImageResult(null) else viewModel.postSmallImageResult(null, pkgname) }
                    }
                }
            }
        } else if(uploadMetaResult.code == 70002){
            // Code 70002 shows the limit toast on the main thread first, then raises the same
            // error flag as any other non-zero code.
            withContext(Dispatchers.Main){
                metaLimitToast()
            }
            viewModel.errorCreation.postValue(true)
        }
        else{
            viewModel.errorCreation.postValue(true)
        }
    } catch (e: Exception) {
        // Failures while building or posting the request or parsing the reply end up here. Errors
        // inside the launched tasks are caught within those tasks instead.
        Log.d(TAG, "e:$e")
        withContext(Dispatchers.Main){
            viewModel.metaErrorReport()
        }
    }

}
