/*
 * Runs a note search screen. It binds the layout's views and shows search history as wrapping
 * chips and results in a note grid, forwarding taps to host-set callback properties. Both lists
 * are replaced from each emission of the view model's uiState flow, which is collected on the view
 * lifecycle. Text edits and editor actions go to listener objects that receive the fragment
 * itself. Views are looked up in onViewCreated and nulled in onDestroyView, so code that can run
 * after the view is destroyed must handle null views.
 */
package com.miui.notes.notesui.feature.note.presentation.notesearch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.miui.notes.R
import com.miui.notes.notesui.feature.note.presentation.list.NoteGridLayoutManager
import com.miui.notes.notesui.feature.note.presentation.list.ResultAdapter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import device.LiteDeviceDetector
import shadow.ElevationHelper
import decoration.SpacingItemDecoration
import search.HistoryAdapter
import search.NoteSearchViewModel
import search.SearchEditorActionListener
import search.SearchLayoutListener
import search.SearchTextWatcher

@AndroidEntryPoint
class NoteSearchFragment : Hilt_NoteSearchFragment() {

    private var searchEditText: EditText? = null
    private var clearButton: ImageButton? = null
    private var closeButton: ImageButton? = null
    private var historyContainer: LinearLayout? = null
    private var resultContainer: FrameLayout? = null
    private var historyRecyclerView: RecyclerView? = null
    private var resultRecyclerView: RecyclerView? = null
    private var emptyContainer: LinearLayout? = null
    private var aiSearchButton: LinearLayout? = null

    val viewModel: NoteSearchViewModel by viewModels()

    @Inject
    lateinit var liteDeviceDetector: LiteDeviceDetector
    /**
     * True only while onViewCreated writes the initial query into the search field with setText
     * and setSelection; false at every other time.
     */
    private var isSettingQuery = false
    private lateinit var historyAdapter: HistoryAdapter
    private lateinit var resultAdapter: ResultAdapter
    private var deleteAllButton: ImageButton? = null

    private val itemSpacing = 12

    private var layoutListener: SearchLayoutListener? = null
    private var flowJob: Job? = null

    /**
     * Host-supplied callbacks. The ones invoked here are called through ?.invoke, so a null
     * callback means the event is ignored.
     */
    var onResultClick: ((Long) -> Unit)? = null
    var onNoteDelete: ((Long) -> Unit)? = null
    var onHistoryClick: ((Long, String) -> Unit)? = null
    var onClearAll: (() -> Unit)? = null
    var onClose: (() -> Unit)? = null

    /**
     * Uses the search field's window token. It does nothing once the view is destroyed (field is
     * null) or when no InputMethodManager can be found.
     */
    fun hideKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        searchEditText?.let { editText ->
            imm?.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_note_search, container, false)

    /**
     * The layout listener is removed before super while the root view can still be reached. The
     * view references are then cleared so the fragment does not keep the destroyed hierarchy.
     */
    override fun onDestroyView() {
        layoutListener?.let {
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        layoutListener = null
        flowJob?.cancel()
        flowJob = null
        super.onDestroyView()
        searchEditText = null
        clearButton = null
        closeButton = null
        historyContainer = null
        resultContainer = null
        historyRecyclerView = null
        resultRecyclerView = null
        emptyContainer = null
        deleteAllButton = null
        aiSearchButton = null
    }


    /**
     * Refreshes on every resume, including the first one that follows onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchEditText = view.findViewById(R.id.etSearch)
        clearButton = view.findViewById(R.id.btnClear)
        closeButton = view.findViewById(R.id.btnClose)
        historyContainer = view.findViewById(R.id.historyContainer)
        resultContainer = view.findViewById(R.id.resultContainer)
        historyRecyclerView = view.findViewById(R.id.rvHistory)
        resultRecyclerView = view.findViewById(R.id.rvResults)
        view.findViewById<TextView>(R.id.tvEmpty)
        emptyContainer = view.findViewById(R.id.emptyContainer)
        deleteAllButton = view.findViewById(R.id.btnDeleteAll)
        aiSearchButton = view.findViewById(R.id.btnAiSearch)

        historyAdapter = HistoryAdapter(
            onHistoryClick = { id, query ->
                onHistoryClick?.invoke(id, query)
            },
            onHistoryDelete = { query ->
                viewModel.deleteHistoryItem(query)
            }
        )
        // ROW with WRAP lays history items out left to right and starts a new line when a row is
        // full.
        historyRecyclerView?.let { recyclerView ->
            val layoutManager = FlexboxLayoutManager(recyclerView.context).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
            }
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = historyAdapter
        }

        resultAdapter = ResultAdapter(
            { },
            { noteId: Long ->
                onResultClick?.invoke(noteId)
            }
        ).apply {
            keepSelection = true
        }
        resultRecyclerView?.let { recyclerView ->
            recyclerView.layoutManager = NoteGridLayoutManager()
            recyclerView.adapter = resultAdapter

            // Converts 12dp to pixels and truncates. Density 2.75 gives 33 px, and density 1.5
            // gives 18 px.
            val density = resources.displayMetrics.density
            val spacing = (12 * density).toInt()
            recyclerView.addItemDecoration(SpacingItemDecoration(spacing))
            // With no item animator, resubmitted result lists update without change animations.
            recyclerView.itemAnimator = null
        }

        searchEditText?.addTextChangedListener(SearchTextWatcher(this))
        searchEditText?.setOnEditorActionListener(SearchEditorActionListener(this))
        // Clearing through setText goes through the attached text watcher like any user edit.
        clearButton?.setOnClickListener {
            searchEditText?.setText("")
        }
        closeButton?.setOnClickListener {
            hideKeyboard()
            onClose?.invoke()
        }

        deleteAllButton?.setOnClickListener {
            viewModel.clearAllHistory()
        }

        aiSearchButton?.setOnClickListener { }

        aiSearchButton?.let { button ->
            val density = resources.displayMetrics.density
            button.outlineProvider = ViewOutlineProvider.BACKGROUND

            // Tries a custom shadow with a 4dp radius and 52dp vertical offset; at density 3 these
            // are 12 px and 156 px. If applyShadow succeeds, the elevation is kept at a token 0.5
            // px. Otherwise 24dp of real elevation (72 px at density 3) supplies the shadow
            // instead.
            val shadowApplied = ElevationHelper.applyShadow(
                button,
                shadowColor = 0x5C000000.toInt(),
                shadowRadius = 4f * density,
                shadowYOffset = 52f * density
            )
            if (shadowApplied) {
                button.elevation = 0.5f
            } else {
                button.elevation = 24f * density
            }
        }

        // Each state replaces the history and result lists wholesale. Because the coroutine uses
        // the view lifecycle scope, collection ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                historyAdapter.submitList(state.history)
                resultAdapter.submitList(state.results)
            }
        }

        // The listener receives the fragment and its root view. It stays registered until
        // onDestroyView removes it.
        this.view?.let { rootView ->
            layoutListener = SearchLayoutListener(this, rootView).also { listener ->
                rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
            }
        }

        // Posting delays the focus and keyboard request until after the current layout pass, once
        // the field is attached to a window.
        searchEditText?.let { editText ->
            editText.post {
                editText.requestFocus()
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        // If arguments or the key are missing, this reads as false. This check and the lite-device
        // check are independent, and either one alone hides the AI search button.
        val isPrivate = arguments?.getBoolean("is_private", false) ?: false
        if (isPrivate) {
            aiSearchButton?.visibility = View.GONE
        }

        if (liteDeviceDetector.isLiteDevice()) {
            aiSearchButton?.visibility = View.GONE
        }

        // An absent or empty initial query does nothing. Otherwise the text is set while the flag
        // is raised and the cursor goes to the end ("abc" puts it at 3). The search then runs
        // directly instead of relying on the text change.
        arguments?.getString("arg_initial_query")?.let { query ->
            if (query.isNotEmpty()) {
                isSettingQuery = true
                searchEditText?.setText(query)
                searchEditText?.setSelection(query.length)
                isSettingQuery = false
                viewModel.search(query)
            }
        }
    }

}
