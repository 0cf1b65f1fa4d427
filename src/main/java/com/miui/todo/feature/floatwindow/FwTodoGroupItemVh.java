package com.miui.todo.feature.floatwindow;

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
    public static FwTodoGroupItemVh newInstance(ViewGroup parent) {
        return new FwTodoGroupItemVh(UIUtils.inflateView(parent, R.layout.todo_fw_task_group_item));
    }

    private TextView mTvTitle;

    private ImageView mIvArrow;
    /**
     * Group type from the previous bind, null until the first bind; it tells a rebind of the same
     * group apart from reuse for another group.
     */
    private Integer mCacheGroupType = null;
    /**
     * Expand state read at the last bind; the click wrapper uses it to decide whether to start the
     * collapse animation.
     */
    private Boolean mCacheExpand = false;

    private FwTodoListAdapterBindContext mBindContext = null;

    public FwTodoGroupItemVh(View itemView) {
        super(itemView);
        mTvTitle = itemView.findViewById(R.id.tv_time);
        mIvArrow = itemView.findViewById(R.id.iv_switch);
        DisplayUtils.setMiuiBoldTypeFace(mTvTitle);
    }

    // 设置标题和箭头方向
    public void bind(BaseListAdapterBindContext bindContext, int viewId, int groupType) {
        mBindContext = (FwTodoListAdapterBindContext) bindContext;
        mTvTitle.setText(TodoUtils.getGroupNameInCustMode(groupType) + " " + TodoUtils.obtainLocalInteger(bindContext.getTodoListAdapter().getGroupItemSize(groupType)));
        mCacheExpand = bindContext.getTodoListAdapter().isExpandGroup(groupType);
        boolean isNeedAnimation = false;
        // Each bind stores the group type. A later bind of that same group animates the arrow. A
        // holder reused for any other group snaps the arrow into place.
        if (mCacheGroupType != null && mCacheGroupType == groupType) {
            isNeedAnimation = true;
        }
        mCacheGroupType = groupType;
        // An expanded group points the arrow at 180 degrees and a collapsed one at 0; when the
        // arrow already sits at that angle, nothing is changed.
        float wantedAngle = mCacheExpand ? 180f : 0f;
        if (wantedAngle == mIvArrow.getRotation()) {
            return;
        }
        if (isNeedAnimation) {
            mIvArrow.animate().rotation(wantedAngle).setDuration(200).start();
        } else {
            mIvArrow.setRotation(wantedAngle);
        }
    }

    public void setOnDragListener(View.OnDragListener listener) {
        itemView.setOnDragListener(listener);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        super.setOnClickListener(listener);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The arrow turns back to 0 here, ahead of the listener, only when no edit
                    // view is open and the group is currently expanded; otherwise the arrow only
                    // turns in bind.
                    if (mBindContext.getEditView() == null) {
                        float wantedAngle = mCacheExpand ? 0f : 180f;
                        if (mCacheExpand) {
                            mIvArrow.animate().rotation(wantedAngle).setDuration(200).start();
                        }
                    }
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public boolean hasAnimationStarted() {
        return false;
    }

    @Override
    public void onAnimationStart(boolean isInSearchMode) {

    }

    @Override
    public void onAnimationUpdate(boolean isInSearchMode, float animationValue) {

    }

    @Override
    public void onAnimationStop(boolean isInSearchMode) {

    }

    @Override
    public void onClearAnimation() {

    }

    @Override
    public boolean onUpdateEditable(boolean isEditable, boolean isAnimation) {
        return false;
    }

    @Override
    public void onRecycled() {

    }
}
