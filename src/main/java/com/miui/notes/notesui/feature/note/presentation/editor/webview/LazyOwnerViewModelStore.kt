/*
 * Returns the ViewModelStore of the lazily held owner, resolving the Lazy on first call.
 */
package com.miui.notes.notesui.feature.note.presentation.editor.webview

import androidx.lifecycle.ViewModelStoreOwner

class LazyOwnerViewModelStore(private val owner: Lazy<ViewModelStoreOwner>) : () -> Any {
    override fun invoke(): Any = owner.value.viewModelStore
}
