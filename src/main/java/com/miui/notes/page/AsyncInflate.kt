/*
 * Launches coroutines on a main-dispatcher scope that inflate the lite edit header and note
 * layouts on the IO dispatcher and store each view in a static field; the methods return at once
 * and nothing signals completion.
 */
package com.miui.notes.page

import android.content.Context
import android.view.LayoutInflater
import com.miui.notes.R
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment
import com.miui.notes.ui.PhoneNoteLiteEditFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Inflates edit layouts on the IO dispatcher and hands them to the edit fragments' static fields.
class AsyncInflate : CoroutineScope by MainScope() {
    fun inflateLayout(context: Context) {
        launch {
            withContext(Dispatchers.IO) {
                // With a null parent, the view is inflated unattached.
                BaseNormalNoteEditFragment.mActionbarView = LayoutInflater.from(context)
                    .inflate(R.layout.phone_lite_edit_header, null)
            }
        }
    }

     fun inflateRootView(context: Context) {
        launch {
            withContext(Dispatchers.IO) {
                // Until this assignment runs, the field keeps its earlier value.
                PhoneNoteLiteEditFragment.rootView  =
                    LayoutInflater.from(context).inflate(R.layout.phone_lite_note_edit, null)
            }
        }
    }
}
