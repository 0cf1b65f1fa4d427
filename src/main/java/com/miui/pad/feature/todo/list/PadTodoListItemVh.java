package com.miui.pad.feature.todo.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import com.miui.todo.feature.todolist.SubHolderListener;
import com.miui.todo.feature.todolist.SubTodoListAdapter;
import com.miui.todo.feature.todolist.SubTodoListBindContext;
import com.miui.todo.feature.todolist.SubTodoListListener;
import com.miui.todo.utils.CharUtils;

import miuix.animation.utils.EaseManager;
import miuix.internal.util.ViewUtils;
import miuix.recyclerview.widget.RecyclerView;

public class PadTodoListItemVh extends PadTodoChildItemVh {
    /**
     * Means no last finished id; bind checks the context's last finished id against this before
     * comparing it with the entity id.
     */
    private static final int INVALID_ID = -1;
    private SubTodoListAdapter mAdapter;
    private BaseListAdapterBindContext mBindContext;
    private TextView mTvProgress;
    private SubMode mSubModeImp;
    private RelativeLayout mRvSubTodoListContainer;
    private RecyclerView mRvSubTodoList;

    /**
     * Bottom padding of the sub-list container when fully open; expandPanel scales it by the
     * animation fraction, so halfway through it is 11.
     */
    private int mRvSubTodoListContainerPaddingBottomOnExpand;
    private SubTodoListBindContext mSubBindContext;
    private TodoEntity mTodoEntity;
    private View mItemView;
    private LinearLayout mExpandGroup;
    private ImageView mIvExpand;
    private SubTodoListListener mSubTodoListListener = null;
    /**
     * Pixel height of one sub-item from the sub_todo_item_height dimen; the open list height is
     * this times the sub-item count plus the list's top padding.
     */
    private int mSubTodoItemFixedHeight = 0;
    /**
     * Set by bind when this entity is the last one finished; setContent reads it once to force the
     * checklist shut, then clears it.
     */
    private boolean mTempCollapse = false;
    private boolean mIsEditMode;
    /**
     * True while expandPanel or collapsePanel animates; bind then returns right after storing the
     * context, so a rebind cannot reset heights mid-animation.
     */
    private boolean mIsAnim;

    public static PadTodoListItemVh newInstance(ViewGroup parent) {
        return new PadTodoListItemVh(UIUtils.inflateView(parent, R.layout.pad_todo_task_list_item));
    }

    public PadTodoListItemVh(View itemView) {
        super(itemView);
        mItemView = itemView;
        mExpandGroup = (LinearLayout) itemView.findViewById(R.id.ll_expand_group);
        mExpandGroup.setClickable(true);
        mExpandGroup.setOnClickListener(mGroupOnClickListener);
        mIvExpand = (ImageView) itemView.findViewById(R.id.iv_expand);
        mTvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
        DisplayUtils.setMiuiMediumTypeFace(mTvProgress);
        mSubTodoItemFixedHeight = itemView.getResources().getDimensionPixelSize(R.dimen.sub_todo_item_height);
        mRvSubTodoListContainer = (RelativeLayout) itemView.findViewById(R.id.rl_subtodo);
        mRvSubTodoListContainerPaddingBottomOnExpand = 22;
        mRvSubTodoList = (RecyclerView) itemView.findViewById(R.id.rv_subtodo);
        mRvSubTodoList.setSpringEnabled(false);
        mRvSubTodoList.setLayoutManager(new TodoLayoutManager(itemView.getContext()));
        mRvSubTodoList.setItemAnimator(new DefaultItemAnimator());
        // Sub-item long-presses and clicks go to the row's group view, so the nested list acts
        // like the row itself.
        View.OnLongClickListener longClickListener = v -> {
            mSlItemGroup.performLongClick();
            return true;
        };
        View.OnClickListener clickListener = v -> mSlItemGroup.performClick();
        mAdapter = new PadSubTodoListAdapter(itemView.getContext(), clickListener, longClickListener);
        mSubBindContext = new SubTodoListBindContext(mRvSubTodoList, mAdapter);
        mAdapter.setBindContext(mSubBindContext);
        mAdapter.setHasStableIds(true);
        mRvSubTodoList.setAdapter(mAdapter);
        // A running item animation in the outer list is ended first, so the toggle applies to rows
        // that have settled.
        mCheckboxMask.setOnClickListener(v -> {
            if (mBindContext != null && mBindContext.getRecyclerView().isAnimating()) {
                if (mBindContext.getRecyclerView().getItemAnimator() != null) {
                    mBindContext.getRecyclerView().getItemAnimator().endAnimations();
                }
            }
            // 勾选
            if (!mCheckBox.isChecked()) {
                // ignore repeated clicks within a short interval
                if (mBindContext != null && mBindContext.pLastClickCheckTime != null
                        && System.currentTimeMillis() - mBindContext.pLastClickCheckTime <= 1000L) {
                    return;
                }
                onCheckBoxChecked(true);
            } else {
                // 取消勾选
                if (mBindContext != null && mBindContext.pLastClickCheckTime != null
                        && System.currentTimeMillis() - mBindContext.pLastClickCheckTime <= 300L) {
                    return;
                }
                // Reached only when more than 300 ms passed since pLastClickCheckTime, a shorter
                // window than the 1000 ms used for checking; a tap 500 ms later is dropped when
                // checking but accepted when unchecking.
                onCheckBoxUnChecked();
            }
        });
    }

    /**
     * Does nothing in edit mode. After the toggle, the entity copy now holding the new expand flag
     * is reported, then replaced by a fresh copy so later changes land on a new object rather than
     * the one just reported.
     */
    private View.OnClickListener mGroupOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsEditMode) {
                return;
            }
            if (mSubModeImp.isExpand()) {
                collapsePanel(null);
            } else {
                expandPanel();
            }
            if (mSubTodoListListener != null) {
                mSubTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
                mTodoEntity = mTodoEntity.copy();
            }
        }
    };

    public void bind(TodoEntity entity, BaseListAdapterBindContext context,
                     int position, SubTodoListListener listener, boolean isEdit) {
        mBindContext = context;
        // mBindContext is updated even while animating, so the checkbox debounce and search token
        // still use the newest context.
        if (mIsAnim) {
            return;
        }
        mSubBindContext.setSearchToken(context.getSearchToken());
        mTodoEntity = entity.copy();
        mSubTodoListListener = listener;
        // A separate parse of the entity content, used here only to read and set the expand flag
        // around the parent bind.
        final SubMode subMode = new SubModeImpl(entity.getContent());
        if (context.getLastFinishId() != INVALID_ID
                && context.getLastFinishId() == entity.getId()) {
            mTempCollapse = true;
        }
        // In edit mode the entity itself is forced collapsed before super.bind so the row draws
        // shut; the original flag is written back afterwards, so the stored open state returns
        // when edit mode ends.
        boolean isExpand = subMode.isExpand();
        mIsEditMode = isEdit;
        if (isEdit) {
            subMode.setExpand(false);
            entity.setContent(subMode.getContent());
            mExpandGroup.setClickable(false);
        } else {
            mExpandGroup.setClickable(true);
        }
        super.bind(entity, context, position);
        if (mIsEditMode && isExpand) {
            subMode.setExpand(true);
            entity.setContent(subMode.getContent());
        }
        // Finish operation 2 leaves the finish flag alone, and any other value is stored as the
        // entity's finish state. Operation 1 collapses the panel and then reports a finish-state
        // change; any other value keeps the panel state and reports a plain data change.
        mAdapter.setSubHolderListener(new SubHolderListener() {
            @Override
            public void onDataChanged(SubMode subMode) {
                mTvProgress.setText(subMode.getCompleteSchedule());
                mTodoEntity.setContent(subMode.getContent());
                final int operation = subMode.getFinishOperation();
                if (operation != 2) {
                    mTodoEntity.setIsFinish(operation);
                }
                if (operation == 1) {
                    // Assigned before collapsePanel, so the collapse checks and clears the expand
                    // flag of the new SubMode.
                    mSubModeImp = subMode;
                    collapsePanel(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataFinishStateChanged(true);
                        }
                    });
                } else {
                    // The incoming SubMode gets the held expand flag, so the panel stays open or
                    // shut across the swap.
                    subMode.setExpand(mSubModeImp.isExpand());
                    mSubModeImp = subMode;
                    if (mSubTodoListListener != null) {
                        // Reports the holder's current layout position.
                        mSubTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
                        mTodoEntity = mTodoEntity.copy();
                    }
                }
            }
        });
    }

    @Override
    protected void updateElementMargin(BaseListAdapterBindContext context) {
        // do nothing
    }

    @Override
    protected void setContent(TodoEntity entity) {
        // List type 0 is drawn by the parent alone; type 1 also parses the checklist, title,
        // progress and sub-list; any other type sets nothing here.
        if (entity.getListType() == 0) {
            super.setContent(entity);
        } else if (entity.getListType() == 1) {
            mSubModeImp = new SubModeImpl(entity.getContent());
            if (mTempCollapse) {
                mSubModeImp.setExpand(false);
                mTempCollapse = false;
            }
            boolean removeTitle = TextUtils.isEmpty(mSubModeImp.getTitle());

            if (!mIsFinished) {
                mContent.setTextColor(NoteApp.getInstance().getColor(R.color.todo_item_content_text_common_color));
            }
            super.setContent(entity);
            CharSequence content;
            if (removeTitle) {
                content = NoteApp.getInstance().getString(R.string.todo_list);
            } else {
                content = ContentUtils.changeHighLight(mSubModeImp.getTitle(), mBindContext.getSearchToken());
            }
            // strip leading empty lines when the first line is blank
            int newlineIndex = content.toString().indexOf("\n");
            // For content "\n\nTask" the newline is at 0, the empty prefix trims to empty, and the
            // leading blank lines are removed; content of one character is left as is.
            if (content.length() > 1 && newlineIndex >= 0
                    && content.subSequence(0, newlineIndex).toString().trim().isEmpty()) {
                content = CharUtils.removeLeadingEmptyLines(content);
            }
            mContent.setText(content);
            if (mIsFinished) {
                mSubModeImp.changeFinishStatusAll(true);     //* already finish, so change all status
            }
            mTvProgress.setText(mSubModeImp.getCompleteSchedule());
            RelativeLayout.LayoutParams rvLayoutParam = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
            mIvExpand.setImageResource(R.drawable.pad_ic_list_expand);
            // Open: arrow at 0 degrees and height fixed per item, so 3 sub-items of 48 px with 8
            // px top padding give 152 px. Shut: arrow at 180 degrees, height 0 and no bottom
            // padding.
            if (mSubModeImp.isExpand()) {
                mIvExpand.setRotation(0f);
                rvLayoutParam.height = mSubTodoItemFixedHeight * mSubModeImp.getSubTodoSize()
                        + mRvSubTodoList.getPaddingTop();
                mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(),
                        0,
                        mRvSubTodoList.getPaddingRight(),
                        mRvSubTodoListContainerPaddingBottomOnExpand);
            } else {
                mIvExpand.setRotation(180f);
                rvLayoutParam.height = 0;
                mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(),
                        0,
                        mRvSubTodoList.getPaddingRight(),
                        0);
            }
            mRvSubTodoList.setLayoutParams(rvLayoutParam);
            // The sub-adapter gets the newly parsed SubMode and is fully refreshed, since its
            // items may all have changed.
            mAdapter.bindDataSource(mSubModeImp);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttached(BaseListAdapterBindContext context) {
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
    }

    /**
     * Sets the expand flag in the model, the sub-adapter and the held entity, then over 300 ms
     * with a spring interpolator animates the sub-list from height 0 to the full height while the
     * bottom padding grows with the fraction.
     */
    private void expandPanel() {
        mSubModeImp.setExpand(true);
        mAdapter.setExpandStatus(true);
        mTodoEntity.setContent(mSubModeImp.getContent());
        mIvExpand.setImageResource(R.drawable.pad_ic_list_expand);
        mIvExpand.animate().rotation(0).start();
        final int childrenHeight = mSubTodoItemFixedHeight * mSubModeImp.getSubTodoSize()
                + mRvSubTodoList.getPaddingTop();
        // Made visible before the first frame so the growing height shows.
        mRvSubTodoList.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, childrenHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int targetHeight = (int) animation.getAnimatedValue();
                int paddingBottom = (int) (animation.getAnimatedFraction() * mRvSubTodoListContainerPaddingBottomOnExpand);
                RelativeLayout.LayoutParams rvLayoutParams = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                rvLayoutParams.height = targetHeight;
                mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(),
                        0,
                        mRvSubTodoList.getPaddingRight(),
                        paddingBottom);
                mRvSubTodoList.setLayoutParams(rvLayoutParams);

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
        // Set after start() and cleared in onAnimationEnd; bind skips rebinding in between.
        mIsAnim = true;
    }

    /**
     * Shuts the sub-list over 150 ms when edit mode begins. Unlike collapsePanel it leaves the
     * model's expand flag, the adapter, the entity and mIsAnim as they are, so the stored open
     * state is kept.
     */
    private void collapsePanelInActionMode() {
        if (mSubModeImp.isExpand()) {
            mIvExpand.animate().rotation(180).start();
            ValueAnimator animator = ValueAnimator.ofInt(mRvSubTodoList.getHeight(), 0);
            animator.addUpdateListener(animation -> {
                // Clamped at 0 in case the spring interpolation carries the value below zero,
                // which a layout height cannot take.
                int targetHeight = Math.max(0, (int) animation.getAnimatedValue());
                // Padding shrinks from 16 to 0 as the fraction goes from 0 to 1; at 0.5 it is 8.
                int paddingBottom = (int) ((1 - animation.getAnimatedFraction()) * 16.0f);
                RelativeLayout.LayoutParams rvLayoutParams = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                rvLayoutParams.height = targetHeight;
                mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(),
                        0,
                        mRvSubTodoList.getPaddingRight(),
                        paddingBottom);
                mRvSubTodoList.setLayoutParams(rvLayoutParams);
            });
            animator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
            animator.setDuration(150);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });

            animator.start();
        }
    }

    /**
     * If already shut, runs endAction at once and returns. Otherwise clears the expand flag in the
     * model, the adapter and the held entity, animates from the current height to 0 over 300 ms,
     * and runs endAction when the animation ends.
     */
    private void collapsePanel(Runnable endAction) {
        if (!mSubModeImp.isExpand()) {
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        mSubModeImp.setExpand(false);
        mAdapter.setExpandStatus(false);

        mTodoEntity.setContent(mSubModeImp.getContent());
        mIvExpand.setImageResource(R.drawable.pad_ic_list_expand);
        mIvExpand.animate().rotation(180).start();
        ValueAnimator animator = ValueAnimator.ofInt(mRvSubTodoList.getHeight(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int targetHeight = Math.max(0, (int) animation.getAnimatedValue());
                RelativeLayout.LayoutParams rvLayoutParams = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                int paddingBottom = (int) ((1 - animation.getAnimatedFraction()) * 16.0f);
                rvLayoutParams.height = targetHeight;
                mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(),
                        0,
                        mRvSubTodoList.getPaddingRight(),
                        paddingBottom);
                mRvSubTodoList.setLayoutParams(rvLayoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnim = false;
                // endAction is skipped if the holder lost its adapter position during the
                // animation, since the reported position would be NO_POSITION.
                if (getLayoutPosition() != RecyclerView.NO_POSITION && endAction != null) {
                    endAction.run();
                }
            }
        });
        animator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
        animator.setDuration(300);
        animator.start();
        mIsAnim = true;
    }

    /**
     * start true means entering edit mode: the checklist is shut, the checkboxes are hidden, and
     * the multi-select box and drag handle (unfinished rows only) are set to alpha 0 and scale 0.8
     * for onAnimationUpdate to grow.
     */
    @Override
    public void onAnimationStart(boolean start) {
        mStarted = true;
        if (start) {
            collapsePanelInActionMode();
            mExpandGroup.setClickable(false);
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if (!mIsFinished) {
                mIvDrag.setAlpha(0f);
                mIvDrag.setScaleX(0.8f);
                mIvDrag.setScaleY(0.8f);
                mIvDrag.setVisibility(View.VISIBLE);
            }
            mRootView.setSwipeEnable(false);
            mRightMenu.setVisibility(View.GONE);
            mMultiCheckBox.setVisibility(View.VISIBLE);
            mMultiCheckBox.setAlpha(0f);
            mMultiCheckBox.setScaleX(0.8f);
            mMultiCheckBox.setScaleY(0.8f);
        } else {
            mExpandGroup.setClickable(true);
        }
    }

    @Override
    public void onAnimationUpdate(boolean start, float animProgress) {
        // On exit the progress is reversed, so 0.25 becomes 0.75. The scale maps 0..1 onto 0.8..1,
        // so 0.5 gives 0.9, while the checkbox and expand arrow fade opposite to the progress.
        if (!start) {
            animProgress = 1f - animProgress;
        }
        ViewUtils.isLayoutRtl(itemView);
        mMultiCheckBox.setAlpha(animProgress);
        float scaleValue = 0.8f + animProgress * 0.2f;
        mMultiCheckBox.setScaleX(scaleValue);
        mMultiCheckBox.setScaleY(scaleValue);
        if (!mIsFinished) {
            mIvDrag.setAlpha(animProgress);
            mIvDrag.setScaleX(scaleValue);
            mIvDrag.setScaleY(scaleValue);
        }
        mCheckBox.setAlpha(1f - animProgress);
        mIvExpand.setAlpha(1f - animProgress);
    }

    /**
     * Sets the final state so it holds whatever the last update frame left: start true gives the
     * edit look at full alpha and scale, false restores the checkbox, swipe and right menu.
     */
    @Override
    public void onAnimationStop(boolean start) {
        mStarted = false;
        if (!start) {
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

    /**
     * Puts alphas and scales back to the non-edit look after an interrupted transition.
     */
    @Override
    public void onClearAnimation() {
        mIvDrag.setAlpha(1f);
        mCheckBox.setAlpha(1f);
        mMultiCheckBox.setAlpha(0f);
        mMultiCheckBox.setScaleX(0.8f);
        mMultiCheckBox.setScaleY(0.8f);
        mIvExpand.setAlpha(1f);
    }


    /**
     * First reapplies the look that matches whether the multi-select box was visible. Then, if the
     * requested edit state differs from that, or the selection changed while editing, applies the
     * full edit or normal look and returns true; otherwise returns false.
     */
    @Override
    public boolean onUpdateEditable(boolean forceEditState, boolean selected) {
        super.onUpdateEditable(forceEditState, selected);
        boolean lastState = mMultiCheckBox.getVisibility() == View.VISIBLE;
        boolean lastMultiChecked = mMultiCheckBox.isChecked();
        mMultiCheckBox.setChecked(selected);
        if (lastState) {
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

        if (forceEditState != lastState || (forceEditState && selected != lastMultiChecked)) {
            if (forceEditState) {
                mCheckBox.setVisibility(View.INVISIBLE);
                mCheckboxMask.setVisibility(View.INVISIBLE);
                if (!mIsFinished) {
                    mIvDrag.setVisibility(View.VISIBLE);
                    mIvDrag.setAlpha(1f);
                    mIvDrag.setScaleX(1f);
                    mIvDrag.setScaleY(1f);
                }
                mMultiCheckBox.setVisibility(View.VISIBLE);
                mMultiCheckBox.setAlpha(1f);
                mMultiCheckBox.setScaleX(1f);
                mMultiCheckBox.setScaleY(1f);
                mRootView.setSwipeEnable(false);
                mRightMenu.setVisibility(View.GONE);
                mIvExpand.setAlpha(0f);
            } else {
                mMultiCheckBox.setVisibility(View.GONE);
                mIvDrag.setVisibility(View.GONE);
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setAlpha(1f);
                mCheckBox.setScaleX(1f);
                mCheckBox.setScaleY(1f);
                mCheckboxMask.setVisibility(View.VISIBLE);
                mRootView.setSwipeEnable(true);
                mRightMenu.setVisibility(View.VISIBLE);
                mIvExpand.setAlpha(1f);
            }
            return true;
        }
        return false;
    }

    /**
     * Reports the held entity and replaces it with a copy, the same pattern the group click and
     * sub-item listener follow.
     */
    private void notifyDataChanged() {
        if (mSubTodoListListener != null) {
            mSubTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
            mTodoEntity = mTodoEntity.copy();
        }
    }

    private void notifyDataFinishStateChanged(boolean finished) {
        // The entity null check covers calls before the first bind.
        if (mSubTodoListListener != null && mTodoEntity != null) {
            mSubTodoListListener.onDataFinishStateChanged(mTodoEntity, getLayoutPosition(), mItemView, finished);
            mTodoEntity = mTodoEntity.copy();
        }
    }


    @Override
    protected void setListItemFinished() {
        if (mTodoEntity != null && mSubModeImp != null) {
            mTodoEntity.setIsFinish(1);
            mSubModeImp.changeFinishStatusAll(true);
        }
        collapsePanel(new Runnable() {
            @Override
            public void run() {
                if (mTvProgress != null && mSubModeImp != null) {
                    mTvProgress.setText(mSubModeImp.getCompleteSchedule());
                    notifyDataFinishStateChanged(true);
                }
            }
        });
    }
}
