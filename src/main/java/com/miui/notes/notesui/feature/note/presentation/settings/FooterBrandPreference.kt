/*
 * A preference that is never selectable and never persisted, so it stores no value; it also
 * carries the SelectionFooter type.
 */
package com.miui.notes.notesui.feature.note.presentation.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import f20.SelectionFooter

class FooterBrandPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Preference(context, attrs), SelectionFooter {

    override fun isSelectable() = false
    override fun isPersistent() = false
}
