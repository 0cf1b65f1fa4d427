/*
 * Declares a suspending call that takes an AppFunctionContext and a list of person ids and returns
 * a list of Person.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext

/**
 * Interface for the common/v1/com.google.android.appfunctions.schema.common.v1.persons.GetPersons app function.
 */
public interface GetPersons {
    public suspend fun getPersons(
        appFunctionContext: AppFunctionContext,
        personIds: List<String>
    ): List<Person>
}
