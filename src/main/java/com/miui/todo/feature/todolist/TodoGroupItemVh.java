/*
 * Renders the header row of a collapsible group. bind shows the group name with its localized item
 * count and turns an arrow to 0 degrees when the adapter reports the group expanded, or 180 when
 * collapsed. A click forwards the toggle to mItemOperationListener, and the state cached by bind
 * decides whether the click itself animates the arrow. The drag, animation and edit hooks of the
 * base holder do nothing for headers.
 */
package com.miui.todo.feature.todolist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.base.todolist.BaseTodoItemVh;
import com.miui.todo.utils.TodoUtils;

public class TodoGroupItemVh extends BaseTodoItemVh {
    /**
     * Group type from the previous bind; it is null until the first bind, so the first bind of a
     * holder never animates.
     */
    private Integer mCacheGroupType = null;
    /**
     * Expanded state from the last bind; it starts false, so a click before any bind does not
     * animate the arrow.
     */
    private Boolean mCacheExpand = false;
    private ImageView mIvArrow;
    private TextView mTvTitle;

    public static TodoGroupItemVh newInstance(ViewGroup parent) {
        return new TodoGroupItemVh(UIUtils.inflateView(parent, R.layout.todo_task_group_item));
    }

    public TodoGroupItemVh(View itemView) {
        super(itemView);
        mTvTitle = itemView.findViewById(R.id.tv_time);
        mIvArrow = itemView.findViewById(R.id.iv_switch);
        DisplayUtils.setMiuiMediumTypeFace(mTvTitle);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an expanded group animates here, turning the arrow to 180 over 200 ms; a
                // collapsed group's arrow is left for the next bind of the same group to turn.
                float rotateValue = mCacheExpand ? 180 : 0;
                if (mCacheExpand) {
                    mIvArrow.animate().rotation(rotateValue).setDuration(200).start();
                }
                if (mItemOperationListener != null) {
                    mItemOperationListener.onToggleGroup(itemView);
                }
            }
        });
    }

    public void bind(TodoListAdapterBindContext bindContext, int position, int groupType) {
        mTvTitle.setText(TodoUtils.getGroupNameInCustMode(groupType) + " " + TodoUtils.obtainLocalInteger(
                bindContext.getTodoListAdapter().getGroupItemSize(groupType)));
        mCacheExpand = bindContext.getTodoListAdapter().isExpandGroup(groupType);

        // The last bound group type is remembered; only rebinding that group animates the arrow.
        Integer cachedGroupType = mCacheGroupType;
        boolean isSameItem = false;
        mCacheGroupType = groupType;
        if (cachedGroupType != null && cachedGroupType.intValue() == groupType) {
            isSameItem = true;
        }
        // Expanded maps to 0 and collapsed to 180, the reverse of the click handler's value; if
        // the arrow already sits at the target, bind stops here, after the group type has been
        // recorded.
        float rotateValue = mCacheExpand ? 0 : 180;
        if (rotateValue == mIvArrow.getRotation()) {
            return;
        }
        // A holder rebound to the same group animates over 200 ms; a recycled holder bound to a
        // different group snaps to the target, so its arrow does not swing.
        if (isSameItem) {
            mIvArrow.animate().rotation(rotateValue).setDuration(200).start();
        } else {
            mIvArrow.setRotation(rotateValue);
        }
    }

    @Override
    public void onRecycled() {

    }

    @Override
    public boolean hasAnimationStarted() {
        return false;
    }

    @Override
    public void onAnimationStart(boolean isTop) {

    }

    @Override
    public void onAnimationStop(boolean isTop) {

    }

    @Override
    public void onAnimationUpdate(boolean isTop, float fraction) {

    }

    @Override
    public boolean onUpdateEditable(boolean deleteMode, boolean animate) {
        return false;
    }

    @Override
    public void onClearAnimation() {

    }

    public void setOnDragListener(View.OnDragListener listener) {
        itemView.setOnDragListener(listener);
    }
}
