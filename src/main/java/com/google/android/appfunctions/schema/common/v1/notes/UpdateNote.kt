package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext

/**
 * Interface for the common/v1/com.google.android.appfunctions.schema.common.v1.notes.UpdateNote app function.
 */
public interface UpdateNote {
    /** Updates an existing note in the note taking app. */
    public suspend fun updateNote(
        appFunctionContext: AppFunctionContext,
        updateNoteParams: UpdateNoteParams
    ): Note
}
