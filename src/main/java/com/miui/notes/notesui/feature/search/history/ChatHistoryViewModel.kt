/*
 * Serves the saved search sessions as a Flow read straight from the database's search session DAO.
 * It also holds a HistorySelection, whose StateFlow carries which session ids are selected. Each
 * selection change replaces the snapshot with a new immutable one, so collectors see every step.
 * isSelecting follows only from whether the id set is empty.
 */
package com.miui.notes.notesui.feature.search.history

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.miui.notes.storage.di.BackupEntryPoint
import com.miui.notes.storage.entity.SearchSessionEntity
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The saved AI-search sessions, newest first, and which of them the user has selected.
 */
class ChatHistoryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Resolved once, when the view model is built, through a Hilt entry point on the application.
     */
    val chatHistories: Flow<List<SearchSessionEntity>> =
        EntryPointAccessors.fromApplication(application, BackupEntryPoint::class.java)
            .appDatabase().searchSessionDao().observeSearchSessions()

    val selection = HistorySelection()

    val selectionState: StateFlow<HistorySelection.Snapshot> get() = selection.state

    fun exitSelection() = selection.clear()
}

/**
 * The selected session ids; the list is selecting while any is selected.
 */
class HistorySelection {

    data class Snapshot(val selectedIds: Set<Long> = emptySet()) {
        val isSelecting: Boolean get() = selectedIds.isNotEmpty()
    }

    private val _state = MutableStateFlow(Snapshot())
    val state: StateFlow<Snapshot> = _state

    fun getSnapshot(): Snapshot = _state.value

    fun enterSelection(id: Long) {
        // Starting selection drops any earlier choice and leaves exactly this one id.
        _state.value = Snapshot(setOf(id))
    }

    fun toggle(id: Long) {
        val ids = _state.value.selectedIds
        // Toggling the last selected id leaves an empty set and so ends selection. For example,
        // {5} toggled with 5 gives {}, and isSelecting becomes false.
        _state.value = Snapshot(if (id in ids) ids - id else ids + id)
    }

    fun clear() {
        _state.value = Snapshot()
    }
}
