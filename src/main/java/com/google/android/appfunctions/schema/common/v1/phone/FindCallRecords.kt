package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext

/**
 * Simple query requirements for a call record data type.
 *
 *
 * Use this schema to let the user make a search request for call records.
 */
public interface FindCallRecords {
    /**
     * Searches call log for call records and returns any matches.
     *
     * @param findCallRecordsParams Input parameters for finding a list of call records.
     * @return Records of phone calls.
     */
    public suspend fun findCallRecords(
        appFunctionContext: AppFunctionContext?,
        findCallRecordsParams: FindCallRecordsParams?,
    ): MutableList<CallRecord>
}
