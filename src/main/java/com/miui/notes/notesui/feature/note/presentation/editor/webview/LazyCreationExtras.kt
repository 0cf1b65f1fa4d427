/*
 * Yields creation extras for a lazily held owner: reading the Lazy resolves it, and an owner
 * without a default factory gets CreationExtras.Empty.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class LazyCreationExtras(private val owner: Lazy<ViewModelStoreOwner>) : () -> Any {
    override fun invoke(): Any {
        return (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
