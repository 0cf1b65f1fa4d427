/*
 * Drives a Robolectric-built MainAppFunctionService through the note functions it exposes. The
 * success test creates a note, finds it by text, fetches it by ids and gets an intent to show it;
 * the other test checks refusals for an unknown function and a missing note. Each call goes
 * through onExecuteFunction with a cancellation signal and then pumps the main looper until a
 * callback answers, because the answer may arrive after the call returns.
 */
package com.google.android.appfunctions.service

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.os.OutcomeReceiver
import com.android.extensions.appfunctions.AppFunctionException
import com.android.extensions.appfunctions.ExecuteAppFunctionRequest
import com.android.extensions.appfunctions.ExecuteAppFunctionResponse
import com.google.android.appfunctions.AppFunctionDocument
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_FUNCTION_NOT_FOUND
import com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams
import com.google.android.appfunctions.schema.common.v1.notes.FindNotesParams
import com.google.android.appfunctions.schema.common.v1.notes.Note
import com.miui.notes.ui.activity.EditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The notes app's functions, found through the ClassRegistry classes and run by the service against NotesProvider. */
@RunWith(RobolectricTestRunner::class)
class MainAppFunctionServiceTest {
    /**
     * Every function id is this prefix followed by the function's name.
     */
    private val prefix = "com.miui.notes.action.provider.NoteAppFunction#"
    private val service = Robolectric.buildService(MainAppFunctionService::class.java).create().get()

    private fun call(function: String, parameters: AppFunctionDocument): Pair<ExecuteAppFunctionResponse?, AppFunctionException?> {
        var answer: Pair<ExecuteAppFunctionResponse?, AppFunctionException?>? = null
        service.onExecuteFunction(ExecuteAppFunctionRequest("com.miui.notes", prefix + function, Bundle.EMPTY, parameters),
            "caller", CancellationSignal(), object : OutcomeReceiver<ExecuteAppFunctionResponse, AppFunctionException> {
                override fun onResult(result: ExecuteAppFunctionResponse) { answer = result to null }
                override fun onError(error: AppFunctionException) { answer = null to error }
            })
        // Idles the main looper every 5 ms for up to 10 seconds; if no answer arrives by then, the
        // !! below fails the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return answer!!
    }

    /**
     * Stores one document-class value as a one-element document array under name, the shape the
     * functions read their parameters from.
     */
    private fun document(name: String, value: Any) = AppFunctionDocument.Builder()
        .setDocumentArray(name, arrayOf(AppFunctionDocument.fromDocumentClass(value))).build()

    /**
     * Unwraps the array under androidAppfunctionsReturnValue into Notes; a null response or a
     * missing array fails at the !!.
     */
    private fun notes(response: ExecuteAppFunctionResponse?) =
        AppFunctionDocument(response!!.resultDocument).getDocumentArray("androidAppfunctionsReturnValue")!!
            .map { it.toDocumentClass(Note::class.java) }

    @Test
    fun createdNoteIsFoundByItsText() {
        val (created, error) = call("createNote", document("createNoteParams",
            CreateNoteParams(title = "Groceries", content = "milk and eggs", externalId = "ext-1")))
        assertNull(error)
        // The new note's id is kept so later lookups can be checked against it.
        val id = notes(created).single().id

        // Searching for "eggs" matches the content and returns only that note with its title,
        // while "bread" matches nothing and gives an empty list.
        val found = notes(call("findNotes", document("findNotesParams", FindNotesParams(query = "eggs", maxCount = 5))).first)
        assertEquals(listOf(id to "Groceries"), found.map { it.id to it.title })
        assertEquals(0, notes(call("findNotes", document("findNotesParams", FindNotesParams(query = "bread", maxCount = 5))).first).size)
        // Digits are read as row ids, anything else as the caller's external id.
        val byIds = AppFunctionDocument.Builder().setStringArray("noteIds", arrayOf("ext-1", id, "ext-none")).build()
        // "ext-1" resolves by external id and the digits resolve by row id, both to the same note,
        // while "ext-none" adds nothing, which gives two entries.
        assertEquals(listOf(id, id), notes(call("getNotes", byIds).first).map { it.id })

        val shown = call("showNote", AppFunctionDocument.Builder().setStringArray("noteId", arrayOf(id)).build()).first!!
        // Here the return value is a PendingIntent in the response extras; its saved intent must
        // open EditActivity with the note's id as a long under EXTRA_UID.
        val intent = shadowOf(shown.extras.getParcelable<PendingIntent>("androidAppfunctionsReturnValue")).savedIntent
        assertEquals(EditActivity::class.java.name, intent.component!!.className)
        assertEquals(id.toLong(), intent.getLongExtra(Intent.EXTRA_UID, -1))
    }

    @Test
    fun unknownFunctionsAndMissingNotesAreRefused() {
        assertEquals(ERROR_FUNCTION_NOT_FOUND, call("deleteNote", AppFunctionDocument.EMPTY).second!!.errorCode)
        val getMissing = AppFunctionDocument.Builder().setStringArray("noteId", arrayOf("999")).build()
        // Note 999 does not exist, so showNote fails with code 1500, which the exception test
        // places in the request-error range.
        assertEquals(1500, call("showNote", getMissing).second!!.errorCode)
    }
}
