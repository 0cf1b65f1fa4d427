package com.miui.floatwindow.feature.todo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.todolist.BaseTodoItemVh;
import com.miui.todo.utils.TodoUtils;

public class FwTodoGroupItemVh extends BaseTodoItemVh {
    private TextView mTvTitle;
    /**
     * Updated on every bind, so each bind compares against the group type bound just before it.
     */
    private Integer mCacheGroupType = null;
    /**
     * The expanded flag of the group bound last, read by the click handler. It is false until the
     * first bind.
     */
    private Boolean mCacheExpand = false;
    private ImageView mIvArrow;
    private FwTodoListAdapterBindContext mBindContext = null;

    public static FwTodoGroupItemVh newInstance(ViewGroup parent) {
        return new FwTodoGroupItemVh(UIUtils.inflateView(parent, R.layout.todo_fw_task_group_item));
    }

    public FwTodoGroupItemVh(View itemView) {
        super(itemView);
        mTvTitle = itemView.findViewById(R.id.tv_time);
        mIvArrow = itemView.findViewById(R.id.iv_switch);
        DisplayUtils.setMiuiMediumTypeFace(mTvTitle);
        // When no edit view is open and the group was expanded at the last bind, the arrow
        // animates to 180. When the group was collapsed, nothing animates here. The toggle request
        // is sent in every case.
        itemView.setOnClickListener((v -> {
            if (mBindContext.getEditView() == null) {
                float endAngle = mCacheExpand ? 180f : 0f;
                if (mCacheExpand) {
                    mIvArrow.animate().rotation(endAngle).setDuration(200).start();
                }
            }
            if (mItemOperationListener != null) {
                mItemOperationListener.onToggleGroup(itemView);
            }
        }));
    }

    /**
     * The arrow rests at 0 when the group is expanded and at 180 when it is collapsed. The title
     * is the group name, a space and the localized size of the group.
     */
    public void bind(BaseListAdapterBindContext bindContext, int pos, int groupType) {
        mBindContext = (FwTodoListAdapterBindContext) bindContext;
        String title = TodoUtils.getGroupNameInCustMode(groupType) + " "
                + TodoUtils.obtainLocalInteger(bindContext.getTodoListAdapter().getGroupItemSize(groupType));
        mTvTitle.setText(title);
        mCacheExpand = bindContext.getTodoListAdapter().isExpandGroup(groupType);
        boolean isSameGroupType = false;
        // The first bind counts as a different group type, so the arrow is placed without
        // animating.
        if (mCacheGroupType == null) {
            mCacheGroupType = groupType;
        } else {
            isSameGroupType = (mCacheGroupType.intValue() == groupType);
            mCacheGroupType = groupType;
        }
        final float endAngle = mCacheExpand ? 0f : 180f;
        // The cached group type is updated before this early return, so the next bind still
        // compares against this one.
        if (endAngle == mIvArrow.getRotation()) {
            return;
        }
        // The rotation animates only when the same group type is bound again, as after a toggle.
        // When the holder is reused for another group, the arrow jumps straight to its angle.
        if (isSameGroupType) {
            mIvArrow.animate().rotation(endAngle).setDuration(200).start();
        } else {
            mIvArrow.setRotation(endAngle);
        }
    }

    @Override
    public boolean onUpdateEditable(boolean isEditMode, boolean animation) {
        return false;
    }

    @Override
    public void onClearAnimation() {

    }

    @Override
    public boolean hasAnimationStarted() {
        return false;
    }

    @Override
    public void onAnimationStop(boolean isShowText) {

    }

    @Override
    public void onAnimationUpdate(boolean isShowText, float animProgress) {

    }

    @Override
    public void onAnimationStart(boolean isShowText) {

    }

    @Override
    public void onRecycled() {

    }

    /**
     * The drag listener is set on the whole row.
     */
    public void setOnDragListener(View.OnDragListener listener) {
        itemView.setOnDragListener(listener);
    }

}
