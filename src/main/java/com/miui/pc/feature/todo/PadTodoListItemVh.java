package com.miui.pc.feature.todo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import com.miui.notes.R;
import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.TodoLayoutManager;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.feature.todolist.SubHolderListener;
import com.miui.todo.feature.todolist.SubTodoListAdapter;
import com.miui.todo.feature.todolist.SubTodoListBindContext;
import com.miui.todo.feature.todolist.TodoListListener;
import com.xiaomi.stat.MiStatParams;

import miuix.animation.utils.EaseManager;
import miuix.internal.util.ViewUtils;

import miuix.recyclerview.widget.RecyclerView;

public class PadTodoListItemVh extends PadTodoChildItemVh {
    /**
     * Passed to collapsePanel when the change is reported elsewhere, so the animation end does not
     * report it again.
     */
    private static final int INVALID_ID = -1;

    /**
     * Set from bind's isChecked; while true, the expand toggle ignores clicks.
     */
    private boolean mIsEditMode;

    private RecyclerView mRvSubTodoList;
    private RelativeLayout mRvSubTodoListContainer;

    private ImageView mIvExpand;

    private TextView mTvProgress;

    private LinearLayout mExpandGroup;

    private SubTodoListBindContext mSubBindContext;

    private SubTodoListAdapter mAdapter;

    private TodoListListener mTodoListListener = null;

    /**
     * Sub-item model parsed from the entity content in setContent and replaced by the adapter
     * callback; read by the toggle and the checkbox mask, which need a list-type-1 bind to have
     * run first.
     */
    private SubMode mSubModeImp;

    /**
     * Working copy of the bound entity; after each report to the listener it is replaced by a
     * copy, so later edits never touch the instance that was reported.
     */
    private TodoEntity mTodoEntity;

    /**
     * True from the start of an expand or collapse height animation until it ends; bind returns
     * early meanwhile so a rebind cannot reset the height mid-animation.
     */
    private boolean mIsAnim;

    private View mItemView;

    /**
     * Stored by bind and read by setContent and the checkbox mask for the search token and click
     * throttle, so bind must run before either.
     */
    private BaseListAdapterBindContext mBindContext;

    public static PadTodoListItemVh newInstance(ViewGroup parent) {
        View v = UIUtils.inflateView(parent, R.layout.pc_todo_task_list_item);
        return new PadTodoListItemVh(v);
    }

    public PadTodoListItemVh(View itemView) {
        super(itemView);
        mItemView = itemView;
        mExpandGroup = itemView.findViewById(R.id.ll_expand_group);
        mExpandGroup.setClickable(true);
        mExpandGroup.setOnClickListener(mGroupOnClickListener);
        mIvExpand = itemView.findViewById(R.id.iv_expand);
        mTvProgress = itemView.findViewById(R.id.tv_progress);
        DisplayUtils.setMiuiBoldTypeFace(mTvProgress);
        mRvSubTodoListContainer = itemView.findViewById(R.id.rl_subtodo);
        mRvSubTodoList = itemView.findViewById(R.id.rv_subtodo);
        mRvSubTodoList.setSpringEnabled(false);
        mRvSubTodoList.setLayoutManager(new TodoLayoutManager(itemView.getContext()));
        mRvSubTodoList.setItemAnimator(new DefaultItemAnimator());
        // The field initializers for mListener and mLongClickListener run before this constructor
        // body, so the nested adapter gets non-null listeners that turn taps on sub-rows into taps
        // on the row.
        mAdapter = new PadSubTodoListAdapter(itemView.getContext(), mListener, mLongClickListener);
        mSubBindContext = new SubTodoListBindContext(mRvSubTodoList, mAdapter);
        mAdapter.setBindContext(mSubBindContext);
        // Stable ids must be set before setAdapter, because RecyclerView refuses to change them
        // once the adapter has an observer.
        mAdapter.setHasStableIds(true);
        mRvSubTodoList.setAdapter(mAdapter);
    }

    @Override
    public void onAttached(BaseListAdapterBindContext context) {
    }

    public void bind(TodoEntity item, BaseListAdapterBindContext context, final int position, TodoListListener presenter, boolean isChecked) {
        mBindContext = context;
        // Only the context is updated during an animation; the entity, listener and edit flag keep
        // their values from the previous bind.
        if (mIsAnim) {
            return;
        }
        mSubBindContext.setSearchToken(context.getSearchToken());
        // The holder mutates and reports only this copy; the passed item itself is changed only
        // for the expand flag below.
        TodoEntity itemCopy = item.copy();
        mTodoEntity = itemCopy;

        mTodoListListener = presenter;
        // The model is parsed from the incoming content, so isExpand is the stored state before
        // any override below.
        final SubMode mode = new SubModeImpl(item.getContent());
        final boolean isExpand = mode.isExpand();

        mIsEditMode = isChecked;

        if (mIsEditMode || (context.getLastFinishId() != null && context.getLastFinishId() == item.getId())) {
            mode.setExpand(false);
            item.setContent(mode.getContent());
            mExpandGroup.setClickable(false);
        } else {
            mExpandGroup.setClickable(true);
        }

        super.bind(item, context, position);
        if (mIsEditMode && isExpand) {
            mode.setExpand(true);
            item.setContent(mode.getContent());
        }
        // Uses the flag captured before the override, so an expanded row cannot be swiped open.
        mSlItemGroup.setSwipeEnable(!isExpand);
        // Called by the nested adapter after a sub-item edit. The progress text and content are
        // refreshed, and any finish operation other than 2 is stored as the finish flag.
        mAdapter.setSubHolderListener(new SubHolderListener() {
            @Override
            public void onDataChanged(final SubMode subMode) {
                mTvProgress.setText(subMode.getCompleteSchedule());
                mTodoEntity.setContent(subMode.getContent());
                int finishOperation = subMode.getFinishOperation();
                if (finishOperation != 2) {
                    mTodoEntity.setIsFinish(finishOperation);
                }
                // When operation 1 completes the list, the panel collapses. Passing the current
                // position makes collapsePanel report the change when its animation ends, instead
                // of reporting it here.
                if (finishOperation == 1) {
                    mSubModeImp = subMode;
                    collapsePanel(getLayoutPosition());
                } else {
                    // Keeps the panel's current expand state on the new model, so a sub-item edit
                    // never opens or closes the panel.
                    subMode.setExpand(mSubModeImp.isExpand());
                    mSubModeImp = subMode;
                    if (mTodoListListener != null) {
                        mTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
                        mTodoEntity = mTodoEntity.copy();
                    }
                }
            }
        });
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSlItemGroup.performClick();
        }
    };
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mSlItemGroup.performLongClick();
            return true;
        }
    };

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        super.setOnClickListener(listener);
        if (mCheckboxMask != null) {
            mCheckboxMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mCheckBox.isChecked()) {
                        // The click time is kept on the shared bind context, so the throttle spans
                        // all rows: finishing needs more than 1000 ms since the last accepted tap
                        // and unfinishing more than 300 ms. A tap to finish at 0 ms blocks another
                        // finish at 500 ms, but an unfinish at 500 ms passes.
                        if (mBindContext.pLastClickCheckTime == null || System.currentTimeMillis() - mBindContext.pLastClickCheckTime > 1000) {
                            // Pending item animations in the outer list are finished at once
                            // before the collapse starts.
                            if (mBindContext.getRecyclerView().isAnimating() && mBindContext.getRecyclerView().getItemAnimator() != null) {
                                mBindContext.getRecyclerView().getItemAnimator().endAnimations();
                            }
                            mBindContext.pLastClickCheckTime = System.currentTimeMillis();
                            // Marks every sub-item finished and the parent finished, then
                            // collapses; passing the position makes the report happen when the
                            // collapse animation ends, not here.
                            mSubModeImp.changeFinishStatusAll(true);
                            mTvProgress.setText(mSubModeImp.getCompleteSchedule());
                            mTodoEntity.setIsFinish(1);
                            collapsePanel(getLayoutPosition());
                        }
                    } else if (mBindContext.pLastClickCheckTime == null || System.currentTimeMillis() - mBindContext.pLastClickCheckTime > 300) {
                        mBindContext.pLastClickCheckTime = System.currentTimeMillis();
                        // Unfinishing skips the sub-item handling and goes to the listener given
                        // by the caller.
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    @Override
    protected void setContent(TodoEntity data) {
        // Type 0 is a plain entry, type 1 a list with sub-items; any other type sets no content at
        // all.
        if (data.getListType() == 0) {
            super.setContent(data);
        } else if (data.getListType() == 1) {
            super.setContent(data);
            mSubModeImp = new SubModeImpl(data.getContent());
            // Replaces the text set by the parent with the list title, highlighting the search
            // token.
            mContent.setText(ContentUtils.changeHighLight(mSubModeImp.getTitle(), mBindContext.getSearchToken()));
            // A finished parent shows every sub-item as finished; this changes only the model, not
            // the stored content.
            if (mIsFinished) {
                mSubModeImp.changeFinishStatusAll(true);
            }
            mTvProgress.setText(mSubModeImp.getCompleteSchedule());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
            mIvExpand.setImageResource(R.drawable.pc_ic_list_expand);
            if (mSubModeImp.isExpand()) {
                mIvExpand.setRotation(180);
                // Each sub-item gets the px value returned for 40 dp, so if that is 80 px, three
                // sub-items give 240 px. The bottom padding of 16 is in raw pixels.
                lp.height = UIUtils.dip2px(itemView.getContext(), 40) * mSubModeImp.getSubTodoSize();
                mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(), mRvSubTodoList.getPaddingTop(),
                        mRvSubTodoList.getPaddingRight(), 16);
            } else {
                mIvExpand.setRotation(0);
                lp.height = 0;
                mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(), mRvSubTodoList.getPaddingTop(),
                        mRvSubTodoList.getPaddingRight(), 0);
            }
            mRvSubTodoList.setLayoutParams(lp);
            // The adapter reads from this new model, so it needs a full refresh rather than
            // item-level notifications.
            mAdapter.bindDataSource(mSubModeImp);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the panel and reports the new expand state at once; collapsing passes INVALID_ID so
     * the animation end does not report a second time.
     */
    private View.OnClickListener mGroupOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsEditMode) {
                return;
            }
            if (mSubModeImp.isExpand()) {
                collapsePanel(INVALID_ID);
            } else {
                expandPanel();
            }
            if (mTodoListListener != null) {
                mTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
                mTodoEntity = mTodoEntity.copy();
            }
        }
    };

    @Override
    public void onRecycled() {
        super.onRecycled();
    }

    /**
     * Updates the model, the adapter and the entity content first, so the report made right after
     * this returns already carries the expanded flag.
     */
    private void expandPanel() {
        mSubModeImp.setExpand(true);
        mAdapter.setExpandStatus(true);
        mTodoEntity.setContent(mSubModeImp.getContent());
        mSlItemGroup.setSwipeEnable(false);

        mIvExpand.setImageResource(R.drawable.pc_ic_list_expand);
        mIvExpand.animate().rotation(180).start();
        // Same height rule as setContent: the 40 dp value times the sub-item count.
        int targeHeight = UIUtils.dip2px(itemView.getContext(), 40) * mSubModeImp.getSubTodoSize();

        mRvSubTodoList.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, targeHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                // Bottom padding grows from 0 to 16 px with the animated fraction, ending at the
                // value setContent uses for an expanded list.
                int bottom = (int) (fraction * 16);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                lp.height = value;
                mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(), mRvSubTodoList.getPaddingTop(),
                        mRvSubTodoList.getPaddingRight(), bottom);
                mRvSubTodoList.setLayoutParams(lp);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnim = false;
            }
        });
        valueAnimator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
        valueAnimator.setDuration(300);
        valueAnimator.start();
        // Set after start; the end listener clears it when the animation finishes.
        mIsAnim = true;
        markExpandItem(true);
    }

    /**
     * Collapses only the view for edit mode: the model, adapter, entity content and mIsAnim stay
     * unchanged, so the stored expand state survives the edit.
     */
    private void collapsePanelInActionMode() {
        if (mSubModeImp.isExpand()) {
            mIvExpand.animate().rotation(0).start();
            // Starts from the current measured height, so it also works if an expand is still
            // running.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(mRvSubTodoList.getHeight(), 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (Integer) animation.getAnimatedValue();
                    height = Math.max(0, height);
                    float fraction = animation.getAnimatedFraction();
                    int bottom = (int) (16 * (1 - fraction));
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                    lp.height = height;
                    mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(), mRvSubTodoList.getPaddingTop(),
                            mRvSubTodoList.getPaddingRight(), bottom);
                    mRvSubTodoList.setLayoutParams(lp);
                }
            });
            valueAnimator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
            valueAnimator.setDuration(150);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Writes the collapsed state into the model, adapter and entity, and re-enables swiping. A
     * position other than INVALID_ID defers the listener report to the end of the animation.
     */
    private void collapsePanel(final int position) {
        mSubModeImp.setExpand(false);
        mAdapter.setExpandStatus(false);
        mTodoEntity.setContent(mSubModeImp.getContent());
        mSlItemGroup.setSwipeEnable(true);

        mIvExpand.setImageResource(R.drawable.pc_ic_list_expand);
        mIvExpand.animate().rotation(0.0f).start();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(mRvSubTodoList.getHeight(), 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                // Clamped at zero because the spring interpolator can pass its end value, which
                // would give a negative height.
                height = Math.max(0, height);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                float fraction = animation.getAnimatedFraction();
                // Bottom padding falls from 16 to 0 as the fraction goes from 0 to 1.
                int bottom = (int) (16 * (1 - fraction));
                lp.height = height;
                mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(), mRvSubTodoList.getPaddingTop(),
                        mRvSubTodoList.getPaddingRight(), bottom);
                mRvSubTodoList.setLayoutParams(lp);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnim = false;
                // The position is the one captured when the collapse began, not the holder's
                // position when the animation ends.
                if (position != INVALID_ID && mTodoListListener != null) {
                    mTodoListListener.onDataChanged(mTodoEntity, position, mItemView);
                    mTodoEntity = mTodoEntity.copy();
                }
            }
        });
        valueAnimator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
        valueAnimator.setDuration(300);
        valueAnimator.start();
        mIsAnim = true;
        markExpandItem(false);
    }

    @Override
    public void onAnimationStart(boolean isEdit) {
        mStarted = true;
        if (isEdit) {
            collapsePanelInActionMode();
            mExpandGroup.setClickable(false);
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            if (!mIsFinished) {
                mIvDrag.setAlpha(0.0f);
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
    public void onAnimationUpdate(boolean isEdit, float value) {
        // Flipping the value when leaving edit mode runs the same formula backwards: entering at
        // 0.5 gives alpha 0.5 and scale 0.9, leaving at 0.25 gives 0.75 and 0.95.
        value = isEdit ? value : (1 - value);
        ViewUtils.isLayoutRtl(itemView);
        mMultiCheckBox.setAlpha(value);
        float curScale = 0.8f + value * 0.2f;
        mMultiCheckBox.setScaleX(curScale);
        mMultiCheckBox.setScaleY(curScale);
        if (!mIsFinished) {
            mIvDrag.setAlpha(value);
            mIvDrag.setScaleX(curScale);
            mIvDrag.setScaleY(curScale);
        }
        // The checkbox and expand arrow fade in the opposite direction to the edit controls.
        mCheckBox.setAlpha(1 - value);
        mIvExpand.setAlpha(1 - value);
    }

    @Override
    public void onAnimationStop(boolean isEdit) {
        mStarted = false;
        if (!isEdit) {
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
        mIvDrag.setAlpha(1.0f);
        mCheckBox.setAlpha(1.0f);
        mMultiCheckBox.setAlpha(0.0f);
        mMultiCheckBox.setScaleX(0.8f);
        mMultiCheckBox.setScaleY(0.8f);
        mIvExpand.setAlpha(1.0f);
    }

    @Override
    public boolean onUpdateEditable(boolean isEdit, final boolean isChecked) {
        super.onUpdateEditable(isEdit, isChecked);
        final boolean preEdit = mMultiCheckBox.getVisibility() == View.VISIBLE;
        final boolean preChecked = mMultiCheckBox.isChecked();
        mMultiCheckBox.setChecked(isChecked);
        // Re-asserts the edit-mode look before comparing, since a recycled view may have had its
        // alphas changed.
        if (preEdit) {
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
        if ((isEdit != preEdit) || (isEdit && isChecked != preChecked)) {
            if (isEdit) {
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
     * Builds the statistics parameter whose operation_type is open or close.
     */
    private void markExpandItem(boolean isExpand) {
        MiStatParams param = new MiStatParams();
        if (isExpand) {
            param.putString("operation_type", "open");
        } else {
            param.putString("operation_type", "close");
        }
    }
}
