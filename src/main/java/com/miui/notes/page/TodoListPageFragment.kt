package com.miui.notes.page

import android.annotation.SuppressLint
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.view.ActionMode
import android.view.DragEvent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.i0
import app.NotesApp
import buttons.HideAddButtonTask
import com.miui.common.view.StrikeTextView.StrikeTextView
import com.miui.notes.R
import com.miui.notes.ui.NotesListActivity
import com.miui.notes.ui.view.HomepageSpringBackLayout
import com.miui.todo.base.TodoLayoutManager
import com.miui.todo.data.bean.RemindTimeConfig
import com.miui.todo.data.bean.TodoBaseEntity
import com.miui.todo.data.bean.TodoEntity
import com.miui.todo.view.TodoRecyclerView
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout
import createdialog.AddClickListener
import createdialog.QuickCreateDialog
import device.DeviceFeatures
import dismiss.DialogDismissListener
import donetodo.DoneTodoResult
import editanim.EditorShowTask
import finishanim.FinishAnimation
import groups.GroupRefreshTask
import keyboard.KeyboardWatcher
import logging.AppLogger as Logger
import miuix.animation.Folme
import miuix.animation.IHoverStyle
import miuix.appcompat.app.AlertDialog
import miuix.micloudview.MiCloudStateView
import miuix.miuixbasewidget.widget.EmptyStateView
import miuix.navigator.Navigator
import miuix.nestedheader.widget.NestedHeaderLayout
import miuix.responsive.map.ScreenSpec
import miuix.springback.view.SpringBackLayout
import miuix.view.EditActionMode
import observers.MiCloudStateObserver
import observers.PageReportObserver
import observers.SelectPositionObserver
import observers.StartSyncObserver
import observers.SwipeFinishedObserver
import remind.RemindAlertHelper
import selection.DragStateListener
import selection.MultiSelectHelper
import selection.SwipeStateListener
import stat.PageStats
import strikeanim.StrikeAnimator
import tasks.ListRefreshTask
import tasks.ShowAddButtonTask
import todobase.BasePresenter
import todobase.BaseTodoAdapter
import todobase.TodoViewHolder
import tododata.TodoListItem
import todoedit.EditorDelayedTask
import todoedit.EditorKeyboardCallback
import todoedit.TodoEditor
import todolist.AllFinishViewHolder
import todolist.TodoItemActionListener
import todolist.TodoItemTouchCallback
import todolist.TodoListAdapter
import todolist.TodoListPresenter
import todolist.TodoListPresenterImpl
import todolist.TodoListState
import todolist.TodoListView
import todolist.TodoMenuListener
import todolist.TodoSearchHelper
import todopicker.RemindPickerPreload
import todopicker.RemindTimePickerDialog
import todoutil.FinishAnimHelper
import todoutil.TodoRepository
import todoutil.TodoUtils
import uiutil.KeyboardUtils
import uiutil.ScreenUtils
import uiutil.SystemUtils
import uiutil.ThemeUtils
import uiutil.ViewUtils

class TodoListPageFragment : BaseListPageFragment(), TodoListView, SearchView.OnQueryTextListener {

    /**
     * Built in initView from itemTouchCallback and attached to the recycler view; dragCallback
     * calls startDrag on it, and the safe-call there means a drag start before initView does
     * nothing.
     */
    @JvmField
    var itemTouchHelper: i0? = null

    /**
     * Set in initView; scrollToTodo uses it to place a position at the very top with offset 0.
     */
    @JvmField
    var layoutManager: TodoLayoutManager? = null

    /**
     * Its longPressSelecting flag is raised by a long press and cleared when the selection action
     * mode ends, and dragCallback reports the end of a drag to it with state 0.
     */
    @JvmField
    var itemTouchCallback: TodoItemTouchCallback? = null

    /**
     * The full-screen editor created by enterEditMode for a normal edit; it is not cleared after
     * exitEdit, so callers check isShowing instead of null before treating an edit as active.
     */
    @JvmField
    var editLayout: TodoEditor? = null

    /**
     * Quick-create dialog; enterEditMode builds a new one only when none exists or the current one
     * is not showing, and onDestroy releases it and sets the field to null.
     */
    @JvmField
    var createDialog: QuickCreateDialog? = null

    @JvmField
    var nestedHeaderLayout: NestedHeaderLayout? = null

    /**
     * Its scroll target is switched between recyclerView and blankView, so overscroll always acts
     * on whichever of the two is visible.
     */
    @JvmField
    var springBackLayout: SpringBackLayout? = null

    @JvmField
    var blankView: View? = null

    /**
     * When visible, its height is added to the header height that onScrollToShow subtracts from
     * the scroll distance.
     */
    @JvmField
    var searchBar: View? = null

    @JvmField
    var recyclerView: TodoRecyclerView? = null

    /**
     * Hidden in initView; when visible, onScrollToShow counts its height as part of the header
     * above the list.
     */
    @JvmField
    var cloudStateView: MiCloudStateView? = null

    /**
     * Root view from onInflateView; rootView lookups on it reach window-level views such as
     * fragment_content and action_bar_container.
     */
    @JvmField
    var contentView: View? = null

    @JvmField
    var searchInput: TextView? = null

    /**
     * Reminder picker dialog; set to null when cancelled, when a real configuration change
     * dismisses it, and in onDestroyView.
     */
    @JvmField
    var remindPickerDialog: RemindTimePickerDialog? = null

    @JvmField
    var deleteDialog: AlertDialog? = null

    /**
     * Accessibility importance that fragment_content had before enterEditMode hid it;
     * onExitEditMode writes this same value back to both fragment_content and the action bar
     * container.
     */
    @JvmField
    var savedImportance = 0

    /**
     * The three launchers are registered in onCreate and carry their results to the handler
     * objects passed there.
     */
    @JvmField
    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    @JvmField
    var activityLauncher: ActivityResultLauncher<Intent>? = null

    @JvmField
    var secondActivityLauncher: ActivityResultLauncher<Intent>? = null

    @JvmField
    var presenter: TodoListPresenter? = null

    /**
     * Read by most refresh paths: while true, list updates go through refreshSearchResult, and the
     * add button and new selection mode are held back.
     */
    @JvmField
    var searchMode = false

    /**
     * Set true by enterEditMode and false by onExitEditMode or by a result for request code 100.
     */
    @JvmField
    var editMode = false

    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode; finishActionMode,
     * handleBackPressed, onPause and onDataLoaded all decide by whether it is null.
     */
    @JvmField
    var actionMode: ActionMode? = null

    @JvmField
    var pendingActionMode: ActionMode? = null

    /**
     * Recreated in initView for each new recycler view; its actionMode is what finishActionMode
     * and onBatchOperationDone finish.
     */
    @JvmField
    var selectionHelper: MultiSelectHelper<Any>? = null

    /**
     * Created lazily by the first showSearchPopup call and reused afterwards; onQueryTextChange
     * reads the query from it.
     */
    @JvmField
    var searchPopup: TodoSearchHelper? = null

    @JvmField
    var adapter: TodoListAdapter? = null

    /**
     * Created in onCreate and shared with the adapter in initView, so both read and write the same
     * search query, marked position and last finish time.
     */
    @JvmField
    var viewState: TodoListState? = null

    @JvmField
    val tag2 = "TodoListPageFragment"

    /**
     * True between drag start and drag end or cancel; while true, SelectionActionCallback ignores
     * every action-mode button.
     */
    @JvmField
    var isDragging = false

    @JvmField
    val categoryType = 2

    /**
     * Holder of the row tapped to edit; enterEditMode selects its v_bg background and
     * onExitEditMode unselects it and clears the field.
     */
    @JvmField
    var clickedHolder: TodoViewHolder? = null

    init {
        Handler(Looper.getMainLooper())
    }

    /**
     * Posted 300 ms after the list turns empty; 8 is GONE and 0 is VISIBLE, so it hides the list,
     * shows the blank view and makes the spring-back layout track the blank view instead.
     */
    @JvmField
    val showBlankRunnable = Runnable {
        recyclerView!!.visibility = 8
        blankView!!.visibility = 0
        springBackLayout!!.setTarget(blankView)
    }

    @JvmField
    var pendingIntent: Intent? = null

    @JvmField
    var resumeTimestamp: Long = -1L

    /**
     * Set in onResume; onStop subtracts it from the current time, so a resume at 10,000 ms and a
     * stop at 25,000 ms report a 15,000 ms stay.
     */
    @JvmField
    var pageStartTime: Long = -1L

    @JvmField
    var isCreatingTodo = false

    @JvmField
    var emptyStateView: EmptyStateView? = null

    /**
     * Orientation from the last onResponsiveLayout call; 0 means none has been seen yet, which
     * skips the rotation check on the first call.
     */
    @JvmField
    var lastOrientation = 0

    /**
     * Captured once in onCreate; onResponsiveLayout only hides the keyboard on rotation when this
     * was true at creation.
     */
    @JvmField
    var isLargeScreen = false

    @JvmField
    var transitionHelper: KeyboardWatcher? = null

    /**
     * True when the latest configuration differs from the previous one in orientation, screen size
     * in dp or density; only then is an open reminder picker dismissed.
     */
    @JvmField
    var configChanged = false

    /**
     * Copy of the last seen configuration; null after onDestroyView so the next
     * onConfigurationChanged only records a baseline.
     */
    @JvmField
    var lastConfiguration: Configuration? = null

    /**
     * Handles the DONE_TODO broadcast by ticking a visible row through its own checkbox mask, so
     * completion runs the same path as a tap; DoneTodoResult gets 0 when a row was ticked and -1
     * in every other case.
     */
    @JvmField
    val doneTodoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.miui.todo.action.DONE_TODO" != intent.action) {
                return
            }
            // No list, or a list with no laid-out children, means there is no row to tick.
            if (recyclerView == null) {
                DoneTodoResult.setResult(-1)
                return
            } else if (recyclerView!!.childCount < 1) {
                DoneTodoResult.setResult(-1)
                return
            }
            // The extra is an offset from the first visible row: an extra of 2 with row 5 first on
            // screen targets adapter position 7.
            var position = intent.getIntExtra("extra_done_position", 0)
            val listLayoutManager = recyclerView!!.layoutManager
            if (listLayoutManager != null && listLayoutManager is LinearLayoutManager) {
                position += listLayoutManager.findFirstVisibleItemPosition()
            }
            val viewHolder: RecyclerView.ViewHolder? = recyclerView!!.findViewHolderForAdapterPosition(position)
            if (viewHolder != null && viewHolder is TodoViewHolder) {
                val checkBoxMask: View =
                    viewHolder.itemView.findViewById<View>(R.id.checkbox_mask)
                // Already-checked rows are left alone and reported as -1, so a repeated broadcast
                // cannot untick an item.
                if (!viewHolder.itemView.findViewById<CheckBox>(android.R.id.checkbox).isChecked) {
                    checkBoxMask.callOnClick()
                    DoneTodoResult.setResult(0)
                    return
                }
                DoneTodoResult.setResult(-1)
                return
            }
            DoneTodoResult.setResult(-1)
        }
    }

    /**
     * Adapter-facing listener for scroll-into-view, the checkbox completion tap and finish
     * toggling.
     */
    @JvmField
    val itemActionListener: TodoItemActionListener = object : TodoItemActionListener {
        // Scrolls an item into view when its bottom would fall behind the bottom tab: with window
        // height 2000, tab height 150 and an item at y 1800 with height 120, the bottom at 1920 is
        // past 1850, so the header is collapsed and the list scrolls.
        override fun onScrollToShow(itemY: Int, itemHeight: Int) {
            val windowHeight: Int = ViewUtils.getWindowHeight(NotesApp.getInstance())
            val bottomTabView: View? = Navigator.get(this@TodoListPageFragment).getBottomTabView()
            val bottomTabHeight: Int = if (bottomTabView == null) 0 else bottomTabView.height
            Logger.d(
                tag2,
                "scroll: y = $itemY todoItemHeight = $itemHeight windowHeight = $windowHeight bottomTabHeight = $bottomTabHeight"
            )
            // Item bottom at or above the tab top needs no scrolling.
            if (itemHeight + itemY <= windowHeight - bottomTabHeight) {
                return
            }
            var cloudHeight = 0
            if (cloudStateView != null && cloudStateView!!.visibility == 0) {
                cloudHeight = cloudStateView!!.height
            }
            // Header height is the visible cloud state view plus the search bar when that is
            // visible, so hidden views add nothing to the offset.
            val headerHeight: Int =
                if (searchBar != null && searchBar!!.visibility == View.VISIBLE) cloudHeight + searchBar!!.height else {
                    cloudHeight
                }

            val topOffset: Int = actionBar.expandedHeight + headerHeight
            val defaultSearchBarHeight: Int = resources
                .getDimension(R.dimen.miuix_appcompat_search_view_default_height).toInt()
            // Collapses the search bar with a negative progress of its default height and
            // collapses the action bar; the scroll then subtracts the collapsed action bar offset
            // as well as the expanded header.
            nestedHeaderLayout!!.updateScrollingProgress(-defaultSearchBarHeight)
            actionBar.setExpandState(0)
            val collapsedOffset: Int = actionBar.height - actionBar.expandedHeight
            recyclerView!!.smoothScrollBy(
                0,
                itemY - topOffset - collapsedOffset
            )
        }

        // Completion tap; ignored while layout is suppressed, which is how an animation already in
        // progress blocks further taps.
        override fun onCompleteClick(todoBean: TodoEntity?, i: Int, todoItemView: View) {
            if (recyclerView!!.isLayoutSuppressed) {
                return
            }
            if (!DeviceFeatures.isReducedAnimation()) {
                val listAdapter = adapter
                if (listAdapter != null && listAdapter.isLastUnfinished() && todoBean!!.getRemindRepeatType() == 0) {
                    // Layout is suppressed and the expand group made unclickable before either
                    // animation, so the row cannot be rebound or expanded mid-animation.
                    recyclerView!!.suppressLayout(true)
                    val expandGroup: View =
                        todoItemView.findViewById<View>(R.id.ll_expand_group)
                    expandGroup.isClickable = false
                    playAllFinishAnimation(todoBean, i, todoItemView)
                    return
                }
            }
            recyclerView!!.suppressLayout(true)
            val expandGroup: View =
                todoItemView.findViewById<View>(R.id.ll_expand_group)
            expandGroup.isClickable = false
            FinishAnimHelper.playFinish(this@TodoListPageFragment, todoBean, i, todoItemView, null)
        }

        // Reads the current finished flag of row i from the group helper and hands it to the
        // presenter; the list is redrawn here only outside search mode, since search results are
        // refreshed by their own path.
        override fun onToggleFinish(todoBean: TodoEntity?, i: Int, view: View) {
            if (!recyclerView!!.isLayoutSuppressed && todoBean != null) {
                val finished: Boolean = adapter!!.groupHelper.getItem(i).isFinished
                presenter!!.updateFinishState(todoBean, finished, false)
                if (!searchMode) {
                    refreshList()
                }
            }
        }
    }

    /**
     * Shared with every QuickCreateDialog this fragment builds, so typed text survives the dialog
     * being closed and rebuilt.
     */
    @JvmField
    val quickCreateState = QuickCreateState()

    /**
     * Mirrors swipe-menu activity into the recycler view; stop also clears the global swipe state,
     * while start only marks the recycler view.
     */
    @JvmField
    val swipeListener: SwipeStateListener =
        object : SwipeStateListener {
            override fun onSwipeMove() {}

            override fun onSwipeStop() {
                recyclerView!!.setMenuSwiping(false)
                TodoUtils.setSwipeState("TodoPageFrag-swpieStop", false)
            }

            override fun onSwipeStart() {
                recyclerView!!.setMenuSwiping(true)
            }
        }

    /**
     * Publishes drag state to mainViewModel, 1 on start and 0 on end; a cancel only clears the
     * local flag and publishes nothing.
     */
    @JvmField
    val touchListener: DragStateListener =
        object : DragStateListener {
            override fun onDragEnd(holder: RecyclerView.ViewHolder?) {
                isDragging = false
                mainViewModel.dragStateEvent.setValue(0)
            }

            override fun onDragStart(holder: RecyclerView.ViewHolder?) {
                isDragging = true
                mainViewModel.dragStateEvent.setValue(1)
            }

            override fun onDragCancel() {
                isDragging = false
            }
        }

    /**
     * Drag listener given to the adapter and used by onLongClick; it wraps touchListener and also
     * drives the i0 helper and the touch callback.
     */
    @JvmField
    val dragCallback: DragStateListener =
        object : DragStateListener {
            override fun onDragEnd(holder: RecyclerView.ViewHolder?) {
                isDragging = false
                touchListener.onDragEnd(holder)
                itemTouchCallback?.onSelectedChanged(holder, 0)
            }

            override fun onDragStart(holder: RecyclerView.ViewHolder?) {
                isDragging = true
                touchListener.onDragStart(holder)
                // The flag and view-model state are set before startDrag, so observers already see
                // a drag once the helper takes over the row.
                itemTouchHelper?.startDrag(holder)
            }

            override fun onDragCancel() {
                isDragging = false
            }
        }

    /**
     * Row-menu and gesture listener given to the adapter; it turns taps, long presses, range
     * selection, deletes, expands and finishes into presenter or selection calls.
     */
    @JvmField
    val menuActionListener: TodoMenuListener =
        object : TodoMenuListener {
            // Toggling happens only in selection mode; outside it the call does nothing.
            override fun onItemSelect(itemView: View) {
                if (selectionHelper!!.isInSelectionMode()) {
                    selectionHelper!!.toggleItem(itemView)
                }
            }

            // Captures position and item now and runs ItemMenuTask 50 ms later on the main
            // handler.
            override fun onItemAction(itemView: View) {
                val position: Int = recyclerView!!.getChildLayoutPosition(itemView)
                val item: TodoListItem = adapter!!.groupHelper.getItem(position)
                mainHandler.postDelayed(ItemMenuTask(this, position, 0, item), 50L)
            }

            // Range selection is forwarded only while selection mode is active.
            override fun onRangeSelect(startIndex: Int, endIndex: Int) {
                if (selectionHelper!!.isInSelectionMode()) {
                    selectionHelper!!.selectRange(startIndex, endIndex)
                }
            }

            override fun onDelete(itemView: View) {
                val position: Int = recyclerView!!.getChildLayoutPosition(itemView)
                cancelMarkTodo()
                val todo: TodoEntity? = adapter!!.getTodo(position)
                if (todo != null) {
                    recyclerView!!.setMenuSwiping(false)
                    TodoUtils.setSwipeState("onDel-TodoPageFragment", false)
                    presenter!!.deleteTodo(todo, position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.refreshData()
                }
            }

            override fun updateTodo(todo: TodoEntity, position: Int, updateType: Int): ko.b_2<Boolean> {
                return so.b_2(UpdateTodoCallable(this, todo, position, updateType))
            }

            // Expands or collapses the group at the tapped row's layout position.
            override fun onExpand(itemView: View) {
                val pos: Int = recyclerView!!.getChildLayoutPosition(itemView)
                adapter!!.onExpand(pos)
            }

            override fun onFinish(itemView: View) {
                val holderPosition: Int = recyclerView!!.getChildLayoutPosition(itemView)
                Logger.d(tag2, "onFinished: position: $holderPosition")
                val now: Long = System.currentTimeMillis()
                val last: Long? = viewState!!.lastFinishTime
                // Running item animations are ended only if the previous finish was over 1000 ms
                // ago or there was none: last at 5,000 ms and now 5,600 ms leaves them running,
                // now 6,200 ms ends them.
                if ((last == null || now - last > 1000L) && recyclerView!!.isAnimating
                    && recyclerView!!.itemAnimator != null
                ) {
                    recyclerView!!.itemAnimator!!.endAnimations()
                }
                viewState!!.lastFinishTime = now
                // While layout is suppressed or animations still run, the swipe is dropped, which
                // keeps two finish animations from overlapping.
                if (!recyclerView!!.isLayoutSuppressed && !recyclerView!!.isAnimating) {
                    if (!recyclerView!!.getChildViewHolder(itemView).isRecyclable) {
                        Logger.d("DoFinish", " item recycleable is false, don't work")
                        return
                    }
                    cancelMarkTodo()
                    val todoBean: TodoEntity? = adapter!!.getTodo(holderPosition)
                    if (todoBean != null) {
                        todoBean.setIsFinish(1)
                        if (!DeviceFeatures.isReducedAnimation() && adapter!!.isLastUnfinished()
                            && todoBean.getRemindRepeatType() == 0
                        ) {
                            playAllFinishAnimation(todoBean, holderPosition, itemView)
                            return
                        }
                        FinishAnimHelper.playFinish(this@TodoListPageFragment, todoBean, holderPosition, itemView, null)
                        return
                    }
                    recyclerView!!.suppressLayout(false)
                }
            }

            override fun onClick(itemView: View) {
                if (!recyclerView!!.isLayoutSuppressed) {
                    cancelMarkTodo()
                    if (selectionHelper!!.isInSelectionMode()) {
                        onItemSelect(itemView)
                        return
                    }
                    if (!adapter!!.isMoving && !presenter!!.isEditing()) {
                        val position: Int = recyclerView!!.getChildLayoutPosition(itemView)
                        Log.d(tag2, "onClick: positon")
                        val itemViewType: Int = adapter!!.getItemViewType(position)
                        if (itemViewType == 0 || itemViewType == 3) {
                            val todo: TodoEntity? = adapter!!.getTodo(position)
                            if (todo != null) {
                                clickedHolder =
                                    recyclerView!!.getChildViewHolder(itemView) as TodoViewHolder?
                                presenter!!.editTodo(todo, position, false)
                            }
                        }
                    }
                }
            }

            // Long press enters selection mode and starts a drag in one gesture; it does nothing
            // in selection mode or search mode.
            override fun onLongClick(itemView: View?) {
                if (itemView == null) {
                    return
                }
                if (selectionHelper!!.isInSelectionMode() || searchMode) {
                    return
                }
                itemTouchCallback!!.longPressSelecting = true
                val helper = selectionHelper!!
                if (itemView.layoutParams is RecyclerView.LayoutParams) {
                    val childAdapterPosition: Int = helper.recyclerView.getChildAdapterPosition(itemView)
                    // An adapter position of -1, as for a row that is no longer bound, is not
                    // checked.
                    if (childAdapterPosition != -1) {
                        helper.setItemChecked(childAdapterPosition, true, false)
                    }
                }
                SwipeMenuLayout.selectionModeActive = true
                val modeHelper = selectionHelper!!
                // The selection callback is wrapped by the helper before the action mode starts,
                // so onCreateActionMode sees the helper's state.
                modeHelper.actionModeCallback = modeHelper.ActionModeWrapper(SelectionActionCallback())
                startActionMode(modeHelper.actionModeCallback)
                // A drag that fails to start is only logged; selection mode stays active.
                try {
                    dragCallback.onDragStart(recyclerView!!.getChildViewHolder(itemView))
                } catch (t: Exception) {
                    Logger.e(tag2, "error in onStartDrag $t")
                }
            }
        }

    init {
        View.OnDragListener { view, event ->
            when (event.action) {
                DragEvent.ACTION_DROP -> {
                    try {
                        val localState: TodoListItem? = event.localState as TodoListItem?
                        val toPosition: Int = recyclerView!!.getChildLayoutPosition(view)
                        adapter!!.moveItem(localState, toPosition)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                DragEvent.ACTION_DRAG_ENDED -> {
                    val timeTextView: TextView = view.findViewById<TextView>(R.id.tv_time)
                    timeTextView.setTextColor(TodoUtils.getColor(R.color.widget_text))
                }
                DragEvent.ACTION_DRAG_ENTERED -> {
                    val timeTextView: TextView = view.findViewById<TextView>(R.id.tv_time)
                    timeTextView.setTextColor(TodoUtils.getColor(R.color.todo_item_menu_delete_color))
                }
                DragEvent.ACTION_DRAG_EXITED -> {
                    val timeTextView: TextView = view.findViewById<TextView>(R.id.tv_time)
                    timeTextView.setTextColor(TodoUtils.getColor(R.color.widget_text))
                }
            }
            true
        }
    }

    @JvmField
    val cancelTodoRunnable = Runnable { presenter?.editTodo(null, -1, false) }

    fun showTodoFromIntent(intent: Intent) {
        val id: Long = intent.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1L)
        finishActionMode()
        if (id != -1L) {
            try {
                presenter!!.showTodoById(id)
            } catch (e: Exception) {
                Logger.e(tag2, "error in showTodoFromId $e")
            }
        }
        // The activity intent is replaced with this one, so later checks of the activity intent
        // see the handled action.
        activity!!.intent = intent
    }

    /**
     * Search results are refreshed first, then the whole list is rebound, widget data synced and
     * the empty view updated from the new item count.
     */
    override fun onTodoListChanged() {
        refreshSearchResult()
        adapter!!.notifyDataSetChanged()
        val appContext = NotesApp.getInstance()
        adapter!!.syncWidgetData()
        AppWidgetManager.getInstance(appContext)
        updateEmptyState(adapter!!.itemCount == 0)
    }

    /**
     * Updates the select-all button (button2) of the edit action mode: icon devices get a
     * theme-matched select or deselect icon, others a text label, and the content description
     * follows; the mode must be an EditActionMode.
     */
    fun updateActionModeButtons(actionMode: ActionMode?) {
        val editActionMode = actionMode as EditActionMode
        if (ViewUtils.useIconActionButtons()) {
            val deselectDrawable =
                if (ThemeUtils.isDarkMode()) R.drawable.miuix_action_icon_deselect_all_dark else R.drawable.miuix_action_icon_deselect_all_light
            val selectDrawable =
                if (ThemeUtils.isDarkMode()) R.drawable.miuix_action_icon_select_all_dark else R.drawable.miuix_action_icon_select_all_light
            editActionMode.setButton(
                android.R.id.button2,
                null,
                if (!selectionHelper!!.isAllSelected()) selectDrawable else deselectDrawable
            )
        } else {
            editActionMode.setButton(
                android.R.id.button2,
                if (selectionHelper!!.isAllSelected()) R.string.miuix_appcompat_action_mode_deselect_all
                else R.string.miuix_appcompat_action_mode_select_all
            )
        }
        updateSelectAllDescription(true, selectionHelper!!.isAllSelected())
    }

    override fun updateRemindTime(enable: Boolean, config: RemindTimeConfig?) {
        editLayout?.updateRemindTime(enable, config)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun playAllFinishAnimation(bean: TodoEntity?, position: Int, view: View?) {
        if (!isAdded || context == null) {
            return
        }
        val decorView: ViewGroup = recyclerView!!.rootView as ViewGroup

        // A separate, detached copy of the item layout is inflated into a new FrameLayout, shown
        // already checked with disabled colors, and handed with the window root to
        // FinishAnimHelper.playAllFinish together with the real row.
        val ctx = context
        val root = FrameLayout(ctx!!)
        val isSearchMode = searchMode
        val dummyView: View =
            ViewUtils.inflate(
                root,
                R.layout.todo_task_item_for_allfinish
            )
        val holder = AllFinishViewHolder()
        holder.strikeAnimator = null
        holder.root = dummyView
        holder.contentGroup = dummyView.findViewById(R.id.content_group)
        holder.itemContent = dummyView.findViewById(R.id.item_content)
        holder.labelView = dummyView.findViewById(R.id.label)
        val time = dummyView.findViewById<TextView>(R.id.time)
        holder.timeView = time
        val content = dummyView.findViewById<StrikeTextView>(R.id.content)
        holder.contentView = content
        holder.audioIcon = dummyView.findViewById<ImageView>(R.id.iv_audio)
        val clock = dummyView.findViewById<ImageView>(R.id.iv_clock)
        holder.clockIcon = clock
        val checkbox = dummyView.findViewById<CheckBox>(android.R.id.checkbox)
        holder.checkBox = checkbox
        checkbox.isActivated = true
        checkbox.isChecked = true
        checkbox.isClickable = false
        val expandGroup = dummyView.findViewById<LinearLayout>(R.id.ll_expand_group)
        holder.expandGroup = expandGroup
        expandGroup.isClickable = false
        holder.expandIcon = dummyView.findViewById<ImageView>(R.id.iv_expand)
        val progress = dummyView.findViewById<TextView>(R.id.tv_progress)
        holder.progressView = progress
        ThemeUtils.applyTextStyle(progress)
        // 4 is no-hide-descendants, so screen readers ignore the copy while it animates.
        dummyView.importantForAccessibility = 4
        dummyView.accessibilityDelegate = View.AccessibilityDelegate()
        holder.strikeAnimator = StrikeAnimator(content)
        // In search mode the content keeps the query highlight color; otherwise it uses the
        // disabled color of finished items.
        if (isSearchMode) {
            content.setTextColor(TodoUtils.getColor(R.color.user_query_highlight))
        } else {
            content.setTextColor(
                TodoUtils.getColor(
                    R.color.todo_item_content_text_disable_color
                )
            )
        }
        time.setTextColor(
            TodoUtils.getColor(
                R.color.todo_item_content_text_disable_color
            )
        )
        ThemeUtils.applyTextStyle(content)
        ThemeUtils.applyTextStyle(time)
        val drawable = TodoUtils.getDrawable(R.drawable.ic_todo_item_clock_d)
        drawable.setBounds(
            0,
            0,
            drawable.minimumWidth,
            drawable.minimumHeight
        )
        clock.setImageDrawable(drawable)
        // The callback is empty, so nothing in this fragment reacts to the animation's progress or
        // end.
        val listener = object : FinishAnimHelper.Callback {
            override fun onUpdate(animation: FinishAnimation?) {
            }

            override fun onCancel() {
            }

            override fun onEnd() {
            }
        }
        FinishAnimHelper.playAllFinish(
            this,
            bean,
            position,
            view,
            decorView,
            root,
            holder,
            listener
        )
    }

    override fun isTodoCreating(): Boolean {
        return isCreatingTodo
    }

    @SuppressLint("RestrictedApi")
    override fun setPresenter(presenter: BasePresenter?) {
        this.presenter = presenter as TodoListPresenter?
    }

    /**
     * The row is rebound at once, and UpdateTodoTask then runs on the main handler after the
     * current message.
     */
    override fun onUpdateTodo(position: Int, nt: Boolean) {
        adapter!!.updateItem(position)
        Logger.d(tag2, "onUpdateTodo: updatePosition = $position")
        mainHandler.post(UpdateTodoTask(this, position, nt))
    }

    override fun onTodoListLoaded(todos: List<TodoEntity>?) {
        adapter!!.dataLoaded = true
        adapter!!.todoList = todos
        adapter!!.refreshData()
        updateEmptyState(todos!!.size == 0)
    }

    /**
     * Ignored while detached; in search mode only the search is rerun, since the adapter then
     * shows search results.
     */
    override fun onTodoListRefresh() {
        if (!isAdded) {
            return
        }
        if (searchMode) {
            refreshSearchResult()
            return
        }
        // Scrolling is stopped so the data change does not land in the middle of a fling.
        recyclerView!!.stopScroll()
        if (adapter != null) {
            // Adapter data must not change during a layout pass, so in that case the refresh is
            // posted as ListRefreshTask for after the pass.
            if (!recyclerView!!.isComputingLayout && !recyclerView!!.isInLayout) {
                adapter!!.refreshData()
            } else {
                mainHandler.post(ListRefreshTask(this, 11))
            }
            val appContext = NotesApp.getInstance()
            adapter!!.syncWidgetData()
            AppWidgetManager.getInstance(appContext)
        }
    }

    /**
     * Rebuilds the list only outside search mode and only when asked, then reruns any active
     * search.
     */
    override fun onTodoChanged(position: Int, refresh: Boolean) {
        if (!isAdded) {
            return
        }
        if (!searchMode) {
            if (refresh) {
                adapter!!.refreshData()
            }
        }
        refreshSearchResult()
    }

    /**
     * Builds a new reminder picker each call; confirming sends the config to the presenter and
     * cancelling clears the field.
     */
    override fun showRemindTimePicker(type: Int, timestamp: Long?) {
        if (!isAdded) {
            return
        }
        if (context == null) {
            return
        }
        remindPickerDialog = RemindTimePickerDialog(
            context,
            object : RemindTimePickerDialog.Callback {
                override fun onConfirm(config: RemindTimeConfig?) {
                    presenter!!.setRemindTime(config)
                }

                override fun onCancel() {
                    Logger.e(tag2, "dialog on cancel set null")
                    remindPickerDialog = null
                }
            }, type
        )
        Logger.e(tag2, "picker dialog new")
        // On dismiss, focus goes back to the editor text, or to the subtask state in subtask mode,
        // so typing can continue.
        remindPickerDialog!!.setOnDismissListener {
            val editor = editLayout
            if (editor != null) {
                if (!editor.isSubtaskMode) {
                    editor.editorView.setFocusable(true)
                    editor.editorView.setFocusableInTouchMode(true)
                    editor.requestEditorFocus()
                } else {
                    editor.restoreEditorState()
                }
            }
        }
        if (timestamp != null) {
            remindPickerDialog!!.update(timestamp)
        }
        if (DeviceFeatures.isImmersiveDialogSupported()) {
            remindPickerDialog!!.setEnableImmersive(true)
        }
        val rootInsets: WindowInsetsCompat? = ViewCompat.getRootWindowInsets(contentView!!)
        // When the soft keyboard is showing, the picker waits for it to hide and opens from the
        // hide callback; the editor also drops focus so the keyboard does not come back.
        val hideSI = rootInsets != null && rootInsets.isVisible(WindowInsetsCompat.Type.ime())
        if (hideSI) {
            // Show the picker only after the soft input has been hidden
            KeyboardUtils.hideImeThen(context, contentView, object : KeyboardUtils.OnHiddenListener {
                override fun onEnd() {
                    remindPickerDialog?.show()
                }
            })
            val editor = editLayout
            if (editor != null) {
                editor.editorView.clearFocus()
                TodoUtils.hideSoftInput(editor.editorView)
                return
            }
        } else {
            remindPickerDialog!!.show()
        }
    }

    /**
     * Records the configuration on the first call and compares later ones with it; only a real
     * change in orientation, screen size or density dismisses an open reminder picker.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.d(
            tag2,
            "onConfigurationChanged getNavigationMode: " + Navigator.get(this).getNavigationMode()
        )
        if (lastConfiguration == null) {
            lastConfiguration = Configuration(newConfig)
            configChanged = false
        } else {
            val orientationChanged = lastConfiguration!!.orientation != newConfig.orientation
            val screenSizeChanged =
                lastConfiguration!!.screenWidthDp != newConfig.screenWidthDp || lastConfiguration!!.screenHeightDp != newConfig.screenHeightDp
            val densityChanged = lastConfiguration!!.densityDpi != newConfig.densityDpi
            configChanged = orientationChanged || screenSizeChanged || densityChanged
            lastConfiguration = Configuration(newConfig)
        }
        // Navigation mode Mode.C maps to 1 and any other mode to 0 in the adapter.
        adapter!!.navigationMode = if (Navigator.get(this).getNavigationMode() == Navigator.Mode.C) 1 else 0
        if (editLayout != null) {
            editLayout!!.updateConfiguration()
            editLayout!!.updateContainerPosition()
        }
        if (configChanged && remindPickerDialog != null && remindPickerDialog!!.isShowing) {
            Logger.d(tag2, "Configuration changed, dismissing time picker dialog")
            remindPickerDialog!!.dismiss()
            remindPickerDialog = null
        }
    }

    override fun exitEdit(enableAnimation: Boolean) {
        if (editLayout == null) {
            return
        }
        Logger.d(tag2, "exitEdit $enableAnimation")
        if (editLayout != null && editLayout!!.isShowing) {
            if (presenter != null && presenter!!.getCurrentEdit() != null) {
                val bean: TodoBaseEntity? = presenter!!.getCurrentEdit()!!.entity
                if (bean != null
                    && !TextUtils.isEmpty(bean.content)
                    && bean.remindTime > 0L
                ) {
                    RemindAlertHelper.checkRemindPermission(appCompatActivity)
                }
            }
            editLayout!!.editorView.stopMediaPlayerIfNeed()
            // The animated path leaves teardown to the editor; the direct path does it here, in
            // order: soft input mode restored, keyboard watcher released, overlay removed from its
            // parent, keyboard hidden, references cleared, then the dismiss listener called.
            if (enableAnimation) {
                editLayout!!.dismissWithAnimation()
            } else {
                val editor = editLayout!!
                editor.isShowing = false
                editor.hostActivity!!.window.setSoftInputMode(editor.originalSoftInputMode)
                editor.editorView.clearFocus()
                val watcher = editor.keyboardWatcher
                if (watcher != null) {
                    watcher.release()
                    editor.keyboardWatcher = null
                }
                val editRoot = editor.editRoot
                if (editRoot != null) {
                    (editRoot.parent as ViewGroup).removeView(editor.editRoot)
                }
                SystemUtils.hideSoftInput(editor.hostActivity)
                editor.hostActivity = null
                editor.editRoot = null
                editor.dismissListener?.onDismiss()
            }
            editLayout?.editorView?.stopMediaPlayerIfNeed()
        }
    }

    /**
     * After data loads, either reruns a non-empty search or rebinds the list and resets
     * lastOperatedId to -1, then handles any pending shortcut or widget intent while attached.
     */
    override fun onDataLoaded() {
        Logger.d(tag2, "onDataLoaded isAdded:$isAdded")
        if (searchMode && !TextUtils.isEmpty(viewState!!.searchQuery)) {
            refreshSearchResult()
        } else {
            adapter!!.notifyDataSetChanged()
            updateEmptyState(adapter!!.itemCount == 0)
            adapter!!.listState!!.lastOperatedId = -1L
        }
        if (isAdded) {
            if (actionMode != null) {
                updateActionModeButtons(actionMode)
            }
            if (activity == null || activity!!.intent == null) return
            if (pendingIntent == null) return
            Logger.d(tag2, "mIntentAction:" + pendingIntent!!.action)
            Logger.d(tag2, "intent.getAction():" + activity!!.intent.action)
            val intent: Intent = activity!!.intent
            if (pendingIntent!!.action != null) {
                val action = pendingIntent!!.action
                val type: String? = pendingIntent!!.type
                if (action == "com.miui.todo.shortcut.action.INSERT_OR_EDIT") {
                    intent.action = "android.intent.action.MAIN"
                    if ("add/text" != type) {
                        if ("add/audio" == type) {
                            createCommonTodo()
                            return
                        }
                        showTodoFromIntent(intent)
                        return
                    }
                    // A widget_type extra other than -1 marks a widget launch; then creation is
                    // delayed 600 ms by cancelTodoRunnable, and only if no editor is showing.
                    if (pendingIntent!!.getIntExtra(
                            "com.miui.notes.widget_type",
                            -1
                        ) != -1
                    ) {
                        Logger.d(tag2, "createCommonTodoFromWidget")
                        if (editLayout == null || !editLayout!!.isShowing) {
                            finishActionMode()
                            cancelMarkTodo()
                            recyclerView!!.closeOpenedMenu()
                            isCreatingTodo = true
                            val handler = mainHandler
                            handler.removeCallbacks(cancelTodoRunnable)
                            handler.postDelayed(cancelTodoRunnable, 600L)
                        }
                    } else {
                        createCommonTodo()
                    }
                    if (activity != null) {
                        activity!!.intent = intent
                    }
                } else if (action == "com.miui.todo.action.INSERT_OR_EDIT") {
                    intent.action = "android.intent.action.MAIN"
                    showTodoFromIntent(intent)
                }
            }
        }
    }

    /**
     * Enters editing: the add button hides, the tapped row is highlighted, and the quick-create
     * dialog (z true) or the full editor overlay opens; the page below and the action bar are then
     * hidden from accessibility.
     */
    override fun enterEditMode(config: TodoEntity?, z: Boolean) {
        editMode = true
        showCreateButton("enterEditMode", false)
        if (clickedHolder != null) {
            val bgView: View =
                clickedHolder!!.itemView.findViewById<View>(R.id.v_bg)
            bgView.isSelected = true
        }
        if (z) {
            // A dialog already showing is kept, so repeated calls do not stack dialogs.
            if (createDialog == null || !createDialog!!.isShowing) {
                createDialog = QuickCreateDialog(context, QuickCreateCallback(this), quickCreateState)
                createDialog!!.setOnDismissListener(DialogDismissListener(this, 1))
                createDialog!!.show()
            }
        } else if (activity != null && !activity!!.isFinishing) {
            val hostActivity = activity!!
            val editor = TodoEditor(
                hostActivity, presenter!!.getDataSource(),
                presenter!!.getTodoGroups(), config == null
            )
            editor.marginToSoftInput =
                hostActivity.resources.getDimensionPixelSize(R.dimen.todo_edit_container_margin_bottom_to_soft_input)
            editLayout = editor
            editor.todo = config
            editor.dismissListener = EditorDismissListener(this)
            responsiveState.type
            val todoRootView: View? = contentView
            editor.isShowing = true
            editor.refreshState()
            val params: ViewGroup.MarginLayoutParams =
                editor.container.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = editor.containerMargin
            editor.container.layoutParams = params
            editor.updateContainerPosition()
            editor.bindTodo(editor.todo)
            val parent: ViewGroup =
                editor.hostActivity!!.window.decorView as ViewGroup
            val todoFragmentRootView: ViewGroup = ViewUtils.getContentRoot(todoRootView)
            // The overlay is added fully transparent; EditorShowTask and, 100 ms later,
            // EditorDelayedTask finish showing it after layout.
            editor.editRoot!!.alpha = 0.0f
            todoFragmentRootView.addView(
                editor.editRoot,
                ViewGroup.LayoutParams(-1, -1)
            )
            if (editor.todo == null) {
                editor.editorView.setCursorVisible(true)
                editor.editorView.requestFocus()
            }
            editor.editRoot!!.post(EditorShowTask(editor, 1))
            editor.editRoot!!.postDelayed(EditorDelayedTask(editor, 0), 100L)
            // The keyboard watcher tracks the editor container against the window decor view and
            // is released again in exitEdit.
            editor.keyboardWatcher = KeyboardWatcher(
                editor.container,
                parent, EditorKeyboardCallback(editor)
            )
            editor.keyboardWatcher!!.start()
        }
        if (contentView != null) {
            val fragmentContent: View? =
                contentView!!.rootView.findViewById<View>(R.id.fragment_content)
            val actionBarContainer: View? =
                contentView!!.rootView.findViewById<View>(R.id.action_bar_container)
            if (fragmentContent != null) {
                // 4 is no-hide-descendants; the previous value is saved so onExitEditMode can
                // restore it.
                savedImportance = fragmentContent.importantForAccessibility
                fragmentContent.importantForAccessibility = 4
            }
            actionBarContainer?.importantForAccessibility = 4
        }
    }

    override fun getListAdapter(): BaseTodoAdapter? {
        return adapter
    }

    override fun onPageReselected() {
    }

    override fun getListView(): RecyclerView? {
        return recyclerView
    }

    override fun playFinishAnimation(item: TodoEntity?, position: Int, itemView: View?) {
        FinishAnimHelper.playFinish(
            this,
            item,
            position,
            itemView,
            null
        )
    }

    /**
     * Shows or hides the empty view from the current count before rebinding, then syncs widget
     * data.
     */
    override fun refreshList() {
        updateEmptyState(adapter!!.itemCount == 0)
        adapter!!.notifyDataSetChanged()
        val appContext = NotesApp.getInstance()
        adapter!!.syncWidgetData()
        AppWidgetManager.getInstance(appContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 ends edit mode and selection mode, and brings the add button back
        // outside search mode.
        if (requestCode == 100) {
            editMode = false
            SwipeMenuLayout.selectionModeActive = false
            if (!searchMode) {
                showCreateButton("onActivityResult", true)
            }
        }
    }

    /**
     * The bottom inset becomes the list's bottom padding and is added to the add button's margin:
     * a base margin of 48 px with a 60 px inset gives 108 px.
     */
    override fun onContentInsetChanged(inset: Rect) {
        super.onContentInsetChanged(inset)
        Logger.d(tag2, "Todo Page onContentInsetChanged:$inset")
        if (recyclerView != null) {
            recyclerView!!.setPadding(
                recyclerView!!.paddingLeft,
                recyclerView!!.paddingTop,
                recyclerView!!.paddingRight, inset.bottom
            )
        }

        if (addButton != null) {
            val layoutParams: FrameLayout.LayoutParams =
                addButton.layoutParams as FrameLayout.LayoutParams
            layoutParams.bottomMargin = resources.getDimensionPixelSize(
                R.dimen.floating_action_bar_margin_bottom
            ) + inset.bottom
            addButton.layoutParams = layoutParams
        }
    }

    /**
     * Sets up the presenter, view state, theme, DONE_TODO receiver and result launchers before any
     * view exists, and records the starting configuration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            arguments
        }
        TodoListPresenterImpl(this, TodoRepository.getInstance())
        viewState = TodoListState()
        setThemeRes(R.style.NavigatorContentChildTheme)
        val intentFilter = IntentFilter("com.miui.todo.action.DONE_TODO")
        if (activity != null) {
            // On Android 13 and later the receiver is registered as not exported, so only
            // broadcasts from this app reach it.
            if (SystemUtils.isAtLeastT()) {
                activity!!.registerReceiver(
                    doneTodoReceiver,
                    intentFilter, Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                activity!!.registerReceiver(doneTodoReceiver, intentFilter)
            }
        }
        isLargeScreen = ScreenUtils.isLargeScreen()
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            PermissionResultCallback(this)
        )
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultHandler(this)
        )
        secondActivityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            SecondActivityResultHandler(this)
        )
        if (activity != null) {
            lastConfiguration = Configuration(activity!!.resources.configuration)
            configChanged = false
        }
        c9.b_2.a("select_position").e(this, SelectPositionObserver(this, 1))
    }

    /**
     * Finishes any pending action mode, destroys the presenter, releases the quick-create dialog
     * and unregisters the receiver registered in onCreate.
     */
    override fun onDestroy() {
        Trace.beginSection("TodoPageFragment.onDestroy")

        pendingActionMode?.finish()

        presenter?.destroy()

        val dialog = createDialog
        if (dialog != null) {
            val hintView = dialog.hintView
            if (hintView != null) {
                // The hint view is detached from the dialog root before release.
                dialog.rootLayout.removeView(hintView)
            }
            dialog.release()
            createDialog = null
        }

        if (activity != null) {
            activity!!.unregisterReceiver(doneTodoReceiver)
        }

        super.onDestroy()
        Trace.endSection()
    }

    /**
     * Unregisters header scroll coordination, dismisses the picker and showing dialog, stops
     * editor audio and clears header listeners and animations; the configuration baseline is reset
     * so the next view starts fresh.
     */
    override fun onDestroyView() {
        Logger.e(tag2, "onDestroyView")
        unregisterCoordinateScrollView(nestedHeaderLayout)
        if (actionBar != null) {
            actionBar.unregisterCoordinatedScrollView(nestedHeaderLayout)
        }
        RemindAlertHelper.release()
        val dialog = remindPickerDialog
        if (dialog != null) {
            dialog.dismiss()
            Logger.e(tag2, "dialog set null")
            remindPickerDialog = null
        }
        editLayout?.editorView?.stopMediaPlayerIfNeed()
        dismissShowingDialog()
        val layout = nestedHeaderLayout
        if (layout != null) {
            layout.removeNestedHeaderChangedListener()
            Folme.clean(nestedHeaderLayout)
        }
        lastConfiguration = null
        configChanged = false
        super.onDestroyView()
    }

    override fun onExtraPaddingChanged(paddingStart: Int) {
        super.onExtraPaddingChanged(paddingStart)
        Logger.d(tag2, "todoPage onExtraPaddingChanged:$paddingStart")
    }

    /**
     * Inflates the page layout, stores it in contentView and builds the views through initView,
     * which needs contentView already set.
     */
    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Trace.beginSection("TodoPageFragment.onInflateView")
        val contentView: View =
            inflater.inflate(R.layout.todo_fragment, container, false)
        this.contentView = contentView
        (contentView as ViewGroup).isMotionEventSplittingEnabled = false
        initView()
        Trace.endSection()
        return contentView
    }

    /**
     * Looks up views, hides the cloud state view and wires the recycler view, selection helper,
     * adapter, search bar and header listener.
     */
    private fun initView() {
        Logger.d(tag2, "initView")
        nestedHeaderLayout = contentView!!.findViewById(R.id.nhl_group)
        springBackLayout = contentView!!.findViewById<SpringBackLayout>(R.id.scrollable_view_drawer)
        blankView = contentView!!.findViewById<View>(R.id.sv_blank)
        addButton = contentView!!.findViewById(R.id.content_add)
        addButton.setOnClickListener(AddClickListener(this, 2))
        emptyStateView = contentView!!.findViewById(R.id.blankview_container)
        cloudStateView = contentView!!.findViewById(R.id.brivator_state_view)
        cloudStateView!!.visibility = View.GONE
        recyclerView = contentView!!.findViewById(R.id.recycler_view)
        // 2 is importance no for the recycler view itself.
        recyclerView!!.importantForAccessibility = 2
        recyclerView!!.setRecycledViewPool(RecyclerView.RecycledViewPool())
        recyclerView!!.setPadding(
            recyclerView!!.paddingLeft,
            resources.getDimensionPixelSize(R.dimen.data_list_padding_top),
            recyclerView!!.paddingRight,
            recyclerView!!.paddingBottom
        )
        layoutManager = TodoLayoutManager(activity)
        recyclerView!!.layoutManager = layoutManager
        selectionHelper = MultiSelectHelper(recyclerView)
        // The adapter and its touch helper are created only once per fragment; a recreated view
        // reuses the existing adapter but gets a new selection helper.
        if (adapter == null) {
            adapter = TodoListAdapter(activity, itemActionListener)
            adapter!!.navigationMode =
                if (Navigator.get(this).getNavigationMode() == Navigator.Mode.C) 1 else 0
            adapter!!.swipeListener = swipeListener
            adapter!!.dragListener = dragCallback
            adapter!!.menuListener = menuActionListener
            adapter!!.listState = viewState
            viewState!!.adapter = adapter
            adapter!!.presenter = presenter
            adapter!!.notifyDataSetChanged()
            itemTouchCallback = TodoItemTouchCallback(adapter)
            itemTouchHelper = i0(itemTouchCallback)
            itemTouchHelper!!.attachToRecyclerView(recyclerView)
        }
        selectionHelper!!.setAdapter(adapter)
        viewState!!.selectionHelper = selectionHelper
        recyclerView!!.addOnScrollListener(
            TodoScrollListener(this)
        )
        searchBar = contentView!!.findViewById<View>(R.id.search_bar)
        searchInput = searchBar!!.findViewById<TextView>(android.R.id.input)
        searchInput!!.hint = getString(R.string.todo_search_hint)
        searchBar!!.setOnClickListener(SearchBarClickListener(this))
        searchInput!!.textSize =
            ThemeUtils.getTextSize(context, R.dimen.search_bar_text_size)
        activity
        RemindPickerPreload()
        val sbl: HomepageSpringBackLayout? =
            activity!!.window.decorView
                .findViewById<HomepageSpringBackLayout>(R.id.sbl_fragments)
        sbl?.setTodoRecyclerView(recyclerView)
        registerCoordinateScrollView(nestedHeaderLayout)
        nestedHeaderLayout!!.setNestedHeaderChangedListener(HeaderChangedListener(this))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (mainViewModel.getCurrentPage() == 1
            && event.hasModifiers(KeyEvent.META_CTRL_ON)
            && event.repeatCount == 0
            && keyCode == KeyEvent.KEYCODE_N
        ) {
            if (addButton != null) {
                addButton.callOnClick()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * On non-tablet screens, moves the empty view down by a dimension that depends on multi-window
     * mode.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        Logger.d(tag2, "onMultiWindowModeChanged: $isInMultiWindowMode")

        if (!ScreenUtils.isTablet()) {
            if (contentView!!.findViewById<View>(R.id.blankview_container) != null) {
                val layoutParams: FrameLayout.LayoutParams =
                    contentView!!.findViewById<View>(R.id.blankview_container)
                        .layoutParams as FrameLayout.LayoutParams

                layoutParams.topMargin = if (isInMultiWindowMode) {
                    resources.getDimensionPixelSize(
                        R.dimen.phone_multi_screen_note_blank_view_margin_top
                    )
                } else {
                    resources.getDimensionPixelSize(
                        R.dimen.phone_note_blank_view_margin_top
                    )
                }
                contentView!!.findViewById<View>(R.id.blankview_container)
                    .layoutParams = layoutParams
            }
        }
    }

    /**
     * On pause an open editor is confirmed through its own confirm listener if the button is
     * enabled, except in subtask mode when the changes add nothing and remove at least one item.
     */
    override fun onPause() {
        Trace.beginSection("TodoPageFragment.onPause")
        super.onPause()
        val editor = editLayout
        if (editor != null && editor.isShowing) {
            val confirmButton: View? = editor.confirmButton
            if (confirmButton != null && confirmButton.isEnabled
                && (!editor.isSubtaskMode || editor.subtaskChanges == null
                        || editor.subtaskChanges!!.addedItems.size != 0
                        || editor.subtaskChanges!!.removedItems.size <= 0)
            ) {
                val clickListener: View.OnClickListener? = editor.confirmClickListener
                clickListener?.onClick(editor.confirmButton)
            }
        }
        recyclerView!!.stopScroll()
        if (DeviceFeatures.isImmersiveEnabled() && actionMode == null && !searchMode) {
            val hostActivity = activity
            try {
                // notifyTakeSnapshotQs is called through reflection on Activity; any failure is
                // logged.
                val takeSnapshotMethod = Activity::class.java.getDeclaredMethod("notifyTakeSnapshotQs")
                takeSnapshotMethod.isAccessible = true
                takeSnapshotMethod.invoke(hostActivity)
            } catch (e: Exception) {
                Logger.e("Utils", "error in notifyTakeSnapshotQs $e")
            }
        }
        if (ScreenUtils.isLargeScreen()) {
            dismissShowingDialog()
        }
        Trace.endSection()
    }

    /**
     * Cancels the running search and stores the current query, which is null when the popup has no
     * search view; empty text clears results and hides the list from accessibility, any other text
     * starts a new search.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        presenter!!.cancelSearch()
        viewState!!.searchQuery = if (searchPopup!!.searchView != null) searchPopup!!.query else null
        if (TextUtils.isEmpty(newText)) {
            presenter!!.clearSearch()
            updateSearchPadding(true)
            return true
        }
        presenter!!.search(viewState!!.searchQuery)
        updateSearchPadding(false)
        return true
    }

    /**
     * Returning false leaves submit handling to the search view.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    /**
     * Hides the keyboard when a large-screen device rotates while the editor is open; a
     * lastOrientation of 0 skips the check on the first call.
     */
    override fun onResponsiveLayout(
        config: Configuration,
        spec: ScreenSpec?,
        isResize: Boolean
    ) {
        super.onResponsiveLayout(config, spec, isResize)
        if (editLayout != null && editLayout!!.isShowing && lastOrientation != 0 && activity != null
            && isLargeScreen && ViewUtils.isRotationSupported(context)
            && lastOrientation != config.orientation
        ) {
            SystemUtils.hideSoftInput(activity)
        }
        lastOrientation = config.orientation
        if (editLayout != null) {
            responsiveState.type
        }
    }

    /**
     * Records the resume and page-start times, refreshes presenter data and editor state, and
     * starts page statistics only when statMode is 1 and the view model does not skip the report.
     */
    override fun onResume() {
        Trace.beginSection("$tag2.onResume")
        super.onResume()
        resumeTimestamp = System.currentTimeMillis()
        Logger.i(tag2, "onResume")
        pageStartTime = System.currentTimeMillis()
        PageStats.currentPageName = "\u53bb\u5f85\u529e\u9875"
        presenter?.refresh()
        editLayout?.let {
            it.refreshState()
            it.updateConfiguration()
        }

        addButton.contentDescription = resources.getString(R.string.app_widget_name_create_todo)
        Trace.endSection()

        if (NotesListActivity.statMode == 1 && !mainViewModel.isPageReportSkipped()) {
            PageStats.onPageStart(activity, 0L, false)
        }
    }

    /**
     * Reports the time on the page, now minus pageStartTime, when statMode is 1.
     */
    override fun onStop() {
        super.onStop()
        presenter?.onPageStop()

        if (NotesListActivity.statMode == 1) {
            val pageName = PageStats.currentPageName
            val stayDuration = System.currentTimeMillis() - pageStartTime
            PageStats.onPageEnd(activity, 0L, stayDuration, pageName, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.d(tag2, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        if (isAdded) {
            val intent = activity!!.intent
            // A VIEW action is rewritten to MAIN so a later pass does not handle it again.
            if (intent != null && "com.miui.todo.action.VIEW" == intent.action) {
                intent.action = "android.intent.action.MAIN"
            }
        }
    }

    /**
     * Registers header scroll coordination and ties the sync, cloud state, swipe-finished and page
     * report observers to this fragment's lifecycle.
     */
    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)
        registerCoordinateScrollView(nestedHeaderLayout)
        setExtraHorizontalPaddingEnable(true)
        if (actionBar != null) {
            actionBar.registerCoordinatedScrollView(nestedHeaderLayout)
        }
        mainViewModel.startSyncEvent.observe(this, StartSyncObserver(this, 3))
        mainViewModel.brivaTorStateEvent.observe(this, MiCloudStateObserver(this, 1))
        mainViewModel.observeSwipeFinished(this, SwipeFinishedObserver(this, 2), tag2)
        mainViewModel.pageReportEvent.observe(this, PageReportObserver(this, 3))
    }

    /**
     * Runs after the framework restores view state, so any restored search text is replaced with
     * empty text.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        searchInput!!.text = ""
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            if (presenter != null) {
                presenter!!.refresh()
            }
        }
    }

    /**
     * Back is consumed only when an action mode was active and has now been finished.
     */
    override fun handleBackPressed(): Boolean {
        return finishActionMode()
    }

    /**
     * When the list was hidden by the empty state it is shown again; otherwise it is rebound and
     * widget data synced, and InsertTodoTask then runs on the main handler.
     */
    override fun onTodoInserted(newList: TodoEntity?, needRefresh: Boolean) {
        if (!isAdded) {
            return
        }
        if (recyclerView!!.visibility != View.VISIBLE) {
            updateEmptyState(false)
        } else {
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
                val appContext = NotesApp.getInstance()
                adapter!!.syncWidgetData()
                AppWidgetManager.getInstance(appContext)
            }
        }
        mainHandler.post(InsertTodoTask(this, needRefresh, 0))
    }

    /**
     * Ends selection mode after a batch operation, then updates the empty view and rebinds the
     * list.
     */
    override fun onBatchOperationDone() {
        val selectionActionMode = selectionHelper!!.actionMode
        selectionActionMode?.finish()

        updateEmptyState(adapter!!.itemCount == 0)
        adapter!!.notifyDataSetChanged()
        val appContext = NotesApp.getInstance()
        adapter!!.syncWidgetData()
        AppWidgetManager.getInstance(appContext)
    }

    /**
     * -1 means no row is marked; otherwise the marked row is rebound to drop its highlight and the
     * mark is cleared.
     */
    fun cancelMarkTodo() {
        if (viewState!!.markedPosition != -1) {
            Logger.d(tag2, "cancelMarkTodo")
            adapter!!.notifyItemChanged(viewState!!.markedPosition)
            viewState!!.markedPosition = -1
        }
    }

    /**
     * Leaves edit mode: the add button returns outside search mode, the tapped row is unselected,
     * search results are refreshed and accessibility importance is restored.
     */
    override fun onExitEditMode(position: Int, success: Boolean) {
        SwipeMenuLayout.selectionModeActive = false
        editMode = false
        if (!searchMode) {
            showCreateButton("onExitEditMode", true)
        }
        if (clickedHolder != null) {
            val bgView: View =
                clickedHolder!!.itemView.findViewById(R.id.v_bg)
            bgView.isSelected = false
            clickedHolder = null
        }
        refreshSearchResult()
        if (contentView != null) {
            val fragmentContent: View? =
                contentView!!.rootView.findViewById<View>(R.id.fragment_content)
            val actionBarContainer: View? =
                contentView!!.rootView.findViewById<View>(R.id.action_bar_container)
            fragmentContent?.importantForAccessibility = savedImportance
            actionBarContainer?.importantForAccessibility = savedImportance
        }
    }

    /**
     * With applyNow the select-all button's content description is set; otherwise the selection
     * change is announced to screen readers; both need the action bar's context bar in the window.
     */
    fun updateSelectAllDescription(applyNow: Boolean, isSelectAll: Boolean) {
        var decor: View? = null
        if (activity != null) {
            decor = activity!!.window.decorView
        }
        if (decor != null) {
            val selectAll: View =
                decor.findViewById<View>(R.id.action_context_bar)
                    .findViewById<View>(android.R.id.button2)
            if (applyNow) {
                selectAll.contentDescription = getString(
                    if (isSelectAll) R.string.miuix_appcompat_deselect_all_description
                    else R.string.miuix_appcompat_select_all_description
                )
                return
            }
            selectAll.announceForAccessibility(
                getString(
                    if (isSelectAll) R.string.note_select_all_talkback
                    else R.string.note_unselect_all_talkback
                )
            )
        }
    }

    fun createCommonTodo() {
        if (editLayout != null && editLayout!!.isShowing) {
            return // Already in editing state, ignore
        }
        Logger.d(
            tag2,
            "createCommonTodo"
        )
        finishActionMode()
        cancelMarkTodo()
        recyclerView!!.closeOpenedMenu()
        isCreatingTodo = true

        val handler = mainHandler
        if (createDialog == null || !createDialog!!.isShowing) {
            // Any pending delayed request is removed first, so a single call never opens the
            // editor twice.
            handler.removeCallbacks(cancelTodoRunnable)
            presenter!!.editTodo(null, -1, false)
        } else {
            createDialog!!.dismissWithoutAnimation()
            handler.removeCallbacks(cancelTodoRunnable)
            handler.postDelayed(cancelTodoRunnable, 300L)
        }
    }

    override fun onCreateTodoFinished() {
        isCreatingTodo = false
    }

    /**
     * Returns whether an action mode was active; finishing the helper's mode triggers
     * onDestroyActionMode, which clears actionMode.
     */
    fun finishActionMode(): Boolean {
        if (actionMode == null) {
            return false
        }
        Logger.d(tag2, "finishActionMode")
        val selectionActionMode = selectionHelper!!.actionMode
        selectionActionMode?.finish()
        return true
    }

    /**
     * The empty view shows at once, but the list is only hidden 300 ms later by showBlankRunnable;
     * a non-empty list cancels that pending switch and makes the list visible and the scroll
     * target again.
     */
    fun updateEmptyState(isListEmpty: Boolean) {
        emptyStateView!!.setIcon(R.drawable.todo_blank_icon)
        emptyStateView!!.setTitle(getString(R.string.data_empty_todo))
        emptyStateView!!.visibility = if (isListEmpty) View.VISIBLE else View.GONE
        val handler = mainHandler
        if (isListEmpty) {
            if (recyclerView!!.visibility != 8) {
                adapter!!.notifyDataSetChanged()
                handler.postDelayed(showBlankRunnable, 300L)
            }
        } else {
            handler.removeCallbacks(showBlankRunnable)
            if (recyclerView!!.visibility != View.VISIBLE) {
                recyclerView!!.visibility = View.VISIBLE
                blankView!!.visibility = View.GONE
                springBackLayout!!.setTarget(recyclerView)
            }
        }
    }

    /**
     * Marks a position and scrolls it to the top; an open header is kept from closing
     * automatically, and a full rebind draws the mark.
     */
    override fun scrollToTodo(position: Int) {
        if (nestedHeaderLayout!!.isHeaderOpen) {
            nestedHeaderLayout!!.setAutoHeaderClose(false)
        }
        viewState!!.scrollPosition = position
        viewState!!.markedPosition = position
        layoutManager!!.scrollToPositionWithOffset(position, 0)
        adapter!!.notifyDataSetChanged()
        val appContext = NotesApp.getInstance()
        adapter!!.syncWidgetData()
        AppWidgetManager.getInstance(appContext)
    }

    /**
     * Nothing happens in selection mode; otherwise the search helper is created once, given the
     * anchor and scrollable views, and shown 100 ms later by ShowSearchTask.
     */
    fun showSearchPopup(view: View?, searchText: String?, preventReShow: Boolean) {
        if (selectionHelper!!.isInSelectionMode()) {
            return
        }
        if (searchPopup == null) {
            val hostActivity = activity
            val searchHelper = TodoSearchHelper()
            searchHelper.inputListener = TodoSearchHelper.InputListener(searchHelper)
            searchHelper.actionListener = TodoSearchHelper.ActionListener()
            searchHelper.activity = hostActivity
            searchHelper.host = this
            searchHelper.queryTextListener = this
            searchHelper.query = ""
            searchPopup = searchHelper
        }
        val popup: TodoSearchHelper = searchPopup!!
        val scrollableView: View? = nestedHeaderLayout!!.scrollableView
        popup.anchorView = view
        popup.scrollableView = scrollableView
        mainHandler?.postDelayed(
            ShowSearchTask(
                this,
                preventReShow,
                searchText
            ), 100L
        )
    }

    override fun toggleFinish(item: TodoEntity?, position: Int) {
        if (adapter!!.getTodo(position) != null && item != null) {
            presenter!!.updateFinishState(item, adapter!!.groupHelper.getItem(position).isFinished, true)
        }
    }

    /**
     * Reruns the search only in search mode with a non-null query.
     */
    fun refreshSearchResult() {
        if (!searchMode || viewState!!.searchQuery == null) {
            return
        }
        Logger.d(tag2, "refreshSearchResult")

        presenter!!.search(viewState!!.searchQuery)
    }

    /**
     * True hides the header and list from accessibility with their children, false makes them
     * important again; nothing changes unless both views exist.
     */
    fun updateSearchPadding(isInSearch: Boolean) {
        val viewImportantForAccessibility =
            if (isInSearch) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_YES
        if (recyclerView != null) {
            if (nestedHeaderLayout != null) {
                nestedHeaderLayout!!.importantForAccessibility = viewImportantForAccessibility
                recyclerView!!.importantForAccessibility = viewImportantForAccessibility
            }
        }
    }

    /**
     * Shows or hides the add button only while page 1 is current: a show is posted when the button
     * is hidden or partly transparent, a hide only when it is visible; its touch and hover effects
     * are reset each call.
     */
    fun showCreateButton(invokeSource: String?, isShow: Boolean) {
        Logger.d(
            tag2,
            "showCreateBtn " + ",addBtn:vis:" + isShow +
                    addButton.visibility + ",currentPage = " + mainViewModel.getCurrentPage() +
                    ",invokeSource = " + invokeSource + Log.getStackTraceString(Throwable())
        )
        Folme.clean(addButton)
        Folme.use(addButton).touch().setTint(0)
        Folme.use(addButton).hover().setEffect(IHoverStyle.HoverEffect.FLOATED_WRAPPED).handleHoverOf(addButton)
        val handler = mainHandler
        if (isShow) {
            if (mainViewModel.getCurrentPage() == 1 && (addButton.visibility != View.VISIBLE || addButton.alpha < 1.0f)) {
                handler.post(ShowAddButtonTask(this, 5))
                return
            }
            Logger.i(tag2, "showCreateBtn,abort!!")
            return
        }
        if (addButton.visibility == View.VISIBLE && mainViewModel.getCurrentPage() == 1) {
            handler.post(HideAddButtonTask(this, 8))
            return
        }
        Logger.i(tag2, "showCreateBtn,hide abort!!")
    }

    /**
     * Selection action mode callback; state stores whether group 1 was expanded when the mode
     * started, so onDestroyActionMode can put it back.
     */
    inner class SelectionActionCallback : MultiSelectHelper.Callback {
        @JvmField
        var state = false

        @JvmField
        val selectionState: SelectionState = SelectionState()

        override fun onAllItemCheckedStateChanged(mode: ActionMode, checked: Boolean) {
            updateActionModeButtons(mode)
            updateSelectAllDescription(false, checked)
        }

        /**
         * Every button is ignored during a drag; button1 closes the mode, button2 first expands a
         * collapsed group 1 and otherwise toggles select-all, and delete opens a confirmation.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (!isDragging) {
                if (item.itemId == android.R.id.button1) {
                    mode.finish()
                } else if (item.itemId == android.R.id.button2) {
                    if (!adapter!!.isGroupExpanded(1)) {
                        val todoAdapter = adapter!!
                        val expanded = todoAdapter.groupHelper.groupState.expanded
                        expanded[1] = !expanded[1]
                        todoAdapter.refreshData()
                        mainHandler.post(GroupRefreshTask(this, 10))
                    } else {
                        val helper = selectionHelper!!
                        helper.selectAll(!helper.isAllSelected())
                    }
                }
                if (!isDragging) {
                    if (item.itemId == R.id.delete) {
                        recyclerView?.stopScroll()
                        val hostActivity = activity
                        val title = getString(R.string.todo_alert_title_delete)
                        // The checked count picks the plural form of the message and fills it in.
                        val count: Int = selectionHelper!!.selectionState.checkedCount
                        val quantityString: String =
                            resources.getQuantityString(
                                R.plurals.todo_alert_message_delete,
                                count,
                                count
                            )
                        val builder: AlertDialog.Builder =
                            AlertDialog.Builder(
                                hostActivity,
                                R.style.AlertDialog_Theme_DayNight_Danger
                            )
                        builder.setTitle(title)
                        builder.setMessage(quantityString)
                        builder.setPositiveButton(
                            R.string.todo_menu_delete,
                            DeleteConfirmListener(this@TodoListPageFragment)
                        )
                        builder.setNegativeButton(android.R.string.cancel, null)
                        // A delete dialog still showing is dismissed before the new one, so only
                        // one exists at a time.
                        if (deleteDialog != null && deleteDialog!!.isShowing) {
                            deleteDialog!!.dismiss()
                        }
                        if (DeviceFeatures.isImmersiveEnabled()) {
                            builder.setEnableDialogImmersive(true)
                        }
                        deleteDialog = builder.show()
                        setShowingDialog(deleteDialog)
                        return true
                    }
                    return false
                }
            }
            return true
        }

        /**
         * Marks the adapter as in action mode, records group 1's expansion, inflates the menu,
         * hides the add button and blocks page switching while selecting.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val searchRect = Rect()
            if (searchBar!!.background != null) {
                searchBar!!.background.getPadding(searchRect)
            }
            adapter!!.inActionMode = true
            state = adapter!!.isGroupExpanded(1)
            updateActionModeButtons(mode)
            this@TodoListPageFragment.actionMode = mode
            menuInflater.inflate(R.menu.todo_list_options, menu)
            showCreateButton("onCreateActionMode", false)
            mainViewModel.setActionModeState(1)
            mainViewModel.setPageSwitchEnabled(false)
            return true
        }

        /**
         * Restores group 1 to its expansion from mode start if select-all changed it, otherwise
         * just rebinds, then clears the mark and long-press flag and allows page switching again.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            Logger.d(tag2, "onDestroyActionMode: ")
            adapter!!.inActionMode = false
            if (state != adapter!!.isGroupExpanded(1)) {
                val todoAdapter = adapter!!
                val expanded = todoAdapter.groupHelper.groupState.expanded
                expanded[1] = !expanded[1]
                todoAdapter.refreshData()
            } else {
                adapter!!.notifyDataSetChanged()
            }
            this@TodoListPageFragment.actionMode = null
            if (categoryType == 0) {
                showCreateButton("category no", true)
            }
            cancelMarkTodo()
            itemTouchCallback!!.longPressSelecting = false
            mainViewModel.setActionModeState(0)
            mainViewModel.setPageSwitchEnabled(true)
            showCreateButton("onDestroyActionMode", true)
            SwipeMenuLayout.selectionModeActive = false
        }

        override fun onItemCheckedStateChanged(
            mode: ActionMode,
            position: Int,
            id: Long,
            checked: Boolean
        ) {
            updateActionModeButtons(mode)
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return true
        }
    }

    inner class SelectionState

    /**
     * Text kept for the quick-create dialog between showings.
     */
    class QuickCreateState {
        @JvmField
        var text: String = ""
    }
}
