/*
 * Shows one of several mutually exclusive states for an audio recording's summary: an analyzing
 * row, a tip message with an optional retry button, or a list of formatted summary text. After
 * binding its views, onViewCreated picks the first state from the fragment arguments in a fixed
 * priority. Each show method hides the panels of the other states and reveals its own, so later
 * calls from outside simply switch the page. Retry buttons call back through presenter, so they do
 * nothing while it is null.
 */
package com.miui.notes.notesui.feature.audio.playback

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cj.FoldUtil
import com.miui.notes.R
import hd.SummaryTextFormatter
import lg.MultiHandWriteNote
import lg.SummaryAdapter
import qg.ToolFilterFactory

class SummaryPageFragment : Fragment() {

    /**
     * Nullable on purpose: every use goes through a safe call, so a click with no presenter set is
     * a no-op.
     */
    var presenter: FoldUtil? = null
    /**
     * These view fields are assigned only in onViewCreated, so the show methods must not run
     * before then; their isAdded check does not cover that gap.
     */
    lateinit var rvContent: RecyclerView
    lateinit var tipLayout: LinearLayout
    lateinit var tipText: TextView
    lateinit var tipBtn: Button
    lateinit var loadingView: ProgressBar
    lateinit var analyzingRow: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.page_playback_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvContent = view.findViewById(R.id.summary_content_list)
        tipLayout = view.findViewById(R.id.summary_tip_layout)
        tipText = view.findViewById(R.id.summary_tip_text)
        tipBtn = view.findViewById(R.id.summary_tip_btn)
        loadingView = view.findViewById(R.id.summary_loading)
        analyzingRow = view.findViewById(R.id.summary_analyzing_row)
        rvContent.layoutManager = LinearLayoutManager(requireContext())

        // A missing arguments bundle or key falls back to false, or to null for the text, which
        // leads to the empty state.
        val isAnalyzing = arguments?.getBoolean("arg_is_analyzing", false) ?: false
        val isShortText = arguments?.getBoolean("arg_is_short_text", false) ?: false
        val isTranscriptionFailed = arguments?.getBoolean("arg_is_transcription_failed", false) ?: false
        val isAnalysisFailed = arguments?.getBoolean("arg_is_analysis_failed", false) ?: false
        val isFailed = arguments?.getBoolean("arg_is_failed", false) ?: false
        val summaryText = arguments?.getString("arg_summary_text")
        // The first true branch wins. For example, if both arg_is_analyzing and arg_is_failed are
        // set, the analyzing row is shown. arg_is_failed reuses the transcription-failed view. A
        // blank summary here gives the empty message, not the length-invalid one.
        when {
            isAnalyzing -> showAnalyzing()
            isShortText -> showTooShort()
            isTranscriptionFailed -> showTranscriptionFailed()
            isAnalysisFailed -> showAnalysisFailed()
            isFailed -> showTranscriptionFailed()
            summaryText != null && !summaryText.isBlank() -> showSummary(summaryText)
            else -> showEmpty()
        }
    }

    /**
     * The tip container stays visible, but its text and button are hidden, so the analyzing row is
     * the only thing shown inside it.
     */
    fun showAnalyzing() {
        if (!isAdded) return
        loadingView.visibility = View.GONE
        rvContent.visibility = View.GONE
        tipLayout.visibility = View.VISIBLE
        tipText.visibility = View.GONE
        tipBtn.visibility = View.GONE
        analyzingRow.visibility = View.VISIBLE
    }

    fun showAnalysisFailed() {
        if (!isAdded) return
        loadingView.visibility = View.GONE
        rvContent.visibility = View.GONE
        analyzingRow.visibility = View.GONE
        tipLayout.visibility = View.VISIBLE
        tipText.visibility = View.VISIBLE
        tipText.setText(R.string.audio_analysis_failed)
        tipBtn.visibility = View.VISIBLE
        tipBtn.setText(R.string.audio_analysis_failed_retry)
        // The listener is replaced on each call, so the button retries whichever step failed most
        // recently.
        tipBtn.setOnClickListener { presenter?.generateSummary() }
    }

    fun showTranscriptionFailed() {
        if (!isAdded) return
        loadingView.visibility = View.GONE
        rvContent.visibility = View.GONE
        analyzingRow.visibility = View.GONE
        tipLayout.visibility = View.VISIBLE
        tipText.visibility = View.VISIBLE
        tipText.setText(R.string.audio_transcription_failed)
        tipBtn.visibility = View.VISIBLE
        tipBtn.setText(R.string.audio_transcription_failed_retry)
        // Transcription failure retries transcription itself, unlike the analysis-failure button
        // above.
        tipBtn.setOnClickListener { presenter?.retryTranscription() }
    }

    fun showTooShort() {
        if (!isAdded) return
        loadingView.visibility = View.GONE
        rvContent.visibility = View.GONE
        analyzingRow.visibility = View.GONE
        tipLayout.visibility = View.VISIBLE
        tipText.visibility = View.VISIBLE
        tipText.text = getString(R.string.summary_too_short)
        tipBtn.visibility = View.GONE
    }

    fun showLengthInvalid() {
        if (!isAdded) return
        loadingView.visibility = View.GONE
        rvContent.visibility = View.GONE
        analyzingRow.visibility = View.GONE
        tipLayout.visibility = View.VISIBLE
        tipText.visibility = View.VISIBLE
        tipText.text = getString(R.string.summary_length_invalid)
        tipBtn.visibility = View.GONE
    }

    /**
     * Reads the text back from whichever adapter type is installed. It returns null when the
     * fragment is detached, has no adapter yet, or holds any other adapter.
     */
    fun getSummaryText(): String? {
        if (!isAdded) return null
        val adapter = rvContent.adapter
        return when (adapter) {
            is SummaryAdapter -> adapter.text
            is MultiHandWriteNote -> adapter.text
            else -> null
        }
    }

    fun showSummary(summary: String?) {
        if (!isAdded) return
        loadingView.setVisibility(View.GONE)
        analyzingRow.setVisibility(View.GONE)
        // Null or blank input from outside shows the length-invalid tip, while a blank startup
        // argument shows the empty tip.
        if (summary == null || summary.isBlank()) {
            showLengthInvalid()
        } else {
            // Builds a new adapter from the formatted text and a filter created from the current
            // context, replacing any earlier adapter.
            val normalized = SummaryTextFormatter.format(summary)
            tipLayout.setVisibility(View.GONE)
            rvContent.setVisibility(View.VISIBLE)
            val filter = ToolFilterFactory.create(requireContext())
            rvContent.adapter = SummaryAdapter(normalized, filter)
        }
    }

    /**
     * Unlike the other states, this method has no isAdded check, so its caller must ensure the
     * views are already bound.
     */
    fun showEmpty() {
        loadingView.visibility = View.GONE
        rvContent.visibility = View.GONE
        analyzingRow.visibility = View.GONE
        tipLayout.visibility = View.VISIBLE
        tipText.visibility = View.VISIBLE
        tipText.setText(R.string.playback_summary_empty)
        tipBtn.visibility = View.GONE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isAdded) return
        // Drop cached item views and rebind so items pick up the new configuration.
        val pool = rvContent.getRecycledViewPool()
        pool.clear()
        val adapter = rvContent.getAdapter()
        if (adapter != null) {
            // Setting the same adapter again makes the list discard and recreate all item views,
            // not just rebind them.
            rvContent.setAdapter(adapter)
        }
    }
}
