package com.miui.todo.feature.todolist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.TodoLayoutManager;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.utils.CharUtils;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import miuix.animation.utils.EaseManager;
import miuix.internal.util.ViewUtils;
import miuix.recyclerview.widget.RecyclerView;

public class TodoListItemVh extends TodoChildItemVh {
    /**
     * Compared with bindContext.getLastFinishId(); when that id is set and equals this entity's
     * id, bind requests a one-time collapse.
     */
    private static final int INVALID_ID = -1;
    private LinearLayout mExpandGroup;
    private ImageView mIvExpand;
    private SwipeMenuLayout mSlItemGroup;
    private TextView mTvProgress;
    private RecyclerView mRvSubTodoList;
    private SubTodoListAdapter mAdapter;
    private SubTodoListListener mSubTodoListListener = null;
    private View mItemView;
    /**
     * Pixel height of one sub-item row; an expanded list is this times the sub-item count, e.g. 3
     * items at 48 px give 144 px.
     */
    private int mSubTodoItemFixedHeight = 0;
    /**
     * Parsed form of the entity content holding the expand flag and the sub-items; rebuilt in
     * setContent and replaced by the sub-holder callback.
     */
    private SubMode mSubModeImp;
    private BaseListAdapterBindContext mBindContext;
    /**
     * True while an expand or collapse height animation runs; bind stops early then, so a rebind
     * cannot reset the panel mid-animation.
     */
    private boolean mIsAnim;
    private boolean mIsEditMode;
    /**
     * One-shot flag set in bind for the last finished entity; setContent consumes it by forcing
     * the panel collapsed and then clears it.
     */
    private boolean mTempCollapse = false;
    /**
     * Forwards taps on sub-item rows to the swipe layout, so a sub-item tap acts like a tap on the
     * whole row.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSlItemGroup.performClick();
        }
    };

    /**
     * Same forwarding for long presses; returning true consumes the event.
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mSlItemGroup.performLongClick();
            return true;
        }
    };

    private View.OnClickListener mGroupOnClickListener = new View.OnClickListener() {
        // Starts at creation time, so a tap within 300 ms of building the holder is also dropped.
        private long lastClickTime = System.currentTimeMillis();

        @Override
        public void onClick(View v) {
            // Debounce: taps within 300 ms of the last accepted tap are ignored. The time is
            // updated before the edit-mode check, so taps in edit mode still restart the window.
            if ((System.currentTimeMillis() - lastClickTime) <= 300) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            if (mIsEditMode) {
                return;
            }
            // Both branches write the new expand flag into mTodoEntity's content, so the reported
            // entity carries it.
            boolean expand = mSubModeImp.isExpand();
            if (expand) {
                collapsePanel(null);
            } else {
                expandPanel();
            }

            if (mSubTodoListListener != null) {
                mSubTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
                // After reporting, work continues on the result of copy() rather than on the
                // instance just handed to the listener.
                mTodoEntity = mTodoEntity.copy();
            }
        }
    };

    public TodoListItemVh(View itemView) {
        super(itemView);
        mItemView = itemView;
        mSlItemGroup = itemView.findViewById(R.id.sl_item_group);
        mExpandGroup = itemView.findViewById(R.id.ll_expand_group);
        // Made clickable here; bind later switches this off in check mode.
        mExpandGroup.setClickable(true);
        mExpandGroup.setOnClickListener(mGroupOnClickListener);
        mIvExpand = itemView.findViewById(R.id.iv_expand);
        mTvProgress = itemView.findViewById(R.id.tv_progress);
        DisplayUtils.setMiuiMediumTypeFace(mTvProgress);

        final Resources resources = itemView.getResources();
        mSubTodoItemFixedHeight = resources.getDimensionPixelSize(R.dimen.sub_todo_item_height);

        mRvSubTodoList = (RecyclerView) itemView.findViewById(R.id.rv_subtodo);
        // Nested list: no spring overscroll, stable ids, and a DefaultItemAnimator for sub-item
        // changes.
        mRvSubTodoList.setSpringEnabled(false);
        mRvSubTodoList.setLayoutManager(new TodoLayoutManager(itemView.getContext()));
        mRvSubTodoList.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new SubTodoListAdapter(itemView.getContext(), mListener, mLongClickListener);
        mAdapter.setHasStableIds(true);
        mRvSubTodoList.setAdapter(mAdapter);

        // Records the tap time first, then gives up if no bind context has been set or if the
        // context's last check tap was within 500 ms.
        mCheckboxMask.setOnClickListener(v -> {
            pLastCheckBoxClickTime = System.currentTimeMillis();
            if (mBindContext == null) {
                return;
            }
            if (mBindContext.pLastClickCheckTime != null && (System.currentTimeMillis() - mBindContext.pLastClickCheckTime) <= 500) {
                return;
            }

            // Ends any running item animations on the outer list so the check toggle starts from a
            // settled layout.
            if (mBindContext.getRecyclerView() != null && mBindContext.getRecyclerView().isAnimating() && mBindContext.getRecyclerView().getItemAnimator() != null) {
                mBindContext.getRecyclerView().getItemAnimator().endAnimations();
            }

            if (mCheckBox.isChecked()) {
                onCheckBoxUnChecked();
            } else {
                onCheckBoxChecked(true);
            }
        });
    }


    public static TodoListItemVh newInstance(ViewGroup container) {
        View itemView = UIUtils.inflateView(container, R.layout.todo_task_list_item);
        return new TodoListItemVh(itemView);
    }

    /**
     * The bind context is stored before the mIsAnim check, so even a skipped bind keeps the newest
     * context; the rest, including the entity copy and listeners, waits until no animation runs.
     */
    public void bind(TodoEntity todoEntity, BaseListAdapterBindContext bindContext, int position, SubTodoListListener listener, boolean isCheckMode) {
        mBindContext = bindContext;
        if (this.mIsAnim) {
            return;
        }
        mTodoEntity = todoEntity.copy();
        mAdapter.setBindContext(new SubTodoListBindContext(this.mRvSubTodoList, mAdapter, mBindContext.getSearchToken()));
        mSubTodoListListener = listener;

        // Parsed from the caller's entity, not the copy, because its content is rewritten around
        // super.bind below.
        final SubMode subMode = new SubModeImpl(todoEntity.getContent());

        if (mBindContext.getLastFinishId() != INVALID_ID && mBindContext.getLastFinishId() == todoEntity.getId()) {
            mTempCollapse = true;
        }

        // Expand flag saved before check mode may force it off, so it can be restored after
        // super.bind.
        boolean isExpand = subMode.isExpand();

        mIsEditMode = isCheckMode;
        // In check mode the caller's entity content is rewritten with expand off before
        // super.bind, so the row renders collapsed, and the expand group stops taking taps.
        if (isCheckMode) {
            subMode.setExpand(false);
            todoEntity.setContent(subMode.getContent());
            mExpandGroup.setClickable(false);
        } else {
            mExpandGroup.setClickable(true);
        }

        super.bind(todoEntity, bindContext, position);

        // Puts the expanded flag back into the caller's entity after rendering, so forcing
        // collapse for check mode lasts only through super.bind.
        if (mIsEditMode && isExpand) {
            subMode.setExpand(true);
            todoEntity.setContent(subMode.getContent());
        }

        mAdapter.setSubHolderListener(new SubHolderListener() {
            @Override
            public void onDataChanged(SubMode subMode) {
                mTvProgress.setText(subMode.getCompleteSchedule());
                mTodoEntity.setContent(subMode.getContent());
                // A finish operation of 2 leaves the entity's finish flag alone; any other value
                // is stored. A value of 1 also collapses the panel and reports the finish state
                // only after the collapse ends.
                int finishState = subMode.getFinishOperation();
                if (finishState != 2) {
                    mTodoEntity.setIsFinish(finishState);
                }
                if (finishState == 1) {
                    mSubModeImp = subMode;
                    collapsePanel(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataFinishStateChanged(true);
                        }
                    });
                } else {
                    // Copies the panel's current expand flag into the incoming mode before it
                    // replaces mSubModeImp, so a sub-item edit does not open or close the panel.
                    subMode.setExpand(mSubModeImp.isExpand());
                    mSubModeImp = subMode;
                    notifyDataChanged();
                }
            }
        });
    }

    /**
     * listType 0 is drawn by the parent only; 1 adds the checklist title, progress and nested
     * list; other values draw nothing here.
     */
    @Override
    protected void setContent(TodoEntity todoEntity) {
        int listType = todoEntity.getListType();
        if (listType == 0) {
            super.setContent(todoEntity);
        } else if (listType == 1) {
            mSubModeImp = new SubModeImpl(todoEntity.getContent());
            if (mTempCollapse) {
                mSubModeImp.setExpand(false);
                mTempCollapse = false;
            }
            boolean titleIsEmpty = TextUtils.isEmpty(mSubModeImp.getTitle());

            // Unfinished rows get the common text color before delegating to the parent.
            if (!mIsFinished) {
                mContent.setTextColor(NoteApp.getInstance().getColor(R.color.todo_item_content_text_common_color));
            }
            super.setContent(todoEntity);

            CharSequence charSequence = titleIsEmpty ? NoteApp.getInstance().getString(R.string.todo_list) :
                    ContentUtils.changeHighLight(mSubModeImp.getTitle(), mBindContext.getSearchToken());

            // Leading blank lines are stripped only when the first line is whitespace, e.g. "\n
            // \nBuy" is trimmed, while "Buy\nMilk" is left as is.
            int index = charSequence.toString().indexOf("\n");
            if (charSequence.length() > 1 && index >= 0 && charSequence.subSequence(0, index).toString().trim().isEmpty()) {
                charSequence = CharUtils.removeLeadingEmptyLines(charSequence);
            }
            mContent.setText(charSequence);

            // A finished entity shows every sub-item as finished, whatever its stored state.
            if (mIsFinished) {
                mSubModeImp.changeFinishStatusAll(true);
            }

            mTvProgress.setText(mSubModeImp.getCompleteSchedule());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
            mIvExpand.setImageResource(R.drawable.ic_list_expand);
            mIvExpand.setContentDescription(itemView.getContext().getString(mSubModeImp.isExpand() ? R.string.action_collapse : R.string.action_expand));
            // Static sizing with no animation: expanded sets the arrow to 0° and the height to row
            // height times count; collapsed sets 180° and height 0.
            if (mSubModeImp.isExpand()) {
                mIvExpand.setRotation(0);
                layoutParams.height = mSubTodoItemFixedHeight * mSubModeImp.getSubTodoSize();
            } else {
                mIvExpand.setRotation(180);
                layoutParams.height = 0;
            }
            mRvSubTodoList.setLayoutParams(layoutParams);

            // The adapter gets the same mSubModeImp instance and a full refresh.
            mAdapter.bindDataSource(mSubModeImp);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
    }

    /**
     * Sets the expand flag in the mode and the adapter, writes it into the entity, rotates the
     * arrow to 0° and grows the list height over 300 ms. mIsAnim is set after start and cleared at
     * the end.
     */
    private void expandPanel() {
        mSubModeImp.setExpand(true);
        mAdapter.setExpandStatus(true);
        mTodoEntity.setContent(mSubModeImp.getContent());

        mIvExpand.setImageResource(R.drawable.ic_list_expand);
        mIvExpand.setContentDescription(itemView.getContext().getString(R.string.action_collapse));
        mIvExpand.animate().rotation(0).start();
        // Always grows from 0 to the full height, e.g. 4 items of 48 px go from 0 to 192 px.
        ValueAnimator animator = ValueAnimator.ofInt(0, mSubTodoItemFixedHeight * mSubModeImp.getSubTodoSize());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                layoutParams.height = animatedValue;
                mRvSubTodoList.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnim = false;
            }
        });
        animator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
        animator.setDuration(300);
        animator.start();
        mIsAnim = true;
    }

    /**
     * Closes the list only visually over 150 ms: the expand flag in the mode, the adapter and the
     * entity content stay as they are, and mIsAnim is not set.
     */
    private void collapsePanelInActionMode() {
        if (mSubModeImp.isExpand()) {
            mIvExpand.setContentDescription(itemView.getContext().getString(R.string.action_expand));
            mIvExpand.animate().rotation(180).start();
            ValueAnimator animator = ValueAnimator.ofInt(mRvSubTodoList.getHeight(), 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Clamped at 0 so any interpolator overshoot never yields a negative height.
                    int animatedValue = Math.max(0, (int) animation.getAnimatedValue());
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                    layoutParams.height = animatedValue;
                    mRvSubTodoList.setLayoutParams(layoutParams);
                }
            });
            animator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
            animator.setDuration(150);
            animator.start();
        }
    }

    /**
     * If already collapsed, the callback runs right away, so callers get it either way. Otherwise
     * the flag is cleared everywhere and the height shrinks from its current value to 0 over 300
     * ms.
     */
    private void collapsePanel(Runnable runnable) {
        if (!mSubModeImp.isExpand()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        mSubModeImp.setExpand(false);
        mAdapter.setExpandStatus(false);
        mTodoEntity.setContent(mSubModeImp.getContent());

        // Swiping is re-enabled on the row once the panel closes.
        mSlItemGroup.setSwipeEnable(true);
        mIvExpand.setImageResource(R.drawable.ic_list_expand);
        mIvExpand.setContentDescription(itemView.getContext().getString(R.string.action_expand));
        mIvExpand.animate().rotation(180).start();
        ValueAnimator animator = ValueAnimator.ofInt(mRvSubTodoList.getHeight(), 0);
        animator.addUpdateListener(animation -> {
            int animatedValue = Math.max(0, (int) animation.getAnimatedValue());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
            layoutParams.height = animatedValue;
            mRvSubTodoList.setLayoutParams(layoutParams);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnim = false;
                // The callback runs only while the holder still has a layout position; -1 is
                // RecyclerView's no-position value, so a detached holder skips it.
                if (getLayoutPosition() != -1 && runnable != null) {
                    runnable.run();
                }
            }
        });
        animator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
        animator.setDuration(300);
        animator.start();
        mIsAnim = true;
    }

    @Override
    public void onAnimationStart(boolean isChecked) {
        mStarted = true;
        if (isChecked) {
            collapsePanelInActionMode();

            mExpandGroup.setClickable(false);
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if (!mIsFinished) {
                mIvDrag.setAlpha(0);
                mIvDrag.setScaleX(0.8f);
                mIvDrag.setScaleY(0.8f);
                mIvDrag.setVisibility(View.VISIBLE);
            }

            mRootView.setSwipeEnable(false);
            mRightMenu.setVisibility(View.GONE);

            mMultiCheckBox.setVisibility(View.VISIBLE);
            mMultiCheckBox.setAlpha(0);
            mMultiCheckBox.setScaleX(0.8f);
            mMultiCheckBox.setScaleY(0.8f);
        } else {
            mExpandGroup.setClickable(true);
        }
    }

    @Override
    public void onAnimationUpdate(boolean isChecked, float weight) {
        if (!isChecked) {
            weight = 1 - weight;
        }
        ViewUtils.isLayoutRtl(itemView);

        mMultiCheckBox.setAlpha(weight);
        float scaleValue = 0.8f + 0.2f * weight;
        mMultiCheckBox.setScaleX(scaleValue);
        mMultiCheckBox.setScaleY(scaleValue);

        if (!mIsFinished) {
            mIvDrag.setAlpha(weight);
            mIvDrag.setScaleX(scaleValue);
            mIvDrag.setScaleY(scaleValue);
        }

        mCheckBox.setAlpha(1 - weight);
        mIvExpand.setAlpha(1 - weight);
    }

    @Override
    public void onAnimationStop(boolean isChecked) {
        mStarted = false;
        if (!isChecked) {
            itemView.setHapticFeedbackEnabled(false);
            mMultiCheckBox.setVisibility(View.GONE);

            mIvDrag.setVisibility(View.GONE);

            mCheckBox.setVisibility(View.VISIBLE);
            mCheckboxMask.setVisibility(View.VISIBLE);
            mCheckBox.setAlpha(1f);
            mCheckBox.setScaleX(1f);
            mCheckBox.setScaleY(1f);
            mIvExpand.setAlpha(1f);
            mRootView.setSwipeEnable(true);
            mRightMenu.setVisibility(View.VISIBLE);
        } else {
            itemView.setHapticFeedbackEnabled(true);
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if (!mIsFinished) {
                mIvDrag.setAlpha(1f);
                mIvDrag.setScaleX(1f);
                mIvDrag.setScaleY(1f);
            }
            mIvExpand.setAlpha(0f);
            mMultiCheckBox.setAlpha(1f);
            mMultiCheckBox.setScaleX(1f);
            mMultiCheckBox.setScaleY(1f);
        }
    }

    @Override
    public void onClearAnimation() {
        mIvDrag.setAlpha(1f);
        mCheckBox.setAlpha(1f);
        mMultiCheckBox.setAlpha(0f);
        mMultiCheckBox.setScaleX(0.8f);
        mMultiCheckBox.setScaleY(0.8f);
        mIvExpand.setAlpha(1f);
    }

    @Override
    public boolean onUpdateEditable(boolean isChecked, boolean isCheckedById) {
        super.onUpdateEditable(isChecked, isCheckedById);
        boolean oldChecked = (mMultiCheckBox.getVisibility() == View.VISIBLE);
        boolean oldCheckedById = mMultiCheckBox.isChecked();
        boolean needNotifyDataSetChanged = oldChecked != isChecked
                || (isChecked && isCheckedById != oldCheckedById);

        this.mMultiCheckBox.setChecked(isCheckedById);
        // A row already in multi-select reasserts its hidden checkbox and arrow and a full-size
        // drag handle before any mode change is applied.
        if (oldChecked) {
            mIvExpand.setAlpha(0f);
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if (!mIsFinished) {
                mIvDrag.setVisibility(View.VISIBLE);
                mIvDrag.setAlpha(1f);
                mIvDrag.setScaleX(1f);
                mIvDrag.setScaleY(1f);
            }
        } else {
            mIvExpand.setAlpha(1f);
        }

        if (isChecked != oldChecked || (isChecked && isCheckedById != oldCheckedById)) {
            if (isChecked) {
                mCheckBox.setVisibility(View.INVISIBLE);
                mCheckboxMask.setVisibility(View.INVISIBLE);
                if (!mIsFinished) {
                    mIvDrag.setVisibility(View.VISIBLE);
                    mIvDrag.setAlpha(1f);
                    mIvDrag.setScaleX(1f);
                    mIvDrag.setScaleY(1f);
                }
                mMultiCheckBox.setVisibility(View.VISIBLE);
                mMultiCheckBox.setAlpha(1F);
                mMultiCheckBox.setScaleX(1f);
                mMultiCheckBox.setScaleY(1f);

                mRootView.setSwipeEnable(false);
                mRightMenu.setVisibility(View.GONE);
                mIvExpand.setAlpha(0f);
            } else {
                mMultiCheckBox.setVisibility(View.GONE);
                mIvDrag.setVisibility(View.GONE);

                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setAlpha(1F);
                mCheckBox.setScaleX(1f);
                mCheckBox.setScaleY(1f);
                mCheckboxMask.setVisibility(View.VISIBLE);

                mRootView.setSwipeEnable(true);
                mRightMenu.setVisibility(View.VISIBLE);
                mIvExpand.setAlpha(1f);
            }
        }

        return needNotifyDataSetChanged;
    }

    @Override
    protected void onUnChecked() {
        mContent.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        mContent.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_common_color));
        setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, false);
    }

    @Override
    public void onAttached(BaseListAdapterBindContext bindContext) {
    }

    /**
     * Reports the current entity, then continues on the result of copy() so later edits do not
     * touch the reported instance.
     */
    private void notifyDataChanged() {
        if (mSubTodoListListener != null) {
            mSubTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
            mTodoEntity = mTodoEntity.copy();
        }
    }

    /**
     * Same report-then-copy order as notifyDataChanged, passing the removed flag along.
     */
    private void notifyDataFinishStateChanged(boolean removed) {
        if (mSubTodoListListener != null) {
            mSubTodoListListener.onDataFinishStateChanged(mTodoEntity, getLayoutPosition(), mItemView, removed);
            mTodoEntity = mTodoEntity.copy();
        }
    }


    @Override
    protected void setListItemFinished() {
        this.mTodoEntity.setIsFinish(1);
        mSubModeImp.changeFinishStatusAll(true);
        collapsePanel(new Runnable() {
            @Override
            public void run() {
                mTvProgress.setText(mSubModeImp.getCompleteSchedule());
                notifyDataFinishStateChanged(true);
            }
        });
    }
}
