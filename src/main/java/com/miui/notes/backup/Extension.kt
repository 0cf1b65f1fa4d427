package com.miui.notes.backup

import android.text.TextUtils

import com.miui.notes.backup.NoteProtos.NoteFolder
import com.miui.notes.backup.NoteProtos.Notes
import com.miui.notes.backup.TodoProtos.Todos

private fun upgradeFolders(oldVersion: Int, folders: MutableList<NoteFolder>) {
    if (oldVersion < 13) {
        // do 9
        if (oldVersion < 9) {
            // Maps the Long difference to -1, 0 or 1 because compare returns Int. Example: dates
            // 500 and 200 give delta 300, which maps to 1, so the older folder sorts first.
            folders.sortWith(Comparator<NoteFolder> { lhs, rhs ->
                val delta = lhs.modifiedDate - rhs.modifiedDate
                if (delta > 0L) 1 else if (delta == 0L) 0 else -1
            })
        }

        val iterator = folders.listIterator()
        while (iterator.hasNext()) {
            val old = iterator.next()
            val builder = NoteFolder.newBuilder(old)
            // do 9
            if (oldVersion < 9) {
                if (TextUtils.isEmpty(old.subject)) {
                    // Example: subject "" and snippet "Work" become subject "Work" and snippet "".
                    builder.subject = old.snippet
                    builder.snippet = ""
                }
            }
            iterator.set(builder.build())
        }
    }
}

/**
 * The upgrade works on a copied folder list, and the result keeps the original version number.
 */
internal fun Notes.clone(): Notes {
    val builder = Notes.newBuilder()
    val version = version
    builder.version = version
    val folders = ArrayList(folderList)
    upgradeFolders(version, folders)
    builder.addAllFolder(folders)
    builder.addAllNote(ArrayList(noteList))
    return builder.build()
}

internal fun Todos.clone(todos: Todos): Todos {
    val builder = Todos.newBuilder()
    builder.version = todos.version
    builder.addAllTodo(ArrayList(todos.todoList))
    return builder.build()
}
