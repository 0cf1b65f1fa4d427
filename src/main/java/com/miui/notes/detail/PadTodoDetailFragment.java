package com.miui.notes.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Preconditions;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SpringItemTouchHelper;

import com.miui.common.record.AudioInputListener;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.KeyboardHelper;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.common.tool.softinputhelper.KeyboardMarginProcessor;
import com.miui.common.view.BaseAudioCreatePanel;
import com.miui.common.view.DoneSparkAnim;
import com.miui.common.view.IPopMenu;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
import com.miui.pad.CommonBlankView;
import com.miui.pad.feature.todo.edit.PadTodoEditController;
import com.miui.pad.feature.todo.list.PadTodoChildItemVh;
import com.miui.pad.feature.todo.list.PadTodoItemForAllFinishVh;
import com.miui.pad.feature.todo.list.PadTodoListAdapter;
import com.miui.pad.feature.todo.list.PadTodoListPresenter;
import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.EditableRecyclerViewWrapper;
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
import com.miui.todo.feature.todolist.SubTodoListListener;
import com.miui.todo.feature.todolist.TodoItemOperationListener;
import com.miui.todo.feature.todolist.TodoListContract;
import com.miui.todo.feature.todolist.TodoListItemTouchHelperCallback;
import com.miui.todo.feature.todolist.TodoSearchCallback;
import com.miui.todo.utils.SchedulerProvider;
import com.miui.todo.utils.TodoAnimHelper;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.RemindTimePickerDialog;
import com.miui.todo.view.TodoAudioCreateWindow;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.ActionBar;
import miuix.core.util.MiuiBlurUtils;
import miuix.recyclerview.widget.MiuiScaleItemAnimator;
import miuix.responsive.map.ScreenSpec;
import miuix.springback.view.SpringBackLayout;
import miuix.view.EditActionMode;
import miuix.view.animation.CubicEaseInOutInterpolator;

public class PadTodoDetailFragment extends BaseTodoDetailFragment implements TodoListContract.View,
        SearchView.OnQueryTextListener,
        TodoSearchCallback.OnSearchListener {

    private final static String TAG = "PadTodoDetailFragment";

    protected View mBlankContainer;
    private SyncStateController mSyncStateController;
    /**
     * Last insets received in onContentInsetChanged; they feed the list's bottom padding and the
     * add button's margin. The field is null until that callback runs, so EditModeCallback falls
     * back to a top inset of 0.
     */
    private Rect mContentInset;
    protected EditableRecyclerViewWrapper mRvTodoWrapper;
    protected ProTodoRecyclerView mRvTodo;
    protected View mSearchResultGroup;
    protected TextView mSearchResult;
    protected ViewGroup mListContainer;
    protected ActionMode mActionMode;

    protected SpringBackLayout mSpringBackLayout;
    protected PadTodoListAdapter mTodoListAdapter;
    private CommonBlankView mBlankView;
    private TodoListContract.Presenter mPresenter;
    /**
     * Adapter position that the right-click menu checked. It is reset to -1 when the menu is
     * dismissed.
     */
    private int mTouchTodoItemPosFromRightClick = -1;

    private RemindTimePickerDialog mTimePickerDialog;
    private long mWorkingTodoIdFromIntent = -1;
    /**
     * Set to true by createCommonTodo just before it enters edit mode with no entity. It is read
     * and reset through getIsNewTodo and setIsNewTodo.
     */
    private boolean isNewTodo = false; // 标记是否为新todo

    private View mBtnContentAdd;

    private ItemTouchHelper mItemTouchHelper;
    private TodoListItemTouchHelperCallback mItemTouchHelperCallBack;
    /**
     * Emitter from the latest onMoved subscription. The time picker's listener pushes true when a
     * time is set or false on cancel, then completes it.
     */
    private ObservableEmitter<Boolean> mRemindTimeSettingDialogEmitter;

    private TodoListOptionMenu mTodoListOptionMenu;
    private TodoLayoutManager mRvLinearLayoutManager;
    /**
     * Extra top padding for the root view while the search-mode animation runs.
     * onSearchModeAnimStart sets it from a dimension and onSearchModeAnimStop resets it to 0 on
     * exit.
     */
    float mSearchModePaddingTopExtra = 0;

    private BaseListAdapterBindContext mBindContext;

    /**
     * Holds one of the two INSERT_OR_EDIT actions once it is seen on the activity intent, or null.
     * deliverTodoIntent acts on it and then clears it, so each action is handled once.
     */
    private String mIntentAction = null;

    private TodoAudioCreateWindow mAudioCreatePanel;

    private long mLastClickAudioBtnTime = -1;

    private View mRootView;

    /**
     * When set at the time data loads, onDataLoaded clears the activity intent, runs this task
     * once and drops it instead of delivering the intent.
     */
    private Runnable mPendingIntentTask = null;

    /**
     * Spark animation reported by doAllFinishAnim's onStart and cleared on end or cancel.
     * onUpdateView cancels it when the fragment switches to a list type other than 0.
     */
    private DoneSparkAnim mRunningSparkAnim = null;
    /**
     * Delayed task that switches to the blank view. onDataEmpty(false) and onDestroyView cancel
     * it, so data that arrives within the delay never shows the blank view.
     */
    private Runnable mPendingDataEmptyTask = null;

    /**
     * Links the audio panel's lifecycle to the presenter and the window. onShow enters audio edit
     * mode and keeps the screen on. Completing and cancelling a recording both exit edit mode;
     * they differ only in the first flag, true on complete and false on cancel. onDismiss removes
     * the keep-screen-on flag that onShow added.
     */
    private BaseAudioCreatePanel.StateCallback mAudioPanelCallBack = new BaseAudioCreatePanel.StateCallback() {
        @Override
        public void onShow() {
            mPresenter.enterAudioEditMode();
            // keep screen on when record
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onAnimUpdate(float percent) {

        }

        @Override
        public void onToast(String msg) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPrepareRecord() {

        }

        @Override
        public void onCompleteRecord() {
            mPresenter.exitEditMode(true, false);
        }

        @Override
        public void onCancelRecord() {
            mPresenter.exitEditMode(false, false);
        }

        @Override
        public void onDismiss() {
            mAudioCreatePanel.dismiss();
            // clear keep screen on flag when record completed
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    /**
     * Receives changes reported by items inside a group row and sends them to the presenter, which
     * updates using the sub-position of that row's group info.
     */
    private SubTodoListListener mSubTodoListListener = new SubTodoListListener() {
        @Override
        public void onDataChanged(TodoEntity todoEntity, int pos, View view) {
            // Late callbacks after the fragment is detached are ignored, because the adapter and
            // presenter calls below need a live fragment.
            if (!isAdded()) {
                return;
            }

            // A suppressed layout means a list refresh or finish animation is running, and a
            // second update at that moment would act on stale positions.
            if (mRvTodo.isLayoutSuppressed()) {
                //如果正在执行list的刷新操作，则不触发其他更新
                return;
            }
            if (null != todoEntity) {
                mPresenter.updateTodo(todoEntity, mTodoListAdapter.getItemInfo(pos).mSubPosition, false);
                // In search mode the list shows query results, so the normal full refresh is
                // skipped.
                if (!mInSearchMode) {
                    refreshTodoList();
                }
            }
        }

        @Override
        public void onDataFinishStateChanged(TodoEntity todoEntity, int pos, View view, boolean isFinished) {
            if (!isAdded()) {
                return;
            }

            if (mRvTodo.isLayoutSuppressed()) {
                //如果正在执行list的刷新操作，则不触发其他更新
                return;
            }
            // Only a change to finished is handled here; a change back to unfinished reported here
            // triggers nothing.
            if (isFinished) {
                if ((!LiteUtils.isLiteOrMiddle())
                        && mTodoListAdapter != null && mTodoListAdapter.isAllTodoWillFinished()
                        && todoEntity.getRemindRepeatType() == 0) {
                    isInFlowAnim = true;
                    // Making the expand group unclickable stops a tap from toggling the group
                    // while the row animates away.
                    view.findViewById(R.id.ll_expand_group).setClickable(false);
                    doAllFinishAnim(todoEntity, pos, view);
                } else {
                    if (!mRvTodo.isComputingLayout()) {
                        mRvTodo.suppressLayout(true);
                    }
                    view.findViewById(R.id.ll_expand_group).setClickable(false);
                    doFinishAnim(todoEntity, pos, view);
                }
            }
        }
    };

    /**
     * True while the all-finished flow animation runs. Its listener sets it back to false on end
     * or cancel.
     */
    private boolean isInFlowAnim;

    /**
     * Registered in onCreate and unregistered in onDestroy. When the screen turns off, an open
     * editor is dismissed with its animation.
     */
    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded()) {
                return;
            }
            if (isShowEdit()) {
                exitEdit(true);
            }
        }
    };

    /**
     * Created in onInflateView and released and nulled in onDestroyView, so a helper never
     * outlives the view it tracks.
     */
    protected KeyboardHelper mSearchKeyboardHelper = null;

    protected BaseTodoEditController createEditController(TodoBaseEntity todoEntity) {
        PadTodoEditController controller = new PadTodoEditController(
                getActivity(),
                mPresenter.getEditViewClickListener(),
                mPresenter.getTodoEditorListener(),
                todoEntity == null,
                getResponsiveState().getType());
        return controller;
    }

    /**
     * The presenter built here is not stored by this method. mPresenter becomes available only
     * once setPresenter has been called with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBindContext = new BaseListAdapterBindContext();
        setThemeRes(R.style.NavigatorSecondaryContentTheme_Todo);
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            getActivity().registerReceiver(mScreenOffReceiver, filter);
        }

        new PadTodoListPresenter(this, SchedulerProvider.getInstance());
    }

    /**
     * Controls whether a long press on an item may start multi-select. onUpdateArguments
     * overwrites it on every non-null bundle with getBoolean's default of false, so a bundle
     * without that key disables long press.
     */
    private boolean mCanItemLongClick = true;

    /**
     * Runs once the view is inflated. It records an insert-or-edit action from the activity intent
     * without handling it; onDataLoaded delivers it later, after the list has data.
     */
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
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
            initActionBar();
            // Picks the bottom menu mode defined by the base fragment for this screen.
            setBottomMenuMode(2);
        }

        if (getArguments() != null) {
            // The list type falls back to 0 when the argument is absent. Type 1 is the list whose
            // select-all checks finished items, and that list hides the add button.
            mTodoListType = getArguments().getInt("todo_list_type", 0);
        }

        if (mPresenter != null) {
            mPresenter.setShowListType(mTodoListType, false);
        }

        if (mTodoListType == 1) {
            mBtnContentAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the screen in place from new arguments. Type 3 means search with the given string.
     * Other types leave search when it is active or the string is empty, then reload for that
     * type. getInt falls back to 0 and force_exit_search falls back to true when a key is missing.
     */
    public void onUpdateArguments(Bundle arguments) {
        super.onUpdateArguments(arguments);

        if (null != arguments) {
            int type = arguments.getInt("todo_list_type");
            String searchStr = arguments.getString("search_string");
            mCanItemLongClick = arguments.getBoolean("can_item_long_click");
            boolean isForceExitSearch = arguments.getBoolean("force_exit_search", true);
            if (type == 3) {
                enterSearchMode(searchStr);
            } else {
                if (mInSearchMode || TextUtils.isEmpty(searchStr)) {
                    exitSearchMode(searchStr, isForceExitSearch);
                }
                refreshTodoData(type);
                if (type == 1) {
                    showCreateBtn(false);
                }
            }
        }
    }

    /**
     * The presenter subscribes only while mIsShow is true. onPause unsubscribes every time, so a
     * hidden fragment does not get data updates.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

        if (mIsShow) {
            mPresenter.subscribe();
        }

        if (mTodoEditController != null) {
            mTodoEditController.onResume();
        }
    }

    @Override
    public void onPause() {
        // Open dialogs are dismissed on pause along with the unsubscribe, so none stay attached to
        // a paused screen.
        super.onPause();
        mPresenter.unsubscribe();
        dismissDialog();
    }

    /**
     * Inflates the layout, wires the views through initView and attaches the keyboard helper. A
     * tap on empty root space ends multi-select.
     */
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pad_todo_fragment, container, false);
        mRootView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击空白处退出编辑模式
                finishActionMode();
            }
        });
        ((ViewGroup) mRootView).setMotionEventSplittingEnabled(false);

        initView(view);

        ViewGroup parentView = (ViewGroup) getActivity().getWindow().getDecorView();
        // The helper moves the spring-back layout above the keyboard. The override clamps the
        // distance at 0, so a reported -20 becomes 0 and the margin never goes negative.
        mSearchKeyboardHelper = new KeyboardHelper(mSpringBackLayout, parentView, new KeyboardMarginProcessor() {
            @Override
            protected void updateViewMarginBottom(View view, WindowInsets windowInsets, int keyboardBottomDistance) {
                super.updateViewMarginBottom(view, windowInsets, Math.max(keyboardBottomDistance, 0));
            }
        });
        mSearchKeyboardHelper.setForceMode(false);

        return view;
    }

    /**
     * Cancels the delayed empty-state task first, because it touches mRvTodo. It then closes the
     * editor without animation and drops the adapter, so initAdapterIfNeeded builds a new one for
     * a new view.
     */
    @Override
    public void onDestroyView() {
        mRvTodo.removeCallbacks(mPendingDataEmptyTask);
        mPendingDataEmptyTask = null;
        exitEdit(false);
        mSyncStateController = null;

        mTodoListAdapter = null;
        PermissionUtils.releaseListeners();
        if (mSearchKeyboardHelper != null) {
            mSearchKeyboardHelper.release();
            mSearchKeyboardHelper = null;
        }

        super.onDestroyView();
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
        // This undoes the registration made in onCreate with the same activity.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mScreenOffReceiver);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindowMode) {
        super.onMultiWindowModeChanged(inMultiWindowMode);
        if (mTodoEditController != null) {
            mTodoEditController.onMultiWindowModeChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mTodoEditController != null) {
            mTodoEditController.onConfigurationChanged();
        }
    }

    /**
     * Reloads the list for a new type. Layout is suppressed right away and the work is posted to
     * the RecyclerView, so the switch runs after the current frame. The posted task ends
     * multi-select and editing, asks the presenter for the new type, resumes layout and updates
     * the add button. If the fragment is detached first, the task returns without resuming layout.
     */
    @Override
    protected void refreshTodoData(final int todoListType) {
        if (null == mRvTodo) {
            return;
        }
        // suppressLayout is not called while the RecyclerView is computing a layout.
        if (!mRvTodo.isComputingLayout()) {
            mRvTodo.suppressLayout(true);
        }
        mRvTodo.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                finishActionMode();
                exitEdit(false);
                mPresenter.setShowListType(todoListType, true);

                if (!mRvTodo.isComputingLayout()) {
                    mRvTodo.suppressLayout(false);
                }
                onUpdateView(todoListType);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // Home is handled as a back press, but only while the fragment is attached; otherwise
            // the item is reported as not handled.
            case android.R.id.home:
                if (isAdded()) {
                    getAppCompatActivity().onBackPressed();
                    return true;
                }
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when multi-select was active and has just been ended. Any other back press
     * is left to the caller.
     */
    public boolean onBackPressed() {
        if (mActionMode != null) {
            return finishActionMode();
        }

        return false;
    }

    /**
     * Passes the new screen type to an open editor so its layout follows the responsive state.
     */
    @Override
    public void onResponsiveLayout(Configuration configuration, ScreenSpec screenSpec, boolean force) {
        super.onResponsiveLayout(configuration, screenSpec, force);
        if (mTodoEditController != null) {
            mTodoEditController.updateScreenSpec(screenSpec.type);
        }
    }

    private void initView(View view) {
        //list view
        mListContainer = view.findViewById(R.id.list_container);
        this.mSpringBackLayout = view.findViewById(R.id.scrollable_view_drawer);
        mSpringBackLayout.setNestedScrollingEnabled(true);
        mBlankContainer = view.findViewById(R.id.sv_blank);
        mBlankView = view.findViewById(R.id.todo_list_blank_view);
        mBlankView.updateImage(R.drawable.todo_blank_icon);
        mBlankView.updateTitle(R.string.data_empty_todo);

        mSearchResultGroup = view.findViewById(R.id.todo_search_result_group);
        mSearchResult = (TextView) view.findViewById(R.id.todo_search_result);

        mRvTodo = (ProTodoRecyclerView) view.findViewById(R.id.recycler_view);
        // The list gets its own view pool rather than sharing one with other lists.
        mRvTodo.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        // Top padding is set to 0. Bottom padding is set later from the content insets.
        mRvTodo.setPadding(mRvTodo.getPaddingLeft(), 0, mRvTodo.getPaddingRight(), mRvTodo.getPaddingBottom());
        mRvLinearLayoutManager = new TodoLayoutManager(getActivity());
        mRvTodo.setLayoutManager(mRvLinearLayoutManager);
        mRvTodo.setItemAnimator(new MiuiScaleItemAnimator());

        mRvTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActionMode();
            }
        });
        // Right-click opens a floating menu for one item. If an editor is open, the click only
        // closes it. The menu and its listener are created once and reused.
        mRvTodo.setOnRightClickListener(new ProTodoRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(float x, float y, final int position) {
                if (isShowEdit()) {
                    exitEdit(false);
                    return;
                }
                if (mTodoListOptionMenu == null) {
                    mTodoListOptionMenu = new TodoListOptionMenu(getContext());
                    mTodoListOptionMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {
                            mTouchTodoItemPosFromRightClick = -1;
                            // When multi-choice started action mode from the menu, the check stays
                            // and becomes the first selection; otherwise the temporary check is
                            // cleared.
                            if (!mRvTodoWrapper.isInActionMode()) {
                                mRvTodoWrapper.clearChoices();
                            }
                        }

                        @Override
                        public void onItemSelected(View view, int postition) {
                            switch (view.getId()) {
                                case R.id.delete:
                                    if (mRvTodo != null) {
                                        mRvTodo.stopScroll();
                                    }
                                    // The right-clicked item was checked when the menu opened, so
                                    // deleting the checked items removes it. For example, a
                                    // right-click at position 4 checks item 4, and delete passes
                                    // its id to the presenter.
                                    deleteCheckedItems();
                                    break;
                                case R.id.multi_choice:
                                    mRvTodoWrapper.startActionMode(createEditModeCallback(),
                                            PadTodoDetailFragment.this);
                                    break;
                            }
                        }
                    });
                }

                int[] loc = new int[2];
                loc[0] = (int) x;
                loc[1] = (int) y;
                mTodoListOptionMenu.show(mRvTodo, loc);
                mTouchTodoItemPosFromRightClick = position;
                // Checking the item marks it as the menu's target until the menu is dismissed.
                mRvTodoWrapper.setItemChecked(mTouchTodoItemPosFromRightClick, true);
            }
        });

        // The wrapper manages checked items and action mode around the RecyclerView. The adapter
        // is attached through the wrapper, and the bind context receives it for item binding.
        mRvTodoWrapper = new EditableRecyclerViewWrapper<>(mRvTodo);

        initAdapterIfNeeded();
        mRvTodoWrapper.setAdapter(mTodoListAdapter);
        mBindContext.setEditableRecyclerViewWrapper(mRvTodoWrapper);

        mAudioCreatePanel = new TodoAudioCreateWindow(getActivity(), mAudioPanelCallBack, mEditViewAudioInputListener);

        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        // The activity's pane container, if present, is given this RecyclerView.
        final HomepageSpringBackLayout paneContainer = rootView.findViewById(R.id.sbl_fragments);
        if (paneContainer != null) {
            paneContainer.setTodoRecyclerView(mRvTodo);
        }

        if (PermissionUtils.supportNewPermissionStyle()) {
            if (PreferenceUtils.getAllowNetwork(getActivity())) {
                if (null != mSyncStateController) {
                    mSyncStateController.onDataSetChanged();
                }
            }
        } else {
            if (!PreferenceUtils.isCTAAccepted()) {
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        if (null != mSyncStateController) {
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


        mBtnContentAdd = view.findViewById(R.id.todo_add);

        mBtnContentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInEdit()) {
                    if (mTodoEditController == null) {
                        createCommonTodo();
                    }
                }
            }
        });

        // The observer is bound to this fragment's view lifecycle. A true event goes through the add
        // button's click, so the same guards apply.
        LiveDataEventBus.with("create_new_todo", Boolean.class)
                .observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean o) {
                        if (o && mBtnContentAdd != null) {
                            mBtnContentAdd.callOnClick();
                        }
                    }
                });
    }

    /**
     * Moves the list and the add button clear of the bottom inset. For example, a bottom inset of
     * 48 px with a 24 px margin dimension gives the button a bottom margin of 72 px.
     */
    @Override
    public void onContentInsetChanged(Rect contentInsets) {
        super.onContentInsetChanged(contentInsets);
        Log.d(TAG, "todo detail onContentInsetChanged");
        mContentInset = contentInsets;
        mRvTodo.setPadding(mRvTodo.getPaddingLeft(), mRvTodo.getPaddingTop(), mRvTodo.getPaddingRight(), mContentInset.bottom);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBtnContentAdd.getLayoutParams();
        params.bottomMargin = mContentInset.bottom + getResources().getDimensionPixelSize(R.dimen.pad_floating_action_bar_margin_bottom);
        mBtnContentAdd.setLayoutParams(params);
    }

    /**
     * Hides the action bar and leaves it collapsed, not resizable, with an empty title and no up
     * button.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
            actionBar.setExpandState(ActionBar.STATE_COLLAPSE);
            actionBar.setResizable(false);
            actionBar.setTitle("");
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setEndView(null);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Stores the list type and sets the add button for it. Pending Folme animations on the button
     * are cleared first, so an earlier show or hide cannot finish over the new state. Only type 0
     * shows the button.
     */
    private void onUpdateView(final int type) {
        mTodoListType = type;
        Folme.clean(mBtnContentAdd);
        if (type == 0) {
            showCreateBtn(true);
        } else {
            if (mRunningSparkAnim != null) {
                mRunningSparkAnim.cancel();
                mRunningSparkAnim = null;
            }
            showCreateBtn(false);
        }
    }

    /**
     * Builds the adapter only when none exists, so it happens once per view. It wires the drag,
     * operation, group-drag and presenter hooks, then attaches a SpringItemTouchHelper. Drag on
     * that helper's callback is switched on by a long press and off when action mode ends.
     */
    private void initAdapterIfNeeded() {
        if (mTodoListAdapter == null) {
            mTodoListAdapter = new PadTodoListAdapter(getActivity(), mSubTodoListListener);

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
    }


    // 拖动待办到分组标题时高亮标题，放下时把待办移入该分组
    private View.OnDragListener mGroupDragListener = new View.OnDragListener() {
        boolean dragedResult = false;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            switch (action) {
                // Exit and end restore the header's time text to the normal color, and enter
                // highlights it. This is how the user sees which group will receive the drop.
                case DragEvent.ACTION_DRAG_EXITED:
                    TextView timeView = v.findViewById(R.id.tv_time);
                    timeView.setTextColor(TodoUtils.getColor(R.color.widget_text));
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    TextView timeViewEnded = v.findViewById(R.id.tv_time);
                    timeViewEnded.setTextColor(TodoUtils.getColor(R.color.widget_text));
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    TextView timeViewEntered = v.findViewById(R.id.tv_time);
                    timeViewEntered.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_menu_delete_color));
                    break;

                // The dragged item's group info travels as the drag's local state, and the target
                // is the header's layout position. A cast or adapter failure is caught and logged,
                // so a bad drop leaves the list unchanged.
                case DragEvent.ACTION_DROP:
                    try {
                        DataGroupInfo fromGdi = (DataGroupInfo) event.getLocalState();
                        int toId = mRvTodo.getChildLayoutPosition(v);
                        dragedResult = mTodoListAdapter.dragItemBetweenGroup(fromGdi, toId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning true for every event keeps this header receiving events for the whole
            // drag.
            return true;
        }
    };

    public boolean isInEdit() {
        return mPresenter.isInEdit();
    }

    public boolean closeOpenedItem() {
        return mRvTodo.closeOpenedItem();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    /**
     * Marks the edited row's background as selected, then opens the editor. mEditingTodoVh is set
     * in the item click handler just before the presenter enters edit mode.
     */
    @Override
    public void onEnterEditMode(TodoBaseEntity todoEntity, int position, boolean isCustomRemindTimeInfo, boolean isAudioInputMode) {
        if (mEditingTodoVh != null) {
            View root = mEditingTodoVh.itemView;
            View bgView = root.findViewById(R.id.v_bg);
            bgView.setSelected(true);
        }
        showTodoEditGroup(todoEntity, isAudioInputMode);
    }

    /**
     * Unselects the edited row and drops the holder reference. In search mode the results are
     * queried again, so the edit shows up in them.
     */
    @Override
    public void onExitEditMode(int position, boolean clearUiFlag) {
        if (mEditingTodoVh != null) {
            View root = mEditingTodoVh.itemView;
            View bgView = root.findViewById(R.id.v_bg);
            bgView.setSelected(false);
            mEditingTodoVh = null;
        }
        refreshSearchResult();
    }

    @Override
    public void updateRemindCustomTag(boolean isSet, RemindTimeConfig config) {
        if (mTodoEditController != null) {
            mTodoEditController.updateRemindCustomTag(isSet, config);
        }

    }

    /**
     * Opens the remind-time picker. The keyboard is hidden while the dialog is up and shown again
     * on dismiss. Setting a time hands the config to the presenter and emits true to a pending
     * move; cancelling emits false. A null remind time leaves the dialog at its own default.
     */
    @Override
    public void showRemindTimePickerDialog(Long remindTime, int weekDay) {
        if (!isAdded()) {
            return;
        }
        if (mTodoEditController != null) {
            mTodoEditController.hideSoftInput();
        }
        mTimePickerDialog = new RemindTimePickerDialog(getContext(),
                R.style.NoteTheme_RemindAlertDialog,
                new RemindTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onCancel() {
                        mTimePickerDialog = null;
                        if (mRemindTimeSettingDialogEmitter != null) {
                            mRemindTimeSettingDialogEmitter.onNext(false);
                            mRemindTimeSettingDialogEmitter.onComplete();
                        }
                    }

                    @Override
                    public void onTimeSet(RemindTimePickerDialog dialog, RemindTimeConfig remindTimeConfig) {
                        mPresenter.setRemindTimeInEditMode(remindTimeConfig);
                        if (mRemindTimeSettingDialogEmitter != null) {
                            mRemindTimeSettingDialogEmitter.onNext(true);
                            mRemindTimeSettingDialogEmitter.onComplete();
                        }
                    }
                }, weekDay);
        mTimePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTodoEditController != null) {
                    mTodoEditController.showSoftInput();
                }
            }
        });
        if (remindTime != null) {
            mTimePickerDialog.update(remindTime);
        }
        mTimePickerDialog.show();
    }

    @Override
    public PadTodoListAdapter getListAdapter() {
        return mTodoListAdapter;
    }

    @Override
    public RecyclerView getListView() {
        return mRvTodo;
    }

    @Override
    public void onMarkTodo(final int adapterPosition) {
        View view = getView();
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || mRvLinearLayoutManager == null) {
                    return;
                }
                mBindContext.setMarkIndex(adapterPosition);
                mBindContext.setLastMarkIndex(adapterPosition);
                mRvLinearLayoutManager.scrollToPositionWithOffset(
                        adapterPosition, 0);
                if (mTodoListAdapter != null) {
                    mTodoListAdapter.notifyDataSetChanged();
                    UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
                }

            }
        }, 50);
    }

    /**
     * Refreshes one row, then shows the blank view if the adapter has no items left.
     */
    @Override
    public void onUpdateTodo(int adapterPosition) {
        if (mTodoListAdapter == null) {
            return;
        }
        mTodoListAdapter.updateData(adapterPosition);
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
    }

    @Override
    public void onNewTodoAdded(TodoEntity todoEntity, int pos) {
        if (!isAdded()) {
            return;
        }
        // A hidden list means the blank view is showing, so the list is made visible instead of
        // only rebinding.
        if (mRvTodo.getVisibility() != View.VISIBLE) {
            onDataEmpty(false);
        } else {
            if (mTodoListAdapter != null) {
                mTodoListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDataLoaded() {
        if (!mInSearchMode) {
            //避免重复调用notifyDataChanged引发的异常(java.lang.IllegalStateException:)
            if (mRvTodo.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    && !mRvTodo.isComputingLayout()) {
                mTodoListAdapter.notifyDataSetChanged();
            }
            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
            // An empty result while the list is still visible does not switch to the blank view at
            // once. A task is posted for 300 ms later, replacing any earlier one, and data
            // arriving in between cancels it through onDataEmpty(false). This stops a brief flash
            // of the blank view between loads.
            boolean isCurrentDataEmpty = mTodoListAdapter.getItemCount() == 0
                    && mRvTodo.getVisibility() == View.VISIBLE;
            if (isCurrentDataEmpty) {
                mRvTodo.removeCallbacks(mPendingDataEmptyTask);
                mPendingDataEmptyTask = new Runnable() {
                    @Override
                    public void run() {
                        onDataEmpty(true);
                        mPendingDataEmptyTask = null;
                    }
                };
                mRvTodo.postDelayed(mPendingDataEmptyTask, 300);
            } else {
                onDataEmpty(mTodoListAdapter.getItemCount() == 0);
            }
        } else {
            refreshSearchResult();
        }
        if (!isAdded()) {
            return;
        }
        // The select-all button may now be stale, because the checked set is compared against
        // freshly loaded items.
        if (mActionMode != null) {
            updateActionModeButton2(mActionMode);
        }
        // A pending task takes precedence: the activity intent is cleared and the task runs once.
        // Otherwise the intent action is recorded if onViewInflated missed it, and the intent is
        // delivered.
        if (null != mPendingIntentTask) {
            if (isAdded()) {
                getActivity().setIntent(null);
            }
            mPendingIntentTask.run();
            mPendingIntentTask = null;
        } else {
            Intent intent = getActivity().getIntent();
            if (null != intent) {
                String action = intent.getAction();
                if (null == mIntentAction && action != null && ("com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(action)
                        || "com.miui.todo.action.INSERT_OR_EDIT".equals(action))) {
                    mIntentAction = intent.getAction();
                }
                deliverTodoIntent(intent);
            }
        }

    }

    /**
     * Switches between the list and the blank view, and does nothing when the list is already in
     * the requested state. Showing data cancels any delayed empty switch and makes the list the
     * spring-back target again.
     */
    @Override
    public void onDataEmpty(boolean isEmpty) {
        if (isEmpty) {
            if (mRvTodo.getVisibility() != View.GONE) {
                if (mRvTodo.getChildCount() > 0) {
                    // 隐藏todo list之前，先将其移除所有子view
                    mRvTodo.removeAllViews();
                }
                mRvTodo.setVisibility(View.GONE);
                mBlankContainer.setVisibility(View.VISIBLE);
            }
        } else {
            mRvTodo.removeCallbacks(mPendingDataEmptyTask);
            mPendingDataEmptyTask = null;
            if (mRvTodo.getVisibility() != View.VISIBLE) {
                mRvTodo.setVisibility(View.VISIBLE);
                mBlankContainer.setVisibility(View.GONE);
                mSpringBackLayout.setTarget(mRvTodo);
            }
        }
    }

    /**
     * During a search with a token, finish changes are shown by querying again. Otherwise the
     * adapter moves the item between states itself.
     */
    @Override
    public void onUpdateTodoFinishState(boolean finishState, boolean playAnim, int adapterPosition) {
        if (!isAdded()) {
            return;
        }
        if (mInSearchMode && !TextUtils.isEmpty(mBindContext.getSearchToken())) {
            refreshSearchResult();
        } else {
            mTodoListAdapter.updateFinishData(finishState, adapterPosition);
        }
    }

    /**
     * Same split as onUpdateTodoFinishState. Outside search, the whole list is rebound and the
     * widget's unfinished count is pushed.
     */
    @Override
    public void onUpdateTodoData() {
        if (!isAdded()) {
            return;
        }
        if (mInSearchMode && !TextUtils.isEmpty(mBindContext.getSearchToken())) {
            refreshSearchResult();
        } else {
            if (mTodoListAdapter != null) {
                mTodoListAdapter.notifyDataSetChanged();
                UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
            }
        }
    }

    /**
     * Queries the search results again, rebinds the list, updates the widget count, then checks
     * for an empty list.
     */
    @Override
    public void onDeleteTodo() {
        refreshSearchResult();
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
    }

    @Override
    public void onDeleteTodos() {
        // Multi-delete ends action mode before rebinding, so no stale checks remain on removed
        // rows.
        finishActionMode();
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
    }

    /**
     * The empty state is set before rebinding and pushing the widget count.
     */
    @Override
    public void refreshTodoList() {
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
    }

    /**
     * Closes any editor and shows the query results. The result label uses a plural resource with
     * the count, so 3 results select the plural form for 3. Empty state follows the result size
     * when a token is set; otherwise it follows the adapter count.
     */
    @Override
    public void onShowSearchResult(List<TodoEntity> todos) {

        if (mTodoListAdapter == null) {
            Log.w(TAG, "onShowSearchResult mTodoListAdapter is null");
            return;
        }
        exitEdit(false);
        mTodoListAdapter.showSearchResult(todos);
        if (mInSearchMode && !TextUtils.isEmpty(mBindContext.getSearchToken())) {
            mSearchResult.setText(getResources().getQuantityString(R.plurals.pc_todo_search_result, todos.size(), todos.size()));
            onDataEmpty(todos.size() == 0);
        } else {
            onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        }
    }

    private void deliverTodoIntent(Intent intent) {
        if (null != mIntentAction) {
            if (mIntentAction.equals("com.miui.todo.shortcut.action.INSERT_OR_EDIT")) {
                intent.setAction(Intent.ACTION_MAIN);
                mIntentAction = null;
                if ("add/text".equals(intent.getType())) {
                    getActivity().setIntent(null);
                    createCommonTodo();
                    return;
                }
                long id = intent.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1);
                getActivity().setIntent(null);
                showTodoById(id);
            } else if (mIntentAction.equals("com.miui.todo.action.INSERT_OR_EDIT")) {
                intent.setAction(Intent.ACTION_MAIN);
                mIntentAction = null;
                long id = intent.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1);
                getActivity().setIntent(null);
                showTodoById(id);
            }
        }
    }

    /**
     * Does nothing unless an editor is showing. The flag picks between the controller's animated
     * dismiss and its dismiss without animation.
     */
    @Override
    public void exitEdit(boolean animateFromRight) {
        if (isShowEdit()) {
            if (animateFromRight) {
                mTodoEditController.dismiss();
            } else {
                mTodoEditController.dismissNoAnim();
            }
        }
    }

    /**
     * Outside search mode there are no results to refresh. Inside it, the stored token is queried
     * again.
     */
    private void refreshSearchResult() {
        if (mInSearchMode) {
            mPresenter.queryTodo(mBindContext.getSearchToken());
        }
    }

    /**
     * Opens a new edit controller anchored on the root view, unless the activity is gone or
     * finishing. The controller replaces mTodoEditController. Its dismiss listener exits the
     * presenter's edit mode if still editing, clears the controller and closes any open time
     * picker, so the picker never outlives the editor.
     */
    private void showTodoEditGroup(TodoBaseEntity todoEntity, boolean isAudioInputMode) {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        mTodoEditController = createEditController(todoEntity);
        BaseTodoEditController editController = mTodoEditController;
        editController.setContentData((TodoBaseEntity) todoEntity);
        editController.setWindowListener(new BaseTodoEditController.OnWindowListener() {
            @Override
            public void onDismiss() {
                if (null != mPresenter && mPresenter.isInEdit()) {
                    mPresenter.exitEditMode(true, false);
                }
                mTodoEditController = null;

                if (null != mTimePickerDialog) {
                    mTimePickerDialog.dismiss();
                    mTimePickerDialog = null;
                }
            }

            @Override
            public void onShow() {

            }
        });

        editController.updateScreenSpec(getResponsiveState().getType());
        editController.show(mRootView);
    }

    /**
     * Action-mode menu behavior. Creation inflates the options menu and hides the add button.
     * Delete stops scrolling, then posts the deletion so it runs after the current event.
     */
    private class TodoListEditModeCallBackHandler implements EditModeCallBackHandler {

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.todo_list_options, menu);
            showCreateBtn(false);
            return true;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.delete) {
                if (mRvTodo != null) {
                    mRvTodo.stopScroll();
                }
                mRvTodo.post(new Runnable() {
                    @Override
                    public void run() {
                        deleteCheckedItems();
                    }
                });
                return true;
            }
            return false;
        }


        public void updateActionItems() {

        }

        /**
         * The finished list, type 1, keeps the add button hidden, so the button and clipping are
         * restored only for other list types.
         */
        public void onDestroyActionMode(ActionMode mode) {
            if (mTodoListType != 1) {
                showCreateBtn(true);
                mListContainer.setClipToPadding(true);
                mListContainer.setClipChildren(true);
            }
        }
    }


    /**
     * The checked ids are read before choices are cleared, because clearing first would leave
     * nothing to delete.
     */
    private void deleteCheckedItems() {
        long[] ids = mRvTodoWrapper.getCheckedItemIndexs();
        mRvTodoWrapper.clearChoices();
        mPresenter.deleteTodos(ids);
    }

    private interface EditModeCallBackHandler {
        boolean onCreateActionMode(ActionMode actionMode, Menu menu);

        boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem);

        void onDestroyActionMode(ActionMode actionMode);

        void updateActionItems();
    }

    protected class EditModeCallback implements EditableRecyclerViewWrapper.MultiChoiceModeListener {

        private EditModeCallBackHandler mCallbackHandler = new TodoListEditModeCallBackHandler();

        public EditModeCallback() {
        }

        @Override
        public void onAllItemCheckedStateChanged(ActionMode mode, boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            SwipeMenuLayout.sForbidSwipe = true;
            mTodoListAdapter.setEditMode(true);
            updateActionModeButton2(mode);
            mActionMode = mode;
            int contentInsetTop = mContentInset != null ? mContentInset.top : 0;
            mListContainer.setPadding(mListContainer.getPaddingLeft(),
                    mListContainer.getResources().getDimensionPixelSize(R.dimen.pad_todo_right_list_margin_top) + contentInsetTop,
                    mListContainer.getPaddingRight(),
                    mListContainer.getPaddingBottom());
            mListContainer.setClipToPadding(false);
            mListContainer.setClipChildren(!MiuiBlurUtils.isEnable());

            mListContainer.requestLayout();

            return mCallbackHandler.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mCallbackHandler.updateActionItems();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // button1 ends action mode. button2 toggles select-all against the set the list shows:
            // unfinished items for type 0 and finished items for type 1. Other list types ignore
            // it.
            if (item.getItemId() == android.R.id.button1) {
                mode.finish();
            } else if (item.getItemId() == android.R.id.button2) {
                if (mTodoListType == 0) {
                    mRvTodoWrapper.setAllItemsChecked(!mRvTodoWrapper.isAllUnfinishItemsChecked());
                } else if (mTodoListType == 1) {
                    mRvTodoWrapper.setAllItemsChecked(!mRvTodoWrapper.isAllFinishedItemsChecked());
                }
            }

            return mCallbackHandler.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Late teardown after detach or after onDestroyView dropped the adapter is skipped,
            // because every step needs those views.
            if (!isAdded() || null == mTodoListAdapter) {
                return;
            }
            mTodoListAdapter.setEditMode(false);
            mTodoListAdapter.notifyDataSetChanged();
            mActionMode = null;
            cancelMarkTodo();
            mItemTouchHelperCallBack.setEnableDrag(false);
            mCallbackHandler.onDestroyActionMode(mode);
            SwipeMenuLayout.sForbidSwipe = false;

            mListContainer.setPadding(mListContainer.getPaddingLeft(),
                    mListContainer.getResources().getDimensionPixelSize(R.dimen.pad_todo_right_list_margin_top),
                    mListContainer.getPaddingRight(),
                    mListContainer.getPaddingBottom());
            mListContainer.setClipToPadding(true);
            mListContainer.setClipChildren(true);

            mListContainer.requestLayout();
        }
    }

    public EditableRecyclerViewWrapper.MultiChoiceModeListener createEditModeCallback() {
        return new EditModeCallback();
    }

    /**
     * Sets the select-all button to reflect the current checks. When everything relevant is
     * checked, the button offers deselect-all. Lists other than types 0 and 1 always offer
     * select-all. With the miuix SDK the button gets a day or night icon; otherwise it gets a text
     * label.
     */
    protected void updateActionModeButton2(ActionMode actionMode) {
        EditActionMode miuixActionMode = (EditActionMode) actionMode;
        boolean allChecked = false;
        if (mTodoListType == 0) {
            allChecked = mRvTodoWrapper.isAllUnfinishItemsChecked();
        } else if (mTodoListType == 1) {
            allChecked = mRvTodoWrapper.isAllFinishedItemsChecked();
        }

        if (UIUtils.isMiuiXSdkSupported()) {
            final int selectAllDrawableRes;
            if (DisplayUtils.isNightMode()) {
                selectAllDrawableRes = R.drawable.miuix_action_icon_select_all_dark;
            } else {
                selectAllDrawableRes = R.drawable.miuix_action_icon_select_all_light;
            }

            final int deselectAllDrawableRes;
            if (DisplayUtils.isNightMode()) {
                deselectAllDrawableRes = R.drawable.miuix_action_icon_deselect_all_dark;
            } else {
                deselectAllDrawableRes = R.drawable.miuix_action_icon_deselect_all_light;
            }


            miuixActionMode.setButton(android.R.id.button2, null,
                    allChecked ? deselectAllDrawableRes : selectAllDrawableRes);
        } else {
            miuixActionMode.setButton(android.R.id.button2,
                    allChecked
                            ? R.string.miuix_appcompat_action_mode_deselect_all
                            : R.string.miuix_appcompat_action_mode_select_all);
        }
    }

    /**
     * Returns whether action mode was active before the finish call. A missing wrapper, before
     * initView, returns false.
     */
    public boolean finishActionMode() {
        if (mRvTodoWrapper == null) {
            return false;
        }
        boolean isInActionMode = mRvTodoWrapper.isInActionMode();
        mRvTodoWrapper.finishActionMode();
        return isInActionMode;
    }

    /**
     * Ends multi-select and stores the id. The presenter is asked to edit only a real id, so -1
     * opens nothing.
     */
    private void showTodoById(long todoId) {
        finishActionMode();
        mWorkingTodoIdFromIntent = todoId;
        if (todoId != -1) {
            mPresenter.setEditTodoFromIntent(todoId);
        }
    }


    private void createCommonTodo() {
        if (isShowEdit()) {
            return;
        }
        finishActionMode();
        cancelMarkTodo();
        new Handler().postDelayed(this::closeOpenedItem, 200);
        isNewTodo = true;
        mPresenter.enterEditMode(null, -1, false, false);
    }


    public boolean isShowEdit() {
        return mTodoEditController != null && mTodoEditController.isShow();
    }

    private void cancelMarkTodo() {
        if (mBindContext.getLastMarkIndex() != -1) {
            mTodoListAdapter.notifyItemChanged(mBindContext.getLastMarkIndex());
            mBindContext.setLastMarkIndex(-1);
        }
    }

    /**
     * When both the adapter row and a supplied entity exist, the presenter saves the supplied
     * entity. When only the row exists, the presenter toggles its finish state. When there is no
     * row, nothing is saved. The float window is told about the change whenever float mode is on.
     */
    @Override
    public void finishTodoInData(TodoEntity todoEntity, int adapterPosition) {
        TodoEntity todo = mTodoListAdapter.getChildItem(adapterPosition);
        DataGroupInfo info = mTodoListAdapter.getItemInfo(adapterPosition);
        if (todo != null && todoEntity != null) {
            mPresenter.updateTodo(todoEntity, mTodoListAdapter.getItemInfo(adapterPosition).mSubPosition, true);
        } else if (todo != null) {
            mPresenter.setTodoFinishState(todo, info.mSubPosition, adapterPosition);
        }

        if (PreferenceUtils.getEnableFloatMode(getContext().getApplicationContext())) {
            FloatWindowManagerService.notifyDataChanged();
        }
    }

    @Override
    public void doFinishAnim(TodoEntity todoEntity, int adapterPosition, View itemView) {
        mListContainer.setClipChildren(false);
        TodoAnimHelper.doFinishAnim(this, todoEntity, adapterPosition, itemView, new Runnable() {
            @Override
            public void run() {
                mListContainer.setClipChildren(true);
            }
        });
    }

    @Override
    public void doAllFinishAnim(TodoEntity todoEntity, int adapterPosition, View itemView) {
        // A new empty FrameLayout and a holder built on it are passed to the animation helper for
        // the all-finished state. The listener keeps mRunningSparkAnim and isInFlowAnim in step
        // with the animation.
        ViewGroup listContentView = (ViewGroup) getView();
        FrameLayout emptyTodoContainer = new FrameLayout(getContext());
        TodoAnimHelper.doAllFinishAnim(this,
                todoEntity,
                adapterPosition,
                itemView,
                listContentView,
                emptyTodoContainer,
                PadTodoItemForAllFinishVh.newInstance(emptyTodoContainer),
                new TodoAnimHelper.Listener() {
                    @Override
                    public void onStart(DoneSparkAnim sparkAnim) {
                        mRunningSparkAnim = sparkAnim;
                    }

                    @Override
                    public void onEnd() {
                        isInFlowAnim = false;
                        mRunningSparkAnim = null;
                    }

                    @Override
                    public void onCancel() {
                        isInFlowAnim = false;
                        mRunningSparkAnim = null;
                    }
                });
    }

    @Override
    public void onAddNewTodo(boolean enterEditMode) {
    }

    @Override
    public boolean getIsNewTodo() {
        return this.isNewTodo;
    }

    @Override
    public void setIsNewTodo(boolean isNewTodo) {
        this.isNewTodo = isNewTodo;
    }

    /**
     * Touch-drag hooks are empty. mBtnDragItemStateListener still calls them, so drag behavior can
     * be added here.
     */
    private OnDragItemStateListener mTouchDragItemStateListener
            = new OnDragItemStateListener() {

        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder viewHolder) {

        }

        @Override
        public void onEndDrag(RecyclerView.ViewHolder viewHolder) {

        }
    };

    /**
     * Starting a drag hands the holder to the ItemTouchHelper. Cancelling returns the callback's
     * selection to idle, so the row drops its dragged look.
     */
    private OnDragItemStateListener mBtnDragItemStateListener
            = new OnDragItemStateListener() {

        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            if (null != mTouchDragItemStateListener) {
                mTouchDragItemStateListener.onStartDrag(viewHolder);
            }
            if (null != mItemTouchHelper) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder viewHolder) {
            if (null != mTouchDragItemStateListener) {
                mTouchDragItemStateListener.onCancelDrag(viewHolder);
            }
            if (null != mItemTouchHelperCallBack) {
                mItemTouchHelperCallBack.onSelectedChanged(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE);
            }
        }

        @Override
        public void onEndDrag(RecyclerView.ViewHolder viewHolder) {

        }
    };

    private TodoItemOperationListener mItemOperationListener
            = new TodoItemOperationListener() {
        // Each subscription saves its emitter for the time picker. If moveTodo returns false, true
        // is emitted and the stream completes at once. Otherwise the value comes later from
        // showRemindTimePickerDialog's listener: true on set, false on cancel.
        @Override
        public Observable<Boolean> onMoved(TodoEntity todoEntity, int fromGroup, int toGroup) {
            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    mRemindTimeSettingDialogEmitter = e;
                    if (!mPresenter.moveTodo(todoEntity, fromGroup, toGroup)) {
                        e.onNext(true);
                        e.onComplete();
                    }
                }
            });
        }

        @Override
        public boolean onSimpleMoved(int fromPos, int toPos) {
            // During multi-select the checked states are swapped along with the rows, so each
            // check follows its item.
            if (mRvTodoWrapper.isInActionMode()) {
                mRvTodoWrapper.swapCheckedStates(fromPos, toPos);
            }
            return true;
        }

        @Override
        public void onLongClick(View itemView) {
            if (null != itemView) {
                // Long press starts multi-select only outside action mode, outside search and when
                // long press is allowed. It turns on drag, checks the pressed item and starts
                // action mode. On Android Q and later it also starts dragging that holder right
                // away.
                if (!mRvTodoWrapper.isInActionMode() && canEnterEditMode() && mCanItemLongClick) {
                    mItemTouchHelperCallBack.setEnableDrag(true);
                    mRvTodoWrapper.setItemChecked(itemView, true);
                    mRvTodoWrapper.startActionMode(createEditModeCallback(), PadTodoDetailFragment.this);
                    mTodoListAdapter.notifyDataSetChanged();
                    UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (null != mBtnDragItemStateListener) {
                            mBtnDragItemStateListener.onStartDrag(mRvTodo.getChildViewHolder(itemView));
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View itemView) {
            // Taps during a suppressed layout are ignored, because positions may be moving.
            if (mRvTodo.isLayoutSuppressed()) {
                return;
            }
            cancelMarkTodo();
            if (mRvTodoWrapper.isInActionMode()) {
                onSelected(itemView);
            } else {
                if (mTodoListAdapter.isInDrag()) {
                    return;
                }
                if (null != mTodoListAdapter) {
                    RecyclerView rv = getListView();
                    // A tap while an edit is open does nothing, so a second editor cannot start.
                    if (mPresenter.isInEdit()) {
                        return;
                    }
                    int position = rv.getChildLayoutPosition(itemView);
                    mEditingTodoVh = (PadTodoChildItemVh) rv.getChildViewHolder(itemView);
                    int itemViewType = mTodoListAdapter.getItemViewType(position);
                    // Only view types 0 and 3 open the editor. Other row types record the holder
                    // but do nothing else.
                    if (itemViewType == 0 || itemViewType == 3) {
                        TodoEntity todoEntity = mTodoListAdapter.getChildItem(position);
                        if (null != todoEntity) {
                            mPresenter.enterEditMode(todoEntity, position, false, false);
                        }
                    }
                }
            }
        }

        @Override
        public void onSelected(View itemView) {
            if (mRvTodoWrapper.isInActionMode()) {
                mRvTodoWrapper.toggleItemChecked(itemView);
            }
        }

        @Override
        public void onDelete(View itemView) {
            final int position = mRvTodo.getChildLayoutPosition(itemView);
            cancelMarkTodo();
            TodoEntity todo = mTodoListAdapter.getChildItem(position);
            if (null != todo) {
                mRvTodo.setMenuSwiping(false);
                TodoUtils.sIsMenuSwiping = false;
                mPresenter.deleteTodo(todo, position);
                mTodoListAdapter.deleteData(position, 1);
            }
        }

        @Override
        public void onFinished(final View itemView) {
            final int position = mRvTodo.getChildLayoutPosition(itemView);
            // Running animations are force-ended only when more than 1000 ms have passed since the
            // last check click. For example, clicks at 0 ms and 600 ms end animations only on the
            // first; the second returns early if the list is still animating. The timestamp
            // updates on every click.
            long now = System.currentTimeMillis();
            if (mBindContext.pLastClickCheckTime == null
                    || now - mBindContext.pLastClickCheckTime > 1000L) {
                if (mRvTodo.isAnimating() && mRvTodo.getItemAnimator() != null) {
                    mRvTodo.getItemAnimator().endAnimations();
                }
            }
            mBindContext.pLastClickCheckTime = now;
            if (mRvTodo.isLayoutSuppressed() || mRvTodo.isAnimating()) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = mRvTodo.getChildViewHolder(itemView);
            // A holder that is not recyclable is treated as busy, so a finish started on it is
            // dropped.
            if (!viewHolder.isRecyclable()) {
                Log.d("DoFinish", " item recycleable is false, don't work");
                return;
            }
            cancelMarkTodo();
            final TodoEntity todoEntity = mTodoListAdapter.getChildItem(position);
            if (null != todoEntity) {
                // The entity is marked finished before the animation starts, and the animation
                // then uses it.
                todoEntity.setIsFinish(1);
                if ((!LiteUtils.isLiteOrMiddle())
                        && mTodoListAdapter.isAllTodoWillFinished()
                        && todoEntity.getRemindRepeatType() == 0) {
                    isInFlowAnim = true;
                    doAllFinishAnim(todoEntity, position, itemView);
                } else {
                    doFinishAnim(todoEntity, position, itemView);
                }
            } else {
                if (!mRvTodo.isComputingLayout()) {
                    mRvTodo.suppressLayout(false);
                }
            }
        }

        @Override
        public void onUnFinished(View itemView) {
            final int position = mRvTodo.getChildLayoutPosition(itemView);
            final DataGroupInfo info = mTodoListAdapter.getItemInfo(position);
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mTodoListAdapter) {
                        final TodoEntity todo = mTodoListAdapter.getChildItem(position);
                        if (null != todo) {
                            mPresenter.setTodoFinishState(todo, info.mSubPosition, position);
                        }

                        if (!mRvTodo.isComputingLayout()) {
                            mRvTodo.suppressLayout(false);
                        }
                        if (!mInSearchMode) {
                            refreshTodoList();
                        }
                    }
                }
            }, 50L);
        }

        @Override
        public void onToggleGroup(View itemView) {
            mTodoListAdapter.toggleGroupExpand(mRvTodo.getChildLayoutPosition(itemView));
        }

    };

    /**
     * Enters search with the given token and queries it at once. The add button is hidden only on
     * list type 0.
     */
    public void enterSearchMode(String searchToken) {
        mInSearchMode = true;
        mPresenter.enterSearchMode();
        mBindContext.setSearchToken(searchToken);
        if (mTodoListType == 0) {
            mBtnContentAdd.setVisibility(View.GONE);
        }
        mPresenter.queryTodo(mBindContext.getSearchToken());
    }

    public void exitSearchMode(String searchToken, boolean isForceExitSearch) {
        if (!isAdded()) {
            return;
        }
        if (mInSearchMode || isForceExitSearch) {
            // The adapter leaves search mode before the empty state is recomputed from its
            // current item count.
            mInSearchMode = false;
            // The token is kept only when exit is not forced and a non-empty token is passed. A
            // call that is neither in search nor forced changes nothing.
            if (TextUtils.isEmpty(searchToken) || isForceExitSearch) {
                mBindContext.setSearchToken("");
            }
            if (null != mPresenter) {
                mPresenter.exitSearchMode();
            }
            if (mTodoListAdapter != null) {
                mTodoListAdapter.exitSearchMode();
                onDataEmpty(mTodoListAdapter.getItemCount() == 0);
            }
            if (mTodoListType == 0) {
                mBtnContentAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * At the start of entering search, the extra top padding is loaded from a dimension. At the
     * start of exiting, any opened swipe item is closed.
     */
    @Override
    public void onSearchModeAnimStart(boolean isStart) {
        if (!isAdded()) {
            return;
        }
        if (isStart) {
            mSearchModePaddingTopExtra = getResources().getDimension(R.dimen.search_result_list_padding_top);
        } else {
            mRvTodo.closeOpenedItem();
        }
    }

    /**
     * Animates the root's top padding between 0 and the extra. With an extra of 60 px and a value
     * of 0.25, entering gives 15 px and exiting gives 45 px, because the percent becomes 1 -
     * value.
     */
    @Override
    public void onSearchModeAnimUpdate(boolean isStart, float value) {
        if (!isAdded()) {
            return;
        }
        float percent = isStart ? value : 1 - value;
        try {
            mRootView.setPadding(
                    mRootView.getPaddingLeft(),
                    (int) (percent * mSearchModePaddingTopExtra),
                    mRootView.getPaddingRight(),
                    mRootView.getPaddingBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchModeAnimStop(boolean isStart) {
        if (!isAdded()) {
            return;
        }
        // After an exit animation, the extra and the root's top padding go back to 0, so later
        // animations start from a clean state.
        if (!isStart) {
            mSearchModePaddingTopExtra = 0;
            try {
                mRootView.setPadding(
                        mRootView.getPaddingLeft(),
                        0,
                        mRootView.getPaddingRight(),
                        mRootView.getPaddingBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        mInSearchMode = true;
        mPresenter.enterSearchMode();
    }

    /**
     * Leaving search mode restores the adapter's normal list and then sets the empty state from
     * its count.
     */
    @Override
    public void onDestroySearchMode(ActionMode mode) {
        mInSearchMode = false;
        mPresenter.exitSearchMode();
        mTodoListAdapter.exitSearchMode();
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
    }

    @Override
    public void setPresenter(IBaseTodoListContract.Presenter presenter) {
        mPresenter = (TodoListContract.Presenter) Preconditions.checkNotNull(presenter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView run its default submit behavior. Query changes are
        // consumed and nothing else happens.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    @Override
    public void setInSearchMode(boolean inSearchMode) {
        super.setInSearchMode(inSearchMode);
        // Multi-select cannot run during search, so it ends when search starts.
        if (inSearchMode) {
            finishActionMode();
        }
    }

    protected boolean canEnterEditMode() {
        return !mInSearchMode;
    }


    protected void showCreateBtn(boolean show) {
        showCreateBtn(mBtnContentAdd, show, false);
    }

    /**
     * Shows or hides the add button. The immediate path sets a shown button to full size and
     * opacity, or hides it with a 100 ms scale to 0.8 and fade to 0 that leaves it VISIBLE. The
     * normal path uses Folme: show scales up from 0.8, and hide runs only while the button is
     * visible.
     */
    protected void showCreateBtn(final View createBtn, boolean show, boolean immediately) {
        if (null == createBtn) {
            return;
        }
        if (immediately) {
            if (show) {
                createBtn.setVisibility(View.VISIBLE);
                createBtn.setAlpha(1f);
                createBtn.setScaleX(1f);
                createBtn.setScaleY(1f);
            } else {
                createBtn.cancelLongPress();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ObjectAnimator.ofFloat(createBtn, "scaleX", new float[]{1, 0.8f}),
                        ObjectAnimator.ofFloat(createBtn, "scaleY", new float[]{1, 0.8f}),
                        ObjectAnimator.ofFloat(createBtn, "alpha", new float[]{createBtn.getAlpha(), 0}));
                animatorSet.setInterpolator(new CubicEaseInOutInterpolator());
                animatorSet.setDuration(100).start();
            }
            return;
        }
        if (show) {
            // The visibility checks stop an animation from restarting when the button is already
            // in the requested state. The hide animation leaves the button visible at alpha 0, so
            // a faded button is shown again.
            if (createBtn.getVisibility() != View.VISIBLE || createBtn.getAlpha() < 1f) {
                createBtn.setVisibility(View.VISIBLE);
                createBtn.setScaleX(0.8f);
                createBtn.setScaleY(0.8f);
                Folme.useAt(createBtn).visible().show();
                Folme.useAt(createBtn).state().to(ViewProperty.SCALE_X, 1f).to(ViewProperty.SCALE_Y, 1f);
            }
        } else {
            if (createBtn.getVisibility() == View.VISIBLE) {
                createBtn.cancelLongPress();
                AnimConfig config = new AnimConfig();
                config.setEase(EaseManager.getStyle(
                        0, 250, 0.9f, 0.8f));
                Folme.useAt(createBtn).visible().setScale(0.8f, IVisibleStyle.VisibleType.HIDE).hide(config);
            }
        }
    }


    public interface OnTimeSetListener {
        void onTimeSet(RemindTimeConfig remindTimeConfig);

        void onCancel();
    }

    private AudioInputListener mEditViewAudioInputListener = new AudioInputListener() {
        @Override
        public void onAppendText(String text, String audioPath) {
            if (mPresenter.getWorkingTodo() == null) {
                Log.w(TAG, " mEditViewAudioInputListener->onAppendText workingTodo is null");
                return;
            }
            mPresenter.getWorkingTodo().setContent(text);
            if (!TextUtils.isEmpty(audioPath)) {
                mPresenter.getWorkingTodo().setAudioFileName(audioPath);
            }
        }
    };
}
