/*
 * Declares a suspending call that takes a list of note id strings and returns a list of strings.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext

public interface DeleteNotes {
    public suspend fun deleteNotes(appFunctionContext: AppFunctionContext, noteIds: List<String>): List<String>
}
