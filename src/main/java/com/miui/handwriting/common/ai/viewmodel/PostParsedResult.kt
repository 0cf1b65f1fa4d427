/*
 * Parses one JSON entry of a text-creation result list into Result<CreationData> and forwards it
 * to postSmallImageResult with a RecreateInfo rebuilt around the given mid.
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

import kotlinx.coroutines.delay

private const val TAG = "AIViewModel2"

private suspend fun AIViewModel2.postParsedResult(
    index: Int, resultList: MutableList<String>, referenceItem: ReferenceItem,
    themeItem: ThemeItem, mid: String, recreateInfo: RecreateInfo, textCreation: String
) {
    // Each entry after index 0 waits one second first, so calls made in index order post their
    // results about a second apart.
    if (index != 0) delay(1000)
    Log.i(TAG, "textCreation start parse result")
    // The TypeToken subclass keeps the generic CreationData argument that type erasure would
    // otherwise drop.
    val subResult = Gson().fromJson<Result<CreationData>>(
        resultList[index],
        object : TypeToken<Result<CreationData>>() {}.type
    )
    Log.d(TAG, "textCreation result:${resultList[index]},$subResult")
    postSmallImageResult(
        subResult, referenceItem, themeItem,
        RecreateInfo(
            mid, recreateInfo.requestId,
            recreateInfo.serverKey, recreateInfo.iv,
            "6"
        ), textCreation
    )
}
