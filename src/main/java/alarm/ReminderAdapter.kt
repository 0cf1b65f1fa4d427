/*
 * Supplies the rows of the reminder alert dialog's list, each an Android two-line item filled from
 * a ReminderItem. getItem returns the ReminderItem itself, so DialogClickListener can read the
 * clicked row's note id and its private and legacy flags straight from the adapter.
 */
package alarm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.miui.notes.R

/**
 * Lists the pending reminders of the alert dialog, one row each: the title over the snippet. A
 * private note shows neither its title nor its snippet.
 */
class ReminderAdapter(
    private val context: Context,
    private val items: List<ReminderItem>,
) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): ReminderItem = items[position]

    /**
     * The row id is the note id, so each row's id matches the note it stands for.
     */
    override fun getItemId(position: Int): Long = items[position].noteId

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when the list offers one; every row comes from the same two-line
        // layout.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        val item = items[position]
        val title = view.findViewById<TextView>(android.R.id.text1)
        val snippet = view.findViewById<TextView>(android.R.id.text2)
        if (item.isPrivate) {
            title.text = context.getString(R.string.reminder_alert_title)
            snippet.text = context.getString(R.string.to_view_alarm_content)
        } else {
            // A blank title lets the snippet move up to the first line and leaves the second line
            // empty: a title of " " with the snippet "Buy milk" shows "Buy milk" over nothing.
            title.text = item.title.ifBlank { item.snippet }
            snippet.text = if (item.title.isBlank()) "" else item.snippet
        }
        return view
    }
}
