/*
 * Shows the note folders in a list, opens a folder's notes on tap, and creates folders from an
 * action-bar button. Long press starts a multi-select action mode for pinning, unpinning, renaming
 * and deleting folders. Folder data flows from viewModel.folderListData through observeFolders
 * into the adapter, and onResume asks the view model to reload it. Selection state lives in the
 * adapter and is shared with the action-mode callback. clearSelection, onDestroyActionMode and
 * select-all all reset that state and repaint with the same "payload_multi_select" payload.
 * updateActionBar reapplies the title and both custom action-bar buttons whenever the mode
 * changes.
 */
package com.miui.notes.notesui.feature.folder.presentation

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
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import com.miui.notes.R
import com.miui.notes.storage.entity.FolderWithNoteCount
import dagger.hilt.android.AndroidEntryPoint
import device.LiteDeviceDetector
import dialog.showInputDialog
import folderlist.FolderListAdapter
import folderlist.FolderListViewModel
import folderlist.ToolFilter
import helper.FolderHelper
import javax.inject.Inject
import miuix.appcompat.app.AlertDialog
import miuix.view.EditActionMode

/**
 * 笔记文件夹列表页面
 */
@AndroidEntryPoint
class FolderListFragment : Hilt_FolderListFragment() {
    
    private val viewModel: FolderListViewModel by viewModels()
    
    private lateinit var rvFolders: RecyclerView
    private lateinit var tvEmpty: TextView
    @Inject
    lateinit var liteDeviceDetector: LiteDeviceDetector
    private lateinit var adapter: FolderListAdapter
    /**
     * Non-null only while the multi-select action mode is running; a long press starts a new mode
     * only when this is null, and clearSelection and onDestroyActionMode set it back to null.
     */
    private var actionMode: ActionMode? = null
    
    /**
     * startView and endView are created in onViewInflated only when an action bar exists; if they
     * are still null, updateActionBar skips configuring them.
     */
    private var startView: ImageView? = null
    private var endView: ImageView? = null

    private var folderHelper: FolderHelper? = null

    /** 刷新 ActionBar 标题及两侧按钮 */
    private fun updateActionBar() {
        // Without an action bar nothing is refreshed; otherwise the title and both buttons are
        // reapplied on every call, including after leaving multi-select.
        val action = actionBar ?: return
        action.title = getString(R.string.folder_title)
        startView?.let {
            it.setImageResource(R.drawable.ic_close)
            it.scaleType = ImageView.ScaleType.CENTER
            it.contentDescription = getString(R.string.folder_back)
            // The close button goes through handleBackPress, so in multi-select it only clears the
            // selection instead of finishing the activity.
            it.setOnClickListener { handleBackPress() }
        }
        action.startView = startView
        endView?.let {
            it.setImageResource(R.drawable.ic_add_folder)
            it.scaleType = ImageView.ScaleType.CENTER
            it.contentDescription = getString(R.string.menu_create_folder)
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                // The new-folder dialog starts empty, and the confirmed name is trimmed before
                // viewModel.createFolder receives it.
                showInputDialog(
                    context = requireContext(),
                    title = getString(R.string.menu_create_folder),
                    initialText = "",
                    onConfirm = { name ->
                        viewModel.createFolder(name.trim())
                    },
                    liteDeviceDetector = liteDeviceDetector.isLiteDevice()
                )
            }
        }
        action.endView = endView
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        setThemeRes(R.style.Theme_FolderList_Fragment)
        super.onCreate(savedInstanceState)
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_folder_list, container, false)
    }

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)
        actionBar?.let { action ->
            action.title = getString(R.string.folder_title)
            // 隐藏 ActionBar 自带的返回箭头
            action.setDisplayHomeAsUpEnabled(false)
            // 设置 ActionBar 展开状态
            action.expandState = 0
            // 禁止 ActionBar 窗口拉伸/缩放
            action.setResizable(false)
            // The two buttons are built from the activity context here and get their icons,
            // descriptions and click handlers from updateActionBar.
            startView = ImageView(requireActivity())
            endView = ImageView(requireActivity())

            updateActionBar()
        }

        // Coordinated scrolling is registered only when the layout actually contains rvContent.
        val scrollContent = view.findViewById<View>(R.id.rvContent)
        if (scrollContent != null) {
            registerCoordinateScrollView(scrollContent)
        }
    }

    /**
     * Returns true when back was consumed by leaving multi-select; otherwise it finishes the host
     * activity and returns false.
     */
    fun handleBackPress(): Boolean {
        // rvFolders is lateinit and assigned in onViewCreated, so it is checked before stopScroll
        // is called.
        if (::rvFolders.isInitialized) {
            rvFolders.stopScroll()
        }
        if (adapter.isMultiSelectMode) {
            clearSelection()
            return true
        }
        requireActivity().finish()
        return false
    }
    
    /**
     * The bottom padding is 8dp plus the bottom inset plus the action bar height; at density 3
     * with a 60px inset and no action bar, that is 24 + 60 + 0 = 84px. It is skipped while
     * rvFolders is unassigned.
     */
    override fun onContentInsetChanged(contentInset: Rect) {
        super.onContentInsetChanged(contentInset)
        if (::rvFolders.isInitialized) {
            val actionBar = getActionBar()
            val actionBarHeight = actionBar?.height ?: 0
            val density = resources.displayMetrics.density
            val padding = (8 * density).toInt()
            rvFolders.setPadding(
                rvFolders.paddingLeft,
                rvFolders.paddingTop,
                rvFolders.paddingRight,
                padding + contentInset.bottom + actionBarHeight
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvFolders = view.findViewById(R.id.rvFolders)
        tvEmpty = view.findViewById(R.id.tvEmpty)

        // If the intent lacks the extra, -99 is used; the value goes to the adapter as
        // currentFolderId.
        val currentFolderId = requireActivity().intent.getLongExtra(
            "current_folder_id",
            -99L
        )

        adapter = FolderListAdapter(
            currentFolderId = currentFolderId,
            onFolderClick = { folder ->
                if (adapter.isMultiSelectMode) {
                    adapter.toggleSelect(folder)
                } else {
                    val intent = com.miui.notes.notesui.feature.folder.FolderMainActivity.getStartNotesIntent(
                        requireContext(),
                        navFolderId = folder.id
                    )
                    startActivity(intent)
                }
            },
            onFolderLongClick = { folder ->
                if (actionMode == null) {
                    actionMode = startActionMode(ActionModeCallback())
                    adapter.enterMultiSelectMode(folder)
                    updateActionBar()
                }
            }
        )
        // Every selection change invalidates the action mode, which reruns onPrepareActionMode so
        // the title and menu state follow the selection.
        adapter.onSelectionChanged = { _ ->
            actionMode?.invalidate()
        }
        
        rvFolders.layoutManager = LinearLayoutManager(requireContext())
        rvFolders.adapter = adapter
        
        val gap = resources.getDimensionPixelSize(R.dimen.folder_item_gap)
        rvFolders.addItemDecoration(ToolFilter(gap))

        // Collection is bound to the view lifecycle, so it stops when the view is destroyed and
        // restarts with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            observeFolders()
        }
    }
    
    override fun onResume() {
        super.onResume()
        // Data is reloaded on every resume; the launch uses viewModelScope rather than the
        // fragment's scope.
        viewModel.viewModelScope.launch {
            viewModel.tryGetData()
        }
    }

    /**
     * Each emission replaces the adapter list, and exactly one of tvEmpty and rvFolders is shown.
     */
    private suspend fun observeFolders() {
        viewModel.folderListData.collect { data ->
            adapter.submitList(data.folders)
            tvEmpty.isVisible = data.folders.isEmpty()
            rvFolders.isVisible = data.folders.isNotEmpty()
        }
    }

    /**
     * Adapter state is reset and repainted before the mode is finished, so when
     * onDestroyActionMode runs, multi-select is already off and its reset branch is skipped.
     */
    private fun clearSelection() {
        adapter.isMultiSelectMode = false
        adapter.selectedFolderIds.clear()
        adapter.onSelectionChanged?.invoke(emptyList())
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "payload_multi_select")
        actionMode?.finish()
        actionMode = null
        updateActionBar()
    }

    /**
     * Carries the folder list and three counts; only folders is read in this fragment.
     */
    data class FolderListData(
        val folders: List<FolderWithNoteCount>,
        val allNotesCount: Int,
        val uncategorizedCount: Int,
        val deletedCount: Int
    )
    
    private inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // button1 acts as cancel and button2 as select-all; both ids are handled in
            // onActionItemClicked.
            val editMode = mode as EditActionMode
            editMode.setButton(android.R.id.button1, null, R.drawable.miuix_appcompat_action_mode_title_button_cancel)
            editMode.setButton(android.R.id.button2, null, R.drawable.miuix_appcompat_action_mode_title_button_select_all)

            menuInflater.inflate(R.menu.menu_folder_multi_select, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            val selectedCount = adapter.selectedFolderIds.size
            val selectedFolders = adapter.getSelectedFolders()
            // Rename is visible only for exactly one selected folder; pin, delete and rename are
            // disabled when nothing is selected.
            mode.title = getString(R.string.folder_selected_count, selectedCount)

            val renameItem = menu.findItem(R.id.action_folder_rename)
            renameItem?.isVisible = selectedCount == 1

            val pinItem = menu.findItem(R.id.action_folder_pin)
            val hasSelection = selectedFolders.isNotEmpty()
            // The pin item shows "unpin" only when every selected folder has stickAt > 0; with
            // stickAt values [5, 0] it shows "pin".
            val allPinned = hasSelection && selectedFolders.all { it.stickAt > 0L }
            if (allPinned) {
                pinItem?.setIcon(R.drawable.ic_unpin_bottom)
                pinItem?.setTitle(R.string.folder_action_unpin)
            } else {
                pinItem?.setIcon(R.drawable.ic_pin_bottom)
                pinItem?.setTitle(R.string.folder_action_pin)
            }
            pinItem?.isEnabled = selectedCount > 0
            menu.findItem(R.id.action_folder_delete)?.isEnabled = selectedCount > 0
            renameItem?.isEnabled = selectedCount > 0

            // With nothing selected, every menu icon is dimmed to alpha 77 out of 255.
            val alpha = if (selectedCount > 0) 255 else 77
            for (i in 0 until menu.size()) {
                menu.getItem(i).icon?.alpha = alpha
            }

            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                android.R.id.button1 -> {
                    clearSelection()
                    true
                }
                android.R.id.button2 -> {
                    val folders = adapter.folders
                    // Select-all toggles: if every folder is already selected it clears the
                    // selection, otherwise it selects all folders. An empty list takes the second
                    // branch and selects nothing.
                    if (folders.isNotEmpty() && folders.all { it.id in adapter.selectedFolderIds }) {
                        adapter.selectedFolderIds.clear()
                        adapter.onSelectionChanged?.invoke(emptyList())
                        adapter.notifyItemRangeChanged(0, adapter.itemCount, "payload_multi_select")
                    } else {
                        adapter.selectedFolderIds.clear()
                        adapter.selectedFolderIds.addAll(folders.map { it.id })
                        adapter.onSelectionChanged?.invoke(adapter.selectedFolderIds.toList())
                        adapter.notifyItemRangeChanged(0, adapter.itemCount, "payload_multi_select")
                    }
                    true
                }
                R.id.action_folder_pin -> {
                    val items = adapter.getSelectedFolders()
                    // If any selected folder is unpinned, all of them are pinned; only when all
                    // are pinned are they unpinned. For stickAt values [0, 7], both get pinned.
                    val hasUnpinned = items.any { it.stickAt <= 0L }
                    
                    val folderIds = items.map { it.id }
                    // 有未固定项时置顶，全部已固定时取消置顶
                    viewModel.viewModelScope.launch {
                        // The update runs in viewModelScope while the selection is cleared right
                        // away, without waiting for it.
                        viewModel.setFoldersPinned(folderIds, hasUnpinned)
                    }
                    clearSelection()
                    true
                }
                R.id.action_folder_rename -> {
                    val items = adapter.getSelectedFolders()
                    // Rename works only on a single selected folder; otherwise the click is
                    // consumed and nothing happens.
                    val item = items.singleOrNull() ?: return true
                    
                    showInputDialog(
                        context = requireContext(),
                        title = getString(R.string.folder_action_rename),
                        initialText = item.name,
                        onConfirm = { newName ->
                            viewModel.renameFolder(item.id, newName.trim())
                        },
                        liteDeviceDetector = liteDeviceDetector.isLiteDevice()
                    )
                    true
                }
                R.id.action_folder_delete -> {
                    val items = adapter.getSelectedFolders()
                    // With no selection, no dialog is shown and the click is still consumed.
                    if (items.isEmpty()) return true
                    
                    val count = items.size
                    val message = getString(R.string.folder_batch_delete_message, count)
                    
                    AlertDialog.Builder(
                        requireContext(),
                        miuix.appcompat.R.style.AlertDialog_Theme_DayNight_Danger
                    )
                        .setTitle(getString(R.string.folder_delete_title))
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.folder_delete_confirm)) { _, _ ->
                            viewModel.deleteFolders(items.map { it.id })
                            clearSelection()
                        }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                    true
                }
                else -> false
            }
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // This runs however the mode ends, including dismissal outside clearSelection, so the
            // adapter is reset here if it is still in multi-select.
            actionMode = null
            if (adapter.isMultiSelectMode) {
                adapter.isMultiSelectMode = false
                adapter.selectedFolderIds.clear()
                adapter.onSelectionChanged?.invoke(emptyList())
                adapter.notifyItemRangeChanged(0, adapter.itemCount, "payload_multi_select")
            }
            updateActionBar()
        }
    }
}
