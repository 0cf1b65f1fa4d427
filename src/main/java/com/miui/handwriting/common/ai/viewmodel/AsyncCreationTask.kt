/*
 * Sends requestTimes creation requests in parallel on the IO dispatcher and waits for all of them.
 * It then parses each reply in list order as a JSON Result<CreationData> and posts it as a
 * small-image result. The code returned by viewModel.getResult for each reply is counted as a
 * success or remembered as a failure. When the loop ends, the success count decides whether the
 * creation request and the ball state get an error, a success or a filter state.
 */
package com.miui.handwriting.common.ai.viewmodel

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.handwriting.common.ai.data.CreationData
import com.miui.handwriting.common.ai.data.ReferenceItem
import com.miui.handwriting.common.ai.data.Result
import com.miui.handwriting.common.ai.data.ThemeItem
import com.miui.handwriting.common.ai.viewmodel.cache.RecreateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class AsyncCreationTask(
    private val requestTimes: Int,
    private val viewModel: AIViewModel2,
    private val prompt: String,
    private val theme: ThemeItem?,
    private val referenceItem: ReferenceItem?,
    private val creationType: String,
    private val mid: String,
    private val image: String,
    private val serverKey: String,
    private val iv: String,
    private val requestId: String,
    private val maskCoordinates: String
) {
    suspend fun run(coroutineScope: CoroutineScope) {

        val startTime = System.currentTimeMillis()
        // requestTimes of zero gives an empty list, so nothing is parsed and the error branch
        // below runs.
        val deferred = List(requestTimes) { _ ->
            coroutineScope.async(Dispatchers.IO) {
                try {
                    Log.i(TAG, "start requestCreation")
                    viewModel.requestCreation(
                        mid,
                        image,
                        serverKey,
                        iv,
                        requestId,
                        IMAGE_NUM,
                        theme,
                        prompt,
                        referenceItem,
                        maskCoordinates,
                        creationType
                    )
                } catch (e: Exception) {
                    // A failed request still yields an entry, so cReturnList keeps requestTimes
                    // items in step with the indexes used below.
                    Log.e(TAG, "start requestCreation fail: $e")
                    ""
                }
            }
        }
        // awaitAll suspends until every request ends, so parsing starts only after the slowest
        // reply has arrived.
        val cReturnList = deferred.awaitAll()
        val endTime = System.currentTimeMillis()
        Log.e(TAG, "total requestTime: ${endTime - startTime}")

        var errorCode: Int = INVALID_ERROR_CODE
        var times = 0

        cReturnList.forEachIndexed { index, _ ->
            val requestCode = viewModel.getResult { if (index != 0) delay(1000) ; Log.i(TAG, "start parse result")
                // An empty string from a failed request makes Gson return null, so
                // postSmallImageResult may receive a null result.
                val requestResult: Result<CreationData>? = Gson().fromJson(
                    cReturnList[index],
                    object : TypeToken<Result<CreationData>>() {}.type
                )
                Log.d(
                    TAG,
                    "requestCreation result:" + cReturnList[index] + "," + requestResult
                )

                viewModel.postSmallImageResult(
                    requestResult,
                    referenceItem,
                    theme,
                    RecreateInfo(
                        mid = mid,
                        requestId = requestId,
                        serverKey = serverKey,
                        iv = iv,
                        creationType = creationType
                    ), prompt
                )
            }
            if (requestCode == SUCCESS_ERROR_CODE) {
                times++
                if (times == 1) {
                    // 第一次请求成功时更新ai球状态，只进行一次
                    viewModel.getBallStateLiveData().postLoading()
                }
            } else {
                Log.e(TAG, "requestCreation fail:$errorCode")
                // Only the latest failing code is kept, so codes 3 then 8 with no success post 8
                // below.
                errorCode = requestCode
            }
        }
        // Zero successes means every reply failed, or no request was made.
        if (times == 0) {
            viewModel._errorCreation.postValue(errorCode)
            viewModel.getCreationRequestLiveData().postError("image create error")
            viewModel.getBallStateLiveData().postError("image create error")
        } else {
            viewModel.getCreationRequestLiveData().postSuccess()
            if (!viewModel.isUseEdit()) {
                // Outside edit mode, a request whose prompt, theme id and reference uri match the
                // stored ones ends with ball success and skips the istPart check.
                if (viewModel.isSameRequestParam(prompt, theme?.themeId, referenceItem?.uri ?: "")) {
                    viewModel.getBallStateLiveData().postSuccess()
                    return
                }
            }

            if (!viewModel.istPart(creationType)) {
                viewModel.getBallStateLiveData().postFilter()
            } else {
                viewModel.getBallStateLiveData().postSuccess()
            }
        }

    }

    private companion object {
        private const val TAG = "AIViewModel2"
        /**
         * Each request asks for one image, so requestTimes also sets how many images can come
         * back.
         */
        private const val IMAGE_NUM = 1
        private const val INVALID_ERROR_CODE = -1
        private const val SUCCESS_ERROR_CODE = 0
    }
}
