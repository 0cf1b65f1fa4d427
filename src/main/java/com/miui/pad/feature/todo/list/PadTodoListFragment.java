package com.miui.pad.feature.todo.list;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SpringItemTouchHelper;

import com.google.common.base.Preconditions;
import com.miui.common.base.BaseTodoFragment;
import com.miui.common.record.AudioInputListener;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.BaseAudioCreatePanel;
import com.miui.common.view.DoneSparkAnim;
import com.miui.common.view.IPopMenu;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
import com.miui.pad.CommonBlankView;
import com.miui.pad.feature.todo.edit.PadTodoEditController;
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
import com.miui.todo.utils.TodoAnimHelper;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.RemindTimePickerDialog;
import com.miui.todo.view.TodoAudioCreateWindow;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.ActionBar;
import miuix.recyclerview.widget.MiuiScaleItemAnimator;
import miuix.responsive.map.ScreenSpec;
import miuix.springback.view.SpringBackLayout;
import miuix.view.EditActionMode;
import miuix.view.animation.CubicEaseInOutInterpolator;

/**
 * Extends BaseTodoFragment, which supplies mTodoEditController, mTodoListType, mInSearchMode,
 * mIsShow, mScreenSpec, mScreenStatus and mEditingTodoVh that are read and written throughout this
 * class.
 */
public class PadTodoListFragment extends BaseTodoFragment implements TodoListContract.View,
        SearchView.OnQueryTextListener,
        TodoSearchCallback.OnSearchListener {
    /**
     * True from the start of the all-finished spark animation until its listener reports the end
     * or a cancel.
     */
    private boolean isInFlowAnim;
    private static final String TAG = "PadTodoListFragment";
    protected TextView mSearchResult;
    private TodoListContract.Presenter mPresenter;
    private BaseListAdapterBindContext mBindContext;
    protected EditableRecyclerViewWrapper mRvTodoWrapper;
    protected PadTodoListAdapter mTodoListAdapter;
    protected ActionMode mActionMode;
    protected View mBlankContainer;
    protected SpringBackLayout mSpringBackLayout;

    private CommonBlankView mBlankView;
    protected View mSearchResultGroup;
    private View mBtnContentAdd;
    protected ProTodoRecyclerView mRvTodo;
    protected ViewGroup mListContainer;
    private TodoListOptionMenu mTodoListOptionMenu;
    /**
     * Adapter position that was right-clicked to open the option menu, or -1 while no menu is
     * open.
     */
    private int mTouchTodoItemPosFromRightClick = -1;
    private long mWorkingTodoIdFromIntent = -1L;
    private TodoAudioCreateWindow mAudioCreatePanel;
    private View mRootView;
    /**
     * Set by createCommonTodo and read or reset through getIsNewTodo and setIsNewTodo.
     */
    private boolean isNewTodo = false;
    private TodoLayoutManager mRvLinearLayoutManager;
    private SyncStateController mSyncStateController;

    private RemindTimePickerDialog mTimePickerDialog;
    /**
     * Extra top padding in pixels that the search animation interpolates toward; it is loaded when
     * the enter animation starts and reset to 0 when the exit animation stops.
     */
    float mSearchModePaddingTopExtra = 0;

    //pad home page
    private String mIntentAction = null;

    private long mLastClickAudioBtnTime = -1;

    /**
     * Task queued by openTodoFromIntent or createTodoFromIntent; onDataLoaded runs it once and
     * then clears it, so a later load never repeats it.
     */
    private Runnable mPendingIntentTask = null;

    /**
     * Delayed switch to the blank view posted by onDataLoaded; onDataEmpty(false) and
     * onDestroyView remove it.
     */
    private Runnable mPendingDataEmptyTask = null;

    /**
     * Callbacks from the audio create panel. onShow and onDismiss form a pair: the screen stays on
     * while recording and the flag is cleared when the panel goes away.
     */
    private BaseAudioCreatePanel.StateCallback mAudioPanelCallBack = new BaseAudioCreatePanel.StateCallback() {
        @Override
        public void onShow() {
            mPresenter.enterAudioEditMode();
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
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
            // A finished recording leaves edit mode with the first flag true; onCancelRecord below
            // passes false for the same call.
            mPresenter.exitEditMode(true, false);
        }

        @Override
        public void onCancelRecord() {
            mPresenter.exitEditMode(false, false);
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
    };

    /**
     * Listener for sub-items inside the list. Both callbacks do nothing when the fragment is
     * detached or when the recycler's layout is suppressed, which is the case during a finish
     * animation started here or in onFinished.
     */
    private SubTodoListListener mSubTodoListListener = new SubTodoListListener() {
        @Override
        public void onDataChanged(TodoEntity todoEntity, int position, View view) {
            if (!isAdded()) {
                return;
            }
            if (mRvTodo.isLayoutSuppressed()) {
                return;
            }
            if (todoEntity != null) {
                // Looks up the sub-position through the adapter's DataGroupInfo for this row
                // before handing the change to the presenter, then redraws the whole list.
                mPresenter.updateTodo(todoEntity, mTodoListAdapter.getItemInfo(position).mSubPosition, false);
                refreshTodoList();
            }
        }

        @Override
        public void onDataFinishStateChanged(TodoEntity todoEntity, int position, View view, boolean isFinish) {
            if (!isAdded()) {
                return;
            }
            if (mRvTodo.isLayoutSuppressed()) {
                return;
            }
            // Only a change to finished starts an animation; going back to unfinished is ignored
            // here.
            if (isFinish) {
                if (!LiteUtils.isLiteOrMiddle() && mTodoListAdapter.isAllTodoWillFinished() && todoEntity.getRemindRepeatType() == 0) {
                    isInFlowAnim = true;
                    // Makes the expand area unclickable so the row cannot be expanded while it
                    // animates out.
                    view.findViewById(R.id.ll_expand_group).setClickable(false);
                    doAllFinishAnim(todoEntity, position, view);
                } else {
                    // Suppresses layout before the single-item animation so the recycler does not
                    // lay out rows while the row is animating.
                    mRvTodo.suppressLayout(true);
                    view.findViewById(R.id.ll_expand_group).setClickable(false);
                    doFinishAnim(todoEntity, position, view);
                }
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; when the screen turns off it closes an
     * open editor with animation.
     */
    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded() && isShowEdit()) {
                exitEdit(true);
            }
        }
    };

    private AudioInputListener mEditViewAudioInputListener = new AudioInputListener() {
        @Override
        public void onAppendText(String text, String audioName) {
            if (mPresenter.getWorkingTodo() == null) {
                android.util.Log.w(TAG, " mEditViewAudioInputListener->onAppendText workingTodo is null");
                return;
            }
            mPresenter.getWorkingTodo().setContent(text);
            // The audio file name is stored only when one was given, so text-only input never
            // clears an earlier name.
            if (!TextUtils.isEmpty(audioName)) {
                mPresenter.getWorkingTodo().setAudioFileName(audioName);
            }
        }
    };

    /**
     * Drag from a touch. Turning off clipping on the list container while dragging lets the lifted
     * item draw outside the container, and either a cancel or an end turns clipping back on.
     */
    private OnDragItemStateListener mTouchDragItemStateListener = new OnDragItemStateListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            mListContainer.setClipChildren(false);
        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder viewHolder) {
            mListContainer.setClipChildren(true);
        }

        @Override
        public void onEndDrag(RecyclerView.ViewHolder viewHolder) {
            mListContainer.setClipChildren(true);
        }
    };

    /**
     * Drag started from a row's drag handle. It reuses the touch listener for clipping and then
     * asks the ItemTouchHelper to start the drag itself.
     */
    private OnDragItemStateListener mBtnDragItemStateListener = new OnDragItemStateListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            if (mTouchDragItemStateListener != null) {
                mTouchDragItemStateListener.onStartDrag(viewHolder);
            }

            if (mItemTouchHelper != null) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder viewHolder) {
            if (mTouchDragItemStateListener != null) {
                mTouchDragItemStateListener.onCancelDrag(viewHolder);
            }

            // On cancel, the item-touch callback is told the row went back to ACTION_STATE_IDLE so
            // its lifted state is reset without a drop.
            if (mItemTouchHelperCallBack != null) {
                mItemTouchHelperCallBack.onSelectedChanged(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE);
            }
        }

        @Override
        public void onEndDrag(RecyclerView.ViewHolder viewHolder) {
        }
    };

    private ItemTouchHelper mItemTouchHelper;
    private TodoListItemTouchHelperCallback mItemTouchHelperCallBack;

    /**
     * Emitter of the Observable made by the most recent onMoved. The time picker's onTimeSet
     * resolves it with true and onCancel resolves it with false.
     */
    private ObservableEmitter<Boolean> mRemindTimeSettingDialogEmitter;

    private TodoItemOperationListener mItemOperationListener = new TodoItemOperationListener() {

        @Override
        public Observable<Boolean> onMoved(TodoEntity todoEntity, int fromPosition, int toPosition) {
            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    mRemindTimeSettingDialogEmitter = emitter;
                    // When moveTodo returns false the move is done at once and true is emitted
                    // right away. When it returns true nothing is emitted here, and the stored
                    // emitter waits for the remind-time dialog's answer.
                    if (!mPresenter.moveTodo(todoEntity, fromPosition, toPosition)) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }
            });
        }

        @Override
        public boolean onSimpleMoved(int fromPosition, int toPosition) {
            if (mRvTodoWrapper.isInActionMode()) {
                mRvTodoWrapper.swapCheckedStates(fromPosition, toPosition);
            }
            return true;
        }

        @Override
        public void onLongClick(View view) {
            if (view == null) return;
            // The existing comment covers search mode; a long press during an action mode that is
            // already running is ignored as well.
            if (mRvTodoWrapper.isInActionMode() || !canEnterEditMode()) { //查询模式下不能多选
                return;
            }

            mItemTouchHelperCallBack.setEnableDrag(true);

            mRvTodoWrapper.setItemChecked(view, true);
            mRvTodoWrapper.startActionMode(createEditModeCallback());
            if (getView() != null) {
                // Rebinds every row 300 ms later so all rows show their edit-mode look once the
                // action mode has come up.
                getView().postDelayed(() -> mTodoListAdapter.notifyDataSetChanged(), 300);
            }
            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());

            // From Android Q onward, the long press also starts dragging the pressed row right
            // away through the handle listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (mBtnDragItemStateListener != null) {
                    mBtnDragItemStateListener.onStartDrag(mRvTodo.getChildViewHolder(view));
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (mRvTodo.isLayoutSuppressed()) return;
            // Any tap clears the highlight left by onMarkTodo.
            cancelMarkTodo();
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
                    // Kept so onEnterEditMode and onExitEditMode can turn on and off the selected
                    // background of this row.
                    mEditingTodoVh = (PadTodoChildItemVh) mRvTodo.getChildViewHolder(view);
                    int viewType = mTodoListAdapter.getItemViewType(position);
                    if (viewType == 0 || viewType == 3) {
                        TodoEntity todoEntity = mTodoListAdapter.getChildItem(position);
                        if (todoEntity != null) {
                            mPresenter.enterEditMode(todoEntity, position, false, false);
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

        @Override
        public void onDelete(View view) {
            int position = mRvTodo.getChildLayoutPosition(view);
            cancelMarkTodo();
            TodoEntity todoEntity = mTodoListAdapter.getChildItem(position);
            if (todoEntity != null) {
                mRvTodo.setMenuSwiping(false);
                TodoUtils.sIsMenuSwiping = false;
                mPresenter.deleteTodo(todoEntity, position);
                mTodoListAdapter.deleteData(position, 1);
            }
        }

        @Override
        public void onFinished(View view) {
            int position = mRvTodo.getChildLayoutPosition(view);
            long clickTime = System.currentTimeMillis();
            // If more than 1000 ms have passed since the last check-box tap, or if there was none,
            // running item animations are ended so the isAnimating check below does not reject
            // this tap. Taps at 0 ms and 500 ms: the second tap skips this step, so if an
            // animation is still running it is dropped.
            if (mBindContext.pLastClickCheckTime == null ||
                    clickTime - mBindContext.pLastClickCheckTime > 1000) {
                if (mRvTodo.isAnimating() && mRvTodo.getItemAnimator() != null) {
                    mRvTodo.getItemAnimator().endAnimations();
                }
            }
            mBindContext.pLastClickCheckTime = clickTime;
            if (mRvTodo.isLayoutSuppressed() || mRvTodo.isAnimating()) {
                return;
            }
            // A view holder that is not recyclable is assumed to be animating already, so the tap
            // is not handled twice.
            if (!mRvTodo.getChildViewHolder(view).isRecyclable()) {
                Log.d("DoFinish", " item recycleable is false, don't work");
                return;
            }
            cancelMarkTodo();
            TodoEntity todoEntity = mTodoListAdapter.getChildItem(position);
            if (todoEntity != null) {
                // The entity is marked finished before either animation starts.
                todoEntity.setIsFinish(1);
                //非highend机器且需要全部完成，则走isInFlowAnim
                if (!LiteUtils.isLiteOrMiddle() && mTodoListAdapter.isAllTodoWillFinished() && todoEntity.getRemindRepeatType() == 0) {
                    isInFlowAnim = true;
                    doAllFinishAnim(todoEntity, position, view);
                } else {
                    notifyAction(1, null);
                    doFinishAnim(todoEntity, position, view);
                }
            } else {
                mRvTodo.suppressLayout(false);
            }
        }

        @Override
        public void onUnFinished(View view) {
            final int position = mRvTodo.getChildLayoutPosition(view);
            final DataGroupInfo info = mTodoListAdapter.getItemInfo(position);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTodoListAdapter != null) {
                        TodoEntity todoEntity = mTodoListAdapter.getChildItem(position);
                        if (todoEntity != null) {
                            // The presenter gets the sub-position saved before the delay, together
                            // with the current list position.
                            mPresenter.setTodoFinishState(todoEntity, info.mSubPosition, position);
                        }
                        // Releases the layout suppression taken when the row was animating.
                        mRvTodo.suppressLayout(false);

                        //查询状态下通过查询结果更新列表
                        if (!mInSearchMode) {
                            refreshTodoList();
                        }
                    }
                }
            }, 50);
        }

        @Override
        public void onToggleGroup(View view) {
            int position = mRvTodo.getChildLayoutPosition(view);
            mTodoListAdapter.toggleGroupExpand(position);
        }
    };

    /**
     * Drag listener on group header rows. It colors the header's tv_time while a dragged item
     * hovers over it and moves the dropped item into the group on drop.
     */
    private View.OnDragListener mGroupDragListener = new View.OnDragListener() {
        // Holds the result of the last dragItemBetweenGroup call.
        boolean dragedResult = false;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    ((TextView) v.findViewById(R.id.tv_time)).setTextColor(TodoUtils.getColor(R.color.pc_todo_item_menu_delete_color));
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    ((TextView) v.findViewById(R.id.tv_time)).setTextColor(TodoUtils.getColor(R.color.widget_text));
                    break;
                case DragEvent.ACTION_DROP:
                    try {
                        // The drag's local state is the DataGroupInfo of the dragged item; a wrong
                        // type or an adapter failure is caught and only printed.
                        DataGroupInfo item = (DataGroupInfo) event.getLocalState();

                        // The layout position of the header that received the drop is where the
                        // adapter moves the item.
                        int itemLocationPosition = mRvTodo.getChildLayoutPosition(v);
                        dragedResult = mTodoListAdapter.dragItemBetweenGroup(item, itemLocationPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A drag that ends, with or without a drop, always puts the header text color back
                // to normal.
                case DragEvent.ACTION_DRAG_ENDED:
                    ((TextView) v.findViewById(R.id.tv_time)).setTextColor(TodoUtils.getColor(R.color.widget_text));
                default:
                    break;

            }

            // Returning true for every event, ACTION_DRAG_STARTED included, keeps this view
            // receiving the rest of the drag's events.
            return true;
        }
    };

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
            PadTodoListFragment.this.mActionMode = mode;
            // Removes the list's top margin for the duration of the action mode;
            // onDestroyActionMode restores it.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) PadTodoListFragment.this.mListContainer.getLayoutParams();
            lp.topMargin = 0;
            mListContainer.setLayoutParams(lp);
            // In full-window gesture mode the translucent navigation flag is removed here and
            // added back in onDestroyActionMode.
            if (isAdded() && UIUtils.isInFullWindowGestureMode(getContext())) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            return mCallbackHandler.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mCallbackHandler.updateActionItems();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // android.R.id.button1 finishes the mode. android.R.id.button2 flips select-all,
            // checked against unfinished items for list type 0 and finished items for list type 1;
            // for any other list type it changes nothing.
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
            // The mode can be destroyed after the view was torn down (onDestroyView nulls the
            // adapter); then there is nothing to reset.
            if (!isAdded() || mTodoListAdapter == null) {
                return;
            }
            mTodoListAdapter.setEditMode(false);
            mTodoListAdapter.notifyDataSetChanged();
            PadTodoListFragment.this.mActionMode = null;
            cancelMarkTodo();
            // Drag reordering, turned on by the long press, is turned off again.
            mItemTouchHelperCallBack.setEnableDrag(false);
            if (isAdded() && UIUtils.isInFullWindowGestureMode(getContext())) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            mCallbackHandler.onDestroyActionMode(mode);
            SwipeMenuLayout.sForbidSwipe = false;

            // The top margin comes back 450 ms later. The fragment is checked again inside the
            // task because it may have been detached during the delay.
            mListContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mListContainer.getLayoutParams();
                    lp.topMargin = mListContainer.getResources().getDimensionPixelSize(R.dimen.pad_todo_right_list_margin_top);
                    mListContainer.setLayoutParams(lp);
                }
            }, 450);
        }
    }

    public interface OnTimeSetListener {
        void onTimeSet(RemindTimeConfig remindTimeConfig);

        void onCancel();
    }

    /**
     * The parts of multi-select that depend on the menu, kept apart from EditModeCallback.
     */
    private interface EditModeCallBackHandler {
        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        boolean onCreateActionMode(ActionMode mode, Menu menu);

        void onDestroyActionMode(ActionMode mode);

        void updateActionItems();
    }

    /**
     * Builds the tablet edit controller with the presenter's click and editor listeners; the
     * boolean argument is true exactly when no entity is given. Both listener getters need
     * mPresenter to be set.
     */
    @Override
    protected BaseTodoEditController createEditController(TodoBaseEntity todoEntity) {
        return new PadTodoEditController(getActivity(), mPresenter.getEditViewClickListener(),
                mPresenter.getTodoEditorListener(), todoEntity == null, getResponsiveState().getType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBindContext = new BaseListAdapterBindContext();
        setThemeRes(R.style.TodoTheme_PadContentList);
        // The presenter gets the current list type with the false flag; refreshTodoData later
        // passes true when the type changes.
        if (mPresenter != null) {
            mPresenter.setShowListType(mTodoListType, false);
        }
        if (getActivity() != null) {
            final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            // Registered on the activity, so onDestroy has to unregister it from the activity as
            // well.
            getActivity().registerReceiver(mScreenOffReceiver, intentFilter);
        }

    }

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

        if (mBtnContentAdd != null) {
            // In full-window gesture mode the add button is raised by the navigation bar height,
            // so it stays above the gesture area.
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                UIUtils.setBottomMargin(mBtnContentAdd,
                        getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom) +
                                UIUtils.getRealNavigationBarHeight(getActivity()));
            } else {
                UIUtils.setBottomMargin(mBtnContentAdd,
                        getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
        dismissDialog();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.pad_todo_fragment, container, false);
        // A tap on empty space in the root ends multi-select.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActionMode();
            }
        });
        ((ViewGroup) mRootView).setMotionEventSplittingEnabled(false);
        // initView has to come first, because onUpdateView sets the visibility of the add button
        // it finds.
        initView(mRootView);
        onUpdateView(mTodoListType);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        mRvTodo.removeCallbacks(mPendingDataEmptyTask);
        mPendingDataEmptyTask = null;
        exitEdit(false);
        mSyncStateController = null;
        // Dropping the adapter makes initAdapterIfNeeded build a new adapter and a new
        // ItemTouchHelper when the view is created again; callbacks that check mTodoListAdapter
        // for null do nothing until then.
        mTodoListAdapter = null;
        notifyAction(2, null);
        PermissionUtils.releaseListeners();

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isAdded()) {
            return;
        }
        // Only the two insert-or-edit actions are remembered; deliverTodoIntent acts on them once
        // onDataLoaded runs.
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
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mScreenOffReceiver);
        }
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
    protected void refreshTodoData(final int todoListType) {
        mRvTodo.suppressLayout(true);
        mRvTodo.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached before the posted task runs.
                if (!isAdded()) {
                    return;
                }
                finishActionMode();
                exitEdit(false);
                mPresenter.setShowListType(todoListType, true);
                mRvTodo.suppressLayout(false);
                onUpdateView(todoListType);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isAdded()) {
                getAppCompatActivity().onBackPressed();
                return true;
            }
            return false;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mActionMode != null) {
            return finishActionMode();
        }
        return super.onBackPressed();
    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean isLayoutChanged) {
        super.onResponsiveLayout(config, screenSpec, isLayoutChanged);
        this.mScreenSpec = screenSpec;
        this.mScreenStatus = UIUtils.getScreenStatus(getActivity(), screenSpec);
        updateActionBarState(screenSpec);
        if (mTodoEditController != null) {
            mTodoEditController.updateScreenSpec(screenSpec);
        }
        // The short layout is wanted for category 1, for status 4097, and for status 4098 in
        // portrait; every other combination wants the normal layout. The adapter is rebound only
        // when the flag really changes, for example category 2 with status 4098 in landscape
        // clears a flag that was true and triggers one rebind.
        if (screenSpec.category != 1) {
            if (mScreenStatus != 4097) {
                if (mScreenStatus != 4098) {
                    if (mScreenStatus == 4100) {
                        if (mBindContext.isNeedLayoutToShort()) {
                            mBindContext.setNeedLayoutToShort(false);
                            mTodoListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (mBindContext.isNeedLayoutToShort()) {
                            mBindContext.setNeedLayoutToShort(false);
                            mTodoListAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (!mBindContext.isNeedLayoutToShort()) {
                            mBindContext.setNeedLayoutToShort(true);
                            mTodoListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (mBindContext.isNeedLayoutToShort()) {
                            mBindContext.setNeedLayoutToShort(false);
                            mTodoListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (!mBindContext.isNeedLayoutToShort()) {
                    mBindContext.setNeedLayoutToShort(true);
                    mTodoListAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (!mBindContext.isNeedLayoutToShort()) {
                mBindContext.setNeedLayoutToShort(true);
                mTodoListAdapter.notifyDataSetChanged();
            }
        }

        // update todo list margins
        Resources res = mListContainer.getResources();
        // Narrow start and end margins go with status 4097 or category 1; the wider margins apply
        // otherwise.
        int endPadding = (mScreenStatus == 4097
                || screenSpec.category == 1)
                ? res.getDimensionPixelSize(R.dimen.pad_todo_right_list_item_margin_end_narrow)
                : res.getDimensionPixelSize(R.dimen.pad_todo_right_list_item_margin_end);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mListContainer.getLayoutParams();
        lp.setMarginStart(endPadding);
        lp.setMarginEnd(endPadding);
        mListContainer.setLayoutParams(lp);
    }

    @Override
    public void onSplitModeChanged(int splitMode) {
        super.onSplitModeChanged(splitMode);
        updateActionBarState(mScreenSpec);
        if (splitMode == 1) {
            mIsShow = false;
            mPresenter.unsubscribe();
        } else {
            mIsShow = true;
            mPresenter.subscribe();
        }
    }

    private void initView(View rootView) {
        // Looks up the views, builds the recycler wrapper and adapter, and wires the right-click
        // menu, the audio panel and the add button.
        mListContainer = rootView.findViewById(R.id.list_container);

        mSpringBackLayout = rootView.findViewById(R.id.scrollable_view_drawer);
        mSpringBackLayout.setNestedScrollingEnabled(true);

        mBlankContainer = rootView.findViewById(R.id.sv_blank);
        mBlankView = (CommonBlankView) rootView.findViewById(R.id.todo_list_blank_view);
        mBlankView.updateImage(R.drawable.ic_common_todo_content_blank);
        mBlankView.updateTitle(R.string.data_empty_todo);
        mSearchResultGroup = rootView.findViewById(R.id.todo_search_result_group);
        mSearchResult = rootView.findViewById(R.id.todo_search_result);

        mRvTodo = rootView.findViewById(com.market.sdk.R.id.recycler_view);
        // The recycler gets its own pool, so its view holders are not shared with other lists.
        mRvTodo.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        // The recycler's top padding is set to 0 and its other paddings are kept.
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

        mRvTodo.setOnRightClickListener(new ProTodoRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(float x, float y, int position) {
                if (isShowEdit()) {
                    exitEdit(false);
                    return;
                }
                // The option menu is built once on first use and reused after that.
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
                        public void onItemSelected(View view, int position) {
                            int viewId = view.getId();
                            if (viewId == R.id.delete) {
                                if (mRvTodo != null) {
                                    mRvTodo.stopScroll();
                                }
                                // Delete acts on the checked rows; outside multi-select that is
                                // only the right-clicked row checked below.
                                deleteCheckedItems();
                            } else if (viewId == R.id.multi_choice) {
                                // Multi-select starts with the right-clicked row still checked.
                                PadTodoListFragment.this.mRvTodoWrapper.startActionMode(createEditModeCallback());
                            }
                        }
                    });
                }


                mTodoListOptionMenu.show(mRvTodo, new int[]{(int) x, (int) y});
                mTouchTodoItemPosFromRightClick = position;
                // Checking the row is what lets the menu's delete and multi-choice items act on
                // it.
                mRvTodoWrapper.setItemChecked(mTouchTodoItemPosFromRightClick, true);
            }
        });


        mRvTodoWrapper = new EditableRecyclerViewWrapper(mRvTodo);
        // The wrapper is built first so the adapter created here can be handed to it; the
        // adapter's ItemTouchHelper attaches to mRvTodo, which has to exist already.
        initAdapterIfNeeded();
        mRvTodoWrapper.setAdapter(mTodoListAdapter);
        mBindContext.setEditableRecyclerViewWrapper(mRvTodoWrapper);

        mAudioCreatePanel = new TodoAudioCreateWindow(getActivity(), mAudioPanelCallBack, mEditViewAudioInputListener);

        // The activity's spring-back container, if present, is told which recycler to watch while
        // scrolling.
        HomepageSpringBackLayout mSpringBackLayout = (HomepageSpringBackLayout) getActivity()
                .getWindow().getDecorView().findViewById(R.id.sbl_fragments);
        if (mSpringBackLayout != null) {
            mSpringBackLayout.setTodoRecyclerView(mRvTodo);
        }



        // With the new permission style, sync state is refreshed right away if network use is
        // allowed; otherwise the refresh waits until the CTA dialog is accepted.
        if (PermissionUtils.supportNewPermissionStyle()) {
            if (PreferenceUtils.getAllowNetwork(getActivity()) && mSyncStateController != null) {
                mSyncStateController.onDataSetChanged();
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
                        android.util.Log.w(TAG, "user deny to authorization");
                    }
                });
            }
        }


        mBtnContentAdd = rootView.findViewById(R.id.todo_add);
        mBtnContentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button does nothing while the presenter is editing or any edit
                // controller still exists.
                if (isInEdit() || mTodoEditController != null) {
                    return;
                }
                createCommonTodo();
            }
        });


    }

    private void initActionBar() {
        // The action bar is hidden and set up collapsed with an empty title and no end view;
        // updateActionBarState then decides about the home arrow from the screen spec.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) return;
        actionBar.hide();

        actionBar.setExpandState(ActionBar.STATE_COLLAPSE);
        actionBar.setResizable(false);
        actionBar.setTitle("");
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);


        //disEnd View
        actionBar.setEndView(null);

        //Disable navigation Back button
        actionBar.setDisplayHomeAsUpEnabled(false);

        updateActionBarState(mScreenSpec);
    }



    private void onUpdateView(int todoListType) {
        // Only list type 0 shows the add button. Any other type also cancels a running
        // all-finished spark animation so it does not keep playing over a list that has changed.
        mTodoListType = todoListType;
        if (mTodoListType == 0) {
            mBtnContentAdd.setVisibility(View.VISIBLE);
        } else {
            if (mRunningSparkAnim != null) {
                mRunningSparkAnim.cancel();
                mRunningSparkAnim = null;
            }
            mBtnContentAdd.setVisibility(View.GONE);
        }
    }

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

    public boolean closeOpenedItem() {
        return mRvTodo.closeOpenedItem();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onEnterEditMode(TodoBaseEntity todoEntity, int position, boolean freshly, boolean fromHover) {
        if (mEditingTodoVh != null) {
            mEditingTodoVh.itemView.findViewById(R.id.v_bg).setSelected(true);
        }
        showTodoEditGroup(todoEntity, fromHover);
    }

    @Override
    public void onExitEditMode(int position, boolean transaction) {
        if (mEditingTodoVh != null) {
            mEditingTodoVh.itemView.findViewById(R.id.v_bg).setSelected(false);
            mEditingTodoVh = null;
        }
        refreshSearchResult();
    }

    @Override
    public void updateRemindCustomTag(boolean isCustom, RemindTimeConfig remindTime) {
        if (mTodoEditController != null) {
            mTodoEditController.updateRemindCustomTag(isCustom, remindTime);
        }
    }

    @Override
    public void showRemindTimePickerDialog(Long remindTime, int remindType) {
        if (!isAdded()) {
            return;
        }
        if (mTimePickerDialog == null || !mTimePickerDialog.isShowing()) {
            if (mTodoEditController != null) {
                mTodoEditController.hideSoftInput();
            }
            mTimePickerDialog = new RemindTimePickerDialog(
                    getContext(),
                    R.style.NoteTheme_RemindAlertDialog,
                    new RemindTimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(RemindTimePickerDialog timePicker, RemindTimeConfig remindTimeConfig) {
                            // The chosen time goes to the presenter first, then a move that is
                            // waiting on the dialog is resolved with true.
                            mPresenter.setRemindTimeInEditMode(remindTimeConfig);
                            if (mRemindTimeSettingDialogEmitter != null) {
                                mRemindTimeSettingDialogEmitter.onNext(true);
                                mRemindTimeSettingDialogEmitter.onComplete();
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling drops the dialog reference and resolves a waiting move
                            // with false.
                            mTimePickerDialog = null;
                            if (mRemindTimeSettingDialogEmitter != null) {
                                mRemindTimeSettingDialogEmitter.onNext(false);
                                mRemindTimeSettingDialogEmitter.onComplete();
                            }
                        }
                    },
                    remindType);
            mTimePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mTodoEditController != null) {
                        mTodoEditController.showSoftInput();
                    }
                }
            });
            // With no remind time the dialog keeps its own default time.
            if (remindTime != null) {
                mTimePickerDialog.update(remindTime);
            }
            mTimePickerDialog.show();
        }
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
    public void onMarkTodo(final int position) {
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
    public void onUpdateTodo(int position) {
        // Updates one row, then shows or hides the blank view from the new item count.
        if (mTodoListAdapter == null) return;
        mTodoListAdapter.updateData(position);
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
    }

    @Override
    public void onNewTodoAdded(TodoEntity todoEntity, int position) {
        if (!isAdded()) {
            return;
        }
        // If the blank view was showing, the list is made visible; otherwise the list is rebound
        // to show the new row.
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
            mTodoListAdapter.notifyDataSetChanged();
            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
            // The blank view only goes up after a 300 ms delay, and only if the list is visible at
            // that moment. Example: an empty load at 0 ms followed by a non-empty one at 100 ms
            // calls onDataEmpty(false), which removes the task, so the blank view never appears.
            boolean isEmpty = mTodoListAdapter.getItemCount() == 0 && mRvTodo.getVisibility() == View.VISIBLE;
            if (isEmpty) {
                mRvTodo.removeCallbacks(mPendingDataEmptyTask);
                // Any earlier pending task was removed on the line above, so only one is ever
                // waiting.
                mPendingDataEmptyTask = new Runnable() {
                    @Override
                    public void run() {
                        onDataEmpty(true);
                        mPendingDataEmptyTask = null;
                    }
                };
                final int delay = 300;
                mRvTodo.postDelayed(mPendingDataEmptyTask, delay); //若在delay毫秒内加载回了数据则直接执行数据onDataEmpty(false)
            } else {
                onDataEmpty(mTodoListAdapter.getItemCount() == 0);
            }
        } else {
            refreshSearchResult();
        }

        if (isAdded()) {
            if (mActionMode != null) {
                updateActionModeButton2(mActionMode);
            }

            // A queued task from openTodoFromIntent or createTodoFromIntent wins over the activity
            // intent. The intent's action is set to ACTION_MAIN so the same shortcut is not
            // handled again on a later load.
            Intent intent = getActivity().getIntent();
            if (mPendingIntentTask != null) {
                if (intent != null) {
                    intent.setAction(Intent.ACTION_MAIN);
                }
                mPendingIntentTask.run();
                mPendingIntentTask = null;
            } else {
                if (intent != null) {
                    // An insert-or-edit action that was not yet recorded in onViewCreated is
                    // picked up here before delivery.
                    if (mIntentAction == null && intent.getAction() != null && ("com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(intent.getAction())
                            || "com.miui.todo.action.INSERT_OR_EDIT".equals(intent.getAction()))) {
                        mIntentAction = intent.getAction();
                    }
                    deliverTodoIntent(intent);
                }
            }
        }
    }

    @Override
    public void onDataEmpty(boolean emptyView) {
        if (emptyView) {
            if (mRvTodo.getVisibility() != View.GONE) {
                // Before hiding the list, its child views are removed and the adapter data is
                // refreshed; any failure is only logged so the switch to the blank view still
                // happens.
                if (mRvTodo.getChildCount() > 0) {
                    try {
                        mRvTodo.removeAllViews();
                        mTodoListAdapter.updateData();
                    } catch (Exception e) {
                        android.util.Log.e(TAG, "crash in onDataEmpty: " + e);
                    }
                }
                mRvTodo.setVisibility(View.GONE);
                mBlankContainer.setVisibility(View.VISIBLE);
                mSpringBackLayout.setTarget(mBlankContainer);
            }
        } else {
            // A non-empty result cancels the delayed switch to the blank view posted by
            // onDataLoaded.
            mRvTodo.removeCallbacks(mPendingDataEmptyTask);
            mPendingDataEmptyTask = null;
            if (mRvTodo.getVisibility() != View.VISIBLE) {   //避免onDataEmpty(false)的情况多余重绘
                mRvTodo.setVisibility(View.VISIBLE);
                mBlankContainer.setVisibility(View.GONE);
                mSpringBackLayout.setTarget(mRvTodo);
            }
        }
    }

    @Override
    public void onUpdateTodoFinishState(boolean finishModeOrNot, boolean flushSubPosition, int position) {
        if (!isAdded()) {
            return;
        }
        // In search mode with a non-empty token the results are queried again; otherwise the
        // adapter updates the finish state of that position.
        if (mInSearchMode && !TextUtils.isEmpty(mBindContext.getSearchToken())) {
            refreshSearchResult();
        } else {
            mTodoListAdapter.updateFinishData(finishModeOrNot, position);
        }
    }

    @Override
    public void onUpdateTodoData() {
        if (!isAdded()) {
            return;
        }
        // Same split as onUpdateTodoFinishState: query again while searching with a token,
        // otherwise rebind and update the widget count.
        if (mInSearchMode && !TextUtils.isEmpty(mBindContext.getSearchToken())) {
            refreshSearchResult();
        } else {
            if (mTodoListAdapter != null) {
                mTodoListAdapter.notifyDataSetChanged();
                UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
            }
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
    public void onShowSearchResult(List<TodoEntity> searchResults) {
        if (mTodoListAdapter == null) {
            android.util.Log.w(TAG, "onShowSearchResult mTodoListAdapter is null");
            return;
        }
        // The editor is closed before the adapter switches to the search results.
        exitEdit(false);
        mTodoListAdapter.showSearchResult(searchResults);
        // The result count and the blank view follow the result size only when a search token is
        // set; with an empty token the blank view follows the full adapter count.
        if (mInSearchMode && !TextUtils.isEmpty(mBindContext.getSearchToken())) {
            mSearchResult.setText(getResources().getQuantityString(R.plurals.pc_todo_search_result, searchResults.size(), searchResults.size()));
            onDataEmpty(searchResults.size() == 0);
        } else {
            onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        }
    }


    // pad home page
    private void deliverTodoIntent(Intent intent) {
        // Acts once on the action recorded in mIntentAction. The intent's action and the field are
        // both reset before any branch runs, so a later onDataLoaded skips it.
        if (mIntentAction != null) {
            if (mIntentAction.equals("com.miui.todo.shortcut.action.INSERT_OR_EDIT")) {
                intent.setAction(Intent.ACTION_MAIN);
                mIntentAction = null;
                if ("add/text".equals(intent.getType())) {
                    getActivity().setIntent(null);
                    createCommonTodo();
                } else if ("add/audio".equals(intent.getType())) {
                    if (!PreferenceUtils.isCTAAccepted()) {
                        PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                            @Override
                            public void accept() {
                                createAudioTodoFromIntent(intent);
                            }

                            @Override
                            public void reject() {

                            }
                        });
                        return;
                    }
                    createAudioTodoFromIntent(intent);
                } else {
                    // A missing extra yields -1, and showTodoById then ends multi-select without
                    // asking the presenter to open anything.
                    long id = intent.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1L);
                    getActivity().setIntent(null);
                    showTodoById(id);
                }
            } else if (mIntentAction.equals("com.miui.todo.action.INSERT_OR_EDIT")) {
                intent.setAction(Intent.ACTION_MAIN);
                mIntentAction = null;
                long id = intent.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1L);
                getActivity().setIntent(null);
                showTodoById(id);
            }
        }
    }

    @Override
    public void exitEdit(boolean withAnim) {
        if (isShowEdit()) {
            if (withAnim) {
                mTodoEditController.dismiss();
            } else {
                mTodoEditController.dismissNoAnim();
            }
        }
    }

    private void createAudioTodoFromIntent(Intent intent) {
        // The keyboard is hidden before recording starts, and the activity's intent is set back to
        // this intent, whose action is now ACTION_MAIN.
        Utils.hideSoftInput(getActivity());
        createAudioTodo();
        getActivity().setIntent(intent);
    }


    private void refreshSearchResult() {
        // Only queries while in search mode, using the token saved in the bind context.
        if (mInSearchMode) {
            mPresenter.queryTodo(mBindContext.getSearchToken());
        }
    }

    private void showTodoEditGroup(TodoBaseEntity todoEntity, boolean fromHover) {
        // Makes a new controller for every edit and stores it in mTodoEditController before
        // showing it in the root view. Nothing happens while the activity is finishing or gone.
        if (getActivity() == null || getActivity().isFinishing()) return;

        BaseTodoEditController controller = createEditController(todoEntity);
        mTodoEditController = controller;

        controller.setContentData(todoEntity);
        controller.setWindowListener(new BaseTodoEditController.OnWindowListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                // When the window closes while the presenter still thinks it is editing, edit mode
                // is exited with the first flag true; the controller reference is then dropped.
                if (mPresenter != null && mPresenter.isInEdit()) {
                    mPresenter.exitEditMode(true, false);
                }
                mTodoEditController = null;
                // A time picker still open for this edit is closed along with the window, and
                // pending intent work is dropped so it cannot reopen an editor.
                if (mTimePickerDialog != null) {
                    mTimePickerDialog.dismiss();
                    mTimePickerDialog = null;
                }
                mPendingIntentTask = null;
                mIntentAction = null;
            }
        });
        controller.updateScreenSpec(mScreenSpec);
        controller.show(mRootView);
    }

    private void deleteCheckedItems() {
        // The checked ids are read before clearChoices resets the selection, then sent to the
        // presenter in one batch.
        long[] checkedItemIds = mRvTodoWrapper.getCheckedItemIndexs();
        mRvTodoWrapper.clearChoices();
        mPresenter.deleteTodos(checkedItemIds);
    }

    protected boolean canEnterEditMode() {
        // Multi-select is blocked while searching; onLongClick checks this.
        return !mInSearchMode;
    }

    private void onAddAudioTodo() {
        // Chooses the audio flow for the device's permission style.
        if (PermissionUtils.supportNewPermissionStyle()) {
            onClickAudioBtn();
        } else {
            onClickAudioBtnOld();
        }
    }

    private void onClickAudioBtn() {
        // Stealth mode blocks recording with a toast.
        if (Utils.isInvisibleMode()) {
            Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getString(R.string.stealth_mode_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        // Without CTA acceptance the dialog is shown, and an accept runs this method again from
        // the top.
        if (!PreferenceUtils.isCTAAccepted()) {
            PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    onClickAudioBtn();
                }

                @Override
                public void reject() {

                }
            });
            return;
        }
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        List<String> permissionList = new ArrayList<>();
        // The record permission is requested only when PermissionUtils says it should be;
        // otherwise the code goes straight to the checks below.
        if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permissions[0])) {
            permissionList.add(permissions[0]);
        }
        if (permissionList.size() == 0) {
            if (!isAdded()) {
                return;
            }
            // Recording is refused during a call, in multi-window mode, or while the record
            // permission is still not granted, each with its own toast.
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                return;
            } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                return;
            } else if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The audio editor is opened here only when requestXiaoAiPermissionV2 returns
                // true; when it shows its dialog instead, the dialog's callbacks open the editor.
                if (requestXiaoAiPermissionV2()) {
                    mPresenter.enterEditMode(null, -1, false, true);
                }
            }
        } else {
            PermissionUtils.requestOnAudioNote(getActivity(), this, new PermissionUtils.ActivityAcceptListener(getActivity()) {
                @Override
                public void accept() {
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    if (Utils.isInCommunication(getActivity())) {
                        Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                        Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (requestXiaoAiPermissionV2()) {
                            mPresenter.enterEditMode(null, -1, false, true);
                        }
                    }
                }

                @Override
                public void reject() {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private boolean isAllAudioPermissionAccept() {
        // Picks the permission check that matches the device's permission style.
        if (PermissionUtils.supportNewPermissionStyle()) {
            return isAllAudioPermissionAcceptNew();
        } else {
            return isAllAudioPermissionAcceptOld();
        }
    }

    private boolean isAllAudioPermissionAcceptOld() {
        // Above Android P only RECORD_AUDIO is checked; on P and below READ_PHONE_STATE is checked
        // as well.
        String[] permissions;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        } else {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        }
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permissions[i])) {
                permissionList.add(permissions[i]);
            }
        }
        // Returns true only when nothing needs requesting, the fragment is attached and the CTA is
        // accepted. A missing CTA shows its dialog, and missing permissions are requested with
        // request code 2; both of those return false.
        if (permissionList.size() == 0) {
            if (!isAdded()) {
                return false;
            }
            if (CTAManager.getInstance().isAccepted()) {
                return true;
            } else {
                if (isAdded()) {
                    handleAudioCTARequestV2();
                }
            }
        } else {
            final int requestCode = 2;
            String[] request = new String[permissionList.size()];
            permissionList.toArray(request);
            requestPermissions(request, requestCode);
        }
        return false;
    }

    private boolean isAllAudioPermissionAcceptNew() {
        // With nothing to request it returns the result of requestXiaoAiPermissionV2. Otherwise it
        // starts the permission request and returns false; the grant callback only reruns the
        // requestXiaoAiPermissionV2 step.
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        List<String> permissionList = new ArrayList<>();
        if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permissions[0])) {
            permissionList.add(permissions[0]);
        }
        if (permissionList.size() == 0) {
            if (!isAdded()) {
                return false;
            }
            return requestXiaoAiPermissionV2();
        } else {
            FragmentActivity activity = this.getActivity();
            PermissionUtils.requestOnAudioNote(activity, this, new PermissionUtils.ActivityAcceptListener(activity) {
                @Override
                public void accept() {
                    if (!isAdded()) {
                        return;
                    }
                    requestXiaoAiPermissionV2();
                }

                @Override
                public void reject() {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return false;
    }

    private boolean requestXiaoAiPermissionV2() {
        // Returns true when recording may go ahead at once, which is when the preference allows it
        // or the global-build flag is set. Otherwise it shows an accept dialog and returns false;
        // either answer in that dialog opens the audio editor, so the caller never opens it a
        // second time.
        boolean isRequested;
        Activity activity = getActivity();
        if ((activity == null) || activity.isFinishing()) {
            isRequested = false;
        } else if (PreferenceUtils.getAllowXiaoai(activity) || miui.os.Build.IS_GLOBAL_BUILD) {
            isRequested = true;
        } else {
            // The dialog is handed to manageDialog rather than kept in a field here.
            manageDialog(PermissionUtils.showXiaoaiAcceptDialog(activity, new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    mPresenter.enterEditMode(null, -1, false, true);
                }

                @Override
                public void reject() {
                    mPresenter.enterEditMode(null, -1, false, true);
                }
            }));
            isRequested = false;
        }
        return isRequested;
    }


    private void onProcessAudioPermissionResult(String[] permissions, int[] grantResults) {
        // With the new permission style the whole result is passed to
        // PermissionUtils.processOnAudioNote.
        PermissionUtils.processOnAudioNote(getActivity(), permissions, grantResults);
    }

    private void onClickAudioBtnOld() {
        // Older permission flow from the audio button. Missing permissions are requested with
        // request code 3; otherwise the call, multi-window and grant checks run, and
        // handleAudioCTARequest then opens the editor.
        String[] permissions;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        } else {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        }
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), permissions[i])) {
                permissionList.add(permissions[i]);
            }
        }
        if (permissionList.size() == 0) {
            if (!isAdded()) {
                return;
            }
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                return;
            } else if (TodoUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                return;
            } else if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                return;
            } else {
                handleAudioCTARequest();
            }
        } else {
            final int requestCode = 3;
            String[] request = new String[permissionList.size()];
            permissionList.toArray(request);
            requestPermissions(request, requestCode);
        }
    }

    private void onProcessAudioPermissionResultOld(String[] permissions, int[] grantResults) {
        // Handles request code 2 with the old style. The result is passed to PermissionUtils
        // first; recording goes on only if no entry is PERMISSION_DENIED, and then only after the
        // call and multi-window checks.
        PermissionUtils.processPermissionResult(getActivity(), permissions, grantResults);
        boolean result = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                result = false;
                break;
            }
        }
        if (result) {
            if (!isAdded()) {
                return;
            }
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                return;
            } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // This path only makes sure the CTA is handled; it does not open the audio editor.
                handleAudioCTARequestV2();
            }
        }
    }

    private void onProcessAudioPermissionResultOldFromShortcut(String[] permissions, int[] grantResults) {
        // Handles request code 3 with the old style. It matches the method above except that the
        // last step, handleAudioCTARequest, also opens the audio editor.
        PermissionUtils.processPermissionResult(getActivity(), permissions, grantResults);
        boolean result = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                result = false;
                break;
            }
        }
        if (result) {
            if (!isAdded()) {
                return;
            }
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                return;
            } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                return;
            } else {
                handleAudioCTARequest();
            }
        }
    }

    protected void showCreateBtn(boolean show) {
        // Uses the non-animated branch, which still fades through Folme but skips the work when
        // the visibility already matches.
        showCreateBtn(mBtnContentAdd, show, false);
    }

    protected void showCreateBtn(View view, boolean show, boolean animation) {
        if (view == null) {
            return;
        }
        // With animation true, showing snaps alpha and scale back to 1, and hiding runs a 100 ms
        // scale-to-0.8 and fade without changing visibility.
        if (animation) {
            if (show) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1);
                view.setScaleX(1);
                view.setScaleY(1);
            } else {
                view.cancelLongPress();
                AnimatorSet addBtnHideSet = new AnimatorSet();
                addBtnHideSet.playTogether(
                        ObjectAnimator.ofFloat(view, "scaleX", 1, 0.8f),
                        ObjectAnimator.ofFloat(view, "scaleY", 1, 0.8f),
                        ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0)
                );
                addBtnHideSet.setInterpolator(new CubicEaseInOutInterpolator());
                addBtnHideSet.setDuration(100).start();
            }
        } else {
            if (show) {
                // Without the flag, showing starts from scale 0.8 and lets Folme bring it to full
                // size, but only if the button was not already visible.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    view.setScaleX(0.8f);
                    view.setScaleY(0.8f);
                    Folme.useAt(view).visible().setHide()
                            .setScale(1, IVisibleStyle.VisibleType.SHOW).show();
                }
            } else {
                // Hiding uses a Folme hide to scale 0.8 with a custom ease, and only when the
                // button is currently visible.
                if (view.getVisibility() == View.VISIBLE) {
                    view.cancelLongPress();
                    AnimConfig config = new AnimConfig();
                    config.setEase(EaseManager.getStyle(0, 250f, 0.9f, 0.8f));
                    Folme.useAt(view).visible()
                            .setScale(0.8f, IVisibleStyle.VisibleType.HIDE).hide(config);
                }
            }
        }
    }

    public void enterSearchMode(String token) {
        // The flag and the presenter's search state are set before the token is saved and the
        // query starts, so the results come back to a fragment that is already in search mode.
        mInSearchMode = true;
        mPresenter.enterSearchMode();
        mBindContext.setSearchToken(token);
        // The add button is only managed for list type 0, the only type that shows it.
        if (mTodoListType == 0) {
            mBtnContentAdd.setVisibility(View.GONE);
        }
        mPresenter.queryTodo(mBindContext.getSearchToken());
    }

    public void exitSearchMode(String token, boolean forceExit) {
        if (!isAdded()) {
            return;
        }
        // forceExit both leaves search mode and clears the saved token; without it, the token is
        // cleared only when the given one is empty.
        if (mInSearchMode || forceExit) {
            mInSearchMode = false;
            if (TextUtils.isEmpty(token) || forceExit) {
                mBindContext.setSearchToken("");
            }
            if (mPresenter != null) {
                mPresenter.exitSearchMode();
            }
            if (mTodoListAdapter != null) {
                // The blank view is decided from the full list count once search mode is off.
                onDataEmpty(mTodoListAdapter.getItemCount() == 0);
            }
            if (mTodoListType == 0) {
                mBtnContentAdd.setVisibility(View.VISIBLE);
            }
            if (mTodoListAdapter != null) {
                mTodoListAdapter.exitSearchMode();
            }
        }
    }

    @Override
    public void onSearchModeAnimStart(boolean enter) {
        if (!isAdded()) {
            return;
        }
        if (enter) {
            mSearchModePaddingTopExtra = getResources().getDimension(R.dimen.search_result_list_padding_top);
        } else {
            mRvTodo.closeOpenedItem();
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean enter, float progress) {
        if (!isAdded()) {
            return;
        }
        // The root's top padding follows progress toward or away from the extra. With an extra of
        // 48 px and progress 0.25, entering gives 12 px and exiting gives 36 px.
        float paddingTop = enter ? 1 * progress : 1f - progress;
        paddingTop *= mSearchModePaddingTopExtra;
        try {
            mRootView.setPadding(mRootView.getPaddingLeft(), (int) (paddingTop),
                    mRootView.getPaddingRight(), mRootView.getPaddingBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchModeAnimStop(boolean enter) {
        if (!isAdded()) {
            return;
        }
        // Only the exit resets the extra and pins the padding to exactly 0, so rounding in the
        // last update cannot leave a gap.
        if (!enter) {
            mSearchModePaddingTopExtra = 0;
            try {
                mRootView.setPadding(mRootView.getPaddingLeft(), 0,
                        mRootView.getPaddingRight(), mRootView.getPaddingBottom());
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

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        mInSearchMode = false;
        mPresenter.exitSearchMode();
        mTodoListAdapter.exitSearchMode();
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }


    @Override
    public void setPresenter(IBaseTodoListContract.Presenter presenter) {
        this.mPresenter = (TodoListContract.Presenter) Preconditions.checkNotNull(presenter);
    }

    @Override
    public void setInSearchMode(boolean inSearchMode) {
        super.setInSearchMode(inSearchMode);
        if (inSearchMode) {
            finishActionMode();
        }
    }


    public EditableRecyclerViewWrapper.MultiChoiceModeListener createEditModeCallback() {
        // Every call gives a new callback, each with its own handler.
        return new EditModeCallback();
    }

    private class TodoListEditModeCallBackHandler implements EditModeCallBackHandler {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.todo_list_options, menu);
            showCreateBtn(false);
            return true;
        }

        @Override
        public void updateActionItems() {
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Delete stops any fling first, then runs on the next frame so the checked ids are
            // read after the scroll has stopped; other item ids return false.
            int itemId = item.getItemId();
            if (itemId == R.id.delete) {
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

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The add button comes back after multi-select only for list type 0.
            if (mTodoListType == 0) {
                showCreateBtn(true);
            }
        }
    }


    protected void updateActionModeButton2(ActionMode mode) {
        // Sets the select-all button to select or deselect. Only list types 0 and 1 can reach "all
        // checked"; any other type always shows select. With miuix support an icon matched to
        // night mode is used, otherwise a text label.
        EditActionMode actionMode = (EditActionMode) mode;
        boolean checkAll;
        if (mTodoListType == 0) {
            checkAll = mRvTodoWrapper.isAllUnfinishItemsChecked();
        } else if (mTodoListType == 1) {
            checkAll = mRvTodoWrapper.isAllFinishedItemsChecked();
        } else {
            checkAll = false;
        }
        if (UIUtils.isMiuiXSdkSupported()) {
            int selectResId = DisplayUtils.isNightMode() ? miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_select_all_dark
                    : miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_select_all_light;
            int deSelectResId = DisplayUtils.isNightMode() ? miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_dark
                    : miuix.hybrid.R.drawable.miuix_appcompat_action_mode_title_button_deselect_all_light;
            actionMode.setButton(android.R.id.button2, null, checkAll ? deSelectResId : selectResId);
        } else {
            actionMode.setButton(android.R.id.button2, checkAll ? miuix.hybrid.R.string.miuix_appcompat_action_mode_deselect_all
                    : miuix.hybrid.R.string.miuix_appcompat_action_mode_select_all);
        }

    }

    public boolean finishActionMode() {
        // Returns whether multi-select was active before the call; onBackPressed uses that to
        // decide whether back was used up.
        if (mRvTodoWrapper == null) {
            return false;
        }
        boolean isInActionMode = mRvTodoWrapper.isInActionMode();
        mRvTodoWrapper.finishActionMode();
        return isInActionMode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 comes from isAllAudioPermissionAcceptOld and code 3 from onClickAudioBtnOld; each
        // goes to the handler that matches the current permission style.
        if (requestCode == 2) {
            if (PermissionUtils.supportNewPermissionStyle()) {
                onProcessAudioPermissionResult(permissions, grantResults);
            } else {
                onProcessAudioPermissionResultOld(permissions, grantResults);
            }
        }
        if (requestCode == 3) {
            if (PermissionUtils.supportNewPermissionStyle()) {
                onProcessAudioPermissionResult(permissions, grantResults);
            } else {
                onProcessAudioPermissionResultOldFromShortcut(permissions, grantResults);
            }
        }
    }

    @Override
    public void openTodoFromIntent(final long todoId) {
        // Only queues the work; onDataLoaded runs it once the list has data.
        mPendingIntentTask = new Runnable() {
            @Override
            public void run() {
                showTodoById(todoId);
            }
        };
    }

    @Override
    public void createTodoFromIntent(final boolean isAudio) {
        // Queued the same way; createTodo then does nothing if the fragment is hidden at run time.
        mPendingIntentTask = new Runnable() {
            @Override
            public void run() {
                createTodo(isAudio);
            }
        };
    }

    private void showTodoById(long todoId) {
        // Multi-select is ended and the id remembered; the presenter is asked to open it only when
        // the id is not -1.
        finishActionMode();
        mWorkingTodoIdFromIntent = todoId;
        if (todoId != -1) {
            mPresenter.setEditTodoFromIntent(todoId);
        }
    }

    @Override
    public void createTodo(boolean isAudio) {
        if (!mIsShow) {
            return;
        }
        exitEdit(false);
        if (!isAudio) {
            createCommonTodo();
        } else {
            createAudioTodo();
        }

    }

    private void handleAudioCTARequest() {
        // Without CTA acceptance this shows the dialog when the activity is a CTAActivity and
        // opens the audio editor on accept; any other activity only gets a log line. With
        // acceptance it opens the editor at once.
        if (!CTAManager.getInstance().isAccepted()) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof CTAActivity) {
                CTAActivity activity = (CTAActivity) fragmentActivity;
                activity.showCtaDialog();
                // A new listener is added to the CTAManager singleton on every call that reaches
                // this point.
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        mPresenter.enterEditMode(null, -1, false, true);
                    }

                    @Override
                    public void onReject() {
                        android.util.Log.w(TAG, "user deny to authorization");
                    }
                });
            } else {
                android.util.Log.e(TAG, "get Activity is not instanceof CTAActivity");
            }
        } else {
            mPresenter.enterEditMode(null, -1, false, true);
        }
    }

    private void handleAudioCTARequestV2() {
        // Same check as handleAudioCTARequest, but accepting opens nothing; callers use it only to
        // get the CTA answered.
        if (!CTAManager.getInstance().isAccepted()) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof CTAActivity) {
                CTAActivity activity = (CTAActivity) fragmentActivity;
                activity.showCtaDialog();
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                    }

                    @Override
                    public void onReject() {
                        android.util.Log.w(TAG, "user deny to authorization");
                    }
                });
            } else {
                android.util.Log.e(TAG, "get Activity is not instanceof CTAActivity");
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

    @Override
    public void onAddNewTodo(boolean needfresh) {
    }

    @Override
    public void finishTodoInData(TodoEntity workingTodo, int position) {
        TodoEntity todoEntity = mTodoListAdapter.getChildItem(position);
        DataGroupInfo info = mTodoListAdapter.getItemInfo(position);
        if (todoEntity != null && workingTodo != null) {
            mPresenter.updateTodo(workingTodo, mTodoListAdapter.getItemInfo(position).mSubPosition, true);
        } else if (todoEntity != null) {
            mPresenter.setTodoFinishState(todoEntity, info.mSubPosition, position);
        }
        Context context = getContext().getApplicationContext();
        if (PreferenceUtils.getEnableFloatMode(context)) {
            FloatWindowManagerService.notifyDataChanged();
        }
    }

    public void createAudioTodo() {
        if (isShowEdit()) {
            mTodoEditController.dismissNoAnim();
        }
        finishActionMode();
        cancelMarkTodo();
        closeOpenedItem();
        onAddAudioTodo();
    }

    //pad home page
    public boolean isShowEdit() {
        // True only while a controller exists and reports itself shown; a controller that exists
        // but is hidden counts as not showing.
        return mTodoEditController != null && mTodoEditController.isShow();
    }

    private void cancelMarkTodo() {
        // -1 means no marked row. The marked row is rebound to drop its highlight, then the last
        // mark index is reset.
        if (mBindContext.getLastMarkIndex() != -1) {
            mTodoListAdapter.notifyItemChanged(mBindContext.getLastMarkIndex());
            mBindContext.setLastMarkIndex(-1);
        }
    }

    private void updateActionBarState(ScreenSpec spec) {
        // Requires the fragment to be attached and an action bar to exist. Category 1 shows the
        // home arrow and every other category hides it.
        if (!isAdded() || getActionBar() == null) {
            return;
        }
        ActionBar bar = getActionBar();
        if (spec.category != 1) {
            bar.setDisplayHomeAsUpEnabled(false);
        } else {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Spark animation of the running all-finished effect, kept so onUpdateView can cancel it when
     * the list type changes.
     */
    private DoneSparkAnim mRunningSparkAnim = null;

    @Override
    public void doFinishAnim(final TodoEntity todoEntity, final int position, final View view) {
        // Clipping is turned off so the finishing row can animate past the container, and the
        // completion task turns it back on.
        mListContainer.setClipChildren(false);
        TodoAnimHelper.doFinishAnim(this, todoEntity, position, view, new Runnable() {
            @Override
            public void run() {
                mListContainer.setClipChildren(true);
            }
        });
    }

    @Override
    public void doAllFinishAnim(final TodoEntity todoEntity, final int position, final View view) {
        // The all-finished effect is drawn in a new FrameLayout over the fragment's root with a
        // dedicated view holder. The listener records the running spark animation and clears it,
        // together with isInFlowAnim, on end or cancel.
        ViewGroup rootView = (ViewGroup) getView();
        FrameLayout parent = new FrameLayout(getContext());
        TodoAnimHelper.doAllFinishAnim(this, todoEntity, position, view, rootView, parent,
                PadTodoItemForAllFinishVh.newInstance(parent), new TodoAnimHelper.Listener() {
                    @Override
                    public void onStart(DoneSparkAnim anim) {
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

    @Override
    public boolean getIsNewTodo() {
        return isNewTodo;
    }

    @Override
    public void setIsNewTodo(boolean isNewTodo) {
        this.isNewTodo = isNewTodo;
    }

    @Override
    protected boolean checkNotifyResponseOnCreate() {
        return true;
    }
}
