package com.miui.todo.feature.floatwindow;

import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.base.todolist.BaseTodoItemVh;
import com.miui.todo.data.bean.TodoEntity;

public class FwPlaceHolderItemVh extends BaseTodoItemVh {
    public static FwPlaceHolderItemVh newInstance(ViewGroup parent) {
        return new FwPlaceHolderItemVh(UIUtils.inflateView(parent, R.layout.todo_task_placeholder_item));
    }

    public FwPlaceHolderItemVh(View itemView) {
        super(itemView);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Clicks on the whole row go straight to the adapter's shared click listener, which is the
        // only listener the adapter attaches to this holder.
        itemView.setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onItemLongClickListener) {

    }

    public void bind(TodoEntity data, FwTodoListAdapterBindContext bindContext, int viewId) {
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
        return true;
    }

    @Override
    public void onRecycled() {

    }
}
