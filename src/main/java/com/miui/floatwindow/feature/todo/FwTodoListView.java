package com.miui.floatwindow.feature.todo;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.ListBlankView;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.floatwindow.frame.IFloatWindowView;
import com.miui.floatwindow.view.FwFullScrollView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SyncUtils;
import com.miui.todo.base.OnDragItemStateListener;
import com.miui.todo.base.OnSwipeItemListener;
import com.miui.todo.base.TodoLayoutManager;
import com.miui.todo.base.todolist.IBaseTodoListContract;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.feature.todolist.TodoItemOperationListener;
import com.miui.todo.feature.todolist.WorkingTodo;
import com.miui.todo.utils.TodoAnimHelper;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.RemindTimePickerDialog;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import miuix.animation.Folme;
import miuix.appcompat.app.AlertDialog;
import miuix.recyclerview.widget.MiuiScaleItemAnimator;

public class FwTodoListView implements IFloatWindowView, FwTodoListContract.View {
    static final String TAG = "FwTodoListView";
    /**
     * Shared throttle key for Utils.isFastClick, used by the list touch listener, onEnterEdit and
     * onExitEdit, so a tap handled by one of these can block the others within the 300 ms window.
     */
    private static final int FAST_CLICK_ID = -1;
    private final TodoLayoutManager mRvLinearLayoutManager;
    private final Context mContext;
    private final View mRootView;
    private final FwTodoListAdapterBindContext mBindContext;
    private final FwTodoRecyclerView mRvTodo;
    private final View mParentView;
    private final FwFullScrollView mScrollView;
    private final View mBtnAddTodo;
    private final View mBlankView;
    private FwTodoListContract.Presenter mPresenter;
    private RemindTimePickerDialog mTimePickerDialog;
    /**
     * Touch-down coordinates, kept so ACTION_UP can tell a tap from a drag.
     */
    private int mDownX;
    private int mDownY;
    private AlertDialog mCtaDialog;
    private IFloatWindowView mParentHelper;
    /**
     * Holds the animator created in the constructor, so it can be restored after preToFullWindow
     * or other steps set the list's animator to null.
     */
    private RecyclerView.ItemAnimator mRvTodoAnimator = null;
    /**
     * Receives per-item actions from the adapter. Every action resolves its item from the view's
     * layout position in mRvTodo.
     */
    private final TodoItemOperationListener mItemOperationListener = new TodoItemOperationListener() {
        @Override
        public void onSelected(View view) {

        }

        @Override
        public void onFinished(final View view) {
            // A finish tap while an item is being edited only ends the edit and does not finish
            // anything.
            if (mBindContext.getEditView() != null) {
                exitEditing(true);
                return;
            }
            int position = mRvTodo.getChildLayoutPosition(view);
            long nowTime = System.currentTimeMillis();
            // If more than 1000 ms have passed since the last finish tap, or this is the first
            // one, any running item animation is ended at once. This lets a new tap pass the
            // isAnimating check below instead of being dropped. Example: taps at t=0 and t=1500 ms
            // both end animations, but a tap at t=400 ms does not, and is ignored if the list is
            // still animating.
            if (mBindContext.pLastClickCheckTime == null
                    || nowTime - mBindContext.pLastClickCheckTime > 1000) {
                if (mRvTodo.isAnimating() && mRvTodo.getItemAnimator() != null) {
                    mRvTodo.getItemAnimator().endAnimations();
                }
            }
            // The timestamp is stored even when the tap is then ignored, so quick repeated taps
            // keep extending the window.
            mBindContext.pLastClickCheckTime = nowTime;
            if (!mRvTodo.isLayoutSuppressed() && !mRvTodo.isAnimating()) {
                TodoEntity data = mTodoListAdapter.getChildItem(position);
                if (data != null) {
                    data.setIsFinish(1);
                    if (!LiteUtils.isLiteOrMiddle() && mTodoListAdapter.isAllTodoWillFinished() && data.getRemindRepeatType() == 0) {
                        doAllFinishAnim(data, position, view);
                    } else {
                        doFinishAnim(data, position, view);
                    }
                } else {
                    //ITEM is null，enable layout
                    mRvTodo.suppressLayout(false);
                }
            }
        }

        @Override
        public void onUnFinished(View view) {
            if (mBindContext.getEditView() != null) {
                exitEditing(true);
                return;
            }
            // The position and group info are captured now because the item view may be rebound
            // before the delayed task runs.
            final int pos = mRvTodo.getChildLayoutPosition(view);
            final DataGroupInfo info = mTodoListAdapter.getItemInfo(pos);
            // After 50 ms the presenter gets the unfinish request. The item is re-read at the
            // saved position and skipped if it is gone, but layout suppression is lifted in both
            // cases.
            view.postDelayed(() -> {
                if (mTodoListAdapter != null) {
                    TodoEntity data = mTodoListAdapter.getChildItem(pos);
                    if (data != null) {
                        mPresenter.setTodoFinishState(data, info.mSubPosition, pos);
                    }
                    //动画结束后 UI数据同步完成，解锁RecyclerView
                    mRvTodo.suppressLayout(false);
                    refreshTodoList();
                }
            }, 50);
        }


        @Override
        public void onToggleGroup(View view) {
            // While editing, a tap on a group header only ends the edit and does not change the
            // group's expansion.
            if (mPresenter.isInEdit()) {
                exitEditing(true);
            } else {
                int position = mRvTodo.getChildLayoutPosition(view);
                mTodoListAdapter.toggleGroupExpand(position);
            }
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public void onLongClick(View view) {

        }

        @Override
        public Observable<Boolean> onMoved(TodoEntity t, int sIndex, int eIndex) {
            return null;
        }

        @Override
        public boolean onSimpleMoved(int fromPosition, int toPosition) {
            return true;
        }

        @Override
        public void onDelete(View view) {
            int position = mRvTodo.getChildLayoutPosition(view);
            TodoEntity item = mTodoListAdapter.getChildItem(position);
            if (item != null) {
                mPresenter.deleteTodo(item, position);
            }
        }
    };
    /**
     * Keeps mRvTodo's menu-swiping flag true from the start of a swipe until it stops or finishes.
     */
    private final OnSwipeItemListener mSwipeItemListener = new OnSwipeItemListener() {

        @Override
        public void onSwipeStart(int position, boolean isRightMenu) {
            mRvTodo.setMenuSwiping(true);
        }

        @Override
        public void onSwipeStop(int position, boolean isRightMenu) {
            mRvTodo.setMenuSwiping(false);
        }

        @Override
        public void onSwipeFinish(int position, boolean isRightMenu) {
            mRvTodo.setMenuSwiping(false);
        }
    };

    /**
     * Handles clicks on parts of an item other than the ones the operation listener covers, chosen
     * by view id.
     */
    private final View.OnClickListener mItemOtherViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.ll_expand_group) {
                if (mPresenter.isInEdit()) {
                    exitEditing(true);
                }
            } else if (viewId == R.id.normal_item_group) {
                // Closes any open swipe menu first. The same tap then ends the edit, or, when
                // nothing is being edited, switches the floating window to the guide layout.
                mRvTodo.closeOpenedItem();
                if (mPresenter.isInEdit()) {
                    exitEditing(true);
                } else {
                    FloatWindowManagerService.changeFullLayoutToGuideService();
                }
            } else if (viewId == R.id.rich_editor) {
                // The cursor is made visible on the first click in the rich editor field, if it is
                // hidden.
                if (v instanceof EditText) {
                    EditText tv = (EditText) v;
                    if (!tv.isCursorVisible()) {
                        tv.setCursorVisible(true);
                    }
                }
            }
        }
    };

    private final OnItemEditListener mItemEditListener = new OnItemEditListener() {
        @Override
        public void onEnterEdit(TodoEntity item, int position, FwTodoChildItemVh itemVh, boolean isAll) {
            if (Utils.isFastClick(FAST_CLICK_ID,300)){
                return;
            }
            int[] pos = new int[2];
            itemVh.itemView.getLocationInWindow(pos);
            //防止子项被挡住子项
            if (itemVh.itemView.getTop() < 0) {
                mRvTodo.scrollToPosition(itemVh.getLayoutPosition());
            }
            //scroll未完成，禁止编辑
            if (mRvTodo.isLayoutSuppressed()) {
                return;
            }
            //拖动过程中，禁止编辑
            if (mTodoListAdapter.isInDrag()) {
                return;
            }
            if (mTodoListAdapter != null) {
                // Tapping another item while one is already being edited ends the current edit and
                // does not start a new one.
                if (mPresenter.isInEdit()) {
                    exitEditing(true);
                    return;
                }
                // Points the bind context at this holder and stores the item and its id (0 when
                // the item is null) before the presenter enters edit mode. onEnterEditMode works
                // only through the edit view held by the bind context.
                mBindContext.refreshEditView(itemVh);
                if (item != null) {
                    mBindContext.setEditContent(item, item.getId());
                } else {
                    mBindContext.setEditContent(null, 0);
                }
                mPresenter.enterEditMode(item, position,false, isAll);
            }
        }

        @Override
        public void onTextChanged(FwTodoChildItemVh itemVh, CharSequence text) {
            if (mPresenter.getWorkingTodo() != null) {
                mPresenter.getWorkingTodo().setContent(text.toString());
            }
        }

        @Override
        public void onAudioTextChanged(String text) {
            if (mPresenter.getWorkingTodo() == null) {
                return;
            }
            mPresenter.getWorkingTodo().setContent(text);
        }

        @Override
        public void onAudioFileCreated(String audioFile) {
            if (!TextUtils.isEmpty(audioFile)) {
                mPresenter.getWorkingTodo().setAudioFileName(audioFile);
            }
        }

        @Override
        public void onSetRemindTime(boolean isSetRemindTime) {
            // The presenter action depends on the flag: false leads to setRemindCustom and true
            // leads to cancelRemindCustom.
            if (!isSetRemindTime) {
                mPresenter.setRemindCustom();
            } else {
                mPresenter.cancelRemindCustom();
            }
        }

        @Override
        public void onTodoTypeChanged(int listType) {
            if (mPresenter.getWorkingTodo() != null) {
                mPresenter.getWorkingTodo().setListType(listType);
                mPresenter.getWorkingTodo().setPlaint(TodoUtils.getString(R.string.todo_list));
            }
        }

        @Override
        public void onSubTodoChanged(String content) {
            WorkingTodo workingTodo = mPresenter.getWorkingTodo();
            if (workingTodo == null) {
                return;
            }
            workingTodo.setContent(content);
            // list type 1: todo with sub items
            if (workingTodo.getListType() == 1) {
                SubMode subMode = new SubModeImpl(content);
                int subFi = subMode.getFinishOperation();
                if (subFi != 2) {
                    workingTodo.setFinishType(subFi);
                }
                mPresenter.getWorkingTodo().setPlaint(subMode.getTitle());
            }
        }

        @Override
        public void onExitEdit(boolean onBackPressed) {
            // Both early returns skip exitEditMode, so a throttled or presenter-less exit leaves
            // the edit open.
            if (Utils.isFastClick(FAST_CLICK_ID, 300)) return;
            if (mPresenter == null || mPresenter.getWorkingTodo() == null) return;
            TodoEntity entity = mPresenter.getWorkingTodo().getTodoData();
            if (entity.getListType() == 1) {
                SubMode subMode = new SubModeImpl(entity.getContent());
                List<SubTodoEntity> subList = subMode.getSubTodoList().getList();
                // Walks backwards so that deleting an index never shifts the indices still to be
                // visited. Example: sub items "a", "", "b" keep index 2, delete index 1 and keep
                // index 0, which leaves "a", "b".
                for (int index = subList.size() - 1; index >= 0; --index) {
                    String text = subList.get(index).getContent();
                    if (TextUtils.isEmpty(text) || "\uFEFF".equals(text)) {
                        subMode.delete(index);
                    }
                }
                if (subMode.getSubTodoSize() > 0) {
                    mPresenter.getWorkingTodo().setContent(subMode.getContent());
                } else {
                    mPresenter.getWorkingTodo().setContent(subMode.getTitle());
                    mPresenter.getWorkingTodo().setListType(0);
                }
            }
            mPresenter.exitEditMode(onBackPressed, true);
        }
    };
    /**
     * Mirrors the adapter's drag lifecycle into mRvTodo's drag-mode flag, cleared on both cancel
     * and end.
     */
    private final OnDragItemStateListener mDragItemStateListener = new OnDragItemStateListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder holder) {
            mRvTodo.setInDragMode(true);
        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder holder) {
            mRvTodo.setInDragMode(false);
        }

        @Override
        public void onEndDrag(RecyclerView.ViewHolder holder) {
            mRvTodo.setInDragMode(false);
        }
    };
    private FwTodoListAdapter mTodoListAdapter;
    protected ListBlankView mListBlankView = null;

    public FwTodoListView(View view) {
        mParentView = view;
        mRootView = mParentView.findViewById(R.id.todo_group);
        mScrollView = mParentView.findViewById(R.id.data_content);
        mRvTodo = mParentView.findViewById(R.id.rv_todo);
        // The context is the application instance and not an activity, so its theme is set here
        // from the night-mode check before any view or dialog uses it.
        mContext = NoteApp.getInstance();
        if (UIUtils.isNightMode(mContext)) {
            mContext.setTheme(R.style.NoteTheme_Dark);
        } else {
            mContext.setTheme(R.style.NoteTheme_Light);
        }
        mBtnAddTodo = mRootView.findViewById(R.id.iv_data_add);
        mBtnAddTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adding is refused while layout is suppressed or a drag is in progress. The
                // adapter is dereferenced here, so a tap before setPresenter fails.
                if (mRvTodo.isLayoutSuppressed()) {
                    return;
                }
                // 拖动过程中，禁止添加待办
                if (mTodoListAdapter.isInDrag()) {
                    return;
                }
                // The blank page is hidden and the list shown straight away, so the new item has a
                // visible list before data arrives.
                if (mBlankView.getVisibility() == View.VISIBLE) {
                    mRvTodo.setVisibility(View.VISIBLE);
                    mBlankView.setVisibility(View.GONE);
                }
                mPresenter.addNewTodo(false);
            }
        });
        // Adds touch feedback to the add button.
        Folme.useAt(mBtnAddTodo).touch().handleTouchOf(mBtnAddTodo);
        mRvLinearLayoutManager = new TodoLayoutManager(getContext());
        mRvTodo.setLayoutManager(mRvLinearLayoutManager);
        mRvTodo.setClickable(true);
        mRvTodo.setSpringEnabled(false);
        mRvTodo.setNestedScrollingEnabled(true);
        // Turns a motionless tap on empty list space into "close open menu, else end edit, else go
        // to guide". The listener returns false, so the RecyclerView still receives every event.
        mRvTodo.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = (int) event.getX();
                    mDownY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A throttled ACTION_UP returns early, before any of the tap handling below.
                    if (Utils.isFastClick(FAST_CLICK_ID, 300)) {
                        return false;
                    }
                    int deltaX = (int) event.getX() - mDownX;
                    int deltaY = (int) event.getY() - mDownY;
                    // Any movement between down and up, even one pixel, counts as a drag, and the
                    // tap handling is skipped.
                    if (deltaX != 0 || deltaY != 0) {
                        break;
                    }
                    // If the tap closed an open swipe menu, that is all it does.
                    boolean isClosed = mRvTodo.closeOpenedItem();
                    if (isClosed) {
                        return false;
                    }

                    if (mPresenter.isInEdit()) {
                        exitEditing(true);
                        TodoUtils.hideSoftInput(v);
                    } else {
                        FloatWindowManagerService.changeFullLayoutToGuideService();
                    }
                    break;
                default:
                    break;
            }
            return false;
        });
        RecyclerView.ItemAnimator animator = new MiuiScaleItemAnimator();
        mRvTodo.setItemAnimator(mRvTodoAnimator = animator);
        mBindContext = new FwTodoListAdapterBindContext();
        mBindContext.setRecyclerView(mRvTodo);
        // The width is computed once here from the screen width, so later screen-size changes do
        // not update it.
        mBindContext.maxContentPanelWidth = setMaxContentWidth();
        mRvTodo.setVisibility(View.VISIBLE);
        mRvTodo.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPos = mRvLinearLayoutManager.findFirstVisibleItemPosition();
                // 当前显示位置距离最前端20个时，尝试加载数据
                if (NoteApp.getInstance().getTodoNumLimit() - lastPos < 20) {
                    NoteApp.getInstance().addTodoNumLimit();
                    if (mPresenter != null) {
                        mPresenter.getAndUpdateDataToView();
                    }
                }
            }
        });

        mBlankView = mRootView.findViewById(R.id.blankview_container);
        mBlankView.setOnClickListener(v -> {
            FloatWindowManagerService.changeFullLayoutToGuideService();
        });
        // The blank page starts visible. onDataLoaded hides it once items exist.
        mBlankView.setVisibility(View.VISIBLE);
        // A tap on the header area or on the blank page switches the floating window to the guide
        // layout.
        View headBlankView = mRootView.findViewById(R.id.head_blank);
        headBlankView.setOnClickListener(v -> {
            FloatWindowManagerService.changeFullLayoutToGuideService();
        });
    }

    /**
     * Returns at once if the dialog is already showing, so repeated calls never stack dialogs. The
     * dialog cannot be cancelled, so the user must pick one of the two buttons.
     */
    public void showCtaDialog() {
        if (mCtaDialog != null && mCtaDialog.isShowing()) {
            return;
        }
        NoteApp context = NoteApp.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, miuix.hybrid.R.style.Theme_DayNight_Dialog_Alert);
        builder.setCancelable(false);
        builder.setTitle(R.string.cta_dialog_title);
        builder.setMessage(R.string.cta_dialog_message);
        builder.setPositiveButton(R.string.cta_confirm_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.i(TAG, "user agree to authorization");
                // Accepting sets CTA acceptance and both the voice-assistant and network
                // preferences to true, tells CTAManager, and then requests a sync with push_type
                // 0.
                PreferenceUtils.setCTAAccepted(true);
                // 设置默认打开小爱开关
                PreferenceUtils.setAllowXiaoai(NoteApp.getInstance(), true);
                PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), true);
                //通知CTAManager
                CTAManager.getInstance().notifyAccept();
                Bundle args = new Bundle();
                args.putInt("push_type", 0);
                SyncUtils.requestSync(NoteApp.getInstance(), args, true);
            }
        });
        builder.setNegativeButton(R.string.cta_confirm_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.i(TAG, "user deny to authorization");
                // Declining sets the same three preferences to false and tells CTAManager, but
                // does not request a sync.
                PreferenceUtils.setCTAAccepted(false);
                PreferenceUtils.setAllowXiaoai(NoteApp.getInstance(), false);
                PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), false);
                //通知CTAManager
                CTAManager.getInstance().notifyReject();
            }
        });
        mCtaDialog = builder.create();
        // The dialog is built on the application context, so it gets an overlay window type:
        // TYPE_APPLICATION_OVERLAY from Android O, TYPE_SYSTEM_ALERT before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mCtaDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            mCtaDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        mCtaDialog.show();
    }

    /**
     * The helper receives the toasts sent through showToast. It must be set before showToast is
     * called.
     */
    public void setParentHelper(IFloatWindowView helper) {
        mParentHelper = helper;
    }

    public void forceRefreshData() {
        mPresenter.getAndUpdateDataToView();
    }

    /**
     * Returns the width left for item text after removing both start margins, the content
     * background margins, a 40 dp button and the expand icon's width. Example: screen 1080 px,
     * margin 40, content start 20, content end 20, 40 dp = 120 px at density 3, icon 60: 1080 - 80
     * - 20 - 20 - 120 - 60 = 780 px.
     */
    private int setMaxContentWidth() {
        int screenWidth = DisplayUtils.getRealWidth(mContext);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.todo_item_margin_start);
        int contentStart = mContext.getResources().getDimensionPixelSize(R.dimen.todo_item_content_bg_margin_start);
        int contentEnd = mContext.getResources().getDimensionPixelSize(R.dimen.todo_item_content_bg_margin_end);
        int setBtnWidth = UIUtils.dip2px(mContext, 40);
        int expandWidth = mContext.getResources().getDrawable(R.drawable.ic_list_expand)
                .getIntrinsicWidth();
        return screenWidth - margin * 2 - contentStart - contentEnd - setBtnWidth - expandWidth;
    }

    @Override
    public void preToFullWindow() {
        // The animator is removed before subscribing, so the data loaded for the full window
        // appears without item animations. onFullWindowShow or a blank-page change puts it back.
        mRvTodo.setItemAnimator(null);
        mPresenter.subscribe();
    }

    @Override
    public void preChangeToGuide() {
        //close opened item menu
        mRvTodo.closeOpenedItem();
        // The picker is dismissed and dropped, so no stale dialog survives into the guide layout.
        if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
            mTimePickerDialog.dismiss();
        }
        mTimePickerDialog = null;
        if (mPresenter.isInEdit()) {
            exitEditing(false);
            NoteApp.getInstance().getContentResolver().notifyChange(Uri.parse("content://com.miui.todo.provider/todo/private"), null, false);
        }
    }

    @Override
    public void onFullWindowShow() {
        mRvTodo.setItemAnimator(mRvTodoAnimator);
        Log.i("FwTodoListView", "rv child count " + mRvTodo.getChildCount());
    }

    @Override
    public int getVisibleViewWidth() {
        return DisplayUtils.getRealWidth(mContext);
    }

    private void initAdapterIfNeeded() {
        if (mTodoListAdapter == null) {
            mTodoListAdapter = new FwTodoListAdapter(getContext(), mPresenter.getSubTodoListListener());
            mTodoListAdapter.setOtherViewClickListener(mItemOtherViewClickListener);
            mTodoListAdapter.setOnItemEditListener(mItemEditListener);
            mTodoListAdapter.setOnSwipeItemListener(mSwipeItemListener);
            mTodoListAdapter.setOnDragItemListener(mDragItemStateListener, null);
            mTodoListAdapter.setItemOperationListener(mItemOperationListener);
            mTodoListAdapter.setBindContext(mBindContext);
            mTodoListAdapter.setPresenter(mPresenter);
            mTodoListAdapter.notifyDataSetChanged();
            FwTodoListItemTouchHelperCallback callback = new FwTodoListItemTouchHelperCallback(mTodoListAdapter, mBindContext);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(mRvTodo);
        }
    }

    @Override
    public void setPresenter(IBaseTodoListContract.Presenter presenter) {
        // Preconditions.checkNotNull throws NullPointerException for null, and the cast throws
        // ClassCastException if the presenter is not a FwTodoListContract.Presenter.
        mPresenter = (FwTodoListContract.Presenter) Preconditions.checkNotNull(presenter);
        initAdapterIfNeeded();
        mRvTodo.setAdapter(mTodoListAdapter);
        mBindContext.setListAdapter(mTodoListAdapter);
    }

    @Override
    public Context getViewContext() {
        return NoteApp.getInstance();
    }

    @Override
    public void onEnterEditMode(TodoBaseEntity entity, int position, boolean isFromDeGroup, boolean isAll) {
        // Without an edit view bound by onEnterEdit, only the add button is affected.
        if (mBindContext.getEditView() != null) {
            mBindContext.bindWorkingTodo(mPresenter.getWorkingTodo());
            mBindContext.getEditView().enterEditMode(entity, isAll, entity != null);
            // Swiping item menus is blocked for the whole edit. When editing all items, list
            // scrolling is also turned off.
            SwipeMenuLayout.sForbidSwipe = true;
            if (isAll) {
                mRvTodo.setEnableScroll(false);
            }
        }
        // The add button is disabled for the single-item edit only and is re-enabled in
        // onExitEditMode.
        if (!isAll) {
            enableCreateBtn(false);
        }
    }

    @Override
    public void onExitEditMode(int position, boolean withUpdate) {
        // Resets the static swipe and scroll locks and re-enables scrolling before anything else,
        // so they are cleared even when no edit view is bound.
        SwipeMenuLayout.sForbidSwipe = false;
        FwFullScrollView.sForbidScrollY = false;
        mRvTodo.setEnableScroll(true);
        mRvTodo.requestLayout();

        if (mBindContext.getEditView() != null) {
            // The -1 id is the same cleared-edit value that exitEditing uses.
            // refreshEditView(null) then unbinds the holder.
            mBindContext.setEditContent(null, -1);
            mBindContext.getEditView().exitEditMode(true, withUpdate);
            mBindContext.refreshEditView(null);
        }

        // A negative position means there is no single item to refresh.
        if (position >= 0) {
            mTodoListAdapter.updateData(position);
        }

        //如果刚好删除最后一项，则显示空白页
        if (mTodoListAdapter.getItemCount() == 0) {
            // After 300 ms the saved animator is restored if it is missing, and the blank page is
            // shown. The scroll view is reset to the top at once.
            mRvTodo.postDelayed(() -> {
                //动画执行完毕后 恢复默认的动画
                if (mRvTodo.getItemAnimator() == null) {
                    mRvTodo.setItemAnimator(mRvTodoAnimator);
                }
                mBlankView.setVisibility(View.VISIBLE);
            }, 300);
            mScrollView.scrollTo(0, 0);
        }
        enableCreateBtn(true);
        Utils.hideSoftInput(mRvTodo);
    }

    @Override
    public void updateRemindCustomTag(boolean isRhythm, RemindTimeConfig config) {
        if (mBindContext.getEditView() != null) {
            mBindContext.getEditView().updateRemindCustomInfo(isRhythm, config);
        }
    }

    @Override
    public void showRemindTimePickerDialog(Long time, int type) {
        // The keyboard state is read before building the dialog to decide whether showing it must
        // wait.
        InputMethodManager imm = (InputMethodManager) mRootView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mTimePickerDialog = new RemindTimePickerDialog(mContext, R.style.NoteTheme_RemindAlertDialog, new RemindTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onCancel() {
                if (mBindContext.getEditView() != null) {
                    mBindContext.getEditView().cancelSetRemindTime();
                }
            }

            @Override
            public void onTimeSet(RemindTimePickerDialog dialog, RemindTimeConfig config) {
                // The chosen time goes to the edit-mode setter while editing, and otherwise to the
                // drag-mode setter.
                if (mPresenter.isInEdit()) {
                    mPresenter.setRemindTimeInEditMode(config);
                } else {
                    mPresenter.setRemindTimeInDragMode(config);
                }
            }
        }, type);
        // With a null time the picker keeps its own default.
        if (time != null) {
            mTimePickerDialog.update(time);
        }
        // Like the CTA dialog, the picker is on the application context and needs an overlay
        // window type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mTimePickerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            mTimePickerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        mTimePickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final View dialogView = mTimePickerDialog.getWindow().findViewById(R.id.remind_picker_dialog);
                if (dialogView != null) {
                    dialogView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Converts the dialog width to dp. Above 394 dp it reaches
                            // AlertDialog's private mAlert field by reflection and invokes its
                            // updateImmersiveDialogPanel method. Any failure, such as a missing
                            // field or method, is only logged.
                            int width = (int) (dialogView.getWidth() / mContext.getResources().getDisplayMetrics().density);
                            if (width > 394) {
                                try {
                                    Field alertField = AlertDialog.class.getDeclaredField("mAlert");
                                    alertField.setAccessible(true);
                                    Object alert = alertField.get(mTimePickerDialog);
                                    if (alert != null) {
                                        Method updatePanelMethod = alert.getClass().getDeclaredMethod("updateImmersiveDialogPanel");
                                        updatePanelMethod.setAccessible(true);
                                        updatePanelMethod.invoke(alert);
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "get reflection error: " + e);
                                }
                            }
                        }
                    });
                }
            }
        });

        // While the edit text has focus with the keyboard active, focus is cleared and showing
        // waits 150 ms. Otherwise the dialog is posted with no delay.
        long delay = 0L;
        //如果编辑框处于编辑状态 软键盘显示则 则先隐藏软键盘后在加载 对话框
        if (imm.isActive(mBindContext.getEditView().getEditTextView()) &&
                mBindContext.getEditView().getEditTextView().hasFocus()) {
            delay = 150;
            mBindContext.getEditView().getEditTextView().clearFocus();
        }
        mRootView.postDelayed(() -> {
            mTimePickerDialog.show();
        }, delay);
    }

    @Override
    public FwTodoListAdapter getListAdapter() {
        return this.mTodoListAdapter;
    }

    @Override
    public RecyclerView getListView() {
        return mRvTodo;
    }

    @Override
    public void onUpdateTodo(int entityPos) {
        // Refreshes one entity position through the adapter and does not touch the blank page.
        mTodoListAdapter.updateData(entityPos);
    }

    @Override
    public void onAddNewTodo(boolean disableInsertAnim) {
        // When insert animation is disabled, this callback does nothing at all.
        if (!disableInsertAnim) {
            // A one-shot observer scrolls the list to the top on the next change and then
            // unregisters itself. notifyDataSetChanged right after dispatches onChanged, so the
            // scroll happens during this call.
            mTodoListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    mRvLinearLayoutManager.scrollToPositionWithOffset(0, 0);
                    try {
                        mTodoListAdapter.unregisterAdapterDataObserver(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mTodoListAdapter.notifyDataSetChanged();
            // The home-screen widget's unfinished count is refreshed after every full data change
            // in this class.
            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
        }
    }

    @Override
    public void onNewTodoAdded(TodoEntity entity, int entityPos) {
        // A null entity causes a full refresh, and a non-null one refreshes only its position.
        if (entity == null) {
            mTodoListAdapter.notifyDataSetChanged();
        } else {
            mTodoListAdapter.updateData(entityPos);
        }
    }

    @Override
    public void onUpdateTodoFinishState(boolean updated, boolean finishState, int entityPos) {
        // Nothing happens unless the presenter reports that the finish state was actually updated.
        if (updated) {
            mTodoListAdapter.notifyDataSetChanged();
            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
        }
    }

    @Override
    public void onDeleteTodo() {
        //播放删除提示音
        AudioUtils.playDeleteRingtone();
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
        //如果刚好删除为空，则显示空白页
        if (mTodoListAdapter.getItemCount() == 0) {
            mRvTodo.postDelayed(() -> {
                //动画执行完毕后 恢复默认的动画
                if (mRvTodo.getItemAnimator() == null) {
                    mRvTodo.setItemAnimator(mRvTodoAnimator);
                }
                mBlankView.setVisibility(View.VISIBLE);
            }, 300);
            mScrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onUpdateTodoData() {
        mTodoListAdapter.notifyDataSetChanged();
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mTodoListAdapter.getUnfinishItemCount());
    }

    @Override
    public void onShowSearchResult(List<TodoEntity> todoList) {
        // 不需要
    }

    @Override
    public void refreshTodoList() {
        // 不需要
    }

    @Override
    public void onDataLoaded() {
        // Refreshes the whole list first, then picks list or blank page from the new item count.
        mTodoListAdapter.notifyDataSetChanged();
        if (mTodoListAdapter.getItemCount() != 0) {
            //从空白页切到列表页
            if (mBlankView.getVisibility() == View.VISIBLE) {
                mBlankView.setVisibility(View.GONE);
                // The animator is put back 100 ms after the blank page hides, so the first fill
                // from an empty state is not animated if it had been removed.
                if (mRvTodo.getItemAnimator() == null) {
                    mRvTodo.postDelayed(() -> {
                        mRvTodo.setItemAnimator(mRvTodoAnimator);
                    }, 100);
                }
            }
        } else {
            //显示空白页
            mRvTodo.postDelayed(() -> {
                //动画执行完毕后 恢复默认的动画
                if (mRvTodo.getItemAnimator() == null) {
                    mRvTodo.setItemAnimator(mRvTodoAnimator);
                }
                mBlankView.setVisibility(View.VISIBLE);
            }, 300);
        }
    }

    @Override
    public void onDataEmpty(boolean show) {
        // The blank view is created on first use over the blank container and reused afterwards.
        if(mListBlankView==null){
            mListBlankView = new ListBlankView(mContext, mRootView.findViewById(R.id.blankview_container), R.string.data_empty_todo, "todo_blank_icon");
        }
        mListBlankView.onDataEmpty(show);
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Always passes true as the first argument to exitEditMode. The caller's flag goes into the
     * second one.
     */
    private void exitEditing(boolean isFromBackPress) {
        mBindContext.setEditContent(null, -1);
        mPresenter.exitEditMode(true, isFromBackPress);
    }

    private void enableCreateBtn(boolean enable) {
        mBtnAddTodo.setEnabled(enable);
    }

    @Override
    public void finishTodoInData(TodoEntity data, int pos) {
        // The update is sent only when both the adapter item at pos and data are non-null. It
        // carries the sub position of that adapter row.
        if (mTodoListAdapter.getChildItem(pos) != null && data != null) {
            mPresenter.updateTodo(data, mTodoListAdapter.getItemInfo(pos).mSubPosition, true);
        }
    }

    @Override
    public void doFinishAnim(TodoEntity data, int pos, View view) {
        TodoAnimHelper.doFinishAnim(this, data, pos, view, null);
    }

    @Override
    public void doAllFinishAnim(final TodoEntity data, final int pos, View view) {
        ViewGroup parent = (ViewGroup) mParentView.findViewById(R.id.full_float_view);
        FrameLayout animLayout = new FrameLayout(getContext());
        TextView content = view.findViewById(miuix.media.R.id.content);
        content.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
        FwTodoItemForAllFinishVh itemForAllFinishVh = FwTodoItemForAllFinishVh.newInstance(animLayout);
        TodoAnimHelper.doAllFinishAnim(this, data, pos, view, parent, animLayout, itemForAllFinishVh, null);
    }

    @Override
    public void showToast(String text, long duration) {
        mParentHelper.showToast(text, duration);
    }

    @Override
    public boolean canToGuide() {
        // Returns true when no swipe is in progress, or when a swipe menu is open.
        return !mRvTodo.isInSwipingMode() || mRvTodo.hasMenuOpen();
    }

    @Override
    public void onDetachFromWindow() {
        // Dismisses and drops the picker when the view leaves the window, the same way
        // preChangeToGuide does.
        if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
            mTimePickerDialog.dismiss();
        }
        mTimePickerDialog = null;
    }
}
