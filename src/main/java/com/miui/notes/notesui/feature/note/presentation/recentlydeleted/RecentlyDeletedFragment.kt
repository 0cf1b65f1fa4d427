/*
 * Shows the list of recently deleted notes and lets the user preview one, or select several to
 * restore or permanently delete them. Taps and long presses from the adapter go to the view model,
 * which changes the selection. The view model then publishes a new UI state, and the observer
 * pushes it to the adapter and starts, refreshes or finishes the action mode. Action mode buttons
 * either call the view model directly or, for permanent deletion, send a message back through the
 * same observer path so a confirmation dialog is shown first. The list's bottom padding combines a
 * fixed dp amount with the window's bottom inset.
 */
package com.miui.notes.notesui.feature.note.presentation.recentlydeleted

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b3.AppHolder
import com.miui.notes.R
import dh.RecentlyDeletedNote
import kotlinx.coroutines.launch
import mh.SpacingItemDecoration
import miuix.appcompat.app.AlertDialog
import miuix.view.EditActionMode
import ph.RecentlyDeletedAdapter
import ph.RecentlyDeletedUiState

class RecentlyDeletedFragment : Hilt_RecentlyDeletedFragment() {

    private lateinit var rvDeletedNotes: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var adapter: RecentlyDeletedAdapter
    private val viewModel: RecentlyDeletedViewModel by viewModels()
    private var actionMode: ActionMode? = null
    /**
     * These two paddings are in dp, not pixels; updateListPadding multiplies them by the screen
     * density.
     */
    private val normalBottomPadding = 120
    private val actionModeBottomPadding = 200
    /**
     * Bottom window inset in pixels, as last reported by onContentInsetChanged; it is added on top
     * of the scaled padding.
     */
    private var bottomInset = 0
    private var backView: ImageView? = null

    override fun onContentInsetChanged(contentInset: Rect) {
        super.onContentInsetChanged(contentInset)
        bottomInset = contentInset.bottom
        // The padding is chosen from whether an action mode is currently open, so selection mode
        // gets the larger gap.
        updateListPadding(if (actionMode != null) actionModeBottomPadding else normalBottomPadding)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setThemeRes(R.style.Theme_FolderList_Fragment)
        super.onCreate(savedInstanceState)
    }


    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_recently_deleted, container, false)
    }

    override fun onResume() {
        super.onResume()
        // 通过 payload 只刷新日期显示，不重新绑定整个列表
        if (adapter.itemCount > 0) {
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "payload_date_refresh")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvDeletedNotes = view.findViewById(R.id.rvDeletedNotes)
        emptyView = view.findViewById(R.id.tvEmpty)
        adapter = RecentlyDeletedAdapter(
            onItemClick = { note -> handleItemClick(note) },
            onItemLongClick = { note -> handleItemLongClick(note) }
        )
        rvDeletedNotes.layoutManager = LinearLayoutManager(requireContext())
        rvDeletedNotes.adapter = adapter

        // Converts 12 dp to pixels for the gap between rows; at density 3 this is 36 px.
        val spacingPx = (12 * resources.displayMetrics.density).toInt()
        rvDeletedNotes.addItemDecoration(SpacingItemDecoration(spacingPx))

        observeUi()
        // Loading runs in the view model's scope, so it is tied to the view model rather than to
        // this view's lifecycle.
        viewModel.viewModelScope.launch {
            loadNotes(viewModel)
        }
    }

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)
        getActionBar()?.apply {
            setTitle(getString(R.string.recently_deleted_title))
            setSubtitle(getString(R.string.recently_deleted_subtitle))
            setDisplayHomeAsUpEnabled(false)
            setExpandState(0)
            setResizable(false)
            // The back icon follows the current night mode; tapping it closes the screen, as this
            // list is the activity's first fragment and has no back stack entry.
            backView = ImageView(requireActivity()).apply {
                setImageResource(
                    if ((requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
                        R.drawable.miuix_action_icon_back_dark
                    else
                        R.drawable.miuix_action_icon_back_light
                )
                scaleType = ImageView.ScaleType.CENTER
                contentDescription = getString(R.string.folder_back)
                setOnClickListener {
                    requireActivity().finish()
                }
            }
            setStartView(backView)
        }
        // Only registered when the layout actually contains this view.
        view.findViewById<View?>(R.id.rvContent)?.let { rv ->
            registerCoordinateScrollView(rv)
        }
    }

    /**
     * Example: desiredPadding 120 at density 2.75 gives 330 px, and a bottomInset of 48 makes the
     * bottom padding 378 px. Left, top and right padding are kept as they are.
     */
    private fun updateListPadding(desiredPadding: Int) {
        val extraPadding = (desiredPadding * resources.displayMetrics.density).toInt()
        val totalPadding = extraPadding + bottomInset
        rvDeletedNotes.setPadding(
            rvDeletedNotes.paddingLeft,
            rvDeletedNotes.paddingTop,
            rvDeletedNotes.paddingRight,
            totalPadding
        )
    }

    private fun observeUi() {
        // Each new state first updates the adapter's checkboxes and then the action mode, so the
        // title and menu computed in onPrepareActionMode match what the rows show.
        AppHolder.observe(this, viewModel.uiStateLiveData) { state ->
            adapter.updateSelectionMode(state.isSelectionMode, state.selectedIds)
            syncActionMode(state)
        }
        AppHolder.observeEvents(this, viewModel.messages) { msg ->
            when (msg) {
                is FolderListMessage.ConfirmPermanentDelete -> showPermanentDeleteConfirmDialog(msg.count)
            }
        }
    }

    private fun showPermanentDeleteConfirmDialog(count: Int) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.dialog_delete_forever_title_one)
            .setMessage(getStringForFolderList(count, true))
            .setNegativeButton(R.string.dialog_cancel, null)
            .setPositiveButton(R.string.dialog_delete_notes_confirm) { _, _ ->
                viewModel.confirmPermanentDelete()
            }
            .show()
    }

    private fun syncActionMode(state: RecentlyDeletedUiState) {
        if (state.isSelectionMode) {
            // The action mode is started only once per selection session. Each later state just
            // invalidates it, which reruns onPrepareActionMode to refresh the title and the
            // enabled items.
            if (actionMode == null) {
                actionMode = startActionMode(ActionModeCallback())
            }
            actionMode?.invalidate()
        } else {
            // Finishing triggers onDestroyActionMode, which clears actionMode.
            actionMode?.finish()
        }
    }

    private fun handleItemClick(note: RecentlyDeletedNote) {
        val state = viewModel.uiState.value
        // In selection mode a tap toggles the note instead of opening it.
        if (state.isSelectionMode) {
            viewModel.toggleSelect(note.id)
            return
        }
        showPreview(note)
    }

    private fun handleItemLongClick(note: RecentlyDeletedNote) {
        // A long press always enters selection mode with this note selected.
        viewModel.startSelection(note.id)
    }

    private fun showPreview(note: RecentlyDeletedNote) {
        val fragment = RecentlyDeletedPreviewFragment.newInstance(
            noteId = note.id,
            content = note.snippetContent ?: "",
            title = note.title,
            deletedAt = note.deletedTime
        )
        // The animation arguments are enter, exit, pop-enter and pop-exit. Because the transaction
        // is added to the back stack, pressing Back returns to this list.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.hyper_slide_in_right,
                R.anim.hyper_slide_out_left,
                R.anim.hyper_slide_in_left,
                R.anim.hyper_slide_out_right
            )
            .replace(R.id.fragment_container, fragment, "RecentlyDeletedPreviewFragment")
            .addToBackStack(null)
            .commit()
    }

    inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(
            mode: ActionMode,
            menu: Menu
        ): Boolean {
            // The cast requires the host to supply an EditActionMode. button1 and button2 are its
            // title buttons, and clicks on them arrive in onActionItemClicked.
            val editMode = mode as EditActionMode
            editMode.setButton(android.R.id.button1, null, R.drawable.miuix_appcompat_action_mode_title_button_cancel)
            editMode.setButton(android.R.id.button2, null, R.drawable.miuix_appcompat_action_mode_title_button_select_all)
            menuInflater.inflate(
                R.menu.menu_recently_deleted_action,
                menu
            )
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            val state = viewModel.uiStateLiveData.value
            mode.title = getString(
                R.string.recently_deleted_selected_count,
                state.selectedIds.size
            )
            // Restore and delete stay disabled while nothing is selected.
            val hasSelection = state.selectedIds.isNotEmpty()
            menu.findItem(R.id.action_restore)?.isEnabled = hasSelection
            menu.findItem(R.id.action_permanent_delete)?.isEnabled = hasSelection
            return true
        }

        override fun onActionItemClicked(
            mode: ActionMode,
            item: MenuItem
        ): Boolean {
            return when (item.itemId) {
                android.R.id.button1 -> {
                    // Exiting selection leads to a non-selection state, which then finishes the
                    // action mode through syncActionMode.
                    viewModel.exitSelection()
                    true
                }
                android.R.id.button2 -> {
                    // 已全选则清空，否则全选
                    val state = viewModel.uiState.value
                    // The select-all button toggles. With 3 notes and 3 selected, it clears the
                    // selection; with 2 of 3 selected, it selects all 3. An empty list never
                    // counts as all selected.
                    val allSelected = state.notes.isNotEmpty() && state.selectedIds.size == state.notes.size
                    val newSelectedIds = if (allSelected) emptySet() else state.notes.map { it.id }.toSet()
                    // The new selection is written straight into the state, and observers of that
                    // state then refresh the adapter and the title.
                    viewModel.uiState.value = state.copy(selectedIds = newSelectedIds)
                    true
                }
                R.id.action_restore -> {
                    val ids = viewModel.uiState.value.selectedIds
                    if (ids.isNotEmpty()) {
                        viewModel.viewModelScope.launch {
                            viewModel.restoreNotes(ids)
                        }
                    }
                    true
                }
                R.id.action_permanent_delete -> {
                    val count = viewModel.uiState.value.selectedIds.size
                    // Instead of deleting at once, a message is queued; observeUi receives it and
                    // shows the confirmation dialog.
                    if (count != 0) viewModel.messageChannel.trySend(FolderListMessage.ConfirmPermanentDelete(count))
                    true
                }
                else -> false
            }
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // actionMode is cleared before exitSelection, so the resulting non-selection state
            // does not try to finish this mode again. It also means a later selection starts a
            // fresh action mode. Closing the mode by any means, including Back, ends selection in
            // the view model.
            actionMode = null
            viewModel.exitSelection()
        }
    }

}
