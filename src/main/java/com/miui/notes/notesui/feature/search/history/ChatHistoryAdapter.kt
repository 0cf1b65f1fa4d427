/*
 * Binds saved search sessions to the rows of a RecyclerView list. ListAdapter diffs each submitted
 * list through Diff: two sessions are the same row when their ids match, and a row is unchanged
 * when the whole entity is equal. Each bound row shows the session's title and its update time
 * relative to now. Click and long click go to the two callbacks given at construction.
 */
package com.miui.notes.notesui.feature.search.history

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.miui.notes.R
import com.miui.notes.storage.entity.SearchSessionEntity

/**
 * One row a saved search session: its title and when it was last used.
 */
class ChatHistoryAdapter(
    private val onItemClick: (SearchSessionEntity) -> Unit,
    private val onItemLongClick: (SearchSessionEntity) -> Unit,
) : ListAdapter<SearchSessionEntity, ChatHistoryAdapter.Holder>(Diff) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.history_title)
        val time: TextView = view.findViewById(R.id.history_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_history, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        // The relative text is computed when the row binds, so a row on screen keeps saying, for
        // example, "5 minutes ago" until it binds again.
        holder.time.text = DateUtils.getRelativeTimeSpanString(item.updatedAt)
        holder.itemView.setOnClickListener { onItemClick(item) }
        // Returning true consumes the long press, so the plain click listener does not also fire.
        holder.itemView.setOnLongClickListener {
            onItemLongClick(item)
            true
        }
    }

    private object Diff : DiffUtil.ItemCallback<SearchSessionEntity>() {
        override fun areItemsTheSame(oldItem: SearchSessionEntity, newItem: SearchSessionEntity) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: SearchSessionEntity, newItem: SearchSessionEntity) = oldItem == newItem
    }
}
