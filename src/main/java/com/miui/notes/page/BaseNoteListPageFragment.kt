/*
 * Hosts the shared note-list page logic: view-model wiring, the progress dialog, the create
 * button, select-all controls and the multi-select action mode. SelectionActionModeListener
 * receives selection events and forwards them to one NoteActionModeCallback variant, chosen once
 * from the current folder id. That callback rebuilds menu visibility from the selected rows'
 * cursor data and turns menu clicks into view-model calls. TapShare send callbacks are registered
 * when an action mode starts and unregistered when it ends or the view is destroyed, tracked by
 * tapShareRegistered. The code casts itself to NoteListPageFragment in several places, so concrete
 * pages must be that type.
 */
package com.miui.notes.page

import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.k_2
import androidx.fragment.app.l_2
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import callbacks.RefreshCallback
import callbacks.TapShareSendTask
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager
import com.miui.notes.R
import com.miui.notes.store.NoteStore
import concurrent.TaskRunner
import contracts.StartForResultContract
import data.CursorLoaderHelper
import diagnostics.ErrorLogger
import features.FeatureConfig
import folder.FolderModel
import java.io.File
import kotlinx.coroutines.launch
import listeners.PermissionClickListener
import logging.AppLogger as Logger
import menu.NoteMenuHelper
import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.ProgressDialog
import miuix.navigator.Navigator
import miuix.view.EditActionMode
import observers.FolderObserver
import observers.ListStateObserver
import prefs.DeviceUtils2
import runnables.ShowProgressTask
import selection.SelectionManager
import state.PageState
import tapshare.SendInfo
import tapshare.TapShareManager
import tasks.TapShareCancelTask
import utils.AppSettings
import utils.ClickUtils
import utils.ScreenUtils
import utils.UiModeUtils
import viewmodel.NoteListViewModel

abstract class BaseNoteListPageFragment : BaseListPageFragment() {
    
    var viewModel: NoteListViewModel? = null
    /**
     * Last state passed to updateCreateButton, used to skip repeated show requests.
     */
    var createBtnShown = false
    /**
     * True between a successful registerSendCallback and a successful unregister; guards against
     * double registration and unneeded unregistering.
     */
    var tapShareRegistered = false
    /**
     * Cached support check: null until the first action mode looks it up, then true or false for
     * the fragment's lifetime.
     */
    var tapShareSupported: Boolean? = null


    var noteMenuHelper: NoteMenuHelper? = null
    var alertDialog: AlertDialog? = null
    var actionMode: ActionMode? = null
    /**
     * Filled asynchronously by FolderInfoLoaderCallback; stays false until the first folder-info
     * load finishes.
     */
    var isReadOnlyFolder = false
    var contentHelper: PageState? = null

    var frameProgressBar: ProgressBar? = null
    var progressDialog: ProgressDialog? = null

    @JvmField
    val logTag = "BaseNoteListPageFragment"
    val taskRunner = TaskRunner()

    val actionModeListener = ListPageListener(this, 0)

    val hideProgressTask = k_2(this, 5)

    val showProgressTask = ShowProgressTask(this, 4)

    /**
     * Both callbacks start a new thread for their task, so TapShare work does not run on the
     * thread that delivered the callback.
     */
    val tapShareCallback: TapShareManager.SendCallback = object : TapShareManager.SendCallback {
        override fun onCancel(sendInfo: SendInfo) {
            Logger.d(logTag, "Cancel tapShare")
            Thread(TapShareCancelTask(this@BaseNoteListPageFragment, 10)).start()
        }

        override fun onSend(sendInfo: SendInfo) {
            Thread(TapShareSendTask(3, this@BaseNoteListPageFragment, sendInfo)).start()
        }
    }

    val refreshCallback = RefreshCallback(this, 6)

    val menuItemClickListener: NoteMenuHelper.OnItemSelectedListener = object : NoteMenuHelper.OnItemSelectedListener {
        override fun onItemSelected(select: Int) {
            onSelectionChanged(select)
        }
    }

    var itemSpacing = -1
    /**
     * Adds itemSpacing on all four sides of each item, except the top of the first row, so the
     * list starts flush with its top edge.
     */
    val itemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Any layout manager other than NoteGridLayoutManager is treated as a single column.
            val column = if (parent.layoutManager is NoteGridLayoutManager) {
                (parent.layoutManager as NoteGridLayoutManager).columnCount
            } else {
                1
            }
            val position = parent.getChildAdapterPosition(view)
            outRect.bottom = itemSpacing
            outRect.right = itemSpacing
            outRect.left = itemSpacing
            outRect.top = itemSpacing
            // Integer division gives the row index: with 2 columns, positions 0 and 1 give row 0
            // and get no top gap, while position 2 gives row 1 and keeps it.
            if ((position / column) == 0) {
                outRect.top = 0
            }
        }
    }

    var pendingItems = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The menu helper reports selection counts back through menuItemClickListener to the
        // subclass's onSelectionChanged.
        noteMenuHelper = NoteMenuHelper(this, false).apply {
            this.listener = menuItemClickListener
        }
        // Runs in onCreate because activity-result launchers must be registered before the
        // fragment reaches STARTED.
        registerResultLauncher()
    }

    override fun onDestroy() {
        // Assumes onCreate created the helper; taskRunner is shut down here, so no work can be
        // queued on it afterwards.
        noteMenuHelper!!.release()
        taskRunner.shutdown()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Unregisters before super.onDestroyView while requireActivity is still valid; the flag is
        // cleared only if the unregister call did not throw.
        if (tapShareRegistered) {
            try {
                TapShareManager.getInstance().unregisterSendCallback(requireActivity(), tapShareCallback)
                tapShareRegistered = false
                Logger.d(logTag, "onDestroyView unregisterSendCallback")

                cleanTapShareFiles()
            } catch (e: Exception) {
                l_2.o("Error unregistering TapShare callback in onDestroyView: ", e.message, logTag)

            }
        }

        super.onDestroyView()
        // Also removes any pending delayed show, so the dialog cannot appear after the view is
        // gone.
        dismissProgress()
        progressDialog = null
    }

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)

        // Scoped to this fragment, so the same NoteListViewModel survives view recreation;
        // observing with viewLifecycleOwner drops the observer when the view is destroyed.
        viewModel = ViewModelProvider.create(this)[NoteListViewModel::class.java]
        viewModel!!.listState.observe(viewLifecycleOwner, ListStateObserver(this, 1))

        homeViewModel().observeFolder(this, FolderObserver(this, 1), logTag)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (!visible) {
            alertDialog?.takeIf { dialog -> dialog.isShowing }?.dismiss()
        }
    }

    /**
     * Back is consumed only when an action mode was active and has now been exited.
     */
    override fun isBackPressConsumed(): Boolean {
        return exitSelectionMode()
    }

    override fun getLogTag(): String? {
        return logTag
    }

    open fun registerResultLauncher() {
        registerForActivityResult(
            StartForResultContract(),
            PermissionClickListener(this, 3)
        )
    }

    fun refreshFolderInfo() {
        Logger.d(logTag, "refreshFolderInfo")
        // The cast throws unless the concrete page is a NoteListPageFragment.
        val callback = FolderInfoLoaderCallback(this as NoteListPageFragment)

        // Results arrive in FolderInfoLoaderCallback, which sets isReadOnlyFolder and then
        // destroys loader 2.
        NoteStore.initLoader(loaderManager, 1, 2, callback)
    }

    /**
     * No-op hook for subclasses.
     */
    open fun onFolderIdChanged(folderId: Long) {
    }

    fun updateCreateButton(source: String, show: Boolean) {
        // Repeated show requests return early, while hide requests always pass through; for
        // example show, show, hide reaches the abstract overload twice.
        if (createBtnShown && show) {
            Logger.d(logTag, "showCreateBtn already show")
            return
        }

        createBtnShown = show
        // Requires contentAddButton to be set; a null button throws here.
        updateCreateButton(contentAddButton!!, source, show)
    }

    abstract fun updateCreateButton(contentAddButton: View, source: String, show: Boolean)

    abstract fun refreshListState()
    fun showProgress(message: String?) {
        // Builds the dialog once (indeterminate, not cancelable) and reuses it later; a dialog
        // already created is dismissed first so the new message shows from a fresh start.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(getActivity())
            progressDialog!!.setIndeterminate(true)
            progressDialog!!.setCancelable(false)
        } else {
            progressDialog!!.dismiss()
        }

        progressDialog!!.setMessage(message)
        // Removing the earlier post leaves at most one pending showProgressTask; it runs 500 ms
        // later unless dismissProgress removes it first.
        mainHandler.removeCallbacks(showProgressTask)
        mainHandler.postDelayed(showProgressTask, 500)
    }

    fun stickNotes(ids: LongArray) {
        viewModel!!.processNotes(ids)
    }

    fun updateSelectAllButton(mode: ActionMode?) {
        // Precondition: mode is a non-null EditActionMode; anything else throws on this cast.
        val editMode = mode as EditActionMode
        // Icon style shows an icon without a label and text style shows a label, both picked from
        // selectionManager.isAllSelected; the same state then sets the button's accessibility
        // description.
        if (ScreenUtils.isIconButtonStyle()) {
            val iconCloseSelect =
                if (UiModeUtils.isNightMode()) R.drawable.miuix_action_icon_deselect_all_dark else R.drawable.miuix_action_icon_deselect_all_light
            val iconSelectAll =
                if (UiModeUtils.isNightMode()) R.drawable.miuix_action_icon_select_all_dark else R.drawable.miuix_action_icon_select_all_light
            editMode.setButton(
                android.R.id.button2,
                null as CharSequence?,
                if (!selectionManager!!.isAllSelected()) iconSelectAll else iconCloseSelect
            )
        } else {
            editMode.setButton(
                android.R.id.button2,
                if (selectionManager!!.isAllSelected()) R.string.miuix_appcompat_action_mode_deselect_all else R.string.miuix_appcompat_action_mode_select_all
            )
        }
        updateSelectAllDescription(true, selectionManager!!.isAllSelected())
    }

    /**
     * Looks up button2 inside the action context bar of the activity's decor view and does nothing
     * when the fragment has no activity.
     */
    fun updateSelectAllDescription(withFailsafe: Boolean, isSelectedAll: Boolean) {
        val view = if ((activity != null)) requireActivity().window.decorView else null
        if (view != null) {
            val button2 = view.findViewById<View>(R.id.action_context_bar)
                .findViewById<View>(android.R.id.button2)
            // true sets a lasting content description; false announces the new state once, which
            // is how a toggle by the user is reported.
            if (withFailsafe) {
                button2.contentDescription = getString(
                    if (isSelectedAll) R.string.miuix_appcompat_deselect_all_description else R.string.miuix_appcompat_select_all_description
                )
            } else {
                button2.announceForAccessibility(
                    getString(
                        if (isSelectedAll) R.string.note_select_all_talkback
                        else
                            R.string.note_unselect_all_talkback
                    )
                )
            }
        }
    }

    fun cleanTapShareFiles() {
        try {
            // Returns without work if the fragment is detached or there is no cache dir; any
            // failure while deleting is only logged.
            val context = this@BaseNoteListPageFragment.context ?: return
            val cacheDir = context.cacheDir ?: return
            val tapshareDir = File(cacheDir, "tapshare")
            if (tapshareDir.exists()) {
                // Deletes the whole tapshare cache folder recursively.
                tapshareDir.deleteRecursively()
            }

            Logger.d(logTag, "Started cleaning TapShare files")
        } catch (e: Exception) {
            l_2.o("Error cleaning TapShare files: ", e.message, logTag)
        }
    }


    fun getCreateButtonVisibility(): Int {
        // The button is shown only outside search mode, outside any selection action mode and
        // outside edit action mode, and only for an allowed folder id.
        if (!homeViewModel().isSearchMode()) {
            if (selectionManager != null && selectionManager!!.isInActionMode()) {
                return View.GONE
            }
            if (!isInEditActionMode()) {
                val folderId = homeViewModel().getFolderId()
                // True for folder id 0, -4097 or -4, or any positive id; for example -2 makes
                // every test in the negation true, so the button is GONE, while 7 fails the final
                // test and shows it.
                val canCreateNote =
                    !(folderId != 0L && folderId != -4097L && folderId != -4L && folderId <= 0L)
                Logger.d("FolderModel", "canCreateNote: $canCreateNote with folder id $folderId")
                if (canCreateNote) {
                    return View.VISIBLE
                }
            }
        }
        return View.GONE
    }

    fun dismissProgress() {
        // Cancelling the pending post first means a dismiss within 500 ms of showProgress stops
        // the delayed show task from running at all.
        mainHandler.removeCallbacks(showProgressTask)
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    open fun exitSelectionMode(): Boolean {
        // List mode and drawer are reset even when no action mode is active; the return value
        // reports only whether an action mode was exited.
        homeViewModel().setListMode(0)
        homeViewModel().setDrawerEnabled(true)
        if (selectionManager != null && selectionManager!!.isInActionMode()) {
            selectionManager!!.exitActionMode()
            return true
        }
        return false
    }

    abstract fun onSelectionChanged(select: Int)

    abstract val selectionManager: SelectionManager<*>?

    fun hideNotes(ids: LongArray) {
        // Pending adapter loads are cancelled before hiding so a stale load does not rebind the
        // removed rows.
        val fragment = this as NoteListPageFragment
        fragment.listAdapter!!.cancelPendingLoad()
        // The toast text is chosen by layout: a large screen with homepage preference 1 uses the
        // home message; otherwise any navigation mode other than C uses the pad message; mode C
        // falls back to the home message.
        viewModel!!.hideNotes(
            when {
                AppSettings.isLargeScreen() && DeviceUtils2.getInt(0, "pref_key_note_homepage_array") == 1 -> {
                    R.string.toast_notes_hidden_home_new
                }

                Navigator.get(fragment).getNavigationMode() != Navigator.Mode.C -> {
                    R.string.toast_notes_hidden_pad
                }

                else -> {
                    R.string.toast_notes_hidden_home_new
                }
            }, ids
        )
    }

    /**
     * Receives the folder-info cursor requested by refreshFolderInfo and reads the folder flags
     * from it.
     */
    inner class FolderInfoLoaderCallback(val fragment: NoteListPageFragment ) : CursorLoaderHelper.Callbacks() {
        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
            Logger.d(this.fragment.logTag, "refreshFolderInfo" + "/onLoadFinished")
            // Element 0 of the returned flags becomes the read-only state that updateMenu checks
            // before offering grouping.
            this.fragment.isReadOnlyFolder =
                NoteStore.getFolderFlags(fragment.activity!!.applicationContext, data)[0]
            data?.moveToFirst()
            // Destroys the loader after one result, so later calls to refreshFolderInfo must start
            // the load again.
            fragment.loaderManager.destroyLoader(2)

            Logger.d(this.fragment.logTag, "refreshFolderInfo" + "/onLoadFinished->destroy loader")
        }
    }

    /**
     * Action-mode variant picked for folder id -2; it keeps the base menu but always hides Move.
     */
    inner class MoveHiddenActionModeCallback(fragment: NoteListPageFragment ) :
        NoteActionModeCallback(fragment) {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu) {
            super.onCreateActionMode(mode, menu)
            val moveMenuItem = menu.findItem(R.id.move)
            moveMenuItem.isVisible = false
        }
    }

    /**
     * Action-mode variant picked for folder id -4; it keeps the base menu and turns button1 into a
     * cancel button, as an icon or as text depending on the style.
     */
    inner class PrivateFolderActionModeCallback(fragment: NoteListPageFragment ) :
        NoteActionModeCallback(fragment) {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu) {
            super.onCreateActionMode(mode, menu)
            val editMode = mode as EditActionMode
            if (ScreenUtils.isIconButtonStyle()) {
                if (UiModeUtils.isNightMode()) {
                    editMode.setButton(
                        android.R.id.button1,
                        null as CharSequence?,
                        R.drawable.miuix_action_icon_cancel_dark
                    )
                } else {
                    editMode.setButton(
                        android.R.id.button1,
                        null as CharSequence?,
                        R.drawable.miuix_action_icon_cancel_light
                    )
                }
            } else {
                editMode.setButton(android.R.id.button1, android.R.string.cancel)
            }
        }
    }

    /**
     * Base action-mode behaviour: holds the menu items found in onCreateActionMode and updates
     * them on each selection change. onCreateActionMode must run before updateMenu, since the item
     * fields stay null until then.
     */
    open inner class NoteActionModeCallback(val fragment: NoteListPageFragment ) :
        ActionModeCallback {
        var stickItem: MenuItem? = null
        var hideItem: MenuItem? = null
        var deleteItem: MenuItem? = null
        var moveItem: MenuItem? = null
        var groupItem: MenuItem? = null
        var renameItem: MenuItem? = null

        /**
         * Returns early if the page is invalid. Hide and Delete are always visible and Rename
         * always hidden; Move, Group and Stick depend on the selected rows.
         */
        override fun updateMenu() {
            if (this.fragment.isPageInvalid()) return
            val selectedSize = this.fragment.listSelection!!.checkedPositions.size
            val hasSelected = selectedSize > 0
            hideItem!!.isVisible = true
            deleteItem!!.isVisible = true
            renameItem!!.isVisible = false
            // Slot 0 starts true and stays true only if no selected row is in a positive or custom
            // folder. Slot 1 starts with whether the current folder is unmovable and turns true
            // once any selected row is in an unmovable folder.
            val booleans = booleanArrayOf(true, FolderModel.isUnmovableFolder(this.fragment.homeViewModel().getFolderId()))
            val checkedPositions = this.fragment.listSelection!!.checkedPositions
            val checkedCount = checkedPositions.size
            for (index in 0 until checkedCount) {
                val position = checkedPositions.items[index].toInt()
                val cursor = fragment.listAdapter!!.getCursorAt(position)
                // Column 1 of the row is read as its folder id; a null, closed or too-short cursor
                // yields 0, which leaves slot 0 unchanged.
                val folderId =
                    if (cursor != null && !cursor.isClosed && position < cursor.count) cursor.getLong(
                        1
                    ) else 0L
                if (folderId > 0 || FolderModel.isCustomFolder(folderId)) {
                    booleans[0] = false
                }
                if (FolderModel.isUnmovableFolder(folderId)) {
                    booleans[1] = true
                    // The scan stops at the first unmovable row, so later rows cannot change slot
                    // 0.
                    break
                }
            }
            // Example: in folder -4097, not read-only, with 3 rows selected all in folder 0, this
            // is true, so Group replaces Move; with a single row selected it is false, so Move
            // shows unless slot 1 is set.
            val firstCondition =
                this.fragment.homeViewModel().getFolderId() == -4097L && !this.fragment.isReadOnlyFolder && selectedSize > 1 && booleans[0]

            if (firstCondition) {
                // When grouping is unsupported, Move and Group keep whatever visibility they had
                // from earlier updates.
                if (!FeatureConfig.isGroupingUnsupported()) {
                    moveItem!!.isVisible = false
                    groupItem!!.isVisible = true
                }
            } else {
                moveItem!!.isVisible = !booleans[1]
                groupItem!!.isVisible = false
            }
            if (hasSelected) {
                // When every selected row is already stuck, the item becomes Unstick; with nothing
                // selected it shows Stick and is disabled.
                if (this.canStickAll()) {
                    stickItem!!.setTitle(R.string.menu_unstick)
                    stickItem!!.setIcon(R.drawable.miui_ic_unstick)
                } else {
                    stickItem!!.setTitle(R.string.menu_stick)
                    stickItem!!.setIcon(R.drawable.miui_ic_stick)
                }
                stickItem!!.isEnabled = true
            } else {
                stickItem!!.setTitle(R.string.menu_stick)
                stickItem!!.setIcon(R.drawable.miui_ic_stick)
                stickItem!!.isEnabled = false
            }
        }

        /**
         * Returns false at the first selected row whose column 11 is not positive (unreadable rows
         * count as -1), so true means every selected row has a positive value; an empty selection
         * also returns true.
         */
        fun canStickAll(): Boolean {
            val startTime = System.currentTimeMillis()
            val selectedSet = fragment.listSelection!!.checkedPositions
            val selectedSize = selectedSet.size
            for (index in 0 until selectedSize) {
                val position = selectedSet.items[index].toInt()
                val cursor = fragment.listAdapter!!.getCursorAt(position)
                val orderValue =
                    if (cursor != null && !cursor.isClosed && position < cursor.count) {
                        cursor.getLong(11)
                    } else {
                        -1L
                    }
                if (orderValue <= 0L) {
                    return false
                }
            }
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            val startTime = System.currentTimeMillis()
            val endTime = System.currentTimeMillis()

            // Stops any fling before acting so positions stay stable while the selection is read.
            fragment.recyclerView?.stopScroll()

            when (item.itemId) {
                R.id.delete -> {
                    // Clicks within 300 ms of the previous delete are swallowed.
                    if (ClickUtils.isFastClick(item.itemId, 300)) {
                        return true
                    }
                    if (fragment.view != null) {
                        fragment.view!!.findViewById<ProgressBar?>(R.id.frame_progress_bar)
                            .also { fragment.frameProgressBar = it }!!.setVisibility(View.GONE)

                        // Reposting keeps just one pending hideProgressTask, 3 s after the latest
                        // delete.
                        fragment.mainHandler.removeCallbacks(fragment.hideProgressTask)
                        fragment.mainHandler.postDelayed(fragment.hideProgressTask, 3000)
                    }

                    if (fragment.recyclerView != null) {
                        // The delete task runs 120 ms later on the main handler, not inline in the
                        // click.
                        fragment.mainHandler.postDelayed(
                            DeleteNotesTask(
                                fragment, 0
                            ), 120
                        )
                        return true
                    }
                }

                R.id.stick -> {
                    // Inverts canStickAll: if every selected row is already stuck this passes
                    // false (unstick), otherwise true (stick).
                    val isStickState = !this.canStickAll()
                    val viewModel = fragment.viewModel
                    val idsToMove = fragment.listSelection!!.getCheckedIds()
                    fragment.listAdapter!!.cancelPendingLoad()
                    viewModel!!.stickNotes(idsToMove, isStickState)
                    return true
                }

                R.id.hide -> {
                    // Hiding goes through NoteMenuHelper rather than calling hideNotes directly.
                    fragment.noteMenuHelper!!.handleAction(5102)
                    return true
                }

                R.id.move -> {
                    fragment.listSelection?.let {
                        moveToFolder(fragment, it.getCheckedIds())
                        return true
                    }
                }

                // Group and Move both open the same folder dialog through moveToFolder.
                R.id.group -> {
                    fragment.listSelection?.let {
                        moveToFolder(fragment, it.getCheckedIds())
                        return true
                    }
                }

                else -> {
                    // Unknown items return false so the action mode can handle them elsewhere;
                    // this includes button1 and button2, which SelectionActionModeListener handles
                    // itself before forwarding.
                    return false
                }
            }
            return true
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu) {

            this.fragment.menuInflater.inflate(R.menu.notes_list_options, menu)
            val startTime = System.currentTimeMillis()
            // These item references are what updateMenu later toggles; they stay null until this
            // runs.
            hideItem = menu.findItem(R.id.hide)
            stickItem = menu.findItem(R.id.stick)
            deleteItem = menu.findItem(R.id.delete)
            moveItem = menu.findItem(R.id.move)
            groupItem = menu.findItem(R.id.group)
            renameItem = menu.findItem(R.id.rename)
            this.fragment.homeViewModel().setListMode(1)
            this.fragment.homeViewModel().setDrawerEnabled(false)

            // Registration happens only once per action mode and never in folder -4; the support
            // check reads the sharing app's metadata once and caches the answer in
            // tapShareSupported.
            if (!this.fragment.tapShareRegistered && this.fragment.homeViewModel()
                    .getFolderId() != -4L
            ) {
                var isSupported = false
                if (null != this.fragment.tapShareSupported) {
                    isSupported = this.fragment.tapShareSupported!!
                } else {
                    try {
                        val appInfo = AppContext.get().packageManager
                            .getApplicationInfo(
                                "com.miui.mishare.connectivity",
                                PackageManager.GET_META_DATA
                            )
                        val metaData = appInfo?.metaData
                        val supportVal: Int =
                            metaData?.getInt("support_bylink_send", -1) ?: -1
                        Logger.d(
                            fragment.logTag,
                            "isTapShareSupported: $supportVal"
                        )
                        isSupported = supportVal == 1
                        this.fragment.tapShareSupported = isSupported
                    } catch (e: Exception) {
                        ErrorLogger.log(e, "get appInfo error: ", fragment.logTag)
                        // A failed lookup, such as the package not being installed, is cached as
                        // unsupported, so the lookup is not retried.
                        this.fragment.tapShareSupported = false
                    }
                }
                if (isSupported) {
                    Logger.d(
                        fragment.logTag,
                        "onCreateActionMode: registerSendCallback for common folder"
                    )
                    val result: Int =
                        TapShareManager.getInstance().registerSendCallback(
                            this.fragment.requireActivity(),
                            this.fragment.tapShareCallback
                        )
                    // The flag is set whatever the registration result is, so the result is only
                    // logged.
                    this.fragment.tapShareRegistered = true
                    Logger.d(fragment.logTag, "onCreateActionMode: registerSendCallback result: $result")
                }
            } else if (this.fragment.homeViewModel().getFolderId() == -4L) {
                Logger.d(
                    fragment.logTag,
                    "onCreateActionMode: skip TapShare registration for private folder"
                )
            }
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Restores the create button on exit only when getCreateButtonVisibility would now
            // show it.
            val inEditMode: Boolean = fragment.getCreateButtonVisibility() == View.VISIBLE
            if (inEditMode) {
                fragment.updateCreateButton(fragment.logTag + ".onDestroyActionMode", true)
            }

            this.fragment.homeViewModel().setListMode(0)
            this.fragment.homeViewModel().setDrawerEnabled(true)


            // Mirrors onDestroyView: the flag is cleared only after a successful unregister.
            if (fragment.tapShareRegistered) {
                try {
                    TapShareManager.getInstance().unregisterSendCallback(fragment.requireActivity(), fragment.tapShareCallback)
                    fragment.tapShareRegistered = false
                    Logger.d(fragment.logTag, "onDestroyActionMode: unregisterSendCallback")

                } catch (e: Exception) {
                    l_2.o("Error unregistering TapShare callback: ", e.message, fragment.logTag)

                }
            }
        }
    }

    /**
     * The hooks SelectionActionModeListener forwards to its delegate; unlike the listener,
     * onCreateActionMode returns nothing.
     */
    interface ActionModeCallback {
        fun updateMenu()
        fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean
        fun onCreateActionMode(mode: ActionMode, menu: Menu)
        fun onDestroyActionMode(mode: ActionMode)
    }

    /**
     * Entry point for selection events; it updates fragment-wide state, then hands menu work to
     * its delegate.
     */
    inner class SelectionActionModeListener( val fragment: NoteListPageFragment ) :
        SelectionManager.ActionModeListener {
        val delegate: NoteActionModeCallback

        init {
            // The delegate is chosen once, from the folder id at construction; a later folder
            // change does not swap it.
            delegate = if (fragment.homeViewModel().getFolderId() == -2L) {
                MoveHiddenActionModeCallback(fragment)
            } else {
                if (fragment.homeViewModel().getFolderId() == -4L) {
                    PrivateFolderActionModeCallback(fragment)
                } else {
                    NoteActionModeCallback(fragment)
                }
            }
        }

        /**
         * A select-all change refreshes the button and menu, then announces the new state rather
         * than setting the description.
         */
        override fun onAllItemCheckedStateChanged(mode: ActionMode, allChecked: Boolean) {
            fragment.updateSelectAllButton(mode)
            delegate.updateMenu()
            fragment.updateSelectAllDescription(false, allChecked)
        }

        override fun onActionItemClicked(
            mode: ActionMode,
            item: MenuItem
        ): Boolean {
            fragment.recyclerView?.stopScroll()

            if (item.itemId == android.R.id.button1) {
                mode.finish()
            } else if (item.itemId == android.R.id.button2) {

                // Select-all toggles within 750 ms of the previous one are ignored.
                if (ClickUtils.isFastClick(item.itemId, 750)) {
                    Logger.i(fragment.logTag, "onActionItemClicked BUTTON2 isFastClick")
                } else {
                    // Up to 500 items are toggled in place. Larger lists go through the view
                    // model, and the result arrives via SelectAllObserver; for example 600 items
                    // take that route.
                    if ((fragment.listAdapter?.itemCount ?: 0) <= 500) {
                        fragment.listSelection!!.selectAll(!fragment.listSelection!!.isAllSelected())
                    } else {
                        // Removing old observers first keeps a single SelectAllObserver, however
                        // many times the button is pressed.
                        fragment.viewModel!!.selectAllState.removeObservers(fragment)
                        fragment.viewModel!!.selectAllState.observe(fragment, SelectAllObserver(fragment, 0))
                        val selectAll = !fragment.listSelection!!.isAllSelected()
                        fragment.viewModel!!.selectAllNotes(selectAll, fragment)
                    }
                }
            }
            // Always forwarded, so the delegate's return value decides; for button1 and button2
            // that is false.
            return delegate.onActionItemClicked(mode, item)
        }

        override fun onCreateActionMode(
            mode: ActionMode,
            menu: Menu
        ): Boolean {
            fragment.updateSelectAllButton(mode)
            Logger.i(fragment.logTag, "onCreateActionMode")
            // Stored so other code can reach the live mode; cleared in onDestroyActionMode.
            fragment.actionMode = mode
            fragment.homeViewModel().setListMode(1)
            fragment.homeViewModel().setDrawerEnabled(false)
            fragment.setToolbarEnabled(false)
            // Must run after the fragment state above is set; the delegate inflates the menu and
            // may register TapShare.
            delegate.onCreateActionMode(mode, menu)
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {

            fragment.actionMode = null
            fragment.homeViewModel().setListMode(0)
            fragment.homeViewModel().setDrawerEnabled(true)

            // The delegate runs before the toolbar is re-enabled, so it can restore the create
            // button and unregister TapShare while selection state is already cleared.
            delegate.onDestroyActionMode(mode)
            fragment.setToolbarEnabled(true)
        }

        override fun onItemCheckedStateChanged(
            mode: ActionMode,
            position: Int,
            id: Long,
            checked: Boolean
        ) {
            fragment.updateSelectAllButton(mode)
            delegate.updateMenu()
        }

        override fun onPrepareActionMode(
            mode: ActionMode,
            menu: Menu
        ): Boolean {
            // The menu is recomputed each time the mode is prepared, not only when the selection
            // changes.
            delegate.updateMenu()
            return true
        }
    }

    companion object {
        @JvmStatic
        fun moveToFolder(fragment: NoteListPageFragment, ids: LongArray) {
            // An empty selection shows a toast and never opens the dialog.
            if (ids.isEmpty()) {
                Toast.makeText(fragment.context, "请先选择笔记", Toast.LENGTH_SHORT).show()
                return
            }
            // lifecycleScope cancels the launch when the fragment's lifecycle is destroyed.
            fragment.lifecycleScope.launch {
                fragment.showMoveToFolderDialog(ids)
            }
        }

        @JvmStatic
        fun navigateToAINoteList(fragment: NoteListPageFragment) {
            // The action intent is tried first; if it fails, the activity is started by class name
            // inside the app's own package; if that fails too, only a toast is shown.
            try {
                fragment.startActivity(Intent("com.miui.notes.notesui.action.AI_NOTE_LIST"))
            } catch (e: Exception) {
                Log.e(fragment.logTag, "navigateToAINoteList failed", e)
                try {
                    val intent = Intent().apply {
                        setClassName(
                            fragment.requireContext().packageName,
                            "com.miui.notes.notesui.feature.note.presentation.list.AINoteListActivity"
                        )
                    }
                    fragment.startActivity(intent)
                } catch (ex: Exception) {
                    Log.e(fragment.logTag, "navigateToAINoteList by class name failed", ex)
                    Toast.makeText(fragment.context, "无法打开 AI 笔记列表", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
