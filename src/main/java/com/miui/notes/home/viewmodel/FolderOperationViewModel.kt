/*
 * Deletes folders and sticks or unsticks them off the main thread. Progress goes out through one
 * shared LiveData of results. Each call first posts Loading with a localized message. It then
 * copies the folder ids into a LongArray on the IO dispatcher and calls the store. Finally it
 * posts Complete back on viewModelScope's main dispatcher. Both operations use the same stream, so
 * observers tell them apart by the Operation tag in Complete.
 */
package com.miui.notes.home.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.miui.notes.NoteApp
import com.miui.notes.R
import com.miui.notes.assist.UnPeekLiveData
import com.miui.notes.model.FolderModel
import com.miui.notes.page.viewmodel.Operation
import com.miui.notes.page.viewmodel.Result
import com.miui.notes.store.FolderStore
import com.miui.notes.store.ItemStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderOperationViewModel(application: Application) : AndroidViewModel(application) {
    private val _noteOperation = UnPeekLiveData<Result<Int>>()
    val noteOperation: LiveData<Result<Int>> get() = _noteOperation
    fun delete(folderItems: List<FolderModel>) {
        viewModelScope.launch {
            this@FolderOperationViewModel._noteOperation.setValue(Result.Loading(NoteApp.getInstance().getString(R.string.dlg_delete_message)))
            withContext(Dispatchers.IO) {
                val ls = LongArray(folderItems.size)
                for (i in folderItems.indices) {
                    ls[i] = folderItems[i].getId()
                }
                FolderStore.delete(NoteApp.getInstance(), ls)
            }
            // Delete always reports a count of 0, unlike stick, which passes on the store's count.
            this@FolderOperationViewModel._noteOperation.setValue(Result.Complete(0, Operation.DELETE))
        }
    }

    fun stick(folderItems: List<FolderModel>, stick: Boolean) {
        viewModelScope.launch {
            this@FolderOperationViewModel._noteOperation.setValue(Result.Loading(NoteApp.getInstance().getString(R.string.dlg_stick_message)))
            var count = 0
            withContext(Dispatchers.IO) {
                val ls = LongArray(folderItems.size)
                for (i in folderItems.indices) {
                    ls[i] = folderItems[i].getId()
                }
                // The store's count is carried out of the IO block and sent in the Complete
                // result.
                count = ItemStore.stick(NoteApp.getInstance(), ls, stick)
            }
            this@FolderOperationViewModel._noteOperation.setValue(Result.Complete(count, Operation.STICK))
        }
    }
}
