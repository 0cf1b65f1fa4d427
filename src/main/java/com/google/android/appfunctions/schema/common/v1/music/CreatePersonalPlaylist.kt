/*
 * Declares a suspending operation taking an AppFunctionContext plus CreatePersonalPlaylistParams
 * and returning a MusicItem.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext

interface CreatePersonalPlaylist {
    suspend fun createPersonalPlaylist(
        appFunctionContext: AppFunctionContext,
        createPersonalPlaylistParams: CreatePersonalPlaylistParams
    ): MusicItem
}
