/*
 * Describes the notes app's four functions to the app functions service. Each function reference
 * maps to metadata assembled by a chain of small builders: document and parameter build one
 * argument, type builds a data type, and metadata wraps them into an entry. The id and parameter
 * names set here are the same strings that the invoker matches on and reads parameters by, so a
 * change here has to be made there too.
 */
package appfunctions_aggregated_deps

import com.google.android.appfunctions.AppFunctionDataType
import com.google.android.appfunctions.AppFunctionDataTypeMetadata
import com.google.android.appfunctions.AppFunctionMetadata
import com.google.android.appfunctions.AppFunctionParameterMetadata
import com.google.android.appfunctions.internal.AppFunctionInventory
import com.miui.notes.action.provider.NoteAppFunction_createNote
import com.miui.notes.action.provider.NoteAppFunction_findNotes
import com.miui.notes.action.provider.NoteAppFunction_getNotes
import com.miui.notes.action.provider.NoteAppFunction_showNote

/**
 * Inventory of the notes app's own functions, com.miui.notes.action.provider.AppSchemaFunctions: each entry
 * point keyed by its function reference, with the id, parameters and return type the service reads them by.
 */
internal class _com_miui_notes_action_provider_AppSchemaFunctions_AppFunctionInventory_Impl :
    AppFunctionInventory {

    /**
     * Each entry takes exactly one parameter. For example, findNotes takes a document parameter
     * named "findNotesParams" and returns a repeated Note document.
     */
    override val functionToMetadataMap: Map<Function<*>, AppFunctionMetadata> =
        mapOf(
            ::NoteAppFunction_createNote to
                metadata("createNote", document("createNoteParams", "CreateNoteParams"), document("Note")),
            ::NoteAppFunction_findNotes to
                metadata("findNotes", document("findNotesParams", "FindNotesParams"), document("Note", list = true)),
            ::NoteAppFunction_showNote to
                metadata("showNote", parameter("noteId", type(AppFunctionDataType.STRING)),
                    type(AppFunctionDataType.PENDING_INTENT)),
            ::NoteAppFunction_getNotes to
                metadata("getNotes", parameter("noteIds", type(AppFunctionDataType.STRING, list = true)),
                    document("Note", list = true)),
        )

    /**
     * The id is the prefix, then "#", then the name. For example, "showNote" gives
     * "com.miui.notes.action.provider.NoteAppFunction#showNote", which is the id the invoker
     * matches on.
     */
    private fun metadata(
        name: String,
        parameter: AppFunctionParameterMetadata,
        returnType: AppFunctionDataTypeMetadata,
    ) = AppFunctionMetadata(
        id = "$FUNCTION_PREFIX#$name",
        namespace = NAMESPACE,
        enabledByDefault = true,
        description = "",
        parameters = listOf(parameter),
        returnType = returnType,
    )

    /**
     * The parameter's id and name are both the given name, and that name is the key under which
     * the invoker reads the argument.
     */
    private fun parameter(name: String, type: AppFunctionDataTypeMetadata) =
        AppFunctionParameterMetadata(id = name, namespace = NAMESPACE, name = name, description = "",
            parameterType = type)

    /**
     * Builds a parameter whose type is a single, non-repeated document of the given schema class.
     */
    private fun document(parameterName: String, className: String) =
        parameter(parameterName, document(className))

    /**
     * Qualifies the class with the schema package. For example, "Note" becomes
     * "com.google.android.appfunctions.schema.common.v1.notes.Note".
     */
    private fun document(className: String, list: Boolean = false) =
        type(AppFunctionDataType.DOCUMENT, list, "$SCHEMA_PACKAGE.$className")

    /**
     * None of the types are nullable. A plain type such as STRING gets an empty qualified name and
     * a null component name; only document types carry a class name in both fields.
     */
    private fun type(dataType: Int, list: Boolean = false, documentType: String? = null) =
        AppFunctionDataTypeMetadata(
            qualifiedName = documentType ?: "",
            packageName = NAMESPACE,
            category = dataType,
            isRepeated = list,
            isNullable = false,
            componentQualifiedName = documentType,
        )

    companion object {
        // This prefix is shared with the invoker, which builds its ids from it.
        const val FUNCTION_PREFIX = "com.miui.notes.action.provider.NoteAppFunction"
        private const val NAMESPACE = "androidx.appsearch.functions"
        private const val SCHEMA_PACKAGE = "com.google.android.appfunctions.schema.common.v1.notes"
    }
}
