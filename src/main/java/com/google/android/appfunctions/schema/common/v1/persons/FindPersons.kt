package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext

/**
 * Interface for the common/v1/com.google.android.appfunctions.schema.common.v1.persons.FindPersons app function.
 */
public interface FindPersons {
    /** Finds persons from a common/v1 contact book. */
    public suspend fun findPersons(
        appFunctionContext: AppFunctionContext,
        findPersonsParams: FindPersonsParams
    ): List<Person>
}
