/*
 * Sends one enhance request for an image and publishes the returned image to the view model's
 * creationBigImageLiveData. run does its network and JSON work on the IO dispatcher. The request
 * is a form of account, device and timestamp fields plus a JSON data payload. It switches to the
 * main thread only to show toasts for known result codes. Any failure other than cancellation
 * posts a CreationImage built from the original imageData instead, so observers still receive an
 * image.
 */
package com.miui.aimodel.sd.viewmodel

import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.aimodel.AiNoteApplication
import com.miui.aimodel.R
import com.miui.aimodel.sd.AiUtils
import com.miui.aimodel.sd.CreationAIRequest
import com.miui.aimodel.sd.data.CreationImage
import com.miui.aimodel.sd.data.Result
import com.miui.aimodel.sd.data.ThemeItem
import com.miui.handwriting.common.ai.data.requestparam.ParamCreationImage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EnhanceRequestTask(
    private val mid: String,
    private val imageData: String,
    private val theme: ThemeItem,
    private val prompt: String,
    private val rate:Int,
    private val viewModel:AIViewModel
) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            try {
                // These four keys (miId, oaid, timestamp, data) form the whole request body passed
                // to CreationAIRequest.post.
                val params = HashMap<String, String>()
                params["miId"] = mid
                val oaid: String = AiUtils.getOAId()
                params["oaid"] = oaid
                val timestamp: String = System.currentTimeMillis().toString()
                params["timestamp"] = timestamp
                // imageHeight and imageWidth are read from the view model at call time, so the
                // payload carries whatever values it holds when run starts.
                val dataParam = ParamCreationImage(
                    imageData,
                    theme.themeId.toString(),
                    theme.theme,
                    prompt,
                    rate,
                    viewModel.imageHeight,
                    viewModel.imageWidth
                )
                val dataJson = Gson().toJson(dataParam)
                params["data"] = dataJson
                Log.d("AIViewModel", "requestEnhance params:$dataParam")
                val imageResultJson = CreationAIRequest.post(AIViewModel.URL_ENHANCE, null, params)
                val imageResult = Gson()
                    .fromJson<Result<CreationImage>>(imageResultJson, object : TypeToken<Result<CreationImage>>() {}.type)
                // The data is posted before the code is checked, so observers get it even when a
                // code below also shows a toast; postValue is used because this runs off the main
                // thread.
                viewModel.creationBigImageLiveData.postValue(imageResult.data)
                // Toasts need the main thread; codes other than the three handled below show
                // nothing.
                withContext(Dispatchers.Main) {
                    when (imageResult.code) {
                        // preview image rejected as sensitive
                        10101 -> {
                            Toast.makeText(
                                AiNoteApplication.context,
                                AiNoteApplication.context.getString(R.string.sensitive_preview),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // prompt rejected as sensitive
                        10110 -> {
                            Toast.makeText(
                                AiNoteApplication.context,
                                AiNoteApplication.context.getString(R.string.sensitive_prompt),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // server supplies its own message
                        10111 -> {
                            Toast.makeText(
                                AiNoteApplication.context,
                                imageResult.description,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                Log.d("AIViewModel", "requestEnhance result:$imageResult")
            } catch (e: Exception) {
                // Rethrowing keeps coroutine cancellation working instead of treating it as a
                // failed request.
                if (e is CancellationException) throw e
                Log.d("AIViewModel", "e:$e")
                // On any failure the input image is posted back, so the view keeps the unenhanced
                // image.
                viewModel.creationBigImageLiveData.postValue(CreationImage(imageData))
            }
        }
    }
}
