/*
 * Moves notes into a folder off the main thread and reports progress and outcome through
 * noteOperation. move first posts Loading, then moves ids on the IO dispatcher in slices of at
 * most 500 and sums what each NoteStore.move call returns. It stamps the target folder's modified
 * time, then back on the main thread shows a toast and posts Complete with the total.
 */
package com.miui.notes.detail

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.miui.notes.NoteApp
import com.miui.notes.R
import com.miui.notes.page.viewmodel.Operation
import com.miui.notes.page.viewmodel.Result
import com.miui.notes.store.FolderStore
import com.miui.notes.store.NoteStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

class DetailViewModel(application: Application) : AndroidViewModel(application) {

    private val _noteOperation = MutableLiveData<Result<Int>>()
    val noteOperation: LiveData<Result<Int>>
        get() = _noteOperation

    /**
     * A folderId of 0 is treated as moving notes out of any folder. foldName is used only in the
     * message for a nonzero folderId.
     */
    fun move(ids: LongArray, folderId: Long, foldName: String) {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so the value can be set directly here
            // and again after withContext returns.
            _noteOperation.value = Result.Loading(
                NoteApp.getInstance()
                    .getString(R.string.dlg_move_message)
            )
            var result = 0
            withContext(Dispatchers.IO) {
                // Move the notes in batches of 500
                val increment = 500
                var left = 0
                var right: Int
                // With 1200 ids, the slices are [0,500), [500,1000) and [1000,1200), which makes
                // three store calls. With no ids the loop is skipped, result stays 0 and Complete
                // still posts 0.
                while (left < ids.size) {
                    right = min(left + increment, ids.size)
                    result += NoteStore.move(NoteApp.getInstance(), ids, folderId, left, right)
                    left = right
                }
                // Runs once after all slices, even when folderId is 0.
                FolderStore.updateFolderModifiedTime(NoteApp.getInstance(), folderId)
            }
            // result chooses the plural form and also fills the count placeholder.
            val msg: String = if (folderId == 0L) {
                NoteApp.getInstance().resources
                    .getQuantityString(R.plurals.format_move_notes_out_folder, result, result)
            } else {
                NoteApp.getInstance().resources
                    .getQuantityString(
                        R.plurals.format_move_notes_to_folder,
                        result,
                        result,
                        foldName
                    )
            }
            Toast.makeText(NoteApp.getInstance(), msg, Toast.LENGTH_SHORT).show()
            _noteOperation.value = Result.Complete(result, Operation.MOVE)
        }
    }
}
