/*
 * Callback for a tapped link URL; returning true means it was handled.
 */
package com.miui.todo.feature.settings

interface LinkClickListener {
    fun onLinkClick(url: String): Boolean
}
