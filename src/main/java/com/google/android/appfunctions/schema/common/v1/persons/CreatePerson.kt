package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext

/**
 * Interface for the common/v1/com.google.android.appfunctions.schema.common.v1.persons.CreatePerson app function.
 */
public interface CreatePerson {
    /** Creates a person in the common/v1 contact book. */
    public suspend fun createPerson(
        appFunctionContext: AppFunctionContext,
        createPersonParams: CreatePersonParams
    ): Person
}
