/*
 * Declares a suspending document-scan call that takes ScanDocumentParams and returns a
 * PendingIntent for the caller to send.
 */
package com.google.android.appfunctions.schema.common.v1.camera

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext

interface ScanDocument {
  suspend fun scanDocument(appFunctionContext: AppFunctionContext,
      scanDocumentParams: ScanDocumentParams): PendingIntent
}
