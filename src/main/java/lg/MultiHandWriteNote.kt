package lg

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.notes.R

/**
 * Shows a text one paragraph a row; [text] is the whole text as given, [filter] cleans each paragraph for display.
 */
open class MultiHandWriteNote(val text: String, private val filter: TextFilter?) :
    RecyclerView.Adapter<MultiHandWriteNote.Holder>() {

    private val paragraphs: List<String> = text.split(Regex("\n\\s*\n")).map { it.trim() }.filter { it.isNotEmpty() }

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_playback_text, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val paragraph = paragraphs[position]
        holder.textView.text = filter?.apply(paragraph) ?: paragraph
    }

    override fun getItemCount(): Int = paragraphs.size
}

/** Turns a paragraph into the text shown for it. */
fun interface TextFilter {
    fun apply(text: String): CharSequence
}

/** The transcript as plain text, when it has no timed sentences. */
class PlainTextAdapter(text: String, filter: TextFilter?) : MultiHandWriteNote(text, filter)

/** The recording's summary. */
class SummaryAdapter(text: String, filter: TextFilter?) : MultiHandWriteNote(text, filter)
