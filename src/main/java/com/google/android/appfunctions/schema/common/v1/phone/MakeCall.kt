package com.google.android.appfunctions.schema.common.v1.phone

import android.app.PendingIntent

import com.google.android.appfunctions.AppFunctionContext

/**
 * Requirements for making a call.
 *
 *
 * Use this schema to let the app developer implement a way to make an outgoing call.
 */
public interface MakeCall {
    /**
     * Makes a call with the given `makeCallParams`.
     *
     * @param makeCallParams params to make a call.
     * @return a pending intent of the call screen.
     */
    public suspend fun makeCall(
        appFunctionContext: AppFunctionContext?,
        makeCallParams: MakeCallParams?,
    ): PendingIntent
}
