/*
 * Converts query cursors into model objects: valueOf folds every data row of a note into one
 * DataInfo, and load2NoteInfo copies the current note row into a NoteInfo.
 */
@file:JvmName("NoteEntityHelperKt")

package com.miui.notes.model

import android.database.Cursor

// Column indices follow DATA_PROJECTION.
fun Cursor.valueOf(): DataInfo {
    val data = DataInfo()
    // Starts from the current position, so the cursor must sit before the first row; a later row
    // of the same mime type overwrites an earlier one, and any other type adds a map entry from
    // column 1 to that type.
    while (moveToNext()) {
        val mineType = getString(2)
        when (mineType) {
            "vnd.android.cursor.item/call_note" -> {
                data.callDate = getLong(3)
                data.callNumber = getString(5)
            }

            "vnd.android.cursor.item/text_note" -> {
                data.textId = getLong(0)
                data.content = getString(1)
            }

            else -> {data.attachmentTypeMap!![getString(1)] = mineType}
        }
    }
    return data
}

// Column indices follow NOTE_PROJECTION.
fun Cursor.load2NoteInfo(): NoteInfo = NoteInfo().apply {
    id = getLong(0)
    parentId = getLong(1)
    alertDate = getLong(2)
    bgColorId = getInt(3)
    themeId = getInt(11)
    widgetId = getInt(4)
    widgetType = getInt(5)
    createdDate = getLong(6)
    modifiedDate = getLong(7)
    sourceName = getString(8)
    sourcePackage = getString(9)
    sourceIntent = getString(10)
    title = getString(12)
    noteType = getString(13)
    mindContent = getString(14)
    mindContentPlainText = getString(15)
    syncId = getLong(16)
    noteTextCount = getInt(17)
    aiTextUsed = getInt(18)
    aigcDataId = getString(19)
}
