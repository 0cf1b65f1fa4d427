/*
 * Holds state shared app-wide through BaseNoteApp.globalSharedViewModel: multi-window mode,
 * entities to share or create, and counts per entity id.
 */
package com.miui.common.app

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.miui.common.base.NoteLoadDataEntity

class ShareViewModel : ViewModel() {
    val isInMultiWindowMode = MutableLiveData<Boolean>()
    val shareEntityData = MutableLiveData<NoteLoadDataEntity>()
    val createEntityData = MutableLiveData<NoteLoadDataEntity>()
    val entityIdCountMap = mutableMapOf<Long, Int>()
}
