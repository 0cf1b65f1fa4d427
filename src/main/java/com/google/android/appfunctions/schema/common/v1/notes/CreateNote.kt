/*
 * Declares a suspending call that takes CreateNoteParams with the AppFunctionContext and returns a
 * Note.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext

public interface CreateNote {
    public suspend fun createNote(appFunctionContext: AppFunctionContext, createNoteParams: CreateNoteParams): Note
}
