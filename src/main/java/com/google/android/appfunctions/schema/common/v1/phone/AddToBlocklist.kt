package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext

/**
 * Requirements for adding a number to the blocklist.
 *
 *
 * Use this schema to let the app developer implement a way to allow the user to add a phone
 * number to a block list.
 */
public interface AddToBlocklist {
    /** The function to add a number to the blocklist. */
    public suspend fun addToBlocklist(
        appFunctionContext: AppFunctionContext?,
        addToBlocklistParams: AddToBlocklistParams?,
    )
}
