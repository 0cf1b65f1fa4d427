/*
 * Recreates derived notes under a parent note from a list of JSON byte payloads, inserting one row
 * per payload into the documents table. restore caps the list and walks it, restoreSingle parses
 * one payload and inserts it, and buildContentValues fills the row with the parsed fields plus
 * fixed defaults. Each payload is handled on its own, so a malformed one is logged and the others
 * are still inserted.
 */
package com.miui.notes.tool.tapshareutils

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.fragment.app.LogUtils
import com.miui.notes.storage.AppDatabase
import java.nio.charset.StandardCharsets
import java.util.UUID
import logging.AppLog
import org.json.JSONObject

class TapShareDerivedNoteRestorer {

    companion object {
        private const val TAG = "TapShareDerivedRestore"
        /**
         * This is the most payloads handled in one call; a list of 150 restores only the first 100
         * and logs the truncation.
         */
        private const val MAX_DERIVED_NOTES = 100

        @JvmStatic
        fun restore(database: AppDatabase?, parentId: Long, derivedNoteDataList: List<ByteArray>) {
            var derivedCount = derivedNoteDataList.size
            if (derivedCount > MAX_DERIVED_NOTES) {
                AppLog.warn(TAG, "derivedNoteDataList truncated: $derivedCount -> $MAX_DERIVED_NOTES")
                derivedCount = MAX_DERIVED_NOTES
            }

            for (i in 0 until derivedCount) {
                // Exceptions from JSON parsing, a null database or the insert are caught here for
                // each item, so the loop continues.
                try {
                    restoreSingle(database, parentId, derivedNoteDataList[i])
                } catch (e: Exception) {
                    LogUtils.logErrorMessage(e, StringBuilder("restoreDerivedNote failed: "), "msg", TAG)
                }
            }
        }

        private fun restoreSingle(
            database: AppDatabase?,
            parentId: Long,
            noteData: ByteArray
        ) {
            val jsonStr = String(noteData, StandardCharsets.UTF_8)
            val json = JSONObject(jsonStr)

            // Missing keys fall back to defaults: noteType "main", empty title and content, and
            // the current time for both timestamps. The two timestamps are read separately, so
            // they may differ by a millisecond.
            val noteType = json.optString("noteType", "main")
            val title = json.optString("title", "")
            val content = json.optString("content", "")
            val createdAt = json.optLong("createdAt", System.currentTimeMillis())
            val updatedAt = json.optLong("updatedAt", System.currentTimeMillis())
            val cardId = json.optString("cardId", null)
            val derivedSource = json.optString("derivedSource", null)

            // A new UUID is made for every insert, so restoring the same payload twice produces
            // two separate rows.
            val uuid = UUID.randomUUID().toString()

            val values = buildContentValues(
                title, content, noteType, createdAt, updatedAt,
                uuid, parentId, cardId, derivedSource
            )
            val rowId = database!!.openHelper.writableDatabase.insert("documents", SQLiteDatabase.CONFLICT_ABORT, values)

            val msg = StringBuilder()
                .append("restored: id=")
                .append(rowId)
                .append(", parentId=")
                .append(parentId)
                .append(", noteType=")
                .append(noteType)
                .append(", title='")
                .append(title)
                .append("'")
                .toString()
            AppLog.debug(TAG, msg)
        }

        private fun buildContentValues(
            title: String?, content: String?, noteType: String?,
            createdAt: Long, updatedAt: Long,
            uuid: String, parentId: Long,
            cardId: String?, derivedSource: String?
        ): ContentValues {
            val values = ContentValues()
            values.put("title", title)
            values.put("content", content)
            values.put("noteType", noteType)
            values.put("createdAt", createdAt)
            values.put("updatedAt", updatedAt)
            values.put("uuid", uuid)
            values.put("parentId", parentId)
            // Fields the payload does not carry get fixed values: an empty tag list, not pinned,
            // not private, and zero for stick date, deletion tag and widget ID.
            values.put("tags", "[]")
            values.put("stickDate", 0L)
            values.put("isPinned", false)
            values.put("deletionTag", 0)
            values.put("isPrivate", false)
            values.put("widgetId", 0)

            // Optional columns are set only when they hold a real value; otherwise they are left
            // out of the insert entirely.
            if (isValidOptionalField(cardId)) {
                values.put("cardId", cardId)
            }
            if (isValidOptionalField(derivedSource)) {
                values.put("derivedSource", derivedSource)
            }

            return values
        }

        private fun isValidOptionalField(value: String?): Boolean {
            // Besides null and empty, the literal text "null" also counts as absent, because
            // optString can return that text for a JSON null value.
            return value != null && value.isNotEmpty() && "null" != value
        }
    }
}
