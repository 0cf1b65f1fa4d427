/*
 * Contract for extra cleanup tied to a note's permanent or soft delete.
 */
package com.miui.notes.storage.repository

import com.miui.notes.storage.entity.NoteEntity

interface LegacyCascadeDeleteService {
    fun cascadePermanentDelete(note: NoteEntity)
    fun cascadeSoftDelete(note: NoteEntity)
}
