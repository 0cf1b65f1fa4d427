/*
 * Declares a suspending operation taking a context and a music item ID, returning nothing.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext

interface PlayMusicItem {
    suspend fun playMusicItem(appFunctionContext: AppFunctionContext, musicItemId: String): Unit
}
