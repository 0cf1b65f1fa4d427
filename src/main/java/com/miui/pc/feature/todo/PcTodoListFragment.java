package com.miui.pc.feature.todo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SpringItemTouchHelper;

import com.miui.common.base.BaseTodoFragment;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.DoneSparkAnim;
import com.miui.common.view.IPopMenu;
import com.miui.notes.R;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
import com.miui.pc.component.PcListBlankView;
import com.miui.todo.base.OnDragItemStateListener;
import com.miui.todo.base.ProTodoRecyclerView;
import com.miui.todo.base.TodoLayoutManager;
import com.miui.todo.base.TodoListOptionMenu;
import com.miui.todo.base.todolist.IBaseTodoListContract;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.feature.todoedit.BaseTodoEditController;
import com.miui.todo.feature.todolist.TodoItemOperationListener;
import com.miui.todo.feature.todolist.TodoListContract;
import com.miui.todo.feature.todolist.TodoListItemTouchHelperCallback;
import com.miui.todo.feature.todolist.TodoSearchCallback;
import com.miui.todo.utils.TodoAnimHelper;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.recyclerview.widget.MiuiScaleItemAnimator;
import miuix.springback.view.SpringBackLayout;
import miuix.view.EditActionMode;

/**
 * Implements the list view contract for the presenter, the search query listener and the
 * search-mode animation callbacks. Editing opens a PcTodoEditController over the root view instead
 * of editing in place.
 */
public class PcTodoListFragment extends BaseTodoFragment implements TodoListContract.View,
        SearchView.OnQueryTextListener, TodoSearchCallback.OnSearchListener {
    private static final String TAG = "PcTodoListFragment";
    /**
     * True while the list shows search results. It is set by enterSearchMode and
     * onCreateSearchMode and cleared by exitSearchMode and onDestroySearchMode. Data callbacks
     * check it to re-run the query instead of refreshing the plain list.
     */
    protected boolean mInSearchMode;
    protected ActionMode mActionMode;
    /**
     * Set while the full-screen all-finished animation runs, from onFinished and the animation's
     * onStart. Cleared when that animation ends or is cancelled.
     */
    private boolean isInFlowAnim;
    private TextView mTvCategoryTitle;
    /**
     * Adapter position of the item the option menu was opened for, or -1 when no menu is showing.
     * The menu's onDismiss resets it.
     */
    private int mTouchTodoItemPosFromRightClick = -1;
    private ItemTouchHelper mItemTouchHelper;
    private TodoListItemTouchHelperCallback mItemTouchHelperCallBack;
    private TodoListOptionMenu mTodoListOptionMenu;
    private TodoLayoutManager mRvLinearLayoutManager;
    private PcTodoEditController mTodoEditController;
    private TodoSearchCallback mSearchModeListener;
    private SyncStateController mSyncStateController;
    private NestedHeaderLayout mNestedHeaderLayout;
    /**
     * Assigned in setPresenter. Most methods here call it without a null check.
     */
    private TodoListContract.Presenter mPresenter;
    private View mRootView;

    private PcListBlankView mListBlankView;
    /**
     * Holder of the row whose background is marked selected while it is being edited. onClick
     * captures it before enterEditMode, and onExitEditMode clears it.
     */
    private PcTodoChildItemVh mEditingTodoVh = null;
    /**
     * True only during the synchronous enter-then-exit edit sequence in the fast-create save
     * listener. onEnterEditMode and onExitEditMode return early while it is set, so no editor
     * popup opens and no row is marked.
     */
    private boolean mIsInFastCreateMode = false;
    /**
     * Extra top padding in pixels that the root view grows to while the search animation enters.
     * It is 0 outside search.
     */
    float mSearchModePaddingTopExtra = 0;
    private PcTodoFastCreateController mTodoFastCreateController;

    /**
     * Holds the launching intent's action only when it is one of the two insert-or-edit actions;
     * otherwise it stays null.
     */
    private String mIntentAction = null;

    /**
     * Adapter observer that is unregistered and cleared when editing ends; null when none is
     * registered.
     */
    private RecyclerView.AdapterDataObserver mEditTodoTempDataObserver = null;

    protected ProTodoRecyclerView mRvTodo;
    protected EditableTodoListWrapper mRvTodoWrapper;
    protected PcTodoListAdapter mTodoListAdapter;
    /**
     * State shared with the adapter: the mark indexes, the search token, the list wrapper and the
     * time of the last finish click.
     */
    private PcTodoListAdapterBindContext mBindContext;
    protected View mBlankViewContainer;

    protected TextView mSearchResult;
    protected View mSearchResultGroup;
    protected SpringBackLayout mSpringBackLayout;

    /**
     * Emitter of the Observable handed out by onMoved. The remind-time picker listener pushes true
     * when a time is set outside edit mode, or false on cancel, and then completes it.
     */
    private ObservableEmitter<Boolean> mRemindTimeSettingDialogEmitter;

    /**
     * The bind context is created here, before any view exists, so initView can give it the list
     * wrapper. If a presenter is already set, it learns the current list type with false as the
     * second argument.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBindContext = new PcTodoListAdapterBindContext();

        setThemeRes(R.style.TodoTheme_PageList);
        if (mPresenter != null) {
            mPresenter.setShowListType(mTodoListType, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Starts the presenter's data subscription on every resume; onPause ends it with
        // unsubscribe.
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
        // Any dialog is dismissed when the fragment pauses, after the presenter has stopped
        // pushing data.
        dismissDialog();
    }

    @Override
    protected BaseTodoEditController createEditController(TodoBaseEntity todoItem) {
        return null;
    }

    /**
     * The root blocks drag events that no child handles, and a tap on empty root space ends
     * multi-choice mode. Views are then built and set up for mTodoListType.
     */
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pc_todo_fragment, container, false);
        mRootView = rootView;
        rootView.setOnDragListener(mBlockDragListener);
        mRootView.setOnClickListener(view -> {
            finishActionMode();
        });
        ((ViewGroup) mRootView).setMotionEventSplittingEnabled(false);
        initView(mRootView);
        onUpdateView(mTodoListType);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // An open editor is closed through exitEdit first, so the presenter ends editing while the
        // views still exist.
        if (mPresenter.isInEdit()) {
            exitEdit(false);
            mTodoEditController.dismiss();
        }
        mSyncStateController = null;
        // Nulling the adapter lets the next onInflateView build a fresh one in
        // initAdapterIfNeeded, attached to the new RecyclerView.
        mTodoListAdapter = null;
        // Sends action 2 with no payload, the same notification sent after the finish animations
        // complete.
        notifyAction(2, null);
        PermissionUtils.releaseListeners();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only when attached, so getActivity is non-null; the intent and its action may still be
        // null.
        if (isAdded()) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if ("com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(action)
                            || "com.miui.todo.action.INSERT_OR_EDIT".equals(action)) {
                        mIntentAction = action;
                    }
                }
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Switches the list type; onUpdateView treats 0 as the unfinished list and any other value as
     * the finished list. If the list is attached and not already suppressed, layout is suppressed
     * and the switch is posted, so it runs after the current message rather than mid-layout.
     * Otherwise it runs at once.
     */
    @Override
    protected void refreshTodoData(int listType) {
        Runnable runnable = () -> {
            // A posted run can arrive after the fragment was removed, so it does nothing then.
            if (!isAdded()) {
                return;
            }
            // Multi-choice mode and any open editor are closed before the type changes, so neither
            // refers to rows of the old list.
            finishActionMode();
            if (mTodoEditController != null && mTodoEditController.isShow()) {
                exitEdit(false);
                mTodoEditController.dismiss();
            }
            mTodoListType = listType;
            // true here, unlike the false passed in onCreate, because the visible data must be
            // reloaded for the new type.
            mPresenter.setShowListType(listType, true);
            // Clears suppression whether it was set by this method or was already on when it was
            // called.
            mRvTodo.suppressLayout(false);
            onUpdateView(listType);
        };

        if (mRvTodo.isLayoutSuppressed() || !mRvTodo.isAttachedToWindow()) {
            runnable.run();
        } else {
            mRvTodo.suppressLayout(true);
            mRvTodo.post(runnable);
        }
    }

    private void initView(View rootView) {
        mNestedHeaderLayout = rootView.findViewById(R.id.nhl_group);
        mSpringBackLayout = rootView.findViewById(R.id.scrollable_view_drawer);
        mSpringBackLayout.setNestedScrollingEnabled(false);
        mBlankViewContainer = rootView.findViewById(R.id.sv_blank);
        mSearchResultGroup = rootView.findViewById(R.id.todo_search_result_group);
        mSearchResult = rootView.findViewById(R.id.todo_search_result);

        mRvTodo = rootView.findViewById(com.market.sdk.R.id.recycler_view);
        mRvTodo.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRvTodo.setPadding(mRvTodo.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.v12_grid_item_space) / 2,
                mRvTodo.getPaddingRight(), mRvTodo.getPaddingBottom());
        mRvLinearLayoutManager = new TodoLayoutManager(getActivity());
        mRvTodo.setLayoutManager(mRvLinearLayoutManager);
        mRvTodo.setItemAnimator(new MiuiScaleItemAnimator());
        // A tap on the list background, outside any row handler, ends multi-choice mode.
        mRvTodo.setOnClickListener(view -> {
            finishActionMode();
        });

        // A right-click while the editor is open only closes the editor and returns. Otherwise the
        // option menu opens at the click point, and the clicked row is checked so the menu's
        // delete acts on it.
        mRvTodo.setOnRightClickListener((a, b, position) -> {
            // 右击弹出菜单之前, 如果正在编辑, 则结束编辑
            if (mTodoEditController != null && mTodoEditController.isShow()) {
                exitEdit(false);
                mTodoEditController.dismiss();
                return;
            }
            // The menu is built once and reused for later right-clicks. Its listener is attached
            // only at that time.
            if (mTodoListOptionMenu == null) {
                mTodoListOptionMenu = new TodoListOptionMenu(getContext());
                mTodoListOptionMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {
                    @Override
                    public void onDismiss() {
                        mTouchTodoItemPosFromRightClick = -1;
                        // If Multi choice started action mode from the menu, the checks are kept;
                        // otherwise the single right-click check is cleared.
                        if (!mRvTodoWrapper.isInActionMode()) {
                            mRvTodoWrapper.clearChoices();
                        }
                    }

                    @Override
                    public void onItemSelected(View view, int position) {
                        int itemId = view.getId();
                        if (itemId == miuix.search.R.id.delete) {
                            // Deletes every checked item. Outside action mode, that is just the
                            // right-clicked row.
                            deleteCheckedItems();
                        } else if (itemId == R.id.multi_choice) {
                            // Starts action mode with the right-clicked row already checked.
                            mRvTodoWrapper.startActionMode(createEditModeCallback());
                        }
                    }

                    @Override
                    public void onShow() {

                    }
                });
            }
            // The menu takes integer coordinates, so the click point is truncated toward zero. For
            // example, 120.7 and 45.2 become 120 and 45.
            final int[] location = new int[]{(int) a, (int) b};
            mTodoListOptionMenu.show(mRvTodo, location);
            mTouchTodoItemPosFromRightClick = position;
            mRvTodoWrapper.setItemChecked(position, true);
        });

        // The wrapper must exist before the adapter is built, because the bind context and the
        // right-click handler both use it.
        mRvTodoWrapper = new EditableTodoListWrapper<>(mRvTodo);
        // Must follow setting mRvTodo, since the item touch helper attaches to it.
        initAdapterIfNeeded();
        mRvTodoWrapper.setAdapter(mTodoListAdapter);
        mBindContext.setEditableRecyclerViewWrapper(mRvTodoWrapper);
        // The spring-back layout is found in the activity's decor view and may be missing there,
        // hence the null check.
        HomepageSpringBackLayout mHomepageSpringBackLayout = (HomepageSpringBackLayout) (getActivity().getWindow().getDecorView().findViewById(R.id.sbl_fragments));
        if (mHomepageSpringBackLayout != null) {
            mHomepageSpringBackLayout.setTodoRecyclerView(mRvTodo);
        }
        // A sync refresh happens only after network use is allowed (new permission style) or after
        // the older CTA consent is accepted. Each call checks mSyncStateController for null.
        if (PermissionUtils.supportNewPermissionStyle()) {
            if (PreferenceUtils.getAllowNetwork(getActivity())) {
                if (mSyncStateController != null) {
                    mSyncStateController.onDataSetChanged();
                }
            }
        } else {
            // If consent is still pending, the listener refreshes sync state once the user
            // accepts; a rejection is only logged.
            if (!PreferenceUtils.isCTAAccepted()) {
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        if (mSyncStateController != null) {
                            mSyncStateController.onDataSetChanged();
                        }
                    }

                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                    }
                });
            }
        }

        mTvCategoryTitle = rootView.findViewById(R.id.tv_category_title);
        mTvCategoryTitle.setText(R.string.todo_item_status_unfinished);
        View mFastCreateLayout = rootView.findViewById(R.id.todo_fast_create_group);
        mTodoFastCreateController = new PcTodoFastCreateController(mFastCreateLayout);
        mTodoFastCreateController.setSaveListener((content, remindTimeConfig) -> {
            if (mPresenter == null) {
                return;
            }
            mIsInFastCreateMode = true;
            mPresenter.enterEditMode(null, -1, false, false);
            mPresenter.getWorkingTodo().setContent(content);
            if (remindTimeConfig != null) {
                mPresenter.getWorkingTodo().setRemindTime(remindTimeConfig);
            }
            mPresenter.exitEditMode(true, false);
            mIsInFastCreateMode = false;
            // If the list had been hidden as empty, it is shown again before the adapter rebinds.
            if (mRvTodo.getVisibility() != View.VISIBLE) {
                onDataEmpty(false);
            }
            mTodoListAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Type 0 shows the unfinished title and the fast-create bar; any other type shows the finished
     * title and hides the bar. Both views are null-checked because this can run before initView.
     */
    private void onUpdateView(int listType) {
        if (listType == 0) {
            if (mTvCategoryTitle != null) {
                mTvCategoryTitle.setText(R.string.todo_item_status_unfinished);
            }
            // 未办列表时,快速创建显示
            if (mTodoFastCreateController != null) {
                mTodoFastCreateController.show();
            }
        } else {
            if (mTvCategoryTitle != null) {
                mTvCategoryTitle.setText(R.string.todo_item_group_finished);
            }

            // 已完成列表时,快速创建隐藏
            if (mTodoFastCreateController != null) {
                mTodoFastCreateController.hide();
            }
        }
    }

    /**
     * Builds the adapter once per view, since onDestroyView nulls it. It wires the drag listeners,
     * the item operation listener, the group drag listener, the bind context and the presenter. An
     * item touch helper using the adapter's callback is then attached to mRvTodo.
     */
    private void initAdapterIfNeeded() {
        if (mTodoListAdapter != null) {
            return;
        }

        // Uses mPresenter without a check, so the presenter must be set before the view is
        // inflated.
        mTodoListAdapter = new PcTodoListAdapter(getActivity(), mPresenter.getSubTodoListListener());
        mTodoListAdapter.setOnDragItemListener(mBtnDragItemStateListener, mTouchDragItemStateListener);
        mTodoListAdapter.setItemOperationListener(mItemOperationListener);
        mTodoListAdapter.setOnGroupDragItemListener(mGroupDragListener);
        mTodoListAdapter.setBindContext(mBindContext);
        mTodoListAdapter.setPresenter(mPresenter);
        mTodoListAdapter.notifyDataSetChanged();
        mItemTouchHelperCallBack = new TodoListItemTouchHelperCallback(mTodoListAdapter);
        mItemTouchHelper = new SpringItemTouchHelper(mItemTouchHelperCallBack);
        mItemTouchHelper.attachToRecyclerView(mRvTodo);

    }

    // 列表是否在编辑模式下
    public boolean isInEdit() {
        return mPresenter.isInEdit();
    }

    public boolean closeOpenedItem() {
        // Returns whatever mRvTodo reports about closing its open swiped row.
        boolean closed = mRvTodo.closeOpenedItem();
        return closed;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onEnterEditMode(TodoBaseEntity todoItem, int position, boolean isSplitMode, boolean isDragTodoInEdit) {
        if(mIsInFastCreateMode){
            return;
        }
        // 标记正在编辑的条目
        if (mEditingTodoVh != null) {
            mEditingTodoVh.itemView.findViewById(R.id.v_bg).setSelected(true);
        }

        showTodoPadEditGroup(todoItem, isDragTodoInEdit);
    }

    /**
     * Called by the presenter when editing ends. It unmarks the edited row, drops any temporary
     * observer and re-runs the search if one is active. Fast create returns early, leaving all of
     * this untouched.
     */
    @Override
    public void onExitEditMode(int position, boolean isSaved) {
        if (mIsInFastCreateMode) {
            return;
        }
        if (mEditingTodoVh != null) {
            mEditingTodoVh.itemView.findViewById(R.id.v_bg).setSelected(false);
            mEditingTodoVh = null;
        }

        if (mEditTodoTempDataObserver != null) {
            // 在退出编辑时，删除注册的观察者
            try {
                // A failed unregister is only printed; the field is cleared either way, so the
                // next edit starts with none.
                mTodoListAdapter.unregisterAdapterDataObserver(mEditTodoTempDataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEditTodoTempDataObserver = null;
        }

        refreshSearchResult();
    }

    @Override
    public void updateRemindCustomTag(boolean isCustom, RemindTimeConfig customRemindCfg) {
        if (mTodoEditController != null) {
            mTodoEditController.updateRemindCustomTag(isCustom, customRemindCfg);
        }
    }

    public void showRemindTimePickerPopupWin(View anchorView, Long oldRemindTime, int repeatType) {
        if (mTodoEditController == null) {
            return;
        }
        mTodoEditController.showRemindTimePickerPopupWin(oldRemindTime, repeatType, new OnTimeSetListener() {
            @Override
            public void onCancel() {
                // Cancel resolves a waiting move Observable with false.
                if (mRemindTimeSettingDialogEmitter != null) {
                    mRemindTimeSettingDialogEmitter.onNext(false);
                    mRemindTimeSettingDialogEmitter.onComplete();
                }
            }

            @Override
            public void onTimeSet(RemindTimeConfig remindTimeConfig) {
                if (mPresenter.isInEdit()) {//编辑模式下直接更新数据
                    mPresenter.setRemindTimeInEditMode(remindTimeConfig);
                } else {
                    // 拖拽模式下设置提醒时间
                    mPresenter.setRemindTimeInDragMode(remindTimeConfig);

                    if (mRemindTimeSettingDialogEmitter != null) {
                        mRemindTimeSettingDialogEmitter.onNext(true);
                        mRemindTimeSettingDialogEmitter.onComplete();
                    }
                }
            }
        });
    }

    @Override
    public PcTodoListAdapter getListAdapter() {
        return this.mTodoListAdapter;
    }

    @Override
    public RecyclerView getListView() {
        return mRvTodo;
    }

    /**
     * Both mark indexes take the position, so cancelMarkTodo can later redraw this row. The list
     * scrolls to put the row at the top edge (offset 0) before a full rebind.
     */
    @Override
    public void onMarkTodo(int position) {
        mBindContext.setMarkIndex(position);
        mBindContext.setLastMarkIndex(position);
        mRvLinearLayoutManager.scrollToPositionWithOffset(position, 0);
        mTodoListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onUpdateTodo(int position) {
        mTodoListAdapter.updateData(position);
    }

    /**
     * Outside search, the plain list is rebound and the empty state follows the adapter's item
     * count. In search, the query is re-run and onShowSearchResult updates the list.
     */
    @Override
    public void onDataLoaded() {
        // 非搜索模式下数据更新
        if (!mInSearchMode) {
            mTodoListAdapter.notifyDataSetChanged();
            onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        } else {
            // 搜索模式下刷新
            refreshSearchResult();
        }
        if (isAdded()) {
            // Keeps the select-all button in step with the new data while multi-choice mode is
            // open.
            if (mActionMode != null) {
                updateActionModeButton2(mActionMode);
            }
        }
    }

    /**
     * Hide-list task most recently posted by onDataEmpty. It is kept so a later non-empty call can
     * cancel it.
     */
    private Runnable mPendingDataEmptyTask = null;

    /**
     * The blank view is told about emptiness at once, but the list is hidden only 300 ms later. A
     * non-empty call within those 300 ms removes the pending hide. For example, onDataEmpty(true)
     * followed 100 ms later by onDataEmpty(false) leaves the list visible.
     */
    @Override
    public void onDataEmpty(boolean isEmpty) {
        // Created lazily on the first call, inside the layout's blank view container.
        if (mListBlankView == null) {
            mListBlankView = new PcListBlankView(getActivity(), mRootView.findViewById(R.id.blankview_container),
                    R.string.data_empty_todo, "pc_ic_todo_content_blank");
        }
        mListBlankView.onDataEmpty(isEmpty);
        // 无数据时延迟隐藏列表并显示空白页
        if (isEmpty) {
            // Repeated empty calls replace the pending task instead of stacking hides; nothing is
            // posted once the list is already gone.
            if (mRvTodo.getVisibility() != View.GONE) {
                mRvTodo.removeCallbacks(mPendingDataEmptyTask);
                mRvTodo.postDelayed(mPendingDataEmptyTask = () -> {
                    mRvTodo.setVisibility(View.GONE);
                    mBlankViewContainer.setVisibility(View.VISIBLE);
                    // The spring-back layout follows whichever view is visible, so overscroll acts
                    // on the blank page while the list is hidden.
                    mSpringBackLayout.setTarget(mBlankViewContainer);
                }, 300);
            }
        } else {
            mRvTodo.removeCallbacks(mPendingDataEmptyTask);
            if (mRvTodo.getVisibility() != View.VISIBLE) {
                mRvTodo.setVisibility(View.VISIBLE);
                mBlankViewContainer.setVisibility(View.GONE);
                mSpringBackLayout.setTarget(mRvTodo);
            }
        }
    }

    /**
     * Outside search, the adapter moves the row's finish state in place. In search, the query is
     * re-run so the results reflect the change.
     */
    @Override
    public void onUpdateTodoFinishState(boolean isFinished, boolean dataChanged, int position) {
        if (!mInSearchMode) {
            mTodoListAdapter.updateFinishData(isFinished, position);
        }
        refreshSearchResult();
    }

    @Override
    public void onUpdateTodoData() {
        if (mInSearchMode) {
            refreshSearchResult();
        }
    }

    /**
     * Refreshes the search results if a search is active, then rebinds the list and updates the
     * empty state.
     */
    @Override
    public void onDeleteTodo() {
        refreshSearchResult();
        mTodoListAdapter.notifyDataSetChanged();
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
    }

    @Override
    public void onDeleteTodos() {
        finishActionMode();
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        mTodoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshTodoList() {
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        mTodoListAdapter.notifyDataSetChanged();
    }

    /**
     * Any open editor is closed before the adapter switches to the results. The count line is
     * updated only in search mode and is pluralised by size. For example, 3 results select the
     * plural form with 3 filled in.
     */
    @Override
    public void onShowSearchResult(List<TodoEntity> todoEntityList) {
        if (mTodoListAdapter == null) {
            Log.w(TAG, "onShowSearchResult mTodoListAdapter is null");
            return;
        }
        if (mTodoEditController != null && mTodoEditController.isShow()) {
            exitEdit(false);
            mTodoEditController.dismiss();
        }
        mTodoListAdapter.showSearchResult(todoEntityList);
        if (mInSearchMode) {
            mSearchResult.setText(this.getResources().getQuantityString(R.plurals.pc_todo_search_result,
                    todoEntityList.size(), todoEntityList.size()));
        }
        // No results show the blank page after the usual 300 ms delay.
        onDataEmpty(todoEntityList.size() == 0);
    }

    @Override
    public void exitEdit(boolean saveContentIfNeed) {
        saveTodoData(true);
    }

    private void saveTodoData(boolean saveContentIfNeed) {
        // false is passed as the second argument here, as in the fast-create save.
        mPresenter.exitEditMode(saveContentIfNeed, false);
    }

    /**
     * Re-runs the query with the token stored in the bind context; nothing happens outside search.
     */
    private void refreshSearchResult() {
        if (mInSearchMode) {
            mPresenter.queryTodo(mBindContext.getSearchToken());
        }
    }

    /**
     * Skipped once the activity is gone or finishing. The window keeps the soft keyboard hidden
     * and pans instead of resizing while the popup shows. A new controller is created for each
     * edit and replaces the field.
     */
    private void showTodoPadEditGroup(TodoBaseEntity todo, boolean isDragTodoInEdit) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Window window = getActivity().getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            mTodoEditController = createPcEditController(todo);
            mTodoEditController.setContentData(todo);
            mTodoEditController.show(mRootView);
        }
    }

    private void deleteCheckedItems() {
        // Ids are read before the choices are cleared, since clearing would leave nothing to
        // delete.
        long[] ids = mRvTodoWrapper.getCheckedItemIndexs();
        mRvTodoWrapper.clearChoices();
        mPresenter.deleteTodos(ids);
    }

    private PcTodoEditController createPcEditController(TodoBaseEntity workingTodo) {
        return new PcTodoEditController(getContext(), mPresenter.getEditViewClickListener(), mPresenter.getTodoEditorListener(), workingTodo == null);
    }

    /**
     * Long-press multi-choice is allowed only outside search.
     */
    protected boolean canEnterEditMode() {
        return !mInSearchMode;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String token) {
        // An empty query leaves search mode. Any other query re-enters it with the query text
        // as the token.
        if (TextUtils.isEmpty(token)) {
            exitSearchMode();
        } else {
            enterSearchMode(token);
        }
        // Returns true in both cases, marking the text change as handled by this listener.
        return true;
    }

    /**
     * Runs for every non-empty query change. It sets the flags, swaps the title for the result
     * count, hides fast create and queries with the new token. Results arrive through
     * onShowSearchResult.
     */
    public void enterSearchMode(String searchToken) {
        mInSearchMode = true;
        mPresenter.enterSearchMode();
        mBindContext.setSearchToken(searchToken);
        mSearchResultGroup.setVisibility(View.VISIBLE);
        mTvCategoryTitle.setVisibility(View.GONE);
        mTodoFastCreateController.hide();
        mPresenter.queryTodo(mBindContext.getSearchToken());
    }

    public void exitSearchMode() {
        // The guard makes repeated empty queries do nothing after the first one.
        if (mInSearchMode) {
            mInSearchMode = false;
            mBindContext.setSearchToken("");
            if(mPresenter != null){
                mPresenter.exitSearchMode();
            }
            mSearchResultGroup.setVisibility(View.GONE);
            mTvCategoryTitle.setVisibility(View.VISIBLE);

            // The list is shown again directly rather than through onDataEmpty, so it appears
            // without the 300 ms delay.
            if (mRvTodo.getVisibility() != View.VISIBLE) {
                mRvTodo.setVisibility(View.VISIBLE);
                mBlankViewContainer.setVisibility(View.GONE);
                mSpringBackLayout.setTarget(mRvTodo);
            }
            // Type 1 is the finished list, which never shows fast create.
            if (mTodoListType != 1) {
                mTodoFastCreateController.show();
            }
            if (mTodoListAdapter != null) {
                mTodoListAdapter.exitSearchMode();
            }
        }
    }

    /**
     * On enter, an open header trigger is set to close automatically, the trigger view is hidden,
     * and the padding target is read. On leave, any swiped-open row is closed.
     */
    @Override
    public void onSearchModeAnimStart(boolean isEnter) {
        if (!isAdded()) {
            return;
        }
        if (isEnter) {
            if (mNestedHeaderLayout.isTriggerOpen()) {
                mNestedHeaderLayout.setAutoTriggerClose(true);
            }
            mNestedHeaderLayout.setTriggerViewVisible(false);
            mSearchModePaddingTopExtra = getResources().getDimension(R.dimen.search_result_list_padding_top);
        } else {
            mRvTodo.closeOpenedItem();
        }
    }

    /**
     * The root's top padding follows the animation fraction, scaled by mSearchModePaddingTopExtra.
     * For example, with 48 px extra, entering at fraction 0.5 gives 24 px, and leaving at fraction
     * 0.25 gives (1 - 0.25) * 48 = 36 px.
     */
    @Override
    public void onSearchModeAnimUpdate(boolean isEnter, float fraction) {
        if (!isAdded()) {
            return;
        }
        float offset = (isEnter) ? fraction : 1 - fraction;
        offset *= mSearchModePaddingTopExtra;
        try {
            // Errors from setPadding are printed and do not stop the animation.
            mRootView.setPadding(mRootView.getPaddingLeft(), (int) offset,
                    mRootView.getPaddingRight(), mRootView.getPaddingBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the leave case ends here: the header and trigger are shown again and the padding
     * returns exactly to 0, whatever fraction the last update reached.
     */
    @Override
    public void onSearchModeAnimStop(boolean isEnter) {
        if (!isAdded()) {
            return;
        }
        if (!isEnter) {
            mNestedHeaderLayout.setTriggerViewVisible(true);
            mNestedHeaderLayout.setHeaderViewVisible(true);
            mSearchModePaddingTopExtra = 0;
            try {
                mRootView.setPadding(mRootView.getPaddingLeft(), 0,
                        mRootView.getPaddingRight(), mRootView.getPaddingBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In full-window gesture mode, translucent navigation is cleared while search is open;
     * onDestroySearchMode adds it back.
     */
    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        if (isAdded()) {
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        mInSearchMode = true;
        mPresenter.enterSearchMode();
    }

    /**
     * Unlike exitSearchMode, this has no mInSearchMode guard. It also updates the empty state
     * through onDataEmpty from the adapter's restored item count.
     */
    @Override
    public void onDestroySearchMode(ActionMode actionMode) {
        if (isAdded()) {
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        mInSearchMode = false;
        mPresenter.exitSearchMode();
        mTodoListAdapter.exitSearchMode();
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
    }

    @Override
    public void setPresenter(IBaseTodoListContract.Presenter presenter) {
        mPresenter = (TodoListContract.Presenter) Preconditions.checkNotNull(presenter);
    }


    public EditableTodoListWrapper.MultiChoiceModeListener createEditModeCallback() {
        return new EditModeCallback();
    }

    /**
     * Button 2 offers select all while any row is unchecked and deselect all once every row is
     * checked. It uses icons when the MiuiX SDK is supported, with dark variants in night mode,
     * and text labels otherwise.
     */
    protected void updateActionModeButton2(ActionMode mode) {
        EditActionMode actionMode = (EditActionMode) mode;
        if (UIUtils.isMiuiXSdkSupported()) {
            int deselectAllResId = miuix.theme.R.drawable.miuix_action_icon_deselect_all_light;
            int selectAllResId = miuix.theme.R.drawable.miuix_action_icon_select_all_light;
            if (DisplayUtils.isNightMode()) {
                deselectAllResId = miuix.theme.R.drawable.miuix_action_icon_deselect_all_dark;
                selectAllResId = miuix.theme.R.drawable.miuix_action_icon_select_all_dark;
            }

            actionMode.setButton(android.R.id.button2,
                    null,
                    (!mRvTodoWrapper.isAllItemsChecked()) ? selectAllResId : deselectAllResId);
        } else {
            actionMode.setButton(android.R.id.button2,
                    mRvTodoWrapper.isAllItemsChecked()
                            ? miuix.hybrid.R.string.miuix_appcompat_action_mode_deselect_all
                            : miuix.hybrid.R.string.miuix_appcompat_action_mode_select_all);
        }
    }

    /**
     * Returns whether action mode was active before the call; finishing is requested either way.
     */
    public boolean finishActionMode() {
        boolean changed = mRvTodoWrapper.isInActionMode();
        mRvTodoWrapper.finishActionMode();
        return changed;
    }

    /**
     * Redraws the last marked row once and resets the last index to -1. The mark index in the bind
     * context is not changed here.
     */
    private void cancelMarkTodo() {
        if (mBindContext.getLastMarkIndex() != -1) {
            mTodoListAdapter.notifyItemChanged(mBindContext.getLastMarkIndex());
            mBindContext.setLastMarkIndex(-1);
        }
    }

    @Override
    public void finishTodoInData(TodoEntity newTodoEntity, int position) {
        TodoEntity oldEntity = mTodoListAdapter.getChildItem(position);
        DataGroupInfo groupInfo = mTodoListAdapter.getItemInfo(position);
        if (oldEntity != null && newTodoEntity != null) {
            mPresenter.updateTodo(newTodoEntity, mTodoListAdapter.getItemInfo(position).mSubPosition, true);
        } else if (oldEntity != null) {
            mPresenter.setTodoFinishState(oldEntity, groupInfo.mSubPosition, position);
        }
    }

    /**
     * When the single-item animation completes, the presenter reloads data into the view and
     * action 2 is sent.
     */
    @Override
    public void doFinishAnim(TodoEntity newTodoEntity, int position, View view) {
        TodoAnimHelper.doFinishAnim(this, newTodoEntity, position, view, new Runnable() {
            @Override
            public void run() {
                mPresenter.getAndUpdateDataToView();
                notifyAction(2, null);
            }
        });
    }

    /**
     * Draws the spark animation in a new FrameLayout over the fragment's root view, using an item
     * holder built inside that frame. isInFlowAnim is true from start to end or cancel, and action
     * 2 is sent on both endings.
     */
    @Override
    public void doAllFinishAnim(TodoEntity newTodoEntity, int position, View view) {
        ViewGroup decorView = (ViewGroup) getView();
        FrameLayout doneSparkHolder = new FrameLayout(getContext());

        TodoAnimHelper.doAllFinishAnim(this, newTodoEntity, position, view, decorView, doneSparkHolder,
                PcTodoItemForAllFinishVh.newInstance(doneSparkHolder), new TodoAnimHelper.Listener() {
                    @Override
                    public void onStart(DoneSparkAnim sparkAnim) {
                        isInFlowAnim = true;
                    }

                    @Override
                    public void onEnd() {
                        isInFlowAnim = false;
                        notifyAction(2, null);
                    }

                    @Override
                    public void onCancel() {
                        isInFlowAnim = false;
                        notifyAction(2, null);
                    }
                });
    }

    @Override
    public boolean getIsNewTodo() {
        return false;
    }

    @Override
    public void onAddNewTodo(boolean isToEdit) {}

    @Override
    public void onNewTodoAdded(TodoEntity entity, int adapterIndex) {}

    @Override
    public void setIsNewTodo(boolean isNewTodo) {}

    @Override
    public void showRemindTimePickerDialog(Long firstRemindTime, int repeatType) {
        showRemindTimePickerPopupWin(null, firstRemindTime, repeatType);
    }

    /**
     * Ties the adapter's edit flag to multi-choice mode: starting or finishing it flips the flag
     * and rebinds every row so the rows redraw for the new mode.
     */
    protected class EditModeCallback implements EditableTodoListWrapper.MultiChoiceModeListener {
        @Override
        public void onItemCheckedStateChanged(int position, long id, boolean checked) {
        }

        @Override
        public void onAllItemCheckedStateChanged(boolean checked) {
        }

        @Override
        public void onStartEditMode() {
            mTodoListAdapter.setEditMode(true);
            mTodoListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFinishEditMode() {
            mTodoListAdapter.setEditMode(false);
            mTodoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Result of the remind-time picker: a chosen config, or a cancel.
     */
    public interface OnTimeSetListener {
        void onTimeSet(RemindTimeConfig remindTimeConfig);

        void onCancel();
    }

    // 根布局拦截拖拽事件
    private final BaseDragListener mBlockDragListener = new BaseDragListener() {
        // Accepting DRAG_STARTED makes the root receive the rest of each drag, so drops outside
        // any group header are consumed here.
        @Override
        protected boolean handleDragStarted(View v, DragEvent event) {
            return true;
        }

        @Override
        protected boolean handleDragEntered(View v, DragEvent event) {
            return true;
        }

        @Override
        protected void handleDragLocation(View v, DragEvent event) {
        }

        @Override
        protected boolean handleDragDrop(View v, DragEvent event) {
            return true;
        }
    };

    private OnDragItemStateListener mTouchDragItemStateListener = new OnDragItemStateListener(){

        @Override
        public void onStartDrag(RecyclerView.ViewHolder vh) {
        }

        @Override
        public void onEndDrag(RecyclerView.ViewHolder vh) {

        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder vh) {
        }
    };

    /**
     * Starts drags from a row's drag control. It lets the touch listener see the start first, then
     * asks the ItemTouchHelper to drag the holder.
     */
    private final OnDragItemStateListener mBtnDragItemStateListener = new OnDragItemStateListener() {

        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            if (mTouchDragItemStateListener != null) {
                mTouchDragItemStateListener.onStartDrag(viewHolder);
            }
            if (mItemTouchHelper != null)
                mItemTouchHelper.startDrag(viewHolder);
        }

        @Override
        public void onEndDrag(RecyclerView.ViewHolder vh) {

        }


        @Override
        public void onCancelDrag(RecyclerView.ViewHolder viewHolder) {
            if (mTouchDragItemStateListener != null) {
                mTouchDragItemStateListener.onCancelDrag(viewHolder);
            }
            // 手动恢复选中状态
            if (mItemTouchHelperCallBack != null) {
                // Passing ACTION_STATE_IDLE runs the callback's idle handling for this holder, as
                // the helper would after a drop.
                mItemTouchHelperCallBack.onSelectedChanged(viewHolder,ItemTouchHelper.ACTION_STATE_IDLE);
            }
        }
    };

    private TodoItemOperationListener mItemOperationListener = new TodoItemOperationListener() {

        // Each subscription calls moveTodo. When it returns false, the Observable emits true and
        // completes at once. Otherwise the emitter is parked in mRemindTimeSettingDialogEmitter
        // until the remind-time picker resolves it.
        @Override
        public Observable<Boolean> onMoved(TodoEntity todoEntity, int from, int to) {
            return Observable.create(emitter -> {
                mRemindTimeSettingDialogEmitter = emitter;
                boolean isInEditMode = mPresenter.moveTodo(todoEntity, from, to);
                if (!isInEditMode) {
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            });
        }

        // During multi-choice mode, checked flags are swapped along with the rows, so checks stay
        // with their items. It always returns true.
        @Override
        public boolean onSimpleMoved(int from, int to) {
            if (mRvTodoWrapper.isInActionMode()) {
                mRvTodoWrapper.swapCheckedStates(from, to);
            }
            return true;
        }

        // Outside multi-choice and search, a long press enables dragging, checks the pressed row,
        // forbids swipe menus globally and starts action mode. On Android Q and later, it also
        // starts dragging the row at once.
        @Override
        public void onLongClick(View view) {
            if (view != null) {
                if (!mRvTodoWrapper.isInActionMode() && canEnterEditMode()) {
                    mItemTouchHelperCallBack.setEnableDrag(true);
                    mRvTodoWrapper.setItemChecked(view, true);
                    SwipeMenuLayout.sForbidSwipe = true;
                    mRvTodoWrapper.startActionMode(createEditModeCallback());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (mBtnDragItemStateListener != null) {
                            mBtnDragItemStateListener.onStartDrag(mRvTodo.getChildViewHolder(view));
                        }
                    }
                }
            }

        }

        //item 1.点击
        @Override
        public void onClick(View v) {
            mTodoFastCreateController.clearEditorFocus();
            if (mRvTodo.isLayoutSuppressed()) {
                return;
            }
            cancelMarkTodo();

            if (mRvTodoWrapper.isInActionMode()) {
                onSelected(v);
            } else if (mTodoListAdapter.isInDrag()) {
                return;
            } else {
                if (mTodoListAdapter != null) {
                    if (mPresenter.isInEdit()) {
                        return;
                    }
                    int pos = mRvTodo.getChildLayoutPosition(v);
                    // Captured before enterEditMode, so onEnterEditMode can mark this row's
                    // background.
                    mEditingTodoVh = (PcTodoChildItemVh) mRvTodo.getChildViewHolder(v);
                    int viewType = mTodoListAdapter.getItemViewType(pos);
                    if (viewType == 0 || viewType == 3) {
                        TodoEntity entity = mTodoListAdapter.getChildItem(pos);
                        if (entity != null) {
                            mPresenter.enterEditMode(entity, pos, false, false);
                        }
                    }
                }
            }
        }

        @Override
        public void onSelected(View v) {
            mTodoFastCreateController.clearEditorFocus();
            if (mRvTodoWrapper.isInActionMode()) {
                mRvTodoWrapper.toggleItemChecked(v);
            }
        }

        //item 2.删除
        @Override
        public void onDelete(View v) {
            int pos = mRvTodo.getChildLayoutPosition(v);
            cancelMarkTodo();
            TodoEntity entity = mTodoListAdapter.getChildItem(pos);
            if (null != entity) {
                // 清除menu滑动标记
                mRvTodo.setMenuSwiping(false);
                TodoUtils.sIsMenuSwiping = false;
                mPresenter.deleteTodo(entity, pos);
                mTodoListAdapter.deleteData(pos, 1);
            }
        }

        //item 3.完成
        @Override
        public void onFinished(View v) {
            // The first finish click after more than 1000 ms ends any running item animations; a
            // quicker click does not. For example, a click at t=0 ends animations, while a click
            // at t=600 ms finds the list still animating and returns.
            int pos = mRvTodo.getChildLayoutPosition(v);
            long currentTms = System.currentTimeMillis();
            if (mBindContext.pLastClickCheckTime == null || currentTms - mBindContext.pLastClickCheckTime > 1000) {
                if (mRvTodo.isAnimating() && mRvTodo.getItemAnimator() != null) {
                    mRvTodo.getItemAnimator().endAnimations();
                }
            }
            mBindContext.pLastClickCheckTime = currentTms;
            // 列表布局被挂起或正在执行动画时，不响应点击
            if (mRvTodo.isLayoutSuppressed() || mRvTodo.isAnimating()) {
                return;
            }
            RecyclerView.ViewHolder itemView = mRvTodo.getChildViewHolder(v);
            // Rows whose holder is marked not recyclable are ignored.
            if (!itemView.isRecyclable()) {
                Log.d("DoFinish", " item recycleable is false, don't work");
                return;
            }
            cancelMarkTodo();
            TodoEntity entity = mTodoListAdapter.getChildItem(pos);
            if (null != entity) {
                entity.setIsFinish(1);
                // 全部完成，全屏动画
                if (mTodoListAdapter.isAllTodoWillFinished() && entity.getRemindRepeatType() == 0) {
                    isInFlowAnim = true;
                    doAllFinishAnim(entity, pos, v);
                } else {
                    notifyAction(1, null);
                    doFinishAnim(entity, pos, v);
                }

            } else {
                mRvTodo.suppressLayout(false);
            }
        }

        //item 4.取消完成
        @Override
        public void onUnFinished(View v) {
            // The position and group info are read now, but the work runs 50 ms later. The adapter
            // is checked again because onDestroyView may have nulled it in between.
            int pos = mRvTodo.getChildLayoutPosition(v);
            DataGroupInfo info = mTodoListAdapter.getItemInfo(pos);
            v.postDelayed(() -> {
                if (mTodoListAdapter != null) {
                    TodoEntity entity = mTodoListAdapter.getChildItem(pos);
                    if (entity != null) {
                        mPresenter.setTodoFinishState(entity, info.mSubPosition, pos);
                    }
                    mRvTodo.suppressLayout(false);
                    refreshTodoList();
                }
            }, 50);
        }

        @Override
        public void onToggleGroup(View v) {
            // Clears fast-create focus, then expands or collapses the group whose header was
            // tapped.
            mTodoFastCreateController.clearEditorFocus();
            mTodoListAdapter.toggleGroupExpand(mRvTodo.getChildLayoutPosition(v));
        }
    };


    // 监听拖到 group 分组
    private final View.OnDragListener mGroupDragListener = new View.OnDragListener() {
        // Result of the last drop into a group; it stays false if the move threw.
        boolean dragedResult = false;

        // A hovered group header shows its title in the delete color and reverts on exit or when
        // the drag ends. Returning true for every event keeps the header receiving the whole drag.
        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    TextView title = v.findViewById(R.id.tv_time);
                    title.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_menu_delete_color));
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    title = v.findViewById(R.id.tv_time);
                    title.setTextColor(TodoUtils.getColor(R.color.widget_text));
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    title = v.findViewById(R.id.tv_time);
                    title.setTextColor(TodoUtils.getColor(R.color.widget_text));
                    break;
                case DragEvent.ACTION_DROP:
                    //拖拽至此则进行数据更新
                    try {
                        // The drag's local state must be the dragged row's DataGroupInfo. Any
                        // other type throws, and the error is only printed.
                        DataGroupInfo dragTodoInfo = (DataGroupInfo) event.getLocalState();
                        int groupPos = mRvTodo.getChildLayoutPosition(v);
                        dragedResult = mTodoListAdapter.dragItemBetweenGroup(dragTodoInfo, groupPos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };
}
