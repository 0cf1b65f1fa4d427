package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext

/**
 * Requirements for rejecting an incoming call.
 *
 *
 * Use this schema to reject a call.
 */
public interface RejectCall {
    /** Rejects the incoming call. */
    public suspend fun rejectCall(appFunctionContext: AppFunctionContext?): Call
}
