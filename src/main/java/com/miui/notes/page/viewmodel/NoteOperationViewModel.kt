/*
 * Runs bulk note actions (delete, move, pin, hide, unhide) and select-all, each as a coroutine on
 * viewModelScope. Each action first posts a Loading result with a dialog message, does its store
 * work on Dispatchers.IO, then posts a Complete result carrying the count of notes changed and the
 * operation kind. Widget refreshes, toasts and LiveData updates run after withContext returns,
 * back on the main dispatcher that viewModelScope uses, which is where LiveData's value setter
 * must be called. Select-all reports on its own stream, allCheckStatus, separate from the note
 * actions.
 */
package com.miui.notes.page.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.miui.common.tool.AudioUtils
import com.miui.floatwindow.FloatWindowManagerService
import com.miui.notes.NoteApp
import com.miui.notes.R
import com.miui.notes.model.NoteEntity
import com.miui.notes.page.BaseNotePageFragment
import com.miui.notes.provider.Notes
import com.miui.notes.store.FolderStore
import com.miui.notes.store.ItemStore
import com.miui.notes.store.NoteStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoteOperationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * All five note actions post to this one stream, so overlapping calls interleave their Loading
     * and Complete results for observers.
     */
    private val _noteOperation = MutableLiveData<Result<Int>>()

    val noteOperation: LiveData<Result<Int>>
        get() = _noteOperation

    private val _allCheckStatus = MutableLiveData<Result<Boolean>>()

    val allCheckStatus: LiveData<Result<Boolean>>
        get() = _allCheckStatus

    /**
     * Sums the per-slice counts from NoteStore.delete; force is passed through unchanged. An
     * exception stops the loop but keeps the sum reached so far, so Complete can report a partial
     * count.
     */
    fun delete(ids: LongArray, force: Boolean) {
        viewModelScope.launch {
            val msg = NoteApp.getInstance().getString(R.string.dlg_delete_message)
            _noteOperation.value = Result.Loading(msg)
            val count = withContext(Dispatchers.IO) {
                var successDeleteNum = 0
                try {
                    // Work in batches of 500 ids
                    var i = 0
                    while (i < ids.size) {
                        // Example: 1200 ids give the slices [0,500), [500,1000) and [1000,1200);
                        // coerceAtMost keeps the last slice inside the array.
                        val end = i.plus(500).coerceAtMost(ids.size)
                        successDeleteNum += NoteStore.delete(NoteApp.getInstance(), ids, i, end, force)
                        i = end
                    }
                    // Widgets are refreshed only when at least one delete succeeded.
                    if (successDeleteNum > 0) {
                        Notes.Utils.updateAllWidgets(NoteApp.getInstance())
                    }
                } catch (e: Exception) {
                    Log.d("NotePageViewModel", "" + e.message)
                }
                successDeleteNum
            }
            // Runs even when count is 0, so a running excerpt on a selected note is stopped
            // whether or not its delete succeeded.
            checkHasExcerptingNoteAndStop(ids)
            AudioUtils.playDeleteRingtone()
            _noteOperation.value = Result.Complete(count, Operation.DELETE)
        }
    }

    /**
     * Returns at once when no continuous excerpt is active; otherwise compares every id with the
     * current excerpt id.
     */
    private fun checkHasExcerptingNoteAndStop(ids: LongArray) {
        if (!FloatWindowManagerService.isContinuousExcerpt()) return
        for (i in ids) {
            if (i == FloatWindowManagerService.getExcerptId()) {
                FloatWindowManagerService.stopContinuousExcerpt()
            }
        }
    }

    /**
     * Batches the same way as delete, but without a catch block, so an exception from a store call
     * ends the coroutine before the toast and the Complete result.
     */
    fun move(ids: LongArray, folderId: Long, foldName: String) {
        viewModelScope.launch {
            val msg = NoteApp.getInstance().getString(R.string.dlg_move_message)
            _noteOperation.value = Result.Loading(msg)
            val count = withContext(Dispatchers.IO) {
                var successMoveNum = 0
                var i = 0
                while (i < ids.size) {
                    val end = i.plus(500).coerceAtMost(ids.size)
                    successMoveNum += NoteStore.move(NoteApp.getInstance(), ids, folderId, i, end)
                    i = end
                }
                // Runs once after all slices, even when nothing moved and also when folderId is 0.
                FolderStore.updateFolderModifiedTime(NoteApp.getInstance(), folderId)
                successMoveNum
            }
            // Folder id 0 means the notes are moved out of any folder
            val toastStr = if (folderId == 0L) {
                // count both picks the plural form and fills the number in the text, so 1 note and
                // 3 notes get different wording.
                NoteApp.getInstance().resources.getQuantityString(R.plurals.format_move_notes_out_folder, count, count)
            } else {
                NoteApp.getInstance().resources.getQuantityString(R.plurals.format_move_notes_to_folder, count, count, foldName)
            }
            Toast.makeText(NoteApp.getInstance(), toastStr, Toast.LENGTH_SHORT).show()
            _noteOperation.value = Result.Complete(count, Operation.MOVE)
        }
    }

    /**
     * isStick applies the same pin or unpin state to every id; unlike move and hide, no toast is
     * shown and widgets are not refreshed.
     */
    fun stick(ids: LongArray, isStick: Boolean) {
        viewModelScope.launch {
            val msg = NoteApp.getInstance().getString(R.string.dlg_stick_message)
            _noteOperation.value = Result.Loading(msg)
            val count = withContext(Dispatchers.IO) {
                var successStickNum = 0
                var i = 0
                while (i < ids.size) {
                    val end = i.plus(500).coerceAtMost(ids.size)
                    successStickNum += ItemStore.stick(NoteApp.getInstance(), ids, isStick, i, end)
                    i = end
                }
                successStickNum
            }
            _noteOperation.value = Result.Complete(count, Operation.STICK)
        }
    }

    /**
     * Loads and saves notes one at a time rather than in slices; notes whose parentId is already
     * -4 are skipped and not counted, so count can be smaller than ids.size.
     */
    fun hide(ids: LongArray, toastId: Int) {
        viewModelScope.launch {
            val msg = NoteApp.getInstance().getString(R.string.dlg_hide_message)
            _noteOperation.value = Result.Loading(msg)
            val count = withContext(Dispatchers.IO) {
                var successHideNum = 0
                ids.forEach { id ->
                    val note = NoteEntity.load(NoteApp.getInstance(), "_id=$id", null)
                    // Parent id -4 is the hidden (private) folder
                    if (note.parentId != -4L) {
                        note.parentId = -4L
                        // A note counts only when syncNote reports success; a failed save leaves
                        // it out of the total.
                        if (note.syncNote(NoteApp.getInstance())) {
                            successHideNum++
                        }
                    }
                }
                successHideNum
            }
            // toastId is a string resource id, shown only when at least one note changed.
            if (count > 0) {
                Notes.Utils.updateAllWidgets(NoteApp.getInstance())
                Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getString(toastId), Toast.LENGTH_SHORT).show()
            }
            _noteOperation.value = Result.Complete(count, Operation.HIDE)
        }

    }

    /**
     * Only notes whose parentId is -4 are changed; every other id is skipped and not counted.
     */
    fun unHide(ids: LongArray) {
        viewModelScope.launch {
            val msg = NoteApp.getInstance().getString(R.string.dlg_unhide_message)
            _noteOperation.value = Result.Loading(msg)
            val count = withContext(Dispatchers.IO) {
                var successUnHideNum = 0
                ids.forEach { id ->
                    val note = NoteEntity.load(NoteApp.getInstance(), "_id=$id", null)
                    if (note.parentId == -4L) {
                        // Notes with a call number go back to folder -2, others to no folder
                        try {
                            val callNumber = note.callNumber
                            note.parentId = if (TextUtils.isEmpty(callNumber)) {
                                0L
                            } else {
                                -2L
                            }
                        } catch (e: Exception) {
                            // If reading callNumber throws, the note is sent to parent 0 instead.
                            note.parentId = 0L
                        }
                        if (note.syncNote(NoteApp.getInstance())) {
                            successUnHideNum++
                        }
                    }
                }
                successUnHideNum
            }
            if (count > 0) {
                Notes.Utils.updateAllWidgets(NoteApp.getInstance())
                // count selects the plural form and is also the number shown in the toast.
                var notesStr = NoteApp.getInstance().resources.getQuantityString(R.plurals.toast_notes_unhidden_count, count, count)
                Toast.makeText(NoteApp.getInstance(), notesStr, Toast.LENGTH_SHORT).show()
            }
            _noteOperation.value = Result.Complete(count, Operation.UN_HIDE)
        }
    }

    /**
     * Sets every item in the fragment's recycler wrapper to the check state on the IO dispatcher;
     * Complete carries that Boolean instead of a count, and the coroutine holds the fragment until
     * it ends.
     */
    fun doAllCheck(check: Boolean, fragment: BaseNotePageFragment) {
        viewModelScope.launch {
            val msg = NoteApp.getInstance().getString(R.string.loading_text)
            _allCheckStatus.value = Result.Loading(msg)
            withContext(Dispatchers.IO) {
                fragment.recyclerWrapper.asyncSetAllItemsChecked(check)
            }
            _allCheckStatus.value = Result.Complete(check, Operation.AllCheck)
        }
    }
}
