/*
 * Runs a note-creating function through AppFunctionServiceDelegate with a hand-built inventory and
 * invoker, and checks both the result document and how failures turn into error codes. The
 * inventory maps the local createNote to metadata whose id matches the invoker's one supported id.
 * Each is wrapped in a one-item registry and fed to the aggregate classes. With unconfined
 * dispatchers the test expects the answer to be set by the time onExecuteFunction returns.
 */
package com.google.android.appfunctions.service

import android.os.OutcomeReceiver
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.AppFunctionDataType
import com.google.android.appfunctions.AppFunctionDataTypeMetadata
import com.google.android.appfunctions.AppFunctionDocument
import com.google.android.appfunctions.AppFunctionException
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_APP_UNKNOWN_ERROR
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_FUNCTION_NOT_FOUND
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_INVALID_ARGUMENT
import com.google.android.appfunctions.AppFunctionException.ErrorCode.Companion.ERROR_NOT_FOUND
import com.google.android.appfunctions.AppFunctionMetadata
import com.google.android.appfunctions.AppFunctionParameterMetadata
import com.google.android.appfunctions.ExecuteAppFunctionRequest
import com.google.android.appfunctions.ExecuteAppFunctionResponse
import com.google.android.appfunctions.internal.AggregateAppFunctionInventory
import com.google.android.appfunctions.internal.AggregateAppFunctionInvoker
import com.google.android.appfunctions.internal.AppFunctionInventory
import com.google.android.appfunctions.internal.AppFunctionInvoker
import com.google.android.appfunctions.internal.ClassRegistry
import com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams
import com.google.android.appfunctions.schema.common.v1.notes.Note
import com.google.android.appfunctions.schema.common.v1.types.Attachment
import com.google.android.appfunctions.schema.common.v1.types.Uri
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A createNote-shaped function run through the delegate, as MainAppFunctionService hands calls to it. */
@RunWith(RobolectricTestRunner::class)
class AppFunctionServiceDelegateTest {
    private val noteType = "com.google.android.appfunctions.schema.common.v1.notes.Note"
    private val paramsType = "com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams"

    /**
     * The title picks the outcome: "missing" throws an AppFunctionException with ERROR_NOT_FOUND,
     * "crash" throws a plain IllegalStateException, and any other title is echoed back into a Note
     * with id 7.
     */
    private fun createNote(params: CreateNoteParams): Note = when (params.title) {
        "missing" -> throw AppFunctionException(ERROR_NOT_FOUND, "folder not found")
        "crash" -> throw IllegalStateException("boom")
        else -> Note(id = "7", title = params.title, attachments = params.attachments, folderId = params.folderId)
    }

    private val inventory = object : AppFunctionInventory {
        // The function reference is the map key; its one parameter is named createNoteParams and
        // typed as a paramsType document, and it returns a noteType document.
        override val functionToMetadataMap: Map<Function<*>, AppFunctionMetadata> = mapOf(
            ::createNote to AppFunctionMetadata(
                "app#createNote", "ns", true, "", listOf(AppFunctionParameterMetadata(
                    "p", "ns", "createNoteParams", "", AppFunctionDataTypeMetadata("", "ns", AppFunctionDataType.DOCUMENT, false, false, paramsType))),
                AppFunctionDataTypeMetadata("", "ns", AppFunctionDataType.DOCUMENT, false, false, noteType)))
    }

    private val invoker = object : AppFunctionInvoker {
        override val supportedFunctionIds = setOf("app#createNote")
        // Reads the argument under the createNoteParams name the metadata declares and casts it;
        // an empty parameter document gives ERROR_INVALID_ARGUMENT in mapsFailuresToErrorCodes.
        override suspend fun unsafeInvoke(appFunctionContext: AppFunctionContext, functionIdentifier: String, parameters: Map<String, Any?>) =
            createNote(parameters["createNoteParams"] as CreateNoteParams)
    }

    private val delegate = AppFunctionServiceDelegate(
        RuntimeEnvironment.getApplication(), Dispatchers.Unconfined, Dispatchers.Unconfined,
        AggregateAppFunctionInvoker(registry(invoker)), AggregateAppFunctionInventory(registry(inventory)))

    /**
     * Wraps a single item in a ClassRegistry, the form the aggregate invoker and inventory take.
     */
    private fun <T> registry(item: T) = object : ClassRegistry<T> { override val registered = listOf(item) }

    /**
     * Records either the response or the exception as a pair with the other side null; the !!
     * fails the test if neither callback ran.
     */
    private fun call(functionId: String, parameters: AppFunctionDocument): Pair<ExecuteAppFunctionResponse?, AppFunctionException?> {
        var answer: Pair<ExecuteAppFunctionResponse?, AppFunctionException?>? = null
        delegate.onExecuteFunction(ExecuteAppFunctionRequest("pkg", functionId, android.os.Bundle.EMPTY, parameters), "caller",
            object : OutcomeReceiver<ExecuteAppFunctionResponse, AppFunctionException> {
                override fun onResult(result: ExecuteAppFunctionResponse) { answer = result to null }
                override fun onError(error: AppFunctionException) { answer = null to error }
            })
        return answer!!
    }

    /**
     * Builds the parameter document: one CreateNoteParams with folder 3 and one attachment, stored
     * as a one-element document array under createNoteParams.
     */
    private fun params(title: String) = AppFunctionDocument.Builder().setDocumentArray("createNoteParams", arrayOf(
        AppFunctionDocument.fromDocumentClass(CreateNoteParams(title = title, folderId = "3",
            attachments = listOf(Attachment(displayName = "a.png", uri = Uri(uri = "content://a")))))))
        .build()

    @Test
    fun answersWithTheFunctionsResultDocument() {
        val (response, error) = call("app#createNote", params("shopping"))
        assertNull(error)
        // The return value sits as a one-element document array under
        // androidAppfunctionsReturnValue and is turned back into a Note.
        val note = response!!.resultDocument.getDocumentArray("androidAppfunctionsReturnValue")!!.single()
            .toDocumentClass(Note::class.java)
        assertEquals(Note(id = "7", title = "shopping", folderId = "3",
            attachments = listOf(Attachment(displayName = "a.png", uri = Uri(uri = "content://a")))), note)
    }

    @Test
    fun mapsFailuresToErrorCodes() {
        // deleteNote is not a supported id, so it maps to ERROR_FUNCTION_NOT_FOUND. An
        // AppFunctionException thrown by the function keeps its own code, and any other exception
        // becomes ERROR_APP_UNKNOWN_ERROR.
        assertEquals(ERROR_FUNCTION_NOT_FOUND, call("app#deleteNote", params("x")).second!!.errorCode)
        assertEquals(ERROR_INVALID_ARGUMENT, call("app#createNote", AppFunctionDocument.EMPTY).second!!.errorCode)
        assertEquals(ERROR_NOT_FOUND, call("app#createNote", params("missing")).second!!.errorCode)
        assertEquals(ERROR_APP_UNKNOWN_ERROR, call("app#createNote", params("crash")).second!!.errorCode)
    }
}
