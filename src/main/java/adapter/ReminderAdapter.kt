package adapter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * A spinner's choices, one line of text each.
 */
class ReminderAdapter(context: Context, entries: Array<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, entries)
