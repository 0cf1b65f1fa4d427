/*
 * Binds one row of a PC to-do list that is either a plain task or a titled group with a progress
 * label and an expandable sub-task list. bind keeps a copy of the entity in mTodoEntity, decides
 * the expand state and registers a sub-item callback. setContent rebuilds mSubModeImp from the
 * entity content and sizes the sub-list. Header clicks and sub-item changes animate the sub-list
 * height through expandPanel or collapsePanel, then report the updated copy through the
 * SubTodoListListener. The edit-mode callbacks fade and scale the drag handle, multi-select box,
 * checkbox and expand arrow in and out.
 */
package com.miui.pc.feature.todo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import com.miui.todo.feature.todolist.SubTodoListAdapter;
import com.miui.todo.feature.todolist.SubTodoListBindContext;
import com.miui.todo.feature.todolist.SubTodoListListener;
import com.miui.todo.utils.TodoUtils;

import miuix.animation.utils.EaseManager;
import miuix.internal.util.ViewUtils;
import miuix.recyclerview.widget.RecyclerView;

/**
 * pc 树形 ui 分组列表子组件
 */
public class PcTodoListItemVh extends PcTodoChildItemVh {
    /**
     * Marker for no id and no position: it is compared with the list's last finished id in bind
     * and with getLayoutPosition() when a collapse ends.
     */
    private static final int INVALID_ID = -1;
    //Pc 列表模版 item group
    private LinearLayout mExpandGroup;
    private RelativeLayout mRvSubTodoListContainer;
    //Pc 列表模版分组 列表
    private RecyclerView mRvSubTodoList;
    private SubTodoListAdapter mAdapter;
    //Pc 列表模版 展开按钮
    private ImageView mIvExpand;
    //Pc 列表模版 完成进度
    private TextView mTvProgress;

    /**
     * True while expandPanel or collapsePanel runs its height animation; bind returns early while
     * it is set, so a rebind does not reset the sub-list height mid-animation.
     */
    private boolean mIsAnim;

    private BaseListAdapterBindContext mBindContext;
    //pc 树形 ui 分组列表 数据上下文
    private SubTodoListBindContext mSubBindContext;

    private boolean mIsEditMode;

    /**
     * Parsed sub-task model of the bound group, rebuilt in setContent and replaced by the sub-list
     * callback; its expand flag is what the header click and the collapse logic read.
     */
    private SubMode mSubModeImp;
    //对外接口
    private SubTodoListListener mSubTodoListListener = null;
    /**
     * Working copy of the bound entity that this holder edits and hands to the listener; it is
     * copied again after each report, so later edits here do not touch the object the listener
     * received.
     */
    private TodoEntity mTodoEntity;
    private View mItemView;
    /**
     * Set in bind when this entity is the one the list last finished; setContent uses it once to
     * force the group shut.
     */
    private boolean mTempCollapse = false;

    //分组子项高度
    private int mSubTodoItemHeight = 0;

    public static PcTodoListItemVh newInstance(ViewGroup group) {
        return new PcTodoListItemVh(UIUtils.inflateView(group, R.layout.pc_todo_task_list_item));
    }

    public PcTodoListItemVh(View view) {
        super(view);
        // Fixed height of one sub-task row; the sub-list height is this value times the sub-task
        // count.
        mSubTodoItemHeight = view.getContext().getResources().getDimensionPixelSize(R.dimen.sub_todo_item_height);
        mItemView = view;
        mExpandGroup = view.findViewById(R.id.ll_expand_group);
        //设置展开分组的监听
        mExpandGroup.setClickable(true);
        mExpandGroup.setOnClickListener(mGroupOnClickListener);
        mIvExpand = view.findViewById(R.id.iv_expand);
        mTvProgress = view.findViewById(R.id.tv_progress);

        DisplayUtils.setMiuiMediumTypeFace(mTvProgress);

        //分组子项对应的外框列表
        mRvSubTodoListContainer = view.findViewById(R.id.rl_subtodo);
        //分组子项列表
        mRvSubTodoList = view.findViewById(R.id.rv_subtodo);
        mRvSubTodoList.setSpringEnabled(false);
        mRvSubTodoList.setLayoutManager(new TodoLayoutManager(view.getContext()));
        mRvSubTodoList.setItemAnimator(new DefaultItemAnimator());

        // Taps and long presses on a sub-task row are forwarded to the outer item group, so the
        // sub-list reacts like the parent row.
        View.OnClickListener onClickListener = v -> mSlItemGroup.performClick();

        View.OnLongClickListener longClickListener = v -> {
            mSlItemGroup.performLongClick();
            return true;
        };

        //设置分组列表的 adapter
        mAdapter = new PcSubTodoListAdapter(view.getContext(), onClickListener, longClickListener);
        //上下文 适配器以及列表的 绑定关系
        mSubBindContext = new SubTodoListBindContext(mRvSubTodoList, mAdapter);
        //给 mAdapter 绑定上下文
        mAdapter.setBindContext(mSubBindContext);
        //使用稳定的 id
        mAdapter.setHasStableIds(true);
        //给分组列表 设置 adpater
        mRvSubTodoList.setAdapter(mAdapter);

        //CheckBox 的遮罩层
        mCheckboxMask.setOnClickListener(v -> {
            // The time is recorded even when the tap is then ignored. The mask reads mBindContext,
            // so it only works after bind has run at least once.
            pLastCheckBoxClickTime = System.currentTimeMillis();
            if (mBindContext.getRecyclerView().isAnimating()) {
                return;
            }
            // A tap within 500 ms of the list's last recorded check time is dropped: a tap 300 ms
            // later does nothing, one 600 ms later toggles. A null time means no earlier check, so
            // the tap goes through.
            if (mBindContext.pLastClickCheckTime == null || System.currentTimeMillis() - mBindContext.pLastClickCheckTime > 500) {
                if (mCheckBox.isChecked()) {
                    onCheckBoxUnChecked();
                } else {
                    // Clears the checkbox's change listener before onCheckBoxChecked runs, so any
                    // checked-state change made there does not reach that listener.
                    mCheckBox.setOnCheckedChangeListener(null);
                    onCheckBoxChecked(true);
                }
            }
        });
    }

    /**
     * 给 viewholder 绑定上下文等数据
     *
     * @param item               数据列表 item
     * @param listAdapterContext 数据适配器上下文
     * @param viewPosition       位置
     * @param subListener        对外接口回调
     * @param isEditMode         是否编辑模式
     */
    public void bind(TodoEntity item, BaseListAdapterBindContext listAdapterContext, int viewPosition, SubTodoListListener subListener, boolean isEditMode) {
        // Stored before the animation check, so the checkbox mask and the title highlight use the
        // current list even when the rest of the bind is skipped.
        mBindContext = listAdapterContext;
        if (mIsAnim) {
            return;
        }

        mSubBindContext.setSearchToken(listAdapterContext.getSearchToken());
        //深拷贝，防止污染默认字段
        mTodoEntity = item.copy();
        //对外接口设置
        this.mSubTodoListListener = subListener;

        // Parses the caller's item content to read the expand flag the stored data had before any
        // edit-mode reset.
        SubMode tempSubMode = new SubModeImpl(item.getContent());
        // If the main list reports this item as the last one finished, the next setContent
        // collapses it; an id of -1 means nothing was finished.
        if (listAdapterContext.getLastFinishId() != INVALID_ID && listAdapterContext.getLastFinishId() == item.getId()) {
            mTempCollapse = true;
        }

        //是否展开
        boolean isExpand = tempSubMode.isExpand();
        //判断是否是编辑模式
        mIsEditMode = isEditMode;
        if (isEditMode) {
            //重置为未展开，方便统一计算高度，后续放开
            tempSubMode.setExpand(false);
            // Writes the collapsed flag into the caller's item, so any content parsed from item
            // while super.bind runs reports the group as collapsed.
            item.setContent(tempSubMode.getContent());
            mExpandGroup.setClickable(false);
        } else {
            mExpandGroup.setClickable(true);
        }
        super.bind(item, listAdapterContext, viewPosition);
        if (mIsEditMode) {
            //放开展开的设置
            if (isExpand) {
                tempSubMode.setExpand(true);
                // Puts the original expanded flag back into the item, so the stored data keeps the
                // expand state after edit mode ends.
                item.setContent(tempSubMode.getContent());
            }

        }
        // Swiping is off while the group is expanded; expandPanel and collapsePanel switch it the
        // same way.
        mSlItemGroup.setSwipeEnable(!isExpand);

        // Registered anew on every bind; the adapter hands back a sub-task model each time it
        // reports a sub-item update, and mTodoEntity takes that model's content.
        mAdapter.setSubHolderListener(subMode -> {
            mTvProgress.setText(subMode.getCompleteSchedule());
            mTodoEntity.setContent(subMode.getContent());

            // Operation 2 leaves the entity's finish flag as it is; any other value is stored as
            // the flag. Value 1 collapses the group and reports a finish change once the collapse
            // ends. Other values carry the previous model's expand flag onto the new model and
            // report a plain data change, so the panel stays as it is.
            int finishOperation = subMode.getFinishOperation();
            if (finishOperation != 2) {
                mTodoEntity.setIsFinish(finishOperation);
            }

            //全部完成则折叠
            if (finishOperation == 1) {
                mSubModeImp = subMode;
                collapsePanel(() -> notifyDataFinishStateChanged(true));
            } else {
                //完成和未完成，不进行折叠
                subMode.setExpand(mSubModeImp.isExpand());
                mSubModeImp = subMode;
                notifyDataChanged();
            }
        });
    }


    @Override
    protected void setContent(TodoEntity item) {
        // List type 0 is a plain task and uses the parent rendering; type 1 is a group with
        // sub-tasks; any other type leaves the row unchanged.
        if (item.getListType() == 0) {
            super.setContent(item);
        } else if (item.getListType() == 1) {
            //根据 item 构建 mSubModeImp 数据
            mSubModeImp = new SubModeImpl(item.getContent());

            // One-shot forced collapse requested by bind; it is cleared here so later binds use
            // the stored state.
            if (mTempCollapse) {
                mSubModeImp.setExpand(false);
                mTempCollapse = false;
            }

            boolean isEmptyTitle = TextUtils.isEmpty(mSubModeImp.getTitle());
            // Unfinished groups get the common title color before the parent renders; finished
            // ones are left as they are.
            if (!mIsFinished) {
                mContent.setTextColor(NoteApp.getInstance().getColor(R.color.pc_todo_item_content_text_common_color));
            }

            super.setContent(item);

            // Replaces the text with the group title highlighted for the current search token, or
            // with the default list label when the title is empty.
            CharSequence text = isEmptyTitle ? NoteApp.getInstance().getString(R.string.todo_list) : ContentUtils.
                    changeHighLight(mSubModeImp.getTitle(), mBindContext.getSearchToken());
            mContent.setText(text);

            if (mIsFinished) {
                //主项已完成时，子项全部标记为完成
                mSubModeImp.changeFinishStatusAll(true);
            }
            mTvProgress.setText(mSubModeImp.getCompleteSchedule());

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();

            mIvExpand.setImageResource(R.drawable.pc_ic_list_expand);
            // Rotation 0 marks expanded and 180 collapsed. The expanded height is row height times
            // sub-task count, so 3 sub-tasks with a 40 px row give 120 px; a collapsed group gets
            // 0.
            if (mSubModeImp.isExpand()) {
                mIvExpand.setRotation(0);
                params.height = mSubTodoItemHeight * mSubModeImp.getSubTodoSize();
            } else {
                mIvExpand.setRotation(180);
                params.height = 0;
            }

            mRvSubTodoList.setLayoutParams(params);

            // The adapter gets the rebuilt model and a full refresh, since a new model object is
            // made on every call.
            mAdapter.bindDataSource(mSubModeImp);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
    }


    /**
     * 展开，通过增大高度展开的。
     */
    private void expandPanel() {
        // Updates the model, adapter and working entity before animating, so a report sent right
        // after this call already carries the expanded state.
        mSubModeImp.setExpand(true);
        mAdapter.setExpandStatus(true);

        mTodoEntity.setContent(mSubModeImp.getContent());

        mSlItemGroup.setSwipeEnable(false);
        mIvExpand.setImageResource(R.drawable.pc_ic_list_expand);
        mIvExpand.animate().rotation(0).start();
        int newHeight = mSubTodoItemHeight * mSubModeImp.getSubTodoSize();

        // Restores the 16 px bottom padding that a collapse animates down to 0.
        mRvSubTodoList.setVisibility(View.VISIBLE);
        mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(), mRvSubTodoList.getPaddingTop(), mRvSubTodoList.getPaddingRight(), 16);

        // Grows the sub-list height from 0 to the full height over 300 ms on a spring curve;
        // mIsAnim stays true until the end, so bind does not interrupt it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, newHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                params.height = height;
                mRvSubTodoList.setLayoutParams(params);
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
        mIsAnim = true;
    }

    /**
     * 折叠
     */
    private void collapsePanelInActionMode() {
        // Edit-mode variant that only animates the views shut over 150 ms. It leaves the model,
        // adapter, swipe state and mIsAnim unchanged, so the saved expand state survives edit
        // mode. It does nothing when the group is already collapsed.
        if (mSubModeImp.isExpand()) {
            mIvExpand.animate().rotation(180).start();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(mRvSubTodoList.getHeight(), 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int height = (int) valueAnimator.getAnimatedValue();
                    // Keeps the layout height from going below 0.
                    int newHeight = Math.max(0, height);
                    // Bottom padding shrinks with the animation fraction: 16 at the start, 8
                    // halfway and 0 at the end.
                    int newBottomPadding = (int) (16 * (1f - valueAnimator.getAnimatedFraction()));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                    params.height = newHeight;
                    mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(), mRvSubTodoList.getPaddingTop(), mRvSubTodoList.getPaddingRight(), newBottomPadding);
                    mRvSubTodoList.setLayoutParams(params);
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
     * 折叠
     */
    private void collapsePanel(Runnable endAction) {
        // When the group is already collapsed there is nothing to animate, so endAction runs at
        // once and finish changes are still reported.
        if (!mSubModeImp.isExpand()) {
            //如果已经是折叠状态，直接调回调
            if (endAction != null) {
                endAction.run();
            }
            return;
        }

        mSubModeImp.setExpand(false);
        mAdapter.setExpandStatus(false);

        mTodoEntity.setContent(mSubModeImp.getContent());

        mSlItemGroup.setSwipeEnable(true);
        mIvExpand.setImageResource(R.drawable.pc_ic_list_expand);
        mIvExpand.animate().rotation(180).start();

        // Starts from the current measured height, so the shrink begins from whatever height is on
        // screen.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mRvSubTodoList.getHeight(), 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                int newHeight = Math.max(0, height);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRvSubTodoList.getLayoutParams();
                int newBottomPadding = (int) (16 * (1f - valueAnimator.getAnimatedFraction()));
                params.height = newHeight;
                mRvSubTodoListContainer.setPadding(mRvSubTodoList.getPaddingLeft(), mRvSubTodoList.getPaddingTop(), mRvSubTodoList.getPaddingRight(), newBottomPadding);
                mRvSubTodoList.setLayoutParams(params);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnim = false;
                // A layout position of -1 means the holder has left the list during the animation,
                // so endAction is skipped and nothing is reported.
                if (getLayoutPosition() == INVALID_ID) {
                    return;
                }
                if (endAction != null) {
                    endAction.run();
                }

            }
        });
        valueAnimator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.9f).setResponse(0.85f));
        valueAnimator.setDuration(300);
        valueAnimator.start();
        mIsAnim = true;
    }

    @Override
    public void onAttached(BaseListAdapterBindContext listAdapterContext) {
    }

    @Override
    public void onAnimationStart(boolean inEditMode) {
        mStarted = true;
        // Entering edit mode collapses the sub-list visually and sets the drag handle and
        // multi-select box to alpha 0 and scale 0.8, ready for onAnimationUpdate to grow them.
        if (inEditMode) {
            //进入编辑模式，直接折叠
            collapsePanelInActionMode();
            mExpandGroup.setClickable(false);
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            // Finished items get no drag handle, here and in the other edit-mode callbacks.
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
    public void onAnimationUpdate(boolean inEditMode, float fraction) {
        // On exit the fraction is inverted so the same formulas run backwards. At fraction 0.25
        // while entering, the multi-select box has alpha 0.25 and scale 0.85, and the checkbox and
        // arrow sit at alpha 0.75.
        if (!inEditMode) {
            fraction = 1f - fraction;
        }

        ViewUtils.isLayoutRtl(itemView);
        mMultiCheckBox.setAlpha(fraction);
        mMultiCheckBox.setScaleX((float) 0.8 + fraction * (float) 0.2);
        mMultiCheckBox.setScaleY((float) 0.8 + fraction * (float) 0.2);


        if (!mIsFinished) {
            mIvDrag.setAlpha(fraction);
            mIvDrag.setScaleX((float) 0.8 + fraction * (float) 0.2);
            mIvDrag.setScaleY((float) 0.8 + fraction * (float) 0.2);
        }


        mCheckBox.setAlpha(1f - fraction);
        mIvExpand.setAlpha(1f - fraction);
    }

    @Override
    public void onAnimationStop(boolean inEditMode) {
        // Sets the final state for the mode just reached, so the views end at exactly 0 or 1
        // whatever the last update fraction was.
        mStarted = false;
        if (!inEditMode) {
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
        // Resets alpha and scale to the normal non-edit look without changing visibility.
        mIvDrag.setAlpha(1f);
        mCheckBox.setAlpha(1f);
        mMultiCheckBox.setAlpha(0f);
        mMultiCheckBox.setScaleX(0.8f);
        mMultiCheckBox.setScaleY(0.8f);
        mIvExpand.setAlpha(1f);
    }

    @Override
    public boolean onUpdateEditable(boolean toEditable, boolean checked) {
        super.onUpdateEditable(toEditable, checked);
        // The current mode is read from the multi-select box's visibility, and the views are first
        // brought in line with that mode.
        boolean isMultiEditable = mMultiCheckBox.getVisibility() == View.VISIBLE;
        boolean currentChecked = mMultiCheckBox.isChecked();
        mMultiCheckBox.setChecked(checked);

        if (isMultiEditable) {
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

        // Returns false when nothing changes, meaning the row is already in the target mode and is
        // either leaving edit mode or keeping the same check state. Otherwise it applies the full
        // state for the target mode and returns true.
        if (toEditable == isMultiEditable && (!toEditable || checked == currentChecked)) {
            return false;
        } else {
            if (toEditable) {
                //设置状态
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
                //设置状态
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

    }


    @Override
    protected void onUnChecked() {
        //由完成变为未完成时的设置入口
        mLeftMenu.setBackgroundColor(TodoUtils.getColor(R.color.pc_todo_item_menu_unfinish_color));
        mLeftMenu.setText(TodoUtils.getString(R.string.todo_item_status_unfinished));
        // Setting the paint flags to anti-alias alone clears every other flag, such as a
        // strike-through left from the finished look.
        mContent.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        mContent.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_content_text_common_color));
        //更换文字颜色
        setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, false);
    }

    /**
     * 分组展开，收缩，直接触发数据变化
     */
    private View.OnClickListener mGroupOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Header taps are ignored in edit mode, where the header is also made non-clickable.
            if (mIsEditMode) {
                return;
            }
            if (mSubModeImp.isExpand()) {
                collapsePanel(null);
            } else {
                expandPanel();
            }

            // Reports after the toggle, so the listener gets the entity with the new expand flag
            // already written into its content.
            notifyDataChanged();
        }
    };

    /**
     * 通知修改
     */
    private void notifyDataChanged() {
        // With no listener there is no report and no new copy, and the entity keeps being edited
        // in place.
        if (mSubTodoListListener != null) {
            mSubTodoListListener.onDataChanged(mTodoEntity, getLayoutPosition(), mItemView);
            //防止污染主线
            mTodoEntity = mTodoEntity.copy();
        }
    }
    /**
     * 通知完成状态修改
     */
    private void notifyDataFinishStateChanged(boolean isByClick) {
        if (mSubTodoListListener != null) {
            mSubTodoListListener.onDataFinishStateChanged(mTodoEntity, getLayoutPosition(), mItemView, isByClick);
            //防止污染主线
            mTodoEntity = mTodoEntity.copy();
        }
    }

    /**
     * 覆盖掉 PcTodoChildItemVh 的方法
     */
    @Override
    protected void setListItemFinished() {
        // Marks the entity and all sub-tasks finished, then refreshes the progress and reports a
        // finish change after the collapse, or right away if the group is already collapsed.
        mTodoEntity.setIsFinish(1);
        mSubModeImp.changeFinishStatusAll(true);
        collapsePanel(() -> {
            mTvProgress.setText(mSubModeImp.getCompleteSchedule());
            notifyDataFinishStateChanged(true);
        });
    }
}
