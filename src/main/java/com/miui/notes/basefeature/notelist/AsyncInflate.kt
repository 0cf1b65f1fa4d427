package com.miui.notes.basefeature.notelist

import android.view.LayoutInflater
import com.miui.notes.NoteApp
import com.miui.notes.R
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment
import com.miui.notes.ui.PhoneNoteLiteEditFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Pre-inflates edit screen views on the IO dispatcher and stores them in static fields for later reuse.
class AsyncInflate : CoroutineScope by MainScope() {
    /**
     * Returns at once; BaseNormalNoteEditFragment.mActionbarView is set only after the background
     * inflation finishes, so code reading it earlier still sees its previous value.
     */
    fun inflateLayout() {
        launch {
            withContext(Dispatchers.IO) {
                // A null parent yields a detached view that a fragment can attach later; this
                // assignment runs on an IO thread, not the main thread.
                BaseNormalNoteEditFragment.mActionbarView =
                    LayoutInflater.from(NoteApp.getInstance()).inflate(
                        R.layout.phone_lite_edit_header,
                        null
                    )
            }
        }
    }
    /**
     * Works like inflateLayout, but fills PhoneNoteLiteEditFragment.rootView with the full edit
     * layout.
     */
    fun inflateRootView() {
        launch {
            withContext(Dispatchers.IO) {
                PhoneNoteLiteEditFragment.rootView =
                    LayoutInflater.from(NoteApp.getInstance())
                        .inflate(R.layout.phone_lite_note_edit, null)
            }
        }
    }
}
