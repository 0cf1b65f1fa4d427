/*
 * Parses one JSON entry of a list of creation results into a Result<ThemeItem> and passes it to
 * postSmallImageResult, waiting one second before each entry after the first.
 */
package com.miui.handwriting.common.ai.viewmodel

import android.util.Log
import com.google.gson.Gson
import com.miui.handwriting.common.ai.data.ReferenceItem
import com.miui.handwriting.common.ai.data.Result
import com.miui.handwriting.common.ai.data.ThemeItem
import com.miui.handwriting.common.ai.viewmodel.cache.RecreateInfo
import kotlinx.coroutines.delay

internal suspend fun AIViewModel2.parseResult(
    index: Int,
    resultList: List<String>,
    referenceItem: ReferenceItem,
    theme: ThemeItem,
    mid: String,
    recreateInfo: RecreateInfo,
    promptTemplate: String
) {
    // index must be a valid position in resultList, or resultList[index] throws; cancelling the
    // coroutine during the delay stops the parse.
    if (index != 0) {
        //wait 1000 ms before parsing every result after the first
        delay(1000L)
    }
    Log.i("AIViewModel2", "start parse result")
    val imageData = Gson().fromJson<Result<ThemeItem>>(resultList[index], ParseResultResponseType().type)
    Log.d("AIViewModel2", "requestCreation result:${resultList[index]},$imageData")
    // The RecreateInfo passed on copies requestId, serverKey, iv and creationType from
    // recreateInfo but takes mid from the parameter.
    postSmallImageResult(imageData, referenceItem, theme,
        RecreateInfo(mid,recreateInfo.requestId,recreateInfo.serverKey,recreateInfo.iv,recreateInfo.creationType), promptTemplate)
}
