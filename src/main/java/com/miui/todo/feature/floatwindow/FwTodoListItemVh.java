package com.miui.todo.feature.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.feature.todolist.SubHolderListener;
import com.miui.todo.feature.todolist.SubTodoListAdapter;
import com.miui.todo.feature.todolist.SubTodoListBindContext;
import com.miui.todo.feature.todolist.TodoListListener;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.FwContentLayout;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import miuix.animation.utils.EaseManager;

import miuix.recyclerview.widget.MiuiDefaultItemAnimator;

public class FwTodoListItemVh extends FwTodoChildItemVh {

    private View mItemView;
    private SwipeMenuLayout mSlItemGroup;
    private LinearLayout mExpandGroup;
    private FwContentLayout mContentPanel;

    private ImageView mIvExpand;
    private TextView mTvProgress;
    private RecyclerView mRvSubTodoList;
    private SubTodoListAdapter mAdapter;
    private SubMode mSubModeImp;
    /**
     * True from the start of an open or close animation until it ends; while set, bind does
     * nothing so a rebind cannot reset the animating height.
     */
    private boolean mIsAnim;
    private static final int INVAILD_ID = -1;
    /**
     * Set on each bind; every report is guarded against null because it may not be bound yet.
     */
    private TodoListListener mTodoListListener = null;

    // Sub-item clicks are forwarded to the swipe item group
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSlItemGroup.performClick();
        }
    };

    /**
     * Long presses on sub-items are redirected to the swipe group, and returning true consumes
     * them.
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mSlItemGroup.performLongClick();
            return true;
        }
    };

    private ViewGroup mContentGroup;

    @Override
    public void onRecycled() {

    }

    /**
     * Inflates the floating-window list row inside the parent and wraps it.
     */
    public static FwTodoListItemVh newInstance(ViewGroup parent) {
        View view = UIUtils.inflateView(parent, R.layout.todo_fw_task_list_item);
        return new FwTodoListItemVh(view);
    }

    public FwTodoListItemVh(View itemView) {
        super(itemView);
        mItemView = itemView;

        mSlItemGroup = itemView.findViewById(R.id.sl_item_group);
        mExpandGroup = itemView.findViewById(R.id.ll_expand_group);

        // Taps on the fold area toggle the panel from the current SubMode flag, then report the
        // entity. After reporting, the holder goes on with the result of copy() rather than the
        // object it just handed to the listener.
        mExpandGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubModeImp.isExpand()) {
                    collapsePanel(-1);
                } else {
                    expandPanel();
                }
                if (mTodoListListener != null) {
                    mTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
                    mTodoEntity = mTodoEntity.copy();
                }
            }
        });

        mContentPanel = itemView.findViewById(R.id.ll_content);

        mContentGroup = itemView.findViewById(R.id.content_group);

        mIvExpand = itemView.findViewById(R.id.iv_expand);
        mTvProgress = itemView.findViewById(R.id.tv_progress);
        DisplayUtils.setMiuiBoldTypeFace(mTvProgress);
        mRvSubTodoList = itemView.findViewById(R.id.rv_subtodo);
        mRvSubTodoList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        MiuiDefaultItemAnimator itemAnimator = new MiuiDefaultItemAnimator();
        mRvSubTodoList.setItemAnimator(itemAnimator);
        mAdapter = new SubTodoListAdapter(itemView.getContext(),
                mListener, mLongClickListener);
        mAdapter.setBindContext(new SubTodoListBindContext(mRvSubTodoList, mAdapter));
        // Stable ids let the item animator match sub-rows across data changes.
        mAdapter.setHasStableIds(true);
        mRvSubTodoList.setAdapter(mAdapter);
    }

    public void bind(TodoEntity todoEntity, BaseListAdapterBindContext context, int position,
                     TodoListListener listener, boolean isReFresh) {
        // A running open or close animation owns the layout, so the rebind is dropped.
        if (mIsAnim) {
            return;
        }
        mTodoListListener = listener;
        // A separate SubMode is parsed here just to read and adjust the stored fold flag around
        // super.bind.
        SubMode subMode = new SubModeImpl(todoEntity.getContent());
        boolean isExpand = subMode.isExpand();
        boolean isDrawnExpand = isExpand;
        //新建收起
        if (isReFresh || (context.getLastFinishId() != null
                && context.getLastFinishId().longValue() == todoEntity.getId())) {
            // The content is rewritten as closed before super.bind so the row is drawn closed.
            subMode.setExpand(false);
            todoEntity.setContent(subMode.getContent());
            isDrawnExpand = false;
        }

        super.bind(todoEntity, context, position);

        if (isReFresh && isExpand) {
            subMode.setExpand(true);
            todoEntity.setContent(subMode.getContent());
        }

        // Swiping is off while the panel is expanded, based on the state the panel was drawn with.
        mSlItemGroup.setSwipeEnable(!isDrawnExpand);

        // Each sub-item change updates the count and the entity's content. A finish operation of 2
        // leaves the finish flag as it is; any other value is stored as the finish flag.
        mAdapter.setSubHolderListener(new SubHolderListener() {
            @Override
            public void onDataChanged(SubMode mode) {
                mTvProgress.setText(mode.getCompleteSchedule());
                mTodoEntity.setContent(mode.getContent());
                int finishStatus = mode.getFinishOperation();
                if (finishStatus != 2) {
                    mTodoEntity.setIsFinish(finishStatus);
                }
                // An operation of 1 means the whole list was finished: the panel closes, and the
                // close reports the entity when its animation ends.
                if (finishStatus == 1) {
                    mSubModeImp = mode;
                    collapsePanel(position);
                } else {
                    // Otherwise the incoming mode takes the panel's current fold flag before it
                    // replaces mSubModeImp, and the change is reported at once.
                    mode.setExpand(mSubModeImp.isExpand());
                    mSubModeImp = mode;
                    if (mTodoListListener != null) {
                        mTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
                        mTodoEntity = mTodoEntity.copy();
                    }
                }
            }
        });
    }

    /**
     * Also rewires the checkbox mask, so a tap on an unchecked box finishes the list here instead
     * of going straight to the listener.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        super.setOnClickListener(listener);
        if (mCheckboxMask != null) {
            mCheckboxMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickView) {
                    if (!mCheckBox.isChecked()) {
                        if (mBindContext.getEditView() != null) {
                            listener.onClick(clickView);
                            return;
                        }
                        mSubModeImp.changeFinishStatusAll(true);
                        mTvProgress.setText(mSubModeImp.getCompleteSchedule());
                        mTodoEntity.setIsFinish(1);
                        collapsePanel(getLayoutPosition());
                    } else {
                        mCheckBox.setChecked(false);
                        listener.onClick(clickView);
                    }
                }
            });
        }
    }

    @Override
    protected void setContent(TodoEntity todoEntity) {
        if (todoEntity.getListType() == 0) {
            super.setContent(todoEntity);
        } else if (todoEntity.getListType() == 1) {
            super.setContent(todoEntity);
            mSubModeImp = new SubModeImpl(todoEntity.getContent());
            // The text shows the list's title rather than the raw content.
            mContent.setText(mSubModeImp.getTitle());
            if (mIsFinished) {
                mSubModeImp.changeFinishStatusAll(true);
            }
            mTvProgress.setText(mSubModeImp.getCompleteSchedule());
            RelativeLayout.LayoutParams rvParams = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
            mIvExpand.setImageResource(R.drawable.ic_list_expand);
            mAdapter.bindDataSource(mSubModeImp);
            if (mSubModeImp.isExpand()) {
                mIvExpand.setRotation(0);
                rvParams.height = UIUtils.dip2px(itemView.getContext(), 42) * mSubModeImp.getSubTodoSize();
            } else {
                mIvExpand.setRotation(180);
                rvParams.height = 0;
            }
            // The exact height and unbounded width measure the list's natural width, which becomes
            // its layout width.
            mRvSubTodoList.measure(View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(rvParams.height, View.MeasureSpec.EXACTLY));
            rvParams.width = mRvSubTodoList.getMeasuredWidth();
            mRvSubTodoList.setLayoutParams(rvParams);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void expandPanel() {
        mSubModeImp.setExpand(true);
        mTodoEntity.setContent(mSubModeImp.getContent());
        mSlItemGroup.setSwipeEnable(false);
        mIvExpand.setImageResource(R.drawable.ic_list_expand);
        mIvExpand.animate().rotation(0).start();
        int height = UIUtils.dip2px(itemView.getContext(), 42) * mSubModeImp.getSubTodoSize();
        mRvSubTodoList.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        int width = mRvSubTodoList.getMeasuredWidth();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            IntEvaluator evaluatorW = new IntEvaluator();
            IntEvaluator evaluatorH = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                // The animated fraction scales both sizes, so 0.5 of a 126 dp target gives 63 dp.
                lp.width = evaluatorW.evaluate(animation.getAnimatedFraction(), 0, width);
                lp.height = evaluatorH.evaluate(animation.getAnimatedFraction(), 0, height);
                mRvSubTodoList.setLayoutParams(lp);
            }
        });
        valueAnimator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnim = false;
            }
        });
        valueAnimator.setDuration(300L);
        valueAnimator.start();
        // Set right after start and cleared in onAnimationEnd.
        mIsAnim = true;
    }

    /**
     * Stores the closed flag, turns swipe back on and shrinks the list from its current laid-out
     * size to 0. Its position argument is not read.
     */
    private void collapsePanel(int position) {
        mSubModeImp.setExpand(false);
        mTodoEntity.setContent(mSubModeImp.getContent());
        mSlItemGroup.setSwipeEnable(true);
        mIvExpand.setImageResource(R.drawable.ic_list_expand);
        mIvExpand.animate().rotation(180).start();
        int startH = mRvSubTodoList.getHeight();
        int startW = mRvSubTodoList.getWidth();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            IntEvaluator evaluatorW = new IntEvaluator();
            IntEvaluator evaluatorH = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                int curW = evaluatorW.evaluate(animation.getAnimatedFraction(), startW, 0);
                int curH = evaluatorH.evaluate(animation.getAnimatedFraction(), startH, 0);
                // A fraction above 1 would give a negative size here, so both values are held at
                // 0.
                if (curH < 0) {
                    curH = 0;
                }
                if (curW < 0) {
                    curW = 0;
                }
                lp.width = curW;
                lp.height = curH;
                mRvSubTodoList.setLayoutParams(lp);
            }
        });
        valueAnimator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnim = false;
                // The entity is reported only if the holder still has a layout position when the
                // animation ends.
                if (getLayoutPosition() != RecyclerView.NO_POSITION) {
                    if (mTodoListListener != null) {
                        mTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
                        mTodoEntity = mTodoEntity.copy();
                    }
                }
            }
        });
        valueAnimator.setDuration(300L);
        valueAnimator.start();
        mIsAnim = true;
    }

    @Override
    protected void initEditContent(TodoBaseEntity data) {
        if (data != null) {
            if (data.getListType() == 0) {
                super.initEditContent(data);
            } else {
                if (data.getListType() == 1) {
                    initSubTodoEditContent(data);
                }
            }
        }
    }

    @Override
    protected void setContentMargin(TodoEntity data) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentGroup.getLayoutParams();
        if (data.getRemindType() == 0
                && data.getInputType() != 1) {
            layoutParams.bottomMargin = (int) TodoUtils.getDimen(R.dimen.todo_fw_item_content_bg_margin_top);
            mContentGroup.setLayoutParams(layoutParams);
            mLabelGroup.setVisibility(View.GONE);
        } else {
            layoutParams.bottomMargin = (int) TodoUtils.getDimen(R.dimen.todo_fw_item_content_bg_margin_bottom);
            mContentGroup.setLayoutParams(layoutParams);
            mLabelGroup.setVisibility(View.VISIBLE);
        }
    }
}
