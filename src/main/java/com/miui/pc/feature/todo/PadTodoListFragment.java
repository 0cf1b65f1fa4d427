package com.miui.pc.feature.todo;

import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.Utils;
import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SpringItemTouchHelper;

import com.google.common.base.Preconditions;
import com.miui.common.record.AudioInputListener;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.BaseAudioCreatePanel;
import com.miui.common.view.CreateBtnWrapper;
import com.miui.common.view.StrikeTextView.StrikeTextView;
import com.miui.common.view.StrikeTextView.StrikeThroughPainting;
import com.miui.notes.R;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.tool.MiStatHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.util.LongSparseLongArray;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
import com.miui.pc.component.PcListBlankView;
import com.miui.pc.frame.BasePcTodoFragment;
import com.miui.pc.view.IPopMenu;
import com.miui.todo.base.OnDragItemStateListener;
import com.miui.todo.base.OnSwipeItemListener;
import com.miui.todo.base.TodoLayoutManager;
import com.miui.todo.base.todolist.IBaseTodoListPresenter;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.feature.todolist.OnMoveItemListener;
import com.miui.todo.feature.todolist.TodoAdapterListener;
import com.miui.todo.feature.todolist.TodoEditListener;
import com.miui.todo.feature.todolist.TodoListContract;
import com.miui.todo.feature.todolist.TodoListItemTouchHelperCallback;
import com.miui.todo.feature.todolist.TodoSearchCallback;
import com.miui.todo.feature.todolist.WorkingTodo;
import com.miui.todo.utils.CalenderUtils;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.RemindTimePickerDialog;
import com.miui.todo.view.SparkFrameLayout;
import com.miui.todo.view.TodoAudioCreateWindow;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;
import com.xiaomi.stat.MiStatParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import miui.R$drawable;
import miui.R$string;
import miui.view.EditActionMode;

import miuix.animation.utils.EaseManager;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.recyclerview.widget.MiuiScaleItemAnimator;
import miuix.springback.view.SpringBackLayout;

/**
 * @describe: 列表界面
 */

public class PadTodoListFragment extends BasePcTodoFragment implements TodoListContract.View,
        SearchView.OnQueryTextListener, TodoSearchCallback.OnSearchListener {
    private static final String TAG = "PadTodoListFragment";
    /**
     * Injected by setPresenter; the lifecycle callbacks and listeners below dereference it
     * directly, so it has to be assigned before onInflateView, onResume or any click can reach
     * this fragment.
     */
    private TodoListContract.Presenter mPresenter;
    protected PadTodoListAdapter mTodoListAdapter;
    protected TextView mSearchResult;
    protected View mSearchResultGroup;
    protected View mBlankViewContainer;
    private PadTodoEditController mTodoEditController;
    private SyncStateController mSyncStateController;
    protected AlertDialog mDeleteTodoDialog;
    private TodoListOptionMenu mTodoListOptionMenu;
    /**
     * Adapter position of the row that opened the right-click menu; -1 means no menu is open, and
     * the menu's onDismiss puts it back to -1.
     */
    private int mTouchTodoItemPosFromRightClick = -1;
    /**
     * Shared with the adapter through setBindContext, so values written here (mark indices, search
     * token, finishing id, last checkbox click) are read during binding; onCreate creates it
     * before initView hands it to the wrapper.
     */
    private PcTodoListAdapterBindContext mBindContext;
    private PcListBlankView mListBlankView;
    private long mWorkingTodoIdFromIntent = -1;

    protected EditableTodoListWrapper mRvTodoWrapper;
    protected SpringBackLayout mSpringBackLayout;
    protected PcTodoRecyclerView mRvTodo;
    private TodoLayoutManager mRvLinearLayoutManager;
    private RemindTimePickerDialog mTimePickerDialog;
    private TodoListItemTouchHelperCallback mItemTouchHelperCallBack;
    private ItemTouchHelper mItemTouchHelper;
    private View mRootView;
    protected ActionMode mActionMode;
    /**
     * Holder of the row whose tap opened the editor; onEnterEditMode selects its v_bg and
     * onExitEditMode unselects it and drops the reference.
     */
    private PadTodoChildItemVh mEditingTodoVh = null;
    private NestedHeaderLayout mNestedHeaderLayout;
    /**
     * Chooses between rebinding the full list and re-running the search query in the data
     * callbacks; set by enterSearchMode and onCreateSearchMode, cleared by exitSearchMode and
     * onDestroySearchMode.
     */
    protected boolean mInSearchMode;
    private TodoSearchCallback mSearchModeListener;
    /**
     * True only for the span of the fast-create onSave call, so the enter and exit edit callbacks
     * that the presenter fires during that save return at once instead of opening or tidying the
     * popup editor.
     */
    private boolean mIsInFastCreateMode = false;
    /**
     * Pixel amount added to the root's top padding while the search animation runs; loaded at
     * animation start and reset to 0 when leaving search ends.
     */
    float mSearchModePaddingTopExtra = 0.0f;

    /**
     * Insert-or-edit action waiting to be handled; deliverTodoIntent consumes it and sets it back
     * to null so it runs once.
     */
    private String mIntentAction = null;
    /**
     * When non-null it is unregistered from the adapter and cleared as editing ends; a failing
     * unregister is printed and ignored.
     */
    private RecyclerView.AdapterDataObserver mEditTodoTempDataObserver = null;
    private TextView mTvCategoryTitle;
    /**
     * True from the start of the all-finished overlay animation until its spark animation ends.
     */
    private boolean isInFlowAnim;
    private PadTodoFastCreateController mTodoFastCreateController;
    private long mLastClickAudioBtnTime = -1;
    private CreateBtnWrapper mCreateBtnWrapper;
    private TodoAudioCreateWindow mAudioCreatePanel;
    /**
     * Emitter of the Observable returned by mMoveItemListener.onMoved, kept so the remind-time
     * picker callbacks can deliver the move result later; each new subscription replaces it.
     */
    private ObservableEmitter<Boolean> mRemindTimeSettingDialogEmitter;
    private TopSmoothScroller mTopSmoothScroller;

    /**
     * Maps the create button's press states onto the recording panel; each callback acts only
     * while the panel is showing, so state changes that arrive while it is hidden do nothing.
     */
    private CreateBtnWrapper.StateChangeListener mAudioPanelStateListener = new CreateBtnWrapper.StateChangeListener() {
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
        public void onCancel(View view) {
            if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                mAudioCreatePanel.cancelRecord();
            }
        }

        @Override
        public void onShow(View view) {
            // Without CTA acceptance the CTA dialog comes first and acceptance goes straight to
            // the new-style permission path, skipping the call and multi-window checks that the
            // accepted branch performs before choosing the new or old permission flow.
            if (!PreferenceUtils.isCTAAccepted()) {
                PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                    @Override
                    public void accept() {
                        checkPermissionAndStartRecord(view);
                    }

                    @Override
                    public void reject() {
                    }
                });
            } else {
                if (Utils.isInCommunication(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                } else {
                    if (PermissionUtils.supportNewPermissionStyle()) {
                        checkPermissionAndStartRecord(view);
                    } else {
                        checkPermissionAndStartRecordOld(view);
                    }
                }
            }
        }

        private void checkPermissionAndStartRecord(View view) {
            markCreateAudioTodoByLongPress();
            if (PermissionUtils.isPermissionNotGranted(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                PermissionUtils.requestOnAudioNote(getActivity(), PadTodoListFragment.this,
                        new PermissionUtils.AcceptListener() {
                            @Override
                            public void accept() {
                                // When requestXiaoAiPermissionV2 returns false it has already
                                // shown a dialog whose accept and reject both enter audio edit
                                // mode, so entering here as well is limited to the true case.
                                if (requestXiaoAiPermissionV2()) {
                                    mPresenter.enterEditMode(null, -1, false, true);
                                }
                            }

                            @Override
                            public void reject() {
                                Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                startRecord(view);
            }
        }

        // The old-style path never asks for the permission from here; a missing permission only
        // produces a toast. isAllAudioPermissionAccept can itself start a permission request or
        // CTA dialog and return false, in which case the button is put back into state 1.
        private void checkPermissionAndStartRecordOld(View view) {
            if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
            } else {
                if (isAllAudioPermissionAccept()) {
                    if (mAudioCreatePanel != null) {
                        mAudioCreatePanel.show(view, ((ViewGroup) mRootView));
                    }
                } else {
                    mCreateBtnWrapper.changeState(1);
                }
            }
        }

        // The panel is shown over the fragment root only when requestXiaoAiPermissionV2 returns
        // true; on false the dialog it raised takes over.
        private void startRecord(View view) {
            if (requestXiaoAiPermissionV2()) {
                if (mAudioCreatePanel != null) {
                    mAudioCreatePanel.show(view, ((ViewGroup) mRootView));
                }
            }
        }

        // Releasing the button finishes the recording if the panel is still up.
        @Override
        public void onDismiss(View view) {
            if (mAudioCreatePanel != null && mAudioCreatePanel.isShowing()) {
                mAudioCreatePanel.completeRecord();
            }
        }
    };

    private BaseAudioCreatePanel.StateCallback mAudioPanelCallBack = new BaseAudioCreatePanel.StateCallback() {
        @Override
        public void onShow() {
            mCreateBtnWrapper.changeState(3);
            mPresenter.enterAudioEditMode();
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onDismiss() {
            mCreateBtnWrapper.changeState(1);
            mAudioCreatePanel.dismiss();
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onCompleteRecord() {
            mPresenter.exitEditMode(true, false);
        }

        @Override
        public void onCancelRecord() {
            mPresenter.exitEditMode(false, false);
        }

        // Dims the whole activity window in step with the panel animation: alpha = 1 - 0.2 *
        // value, so value 0 keeps 1.0, 0.5 gives 0.9 and 1 gives 0.8. Returns early once the
        // fragment is detached.
        @Override
        public void onAnimUpdate(float value) {
            if (getActivity() == null) {
                return;
            }
            Window window = getActivity().getWindow();
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1 - 0.2f * value;
                window.setAttributes(params);
            }
        }

        @Override
        public void onToast(String text) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPrepareRecord() {
        }

    };

    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 再次点击列表项、clear掉其他的
            mTodoFastCreateController.clearEditorFocus();
        }
    };

    /**
     * Click handler for the views inside the popup editor; each click first removes focus from the
     * fast-create editor.
     */
    private View.OnClickListener mEditViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mTodoFastCreateController.clearEditorFocus();
            switch (v.getId()) {
                case R.id.group_tag_custom:
                    markSetRemindTime();
                    if (mPresenter.getWorkingTodo() == null || mPresenter.getWorkingTodo().getTodoData().getRemindType() == 0) {
                        showRemindTimePickerPopupWin(v, System.currentTimeMillis() + 60 * 1000, 0);
                    } else {
                        showRemindTimePickerPopupWin(v, mPresenter.getWorkingTodo().getCurrentCustomRemindTime(), mPresenter.getWorkingTodo().getWorkingRepeatMode());
                    }
                    break;
                case R.id.record:
                    exitEdit();
                    break;
                case R.id.iv_tag_cancel:
                    mPresenter.cancelRemindCustom();
                    break;
                case R.id.todo_edit_group:
                case R.id.todo_edit_mask:
                case R.id.root:
                case R.id.cancel_button:
                case R.id.send_button:
                    if (mPresenter.getWorkingTodo() != null) {
                        // 处理文本Mode下ListType的情况、
                        TodoEntity todoEntity = mPresenter.getWorkingTodo().getTodoData();
                        // For list type 1 the content is parsed into sub-items and blank ones are
                        // dropped before saving.
                        if (todoEntity.getListType() == 1) {
                            SubMode subMode = new SubModeImpl(todoEntity.getContent());
                            List<SubTodoEntity> subTodoEntityList = subMode.getSubTodoList().getList();
                            // Walks from the end so subMode.delete(i) never shifts an index still
                            // to be visited; for entries ["a", "", "b", ""] it deletes index 3
                            // then index 1 and keeps "a" and "b".
                            for (int i = subTodoEntityList.size() - 1; i >= 0; i--) {
                                SubTodoEntity entity = subTodoEntityList.get(i);
                                String subContent = entity.getContent();
                                // An entry holding only the U+FEFF character counts as blank, as
                                // does null or empty text.
                                if (TextUtils.isEmpty(subContent) || "\uFEFF".equals(subContent)) {
                                    subMode.delete(i);
                                }
                            }
                            if (subMode.getSubTodoSize() > 0) {
                                mPresenter.getWorkingTodo().setContent(subMode.getContent());
                            } else {
                                mPresenter.getWorkingTodo().setContent(subMode.getTitle());
                                mPresenter.getWorkingTodo().setListType(0);
                            }
                        }
                        markDoneEdit(mPresenter.getWorkingTodo().getCurrentCustomRemindTime());
                        exitEdit();
                    }
                    break;
            }
        }
    };

    /**
     * Speech input replaces the whole working content with the recognised text; the audio file
     * name is only overwritten when a non-empty name arrives, so an earlier one survives empty
     * callbacks.
     */
    private AudioInputListener mEditViewAudioInputListener = new AudioInputListener() {
        @Override
        public void onAppendText(String text, String audioFileName) {
            if (mPresenter.getWorkingTodo() == null) {
                Log.w(TAG, " mEditViewAudioInputListener->onAppendText workingTodo is null");
                return;
            }
            mPresenter.getWorkingTodo().setContent(text);
            if (!TextUtils.isEmpty(audioFileName)) {
                mPresenter.getWorkingTodo().setAudioFileName(audioFileName);
            }
        }
    };

    protected final TodoEditListener mTodoEditorListener = new TodoEditListener() {
        @Override
        public void onTextChanged(CharSequence newText) {
            getActivity().onUserInteraction();
            if (mPresenter.getWorkingTodo() != null) {
                mPresenter.getWorkingTodo().setContent(newText.toString());
            }
        }

        @Override
        public void onTodoTypeChanged(int state) {
            getActivity().onUserInteraction();
            if (mPresenter.getWorkingTodo() != null) {
                mPresenter.getWorkingTodo().setListType(state);
                mPresenter.getWorkingTodo().setPlaint(getString(R.string.todo_list));

            }
        }

        // For list type 1 the new content is parsed and its finish operation read: 2 leaves the
        // finish type alone, 1 also collapses the sub-list and stores the collapsed content before
        // saving that type, and any other value is stored as is. The plain text then becomes the
        // sub-list title.
        @Override
        public void onSubTodoChanged(String newContent) {
            getActivity().onUserInteraction();
            WorkingTodo workingTodo = mPresenter.getWorkingTodo();
            if (workingTodo != null) {
                workingTodo.setContent(newContent);
                if (workingTodo.getListType() == 1) {
                    SubMode subMode = new SubModeImpl(newContent);
                    int finishType = subMode.getFinishOperation();
                    if (finishType != 2) {
                        if (finishType == 1) {
                            subMode.setExpand(false);
                            workingTodo.setContent(subMode.getContent());
                        }
                        workingTodo.setFinishType(finishType);
                    }
                    mPresenter.getWorkingTodo().setPlaint(subMode.getTitle());
                } else {
                    mPresenter.getWorkingTodo().setContent(newContent);
                }
            }
        }
    };

    /**
     * Dispatches row clicks by the clicked view's id; each click first clears focus from the
     * fast-create editor.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        private Long lastClickCheckTime = null;

        @Override
        public void onClick(View view) {
            // 再次点击列表项、clear掉其他的
            mTodoFastCreateController.clearEditorFocus();
            switch (view.getId()) {
                case R.id.right_menu:
                    cancelMarkTodo();
                    View rightMenuItemView = (View) view.getParent().getParent().getParent();
                    int todoIndex = mRvTodo.getChildLayoutPosition(rightMenuItemView);
                    TodoEntity delEntity = mTodoListAdapter.getChildItem(todoIndex);
                    if (delEntity != null) {
                        markDeleteTodo();
                        mRvTodo.setMenuSwiping(false);
                        TodoUtils.sIsMenuSwiping = false;
                        mPresenter.deleteTodo(delEntity, todoIndex);
                        mTodoListAdapter.deleteData(todoIndex, 1);
                    }
                    break;
                // Outside multi-select the checkbox does nothing here.
                case R.id.multi_checkbox:
                    if (mRvTodoWrapper.isInActionMode()) {
                        View multiCheckboxItemView = (View) view.getParent();
                        mRvTodoWrapper.toggleItemChecked(multiCheckboxItemView);
                    }
                    break;
                // Group headers toggle expansion of the group at the header's own layout position.
                case R.id.group_item_group:
                    int getChildLayoutPosition = mRvTodo.getChildLayoutPosition(view);
                    mTodoListAdapter.toggleGroupExpand(getChildLayoutPosition);
                    break;
                // Completion checkbox. Running animations are ended only when the previous
                // checkbox click was more than 1000 ms ago or there was none: taps at 0 ms and 500
                // ms leave the animation running and the second one stops at the isAnimating check
                // below, while a tap at 1500 ms ends the animations first so that check can pass.
                case R.id.checkbox_mask:
                    // 上次点击超过一秒时，结束正在执行的item动画
                    long clickCheckboxTime = System.currentTimeMillis();
                    if ((mBindContext.pLastClickCheckTime == null || clickCheckboxTime - mBindContext.pLastClickCheckTime > 1000)
                            && mRvTodo.isAnimating() && mRvTodo.getItemAnimator() != null) {
                        mRvTodo.getItemAnimator().endAnimations();
                    }
                    // The timestamp lives in the shared bind context so every row reads the same
                    // last-click time.
                    mBindContext.pLastClickCheckTime = clickCheckboxTime;
                    if (mRvTodo.isLayoutSuppressed() || mRvTodo.isAnimating()) {
                        break;
                    }
                    // The row view is four parents above checkbox_mask.
                    View checkBoxItemView = (View) view.getParent().getParent().getParent().getParent();
                    RecyclerView.ViewHolder viewHolder = mRvTodo.getChildViewHolder(checkBoxItemView);
                    // A holder marked non-recyclable is left untouched and the click returns
                    // without any change.
                    if (!viewHolder.isRecyclable()) {
                        Log.d("DoFinish", " item recycleable is false, don't work");
                        return;
                    }
                    cancelMarkTodo();
                    CheckBox checkBox = checkBoxItemView.findViewById(android.R.id.checkbox);
                    int todoRealIndex = mRvTodo.getChildLayoutPosition(checkBoxItemView);

                    DataGroupInfo dataGroupInfo = mTodoListAdapter.getItemInfo(todoRealIndex);
                    TodoEntity targetEntity = mTodoListAdapter.getChildItem(todoRealIndex);
                    if (targetEntity != null) {
                        boolean hasFinished = targetEntity.getIsFinish() == 1;
                        if (hasFinished) {
                            boolean isCheck = !checkBox.isChecked();
                            checkBox.setChecked(isCheck);
                            if (isCheck) {
                                view.setContentDescription(getString(R.string.todo_item_status_finished));
                            } else {
                                view.setContentDescription(getString(R.string.todo_item_status_unfinished));
                            }
                            view.announceForAccessibility(view.getContentDescription());
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TodoEntity doTodo = mTodoListAdapter.getChildItem(todoRealIndex);
                                    if (doTodo != null) {
                                        mPresenter.setTodoFinishState(doTodo, dataGroupInfo.mSubPosition, todoRealIndex);
                                        markUnfinishTodo();
                                    }
                                    mRvTodo.suppressLayout(false);
                                    refreshTodoList();
                                }
                            }, 50);
                        } else {
                            // 若计算结果为全部待完成
                            if (mTodoListAdapter.isAllTodoWillFinished() && targetEntity.getRemindRepeatType() == 0) {
                                isInFlowAnim = true;
                                doAllFinishAnim(targetEntity.getId(), checkBoxItemView, new Runnable() {
                                    @Override
                                    public void run() {
                                        mPresenter.setTodoFinishState(targetEntity, dataGroupInfo.mSubPosition, todoRealIndex);
                                    }
                                });
                                markFinishTodo();
                            } else {
                                notifyAction(1, null);
                                doFinishAnim(null, todoRealIndex, checkBoxItemView);
                            }
                            view.setContentDescription(getString(R.string.todo_item_status_finished));
                            view.announceForAccessibility(view.getContentDescription());
                        }
                    } else {
                        mRvTodo.suppressLayout(false);
                    }
                    break;
                // Row body tap, ignored while layout is suppressed by a finish animation. In
                // multi-select it toggles the row; otherwise it opens the editor unless a drag or
                // an edit is already in progress, and only for view types 0 and 3. The holder is
                // stored before enterEditMode so onEnterEditMode can highlight it.
                case R.id.sl_item_group:
                    if (mRvTodo.isLayoutSuppressed()) {
                        return;
                    }
                    cancelMarkTodo();
                    if (mRvTodoWrapper.isInActionMode()) {
                        View rvItemGroupItemView = (View) view.getParent();
                        mRvTodoWrapper.toggleItemChecked(rvItemGroupItemView);
                    } else {
                        if (mTodoListAdapter.isInDrag()) {
                            return;
                        }
                        if (mTodoListAdapter != null) {
                            if (mPresenter.isInEdit()) {
                                return;
                            }
                            View itemGroupItemView = (View) view.getParent();
                            int position = mRvTodo.getChildLayoutPosition(itemGroupItemView);
                            mEditingTodoVh = (PadTodoChildItemVh) mRvTodo.getChildViewHolder(itemGroupItemView);
                            int type = mTodoListAdapter.getItemViewType(position);
                            if (type == 0 || type == 3) {
                                TodoEntity todoEntity = mTodoListAdapter.getChildItem(position);
                                if (todoEntity != null) {
                                    markEnterEditTodo(todoEntity.getInputType());
                                    mPresenter.enterEditMode(todoEntity, position, false, false);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * A long press on the row body or its checkbox starts multi-select with that row checked,
     * enables drag and forbids swipe menus on every row; on API 29 and above it also starts
     * dragging the row at once. Nothing happens in search mode or when multi-select is already
     * active, and the press is consumed in every case.
     */
    private View.OnLongClickListener mItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            View itemGroupItemView = null;
            if (view.getId() == R.id.sl_item_group) {
                itemGroupItemView = (View) view.getParent();
            } else if (view.getId() == R.id.checkbox_mask) {
                itemGroupItemView = (View) view.getParent().getParent().getParent().getParent();
            }
            if (itemGroupItemView != null && !mRvTodoWrapper.isInActionMode() && canEnterEditMode()) {
                mItemTouchHelperCallBack.setEnableDrag(true);
                mRvTodoWrapper.setItemChecked(itemGroupItemView, true);
                SwipeMenuLayout.sForbidSwipe = true;
                mRvTodoWrapper.startActionMode(createEditModeCallback());
                if (Build.VERSION.SDK_INT >= 29 && mBtnDragItemStateListener != null) {
                    mBtnDragItemStateListener.onStartDrag(mRvTodo.getChildViewHolder(itemGroupItemView));
                }
            }
            return true;
        }
    };

    private OnSwipeItemListener mSwipeItemListener = new OnSwipeItemListener() {
        @Override
        public void onSwipeStart(int direction, boolean isMenuOpen) {
            mRvTodo.setMenuSwiping(true);
        }

        @Override
        public void onSwipeStop(int direction, boolean isMenuOpen) {
            mRvTodo.setMenuSwiping(false);
            TodoUtils.sIsMenuSwiping = false;
        }

        @Override
        public void onSwipeFinish(int direction, boolean isMenuOpen) {

        }
    };

    /**
     * Touch-driven drag hooks with no behaviour; the button-driven listener below calls them
     * before acting.
     */
    private OnDragItemStateListener mTouchDragItemStateListener = new OnDragItemStateListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        }

        @Override
        public void onCancelDrag(RecyclerView.ViewHolder viewHolder) {
        }
    };


    /**
     * Button-driven drag: after notifying the touch hooks, starting hands the holder to the
     * ItemTouchHelper and cancelling forces the callback back to the idle state.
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
            if (mItemTouchHelperCallBack != null){
                mItemTouchHelperCallBack.onSelectedChanged(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE);
            }
        }
    };

    private OnMoveItemListener mMoveItemListener = new OnMoveItemListener() {
        @Override
        public Observable<Boolean> onMoved(final TodoEntity moveTodo, final int targetGroup, final int newAlarmTag) {
            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    mRemindTimeSettingDialogEmitter = emitter;
                    boolean hasConfig = mPresenter.moveTodo(moveTodo, targetGroup, newAlarmTag);
                    if (!hasConfig) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }
            });
        }

        // In multi-select the checked states of the two positions are swapped so the checks follow
        // the rows; the move is always accepted.
        @Override
        public boolean onSimpleMoved(int oldPos, int newPos) {
            if (mRvTodoWrapper.isInActionMode()) {
                mRvTodoWrapper.swapCheckedStates(oldPos, newPos);
            }
            return true;
        }
    };

    /**
     * Makes group headers drop targets: entering colours the header time text with the delete
     * colour, leaving or ending restores it, and ending also expands every group. A drop moves the
     * dragged DataGroupInfo (taken from the event's local state) into the group at this header's
     * position; any exception is printed and swallowed. Returning true keeps delivering drag
     * events.
     */
    private View.OnDragListener mGroupDragListener = new View.OnDragListener() {
        boolean dragedResult = false;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENDED:
                    TextView tvEndTime = v.findViewById(R.id.tv_time);
                    tvEndTime.setTextColor(TodoUtils.getColor(R.color.widget_text));
                    mTodoListAdapter.expandAllGroup();
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    TextView tvEnteredTime = v.findViewById(R.id.tv_time);
                    tvEnteredTime.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_menu_delete_color));
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    TextView tvExitedTime = v.findViewById(R.id.tv_time);
                    tvExitedTime.setTextColor(TodoUtils.getColor(R.color.widget_text));
                    break;
                case DragEvent.ACTION_DROP:
                    try {
                        DataGroupInfo dataGroupInfo = (DataGroupInfo) event.getLocalState();
                        int flag = mRvTodo.getChildLayoutPosition(v);
                        dragedResult = mTodoListAdapter.dragItemBetweenGroup(dataGroupInfo, flag);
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

    /**
     * Called by the adapter after a row's entity is edited in place; ignored while layout is
     * suppressed. It compares the edited entity with the adapter's current one at the same
     * position: a change from unfinished to finished runs a finish animation, any other change is
     * sent to updateTodo and the list rebound.
     */
    private TodoAdapterListener mTodoAdapterListener = new TodoAdapterListener() {
        private Long lastClickCheckTime = null;

        @Override
        public void onDataChanged(final TodoEntity entity, final int position, final View itemView) {
            if (mRvTodo.isLayoutSuppressed()) {
                return;
            }
            TodoEntity todoEntity = mTodoListAdapter.getChildItem(position);
            if (entity.getIsFinish() == 1 && todoEntity.getIsFinish() == 0) {
                // 若计算结果为全部待完成
                if (mTodoListAdapter.isAllTodoWillFinished() && entity.getRemindRepeatType() == 0) {
                    isInFlowAnim = true;
                    mRvTodo.suppressLayout(true);
                    View titleView = (itemView.findViewById(R.id.ll_expand_group));
                    titleView.setClickable(false);
                    doAllFinishAnim(entity.getId(), itemView, new Runnable() {
                        @Override
                        public void run() {
                            // The update reads the current entity and sub-position when the
                            // animation ends, not when it started.
                            mPresenter.updateTodo(mTodoListAdapter.getChildItem(position), entity, mTodoListAdapter.getItemInfo(position).mSubPosition);

                        }
                    });
                    markFinishTodo();
                } else {
                    // Passing the edited entity makes doFinishAnim commit through updateTodo
                    // instead of setTodoFinishState.
                    mRvTodo.suppressLayout(true);
                    View titleView = (itemView.findViewById(R.id.ll_expand_group));
                    titleView.setClickable(false);
                    doFinishAnim(entity, position, itemView);
                }
            } else if (todoEntity != null && entity != null) {
                // 字段Update
                mPresenter.updateTodo(mTodoListAdapter.getChildItem(position), entity, mTodoListAdapter.getItemInfo(position).mSubPosition);
                refreshTodoList();
            }
        }
    };

    /**
     * The bind context must exist before onInflateView hands it to the wrapper in initView. If a
     * presenter is already present it gets the current list type with false as the second
     * argument.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBindContext = new PcTodoListAdapterBindContext();
        setThemeRes(R.style.TodoTheme_PageList);
        if (mPresenter != null) {
            mPresenter.setShowListType(mPcTodoListType, false);
        }
    }

    /**
     * The presenter's subscription follows resume and pause; pausing also dismisses open dialogs.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        mPresenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.unsubscribe();
        dismissDialog();
    }

    /**
     * Tapping empty root area ends multi-select. Motion event splitting is turned off so one touch
     * stream reaches a single child. initView runs before onUpdateView, which needs the title view
     * and fast-create controller that initView creates.
     */
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pad_todo_fragment, container, false);
        mRootView = view;
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActionMode();
            }
        });
        ((ViewGroup) mRootView).setMotionEventSplittingEnabled(false);
        initView(view);
        onUpdateView(mPcTodoListType);
        return view;
    }

    /**
     * An open edit is saved before the popup is dismissed; the adapter reference is then dropped
     * and action 2 is sent before the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (mPresenter.isInEdit()) {
            exitEdit();
            mTodoEditController.dismiss();
        }
        mSyncStateController = null;
        mTodoListAdapter = null;
        notifyAction(2, null);
        super.onDestroyView();
    }

    /**
     * Records an insert-or-edit action from the host activity's intent so the next onDataLoaded
     * can deliver it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAdded()) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if ("com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(action) || "com.miui.todo.action.INSERT_OR_EDIT".equals(action)) {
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
     * Switching list type ends multi-select, saves and closes any open editor, reloads with the
     * new type (true), lifts layout suppression left by an interrupted finish animation and
     * updates the title and fast-create bar.
     */
    @Override
    protected void refreshTodoData(int todoType) {
        finishActionMode();
        if (mTodoEditController != null && mTodoEditController.isShow()) {
            exitEdit();
            mTodoEditController.dismiss();
        }
        mPcTodoListType = todoType;
        mPresenter.setShowListType(todoType, true);
        mRvTodo.suppressLayout(false);
        onUpdateView(todoType);
    }

    private void initView(View view) {
        mNestedHeaderLayout = view.findViewById(R.id.nhl_group);
        mSpringBackLayout = view.findViewById(R.id.scrollable_view_drawer);
        mSpringBackLayout.setNestedScrollingEnabled(false);
        mBlankViewContainer = view.findViewById(R.id.sv_blank);
        mSearchResultGroup = view.findViewById(R.id.todo_search_result_group);
        mSearchResult = view.findViewById(R.id.todo_search_result);
        mRvTodo = view.findViewById(R.id.recycler_view);
        // A pool of its own keeps this list's holders from being shared with other RecyclerViews.
        mRvTodo.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        // Top padding is half of v12_grid_item_space, so a 24 px space gives 12 px; the other
        // sides keep their padding.
        mRvTodo.setPadding(mRvTodo.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.v12_grid_item_space) / 2, mRvTodo.getPaddingRight(), mRvTodo.getPaddingBottom());

        mTopSmoothScroller = new TopSmoothScroller(getActivity());
        mRvLinearLayoutManager = new TodoLayoutManager(getActivity());
        mRvTodo.setLayoutManager(mRvLinearLayoutManager);
        mRvTodo.setItemAnimator(new MiuiScaleItemAnimator());
        mRvTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActionMode();
            }
        });
        // Right click: if the editor is open it is saved and closed and no menu appears. The menu
        // is created on first use and reused; showing it checks the clicked row, and its dismissal
        // clears all checks unless multi-select has started from it.
        mRvTodo.setOnRightClickListener(new PcTodoRecyclerView.OnRightClickListener() {
            @Override
            public void onRightClick(float x, float y, int position) {
                if (mTodoEditController != null && mTodoEditController.isShow()) {
                    exitEdit();
                    mTodoEditController.dismiss();
                    return;
                }
                if (mTodoListOptionMenu == null) {
                    mTodoListOptionMenu = new TodoListOptionMenu(getContext());
                    mTodoListOptionMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {
                        @Override
                        public void onDismiss() {
                            mTouchTodoItemPosFromRightClick = -1;
                            if (!mRvTodoWrapper.isInActionMode()) {
                                mRvTodoWrapper.clearChoices();
                            }
                        }

                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onItemSelected(View v, int id) {
                            switch (v.getId()) {
                                case R.id.delete:
                                    deleteCheckedItems();
                                    break;
                                case R.id.multi_choice:
                                    mRvTodoWrapper.startActionMode(createEditModeCallback());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // The float coordinates are truncated to whole pixels for the menu position.
                int[] location = new int[]{(int) x, (int) y};
                mTodoListOptionMenu.show(mRvTodo, location);
                mTouchTodoItemPosFromRightClick = position;
                mRvTodoWrapper.setItemChecked(mTouchTodoItemPosFromRightClick, true);
            }
        });

        // The adapter is created and attached through the wrapper, and the wrapper is then shared
        // with the adapter's bind context.
        mRvTodoWrapper = new EditableTodoListWrapper<>(mRvTodo);
        initAdapterIfNeeded();
        mRvTodoWrapper.setAdapter(mTodoListAdapter);
        mBindContext.setEditableRecyclerViewWrapper(mRvTodoWrapper);
        mAudioCreatePanel = new TodoAudioCreateWindow(getActivity(), mAudioPanelCallBack, mEditViewAudioInputListener);

        // If the host window holds an sbl_fragments spring-back layout it is given this list.
        HomepageSpringBackLayout springBackLayout = getActivity().getWindow().getDecorView().findViewById(R.id.sbl_fragments);
        if (springBackLayout != null) {
            springBackLayout.setTodoRecyclerView(mRvTodo);
        }

        // Sync state is refreshed when network use is allowed on the new permission style, or once
        // CTA is accepted on the old style; both calls are skipped while the controller is null.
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
                        Log.w(TAG, "user deny to authorization");
                    }
                });
            }
        }
        mTvCategoryTitle = view.findViewById(R.id.tv_category_title);
        mTvCategoryTitle.setText(R.string.todo_item_status_unfinished);

        mTodoFastCreateController = new PadTodoFastCreateController(
                view.findViewById(R.id.todo_fast_create_group));
        mTodoFastCreateController.setSaveListener(new PadTodoFastCreateController.SaveListener() {
            @Override
            public void onSave(String content, RemindTimeConfig remindTimeConfig) {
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
            }
        });
    }

    /**
     * List type 0 shows the unfinished title and the fast-create bar; any other value shows the
     * finished title and hides the bar.
     */
    private void onUpdateView(int listType) {
        if (listType == 0) {
            if (mTvCategoryTitle != null) {
                mTvCategoryTitle.setText(R.string.todo_item_status_unfinished);
            }
            if (mTodoFastCreateController != null) {
                mTodoFastCreateController.show();
            }
        } else {
            if (mTvCategoryTitle != null) {
                mTvCategoryTitle.setText(R.string.todo_item_group_finished);
            }
            if (mTodoFastCreateController != null) {
                mTodoFastCreateController.hide();
            }
        }
    }

    private void fragmentViewCloud() {
        Activity activity = getActivity();
        if (activity != null) {
            ExternalAppUtils.viewCloud(activity);
        }
    }

    /**
     * Builds the adapter only on first call, wires every listener and the bind context, and
     * attaches an ItemTouchHelper driven by the adapter-backed callback to mRvTodo, so mRvTodo
     * must already be set. The adapter gets whatever presenter is assigned at that moment.
     */
    private void initAdapterIfNeeded() {
        if (mTodoListAdapter == null) {
            mTodoListAdapter = new PadTodoListAdapter(getActivity());
            mTodoListAdapter.setAdapterListener(mTodoAdapterListener);
            mTodoListAdapter.setOnClickListener(mItemClickListener);
            mTodoListAdapter.setOnLongClickListener(mItemLongClickListener);
            mTodoListAdapter.setOnDragItemListener(mBtnDragItemStateListener, mTouchDragItemStateListener);
            mTodoListAdapter.setOnMoveItemListener(mMoveItemListener);
            mTodoListAdapter.setOnGroupDragItemListener(mGroupDragListener);
            mTodoListAdapter.setBindContext(mBindContext);
            mTodoListAdapter.setPresenter(mPresenter);
            mTodoListAdapter.notifyDataSetChanged();
            mItemTouchHelperCallBack = new TodoListItemTouchHelperCallback(mTodoListAdapter);
            mItemTouchHelper = new SpringItemTouchHelper(mItemTouchHelperCallBack);
            mItemTouchHelper.attachToRecyclerView(mRvTodo);
        }
    }

    public void toggleViewMode() {
        mPresenter.toggleViewMode();
    }

    public void toggleShowFinishedTodo() {
        mPresenter.toggleShowFinishedTodo();
    }

    public boolean isInEdit() {
        return mPresenter.isInEdit();
    }

    /**
     * Returns what the RecyclerView reports after closing a swiped-open row.
     */
    public boolean closeOpenedItem() {
        return mRvTodo.closeOpenedItem();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    /**
     * Skipped during fast create; otherwise highlights the tapped row, if any, and opens the popup
     * editor, passing the audio flag so audio input starts with it.
     */
    @Override
    public void onEnterEditMode(TodoBaseEntity targetEntity, int targetPos, boolean markedParent, boolean isAudioInput) {
        if (mIsInFastCreateMode) {
            return;
        }
        if (mEditingTodoVh != null) {
            mEditingTodoVh.itemView.findViewById(R.id.v_bg).setSelected(true);
        }
        showTodoPadEditGroup(targetEntity, isAudioInput);
    }

    /**
     * Skipped during fast create; otherwise removes the row highlight, drops the temporary
     * observer and refreshes search results when searching.
     */
    @Override
    public void onExitEditMode(int targetPos, boolean isAudioInput) {
        if (mIsInFastCreateMode) {
            return;
        }
        if (mEditingTodoVh != null) {
            mEditingTodoVh.itemView.findViewById(R.id.v_bg).setSelected(false);
            mEditingTodoVh = null;
        }
        if (mEditTodoTempDataObserver != null) {
            try {
                mTodoListAdapter.unregisterAdapterDataObserver(mEditTodoTempDataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEditTodoTempDataObserver = null;
        }
        refreshSearchResult();
    }

    @Override
    public void updateRemindTodayTag(boolean hasTag) {
    }

    @Override
    public void updateRemindTomorrowTag(boolean hasTag) {
    }

    @Override
    public void updateRemindCustomTag(boolean hasTag, @Nullable RemindTimeConfig remindTimeConfig) {
        if (mTodoEditController != null) {
            mTodoEditController.updateRemindCustomTag(hasTag, remindTimeConfig);
        }
    }

    @Override
    public void showRemindTimePickerDialog(Long time, int repeatMode) {
    }

    public void showRemindTimePickerPopupWin(View targetView, Long remindTime, int repeatMode) {
        if (mTodoEditController == null) {
            return;
        }
        mTodoEditController.showRemindTimePickerPopupWin(remindTime, repeatMode, new OnTimeSetListener() {
            @Override
            public void onTimeSet(RemindTimeConfig remindTimeConfig) {
                if (mPresenter.isInEdit()) {
                    mPresenter.setRemindTimeInEditMode(remindTimeConfig);
                } else {
                    mPresenter.setRemindTimeInDragMode(remindTimeConfig);
                    if (mRemindTimeSettingDialogEmitter != null) {
                        mRemindTimeSettingDialogEmitter.onNext(true);
                        mRemindTimeSettingDialogEmitter.onComplete();
                    }
                }
            }

            @Override
            public void onCancel() {
                if (mRemindTimeSettingDialogEmitter != null) {
                    mRemindTimeSettingDialogEmitter.onNext(false);
                    mRemindTimeSettingDialogEmitter.onComplete();
                }
            }
        });
    }

    @Override
    public PadTodoListAdapter getListAdapter() {
        return mTodoListAdapter;
    }

    /**
     * Both the current and last mark index are set so cancelMarkTodo can later rebind this row;
     * the row is scrolled to the top with offset 0 and every row rebound.
     */
    @Override
    public void onMarkTodo(int todoSortIndex) {
        mBindContext.setMarkIndex(todoSortIndex);
        mBindContext.setLastMarkIndex(todoSortIndex);
        mRvLinearLayoutManager.scrollToPositionWithOffset(todoSortIndex, 0);
        mTodoListAdapter.notifyDataSetChanged();
    }

    /**
     * View mode 0 updates only the given row; any other mode passes -1 to the adapter instead of
     * the index.
     */
    @Override
    public void onUpdateTodo(int updateTodoIndex) {
        if (mPresenter.getViewMode() == 0) {
            mTodoListAdapter.updateData(updateTodoIndex);
        } else {
            mTodoListAdapter.updateData(-1);
        }
    }

    /**
     * Outside search the list is rebound and the blank view updated; in search the query runs
     * again instead. The select-all button is then refreshed, and an insert-or-edit action is
     * taken from the activity intent if onViewCreated did not record one, before the intent is
     * delivered.
     */
    @Override
    public void onDataLoaded() {
        if (!mInSearchMode) {
            mTodoListAdapter.notifyDataSetChanged();
            onDataEmpty(mTodoListAdapter.getItemCount() == 0);
        } else {
            refreshSearchResult();
        }

        if (isAdded()) {
            if (mActionMode != null) {
                updateActionModeButton2(mActionMode);
            }
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                if (mIntentAction == null && intent.getAction() != null) {
                    if ("com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(intent.getAction()) || "com.miui.todo.action.INSERT_OR_EDIT".equals(intent.getAction())) {
                        mIntentAction = intent.getAction();
                    }
                }
                deliverTodoIntent(intent);

            }
        }
    }

    /**
     * Pending task that hides the list; kept so a later non-empty result can cancel it.
     */
    private Runnable mPendingDataEmptyTask = null;

    /**
     * The blank view is created on first use. An empty list is hidden only after 300 ms, and a
     * non-empty result removes that task first, so an empty result followed within 300 ms by a
     * non-empty one never hides the list. Showing the list again also points the spring-back
     * layout back at it.
     */
    @Override
    public void onDataEmpty(boolean isEmpty) {
        if (mListBlankView == null) {
            mListBlankView = new PcListBlankView(getActivity(), mRootView.findViewById(R.id.blankview_container),
                    R.string.data_empty_todo, "pc_ic_todo_content_blank");
        }
        mListBlankView.onDataEmpty(isEmpty);
        if (isEmpty) {
            if (mRvTodo.getVisibility() != View.GONE) {
                mRvTodo.removeCallbacks(mPendingDataEmptyTask);
                mRvTodo.postDelayed(mPendingDataEmptyTask = new Runnable() {
                    @Override
                    public void run() {
                        mRvTodo.setVisibility(View.GONE);
                        mBlankViewContainer.setVisibility(View.VISIBLE);
                        mSpringBackLayout.setTarget(mBlankViewContainer);
                    }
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
     * Outside search the adapter updates the finish state of the given index; in search the query
     * is re-run.
     */
    @Override
    public void onUpdateTodoFinishState(boolean complete, boolean asyncGroup, int updateIndex) {
        if (!mInSearchMode) {
            mTodoListAdapter.updateFinishData(complete, updateIndex);
        }
        refreshSearchResult();
    }

    @Override
    public void onUpdateFloatTodoFinishState() {
        if (!mInSearchMode) {
            mTodoListAdapter.notifyDataSetChanged();
        } else {
            refreshSearchResult();
        }
    }

    @Override
    public void onAddNewTodo(TodoEntity addTodo, int addIndex) {
    }

    @Override
    public void onAddNewTodo(boolean fromNotification) {
    }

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
     * Search results close and save any open editor, replace the adapter's rows and, in search
     * mode, set a plural count label; three results select the quantity form for 3 and pass 3 as
     * its argument. The blank view follows the result count.
     */
    @Override
    public void onShowSearchResult(List<TodoEntity> todoEntities) {
        if (mTodoListAdapter == null) {
            Log.w(TAG, "onShowSearchResult mTodoListAdapter is null");
            return;
        }

        if (mTodoEditController != null && mTodoEditController.isShow()) {
            exitEdit();
            mTodoEditController.dismiss();
        }
        mTodoListAdapter.showSearchResult(todoEntities);
        if (mInSearchMode) {
            mSearchResult.setText(getResources().getQuantityString(R.plurals.pc_todo_search_result,
                    todoEntities.size(), todoEntities.size()));
        }
        onDataEmpty(todoEntities.size() == 0);

    }

    private void deliverTodoIntent(@NonNull final Intent intent) {
        if (mIntentAction != null) {
            if (mIntentAction.equals("com.miui.todo.shortcut.action.INSERT_OR_EDIT")) {
                intent.setAction(Intent.ACTION_MAIN);
                mIntentAction = null;
                //当存在action.intent的时候才去判断
                if ("add/text".equals(intent.getType())) {
                    createCommonTodo();
                    getActivity().setIntent(intent);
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
                    } else {
                        createAudioTodoFromIntent(intent);
                    }

                } else {
                    showTodoFromIntent(intent);
                }
            } else if (mIntentAction.equals("com.miui.todo.action.INSERT_OR_EDIT")) {
                intent.setAction(Intent.ACTION_MAIN);
                mIntentAction = null;
                showTodoFromIntent(intent);
            }
        }
    }

    public void exitEdit() {
        saveTodoData(true);
    }

    private void createAudioTodoFromIntent(Intent intent) {
        Utils.hideSoftInput(getActivity());
        createAudioTodo();
        getActivity().setIntent(intent);
    }

    private void saveTodoData(boolean needSave) {
        mPresenter.exitEditMode(needSave, false);
    }

    /**
     * Only in search mode, re-runs the query with the token stored in the bind context.
     */
    private void refreshSearchResult() {
        if (mInSearchMode) {
            mPresenter.queryTodo(mBindContext.getSearchToken());
        }
    }

    private void showTodoPadEditGroup(TodoBaseEntity todoEntity, boolean autoShowAudio) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        Window window = getActivity().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        PadTodoEditController controller = new PadTodoEditController(getContext(),
                mEditViewClickListener, mTodoEditorListener, todoEntity == null);
        this.mTodoEditController = controller;
        controller.setContentData(todoEntity);
        controller.setWindowListener(new PadTodoEditController.OnWindowListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                if (mPresenter != null && mPresenter.isInEdit()) {
                    exitEdit();
                }
            }
        });
        controller.show(mRootView);
    }

    /**
     * Applies one picked remind time to all the given checked indexes; cancelling logs the
     * statistic and completes a pending move with false.
     */
    private void setAlarmCheckedItems(long[] checkedItemIndexs) {
        mTimePickerDialog = new RemindTimePickerDialog(getContext(), new RemindTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RemindTimePickerDialog dialog, RemindTimeConfig remindTimeConfig) {
                markConfirmRemindTime();
                mPresenter.setTodosRemindCustom(remindTimeConfig, checkedItemIndexs);
            }

            @Override
            public void onCancel() {
                markCancelRemindTime();
                if (mRemindTimeSettingDialogEmitter != null) {
                    mRemindTimeSettingDialogEmitter.onNext(false);
                    mRemindTimeSettingDialogEmitter.onComplete();
                }
            }
        }, 0, true);
        mTimePickerDialog.show();
    }

    private void setFinishCheckedItems(boolean isFinished) {
        mPresenter.setTodosFinishState(isFinished, mRvTodoWrapper.getCheckedItemIndexs());
    }

    /**
     * The checked indexes are copied before the choices are cleared, since clearing would leave
     * nothing to delete.
     */
    private void deleteCheckedItems() {
        long[] checkedItemIndexs = mRvTodoWrapper.getCheckedItemIndexs();
        mRvTodoWrapper.clearChoices();
        mPresenter.deleteTodos(checkedItemIndexs);
    }

    /**
     * Multi-select and drag are refused while searching.
     */
    protected boolean canEnterEditMode() {
        return !mInSearchMode;
    }

    private void onAddAudioTodo() {
        if (PermissionUtils.supportNewPermissionStyle()) {
            onClickAudioBtn();
        } else {
            onClickAudioBtnOld();
        }
    }

    /**
     * Without CTA acceptance it shows the CTA dialog and on accept runs itself again to continue.
     * When no one-time request is needed it checks for a call, multi-window and the record
     * permission in that order, showing a toast for the first that fails, before entering audio
     * edit mode. Otherwise it requests the permission and repeats the call and multi-window checks
     * on grant.
     */
    private void onClickAudioBtn() {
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
        } else {
            String[] perms = {Manifest.permission.RECORD_AUDIO};
            List<String> permissionList = new ArrayList<String>();
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), perms[0])) {
                permissionList.add(perms[0]);
            }
            if (permissionList.size() == 0) {
                if (isAdded()) {
                    if (Utils.isInCommunication(getActivity())) {
                        Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                    } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                        Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                    } else if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                        Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                    } else {
                        if (requestXiaoAiPermissionV2()) {
                            mPresenter.enterEditMode(null, -1, false, true);
                        }
                    }
                }
            } else {
                PermissionUtils.requestOnAudioNote(getActivity(), PadTodoListFragment.this,
                        new PermissionUtils.AcceptListener() {
                            @Override
                            public void accept() {
                                if (isAdded()) {
                                    if (Utils.isInCommunication(getActivity())) {
                                        Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                                    } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                                        Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (requestXiaoAiPermissionV2()) {
                                            mPresenter.enterEditMode(null, -1, false, true);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void reject() {
                                Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    /**
     * Both variants return true only when recording can start now; on the way they may start a
     * permission request or dialog and return false.
     */
    private boolean isAllAudioPermissionAccept() {
        if (PermissionUtils.supportNewPermissionStyle()) {
            return isAllAudioPermissionAcceptNew();
        } else {
            return isAllAudioPermissionAcceptOld();
        }
    }

    /**
     * Collects which of RECORD_AUDIO and READ_PHONE_STATE still need a request. If none, the
     * result is true only with CTA accepted, otherwise the CTA flow starts. If some are needed
     * they are requested with code 2 on Marshmallow and above. Every other path returns false,
     * including a detached fragment.
     */
    private boolean isAllAudioPermissionAcceptOld() {
        String[] perms = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        List<String> permissionList = new ArrayList<String>();
        for (int i = 0; i < perms.length; i++) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), perms[i])) {
                permissionList.add(perms[i]);
            }
        }
        if (permissionList.size() == 0) {
            if (isAdded()) {
                if (CTAManager.getInstance().isAccepted()) {
                    return true;
                } else {
                    handleAudioCTARequestV2();
                }
            }
        } else {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, 2);
            }
        }
        return false;
    }

    /**
     * Returns requestXiaoAiPermissionV2's result when no request is needed; otherwise starts the
     * request and returns false, and a later grant only runs that check without starting the
     * recording.
     */
    private boolean isAllAudioPermissionAcceptNew() {
        String[] perms = new String[]{Manifest.permission.RECORD_AUDIO};
        List<String> permissionList = new ArrayList<String>();
        if (PermissionUtils.shouldOnceRequestPermission(getActivity(), perms[0])) {
            permissionList.add(perms[0]);
        }
        if (permissionList.size() == 0) {
            if (isAdded()) {
                return requestXiaoAiPermissionV2();
            }
        } else {
            PermissionUtils.requestOnAudioNote(getActivity(), PadTodoListFragment.this,
                    new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            if (isAdded()) {
                                requestXiaoAiPermissionV2();
                            }
                        }

                        @Override
                        public void reject() {
                            Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        return false;
    }

    /**
     * False when the activity is gone. On non-global builds with the allow-Xiaoai preference off
     * it shows a managed dialog whose accept and reject both enter audio edit mode, and returns
     * false so the caller does not also start; in all other cases true.
     */
    private boolean requestXiaoAiPermissionV2() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (!PreferenceUtils.getAllowXiaoai(activity) && !miui.os.Build.IS_GLOBAL_BUILD) {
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
            return false;
        }
        return true;
    }

    /**
     * Same test, but it enters audio edit mode itself on every path where the activity is alive.
     */
    private void requestXiaoAiPermission() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!PreferenceUtils.getAllowXiaoai(activity) && !miui.os.Build.IS_GLOBAL_BUILD) {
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
        } else {
            mPresenter.enterEditMode(null, -1, false, true);
        }
    }

    private void onProcessAudioPermissionResult(String perms[], int[] results) {
        PermissionUtils.processOnAudioNote(getActivity(), perms, results);
    }

    /**
     * Old-style button flow: when no request is needed it checks call, multi-window and the
     * permission, then goes through handleAudioCTARequest; otherwise it requests with code 3.
     */
    private void onClickAudioBtnOld() {
        String[] perms = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        List<String> permissionList = new ArrayList<String>();
        for (int i = 0; i < perms.length; i++) {
            if (PermissionUtils.shouldOnceRequestPermission(getActivity(), perms[i])) {
                permissionList.add(perms[i]);
            }
        }
        if (permissionList.size() == 0) {
            if (isAdded()) {
                if (Utils.isInCommunication(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
                } else if (TodoUtils.invokeIsInMultiWindowMode(getActivity())) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
                } else if (PermissionUtils.isPermissionNotGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(getActivity(), R.string.toast_refuse_to_use_record_audio, Toast.LENGTH_SHORT).show();
                } else {
                    handleAudioCTARequest();
                }
            }
        } else {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, 3);
            }
        }
    }

    /**
     * Result of request code 2. Any DENIED entry fails the whole request, so [GRANTED, DENIED]
     * fails; an empty results array passes because the loop never runs. On success the call and
     * multi-window checks run and then handleAudioCTARequestV2, which does not enter edit mode.
     */
    private void onProcessAudioPermissionResultOld(String perms[], int[] results) {
        PermissionUtils.processPermissionResult(getActivity(), perms, results);
        boolean requestStatus = true;
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_DENIED) {
                requestStatus = false;
                break;
            }
        }

        if (requestStatus && isAdded()) {
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
            } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
            } else {
                handleAudioCTARequestV2();
            }
        }
    }

    /**
     * Result of request code 3; identical checks, but it ends in handleAudioCTARequest, which
     * enters audio edit mode once CTA is accepted.
     */
    private void onProcessAudioPermissionResultOldFromShortcut(String perms[], int[] results) {
        PermissionUtils.processPermissionResult(getActivity(), perms, results);
        boolean requestStatus = true;
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_DENIED) {
                requestStatus = false;
                break;
            }
        }

        if (requestStatus && isAdded()) {
            if (Utils.isInCommunication(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_call, Toast.LENGTH_SHORT).show();
            } else if (CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
                Toast.makeText(getActivity(), R.string.toast_refuse_to_record_when_in_multi_window_new, Toast.LENGTH_SHORT).show();
            } else {
                handleAudioCTARequest();
            }
        }
    }

    /**
     * Empty text leaves search mode; other text enters it with the text read from the search
     * callback rather than the argument. Returning true marks the change as handled.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        if (TextUtils.isEmpty(s)) {
            exitSearchMode();
        } else {
            enterSearchMode(mSearchModeListener.getSearchText());
        }
        return true;
    }

    /**
     * False leaves submit handling to the SearchView.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * The flag is set before the presenter is told, so callbacks it fires already see search mode.
     * The token is stored in the bind context, where refreshSearchResult reads it; the title and
     * fast-create bar are hidden and the query runs. Calling it again with another token re-runs
     * the query.
     */
    public void enterSearchMode(String token) {
        mInSearchMode = true;
        mPresenter.enterSearchMode();
        mBindContext.setSearchToken(token);
        mSearchResultGroup.setVisibility(View.VISIBLE);
        mTvCategoryTitle.setVisibility(View.GONE);
        mTodoFastCreateController.hide();
        mPresenter.queryTodo(mBindContext.getSearchToken());
    }

    /**
     * Acts only when searching. The list is made visible directly, bypassing onDataEmpty's delay,
     * and the fast-create bar comes back unless the list type is 1.
     */
    public void exitSearchMode() {
        if (mInSearchMode) {
            mInSearchMode = false;
            mBindContext.setSearchToken("");
            if (mPresenter != null) {
                mPresenter.exitSearchMode();
            }
            mSearchResultGroup.setVisibility(View.GONE);
            mTvCategoryTitle.setVisibility(View.VISIBLE);
            if (mRvTodo.getVisibility() != View.VISIBLE) {
                mRvTodo.setVisibility(View.VISIBLE);
                mBlankViewContainer.setVisibility(View.GONE);
                mSpringBackLayout.setTarget(mRvTodo);
            }
            if (mPcTodoListType != 1) {
                mTodoFastCreateController.show();
            }
            if (mTodoListAdapter != null) {
                mTodoListAdapter.exitSearchMode();
            }
        }
    }

    /**
     * Entering search closes an open header trigger and hides it, and loads the extra top padding;
     * leaving closes any swiped-open row. Nothing happens once detached.
     */
    @Override
    public void onSearchModeAnimStart(boolean inSearchMode) {
        if (!isAdded()) {
            return;
        }
        if (inSearchMode) {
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
     * Padding grows with the progress when entering and shrinks when leaving: with a 40 px extra
     * and progress 0.25, entering gives 10 px and leaving gives 30 px, truncated to whole pixels.
     */
    @Override
    public void onSearchModeAnimUpdate(boolean inSearchMode, float precent) {
        if (!isAdded()) {
            return;
        }
        float extraPaddingTop = mSearchModePaddingTopExtra * (inSearchMode ? precent : 1 - precent);
        try {
            mRootView.setPadding(mRootView.getPaddingLeft(), (int) extraPaddingTop, mRootView.getPaddingRight(),
                    mRootView.getPaddingBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When leaving finishes the header views return and the padding is set to exactly 0, so no
     * truncated remainder is left.
     */
    @Override
    public void onSearchModeAnimStop(boolean inSearchMode) {
        if (!isAdded()) {
            return;
        }
        if (!inSearchMode) {
            mNestedHeaderLayout.setTriggerViewVisible(true);
            mNestedHeaderLayout.setHeaderViewVisible(true);
            mSearchModePaddingTopExtra = 0;
            try {
                mRootView.setPadding(mRootView.getPaddingLeft(), 0, mRootView.getPaddingRight(),
                        mRootView.getPaddingBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In full-screen gesture mode the translucent navigation flag is cleared while search is open
     * and added back when it closes.
     */
    @Override
    public void onCreateSearchMode(ActionMode actionMode, Menu menu) {
        if (isAdded() && UIUtils.isInFullWindowGestureMode(getContext())) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mInSearchMode = true;
        mPresenter.enterSearchMode();
        showCreateBtn(false);
    }

    @Override
    public void onDestroySearchMode(ActionMode actionMode) {
        if (isAdded() && UIUtils.isInFullWindowGestureMode(getContext())) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mInSearchMode = false;
        mPresenter.exitSearchMode();
        showCreateBtn(true);
        mTodoListAdapter.exitSearchMode();
        onDataEmpty(mTodoListAdapter.getItemCount() == 0);
    }

    /**
     * Only outside multi-select. The search callback is created once and set up again on each
     * request; the search action mode starts 100 ms later on the list, optionally seeding its
     * text, and nothing is posted if the fragment view is gone.
     */
    private void onSearchRequest(final View capturedView, final boolean setActionModeSearchText, final String searchText) {
        if (!mRvTodoWrapper.isInActionMode()) {
            if (mSearchModeListener == null) {
                mSearchModeListener = new TodoSearchCallback(getActivity(), this, this);
            }
            mSearchModeListener.setup(capturedView, mRvTodo);
            View fragmentView = getView();
            if (fragmentView != null) {
                fragmentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRvTodo.startActionMode(mSearchModeListener);
                        if (setActionModeSearchText) {
                            realSetSearchText(searchText);
                        }
                    }
                }, 100);
            }
        }
    }

    private void realSetSearchText(String text) {
        mSearchModeListener.setSearchText(text, false, false);
    }

    /**
     * Hook with no behaviour here.
     */
    protected void showCreateBtn(boolean show) {
    }

    @Override
    public void setPresenter(IBaseTodoListPresenter presenter) {
        mPresenter = (TodoListContract.Presenter) Preconditions.checkNotNull(presenter);
    }

    /**
     * Each call returns a new callback instance.
     */
    public EditableTodoListWrapper.MultiChoiceModeListener createEditModeCallback() {
        return new EditModeCallback();
    }

    /**
     * Result of the remind time picker popup: a chosen config or a cancel.
     */
    public interface OnTimeSetListener {
        void onTimeSet(RemindTimeConfig remindTimeConfig);

        void onCancel();
    }

    /**
     * button2 offers deselect-all when every item is checked and select-all otherwise; with MiuiX
     * support it uses an icon picked by night mode, else a text label.
     */
    protected void updateActionModeButton2(ActionMode mode) {
        EditActionMode editActionMode = (EditActionMode) mode;
        if (UIUtils.isMiuiXSdkSupported()) {
            int templateStatRes;
            int templateEndRes;
            if (DisplayUtils.isNightMode(getContext())) {
                templateStatRes = R$drawable.action_mode_title_button_deselect_all_dark;
                templateEndRes = R$drawable.action_mode_title_button_select_all_dark;
            } else {
                templateStatRes = R$drawable.action_mode_title_button_deselect_all_light;
                templateEndRes = R$drawable.action_mode_title_button_select_all_light;
            }
            editActionMode.setButton(android.R.id.button2, null, mRvTodoWrapper.isAllItemsChecked() ?
                    templateStatRes : templateEndRes);
        } else {
            editActionMode.setButton(android.R.id.button2, mRvTodoWrapper.isAllItemsChecked() ?
                    R$string.deselect_all : R$string.select_all);
        }
    }

    /**
     * Returns whether multi-select was active before it was finished.
     */
    public boolean finishActionMode() {
        boolean inActionMode = mRvTodoWrapper.isInActionMode();
        mRvTodoWrapper.finishActionMode();
        return inActionMode;
    }

    private interface EditModeCallBackHandler {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        void updateActionItems();

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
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
            mRvTodoWrapper.getCheckedItemCount();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    deleteCheckedItems();
                    return true;

            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        /**
         * Values of the checked-item map are adapter positions; returns false at the first
         * unfinished entity, skips positions without an entity, and returns true for an empty
         * selection.
         */
        private boolean isAllCheckedItemFinished() {
            LongSparseLongArray checkedItems = mRvTodoWrapper.getCheckedItems();
            int checkedItemCount = checkedItems.size();
            for (int i = 0; i < checkedItemCount; i++) {
                int itemPos = (int)checkedItems.valueAt(i);
                TodoEntity todoEntity = mTodoListAdapter.getChildItem(itemPos);
                if (todoEntity != null && todoEntity.getIsFinish() == 0) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Multi-select start and end switch the adapter's edit mode and rebind every row.
     */
    protected class EditModeCallback implements EditableTodoListWrapper.MultiChoiceModeListener {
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

        @Override
        public void onItemCheckedStateChanged(int position, long id, boolean checked) {
        }

        @Override
        public void onAllItemCheckedStateChanged(boolean checked) {
        }

    }

    /**
     * Code 2 comes from isAllAudioPermissionAcceptOld and code 3 from onClickAudioBtnOld; each
     * goes to the new-style handler when that style is supported.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    /**
     * With CTA accepted it enters audio edit mode at once. Otherwise, if the host is a
     * CTAActivity, it shows the CTA dialog and adds a listener that enters audio edit mode on
     * acceptance; any other host is only logged.
     */
    private void handleAudioCTARequest() {
        if (!CTAManager.getInstance().isAccepted()) {

            Activity activity = getActivity();
            if (activity instanceof CTAActivity) {
                ((CTAActivity) activity).showCtaDialog();
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        mPresenter.enterEditMode(null, -1, false, true);
                    }

                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                    }
                });
            } else {
                Log.e(TAG, "get Activity is not instanceof CTAActivity");
            }
        } else {
            mPresenter.enterEditMode(null, -1, false, true);
        }
    }

    /**
     * Like handleAudioCTARequest, but acceptance does nothing further, so recording has to be
     * started again.
     */
    private void handleAudioCTARequestV2() {
        if (!CTAManager.getInstance().isAccepted()) {
            Activity activity = getActivity();
            if (activity instanceof CTAActivity) {
                ((CTAActivity) activity).showCtaDialog();
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                    }

                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                    }
                });
            } else {
                Log.e(TAG, "get Activity is not instanceof CTAActivity");
            }
        }
    }

    private void showTodoFromIntent(Intent intent) {
        finishActionMode();
        mWorkingTodoIdFromIntent = intent.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1);
        if (mWorkingTodoIdFromIntent != -1) {
            mPresenter.setEditTodoFromIntent(mWorkingTodoIdFromIntent);
        }
        getActivity().setIntent(intent);
    }

    /**
     * Both create paths end multi-select, clear the mark, log the creation and close any
     * swiped-open row before starting.
     */
    private void createCommonTodo() {
        finishActionMode();
        cancelMarkTodo();
        markTodoCreate(false);
        closeOpenedItem();
        mPresenter.enterEditMode(null, -1, false, false);
    }

    private void createAudioTodo() {
        finishActionMode();
        cancelMarkTodo();
        markTodoCreate(true);
        closeOpenedItem();
        onAddAudioTodo();
    }

    /**
     * Rebinds the last marked row and resets the last mark index to -1; the current mark index is
     * left as it is.
     */
    private void cancelMarkTodo() {
        if (mBindContext.getLastMarkIndex() != -1) {
            mTodoListAdapter.notifyItemChanged(mBindContext.getLastMarkIndex());
            mBindContext.setLastMarkIndex(-1);
        }
    }

    /**
     * The edit way is audio for audio input and normal otherwise.
     */
    private void markTodoCreate(boolean isAudioInput) {
        MiStatParams params = new MiStatParams();
        if (isAudioInput) {
            params.putString("todo_edit_way", "audio");
        } else {
            params.putString("todo_edit_way", "normal");
        }
        MiStatHelper.trackEvent("todo", "todo_create", params);
    }

    private void markSetRemindTime() {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "app");
        MiStatHelper.trackEvent("todo", "todo_click_setting_remind_time_btn", params);
    }

    private void markConfirmRemindTime() {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "confirm");
        MiStatHelper.trackEvent("todo", "todo_click_setting_remind_time_result", params);
    }

    private void markCancelRemindTime() {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "cancel");
        MiStatHelper.trackEvent("todo", "todo_click_setting_remind_time_result", params);
    }

    /**
     * Logs the done click, then a remind-time-range event only when a remind time exists and
     * CalenderUtils maps it to a non-null range.
     */
    private void markDoneEdit(Long remindTime) {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "app");
        MiStatHelper.trackEvent("todo", "todo_click_edit_done_btn", params);
        if (remindTime != null) {
            String remindTimeRange = CalenderUtils.getRemindTimeRanger(remindTime);
            if (remindTimeRange != null) {
                MiStatParams params1 = new MiStatParams();
                params1.putString("remind_time_range", remindTimeRange);
                MiStatHelper.trackEvent("todo", "todo_edit_remind_time", params1);
            }
        }
    }

    private void markDeleteTodo() {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "app");
        MiStatHelper.trackEvent("todo", "todo_click_delete_todo", params);
    }

    private void markFinishTodo() {
        MiStatParams params = new MiStatParams();
        params.putString("operation_type", "app");
        MiStatHelper.trackEvent("todo", "todo_click_finish_todo", params);
    }


    private void markUnfinishTodo() {
        MiStatHelper.trackEvent("todo", "todo_edit_from_finished_todo_unfinished");
    }

    /**
     * Input type 1 is logged as audio and any other value as normal.
     */
    private void markEnterEditTodo(int inputType) {
        MiStatParams params = new MiStatParams();
        params.putString("todo_edit_way",
                inputType == 1 ? "audio" : "normal");
        MiStatHelper.trackEvent("todo", "todo_click_item_enter_edit", params);
    }

    /**
     * Logged under the same event as entering edit from an item, with edit way audio_long_press.
     */
    private void markCreateAudioTodoByLongPress() {
        MiStatParams params = new MiStatParams();
        params.putString("todo_edit_way", "audio_long_press");
        MiStatHelper.trackEvent("todo", "todo_click_item_enter_edit", params);
    }



    private void doAllFinishAnim(long finishId, final View itemView, final Runnable endAction) {
        notifyAction(1, null);
        HapticFeedbackTool.getInstance().performFinishAllTodo(itemView);
        final StrikeTextView textView = itemView.findViewById(R.id.content);
        final TextView timeView = itemView.findViewById(R.id.time);
        final ImageView iconView = itemView.findViewById(R.id.iv_clock);
        final CheckBox checkBox = itemView.findViewById(android.R.id.checkbox);
        // Checking the box greys the text and time and swaps in the grey clock icon; it fires from
        // setChecked below.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textView.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
                    int grayColor = TodoUtils.getColor(R.color.todo_item_content_text_disable_color);
                    timeView.setTextColor(grayColor);
                    Drawable clockIcon = TodoUtils.getDrawable(R.drawable.pc_ic_todo_item_clock_d);
                    clockIcon.setBounds(0, 0, clockIcon.getMinimumWidth(), clockIcon.getMinimumHeight());
                    iconView.setImageDrawable(clockIcon);
                }
            }
        });

        // The row's window position is read before it leaves the list, for the translation below.
        final int[] targetPos = new int[2];
        mRvTodo.setItemAnimator(new MiuiScaleItemAnimator());
        itemView.getLocationInWindow(targetPos);
        itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        itemView.setAccessibilityDelegate(new View.AccessibilityDelegate());
        // The row is removed from the list before joining the overlay, since a view with a parent
        // cannot be added to another.
        mRvTodo.removeView(itemView);
        Log.i("DoFinish", " doAllFinishAnim afterRemove");
        // Touches on the row body are consumed and its click listener removed so the moving row
        // takes no input.
        itemView.findViewById(R.id.sl_item_group).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        itemView.setOnClickListener(null);
        final ViewGroup moveViewRoot = (ViewGroup) this.getView();
        final StrikeThroughPainting strikeThroughPainting = new StrikeThroughPainting(textView);
        // 遮罩层拦截动画期间的触摸事件
        final FrameLayout maskView = new FrameLayout(getContext());
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // The overlay matches the fragment root's size and swallows touches for the whole
        // animation.
        int[] position = new int[2];
        moveViewRoot.getLocationInWindow(position);
        moveViewRoot.addView(maskView,
                new android.view.ViewGroup.LayoutParams(moveViewRoot.getWidth(), moveViewRoot.getHeight()));
        maskView.addView(itemView, new ViewGroup.LayoutParams(itemView.getWidth(), itemView.getHeight()));
        mBindContext.setLastFinishId(finishId);
        mTodoListAdapter.notifyDataSetChanged();
        checkBox.setActivated(true);
        checkBox.setChecked(true);
        // Offsetting by the window-position difference keeps the row where it was: a row at window
        // y 500 inside a root at y 100 gets translationY 400.
        itemView.setTranslationX(targetPos[0] - position[0]);
        itemView.setTranslationY(targetPos[1] - position[1]);

        maskView.setClipChildren(false);
        itemView.setClickable(false);
        View checkBoxMask = itemView.findViewById(R.id.checkbox_mask);
        checkBoxMask.setOnClickListener(null);
        final Runnable scaleEndAction;
        // Grows to 1.03 over 300 ms with a spring; then the strike style changes, the checkbox
        // deactivates, the scale is set to 1.03 explicitly after cancelling and springs back to 1
        // over 300 ms.
        itemView.animate().scaleX(1.03f).scaleY(1.03f).
                setDuration(300).withEndAction(scaleEndAction = new Runnable() {
            @Override
            public void run() {
                textView.getPaint().setFlags((Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
                strikeThroughPainting.changeStrikeStyle(300, TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
                checkBox.setActivated(false);
                itemView.animate().cancel();
                itemView.setScaleX(1.03f);
                itemView.setScaleY(1.03f);
                itemView.animate().scaleX(1f).scaleY(1f).setDuration(300)
                        .setInterpolator(new EaseManager.SpringInterpolator()).start();
            }

        }).setInterpolator(new EaseManager.SpringInterpolator()).start();

        final SparkFrameLayout itemRootLayout = itemView.findViewById(R.id.ll_item_root);
        itemRootLayout.setClipChildren(false);
        // Starting the spark lifts layout suppression so the list can lay out under the overlay.
        // Ending removes the overlay, clears the finish id, runs endAction, clears isInFlowAnim,
        // rebinds the list and sends action 2 after 200 ms; a cancel only sends action 2.
        itemRootLayout.startSparkAnim(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mRvTodo.suppressLayout(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                moveViewRoot.removeView(maskView);
                mBindContext.setLastFinishId(null);
                if (endAction != null) {
                    endAction.run();
                }
                isInFlowAnim = false;
                refreshTodoList();
                moveViewRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyAction(2, null);
                    }
                }, 200);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                notifyAction(2, null);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }, null);
        // The strike line uses cut text edges, the theme colour, width 2.0 and 300 ms, and starts
        // drawing immediately.
        strikeThroughPainting.
                cutTextEdge(true).
                color(TodoUtils.getColor(R.color.theme_main_color)).
                strokeWidth(2.0f).
                totalTime(300);
        strikeThroughPainting.strikeThrough();
    }

    /**
     * Finishing one row in place. Layout stays suppressed while the checkbox checks and greys the
     * row; at 300 ms the strike style changes over 150 ms, and 250 ms later (550 ms in all)
     * suppression is lifted, the strike cleared and the change committed.
     */
    private void doFinishAnim(final TodoEntity targetEntity, final int position, final View itemView) {
        HapticFeedbackTool.getInstance().performFinishOneTodo(itemView);
        mRvTodo.suppressLayout(true);
        // The old entity is captured before the delays; the commit goes through updateTodo when an
        // edited entity was passed, through setTodoFinishState with the captured entity otherwise,
        // and skips both when nothing was at the position.
        final TodoEntity oldEntity = mTodoListAdapter.getChildItem(position);

        final TextView timeTextView = itemView.findViewById(R.id.time);
        final ImageView iconView = itemView.findViewById(R.id.iv_clock);
        final StrikeTextView textView = itemView.findViewById(R.id.content);
        final StrikeThroughPainting strikeThroughPainting = new StrikeThroughPainting(textView);

        final CheckBox checkBox = itemView.findViewById(android.R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textView.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_content_text_disable_color));
                    int grayColor = TodoUtils.getColor(R.color.pc_todo_item_content_text_disable_color);
                    timeTextView.setTextColor(grayColor);
                    Drawable clockIcon = TodoUtils.getDrawable(R.drawable.pc_ic_todo_item_clock_d);
                    clockIcon.setBounds(0, 0, clockIcon.getMinimumWidth(), clockIcon.getMinimumHeight());
                    iconView.setImageDrawable(clockIcon);
                }
            }
        });
        checkBox.setActivated(true);
        checkBox.setChecked(true);

        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.getPaint().setFlags((Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
                strikeThroughPainting.changeStrikeStyle(150, TodoUtils.getColor(R.color.pc_todo_item_content_text_disable_color));
                checkBox.setActivated(false);

                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRvTodo.suppressLayout(false);
                        strikeThroughPainting.clearStrikeThrough();
                        // The group info and current entity are read again after the delays.
                        DataGroupInfo dataGroupInfo = mTodoListAdapter.getItemInfo(position);
                        if (oldEntity != null && targetEntity != null) {
                            mPresenter.updateTodo(mTodoListAdapter.getChildItem(position), targetEntity, mTodoListAdapter.getItemInfo(position).mSubPosition);
                            markFinishTodo();
                        } else if (oldEntity != null) {
                            mPresenter.setTodoFinishState(oldEntity, dataGroupInfo.mSubPosition, position);
                            markFinishTodo();
                        }
                        refreshTodoList();
                        notifyAction(2, null);
                    }
                }, 250);
            }
        }, 300);
        strikeThroughPainting.
                cutTextEdge(true).
                color(TodoUtils.getColor(R.color.theme_main_color)).
                strokeWidth(2.0f).
                totalTime(300);
        strikeThroughPainting.strikeThrough();
    }

    /**
     * Returns the search mask view inside the window's decor view.
     *
     * @return the search mask view
     */
    private View getSearchMask() {
        // Walks the decor view's first child four levels down and returns that level's fourth
        // child, so it relies on this exact hierarchy and throws if any level is missing or not a
        // ViewGroup.
        Window window = getActivity().getWindow();
        ViewGroup rootDecoViewGroup = (ViewGroup) window.getDecorView();
        ViewGroup systemContainerView = (ViewGroup) rootDecoViewGroup.getChildAt(0);
        ViewGroup mainContainerView = (ViewGroup) systemContainerView.getChildAt(0);
        ViewGroup screenContainerView = (ViewGroup) mainContainerView.getChildAt(0);
        ViewGroup fragment = (ViewGroup) screenContainerView.getChildAt(0);
        View todoSearchMask = fragment.getChildAt(3);
        return todoSearchMask;
    }

    /**
     * Smooth scroller that snaps the target row to the start edge on both axes.
     */
    private class TopSmoothScroller extends LinearSmoothScroller {

        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return null;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }
}
