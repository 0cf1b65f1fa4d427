/*
 * Declares a suspending call that takes a list of note id strings and returns a list of Note
 * values.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext

public interface GetNotes {
    public suspend fun getNotes(appFunctionContext: AppFunctionContext, noteIds: List<String>): List<Note>
}
