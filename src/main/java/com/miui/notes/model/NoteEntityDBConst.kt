/*
 * Defines the column projections for note and data queries, plus index constants that must match
 * the positions in those arrays.
 */
package com.miui.notes.model

const val TEMP_NEW_NOTE_ID = -2L

/**
 * Indices 0 to 11 follow NOTE_PROJECTION's order, but the columns from title onward have no index
 * constant, so adding or reordering projection entries means updating these.
 */
const val NOTE_COLUMN_INDEX_ID = 0
const val NOTE_COLUMN_INDEX_PARENT_ID = 1
const val NOTE_COLUMN_INDEX_ALERT_DATE = 2
const val NOTE_COLUMN_INDEX_BG_COLOR_ID = 3
const val NOTE_COLUMN_INDEX_WIDGET_ID = 4
const val NOTE_COLUMN_INDEX_WIDGET_TYPE = 5
const val NOTE_COLUMN_INDEX_CREATED_DATE = 6
const val NOTE_COLUMN_INDEX_MODIFIED_DATE = 7
const val NOTE_COLUMN_INDEX_SOURCE_NAME = 8
const val NOTE_COLUMN_INDEX_SOURCE_PACKAGE = 9
const val NOTE_COLUMN_INDEX_SOURCE_INTENT = 10
const val NOTE_COLUMN_INDEX_THEME_ID = 11
val NOTE_PROJECTION = arrayOf(
    "_id",
    "parent_id",
    "alert_date",
    "bg_color_id",
    "widget_id",
    "widget_type",
    "created_date",
    "modified_date",
    "source_name",
    "source_package",
    "source_intent",
    "theme_id",
    "title",
    "note_content_type",
    "mind_content",
    "mind_content_plain_text",
    "sync_id",
    "note_text_count",
    "ai_text_used",
    "aigc_data_id"
)
/**
 * Each index equals its column's position in DATA_PROJECTION; for example, note_id is ninth, so
 * its index is 8.
 */
const val DATA_COLUMN_INDEX_ID = 0
const val DATA_COLUMN_INDEX_CONTENT = 1
const val DATA_COLUMN_INDEX_MIME_TYPE = 2
const val DATA_COLUMN_INDEX_DATA1 = 3
const val DATA_COLUMN_INDEX_DATA2 = 4
const val DATA_COLUMN_INDEX_DATA3 = 5
const val DATA_COLUMN_INDEX_DATA4 = 6
const val DATA_COLUMN_INDEX_DATA5 = 7
const val DATA_COLUMN_INDEX_NOTE_ID = 8


val DATA_PROJECTION = arrayOf(
    "_id",
    "content",
    "mime_type",
    "data1",
    "data2",
    "data3",
    "data4",
    "data5",
    "note_id"
)
/**
 * Call records reuse the generic columns: call date is read from data1 (index 3) and call number
 * from data3 (index 5).
 */
const val DATA_COLUMN_INDEX_CALL_DATE: Int = DATA_COLUMN_INDEX_DATA1
const val DATA_COLUMN_INDEX_CALL_NUMBER: Int = DATA_COLUMN_INDEX_DATA3
