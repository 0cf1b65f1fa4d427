package com.miui.notes.tool.tapshareutils

import android.content.Context
import android.database.Cursor
import com.miui.notes.backup.NoteProtos.NoteData
import com.miui.notes.backup.NoteProtos.NoteEntity
import com.miui.notes.provider.NoteDataContract
import com.miui.notes.provider.NoteEntityContract
import com.miui.notes.provider.NotesProvider
import logging.AppLog
import java.util.HashMap

/**
 * Reads one note and its data rows from the notes provider into protobuf builders for sharing.
 * Columns with no registered strategy are skipped.
 */
object TapShareNoteLoader {

    private const val TAG = "TapShareNoteLoader"

    /**
     * Strategy interface for handling NoteData field extraction from Cursor.
     */
    fun interface DataFieldStrategy {
        fun applyField(builder: NoteData.Builder, cursor: Cursor, columnIndex: Int)
    }

    /**
     * Provides the DataFieldStrategy registered for a column name.
     */
    object DataFieldStrategyFactory {
        /**
         * Filled once in init and only read afterwards. Keys must match cursor column names
         * exactly; a missing key means that column is ignored.
         */
        private val STRATEGY_MAP = HashMap<String, DataFieldStrategy>()

        @JvmStatic
        fun getStrategy(columnName: String): DataFieldStrategy? {
            return STRATEGY_MAP[columnName]
        }

        init {
            // "created_date" and "modified_date" are also registered in the entity map. The maps
            // are separate, so each builder gets its own reader.
            STRATEGY_MAP["mime_type"] = DataFieldStrategy(::applyMimeType)
            STRATEGY_MAP["created_date"] = DataFieldStrategy(::applyCreatedDate)
            STRATEGY_MAP["modified_date"] = DataFieldStrategy(::applyModifiedDate)
            STRATEGY_MAP["content"] = DataFieldStrategy(::applyContent)
            STRATEGY_MAP["data1"] = DataFieldStrategy(::applyData1)
            STRATEGY_MAP["data2"] = DataFieldStrategy(::applyData2)
            STRATEGY_MAP["data3"] = DataFieldStrategy(::applyData3)
            STRATEGY_MAP["data4"] = DataFieldStrategy(::applyData4)
            STRATEGY_MAP["data5"] = DataFieldStrategy(::applyData5)
            STRATEGY_MAP["data_content_type"] = DataFieldStrategy(::applyDataContentType)
        }

        private fun applyMimeType(builder: NoteData.Builder, cursor: Cursor, columnIndex: Int) {
            // Protobuf string setters reject null, so a NULL column is skipped and the field keeps
            // its default.
            val value = cursor.getString(columnIndex)
            if (value != null) {
                builder.setMimeType(value)
            }
        }

        private fun applyCreatedDate(builder: NoteData.Builder, cursor: Cursor, columnIndex: Int) {
            builder.setCreatedDate(cursor.getLong(columnIndex))
        }

        private fun applyModifiedDate(builder: NoteData.Builder, cursor: Cursor, columnIndex: Int) {
            builder.setModifiedDate(cursor.getLong(columnIndex))
        }

        private fun applyContent(builder: NoteData.Builder, cursor: Cursor, columnIndex: Int) {
            val value = cursor.getString(columnIndex)
            if (value != null) {
                builder.setContent(value)
            }
        }

        private fun applyData1(builder: NoteData.Builder, cursor: Cursor, columnIndex: Int) {
            builder.setData1(cursor.getLong(columnIndex))
        }

        private fun applyData2(builder: NoteData.Builder, cursor: Cursor, columnIndex: Int) {
            builder.setData2(cursor.getLong(columnIndex))
        }

        private fun applyData3(builder: NoteData.Builder, cursor: Cursor, columnIndex: Int) {
            val value = cursor.getString(columnIndex)
            if (value != null) {
                builder.setData3(value)
            }
        }

        private fun applyData4(builder: NoteData.Builder, cursor: Cursor, columnIndex: Int) {
            val value = cursor.getString(columnIndex)
            if (value != null) {
                builder.setData4(value)
            }
        }

        private fun applyData5(builder: NoteData.Builder, cursor: Cursor, columnIndex: Int) {
            val value = cursor.getString(columnIndex)
            if (value != null) {
                builder.setData5(value)
            }
        }

        private fun applyDataContentType(builder: NoteData.Builder, cursor: Cursor, columnIndex: Int) {
            val value = cursor.getString(columnIndex)
            if (value != null) {
                builder.setDataContentType(value)
            }
        }
    }

    /**
     * Strategy interface for handling NoteEntity field extraction from Cursor.
     */
    fun interface EntityFieldStrategy {
        fun applyField(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int)
    }

    /**
     * Provides the EntityFieldStrategy registered for a column name.
     */
    object EntityFieldStrategyFactory {
        private val STRATEGY_MAP = HashMap<String, EntityFieldStrategy>()

        @JvmStatic
        fun getStrategy(columnName: String): EntityFieldStrategy? {
            return STRATEGY_MAP[columnName]
        }

        init {
            STRATEGY_MAP["_id"] = EntityFieldStrategy(::applyLuid)
            STRATEGY_MAP["bg_color_id"] = EntityFieldStrategy(::applyBgColorId)
            STRATEGY_MAP["theme_id"] = EntityFieldStrategy(::applyThemeId)
            STRATEGY_MAP["created_date"] = EntityFieldStrategy(::applyCreatedDate)
            STRATEGY_MAP["modified_date"] = EntityFieldStrategy(::applyModifiedDate)
            STRATEGY_MAP["has_attachment"] = EntityFieldStrategy(::applyHasAttachment)
            STRATEGY_MAP["snippet"] = EntityFieldStrategy(::applySnippet)
            STRATEGY_MAP["stick_date"] = EntityFieldStrategy(::applyStickDate)
            STRATEGY_MAP["title"] = EntityFieldStrategy(::applyTitle)
            STRATEGY_MAP["note_content_type"] = EntityFieldStrategy(::applyNoteContentType)
            STRATEGY_MAP["mind_content"] = EntityFieldStrategy(::applyMindContent)
            STRATEGY_MAP["mind_content_plain_text"] = EntityFieldStrategy(::applyMindContentPlainText)
            STRATEGY_MAP["ent_name"] = EntityFieldStrategy(::applyEntName)
            STRATEGY_MAP["images"] = EntityFieldStrategy(::applyImages)
            STRATEGY_MAP["thumbnail"] = EntityFieldStrategy(::applyThumbnail)
            STRATEGY_MAP["recognized_file_names"] = EntityFieldStrategy(::applyRecognizedFileNames)
            STRATEGY_MAP["alert_date"] = EntityFieldStrategy(::applyAlertDate)
            STRATEGY_MAP["is_empty"] = EntityFieldStrategy(::applyIsEmpty)
        }

        private fun applyLuid(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            // The numeric _id is stored in string form, for example 42 becomes "42".
            builder.setLuid(cursor.getLong(columnIndex).toString())
        }

        private fun applyBgColorId(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            builder.setBgColorId(cursor.getInt(columnIndex))
        }

        private fun applyThemeId(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            builder.setThemeId(cursor.getInt(columnIndex))
        }

        private fun applyCreatedDate(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            builder.setCreatedDate(cursor.getLong(columnIndex))
        }

        private fun applyModifiedDate(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            builder.setModifiedDate(cursor.getLong(columnIndex))
        }

        private fun applyHasAttachment(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            // Any non-zero value counts as true, for example 2 gives true and 0 gives false.
            builder.setHasAttachment(cursor.getInt(columnIndex) != 0)
        }

        private fun applySnippet(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            val value = cursor.getString(columnIndex)
            if (value != null) {
                builder.setSnippet(value)
            }
        }

        private fun applyStickDate(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            builder.setStickDate(cursor.getLong(columnIndex))
        }

        private fun applyTitle(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            cursor.getString(columnIndex)?.let { builder.setTitle(it) }
        }

        private fun applyNoteContentType(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            cursor.getString(columnIndex)?.let { builder.setNoteContentType(it) }
        }

        private fun applyMindContent(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            cursor.getString(columnIndex)?.let { builder.setMindContent(it) }
        }

        private fun applyMindContentPlainText(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            cursor.getString(columnIndex)?.let { builder.setMindContentPlainText(it) }
        }

        private fun applyEntName(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            cursor.getString(columnIndex)?.let { builder.setEntName(it) }
        }

        private fun applyImages(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            cursor.getString(columnIndex)?.let { builder.setImages(it) }
        }

        private fun applyThumbnail(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            cursor.getString(columnIndex)?.let { builder.setThumbnail(it) }
        }

        private fun applyRecognizedFileNames(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            cursor.getString(columnIndex)?.let { builder.setRecognizedFileNames(it) }
        }

        private fun applyAlertDate(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            builder.setAlertDate(cursor.getLong(columnIndex))
        }

        private fun applyIsEmpty(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
            // is_empty is kept as the raw int rather than turned into a boolean.
            builder.setIsEmpty(cursor.getInt(columnIndex))
        }
    }

    /**
     * Loads a working note by its ID from the database.
     * Implements fallback mechanism: tries normal query first, falls back to privacy query.
     *
     * @param context Application context used to access ContentResolver.
     * @param id The ID of the note to load.
     * @return The loaded [NoteEntity] instance if found, null otherwise.
     */
    @JvmStatic
    fun loadWorkingNote(context: Context?, id: Long?): NoteEntity? {
        // Rejects a missing context, a missing id, or an id of 0 or less without querying the
        // provider.
        if (context == null || id == null || id <= 0) {
            return null
        }
        val noteEntityBuilder = NoteEntity.newBuilder()
        val resolver = context.contentResolver
        var cursor: Cursor? = null
        try {
            // First attempt: Try normal query without privacy flag
            cursor = resolver.query(
                NoteEntityContract.CONTENT_URI,
                null,
                "_id= ? ",
                arrayOf(id.toString()),
                null
            )

            // Check if normal query succeeded
            if (cursor == null || !cursor.moveToFirst()) {
                // Fallback: Try privacy query for protected notes
                AppLog.debug(TAG, "Normal query failed, trying privacy query for note: $id")
                // Closes the first cursor before the variable is reassigned. The finally block
                // only sees the last cursor, so skipping this would leak the first one.
                cursor?.close()
                // Retries with "caller_is_privacy" appended to the URI. This runs when the first
                // query returns null and also when it matches no row.
                cursor = resolver.query(
                    NotesProvider.appendQueryParameter(NoteEntityContract.CONTENT_URI, "caller_is_privacy"),
                    null,
                    "_id= ? ",
                    arrayOf(id.toString()),
                    null
                )
            }
            // Only the first matching row is read. The data rows are loaded only after the entity
            // fields are set.
            if (cursor != null && cursor.moveToFirst()) {
                setNoteEntityFields(noteEntityBuilder, cursor)
                // loadNoteData catches its own errors. If it fails, the entity is still returned,
                // with partial or no data blocks.
                loadNoteData(context, noteEntityBuilder, id)
                return noteEntityBuilder.build()
            } else {
                AppLog.debug(TAG, "Error querying note entity: no data found")
            }
        } catch (e: Exception) {
            // Any failure, including one thrown by a field setter, makes this method return null.
            AppLog.error(TAG, "Error querying note entity: ${e.message}")
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Loads note data blocks associated with the specified note ID.
     * Implements fallback mechanism for privacy-protected notes.
     *
     * @param context Application context used to access ContentResolver.
     * @param builder The builder used to append note data to the entity.
     * @param id The ID of the note to load data for.
     */
    private fun loadNoteData(context: Context, builder: NoteEntity.Builder, id: Long) {
        val resolver = context.contentResolver
        var cursor: Cursor? = null
        try {
            // First attempt: Try normal query without privacy flag
            cursor = resolver.query(
                NoteDataContract.CONTENT_URI,
                null,
                "note_id= ? ",
                arrayOf(id.toString()),
                null
            )

            // Check if normal query succeeded
            if (cursor == null || !cursor.moveToFirst()) {
                // Fallback: Try privacy query for protected notes
                AppLog.debug(TAG, "Normal query failed for note data, trying privacy query for note: $id")
                // Same rule as in loadWorkingNote: close the first cursor before replacing it, or
                // it is never closed.
                cursor?.close()
                // The privacy retry also runs when the normal query succeeded but found no data
                // rows.
                cursor = resolver.query(
                    NotesProvider.appendQueryParameter(NoteDataContract.CONTENT_URI, "caller_is_privacy"),
                    null,
                    "note_id= ? ",
                    arrayOf(id.toString()),
                    null
                )
            }
            // Every row is appended in cursor order. With no rows the entity gets no data blocks
            // and nothing is logged as an error.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val dataBuilder = NoteData.newBuilder()
                    setNoteDataFields(dataBuilder, cursor)
                    // addData takes the builder, so each row is built at this point. A fresh
                    // builder per row keeps fields from leaking between rows.
                    builder.addData(dataBuilder)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            AppLog.error(TAG, "Fail to load note data, id=$id,exception:$e")
        } finally {
            cursor?.close()
        }
    }

    /**
     * Populates the note entity builder with values from the specified field in the cursor.
     * Uses strategy pattern to handle field extraction.
     *
     * @param builder The builder to update with note entity values.
     * @param cursor The cursor positioned at the current row.
     * @param columnIndex The index of the field to extract.
     */
    private fun setNoteEntityField(builder: NoteEntity.Builder, cursor: Cursor, columnIndex: Int) {
        // A column name without a strategy yields null and the column is left out.
        val strategy = EntityFieldStrategyFactory.getStrategy(cursor.getColumnName(columnIndex))
        strategy?.applyField(builder, cursor, columnIndex)
    }

    /**
     * Populates the note entity builder with all available fields from the cursor.
     * Iterates through all columns in reverse order, extracting and applying field values.
     *
     * @param builder The builder to update with note entity values.
     * @param cursor The cursor positioned at the current row.
     */
    private fun setNoteEntityFields(builder: NoteEntity.Builder, cursor: Cursor) {
        val columnCount = cursor.columnCount
        // Columns are walked from last to first. If two columns share a name, the one with the
        // lower index is applied last and its value wins.
        for (i in columnCount - 1 downTo 0) {
            setNoteEntityField(builder, cursor, i)
        }
    }

    /**
     * Populates the note data builder with values from the specified field in the cursor.
     * Uses strategy pattern to handle field extraction.
     *
     * @param builder The builder to update with note data values.
     * @param cursor The cursor positioned at the current row.
     * @param columnIndex The index of the field to extract.
     */
    private fun setNoteDataField(builder: NoteData.Builder, cursor: Cursor, columnIndex: Int) {
        val strategy = DataFieldStrategyFactory.getStrategy(cursor.getColumnName(columnIndex))
        strategy?.applyField(builder, cursor, columnIndex)
    }

    /**
     * Populates the note data builder with all available fields from the cursor.
     * Iterates through all columns in reverse order, extracting and applying field values.
     *
     * @param builder The builder to update with note data values.
     * @param cursor The cursor positioned at the current row.
     */
    private fun setNoteDataFields(builder: NoteData.Builder, cursor: Cursor) {
        val columnCount = cursor.columnCount
        // Same reverse walk as for the entity. With duplicate column names, the leftmost non-null
        // value is the one kept.
        for (i in columnCount - 1 downTo 0) {
            setNoteDataField(builder, cursor, i)
        }
    }
}
