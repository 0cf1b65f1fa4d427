/*
 * Callback for a row click in the popup list, receiving the row's position and text.
 */
package com.miui.notes.ai.ui

interface PopupRvAdapterListener {
    fun onItemClick(position: Int, content: String)
}
