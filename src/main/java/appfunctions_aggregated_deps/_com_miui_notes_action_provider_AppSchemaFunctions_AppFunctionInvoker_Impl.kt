/*
 * Runs the notes app functions by their full id. The ids come from the same prefix that the
 * inventory uses, so the two classes stay in step. unsafeInvoke picks a function by id, takes its
 * single argument from the parameter map under the name that the inventory gave it, and returns
 * that function's result unchanged.
 */
package appfunctions_aggregated_deps

import appfunctions_aggregated_deps._com_miui_notes_action_provider_AppSchemaFunctions_AppFunctionInventory_Impl.Companion.FUNCTION_PREFIX
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.internal.AppFunctionInvoker
import com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams
import com.google.android.appfunctions.schema.common.v1.notes.FindNotesParams
import com.miui.notes.action.provider.NoteAppFunction_createNote
import com.miui.notes.action.provider.NoteAppFunction_findNotes
import com.miui.notes.action.provider.NoteAppFunction_getNotes
import com.miui.notes.action.provider.NoteAppFunction_showNote

/** Runs the notes app's own functions, com.miui.notes.action.provider.AppSchemaFunctions, by their ids. */
internal class _com_miui_notes_action_provider_AppSchemaFunctions_AppFunctionInvoker_Impl : AppFunctionInvoker {

    /**
     * Builds the same four full ids that the inventory sets, for example
     * "com.miui.notes.action.provider.NoteAppFunction#getNotes".
     */
    override val supportedFunctionIds: Set<String> =
        setOf("createNote", "findNotes", "showNote", "getNotes").mapTo(HashSet()) { "$FUNCTION_PREFIX#$it" }

    /**
     * The List<String> cast cannot check the element type at run time. A missing key gives null,
     * and the casts to non-null types then throw, as they also do on an argument of the wrong
     * type.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun unsafeInvoke(
        appFunctionContext: AppFunctionContext,
        functionIdentifier: String,
        parameters: Map<String, Any?>
    ): Any? =
        when (functionIdentifier) {
            "$FUNCTION_PREFIX#createNote" ->
                NoteAppFunction_createNote(appFunctionContext, parameters["createNoteParams"] as CreateNoteParams)
            "$FUNCTION_PREFIX#findNotes" ->
                NoteAppFunction_findNotes(appFunctionContext, parameters["findNotesParams"] as FindNotesParams)
            "$FUNCTION_PREFIX#showNote" -> NoteAppFunction_showNote(appFunctionContext, parameters["noteId"] as String)
            "$FUNCTION_PREFIX#getNotes" -> NoteAppFunction_getNotes(appFunctionContext, parameters["noteIds"] as List<String>)
            else -> throw IllegalArgumentException("Unknown function $functionIdentifier")
        }
}
