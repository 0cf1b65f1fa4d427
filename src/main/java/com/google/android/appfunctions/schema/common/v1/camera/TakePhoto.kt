/*
 * Declares a suspending photo call that takes TakePhotoParams and returns a PendingIntent for the
 * caller to send.
 */
package com.google.android.appfunctions.schema.common.v1.camera

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

interface TakePhoto {
  suspend fun takePhoto(appFunctionContext: AppFunctionContext, takePhotoParams: TakePhotoParams):
      PendingIntent
}
