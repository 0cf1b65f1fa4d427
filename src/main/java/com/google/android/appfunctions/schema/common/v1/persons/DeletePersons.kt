package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext

/**
 * Interface for the common/v1/com.google.android.appfunctions.schema.common.v1.persons.DeletePersons app function.
 */
public interface DeletePersons {
    /** Deletes persons with the given ids from a common/v1 contact book. */
    public suspend fun deletePersons(
        appFunctionContext: AppFunctionContext,
        personIds: List<String>
    ): List<String>
}
