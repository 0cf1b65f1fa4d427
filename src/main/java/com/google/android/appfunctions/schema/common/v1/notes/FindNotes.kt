/*
 * Declares a suspending call that takes FindNotesParams with the AppFunctionContext and returns a
 * list of Note values.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext

public interface FindNotes {
    public suspend fun findNotes(appFunctionContext: AppFunctionContext, findNotesParams: FindNotesParams): List<Note>
}
