/*
 * Looks up schema function metadata by category, name and version through the
 * SchemaFunctionManager singleton. It then checks the returned id, the single parameter's name,
 * and the return document type.
 */
package com.google.android.appfunctions.schema.agent

import com.google.android.appfunctions.AppFunctionDataType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SchemaFunctionManagerTest {
    @Test
    fun findsSchemaMetadataByCategoryNameAndVersion() {
        val manager = SchemaFunctionManager.getInstance()
        val createNote = manager.getSchemaAppFunctionMetadata(GetSchemaAppFunctionMetadataRequest("notes", "createNote", 1))!!
        assertEquals("com.google.android.appfunctions.schema.common.v1.notes#createNote", createNote.id)
        assertEquals("createNoteParams", createNote.parameters.single().name)
        assertEquals(AppFunctionDataType.DOCUMENT, createNote.returnType.dataType)
        assertEquals("com.google.android.appfunctions.schema.common.v1.notes.Note", createNote.returnType.documentType)
        // Version 2 of the same function is not known, so the lookup returns null rather than
        // throwing.
        assertNull(manager.getSchemaAppFunctionMetadata(GetSchemaAppFunctionMetadataRequest("notes", "createNote", 2)))
    }
}
