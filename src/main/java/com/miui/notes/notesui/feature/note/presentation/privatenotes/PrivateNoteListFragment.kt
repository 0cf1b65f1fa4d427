/*
 * Shows the private notes in a RecyclerView that switches between grid and linear layouts, with a
 * bottom bar for search, new notes, handwriting and hold-to-record voice input. Data flows one
 * way: PrivateNoteListViewModel's uiState feeds the adapter and a selection action mode, and its
 * one-shot events drive a progress dialog and deletion. A voice recorder is created on demand in
 * startVoiceRecord. onDestroyView detaches the recorder during configuration changes and stops it
 * otherwise, so an active recording can be restored in the next onViewCreated. The last bottom
 * window inset is kept in bottomInset and added to the bottom bar margin, the minimize pill margin
 * and the list's bottom padding.
 */
package com.miui.notes.notesui.feature.note.presentation.privatenotes

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import audio.AudioRecordManager
import com.miui.notes.R
import com.miui.notes.notesui.feature.note.presentation.list.NoteGridLayoutManager
import com.miui.notes.notesui.feature.note.presentation.list.NoteListAdapter
import com.miui.notes.notesui.feature.note.presentation.list.VoiceLongPressDetector
import com.miui.notes.notesui.ui.components.audio.LongPressVoicePanel
import com.miui.notes.speech.SpeechRecognitionManager
import dagger.hilt.android.AndroidEntryPoint
import decoration.SpacingItemDecoration
import flowutil.collectEvents
import flowutil.collectState
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.AppLogger as Logger
import miuix.appcompat.app.ProgressDialog
import miuix.springback.view.SpringBackLayout
import miuix.view.EditActionMode
import model.LongPressState
import privatelist.VoiceLongPressListener
import recorder.AudioRecorder
import router.HostRouter

@AndroidEntryPoint
class PrivateNoteListFragment : Hilt_PrivateNoteListFragment() {

    /**
     * Holds the single source of UI state; the selection actions below read and write its
     * mutableUiState directly rather than going through view-model methods.
     */
    private val vm: PrivateNoteListViewModel by viewModels()

    companion object {
        @JvmStatic
        fun performHapticFeedback(fragment: PrivateNoteListFragment) {
            try {
                val vibrator = fragment.requireContext()
                    .getSystemService("vibrator") as? Vibrator
                vibrator?.vibrate(VibrationEffect.createOneShot(50L, VibrationEffect.DEFAULT_AMPLITUDE))
            } catch (e: Exception) {
                Logger.e("PrivateNoteListFragment", "performHapticFeedback failed", e)
            }
        }
    }

    /**
     * Non-null exactly while the selection action mode is shown; onDestroyActionMode resets it,
     * and the state collector uses it to decide between starting, invalidating or finishing the
     * mode.
     */
    private var actionMode: ActionMode? = null

    /**
     * The layout toggle menu item, kept so its icon can be swapped after each toggle; null until
     * onCreateOptionsMenu has run.
     */
    private var togglePrompted: MenuItem? = null

    /**
     * Defaults to grid; onViewCreated replaces it with the stored preference, and each toggle
     * writes it back.
     */
    private var gridMode = true

    private var progressDialog: ProgressDialog? = null

    private var longPressVoicePanel: LongPressVoicePanel? = null

    private var isVoiceGranted = false

    private lateinit var adapter: NoteListAdapter
    private lateinit var rvPrivateNotes: RecyclerView
    private lateinit var springBackLayout: SpringBackLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var searchBarContainer: FrameLayout
    private lateinit var bottomBar: FrameLayout
    private lateinit var btnAdd: ImageView
    private lateinit var btnVoice: ImageView
    private lateinit var btnHandwrite: ImageView

    private var minimizePill: LinearLayout? = null
    private var tvMinimizeTimer: TextView? = null
    private var ivMinimizePause: ImageView? = null
    /**
     * Last bottom content inset in pixels, added on top of the fixed margins and paddings computed
     * below.
     */
    private var bottomInset = 0
    /**
     * Exists only after startVoiceRecord; cleared both when the view is created and when it is
     * destroyed.
     */
    private var recorder: AudioRecorder? = null

    @Inject
    lateinit var audioRecordManager: AudioRecordManager

    @Inject
    lateinit var speechRecognitionManager: SpeechRecognitionManager

    @Inject
    lateinit var hostRouter: HostRouter

    /**
     * Touch interpreter for the voice button; cancelled in onStop while a long press is not idle,
     * and again in onDestroyView.
     */
    private var noteListPanelHandler: VoiceLongPressDetector? = null

    private var isActionModeActive: Boolean = false

    private var isRecording = false

    /**
     * A callback posted on handler; clearPendingTitleRefresh removes it from the queue before
     * dropping the reference.
     */
    private var pendingTitleRefresh: Runnable? = null

    private var lastSelection: Any = emptyList<Any>()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * The launchers are field initializers because the Activity Result API only accepts
     * registration before the fragment is started; every result is handed straight to the view
     * model.
     */
    private val pickFileLauncher: ActivityResultLauncher<String> = registerForActivityResult(e.i_2()) { result ->
        vm.onFilePicked(result)
    }

    private val pickImageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            vm.onImagePicked(activityResult)
        }

    private val recordLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            vm.onRecordResult(activityResult)
        }

    /**
     * Recomputes bottom spacing from the new inset. Layout params are reassigned only when the
     * margin actually changes, so repeated inset callbacks with the same value request no extra
     * layout.
     */
    override fun onContentInsetChanged(contentInset: Rect) {
        super.onContentInsetChanged(contentInset)

        bottomInset = contentInset.bottom

        // 6 dp above the inset, e.g. inset 48 px at density 3 gives 48 + 18 = 66 px.
        val desiredBottomMargin = bottomInset + (6 * resources.displayMetrics.density).toInt()

        (bottomBar.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            if (params.bottomMargin != desiredBottomMargin) {
                params.bottomMargin = desiredBottomMargin
                bottomBar.layoutParams = params
            }
        }
        (minimizePill?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            if (params.bottomMargin != desiredBottomMargin) {
                params.bottomMargin = desiredBottomMargin
                minimizePill?.layoutParams = params
            }
        }

        // The list keeps 200 dp of bottom room while the action mode is open and 120 dp otherwise,
        // each plus the inset.
        updateListPadding(if (actionMode != null) 200 else 120)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setThemeRes(R.style.Theme_FolderList_Fragment)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_private_note_list, menu)
        // The icon shows the layout a tap will switch to: the list icon while in grid mode, the
        // grid icon otherwise.
        togglePrompted = menu.findItem(R.id.action_toggle_view)
        togglePrompted?.setIcon(
            if (gridMode) R.drawable.ic_menu_list else R.drawable.ic_menu_grid
        )
        return true
    }

    override fun onDestroyView() {
        // Teardown order matters: the dialog, long-press detector and voice panel go first, and
        // the recorder is only detached during a configuration change so the recording keeps
        // running and onViewCreated can rebuild its panel.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        progressDialog = null
        noteListPanelHandler?.cancel()
        noteListPanelHandler = null
        longPressVoicePanel?.dismiss()
        longPressVoicePanel = null
        super.onDestroyView()
        clearPendingTitleRefresh()
        val activity = activity
        if (activity != null && activity.isChangingConfigurations) {
            Logger.i("PrivateNoteListFragment", "onDestroyView: isChangingConfigurations, 跳过 stopAndDismiss")
            recorder?.detach()
        } else {
            recorder?.stopAndDismiss()
        }
        recorder = null
        // Finishing here runs onDestroyActionMode, which skips exitSelectionMode during a
        // configuration change so the selection survives recreation.
        actionMode?.finish()
        actionMode = null
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_private_note_list, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().finish()
                return true
            }
            R.id.action_toggle_view -> {
                // Flips the layout, installs a fresh layout manager, adjusts side padding and
                // persists the choice under "grid_mode"; if the write fails the new layout still
                // applies to this view and is only lost on the next read.
                gridMode = !gridMode
                adapter.gridMode = gridMode
                rvPrivateNotes.layoutManager = if (gridMode) NoteGridLayoutManager() else LinearLayoutManager(requireContext())
                updateItemPadding(gridMode)
                try {
                    val prefs = requireContext().getSharedPreferences("ai_note_list_prefs", 0)
                    prefs?.edit()?.putBoolean("grid_mode", gridMode)?.apply()
                } catch (e: Exception) {
                    Logger.e("PrivateNoteListFragment", "writeGridMode failed", e)
                }
                togglePrompted?.setIcon(
                    if (gridMode) R.drawable.ic_menu_list else R.drawable.ic_menu_grid
                )
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Notifies every row with a payload rather than a plain change; an empty list skips the
        // call.
        if (adapter.itemCount > 0) {
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "payload_date_refresh")
        }
    }

    override fun onStop() {
        super.onStop()
        // A long press still in progress when the screen stops is cancelled on the detector and
        // the panel, then ended in the view model with true.
        if (vm.uiState.value.longPressState != LongPressState.Idle) {
            Logger.i("PrivateNoteListFragment", "onStop: long press recording active, interrupting")
            noteListPanelHandler?.cancel()
            longPressVoicePanel?.dismiss()
            Logger.i("PrivateNoteListVM", "onLongPressInterrupted")
            vm.endLongPress(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 0 equals PackageManager.PERMISSION_GRANTED.
        isVoiceGranted = ContextCompat.checkSelfPermission(requireContext(), "android.permission.RECORD_AUDIO") == 0
        // Starts without a recorder; an active recording is reattached further down via
        // startVoiceRecord.
        recorder = null

        rvPrivateNotes = view.findViewById(R.id.rvPrivateNotes)
        springBackLayout = view.findViewById(R.id.springbacklayout)
        progressBar = view.findViewById(R.id.progressBar)
        searchBarContainer = view.findViewById(R.id.searchBarContainer)
        bottomBar = view.findViewById(R.id.bottomBar)
        btnAdd = view.findViewById(R.id.btnAdd)
        btnVoice = view.findViewById(R.id.btnVoice)
        btnHandwrite = view.findViewById(R.id.btnHandwrite)
        minimizePill = view.findViewById(R.id.minimizePill)
        minimizePill?.visibility = View.GONE
        tvMinimizeTimer = view.findViewById(R.id.tvMinimizeTimer)
        ivMinimizePause = view.findViewById(R.id.ivMinimizePause)
        longPressVoicePanel = view.findViewById(R.id.longPressVoicePanel)
        // Falls back to grid when the preference cannot be read.
        gridMode = try {
            requireContext().getSharedPreferences("ai_note_list_prefs", 0).getBoolean("grid_mode", true)
        } catch (e: Exception) {
            Logger.e("PrivateNoteListFragment", "readGridMode failed, default=true", e)
            true
        }
        adapter = NoteListAdapter(
            { noteId -> vm.onNoteClick(noteId) },
            { noteId -> vm.onNoteLongClick(noteId) }
        )
        adapter.gridMode = gridMode
        rvPrivateNotes.layoutManager =
            if (gridMode) NoteGridLayoutManager() else LinearLayoutManager(requireContext())
        rvPrivateNotes.adapter = adapter
        // 12 dp item spacing; with clipToPadding off, rows scroll through the padding area instead
        // of being cut at it.
        rvPrivateNotes.addItemDecoration(SpacingItemDecoration((12 * resources.displayMetrics.density).toInt()))
        rvPrivateNotes.itemAnimator = null
        rvPrivateNotes.clipToPadding = false
        // Side padding depends on the mode, so it is applied after the layout manager is chosen.
        updateItemPadding(gridMode)

        searchBarContainer.setOnClickListener { vm.onSearchClick() }
        btnAdd.setOnClickListener { vm.onAddClick() }

        btnHandwrite.setOnClickListener { vm.createAiHandwrite() }
        minimizePill?.setOnClickListener { vm.toggleMinimize() }
        ivMinimizePause?.setOnClickListener { vm.stopAiHandwriteRecording() }

        // The listener receives both the fragment and the detector; the touch listener returns the
        // detector's result, so the detector decides whether the voice button consumes each touch.
        val longPressHandler = VoiceLongPressDetector()
        longPressHandler.listener = VoiceLongPressListener(this, longPressHandler)
        noteListPanelHandler = longPressHandler
        btnVoice.setOnTouchListener { _, event -> longPressHandler.onTouchEvent(event) }

        // This collector only feeds notes to the adapter; selection is handled by a second
        // collector below.
        collectState(vm.uiState) { state ->
            adapter.submitList(state.notes)
        }

        // MovingToNormal shows an indeterminate progress dialog, ConfirmDelete deletes right away
        // without any dialog here, and every other event dismisses the dialog.
        collectEvents(vm.events) { event ->
            when (event) {
                is PrivateNoteEvent.MovingToNormal -> {
                    progressDialog = ProgressDialog.show(requireContext(), null, null, true)
                }
                is PrivateNoteEvent.ConfirmDelete -> vm.deleteSelected()
                else -> {
                    progressDialog?.dismiss()
                    progressDialog = null
                }
            }
        }

        (activity as? PrivateNoteListActivity)?.let { hostActivity ->
            collectState(hostActivity.sharedViewModel.writeRequests) { request ->
                vm.handleSharedWrite(request)
            }
        }

        // Entering selection mode starts the action mode once and hides the bottom bar; later
        // emissions only invalidate it so onPrepareActionMode refreshes the title and menu.
        // Leaving finishes the mode and restores the bar.
        collectState(vm.uiState) { state ->
            if (state.isSelectionMode) {
                if (actionMode == null) {
                    actionMode = startActionMode(ActionCallback())
                    bottomBar.visibility = View.GONE
                    isActionModeActive = true
                } else {
                    actionMode?.invalidate()
                }
                adapter.setSelection(state.selectedIds, true)
            } else if (actionMode != null) {
                actionMode?.finish()
                bottomBar.visibility = View.VISIBLE
                isActionModeActive = false
                adapter.setSelection(state.selectedIds, false)
            }
        }

        // A recording still running after recreation gets a new recorder and panel.
        if (audioRecordManager.isRecording.value) {
            Logger.i("PrivateNoteListFragment", "restoreVoiceRecordIfNeeded: 检测到活跃录音，恢复录音面板")
            startVoiceRecord()
        }

        // Restores selection mode when the state already holds it at view creation and no
        // collector emission has opened the mode yet. Title, enabled flags and icon alpha are set
        // directly: 255 when something is selected, 77 (about 30% opacity) otherwise, e.g. 3
        // selected shows a count of 3 with every item enabled.
        val selectState = vm.uiState.value
        if (selectState.isSelectionMode && actionMode == null) {
            actionMode = startActionMode(ActionCallback())
            bottomBar.visibility = View.GONE
            isActionModeActive = true

            val selectedCount = selectState.selectedIds
            val actionMode1 = this.actionMode
            if (actionMode1 != null) {
                actionMode1.setTitle(
                    this.getString(
                        R.string.private_notes_selected_count,
                        selectedCount.size
                    )
                )
                val hasSelection = selectedCount.isNotEmpty()

                val menu = actionMode1.menu
                if (menu != null) {
                    val size = menu.size()
                    for (i in 0 until size) {
                        val item = menu.getItem(i)
                        item.isEnabled = hasSelection
                        val icon = item.icon
                        if (icon != null) {
                            icon.alpha = if (hasSelection) 255 else 77
                        }
                    }
                    val pinItem = menu.findItem(R.id.action_pin_top)
                    if (pinItem != null) {
                        // When every selected note is pinned, the item offers unpinning; otherwise
                        // it offers pinning.
                        if (selectState.allSelectedPinned()) {
                            pinItem.setIcon(R.drawable.ic_unpin_bottom)
                            pinItem.setTitle(R.string.action_unpin_top)
                        } else {
                            pinItem.setIcon(R.drawable.ic_pin_bottom)
                            pinItem.setTitle(R.string.action_pin_top)
                        }
                        val icon2 = pinItem.icon
                        if (icon2 != null) {
                            icon2.alpha = if (hasSelection) 255 else 77
                        }
                    }
                }
            }

            adapter.setSelection(selectedCount, true)
        }
    }

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)
        getActionBar()?.let {
            it.setTitle(getString(R.string.private_notes_title))
            it.setDisplayHomeAsUpEnabled(true)
        }
        view.findViewById<View>(R.id.nestedheaderlayout)
            ?.let { registerCoordinateScrollView(it) }
    }

    /**
     * Cancels any running load so only the latest loadNotes job survives; the recorder calls this
     * after saving a note.
     */
    fun reloadNotes() {
        val viewModel = vm
        viewModel.loadJob?.cancel()
        viewModel.loadJob = viewModel.viewModelScope.launch { viewModel.loadNotes() }
    }

    /**
     * Swaps the minimize pill back for the bottom bar.
     */
    fun hideMinimizePill() {
        minimizePill?.visibility = View.GONE
        bottomBar.visibility = View.VISIBLE
    }

    /**
     * Builds a new recorder on each call and wires its callbacks to this view: the panel hides the
     * bottom bar, minimizing shows the pill with its timer text, a saved note reloads the list,
     * and recognition errors are ignored.
     */
    fun startVoiceRecord() {
        val activity = requireActivity()

        recorder = AudioRecorder(
            activity = activity,
            speechRecognitionManager = speechRecognitionManager,
            viewModel = vm,
            audioRecordManager = audioRecordManager,
            onPanelShown = { bottomBar.visibility = View.GONE },
            onPanelHidden = { bottomBar.visibility = View.VISIBLE },
            onRecognitionError = {},
            onMinimize = { minimizePill?.visibility = View.VISIBLE },
            onRestore = { hideMinimizePill() },
            onTimerText = { text -> tvMinimizeTimer?.text = text },
            onNoteSaved = { reloadNotes() },
            onHapticFeedback = { performHapticFeedback(this) },
        )
        recorder!!.show()
    }

    fun clearPendingTitleRefresh() {
        pendingTitleRefresh?.let { handler.removeCallbacks(it) }
        pendingTitleRefresh = null
    }

    /**
     * Example at density 2.75: dp12 = 33 px, so grid mode pads each side by 16 px and list mode by
     * 33 px; top and bottom stay unchanged.
     */
    fun updateItemPadding(gridMode: Boolean) {
        val dp12 = (12 * resources.displayMetrics.density).toInt()
        val half = dp12 / 2
        val pad = if (gridMode) half else dp12
        rvPrivateNotes.apply { setPadding(pad, paddingTop, pad, paddingBottom) }
    }

    /**
     * Converts dp to pixels and adds the inset, e.g. 120 dp at density 3 with a 48 px inset gives
     * 408 px; other sides are kept.
     */
    fun updateListPadding(contentDp: Int) {
        val dp = (contentDp * resources.displayMetrics.density).toInt()
        rvPrivateNotes.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, dp + bottomInset)
        }
    }

    /**
     * Drives the selection action mode; the cast means it expects the edit action mode supplied by
     * the miuix appcompat library, whose button1 is cancel and button2 is select-all.
     */
    inner class ActionCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            (mode as EditActionMode).setButton(
                android.R.id.button1,
                null as String?,
                R.drawable.miuix_appcompat_action_mode_title_button_cancel
            )
            mode.setButton(
                android.R.id.button2,
                null as String?,
                R.drawable.miuix_appcompat_action_mode_title_button_select_all
            )
            menuInflater.inflate(R.menu.menu_private_note_action, menu)
            return true
        }

        /**
         * Runs when the mode starts and after each invalidate; with nothing selected, set-normal,
         * delete and pin are disabled, but unlike the restore block in onViewCreated this does not
         * change icon alpha.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            val state = vm.uiState.value
            mode.setTitle(
                this@PrivateNoteListFragment.getString(
                    R.string.private_notes_selected_count,
                    state.selectedIds.size
                )
            )
            val hasSelection = state.selectedIds.isNotEmpty()
            menu.findItem(R.id.action_set_normal)?.isEnabled = hasSelection
            menu.findItem(R.id.action_delete)?.isEnabled = hasSelection
            val pinItem = menu.findItem(R.id.action_pin_top)
            if (pinItem != null) {
                pinItem.isEnabled = hasSelection
                if (state.allSelectedPinned()) {
                    pinItem.setIcon(R.drawable.ic_unpin_bottom)
                    pinItem.setTitle(R.string.action_unpin_top)
                } else {
                    pinItem.setIcon(R.drawable.ic_pin_bottom)
                    pinItem.setTitle(R.string.action_pin_top)
                }
            }
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                // Cancel leaves selection mode; the state collector then finishes the action mode.
                android.R.id.button1 -> {
                    vm.exitSelectionMode()
                }
                android.R.id.button2 -> {
                    // Clears the selection when everything is selected, otherwise selects every note
                    val mutableState = vm.mutableUiState
                    val state = mutableState.value
                    val notes = state.notes
                    // Example: 5 notes with 5 selected clears the selection; with 3 selected all 5
                    // become selected; an empty list yields an empty set. Writing the state
                    // triggers the collector, which invalidates the mode.
                    val selected = if (notes.isNotEmpty() && state.selectedIds.size == notes.size) {
                        emptySet()
                    } else {
                        notes.map { it.id }.toSet()
                    }
                    mutableState.value = state.copy(selectedIds = selected)
                    return true
                }
                // The event is sent before the move starts so the progress dialog is shown first;
                // with nothing selected the branch falls through to the final return true.
                R.id.action_set_normal -> {
                    val viewModel = vm
                    val selected = viewModel.mutableUiState.value.selectedIds
                    if (selected.isNotEmpty()) {
                        val count = selected.size
                        viewModel.eventChannel.trySend(PrivateNoteEvent.MovingToNormal)
                        viewModel.viewModelScope.launch { viewModel.moveToNormal(selected, count) }
                        return true
                    }
                }
                R.id.action_pin_top -> {
                    val viewModel = vm
                    val state = viewModel.mutableUiState.value
                    val selected = state.selectedIds
                    if (selected.isNotEmpty()) {
                        val isUnpin = state.allSelectedPinned()
                        // Pinning only touches the selected notes that are not pinned yet
                        val toToggle = if (!isUnpin) {
                            // Example: selected {1, 2, 3} with only 2 pinned is not all pinned, so
                            // only {1, 3} are pinned; if all three were pinned, all three would be
                            // unpinned.
                            state.notes.filter { selected.contains(it.id) && !it.isPinned }
                                .map { it.id }
                                .toSet()
                        } else {
                            selected
                        }
                        if (toToggle.isNotEmpty()) {
                            val count = toToggle.size
                            viewModel.viewModelScope.launch {
                                viewModel.updatePinned(toToggle, isUnpin, count)
                            }
                            return true
                        }
                    }
                }
                R.id.action_delete -> {
                    val viewModel = vm
                    val count = viewModel.mutableUiState.value.selectedIds.size
                    if (count != 0) {
                        // The events collector answers this by calling deleteSelected.
                        viewModel.eventChannel.trySend(PrivateNoteEvent.ConfirmDelete(count))
                        return true
                    }
                }
                else -> {
                    // Unknown items return false so other handlers can take them.
                    return false
                }
            }
            // Known items with nothing to act on are still reported as handled.
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            // During a configuration change the selection is kept so onViewCreated can reopen the
            // mode; otherwise leaving the mode also clears selection in the view model.
            if (activity?.isChangingConfigurations != true) {
                vm.exitSelectionMode()
            }
            bottomBar.visibility = View.VISIBLE
            isActionModeActive = false
            adapter.setSelection(vm.uiState.value.selectedIds, false)
        }
    }
}
