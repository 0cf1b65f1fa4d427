package com.miui.floatwindow.feature.todo;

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

    /**
     * The listener is attached to the whole row, so a tap anywhere on the placeholder reaches it.
     */
    @Override
    public void setOtherViewClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    @Override
    public boolean onUpdateEditable(boolean isEditMode, boolean animation) {
        return true;
    }

    /**
     * All arguments are ignored, so the row looks the same whatever entity or group it is bound
     * to.
     */
    public void bind(TodoEntity entity, FwTodoListAdapterBindContext bindContext, int groupType) {

    }

    @Override
    public void onClearAnimation() {

    }

    @Override
    public boolean hasAnimationStarted() {
        return false;
    }

    @Override
    public void onAnimationStop(boolean isVisibility) {

    }

    @Override
    public void onAnimationUpdate(boolean isVisible, float animProgress) {

    }

    @Override
    public void onAnimationStart(boolean isVisible) {

    }

    @Override
    public void onRecycled() {

    }

}
