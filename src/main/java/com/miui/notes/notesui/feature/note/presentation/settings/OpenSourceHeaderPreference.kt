/*
 * Shows the open source component table as a non-selectable, non-persisted preference: a header
 * layout whose RecyclerView lists the given items, with the adapter's callback bound to the
 * fragment's updateIndicator.
 */
package com.miui.notes.notesui.feature.note.presentation.settings

import android.content.Context
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cj.OpenSourceAdapter
import com.miui.notes.R
import f20.SelectionFooter

// 开源组件表格头部，内嵌 RecyclerView 展示组件列表
class OpenSourceHeaderPreference(
    private val items: List<OpenSourceItem>,
    private val fragment: OpenSourceDeclarationFragment,
    context: Context
) : Preference(context, null), SelectionFooter {

    init {
        layoutResource = R.layout.header_open_source_table
        isIconSpaceReserved = false
    }

    override fun isSelectable() = false

    override fun isPersistent() = false

    // 仅在首次绑定时初始化列表
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val recyclerView = holder.findViewById(R.id.rv_open_source_components) as? RecyclerView
        // Binding can repeat as the list rebinds this row; an existing adapter is left in place,
        // and a missing or non-RecyclerView view is ignored.
        if (recyclerView != null && recyclerView.adapter == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            // Nested scrolling is off so the outer preference list scrolls as a whole.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.adapter = OpenSourceAdapter(items, fragment::updateIndicator)
        }
    }
}
