/*
 * Mutable data class grouping a title, date, size, a text chunk with its start and end offsets,
 * and keywords.
 */
package com.miui.notes.ainlsquery

import java.util.ArrayList

data class AiQueryNoteExtra(
    var title: String,
    var date: String,
    var size: Int,
    var chunkText: String,
    var chunkStart: Int,
    var chunkEnd: Int,
    var highlightKeywords: ArrayList<String>
) {
    /**
     * Overrides the generated data-class string and leaves out date, size and chunk offsets.
     */
    override fun toString(): String {
        return "title $title chunkText $chunkText highlightKeywords $highlightKeywords"
    }
}
