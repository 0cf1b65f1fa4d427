/*
 * Returns the supplier's fragment cast to ViewModelStoreOwner, throwing ClassCastException if it
 * is not one.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import androidx.lifecycle.ViewModelStoreOwner

class FragmentViewModelStoreSupplier(private val provider: FragmentSupplier) : () -> Any {
    override fun invoke(): Any = provider.invoke() as ViewModelStoreOwner
}
