package com.miui.floatwindow.feature.todo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.RomUtils;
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
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import miuix.animation.utils.EaseManager;
import miuix.recyclerview.widget.MiuiDefaultItemAnimator;

public class FwTodoListItemVh extends FwTodoChildItemVh {
    private TextView mTvProgress;
    private miuix.recyclerview.widget.RecyclerView mRvSubTodoList;
    private LinearLayout mExpandGroup;

    private SwipeMenuLayout mSlItemGroup;
    private SubTodoListListener mSubTodoListListener = null;
    private ImageView mIvExpand;
    private int mSubtodoItemHeight = 0;
    private SubTodoListAdapter mAdapter;

    private static final int INVALID_ID = -1;

    /**
     * Parsed model of the current content, rebuilt in setContent and replaced in onDataChanged;
     * expand, collapse and finish all read it.
     */
    private SubMode mSubModeImp;

    /**
     * True from the start of an expand or collapse animation until its end; bind returns early
     * meanwhile.
     */
    private boolean mIsAnim;
    private View mItemView;
    private ViewGroup mContentGroup;
    /**
     * Scroll listener on the outer list; null whenever it is not registered.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    // collapse the panel on the next bind after this item was the last finished one
    private boolean mTempCollapse = false;

    /**
     * Called by the sub adapter on a sub checkbox click. When an item is being edited and an
     * operation listener exists, the whole row is reported finished and true is returned;
     * otherwise false.
     */
    public SubTodoCheckBoxClickCallback checkBoxClickCallback = () -> {
        if (mBindContext.getEditId() != INVALID_ID && mItemOperationListener != null) {
            mItemOperationListener.onFinished(itemView);
            return true;
        }
        return false;
    };

    public interface SubTodoCheckBoxClickCallback {
        boolean checkBoxClick();
    }

    public static FwTodoListItemVh newInstance(ViewGroup viewGroup) {
        View view = null;
        // Pad mode uses its own layout; both layouts must supply every view id looked up in the
        // constructor.
        if (RomUtils.isPadMode()) {
            view = UIUtils.inflateView(viewGroup, R.layout.pad_todo_fw_task_list_item);
        } else {
            view = UIUtils.inflateView(viewGroup, R.layout.todo_fw_task_list_item);
        }
        return new FwTodoListItemVh(view);
    }

    public FwTodoListItemVh(View itemView) {
        super(itemView);
        mItemView = itemView;

        mSlItemGroup = itemView.findViewById(R.id.sl_item_group);
        mExpandGroup = itemView.findViewById(R.id.ll_expand_group);
        mContentGroup = itemView.findViewById(R.id.content_group);
        mIvExpand = itemView.findViewById(R.id.iv_expand);
        mTvProgress = itemView.findViewById(R.id.tv_progress);
        DisplayUtils.setMiuiMediumTypeFace(mTvProgress);
        mRvSubTodoList = itemView.findViewById(R.id.rv_subtodo);
        // The nested list does not scroll by itself; its visible height comes from layout params
        // set in setContent and the animations.
        mRvSubTodoList.setSpringEnabled(false);
        mRvSubTodoList.setNestedScrollingEnabled(false);
        mRvSubTodoList.setLayoutManager(new TodoLayoutManager(itemView.getContext()));
        mRvSubTodoList.setItemAnimator(new MiuiDefaultItemAnimator());
        // click or long click sub todo list, same as main list item
        View.OnClickListener clickListener = v -> mSlItemGroup.performClick();
        View.OnLongClickListener longClickListener = v -> {
            mSlItemGroup.performLongClick();
            // consume the long click
            return true;
        };
        mAdapter = new SubTodoListAdapter(itemView.getContext(), clickListener, longClickListener);
        SubTodoListBindContext subBindContext = new SubTodoListBindContext(mRvSubTodoList, mAdapter);
        mAdapter.setBindContext(subBindContext);
        mAdapter.setSubTodoCheckBoxClickCallback(checkBoxClickCallback);
        mAdapter.setHasStableIds(true);
        mRvSubTodoList.setAdapter(mAdapter);

        // Cached once per holder so expandPanel and setContent can compute heights without
        // resource lookups.
        mSubtodoItemHeight = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.sub_todo_item_height);
        mCheckboxMask.setOnClickListener(view -> {
            pLastCheckBoxClickTime = System.currentTimeMillis();
            if (mBindContext == null) {
                return;
            }
            // Clicks within 500 ms of the bind context's last check time are dropped: with a last
            // check at 1000 ms, a click at 1400 ms returns, one at 1600 ms goes on. Before going
            // on, running item animations of the outer list are ended.
            if (mBindContext.pLastClickCheckTime == null || !((System.currentTimeMillis() - mBindContext.pLastClickCheckTime) <= 500)) {
                // finish running item animations of the list first
                if (mBindContext.getRecyclerView() != null && mBindContext.getRecyclerView().isAnimating() && mBindContext.getRecyclerView().getItemAnimator() != null) {
                    mBindContext.getRecyclerView().getItemAnimator().endAnimations();
                }
            } else {
                // ignore clicks too close to the last check
                return;
            }

            if (mCheckBox.isChecked()) {
                onCheckBoxUnChecked();
            } else {
                // With an edit view open, finishing goes through the operation listener and is
                // announced for accessibility instead of toggling the box here.
                if (mBindContext != null && mBindContext.getEditView() != null) {
                    // under edit state
                    if (mItemOperationListener != null) {
                        mItemOperationListener.onFinished(mItemView);
                    }
                    mCheckboxMask.setContentDescription(mCheckboxMask.getContext().getString(R.string.todo_item_status_finished));
                    mCheckboxMask.announceForAccessibility(mCheckboxMask.getContentDescription());
                } else {
                    // With the change listener cleared, any checked-state change made during
                    // onCheckBoxChecked calls no listener.
                    mCheckBox.setOnCheckedChangeListener(null);
                    onCheckBoxChecked(true);
                }
            }
        });
    }

    /**
     * In edit mode the row is rendered collapsed, then the stored flag is restored. Content with
     * expand on is rewritten with expand off and rendered by super.bind through setContent, then
     * rewritten with expand on again. The entity thus keeps its expanded state.
     */
    public void bind(TodoEntity todoEntity, final BaseListAdapterBindContext bindContext, int position, SubTodoListListener subTodoListListener, boolean isEditMode) {
        // Rebinding now would reset the nested list height in setContent while the animator is
        // still changing it.
        if (mIsAnim) {
            // skip binding while the panel is animating
            return;
        }
        monitorScrollStateChanged(bindContext);
        mSubTodoListListener = subTodoListListener;
        SubMode subMode = new SubModeImpl(todoEntity.getContent());
        // If this item was the last one finished, the next setContent renders it collapsed once.
        if (bindContext.getLastFinishId() != INVALID_ID && bindContext.getLastFinishId() == todoEntity.getId()) {
            mTempCollapse = true;
        }

        boolean isExpand = subMode.isExpand();
        if (isEditMode) {
            // bind collapsed in edit mode
            subMode.setExpand(false);
            todoEntity.setContent(subMode.getContent());
        }

        super.bind(todoEntity, bindContext, position);

        // restore expand state after binding in edit mode
        if (isEditMode && isExpand) {
            subMode.setExpand(true);
            todoEntity.setContent(subMode.getContent());
        }

        mExpandGroup.setClickable(true);
        // The listener is replaced on every bind, so it always updates the entity currently held
        // by this holder.
        mAdapter.setSubHolderListener(new SubHolderListener() {

            @Override
            public void onDataChanged(SubMode subMode) {
                mTvProgress.setText(subMode.getCompleteSchedule());
                mTodoEntity.setContent(subMode.getContent());
                int finish = subMode.getFinishOperation();
                // A finish operation of 2 leaves the finish flag unchanged; other values are
                // stored as the new flag.
                if (finish != 2) {
                    mTodoEntity.setIsFinish(finish);
                }
                // Finishing collapses the panel first; the finish notification runs only when the
                // collapse ends, or at once if already collapsed.
                if (finish == 1) {
                    // collapse first, then notify the finish state
                    mSubModeImp = subMode;
                    collapsePanel(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataFinishStateChanged(true);
                        }
                    });
                } else {
                    // The new model takes the panel's current expand state from the old one before
                    // it replaces it.
                    subMode.setExpand(mSubModeImp.isExpand());
                    mSubModeImp = subMode;
                    notifyDataChanged();
                }
            }
        });
    }

    @Override
    public void setOtherViewClickListener(View.OnClickListener otherViewClickListener) {
        super.setOtherViewClickListener(otherViewClickListener);
        if (mExpandGroup != null) {
            // Tapping the expand area runs the shared click listener first, then toggles the
            // panel.
            mExpandGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otherViewClickListener.onClick(v);
                    onTogglePanelExpandState();
                }
            });
        }
    }

    /**
     * The entity reported below already carries the new expand flag, because expandPanel and
     * collapsePanel write it into the content before animating.
     */
    public void onTogglePanelExpandState() {
        if (mSubModeImp.isExpand()) {
            collapsePanel(null);
        } else {
            expandPanel();
        }

        if(mSubTodoListListener != null) {
            mSubTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
            //reset mTodoEntity after notify
            mTodoEntity = mTodoEntity.copy();
        }
    }

    /**
     * Sets the expand flag in the model, adapter and entity content, then animates the nested list
     * from 0 to its full height over 300 ms with a spring interpolator.
     */
    private void expandPanel() {
        mSubModeImp.setExpand(true);
        mAdapter.setExpandStatus(true);
        mTodoEntity.setContent(mSubModeImp.getContent());

        mIvExpand.setImageResource(R.drawable.ic_list_expand);
        mExpandGroup.setContentDescription(itemView.getContext().getString(R.string.action_collapse));
        mIvExpand.animate().rotation(0).start();

        final int h = mSubtodoItemHeight * mSubModeImp.getSubTodoSize();
        // Measures the nested list at the exact target height before the animation grows its
        // layout params toward it.
        mRvSubTodoList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            IntEvaluator evaluatorH = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                layoutParams.height = evaluatorH.evaluate(animation.getAnimatedFraction(), 0, h);
                mRvSubTodoList.setLayoutParams(layoutParams);
            }
        });
        anim.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnim = false;
            }
        });
        anim.setDuration(300);
        anim.start();

        // Set right after start, so bind is skipped until onAnimationEnd clears it.
        mIsAnim = true;
    }

    /**
     * Runs the action at once when already collapsed. Otherwise it clears the expand flag in the
     * model, adapter and entity content, then animates the nested list from its current height to
     * 0.
     */
    private void collapsePanel(Runnable action) {
        if (!mSubModeImp.isExpand()) {
            if (action != null) {
                action.run();
            }
            return;
        }
        mSubModeImp.setExpand(false);
        mAdapter.setExpandStatus(false);
        mTodoEntity.setContent(mSubModeImp.getContent());

        mIvExpand.setImageResource(R.drawable.ic_list_expand);
        mExpandGroup.setContentDescription(itemView.getContext().getString(R.string.action_expand));
        // Rotation is 180 when collapsed and 0 when expanded, the same mapping setContent uses.
        mIvExpand.animate().rotation(180).start();

        final int h = mRvSubTodoList.getHeight();
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            final IntEvaluator evaluatorH = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                int animH = evaluatorH.evaluate(animation.getAnimatedFraction(), h, 0);
                // The height is kept at 0 or more if the interpolated fraction goes past 1.
                layoutParams.height = animH >= 0 ? animH : 0;
                mRvSubTodoList.setLayoutParams(layoutParams);
            }
        });
        anim.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnim = false;
                // A holder no longer bound to a position skips the action, so no finish
                // notification is sent from it.
                if(getLayoutPosition() != RecyclerView.NO_POSITION) {
                    if (action != null) {
                        action.run();
                    }
                }
            }
        });
        anim.setDuration(300);
        anim.start();
        mIsAnim = true;
    }

    @Override
    public void exitEditMode(boolean animate, boolean scrollBack) {
        super.exitEditMode(animate, scrollBack);
        // The nested list is refreshed so the sub rows redraw for the non-edit state.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onUnChecked() {
        // Setting the flags to anti-alias alone drops any other paint flag, such as
        // strike-through, from the title.
        mContent.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        mContent.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_common_color));
        setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, false);
    }

    @Override
    protected void setContent(TodoEntity todoEntity) {
        // Plain items go straight to the parent; list items (type 1) are parsed, and any other
        // list type leaves the row untouched.
        if (todoEntity.getListType() == 0) {
            super.setContent(todoEntity);
        } else if (todoEntity.getListType() == 1) {
            mSubModeImp = new SubModeImpl(todoEntity.getContent());
            // The one-time collapse from bind is applied here, then cleared so later binds keep
            // the stored state.
            if (mTempCollapse) {
                mSubModeImp.setExpand(false);
                mTempCollapse = false;
            }
            boolean isEmptyTitle = TextUtils.isEmpty(mSubModeImp.getTitle());
            if (!mIsFinished) {
                mContent.setTextColor(NoteApp.getInstance().getColor(R.color.todo_item_content_text_common_color));
            }
            super.setContent(todoEntity);

            CharSequence title = isEmptyTitle ? NoteApp.getInstance().getString(R.string.todo_list) : mSubModeImp.getTitle();
            int endIndex = title.toString().indexOf("\n");
            // Leading blank lines are stripped only when the text before the first line break is
            // blank. For example, "\n  \nBuy" is trimmed, but "Buy\nMilk" and a one-character
            // title stay as they are.
            if(title.length() > 1 && endIndex >= 0 && title.subSequence(0, endIndex).toString().trim().isEmpty()) {
                title = CharUtils.removeLeadingEmptyLines(title);

            }
            mContent.setText(title);
            if (mIsFinished) {
                mSubModeImp.changeFinishStatusAll(true);
            }
            mTvProgress.setText(mSubModeImp.getCompleteSchedule());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
            mIvExpand.setImageResource(R.drawable.ic_list_expand);
            // Expanded rows get the full height (row height times sub count) and collapsed rows
            // get 0, without animation.
            if (mSubModeImp.isExpand()) {
                mIvExpand.setRotation(0);
                mExpandGroup.setContentDescription(itemView.getContext().getString(R.string.action_collapse));
                layoutParams.height = mSubtodoItemHeight * mSubModeImp.getSubTodoSize();
            } else {
                mIvExpand.setRotation(180);
                mExpandGroup.setContentDescription(itemView.getContext().getString(R.string.action_expand));
                layoutParams.height = 0;
            }
            mAdapter.bindDataSource(mSubModeImp);
            mRvSubTodoList.setLayoutParams(layoutParams);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void monitorScrollStateChanged(BaseListAdapterBindContext bindContext) {
        // Added on bind when not yet added, and removed when the holder is recycled. Sub item
        // animations are off while the outer list is not idle.
        if (mOnScrollListener == null) {
            mOnScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Any non-idle state, dragging or settling, removes the sub list animator;
                    // returning to idle installs a new one.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        mRvSubTodoList.setItemAnimator(null);
                    } else {
                        mRvSubTodoList.setItemAnimator(new MiuiDefaultItemAnimator());
                    }
                }
            };
            bindContext.getRecyclerView().addOnScrollListener(mOnScrollListener);
        }
    }

    /**
     * Reports the current entity with the row's layout position.
     */
    private void notifyDataChanged() {
        if(mSubTodoListListener != null) {
            mSubTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
            //reset mTodoEntity after notify
            mTodoEntity = mTodoEntity.copy();
        }
    }

    /**
     * Reports the finish state change with the row's layout position and view.
     */
    protected void notifyDataFinishStateChanged(boolean isFinish) {
        if(mSubTodoListListener != null) {
            mSubTodoListListener.onDataFinishStateChanged(mTodoEntity, getLayoutPosition(), mItemView, isFinish);
            //reset mTodoEntity after notify
            mTodoEntity = mTodoEntity.copy();
        }
    }

    @Override
    protected void setListItemFinished() {
        mTodoEntity.setIsFinish(1);
        mSubModeImp.changeFinishStatusAll(true);
        collapsePanel(() -> {
            mTvProgress.setText(mSubModeImp.getCompleteSchedule());
            notifyDataFinishStateChanged(true);
        });
    }

    @Override
    public void onRecycled() {
        // Clearing the field lets the next bind register the listener again on whichever list the
        // holder is then bound to.
        if (mOnScrollListener != null && mBindContext != null && mBindContext.getRecyclerView() != null) {
            mBindContext.getRecyclerView().removeOnScrollListener(mOnScrollListener);
            mOnScrollListener = null;
        }
    }
}
