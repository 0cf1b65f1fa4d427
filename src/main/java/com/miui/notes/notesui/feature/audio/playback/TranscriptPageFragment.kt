/*
 * Shows a recording's transcript in a fragment that switches among five views: a list, a decoding
 * pane, a loading pane, a failure pane with a retry button, and an empty pane. onViewCreated binds
 * the views and picks the first state from the fragment arguments. showTranscript lets a caller
 * replace the content later, using the same priority: parsed sentence JSON first, then non-blank
 * text, otherwise the empty pane. Each show method makes exactly one view visible and hides the
 * other four, so the views must be bound in onViewCreated before any show method runs.
 * getTranscriptText reads the text back from whichever adapter is currently installed.
 */
package com.miui.notes.notesui.feature.audio.playback

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cj.FoldUtil
import com.miui.notes.R
import com.miui.notes.speech.TranscriptSentence
import com.miui.pad.feature.notes.multihandwrite.RetryClickListener
import lg.MultiHandWriteNote
import lg.PlainTextAdapter
import org.json.JSONArray
import org.json.JSONObject
import y5.TranscriptSentenceAdapter

class TranscriptPageFragment : Fragment() {

    /**
     * These are assigned in onViewCreated, and reading one earlier throws. getTranscriptText
     * checks only rvTranscript for this.
     */
    lateinit var rvTranscript: RecyclerView
    lateinit var stateDecoding: LinearLayout
    lateinit var stateLoading: LinearLayout
    lateinit var asrFailLayout: LinearLayout
    lateinit var emptyView: LinearLayout
    lateinit var btnRetry: Button
    var viewModel: FoldUtil? = null

    /**
     * Sentences take priority over text. For example, sentencesJson "[]" with text "hi" parses to
     * an empty list, so the plain-text adapter is shown. Each call installs a new adapter,
     * replacing the previous one.
     */
    fun showTranscript(sentencesJson: String?, text: String?) {
        val sentences = parseTranscriptSentences(sentencesJson)
        if (sentences.isNotEmpty()) {
            showRecognitionList()
            val adapter = TranscriptSentenceAdapter()
            rvTranscript.adapter = adapter
            adapter.updateSentences(sentences)
        } else if (!text.isNullOrBlank()) {
            showPlainText(text)
        } else {
            showEmptyState()
        }
    }

    /**
     * This and the other pane switchers all set visibility on the same five views, keeping exactly
     * one of them visible.
     */
    fun showDecodingState() {
        rvTranscript.visibility = View.GONE
        stateDecoding.visibility = View.VISIBLE
        stateLoading.visibility = View.GONE
        asrFailLayout.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    fun showLoadingState() {
        rvTranscript.visibility = View.GONE
        stateLoading.visibility = View.VISIBLE
        stateDecoding.visibility = View.GONE
        asrFailLayout.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    /**
     * Blank text such as "   " falls back to the empty pane rather than showing a list with no
     * rows.
     */
    fun showPlainText(text: String) {
        if (text.isBlank()) {
            showEmptyState()
            return
        }
        showRecognitionList()
        rvTranscript.adapter = PlainTextAdapter(text, null)
    }

    fun showAsrFailState() {
        rvTranscript.visibility = View.GONE
        asrFailLayout.visibility = View.VISIBLE
        stateDecoding.visibility = View.GONE
        stateLoading.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    fun showEmptyState() {
        rvTranscript.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        stateDecoding.visibility = View.GONE
        stateLoading.visibility = View.GONE
        asrFailLayout.visibility = View.GONE
    }

    fun showRecognitionList() {
        rvTranscript.visibility = View.VISIBLE
        stateDecoding.visibility = View.GONE
        stateLoading.visibility = View.GONE
        asrFailLayout.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The rebind runs only while the fragment is attached. Otherwise the configuration change
        // is only passed to the superclass.
        if (isAdded) {
            // Drop cached item views and rebind so they pick up the new configuration
            rvTranscript.recycledViewPool.clear()
            // A null adapter, meaning no content has been installed yet, is left alone.
            val adapter = rvTranscript.adapter
            if (adapter != null) {
                rvTranscript.adapter = adapter
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.page_playback_transcript, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.rvTranscript = view.findViewById<RecyclerView>(R.id.ai_recognition_list)
        this.stateDecoding = view.findViewById<LinearLayout>(R.id.state_decoding)
        this.stateLoading = view.findViewById<LinearLayout>(R.id.state_loading)
        this.asrFailLayout = view.findViewById<LinearLayout>(R.id.asr_fail_layout)
        this.emptyView = view.findViewById<LinearLayout>(R.id.empty_view)
        this.btnRetry = view.findViewById<Button>(R.id.btn_recognize_retry)

        // The default LinearLayoutManager gives a vertical list.
        this.rvTranscript.layoutManager = LinearLayoutManager(requireContext())

        btnRetry.setOnClickListener(RetryClickListener(this, 6))

        // Either failure flag sends the fragment to the failure branch. Missing arguments count as
        // not failed.
        val isTranscriptionFailed = arguments?.getBoolean("arg_is_transcription_failed", false) ?: false
        val isFailed = arguments?.getBoolean("arg_is_failed", false) ?: false

        if (isTranscriptionFailed || isFailed) {
            val responseText = arguments?.getString("arg_transcript_text")
            // On failure, any returned text still wins over the failure pane. For example, a
            // failed flag with text "partial" shows plain text, while null or blank text shows the
            // pane with the retry button.
            if (responseText.isNullOrBlank().not()) {
                showPlainText(responseText!!)
            } else {
                showAsrFailState()
            }
        } else {
            // This branch follows the same priority as showTranscript, using the sentence JSON and
            // text read from the arguments.
            val sentencesJson = arguments?.getString("arg_transcript_sentences_json")
            val sentences = parseTranscriptSentences(sentencesJson)
            if (sentences.isNotEmpty()) {
                showRecognitionList()
                val adapter = TranscriptSentenceAdapter()
                rvTranscript.adapter = adapter
                adapter.updateSentences(sentences)
            } else {
                val text = arguments?.getString("arg_transcript_text")
                if (!text.isNullOrBlank()) {
                    showPlainText(text)
                } else {
                    showEmptyState()
                }
            }
        }
    }

    fun getTranscriptText(): String? {
        // Returns null when the fragment is not attached or the list was never bound. It also
        // returns null when no adapter, or an adapter of another type, is installed.
        if (isAdded.not() || !this::rvTranscript.isInitialized) return null
        val adapter = rvTranscript.adapter
        if (adapter is TranscriptSentenceAdapter) {
            // Sentences are joined by newlines. Contents "Hi" and "Bye" give "Hi\nBye", and an
            // empty sentence list gives an empty string rather than null.
            return adapter.sentences.joinToString("\n"){
                it.content
            }
        }
        if (adapter is PlainTextAdapter) {
            return adapter.text
        }
        if (adapter is MultiHandWriteNote) {
            return adapter.text
        }
        return null
    }

    companion object {

        // Parses a JSON array of transcript segments; blank or malformed input yields an empty list
        @JvmStatic
        fun parseTranscriptSentences(json: String?): List<TranscriptSentence> {
            if (json.isNullOrBlank()) {
                return emptyList()
            }
            return try {
                val jsonArray = JSONArray(json)
                (0 until jsonArray.length()).map { i ->
                    val obj: JSONObject = jsonArray.getJSONObject(i)
                    // Missing keys get defaults, so {"content":"ok"} becomes segId 0, speakerId 0,
                    // speaker "", timestamp "", content "ok", with isConfirmed true.
                    TranscriptSentence(
                        segId = obj.optInt("segId", 0),
                        speakerId = obj.optInt("speakerId", 0),
                        speaker = obj.optString("speaker", ""),
                        timestamp = obj.optString("timestamp", ""),
                        content = obj.optString("content", ""),
                        isConfirmed = obj.optBoolean("isConfirmed", true)
                    )
                }
            } catch (e: Exception) {
                // Any exception, such as one element that is not an object, discards the whole
                // array instead of keeping the sentences parsed before it.
                emptyList()
            }
        }
    }
}
