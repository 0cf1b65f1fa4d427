/*
 * Declares a suspending operation taking only a context, returning nothing.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext

interface StopMusic {
    suspend fun stopMusic(appFunctionContext: AppFunctionContext): Unit
}
