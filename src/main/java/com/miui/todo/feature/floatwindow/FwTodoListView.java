/*
 * Runs the full-window floating to-do list. It connects a FwTodoRecyclerView and a
 * FwTodoListAdapter to a FwTodoListContract.Presenter: taps, swipes, drags, edits and
 * press-and-hold audio recording become presenter calls, and presenter callbacks come back as
 * adapter refreshes, edit-view state and toasts. setPresenter must run before the list is used,
 * because it builds the adapter and ItemTouchHelper. Finishing an item plays a strike-through
 * animation while the RecyclerView's layout is suppressed, and the presenter only hears about the
 * change when the animation ends. Dialogs open as overlay windows from the application context,
 * and consent and record-audio checks decide whether the audio panel may open.
 */
package com.miui.todo.feature.floatwindow;

import com.miui.common.tool.Utils;
import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Preconditions;
import com.miui.common.record.AudioInputListener;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.BaseAudioCreatePanel;
import com.miui.common.view.CreateBtnWrapper;
import com.miui.common.view.ListBlankView;
import com.miui.common.view.StrikeTextView.StrikeTextView;
import com.miui.common.view.StrikeTextView.StrikeThroughPainting;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.tool.MiStatHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SyncUtils;
import com.miui.todo.base.OnDragItemStateListener;
import com.miui.todo.base.OnSwipeItemListener;
import com.miui.todo.base.todolist.IBaseTodoListPresenter;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.feature.audio.AudioUtils;
import com.miui.todo.feature.todolist.TodoAdapterListener;
import com.miui.todo.feature.todolist.WorkingTodo;
import com.miui.todo.floatwindow.FloatTodoWindowManagerService;
import com.miui.todo.floatwindow.FloatViewHelper;
import com.miui.todo.utils.CalenderUtils;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.AudioCreateFloatPanel;
import com.miui.todo.view.RemindTimePickerDialog;
import com.miui.todo.view.SparkFrameLayout;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;
import com.xiaomi.stat.MiStatParams;

import java.util.List;

import miui.app.AlertDialog;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.utils.EaseManager;
import miuix.recyclerview.widget.MiuiScaleItemAnimator;

public class FwTodoListView implements FloatViewHelper, FwTodoListContract.View {
    static final String TAG = "FwTodoListView";

    private View mRootView;

    private View mBtnAddTodo;
    private View mFwToastGroup;
    private TextView mTvToastMes;
    /**
     * Layout suppression on this list also works as a busy flag. While suppressLayout(true) holds,
     * checkbox taps, edit entry and adapter data changes are ignored. The finish animations and
     * the unfinish path release it.
     */
    private FwTodoRecyclerView mRvTodo;
    private LinearLayoutManager mRvLinearLayoutManager;
    /**
     * Assigned only in setPresenter. Almost every listener in this class dereferences it, so none
     * of them may fire before that call.
     */
    private FwTodoListContract.Presenter mPresenter;
    private FwTodoListAdapterBindContext mBindContext;
    /**
     * Created once, lazily, in initAdapterIfNeeded. Null until setPresenter runs.
     */
    private FwTodoListAdapter mTodoListAdapter;
    private FwTodoListItemTouchHelperCallback mItemTouchHelperCallBack;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Holds whichever consent dialog was shown last, from showCtaDialog or showXiaoAiDialog. Both
     * methods return early while it is showing, so they never stack two of these dialogs.
     */
    private AlertDialog mCtaDialog;

    private Context mContext;
    /**
     * Wraps the add button so a long press drives mAudioPanelStateListener. The numeric states
     * passed to changeState are the ones CreateBtnWrapper defines.
     */
    private CreateBtnWrapper mCreateBtnWrapper = null;
    private AudioCreateFloatPanel mAudioCreateFloatPanel = null;

    /**
     * Kept so preChangeToGuide can dismiss a picker that is still open when the window switches
     * back to the guide layout.
     */
    private RemindTimePickerDialog mTimePickerDialog;

    /**
     * Built on the first onDataEmpty call and reused afterwards.
     */
    protected ListBlankView mListBlankView = null;

    /**
     * Passes the add button's long-press gesture states to the audio panel. Normal prepares
     * recording, want-cancel warns, cancel discards, and dismiss completes the recording.
     */
    private CreateBtnWrapper.StateChangeListener mAudioPanelStateListener = new CreateBtnWrapper.StateChangeListener() {
        @Override
        public void onShow(View view) {
            if (showAudioCreateAfterCheckPermission()) {
                markCreateAudioTodoByLongPress();
                // With true, onAddNewTodo in this class takes its audio branch, which is the one
                // that shows mAudioCreateFloatPanel.
                mPresenter.addNewTodo(true);
            } else {
                mCreateBtnWrapper.changeState(1);
            }
        }

        @Override
        public void onDismiss(View view) {
            if (mAudioCreateFloatPanel != null) {
                // Letting go of the long press ends the recording normally instead of cancelling
                // it.
                mAudioCreateFloatPanel.completeRecord();
            }
        }

        @Override
        public void onNormal() {
            if (mAudioCreateFloatPanel != null) {
                mAudioCreateFloatPanel.prepareRecord();
            }
        }

        @Override
        public void onWantCancel() {
            if (mAudioCreateFloatPanel != null) {
                mAudioCreateFloatPanel.willCancelRecord();
            }
        }

        @Override
        public void onCancel(View view) {
            if (mAudioCreateFloatPanel != null) {
                mAudioCreateFloatPanel.cancelRecord();
            }
        }
    };

    /**
     * Tracks the audio panel's life cycle. When the panel shows, it enters edit mode and keeps the
     * screen on. When the panel is dismissed, it resets the add button and turns screen-on off
     * again; the two updateScreenOn calls form a pair.
     */
    private BaseAudioCreatePanel.StateCallback mAudioPanelCallBack
            = new BaseAudioCreatePanel.StateCallback() {

        @Override
        public void onShow() {
            mCreateBtnWrapper.changeState(3);
            mPresenter.enterEditMode(null, 0, false, true);
            FloatTodoWindowManagerService.updateScreenOn(true);
        }

        @Override
        public void onAnimUpdate(float alpha) {
            mAudioCreateFloatPanel.setWindowAlpha(alpha);
        }

        @Override
        public void onPrepareRecord() {
        }

        @Override
        public void onCompleteRecord() {
            // Only exits if edit mode is still active. exitEditing(false) passes true as the first
            // exitEditMode argument, so the recording is kept, and marks the exit as not coming
            // from a click.
            if (mPresenter.isInEdit()) {
                exitEditing(false);
            }
        }

        @Override
        public void onCancelRecord() {
            // Cancelling passes false as the first exitEditMode argument, unlike onCompleteRecord,
            // which goes through exitEditing and passes true.
            mPresenter.exitEditMode(false, true);
        }

        @Override
        public void onDismiss() {
            mCreateBtnWrapper.changeState(1);
            FloatTodoWindowManagerService.updateScreenOn(false);
        }

        @Override
        public void onToast(String params) {
            showFwToast(params, 3000L);
        }
    };

    private AudioInputListener mEditViewAudioInputListener = new AudioInputListener() {
        @Override
        public void onAppendText(String text, String filePath) {
            if (mPresenter.getWorkingTodo() == null) {
                Log.w(TAG, " mEditViewAudioInputListener->onAppendText workingTodo is null");
                return;
            }
            mPresenter.getWorkingTodo().setContent(text);
            if (!TextUtils.isEmpty(filePath)) {
                mPresenter.getWorkingTodo().setAudioFileName(filePath);
            }
        }
    };

    /**
     * Brackets each swipe with setMenuSwiping(true) and setMenuSwiping(false) on the list. A
     * finished swipe needs no extra step.
     */
    private OnSwipeItemListener mSwipeItemListener = new OnSwipeItemListener() {
        @Override
        public void onSwipeStart(int position, boolean isLeftPosition) {
            mRvTodo.setMenuSwiping(true);
        }

        @Override
        public void onSwipeStop(int position, boolean isLeftPosition) {
            mRvTodo.setMenuSwiping(false);
        }

        @Override
        public void onSwipeFinish(int position, boolean isLeftPosition) {
        }
    };

    /**
     * One click listener shared by every clickable part of an item, told apart by view id. In most
     * branches, a tap while editing commits the current edit instead of doing its usual action.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.group_item_group:
                    if (mPresenter.isInEdit()) {
                        exitEditing(true);
                        return;
                    } else {
                        int position = mRvTodo.getChildLayoutPosition(view);
                        // Outside edit mode, a group header tap expands or collapses the group at
                        // the header's layout position.
                        mTodoListAdapter.toggleGroupExpand(position);
                    }
                    break;
                case R.id.right_menu: {
                    // The delete menu sits four parents below the row view that the RecyclerView
                    // knows about. Climbing to that row gives its layout position. Changing the
                    // nesting of the item layout breaks this lookup.
                    View viewParent = (View) view.getParent().getParent().getParent().
                            getParent();

                    int position = mRvTodo.getChildLayoutPosition(viewParent);
                    TodoEntity deleteData = mTodoListAdapter.getChildItem(position);
                    if (deleteData != null) {
                        markDeleteTodo();
                        mPresenter.deleteTodo(deleteData, position);
                        mTodoListAdapter.deleteData(position, 1);
                    }
                    break;
                }
                case R.id.normal_item_group:
                    // Tapping a row first closes any swipe menu that is open.
                    mRvTodo.closeOpenedItem();
                    if (mPresenter.isInEdit()) {
                        exitEditing(true);
                    } else {
                        // Outside edit mode, a row tap shrinks the add button to 0.6 scale as it
                        // hides, and switches the service back to the guide layout, the same as a
                        // tap on empty list space.
                        Folme.useAt(mBtnAddTodo).visible().setScale(0.6f,
                                IVisibleStyle.VisibleType.HIDE).hide();
                        FloatTodoWindowManagerService.changeFullLayoutToGuideService();
                    }
                    break;
                case R.id.rich_editor:
                    if (view instanceof EditText) {
                        EditText et = ((EditText) view);
                        // A tap in the rich editor only reveals the cursor if it is hidden.
                        if (!et.isCursorVisible()) {
                            et.setCursorVisible(true);
                        }
                    }
                    break;
                case R.id.checkbox_mask:
                    // A suppressed layout means a finish animation is running, so this tap is
                    // dropped instead of starting a second animation on the list.
                    if (mRvTodo.isLayoutSuppressed()) {
                        return;
                    }
                    if (mPresenter.isInEdit()) {
                        exitEditing(true);
                    } else {
                        // Lock the list layout while the finish state of the item changes
                        mRvTodo.suppressLayout(true);
                        // The checkbox mask is six parents below the row view, which is climbed to
                        // for the layout position and for the animations.
                        View viewItemRoot = (View) view.getParent().getParent().getParent().
                                getParent().getParent().getParent();

                        int pos = mRvTodo.getChildLayoutPosition(viewItemRoot);
                        DataGroupInfo dataGroupInfo = mTodoListAdapter.getItemInfo(pos);
                        final int position = pos;
                        final TodoEntity todoData = mTodoListAdapter.getChildItem(pos);
                        if (todoData != null) {
                            boolean isFinished = todoData.getIsFinish() == 1;
                            if (!isFinished) {
                                if (mTodoListAdapter.isAllTodoWillFinished() && todoData.getRemindRepeatType() == 0) {
                                    doAllFinishAnim(todoData, viewItemRoot, new Runnable() {
                                        @Override
                                        public void run() {
                                            // dataGroupInfo and position are captured at tap time.
                                            // The sub position used here is the one from before
                                            // the animation.
                                            mPresenter.setTodoFinishState(todoData, dataGroupInfo.mSubPosition, position);
                                        }
                                    });
                                    markFinishTodo();
                                } else {
                                    doFinishAnim(null, pos, viewItemRoot);
                                }
                                // The accessibility description is switched to the new state
                                // straight away and announced, before the data changes.
                                view.setContentDescription(view.getContext().getString(R.string.todo_item_status_finished));
                                view.announceForAccessibility(view.getContentDescription());
                            } else {
                                view.setContentDescription(view.getContext().getString(R.string.todo_item_status_unfinished));
                                view.announceForAccessibility(view.getContentDescription());
                                // Unfinishing has no animation. The state change waits 50 ms, then
                                // looks the row up again by position, and only after that releases
                                // the layout lock.
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DataGroupInfo dataGroupInfo = mTodoListAdapter.getItemInfo(position);
                                        TodoEntity updateData = mTodoListAdapter.getChildItem(position);
                                        if (updateData != null) {
                                            mPresenter.setTodoFinishState(updateData, dataGroupInfo.mSubPosition, position);
                                            markUnfinishTodo();
                                        }
                                        mRvTodo.suppressLayout(false);
                                    }
                                }, 50);
                            }
                        } else {
                            mRvTodo.suppressLayout(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private OnItemEditListener mItemEditListener = new OnItemEditListener() {
        boolean isFirstLoad = true;

        @Override
        public void onEnterEdit(TodoEntity todoData, final int pos,
                                FwTodoChildItemVh holder, boolean editDeleTteTag) {
            int[] position = new int[2];
            holder.itemView.getLocationInWindow(position);
            /**
             * 向上滚动, top 会小于第一item的top,相等是滚到顶
             */
            if (holder.itemView.getTop() < 0) {
                mRvTodo.scrollToPosition(holder.getLayoutPosition());
            }
            // Editing is refused while a finish animation holds the layout or while a row is being
            // dragged.
            if (mRvTodo.isLayoutSuppressed()) {
                return;
            }
            if (mTodoListAdapter.isInDrag()) {
                return;
            }
            if (mTodoListAdapter == null) {
                return;
            }

            // A tap on another item while editing only commits the current edit. A second tap is
            // needed to start editing that item.
            if (mPresenter.isInEdit()) {
                exitEditing(true);
                return;
            }
            // Makes this holder the edit view that onEnterEditMode and onExitEditMode later use
            // through mBindContext.
            mBindContext.refreshEditView(holder);
            if (todoData != null) {
                isFirstLoad = true;
                markEnterEditTodo(todoData.getInputType());
                mBindContext.setEditContent(todoData, todoData.getId());
            } else {
                mBindContext.setEditContent(null, 0);
            }

            mPresenter.enterEditMode(todoData, pos, false, editDeleTteTag);
        }

        @Override
        public void onTextChanged(FwTodoChildItemVh item, CharSequence newChar) {
            if (mPresenter.getWorkingTodo() != null) {
                mPresenter.getWorkingTodo().setContent(newChar.toString());
            }
            if (item.equals(mBindContext.getEditView())) {
                if (isFirstLoad) {
                    isFirstLoad = false;
                    return;
                }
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
        public void onAudioFileCreated(String filePath) {
            if (!TextUtils.isEmpty(filePath)) {
                mPresenter.getWorkingTodo().setAudioFileName(filePath);
            }
        }

        @Override
        public void onSetRemindTime(boolean isExpend) {
            if (!isExpend) {
                markSetRemindTime();
                mPresenter.setRemindCustom();
            } else {
                mPresenter.cancelRemindCustom();
            }
        }

        @Override
        public void onTodoTypeChanged(int todoType) {
            if (mPresenter.getWorkingTodo() != null) {
                // Switching type also resets the plaint text to the list label string.
                mPresenter.getWorkingTodo().setListType(todoType);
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
            if (workingTodo.getListType() == 1) {
                SubMode list = new SubModeImpl(content);
                int finishType = list.getFinishOperation();
                if (finishType != 2) {
                    workingTodo.setFinishType(finishType);
                }
                mPresenter.getWorkingTodo().setPlaint(list.getTitle());
            }
        }

        @Override
        public void onExitEdit(boolean isAddNewTodo) {

            TodoEntity todoEntity = mPresenter.getWorkingTodo().getTodoData();
            if (todoEntity.getListType() == 1) {
                SubMode mode = new SubModeImpl(todoEntity.getContent());
                List<SubTodoEntity> subs = mode.getSubTodoList().getList();
                // Walks backwards so that mode.delete(i) does not shift the entries still to be
                // checked. Example with three sub-items where item 1 is empty: i=2 is kept, i=1 is
                // deleted, and i=0 is still at index 0. An item counts as empty if it has no text
                // or only U+FEFF.
                for (int i = subs.size() - 1; i >= 0; i--) {
                    String item = subs.get(i).getContent();
                    if (TextUtils.isEmpty(item) || "\uFEFF".equals(item)) {
                        mode.delete(i);
                    }
                }
                if (mode.getSubTodoSize() > 0) {
                    mPresenter.getWorkingTodo().setContent(mode.getContent());
                } else {
                    mPresenter.getWorkingTodo().setContent(mode.getTitle());
                    mPresenter.getWorkingTodo().setListType(0);
                }
            }
            if (isAddNewTodo) {
                markDoneEdit(mPresenter.getWorkingTodo().getCurrentCustomRemindTime());
            }
            mPresenter.exitEditMode(isAddNewTodo, true);
        }
    };

    /**
     * Turns the list's spring effect off while a drag is in progress and back on when the drag is
     * cancelled. onExitEditMode also turns it back on.
     */
    private OnDragItemStateListener mDragItemStateListener = new OnDragItemStateListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder source) {
            mRvTodo.setSpringEnabled(false);
        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder source) {
            mRvTodo.setSpringEnabled(true);
        }
    };

    /**
     * Called by the adapter with an edited entity for a row, which it compares with the adapter's
     * current copy. Only a change from unfinished to finished plays an animation, and then the
     * presenter update waits for that animation to end. Any other change goes straight to
     * updateTodo.
     */
    private TodoAdapterListener mTodoAdapterListener = new TodoAdapterListener() {

        @Override
        public void onDataChanged(TodoEntity entity, int position, View viewItemRoot) {
            if (mRvTodo.isLayoutSuppressed()) {
                return;
            }

            TodoEntity updateTodo = mTodoListAdapter.getChildItem(position);
            // Example: if entity.getIsFinish() is 1 and the stored value is 0, isFinished is true
            // and an animation plays. If the entity is 0 and the stored value is 1, the update is
            // applied directly.
            boolean isFinished = entity.getIsFinish() == 1 && updateTodo.getIsFinish() == 0;
            if (isFinished) {
                if (mTodoListAdapter.isAllTodoWillFinished() && entity.getRemindRepeatType() == 0) {
                    // The layout is frozen and the expand control disabled before animating, so
                    // the list does not lay out again under the animated row and the group cannot
                    // be toggled meanwhile.
                    mRvTodo.suppressLayout(true);
                    viewItemRoot.findViewById(R.id.ll_expand_group).setClickable(false);
                    doAllFinishAnim(entity, viewItemRoot, new Runnable() {
                        @Override
                        public void run() {
                            // The row is read again at the same position once the animation ends,
                            // and that copy is passed with the edited entity.
                            mPresenter.updateTodo(mTodoListAdapter.getChildItem(position),
                                    entity,
                                    mTodoListAdapter.getItemInfo(position).mSubPosition);
                        }
                    });
                    markFinishTodo();
                } else {
                    mRvTodo.suppressLayout(true);
                    viewItemRoot.findViewById(R.id.ll_expand_group).setClickable(false);
                    doFinishAnim(entity, position, viewItemRoot);
                }
            } else {
                if (updateTodo != null && entity != null) {
                    mPresenter.updateTodo(mTodoListAdapter.getChildItem(position),
                            entity,
                            mTodoListAdapter.getItemInfo(position).mSubPosition);
                }
            }

        }
    };

    /**
     * Takes the inflated full-window layout and uses the application as its Context. The add
     * button and list click handlers rely on mPresenter and mTodoListAdapter, which only exist
     * after setPresenter.
     */
    public FwTodoListView(View rootView) {

        mRootView = rootView;
        mContext = NoteApp.getInstance();
        View content = mRootView.findViewById(com.miui.maml.R.id.content);
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) content.getLayoutParams());
        // The top margin is the status bar height plus 40 raw pixels, not dp. For example, an 80
        // px status bar gives 120.
        layoutParams.topMargin = UIUtils.getStatusBarHeight(mContext) + 40;
        content.setLayoutParams(layoutParams);

        mBtnAddTodo = mRootView.findViewById(R.id.iv_text_add);
        mBtnAddTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button does nothing while a row is being dragged.
                if (mTodoListAdapter.isInDrag()) {
                    return;
                }
                markTodoCreate(false);
                mPresenter.addNewTodo(false);
            }
        });

        mFwToastGroup = mRootView.findViewById(R.id.fw_toast_group);
        mTvToastMes = (TextView) mFwToastGroup.findViewById(android.R.id.message);

        mRvTodo = (FwTodoRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRvLinearLayoutManager = new LinearLayoutManager(getContext());
        mRvTodo.setLayoutManager(mRvLinearLayoutManager);
        mRvTodo.setClickable(true);
        // A tap on empty list space behaves like a row tap: it closes any swipe menu, then either
        // commits the edit or hides the button and returns to the guide layout.
        mRvTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRvTodo.closeOpenedItem();
                if (mPresenter.isInEdit()) {
                    exitEditing(true);
                } else {
                    Folme.useAt(mBtnAddTodo).visible().setScale(0.6f, IVisibleStyle.VisibleType.HIDE).hide();
                    FloatTodoWindowManagerService.changeFullLayoutToGuideService();
                }
            }
        });
        mRvTodo.setItemAnimator(new MiuiScaleItemAnimator());

        mBindContext = new FwTodoListAdapterBindContext();
        mBindContext.maxContentPanelWidth = setMaxContentWidth();

        mAudioCreateFloatPanel = new AudioCreateFloatPanel(mRootView.getContext(),
                mRootView, mAudioPanelCallBack, mEditViewAudioInputListener);

        mCreateBtnWrapper = new CreateBtnWrapper(mBtnAddTodo, mAudioPanelStateListener);
    }

    /**
     * Returns the real screen width minus two item start margins, the content background's start
     * and end margins, 40 dp and the expand icon's intrinsic width. Example: 1080 − 2·48 − 12 − 12
     * − 120 (40 dp at density 3) − 72 = 768 px.
     */
    private int setMaxContentWidth() {
        return DisplayUtils.getRealWidth(mContext) - mContext.getResources().getDimensionPixelSize(
                R.dimen.todo_item_margin_start) * 2 - mContext.getResources().getDimensionPixelSize(
                R.dimen.todo_item_content_bg_margin_start) - mContext.getResources().getDimensionPixelSize(
                R.dimen.todo_item_content_bg_margin_end) - UIUtils.dip2px(mContext,
                40) - mContext.getResources().getDrawable(R.drawable.ic_list_expand).getIntrinsicWidth();
    }

    @Override
    public void preToFullWindow() {
        // The item animator is removed while the full window loads. onDataLoaded restores one 100
        // ms after the refresh, so the rows filling in at load are not animated.
        mRvTodo.setItemAnimator(null);
        mPresenter.subscribe();
    }

    @Override
    public void preChangeToGuide() {
        mRvTodo.closeOpenedItem();
        if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
            mTimePickerDialog.dismiss();
            mTimePickerDialog = null;
        }
        if (mPresenter.isInEdit()) {
            exitEditing(false);
            NoteApp.getInstance().getContentResolver().notifyChange(Uri.parse("content://com.miui.todo.provider/todo" +
                    "/private"), null, false);
        }
        // Hides the add button as the window leaves full mode. onFullWindowShow makes it visible
        // again.
        Folme.useAt(mBtnAddTodo).visible().hide();
    }

    @Override
    public void onFullWindowShow() {
        mBtnAddTodo.setVisibility(View.VISIBLE);
        // The scale-in from 0.6 to 1 only runs when that SDK is supported. Otherwise the button
        // just becomes visible at its current scale.
        if (UIUtils.isMiuiXISdkSupported()) {
            mBtnAddTodo.setScaleX(0.6f);
            mBtnAddTodo.setScaleY(0.6f);
            Folme.useAt(mBtnAddTodo).visible().setHide()
                    .setScale(1f, IVisibleStyle.VisibleType.SHOW)
                    .show();
        }
    }

    /**
     * Builds the adapter, registers this class's listeners on it, and attaches an ItemTouchHelper
     * to the list. Later calls keep the existing objects.
     */
    private void initAdapterIfNeeded() {
        if (mTodoListAdapter == null) {
            mTodoListAdapter = new FwTodoListAdapter(getContext());
            mTodoListAdapter.setAdapterListener(mTodoAdapterListener);
            mTodoListAdapter.setOnClickListener(mItemClickListener);
            mTodoListAdapter.setOnItemEditListener(mItemEditListener);
            mTodoListAdapter.setOnSwipeItemListener(mSwipeItemListener);
            mTodoListAdapter.setOnDragItemListener(mDragItemStateListener, null);
            mTodoListAdapter.setBindContext(mBindContext);
            mTodoListAdapter.setPresenter(mPresenter);
            mTodoListAdapter.notifyDataSetChanged();

            mItemTouchHelperCallBack = new FwTodoListItemTouchHelperCallback(mTodoListAdapter,
                    mBindContext);
            mItemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallBack);
            mItemTouchHelper.attachToRecyclerView(mRvTodo);
        }
    }


    /************************************ presenter callback ****************************************/
    @Override
    public void setPresenter(IBaseTodoListPresenter presenter) {
        // The presenter must be a FwTodoListContract.Presenter. Null throws from checkNotNull, and
        // any other type throws on the cast. It is stored before initAdapterIfNeeded because the
        // adapter is handed mPresenter there.
        mPresenter = Preconditions.checkNotNull((FwTodoListContract.Presenter) presenter);

        initAdapterIfNeeded();
        mRvTodo.setAdapter(mTodoListAdapter);
        mBindContext.setListAdapter(mTodoListAdapter);
    }

    @Override
    public Context getViewContext() {
        // Always the application context, never an activity.
        return NoteApp.getInstance();
    }

    @Override
    public void onEnterEditMode(TodoBaseEntity todoData, int position,
                                boolean playRecord, boolean editDeleteTag) {

        mRvTodo.setSpringEnabled(false);
        if (mBindContext.getEditView() != null) {
            mBindContext.bindWorkingTodo(mPresenter.getWorkingTodo());
            mBindContext.getEditView().enterEditMode(todoData, editDeleteTag, true);
            // sForbidSwipe is a static flag, so it blocks swipe menus in every SwipeMenuLayout
            // until onExitEditMode clears it.
            SwipeMenuLayout.sForbidSwipe = true;
            if (editDeleteTag) {
                mRvTodo.setEnableScroll(false);
            }
        }

        // The create button is only disabled when editDeleteTag is false.
        if (!editDeleteTag) {
            enableCreateBtn(false);
        }

    }

    @Override
    public void onExitEditMode(int position, boolean deleteItem) {
        // Undoes each change made by onEnterEditMode: swipe lock, scroll lock, spring effect and
        // create button.
        SwipeMenuLayout.sForbidSwipe = false;
        mRvTodo.setEnableScroll(true);
        mRvTodo.requestLayout();
        mRvTodo.setSpringEnabled(true);
        if (mBindContext.getEditView() != null) {
            mBindContext.setEditContent(null, -1);
            mBindContext.getEditView().exitEditMode(true, deleteItem);
            mBindContext.refreshEditView(null);
        }
        // A negative position skips the single-row refresh.
        if (position >= 0) {
            mTodoListAdapter.updateData(position);
        }
        enableCreateBtn(true);
    }

    @Override
    public void updateRemindCustomTag(boolean isRemiding, @Nullable RemindTimeConfig remindTime) {
        if (mBindContext.getEditView() != null) {
            mBindContext.getEditView().updateRemindCustomInfo(isRemiding, remindTime);
        }
    }

    @Override
    public void refreshTodoList() {

    }

    @Override
    public void updateRemindTodayTag(boolean isToday) {

    }

    @Override
    public void updateRemindTomorrowTag(boolean isTomorrow) {

    }

    @Override
    public void showRemindTimePickerDialog(Long time, int displayType) {
        // Built on the application context. Because no activity owns the window, the window type
        // is set to an overlay below.
        mTimePickerDialog = new RemindTimePickerDialog(NoteApp.getInstance(),
                new RemindTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onCancel() {
                        markCancelRemindTime();
                        if (mBindContext.getEditView() != null) {
                            mBindContext.getEditView().cancelSetRemindTime();
                        }
                    }

                    @Override
                    public void onTimeSet(RemindTimePickerDialog dialog, RemindTimeConfig time) {
                        markConfirmRemindTime();
                        // The chosen time goes to the edit-mode setter while editing and to the
                        // drag-mode setter otherwise.
                        if (mPresenter.isInEdit()) {
                            mPresenter.setRemindTimeInEditMode(time);
                        } else {
                            mPresenter.setRemindTimeInDragMode(time);
                        }
                    }
                }, displayType, false);

        if (time != null) {
            mTimePickerDialog.update(time);
        }
        // TYPE_APPLICATION_OVERLAY is the overlay type for apps from Android O on. Earlier
        // releases use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mTimePickerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            mTimePickerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        mTimePickerDialog.show();
    }

    @Override
    public void onShowSearchResult(List<TodoEntity> todoEntities) {
    }

    @Override
    public FwTodoListAdapter getListAdapter() {
        return mTodoListAdapter;
    }

    @Override
    public void onUpdateTodo(int position) {
        // View mode 0 refreshes only the given row. Any other mode passes -1 to updateData
        // instead.
        if (mPresenter.getViewMode() == 0) {
            mTodoListAdapter.updateData(position);
        } else {
            mTodoListAdapter.updateData(-1);
        }
    }

    @Override
    public void onAddNewTodo(boolean isAudioWindow) {
        if (!isAudioWindow) {
            // The observer is registered just before notifyDataSetChanged, so it receives that
            // same onChanged. It scrolls row 0 to the top with no offset, then unregisters itself
            // so later refreshes keep the scroll position.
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
        } else {
            // The audio path adds no row here. It only shows the recording panel.
            if (mAudioCreateFloatPanel != null) {
                mAudioCreateFloatPanel.show();
            }
        }
    }

    @Override
    public void onAddNewTodo(TodoEntity insertTodo, int position) {
        // A null insertTodo triggers a full refresh. Otherwise only the row at position is
        // updated.
        if (insertTodo == null) {
            mTodoListAdapter.notifyDataSetChanged();
        } else {
            mTodoListAdapter.updateData(position);
        }
    }

    @Override
    public void onDeleteTodo() {

    }

    @Override
    public void onMarkTodo(int position) {

    }

    @Override
    public void onUpdateTodoFinishState(boolean isChecked, boolean animation, int todoId) {
        // 刷新列表
        mTodoListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onUpdateFloatTodoFinishState() {
        // 刷新列表
        mTodoListAdapter.notifyDataSetChanged();
    }

    @Override
    public int getVisibleViewWidth() {
        return 1080;
    }

    @Override
    public void onDataLoaded() {
        // The item animator that preToFullWindow removed is put back after 100 ms, once this
        // refresh has been laid out without animation.
        mTodoListAdapter.notifyDataSetChanged();
        mRvTodo.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRvTodo != null) {
                    mRvTodo.setItemAnimator(new MiuiScaleItemAnimator());
                }
            }
        }, 100);
    }

    @Override
    public void onDataEmpty(boolean isShow) {
        // The blank view is created the first time it is needed, inside blankview_container, and
        // reused after that.
        if (mListBlankView == null) {
            mListBlankView = new ListBlankView(mContext,
                    mRootView.findViewById(R.id.blankview_container),
                    R.string.data_empty_todo, "todo_blank_icon");
        }
        mListBlankView.onDataEmpty(isShow);
    }


    /************************************ end ****************************************/

    private Context getContext() {
        return mContext;
    }

    /**
     * Clears the bound edit content with id -1 before asking the presenter to exit. It always
     * passes true as the first exitEditMode argument, the one onExitEdit calls isAddNewTodo.
     */
    private void exitEditing(boolean isFromClick) {
        mBindContext.setEditContent(null, -1);
        mPresenter.exitEditMode(true, isFromClick);
    }

    /**
     * Logs a creation event through MiStatHelper. Its edit-way value distinguishes the audio path
     * from the normal path.
     */
    private void markTodoCreate(boolean isAudioWindow) {
        MiStatParams params = new MiStatParams();
        if (isAudioWindow) {
            params.putString("todo_edit_way", "fw_audio");
        } else {
            params.putString("todo_edit_way", "fw_normal");
        }
        MiStatHelper.trackEvent("todo", "todo_create", params);
    }

    private void markCreateAudioTodoByLongPress() {
        MiStatParams params = new MiStatParams();
        params.putString("todo_edit_way", "fw_audio_long_press");
        MiStatHelper.trackEvent("todo", "todo_click_item_enter_edit", params);
    }

    private void markSetRemindTime() {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "floatwindow");
        MiStatHelper.trackEvent("todo", "todo_click_setting_remind_time_btn", params);
    }

    private void markConfirmRemindTime() {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "fw_confirm");
        MiStatHelper.trackEvent("todo", "todo_click_setting_remind_time_result", params);
    }

    private void markCancelRemindTime() {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "fw_cancel");
        MiStatHelper.trackEvent("todo", "todo_click_setting_remind_time_result", params);
    }

    /**
     * Always logs the done tap. A second event with the remind-time range is only sent when a time
     * is set and CalenderUtils returns a non-null range.
     */
    private void markDoneEdit(Long time) {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "floatwindow");
        MiStatHelper.trackEvent("todo", "todo_click_edit_done_btn", params);

        if (time != null) {
            String prefix = CalenderUtils.getRemindTimeRanger(time);
            if (prefix != null) {
                MiStatParams params1 = new MiStatParams();
                params1.putString("remind_time_range", prefix);
                MiStatHelper.trackEvent("todo", "todo_edit_remind_time", params1);
            }
        }
    }

    private void markDeleteTodo() {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "floatwindow");
        MiStatHelper.trackEvent("todo", "todo_click_delete_todo", params);
    }

    private void markFinishTodo() {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "floatwindow");
        MiStatHelper.trackEvent("todo", "todo_click_finish_todo", params);
    }

    private void markUnfinishTodo() {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "floatwindow");
        MiStatHelper.trackEvent("todo", "todo_edit_from_finished_todo_unfinished", params);
    }

    private void markEnterEditTodo(int inputType) {
        MiStatParams params = new MiStatParams();
        // Input type 1 is logged as the audio edit way. Every other value is logged as normal.
        params.putString("todo_edit_way", inputType == 1 ? "fw_audio" : "fw_normal");
        MiStatHelper.trackEvent("todo", "todo_click_item_enter_edit", params);
    }

    private void enableCreateBtn(boolean isEnable) {
        mBtnAddTodo.setEnabled(isEnable);
    }

    /**
     * Checks, in order: consent on global or new-style builds, an active call, then the path for
     * the build kind. Example: an old-style, non-global build without consent passes the first
     * check, because neither condition holds, reaches the last branch and shows the consent
     * dialog. Each refusal shows a toast or dialog and returns false.
     */
    private boolean showAudioCreateAfterCheckPermission() {
        if (!PreferenceUtils.isCTAAccepted() && (miui.os.Build.IS_GLOBAL_BUILD
                || PermissionUtils.supportNewPermissionStyle())) {
            showFwToast(TodoUtils.getString(R.string.toast_refuse_to_use_record_audio),
                    3000L);
            return false;
        }
        if (Utils.isInCommunication(getContext())) {
            showFwToast(TodoUtils.getString(R.string.toast_refuse_to_record_when_in_call),
                    3000L);
            return false;
        }
        // New-style, non-global builds also need getAllowXiaoai to be true. If it is false, the
        // dialog that sets it is shown instead of the panel.
        if (PermissionUtils.supportNewPermissionStyle() && !miui.os.Build.IS_GLOBAL_BUILD) {
            if (PermissionUtils.isPermissionNotGranted(NoteApp.getInstance(), Manifest.permission.RECORD_AUDIO)) {
                showFwToast(TodoUtils.getString(R.string.toast_refuse_to_use_record_audio),
                        3000L);
                return false;
            }
            if (!PreferenceUtils.getAllowXiaoai(NoteApp.getInstance())) {
                showXiaoAiDialog();
                return false;
            }
            return true;
        } else if (miui.os.Build.IS_GLOBAL_BUILD) {
            if (PermissionUtils.isPermissionNotGranted(NoteApp.getInstance(), Manifest.permission.RECORD_AUDIO)) {
                showFwToast(TodoUtils.getString(R.string.toast_refuse_to_use_record_audio),
                        3000L);
                return false;
            }
            return true;
        } else {
            if (!PreferenceUtils.isCTAAccepted()) {
                showCtaDialog();
                return false;
            }
            if (PermissionUtils.isPermissionNotGranted(NoteApp.getInstance(), Manifest.permission.RECORD_AUDIO)) {
                showFwToast(TodoUtils.getString(R.string.toast_refuse_to_use_record_audio),
                        3000L);
                return false;
            }
            return true;
        }
    }

    /**
     * Accepting stores consent, the getAllowXiaoai flag and network permission, notifies
     * CTAManager, and requests a sync with push_type 0. It does not open the audio panel; a later
     * press runs the checks again. Rejecting clears the same three preferences.
     */
    public void showCtaDialog() {
        if (mCtaDialog != null && mCtaDialog.isShowing()) {
            return;
        }

        final NoteApp app = NoteApp.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(app, miui.R.style.Theme_DayNight_Dialog_Alert);
        builder.setCancelable(false);
        builder.setTitle(R.string.cta_dialog_title);
        builder.setMessage(R.string.cta_dialog_message);
        builder.setPositiveButton(R.string.cta_confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "user agree to authorization");
                PreferenceUtils.setCTAAccepted(true);
                PreferenceUtils.setAllowXiaoai(NoteApp.getInstance(), true);
                PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), true);
                CTAManager.getInstance().notifyAccept();
                Bundle bundle = new Bundle();
                bundle.putInt("push_type", 0);
                SyncUtils.requestSync(NoteApp.getInstance(), bundle, true);
                markTodoCreate(true);
            }
        });
        builder.setNegativeButton(R.string.cta_confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "user deny to authorization");
                PreferenceUtils.setCTAAccepted(false);
                PreferenceUtils.setAllowXiaoai(NoteApp.getInstance(), false);
                PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), false);
                CTAManager.getInstance().notifyReject();
            }
        });
        // Both branches build and show the same dialog. Only the overlay window type differs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mCtaDialog = builder.create();
            mCtaDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            mCtaDialog.show();
        } else {
            mCtaDialog = builder.create();
            mCtaDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            mCtaDialog.show();
        }

    }

    /**
     * Fades in over 200 ms, stays for showDuration, fades out over 200 ms and becomes GONE. For
     * example, 3000 ms is on screen about 3400 ms in all. A call while the group is visible is
     * dropped, not queued.
     */
    private void showFwToast(String string, final long showDuration) {
        if (mFwToastGroup.getVisibility() != View.VISIBLE) {
            mTvToastMes.setText(string);
            mFwToastGroup.setAlpha(0f);
            mFwToastGroup.setVisibility(View.VISIBLE);
            mFwToastGroup.requestLayout();
            mFwToastGroup.animate().alpha(1f).setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mFwToastGroup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFwToastGroup.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mFwToastGroup.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        }
                    }, showDuration);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }

    /**
     * Shows the consent text from PermissionUtils.getXiaoaiPrivacyUrl. A ClickableSpan is laid
     * over the range of the first URLSpan, with that span's flags, so tapping the link runs
     * openPrivacyPolicy and closes the dialog. The dialog is stored in mCtaDialog, so
     * showCtaDialog will not open while this one is showing.
     */
    public void showXiaoAiDialog() {
        if (mCtaDialog != null && mCtaDialog.isShowing()) {
            return;
        }

        final NoteApp app = NoteApp.getInstance();
        final LayoutInflater inflater = LayoutInflater.from(app);
        final View content = inflater.inflate(R.layout.new_custom_permission_agreement_dialog, null);
        TextView purposeView = (TextView) content.findViewById(R.id.main_purpose);
        SpannableStringBuilder builder = new SpannableStringBuilder(PermissionUtils.getXiaoaiPrivacyUrl(app,
                R.string.permission_xiaoai_desc));
        purposeView.setAutoLinkMask(Linkify.ALL);
        URLSpan[] urls = builder.getSpans(0, builder.length(), URLSpan.class);
        int start = builder.getSpanStart(urls[0]);
        int end = builder.getSpanEnd(urls[0]);
        int flag = builder.getSpanFlags(urls[0]);
        final AlertDialog dialog = new AlertDialog.Builder(app, miui.R.style.Theme_DayNight_Dialog_Alert)
                .setTitle(R.string.app_name)
                .setView(content)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons store the answer and log an audio creation event, then
                        // close the dialog.
                        PreferenceUtils.setAllowXiaoai(NoteApp.getInstance(), true);
                        markTodoCreate(true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceUtils.setAllowXiaoai(NoteApp.getInstance(), false);
                        markTodoCreate(true);
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        // The span is added after the dialog is built, so its click handler can dismiss that
        // dialog.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, start, end, flag);
        purposeView.setText(builder);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        purposeView.setMovementMethod(LinkMovementMethod.getInstance());
        mCtaDialog = dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mCtaDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            mCtaDialog.show();
        } else {
            mCtaDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            mCtaDialog.show();
        }
    }

    /**
     * Takes the finished row out of the RecyclerView and puts it into a touch-swallowing
     * FrameLayout the size of full_float_view, at the same vertical offset. The list can then
     * refresh underneath while the row scales and sparks. When the spark ends, the overlay is
     * removed, layout is released, and endAction runs on a later frame.
     */
    private void doAllFinishAnim(final TodoEntity todoEntity, final View viewItemRoot,
                                 final Runnable endAction) {

        final StrikeTextView textView = (StrikeTextView) viewItemRoot.findViewById(com.miui.maml.R.id.content);
        final TextView timeView = (TextView) viewItemRoot.findViewById(miuix.nest.R.id.time);
        final ImageView timeIcon = (ImageView) viewItemRoot.findViewById(R.id.iv_clock);
        final CheckBox checkBox = (CheckBox) viewItemRoot.findViewById(android.R.id.checkbox);
        View checkBoxMask = viewItemRoot.findViewById(R.id.checkbox_mask);

        // 勾选后将文字、时间和闹钟图标置为不可用颜色
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textView.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
                    int color = TodoUtils.getColor(R.color.todo_item_content_text_disable_color);
                    timeView.setTextColor(color);
                    Drawable drawable = TodoUtils.getDrawable(R.drawable.v12_ic_todo_item_clock_d);
                    drawable.setBounds(0, 0,
                            drawable.getMinimumWidth(), drawable.getMinimumHeight());

                    timeIcon.setImageDrawable(drawable);
                }
            }
        });

        mRvTodo.setItemAnimator(new MiuiScaleItemAnimator());
        checkBox.setActivated(true);
        checkBox.setChecked(true);
        // Adds the row's top, the list's top and the top of the list's parent, all in pixels. For
        // example, 260 + 40 + 100 = 400, which is applied below as translationY inside the
        // overlay.
        float yOiginal = ((View) mRvTodo.getParent()).getTop() + mRvTodo.getTop() + viewItemRoot.getTop();
        // The detached row is hidden from accessibility, together with its children, for the whole
        // animation.
        viewItemRoot.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        viewItemRoot.setAccessibilityDelegate(new View.AccessibilityDelegate());

        // The row is detached directly so it can be added to the overlay; a view may only have one
        // parent at a time.
        mRvTodo.removeView(viewItemRoot);
        viewItemRoot.findViewById(R.id.rl_item_root).setBackgroundResource(R.drawable.todo_fw_child_item_bg_no_alpha_n);
        View swipeLayout = viewItemRoot.findViewById(R.id.sl_item_group);
        // Touches on the detached row and on the overlay are consumed, so nothing underneath
        // reacts during the animation.
        swipeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        swipeLayout.setOnClickListener(null);

        ViewGroup containlayout = (ViewGroup) mRootView.findViewById(R.id.full_float_view);
        containlayout.getGlobalVisibleRect(new Rect());
        FrameLayout maskRoot = new FrameLayout(getContext());
        maskRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        final StrikeThroughPainting strikeThroughPainting = new StrikeThroughPainting(textView);
        containlayout.addView(maskRoot, new ViewGroup.LayoutParams(containlayout.getWidth(),
                containlayout.getHeight()));
        maskRoot.addView(viewItemRoot);

        mBindContext.setLastFinishId(todoEntity.getId());
        mTodoListAdapter.notifyDataSetChanged();
        viewItemRoot.setTranslationY(yOiginal);
        maskRoot.setClipChildren(false);
        viewItemRoot.setClickable(false);
        checkBoxMask.setOnClickListener(null);
        // Grows the row to 1.03 over 500 ms. Then it switches the strike to the disabled colour
        // over 300 ms and springs back to 1 after a 100 ms delay.
        viewItemRoot.animate().scaleX(1.03f).scaleY(1.03f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                strikeThroughPainting.changeStrikeStyle(300, TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
                checkBox.setActivated(false);
                viewItemRoot.animate().scaleX(1f).scaleY(1f).setInterpolator(
                        new EaseManager.SpringInterpolator()).setStartDelay(100).start();
            }
        }).setInterpolator(new EaseManager.SpringInterpolator()).start();

        SparkFrameLayout svFav = (SparkFrameLayout) viewItemRoot.findViewById(R.id.ll_item_root);
        svFav.setClipChildren(false);
        svFav.startSparkAnim(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Layout is released before endAction is posted, so the presenter update runs on
                // an unlocked list.
                mRvTodo.suppressLayout(false);
                containlayout.removeView(maskRoot);
                mBindContext.setLastFinishId(null);
                mRvTodo.post(new Runnable() {
                    @Override
                    public void run() {
                        mRvTodo.setItemAnimator(new MiuiScaleItemAnimator());
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }, null);


        // The strike is cut to the text's edge, drawn in the theme colour with stroke width 6, and
        // lasts 300 ms. The same setup is used in doFinishAnim.
        strikeThroughPainting.cutTextEdge(true)
                .color(
                        TodoUtils.getColor(R.color.theme_main_color))
                .strokeWidth(6)
                .totalTime(300);
        strikeThroughPainting.strikeThrough();
        // The all-finished ringtone is only played on this path, not in doFinishAnim.
        AudioUtils.playAllFinishRingtone();
    }


    /**
     * 完成一项Todo
     *
     * @param todoEntity 待更新的todo对象
     * @param position   holder的position
     * @param view       view item的根View
     */

    private void doFinishAnim(final TodoEntity todoEntity, final int position, final View view) {
        Log.i("FwDoFinish", " doFinishAnim ");
        final TodoEntity oldEntity = mTodoListAdapter.getChildItem(position);
        TextView timeView = (TextView) view.findViewById(miuix.nest.R.id.time);
        ImageView timeIcon = (ImageView) view.findViewById(R.id.iv_clock);
        final StrikeTextView textView = (StrikeTextView) view.findViewById(com.miui.maml.R.id.content);
        final StrikeThroughPainting strikeThroughPainting = new StrikeThroughPainting(textView);
        final CheckBox checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
        final TextView finalTimeView = timeView;
        final ImageView finalTimeIcon = timeIcon;
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textView.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
                    int color = TodoUtils.getColor(R.color.todo_item_content_text_disable_color);
                    finalTimeView.setTextColor(color);
                    Drawable drawable = TodoUtils.getDrawable(R.drawable.v12_ic_todo_item_clock_d);
                    drawable.setBounds(0, 0,
                            drawable.getMinimumWidth(), drawable.getMinimumHeight());

                    finalTimeIcon.setImageDrawable(drawable);
                }
            }
        });
        checkBox.setActivated(true);
        // Checking the box fires the listener above, which greys out the text, the time and the
        // clock icon before the scale animation begins.
        checkBox.setChecked(true);
        // 开始播放动画
        view.animate().scaleX(1.03f).scaleY(1.03f).setDuration(
                300).withEndAction(new Runnable() {
            @Override
            public void run() {
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                strikeThroughPainting.changeStrikeStyle(150, TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
                checkBox.setActivated(false);
                view.animate().scaleX(1f).scaleY(1f).setDuration(250).setInterpolator(
                        new EaseManager.SpringInterpolator()).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mRvTodo.suppressLayout(false);
                        Log.i("DoFinish", " strikeThroughPainting.clearStrikeThrough()");
                        // The drawn strike line is removed after the row settles. The text paint
                        // already carries STRIKE_THRU_TEXT_FLAG from the first end action.
                        strikeThroughPainting.clearStrikeThrough();
                        DataGroupInfo dataGroupInfo = mTodoListAdapter.getItemInfo(position);
                        if (oldEntity != null && todoEntity != null) {
                            mPresenter.updateTodo(mTodoListAdapter.getChildItem(position),
                                    todoEntity,
                                    mTodoListAdapter.getItemInfo(position).mSubPosition);
                        } else if (oldEntity != null) {
                            mPresenter.setTodoFinishState(oldEntity, dataGroupInfo.mSubPosition, position);
                            markFinishTodo();
                        }
                    }
                }).start();
            }
        }).setInterpolator(new EaseManager.SpringInterpolator()).start();
        strikeThroughPainting.cutTextEdge(true)
                .color(
                        TodoUtils.getColor(R.color.theme_main_color))
                .strokeWidth(6)
                .totalTime(300);
        strikeThroughPainting.strikeThrough();
    }

    @Override
    public void showToast(String toast, long duration) {
        // Uses the floating toast, so a call while a toast is visible is dropped.
        showFwToast(toast, duration);
    }

    private void openPrivacyPolicy() {
        Uri uri = Uri.parse("https://privacy.example/voice-sdk/zh_CN/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from the application
        // context. After that, the window switches back to the guide layout.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NoteApp.getInstance().startActivity(intent);
        FloatTodoWindowManagerService.changeFullLayoutToGuideService();
    }
}
