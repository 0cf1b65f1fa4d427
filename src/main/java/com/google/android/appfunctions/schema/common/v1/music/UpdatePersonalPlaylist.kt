/*
 * Declares a suspending operation taking a context and UpdatePersonalPlaylistParams, returning a
 * MusicItem.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext

interface UpdatePersonalPlaylist {
    suspend fun updatePersonalPlaylist(
        appFunctionContext: AppFunctionContext,
        updatePersonalPlaylistParams: UpdatePersonalPlaylistParams
    ): MusicItem
}
