/*
 * Shows a list of sentences in a RecyclerView, inflating one row per item and filling two text
 * views from it. updateSentences swaps the whole list and redraws every row, since
 * notifyDataSetChanged reports no finer change; the sentences property can be read from outside,
 * but only the adapter can set it.
 */
package y5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.notes.R
import com.miui.notes.speech.TranscriptSentence

/**
 * The transcript one sentence a row: its speaker and time above, its words below.
 */
class TranscriptSentenceAdapter : RecyclerView.Adapter<TranscriptSentenceAdapter.Holder>() {

    var sentences: List<TranscriptSentence> = emptyList()
        private set

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val meta: TextView = view.findViewById(R.id.sentence_meta)
        val content: TextView = view.findViewById(R.id.sentence_content)
    }

    fun updateSentences(list: List<TranscriptSentence>) {
        sentences = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_playback_sentence, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val sentence = sentences[position]
        // Empty parts are dropped before joining, so a sentence with no speaker shows just its
        // timestamp without leading spaces, and one with neither shows an empty line.
        holder.meta.text = listOf(sentence.speaker, sentence.timestamp).filter { it.isNotEmpty() }.joinToString("  ")
        holder.content.text = sentence.content
    }

    override fun getItemCount(): Int = sentences.size
}
