/*
 * Gson adapter that writes an AttachmentStatus as a JSON primitive holding its value and reads it
 * back by passing the element's string form to AttachmentStatus.fromValue.
 */
package com.miui.notes.notesui.feature.note.data

import attachment.AttachmentStatus

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

internal class AttachmentStatusAdapter : JsonSerializer<AttachmentStatus>, JsonDeserializer<AttachmentStatus> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AttachmentStatus {
        // A numeric JSON value is also read here, since asString returns a primitive's text form.
        return AttachmentStatus.fromValue(json.asString)
    }

    override fun serialize(src: AttachmentStatus, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.value)
    }
}
