package com.google.android.appfunctions.schema.common.v1.phone

import android.app.PendingIntent

import com.google.android.appfunctions.AppFunctionContext

/**
 * Requirements for showing information on a call record.
 *
 *
 * Use this schema to trigger an intent to the phone calling app for showing a call record in the
 * call history.
 */
public interface ShowCallRecord {
    /** Shows the call record with the given ID. */
    public suspend fun showCallRecord(
        appFunctionContext: AppFunctionContext?,
        callRecordId: String?,
    ): PendingIntent
}
