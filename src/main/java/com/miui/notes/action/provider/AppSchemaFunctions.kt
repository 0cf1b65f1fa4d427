/*
 * Top-level suspend entry points, one per note operation, each building a new NoteAppFunction and
 * returning whatever its matching method returns or throws.
 */
package com.miui.notes.action.provider

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams
import com.google.android.appfunctions.schema.common.v1.notes.FindNotesParams
import com.google.android.appfunctions.schema.common.v1.notes.Note

suspend fun NoteAppFunction_createNote(
        appFunctionContext: AppFunctionContext,
        createNoteParams: CreateNoteParams
): Note {
        // A new instance per call works because NoteAppFunction keeps no per-instance state.
        return NoteAppFunction().createNote(appFunctionContext, createNoteParams)
}

suspend fun NoteAppFunction_findNotes(
        appFunctionContext: AppFunctionContext,
        findNotesParams: FindNotesParams
): List<Note> {
        return NoteAppFunction().findNotes(appFunctionContext, findNotesParams)
}

suspend fun NoteAppFunction_showNote(
        appFunctionContext: AppFunctionContext,
        noteId: String
): PendingIntent {
        return NoteAppFunction().showNote(appFunctionContext, noteId)
}

suspend fun NoteAppFunction_getNotes(
        appFunctionContext: AppFunctionContext,
        noteIds: List<String>
): List<Note> {
        // The list can be shorter than noteIds, since ids without a matching note are dropped.
        return NoteAppFunction().getNotes(appFunctionContext, noteIds)
}
