package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext

/**
 * Common Schema for accepting an incoming call.
 *
 *
 * Use this schema to answer a call.
 */
public interface AcceptCall {
    /**
     * Answers the incoming call.
     *
     * @param [acceptCallParams] The input parameters of the accept incoming call app function.
     */
    public suspend fun acceptCall(
        appFunctionContext: AppFunctionContext?,
        acceptCallParams: AcceptCallParams?,
    ): Call
}
