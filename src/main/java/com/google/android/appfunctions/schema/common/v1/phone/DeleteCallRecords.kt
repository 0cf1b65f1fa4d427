package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext

/**
 * Simple delete requirements for a call record data type.
 *
 *
 * Use this schema to delete call records from call history.
 */
public interface DeleteCallRecords {
    /** The function to delete call records. */
    public suspend fun deleteCallRecords(
        appFunctionContext: AppFunctionContext?,
        callRecordIds: MutableList<String>,
    ): MutableList<String>
}
