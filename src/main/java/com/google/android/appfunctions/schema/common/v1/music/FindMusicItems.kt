/*
 * Declares a suspending operation taking a context and FindMusicItemsParams, returning a List of
 * MusicItem.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext

interface FindMusicItems {
    suspend fun findMusicItems(
        appFunctionContext: AppFunctionContext,
        findMusicItemsParams: FindMusicItemsParams
    ): List<MusicItem>
}
