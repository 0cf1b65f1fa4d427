package com.miui.notes.page;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Preconditions;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SpringItemTouchHelper;

import com.miui.common.record.AudioInputListener;
import com.miui.common.stat.ToDoStat;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.KeyboardHelper;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.softinputhelper.KeyboardMarginProcessor;
import com.miui.common.view.BaseAudioCreatePanel;
import com.miui.common.view.CreateBtnWrapper;
import com.miui.common.view.DoneSparkAnim;
import com.miui.common.view.ListBlankView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.assist.CtaActivityResult;
import com.miui.notes.component.CreateAsrDataDialog;
import com.miui.notes.component.datafolder.DataFolderListAdapter;
import com.miui.notes.tool.PermissionNewUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
import com.miui.todo.base.EditableRecyclerViewWrapper;
import com.miui.todo.base.OnDragItemStateListener;
import com.miui.todo.base.OnSwipeItemListener;
import com.miui.todo.base.TodoLayoutManager;
import com.miui.todo.base.todolist.BaseTodoChildItemVh;
import com.miui.todo.base.todolist.IBaseTodoListContract;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.feature.todoedit.BaseTodoEditController;
import com.miui.todo.feature.todoedit.TodoEditController;
import com.miui.todo.feature.todolist.TodoItemForAllFinishVh;
import com.miui.todo.feature.todolist.TodoItemOperationListener;
import com.miui.todo.feature.todolist.TodoListAdapter;
import com.miui.todo.feature.todolist.TodoListAdapterBindContext;
import com.miui.todo.feature.todolist.TodoListContract;
import com.miui.todo.feature.todolist.TodoListItemTouchHelperCallback;
import com.miui.todo.feature.todolist.TodoListPresenter;
import com.miui.todo.feature.todolist.TodoSearchCallback;
import com.miui.todo.utils.SchedulerProvider;
import com.miui.todo.utils.TodoAnimHelper;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.RemindTimePickerDialog;
import com.miui.todo.view.TodoAudioCreateWindow;
import com.miui.todo.view.TodoRecyclerView;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.animation.IStateStyle;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.internal.app.widget.ActionBarImpl;
import miuix.micloudview.MiCloudStateView;
import miui.accounts.ExtraAccountManager;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.responsive.map.ScreenSpec;
import miuix.springback.view.SpringBackLayout;
import miuix.view.EditActionMode;

public class TodoPageFragment extends BasePageFragment implements TodoListContract.View,
        SearchView.OnQueryTextListener, TodoSearchCallback.OnSearchListener {
    private static final String KEY_SHOW_CTA_FOR_AUDIO = "show_cta_for_audio";
    public static final String TODO_LIST_TYPE = "todo_list_type";
    public static final boolean USE_TODO_LIST_TYPE = false;

    private static final String TAG = "TodoPageFragment";
    /**
     * Request code checked in onActivityResult; a result carrying it ends edit mode, re-enables
     * swipe menus and shows the create button again unless search mode is active.
     */
    private static final int EDIT_CODE = 100;

    protected boolean mShowingCtaForAudio = false;
    protected boolean mIsDragging = false;
    protected View mSearchBar;

    protected TodoListContract.Presenter mPresenter;
    protected TodoRecyclerView mRvTodo;
    protected EditableRecyclerViewWrapper mRvTodoWrapper;
    protected TodoListAdapter mTodoListAdapter;
    private TodoListAdapterBindContext mBindContext;
    protected SpringBackLayout mSpringBackLayout;
    protected Handler mHandler;
    /**
     * Current list category, handed to the presenter by refreshTodoData; onUpdateView shows the
     * create button only for category 0, and changeTodoCategory ignores a request for the category
     * already set.
     */
    protected int mTodoListType = 2;
    protected TodoSearchCallback mSearchCallBack;
    /**
     * Spark animation of the all-finished effect while it runs; the doAllFinishAnim listener sets
     * and clears it, so onUpdateView can cancel a running one when the category changes.
     */
    private DoneSparkAnim mRunningSparkAnim = null;
    protected View mBlankViewContainer;
    protected BaseTodoEditController mTodoEditController;
    protected AlertDialog mDeleteTodoDialog;
    /**
     * Holder of the row opened for editing by a click; its v_bg child is marked selected during
     * the edit, and onExitEditMode clears both the selection and this field.
     */
    protected BaseTodoChildItemVh mEditingTodoVh = null;

    /**
     * Swaps the list for the blank view and makes the blank view the spring-back target.
     * onDataEmpty posts it with a 300 ms delay and removes it again if data comes back before it
     * runs.
     */
    protected Runnable mPendingShowDataEmpty = new Runnable() {

        @Override
        public void run() {
            mRvTodo.setVisibility(View.GONE);
            mBlankViewContainer.setVisibility(View.VISIBLE);
            mSpringBackLayout.setTarget(mBlankViewContainer);
        }
    };

    protected ActionMode mActionMode;
    /**
     * True while the all-finished flow animation plays; while it is true the cloud state layout
     * listener returns without touching the nested header.
     */
    private boolean isInFlowAnim;
    private CreateBtnWrapper mCreateBtnWrapper;
    /**
     * Launch action of kind INSERT_OR_EDIT waiting for deliverTodoIntent, which runs from
     * onDataLoaded; it is reset to null once handled, so later data loads do not repeat it.
     */
    private String mIntentAction = null;
    /**
     * Time of the last accepted add request, used by onContentAdd's 400 ms throttle. onResume also
     * sets it, so an add request within 400 ms of resuming is dropped.
     */
    private long mLastTriggerAddTime = -1;
    /**
     * Marks that the edit session being started creates a new to-do; the create paths set it and
     * it is exposed through getIsNewTodo and setIsNewTodo.
     */
    private boolean isNewTodo = false;
    private ItemTouchHelper mItemTouchHelper;
    private TodoListItemTouchHelperCallback mItemTouchHelperCallBack;
    protected boolean mInEdit;
    private NestedHeaderLayout mNestedHeaderLayout;
    private DataFolderListAdapter mDataFolderListAdapter;
    protected ListBlankView mListBlankView = null;
    /**
     * Last seen orientation. It starts undefined so that the first onResponsiveLayout only records
     * the value and later calls can detect a real change.
     */
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;
    private RemindTimePickerDialog mTimePickerDialog;

    private SyncStateController mSyncStateController;
    protected CreateAsrDataDialog mCreateAsrDataDialog;
    private TextView mSearchBarTextView;
    protected boolean mInSearchMode;

    private View mRootView;
    private TodoLayoutManager mRvLinearLayoutManager;
    private TodoAudioCreateWindow mAudioCreatePanel;
    private MiCloudStateView mBrivaTorStateView;
    private boolean mIsFoldDevice = false;
    protected KeyboardHelper mSearchKeyboardHelper = null;

    /**
     * Maps create-button gestures onto the voice panel. The show gesture starts an add, a plain
     * one on new lite or middle builds and a voice one otherwise; the normal, want-cancel and
     * cancel states are forwarded to the panel only while it is showing.
     */
    private final CreateBtnWrapper.StateChangeListener mAudioPanelStateListener =
            new CreateBtnWrapper.StateChangeListener() {
        @Override
        public void onShow(View createBtn) {
            if (LiteUtils.isNewLiteOrMiddle()) {
                onContentAdd();
            } else {
                onAddAudioTodo(false);
            }
        }


        @Override
        public void onDismiss(View createBtn) {
            // Multi-select mode in the home view model is reset before the recording is completed,
            // whether or not the panel is showing.
            homeViewModel.changeMultiMode(0);
            if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                mAudioCreatePanel.completeRecord();
            }
        }

        @Override
        public void onNormal() {
            if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                mAudioCreatePanel.prepareRecord();
            }
        }

        @Override
        public void onWantCancel() {
            if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                mAudioCreatePanel.willCancelRecord();
            }
        }

        @Override
        public void onCancel(View createBtn) {
            if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                mAudioCreatePanel.cancelRecord();
            }
        }
    };

    /**
     * Follows the voice panel's own lifecycle. Showing moves the create button to state 3, puts
     * the presenter into audio edit mode and keeps the screen on; a completed recording calls
     * exitEditMode with true as first argument and a cancelled one with false; dismissing restores
     * button state 1, re-enables page swiping and drops the keep-screen-on flag.
     */
    private final BaseAudioCreatePanel.StateCallback mAudioPanelCallBack =
            new BaseAudioCreatePanel.StateCallback() {
        @Override
        public void onShow() {
            mCreateBtnWrapper.changeState(3);
            mPresenter.enterAudioEditMode();
            if (getActivity() != null) {
                // Keeps the display awake during recording; onDismiss clears the same flag.
                getActivity().getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onAnimUpdate(float action) {
        }

        @Override
        public void onPrepareRecord() {
        }

        @Override
        public void onToast(String message) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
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
            mCreateBtnWrapper.changeState(1);
            mAudioCreatePanel.dismiss();
            homeViewModel.setVpScrollable(true);
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    /**
     * Closes an open nested header trigger whenever the cloud state view re-lays out, except
     * during the flow animation. With the view shown and top item heights summing to zero, the
     * open trigger is set to auto-close and the method returns early; otherwise the final check
     * does the same. Example: heights {0, 0} take the early return, heights {48} reach the final
     * check.
     */
    private final MiCloudStateView.ILayoutUpdateListener mLayoutUpdateListener =
            new MiCloudStateView.ILayoutUpdateListener() {
        @Override
        public void onLayoutUpdate(boolean isShow, boolean isCloudHidden, boolean isCloudError,
                                   int[] topItemHeights) {
            if (isInFlowAnim) {
                return;
            }

            if (isShow && topItemHeights != null && topItemHeights.length > 0) {
                int topItemHeightByAll = 0;
                for (int height : topItemHeights) {
                    topItemHeightByAll += height;
                }
                if (topItemHeightByAll == 0 && mNestedHeaderLayout.isTriggerOpen()) {
                    mNestedHeaderLayout.setAutoTriggerClose(true);
                    return;
                }
            }
            if (mNestedHeaderLayout.isTriggerOpen()) {
                mNestedHeaderLayout.setAutoTriggerClose(true);
            }
        }
    };

    /**
     * A new to-do starts from the add button only while no edit is reported and no editor
     * controller exists, so tapping it while the editor is open does nothing.
     */
    private final View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.content_add && !isInEdit() && mTodoEditController == null) {
                onContentAdd();
            }
        }
    };

    /**
     * Writes speech recognition results into the presenter's working to-do. It keeps the last
     * non-empty text per working to-do: after "buy milk" followed by an empty result the content
     * stays "buy milk". When the working to-do object changes, the remembered text resets to empty
     * so text from one to-do is not written into the next.
     */
    private final AudioInputListener mEditViewAudioInputListener = new AudioInputListener() {
        private String lastValidContent = "";
        private Object lastWorkingTodo = null;

        @Override
        public void onAppendText(String content, String audioFileName) {
            // Results arriving when no to-do is being edited are logged and dropped.
            if (mPresenter.getWorkingTodo() == null) {
                Log.w(TAG, " mEditViewAudioInputListener->onAppendText workingTodo is null");
                return;
            }
            if (mPresenter.getWorkingTodo() != lastWorkingTodo) {
                lastWorkingTodo = mPresenter.getWorkingTodo();
                lastValidContent = "";
            }
            // keep the last non-empty recognized text of the current todo
            if (!TextUtils.isEmpty(content)) {
                lastValidContent = content;
            }
            mPresenter.getWorkingTodo().setContent(lastValidContent);
            // An empty file name leaves any audio file name already set on the to-do in place.
            if (!TextUtils.isEmpty(audioFileName)) {
                mPresenter.getWorkingTodo().setAudioFileName(audioFileName);
            }
        }
    };

    /**
     * Receives item gestures from the adapter and turns them into presenter calls, checked-state
     * changes or finish animations.
     */
    private TodoItemOperationListener mItemOperationListener = new TodoItemOperationListener() {
        @Override
        public Observable<Boolean> onMoved(TodoEntity entity, int from, int to) {
            // The presenter move is wrapped in an Observable that emits true and completes only
            // when moveTodo returns false; when it returns true nothing is emitted.
            return Observable.create(emitter -> {
                if (!mPresenter.moveTodo(entity, from, to)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            });
        }

        @Override
        public boolean onSimpleMoved(int from, int to) {
            // During multi-select the checked states are swapped along with the rows, so the
            // selection follows a drag.
            if (mRvTodoWrapper.isInActionMode()) {
                mRvTodoWrapper.swapCheckedStates(from, to);
            }
            return true;
        }

        // A long press enters multi-select: drag is enabled, the pressed row is checked, swipe
        // menus are blocked and the action mode starts with a new EditModeCallback. Nothing
        // happens without a view, when multi-select is already active, or when canEnterEditMode
        // refuses, which it does during search.
        @Override
        public void onLongClick(View view) {
            if (view != null && !mRvTodoWrapper.isInActionMode() && canEnterEditMode()) {
                mItemTouchHelperCallBack.setEnableDrag(true);
                mRvTodoWrapper.setItemChecked(view, true);
                SwipeMenuLayout.sForbidSwipe = true;
                mRvTodoWrapper.startActionMode(createEditModeCallback(), TodoPageFragment.this);
                // start dragging the long-pressed item right away
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        mBtnDragItemStateListener.onStartDrag(mRvTodo.getChildViewHolder(view));
                    } catch (Exception e) {
                        Log.e(TAG, "error in onStartDrag " + e);
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped while layout is suppressed, as it is during refreshTodoData's
            // category switch.
            if (mRvTodo.isLayoutSuppressed()) {
                return;
            }
            cancelMarkTodo();
            // In multi-select a click toggles the row's checked state; otherwise it opens the row
            // for editing, unless a drag or an edit is already in progress.
            if (mRvTodoWrapper.isInActionMode()) {
                onSelected(view);
            } else {
                if (mTodoListAdapter.isInDrag()) {
                    return;
                }
                if (mTodoListAdapter != null) {
                    if (mPresenter.isInEdit()) {
                        return;
                    }
                    int position = mRvTodo.getChildLayoutPosition(view);
                    int itemViewType = mTodoListAdapter.getItemViewType(position);
                    // Only view types 0 and 3 open the editor; clicks on other row types do
                    // nothing. The holder is kept so onEnterEditMode can highlight the row.
                    if (itemViewType == 0 || itemViewType == 3) {
                        TodoEntity childItem = mTodoListAdapter.getChildItem(position);
                        if (childItem != null) {
                            mEditingTodoVh = (BaseTodoChildItemVh) mRvTodo.getChildViewHolder(view);
                            mPresenter.enterEditMode(childItem, position, false, false);
                        }
                    }
                }
            }
        }

        @Override
        public void onSelected(View view) {
            if (mRvTodoWrapper.isInActionMode()) {
                mRvTodoWrapper.toggleItemChecked(view);
            }
        }

        // Deletes a swiped row: the menu-swiping flags are cleared first, then the presenter
        // deletes the entity and the adapter removes one row at that same position.
        @Override
        public void onDelete(View view) {
            int position = mRvTodo.getChildLayoutPosition(view);
            cancelMarkTodo();
            TodoEntity childItem = mTodoListAdapter.getChildItem(position);
            if (childItem != null) {
                mRvTodo.setMenuSwiping(false);
                TodoUtils.sIsMenuSwiping = false;
                mPresenter.deleteTodo(childItem, position);
                mTodoListAdapter.deleteData(position, 1);
            }
        }

        // Marks a row finished. A tap within 1000 ms of the previous one does not force running
        // item animations to end, and since the list is then still animating the tap is ignored.
        // Example: taps at 0 ms and 600 ms while items animate: the first ends the animations and
        // proceeds, the second sees isAnimating and does nothing; a tap at 1,200 ms would end them
        // again.
        @Override
        public void onFinished(View view) {
            int position = mRvTodo.getChildLayoutPosition(view);
            long currentTime = System.currentTimeMillis();
            if ((mBindContext.pLastClickCheckTime == null
                    || currentTime - mBindContext.pLastClickCheckTime > 1000)
                    && mRvTodo.isAnimating()
                    && mRvTodo.getItemAnimator() != null) {
                mRvTodo.getItemAnimator().endAnimations();
            }
            mBindContext.pLastClickCheckTime = currentTime;
            if (!mRvTodo.isLayoutSuppressed() && !mRvTodo.isAnimating()) {
                // A holder marked not recyclable is skipped and the tap has no effect.
                if (!mRvTodo.getChildViewHolder(view).isRecyclable()) {
                    Log.d("DoFinish", " item recycleable is false, don't work");
                    return;
                }
                cancelMarkTodo();
                TodoEntity childItem = mTodoListAdapter.getChildItem(position);
                if (childItem != null) {
                    childItem.setIsFinish(1);
                    mPresenter.refreshCacheData();
                    // When every remaining to-do is about to be finished, the build is neither
                    // lite nor middle and the item's remind repeat type is 0, the larger
                    // all-finished animation runs; otherwise the single-row finish animation runs.
                    if (!LiteUtils.isLiteOrMiddle() && mTodoListAdapter.isAllTodoWillFinished()
                            && childItem.getRemindRepeatType() == 0) {
                        // Set before the animation starts so cloud layout updates are ignored from
                        // the outset; the animation listener's onStart, onEnd and onCancel
                        // maintain it afterwards.
                        isInFlowAnim = true;
                        doAllFinishAnim(childItem, position, view);
                    } else {
                        doFinishAnim(childItem, position, view);
                    }
                } else {
                    // No entity means no animation will follow, so layout suppression is lifted
                    // here.
                    mRvTodo.suppressLayout(false);
                }
            }
        }

        // Reverts a row to unfinished after a 50 ms delay. The group info is read at once, while
        // the position still maps to that row, and its sub-position goes with the entity to
        // setTodoFinishState; afterwards layout suppression is lifted and the list refreshed
        // unless searching.
        @Override
        public void onUnFinished(View view) {
            int position = mRvTodo.getChildLayoutPosition(view);
            DataGroupInfo itemInfo = mTodoListAdapter.getItemInfo(position);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTodoListAdapter != null) {
                        TodoEntity childItem = mTodoListAdapter.getChildItem(position);
                        if (childItem != null) {
                            mPresenter.setTodoFinishState(childItem, itemInfo.mSubPosition, position);
                        }
                        mRvTodo.suppressLayout(false);
                        if (!mInSearchMode) {
                            refreshTodoList();
                        }
                    }
                    mRvTodo.suppressLayout(false);
                    if (!mInSearchMode) {
                        refreshTodoList();
                    }
                }
            }, 50);
        }

        @Override
        public void onToggleGroup(View view) {
            // Expands or collapses the group whose header row was clicked.
            mTodoListAdapter.toggleGroupExpand(mRvTodo.getChildLayoutPosition(view));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getArguments();
        }
        // The presenter object is not kept here; mPresenter is assigned only through setPresenter,
        // and the adapter built later in initView reads it.
        new TodoListPresenter(this, SchedulerProvider.getInstance());
        // The bind context has to exist before initView, where the adapter and the wrapper are
        // attached to it.
        mBindContext = new TodoListAdapterBindContext();
        setThemeRes(R.style.NavigatorContentChildTheme);
        mIsFoldDevice = RomUtils.isFoldDevice();
        // Activity result launchers must be registered while the fragment is being created, before
        // it is started, so registration happens here instead of where the launchers are used.
        initResultLauncher();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restamping the throttle time blocks add requests for 400 ms after the page resumes.
        mLastTriggerAddTime = System.currentTimeMillis();
        Log.i(TAG, "onResume");
        if (mPresenter != null) {
            mPresenter.subscribe();
        }
        if (mTodoEditController != null) {
            mTodoEditController.onResume();
        }
        mSyncStateController.onResume();
        // The cloud status view is hidden when isHideCloudGuide says so; otherwise it is shown,
        // except in search mode, where its visibility is left as it is.
        if (isHideCloudGuide()) {
            mBrivaTorStateView.setVisibility(View.GONE);
        } else if (!mInSearchMode) {
            mBrivaTorStateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An open editor saves its to-do before the page goes to the background.
        if (mTodoEditController != null && mTodoEditController.isShow()) {
            mTodoEditController.saveTodoBeforeDestroy();
        }
        mRvTodo.stopScroll();
        mSyncStateController.onPause();
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
        notifyTakeSnapshotQs();
    }

    @Nullable
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), root, false);
        mRootView = view;
        // The Handler binds to the looper of the inflating thread, the main thread, and drives the
        // delayed blank view and create actions; it only exists after inflation, so onDataEmpty
        // and createCommonTodo need the view to have been inflated.
        mHandler = new Handler();
        ((ViewGroup) mRootView).setMotionEventSplittingEnabled(false);
        initView(view);
        return view;
    }

    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);
        Log.d(TAG, "Todo Page onContentInsetChanged:" + insets);
        if (mRvTodo != null) {
            // The bottom inset becomes the list's bottom padding so the last rows can scroll clear
            // of it, and the add button's bottom margin is the inset plus
            // floating_action_bar_margin_bottom; an inset of 120 px and a 48 px dimension give a
            // 168 px margin.
            mRvTodo.setPadding(mRvTodo.getPaddingLeft(), mRvTodo.getPaddingTop(),
                    mRvTodo.getPaddingRight(), insets.bottom);
        }
        if (mBtnContentAdd != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    mBtnContentAdd.getLayoutParams();
            layoutParams.bottomMargin = insets.bottom + getResources()
                    .getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom);
            mBtnContentAdd.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onViewInflated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        // The nested header is registered as coordinated scroll view with the page and with the
        // action bar; onDestroyView unregisters it from both.
        registerCoordinatedOffsetView(true);
        if (getActionBar() != null) {
            getActionBar().registerCoordinatedScrollView(mNestedHeaderLayout);
        }

        homeViewModel.getPageSelectedLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // Selecting page 0 dismisses an open editor, so an edit does not stay open on
                // another page.
                if (mTodoEditController != null && index == 0) {
                    mTodoEditController.dismiss();
                }
            }
        });

        homeViewModel.getWindowsFocus().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasFocus) {
                // Regaining window focus while no editor is open hides the keyboard.
                if (hasFocus && mTodoEditController == null) {
                    Utils.hideSoftInput(getActivity());
                }
            }
        });
        homeViewModel.getShowAddButtonLiveData().observe(getViewLifecycleOwner(),
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean show) {
                        if (show) {
                            showCreateBtn(true);
                        } else {
                            showCreateBtn(false);
                        }
                    }
                });
    }

    protected void registerCoordinatedOffsetView(boolean register) {
        if (register) {
            registerCoordinateScrollView(mNestedHeaderLayout);
        } else {
            unregisterCoordinateScrollView(mNestedHeaderLayout);
        }
    }

    @Override
    public void onDestroyView() {
        registerCoordinatedOffsetView(false);
        if (getActionBar() != null) {
            getActionBar().unregisterCoordinatedScrollView(mNestedHeaderLayout);
        }
        // The sync controller is dropped with the view; onResume and onDataLoaded use it without a
        // null check, so they rely on initView having created a new one.
        mSyncStateController = null;
        PermissionUtils.releaseListeners();
        if (mTimePickerDialog != null) {
            mTimePickerDialog.dismiss();
            mTimePickerDialog = null;
        }

        if (mTodoEditController != null) {
            mTodoEditController.onPause();
        }
        dismissDialog();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAdded()) {
            // Shortcut and widget INSERT_OR_EDIT actions are stored and handled only after data
            // has loaded, by deliverTodoIntent; a VIEW action is rewritten to MAIN on the
            // activity's intent.
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if ("com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(action) || "com.miui.todo.action.INSERT_OR_EDIT".equals(action)) {
                    // delivered later by "deliverTodoIntent" in "onDataLoaded"
                    mIntentAction = action;
                } else if ("com.miui.todo.action.VIEW".equals(action)) {
                    intent.setAction("android.intent.action.MAIN");
                }
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restored search text is cleared so the search bar shows its hint after state
        // restoration.
        mSearchBarTextView.setText("");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The presenter is destroyed with the fragment, not with the view, matching its
            // creation in onCreate.
            mPresenter.destroy();
        }
        if (mCreateAsrDataDialog != null) {
            mCreateAsrDataDialog.onPause();
            mCreateAsrDataDialog = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an edit that isInEdit reports, then ends multi-select; false means
        // neither applied and the host handles the key.
        if (isInEdit()) {
            exitEdit(false);
            return true;
        }
        return finishActionMode();
    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec size, boolean dimChanged) {
        super.onResponsiveLayout(config, size, dimChanged);
        // On a foldable in a narrow layout, an orientation change while the editor shows hides the
        // keyboard; while mOrientation is still undefined the call only records the orientation.
        if (isShowEdit() && mOrientation != Configuration.ORIENTATION_UNDEFINED
                && getActivity() != null && mIsFoldDevice  && UIUtils.isInNarrowScreen(getContext())
                && mOrientation != config.orientation) {
            Utils.hideSoftInput(getActivity());
        }
        mOrientation = config.orientation;
        if (mTodoEditController != null) {
            mTodoEditController.updateScreenSpec(getResponsiveState().getType());
        }
        // The wrapper is normally created by initContentAddBtn; the else branch builds it from
        // mBtnContentAdd if this runs earlier.
        if (mCreateBtnWrapper != null) {
            mCreateBtnWrapper.initBtnWithJudge();
        } else {
            mCreateBtnWrapper = new CreateBtnWrapper(mBtnContentAdd, mAudioPanelStateListener);
        }

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Outside pad mode the blank view's top margin switches between the multi-window and the
        // full-screen dimension.
        if (!RomUtils.isPadMode()) {
            if (mRootView.findViewById(R.id.blankview_container) != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRootView.findViewById(R.id.blankview_container).getLayoutParams();
                if (isInMultiWindowMode) {
                    layoutParams.topMargin = getResources()
                        .getDimensionPixelSize(R.dimen.phone_multi_screen_note_blank_view_margin_top);
                } else {
                    layoutParams.topMargin = getResources()
                        .getDimensionPixelSize(R.dimen.phone_note_blank_view_margin_top);
                }
                mRootView.findViewById(R.id.blankview_container).setLayoutParams(layoutParams);
            }
        }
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

    protected void initContentAddBtn() {
        // The add button is shown only while it is hidden and no action mode exists, and then only
        // if no edit is active; the gesture wrapper is rebuilt around the button on every call.
        if (mBtnContentAdd.getVisibility() != View.VISIBLE && mActionMode == null) {
            showCreateBtn(!mInEdit);
        }
        mBtnContentAdd.setOnClickListener(mViewClickListener);
        mCreateBtnWrapper = new CreateBtnWrapper(mBtnContentAdd, mAudioPanelStateListener);
    }

    @CallSuper
    protected void initView(View root) {
        mNestedHeaderLayout = root.findViewById(R.id.nhl_group);

        mSpringBackLayout = (SpringBackLayout) root.findViewById(R.id.scrollable_view_drawer);
        mBlankViewContainer = root.findViewById(R.id.sv_blank);
        mBrivaTorStateView = root.findViewById(R.id.brivator_state_view);
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController = new SyncStateController(mBrivaTorStateView);
        // Tapping the cloud status first shows the CTA dialog when CTA has not been accepted and
        // the new permission style is supported; otherwise it opens the cloud view directly.
        mBrivaTorStateView.setOnClickListener(v -> {
            if (!PreferenceUtils.isCTAAccepted() && PermissionUtils.supportNewPermissionStyle()) {
                PermissionNewUtils.showCtaDialog(toCtaBeforeCloud);
            } else {
                fragmentViewCloud();
            }
        });
        mBtnContentAdd = root.findViewById(R.id.content_add);
        initContentAddBtn();

        mRvTodo = (TodoRecyclerView) root.findViewById(R.id.recycler_view);
        // A pool of its own keeps this list's view holders apart from other lists' holders.
        mRvTodo.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        mRvTodo.setPadding(mRvTodo.getPaddingLeft(),
                getResources().getDimensionPixelSize(R.dimen.data_list_padding_top),
                mRvTodo.getPaddingRight(), mRvTodo.getPaddingBottom());
        mRvLinearLayoutManager = new TodoLayoutManager(getActivity());
        mRvTodo.setLayoutManager(mRvLinearLayoutManager);
        mRvTodoWrapper = new EditableRecyclerViewWrapper<>(mRvTodo);
        initAdapterIfNeeded();
        mRvTodoWrapper.setAdapter(mTodoListAdapter);
        mBindContext.setEditableRecyclerViewWrapper(mRvTodoWrapper);

        // Paging: when fewer than 20 rows separate the first visible row from the app-wide row
        // limit, the limit is raised and the data reloaded, with the search query when searching.
        // Example: limit 100 and first visible row 85 give 15, under 20, so the limit grows and
        // the list reloads.
        mRvTodo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItemPosition = mRvLinearLayoutManager.findFirstVisibleItemPosition();
                if (NoteApp.getInstance().getTodoNumLimit() - firstVisibleItemPosition < 20) {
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

        mSearchBar = root.findViewById(R.id.search_bar);
        mSearchBarTextView = mSearchBar.findViewById(android.R.id.input);
        mSearchBarTextView.setHint(getString(R.string.todo_search_hint));

        // Debounced search entry: a click counts only if more than 300 ms passed since the last
        // accepted one, or if the clock went backwards. lastClickTime starts when the listener is
        // created, so a click within 300 ms of initView is ignored.
        mSearchBar.setOnClickListener(new View.OnClickListener() {

            private long lastClickTime = System.currentTimeMillis();

            @Override
            public void onClick(View v) {
                long nCurrentTime = System.currentTimeMillis();
                if ((nCurrentTime - lastClickTime) > 300 || (nCurrentTime - lastClickTime < 0)) {
                    lastClickTime = System.currentTimeMillis();
                    // Entering search clears the to-do marker and closes any open swipe menu
                    // before the search starts.
                    cancelMarkTodo();// 进入搜索模式取消todo的marker状态
                    closeOpenedItem();
                    onSearchRequest(v, false, "");
                }
            }
        });
        mSearchBarTextView.setTextSize(
                DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size));

        // The voice panel is built once per view inflation and reused by onAddAudioTodo and the
        // create-button listener.
        mAudioCreatePanel =
                new TodoAudioCreateWindow(getActivity(), mAudioPanelCallBack,
                        mEditViewAudioInputListener);
        // The spring-back container lives outside this fragment's layout, so it is looked up on
        // the activity's decor view; when absent the list is not handed to it.
        HomepageSpringBackLayout homepageSpringBackLayout = getActivity().getWindow().
                getDecorView().findViewById(R.id.sbl_fragments);
        if (homepageSpringBackLayout != null) {
            homepageSpringBackLayout.setTodoRecyclerView(mRvTodo);
        }
        // Sync status is refreshed here only when network use is allowed.
        if (PreferenceUtils.getAllowNetwork(getActivity())) {
            if (mSyncStateController != null) {
                mSyncStateController.onDataSetChanged();
            }
        }
        initCategoryView(root);
        registerCoordinateScrollView(mNestedHeaderLayout);
        mNestedHeaderLayout.setNestedHeaderChangedListener(
                 new NestedHeaderLayout.NestedHeaderChangedListener() {
             @Override
             public void onOverViewBlurStateChanged(boolean expand) {
                 // use Action Bar's Background to blur
                 ActionBar bar = getActionBar();
                 if (bar != null) {
                     // The action bar is cast to ActionBarImpl to reach its container, whose
                     // background follows the header's blur state.
                     ActionBarImpl impl = (ActionBarImpl) bar;
                     impl.getActionBarContainer().updateBackground(expand);
                 }
             }
        });
    }

    protected int getLayoutId() {
        return R.layout.todo_fragment;
    }

    public int getTodoListType() {
        return mTodoListType;
    }

    private void fragmentViewCloud() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ExternalAppUtils.viewCloud(activity);
        }
    }

    private void initCategoryView(View root) {}

    public boolean isInEdit() {
        return false;
    }

    private void initAdapterIfNeeded() {
        if (mTodoListAdapter == null) {
            // mPresenter must already be set when this runs.
            mTodoListAdapter = new TodoListAdapter(getActivity(), mPresenter.getSubTodoListListener());
            mTodoListAdapter.setOnSwipeItemListener(mSwipeItemListener);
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

    public boolean closeOpenedItem() {
        return mRvTodo.closeOpenedItem();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onEnterEditMode(@Nullable TodoBaseEntity data, int pos, boolean isNew, boolean isAudio) {
        // Marks edit mode, hides the add button and highlights the clicked row. Voice edits open
        // the CreateAsrDataDialog, others the inline editor. With accessibility on, the content
        // view's importance is saved and its descendants hidden from accessibility until
        // onExitEditMode restores the saved value.
        mInEdit = true;
        showCreateBtn(false);
        if (mEditingTodoVh != null) {
            // 编辑模式下，点击item变为高亮
            View bgView = mEditingTodoVh.itemView.findViewById(R.id.v_bg);
            bgView.setSelected(true);
        }
        if (isAudio) {
            showAsrDialog();
        } else {
            showTodoEditGroup(data, isAudio);
        }
        if (mRootView != null) {
            if (Utils.isAccessibilityEnable(getContext())) {
                View content = mRootView.getRootView().findViewById(R.id.content);
                mCurrentContentAccessibilityImportant = content.getImportantForAccessibility();
                content.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    @Override
    public void onExitEditMode(int pos, boolean refresh) {
        // Undoes onEnterEditMode: swipe menus are allowed again, the add button returns unless
        // searching, the row highlight is removed, search results are re-queried and the saved
        // accessibility importance is restored.
        SwipeMenuLayout.sForbidSwipe = false;
        mInEdit = false;
        if (!mInSearchMode) {
            showCreateBtn(true);
        }
        // exit edit mode, remove item background highlight
        if (mEditingTodoVh != null) {
            View bgView = mEditingTodoVh.itemView.findViewById(R.id.v_bg);
            bgView.setSelected(false);
            mEditingTodoVh = null;
        }


        refreshSearchResult();
        if (mRootView != null) {
            if (Utils.isAccessibilityEnable(getContext())) {
                View content = mRootView.getRootView().findViewById(R.id.content);
                content.setImportantForAccessibility(mCurrentContentAccessibilityImportant);
            }
        }
    }

    @Override
    public void exitEdit(boolean isSave) {
        // isSave picks the animated dismiss over the immediate one. onPause runs before dismissing
        // and again afterwards only if the controller is still set, since the window listener's
        // onDismiss clears the field. A to-do with content and a remind time above 0 then triggers
        // the notification permission prompt.
        if (mTodoEditController == null) return;

        if (isShowEdit()) {
            mTodoEditController.onPause();
            if (isSave) {
                mTodoEditController.dismiss();
            } else {
                mTodoEditController.dismissNoAnim();
            }
            if (mTodoEditController != null) {
                mTodoEditController.onPause();
            }
            if (mPresenter != null &&
                    mPresenter.getWorkingTodo() != null) {
                TodoEntity data = mPresenter.getWorkingTodo().getTodoData();
                if (data != null && !TextUtils.isEmpty(data.getContent()) && data.getRemindTime() > 0) {
                    PermissionUtils.showNotificationPermission(getAppCompatActivity());
                }
            }
        }
    }

    @Override
    public void updateRemindCustomTag(boolean isNotify, RemindTimeConfig config) {
        if (mTodoEditController != null) {
            mTodoEditController.updateRemindCustomTag(isNotify, config);
        }
    }

    public void exitSearchMode() {
        if (mSearchCallBack != null) {
            mSearchCallBack.finish();
        }
    }

    /**
     * This method is throttled when more than one event occurred in 400ms.
     */
    private void onContentAdd() {
        // Example: an add accepted at 1,000 ms; one at 1,300 ms gives an offset of 300, at most
        // 400, and is dropped; one at 1,500 ms gives 500 and proceeds.
        long currentTimeMillis = System.currentTimeMillis();
        long offset = currentTimeMillis - mLastTriggerAddTime;

        if (offset <= 400) {
            return;
        }
        mLastTriggerAddTime = System.currentTimeMillis();
        createCommonTodo();
    }

    @Override
    public void showRemindTimePickerDialog(Long remindTime, int remindRepeatType) {
        // Does nothing once detached. The editor's keyboard is hidden while the picker is up and
        // shown again when it is dismissed; a chosen time goes to the presenter, cancelling clears
        // the field, and a null remindTime leaves the picker's own starting time.
        if (!isAdded() || getContext() == null) return;
        if (mTodoEditController != null) {
            mTodoEditController.hideSoftInput();
        }
        mTimePickerDialog = new RemindTimePickerDialog(
                getContext(), R.style.NoteTheme_RemindAlertDialog, new RemindTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onCancel() {
                        mTimePickerDialog = null;
                    }

                    @Override
                    public void onTimeSet(RemindTimePickerDialog dialog, RemindTimeConfig remindTimeEntity) {
                        mPresenter.setRemindTimeInEditMode(remindTimeEntity);
                    }
                }, remindRepeatType);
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
        if (LiteUtils.isNewLiteOrMiddle()) {
            mTimePickerDialog.setEnableImmersive(true);
        }
        mTimePickerDialog.show();
    }

    protected boolean canEnterEditMode() {
        // Multi-select by long press is refused while searching.
        return !mInSearchMode;
    }

    @Override
    public void onAddNewTodo(boolean isRecord) {
    }

    @Override
    public TodoListAdapter getListAdapter() {
        return mTodoListAdapter;
    }

    @Override
    public RecyclerView getListView() {
        return mRvTodo;
    }

    private void onAddAudioTodo(boolean isCTACheck) {
        // Checks run in a fixed order: CTA acceptance, record-audio permission, invisible mode,
        // multi-window, then requestXiaoAiPermissionV2; the first failing check ends in a dialog,
        // a permission request or a toast. With isCTACheck true the presenter enters audio edit
        // mode, which opens the CreateAsrDataDialog; with false the recording panel shows and page
        // swiping is locked until the panel's onDismiss unlocks it.
        if (!PreferenceUtils.isCTAAccepted() && PermissionUtils.supportNewPermissionStyle()) {
            PermissionNewUtils.showCtaDialog(toCtaBeforeAudio);
        } else if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionNewUtils.requestOnAudioNote(requestAudioPermission);
        } else if (Utils.isInvisibleMode()) {
            Toast.makeText(NoteApp.getInstance(),
                    NoteApp.getInstance().getString(R.string.stealth_mode_tip),
                    Toast.LENGTH_SHORT).show();
        } else if ((getActivity() != null)
                && CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
            Utils.hideSoftInput(getActivity());
            Toast.makeText(getActivity(),
                    R.string.toast_refuse_to_record_when_in_multi_window_new,
                    Toast.LENGTH_SHORT).show();
        } else if (requestXiaoAiPermissionV2()) {
            if (isCTACheck) {
                mPresenter.enterEditMode(null, -1, false, true);
            } else {
                homeViewModel.setVpScrollable(false);
                if (mAudioCreatePanel != null) {
                    mAudioCreatePanel.show(getActivity());
                    homeViewModel.changeMultiMode(1);
                }
            }
        }
    }

    private ActivityResultLauncher<String[]> requestAudioPermission;
    private ActivityResultLauncher<Intent> toCtaBeforeAudio;
    private ActivityResultLauncher<Intent> toCtaBeforeCloud;
    /**
     * Accessibility importance of the content view, saved when entering edit mode and restored
     * when leaving it.
     */
    private int mCurrentContentAccessibilityImportant;

    private void initResultLauncher() {
        // The permission callback repeats the invisible-mode and multi-window checks, since either
        // can change while the system dialog is up; a granted record permission continues to
        // requestXiaoAiPermissionV2 and audio edit mode, anything else shows a refusal toast.
        requestAudioPermission = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    if (Utils.isInvisibleMode()) {
                        Toast.makeText(NoteApp.getInstance(),
                            NoteApp.getInstance().getString(R.string.stealth_mode_tip),
                            Toast.LENGTH_SHORT).show();
                    } else if ((getActivity() != null)
                        && CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                        Utils.hideSoftInput(getActivity());
                        Toast.makeText(getActivity(),
                            R.string.toast_refuse_to_record_when_in_multi_window_new,
                            Toast.LENGTH_SHORT).show();
                    } else if (Boolean.TRUE.equals(result.get(Manifest.permission.RECORD_AUDIO))) {
                        if  (requestXiaoAiPermissionV2()) {
                            mPresenter.enterEditMode(null, -1, false, true);
                        }
                    }else {
                        Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT)
                            .show();
                    }
                }
            });

        toCtaBeforeAudio = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new CtaActivityResult() {
                @Override
                public void onCtaActivityResult(@NonNull ActivityResult result) {
                    Log.d(TAG, "toCtaBeforeAudio result:" + result.getResultCode());
                    // Result code 1 continues to the audio permission request, -3 reopens the CTA
                    // dialog, and any other code ends the flow.
                    if (result.getResultCode() == 1) {
                        PermissionNewUtils.requestOnAudioNote(requestAudioPermission);
                    } else if (result.getResultCode() == -3) {
                        PermissionNewUtils.showCtaDialog(toCtaBeforeAudio);
                    }
                }
            });

        toCtaBeforeCloud = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new CtaActivityResult() {
                @Override
                public void onCtaActivityResult(@NonNull ActivityResult result) {
                    Log.d(TAG, "toCtaBeforeCloud result:" + result.getResultCode());
                    // Same handling as the audio launcher, but code 1 opens the cloud view.
                    if (result.getResultCode() == 1) {
                        fragmentViewCloud();
                    } else if (result.getResultCode() == -3) {
                        PermissionNewUtils.showCtaDialog(toCtaBeforeCloud);
                    }
                }
            });
    }

    /**
     * Returns true when IS_GLOBAL_BUILD is set or the preference already allows it. Otherwise an
     * accept dialog is shown and tracked by manageDialog and false is returned, so the caller
     * stops; accepting enters audio edit mode directly. A missing or finishing activity returns
     * false with no dialog.
     */
    private boolean requestXiaoAiPermissionV2() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (!PreferenceUtils.getAllowXiaoai(activity)
                    && !miui.os.Build.IS_GLOBAL_BUILD) {
                manageDialog(PermissionUtils.showXiaoaiAcceptDialog(
                        activity,
                        new PermissionUtils.AcceptListener() {
                            @Override
                            public void accept() {
                                mPresenter.enterEditMode(null, -1, false, true);
                            }

                            @Override
                            public void reject() {
                            }
                        }));
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    protected void showCreateBtn(boolean show) {
        Log.d(TAG, "showCreateBtn " + show);
        Log.d(TAG, "mBtnContentAdd.getVisibility() " + mBtnContentAdd.getVisibility());
        // Pending animations are cleared and touch and hover effects reapplied on every call, so
        // show and hide start from a known state.
        Folme.clean(mBtnContentAdd);
        Folme.useAt(mBtnContentAdd).touch().setTint(0);
        Folme.useAt(mBtnContentAdd).hover().setEffect(IHoverStyle.HoverEffect.FLOATED_WRAPPED)
                .handleHoverOf(mBtnContentAdd);
        if (show) {
            // Showing is skipped only when the button is already fully visible; a partly faded
            // button is animated in again from scale 0.8 to 1.0 on the next frame, and its touch
            // listener is reset.
            if (mBtnContentAdd.getVisibility() != View.VISIBLE || mBtnContentAdd.getAlpha() < 1.0f) {
                mBtnContentAdd.post(new Runnable() {
                    @Override
                    public void run() {
                        mBtnContentAdd.setVisibility(View.VISIBLE);
                        mBtnContentAdd.setScaleX(0.8f);
                        mBtnContentAdd.setScaleY(0.8f);
                        Folme.useAt(mBtnContentAdd).visible().show();
                        IStateStyle state = Folme.useAt(mBtnContentAdd).state();
                        state.to(ViewProperty.SCALE_X, 1.0f).to(ViewProperty.SCALE_Y, 1.0f);
                        if (mCreateBtnWrapper != null) {
                            mCreateBtnWrapper.resetOnTouchListener();
                        }
                    }
                });
            }
        } else if (mBtnContentAdd.getVisibility() == View.VISIBLE) {
            // Hiding runs only for a visible button and posts a scale-down to 0.8 with the given
            // ease, after pending layout.
            mBtnContentAdd.post(new Runnable() {
                @Override
                public void run() {
                    AnimConfig config = new AnimConfig();
                    config.setEase(EaseManager.getStyle(0, 250.0f, 0.95f, 0.3f));
                    Folme.useAt(mBtnContentAdd).visible()
                            .setScale(0.8f, IVisibleStyle.VisibleType.HIDE).hide(config);
                }
            });
        }
    }

    @Override
    public void onMarkTodo(int pos) {
        // Sets the marker on the given position and remembers it as the last mark for
        // cancelMarkTodo, scrolls that row to the top and refreshes both the list and the widget's
        // unfinished count.
        if (mNestedHeaderLayout.isHeaderOpen()) {
            mNestedHeaderLayout.setAutoHeaderClose(false);
        }
        mBindContext.setMarkIndex(pos);
        mBindContext.setLastMarkIndex(pos);
        mRvLinearLayoutManager.scrollToPositionWithOffset(pos, 0);
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
    }

    @Override
    public void onUpdateTodo(int index) {
        mTodoListAdapter.updateData(index);
    }

    @Override
    public void onNewTodoAdded(TodoEntity data, int insertIndex) {
        // A list hidden behind the blank view is brought back through onDataEmpty(false) instead
        // of a plain refresh.
        if (!isAdded()) return;
        if (mRvTodo.getVisibility() != View.VISIBLE) {
            onDataEmpty(false);
        } else {
            if (mTodoListAdapter != null) {
                mTodoListAdapter.notifyDataSetChanged();
                UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
            }
        }
    }

    @Override
    public void refreshTodoList() {
        // Blank state is decided first from the adapter's item count, then the rows and the widget
        // count are refreshed.
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
    }

    @Override
    public void onDataLoaded() {
        Log.d(TAG, "onDataLoaded");
        // With an active search and a non-empty token the query is re-run; otherwise the list,
        // blank state and sync status refresh and the last finished id is reset to -1.
        if (mInSearchMode && !TextUtils.isEmpty(mBindContext.getSearchToken())) {
            refreshSearchResult();
        } else {
            mTodoListAdapter.notifyDataSetChanged();
            onDataEmpty(mTodoListAdapter.getItemCount() == 0);
            getListAdapter().setLastFinishId(-1);
            mSyncStateController.onDataSetChanged();
        }
        if (isAdded()) {
            // After each load the select-all button is updated if multi-select is open, and a
            // pending launch action is delivered; an INSERT_OR_EDIT intent not captured in
            // onViewCreated is captured here first.
            if (mActionMode != null) {
                updateActionModeButton2(mActionMode);
            }
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                if (mIntentAction == null && intent.getAction() != null) {
                    if ("com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(intent.getAction())
                            || "com.miui.todo.action.INSERT_OR_EDIT".equals(intent.getAction())) {
                        mIntentAction = intent.getAction();
                    }
                }
                deliverTodoIntent(intent);
            }
        }
    }

    private void notifyTakeSnapshotQs() {
        //just for superlite version
        if (!LiteUtils.isSuperLite()) return;
        // Snapshots are only requested outside multi-select and search.
        if (mActionMode == null && !mInSearchMode) {
            Utils.notifyTakeSnapshotQs(getActivity());
        }
    }

    @Override
    public void onDataEmpty(boolean isEmpty) {
        // The blank view is created lazily on first use. Example: data becomes empty, the list
        // refreshes and the swap is posted for 300 ms; if data returns 200 ms later the pending
        // swap is removed and the list never disappears.
        if (mListBlankView == null) {
            mListBlankView = new ListBlankView(
                    getActivity(), mRootView.findViewById(R.id.blankview_container),
                    R.string.data_empty_todo, "todo_blank_icon");
        }
        mListBlankView.onDataEmpty(isEmpty);

        if (isEmpty) {
            if (mRvTodo.getVisibility() != View.GONE) {
                mTodoListAdapter.notifyDataSetChanged();
                // do NOT switch visibility immediately
                mHandler.postDelayed(mPendingShowDataEmpty, 300);
            }
        } else {
            mHandler.removeCallbacks(mPendingShowDataEmpty);
            if (mRvTodo.getVisibility() != View.VISIBLE) {
                mRvTodo.setVisibility(View.VISIBLE);
                mBlankViewContainer.setVisibility(View.GONE);
                mSpringBackLayout.setTarget(mRvTodo);
            }
        }
    }

    @Override
    public void onUpdateTodoFinishState(boolean isMultiFinished, boolean needChangeSequence, int insertIndex) {
        if (!isAdded()) return;
        // In search mode the adapter's finish data is left alone and only the search is re-run.
        if (!mInSearchMode) {
            mTodoListAdapter.updateFinishData(isMultiFinished, insertIndex);
        }
        refreshSearchResult();
    }

    @Override
    public void onUpdateTodoData() {
        if (!isAdded()) return;
        if (!mInSearchMode) {
            if (mTodoListAdapter != null) {
                mTodoListAdapter.notifyDataSetChanged();
                UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
            }
        } else {
            // 刷新搜索结果列表
            refreshSearchResult();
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
        // Multi-select ends first, then blank state, rows and widget count are refreshed.
        mRvTodoWrapper.finishActionMode();
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
    }

    @Override
    public void onShowSearchResult(List<TodoEntity> list) {
        mTodoListAdapter.showSearchResult(list);
        // An empty result list shows the blank view.
        onDataEmpty(list.size() == 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        switch (requestCode) {
            case EDIT_CODE:
                mInEdit = false;
                SwipeMenuLayout.sForbidSwipe = false;
                if (!mInSearchMode) {
                    showCreateBtn(true);
                }

                break;
        }
    }

    private void deliverTodoIntent(Intent intent) {
        // The intent's action becomes MAIN and mIntentAction is cleared before acting, so the same
        // launch is not handled twice. For the shortcut action, type add/text creates a to-do,
        // with the 600 ms delayed path when a widget_type extra other than -1 is present;
        // add/audio starts voice capture; any other type opens a to-do by id. The plain
        // INSERT_OR_EDIT action opens a to-do by id.
        if (mIntentAction == null) {
            return;
        }
        if ("com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(mIntentAction)) {
            intent.setAction("android.intent.action.MAIN");
            mIntentAction = null;
            if ("add/text".equals(intent.getType())) {
                if (intent.getIntExtra("com.miui.notes.widget_type", -1) != -1) {
                    createCommonTodoFromWidget();
                } else {
                    createCommonTodo();
                }
                getActivity().setIntent(intent);
            } else if ("add/audio".equals(intent.getType())) {
                createAudioTodoFromIntent(intent);
            } else {
                showTodoFromIntent(intent);
            }
        } else if ("com.miui.todo.action.INSERT_OR_EDIT".equals(mIntentAction)) {
            intent.setAction("android.intent.action.MAIN");
            mIntentAction = null;
            showTodoFromIntent(intent);
        }
    }

    private void refreshSearchResult() {
        // Runs only in search mode with a non-null token; an empty token is still queried.
        if (mInSearchMode && mBindContext.getSearchToken() != null) {
            mPresenter.queryTodo(mBindContext.getSearchToken());
        }
    }

    private final OnSwipeItemListener mSwipeItemListener = new OnSwipeItemListener() {

        @Override
        public void onSwipeFinish(int currentPos, boolean left) {
        }

        @Override
        public void onSwipeStop(int pos, boolean left) {
            mRvTodo.setMenuSwiping(false);
            TodoUtils.sIsMenuSwiping = false;
        }

        @Override
        public void onSwipeStart(int pos, boolean left) {
            mRvTodo.setMenuSwiping(true);
        }
    };

    /**
     * Listener for drags started by touch: it records the drag and reports drag mode 1 on start
     * and 0 on cancel to the home view model; onEndDrag only clears the local flag.
     */
    private final OnDragItemStateListener mTouchDragItemStateListener = new OnDragItemStateListener() {

        @Override
        public void onEndDrag(RecyclerView.ViewHolder holder) {
            mIsDragging = false;
        }

        @Override
        public void onStartDrag(RecyclerView.ViewHolder holder) {
            mIsDragging = true;
            homeViewModel.changeDragMode(1);
        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder holder) {
            mIsDragging = false;
            homeViewModel.changeDragMode(0);
        }
    };

    /**
     * Listener for drags started programmatically, as by a long press: it forwards to the touch
     * listener so the view model hears of the drag, then starts or resets the ItemTouchHelper.
     */
    private final OnDragItemStateListener mBtnDragItemStateListener = new OnDragItemStateListener() {

        @Override
        public void onEndDrag(RecyclerView.ViewHolder holder) {
            mIsDragging = false;
        }

        @Override
        public void onStartDrag(RecyclerView.ViewHolder holder) {
            mIsDragging = true;
            if (mTouchDragItemStateListener != null) {
                mTouchDragItemStateListener.onStartDrag(holder);
            }
            if (mItemTouchHelper != null) {
                mItemTouchHelper.startDrag(holder);
            }
        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder holder) {
            mIsDragging = false;
            if (mTouchDragItemStateListener != null) {
                mTouchDragItemStateListener.onCancelDrag(holder);
            }

            if (mItemTouchHelperCallBack != null) {
                // Resetting the callback to the idle state clears the drag look on the holder.
                mItemTouchHelperCallBack.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_IDLE);
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Ctrl+N on the todo page creates a new todo
        if (homeViewModel.getPageSelected() == 1
                && event.hasModifiers(KeyEvent.META_CTRL_ON) && (event.getRepeatCount() == 0)
                && keyCode == KeyEvent.KEYCODE_N && mBtnContentAdd != null) {
            mBtnContentAdd.callOnClick();
            handled = true;
        }
        if (!handled) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public EditModeCallback createEditModeCallback() {
        return new EditModeCallback();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // Subscribes the presenter when the page becomes visible, in addition to onResume.
        if (isVisibleToUser && mPresenter != null) {
            mPresenter.subscribe();
        }
    }

    /**
     * Splits the page-specific menu work of multi-select from the selection bookkeeping done in
     * EditModeCallback.
     */
    private interface EditModeCallBackHandler {
        boolean onCreateActionMode(ActionMode mode, Menu menu);
        void updateActionItems();
        void onDestroyActionMode(ActionMode mode);
        boolean onActionItemClicked(ActionMode mode, MenuItem item);
    }

    /**
     * Inflates the delete menu, hides the add button, enters multi mode and locks page swiping;
     * ending the mode shows the add button. Delete stops scrolling and asks for confirmation, and
     * clicks during a drag are consumed.
     */
    private class TodoListEditModeCallBackHandler implements EditModeCallBackHandler {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.todo_list_options, menu);
            showCreateBtn(false);
            homeViewModel.changeMultiMode(1);
            homeViewModel.setVpScrollable(false);
            return true;
        }

        @Override
        public void updateActionItems() {
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            showCreateBtn(true);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (mIsDragging) {
                return true;
            }
            switch (item.getItemId()) {
                case R.id.delete:
                    if (mRvTodo != null) {
                        mRvTodo.stopScroll();
                    }
                    deleteCheckedItems();
                    return true;
            }
            return false;
        }
    }

    /**
     * Action mode callback for multi-select; it switches the adapter's edit mode, keeps the
     * select-all button in step with the checked state and hands menu work to the handler.
     */
    protected class EditModeCallback implements EditableRecyclerViewWrapper.MultiChoiceModeListener {

        private boolean isFinishGroupExpand = false;
        private EditModeCallBackHandler mCallbackHandler = new TodoListEditModeCallBackHandler();

        public EditModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Rect searchBackPadding = new Rect();
            if (mSearchBar.getBackground() != null) {
                mSearchBar.getBackground().getPadding(searchBackPadding);
            }

            mTodoListAdapter.setEditMode(true);

            // The expanded state of group 1 is remembered because select-all may expand it;
            // onDestroyActionMode toggles it back if it changed.
            isFinishGroupExpand = mTodoListAdapter.isExpandGroup(1);
            updateActionModeButton2(mode);
            mActionMode = mode;
            return mCallbackHandler.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mCallbackHandler.updateActionItems();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mTodoListAdapter.setEditMode(false);
            // Toggling back both restores the group and redraws; otherwise a plain refresh drops
            // the checkboxes.
            if (isFinishGroupExpand != mTodoListAdapter.isExpandGroup(1)) {
                mTodoListAdapter.toggleGroupExpandByType(1);
            } else {
                mTodoListAdapter.notifyDataSetChanged();
            }
            mActionMode = null;
            if (mTodoListType == 0) {
                showCreateBtn(true);
            }
            cancelMarkTodo();
            mItemTouchHelperCallBack.setEnableDrag(false);
            homeViewModel.changeMultiMode(0);
            homeViewModel.setVpScrollable(true);
            mCallbackHandler.onDestroyActionMode(mode);
            SwipeMenuLayout.sForbidSwipe = false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (mIsDragging) {
                return true;
            }
            if (item.getItemId() == android.R.id.button1) {
                mode.finish();
            } else if (item.getItemId() == android.R.id.button2) {
                // expand the finished group first so that its items are checked too
                if (!mTodoListAdapter.isExpandGroup(1)) {
                    mTodoListAdapter.toggleGroupExpandByType(1);
                    // check the items once the expand has been applied
                    mRvTodo.post(new Runnable() {
                        @Override
                        public void run() {
                            // Select-all inverts: when every row is checked it unchecks all,
                            // otherwise it checks all.
                            mRvTodoWrapper.setAllItemsChecked(
                                    !mRvTodoWrapper.isAllItemsChecked());
                        }
                    });
                } else {
                    mRvTodoWrapper.setAllItemsChecked(
                            !mRvTodoWrapper.isAllItemsChecked());
                }
            }
            // The handler's result is returned; for the two buttons it is false, since only the
            // delete item is handled there.
            return mCallbackHandler.onActionItemClicked(mode, item);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                              boolean checked) {
            // The select-all button follows every change of a checked state.
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }

        @Override
        public void onAllItemCheckedStateChanged(ActionMode mode, boolean checked) {
            updateActionModeButton2(mode);
            mCallbackHandler.updateActionItems();
        }
    }

    private void showTodoFromIntent(Intent i) {
        // A missing extra gives -1, which openTodoFromId ignores; the intent, with its action
        // already rewritten, is put back on the activity.
        long id = i.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1);
        openTodoFromId(id);
        getActivity().setIntent(i);
    }

    public void openTodoFromId(long id) {
        // Multi-select ends first; errors from the presenter are logged and the page stays as it
        // is.
        finishActionMode();
        if (id != -1) {
            try {
                mPresenter.setEditTodoFromIntent(id);
            } catch (Exception e) {
                Log.e(TAG, "error in showTodoFromId " + e);
            }
        }
    }

    private void createAudioTodoFromIntent(Intent i) {
        Utils.hideSoftInput(getActivity());
        createAudioTodo();
        getActivity().setIntent(i);
    }

    public boolean finishActionMode() {
        // Returns true when an action mode was open and is being finished, letting onBackPressed
        // consume the key.
        if (mActionMode != null) {
            mRvTodoWrapper.finishActionMode();
            return true;
        }
        return false;
    }

    public void changeTodoCategory(int type) {
        if (this.mTodoListType != type) {
            mTodoListType = type;
            refreshTodoData(type);
            if (mDataFolderListAdapter != null) {
                mDataFolderListAdapter.refreshSelectStatus(mTodoListType);
            }
        }
    }

    protected void refreshTodoData(int type) {
        // Layout is suppressed at once so row clicks during the switch are ignored; the switch
        // itself runs on the next post, after ending multi-select and any edit, and returns early
        // when the fragment is no longer attached.
        mRvTodo.suppressLayout(true);
        mRvTodo.post(() -> {

            if (!isAdded()) return;

            finishActionMode();
            exitEdit(false);
            mPresenter.setShowListType(type, true);
            mRvTodo.suppressLayout(false);
            onUpdateView(type);
        });
    }

    private void onUpdateView(int type) {
        mTodoListType = type;
        // Only category 0 shows the add button; any other category also cancels a running spark
        // animation.
        if (type == 0) {
            // show FAB
            showCreateBtn(true);
        } else {
            if (mRunningSparkAnim != null) {
                mRunningSparkAnim.cancel();
                mRunningSparkAnim = null;
            }

            // hide FAB
            showCreateBtn(false);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The token is read from the search callback, not from newText. Non-empty text queries and
        // makes the list readable to accessibility services; empty text reloads the full list and
        // hides it from them.
        mPresenter.enterSearchMode();
        mBindContext.setSearchToken(mSearchCallBack.getSearchText());
        if (!TextUtils.isEmpty(newText)) {
            mPresenter.queryTodo(mBindContext.getSearchToken());
            setForAccessibility(false);
        } else {
            mPresenter.getAndUpdateDataToView();
            setForAccessibility(true);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onSearchModeAnimStart(boolean enter) {
        if (!isAdded()) return;
        if (enter) {
            // Entering search puts the header into search mode at the start of the animation;
            // leaving stops scrolling and closes open swipe menus.
            mNestedHeaderLayout.setInSearchMode(true);
        } else {
            mRvTodo.stopScroll();
            mRvTodo.closeOpenedItem();
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean enter, float fraction) {
    }

    @Override
    public void onSearchModeAnimStop(boolean enter) {
        if (!isAdded()) return;
        if (enter) {
            // Entering locks page swiping once the animation ends; leaving unlocks it, takes the
            // header out of search mode and scrolls to the top.
            homeViewModel.setVpScrollable(false);
        } else {
            mNestedHeaderLayout.setInSearchMode(false);
            homeViewModel.setVpScrollable(true);
            mRvTodo.scrollToPosition(0);
        }
    }

    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        // Search mode hides the add button. Outside multi-window a KeyboardHelper lifts the
        // spring-back layout above the keyboard; the margin is clamped to zero or more and only
        // adjusted while the list is visible.
        mInSearchMode = true;
        mPresenter.enterSearchMode();
        showCreateBtn(false);
        setForAccessibility(true);
        if (!UIUtils.isInMultiWindowMode(getActivity())) {
            ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
            mSearchKeyboardHelper = new KeyboardHelper(mSpringBackLayout, rootView, new KeyboardMarginProcessor() {
                @Override
                protected void updateViewMarginBottom(View view, WindowInsets insets, int keyboardBottom) {
                    if (mRvTodo.getVisibility() == View.VISIBLE) {
                        super.updateViewMarginBottom(view, insets, Math.max(keyboardBottom, 0));
                    }
                }
            });
            mSearchKeyboardHelper.setForceMode(false);
        }
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        // Undoes onCreateSearchMode, restores the full list and its blank state, and releases the
        // keyboard helper.
        mInSearchMode = false;
        homeViewModel.setVpScrollable(true);
        mPresenter.exitSearchMode();
        showCreateBtn(true);
        mTodoListAdapter.exitSearchMode();
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        setForAccessibility(false);
        if (mSearchKeyboardHelper != null) {
            mSearchKeyboardHelper.release();
            mSearchKeyboardHelper = null;
        }
    }

    protected void onSearchRequest(@NonNull View searchBar, boolean gotSearchText, String searchText) {
        // Ignored during multi-select. The callback is created once and reused; the search action
        // mode starts 100 ms later, only if the fragment is still attached, and any given text is
        // set after the mode has started.
        if (mRvTodoWrapper.isInActionMode()) {
            return;
        }
        if (mSearchCallBack == null) {
            mSearchCallBack = new TodoSearchCallback(
                    getActivity(), TodoPageFragment.this, TodoPageFragment.this);
        }
        mSearchCallBack.setup(searchBar, mNestedHeaderLayout.getScrollableView());
        View fragmentView = getView();
        if (fragmentView != null) {
            fragmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        startActionMode(mSearchCallBack);
                        if (gotSearchText) {
                            realSetSearchText(searchText);
                        }
                    }
                }
            }, 100);
        }
    }

    public void setForAccessibility(boolean isSearchMode) {
        int importanceMode;
        // True hides the header and list, with their descendants, from accessibility; false makes
        // them important again.
        if (isSearchMode) {
            importanceMode = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        } else {
            importanceMode = View.IMPORTANT_FOR_ACCESSIBILITY_YES;
        }
        if (mRvTodo != null && mNestedHeaderLayout != null) {
            mNestedHeaderLayout.setImportantForAccessibility(importanceMode);
            mRvTodo.setImportantForAccessibility(importanceMode);
        }
    }

    private void realSetSearchText(String query) {
        mSearchCallBack.setSearchText(query, false, false);
    }

    @Override
    public void setPresenter(IBaseTodoListContract.Presenter presenter) {
        // Preconditions.checkNotNull throws on null, so a missing presenter fails here, not at
        // first use.
        mPresenter = (TodoListContract.Presenter) Preconditions.checkNotNull(presenter);
    }

    protected BaseTodoEditController createEditController(TodoBaseEntity data) {
        // The last argument is true when no entity is given, which is how the create paths start
        // an edit.
        return new TodoEditController(getActivity(),
                mPresenter.getEditViewClickListener(),
                mPresenter.getTodoEditorListener(), data == null);
    }

    private void showTodoEditGroup(@Nullable TodoBaseEntity data, boolean isAudio) {
        // Nothing opens while the activity is missing or finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        mTodoEditController = createEditController(data);

        mTodoEditController.setContentData(data);
        mTodoEditController.setWindowListener(new BaseTodoEditController.OnWindowListener() {

            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                // When the editor closes, the presenter leaves edit mode if still in it, the
                // controller field is cleared so new edits can start, search focus is restored and
                // the time picker is closed.
                if (mPresenter != null && mPresenter.isInEdit()) {
                    mPresenter.exitEditMode(true, false);
                }
                mTodoEditController = null;
                if (mInSearchMode && mSearchCallBack != null) {
                    mSearchCallBack.restoreFocus();
                }
                if (mTimePickerDialog != null) {
                    mTimePickerDialog.dismiss();
                    mTimePickerDialog = null;
                }
            }
        });
        mTodoEditController.updateScreenSpec(getResponsiveState().getType());
        mTodoEditController.show(mRootView);
    }

    private void showAsrDialog() {
        // A dialog already showing is kept; otherwise a new one is built. The record button ends
        // edit mode through exitEditMode(true, false) and logs a stat; any click re-enables page
        // swiping, and dismissal pauses and drops the dialog.
        if (mCreateAsrDataDialog != null) {
            if (!mCreateAsrDataDialog.isShowing()) {
                mCreateAsrDataDialog = new CreateAsrDataDialog(getContext(), 1,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.record && mPresenter != null && mPresenter.isInEdit()) {
                                    mPresenter.exitEditMode(true, false);
                                    ToDoStat.markDoneEdit(0, 1, 0, true, "new");

                                }
                                homeViewModel.setVpScrollable(true);
                            }
                }, mEditViewAudioInputListener);

                mCreateAsrDataDialog.setOnDismissListener(dialog -> {
                    if (mCreateAsrDataDialog != null) {
                        mCreateAsrDataDialog.onPause();
                        mCreateAsrDataDialog = null;
                    }
                });
                mCreateAsrDataDialog.show();

            }

        } else {
            mCreateAsrDataDialog = new CreateAsrDataDialog(getContext(), 1,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.record && mPresenter != null && mPresenter.isInEdit()) {
                                mPresenter.exitEditMode(true, false);
                                ToDoStat.markDoneEdit(0, 1, 0, true, "new");

                            }
                            homeViewModel.setVpScrollable(true);

                        }
                    }, mEditViewAudioInputListener);

            mCreateAsrDataDialog.setOnDismissListener(dialog -> {
                if (mCreateAsrDataDialog != null) {
                    mCreateAsrDataDialog.onPause();
                    mCreateAsrDataDialog = null;
                }
            });
            mCreateAsrDataDialog.show();
        }

    }

    protected void updateActionModeButton2(ActionMode mode) {
        // Shows select-all when some row is unchecked and deselect-all when all are checked, as
        // icons for the night or day theme when the SDK supports them, else as text.
        EditActionMode editMode = (EditActionMode) mode;
        if (UIUtils.isMiuiXSdkSupported()) {
            int deselectRes = DisplayUtils.isNightMode() ?
                    R.drawable.miuix_action_icon_deselect_all_dark
                    : R.drawable.miuix_action_icon_deselect_all_light;
            int selectRes = DisplayUtils.isNightMode() ?
                    R.drawable.miuix_action_icon_select_all_dark
                    : R.drawable.miuix_action_icon_select_all_light;
            int selectButtonShow = (!mRvTodoWrapper.isAllItemsChecked()) ? selectRes : deselectRes;
            editMode.setButton(android.R.id.button2, null, selectButtonShow);
        } else if (mRvTodoWrapper.isAllItemsChecked()) {
            editMode.setButton(android.R.id.button2,
                    R.string.miuix_appcompat_action_mode_deselect_all);
        } else {
            editMode.setButton(android.R.id.button2,
                    R.string.miuix_appcompat_action_mode_select_all);
        }
    }

    /** cancel the last item index marked with anchor. */
    private void cancelMarkTodo() {
        // -1 means no row is marked; the old marked row is redrawn without its marker.
        if (mBindContext.getLastMarkIndex() != -1) {
            mTodoListAdapter.notifyItemChanged(mBindContext.getLastMarkIndex());
            mBindContext.setLastMarkIndex(-1);
        }
    }

    /** delete items checked. */
    private void deleteCheckedItems() {
        // Asks before deleting; the message is pluralised by the checked count. Ids are read only
        // when the user confirms, and choices are cleared before the presenter deletes. A delete
        // dialog already showing is dismissed first, and the new one is tracked by manageDialog.
        Activity context = getActivity();
        String title = getString(R.string.todo_alert_title_delete);

        int checkedCount = mRvTodoWrapper.getCheckedItemCount();
        String message = getResources().getQuantityString(R.plurals.todo_alert_message_delete,
                checkedCount, checkedCount);
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.AlertDialog_Theme_DayNight_Danger);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.todo_menu_delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                long[] checkedIds = mRvTodoWrapper.getCheckedItemIndexs();
                mRvTodoWrapper.clearChoices();
                if (mRvTodo != null) {
                    mRvTodo.stopScroll();
                }
                mPresenter.deleteTodos(checkedIds);
            }

        });
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = mDeleteTodoDialog;
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if (LiteUtils.isSuperLite()) {
            builder.setEnableDialogImmersive(true);
        }
        mDeleteTodoDialog = builder.show();
        manageDialog(mDeleteTodoDialog);
    }

    @Override
    public void finishTodoInData(TodoEntity todoData, int position) {
        // A position without a child entity is ignored; otherwise the entity is updated with its
        // group sub-position.
        if (mTodoListAdapter.getChildItem(position) == null) {
            return;
        }

        if (todoData != null) {
            DataGroupInfo info = mTodoListAdapter.getItemInfo(position);
            mPresenter.updateTodo(todoData, info.mSubPosition, true);
        }
    }

    @Override
    public void doFinishAnim(TodoEntity todoEntity, int position, View itemView) {
        TodoAnimHelper.doFinishAnim(this, todoEntity, position, itemView, null);
    }

    @Override
    public void doAllFinishAnim(TodoEntity todoEntity, int position, View view) {
        // Does nothing once detached. A new FrameLayout hosts a separate holder for the finished
        // row, drawn over the list's root view, and the listener keeps isInFlowAnim and
        // mRunningSparkAnim in step with the animation.
        if (!isAdded() || getContext() == null) return;
        ViewGroup parentViewGroup = (ViewGroup) mRvTodo.getRootView();
        FrameLayout parentRoot = new FrameLayout(getContext());
        TodoItemForAllFinishVh todoItemForAllFinishVh = TodoItemForAllFinishVh.newInstance(parentRoot, mInSearchMode);

        TodoAnimHelper.doAllFinishAnim(this, todoEntity, position, view, parentViewGroup, parentRoot, todoItemForAllFinishVh, new TodoAnimHelper.Listener() {

            @Override
            public void onStart(DoneSparkAnim anim) {
                isInFlowAnim = true;
                mRunningSparkAnim = anim;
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

    /**
     * Group headers take dropped rows: entering tints the tv_time label, exiting or ending
     * restores its colour, and a drop moves the row named by the event's DataGroupInfo into the
     * group at this header's position. Returning true for every event keeps the view receiving the
     * drag.
     */
    private final View.OnDragListener mGroupDragListener = new View.OnDragListener() {
        boolean dragedResult = false;

        @Override
        public boolean onDrag(View v, DragEvent event) {

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED: {
                    ((TextView) v.findViewById(R.id.tv_time)).setTextColor(TodoUtils.getColor(R.color.todo_item_menu_delete_color)
                    );
                    break;
                }

                case DragEvent.ACTION_DRAG_EXITED:
                case DragEvent.ACTION_DRAG_ENDED: {
                    ((TextView) v.findViewById(R.id.tv_time)).setTextColor(TodoUtils.getColor(R.color.widget_text));
                    break;
                }
                case DragEvent.ACTION_DROP: {
                    try {
                        DataGroupInfo info = (DataGroupInfo) event.getLocalState();

                        int position = mRvTodo.getChildLayoutPosition(v);

                        dragedResult = mTodoListAdapter.dragItemBetweenGroup(info, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
    };

    public boolean isShowEdit() {
        // True only while an editor controller exists and reports itself shown.
        return mTodoEditController != null && mTodoEditController.isShow();
    }

    protected void createAudioTodo() {
        // An open editor closes without animation, multi-select ends and the marker and any open
        // swipe menu are cleared before voice capture starts with isCTACheck true.
        if (isShowEdit()) {
            mTodoEditController.dismissNoAnim();
        }
        finishActionMode();
        cancelMarkTodo();
        closeOpenedItem();
        onAddAudioTodo(true);
    }

    /**
     * Starts a blank edit; posted when the create has to wait, and removed before each new post so
     * only one is pending.
     */
    protected Runnable mPendingCreateCommonTodo = new Runnable() {

        @Override
        public void run() {
            if (mPresenter != null) {
                mPresenter.enterEditMode(null, -1, false, false);
            }
        }
    };

    protected void createCommonTodo() {
        // Ignored while the editor shows. Open swipe menus close 200 ms later. If the voice dialog
        // is open it is dismissed without animation and the edit starts 300 ms later; otherwise
        // the edit starts now.
        if (isShowEdit()) {
            return;
        }
        finishActionMode();
        cancelMarkTodo();
        mHandler.postDelayed(this::closeOpenedItem, 200);
        isNewTodo = true;
        if (mCreateAsrDataDialog != null && mCreateAsrDataDialog.isShowing()) {
            mCreateAsrDataDialog.dismissWithoutAnimation();
            mHandler.removeCallbacks(mPendingCreateCommonTodo);
            mHandler.postDelayed(mPendingCreateCommonTodo, 300);
        } else {
            mHandler.removeCallbacks(mPendingCreateCommonTodo);
            mPresenter.enterEditMode(null, -1, false, false);
        }
    }
    @Override
    public boolean getIsNewTodo() {
        return isNewTodo;
    }

    @Override
    public void setIsNewTodo(boolean isNewTodo) {
        this.isNewTodo = isNewTodo;
    }

    protected void createCommonTodoFromWidget() {
        // Same as createCommonTodo, but the edit always starts 600 ms later and the swipe menu
        // closes immediately.
        if (isShowEdit()) {
            return;
        }
        finishActionMode();
        cancelMarkTodo();
        closeOpenedItem();
        isNewTodo = true;
        mHandler.removeCallbacks(mPendingCreateCommonTodo);
        mHandler.postDelayed(mPendingCreateCommonTodo, 600);
    }

    private boolean isHideCloudGuide() {
        // Only middle, super-lite, international and RedmiDigitSeries builds can hide the guide:
        // they hide it when CTA is not accepted or notes sync is off for the account; all other
        // builds keep it.
        if (LiteUtils.isMiddle() || LiteUtils.isSuperLite() || RomUtils.isInternationalBuild()
            || RomUtils.isRedmiDigitSeries()) {
            if (!PreferenceUtils.isCTAAccepted()){
                return true;
            }
            Account account = ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance());
            if (!ContentResolver.getSyncAutomatically(account, "notes")
                || account == null) return true;
            else {
                return false;
            }

        }
        return false;
    }
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window regains focus the presenter reloads the data and pushes it to the
        // list.
        if (hasFocus) {
            mPresenter.getAndUpdateDataToView();
        }
    }
}
