/*
 * Declares a suspending call that takes UpdatePersonParams and returns a Person.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext

interface UpdatePerson {
  suspend fun updatePerson(
    appFunctionContext: AppFunctionContext,
    updatePersonParams: UpdatePersonParams,
  ): Person
}
