package com.miui.notes.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Preconditions;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SpringItemTouchHelper;

import com.miui.common.record.AudioInputListener;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.KeyboardHelper;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.Logger;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.common.tool.softinputhelper.KeyboardMarginProcessor;
import com.miui.common.view.BaseAudioCreatePanel;
import com.miui.common.view.CommonBlankView;
import com.miui.common.view.DoneSparkAnim;
import com.miui.common.view.IPopMenu;
import com.miui.floatwindow.FloatWindowManagerAgent;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.action.comon.AiActionUtil;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.home.viewmodel.HomeViewModel;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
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
import com.miui.todo.base.todolist.BaseTodoChildItemVh;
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
import miuix.animation.IHoverStyle;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import miuix.core.util.MiuiBlurUtils;
import miuix.recyclerview.widget.MiuiScaleItemAnimator;
import miuix.responsive.map.ScreenSpec;
import miuix.springback.view.SpringBackLayout;
import miuix.view.EditActionMode;
import miuix.view.animation.CubicEaseInOutInterpolator;

/**
 * Acts as the list view for the presenter, and also receives the search-mode animation callbacks.
 * Of the search-view query callbacks, submit always returns false and change always returns true;
 * neither one does any other work.
 */
public class PadTodoListFragment extends BaseTodoListlFragment implements TodoListContract.View, SearchView.OnQueryTextListener, TodoSearchCallback.OnSearchListener {
    protected String TAG = "PadTodoListFragment";

    protected TextView mSearchResult;
    protected SpringBackLayout mSpringBackLayout;

    protected View mSearchResultGroup;
    protected View mBlankContainer;
    private CommonBlankView mBlankView;
    /**
     * Keeps the content view's accessibility importance from before the editor opened.
     * onExitEditMode writes this single saved value back to all three views it changed.
     */
    private int mCurrentContentAccessibilityImportant;

    protected EditableRecyclerViewWrapper mRvTodoWrapper;

    private BaseListAdapterBindContext mBindContext;
    private ItemTouchHelper mItemTouchHelper;
    private TodoListItemTouchHelperCallback mItemTouchHelperCallBack;

    private RemindTimePickerDialog mTimePickerDialog;
    protected ActionMode mActionMode;
    /**
     * Holds the last inset from onContentInsetChanged. Its top is added to the list container
     * padding when an action mode starts; while no inset has arrived it is null and 0 is used
     * instead.
     */
    private Rect mContentInset;

    protected Handler mHandler;
    protected PadTodoListAdapter mTodoListAdapter;
    private SyncStateController mSyncStateController;
    private TodoLayoutManager mRvLinearLayoutManager;
    private TodoAudioCreateWindow mAudioCreatePanel;
    private View todoComposeBtn;

    /**
     * Stores the id passed to showTodoById, which is -1 when the intent carried no id extra.
     */
    private long mWorkingTodoIdFromIntent = -1;
    /**
     * Set to true by createCommonTodo just before the editor opens with no entity. Other code
     * reads and resets it through getIsNewTodo and setIsNewTodo.
     */
    private boolean isNewTodo = false;
    protected AlertDialog mDeleteTodoDialog;

    private HomeViewModel homeViewModel;

    @Override
    protected BaseTodoEditController createEditController(TodoBaseEntity contentData) {
        return new PadTodoEditController(getActivity(), mPresenter.getEditViewClickListener(),
                mPresenter.getTodoEditorListener(), contentData == null, getResponsiveState().getType());
    }

    /**
     * Puts the new padding on both the start and end side of the spring-back layout so the list
     * stays centred, and leaves top and bottom padding as they are. For example, paddingStart 32
     * gives 32 px on each side.
     */
    @Override
    public void onExtraPaddingChanged(int paddingStart) {
        super.onExtraPaddingChanged(paddingStart);
        Logger.INSTANCE.d(TAG, "onExtraPaddingChanged:" + paddingStart);
        mSpringBackLayout.setPadding(paddingStart, mSpringBackLayout.getPaddingTop(), paddingStart, mSpringBackLayout.getPaddingBottom());
    }

    /**
     * Creates the handler used for deferred UI work, the activity-scoped HomeViewModel shared with
     * the activity, and the bind context. These must exist before onInflateView, because initView
     * hands the bind context to the adapter and the list wrapper. The receivers registered here
     * stay registered for the whole fragment lifetime and are matched by the unregister calls in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.INSTANCE.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        mBindContext = new BaseListAdapterBindContext();
        setThemeRes(R.style.NavigatorSecondaryContentTheme_Todo);
        if (getActivity() != null) {
            IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            // The flagged registerReceiver overload takes an explicit export flag, which newer
            // Android versions expect for context-registered receivers. The older overload without
            // a flag is used otherwise.
            if (Utils.isAboveSDK34()) {
                getActivity().registerReceiver(mScreenOffReceiver, screenOffFilter, Context.RECEIVER_EXPORTED);
            } else {
                getActivity().registerReceiver(mScreenOffReceiver, screenOffFilter);
            }
        }

        new PadTodoListPresenter(this, SchedulerProvider.getInstance());

        IntentFilter filter = new IntentFilter("com.miui.todo.action.DONE_TODO");
        if (getActivity() != null) {
            if (Utils.isAboveSDK34()) {
                getActivity().registerReceiver(mTodoDoneActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(mTodoDoneActionReceiver, filter);
            }
        }

        // While the view model reports the keyboard as shown, a KeyboardHelper follows the decor
        // view insets and moves the spring-back layout's bottom margin to make room for the
        // keyboard. When the keyboard is reported hidden, the helper is released and dropped. The
        // observer is bound to the fragment's own lifecycle, not to its view.
        homeViewModel.getTodoKeyboardChange().observe(this, showSoftKey -> {
            if (showSoftKey) {
                if (getActivity() != null) {
                    ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
                    mSearchKeyboardHelper = new KeyboardHelper(mSpringBackLayout, decorView, new KeyboardMarginProcessor() {
                        @Override
                        protected void updateViewMarginBottom(View view, WindowInsets insets, int imeInsetBottom) {
                            // Clamps the IME inset at zero, so a negative inset such as -12 gives
                            // a margin of 0 rather than pulling the layout down.
                            super.updateViewMarginBottom(view, insets, Math.max(imeInsetBottom, 0));
                        }
                    });
                    mSearchKeyboardHelper.setForceMode(false);
                }
            } else if (mSearchKeyboardHelper != null) {
                mSearchKeyboardHelper.release();
                mSearchKeyboardHelper = null;
            }

        });
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        setExtraHorizontalPaddingEnable(true);
        if (isAdded()) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (action != null
                        && ("com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(action)
                        || "com.miui.todo.action.INSERT_OR_EDIT".equals(action))) {
                    mIntentAction = action;
                }
            }
            initActionBar();
            setBottomMenuMode(2);
        }

        if (getArguments() != null) {
            mTodoListType = getArguments().getInt("todo_list_type", 0);
        }

        if (mPresenter != null) {
            mPresenter.setShowListType(mTodoListType, false);
        }

        if (mTodoListType == 1) {
            todoComposeBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onUpdateArguments(Bundle args) {
        super.onUpdateArguments(args);
        if (args != null) {
            int mTodoListType = args.getInt("todo_list_type");
            String searchToken = args.getString("search_string");
            // A missing key reads as false here, so arguments without this key turn long-press
            // selection off, even though the field starts out true.
            mCanItemLongClick = args.getBoolean("can_item_long_click");
            boolean forceExitSearch = args.getBoolean("force_exit_search", true);
            //进入搜索模式
            if (mTodoListType == 3) {
                enterSearchMode(searchToken);
                return;
            }
            //退出搜索模式
            if (mInSearchMode || TextUtils.isEmpty(searchToken)) {
                exitSearchMode(searchToken, forceExitSearch);
            }
            //刷新数据
            refreshTodoData(mTodoListType);
            if (mTodoListType == 1) {
                showCreateBtn(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.INSTANCE.i(TAG, "onResume");
        homeViewModel.setGlobalComposeBtnShow(false, TAG + ".onResume,self hold btn!!!");

        if (mIsShow) {
            mPresenter.subscribe();
        }

        if (mTodoEditController != null) {
            mTodoEditController.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    /**
     * Created and released by the keyboard observer in onCreate. onDestroyView also releases it so
     * it does not outlive the view.
     */
    protected KeyboardHelper mSearchKeyboardHelper = null;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.INSTANCE.d(TAG, "onInflateView");
        mRootView = inflater.inflate(R.layout.pad_todo_fragment, container, false);
        mRootView.setOnClickListener(v -> finishActionMode());
        ((ViewGroup) mRootView).setMotionEventSplittingEnabled(false);
        initView(mRootView);

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        if (mRvTodo != null) {
            mRvTodo.removeCallbacks(mPendingDataEmptyTask);
            mRvTodo.setOnRightClickListener(null);
            mRvTodo.getRecycledViewPool().clear();
        }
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
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mScreenOffReceiver);
            getActivity().unregisterReceiver(mTodoDoneActionReceiver);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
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

    @Override
    protected void refreshTodoData(int type) {
        if (mRvTodo == null) {
            return;
        }
        if (!mRvTodo.isComputingLayout()) {
            mRvTodo.suppressLayout(true);
        }

        this.mHandler.post(() -> {
            if (!isAdded()) {
                return;
            }

            finishActionMode();
            exitEdit(false);
            mPresenter.setShowListType(type, true);
            if (!mRvTodo.isComputingLayout()) {
                mRvTodo.suppressLayout(false);
            }
            onUpdateView(type);
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isAdded()) {
                getAppCompatActivity().onBackPressed();
                return true;
            }
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when an action mode was actually running and has now been finished.
     * Without one, back is left to the caller.
     */
    public boolean onBackPressed() {
        if (mActionMode != null) {
            return finishActionMode();
        }
        return false;
    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec spec, boolean widthChanged) {
        super.onResponsiveLayout(config, spec, widthChanged);
        if (mTodoEditController != null) {
            mTodoEditController.updateScreenSpec(spec.type);
        }
    }

    /**
     * Order matters here. The RecyclerView and its layout manager must be in place before the
     * wrapper is built around it, and before initAdapterIfNeeded attaches the ItemTouchHelper to
     * it. Only after that is the adapter set through the wrapper and the wrapper put into the bind
     * context that the adapter also holds.
     */
    private void initView(View view) {
        mListContainer = view.findViewById(R.id.list_container);

        mSpringBackLayout = view.findViewById(R.id.scrollable_view_drawer);
        mSpringBackLayout.setNestedScrollingEnabled(true);
        mBlankContainer = view.findViewById(R.id.sv_blank);
        mBlankView = view.findViewById(R.id.todo_list_blank_view);
        mBlankView.updateImage(R.drawable.todo_blank_icon);
        mBlankView.updateTitle(R.string.data_empty_todo);
        mSearchResultGroup = view.findViewById(R.id.todo_search_result_group);
        mSearchResult = view.findViewById(R.id.todo_search_result);
        mRvTodo = view.findViewById(R.id.recycler_view);
        // Gives this list its own recycled-view pool, which onDestroyView clears, instead of
        // sharing one with other lists.
        mRvTodo.setRecycledViewPool(new RecyclerView.RecycledViewPool());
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

        // A right-click while the editor is open only closes the editor. Otherwise the option menu
        // is built on first use, shown at the raw pointer position, and the clicked row is checked
        // so that the menu's delete acts on it. Closing the menu resets the remembered position
        // and clears the check, unless multi_choice has already turned that check into an action
        // mode.
        mRvTodo.setOnRightClickListener(new ProTodoRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(float rawX, float rawY, int posMarked) {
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
                            if (!mRvTodoWrapper.isInActionMode()) {
                                mRvTodoWrapper.clearChoices();
                            }
                        }

                        @Override
                        public void onItemSelected(View item, int pos) {
                            int id = item.getId();
                            if (id == R.id.multi_choice) {
                                mRvTodoWrapper.startActionMode(createEditModeCallback(), PadTodoListFragment.this);
                            } else if (id == R.id.delete) {
                                if (mRvTodo != null) {
                                    mRvTodo.stopScroll();
                                }
                                deleteCheckedItems();
                            }
                        }
                    });
                }
                // The menu is shown before the position is recorded and the row is checked, so the
                // checked state lasts only until the menu is dismissed.
                int location[] = {(int) rawX, (int) rawY};
                mTodoListOptionMenu.show(mRvTodo, location);
                mTouchTodoItemPosFromRightClick = posMarked;
                mRvTodoWrapper.setItemChecked(mTouchTodoItemPosFromRightClick, true);
            }
        });

        mRvTodo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiblePosition = mRvLinearLayoutManager.findFirstVisibleItemPosition();
                // load more todos when the list gets close to the current limit
                if (NoteApp.getInstance().getTodoNumLimit() - firstVisiblePosition < 20) {
                    NoteApp.getInstance().addTodoNumLimit();
                    if (mPresenter != null) {
                        if (mInSearchMode) {
                            mPresenter.queryTodo(mBindContext.getSearchToken());
                        } else {
                            mPresenter.getAndUpdateDataToView();
                        }
                    }
                }
            }
        });
        mRvTodoWrapper = new EditableRecyclerViewWrapper(mRvTodo);
        initAdapterIfNeeded();
        mRvTodoWrapper.setAdapter(mTodoListAdapter);
        mBindContext.setEditableRecyclerViewWrapper(mRvTodoWrapper);
        // Creates the voice-input panel with the state and text callbacks defined below.
        mAudioCreatePanel = new TodoAudioCreateWindow(getActivity(), mAudioPanelCallBack, mEditViewAudioInputListener);

        // When the activity's decor view has the homepage spring-back layout, that layout is given
        // this list.
        HomepageSpringBackLayout springBackLayout = getActivity().getWindow().getDecorView().findViewById(R.id.sbl_fragments);
        if (springBackLayout != null) {
            springBackLayout.setTodoRecyclerView(mRvTodo);
        }

        // With the new permission style, a sync-state refresh is requested only if network access
        // is allowed. Otherwise, while the consent dialog is not yet accepted, a listener requests
        // the refresh on acceptance and only logs on rejection. Both paths do nothing while
        // mSyncStateController is null.
        if (PermissionUtils.supportNewPermissionStyle()) {
            if (PreferenceUtils.getAllowNetwork(getActivity())) {
                if (mSyncStateController != null) {
                    mSyncStateController.onDataSetChanged();
                }
            }
        } else {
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
                        Logger.INSTANCE.w(TAG, "user deny to authorization");
                    }
                });
            }
        }

        todoComposeBtn = view.findViewById(R.id.todo_add);
        todoComposeBtn.setOnClickListener(v -> {
            if (!isInEdit() && mTodoEditController == null) {
                createCommonTodo();
            }
        });

        // A true value on the create_new_todo event simulates a tap, so the same guards apply. The
        // observer is bound to the view lifecycle and stops when the view is destroyed.
        LiveDataEventBus.with("create_new_todo", Boolean.class).observe(getViewLifecycleOwner(), isNew -> {
            if (isNew && todoComposeBtn != null) {
                todoComposeBtn.callOnClick();
            }
        });
    }

    @Override
    public void onContentInsetChanged(Rect rect) {
        super.onContentInsetChanged(rect);
        Logger.INSTANCE.d(TAG, "todo detail onContentInsetChanged");
        mContentInset = rect;
        mRvTodo.setPadding(mRvTodo.getPaddingLeft(), mRvTodo.getPaddingTop(), mRvTodo.getPaddingRight(), rect.bottom);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) todoComposeBtn.getLayoutParams();
        layoutParams.bottomMargin = rect.bottom + getResources().getDimensionPixelSize(R.dimen.pad_floating_action_bar_margin_bottom);
        todoComposeBtn.setLayoutParams(layoutParams);
    }

    /**
     * Hides the action bar and clears its title, end view and up button; this fragment draws its
     * own controls.
     */
    private void initActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
            bar.setExpandState(0);
            bar.setResizable(false);
            bar.setTitle("");
            bar.setDisplayShowTitleEnabled(true);
            bar.setDisplayShowCustomEnabled(true);
            bar.setEndView(null);
            bar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Stores the type and drops any Folme animation still running on the compose button. Any type
     * other than 0 also cancels a running all-finish spark animation and hides the button, while
     * type 0 shows it.
     */
    private void onUpdateView(int listType) {
        mTodoListType = listType;
        Folme.clean(todoComposeBtn);
        if (listType != 0) {
            if (mRunningSparkAnim != null) {
                mRunningSparkAnim.cancel();
                mRunningSparkAnim = null;
            }

            showCreateBtn(false);
        } else {
            showCreateBtn(true);
        }
    }

    /**
     * Builds the adapter only once per view. It wires the drag, operation and group-drag
     * listeners, the bind context and the presenter, then attaches a spring ItemTouchHelper whose
     * callback wraps the adapter. Long press later turns dragging on through
     * mItemTouchHelperCallBack, and the end of the action mode turns it off again.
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

    public boolean isInEdit() {
        return mPresenter.isInEdit();
    }

    private final BroadcastReceiver mTodoDoneActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.miui.todo.action.DONE_TODO".equals(intent.getAction())) {
                return;
            }
            if (mRvTodo != null) {
                if (mRvTodo.getChildCount() < 1) {
                    AiActionUtil.asyncNotifyResult(-1);
                    return;
                }
                int pos = intent.getIntExtra("extra_done_position", 0);
                RecyclerView.LayoutManager layoutManager = mRvTodo.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    // 可视范围内第一个item的position
                    int visibleFirstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    pos += visibleFirstPosition;
                }
                RecyclerView.ViewHolder viewHolder = mRvTodo.findViewHolderForAdapterPosition(pos);
                if (viewHolder != null && viewHolder instanceof BaseTodoChildItemVh) {
                    View checkboxMask = viewHolder.itemView.findViewById(R.id.checkbox_mask);
                    CheckBox checkBox = viewHolder.itemView.findViewById(android.R.id.checkbox);
                    if (!checkBox.isChecked()) {
                        checkboxMask.callOnClick();
                        AiActionUtil.asyncNotifyResult(0);
                    } else {
                        AiActionUtil.asyncNotifyResult(-1);
                    }
                } else {
                    AiActionUtil.asyncNotifyResult(-1);
                }
            } else {
                AiActionUtil.asyncNotifyResult(-1);
            }
        }
    };

    /**
     * Showing the panel puts the presenter into audio edit mode and keeps the screen on until the
     * panel is dismissed. A completed recording and a cancelled one both leave edit mode; they
     * differ only in the first argument, which is true after completion and false after cancel.
     */
    private final BaseAudioCreatePanel.StateCallback mAudioPanelCallBack = new BaseAudioCreatePanel.StateCallback() {
        @Override
        public void onShow() {
            mPresenter.enterAudioEditMode();
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onDismiss() {
            mAudioCreatePanel.dismiss();
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onAnimUpdate(float progress) {

        }

        @Override
        public void onPrepareRecord() {

        }

        @Override
        public void onCompleteRecord() {
            mPresenter.exitEditMode(true, false);
        }

        @Override
        public void onToast(String s) {
            Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelRecord() {
            mPresenter.exitEditMode(false, false);
        }
    };

    /**
     * Ignores changes while layout is suppressed, because an animation or refresh is running, and
     * ignores a null item. The update goes to the presenter with the row's sub-position inside its
     * group. Outside search the list is redrawn at once; in search, results come back through the
     * presenter's callbacks.
     */
    private final SubTodoListListener mSubTodoListListener = new SubTodoListListener() {
        @Override
        public void onDataChanged(TodoEntity newItem, int pos, View view) {
            if (!isAdded() || mRvTodo.isLayoutSuppressed() || newItem == null) {
                return;
            }
            mPresenter.updateTodo(newItem, mTodoListAdapter.getItemInfo(pos).mSubPosition, false);
            if (!mInSearchMode) {
                refreshTodoList();
            }
        }

        @Override
        public void onDataFinishStateChanged(TodoEntity updateItem, int pos, View view, boolean isFinish) {
            if (!isAdded() || mRvTodo.isLayoutSuppressed()) {
                return;
            }
            if (isFinish) {
                if (!LiteUtils.isLiteOrMiddle() && mTodoListAdapter != null && mTodoListAdapter.isAllTodoWillFinished() && updateItem.getRemindRepeatType() == 0) {
                    view.findViewById(R.id.ll_expand_group).setClickable(false);
                    doAllFinishAnim(updateItem, pos, view);
                } else {
                    if (!mRvTodo.isComputingLayout()) {
                        mRvTodo.suppressLayout(true);
                    }
                    view.findViewById(R.id.ll_expand_group).setClickable(false);
                    doFinishAnim(updateItem, pos, view);
                }
            }
        }

        // Scrolls only when the item's bottom edge, y + height, falls below the window height
        // minus the navigation bar. For example, with window 2000, bar 100, y 1700 and height 300,
        // 2000 > 1900, so the list scrolls by 1700 minus the top margin. That brings the item up
        // to roughly the top margin.
        @Override
        public void scroll(int x, int y, int height) {
            int windowHeight = UIUtils.getWindowHeight(NoteApp.getInstance());
            int navigationBarHeight = UIUtils.getRealNavigationBarHeight(getThisActivity());
            Logger.INSTANCE.d(TAG, "scroll: y = " + y + " todoItemHeight = " + height + " windowHeight = " + windowHeight + " navigationBarHeight = " + navigationBarHeight);
            if (y + height > windowHeight - navigationBarHeight) {
                int marginTop = (int) getResources().getDimension(R.dimen.pad_todo_right_list_margin_top);
                mRvTodo.smoothScrollBy(x, y - marginTop);
            }
        }
    };

    protected ProTodoRecyclerView mRvTodo;
    protected ViewGroup mListContainer;
    /**
     * Holds the position checked by a right-click menu, or -1 while no menu is open.
     */
    private int mTouchTodoItemPosFromRightClick = -1;
    private TodoListOptionMenu mTodoListOptionMenu;
    // extra top padding applied while the search mode animation runs
    float mSearchModePaddingTopExtra = 0;
    /**
     * Holds the pending insert-or-edit action. deliverTodoIntent consumes it and sets it back to
     * null.
     */
    private String mIntentAction = null;
    /**
     * When set, it runs once on the next onDataLoaded, after the activity intent has been cleared.
     */
    private Runnable mPendingIntentTask = null;
    /**
     * Holds the running all-finish animation between its start and end callbacks, so onUpdateView
     * can cancel it when the list type changes.
     */
    private DoneSparkAnim mRunningSparkAnim = null;

    /**
     * Closes an open editor with animation when the screen turns off; nothing happens if the
     * fragment is detached.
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

    private boolean mCanItemLongClick = true;

    private AudioInputListener mEditViewAudioInputListener = new AudioInputListener() {
        @Override
        public void onAppendText(String text, String audioFileName) {
            if (mPresenter.getWorkingTodo() == null) {
                Logger.INSTANCE.w(TAG, " mEditViewAudioInputListener->onAppendText workingTodo is null");
                return;
            }
            mPresenter.getWorkingTodo().setContent(text);
            if (!TextUtils.isEmpty(audioFileName)) {
                mPresenter.getWorkingTodo().setAudioFileName(audioFileName);
            }
        }
    };

    @Override
    public void updateRemindCustomTag(boolean isNewTodo, RemindTimeConfig config) {
        if (mTodoEditController != null) {
            mTodoEditController.updateRemindCustomTag(isNewTodo, config);
        }
    }

    @Override
    public void showRemindTimePickerDialog(Long time, int source) {
        if (!isAdded()) {
            return;
        }
        if (mTodoEditController != null) {
            mTodoEditController.hideSoftInput();
        }
        mTimePickerDialog = new RemindTimePickerDialog(getContext(), R.style.NoteTheme_RemindAlertDialog,
                new RemindTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onCancel() {
                        mTimePickerDialog = null;
                        notifyMoveResult(false);
                    }

                    @Override
                    public void onTimeSet(RemindTimePickerDialog dialog, RemindTimeConfig timeConfig) {
                        mPresenter.setRemindTimeInEditMode(timeConfig);
                        notifyMoveResult(true);
                    }
                }, source);
        mTimePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTodoEditController != null) {
                    mTodoEditController.showSoftInput();
                }
            }
        });
        if (time != null) {
            mTimePickerDialog.update(time);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTimePickerDialog != null) {
                    mTimePickerDialog.show();
                }
            }
        }, 200);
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
    public void onMarkTodo(int position) {
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || mRvLinearLayoutManager == null) {
                        return;
                    }

                    mBindContext.setMarkIndex(position);
                    mBindContext.setLastMarkIndex(position);
                    mRvLinearLayoutManager.scrollToPositionWithOffset(position, 0);
                    if (mTodoListAdapter != null) {
                        mTodoListAdapter.notifyDataSetChanged();
                        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
                    }
                }
            }, 50);
        }
    }

    @Override
    public void onUpdateTodo(int updatePostion, boolean updateToFinishState) {
        if (mTodoListAdapter == null) {
            return;
        }
        mTodoListAdapter.updateData(updatePostion);
        Logger.INSTANCE.d(TAG, "onUpdateTodo: updatePosition = " + updatePostion);
        mHandler.post(() -> {
            View updateView = mRvLinearLayoutManager.findViewByPosition(updatePostion);
            if (updateView != null && updateToFinishState) {
                BaseTodoChildItemVh todoItemVh = (BaseTodoChildItemVh) mRvTodo.getChildViewHolder(updateView);
                if (todoItemVh != null && mTodoListAdapter.getRealType(mTodoListAdapter.getItemId(updatePostion)) == 0) {
                    todoItemVh.setTodoItemFinished();
                }
            }
        });
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
    }

    @Override
    public void onNewTodoAdded(TodoEntity updateItem, int position, boolean isFinish) {
        if (!isAdded()) {
            return;
        }
        if (mRvTodo.getVisibility() != View.VISIBLE) {
            onDataEmpty(false);
        } else {
            if (mTodoListAdapter != null) {
                mTodoListAdapter.notifyDataChanged();
            }
        }

        mHandler.post(() -> {
            View newTodo = mRvLinearLayoutManager.findViewByPosition(0);
            Logger.INSTANCE.d(TAG, "run: newTodo = " + newTodo + " isFinish = " + isFinish);
            if (newTodo != null && isFinish) {
                BaseTodoChildItemVh todoItemVh = (BaseTodoChildItemVh) mRvTodo.getChildViewHolder(newTodo);
                if (todoItemVh != null) {
                    todoItemVh.setTodoItemFinished();
                }
            }
        });
    }

    @Override
    public void onDataLoaded() {
        if (!mInSearchMode) {
            // only refresh the list while it is idle and not computing a layout
            if (mRvTodo.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !mRvTodo.isComputingLayout()) {
                mTodoListAdapter.notifyDataSetChanged();
            }
            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());

            // show the blank view after a short delay when the visible list becomes empty
            if (mTodoListAdapter.getItemCount() == 0 && mRvTodo.getVisibility() == View.VISIBLE) {
                // Removes any earlier pending task first so that at most one is queued. A load
                // that brings rows back in time cancels it through onDataEmpty(false), and
                // onDestroyView removes it too.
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

        if (mActionMode != null) {
            updateActionModeButton2(mActionMode);
        }

        // The activity intent is cleared before the task runs, so a later load cannot deliver the
        // same intent again.
        if (mPendingIntentTask != null) {
            if (isAdded()) {
                getActivity().setIntent(null);
            }
            mPendingIntentTask.run();
            mPendingIntentTask = null;
            return;
        }

        // An insert-or-edit action is picked up here only if none is pending already, and
        // deliverTodoIntent then consumes it. Any other action leaves mIntentAction null, so
        // deliverTodoIntent returns without doing anything.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            if (mIntentAction == null && intent.getAction() != null &&
                    ("com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(intent.getAction()) ||
                            "com.miui.todo.action.INSERT_OR_EDIT".equals(intent.getAction()))) {
                mIntentAction = intent.getAction();
            }
            deliverTodoIntent(intent);
        }
    }

    private Runnable mPendingDataEmptyTask = null;

    @Override
    public void onDataEmpty(boolean empty) {
        if (empty) {
            if (mRvTodo.getVisibility() != View.GONE) {
                if (mRvTodo.getChildCount() > 0) {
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

    @Override
    public void onUpdateTodoFinishState(boolean isFinish, boolean isNeedUpdate, int updatePosition) {
        if (!isAdded()) {
            return;
        }
        if (mInSearchMode && !TextUtils.isEmpty(mBindContext.getSearchToken())) {
            refreshSearchResult();
        } else {
            mTodoListAdapter.updateFinishData(isFinish, updatePosition);
        }
    }

    @Override
    public void onUpdateTodoData() {
        if (!isAdded()) {
            return;
        }
        if (mInSearchMode && !TextUtils.isEmpty(mBindContext.getSearchToken())) {
            refreshSearchResult();
        } else if (mTodoListAdapter != null) {
            mTodoListAdapter.notifyDataSetChanged();
            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
        }
    }

    @Override
    public void onDeleteTodo() {
        refreshSearchResult();
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
    }

    @Override
    public void onDeleteTodos() {
        finishActionMode();
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
    }

    @Override
    public void refreshTodoList() {
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
    }

    @Override
    public void onShowSearchResult(List<TodoEntity> todoEntities) {
        if (mTodoListAdapter == null) {
            Logger.INSTANCE.w(TAG, "onShowSearchResult mTodoListAdapter is null");
            return;
        }
        exitEdit(false);
        mTodoListAdapter.showSearchResult(todoEntities);
        if (mInSearchMode && !TextUtils.isEmpty(mBindContext.getSearchToken())) {
            mSearchResult.setText(getResources().getQuantityString(R.plurals.pc_todo_search_result, todoEntities.size(), todoEntities.size()));
            onDataEmpty(todoEntities.size() == 0);
        } else {
            onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        }
    }

    private void deliverTodoIntent(Intent intent) {
        if (mIntentAction == null) {
            return;
        }
        if (mIntentAction.equals("com.miui.todo.shortcut.action.INSERT_OR_EDIT")) {
            intent.setAction(Intent.ACTION_MAIN);
            mIntentAction = null;
            if ("add/text".equals(intent.getType())) {
                getActivity().setIntent(null);
                createCommonTodo();
            } else {
                long todoId = intent.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1);
                getActivity().setIntent(null);
                showTodoById(todoId);
            }
        } else if (mIntentAction.equals("com.miui.todo.action.INSERT_OR_EDIT")) {
            intent.setAction(Intent.ACTION_MAIN);
            mIntentAction = null;
            long todoId = intent.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1);
            getActivity().setIntent(null);
            showTodoById(todoId);
        }
    }

    /**
     * Closes a swiped-open row and returns the list's result for that.
     */
    public boolean closeOpenedItem() {
        return mRvTodo.closeOpenedItem();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    private View mRootView;

    @Override
    public void onEnterEditMode(TodoBaseEntity newItem, int editType, boolean fromIntent, boolean withSp) {
        if (mEditingTodoVh != null) {
            mEditingTodoVh.itemView.findViewById(R.id.v_bg).setSelected(true);
        }
        if (mRootView != null && Utils.isAccessibilityEnable(getContext())) {
            View content = mRootView.getRootView().findViewById(R.id.fragment_content);
            View barContainer = mRootView.getRootView().findViewById(R.id.action_bar_container);
            View root = mRootView.getRootView().findViewById(R.id.root_view);
            mCurrentContentAccessibilityImportant = content.getImportantForAccessibility();
            content.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            barContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        showTodoEditGroup(newItem, withSp);
    }

    @Override
    public void onExitEditMode(int editType, boolean withSp) {
        if (mEditingTodoVh != null) {
            mEditingTodoVh.itemView.findViewById(R.id.v_bg).setSelected(false);
            mEditingTodoVh = null;
        }
        if (mRootView != null && Utils.isAccessibilityEnable(getContext())) {
            View content = mRootView.getRootView().findViewById(R.id.fragment_content);
            View barContainer = mRootView.getRootView().findViewById(R.id.action_bar_container);
            View root = mRootView.getRootView().findViewById(R.id.root_view);
            content.setImportantForAccessibility(mCurrentContentAccessibilityImportant);
            barContainer.setImportantForAccessibility(mCurrentContentAccessibilityImportant);
            root.setImportantForAccessibility(mCurrentContentAccessibilityImportant);
        }

        refreshSearchResult();
    }

    /**
     * Holds the emitter of the one move that is waiting for the time picker; notifyMoveResult
     * resolves and clears it.
     */
    private ObservableEmitter<Boolean> mRemindTimeSettingDialogEmitter;

    /**
     * Clears the field before emitting, so a second call, or a call made during onNext, cannot
     * emit twice. If no move is waiting, nothing happens.
     */
    private void notifyMoveResult(boolean result) {
        ObservableEmitter<Boolean> emitter = mRemindTimeSettingDialogEmitter;
        if (emitter != null) {
            mRemindTimeSettingDialogEmitter = null;
            emitter.onNext(result);
            emitter.onComplete();
        }
    }

    /**
     * Colours the group row's time label while a drag is over it and restores it on exit or end.
     * On drop, the local state is read as the dragged DataGroupInfo and the drop row's layout
     * position is passed as fromGroup to the adapter. Any exception, for example a local state of
     * another type, is printed and ignored. Returning true for every event keeps this view
     * receiving the rest of the drag.
     */
    private View.OnDragListener mGroupDragListener = new View.OnDragListener() {
        boolean dragedResult = false;

        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    ((TextView) view.findViewById(R.id.tv_time)).setTextColor(TodoUtils.getColor(R.color.pc_todo_item_menu_delete_color));
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    ((TextView) view.findViewById(R.id.tv_time)).setTextColor(TodoUtils.getColor(R.color.widget_text));
                    break;
                case DragEvent.ACTION_DROP:
                    try {
                        DataGroupInfo item = (DataGroupInfo) dragEvent.getLocalState();
                        int fromGroup = mRvTodo.getChildLayoutPosition(view);
                        dragedResult = mTodoListAdapter.dragItemBetweenGroup(item, fromGroup);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    ((TextView) view.findViewById(R.id.tv_time)).setTextColor(TodoUtils.getColor(R.color.widget_text));
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Has empty bodies; the handle listener below forwards its events here.
     */
    private OnDragItemStateListener mTouchDragItemStateListener = new OnDragItemStateListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder vh) {
        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder vh) {

        }

        @Override
        public void onEndDrag(RecyclerView.ViewHolder vh) {

        }
    };

    /**
     * Starting a drag from the handle forwards to the touch listener and then asks the
     * ItemTouchHelper to drag that holder. A cancel puts the helper callback's selection back to
     * idle.
     */
    private OnDragItemStateListener mBtnDragItemStateListener = new OnDragItemStateListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder vh) {
            if (mTouchDragItemStateListener != null) {
                mTouchDragItemStateListener.onStartDrag(vh);
            }
            if (mItemTouchHelper != null) {
                mItemTouchHelper.startDrag(vh);
            }
        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder vh) {
            if (mTouchDragItemStateListener != null) {
                mTouchDragItemStateListener.onCancelDrag(vh);
            }
            if (mItemTouchHelperCallBack != null) {
                mItemTouchHelperCallBack.onSelectedChanged(vh, ItemTouchHelper.ACTION_STATE_IDLE);
            }
        }

        @Override
        public void onEndDrag(RecyclerView.ViewHolder vh) {

        }
    };
    //列表操作监听
    private TodoItemOperationListener mItemOperationListener = new TodoItemOperationListener() {
        // Returns a cold Observable, so nothing happens until it is subscribed. On subscription
        // the emitter is stored before moveTodo is called, so a picker opened during that call can
        // resolve it. When the presenter handles the move itself, the result arrives later from
        // the time picker: true after a time is set, false after cancel.
        @Override
        public Observable<Boolean> onMoved(TodoEntity item, int fromGroup, int toGroup) {
            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    mRemindTimeSettingDialogEmitter = emitter;
                    // complete right away when the presenter does not take over the move
                    if (!mPresenter.moveTodo(item, fromGroup, toGroup)) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }
            });
        }

        @Override
        public boolean onSimpleMoved(int fromIndex, int toIndex) {
            if (mRvTodoWrapper.isInActionMode()) {
                mRvTodoWrapper.swapCheckedStates(fromIndex, toIndex);
            }
            return true;
        }


        @Override
        public void onLongClick(View item) {
            if (item != null && !mRvTodoWrapper.isInActionMode() && canEnterEditMode() && mCanItemLongClick) {
                mItemTouchHelperCallBack.setEnableDrag(true);
                mRvTodoWrapper.setItemChecked(item, true);
                mRvTodoWrapper.startActionMode(createEditModeCallback(), PadTodoListFragment.this);
                mTodoListAdapter.notifyDataSetChanged();
                UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());

                if (mBtnDragItemStateListener != null) {
                    mBtnDragItemStateListener.onStartDrag(mRvTodo.getChildViewHolder(item));
                }
            }
        }

        @Override
        public void onClick(View item) {
            if (mRvTodo.isLayoutSuppressed()) {
                return;
            }
            cancelMarkTodo();
            if (mRvTodoWrapper.isInActionMode()) {
                onSelected(item);
                return;
            }

            if (mTodoListAdapter == null || mTodoListAdapter.isInDrag() || mPresenter.isInEdit()) {
                return;
            }
            int pos = mRvTodo.getChildLayoutPosition(item);
            mEditingTodoVh = (PadTodoChildItemVh) mRvTodo.getChildViewHolder(item);
            int viewType = mTodoListAdapter.getItemViewType(pos);
            if (viewType == 0 || viewType == 3) {
                TodoEntity todoEntity = mTodoListAdapter.getChildItem(pos);
                if (todoEntity != null) {
                    mPresenter.enterEditMode(todoEntity, pos, false, false);
                }
            }
        }

        @Override
        public void onSelected(View item) {
            if (mRvTodoWrapper.isInActionMode()) {
                mRvTodoWrapper.toggleItemChecked(item);
            }
        }

        @Override
        public void onDelete(View menuItemView) {
            int pos = mRvTodo.getChildLayoutPosition(menuItemView);
            cancelMarkTodo();
            TodoEntity todoEntity = mTodoListAdapter.getChildItem(pos);
            if (todoEntity != null) {
                mRvTodo.setMenuSwiping(false);
                TodoUtils.setSwiping(false, "onDel");
                mPresenter.deleteTodo(todoEntity, pos);
                mTodoListAdapter.deleteData(pos, 1);
            }
        }

        @Override
        public void onFinished(View menuItemView) {
            final int pos = mRvTodo.getChildLayoutPosition(menuItemView);
            // end running item animations unless the previous click was less than a second ago
            long currentCheckTime = System.currentTimeMillis();
            if ((mBindContext.pLastClickCheckTime == null || (currentCheckTime - mBindContext.pLastClickCheckTime) > 1000)
                    && mRvTodo.isAnimating() && mRvTodo.getItemAnimator() != null) {
                mRvTodo.getItemAnimator().endAnimations();
            }
            mBindContext.pLastClickCheckTime = currentCheckTime;
            if (mRvTodo.isLayoutSuppressed() || mRvTodo.isAnimating()) {
                return;
            }
            if (!mRvTodo.getChildViewHolder(menuItemView).isRecyclable()) {
                Logger.INSTANCE.d("DoFinish", " item recycleable is false, don't work");
                return;
            }
            cancelMarkTodo();
            TodoEntity todoEntity = mTodoListAdapter.getChildItem(pos);
            if (todoEntity != null) {
                todoEntity.setIsFinish(1);
                // last unfinished todo without repeat plays the all-done animation
                if (!LiteUtils.isLiteOrMiddle() && mTodoListAdapter.isAllTodoWillFinished() && todoEntity.getRemindRepeatType() == 0) {
                    doAllFinishAnim(todoEntity, pos, menuItemView);
                } else {
                    doFinishAnim(todoEntity, pos, menuItemView);
                }
            } else {
                // With no entity at that position, layout suppression is lifted so the list is not
                // left frozen.
                if (!mRvTodo.isComputingLayout()) {
                    mRvTodo.suppressLayout(false);
                }
            }
            mTodoListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onUnFinished(View menuItemView) {
            final int pos = mRvTodo.getChildLayoutPosition(menuItemView);
            DataGroupInfo newGroupItem = mTodoListAdapter.getItemInfo(pos);
            menuItemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTodoListAdapter != null) {
                        TodoEntity todoEntity = mTodoListAdapter.getChildItem(pos);
                        if (todoEntity != null) {
                            mPresenter.setTodoFinishState(todoEntity, newGroupItem.mSubPosition, pos);
                        }
                        if (!mRvTodo.isComputingLayout()) {
                            mRvTodo.suppressLayout(false);
                        }
                        if (!mInSearchMode) {
                            refreshTodoList();
                        }
                    }
                }
            }, 50);
        }

        @Override
        public void onToggleGroup(View item) {
            int pos = mRvTodo.getChildLayoutPosition(item);
            mTodoListAdapter.toggleGroupExpand(pos);
        }
    };

    protected void showCreateBtn(boolean show) {
        showCreateBtn(todoComposeBtn, show, false);
    }

    /**
     * The stretch path shows the button instantly; to hide it, a 100 ms animation shrinks it to
     * 0.8 and fades it to 0 while its visibility stays as it was. The other path resets Folme
     * state and touch and hover effects, then animates only when the visibility really changes, so
     * repeated calls with the same value do not restart the animation.
     */
    protected void showCreateBtn(View fab, final boolean show, boolean isStretch) {
        if (fab == null) {
            return;
        }
        if (isStretch) {
            if (show) {
                fab.setVisibility(View.VISIBLE);
                fab.setAlpha(1f);
                fab.setScaleX(1f);
                fab.setScaleY(1f);
            } else {
                fab.cancelLongPress();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(fab, "scaleX", 1.f, 0.8f),
                        ObjectAnimator.ofFloat(fab, "scaleY", 1.f, 0.8f),
                        ObjectAnimator.ofFloat(fab, "alpha", fab.getAlpha(), 0));
                animatorSet.setInterpolator(new CubicEaseInOutInterpolator());
                animatorSet.setDuration(100).start();
            }
            return;
        }
        Folme.clean(fab);
        Folme.use(fab).touch().setTint(Color.TRANSPARENT);
        Folme.use(fab).hover().setEffect(IHoverStyle.HoverEffect.FLOATED_WRAPPED).handleHoverOf(fab);
        if (show) {
            if (fab.getVisibility() != View.VISIBLE) {
                fab.setVisibility(View.VISIBLE);
                fab.setScaleX(1f);
                fab.setScaleY(1f);
                Folme.use(fab).visible().show();
                Folme.use(fab).state().to(ViewProperty.SCALE_X, 1f)
                        .to(ViewProperty.SCALE_Y, 1f);
            }
        } else {
            if (fab.getVisibility() == View.VISIBLE) {
                fab.cancelLongPress();
                AnimConfig animConfig = new AnimConfig();
                animConfig.setEase(EaseManager.getStyle(0, new float[]{250.0f, 0.9f, 0.8f}));
                Folme.use(fab).visible().setScale(0.8f, IVisibleStyle.VisibleType.HIDE).hide(animConfig);
            }
        }
    }


    /**
     * Blocks entering the action mode while search mode is active.
     */
    protected boolean canEnterEditMode() {
        return !mInSearchMode;
    }

    @Override
    public void setInSearchMode(boolean isSearching) {
        super.setInSearchMode(isSearching);
        if (isSearching) {
            finishActionMode();
        }
    }

    /**
     * Returns a new callback each time, each with its own menu handler.
     */
    public EditableRecyclerViewWrapper.MultiChoiceModeListener createEditModeCallback() {
        return new EditModeCallback();
    }

    /**
     * Handles the menu side of the action mode. The compose button is hidden while the mode runs.
     * On exit it is shown again only for type 0, and clipping is restored for every type except 1.
     * Delete is deferred to the next handler turn and then opens the confirmation dialog.
     */
    private class TodoListEditModeCallBackHandler implements EditModeCallBackHandler {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.todo_list_options, menu);
            showCreateBtn(false);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (mTodoListType != 1) {
                showCreateBtn(mTodoListType == 0);
                mListContainer.setClipToPadding(true);
                mListContainer.setClipChildren(true);
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.delete) {
                if (mRvTodo != null) {
                    mRvTodo.stopScroll();
                }
                mHandler.post(() -> deleteCheckedItems());
                return true;
            }
            return false;
        }

        @Override
        public void updateActionItems() {
        }
    }

    /**
     * Handles the shared bookkeeping of the action mode and delegates menu details to the handler.
     * Every change to the checks refreshes the select-all button.
     */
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
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        /**
         * The static sForbidSwipe flag blocks swipe menus until the mode is destroyed. The adapter
         * switches to edit mode and the mode is stored. The top padding becomes the margin dimen
         * plus the inset top, for example 24 + 60 = 84 px. With clip-to-padding off, rows can draw
         * into that padding; children are clipped only when blur is off.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            SwipeMenuLayout.sForbidSwipe = true;
            mTodoListAdapter.setEditMode(true);
            mTodoListAdapter.notifyDataSetChanged();
            updateActionModeButton2(mode);
            mActionMode = mode;
            int topPadding = mContentInset != null ? mContentInset.top : 0;
            mListContainer.setPadding(mListContainer.getPaddingLeft(), mListContainer.getResources().getDimensionPixelSize(R.dimen.pad_todo_right_list_margin_top) + topPadding, mListContainer.getPaddingRight(), mListContainer.getPaddingBottom());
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

        /**
         * button1 finishes the mode. button2 flips select-all over the unfinished rows for type 0
         * and the finished rows for type 1; for other types it does nothing. Every click is then
         * passed to the handler, which handles delete.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == android.R.id.button1) {
                mode.finish();
            } else if (item.getItemId() == android.R.id.button2) {
                Logger.INSTANCE.d(TAG, "onActionItemClicked: mTodoListType: " + mTodoListType);
                if (mTodoListType == 0) {
                    Logger.INSTANCE.d(TAG, "onActionItemClicked: !mRvTodoWrapper.isAllUnfinishItemsChecked()" + !mRvTodoWrapper.isAllUnfinishItemsChecked());
                    mRvTodoWrapper.setAllItemsChecked(!mRvTodoWrapper.isAllUnfinishItemsChecked());
                } else if (mTodoListType == 1) {
                    mRvTodoWrapper.setAllItemsChecked(!mRvTodoWrapper.isAllFinishedItemsChecked());
                }
            }
            return mCallbackHandler.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (!isAdded() || mTodoListAdapter == null) {
                return;
            }
            mTodoListAdapter.setEditMode(false);
            mTodoListAdapter.notifyDataSetChanged();
            mActionMode = null;
            cancelMarkTodo();
            mItemTouchHelperCallBack.setEnableDrag(false);
            mCallbackHandler.onDestroyActionMode(mode);
            SwipeMenuLayout.sForbidSwipe = false;
            //还原padding
            mListContainer.setPadding(mListContainer.getPaddingLeft(), mListContainer.getResources().getDimensionPixelSize(R.dimen.pad_todo_right_list_margin_top), mListContainer.getPaddingRight(), mListContainer.getPaddingBottom());
            mListContainer.setClipToPadding(true);
            mListContainer.setClipChildren(true);
            mListContainer.requestLayout();
        }
    }

    /**
     * Declares a callback for a chosen remind time or a cancelled choice.
     */
    public interface OnTimeSetListener {
        void onTimeSet(RemindTimeConfig config);

        void onCancel();
    }

    /**
     * When every row of the current list is checked, the button offers deselect-all, otherwise
     * select-all; types other than 0 and 1 always offer select-all. With the miuix SDK, an icon in
     * the night or day variant is used instead of text. The mode is cast to EditActionMode, so it
     * must come from that action mode implementation.
     */
    protected void updateActionModeButton2(ActionMode mode) {
        EditActionMode editActionMode = (EditActionMode) mode;
        boolean checked;
        if (mTodoListType == 0) {
            checked = mRvTodoWrapper.isAllUnfinishItemsChecked();
        } else if (mTodoListType == 1) {
            checked = mRvTodoWrapper.isAllFinishedItemsChecked();
        } else {
            checked = false;
        }
        if (UIUtils.isMiuiXSdkSupported()) {
            int deselectIcon = DisplayUtils.isNightMode() ?
                    R.drawable.miuix_action_icon_deselect_all_dark :
                    R.drawable.miuix_action_icon_deselect_all_light;
            int selectIcon = DisplayUtils.isNightMode() ?
                    R.drawable.miuix_action_icon_select_all_dark :
                    R.drawable.miuix_action_icon_select_all_light;
            editActionMode.setButton(android.R.id.button2, null,
                    !checked ? selectIcon : deselectIcon);

        } else {
            editActionMode.setButton(android.R.id.button2, checked ? R.string
                    .miuix_appcompat_action_mode_deselect_all : R.string
                    .miuix_appcompat_action_mode_select_all);
        }
    }

    /**
     * Reports whether an action mode was running before the call; it returns false when the
     * wrapper has not been built yet.
     */
    public boolean finishActionMode() {
        if (mRvTodoWrapper == null) {
            return false;
        }
        boolean isInActionMode = mRvTodoWrapper.isInActionMode();
        mRvTodoWrapper.finishActionMode();
        return isInActionMode;
    }

    private void showTodoById(long todoId) {
        finishActionMode();
        mWorkingTodoIdFromIntent = todoId;
        if (todoId != -1) {
            mPresenter.setEditTodoFromIntent(todoId);
        }
    }

    @Override
    public void exitEdit(boolean anim) {
        if (isShowEdit()) {
            if (anim) {
                mTodoEditController.dismiss();
            } else {
                mTodoEditController.dismissNoAnim();
            }
        }
    }

    private void createCommonTodo() {
        if (isShowEdit()) {
            return;
        }
        finishActionMode();
        cancelMarkTodo();
        closeOpenedItem();
        isNewTodo = true;
        mPresenter.enterEditMode(null, -1, false, false);
    }

    /**
     * Runs the stored search token again, and does nothing outside search mode.
     */
    private void refreshSearchResult() {
        if (mInSearchMode) {
            mPresenter.queryTodo(mBindContext.getSearchToken());
        }
    }

    /**
     * Skips the call when the activity is gone or finishing. A new controller is built each time.
     * When it closes, the presenter leaves edit mode if it is still in it, the controller field is
     * cleared so the compose button works again, and an open time picker is closed.
     */
    private void showTodoEditGroup(TodoBaseEntity data, boolean withSp) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        mTodoEditController = createEditController(data);
        mTodoEditController.setContentData(data);
        mTodoEditController.setWindowListener(new BaseTodoEditController.OnWindowListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                if (mPresenter != null && mPresenter.isInEdit()) {
                    mPresenter.exitEditMode(true, false);
                }
                mTodoEditController = null;
                if (mTimePickerDialog != null) {
                    mTimePickerDialog.dismiss();
                    mTimePickerDialog = null;
                }
            }
        });

        mTodoEditController.updateScreenSpec(getResponsiveState().getType());
        mTodoEditController.show(mRootView);
    }

    public boolean isShowEdit() {
        return mTodoEditController != null && mTodoEditController.isShow();
    }

    /**
     * Rebinds the last marked row and resets the last mark to -1; the current mark index is left
     * as it is.
     */
    private void cancelMarkTodo() {
        if (mBindContext.getLastMarkIndex() != -1) {
            mTodoListAdapter.notifyItemChanged(mBindContext.getLastMarkIndex());
            mBindContext.setLastMarkIndex(-1);
        }
    }

    @Override
    public void finishTodoInData(TodoEntity todoEntity, int position) {
        if (mTodoListAdapter != null) {
            TodoEntity tmp = mTodoListAdapter.getChildItem(position);
            DataGroupInfo group = mTodoListAdapter.getItemInfo(position);
            if (tmp != null && todoEntity != null) {
                mPresenter.updateTodo(todoEntity, mTodoListAdapter.getItemInfo(position).mSubPosition, true);
            } else if (tmp != null) {
                mPresenter.setTodoFinishState(tmp, group.mSubPosition, position);
            }

            if (PreferenceUtils.getEnableFloatMode(getContext().getApplicationContext())) {
                FloatWindowManagerAgent.notifyDataChanged();
            }
        }
    }


    @Override
    public void doFinishAnim(TodoEntity entity, int position, View view) {
        // let the item draw outside the list while the animation runs
        mListContainer.setClipChildren(false);
        TodoAnimHelper.doFinishAnim(this, entity, position, view, new Runnable() {
            @Override
            public void run() {
                mListContainer.setClipChildren(true);
            }
        });
    }

    @Override
    public void doAllFinishAnim(final TodoEntity updateItem, final int pos, final View view) {
        ViewGroup root = (ViewGroup) getView();
        final FrameLayout background = new FrameLayout(getContext());
        TodoAnimHelper.doAllFinishAnim(this, updateItem, pos, view, root, background, PadTodoItemForAllFinishVh.newInstance(background), new TodoAnimHelper.Listener() {
            @Override
            public void onStart(DoneSparkAnim anim) {
                mRunningSparkAnim = anim;
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onEnd() {
                mRunningSparkAnim = null;
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
                mRunningSparkAnim = null;
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean getIsNewTodo() {
        return isNewTodo;
    }

    @Override
    public void setIsNewTodo(boolean isNewTodo) {
        this.isNewTodo = isNewTodo;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String queryText) {
        return true;
    }

    /**
     * The flag is set before the presenter is told, so callbacks that follow take the search
     * paths. The token goes into the bind context before the query runs. Only type 0 hides the
     * compose button here, since type 1 has it hidden already.
     */
    public void enterSearchMode(String searchText) {
        mInSearchMode = true;
        mPresenter.enterSearchMode();
        mBindContext.setSearchToken(searchText);
        if (mTodoListType == 0) {
            todoComposeBtn.setVisibility(View.GONE);
        }
        mPresenter.queryTodo(mBindContext.getSearchToken());
    }

    /**
     * Returns early when search is not active and exit is not forced. The token is cleared when it
     * is empty or exit is forced; a non-empty token with force false stays stored. The blank view
     * then follows the full adapter count, and type 0 gets its compose button back.
     */
    public void exitSearchMode(String searchText, boolean forceExit) {
        if (!isAdded() || (!mInSearchMode && !forceExit)) {
            return;
        }
        mInSearchMode = false;
        if (TextUtils.isEmpty(searchText) || forceExit) {
            mBindContext.setSearchToken("");
        }
        if (mPresenter != null) {
            mPresenter.exitSearchMode();
        }
        if (mTodoListAdapter != null) {
            onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        }
        if (mTodoListType == 0) {
            todoComposeBtn.setVisibility(View.VISIBLE);
        }
        if (mTodoListAdapter != null) {
            mTodoListAdapter.exitSearchMode();
        }
    }

    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        mInSearchMode = true;
        mPresenter.enterSearchMode();
    }

    @Override
    public void onAddNewTodo(boolean isfinish) {

    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        Logger.INSTANCE.d(TAG, "onDestroySearchMode: ");
        mInSearchMode = false;
        mPresenter.exitSearchMode();
        mTodoListAdapter.exitSearchMode();
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
    }

    @Override
    public void onSearchModeAnimStart(boolean isEntering) {
        if (!isAdded()) {
            return;
        }
        if (isEntering) {
            mSearchModePaddingTopExtra = getResources().getDimension(R.dimen.search_result_list_padding_top);
        } else {
            mRvTodo.closeOpenedItem();
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean isEntering, float progress) {
        if (!isAdded()) {
            return;
        }
        if (!isEntering) {
            progress = 1f - progress;
        }
        progress = progress * mSearchModePaddingTopExtra;
        try {
            mRootView.setPadding(mRootView.getPaddingLeft(), (int) progress, mRootView.getPaddingRight(), mRootView.getPaddingBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSearchModeAnimStop(boolean isEntering) {
        if (!isAdded()) {
            return;
        }
        if (!isEntering) {
            mSearchModePaddingTopExtra = 0;
            try {
                mRootView.setPadding(mRootView.getPaddingLeft(), 0, mRootView.getPaddingRight(), mRootView.getPaddingBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the menu-specific part of the action mode out of EditModeCallback, which does the
     * shared work and then calls into it.
     */
    private interface EditModeCallBackHandler {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        void onDestroyActionMode(ActionMode mode);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void updateActionItems();
    }

    @Override
    public void setPresenter(IBaseTodoListContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull((TodoListContract.Presenter) presenter);
    }

    private TodoListContract.Presenter mPresenter;

    /**
     * The message counts the rows checked when the dialog is built; the ids are read only when the
     * user confirms. Confirming clears the choices, stops scrolling and asks the presenter to
     * delete, and its onDeleteTodos callback then ends the action mode. A dialog that is still
     * showing is closed before the new one is shown, and the new one is passed to manageDialog.
     */
    private void deleteCheckedItems() {
        final FragmentActivity activity = getActivity();
        String title = getString(R.string.todo_alert_title_delete);
        String message = getResources().getQuantityString(R.plurals.todo_alert_message_delete,
                mRvTodoWrapper.getCheckedItemCount(), mRvTodoWrapper.getCheckedItemCount());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog_Theme_DayNight_Danger);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.todo_menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                long[] todoEntityIds = mRvTodoWrapper.getCheckedItemIndexs();
                mRvTodoWrapper.clearChoices();
                if (mRvTodo != null) {
                    mRvTodo.stopScroll();
                }
                mPresenter.deleteTodos(todoEntityIds);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        if (mDeleteTodoDialog != null && mDeleteTodoDialog.isShowing()) {
            mDeleteTodoDialog.dismiss();
        }
        if (LiteUtils.isSuperLite()) {
            builder.setEnableDialogImmersive(true);
        }
        mDeleteTodoDialog = builder.show();
        manageDialog(mDeleteTodoDialog);
    }
}
