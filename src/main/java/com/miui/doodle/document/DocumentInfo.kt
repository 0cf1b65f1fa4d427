/*
 * Holds a document's metadata and turns it into, or reads it from, a flat JSONObject using the
 * companion's private keys. copy() duplicates the fields one by one, and toJSONObject writes all
 * seven of them. fromJSONObject needs version, app, author, createdAt and lastModified to be
 * present, while editImage and backgroundType fall back to defaults when missing.
 */
package com.miui.doodle.document

import org.json.JSONException
import org.json.JSONObject

class DocumentInfo {
    var version: Long = 0
    var app = "com.miui.notes"
    var author: String= ""
    /**
     * Wall-clock milliseconds taken at construction.
     */
    var createdAt: Long = System.currentTimeMillis()
    /**
     * Starts equal to createdAt, so a fresh instance has both values the same.
     */
    var lastModified: Long = createdAt
    var editImage: Boolean = false
    var backgroundType = BACKGROUND_TYPE_DOT

    /**
     * Returns a new instance with every field, backgroundType included, copied over.
     */
    fun copy(): DocumentInfo {
        // The new instance stamps its own createdAt first; the next lines then overwrite every
        // field.
        val documentInfo = DocumentInfo()
        documentInfo.version = version
        documentInfo.app = app
        documentInfo.author = author
        documentInfo.createdAt = createdAt
        documentInfo.lastModified = lastModified
        documentInfo.editImage = editImage
        documentInfo.backgroundType = backgroundType
        return documentInfo
    }

    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        val jo = JSONObject()
        jo.put(KEY_VERSION, version)
        jo.put(KEY_APP, app)
        jo.put(KEY_AUTHOR, author)
        jo.put(KEY_CREATED_AT, createdAt)
        jo.put(KEY_LAST_MODIFIED, lastModified)
        jo.put(KEY_EDIT_IMAGE, editImage)
        jo.put(KEY_BACKGROUND_TYPE, backgroundType)
        return jo
    }

    companion object {
        private const val KEY_VERSION = "version"
        private const val KEY_APP = "app"
        private const val KEY_AUTHOR = "author"
        private const val KEY_CREATED_AT = "createdAt"
        private const val KEY_LAST_MODIFIED = "lastModified"
        private const val KEY_EDIT_IMAGE = "editImage"
        private const val KEY_BACKGROUND_TYPE = "backgroundType"
        const val BACKGROUND_TYPE_DOT = "dot"
        const val BACKGROUND_TYPE_WHITE = "white"

        const val CURRENT_SUPPORT_VERSION = 0L

        @Throws(JSONException::class)
        @JvmStatic
        fun fromJSONObject(jsonObject: JSONObject): DocumentInfo {
            val documentInfo = DocumentInfo()
            // getLong and getString throw JSONException if the key is missing or cannot be
            // converted, so the whole parse fails.
            documentInfo.version = jsonObject.getLong(KEY_VERSION)
            documentInfo.app = jsonObject.getString(KEY_APP)
            documentInfo.author = jsonObject.getString(KEY_AUTHOR)
            documentInfo.createdAt = jsonObject.getLong(KEY_CREATED_AT)
            documentInfo.lastModified = jsonObject.getLong(KEY_LAST_MODIFIED)
            // Yields false when the key is absent, the same as the field default.
            documentInfo.editImage = jsonObject.optBoolean(KEY_EDIT_IMAGE)
            // JSON written without backgroundType reads back as "dot".
            documentInfo.backgroundType = jsonObject.optString(KEY_BACKGROUND_TYPE, BACKGROUND_TYPE_DOT)
            return documentInfo
        }
    }


}
